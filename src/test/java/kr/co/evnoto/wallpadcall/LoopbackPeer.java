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
 * A lobby or guard station or a neighbour's wall pad on its own loopback address, as the app
 * reaches it: SIP on port 5060 (where the app sends a direct call) and an iMAP listener on port
 * 10000 that answers each request with a reply of the request's name (or {@link #replyName}) and
 * the result set in {@link #activation}. Once it talks it sends voice, as the app expects within
 * 5 s. The SIP stack stand-in's CMCore and SIPCall build its messages. While it waits, the host's
 * app runs.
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
	/** The result its replies carry. */
	public volatile String activation = "ok";
	/** The name its replies carry; null: the request's own. */
	public volatile String replyName = null;

	private final WallPadHost host;
	private final DatagramSocket sip;
	private final ServerSocket imap;
	private final InetAddress appAddress;
	/** Sends voice while it is this thread. */
	private volatile Thread voice;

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
				String request = received.toString("UTF-8");
				imapRequests.add(request);
				String name = replyName != null ? replyName : request.replaceAll("(?s).*<service[^>]* name=\"([^\"]*)\".*", "$1");
				socket.getOutputStream().write(("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<imap ver=\"1.0\">"
						+ "<service type=\"reply\" name=\"" + name + "\" result=\"" + activation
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

	/** Takes the app's INVITE, without ringing; false when none came. */
	public boolean take() throws Exception {
		String invite = receive("INVITE");
		if (invite == null) return false;
		call = new SIPCall();
		call.activeCallHandle(core.id, "", "", "", "", appAddress.getHostAddress(), SIPStack.SIP_SIGNAL_PORT, ip, ip, SIP_PORT);
		return call.constructHeaders(invite, appAddress.getHostAddress(), SIPStack.SIP_SIGNAL_PORT);
	}

	/** Takes the app's INVITE and rings (100, 180); false when none came. */
	public boolean ring() throws Exception {
		if (!take()) return false;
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
		voice = null;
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
			// (responses of an earlier call, such as the repeats of its BYE's 200 OK, are not this one's)
		} while (response != null && (new SIPRequestLine(response).code < 200 || !response.contains(call.callId)));
		if (response == null || !core.INVITEParser_action_0(call, response)) return 0;
		if (call.responseCode == 200 && core.makeSendAck(call, response)) talk(response);
		return call.responseCode;
	}

	/** Takes the app's 200 OK (a response awaitAnswer did not take), acknowledges it and talks. */
	public boolean acknowledge(String ok) throws Exception {
		if (!core.INVITEParser_action_0(call, ok) || call.responseCode != 200 || !core.makeSendAck(call, ok)) return false;
		talk(ok);
		return true;
	}

	/** Sends the ACK built for the 200 OK, then G.711 voice to the app's audio port until the call ends. */
	private void talk(String ok) throws Exception {
		if (call.parseRemoteSdp(ok)) {
			final int port = call.remoteSdp.audioM.mediaPort;
			voice = new Thread("voice " + ip) {
				public void run() {
					byte[] rtp = new byte[12 + 160];
					rtp[0] = (byte) 0x80;
					try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName(ip))) {
						for (int seq = 0; voice == this; seq++) {
							rtp[2] = (byte) (seq >> 8);
							rtp[3] = (byte) seq;
							socket.send(new DatagramPacket(rtp, rtp.length, appAddress, port));
							Thread.sleep(20);
						}
					} catch (Exception e) {
						// closed
					}
				}
			};
			voice.setDaemon(true);
			voice.start();
		}
		send(call.message);
	}

	/** Hangs up its talking call; true when the app answered the BYE. */
	public boolean hangUp() throws Exception {
		if (!core.makeBye(call)) return false;
		voice = null;
		send(call.message);
		String response = receive("SIP/2.0");
		return response != null && new SIPRequestLine(response).code == 200;
	}

	public void close() {
		voice = null;
		sip.close();
		try {
			imap.close();
		} catch (Exception e) {
			// closed
		}
	}
}
