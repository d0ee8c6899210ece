/*
 * Tests the neighbour call screen, 14000, against neighbours' wall pads played by LoopbackPeer at
 * their dong and ho addresses. openScreen() starts the app and opens the screen from the menu.
 * type() turns a string into keypad taps, and shown() reads the dong and ho the screen displays.
 * Calls are checked through the engine's neighbour call status and the history rows. One test
 * writes an edited settings copy. stop() closes the peer, stops the host and, only when that copy
 * exists, clears the property and deletes the file.
 */
package kr.co.evnoto.wallpadcall.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.wallpadcall.LoopbackPeer;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.WallPadHost;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.ID;

/**
 * The neighbour screen with neighbours' wall pads on loopback: dong 102 ho 503 is 127.2.5.3, dong
 * 101 ho 1203 is 127.1.12.3 (this unit is dong 101 ho 1001, 127.1.10.1).
 */
@RunWith(RobolectricTestRunner.class)
public class TalkResidenceTest {
	// keys: digits 1-9 are 14207-14215, 0 is 14217; dong 14216, ho 14218
	private static final int DONG = 14216, HO = 14218, TALK = 14202, END = 14203, OWN_VIDEO = 14204, DELETE = 14205, DIVISION = 14206;
	private final WallPadHost host = new WallPadHost();
	private LoopbackPeer neighbour;
	/**
	 * Set only by the division test; stop() uses it to know whether there is a property and file
	 * to clean up.
	 */
	private File settings;

	@After
	public void stop() {
		if (neighbour != null) neighbour.close();
		host.stop();
		if (settings != null) {
			System.clearProperty("wallpad.settings");
			settings.delete();
		}
	}

	/**
	 * Reads the neighbour call status from the static controller of the running app.
	 */
	private CALLSTATUS resi() {
		return MainActivity.mCallController.mCallInfo.getRESI();
	}

	private void openScreen() {
		host.start(WallPadHost.launchIntent());
		host.pump(1500);
		// Menu entry (0, 3) opens the neighbour screen.
		ScreenTesting.menu(host, 0, 3);
		assertEquals(14000, host.screen());
	}

	private void type(String keys) {
		for (char c : keys.toCharArray()) {
			// 'D' taps the dong key and 'H' the ho key. A digit taps 14206 plus its value, so '1'
			// is 14207 and '9' is 14215. '0' needs its own id because 14206 is the division key.
			ScreenTesting.tap(host, c == 'D' ? DONG : c == 'H' ? HO : c == '0' ? 14217 : 14206 + (c - '0'));
		}
	}

	/** The dong and ho the screen shows. */
	private String shown() {
		return ((TextView) host.mainActivity().findViewById(14301)).getText().toString();
	}

	private boolean ment206() {
		// Passes if the log has ever recorded ment 206 since it was last cleared.
		return ShadowLog.getLogsForTag("WpadSound").stream().anyMatch(l -> l.msg.equals("[Play] 206"));
	}

	@Test
	public void neighbourDialledByDongAndHoIsCheckedAndCalledShowsOwnVideoAndEndsWithByeAndAHistoryRow() throws Exception {
		openScreen();
		ScreenTesting.clearHistory(host);
		neighbour = new LoopbackPeer(host, "127.2.5.3", "00001234_Resi_0102_0503_01");

		type("102D503H");
		// The display shows the dong and ho on two lines, each with its unit suffix.
		assertEquals("102동\n503호", shown());
		ScreenTesting.tap(host, TALK);
		assertTrue(neighbour.ring());
		// The first iMAP request to the neighbour is the activation check, sent ahead of the call.
		assertTrue(neighbour.imapRequests.get(0).contains("name=\"check_sip_activation\""));
		assertEquals(CALLSTATUS.CALLING, resi());
		assertNotNull(neighbour.answer(200));
		assertEquals(CALLSTATUS.TALKING, resi());

		// the own camera's picture shows and hides (its button works from 3 s into the talk)
		View ownVideo = host.mainActivity().findViewById(ID.MAINACTIVITY.LAYOUT.MYVIDEO);
		// The own-video button only works 3 s into the talk, so the test waits 3.2 s.
		host.pump(3200);
		ScreenTesting.tap(host, OWN_VIDEO);
		assertEquals(View.VISIBLE, ownVideo.getVisibility());
		ScreenTesting.tap(host, OWN_VIDEO);
		assertEquals(View.GONE, ownVideo.getVisibility());

		ScreenTesting.tap(host, END);
		assertTrue(neighbour.answerBye());
		assertEquals(CALLSTATUS.IDLE, resi());
		assertEquals("127.2.5.3 OUT_TALK", ScreenTesting.historyRows(host));
	}

