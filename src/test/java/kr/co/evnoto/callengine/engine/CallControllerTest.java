/*
 * Runs the whole app in a WallPadHost and plays SIP stations from UDP sockets on loopback, so each
 * test follows a call into the engine's CallInfo states and screen ids. A Station builds each
 * message with CMCore into its SIPCall and sends it to the SIP signal port. It then pumps the host
 * so the app handles the message; finalResponse pumps as well while it waits for the reply. Tests
 * read shared static state on MainActivity, DataClasses and Global after each step, and stop()
 * closes the stations before the host.
 */
package kr.co.evnoto.callengine.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

import bssoft.stack.sip.CMCore;
import bssoft.stack.sip.SIPCall;
import bssoft.stack.sip.SIPRequestLine;
import bssoft.stack.sip.SIPStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.evnoto.callengine.engine.CallManager.CALLOWNER;
import kr.co.evnoto.callengine.engine.CallManager.CALLPATH;
import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.WallPadHost;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Global;

/**
 * Calls from stations on loopback reach the app through SIPStun (UDP), SIPInterface and the
 * engine to the screens, as on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class CallControllerTest {
	/**
	 * The two ids differ only in the role word; calls from LOBBY_ID land in the LOBBY status and
	 * those from GUARD_ID in GUARD.
	 */
	private static final String LOBBY_ID = "00001234_Lobby_0101_0001_01";
	private static final String GUARD_ID = "00001234_Guard_0101_0001_01";
	private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
	/**
	 * Each test gets its own host, which stop() ends after the test.
	 */
	private final WallPadHost host = new WallPadHost();
	private Station lobby, guard;

	/** A station that calls the wall pad directly, and sends voice once it talks. */
	private class Station {
		final DatagramSocket socket;
		final CMCore core = new CMCore();
		final SIPCall call = new SIPCall();
		/**
		 * Cleared by close() on the test thread and read by the voice thread on every 20 ms loop,
		 * hence volatile.
		 */
		volatile boolean bTalking;

		Station(String id) throws Exception {
			// Port 0 takes any free port; the 100 ms timeout lets finalResponse pump the host
			// between receives.
			socket = new DatagramSocket(0, LOOPBACK);
			socket.setSoTimeout(100);
			core.action_1(new byte[] { 127, 0, 0, 1 }, "127.0.0.1".getBytes(), socket.getLocalPort(), "", 5060, "",
					id.getBytes(), new byte[0], new byte[0], new byte[0]);
			call.remoteIp = "127.0.0.1";
			// Requests are addressed to the wall pad's SIP signal port on loopback.
			call.remotePort = SIPStack.SIP_SIGNAL_PORT;
		}

		void send() throws Exception {
			byte[] b = call.message.getBytes();
			socket.send(new DatagramPacket(b, b.length, LOOPBACK, SIPStack.SIP_SIGNAL_PORT));
			// The host is pumped for 300 ms after each send, so the app has handled the message
			// before the caller checks any state.
			host.pump(300);
		}

		void invite() throws Exception {
			assertTrue(core.makeDirectcallMake(call, SIPStack.stackkey.strId));
			send();
		}

		/** The final response to the INVITE; the app runs meanwhile. */
		String finalResponse() throws Exception {
			// At most 50 receive rounds, and each empty round pumps the host 100 ms; null means no
			// final response came.
			for (int i = 0; i < 50; i++) {
				DatagramPacket p = new DatagramPacket(new byte[8192], 8192);
				try {
					socket.receive(p);
				} catch (SocketTimeoutException e) {
					host.pump(100);
					continue;
				}
				String s = new String(p.getData(), 0, p.getLength());
				SIPRequestLine line = new SIPRequestLine(s);
				// Lines with code below 200 are skipped, so provisional replies do not end the
				// wait.
				if (line.flag && line.code >= 200) return s;
			}
			return null;
		}

		/** Acknowledges the wall pad's 200 OK and keeps sending G.711 voice to it. */
		void talk(String ok) throws Exception {
			// The 200 OK is parsed into the call first, so both the ACK and the voice port come
			// from it.
			assertTrue(core.INVITEParser_action_0(call, ok));
			assertTrue(call.parseRemoteSdp(ok));
			final int port = call.remoteSdp.audioM.mediaPort;
			assertTrue(core.makeSendAck(call, ok));
			bTalking = true;
			new Thread() {
				public void run() {
					// A 12-byte RTP header plus 160 bytes is one 20 ms G.711 frame at 8000 samples
					// per second; 0x80 sets RTP version 2.
					byte[] rtp = new byte[12 + 160];
					rtp[0] = (byte) 0x80;
					try (DatagramSocket voice = new DatagramSocket()) {
						for (int seq = 0; bTalking; seq++) {
							// The sequence number goes big-endian into bytes 2 and 3 and wraps
							// after 65535 through the byte casts.
							rtp[2] = (byte) (seq >> 8);
							rtp[3] = (byte) seq;
							voice.send(new DatagramPacket(rtp, rtp.length, LOOPBACK, port));
							Thread.sleep(20);
						}
					} catch (Exception e) {
						// the test is over
					}
				}
			}.start();
			// The ACK goes out after the voice thread has started.
			send();
		}

		void close() {
			// The voice loop stops at its next check.
			bTalking = false;
			socket.close();
		}
	}

	@After
	public void stop() {
		// Stations are closed before the host stops.
		if (lobby != null) lobby.close();
		if (guard != null) guard.close();
		host.stop();
	}

	private CallManager.CallInfo info() {
		// The static controller of the running MainActivity, set only once the host has started.
		return MainActivity.mCallController.mCallInfo;
	}

	/** The app runs on its default screen; the lobby calls and the wall pad answers (talk key). */
	private void lobbyCallsAndIsAnswered() throws Exception {
		host.start(WallPadHost.launchIntent());
		host.pump(1500);
		lobby = new Station(LOBBY_ID);
		lobby.invite();
		assertEquals(CALLSTATUS.CALLED, info().getLOBBY());

		// The key goes straight to the activity; its answer comes back as the 200 OK read next.
		host.mainActivity().onKeyDown(222, new KeyEvent(KeyEvent.ACTION_DOWN, 222));
		String ok = lobby.finalResponse();
		assertNotNull(ok);
		assertEquals(200, new SIPRequestLine(ok).code);
		lobby.talk(ok);
		assertEquals(CALLSTATUS.TALKING, info().getLOBBY());
	}

	@Test
	public void lobbyCallRingsOnTheLobbyScreenTalksAndItsEndFreesTheWallPad() throws Exception {
		host.start(WallPadHost.launchIntent());
		host.pump(1500);
		// 13000 is the default screen id, and 12000 below is the lobby screen.
		assertEquals(13000, host.screen());
		lobby = new Station(LOBBY_ID);
		lobby.invite();

		// the engine brought the lobby screen up and rang it with the caller
		assertEquals(12000, host.screen());
		assertEquals(CALLSTATUS.CALLED, info().getLOBBY());
		assertEquals(LOBBY_ID, DataClasses.RemoteIDInfo.strSIPID);
		// While it only rings, no side owns the call.
		assertEquals(CALLOWNER.NONE, info().getCallOwner());

		host.mainActivity().onKeyDown(222, new KeyEvent(KeyEvent.ACTION_DOWN, 222));
		lobby.talk(lobby.finalResponse());
		assertEquals(CALLSTATUS.TALKING, info().getLOBBY());
		assertEquals(CALLOWNER.WALLPAD, info().getCallOwner());
		// While talking, the audio path leaves NORMAL; the end of the call brings it back.
		assertTrue(MainActivity.mCallController.getTalkPath() != CALLPATH.NORMAL);

		assertTrue(lobby.core.makeBye(lobby.call));
		lobby.send();
		assertEquals(CALLSTATUS.IDLE, info().getLOBBY());
		// The idle count returns to 6, the value this test takes as the wall pad being free.
		assertEquals(6, info().getIDLECnt());
		assertEquals(CALLOWNER.NONE, info().getCallOwner());
		assertEquals(CALLPATH.NORMAL, MainActivity.mCallController.getTalkPath());
	}

	@Test
	public void launchAndSIPReportOneLobbyCallThatRingsOnce() throws Exception {
		// SIPStun starts the app for the call, then hands the call itself to SIPInterface
		host.start(WallPadHost.launchIntent("CALLEVENTTYPE=RECEIVE_CALL", "CALLTYPE=LOBBY"));
		host.pump(1500);
		// The launch extras alone bring up the lobby screen, yet the lobby status stays IDLE until
		// the INVITE arrives.
		assertEquals(12000, host.screen());
		assertEquals(CALLSTATUS.IDLE, info().getLOBBY());

		lobby = new Station(LOBBY_ID);
		lobby.invite();
		// 2.5 s more of app time lets any delayed ring from the launch happen; there is still a
		// single CALLED lobby call and no multi-call.
		host.pump(2500);
		assertEquals(CALLSTATUS.CALLED, info().getLOBBY());
		assertEquals(LOBBY_ID, DataClasses.RemoteIDInfo.strSIPID);
		// the ring the screen recorded is the SIP call's, with its caller
		assertEquals("127.0.0.1", Global.Temp_1stCallHistoryInfo.getRemoteIP());
		assertTrue(!MainActivity.mCallController.bMultiCall);
	}

	@Test
	public void launchWhoseEngineReportDoesNotComeRingsByItself() {
		host.start(WallPadHost.launchIntent("CALLOWNER=NONE", "CALLEVENTTYPE=RECEIVE_CALL", "CALLTYPE=PSTN"));
		// The PSTN launch opens screen 15000 with the status still IDLE.
		assertEquals(15000, host.screen());
		assertEquals(CALLSTATUS.IDLE, info().getPSTN());
		// No engine report comes, so after 2.5 s the status is CALLED on its own.
		host.pump(2500);
		assertEquals(CALLSTATUS.CALLED, info().getPSTN());
	}

	@Test
	public void secondCallWhileTalkingGoesTheMultiCallWay() throws Exception {
		lobbyCallsAndIsAnswered();

		guard = new Station(GUARD_ID);
		guard.invite();
		assertEquals(CALLSTATUS.CALLED, info().getGUARD());
		assertTrue(MainActivity.mCallController.bMultiCall);
		assertEquals(12000, host.screen());
		// The second call leaves the lobby screen in place and opens a popup with screen id 23000.
		assertEquals(23000, MainActivity.mPopupActivity.getIntent().getIntExtra("ScreenId", -1));

		// the notice closes by itself and turns the second call away; the first one goes on
		String answer = guard.finalResponse();
		assertNotNull(answer);
		// Any code of 400 or above counts as turned away.
		assertTrue(new SIPRequestLine(answer).code >= 400);
		assertEquals(CALLSTATUS.IDLE, info().getGUARD());
		assertEquals(CALLSTATUS.TALKING, info().getLOBBY());
		assertEquals(CALLOWNER.WALLPAD, info().getCallOwner());
	}

	@Test
	public void confirmedNoticeTurnsTheSecondCallAwayAndRecordsIt() throws Exception {
		lobbyCallsAndIsAnswered();
		// The row count before the second call, so the new row sits at index nRows.
		int nRows = MainActivity.mCallHistoryManager.getCallHistory().getCnt();
		guard = new Station(GUARD_ID);
		guard.invite();
		assertEquals(23000, MainActivity.mPopupActivity.getIntent().getIntExtra("ScreenId", -1));

		// the resident confirms the notice before it closes by itself
		View ok = MainActivity.mPopupActivity.findViewById(23200);
		long t = SystemClock.uptimeMillis();
		// DOWN then UP 50 ms later at the same point taps the confirm view 23200.
		ok.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		ok.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		assertTrue(new SIPRequestLine(guard.finalResponse()).code >= 400);
		assertEquals(CALLSTATUS.TALKING, info().getLOBBY());
		DataClasses.CallHistoryInfoTable history = MainActivity.mCallHistoryManager.getCallHistory();
		assertEquals(nRows + 1, history.getCnt());
		// The refused guard call is recorded as IN_REJECT.
		assertEquals("IN_REJECT", history.getCallHistoryInfo(nRows).getCallResult());
	}
}
