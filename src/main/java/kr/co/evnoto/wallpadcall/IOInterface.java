/*
 * Wraps a wall-pad board's I/O control driver behind methods for audio gain, camera, LED, talk
 * path, DTMF and modem control. Most of them open the driver interface, send one control code with
 * a small value through WpdInterfaceControl, then close it again. BOARDTYPE picks the
 * V40IOInterface backend for types 1 and 2 and V40IOInterface2 for types 3 and 4. Types 1 and 3
 * also drive front-camera power and bell through an IGW300API controller taken from WallPadAPI,
 * which a background thread keeps requesting while it is unavailable. Delayed main-looper messages
 * time the PSTN modem reset pulse. Failures are logged and returned as negative codes instead of
 * thrown.
 */
package kr.co.evnoto.wallpadcall;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.artncore.wallpadapi.IGW300API;
import com.artncore.wallpadapi.WallPadAPI;

import kr.co.evnoto.v40ioctl.V40IOInterface;
import kr.co.evnoto.v40ioctl.V40IOInterface2;
import kr.co.evnoto.wallpadcall.declare.Global;

public class IOInterface {
	String TAG = "IOInterface";
	/**
	 * Gates for the LOG, LOG_DEBUG and LOG_INFO helpers; with these defaults verbose and info
	 * output is written and debug output is dropped.
	 */
	boolean bLOG = true;
	boolean bLOG_DEBUG = false;
	boolean bLOG_INFO = true;

	/**
	 * Control codes passed as the first argument of WpdInterfaceControl; each control method below
	 * pairs one of these with a small value, usually 0 or 1.
	 */
	private int IOCTL_CAMERA_SET_BRIGHTNESS =	0x0000F901;
	private int IOCTL_CAMERA_SET_CONTRAST =		0x0000F902;
	private int IOCTL_MIC_GAIN_SET = 			0x0000FD01;
	private int IOCTL_MIC_GAIN_GET = 			0x0000FD02;
	private int IOCTL_MIC_RECORD_GAIN_SET =		0x0000FD03;
	private int IOCTL_MIC_RECORD_GAIN_GET =		0x0000FD04;
	private int IOCTL_MIC_BOOST_GAIN_SET = 		0x0000FD05;
	private int IOCTL_MIC_BOOST_GAIN_GET = 		0x0000FD06;
	private int IOCTL_SPK_EQ_GAIN_SET =	 		0x0000FD09;
	private int IOCTL_SPK_EQ_GAIN_GET =	 		0x0000FD0A;
	private int IOCTL_MONOOUT_SUB_GAIN_SET = 	0x0000FD0D;
	private int IOCTL_MONOOUT_SUB_GAIN_GET = 	0x0000FD0E;
	private int IOCTL_CAMERA_SELECT =			0x0000FE01;
	private int IOCTL_FRONTCAM_BELL =			0x0000FF01;
	private int IOCTL_BTNEMR_LEDONOFF = 		0x0000FF02;
	private int IOCTL_BTNCALL_LEDONOFF = 		0x0000FF03;
	private int IOCTL_BTNOPEN_LEDONOFF = 		0x0000FF04;
	private int IOCTL_VIDEOSELECT_SUBPHONE =	0x0000FF06;
	private int IOCTL_WALLPADCAM_POWERONOFF =	0x0000FF07;
	private int IOCTL_AUDIO_SWITCH_34118 =		0x0000FF08;
	private int IOCTL_DOOR_LOCK_OPEN_REGIS = 	0x0000FF09;
	private int IOCTL_FRONTCAM_POWERONOFF = 	0x0000FF0B;
	private int IOCTL_GET_BOARD_REVISION = 		0x0000F509;
	private int IOCLT_CX93021_RESET = 			0x0000FF11;

	private int IOCTL_POPUP_GUI = 				0x0000F404;
	private int IOCTL_FRONTCAM_AUDIO = 			0x0000FF10;

	private int IOCTL_RFNRESET_ONOFF =			0x0000FF0A;
	private int IOCTL_PWMGG_ONOFF =				0x0000FFF6;

	private int IOCTL_GET_ZIG_STATUS = 			0x0000F405;
	private int IOCTL_GET_REV0_STATUS =			0x0000F406;
	private int IOCTL_GET_REV1_STATUS =			0x0000F407;

	private int IOCTL_AUDIO_PATH_NORMAL =		0x0000FE09;

	private int IOCTL_AUDIO_PATH_DOOR_WALLPAD =	0x0000FE02;
	private int IOCTL_AUDIO_PATH_MOIP_SUB =		0x0000FE03;
	private int IOCTL_AUDIO_PATH_GUARD_WALLPAD =0x0000FE04;
	private int IOCTL_AUDIO_PATH_PSTN_WALLPAD =	0x0000FE05;
	private int IOCTL_AUDIO_PATH_GUARD_SUB =	0x0000FE06;
	private int IOCTL_AUDIO_PATH_DOOR_SUB =		0x0000FE07;
	private int IOCTL_AUDIO_PATH_PSTN_SUB =		0x0000FE08;

	private int IOCTL_CVBS_WHITELEVEL =			0x0000F302;
	private int IOCTL_CVBS_CBLEVEL =			0x0000F303;
	private int IOCTL_CVBS_CRLEVEL =			0x0000F304;
	private int IOCTL_CVBS_ONOFF =				0x0000F305;

	private int IOCTL_PSTN_HOOK =				0x0000FF10;
	private int IOCTL_BTPWR_ONOFF =				0x0000FF11;

	private int IOCTL_BTNEMR_LED_TRIGGER =		0x0000FF0E;

	private int IOCTL_DTMFIN_ONOFF =			0x0000FFF2;
	private int IOCTL_DTMFOUT_DELAYTIME = 		0x0000FFF3;
	private int IOCTL_DTMFOUT_TONE =			0x0000FFF4;
	private int IOCTL_DTMFOUT_ONOFF =			0x0000FFF5;

	/**
	 * The constructors fill only one of these two, by board type: 1 and 2 get V40IOInterface, 3
	 * and 4 get V40IOInterface2, and any other type leaves both null.
	 */
	private V40IOInterface mV40IOIF = null;
	private V40IOInterface2 mV40IOIF_NOUGAT = null;

	/**
	 * Source of the IGW300 controller and the target of the RF door camera on/off call; stays null
	 * if a null WallPadAPI was passed in.
	 */
	private WallPadAPI mWallPadAPI = null;

	/**
	 * Volatile because the connector thread assigns it while other threads read it in
	 * IGW300_IOCtrl and IGW300_CallPathCtrl.
	 */
	private volatile IGW300API mIGW300API = null;
	private ConnectIGW300APIThread mConnectIGW300APIThread;
	/**
	 * Deadline in milliseconds since the epoch for the connector loop; static, so it is shared by
	 * every instance, and stopConnectIGW300API resets it to 0 to end the loop's time condition.
	 */
	static long lConnectionPeriod;
	/**
	 * Connector retry window in milliseconds: at 100 ms per attempt, 60000 allows roughly 600
	 * attempts.
	 */
	static int CONNECT_TIMEOUT = 60000;

	////////////////////////////////////////////////////////////////////////////////////

	int BOARDTYPE = 0;

	/**
	 * Tracks whether ctrlWallpadJNI has opened the driver, so that a repeated open request is
	 * skipped.
	 */
	private boolean bWallpadJNI = false;

	/**
	 * Clamp ranges applied before a gain is written: speaker and mic take 0 to 79, mic boost and
	 * record gain take 0 to 7.
	 */
	int MIN_VOLUME = 0;
	int MAX_VOLUME = 79;
	int MIN_MIC = 0;
	int MAX_MIC = 79;
	int MIN_MIC_BOOST = 0;
	int MAX_MIC_BOOST = 7;
	int MIN_MIC_RECORD = 0;
	int MAX_MIC_RECORD = 7;

	////////////////////////////////////////////////////////////////////////////////////

	public final class HANDLERMSG
	{
		/**
		 * Message codes for IOIFHandler; resetPSTNModem posts them with delays to form the modem
		 * reset pulse.
		 */
		public static final int CX93021_RESET_LOW = 100;
		public static final int CX93021_RESET_HIGH = 110;
	}

	////////////////////////////////////////////////////////////////////////////////////

