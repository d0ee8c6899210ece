/*
 * Stand-in for the bssoft SIP stack (package bssoft.stack.sip), an outside library that can't be had.
 * SIPCall is one call slot: the state the app reads and writes (flags, call state, timers), the
 * dialog (Call-ID, tags, CSeq, remote target) and the local and remote SDP. It binds received
 * INVITEs to the slot and parses the SDP and INFO DTMF bodies; CMCore builds the messages from it.
 */
package bssoft.stack.sip;

import java.util.Date;
import java.util.Locale;

public class SIPCall {

	/** One session description: flag = described, audioM = its audio stream. */
	public static class SDP {
		public boolean flag = false;
		public MediaDescription audioM = null;
	}

	public static class MediaDescription {
		public boolean flag = false;
		public int mediaPort = 0;
		public int commonCodec = SIPStack.SIP_CODEC_NONE;
		public String mediaIp = "";
		int[] payloads = new int[0];
		String direction = "sendrecv";
	}

	public boolean flag;
	public int callState, callMode, callDirection;
	public String remoteIp, routeIp, message, dnis, cid, id, serverIp, serverDomain, remoteContactIp, remoteContactUri;
	public int remotePort, routePort;
	public String number = "", dong_number = "", ho_number = "";
	public String callId, toH, toTag, authorizationACKH;
	public int CSEQ_NUMBER, responseCode, invitingTimes, detectedDtmf;
	public SDP sdp, remoteSdp;
	public int hnsOriginatorServiceType, hnsReceiverServiceType;
	public boolean bNewcallRequest, bCancelRequest, bRejectRequest, bUpdateRequest, bForwardRequest, bDirectcall;
	public boolean bAsMaster, bPending, bHolding, bByedisconnected, bResponsebackgroundcall, bResponsebackgroundcallReady;
	public Date responsebackgroundcallTimer;
	public Date callTime_TI, callTime_T0, callTime_T00, callTime_T1, callTime_T2, callTime_T3, callTime_T4, callTime_T40;
	public Date callTime_T5, callTime_T6, callTime_T7, callTime_T8, callTime_T9;
	public int expiresTI, expiresT0, expiresT00, expiresT1, expiresT2, expiresT3, expiresT4, expiresT5, expiresT6;
	public int expiresT7, expiresT8, expiresT9;

	// dialog
	String localIp = "", localUri = "", localTag = "", remoteUri = "", remoteTag = "", remoteTarget = "";
	String lastInvite = "";		// INVITE (or re-INVITE) this slot answers
	String sentInvite = "";		// INVITE this slot sent
	String byeRequest = "", cancelRequest = "";
	int remoteCSeq;
	long sdpSession;
	int sdpVersion;

	public SIPCall() {
		resetCall();
	}

	/** The pending slot holds a second incoming call while the first is talking. */
	public SIPCall(boolean bPending) {
		this();
		this.bPending = bPending;
	}

	/** Frees the slot: no call, state 0, basic mode, ids, flags and timers cleared. */
	public void resetCall() {
		if (sdp != null && sdp.audioM != null) SIPStack.freeAudioRtpPort(sdp.audioM.mediaPort);
		flag = false;
		callState = 0;
		callMode = SIPStack.SIP_CALLMODE_BASIC;
		callDirection = 0;
		remoteIp = routeIp = message = dnis = cid = id = serverIp = serverDomain = remoteContactIp = remoteContactUri = "";
		remotePort = routePort = 0;
		number = dong_number = ho_number = "";
		callId = toH = toTag = authorizationACKH = "";
		CSEQ_NUMBER = responseCode = invitingTimes = detectedDtmf = 0;
		sdp = new SDP();
		remoteSdp = new SDP();
		hnsOriginatorServiceType = hnsReceiverServiceType = BSSVideo.HNS_SERVICE_NONE;
		bNewcallRequest = bCancelRequest = bRejectRequest = bUpdateRequest = bForwardRequest = bDirectcall = false;
		bAsMaster = bHolding = bByedisconnected = bResponsebackgroundcall = bResponsebackgroundcallReady = false;
		responsebackgroundcallTimer = new Date();
		callTime_TI = callTime_T0 = callTime_T00 = callTime_T1 = callTime_T2 = callTime_T3 = callTime_T4 = null;
		callTime_T40 = callTime_T5 = callTime_T6 = callTime_T7 = callTime_T8 = callTime_T9 = null;
		expiresTI = expiresT0 = expiresT00 = expiresT1 = expiresT2 = expiresT3 = expiresT4 = 0;
		expiresT5 = expiresT6 = expiresT7 = expiresT8 = expiresT9 = 0;
		localIp = localUri = localTag = remoteUri = remoteTag = remoteTarget = "";
		lastInvite = sentInvite = byeRequest = cancelRequest = "";
		remoteCSeq = 0;
	}

