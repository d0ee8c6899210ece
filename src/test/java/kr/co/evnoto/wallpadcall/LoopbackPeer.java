package kr.co.evnoto.wallpadcall;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import bssoft.stack.sip.CMCore;
import bssoft.stack.sip.SIPCall;
import bssoft.stack.sip.SIPRequestLine;
import bssoft.stack.sip.SIPStack;

/**
 * A guard station or a neighbour's wall pad on its own loopback address, as the app reaches it:
 * SIP on port 5060 (where the app sends a direct call) and an iMAP listener on port 10000 that
 * answers check_sip_activation with the reply set in {@link #activation}. The SIP stack
 * stand-in's CMCore and SIPCall build its messages. While it waits, the host's app runs.
 * Made after the app has started: the app's SIP socket takes port 5060 on every address first.
 */
public class LoopbackPeer {
	public static final int SIP_PORT = 5060;
	public static final int IMAP_PORT = 10000;

	public final String ip;
	public final CMCore core = new CMCore();
	public SIPCall call = new SIPCall();
	/** The iMAP requests it got. */
	public final List<String> imapRequests = new CopyOnWriteArrayList<>();
	/** The result its activation reply carries. */
	public volatile String activation = "ok";

	private final WallPadHost host;
	private final DatagramSocket sip;
	private final ServerSocket imap;
	private final InetAddress appAddress;

	public LoopbackPeer(WallPadHost host, String ip, String id) throws Exception {
		this.host = host;
		this.ip = ip;
		InetAddress address = InetAddress.getByName(ip);
		appAddress = InetAddress.getByName(System.getProperty("wallpad.ip", "127.0.0.1"));
		sip = new DatagramSocket(null);
		sip.setReuseAddress(true);
		sip.bind(new InetSocketAddress(address, SIP_PORT));
		sip.setSoTimeout(100);
		imap = new ServerSocket();
		imap.setReuseAddress(true);
		imap.bind(new InetSocketAddress(address, IMAP_PORT));
		core.action_1(address.getAddress(), ip.getBytes(), SIP_PORT, "", SIP_PORT, "", id.getBytes(),
				new byte[0], new byte[0], new byte[0]);
		Thread listener = new Thread("iMAP " + ip) {
			public void run() {
				answerActivation();
			}
		};
		listener.setDaemon(true);
		listener.start();
	}

	private void answerActivation() {
		while (!imap.isClosed()) {
			try (Socket socket = imap.accept()) {
				InputStream in = socket.getInputStream();
				ByteArrayOutputStream received = new ByteArrayOutputStream();
				int b;
				while (!received.toString("UTF-8").endsWith("</imap>") && (b = in.read()) >= 0)
					received.write(b);
				imapRequests.add(received.toString("UTF-8"));
				socket.getOutputStream().write(("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<imap ver=\"1.0\">"
						+ "<service type=\"reply\" name=\"check_sip_activation\" result=\"" + activation
						+ "\"/></imap>").getBytes(StandardCharsets.UTF_8));
			} catch (Exception e) {
				// closed
			}
		}
	}

	public void send(String message) throws Exception {
		byte[] b = message.getBytes();
		sip.send(new DatagramPacket(b, b.length, appAddress, SIPStack.SIP_SIGNAL_PORT));
		host.pump(300);
	}

	/** The next SIP message starting with start ("INVITE", "SIP/2.0 200", ...) within 5 s, else null. */
	public String receive(String start) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			DatagramPacket p = new DatagramPacket(new byte[8192], 8192);
			try {
				sip.receive(p);
			} catch (SocketTimeoutException e) {
				host.pump(100);
				continue;
			}
			String s = new String(p.getData(), 0, p.getLength());
			if (s.startsWith(start)) return s;
		}
		return null;
	}

	// ---- a call the app places ----

	/** Takes the app's INVITE and rings (100, 180); false when none came. */
	public boolean ring() throws Exception {
		String invite = receive("INVITE");
		if (invite == null) return false;
		call = new SIPCall();
		call.activeCallHandle(core.id, "", "", "", "", appAddress.getHostAddress(), SIPStack.SIP_SIGNAL_PORT, ip, ip, SIP_PORT);
		if (!call.constructHeaders(invite, appAddress.getHostAddress(), SIPStack.SIP_SIGNAL_PORT)) return false;
		send(core.makeSendProceeding(call));
		send(core.makeSendProgressing(call));
		return true;
	}

	/** Answers the ringing call with a final response; returns the app's ACK. */
	public String answer(int code) throws Exception {
		send(code == 200 ? core.makeSendAccept(call) : core.makeRejectCall(call, code));
		return receive("ACK");
	}

	/** Answers the ringing call with 302 to another station; returns the app's ACK. */
	public String forward(String target) throws Exception {
		send(core.makeRejectCall(call, 302, target));
		return receive("ACK");
	}

	/** Waits for the app's BYE and answers it; false when none came. */
	public boolean answerBye() throws Exception {
		String bye = receive("BYE");
		if (bye == null) return false;
		send(core.makeSendByeResponse(call, bye));
		return true;
	}

	// ---- a call it places ----

	/** Calls the wall pad directly. */
	public void invite() throws Exception {
		call = new SIPCall();
		call.remoteIp = appAddress.getHostAddress();
		call.remotePort = SIPStack.SIP_SIGNAL_PORT;
		if (!core.makeDirectcallMake(call, SIPStack.stackkey.strId)) throw new IllegalStateException("no INVITE");
		send(call.message);
	}

	/** The app's final response to its INVITE, acknowledged; its status code (0 when none came). */
	public int awaitAnswer() throws Exception {
		String response;
		do {
			response = receive("SIP/2.0");
		} while (response != null && new SIPRequestLine(response).code < 200);
		if (response == null || !core.INVITEParser_action_0(call, response)) return 0;
		if (call.responseCode == 200 && core.makeSendAck(call, response)) send(call.message);
		return call.responseCode;
	}

	/** Hangs up its talking call; true when the app answered the BYE. */
	public boolean hangUp() throws Exception {
		if (!core.makeBye(call)) return false;
		send(call.message);
		String response = receive("SIP/2.0");
		return response != null && new SIPRequestLine(response).code == 200;
	}

	public void close() {
		sip.close();
		try {
			imap.close();
		} catch (Exception e) {
			// closed
		}
	}
}