	public Handler IOIFHandler = new Handler(Looper.getMainLooper()) {
		// Runs on the main looper, so the reset line writes queued by resetPSTNModem happen on the
		// UI thread in the order of their delays; unknown codes are only logged.
		public void handleMessage(Message msg) {
			Log.d(TAG,"[handleMessage] IOIFHandler : what ["+ msg.what +"], arg1 ["+ msg.arg1 +"], arg2 ["+ msg.arg2 +"]");
			switch (msg.what) {
				case HANDLERMSG.CX93021_RESET_HIGH:
					setPSTNResetHigh();
					break;

				case HANDLERMSG.CX93021_RESET_LOW:
					setPSTNResetLow();
					break;

				default:
					Log.d(TAG,"IOIFHandler : "+ msg.what);
					break;
			}
		}
	};

	////////////////////////////////////////////////////////////////////////////////////////////

	public IOInterface(int nBoardType)
	{
		try {
			BOARDTYPE = nBoardType;

			// The one-argument constructor only creates a backend and never touches WallPadAPI or
			// IGW300, so IGW300 calls made later return -1 because mIGW300API stays null.
			if (BOARDTYPE == 1
				|| BOARDTYPE == 2) {
				mV40IOIF = new V40IOInterface();
			} else if (BOARDTYPE == 3
					|| BOARDTYPE == 4) {
				mV40IOIF_NOUGAT = new V40IOInterface2();
			} else {
				Log.w(TAG,"[IOInterface] Not supported BOARDTYPE!! ["+ BOARDTYPE +"]");
			}
		} catch (Exception e) {
			Log.e(TAG,"[Exception] IOInterface(int nBoardType)");
			e.printStackTrace();
		}
	}


	/**
	 * Same backend choice as the other constructor, and it also keeps the WallPadAPI; only board
	 * types 1 and 3 fetch the IGW300 controller.
	 */
	public IOInterface(int nBoardType, WallPadAPI wallpadapi)
	{
		try {
			BOARDTYPE = nBoardType;

			if (BOARDTYPE == 1) {
				mV40IOIF = new V40IOInterface();

				if (wallpadapi != null)
					mWallPadAPI = wallpadapi;
				else
					Log.w(TAG,"[IOInterface] wallpadapi is null!!");

				// If the controller is not ready yet this returns null, and startConnectIGW300API
				// then keeps retrying on a background thread for up to CONNECT_TIMEOUT.
				mIGW300API = mWallPadAPI.Get_IGW300Controller();

				if (mIGW300API == null) {
					Log.d(TAG,"[IOInterface] mIGW300API is null!!");
					startConnectIGW300API();
				}
			} else if (BOARDTYPE == 2) {
				mV40IOIF = new V40IOInterface();
				if (wallpadapi != null)
					mWallPadAPI = wallpadapi;
				else
					Log.w(TAG,"[IOInterface] wallpadapi is null!!");
			} else if (BOARDTYPE == 3) {
				mV40IOIF_NOUGAT = new V40IOInterface2();
				if (wallpadapi != null)
					mWallPadAPI = wallpadapi;
				else
					Log.w(TAG,"[IOInterface] wallpadapi is null!!");

				// Same retry path as for board type 1: a null controller starts the background
				// connector.
				mIGW300API = mWallPadAPI.Get_IGW300Controller();

				if (mIGW300API == null) {
					Log.d(TAG,"[IOInterface] mIGW300API is null!!");
					startConnectIGW300API();
				}
			} else if (BOARDTYPE == 4) {
				mV40IOIF_NOUGAT = new V40IOInterface2();
				if (wallpadapi != null)
					mWallPadAPI = wallpadapi;
				else
					Log.w(TAG,"[IOInterface] wallpadapi is null!!");
			} else {
				Log.w(TAG,"[IOInterface] Not supported BOARDTYPE!! ["+ BOARDTYPE +"]");
			}
		} catch (Exception e) {
			Log.e(TAG,"[Exception] IOInterface(int nBoardType, WallPadAPI wallpadapi)");
			e.printStackTrace();
		}
	}

	//======================================================================

	private void LOG(String str)
	{
		// Verbose log, written only while bLOG is true.
		if(bLOG)
			Log.v(TAG, str);
	}

	private void LOG_DEBUG(String str)
	{
		if( bLOG_DEBUG )
			Log.d(TAG, str);
	}

	private void LOG_INFO(String str)
	{
		if (bLOG_INFO)
			Log.i(TAG, str);
	}

	//======================================================================

	public void releaseIOInterface()
	{
		// Resets hardware outputs before the backends are dropped; the order matters because every
		// step after the connector stop still needs mV40IOIF, mV40IOIF_NOUGAT or mIGW300API.
		try {
			Log.w(TAG,"[releaseIOInterface]");

			// This test reads the global configured board type rather than BOARDTYPE, so the
			// bell-off command depends on that setting.
			if( Global.ConfigValues.DEVICE_BOARDTYPE == 1
					|| Global.ConfigValues.DEVICE_BOARDTYPE == 3 ) {

				interfaceIGW300(4004);
			}

			// Command 5001 sends 0x1B with false through the IGW300 controller; without a
			// controller it just returns -1.
			interfaceIGW300(5001);

			stopConnectIGW300API();

			// Puts the audio path back to normal (only boards 2 and 4), turns the call LED off
			// (only boards 2 and 4), and sends the popup code with value 1.
			ctrlSetTalkPathNormal();

			ctrlWallPadLED_Call(false);

			ctrlPopupGUI(true);

			// Drops the backend references; any control call after this throws inside its try
			// block and returns its error code.
			if (mV40IOIF != null) {
				mV40IOIF = null;
			}

			if( mV40IOIF_NOUGAT != null) {
				mV40IOIF_NOUGAT = null;
			}

			if( mIGW300API != null ) {
				mIGW300API = null;
			}
		} catch (Exception e){
			Log.e(TAG,"[Exception] releaseIOInterface()");
			e.printStackTrace();
		}
	}

	/**
	 * Board Type을 설정한다.
	 * @param nBoardType Board Type
	 */
	public void setBoardType(int nBoardType)
	{
		try {
			// Only the value changes and no backend is created, so later calls dispatch on the new
			// type to whatever backend field the constructor filled.
			BOARDTYPE = nBoardType;
		} catch (Exception e) {
			Log.e(TAG,"[Exception] setBoardType(nBoardType)");
			e.printStackTrace();
		}
	}

	//======================================================================

	public int WpdInterfaceOpen()
	{
		// Returns the backend's open result, or -99 when the board type has no backend mapping.
		LOG_INFO("WpdInterfaceOpen()");

		if (BOARDTYPE == 1
					|| BOARDTYPE == 2) {
			return mV40IOIF.WpdInterfaceOpen();
		} else if (BOARDTYPE == 3
					|| BOARDTYPE == 4) {
			return mV40IOIF_NOUGAT.WpdInterfaceOpen();
		} else {
			Log.w(TAG,"[WpdInterfaceOpen] Not supported BOARDTYPE!! ["+ BOARDTYPE +"]");
		}

		return -99;
	}

	/**
	 * Returns the backend's close result, or -99 for an unsupported board type.
	 */
	public int WpdInterfaceClose()
	{
		LOG_INFO("WpdInterfaceClose()");

		if (BOARDTYPE == 1
			|| BOARDTYPE == 2) {
			return mV40IOIF.WpdInterfaceClose();
		} else if (BOARDTYPE == 3
					|| BOARDTYPE == 4) {
			return mV40IOIF_NOUGAT.WpdInterfaceClose();
		} else {
			Log.w(TAG,"[VideoJNI] Not supported BOARDTYPE!! ["+ BOARDTYPE +"]");
		}

		return -99;
	}

	/**
	 * Central dispatcher used by every IOCTL-based method; the result is the backend's return
	 * value, or -99 for an unsupported board type.
	 */
	public int WpdInterfaceControl(int ioctlcode, int value)
	{
		LOG_INFO("WpdInterfaceControl("+ ioctlcode +", "+ value +")");

		if (BOARDTYPE == 1
			|| BOARDTYPE == 2) {
			return mV40IOIF.WpdInterfaceControl(ioctlcode, value);
		} else if (BOARDTYPE == 3
					|| BOARDTYPE == 4) {
			return mV40IOIF_NOUGAT.WpdInterfaceControl(ioctlcode, value);
		} else {
			Log.w(TAG,"[WpdInterfaceControl] Not supported BOARDTYPE!! ["+ BOARDTYPE +"]");
		}

		return -99;
	}

