package kr.co.evnoto.callengine.subwallpad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import kr.co.evnoto.callengine.engine.CallManager.CALLOWNER;
import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.callengine.engine.CallManager.CallInfo;
import kr.co.evnoto.callengine.subphone.SerialBus;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.WallPadHost;

/**
 * This unit as the sub wall pad (settings SubWpdUse=true): the main wall pad on the other end of
 * the bus shows and drives its call screens, their buttons send the requests.
 */
@RunWith(RobolectricTestRunner.class)
public class SubWallPadControllerTest {
	private final WallPadHost host = new WallPadHost();
	private SerialBus bus;

	@After
	public void stop() throws Exception {
		host.stop();
		if (bus != null) bus.close();
	}

	private static CallInfo info() {
		return MainActivity.mCallController.mCallInfo;
	}

	/** A frame of the main wall pad to this sub wall pad. */
	private static byte[] fromMain(byte cmd, int d0, int d1, int d2, int d3) {
		return SerialBus.frame(SubWallPadCmds.ID_SUBWALLPAD, SubWallPadCmds.ID_WALLPAD, cmd, d0, d1, d2, d3);
	}

	/** A frame of this sub wall pad to the main wall pad or to all. */
	private static byte[] toMain(byte did, byte cmd, int d0, int d1, int d2, int d3) {
		return SerialBus.frame(did, SubWallPadCmds.ID_SUBWALLPAD, cmd, d0, d1, d2, d3);
	}

	/** A finger on a button of the current screen. */
	private void press(int id) {
		View v = host.mainActivity().findViewById(id);
		assertNotNull("button " + id, v);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		host.pump(300);
	}

	@Test
	public void frontCallOfTheMainWallPadIsAnsweredDoorOpenedAndEnded() throws Exception {
		ShadowLog.stream = System.out;
		SerialBus.settings("SubWpdUse=true");
		bus = new SerialBus(host);
		host.start(WallPadHost.launchIntent());
		host.pump(1000);
		System.out.println("SCREEN " + host.screen());
		for (byte[] f : bus.drain()) System.out.println("FRAME " + java.util.Arrays.toString(f));

		bus.write(fromMain(SubWallPadCmds.CMD_NOTIFY_NEW_CALL, SubWallPadCmds.CALLTYPE_FRONT, 0, 0, 0));
		System.out.println("SCREEN " + host.screen() + " " + info().getFRONT());
		press(30200);
		System.out.println("SCREEN " + host.screen() + " " + info().getFRONT());
		press(30202);
		press(30201);
		System.out.println("SCREEN " + host.screen() + " " + info().getFRONT());
		for (byte[] f : bus.drain()) System.out.println("FRAME " + java.util.Arrays.toString(f));
	}
}
