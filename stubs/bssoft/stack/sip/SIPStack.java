/*
 * Stand-in for the bssoft SIP stack (package bssoft.stack.sip), an outside library that can't be had.
 * A small working replacement for direct IP calls (no registrar), written from its callers in
 * kr.co.evnoto.callengine: SIPStack holds the stack-wide settings, constants and flags, and tells
 * received datagrams apart by their first line and CSeq method.
 */
package bssoft.stack.sip;

import java.util.Date;
import java.util.Locale;

public class SIPStack {

	/** SharedPreferences key names and the account values read from them. */
	public static class StackKey {
		public final String KEY_BSS_ID = "BSS_ID";
		public final String KEY_BSS_AUTHID = "BSS_AUTHID";
		public final String KEY_BSS_PASSWORD = "BSS_PASSWORD";
		public final String KEY_BSS_CID = "BSS_CID";
		public final String KEY_BSS_SERVERIP = "BSS_SERVERIP";
		public final String KEY_BSS_SERVERDOMAIN = "BSS_SERVERDOMAIN";
		public final String KEY_BSS_SERVERPORT = "BSS_SERVERPORT";
		public final String KEY_BSS_IMSI = "BSS_IMSI";
		public final String KEY_BSS_GENERALPHONE = "BSS_GENERALPHONE";
		public final String KEY_BSS_WEBID = "BSS_WEBID";
		public final String KEY_BSS_WEBPWD = "BSS_WEBPWD";
		public final String KEY_BSS_LATESTDIAL = "BSS_LATESTDIAL";
		public final String KEY_BSS_FORWARD = "BSS_FORWARD";
		public String strId = "", strCid = "", strAuthid = "", strAuthpassword = "";
		public String strServerHost = "", strServerDomain = "", strImsi = "", strGeneralPhone = "";
		public String strWebId = "", strWebPwd = "";
		public int serverPort = 5060;
	}

	/** What the user dialled; the strings start empty because their length is read unchecked. */
	public static class UserDial {
		public String dial = "", dong = "", ho = "", latestDial = "";
	}

	public static class IpDns {
		public boolean bSipAddressResolved = false;
		public int sipTry = 0;
	}

	public static StackKey stackkey = new StackKey();
	public static UserDial userDial = new UserDial();
	public static IpDns ipdns = new IpDns();

	// configuration
	public static int REPEAT_SENDCOUNT = 3;
	public static int SIPCTRL_INTERVAL = 250;		// ms; SIPCTRLCall itself runs every 500 ms at most
	public static int NETWORKIF_CHECK_TIME = 10;	// s
	public static int CS_TIMEOUT_RESPONSE = 5;		// s, timeouts below in seconds too
	public static int CS_TIMEOUT_TI = 10;			// flagged but idle
	public static int CS_TIMEOUT_T00 = 4;			// INVITE retransmit
	public static int CS_TIMEOUT_T000 = 10;			// no answer to the INVITE -> CANCEL
	public static int CS_TIMEOUT_T1 = 30;			// 100 received, no ringing
	public static int CS_TIMEOUT_T2 = 60;			// ringing at the far end
	public static int CS_TIMEOUT_T3 = 10;			// 200 sent or received, no ACK
	public static int CS_TIMEOUT_T4 = 3600;			// longest talk
	public static int CS_TIMEOUT_T5 = 4;			// BYE sent, no answer
	public static int CS_TIMEOUT_T6 = 4;			// final response sent, no ACK
	public static int CS_TIMEOUT_T7 = 60;			// ringing here
	public static int CS_TIMEOUT_T8 = 5;			// CANCEL sent, no answer
	public static int CS_TIMEOUT_T80 = 2;			// CANCEL re-send
	public static int MAX_SIGNAL_PORTS = 10;
	public static int SIP_MAXMESSAGE_SIZE = 8192;
	public static int RTP_AUDIO_SIZE = 1024;		// a peer sends 12 + 384 bytes per packet
	public static int SIP_MEDIA_PORTS = 4;
	public static boolean[] SIP_MEDIA_PORTFLAG = new boolean[SIP_MEDIA_PORTS];
	/** First local audio port; the video port of the app (50002) is audio + 2, so slots step by 4. */
	static int SIP_MEDIA_BASEPORT = 50000;
	public static int WIFI_CALL_SIGNAL_MIN = 1;
	public static boolean bUseCtrlTimer = true;
	public static boolean bUseSendTimer = false;
	public static boolean bVibrator = true;
	public static int iVibrator = -1;
	public static boolean SIP_MESSAGE_DEBUG = false;
	public static boolean SIP_CALLHANDLE_DEBUG = false;
	/** The app only ever calls directly by IP address; nothing sets this to false. */
	public static boolean bDirectCall = true;

	// message types and methods
	public static final int SIP_MSGTYPE_REQUEST = 1;
	public static final int SIP_MSGTYPE_RESPONSE = 2;
	public static final int SIP_METHODTYPE_NONE = 0;
	public static final int SIP_METHODTYPE_RESPONSE = 1;
	public static final int SIP_METHODTYPE_INVITE = 2;
	public static final int SIP_METHODTYPE_ACK = 3;
	public static final int SIP_METHODTYPE_OPTIONS = 4;
	public static final int SIP_METHODTYPE_INFO = 5;
	public static final int SIP_METHODTYPE_CANCEL = 6;
	public static final int SIP_METHODTYPE_BYE = 7;
	public static final int SIP_METHODTYPE_REFER = 8;
	public static final int SIP_METHODTYPE_NOTIFY = 9;
	public static final int SIP_METHODTYPE_MESSAGE = 10;
	public static final int SIP_METHODTYPE_SUBSCRIBE = 11;
	public static final int SIP_METHODTYPE_PRACK = 12;
	public static final int SIP_METHODTYPE_REGISTER = 13;
	private static final String[] METHODS = { null, null, "INVITE", "ACK", "OPTIONS", "INFO", "CANCEL", "BYE",
			"REFER", "NOTIFY", "MESSAGE", "SUBSCRIBE", "PRACK", "REGISTER" };

