/*
 * Runs the app as a sub wall pad against a scripted serial peer. Each test starts the host with
 * SubWpdUse=true and then writes frames as the main wall pad would, or presses on-screen buttons.
 * It then compares the frames the app sends back byte for byte. In every frame the first ID is the
 * receiver and the second the sender, so fromMain and toMain mirror each other. Call state is read
 * from the static MainActivity.mCallController, and broadcasts and started activities from
 * Robolectric's shadow of the application. startSubWallPad has to run first in each test.
 */
package kr.co.evnoto.callengine.subwallpad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.artncore.commons.define;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.evnoto.callengine.engine.CallManager.CALLOWNER;
import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.callengine.engine.CallManager.CallInfo;
import kr.co.evnoto.callengine.subphone.SerialBus;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.WallPadHost;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.ID;

/**
 * This unit as the sub wall pad (settings SubWpdUse=true): the main wall pad on the other end of
 * the bus shows and drives its call screens, their buttons send the requests to it.
 */
@RunWith(RobolectricTestRunner.class)
public class SubWallPadControllerTest {
	/**
	 * Destinations seen in the app's frames: door opening and call requests go to MAIN alone,
	 * while the start and end of a call are announced to ALL.
	 */
	private static final byte MAIN = SubWallPadCmds.ID_WALLPAD, ALL = SubWallPadCmds.ID_ALL;
	private final WallPadHost host = new WallPadHost();
	/**
	 * Created in startSubWallPad; still null if a test fails before that point, hence the check in
	 * stop.
	 */
	private SerialBus bus;

	@After
	public void stop() throws Exception {
		// Stops the host before closing the bus.
		host.stop();
		if (bus != null) bus.close();
	}

	private void startSubWallPad() throws Exception {
		// The setting is applied before the bus and host are created, so the app starts in its sub
		// wall pad mode, on the guard sub screen.
		SerialBus.settings("SubWpdUse=true");
		bus = new SerialBus(host);
		host.start(WallPadHost.launchIntent());
		// A second of pumping lets start-up run, including the time sync request that the last
		// test reads back from the bus.
		host.pump(1000);
	}

	private static CallInfo info() {
		// The running app's static call state, so each read reflects whatever the last pumped
		// frame or press changed.
		return MainActivity.mCallController.mCallInfo;
	}

	/** A frame of the main wall pad to this sub wall pad. */
	private static byte[] fromMain(byte cmd, int d0, int d1, int d2, int d3) {
		// Addressed to this unit from MAIN; d0 to d3 are the four data bytes.
		return SerialBus.frame(SubWallPadCmds.ID_SUBWALLPAD, MAIN, cmd, d0, d1, d2, d3);
	}

	/** A frame of this sub wall pad. */
	private static byte[] toMain(byte did, byte cmd, int d0, int d1, int d2, int d3) {
		// The sender is always this unit; did is MAIN or ALL, as the app puts in its own frames.
		return SerialBus.frame(did, SubWallPadCmds.ID_SUBWALLPAD, cmd, d0, d1, d2, d3);
	}

	/** A finger on a button of the current screen. */
	private void press(int id) {
		View v = host.mainActivity().findViewById(id);
		// Fails with the id in the message when the current screen has no such view, for example
		// when the screen did not change as expected.
		assertNotNull("button " + id, v);
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at (1,1) make a tap; the 300 ms pump lets the click handler
		// run and its frame reach the bus before the caller reads it.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		host.pump(300);
	}

	private static boolean broadcast(String action, int kind, String extra, String value) {
		// Scans every broadcast since the test began. A kind of -1 also matches intents that have
		// no KIND extra, since getIntExtra then returns its default. A null extra skips the string
		// comparison.
		for (Intent i : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (action.equals(i.getAction()) && i.getIntExtra("KIND", -1) == kind && (extra == null || value.equals(i.getStringExtra(extra))))
				return true;
		return false;
	}

	private static long finishes() {
		// Tests compare this count before and after a step instead of expecting a fixed total.
		return shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> Declare.BR.APP_FINISH.equals(i.getAction())).count();
	}

