/*
 * Gathers the shared declarations: peer network addresses, database file, table and column names,
 * broadcast action strings and extras keys, alarm mode and cause strings, call-trigger enums,
 * device types and screen sizes, key codes and device command codes. SERVER_IP.net is the only
 * piece with behaviour. MAIN_SERVER, MANAGE_PC and VISITORREMOTECALL.INTERNAL_SERVER_IP call it
 * from their static initializers. That means the "wallpad.net" property must be set before each of
 * those nested classes is first loaded; setting it later leaves the stored addresses as they were.
 */
package kr.co.evnoto.wallpadcall.declare;

import com.artncore.commons.define;

public class Declare {
	/**
	 * A compile-time constant, so any class that reads it has the value inlined when it is
	 * compiled.
	 */
	public final static boolean ENABLED_DOOR_PHONE_POWER_CONTROLL_BY_CALL_APP = true;

	/**
	 * These address fields are plain static Strings, not final, so code can reassign them after
	 * class initialization.
	 */
	public static class SERVER_IP {
		public static String MAIN_SERVER = net("10.0.1.1");
		public static String MANAGE_PC = net("10.0.1.10");

		/**
		 * The one network setting: with the system property "wallpad.net" set (e.g. "127"), the
		 * first octet of an address the code names or computes is replaced by it, so that every
		 * peer is reached on this machine. Unset, the address is kept as it is.
		 */
		public static String net(String ip) {
			// The property is read on every call and not cached. The address comes back unchanged
			// when the property is unset, when ip is null, or when ip has no dot.
			String first = System.getProperty("wallpad.net");
			if (first == null || ip == null || ip.indexOf('.') < 0)
				return ip;
			// The substring starts at the first dot and keeps it. The property value is inserted
			// as it is, without any check, in place of the text before that dot.
			return first + ip.substring(ip.indexOf('.'));
		}

		/**
		 * This unit's own address where the host names it (system property "wallpad.ip"), else
		 * null and the network interface is read.
		 */
		public static String ownIP() {
			return System.getProperty("wallpad.ip");
		}
	}

	/**
	 * The directory paths are built once, at class initialization, from
	 * define.VISITOR_PICTURE_LOCATION. The decrypted directory appends "Decrypt" directly, with no
	 * separator added here. Each VALUE_NAME array lists the column names for the table declared
	 * just above it.
	 */
	public static class DBInfo {
		public static String DIRECTORY_URI_VISITORPICTURE = define.VISITOR_PICTURE_LOCATION;
		public static String DIRECTORY_URI_DECRYPTED_VISITORPICTURE = define.VISITOR_PICTURE_LOCATION + "Decrypt";
		public static String DATABASE_FILENAME_CONFIG = "DEVICE_CONFIG.DB";
		public static String TABLE_NAME_CONFIG = "CONFIG";
		/**
		 * The config table holds rows of a key and a value.
		 */
		public static String[] VALUE_NAME_DEFAULT = {"KEY", "VALUE"};

		public static String DATABASE_FILENAME_HISTORY_ALARM = "HISTORY_ALARM.DB";
		public static String TABLE_NAME_HISTORY_ALARM = "HISTORY_ALARM";
		public static String[] VALUE_NAME_HISTORY_ALARM = {"NAME", "ALARMTYPE", "REMOTE_IP", "CHECKED", "ETC"};

		public static String DATABASE_FILENAME_HISTORY_CALL = "HISTORY_CALL.DB";
		public static String TABLE_NAME_HISTORY_CALL = "HISTORY_CALL";
		public static String[] VALUE_NAME_HISTORY_CALL = {"NAME", "CALLRESULT", "REMOTE_IP", "SIPID", "CHECKED", "ETC"};

		public static String DATABASE_FILENAME_HISTORY_VISITORPICTURE = "HISTORY_VISITORPICTURE.DB";
		public static String TABLE_NAME_HISTORY_VISITORPICTURE = "HISTORY_VISITORPICTURE";
		public static String[] VALUE_NAME_HISTORY_VISITORPICTURE = {"NAME", "SIPID", "CHECKED", "THIEF", "URI", "ETC"};