	/**
	 * The ioctlcode argument is only written to the log; the backends receive just the address
	 * string.
	 */
	public int SetMacAddr(int ioctlcode, String sMACAddr)
	{
		LOG_INFO("SetMacAddr("+ ioctlcode +", "+ sMACAddr +")");

		if (BOARDTYPE == 1
			|| BOARDTYPE == 2) {
			return mV40IOIF.SetMacAddr(sMACAddr);
		} else if (BOARDTYPE == 3
					|| BOARDTYPE == 4) {
			return mV40IOIF_NOUGAT.SetMacAddr(sMACAddr);
		} else {
			Log.w(TAG,"[VideoJNI] Not supported BOARDTYPE!! ["+ BOARDTYPE +"]");
		}

		return -99;
	}
	//======================================================================

	public void ctrlWallpadJNI(boolean bOpen)
	{
		// Opening happens only when bWallpadJNI is false, but closing is unconditional, so each
		// helper that wraps its call in open/close leaves the driver closed afterwards.
		// Unsupported boards and exceptions also clear the flag, so the next open is tried again.
		try {
			if (BOARDTYPE == 1
				|| BOARDTYPE == 2) {
				if (bOpen)
				{
					if( !bWallpadJNI )
					{
						mV40IOIF.WpdInterfaceOpen();
						bWallpadJNI = true;
					}
				}
				else
				{
					mV40IOIF.WpdInterfaceClose();
					bWallpadJNI = false;
				}
			} else if (BOARDTYPE == 3
					|| BOARDTYPE == 4) {
				if (bOpen)
				{
					if( !bWallpadJNI )
					{
						mV40IOIF_NOUGAT.WpdInterfaceOpen();
						bWallpadJNI = true;
					}
				}
				else
				{
					mV40IOIF_NOUGAT.WpdInterfaceClose();
					bWallpadJNI = false;
				}
			} else {
				bWallpadJNI = false;
				Log.w(TAG,"[VideoJNI] Not supported BOARDTYPE!! ["+ BOARDTYPE +"]");
			}
		} catch (Exception e) {
			bWallpadJNI = false;
			Log.e(TAG,"[Exception] ctrlWallpadJNI(bOpen)");
			e.printStackTrace();
		}
	}

	//======================================================================

	public boolean setMacAddr(String MACAddr)
	{
		try {
			// Returns true whenever no exception is thrown; the result of SetMacAddr is not
			// checked.
			ctrlWallpadJNI(true);
			SetMacAddr(64257, MACAddr);

			ctrlWallpadJNI(false);

			return true;
		} catch (Exception e) {
			Log.e(TAG,"[Exception] setMacAddr(MACAddr)");
			e.printStackTrace();
		}

		return false;
	}

	public int getBoardRevision()
	{
		int nResult = -1;

		try {
			ctrlWallpadJNI(true);

			// The value 0 is a placeholder argument; the revision comes back as the control call's
			// return value.
			nResult = WpdInterfaceControl(IOCTL_GET_BOARD_REVISION, 0);

			ctrlWallpadJNI(false);

			LOG_INFO("[getBoardRevision] nResult = "+ nResult);
			return nResult;
		} catch (Exception e) {
			Log.e(TAG,"[Exception] getBoardRevision()");
			e.printStackTrace();
		}

		return -1;
	}

