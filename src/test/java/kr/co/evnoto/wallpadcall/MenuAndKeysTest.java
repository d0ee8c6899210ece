package kr.co.evnoto.wallpadcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.callengine.pstn.PSTNController;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.ID;

/** The side menu, the top bar's Home and Back, and the hardware keys. */
@RunWith(RobolectricTestRunner.class)
public class MenuAndKeysTest {
	private final WallPadHost host = new WallPadHost();
	private LoopbackPeer lobby;

	@After
	public void stop() {
		if (lobby != null) lobby.close();
		host.stop();
	}

	/** The touch area of the menu's row (group rows and the open group's entries, in order). */
	private static View menuRow(MainActivity main, int nRow) {
		ExpandableListView list = main.findViewById(ID.MENU.VIEW.LISTVIEW);
		return list.getChildAt(nRow).findViewById(R.id.ChildBG);
	}

	@Test
	public void menuSwitchesScreensDisabledEntriesRefuseHomeEndsTheCallAndBackLeavesTheViewer() throws Exception {
		MainActivity main = host.start(WallPadHost.launchIntent());
		host.pump(500);
		assertEquals(ID.SCREEN.SCREEN_TALKGUARD, host.screen());
		NoticePopupsTest.tap(main.findViewById(ID.TOP.BUTTON.MENU));
		host.pump(200);
		// rows: calls, front, lobby, guard, residence, phone, histories
		ImageView lobbyRow = (ImageView) menuRow(main, 2);
		assertNull(lobbyRow.getDrawable());
		NoticePopupsTest.tap(lobbyRow);
		host.pump(200);
		assertEquals(ID.SCREEN.SCREEN_TALKGUARD, host.screen());
		NoticePopupsTest.tap(menuRow(main, 4));
		host.pump(200);
		assertEquals(ID.SCREEN.SCREEN_TALKRESIDENCE, host.screen());

		// Back leaves the picture viewer for the pictures
		main.ChangeScreen(ID.SCREEN.SCREEN_VISITORPICTUREVIEWER);
		host.pump(200);
		View back = main.findViewById(ID.TOP.BUTTON.BACK);
		assertEquals(View.VISIBLE, back.getVisibility());
		NoticePopupsTest.tap(back);
		host.pump(200);
		assertEquals(ID.SCREEN.SCREEN_INQUIRYVISITORPICTUREHISTORY, host.screen());

		// Home during a call ends it and closes the app
		lobby = NoticePopupsTest.lobby(host);
		lobby.invite();
		assertEquals(CALLSTATUS.CALLED, MainActivity.mCallController.mCallInfo.getLOBBY());
		// (the call's buttons and Home wait 2 s after the ring)
		host.pump(2000);
		NoticePopupsTest.tap(main.findViewById(ID.TOP.BUTTON.HOME));
		assertTrue(main.isFinishing());
		assertTrue(NoticePopupsTest.acknowledgeRefusal(lobby) >= 400);
	}

	private static void key(android.app.Activity a, int nCode) {
		a.onKeyDown(nCode, new KeyEvent(KeyEvent.ACTION_DOWN, nCode));
	}

	/** The PSTN ring key as the board reports it. */
	private static void ringKey(MainActivity main) {
		Intent intent = new Intent(Declare.BR.EVENT_DEVICE_CONTROL);
		intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, 220));
		main.sendBroadcast(intent);
	}

	/** Rings the PSTN controller counts down (one a second) until the ring is taken as over. */
	private static int ringsLeft() throws Exception {
		Field f = PSTNController.class.getDeclaredField("nRingCnt");
		f.setAccessible(true);
		return f.getInt(MainActivity.mPSTNController);
	}

	@Test
	public void callScreenKeysVideoDoorAndTalkAndThePhoneRingKeyOverAPopupAndAHelpOverlay() throws Exception {
		MainActivity main = host.start(WallPadHost.launchIntent());
		host.pump(500);
		lobby = NoticePopupsTest.lobby(host);
		lobby.invite();
		assertEquals(ID.SCREEN.SCREEN_TALKLOBBY, host.screen());

		// video: the lobby's video shows through
		key(main, 231);
		assertNull(((ImageView) main.findViewById(12102)).getDrawable());

		// door: one lobby_open request to the lobby; the key waits while it is pending
		key(main, 223);
		key(main, 267);
		host.pump(500);
		assertEquals(1, lobby.imapRequests.size());
		assertTrue(lobby.imapRequests.get(0), lobby.imapRequests.get(0).contains("name=\"lobby_open\""));

		// talk: answers the ringing call, then hangs it up
		key(main, 222);
		assertEquals(200, lobby.awaitAnswer());
		assertEquals(CALLSTATUS.TALKING, MainActivity.mCallController.mCallInfo.getLOBBY());
		key(main, 266);
		host.pump(1000);
		assertEquals(CALLSTATUS.IDLE, MainActivity.mCallController.mCallInfo.getLOBBY());

		// the phone's ring key (BroadcastsTest: from the call app's window) from the windows over
		// it, the call app's window paused under them: a popup's rings the line ...
		main.onPause();
		main.StartPopup(ID.POPUP.POPUP_NOTICE_TAKEPICTURE);
		host.pump(200);
		ringKey(main);
		host.pump(300);
		assertEquals(CALLSTATUS.CALLED, MainActivity.mCallController.mCallInfo.getPSTN());
		assertEquals(ID.SCREEN.SCREEN_TALKPSTN, host.screen());
		// ... and a help overlay's keeps it ringing
		main.finishPopUp(ID.POPUP.POPUP_ALL);
		main.StartManual(ID.MANUAL.MANUAL_TALKPSTN);
		host.pump(1200);
		assertTrue(ringsLeft() < 10);
		ringKey(main);
		host.pump(100);
		assertEquals(10, ringsLeft());
		main.onResume();
	}
}
