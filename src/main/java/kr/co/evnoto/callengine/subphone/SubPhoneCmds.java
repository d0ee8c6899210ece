/*
 * Constants for a byte protocol between a wall-pad and its sub-devices: frame markers, device IDs,
 * command codes, call and guard types and data values. It also holds the integer message codes and
 * string keys used to pass events to a handler. SendNWaitResult and SendNWaitResultCtrl let a
 * send-and-wait exchange report its outcome through one callback. Apart from the integer message
 * codes, every byte, array and string field is a mutable public static rather than a constant, so
 * any code can reassign it and none of them can serve as a switch case label.
 */
package kr.co.evnoto.callengine.subphone;

public class SubPhoneCmds {

    /**
     * Codes are offsets from REGISTER (100): UNREGISTER is 110, the SEND_ codes run 200 to 218,
     * and through RECEIVED_DATA at 120 the RECEIVE_ codes run 300 to 312, so the groups never
     * collide. Being compile-time constants, they are allowed in this non-static inner class and
     * usable as switch cases.
     */
    public final class SUBPHONEHANDLERMSG {
        public static final int REGISTER = 100;
        public static final int UNREGISTER = REGISTER + 10;

        public static final int SEND_NOTIFY_INCOMMING_CALL = REGISTER + 100;
        public static final int SEND_NOTIFY_INCOMMING_CALL_RESIDENCEINFO = REGISTER + 101;
        public static final int SEND_REQUEST_SUBWALLPAD_CALL = REGISTER + 102;
        public static final int SEND_ACK_REQUEST_CALL = REGISTER + 103;
        public static final int SEND_NOTIFY_START_CALL = REGISTER + 104;
        public static final int SEND_NOTIFY_END_CALL = REGISTER + 105;
        public static final int SEND_ACK_FRONT_MONITORING = REGISTER + 106;
        public static final int SEND_BUSY = REGISTER + 107;
        public static final int SEND_ACK_DOOR_OPEN = REGISTER + 108;
        public static final int SEND_REQUEST_EMERGENCY = REGISTER + 109;
        public static final int SEND_ACK_EMERGENCY = REGISTER + 110;
        public static final int SEND_RELEASE_EMERGENCY = REGISTER + 111;
        public static final int SEND_INITIALIZATION = REGISTER + 112;
        public static final int SEND_ACK_TIME_SYNC = REGISTER + 113;
        public static final int SEND_REQUEST_DEVICE_VER = REGISTER + 114;
        public static final int SEND_NOTIFY_MOBILE_START_CALL = REGISTER + 115;
        public static final int SEND_ACK_START_RECIPE_MODE = REGISTER + 116;
        public static final int SEND_ACK_FINISH_RECIPE_MODE = REGISTER + 117;
        public static final int SEND_NOTIFY_RECIPE_INFO = REGISTER + 118;

        public static final int RECEIVED_DATA = REGISTER + 20;
        public static final int RECEIVE_NOTIFY_INCOMMING_CALL = RECEIVED_DATA + 180;
        public static final int RECEIVE_NOTIFY_START_CALL = RECEIVED_DATA + 181;
        public static final int RECEIVE_NOTIFY_END_CALL = RECEIVED_DATA + 182;
        public static final int RECEIVE_REQUEST_FRONT_MONITORING = RECEIVED_DATA + 183;
        public static final int RECEIVE_BUSY = RECEIVED_DATA + 184;
        public static final int RECEIVE_REQUEST_DOOR_OPEN = RECEIVED_DATA + 185;
        public static final int RECEIVE_REQUEST_CALL_RESIDENCE = RECEIVED_DATA + 186;
        public static final int RECEIVE_REQUEST_EMERGENCY = RECEIVED_DATA + 187;
        public static final int RECEIVE_ACK_EMERGENCY = RECEIVED_DATA + 188;
        public static final int RECEIVE_REQUEST_TIME_SYNC = RECEIVED_DATA + 189;
        public static final int RECEIVE_ACK_DEVICE_VER = RECEIVED_DATA + 190;
        public static final int RECEIVE_NOTIFY_START_RECIPE_MODE = RECEIVED_DATA + 191;
        public static final int RECEIVE_NOTIFY_FINISH_RECIPE_MODE = RECEIVED_DATA + 192;
    }
	
