/*
 * Holds the data types for a wall pad call program: one serial packet type, many record and table
 * types, and a few global state holders. SubPhonePacket stores a packet header and a copied
 * payload, and builds an XOR checksum over the command byte and the payload. Each "Table" type
 * wraps an ArrayList of its own inner record type, which is created only through its add method
 * and read back by index. A matching standalone record type can be filled by setValue and exported
 * as a String array. Several holders keep their fields static (Popup_ParcelResult, ParcelInfo,
 * RemoteIDInfo, and the fields of STDReaderKeyInfo), so all callers share one copy. Every nested
 * printValue writes through the flag-gated LOG helper or straight through Log.d.
 */
package kr.co.evnoto.wallpadcall.declare;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import kr.co.evnoto.callengine.engine.CallManager;

public final class DataClasses {

    static final String TAG = "DataClasses";
    /**
     * Static and not final, so one assignment at runtime turns LOG output on or off for every
     * nested class at once; both flags start as true.
     */
    static boolean bLOG = true;
    /**
     * Separate flag for LOG_DEBUG, so info-level output can be silenced without touching the
     * debug-level output gated by bLOG.
     */
    static boolean bLOG_DEBUG = true;

    static Context mContext;

    /**
     * Static and not final, and read again on each fixed-length setAllData call. Changing it
     * affects only packets built after the change; packets built earlier keep the LENGTH they were
     * given.
     */
    static int SERIAL_PACKET_NORMAL_LENGTH = 10;

    /**
     * Gated by bLOG. RemoteCallUserTable.printValue and RemoteCallUserInfo.printValue call Log.d
     * directly rather than this helper, so turning bLOG off does not silence those two.
     */
    private static void LOG(String text) {
        if(bLOG)
            Log.d(TAG, text);
    }

    /**
     * Writes at info level rather than debug level, and only while bLOG_DEBUG is true.
     */
    private static void LOG_DEBUG(String text) {
        if(bLOG_DEBUG)
            Log.i(TAG, text);
    }


    /** Serial Packet 구조체 **/
    public static class SubPhonePacket {
        /**
         * DID, SID and CMD are single bytes, so values above 0x7F are stored as negative Java
         * bytes. The checksums below cover CMD and DATA but never DID or SID, so changing either
         * ID leaves getChecksum unchanged.
         */
        byte 	DID = 0;                 // Device ID(Default : 0x00)
        byte 	SID = 0;                 // Slave ID(Default : 0x00)
        byte 	CMD = 0;                 // Command
        /**
         * Held separately from DATA. The fixed-length overloads set it to the shared constant
         * whatever the payload size, so LENGTH and DATA.length can differ.
         */
        int 	LENGTH = 0;              // Data Length
        byte[] 	DATA;                   // Data

        /** 변수 값 초기화 **/
        public void initVariables() {
            // DATA becomes null here. Until a setAllData call, getData, setData, getChecksum,
            // getVariableChecksum and printValue all dereference a null array and throw
            // NullPointerException.
            DID = 0;
            SID = 0;
            CMD = 0;
            LENGTH = 0;
            DATA = null;
        }

        /** 모든 변수 값 설정 **/
        public void setAllData(byte _did, byte _sid, byte _cmd, byte _d0, byte _d1, byte _d2, byte _d3) {
            DID 	= _did;
            SID 	= _sid;
            CMD 	= _cmd;
            // Takes the shared constant rather than the payload size: with the default of 10,
            // LENGTH is 10 while DATA holds 4 bytes.
            LENGTH 	= SERIAL_PACKET_NORMAL_LENGTH;

            // A new array is made on each call, so an array obtained earlier from this packet is
            // not overwritten by later setAllData calls.
            DATA = new byte[4];
            DATA[0] = _d0;
            DATA[1] = _d1;
            DATA[2] = _d2;
            DATA[3] = _d3;
        }

        /** 모든 변수 값 설정 **/
        public void setAllData(byte _did, byte _sid, byte _cmd, byte[] _data) {
            DID 	= _did;
            SID 	= _sid;
            CMD 	= _cmd;
            // LENGTH is fixed here whatever _data.length is. If _data is null, the header fields
            // are already assigned when _data.length throws, which leaves the packet half updated.
            LENGTH 	= SERIAL_PACKET_NORMAL_LENGTH;

            // Copying element by element means later edits to the caller's array do not reach the
            // packet, and an empty array gives an empty DATA rather than null.
            DATA = new byte[_data.length];
            for (int i = 0; i < _data.length; i++)
                DATA[i] = _data[i];
        }

        /** 모든 변수 값 설정 (Variable Type)**/
        public void setAllData(byte _did, byte _sid, byte _cmd, int _len, byte[] _data) {
            DID 	= _did;
            SID 	= _sid;
            CMD 	= _cmd;
            // The caller's length is stored as given and is not checked against _data.length.
            // getVariableChecksum folds it into the checksum, so it must match what the receiver
            // expects.
            LENGTH 	= _len;

            DATA = new byte[_data.length];
            for (int i = 0; i < _data.length; i++)
                DATA[i] = _data[i];
        }

        /** SID 설정 **/
        public void setSID(byte _sid) {
            SID = _sid;
        }

        /** DID 설정 **/
        public void setDID(byte _did) {
            DID = _did;
        }

        /** CMD 설정 **/
        public void setCMD(byte _cmd) {
            CMD = _cmd;
        }

        /** LENGTH 설정 **/
        public void setLength(int _len) {
            // Changes only LENGTH; DATA keeps its current size and contents.
            LENGTH = _len;
        }

        /** DATA 설정 **/
        public void setData(byte _val, int index) {
            // Writes into the existing array and cannot grow it. The index must lie in
            // 0..DATA.length-1 or ArrayIndexOutOfBoundsException is thrown; a null DATA throws
            // NullPointerException.
            DATA[index] = _val;
        }

        /** DID 값 반환 **/
        public byte getDID() {
            return DID;
        }

        /** SID 값 반환 **/
        public byte getSID() {
            return SID;
        }

        /** CMD 값 반환 **/
        public byte getCmd() {
            return CMD;
        }

        /** Length 값 반환 **/
        public int getLength() {
            return LENGTH;
        }

        /** Data 값 반환 **/
        public byte getData(int i) {
            // Same bounds as setData: a valid index is 0..DATA.length-1, and DATA must have been
            // set by a setAllData call.
            return DATA[i];
        }

        /** Checksum 계산 **/
        public byte getChecksum() {
            // Starts from CMD and XORs in every payload byte; the compound ^= casts each step back
            // to byte. Example: CMD 0x12 with DATA {0x01,0x02,0x03,0x04} goes 0x13, 0x11, 0x12,
            // 0x16, so the result is 0x16.
            byte _checksum = CMD;
            for(int i = 0; i < DATA.length; i++)
                _checksum ^= DATA[i];
            return _checksum;
        }


        /** Checksum 계산 (Variable Type) **/
        public byte getVariableChecksum() {
            // Same as getChecksum except that the low 8 bits of LENGTH are mixed in first. The
            // (byte) cast keeps only those bits, so LENGTH 266 (0x10A) adds 0x0A. Example: CMD
            // 0x20, LENGTH 6, DATA {0x01} gives 0x26, then 0x27.
            byte _checksum = (byte)(CMD ^ (byte)LENGTH);

            for(int i = 0; i < DATA.length; i++)
                _checksum ^= DATA[i];
            return _checksum;
        }

        /** 변수 값 출력 **/
        public void printValue() {
            // %02X prints a negative byte as its unsigned two-digit form, so (byte)0xFF shows as
            // FF rather than a signed value. LENGTH is an int, so 10 prints as 0A and values above
            // 0xFF print more than two digits.
            LOG("[SubPhonePacket] DID [" + String.format("%02X", DID) + "], SID [" + String.format("%02X", SID) + "], CMD [" + String.format("%02X", CMD) + "], LENGTH [" + String.format("%02X", LENGTH) + "]");

            // Builds the hex dump by concatenation, with a space after each byte: {0x01, 0xAB}
            // becomes "01 AB ". An empty DATA logs "DATA = []".
            String str = "";
            for(int i = 0; i < DATA.length; i++)
                str += String.format("%02X", DATA[i]) + " ";
            LOG("[SubPhonePacket] DATA = [" + str + "]");
        }
    }


    /** Auto Picture Struct **/
    public static class AutoPictureInfo {
        /**
         * Fields are public and start as empty strings, CALLTYPE.NONE and CALLSTATUS.IDLE. setData
         * overwrites all six together and stores null arguments as given.
         */
        public String 			strDong 		= "";
        public String 			strHo 			= "";

        public CallManager.CALLTYPE 		eCallType 		= CallManager.CALLTYPE.NONE;
        public CallManager.CALLSTATUS 		eCallStatus 	= CallManager.CALLSTATUS.IDLE;

        public String 			strRemoteSIPID 	= "";
        public String 			strMessage 		= "";

        /* Data */
        public void setData(String strDong, String strHo, CallManager.CALLTYPE eCallType, CallManager.CALLSTATUS eCallStatus, String strRemoteSIPID, String strMessage) {
            this.strDong = strDong;
            this.strHo = strHo;

            this.eCallType = eCallType;
            this.eCallStatus = eCallStatus;

            this.strRemoteSIPID = strRemoteSIPID;
            this.strMessage = strMessage;
        }

        /** 변수 값 출력 **/
        public void printValue() {
            // Goes through LOG, so nothing is written while bLOG is false. The enum fields print
            // through their toString.
            LOG("[AutoPictureInfo.printValue()] strDong [" + strDong + "], strHo [" + strHo + "], "
                    + "eCallType [" + eCallType + "], eCallStatus [" + eCallStatus + "], "
                    + "strRemoteSIPID [" + strRemoteSIPID + "], strMessage [" + strMessage + "]");
        }
    }


    /** Smart RFCam Status **/
    public static class SmartRFCamStatusMode {
        /**
         * Constant holder only. The four byte codes run 0x00 to 0x03 and are never instantiated or
         * checked by this class.
         */
        public static final byte STATUS_OFF = 0x00;
        public static final byte STATUS_ON = 0x01;
        public static final byte STATUS_AUTO_ON = 0x02;
        public static final byte STATUS_AUTO_OFF = 0x03;
    }

    /** Smart RF LED Status **/
    public static class SmartRFCamLEDMode {
        /**
         * LED codes run 0x00 to 0x06 and overlap numerically with SmartRFCamStatusMode, so a lone
         * byte does not show which set it came from.
         */
        public static final byte LED_OFF = 0x00;
        public static final byte LED_ON = 0x01;
        public static final byte LED_FLASH1 = 0x02;
        public static final byte LED_FLASH2 = 0x03;
        public static final byte LED_FLASH3 = 0x04;
        public static final byte LED_AUTO_ON = 0x05;
        public static final byte LED_AUTO_OFF = 0x06;
    }

    /** Visitor Auth Table **/
    public static class RemoteCallUserTable {
        /**
         * Entries keep insertion order and are addressed by position. Removing one shifts every
         * later entry down by one, so an index kept by a caller can point at a different record
         * afterwards.
         */
        private ArrayList<RemoteCallUserInfo> RemoteCallUserTables = new ArrayList<RemoteCallUserInfo>();

