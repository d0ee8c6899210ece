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
import java.util.ArrayList;
import java.util.List;

import bssoft.stack.sip.CMCore;
import bssoft.stack.sip.SIPCall;
import bssoft.stack.sip.SIPRequestLine;
import bssoft.stack.sip.SIPStack;

/**
 * A station (lobby, guard, neighbour) on its own loopback address, as the wall pad finds it: it calls
 * the wall pad over SIP (UDP, with the SIP stack stand-in's CMCore), sends voice once it talks, and
 * listens for iMAP on port 10000, where it answers each request with a reply of the request's name
 * and result ok (or of the name and result a test sets).
 */
public class Station {
	public final String strIP, strId;
	public final CMCore core = new CMCore();
	public final SIPCall call = new SIPCall();
	/** The iMAP requests received, in order. */
	public final List<String> requests = new ArrayList<String>();
	/** The reply's name (null: the request's own name) and result. */
	public volatile String strReplyName = null, strReplyResult = "ok";

	private final WallPadHost host;
	private final DatagramSocket socket;
	private final InetAddress wallpad;
	private ServerSocket imap;
	private volatile boolean bTalking;

	public Station(WallPadHost host, String strIP, String strId) throws Exception {
		this.host = host;
		this.strIP = strIP;
		this.strId = strId;
		InetAddress address = InetAddress.getByName(strIP);
		wallpad = InetAddress.getByName(System.getProperty("wallpad.ip", "127.0.0.1"));
		socket = new DatagramSocket(0, address);
		socket.setSoTimeout(100);
		core.action_1(address.getAddress(), strIP.getBytes(), socket.getLocalPort(), "", 5060, "",
				strId.getBytes(), new byte[0], new byte[0], new byte[0]);
		call.remoteIp = wallpad.getHostAddress();
		call.remotePort = SIPStack.SIP_SIGNAL_PORT;
	}

	/** Opens the iMAP listener on this station's address, port 10000. */
	public Station listenIMAP() throws Exception {
		imap = new ServerSocket();
		imap.setReuseAddress(true);
		imap.bind(new InetSocketAddress(strIP, 10000));
		new Thread("station iMAP " + strIP) {
			public void run() {
				while (!imap.isClosed()) {
					try (Socket s = imap.accept()) {
						String strRequest = read(s.getInputStream());
						synchronized (requests) {
							requests.add(strRequest);
						}
						String strName = strReplyName != null ? strReplyName
								: strRequest.replaceAll("(?s).*<service[^>]*name=\"([^\"]*)\".*", "$1");
						s.getOutputStream().write(("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<imap ver=\"1.0\">"
								+ "<service type=\"reply\" name=\"" + strName + "\" result=\"" + strReplyResult + "\"/></imap>")
								.getBytes(StandardCharsets.UTF_8));
					} catch (Exception e) {
						// closed
					}
				}
			}
		}.start();
		return this;
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream received = new ByteArrayOutputStream();
		while (!received.toString("UTF-8").contains("</imap>")) {
			int b = in.read();
			if (b < 0) break;
			received.write(b);
		}
		return received.toString("UTF-8");
	}

	/** The iMAP requests received so far whose service has this name. */
	public int requestCount(String strName) {
		int n = 0;
		synchronized (requests) {
			for (String r : requests)
				if (r.contains("name=\"" + strName + "\"")) n++;
		}
		return n;
	}

	/** Sends the message the stack built into call.message; the app runs a while. */
	public void send() throws Exception {
		byte[] b = call.message.getBytes();
		socket.send(new DatagramPacket(b, b.length, wallpad, SIPStack.SIP_SIGNAL_PORT));
		host.pump(300);
	}

	public void invite(String strWallPadId) throws Exception {
		if (!core.makeDirectcallMake(call, strWallPadId)) throw new IllegalStateException("no INVITE");
		send();
	}

	/** The next SIP message from the wall pad within about 5 s (the app runs meanwhile), or null. */
	public String receive() throws Exception {
		for (int i = 0; i < 50; i++) {
			DatagramPacket p = new DatagramPacket(new byte[8192], 8192);
			try {
				socket.receive(p);
			} catch (SocketTimeoutException e) {
				host.pump(100);
				continue;
			}
			return new String(p.getData(), 0, p.getLength());
		}
		return null;
	}

	/** The final response to the INVITE, or null. */
	public String finalResponse() throws Exception {
		String s;
		while ((s = receive()) != null) {
			SIPRequestLine line = new SIPRequestLine(s);
			if (line.flag && line.code >= 200) return s;
		}
		return null;
	}

	/** The next request (not a response) of this method from the wall pad, or null. */
	public String request(String strMethod) throws Exception {
		String s;
		while ((s = receive()) != null) {
			if (s.startsWith(strMethod + " ")) return s;
		}
		return null;
	}

	/** Waits for the wall pad's BYE and answers it with 200 OK; returns the BYE, or null. */
	public String answerBye() throws Exception {
		String bye = request("BYE");
		if (bye != null) {
			call.message = core.makeSendByeResponse(call, bye);
			send();
		}
		return bye;
	}

	/** Acknowledges the wall pad's 200 OK and keeps sending G.711 voice to it. */
	public void talk(String ok) throws Exception {
		if (!core.INVITEParser_action_0(call, ok) || !call.parseRemoteSdp(ok) || !core.makeSendAck(call, ok))
			throw new IllegalStateException("not a 200 OK to the INVITE: " + ok);
		final int port = call.remoteSdp.audioM.mediaPort;
		bTalking = true;
		new Thread() {
			public void run() {
				byte[] rtp = new byte[12 + 160];
				rtp[0] = (byte) 0x80;
				try (DatagramSocket voice = new DatagramSocket(0, InetAddress.getByName(strIP))) {
					for (int seq = 0; bTalking; seq++) {
						rtp[2] = (byte) (seq >> 8);
						rtp[3] = (byte) seq;
						voice.send(new DatagramPacket(rtp, rtp.length, wallpad, port));
						Thread.sleep(20);
					}
				} catch (Exception e) {
					// the test is over
				}
			}
		}.start();
		send();
	}

	public void close() {
		bTalking = false;
		socket.close();
		try {
			if (imap != null) imap.close();
		} catch (Exception e) {
			// closed
		}
	}
}
