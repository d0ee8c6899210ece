/*
 * Drives a UAStateReceiver under Robolectric by feeding it call and registration reports, then
 * checking what it starts, broadcasts and posts. call() builds each report: the media type is
 * fixed at 3, and only the state and the remote address change. The tests read the shadow
 * application for started activities and broadcast intents, and the shadow NotificationManager for
 * posted notifications. One test swaps the receiver's private engine for the Engine subclass by
 * reflection, then advances the main looper's clock to time the accept.
 */
package ceres.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ceres.cminterface.CMCallInfo;
import ceres.cminterface.CMInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UAStateReceiverTest {
	/**
	 * JUnit builds a new test instance for each method, so this field is read again for every
	 * test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void incomingCallLaunchesCallAppAndAnotherWhileBusyIsBroadcast() {
		UAStateReceiver receiver = new UAStateReceiver(app);
		NotificationManager nm = app.getSystemService(NotificationManager.class);

		// third octet 0: the lobby
		receiver.OnCallStateChanged(call(3, "127.0.0.5"));
		// getNextStartedActivity takes the activity out of the queue, so the later null check sees
		// only activities started after this one.
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals("kr.co.evnoto.wallpadcall.MainActivity", launch.getComponent().getClassName());
		assertEquals("NONE", launch.getStringExtra("CALLOWNER"));
		assertEquals("RECEIVE_CALL", launch.getStringExtra("CALLEVENTTYPE"));
		assertEquals("LOBBY", launch.getStringExtra("CALLTYPE"));
		assertEquals("127.0.0.5", launch.getStringExtra("REMOTEINFO"));
		// The first ringing call also posts exactly one notification.
		assertEquals(1, shadowOf(nm).size());

		// a second call during the first (third octet 128: a guard station) is only broadcast
		receiver.OnCallStateChanged(call(3, "127.0.128.9"));
		// Null means the busy receiver started nothing for the second call; that call appears only
		// in the broadcast list.
		assertNull(shadowOf(app).getNextStartedActivity());
		Intent multi = lastBroadcast();
		assertEquals("CERES_CALL_MULTI", multi.getAction());
		assertEquals("GUARD", multi.getStringExtra("CALLTYPE"));

		// the first call ends: terminated, notification gone, and the next call launches again
		receiver.OnCallStateChanged(call(7, "127.0.0.5"));
		Intent end = lastBroadcast();
		assertEquals("CERES_CALL", end.getAction());
		assertEquals("TERMINATE_CALL", end.getStringExtra("CALLEVENTTYPE"));
		// The notification posted at the first ring is gone once the end report for the same
		// address arrives.
		assertEquals(0, shadowOf(nm).size());
		receiver.OnCallStateChanged(call(3, "127.0.1.7"));
		// Third octet 1 gives RESIDENCE, and the fact that it launches shows the end report
		// cleared the busy state.
		assertEquals("RESIDENCE", shadowOf(app).getNextStartedActivity().getStringExtra("CALLTYPE"));
	}

	@Test
	public void lobbyCallIsAcceptedHalfASecondAfterItRingsAndOthersAreNot() throws Exception {
		UAStateReceiver receiver = new UAStateReceiver(app);
		Engine engine = new Engine();
		// The receiver's engine field is private, so reflection puts Engine in its place and the
		// accept call becomes visible in Engine.accepted.
		Field cmif = UAStateReceiver.class.getDeclaredField("mCMIF");
		cmif.setAccessible(true);
		cmif.set(receiver, engine);
		// Robolectric's main looper runs delayed tasks only when its clock is advanced, which is
		// how the 500 ms delay is measured.
		ShadowLooper main = shadowOf(Looper.getMainLooper());

		receiver.OnCallStateChanged(call(3, "127.0.0.5"));
		// At 499 ms the accept has not run yet.
		main.idleFor(Duration.ofMillis(499));
		assertTrue(engine.accepted.isEmpty());
		// This millisecond reaches the 500 ms delay; the expected entry joins
		// Engine.getCallIndex() 4 with the media type 3 that call() set.
		main.idleFor(Duration.ofMillis(1));
		// the engine's current call, with video
		assertEquals(Arrays.asList("4/3"), engine.accepted);

		// the engine reports the call connected
		receiver.OnCallStateChanged(call(5, "127.0.0.5"));
		Intent connected = lastBroadcast();
		assertEquals("CERES_CALL", connected.getAction());
		assertEquals("CONNECT_CALL", connected.getStringExtra("CALLEVENTTYPE"));
		assertEquals("LOBBY", connected.getStringExtra("CALLTYPE"));

		// after it, a neighbour's call rings on
		receiver.OnCallStateChanged(call(7, "127.0.0.5"));
		// Third octet 1 is a residence call; a full second later there is still one entry, so the
		// delayed accept ran only for the lobby call.
		receiver.OnCallStateChanged(call(3, "127.0.1.7"));
		main.idleFor(Duration.ofSeconds(1));
		assertEquals(1, engine.accepted.size());
	}

	@Test
	public void registrationStatesShowAndClearTheAccountNotification() {
		UAStateReceiver receiver = new UAStateReceiver(app);
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// State 1 posts the account notification, and state 0 removes it again.
		receiver.OnAccRegChanged(1);
		assertEquals(1, shadowOf(nm).size());
		receiver.OnAccRegChanged(0);
		assertEquals(0, shadowOf(nm).size());
	}

	/** The engine with an incoming call at index 4; the engine stand-in takes no incoming calls. */
	private static class Engine extends CMInterface {
		/**
		 * Each accept appends "index/mediaType", so a test can check both which call was accepted
		 * and with which media.
		 */
		final List<String> accepted = new ArrayList<>();

		@Override
		public int getCallIndex() {
			// Fixed at 4, which the expected "4/3" relies on.
			return 4;
		}

		@Override
		public int CERES_AcceptCall(int callIndex, int mediaType) {
			accepted.add(callIndex + "/" + mediaType);
			return 0;
		}
	}

	/**
	 * Only state, remote address and media type are set; in these tests the address's third octet
	 * picks the call type (0 lobby, 1 residence, 128 guard).
	 */
	private static CMCallInfo call(int state, String remote) {
		CMCallInfo info = new CMCallInfo();
		info.callState = state;
		info.remoteNumber = remote;
		info.mediaType = 3;
		return info;
	}

	private Intent lastBroadcast() {
		// Broadcasts are kept in send order, so the last element comes from the most recent
		// report; this throws if nothing was broadcast.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}
}