	// Timeouts. Each is counted; the idle (TI) and the unacknowledged final response (T6) end the
	// call, the others are followed by the app's own CANCEL, BYE, reject or reset.
	public void exceptionTI() {
		SIPStack.exceptionCountAtCurrentCall++;
		resetCall();
	}

	public void exceptionT1() { SIPStack.exceptionCountAtCurrentCall++; }
	public void exceptionT2() { SIPStack.exceptionCountAtCurrentCall++; }
	public void exceptionT3() { SIPStack.exceptionCountAtCurrentCall++; }
	public void exceptionT4() { SIPStack.exceptionCountAtCurrentCall++; }
	public void exceptionT5() { SIPStack.exceptionCountAtCurrentCall++; }
	public void exceptionT7() { SIPStack.exceptionCountAtCurrentCall++; }
	public void exceptionT8() { SIPStack.exceptionCountAtCurrentCall++; }

	public void exceptionT6() {
		SIPStack.exceptionCountAtCurrentCall++;
		resetCall();
	}

	/** True when the message carries this call's Call-ID. */
	public boolean isCurrentCall(String msg) {
		String v = SIPHeader.value(msg, "Call-ID");
		return flag && callId.length() > 0 && callId.equals(v);
	}

	/** Binds an incoming call to this free slot. */
	public boolean activeCallHandle(String id, String cid, String authId, String authPw, String from, String remoteIp,
			int remotePort, String domain, String localIp, int localPort) {
		if (flag || remoteIp == null || remoteIp.length() == 0 || remotePort <= 0) return false;
		flag = true;
		callState = 0;
		callMode = SIPStack.SIP_CALLMODE_BASIC;
		this.id = id;
		this.cid = cid;
		this.dnis = from == null ? "" : from;
		this.remoteIp = remoteIp;
		this.remotePort = remotePort;
		this.serverIp = remoteIp;
		this.serverDomain = domain;
		this.localIp = localIp;
		callTime_TI = new Date();
		responseCode = 0;
		return true;
	}

	/**
	 * Takes the dialog of a received INVITE: Call-ID, CSeq, From (the caller, dnis), To, Contact and
	 * the offered SDP, and takes a local audio port for the answer. False when a header is missing,
	 * no codec is shared or no port is free.
	 */
	public boolean constructHeaders(String invite, String ip, int port) {
		String cId = SIPHeader.value(invite, "Call-ID");
		String from = SIPHeader.value(invite, "From");
		String to = SIPHeader.value(invite, "To");
		int cseq = new SIPHeader(invite, SIPStack.SIP_HEADERTYPE_CSEQ).callSequenceNumber();
		if (cId == null || from == null || to == null || cseq < 0 || SIPHeader.line(invite, "Via") == null) return false;
		callId = cId;
		lastInvite = invite;
		remoteCSeq = cseq;
		remoteUri = SIPHeader.nameAddr(from);
		remoteTag = SIPHeader.param(from, "tag");
		localUri = SIPHeader.nameAddr(to);
		localTag = SIPHeader.param(to, "tag");
		if (localTag.length() == 0) localTag = CMCore.newTag();
		dnis = SIPHeader.user(SIPHeader.uri(from));
		takeContact(invite, SIPHeader.uri(from));
		remoteIp = ip;
		remotePort = port;
		CSEQ_NUMBER = 0;
		hnsOriginatorServiceType = BSSVideo.serviceTypeOf(dnis);
		hnsReceiverServiceType = BSSVideo.HNS_SERVICE_ORIGINATOR_SELECTED;
		if (SIPHeader.body(invite).contains("m=audio") && !(parseRemoteSdp(invite) && remoteSdp.audioM.flag)) return false;
		if (sdp.audioM == null && !openLocalMedia()) return false;
		negotiateAudioCodec();
		return true;
	}

	/** The same for a re-INVITE of this call (hold / resume). */
	public boolean constructUPDATEHeaders(String invite, String ip, int port) {
		int cseq = new SIPHeader(invite, SIPStack.SIP_HEADERTYPE_CSEQ).callSequenceNumber();
		if (!isCurrentCall(invite) || cseq < 0) return false;
		lastInvite = invite;
		remoteCSeq = cseq;
		remoteIp = ip;
		remotePort = port;
		takeContact(invite, remoteTarget);
		if (parseRemoteSdp(invite)) negotiateAudioCodec();
		return true;
	}

	void takeContact(String msg, String fallback) {
		SIPCONTACTHeader contact = new SIPCONTACTHeader(msg);
		remoteTarget = contact.flag ? contact.getSipuri() : fallback;
		remoteContactUri = remoteTarget;
		remoteContactIp = SIPHeader.host(remoteTarget);
	}

