/*
 * Drives the front-door call through a WallPadHost in two ways, a launch with the bell's call
 * extras and the menu's front entry, and reads the call's state from MainActivity's static call
 * controller and sound after each tap.
 */
package kr.co.evnoto.wallpadcall.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.artncore.wallpadapi.DLockAPI;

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
import kr.co.evnoto.wallpadcall.declare.ID;

/** The main wall pad's front-door call: the door camera's bell, talk, the door lock, the end. */
@RunWith(RobolectricTestRunner.class)
public class TalkFrontTest {
	private final WallPadHost host = new WallPadHost();

	@After
	public void stop() {
		host.stop();
	}

	private static CALLSTATUS front() {
		return MainActivity.mCallController.mCallInfo.getFRONT();
	}

	/** A finger on the screen's button and off again. */
	private void tap(int nId) {
		// The press and release share down time t, the release 50 ms later; the 100 ms pump lets
		// the button's posted work and any screen change run before the assertions.
		View v = host.mainActivity().findViewById(nId);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2, 2, 0));
		host.pump(100);
	}

	@Test
	public void bellRingsTheFrontScreenWhoseTalkDoorAndEndReachTheLockAndTheCallHistory() {
		// the platform starts the app for the door camera's bell
		host.start(WallPadHost.launchIntent("CALLEVENTTYPE=RECEIVE_CALL", "CALLTYPE=FRONT"));
		// Half a second lets the launch extras be handled, so the front screen is up and ringing.
		host.pump(500);
		assertEquals(ID.SCREEN.SCREEN_TALKFRONT, host.screen());
		assertEquals(CALLSTATUS.CALLED, front());
		assertTrue(MainActivity.mSound.isPlayRepeating());

		// Talk on a ringing call answers it: the status goes from CALLED to TALKING and the talk
		// path becomes FRONT.
		tap(ID.SCREEN.TALKFRONT.ELEMENT.BUTTON.TALK);
		assertEquals(CALLSTATUS.TALKING, front());
		assertEquals(CALLOWNER.WALLPAD, MainActivity.mCallController.mCallInfo.getCallOwner());
		assertEquals(CALLPATH.FRONT, MainActivity.mCallController.getTalkPath());

		DLockAPI lock = host.mainActivity().mWallPadAPI.Get_DLockController();
		// Refresh runs before DoorStatus is read, which is 0 before the door-open tap and 1 after
		// it.
		lock.Refresh(false);
		assertEquals(0, lock.data.DoorStatus);
		tap(ID.SCREEN.TALKFRONT.ELEMENT.BUTTON.DOOROPEN);
		assertEquals(1, lock.data.DoorStatus);

		// the history database outlives the app: its newest row is this call's
		int nRows = MainActivity.mCallHistoryManager.getCallHistory().getCnt();
		// nRows was counted before the end, so the row the end adds is read at index nRows.
		tap(ID.SCREEN.TALKFRONT.ELEMENT.BUTTON.END);
		assertEquals(CALLSTATUS.IDLE, front());
		// 6 is the full idle count, the figure the host's run reports out of six.
		assertEquals(6, MainActivity.mCallController.mCallInfo.getIDLECnt());
		assertEquals(CALLPATH.NORMAL, MainActivity.mCallController.getTalkPath());
		DataClasses.CallHistoryInfoTable history = MainActivity.mCallHistoryManager.getCallHistory();
		assertEquals(nRows + 1, history.getCnt());
		assertEquals("Front:NONE", history.getCallHistoryInfo(nRows).getName());
		assertEquals("IN_TALK_DOOR", history.getCallHistoryInfo(nRows).getCallResult());
	}

	@Test
	public void menuFrontEntryShowsTheIdleFrontScreenWhoseTalkLooksAtTheDoor() {
		MainActivity main = host.start(WallPadHost.launchIntent());
		host.pump(500);
		Intent menuEvent = new Intent("MENU_EVENT").setPackage(main.getPackageName());
		menuEvent.putExtra("groupPosition", 0);
		menuEvent.putExtra("childPosition", 0);
		main.sendBroadcast(menuEvent);
		host.pump(0);
		assertEquals(ID.SCREEN.SCREEN_TALKFRONT, host.screen());
		assertEquals(CALLSTATUS.IDLE, front());

		// With no ring to answer, talk only starts a call (CALLING) and no ring tone repeats;
		// ending it returns the owner to NONE.
		tap(ID.SCREEN.TALKFRONT.ELEMENT.BUTTON.TALK);
		assertEquals(CALLSTATUS.CALLING, front());
		assertEquals(CALLOWNER.WALLPAD, MainActivity.mCallController.mCallInfo.getCallOwner());
		// no ring: the door is only watched, and its end frees the wall pad
		assertTrue(!MainActivity.mSound.isPlayRepeating());
		tap(ID.SCREEN.TALKFRONT.ELEMENT.BUTTON.END);
		assertEquals(6, MainActivity.mCallController.mCallInfo.getIDLECnt());
		assertEquals(CALLOWNER.NONE, MainActivity.mCallController.mCallInfo.getCallOwner());
	}
}
