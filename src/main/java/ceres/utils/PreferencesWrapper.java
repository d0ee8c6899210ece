package ceres.utils;

import android.os.Environment;

import java.io.File;

public class PreferencesWrapper {

	private static final String LOGS_FOLDER = "CeresLogs";

	/**
	 * The folder on external storage that CollectLogs writes its log files to, created when
	 * missing. Returns null while external storage is not mounted or the folder cannot be made.
	 */
	public static File getLogsFolder() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File folder = new File(Environment.getExternalStorageDirectory(), LOGS_FOLDER);
		if (!folder.isDirectory() && !folder.mkdirs()) {
			return null;
		}
		return folder;
	}
}
