/*
 * Runs the app in a WallPadHost and opens the history screens with the menu's MENU_EVENT broadcast
 * in group 1 (child 0 call history, child 1 pictures). Rows go in through MainActivity's static
 * history managers once the app is up. Views are touched by id, and the host is pumped after each
 * step so the screen's handlers have run before an assertion. @Before empties the databases and
 * the picture folder, so counts, pages and IDs come from the current test alone.
 */
package kr.co.evnoto.wallpadcall.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.artncore.commons.define;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.PopupActivity;
import kr.co.evnoto.wallpadcall.WallPadHost;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadcall.declare.ID;

/**
 * The call history and the visitor pictures as the menu opens them, on rows written through the
 * history managers; deletes go through the confirmation popup (24000) and its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryScreensTest {
	/**
	 * JUnit builds a new instance for each test, so each test gets its own host; start() must run
	 * before any helper that reads main.
	 */
	private final WallPadHost host = new WallPadHost();
	private MainActivity main;

	/** Other tests' rows and pictures go; the app then makes its databases anew. */
	@Before
	public void clean() {
		new File(define.DATABASE_LOCATION + Declare.DBInfo.DATABASE_FILENAME_HISTORY_CALL).delete();
		new File(define.DATABASE_LOCATION + Declare.DBInfo.DATABASE_FILENAME_HISTORY_VISITORPICTURE).delete();
		// listFiles gives null when the folder does not exist, for instance after a delete-all has
		// removed it.
		File[] pictures = new File(define.VISITOR_PICTURE_LOCATION).listFiles();
		for (int i = 0; pictures != null && i < pictures.length; i++) pictures[i].delete();
	}

	@After
	public void stop() {
		// Closing the host's activities and services lets the next test start the app afresh; the
		// settings file that one test sets is dropped here too.
		host.stop();
		System.clearProperty("wallpad.settings");
	}

	// ---- helpers ---------------------------------------------------------------------------

	private void start() {
		// The half second lets the work queued during start-up run before a test adds rows or
		// sends the menu event.
		main = host.start(WallPadHost.launchIntent());
		host.pump(500);
	}

	/** The row's ID. */
	private static long addCall(String strName, Global.CALLRESULT eResult, String strIP, String strChecked) {
		DataClasses.CallHistoryInfo info = new DataClasses.CallHistoryInfo();
		// strChecked "TRUE" writes the row as already seen and "FALSE" as new; the result is
		// stored by its enum name.
		info.setValue(strName, eResult.toString(), strIP, "", strChecked, "null", "null");
		return MainActivity.mCallHistoryManager.addCallHistory(info);
	}

	private static int calls() {
		return MainActivity.mCallHistoryManager.getHistoryCnt(Declare.DBInfo.TABLE_NAME_HISTORY_CALL);
	}

	private static int pictures() {
		return MainActivity.mVisitorPictureHistoryManager.getHistoryCnt(Declare.DBInfo.TABLE_NAME_HISTORY_VISITORPICTURE);
	}

	/** A picture row; with nWidth > 0 its JPEG file of that width is written too. */
	private static String addPicture(int n, int nWidth) throws Exception {
		// The width, 40 + n in the tests, is what later assertions read back from the shown bitmap
		// to tell which picture is on screen.
		String strURI = define.VISITOR_PICTURE_LOCATION + "visitor_" + n + ".jpg";
		if (nWidth > 0) {
			// The folder is made here because a delete-all can remove it.
			new File(define.VISITOR_PICTURE_LOCATION).mkdirs();
			try (FileOutputStream out = new FileOutputStream(strURI)) {
				Bitmap.createBitmap(nWidth, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}
		DataClasses.VisitorPictureHistoryUnit unit = new DataClasses.VisitorPictureHistoryUnit();
		unit.setValue("Lobby/101-1", "00001234_Lobby_0101_0001_01", "FALSE", "FALSE", strURI, "null", "null");
		assertTrue(MainActivity.mVisitorPictureHistoryManager.addVisitorPictureHistory(unit) > 0);
		return strURI;
	}

	private void openMenu(int nChild) {
		// setPackage keeps the broadcast within the app; pump(0) runs the receiver and the screen
		// change it posts.
		Intent menuEvent = new Intent("MENU_EVENT").setPackage(main.getPackageName());
		menuEvent.putExtra("groupPosition", 1);
		menuEvent.putExtra("childPosition", nChild);
		main.sendBroadcast(menuEvent);
		host.pump(0);
	}

	/** A finger down and up on the view, as the touch screen gives them. */
	private void touch(View v) {
		// Both events share down time t, the release 50 ms later, at point (1,1) inside the view.
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0);
		v.dispatchTouchEvent(down);
		v.dispatchTouchEvent(up);
		host.pump(0);
	}

	private void touch(int nId) {
		touch(main.findViewById(nId));
	}

	private String text(int nId) {
		return ((TextView) main.findViewById(nId)).getText().toString();
	}

	private boolean shown(int nId) {
		return main.findViewById(nId).getVisibility() == View.VISIBLE;
	}

	/** The delete popup the screen opened: its title, then a touch on its confirm button. */
	private String confirmDelete() {
		// 300 ms lets the host create the popup, so mPopupActivity is set; the title is read
		// before the confirm touch, and the 100 ms after it let the delete and the refresh run.
		host.pump(300);
		assertNotNull(MainActivity.mPopupActivity);
		String strTitle = ((TextView) MainActivity.mPopupActivity.findViewById(24300)).getText().toString();
		touch(MainActivity.mPopupActivity.findViewById(24200));
		host.pump(100);
		return strTitle;
	}

	// ---- call history --------------------------------------------------------------------------

	@Test
	public void callHistoryShowsSixRowsAPageAndMarksThemSeen() {
		start();
		String strGuard = Global.makeIPAddress(Declare.DeviceType.GUARD, "101", "1");
		// Seven seen guard calls first and one unseen missed call last, so the newest row, shown
		// first, is the missed one; eight rows at six a page give 1/2.
		for (int i = 0; i < 7; i++)
			addCall("Guard/101-1", Global.CALLRESULT.IN_TALK, strGuard, "TRUE");
		addCall("Resi/101-1203", Global.CALLRESULT.IN_MISS, Global.makeIPAddress(Declare.DeviceType.RESIDENCE, "101", "1203"), "FALSE");

		openMenu(0);
		assertEquals(ID.SCREEN.SCREEN_INQUIRYCALLHISTORY, host.screen());
		assertEquals("1/2", text(19300));
		// the newest row first: type, place, name, time and the new mark
		assertEquals("부재중", text(19302));
		assertEquals("이웃", text(19308));
		assertEquals("101동 1203호", text(19314));
		assertTrue(text(19320).matches("\\d{4}\\.\\d{2}\\.\\d{2} \\d{2}:\\d{2}"));
		assertTrue(shown(19103));
		assertFalse(shown(19104));
		assertTrue(shown(19215));
		// the rows shown are seen now (the seven others were seen before)
		assertEquals(8, MainActivity.mCallHistoryManager.getNewHistoryCnt(Declare.DBInfo.TABLE_NAME_HISTORY_CALL));

		touch(19203);
		assertEquals("2/2", text(19300));
		assertEquals("수신", text(19302));
		// Page 2 holds 8 − 6 = 2 rows, so the second row's place field shows and the third's is
		// hidden.
		assertTrue(shown(19309));
		assertFalse(shown(19310));
		// On the last page the same button wraps back to page 1.
		touch(19203);
		assertEquals("1/2", text(19300));
	}

	@Test
	public void talkButtonCallsTheRowBackAndRefusesWhatCannotBeCalled() throws Exception {
		// a model without the phone line
		File settings = File.createTempFile("wallpad-settings", ".properties");
		settings.deleteOnExit();
		String strSettings = new String(Files.readAllBytes(Paths.get("stubs/wallpad-settings.properties")), StandardCharsets.UTF_8);
		// Only the model type changes in a copy of the stub settings; the assertion after start
		// confirms the phone line is off.
		Files.write(settings.toPath(), strSettings.replace("setting.model_type=31100", "setting.model_type=31180").getBytes(StandardCharsets.UTF_8));
		System.setProperty("wallpad.settings", settings.getPath());
		start();
		assertFalse(Global.ConfigValues.bPSTNEnable);

		// Shown newest first, the five rows appear in the reverse order of these calls.
		String strNeighbour = Global.makeIPAddress(Declare.DeviceType.RESIDENCE, "101", "1002");
		addCall("Resi/101-1002", Global.CALLRESULT.IN_TALK, strNeighbour, "TRUE");
		addCall("Resi/101-1001", Global.CALLRESULT.OUT_TALK, Global.ConfigValues.strDeviceIPaddress, "TRUE");
		addCall("Lobby/101-1", Global.CALLRESULT.IN_TALK, Global.makeIPAddress(Declare.DeviceType.LOBBY, "101", "1"), "TRUE");
		addCall("PSTN:NONE", Global.CALLRESULT.IN_TALK, "PSTN", "TRUE");
		addCall("PSTN:0212345678", Global.CALLRESULT.OUT_TALK, "PSTN", "TRUE");
		openMenu(0);

		// rows: phone number, no number, lobby, own address, neighbour
		assertFalse(shown(19211));
		assertFalse(shown(19212));
		// Cleared so the count below sees only the next two touches.
		ShadowLog.clear();
		// The phone-number and own-address rows are both refused: the screen stays, and each touch
		// logs one "[Play] 6123" line under WpadSound.
		touch(19210);
		touch(19213);
		assertEquals(ID.SCREEN.SCREEN_INQUIRYCALLHISTORY, host.screen());
		int nFailMents = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WpadSound"))
			if (item.msg.equals("[Play] 6123")) nFailMents++;
		assertEquals(2, nFailMents);

		// The neighbour's row is callable: the residence talk screen opens with its address as the
		// remote IP.
		touch(19214);
		assertEquals(ID.SCREEN.SCREEN_TALKRESIDENCE, host.screen());
		assertEquals(strNeighbour, DataClasses.RemoteIDInfo.strIP);
		assertTrue(MainActivity.mCallController.mCallInfo.getRESI() != CALLSTATUS.IDLE);
	}

	@Test
	public void deleteConfirmedInThePopupRemovesTheCheckedRowsThenAll() {
		start();
		for (int i = 0; i < 4; i++)
			addCall("Resi/101-120" + i, Global.CALLRESULT.OUT_TALK, Global.makeIPAddress(Declare.DeviceType.RESIDENCE, "101", "120" + i), "TRUE");
		openMenu(0);

		// Rows show as 1203, 1202, 1201, 1200; the first 19200 touch shows the check boxes, 19204
		// and 19206 check rows one and three, and the second 19200 touch asks for confirmation.
		touch(19200);
		assertTrue(shown(19204));
		touch(19204);
		touch(19206);
		touch(19200);
		assertEquals("선택된 통화내역 삭제", confirmDelete());
		assertEquals(2, calls());
		// The unchecked 1202 and 1200 remain, in that order, and the third line is empty.
		assertEquals("101동 1202호", text(19314));
		assertEquals("101동 1200호", text(19315));
		assertFalse(shown(19316));

		touch(19201);
		assertEquals("전체 통화내역 삭제", confirmDelete());
		assertEquals(0, calls());
		assertEquals("0/0", text(19300));
		// a new database: IDs start again
		assertEquals(1, addCall("Resi/101-1203", Global.CALLRESULT.OUT_TALK, Global.makeIPAddress(Declare.DeviceType.RESIDENCE, "101", "1203"), "TRUE"));
		// the buttons are off: no popup
		PopupActivity last = MainActivity.mPopupActivity;
		// With no rows, delete-all opens nothing, so the popup field still holds the earlier
		// popup.
		touch(19201);
		host.pump(300);
		assertSame(last, MainActivity.mPopupActivity);
	}

	// ---- visitor pictures ----------------------------------------------------------------------

	@Test
	public void picturesShowTheirThumbnailsAndOneOpensTheViewer() throws Exception {
		start();
		// Picture 7 gets a row but no file; each other picture i is written 40 + i pixels wide.
		for (int i = 1; i <= 8; i++)
			addPicture(i, i == 7 ? 0 : 40 + i);
		openMenu(1);

		assertEquals(ID.SCREEN.SCREEN_INQUIRYVISITORPICTUREHISTORY, host.screen());
		assertEquals("1/2", text(20300));
		// slot 1 holds picture 7, whose file is missing
		assertTrue(shown(20109));
		// Newest first, page 1 shows pictures 8 down to 3, and the first thumbnail is picture 8's,
		// 40 + 8 = 48 pixels wide.
		assertEquals(48, ((BitmapDrawable) ((ImageView) main.findViewById(20109)).getDrawable()).getBitmap().getWidth());
		assertTrue(shown(20104));
		assertFalse(shown(20110));
		assertTrue(shown(20115));
		assertEquals(6, MainActivity.mVisitorPictureHistoryManager.getNewHistoryCnt(Declare.DBInfo.TABLE_NAME_HISTORY_VISITORPICTURE));

		touch(20203);
		assertEquals("2/2", text(20300));
		assertTrue(shown(20104));
		assertFalse(shown(20105));
		// 20204 opens the page's first slot, picture 2, which is 7th of 8 newest first, hence 7/8
		// and 42 pixels.
		touch(20204);
		assertEquals(ID.SCREEN.SCREEN_VISITORPICTUREVIEWER, host.screen());
		assertEquals("7/8", text(21300));
		assertEquals(42, pictureWidth());
	}

	private int pictureWidth() {
		// Picture n was written 40 + n pixels wide, so this width names the picture on screen.
		return ((BitmapDrawable) ((ImageView) main.findViewById(21102)).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void viewerPagesAroundThePictures() throws Exception {
		start();
		for (int i = 1; i <= 3; i++)
			addPicture(i, 40 + i);
		openMenu(1);
		touch(20204);
		assertEquals("1/3", text(21300));
		assertEquals(43, pictureWidth());

		// 21200 steps back from 1/3 to 3/3, picture 1 at 41 pixels; 21201 steps forward from 3/3
		// to 1/3.
		touch(21200);
		assertEquals("3/3", text(21300));
		assertEquals(41, pictureWidth());
		touch(21201);
		assertEquals("1/3", text(21300));
		assertEquals(43, pictureWidth());
	}

	@Test
	public void picturesDeletedWhenChecked_InTheViewer_OrAll() throws Exception {
		start();
		String[] astrURI = new String[5];
		for (int i = 1; i <= 4; i++)
			astrURI[i] = addPicture(i, 40 + i);
		openMenu(1);

		// In selection mode 20204 checks the first slot, picture 4, instead of opening the viewer.
		touch(20200);
		touch(20204);
		touch(20200);
		assertEquals("선택된 방문자사진 삭제", confirmDelete());
		assertEquals(3, pictures());
		// The delete removes the file along with its row, and three pictures fit on one page.
		assertFalse(new File(astrURI[4]).exists());
		assertEquals("1/1", text(20300));

		touch(20204);
		assertEquals("1/3", text(21300));
		touch(21202);
		assertEquals("방문자사진 삭제", confirmDelete());
		assertEquals(2, pictures());
		assertFalse(new File(astrURI[3]).exists());
		// After deleting picture 3 in the viewer, picture 2 (42 pixels) is shown as 1/2.
		assertEquals("1/2", text(21300));
		assertEquals(42, pictureWidth());

		touch(ID.TOP.BUTTON.BACK);
		assertEquals(ID.SCREEN.SCREEN_INQUIRYVISITORPICTUREHISTORY, host.screen());
		touch(20201);
		assertEquals("전체 방문자사진 삭제", confirmDelete());
		assertEquals(0, pictures());
		// Deleting all removes the picture folder itself.
		assertFalse(new File(define.VISITOR_PICTURE_LOCATION).exists());
		assertEquals("0/0", text(20300));
	}
}
