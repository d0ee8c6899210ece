/*
 * Stand-in for the bssoft SIP stack (package bssoft.stack.sip), an outside library that can't be had.
 * CMCore holds the own identity and the control timers of SIPStun, builds the SIP messages of a
 * direct IP call (INVITE with SDP, 100/180/183/200, ACK, BYE, CANCEL, the final responses and the
 * stateless rejects) and checks received messages against a call. It sends nothing itself: SIPStun
 * owns the socket, the retries and the call state machine.
 * Registration and digest authentication are not replaced (direct calls need no registrar): those
 * members decline with false.
 */
package bssoft.stack.sip;

import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;

public class CMCore {

	public static boolean bDialerActive = false;
	public static boolean bPausing = false;
	public static Date pauseTime = new Date();

	public Timer SIGNALCTRLTimer;
	public Thread SIGNALCTRLThread;
	public boolean SIGNALCTRLRunning;
	public int ctrlIndex;
	public Date ctrlIntervalTimer = new Date(), registStatusTimer = new Date(), netcheckIntervalTimer = new Date(), regTime = new Date();
	public boolean bRequestReadySet;
	public int regState = SIPStack.SIP_REGSTATE_IDLE, expiresSeconds = 3600, repeatRegisterCount;
	public String authorizationH = "";
	public boolean bInterfaceChanged;
	public String previfIp = "";
	public int previfPort;
	/** Last REGISTER text; never built here. */
	public String message = "";
	public String serverIp = "", serverDomain = "";
	public int serverPort = 5060;
	public String id = "", cid = "", authid = "", authpassword = "", localIp = "";
	public int localPort = 5060;

	/** Port of a peer whose address names none. */
	static final int DEFAULT_SIP_PORT = 5060;
	/** "m=video 50002 RTP/AVP 34\na=rtpmap:34 H263/90000\n", which SIPStun appends to makeDirectsendAccept. */
	static final int APPENDED_VIDEO_LENGTH = 48;
	private static final Random random = new Random();

	// ---- configuration ----

	/** Own address, port and identity, registrar address; starts the control timer. */
	public void action_1(byte[] localIpRaw, byte[] localIpText, int localPort, String serverHost, int serverPort,
			String serverDomain, byte[] id, byte[] cid, byte[] authId, byte[] authPassword) {
		this.localIp = text(localIpText);
		this.localPort = localPort;
		this.serverIp = serverHost == null ? "" : serverHost;
		this.serverPort = serverPort;
		this.serverDomain = serverDomain == null ? "" : serverDomain;
		this.id = text(id);
		this.cid = text(cid);
		this.authid = text(authId);
		this.authpassword = text(authPassword);
		startControl();
	}

	public void action_0(byte[] id, int idType, byte[] authId, int authIdType, byte[] password, byte[] serverHost,
			byte[] serverDomain, byte[] serverPort, byte[] forward) {
		this.id = text(id);
		this.authid = text(authId);
		this.authpassword = text(password);
		this.serverIp = text(serverHost);
		this.serverDomain = text(serverDomain);
		try {
			this.serverPort = Integer.parseInt(text(serverPort).trim());
		} catch (NumberFormatException e) {
			this.serverPort = DEFAULT_SIP_PORT;
		}
		startControl();
	}

	public void action_2(String id, String authId, String password, String cid, String serverIp, String serverDomain, int serverPort) {
		this.id = id;
		this.authid = authId;
		this.authpassword = password;
		this.cid = cid;
		this.serverIp = serverIp;
		this.serverDomain = serverDomain;
		this.serverPort = serverPort;
		regState = SIPStack.SIP_REGSTATE_IDLE;
	}

	private void startControl() {
		Date now = new Date();
		ctrlIntervalTimer = now;
		registStatusTimer = now;
		netcheckIntervalTimer = now;
		regTime = now;
		regState = SIPStack.SIP_REGSTATE_IDLE;
		if (SIPStack.bUseCtrlTimer && SIGNALCTRLTimer == null) SIGNALCTRLTimer = new Timer("SIGNALCTRL", true);
	}

