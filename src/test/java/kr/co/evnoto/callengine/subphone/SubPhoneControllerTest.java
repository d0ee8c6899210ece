package kr.co.evnoto.callengine.subphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import bssoft.stack.sip.CMCore;
import bssoft.stack.sip.SIPCall;
import bssoft.stack.sip.SIPRequestLine;
import bssoft.stack.sip.SIPStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.evnoto.callengine.engine.CallManager.CALLOWNER;
import kr.co.evnoto.callengine.engine.CallManager.CallInfo;
import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.WallPadHost;

/**
 * The main wall pad and its sub-phones (here a kitchen TV) on the bus: the calls' states go out as
 * packets, the sub-phones' answer, door-open and end packets act on the call screen, their calls
 * start the app.
 */
@RunWith(RobolectricTestRunner.class)
public class SubPhoneControllerTest {
	private static final byte KITCHEN_TV = SubPhoneCmds.ID_KITCHENTV[0];
	private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
	private final WallPadHost host = new WallPadHost();
	private SerialBus bus;
	private DatagramSocket lobby;

	@After
	public void stop() throws Exception {
		if (lobby != null) lobby.close();
		host.stop();
		if (bus != null) bus.close();
	}

	private static byte[] fromKitchenTV(byte cmd, byte callType) {
		return SerialBus.frame(SubPhoneCmds.ID_WALLPAD, KITCHEN_TV, cmd, callType, 0, 0, 0);
	}

	@Test
	public void lobbyCallIsAnsweredDoorOpenedAndEndedFromTheKitchenTV() throws Exception {
		bus = new SerialBus(host);
		host.start(WallPadHost.launchIntent());
		host.pump(1500);

		// a lobby station calls over SIP: the sub-phones are told
		lobby = new DatagramSocket(0, LOOPBACK);
		lobby.setSoTimeout(100);
		CMCore core = new CMCore();
		core.action_1(new byte[] { 127, 0, 0, 1 }, "127.0.0.1".getBytes(), lobby.getLocalPort(), "", 5060, "",
				"00001234_Lobby_0101_0001_01".getBytes(), new byte[0], new byte[0], new byte[0]);
		SIPCall call = new SIPCall();
		call.remoteIp = "127.0.0.1";
		call.remotePort = SIPStack.SIP_SIGNAL_PORT;
		assertTrue(core.makeDirectcallMake(call, SIPStack.stackkey.strId));
		send(call);
		assertEquals(CALLSTATUS.CALLED, info().getLOBBY());
		assertArrayEquals(SerialBus.frame(SubPhoneCmds.ID_ALL, SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_NOTIFY_NEW_CALL, SubPhoneCmds.CALLTYPE_LOBBY, 0, 0, 0),
				bus.next(SubPhoneCmds.CMD_NOTIFY_NEW_CALL, 1000));

		// the kitchen TV answers: the wall pad takes the call (the lobby refuses start-talking, so over SIP)
		bus.write(fromKitchenTV(SubPhoneCmds.CMD_NOTIFY_START_CALL, SubPhoneCmds.CALLTYPE_LOBBY));
		String ok = received(SIPStack.SIP_METHODTYPE_INVITE);
		assertEquals(200, new SIPRequestLine(ok).code);
		assertTrue(core.INVITEParser_action_0(call, ok));
		assertTrue(core.makeSendAck(call, ok));
		send(call);
		assertEquals(CALLSTATUS.TALKING, info().getLOBBY());
		assertEquals(CALLOWNER.KITCHEN_TV_01, info().getCallOwner());
		assertArrayEquals(SerialBus.frame(SubPhoneCmds.ID_ALL, SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_NOTIFY_START_CALL, SubPhoneCmds.CALLTYPE_LOBBY, 0, 0, 0),
				bus.next(SubPhoneCmds.CMD_NOTIFY_START_CALL, 1000));

		// the kitchen TV opens the lobby door: the lobby is asked over iMAP, the kitchen TV acknowledged
		String[] request = stationAnswersOnce("127.0.0.1", "lobby_open");
		bus.write(fromKitchenTV(SubPhoneCmds.CMD_REQUEST_DOOR_OPEN, SubPhoneCmds.CALLTYPE_LOBBY));
		assertArrayEquals(SerialBus.frame(KITCHEN_TV, SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_ACK_DOOR_OPEN, SubPhoneCmds.CALLTYPE_LOBBY, 0, 0, 0),
				bus.next(SubPhoneCmds.CMD_ACK_DOOR_OPEN, 2000));
		assertTrue(request[0], request[0].contains("name=\"lobby_open\""));

		// a frame one byte short is dropped; the kitchen TV hangs up: the lobby gets its BYE, the sub-phones the end
		byte[] end = fromKitchenTV(SubPhoneCmds.CMD_NOTIFY_END_CALL, SubPhoneCmds.CALLTYPE_LOBBY);
		byte[] shortEnd = new byte[9];
		System.arraycopy(end, 0, shortEnd, 0, 7);
		System.arraycopy(end, 8, shortEnd, 7, 2);
		bus.write(shortEnd);
		assertEquals(CALLSTATUS.TALKING, info().getLOBBY());
		bus.write(end);
		String bye = received(SIPStack.SIP_METHODTYPE_BYE);
		assertTrue(bye, bye.startsWith("BYE"));
		send(core.makeSendByeResponse(call, bye));
		assertEquals(CALLSTATUS.IDLE, info().getLOBBY());
		assertArrayEquals(SerialBus.frame(SubPhoneCmds.ID_ALL, SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_NOTIFY_END_CALL, SubPhoneCmds.CALLTYPE_LOBBY, 0, 0, 0),
				bus.next(SubPhoneCmds.CMD_NOTIFY_END_CALL, 1000));
	}

