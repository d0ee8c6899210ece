package kr.co.evnoto.callengine.pstn;

/**
 * AT commands sent to the PSTN modem and the tokens looked for in its replies.
 * sendATCmd adds the carriage return, so no command here ends with one. The init chain in
 * PSTNSerialManager sends SW_RESET through GET_FW_VER in the order they are listed.
 */
public class ATCmds {

	/**
	 * These are the outcomes a send-and-wait exchange reports through
	 * SendNWaitResultCtrl.onResult.
	 */
	public enum SendNWaitResult {
		OK, Parcel, ResultFail, RcvDone, Unreachable, Timeout,
		SendOK, SendFailure, UnexpectedReply, ReplyHasFault, InvalidParameter, ReplyHasNoContents, None,
		ReplyIsNotMatchWithRequest, Other, Exception
	}
	public interface SendNWaitResultCtrl {
		public void onResult(SendNWaitResult result);
	}

	// Unsolicited lines and result codes. RING must be the whole line; the others only need to
	// occur in it. DATE, TIME and NMBR are the caller ID lines ("NMBR = 0212345678").
	public static final String RING		= "RING";
	public static final String BUSY		= "BUSY";
	public static final String DATE		= "DATE";
	public static final String TIME		= "TIME";
	public static final String NMBR		= "NMBR";
	public static final String RESULT_OK	= "OK";
	/** Reply to READY_TO_PATCH once the modem waits for the patch data. It must not contain "OK". */
	public static final String RESULT_READYTOPATCH	= "Download initiated";
	/** The revision line that GET_FW_VER brings is taken to start with this. It must not contain "OK". */
	public static final String RESULT_FW_VER	= "+GMR";

	// Received DTMF digits, reported in voice mode as <DLE> followed by the digit
	private static final char DLE = 0x10;
	public static final String DTMF_00		= DLE + "0";
	public static final String DTMF_01		= DLE + "1";
	public static final String DTMF_02		= DLE + "2";
	public static final String DTMF_03		= DLE + "3";
	public static final String DTMF_04		= DLE + "4";
	public static final String DTMF_05		= DLE + "5";
	public static final String DTMF_06		= DLE + "6";
	public static final String DTMF_07		= DLE + "7";
	public static final String DTMF_08		= DLE + "8";
	public static final String DTMF_09		= DLE + "9";
	public static final String DTMF_STAR	= DLE + "*";
	public static final String DTMF_SHARP	= DLE + "#";

	// Init chain
	public static final String SW_RESET			= "ATZ";
	/** Puts the modem in download mode; CMDPool.FATCH_MODEM follows it. */
	public static final String READY_TO_PATCH		= "AT**";
	public static final String SET_ECHO_OFF		= "ATE0";
	/** T.35 country code 61 (Korea) */
	public static final String SET_COUNTRY			= "AT+GCI=61";
	public static final String SET_VOICE_MODE		= "AT+FCLASS=8";
	/** Duration of each tone AT+VTS sends, in units of 10 ms */
	public static final String SET_DTMF_DURATION	= "AT+VTD=10";
	public static final String SET_CALLERID		= "AT+VCID=1";
	/** Ringback goes away timer, in units of 100 ms */
	public static final String SET_VRA				= "AT+VRA=50";
	/** Ringback never came timer, in seconds */
	public static final String SET_VRN				= "AT+VRN=10";
	/** Receive and transmit gain; 128 is the nominal level */
	public static final String SET_VGR				= "AT+VGR=128";
	public static final String SET_VGT				= "AT+VGT=128";
	/** DTMF dialing tone duration and spacing, in ms */
	public static final String SET_S11				= "ATS11=100";
	/** Line transmit attenuation, in dBm (a modem register, not a standard one) */
	public static final String SET_S91				= "ATS91=10";
	/**
	 * No standard command sets the DTMF low and high tone levels, and the code does not hold the
	 * modem's own. A bare "AT" is answered with OK, so the init chain goes on.
	 */
	public static final String SET_DTMF_LOW_LEVEL	= "AT";
	public static final String SET_DTMF_HIGH_LEVEL	= "AT";
	/** Revision identification */
	public static final String GET_FW_VER			= "AT+GMR";

	// Line control. HOOK_ON takes the line (off-hook), HOOK_OFF hangs up.
	public static final String HOOK_ON			= "ATH1";
	public static final String HOOK_OFF			= "ATH0";
	/** Asks which analog source and destination the voice path uses */
	public static final String GET_PSTN_PATH	= "AT+VLS?";
	/** The number is appended. */
	public static final String DIAL				= "ATD";
	/** The digits to send as tones are appended. */
	public static final String DTMF				= "AT+VTS=";
}