	@Test
	public void neighbourCallRingsOnTheNeighbourScreenAndIsAnswered() throws Exception {
		host.start(WallPadHost.launchIntent());
		host.pump(1500);
		ScreenTesting.clearHistory(host);
		neighbour = new LoopbackPeer(host, "127.1.12.3", "00001234_Resi_0101_1203_01");

		neighbour.invite();
		// The incoming call switches the app to the neighbour screen by itself, without the menu.
		assertEquals(14000, host.screen());
		assertEquals(CALLSTATUS.CALLED, resi());
		ScreenTesting.tap(host, TALK);
		assertEquals(200, neighbour.awaitAnswer());
		assertEquals(CALLSTATUS.TALKING, resi());

		assertTrue(neighbour.hangUp());
		assertEquals(CALLSTATUS.IDLE, resi());
		assertEquals("127.1.12.3 IN_TALK", ScreenTesting.historyRows(host));
	}

	@Test
	public void keypadKeepsTheLastFourDigitsDeletesClearsAndRefusesShortInputTalkBeforeHoAndOwnAddress() {
		openScreen();
		// With the default settings there is no division key on the keypad.
		assertNull(host.mainActivity().findViewById(DIVISION));

		type("12345");
		// The entry keeps only the last four digits: "12345" shows "2345".
		assertEquals("2345", shown());
		ScreenTesting.tap(host, DELETE);
		// Delete removes the last digit.
		assertEquals("234", shown());
		type("D12");
		assertEquals("234동\n12", shown());
		// two fingers on delete clear the entry
		ScreenTesting.touch(host, DELETE, MotionEvent.ACTION_DOWN);
		ScreenTesting.touch(host, DELETE, MotionEvent.ACTION_POINTER_DOWN);
		ScreenTesting.touch(host, DELETE, MotionEvent.ACTION_UP);
		assertEquals("", shown());

		// fewer than 3 digits
		type("12D");
		// A dong of fewer than 3 digits plays ment 206, and no dong is taken.
		assertTrue(ment206());
		assertEquals("", DataClasses.RemoteIDInfo.strDong);

		// talk before the ho key
		type("102D503");
		ScreenTesting.tap(host, TALK);
		// Pressing talk before the ho key clears the entry and places no call.
		assertEquals("", shown());
		assertEquals(CALLSTATUS.IDLE, resi());

		// this unit's own address
		ShadowLog.clear();
		type("101D1001H");
		ScreenTesting.tap(host, TALK);
		assertTrue(ment206());
		assertEquals(CALLSTATUS.IDLE, resi());
		assertEquals("", shown());
	}

	@Test
	public void divisionKeyWhenEnabledCallsTheRentedHalfOfTheHouse() throws Exception {
		// The copy has the rental-division option switched on, which adds the division key. stop()
		// deletes the copy.
		settings = File.createTempFile("wallpad-settings", ".properties");
		String text = new String(Files.readAllBytes(Paths.get("stubs/wallpad-settings.properties")), StandardCharsets.UTF_8);
		Files.write(settings.toPath(), text.replace("단지내임대세대(사용안함)", "단지내임대세대(사용함)").getBytes(StandardCharsets.UTF_8));
		System.setProperty("wallpad.settings", settings.getPath());
		openScreen();
		neighbour = new LoopbackPeer(host, "127.1.12.203", "00001234_RentResi_0101_1203_11");

		// the number typed before the division key is a ho of this dong
		type("1203");
		ScreenTesting.tap(host, DIVISION);
		// The digits typed before the division key become a ho of this unit's dong, 101, with the
		// half suffix "-1".
		assertEquals("101동\n1203-1", shown());
		type("H");
		ScreenTesting.tap(host, TALK);
		assertTrue(neighbour.ring());
		// The rented half gets exactly one iMAP request, the activation check for the call.
		assertEquals(1, neighbour.imapRequests.size());
	}
}
