/*
 * Drives SIPStun's handling of a direct call from a neighbour, with a second CMCore playing the
 * neighbour. The neighbour's messages are handed straight to SIPStun's receiver parser, and
 * SIPStun's answers arrive on a loopback datagram socket, where the neighbour's core parses them.
 * ringing() builds all the shared state: the peer socket, stun, peerCore, peerCall and the
 * SIPController statics. Both tests start from it. They differ only in when the neighbour's ACK to
 * the 200 OK arrives: after directsendAccept returns, or from inside the send that carries the
 * 200.
 */
package kr.co.evnoto.callengine.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import bssoft.stack.sip.BSSVideo;
import bssoft.stack.sip.CMCore;
import bssoft.stack.sip.SIPCall;
import bssoft.stack.sip.SIPStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A neighbour calls this wall pad directly by IP address, all on loopback: its INVITE and ACK go
 * through SIPStun's own datagram parser, and SIPStun's answers go back over UDP.
 */
@RunWith(RobolectricTestRunner.class)
public class SIPStunDirectCallTest {
	private static final String OWN_ID = "00000123_Resi_0105_1203_01";
	private static final String PEER_ID = "00000123_Resi_0105_0801_01";
	private final InetAddress loopback = InetAddress.getLoopbackAddress();
	private DatagramSocket peer;
	private SIPStun stun;

	@After
	public void close() {
		// Both sockets are closed so the ports bound by one test are free for the next; the null
		// checks cover a ringing() that failed before binding them.
		if (peer != null) peer.close();
		if (stun != null && stun.mSIPSignalReceiver != null && stun.mSIPSignalReceiver.theSocket != null)
			stun.mSIPSignalReceiver.theSocket.close();
	}

	/**
	 * The neighbour's side of the call; the send hook in ringing() reads both, so they must be set
	 * before any 200 OK goes out.
	 */
	private CMCore peerCore;
	private SIPCall peerCall;
	/** The neighbour acknowledges a 200 OK as it is sent, before the sender goes on. */
	private boolean bAckAtOnce;

	/** SIPStun on a loopback port; the neighbour's INVITE rings (100, 180). Returns the call. */
	private SIPCall ringing() throws Exception {
		// Port 0 lets the system pick a free port; the 3000 ms timeout makes receive() fail
		// instead of blocking forever.
		peer = new DatagramSocket(0, loopback);
		peer.setSoTimeout(3000);
		stun = Robolectric.buildService(SIPStun.class).get();
		int port;
		// The probe only finds a free port and closes at once, so the receiver can bind that same
		// port.
		try (DatagramSocket probe = new DatagramSocket(0, loopback)) {
			port = probe.getLocalPort();
		}
		// Every outgoing packet passes through this override. When bAckAtOnce is set and the
		// packet is a 200, the neighbour parses it and its ACK is delivered synchronously, still
		// inside directsendAccept. Both the parse and makeSendAck must succeed before anything is
		// delivered.
		stun.mSIPSignalReceiver = stun.new SIPSignalReceiver(loopback, port) {
			@Override
			public int BSSSipSendUdpPacket(String sIp, int iPort, byte[] data, int dataSize) {
				int n = super.BSSSipSendUdpPacket(sIp, iPort, data, dataSize);
				String message = new String(data, 0, dataSize);
				if (bAckAtOnce && message.startsWith("SIP/2.0 200") && peerCore.INVITEParser_action_0(peerCall, message)
						&& peerCore.makeSendAck(peerCall, message))
					deliver(peerCall.message);
				return n;
			}
		};
		// From here on, port is the stack's signalling port: both own core and the INVITE's target
		// use it, while the receiver keeps listening on the probe port and gets messages only
		// through deliver().
		port = SIPStack.SIP_SIGNAL_PORT;
		stun.cmcore = core(OWN_ID, port);
		// The SIPController statics are reset so no call from an earlier test carries over;
		// SIPStun fills sipCall from the INVITE, which is read back below.
		SIPController.sipCall = new SIPCall();
		SIPController.pendingCall = new SIPCall(true);
		SIPController.audioRTPManager = null;

		// the neighbour's INVITE
		peerCore = core(PEER_ID, peer.getLocalPort());
		peerCall = new SIPCall();
		peerCall.remoteIp = "127.0.0.1";
		peerCall.remotePort = port;
		// makeDirectcallMake writes the INVITE for OWN_ID into peerCall.message.
		assertTrue(peerCore.makeDirectcallMake(peerCall, OWN_ID));
		deliver(peerCall.message);

		SIPCall call = SIPController.sipCall;
		assertTrue(call.flag);
		assertEquals(2, call.callState);
		assertEquals(SIPStack.SIP_CALLDIRECTION_IN, call.callDirection);
		assertEquals(PEER_ID, call.dnis);
		assertEquals(BSSVideo.HNS_SERVICE_NEIGHBOR, call.hnsOriginatorServiceType);
		// The provisional answers must come in this order, 100 before 180.
		assertEquals(100, answer(peerCore, peerCall));
		assertEquals(180, answer(peerCore, peerCall));
		return call;
	}

