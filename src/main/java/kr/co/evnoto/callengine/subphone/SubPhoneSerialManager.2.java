package kr.co.evnoto.callengine.subphone;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import android_serialport_api.SerialPort;

import com.artncore.WallPadDataMgr.WallpadDeviceSet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import kr.co.evnoto.callengine.engine.CallManager.CALLEVENTTYPE;
import kr.co.evnoto.callengine.engine.CallManager.CALLOWNER;
import kr.co.evnoto.callengine.engine.CallManager.CALLTYPE;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Global;

public class SubPhoneSerialManager extends Service
{
	static       String TAG = "SubPhoneSerialManager";
	
	protected InputStream mInputStream;
	protected static OutputStream mOutputStream;
	
	private SerialDataReceiver mSerialDataReceiver;
	
	DataClasses.SubPhonePacket mSubPhonePacket;

	int DEVICE_BOARDTYPE = 0;
	private boolean bBlockCallEvent = false;

	Messenger mLocalMsn = new Messenger(new SubPhoneSerialManagerHandler());
	
	private boolean bFrontCallUse = false;
	private boolean bGuardCallUse = false;
	private SerialPort mSerialPort = null;
	int SERIAL_PACKET_EXPECTED_LENGTH;
	int W_ALERT_EMERGENCY;
	int sendCnt;
	int ackCnt;
	String strWallPadCallPackageName;
	private boolean bStartRecipeMode;
	byte hKitchenTVID;
	Runnable sendRecipeInfo;
	
