/*
 * Keeps the call-engine vocabulary and call bookkeeping for a wallpad intercom. It defines enums
 * for call events, remote endpoint types, per-endpoint call states, audio paths and call owners,
 * each with a string parser where one exists. It turns dotted IPv4 addresses into an endpoint
 * type, a SIP ID or a SIP forward target by reading the octets. Its inner classes are CTT, which
 * holds timeout limits in seconds, and CallInfo, which tracks one call status per remote endpoint
 * type along with PSTN hold data and multi-call data. CallInfo and CTT are non-static inner
 * classes, so they log through the enclosing CallManager's flags.
 */
package kr.co.evnoto.callengine.engine;

import android.content.Context;
import android.util.Log;

import java.util.Timer;

import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Global;

/**
 * CTT and CallInfo are inner (non-static) classes, so each needs an existing CallManager, as in
 * manager.new CallInfo(), and logs through that manager's LOG helpers and flags.
 */
public class CallManager {
	/**
	 * Static because the nested enums are implicitly static and can only reach static members;
	 * that is why their parsers call Log.e directly instead of the instance LOG helpers.
	 */
	static String 	TAG = "CallManager";
	CALLTYPE eCallTypeTimer;
	/**
	 * These three flags gate LOG (verbose), LOG_DEBUG (debug) and LOG_INFO (info). With bLOG_DEBUG
	 * false, LOG_DEBUG prints nothing unless the flag is changed.
	 */
	boolean bLOG 		= true;
	boolean bLOG_DEBUG 	= false;				// 강조사항 D 표시 ( 전체적으로 권장 D 사용 안함 ) //
	boolean bLOG_INFO	= true;

	Context mContext;

	/**
	 * Appended as the port by makeCallForwarInfo; 5060 is the standard SIP signalling port.
	 */
	int nSIPPort = 5060;

	public Timer CallTimer = null;

	public enum PSTNEVENTTYPE
	{
		RINGING,
		RINGING_END,
		CID
	};

	/**
	 * Events that the engine passes around, parsed back from text by getCALLEVENTTYPE below.
	 */
	public enum CALLEVENTTYPE 
	{
		// 일반 호 발신 수신
		RECEIVE_CALL,
		TRYING_CALL,
		RECEIVE_CALL_2ND,
		RECEIVE_CALL_ACK,
		REQUEST_FRONT_MONITORING,
		REQUEST_RESIDENCE_CALL,
		CONNECT_CALL,
		TERMINATE_CALL,
		
		// 호 에러 처리
		CANCEL_CALL,
		CANCEL_CALL_2ND,
		REJECT_CALL,
		REJECT_BUSY_CALL,
		FORWARD_CALL,
		CALLERID,
		TIMEOUT_1STCALL,
		TIMEOUT_2NDCALL,
		TIMEOUT_3RDCALL,
		MOIP_VIDEO_SET,
		DOOR_OPEN,
		
		// PSTN Event Type
		PSTN_RING,
		PSTN_DTMF,
		DETECT_STRANGER,		
		INITIALIZE_ALLCALL,
		
		NONE,
		;
		
		/**
		 * Matches the text exactly, case-sensitive, against each constant's name and returns that
		 * constant. Unlike valueOf, an unknown string gives null instead of an exception, so
		 * callers must null-check. A null _arg throws a NullPointerException on equals, which is
		 * caught, logged, and also ends in null.
		 */
		public static CALLEVENTTYPE getCALLEVENTTYPE(String _arg)
		{
			try 
			{
				// The else-if order doesn't change the result, because enum names are unique and
				// at most one branch can match.
				if ( _arg.equals(RECEIVE_CALL.toString()) ) return RECEIVE_CALL;
				else if ( _arg.equals(TRYING_CALL.toString()) ) return TRYING_CALL;
				else if ( _arg.equals(RECEIVE_CALL_2ND.toString()) ) return RECEIVE_CALL_2ND;
				else if ( _arg.equals(RECEIVE_CALL_ACK.toString()) ) return RECEIVE_CALL_ACK;
				else if ( _arg.equals(REQUEST_FRONT_MONITORING.toString()) ) return REQUEST_FRONT_MONITORING;
				else if ( _arg.equals(REQUEST_RESIDENCE_CALL.toString()) ) return REQUEST_RESIDENCE_CALL;
				else if ( _arg.equals(CONNECT_CALL.toString()) ) return CONNECT_CALL;
				else if ( _arg.equals(TERMINATE_CALL.toString()) ) return TERMINATE_CALL;
				else if ( _arg.equals(CANCEL_CALL.toString()) ) return CANCEL_CALL;
				else if ( _arg.equals(CANCEL_CALL_2ND.toString()) ) return CANCEL_CALL_2ND;
				else if ( _arg.equals(REJECT_CALL.toString()) ) return REJECT_CALL;
				else if ( _arg.equals(REJECT_BUSY_CALL.toString()) ) return REJECT_BUSY_CALL;
				else if ( _arg.equals(FORWARD_CALL.toString()) ) return FORWARD_CALL;
				else if ( _arg.equals(CALLERID.toString()) ) return CALLERID;
				else if ( _arg.equals(TIMEOUT_1STCALL.toString()) ) return TIMEOUT_1STCALL;
				else if ( _arg.equals(TIMEOUT_2NDCALL.toString()) ) return TIMEOUT_2NDCALL;
				else if ( _arg.equals(TIMEOUT_3RDCALL.toString()) ) return TIMEOUT_3RDCALL;
				else if ( _arg.equals(MOIP_VIDEO_SET.toString()) ) return MOIP_VIDEO_SET;
				else if ( _arg.equals(DOOR_OPEN.toString()) ) return DOOR_OPEN;
				else if ( _arg.equals(PSTN_RING.toString()) ) return PSTN_RING;
				else if ( _arg.equals(PSTN_DTMF.toString()) ) return PSTN_DTMF;
				else if ( _arg.equals(DETECT_STRANGER.toString()) ) return DETECT_STRANGER;
				else if ( _arg.equals(INITIALIZE_ALLCALL.toString()) ) return INITIALIZE_ALLCALL;
				else if ( _arg.equals(NONE.toString()) ) return NONE;
			}
			catch (Exception e) 
			{
				// The enum is static and can't call the instance LOG helpers, so it writes
				// straight to Log.e.
				Log.e(TAG, "[Exception] getCALLEVENTTYPE()");
				e.printStackTrace();
			}
			// Reached both when no name matches (for example "ringing" in lower case) and after a
			// caught exception.
			return null;
		}
	};

	/**
	 * Remote endpoint kinds. Only FRONT, LOBBY, GUARD, RESIDENCE, IHUB and PSTN have a status slot
	 * in CallInfo; the HISTORY_ values are only labels.
	 */
	public enum CALLTYPE
	{
		NONE,
		FRONT,
		RESIDENCE,
		RENTRESIDENCE,
		LOBBY,
		GUARD,
		PSTN,
		IHUB,
		HISTORY_CALL,			// 통화정보 구분을 위해
		HISTORY_VISITORPIC,		// 방문객 사진정보 	
		ERROR,				
		;
		
