package kr.co.evnoto.callengine.subwallpad;

/**
 * Protocol constants for the sub wall pad link: handler message codes, bundle keys, frame bytes,
 * device ids and command bytes. The fields outside SUBWALLPADHANDLERMSG are not final, so none of
 * them are compile-time constants or usable as switch case labels.
 */
public class SubWallPadCmds {

	/**
	 * Outcome codes delivered through SendNWaitResultCtrl.onResult. Declaration order fixes
	 * ordinal(), so inserting a value here shifts the ordinal of every later one.
	 */
	static public enum SendNWaitResult {
		OK,
		Parcel,
		ResultFail,
		RcvDone,
		Unreachable,
		Timeout,
		SendOK,
		SendFailure,
		UnexpectedReply,
		ReplyHasFault,
		InvalidParameter,
		ReplyHasNoContents,
		/**
		 * Two constants share this line, but each still takes its own ordinal in the order
		 * written.
		 */
		None, ReplyIsNotMatchWithRequest,
		Other,
		Exception,
		;
	}

	/**
	 * Callback that receives one SendNWaitResult per send-and-wait attempt.
	 */
	static public interface SendNWaitResultCtrl {
		public void onResult(SendNWaitResult result);
	};

	/**
	 * Handler message codes. They are grouped as 1xx for common, 2xx for outgoing and 3xx for
	 * incoming. Values must stay distinct so a receiver can tell them apart. These are
	 * compile-time constants, so callers that read them do not need an instance of this inner
	 * class.
	 */
	public final class SUBWALLPADHANDLERMSG {
		// Common
		public static final int REGISTER						= 100;
		public static final int UNREGISTER						= 110;
		public static final int RECEIVED_DATA					= 120;

		// Call(SAR)에서 오는 서버 명령
		public static final int RECEIVE_NOTIFY_INCOMMING_CALL 	= 300;
		public static final int RECEIVE_NOTIFY_START_CALL 		= 301;
		public static final int RECEIVE_NOTIFY_END_CALL 		= 302;

		public static final int RECEIVE_REQUEST_FRONT_MONITORING = 303;
		public static final int RECEIVE_BUSY			 		= 304;
		public static final int RECEIVE_REQUEST_DOOR_OPEN 		= 305;
		public static final int RECEIVE_ACK_REQUEST_CALL 		= 306;
		public static final int RECEIVE_INITIALIZE 				= 307;

		// Call(SAR)에 보내는 서버 명령
		public static final int SEND_NOTIFY_INCOMMING_CALL 		= 200;
		public static final int SEND_NOTIFY_INCOMMING_CALL_RESIDENCEINFO 	= 201;
		public static final int SEND_REQUEST_SUBWALLPAD_CALL 	= 202;
		public static final int SEND_ACK_REQUEST_CALL 			= 203;
		public static final int SEND_NOTIFY_START_CALL 			= 204;
		public static final int SEND_NOTIFY_END_CALL 			= 205;
		public static final int SEND_ACK_FRONT_MONITORING 		= 206;
		public static final int SEND_BUSY 						= 207;
		public static final int SEND_ACK_DOOR_OPEN 				= 208;
		public static final int SEND_REQUEST_EMERGENCY 			= 209;
		public static final int SEND_ACK_EMERGENCY 				= 210;
		public static final int SEND_RELEASE_EMERGENCY 			= 211;
		/**
		 * The send codes are not sequential (217 is listed before 215 and 216), so never derive
		 * one code from another by arithmetic.
		 */
		public static final int SEND_REQUEST_CALL_RESIDENCE 	= 217;
		public static final int SEND_REQUEST_FRONT_MONITORING 	= 215;
		public static final int SEND_REQUEST_DOOR_OPEN 			= 216;
		public static final int SEND_REQUEST_WEATHER_UPDATE 			= 218;
	}

	/**
	 * Key names for values carried with handler messages.
	 */
	static public class SUBWALLPADHANDELKEY {
		static public String CMD = "CMD";
		static public String CALLOWNER = "CALLOWNER";
		static public String CALLTYPE = "CALLTYPE";
		static public String GUARD_VIDEO= "GUARD_VIDEO";
		static public String ONOFF = "ONOFF";
		static public String SET_TEMPER = "SET_TEMPER";
		static public String CURRENT_TEMPER = "CURRENT_TEMPER";
		static public String OPTION = "OPTION";
		static public String DATA1 = "DATA1";
		static public String DATA2 = "DATA2";
		static public String DATA3 = "DATA3";
		static public String DATA4 = "DATA4";
		static public String ROOMNO = "ROOMNO";
		static public String DID = "DID";
		static public String DONG = "DONG";
		static public String HO = "HO";
		static public String SID = "SID";
		static public String GUARD = "GUARD";
		static public String GUARD_01 = "GUARD_01";
		static public String GUARD_02 = "GUARD_02";
		static public String GUARD_03 = "GUARD_03";
		static public String GUARD_04 = "GUARD_04";
	}