        /**
         * A non-static inner class, so each record is bound to the table that created it. Outside
         * the table, a new one needs tableInstance.new RemoteCallUserInfo(...). It is a different
         * type from the top-level DataClasses.RemoteCallUserInfo of the same simple name.
         */
        public class RemoteCallUserInfo {
            private String strID 				= "";
            private String strName 				= "";
            private String strPhoneKey 			= "";
            private String strMonitorAuth 		= "";
            private String strLobbyOpenAuth		= "";
            private String strDoorOpenAuth 		= "";
            private String strHomeViewerAuth 	= "";

            /**
             * Stores all seven strings exactly as passed, null included; no field is checked or
             * trimmed.
             */
            public RemoteCallUserInfo(String strID, String strName, String strPhoneKey, String strMonitorAuth, String strLobbyOpenAuth, String strDoorOpenAuth, String strHomeViewerAuth) {
                this.strID =strID;
                this.strName = strName;
                this.strPhoneKey = strPhoneKey;

                this.strMonitorAuth = strMonitorAuth;
                this.strLobbyOpenAuth = strLobbyOpenAuth;
                this.strDoorOpenAuth = strDoorOpenAuth;
                this.strHomeViewerAuth = strHomeViewerAuth;
            }


            public String 			getStrID() 			{ return strID; }
            public String getStrName() 				{ return strName; }
            public String getStrPhoneKey() 			{ return strPhoneKey; }
            public String getStrMonitorAuth() 		{ return strMonitorAuth; }
            public String getStrLobbyOpenAuth() 	{ return strLobbyOpenAuth; }
            public String getStrDoorOpenAuth() 		{ return strDoorOpenAuth; }
            public String getStrHomeViewerAuth() 	{ return strHomeViewerAuth; }

            // PhoneKey 변경
            public void setPhoneKey(String strPhoneKey) {
                this.strPhoneKey = strPhoneKey;
            }

            // 권한 값 변경
            public void setMonitorAuth(int eAuth) {
                // The four permission setters take an int and store its decimal text: 1 becomes
                // "1", -1 becomes "-1". The constructor stores any string, so the stored form
                // depends on which path wrote it.
                this.strMonitorAuth = String.valueOf(eAuth);
            }

            public void setLobbyOpenAuth(int eAuth) {
                this.strLobbyOpenAuth = String.valueOf(eAuth);
            }

            public void setDoorOpenAuth(int eAuth) {
                this.strDoorOpenAuth = String.valueOf(eAuth);
            }

            public void setHomeViewerAuth(int eAuth) {
                this.strHomeViewerAuth = String.valueOf(eAuth);
            }

        }


        /* ArrayList Function */
        public void addRemoteCallUserInfo(String strID, String strName, String strPhoneKey, String strMonitorAuth, String strLobbyOpenAuth, String strDoorOpenAuth, String strHomeViewerAuth) {
            // Always appends at the end. There is no check for an existing ID, so the same ID can
            // appear at several indices.
            RemoteCallUserInfo RemoteCallUserData = new RemoteCallUserInfo(strID, strName, strPhoneKey, strMonitorAuth, strLobbyOpenAuth, strDoorOpenAuth, strHomeViewerAuth);
            RemoteCallUserTables.add(RemoteCallUserData);
        }

        public void removeRemoteCallUserInfo(int index) {
            // Removes by position and shifts later entries down. A negative index, or one at or
            // beyond getCnt(), makes ArrayList.remove throw IndexOutOfBoundsException.
            RemoteCallUserTables.remove(index);
        }

        public RemoteCallUserInfo getRemoteCallUserInfo(int index) {
            // An index at or beyond the count returns null instead of throwing. A negative index
            // passes this check and reaches ArrayList.get, which throws IndexOutOfBoundsException.
            if(getCnt() <= index)
                return null;
            return RemoteCallUserTables.get(index);
        }

        public void printValue() {
            // Calls Log.d directly, so this output ignores bLOG. The loop stays below size(), so
            // each getRemoteCallUserInfo call here returns a record and never null. An empty table
            // logs nothing.
            for (int nIdx = 0; nIdx < RemoteCallUserTables.size(); nIdx++) {
                Log.d("DataClasses", "[RemoteCallUserTable.printValue] sID [" + getRemoteCallUserInfo(nIdx).getStrID() + "],sName [" + getRemoteCallUserInfo(nIdx).getStrName() + "], sPhoneKey [" + getRemoteCallUserInfo(nIdx).getStrPhoneKey() + "], sMonitorAuth [" + getRemoteCallUserInfo(nIdx).getStrMonitorAuth() + "], sLobbyOpenAuth [" + getRemoteCallUserInfo(nIdx).getStrLobbyOpenAuth() + "], sDoorOpenAuth [" + getRemoteCallUserInfo(nIdx).getStrDoorOpenAuth() + "], sHomeViewerAuth [" + getRemoteCallUserInfo(nIdx).getStrHomeViewerAuth() + "]");
            }
        }

        /**
         * Upper bound used by every index check in this table; valid indices are 0..getCnt()-1.
         */
        public int getCnt() {
            return RemoteCallUserTables.size();
        }

        public void clearTable() {
            // Empties the list. Records fetched earlier remain usable as objects but can no longer
            // be reached by index.
            RemoteCallUserTables.clear();
        }
    }


    /** Visitor Auth Struct **/
    public static class RemoteCallUserInfo {
        /**
         * Standalone permission record with no ID field, unlike the table's inner type. Every
         * field starts as an empty string, and setValue overwrites all six in one call.
         */
        private String strName 				= "";
        private String strPhoneKey 			= "";
        private String strMonitorAuth 		= "";
        private String strLobbyOpenAuth 	= "";
        private String strDoorOpenAuth	 	= "";
        private String strHomeViewerAuth 	= "";

        /* Data */
        public void setValue(String strName, String strPhoneKey, String strMonitorAuth, String strLobbyOpenAuth, String strDoorOpenAuth, String strHomeViewerAuth) {
            this.strName 			= strName;
            this.strPhoneKey 		= strPhoneKey;
            this.strMonitorAuth 	= strMonitorAuth;
            this.strLobbyOpenAuth 	= strLobbyOpenAuth;
            this.strDoorOpenAuth 	= strDoorOpenAuth;
            this.strHomeViewerAuth 	= strHomeViewerAuth;
        }

        /* Action */
        public void changeName(String strName) {
            // Each change method replaces one field and leaves the rest alone. There is no
            // separate setter for the phone key; it is written only by setValue and clear.
            this.strName = strName;		// 이름 변경
        }

        public void changeMonitorAuth(String strMonitorAuth) {
            this.strMonitorAuth = strMonitorAuth;		// 모니터용 열기 권한 변경
        }

        public void changeLobbyOpenAuth(String strLobbyOpenAuth) {
            this.strLobbyOpenAuth = strLobbyOpenAuth;	// 공동현관문 열기 권한 변경
        }

        public void changedDoorAuth(String strDoorOpenAuth) {
            this.strDoorOpenAuth = strDoorOpenAuth;		// 도어폰용 열기 권한 변경
        }

        public void changeHomeViewerAuth(String strHomeViewerAuth) {
            this.strHomeViewerAuth = strHomeViewerAuth;		// Home Viewer 권한 변경
        }

        /* Get */
        public String 			getName() 			{ return strName; }
        /**
         * There are no getters for the door and home viewer permissions; they can be read through
         * getValueArrayWithoutTime at positions 4 and 5.
         */
        public String 			getPhoneKey() 		{ return strPhoneKey; }
        public String 			getMonitorAuth() 	{ return strMonitorAuth; }
        public String 			getLobbyOpenAuth()	{ return strLobbyOpenAuth; }

        public String[] getValueArrayWithoutTime() {
            // Six positions: name, phone key, monitor, lobby open, door open and home viewer
            // permission. The class holds no time field, so no entry is left out.
            return new String[] {
                    strName,
                    strPhoneKey,
                    strMonitorAuth,
                    strLobbyOpenAuth,
                    strDoorOpenAuth,
                    strHomeViewerAuth
            };
        }


        /** 변수 값 출력 **/
        public void printValue() {
            // Like the table's printValue, this calls Log.d directly and ignores bLOG.
            Log.d("DataClasses", "[RemoteCallUserInfo.printValue] strName [" + strName + "], strPhoneKey [" + strPhoneKey + "], strMonitorAuth [" + strMonitorAuth + "], strLobbyOpenAuth [" + strLobbyOpenAuth + "], strDoorOpenAuth [" + strDoorOpenAuth + "], strHomeViewerAuth [" + strHomeViewerAuth + "]");
        }

        /** 클래스 변수 초기화 */
        public void clear() {
            // Resets every field to an empty string rather than null, which matches the values a
            // freshly created instance starts with.
            strName 		= "";
            strPhoneKey 	= "";
            strMonitorAuth 	= "";
            strLobbyOpenAuth = "";
            strDoorOpenAuth = "";
            strHomeViewerAuth = "";
        }
    }


    /** Visitor Picture History Table **/
    public static class VisitorPictureHistoryInfoTable {
        /**
         * Indexed the same way as the other tables: insertion order, positions shift on remove,
         * and out-of-range reads return null.
         */
        private ArrayList<VisitorPictureHistoryInfo> VisitorPictureHistoryInfoTables = new ArrayList<VisitorPictureHistoryInfo>();

        /**
         * Inner record with its own ID string. Strings are kept as given, so the checked and thief
         * flags are free text with no format enforced here.
         */
        public class VisitorPictureHistoryInfo {
            private String strID  = "";		        // 기본 Index
            private String strName = "";	        // 방문자 이름
            private String strRemoteSIPID = "";	    // 방문자 ID
            private String strChecked = "";	        // 열람 여부
            private String strThief = "";			// 도둑 여부
            private String strURI = "";				// 이미지 경로
            private String strETC = "";		        // 예비
            private String strTimestamp = "";		// 시간

            public VisitorPictureHistoryInfo(String strID, String strName, String strRemoteSIPID, String strChecked, String strThief, String strURI, String strETC, String strTimestamp) {
                this.strID = strID;
                this.strName = strName;
                this.strRemoteSIPID = strRemoteSIPID;
                this.strChecked = strChecked;
                this.strThief = strThief;
                this.strURI = strURI;
                this.strETC = strETC;
                this.strTimestamp = strTimestamp;
            }

            public String getID() 				{ return strID;}
            public String getName() 			{ return strName; }
            public String getRemoteSIPID() 		{ return strRemoteSIPID; }
            public String getChecked() 			{ return strChecked; }
            public String getThief() 			{ return strThief; }
            public String getURI() 				{ return strURI; }
            public String getETC() 				{ return strETC; }
            public String getTimestamp() 		{ return strTimestamp; }
        }


        /* ArrayList Function */
        public void addVisitorPictureHistoryInfo(String strID, String strName, String strRemoteSIPID, String strChecked, String strThief, String strURI, String strETC, String strTimestamp) {
            // Appends at the end with no duplicate check on the ID or the SIP ID.
            VisitorPictureHistoryInfo VisitorPictureHistoryData = new VisitorPictureHistoryInfo(strID, strName, strRemoteSIPID, strChecked, strThief, strURI, strETC, strTimestamp);
            VisitorPictureHistoryInfoTables.add(VisitorPictureHistoryData);
        }

        public void removeVisitorPictureHistoryInfo(int index) {
            // A negative index, or one at or beyond getCnt(), throws IndexOutOfBoundsException
            // from ArrayList.remove; later entries move down by one.
            VisitorPictureHistoryInfoTables.remove(index);
        }