		/**
		 * Same contract as getCALLEVENTTYPE: an exact name match returns the constant; no match,
		 * or a null argument (caught NullPointerException), returns null.
		 */
		public static CALLTYPE getCALLTYPE(String _arg) 
		{
			try 
			{
				if ( _arg.equals(NONE.toString()) ) return NONE;
				if ( _arg.equals(FRONT.toString()) ) return FRONT;
				if ( _arg.equals(RESIDENCE.toString()) ) return RESIDENCE;
				if ( _arg.equals(RENTRESIDENCE.toString()) ) return RENTRESIDENCE;
				if ( _arg.equals(LOBBY.toString()) ) return LOBBY;
				if ( _arg.equals(GUARD.toString()) ) return GUARD;
				if ( _arg.equals(PSTN.toString()) ) return PSTN;
				if ( _arg.equals(IHUB.toString()) ) return IHUB;
				if ( _arg.equals(HISTORY_CALL.toString()) ) return HISTORY_CALL;
				if ( _arg.equals(HISTORY_VISITORPIC.toString()) ) return HISTORY_VISITORPIC;
				if ( _arg.equals(ERROR.toString()) ) return ERROR;
			}
			catch (Exception e) 
			{
				Log.e(TAG, "[Exception] getCALLTYPE()");
				e.printStackTrace();
			}
			return null;
		}
	};

	/**
	 * The trailing numbers equal each constant's ordinal, so inserting or reordering constants
	 * shifts every ordinal after it.
	 */
	public enum CALLSTATUS 
	{
		IDLE,					// 0
		TRYING_CALL,			// 1
		WAITNG_INVITE_ACK,		// 2
		CALLING,				// 3
		CALLED,					// 4
		TALKING,				// 5
		REJECT,					// 6
		BUSY,					// 7
		FORWARD,				// 8
		CANCEL,					// 9
		END,					// 10
		TIMEOUT_1STCALL,		// 11
		TIMEOUT_2NDCALL,		// 12
		TIMEOUT_3RDCALL,		// 13
		CALLERID,				// 14
		DOOR_OPEN,				// 15
		PSTN_RING,				// 16
		RECORDING,				// 17
		TAKINGPIC,				// 18
		HOMEVIEW,				// 19
		;
		
		/**
		 * Exact-name parser: an unknown string or null input gives null rather than an exception.
		 */
		public static CALLSTATUS getCALLSTATUS(String _arg) 
		{
			try 
			{
				if ( _arg.equals(IDLE.toString())) 				return IDLE;
				if ( _arg.equals(TRYING_CALL.toString())) 		return TRYING_CALL;
				if ( _arg.equals(WAITNG_INVITE_ACK.toString())) return WAITNG_INVITE_ACK;
				if ( _arg.equals(CALLING.toString())) 			return CALLING;
				if ( _arg.equals(CALLED.toString())) 			return CALLED;
				if ( _arg.equals(TALKING.toString())) 			return TALKING;
				if ( _arg.equals(REJECT.toString())) 			return REJECT;
				if ( _arg.equals(BUSY.toString())) 				return BUSY;
				if ( _arg.equals(FORWARD.toString())) 			return FORWARD;
				if ( _arg.equals(CANCEL.toString())) 			return CANCEL;
				if ( _arg.equals(END.toString())) 				return END;
				if ( _arg.equals(TIMEOUT_1STCALL.toString())) 	return TIMEOUT_1STCALL;
				if ( _arg.equals(TIMEOUT_2NDCALL.toString())) 	return TIMEOUT_2NDCALL;
				if ( _arg.equals(TIMEOUT_3RDCALL.toString())) 	return TIMEOUT_3RDCALL;
				if ( _arg.equals(CALLERID.toString())) 			return CALLERID;
				if ( _arg.equals(DOOR_OPEN.toString())) 		return DOOR_OPEN;
				if ( _arg.equals(PSTN_RING.toString())) 		return PSTN_RING;
				if ( _arg.equals(RECORDING.toString())) 		return RECORDING;
				if ( _arg.equals(TAKINGPIC.toString())) 		return TAKINGPIC;
				if ( _arg.equals(HOMEVIEW.toString())) 			return HOMEVIEW;
			}
			catch (Exception e) 
			{
				Log.e(TAG, "[Exception] getCALLSTATUS()");
				e.printStackTrace();
			}
			return null;
		}
	};
	
	/**
	 * Has no string parser of its own; Enum.valueOf is the way to parse it, and it throws
	 * IllegalArgumentException on unknown names instead of returning null.
	 */
	public enum CALLPATH{
		/* Common */
		NORMAL,
		FRONT,
		FRONT_VOICE,
		MOIP,
		
		/* for MoIP */
		MOIP_IHN750_RESIDENCE,
		MOIP_V40_RESIDENCE,
		MOIP_IHND101_LOBBY,
		MOIP_IHND101_GUARD,
		MOIP_IHN1010_LOBBY_GUARD,
		
		/* for PSTN */
		PSTN,
		PSTN_MIC,
		PSTN_SPEAKER,
		PSTN_ARS,

		/* for Common */
		ANALOG,
		SUBPHONE_FRONT,
		SUBPHONE_MOIP,
		SUBPHONE_PSTN,
		SUBPHONE_ANALOG,
		DOORMUSIC,
		DTMF,
		SUBWALLPAD,
		SUB_FRONT_SUBWALLPAD,
		SUB_MOIP_SUBWALLPAD,
		DOOR_RELIEFCALL,
		DOOR_REMOTECALL,
		
		
		NONE,
		ERROR,
		;
	};
	
	/**
	 * Which device in the home owns the call. The numbered kitchen and bath entries run 01 to 10
	 * with no gaps.
	 */
	public enum CALLOWNER
	{
		NONE,
		WALLPAD,
		SUB_WALLPAD,
		KITCHEN_TV_01,
		KITCHEN_TV_02,
		KITCHEN_TV_03,
		KITCHEN_TV_04,
		KITCHEN_TV_05,
		KITCHEN_TV_06,
		KITCHEN_TV_07,
		KITCHEN_TV_08,
		KITCHEN_TV_09,
		KITCHEN_TV_10,
		
		BATH_PHONE_01,
		BATH_PHONE_02,
		BATH_PHONE_03,
		BATH_PHONE_04,
		BATH_PHONE_05,
		BATH_PHONE_06,
		BATH_PHONE_07,
		BATH_PHONE_08,
		BATH_PHONE_09,
		BATH_PHONE_10,
		BATH_TV_01,
		BATH_TV_02,
		BATH_TV_03,
		BATH_TV_04,
		BATH_TV_05,
		BATH_TV_06,
		BATH_TV_07,
		BATH_TV_08,
		BATH_TV_09,
		BATH_TV_10,
		UNIVERSAL_DEVICE,
		MOBILE,
		
		ERROR,
		;
		