	public int setSpeakerGain(int nValue)
	{
		int nResult = -1;

		try {
			LOG_INFO("[setSpeakerGain] nValue = "+ nValue);

			// Out-of-range values are clamped rather than rejected: 100 becomes 79 and -5 becomes
			// 0 before the write.
			if( nValue < MIN_VOLUME ) nValue = MIN_VOLUME;
			else if( nValue > MAX_VOLUME ) nValue = MAX_VOLUME;

			ctrlWallpadJNI(true);
			nResult = WpdInterfaceControl(IOCTL_MONOOUT_SUB_GAIN_SET, nValue);
			ctrlWallpadJNI(false);

			LOG_INFO("[setSpeakerGain] nResult = "+ nResult);
			return nResult;
		} catch (Exception e) {
			Log.e(TAG,"[Exception] setSpeakerGain(nValue)");
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * Reads the mono-out sub gain; the value comes back as the control result, or -1 on exception.
	 */
	public int getSpeakerGain()
	{
		int nResult = -1;

		try {
			ctrlWallpadJNI(true);
			nResult = WpdInterfaceControl(IOCTL_MONOOUT_SUB_GAIN_GET, 0);
			ctrlWallpadJNI(false);

			LOG_INFO("[getSpeakerGain] nResult = "+ nResult);
			return nResult;
		} catch (Exception e) {
			Log.e(TAG,"[Exception] getSpeakerGain()");
			e.printStackTrace();
		}

		return -1;
	}

	public int setWallPadSpeakerDefaultGain()
	{
		int nResult = -1;

		try {
			// Only boards 2 and 4 get the fixed EQ gain of 4096; other board types make no call
			// and return -1.
			if( BOARDTYPE == 2
				|| BOARDTYPE == 4 )
			{
				ctrlWallpadJNI(true);
				nResult = WpdInterfaceControl(IOCTL_SPK_EQ_GAIN_SET, 4096);
				ctrlWallpadJNI(false);

				LOG_INFO("[setWallPadSpeakerDefaultGain] nResult = "+ nResult);
			}
		} catch (Exception e) {
			Log.e(TAG,"[Exception] setWallPadSpeakerDefaultGain()");
			e.printStackTrace();

			return -1;
		}

		return nResult;
	}

	/**
	 * Reads the speaker EQ gain on any board type; -1 means an exception was caught.
	 */
	public int getWallPadSpeakerGain()
	{
		int nResult = -1;

		try {
			ctrlWallpadJNI(true);
			nResult = WpdInterfaceControl(IOCTL_SPK_EQ_GAIN_GET, 0);
			ctrlWallpadJNI(false);

			LOG_INFO("[getWallPadSpeakerGain] nResult = "+ nResult);
			return nResult;
		} catch (Exception e) {
			Log.e(TAG,"[Exception] getWallPadSpeakerGain()");
			e.printStackTrace();
		}

		return -1;
	}

	public int setMICGain(int nValue)
	{
		int nResult = -1;

		try {
			LOG_INFO("[setMICGain] nValue = "+ nValue);

			// Clamped to 0..79 the same way as the speaker gain, e.g. 85 is sent as 79.
			if( nValue < MIN_MIC ) nValue = MIN_MIC;
			else if( nValue > MAX_MIC ) nValue = MAX_MIC;

			ctrlWallpadJNI(true);
			nResult = WpdInterfaceControl(IOCTL_MIC_GAIN_SET, nValue);
			ctrlWallpadJNI(false);

			LOG_INFO("[setMICGain] nResult = "+ nResult);
			return nResult;
		} catch (Exception e) {
			Log.e(TAG,"[Exception] setMICGain(nValue)");
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * Reads the mic gain as the control call's return value.
	 */
	public int getMICGain()
	{
		int nResult = -1;

		try {
			ctrlWallpadJNI(true);
			nResult = WpdInterfaceControl(IOCTL_MIC_GAIN_GET, 0);
			ctrlWallpadJNI(false);

			LOG_INFO("[getMICGain] nResult = "+ nResult);
			return nResult;
		} catch (Exception e) {
			Log.e(TAG,"[Exception] getMICGain()");
			e.printStackTrace();
		}

		return -1;
	}

	public int setMICBoostGain(int nValue)
	{
		int nResult = -1;

		try {
			LOG_INFO("[setMICBoostGain] nValue = "+ nValue);

			// Boost uses the narrow 0..7 range: 9 is sent as 7, -2 as 0.
			if( nValue < MIN_MIC_BOOST ) nValue = MIN_MIC_BOOST;
			else if( nValue > MAX_MIC_BOOST ) nValue = MAX_MIC_BOOST;

			ctrlWallpadJNI(true);
			nResult = WpdInterfaceControl(IOCTL_MIC_BOOST_GAIN_SET, nValue);
			ctrlWallpadJNI(false);

			LOG_INFO("[setMICBoostGain] nResult = "+ nResult);
			return nResult;
		} catch (Exception e) {
			Log.e(TAG,"[Exception] setMICBoostGain(nValue)");
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * Reads the boost gain; on exception it logs and returns -1.
	 */
	public int getMICBoostGain()
	{
		int nResult = -1;

		try {
			ctrlWallpadJNI(true);
			nResult = WpdInterfaceControl(IOCTL_MIC_BOOST_GAIN_GET, 0);
			ctrlWallpadJNI(false);

			LOG_INFO("[getMICBoostGain] nResult = "+ nResult);
			return nResult;
		} catch (Exception e) {
			Log.e(TAG,"[getMICBoostGain] getMICGain()");
			e.printStackTrace();
		}

		return -1;
	}

	public int setMICRecordGain(int nValue)
	{
		int nResult = -1;

		try {
			LOG_INFO("[setMICRecordGain] nValue = "+ nValue);

			// Record gain also uses 0..7, e.g. 12 is sent as 7.
			if( nValue < MIN_MIC_RECORD ) nValue = MIN_MIC_RECORD;
			else if( nValue > MAX_MIC_RECORD ) nValue = MAX_MIC_RECORD;

			ctrlWallpadJNI(true);
			nResult = WpdInterfaceControl(IOCTL_MIC_RECORD_GAIN_SET, nValue);
			ctrlWallpadJNI(false);

			LOG_INFO("[setMICRecordGain] nResult = "+ nResult);
			return nResult;
		} catch (Exception e) {
			Log.e(TAG,"[Exception] setMICRecordGain(nValue)");
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * Reads the record gain as the control result, or -1 on exception.
	 */
	public int getMICRecordGain()
	{
		int nResult = -1;

		try {
			ctrlWallpadJNI(true);
			nResult = WpdInterfaceControl(IOCTL_MIC_RECORD_GAIN_GET, 0);
			ctrlWallpadJNI(false);

			LOG_INFO("[getMICRecordGain] nResult = "+ nResult);
			return nResult;
		} catch (Exception e) {
			Log.e(TAG,"[Exception] getMICRecordGain()");
			e.printStackTrace();
		}

		return -1;
	}

	public int ctrlWallPadCamPower(boolean bOn)
	{
		int nResult = -1;

		try {
			ctrlWallpadJNI(true);

			// On maps to value 1 and off to 0.
			if( bOn )
				nResult = WpdInterfaceControl(IOCTL_WALLPADCAM_POWERONOFF, 1);
			else
				nResult = WpdInterfaceControl(IOCTL_WALLPADCAM_POWERONOFF, 0);

			ctrlWallpadJNI(false);

			LOG_INFO("[ctrlWallPadCamPower] nResult = "+ nResult);
			return nResult;
		} catch (Exception e) {
			Log.e(TAG,"[Exception] ctrlWallPadCamPower(boolean bOn)");
			e.printStackTrace();
		}

		return -1;
	}

	public int ctrlFrontCamPower(boolean bOn)
	{
		int nResult = -1;

		try {
			Log.d(TAG,"[ctrlFrontCamPower] bON: "+ bOn);

			// Boards 1 and 3 power the front camera through the IGW300 controller (4001 on, 4002
			// off); every other type, supported or not, uses the FRONTCAM_POWERONOFF control code.
			if (BOARDTYPE == 1
				|| BOARDTYPE == 3) {
				if (bOn) {	// interface iGW300
					nResult = interfaceIGW300(4001);
				} else {	// interface iGW300
					nResult = interfaceIGW300(4002);
				}
			} else {
				ctrlWallpadJNI(true);

				if( bOn )
					nResult = WpdInterfaceControl(IOCTL_FRONTCAM_POWERONOFF, 1);
				else
					nResult = WpdInterfaceControl(IOCTL_FRONTCAM_POWERONOFF, 0);

				ctrlWallpadJNI(false);
			}

			LOG_INFO("[ctrlFrontCamPower] nResult = "+ nResult);

			// With an RF front camera the same on/off flag is passed on to the WallPadAPI
			// door-camera switch, whatever the power result was.
			if( Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.RF )
				ctrlRFFrontCamPolling(bOn);

			return nResult;
		} catch (Exception e) {
			Log.e(TAG,"[Exception] ctrlFrontCamPower(boolean bOn)");
			e.printStackTrace();
		}

		return -1;
	}

	public int ctrlFrontCamBell(boolean bOn)
	{
		int nResult = -1;

		try {
			// Boards 2 and 4 return -1 immediately; boards 1 and 3 go through IGW300 (4003 on,
			// 4004 off); any other type uses the bell control code.
			if (BOARDTYPE == 2
				|| BOARDTYPE == 4) {
				return -1;
			}

			if (BOARDTYPE != 1
				&& BOARDTYPE != 3) {
				if (bOn) {
					ctrlWallpadJNI(true);

					if (bOn)
						nResult = WpdInterfaceControl(IOCTL_FRONTCAM_BELL, 1);
					else
						nResult = WpdInterfaceControl(IOCTL_FRONTCAM_BELL, 0);

					ctrlWallpadJNI(false);
				} else {
					// On those other types turning the bell off touches no hardware and reports
					// 99.
					return 99;
				}
			} else {
				if (bOn) {
					nResult = interfaceIGW300(4003);
				} else {
					nResult = interfaceIGW300(4004);
				}
			}

			LOG_INFO("[ctrlFrontCamBell] nResult = "+ nResult);
			return nResult;
		} catch (Exception e) {
			Log.e(TAG,"[Exception] ctrlFrontCamBell(boolean bOn)");
			e.printStackTrace();
		}

		return -1;
	}

	public int ctrlAudioSwitch34118(boolean bWallPad)
	{
		int nResult = -1;

		try {
			ctrlWallpadJNI(true);

			// The mapping is inverted: choosing the wall pad sends 0, otherwise 1.
			if( bWallPad )
				nResult = WpdInterfaceControl(IOCTL_AUDIO_SWITCH_34118, 0);
			else
				nResult = WpdInterfaceControl(IOCTL_AUDIO_SWITCH_34118, 1);

			ctrlWallpadJNI(false);

			LOG_INFO("[ctrlAudioSwitch34118] nResult = "+ nResult);
			return nResult;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] ctrlAudioSwitch34118(bWallPad)");
			e.printStackTrace();
		}

		return -1;
	}

	//======================================================================

	public void setWallPadVolume_V40(String sValue)
	{
		try {
			Log.d(TAG,"[setWallPadVolume_V40] sValue ["+ sValue +"]");

			// The volume string is handed to volumectl unchanged; no range check is done here.
			if (BOARDTYPE == 1
				|| BOARDTYPE == 2) {
				mV40IOIF.volumectl(sValue);
			} else if (BOARDTYPE == 3
						|| BOARDTYPE == 4) {
				mV40IOIF_NOUGAT.volumectl(sValue);
			} else {
				Log.w(TAG,"[setWallPadVolume_V40] Not supported BOARDTYPE!! ["+ BOARDTYPE +"]");
			}
		} catch (Exception e) {
			Log.e(TAG,"[Exception] setWallPadVolume_V40");
			e.printStackTrace();
		}
	}

	private Boolean setDTMFWrite(int nNo)
	{
		int nResult = -1;

		try {
			// DTMF tone output exists only for board type 1; elsewhere nResult stays -1, so the
			// method reports false.
			if ( BOARDTYPE == 1 )
			{
				ctrlWallpadJNI(true);
				nResult = WpdInterfaceControl(IOCTL_DTMFOUT_TONE, nNo);
				ctrlWallpadJNI(false);
			}
			else
				Log.w(TAG, "[setDTMFWrite] Not supported BOARDTYPE!! ["+ BOARDTYPE +"]");

			// Only a positive driver result counts as success; 0 and negatives give false.
			if( nResult > 0 ) return true;
			else return false;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setDTMFWrite(nNo)");
			e.printStackTrace();
		}

		return false;
	}

	public int ctrlLcdWakeUp()
	{
		int nResult = -1;

		try {
			// The wake-up call goes straight to the backend instead of through
			// WpdInterfaceControl; -1 is returned for unsupported types and on exception.
			if (BOARDTYPE == 1
				|| BOARDTYPE == 2) {
				ctrlWallpadJNI(true);
				nResult = mV40IOIF.LcdWakeUp();
				ctrlWallpadJNI(false);
			} else if (BOARDTYPE == 3
						|| BOARDTYPE == 4) {
				ctrlWallpadJNI(true);
				nResult = mV40IOIF_NOUGAT.LcdWakeUp();
				ctrlWallpadJNI(false);
			} else {
				Log.w(TAG,"[ctrlLcdWakeUp] Not supported BOARDTYPE ["+ BOARDTYPE +"]");
			}
		} catch (Exception e) {
			Log.e(TAG,"[Exception] ctrlLcdWakeUp");
			e.printStackTrace();

			return -1;
		}

		return nResult;
	}

	public int setNetworkDNS(String sDNS)
	{
		int nResult = -1;

		try {
			if (BOARDTYPE == 1
				|| BOARDTYPE == 2) {
				// The result of NetDns1 is not read; success is inferred from the absence of an
				// exception.
				ctrlWallpadJNI(true);
				mV40IOIF.NetDns1(sDNS);
				ctrlWallpadJNI(false);
			} else if (BOARDTYPE == 3
						|| BOARDTYPE == 4) {
				ctrlWallpadJNI(true);
				mV40IOIF_NOUGAT.NetDns1(sDNS);
				ctrlWallpadJNI(false);
			} else {
				Log.w(TAG,"[setNetworkDNS] Not supported BOARDTYPE ["+ BOARDTYPE +"]");
				return nResult;
			}

			// Reached only after a supported backend accepted the call, so 1 means "sent" and -1
			// means unsupported type or exception.
			nResult = 1;
		} catch (Exception e) {
			Log.e(TAG,"[Exception] setNetworkDNS(sDNS)");
			e.printStackTrace();
		}

		return nResult;
	}

	public int setDTMFOutDelayTime(int nDelay)
	{
		int nResult = -1;

		try {
			if( BOARDTYPE == 1 )
			{
				// Logged as two hex digits, e.g. 10 prints as 0x0A; the value itself is passed
				// unchanged.
				Log.d(TAG,"[setDTMFOutDelayTime] nDelay: "+ String.format("0x%02X", nDelay));

				ctrlWallpadJNI(true);
				nResult = WpdInterfaceControl(IOCTL_DTMFOUT_DELAYTIME, nDelay);
				ctrlWallpadJNI(false);
			}
			else
				Log.w(TAG,"[setDTMFOutDelayTime] Not supported BOARDTYPE! ["+ BOARDTYPE +"]");

			return nResult;
		} catch (Exception e) {
			Log.e(TAG,"[Exception] setDTMFOutDelayTime(int nDelay)");
			e.printStackTrace();
		}

		return -1;
	}

	public int setDTMFOutOnOff(boolean bON)
	{
		int nResult = -1;

		try {
			// Board type 1 only; other types log a warning and return -1.
			if( BOARDTYPE == 1 )
			{
				ctrlWallpadJNI(true);

				if( bON )
					nResult = WpdInterfaceControl(IOCTL_DTMFOUT_ONOFF, 1);
				else
					nResult = WpdInterfaceControl(IOCTL_DTMFOUT_ONOFF, 0);

				ctrlWallpadJNI(false);
			}
			else
				Log.w(TAG,"[setDTMFOutOnOff] Not supported BOARDTYPE ["+ BOARDTYPE +"]");

			return nResult;
		} catch (Exception e) {
			Log.e(TAG,"[Exception] setDTMFOutOnOff(boolean bON)");
			e.printStackTrace();
		}

		return -1;
	}

	public int setDTMFInOnOff(boolean bON)
	{
		int nResult = -1;

		try {
			Log.d(TAG,"[setDTMFInOnOff] bON: "+ bON);

			// Board type 1 only, like the other DTMF controls; other types return -1.
			if( BOARDTYPE == 1 )
			{
				ctrlWallpadJNI(true);
				if( bON )
					nResult = WpdInterfaceControl(IOCTL_DTMFIN_ONOFF, 1);
				else
					nResult = WpdInterfaceControl(IOCTL_DTMFIN_ONOFF, 0);

				ctrlWallpadJNI(false);
			}
			else
				Log.w(TAG,"[Exception] setDTMFInOnOff(boolean bON)");

			return nResult;
		} catch (Exception e) {
			Log.e(TAG,"[Exception] setDTMFInOnOff");
			e.printStackTrace();
		}

		return -1;
	}

	public int selectFrontCam(boolean bFrontCam)
	{
		int nResult = -1;

		try {
			Log.d(TAG,"[selectFrontCam] bFrontCam: "+ bFrontCam);

			// Only boards 1 and 3 switch the camera; the front camera is value 0, the other input
			// 1, and other types return -1 without a call.
			if( BOARDTYPE == 1 || BOARDTYPE == 3 )
			{
				ctrlWallpadJNI(true);

				if( bFrontCam )
					nResult = WpdInterfaceControl(IOCTL_CAMERA_SELECT, 0);
				else
					nResult = WpdInterfaceControl(IOCTL_CAMERA_SELECT, 1);

				ctrlWallpadJNI(false);
			}

			Log.d(TAG,"[selectFrontCam] nResult: "+ nResult);
			return nResult;
		} catch (Exception e) {
			Log.e(TAG,"[Exception] selectFrontCam(boolean bFrontCam)");
			e.printStackTrace();
		}

		return -1;
	}

	public int ctrlCameraBrightness(int nValue)
	{
		int nResult = -1;

		try {
			Log.d(TAG,"[ctrlCameraBrightness] nValue: "+ nValue);

			ctrlWallpadJNI(true);
			// The value is passed through without clamping; range checking is left to the driver.
			nResult = WpdInterfaceControl(IOCTL_CAMERA_SET_BRIGHTNESS, nValue);
			ctrlWallpadJNI(false);

			LOG_INFO("[ctrlCameraBrightness] nResult = "+ nResult);
			return nResult;
		} catch (Exception e) {
			Log.e(TAG,"[Exception] ctrlCameraBrightness(int nValue)");
			e.printStackTrace();
		}

		return -1;
	}

	public int ctrlFrontCamContrast(int nValue)
	{
		int nResult = -1;

		try {
			Log.d(TAG,"[ctrlFrontCamContrast] nValue: "+ nValue);

			ctrlWallpadJNI(true);
			// Contrast value is passed through unclamped, like brightness.
			nResult = WpdInterfaceControl(IOCTL_CAMERA_SET_CONTRAST, nValue);
			ctrlWallpadJNI(false);

			LOG_INFO("[ctrlFrontCamContrast] nResult = "+ nResult);
			return nResult;
		} catch (Exception e) {
			Log.e(TAG,"[Exception] ctrlFrontCamContrast(int nValue)");
			e.printStackTrace();
		}

		return -1;
	}

	public int ctrlVideoSelectSubPhone(boolean bFront)
	{
		// Starts at -99, matching the dispatcher's unsupported-board code; front sends 0,
		// otherwise 1.
		int nResult = -99;

		try {
			LOG_INFO("[ctrlVideoSelectSubPhone] bFront ["+ bFront +"]");

			ctrlWallpadJNI(true);

			if( bFront )
				nResult = WpdInterfaceControl(IOCTL_VIDEOSELECT_SUBPHONE, 0);
			else
				nResult = WpdInterfaceControl(IOCTL_VIDEOSELECT_SUBPHONE, 1);

			ctrlWallpadJNI(false);

			LOG_INFO("[ctrlVideoSelectSubPhone] nResult = "+ nResult);
			return nResult;
		} catch (Exception e) {
			Log.e(TAG,"[Exception] ctrlVideoSelectSubPhone(boolean bFront)");
			e.printStackTrace();
		}

		return -99;
	}


	public void ctrlPopupGUI(boolean bUP)
	{
		try {
			// While MainActivity.bFFMPEGEnable is set the popup code is never sent and the method
			// returns at once.
			if( MainActivity.bFFMPEGEnable ) return;

			Log.d(TAG,"[ctrlPopupGUI] bUP ["+ bUP +"]");

			ctrlWallpadJNI(true);

			if( bUP ) WpdInterfaceControl(IOCTL_POPUP_GUI, 1);
			else {
				// Popping up always sends 1; hiding sends 2 on boards 3 and 4 and 0 on the rest.
				if (BOARDTYPE == 3
					|| BOARDTYPE == 4) {
					WpdInterfaceControl(IOCTL_POPUP_GUI, 2);
				} else {
					WpdInterfaceControl(IOCTL_POPUP_GUI, 0);
				}
			}

			ctrlWallpadJNI(false);
		} catch (Exception e) {
			Log.e(TAG,"[Exception] ctrlPopupGUI(boolean bUP");
			e.printStackTrace();
		}
	}

	public void ctrlPopupGUI_Resi(boolean bUP, boolean bShowMyCamera)
	{
		try {
			if( MainActivity.bFFMPEGEnable ) return;

			Log.d(TAG,"[ctrlPopupGUI_Resi] bUP ["+ bUP +"], bShowMyCamera ["+ bShowMyCamera +"]");

			ctrlWallpadJNI(true);

			if( bUP ) WpdInterfaceControl(IOCTL_POPUP_GUI, 1);
			else {
				// On boards 3 and 4 hiding sends 3 when the own camera should stay visible, else
				// 0; other boards always send 0 when hiding.
				if (BOARDTYPE == 3
					|| BOARDTYPE == 4) {
					if( bShowMyCamera )
						WpdInterfaceControl(IOCTL_POPUP_GUI, 3);
					else
						WpdInterfaceControl(IOCTL_POPUP_GUI, 0);
				} else {
					WpdInterfaceControl(IOCTL_POPUP_GUI, 0);
				}
			}

			ctrlWallpadJNI(false);
		} catch (Exception e) {
			Log.e(TAG,"[Exception] ctrlPopupGUI_Resi(boolean bUP");
			e.printStackTrace();
		}
	}

	public void ctrlSetTalkPathNormal()
	{
		try {
			Log.d(TAG,"[ctrlSetTalkPathNormal]");

			// All talk-path setters share this pattern: only boards 2 and 4 write the path code
			// with value 1, other types only log a warning.
			if( BOARDTYPE == 2
				|| BOARDTYPE == 4 )
			{
				ctrlWallpadJNI(true);
				WpdInterfaceControl(IOCTL_AUDIO_PATH_NORMAL, 1);
				ctrlWallpadJNI(false);
			}
			else
			{
				Log.w(TAG,"[ctrlSetTalkPathDoor] Not supported BOARDTYPE!! ["+ BOARDTYPE +"]");
			}
		} catch (Exception e) {
			Log.e(TAG,"[Exception] ctrlSetTalkPathNormal()");
			e.printStackTrace();
		}
	}

	public void ctrlSetTalkPathDoor()
	{
		try {
			Log.d(TAG,"[ctrlSetTalkPathDoor]");

			// Selects the door-to-wall-pad audio path.
			if( BOARDTYPE == 2
				|| BOARDTYPE == 4 )
			{
				ctrlWallpadJNI(true);
				WpdInterfaceControl(IOCTL_AUDIO_PATH_DOOR_WALLPAD, 1);
				ctrlWallpadJNI(false);
			}
			else
				Log.w(TAG,"[ctrlSetTalkPathDoor] Not supported BOARDTYPE!! ["+ BOARDTYPE +"]");
		} catch (Exception e) {
			Log.e(TAG,"[Exception] ctrlSetTalkPathDoor()");
			e.printStackTrace();
		}
	}

	public void ctrlSetTalkPathGuard()
	{
		try {
			Log.d(TAG,"[ctrlSetTalkPathGuard]");

			// Selects the guard-to-wall-pad audio path.
			if( BOARDTYPE == 2
				|| BOARDTYPE == 4 )
			{
				ctrlWallpadJNI(true);
				WpdInterfaceControl(IOCTL_AUDIO_PATH_GUARD_WALLPAD, 1);
				ctrlWallpadJNI(false);
			}
			else
				Log.w(TAG,"[ctrlSetTalkPathGuard] Not supported BOARDTYPE!! ["+ BOARDTYPE +"]");
		} catch (Exception e) {
			Log.e(TAG,"[Exception] ctrlSetTalkPathGuard()");
			e.printStackTrace();
		}
	}

	public void ctrlSetTalkPathPSTN()
	{
		try {
			Log.d(TAG,"[ctrlSetTalkPathPSTN]");

			// Selects the PSTN-to-wall-pad audio path.
			if( BOARDTYPE == 2
				|| BOARDTYPE == 4 )
			{
				ctrlWallpadJNI(true);
				WpdInterfaceControl(IOCTL_AUDIO_PATH_PSTN_WALLPAD, 1);
				ctrlWallpadJNI(false);
			}
			else
				Log.w(TAG,"[ctrlSetTalkPathPSTN] Not supported BOARDTYPE!! ["+ BOARDTYPE +"]");
		} catch (Exception e) {
			Log.e(TAG,"[Exception] ctrlSetTalkPathPSTN()");
			e.printStackTrace();
		}
	}

	public void ctrlSetTalkPathDoor_SubPhone()
	{
		try {
			Log.d(TAG,"[ctrlSetTalkPathDoor_SubPhone]");

			// Routes door audio to the sub phone instead of the wall pad.
			if( BOARDTYPE == 2
				|| BOARDTYPE == 4 )
			{
				ctrlWallpadJNI(true);
				WpdInterfaceControl(IOCTL_AUDIO_PATH_DOOR_SUB, 1);
				ctrlWallpadJNI(false);
			}
			else
				Log.w(TAG,"[ctrlSetTalkPathDoor_SubPhone] Not supported BOARDTYPE!! ["+ BOARDTYPE +"]");
		} catch (Exception e) {
			Log.e(TAG,"[Exception] ctrlSetTalkPathDoor_SubPhone()");
			e.printStackTrace();
		}
	}

	public void ctrlSetTalkPathMoIP_SubPhone()
	{
		try {
			Log.d(TAG,"[ctrlSetTalkPathMoIP_SubPhone]");

			// Writes 1 to the MoIP sub path; ctrlSubWallPadTalkPath uses the same code and can
			// also write 0.
			if( BOARDTYPE == 2
				|| BOARDTYPE == 4 )
			{
				ctrlWallpadJNI(true);
				WpdInterfaceControl(IOCTL_AUDIO_PATH_MOIP_SUB, 1);
				ctrlWallpadJNI(false);
			}
			else
				Log.w(TAG,"[ctrlSetTalkPathMoIP_SubPhone] Not supported BOARDTYPE!! ["+ BOARDTYPE +"]");
		} catch (Exception e) {
			Log.e(TAG,"[Exception] ctrlSetTalkPathMoIP_SubPhone()");
			e.printStackTrace();
		}
	}

	public void ctrlSetTalkPathGuard_SubPhone()
	{
		try {
			Log.d(TAG,"[ctrlSetTalkPathGuard_SubPhone]");

			// Routes guard audio to the sub phone.
			if( BOARDTYPE == 2
				|| BOARDTYPE == 4 )
			{
				ctrlWallpadJNI(true);
				WpdInterfaceControl(IOCTL_AUDIO_PATH_GUARD_SUB, 1);
				ctrlWallpadJNI(false);
			}
			else
				Log.w(TAG,"[ctrlSetTalkPathGuard_SubPhone] Not supported BOARDTYPE!! ["+ BOARDTYPE +"]");
		} catch (Exception e) {
			Log.e(TAG,"[Exception] ctrlSetTalkPathGuard_SubPhone()");
			e.printStackTrace();
		}
	}

	public void ctrlSetTalkPathPSTN_SubPhone()
	{
		try {
			Log.d(TAG,"[ctrlSetTalkPathPSTN_SubPhone]");

			// Routes PSTN audio to the sub phone.
			if( BOARDTYPE == 2
				|| BOARDTYPE == 4 )
			{
				ctrlWallpadJNI(true);
				WpdInterfaceControl(IOCTL_AUDIO_PATH_PSTN_SUB, 1);
				ctrlWallpadJNI(false);
			}
			else
				Log.w(TAG,"[ctrlSetTalkPathPSTN_SubPhone] Not supported BOARDTYPE!! ["+ BOARDTYPE +"]");
		} catch (Exception e) {
			Log.e(TAG,"[Exception] ctrlSetTalkPathPSTN_SubPhone()");
			e.printStackTrace();
		}
	}

	public void ctrlPSTNHookOn(boolean bOn)
	{
		try {
			Log.d(TAG,"[ctrlPSTNHookOn] bOn ["+ bOn +"]");

			// Boards 2 and 4 only; on writes 1 and off writes 0 to the hook code, and the result
			// is discarded.
			if( BOARDTYPE == 2
				|| BOARDTYPE == 4 )
			{
				ctrlWallpadJNI(true);
				if( bOn )
					WpdInterfaceControl(IOCTL_PSTN_HOOK, 1);
				else
					WpdInterfaceControl(IOCTL_PSTN_HOOK, 0);

				ctrlWallpadJNI(false);
			}
			else
				Log.w(TAG,"[ctrlPSTNHookOn] Not supported BOARDTYPE!! ["+ BOARDTYPE +"]");
		} catch (Exception e) {
			Log.e(TAG,"[Exception] ctrlPSTNHookOn()");
			e.printStackTrace();
		}
	}

	public int openWirelessDoorlock()
	{
		int nResult = -99;

		try {
			ctrlWallpadJNI(true);

			// Sent on every board type with value 1; -99 comes back either from the dispatcher for
			// an unsupported type or from the catch block.
			nResult = WpdInterfaceControl(IOCTL_DOOR_LOCK_OPEN_REGIS, 1);

			ctrlWallpadJNI(false);

			LOG_INFO("[openWirelessDoorlock] nResult = "+ nResult);
			return nResult;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] openWirelessDoorlock()");
			e.printStackTrace();
		}

		return -99;
	}

	public int ctrlWallPadLED_Call(boolean bOn)
	{
		int nResult = -1;

		try {
			LOG("[ctrlWallPadLED_Call] bOn ["+ bOn +"]");

			// Boards 2 and 4 only; for other types nothing is sent and -1 is returned.
			if( BOARDTYPE == 2
				|| BOARDTYPE == 4 )
			{
				ctrlWallpadJNI(true);

				if( bOn )
					nResult = WpdInterfaceControl(IOCTL_BTNCALL_LEDONOFF, 1);
				else
					nResult = WpdInterfaceControl(IOCTL_BTNCALL_LEDONOFF, 0);

				ctrlWallpadJNI(false);

				LOG_INFO("[ctrlWallPadLED_Call] nResult = "+ nResult);
			}
			return nResult;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] ctrlWallPadLED_Call(boolean bOn)");
			e.printStackTrace();
		}

		return -1;
	}

	public int ctrlWallPadLED_DoorOpen(boolean bOn)
	{
		int nResult = -1;

		try {
			ctrlWallpadJNI(true);

			// Inverted mapping: on sends 0 and off sends 1.
			if( bOn )
				nResult = WpdInterfaceControl(IOCTL_BTNOPEN_LEDONOFF, 0);
			else
				nResult = WpdInterfaceControl(IOCTL_BTNOPEN_LEDONOFF, 1);

			ctrlWallpadJNI(false);

			LOG_INFO("[ctrlWallPadLED_DoorOpen] nResult = "+ nResult);
			return nResult;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] ctrlWallPadLED_DoorOpen(boolean bOn)");
			e.printStackTrace();
		}

		return -1;
	}

	//======================================================================

	public boolean sendDTMF(int nNo)
	{
		try {
			// Board type 1 only; the digit goes to setDTMFWrite, which opens, writes the tone code
			// and closes.
			if( BOARDTYPE == 1 )
			{
				return setDTMFWrite(nNo);
			}
			else
				Log.w(TAG,"[sendDTMF] Not supported BOARDTYPE!! ["+ BOARDTYPE +"]");
		} catch (Exception e) {
			Log.e(TAG,"[Exception] sendDTMF(int nNo)");
			e.printStackTrace();
		}

		return false;
	}

	public void resetPSTNModem()
	{
		try {
			// Posts high at 0 ms, low at 100 ms and high again at 200 ms, giving about a 100 ms
			// low pulse; the method returns before any of them runs.
			sendHandlerMsgDelayed(HANDLERMSG.CX93021_RESET_HIGH,0,0,0);
			sendHandlerMsgDelayed(HANDLERMSG.CX93021_RESET_LOW,0,0,100);
			sendHandlerMsgDelayed(HANDLERMSG.CX93021_RESET_HIGH,0,0,200);
		} catch (Exception e) {
			Log.e(TAG,"[Exception] resetPSTNModem()");
			e.printStackTrace();
		}
	}

	private int setPSTNResetLow()
	{
		int nResult = -1;

		try {
			// Drives the reset line low with value 0 on board type 1 only; other types return -1
			// and touch nothing.
			if( BOARDTYPE == 1 )
			{
				ctrlWallpadJNI(true);
				nResult = WpdInterfaceControl(IOCLT_CX93021_RESET, 0);
				ctrlWallpadJNI(false);
			}

			return nResult;
		} catch (Exception e) {
			Log.e(TAG,"[Exception] setPSTNResetLow()");
			e.printStackTrace();
		}

		return -99;
	}

	private int setPSTNResetHigh()
	{
		int nResult = -1;

		try {
			// Same as the low step with value 1; -99 is returned only after an exception.
			if( BOARDTYPE == 1 )
			{
				ctrlWallpadJNI(true);
				nResult = WpdInterfaceControl(IOCLT_CX93021_RESET, 1);
				ctrlWallpadJNI(false);
			}

			return nResult;
		} catch (Exception e) {
			Log.e(TAG,"[Exception] setPSTNResetHigh()");
			e.printStackTrace();
		}

		return -99;
	}

	private void ctrlRFFrontCamPolling(boolean bStop)
	{
		try {
			Log.i(TAG,"[ctrlRFFrontCamPolling] bStop ["+ bStop +"]");

			// The flag goes straight to SetDevService_DoorCamUseOnOff; with no WallPadAPI it is
			// only logged.
			if( mWallPadAPI != null )
				mWallPadAPI.SetDevService_DoorCamUseOnOff(bStop);
			else
				Log.w(TAG,"[ctrlRFFrontCamPolling] mWallPadAPI is null!!");
		} catch (Exception e) {
			Log.e(TAG,"[Exception] ctrlRFFrontCamPolling(boolean bOn)");
			e.printStackTrace();
		}
	}

	public int ctrlSubWallPadTalkPath(boolean bSet)
	{
		int nResult = -99;

		try {
			Log.i(TAG,"[ctrlSubWallPadTalkPath] bSet ["+ bSet +"]");

			// Board type 4 only; the MoIP sub path code gets 1 to set and 0 to clear, other types
			// return -99.
			if( BOARDTYPE == 4 )
			{
				ctrlWallpadJNI(true);

				if( bSet )
					nResult = WpdInterfaceControl(IOCTL_AUDIO_PATH_MOIP_SUB, 1);
				else
					nResult = WpdInterfaceControl(IOCTL_AUDIO_PATH_MOIP_SUB, 0);

				ctrlWallpadJNI(false);
			}
			else
			{
				Log.w(TAG,"[ctrlSubWallPadTalkPath] Not supported BOARDTYPE!! ["+ BOARDTYPE +"]");
			}
		} catch (Exception e) {
			Log.e(TAG,"[Exception] ctrlSubWallPadTalkPath(boolean bSet)");
			e.printStackTrace();
			// -98 marks an exception, apart from -99 for an unsupported board type.
			nResult = -98;

			Log.i(TAG,"[ctrlSubWallPadTalkPath] nResult = "+ nResult);
		}

		return nResult;
	}

	//======================================================================

	public void sendHandlerMsg(int what, int arg1, int arg2)
	{
		try {
			Log.d(TAG,"[sendHandlerMsg] what ["+ what +"], arg1 ["+ arg1 +"], arg2 ["+ arg2 +"]");

			// obtainMessage reuses a pooled Message that is already bound to IOIFHandler, so only
			// what, arg1 and arg2 need filling in.
			Message msg = IOIFHandler.obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = arg2;

			IOIFHandler.sendMessage(msg);
		} catch (Exception e) {
			Log.e(TAG,"[Exception] sendHandlerMsg(msg)");
			e.printStackTrace();
		}
	}

	public void sendHandlerMsgDelayed(int what, int arg1, int arg2, long delay)
	{
		try {
			Log.d(TAG,"[sendHandlerMsgDelayed] what ["+ what +"], arg1 ["+ arg1 +"], arg2 ["+ arg2 +"], delay ["+ delay +"]");

			Message msg = IOIFHandler.obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = arg2;

			// The delay is in milliseconds on the main looper; messages with equal delays run in
			// posting order.
			IOIFHandler.sendMessageDelayed(msg, delay);
		} catch (Exception e) {
			Log.e(TAG,"[Exception] sendHandlerMsgDelayed(msg)");
			e.printStackTrace();
		}
	}

	//======================================================================

	public int interfaceIGW300(int nCMD)
	{
		// -100 is left for any command without a case, so callers can tell an unknown command from
		// a controller error (-1, -2, -102).
		int nResult = -100;

		try {
			Log.i(TAG,"[interfaceIGW300] nCMD ["+ nCMD +"]");

			// Each command is an output number plus an on/off flag: 4001/4002 use 0x18, 4003/4004
			// use 0x19, 5001/5002 use 0x1B with false and true.
			switch(nCMD)
			{
				case 4001:
					Log.d(TAG,"[interfaceIGW300] FRONT_PWR_ON");
					nResult = IGW300_IOCtrl((byte) 0x18, true);
					break;

				case 4002:
					Log.d(TAG,"[interfaceIGW300] FRONT_PWR_OFF");
					nResult = IGW300_IOCtrl((byte) 0x18, false);
					break;

				case 4003:
					Log.d(TAG,"[interfaceIGW300] FRONT_BELL_ON");
					nResult = IGW300_IOCtrl((byte) 0x19, true);
					break;

				case 4004:
					Log.d(TAG,"[interfaceIGW300] FRONT_BELL_OFF");
					nResult = IGW300_IOCtrl((byte) 0x19, false);
					break;

				case 5001:
					Log.d(TAG,"[interfaceIGW300] VIDEO_FRONT");
					nResult = IGW300_IOCtrl((byte) 0x1B, false);
					break;

				case 5002:
					Log.d(TAG,"[interfaceIGW300] VIDEO_MOIP");
					nResult = IGW300_IOCtrl((byte) 0x1B, true);
					break;

				default:
					break;
			}
		} catch (Exception e) {
			Log.e(TAG,"[Exception] interfaceIGW300(int nCMD)");
			e.printStackTrace();

			// -999 is returned if the dispatch itself throws.
			return -999;
		}

		return nResult;
	}

	public int IGW300_IOCtrl(byte hCMD, boolean bOnOff)
	{
		// Returns -1 when no controller is loaded yet, -2 when ControlOutput returns a negative
		// value, -102 on exception, and 0 otherwise.
		int nResult = 0;

		try {
			Log.d(TAG,"[IGW300_IOCtrl] hCMD ["+ String.format("0x%02X", hCMD) +"], bOnOff ["+ bOnOff +"]");

			if( mIGW300API == null )
			{
				Log.w(TAG,"[IGW300_IOCtrl] mIGW300API is null!!");
				return -1;
			}

			nResult = mIGW300API.ControlOutput(hCMD, bOnOff);
			Log.d(TAG,"[IGW300_IOCtrl] nResult: "+ nResult);

			// The library's error string is logged only on this failure path, and the negative
			// value is replaced by -2.
			if( nResult < 0 ) {
				Log.e(TAG,"[IGW300_IOCtrl] nResult ["+ nResult +"], ErrorCode ["+ mIGW300API.ErrorCode.ErrStr() +"]");
				return -2;
			}
		} catch (Exception e) {
			Log.e(TAG,"[Exception] IGW300_IOCtrl(byte hCMD, boolean OnOff)");
			e.printStackTrace();

			return -102;
		}

		// A non-negative ControlOutput value is reduced to 0 here, so callers only see success or
		// one of the error codes.
		return 0;
	}

	public int IGW300_CallPathCtrl(byte hCallPath)
	{
		int nResult = 0;

		try {
			Log.d(TAG,"[IGW300_CallPathCtrl] hCallPath ["+ String.format("0x%02X", hCallPath) +"]");

			if( mIGW300API == null )
			{
				Log.w(TAG,"[IGW300_CallPathCtrl] mIGW300API is null!!");
				return -1;
			}

			// Same result scheme as IGW300_IOCtrl, with the call path byte passed to
			// ControlTelPath.
			nResult = mIGW300API.ControlTelPath(hCallPath);

			if( nResult < 0 ) {
				Log.e(TAG,"[IGW300_CallPathCtrl] nResult ["+ nResult +"], ErrorCode ["+ mIGW300API.ErrorCode.ErrStr() +"]");
				return -2;
			}
		} catch (Exception e) {
			Log.e(TAG,"[Exception] IGW300_CallPathCtrl(byte hCallPath)");
			e.printStackTrace();

			return -102;
		}

		return 0;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////

	volatile boolean bIGW300ConnectorRun = false;

	/**
	 *  IGW300 API 로딩 시작한다.
	 */
	private void startConnectIGW300API()
	{
		try {
			LOG("[startConnectIGW300API]");

			// A second start is refused while a thread reference is held or the run flag is set,
			// so at most one connector is started through here.
			if( (mConnectIGW300APIThread == null) && (bIGW300ConnectorRun == false) )
			{
				bIGW300ConnectorRun = true;

				mConnectIGW300APIThread = new ConnectIGW300APIThread();
				mConnectIGW300APIThread.start();
			}
			else
			{
				Log.w(TAG,"[startConnectIGW300API] mConnectIGW300APIThread is not null!!, bIGW300ConnectorRun ["+ bIGW300ConnectorRun +"]");
			}
		} catch (Exception e) {
			Log.e(TAG,"[Exception] startConnectIGW300API()");
			e.printStackTrace();
		}
	}

	/**
	 *  IGW300 API 로딩을 종료한다.
	 */
	private void stopConnectIGW300API()
	{
		try {
			LOG("[stopConnectIGW300API]");

			if( (mConnectIGW300APIThread == null) && (bIGW300ConnectorRun == false) )
			{
				Log.w(TAG,"[stopConnectIGW300API] mConnectIGW300APIThread is null!!, bIGW300ConnectorRun ["+ bIGW300ConnectorRun +"]");
			}
			else
			{
				// Cleared under the same lock the connector holds while assigning mIGW300API, so
				// once stop returns no late controller can be stored.
				synchronized (this) {
					bIGW300ConnectorRun = false;
				}

				// A zero deadline also fails the loop's time test, so the thread ends at its next
				// check without being interrupted or joined.
				lConnectionPeriod = 0;
				// The reference is dropped right away, so a later start can create a new connector
				// even if the old thread is still in its last sleep.
				mConnectIGW300APIThread = null;
			}
		} catch (Exception e) {
			Log.e(TAG,"[Exception] stopConnectIGW300API()");
			e.printStackTrace();
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////
	// IGW300 API 로딩을 위한 쓰레드
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	private class ConnectIGW300APIThread extends Thread {
		public ConnectIGW300APIThread()
		{
			LOG_INFO("============ [ConnectIGW300APIThread()] ============");
		}

		public void run()
		{
			try {
				LOG_INFO("[ConnectIGW300APIThread().run()]");

				// The deadline is fixed once at start: for example, starting at time T ends the
				// retries at T + 60000 ms.
				lConnectionPeriod = System.currentTimeMillis() + CONNECT_TIMEOUT;

				// The loop ends on whichever comes first: a controller is loaded, the deadline
				// passes, or stopConnectIGW300API clears the run flag.
				while ( (mIGW300API == null) && (System.currentTimeMillis() < lConnectionPeriod) && (bIGW300ConnectorRun == true) )
				{
					IGW300API api = mWallPadAPI.Get_IGW300Controller();
					// The run flag is checked again under the lock, because a stop may have run
					// while Get_IGW300Controller was blocking.
					synchronized (IOInterface.this) {
						if (bIGW300ConnectorRun) mIGW300API = api;
					}

					if (mIGW300API != null) {
						Log.e(TAG, "[ConnectIGW300APIThread] mIGW300API loading OK!!!!!!!");
					} else {
						Log.w(TAG, "[ConnectIGW300APIThread] mIGW300API loading FAIL!!");
					}

					try {
						// 100 ms pause between attempts; an interrupt is only logged and the loop
						// goes on.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						Log.e(TAG, "[InterruptedException] Thread.sleep(100)");
						e.printStackTrace();
					}
				}

				Log.i(TAG,"[ConnectIGW300APIThread().run()] ===== while end =====");
			} catch (Exception e) {
				Log.e(TAG,"[Exception] ConnectIGW300APIThread.run()");
				e.printStackTrace();
			}
		}
	}

}