	/**
	 * Each key's value equals its name; since the fields are not final, reassigning one anywhere
	 * changes what every reader looks up.
	 */
	public static class SUBPHONEHANDELKEY {
		public static String CALLTYPE = "CALLTYPE";
		public static String CALLOWNER = "CALLOWNER";
		public static String GUARD = "GUARD";
		public static String GUARD_01 = "GUARD_01";
		public static String GUARD_02 = "GUARD_02";
		public static String GUARD_03 = "GUARD_03";
		public static String GUARD_04 = "GUARD_04";
		public static String OPTION = "OPTION";
		public static String GUARD_VIDEO = "GUARD_VIDEO";
	}

	public static byte STX = 0x02; // Header
	public static byte ETX = 0x03; // Trailer
	public static byte NULL = (byte)0x00;
	
	/**
	 * Outcomes passed to SendNWaitResultCtrl.onResult; the enum itself marks no value as success
	 * or failure, so callers test for specific constants.
	 */
	public enum SendNWaitResult {
		OK, Parcel, ResultFail, RcvDone, Unreachable, Timeout, 
		SendOK, SendFailure, UnexpectedReply, ReplyHasFault, InvalidParameter, ReplyHasNoContents, None,
		ReplyIsNotMatchWithRequest, Other, Exception 
	}
	/**
	 * Has a single abstract method, so an implementation can be a lambda where the language level
	 * allows.
	 */
	public interface SendNWaitResultCtrl {
		public void onResult(SendNWaitResult result);  
	}
	
	public static byte ID_ALL 			= (byte)0x00;
	public static byte ID_WALLPAD 		= (byte)0x01;
	/**
	 * Kitchen TV, bath phone and bath TV each have ten unit addresses whose low nibble is the
	 * device type (2, 3, 8) and high nibble the unit index 0 to 9; for example, ID_KITCHENTV[3] is
	 * 0x32.
	 */
	public static byte[] ID_KITCHENTV 	= { 0x02, 0x12, 0x22, 0x32, 0x42, 0x52, 0x62, 0x72, (byte)0x82, (byte)0x92 };
	public static byte[] ID_BATHPHONE 	= { 0x03, 0x13, 0x23, 0x33, 0x43, 0x53, 0x63, 0x73, (byte)0x83, (byte)0x93 };
	public static byte ID_900MHzPHONE 	= (byte)0x04;
	public static byte ID_SETUNOCCUPIEDDEVICE = (byte)0x05;
	public static byte ID_SUBWALLPAD 	= (byte)0x06;
	public static byte ID_UNIVERSALDEVICE = (byte)0x07;
	public static byte[] ID_BATHTV 		= { 0x08, 0x18, 0x28, 0x38, 0x48, 0x58, 0x68, 0x78, (byte)0x88, (byte)0x98 };
	public static byte ID_MOBILE 		= (byte)0x09;

	/**
	 * Most requests are answered by the next value, as with 0x21 and 0x22 for lighting status, but
	 * not all; remocon registration pairs 0x0C with 0xC0.
	 */
	public static byte CMD_NOTIFY_NEW_CALL = 0x01;
	public static byte CMD_ACK_NOTIFY_NEW_CALL = 0x02;
	public static byte CMD_NOTIFY_START_CALL = 0x03;
	public static byte CMD_NOTIFY_END_CALL = 0x04;
	public static byte CMD_REQUEST_FRONT_MONITORING = 0x05;
	public static byte CMD_ACK_FRONT_MONITORING = 0x06;
	public static byte CMD_BUSY = 0x07;
	public static byte CMD_REQUEST_DOOR_OPEN = 0x08;
	public static byte CMD_ACK_DOOR_OPEN = 0x09;
	/**
	 * Values above 0x7F need the byte cast and are stored as negatives, so 0xA0 reads back as -96;
	 * compare received bytes against these fields or mask with 0xFF rather than comparing with int
	 * literals.
	 */
	public static byte CMD_REQUEST_EMERGENCY_OCCURED = (byte)0xA0;
	public static byte CMD_ACK_EMERGENCY_OCCURED = (byte)0xA1;
	public static byte CMD_NOTIFY_EMERGENCY_RELEASE = (byte)0xA2;
	public static byte CMD_NOTIFY_WEATHER_UPDATE = (byte)0xA3;
	public static byte CMD_REQUEST_WEATHER_UPDATE = (byte)0xA5;
	public static byte CMD_ACK_WEATHER_UPDATE = (byte)0xA6;
	public static byte CMD_NOTIFY_INITIALIZATION = (byte)0xAF;
	public static byte CMD_REQUEST_TIME_SYNC = (byte)0x0C;
	public static byte CMD_ACK_TIME_SYNC = (byte)0x0D;
	public static byte CMD_REQUEST_TIME_SYNC_V2 = (byte)0x2C;
	public static byte CMD_ACK_TIME_SYNC_V2 = (byte)0x2D;

