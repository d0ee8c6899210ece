/*
 * Builds call-log rows with CallLogHelper's two builders, writes them through addCallLog and reads
 * them back from Robolectric's record of content-resolver inserts. logValuesForCall works from a
 * DupCallInfo's direction and answer time, and logValuesForCall2 from a numeric call type. The
 * rows must come out in insert order, with the number, type, new flag and duration that check()
 * expects.
 */
package ceres.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.provider.CallLog.Calls;

import java.util.List;

import ceres.cminterface.DupCallInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;

@RunWith(RobolectricTestRunner.class)
public class CallLogHelperTest {
	@Test
	public void callsAreWrittenToTheCallLog() {
		Application app = RuntimeEnvironment.getApplication();
		DupCallInfo call = new DupCallInfo(0);
		call.setRemoteUri("127.0.0.5");
		// Answer time 0 makes an incoming call MISSED with NEW 1 and duration 0. An answer 12500
		// ms ago gives 12 s, so the half second is not rounded up.
		call.setIncoming(true);

		// an incoming call never answered is missed, and new
		CallLogHelper.addCallLog(app, CallLogHelper.logValuesForCall(app, call, 0));
		// one answered 12.5 s ago lasted 12 s
		CallLogHelper.addCallLog(app, CallLogHelper.logValuesForCall(app, call, System.currentTimeMillis() - 12500));
		call.setIncoming(false);
		// Outgoing direction with 1000 ms since the answer gives OUTGOING, NEW 0 and 1 s.
		CallLogHelper.addCallLog(app, CallLogHelper.logValuesForCall(app, call, System.currentTimeMillis() - 1000));
		// by call type: 1 missed, 2 incoming, any other outgoing
		CallLogHelper.addCallLog(app, CallLogHelper.logValuesForCall2(app, "127.0.128.9", 1, 0));
		// logValuesForCall2 sets no duration at all; type 3 falls under outgoing.
		CallLogHelper.addCallLog(app, CallLogHelper.logValuesForCall2(app, "127.0.128.9", 3, 0));

		List<InsertStatement> rows = shadowOf(app.getContentResolver()).getInsertStatements();
		// There is one insert per addCallLog, and every one goes to Calls.CONTENT_URI.
		assertEquals(5, rows.size());
		for (InsertStatement row : rows) assertEquals(Calls.CONTENT_URI, row.getUri());
		check(rows.get(0), "127.0.0.5", Calls.MISSED_TYPE, 1, 0L);
		check(rows.get(1), "127.0.0.5", Calls.INCOMING_TYPE, 0, 12L);
		check(rows.get(2), "127.0.0.5", Calls.OUTGOING_TYPE, 0, 1L);
		check(rows.get(3), "127.0.128.9", Calls.MISSED_TYPE, 1, null);
		check(rows.get(4), "127.0.128.9", Calls.OUTGOING_TYPE, 0, null);
	}

	private static void check(InsertStatement row, String number, int type, int isNew, Long seconds) {
		ContentValues cv = row.getContentValues();
		assertEquals(number, cv.getAsString(Calls.NUMBER));
		assertEquals(type, (int) cv.getAsInteger(Calls.TYPE));
		assertEquals(isNew, (int) cv.getAsInteger(Calls.NEW));
		// getAsLong gives null for an absent key, which is how a row without a duration matches
		// the expected null.
		assertEquals(seconds, cv.getAsLong(Calls.DURATION));
	}
}