	@Test
	public void frontCallOfTheMainWallPadIsAnsweredDoorOpenedAndEnded() throws Exception {
		startSubWallPad();
		// A front call announced by the main wall pad switches to the front sub screen and marks
		// FRONT as CALLED.
		bus.write(fromMain(SubWallPadCmds.CMD_NOTIFY_NEW_CALL, SubWallPadCmds.CALLTYPE_FRONT, 0, 0, 0));
		assertEquals(ID.SCREEN.SCREEN_TALKFRONT_SUBWALLPAD, host.screen());
		assertEquals(CALLSTATUS.CALLED, info().getFRONT());

		press(30200);
		// Answering announces the start to ALL, and the call becomes this unit's (owner
		// SUB_WALLPAD).
		assertArrayEquals(toMain(ALL, SubWallPadCmds.CMD_NOTIFY_START_CALL, SubWallPadCmds.CALLTYPE_FRONT, 0, 0, 0), bus.next(SubWallPadCmds.CMD_NOTIFY_START_CALL, 1000));
		assertEquals(CALLSTATUS.TALKING, info().getFRONT());
		assertEquals(CALLOWNER.SUB_WALLPAD, info().getCallOwner());

		host.pump(1000);
		press(30202);
		// The door request goes to MAIN only and carries the current call's type.
		assertArrayEquals(toMain(MAIN, SubWallPadCmds.CMD_REQUEST_DOOR_OPEN, SubWallPadCmds.CALLTYPE_FRONT, 0, 0, 0), bus.next(SubWallPadCmds.CMD_REQUEST_DOOR_OPEN, 1000));

		press(30201);
		// Hanging up here announces the end to ALL and sets FRONT to IDLE, with no reply from the
		// main wall pad.
		assertArrayEquals(toMain(ALL, SubWallPadCmds.CMD_NOTIFY_END_CALL, SubWallPadCmds.CALLTYPE_FRONT, 0, 0, 0), bus.next(SubWallPadCmds.CMD_NOTIFY_END_CALL, 1000));
		assertEquals(CALLSTATUS.IDLE, info().getFRONT());
	}

	@Test
	public void lobbyCallIsAnsweredAndItsDoorOpenedUntilTheMainWallPadEndsIt() throws Exception {
		startSubWallPad();
		bus.write(fromMain(SubWallPadCmds.CMD_NOTIFY_NEW_CALL, SubWallPadCmds.CALLTYPE_LOBBY, 0, 0, 0));
		assertEquals(ID.SCREEN.SCREEN_TALKLOBBY_SUBWALLPAD, host.screen());
		assertEquals(CALLSTATUS.CALLED, info().getLOBBY());

		// The lobby screen's buttons are found by resource id, unlike the numeric ids of the
		// front, guard and residence screens.
		press(R.id.TALKLOBBY_20);
		assertArrayEquals(toMain(ALL, SubWallPadCmds.CMD_NOTIFY_START_CALL, SubWallPadCmds.CALLTYPE_LOBBY, 0, 0, 0), bus.next(SubWallPadCmds.CMD_NOTIFY_START_CALL, 1000));
		assertEquals(CALLSTATUS.TALKING, info().getLOBBY());

		host.pump(1000);
		press(R.id.TALKLOBBY_22);
		assertArrayEquals(toMain(MAIN, SubWallPadCmds.CMD_REQUEST_DOOR_OPEN, SubWallPadCmds.CALLTYPE_LOBBY, 0, 0, 0), bus.next(SubWallPadCmds.CMD_REQUEST_DOOR_OPEN, 1000));

		// the lobby hangs up on the main wall pad
		bus.write(fromMain(SubWallPadCmds.CMD_NOTIFY_END_CALL, SubWallPadCmds.CALLTYPE_LOBBY, 0, 0, 0));
		// An end frame alone returns LOBBY to IDLE; nothing is pressed.
		assertEquals(CALLSTATUS.IDLE, info().getLOBBY());
	}