        public VisitorPictureHistoryInfo getVisitorPictureHistoryInfo(int index) {
            // Returns null only for an index at or beyond the count; a negative index still throws
            // from ArrayList.get.
            if(getCnt() <= index)
                return null;
            return VisitorPictureHistoryInfoTables.get(index);
        }

        public void printValue() {
            for (int nIdx = 0; nIdx < VisitorPictureHistoryInfoTables.size(); nIdx++) {
                // One LOG line per record, gated by bLOG. Each field is fetched with a separate
                // getVisitorPictureHistoryInfo call on the same in-range index.
                LOG("[CallHistoryInfoTable] ID ["
                        + getVisitorPictureHistoryInfo(nIdx).getID() + "], Name ["
                        + getVisitorPictureHistoryInfo(nIdx).getName() + "], RemoteSIPID ["
                        + getVisitorPictureHistoryInfo(nIdx).getRemoteSIPID() + "], Checked ["
                        + getVisitorPictureHistoryInfo(nIdx).getChecked() + "], Thief ["
                        + getVisitorPictureHistoryInfo(nIdx).getThief() + "], URI ["
                        + getVisitorPictureHistoryInfo(nIdx).getURI() + "], ETC ["
                        + getVisitorPictureHistoryInfo(nIdx).getETC() + "], Timestamp ["
                        + getVisitorPictureHistoryInfo(nIdx).getTimestamp() + "]");
            }
        }

        /**
         * Valid indices for this table are 0..getCnt()-1.
         */
        public int getCnt() { return VisitorPictureHistoryInfoTables.size(); }

        public void clearTable() {
            // Drops every entry; records fetched earlier are not reset.
            VisitorPictureHistoryInfoTables.clear();
        }
    }


    /** Visitor Picture History Struct **/
    public static class VisitorPictureHistoryUnit {
        /**
         * Standalone form of a visitor picture record with no ID field; every field starts as an
         * empty string.
         */
        private String strName = "";	        // 방문자 이름
        private String strRemoteSIPID = "";	    // 방문자 ID
        private String strChecked = "";	        // 열람 여부
        private String strThief = "";			// 도둑 여부
        private String strURI = "";				// 이미지 경로
        private String strETC = "";		        // 예비
        private String strTimestamp = "";		// 시간

        /* Data */
        public void setValue(String strName, String strRemoteSIPID, String strChecked, String strThief, String strURI, String strETC, String strTimestamp) {
            // Overwrites all seven fields together, in the same order the getValueArray positions
            // use.
            this.strName = strName;
            this.strRemoteSIPID = strRemoteSIPID;
            this.strChecked = strChecked;
            this.strThief = strThief;
            this.strURI = strURI;
            this.strETC = strETC;
            this.strTimestamp = strTimestamp;
        }

        /**
         * Only the name can be changed on its own; the other six fields change only through
         * setValue or clear.
         */
        public void changeCallName(String name) { strName = name; }

        public String getName() 			{ return strName; }
        public String getRemoteSIPID() 		{ return strRemoteSIPID; }
        public String getChecked() 			{ return strChecked; }
        public String getThief() 			{ return strThief; }
        public String getURI() 				{ return strURI; }
        public String getETC() 				{ return strETC; }
        public String getTimestamp() 		{ return strTimestamp; }

        public String[] getValueArray() {
            // Seven positions: name, SIP ID, checked, thief, URI, ETC, timestamp.
            return new String[] {
                    strName,
                    strRemoteSIPID,
                    strChecked,
                    strThief,
                    strURI,
                    strETC,
                    strTimestamp
            };
        }

        /**
         * The same first six positions as getValueArray, with the timestamp dropped, so index n
         * means the same field in both arrays for n from 0 to 5.
         */
        public String[] getValueArrayWithoutTime() {
            return new String[] {
                    strName,
                    strRemoteSIPID,
                    strChecked,
                    strThief,
                    strURI,
                    strETC
            };
        }


        /** 변수 값 출력 **/
        public void printValue() {
            // Written through LOG, so it is silent while bLOG is false.
            LOG("[VisitorPictureHistoryUnit.printValue()] strName [" + strName + "], strRemoteSIPID ["
                    + strRemoteSIPID + "], strChecked [" + strChecked + "], strThief ["
                    + strThief + "], strURI [" + strURI + "], strETC [" + strETC + "], strTimestamp ["
                    + strTimestamp + "]");
        }

        /** 클래스 변수 초기화 */
        public void clear() {
            // Returns every field to the empty string this instance started with.
            strName 		= "";
            strRemoteSIPID	= "";
            strChecked 		= "";
            strThief 		= "";
            strURI 			= "";
            strETC 			= "";
            strTimestamp 	= "";
        }
    }

    /** Call History Table **/
    public static class CallHistoryInfoTable {
        /**
         * List-backed call history with the same index rules as the other tables.
         */
        private ArrayList<CallHistoryInfo> CallHistoryInfoTables = new ArrayList<CallHistoryInfo>();

        /**
         * Inner record with an ID field. It is a separate type from the top-level
         * DataClasses.CallHistoryInfo, which has no ID and has setters.
         */
        public class CallHistoryInfo {
            private String strID  = "";        	    // 기본 Index
            private String strName = "";	        // 상대방 이름
            private String strCallResult = "";		// 통화 결과
            private String strRemoteIP = "";    	// 상대방 IP
            private String strSIPID = ""; 	        // 상대방 SIP ID
            private String strChecked = "";	        // 열람 여부
            private String strETC = "";		        // 예비
            private String strTimestamp = "";		// 시간

            /**
             * Takes eight strings in the field order shown and stores each one unchanged.
             */
            public CallHistoryInfo(String strID, String strName, String strCallResult, String strRemoteIP, String strSIPID, String strChecked, String strETC, String strTimestamp) {
                this.strID = strID;
                this.strName = strName;
                this.strCallResult = strCallResult;
                this.strRemoteIP = strRemoteIP;
                this.strSIPID = strSIPID;
                this.strChecked = strChecked;
                this.strETC = strETC;
                this.strTimestamp = strTimestamp;
            }

            public String getID() 			{ return strID;}
            public String getName() 		{ return strName; }
            public String getCallResult() 	{ return strCallResult; }
            public String getRemoteIP() 	{ return strRemoteIP; }
            public String getSIPID() 		{ return strSIPID; }
            public String getChecked() 		{ return strChecked; }
            public String getETC() 			{ return strETC; }
            public String getTimestamp() 	{ return strTimestamp; }
        }


        /* ArrayList Function */
        public void addCallHistoryInfo(String strID, String strName, String strCallResult, String strRemoteIP, String strSIPID, String strChecked, String strETC, String strTimestamp) {
            // Appends in call order, so the index reflects insertion order, not timestamp order.
            CallHistoryInfo CallHistoryData = new CallHistoryInfo(strID, strName, strCallResult, strRemoteIP, strSIPID, strChecked, strETC, strTimestamp);
            CallHistoryInfoTables.add(CallHistoryData);
        }

        public void removeCallHistoryInfo(int index) {
            // An out-of-range index throws IndexOutOfBoundsException, and later records shift down
            // by one.
            CallHistoryInfoTables.remove(index);
        }

        public CallHistoryInfo getCallHistoryInfo(int index) {
            // Returns null for an index at or beyond the count; a negative index throws.
            if(getCnt() <= index)
                return null;
            return CallHistoryInfoTables.get(index);
        }

        public void printValue() {
            for (int nIdx = 0; nIdx < CallHistoryInfoTables.size(); nIdx++) {
                // Logged through LOG, one line per record; an empty table writes nothing.
                LOG("[CallHistoryInfoTable] sID [" + getCallHistoryInfo(nIdx).getID() + "], sName [" + getCallHistoryInfo(nIdx).getName() + "], sCallResult [" + getCallHistoryInfo(nIdx).getCallResult() + "], sRemoteIP [" + getCallHistoryInfo(nIdx).getRemoteIP() + "], sSIPID [" + getCallHistoryInfo(nIdx).getSIPID() + "], sChecked [" + getCallHistoryInfo(nIdx).getChecked() + "], sETC [" + getCallHistoryInfo(nIdx).getETC() + "], sTimestamp [" + getCallHistoryInfo(nIdx).getTimestamp() + "]");
            }
        }

        /**
         * Valid indices are 0..getCnt()-1.
         */
        public int getCnt() { return CallHistoryInfoTables.size(); }

        public void clearTable() {
            // Removes all records at once.
            CallHistoryInfoTables.clear();
        }
    }

    /** Call Log Struct **/
    public static class CallLogUnit {
        /**
         * Both enums start at UNKNOWN and the SIP ID starts empty; clear restores exactly these
         * values.
         */
        private Global.CALLDIRECTION	eDirection	= Global.CALLDIRECTION.UNKNOWN;	// 통화 방향
        private Global.CALLACTION 		eAction 	= Global.CALLACTION.UNKNOWN;		// 통화 동작
        private String 			strSIPID	= "";				// 상대방 SIP ID

        /* Data */
        public void setValue(Global.CALLDIRECTION eDirection, Global.CALLACTION eAction, String strSIPID) {
            // Replaces direction, action and SIP ID together.
            this.eDirection = eDirection;
            this.eAction = eAction;
            this.strSIPID = strSIPID;
        }


        /**
         * The three changeValue overloads are chosen by argument type: a CALLDIRECTION sets the
         * direction, a CALLACTION sets the action, and a String sets the SIP ID. A bare null
         * argument matches all three and does not compile.
         */
        public void changeValue(Global.CALLDIRECTION eDirection) {
            this.eDirection = eDirection;
        }

        public void changeValue(Global.CALLACTION eAction) {
            this.eAction = eAction;
        }

        /**
         * The String overload writes the SIP ID even though its parameter is named name.
         */
        public void changeValue(String name) {
            strSIPID = name;
        }

        public Global.CALLDIRECTION 		getDirection() 			{ return eDirection; }
        public Global.CALLACTION 		getAction() 			{ return eAction; }
        public String 				getSIPID() 			{ return strSIPID; }

        /** 변수 값 출력 **/
        public void printValue() {
            // Prints the enums through their toString, gated by bLOG.
            LOG("[CallLogUnit.printValue()] " +
                    "eDirection [" + eDirection + "], " +
                    "eAction [" + eAction + "], " +
                    "strSIPID [" + strSIPID + "]");
        }

        /** 클래스 변수 초기화 */
        public void clear() {
            // Back to the defaults the fields were declared with.
            eDirection 	= Global.CALLDIRECTION.UNKNOWN;
            eAction 	= Global.CALLACTION.UNKNOWN;
            strSIPID 	= "";
        }
    }

    /** Call History Struct **/
    public static class CallHistoryInfo {
        /**
         * Standalone call record with no ID field; every field starts as an empty string.
         */
        private String strName = "";	        // 상대방 이름
        private String strCallResult = "";		// 통화 결과
        private String strRemoteIP = "";    	// 상대방 IP
        private String strSIPID = ""; 	        // 상대방 SIP ID
        private String strChecked = "";	        // 열람 여부
        private String strETC = "";		        // 예비
        private String strTimestamp = "";		// 시간

