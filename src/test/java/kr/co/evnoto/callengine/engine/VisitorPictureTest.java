/*
 * Tests the visitor-picture feature end to end under Robolectric. Each test starts the app through
 * WallPadHost and makes a call ring: a LoopbackPeer inviting as the lobby, a launch intent for a
 * front call, or a launch intent for a stranger event. It then pumps the main looper until
 * pictures, requests or broadcasts appear. ComplexServer answers the app's XML requests on its own
 * thread, granting or refusing access, and receives uploads in an embedded Apache FtpServer. The
 * assertions compare the picture folder, the visitor-picture history rows, the recorded requests,
 * the uploaded bytes and the recorded broadcasts, and stop() undoes the static state the tests
 * change.
 */
package kr.co.evnoto.callengine.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.artncore.WallPadDataMgr.WallpadStatusData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.callengine.history.VisitorPictureHistoryManager;
import kr.co.evnoto.wallpadcall.LoopbackPeer;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.WallPadHost;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.ID;

/**
 * Visitor pictures from the app's start: a lobby call (unoccupied or occupied mode) or the front
 * camera's stranger event takes them through the camera stand-in; the complex server on loopback
 * (iMAP at 127.0.1.1:10000, FTP at 127.0.1.1:21) gets the access request, the file and the notice.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorPictureTest {
	private static final String LOBBY_ID = "00001234_Lobby_0101_0001_01";
	/**
	 * Action of the broadcast that goes out for each kept picture; tests count these and read
	 * their KIND and TIME extras.
	 */
	private static final String VENDOR_EVENT = "kr.co.evnoto.mobileservice.BR_VISITOR_EVENT_HDC(4000)";
	/**
	 * Captured when the class loads, so stop() can put back the static directory that the
	 * seven-part-rule test replaces.
	 */
	private static final String PICTURES = Declare.DBInfo.DIRECTORY_URI_VISITORPICTURE;
	private final WallPadHost host = new WallPadHost();
	/**
	 * Set only by tests that need the complex server; stays null otherwise, which is why stop()
	 * checks it.
	 */
	private ComplexServer server;
	private LoopbackPeer lobby;

	/** The complex server: an iMAP listener that grants (or refuses) FTP access, and an FTP server. */
	private static class ComplexServer {
		/**
		 * The iMAP thread appends to this while the test thread reads it, so it is synchronized,
		 * and messages() also locks it while iterating.
		 */
		final List<String> received = Collections.synchronizedList(new ArrayList<String>());
		/**
		 * Volatile so a change made by the test thread is seen by the iMAP thread on its next
		 * answer.
		 */
		volatile boolean bGrantAccess = true;
		/**
		 * Created unbound so setReuseAddress can be applied before bind, letting each test bind
		 * the same fixed address again.
		 */
		final ServerSocket imap = new ServerSocket();
		final File ftpHome = Files.createTempDirectory("complexserver").toFile();
		final FtpServer ftp;

		ComplexServer() throws Exception {
			imap.setReuseAddress(true);
			imap.bind(new InetSocketAddress(Declare.SERVER_IP.MAIN_SERVER, 10000));
			// Handles one connection at a time and closes each after one answer; closing imap in
			// stop() makes accept throw, which ends the loop.
			new Thread("iMAP server") {
				public void run() {
					while (!imap.isClosed()) {
						try (Socket socket = imap.accept()) {
							answer(socket);
						} catch (Exception e) {
							// closed
						}
					}
				}
			}.start();

			// The reply's ftp_info points uploads at "visitor", so that folder must exist before
			// the app connects; the constructor fails if it cannot be made.
			assertTrue(new File(ftpHome, "visitor").mkdir());
			FtpServerFactory factory = new FtpServerFactory();
			ListenerFactory listener = new ListenerFactory();
			listener.setServerAddress(Declare.SERVER_IP.MAIN_SERVER);
			listener.setPort(21);
			factory.addListener("default", listener.createListener());
			BaseUser user = new BaseUser();
			user.setName("wallpad");
			user.setPassword("visit");
			user.setHomeDirectory(ftpHome.getPath());
			// WritePermission is what lets the saved user store files; uploaded() later looks for
			// them under the home folder.
			user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
			factory.getUserManager().save(user);
			ftp = factory.createServer();
			ftp.start();
		}

		/**
		 * Reads one byte at a time until the text so far contains the closing imap tag, and
		 * returns without replying if the stream ends first.
		 */
		private void answer(Socket socket) throws Exception {
			InputStream in = socket.getInputStream();
			ByteArrayOutputStream doc = new ByteArrayOutputStream();
			while (!doc.toString("UTF-8").contains("</imap>")) {
				int b = in.read();
				if (b < 0) return;
				doc.write(b);
			}
			String request = doc.toString("UTF-8");
			received.add(request);
			// Only an access request gets an ftp_info whose user and password match the saved FTP
			// user, with result "ok" or "fail" following bGrantAccess; every other request is
			// answered as an upload-complete notice with "ok".
			String reply = request.contains("name=\"visitor_access_info\"")
					? "<service type=\"reply\" name=\"visitor_access_info\" result=\"" + (bGrantAccess ? "ok" : "fail") + "\"/>"
						+ "<ftp_info user=\"wallpad\" passwd=\"visit\" path=\"visitor\"/>"
					: "<service type=\"reply\" name=\"visitor_upload_complete\" result=\"ok\"/>";
			// After this write the try-with-resources in the accept loop closes the socket, so the
			// app sees the end of the stream after the reply.
			socket.getOutputStream().write(("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<imap ver=\"1.0\">" + reply + "</imap>")
					.getBytes(StandardCharsets.UTF_8));
		}

		/**
		 * Matches on the exact name attribute and returns a copy in arrival order, so index 0 is
		 * the first such request.
		 */
		List<String> messages(String name) {
			List<String> list = new ArrayList<>();
			synchronized (received) {
				for (String s : received)
					if (s.contains("name=\"" + name + "\"")) list.add(s);
			}
			return list;
		}

		File uploaded(String name) {
			return new File(ftpHome, "visitor/" + name);
		}

		/**
		 * Closing imap first ends the accept thread; the files go before their folders because
		 * File.delete does not remove a folder that still has contents.
		 */
		void stop() throws Exception {
			imap.close();
			ftp.stop();
			for (File f : new File(ftpHome, "visitor").listFiles()) f.delete();
			new File(ftpHome, "visitor").delete();
			ftpHome.delete();
		}
	}

	@After
	public void stop() throws Exception {
		if (lobby != null) lobby.close();
		host.stop();
		if (server != null) server.stop();
		// lobbyRings and the front test set alarm status 3, so it is put back to 0 for the next
		// test.
		new WallpadStatusData(RuntimeEnvironment.getApplication()).SetAlarmStatus(0);
		Declare.DBInfo.DIRECTORY_URI_VISITORPICTURE = PICTURES;
	}

	/** The app starts (alarm status 3 = unoccupied mode) and the lobby's call rings. */
	private void lobbyRings(boolean bUnoccupied) throws Exception {
		// Set before the app starts, so the call rings in the chosen mode.
		new WallpadStatusData(RuntimeEnvironment.getApplication()).SetAlarmStatus(bUnoccupied ? 3 : 0);
		host.start(WallPadHost.launchIntent());
		// Lets the app finish starting before the lobby invites.
		host.pump(1500);
		lobby = new LoopbackPeer(host, Declare.SERVER_IP.net("10.1.0.1"), LOBBY_ID);
		lobby.invite();
		// Confirms the invite reached the call controller before any picture timing is relied on.
		assertEquals(CALLSTATUS.CALLED, MainActivity.mCallController.mCallInfo.getLOBBY());
	}

	/** After the call the resident opens the call history from the menu, which closes the lobby screen. */
	private void leaveTheLobbyScreen() {
		// MENU_EVENT with group 1 and child 0 selects the call history. setPackage makes the
		// broadcast explicit to the app.
		Intent menuEvent = new Intent("MENU_EVENT").setPackage(host.mainActivity().getPackageName());
		menuEvent.putExtra("groupPosition", 1);
		menuEvent.putExtra("childPosition", 0);
		host.mainActivity().sendBroadcast(menuEvent);
		host.pump(1500);
		assertEquals(ID.SCREEN.SCREEN_INQUIRYCALLHISTORY, host.screen());
	}

	/** The visitor gives up: CANCEL, and the ACK of the wall pad's 487. */
	private void visitorGivesUp() throws Exception {
		// makeCancel builds the CANCEL into lobby.call.message, which is sent next. The wall pad
		// ends the INVITE with a 487, and that must be ACKed to close the transaction.
		assertTrue(lobby.core.makeCancel(lobby.call));
		lobby.send(lobby.call.message);
		assertTrue(lobby.core.makeSendFinalAck(lobby.call, lobby.receive("SIP/2.0 487")));
		lobby.send(lobby.call.message);
		host.pump(500);
	}

	/**
	 * Pumps in 100 ms steps until done holds or the deadline passes. It does not fail on timeout;
	 * the caller's assertions that follow report it.
	 */
	private void pumpUntil(Callable<Boolean> done, long ms) throws Exception {
		long end = SystemClock.uptimeMillis() + ms;
		while (!done.call() && SystemClock.uptimeMillis() < end) host.pump(100);
	}

	private static String attr(String xml, String name) {
		// The leading space keeps "name" from matching inside "filename". An attribute written
		// with spaces around '=' does not match at all, and the result is null when nothing
		// matches.
		Matcher m = Pattern.compile(" " + name + "=\"([^\"]*)\"").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	/** Fields 5 and 6 of the picture name: its time. */
	private static String timeOf(String name) {
		// The extension is dropped and the name is split at underscores; for
		// f0_f1_f2_f3_f4_f5_f6.jpg this gives "f5_f6". A name with fewer than seven fields throws.
		String[] fields = name.split("\\.")[0].split("_");
		return fields[5] + "_" + fields[6];
	}

	private static List<Intent> broadcasts(String action) {
		List<Intent> list = new ArrayList<>();
		// Robolectric records every broadcast the application sent; they are returned in send
		// order, so get(0) is the first.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (action.equals(intent.getAction())) list.add(intent);
		return list;
	}

	private static boolean isRow(String path) {
		// A fresh manager per check, released in finally, so the check does not keep the history
		// database open.
		VisitorPictureHistoryManager rows = new VisitorPictureHistoryManager();
		rows.initVisitorPictureHistory(RuntimeEnvironment.getApplication());
		try {
			return rows.isExistVisitorPicture(path);
		} finally {
			rows.releaseVisitorPictureHistory();
		}
	}

	@Test
	public void unoccupiedLobbyCallPictureIsKeptAndUploadedAndARefusedOneIsNot() throws Exception {
		server = new ComplexServer();
		lobbyRings(true);

		// the first picture, 5 s after the ring: file and row, access request, FTP upload, notice
		pumpUntil(() -> server.messages("visitor_upload_complete").size() > 0, 9000);
		// The access request names the picture; the same name is looked up in the local folder and
		// in the FTP home.
		String request = server.messages("visitor_access_info").get(0);
		String name = attr(request, "filename");
		File picture = new File(PICTURES, name);
		assertTrue(picture.exists());
		assertTrue(isRow(picture.getPath()));
		// contains is used because this attribute has spaces around '=', which attr does not
		// match; the request is the failure message.
		assertTrue(request, request.contains("address = \"127.1.10.1\""));
		assertEquals("101", attr(request, "dong"));
		assertEquals("1001", attr(request, "ho"));
		assertEquals("lobby", attr(request, "distinct"));
		assertEquals(timeOf(name), attr(request, "time"));
		// Comparing all bytes shows the upload reached the server whole.
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(server.uploaded(name).toPath()));
		String notice = server.messages("visitor_upload_complete").get(0);
		assertEquals("success", attr(notice, "status"));
		assertEquals(name, attr(notice, "filename"));
		Intent vendor = broadcasts(VENDOR_EVENT).get(0);
		assertEquals("lobby", vendor.getStringExtra("KIND"));
		assertEquals(timeOf(name), vendor.getStringExtra("TIME"));

		// the second picture (10 s): the server refuses access, so nothing is uploaded or noticed
		server.bGrantAccess = false;
		// Waits for the second picture's access request. The extra 2 s lets any upload that was
		// going to follow the refusal happen before its absence is asserted.
		pumpUntil(() -> server.messages("visitor_access_info").size() > 1, 6000);
		host.pump(2000);
		String second = attr(server.messages("visitor_access_info").get(1), "filename");
		assertTrue(new File(PICTURES, second).exists());
		assertFalse(server.uploaded(second).exists());
		// Still one notice, the first picture's.
		assertEquals(1, server.messages("visitor_upload_complete").size());
	}

	@Test
	public void unansweredFrontCallInUnoccupiedModeKeepsAndUploadsItsTwoPictures() throws Exception {
		server = new ComplexServer();
		new WallpadStatusData(RuntimeEnvironment.getApplication()).SetAlarmStatus(3);
		// the door camera's bell, as the platform starts the call app for it
		host.start(WallPadHost.launchIntent("CALLEVENTTYPE=RECEIVE_CALL", "CALLTYPE=FRONT"));
		// Up to 14 s for two notices, one per picture of the ringing front call.
		pumpUntil(() -> server.messages("visitor_upload_complete").size() > 1, 14000);
		assertEquals(CALLSTATUS.CALLED, MainActivity.mCallController.mCallInfo.getFRONT());
		List<String> requests = server.messages("visitor_access_info");
		assertEquals(2, requests.size());
		for (String request : requests) {
			// Front-camera pictures are reported as "home", where the lobby's were "lobby".
			assertEquals("home", attr(request, "distinct"));
			File picture = new File(PICTURES, attr(request, "filename"));
			assertTrue(isRow(picture.getPath()));
			assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(server.uploaded(picture.getName()).toPath()));
		}
	}

	@Test
	public void pictureWhosePathBreaksTheSevenPartRuleIsKeptButNothingIsSent() throws Exception {
		server = new ComplexServer();
		// "/tmp/wallpad/shallow/x.jpg": the name is not the 7th part of the path
		File shallow = new File("/tmp/wallpad/shallow");
		// Files left from earlier runs are removed, so the count of one below holds.
		File[] old = shallow.listFiles();
		for (int i = 0; old != null && i < old.length; i++) old[i].delete();
		Declare.DBInfo.DIRECTORY_URI_VISITORPICTURE = shallow.getPath() + "/";
		lobbyRings(true);
		// Longer than the 5 s delay of the first shot.
		host.pump(6500);
		File[] pictures = shallow.listFiles();
		assertEquals(1, pictures.length);
		assertTrue(isRow(pictures[0].getPath()));
		// Nothing reached the iMAP listener at all, not even an access request.
		assertTrue(server.received.isEmpty());
		assertTrue(broadcasts(VENDOR_EVENT).isEmpty());
	}

	/** The two shots of a ringing call, 5 s apart; returns their paths. */
	private String[] twoShots() throws Exception {
		// The second slot of the static array is filled when the second shot is taken, so this
		// waits for both.
		pumpUntil(() -> MissedCallVisitorPicture.strMissedCallPicURI[1] != null && !MissedCallVisitorPicture.strMissedCallPicURI[1].isEmpty(), 13000);
		// A copy, so later changes to the static array do not alter the shots returned.
		String[] shots = MissedCallVisitorPicture.strMissedCallPicURI.clone();
		assertEquals(2, shots.length);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		// Both times are parsed as yyyyMMdd_HHmmss; shots 5 s apart give a gap of 5000 ms, and the
		// 4000 to 6000 window allows for whole-second times.
		long gap = format.parse(timeOf(new File(shots[1]).getName())).getTime() - format.parse(timeOf(new File(shots[0]).getName())).getTime();
		assertTrue("gap " + gap, gap >= 4000 && gap <= 6000);
		for (String shot : shots) {
			assertTrue(shot, new File(shot).exists());
			// No history row exists while the call still rings; the calling tests check that rows
			// appear later.
			assertFalse(isRow(shot));
		}
		return shots;
	}

	@Test
	public void unansweredCallKeepsItsTwoPicturesWithRowsAndHandsThemOn() throws Exception {
		// Occupied mode and no complex server: pictures are kept locally only.
		lobbyRings(false);
		String[] shots = twoShots();

		visitorGivesUp();
		leaveTheLobbyScreen();
		// Rows exist only after the call has ended and its screen has closed.
		for (String shot : shots) {
			assertTrue(new File(shot).exists());
			assertTrue(isRow(shot));
		}
		List<Intent> vendor = broadcasts(VENDOR_EVENT);
		assertEquals(2, vendor.size());
		// The second broadcast carries the second shot's time.
		assertEquals(timeOf(new File(shots[1]).getName()), vendor.get(1).getStringExtra("TIME"));
		Intent missed = null;
		for (Intent intent : broadcasts(Declare.BR.ACNAME_MAIN_NOTI))
			if (intent.getIntExtra("KIND", 0) == Declare.BR.REQ_UPLOAD_MISSEDVISITORPIC) missed = intent;
		assertNotNull(missed);
		assertEquals("101", missed.getStringExtra("DONG"));
		assertEquals(2, missed.getStringArrayExtra("URI").length);
	}

	@Test
	public void frontCallThatRingsOutInOccupiedModeIsMissedAndKeepsItsTwoPictures() throws Exception {
		host.start(WallPadHost.launchIntent("CALLEVENTTYPE=RECEIVE_CALL", "CALLTYPE=FRONT"));
		String[] shots = twoShots();
		// Counted before the ring-out, so the new row is at index nRows.
		int nRows = MainActivity.mCallHistoryManager.getCallHistory().getCnt();
		// Up to 30 s for the unanswered front call to ring out.
		pumpUntil(() -> MainActivity.mCallController.mCallInfo.getFRONT() == CALLSTATUS.IDLE, 30000);
		DataClasses.CallHistoryInfoTable rows = MainActivity.mCallHistoryManager.getCallHistory();
		assertEquals(nRows + 1, rows.getCnt());
		assertEquals("IN_MISS", rows.getCallHistoryInfo(nRows).getCallResult());
		for (String shot : shots) {
			assertTrue(new File(shot).exists());
			assertTrue(isRow(shot));
		}
	}

	@Test
	public void callRingingAfterAnEndedOneGetsItsOwnRowAndItsPictures() throws Exception {
		lobbyRings(true);
		// Counted while the first call rings, so the two calls' rows show up as +2 below.
		int nCalls = MainActivity.mCallHistoryManager.getHistoryCnt(Declare.DBInfo.TABLE_NAME_HISTORY_CALL);
		visitorGivesUp();
		int nPictures = MainActivity.mVisitorPictureHistoryManager.getHistoryCnt(Declare.DBInfo.TABLE_NAME_HISTORY_VISITORPICTURE);

		// the next visitor rings while the ended call's screen still shows: its picture of 5 s is taken
		lobby.invite();
		assertEquals(CALLSTATUS.CALLED, MainActivity.mCallController.mCallInfo.getLOBBY());
		// Waits up to 7 s for the new call's first picture row.
		pumpUntil(() -> MainActivity.mVisitorPictureHistoryManager.getHistoryCnt(Declare.DBInfo.TABLE_NAME_HISTORY_VISITORPICTURE) > nPictures, 7000);
		assertEquals(nPictures + 1, MainActivity.mVisitorPictureHistoryManager.getHistoryCnt(Declare.DBInfo.TABLE_NAME_HISTORY_VISITORPICTURE));
		visitorGivesUp();
		leaveTheLobbyScreen();
		assertEquals(nCalls + 2, MainActivity.mCallHistoryManager.getHistoryCnt(Declare.DBInfo.TABLE_NAME_HISTORY_CALL));
	}

	@Test
	public void answeredCallDeletesItsPicturesThoughTheAppClosesRightAfter() throws Exception {
		lobbyRings(false);
		String[] shots = twoShots();

		// The key-down with code 222 is what answers the call, as the 200 awaited next shows.
		host.mainActivity().onKeyDown(222, new KeyEvent(KeyEvent.ACTION_DOWN, 222));
		assertEquals(200, lobby.awaitAnswer());
		assertEquals(CALLSTATUS.TALKING, MainActivity.mCallController.mCallInfo.getLOBBY());
		assertTrue(lobby.hangUp());
		// The app is stopped right after hang-up without further pumping, yet both files and rows
		// are gone.
		host.stop();
		for (String shot : shots) {
			assertFalse(shot, new File(shot).exists());
			assertFalse(isRow(shot));
		}
	}

	@Test
	public void strangerEventTakesAThiefPictureAndUploadsIt() throws Exception {
		server = new ComplexServer();
		// the smart door camera's report, as the platform starts the call app for it
		host.start(WallPadHost.launchIntent("CALLEVENTTYPE=DETECT_STRANGER", "CALLTYPE=FRONT"));
		pumpUntil(() -> server.messages("visitor_upload_complete").size() > 0, 6000);

		String request = server.messages("visitor_access_info").get(0);
		String name = attr(request, "filename");
		File picture = new File(PICTURES, name);
		assertEquals("home", attr(request, "distinct"));
		// Scans every row for the picture's path and reads its Thief column, which must be "TRUE".
		DataClasses.VisitorPictureHistoryInfoTable rows = MainActivity.mVisitorPictureHistoryManager.getVisitorPictureHistory_All();
		boolean bThief = false;
		for (int i = 0; i < rows.getCnt(); i++)
			if (picture.getPath().equals(rows.getVisitorPictureHistoryInfo(i).getURI()))
				bThief = "TRUE".equals(rows.getVisitorPictureHistoryInfo(i).getThief());
		assertTrue(bThief);
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(server.uploaded(name).toPath()));
		String notice = server.messages("visitor_upload_complete").get(0);
		assertEquals("success", attr(notice, "status"));
		assertEquals("home", attr(notice, "distinct"));
	}
}
