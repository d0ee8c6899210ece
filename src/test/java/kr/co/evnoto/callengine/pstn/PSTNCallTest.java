/*
 * Tests phone-line calls against a simulated modem. A system property redirects the app's
 * /dev/ttyS7 serial port to a loopback TCP socket served by the Modem thread, and another points
 * the app at a temporary settings file built from the stub settings plus a model row and rows from
 * each test. start() registers a receiver that collects the EVENT extra of the PSTN service
 * broadcast, so tests can wait for the modem to be ready. The tests then dispatch touches on view
 * ids, feed RING, caller-ID and DTMF lines from the modem, and assert the AT commands it recorded,
 * the call status, the screen and call-history rows.
 */
package kr.co.evnoto.callengine.pstn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.artncore.commons.DataClasses.HeatingV2;
import com.artncore.commons.define;
import com.artncore.wallpadapi.GasAPI;
import com.artncore.wallpadapi.HeatingV2API;
import com.artncore.wallpadapi.LightAPI;
import com.artncore.wallpadapi.WallPadAPI;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.WallPadHost;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadcall.declare.ID;

/**
 * Phone-line calls from the app's start. The wall pad is a model outside the V40 lists, whose line
 * PSTNController hands to PSTNSerialManager; the modem on /dev/ttyS7 is played by the test over
 * loopback TCP.
 */
@RunWith(RobolectricTestRunner.class)
public class PSTNCallTest {
	/**
	 * Action whose EVENT extra carries the modem's status; tests also send it with MODEM_RESET.
	 */
	private static final String BR = "kr.co.evnoto.wallpadcall.pstn.BR_PSTNService";
	private static final String DONE = "MODEM_STATUS_INITIATION_DONE";
	/**
	 * The exact commands of one initialisation run, in order; AT appears twice.
	 */
	private static final List<String> CHAIN = Arrays.asList("ATZ", "AT**", "ATE0", "AT+GCI=61", "AT+FCLASS=8", "AT+VTD=10",
			"AT+VCID=1", "AT+VRA=50", "AT+VRN=10", "AT+VGR=128", "AT+VGT=128", "ATS11=100", "ATS91=10", "AT", "AT", "AT+GMR");
	private static final int TALK = 15200, END = 15201, REDIAL = 15202, DELETE = 15203, NUMBER_TEXT = 15301;

	private final WallPadHost host = new WallPadHost();
	/**
	 * Copy-on-write, so waitFor can read it while the receiver appends to it.
	 */
	private final List<String> events = new CopyOnWriteArrayList<>();
	private Modem modem;

	/** Answers AT commands as a modem does, keeps what it was sent and sends lines of its own. */
	static class Modem extends Thread {
		/**
		 * Port 0 picks a free port and the backlog is 1; the app's serial line is the only client.
		 */
		final ServerSocket server;
		/**
		 * The modem thread appends each command and the test thread reads them.
		 */
		final List<String> cmds = new CopyOnWriteArrayList<>();
		/** A command left unanswered once. */
		volatile String strUnanswered;
		/**
		 * Guarded by the Modem's monitor, which send() also holds.
		 */
		private OutputStream out;

		Modem() throws IOException {
			server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
			// A daemon thread, so it does not keep the JVM alive after the tests.
			setDaemon(true);
			start();
		}

		@Override
		public void run() {
			// Accepts one connection only. Characters build a line until a carriage return, and
			// each trimmed line is answered in turn.
			try (Socket s = server.accept()) {
				synchronized (this) {
					out = s.getOutputStream();
				}
				InputStream in = s.getInputStream();
				StringBuilder line = new StringBuilder();
				for (int c; (c = in.read()) >= 0;) {
					if (c != '\r') {
						line.append((char) c);
						continue;
					}
					answer(line.toString().trim());
					line.setLength(0);
				}
			} catch (IOException e) {
				// the test is over
			}
		}

		/**
		 * Every command is recorded before it is answered. A command equal to strUnanswered gets
		 * no reply, and the field is cleared so its retry is answered. AT** gets "Download
		 * initiated" and a delayed OK, AT+GMR gets a version line before OK, and every other
		 * command gets OK.
		 */
		private void answer(String cmd) {
			cmds.add(cmd);
			if (cmd.equals(strUnanswered)) {
				strUnanswered = null;
			} else if (cmd.equals("AT**")) {
				// download mode; no patch data follows, and the download ends with OK
				send("Download initiated");
				// The OK is sent from another thread after 1 s, so the read loop keeps reading
				// meanwhile.
				new Thread(() -> {
					try {
						Thread.sleep(1000);
						send("OK");
					} catch (InterruptedException e) {
						// the test is over
					}
				}).start();
			} else {
				if (cmd.equals("AT+GMR")) send("+GMR: 1.00");
				send("OK");
			}
		}

