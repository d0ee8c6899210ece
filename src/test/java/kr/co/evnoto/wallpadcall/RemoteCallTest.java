package kr.co.evnoto.wallpadcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.artncore.WallPadDataMgr.WallPadRemoteCallUserData;
import com.artncore.WallPadDataMgr.WallPadRemoteCallUserData.RemoteCallUserClass;
import com.artncore.WallPadDataMgr.WallpadStatusData;
import com.zenbetra.visitorcall.VisitorCallLib;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.evnoto.callengine.engine.CallManager.CALLOWNER;
import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.callengine.remotecall.RemoteCallManager;
import kr.co.evnoto.callengine.sip.SIPStun;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.ID;

/**
 * The remote visitor call: the relay service the app starts, the resident's mobile app reaching
 * the wall pad through it, and the wall pad's calls forwarded to the mobile. The library's events
 * are delivered here as the relay library would (VisitorCallLib's EVENT_ methods).
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteCallTest {
	private static final String PHONE = "01012345678";
	private final WallPadHost host = new WallPadHost();
	private final VisitorCallLib lib = VisitorCallLib.getInstance();
	private LoopbackPeer lobby;

	@After
	public void stop() {
		if (lobby != null) lobby.close();
		host.stop();
		System.clearProperty("wallpad.settings");
	}

	private static RemoteCallUserClass user() {
		for (RemoteCallUserClass u : new WallPadRemoteCallUserData(null).GetRemoteCallUserData())
			if (PHONE.equals(u.PhoneKey)) return u;
		return null;
	}

	private void remoteCallBroadcast(int kind, String key, String value) {
		Intent intent = new Intent(Declare.BR.VISITOR_REMOTE_CALL).putExtra("KIND", kind);
		if (key != null) intent.putExtra(key, value);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		host.pump(300);
	}

	/** The app with remote calls on, its relay service registered and the mobile's user known. */
	private MainActivity startWithUser(String rights) throws Exception {
		NoticePopupsTest.useSettings("setting.방문객원격통화=방문객원격통화(사용함)_IP(127.2.110.110:8000)");
		MainActivity main = host.start(WallPadHost.launchIntent());
		Application app = RuntimeEnvironment.getApplication();
		assertNotNull(host.service(RemoteCallManager.class));
		assertFalse(new WallpadStatusData(app).GetRemoteCallRegistration());
		host.pump(2500);
		assertTrue(new WallpadStatusData(app).GetRemoteCallRegistration());

		// the resident registers the phone: its key goes to the relay, which reports the new user
		remoteCallBroadcast(1902, "USER_AUTH_KEY", "482913");
		lib.EVENT_OtherEvent(0, 0, PHONE, PHONE.length());
		lib.EVENT_RegisteredUserList(0, "<users><user><phone_number>" + PHONE + "</phone_number><name>mom</name>"
				+ "<auth><monitor>1</monitor><open_lobby>1</open_lobby></auth></user></users>");
		host.pump(300);
		Intent result = shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "REMOTECALL_USER_REGISTER_RESULT".equals(i.getAction())).reduce((a, b) -> b).orElse(null);
		assertEquals(1, result.getIntExtra("REMOTECALL_USER_CNT", -1));
		assertEquals("mom", user().Name);
		// monitor / lobby open / door open / home view
		remoteCallBroadcast(1905, "NOTIBR_REMOTECALL_USER_CHANGE_AUTHORITY_INFO", PHONE + "/" + rights);
		return main;
	}

	@Test
	public void usersRightsDecideTheMobilesRequests() throws Exception {
		startWithUser("0/1/0/0");
		RemoteCallUserClass u = user();
		assertEquals("0", u.MonitorAuth);
		assertEquals("1", u.LobbyOpenAuth);
		assertEquals("0", u.DoorOpenAuth);

		// while the call app runs, any monitor request is refused
		assertTrue(SIPStun.bWallPadCallLive);
		assertEquals(-3, lib.EVENT_RequestMonitor(3, "door", "mom"));
		Thread sender = MainActivity.mDataSender;
		host.mainActivity().finish();
		host.pump(6000);
		assertFalse(SIPStun.bWallPadCallLive);
		// the app's media sender ends with it
		assertFalse(sender.isAlive());
		// without the right, and for a caller the wall pad does not know
		assertEquals(-2, lib.EVENT_RequestMonitor(4, "door", "mom"));
		assertEquals(-2, lib.EVENT_UnlockDoor(4, "door", "mom"));
		assertEquals(-1, lib.EVENT_UnlockDoor(4, "door", "dad"));
		// a refusal holds no session: once the right is given, the next request is taken
		remoteCallBroadcast(1905, "NOTIBR_REMOTECALL_USER_CHANGE_AUTHORITY_INFO", PHONE + "/1/1/0/0");
		assertEquals(0, lib.EVENT_RequestMonitor(5, "door", "mom"));
	}

	/** The app is closed; the relay service stays and the mobile (handle 7) asks to see the door. */
	private void mobileAsksToSeeTheDoorWithTheAppClosed() throws Exception {
		startWithUser("1/0/1/0");
		host.mainActivity().finish();
		host.pump(6000);
		assertEquals(0, lib.EVENT_RequestMonitor(7, "door", "mom"));
		host.pump(1500);
	}

	@Test
	public void mobileWatchesTheDoorTalksAndOpensIt() throws Exception {
		mobileAsksToSeeTheDoorWithTheAppClosed();
		assertEquals(11000, host.screen());
		assertEquals(CALLOWNER.MOBILE, MainActivity.mCallController.mCallInfo.getCallOwner());
		CALLSTATUS watched = MainActivity.mCallController.mCallInfo.getFRONT();
		assertTrue(watched != CALLSTATUS.IDLE);
		assertEquals(7, lib.ndkHandle);

		// a second phone is refused: the watched door stays with the first
		assertEquals(-3, lib.EVENT_RequestMonitor(8, "door", "mom"));
		host.pump(500);
		assertEquals(watched, MainActivity.mCallController.mCallInfo.getFRONT());
		assertEquals(7, lib.ndkHandle);

		// the mobile talks to the door, its voice goes to the door, then it opens the door
		assertEquals(0, lib.EVENT_StartCalling(7, "mom"));
		host.pump(500);
		assertEquals(CALLSTATUS.TALKING, MainActivity.mCallController.mCallInfo.getFRONT());
		assertEquals(CALLOWNER.MOBILE, MainActivity.mCallController.mCallInfo.getCallOwner());
		assertTrue(RemoteCallManager.bMobileTalk);
		assertEquals(ID.POPUP.POPUP_NOTICE_REMOTECALL, NoticePopupsTest.popupId());
		lib.EVENT_AudioData(7, new byte[320], 320);
		assertEquals(0, lib.EVENT_UnlockDoor(7, "door", "mom"));
		host.pump(3500);
		assertEquals(CALLSTATUS.IDLE, MainActivity.mCallController.mCallInfo.getFRONT());
		assertFalse(RemoteCallManager.bMobileTalk);

		lib.EVENT_ClosedSession(7, 0);
		host.pump(300);
		assertEquals(-1, lib.ndkHandle);
	}

	@Test
	public void mobilesCloseOfItsTalkFinishesTheAppSoItsNextRequestIsAccepted() throws Exception {
		mobileAsksToSeeTheDoorWithTheAppClosed();
		assertEquals(0, lib.EVENT_StartCalling(7, "mom"));
		host.pump(500);
		assertEquals(CALLSTATUS.TALKING, MainActivity.mCallController.mCallInfo.getFRONT());

		lib.EVENT_ClosedSession(7, 0);
		host.pump(500);
		assertTrue(host.mainActivity().isDestroyed());
		host.pump(6000);
		assertEquals(0, lib.EVENT_RequestMonitor(9, "door", "mom"));
	}

	@Test
	public void doorRingThatStartsTheAppGoesToTheMobile() throws Exception {
		NoticePopupsTest.useSettings("setting.방문객원격통화=방문객원격통화(사용함)_IP(127.2.110.110:8000)");
		lib.ndkHandle = -1;
		host.start(WallPadHost.launchIntent("CALLEVENTTYPE=RECEIVE_CALL", "CALLTYPE=FRONT"));
		assertEquals(CALLSTATUS.CALLED, MainActivity.mCallController.mCallInfo.getFRONT());
		assertEquals(0, lib.ndkHandle);
		assertEquals(0, lib.EVENT_StartCalling(0, "mom"));
		host.pump(500);
		assertEquals(CALLSTATUS.TALKING, MainActivity.mCallController.mCallInfo.getFRONT());
		assertEquals(CALLOWNER.MOBILE, MainActivity.mCallController.mCallInfo.getCallOwner());
	}

	@Test
	public void lobbyRingGoesToTheMobileWhichAnswersAndOpensTheLobby() throws Exception {
		startWithUser("0/1/0/0");
		lobby = NoticePopupsTest.lobby(host);
		lobby.invite();
		assertEquals(CALLSTATUS.CALLED, MainActivity.mCallController.mCallInfo.getLOBBY());
		// the ring opened the link to the mobile
		assertEquals(0, lib.ndkHandle);

		assertEquals(0, lib.EVENT_StartCalling(0, "mom"));
		assertEquals(200, lobby.awaitAnswer());
		assertEquals(CALLSTATUS.TALKING, MainActivity.mCallController.mCallInfo.getLOBBY());
		assertEquals(ID.POPUP.POPUP_NOTICE_REMOTECALL, NoticePopupsTest.popupId());

		assertEquals(0, lib.EVENT_UnlockDoor(0, "lobby", "mom"));
		host.pump(1000);
		assertTrue(lobby.imapRequests.stream().anyMatch(r -> r.contains("lobby_open")));

		// the mobile hangs up: the lobby call ends, and with it the app
		lib.EVENT_ClosedSession(0, 0);
		assertTrue(lobby.answerBye());
		host.pump(500);
		assertTrue(host.mainActivity().isDestroyed());
		assertEquals(-1, lib.ndkHandle);
	}
}