	/** Takes a port from the pool and describes the local audio stream on it. */
	boolean openLocalMedia() {
		int port = SIPStack.allocAudioRtpPort();
		if (port < 0) return false;
		MediaDescription m = new MediaDescription();
		m.flag = true;
		m.mediaPort = port;
		m.mediaIp = localIp;
		int other = SIPStack.PRIMARY_CODEC_AUDIO == SIPStack.SIP_CODEC_G711A ? SIPStack.SIP_CODEC_G711U : SIPStack.SIP_CODEC_G711A;
		m.payloads = new int[] { SIPStack.PRIMARY_CODEC_AUDIO, other };
		m.commonCodec = SIPStack.PRIMARY_CODEC_AUDIO;
		sdp.audioM = m;
		sdp.flag = true;
		sdpSession = System.currentTimeMillis() / 1000;
		sdpVersion = 0;
		return true;
	}

	/** Reads the SDP body of msg into remoteSdp; false when it describes no audio stream. */
	public boolean parseRemoteSdp(String msg) {
		String type = SIPHeader.value(msg, "Content-Type");
		String body = SIPHeader.body(msg);
		if ((type != null && !type.toLowerCase(Locale.ROOT).startsWith("application/sdp")) || !body.contains("m=audio")) return false;
		String sessionIp = "";
		MediaDescription audio = null;
		boolean inAudio = false;
		for (String raw : body.split("\n")) {
			String l = raw.trim();
			if (l.startsWith("m=")) {
				inAudio = l.startsWith("m=audio") && audio == null;
				if (inAudio) {
					audio = new MediaDescription();
					String[] p = l.substring(2).split("\\s+");
					try {
						audio.mediaPort = Integer.parseInt(p[1]);
						audio.payloads = new int[p.length - 3];
						for (int i = 3; i < p.length; i++) audio.payloads[i - 3] = Integer.parseInt(p[i]);
					} catch (RuntimeException e) {
						return false;
					}
				}
			} else if (l.startsWith("c=")) {
				String[] p = l.substring(2).split("\\s+");
				if (p.length >= 3) {
					if (audio == null) sessionIp = p[2];
					else if (inAudio) audio.mediaIp = p[2];
				}
			} else if (inAudio && (l.equals("a=sendonly") || l.equals("a=recvonly") || l.equals("a=inactive") || l.equals("a=sendrecv"))) {
				audio.direction = l.substring(2);
			}
		}
		if (audio.mediaIp.length() == 0) audio.mediaIp = sessionIp;
		audio.commonCodec = commonCodec(audio.payloads, null);
		audio.flag = audio.mediaPort > 0 && audio.mediaIp.length() > 0 && audio.commonCodec != SIPStack.SIP_CODEC_NONE;
		remoteSdp = new SDP();
		remoteSdp.audioM = audio;
		remoteSdp.flag = true;
		return true;
	}

	/** First remote payload type both sides have (G.711 u or A); both descriptions take it. */
	public boolean negotiateAudioCodec() {
		if (remoteSdp == null || remoteSdp.audioM == null) return false;
		int codec = commonCodec(remoteSdp.audioM.payloads, sdp.audioM == null ? null : sdp.audioM.payloads);
		remoteSdp.audioM.commonCodec = codec;
		if (sdp.audioM != null && codec != SIPStack.SIP_CODEC_NONE) sdp.audioM.commonCodec = codec;
		return codec != SIPStack.SIP_CODEC_NONE;
	}

	private static int commonCodec(int[] remote, int[] local) {
		for (int pt : remote) {
			if (pt != SIPStack.SIP_CODEC_G711U && pt != SIPStack.SIP_CODEC_G711A) continue;
			if (local == null) return pt;
			for (int l : local)
				if (l == pt) return pt;
		}
		return SIPStack.SIP_CODEC_NONE;
	}

	/** The digit of an INFO body (application/dtmf-relay "Signal=5" or application/dtmf "5") into detectedDtmf. */
	public boolean parseDtmfSdp(String info, int kind) {
		String body = SIPHeader.body(info).trim();
		String signal = null;
		if (kind == SIPStack.SIP_DTMFINFO_DTMFRELAY) {
			for (String l : body.split("\n")) {
				String[] kv = l.trim().split("=", 2);
				if (kv.length == 2 && kv[0].trim().equalsIgnoreCase("Signal")) signal = kv[1].trim();
			}
		} else if (kind == SIPStack.SIP_DTMFINFO_DTMF) {
			signal = body;
		}
		if (signal == null || signal.length() != 1) return false;
		int code = "0123456789*#ABCD".indexOf(Character.toUpperCase(signal.charAt(0)));
		if (code < 0) return false;
		detectedDtmf = code;
		return true;
	}
}