	private static String text(byte[] b) {
		return b == null ? "" : new String(b);
	}

	// ---- network ----

	/** Sends REGISTER now? Never: there is no registrar. */
	public boolean action_net_0() {
		return false;
	}

	/** The network is usable again once the device has an address. */
	public boolean action_net_1(String host) {
		SIPStack.networkStatus = host != null && host.length() > 0 ? SIPStack.SIP_NETIF_AVAILABLE : SIPStack.SIP_NETIF_UNAVAILABLE;
		return SIPStack.networkStatus == SIPStack.SIP_NETIF_AVAILABLE;
	}

	public boolean action_net_2(String host) {
		return false;
	}

	/** A registered binding must move when the local address changes; direct calls hold none. */
	public boolean action_net_3(String host) {
		if (regState != SIPStack.SIP_REGSTATE_REGISTERED || host == null || host.length() == 0 || host.equals(localIp)) return false;
		previfIp = localIp;
		previfPort = localPort;
		localIp = host;
		bInterfaceChanged = true;
		return true;
	}

	// ---- registration (declined) ----

	public boolean makeRegister() {
		return false;
	}

	public boolean makeUNRegister() {
		return false;
	}

	public boolean makeUNRegister(String ip, int port) {
		return false;
	}

	public SIPCONTACTHeader action_reg_0(String response) {
		return new SIPCONTACTHeader(response);
	}

	public boolean action_reg_1(String response) {
		return false;
	}

	public boolean action_reg_2(String response) {
		return false;
	}

	public boolean action_reg_3(String response) {
		return false;
	}