        /* Data */
        public void setValue(String strName, String strCallResult, String strRemoteIP, String strSIPID, String strChecked, String strETC, String strTimestamp) {
            // Overwrites all seven fields in the order getValueArray later returns them.
            this.strName = strName;
            this.strCallResult = strCallResult;
            this.strRemoteIP = strRemoteIP;
            this.strSIPID = strSIPID;
            this.strChecked = strChecked;
            this.strETC = strETC;
            this.strTimestamp = strTimestamp;
        }


        /**
         * Four fields can change one at a time. Remote IP, ETC and timestamp change only through
         * setValue or clear. changeCallSIPID stores its argument in the SIP ID despite the
         * parameter name.
         */
        public void changeCallName(String name) { strName = name; }
        public void changeCallSIPID(String name) { strSIPID = name; }
        public void changeCallResult(String result) { strCallResult = result; }
        public void changeChecked(String checked) { strChecked = checked; }

        public String getName() 			{ return strName; }
        public String getCallResult() 		{ return strCallResult; }
        public String getRemoteIP() 		{ return strRemoteIP; }
        public String getSIPID() 			{ return strSIPID; }
        public String getChecked() 			{ return strChecked; }
        public String getETC() 				{ return strETC; }
        public String getTimestamp() 		{ return strTimestamp; }

        public String[] getValueArray() {
            // Seven positions: name, call result, remote IP, SIP ID, checked, ETC, timestamp.
            return new String[] {
                    strName,
                    strCallResult,
                    strRemoteIP,
                    strSIPID,
                    strChecked,
                    strETC,
                    strTimestamp
            };
        }


        public String[] getValueArrayWithoutTime() {
            // Positions 0 to 5 match getValueArray; only the timestamp at position 6 is dropped.
            return new String[] {
                    strName,
                    strCallResult,
                    strRemoteIP,
                    strSIPID,
                    strChecked,
                    strETC
            };
        }

        /** 변수 값 출력 **/
        public void printValue() {
            // One LOG line for all seven fields, written only while bLOG is true.
            LOG("[CallHistoryInfo.printValue()] " +
                    "strName [" + strName + "], " +
                    "strCallResult [" + strCallResult + "], " +
                    "strRemoteIP [" + strRemoteIP + "], " +
                    "strSIPID [" + strSIPID + "], " +
                    "strChecked [" + strChecked + "], " +
                    "strETC [" + strETC + "], " +
                    "strTimestamp [" + strTimestamp + "]");
        }

        /** 클래스 변수 초기화 */
        public void clear() {
            // Resets all seven fields to empty strings.
            strName 		= "";
            strCallResult 	= "";
            strRemoteIP 	= "";
            strSIPID 		= "";
            strChecked 		= "";
            strETC 			= "";
            strTimestamp 	= "";
        }
    }

    /** Alarm Table **/
    public static class AlarmInfoTable {
        /**
         * List of alarm records. The inner AlarmInfo has no ID field, so records are found only by
         * list position.
         */
        private ArrayList<AlarmInfo> AlarmInfoTables = new ArrayList<AlarmInfo>();

        /**
         * Inner record created by addAlarmInfo. It is a different type from the top-level
         * DataClasses.AlarmInfo.
         */
        public class AlarmInfo {
            private String strName = "";		    // 이름
            private String strAlarmType = "";		// 센서 위치, location : [윗집]베란다창-간접방범-메세지
            private String strRemoteIP = ""; 	    // IP
            private String strChecked = "";		    // 확인 여부
            private String strETC = "";			    // 등급
            private String strTimestamp = "";       // 시간

            /**
             * Stores the six strings unchanged; the sensor location format in strAlarmType is not
             * parsed or checked.
             */
            public AlarmInfo(String strName, String strAlarmType, String strRemoteIP, String strChecked, String strETC, String strTimestamp) {
                this.strName = strName;
                this.strAlarmType = strAlarmType;
                this.strRemoteIP = strRemoteIP;
                this.strChecked = strChecked;
                this.strETC = strETC;
                this.strTimestamp = strTimestamp;
            }

            public String getName() 			{ return strName; }
            public String getAlarmType() 		{ return strAlarmType; }
            public String getRemoteIP() 		{ return strRemoteIP; }
            public String getChecked() 			{ return strChecked; }
            public String getETC() 				{ return strETC; }
            public String getTimestamp() 		{ return strTimestamp; }
        }
        

        /* ArrayList Function */
        public void addAlarmInfo(String strName, String strAlarmType, String strRemoteIP, String strChecked, String strETC, String strTimestamp) {
            // Appends at the end with no duplicate check.
            AlarmInfo AlarmData = new AlarmInfo(strName, strAlarmType, strRemoteIP, strChecked, strETC, strTimestamp);
            AlarmInfoTables.add(AlarmData);
        }

        public void removeAlarmInfo(int index) {
            // Throws IndexOutOfBoundsException for an out-of-range index and shifts later entries
            // down.
            AlarmInfoTables.remove(index);
        }

        public AlarmInfo getAlarmInfo(int index) {
            // Null for an index at or beyond the count; a negative index throws from
            // ArrayList.get.
            if(getCnt() <= index)
                return null;
            return AlarmInfoTables.get(index);
        }

        public void printValue() {
            for (int nIdx = 0; nIdx < AlarmInfoTables.size(); nIdx++) {
                // One LOG line per alarm, gated by bLOG.
                LOG("[AlarmInfoTable] sName [" + getAlarmInfo(nIdx).getName() + "], sAlarmType [" + getAlarmInfo(nIdx).getAlarmType() + "], sRemoteIP [" + getAlarmInfo(nIdx).getRemoteIP() + "], sChecked [" + getAlarmInfo(nIdx).getChecked() + "], sETC [" + getAlarmInfo(nIdx).getETC() + "], sTimestamp [" + getAlarmInfo(nIdx).getTimestamp() + "]");
            }
        }

        /**
         * Valid indices are 0..getCnt()-1.
         */
        public int getCnt() { return AlarmInfoTables.size(); }

        public void clearTable() {
            // Removes every alarm record.
            AlarmInfoTables.clear();
        }
    }


    /** Alarm Struct **/
    public static class AlarmInfo {
        /**
         * Standalone alarm record; setValue, getValueArray and clear all work on the same six
         * fields.
         */
        private String strName = "";		    // 이름
        private String strAlarmType = "";		// 센서 위치, location : [윗집]베란다창-간접방범-메세지
        private String strRemoteIP = ""; 	    // IP
        private String strChecked = "";		    // 확인 여부
        private String strETC = "";			    // 등급
        private String strTimestamp = "";       // 시간

        /* Data */
        public void setValue(String strName, String strAlarmType, String strRemoteIP, String strChecked, String strETC, String strTimestamp) {
            // Overwrites all six fields together.
            this.strName = strName;
            this.strAlarmType = strAlarmType;
            this.strRemoteIP = strRemoteIP;
            this.strChecked = strChecked;
            this.strETC = strETC;
            this.strTimestamp = strTimestamp;
        }

        public String getName() 			{ return strName; }
        public String getAlarmType() 		{ return strAlarmType; }
        public String getRemoteIP() 		{ return strRemoteIP; }
        public String getChecked() 			{ return strChecked; }
        public String getETC() 				{ return strETC; }
        public String getTimestamp() 		{ return strTimestamp; }

        public String[] getValueArray() {
            // Six positions: name, alarm type, remote IP, checked, ETC, timestamp.
            return new String[] {
                    strName,
                    strAlarmType,
                    strRemoteIP,
                    strChecked,
                    strETC,
                    strTimestamp
            };
        }

        public String[] getValueArrayWithoutTime() {
            // getValueArray without its last position, so the first five indices line up between
            // the two arrays.
            return new String[] {
                    strName,
                    strAlarmType,
                    strRemoteIP,
                    strChecked,
                    strETC
            };
        }

        /** 변수 값 출력 **/
        public void printValue() {
            // Gated by bLOG through LOG.
            LOG("[AlarmInfo.printValue()] strName [" + strName + "], strAlarmType [" + strAlarmType + "], strRemoteIP [" + strRemoteIP + "], strChecked [" + strChecked + "], strETC [" + strETC + "], strTimestamp [" + strTimestamp + "], ");
        }

        /** 클래스 변수 초기화 */
        public void clear() {
            // Resets every field to an empty string.
            strName 		= "";
            strAlarmType 	= "";
            strRemoteIP 	= "";
            strChecked 		= "";
            strETC 			= "";
            strTimestamp 	= "";
        }
    }


    /** Access Key Table **/
    public static class AccessKeyInfoTable {
        /**
         * Entries can only be appended or cleared; this table has no remove method. Lookups are by
         * index only.
         */
        private ArrayList<AccessKeyInfo> AccessKeyTables = new ArrayList<AccessKeyInfo>();

        /**
         * Inner key record created by addAccessKeyInfo. getSitecode and getKeyNo read strSiteCode
         * and strKeyNum despite the different spelling.
         */
        public class AccessKeyInfo {
            private String strIndex = "";               // 기본 Index
            private String strSN = "";                  // 키 SN
            private String strUID = "";	                // 키 UID
            private String strType = "";                // 키 종류 S:사용자, L:방범, R:중복
            private String strSiteCode = "";    	    // 사용자 사이트코드
            private String strDong = "";                // 사용자 동
            private String strHo = "";  	            // 사용자 호수
            private String strKeyNum = "";		        // 하나의 빌딩 내 사용자 고유 키 번호
            private String strIssueCnt = "";			// 키 발급 카운트
            private String strIssuedDate = "";		    // 키 최초 발급 일자
            private String strLastUseDate = "";		    // 키 마지막 사용 일자
            private String strMessage = "";             // 추가 메세지

            /**
             * Twelve string arguments, stored unchanged in the order the fields are declared.
             */
            public AccessKeyInfo(String strIndex, String strSN, String strUID, String strType, String strSiteCode, String strDong, String strHo, String strKeyNum, String strIssueCnt, String strIssuedDate, String strLastUseDate, String strMessage) {
                this.strIndex = strIndex;
                this.strSN = strSN;
                this.strUID = strUID;
                this.strType = strType;
                this.strSiteCode = strSiteCode;
                this.strDong = strDong;
                this.strHo = strHo;
                this.strKeyNum = strKeyNum;
                this.strIssueCnt = strIssueCnt;
                this.strIssuedDate = strIssuedDate;
                this.strLastUseDate = strLastUseDate;
                this.strMessage = strMessage;
            }

            public String getIndex() 		{ return strIndex;}
            public String getSN() 			{ return strSN; }
            public String getUID() 	        { return strUID; }
            public String getType() 		{ return strType; }
            public String getSitecode() 		{ return strSiteCode; }
            public String getDong() 			{ return strDong; }
            public String getHo() 				{ return strHo; }
            public String getKeyNo() 		{ return strKeyNum; }
            public String getIssueCnt() 		{ return strIssueCnt; }
            public String getIssuedDate() 		{ return strIssuedDate; }
            public String getLastUseDate() 	{ return strLastUseDate; }
            public String getMessage()          { return strMessage; }
        }


        /* ArrayList Function */
        public void addAccessKeyInfo(String strIndex, String strSN, String strUID, String strType, String strSiteCode, String strDong, String strHo, String strKeyNum, String strIssueCnt, String strIssuedDate, String strLastUseDate, String strMessage) {
            // Appends the new key without checking whether the same UID or SN is already present.
            AccessKeyInfo AccessKeyData = new AccessKeyInfo(strIndex, strSN, strUID, strType, strSiteCode, strDong, strHo, strKeyNum, strIssueCnt, strIssuedDate, strLastUseDate, strMessage);
            AccessKeyTables.add(AccessKeyData);
        }