	private void sendMsgToLocalMsn(int nMsg, CALLOWNER eCallOwner, CALLTYPE eCallType)
	{
		try {
			if(mLocalMsn != null)
			{
				Bundle ReceivedData = new Bundle();
				// Owner and type are sent as enum names, so the handler has to map the strings
				// back by name.
				ReceivedData.putString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLOWNER, eCallOwner.toString());
				ReceivedData.putString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLTYPE, eCallType.toString());
				
				// A null enum argument throws above; that exception is caught and logged, and
				// nothing is sent.
				Message msg = Message.obtain(null, nMsg, 0, 0, null);
				msg.setData(ReceivedData);
				mLocalMsn.send(msg);
			}
			else
			{
				LOG_WARN("[sendMsgToLocalMsn] mLocalMsn is null!! nMsg [" + nMsg + "], eCallOwner [" + eCallOwner + "], eCallType [" + eCallType + "]");
			}

		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendMsgToLocalMsn(int nMsg, CALLOWNER eCallOwner, CALLTYPE eCallType)");
			e.printStackTrace();
		}
	}

	
	public boolean startSerialPort()
	{
		boolean bRet = false;
		try {
			LOG_INFO("[startSerialPort]");

			// Only board types 1 to 4 are supported; any other type returns false without opening
			// a port.
			if(	DEVICE_BOARDTYPE != 1 &&
				DEVICE_BOARDTYPE != 2 &&
				DEVICE_BOARDTYPE != 3 &&
				DEVICE_BOARDTYPE != 4)
			{
				Log.w(TAG, "[startSerialPort] Not supported DEVICE_BOARDTYPE!! [" + DEVICE_BOARDTYPE + "]");
				return bRet;
			}
			
			// The format is "COM<n>_<tty device>_Baudrate_<rate>"; see openSerialPort for which
			// fields are used.
			String strSerialInfo = "COM2_ttyS2_Baudrate_9600";

			mSerialPort = openSerialPort(strSerialInfo);
			if(mSerialPort == null)
			{
				Log.e(TAG, "[startSerialPort] mSerialPort is null!!");
				return bRet;
			}
			LOG_INFO("[startSerialPort] Open FD : " + mSerialPort.get_FD());

			LOG_INFO("[startSerialPort] ReceiveSerialDataThread Create : "+ mSerialPort.toString());
			// mOutputStream is static, so all instances of this service share the last opened
			// output stream.
			mOutputStream = mSerialPort.getOutputStream();
			mInputStream = mSerialPort.getInputStream();
			mSerialDataReceiver = new SerialDataReceiver();
			mSerialDataReceiver.start();
			bRet = true;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] startSerialPort()");
			e.printStackTrace();
		}
		
		return bRet;
	}
	
	public SerialPort openSerialPort(String strSerialInfo) throws SecurityException, IOException, InvalidParameterException
	{
		SerialPort ret = null;
		try {
			LOG_INFO("[openSerialPort]");
			// Once a port is open it is reused and returned as is, so a second call never reopens
			// it or picks up a new baud rate.
			if(mSerialPort == null)
			{
				String[] strInfo = strSerialInfo.split("_");
				// The baud rate always comes from getSubPhoneBaudrate(); the rate field in
				// strSerialInfo is never read.
				int nBaudrate = Integer.parseInt(getSubPhoneBaudrate());
				// The device path is the second "_" field: "COM2_ttyS2_Baudrate_9600" gives
				// "/dev/ttyS2". The first field is only logged.
				String strPath = "/dev/" + strInfo[1];
				LOG_INFO("[openSerialPort] nBaudrate [" + nBaudrate + "], strPath [" + strPath + "]");
				
		        /* Check parameters */
		        if ( (strPath.length() < 0) || (nBaudrate < 0) ) 			throw new InvalidParameterException();
		        LOG_INFO("[openSerialPort] Serialport will be open though " + strInfo[0]);
		        mSerialPort = new SerialPort(new File(strPath), nBaudrate, 0);
		        LOG_INFO("[openSerialPort] " + strInfo[0] + " opened!");
		        LOG_INFO("[openSerialPort] mSerialPort FD : " + mSerialPort.get_FD());
			}
			ret = mSerialPort;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] openSerialPort(SerialInfo)");
			e.printStackTrace();
		}

		return ret;
	}

	
	public String getSubPhoneBaudrate()
	{
		String sBaudrate = "1200";
		try {
			WallpadDeviceSet mWallpadSet = new WallpadDeviceSet(this);
			// sub-phone communication speed setting
			String[] DBinfo = mWallpadSet.GetSettingData("\uc11c\ube0c\ud3f0\ud1b5\uc2e0\uc18d\ub3c4");
			mWallpadSet.closeDB();
			if(DBinfo != null)
			{
				Log.d(TAG, "[getSubPhoneBaudrate] DBinfo[1] = " + DBinfo[1]);
				// "9600" counts only after the first character: "x9600" gives 9600, but a value
				// that starts with "9600" falls to 1200. DBinfo must hold at least two entries.
				if(DBinfo[1].indexOf("9600") > 0)
				{
					sBaudrate = "9600";
				}
				else
				{
					sBaudrate = "1200";
				}
				
			}
			else
			{
				Log.w(TAG, "[getSubPhoneBaudrate] DBInfo is null!!");
				// With no stored setting, boards 1 to 4 default to 9600 and all other boards keep
				// 1200.
				if(		DEVICE_BOARDTYPE == 1	||
						DEVICE_BOARDTYPE == 2	||
						DEVICE_BOARDTYPE == 3	||
						DEVICE_BOARDTYPE == 4)
				{
					sBaudrate = "9600";
				}
				
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] getSubPhoneBaudrate");
			e.printStackTrace();
			
			// The same board-based default applies when the settings lookup throws.
			if(		DEVICE_BOARDTYPE == 1	||
					DEVICE_BOARDTYPE == 2	||
					DEVICE_BOARDTYPE == 3	||
					DEVICE_BOARDTYPE == 4)
			{
				sBaudrate = "9600";
			}
		}
		Log.d(TAG, "[getSubPhoneBaudrate] sBaudrate [" + sBaudrate + "]");
		return sBaudrate;
	}

	public void procRcvData(byte[] hReceivedData)
	{
		try {
			LOG_DEBUG("[procRcvData] hReceivedData [" + Global.printHexs(hReceivedData) + "]");
			
			// Packets of any other length are dropped before any field is read.
			if(hReceivedData.length != SERIAL_PACKET_EXPECTED_LENGTH)
			{
				LOG_WARN("[procRcvData] hReceivedData.length is not 10!! [" + hReceivedData.length + "]");
				return;
			}
			
			// Byte 0 is not read; the fields are taken from offsets 1 to 7.
			byte hSTX = hReceivedData[1];
			byte hSID = hReceivedData[2]; 
			byte hCMD = hReceivedData[3];
			byte hCallType = hReceivedData[4];
			byte hGuardID = hReceivedData[5];
			byte hFT = hReceivedData[6];
			byte hLT = hReceivedData[7];

			// Bath phones are not accepted as front-monitoring senders here, unlike in the guard
			// call case below.
			if( hCMD == SubPhoneCmds.CMD_REQUEST_FRONT_MONITORING && hCallType == SubPhoneCmds.CALLTYPE_FRONT )
			{
				if(Global.getKitchenTVIdx(hSID) >= 0 ||
						Global.getBathTVIdx(hSID) >= 0 ||
						hSID == SubPhoneCmds.ID_SUBWALLPAD)
				{
					CALLOWNER CallType = CALLOWNER.NONE;
					if(Global.getKitchenTVIdx(hSID) >= 0)
					{
						CallType = Global.getKitchenTVOwner(Global.getKitchenTVIdx(hSID));
					}
					else if(Global.getBathTVIdx(hSID) >= 0)
					{
						CallType = Global.getBathTVOwner(Global.getBathTVIdx(hSID));
					}
					else if(hSID == SubPhoneCmds.ID_SUBWALLPAD)
					{
						CallType = CALLOWNER.SUB_WALLPAD;
					}
					
					// A recognised request is still ignored unless front calls are enabled.
					if( bFrontCallUse )
					{
						runCallMainActivity(CallType, CALLEVENTTYPE.REQUEST_FRONT_MONITORING, CALLTYPE.FRONT, null);
					}
				}
			}
			else if( hCMD == SubPhoneCmds.CMD_NOTIFY_NEW_CALL && hCallType == SubPhoneCmds.CALLTYPE_GUARD )
			{
				if(Global.getKitchenTVIdx(hSID) >= 0 ||
						Global.getBathPhoneIdx(hSID) >= 0 ||
						hSID == SubPhoneCmds.ID_SUBWALLPAD ||
						hSID == SubPhoneCmds.ID_UNIVERSALDEVICE ||
						Global.getBathTVIdx(hSID) >= 0)
				{
					CALLOWNER CallType = CALLOWNER.NONE;
					if(Global.getKitchenTVIdx(hSID) >= 0)
					{
						CallType = Global.getKitchenTVOwner(Global.getKitchenTVIdx(hSID));
					}
					else if(Global.getBathPhoneIdx(hSID) >= 0)
					{
						CallType = Global.getBathPhoneOwner(Global.getBathPhoneIdx(hSID));
					}
					else if(hSID == SubPhoneCmds.ID_SUBWALLPAD)
					{
						CallType = CALLOWNER.SUB_WALLPAD;
					}
					else if(hSID == SubPhoneCmds.ID_UNIVERSALDEVICE)
					{
						CallType = CALLOWNER.UNIVERSAL_DEVICE;
					}
					else if(Global.getBathTVIdx(hSID) >= 0)
					{
						CallType = Global.getBathTVOwner(Global.getBathTVIdx(hSID));
					}
					

					if( bGuardCallUse )
					{
						runCallMainActivity(CallType, CALLEVENTTYPE.TRYING_CALL, CALLTYPE.GUARD, getGuardType(hGuardID));
					}
				}
			}

			else if( hCMD == SubPhoneCmds.CMD_REQUEST_EMERGENCY_OCCURED   && hCallType == SubPhoneCmds.DATA01_EMERGENCY)
			{
				Intent wallpadIntent = new Intent();
				wallpadIntent.setAction(Declare.BR.WALLPAD_ALERT);
				wallpadIntent.putExtra("KIND", W_ALERT_EMERGENCY);
				wallpadIntent.putExtra("FROM", hSID);
				sendBroadcast(wallpadIntent);
				
				
				// The emergency is broadcast first and then acknowledged to the same sender ID.
				sendACKEmergency(hSID);
				
				
			}
			
			else if( hCMD == SubPhoneCmds.CMD_REQUEST_SUBDEVICE_VOLUMESET )
			{
				
				// The volume request gets its ack reply straight away.
				sendSubDeviceVolumeSet(SubPhoneCmds.CND_ACK_SUBDEVICE_VOLUMESET, hSID);
			}

			
			mSubPhonePacket = new DataClasses.SubPhonePacket();
			mSubPhonePacket.initVariables();
			mSubPhonePacket.setAllData(hSTX, hSID, hCMD, hCallType, hGuardID, hFT, hLT);
			// Every packet of the right length is forwarded as message 120, including ones already
			// handled above.
			sendMsgToLocalMsn(120, mSubPhonePacket);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] procRcvData(byte[] strRcvData)");
			e.printStackTrace();
		}
	}

    /**
     * Interprets a received packet and dispatches it.
     * @param Data received packet
     */
    private void analysisReceivePacketData(DataClasses.SubPhonePacket Data)
    {
    	try {
        	Log.d(TAG, "[analysisReceivePacketData] Data.getSID(): " + String.format("%02X", Data.getSID()));
        	// Every packet from the universal device goes to remote-controller handling, whatever
        	// its command.
        	if(Data.getSID() == SubPhoneCmds.ID_UNIVERSALDEVICE){
        		if(getRemoconEnabled())
        		{
        			procRemoteController(Data);	
        		}
        		else
        		{
        			Log.w(TAG, "[analysisReceivePacketData] bRemoteControllerEnabled = " + bRemoteControllerEnabled);
        		}
        	}else{

        	Log.d(TAG, "[analysisReceivePacketData] Data.getCmd(): " + String.format("%02X", Data.getCmd()));
        	if (Data.getCmd() == SubPhoneCmds.CMD_NOTIFY_NEW_CALL) // 신규호출
	    	{
	    		if(Data.getData(0) == SubPhoneCmds.CALLTYPE_GUARD)
	    		{
	    			// Only guard calls carry a guard type, taken from data byte 1.
	    			sendMsgToRemoteMsns(300, getOwner(Data.getSID()), getCallType(Data.getData(0)), getGuardType(Data.getData(1)));
	    		}
	    		else
	    		{
	    			sendMsgToRemoteMsns(300, getOwner(Data.getSID()), getCallType(Data.getData(0)));
	    		}
	    	}
        	else if (Data.getCmd() == SubPhoneCmds.CMD_REQUEST_FRONT_MONITORING) // 통화요청
	    	{
				if(Data.getData(0) == SubPhoneCmds.CALLTYPE_FRONT)
				{
					// SUB-PHONE MODE
					if (Global.getKitchenTVIdx(Data.getSID()) >= 0 ||
							Global.getBathPhoneIdx(Data.getSID()) >= 0 ||
							Data.getSID() == SubPhoneCmds.ID_SUBWALLPAD ||
							Global.getBathTVIdx(Data.getSID()) >= 0)
					{
						// Known sub-phones go to the remote messengers; any other sender is
						// handled by the local messenger.
						sendMsgToRemoteMsns(303, getOwner(Data.getSID()), getCallType(Data.getData(0)));
					}
					// WALL-PAD MODE
					else
					{
						sendMsgToLocalMsn(304, getOwner(Data.getSID()), getCallType(Data.getData(0)));
					}
				}
				else
				{
					// REQUEST FRONT MONITORING FROM PSTN, RESIDENCE, LOBBY
					sendMsgToLocalMsn(304, getOwner(Data.getSID()), getCallType(Data.getData(0)));
				}
	    	}
	    	else if (Data.getCmd() == SubPhoneCmds.CMD_REQUEST_DOOR_OPEN) // 문열림요청
	    	{
	    		if(Data.getData(0) == SubPhoneCmds.CALLTYPE_FRONT || Data.getData(0) == SubPhoneCmds.CALLTYPE_LOBBY)
	    		{
	    			sendMsgToRemoteMsns(305, getOwner(Data.getSID()), getCallType(Data.getData(0)));
	    		}
	    		else
	    		{
	    			sendMsgToLocalMsn(304, getOwner(Data.getSID()), getCallType(Data.getData(0)));	
	    		}
	    	}
	    	else if (Data.getCmd() == SubPhoneCmds.CMD_NOTIFY_START_CALL) // 통화 시작 통보
	    	{
	    		sendMsgToRemoteMsns(301, getOwner(Data.getSID()), getCallType(Data.getData(0)));
	    	}
	    	else if (Data.getCmd() == SubPhoneCmds.CMD_NOTIFY_END_CALL) // 통화 종료 통보
	    	{
	    		sendMsgToRemoteMsns(302, getOwner(Data.getSID()), getCallType(Data.getData(0)));
	    	}
	    	else if (Data.getCmd() == SubPhoneCmds.CMD_REQUEST_TIME_SYNC) // 시간 조회
	    	{
	    		sendACKTimeSync(Data.getSID());
	    	}
	    	else if (Data.getCmd() == SubPhoneCmds.CMD_REQUEST_TIME_SYNC_V2) // 시간 조회 (V2)
	    	{
	    		sendACKTimeSyncV2(Data.getSID());
	    	}
	    	else if (Data.getCmd() == SubPhoneCmds.CMD_ACK_REG_REMOCON) // REG 결과
	    	{
	    		if(Data.getData(0) == SubPhoneCmds.DATA01_REMOCON_REG_SUCCESS)
	    		{
	    			sendSubPhoneServiceBR(Declare.BR.CMD_REG_REPLY_SUCCESS);
	    		}
	    		else if(Data.getData(0) == SubPhoneCmds.DATA01_REMOCON_REG_FAIL)
	    		{
	    			sendSubPhoneServiceBR(Declare.BR.CMD_REG_REPLY_FAIL);
	    		}
	    		else
	    		{
	    			Log.w(TAG, "[analysisReceivePacketData] Unknown Result!! [" + String.format("%02X", Data.getData(0)) + "]");
	    		}
	    	}
	    	else if (Data.getCmd() == SubPhoneCmds.CMD_REQUEST_SUBDEVICE_BAUDRATE) // 통신속도 조회
	    	{
	    		sendACKTSubDeviceBaudrate(Data.getSID());
	    	}
	    	else if( Data.getCmd() == SubPhoneCmds.CMD_NOTIFY_START_RECIPE_MODE )
			{
	    		if( Global.ConfigValues.bSmartKitchenUse )
	    		{
		    		//start to send recipe info
					bStartRecipeMode = true;
					// The ID of the kitchen TV that asked for recipe mode is kept and
					// acknowledged.
					hKitchenTVID = Data.getSID();
					sendACKStartRecipeMode(hKitchenTVID);
					
					//start Recipe Info Schedule Service
					recipeService = Executors.newSingleThreadScheduledExecutor();
					// The first send runs at once through execute(), then 500 ms later, then every
					// 10 s. Both are queued on one thread, so sends never overlap.
					recipeService.scheduleAtFixedRate(sendRecipeInfo, 500, 10000, TimeUnit.MILLISECONDS);
					recipeService.execute(sendRecipeInfo);
	    		}
	    		else
	    		{
	    			Log.w(TAG, "[analysisReceivePacketData] not supported -> smart kitchenTV recipe");
	    		}
			}
			else if( Data.getCmd() == SubPhoneCmds.CMD_ACK_RECIPE_INFO )
			{
				if( Global.ConfigValues.bSmartKitchenUse )
				{
					ackCnt++;
					
					Log.d(TAG, "[analysisReceivePacketData] sendCnt [" + sendCnt + "], ackCnt [" + ackCnt + "]");
					
					// too many unacknowledged recipe packets: stop sending
					if(	java.lang.Math.abs(sendCnt-ackCnt) >= 5	)
					{
						// Recipe mode stops once sends and acks differ by 5 in either direction,
						// e.g. sendCnt 7 and ackCnt 2.
						bStartRecipeMode = false;
						terminateRecipeService();
					}
				}
			}
	    	
			else if( Data.getCmd() == SubPhoneCmds.CMD_NOTIFY_FINISH_RECIPE_MODE )
			{
				if( Global.ConfigValues.bSmartKitchenUse )
				{
					bStartRecipeMode = false;
					sendACKFinishRecipeMode(Data.getSID());
					
					terminateRecipeService();
				}
			}
	    	
			else if(	// 보일러 Status 요청 	
						Data.getCmd() == SubPhoneCmds.CMD_REQUEST_STATUS_HEATING ||
						// 보일러 on/off 요청								
						Data.getCmd() == SubPhoneCmds.CMD_REQUEST_CTRL_HEATING
					)			
					{	
						if(Data.getSID() == SubPhoneCmds.CALLTYPE_SUBWALLPAD)
						{	
							procRemoteController(Data); 	
						}
	    	}
	    	
	    	else
	    	{
	    		Log.w(TAG, "[analysisReceivePacketData] not supported -> cmd : "+ Data.getCmd());
	    	}
        	}
    	} catch (Exception e) {
    		Log.e(TAG, "[Exception] analysisReceivePacketData(SubPhonePacket Data)");
    		e.printStackTrace();
    	}
    }

	private CALLTYPE getCallType (byte hCallType)
	{
		try {
			LOG("[getCallType] hCallType [" + Global.HextoString(hCallType) + "]");
			if (hCallType == SubPhoneCmds.CALLTYPE_FRONT)	return CALLTYPE.FRONT;
			if (hCallType == SubPhoneCmds.CALLTYPE_LOBBY)		return CALLTYPE.LOBBY;
			if (hCallType == SubPhoneCmds.CALLTYPE_GUARD)		return CALLTYPE.GUARD;
			if (hCallType == SubPhoneCmds.CALLTYPE_PSTN)		return CALLTYPE.PSTN;
			if (hCallType == SubPhoneCmds.CALLTYPE_RESIDENCE)	return CALLTYPE.RESIDENCE;
			// Unknown codes map to NONE; ERROR is returned only when an exception is thrown.
			return CALLTYPE.NONE;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] getCallType(byte hCallType)");
			e.printStackTrace();
			return CALLTYPE.ERROR;
		}
	}

	private CALLOWNER getOwner (byte hSID)
	{
		try {
			LOG("[getOwner] hSID [" + Global.HextoString(hSID) + "]");
			// The checks run in order and the first match wins, so an ID found in more than one
			// table keeps the earlier owner.
			if (hSID == SubPhoneCmds.ID_WALLPAD)				return CALLOWNER.WALLPAD;
			if (Global.getKitchenTVIdx(hSID) >= 0)					return Global.getKitchenTVOwner(Global.getKitchenTVIdx(hSID));
			if (Global.getBathPhoneIdx(hSID) >= 0)				return Global.getBathPhoneOwner(Global.getBathPhoneIdx(hSID));
			if (hSID == SubPhoneCmds.ID_SUBWALLPAD)				return CALLOWNER.SUB_WALLPAD;
			if (hSID == SubPhoneCmds.ID_UNIVERSALDEVICE)			return CALLOWNER.UNIVERSAL_DEVICE;
			if (Global.getBathTVIdx(hSID) >= 0)					return Global.getBathTVOwner(Global.getBathTVIdx(hSID));
			if (hSID == SubPhoneCmds.ID_MOBILE)				return CALLOWNER.MOBILE;
			return CALLOWNER.NONE;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] getOwner(byte hSID)");
			e.printStackTrace();
			return CALLOWNER.ERROR;
		}
	}

	private String getGuardType (byte hGuardID)
	{
		try {
			if (hGuardID == SubPhoneCmds.GUARDTYPE_MAIN)		return SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_01;
			if (hGuardID == SubPhoneCmds.GUARDTYPE_FRONT)		return SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_02;
			if (hGuardID == SubPhoneCmds.GUARDTYPE_REAR)			return SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_03;
			if (hGuardID == SubPhoneCmds.GUARDTYPE_OFFICE)		return SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_04;
			// Unknown guard IDs fall back to GUARD_01, the same value as the main guard; "ERROR"
			// is returned only on an exception.
			return SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_01;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] getGuardType(byte hGuardID)");
			e.printStackTrace();
			return "ERROR";
		}
	}

	public void runCallMainActivity(CALLOWNER eCallOwner, CALLEVENTTYPE eEventType, CALLTYPE eCallType, String strRemoteInfo)
	{
		try {
			// While call events are blocked, the caller gets a busy reply instead of a call
			// screen.
			if(bBlockCallEvent)
			{
				LOG_WARN("[runCallMainActivity] Receive Data blocked!!!");

				sendBusyCall(eCallType);
				return;
			}
			
			// If the call app is already live, the event is logged and dropped instead of
			// restarting the activity.
			if(!bWallPadCallLive)
			{
				sendLCDBacklightStatus(true); // 백라이트 On
				ComponentName cn = new ComponentName(strWallPadCallPackageName, "kr.co.evnoto.wallpadcall.MainActivity");
				Intent ai = new Intent(Intent.ACTION_MAIN);
				ai.putExtra(Declare.CALLTRIGGER.CALLOWNER, eCallOwner.toString());
				ai.putExtra(Declare.CALLTRIGGER.CALLEVENTTYPE, eEventType.toString());
				ai.putExtra(Declare.CALLTRIGGER.CALLTYPE, eCallType.toString());
				ai.putExtra(Declare.CALLTRIGGER.REMOTEINFO, strRemoteInfo);
				
				// Starting an activity from a Service context requires the new-task flag.
				ai.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ai.setComponent(cn);
				startActivity(ai);
			}
			else
			{
				LOG_WARN("[runCallMainActivity] WallPadCall is already running!!");
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] runCallMainActivity(CALLOWNER eCallOwner, CALLEVENTTYPE eEventType, CALLTYPE eCallType)");
			e.printStackTrace();
		}
	}


	ScheduledExecutorService recipeService;
	
	boolean bRemoteControllerEnabled;
	boolean bWallPadCallLive;
}