		/**
		 * Exact-name parser like the others: for example "BATH_TV_03" maps to BATH_TV_03, while
		 * "bath_tv_03" or null gives null.
		 */
		public static CALLOWNER getCALLOWNER(String _arg) 
		{
			try 
			{
				if ( _arg.equals(NONE.toString())) 				return NONE;
				if ( _arg.equals(WALLPAD.toString())) 			return WALLPAD;
				if ( _arg.equals(SUB_WALLPAD.toString())) 		return SUB_WALLPAD;
				if ( _arg.equals(KITCHEN_TV_01.toString())) 	return KITCHEN_TV_01;
				if ( _arg.equals(KITCHEN_TV_02.toString())) 	return KITCHEN_TV_02;
				if ( _arg.equals(KITCHEN_TV_03.toString())) 	return KITCHEN_TV_03;
				if ( _arg.equals(KITCHEN_TV_04.toString())) 	return KITCHEN_TV_04;
				if ( _arg.equals(KITCHEN_TV_05.toString())) 	return KITCHEN_TV_05;
				if ( _arg.equals(KITCHEN_TV_06.toString())) 	return KITCHEN_TV_06;
				if ( _arg.equals(KITCHEN_TV_07.toString())) 	return KITCHEN_TV_07;
				if ( _arg.equals(KITCHEN_TV_08.toString())) 	return KITCHEN_TV_08;
				if ( _arg.equals(KITCHEN_TV_09.toString())) 	return KITCHEN_TV_09;
				if ( _arg.equals(KITCHEN_TV_10.toString())) 	return KITCHEN_TV_10;
				if ( _arg.equals(BATH_PHONE_01.toString())) 	return BATH_PHONE_01;
				if ( _arg.equals(BATH_PHONE_02.toString())) 	return BATH_PHONE_02;
				if ( _arg.equals(BATH_PHONE_03.toString())) 	return BATH_PHONE_03;
				if ( _arg.equals(BATH_PHONE_04.toString())) 	return BATH_PHONE_04;
				if ( _arg.equals(BATH_PHONE_05.toString())) 	return BATH_PHONE_05;
				if ( _arg.equals(BATH_PHONE_06.toString())) 	return BATH_PHONE_06;
				if ( _arg.equals(BATH_PHONE_07.toString())) 	return BATH_PHONE_07;
				if ( _arg.equals(BATH_PHONE_08.toString())) 	return BATH_PHONE_08;
				if ( _arg.equals(BATH_PHONE_09.toString())) 	return BATH_PHONE_09;
				if ( _arg.equals(BATH_PHONE_10.toString())) 	return BATH_PHONE_10;
				if ( _arg.equals(BATH_TV_01.toString())) 		return BATH_TV_01;
				if ( _arg.equals(BATH_TV_02.toString())) 		return BATH_TV_02;
				if ( _arg.equals(BATH_TV_03.toString())) 		return BATH_TV_03;
				if ( _arg.equals(BATH_TV_04.toString())) 		return BATH_TV_04;
				if ( _arg.equals(BATH_TV_05.toString())) 		return BATH_TV_05;
				if ( _arg.equals(BATH_TV_06.toString())) 		return BATH_TV_06;
				if ( _arg.equals(BATH_TV_07.toString())) 		return BATH_TV_07;
				if ( _arg.equals(BATH_TV_08.toString())) 		return BATH_TV_08;
				if ( _arg.equals(BATH_TV_09.toString())) 		return BATH_TV_09;
				if ( _arg.equals(BATH_TV_10.toString())) 		return BATH_TV_10;
				if ( _arg.equals(UNIVERSAL_DEVICE.toString())) 	return UNIVERSAL_DEVICE;
				if ( _arg.equals(MOBILE.toString())) 			return MOBILE;
				if ( _arg.equals(ERROR.toString())) 			return ERROR;
			}
			catch (Exception e) 
			{
				Log.e(TAG, "[Exception] getCALLOWNER()");
				e.printStackTrace();
			}
			return null;
		}
	};
	
	/**
	 * Private helpers used by the enclosing class and, through inner-class access, by CTT and
	 * CallInfo; each logs only when its flag is true.
	 */
	private void LOG(String msg) 		{ if ( bLOG ) 			Log.v(TAG, msg); };
	private void LOG_DEBUG(String msg) 	{ if ( bLOG_DEBUG ) 	Log.d(TAG, msg); };
	private void LOG_INFO(String msg) 	{ if ( bLOG_INFO ) 		Log.i(TAG, msg); };
	
	public void setCallManagerContext(Context context) { this.mContext = context; }
	
	/**
	 * Does nothing; mContext stays null until setCallManagerContext is called.
	 */
	public CallManager()
	{
	}
	
	
	// 통화 상태별 Timeout (Sec)
	public class CTT {
		/**
		 * All values are in seconds. The first four fields are general-purpose limits that the
		 * mode methods below never change.
		 */
		public int TIMEOUT_SEC_10 	= 10;		// 기본 Timeout
		public int TIMEOUT_SEC_30 	= 30;		// 기본 Timeout
		public int TIMEOUT_SEC_60 	= 60;		// 기본 Timeout
		public int TIMEOUT_SEC_180 	= 180;		// 기본 Timeout
		
		/**
		 * Per-state waiting limits: 10 s for an invite ACK, 30 s while CALLING, 35 s while CALLED,
		 * 3 s before recording. The mode switches leave them unchanged.
		 */
		public int WAITNG_INVITE_ACK= 10;		// 상태 Timeout
		public int CALLING 			= 30;		// 상태 Timeout
		public int CALLED 			= 35;		// 상태 Timeout
		public int WAIT_RECORD		= 3;		// 상태 Timeout
		
		/**
		 * Talk duration limits, chosen by the pair of endpoint types in the conversation, for
		 * example 60 s for residence to lobby and 180 s for guard to guard.
		 */
		public int RESIDENCEnRESIDENCE 	= 180; 	// 정상통신 Timeout
		public int RESIDENCEnLOBBY 		= 60; 	// 정상통신 Timeout
		public int RESIDENCEnGUARD 		= 180; 	// 정상통신 Timeout
		public int RESIDENCEnFRONT 		= 60; 	// 정상통신 Timeout
		public int LOBBYnGUARD 			= 60; 	// 정상통신 Timeout
		public int GUARDnGUARD 			= 180; 	// 정상통신 Timeout
		public int GUARDnIHUB 			= 180; 	// 정상통신 Timeout
		
		/**
		 * A negative sentinel, so it can never collide with any of the positive timeouts above.
		 */
		public int KILLTIMER = -99; 			// 쓰레드 Timer 완전 종료
		
		/**
		 * Raises only the seven talk limits, to 999999 s, with residence-to-residence at 9999999
		 * s, so talks are in practice not cut short. The state timeouts are untouched.
		 */
		public void setTalkTestMode() {
			RESIDENCEnRESIDENCE 	= 9999999;
			RESIDENCEnLOBBY 		= 999999;
			RESIDENCEnGUARD 		= 999999;
			RESIDENCEnFRONT 		= 999999;
			LOBBYnGUARD 			= 999999;
			GUARDnGUARD 			= 999999;
			GUARDnIHUB 				= 999999;
		}
		
		/**
		 * Writes back exactly the values from the field initializers, so calling it after
		 * setTalkTestMode restores the state of a fresh CTT.
		 */
		public void setTalkNormalMode() {
			RESIDENCEnRESIDENCE 	= 180;
			RESIDENCEnLOBBY 		= 60;
			RESIDENCEnGUARD 		= 180;
			RESIDENCEnFRONT 		= 60;
			LOBBYnGUARD 			= 60;
			GUARDnGUARD 			= 180;
			GUARDnIHUB 				= 180;
		}
	}
	