	/**
	 * Shares 0x0C with CMD_REQUEST_TIME_SYNC, so the command byte alone does not tell the two
	 * apart.
	 */
	public static byte CMD_REQUEST_REG_REMOCON = (byte)0x0C;
	public static byte CMD_ACK_REG_REMOCON = (byte)0xC0;

	/* Lighting */
	public static byte					CMD_REQUEST_SUBDEVICE_BAUDRATE	= 0x1C;
	public static byte					CMD_ACK_SUBDEVICE_BAUDRATE		= 0x1D;
	public static byte 					CMD_REQUEST_STATUS_LIGHT		= 0x21;
	public static byte 					CMD_ACK_STATUS_LIGHT			= 0x22;
	public static byte 					CMD_REQUEST_CTRL_LIGHT			= 0x23;
	public static byte 					CMD_ACK_CTRL_LIGHT				= 0x24;

	/* Gas */
	public static byte 					CMD_REQUEST_STATUS_GAS			= 0x31;	
	public static byte 					CMD_ACK_STATUS_GAS				= 0x32;
	public static byte 					CMD_REQUEST_CTRL_GAS			= 0x33;
	public static byte 					CMD_ACK_CTRL_GAS				= 0x34;
	
	/* Heating */
	public static byte 					CMD_REQUEST_STATUS_HEATING		= 0x41;
	public static byte 					CMD_ACK_STATUS_HEATING			= 0x42;
	public static byte 					CMD_REQUEST_CTRL_HEATING		= 0x43;
	public static byte 					CMD_ACK_CTRL_HEATING			= 0x44;
	public static byte 					CMD_NOTIFY_HEATING_ROOM_NUM		= 0x45;
	public static byte 					CMD_ACK_HEATING_ROOM_NUM		= 0x46;
	
	/* Curtain */
	public static byte 					CMD_REQUEST_STATUS_CURTAIN		= 0x51;
	public static byte 					CMD_ACK_STATUS_CURTAIN			= 0x52;
	public static byte 					CMD_REQUEST_CTRL_CURTAIN		= 0x53;
	public static byte 					CMD_ACK_CTRL_CURTAIN			= 0x54;
	
	/* Vent */
	public static byte 					CMD_REQUEST_STATUS_VENT			= 0x61;
	public static byte 					CMD_ACK_STATUS_VENT				= 0x62;
	public static byte 					CMD_REQUEST_CTRL_VENT			= 0x63;
	public static byte 					CMD_ACK_CTRL_VENT				= 0x64;
	
	/* LivingLight */
	public static byte 					CMD_REQUEST_STATUS_LIVINGLIGHT	= 0x71;
	public static byte 					CMD_ACK_STATUS_LIVINGLIGHT		= 0x72;
	public static byte 					CMD_REQUEST_CTRL_LIVINGLIGHT	= 0x73;
	public static byte 					CMD_ACK_CTRL_LIVINGLIGHT		= 0x74;
	
	/* Energy Metter */
	public static byte 					CMD_REQUEST_STATUS_ENERGYMETER	= 0x7A;
	public static byte 					CMD_ACK_STATUS_ENERGYMETER		= 0x7B;
	public static byte 					CMD_REQUEST_CTRL_ENERGYMETER	= 0x7C;
	public static byte 					CMD_ACK_CTRL_ENERGYMETER		= 0x7D;

