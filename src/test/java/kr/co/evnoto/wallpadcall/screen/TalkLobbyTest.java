/*
 * Tests lobby calls from a cold start, under Robolectric. A LoopbackPeer plays the lobby station;
 * one test also adds a guard office peer for a forwarded call. settings() writes an edited copy of
 * the settings file and points the wallpad.settings property at it. Each test that edits settings
 * does so before host.start, and stop() clears the property. touch() and key() inject screen
 * touches and hardware keys. advance() moves the main looper forward in virtual time, and
 * requests() and awaitRequests() count the station's iMAP requests by name. lobbyRings() and
 * lobbyTalks() build the ringing and talking states most tests start from. Reflection shortens the
 * engine's first-call timer.
 */
package kr.co.evnoto.wallpadcall.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.evnoto.callengine.engine.CallController;
import kr.co.evnoto.callengine.engine.CallManager.CALLPATH;
import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.callengine.engine.HDCTimer;
import kr.co.evnoto.callengine.history.CallHistoryManager;
import kr.co.evnoto.callengine.sip.SIPController;
import kr.co.evnoto.callengine.sip.SIPStun;
import kr.co.evnoto.wallpadcall.LoopbackPeer;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.WallPadHost;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Global;

/**
 * Lobby calls from the app's start: the lobby station of dong 101 is played on its own loopback
 * address (127.1.0.1), with SIP and its iMAP listener on port 10000.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkLobbyTest {
	private static final String LOBBY_IP = "127.1.0.1";
	private static final String LOBBY_ID = "00001234_Lobby_0101_0001_01";
	private static final String GUARD_IP = "127.1.128.1";
	private final WallPadHost host = new WallPadHost();
	/**
	 * guard is only created by the unoccupied-mode test. Both fields stay null otherwise, which
	 * stop() allows for.
	 */
	private LoopbackPeer lobby, guard;

	@After
	public void stop() {
		if (lobby != null) lobby.close();
		if (guard != null) guard.close();
		host.stop();
		// Without this, a later test would read the previous test's edited copy.
		System.clearProperty("wallpad.settings");
	}

	/**
	 * A copy of the settings file, with some "key=value" lines changed, for this test: what the app
	 * stores stays in the copy.
	 */
	private static void settings(String... astrLines) throws Exception {
		// The template is read from a path relative to the working directory.
		String s = new String(Files.readAllBytes(Paths.get("stubs/wallpad-settings.properties")), StandardCharsets.UTF_8);
		for (String line : astrLines) {
			// The key keeps its '=', so "AlarmStatus=3" matches only lines starting with
			// "AlarmStatus=", not longer names with that prefix. A line without '=' gives an empty
			// key, and then every line of the file matches.
			String key = line.substring(0, line.indexOf('=') + 1);
			// With (?m), ^ and $ match at each line. The key is regex-quoted, and the replacement
			// is quoted so a '$' or '\' in a value stays literal. A key that is absent from the
			// file leaves it unchanged; the line is not added.
			s = s.replaceAll("(?m)^" + Pattern.quote(key) + ".*$", Matcher.quoteReplacement(line));
		}
		Path path = Files.createTempFile("wallpad-settings", ".properties");
		// Files.createTempFile gives each call a fresh file, and the file is removed when the JVM
		// exits.
		path.toFile().deleteOnExit();
		Files.write(path, s.getBytes(StandardCharsets.UTF_8));
		System.setProperty("wallpad.settings", path.toString());
	}

	private static CALLSTATUS lobbyStatus() {
		return MainActivity.mCallController.mCallInfo.getLOBBY();
	}

	private void touch(Activity activity, int nId) {
		View v = activity.findViewById(nId);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same instant, at (1,1) inside the view, make one tap. pump(0)
		// then runs the work the tap posted.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		host.pump(0);
	}

	private void touch(int nId) {
		touch(host.mainActivity(), nId);
	}

	private void key(int nCode) {
		// The key goes straight to the activity's onKeyDown. Code 222 is the talk key and 223 the
		// door key.
		host.mainActivity().onKeyDown(nCode, new KeyEvent(KeyEvent.ACTION_DOWN, nCode));
		host.pump(0);
	}

	/** Runs the app's main looper ahead (its handler messages and finish timer), then a little in real time. */
	private void advance(long ms) {
		// idleFor moves Robolectric's virtual clock, so handler messages due within ms run without
		// waiting. The following real-time pump lets the network threads catch up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		host.pump(300);
	}

	/** The station's iMAP requests of this name. */
	private static int requests(LoopbackPeer station, String strName) {
		int n = 0;
		for (String request : station.imapRequests)
			if (request.contains(" name=\"" + strName + "\"")) n++;
		return n;
	}

	/** Waits up to about 5 s for the station's n-th iMAP request of this name. */
	private void awaitRequests(LoopbackPeer station, String strName, int n) {
		// Polls in 100 ms steps, at most 50 times, and stops early once n requests are in. The
		// assertion carries the request name as its message. The last pump gives the reply time to
		// be handled.
		for (int i = 0; i < 50 && requests(station, strName) < n; i++) host.pump(100);
		assertEquals(strName, n, requests(station, strName));
		host.pump(300);
	}

	/** The app runs on its default screen; the lobby station calls and it rings. */
	private void lobbyRings() throws Exception {
		host.start(WallPadHost.launchIntent());
		host.pump(1500);
		lobby = new LoopbackPeer(host, LOBBY_IP, LOBBY_ID);
		lobby.invite();
		// The invite returns once the call rings, so the status is already CALLED.
		assertEquals(CALLSTATUS.CALLED, lobbyStatus());
	}

	/** As lobbyRings, then the talk key answers. */
	private void lobbyTalks() throws Exception {
		lobbyRings();
		key(222);
		assertEquals(200, lobby.awaitAnswer());
		assertEquals(CALLSTATUS.TALKING, lobbyStatus());
	}

	/** The seconds left on the engine's first-call timer (a java.util.Timer counting in real time). */
	private static Field ringSeconds() throws Exception {
		// The remaining seconds are read and written directly, because the timer runs in real time
		// and cannot be sped up by the looper.
		Field f = HDCTimer.class.getDeclaredField("nRemainSec");
		f.setAccessible(true);
		return f;
	}

	private static HDCTimer firstCallTimer() throws Exception {
		Field f = CallController.class.getDeclaredField("m1stCallTimer");
		f.setAccessible(true);
		return (HDCTimer) f.get(MainActivity.mCallController);
	}

	private static int count(String strTable) {
		// Opens its own history manager, counts the table's rows, and releases it. This works even
		// after the activity is gone.
		CallHistoryManager m = new CallHistoryManager();
		m.initCallHistory(RuntimeEnvironment.getApplication());
		int n = m.getHistoryCnt(strTable);
		m.releaseCallHistory();
		return n;
	}

	@Test
	public void unansweredLobbyCallRingsUntilTheFirstCallTimerEndsIt() throws Exception {
		lobbyRings();
		assertEquals(12000, host.screen());
		assertEquals(LOBBY_ID, DataClasses.RemoteIDInfo.strSIPID);
		assertEquals(LOBBY_IP, DataClasses.RemoteIDInfo.strIP);
		assertTrue(MainActivity.mSound.isPlayRepeating());
		// The timer has already ticked a little, so the remaining value lies between 31 and 35
		// seconds.
		int nRing = ringSeconds().getInt(firstCallTimer());
		assertTrue("ring timer " + nRing, nRing > 30 && nRing <= 35);

		// the ring timer runs out: the wall pad turns the call away and stops ringing
		ringSeconds().setInt(firstCallTimer(), 1);
		// The timeout turns the call away with a 4xx-or-higher final answer, and the ring sound
		// stops repeating.
		assertTrue(lobby.awaitAnswer() >= 400);
		assertEquals(CALLSTATUS.IDLE, lobbyStatus());
		assertFalse(MainActivity.mSound.isPlayRepeating());
	}

	@Test
	public void lobbyInviteWithLobbyCallsOffDoesNotStartTheApp() throws Exception {
		settings("LobbyCallUse=false");
		host.start(WallPadHost.launchIntent());
		host.pump(1500);
		// 30 idle seconds close the app. The loop then waits up to 8 s for SIPStun's live flag to
		// clear.
		advance(30000);
		for (int i = 0; i < 80 && SIPStun.bWallPadCallLive; i++) host.pump(100);
		assertFalse(SIPStun.bWallPadCallLive);

		lobby = new LoopbackPeer(host, LOBBY_IP, LOBBY_ID);
		lobby.invite();
		host.pump(1500);
		// With lobby calls switched off, the lobby's invite leaves the activity destroyed instead
		// of opening the lobby screen.
		assertTrue(host.mainActivity().isDestroyed());
	}

	@Test
	public void talkButtonStartsTalkingWithTheStationAndEndButtonHangsUpAndTheCallIsRecorded() throws Exception {
		// History is not cleared here, so the test counts the rows first and later expects exactly
		// one more.
		int nRows = count(Declare.DBInfo.TABLE_NAME_HISTORY_CALL);
		lobbyRings();
		// the buttons wait 2 s after the ring
		touch(12200);
		// This first touch comes before the 2 s delay; 500 ms later no start_talking request has
		// been sent. The next 1700 ms pump carries the test past the delay.
		host.pump(500);
		assertEquals(0, requests(lobby, "start_talking"));
		host.pump(1700);

		touch(12200);
		awaitRequests(lobby, "start_talking", 1);
		// The start_talking request names the call type "lobby".
		assertTrue(lobby.imapRequests.get(0), lobby.imapRequests.get(0).contains("<calltype>\"lobby\"</calltype>"));
		String ok = lobby.receive("SIP/2.0 200");
		assertNotNull(ok);
		// The wall pad's 200 answer must offer audio in its SDP.
		assertTrue(ok, ok.contains("m=audio "));
		// talking begins with the station's ACK
		host.pump(500);
		// The status stays CALLED until the station acknowledges the 200. Talking begins with the
		// ACK, and the audio path switches to the lobby route.
		assertEquals(CALLSTATUS.CALLED, lobbyStatus());
		assertTrue(lobby.acknowledge(ok));
		assertEquals(CALLSTATUS.TALKING, lobbyStatus());
		assertEquals(CALLPATH.MOIP_IHND101_LOBBY, MainActivity.mCallController.getTalkPath());

		touch(12201);
		assertTrue(lobby.answerBye());
		assertEquals(CALLSTATUS.IDLE, lobbyStatus());
		assertEquals(CALLPATH.NORMAL, MainActivity.mCallController.getTalkPath());

		// the lobby screen writes the call's row when it closes (the app's idle time)
		advance(30000);
		assertTrue(host.mainActivity().isDestroyed());
		assertEquals(nRows + 1, count(Declare.DBInfo.TABLE_NAME_HISTORY_CALL));
		CallHistoryManager m = new CallHistoryManager();
		m.initCallHistory(RuntimeEnvironment.getApplication());
		DataClasses.CallHistoryInfoTable rows = m.getCallHistory();
		m.releaseCallHistory();
		// The test takes the table's last entry as this call's row.
		DataClasses.CallHistoryInfoTable.CallHistoryInfo row = rows.getCallHistoryInfo(rows.getCnt() - 1);
		assertEquals("IN_TALK", row.getCallResult());
		assertEquals(LOBBY_IP, row.getRemoteIP());
		assertEquals(LOBBY_ID, row.getSIPID());
	}

	@Test
	public void doorButtonSendsLobbyOpenToTheStationAndEndsTheCall() throws Exception {
		lobbyTalks();
		// the buttons wait 2 s after the ring
		host.pump(2000);
		touch(12203);
		awaitRequests(lobby, "lobby_open", 1);
		assertTrue(lobby.answerBye());
		assertEquals(CALLSTATUS.IDLE, lobbyStatus());
	}

	@Test
	public void doorOpenActsOnlyInACallAndOnlyOnTheStationsOwnOkReply() throws Exception {
		lobbyTalks();
		// the station hangs up: the door key does nothing (the screen still knows the station)
		assertTrue(lobby.hangUp());
		assertEquals(CALLSTATUS.IDLE, lobbyStatus());
		assertEquals(LOBBY_IP, DataClasses.RemoteIDInfo.strIP);
		// The door key sends nothing here: lobby_open is only sent during a call, even though the
		// station's address is still known.
		key(223);
		host.pump(1000);
		assertEquals(0, requests(lobby, "lobby_open"));

		// the next call: a reply of another name, then one of another result are errors, the call
		// talks on
		lobby.invite();
		key(222);
		assertEquals(200, lobby.awaitAnswer());
		assertEquals(CALLSTATUS.TALKING, lobbyStatus());
		// The peer replies with the wrong name and then with a fail result. Each time the talk
		// path stays on the lobby route, meaning the reply was treated as an error.
		lobby.replyName = "start_talking";
		key(223);
		awaitRequests(lobby, "lobby_open", 1);
		assertEquals(CALLPATH.MOIP_IHND101_LOBBY, MainActivity.mCallController.getTalkPath());
		lobby.replyName = null;
		lobby.activation = "fail";
		key(223);
		awaitRequests(lobby, "lobby_open", 2);
		assertEquals(CALLPATH.MOIP_IHND101_LOBBY, MainActivity.mCallController.getTalkPath());

		// the station's ok: the path goes to the door ment, which plays without holding up the
		// screen; no second request
		lobby.activation = "ok";
		long t = System.nanoTime();
		key(223);
		awaitRequests(lobby, "lobby_open", 3);
		assertEquals(CALLSTATUS.TALKING, lobbyStatus());
		assertEquals(CALLPATH.NORMAL, MainActivity.mCallController.getTalkPath());
		assertTrue(System.nanoTime() - t < 1500000000L);
		// Once the door has opened, a further press sends no new request, so the count stays at 3.
		key(223);
		host.pump(1000);
		assertEquals(3, requests(lobby, "lobby_open"));
	}

	@Test
	public void savePictureButtonWritesAPictureFileAndAVisitorPictureRow() throws Exception {
		lobbyRings();
		// Waiting 2.2 s passes the buttons' delay, so button 12200 answers the call.
		host.pump(2200);
		touch(12200);
		assertEquals(200, lobby.awaitAnswer());
		int nRows = MainActivity.mVisitorPictureHistoryManager.getHistoryCnt(Declare.DBInfo.TABLE_NAME_HISTORY_VISITORPICTURE);
		touch(12202);
		assertEquals(nRows + 1, MainActivity.mVisitorPictureHistoryManager.getHistoryCnt(Declare.DBInfo.TABLE_NAME_HISTORY_VISITORPICTURE));
		DataClasses.VisitorPictureHistoryInfoTable rows = MainActivity.mVisitorPictureHistoryManager.getVisitorPictureHistory_All();
		// Entry 0 must be a LOBBY picture under the visitor picture directory. File.length returns
		// 0 for a missing file, so the next check also proves the file exists.
		String strPath = rows.getVisitorPictureHistoryInfo(0).getURI();
		assertTrue(strPath, strPath.startsWith(Declare.DBInfo.DIRECTORY_URI_VISITORPICTURE) && strPath.contains("_LOBBY_"));
		assertTrue(strPath, new File(strPath).length() > 0);
	}

	@Test
	public void reliefFilterButtonsTellTheChoiceToTheLobbyAudio() throws Exception {
		// Switches on the relief call setting. Button 12204 picks filter 1 and 12205 picks filter
		// 2.
		settings("setting.안심통화=안심통화(사용함)");
		lobbyTalks();
		touch(12204);
		assertEquals(1, SIPController.nFilterMode);
		touch(12205);
		assertEquals(2, SIPController.nFilterMode);
		// the chosen filter's button again: no filter
		touch(12205);
		assertEquals(0, SIPController.nFilterMode);
	}

	@Test
	public void unoccupiedModeForwardsTheCallToTheGuardOffice() throws Exception {
		// AlarmStatus=3 puts the wall pad in unoccupied mode, and guard.1 gives it the guard
		// office 0101 to forward to.
		settings("AlarmStatus=3", "guard.1=경비실,0101");
		host.start(WallPadHost.launchIntent());
		host.pump(1500);
		guard = new LoopbackPeer(host, GUARD_IP, "00001234_Guard_0101_0001_01");
		lobby = new LoopbackPeer(host, LOBBY_IP, LOBBY_ID);
		lobby.invite();
		assertEquals(CALLSTATUS.CALLED, lobbyStatus());

		// (the pictures of 5 s and 10 s: VisitorPictureTest) the guard office is asked at 15 s
		advance(10000);
		// No request reaches the guard at 10 s. At 15 s the activation check arrives.
		assertEquals(0, guard.imapRequests.size());
		advance(5000);
		awaitRequests(guard, "check_sip_activation", 1);
		// The call is moved with a 302 whose Contact is the guard station's SIP URI.
		String moved = lobby.receive("SIP/2.0 302");
		assertNotNull(moved);
		assertTrue(moved, moved.contains("Contact: <sip:00001234_Guard_0101_0001_01@" + GUARD_IP + ":5060>"));
		// The lobby peer builds the ACK for the 302 and sends it itself, which ends the call on
		// the wall pad's side.
		assertTrue(lobby.core.makeSendFinalAck(lobby.call, moved));
		lobby.send(lobby.call.message);
		assertEquals(CALLSTATUS.IDLE, lobbyStatus());
	}

	@Test
	public void volumeBarStoresTheLevel() throws Exception {
		// An unchanged copy, so the volume the app stores lands in the temporary file and not in
		// the template.
		settings();
		lobbyTalks();
		SeekBar bar = host.mainActivity().findViewById(R.id.volumeSeekBar);
		assertEquals(5, Global.getLobbyVolume());
		// The touch lands at 75% of the bar's track, measured between its paddings and at half its
		// height. The stored lobby volume goes from 5 to 8, and label 12300 shows it.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.75f;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
		host.pump(0);
		assertEquals(8, Global.getLobbyVolume());
		assertEquals("8", ((TextView) host.mainActivity().findViewById(12300)).getText().toString());
	}

	@Test
	public void phoneCallWhileTalkingOpensTheMultiCallPopupWhoseRejectKeepsTheLobbyAndAcceptTakesThePhone() throws Exception {
		lobbyTalks();
		Intent ring = new Intent(Declare.BR.EVENT_DEVICE_CONTROL);
		// Key code 220, broadcast as a device control event, makes the phone line ring. Its status
		// turns CALLED and popup 21000 opens.
		ring.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, 220));

		host.mainActivity().sendBroadcast(ring);
		host.pump(2000);
		assertEquals(CALLSTATUS.CALLED, MainActivity.mCallController.mCallInfo.getPSTN());
		assertEquals(21000, MainActivity.mPopupActivity.getIntent().getIntExtra("ScreenId", -1));
		// Reject (21201) drops the phone call, and the lobby call keeps talking on screen 12000.
		touch(MainActivity.mPopupActivity, 21201);
		host.pump(1000);
		assertEquals(CALLSTATUS.IDLE, MainActivity.mCallController.mCallInfo.getPSTN());
		assertEquals(CALLSTATUS.TALKING, lobbyStatus());
		assertEquals(12000, host.screen());

		host.mainActivity().sendBroadcast(ring);
		host.pump(2000);
		assertEquals(CALLSTATUS.CALLED, MainActivity.mCallController.mCallInfo.getPSTN());
		// Accept (21200) ends the lobby call with a BYE and moves to screen 15000, where the phone
		// talks.
		touch(MainActivity.mPopupActivity, 21200);
		assertTrue(lobby.answerBye());
		host.pump(1000);
		assertEquals(CALLSTATUS.IDLE, lobbyStatus());
		assertEquals(15000, host.screen());
		assertEquals(CALLSTATUS.TALKING, MainActivity.mCallController.mCallInfo.getPSTN());

		// the lobby calls again while the phone talks: taking it sends one start-talking request
		int n = requests(lobby, "start_talking");
		lobby.invite();
		host.pump(1000);
		assertEquals(21000, MainActivity.mPopupActivity.getIntent().getIntExtra("ScreenId", -1));
		touch(MainActivity.mPopupActivity, 21200);
		host.pump(1000);
		assertEquals(12000, host.screen());
		awaitRequests(lobby, "start_talking", n + 1);
		host.pump(1000);
		assertEquals(n + 1, requests(lobby, "start_talking"));
	}
}
