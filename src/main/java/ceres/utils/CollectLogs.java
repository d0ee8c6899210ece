/*
 * Gathers diagnostic text for an error report. getLogs runs logcat to dump the log, and
 * getDeviceInfo and getApplicationInfo describe the build and the package. getLogReportIntent
 * joins all of these into a plain-text ACTION_SEND intent addressed to the support email. When a
 * logs folder exists, logcat is also given a timestamped file, which the intent attaches as a
 * stream.
 */
package ceres.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;

public class CollectLogs {

	private static final String THIS_FILE = "Collect Logs";
	/**
	 * Typed as Object, but both StringBuilder.append(Object) and string concatenation use its
	 * toString, which is "\n".
	 */
	private static final Object LINE_SEPARATOR = "\n";

	/**
	 * Returns the captured text with the log file; the File is null when no logs folder exists,
	 * and on IOException the text ends with the error instead of the method throwing.
	 */
	public static final Pair<StringBuilder, File> getLogs() {
		Process process = null;
		File toFile = null;
		StringBuilder log = new StringBuilder();
		try {
			ArrayList<String> progs = new ArrayList<String>();
			progs.add("logcat");
			
			File logFolder = PreferencesWrapper.getLogsFolder();
			if(logFolder != null) {
				Date date = new Date();
				// The name holds month, day, year and 24-hour time down to the second, so runs in
				// different seconds get different files.
				toFile = new File(logFolder.getAbsoluteFile() + File.separator
						+ "logs_" + DateFormat.format("MM-dd-yy_kkmmss", date) + ".txt");
				progs.add("-f");
				progs.add(toFile.getAbsolutePath());
				printlog.d(THIS_FILE, progs.toString());
			}
			
			// With -d, logcat dumps what is buffered and then exits, so readLine eventually
			// returns null and the loop below ends.
			progs.add("-d");
			progs.add("D");

			String[] args = progs.toArray(new String[progs.size()]);

			process = Runtime.getRuntime().exec(args);
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));

			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				log.append(line);
				log.append(LINE_SEPARATOR);
			}
			bufferedReader.close();
		} catch (IOException e) {
			printlog.e(THIS_FILE, "Collect logs failed : ", e);
			log.append("Unable to get logs : " + e.toString());
		} finally {
			// Destroying in finally releases the child process on both success and IOException.
			if (process != null) {
				process.destroy();
			}
		}

		return new Pair<StringBuilder, File>(log, toFile);
	}

	public static final StringBuilder getDeviceInfo() {
		StringBuilder sBuf = new StringBuilder();

		sBuf.append("Here are important informations about Device : ");
		sBuf.append(LINE_SEPARATOR);
		sBuf.append(("android.os.Build.BOARD : " + android.os.Build.BOARD));
		sBuf.append(LINE_SEPARATOR);
		sBuf.append(("android.os.Build.BRAND : " + android.os.Build.BRAND));
		sBuf.append(LINE_SEPARATOR);
		sBuf
				.append(("android.os.Build.DEVICE : " + android.os.Build.DEVICE));
		sBuf.append(LINE_SEPARATOR);
		sBuf.append(("android.os.Build.ID : " + android.os.Build.ID));
		sBuf.append(LINE_SEPARATOR);
		sBuf
				.append(("android.os.Build.MODEL : " + android.os.Build.MODEL));
		sBuf.append(LINE_SEPARATOR);
		sBuf
				.append(("android.os.Build.PRODUCT : " + android.os.Build.PRODUCT));
		sBuf.append(LINE_SEPARATOR);
		sBuf
				.append(("android.os.Build.TAGS : " + android.os.Build.TAGS));
		sBuf.append(LINE_SEPARATOR);
		sBuf.append(("android.os.Build.VERSION.INCREMENTAL : " + android.os.Build.VERSION.INCREMENTAL));
		sBuf.append(LINE_SEPARATOR);
		sBuf.append(("android.os.Build.VERSION.RELEASE : " + android.os.Build.VERSION.RELEASE));
		sBuf.append(LINE_SEPARATOR);
		sBuf.append(("android.os.Build.VERSION.SDK : " + android.os.Build.VERSION.SDK));
		sBuf.append(LINE_SEPARATOR);
		// Any exception while reading SDK_INT is swallowed, so the lines already appended are
		// still returned.
		try {
			sBuf
					.append(("android.os.Build.VERSION.SDK_INT : " + android.os.Build.VERSION.SDK_INT));
			sBuf.append(LINE_SEPARATOR);
		} catch (Exception e) {
		}
		return sBuf;
	}

	public static final String getApplicationInfo(Context ctxt) {

		String deviceInfos = "";
		deviceInfos += "Based on the GPL CSipSimple version : ";
		try {
			PackageInfo packageInfo = ctxt.getPackageManager()
					.getPackageInfo(ctxt.getPackageName(), 0);
			// Appended only when the package lookup succeeds; otherwise the result ends with the
			// prefix alone.
			deviceInfos += packageInfo.versionName + " r"
					+ packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			printlog
					.e(THIS_FILE,
							"Impossible to find version of current package !!");
		}
		return deviceInfos;
	}

	public static Intent getLogReportIntent(String errMsg, Context ctxt) {
		// Runs logcat synchronously, so building the intent blocks until the dump finishes.
		Pair<StringBuilder, File> result = getLogs();
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT,
				"CSipSimple Error-Log report");
		sendIntent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { CustomDistribution.getSupportEmail() });
		sendIntent.setType("text/plain");

		// Add to intent attached file if possible
		if (result.second != null) {
			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(result.second));
		}
		// The error message appears both first and last in the body, around the app info, device
		// info and captured log.
		sendIntent.putExtra(
				Intent.EXTRA_TEXT,
				errMsg + LINE_SEPARATOR
						+ LINE_SEPARATOR
						+ getApplicationInfo(ctxt)
						+ LINE_SEPARATOR
						+ getDeviceInfo()
						+ LINE_SEPARATOR
						+ result.first
						+ LINE_SEPARATOR
						+ LINE_SEPARATOR
						+ errMsg);
		return sendIntent;
	}

}
