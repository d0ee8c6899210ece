/*
 * Holds the call app's shared static state and helpers, and all of it depends on setGlobalContext
 * having stored the activity Context first, since the database readers, window-flag changes and
 * door-lock calls use it. getConfigValues fills the nested ConfigValues holder from the settings
 * and status databases, and its steps must run in order: device type, then derived feature flags,
 * then setup info, address and status. Call history is built in two parallel slots, 1st and 2nd. A
 * make call creates temporary records, change calls update them during the call, and an add or
 * Final call writes the record to the history manager and clears the slot. The rest converts hex,
 * IP, volume-table and device-index values.
 */
package kr.co.evnoto.wallpadcall.declare;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import bssoft.stack.sip.SIPStack;

import com.artncore.WallPadDataMgr.WallpadDeviceSet;
import com.artncore.WallPadDataMgr.WallpadSalesSampleData;
import com.artncore.WallPadDataMgr.WallpadStatusData;
import com.artncore.WallPadDataMgr.wallpaddbmgr;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.callengine.engine.MissedCallVisitorPicture;
import kr.co.evnoto.callengine.subphone.SubPhoneCmds;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadsupport.Version;

/**
 * Every member used from outside is static, so all callers share one copy of each field below,
 * including the in-progress call records.
 */
public final class Global {

	/**
	 * Tag for every log line written from this class, including the Log.e calls that the flags
	 * below do not gate.
	 */
	static final String TAG = "Global";
	
	/**
	 * Each flag gates one of the private LOG wrappers below; turning one off silences that level
	 * only and leaves the direct Log.d, Log.e and Log.w calls unaffected.
	 */
	static boolean bLOG = true;
	static boolean bLOG_DEBUG = true;
	static boolean bLOG_INFO = true;
	static boolean bLOG_WARN = true;

	/**
	 * Set only by setGlobalContext. Several methods cast it to MainActivity, so it must be that
	 * activity and not a service or application Context, or those casts throw and the methods
	 * return their failure value.
	 */
	static Context mContext;	
	
	/**
	 * Public mutable UI state that other classes read and write; no method in this class reads
	 * these fields.
	 */
	public static int nCurrentScreenID = 0;
	
	public static String strDongInfo = "";
	public static String strHoInfo = "";	
	public static String strInputPW = "";
	public static String strVisitorPictureID = "";
	
	public static boolean bEnableDeviceInput = false;
	public static boolean bEnablePSTN = false;
	public static boolean bEnablePSTN_SubWallPad = false;
	
	public static String[] astrBlockedPW = {" - - - - ", "0000", "1111", "2222", "3333", "4444", "5555", "6666", "7777", "8888", "9999", "1234"};
	public static int nAdminSetPageNumber = 1;

	public static Enumeration.TARGETINFOINPUTSTEP TargetInputStep = Enumeration.TARGETINFOINPUTSTEP.DONG;
	
	/**
	 * Bounds for the STREAM_MUSIC step in setSystemStreamVolume(boolean): 0x0F is 15, so the
	 * stepped index stays in 0..15. nVolumeLevel is overwritten with the stream's real level after
	 * every step.
	 */
	static int MAX_VOLUME_LEVEL = 0x0F;
	static int MIN_VOLUME_LEVEL = 0x00;
	static int nVolumeLevel = MIN_VOLUME_LEVEL;
	
	/**
	 * Bounds for the speaker gain stepped by setMonoOutVolume_Test: 0x4F is 79, so the gain stays
	 * in 0..79.
	 */
	static int MAX_MONOOUT_VOLUME_LEVEL = 0x4F;
	static int MIN_MONOOUT_VOLUME_LEVEL = 0x00;
	static int nMonoVolumeLevel = MIN_MONOOUT_VOLUME_LEVEL;
	
	/**
	 * Maps a level index 0..10 (eleven entries) to a speaker gain for setSystemVolume, for example
	 * level 3 gives 0x30. getSystemVolume does the reverse lookup, so a gain that is not in this
	 * table reads back as -1.
	 */
	static int[] anSystemVolumeTable = {0x00, 0x2C, 0x2E, 0x30, 0x32, 0x35, 0x38, 0x3C, 0x40, 0x44, 0x48};
	
	/**
	 * Same level-to-gain scheme as the system table, used by setMoIPVolume and getMoIPoVolume.
	 * Both tables drive the same speaker gain, so whichever setter ran last decides which getter
	 * finds a match.
	 */
	static int[] anMoIPVolumeTable = {0x00, 0x3D, 0x3F, 0x41, 0x43, 0x45, 0x47, 0x49, 0x4B, 0x4D, 0x4F};
	
	/**
	 * Gain strings passed unchanged to setWallPadVolume_V40 and indexed by a level 0..10. Entries
	 * 0 and 1 are equal, so levels 0 and 1 produce the same output.
	 */
	private static String[] sV40WallPadVolumeTable = {"0x0036", "0x0036", "0x0040", "0x004c", "0x005a", "0x006b", "0x0080", "0x0098", "0x00b5", "0x00d7", "0x100"};
	/**
	 * Alternate tables for each call kind. The Version.getModelType() == 31590 branches pick the
	 * _IHN1020B_I variants; PSTN has a single table.
	 */
	private static String[] sV40WallPadVolumeTable_RESIDENCE = {"0x006b", "0x006b", "0x0080", "0x0098", "0x00b5", "0x00d7", "0x0100", "0x0130", "0x016a", "0x01ae", "0x200"};
	private static String[] sV40WallPadVolumeTable_RESIDENCE_IHN1020B_I = {"0x0066", "0x0066", "0x00CC", "0x0132", "0x0198", "0x0200", "0x0233", "0x0266", "0x0299", "0x02CC", "0x0300"};
	private static String[] sV40WallPadVolumeTable_LOBBY_IHN1020B_I = {"0x0033", "0x0033", "0x0066", "0x0099", "0x00CC", "0x00FF", "0x0132", "0x0165", "0x0198", "0x01CB", "0x01FE"};
	private static String[] sV40WallPadVolumeTable_GUARD_IHN1020B_I = {"0x0033", "0x0033", "0x0066", "0x0099", "0x00CC", "0x00FF", "0x0132", "0x0165", "0x0198", "0x01CB", "0x01FE"};
	private static String[] sV40WallPadVolumeTable_PSTN = {"0x36", "0x36", "0x4c", "0x5a", "0x80", "0xb5", "0xd7", "0x130", "0x16a", "0x1ae", "0x200"};
	private static String[] sV40WallPadVolumeTable_GUARD = {"0x26", "0x26", "0x2d", "0x36", "0x40", "0x4c", "0x5a", "0x6b", "0x80", "0x98", "0xb5"};
	
	
	/**
	 * The in-progress call records for the two call slots. A make method creates them, change
	 * methods edit them, and an add or Final method stores the history entry and nulls both fields
	 * of its slot, so a null here means no record is pending.
	 */
	public static DataClasses.CallHistoryInfo Temp_1stCallHistoryInfo = null;
	public static DataClasses.CallLogUnit Temp_1stCallLogUnitInfo = null;	
	public static DataClasses.CallHistoryInfo Temp_2ndCallHistoryInfo = null;
	public static DataClasses.CallLogUnit Temp_2ndCallLogUnitInfo = null;
	
	
	/**
	 * The four wrappers each print at a fixed Android log priority only when their matching flag
	 * is true.
	 */
	private static void LOG(String strLOG)
	{
		if(bLOG)
			Log.v(TAG, strLOG);
	}
	
	private static void LOG_DEBUG(String strLOG)
	{
		if(bLOG_DEBUG)
			Log.d(TAG, strLOG);
	}
	
	private static void LOG_INFO(String strLOG)
	{
		if(bLOG_INFO)
			Log.i(TAG, strLOG);
	}
	
	private static void LOG_WARN(String strLOG)
	{
		if(bLOG_WARN)
			Log.w(TAG, strLOG);
	}


	/**
	 * The assignment cannot throw, so this always returns true. It must run before any method that
	 * opens a database, touches the window or reaches a door-lock API through mContext.
	 */
	public static boolean setGlobalContext(Context context){
		try
		{
			mContext = context;
			return true;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] setGlobalContext(context) " + e);
			e.printStackTrace();
		}
		