	/**
	 * Frame delimiters, using the ASCII start-of-text and end-of-text control bytes.
	 */
	public static byte STX = (byte)0x02;
	public static byte ETX = (byte)0x03;
	public static byte NULL = (byte)0x00;

	public static byte ID_ALL = (byte)0x00;
	public static byte ID_WALLPAD = (byte)0x01;	
	
	/**
	 * Element i is (i << 4) | 0x2, so ID_KITCHENTV[3] == 0x32. ID_BATHPHONE uses low nibble 0x3
	 * and ID_BATHTV uses 0x8, so ID_BATHTV[4] == 0x48. Entries from index 8 up are negative as
	 * Java bytes, for example (byte)0x82 == -126. Mask them with 0xFF before comparing them as
	 * ints.
	 */
	public static byte[] ID_KITCHENTV = {(byte)0x02, (byte)0x12, (byte)0x22, (byte)0x32, (byte)0x42, (byte)0x52, (byte)0x62, (byte)0x72, (byte)0x82, (byte)0x92};
	public static byte[] ID_BATHPHONE = {(byte)0x03,(byte)0x13,(byte)0x23,(byte)0x33,(byte)0x43,(byte)0x53,(byte)0x63,(byte)0x73,(byte)0x83,(byte)0x93};
	public static byte ID_900MHzPHONE = (byte)0x04;
	public static byte ID_SETUNOCCUPIEDDEVICE = (byte)0x05;
	public static byte ID_SUBWALLPAD = (byte)0x06;
	public static byte ID_UNIVERSALDEVICE = (byte)0x07;
	public static byte[] ID_BATHTV = {(byte)0x08, (byte)0x18, (byte)0x28, (byte)0x38, (byte)0x48, (byte)0x58, (byte)0x68, (byte)0x78, (byte)0x88, (byte)0x98 };
	public static byte ID_MOBILE = (byte)0x09;

	/**
	 * Most acknowledgements are the request code plus one, for example 0x05 -> 0x06 and 0x21 ->
	 * 0x22. CMD_NOTIFY_NEW_CALL_NEIGHBOR and the remote-control pair do not follow this pattern.
	 */
	public static byte CMD_NOTIFY_NEW_CALL = (byte)0x01;						/* 호출됨 */
	public static byte CMD_NOTIFY_NEW_CALL_NEIGHBOR = (byte)0x11;				/* 이웃호출(공동현관, 로비호출) */
	public static byte CMD_ACK_NOTIFY_NEW_CALL = (byte)0x02;					/* 호출됨 ACK */
	public static byte CMD_NOTIFY_START_CALL = (byte)0x03;						/* 인터폰통화 시작 */
	public static byte CMD_NOTIFY_END_CALL = (byte)0x04;						/* 인터통통화 종료 */
	public static byte CMD_REQUEST_FRONT_MONITORING = (byte)0x05;				/* 현관감시요청 - 즉, 현관에서 벨을 누르면 들어온다.  */
	public static byte CMD_ACK_FRONT_MONITORING = (byte)0x06;					/* 현관감시요청 ACK - 즉, 현관에서 벨을 누르면 들어온다.  */
	public static byte CMD_BUSY = (byte)0x07;									/* 인터폰통화사용중 */
	public static byte CMD_REQUEST_DOOR_OPEN = (byte)0x08;						/* 대문열기 요청 */
	public static byte CMD_ACK_DOOR_OPEN = (byte)0x09;							/* 대문열기 ACK */
	public static byte CMD_REQUEST_NEIGHBOR_CALL = (byte)0x0A;					/* 이웃 호출 요청 */
	/**
	 * Codes from 0x80 up are negative as Java bytes, for example (byte)0xA0 == -96. Compare the
	 * raw byte against these fields, or mask both sides with 0xFF.
	 */
	public static byte CMD_REQUEST_EMERGENCY_OCCURED = (byte)0xA0;
	public static byte CMD_ACK_EMERGENCY_OCCURED = (byte)0xA1;
	public static byte CMD_NOTIFY_EMERGENCY_RELEASE = (byte)0xA2;
	public static byte CMD_NOTIFY_WEATHER_UPDATE = (byte)0xA3;					/* 날씨 정보 갱신 */
	public static byte CMD_REQUEST_WEATHER_UPDATE = (byte)0xA5;					/* 날씨 정보 요청 */
	public static byte CMD_ACK_WEATHER_UPDATE = (byte)0xA6;						/* 날씨 정보 갱신 */
	public static byte CMD_NOTIFY_INITIALIZATION = (byte)0xAF;									/* 연동기 초기화 */