	/* DoorLock */
	public static byte 					CMD_REQUEST_STATUS_DOORLOCK	= (byte)0x81;
	public static byte 					CMD_ACK_STATUS_DOORLOCK		= (byte)0x82;
	
	/* SystemAircon */
	public static byte 					CMD_REQUEST_STATUS_SYSTEMAIRCON	= (byte)0x91;
	public static byte 					CMD_ACK_STATUS_SYSTEMAIRCON		= (byte)0x92;
	public static byte 					CMD_REQUEST_CTRL_SYSTEMAIRCON	= (byte)0x93;
	public static byte 					CMD_ACK_CTRL_SYSTEMAIRCON		= (byte)0x94;
	
	/* Security Mode */
	public static byte 					CMD_REQUEST_STATUS_SECURITYMODE	= (byte)0xB1;
	public static byte 					CMD_ACK_STATUS_SECURITYMODE		= (byte)0xB2;

	public static byte 					CMD_REQUEST_SET_OCCUPIEDMODE	= (byte)0xE0;
	public static byte 					CMD_ACK_SET_OCCUPIEDMODE		= (byte)0xE1;
	public static byte 					CMD_NACK_SET_SECURITYMODE_SENSOR = 0x0F;
	public static byte 					CMD_REQUEST_UNSET_OCCUPIEDMODE	= (byte)0xF0;
	public static byte 					CMD_ACK_UNSET_OCCUPIEDMODE		= (byte)0xF1;

	public static byte 					CMD_REQUEST_VERISON	= (byte)0xF4;
	public static byte 					CMD_ACK_VERISON		= (byte)0xF5;
	
	public static byte					CMD_PING_DEVICE			= (byte)0xF3;

	/* RECIPE */
	public static byte					CMD_NOTIFY_START_RECIPE_MODE	= (byte)0x81;
	public static byte					CMD_ACK_START_RECIPE_MODE		= (byte)0x82;
	public static byte					CMD_NOTIFY_FINISH_RECIPE_MODE	= (byte)0x83;
	public static byte					CMD_ACK_FINISH_RECIPE_MODE		= (byte)0x84;
	
	public static byte					CMD_NOTIFY_RECIPE_INFO			= (byte)0x85;
	public static byte					CMD_ACK_RECIPE_INFO				= (byte)0x86;

	public static byte					CMD_REQUEST_SUBDEVICE_VOLUMESET = (byte)0xC4;
	public static byte					CND_ACK_SUBDEVICE_VOLUMESET		= (byte)0xC5;
	
	public static byte					CMD_NOTIFY_SEND_SUBDEVICE_VOLUMESET = (byte)0xC6;
	public static byte					CMD_ACK_SEND_SUBDEVICE_VOLUMESET	= (byte)0xC7;
	
	/**
	 * Call type codes run 0x01 to 0x06; some equal device IDs numerically, such as
	 * CALLTYPE_SUBWALLPAD and ID_SUBWALLPAD, which are both 0x06.
	 */
	public static byte CALLTYPE_FRONT = 0x01;
	public static byte CALLTYPE_LOBBY = 0x02;
	public static byte CALLTYPE_GUARD = 0x03;
	public static byte CALLTYPE_PSTN = 0x04;
	public static byte CALLTYPE_RESIDENCE = 0x05;
	public static byte CALLTYPE_SUBWALLPAD = 0x06;
	
	/**
	 * Guard types start at 0x00, unlike call types, which start at 0x01.
	 */
	public static byte GUARDTYPE_MAIN = 0x00;
	public static byte GUARDTYPE_OFFICE = 0x01;
	public static byte GUARDTYPE_FRONT = 0x02;
	public static byte GUARDTYPE_REAR = 0x03;

	/* Data for wall-pad */
	public static byte DATA01_EMERGENCY = (byte)0xA0;
	public static byte DATA01_REMOCON_REG_SUCCESS = (byte)0x01;
	public static byte DATA01_REMOCON_REG_FAIL = (byte)0x00;

}