	/** 423: the registrar's Min-Expires becomes the expiry asked for. */
	public boolean action_reg_4(String response) {
		try {
			expiresSeconds = Integer.parseInt(SIPHeader.value(response, "Min-Expires"));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean makeReactionForWWWAUTHENTICATE(SIPCall c, String response) {
		return false;
	}

	public boolean makeReactionForPROXYAUTHENTICATE(SIPCall c, String response) {
		return false;
	}

	// ---- outgoing calls ----

	/** INVITE with SDP to number@remoteIp; the call becomes an outgoing call in state 1. */
	public boolean makeDirectcallMake(SIPCall c, String number) {
		if (c == null || c.flag || c.remoteIp == null || c.remoteIp.length() == 0) return false;
		if (c.remotePort <= 0) c.remotePort = DEFAULT_SIP_PORT;
		return makeInvite(c, number, c.remoteIp + ":" + c.remotePort);
	}

	/** The same through the registrar. */
	public boolean makeCallMake(SIPCall c, String number) {
		if (c == null || c.flag || serverIp.length() == 0) return false;
		c.remoteIp = serverIp;
		c.remotePort = serverPort;
		return makeInvite(c, number, serverDomain.length() > 0 ? serverDomain : serverIp);
	}

	/** INVITE to the target of a redirect (sip:user@host[:port]). */
	public boolean makeSendRedirectCall(SIPCall c, String target) {
		String uri = SIPHeader.uri(target);
		String host = SIPHeader.host(uri);
		if (c == null || host.length() == 0) return false;
		int port = SIPHeader.port(uri);
		c.resetCall();
		c.remoteIp = host;
		c.remotePort = port > 0 ? port : DEFAULT_SIP_PORT;
		return makeInvite(c, SIPHeader.user(uri), host + ":" + c.remotePort);
	}

	private boolean makeInvite(SIPCall c, String number, String hostPort) {
		if (number == null || number.length() == 0) return false;
		c.localIp = localIp;
		if (c.sdp.audioM == null && !c.openLocalMedia()) return false;
		c.flag = true;
		c.callState = 1;
		c.callMode = SIPStack.SIP_CALLMODE_BASIC;
		c.callDirection = SIPStack.SIP_CALLDIRECTION_OUT;
		c.dnis = number;
		c.id = id;
		c.cid = cid;
		c.callId = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + "@" + localIp;
		c.CSEQ_NUMBER = 1;
		c.responseCode = 0;
		c.localUri = "<sip:" + id + "@" + localIp + ":" + localPort + ">";
		c.localTag = newTag();
		c.remoteTarget = "sip:" + number + "@" + hostPort;
		c.remoteUri = "<" + c.remoteTarget + ">";
		c.remoteTag = "";
		c.remoteContactUri = c.remoteTarget;
		if (c.remoteContactIp == null || c.remoteContactIp.length() == 0) c.remoteContactIp = c.remoteIp;
		c.hnsOriginatorServiceType = BSSVideo.HNS_SERVICE_ORIGINATOR_SELECTED;
		c.hnsReceiverServiceType = BSSVideo.HNS_SERVICE_RECEIVER_SELECTED;
		c.callTime_TI = new Date();
		c.sentInvite = request("INVITE", c.remoteTarget, via(), c.localUri + ";tag=" + c.localTag, c.remoteUri,
				c.callId, 1, contact(), sdpBody(c, true, "sendrecv"), 0);
		c.message = c.sentInvite;
		return true;
	}

	/** The first INVITE again, while no response has come. */
	public boolean makeSendReInvite(SIPCall c) {
		if (c == null || !c.flag || c.callState != 1 || c.sentInvite.length() == 0) return false;
		c.message = c.sentInvite;
		return true;
	}

	/** Hold: re-INVITE with a send-only offer; the responses then go through SIPStun's UPDATEParser. */
	public boolean makeSendUpdate(SIPCall c) {
		return makeSendUpdate(c, "sendonly");
	}

	/** Re-INVITE with the given media flow ("sendrecv" resumes). */
	public boolean makeSendUpdate(SIPCall c, String flow) {
		if (c == null || !c.flag || c.sdp.audioM == null || c.remoteTarget.length() == 0) return false;
		c.CSEQ_NUMBER++;
		c.sdpVersion++;
		c.callMode = SIPStack.SIP_CALLMODE_HOLD;
		c.callState = 20;
		c.callDirection = SIPStack.SIP_CALLDIRECTION_OUT;	// the side that sent it, as SIPStun marks a received one IN
		c.message = request("INVITE", c.remoteTarget, via(), localFrom(c), remoteTo(c), c.callId, c.CSEQ_NUMBER,
				contact(), sdpBody(c, false, flow), 0);
		return true;
	}

	/** ACK for a 2xx: a request of its own, to the Contact of the response. */
	public boolean makeSendAck(SIPCall c, String response) {
		int cseq = new SIPHeader(response, SIPStack.SIP_HEADERTYPE_CSEQ).callSequenceNumber();
		String from = SIPHeader.value(response, "From"), to = SIPHeader.value(response, "To");
		String callId = SIPHeader.value(response, "Call-ID");
		if (c == null || cseq < 0 || from == null || to == null || callId == null) return false;
		SIPCONTACTHeader target = new SIPCONTACTHeader(response);
		if (target.flag) c.remoteTarget = target.getSipuri();
		c.message = request("ACK", c.remoteTarget.length() > 0 ? c.remoteTarget : SIPHeader.uri(to), via(), from, to,
				callId, cseq, "", "", 0);
		return true;
	}

	/** ACK for a final non-2xx response: same Via branch and Request-URI as the INVITE. */
	public boolean makeSendFinalAck(SIPCall c, String response) {
		if (c == null) return false;
		String uri = SIPHeader.uri(SIPHeader.value(response, "To"));
		int cseq = new SIPHeader(response, SIPStack.SIP_HEADERTYPE_CSEQ).callSequenceNumber();
		if (c.isCurrentCall(response) && c.sentInvite.length() > 0
				&& cseq == new SIPHeader(c.sentInvite, SIPStack.SIP_HEADERTYPE_CSEQ).callSequenceNumber())
			uri = SIPHeader.firstLine(c.sentInvite).split(" ")[1];
		else if (c.isCurrentCall(response) && c.remoteTarget.length() > 0)
			uri = c.remoteTarget;
		c.message = nonSuccessAck(response, uri);
		return c.message.length() > 0;
	}

	/** ACK for a final response that belongs to no call. */
	public String makeSendFinalAck(SIPCall c, String response, String ip, int port) {
		return nonSuccessAck(response, SIPHeader.uri(SIPHeader.value(response, "To")));
	}

	public boolean makeSendRedirectFinalAck(SIPCall c, String response) {
		return makeSendFinalAck(c, response);
	}

	private String nonSuccessAck(String response, String uri) {
		String via = SIPHeader.line(response, "Via");
		String from = SIPHeader.value(response, "From"), to = SIPHeader.value(response, "To");
		String callId = SIPHeader.value(response, "Call-ID");
		int cseq = new SIPHeader(response, SIPStack.SIP_HEADERTYPE_CSEQ).callSequenceNumber();
		SIPRequestLine status = new SIPRequestLine(response);
		if (!status.flag || status.code < 300 || via == null || from == null || to == null || callId == null || cseq < 0 || uri.length() == 0)
			return "";
		return request("ACK", uri, via, from, to, callId, cseq, "", "", 0);
	}

	public boolean makeBye(SIPCall c) {
		if (c == null || !c.flag || c.remoteTarget.length() == 0) return false;
		c.CSEQ_NUMBER++;
		c.byeRequest = request("BYE", c.remoteTarget, via(), localFrom(c), remoteTo(c), c.callId, c.CSEQ_NUMBER, "", "", 0);
		c.message = c.byeRequest;
		return true;
	}

	/** The same BYE again (a retransmission). */
	public boolean makeReBye(SIPCall c) {
		if (c == null || !c.flag || c.byeRequest.length() == 0) return false;
		c.message = c.byeRequest;
		return true;
	}

	/** CANCEL of the INVITE this call sent; its Contact names the caller (the peer reads it). */
	public boolean makeCancel(SIPCall c) {
		if (c == null || !c.flag || c.callDirection != SIPStack.SIP_CALLDIRECTION_OUT || c.sentInvite.length() == 0) return false;
		String inv = c.sentInvite;
		c.cancelRequest = request("CANCEL", SIPHeader.firstLine(inv).split(" ")[1], SIPHeader.line(inv, "Via"),
				SIPHeader.value(inv, "From"), SIPHeader.value(inv, "To"), c.callId,
				new SIPHeader(inv, SIPStack.SIP_HEADERTYPE_CSEQ).callSequenceNumber(), contact(), "", 0);
		c.message = c.cancelRequest;
		return true;
	}

	public boolean makeRecancel(SIPCall c) {
		if (c == null || !c.flag || c.cancelRequest.length() == 0) return false;
		c.message = c.cancelRequest;
		return true;
	}

	// ---- responses of an incoming call ----

	public String makeSendProceeding(SIPCall c) {
		return c == null ? "" : response(c.lastInvite, 100, "", "", "", 0);
	}

	/** 180 Ringing. */
	public String makeSendProgressing(SIPCall c) {
		return c == null ? "" : response(c.lastInvite, 180, c.localTag, contact(), "", 0);
	}

	/** 183 with the given body. */
	public String makeSendProgressing(SIPCall c, String body) {
		return c == null ? "" : response(c.lastInvite, 183, c.localTag, contact(), body == null ? "" : body, 0);
	}

	/** 183 with the SDP answer (early media). */
	public String makeSendProgressingwithbody(SIPCall c) {
		return c == null || c.sdp.audioM == null ? "" : makeSendProgressing(c, sdpBody(c, false, "sendrecv"));
	}

	/** 200 with the SDP answer. */
	public String makeSendAccept(SIPCall c) {
		if (c == null || c.sdp.audioM == null) return "";
		return response(c.lastInvite, 200, c.localTag, contact(), sdpBody(c, false, "sendrecv"), 0);
	}

	/** 200 with the SDP answer, ending so that SIPStun can append the video line it counts in. */
	public String makeDirectsendAccept(SIPCall c) {
		if (c == null || c.sdp.audioM == null) return "";
		return response(c.lastInvite, 200, c.localTag, contact(), sdpBody(c, false, "sendrecv"), APPENDED_VIDEO_LENGTH);
	}

	/** 200 to a re-INVITE, answering its media flow. */
	public String makeSendUpdateAccept(SIPCall c) {
		if (c == null || c.sdp.audioM == null) return "";
		String offered = c.remoteSdp.audioM == null ? "sendrecv" : c.remoteSdp.audioM.direction;
		String flow = offered.equals("sendonly") ? "recvonly" : offered.equals("recvonly") ? "sendonly"
				: offered.equals("inactive") ? "inactive" : "sendrecv";
		return response(c.lastInvite, 200, c.localTag, contact(), sdpBody(c, false, flow), 0);
	}

	/** Final response (3xx-6xx) to the INVITE of the call. */
	public String makeRejectCall(SIPCall c, int code) {
		return c == null ? "" : response(c.lastInvite, code, c.localTag, "", "", 0);
	}

	/** 3xx with the new target in its Contact. */
	public String makeRejectCall(SIPCall c, int code, String contact) {
		if (c == null || contact == null || contact.length() == 0) return "";
		return response(c.lastInvite, code, c.localTag, "Contact: <" + SIPHeader.uri(contact) + ">", "", 0);
	}

	public String makeRedirectIncomingCall(SIPCall c, String target) {
		return makeRejectCall(c, 302, target);
	}

	/** Stateless response to any request, its headers taken from the request. */
	public String makeRejectCall(String request, int code, String localIp, int localPort, String remoteIp, int remotePort) {
		return response(request, code, newTag(), "", "", 0);
	}

	public String makeSendByeResponse(SIPCall c, String bye) {
		return response(bye, 200, "", "", "", 0);
	}

	public String makeAcceptCancelRequest(SIPCall c, String cancel) {
		return response(cancel, 200, c == null ? newTag() : c.localTag, "", "", 0);
	}

	public String makeSendOptionsResponse(SIPCall c, String request, int code) {
		return response(request, code, newTag(), "Allow: INVITE, ACK, CANCEL, BYE, OPTIONS, INFO, MESSAGE\r\nAccept: application/sdp", "", 0);
	}

	public String makeSendInfoResponse(SIPCall c, String request, int code) {
		return response(request, code, newTag(), "", "", 0);
	}

	// ---- checks of received messages ----

	/** A response to an INVITE of call c: sets responseCode and takes the peer's tag and Contact. */
	public boolean INVITEParser_action_0(SIPCall c, String response) {
		SIPRequestLine status = new SIPRequestLine(response);
		if (c == null || !status.flag || !c.isCurrentCall(response) || SIPStack.getCSeqMethod(response) != SIPStack.SIP_METHODTYPE_INVITE)
			return false;
		c.responseCode = status.code;
		if (status.code > 100 && status.code < 300) {
			String tag = SIPHeader.param(SIPHeader.value(response, "To"), "tag");
			if (tag.length() > 0) c.remoteTag = tag;
			c.takeContact(response, c.remoteTarget);
		}
		return true;
	}

	/** ACK of the 200 to a re-INVITE: the call talks again. */
	public boolean ACKParser_action_0(SIPCall c, String ack) {
		if (!isRequestOf(c, ack, SIPStack.SIP_METHODTYPE_ACK) || c.callMode != SIPStack.SIP_CALLMODE_HOLD) return false;
		c.callMode = SIPStack.SIP_CALLMODE_BASIC;
		c.callState = 7;
		return true;
	}

	/** ACK of the 200 to an incoming call: the call talks (state 7) from now. */
	public boolean ACKParser_action_1(SIPCall c, String ack) {
		if (!isRequestOf(c, ack, SIPStack.SIP_METHODTYPE_ACK)
				|| new SIPHeader(ack, SIPStack.SIP_HEADERTYPE_CSEQ).callSequenceNumber() != c.remoteCSeq) return false;
		c.callState = 7;
		c.callTime_T4 = new Date();
		c.callTime_T40 = new Date();
		return true;
	}

	/** ACK of a final non-2xx response this side sent. */
	public boolean ACKParser_action_2(SIPCall c, String ack) {
		return isRequestOf(c, ack, SIPStack.SIP_METHODTYPE_ACK);
	}

	/** CANCEL of the INVITE this call answers. */
	public boolean CANCELParser_action_0(SIPCall c, String cancel) {
		return isRequestOf(c, cancel, SIPStack.SIP_METHODTYPE_CANCEL)
				&& new SIPHeader(cancel, SIPStack.SIP_HEADERTYPE_CSEQ).callSequenceNumber() == c.remoteCSeq;
	}

	/** 200 to the CANCEL this call sent. */
	public boolean CANCELParser_action_1(SIPCall c, String response) {
		SIPRequestLine status = new SIPRequestLine(response);
		return c != null && status.flag && status.code == 200 && c.isCurrentCall(response)
				&& SIPStack.getCSeqMethod(response) == SIPStack.SIP_METHODTYPE_CANCEL;
	}

	/** BYE of the peer: the call ends here. */
	public boolean action_bye_0(SIPCall c, String bye) {
		if (!isRequestOf(c, bye, SIPStack.SIP_METHODTYPE_BYE)) return false;
		c.resetCall();
		return true;
	}

	/** Final response to the BYE this call sent: the call ends here. */
	public boolean action_bye_1(SIPCall c, String response) {
		SIPRequestLine status = new SIPRequestLine(response);
		if (c == null || !status.flag || status.code < 200 || !c.isCurrentCall(response)
				|| SIPStack.getCSeqMethod(response) != SIPStack.SIP_METHODTYPE_BYE) return false;
		c.resetCall();
		return true;
	}

	/** An INFO request within call c. */
	public boolean action_info_0(SIPCall c, String info, int msgType) {
		return msgType == SIPStack.SIP_MSGTYPE_REQUEST && isRequestOf(c, info, SIPStack.SIP_METHODTYPE_INFO);
	}

	private static boolean isRequestOf(SIPCall c, String msg, int method) {
		return c != null && c.isCurrentCall(msg) && SIPStack.getRequestlineMethod(SIPHeader.firstLine(msg)) == method;
	}

	/** Reason phrase of a SIP status code. */
	public static String getCallfailReason(int code) {
		switch (code) {
			case 100: return "Trying";
			case 180: return "Ringing";
			case 183: return "Session Progress";
			case 200: return "OK";
			case 302: return "Moved Temporarily";
			case 400: return "Bad Request";
			case 401: return "Unauthorized";
			case 403: return "Forbidden";
			case 404: return "Not Found";
			case 407: return "Proxy Authentication Required";
			case 408: return "Request Timeout";
			case 480: return "Temporarily Unavailable";
			case 481: return "Call/Transaction Does Not Exist";
			case 486: return "Busy Here";
			case 487: return "Request Terminated";
			case 488: return "Not Acceptable Here";
			case 500: return "Server Internal Error";
			case 503: return "Service Unavailable";
			case 603: return "Decline";
			default: return code < 200 ? "Session Progress" : code < 300 ? "OK" : code < 400 ? "Redirection"
					: code < 500 ? "Request Failure" : code < 600 ? "Server Failure" : "Global Failure";
		}
	}

	// ---- message text ----

	static String newTag() {
		return Integer.toHexString(random.nextInt() | 0x10000000);
	}

	private String via() {
		return "Via: SIP/2.0/UDP " + localIp + ":" + localPort + ";branch=z9hG4bK" + Long.toHexString(random.nextLong() & Long.MAX_VALUE) + ";rport";
	}

	private String contact() {
		return "Contact: <sip:" + id + "@" + localIp + ":" + localPort + ">";
	}

	private static String localFrom(SIPCall c) {
		return c.localUri + ";tag=" + c.localTag;
	}

	private static String remoteTo(SIPCall c) {
		return c.remoteUri + (c.remoteTag.length() > 0 ? ";tag=" + c.remoteTag : "");
	}

	/** A request; via is the whole Via line. extraLength counts body text the app appends later. */
	private static String request(String method, String uri, String via, String from, String to, String callId, int cseq,
			String extra, String body, int extraLength) {
		StringBuilder m = new StringBuilder();
		m.append(method).append(' ').append(uri).append(" SIP/2.0\r\n").append(via).append("\r\n");
		m.append("Max-Forwards: 70\r\nFrom: ").append(from).append("\r\nTo: ").append(to).append("\r\n");
		m.append("Call-ID: ").append(callId).append("\r\nCSeq: ").append(cseq).append(' ').append(method).append("\r\n");
		return finish(m, extra, body, extraLength);
	}

	/**
	 * A response to request: its Via lines, From, To (with toTag unless it has a tag), Call-ID and
	 * CSeq. "" when request is no request (a response, or an ACK, is never answered).
	 */
	private static String response(String request, int code, String toTag, String extra, String body, int extraLength) {
		int method = SIPStack.getRequestlineMethod(SIPHeader.firstLine(request));
		List<String> vias = SIPHeader.lines(request, "Via");
		String from = SIPHeader.value(request, "From"), to = SIPHeader.value(request, "To");
		String callId = SIPHeader.value(request, "Call-ID"), cseq = SIPHeader.value(request, "CSeq");
		if (method == SIPStack.SIP_METHODTYPE_NONE || method == SIPStack.SIP_METHODTYPE_RESPONSE || method == SIPStack.SIP_METHODTYPE_ACK
				|| vias.isEmpty() || from == null || to == null || callId == null || cseq == null) return "";
		StringBuilder m = new StringBuilder("SIP/2.0 ").append(code).append(' ').append(getCallfailReason(code)).append("\r\n");
		for (String v : vias) m.append(v).append("\r\n");
		if (toTag.length() > 0 && SIPHeader.param(to, "tag").length() == 0) to = to + ";tag=" + toTag;
		m.append("From: ").append(from).append("\r\nTo: ").append(to).append("\r\n");
		m.append("Call-ID: ").append(callId).append("\r\nCSeq: ").append(cseq).append("\r\n");
		return finish(m, extra, body, extraLength);
	}

	private static String finish(StringBuilder m, String extra, String body, int extraLength) {
		if (extra.length() > 0) m.append(extra).append("\r\n");
		if (body.length() > 0) m.append("Content-Type: application/sdp\r\n");
		m.append("Content-Length: ").append(body.length() + extraLength).append("\r\n\r\n").append(body);
		return m.toString();
	}

	/** SDP of the local audio stream: an offer lists both G.711 laws, an answer the chosen one. */
	private String sdpBody(SIPCall c, boolean offer, String flow) {
		SIPCall.MediaDescription a = c.sdp.audioM;
		String ip = a.mediaIp.length() > 0 ? a.mediaIp : localIp;
		int[] codecs = offer || a.commonCodec == SIPStack.SIP_CODEC_NONE ? a.payloads : new int[] { a.commonCodec };
		StringBuilder s = new StringBuilder("v=0\r\n");
		s.append("o=- ").append(c.sdpSession).append(' ').append(c.sdpSession + c.sdpVersion).append(" IN IP4 ").append(ip).append("\r\n");
		s.append("s=-\r\nc=IN IP4 ").append(ip).append("\r\nt=0 0\r\n");
		s.append("m=audio ").append(a.mediaPort).append(" RTP/AVP");
		for (int pt : codecs) s.append(' ').append(pt);
		s.append(' ').append(RFC2833.payloadType).append("\r\n");
		for (int pt : codecs) s.append("a=rtpmap:").append(pt).append(pt == SIPStack.SIP_CODEC_G711A ? " PCMA/8000\r\n" : " PCMU/8000\r\n");
		s.append("a=rtpmap:").append(RFC2833.payloadType).append(" telephone-event/8000\r\n");
		s.append("a=fmtp:").append(RFC2833.payloadType).append(" 0-15\r\n");
		s.append("a=").append(flow).append("\r\n");
		return s.toString();
	}
}
