package ceres.api;

import android.os.Build;

public class SipManager {
	/**
	 * This device's model name; PCMInterface tunes audio playback for one model by it.
	 */
	public static String DEVICE_NAME = Build.MODEL;
}
