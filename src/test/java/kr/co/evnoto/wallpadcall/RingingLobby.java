package kr.co.evnoto.wallpadcall;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

import bssoft.stack.sip.CMCore;
import bssoft.stack.sip.SIPCall;
import bssoft.stack.sip.SIPRequestLine;
import bssoft.stack.sip.SIPStack;

/**
 * A lobby station on loopback that calls the wall pad directly over SIP and acknowledges its
 * answer, so that the call rings and talks on the lobby screen (WallPadHost runs the app).
 */
final class RingingLobby {
	static final String ID = "00001234_Lobby_0101_0001_01";
	private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
	private final WallPadHost host;
	private final DatagramSocket socket;
	private final CMCore core = new CMCore();
	private final SIPCall call = new SIPCall();

	RingingLobby(WallPadHost host) throws Exception {
		this.host = host;
		socket = new DatagramSocket(0, LOOPBACK);
		socket.setSoTimeout(100);
		core.action_1(new byte[] { 127, 0, 0, 1 }, "127.0.0.1".getBytes(), socket.getLocalPort(), "", 5060, "",
				ID.getBytes(), new byte[0], new byte[0], new byte[0]);
		call.remoteIp = "127.0.0.1";
		call.remotePort = SIPStack.SIP_SIGNAL_PORT;
	}

	private void send() throws Exception {
		byte[] b = call.message.getBytes();
		socket.send(new DatagramPacket(b, b.length, LOOPBACK, SIPStack.SIP_SIGNAL_PORT));
		host.pump(300);
	}

	/** The lobby calls: the call rings on the lobby screen. */
	void ring() throws Exception {
		if (!core.makeDirectcallMake(call, SIPStack.stackkey.strId)) throw new IllegalStateException("no INVITE");
		send();
	}

	/**
	 * Waits (the app running) for the wall pad's final answer to the call and acknowledges it: a
	 * 200 OK makes the call talk, a refusal ends it. The answer's status code, 0 when none came.
	 */
	int acknowledgeAnswer() throws Exception {
		for (int i = 0; i < 50; i++) {
			DatagramPacket p = new DatagramPacket(new byte[8192], 8192);
			try {
				socket.receive(p);
			} catch (SocketTimeoutException e) {
				host.pump(100);
				continue;
			}
			String s = new String(p.getData(), 0, p.getLength());
			SIPRequestLine line = new SIPRequestLine(s);
			if (!line.flag || line.code < 200) continue;
			boolean bAck = line.code == 200
					? core.INVITEParser_action_0(call, s) && call.parseRemoteSdp(s) && core.makeSendAck(call, s)
					: core.makeSendFinalAck(call, s);
			if (!bAck) throw new IllegalStateException("no ACK for " + s);
			send();
			return line.code;
		}
		return 0;
	}

	void close() {
		socket.close();
	}
}