	/**
	 * Nothing in CTT reads this flag; changing the limits takes an explicit call to
	 * setTalkTestMode or setTalkNormalMode.
	 */
	public boolean bTalkTestModeEnable = false;	//통화유지시간 테스트 모드	: false : 일반적인 비디오통화 기준 - 180sec
												//							: true : 통화유지시간 무한정 테스트 기준 - 9999999sec
	
	// return : GUARD / LOBBY / IHUB / RESIDENCE ( 오류 시 NONE )
	public CALLTYPE getTargetID(String strIPAddress)
	{
		// Looks only at the third octet of a dotted address: "128" means GUARD, "0" means LOBBY,
		// "201" means IHUB, and any other value means RESIDENCE.
		try 
		{
			CALLTYPE eRet = CALLTYPE.NONE;
			LOG("[getCallType] strIPAddress = " + strIPAddress);
			
			// split takes a regex, so the dot must be escaped; an unescaped "." would match every
			// character and leave no octets.
			String sTempIPAddr[] = strIPAddress.split("\\.");
			if ( sTempIPAddr[2].equals("128") )	// guard
				eRet = CALLTYPE.GUARD;
			else if ( sTempIPAddr[2].equals("0") )	// lobby
				eRet = CALLTYPE.LOBBY;
			else if ( sTempIPAddr[2].equals("201") )  // I-HUB
				eRet = CALLTYPE.IHUB;
			else
				eRet = CALLTYPE.RESIDENCE;
			
			return eRet;
		}
		catch (Exception e) {
			Log.e(TAG, "[getCallType] getCallType(strIPAddress) + e");
			e.printStackTrace();
		}
		return CALLTYPE.NONE;
	}
	
	public CALLTYPE getCallType(String strIPAddress)
	{
		// Same logic and results as getTargetID: the third octet chooses GUARD, LOBBY, IHUB or
		// RESIDENCE, and a malformed or null address gives NONE.
		try 
		{
			CALLTYPE eRet = CALLTYPE.NONE;
			LOG("[getCallType] strIPAddress = " + strIPAddress);
			
			String sTempIPAddr[] = strIPAddress.split("\\.");
			if ( sTempIPAddr[2].equals("128") )	// guard
				eRet = CALLTYPE.GUARD;
			else if ( sTempIPAddr[2].equals("0") )	// lobby
				eRet = CALLTYPE.LOBBY;
			else if ( sTempIPAddr[2].equals("201") )  // I-HUB
				eRet = CALLTYPE.IHUB;
			else
				eRet = CALLTYPE.RESIDENCE;
			
			return eRet;
		}
		catch (Exception e) {
			Log.e(TAG, "[getCallType] getCallType(strIPAddress) + e");
			e.printStackTrace();
		}
		return CALLTYPE.NONE;
	}
	
	
	/**
	 * Builds an ID of the form site_type_dong_ho_01 from an explicit endpoint type plus dong and
	 * ho strings. The fields pass through ZeroPadding_Head with widths 8, 4 and 4.
	 */
	public String makeSIPID(CALLTYPE eCallType, String strDong, String strHo)
	{
		try
		{
			LOG_INFO("[makeSIPID] eCallType : " + eCallType + ", strDong : " + strDong + ", strHo : " + strHo);
			
			// CALLTYPE	->	 strDevicetype
			String strDevicetype = Declare.DEVICENAME.strType_Resi;
			// The type name starts at the residence name, so NONE, PSTN, ERROR and the HISTORY_
			// types all produce a residence-typed ID instead of failing.
			if ( eCallType == CALLTYPE.RESIDENCE )
				strDevicetype = Declare.DEVICENAME.strType_Resi;
			else if ( eCallType == CALLTYPE.LOBBY )
				strDevicetype = Declare.DEVICENAME.strType_Lobby;
			else if ( eCallType == CALLTYPE.GUARD )
				strDevicetype = Declare.DEVICENAME.strType_Guard;
			else if ( eCallType == CALLTYPE.IHUB )
				strDevicetype = Declare.DEVICENAME.strType_Ihub;
			else if ( eCallType == CALLTYPE.RENTRESIDENCE )
				strDevicetype = Declare.DEVICENAME.strType_RentResi;
			
			else if (eCallType == CALLTYPE.FRONT )
				strDevicetype = Declare.DEVICENAME.strType_Front;
			
			// Make SIPID
			String strSIPID = 
					Global.ZeroPadding_Head(8, Global.getSitecodeString())
					+ "_" + strDevicetype
					+ "_" + Global.ZeroPadding_Head(4, strDong)
					+ "_" + Global.ZeroPadding_Head(4, strHo)
					+ "_01";
			LOG_INFO("[makeSIPID] SIPID : " + strSIPID);
			
			return strSIPID;
		}
		catch (Exception e)
		{
			Log.e(TAG, "[Exception] MakeSIPID(...) : " + e);
			e.printStackTrace();
		}
		// Only an exception reaches here, for example one thrown inside the Global helpers;
		// callers get the literal "ERROR" instead of an ID.
		return "ERROR";
	}
	
	
	/*
	 * IP 주소 : #1 : 그룹번호 / #2 : 동번호 / #3 : 디바이스타입 / #4 : 호번호	
	 */
	public String makeSIPID(String strIPAddress)
	{
		// Derives the whole SIP ID from the address alone: the second octet gives the dong, the
		// third gives the device type, and the fourth (plus the third, for residences) gives the
		// ho. The device suffix is "01" unless the rent-house option is on.
		try
		{
			LOG_INFO("[makeSIPID] strIPAddress : " + strIPAddress);
			
			// Local Info Define
			String strTargetDevice = Declare.DEVICENAME.strType_Resi;
			String strHo = null;
			String strDong = null;
			String device = "01";
			
			String[] sTempIP = strIPAddress.split("\\.");
			
			// Dong Setting
			if ( Global.ConfigValues.bIPExpansion )
			{
				if(sTempIP[1].equals("0"))
					strDong = "100";
				else
					strDong = Integer.toString(Integer.parseInt(sTempIP[0])*100+Integer.parseInt(sTempIP[1]));
			}
			else
			{
				// Dong Auto-Setting
				strDong = Integer.toString((Integer.parseInt(Global.getDongString())/100)*100+Integer.parseInt(sTempIP[1]));
			}

			// Device Type Setting : Wallpad / Lobby / Guard / I-HUB
			if( sTempIP[2].equals("128") )	// guard
			{
				// Guard, lobby and I-HUB use the fourth octet alone as the ho.
				strTargetDevice 	= Declare.DEVICENAME.strType_Guard;
				strHo 				= sTempIP[3];
			}
			else														
			{
				if(sTempIP[2].equals("0"))
				{	// lobby
					strTargetDevice = Declare.DEVICENAME.strType_Lobby;
					strHo 			= sTempIP[3];
				}
				else if(sTempIP[2].equals("201"))
				{	// ihub
					strTargetDevice = Declare.DEVICENAME.strType_Ihub;
					strHo 			= sTempIP[3];
				}
				else																					// Residence
				{
					strHo 			=  sTempIP[2] + Global.ZeroPadding_Head(2,sTempIP[3]);
					strTargetDevice = Declare.DEVICENAME.strType_Resi;
					
					if(Global.ConfigValues.bSetRentHouse) {
						// Only residence targets get the "11" suffix on rent-house sites; every
						// other target keeps "01".
						device 		= "11";
					}
				}
			}
			
			// Make SIPID
			String strSIPID = 
					Global.ZeroPadding_Head(8, Global.getSitecodeString())
					+ "_" + strTargetDevice
					+ "_" + Global.ZeroPadding_Head(4, strDong)
					+ "_" + Global.ZeroPadding_Head(4, strHo)
					+ "_" + device;
			// The parts are joined with underscores in the order site, type, dong, ho, device.
			LOG_INFO("[makeSIPID] SIPID : " + strSIPID);
			
			
			return strSIPID;
		}
		catch (Exception e)
		{
			Log.e(TAG, "[Exception] MakeSIPID(...) : " + e);
			e.printStackTrace();
		}
		// Any parse or index failure above ends here, so callers must check for the literal
		// "ERROR".
		return "ERROR";
	}
	
	
	public String makeCallForwarInfo(String strIPAddress)
	{
		try
		{
			String strForwardInfo = "";
			// makeSIPID catches its own errors and returns "ERROR" without throwing, so a bad
			// address still gives "ERROR@<ip>:5060" here, not a plain "ERROR".
			strForwardInfo = makeSIPID(strIPAddress) + "@" +strIPAddress + ":" + nSIPPort;
			
			LOG_INFO("[makeCallForwarInfo] strForwardInfo [" + strForwardInfo + "]");
			
			return strForwardInfo;
		}
		catch (Exception e)
		{
			Log.e(TAG, "[Exception] makeCallForwarInfo(String strIPAddress)");
			e.printStackTrace();
		}
		
		return "ERROR";
	}
	