		public static String DATABASE_FILENAME_REMOTECALL_USER = "REMOTE_CALL_USER.DB";
		public static String TABLE_NAME_REMOTE_CALL_USER = "REMOTE_CALL_USER";
		/**
		 * Despite its HISTORY name, this array belongs with the remote-call user file and table
		 * declared just above it.
		 */
		public static String[] VALUE_NAME_HISTORY_USER = {"PHONE_KEY", "NAME", "MONITOR_AUTH", "LOBBY_OPEN", "DOOR_OPEN", "HOME_VIEWER"};
	}

	/**
	 * Mode and Cause are inner classes that hold only compile-time constants, so they are read as
	 * Declare.Alarm.Cause.fire without any instance. Emergency, fire and gas each come in a plain,
	 * a _Comm and an _IO variant, and emergency also has _BT.
	 */
	public static class Alarm {
		public class Mode {
			public static final String Fired = "fired";
			public static final String Return = "return";
			public static final String Stopped = "stopped";
		}

		public class Cause {
			public static final String normal = "normal";
			public static final String emergency = "emergency";
			public static final String emergency_BT = "emergency_BT";
			public static final String emergency_Comm = "emergency_Comm";
			public static final String emergency_IO = "emergency_IO";
			public static final String fire = "fire";
			public static final String fire_Comm = "fire_Comm";
			public static final String fire_IO = "fire_IO";
			public static final String gas = "gas";
			public static final String gas_Comm = "gas_Comm";
			public static final String gas_IO = "gas_IO";
			public static final String bugin = "bugin";
			public static final String bugout = "bugout";
			public static final String magnetic = "magnetic";
			public static final String residentsafety = "residentsafety";
			public static final String upladder_Open = "upladder_Open";
			public static final String upladder_Close = "upladder_Close";
			public static final String ladder_Open = "ladder_Open";
			public static final String ladder_Close = "ladder_Close";
		}
	}

	/**
	 * This class mixes fully qualified action strings with short names and int codes, and only
	 * some of them are final, so the others can be reassigned at run time.
	 */
	public static class BR {
		public static String WIRELESSREMOTECTRL = "WIRELESSREMOTECTRL";
		public static String RELIEFCALL_FILTER = "RELIEFCALL_FILTER";

		/**
		 * The three final actions further down (electric range, heating, venti) begin with this
		 * same prefix but are written out in full rather than built from it.
		 */
		public static final String BR_ACTION_BASE           = "kr.co.evnoto.wallpadcall.BR_";

		public static String WALLPAD_ALERT = "WALLPAD_ALERT";
		public static String APP_FINISH = "kr.co.evnoto.wallpad.BR_APP_FINISH";
		public static String NOTIFY_ACNAME = "WALLPAD_NOTIFY";
		public static String NOTIFY_ACNAME_SUBWALLPAD = "SUBWALLPAD_NOTIFY";
		public static String VISITOR_REMOTE_CALL = "kr.co.evnoto.wallpad.BR_REMOTE_CALL";
		public static String ACNAME_RECORD_NOTI = "kr.co.evnoto.wallpad.BR_RECORD_NOTI";
		public static String ACNAME_MAIN_NOTI = "kr.co.evnoto.wallpad.BR_MAIN_NOTI";
		
		public static final String BR_EVENT_BATHPHONE_VOLUMESET_SEND = "BATHPHONE_VOLUMESET_SEND";
		public static final String BR_EVENT_KITCHENTV_VOLUMESET_SEND = "KITCHENTV_VOLUMESET_SEND";
		public static final String BR_BLOCK_SIPCALL = "kr.co.evnoto.wallpad.BR_BLOCK_SIPCALL"; 
		public static final String BR_ELECTRICRANGE = "kr.co.evnoto.wallpadcall.BR_ELECTRICRANGE_CHANGE"; 
		public static final String BR_HEATING = "kr.co.evnoto.wallpadcall.BR_HEATINGV2_CHANGE"; 
		public static final String BR_VENTI = "kr.co.evnoto.wallpadcall.BR_VENTI_CHANGE"; 

		public static String CMD_REG_REQUEST = "CMD_REG_REQUEST";
		public static String CMD_REG_REPLY = "CMD_REG_REPLY";
		public static String CMD_REG_REPLY_SUCCESS = "CMD_REG_REPLY_SUCCESS";
		public static String CMD_REG_REPLY_FAIL = "CMD_REG_REPLY_FAIL";

		public static String NOTIFY_CHANGE_LOBBY_FILTER = "NOTIFY_CHANGE_LOBBY_FILTER";
		public static String NOTIFY_CHANGE_FRONT_FILTER = "NOTIFY_CHANGE_FRONT_FILTER";