		/**
		 * Synchronized so lines from the read loop, the delayed-OK thread and the test do not
		 * interleave. ISO-8859-1 turns each char into one byte, so the DLE char goes out as byte
		 * 0x10.
		 */
		synchronized void send(String line) {
			try {
				out.write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			} catch (IOException e) {
				// the test is over
			}
		}

		/** Received DTMF digits, each reported as DLE and the digit. */
		void tones(String digits) {
			// tones("2580#") sends five lines, each DLE followed by one digit.
			for (char c : digits.toCharArray()) send("\u0010" + c);
		}

		/**
		 * Tests record cmds.size() before an action and use this copy to see only what followed
		 * it.
		 */
		List<String> since(int n) {
			return new ArrayList<>(cmds.subList(n, cmds.size()));
		}
	}

	@After
	public void stop() throws IOException {
		host.stop();
		// Closing the server socket ends the modem thread's accept or read.
		if (modem != null) modem.server.close();
		// Cleared so the next test's app does not use this test's port or settings.
		System.clearProperty("wallpad.serial./dev/ttyS7");
		System.clearProperty("wallpad.settings");
	}

	/** A settings file: the stand-in's own with this model and the given rows. */
	private static String settings(String... rows) throws IOException {
		// The model row and the test's rows are appended after the stub's own text.
		String text = new String(Files.readAllBytes(Paths.get("stubs/wallpad-settings.properties")), StandardCharsets.UTF_8)
				+ "\nsetting.model_type=31700\n" + String.join("\n", rows) + "\n";
		File file = File.createTempFile("wallpad-pstn", ".properties");
		file.deleteOnExit();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}