	@Test
	public void guardCallGoesThroughTheMainWallPadRingsBackTalksAndEnds() throws Exception {
		startSubWallPad();
		// With no call going on, the sub wall pad starts on the guard screen, so its talk button
		// is there at once.
		assertEquals(ID.SCREEN.SCREEN_TALKGUARD_SUBWALLPAD, host.screen());

		press(32200);
		// The guard request goes to MAIN only, with 0x10 in its third data byte; the main wall
		// pad's acknowledgement carries the same byte back.
		assertArrayEquals(toMain(MAIN, SubWallPadCmds.CMD_NOTIFY_NEW_CALL, SubWallPadCmds.CALLTYPE_GUARD, 0, 0x10, 0), bus.next(SubWallPadCmds.CMD_NOTIFY_NEW_CALL, 1000));
		// the main wall pad calls the guard station for it: ring-back, then the guard answers
		bus.write(fromMain(SubWallPadCmds.CMD_ACK_NOTIFY_NEW_CALL, SubWallPadCmds.CALLTYPE_GUARD, SubWallPadCmds.GUARDTYPE_MAIN, 0x10, 0));
		// The acknowledgement moves GUARD to CALLING, and the start frame then moves it to
		// TALKING.
		assertEquals(CALLSTATUS.CALLING, info().getGUARD());
		bus.write(fromMain(SubWallPadCmds.CMD_NOTIFY_START_CALL, SubWallPadCmds.CALLTYPE_GUARD, 0, 0, 0));
		assertEquals(CALLSTATUS.TALKING, info().getGUARD());

		press(32201);
		assertArrayEquals(toMain(ALL, SubWallPadCmds.CMD_NOTIFY_END_CALL, SubWallPadCmds.CALLTYPE_GUARD, 0, 0, 0), bus.next(SubWallPadCmds.CMD_NOTIFY_END_CALL, 1000));
		assertEquals(CALLSTATUS.IDLE, info().getGUARD());

		// a second request, which the main wall pad leaves unanswered, times out: the call app is finished
		long nFinish = finishes();
		// Back to the guard screen, so its talk button can be pressed again after the ended call.
		host.mainActivity().changeMenuNScreen(ID.MENU.MENU_TALKGUARD);
		host.pump(300);
		press(32200);
		assertNotNull(bus.next(SubWallPadCmds.CMD_NOTIFY_NEW_CALL, 1000));
		// 6.5 s without any acknowledgement is past the request's timeout; the matching test in
		// BroadcastsTest finds the app still open at 5 s.
		host.pump(6500);
		assertEquals(nFinish + 1, finishes());
	}

	@Test
	public void neighbourDialledOnTheKeypadIsCalledThroughTheMainWallPad() throws Exception {
		startSubWallPad();
		host.mainActivity().changeMenuNScreen(ID.MENU.MENU_TALKRESIDENCE);
		host.pump(300);
		assertEquals(ID.SCREEN.SCREEN_TALKRESIDENCE_SUBWALLPAD, host.screen());

		// dong 101, ho 1002 (keys 33204.. are 1.., 33214 is 0, 33213 the dong key, 33215 the ho key)
		int[] keys = { 33204, 33214, 33204, 33213, 33204, 33214, 33214, 33205, 33215 };
		// The request packs two decimal digits per byte, high digit in the high nibble: dong 0101
		// gives 0x01 0x01 and ho 1002 gives 0x10 0x02.
		byte[] request = toMain(MAIN, SubWallPadCmds.CMD_REQUEST_NEIGHBOR_CALL, 0x01, 0x01, 0x10, 0x02);
		for (int key : keys) press(key);
		press(33200);
		// The request frame is read only after 33200 is pressed following the keys.
		assertArrayEquals(request, bus.next(SubWallPadCmds.CMD_REQUEST_NEIGHBOR_CALL, 1000));

		// the main wall pad answers busy: after its ment the screen is ready to dial again
		bus.write(fromMain(SubWallPadCmds.CMD_BUSY, SubWallPadCmds.CALLTYPE_RESIDENCE, 0, 0, 0));
		// After 1.5 s the owner is NONE and RESI is IDLE. The same keys then give the identical
		// request, so nothing of the first number is left over.
		host.pump(1500);
		assertEquals(CALLOWNER.NONE, info().getCallOwner());
		assertEquals(CALLSTATUS.IDLE, info().getRESI());
		for (int key : keys) press(key);
		press(33200);
		assertArrayEquals(request, bus.next(SubWallPadCmds.CMD_REQUEST_NEIGHBOR_CALL, 1000));

		bus.write(fromMain(SubWallPadCmds.CMD_ACK_NOTIFY_NEW_CALL, SubWallPadCmds.CALLTYPE_RESIDENCE, 0, 0, 0));
		// As with the guard call, the acknowledgement gives CALLING, the start gives TALKING and
		// ending here gives IDLE.
		assertEquals(CALLSTATUS.CALLING, info().getRESI());
		bus.write(fromMain(SubWallPadCmds.CMD_NOTIFY_START_CALL, SubWallPadCmds.CALLTYPE_RESIDENCE, 0, 0, 0));
		assertEquals(CALLSTATUS.TALKING, info().getRESI());
		press(33201);
		assertArrayEquals(toMain(ALL, SubWallPadCmds.CMD_NOTIFY_END_CALL, SubWallPadCmds.CALLTYPE_RESIDENCE, 0, 0, 0), bus.next(SubWallPadCmds.CMD_NOTIFY_END_CALL, 1000));
		assertEquals(CALLSTATUS.IDLE, info().getRESI());

		// a neighbour's call through the main wall pad: who calls (dong 102, ho 501), then the call, in one read
		byte[] who = fromMain(SubWallPadCmds.CMD_NOTIFY_NEW_CALL_NEIGHBOR, 0x01, 0x02, 0x05, 0x01);
		byte[] call = fromMain(SubWallPadCmds.CMD_NOTIFY_NEW_CALL, SubWallPadCmds.CALLTYPE_RESIDENCE, 0, 0, 0);
		byte[] both = java.util.Arrays.copyOf(who, who.length + call.length);
		System.arraycopy(call, 0, both, who.length, call.length);
		// Both frames arrive in a single write, so the app has to split them itself. The caller's
		// number is checked as stored after the call frame: 0x01 0x02 becomes "0102" and 0x05 0x01
		// becomes "0501".
		bus.write(both);
		assertEquals(CALLSTATUS.CALLED, info().getRESI());
		assertEquals("0102", DataClasses.RemoteIDInfo.strDong);
		assertEquals("0501", DataClasses.RemoteIDInfo.strHo);
	}

