/*
 * Starts MainActivity under Robolectric through a WallPadHost and checks which screen each launch
 * intent selects: the plain launcher intent, a lobby ring, and a ring whose call type the app does
 * not map. The launcher case also checks the side menu's shape and drives it with a MENU_EVENT
 * broadcast.
 */
package kr.co.evnoto.wallpadcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.evnoto.callengine.sip.SIPStun;
import kr.co.evnoto.wallpadcall.declare.ID;

/** The app's start as the launcher and the services start it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Each test gets its own host, which stop() releases after the test.
	 */
	private final WallPadHost host = new WallPadHost();

	@After
	public void stop() {
		host.stop();
	}

	@Test
	public void launcherShowsTheMenuAndTheDefaultScreenAndTellsTheServicesItLives() {
		MainActivity main = host.start(WallPadHost.launchIntent());
		// The 1500 passed to pump is the settling time start-up gets before the screen and the
		// menu are read.
		host.pump(1500);
		assertEquals(ID.SCREEN.SCREEN_TALKGUARD, host.screen());
		ExpandableListView menu = main.findViewById(ID.MENU.VIEW.LISTVIEW);
		assertEquals(2, menu.getExpandableListAdapter().getGroupCount());
		// The menu has two groups, and the first holds five entries.
		assertEquals(5, menu.getExpandableListAdapter().getChildrenCount(0));
		// SIPStun starts the app for a call only while no live ACK comes
		assertTrue(SIPStun.bWallPadCallLive);

		// the menu's history entry
		Intent menuEvent = new Intent("MENU_EVENT").setPackage(main.getPackageName());
		// Group 1, child 0 is the history entry that the menu's receiver maps to the call-history
		// screen.
		menuEvent.putExtra("groupPosition", 1);
		menuEvent.putExtra("childPosition", 0);
		main.sendBroadcast(menuEvent);
		// The sent broadcast is handled only when the host is pumped, so the screen is read after
		// this call.
		host.pump(0);
		assertEquals(ID.SCREEN.SCREEN_INQUIRYCALLHISTORY, host.screen());
	}

	@Test
	public void lobbyRingLaunchShowsTheLobbyScreen() {
		host.start(WallPadHost.launchIntent("CALLEVENTTYPE=RECEIVE_CALL", "CALLTYPE=LOBBY"));
		assertEquals(ID.SCREEN.SCREEN_TALKLOBBY, host.screen());
	}

	@Test
	public void launchWithAnUnknownCallTypeKeepsTheDefaultScreen() {
		// DOORBELL names no screen for a ring, so the default guard screen stays.
		host.start(WallPadHost.launchIntent("CALLEVENTTYPE=RECEIVE_CALL", "CALLTYPE=DOORBELL"));
		assertEquals(ID.SCREEN.SCREEN_TALKGUARD, host.screen());
	}
}