	/**
	 * Mutable per-call state: one CALLSTATUS for each of six remote types, the owning device, PSTN
	 * hold data and multi-call data. None of it is synchronized.
	 */
	public class CallInfo
	{
		/**
		 * Equals the number of status slots, so getIDLECnt() == IDLECNT_MAX means every slot is
		 * IDLE.
		 */
		public int IDLECNT_MAX = 6;		// 최대 IDLECNT : 상태 6종
		
		// Call 주체 설정
		private CALLOWNER eCallOwner	= CALLOWNER.NONE;
		
		/**
		 * Holds the main call's owner, which is separate from eMultiCallOwner. resetAllCallInfo
		 * doesn't clear it.
		 */
		public void setCallOwner(CALLOWNER eCallOwner)	{
			LOG_INFO("[setCallOwner] eCallOwner [" + eCallOwner + "]");
			
			this.eCallOwner = eCallOwner;
		}
		
		public CALLOWNER getCallOwner() {
			return this.eCallOwner;
		}
		
		
		/**
		 * One slot per remote type that can hold a call; each starts IDLE.
		 */
		protected class Status {
			CALLSTATUS FRONT 	= CALLSTATUS.IDLE;
			CALLSTATUS LOBBY 	= CALLSTATUS.IDLE;
			CALLSTATUS GUARD 	= CALLSTATUS.IDLE;
			CALLSTATUS RESI 	= CALLSTATUS.IDLE;
			CALLSTATUS IHUB 	= CALLSTATUS.IDLE;
			CALLSTATUS PSTN 	= CALLSTATUS.IDLE;
		}
		protected Status mStatus  = new Status();
		
		/**
		 * Routes the status to the slot for eType. Any other type (NONE, RENTRESIDENCE, ERROR, the
		 * HISTORY_ types) matches no branch and is dropped without an error.
		 */
		public void setCallStatus(CALLTYPE eType, CALLSTATUS eStatus)
		{
			LOG_INFO("[setCallStatus] eType [" + eType + "], eStatus [" + eStatus + "]");
			
			if ( eType == CALLTYPE.FRONT ) { mStatus.FRONT = eStatus; } 
			else if ( eType == CALLTYPE.LOBBY ) { mStatus.LOBBY = eStatus; } 
			else if ( eType == CALLTYPE.GUARD ) { mStatus.GUARD = eStatus; } 
			else if ( eType == CALLTYPE.RESIDENCE ) { mStatus.RESI = eStatus; }
			else if ( eType == CALLTYPE.IHUB ) { mStatus.IHUB = eStatus; 
			} else if ( eType == CALLTYPE.PSTN ) { mStatus.PSTN = eStatus; } 
			
		}
			
		// 상태 정보 가져오기
		public CALLSTATUS getFRONT() {
			return mStatus.FRONT; }
		
		public CALLSTATUS getLOBBY() {
			return mStatus.LOBBY; }

		public CALLSTATUS getGUARD() {
			return mStatus.GUARD; }

		public CALLSTATUS getRESI() {
			return mStatus.RESI; }
		
		public CALLSTATUS getIHUB() {
			return mStatus.IHUB; }
		
		public CALLSTATUS getPSTN() {
			return mStatus.PSTN; }		
		
		/**
		 * Counts the six slots that are IDLE, from 0 to 6; for example RESI TALKING with the rest
		 * IDLE gives 5.
		 */
		public int getIDLECnt() {
			int nIdleCnt = 0;
			if (mStatus.FRONT == CALLSTATUS.IDLE) { nIdleCnt++; }
			if (mStatus.LOBBY == CALLSTATUS.IDLE) { nIdleCnt++; }
			if (mStatus.RESI == CALLSTATUS.IDLE) { nIdleCnt++; }
			if (mStatus.GUARD == CALLSTATUS.IDLE) { nIdleCnt++; }
			if (mStatus.IHUB == CALLSTATUS.IDLE) { nIdleCnt++; }
			if (mStatus.PSTN == CALLSTATUS.IDLE) { nIdleCnt++; }
			
			LOG_INFO("[getIDLECnt] nIdleCnt = " + nIdleCnt);
			return nIdleCnt; }
		
		/**
		 * A RESI slot in HOMEVIEW counts the same as CALLING, so RESI HOMEVIEW plus LOBBY CALLING
		 * gives 2.
		 */
		public int getCallingCnt() {
			int nCallingCnt = 0;
			if (mStatus.FRONT == CALLSTATUS.CALLING) { nCallingCnt++; }
			if (mStatus.LOBBY == CALLSTATUS.CALLING) { nCallingCnt++; }
			if (mStatus.GUARD == CALLSTATUS.CALLING) { nCallingCnt++; }
			if (mStatus.RESI == CALLSTATUS.CALLING || mStatus.RESI == CALLSTATUS.HOMEVIEW) { nCallingCnt++; }
			if (mStatus.IHUB == CALLSTATUS.CALLING) { nCallingCnt++; }
			if (mStatus.PSTN == CALLSTATUS.CALLING) { nCallingCnt++; }
			
			LOG_INFO("[getCallingCnt] nCallingCnt = " + nCallingCnt);
			return nCallingCnt; }
		
