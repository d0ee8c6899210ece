/*
 * Drives the guard screen end to end under Robolectric. A WallPadHost runs the app, and
 * LoopbackPeer objects play the guard stations at their loopback addresses. Each test taps the
 * screen's station buttons, lets the peers ring, answer, refuse or forward, and then checks the
 * engine's guard call status and the call history rows. Every test must call start() first: it
 * launches the app, checks the default screen, clears the history and creates the control room and
 * main gate peers. stop() closes those peers and the host after each test.
 */
package kr.co.evnoto.wallpadcall.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.wallpadcall.LoopbackPeer;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.WallPadHost;

/**
 * The guard screen (the app's default screen) with the guard stations of the settings' guard list
 * played on loopback: control room 0101, main gate 0102, back gate 0103, office 0104.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkGuardTest {
	private final WallPadHost host = new WallPadHost();
	/**
	 * Both stay null until start() creates them, so stop() checks for null before closing them.
	 */
	private LoopbackPeer control, mainGate;

	@After
	public void stop() {
		// A test that fails before start() finishes leaves these null.
		if (control != null) control.close();
		if (mainGate != null) mainGate.close();
		host.stop();
	}

	/**
	 * Reads the guard call status from the static controller, so it only works once the host has
	 * started the app.
	 */
	private CALLSTATUS guard() {
		return MainActivity.mCallController.mCallInfo.getGUARD();
	}

	private void start() throws Exception {
		host.start(WallPadHost.launchIntent());
		// The app gets 1.5 s to settle before the screen is checked. 13000 is the guard screen.
		host.pump(1500);
		assertEquals(13000, host.screen());
		// Each historyRows assertion therefore sees only this test's calls, in the order they
		// ended.
		ScreenTesting.clearHistory(host);
		control = new LoopbackPeer(host, "127.1.128.1", "00001234_Guard_0101_0001_01");
		mainGate = new LoopbackPeer(host, "127.1.128.2", "00001234_Guard_0101_0002_01");
	}

	@Test
	public void controlRoomButtonChecksActivationCallsTheStationAndEndsWithByeAndAHistoryRow() throws Exception {
		start();
		ScreenTesting.tap(host, 13200);
		// The station must ring before its first iMAP request is checked. That request is the
		// activation check, and it comes ahead of the call.
		assertTrue(control.ring());
		assertTrue(control.imapRequests.get(0).contains("name=\"check_sip_activation\""));
		assertEquals(CALLSTATUS.CALLING, guard());
		// The status stays CALLING until the station's 200 final answer, and only then turns
		// TALKING.
		assertNotNull(control.answer(200));
		assertEquals(CALLSTATUS.TALKING, guard());

		// The end button sends BYE, and the status reaches IDLE only after the peer answers that
		// BYE.
		ScreenTesting.tap(host, 13205);
		assertTrue(control.answerBye());
		assertEquals(CALLSTATUS.IDLE, guard());
		assertEquals("127.1.128.1 OUT_TALK", ScreenTesting.historyRows(host));
	}

	@Test
	public void guardCallRingsAndItsStationButtonAnswersIt() throws Exception {
		start();
		mainGate.invite();
		assertEquals(CALLSTATUS.CALLED, guard());
		// The main gate's button answers this ringing call, and awaitAnswer returns the final
		// status code the wall pad sent.
		ScreenTesting.tap(host, 13201);
		assertEquals(200, mainGate.awaitAnswer());
		assertEquals(CALLSTATUS.TALKING, guard());

		// The station ends this call itself, so the row reads IN_TALK rather than OUT_TALK.
		assertTrue(mainGate.hangUp());
		assertEquals(CALLSTATUS.IDLE, guard());
		assertEquals("127.1.128.2 IN_TALK", ScreenTesting.historyRows(host));
	}

	@Test
	public void rejectedCallPlaysMent205AndBusyStationMent408() throws Exception {
		start();
		// These peers are local to this test, so stop() does not know them and the finally block
		// closes them.
		LoopbackPeer office = new LoopbackPeer(host, "127.1.128.4", "00001234_Guard_0101_0004_01");
		LoopbackPeer backGate = new LoopbackPeer(host, "127.1.128.3", "00001234_Guard_0101_0003_01");
		try {
			ScreenTesting.tap(host, 13203);
			assertTrue(office.ring());
			// A 480 final answer makes the wall pad treat the call as rejected. The status drops
			// straight to IDLE.
			assertNotNull(office.answer(480));
			assertEquals(CALLSTATUS.IDLE, guard());
			// Picks the first broadcast whose action ends in SOUND_PLAY_REQUEST. If none was sent,
			// ment is null and the next line fails with a NullPointerException.
			Intent ment = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
					.filter(i -> i.getAction().endsWith("SOUND_PLAY_REQUEST")).findFirst().orElse(null);
			assertEquals(205, ment.getIntExtra("MENT", -1));
			assertEquals("127.1.128.4 OUT_REJECT", ScreenTesting.historyRows(host));

			// the ended call leaves the station buttons off until the screen opens again
			ScreenTesting.menu(host, 0, 2);
			// Reopening the guard screen through the menu turns the station buttons back on.
			assertEquals(13000, host.screen());
			ScreenTesting.tap(host, 13202);
			assertTrue(backGate.ring());
			assertNotNull(backGate.answer(486));
			assertEquals(CALLSTATUS.IDLE, guard());
			// For a 486 answer the ment is checked in the sound log under tag WpadSound instead of
			// a broadcast. The rows list both calls, oldest first, separated by a comma.
			assertTrue(ShadowLog.getLogsForTag("WpadSound").stream().anyMatch(l -> l.msg.equals("[Play] 408")));
			assertEquals("127.1.128.4 OUT_REJECT, 127.1.128.3 OUT_BUSY", ScreenTesting.historyRows(host));
		} finally {
			office.close();
			backGate.close();
		}
	}

	@Test
	public void callTheStationRefusesBusyBeforeRingingLeavesAnOutBusyRow() throws Exception {
		start();
		ScreenTesting.tap(host, 13200);
		// take() stands for a station that answers before ringing. So the 486 refusal arrives with
		// no ringing, and it is still recorded as OUT_BUSY.
		assertTrue(control.take());
		assertNotNull(control.answer(486));
		assertEquals(CALLSTATUS.IDLE, guard());
		assertEquals("127.1.128.1 OUT_BUSY", ScreenTesting.historyRows(host));
	}

	@Test
	public void callForwardedToAnotherStationIsPlacedThereOnceOnly() throws Exception {
		start();
		ScreenTesting.tap(host, 13200);
		assertTrue(control.ring());
		// The forward's target is the main gate's SIP id and address, sent as a SIP URI.
		assertNotNull(control.forward("sip:00001234_Guard_0101_0002_01@127.1.128.2:5060"));

		// the screen checks the main gate's activation and calls it
		assertTrue(mainGate.ring());
		// The main gate received exactly one iMAP request, the activation check for the forwarded
		// call.
		assertEquals(1, mainGate.imapRequests.size());
		assertEquals(CALLSTATUS.CALLING, guard());

		// a second forward is not followed
		assertNotNull(mainGate.forward("sip:00001234_Guard_0101_0001_01@127.1.128.1:5060"));
		// After a second of pumping, the control room still has only its original request. This
		// shows the wall pad did not follow the second forward, and the guard call ended.
		host.pump(1000);
		assertEquals(1, control.imapRequests.size());
		assertEquals(CALLSTATUS.IDLE, guard());
	}
}