		return false;
	}
	
	public static String[] makeDeviceName(String aIP) {
		
		String[] strResult = new String[3];
		
		try
		{
			// The initial value is only a placeholder; all three branches below assign the type.
			String strType = Declare.DEVICENAME.strType_Resi;
			String[] strIP = aIP.split("\\.");
			
			// The + operators evaluate left to right, so the integer sum is computed before the
			// trailing "" turns it into text. The hundreds of the stored dong come from the
			// database through getDongString, and the tens and units come from the second octet.
			String strDong = (Integer.parseInt(getDongString())/100) * 100 + Integer.parseInt(strIP[1]) + "";
			String strHo = strIP[3];
			
			// A third octet of 128 marks a guard station and 0 marks a lobby, the same octet rules
			// that makeIPAddress writes and getCallType reads.
			if(strIP[2].equals("128")){
				strType = Declare.DEVICENAME.strType_Guard;
				strHo = strIP[3];
			}
			else if(strIP[2].equals("0")){
				strType = Declare.DEVICENAME.strType_Lobby;
				strHo = strIP[3];
			}
			else{
				strType = Declare.DEVICENAME.strType_Resi;
				strHo = strIP[2] + ZeroPadding_Head(2, strIP[3]+"");
			}
			
			strResult[0] = strType;
			strResult[1] = strDong;
			strResult[2] = strHo;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] getDeviceName(...) : " + e);
		}
		
		return strResult;
	}
	
	
	/**
	 * Left-pads with '0' up to nOutLength, so (2, "5") gives "05". An equal-length string is
	 * returned as is, and a longer one is logged and returned unchanged, never truncated. A null
	 * input throws inside the try, and the catch then returns that same null.
	 */
	public static String ZeroPadding_Head(int nOutLength, String strOriginalString)
	{
		String strResultString = strOriginalString;
		
		try
		{
			if(strOriginalString.length() < nOutLength)
			{
				int nPadNum = strOriginalString.length();
				
				while(nPadNum < nOutLength)
				{
					strResultString = "0" + strResultString;
					nPadNum++;
				}
				return strResultString;
			}
			else if(strOriginalString.length() == nOutLength)
			{
				return strResultString;
			}
			else
			{
			
				Log.d(TAG, "[ZeroPadding_Head] strOriginalString(" + strOriginalString.length() + ") is longer than nOutLength(" + nOutLength + ")");
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[ZeroPadding_Head] (Exception) ZeroPadding_Head(...) + e");
			e.printStackTrace();
		}
		
		return strOriginalString;
	}
	
	
	/**
	 * Joins each byte as two uppercase hex digits separated by single spaces with no trailing
	 * space, so {0x0A, (byte)0xFF} gives "0A FF". An empty array gives "", and a null array fails
	 * inside the loop and returns null.
	 */
	public static String printHexs(byte[] hdata){
		String strResult = "";
		
		try
		{
			for(int i = 0 ; i < hdata.length ; i++){

				if(i==0){
					strResult = strResult + HextoString(hdata[i]);
				}else
					strResult = strResult + " " + HextoString(hdata[i]);
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] HextoString(hdata) : " + e);
			e.printStackTrace();
			return null;
		}
		
		return strResult;
	}
	

	/**
	 * Prints at most nLength bytes, and each one is followed by a space, so the same bytes give
	 * "0A FF " with a trailing space. A zero or negative nLength gives "", and a null array
	 * returns null.
	 */
	public static String printHexs(byte[] hdata, int nLength){
		
		int nPrintLength = 0;
		
		try
		{
		
			String strResult = "";
			
			
			// The cap keeps the loop inside the array when the caller asks for more bytes than it
			// holds.
			if(hdata.length < nLength)
			{
				nPrintLength = hdata.length;
			}
			else
				nPrintLength = nLength;
			
			for(int i = 0 ; i < nPrintLength ; i++){
				strResult = strResult + HextoString(hdata[i]) + " ";
			}
			
			
			
		
			return strResult;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] printHexs(hdata, nLength) : " + e);
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Formats one byte as exactly two uppercase hex digits. Formatter treats a negative Byte as
	 * unsigned, so (byte)-1 gives "FF" rather than a sign.
	 */
	public static String HextoString(byte data)
	{
		String strResult = null;
		
		try
		{
			strResult = String.format("%02X", data);
			return strResult;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] HextoString(data) : " + e);
			e.printStackTrace();
		}
		
		return strResult;
	}
	
	
	/**
	 * Parses an even-length hex string two characters at a time, so "0AFF" gives {0x0A,
	 * (byte)0xFF}. Null, empty or odd-length input returns null before parsing, and a non-hex pair
	 * throws NumberFormatException, which the catch turns into null.
	 */
	public static byte[] StringToHex(String strTargetData)
	{
		try
		{
			if(strTargetData == null || strTargetData.length() == 0)
			{
				Log.d(TAG, "[StringToHex] strTargetData is null or it's length is 0!!");
				return null;
			}
			
			if(strTargetData.length() % 2 != 0)
			{
				Log.d(TAG, "[StringToHex] The length of strTargetData is not even!!");
				return null;
			}
			
			int nLength = strTargetData.length() / 2;
			byte[] hResult = new byte[nLength];
			
			for(int i = 0; i < nLength; i++)
			{
				// Integer.parseInt with radix 16 returns 0..255 for a two-digit pair, and the cast
				// keeps the low eight bits, so "FF" becomes -1 as a signed byte.
				hResult[i] = (byte) Integer.parseInt(strTargetData.substring(i * 2, i * 2 + 2), 16);
			}
			
			return hResult;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] StringToHex(TargetData) : " + e);
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	/**
	 * The inverse of StringToHex: concatenates two uppercase hex digits per byte with no
	 * separator. Null or empty input returns null.
	 */
	public static String HexToString(byte[] hTargetData)
	{
		try
		{
			if(hTargetData == null || hTargetData.length == 0)
			{
				Log.d(TAG, "[StringToHex] hTargetData is null or it's length is 0!!");
				return null;
			}
			
			StringBuffer sbResult = new StringBuffer(hTargetData.length * 2);
			
			for(int i = 0; i < hTargetData.length; i++)
			{
				// Masking with 0xff gives the unsigned value. Prefixing "0" and keeping the last
				// two characters pads single digits, so 10 gives "A", then "0A", then "0A", and
				// 255 gives "FF", then "0FF", then "FF".
				String strHex = "0" + Integer.toHexString(hTargetData[i] & 0xff).toUpperCase();
				sbResult.append(strHex.substring(strHex.length() - 2));
			}
			
			return sbResult.toString();
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] HexToString(hTargetData) : " + e);
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	/**
	 * Packs a decimal string into binary-coded decimal: "42" gives (4 << 4) + 2 = 0x42. The
	 * packing is only two digits per byte for inputs 0..99, because the compound += narrows to
	 * byte. A parse failure returns 0.
	 */
	public static byte getDecToHex(String strDecNum)
	{
		byte hResult = 0;
		int nRest=0;
		
		try
		{
			int nDecNum = Integer.parseInt(strDecNum);
			
			// The tens digit moves into the high nibble and the units digit is added into the low
			// nibble.
			hResult += (nDecNum/10) << 4;
			nRest = (nDecNum%10);
			hResult += nRest;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] getDecToHex(String strDecNum)");
			e.printStackTrace();
		}
		
		return hResult;
	}
	
	
	/**
	 * Encodes an int as a sign-magnitude byte: 5 gives 0x05 and -3 gives 0x80 | 3 = 0x83. Only
	 * magnitudes up to 127 survive the cast intact. getNumSign reads the high bit of such a byte
	 * back as the sign.
	 */
	public static byte getSignedHex(int nNum)
	{
		byte hResult = -1;
		
		try
		{
			if(nNum<0){
				// The magnitude is OR'd under the top bit instead of taking two's complement, so
				// -1 becomes 0x81, not 0xFF.
				hResult = (byte) (0x80| Math.abs(nNum));
			}else
				hResult = (byte)nNum;
			
			LOG("[getSignedHex] hResult [" + HextoString(hResult) + "]");
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] getSignedHex(int num)");
			e.printStackTrace();
		}
		
		return hResult;
	}


	/**
	 * nMin of 0 keeps the panel on permanently. Any other value releases the keep-on flag and lets
	 * the system timeout apply, for example 5 minutes gives 5 * 60000 = 300000 ms. It returns true
	 * even if putInt reports false; only an exception gives false.
	 */
	public static boolean setLCDECOMode(int nMin){
		try{
			LOG("[setLCDECOMode] nMin [" + nMin + "]");
			
			// The cast needs mContext to be MainActivity, since only an Activity exposes
			// getWindow.
			if(nMin==0)
				((MainActivity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			else{
				((MainActivity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

				// Writing Settings.System values requires the app to hold write-settings
				// permission; without it putInt throws, and the catch returns false.
				boolean bResult = Settings.System.putInt(mContext.getContentResolver(),

				       Settings.System.SCREEN_OFF_TIMEOUT, nMin * (60 * 1000));
				LOG("[setLCDECOMode] bResult [" + bResult + "]");

			}
			
			return true;
		}catch(Exception e){
			Log.e(TAG, "[Exception] setLCDECOMode(context, nMin) : " + e);		
			e.printStackTrace();
		}
		
		return false;
	}


	/**
	 * Turning on wakes the panel only when it currently reads as off, then holds it on with the
	 * window flag. Turning off only clears that flag and leaves the panel to the system screen
	 * timeout. Which "is it on" check runs depends on the build-date test in getCompareBSPVersion.
	 */
	public static boolean ctrlLCDOnOff(boolean bOn) {
		try {

			if(bOn) {
				// Builds at or after the threshold date are asked through the getprop command;
				// older builds are asked through PowerManager.isScreenOn.
				if(getCompareBSPVersion()) {

					if(!checkLCDOnByCMD()) {

						Log.d(TAG, "[ctrlLCDOnOff] V40Interface LcdWakeUp Call!! === 1 ===");
						MainActivity.mIOInterface.ctrlLcdWakeUp();
					}
				} else
				{
					if(!MainActivity.mPowerManager.isScreenOn())
					{
						Log.d(TAG, "[ctrlLCDOnOff] V40Interface LcdWakeUp Call!! === 2 ===");
						MainActivity.mIOInterface.ctrlLcdWakeUp();
					}
				}

				((MainActivity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else
				{
				((MainActivity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}

			return true;
		} catch(Exception e) {
			Log.e(TAG, "[Exception] ctrlLCDOnOff(boolean bOn)");
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Reads the persist.sys.lcdcon property through a getprop child process. In this property "0"
	 * means on and "1" means off. Any other value, or an exception, returns false, so ctrlLCDOnOff
	 * then issues a wake-up.
	 */
	public static boolean checkLCDOnByCMD()
	{
		boolean bIsLcdOn = false;

		try
		{
			// Runtime.exec starts a separate process. Its output stream is read to the end and the
			// process is destroyed, so no child is left running.
			Process p = Runtime.getRuntime().exec("getprop persist.sys.lcdcon");

			BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String strResult = null, strTemp = null;

			// Only the last output line is kept, since getprop prints the value as a single line.
			while ((strTemp = br.readLine()) != null)
			{
				strResult = strTemp;
			}
			br.close();
			p.destroy();

			// If getprop printed nothing, strResult is still null here. The call then throws, the
			// catch logs it, and the method returns false.
			if(strResult.equals("0"))
			{
				Log.e(TAG, "[checkLCDOnByCMD] LCD On");
				bIsLcdOn = true;
			}
			else if(strResult.equals("1"))
			{
				Log.e(TAG, "[checkLCDOnByCMD] LCD Off");
				bIsLcdOn = false;
			}
			else
				Log.e(TAG, "[checkLCDOnByCMD] Unknown value [" + strResult + "], return false!!!");
		}
		catch (Exception e)
		{
			Log.e(TAG, "[Exception] checkLCDOnByCMD()");
			e.printStackTrace();
		}

		return bIsLcdOn;
	}

	/**
	 * Treats the start of Build.DISPLAY as a yyyy.MM.dd date and returns true when it is on or
	 * after the fixed threshold in the code. SimpleDateFormat.parse reads a leading date and
	 * ignores any text after it. A display string that does not start with a date throws
	 * ParseException and gives false.
	 */
	public static boolean getCompareBSPVersion() {
		String strBSPVersion = "";

		try {
			strBSPVersion += new StringBuffer().append(Build.DISPLAY);

			LOG_INFO("[getCompareBSPVersion] result [" + strBSPVersion + "]");

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

			// Both sides go through the same formatter, so they compare as whole-day Date values
			// in the device's default time zone.
			int nComp = dateFormat.parse(strBSPVersion).compareTo(dateFormat.parse("2020.09.18"));

			if(nComp >= 0) {
				LOG("[getCompareBSPVersion] BSP VERSION OVER!");
				return true;
			}
		} catch(Exception e) {
			Log.e(TAG, "[Exception] getCompareBSPVersion()");
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Lists the names, not paths, of entries in strDstDir that pass the keyword and extension
	 * filters. For example, keyword "call" with ".jpg" keeps "call_01.jpg" and drops
	 * "call_01.png". A null or missing directory returns null, and the order is whatever File.list
	 * returns, which the API leaves unspecified.
	 */
	public static String[] fineDirectoryFiles(String strDstDir, final String strKeyword, final String strExtention)
	{
		String[] strResult = null;
		
		try
		{
			LOG("[fineDirectoryFiles] strDstDir [" + strDstDir + "], strKeyword [" + strKeyword + "], strExtention [" + strExtention + "]");
			
			if(strDstDir == null)
			{
				return null;
			}
			
			File mDirPath = new File(strDstDir);

			if(mDirPath.exists())
			{			
			    FilenameFilter filenameFilter = new FilenameFilter() {
			        @Override
			        public boolean accept(File dir, String name) 
			        {
			        	if(strKeyword != null && strExtention != null)
			        	{
			        		// The keyword is placed inside a regular expression, so regex
			        		// characters such as '.' or '(' in it are treated as pattern syntax.
			        		// The extension is an exact suffix check.
			        		return name.endsWith(strExtention) && name.matches(".*" + strKeyword + ".*");
			        	}
			        	else if(strKeyword != null && strExtention == null)
			        	{
			        		return name.matches(".*" + strKeyword + ".*");
			        	}
			        	else if(strKeyword == null && strExtention != null)
			        	{
			        		return name.endsWith(strExtention);
			        	}
			        	else
			        	{
			        		// Reached only when both filters are null, so this accepts every
			        		// entry.
			        		return (strKeyword == null && strExtention == null);
			        	}
			        }
			    };
			    
			    // File.list returns null when the path is not a readable directory. The .length
			    // access below then throws, and the catch returns null.
			    String[] mFiles = mDirPath.list(filenameFilter);
			    
			    LOG("[fineDirectoryFiles] mFiles.length = " + mFiles.length);
				int nCnt = mFiles.length;
				strResult = new String[nCnt];
				
				for(int i = 0; i < nCnt; i++)
				{
					strResult[i] = mFiles[i];
					LOG("[fineDirectoryFiles] strResult[" + i + "] = " + strResult[i]);
				}
			}
			else
			{
				LOG("[fineDirectoryFiles] Directory is not exist!! [" + strDstDir + "]");
			}

		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] fineDirectoryFiles() : " + e);
			e.printStackTrace();
		}
		
		return strResult;
	}

	
	/**
	 * Sets STREAM_MUSIC to an absolute index. Flags 0 means no volume UI or sound is shown. The
	 * before and after logs expose the stream's max index for checking the value passed in.
	 */
	public static void setMusicStreamVolume(int nVolume)
	{
		try
		{
			LOG_INFO("[setMusicStreamVolume] nVolume = " + nVolume);
			
			int nMaxVolume = MainActivity.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

			LOG_INFO("[setMusicStreamVolume] Before nCurrentVolume [" + MainActivity.mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + "], nMaxVolume [" + nMaxVolume + "]");

			MainActivity.mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nVolume, 0);
			
			LOG_INFO("[setMusicStreamVolume] After nCurrentVolume [" + MainActivity.mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + "], nMaxVolume [" + nMaxVolume + "]");
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] setMusicStreamVolume(nVolume) : " + e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Same absolute set as setMusicStreamVolume, applied to STREAM_SYSTEM.
	 */
	public static void setSystemStreamVolume(int nVolume)
	{
		try
		{
			LOG_INFO("[setSystemStreamVolume] nVolume = " + nVolume);
			
			int nMaxVolume = MainActivity.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);

			LOG_INFO("[setSystemStreamVolume] Before nCurrentVolume [" + MainActivity.mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) + "], nMaxVolume [" + nMaxVolume + "]");

			MainActivity.mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, nVolume, 0);

			LOG_INFO("[setSystemStreamVolume] After nCurrentVolume [" + MainActivity.mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) + "], nMaxVolume [" + nMaxVolume + "]");
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] setSystemStreamVolume(nVolume) : " + e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Despite its name, this pins STREAM_SYSTEM and STREAM_RING to their maximum and then steps
	 * STREAM_MUSIC up or down by one index. For example, music at 15 with bUp stays at 15 after
	 * the clamp, and music at 0 with !bUp stays at 0.
	 */
	public static void setSystemStreamVolume(boolean bUp)
	{
		try
		{
			// System and ring are forced to full on every step, so any earlier changes to them
			// through setSystemStreamVolume(int) are lost.
			int nSystemMaxVolume = MainActivity.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
			MainActivity.mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, nSystemMaxVolume, 0);
			LOG_INFO("[setSystemStreamVolume] nSystemMaxVolume [" + nSystemMaxVolume + "]");

			int nRingMaxVolume = MainActivity.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
			MainActivity.mAudioManager.setStreamVolume(AudioManager.STREAM_RING, nRingMaxVolume, 0);
			LOG_INFO("[setSystemStreamVolume] nRingMaxVolume [" + nRingMaxVolume + "]");

			int nMaxVolume = MainActivity.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			nVolumeLevel = MainActivity.mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

			LOG_INFO("[setSystemStreamVolume] nVolumeLevel [" + nVolumeLevel + "], nMaxVolume [" + nMaxVolume + "]");

			// The clamp uses MAX_VOLUME_LEVEL (15), not the stream's queried max, so on a stream
			// with a smaller max the platform decides the final level.
			if(bUp)
			{
				nVolumeLevel++;

				if(nVolumeLevel > MAX_VOLUME_LEVEL)
					nVolumeLevel = MAX_VOLUME_LEVEL;
			}
			else
			{
				nVolumeLevel--;

				if(nVolumeLevel < MIN_VOLUME_LEVEL)
					nVolumeLevel = MIN_VOLUME_LEVEL;
			}

			LOG_INFO("[setSystemStreamVolume] Before nVolumeLevel [" + nVolumeLevel + "], nMaxVolume [" + nMaxVolume + "]");

			MainActivity.mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nVolumeLevel, 0);

			// Re-reading stores the level the stream actually holds, so the next step starts from
			// the real value rather than the requested one.
			nVolumeLevel = MainActivity.mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

			LOG_INFO("[setSystemStreamVolume] After nVolumeLevel [" + nVolumeLevel + "], nMaxVolume [" + nMaxVolume + "]");
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] setSystemStreamVolume(bUp) : " + e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Steps the hardware speaker gain directly by one unit and clamps it to 0..0x4F. For example,
	 * a gain of 0x4F stepped up stays at 0x4F. The getSpeakerGain calls after each set discard
	 * their result.
	 */
	public static void setMonoOutVolume_Test(boolean bUp)
	{
		try
		{
			LOG_INFO("[setMonoOutVolume] bUp [" + bUp + "]");
			
			if(bUp)
			{
				int nLevel = MainActivity.mIOInterface.getSpeakerGain() + 1;
				
				if(nLevel > MAX_MONOOUT_VOLUME_LEVEL)
					nLevel = MAX_MONOOUT_VOLUME_LEVEL;
				
				MainActivity.mIOInterface.setSpeakerGain(nLevel);
				
				MainActivity.mIOInterface.getSpeakerGain();
				
			}
			else
			{
				int nLevel = MainActivity.mIOInterface.getSpeakerGain() - 1;
				
				if(nLevel < MIN_MONOOUT_VOLUME_LEVEL)
					nLevel = MIN_MONOOUT_VOLUME_LEVEL;
				
				MainActivity.mIOInterface.setSpeakerGain(nLevel);
				MainActivity.mIOInterface.getSpeakerGain();
				
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] setMonoOutVolume() : " + e);
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Writes anSystemVolumeTable[nLevel] as the speaker gain, for example level 10 gives 0x48, and
	 * returns true only when the driver returns 0. A level outside 0..10 throws
	 * ArrayIndexOutOfBoundsException, which the catch turns into false.
	 */
	public static boolean setSystemVolume(int nLevel)
	{
		try
		{
			LOG("[setSystemVolume] nLevel = " + nLevel);
			
			int nResult = MainActivity.mIOInterface.setSpeakerGain(anSystemVolumeTable[nLevel]);
			return (nResult == 0);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] setSystemVolume(nLevel) : " + e);
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Finds the first table index whose gain equals the current hardware gain. A gain written by
	 * setMoIPVolume or setMonoOutVolume_Test usually has no match, and the method then returns -1.
	 * A gain of 0 matches index 0 in either table.
	 */
	public static int getSystemVolume()
	{
		try
		{
			int nValue = MainActivity.mIOInterface.getSpeakerGain();
			
			for(int i=0; i<anSystemVolumeTable.length; i++)
			{
				if(anSystemVolumeTable[i] == nValue)
				{
					LOG("[getSystemVolume] nLevel = " + i);
					return i;
				}
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] getSystemVolume() : " + e);
			e.printStackTrace();
		}
		
		return -1;
	}
	
	

	/**
	 * Level 10 maps to gain 0x4F. The write is skipped, and true returned, when the reverse lookup
	 * says the gain already sits at that level, which avoids an unneeded driver call.
	 */
	public static boolean setMoIPVolume(int nLevel)
	{
		try
		{
			LOG("[setMoIPVolume] nLevel = " + nLevel);

			// This comparison runs before the table index, so an out-of-range nLevel still reaches
			// the array access below and is caught there, returning false.
			if(nLevel == getMoIPoVolume())
			{
				return true;
			}


			int nResult = MainActivity.mIOInterface.setSpeakerGain(anMoIPVolumeTable[nLevel]);

			return (nResult == 0);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] setMoIPVolume(nLevel) : " + e);
			e.printStackTrace();
		}

		return false;
	}
	
	public static int getMoIPoVolume()
	{
		try
		{
			int nValue = MainActivity.mIOInterface.getSpeakerGain();

			for(int i=0; i<anMoIPVolumeTable.length; i++)
			{
				if(anMoIPVolumeTable[i] == nValue)
				{
					LOG("[getMoIPoVolume] nLevel = " + i);
					return i;
				}
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] setSystemVolume(nLevel) : " + e);
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * The UI value is doubled before reaching the driver, so 5 becomes 10. It returns the driver's
	 * result, or -1 if the call throws.
	 */
	public static int ctrlCameraBrightness(int nVolume){

		try {
			return MainActivity.mIOInterface.ctrlCameraBrightness(nVolume * 2);
		}catch(Exception e){
			Log.e(TAG, "[Exception] ctrlCameraBrightness(int nVolume)");
			e.printStackTrace();
			return -1;
		}

	}
	

	/**
	 * Passes the gain string for the level, for example 10 gives "0x100". An index outside 0..10
	 * is caught and logged, and nothing is written. There is no return value to report failure.
	 */
	public static void setV40WallPadVolume(int nVolume)
	{
		try
		{
			Log.d(TAG, "[setV40WallPadVolume] nVolume: " + nVolume);
			MainActivity.mIOInterface.setWallPadVolume_V40(sV40WallPadVolumeTable[nVolume]);

		}catch(Exception e){
			Log.e(TAG, "[Exception] setV40WallPadVolume(int nVolume)");
			e.printStackTrace();
		}
	}

	/**
	 * Only model type 31590 uses the _IHN1020B_I lobby table; every other model falls back to the
	 * generic sV40WallPadVolumeTable, not a dedicated lobby table.
	 */
	public static void setV40WallPadVolume_LOBBY(int nVolume)
	{
		try
		{
			Log.d(TAG, "[setV40WallPadVolume] nVolume: " + nVolume);

			// Version.getModelType() is read on each call rather than from
			// ConfigValues.DEVICE_MODELTYPE, so this works even before setDeviceType has run.
			if(Version.getModelType() == 31590) {

				MainActivity.mIOInterface.setWallPadVolume_V40(sV40WallPadVolumeTable_LOBBY_IHN1020B_I[nVolume]);
			} else {

				MainActivity.mIOInterface.setWallPadVolume_V40(sV40WallPadVolumeTable[nVolume]);
			}

		}catch(Exception e){
			Log.e(TAG, "[Exception] setV40WallPadVolume(int nVolume)");
			e.printStackTrace();
		}
	}

	/**
	 * Model type 31590 uses its own residence table; other models use
	 * sV40WallPadVolumeTable_RESIDENCE, whose top entry "0x200" is twice the generic table's
	 * "0x100".
	 */
	public static void setV40WallPadVolume_RESIDENCE(int nVolume)
	{
		try
		{
			Log.d(TAG, "[setV40WallPadVolume_RESIDENCE] nVolume: " + nVolume);

			if(Version.getModelType() == 31590) {

				MainActivity.mIOInterface.setWallPadVolume_V40(sV40WallPadVolumeTable_RESIDENCE_IHN1020B_I[nVolume]);
			} else {

				MainActivity.mIOInterface.setWallPadVolume_V40(sV40WallPadVolumeTable_RESIDENCE[nVolume]);
			}

		}catch(Exception e){
			Log.e(TAG, "[Exception] setV40WallPadVolume_RESIDENCE(int nVolume)");
			e.printStackTrace();
		}
	}

	/**
	 * Uses one PSTN table for all models, without the model-type check used by the lobby,
	 * residence and guard setters.
	 */
	public static void setV40WallPadVolume_PSTN(int nVolume)
	{
		try
		{
			Log.d(TAG, "[setV40WallPadVolume_PSTN] nVolume: " + nVolume);
			MainActivity.mIOInterface.setWallPadVolume_V40(sV40WallPadVolumeTable_PSTN[nVolume]);

		}catch(Exception e){
			Log.e(TAG, "[Exception] setV40WallPadVolume_PSTN(int nVolume)");
			e.printStackTrace();
		}
	}

	/**
	 * Model type 31590 uses its own guard table; other models use sV40WallPadVolumeTable_GUARD.
	 */
	public static void setV40WallPadVolume_GUARD(int nVolume)
	{
		try
		{
			Log.d(TAG, "[setV40WallPadVolume_GUARD] nVolume: " + nVolume);

			if(Version.getModelType() == 31590) {

				MainActivity.mIOInterface.setWallPadVolume_V40(sV40WallPadVolumeTable_GUARD_IHN1020B_I[nVolume]);
			} else {

				MainActivity.mIOInterface.setWallPadVolume_V40(sV40WallPadVolumeTable_GUARD[nVolume]);
			}

		}catch(Exception e){
			Log.e(TAG, "[Exception] setV40WallPadVolume_GUARD(int nVolume)");
			e.printStackTrace();
		}
	}

	/**
	 * Returns the raw wall-pad gain as the driver reports it, with no table lookup, or -1 if the
	 * call throws.
	 */
	public static int getWallPadMoIPVolume(){
		try
		{
			return MainActivity.mIOInterface.getWallPadSpeakerGain();
		}catch(Exception e){
			Log.e(TAG, "[Exception] getWallPadMoIPVolume()");
			e.printStackTrace();

			return -1;
		}
	}
	
	
	/**
	 * One-shot save for slot 1 with no live call tracking. The record is built with UNKNOWN
	 * direction and action, so the log-unit merge inside add computes UNKNOWN. The non-UNKNOWN
	 * eCallResult then overwrites it, and the stored result is eCallResult. IN_MISS is stored
	 * unchecked; any other result is stored checked.
	 */
	public static boolean save1stCallHistory(String strRemoteIP, String strRemoteSIPID, CALLRESULT eCallResult)
	{
		try
		{
			LOG("[save1stCallHistory] strRemoteIP [" + strRemoteIP + "], strRemoteSIPID [" + strRemoteSIPID + "], eCallResult [" + eCallResult + "]");
			
			if(Global.make1stCallHistoryInfo(strRemoteIP, strRemoteSIPID, CALLDIRECTION.UNKNOWN, CALLACTION.UNKNOWN, eCallResult))
			{
				if(Global.add1stCallHistoryInfo(eCallResult))
				{
					return true;
				}
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] save1stCallHistory(String strRemoteIP, String strRemoteSIPID, CALLRESULT eCallResult)");
			e.printStackTrace();
		}
		
		return false;
	}
	
	
	/**
	 * Starts a slot-1 record and silently replaces any record still pending there without storing
	 * it. The log unit carries direction, action and SIP ID for later updates, and the history
	 * info carries the display name, result text, remote IP and SIP ID, with checked set to
	 * "FALSE".
	 */
	public static boolean make1stCallHistoryInfo(String strRemoteIP, String strRemoteSIPID, CALLDIRECTION eDirection, CALLACTION eAction, CALLRESULT eCallResult)
	{
		String strName = "";
		
		try
		{
			LOG("[make1stCallHistoryInfo] strRemoteIP [" + strRemoteIP + "], strRemoteSIPID [" + strRemoteSIPID + "], eDirection [" + eDirection + "], eAction [" + eAction + "], eCallResult [" + eCallResult + "]");
			
			Temp_1stCallLogUnitInfo = new DataClasses.CallLogUnit();
			Temp_1stCallLogUnitInfo.clear();
			Temp_1stCallLogUnitInfo.setValue(eDirection, eAction, strRemoteSIPID);
			
			// The display name comes from the first rule that matches: an IP containing "PSTN"
			// gives "<ip>:<sipid>", "FRONT" gives "Front:<sipid>", "HOMEVIEW" gives "HomeView",
			// and anything else is formatted by makeCallHistoryName from the SIP ID.
			if(strRemoteIP.contains("PSTN"))
				strName = strRemoteIP + ":" + strRemoteSIPID;
			else if(strRemoteIP.equals("FRONT"))
				strName = "Front:" + strRemoteSIPID;
			else if(strRemoteIP.equals("HOMEVIEW"))
				strName = "HomeView";
			else
				strName = makeCallHistoryName(strRemoteSIPID);
			
			Temp_1stCallHistoryInfo = new DataClasses.CallHistoryInfo();
			Temp_1stCallHistoryInfo.clear();
			// The result is stored as the enum's name text. Later code compares it against
			// CALLRESULT.IN_MISS.toString(), so renaming enum constants changes both stored
			// history and these comparisons.
			Temp_1stCallHistoryInfo.setValue(strName, eCallResult.toString(), strRemoteIP, strRemoteSIPID, "FALSE", "null", "null");
			Temp_1stCallHistoryInfo.printValue();
			
			return true;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] make1stCallHistoryInfo(String strRemoteIP, String strRemoteSIPID, CALLDIRECTION eDirection, CALLACTION eAction, CALLRESULT eCallResult)");
			e.printStackTrace();
		}
		
		return false;
	}
	
	
	/**
	 * Stores the slot-1 record and ends the slot. First, the log unit is merged, which recomputes
	 * the result from direction and action. Then a non-UNKNOWN eCallResult overrides that, with
	 * IN_MISS kept unchecked and all other results checked. Returns false without storing if
	 * nothing is pending.
	 */
	public static boolean add1stCallHistoryInfo(CALLRESULT eCallResult)
	{
		try
		{
			LOG("[add1stCallHistoryInfo] eCallResult [" + eCallResult + "]");

			if(Temp_1stCallHistoryInfo == null)
			{
				LOG_INFO("[add1stCallHistoryInfo] Temp_1stCallHistoryInfo is null!!");
				return false;
			}
			
			if(Temp_1stCallLogUnitInfo != null)
			{
				Temp_1stCallLogUnitInfo.printValue();
				change1stCallHistoryLogInfo(Temp_1stCallLogUnitInfo);
			}

			// With UNKNOWN passed in, the result computed from the log unit stands and the checked
			// flag keeps its existing value.
			if(eCallResult != CALLRESULT.UNKNOWN)
			{
				if(eCallResult == CALLRESULT.IN_MISS){
					
					Temp_1stCallHistoryInfo.setValue(Temp_1stCallHistoryInfo.getName(), eCallResult.toString(), Temp_1stCallHistoryInfo.getRemoteIP(), Temp_1stCallHistoryInfo.getSIPID(), "FALSE", "null", "null");
				} else {
					
					Temp_1stCallHistoryInfo.setValue(Temp_1stCallHistoryInfo.getName(), eCallResult.toString(), Temp_1stCallHistoryInfo.getRemoteIP(), Temp_1stCallHistoryInfo.getSIPID(), "TRUE", "null", "null");
				}
				
			}
			
			MainActivity.mCallHistoryManager.addCallHistory(Temp_1stCallHistoryInfo);
			
			// Clearing both fields ends the call record. After this, change and add calls on slot
			// 1 return false until the next make call.
			Temp_1stCallHistoryInfo = null;
			Temp_1stCallLogUnitInfo = null;
			
			return true;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] add1stCallHistoryInfo(CALLRESULT eCallResult)");
			e.printStackTrace();
		}
		
		return false;
	}
	
	
	/**
	 * The end-of-call store for slot 1. A missed incoming call keeps its visitor picture through
	 * saveTakenPicture2 and stays unchecked. Any other result is marked checked, and the taken
	 * picture is deleted on a background thread. It returns true even when no record was pending.
	 */
	public static boolean add1stCallHistoryInfoFinal()
	{
		try
		{
			LOG("[add1stCallHistoryInfoFinal] ===== START =====");
			
			if(Temp_1stCallHistoryInfo != null)
			{
				if(Temp_1stCallLogUnitInfo != null)
				{
					Temp_1stCallLogUnitInfo.printValue();
					change1stCallHistoryLogInfo(Temp_1stCallLogUnitInfo);
				}
				else
				{
					LOG_WARN("[add1stCallHistoryInfoFinal] Temp_1stCallLogUnitInfo is null!!");
				}
				
				// The check uses the result after the log-unit merge above, so a direction and
				// action of IN and MISS set earlier through the change calls decide this branch.
				if(Temp_1stCallHistoryInfo.getCallResult().equals(CALLRESULT.IN_MISS.toString()))
				{
					MissedCallVisitorPicture.saveTakenPicture2();
				}
				else
				{
					Temp_1stCallHistoryInfo.changeChecked("TRUE");
					
					MissedCallVisitorPicture.deleteTakenPicture thdDeleteTakenPicture = new MissedCallVisitorPicture.deleteTakenPicture(MissedCallVisitorPicture.strMissedCallPicURI);
					thdDeleteTakenPicture.start();
				}

				
				MainActivity.mCallHistoryManager.addCallHistory(Temp_1stCallHistoryInfo);
				
				Temp_1stCallHistoryInfo = null;
				Temp_1stCallLogUnitInfo = null;
			}
			else
			{
				LOG_WARN("[add1stCallHistoryInfoFinal] Temp_1stCallHistoryInfo is null!!");
			}
			
			return true;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] add1stCallHistoryInfoFinal()");
			e.printStackTrace();
		}
		
		return false;
	}
	
	
	/**
	 * Copies the log unit's SIP ID into the pending history record, and uses it as the name too
	 * when it contains "PSTN:". The result is recomputed from Temp_1stCallLogUnitInfo, not from
	 * the LogInfo argument. A null LogInfo with a pending record throws inside the try and returns
	 * false.
	 */
	public static boolean change1stCallHistoryLogInfo(DataClasses.CallLogUnit LogInfo)
	{
		try
		{
			LOG("[change1stCallHistoryLogInfo]");
			
			if(LogInfo != null)
				LogInfo.printValue();
			
			if(Temp_1stCallHistoryInfo == null)
			{
				LOG_INFO("[change1stCallHistoryLogInfo] Temp_1stCallHistoryInfo is null!!");
				return false;
			}
			
			Temp_1stCallHistoryInfo.printValue();
			
			// A PSTN SIP ID already reads as "PSTN:<number>", so it replaces the display name
			// built earlier by make1stCallHistoryInfo.
			if(LogInfo.getSIPID().contains("PSTN:"))
				Temp_1stCallHistoryInfo.changeCallName(LogInfo.getSIPID());
			
			Temp_1stCallHistoryInfo.changeCallSIPID(LogInfo.getSIPID());
			// A null Temp_1stCallLogUnitInfo makes makeCallResult fail internally and return
			// ERROR, which is then stored as the result text.
			Temp_1stCallHistoryInfo.changeCallResult(makeCallResult(Temp_1stCallLogUnitInfo).toString());
			
			return true;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] change1stCallHistoryLogInfo(CallLogUnit LogInfo)");
			e.printStackTrace();
		}
		
		return false;
	}
	
	
	/**
	 * The three change1stCallLog methods edit the live slot-1 log unit as the call progresses.
	 * Each returns false when no call record is pending, so updates that arrive after the record
	 * was stored are ignored.
	 */
	public static boolean change1stCallLogDirection(CALLDIRECTION eDirection)
	{
		try
		{
			if(Temp_1stCallLogUnitInfo == null)
			{
				LOG_WARN("[change1stCallLogDirection] Temp_1stCallLogUnitInfo is null!!");
				return false;
			}
			
			Temp_1stCallLogUnitInfo.changeValue(eDirection);
			
			return true;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] change1stCallLogDirection(CALLDIRECTION eDirection)");
			e.printStackTrace();
		}
		
		return false;
	}
	
	
	public static boolean change1stCallLogAction(CALLACTION eAction)
	{
		try
		{
			LOG("[change1stCallLogAction] eAction [" + eAction + "]");
			
			if(Temp_1stCallLogUnitInfo == null)
			{
				LOG_WARN("[change1stCallLogAction] Temp_1stCallLogUnitInfo is null!!");
				return false;
			}
			
			Temp_1stCallLogUnitInfo.changeValue(eAction);
			
			return true;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] change1stCallLogAction(CALLACTION eAction)");
			e.printStackTrace();
		}
		
		return false;
	}
	
	
	public static boolean change1stCallLogSIPID(String strSIPID)
	{
		try
		{
			LOG("[change1stCallLogSIPID] strSIPID [" + strSIPID + "]");
			
			if(Temp_1stCallLogUnitInfo == null)
			{
				LOG_WARN("[change1stCallLogSIPID] Temp_1stCallLogUnitInfo is null!!");
				return false;
			}
			
			Temp_1stCallLogUnitInfo.changeValue(strSIPID);
			
			return true;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] change1stCallLogSIPID(String strSIPID)");
			e.printStackTrace();
		}
		
		return false;
	}
	
	
	/**
	 * Slot-2 counterpart of save1stCallHistory, with the same merge-then-override order, so the
	 * stored result is the eCallResult passed in.
	 */
	public static boolean save2ndCallHistory(String strRemoteIP, String strRemoteSIPID, CALLRESULT eCallResult)
	{
		try
		{
			LOG("[save2ndCallHistory] strRemoteIP [" + strRemoteIP + "], strRemoteSIPID [" + strRemoteSIPID + "], eCallResult [" + eCallResult + "]");
			
			if(Global.make2ndCallHistoryInfo(strRemoteIP, strRemoteSIPID, CALLDIRECTION.UNKNOWN, CALLACTION.UNKNOWN, eCallResult))
			{
				if(Global.add2ndCallHistoryInfo(eCallResult))
				{
					return true;
				}
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] save2ndCallHistory(String strRemoteIP, String strRemoteSIPID, CALLRESULT eCallResult)");
			e.printStackTrace();
		}
		
		return false;
	}
	
	
	/**
	 * Slot-2 counterpart of make1stCallHistoryInfo. Unlike slot 1, it matches only an exact "PSTN"
	 * IP and has no HOMEVIEW case, so such an IP is named through makeCallHistoryName. It also
	 * skips the clear and printValue calls.
	 */
	public static boolean make2ndCallHistoryInfo(String strRemoteIP, String strRemoteSIPID, CALLDIRECTION eDirection, CALLACTION eAction, CALLRESULT eCallResult)
	{
		String strName = "";
		
		try
		{
			Log.w(TAG, "[make2ndCallHistoryInfo]");
			LOG("[make2ndCallHistoryInfo] strRemoteIP [" + strRemoteIP + "], strRemoteSIPID [" + strRemoteSIPID + "], eDirection [" + eDirection + "], eAction [" + eAction + "], eCallResult [" + eCallResult + "]");
			
			Temp_2ndCallLogUnitInfo = new DataClasses.CallLogUnit();
			Temp_2ndCallLogUnitInfo.setValue(eDirection, eAction, strRemoteSIPID);
			
			if(strRemoteIP.equals("PSTN"))
				strName = strRemoteIP + ":" + strRemoteSIPID;
			else if(strRemoteIP.equals("FRONT"))
				strName = "Front:" + strRemoteSIPID;
			else
				strName = makeCallHistoryName(strRemoteSIPID);
			
			Temp_2ndCallHistoryInfo = new DataClasses.CallHistoryInfo();
			Temp_2ndCallHistoryInfo.setValue(strName, eCallResult.toString(), strRemoteIP, strRemoteSIPID, "FALSE", "null", "null");
			
			return true;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] make2ndCallHistoryInfo(String strRemoteIP, String strRemoteSIPID, CALLDIRECTION eDirection, CALLACTION eAction, CALLRESULT eCallResult)");
			e.printStackTrace();
		}
		
		return false;
	}
	
	
	/**
	 * Slot-2 counterpart of add1stCallHistoryInfo: merge the log unit, apply any non-UNKNOWN
	 * override with IN_MISS unchecked, store, then clear both slot-2 fields.
	 */
	public static boolean add2ndCallHistoryInfo(CALLRESULT eCallResult)
	{
		try
		{
			LOG("[add2ndCallHistoryInfo] eCallResult [" + eCallResult + "]");

			if(Temp_2ndCallHistoryInfo == null)
			{
				LOG_INFO("[add2ndCallHistoryInfo] Temp_2ndCallHistoryInfo is null!!");
				return false;
			}
			
			if(Temp_2ndCallLogUnitInfo != null)
			{
				Temp_2ndCallLogUnitInfo.printValue();
				change2ndCallHistoryLogInfo(Temp_2ndCallLogUnitInfo);
			}

			if(eCallResult != CALLRESULT.UNKNOWN)
			{
				if(eCallResult == CALLRESULT.IN_MISS){
					
					Temp_2ndCallHistoryInfo.setValue(Temp_2ndCallHistoryInfo.getName(), eCallResult.toString(), Temp_2ndCallHistoryInfo.getRemoteIP(), Temp_2ndCallHistoryInfo.getSIPID(), "FALSE", "null", "null");
				} else {
					
					Temp_2ndCallHistoryInfo.setValue(Temp_2ndCallHistoryInfo.getName(), eCallResult.toString(), Temp_2ndCallHistoryInfo.getRemoteIP(), Temp_2ndCallHistoryInfo.getSIPID(), "TRUE", "null", "null");
				}
				
			}
			
			MainActivity.mCallHistoryManager.addCallHistory(Temp_2ndCallHistoryInfo);
			
			Temp_2ndCallHistoryInfo = null;
			Temp_2ndCallLogUnitInfo = null;
			
			return true;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] add2ndCallHistoryInfo(CALLRESULT eCallResult)");
			e.printStackTrace();
		}
		
		return false;
	}
	
	
	/**
	 * End-of-call store for slot 2, with no picture handling. The record is marked checked unless
	 * slot 1 still holds a pending IN_MISS record, so calling this before
	 * add1stCallHistoryInfoFinal lets a missed primary call leave this one unchecked too. Called
	 * afterwards, it sees slot 1 as null and marks the record checked.
	 */
	public static boolean add2ndCallHistoryInfoFinal()
	{
		try
		{
			LOG("[add2ndCallHistoryInfoFinal]");
			
			if(Temp_2ndCallHistoryInfo != null)
			{
				if(Temp_2ndCallLogUnitInfo != null)
				{
					Temp_2ndCallLogUnitInfo.printValue();
					change2ndCallHistoryLogInfo(Temp_2ndCallLogUnitInfo);
				}
				else
				{
					LOG_WARN("[add2ndCallHistoryInfoFinal] Temp_2ndCallLogUnitInfo is null!!");
				}
				
				
				// Reads slot 1's stored result text, so it depends on slot 1 not having been
				// cleared or replaced yet.
				if(Temp_1stCallHistoryInfo == null || !Temp_1stCallHistoryInfo.getCallResult().equals(CALLRESULT.IN_MISS.toString()))
					Temp_2ndCallHistoryInfo.changeChecked("TRUE");
				
				MainActivity.mCallHistoryManager.addCallHistory(Temp_2ndCallHistoryInfo);
				
				Temp_2ndCallHistoryInfo = null;
				Temp_2ndCallLogUnitInfo = null;
			}
			
			return true;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] add2ndCallHistoryInfoFinal() : " + e);
			e.printStackTrace();
		}
		
		return false;
	}
	
	
	/**
	 * Slot-2 counterpart of change1stCallHistoryLogInfo: copies the SIP ID (and the PSTN name) and
	 * recomputes the result from Temp_2ndCallLogUnitInfo.
	 */
	public static boolean change2ndCallHistoryLogInfo(DataClasses.CallLogUnit LogInfo)
	{
		try
		{
			LOG("[change2ndCallHistoryLogInfo]");
			
			if(LogInfo != null)
				LogInfo.printValue();
			
			if(Temp_2ndCallHistoryInfo == null)
			{
				LOG_INFO("[change2ndCallHistoryLogInfo] Temp_2ndCallHistoryInfo is null!!");
				return false;
			}
			
			if(LogInfo.getSIPID().contains("PSTN:"))
				Temp_2ndCallHistoryInfo.changeCallName(LogInfo.getSIPID());
			
			Temp_2ndCallHistoryInfo.changeCallSIPID(LogInfo.getSIPID());
			Temp_2ndCallHistoryInfo.changeCallResult(makeCallResult(Temp_2ndCallLogUnitInfo).toString());
			
			return true;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] change2ndCallHistoryLogInfo(CallLogUnit LogInfo)");
			e.printStackTrace();
		}
		
		return false;
	}
	
	
	/**
	 * The change2ndCallLog methods mirror the slot-1 ones and return false when no slot-2 record
	 * is pending.
	 */
	public static boolean change2ndCallLogDirection(CALLDIRECTION eDirection)
	{
		try
		{
			if(Temp_2ndCallLogUnitInfo == null)
			{
				LOG_WARN("[change2ndCallLogDirection] Temp_2ndCallLogUnitInfo is null!!");
				return false;
			}
			
			Temp_2ndCallLogUnitInfo.changeValue(eDirection);
			
			return true;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] change2ndCallLogDirection(CALLDIRECTION eDirection)");
			e.printStackTrace();
		}
		
		return false;
	}
	
	
	public static boolean change2ndCallLogAction(CALLACTION eAction)
	{
		try
		{
			if(Temp_2ndCallLogUnitInfo == null)
			{
				LOG_WARN("[change2ndCallLogAction] Temp_2ndCallLogUnitInfo is null!!");
				return false;
			}
			
			Temp_2ndCallLogUnitInfo.changeValue(eAction);
			
			return true;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] change2ndCallLogAction(CALLACTION eAction)");
			e.printStackTrace();
		}
		
		return false;
	}
	
	
	public static boolean change2ndCallLogSIPID(String strSIPID)
	{
		try
		{
			LOG_INFO("[change2ndCallLogSIPID] strSIPID [" + strSIPID + "]");
			
			if(Temp_2ndCallLogUnitInfo == null)
			{
				LOG_WARN("[change2ndCallLogSIPID] Temp_2ndCallLogUnitInfo is null!!");
				return false;
			}
			
			Temp_2ndCallLogUnitInfo.changeValue(strSIPID);
			Temp_2ndCallLogUnitInfo.printValue();
			
			return true;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] change2ndCallLogSIPID(String strSIPID)");
			e.printStackTrace();
		}
		
		return false;
	}
	
	
	/**
	 * Moves the slot-2 record into slot 1 by reference. Slot 2 is not cleared, so both slots point
	 * at the same objects until one slot's add or Final nulls its own fields.
	 */
	public static boolean replace1stBy2ndCallHistory()
	{
		try
		{
			LOG_INFO("[replace1stBy2ndCallHistory]");
			
			if(Temp_2ndCallHistoryInfo == null)
			{
				LOG_WARN("[replace1stBy2ndCallHistory] Temp_2ndCallHistoryInfo is null!!");
				return false;
			}
			
			// The history reference is copied before the log-unit null check. If the log unit is
			// missing, slot 1 ends up holding slot 2's history with its own old log unit, and the
			// method returns false.
			Temp_1stCallHistoryInfo = Temp_2ndCallHistoryInfo;
			
			if(Temp_2ndCallLogUnitInfo == null)
			{
				LOG_WARN("[replace1stBy2ndCallHistory] Temp_2ndCallLogUnitInfo is null!!");
				return false;
			}
			
			Temp_1stCallLogUnitInfo = Temp_2ndCallLogUnitInfo;
			
			return true;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] replace1stBy2ndCallHistory()");
			e.printStackTrace();
		}
		
		return false;
	}
	
	
	/**
	 * Maps direction plus action to a stored result. For example, IN with TALK gives IN_TALK, and
	 * OUT with TALK_DOOR or DOOR gives OUT_DOOR. HOMEVIEW has a result only for OUT. Any other
	 * direction stays UNKNOWN. A null log unit throws and returns ERROR.
	 */
	private static CALLRESULT makeCallResult(DataClasses.CallLogUnit LogInfo)
	{
		CALLRESULT eCallResult = CALLRESULT.UNKNOWN;
		
		try
		{
			LOG("[makeCallResult] LogInfo.getDirection [" + LogInfo.getDirection() + "], LogInfo.getAction [" + LogInfo.getAction() + "]");
			LOG("[makeCallResult] LogInfo.getSIPID [" + LogInfo.getSIPID() + "]");
			
			// On incoming calls, BUSY and CANCEL give UNKNOWN, so an add call with a non-UNKNOWN
			// eCallResult is needed to give such a call a result.
			if(LogInfo.getDirection() == CALLDIRECTION.IN)
			{
				if(LogInfo.getAction() == CALLACTION.TALK)
					eCallResult = CALLRESULT.IN_TALK;
				else if(LogInfo.getAction() == CALLACTION.TALK_DOOR)
					eCallResult = CALLRESULT.IN_TALK_DOOR;
				else if(LogInfo.getAction() == CALLACTION.DOOR)
					eCallResult = CALLRESULT.IN_DOOR;
				else if(LogInfo.getAction() == CALLACTION.MISS)
					eCallResult = CALLRESULT.IN_MISS;
				else if(LogInfo.getAction() == CALLACTION.BUSY)
					eCallResult = CALLRESULT.UNKNOWN;
				else if(LogInfo.getAction() == CALLACTION.REJECT)
					eCallResult = CALLRESULT.IN_REJECT;
				else if(LogInfo.getAction() == CALLACTION.CANCEL)
					eCallResult = CALLRESULT.UNKNOWN;
				else if(LogInfo.getAction() == CALLACTION.UNKNOWN)
					eCallResult = CALLRESULT.UNKNOWN;
				else
					eCallResult = CALLRESULT.UNKNOWN;
			}
			else if(LogInfo.getDirection() == CALLDIRECTION.OUT)
			{
				// Outgoing calls have a distinct result for every action except UNKNOWN; both door
				// actions fold into OUT_DOOR.
				if(LogInfo.getAction() == CALLACTION.TALK)
					eCallResult = CALLRESULT.OUT_TALK;
				else if(LogInfo.getAction() == CALLACTION.TALK_DOOR)
					eCallResult = CALLRESULT.OUT_DOOR;
				else if(LogInfo.getAction() == CALLACTION.DOOR)
					eCallResult = CALLRESULT.OUT_DOOR;
				else if(LogInfo.getAction() == CALLACTION.HOMEVIEW)
					eCallResult = CALLRESULT.OUT_HONEVIEW;
				else if(LogInfo.getAction() == CALLACTION.MISS)
					eCallResult = CALLRESULT.OUT_MISS;
				else if(LogInfo.getAction() == CALLACTION.BUSY)
					eCallResult = CALLRESULT.OUT_BUSY;
				else if(LogInfo.getAction() == CALLACTION.REJECT)
					eCallResult = CALLRESULT.OUT_REJECT;
				else if(LogInfo.getAction() == CALLACTION.CANCEL)
					eCallResult = CALLRESULT.OUT_CANCEL;
				else if(LogInfo.getAction() == CALLACTION.UNKNOWN)
					eCallResult = CALLRESULT.UNKNOWN;
				else
					eCallResult = CALLRESULT.UNKNOWN;
			}
			else
			{
				LOG_INFO("[makeCallResult] Invalid CALLDIRECTION!!");
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] makeCallResult(CallLogUnit LogInfo) : " + e);
			e.printStackTrace();
			
			return CALLRESULT.ERROR;
		}
		
		return eCallResult;
	}
	
	
	/**
	 * Builds "<type>/<n>-<m>" from an underscore-separated SIP ID, where the part at index 1 picks
	 * the type label and the parts at indexes 2 and 3 are parsed as integers, so leading zeros
	 * drop. For example, "x_<residence type>_0103_0502" gives "<residence type>/103-502". Rent
	 * residence appends "#1", and unknown types are labelled as residence. Fewer than four parts
	 * or non-numeric numbers return "ERROR".
	 */
	public static String makeCallHistoryName(String strSIPID)
	{
		String strResult = "ERROR"; 
		
		try
		{
			Log.d(TAG, "[makeCallHistoryName] strSIPID: " + strSIPID);
			
			// The part at index 0 is ignored. The null check in the caller does not cover
			// strSIPID, so a null ID also ends in "ERROR".
			String[] astrSIPID = strSIPID.split("_");
			
			if(astrSIPID[1].equals(Declare.DEVICENAME.strType_Lobby))
				strResult = Declare.DEVICENAME.strType_Lobby + "/" + Integer.parseInt(astrSIPID[2]) + "-" + Integer.parseInt(astrSIPID[3]);
			else if(astrSIPID[1].equals(Declare.DEVICENAME.strType_Guard))
				strResult = Declare.DEVICENAME.strType_Guard + "/" + Integer.parseInt(astrSIPID[2]) + "-" + Integer.parseInt(astrSIPID[3]);
			else if(astrSIPID[1].equals(Declare.DEVICENAME.strType_Resi))
				strResult = Declare.DEVICENAME.strType_Resi + "/" + Integer.parseInt(astrSIPID[2]) + "-" + Integer.parseInt(astrSIPID[3]);
			else if(astrSIPID[1].equals(Declare.DEVICENAME.strType_RentResi))
				strResult = Declare.DEVICENAME.strType_RentResi + "/" + Integer.parseInt(astrSIPID[2]) + "-" + Integer.parseInt(astrSIPID[3]) + "#1";
			else
				strResult = Declare.DEVICENAME.strType_Resi + "/" + Integer.parseInt(astrSIPID[2]) + "-" + Integer.parseInt(astrSIPID[3]);
			
			Log.d(TAG, "[makeCallHistoryName] strResult: " + strResult); 
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] makeCallHistoryName(String strSIPID)");
			e.printStackTrace();
		}
		
		return strResult;
	}
	
	
	/**
	 * Opens the device-settings database, reads the "site_code" row and closes it again. The value
	 * is at index 1 of the returned array. A missing or one-element result gives "", and an
	 * exception gives null.
	 */
	public static String getSitecodeString()
	{
		String strResult = "";
		
		try
		{
			WallpadDeviceSet mWallpadDeviceSet = new WallpadDeviceSet(mContext);

			String[] astrSiteCode = mWallpadDeviceSet.GetSettingData("site_code");
			mWallpadDeviceSet.closeDB();
			
			// Index 0 of a settings row is not used; every setting read in this class takes its
			// value from index 1.
			if(astrSiteCode != null && astrSiteCode.length > 1)
			{
				strResult = astrSiteCode[1];
			}
			
			LOG("[getSitecodeString] strResult [" + strResult + "]");
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] getSitecodeString()");
			return null;
		}
		
		return strResult;
	}

	
	/**
	 * Opens the address database for each call, reads Dong and closes it, so repeated callers such
	 * as makeDeviceName and makeGuardIP reopen it each time. Returns null on any exception.
	 */
	public static String getDongString()
	{

		String strResult = "";
		
		try
		{
			wallpaddbmgr mDB_AddressSet = new wallpaddbmgr(mContext);
			wallpaddbmgr.AddressSet AddressMgr = mDB_AddressSet.getAddressMGR();
			mDB_AddressSet.closeDB();
			strResult = AddressMgr.Dong;
			
			LOG("[getDongString] strResult [" + strResult + "]");
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] getDongString()");
			return null;
		}
		
		return strResult;
	}


	/**
	 * Same per-call open, read and close as getDongString, returning the Ho field or null on
	 * exception.
	 */
	public static String getHoString()
	{
		
		String strResult = "";
		
		try
		{
			wallpaddbmgr mDB_AddressSet = new wallpaddbmgr(mContext);
			wallpaddbmgr.AddressSet AddressMgr = mDB_AddressSet.getAddressMGR();
			mDB_AddressSet.closeDB();
			strResult = AddressMgr.Ho;
			
			LOG("[getHoString] strResult [" + strResult + "]");
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] getHoString()");
			return null;
		}
		
		return strResult;
	}
	
	
	/**
	 * Builds a dotted address from dong and ho. For example, RESIDENCE with dong "103" and ho
	 * "1205" gives 10.3.12.5. RENTRESIDENCE adds 200 to the last octet, giving 10.3.12.205. LOBBY
	 * puts 0 and GUARD puts 128 in the third octet. Any other type keeps 1.1. Each octet must lie
	 * in 0..255, or null is returned, and the result goes through Declare.SERVER_IP.net.
	 */
	public static String makeIPAddress(Declare.DeviceType eDeviceType, String strDong, String strHo)
	{
		String a = "10";
		String b = "";
		String c = "1";
		String d = "1";
		
		String strResult = "";
		
		try
		{
			LOG("[makeIPAddress] eDeviceType [" + eDeviceType + "], strDong [" + strDong + "], strHo [" + strHo + "]");
			
			// Only the last two digits of dong form the second octet, so dong 1203 gives 3.
			b = Integer.toString(Integer.parseInt(strDong)%100);
			
			// With IP expansion on, the dong hundreds become the first octet, so 1203 gives
			// 12.3.x.x. A dong whose last two digits are 00 keeps the default first octet of 10.
			if(ConfigValues.bIPExpansion && b.equals("0") == false)
			{
				a = Integer.toString(Integer.parseInt(strDong)/100);
			}
			
			if(eDeviceType == Declare.DeviceType.RESIDENCE)
			{
				c = Integer.toString(Integer.parseInt(strHo)/100);
				d = Integer.toString(Integer.parseInt(strHo)%100);
			}
			else if(eDeviceType == Declare.DeviceType.RENTRESIDENCE)
			{
				c = Integer.toString(Integer.parseInt(strHo)/100);
				// Adding 200 moves rent-residence units to the 200..299 range of the last octet; a
				// ho whose last two digits exceed 55 pushes it past 255 and fails validation.
				d = Integer.toString(Integer.parseInt(strHo)%100 + 200);
			}
			else if(eDeviceType == Declare.DeviceType.LOBBY)
			{
				c = "0";
				d = Integer.toString(Integer.parseInt(strHo)%100);
			}
			else if(eDeviceType == Declare.DeviceType.GUARD)
			{
				c = "128";
				d = Integer.toString(Integer.parseInt(strHo)%100);
			}
			
			if(checkIPValidity(a) == false)
				return null;
			
			if(checkIPValidity(b) == false)
				return null;
			
			if(checkIPValidity(c) == false)
				return null;
			
			if(checkIPValidity(d) == false)
				return null;
			
			// Only this overload routes its result through Declare.SERVER_IP.net; the other two
			// return the plain dotted string.
			strResult = Declare.SERVER_IP.net(a + "." + b + "." + c + "." + d);
			LOG("[makeIPAddress] strResult [" + strResult + "]");
		}
		catch(Exception e)
		{
			Log.d(TAG, "[Exception] makeIPAddress(eDeviceType, strDong, strHo) : " + e);
			e.printStackTrace();
			return null;
		}
		
		return strResult;
	}


	/**
	 * Joins four octet strings after checking that each parses to 0..255. A bad octet, including
	 * null or non-numeric text, returns null.
	 */
	public static String makeIPAddress(String a, String b, String c, String d)
	{
		String strResult = "";
		
		try
		{
			LOG("[makeIPAddress] a [" + a + "], b [" + b + "], c [" + c + "], d [" + d + "]");
			
			if(checkIPValidity(a) == false)
				return null;
			
			if(checkIPValidity(b) == false)
				return null;
			
			if(checkIPValidity(c) == false)
				return null;
			
			if(checkIPValidity(d) == false)
				return null;
			
			strResult = a + "." + b + "." + c + "." + d;
			LOG("[makeIPAddress] strResult [" + strResult + "]");
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] makeIPAddress(a, b, c, d)");
			e.printStackTrace();
			return null;
		}
		
		return strResult;
	}
	
	
	/**
	 * Checks every element but joins only the first four, so extra elements are validated and then
	 * dropped. Fewer than four elements throw ArrayIndexOutOfBoundsException and return null.
	 */
	public static String makeIPAddress(String[] aip)
	{
		String strResult = "";
		
		try
		{
			LOG("[makeIPAddress] aip.length [" + aip.length + "]");
			
			for(int i=0; i<aip.length; i++)
			{
				LOG("[makeIPAddress] classes [" + i + "] = " + aip[i]);
				if(checkIPValidity(aip[i]) == false)
					return null;
			}
			
			// Reached only after all elements passed checkIPValidity.
			strResult = aip[0] + "." + aip[1] + "." + aip[2] + "." + aip[3];
			LOG("[makeIPAddress] strResult [" + strResult + "]");
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] makeIPAddress(String[] aip)");
			e.printStackTrace();
			return null;
		}
		
		return strResult;
	}
	
	
	/**
	 * Accepts any string Integer.parseInt reads as 0..255, so "007" and "+5" pass as well as "7".
	 * Null, empty or non-numeric text fails the parse and returns false.
	 */
	private static boolean checkIPValidity(String ip)
	{
		int num = 0;
		
		try
		{
			LOG("[checkIPValidity] ip [" + ip + "]");
			
			num = Integer.parseInt(ip);
			
			if(0 <= num && num <= 255)
				return true;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] checkIPValidity(String ip)");
			e.printStackTrace();
		}
		
		return false;
	}
	
	
	/**
	 * When the bell setting is on, starts a repeating melody whose id is fixed per call type.
	 * FRONT, LOBBY, GUARD, RESIDENCE and PSTN each have their own id, and the return value is
	 * PlayRepeat's result. Any other call type stops a running melody and returns false. With the
	 * bell off, nothing is played or stopped.
	 */
	public static boolean playMelodyRepeat(CallManager.CALLTYPE eCallType)
	{
		
		try
		{
			LOG("[playMelodyRepeat] eCallType [" + eCallType + "]");

			if(ConfigValues.bPlayBellUse)
			{
				if(eCallType == CallManager.CALLTYPE.FRONT)
				{
					return MainActivity.mSound.PlayRepeat(300, 0);
				}
				else if(eCallType == CallManager.CALLTYPE.LOBBY)
				{
					return MainActivity.mSound.PlayRepeat(302, 0);
				}
				else if(eCallType == CallManager.CALLTYPE.GUARD)
				{
					return MainActivity.mSound.PlayRepeat(301, 0);
				}
				else if(eCallType == CallManager.CALLTYPE.RESIDENCE)
				{
					return MainActivity.mSound.PlayRepeat(303, 0);
				}
				else if(eCallType == CallManager.CALLTYPE.PSTN)
				{
					return MainActivity.mSound.PlayRepeat(304, 0);
				}
				else
				{
					// Its result is ignored, so this path always ends in false.
					stopMelodyRepeat();
				}
			}
			else
			{
				Log.d(TAG, "[playMelodyRepeat] Do not Play Melody!! bPlayBellUse [" + ConfigValues.bPlayBellUse + "]");
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] playMelodyRepeat(CALLTYPE eCallType)");
			e.printStackTrace();
		}
		
		return false;
	}
	
	
	/**
	 * Returns true when nothing is repeating or mSound is null, and otherwise returns StopRepeat's
	 * result. Callers can therefore call it freely to ensure silence.
	 */
	public static boolean stopMelodyRepeat()
	{
		try
		{
			LOG("[stopMelodyRepeat]");
	
			if(MainActivity.mSound != null && MainActivity.mSound.isPlayRepeating())
			{
				return MainActivity.mSound.StopRepeat();
			}
			
			return true;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] stopMelodyRepeat()");
			e.printStackTrace();
		}
		
		return false;
	}
	
	
	/**
	 * The per-call-type values share one status-data array indexed by slot: 0 front, 1 lobby, 2
	 * guard, 3 residence, 4 PSTN and 5 front-camera brightness. Each getter opens and closes the
	 * database, replaces a negative value or an exception with 5, and returns the stored value as
	 * is.
	 */
	public static int getFrontVolume()
	{
		int nResult = 5;
		
		try
		{
			WallpadStatusData mStatusData = new WallpadStatusData(mContext);
			nResult = mStatusData.GetCallSound_DoorCamValue(0);
			mStatusData.closeDB();
			
			if(nResult < 0)
			{
				LOG_WARN("[getFrontVolume] Less than 0!! nResult [" + nResult + "]");
				nResult = 5;				
			}			
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] getFrontVolume()");
			e.printStackTrace();
			nResult = 5;
		}
		
		return nResult;
	}
	
	
	/**
	 * Each setter opens the status database, writes its slot and closes it. It returns the
	 * database's success flag, or false on exception, without checking the value's range.
	 */
	public static boolean setFrontVolume(int nValue)
	{				
		try
		{
			WallpadStatusData mStatusData = new WallpadStatusData(mContext);
			boolean bret = mStatusData.SetCallSound_DoorCamValue(0, nValue);
			mStatusData.closeDB();
			return bret;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] setFrontVolume(int nValue)");
			e.printStackTrace();
		}
		
		return false;
	}
	
	
	/**
	 * Slot 1 of the same array, with the same default of 5 on a negative value or an exception.
	 */
	public static int getLobbyVolume()
	{
		int nResult = 5;
		
		try
		{
			WallpadStatusData mStatusData = new WallpadStatusData(mContext);
			nResult = mStatusData.GetCallSound_DoorCamValue(1);
			mStatusData.closeDB();
			
			if(nResult < 0)
			{
				LOG_WARN("[getLobbyVolume] Less than 0!! nResult [" + nResult + "]");
				nResult = 5;				
			}				
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] getLobbyVolume()");
			e.printStackTrace();
			nResult = 5;
		}
		
		return nResult;
	}


	public static boolean setLobbyVolume(int nValue)
	{		
		try
		{
			WallpadStatusData mStatusData = new WallpadStatusData(mContext);
			boolean bret = mStatusData.SetCallSound_DoorCamValue(1, nValue);			
			mStatusData.closeDB();
			return bret;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] setLobbyVolume(int nValue)");
			e.printStackTrace();
		}
		
		return false;
	}
	
	
	/**
	 * Slot 2 of the same array, with the same default of 5.
	 */
	public static int getGuardVolume()
	{
		int nResult = 5;
		
		try
		{
			WallpadStatusData mStatusData = new WallpadStatusData(mContext);
			nResult = mStatusData.GetCallSound_DoorCamValue(2);
			mStatusData.closeDB();
			
			if(nResult < 0)
			{
				LOG_WARN("[getGuardVolume] Less than 0!! nResult [" + nResult + "]");
				nResult = 5;				
			}				
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] getGuardVolume()");
			e.printStackTrace();
			nResult = 5;
		}
		
		return nResult;
	}
	
	
	public static boolean setGuardVolume(int nValue)
	{		
		try
		{
			WallpadStatusData mStatusData = new WallpadStatusData(mContext);
			boolean bret = mStatusData.SetCallSound_DoorCamValue(2, nValue);
			mStatusData.closeDB();
			return bret;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] setGuardVolume(int nValue)");
			e.printStackTrace();
		}
		
		return false;
	}
	
	
	/**
	 * Slot 3 of the same array, with the same default of 5.
	 */
	public static int getResidenceVolume()
	{
		int nResult = 5;
		
		try
		{
			WallpadStatusData mStatusData = new WallpadStatusData(mContext);
			nResult = mStatusData.GetCallSound_DoorCamValue(3);
			mStatusData.closeDB();
			
			if(nResult < 0)
			{
				LOG_WARN("[getResidenceVolume] Less than 0!! nResult [" + nResult + "]");
				nResult = 5;				
			}				
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] getResidenceVolume()");
			e.printStackTrace();
			nResult = 5;
		}
		
		return nResult;
	}
	
	
	public static boolean setResidenceVolume(int nValue)
	{		
		try
		{
			WallpadStatusData mStatusData = new WallpadStatusData(mContext);
			boolean bret = mStatusData.SetCallSound_DoorCamValue(3, nValue);
			mStatusData.closeDB();
			return bret;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] setResidenceVolume(int nValue)");
			e.printStackTrace();
		}
		
		return false;
	}


	/**
	 * Slot 4 of the same array, with the same default of 5.
	 */
	public static int getPSTNVolume()
	{
		int nResult = 5;
		
		try
		{
			WallpadStatusData mStatusData = new WallpadStatusData(mContext);
			nResult = mStatusData.GetCallSound_DoorCamValue(4);
			mStatusData.closeDB();
			
			if(nResult < 0)
			{
				LOG_WARN("[getPSTNVolume] Less than 0!! nResult [" + nResult + "]");
				nResult = 5;				
			}				
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] getPSTNVolume()");
			e.printStackTrace();
			nResult = 5;
		}
		
		return nResult;
	}
	
	
	public static boolean setPSTNVolume(int nValue)
	{		
		try
		{
			WallpadStatusData mStatusData = new WallpadStatusData(mContext);
			boolean bret = mStatusData.SetCallSound_DoorCamValue(4, nValue);
			mStatusData.closeDB();
			return bret;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] setPSTNVolume(int nValue)");
			e.printStackTrace();
		}
		
		return false;
	}


	/**
	 * Slot 5 holds a camera brightness, not a volume, and it is stored in the same array as the
	 * volumes. ctrlCameraBrightness doubles the value before it reaches the driver.
	 */
	public static int getFrontCamBrightness()
	{
		int nResult = 5;
		
		try
		{
			WallpadStatusData mStatusData = new WallpadStatusData(mContext);
			nResult = mStatusData.GetCallSound_DoorCamValue(5);
			mStatusData.closeDB();
			
			LOG_INFO("[getFrontCamBrightness] nResult [" + nResult + "]");
			if(nResult < 0)
			{
				LOG_WARN("[getFrontCamBrightness] Less than 0!! nResult [" + nResult + "]");
				nResult = 5;
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] getFrontCamBrightness()");
			e.printStackTrace();
			nResult = 5;
		}
		
		return nResult;
	}
	
	
	public static boolean setFrontCamBrightness(int nValue)
	{
		try
		{
			LOG_INFO("[setFrontCamBrightness] nValue [" + nValue + "]");
			
			WallpadStatusData mStatusData = new WallpadStatusData(mContext);
			boolean bret = mStatusData.SetCallSound_DoorCamValue(5, nValue);
			mStatusData.closeDB();
			return bret;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] setFrontCamBrightness(int nValue)");
			e.printStackTrace();
		}
		
		return false;
	}
	
	
	/**
	 * Returns a fixed Korean label for GUARD and LOBBY, and the remote caller's name held in
	 * DataClasses.RemoteIDInfo for RESIDENCE. Any other call type logs a warning and returns null.
	 */
	public static String getMultiCallInfo(CallManager.CALLTYPE eCallType)
	{
		String strResult = null;
		
		try
		{
			
			if(eCallType == CallManager.CALLTYPE.GUARD)
				strResult = "관할 경비실";
			else if(eCallType == CallManager.CALLTYPE.LOBBY)
				strResult = "공동현관";
			else if(eCallType == CallManager.CALLTYPE.RESIDENCE)
			{
				LOG("[getMultiCallInfo] strName [" + DataClasses.RemoteIDInfo.strName + "]");
				strResult = DataClasses.RemoteIDInfo.strName;
			}
			else
			{
				LOG_WARN("[getMultiCallInfo] Invalid CALLTYPE!! eCallType [" + eCallType + "]");
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] getMultiCallInfo(CALLTYPE eCallType)");
			e.printStackTrace();
		}
		
		return strResult;
	}
	
	
	/**
	 * The order matters. setDeviceType fills AOS_VERSION and the model before getBoardType and
	 * applyDerivedType read them. getDeviceSetupInfo reads DEVICE_BOARDTYPE, and it may overwrite
	 * the camera flag set by applyDerivedType. getDeviceAddress runs last and overrides
	 * bSetRentHouse with the address database value.
	 */
	public static void getConfigValues()
	{
		
		try
		{
			setDeviceType();

			applyDerivedType(ConfigValues.DEVICE_MODELTYPE);

			getDeviceSetupInfo();
			getDeviceAddress();
			getWallPadStatus();
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] getConfigValues()");
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Fills the three identity fields. AOS_VERSION keeps only the first character of the release
	 * string, so "7.1.2" gives 7. The board type is computed only after the model and version are
	 * set, because getBoardType reads AOS_VERSION.
	 */
	public static void setDeviceType()
	{
		try
		{
			// The substring reads one character, so the value is the leading digit of the release
			// string.
			ConfigValues.AOS_VERSION = Integer.parseInt(android.os.Build.VERSION.RELEASE.substring(0, 1));
			ConfigValues.DEVICE_MODELTYPE = Version.getModelType();
			ConfigValues.DEVICE_BOARDTYPE = getBoardType(ConfigValues.DEVICE_MODELTYPE);
			
			LOG("[setDeviceType] AOS_VERSION [" + ConfigValues.AOS_VERSION + "], DEVICE_BOARDTYPE [" + ConfigValues.DEVICE_BOARDTYPE + "]");
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] setDeviceType()");
			e.printStackTrace();
		}
	}

	/**
	 * Numeric board codes stored in ConfigValues.DEVICE_BOARDTYPE. getDeviceSetupInfo compares
	 * against them to force ARS off and to choose the light-control mode.
	 */
	public class BOARD_TYPE
	{
		public static final int V40 = 2;

		public static final int V40_IGW300 = 1;

		public static final int V40_IGW300_NOUGAT = 3;

		public static final int V40_NOUGAT = 4;
	}


	/**
	 * Sorts known model types into two groups. The first group maps to V40_IGW300, or
	 * V40_IGW300_NOUGAT when AOS_VERSION is 7 or higher. The second group maps to V40, or
	 * V40_NOUGAT when it is 7 or higher. Any unlisted model returns -99, which matches none of the
	 * BOARD_TYPE constants.
	 */
	public static int getBoardType(int nModelType)
	{
		int boardType = -99;
		
		try
		{
			Log.i(TAG, "[getBoardType] nModelType [" + nModelType + "]");

			switch (nModelType)
			{
				case 31100:
				case 31120:
				case 31170:
				case 31500:
				case 31520:
				case 31570:
					if(ConfigValues.AOS_VERSION >= 7)
						boardType = BOARD_TYPE.V40_IGW300_NOUGAT;
					else
						boardType = BOARD_TYPE.V40_IGW300;
					break;

				case 31110:
				case 31130:
				case 31140:
				case 31150:
				case 31160:
				case 31180:
				case 31510:
				case 31530:
				case 31540:
				case 31550:
				case 31560:
				case 31580:
				case 31590:
				case 31600:
				case 31610:
				case 31620:
					if(ConfigValues.AOS_VERSION >= 7)
						boardType = BOARD_TYPE.V40_NOUGAT;
					else
						boardType = BOARD_TYPE.V40;
					break;
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] getBoardType(int nModelType)");
			e.printStackTrace();
			return -99;
		}
		
		return boardType;
	}

	
	/**
	 * Sets per-model defaults for PSTN, sub-phone and wall-pad camera before the settings database
	 * is read. Models 31180 and 31580 switch all three off. In the default case the camera flag is
	 * left as it was, and getDeviceSetupInfo may later overwrite the camera flag from the
	 * settings.
	 */
	public static void applyDerivedType(int nModelType)
	{
		
		try
		{
			Log.i(TAG, "[applyDerivedType] nModelType [" + nModelType + "]");
			
			switch (nModelType)
			{
				case 31100:
				case 31120:
				case 31170:
				case 31500:
				case 31520:
				case 31570:
					ConfigValues.bPSTNEnable = true;
					ConfigValues.bSubPhoneEnable = true;
					ConfigValues.bWallPadCameraEnable = false;
					break;

				case 31110:
				case 31130:
				case 31140:
				case 31150:
				case 31160:
				case 31510:
				case 31530:
				case 31540:
				case 31550:
				case 31560:
				case 31590:
				case 31600:
				case 31610:
				case 31620:
					ConfigValues.bPSTNEnable = true;
					ConfigValues.bSubPhoneEnable = true;
					ConfigValues.bWallPadCameraEnable = true;
					break;

				case 31180:
				case 31580:
					ConfigValues.bPSTNEnable = false;
					ConfigValues.bSubPhoneEnable = false;
					ConfigValues.bWallPadCameraEnable = false;
					break;

				// An unknown model enables PSTN and the sub-phone but keeps whatever
				// bWallPadCameraEnable held.
				default:
					ConfigValues.bPSTNEnable = true;
					ConfigValues.bSubPhoneEnable = true;
					break;
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] applyDerivedType(int nModelType)");
			e.printStackTrace();
		}
	}


	/**
	 * Rebuilds the shared guard table from the settings database, replacing it entirely. Each row
	 * keeps its first element unchanged and turns its second element into an address through
	 * makeGuardIP. The result therefore depends on bIPExpansion having been loaded first.
	 */
	public static void getGuardInfoList()
	{
		try
		{
			WallpadDeviceSet mDeviceSet;
			mDeviceSet = new WallpadDeviceSet(mContext);

			List aGuardList = mDeviceSet.GetGuardList();

			ConfigValues.mGuardListTable = new DataClasses.GuardListTable();
			ConfigValues.mGuardListTable.clearTable();

			for(int i = 0;i < aGuardList.size();i++)
			{
				LOG_DEBUG("[getGuardInfoList] GuardList(" + i + ") = " + ((String[])aGuardList.get(i))[0] + "/" + ((String[])aGuardList.get(i))[1]);

				ConfigValues.mGuardListTable.addGuardTable(((String[])aGuardList.get(i))[0], makeGuardIP(((String[])aGuardList.get(i))[1]), null);
			}

			ConfigValues.mGuardListTable.printValue();

			mDeviceSet.closeDB();
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] getGuardInfoList()");
			e.printStackTrace();
		}
	}


	/**
	 * Without IP expansion, a four-digit number is split into dong and unit, so 1205 gives
	 * 10.12.128.5. A value above 9999 or unparsable text falls back to 10.0.128.10. With IP
	 * expansion on, the stored text is used unchanged as the address. Every result passes through
	 * Declare.SERVER_IP.net.
	 */
	public static String makeGuardIP(String strGuardInfo)
	{
		String strResult = "";

		try
		{
			// Under IP expansion, no parsing or range check is applied, so the setting must
			// already hold a full address.
			if(ConfigValues.bIPExpansion)
			{
				strResult = strGuardInfo;
			}
			else
			{
				// Dividing by 100 gives the second octet and the remainder gives the fourth, and
				// the third octet is fixed at 128, the same guard marker that getCallType and
				// makeDeviceName test.
				int nGuardInfo = Integer.parseInt(strGuardInfo);

				if(9999 < nGuardInfo)
				{
					strResult = "10.0.128.10";
					LOG_INFO("[makeGuardIP] nGuardInfo is bigger than 9999!!! [" + nGuardInfo + "]");
				}
				else
				{
					int nIP_Dong = (nGuardInfo / 100);
					int nIP_Ho = (nGuardInfo % 100);

					if(99 < nIP_Dong)
					{
						strResult = "10.0.128.10";
						LOG_INFO("[makeGuardIP] IP_Dong is bigger than 99!!! [" + nIP_Dong + "]");
					}
					else
					{
						if(99 < nIP_Ho)
						{
							strResult = "10.0.128.10";
							LOG_INFO("[makeGuardIP] IP_ID is bigger than 99!!! [" + nIP_Ho + "]");
						}
						else
						{
							if(ConfigValues.bIPExpansion)
							{
								int nIP_A = Integer.parseInt(getDongString()) / 100;

								strResult = nIP_A + "." + nIP_Dong + "." + 128 + "." + nIP_Ho;
							}
							else
							{
								strResult = "10" + "." + nIP_Dong + "." + 128 + "." + nIP_Ho;
							}
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] makeGuardIP(String GuardInfo)");
			e.printStackTrace();
			return Declare.SERVER_IP.net("10.0.128.10");
		}

		return Declare.SERVER_IP.net(strResult);
	}

	
	/**
	 * Reads every setting row and the guard list in one database session and closes it before
	 * deriving any flag. Each on/off flag becomes true only when its row's value contains both its
	 * own key and the ENABLE word, and false when the key is absent. A null row leaves the flag at
	 * its earlier value. An exception at any step skips all the steps after it.
	 */
	public static void getDeviceSetupInfo()
	{
		try
		{
			WallpadDeviceSet mDeviceSet;
			mDeviceSet = new WallpadDeviceSet(mContext);
			boolean bSubWallPad = mDeviceSet.GetSubWpdUse();
			int[] anFrontCameraType = mDeviceSet.Get_RFDoorCAM_Info();
		
			String[] astrDigitalDoorLock = mDeviceSet.GetSettingData(ConfigValueKeys.DIGITALDOORLOCK);
			String[] astrGuardVideo = mDeviceSet.GetSettingData(ConfigValueKeys.GUARD_VIDEOCALL);
			String[] astrWallPadCamera = mDeviceSet.GetSettingData(ConfigValueKeys.WALLPAD_CAMERA);
			String[] astrWirelessRemocon = mDeviceSet.GetSettingData(ConfigValueKeys.WIRELESSREMOCON);
			String[] astrSubPhonePSTN = mDeviceSet.GetSettingData(ConfigValueKeys.PSTN_SUBPHONE);
			String[] astrComplexIntegration = mDeviceSet.GetSettingData(ConfigValueKeys.IP_EXPANSION);

			String[] astrCtrlLight = mDeviceSet.GetSettingData(ConfigValueKeys.CTRL_LIGHT);
			String[] astrCtrlThermostat = mDeviceSet.GetSettingData(ConfigValueKeys.CTRL_THERMOSTAT);
			String[] astrCtrlGasValve = mDeviceSet.GetSettingData(ConfigValueKeys.CTRL_GASVALVE);

			String[] astrEnableHouseDivision = mDeviceSet.GetSettingData(ConfigValueKeys.ENABLE_HOUSEDIVISION);
			String[] astrSetRentHouse = mDeviceSet.GetSettingData(ConfigValueKeys.SET_RENTHOUSE);
			String[] astrSetSubWallPadPSTNUse = mDeviceSet.GetSettingData(ConfigValueKeys.SET_SUBWALLPAD_PSTN_USE);
			String[] astrReliefCall = mDeviceSet.GetSettingData(ConfigValueKeys.RELIEF_CALL);
			String[] astrRemoteCall = mDeviceSet.GetSettingData(ConfigValueKeys.REMOTE_CALL);
			String[] astrSmartKitchen = mDeviceSet.GetSettingData(ConfigValueKeys.SMART_KITCHEN);

			// The guard list is read here, while the database is open. It is turned into addresses
			// at the end, after bIPExpansion has been updated below.
			List aGuardList = mDeviceSet.GetGuardList();

			boolean bWallPadEasyModeUseFlag = mDeviceSet.Get_EasyModeUX_Support();
			mDeviceSet.closeDB();

			WallpadStatusData mStatusData = new WallpadStatusData(mContext);
			ConfigValues.bARSEnable = mStatusData.GetArsControl();
			// & on two booleans is a non-short-circuit logical AND, so easy mode needs both device
			// support and the user setting.
			ConfigValues.bEasyModeUse = (bWallPadEasyModeUseFlag & mStatusData.GetEasyModeUxUse());
			ConfigValues.bPlayBellUse = mStatusData.GetCallSoundOfEventAlarm();
			mStatusData.closeDB();

			// Only V40_IGW300 boards keep the ARS value from the database. The other three known
			// board types force it off, and an unknown board keeps the database value.
			if(ConfigValues.DEVICE_BOARDTYPE == BOARD_TYPE.V40 || ConfigValues.DEVICE_BOARDTYPE == BOARD_TYPE.V40_IGW300_NOUGAT || ConfigValues.DEVICE_BOARDTYPE == BOARD_TYPE.V40_NOUGAT)
				ConfigValues.bARSEnable = false;

			if(bSubWallPad == false)
			{
				ConfigValues.eWallPadType = WALLPADTYPE.MAIN;
			}
			else
			{
				ConfigValues.eWallPadType = WALLPADTYPE.SUB;

			}
			LOG_INFO("[getDeviceSetupInfo] ConfigValues.eWallPadType [" + ConfigValues.eWallPadType + "]");

			// The sub wall-pad PSTN mode is parsed only on a SUB wall pad; a MAIN wall pad keeps
			// the default NOT_USE. Within the value, one of two fixed substrings picks DIRECT or
			// VIA_MAIN, and when neither is present the earlier mode stands.
			if(ConfigValues.eWallPadType == WALLPADTYPE.SUB)
			{
				if(astrSetSubWallPadPSTNUse != null)
				{
					if(astrSetSubWallPadPSTNUse[1].contains(ConfigValueKeys.SET_SUBWALLPAD_PSTN_USE))
					{
						if(astrSetSubWallPadPSTNUse[1].contains("직접연동") == true)
							ConfigValues.eSubWallPadPSTNType = SUBWALLPAD_PSTNTYPE.DIRECT;
						else if(astrSetSubWallPadPSTNUse[1].contains("메인요청") == true)
							ConfigValues.eSubWallPadPSTNType = SUBWALLPAD_PSTNTYPE.VIA_MAIN;
					}
					else
					{
						ConfigValues.eSubWallPadPSTNType = SUBWALLPAD_PSTNTYPE.NOT_USE;
					}
				}
				else
				{
					LOG_DEBUG("[getDeviceSetupInfo] astrSetSubWallPadPSTNUse is null!!");
				}
			}

			// Index 1 of the front-camera info holds a type code that maps to an enum constant. A
			// code outside the listed set leaves eFrontCameraType at its earlier value, BASIC by
			// default.
			if(anFrontCameraType != null)
			{
				if(anFrontCameraType[1] == 0x33)
				{
					ConfigValues.eFrontCameraType = FRONTCAMERATYPE.BASIC;
				}
				else if(anFrontCameraType[1] == 0x34)
				{
					ConfigValues.eFrontCameraType = FRONTCAMERATYPE.RF;
				}
				else if(anFrontCameraType[1] == 0x35)
				{
					ConfigValues.eFrontCameraType = FRONTCAMERATYPE.SMARTKEY;
				}
				else if(anFrontCameraType[1] == 0x38)
				{
					ConfigValues.eFrontCameraType = FRONTCAMERATYPE.SMARTIOT;
				}
				else if(anFrontCameraType[1] == 0x36)
				{
					ConfigValues.eFrontCameraType = FRONTCAMERATYPE.UKS;
				}
				else if(anFrontCameraType[1] == 0x39)
				{
					ConfigValues.eFrontCameraType = FRONTCAMERATYPE.SMART_HS;
				}
				else if(anFrontCameraType[1] == 0x3a)
				{
					ConfigValues.eFrontCameraType = FRONTCAMERATYPE.SMART_DW;
				}
				else if(anFrontCameraType[1] == 0x37)
				{
					ConfigValues.eFrontCameraType = FRONTCAMERATYPE.ETC;
				}
			}
			else
			{
				LOG_DEBUG("[getDeviceSetupInfo] anFrontCameraType is null!!");
			}

			// The same key-then-ENABLE test is repeated for each feature below.
			if(astrGuardVideo != null) {

				if(astrGuardVideo[1].contains(ConfigValueKeys.GUARD_VIDEOCALL))
				{
					if(astrGuardVideo[1].contains(ConfigValueKeys.ENABLE))
						ConfigValues.bGuardVideoEnable = true;
					else
						ConfigValues.bGuardVideoEnable = false;
				}
				else
				{
					ConfigValues.bGuardVideoEnable = false;
				}

			}
			else
			{
				LOG_DEBUG("[getDeviceSetupInfo] astrGuardVideo is null!!");
			}

			if(astrWallPadCamera != null) {

				if(astrWallPadCamera[1].contains(ConfigValueKeys.WALLPAD_CAMERA))
				{
					if(astrWallPadCamera[1].contains(ConfigValueKeys.ENABLE))
						ConfigValues.bWallPadCameraEnable = true;
					else
						ConfigValues.bWallPadCameraEnable = false;
				}
				else
				{
					ConfigValues.bWallPadCameraEnable = false;
				}
			}
			else
			{
				LOG_DEBUG("[getDeviceSetupInfo] astrWallPadCamera is null!!");
			}

			// The door-lock row has no else for a missing key, so the type stays as it was, WIRED
			// by default. When enabled, the WIRELESS keyword is tested before FINGERPRINT and
			// WIRED, so a value containing more than one resolves to the first match.
			if(astrDigitalDoorLock != null) {

				if(astrDigitalDoorLock[1].contains(ConfigValueKeys.DIGITALDOORLOCK))
				{
					if(astrDigitalDoorLock[1].contains(ConfigValueKeys.ENABLE))
					{
						if(astrDigitalDoorLock[1].contains(ConfigValueKeys.WIRELESS))
							ConfigValues.eDoorLockType = DOORLOCKTYPE.WIRELESS;
						else if(astrDigitalDoorLock[1].contains(ConfigValueKeys.FINGERPRINT))
							ConfigValues.eDoorLockType = DOORLOCKTYPE.FINGERPRINT;
						else if(astrDigitalDoorLock[1].contains(ConfigValueKeys.WIRED))
							ConfigValues.eDoorLockType = DOORLOCKTYPE.WIRED;
					}
					else
						ConfigValues.eDoorLockType = DOORLOCKTYPE.NOT_USE;
				}
			}
			else
			{
				LOG_DEBUG("[getDeviceSetupInfo] astrDigitalDoorLock is null!!");
			}

			if(astrWirelessRemocon != null) {

				if(astrWirelessRemocon[1].contains(ConfigValueKeys.WIRELESSREMOCON))
				{
					if(astrWirelessRemocon[1].contains(ConfigValueKeys.ENABLE))
						ConfigValues.bWirelessRemoconEnable = true;
					else
						ConfigValues.bWirelessRemoconEnable = false;
				}
				else
				{
					ConfigValues.bWirelessRemoconEnable = false;
				}

			}
			else
			{
				LOG_DEBUG("[getDeviceSetupInfo] astrWirelessRemocon is null!!");
			}

			if(astrSubPhonePSTN != null) {

				if(astrSubPhonePSTN[1].contains(ConfigValueKeys.PSTN_SUBPHONE))
				{
					if(astrSubPhonePSTN[1].contains(ConfigValueKeys.ENABLE))
						ConfigValues.bSubPhonePSTNEnable = true;
					else
						ConfigValues.bSubPhonePSTNEnable = false;
				}
				else
				{
					ConfigValues.bSubPhonePSTNEnable = false;
				}
			}
			else
			{
				LOG_DEBUG("[getDeviceSetupInfo] astrSubPhonePSTN is null!!");
			}

			if(astrComplexIntegration != null)
			{
				if(astrComplexIntegration[1].contains(ConfigValueKeys.IP_EXPANSION))
				{
					if(astrComplexIntegration[1].contains(ConfigValueKeys.ENABLE))
						ConfigValues.bIPExpansion = true;
					else
						ConfigValues.bIPExpansion = false;
				}
				else
				{
					ConfigValues.bIPExpansion = false;
				}

			}
			else
			{
				LOG_DEBUG("[getDeviceSetupInfo] astrComplexIntegration is null!!");
			}

			// IGW300 boards always use light mode 1. Other boards use 2 or 3 for the two
			// light-type keywords and 0 when disabled or unknown, and keep their earlier value
			// when the row is null.
			if(ConfigValues.DEVICE_BOARDTYPE == BOARD_TYPE.V40_IGW300 || ConfigValues.DEVICE_BOARDTYPE == BOARD_TYPE.V40_IGW300_NOUGAT)
			{
				ConfigValues.nCtrlLight = 1;
			}
			else
			{
				if(astrCtrlLight != null) {

					if(astrCtrlLight[1].contains(ConfigValueKeys.CTRL_LIGHT))
					{
						if(astrCtrlLight[1].contains(ConfigValueKeys.ENABLE))
						{
							if(astrCtrlLight[1].contains(ConfigValueKeys.CTRL_LIGHT_TYPE_LIVING_ROOM))
								ConfigValues.nCtrlLight = 2;
							else if(astrCtrlLight[1].contains(ConfigValueKeys.CTRL_LIGHT_TYPE_ROOMS))
								ConfigValues.nCtrlLight = 3;
							else
								ConfigValues.nCtrlLight = 0;
						}
						else
							ConfigValues.nCtrlLight = 0;
					}
					else
					{
						ConfigValues.nCtrlLight = 0;
					}
				}
				else
				{
					LOG_DEBUG("[getDeviceSetupInfo] astrCtrlLight is null!!");
				}
			}


			if(astrCtrlThermostat != null) {

				if(astrCtrlThermostat[1].contains(ConfigValueKeys.CTRL_THERMOSTAT))
				{
					if(astrCtrlThermostat[1].contains(ConfigValueKeys.ENABLE))
						ConfigValues.bCtrlThermostat = true;
					else
						ConfigValues.bCtrlThermostat = false;
				}
				else
				{
					ConfigValues.bCtrlThermostat = false;
				}
			}
			else
			{
				LOG_DEBUG("[getDeviceSetupInfo] astrCtrlThermostat is null!!");
			}


			if(astrCtrlGasValve != null) {

				if(astrCtrlGasValve[1].contains(ConfigValueKeys.CTRL_GASVALVE))
				{
					if(astrCtrlGasValve[1].contains(ConfigValueKeys.ENABLE))
						ConfigValues.bCtrlGasValve = true;
					else
						ConfigValues.bCtrlGasValve = false;
				}
				else
				{
					ConfigValues.bCtrlGasValve = false;
				}
			}
			else
			{
				LOG_DEBUG("[getDeviceSetupInfo] astrCtrlGasValve is null!!");
			}


			if(astrEnableHouseDivision != null) {

				if(astrEnableHouseDivision[1].contains(ConfigValueKeys.ENABLE_HOUSEDIVISION))
				{
					if(astrEnableHouseDivision[1].contains(ConfigValueKeys.ENABLE))
						ConfigValues.bEnableHouseDivision = true;
					else
						ConfigValues.bEnableHouseDivision = false;
				}
				else
				{
					ConfigValues.bEnableHouseDivision = false;
				}
			}
			else
			{
				LOG_DEBUG("[getDeviceSetupInfo] astrEnableHouseDivision is null!!");
			}


			if(astrSetRentHouse != null) {

				if(astrSetRentHouse[1].contains(ConfigValueKeys.SET_RENTHOUSE))
				{
					if(astrSetRentHouse[1].contains(ConfigValueKeys.ENABLE))
						ConfigValues.bSetRentHouse = true;
					else
						ConfigValues.bSetRentHouse = false;
				}
				else
				{
					ConfigValues.bSetRentHouse = false;
				}
			}
			else
			{
				LOG_DEBUG("[getDeviceSetupInfo] astrSetRentHouse is null!!");
			}

			if(astrReliefCall != null) {

				if(astrReliefCall[1].contains(ConfigValueKeys.RELIEF_CALL))
				{
					if(astrReliefCall[1].contains(ConfigValueKeys.ENABLE))
						ConfigValues.bReliefCall = true;
					else
						ConfigValues.bReliefCall = false;
				}
				else
				{
					ConfigValues.bReliefCall = false;
				}
			}
			else
			{
				LOG_DEBUG("[getDeviceSetupInfo] astrReliefCall is null!!");
			}
	
			if(astrRemoteCall != null) {

				if(astrRemoteCall[1].contains(ConfigValueKeys.REMOTE_CALL))
				{
					if(astrRemoteCall[1].contains(ConfigValueKeys.ENABLE))
						ConfigValues.bRemoteCall = true;
					else
						ConfigValues.bRemoteCall = false;
				}
				else
				{
					ConfigValues.bRemoteCall = false;
				}
			}
			else
			{
				LOG_DEBUG("[getDeviceSetupInfo] astrRemoteCall is null!!");
			}

			if(astrSmartKitchen != null) {

				if(astrSmartKitchen[1].contains(ConfigValueKeys.SMART_KITCHEN))
				{
					if(astrSmartKitchen[1].contains(ConfigValueKeys.ENABLE))
						ConfigValues.bSmartKitchenUse = true;
					else
						ConfigValues.bSmartKitchenUse = false;
				}
				else
				{
					ConfigValues.bSmartKitchenUse = false;
				}
			}
			else
			{
				LOG_DEBUG("[getDeviceSetupInfo] astrSmartKitchen is null!!");
			}
			
			// The table is replaced before the size check, so an empty guard list leaves an empty
			// table rather than the previous one.
			ConfigValues.mGuardListTable = new DataClasses.GuardListTable();
			ConfigValues.mGuardListTable.clearTable();

			if(aGuardList.size() > 0)
			{
				for(int i=0;i<aGuardList.size();i++)
				{
					ConfigValues.mGuardListTable.addGuardTable(((String[])aGuardList.get(i))[0], makeGuardIP(((String[])aGuardList.get(i))[1]), null);
				}

				ConfigValues.mGuardListTable.printValue();
			}
			else
			{
				LOG_WARN("[getDeviceSetupInfo] NO GuardList!!");
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] getDeviceSetupInfo()");
			e.printStackTrace();
		}
	}


	/**
	 * Splits "name(model:key(value)key(value))" into a flat list. For example, "A(B:C(D)E(F))"
	 * gives [A, B, C, D, E, F]. Null input, or input with no '(' after the first character,
	 * returns null. Without ':', only the name is returned.
	 */
	public static List<String> parseDevInfo(String DevName)
	{
		List<String> lvals = null;
		
		if(DevName == null){
			return null;
		}
	
		try
		{
			int OFFSET1 = DevName.indexOf("(");
			
			
			// OFFSET1 must be greater than 0, not merely found, so a name is always required
			// before the first '('.
			if (OFFSET1 > 0)
			{
				lvals = new ArrayList<String>();
	
				String val = DevName.substring(0, OFFSET1).trim();
				lvals.add(val);
	
				int OFFSET2 = DevName.indexOf(":", OFFSET1 + 1);
				
				if (OFFSET2 > 0)
				{
					val = DevName.substring(OFFSET1 + 1, OFFSET2).trim();
					lvals.add(val);
				}
	
				int OFFSET3 = DevName.lastIndexOf(")");
				
				if ((OFFSET2 > 0) && (OFFSET3 > 0))
				{
					int OFFSET4;
					
					String strVal;
					
					OFFSET4 = DevName.indexOf("(", OFFSET2 + 1);
					
					Log.d(TAG, "midIdx : " + OFFSET4);
					// Each pass takes the text from the last ':' or ')' up to the next '(' as a
					// key, then the text up to the next ')' as its value. Scanning then resumes
					// after that ')'.
					while (OFFSET4 > OFFSET2)
					{
						val = DevName.substring(OFFSET2 + 1, OFFSET4).trim();
						
						lvals.add(val);
						
						OFFSET2 = DevName.indexOf(")", OFFSET4 + 1);
						
						if (OFFSET2 > 0)
						{
							strVal = DevName.substring(OFFSET4 + 1, OFFSET2).trim();
							
							lvals.add(strVal);
						}
						
						OFFSET4 = DevName.indexOf("(", OFFSET2 + 1);
					}
					
				}
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] parseDevInfo(String devInfo)");
			e.printStackTrace();
		}
		
		return lvals;
	}


	/**
	 * Loads dong, ho and rent-house state from the address database and then resolves this
	 * device's IP. For a rent house, a ho of "1205-1" gives main "1205" and extension "-1";
	 * otherwise the extension is empty. The IP lookup can block for about 10 seconds.
	 */
	public static void getDeviceAddress()
	{
		
		try
		{
			wallpaddbmgr mDB_AddressSet = new wallpaddbmgr(mContext);
			wallpaddbmgr.AddressSet mAddressSet = mDB_AddressSet.getAddressMGR();
			mDB_AddressSet.closeDB();

			// This overwrites the bSetRentHouse value that getDeviceSetupInfo derived from the
			// settings row, so the address record decides it.
			ConfigValues.bSetRentHouse = mAddressSet.UseOrNotRentHouse;
			ConfigValues.strDong = mAddressSet.Dong;

			// A rent-house ho without '-' has no strTemp[1]. The exception skips the assignments
			// below, including the IP lookup.
			if(ConfigValues.bSetRentHouse){
				ConfigValues.strHo = mAddressSet.Ho;
				String strTemp[] = mAddressSet.Ho.split("-");
				ConfigValues.strHo_Main = strTemp[0];
				ConfigValues.strHo_Extension = "-" + strTemp[1];
			}
			else {
				ConfigValues.strHo = mAddressSet.Ho;
				ConfigValues.strHo_Main = ConfigValues.strHo;
				ConfigValues.strHo_Extension = "";
			}

			// Blocks with one-second retries until a dotted IPv4 string appears, or until ten
			// retries have passed.
			ConfigValues.strDeviceIPaddress = getDeviceIPAddress();

			LOG_DEBUG("[getDeviceAddress] ConfigValues.strDeviceIPaddress [" + ConfigValues.strDeviceIPaddress + "], ConfigValues.bSetRentHouse [" + ConfigValues.bSetRentHouse + "], ConfigValues.strDong [" + ConfigValues.strDong + "]");
			LOG_DEBUG("[getDeviceAddress] ConfigValues.strHo [" + ConfigValues.strHo + "], ConfigValues.strHo_Main [" + ConfigValues.strHo_Main + "], ConfigValues.strHo_Extension [" + ConfigValues.strHo_Extension + "]");
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] getDeviceAddress()");
			e.printStackTrace();
		}
	}


	/**
	 * Reads the alarm status into bUnoccupiedMode. On an exception the flag keeps its earlier
	 * value.
	 */
	public static void getWallPadStatus()
	{
		
		try
		{			
			WallpadStatusData mStatusData = new WallpadStatusData(mContext);
			int nAlarmStatus = mStatusData.GetAlarmStatus();
			mStatusData.closeDB();
	
			// alarm status 3 and 6 mark the house as unoccupied
			if(nAlarmStatus == 3 || nAlarmStatus == 6)
				ConfigValues.bUnoccupiedMode = true;
			else
				ConfigValues.bUnoccupiedMode = false;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] getWallPadStatus()");
			e.printStackTrace();
		}
	}

	
	/**
	 * Returns the stored master volume as is, without mapping it through any volume table, or -1
	 * on exception.
	 */
	public static int getConfigSystemVolume()
	{
		try
		{
			WallpadStatusData mStatusData = new WallpadStatusData(mContext);
			int nVolumeLevel = mStatusData.GetWallPadMasterVolume();
			mStatusData.closeDB();

			Log.d(TAG, "[getConfigSystemVolume] nVolumeLevel: " + nVolumeLevel);
			
			return nVolumeLevel;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] getConfigSystemVolume()");
			e.printStackTrace();
		}
		
		return -1;
	}
	
	
	/**
	 * Returns this device's IPv4 address as text, or "" if none can be found.
	 */
	private static String getIPAddress()
	{
		String strIPResult = "";
		
		try
		{
			// An address already known to Declare.SERVER_IP takes priority over any interface
			// lookup.
			if(Declare.SERVER_IP.ownIP() != null)
				return Declare.SERVER_IP.ownIP();
			// Before Android 7, the address is cut from the text form of the eth0 interface: the
			// part after the last ']', split on '/', taking the second piece. If eth0 is missing,
			// getByName returns null, the call throws, and the method returns "".
			if(ConfigValues.AOS_VERSION < 7)
			{
				NetworkInterface networkInterface = NetworkInterface.getByName("eth0");
				String strNetInfo = networkInterface.toString();
				LOG_DEBUG("strNetInfo " + strNetInfo);
				strNetInfo.trim();
		
				String result[] = strNetInfo.split("\\]");
				result = result[result.length-1].split("\\/");
				strIPResult = result[1];
				
				LOG("[getIPAddress] DONE! [IP Address : " + strIPResult + "]");
				return strIPResult;
			}
			else
			{
				// On Android 7 and later, the first non-loopback address without ':' in
				// enumeration order wins, so with several interfaces the choice depends on the
				// order NetworkInterface reports them in.
				List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
				for(NetworkInterface intf : interfaces){
					List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
					for(InetAddress addr : addrs){
						if(!addr.isLoopbackAddress()){
							String sAddr = addr.getHostAddress();
		
							boolean isIPv4 = (sAddr.indexOf(':') < 0);
							if(isIPv4){
								strIPResult = sAddr;
								return strIPResult;
							}
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] getIPAddress()");
			e.printStackTrace();
		}
	
		return "";
	}


	/**
	 * Fetches the address once and then retries up to 10 more times, one second apart, while it
	 * fails validation, so the calling thread can block for about 10 seconds. The last attempt is
	 * returned even if it is still invalid.
	 */
	private static String getDeviceIPAddress(){
		String strIPResult = null;
		
		try
		{
			int nCnt = 0;
			strIPResult = getIPAddress();
			LOG_INFO("[getDeviceIPAddress] strIPResult [" + strIPResult + "]");
			
			 // Only retries write SIPStack.strLocalip, so an address that is valid on the first
			 // try is not pushed to the SIP stack here.
			 while(!validateIPAddress(strIPResult) && nCnt < 10) {
				Thread.sleep(1000);
				strIPResult = getIPAddress(); 
				SIPStack.strLocalip = strIPResult;
				nCnt++;
			}
			
			LOG_INFO("[getDeviceIPAddress] After while loof!! strIPResult [" + strIPResult + "], nCnt [" + nCnt + "]");
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] getDeviceIPAddress()");
			e.printStackTrace();
			return null;
		}
		
		return strIPResult;
	}
	
	
	private static Pattern mPattern = Pattern.compile("^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");
	
	
	/**
	 * Null returns false before matching, and any text other than a full dotted IPv4 address fails
	 * the anchored pattern.
	 */
	private static boolean validateIPAddress(final String strIP)
	{
		
		try
		{
			Log.i(TAG, "[validateIPAddress] IPAddress [" + strIP + "]");
			
			if(strIP == null)
				return false;
			
			Matcher matcher = mPattern.matcher(strIP);
			return matcher.matches();
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] validateIPAddress(String IPAddress)");
			e.printStackTrace();
		}
		
		return false;
	}	
	
	
	public static CallManager.CALLTYPE getCallType(String strIPAddress)
	{
		try
		{
			LOG_INFO("[getCallType] strIPAddress [" + strIPAddress + "]");
			
			if(strIPAddress.contains("FRONT"))
			{
				return CallManager.CALLTYPE.FRONT;
			}
			else if(strIPAddress.contains("PSTN"))
			{
				return CallManager.CALLTYPE.PSTN;
			}
			else if(strIPAddress.contains("HOMEVIEW"))
			{
				return CallManager.CALLTYPE.RESIDENCE;
			}
			else
			{
				// With fewer than three parts, aIP[2] throws, and the catch falls through to NONE.
				String[] aIP = strIPAddress.split("\\.");
				
				if(aIP[2].equals("128"))
					return CallManager.CALLTYPE.GUARD;
				else if(aIP[2].equals("0"))
					return CallManager.CALLTYPE.LOBBY;
				else if(aIP[2].equals("201"))
					return CallManager.CALLTYPE.IHUB;
				else
					return CallManager.CALLTYPE.RESIDENCE;
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] getCallType(String strIPAddress)");
			e.printStackTrace();
		}
		
		return CallManager.CALLTYPE.NONE;
	}
	
	
	/**
	 * Opens the entrance door through the API that matches the configured lock type. WIRED and
	 * WIRELESS go through mWallPadAPI, and FINGERPRINT goes through fpDlockAPI. Success means a
	 * result of 0 or more. NOT_USE and every failure path return false.
	 */
	public static boolean ctrlFrontDoorOpen()
	{
		int nResult = -99;
		
		try
		{	
			Log.i(TAG, "[ctrlFrontDoorOpen] eDoorLockType [" + ConfigValues.eDoorLockType + "]");
			
			// The fingerprint path is reached only when mWallPadAPI is connected, even though its
			// own call goes through fpDlockAPI.
			if(((MainActivity)mContext).mWallPadAPI != null && ((MainActivity)mContext).mWallPadAPI.Check_Connect())
			{
				
				// Wired and wireless locks share the same open command; the type only decides
				// whether the command is sent.
				if(ConfigValues.eDoorLockType == DOORLOCKTYPE.WIRED || ConfigValues.eDoorLockType == DOORLOCKTYPE.WIRELESS)
				{
					nResult = ((MainActivity)mContext).mWallPadAPI.SetDoorLock_Open();
					
					Log.i(TAG, "[ctrlFrontDoorOpen] nResult [" + nResult + "]");
					
					if(nResult >= 0)
					{
						Log.i(TAG, "[ctrlFrontDoorOpen] Door open success!!");
						return true;
					}
					else
					{
						Log.w(TAG, "[ctrlFrontDoorOpen] Door open fail!!");
					}
				}
				else if(ConfigValues.eDoorLockType == DOORLOCKTYPE.FINGERPRINT)
				{	
					if(((MainActivity)mContext).fpDlockAPI != null)
					{
						if(((MainActivity)mContext).fpDlockAPI.SetDoorOpen() >= 0)
						{							
							Log.i(TAG, "[ctrlFrontDoorOpen] Door open success!!");
							return true;
						}
						else
						{
							Log.w(TAG, "[ctrlFrontDoorOpen] Door open fail!!");
						}
					}
					else
					{
						Log.w(TAG, "[ctrlFrontDoorOpen] fpDlockAPI is null!!");
					}
				}
				else
					Log.w(TAG, "[ctrlFrontDoorOpen] Not Supported DOORLOCKTYPE [" + ConfigValues.eDoorLockType + "]");
			}
			else
			{
				if(((MainActivity)mContext).mWallPadAPI == null)
					Log.w(TAG, "[ctrlFrontDoorOpen] mWallPadAPI is null!!");
				
				if(!((MainActivity)mContext).mWallPadAPI.Check_Connect())
					Log.w(TAG, "[ctrlFrontDoorOpen] mWallPadAPI did not connected!!");
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] ctrlFrontDoorOpen()");
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Sends the wireless door-lock open command straight to the IO interface, without checking
	 * ConfigValues.eDoorLockType. Any driver result above -1 counts as success.
	 */
	public static boolean openWirleseDoorLock(){
		
		boolean bOpenWireless = false;
		
		try
		{	
			if(MainActivity.mIOInterface.openWirelessDoorlock() > -1) {
				bOpenWireless = true;
			}
			else {
				Log.i(TAG, "[openWirleseDoorLock] openWireless : " + bOpenWireless);
			}
			
			return bOpenWireless;
			
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] openWirleseDoorLock()");
			e.printStackTrace();
		}
			
		return false;	
	}
	
	
	/**
	 * Returns true only when entry 6 of the sales-sample data equals 1. Any other value or an
	 * exception gives false.
	 */
	public static boolean GetDeviceSampleMode()
	{
		boolean ret = false;
		int Mode = 0;
		
		try
		{
			WallpadSalesSampleData sampleData = new WallpadSalesSampleData(mContext);
			Mode = sampleData.getSalesSampleData(6);
			sampleData.closeDB();
			Log.d("Common", "[GetSampleMode] mode = " + Mode);

			if(Mode == 1) ret = true;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Excpetion] GetDeviceSampleMode(Context context)");
			e.printStackTrace();
		}
		
		return ret;
	}
	/**
	 * Sends an implicit broadcast with a fixed action and two string extras, KIND and TIME, passed
	 * through unchanged. Only receivers registered for that exact action string get it.
	 */
	public static void sendVisitorEventBRtoMobileVendor(String strKind, String strTime)
	{
		try
		{
			Log.i(TAG, "[sendVisitorEventBRtoMobileVendor] kind [" + strKind + "], datetime [" + strTime + "]");

			Intent VisitorEventIntent = new Intent();

			VisitorEventIntent.setAction("kr.co.evnoto.mobileservice.BR_VISITOR_EVENT_HDC(4000)");
			VisitorEventIntent.putExtra("KIND", strKind);
			VisitorEventIntent.putExtra("TIME", strTime);

			mContext.sendBroadcast(VisitorEventIntent);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] sendVisitorEventBRtoMobileVendor(String kind , String datetime)");
			e.printStackTrace();
		}
	}

	/**
	 * Turns an owner such as KITCHEN_TV_03 into the zero-based index 2 by parsing the text after
	 * "KITCHEN_TV_" and subtracting 1; getKitchenTVOwner maps the index back. NONE or any other
	 * owner gives -1.
	 */
	public static int getKitchenTVIdx(CallManager.CALLOWNER eCallOwner)
	{
		int nIdx = -1;

		try
		{
			if(eCallOwner != CallManager.CALLOWNER.NONE && isKitchenTV(eCallOwner))
			{
				nIdx = Integer.parseInt(eCallOwner.toString().substring("KITCHEN_TV_".length())) - 1;
				Global.LOG_DEBUG("[getKitchenTVIdx(eCallOwner)] nIdx [" + nIdx + "]");
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "[Exception] getKitchenTVIdx(eCallOwner)");
			e.printStackTrace();
		}

		return nIdx;
	}


	/**
	 * Reads the byte's hex digits as a decimal number, so 0x32 becomes 32. That value must end in
	 * 2 and lie between the first and tenth SubPhoneCmds.ID_KITCHENTV entries, read the same way.
	 * The result is the first hex digit, 3 in this example. A byte with a letter digit such as
	 * 0x3A fails the parse and gives -1.
	 */
	public static int getKitchenTVIdx(byte hID)
	{
		int nIdx = -1;

		try
		{
			int nID = Integer.parseInt(Global.HextoString(hID));

			// The range check reuses the same hex-as-decimal reading on the table entries, so the
			// table's order decides the bounds.
			if((nID % 10 == 2) && (nID >= Integer.parseInt(Global.HextoString(SubPhoneCmds.ID_KITCHENTV[0])) && nID <= Integer.parseInt(Global.HextoString(SubPhoneCmds.ID_KITCHENTV[9]))))
			{
				nIdx = Global.HextoString(hID).charAt(0) - '0';

				LOG_DEBUG("[getKitchenTVIdx(hID)] nIdx [" + nIdx + "]");
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] getKitchenTVIdx(hID)");
			e.printStackTrace();
		}

		return nIdx;
	}


	/**
	 * A substring test on the enum name, so it matches every KITCHEN_TV_nn constant.
	 */
	private static boolean isKitchenTV(CallManager.CALLOWNER eCallOwner)
	{
		boolean bResult = false;

		bResult = eCallOwner.toString().contains("KITCHEN_TV");
		LOG_DEBUG("[isKitchenTV(eCallOwner)] bResult [" + bResult + "]");

		return bResult;
	}


	/**
	 * Maps 0..9 to KITCHEN_TV_01..KITCHEN_TV_10; any other index returns NONE.
	 */
	public static CallManager.CALLOWNER getKitchenTVOwner(int idx)
	{
		LOG("[getKitchenTVOwner] idx [" + idx + "]");

		CallManager.CALLOWNER CallOwner = CallManager.CALLOWNER.NONE;

		try
		{
			switch(idx)
			{
				case 0:
					CallOwner = CallManager.CALLOWNER.KITCHEN_TV_01;
					break;

				case 1:
					CallOwner = CallManager.CALLOWNER.KITCHEN_TV_02;
					break;

				case 2:
					CallOwner = CallManager.CALLOWNER.KITCHEN_TV_03;
					break;

				case 3:
					CallOwner = CallManager.CALLOWNER.KITCHEN_TV_04;
					break;

				case 4:
					CallOwner = CallManager.CALLOWNER.KITCHEN_TV_05;
					break;

				case 5:
					CallOwner = CallManager.CALLOWNER.KITCHEN_TV_06;
					break;

				case 6:
					CallOwner = CallManager.CALLOWNER.KITCHEN_TV_07;
					break;

				case 7:
					CallOwner = CallManager.CALLOWNER.KITCHEN_TV_08;
					break;

				case 8:
					CallOwner = CallManager.CALLOWNER.KITCHEN_TV_09;
					break;

				case 9:
					CallOwner = CallManager.CALLOWNER.KITCHEN_TV_10;
					break;
			}

			LOG_DEBUG("[getKitchenTVOwner] eCallOwner = " + CallOwner);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] getKitchenTVOwner(idx)");
			e.printStackTrace();
		}

		return CallOwner;
	}


	/**
	 * Bath-phone version of the owner-to-index parse: BATH_PHONE_05 gives 4, and a non-bath-phone
	 * owner gives -1.
	 */
	public static int getBathPhoneIdx(CallManager.CALLOWNER eCallOwner)
	{
		int nIdx = -1;

		try
		{
			if(eCallOwner != CallManager.CALLOWNER.NONE && isBathPhone(eCallOwner))
			{
				nIdx = Integer.parseInt(eCallOwner.toString().substring("BATH_PHONE_".length())) - 1;
				Global.LOG_DEBUG("[getBathPhoneIdx(eCallOwner)] nIdx [" + nIdx + "]");
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "[Exception] getBathPhoneIdx(eCallOwner)");
			e.printStackTrace();
		}

		return nIdx;
	}


	/**
	 * Same hex-as-decimal reading as the kitchen-TV version, but the ones digit must be 3 and the
	 * range comes from SubPhoneCmds.ID_BATHPHONE, so 0x13 gives index 1.
	 */
	public static int getBathPhoneIdx(byte hID)
	{
		int nIdx = -1;

		try
		{
			int nID = Integer.parseInt(Global.HextoString(hID));

			if((nID % 10 == 3) && (nID >= Integer.parseInt(Global.HextoString(SubPhoneCmds.ID_BATHPHONE[0])) && nID <= Integer.parseInt(Global.HextoString(SubPhoneCmds.ID_BATHPHONE[9]))))
			{
				nIdx = Global.HextoString(hID).charAt(0) - '0';

				LOG_DEBUG("[getBathPhoneIdx(hID)] nIdx [" + nIdx + "]");
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] getBathPhoneIdx(hID)");
			e.printStackTrace();
		}

		return nIdx;
	}


	private static boolean isBathPhone(CallManager.CALLOWNER eCallOwner)
	{
		boolean bResult = false;

		bResult = eCallOwner.toString().contains("BATH_PHONE");
		LOG_DEBUG("[isBathPhone(eCallOwner)] bResult [" + bResult + "]");

		return bResult;
	}


	public static CallManager.CALLOWNER getBathPhoneOwner(int idx)
	{
		LOG("[getBathPhoneOwner] idx [" + idx + "]");

		CallManager.CALLOWNER CallOwner = CallManager.CALLOWNER.NONE;

		try
		{
			switch(idx)
			{
				case 0:
					CallOwner = CallManager.CALLOWNER.BATH_PHONE_01;
					break;

				case 1:
					CallOwner = CallManager.CALLOWNER.BATH_PHONE_02;
					break;

				case 2:
					CallOwner = CallManager.CALLOWNER.BATH_PHONE_03;
					break;

				case 3:
					CallOwner = CallManager.CALLOWNER.BATH_PHONE_04;
					break;

				case 4:
					CallOwner = CallManager.CALLOWNER.BATH_PHONE_05;
					break;

				case 5:
					CallOwner = CallManager.CALLOWNER.BATH_PHONE_06;
					break;

				case 6:
					CallOwner = CallManager.CALLOWNER.BATH_PHONE_07;
					break;

				case 7:
					CallOwner = CallManager.CALLOWNER.BATH_PHONE_08;
					break;

				case 8:
					CallOwner = CallManager.CALLOWNER.BATH_PHONE_09;
					break;

				case 9:
					CallOwner = CallManager.CALLOWNER.BATH_PHONE_10;
					break;
			}

			LOG_DEBUG("[getBathPhoneOwner] eCallOwner = " + CallOwner);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] getBathPhoneOwner");
			e.printStackTrace();
		}

		return CallOwner;
	}


	/**
	 * Bath-TV version of the owner-to-index parse: BATH_TV_10 gives 9.
	 */
	public static int getBathTVIdx(CallManager.CALLOWNER eCallOwner)
	{
		int nIdx = -1;

		try
		{
			if(eCallOwner != CallManager.CALLOWNER.NONE && isBathTV(eCallOwner))
			{
				nIdx = Integer.parseInt(eCallOwner.toString().substring("BATH_TV_".length())) - 1;
				Global.LOG_DEBUG("[getBathTVIdx(eCallOwner)] nIdx [" + nIdx + "]");
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "[Exception] getBathTVIdx(eCallOwner)");
			e.printStackTrace();
		}

		return nIdx;
	}


	/**
	 * Same reading again with a required ones digit of 8 and the range from
	 * SubPhoneCmds.ID_BATHTV, so 0x28 gives index 2.
	 */
	public static int getBathTVIdx(byte hID)
	{
		int nIdx = -1;

		try
		{
			int nID = Integer.parseInt(Global.HextoString(hID));

			if((nID % 10 == 8) && (nID >= Integer.parseInt(Global.HextoString(SubPhoneCmds.ID_BATHTV[0])) && nID <= Integer.parseInt(Global.HextoString(SubPhoneCmds.ID_BATHTV[9]))))
			{
				nIdx = Global.HextoString(hID).charAt(0) - '0';

				LOG_DEBUG("[getBathTVIdx(hID)] nIdx [" + nIdx + "]");
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] getBathTVIdx(byte hID)");
			e.printStackTrace();
		}

		return nIdx;
	}


	private static boolean isBathTV(CallManager.CALLOWNER eCallOwner)
	{
		boolean bResult = false;

		bResult = eCallOwner.toString().contains("BATH_TV");
		LOG_DEBUG("[isBathTV(eCallOwner)] bResult [" + bResult + "]");

		return bResult;
	}


	/**
	 * Maps 0..9 to BATH_TV_01..BATH_TV_10 and any other index to NONE, matching the kitchen-TV and
	 * bath-phone owner maps.
	 */
	public static CallManager.CALLOWNER getBathTVOwner(int idx)
	{
		LOG("[getBathTVOwner] idx [" + idx + "]");

		CallManager.CALLOWNER CallOwner = CallManager.CALLOWNER.NONE;

		try
		{
			switch (idx)
			{
			case 0:
				CallOwner = CallManager.CALLOWNER.BATH_TV_01;
				break;

			case 1:
				CallOwner = CallManager.CALLOWNER.BATH_TV_02;
				break;

			case 2:
				CallOwner = CallManager.CALLOWNER.BATH_TV_03;
				break;

			case 3:
				CallOwner = CallManager.CALLOWNER.BATH_TV_04;
				break;

			case 4:
				CallOwner = CallManager.CALLOWNER.BATH_TV_05;
				break;

			case 5:
				CallOwner = CallManager.CALLOWNER.BATH_TV_06;
				break;

			case 6:
				CallOwner = CallManager.CALLOWNER.BATH_TV_07;
				break;

			case 7:
				CallOwner = CallManager.CALLOWNER.BATH_TV_08;
				break;

			case 8:
				CallOwner = CallManager.CALLOWNER.BATH_TV_09;
				break;

			case 9:
				CallOwner = CallManager.CALLOWNER.BATH_TV_10;
				break;
			}

			LOG_DEBUG("[getBathTVOwner] eCallOwner = " + CallOwner);
		}
		catch (Exception e)
		{
			Log.e(TAG, "[Exception] getBathTVOwner");
			e.printStackTrace();
		}

		return CallOwner;
	}


	/**
	 * Weather codes are 1-based, so "1" returns the first label. Codes 1..41 cover the 41 entries.
	 * A code outside that range, or non-numeric text, is caught and returns null.
	 */
	public static String getStrWeatherCode(String strCode)
	{
		String strResult = null;

		try
		{
			LOG("[getStrWeatherCode] code [" + strCode + "]");

			strResult = WEATHER_CODE[Integer.parseInt(strCode) - 1];
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] getStrWeatherCode()");
			e.printStackTrace();
		}

		return strResult;
	}


	/**
	 * Korean text labels looked up by position, so inserting or removing an entry shifts every
	 * code after it.
	 */
	private static String[] WEATHER_CODE = { "맑음", "구름조금", "구름많음", "흐림", "흐린후 차차 갬", "맑은후 차차 흐려짐", "소나기",
												"오전 한때 소나기", "오후 한때 소나기", "흐리고 비", "오전 한때 비", "오후 한때 비",
												"흐린후 비", "흐린후 오후 한때 비", "비온후 갬", "오전 한때 비온후 갬",
												"오후 한때 비온후 갬", "흐리고 눈", "오전 한때 눈", "오후 한때 눈",
												"흐린후 눈", "흐린후 오후 한때 눈", "눈온후 갬",
												"오전 한때 눈온후 갬", "오후 한때 눈온후 갬",
												"비 또는 눈", "오전 한때 비 또는 눈", "오후 한때 비 또는 눈",
												"흐린후 비 또는 눈", "흐린후 오후 한때 비 또는 눈",
												"눈 또는 비", "오전 한때 눈 또는 비", "오후 한때 눈 또는 비",
												"흐린후 눈 또는 비", "흐린 후 오후 한때 비 또는 눈",
												"비 또는 눈", "오전 한때 비 또는 눈온후 갬", "오후 한때 비 또는 눈온후 갬",
												"뇌우", "안개", "황사" };


	/**
	 * Reads the sign bit of a sign-magnitude byte such as getSignedHex produces: 0x05 gives 1 and
	 * 0x85 gives -1. 0xFF (-1) is reserved and returns -99 instead of -1.
	 */
	public static int getNumSign(byte num)
	{
		try
		{
			LOG("[getNumSign] num [" + HextoString(num) + "]");

			if(num == -1)
				return -99;

			int nResult = (num>=0 ? 1: -1);
			LOG("[getNumSign] result = " + nResult);

			return nResult;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] getNumSign(byte num)");
			e.printStackTrace();
		}

		return -99;
	}


	/**
	 * Process-wide configuration filled by getConfigValues. Until that runs, every field holds the
	 * default shown here, and each later load overwrites the fields in place.
	 */
	public static class ConfigValues
	{
		public static int AOS_VERSION;
		public static int DEVICE_BOARDTYPE;
		public static int DEVICE_MODELTYPE;

		public static String strDeviceIPaddress;

		public static String strDong = "";
		public static String strHo = "";

		public static String strHo_Main = "";
		public static String strHo_Extension = "";

		public static WALLPADTYPE eWallPadType = WALLPADTYPE.MAIN;
		public static FRONTCAMERATYPE eFrontCameraType = FRONTCAMERATYPE.BASIC;
		public static boolean bGuardVideoEnable = false;
		public static boolean bWallPadCameraEnable = false;
		public static boolean bWirelessRemoconEnable = false;
		public static boolean bSubPhonePSTNEnable = false;
		public static boolean bARSEnable = false;
		public static boolean bIPExpansion = false;
		public static boolean bUnoccupiedMode = false;
		public static boolean bPSTNEnable = false;
		public static boolean bSubPhoneEnable = false;
		public static DOORLOCKTYPE eDoorLockType = DOORLOCKTYPE.WIRED;
		public static int nCtrlLight = 0;
		public static boolean bCtrlThermostat = false;
		public static boolean bCtrlGasValve = false;
		public static boolean bEnableHouseDivision = false;
		public static boolean bSetRentHouse = false;
		public static SUBWALLPAD_PSTNTYPE eSubWallPadPSTNType = SUBWALLPAD_PSTNTYPE.NOT_USE;
		public static boolean bReliefCall = false;
		public static boolean bRemoteCall = false;
		public static boolean bSmartKitchenUse = false;
		public static boolean bEasyModeUse = false;
		public static boolean bPlayBellUse = false;
		
		/**
		 * No method in this class assigns these counts or TX/RX pairs. They stay at 0 and -1
		 * unless other code sets them, and printConfigValues labels index 0 as TX and index 1 as
		 * RX.
		 */
		public static int BATHPHONE_CNT = 0;
		public static int KITCHENTV_CNT = 0;
		
		public static int[] BATHPHONE_FRONT = {-1, -1};
		public static int[] BATHPHONE_LOBBY = {-1, -1};
		public static int[] BATHPHONE_GUARD = {-1, -1};
		public static int[] BATHPHONE_RESI = {-1, -1};
		public static int[] BATHPHONE_PSTN = {-1, -1};
		
		public static int[] KITCHENTV_FRONT = {-1, -1};
		public static int[] KITCHENTV_LOBBY = {-1, -1};
		public static int[] KITCHENTV_GUARD = {-1, -1};
		public static int[] KITCHENTV_RESI = {-1, -1};
		public static int[] KITCHENTV_PSTN = {-1, -1};

		/**
		 * Rebuilt by getDeviceSetupInfo and getGuardInfoList; it stays null until one of them
		 * runs.
		 */
		public static DataClasses.GuardListTable mGuardListTable;


		/**
		 * Dumps every field at info level, so setting bLOG_INFO to false silences the whole dump.
		 */
		public static void printConfigValues()
		{
			LOG_INFO("[printConfigValues] DEVICE_BOARDTYPE [" + DEVICE_BOARDTYPE + "]");
			LOG_INFO("[printConfigValues] DEVICE_MODELTYPE [" + DEVICE_MODELTYPE + "]");
			LOG_INFO("[printConfigValues] strDeviceIPaddress [" + strDeviceIPaddress + "]");
			LOG_INFO("[printConfigValues] strDong [" + strDong + "]");
			LOG_INFO("[printConfigValues] strHo [" + strHo + "]");
			LOG_INFO("[printConfigValues] strHo_Main [" + strHo_Main + "]");
			LOG_INFO("[printConfigValues] strHo_Extension [" + strHo_Extension + "]");
			LOG_INFO("[printConfigValues] eWallPadType [" + eWallPadType + "]");
			LOG_INFO("[printConfigValues] eFrontCameraType [" + eFrontCameraType + "]");
			LOG_INFO("[printConfigValues] bGuardVideoEnable [" + bGuardVideoEnable + "]");
			LOG_INFO("[printConfigValues] bWallPadCameraEnable [" + bWallPadCameraEnable + "]");
			LOG_INFO("[printConfigValues] bWirelessRemoconEnable [" + bWirelessRemoconEnable + "]");
			LOG_INFO("[printConfigValues] bSubPhonePSTNEnable [" + bSubPhonePSTNEnable + "]");
			LOG_INFO("[printConfigValues] bARSEnable [" + bARSEnable + "]");
			LOG_INFO("[printConfigValues] bIPExpansion [" + bIPExpansion + "]");
			LOG_INFO("[printConfigValues] bUnoccupiedMode [" + bUnoccupiedMode + "]");
			LOG_INFO("[printConfigValues] bPSTNEnable [" + bPSTNEnable + "]");
			LOG_INFO("[printConfigValues] bSubPhoneEnable [" + bSubPhoneEnable + "]");
			LOG_INFO("[printConfigValues] eDoorLockType [" + eDoorLockType + "]");
			LOG_INFO("[printConfigValues] nCtrlLight [" + nCtrlLight + "]");
			LOG_INFO("[printConfigValues] bCtrlThermostat [" + bCtrlThermostat + "]");
			LOG_INFO("[printConfigValues] bCtrlGasValve [" + bCtrlGasValve + "]");
			LOG_INFO("[printConfigValues] bEnableHouseDivision [" + bEnableHouseDivision + "]");
			LOG_INFO("[printConfigValues] bSetRentHouse [" + bSetRentHouse + "]");
			LOG_INFO("[printConfigValues] eSubWallPadPSTNType [" + eSubWallPadPSTNType + "]");
			LOG_INFO("[printConfigValues] bReliefCall [" + bReliefCall + "]");
			LOG_INFO("[printConfigValues] bRemoteCall [" + bRemoteCall + "]");
			LOG_INFO("[printConfigValues] INTERNAL_SERVER_IP [" + Declare.VISITORREMOTECALL.INTERNAL_SERVER_IP + "], INTERNAL_SERVER_PORT [" + Declare.VISITORREMOTECALL.INTERNAL_SERVER_PORT + "]");
			LOG_INFO("[printConfigValues] bSmartKitchenUse [" + bSmartKitchenUse + "]");
			LOG_INFO("[printConfigValues] bEasyModeUse [" + bEasyModeUse + "]");
			LOG_INFO("[printConfigValues] bPlayBellUse [" + bPlayBellUse + "]");
			
			LOG_INFO("[printConfigValues] BATHPHONE_CNT [" + BATHPHONE_CNT + "]");
			LOG_INFO("[printConfigValues] BATHPHONE_FRONT TX [" + BATHPHONE_FRONT[0] + "], RX [" + BATHPHONE_FRONT[1] + "]");
			LOG_INFO("[printConfigValues] BATHPHONE_LOBBY TX [" + BATHPHONE_LOBBY[0] + "], RX [" + BATHPHONE_LOBBY[1] + "]");
			LOG_INFO("[printConfigValues] BATHPHONE_GUARD TX [" + BATHPHONE_GUARD[0] + "], RX [" + BATHPHONE_GUARD[1] + "]");
			LOG_INFO("[printConfigValues] BATHPHONE_RESI TX [" + BATHPHONE_RESI[0] + "], RX [" + BATHPHONE_RESI[1] + "]");
			LOG_INFO("[printConfigValues] BATHPHONE_PSTN TX [" + BATHPHONE_PSTN[0] + "], RX [" + BATHPHONE_PSTN[1] + "]");

			LOG_INFO("[printConfigValues] KITCHENTV_CNT [" + KITCHENTV_CNT + "]");
			LOG_INFO("[printConfigValues] KITCHENTV_FRONT TX [" + KITCHENTV_FRONT[0] + "], RX [" + KITCHENTV_FRONT[1] + "]");
			LOG_INFO("[printConfigValues] KITCHENTV_LOBBY TX [" + KITCHENTV_LOBBY[0] + "], RX [" + KITCHENTV_LOBBY[1] + "]");
			LOG_INFO("[printConfigValues] KITCHENTV_GUARD TX [" + KITCHENTV_GUARD[0] + "], RX [" + KITCHENTV_GUARD[1] + "]");
			LOG_INFO("[printConfigValues] KITCHENTV_RESI TX [" + KITCHENTV_RESI[0] + "], RX [" + KITCHENTV_RESI[1] + "]");
			LOG_INFO("[printConfigValues] KITCHENTV_PSTN TX [" + KITCHENTV_PSTN[0] + "], RX [" + KITCHENTV_PSTN[1] + "]");
		}
	}


	/**
	 * Each key is both the row name passed to GetSettingData and the substring that the row's
	 * value must contain. ENABLE and the lock and light type words are further substrings tested
	 * against the same value.
	 */
	public static class ConfigValueKeys
	{
		public static String ARS_CONTROL_DEVICE = "ARS_CONTROL_DEVICE";
		public static String DIGITALDOORLOCK = "디지털도어락";
		public static String GUARD_VIDEOCALL = "경비실영상통화";
		public static String WALLPAD_CAMERA = "월패드카메라";
		public static String WIRELESSREMOCON = "무선리모컨";
		public static String PSTN_SUBPHONE = "서브폰국선연동";
		public static String KITCHENTV_VOLUME = "주방TV통화음량값";
		public static String BATHPHONE_VOLUME = "욕실폰통화음량값";
		public static String IP_EXPANSION = "IP대역확장";
		public static String CTRL_LIGHT = "조명제어기";
		public static String CTRL_THERMOSTAT = "온도조절기";
		public static String CTRL_GASVALVE = "가스밸브";
		public static String ENABLE_HOUSEDIVISION = "단지내임대세대";
		public static String SET_RENTHOUSE = "임대세대";
		public static String SET_SUBWALLPAD = "서브월패드";
		public static String SET_SUBWALLPAD_PSTN_USE = "서브월패드국선전화연동";
		public static String RELIEF_CALL = "안심통화";
		public static String REMOTE_CALL = "방문객원격통화";
		public static String SMART_KITCHEN = "스마트키친";
		
		/**
		 * getDeviceSetupInfo tests only the Korean ENABLE word; the _ENG variants and DISABLE are
		 * not read in this class.
		 */
		public static String ENABLE = "사용함";
		public static String ENABLE_ENG = "enable";
		public static String DISABLE = "사용안함";
		public static String DISABLE_ENG = "disable";
		public static String WIRELESS = "무선";
		public static String WIRED = "유선";
		public static String FINGERPRINT = "지문인식";
		
		public static String PSTN = "국선";
		
		public static String CTRL_LIGHT_TYPE_LIVING_ROOM = "대외기본형";
		public static String CTRL_LIGHT_TYPE_ROOMS = "대외각실형";
	}


	/**
	 * Combined with CALLACTION in makeCallResult. UNKNOWN is what save and make calls start with
	 * until a change call sets the real direction.
	 */
	public static enum CALLDIRECTION
	{
		IN,
		OUT,
		UNKNOWN
	}


	/**
	 * makeCallResult maps these actions to a result, and HOMEVIEW has a result only on outgoing
	 * calls.
	 */
	public static enum CALLACTION
	{
		TALK,
		TALK_DOOR,
		DOOR,
		HOMEVIEW,
		MISS,
		BUSY,
		REJECT,
		CANCEL,
		UNKNOWN
	}


	/**
	 * Values are stored as their name text in call history and compared by name, so renaming a
	 * constant changes stored records and the IN_MISS checks in the add and Final methods.
	 */
	public static enum CALLRESULT
	{
		IN,
		OUT,
		MISS,
		IN_MISS,
		IN_REJECT,
		IN_TALK,
		IN_TALK_DOOR,
		IN_DOOR,
		OUT_MISS,
		OUT_DOOR,
		OUT_TALK,
		OUT_HONEVIEW,
		OUT_BUSY,
		OUT_REJECT,
		OUT_CANCEL,
		UNKNOWN,
		ERROR
	}
	
	
	/**
	 * ctrlFrontDoorOpen routes on this value: WIRED and WIRELESS use the wall-pad API, FINGERPRINT
	 * uses the fingerprint API, and NOT_USE opens nothing.
	 */
	public static enum DOORLOCKTYPE
	{
		NOT_USE,
		WIRELESS,
		WIRED,
		FINGERPRINT;
	}
	
	
	/**
	 * Set from the numeric camera code in getDeviceSetupInfo; an unrecognised code leaves the
	 * default BASIC.
	 */
	public static enum FRONTCAMERATYPE
	{
		BASIC,
		RF,
		SMARTKEY,
		UKS,
		SMARTIOT,
		SMART_HS,
		SMART_DW,
		ETC	
	}
	
	
	/**
	 * Parsed only on a SUB wall pad; a MAIN wall pad stays at NOT_USE.
	 */
	public static enum SUBWALLPAD_PSTNTYPE
	{
		NOT_USE,
		DIRECT,
		VIA_MAIN
	}
	
	
	/**
	 * Chosen in getDeviceSetupInfo from the sub-wall-pad flag in the device settings: false gives
	 * MAIN and true gives SUB.
	 */
	public static enum WALLPADTYPE
	{
		MAIN,
		SUB
	}
}