	public static byte CMD_REQUEST_TIME_SYNC = (byte)0x0C;						/* 시간동기화 요청 */
	public static byte CMD_ACK_TIME_SYNC = (byte)0x0D;							/* 시간동기화 ACK */
	public static byte CMD_REQUEST_TIME_SYNC_V2 = (byte)0x2C;					/* 시간동기화 요청 */
	public static byte CMD_ACK_TIME_SYNC_V2 = (byte)0x2D;						/* 시간동기화 ACK */

	/**
	 * This has the same value, 0x0C, as CMD_REQUEST_TIME_SYNC, so the command byte alone does not
	 * separate the two.
	 */
	public static byte CMD_REQUEST_REG_REMOCON = (byte)0x0C;					/* 연동기에 블루투스 리모콘 등록 알림 */
	public static byte CMD_ACK_REG_REMOCON = (byte)0xC0;						/* 연동기가 블루투스 리모콘의 등록 상태를 응답 */

	public static byte CMD_REQUEST_SUBDEVICE_VERSION = (byte)0x0E;		/* 264, 646 SubDevice FW Version Request */
	public static byte CMD_ACK_SUBDEVICE_VERSION = (byte)0x0F;				/* 264, 646 SubDevice FW Version Ack */
	
	public static byte CMD_REQUEST_STATUS_LIGHT = (byte)0x21;					/* 전등 상태 요청 */
	public static byte CMD_ACK_STATUS_LIGHT = (byte)0x22;						/* 전등 상태 요청 ACK */ 
	public static byte CMD_REQUEST_CTRL_LIGHT = (byte)0x23;						/* 전등 중앙제어 요청*/
	public static byte CMD_ACK_CTRL_LIGHT = (byte)0x24;							/* 전등 중앙 제어 요청 ACK */

	public static byte CMD_REQUEST_STATUS_GAS = (byte)0x31;						/* 가스 상태 요청 */
	public static byte CMD_ACK_STATUS_GAS = (byte)0x32;							/* 가스 상태 요청 ACK */ 
	public static byte CMD_REQUEST_CTRL_GAS = (byte)0x33;						/* 가스 중앙제어 요청*/
	public static byte CMD_ACK_CTRL_GAS = (byte)0x34;							/* 가스 중앙 제어 요청 ACK */

	public static byte CMD_REQUEST_STATUS_HEATING = (byte)0x41;					/* 난방 상태 요청 */
	public static byte CMD_ACK_STATUS_HEATING = (byte)0x42;						/* 난방 상태 요청 ACK */ 
	public static byte CMD_REQUEST_CTRL_HEATING = (byte)0x43;					/* 난방 중앙제어 요청*/
	public static byte CMD_ACK_CTRL_HEATING = (byte)0x44;						/* 난방 중앙 제어 요청 ACK */
	public static byte CMD_NOTIFY_HEATING_ROOM_NUM = (byte)0x45;						/* 방 개수 전송 */
	public static byte CMD_ACK_HEATING_ROOM_NUM = (byte)0x46;						/* 방 개수 응답 */
	
	public static byte CMD_REQUEST_STATUS_CURTAIN = (byte)0x51;					/* 커튼 상태 요청 */
	public static byte CMD_ACK_STATUS_CURTAIN = (byte)0x52;						/* 커튼 상태 요청 ACK */ 
	public static byte CMD_REQUEST_CTRL_CURTAIN = (byte)0x53;					/* 커튼 중앙제어 요청*/
	public static byte CMD_ACK_CTRL_CURTAIN = (byte)0x54;						/* 커튼 중앙 제어 요청 ACK */

	public static byte CMD_REQUEST_STATUS_VENT = (byte)0x61;					/* 환풍기 상태 요청 */
	public static byte CMD_ACK_STATUS_VENT = (byte)0x62;						/* 환풍기 상태 요청 ACK */ 
	public static byte CMD_REQUEST_CTRL_VENT = (byte)0x63;						/* 환풍기 중앙제어 요청*/
	public static byte CMD_ACK_CTRL_VENT = (byte)0x64;							/* 환풍기 중앙 제어 요청 ACK */
	