        public AccessKeyInfo getAccessKeyInfo(int index) {
            // Null for an index at or beyond the count; a negative index throws.
            if(getCnt() <= index)
                return null;
            return AccessKeyTables.get(index);
        }

        public void printValue() {
            for (int nIdx = 0; nIdx < AccessKeyTables.size(); nIdx++) {
                // Builds one LOG line per key from twelve getter calls on the same in-range index.
                LOG("[AccessKeyInfoTable] Index ["
                        + getAccessKeyInfo(nIdx).getIndex() + "], SN ["
                        + getAccessKeyInfo(nIdx).getSN() + "], UID ["
                        + getAccessKeyInfo(nIdx).getUID() + "], Type ["
                        + getAccessKeyInfo(nIdx).getType() + "], SiteCode ["
                        + getAccessKeyInfo(nIdx).getSitecode() + "], Dong ["
                        + getAccessKeyInfo(nIdx).getDong() + "], Ho ["
                        + getAccessKeyInfo(nIdx).getHo() + "], KeyNum ["
                        + getAccessKeyInfo(nIdx).getKeyNo() + "], IssueCnt ["
                        + getAccessKeyInfo(nIdx).getIssueCnt() + "], IssuedDate ["
                        + getAccessKeyInfo(nIdx).getIssuedDate() + "], LastUseDate ["
                        + getAccessKeyInfo(nIdx).getLastUseDate() + "], Message ["
                        + getAccessKeyInfo(nIdx).getMessage() + "]");
            }
        }

        /**
         * Valid indices are 0..getCnt()-1.
         */
        public int getCnt() { return AccessKeyTables.size(); }

        public void clearTable() {
            // Empties the key list.
            AccessKeyTables.clear();
        }
    }

    /** Access Key Struct **/
    public static class AccessKeyInfo {
        /**
         * Standalone key record with fifteen string fields, all starting empty.
         */
        private String strSitecode = "";		    // 사용자 SiteCode
        private String strDong = "";			    // 사용자 동
        private String strHo = "";			        // 사용자 호
        private String strKeyType = ""; 	        // 사용자 Key Type
        private String strUID = "";		            // UID
        private String strCID = "";			        // CID
        private String strSN = "";			        // SN
        private String strKeyNo = "";		        // Key No
        private String strIssueCnt = "";		    // Issue Cnt
        private String strIssuedDate = "";			// Issued Date
        private String strExpireDate = "";      	// Expire Date
        private String strLastUseDate = "";			// Last Used Date
        private String strName = "";		        // Real Name
        private String strMessage = "";			    // 추가 정보
        private String strETC = "";		            // 예비

        /* Data */
        public void setValue(String strSitecode, String strDong, String strHo, String strKeyType, String strUID, String strCID, String strSN, String strKeyNo, String strIssueCnt, String strIssuedDate, String strExpireDate, String strLastUseDate, String strName, String strMessage, String strETC) {
            // Fifteen arguments in this field order. A swap between arguments of the same type
            // still compiles, so argument order at call sites has to be checked by hand.
            this.strSitecode = strSitecode;
            this.strDong = strDong;
            this.strHo = strHo;
            this.strKeyType = strKeyType;
            this.strUID = strUID;
            this.strCID = strCID;
            this.strSN = strSN;
            this.strKeyNo = strKeyNo;
            this.strIssueCnt = strIssueCnt;
            this.strIssuedDate = strIssuedDate;
            this.strExpireDate = strExpireDate;
            this.strLastUseDate = strLastUseDate;
            this.strName = strName;
            this.strMessage = strMessage;
            this.strETC = strETC;
        }

        public String getSitecode() 		{ return strSitecode; }
        public String getDong() 			{ return strDong; }
        public String getHo() 				{ return strHo; }
        public String getKeyType() 	        { return strKeyType; }
        public String getUID() 	            { return strUID; }
        public String getCID() 	            { return strCID; }
        public String getSN() 	            { return strSN; }
        public String getKeyNo() 	        { return strKeyNo; }
        public String getIssueCnt() 	    { return strIssueCnt; }
        public String getIssuedDate() 	    { return strIssuedDate; }
        public String getExpireDate() 		{ return strExpireDate; }
        public String getLastUseDate() 			{ return strLastUseDate; }
        public String getName() 	        { return strName; }
        public String getMessage() 	        { return strMessage; }
        public String getETC() 	            { return strETC; }

        public String[] getValueArray() {
            // Sixteen entries whose order differs from setValue's parameter order, so any consumer
            // must index by the positions written here, not by the setValue order.
            return new String[] {
                    strUID,
                    strKeyType,
                    strUID,
                    strCID,
                    strSN,
                    strSitecode,
                    strDong,
                    strHo,
                    strKeyNo,
                    strIssueCnt,
                    strIssuedDate,
                    strExpireDate,
                    strLastUseDate,
                    strName,
                    strMessage,
                    strETC
            };
        }

        /** 변수 값 출력 **/
        public void printValue() {
            // One LOG line for the key, gated by bLOG.
            LOG("[AccessKeyInfo.printValue()] " +
                    "strUID [" + strUID + "], " +
                    "strKeyType [" + strKeyType + "], " +
                    "strUID [" + strUID + "], " +
                    "strCID [" + strCID + "], " +
                    "strSN [" + strSN + "], " +
                    "strSitecode [" + strSitecode + "], " +
                    "strDong [" + strDong + "], " +
                    "strHo [" + strHo + "], " +
                    "strKeyNo [" + strKeyNo + "], " +
                    "strKeyType [" + strKeyType + "], " +
                    "strIssueCnt [" + strIssueCnt + "], " +
                    "strIssuedDate [" + strIssuedDate + "], " +
                    "strExpireDate [" + strExpireDate + "], " +
                    "strLastUseDate [" + strLastUseDate + "], " +
                    "strName [" + strName + "], " +
                    "strMessage [" + strMessage + "], " +
                    "strETC [" + strETC + "]");
        }

        /** 클래스 변수 초기화 */
        public void clear() {
            // Resets all fifteen fields to empty strings.
            strSitecode 	= "";
            strDong 		= "";
            strHo 	= "";
            strKeyType 		= "";
            strUID 		= "";
            strCID 		= "";
            strSN 			= "";
            strKeyNo 		= "";
            strIssueCnt		= "";
            strIssuedDate 	= "";
            strExpireDate 	= "";
            strLastUseDate 	= "";
            strName 	= "";
            strMessage 	= "";
            strETC 			= "";
        }
    }


    /** Access Error UID Data Structure **/
    public static class AccessInfo_UID {
        /**
         * Plain holder for a card UID result. Its fields change only through setValue, and there
         * is no clear method.
         */
        private String strAction = "";			// 반환값 : 비콘카드(BT), UID(RF)[T:사용가능,F:사용불가]
        private String strDistinct = "";		// 발송형식 : MRF04, HRF04, MBT03, HBT03 (구분자는 A-카드사용, N-카드사용 안함)
        private String strID_High = "";		    // 카드번호 High
        private String strID_Low = "";			// 카드번호 Low
        private String strCardType = "";		// 카드종류(인식된 카드)
        private String strSN = "";		        // 카드번호(앞 5번째자리 사용자 or 방범)
        private String strUID = "";		        // UID
        private String strMessage = "";			// 반환 메시지

        /* Data */
        public void setValue(String strAction, String strDistinct, String strID_High, String strID_Low, String strCardType, String strSN, String strUID, String strMessage) {
            // Replaces all eight fields at once and stores each string unchanged.
            this.strAction = strAction;
            this.strDistinct = strDistinct;
            this.strID_High = strID_High;
            this.strID_Low = strID_Low;
            this.strCardType = strCardType;
            this.strSN = strSN;
            this.strUID = strUID;
            this.strMessage = strMessage;
        }

        public String getAction() 		{ return strAction; }
        public String getDistinct() 	{ return strDistinct; }
        public String getID_High() 		{ return strID_High; }
        public String getID_Low() 		{ return strID_Low; }
        public String getCardType() 	{ return strCardType; }
        public String getSN() 	        { return strSN; }
        public String getUID() 			{ return strUID; }
        public String getMessage() 		{ return strMessage; }
    }


    /** Access Vistior Table STD Data Structure **/
    public static class AccessInfo_V {
        /**
         * Holder for a visitor card result, filled in one call by setValue.
         */
        private String strAction = "";			// 반환값 : 비콘카드(BT), UID(RF)[T:사용가능,F:사용불가]
        private String strDistinct = "";		// 발송형식 : MRF04, HRF04, MBT03, HBT03 (구분자는 A-카드사용, N-카드사용 안함)
        private String strID_High = "";	        // 방문카드 정보 High
        private String strID_Low = "";		    // 방문카드 정보 Low
        private String strVIDNo = "";		    // 방문카드 번호
        private String strVIDCnt = "";			// 발급 횟수
        private String strMessage = "";			// 반환 메시지

        /* Data */
        public void setValue(String strAction, String strDistinct, String strID_High, String strID_Low, String strVIDNo, String strVIDCnt, String strMessage) {
            // The assignments run in a different order from the parameters, but each parameter
            // still goes to its own field.
            this.strAction = strAction;
            this.strDistinct = strDistinct;
            this.strID_High = strID_High;
            this.strID_Low = strID_Low;
            this.strVIDCnt = strVIDCnt;
            this.strVIDNo = strVIDNo;
            this.strMessage = strMessage;
        }

        public String getAction() 		{ return strAction; }
        public String getDistinct() 	{ return strDistinct; }
        public String getID_High() 		{ return strID_High; }
        public String getID_Low() 		{ return strID_Low; }
        public String getVIDNo() 	    { return strVIDNo; }
        public String getVIDCnt() 	    { return strVIDCnt; }
        public String getMessage() 		{ return strMessage; }
    }


    /** Access STD Data Structure **/
    public static class AccessInfo_STD {
        /**
         * Holder for a standard access result with twelve string fields, filled in one call by
         * setValue.
         */
        private String strAction = "";			// 반환값 : 비콘카드(BT), UID(RF)[T:사용가능,F:사용불가]
        private String strTryby = "";		    // 인식방법 : T03=비콘, T04=RF4, T05=RF13, V04=방문RF
        private String strWhereFrom = "";		// 발송출처 : D=도어폰, DF=도어폰 방범RF, LV=로비게이트 인식, LG=로비카드, RR=Reader
        private String strMCardInfo = "";		// Master 방범카드번호
        private String strMCnt = "";		    // Master 발급회수
        private String strHCardInfo = "";		// Home 방범RF카드번호
        private String strDong = "";			// 동
        private String strHo = "";				// 호
        private String strHNo = "";				// RF카드번호(세세리번호)
        private String strHCnt = "";			// 발급회수
        private String strMessage = "";			// 반환 메시지
        private String strAdd = "";			    // 추가정보

        /* Data */
        public void setValue(String strAction, String strTryby, String strWhereFrom, String strMCardInfo, String strMCnt, String strHCardInfo, String strDong, String strHo, String strHNo, String strHCnt, String strMessage, String strAdd) {
            // Stores all twelve arguments unchanged; the coded values listed in the field comments
            // are not checked.
            this.strAction = strAction;
            this.strTryby = strTryby;
            this.strWhereFrom = strWhereFrom;
            this.strMCardInfo = strMCardInfo;
            this.strMCnt = strMCnt;
            this.strHCardInfo = strHCardInfo;
            this.strDong = strDong;
            this.strHo = strHo;
            this.strHNo = strHNo;
            this.strHCnt = strHCnt;
            this.strMessage = strMessage;
            this.strAdd = strAdd;
        }