	@Test
	public void busServiceSyncsTimeRelaysHeatingAndEmergenciesAndStartsTheAppForACall() throws Exception {
		startSubWallPad();
		Application app = RuntimeEnvironment.getApplication();

		// time: asked of the main wall pad at the start; its answer (an hour apart) sets the clock
		assertArrayEquals(toMain(MAIN, SubWallPadCmds.CMD_REQUEST_TIME_SYNC_V2, 0, 0, 0, 0), bus.next(SubWallPadCmds.CMD_REQUEST_TIME_SYNC_V2, 500));
		java.util.Calendar later = java.util.Calendar.getInstance();
		later.add(java.util.Calendar.HOUR_OF_DAY, 1);
		// Year split as year/100 and year%100, Calendar's zero-based month made one-based, then
		// day, hour, minute, second and Calendar's day of week.
		byte[] time = { (byte) (later.get(java.util.Calendar.YEAR) / 100), (byte) (later.get(java.util.Calendar.YEAR) % 100),
				(byte) (later.get(java.util.Calendar.MONTH) + 1), (byte) later.get(java.util.Calendar.DATE), (byte) later.get(java.util.Calendar.HOUR_OF_DAY),
				(byte) later.get(java.util.Calendar.MINUTE), (byte) later.get(java.util.Calendar.SECOND), (byte) later.get(java.util.Calendar.DAY_OF_WEEK) };
		bus.write(variableFromMain(SubWallPadCmds.CMD_ACK_TIME_SYNC_V2, time));
		// Only the NOTIFY_ACNAME broadcast with KIND 1025 is checked, not the clock itself.
		assertTrue(broadcast(Declare.BR.NOTIFY_ACNAME, 1025, null, null));

		// heating: the wall pad's apps ask, the main wall pad controls and answers, the answer is broadcast
		app.sendBroadcast(new Intent(Declare.BR.NOTIFY_ACNAME_SUBWALLPAD).putExtra("KIND", define.NOTIFY_HEATING_CTRL)
				.putExtra(Declare.BR.HEATING_ROOM_NUM, 1).putExtra(Declare.BR.HEATING_STATUS, 1).putExtra(Declare.BR.HEATING_SET_TEMP, 22.5));
		host.pump(300);
		// Room 1 goes in the first data byte, and status 1 with the 22.5 set point is expected as
		// 0x80|0x40|22 in the second.
		assertArrayEquals(toMain(MAIN, SubWallPadCmds.CMD_REQUEST_CTRL_HEATING, 1, 0x80 | 0x40 | 22, 0, 0), bus.next(SubWallPadCmds.CMD_REQUEST_CTRL_HEATING, 1000));
		bus.write(fromMain(SubWallPadCmds.CMD_ACK_CTRL_HEATING, 0x01, 0x01, 0x80 | 22, 21));
		// The acknowledgement bytes 0x01, 0x01, 0x80|22 and 21 come back as the content
		// "1/1/1/22/21".
		assertTrue(broadcast(Declare.BR.NOTIFY_ACNAME_SUBWALLPAD, define.NOTIFY_HEATING_CTRL, Declare.BR.HEATING_CONTENT, "1/1/1/22/21"));

		// emergencies: this unit's alarm goes to the main wall pad; the main wall pad's raises the alert and the emergency app
		app.sendBroadcast(new Intent(Declare.BR.NOTIFY_ACNAME).putExtra("KIND", define.NOTIFY_ALARM_FIRED));
		host.pump(300);
		assertArrayEquals(toMain(MAIN, SubWallPadCmds.CMD_REQUEST_EMERGENCY_OCCURED, SubWallPadCmds.DATA01_EMERGENCY, 0, 0, 0),
				bus.next(SubWallPadCmds.CMD_REQUEST_EMERGENCY_OCCURED, 1000));
		// The same command coming from the main wall pad starts the emergency app. Started
		// activities are polled up to 50 times, 20 ms apart (about one second), without pumping
		// the host.
		bus.writeNow(fromMain(SubWallPadCmds.CMD_REQUEST_EMERGENCY_OCCURED, SubWallPadCmds.DATA01_EMERGENCY, 0, 0, 0));
		Intent emergency = null;
		for (int i = 0; i < 50 && emergency == null; i++, Thread.sleep(20)) emergency = shadowOf(app).peekNextStartedActivity();
		assertEquals("kr.co.evnoto.wallpademergency.MainActivity", emergency.getComponent().getClassName());
		host.pump(300);
		// Kind -1, so any WALLPAD_ALERT matches whether or not it has a KIND extra.
		assertTrue(broadcast(Declare.BR.WALLPAD_ALERT, -1, null, null));

		// a call while the app is closed starts it
		host.mainActivity().finishWallPadCall();
		host.pump(300);
		// With the app closed, a 2.5 s pump gives the bus service time to start it and show the
		// front sub screen with FRONT as CALLED.
		bus.write(fromMain(SubWallPadCmds.CMD_NOTIFY_NEW_CALL, SubWallPadCmds.CALLTYPE_FRONT, 0, 0, 0));
		host.pump(2500);
		assertEquals(ID.SCREEN.SCREEN_TALKFRONT_SUBWALLPAD, host.screen());
		assertEquals(CALLSTATUS.CALLED, info().getFRONT());
	}

	/** A frame of the main wall pad with a length byte. */
	private static byte[] variableFromMain(byte cmd, byte[] data) {
		// Built only to compute the variable-length checksum; the frame bytes themselves are laid
		// out by hand below.
		DataClasses.SubPhonePacket p = new DataClasses.SubPhonePacket();
		p.setAllData(SubWallPadCmds.ID_SUBWALLPAD, MAIN, cmd, data.length + 7, data);
		// Seven framing bytes wrap the data: STX, receiver, sender, command, length, then checksum
		// and ETX. The 8 time bytes make a 15-byte frame.
		byte[] f = new byte[data.length + 7];
		f[0] = SubWallPadCmds.STX;
		f[1] = SubWallPadCmds.ID_SUBWALLPAD;
		f[2] = MAIN;
		f[3] = cmd;
		// The length byte counts the whole frame, framing included.
		f[4] = (byte) f.length;
		System.arraycopy(data, 0, f, 5, data.length);
		f[f.length - 2] = p.getVariableChecksum();
		f[f.length - 1] = SubWallPadCmds.ETX;
		return f;
	}
}