		/**
		 * These are static ints, not action strings, and they are not final.
		 */
		public static int NOTIFY_ALARM_FIRED = 0x00000004;
		public static int NOTIFY_ALARM_FREED = 0x00000412;
		public static int NOTI_CALLAPP_FINISHING = 1018;
		public static int APK_EXIT_MAIN_CHECK = 1008;
		public static int REQ_UPLOAD_MISSEDVISITORPIC = 1019;
		/**
		 * A request and acknowledge pair of actions that differ only in REQUEST and ACK.
		 */
		public static final String BR_REQUEST_WALLPADCALL_LIVE = "kr.co.evnoto.wallpad.BR_REQUEST_WALLPADCALL_LIVE";
		public static final String BR_ACK_WALLPADCALL_LIVE = "kr.co.evnoto.wallpad.BR_ACK_WALLPADCALL_LIVE";
		public static final String BR_SHOW_REMOTEVIEW_TRUE = "BR_SHOW_REMOTEVIEW_TRUE";
		public static final String BR_SHOW_REMOTEVIEW_FALSE = "BR_SHOW_REMOTEVIEW_FALSE";

		//  Send  Broadcast  
		public static String EVENT_SUBDEVICE_VOLUMESET_SEND = "kr.co.evnoto.wallpadcall.subphone.BR_SubDeviceVolume";
		/**
		 * Sits beside EVENT_SUBDEVICE_VOLUMESET_SEND, but this is a short name while that one is a
		 * full action string, and the two values differ.
		 */
		public static final String BR_EVENT_SEND_SUBDEVICE_VOLUMESET = "SEND_SUBDEVICE_VOLUMESET";

		public static String EVENT_DEVICE_CONTROL = "EVENT_DEVICE_CONTROL";
		public static String HEATING_CONTENT = "HEATING_CONTENT";
		public static String HEATING_SET_TEMP = "HEATING_SET_TEMP";
		public static String HEATING_STATUS = "HEATING_STATUS";
		public static String HEATING_ROOM_NUM = "HEATING_ROOM_NUM";
	}

	/**
	 * Each key string equals the name of its own field. SOURCE and TYPE are enums, so their
	 * ordinals follow the order in which the values are declared.
	 */
	public static class CALLTRIGGER {
		public static String CALLEVENTTYPE = "CALLEVENTTYPE";
		public static String CALLOWNER = "CALLOWNER";
		public static String CALLSTATUSTYPE = "CALLSTATUSTYPE";
		public static String CALLTYPE = "CALLTYPE";
		public static String REMOTEINFO = "REMOTEINFO";

		public enum SOURCE {
			USER,
			CALL_RECEIVE,
			SUBPHONE,
		}

		public enum TYPE {
			MENU,
			FRONT,
			LOBBY,
			GUARD,
			RESIDENCE,
			PSTN,
		}
	}

	public static class VISITORREMOTECALL {
		public static final String MOBILE_AUDIO_TO_LOBBY = "MOBILE_AUDIO_TO_LOBBY";
		public static final String MOBILE_AUDIO_TO_GUARD = "MOBILE_AUDIO_TO_GURAD";
		public static String INTERNAL_SERVER_IP = SERVER_IP.net("10.2.110.110");
		public static int INTERNAL_SERVER_PORT = 8000;
		public static final int BSSSIPStun_EVNOTO_RECEIVE_MOBILE_AUDIO_LOBBY = 60;
		public static final int BSSSIPStun_EVNOTO_RECEIVE_MOBILE_AUDIO_GUARD = 70;
	}

	public static class DEVICENAME {
		public static String strType_Resi = "Resi";
		public static String strType_RentResi = "RentResi";
		public static String strType_Lobby = "Lobby";
		public static String strType_Front = "Front";
		public static String strType_Guard = "Guard";
		public static String strType_Ihub = "Ihub";
		public static String strType_Front_Stranger = "FrontStranger";
	}

	public enum DeviceType {
		RESIDENCE,
		RENTRESIDENCE,
		LOBBY,
		GUARD,
		IHUB
	}

	public static class DEVICEINFO {
		/**
		 * Fixed to RESIDENCE as a compile-time constant, so the device type cannot change at run
		 * time.
		 */
		public static final DeviceType Type = DeviceType.RESIDENCE;