	/** The app starts with the modem on its line and waits until the modem is ready. */
	private void start(String... rows) throws IOException {
		// Reuses a modem the test made earlier, such as one with a command left unanswered.
		if (modem == null) modem = new Modem();
		System.setProperty("wallpad.serial./dev/ttyS7", "tcp:127.0.0.1:" + modem.server.getLocalPort());
		System.setProperty("wallpad.settings", settings(rows));
		// Registered before the app starts, so the first INITIALIZING event is caught.
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				events.add(intent.getStringExtra("EVENT"));
			}
		}, new IntentFilter(BR));
		host.start(WallPadHost.launchIntent());
	}

	private void startReady(String... rows) throws IOException {
		start(rows);
		assertTrue(waitFor(() -> events.contains(DONE), 30000));
	}

	/**
	 * Pumps in 100 ms steps until the condition holds or the time runs out, and returns the final
	 * check for the caller to assert.
	 */
	private boolean waitFor(BooleanSupplier condition, long ms) {
		long end = SystemClock.uptimeMillis() + ms;
		while (!condition.getAsBoolean() && SystemClock.uptimeMillis() < end) host.pump(100);
		return condition.getAsBoolean();
	}

	private CALLSTATUS pstn() {
		return MainActivity.mCallController.mCallInfo.getPSTN();
	}

	private void touch(int id, int action) {
		View v = host.mainActivity().findViewById(id);
		long t = SystemClock.uptimeMillis();
		// A fresh event at (1, 1), recycled after dispatch.
		MotionEvent e = MotionEvent.obtain(t, t, action, 1, 1, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private void press(int id) {
		touch(id, MotionEvent.ACTION_DOWN);
		touch(id, MotionEvent.ACTION_UP);
		host.pump(50);
	}

	/** The key pad: 1-9 are 15204-15212, then *, 0, #. */
	private void dial(String digits) {
		for (char c : digits.toCharArray())
			press(c == '*' ? 15213 : c == '0' ? 15214 : c == '#' ? 15215 : 15203 + (c - '0'));
	}

	private String number() {
		return ((TextView) host.mainActivity().findViewById(NUMBER_TEXT)).getText().toString();
	}

	private void openPSTNScreen() {
		// MENU_EVENT with group 0 and child 4 opens the phone screen.
		Intent menu = new Intent("MENU_EVENT").setPackage(host.mainActivity().getPackageName());
		menu.putExtra("groupPosition", 0);
		menu.putExtra("childPosition", 4);
		host.mainActivity().sendBroadcast(menu);
		host.pump(200);
		assertEquals(ID.SCREEN.SCREEN_TALKPSTN, host.screen());
	}

	private boolean played(int nMent) {
		// A ment counts as played when the WpadSound log has the line "[Play] n".
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WpadSound"))
			if (item.msg.equals("[Play] " + nMent)) return true;
		return false;
	}

	@Test
	public void modemIsInitialisedAFailedStepRestartsTheChainAndTheResetBroadcastRunsItAgain() throws IOException {
		modem = new Modem();
		// The first ATZ goes unanswered, so the chain restarts from ATZ: the expected list is ATZ
		// followed by the whole chain, with two INITIALIZING events before the done event.
		modem.strUnanswered = "ATZ";
		start();
		assertTrue(waitFor(() -> events.contains(DONE), 40000));
		List<String> expected = new ArrayList<>(CHAIN);
		expected.add(0, "ATZ");
		assertEquals(expected, modem.cmds);
		assertEquals(Arrays.asList("MODEM_STATUS_INITIALIZING", "MODEM_STATUS_INITIALIZING", DONE), events);
		assertTrue(Global.bEnablePSTN);

		int n = modem.cmds.size();
		events.clear();
		// After a reset the phone is disabled at once and the full chain runs again.
		host.mainActivity().sendBroadcast(new Intent(BR).putExtra("EVENT", "MODEM_RESET"));
		host.pump(100);
		assertFalse(Global.bEnablePSTN);
		assertTrue(waitFor(() -> events.contains(DONE), 30000));
		assertEquals(CHAIN, modem.since(n));
		assertTrue(Global.bEnablePSTN);
	}

	@Test
	public void numberIsDialledTonesGoOutWhileTalkingAndTheEndHooksOffAndKeepsTheCall() throws IOException {
		startReady();
		openPSTNScreen();

		// thirty digits at most
		for (int i = 0; i < 31; i++) dial("1");
		assertEquals("111111111111111111111111111111", number());
		// A pointer-down on DELETE clears the whole number, as the next assertion shows.
		touch(DELETE, MotionEvent.ACTION_POINTER_DOWN);
		dial("021234");
		assertEquals("021234", number());

		int n = modem.cmds.size();
		press(TALK);
		assertTrue(waitFor(() -> modem.since(n).contains("ATD021234"), 3000));
		// TALK hooks on with ATH1, then dials the number.
		assertEquals(Arrays.asList("ATH1", "ATD021234"), modem.since(n));
		assertEquals(CALLSTATUS.TALKING, pstn());

		// the key pad opens again once the number is dialled (500 ms a digit and 500 ms)
		host.pump(3700);
		dial("5#");
		assertTrue(waitFor(() -> modem.since(n).contains("AT+VTS=#"), 3000));
		// Each digit is sent as a separate AT+VTS.
		assertEquals(Arrays.asList("ATH1", "ATD021234", "AT+VTS=5", "AT+VTS=#"), modem.since(n));

		press(END);
		assertTrue(waitFor(() -> modem.since(n).contains("ATH0"), 2000));
		assertEquals(CALLSTATUS.IDLE, pstn());
		DataClasses.CallHistoryInfoTable row = MainActivity.mCallHistoryManager.getPSTNRedialInfo();
		assertEquals("PSTN:021234", row.getCallHistoryInfo(0).getName());
		assertEquals("OUT_TALK", row.getCallHistoryInfo(0).getCallResult());
	}

	@Test
	public void redialTakesTheLastOutgoingPhoneNumberOrPlaysItsMentWithoutOne() throws IOException {
		// Removing the call-history database before the app starts leaves no outgoing number to
		// redial.
		new File(define.DATABASE_LOCATION, Declare.DBInfo.DATABASE_FILENAME_HISTORY_CALL).delete();
		startReady();
		openPSTNScreen();

		int n = modem.cmds.size();
		press(REDIAL);
		host.pump(1500);
		assertTrue(played(206));
		assertEquals(CALLSTATUS.IDLE, pstn());
		// Without a number, no command reaches the modem.
		assertEquals(n, modem.cmds.size());

		// an older and a newer outgoing call, then an incoming one
		addHistory("PSTN:0311111111", "OUT_TALK");
		addHistory("PSTN:0312345", "OUT_TALK");
		addHistory("PSTN:0399999", "IN_MISS");
		press(REDIAL);
		assertTrue(waitFor(() -> modem.since(n).contains("ATD0312345"), 3000));
		// The newest outgoing call is redialled and the later incoming one is skipped.
		assertEquals(Arrays.asList("ATH1", "ATD0312345"), modem.since(n));
		assertEquals("0312345", number());
		assertEquals(CALLSTATUS.TALKING, pstn());
	}

	private static void addHistory(String strName, String strResult) {
		DataClasses.CallHistoryInfo info = new DataClasses.CallHistoryInfo();
		// substring(5) drops the "PSTN:" prefix, so "PSTN:0312345" gives "0312345".
		info.setValue(strName, strResult, "PSTN", strName.substring(5), "TRUE", "null", "null");
		MainActivity.mCallHistoryManager.addCallHistory(info);
	}

	@Test
	public void ringShowsTheCallerAnsweringHooksOnAndAnUnansweredCallEndsWithTheRinging() throws IOException {
		startReady();

		modem.send("RING");
		// A RING alone opens the phone screen with the call ringing.
		assertTrue(waitFor(() -> host.screen() == ID.SCREEN.SCREEN_TALKPSTN && pstn() == CALLSTATUS.CALLED, 2000));
		assertEquals("전화가\n왔습니다.", number());
		modem.send("DATE = 0312");
		modem.send("TIME = 1015");
		modem.send("NMBR = 0311112222");
		// The caller-ID lines replace the ringing text with the number.
		assertTrue(waitFor(() -> number().equals("0311112222"), 2000));

		int n = modem.cmds.size();
		press(TALK);
		assertTrue(waitFor(() -> modem.since(n).contains("ATH1"), 2000));
		assertEquals(CALLSTATUS.TALKING, pstn());
		press(END);
		assertTrue(waitFor(() -> modem.since(n).contains("ATH0"), 2000));
		assertEquals(CALLSTATUS.IDLE, pstn());

		// a caller who hides the number rings twice and gives up (the last ring count's second
		// has run out first)
		host.pump(1200);
		int m = modem.cmds.size();
		modem.send("RING");
		modem.send("DATE = 0312");
		modem.send("TIME = 1016");
		modem.send("NMBR = P");
		// "P" as the number is shown as the withheld-number text.
		assertTrue(waitFor(() -> number().equals("발신번호제한"), 2000));
		host.pump(2000);
		modem.send("RING");
		host.pump(8000);
		// 8 s after the second RING the call still rings, and it ends within the next 4 s.
		assertEquals(CALLSTATUS.CALLED, pstn());
		assertTrue(waitFor(() -> pstn() == CALLSTATUS.IDLE, 4000));
		// nothing answered it (the ended call's screen hooks off as it closes for this one)
		assertFalse(modem.since(m).contains("ATH1"));
	}

	@Test
	public void ringWithTheAppClosedLaunchesItOnThePhoneScreen() throws IOException {
		startReady();
		// The app closes itself, so the next RING must launch it again.
		host.mainActivity().finishWallPadCall();
		host.pump(300);
		assertTrue(host.mainActivity().isDestroyed());

		modem.send("RING");
		assertTrue(waitFor(() -> !host.mainActivity().isDestroyed(), 2000));
		Intent launch = host.mainActivity().getIntent();
		// The relaunch intent marks the call as an incoming phone-line call.
		assertEquals("NONE", launch.getStringExtra(Declare.CALLTRIGGER.CALLOWNER));
		assertEquals("RECEIVE_CALL", launch.getStringExtra(Declare.CALLTRIGGER.CALLEVENTTYPE));
		assertEquals("PSTN", launch.getStringExtra(Declare.CALLTRIGGER.CALLTYPE));
		assertTrue(waitFor(() -> host.screen() == ID.SCREEN.SCREEN_TALKPSTN && pstn() == CALLSTATUS.CALLED, 3000));

		// no second ring: the call ends as missed once the ring gap has passed
		host.pump(7000);
		assertEquals(CALLSTATUS.CALLED, pstn());
		assertTrue(waitFor(() -> pstn() == CALLSTATUS.IDLE, 6000));
		DataClasses.CallHistoryInfoTable rows = MainActivity.mCallHistoryManager.getCallHistory();
		assertEquals("IN_MISS", rows.getCallHistoryInfo(rows.getCnt() - 1).getCallResult());
	}

	@Test
	public void boardOneDialsTheNumberThroughTheIOBoard() {
		// the settings' own model: board 1, whose I/O board sends the tones (message 150 each)
		host.start(WallPadHost.launchIntent());
		host.pump(1000);
		openPSTNScreen();
		dial("0212345678");
		// Clearing the log leaves only the tones that follow TALK.
		ShadowLog.clear();
		press(TALK);
		assertTrue(waitFor(() -> tonesToTheBoard().equals("0212345678"), 8000));
	}

	private static String tonesToTheBoard() {
		StringBuilder b = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PSTNController"))
			if (item.msg.startsWith("[GWPSTNHandler] what [150]"))
				b.append(item.msg.replaceAll(".*obj \\[(\\d+)\\]$", "$1"));
		return b.toString();
	}

	/** Unoccupied mode on (alarm status 3), ARS on and the password 2580 of the settings. */
	private WallPadAPI arsCallAnswered() throws IOException {
		startReady("AlarmStatus=3");
		return ring3TimesAndAnswer();
	}

	/** The third ring starts ARS, which answers the call. */
	private WallPadAPI ring3TimesAndAnswer() {
		// Three RINGs 1 s apart; the answer shows as ATH1 from the modem's side.
		int n = modem.cmds.size();
		for (int i = 0; i < 3; i++) {
			modem.send("RING");
			host.pump(1000);
		}
		assertTrue(waitFor(() -> modem.since(n).contains("ATH1"), 2000));
		assertEquals(CALLSTATUS.TALKING, pstn());
		// The activity's device API, through which tests set and read light, heating and gas
		// states.
		return host.mainActivity().mWallPadAPI;
	}

	private void tones(String digits, long ms) {
		// The modem sends the digits, then the app gets the given time to act on them.
		modem.tones(digits);
		host.pump(ms);
	}

	@Test
	public void phoneInControlTakesThePasswordThenSwitchesLightsThermostatAndGasAndFinishes() throws IOException {
		WallPadAPI api = arsCallAnswered();
		LightAPI lights = api.Get_LightController();
		// Lights off, heating on and gas open first, so the commands that follow show a change.
		lights.SetLightOnOff((byte) 0xFF, false);
		HeatingV2API heating = api.Get_HeatingV2Controller();
		for (HeatingV2API.RoomData room : heating.data.Device.Room) room.Mode = HeatingV2.MODE.HeatingON;
		GasAPI gas = api.Get_GasController();
		gas.data.Device[0].GasStatus = (byte) GasAPI.GASSTATUS.Open;
		host.pump(1500);

		// The password, then one command per entry: 11 turns the lights on, *22 turns heating off
		// and *3 closes the gas, which gets longer to complete.
		tones("2580#", 1500);
		tones("11", 1500);
		for (int i = 0; i < lights.data.LightCount; i++) assertTrue(lights.data.OnOff[i]);
		tones("*22", 1500);
		for (HeatingV2API.RoomData room : heating.data.Device.Room) assertEquals(HeatingV2.MODE.HeatingOFF, room.Mode);
		tones("*3", 4000);
		// A refresh reads the gas state back before it is checked.
		gas.Refresh((byte) 0, false);
		assertEquals(GasAPI.GASSTATUS.Close, gas.data.Device[0].GasStatus);

		int n = modem.cmds.size();
		// A lone # ends the service and hooks off.
		tones("#", 0);
		assertTrue(waitFor(() -> modem.since(n).contains("ATH0"), 4000));
		assertEquals(CALLSTATUS.IDLE, pstn());
	}

	@Test
	public void threeWrongPasswordsEndTheCallAndABlockedPasswordTurnsTheServiceAway() throws IOException {
		WallPadAPI api = arsCallAnswered();
		LightAPI lights = api.Get_LightController();
		lights.SetLightOnOff((byte) 0xFF, false);
		host.pump(1500);

		int n = modem.cmds.size();
		tones("1111#", 1000);
		tones("1111#", 1000);
		// Two wrong passwords keep the call up; the third ends it.
		assertEquals(CALLSTATUS.TALKING, pstn());
		tones("1111#", 0);
		assertTrue(waitFor(() -> modem.since(n).contains("ATH0"), 4000));
		assertEquals(CALLSTATUS.IDLE, pstn());

		// the user sets a password the policy blocks: the next call is answered and ended at once
		System.setProperty("wallpad.settings", settings("AlarmStatus=3", "UserPW=1234"));
		ring3TimesAndAnswer();
		int m = modem.cmds.size();
		tones("1234#1", 0);
		assertTrue(waitFor(() -> modem.since(m).contains("ATH0"), 4000));
		assertEquals(CALLSTATUS.IDLE, pstn());
		// The light stays off, so the "1" after the blocked password did nothing.
		assertFalse(lights.data.OnOff[0]);
	}
}