		public int getCalledCnt() {
			int nCalledCnt = 0;
			if (mStatus.FRONT == CALLSTATUS.CALLED) { nCalledCnt++; }
			if (mStatus.LOBBY == CALLSTATUS.CALLED) { nCalledCnt++; }
			if (mStatus.GUARD == CALLSTATUS.CALLED) { nCalledCnt++; }
			if (mStatus.RESI == CALLSTATUS.CALLED) { nCalledCnt++; }
			if (mStatus.IHUB == CALLSTATUS.CALLED) { nCalledCnt++; }
			if (mStatus.PSTN == CALLSTATUS.CALLED) { nCalledCnt++; }
			
			LOG_INFO("[getCalledCnt] nCalledCnt = " + nCalledCnt);
			return nCalledCnt; }
		
		
		public int getTalkingCnt() {
			int nTalkingCnt = 0;
			if (mStatus.FRONT == CALLSTATUS.TALKING) { nTalkingCnt++; }
			if (mStatus.LOBBY == CALLSTATUS.TALKING) { nTalkingCnt++; }
			if (mStatus.GUARD == CALLSTATUS.TALKING) { nTalkingCnt++; }
			if (mStatus.RESI == CALLSTATUS.TALKING) { nTalkingCnt++; }
			if (mStatus.IHUB == CALLSTATUS.TALKING) { nTalkingCnt++; }
			if (mStatus.PSTN == CALLSTATUS.TALKING) { nTalkingCnt++; }
			
			LOG_INFO("[getTalkingCnt] nTalkingCnt = " + nTalkingCnt);
			return nTalkingCnt; }
		
			
		/**
		 * More than one calling slot gives ERROR, exactly one gives its type, and none gives NONE.
		 * The branches below test RESI only for CALLING, so a lone RESI in HOMEVIEW passes the
		 * count check (1) but matches nothing and returns NONE.
		 */
		public CALLTYPE getCallingType() 
		{
			CALLTYPE eRemoteType = CALLTYPE.NONE;
			if ( getCallingCnt() > 1) { eRemoteType = CALLTYPE.ERROR; } 
			else 
			{
				if (mStatus.FRONT == CALLSTATUS.CALLING) 		{ eRemoteType = CALLTYPE.FRONT; } 
				else if (mStatus.LOBBY == CALLSTATUS.CALLING) 	{ eRemoteType = CALLTYPE.LOBBY; } 
				else if (mStatus.GUARD == CALLSTATUS.CALLING) 	{ eRemoteType = CALLTYPE.GUARD; } 
				else if (mStatus.RESI == CALLSTATUS.CALLING) 	{ eRemoteType = CALLTYPE.RESIDENCE; } 
				else if (mStatus.IHUB == CALLSTATUS.CALLING) 	{ eRemoteType = CALLTYPE.IHUB; } 
				else if (mStatus.PSTN == CALLSTATUS.CALLING) 	{ eRemoteType = CALLTYPE.PSTN; } 
				else { eRemoteType = CALLTYPE.NONE; } 
			}
			
			LOG_INFO("[getCallingType] eRemoteType = " + eRemoteType);
			return eRemoteType;
		}
		
		/**
		 * Same rule for CALLED: two or more give ERROR, one gives its type, none gives NONE.
		 */
		public CALLTYPE getCalledType() 
		{
			CALLTYPE eRemoteType = CALLTYPE.NONE;
			if ( getCalledCnt() > 1) { eRemoteType = CALLTYPE.ERROR; } else 
			{
				if (mStatus.FRONT == CALLSTATUS.CALLED) 		{ eRemoteType = CALLTYPE.FRONT; }
				else if (mStatus.LOBBY == CALLSTATUS.CALLED) 	{ eRemoteType = CALLTYPE.LOBBY; }
				else if (mStatus.GUARD == CALLSTATUS.CALLED) 	{ eRemoteType = CALLTYPE.GUARD; }
				else if (mStatus.RESI == CALLSTATUS.CALLED) 	{ eRemoteType = CALLTYPE.RESIDENCE; }
				else if (mStatus.IHUB == CALLSTATUS.CALLED) 	{ eRemoteType = CALLTYPE.IHUB; }
				else if (mStatus.PSTN == CALLSTATUS.CALLED) 	{ eRemoteType = CALLTYPE.PSTN; }
				else { eRemoteType = CALLTYPE.NONE; } 
			}
			
			LOG_INFO("[getCalledType] eRemoteType = " + eRemoteType);
			return eRemoteType;
		}
		
		/**
		 * Same rule for TALKING. When exactly one slot is TALKING its type is returned, for
		 * example PSTN TALKING alone gives PSTN.
		 */
		public CALLTYPE getTalkingType()
		{
			CALLTYPE eRemoteType = CALLTYPE.NONE;
			if ( getTalkingCnt() > 1) { eRemoteType = CALLTYPE.ERROR; } else 
			{
				if (mStatus.FRONT == CALLSTATUS.TALKING) 		{ eRemoteType = CALLTYPE.FRONT; } 
				else if (mStatus.LOBBY == CALLSTATUS.TALKING) 	{ eRemoteType = CALLTYPE.LOBBY; } 
				else if (mStatus.GUARD == CALLSTATUS.TALKING) 	{ eRemoteType = CALLTYPE.GUARD; } 
				else if (mStatus.RESI == CALLSTATUS.TALKING) 	{ eRemoteType = CALLTYPE.RESIDENCE; } 
				else if (mStatus.IHUB == CALLSTATUS.TALKING) 	{ eRemoteType = CALLTYPE.IHUB; } 
				else if (mStatus.PSTN == CALLSTATUS.TALKING) 	{ eRemoteType = CALLTYPE.PSTN; } 
				else { eRemoteType = CALLTYPE.NONE; } 
			}
			LOG_INFO("[getTalkingType] eRemoteType = " + eRemoteType);
			return eRemoteType;
		}
		
		
		/**
		 * Logs at info level, so nothing appears when the manager's bLOG_INFO is false.
		 */
		public void printCallStatus() {
			try
			{				
				LOG_INFO("[printCallStatus] RESI ["+this.getRESI()+"]");
				LOG_INFO("[printCallStatus] LOBBY ["+this.getLOBBY()+"]");
				LOG_INFO("[printCallStatus] GUARD ["+this.getGUARD()+"]");
				LOG_INFO("[printCallStatus] FRONT ["+this.getFRONT()+"]");
				LOG_INFO("[printCallStatus] PSTN ["+this.getPSTN()+"]");
				LOG_INFO("[printCallStatus] IHUB ["+this.getIHUB()+"]");
			}
			catch (Exception e) {
				Log.e(TAG, "[Exception] printCallStatus() : " + e);
				e.printStackTrace();
			}
		}
		
		/**
		 * Clears only the six slots; the owner, the PSTN hold data and the multi-call data are
		 * left as they are.
		 */
		public void resetCallStatus(){
			mStatus.RESI 	= CALLSTATUS.IDLE;
			mStatus.LOBBY 	= CALLSTATUS.IDLE;
			mStatus.GUARD 	= CALLSTATUS.IDLE;
			mStatus.FRONT 	= CALLSTATUS.IDLE;
			mStatus.PSTN 	= CALLSTATUS.IDLE;
			mStatus.IHUB 	= CALLSTATUS.IDLE;
		}
		
		/**
		 * Clears the slots and the multi-call data only. The PSTN hold and the main call owner
		 * survive and must be reset separately (resetPSTNCallHold, setCallOwner).
		 */
		public void resetAllCallInfo() {
			resetCallStatus();
			resetMultiCallInfo();
		}
		
