/*
 * Tests the notice, question and setting popups that MainActivity opens in PopupActivity. It
 * reaches them through the static MainActivity.mPopupActivity and reads their views by numeric id.
 * Calls come from a LoopbackPeer lobby station over SIP, or from the call controller's
 * CallScenarioManager called directly. Each test checks both the popup shown and the call state
 * its buttons leave behind. The static helpers here (settings override, tap, popup lookup, lobby
 * peer, refusal acknowledgement) are also used by the package's other test classes.
 */
package kr.co.evnoto.wallpadcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.artncore.WallPadDataMgr.WallpadStatusData;
import com.artncore.wallpadapi.SmartKeyRfDoorAPI;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import bssoft.stack.sip.SIPRequestLine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.evnoto.callengine.engine.CallManager.CALLEVENTTYPE;
import kr.co.evnoto.callengine.engine.CallManager.CALLOWNER;
import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.callengine.engine.CallManager.CALLTYPE;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.ID;

/**
 * The popups in PopupActivity: opened where the app opens them, their buttons' results handled by
 * the screen of the activity that opened them.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticePopupsTest {
	/**
	 * Each test gets its own host, which stop() releases after the test.
	 */
	private final WallPadHost host = new WallPadHost();
	/**
	 * Set only by tests that bring up a lobby peer; otherwise it stays null, which stop() checks
	 * before closing it.
	 */
	private LoopbackPeer lobby;

	@After
	public void stop() {
		if (lobby != null) lobby.close();
		host.stop();
		// The override set by useSettings is a JVM-wide system property, so without this it would
		// stay in force for later tests in the same run.
		System.clearProperty("wallpad.settings");
	}

	/**
	 * The wall pad's settings file with the given rows replaced ("key=value"), in force from now
	 * on (system property wallpad.settings).
	 */
	static void useSettings(String... rows) throws Exception {
		// The path is relative, so it resolves against the working directory; the tests must run
		// from the folder that holds stubs/.
		String s = new String(Files.readAllBytes(Paths.get("stubs/wallpad-settings.properties")), StandardCharsets.UTF_8);
		for (String row : rows) {
			// The key keeps its '=', so the row "StrangerTakePicOnOff=false" replaces only lines
			// that begin with "StrangerTakePicOnOff=", not a longer key with the same prefix. A
			// row without '=' gives indexOf -1 and an empty key, and then every line is replaced.
			String key = row.substring(0, row.indexOf('=') + 1);
			// In multiline mode, ^ and $ match at each line. The two quote calls keep regex
			// characters in the key, and $ or \ in the row, from being interpreted.
			s = s.replaceAll("(?m)^" + Pattern.quote(key) + ".*$", Matcher.quoteReplacement(row));
		}
		// Each call writes a new temp file, deleted when the JVM exits, and the stub file is never
		// changed.
		File f = File.createTempFile("wallpad-settings", ".properties");
		f.deleteOnExit();
		Files.write(f.toPath(), s.getBytes(StandardCharsets.UTF_8));
		// Only the last call's file is in force, and each call starts again from the stub, so the
		// rows of an earlier call are not kept.
		System.setProperty("wallpad.settings", f.getPath());
	}

	/** A finger put down on v and lifted. */
	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// Down and up share one downTime, with up 50 ms later at the same point (1,1), giving one
		// short press near the view's top-left corner.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** A touch outside the popup's window. */
	static void touchOutside(PopupActivity p) {
		long t = SystemClock.uptimeMillis();
		// This goes straight to the activity's onTouchEvent with ACTION_OUTSIDE at (-1,-1) and
		// skips view dispatch.
		p.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_OUTSIDE, -1, -1, 0));
	}

	/** The popup shown, or null. */
	static PopupActivity popup() {
		PopupActivity p = MainActivity.mPopupActivity;
		// The static field can still hold a popup that is finishing or already destroyed; either
		// counts as no popup.
		return p == null || p.isFinishing() || p.isDestroyed() ? null : p;
	}

	static int popupId() {
		PopupActivity p = popup();
		// Returns -1 when no popup is shown or its intent has no ScreenId; otherwise it returns
		// the id the popup was opened with, which the tests compare to ID.POPUP constants.
		return p == null ? -1 : p.getIntent().getIntExtra("ScreenId", -1);
	}

	static String text(PopupActivity p, int nId) {
		// This fails with a cast or null error if nId is not a TextView in that popup's layout.
		return ((TextView) p.findViewById(nId)).getText().toString();
	}

	private static CALLSTATUS lobbyStatus() {
		return MainActivity.mCallController.mCallInfo.getLOBBY();
	}

	/** The lobby station at its own address (SIP and iMAP on loopback). */
	static LoopbackPeer lobby(WallPadHost host) throws Exception {
		return new LoopbackPeer(host, Declare.SERVER_IP.net("10.1.0.1"), "00001234_Lobby_0101_0001_01");
	}

	/** Waits for the app's refusal of the peer's call and acknowledges it, which ends the call. */
	static int acknowledgeRefusal(LoopbackPeer peer) throws Exception {
		String response;
		do {
			// Skips every response with a code below 300, which includes 2xx as well as
			// provisional ones, and stops at the first refusal or at null.
			response = peer.receive("SIP/2.0");
		} while (response != null && new SIPRequestLine(response).code < 300);
		// Returns 0 when nothing arrived or no final ACK could be built, so callers' ">= 400"
		// checks fail instead of hanging.
		if (response == null || !peer.core.makeSendFinalAck(peer.call, response)) return 0;
		// Sending the ACK built into peer.call.message ends the refused call on both sides.
		peer.send(peer.call.message);
		return new SIPRequestLine(response).code;
	}

	/** The app on its default screen; the lobby calls and rings on the lobby screen. */
	private MainActivity lobbyRings() throws Exception {
		MainActivity main = host.start(WallPadHost.launchIntent());
		// The 1500 lets start-up settle, so the invite reaches the default screen.
		host.pump(1500);
		lobby = lobby(host);
		lobby.invite();
		assertEquals(CALLSTATUS.CALLED, lobbyStatus());
		return main;
	}

	@Test
	public void subPhoneNoticeWhileASubPhoneTalksEndsTheCall() throws Exception {
		lobbyRings();
		// the kitchen TV picks up (SubPhoneController, on its bus report)
		Bundle b = new Bundle();
		b.putString("CALLOWNER", CALLOWNER.KITCHEN_TV_01.toString());
		b.putString("CALLTYPE", CALLTYPE.LOBBY.toString());
		// This calls the sub-phone controller as its bus report would, with KITCHEN_TV_01 taking
		// the lobby call. The wall pad then answers the lobby with 200 and shows the sub-phone
		// notice.
		MainActivity.mSubPhoneController.receiveStartCall(b);
		assertEquals(200, lobby.awaitAnswer());
		assertEquals(CALLSTATUS.TALKING, lobbyStatus());
		assertEquals(ID.POPUP.POPUP_NOTICE_SUBPHONETALK, popupId());
		PopupActivity p = popup();
		assertEquals("서브폰 통화중입니다.", text(p, 11300));

		// 11200 is the notice's button that ends the sub-phone's call; the 1000 ms pump lets the
		// hang-up and the popup's close complete.
		tap(p.findViewById(11200));
		host.pump(1000);
		assertTrue(p.isDestroyed());
		assertEquals(CALLSTATUS.IDLE, lobbyStatus());
	}

	private static CALLSTATUS frontStatus() {
		return MainActivity.mCallController.mCallInfo.getFRONT();
	}

	/** The app started for the smart door camera's report of a stranger. */
	private MainActivity strangerDetected() {
		// The launch intent carries the event and call type as KEY=VALUE strings, here a stranger
		// detected at the front.
		MainActivity main = host.start(WallPadHost.launchIntent("CALLEVENTTYPE=DETECT_STRANGER", "CALLTYPE=FRONT"));
		host.pump(300);
		return main;
	}

	@Test
	public void strangerDetectionShowsItsNoticesAndTheNextCallRingsAsTheFirstCall() throws Exception {
		strangerDetected();
		// its picture is taken, then its video is recorded
		assertEquals(ID.POPUP.POPUP_NOTICE_TAKEPICTURE, popupId());
		// Polls up to 50 times at 100 ms each, 5 s in all, for the switch to the recording notice;
		// the next assert fails if it never comes.
		for (int i = 0; i < 50 && popupId() != ID.POPUP.POPUP_NOTICE_VIDEORECORD; i++) host.pump(100);
		assertEquals("거동수상자 영상 녹화중입니다.", text(popup(), 12300));
		assertTrue(MainActivity.bRecordingStatus);
		assertEquals(CALLSTATUS.RECORDING, frontStatus());

		// a second detection while the first one's notice shows keeps the recording going
		host.pump(3000);
		// This calls the scenario entry point directly, the path a second camera report takes.
		MainActivity.mCallController.CallScenarioManager(CALLOWNER.NONE, CALLEVENTTYPE.DETECT_STRANGER, CALLTYPE.FRONT, null, null, null);
		host.pump(100);
		// The repeat detection starts again at the picture notice even though recording was
		// already running.
		assertEquals(ID.POPUP.POPUP_NOTICE_TAKEPICTURE, popupId());
		for (int i = 0; i < 50 && popupId() != ID.POPUP.POPUP_NOTICE_VIDEORECORD; i++) host.pump(100);
		assertEquals(ID.POPUP.POPUP_NOTICE_VIDEORECORD, popupId());
		assertTrue(MainActivity.bRecordingStatus);
		assertEquals(CALLSTATUS.RECORDING, frontStatus());

		// a call rings: the recording stops, its notice closes and the call is shown as the first one
		lobby = lobby(host);
		lobby.invite();
		assertEquals(CALLSTATUS.CALLED, lobbyStatus());
		assertEquals(12000, host.screen());
		assertNull(popup());
		// The ring ends the detection: the recording flag is off, the front line is IDLE and the
		// notice is closed.
		assertFalse(MainActivity.bRecordingStatus);
		assertEquals(CALLSTATUS.IDLE, frontStatus());
	}

	@Test
	public void recordingNoticeEndsTheDetectionByEndSaveATouchOutsideOrTheCamerasNotice() throws Exception {
		// With picture-taking off, a detection goes straight to the recording notice, so each of
		// the three endings below starts from it.
		useSettings("StrangerTakePicOnOff=false");
		MainActivity main = strangerDetected();
		assertEquals(ID.POPUP.POPUP_NOTICE_VIDEORECORD, popupId());
		// 12200 is the recording notice's end-save button.
		tap(popup().findViewById(12200));
		host.pump(200);
		assertNull(popup());
		assertFalse(MainActivity.bRecordingStatus);
		assertEquals(CALLSTATUS.IDLE, frontStatus());

		MainActivity.mCallController.CallScenarioManager(CALLOWNER.NONE, CALLEVENTTYPE.DETECT_STRANGER, CALLTYPE.FRONT, null, null, null);
		host.pump(200);
		// The second detection is ended by a touch outside the notice.
		touchOutside(popup());
		host.pump(200);
		assertNull(popup());
		assertEquals(CALLSTATUS.IDLE, frontStatus());

		MainActivity.mCallController.CallScenarioManager(CALLOWNER.NONE, CALLEVENTTYPE.DETECT_STRANGER, CALLTYPE.FRONT, null, null, null);
		host.pump(200);
		assertEquals(CALLSTATUS.RECORDING, frontStatus());
		// The third detection is ended by the camera's record notice broadcast, not by the popup.
		main.sendBroadcast(new Intent(Declare.BR.ACNAME_RECORD_NOTI));
		host.pump(200);
		assertNull(popup());
		assertEquals(CALLSTATUS.IDLE, frontStatus());
	}

	@Test
	public void remoteCallNoticeWhileTheMobileTalksEndsTheMobileCall() throws Exception {
		// Turns remote visitor calls on, so the mobile can take the lobby call.
		useSettings("setting.방문객원격통화=방문객원격통화(사용함)_IP(127.2.110.110:8000)");
		lobbyRings();
		// the mobile app answers (RemoteCallController, on the remote-call service's report)
		MainActivity.mCallController.CallScenarioManager(CALLOWNER.MOBILE, CALLEVENTTYPE.CONNECT_CALL, CALLTYPE.LOBBY, null, null, null);
		assertEquals(200, lobby.awaitAnswer());
		assertEquals(CALLSTATUS.TALKING, lobbyStatus());
		assertEquals(ID.POPUP.POPUP_NOTICE_REMOTECALL, popupId());
		PopupActivity p = popup();
		assertEquals("모바일 통화중입니다.", text(p, 13300));

		// 13200 ends the mobile's call; afterwards the popup is destroyed and the lobby is IDLE.
		tap(p.findViewById(13200));
		host.pump(1000);
		assertTrue(p.isDestroyed());
		assertEquals(CALLSTATUS.IDLE, lobbyStatus());
	}

	@Test
	public void takePictureNoticeClosesByItsEndButtonAndGivesWayToTheNextPopup() throws Exception {
		MainActivity main = host.start(WallPadHost.launchIntent());
		host.pump(1500);
		// Opened directly, with no detection, to test the popup on its own.
		main.StartPopup(ID.POPUP.POPUP_NOTICE_TAKEPICTURE);
		host.pump(200);
		PopupActivity p = popup();
		assertEquals("거동수상자 사진 촬영중입니다.", text(p, 14300));
		tap(p.findViewById(14200));
		host.pump(200);
		assertNull(popup());

		// a popup opened over a shown one takes its place and closes as its own
		main.StartPopup(ID.POPUP.POPUP_NOTICE_TAKEPICTURE);
		host.pump(200);
		// The second popup replaces the first. Finishing it by its own id leaves no popup, so the
		// replaced one does not come back.
		main.StartPopup(ID.POPUP.POPUP_NOTICE_SUBPHONETALK);
		host.pump(200);
		assertEquals(ID.POPUP.POPUP_NOTICE_SUBPHONETALK, popupId());
		assertNotNull(popup().findViewById(11200));
		main.finishPopUp(ID.POPUP.POPUP_NOTICE_SUBPHONETALK);
		host.pump(200);
		assertNull(popup());
	}

	@Test
	public void aPopupWithoutAScreenIdOrWithAnUnknownOneCloses() throws Exception {
		MainActivity main = host.start(WallPadHost.launchIntent());
		// An id of -1 with no extras must close the popup rather than leave it blank.
		main.startPopup(-1, null);
		host.pump(300);
		assertNull(popup());
		// 22000, the video multi-call popup, is declared but has no screen
		main.startPopup(ID.POPUP.POPUP_MULTICALL_VIDEO, null);
		host.pump(300);
		assertNull(popup());
	}

	@Test
	public void recordQuestionDuringACallClosesAfterThreeSecondsOrTakesTheRecordingOnOk() throws Exception {
		MainActivity main = lobbyRings();
		Intent extras = new Intent();
		// The extras describe the other call that wants the line: a recording on the front camera
		// while the lobby rings.
		extras.putExtra("MultiCallType", CALLTYPE.FRONT.toString());
		extras.putExtra("MultiCallStatus", CALLSTATUS.RECORDING.toString());
		main.startPopup(ID.POPUP.POPUP_MULTICALL_RECORD, extras);
		host.pump(200);
		assertEquals("현관에서 거동수상자가 감지되었습니다.", text(popup(), 25300));
		// The 3300 ms pump goes past the question's three-second timeout; the lobby keeps ringing
		// because no answer was given.
		host.pump(3300);
		assertNull(popup());
		assertEquals(CALLSTATUS.CALLED, lobbyStatus());

		main.startPopup(ID.POPUP.POPUP_MULTICALL_RECORD, extras);
		host.pump(200);
		// OK: the lobby call ends for the recording
		tap(popup().findViewById(25200));
		assertTrue(acknowledgeRefusal(lobby) >= 400);
		assertNull(popup());
		assertEquals(CALLOWNER.WALLPAD, MainActivity.mCallController.mCallInfo.getMultiCallOwner());
		assertEquals(CALLSTATUS.IDLE, lobbyStatus());
	}

	private static Object cameraValue(String name) throws Exception {
		// nSensitivity and nPeriod are static fields of SmartKeyRfDoorAPI. They are read by
		// reflection to check the values the popup passed to the camera.
		Field f = SmartKeyRfDoorAPI.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	@Test
	public void smartCameraSettingsFromThePictureScreenWriteTheStatusDataAndTheCamera() throws Exception {
		MainActivity main = host.start(WallPadHost.launchIntent());
		// Seeds the stored values the popup starts from, so the taps below give known results.
		WallpadStatusData status = new WallpadStatusData(main);
		status.SetStrangerTakePicOnOff(true);
		status.SetSmartDoorSensorSensitivity(5);
		status.SetSmartDoorSensorPeriod(15);
		status.SetSmartDoorCamBrightness(5);
		main.changeMenuNScreen(ID.MENU.MENU_INQUIRYVISITORPIC);
		host.pump(200);
		tap(main.findViewById(ID.TOP.BUTTON.SETTING));
		host.pump(200);
		assertEquals(ID.POPUP.POPUP_SMARTIOT_SETTING, popupId());
		PopupActivity p = popup();
		// 26302 shows the starting sensitivity, 5.
		assertEquals("5", text(p, 26302));
		tap(p.findViewById(26203));	// sensitivity down: 4
		tap(p.findViewById(26206));	// period up: 20
		tap(p.findViewById(26208));	// brightness up: 6
		// OK saves to both the status data and the camera. Each tap moved its value one step; the
		// period step is 5 (15 to 20).
		tap(p.findViewById(26201));	// OK
		host.pump(200);
		assertTrue(p.isDestroyed());
		assertEquals(4, status.GetSmartDoorCamSensorSensitivity());
		assertEquals(20, status.GetSmartDoorCamSensorPeriod());
		assertEquals(6, status.GetSmartDoorCamBrightness());
		assertEquals((byte) 4, cameraValue("nSensitivity"));
		assertEquals((byte) 20, cameraValue("nPeriod"));

		// with picture-taking off nothing more is saved (OK refuses); a touch outside closes
		tap(main.findViewById(ID.TOP.BUTTON.SETTING));
		host.pump(200);
		p = popup();
		// 26210 switches picture-taking off in the status data at once, before OK.
		tap(p.findViewById(26210));
		assertFalse(status.GetStrangerTakePicOnOff());
		tap(p.findViewById(26204));
		// With picture-taking off, OK leaves the popup open and the change from 26204 unsaved.
		tap(p.findViewById(26201));
		host.pump(200);
		assertEquals(p, popup());
		assertEquals(4, status.GetSmartDoorCamSensorSensitivity());
		// Only the touch outside closes the popup.
		touchOutside(p);
		host.pump(200);
		assertNull(popup());
	}
}
