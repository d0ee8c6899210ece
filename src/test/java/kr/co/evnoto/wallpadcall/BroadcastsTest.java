package kr.co.evnoto.wallpadcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import bssoft.stack.sip.CMCore;
import bssoft.stack.sip.SIPCall;
import bssoft.stack.sip.SIPRequestLine;
import bssoft.stack.sip.SIPStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.evnoto.callengine.engine.AudioRecordController;
import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.callengine.sip.SIPController;
import kr.co.evnoto.callengine.sip.SIPStun;
import kr.co.evnoto.callengine.subphone.SubPhoneCmds;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.ID;

/** The broadcasts the app answers for the wall pad's other programs, and those it sends them. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastsTest {
	private static final String LOBBY_ID = "00001234_Lobby_0101_0001_01";
	private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
	private final WallPadHost host = new WallPadHost();
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void stop() {
		host.stop();
		System.clearProperty("wallpad.settings");
	}

	private boolean waitFor(BooleanSupplier condition, long ms) {
		long end = SystemClock.uptimeMillis() + ms;
		while (!condition.getAsBoolean() && SystemClock.uptimeMillis() < end) host.pump(50);
		return condition.getAsBoolean();
	}

	/** The actions broadcast since the n-th broadcast. */
	private List<String> sentSince(int n) {
		List<String> actions = new ArrayList<>();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (int i = n; i < sent.size(); i++) actions.add(sent.get(i).getAction());
		return actions;
	}

	/** The lobby calls the wall pad directly; the first response from 180 on (ringing or a refusal). */
	private int lobbyCalls() throws Exception {
		try (DatagramSocket socket = new DatagramSocket(0, LOOPBACK)) {
			socket.setSoTimeout(100);
			CMCore core = new CMCore();
			core.action_1(new byte[] { 127, 0, 0, 1 }, "127.0.0.1".getBytes(), socket.getLocalPort(), "", 5060, "",
					LOBBY_ID.getBytes(), new byte[0], new byte[0], new byte[0]);
			SIPCall call = new SIPCall();
			call.remoteIp = "127.0.0.1";
			call.remotePort = SIPStack.SIP_SIGNAL_PORT;
			assertTrue(core.makeDirectcallMake(call, SIPStack.stackkey.strId));
			byte[] b = call.message.getBytes();
			socket.send(new DatagramPacket(b, b.length, LOOPBACK, SIPStack.SIP_SIGNAL_PORT));
			for (int i = 0; i < 50; i++) {
				DatagramPacket p = new DatagramPacket(new byte[8192], 8192);
				try {
					socket.receive(p);
				} catch (SocketTimeoutException e) {
					host.pump(100);
					continue;
				}
				SIPRequestLine line = new SIPRequestLine(new String(p.getData(), 0, p.getLength()));
				if (line.flag && line.code >= 180) return line.code;
			}
			return 0;
		}
	}

	/** The kitchen TV's guard call on the sub-device bus (/dev/ttyS2, played over loopback; set before the app starts). */
	private static class KitchenTV {
		final ServerSocket server = new ServerSocket(0, 1, LOOPBACK);
		Socket socket;

		KitchenTV() throws Exception {
			server.setSoTimeout(5000);
			System.setProperty("wallpad.serial./dev/ttyS2", "tcp:127.0.0.1:" + server.getLocalPort());
		}

		void callsTheGuard() throws Exception {
			if (socket == null) socket = server.accept();
			DataClasses.SubPhonePacket p = new DataClasses.SubPhonePacket();
			p.setAllData(SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.ID_KITCHENTV[0], SubPhoneCmds.CMD_NOTIFY_NEW_CALL, SubPhoneCmds.CALLTYPE_GUARD, SubPhoneCmds.GUARDTYPE_MAIN, (byte) 0, (byte) 0);
			socket.getOutputStream().write(new byte[] { 0x02, SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.ID_KITCHENTV[0], SubPhoneCmds.CMD_NOTIFY_NEW_CALL,
					SubPhoneCmds.CALLTYPE_GUARD, SubPhoneCmds.GUARDTYPE_MAIN, 0, 0, p.getChecksum(), 0x03 });
		}

		void close() throws Exception {
			System.clearProperty("wallpad.serial./dev/ttyS2");
			server.close();
			if (socket != null) socket.close();
		}
	}

	@Test
	public void lastLiveAckKeepsTheServicesFromLaunchingTheAppForAboutFourSecondsThenASubPhoneCallLaunchesIt() throws Exception {
		KitchenTV tv = new KitchenTV();
		try {
			host.start(WallPadHost.launchIntent());
			host.pump(1500);
			// the app goes without closing the other apps or blocking calls
			host.mainActivity().finish();
			host.pump(200);
			long t0 = SystemClock.uptimeMillis();

			tv.callsTheGuard();
			host.pump(500);
			assertTrue(host.mainActivity().isDestroyed());
			assertTrue(SIPStun.bWallPadCallLive);
			assertTrue(waitFor(() -> !SIPStun.bWallPadCallLive, 6000));
			assertTrue(SystemClock.uptimeMillis() - t0 >= 2500);
			// the sub-phone service counts on its own second: both are through five seconds after the last ACK
			host.pump(Math.max(0, t0 + 5500 - SystemClock.uptimeMillis()));

			int n = shadowOf(app).getBroadcastIntents().size();
			tv.callsTheGuard();
			assertTrue(waitFor(() -> !host.mainActivity().isDestroyed(), 2000));
			Intent launch = host.mainActivity().getIntent();
			assertEquals("KITCHEN_TV_01", launch.getStringExtra(Declare.CALLTRIGGER.CALLOWNER));
			assertEquals("TRYING_CALL", launch.getStringExtra(Declare.CALLTRIGGER.CALLEVENTTYPE));
			assertEquals("GUARD", launch.getStringExtra(Declare.CALLTRIGGER.CALLTYPE));
			assertTrue(sentSince(n).contains("NOTIFY_ACNAME_LCD_BACKLIGHT_ON"));
		} finally {
			tv.close();
		}
	}

	@Test
	public void closingAppBlocksSIPCallsForFiveSecondsThenTheNextCallLaunchesIt() throws Exception {
		host.start(WallPadHost.launchIntent());
		host.pump(1500);
		assertTrue(SIPStun.bWallPadCallLive);
		host.mainActivity().finishWallPadCall();
		host.pump(200);
		long t0 = SystemClock.uptimeMillis();
		assertTrue(host.mainActivity().isDestroyed());

		// the app's BR_BLOCK_SIPCALL: a call is turned away busy and the app is not started
		int n = shadowOf(app).getBroadcastIntents().size();
		assertEquals(486, lobbyCalls());
		assertTrue(host.mainActivity().isDestroyed());
		assertFalse(sentSince(n).contains("NOTIFY_ACNAME_LCD_BACKLIGHT_ON"));

		// once the block and the last live ACK have run out, a call lights the screen, closes the
		// other apps and launches this one (whose own SIP event shows the lobby)
		host.pump(Math.max(0, t0 + 5500 - SystemClock.uptimeMillis()));
		n = shadowOf(app).getBroadcastIntents().size();
		assertEquals(180, lobbyCalls());
		assertFalse(host.mainActivity().isDestroyed());
		Intent launch = host.mainActivity().getIntent();
		assertEquals("RECEIVE_CALL", launch.getStringExtra(Declare.CALLTRIGGER.CALLEVENTTYPE));
		List<String> sent = sentSince(n);
		assertTrue(sent.indexOf("NOTIFY_ACNAME_LCD_BACKLIGHT_ON") >= 0);
		assertTrue(sent.indexOf(Declare.BR.APP_FINISH) > sent.indexOf("NOTIFY_ACNAME_LCD_BACKLIGHT_ON"));
		assertTrue(waitFor(() -> MainActivity.mCallController.mCallInfo.getLOBBY() == CALLSTATUS.CALLED, 2000));
		assertEquals(ID.SCREEN.SCREEN_TALKLOBBY, host.screen());
	}

	private static int frontFilter() throws Exception {
		Field f = AudioRecordController.class.getDeclaredField("nFilterMode");
		f.setAccessible(true);
		return f.getInt(null);
	}

	@Test
	public void filterBroadcastsSetTheLobbyAndFrontFiltersANegativeOneIsIgnoredAndNoneTurnsThemOff() throws Exception {
		MainActivity main = host.start(WallPadHost.launchIntent());
		String[] actions = { Declare.BR.NOTIFY_CHANGE_LOBBY_FILTER, Declare.BR.NOTIFY_CHANGE_FRONT_FILTER };
		for (String action : actions) {
			main.sendBroadcast(new Intent(action).putExtra(Declare.BR.RELIEFCALL_FILTER, 3));
			main.sendBroadcast(new Intent(action).putExtra(Declare.BR.RELIEFCALL_FILTER, -1));
		}
		host.pump(0);
		assertEquals(3, SIPController.nFilterMode);
		assertEquals(3, frontFilter());
		for (String action : actions) main.sendBroadcast(new Intent(action));
		host.pump(0);
		assertEquals(0, SIPController.nFilterMode);
		assertEquals(0, frontFilter());
	}

	@Test
	public void deviceKey220RingsThePhoneLineAndAControlWithoutItsKeyIsCaught() {
		MainActivity main = host.start(WallPadHost.launchIntent());
		host.pump(500);
		main.sendBroadcast(new Intent(Declare.BR.EVENT_DEVICE_CONTROL));
		host.pump(500);
		assertEquals(CALLSTATUS.IDLE, MainActivity.mCallController.mCallInfo.getPSTN());
		assertEquals(ID.SCREEN.SCREEN_TALKGUARD, host.screen());

		main.sendBroadcast(new Intent(Declare.BR.EVENT_DEVICE_CONTROL).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, 220)));
		assertTrue(waitFor(() -> MainActivity.mCallController.mCallInfo.getPSTN() == CALLSTATUS.CALLED, 3000));
		assertEquals(ID.SCREEN.SCREEN_TALKPSTN, host.screen());
	}

	@Test
	public void subWallPadGuardCallTheMainWallPadLeavesUnansweredClosesTheAppWithAppFinish() throws Exception {
		String text = new String(Files.readAllBytes(Paths.get("stubs/wallpad-settings.properties")), StandardCharsets.UTF_8) + "\nSubWpdUse=true\n";
		File file = File.createTempFile("wallpad-sub", ".properties");
		file.deleteOnExit();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		System.setProperty("wallpad.settings", file.getPath());
		MainActivity main = host.start(WallPadHost.launchIntent());
		host.pump(500);
		assertEquals(ID.SCREEN.SCREEN_TALKGUARD_SUBWALLPAD, host.screen());

		View talk = main.findViewById(32200);
		long t = SystemClock.uptimeMillis();
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		int n = shadowOf(app).getBroadcastIntents().size();
		host.pump(5000);
		assertFalse(main.isDestroyed());
		assertTrue(waitFor(main::isDestroyed, 2500));
		assertTrue(sentSince(n).contains(Declare.BR.APP_FINISH));
	}
}