	@Test
	public void guardCallFromTheKitchenTVStartsTheAppOnceTheClosingAppsBlockIsOver() throws Exception {
		SerialBus.settings("guard.1=경비실,0101");
		bus = new SerialBus(host);
		host.start(WallPadHost.launchIntent());
		host.pump(1000);
		host.mainActivity().finishWallPadCall();
		host.pump(500);
		assertNull(MainActivity.mCallController);
		bus.drain();

		// within 5 s of the closing app's BR_BLOCK_SIPCALL the call is turned away busy
		byte[] guardCall = SerialBus.frame(SubPhoneCmds.ID_WALLPAD, KITCHEN_TV, SubPhoneCmds.CMD_NOTIFY_NEW_CALL, SubPhoneCmds.CALLTYPE_GUARD, SubPhoneCmds.GUARDTYPE_MAIN, 0, 0);
		bus.write(guardCall);
		assertArrayEquals(SerialBus.frame(SubPhoneCmds.ID_ALL, SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_BUSY, SubPhoneCmds.CALLTYPE_GUARD, 1, 0, 0),
				bus.next(SubPhoneCmds.CMD_BUSY, 1000));
		assertNull(MainActivity.mCallController);

		// later it starts the app, which places the kitchen TV's call to the guard station
		host.pump(5000);
		String[] request = stationAnswersOnce("127.1.128.1", "check_sip_activation");
		bus.write(guardCall);
		assertEquals(13000, host.screen());
		assertEquals(CALLOWNER.KITCHEN_TV_01, info().getCallOwner());
		host.pump(500);
		assertTrue(request[0], request[0].contains("name=\"check_sip_activation\""));
	}

	private static CallInfo info() {
		return MainActivity.mCallController.mCallInfo;
	}

	/** A station's iMAP service on its fixed port answers one request with an ok reply of this name; the request's text is given back. */
	private static String[] stationAnswersOnce(String ip, final String reply) throws Exception {
		final String[] request = { "" };
		final ServerSocket server = new ServerSocket(10000, 1, InetAddress.getByName(ip));
		server.setSoTimeout(10000);
		Thread station = new Thread() {
			public void run() {
				try (ServerSocket s = server; Socket socket = s.accept()) {
					InputStream in = socket.getInputStream();
					ByteArrayOutputStream text = new ByteArrayOutputStream();
					for (int b; !text.toString("UTF-8").contains("</imap>") && (b = in.read()) >= 0;) text.write(b);
					request[0] = text.toString("UTF-8");
					socket.getOutputStream().write(("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<imap ver=\"1.0\">"
							+ "<service type=\"reply\" name=\"" + reply + "\" result=\"ok\"/></imap>").getBytes(StandardCharsets.UTF_8));
				} catch (Exception e) {
					request[0] = e.toString();
				}
			}
		};
		station.setDaemon(true);
		station.start();
		return request;
	}

	private void send(SIPCall call) throws Exception {
		send(call.message);
	}

	private void send(String message) throws Exception {
		byte[] b = message.getBytes();
		lobby.send(new DatagramPacket(b, b.length, LOOPBACK, SIPStack.SIP_SIGNAL_PORT));
		host.pump(300);
	}

	/** The next response to a request of the given method, or request of it, the lobby receives. */
	private String received(int method) throws Exception {
		for (int i = 0; i < 50; i++) {
			DatagramPacket p = new DatagramPacket(new byte[8192], 8192);
			try {
				lobby.receive(p);
			} catch (SocketTimeoutException e) {
				host.pump(100);
				continue;
			}
			String s = new String(p.getData(), 0, p.getLength());
			SIPRequestLine line = new SIPRequestLine(s);
			if (SIPStack.getCSeqMethod(s) == method && (line.code >= 200 || line.code == 0)) return s;
		}
		return null;
	}
}