        public String getAction() 		{ return strAction; }
        public String getTryby() 		{ return strTryby; }
        public String getWhereFrom() 	{ return strWhereFrom; }
        public String getMCardInfo() 	{ return strMCardInfo; }
        public String getMCnt() 		{ return strMCnt; }
        public String getHCardInfo() 	{ return strHCardInfo; }
        public String getDong() 		{ return strDong; }
        public String getHo() 		    { return strHo; }
        public String getHNo() 		    { return strHNo; }
        public String getHCnt() 		{ return strHCnt; }
        public String getMessage() 		{ return strMessage; }
        public String getAdd() 		    { return strAdd; }
    }

    /** Guard Device List **/
    public static class WallPadGuardList {
        /**
         * The four GuardInfo objects are created once with the list and never replaced. The
         * setters change them in place.
         */
        GuardInfo ControlGuard      = new GuardInfo();  // 위치 : 관제실, 동 : 0
        GuardInfo MainGateGuard     = new GuardInfo();  // 위치 : 정문, 동 : -2
        GuardInfo SubGateGuard      = new GuardInfo();  // 위치 : 후문, 동 : -1
        GuardInfo OfficeGuard       = new GuardInfo();  // 위치 : 관리사무소, 동 : -3

        public class GuardInfo {
            /**
             * Package-private fields with no getters, so code outside this package cannot read
             * them through the references the getters return.
             */
            String strDong = "";
            String strID = "";
            String strIP = "";
        }

        /**
         * Each of the four setters updates the three fields of one fixed guard object and leaves
         * the other three guards untouched.
         */
        public void setControlGuard(String strDong, String strID, String strIP) {
            ControlGuard.strDong = strDong;
            ControlGuard.strID = strID;
            ControlGuard.strIP = strIP;
        }

        public void setMainGateGuard(String strDong, String strID, String strIP) {
            MainGateGuard.strDong = strDong;
            MainGateGuard.strID = strID;
            MainGateGuard.strIP = strIP;
        }

        public void setSubGateGuard(String strDong, String strID, String strIP) {
            SubGateGuard.strDong = strDong;
            SubGateGuard.strID = strID;
            SubGateGuard.strIP = strIP;
        }

        public void setOfficeGuard(String strDong, String strID, String strIP) {
            OfficeGuard.strDong = strDong;
            OfficeGuard.strID = strID;
            OfficeGuard.strIP = strIP;
        }

        /**
         * Each getter returns the live object, so a caller holding it sees later set calls, and
         * writes from the same package change the list's own copy.
         */
        public GuardInfo getControlGuard() {
            return ControlGuard;
        }
        public GuardInfo getMainGateGuard() {
            return MainGateGuard;
        }
        public GuardInfo getSubGateGuard() {
            return SubGateGuard;
        }
        public GuardInfo getOfficeGuard() {
            return OfficeGuard;
        }
    }


    /** Guard IP Table **/
    public static class GuardListTable {
        /**
         * List of guard entries kept in insertion order. Only add and clearTable change it.
         */
        private ArrayList<GuardList> GuardTable = new ArrayList<GuardList>();

        public class GuardList {
            private String Name = "";
            private String IP = "";
            private String ETC = "";

            /**
             * Stores name, IP and ETC as given.
             */
            public GuardList(String name, String ip, String etc) {
                Name = name;
                IP = ip;
                ETC = etc;
            }

            /**
             * The accessors are named in capitals after the fields, so they read like constants at
             * call sites but return instance values.
             */
            public String NAME() { return Name;}
            public String  IP() { return IP; }
            public String  ETC() { return ETC; }

        }


        /* ArrayList Function */
        public void addGuardTable(String name, String ip, String etc) {
            // Appends without checking for a name or IP already in the table.
            GuardList GuardData = new GuardList(name, ip, etc);
            GuardTable.add(GuardData);
        }

        public GuardList getGuardInfo(int index) {
            // Null for an index at or beyond the count; a negative index throws.
            if(getCnt() <= index)
                return null;
            return GuardTable.get(index);
        }

        public void printValue() {
            for (int nIdx = 0; nIdx < GuardTable.size(); nIdx++) {
                // One LOG line per guard, gated by bLOG.
                LOG("[GuardListTable] Name ["
                        + getGuardInfo(nIdx).NAME() + "], IP ["
                        + getGuardInfo(nIdx).IP() + "], ETC ["
                        + getGuardInfo(nIdx).ETC() + "]");
            }
        }

        /**
         * Valid indices are 0..getCnt()-1.
         */
        public int getCnt() { return GuardTable.size(); }

        public void clearTable() {
            // Removes every guard entry.
            GuardTable.clear();
        }
    }


    /** Disable Elevator Control table **/
    public static class ElevDisableFloorTable {
        /**
         * List of floor entries. This class has no search by floor number, and the same floor can
         * be added twice.
         */
        private ArrayList<ElevDisableFloor> ElevDisableTable = new ArrayList<ElevDisableFloor>();

        public class ElevDisableFloor {
            private int Floor = 0;
            private String ETC = "";

            /**
             * Stores the floor number as an int with no range check, so zero and negative floors
             * are accepted.
             */
            public ElevDisableFloor(int floor, String etc) {
                Floor = floor;
                ETC = etc;
            }

            public int FLOOR() { return Floor; }
            public String  ETC() { return ETC; }

        }


        /* ArrayList Function */
        public void addElevDisableFloorTable(int floor, String etc) {
            // Appends in call order.
            ElevDisableFloor elevFloor = new ElevDisableFloor(floor, etc);
            ElevDisableTable.add(elevFloor);
        }

        public ElevDisableFloor getElevDisableInfo(int index) {
            // Null for an index at or beyond the count; a negative index throws.
            if(getCnt() <= index)
                return null;
            return ElevDisableTable.get(index);
        }

        public void printValue() {
            for (int nIdx = 0; nIdx < ElevDisableTable.size(); nIdx++) {
                // Logs each floor and its ETC text through LOG.
                LOG("[ElevDisableFloorTable] Floor ["
                        + getElevDisableInfo(nIdx).FLOOR() + "], ETC ["
                        + getElevDisableInfo(nIdx).ETC() + "]");
            }
        }

        /**
         * Valid indices are 0..getCnt()-1.
         */
        public int getCnt() { return ElevDisableTable.size(); }

        public void clearTable() {
            // Removes every floor entry.
            ElevDisableTable.clear();
        }
    }


    /** ControlInfo Sub table **/
    public static class SubInfoTable {
        /**
         * List of ID/IP pairs. Lookup is by list position, not by the stored ID.
         */
        private ArrayList<SubInfo> SubTable = new ArrayList<SubInfo>();

        public class SubInfo {
            private int ID = 0;
            private String IP = "";
            private String ETC = "";

            /**
             * The id is kept as an int alongside the IP and ETC strings; duplicate IDs are not
             * rejected.
             */
            public SubInfo(int id, String ip, String etc) {
                ID = id;
                IP = ip;
                ETC = etc;
            }

            public int ID() { return ID;}
            public String  IP() { return IP; }
            public String  ETC() { return ETC; }

        }


        /* ArrayList Function */
        public void addSubTable(int id, String ip, String etc) {
            // Appends in call order.
            SubInfo subData = new SubInfo(id, ip, etc);
            SubTable.add(subData);
        }

        public SubInfo getSubInfo(int index) {
            // Null for an index at or beyond the count; a negative index throws.
            if(getCnt() <= index)
                return null;
            return SubTable.get(index);
        }

        public void printValue() {
            for (int nIdx = 0; nIdx < SubTable.size(); nIdx++) {
                // One LOG line per entry.
                LOG("[SubInfoTable] ID ["
                        + getSubInfo(nIdx).ID() + "], IP ["
                        + getSubInfo(nIdx).IP() + "], ETC ["
                        + getSubInfo(nIdx).ETC() + "]");
            }
        }

        /**
         * Valid indices are 0..getCnt()-1.
         */
        public int getCnt() { return SubTable.size(); }

        public void clearTable() {
            // Removes every entry.
            SubTable.clear();
        }
    }


    /** ControlInfo Line table **/
    public static class LineInfoTable {
        /**
         * List of entries, each holding an int name with low and high bounds.
         */
        private ArrayList<LineInfo> LineTable = new ArrayList<LineInfo>();

        public class LineInfo {
            private int Name = 0;
            private int Low = 0;
            private int High = 0;
            private String ETC = "";

            /**
             * Low and high are stored as given, with no check that low is at most high.
             */
            public LineInfo(int name, int low, int high, String etc) {
                Name = name;
                Low = low;
                High = high;
                ETC = etc;
            }

            public int NAME() { return Name; }
            public int LOW() { return Low; }
            public int HIGH() { return High; }
            public String  ETC() { return ETC; }

        }


        /* ArrayList Function */
        public void addLineTable(int name, int low, int high, String etc) {
            // Appends in call order.
            LineInfo lineData = new LineInfo(name, low, high, etc);
            LineTable.add(lineData);
        }

        public LineInfo getLineInfo(int index) {
            // Null for an index at or beyond the count; a negative index throws.
            if(getCnt() <= index)
                return null;
            return LineTable.get(index);
        }

        public void printValue() {
            for (int nIdx = 0; nIdx < LineTable.size(); nIdx++) {
                // Logs name, low, high and ETC for each entry.
                LOG("[LineInfoTable] Name ["
                        + getLineInfo(nIdx).NAME() + "], Low ["
                        + getLineInfo(nIdx).LOW() + "], High ["
                        + getLineInfo(nIdx).HIGH() + "], ETC ["
                        + getLineInfo(nIdx).ETC() + "]");
            }
        }

        /**
         * Valid indices are 0..getCnt()-1.
         */
        public int getCnt() { return LineTable.size(); }

        public void clearTable() {
            // Removes every entry.
            LineTable.clear();
        }
    }


    /** ControlInfo Values Table **/
    public static class ConfigValueTable {
        /**
         * List of configuration values. Each value keeps an untyped Object alongside its strings.
         */
        private ArrayList<ConfigValue> ValueTable = new ArrayList<ConfigValue>();

        public class ConfigValue {
            private String Name = "";
            private String Cnt = "";
            private String Value = "";
            private Object List = null;
            private String ETC = "";

            /**
             * The Object is stored by reference, so later changes the caller makes to that object
             * show through LIST().
             */
            public ConfigValue(String name, String cnt, String value, Object list, String etc) {
                Name = name;
                Cnt = cnt;
                Value = value;
                List = list;
                ETC = etc;
            }

            public String NAME() { return Name; }
            public String CNT() { return Cnt; }
            public String  VALUE() { return Value; }
            /**
             * Returns Object, so callers must cast to whatever type was added, and a wrong cast
             * throws ClassCastException.
             */
            public Object LIST() { return List; }
            public String  ETC() { return ETC; }

        }


        /* ArrayList Function */
        public void addConfigValue(String name, String cnt, String value, Object list, String etc) {
            // Appends in call order with no duplicate check on the name.
            ConfigValue value_Data = new ConfigValue(name, cnt, value, list, etc);
            ValueTable.add(value_Data);
        }