	public static final int SIP_HEADERTYPE_CALLID = 1;
	public static final int SIP_HEADERTYPE_CONTENTTYPE = 2;
	public static final int SIP_HEADERTYPE_CSEQ = 3;
	public static final int SIP_HEADERTYPE_EXPIRES = 4;
	public static final int SIP_HEADERTYPE_FROM = 5;
	public static final int SIP_HEADERTYPE_TO = 6;

	public static final int SIP_REGSTATE_IDLE = 0;
	public static final int SIP_REGSTATE_REGISTERING = 1;
	public static final int SIP_REGSTATE_AUTHORIZING = 2;
	public static final int SIP_REGSTATE_REGISTERED = 3;
	public static final int SIP_REGSTATE_UNAUTHORIZED = 4;
	public static final int SIP_REGSTATE_UNAVAILABLE = 5;
	public static final int SIP_REGSTATE_UNREGISTERING = 6;

	public static final int SIP_NETIF_AVAILABLE = 0;
	public static final int SIP_NETIF_UNAVAILABLE = 1;
	public static final int SIP_NETIF_UNREACHABLE = 2;
	public static int networkStatus = SIP_NETIF_AVAILABLE;

	public static final int SIP_CALLDIRECTION_IN = 1;
	public static final int SIP_CALLDIRECTION_OUT = 2;
	public static final int SIP_CALLMODE_BASIC = 0;
	public static final int SIP_CALLMODE_HOLD = 1;

	public static final int SIP_MEDIATYPE_AUDIO = 1;
	public static final int SIP_MEDIAFLOW_SENDRECV = 0;
	public static final int SIP_MEDIAFLOW_SENDONLY = 1;

	public static final int SIP_DTMFINFO_DTMFRELAY = 1;
	public static final int SIP_DTMFINFO_DTMF = 2;

	// codecs are RTP payload types
	public static final int SIP_CODEC_G711U = 0;
	public static final int SIP_CODEC_G711A = 8;
	public static final int SIP_CODEC_H264 = 34;
	public static final int SIP_CODEC_NONE = -1;
	public static int PRIMARY_CODEC_AUDIO = SIP_CODEC_G711U;

	// state
	public static int localPort = 5060;
	public static int SIP_SIGNAL_PORT = 5060;
	public static String strLocalip = "";
	public static boolean bActive, bNetworkActive, bBackgroundRunning, bShutdownApplication, bGeneralPhoneDetected;
	public static boolean bIntraffic, bOuttraffic, isInternetWiFi, isInternetMobile, isInternetWiMax;
	public static boolean ventureCall, bVibrating;
	public static Date bootTime = new Date(), backgroundEnteredTime = new Date(), networkInfoCheckTime = new Date();
	public static String hwModelName = "", hwId = "", firmVersion = "";
	public static int WIFI_SIGNAL_VALUE = 0;
	public static int exceptionCountAtCurrentCall = 0;

	/** The library asked for a licence key; this replacement has none to check. */
	public static void setLicense(String key) {
	}

	/** Method of a request line, SIP_METHODTYPE_RESPONSE for a status line, NONE for anything else. */
	public static int getRequestlineMethod(String line) {
		if (line == null) return SIP_METHODTYPE_NONE;
		String[] part = line.trim().split(" +");
		if (part.length >= 2 && part[0].equals("SIP/2.0")) return SIP_METHODTYPE_RESPONSE;
		if (part.length != 3 || !part[2].equals("SIP/2.0")) return SIP_METHODTYPE_NONE;
		return methodType(part[0]);
	}

	/** Method named in the CSeq header of a whole message. */
	public static int getCSeqMethod(String message) {
		String cseq = SIPHeader.value(message, "CSeq");
		if (cseq == null) return SIP_METHODTYPE_NONE;
		String[] part = cseq.trim().split("\\s+");
		return part.length == 2 ? methodType(part[1]) : SIP_METHODTYPE_NONE;
	}

	static int methodType(String name) {
		for (int i = 2; i < METHODS.length; i++)
			if (METHODS[i].equals(name.toUpperCase(Locale.ROOT))) return i;
		return SIP_METHODTYPE_NONE;
	}

	/** Takes a free local audio port from the pool; -1 when every slot is taken. */
	static int allocAudioRtpPort() {
		for (int i = 0; i < SIP_MEDIA_PORTS; i++) {
			if (!SIP_MEDIA_PORTFLAG[i]) {
				SIP_MEDIA_PORTFLAG[i] = true;
				return SIP_MEDIA_BASEPORT + 4 * i;
			}
		}
		return -1;
	}

	public static void freeAudioRtpPort(int port) {
		int i = (port - SIP_MEDIA_BASEPORT) / 4;
		if (port >= SIP_MEDIA_BASEPORT && (port - SIP_MEDIA_BASEPORT) % 4 == 0 && i < SIP_MEDIA_PORTS)
			SIP_MEDIA_PORTFLAG[i] = false;
	}
}