	public static byte CMD_REQUEST_STATUS_LIVINGLIGHT = (byte)0x71;				/* 거실등 상태 요청 */
	public static byte CMD_ACK_STATUS_LIVINGLIGHT = (byte)0x72;					/* 거실등 상태 요청 ACK */ 
	public static byte CMD_REQUEST_CTRL_LIVINGLIGHT = (byte)0x73;				/* 거실등 중앙제어 요청*/
	public static byte CMD_ACK_CTRL_LIVINGLIGHT = (byte)0x74;					/* 거실등 중앙 제어 요청 ACK */

	public static byte CMD_REQUEST_STATUS_ENERGYMETER = (byte)0x7A;				/* 에너지 미터 상태 요청 */
	public static byte CMD_ACK_STATUS_ENERGYMETER = (byte)0x7B;				/* 에너지 미터 상태 요청 ACK */ 
	public static byte CMD_REQUEST_CTRL_ENERGYMETER = (byte)0x7C;				/* 에너지 미터 중앙제어 요청*/
	public static byte CMD_ACK_CTRL_ENERGYMETER = (byte)0x7D;					/* 에너지 미터 중앙 제어 요청 ACK */

	public static byte CMD_REQUEST_STATUS_DOORLOCK = (byte)0x81;					/* 야간잠금상태 상태 요청 */
	public static byte CMD_ACK_STATUS_DOORLOCK = (byte)0x82;						/* 야간잠금 상태 요청 ACK */ 

	public static byte CMD_REQUEST_STATUS_SYSTEMAIRCON = (byte)0x91;				/* 시스템에어컨 상태 요청 */
	public static byte CMD_ACK_STATUS_SYSTEMAIRCON = (byte)0x92;						/* 시스템에어컨 상태 요청 ACK */ 
	public static byte CMD_REQUEST_CTRL_SYSTEMAIRCON = (byte)0x93;				/* 시스템에어컨 중앙제어 요청*/
	public static byte CMD_ACK_CTRL_SYSTEMAIRCON = (byte)0x94;					/* 시스템에어컨 중앙 제어 요청 ACK */
	
	public static byte CMD_REQUEST_STATUS_SECURITYMODE = (byte)0xB1;				/* 재실, 외출, 취침, 비상(화재) */
	public static byte CMD_ACK_STATUS_SECURITYMODE = (byte)0xB2;					/* 재실, 외출, 취침, 비상(화재) */
	public static byte CMD_REQUEST_SET_OCCUPIEDMODE = (byte)0xE0;				/* 재실 Mode로 변환 요청. */
	public static byte CMD_ACK_SET_OCCUPIEDMODE = (byte)0xE1;					/* 재실 Mode로 변환 응답. */
	/**
	 * This has the same value, 0x0F, as CMD_ACK_SUBDEVICE_VERSION.
	 */
	public static byte CMD_NACK_SET_SECURITYMODE_SENSOR = (byte)0x0F;			/* ?? 재실 Mode로 변환 실패 응답. */
	public static byte CMD_REQUEST_UNSET_OCCUPIEDMODE = (byte)0xF0;				/* 취침, 외출 Mode로 변환 요청. */
	public static byte CMD_ACK_UNSET_OCCUPIEDMODE = (byte)0xF1;					/* 취침, 외출 Mode로 변환 응답. */
	
	public static byte CMD_REQUEST_VERISON = (byte)0xF4;						/* 버전 요청 */
	public static byte CMD_ACK_VERISON = (byte)0xF5;							/* 버전 응답 */
	public static byte CMD_PING_DEVICE = (byte)0xF3;
	
	// 호출자 ID
	public static byte CALLTYPE_FRONT = 0x01;
	public static byte CALLTYPE_LOBBY = 0x02;
	public static byte CALLTYPE_GUARD = 0x03;
	public static byte CALLTYPE_PSTN = 0x04;
	public static byte CALLTYPE_RESIDENCE = 0x05;
	public static byte CALLTYPE_SUBWALLPAD = 0x06;
	
	/**
	 * Guard types start at 0, while the CALLTYPE values above start at 1.
	 */
	public static byte GUARDTYPE_MAIN = 0x00;
	public static byte GUARDTYPE_OFFICE = 0x01;
	public static byte GUARDTYPE_FRONT = 0x02;
	public static byte GUARDTYPE_REAR = 0x03;

	/**
	 * This has the same value as CMD_REQUEST_EMERGENCY_OCCURED and is negative as a Java byte
	 * (-96).
	 */
	public static byte DATA01_EMERGENCY 		= (byte)0xa0; 
	public static byte DATA01_REMOCON_REG_SUCCESS 	= 0x01;
	public static byte DATA01_REMOCON_REG_FAIL		= 0x00;

}