        public ConfigValue getConfigValue(int index) {
            // Null for an index at or beyond the count; a negative index throws.
            if(getCnt() <= index)
                return null;
            return ValueTable.get(index);
        }

        public void printValue() {
            for (int nIdx = 0; nIdx < ValueTable.size(); nIdx++) {
                // Logs name, count, value and ETC but not the LIST object.
                LOG("[ConfigValueTable] Name [" + getConfigValue(nIdx).NAME() +
                        "], Count [" + getConfigValue(nIdx).CNT() +
                        "], Value [" + getConfigValue(nIdx).VALUE() +
                        "], ETC [" + getConfigValue(nIdx).ETC() +
                        "]");
            }
        }

        /**
         * Valid indices are 0..getCnt()-1.
         */
        public int getCnt() { return ValueTable.size(); }

        public void clearTable() {
            // Removes every value.
            ValueTable.clear();
        }
    }


    /** 단지서버로부터 전송받은 라인 정보 구조체 **/
    public static class DeviceSetting_LineInfo {
        /**
         * The arrays stay null until setArray runs, and setArray sizes them from nLineCnt, so
         * nLineCnt has to be set first.
         */
        public boolean 	bValidity 										= false;	// 반환 데이터 유효성
        public int nLineCnt 											= 0;		// 반환 데이터 개수
        public String aFloors[];										
        public String aName[];											

        /** 배열 할당 **/
        public void setArray() {
            // Both arrays get nLineCnt slots filled with null. A count of zero gives empty arrays,
            // and a negative count throws NegativeArraySizeException.
            aName = new String[nLineCnt];
            aFloors = new String[nLineCnt];
        }

        public void clearClass() {
            // Resets the flag and the count but leaves aName and aFloors as they were; setArray
            // replaces them after a new count is set.
            bValidity = false;
            nLineCnt = 0;
        }
    }


    /** 단지서버로부터 전송받은 설정 정보 구조체 **/
    public static class DeviceSettingInfo {
        /**
         * The four parallel arrays are sized from nModuleCnt, so index i in each array describes
         * the same module.
         */
        public boolean 	bValidity 										= false;	// 반환 데이터 유효성
        public String 	strDeviceType 									= "";		// DF : 도어폰, B : 동그룹이 폰, W : 세대단말, R : 방범 상태 표시기
        public int 		nModuleCnt 										= 0;		// 반환 데이터 개수
        public String 	aName[];													
        public String 	aCount[];												
        public String 	aValue[];												
        public String 	aListItem[];												

        /** 배열 할당 **/
        public void setArray() {
            // Allocates four arrays of nModuleCnt null slots. Set nModuleCnt before calling this,
            // because the arrays do not resize later.
            aName = new String[nModuleCnt];
            aCount = new String[nModuleCnt];
            aValue = new String[nModuleCnt];
            aListItem = new String[nModuleCnt];
        }

        public void clearClass() {
            // Resets the flag, the device type and the count; the arrays are kept until the next
            // setArray.
            bValidity 		= false;
            strDeviceType 	= "";
            nModuleCnt 		= 0;
        }
    }

    /** System 펌웨어 업그레이드 정보 **/
    public static class SystemUpgradeInfo {
        /**
         * Four parallel arrays, one slot per module, sized from nModuleCnt when setArray is
         * called.
         */
        public String strType										= "";
        public String strUserID										= "";
        public String strPassword									= "";

        public int nModuleCnt										= 0;
        public String aModule_Type[];
        public String aModule_FileName[];
        public String aModule_Path[];
        public String aModule_FileSize[];

        /** 배열 할당 **/
        public void setArray() {
            // All four arrays get nModuleCnt slots; a negative count throws
            // NegativeArraySizeException.
            aModule_Type 		= new String[nModuleCnt];
            aModule_FileName 	= new String[nModuleCnt];
            aModule_Path 		= new String[nModuleCnt];
            aModule_FileSize 	= new String[nModuleCnt];
        }
    }


    /** Mifare Variable (for Checkout) **/
    public static class MultiReaderKeyInfo {
        /**
         * Instance fields, so each MultiReaderKeyInfo holds its own key data, unlike
         * STDReaderKeyInfo below.
         */
        private byte CMD = 0;
        private String UID = "";
        private String SN = "";
        private String Sitecode = "";
        private String Dong = "";
        private String Ho = "";
        private String KeyNo = "";
        private String IssueCnt = "";
        private byte IDType = 0;
        private byte Direction = 0;

        public MultiReaderKeyInfo() {
        }

        public void  setKeyInfo(byte cmd, String uid, String sn, String sitecode, String dong, String ho, String keyNo, String issueCnt, byte idType, byte direction) {
            // Replaces all ten fields in one call; the byte arguments are stored as given.
            CMD = cmd;
            UID = uid;
            SN = sn;
            Sitecode = sitecode;
            Dong = dong;
            Ho = ho;
            KeyNo = keyNo;
            IssueCnt = issueCnt;
            IDType = idType;
            Direction = direction;
        }

        public byte getCMD() { return  CMD; }
        public String getUID() {
            return UID;
        }
        public String getSN() {
            return SN;
        }
        public String getSitecode() {
            return Sitecode;
        }
        public String getDong() {
            return Dong;
        }
        public String getHo() {
            return Ho;
        }
        public String getKeyNo() {
            return KeyNo;
        }
        public String getIssueCnt() {
            return IssueCnt;
        }
        public byte getIDType() {
            return IDType;
        }
        public byte getDirection() {
            return Direction;
        }

        public void clear() {

            // Returns the bytes to 0 and the strings to empty, the same values a new instance
            // starts with.
            CMD = 0;
            UID = "";
            SN = "";
            Sitecode = "";
            Dong = "";
            Ho = "";
            KeyNo = "";
            IssueCnt = "";
            IDType = 0;
            Direction = 0;
        }
    }


    /** STD Reader Variable **/
    public static class STDReaderKeyInfo {
        /**
         * These fields are static, so every STDReaderKeyInfo instance reads and writes the same
         * single set of values: setInfo on one instance changes what the getters of every other
         * instance return. Before the first setInfo or clear, the strings are null.
         */
        private static String Sitecode;
        private static String Dong;
        private static String Ho;
        private static String KeyNo;
        private static String IssueCnt;
        private static byte IDType;

        public void  setInfo(String sitecode, String dong, String ho, String keyNo, String issueCnt, byte id_Type) {
            // Overwrites the shared static values for all instances at once.
            Sitecode = sitecode;
            Dong = dong;
            Ho = ho;
            KeyNo = keyNo;
            IssueCnt = issueCnt;
            IDType = id_Type;
        }

        public String getSitecode() {
            return Sitecode;
        }
        public String getDong() {
            return Dong;
        }
        public String getHo() {
            return Ho;
        }
        public String getKeyNo() {
            return KeyNo;
        }
        public String getIssueCnt() {
            return IssueCnt;
        }
        public byte getIDType() {
            return IDType;
        }

        public void clear() {

            // Resets the shared values to empty strings and 0, which also replaces the initial
            // nulls.
            Sitecode = "";
            Dong = "";
            Ho = "";
            KeyNo = "";
            IssueCnt = "";
            IDType = 0;
        }
    }


    /** IPARKNFC Reader Variable **/
    public static class IPARKNFCInfo {
        /**
         * Per-instance holder for three strings that start empty and are replaced together by
         * setIPARKNFCInfo.
         */
        private String Name = "";
        private String PhoneID = "";
        private String Password = "";

        public IPARKNFCInfo() {
        }

        /**
         * Stores name, phone ID and password as given.
         */
        public void setIPARKNFCInfo(String name, String phoneId, String password) {
            Name = name;
            PhoneID = phoneId;
            Password = password;
        }

        public String getNFCInfo_Name() { return Name; }
        public String getNFCInfo_PhoneID() {
            return PhoneID;
        }
        public String getNFCInfo_Password() {
            return Password;
        }

        public void clear() {
            // Returns all three fields to empty strings.
            Name = "";
            PhoneID = "";
            Password = "";
        }
    }

    /** Popup Message for pass parcel result **/
    public static class Popup_ParcelResult {
        /**
         * All fields and methods are static, so one popup message is shared by every caller, and
         * each setMessage call replaces it completely.
         */
        public static String strAction			 	= "";
        public static String strTitle 				= "";
        public static String strMessage_01 			= "";
        public static String strMessage_02 			= "";
        public static String strMessage_03 			= "";
        public static int nReturnScreen												= 0;

        public static void InitVariables(){
            // Clears the shared message and sets the return screen back to 0.
            strAction 		= "";
            strTitle 		= "";
            strMessage_01 	= "";
            strMessage_02 	= "";
            strMessage_03 	= "";
            nReturnScreen 	= 0;
        }

        public static void setMessage(String _action, String _title, String _messageA, String _messageB, String _messageC, int _screen) {
            // Assigns all six shared fields in one call, with no check on any value.
            strAction 		= _action;
            strTitle 		= _title;
            strMessage_01 	= _messageA;
            strMessage_02 	= _messageB;
            strMessage_03 	= _messageC;
            nReturnScreen 	= _screen;
        }
    }

    /** 택배 키오스크 관련 변수 **/
    public static class ParcelInfo {
        /**
         * Static strings shared by every caller, with no setters; code assigns the fields
         * directly.
         */
        public static String strDong 			                                    = "";
        public static String strHo 				                                    = "";
        public static String strQuan 	                                            = "";
        public static String strQuanSum 			                                = "";
        public static String strInquiryTotalCnt 			                        = "";

        public static void InitVariables() {
            // Resets all five shared strings to empty.
            strDong 		= "";
            strHo 			= "";
            strQuan 		= "";
            strQuanSum 		= "";
            strInquiryTotalCnt 		= "";
        }
    }

    /** 화상멀티콜 콜 관련 변수 **/
    // 단지전체 멀티콜 및 사용자 멀티콜에서 사용하는 변수
    public static class MultiCallInfo {
        /**
         * Call state starts as NONE, IDLE and NONE, with empty identity strings, and
         * resetMulticallVariables restores exactly these values.
         */
        private CallManager.CALLTYPE	 	eBaseMultiCallType	= CallManager.CALLTYPE.NONE;
        private CallManager.CALLTYPE 		eMultiCallType 		= CallManager.CALLTYPE.NONE;
        private CallManager.CALLSTATUS 		eMultiCallStatus 	= CallManager.CALLSTATUS.IDLE;
        private CallManager.CALLOWNER 		eMultiCallOwner		= CallManager.CALLOWNER.NONE;

        /**
         * setMulticallInfo does not touch this flag; resetMulticallVariables sets it back to
         * false, and getMultiCallFlag reads it.
         */
        private boolean bMultiCallAccept = false;

        private String strMultiCall_ID 		= "";
        private String strMultiCall_ID_H 	= "";
        private String strMultiCall_ID_L 	= "";
        private String strMultiCall_Name 	= "";
        private String strMultiCall_IP 		= "";

