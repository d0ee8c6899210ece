package ceres.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import java.util.List;

import ceres.cminterface.CMCallInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UAStateReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void incomingCallLaunchesCallAppAndAnotherWhileBusyIsBroadcast() {
		UAStateReceiver receiver = new UAStateReceiver(app);
		NotificationManager nm = app.getSystemService(NotificationManager.class);

		// third octet 0: the lobby
		receiver.OnCallStateChanged(call(3, "127.0.0.5"));
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals("kr.co.evnoto.wallpadcall.MainActivity", launch.getComponent().getClassName());
		assertEquals("NONE", launch.getStringExtra("CALLOWNER"));
		assertEquals("RECEIVE_CALL", launch.getStringExtra("CALLEVENTTYPE"));
		assertEquals("LOBBY", launch.getStringExtra("CALLTYPE"));
		assertEquals("127.0.0.5", launch.getStringExtra("REMOTEINFO"));
		assertEquals(1, shadowOf(nm).size());

		// a second call during the first (third octet 128: a guard station) is only broadcast
		receiver.OnCallStateChanged(call(3, "127.0.128.9"));
		assertNull(shadowOf(app).getNextStartedActivity());
		Intent multi = lastBroadcast();
		assertEquals("CERES_CALL_MULTI", multi.getAction());
		assertEquals("GUARD", multi.getStringExtra("CALLTYPE"));

		// the first call ends: terminated, notification gone, and the next call launches again
		receiver.OnCallStateChanged(call(7, "127.0.0.5"));
		Intent end = lastBroadcast();
		assertEquals("CERES_CALL", end.getAction());
		assertEquals("TERMINATE_CALL", end.getStringExtra("CALLEVENTTYPE"));
		assertEquals(0, shadowOf(nm).size());
		receiver.OnCallStateChanged(call(3, "127.0.1.7"));
		assertEquals("RESIDENCE", shadowOf(app).getNextStartedActivity().getStringExtra("CALLTYPE"));
	}

	private static CMCallInfo call(int state, String remote) {
		CMCallInfo info = new CMCallInfo();
		info.callState = state;
		info.remoteNumber = remote;
		info.mediaType = 3;
		return info;
	}

	private Intent lastBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}
}