		/**
		 * The hold info starts as "" but becomes null after resetPSTNCallHold.
		 */
		private boolean bPSTNCallHold	= false;
		private String strPSTNHoldInfo	= "";

		
	
		// for PSTN Call Hold
		public void setPSTNCallHold(boolean bHold, String strHoldInfo) {
			// Stores the flag and info together, so the two stay consistent for getPSTNCallHold
			// and getPSTNCallInfo.
			try
			{
				LOG_INFO("[setPSTNCallHold] bHold [" + bHold + "], strHoldInfo [" + strHoldInfo + "]");
	
				bPSTNCallHold = bHold;
				strPSTNHoldInfo = strHoldInfo;
			}
			catch (Exception e)
			{
				Log.e(TAG, "[Exception] setPSTNCallHold(boolean bHold, String strHoldInfo)");
				e.printStackTrace();
			}
		}
		public boolean getPSTNCallHold() {
			try
			{
				return bPSTNCallHold;
			}
			catch (Exception e)
			{
				Log.e(TAG, "[Exception] getPSTNCallHold()");
				e.printStackTrace();
			}
			return false;
		}
		/**
		 * Returns "" before any hold has been set, but null after resetPSTNCallHold, so callers
		 * must handle both.
		 */
		public String getPSTNCallInfo() {
			try
			{
				return strPSTNHoldInfo;
			}
			catch (Exception e)
			{
				Log.e(TAG, "[Exception] getPSTNCallInfo()");
				e.printStackTrace();
			}
			return null;
		}
		public void resetPSTNCallHold() {
			try
			{
				bPSTNCallHold 		= false;
				// Sets the info to null rather than the initial "", which getPSTNCallInfo then
				// returns as is.
				strPSTNHoldInfo 	= null;
			}
			catch (Exception e)
			{
				Log.e(TAG, "[Exception] resetPSTNCallHold()");
				e.printStackTrace();
			}
		}
		
		//========================================//
		// for Multi Call between IP-Phone and MoIP
		//========================================//
		
		private CALLTYPE eBaseMultiCallType			= CALLTYPE.NONE;	// MultiCall을 시도하게 된 근본적인 물꼬를 튼 MoIP type을 저장하기 위함
		/**
		 * The multi-call type, status, owner and accept flag describe the extra call currently
		 * joined, while eBaseMultiCallType keeps the type that started it.
		 */
		private CALLTYPE eMultiCallType				= CALLTYPE.NONE;
		private CALLSTATUS eMultiCallStatus			= CALLSTATUS.IDLE;
		private CALLOWNER eMultiCallOwner			= CALLOWNER.NONE;
		private boolean bMultiCallAccept			= false;
		private boolean bMultiCallPSTNReject		= false;	// PSTN수신시 RESI멀티콜 요청 거절에 따라 RESI상태 복귀 처리를 위함
		/**
		 * These identity strings are "" when there is no multi-call and are reset to "" by
		 * resetMultiCallInfo.
		 */
		private String strMultiCall_ID 				= "";
		private String strMultiCall_ID_H 			= "";
		private String strMultiCall_ID_L 			= "";
		private String strMultiCall_Name 			= "";
		private String strMultiCall_IP 				= "";
		
		public void printMultiCallStatus() {
			try
			{
				LOG_INFO("[printMultiCallStatus] eBaseMultiCallType [" + eBaseMultiCallType + "]");
				LOG_INFO("[printMultiCallStatus] eMultiCallType [" + eMultiCallType + "]");
				LOG_INFO("[printMultiCallStatus] eMultiCallStatus [" + eMultiCallStatus + "]");
				LOG_INFO("[printMultiCallStatus] bMultiCallAccept [" + bMultiCallAccept + "]");
				LOG_INFO("[printMultiCallStatus] bMultiCallPSTNReject [" + bMultiCallPSTNReject + "]");
				LOG_INFO("[printMultiCallStatus] strMultiCall_ID [" + strMultiCall_ID + "]");
				LOG_INFO("[printMultiCallStatus] strMultiCall_ID_H [" + strMultiCall_ID_H + "]");
				LOG_INFO("[printMultiCallStatus] strMultiCall_ID_L [" + strMultiCall_ID_L + "]");
				LOG_INFO("[printMultiCallStatus] strMultiCall_Name [" + strMultiCall_Name + "]");
				LOG_INFO("[printMultiCallStatus] strMultiCall_IP [" + strMultiCall_IP + "]");
			}
			catch (Exception e) {
				Log.e(TAG, "[Exception] printMultiCallStatus() : " + e);
				e.printStackTrace();
			}
		}
		
		/**
		 * Overwrites every multi-call field at once, including the owner; this is the only setter
		 * here that sets the base type explicitly.
		 */
		public void setMultiCallInfo(CALLTYPE eBaseCall, CALLTYPE eType, CALLSTATUS eStatus, CALLOWNER eCallOwner, boolean bAccept, String sID, String sID_H, String sID_L, String sName, String sIP) {
			try
			{
				LOG_INFO("[setMultiCallInfo] eBaseCall [" + eBaseCall + "], eType [" + eType + "], eStatus [" + eStatus + "], eCallOwner [" + eCallOwner + "], bAccept [" + bAccept + "], sID [" + sID + "]"
						+ ", sID_H [" + sID_H + "], sID_L [" + sID_L + "], sName [" + sName + "], sIP [" + sIP + "]");
				
				eBaseMultiCallType		= eBaseCall;
				eMultiCallType			= eType;
				eMultiCallStatus 		= eStatus;
				eMultiCallOwner			= eCallOwner;
				bMultiCallAccept		= bAccept;
				strMultiCall_ID 		= sID;
				strMultiCall_ID_H 		= sID_H;
				strMultiCall_ID_L 		= sID_L;
				strMultiCall_Name 		= sName;
				strMultiCall_IP 		= sIP;
			}
			catch (Exception e)
			{
				Log.e(TAG, "[Exception] setMultiCallInfo(CALLTYPE eBaseCall, CALLTYPE eType, CALLSTATUS eStatus, CALLOWNER eCallOwner, boolean bAccept, String sID, String sID_H, String sID_L, String sName, String sIP)");
				e.printStackTrace();
			}
		}
		