		/**
		 * The top bar and the main area stack to fill the full screen: 110 plus 690 makes 800, and
		 * all three are 1280 wide.
		 */
		public static final int SCREEN_SIZE_FULL_W = 1280;
		public static final int SCREEN_SIZE_FULL_H = 800;
		public static final int SCREEN_SIZE_TOP_W = 1280;
		public static final int SCREEN_SIZE_TOP_H = 110;
		public static final int SCREEN_SIZE_MAIN_W = 1280;
		public static final int SCREEN_SIZE_MAIN_H = 690;
		
		public static final int SCREEN_SIZE_POPUP_W = 594;
		public static final int SCREEN_SIZE_POPUP_H = 472;

		/**
		 * The multi-call popup has the same width as the normal popup but is 87 taller (559
		 * against 472).
		 */
		public static final int SCREEN_SIZE_POPUP_MULTICALL_W = 594;
		public static final int SCREEN_SIZE_POPUP_MULTICALL_H = 559;

	}

	/**
	 * PLAY_DECODED_VIDEO and IGW300_PSTN_RING_END are both 231, so one switch cannot use both as
	 * case labels; Java rejects duplicate case values.
	 */
	public class BTN	{
		public static final int FRONT 							= 224;
		public static final int TALK   			        = 222;
		public static final int DOOR_OPEN 			    = 223;
		public static final int IGW300_PSTN_RING_START 	= 220;
		public static final int PLAY_DECODED_VIDEO 		= 231;
		public static final int IGW300_PSTN_RING_END 	= 231;

		/**
		 * The digit codes run in a row, so digit d maps to 7 plus d; for example, 5 gives 12. Star
		 * (249) and sharp (248) fall outside that run.
		 */
		public static final int ARS_NO_0 	= 7;
		public static final int ARS_NO_1   	= 8;
		public static final int ARS_NO_2    = 9;
		public static final int ARS_NO_3   	= 10;
		public static final int ARS_NO_4  	= 11;
		public static final int ARS_NO_5 	= 12;
		public static final int ARS_NO_6    = 13;
		public static final int ARS_NO_7    = 14;
		public static final int ARS_NO_8    = 15;
		public static final int ARS_NO_9    = 16;
		public static final int ARS_STAR    = 249;
		public static final int ARS_SHARP   = 248;

		/**
		 * The _V40 constants form a separate set of codes that do not overlap the ones above.
		 */
		public static final int FRONT_V40				= 268;
		public static final int ARS_STAR_V40    = 279;
		public static final int ARS_SHARP_V40   = 280;

		public static final int PSTN_RING_V40			= 264;
		public static final int EMERGENCY_V40			= 265;
		public static final int TALK_V40   			    = 266;
		public static final int DOOR_OPEN_V40 			= 267;
		public static final int PLAY_DECODED_VIDEO_V40 	= 281;
	 }

	/**
	 * The codes are grouped by thousands: 4xxx for front power and bell, 5xxx for the video
	 * source, and 6xxx for audio. Each ON code is followed directly by its OFF code.
	 */
	public static class IGW300CMD {
		public static final int FRONT_PWR_ON = 4001;
		public static final int FRONT_PWR_OFF = 4002;
		public static final int FRONT_BELL_ON = 4003;
		public static final int FRONT_BELL_OFF = 4004;
		public static final int VIDEO_FRONT = 5001;
		public static final int VIDEO_MOIP = 5002;
		public static final int AUDIO_OFF = 6001;
		public static final int AUDIO_PSTN_WALLPAD = 6002;
		public static final int AUDIO_PSTN_SUBPHONE = 6003;
		public static final int AUDIO_FRONT_WALLPAD = 6004;
		public static final int AUDIO_FRONT_SUBPHONE = 6005;
		public static final int AUDIO_MOIP_SUBPHONE = 6006;
		public static final int AUDIO_PSTN_REJECT = 6007;
	 }

	/**
	 * The buffer sizes differ by target: 768 for the lobby and 1024 for the front.
	 */
	public static class RELIEFCALL {
		public static final int RELIEFCALL_BUFFERSIZE_LOBBY = 768;
		public static final int RELIEFCALL_BUFFERSIZE_FRONT = 1024;
		public static final String RELIEFCALL_CERTIFYNAME = "HDC_EvnoTo";
	}

	public static class AUTOFINISHTIME {
	}
}
