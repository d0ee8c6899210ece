/*
 * Checks the share intent from CollectLogs.getLogReportIntent, first without and then with mounted
 * external storage. With storage, it must create a CeresLogs folder and attach a log file named
 * from the current time. Its text must open and close with the given message and list the version
 * and the device model.
 */
package ceres.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.format.DateFormat;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CollectLogsTest {
	@Test
	public void logReportIsASendIntentWithADatedLogFileWhenStorageIsThere() {
		Application app = RuntimeEnvironment.getApplication();

		// no external storage, no logs folder: nothing attached
		assertNull(CollectLogs.getLogReportIntent("failed", app).getParcelableExtra(Intent.EXTRA_STREAM));

		// Before this the storage was not mounted, and the intent carried no stream extra.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		long before = System.currentTimeMillis();
		Intent report = CollectLogs.getLogReportIntent("failed", app);
		long after = System.currentTimeMillis();
		assertEquals(Intent.ACTION_SEND, report.getAction());
		assertEquals("text/plain", report.getType());
		File folder = new File(Environment.getExternalStorageDirectory(), "CeresLogs");
		assertTrue(folder.isDirectory());
		Uri attached = report.getParcelableExtra(Intent.EXTRA_STREAM);
		// Either name is accepted because the name has one-second precision, and the second may
		// tick over during the call.
		assertTrue(Arrays.asList(dated(folder, before), dated(folder, after)).contains(attached));

		String text = report.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.startsWith("failed\n\n"));
		// The version line must match exactly, including its leading space and trailing newline.
		assertTrue(text.contains(" version : 2021.04.06.20 r17\n"));
		assertTrue(text.contains("android.os.Build.MODEL : " + Build.MODEL + "\n"));
		// logcat is the device's program; where it can't be run, the report says so
		assertTrue(text.contains("Unable to get logs : "));
		// The report ends with a blank line and the message repeated.
		assertTrue(text.endsWith("\n\nfailed"));
	}

	private static Uri dated(File folder, long time) {
		// Rebuilds the expected file name from the month, day, two-digit year, hour (kk, 1 to 24),
		// minutes and seconds.
		return Uri.fromFile(new File(folder, "logs_" + DateFormat.format("MM-dd-yy_kkmmss", new Date(time)) + ".txt"));
	}
}