	@Test
	public void incomingCallRingsAndTalksAfterTheAcceptIsAcknowledged() throws Exception {
		SIPCall call = ringing();
		// the user answers; the neighbour acknowledges the 200 OK
		assertTrue(stun.directsendAccept(false));
		// Accepted but not yet acknowledged: state 5 here, 7 only after the ACK.
		assertEquals(5, call.callState);
		String ok = receive();
		assertTrue(peerCore.INVITEParser_action_0(peerCall, ok));
		assertEquals(200, peerCall.responseCode);
		// The 200 OK's SDP must end with exactly this video offer.
		assertTrue(ok.endsWith("m=video 50002 RTP/AVP 34\na=rtpmap:34 H263/90000\n"));
		assertTrue(peerCall.parseRemoteSdp(ok));
		assertEquals(call.sdp.audioM.mediaPort, peerCall.remoteSdp.audioM.mediaPort);
		assertTrue(peerCore.makeSendAck(peerCall, ok));
		deliver(peerCall.message);

		assertEquals(7, call.callState);
		assertTrue(call.callTime_T4 != null);
	}

	@Test
	public void acknowledgementThatFollowsTheAcceptAtOnceIsTaken() throws Exception {
		SIPCall call = ringing();
		// The ACK now arrives while directsendAccept is still sending, so the call must reach
		// state 7 by the time it returns.
		bAckAtOnce = true;
		assertTrue(stun.directsendAccept(false));
		assertEquals(7, call.callState);
	}

	private CMCore core(String id, int port) {
		CMCore core = new CMCore();
		// Both sides are set up by the same call; only the id and the local port differ.
		core.action_1(new byte[] { 127, 0, 0, 1 }, "127.0.0.1".getBytes(), port, "", 5060, "",
				id.getBytes(), new byte[0], new byte[0], new byte[0]);
		return core;
	}

	private void deliver(String message) {
		byte[] b = message.getBytes();
		// The packet's source is the peer socket, so SIPStun treats it as coming from the
		// neighbour and its answers can go back there.
		stun.mSIPSignalReceiver.BSSSipParser(new DatagramPacket(b, b.length, loopback, peer.getLocalPort()));
	}

	private String receive() throws Exception {
		DatagramPacket p = new DatagramPacket(new byte[8192], 8192);
		peer.receive(p);
		return new String(p.getData(), 0, p.getLength());
	}

	/** Status code of the next response, as the neighbour's stack reads it. */
	private int answer(CMCore peerCore, SIPCall peerCall) throws Exception {
		assertTrue(peerCore.INVITEParser_action_0(peerCall, receive()));
		return peerCall.responseCode;
	}
}
