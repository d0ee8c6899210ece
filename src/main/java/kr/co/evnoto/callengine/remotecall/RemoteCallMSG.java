/*
 * Groups the shared constants of the remote call path: string keys, call type and caller names,
 * event names and integer message codes. It also holds three static fields with the current remote
 * call's type, status and owner. Nothing here has behaviour. Every user reads the same static
 * values, so changing a key or code must be matched wherever it is compared.
 */
package kr.co.evnoto.callengine.remotecall;

import java.util.List;

import kr.co.evnoto.callengine.engine.CallManager;

public class RemoteCallMSG {


    /**
     * Each key's value is spelled the same as its field name; the fields are not final, so any
     * code can reassign them.
     */
    public static class REMOTECALLHANDELKEY{
        public static String COMMAND = "COMMAND";
        public static String REMOTEID = "REMOTEID";
        public static String REMOTEIP = "REMOTEIP";
        public static String CALLTYPE = "CALLTYPE";
        public static String CALLSTATUS = "CALLSTATUS";
        public static String AVPACKET = "AVPACKET";
        public static String GUARD_01 = "GUARD_01";
        public static String GUARD_02 = "GUARD_02";
        public static String GUARD_03 = "GUARD_03";
        public static String GUARD_04 = "GUARD_04";

    }

    public static final class REMOTECALL_CALLTYPE{
        public static String CALLTYPE_LOBBY = "lobby";
        public static String CALLTYPE_WALLPAD = "wallpad";
        public static String CALLTYPE_DOOR = "door";

        public static final String CALLTYPE_MAINGATE_GUARD = "정문 경비실";
        public static final String CALLTYPE_SUBGATE_GUARD = "후문 경비실";
        public static final String CALLTYPE_CTRL_GUARD = "관할 경비실";
        public static final String CALLTYPE_OFFICE_GUARD = "관리사무소";


        /**
         * Declared without a value, so this list stays null until some other code assigns it.
         */
        public static List<String> CALLTYPE_GUARD_NAME;
        /**
         * The four address fields start as empty strings and, being public, static and not final,
         * can be overwritten from anywhere.
         */
        public static String strMAINGATEGUARD_IP="";
        public static String strSUBGATEGUARD_IP="";
        public static String strOFFICEGUARD_IP="";
        public static String strCONTROLGUARD_IP="";
    }

    /**
     * These start at NONE, IDLE and NONE; as statics they hold a single remote call state for the
     * whole process.
     */
    public static CallManager.CALLTYPE REMOTE_CALLTYPE = CallManager.CALLTYPE.NONE;
    public static CallManager.CALLSTATUS REMOTE_CALLSTATUS = CallManager.CALLSTATUS.IDLE;
    public static CallManager.CALLOWNER REMOTE_CALLOWNER = CallManager.CALLOWNER.NONE;

    public static final class REMOTECALL_CALLOWNER{
        public static String CALLEVENT_CALL = "call";
        public static String CALLEVENT_HOVER = "hover";
        public static String CALLEVENT_VISITOR = "visitor";
    }

    public static class REMOTECALL_CALLER{
        public static final String CALLER_FRONT = "현관";
        public static final String CALLER_LOBBY = "공동현관";

    }

    public static class REMOTECALL_CMD{
       public static final int CMD_MULTICALL = 1;


    }

    /**
     * Codes fall in bands: 100 to 120 for registration and incoming data, 200 to 206 for received
     * events, and 300 to 302 for send commands. All thirteen values are distinct, though they are
     * not declared in numeric order.
     */
    public final class REMOTECALLMSG{
        public static final int REGISTER = 100;
        public static final int UNREGISTER = 110;
        public static final int RECEIVED_DATA = 120;

        public static final int RECEICE_EVNET_REQUEST_HOME_VIEWER = 206;
        public static final int RECEIVE_EVENT_AUDIO_DATA = 202;
        public static final int RECEIVE_EVENT_CLOSE_SESSION = 204;
        public static final int RECEIVE_EVENT_REQUEST_GUARD_CALL = 205;
        public static final int RECEIVE_EVENT_REQUEST_MONITOR = 200;
        public static final int RECEIVE_EVENT_START_CALL = 201;
        public static final int RECEIVE_EVENT_UNLOCK_DOOR = 203;



        public static final int SEND_CLOSE_REMOTECALLLIB = 301;
        public static final int SEND_MSG_TO_REMOTECALL = 302;
        public static final int SEND_OPEN_REMOTECALLLIB = 300;
    }
}