        public void setMulticallInfo(CallManager.CALLTYPE eBaseMultiCallType, CallManager.CALLTYPE eMultiCallType, CallManager.CALLSTATUS eMultiCallStatus, CallManager.CALLOWNER eMultiCallOwner, String strMultiCall_ID, String strMultiCall_ID_H, String strMultiCall_ID_L, String strMultiCall_Name, String strMultiCall_IP) {
            try {
                // Logs the incoming values before storing them, so the log line shows the new
                // values even if the assignments below did not run.
                LOG("[setMulticallInfo] " +
                        "eBaseCallType [" + eBaseMultiCallType + "], " +
                        "eCallType ["			+ eMultiCallType + "], " +
                        "eCallStatus ["			+ eMultiCallStatus + "], " +
                        "eCallOwner ["			+ eMultiCallOwner + "], " +
                        "sID [" 				+ strMultiCall_ID + "], " +
                        "sID_H ["				+ strMultiCall_ID_H + "], " +
                        "sID_L ["				+ strMultiCall_ID_L + "], " +
                        "sName ["				+ strMultiCall_Name + "], " +
                        "sIP ["					+ strMultiCall_IP + "]");
                // Replaces all nine values together but leaves bMultiCallAccept as it was.
                this.eBaseMultiCallType = eBaseMultiCallType;
                this.eMultiCallType 	= eMultiCallType;
                this.eMultiCallStatus 	= eMultiCallStatus;
                this.eMultiCallOwner 	= eMultiCallOwner;
                this.strMultiCall_ID 	= strMultiCall_ID;
                this.strMultiCall_ID_H 	= strMultiCall_ID_H;
                this.strMultiCall_ID_L 	= strMultiCall_ID_L;
                this.strMultiCall_Name 	= strMultiCall_Name;
                this.strMultiCall_IP 	= strMultiCall_IP;
            } catch (Exception ex) {
                Log.e(TAG, "[Exception] setMulticallInfo(CALLTYPE eBaseCallType, CALLTYPE eCallType, CALLSTATUS eCallStatus, CALLOWNER eCallOwner, String sID, String sID_H, String sID_L, String sName, String sIP)");
                ex.printStackTrace();
            }
        }

        /**
         * Changes only the display name and logs it; the other call state is left alone.
         */
        public void updateName(String strMultiCall_Name) {
            try {
                LOG("[updateName] " +
                        "sName [" + strMultiCall_Name + "]");
                this.strMultiCall_Name = strMultiCall_Name;
            } catch (Exception ex) {
                Log.e(TAG, "[Exception] updateName(String sName)");
                ex.printStackTrace();
            }
        }

        public void resetMulticallVariables() {
            try {
                // Restores every field, including bMultiCallAccept, to its declared starting
                // value.
                eBaseMultiCallType 	= CallManager.CALLTYPE.NONE;
                eMultiCallType 		= CallManager.CALLTYPE.NONE;
                eMultiCallStatus 	= CallManager.CALLSTATUS.IDLE;
                eMultiCallOwner 	= CallManager.CALLOWNER.NONE;

                bMultiCallAccept 	= false;
                strMultiCall_ID 	= "";
                strMultiCall_ID_H 	= "";
                strMultiCall_ID_L 	= "";
                strMultiCall_Name 	= "";
                strMultiCall_IP 	= "";


            } catch (Exception ex) {
                Log.e(TAG, "[Exception] resetMulticallVariables()");
                ex.printStackTrace();
            }
        }

        /**
         * Each getter reads its field inside a try block and returns a fixed fallback only if that
         * block throws.
         */
        public boolean getMultiCallFlag() {
            try {
                return bMultiCallAccept;
            } catch (Exception ex) {
                Log.e(TAG, "[Exception] getMultiCallFlag()");
                ex.printStackTrace();
            }
            return false;
        }

        public CallManager.CALLTYPE getBaseMultiCallType() {
            try {
                return eBaseMultiCallType;
            } catch (Exception ex) {
                Log.e(TAG, "[Exception] getBaseMultiCallType()");
                ex.printStackTrace();
            }
            // The two call-type getters fall back to CALLTYPE.ERROR, which is distinct from the
            // NONE default.
            return CallManager.CALLTYPE.ERROR;
        }

        public CallManager.CALLTYPE getMultiCallType() {
            try {
                return eMultiCallType;
            } catch (Exception ex) {
                Log.e(TAG, "[Exception] getMultiCallType()");
                ex.printStackTrace();
            }
            return CallManager.CALLTYPE.ERROR;
        }

        public CallManager.CALLSTATUS getMultiCallStatus() {
            try {
                return eMultiCallStatus;
            } catch (Exception ex) {
                Log.e(TAG, "[Exception] getMultiCallStatus()");
                ex.printStackTrace();
            }
            // The status fallback is IDLE, the same value as the default, so a caller cannot tell
            // the two cases apart.
            return CallManager.CALLSTATUS.IDLE;
        }

        public CallManager.CALLOWNER getMultiCallOwner() {
            try {
                return eMultiCallOwner;
            } catch (Exception ex) {
                Log.e(TAG, "[Exception] getMultiCallOwner()");
                ex.printStackTrace();
            }
            return CallManager.CALLOWNER.NONE;
        }

        public String getID() {
            try {
                return strMultiCall_ID;
            } catch (Exception ex) {
                Log.e(TAG, "[Exception] getID()");
                ex.printStackTrace();
            }
            // The string getters fall back to the literal "ERROR", which is not the empty string
            // the fields start with.
            return "ERROR";
        }

        public String getID_High() {
            try {
                return strMultiCall_ID_H;
            } catch (Exception ex) {
                Log.e(TAG, "[Exception] getID_High()");
                ex.printStackTrace();
            }
            return "ERROR";
        }

        public String getID_Low() {
            try {
                return strMultiCall_ID_L;
            } catch (Exception ex) {
                Log.e(TAG, "[Exception] getID_Low()");
                ex.printStackTrace();
            }
            return "ERROR";
        }

        public String getName() {
            try {
                return strMultiCall_Name;
            } catch (Exception ex) {
                Log.e(TAG, "[Exception] getName()");
                ex.printStackTrace();
            }
            return "ERROR";
        }

        public String getIP() {
            try {
                return strMultiCall_IP;
            } catch (Exception ex) {
                Log.e(TAG, "[Exception] getIP()");
                ex.printStackTrace();
            }
            return "ERROR";
        }

        public void printMultiCallInfo() {
            try {
                // Logs all ten fields, the accept flag included, in one line gated by bLOG.
                LOG("[printMultiCallInfo] " +
                        "eBaseMultiCallType ["	+ eBaseMultiCallType + "], " +
                        "eMultiCallType ["		+ eMultiCallType + "], " +
                        "eMultiCallStatus ["	+ eMultiCallStatus + "], " +
                        "eMultiCallOwner ["		+ eMultiCallOwner + "], " +
                        "bMultiCallAccept ["	+ bMultiCallAccept + "], " +
                        "strMultiCallID [" 	    + strMultiCall_ID + "], " +
                        "strMultiCallID_H ["    + strMultiCall_ID_H + "], " +
                        "strMultiCallID_L ["    + strMultiCall_ID_L + "], " +
                        "strMultiCall_Name ["   + strMultiCall_Name + "], " +
                        "strMultiCall_IP [" 	+ strMultiCall_IP + "]");
            } catch (Exception ex) {
                Log.e(TAG, "[Exception] printMultiCallInfo()");
                ex.printStackTrace();
            }
        }
    }


    /** PSTN Information Structure**/
    public static class PSTNInfo {
        /**
         * Per-instance holder for date, time, caller ID and an auto-call flag; initVariables
         * returns them to empty strings and false.
         */
        private String 				DATE 				= "";
        private String 				TIME 				= "";
        private String 				CID 				= "";
        private boolean 			bAutoCall 			= false;

        public void initVariables() {
            DATE = "";
            TIME = "";
            CID = "";
            bAutoCall = false;
        }

        /**
         * Appends to the caller ID instead of replacing it: CID "01" followed by addCIDNo("2")
         * gives "012". A null argument appends the text "null", following Java string
         * concatenation.
         */
        public void addCIDNo(String no) {
            CID += no;
        }

        public void setPSTN_DATE(String date) { DATE = date; }
        public void setPSTN_TIME(String time) { TIME = time; }
        /**
         * Replaces the whole caller ID, unlike addCIDNo, which appends.
         */
        public void setPSTN_CID(String cid) { CID = cid; }
        public void setAutoCall(boolean autoCall) { bAutoCall = autoCall; }

        public String getPSTN_DATE() { return DATE; }
        public String getPSTN_TIME() { return TIME; }
        public String getPSTN_CID() { return CID; }
        /**
         * Counts the characters built up so far; it is 0 after initVariables.
         */
        public int getPSTN_CID_Length() { return CID.length(); }
        public boolean getAutoCall() { return bAutoCall; }

        public void printValue() {
            // One LOG line for all four values, gated by bLOG.
            LOG("[PSTNInfo] DATE [" + DATE + "], TIME [" + TIME + "], CID [" + CID + "], bAutoCall [" + bAutoCall + "]");
        }
    }


    /** 벨을 누른 상대방 정보 세팅을 위한 변수 **/
    public static class RemoteIDInfo {
        /**
         * All fields are static, so the remote party's details are shared by every caller until
         * one of the two init methods clears them.
         */
        public static boolean 		bAutoCall 							= false;
        public static boolean		bAutoCallBySubPhone 				= false;
        public static int 			n1stNumforResicall 					= 0;

        public static String 		strSIPID							= "";
        public static String 		strName								= "";
        public static String 		strIP								= "";
        public static String 		strDong								= "";
        public static String 		strHo								= "";
        /**
         * Not initialised here, so they start at the language default of 0, the same value both
         * init methods assign.
         */
        public static int 			nDong;
        public static int 			nHo;
        public static int           nHo_Extension                       = 0;

        public static String 		strPSTNInfo 						= "";
        public static String 		strGuardTypeBySubPhone 				= "";
        public static boolean		bRentRoomSelected					= false;

        public static void InitVariables() {
            // Full reset of every field to false, 0 or an empty string, with a LOG line before it.
            LOG("[InitVariables]");
            bAutoCall 					= false;
            bAutoCallBySubPhone 		= false;
            n1stNumforResicall 			= 0;

            strSIPID 					= "";
            strName 					= "";
            strIP 						= "";
            strDong 					= "";
            strHo 						= "";
            nDong 						= 0;
            nHo 						= 0;

            strPSTNInfo 				= "";
            strGuardTypeBySubPhone 		= "";
            bRentRoomSelected            = false;
            nHo_Extension               = 0;
        }

        public static void InitVariablesforResi() {
            // Partial reset: bAutoCall, bAutoCallBySubPhone, n1stNumforResicall, strPSTNInfo and
            // strGuardTypeBySubPhone keep their values, while the remote identity, dong and ho
            // fields, the rented room flag and nHo_Extension are cleared.
            strSIPID 					= "";
            strName 					= "";
            strIP 						= "";
            strDong 					= "";
            strHo 						= "";
            nDong 						= 0;
            nHo 						= 0;
            bRentRoomSelected            = false;
            nHo_Extension               = 0;
        }
    }


    public static class POSITION {
        /**
         * Four public int fields that start at 0 and can be written directly or all at once
         * through SetPosition.
         */
        public int X                                                = 0;
        public int Y                                                = 0;
        public int W                                                = 0;
        public int H                                                = 0;

        /**
         * Assigns the four arguments in order to X, Y, W and H, with no check on their signs or
         * sizes.
         */
        public void SetPosition(int x, int y ,int w ,int h) {
            this.X = x;
            this.Y = y;
            this.W = w;
            this.H = h;
        }
    }
}
