package ceres.utils;

public class CustomDistribution {

	/**
	 * The support address is not in the code; the empty address leaves the recipient of the log
	 * report to the person who sends it.
	 */
	private static final String SUPPORT_EMAIL = "";

	public static String getSupportEmail() {
		return SUPPORT_EMAIL;
	}
}