		/**
		 * Copies every field from the data object. A null Info fails on printMultiCallInfo before
		 * any assignment, so the exception is logged and the current values stay unchanged.
		 */
		public void setMultiCallInfo(DataClasses.MultiCallInfo Info) {
			try
			{
				Info.printMultiCallInfo();
				
				eBaseMultiCallType		= Info.getBaseMultiCallType();
				eMultiCallType			= Info.getMultiCallType();
				eMultiCallStatus 		= Info.getMultiCallStatus();
				eMultiCallOwner			= Info.getMultiCallOwner();
				bMultiCallAccept		= Info.getMultiCallFlag();
				strMultiCall_ID 		= Info.getID();
				strMultiCall_ID_H 		= Info.getID_High();
				strMultiCall_ID_L 		= Info.getID_Low();
				strMultiCall_Name 		= Info.getName();
				strMultiCall_IP 		= Info.getIP();
			}
			catch (Exception e)
			{
				Log.e(TAG, "[Exception] setMultiCallInfo(MultiCallInfo Info)");
				e.printStackTrace();
			}
		}
		
		
		/**
		 * Changes only the owner and leaves the rest of the multi-call state as it is.
		 */
		public void setMultiCallOwner(CALLOWNER eCallOwner) {
			try
			{
				LOG_INFO("[setMultiCallOwner] eCallOwner [" + eCallOwner + "]");
				eMultiCallOwner = eCallOwner;
			}
			catch (Exception e)
			{
				Log.e(TAG, "[Exception] setMultiCallOwner(CALLOWNER eCallOwner)");
				e.printStackTrace();
			}
		}
		
		
		/**
		 * Updates only the accept flag; resetMultiCallInfo sets it back to false.
		 */
		public void setMultiCallAcceptFlag(boolean bAccept) {
			try
			{
				LOG_INFO("[setMultiCallAcceptFlag] bAccept [" + bAccept + "]");
				bMultiCallAccept = bAccept;
			}
			catch (Exception e)
			{
				Log.e(TAG, "[Exception] setMultiCallAcceptFlag(String bAccept)");
				e.printStackTrace();
			}
		}
		
		
		/**
		 * Sets the flag kept for the PSTN case where a RESI multi-call request is refused;
		 * resetMultiCallInfo clears it.
		 */
		public void setPSTNRejectFlag(boolean bReject) {
			try
			{
				LOG_INFO("[setPSTNRejectFlag] RESI [" + bReject + "]");
				bMultiCallPSTNReject = bReject;
			}
			catch (Exception e)
			{
				Log.e(TAG, "[Exception] setPSTNRejectFlag(String bReject)");
				e.printStackTrace();
			}
		}
		
		/**
		 * Replaces only the displayed name and keeps the IDs and IP already stored.
		 */
		public void updateMultiCallName(String sName) {
			try
			{
				LOG_INFO("[updateMultiCallName] sID [" + sName + "]");
				strMultiCall_Name = sName;
			}
			catch (Exception e)
			{
				Log.e(TAG, "[Exception] updateMultiCallName(String sID)");
				e.printStackTrace();
			}
		}
		
		/**
		 * Returns every multi-call field to its initial value except eMultiCallOwner, which keeps
		 * its last value until set again.
		 */
		public void resetMultiCallInfo() {
			try
			{
				LOG_INFO("[resetMultiCallInfo]");
				eBaseMultiCallType	= CALLTYPE.NONE;
				eMultiCallType = CALLTYPE.NONE;
				eMultiCallStatus = CALLSTATUS.IDLE;
				bMultiCallAccept = false;
				bMultiCallPSTNReject = false;
				strMultiCall_ID = "";
				strMultiCall_ID_H = "";
				strMultiCall_ID_L = "";
				strMultiCall_Name = "";
				strMultiCall_IP = "";
			}
			catch (Exception e)
			{
				Log.e(TAG, "[Exception] resetMultiCallInfo()");
				e.printStackTrace();
			}
		}
		
		public CALLTYPE getBaseMultiCallType() {
			try
			{
				return eBaseMultiCallType;
			}
			catch (Exception e)
			{
				Log.e(TAG, "[Exception] getBaseMultiCallType()");
				e.printStackTrace();
			}
			return CALLTYPE.ERROR;
		}
		
		/**
		 * True only for a LOBBY, GUARD or RESIDENCE base type; FRONT, IHUB, PSTN and NONE give
		 * false.
		 */
		public boolean isBaseMultiCallMoIP() {
			try
			{
				// This local shadows the field of the same name and takes its value through the
				// getter.
				CALLTYPE eBaseMultiCallType = getBaseMultiCallType();
				if(eBaseMultiCallType == CALLTYPE.LOBBY ||
					eBaseMultiCallType == CALLTYPE.GUARD ||
					eBaseMultiCallType == CALLTYPE.RESIDENCE)
					return true;
			}
			catch (Exception e)
			{
				Log.e(TAG, "[Exception] isBaseMultiCallMoIP()");
				e.printStackTrace();
			}
			return false;
		}
		
		
		public CALLTYPE getMultiCallType() {
			try
			{
				return eMultiCallType;
			}
			catch (Exception e)
			{
				Log.e(TAG, "[Exception] getMultiCallType()");
				e.printStackTrace();
			}
			return CALLTYPE.ERROR;
		}
		
		
		
		public CALLSTATUS getMultiCallStatus() {
			try {
				return eMultiCallStatus;
			}
			catch (Exception e)
			{
				Log.e(TAG, "[Exception] getMultiCallStatus()");
				e.printStackTrace();
			}
			return CALLSTATUS.IDLE;
		}
		
		
		public CALLOWNER getMultiCallOwner() {
			try
			{
				return eMultiCallOwner;
			}
			catch (Exception e)
			{
				Log.e(TAG, "[Exception] getMultiCallOwner()");
				e.printStackTrace();
			}
			return CALLOWNER.NONE;
		}
		
		
		/**
		 * Logs at verbose level through LOG, unlike the info-level setters, so it depends on bLOG.
		 */
		public boolean getMultiCallAccept() {
			try
			{
				LOG("[getMultiCallAccept] bMultiCallAccept [" + bMultiCallAccept + "]");
				return bMultiCallAccept;
			}
			catch (Exception e)
			{
				Log.e(TAG, "[Exception] getMultiCallAccept()");
				e.printStackTrace();
			}
			return false;
		}
		
		
		public boolean getMultiCallPSTNReject() {
			try
			{
				return bMultiCallPSTNReject;
			}
			catch (Exception e)
			{
				Log.e(TAG, "[Exception] getMultiCallPSTNReject()");
				e.printStackTrace();
			}
			return false;
		}
		
		
		/**
		 * These ID getters return "" when no multi-call is set or after a reset, so an empty
		 * string here means "none".
		 */
		public String getMultiCall_ID() {
			try
			{
				return strMultiCall_ID;
			}
			catch (Exception e)
			{
				Log.e(TAG, "[Exception] getMultiCall_ID()");
				e.printStackTrace();
			}
			return "ERROR";
		}
		
		public String getMultiCall_ID_H() {
			try
			{
				return strMultiCall_ID_H;
			}
			catch (Exception e)
			{
				Log.e(TAG, "[Exception] getMultiCallID_H()");
				e.printStackTrace();
			}
			return "ERROR";
		}
		
		public String getMultiCall_ID_L() {
			try
			{
				return strMultiCall_ID_L;
			}
			catch (Exception e)
			{
				Log.e(TAG, "[Exception] getMultiCallID_L()");
				e.printStackTrace();
			}
			return "ERROR";
		}
		
		public String getMultiCall_Name() {
			try
			{
				return strMultiCall_Name;
			}
			catch (Exception e)
			{
				Log.e(TAG, "[Exception] getMultiCall_Name()");
				e.printStackTrace();
			}
			return "ERROR";
		}
		
		public String getMultiCall_IP() {
			try
			{
				return strMultiCall_IP;
			}
			catch (Exception e)
			{
				Log.e(TAG, "[Exception] getMultiCall_IP()");
				e.printStackTrace();
			}
			return "ERROR";
		}
		
	}	// End of inner class : CallInfo()
}
