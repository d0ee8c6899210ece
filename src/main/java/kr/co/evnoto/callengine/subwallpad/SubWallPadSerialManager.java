/*
 * Runs as an Android service that links a sub phone on a serial port with the wallpad's apps. A
 * SerialDataReceiver thread frames the incoming bytes into packets. procRcvData splits each packet
 * into header and data and posts it to the local Messenger, whose handler decodes it in
 * analysisReceivePacketData. The results go to registered client Messengers, to broadcasts or to
 * database writes. Clients bind, register a reply Messenger with message 100, and send numbered
 * requests that become outgoing frames through makeSerialPacket and sendSerialData, while a
 * broadcast receiver adds heating and emergency requests. onCreate must resolve the board type
 * before it opens the port, and a one-day CountDownTimer repeats the time-sync request until
 * onDestroy cancels it.
 */
package kr.co.evnoto.callengine.subwallpad;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import android_serialport_api.SerialPort;

import com.artncore.WallPadDataMgr.WallpadDeviceSet;
import com.artncore.WallPadDataMgr.WallpadStatusData;
import com.artncore.commons.define;
import com.artncore.wallpadapi.WallPadAPI;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadsupport.Version;

/**
 * Keeps the serial port, its reader thread, the client list and the sync timer as instance state.
 * The output stream and the expected packet length are static, and the reader thread and the
 * packet handlers share them.
 */
public class SubWallPadSerialManager extends Service {
	static String TAG = "SubWallPadSerialManager" ;
	private SubWallPadServiceBRReceiver mSubWallPadServiceBRReceiver;

	/**
	 * Underscore-separated port description. openSerialPort uses the first field only in log text
	 * and the second field as the device name under /dev. The baud rate comes from
	 * getSubPhoneBaudrate, not from the last field.
	 */
	private final String SERIALPORTINFO_V40 = "COM2_ttyS2_Baudrate_9600" ;
	private SerialDataReceiver  mSerialDataReceiver ;
	public WallPadAPI           mWallPadAPI = null;
	/**
	 * Board codes produced by getBoardType. All four choose the same serial port in
	 * startSerialPort, and only V40_IGW300 and V40 change the fallback baud rate in
	 * getSubPhoneBaudrate.
	 */
	private class BOARD_TYPE {
		public static final int V40_IGW300 = 1;
		public static final int V40 = 2;
		public static final int V40_IGW300_NOUGAT = 3;
		public static final int V40_NOUGAT = 4;
	}
	/**
	 * Length the reader expects for the frame it is assembling. Byte 4 of every fixed frame resets
	 * it to the normal 10, and the length byte of a variable frame sets it. procRcvData reads it
	 * on the same reader thread right after a frame completes, so it still holds that frame's
	 * length.
	 */
	static int SERIAL_PACKET_EXPECTED_LENGTH = 10;
	/**
	 * Size of a fixed frame: STX, DID, SID, CMD, four data bytes, checksum and ETX.
	 * makeSerialPacket treats any longer packet as a variable one that carries a length byte at
	 * index 4.
	 */
	static int SERIAL_PACKET_NORMAL_LENGTH = 10;
	/**
	 * Set by setDeviceType. It is 0 until then and -99 for an unlisted model, and startSerialPort
	 * refuses to open the port in both cases.
	 */
	int DEVICE_BOARDTYPE = 0;
	int DEVICE_MODELTYPE = 0;

	/**
	 * Reply Messengers of bound clients. Message 100 adds one, and message 110 or a
	 * RemoteException during a send removes one. Duplicates are allowed, so a client registered
	 * twice receives each message twice.
	 */
	ArrayList<Messenger> mRemoteMsns = new ArrayList<Messenger>();
	/**
	 * The handler is built while the service object is constructed, so it runs on the main thread.
	 * Frames from the reader thread reach analysisReceivePacketData only through this Messenger.
	 */
	Messenger mLocalMsn = new Messenger(new SubWallPadSerialManagerHandler());

	/**
	 * Window in milliseconds that the reader keeps polling after the first byte of a burst. The
	 * window restarts only when a new frame follows a completed one, so a frame still unfinished
	 * when it runs out is discarded.
	 */
	long SERIAL_RECEIVE_TIMEOUT = 100;
	/**
	 * Assembly buffer for one frame. Its 32-byte size is also the largest total length a variable
	 * frame may declare in its length byte.
	 */
	byte[] hRcvData = new byte[32];
	/**
	 * Set by startSerialPort and cleared in onDestroy. sendSerialData checks it for null, so
	 * requests made while the port is closed are logged and not written.
	 */
	protected static OutputStream mOutputStream;
	protected InputStream mInputStream;
	/**
	 * Kept for the life of the service. openSerialPort returns it unchanged when it is already
	 * set, and onDestroy closes it and clears it.
	 */
	private SerialPort mSerialPort = null;

	/**
	 * Package that runCallMainActivity compares with the top task, and the package of the
	 * MainActivity component it launches.
	 */
	String strWallPadCallPackageName = "kr.co.evnoto.wallpadcall";
	/** 서브폰 데이터 패킷 */
	DataClasses.SubPhonePacket mSubPhonePacket;

	/** 1일 타이머 관련 **/
	private CountDownTimer mTimeSyncTimer;
	/**
	 * 86,400 seconds. checkTimeSyncTimer multiplies this by 1000 to get 86,400,000 ms, which still
	 * fits in an int.
	 */
	private final int SUBWALLPAD_TIME_SYNC_SEC = 24 * 3600; // 하루

	/**
	 * setDeviceType must run before startSerialPort, because the board type chooses both the port
	 * and the fallback baud rate. The first time-sync request and the daily timer start only when
	 * the port opened, so a failed open leaves the service running with no serial traffic.
	 */
	@Override
	public void onCreate() {
		try {
			Log.d(TAG, "[SubWallPadSerialManager] ===== onCreate =====");
			super.onCreate();

			setDeviceType();
			
			mWallPadAPI = new WallPadAPI(SubWallPadSerialManager.this);

			registerBRReceiver();

			if(startSerialPort()) {
				Log.d(TAG, "[onCreate] SubWallPad serial port opened!!");

				// 서브폰에 시간 요청하기
				sendRequestTimeSyncV2();

				// 시간 요청 타이머 생성
				checkTimeSyncTimer();
				// checkTimeSyncTimer catches its own exceptions, so the timer can still be null
				// here.
				if(mTimeSyncTimer != null) {
					mTimeSyncTimer.start();
				}
			} else {
				Log.e(TAG, "[onCreate] SubWallPad serial port NOT opened!!");
			}

		} catch (Exception e) {
			Log.e(TAG, "[Exception] onCreate()");
			e.printStackTrace();
		}
	}

	/**
	 * Cancelling the timer first keeps its onFinish from sending a time-sync request during
	 * teardown. The receiver is unregistered next, then the reader is interrupted, which ends its
	 * outer loop at the next isInterrupted check.
	 */
	@Override
	public void onDestroy() {
		try {
			Log.d(TAG, "[onDestroy] ========== START ==========");
			super.onDestroy();

			// 타이머 회수
			if(mTimeSyncTimer != null) {
				mTimeSyncTimer.cancel();
				mTimeSyncTimer = null;
			}

			unregisterBRReceiver();

			// 시리얼 수신 스레드 및 포트 닫기
			if(mSerialDataReceiver != null) {
				mSerialDataReceiver.interrupt();
				mSerialDataReceiver = null;
			}
			// With the streams set to null, sendSerialData logs and returns false, and the reader
			// returns at the top of its loop instead of reading a closed stream.
			mInputStream = null;
			mOutputStream = null;
			if(mSerialPort != null) {
				mSerialPort.close();
				mSerialPort = null;
			}

		} catch(Exception e) {
			Log.e(TAG, "[Exception] onDestroy()");
			e.printStackTrace();
		}
	}

	/**
	 * START_STICKY asks the system to recreate the service after it is killed. The start intent
	 * carries no commands here, because requests arrive through the Messenger or through
	 * broadcasts.
	 */
	public int onStartCommand(Intent mIntent, int nFlags, int nStartId) {
		Log.d(TAG, "[onStartCommand] flags [" + nFlags + "], startId ["
				+ nStartId + "]");

		return START_STICKY;
	}

	/**
	 * Binding gives clients the local Messenger. A client then sends message 100 with replyTo set
	 * in order to receive the 300-range notifications.
	 */
	public IBinder onBind(Intent intent) {
		return mLocalMsn.getBinder();
	}
	
	/**
	 * Runs on the reader thread with one complete frame. A fixed frame gives four data bytes from
	 * index 4. The two variable commands give length minus 7 data bytes from index 5, which skips
	 * the length byte. Every accepted frame is posted to the handler as message 120, and new-call,
	 * neighbor and emergency frames are also acted on here before that post.
	 */
	public void procRcvData(byte[] hReceivedData) {
		try {
			Log.d(TAG, "[procRcvData] hReceivedData ["
					+ Global.printHexs(hReceivedData) + "]");

			// The reader delivers a copy whose length equals SERIAL_PACKET_EXPECTED_LENGTH,
			// because it completes a frame exactly when its count reaches that value. A frame of
			// any other length is dropped here.
			if(hReceivedData.length != SERIAL_PACKET_EXPECTED_LENGTH) {
				Log.w(TAG, "[procRcvData] hReceivedData.length is not expected!! ["
						+ SERIAL_PACKET_EXPECTED_LENGTH
						+ "] -> ["
						+ hReceivedData.length
						+ "]");
				return;
			}

			byte hDID = hReceivedData[1];
			byte hSID = hReceivedData[2];
			byte hCmd = hReceivedData[3];

			// In a variable frame, byte 4 holds the total length. A frame of length 18 yields 18 -
			// 7 = 11 data bytes at indices 5 to 15, with the checksum at 16 and ETX at 17.
			if(hCmd == SubWallPadCmds.CMD_NOTIFY_WEATHER_UPDATE) {
				byte hDataLen = hReceivedData[4];
				byte[] hDataPacket = new byte[SERIAL_PACKET_EXPECTED_LENGTH - 7];
				for(int i = 0; i < hDataPacket.length; i++)
					hDataPacket[i] = hReceivedData[i + 5];

				mSubPhonePacket = new DataClasses.SubPhonePacket();
				mSubPhonePacket.initVariables();
				mSubPhonePacket.setAllData(hDID, hSID, hCmd, hDataLen, hDataPacket);
				// The packet object travels inside the message, so assigning a new object to
				// mSubPhonePacket for the next frame does not change a message that is still
				// queued.
				sendMsgToLocalMsn(120, mSubPhonePacket);
			} else if(hCmd == SubWallPadCmds.CMD_ACK_TIME_SYNC_V2) {
				byte hDataLen = hReceivedData[4];
				byte[] hDataPacket = new byte[SERIAL_PACKET_EXPECTED_LENGTH - 7];
				for(int i = 0; i < hDataPacket.length; i++)
					hDataPacket[i] = hReceivedData[i + 5];

				mSubPhonePacket = new DataClasses.SubPhonePacket();
				mSubPhonePacket.initVariables();
				mSubPhonePacket.setAllData(hDID, hSID, hCmd, hDataLen, hDataPacket);
				sendMsgToLocalMsn(120, mSubPhonePacket);
			}
			else {
				// A fixed frame gives 10 - 6 = 4 data bytes, copied from indices 4 to 7 between
				// the command and the checksum.
				byte[] hDataPacket = new byte[SERIAL_PACKET_EXPECTED_LENGTH - 6];
				for (int i = 0; i < hDataPacket.length; i++)
					hDataPacket[i] = hReceivedData[i + 4];

				// Only a new call whose source is the wallpad opens the call screen here, and only
				// for the front, lobby, residence and guard types. The same frame still goes to
				// the handler below, which also notifies clients.
				if(hCmd == SubWallPadCmds.CMD_NOTIFY_NEW_CALL) {
					// 초인종
					if (hSID == SubWallPadCmds.ID_WALLPAD) {
						CallManager.CALLTYPE mCALLTYPE = getCallType(hDataPacket[0]);
						if(mCALLTYPE == CallManager.CALLTYPE.FRONT
								|| mCALLTYPE == CallManager.CALLTYPE.LOBBY
								|| mCALLTYPE == CallManager.CALLTYPE.RESIDENCE) {
							runCallMainActivity(CallManager.CALLOWNER.NONE
									, CallManager.CALLEVENTTYPE.RECEIVE_CALL
									, mCALLTYPE
									, null);
						} else if(mCALLTYPE == CallManager.CALLTYPE.GUARD) {
							// Guard calls pass the guard key decoded from DATA02 as the remote
							// info extra. The other call types pass null.
							runCallMainActivity(CallManager.CALLOWNER.NONE
									, CallManager.CALLEVENTTYPE.RECEIVE_CALL
									, mCALLTYPE
									, getGuardType(hDataPacket[1]));
						}
					}
				} else if(hCmd == SubWallPadCmds.CMD_NOTIFY_NEW_CALL_NEIGHBOR) {
					// 수신: 타입전화 착신
					receiveNeighborInfo(hDataPacket);
				} else if(hCmd == SubWallPadCmds.CMD_REQUEST_EMERGENCY_OCCURED
						&& hDataPacket[0] == SubWallPadCmds.DATA01_EMERGENCY) {
					// 수신: 긴급/ 경고방송
					receiveEmergencyOccured();
				} else if(hCmd == SubWallPadCmds.CMD_NOTIFY_EMERGENCY_RELEASE) {
					// 수신: 긴급 해제
					receiveEmergencyRelease();
				}

				// This post happens for every fixed command, including those handled above, so
				// analysisReceivePacketData sees each of these frames a second time on the main
				// thread.
				mSubPhonePacket = new DataClasses.SubPhonePacket();
				mSubPhonePacket.initVariables();
				mSubPhonePacket.setAllData(hDID, hSID, hCmd
						, 11, hDataPacket);
				sendMsgToLocalMsn(120, mSubPhonePacket);
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] procRcvData(byte[] hReceivedData)");
			e.printStackTrace();
		}
	}

	/**
	 * 수신 데이터 패킷 만들기
	 * @param hRawData
	 * @param nCnt
	 */
	private byte[] setReceivedData(byte[] hRawData, int nCnt) {
		// Copies the first nCnt bytes out of the shared assembly buffer, so the reader can
		// overwrite hRcvData with the next frame. An nCnt larger than the source throws, and the
		// method then returns null.
		try {
			byte[] hResultData = new byte[nCnt];
			for (int nCnt1 = 0; nCnt1 < nCnt; nCnt1++) {
				hResultData[nCnt1] = hRawData[nCnt1];
			}

			return hResultData;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setReceivedData(byte[] hRawData, int nCnt)");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 서브폰 시리얼 통신 시작 
	 */
	public boolean startSerialPort() {
		// Returns true only when a port object exists, both streams are taken and the reader
		// thread has started. An unknown board type or a failed open returns false and leaves the
		// streams unset.
		try {
			Log.d(TAG, "[startSerialPort] ===== START =====");

			switch (DEVICE_BOARDTYPE) {
				case BOARD_TYPE.V40_IGW300:
				case BOARD_TYPE.V40:
				case BOARD_TYPE.V40_IGW300_NOUGAT:
				case BOARD_TYPE.V40_NOUGAT:
					mSerialPort = openSerialPort(SERIALPORTINFO_V40);
					break;
				default:
					Log.w(TAG, "[startSerialPort] Not supported DEVICE_BOARDTYPE!! ["
							+ DEVICE_BOARDTYPE + "]");
					return false;
			}

			// check
			if (mSerialPort == null) {
				Log.e(TAG, "[startSerialPort] mSerialPort is null!!");
				return false;
			}

			Log.d(TAG, "[startSerialPort] Open FD : " + mSerialPort.get_FD());

			Log.d(TAG, "[startSerialPort] ReceiveSerialDataThread Create : " + mSerialPort.toString());
			// The streams must be assigned before the reader starts, because the reader returns at
			// once when mInputStream is null.
			mOutputStream = mSerialPort.getOutputStream();
			mInputStream = mSerialPort.getInputStream();

			mSerialDataReceiver = new SerialDataReceiver();
			mSerialDataReceiver.start();

			return true;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] startSerialPort()");
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * 시리얼 포트 열기
	 * @param strSerialInfo : 시리얼 인포 세팅
	 * @throws SecurityException
	 * @throws IOException
	 * @throws InvalidParameterException
	 */
	public SerialPort openSerialPort(String strSerialInfo)
			throws SecurityException, IOException, InvalidParameterException {
		// Opens the port only when none is held, so a second call returns the existing port. The
		// V40 description splits into COM2, ttyS2, Baudrate and 9600, which gives the path
		// /dev/ttyS2, while the baud rate comes from the database lookup. Any failure is logged
		// and returned as null, and startSerialPort treats null as not opened.
		try {
			if (mSerialPort == null) {
				String[] vSetInfo = strSerialInfo.split("_");
				int nBaudrate = Integer.parseInt(getSubPhoneBaudrate());
				String strPath = "/dev/" + vSetInfo[1];
				Log.d(TAG, "[openSerialPort] nBaudrate [" + nBaudrate
						+ "], strPath [" + strPath + "]");

				/* Check parameters */
				if ((strPath.length() < 0) || (nBaudrate < 0)) {
					throw new InvalidParameterException();
				}

				/* Open the serial port */
				Log.d(TAG, "[openSerialPort] Serialport will be open though " + vSetInfo[0]);
				mSerialPort = new SerialPort(new File(strPath), nBaudrate, 0);
				Log.d(TAG, "[openSerialPort] " + vSetInfo[0] + " opened!");
				Log.d(TAG, "[openSerialPort] mSerialPort FD : " + mSerialPort.get_FD());
			}

			return mSerialPort;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] openSerialPort(SerialInfo)");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Starts from 1200 and switches to 9600 only when the second field of the stored setting
	 * contains 9600 at an index above 0. When the setting is missing or the lookup throws,
	 * V40_IGW300 and V40 fall back to 9600 and the Nougat boards keep 1200. DEVICE_BOARDTYPE must
	 * therefore be set before this is called.
	 */
	public String getSubPhoneBaudrate() {
		String sBaudrate = "1200";
		// DB를 참조하여 서브폰 통신속도 정보를 가져오기
		try {
			WallpadDeviceSet mDevice = new WallpadDeviceSet(SubWallPadSerialManager.this);
			String[] mDBinfo = mDevice.GetSettingData("서브폰통신속도");
			mDevice.closeDB();
			if (mDBinfo != null) {
				Log.d(TAG, "[getSubPhoneBaudrate] DBinfo[1] = " + mDBinfo[1]);
				// check
				if (mDBinfo[1].indexOf("9600") > 0) {
					sBaudrate = "9600";
				}
			} else {
				Log.w(TAG, "[getSubPhoneBaudrate] DBInfo is null!!");
				switch (DEVICE_BOARDTYPE) {
					case BOARD_TYPE.V40_IGW300:
					case BOARD_TYPE.V40:
						sBaudrate = "9600";
						break;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] getSubPhoneBaudrate");
			e.printStackTrace();
			switch (DEVICE_BOARDTYPE) {
				case BOARD_TYPE.V40_IGW300:
				case BOARD_TYPE.V40:
					sBaudrate = "9600";
					break;
			}
		}
		Log.d(TAG, "[getSubPhoneBaudrate] sBaudrate: " + sBaudrate);

		return sBaudrate;
	}

	private void registerBRReceiver() {
		// The null scheduler makes onReceive run on the main thread, the same thread as the
		// Messenger handler. Both broadcast-driven and client-driven requests are therefore
		// written to the port from that thread.
		try {
			Log.d(TAG, "[registerBRReceiver] ========== START ==========");

			mSubWallPadServiceBRReceiver = new SubWallPadServiceBRReceiver();
			IntentFilter mIntentFilter = new IntentFilter();
			mIntentFilter.addAction(Declare.BR.NOTIFY_ACNAME);
			mIntentFilter.addAction(Declare.BR.WIRELESSREMOTECTRL);
			mIntentFilter.addAction(Declare.BR.NOTIFY_ACNAME_SUBWALLPAD);
			registerReceiver(mSubWallPadServiceBRReceiver
					, mIntentFilter
					, null
					, null);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] registerBRReceiver()");
			e.printStackTrace();
		}
	}

	private void unregisterBRReceiver() {
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered. The catch below logs that case and onDestroy continues.
			if (mSubWallPadServiceBRReceiver != null) {
				unregisterReceiver(mSubWallPadServiceBRReceiver);
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] unregisterBRReceiver()");
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the main thread for each message 120 and dispatches first on the source, then on the
	 * command. Frames from ID_ALL are ignored. Wallpad frames map to a client message from 300 to
	 * 307, a broadcast, or a database write. Frames from any other source forward only call start
	 * (301) and call end (302), with owner and call type taken from the SID and DATA01.
	 */
	private void analysisReceivePacketData(DataClasses.SubPhonePacket Data) {
		try {
			Log.d(TAG, "[analysisReceivePacketData] Data.getSID() ["
					+ Global.HextoString(Data.getSID()) + "], Data.getCmd() ["
					+ Global.HextoString(Data.getCmd()) + "]");

			if (Data.getSID() == SubWallPadCmds.ID_ALL) {
				Log.w(TAG,
						"[analysisReceivePacketData] Data.getSID() ["
								+ Global.HextoString(Data.getSID())
								+ "] is not supported!!");
			} else if (Data.getSID() == SubWallPadCmds.ID_WALLPAD) {
				// procRcvData opens the call screen only for front, lobby, residence and guard
				// calls, but this also forwards PSTN calls to clients. Any other call type sends
				// nothing.
				if (Data.getCmd() == SubWallPadCmds.CMD_NOTIFY_NEW_CALL) {
					// 초인종
					CallManager.CALLTYPE mCALLTYPE = getCallType(Data.getData(0));
					if(mCALLTYPE == CallManager.CALLTYPE.FRONT
							|| mCALLTYPE == CallManager.CALLTYPE.LOBBY
							|| mCALLTYPE == CallManager.CALLTYPE.RESIDENCE
							|| mCALLTYPE == CallManager.CALLTYPE.PSTN) {
						sendMsgToRemoteMsns(300, getOwner(Data.getSID()), getCallType(Data
								.getData(0)));
					} else if(mCALLTYPE == CallManager.CALLTYPE.GUARD) {
						// Guard calls use the four-argument overload so that the guard key reaches
						// clients in the bundle.
						sendMsgToRemoteMsns(300, getOwner(Data.getSID()), getCallType(Data
								.getData(0)), getGuardType(Data.getData(1)));
					}
				} else if (Data.getCmd() == SubWallPadCmds.CMD_NOTIFY_START_CALL) {
					// 통화 시작
					sendMsgToRemoteMsns(301, getOwner(Data.getSID()), getCallType(Data.getData(0)));
				} else if (Data.getCmd() == SubWallPadCmds.CMD_NOTIFY_END_CALL) {
					// 통화 종료
					sendMsgToRemoteMsns(302, getOwner(Data.getSID()), getCallType(Data.getData(0)));
				} else if (Data.getCmd() == SubWallPadCmds.CMD_ACK_FRONT_MONITORING) {
					// 수신: 감시 시작 요청 확인
					sendMsgToRemoteMsns(303, getOwner(Data.getSID()), getCallType(Data
							.getData(0)));
				} else if (Data.getCmd() == SubWallPadCmds.CMD_ACK_NOTIFY_NEW_CALL) {
					// 수신: 착신 확인
					sendMsgToRemoteMsns(306, getOwner(Data.getSID()), getCallType(Data
							.getData(0)));
				} else if (Data.getCmd() == SubWallPadCmds.CMD_ACK_DOOR_OPEN) {
					// 수신: 출입문 열기 요청에 대한 확인
					sendMsgToRemoteMsns(305, getOwner(Data.getSID()), getCallType(Data.getData(0)));
				} else if(Data.getCmd() == SubWallPadCmds.CMD_NOTIFY_HEATING_ROOM_NUM) {
					// 수신: 난방기 노드수 알림
					receiveHeatingRoomNum(Data.getData(0));
				} else if(Data.getCmd() == SubWallPadCmds.CMD_ACK_STATUS_HEATING) {
					// 수신: 난방기 상태 요청 확인
					sendHeatingResult(false, Data);
				} else if(Data.getCmd() == SubWallPadCmds.CMD_ACK_CTRL_HEATING) {
					// 수신: 난방기 제어 요청 확인
					sendHeatingResult(true, Data);
				} else if(Data.getCmd() == SubWallPadCmds.CMD_ACK_TIME_SYNC) {
					// The fixed sync reply carries only hour, minute and second, so
					// receiveTimeSyncACK keeps the device's own date.
					receiveTimeSyncACK(Data);
				} else if(Data.getCmd() == SubWallPadCmds.CMD_ACK_TIME_SYNC_V2) {
					// Weather and V2 sync replies are the two variable frames, so their data part
					// can hold more than four bytes.
					receiveTimeSyncACKV2(Data);
				} else if(Data.getCmd() == SubWallPadCmds.CMD_BUSY) {
					// 수신: BUSY 요청에 대한 확인
					sendMsgToRemoteMsns(304, getOwner(Data.getSID()), getCallType(Data
							.getData(0)));
				} else if(Data.getCmd() == SubWallPadCmds.CMD_NOTIFY_INITIALIZATION) {
					// 수신: 데이터 초기화 알림
					sendMsgToRemoteMsns(307, null);
				} else if(Data.getCmd() == SubWallPadCmds.CMD_NOTIFY_WEATHER_UPDATE) {
					// 수신: 현재 날씨 정보
					proWeatherInfoRcv(Data);
				}
			} else {
				// Reached for any source other than ID_ALL and the wallpad, such as a kitchen TV
				// or bath phone SID, which getOwner maps to its own owner value.
				Log.w(TAG, "[analysisReceivePacketData] ========== 3 ==========");
				if (Data.getCmd() == SubWallPadCmds.CMD_NOTIFY_START_CALL) {
					// 통화 시작
					sendMsgToRemoteMsns(301, getOwner(Data.getSID()), getCallType(Data.getData(0)));
				} else if (Data.getCmd() == SubWallPadCmds.CMD_NOTIFY_END_CALL) {
					// 통화 종료
					sendMsgToRemoteMsns(302, getOwner(Data.getSID()), getCallType(Data.getData(0)));
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] analysisReceivePacketData(SubPhonePacket Data)");
			e.printStackTrace();
		}
	}

	/***
	 * 보드 타입, 모델 타입 설정하기
	 */
	private void setDeviceType() {
		// If an exception occurs, both fields keep their previous values, which are 0 on the first
		// call, and startSerialPort rejects board type 0.
		try {
			DEVICE_MODELTYPE = Version.getModelType();
			DEVICE_BOARDTYPE = getBoardType(DEVICE_MODELTYPE);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setDeviceType()");
			e.printStackTrace();
		}
	}

	private int getBoardType(int nModelType) {
		try {
			// Maps listed model numbers to a board type and picks the Nougat variant when
			// Global.ConfigValues.AOS_VERSION is 7 or higher. For example, model 31110 gives V40
			// on version 6 and V40_NOUGAT on version 7. Any model not listed gives -99.
			Log.i(TAG, "[getBoardType] nModelType [" + nModelType + "]");

			switch (nModelType) {
				case 31100:
				case 31120:
				case 31170:
				case 31500:
				case 31520:
				case 31570:
					if (Global.ConfigValues.AOS_VERSION >= 7) {
						return BOARD_TYPE.V40_IGW300_NOUGAT;
					} else {
						return BOARD_TYPE.V40_IGW300;
					}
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
					if (Global.ConfigValues.AOS_VERSION >= 7) {
						return BOARD_TYPE.V40_NOUGAT;
					} else {
						return BOARD_TYPE.V40;
					}
			}

			return -99;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] getBoardType(int nModelType)");
			e.printStackTrace();
			return -99;
		}
	}

	/**
	 * Translates the DATA01 call-type byte into the call engine's enum. An unknown byte becomes
	 * NONE, which the new-call branches ignore, and ERROR comes only from an exception.
	 */
	private CallManager.CALLTYPE getCallType(byte hCallType) {
		try {
			Log.d(TAG, "[getCallType] hCallType [" + Global.HextoString(hCallType) + "]");

			if (hCallType == SubWallPadCmds.CALLTYPE_FRONT) {
				return CallManager.CALLTYPE.FRONT;
			} else if (hCallType == SubWallPadCmds.CALLTYPE_LOBBY) {
				return CallManager.CALLTYPE.LOBBY;
			} else if (hCallType == SubWallPadCmds.CALLTYPE_GUARD) {
				return CallManager.CALLTYPE.GUARD;
			} else if (hCallType == SubWallPadCmds.CALLTYPE_PSTN) {
				return CallManager.CALLTYPE.PSTN;
			} else if (hCallType == SubWallPadCmds.CALLTYPE_RESIDENCE) {
				return CallManager.CALLTYPE.RESIDENCE;
			} else {
				return CallManager.CALLTYPE.NONE;
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] getCallType(byte hCallType)");
			e.printStackTrace();
			return CallManager.CALLTYPE.ERROR;
		}
	}
	
	/**
	 * Tests the SID in a fixed order: wallpad, kitchen TV index, bath phone index, sub wallpad,
	 * universal device, bath TV index, then mobile. An index lookup counts as a match only when it
	 * returns zero or more, so the first match wins and an unmatched SID gives NONE.
	 */
	private CallManager.CALLOWNER getOwner(byte hSID) {
		try {
			Log.d(TAG, "[getOwner] hSID [" + Global.HextoString(hSID) + "]");

			if (hSID == SubWallPadCmds.ID_WALLPAD) {
				return CallManager.CALLOWNER.WALLPAD;
			} else if (Global.getKitchenTVIdx(hSID) >= 0) {
				return Global.getKitchenTVOwner(Global.getKitchenTVIdx(hSID));
			} else if (Global.getBathPhoneIdx(hSID) >= 0) {
				return Global.getBathPhoneOwner(Global.getBathPhoneIdx(hSID));
			} else if (hSID == SubWallPadCmds.ID_SUBWALLPAD) {
				return CallManager.CALLOWNER.SUB_WALLPAD;
			} else if (hSID == SubWallPadCmds.ID_UNIVERSALDEVICE) {
				return CallManager.CALLOWNER.UNIVERSAL_DEVICE;
			} else if(Global.getBathTVIdx(hSID) >= 0) {
				return Global.getBathTVOwner(Global.getBathTVIdx(hSID));
			} else if(hSID == SubWallPadCmds.ID_MOBILE) {
				return CallManager.CALLOWNER.MOBILE;
			} else {
				return CallManager.CALLOWNER.NONE;
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] getOwner(byte hSID)");
			e.printStackTrace();
			return CallManager.CALLOWNER.ERROR;
		}
	}

	/**
	 * Maps the DATA02 guard byte to a guard key string. An unrecognised byte gets the same key as
	 * the main guard, and only an exception yields the text ERROR.
	 */
	private String getGuardType(byte hGuardID) {
		try {
			if (hGuardID == SubWallPadCmds.GUARDTYPE_MAIN) {
				return SubWallPadCmds.SUBWALLPADHANDELKEY.GUARD_01;
			} else if (hGuardID == SubWallPadCmds.GUARDTYPE_FRONT) {
				return SubWallPadCmds.SUBWALLPADHANDELKEY.GUARD_02;
			} else if (hGuardID == SubWallPadCmds.GUARDTYPE_REAR) {
				return SubWallPadCmds.SUBWALLPADHANDELKEY.GUARD_03;
			} else if (hGuardID == SubWallPadCmds.GUARDTYPE_OFFICE) {
				return SubWallPadCmds.SUBWALLPADHANDELKEY.GUARD_04;
			} else {
				return SubWallPadCmds.SUBWALLPADHANDELKEY.GUARD_01;
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] getGuardType(byte hGuardID)");
			e.printStackTrace();

			return "ERROR";
		}
	}
	
	/**
	 * 타입전화, 초인종, 경비실 신호 받았을때
	 * @param eCallOwner
	 * @param eEventType
	 * @param eCallType
	 */
	public void runCallMainActivity(CallManager.CALLOWNER eCallOwner, CallManager.CALLEVENTTYPE eEventType
			, CallManager.CALLTYPE eCallType, String strGuardID) {
		// Returns at once when the call app's package owns the top task, so a second ring does not
		// launch it again. Otherwise it broadcasts backlight-on and starts the call app's
		// MainActivity, passing owner, event type and call type as enum names and the guard key as
		// remote info. If the top task cannot be read, the null result makes the comparison throw,
		// the catch logs it, and no screen opens.
		try {
			// [TopActivity 구하기], [화면 백라이트 켜기]
			if(!getTopActivity().equals(strWallPadCallPackageName)) {
				sendLCDBacklightStatus(true);
			} else {
				Log.w(TAG, "[runCallMainActivity] WallPadCall is already running!!");
				return;
			}


			String strClassName = "kr.co.evnoto.wallpadcall.MainActivity";
			ComponentName cName = new ComponentName(strWallPadCallPackageName
					, strClassName);

			Intent mIntentRing = new Intent(Intent.ACTION_MAIN);
			mIntentRing.putExtra(Declare.CALLTRIGGER.CALLOWNER
					, eCallOwner.toString());
			mIntentRing.putExtra(Declare.CALLTRIGGER.CALLEVENTTYPE
					, eEventType.toString());
			mIntentRing.putExtra(Declare.CALLTRIGGER.CALLTYPE
					, eCallType.toString());
			mIntentRing.putExtra(Declare.CALLTRIGGER.REMOTEINFO
					, strGuardID);
			// FLAG_ACTIVITY_NEW_TASK is required here because the activity is started from a
			// Service context, which has no task of its own.
			mIntentRing.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mIntentRing.setComponent(cName);
			startActivity(mIntentRing);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] runCallMainActivity(CALLOWNER eCallOwner, CALLEVENTTYPE eEventType, CALLTYPE eCallType)");
			e.printStackTrace();
		}
	}

	/**
	 * LCD 백라이트 상태 전송하기
	 * @param bOn
	 */
	private void sendLCDBacklightStatus(boolean bOn) {
		// Sent through the application context as an implicit broadcast with no extras. The only
		// call in this class asks for the on state.
		try {
			Log.d(TAG, "[sendLCDBacklightStatus] bOn [" + bOn + "]");

			Intent mIntent = new Intent();
			if(bOn)
				mIntent.setAction("NOTIFY_ACNAME_LCD_BACKLIGHT_ON");
			else
				mIntent.setAction("NOTIFY_ACNAME_LCD_BACKLIGHT_OFF");
			getApplicationContext().sendBroadcast(mIntent);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendLCDBacklightStatus(boolean bOn)");
			e.printStackTrace();
		}
	}

	/**
	 * TopActivity 구하기
	 * @return
	 */
	private String getTopActivity() {
		// Asks ActivityManager for the single most recent running task and returns the package of
		// its top activity. Any failure, such as an empty task list, returns null.
		try {
			String strTopActivity;

			ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> mProcessInfo = mActivityManager
					.getRunningTasks(1);
			ActivityManager.RunningTaskInfo mRunningTaskInfo = mProcessInfo
					.get(0);
			ComponentName cName = mRunningTaskInfo.topActivity;
			strTopActivity = cName.getPackageName();
			Log.d(TAG, "[getTopActivity] strTopActivity [" + strTopActivity
					+ "]");

			return strTopActivity;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] getTopActivity()");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 시리얼 패킷생성하기
	 * @param Packet
	 * @return
	 */
	private byte[] makeSerialPacket(DataClasses.SubPhonePacket Packet) {
		// Frames a DataClasses.SubPhonePacket: STX, DID, SID and CMD at indices 0 to 3, then the
		// data, then the packet's checksum and ETX in the last two bytes. With getLength() equal
		// to 10, the data is 10 - 6 = 4 bytes at indices 4 to 7. Above 10, index 4 holds the
		// length and length - 7 bytes follow from index 5, the same layout the reader accepts for
		// variable frames.
		try {
			Log.d(TAG, "[makeSerialPacket] Packet.getLength() ["
					+ Packet.getLength() + "]");

			byte[] hResultBuf = new byte[Packet.getLength()];
			hResultBuf[0] = SubWallPadCmds.STX;
			hResultBuf[1] = Packet.getDID();
			hResultBuf[2] = Packet.getSID();
			hResultBuf[3] = Packet.getCmd();
			if (Packet.getLength() > SERIAL_PACKET_NORMAL_LENGTH)
			{
				hResultBuf[4] = (byte) Packet.getLength();
				for(int nCnt1 = 0; nCnt1 < Packet.getLength() - 7; nCnt1++) {
					hResultBuf[nCnt1 + 5] = Packet.getData(nCnt1);
				}
			} else {
				for (int nCnt1 = 0; nCnt1 < Packet.getLength() - 6; nCnt1++) {
					hResultBuf[nCnt1 + 4] = Packet.getData(nCnt1);
				}
			}

			hResultBuf[Packet.getLength() - 2] = Packet.getChecksum();
			hResultBuf[Packet.getLength() - 1] = SubWallPadCmds.ETX;

			return hResultBuf;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] makeSerialPacket(SubPhonePacket Packet)");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 시리얼 데이터 보내기
	 * @param hPacket
	 */
	private boolean sendSerialData(byte[] hPacket) {
		// Writes and flushes the whole frame in one call. It returns false when the port is not
		// open or when the write throws, which includes a null frame from a builder that failed.
		// The callers in this class ignore the result.
		try {
			Log.d(TAG, "[sendSerialData] hPacket [" + Global.printHexs(hPacket) + "]");

			if(mOutputStream != null) {
				mOutputStream.write(hPacket);
				mOutputStream.flush();
				return true;
			} else {
				Log.w(TAG, "[sendSerialData] mOutputStream is null!!");
				return false;
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendSerialData(byte[] hPacket)");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 로컬 메신저로 데이터 보내기
	 * @param nMsg
	 * @param PacketInfo
	 */
	private void sendMsgToLocalMsn(int nMsg, DataClasses.SubPhonePacket PacketInfo) {
		// Hands a parsed frame from the reader thread to the main-thread handler. Messenger.send
		// delivers the message to that handler, so the null target given to obtain does not
		// matter.
		try {
			if (mLocalMsn != null) {
				Message msg = Message.obtain(null, nMsg, 0, 0, PacketInfo);
				mLocalMsn.send(msg);
			} else {
				Log.w(TAG, "[sendMsgToLocalMsn] LocalMsn is null!! nMsg ["
						+ nMsg + "]");
				PacketInfo.printValue();
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendMsgToLocalMsn(int nMsg, SubPhonePacket PacketInfo)");
			e.printStackTrace();
		}
	}

	/**
	 * 등록된 원격 메신저로 데이터 보내기
	 * @param nMsg
	 * @param PacketInfo
	 */
	private void sendMsgToRemoteMsns(int nMsg, DataClasses.SubPhonePacket PacketInfo) {
		// Sends the packet as the message's obj. The only caller in this class passes null, for
		// message 307.
		try {
			int nClientsCnt = mRemoteMsns.size();
			Log.d(TAG, "[sendMsgToRemoteMsns] nClientsCnt [" + nClientsCnt
					+ "]");

			Message mMsg = Message.obtain(null, nMsg, 0, 0, PacketInfo);
			sendMsgToEachRemoteMsn(mMsg);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendMsgToRemoteMsns(int nMsg, SubPhonePacket PacketInfo)");
			e.printStackTrace();
		}
	}

	/**
	 * 등록된 각 원격 메신저로 메시지 보내기 (종료된 메신저는 제거)
	 * @param mMsg
	 */
	private void sendMsgToEachRemoteMsn(Message mMsg) {
		// The index advances only after a successful send, because removing a dead client shifts
		// the next one into the same slot. With clients A, B and C where B has died, A succeeds at
		// 0 and B fails at 1 and is removed. C, now at 1, gets the message, and the loop ends at
		// size 2.
		for (int nCnt = 0; nCnt < mRemoteMsns.size(); ) {
			try {
				mRemoteMsns.get(nCnt).send(mMsg);
				nCnt++;
			} catch (RemoteException e) {
				Log.w(TAG, "[sendMsgToEachRemoteMsn] remove client [" + nCnt + "]");
				mRemoteMsns.remove(nCnt);
			}
		}
	}

	/**
	 * 등록된 원격 메신저로 데이터 보내기
	 * @param nMsg
	 * @param eCallOwner
	 * @param eCallType
	 */
	private void sendMsgToRemoteMsns(int nMsg, CallManager.CALLOWNER eCallOwner, CallManager.CALLTYPE eCallType) {
		// Stores owner and call type as enum names in the bundle under the handler keys. obj stays
		// null, which a Message needs in order to cross processes unless obj is Parcelable.
		try {
			int nClientsCnt = mRemoteMsns.size();
			Log.d(TAG, "[sendMsgToRemoteMsns] nClientsCnt [" + nClientsCnt
					+ "]");

			Bundle mBundle = new Bundle();
			mBundle.putString(SubWallPadCmds.SUBWALLPADHANDELKEY.CALLOWNER
					, eCallOwner.toString());
			mBundle.putString(SubWallPadCmds.SUBWALLPADHANDELKEY.CALLTYPE
					, eCallType.toString());

			Message mMsg = Message.obtain(null, nMsg, 0, 0, null);
			mMsg.setData(mBundle);
			sendMsgToEachRemoteMsn(mMsg);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendMsgToRemoteMsns(int nMsg, CALLOWNER eCallOwner, CALLTYPE eCallType)");
			e.printStackTrace();
		}
	}

	/**
	 * 등록된 원격 메신저로 데이터 보내기
	 * @param nMsg
	 * @param eCallOwner
	 * @param eCallType
	 * @param strGuardType
	 */
	private void sendMsgToRemoteMsns(int nMsg, CallManager.CALLOWNER eCallOwner, CallManager.CALLTYPE eCallType, String strGuardType) {
		// Same as the three-argument form with the guard key added. A null key is stored as null.
		try {
			int nClientsCnt = mRemoteMsns.size();
			Log.d(TAG, "[sendMsgToRemoteMsns] nClientsCnt [" + nClientsCnt
					+ "]");

			Bundle mBundle = new Bundle();
			mBundle.putString(SubWallPadCmds.SUBWALLPADHANDELKEY.CALLOWNER
					, eCallOwner.toString());
			mBundle.putString(SubWallPadCmds.SUBWALLPADHANDELKEY.CALLTYPE
					, eCallType.toString());
			mBundle.putString(SubWallPadCmds.SUBWALLPADHANDELKEY.GUARD
					, strGuardType);

			Message mMsg = Message.obtain(null, nMsg, 0, 0, null);
			mMsg.setData(mBundle);
			sendMsgToEachRemoteMsn(mMsg);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendMsgToRemoteMsns(int nMsg, CALLOWNER eCallOwner, CALLTYPE eCallType, String strGuardType)");
			e.printStackTrace();
		}
	}

	/**
	 * 신호 전송하기[초인종, 경비실]
	 * @param mBundle
	 */
	private void sendNotifyNewCall(Bundle mBundle) {
		// Builds the new-call frame for the wallpad from the sub phone address. The owner is only
		// logged and the call type chooses DATA01. For a guard call, an OPTION value of "true"
		// sets DATA03 to 0x10, and any other value leaves it 0. An unrecognised type is logged and
		// the frame is still sent with DATA01 zero.
		try {
			CallManager.CALLOWNER eCallOwner = CallManager.CALLOWNER.getCALLOWNER(mBundle
					.getString(SubWallPadCmds.SUBWALLPADHANDELKEY.CALLOWNER));
			CallManager.CALLTYPE eCallType = CallManager.CALLTYPE.getCALLTYPE(mBundle
					.getString(SubWallPadCmds.SUBWALLPADHANDELKEY.CALLTYPE));
			String strGuardID = mBundle.getString(SubWallPadCmds.SUBWALLPADHANDELKEY.GUARD);
			String strOption = mBundle.getString(SubWallPadCmds.SUBWALLPADHANDELKEY.OPTION);
			Log.d(TAG, "[sendNotifyNewCall] eCallOwner [" + eCallOwner
					+ "], eCallType [" + eCallType + "], strGuardID ["
					+ strGuardID + "], strOption [" + strOption + "]");

			byte hCallType = 0;
			byte hGuardID = 0;

			if(eCallType == CallManager.CALLTYPE.FRONT)
			{
				hCallType = SubWallPadCmds.CALLTYPE_FRONT;
			} else if(eCallType == CallManager.CALLTYPE.LOBBY) {
				hCallType = SubWallPadCmds.CALLTYPE_LOBBY;
			} else if(eCallType == CallManager.CALLTYPE.GUARD) {
				hCallType = SubWallPadCmds.CALLTYPE_GUARD;
				if(strOption.equals("true"))
					hGuardID = (byte)0x10;
			} else if(eCallType == CallManager.CALLTYPE.PSTN) {
				hCallType = SubWallPadCmds.CALLTYPE_PSTN;
			} else if(eCallType == CallManager.CALLTYPE.RESIDENCE) {
				hCallType = SubWallPadCmds.CALLTYPE_RESIDENCE;
			} else {
				Log.w(TAG, "[sendNotifyNewCall] eCallType is wrong!! ["
						+ eCallType + "]");
			}

			DataClasses.SubPhonePacket mDataPacket = new DataClasses.SubPhonePacket();
			mDataPacket.setAllData(SubWallPadCmds.ID_WALLPAD                    // DID(월패드)
					, SubWallPadCmds.ID_SUBWALLPAD                              // SID(서브폰)
					, SubWallPadCmds.CMD_NOTIFY_NEW_CALL                        // Command
					, hCallType                                                 // DATA01(CALLTYPE)
					, (byte)0x00                                                // DATA02
					, hGuardID                                                  // DATA03(GUARDTYPE)
					, (byte)0x00);                                              // DATA04

			byte[] hPacket = makeSerialPacket(mDataPacket);
			sendSerialData(hPacket);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendNotifyNewCall(Bundle mBundle)");
			e.printStackTrace();
		}
	}

	/**
	 * Addressed to ID_ALL rather than to the wallpad. The call-type mapping matches
	 * sendNotifyNewCall without the guard option, and the owner is only logged.
	 */
	private void sendNotifyStartCall(Bundle mBundle) {
		try {
			CallManager.CALLOWNER eCallOwner = CallManager.CALLOWNER.getCALLOWNER(mBundle
					.getString(SubWallPadCmds.SUBWALLPADHANDELKEY.CALLOWNER));
			CallManager.CALLTYPE eCallType = CallManager.CALLTYPE.getCALLTYPE(mBundle
					.getString(SubWallPadCmds.SUBWALLPADHANDELKEY.CALLTYPE));
			Log.d(TAG, "[sendNotifyStartCall] eCallOwner [" + eCallOwner
					+ "], eCallType [" + eCallType + "]");

			byte hCallType = 0;

			if(eCallType == CallManager.CALLTYPE.FRONT)
			{
				hCallType = SubWallPadCmds.CALLTYPE_FRONT;
			} else if(eCallType == CallManager.CALLTYPE.LOBBY) {
				hCallType = SubWallPadCmds.CALLTYPE_LOBBY;
			} else if(eCallType == CallManager.CALLTYPE.GUARD) {
				hCallType = SubWallPadCmds.CALLTYPE_GUARD;
			} else if(eCallType == CallManager.CALLTYPE.PSTN) {
				hCallType = SubWallPadCmds.CALLTYPE_PSTN;
			} else if(eCallType == CallManager.CALLTYPE.RESIDENCE) {
				hCallType = SubWallPadCmds.CALLTYPE_RESIDENCE;
			} else {
				Log.w(TAG, "[sendNotifyStartCall] eCallType is wrong!! ["
						+ eCallType + "]");
			}

			DataClasses.SubPhonePacket mDataPacket = new DataClasses.SubPhonePacket();
			mDataPacket.setAllData(SubWallPadCmds.ID_ALL					    // DID(모듈전체)
					, SubWallPadCmds.ID_SUBWALLPAD                              // SID(서브폰)
					, SubWallPadCmds.CMD_NOTIFY_START_CALL                      // Command
					, hCallType                                                 // DATA01
					, (byte)0x00                                                // DATA02
					, (byte)0x00                                                // DATA03
					, (byte)0x00);                                              // DATA04

			byte[] hPacket = makeSerialPacket(mDataPacket);
			sendSerialData(hPacket);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendNotifyStartCall(Bundle mBundle)");
			e.printStackTrace();
		}
	}

	/**
	 * Mirror of sendNotifyStartCall with the end-call command. The call type only fills DATA01,
	 * and an unrecognised type still sends with DATA01 zero.
	 */
	private void sendNotifyEndCall(Bundle mBundle) {
		try {
			CallManager.CALLOWNER eCallOwner = CallManager.CALLOWNER.getCALLOWNER(mBundle
					.getString(SubWallPadCmds.SUBWALLPADHANDELKEY.CALLOWNER));
			CallManager.CALLTYPE eCallType = CallManager.CALLTYPE.getCALLTYPE(mBundle
					.getString(SubWallPadCmds.SUBWALLPADHANDELKEY.CALLTYPE));
			Log.d(TAG, "[sendNotifyEndCall] eCallOwner [" + eCallOwner
					+ "], eCallType [" + eCallType + "]");

			byte hCallType = 0;

			if(eCallType == CallManager.CALLTYPE.FRONT)
			{
				hCallType = SubWallPadCmds.CALLTYPE_FRONT;
			} else if(eCallType == CallManager.CALLTYPE.LOBBY) {
				hCallType = SubWallPadCmds.CALLTYPE_LOBBY;
			} else if(eCallType == CallManager.CALLTYPE.GUARD) {
				hCallType = SubWallPadCmds.CALLTYPE_GUARD;
			} else if(eCallType == CallManager.CALLTYPE.PSTN) {
				hCallType = SubWallPadCmds.CALLTYPE_PSTN;
			} else if(eCallType == CallManager.CALLTYPE.RESIDENCE) {
				hCallType = SubWallPadCmds.CALLTYPE_RESIDENCE;
			} else {
				Log.w(TAG, "[sendNotifyEndCall] eCallType is wrong!! ["
						+ eCallType + "]");
			}

			DataClasses.SubPhonePacket mDataPacket = new DataClasses.SubPhonePacket();
			mDataPacket.setAllData(SubWallPadCmds.ID_ALL                        // DID(모듈전체)
					, SubWallPadCmds.ID_SUBWALLPAD                              // SID(서브폰)
					, SubWallPadCmds.CMD_NOTIFY_END_CALL                        // Command
					, hCallType                                                 // DATA01
					, (byte)0x00                                                // DATA02
					, (byte)0x00                                                // DATA03
					, (byte)0x00);                                              // DATA04

			byte[] hPacket = makeSerialPacket(mDataPacket);
			sendSerialData(hPacket);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendNotifyEndCall(Bundle mBundle)");
			e.printStackTrace();
		}
	}

	//[요청]일반 인터폰 정문 감시 시작
	private void sendRequestFrontMonitoring(Bundle mBundle) {
		// Uses only the call type from the bundle, as DATA01 of a request to the wallpad. A
		// CMD_ACK_FRONT_MONITORING frame from the wallpad reaches clients as message 303.
		try {
			CallManager.CALLTYPE eCallType = CallManager.CALLTYPE.getCALLTYPE(mBundle
					.getString(SubWallPadCmds.SUBWALLPADHANDELKEY.CALLTYPE));
			Log.d(TAG, "[sendRequestFrontMonitoring] eCallType [" + eCallType
					+ "]");

			byte hCallType = 0;

			if(eCallType == CallManager.CALLTYPE.FRONT)
			{
				hCallType = SubWallPadCmds.CALLTYPE_FRONT;
			} else if(eCallType == CallManager.CALLTYPE.LOBBY) {
				hCallType = SubWallPadCmds.CALLTYPE_LOBBY;
			} else if(eCallType == CallManager.CALLTYPE.GUARD) {
				hCallType = SubWallPadCmds.CALLTYPE_GUARD;
			} else if(eCallType == CallManager.CALLTYPE.PSTN) {
				hCallType = SubWallPadCmds.CALLTYPE_PSTN;
			} else if(eCallType == CallManager.CALLTYPE.RESIDENCE) {
				hCallType = SubWallPadCmds.CALLTYPE_RESIDENCE;
			} else {
				Log.w(TAG, "[sendRequestFrontMonitoring] eCallType is wrong!! ["
						+ eCallType + "]");
			}

			DataClasses.SubPhonePacket mDataPacket = new DataClasses.SubPhonePacket();
			mDataPacket.setAllData(SubWallPadCmds.ID_WALLPAD                    // DID(월패드)
					, SubWallPadCmds.ID_SUBWALLPAD                              // SID(서브폰)
					, SubWallPadCmds.CMD_REQUEST_FRONT_MONITORING               // Command
					, hCallType                                                 // DATA01
					, (byte)0x00                                                // DATA02
					, (byte)0x00                                                // DATA03
					, (byte)0x00);                                              // DATA04

			byte[] hPacket = makeSerialPacket(mDataPacket);
			sendSerialData(hPacket);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendRequestFrontMonitoring(Bundle mBundle)");
			e.printStackTrace();
		}
	}

	//[요청]출입문 열기
	private void sendRequestDoorOpen(Bundle mBundle) {
		// Same call-type mapping as the monitoring request. A CMD_ACK_DOOR_OPEN frame from the
		// wallpad reaches clients as message 305.
		try {
			CallManager.CALLTYPE eCallType = CallManager.CALLTYPE.getCALLTYPE(mBundle
					.getString(SubWallPadCmds.SUBWALLPADHANDELKEY.CALLTYPE));
			Log.d(TAG, "[sendRequestDoorOpen] eCallType [" + eCallType + "]");

			byte hCallType = 0;

			if(eCallType == CallManager.CALLTYPE.FRONT)
			{
				hCallType = SubWallPadCmds.CALLTYPE_FRONT;
			} else if(eCallType == CallManager.CALLTYPE.LOBBY) {
				hCallType = SubWallPadCmds.CALLTYPE_LOBBY;
			} else if(eCallType == CallManager.CALLTYPE.GUARD) {
				hCallType = SubWallPadCmds.CALLTYPE_GUARD;
			} else if(eCallType == CallManager.CALLTYPE.PSTN) {
				hCallType = SubWallPadCmds.CALLTYPE_PSTN;
			} else if(eCallType == CallManager.CALLTYPE.RESIDENCE) {
				hCallType = SubWallPadCmds.CALLTYPE_RESIDENCE;
			} else {
				Log.w(TAG, "[sendRequestDoorOpen] eCallType is wrong!! ["
						+ eCallType + "]");
			}

			DataClasses.SubPhonePacket mDataPacket = new DataClasses.SubPhonePacket();
			mDataPacket.setAllData(SubWallPadCmds.ID_WALLPAD                    // DID(월패드)
					, SubWallPadCmds.ID_SUBWALLPAD                              // SID(서브폰)
					, SubWallPadCmds.CMD_REQUEST_DOOR_OPEN                      // Command
					, hCallType                                                 // DATA01
					, (byte)0x00                                                // DATA02
					, (byte)0x00                                                // DATA03
					, (byte)0x00);                                              // DATA04

			byte[] hPacket = makeSerialPacket(mDataPacket);
			sendSerialData(hPacket);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendRequestDoorOpen(Bundle mBundle)");
			e.printStackTrace();
		}
	}

	//[요청]이웃세대 호출
	private void sendRequestResidenceCall(Bundle mBundle) {
		// Encodes building and unit numbers as four two-digit pieces, one per data byte, each
		// converted by Global.getDecToHex. A three-digit value is padded first, so dong 305
		// becomes 0305 and splits into 03 and 05, and ho 1102 splits into 11 and 02. A value
		// shorter than three characters makes substring throw, which is logged, and nothing is
		// sent.
		try {
			String strDong = mBundle.getString(SubWallPadCmds.SUBWALLPADHANDELKEY.DONG);
			String strHo = mBundle.getString(SubWallPadCmds.SUBWALLPADHANDELKEY.HO);

			if(strDong.length() == 3)
				strDong = "0" + strDong;
			if(strHo.length() == 3)
				strHo = "0" + strHo;

			Log.d(TAG, "[sendRequestResidenceCall] strDong [" + strDong
					+ "], strHo [" + strHo + "]");

			byte hDATA01 = Global.getDecToHex(strDong.substring(0, 2));
			byte hDATA02 = Global.getDecToHex(strDong.substring(2, 4));
			byte hDATA03 = Global.getDecToHex(strHo.substring(0, 2));
			byte hDATA04 = Global.getDecToHex(strHo.substring(2, 4));

			DataClasses.SubPhonePacket mDataPacket = new DataClasses.SubPhonePacket();
			mDataPacket.setAllData(SubWallPadCmds.ID_WALLPAD                    // DID(월패드)
					, SubWallPadCmds.ID_SUBWALLPAD                              // SID(서브폰)
					, SubWallPadCmds.CMD_REQUEST_NEIGHBOR_CALL                  // Command
					, hDATA01                                                   // DATA01
					, hDATA02                                                   // DATA02
					, hDATA03                                                   // DATA03
					, hDATA04);                                                 // DATA04

			byte[] hPacket = makeSerialPacket(mDataPacket);
			sendSerialData(hPacket);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendRequestResidenceCall(Bundle mBundle)");
			e.printStackTrace();
		}
	}

	//[요청]비상/경고방송 발생
	private void sendRequestEmergency(Bundle mBundle) {
		// Dong and ho are read only for the log. The frame carries the emergency marker in DATA01
		// and matches the frame sendNotifyEmergency builds.
		try {
			String strDong = mBundle.getString(SubWallPadCmds.SUBWALLPADHANDELKEY.DONG);
			String strHo = mBundle.getString(SubWallPadCmds.SUBWALLPADHANDELKEY.HO);
			Log.d(TAG, "[sendRequestEmergency] strDong [" + strDong
					+ "], strHo [" + strHo + "]");

			DataClasses.SubPhonePacket mDataPacket = new DataClasses.SubPhonePacket();
			mDataPacket.setAllData(SubWallPadCmds.ID_WALLPAD                    // DID(월패드)
					, SubWallPadCmds.ID_SUBWALLPAD                              // SID(서브폰)
					, SubWallPadCmds.CMD_REQUEST_EMERGENCY_OCCURED              // Command
					, SubWallPadCmds.DATA01_EMERGENCY                           // DATA01
					, (byte)0x00                                                // DATA02
					, (byte)0x00                                                // DATA03
					, (byte)0x00);                                              // DATA04

			byte[] hPacket = makeSerialPacket(mDataPacket);
			sendSerialData(hPacket);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendRequestEmergency(Bundle mBundle)");
			e.printStackTrace();
		}
	}

	//[응답]출입문 열기 요청에 대한 확인
	private void sendACKDoorOpen(Bundle mBundle) {
		// Acknowledges a door-open request on the wallpad's behalf, so SID is the wallpad and DID
		// is the requesting device. NONE and WALLPAD owners go to ID_ALL. Kitchen TV, bath phone
		// and bath TV owners use their index into the matching ID table. An unknown owner, or a
		// call type other than front or lobby, returns without sending.
		try {
			CallManager.CALLOWNER eCallOwner = CallManager.CALLOWNER.getCALLOWNER(mBundle
					.getString(SubWallPadCmds.SUBWALLPADHANDELKEY.CALLOWNER));
			CallManager.CALLTYPE eCallType = CallManager.CALLTYPE.getCALLTYPE(mBundle
					.getString(SubWallPadCmds.SUBWALLPADHANDELKEY.CALLTYPE));
			Log.d(TAG, "[sendACKDoorOpen] eCallOwner [" + eCallOwner
					+ "], eCallType [" + eCallType + "]");

			byte hDID = SubWallPadCmds.ID_ALL;
			if(eCallOwner == CallManager.CALLOWNER.NONE)
			{
				hDID = SubWallPadCmds.ID_ALL;
			} else if(eCallOwner == CallManager.CALLOWNER.WALLPAD) { // 월패드
				hDID = SubWallPadCmds.ID_ALL;
			} else if(eCallOwner == CallManager.CALLOWNER.SUB_WALLPAD) { // 서브폰
				hDID = SubWallPadCmds.ID_SUBWALLPAD;
			} else if(Global.getKitchenTVIdx(eCallOwner) >= 0) { // 주방TV
				hDID = SubWallPadCmds.ID_KITCHENTV[Global.getKitchenTVIdx(eCallOwner)];
			} else if(Global.getBathPhoneIdx(eCallOwner) >= 0) { // 욕실폰
				hDID = SubWallPadCmds.ID_BATHPHONE[Global.getBathPhoneIdx(eCallOwner)];
			} else if(Global.getBathTVIdx(eCallOwner) >= 0) { // 욕실TV
				hDID = SubWallPadCmds.ID_BATHTV[Global.getBathTVIdx(eCallOwner)];
			} else if(eCallOwner == CallManager.CALLOWNER.UNIVERSAL_DEVICE) { // 다용도
				hDID = SubWallPadCmds.ID_UNIVERSALDEVICE;
			} else {
				Log.w(TAG, "[sendNotifyStartCall] eCallOwner is wrong!! ["
						+ eCallOwner + "]");
				return;
			}

			byte hCallType = 0;

			if(eCallType == CallManager.CALLTYPE.FRONT)
			{
				hCallType = SubWallPadCmds.CALLTYPE_FRONT;
			} else if(eCallType == CallManager.CALLTYPE.LOBBY) {
				hCallType = SubWallPadCmds.CALLTYPE_LOBBY;
			} else {
				Log.w(TAG, "[sendNotifyStartCall] eCallType is wrong!! ["
						+ eCallType + "]");
				return;
			}

			DataClasses.SubPhonePacket mDataPacket = new DataClasses.SubPhonePacket();
			mDataPacket.setAllData(hDID                                         // DID(수신장치)
					, SubWallPadCmds.ID_WALLPAD                                 // SID(월패드)
					, SubWallPadCmds.CMD_ACK_DOOR_OPEN                          // Command
					, hCallType                                                 // DATA01
					, (byte)0x00                                                // DATA02
					, (byte)0x00                                                // DATA03
					, (byte)0x00);                                              // DATA04

			byte[] hPacket = makeSerialPacket(mDataPacket);
			sendSerialData(hPacket);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendACKDoorOpen(Bundle mBundle)");
			e.printStackTrace();
		}
	}

	//[요청]타입전화 BUSY
	private void sendBusyCall(Bundle mBundle) {
		// Sent as the wallpad to ID_ALL with DATA02 fixed at 0x01. An unrecognised call type is
		// logged and the frame still goes out with DATA01 zero.
		try {
			CallManager.CALLTYPE eCallType = CallManager.CALLTYPE.getCALLTYPE(mBundle
					.getString(SubWallPadCmds.SUBWALLPADHANDELKEY.CALLTYPE));
			Log.d(TAG, "[sendBusyCall] eCallType [" + eCallType + "]");

			byte hDID = SubWallPadCmds.ID_ALL;

			byte hCallType = 0;

			if(eCallType == CallManager.CALLTYPE.FRONT)
			{
				hCallType = SubWallPadCmds.CALLTYPE_FRONT;
			} else if(eCallType == CallManager.CALLTYPE.LOBBY) {
				hCallType = SubWallPadCmds.CALLTYPE_LOBBY;
			} else if(eCallType == CallManager.CALLTYPE.GUARD) {
				hCallType = SubWallPadCmds.CALLTYPE_GUARD;
			} else if(eCallType == CallManager.CALLTYPE.PSTN) {
				hCallType = SubWallPadCmds.CALLTYPE_PSTN;
			} else if(eCallType == CallManager.CALLTYPE.RESIDENCE) {
				hCallType = SubWallPadCmds.CALLTYPE_RESIDENCE;
			} else {
				Log.w(TAG, "[sendBusyCall] eCallType is wrong!! ["
						+ eCallType + "]");
			}

			DataClasses.SubPhonePacket mDataPacket = new DataClasses.SubPhonePacket();
			mDataPacket.setAllData(hDID                                         // DID
					, SubWallPadCmds.ID_WALLPAD                                 // SID(월패드)
					, SubWallPadCmds.CMD_BUSY                                   // Command
					, hCallType                                                 // DATA01
					, (byte)0x01                                                // DATA02
					, (byte)0x00                                                // DATA03
					, (byte)0x00);                                              // DATA04

			byte[] hPacket = makeSerialPacket(mDataPacket);
			sendSerialData(hPacket);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendBusyCall(Bundle mBundle)");
			e.printStackTrace();
		}
	}

	//[응답] 수신 인접 세대 정보
	private void receiveNeighborInfo(byte[] hDATA) {
		// Called on the reader thread with the four data bytes of a neighbor call. Each byte is
		// rendered by Global.HextoString, the pairs are joined, and Integer.valueOf drops leading
		// zeros. If the bytes render as 03, 05, 11 and 02, dong is 0305 and ho is 1102, which
		// gives 305, 1102 and the name 305동 1102호. A rendering that is not decimal throws after
		// strDong and strHo are already set.
		try {
			DataClasses.RemoteIDInfo.strDong = Global.HextoString(hDATA[0]).concat(Global.HextoString(hDATA[1]));
			DataClasses.RemoteIDInfo.strHo = Global.HextoString(hDATA[2]).concat(Global.HextoString(hDATA[3]));
			Global.strDongInfo = String.valueOf(Integer.valueOf(DataClasses.RemoteIDInfo.strDong));
			Global.strHoInfo = String.valueOf(Integer.valueOf(DataClasses.RemoteIDInfo.strHo));
			DataClasses.RemoteIDInfo.strName = Integer.valueOf(DataClasses.RemoteIDInfo.strDong) + "동 "
					+ Integer.valueOf(DataClasses.RemoteIDInfo.strHo) + "호";

			Log.d(TAG, "[receiveNeighborInfo] strDong [" + DataClasses.RemoteIDInfo.strDong
					+ "], strHo [" + DataClasses.RemoteIDInfo.strHo + "], strName ["
					+ DataClasses.RemoteIDInfo.strName + "]");
			Log.d(TAG, "[receiveNeighborInfo] strDongInfo [" + Global.strDongInfo + "], strHoInfo [" + Global.strHoInfo + "]");
		} catch (Exception e) {
			Log.e(TAG, "[Exception] receiveNeighborInfo()");
			e.printStackTrace();
		}
	}

	/**
	 * 날씨 업데이트 요청하기
	 */
	private void sendRequestWeatherUpdate() {
		// Asks the wallpad for weather with all data bytes zero. CMD_NOTIFY_WEATHER_UPDATE frames
		// are read as variable frames and end up in proWeatherInfoRcv.
		try {
			DataClasses.SubPhonePacket mDataPacket = new DataClasses.SubPhonePacket();
			mDataPacket.setAllData(SubWallPadCmds.ID_WALLPAD                    // DID(월패드)
					, SubWallPadCmds.ID_SUBWALLPAD                              // SID(서브폰)
					, SubWallPadCmds.CMD_REQUEST_WEATHER_UPDATE                 // Command
					, (byte)0x00                                                // DATA01
					, (byte)0x00                                                // DATA02
					, (byte)0x00                                                // DATA03
					, (byte)0x00);                                              // DATA04

			byte[] hPacket = makeSerialPacket(mDataPacket);
			sendSerialData(hPacket);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendRequestWeatherUpdate()");
			e.printStackTrace();
		}
	}

	/**
	 * 수신된 현재 날씨 코드 저장
	 * @param strWeatherInfo
	 */
	private void receiveCurWeatherCode(String strWeatherInfo) {
		// Parses the code as hexadecimal and stores its decimal text, so "1A" is stored as 26. A
		// null or non-hex string throws inside parseInt before the database is opened, and the
		// catch only logs it.
		try {
			int nCode = Integer.parseInt(strWeatherInfo, 16);

			Log.d(TAG, "[receiveCurWeatherCode] code [" + strWeatherInfo
					+ "],decCode [" + nCode + "]");

			if(strWeatherInfo != null) {
				WallpadStatusData mWallpadStatusData = new WallpadStatusData(
						getApplicationContext());
				mWallpadStatusData.SetCurWeatherCode(String.valueOf(nCode));
				mWallpadStatusData.closeDB();
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] receiveCurWeatherCode()");
			e.printStackTrace();
		}
	}

	/**
	 * 시리얼로 수신한 날씨 정보 처리하기
	 * @param mSubPhonePacket
	 */
	private void proWeatherInfoRcv(DataClasses.SubPhonePacket mSubPhonePacket)
	{
		// Reads eleven data bytes: the year in two bytes, month, day, forecast code, current code,
		// the temperatures the log labels now, high and low at 6, 7 and 8, and two rain fields at
		// 9 and 10. The frame's length byte must be at least 18 for all of them to come from this
		// frame.
		WallpadStatusData mStatusData = new WallpadStatusData(
				getApplicationContext());
		WallpadStatusData.WeatherTable mTable = mStatusData.GetWeatherTableController();

		try
		{
			String strYear = Global.HextoString(mSubPhonePacket.getData(0)).concat(Global.HextoString(mSubPhonePacket.getData(1)));
			String strMonth = Global.HextoString(mSubPhonePacket.getData(2));
			String strDay = Global.HextoString(mSubPhonePacket.getData(3));
			String strCode = Global.HextoString(mSubPhonePacket.getData(4));
			String strCurrentCode = Global.HextoString(mSubPhonePacket.getData(5));
			Log.d(TAG, "[proWeatherInfoRcv] nowCode [" + strCurrentCode + "]");

			for(int i = 6; i < 9; i++)
			{
				Log.d(TAG, "[proWeatherInfoRcv] mSubPhonePacket.getData("
						+ i + ") = " + mSubPhonePacket.getData(i));
			}

			// 음수 부호 처리
			int nData06,nData07,nData08;
			// A byte 6 of 0xFF becomes -99 instead of being decoded. The other temperature bytes
			// use their low seven bits as the magnitude, with the sign from Global.getNumSign, so
			// 0x15 gives 21 times that sign.
			if(mSubPhonePacket.getData(6) == (byte)0xFF)
			{
				nData06 =-99;
			}
			else
			{
				nData06 = (mSubPhonePacket.getData(6) & 0x7F) * Global.getNumSign(mSubPhonePacket.getData(6));
			}
			nData07 = (mSubPhonePacket.getData(7) & 0x7F) * Global.getNumSign(mSubPhonePacket.getData(7));
			nData08 = (mSubPhonePacket.getData(8) & 0x7F) * Global.getNumSign(mSubPhonePacket.getData(8));

			String strTemp = Global.HextoString(mSubPhonePacket.getData(9));
			String strTemp2 = Global.HextoString(mSubPhonePacket.getData(10));
			String nCurTemp = String.valueOf(nData06);
			String nGuTemp = String.valueOf(nData08);
			String nShTemp = String.valueOf(nData07);
			Log.d(TAG, "[proWeatherInfoRcv] nowTemp [" + nCurTemp
					+ "], highTemp [" + nShTemp + "], lowTemp [" + nGuTemp + "]");

			Calendar mCalendar = Calendar.getInstance();
			// Today's key is the unpadded month followed by a two-digit day, so month 3 and day 5
			// give 305. The received 03 and 05 join to 0305, which parseInt also reads as 305, so
			// the two keys compare equal.
			String strCurCal = (String.valueOf(mCalendar.get(Calendar.MONTH) + 1))
					.concat(String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH)).length() == 1 ? "0" + String
							.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH)) : String
							.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH)));
			Log.d(TAG, "[proWeatherInfoRcv] Integer.parseInt(month.concat(day)) ["
					+ Integer.parseInt(strMonth.concat(strDay))
					+ "], Integer.parseInt(today) ["
					+ Integer.parseInt(strCurCal) + "]");

			// Only today's record resets the table, replaces the stored weather summary string and
			// broadcasts kind 1015 with the forecast code, both temperatures and the current code.
			// Every record, whether today's or not, is then added to the table.
			if (Integer.parseInt(strMonth.concat(strDay)) == Integer
					.parseInt(strCurCal)) // 오늘날짜
			{
				// is today's weather
				mTable.InitWeatherTable();
				// Colon-separated summary: the date as year.month.day.00, a fixed location field,
				// the code and its text from Global.getStrWeatherCode, then the current, low and
				// high temperatures in that order.
				String strWeatherResult = strYear
						+ "."
						+ strMonth
						+ "."
						+ strDay
						+ ".00:"
						+ "location:loc_code:"
						+ strCode
						+ ":"
						+ Global.getStrWeatherCode(strCode)
						+ ":"
						+ nCurTemp
						+ ":"
						+ nGuTemp + ":" + nShTemp;
				Log.d(TAG, "[proWeatherInfoRcv] WeatherResult ["
						+ strWeatherResult + "]");
				mStatusData.SetWeatherVer(strWeatherResult);

				Intent mIntent = new Intent();
				mIntent.setAction("WALLPAD_NOTIFY");
				mIntent.putExtra("KIND", 1015);
				mIntent.putExtra("NOTICONTENT", strCode + ":" + nGuTemp
						+ ":" + nShTemp);
				mIntent.putExtra("CUR_WEATHERCODE", strCurrentCode);
				getApplicationContext().sendBroadcast(mIntent);
			}
			mTable.AddWeatherData(strMonth.concat(strDay), Global.getStrWeatherCode(strCode), strCode,
					nGuTemp, nShTemp, strTemp, strTemp2);
			Log.d(TAG, "[proWeatherInfoRcv] DATE ["
					+ strMonth.concat(strDay)
					+ "], TEXT ["
					+ Global.getStrWeatherCode(strCode) + "], CODE ["
					+ strCode + "], LOWTEMP [" + nGuTemp
					+ "], HIGHTEMP [" + nShTemp + "], AMRAIN ["
					+ strTemp + "], PMRAIN [" + strTemp2 + "]");
			
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] proWeatherInfoRcv()");
			e.printStackTrace() ;
		}
		
		
		// closeDB sits after the try-catch, so the database opened above is released on both the
		// success path and the exception path.
		mStatusData.closeDB();
	}

	private void sendWeatherResult(byte[] hDATA) {
		// Same decoding as proWeatherInfoRcv, but from a raw data array indexed from 0. It also
		// reads back the stored weather list, whose size is only logged.
		WallpadStatusData mStatusData = new WallpadStatusData(
				getApplicationContext());
		WallpadStatusData.WeatherTable mTable = mStatusData.GetWeatherTableController();

		try {
			String strYear = Global.HextoString(hDATA[0]).concat(
					Global.HextoString(hDATA[1]));
			String strMonth = Global.HextoString(hDATA[2]);
			String strDay = Global.HextoString(hDATA[3]);
			String strCode = Global.HextoString(hDATA[4]);
			String strCurrentCode = Global.HextoString(hDATA[5]);
			Log.d(TAG, "[sendWeatherResult] nowCode [" + strCurrentCode + "]");

			for(int i = 6; i < 9; i++) {
				Log.d(TAG, "[sendWeatherResult] mDataPacket[" + i + "] = " + hDATA[i]);
			}

			// 음수 부호 처리
			int nData06,nData07,nData08;
			if(hDATA[6] == (byte)0xFF)
			{
				nData06 =-99;
			}
			else
			{
				nData06 = (hDATA[6] & 0x7F) * Global.getNumSign(hDATA[6]);
			}
			nData07 = (hDATA[7] & 0x7F) * Global.getNumSign(hDATA[7]);
			nData08 = (hDATA[8] & 0x7F) * Global.getNumSign(hDATA[8]);
			
			String strTemp = Global.HextoString(hDATA[9]);
			String strTemp2 = Global.HextoString(hDATA[10]);
			String nCurTemp = String.valueOf(nData06);
			String nGuTemp = String.valueOf(nData08);
			String nShTemp = String.valueOf(nData07);
			Log.d(TAG, "[sendWeatherResult] nowTemp [" + nCurTemp + "], highTemp [" + nShTemp + "], lowTemp [" + nGuTemp + "]");

			Calendar mCalendar = Calendar.getInstance();
			String strCurCal = (
					String.valueOf(mCalendar.get(Calendar.MONTH) + 1)).concat(
					String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH)).length() == 1
					? "0" + String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH))
					: String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH)));
			Log.d(TAG, "[sendWeatherResult] Integer.parseInt(month.concat(day)) ["
					+ Integer.parseInt(strMonth.concat(strDay))
					+ "], Integer.parseInt(today) ["
					+ Integer.parseInt(strCurCal) + "]");

			if (Integer.parseInt(strMonth.concat(strDay)) == Integer
					.parseInt(strCurCal)) // 오늘날짜
			{
				mTable.InitWeatherTable();
				String strWeatherResult = strYear
						+ "."
						+ strMonth
						+ "."
						+ strDay
						+ ".00:"
						+ "location:loc_code:"
						+ strCode
						+ ":"
						+ Global.getStrWeatherCode(strCode)
						+ ":"
						+ nCurTemp
						+ ":"
						+ nGuTemp + ":" + nShTemp;
				Log.d(TAG, "[sendWeatherResult] WeatherResult ["
						+ strWeatherResult + "]");
				mStatusData.SetWeatherVer(strWeatherResult);

				Intent mIntent = new Intent();
				mIntent.setAction("WALLPAD_NOTIFY");
				mIntent.putExtra("KIND", 1015);
				mIntent.putExtra("NOTICONTENT", strCode + ":" + nGuTemp
						+ ":" + nShTemp);
				mIntent.putExtra("CUR_WEATHERCODE", strCurrentCode);
				getApplicationContext().sendBroadcast(mIntent);
			}

			mTable.AddWeatherData(strMonth.concat(strDay), Global
					.getStrWeatherCode(strCode), strCode, String
					.valueOf(nGuTemp), String.valueOf(nShTemp), strTemp,
					strTemp2);

			Log.d(TAG, "[sendWeatherResult] DATE [" + strMonth.concat(strDay)
					+ "], TEXT [" + Global.getStrWeatherCode(strCode)
					+ "], CODE [" + strCode + "], LOWTEMP [" + nGuTemp
					+ "], HIGHTEMP [" + nShTemp + "], AMRAIN [" + strTemp
					+ "], PMRAIN [" + strTemp2 + "]");

			List getWeatherList = mTable.GetWeatherData();
			Log.d(TAG, "[sendWeatherResult] getWeatherList.size() ["
					+ getWeatherList.size() + "]");
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendWeatherResult()");
			e.printStackTrace();
		}

		mStatusData.closeDB();
	}

	/***
	 * 시간설정 타이머 기능 체크하기
	 */
	private void checkTimeSyncTimer() {
		// Creates a one-day countdown that ticks every second but does not start it; the caller
		// does that. onFinish sends a V2 time-sync request and restarts the same timer, so a
		// request goes out about every 24 hours. The callbacks run on the thread that created the
		// timer, which here is the main thread from onCreate.
		try {
			Log.d(TAG, "============== [checkTimeSyncTimer] START !! ==============");
			mTimeSyncTimer = new CountDownTimer(SUBWALLPAD_TIME_SYNC_SEC * 1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Of the 86,400 ticks in a day, only those with ten or fewer seconds left are
					// logged.
					int nRemainSec = (int) (millisUntilFinished / 1000);
					// 10초전부터 로그 표시
					if (nRemainSec <= 10) {
						Log.w(TAG, "[checkTimeSyncTimer] TimeSyncTimer - onTick ("
								+ nRemainSec + ")");
					}
				}

				@Override
				public void onFinish() {
					Log.w(TAG, "[checkTimeSyncTimer] TimeSyncTimer - onFinish (TIMEOUT)");

					// 시간 설정하기
					sendRequestTimeSyncV2();

					// 타이머 재개시
					mTimeSyncTimer.cancel();
					// start() measures the stop time from the current moment, so each new cycle
					// lasts a full day from here.
					mTimeSyncTimer.start();
				}
			};
		} catch (Exception e) {
			Log.e(TAG, "[Exception] checkTimeSyncTimer()");
			e.printStackTrace();
		}
	}

	/**
	 * 시간설정 요청하기
	 */
	private void sendRequestTimeSync() {
		// Fixed-length request. The matching CMD_ACK_TIME_SYNC reply is handled by
		// receiveTimeSyncACK, which takes only the time of day from it.
		try {
			Log.d(TAG, "[sendRequestTimeSync]");

			DataClasses.SubPhonePacket mDataPacket = new DataClasses.SubPhonePacket();
			mDataPacket.setAllData(SubWallPadCmds.ID_WALLPAD                    // DID(월패드)
					, SubWallPadCmds.ID_SUBWALLPAD                              // SID(서브폰)
					, SubWallPadCmds.CMD_REQUEST_TIME_SYNC                      // Command
					, (byte)0x00                                                // DATA01
					, (byte)0x00                                                // DATA02
					, (byte)0x00                                                // DATA03
					, (byte)0x00);                                              // DATA04

			byte[] hPacket = makeSerialPacket(mDataPacket);
			sendSerialData(hPacket);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendRequestTimeSync()");
			e.printStackTrace();
		}
	}

	/**
	 * 시간설정 요청하기
	 */
	private void sendRequestTimeSyncV2() {
		// Sent once when the port opens and again each time the daily timer finishes. The reply is
		// a variable frame that is handled by receiveTimeSyncACKV2.
		try {
			Log.d(TAG, "[sendRequestTimeSyncV2]");

			DataClasses.SubPhonePacket mDataPacket = new DataClasses.SubPhonePacket();
			mDataPacket.setAllData(SubWallPadCmds.ID_WALLPAD                    // DID(월패드)
					, SubWallPadCmds.ID_SUBWALLPAD                              // SID(서브폰)
					, SubWallPadCmds.CMD_REQUEST_TIME_SYNC_V2                   // Command
					, (byte)0x00                                                // DATA01
					, (byte)0x00                                                // DATA02
					, (byte)0x00                                                // DATA03
					, (byte)0x00);                                              // DATA04

			byte[] hPacket = makeSerialPacket(mDataPacket);
			sendSerialData(hPacket);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendRequestTimeSyncV2()");
			e.printStackTrace();
		}
	}

	/**
	 * Combines today's date from the device clock with the hour, minute and second in DATA01 to
	 * DATA03. It sets the system time only when the result differs from now by more than 5000 ms.
	 * For example, a device time of 10:00:00 and a reply of 10:00:07 differ by 7000 ms, so the
	 * clock is set and kind 1025 is broadcast, while a 3-second gap is ignored.
	 */
	private void receiveTimeSyncACK(DataClasses.SubPhonePacket Data) {
		try {
			byte HOUR = Data.getData(0);
			byte MIN = Data.getData(1);
			byte SEC = Data.getData(2);
			Calendar mCal = new GregorianCalendar();
			int YEAR = mCal.get(Calendar.YEAR);
			int MONTH = mCal.get(Calendar.MONTH)+1;
			int DAY = mCal.get(Calendar.DAY_OF_MONTH);

			String hDate = YEAR + ":" + MONTH + ":" + DAY + ":" + HOUR + ":" + MIN + ":" + SEC;
			Log.d(TAG, "[receiveTimeSyncACK] strTime [" + hDate + "]");

			// current time
			long nLongTime = mCal.getTimeInMillis();
			Log.d(TAG, "[receiveTimeSyncACK] settedTime [" + nLongTime + "]");

			// setting time
			mCal.set(Calendar.HOUR_OF_DAY, HOUR);
			mCal.set(Calendar.MINUTE, MIN);
			mCal.set(Calendar.SECOND, SEC);
			long mLongTime = mCal.getTimeInMillis();
			Log.d(TAG, "[receiveTimeSyncACK] settingTime [" + mLongTime + "]");

			long nSettingTimeCoveryTerm = Math.abs(mLongTime - nLongTime);
			// over 5 sec
			if (nSettingTimeCoveryTerm > 5000) {
				// 현재 시간 설정
				WallpadStatusData mStatusData = new WallpadStatusData(getApplicationContext());
				mStatusData.setSystemTime(YEAR, MONTH, DAY, HOUR, MIN, SEC);
				mStatusData.closeDB();

				// UI 변경 전송하기
				Intent mBRIntent = new Intent();
				mBRIntent.setAction("WALLPAD_NOTIFY");
				mBRIntent.putExtra("KIND", 1025);
				sendBroadcast(mBRIntent);
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] receiveTimeSyncACK()");
			e.printStackTrace();
		}
	}

	/**
	 * Takes the full date and time from the frame: the year is DATA01 times 100 plus DATA02,
	 * followed by month, day, hour, minute and second. Each part is a signed byte, so a value
	 * above 127 is read as negative. The same more-than-5000-ms rule decides whether setSystemTime
	 * runs, and the month is passed to it one-based, as received.
	 */
	private void receiveTimeSyncACKV2(DataClasses.SubPhonePacket Data) {
		try {
			Data.printValue();

			int YEAR = Data.getData(0) * 100 + Data.getData(1);
			byte MONTH = Data.getData(2);
			byte DAY = Data.getData(3);
			byte HOUR = Data.getData(4);
			byte MIN = Data.getData(5);
			byte SEC = Data.getData(6);
			Data.getData(7);

			Calendar mCal = new GregorianCalendar();

			String hDate = YEAR + ":" + MONTH + ":" + DAY + ":" + HOUR + ":" + MIN + ":" + SEC;
			Log.d(TAG, "[receiveTimeSyncACKV2] strTime [" + hDate + "]");

			// current time
			long nLongTime = mCal.getTimeInMillis();
			Log.d(TAG, "[receiveTimeSyncACKV2] settedTime [" + nLongTime + "]");

			// setting time (Calendar.MONTH는 0부터 시작)
			mCal.set(Calendar.YEAR, YEAR);
			mCal.set(Calendar.MONTH, MONTH - 1);
			mCal.set(Calendar.DAY_OF_MONTH, DAY);
			mCal.set(Calendar.HOUR_OF_DAY, HOUR);
			mCal.set(Calendar.MINUTE, MIN);
			mCal.set(Calendar.SECOND, SEC);
			long mLongTime = mCal.getTimeInMillis();
			Log.d(TAG, "[receiveTimeSyncACKV2] settingTime [" + mLongTime + "]");

			long nSettingTimeCoveryTerm = Math.abs(mLongTime - nLongTime);
			// over 5 sec
			if (nSettingTimeCoveryTerm > 5000) {
				// 현재 시간 설정
				WallpadStatusData mStatusData = new WallpadStatusData(getApplicationContext());
				mStatusData.setSystemTime(YEAR, MONTH, DAY, HOUR, MIN, SEC);
				mStatusData.closeDB();

				// UI 변경 전송하기
				Intent mBRIntent = new Intent();
				mBRIntent.setAction("WALLPAD_NOTIFY");
				mBRIntent.putExtra("KIND", 1025);
				sendBroadcast(mBRIntent);
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] receiveTimeSyncACKV2()");
			e.printStackTrace();
		}
	}

	/**
	 * 난방기 상태 요청
	 * @param nRoomIndex
	 */
	private void sendRequestHeatingStatus(int nRoomIndex) {
		// Room indexes start at 1. Zero, which is also the broadcast default when the extra is
		// missing, and any negative value are rejected before a frame is built.
		try {
			Log.d(TAG, "[sendRequestHeatingStatus] roomNum [" + nRoomIndex + "]");

			if (nRoomIndex <= 0) {
				Log.w(TAG, "[sendRequestHeatingStatus] roomNum index invalid!!");
				return;
			}

			byte[] hPacket = makeHeatingPacket(false, nRoomIndex, -1, -1);
			sendSerialData(hPacket);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendRequestHeatingStatus()");
			e.printStackTrace();
		}
	}

	/**
	 * 난방기 제어 요청
	 * @param nRoomIndex
	 * @param nOnOff
	 * @param dSetTemp
	 */
	private void sendRequestHeatingCtrl(int nRoomIndex, int nOnOff, double dSetTemp) {
		// Rejects room indexes below 1, a negative on/off value, and set temperatures outside 0 to
		// 40 degrees. The -1 defaults used for missing extras fail these checks, so an incomplete
		// request sends nothing.
		try {
			Log.d(TAG, "[sendRequestHeatingCtrl] roomNum [" + nRoomIndex
					+ "], status [" + nOnOff + "], setTemp [" + dSetTemp + "]");

			if (nRoomIndex <= 0 || nOnOff < 0 || dSetTemp < 0 || dSetTemp > 40) {
				Log.w(TAG, "[sendRequestHeatingCtrl] Parameter index invalid!!");
				return;
			}

			byte[] hPacket = makeHeatingPacket(true, nRoomIndex, nOnOff, dSetTemp);
			sendSerialData(hPacket);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendRequestHeatingCtrl()");
			e.printStackTrace();
		}
	}

	/**
	 * 난방기 패킷 만들기
	 * @param bCtrl
	 * @param nRoomNum
	 * @param nOnOff
	 * @param dSetTemp
	 * @return
	 */
	private byte[] makeHeatingPacket(boolean bCtrl, int nRoomNum, int nOnOff, double dSetTemp) {
		// Builds a fixed 10-byte frame by hand instead of through DataClasses.SubPhonePacket, with
		// the wallpad as DID, the sub phone as SID, and the checksum from setCheckSumPacket. A
		// status request puts the room in DATA01. A control request also packs DATA02: on/off in
		// bit 7, a fraction flag in bit 6 and whole degrees in the low six bits. Invalid arguments
		// still produce a framed packet with command 0.
		try {
			Log.d(TAG, "[makeHeatingPacket] bCtrl [" + bCtrl + "]");

			byte[] hResultPacket = new byte[SERIAL_PACKET_NORMAL_LENGTH];
			for (int i = 0; i < hResultPacket.length; i++) {
				hResultPacket[i] = 0;
			}

			hResultPacket[0] = SubWallPadCmds.STX;
			hResultPacket[1] = SubWallPadCmds.ID_WALLPAD;
			hResultPacket[2] = SubWallPadCmds.ID_SUBWALLPAD;

			// 상태 요청하기
			if (!bCtrl) {
				if (nRoomNum <= 0) {
					hResultPacket[SERIAL_PACKET_NORMAL_LENGTH - 2] = setCheckSumPacket(hResultPacket);
					hResultPacket[SERIAL_PACKET_NORMAL_LENGTH - 1] = SubWallPadCmds.ETX;

					Log.d(TAG, "[makeHeatingPacket] hResultPacket [" + Global.printHexs(hResultPacket, hResultPacket.length) + "]");
					return hResultPacket;
				}

				hResultPacket[3] = SubWallPadCmds.CMD_REQUEST_STATUS_HEATING;    // Command
				hResultPacket[4] = (byte) nRoomNum; // DATA01
			}
			// 제어 요청하기
			else {
				if (nRoomNum <= 0 || nOnOff < 0 || dSetTemp < 0 || dSetTemp > 40) {
					hResultPacket[SERIAL_PACKET_NORMAL_LENGTH - 2] = setCheckSumPacket(hResultPacket);
					hResultPacket[SERIAL_PACKET_NORMAL_LENGTH - 1] = SubWallPadCmds.ETX;

					Log.d(TAG, "[makeHeatingPacket] hResultPacket [" + Global.printHexs(hResultPacket, hResultPacket.length) + "]");
					return hResultPacket;
				}

				hResultPacket[3] = SubWallPadCmds.CMD_REQUEST_CTRL_HEATING;    // Command
				hResultPacket[4] = (byte) nRoomNum; // DATA01

				// Worked example: 22.5 becomes 225, and 225 % 10 is 5, so the fraction flag is
				// set. (int)(225 / 10) is 22, which is 0x16, and with on/off 1 DATA02 is 0x80 |
				// 0x40 | 0x16 = 0xD6. Any fraction, such as 22.3, sets the same flag, and the
				// maximum of 40 fits in the six low bits.
				dSetTemp = dSetTemp * 10;
				boolean bSetTemp = false;
				if ((dSetTemp % 10) != 0) {
					bSetTemp = true;
				} else {
					bSetTemp = false;
				}

				hResultPacket[5] = (byte) ((byte) (nOnOff << 7)
						| (byte) ((bSetTemp ? 1 : 0) << 6)
						| (byte) ((int) (dSetTemp / 10))); // DATA02
			}

			hResultPacket[SERIAL_PACKET_NORMAL_LENGTH - 2] = setCheckSumPacket(hResultPacket);
			hResultPacket[SERIAL_PACKET_NORMAL_LENGTH - 1] = SubWallPadCmds.ETX;

			Log.d(TAG, "[makeHeatingPacket] hResultPacket [" + Global.printHexs(hResultPacket, hResultPacket.length) + "]");
			return hResultPacket;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] makeHeatCtrlPacket(int roomNum)");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 난방기 노드 수 설정
	 * @param nNum
	 */
	private void receiveHeatingRoomNum(int nNum) {
		// Stores DATA01 of the wallpad's room-count notice. The byte is widened to int with its
		// sign, so a value above 127 arrives as a negative number.
		try {
			Log.d(TAG, "[receiveHeatingRoomNum] nNum [" + nNum + "]");

			WallpadStatusData mStatusData = new WallpadStatusData(SubWallPadSerialManager.this);
			mStatusData.setHeatingRoomNum(nNum);
			mStatusData.closeDB();
		} catch (Exception e) {
			Log.e(TAG, "[Exception] receiveHeatingRoomNum()");
			e.printStackTrace();
		}
	}

	/**
	 * 난방기 수신값 송신하기
	 * @param bCtrl
	 * @param mSubPhonePacket
	 */
	private void sendHeatingResult(boolean bCtrl, DataClasses.SubPhonePacket mSubPhonePacket) {
		// Turns a heating acknowledgement into a slash-separated string and broadcasts it on the
		// sub-wallpad action. The kind is NOTIFY_HEATING_STATUS for a status reply and
		// NOTIFY_HEATING_CTRL for a control reply. The fields are the room, the last digit of
		// DATA2, bit 7 of DATA3, the low seven bits of DATA3, and DATA4 as a signed decimal.
		try {
			byte hDATA1 = mSubPhonePacket.getData(0);
			byte hDATA2 = mSubPhonePacket.getData(1);
			byte hDATA3 = mSubPhonePacket.getData(2);
			byte hDATA4 = mSubPhonePacket.getData(3);

			Log.d(TAG, "[sendHeatingResult] bCtrl [" + bCtrl + "], hDATA1 ["
					+ Global.HextoString(hDATA1) + "], hDATA2 ["
					+ Global.HextoString(hDATA2) + "], hDATA3 ["
					+ Global.HextoString(hDATA3) + "], hDATA4 ["
					+ Global.HextoString(hDATA4) + "]");

			// Room and DATA2 go through HextoString and then a base-10 parseInt, so a byte
			// rendered as 12 gives 12. DATA2 keeps only its last decimal digit, so 23 gives 3, and
			// a DATA3 of 0x96 gives the fields 1 and 22. A rendering that contains letters throws,
			// and no broadcast is sent.
			String strHeatResult = String.valueOf(Integer.parseInt(Global.HextoString(hDATA1))) + "/";                  // 난방기 번호
			strHeatResult = strHeatResult + String.valueOf(Integer.parseInt(Global.HextoString(hDATA2)) % 10) + "/";
			strHeatResult = strHeatResult + ((hDATA3 & 0x80) == 0x80 ? "1" : "0") + "/";                                // 최상위 비트
			strHeatResult = strHeatResult + String.valueOf(hDATA3 & 0x7F) + "/";                                        // 하위 7비트
			strHeatResult = strHeatResult + String.valueOf(hDATA4);

			Log.d(TAG, "[sendHeatingResult] strHeatResult [" + strHeatResult + "]");

			if(!bCtrl) {
				Intent mIntent = new Intent();
				mIntent.setAction(Declare.BR.NOTIFY_ACNAME_SUBWALLPAD);
				mIntent.putExtra("KIND", define.NOTIFY_HEATING_STATUS);
				mIntent.putExtra(Declare.BR.HEATING_CONTENT, strHeatResult);
				sendBroadcast(mIntent);
			} else {
				Intent mIntent = new Intent();
				mIntent.setAction(Declare.BR.NOTIFY_ACNAME_SUBWALLPAD);
				mIntent.putExtra("KIND", define.NOTIFY_HEATING_CTRL);
				mIntent.putExtra(Declare.BR.HEATING_CONTENT, strHeatResult);
				sendBroadcast(mIntent);
			}
		} catch(Exception e) {
			Log.e(TAG, "[Exception] sendHeatingResult(boolean bCtrl, SubPhonePacket mSubPhonePacket)");
			e.printStackTrace();
		}
	}

	/***
	 * 알림 호출 전송하기
	 */
	private void sendNotifyEmergency() {
		// Triggered by the NOTIFY_ALARM_FIRED kind on NOTIFY_ACNAME. It sends the same emergency
		// frame as sendRequestEmergency without needing a bundle.
		try {
			Log.d(TAG, "[sendNotifyEmergency]");
			DataClasses.SubPhonePacket mDataPacket = new DataClasses.SubPhonePacket();
			mDataPacket.setAllData(SubWallPadCmds.ID_WALLPAD                    // DID(월패드)
					, SubWallPadCmds.ID_SUBWALLPAD                              // SID(서브폰)
					, SubWallPadCmds.CMD_REQUEST_EMERGENCY_OCCURED              // Command
					, SubWallPadCmds.DATA01_EMERGENCY                           // DATA01
					, (byte)0x00                                                // DATA02
					, (byte)0x00                                                // DATA03
					, (byte)0x00);                                              // DATA04

			byte[] hPacket = makeSerialPacket(mDataPacket);
			sendSerialData(hPacket);
		} catch(Exception e) {
			Log.e(TAG, "[Exception] sendNotifyEmergency()");
			e.printStackTrace();
		}
	}

	/**
	 * 비상경보발생 수신
	 */
	private void receiveEmergencyOccured() {
		// Called on the reader thread for any emergency frame whose DATA01 equals the emergency
		// marker, whatever its source. It broadcasts WALLPAD_ALERT, then starts the emergency
		// app's MainActivity with the menu list and its first entry as the start menu.
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service.
		try {
			Log.d(TAG, "[receiveEmergencyOccured]");
			int arMenuID[] = {7011,7021,7031,7041};

			// 화면전환 전송
			Intent mBRIntent = new Intent();
			mBRIntent.setAction(Declare.BR.WALLPAD_ALERT);
			sendBroadcast(mBRIntent);

			Intent mMainIntent = new Intent(Intent.ACTION_MAIN);
			mMainIntent.putExtra("MENU_ID_LIST",arMenuID);
			mMainIntent.putExtra("MENU_START_ID", arMenuID[0]);
			mMainIntent.putExtra("MENU_START_OPTION", 1);
			mMainIntent.putExtra("MENU_DETAIL_INFO", "emergency_BT");

			ComponentName cn = new ComponentName(
					"kr.co.evnoto.wallpademergency"
					, "kr.co.evnoto.wallpademergency.MainActivity");

			mMainIntent.setComponent(cn);
			mMainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mMainIntent);
		} catch(Exception e) {
			Log.e(TAG, "[Exception] receiveEmergencyOccured()");
			e.printStackTrace();
		}
	}

	/**
	 * 비상경보해제 수신
	 */
	private void receiveEmergencyRelease() {
		// Broadcasts kind NOTIFY_ALARM_RELEASE on the WALLPAD_NOTIFY action and nothing else. No
		// serial reply is sent.
		try {
			Log.d(TAG, "[receiveEmergencyRelease]");

			Intent mIntent = new Intent();
			mIntent.setAction("WALLPAD_NOTIFY");
			mIntent.putExtra("KIND", define.NOTIFY_ALARM_RELEASE);
			getApplicationContext().sendBroadcast(mIntent);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] receiveEmergencyRelease()");
			e.printStackTrace();
		}
	}

	/**
	 * CheckSum 생성하기
	 * @param hTarget
	 */
	private byte setCheckSumPacket(byte[] hTarget) {
		// XORs the command byte with every following byte up to, but not including, the last two.
		// This matches the running checksum the reader builds from index 3 onward. For 10 bytes
		// the range is indices 3 to 7, so a command of 0x01 with DATA01 0x02 and zeros elsewhere
		// gives 0x03.
		try {
			byte hCS = hTarget[3];

			int i = 0;
			for (i = 4; i < hTarget.length - 2; i++) {
				hCS = (byte) (hCS ^ hTarget[i]);
			}

			Log.d(TAG, "[setCheckSumPacket] hCS = " + String.format("%d[%X]", i, hCS));
			return hCS;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setCheckSumPacket(byte[] hTarget)");
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 로컬 메신저 핸들러
	 */
	class SubWallPadSerialManagerHandler extends Handler {

		/**
		 * Dispatches client requests and reader frames on the main thread. Codes 100 and 110 add
		 * and remove the sender's replyTo, and 120 carries a parsed frame in obj. The 200-range
		 * codes read their arguments from the message's Bundle and build outgoing frames, and
		 * unknown codes are ignored.
		 */
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "[SubWallPadSerialManagerHandler] what [" + msg.what
					+ "], arg1 [" + msg.arg1 + "], arg2 [" + msg.arg2
					+ "], obj [" + msg.obj + "]");

			switch (msg.what) {
			// REGISTER
			case 100:
				Log.w(TAG, "[SubWallPadSerialManagerHandler] REGISTER ["
						+ msg.obj + "]");
				mRemoteMsns.add(msg.replyTo);
				break;
			// UNREGISTER
			case 110:
				Log.w(TAG, "[SubWallPadSerialManagerHandler] UNREGISTER ["
						+ msg.obj + "]");
				// Removes only the first matching entry. Messenger equality compares binders, so a
				// client's new Messenger object still matches the one it registered.
				mRemoteMsns.remove(msg.replyTo);
				break;
			// RECEIVED_DATA
			case 120:
				Log.w(TAG, "[SubWallPadSerialManagerHandler] RECEIVED_DATA ["
						+ msg.obj + "]");
				analysisReceivePacketData((DataClasses.SubPhonePacket) msg.obj);
				break;

			// 신호 전송 [초인종, 경비실]
			case 200:
				Log.w(TAG, "[SubWallPadSerialManagerHandler] SEND_NOTIFY_INCOMMING_CALL ["
						+ msg.obj + "]");
				sendNotifyNewCall(msg.getData());
				break;
			// 통화 시작 알림
			case 204:
				Log.w(TAG, "[SubWallPadSerialManagerHandler] SEND_NOTIFY_START_CALL ["
						+ msg.obj + "]");
				sendNotifyStartCall(msg.getData());
				break;
			// 통화 종료 알림
			case 205:
				Log.w(TAG, "[SubWallPadSerialManagerHandler] SEND_NOTIFY_END_CALL ["
						+ msg.obj + "]");
				sendNotifyEndCall(msg.getData());
				break;
			// 요청 : 일반 인터폰 정문 감시 시작
			case 215:
				Log.w(TAG, "[SubWallPadSerialManagerHandler] SEND_REQUEST_FRONT_MONITORING ["
						+ msg.obj + "]");
				sendRequestFrontMonitoring(msg.getData());
				break;
			// 요청 : 출입문 열기
			case 216:
				Log.w(TAG, "[SubWallPadSerialManagerHandler] SEND_REQUEST_DOOR_OPEN ["
						+ msg.obj + "]");
				sendRequestDoorOpen(msg.getData());
				break;
			// 요청 : 이웃세대 호출
			case 217:
				Log.w(TAG, "[SubWallPadSerialManagerHandler] SEND_REQUEST_CALL_RESIDENCE ["
						+ msg.obj + "]");
				sendRequestResidenceCall(msg.getData());
				break;
			// 요청 : 비상/경고방송 발생
			case 209:
				Log.w(TAG, "[SubWallPadSerialManagerHandler] SEND_REQUEST_EMERGENCY ["
						+ msg.obj + "]");
				sendRequestEmergency(msg.getData());
				break;
			// 응답 : 출입문 열기 요청에 대한 확인
			case 208:
				Log.w(TAG, "[SubWallPadSerialManagerHandler] SEND_ACK_DOOR_OPEN ["
						+ msg.obj + "]");
				sendACKDoorOpen(msg.getData());
				break;
			// 요청 : 현재 날씨정보 업데이트요청
			case 218:
				Log.w(TAG, "[SubWallPadSerialManagerHandler] SEND_REQUEST_WEATHER_UPDATE ["
						+ msg.obj + "]");
				// Code 218 needs no arguments. The other 200-range codes pass msg.getData(), which
				// returns an empty Bundle when none was set, so missing keys read as null.
				sendRequestWeatherUpdate();
				break;
			// 응답 : 수신 타입전화 호 Busy
			case 207:
				Log.w(TAG, "[SubWallPadSerialManagerHandler] SEND_BUSY ["
						+ msg.obj + "]");
				sendBusyCall(msg.getData());
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Frames raw serial bytes into packets with a state counter. nRcvDataCnt is the index of the
	 * next byte, -99 marks a frame that has just completed, and bVariable marks a frame whose byte
	 * 4 is a length. Each burst is read within a 100 ms window that restarts when a new frame
	 * follows a completed one in the same burst.
	 */
	public class SerialDataReceiver extends Thread {
		int nRcvDataCnt = 0;
		int nBufferedSize = 0;
		byte[] hRcvBuffer;
		long lRcvTimeLimit = 0;
		byte hChecksum = 0;
		boolean bVariable = false;

		@Override
		public void run() {
			Log.d(TAG, "[SerialDataReceiver.run()] ========== START ==========");

			// The loop ends when onDestroy interrupts the thread or when mInputStream is found
			// null.
			while (!isInterrupted()) {

				try {
					// A null stream ends this thread for good, so a new SerialDataReceiver has to
					// be started once the port is reopened.
					if (mInputStream == null) {
						Log.e(TAG, "[SerialDataReceiver.run()] mInputStream is null!!");
						return;
					}

					if (mInputStream.available() > 0) {

						// A burst begins. The deadline is set 100 ms ahead and framing restarts at
						// STX, so the remains of a frame that timed out are discarded.
						lRcvTimeLimit = System.currentTimeMillis()
								+ SERIAL_RECEIVE_TIMEOUT;
						nRcvDataCnt = 0;

						while (lRcvTimeLimit > System.currentTimeMillis()) {
							if (mInputStream.available() > 0) {
								// Reads exactly what is buffered, so one read may hold part of a
								// frame, a whole frame, or several frames, and the per-byte loop
								// below handles all three cases.
								hRcvBuffer = new byte[mInputStream.available()];
								mInputStream.read(hRcvBuffer);
								for (int nCnt1 = 0; nCnt1 < hRcvBuffer.length; nCnt1++) {
									// A frame already completed earlier in this buffer, so the
									// next frame starts at STX with a fresh 100 ms window.
									if (nRcvDataCnt == -99) {
										// 이어서 수신된 다음 패킷 처리
										nRcvDataCnt = 0;
										lRcvTimeLimit = System.currentTimeMillis()
												+ SERIAL_RECEIVE_TIMEOUT;
									}

									if (nRcvDataCnt == 0) {
										// check STX
										if (hRcvBuffer[nCnt1] == SubWallPadCmds.STX) {
											// Bytes before STX are skipped one at a time, which
											// resynchronises the reader after noise.
											hRcvData[nRcvDataCnt] = hRcvBuffer[nCnt1];
											nRcvDataCnt++;
										} else {
											nRcvDataCnt = 0;
											Log.w(TAG, "[SerialDataReceiver.run()] [RESET] STX incorrect!! STX ["
													+ Global.HextoString(hRcvBuffer[nCnt1]) + "]");
										}
									} else if (nRcvDataCnt == 1) {
										// check DID
										if (hRcvBuffer[nCnt1] == SubWallPadCmds.ID_ALL
												|| hRcvBuffer[nCnt1] == SubWallPadCmds.ID_SUBWALLPAD) {
											// Only frames addressed to ID_ALL or ID_SUBWALLPAD get
											// here. Any other DID resets the counter, so the
											// search for STX starts over with the next byte.
											hRcvData[nRcvDataCnt] = hRcvBuffer[nCnt1];
											nRcvDataCnt++;
										} else {
											nRcvDataCnt = 0;
											Log.w(TAG, "[SerialDataReceiver.run()] [RESET] DID incorrect!! DID ["
													+ Global.HextoString(hRcvBuffer[nCnt1]) + "]");
										}

                                    } else if (nRcvDataCnt == 2) {
										hRcvData[nRcvDataCnt] = hRcvBuffer[nCnt1];
										nRcvDataCnt++;
									} else if (nRcvDataCnt == 3) {
										hRcvData[nRcvDataCnt] = hRcvBuffer[nCnt1];
										// The running checksum starts from the command byte, as
										// setCheckSumPacket does.
										hChecksum = hRcvData[nRcvDataCnt];

										// Only weather updates and V2 time-sync replies carry a
										// length byte at index 4. Every other command is framed
										// with the fixed length of 10.
										if(hRcvBuffer[nCnt1] == SubWallPadCmds.CMD_NOTIFY_WEATHER_UPDATE
												|| hRcvBuffer[nCnt1] == SubWallPadCmds.CMD_ACK_TIME_SYNC_V2) {
											bVariable = true;
											Log.w(TAG, "[SerialDataReceiver.run()] Variable Packet!!");
										}

										nRcvDataCnt++;
									}

									else if (3 < nRcvDataCnt
											&& nRcvDataCnt < SERIAL_PACKET_EXPECTED_LENGTH - 2) {
										if (nRcvDataCnt == 4) {
											if(bVariable) {
												// Byte 4 of a variable frame is the total frame
												// length. It can range from 7, which is header,
												// length, checksum and ETX with no data, up to the
												// 32-byte buffer. A value of 18 puts the checksum at
												// index 16 and ETX at 17.
												int nPacketLength = hRcvBuffer[nCnt1];
												// STX, DID, SID, CMD, LEN, CS, ETX 포함 및 수신 버퍼 크기 이내
												if (nPacketLength < 7 || nPacketLength > hRcvData.length) {
													nRcvDataCnt = 0;
													bVariable = false;
													SERIAL_PACKET_EXPECTED_LENGTH = SERIAL_PACKET_NORMAL_LENGTH;
													Log.w(TAG, "[SerialDataReceiver.run()] [RESET] LENGTH incorrect!! LENGTH ["
															+ nPacketLength + "]");
													// continue skips storing this byte. With the counter
													// back at 0, the next byte is tested as STX.
													continue;
												}
												hRcvData[nRcvDataCnt] = hRcvBuffer[nCnt1];
												hChecksum = (byte) (hChecksum ^ hRcvData[nRcvDataCnt]);
												SERIAL_PACKET_EXPECTED_LENGTH = nPacketLength;
											} else {
												// A fixed frame resets the shared length to 10 here,
												// replacing any variable length left over from the
												// previous frame.
												SERIAL_PACKET_EXPECTED_LENGTH = SERIAL_PACKET_NORMAL_LENGTH;
												hRcvData[nRcvDataCnt] = hRcvBuffer[nCnt1];
												hChecksum = (byte) (hChecksum ^ hRcvData[nRcvDataCnt]);
											}

											nRcvDataCnt++;
											Log.d(TAG, "[SerialDataReceiver.run()] SERIAL_PACKET_EXPECTED_LENGTH [" + SERIAL_PACKET_EXPECTED_LENGTH + "]");
										} else {
											// Data bytes up to index expected minus 3 are stored
											// and folded into the checksum.
											hRcvData[nRcvDataCnt] = hRcvBuffer[nCnt1];
											hChecksum = (byte) (hChecksum ^ hRcvData[nRcvDataCnt]);
											nRcvDataCnt++;
										}
									} else if (nRcvDataCnt == SERIAL_PACKET_EXPECTED_LENGTH - 2) {
										// check CS
										if (hRcvBuffer[nCnt1] == hChecksum) {
											// Reached at index expected minus 2 only when the
											// received byte equals the XOR of bytes 3 to expected
											// minus 3.
											hRcvData[nRcvDataCnt] = hRcvBuffer[nCnt1];
											nRcvDataCnt++;
										} else {
											nRcvDataCnt = 0;
											bVariable = false;
											Log.w(TAG, "[SerialDataReceiver.run()] [RESET] CS incorrect!!! CS ["
															+ Global.HextoString(hRcvBuffer[nCnt1]) + "]");
										}
									} else if (nRcvDataCnt == SERIAL_PACKET_EXPECTED_LENGTH - 1) {
										// check ETX
										if (hRcvBuffer[nCnt1] == SubWallPadCmds.ETX)
										{
											hRcvData[nRcvDataCnt] = hRcvBuffer[nCnt1];
											nRcvDataCnt++;
											Log.d(TAG, "[SerialDataReceiver.run()] [DONE] hRcvData = "
															+ Global.printHexs(hRcvData, nRcvDataCnt));
											// The frame is copied and handled on this thread
											// before the next byte is examined, so any work done
											// in procRcvData delays reading.
											procRcvData(
													setReceivedData(hRcvData,
															nRcvDataCnt));

											// A count of -99 with a deadline already passed ends
											// the inner loop after this buffer. If more bytes
											// follow in the same buffer, the -99 branch restarts
											// framing and extends the deadline.
											nRcvDataCnt = -99;
											lRcvTimeLimit = (System
													.currentTimeMillis() - 1);
											bVariable = false;
										} else {
											nRcvDataCnt = 0;
											bVariable = false;
											Log.w(TAG, "[SerialDataReceiver.run()] [RESET] ETX incorrect!!! ETX ["
															+ Global.HextoString(hRcvBuffer[nCnt1]) + "]");
										}
									} else {
										// A count outside every range above resets framing to wait
										// for STX.
										nRcvDataCnt = 0;
										bVariable = false;
										Log.w(TAG, "[SerialDataReceiver.run()] [RESET] nRcvDataCnt incorrect!!!");
									}
								}
							}
						}

						Log.e(TAG, "[SerialDataReceiver.run()] ===== [2] =====");
                        // A completed frame ends the burst cleanly. Any other count here means the
                        // window ran out mid-frame or on noise, and the next burst resets the
                        // counter to 0.
                        if (nRcvDataCnt == -99) {
                            nRcvDataCnt = 0;
                        } else {
                            Log.w(TAG, "[SerialDataReceiver.run()] [RESET] Receive TimeOut!!!");
                        }
                    }
                } catch (Exception e) {
                    // An exception from the stream is logged and the loop continues, so a read
                    // error does not end the thread; only an interrupt or a null stream does.
                    Log.e(TAG, "[Exception] SerialDataReceiver.run()");
                    e.printStackTrace();
                }
            }
		}
	}

	/**
	 * Turns broadcasts into serial requests or stored data on the main thread. On NOTIFY_ACNAME, a
	 * fired alarm sends the emergency frame, and kind 1015 stores the current weather code, using
	 * the same kind and extra name that proWeatherInfoRcv broadcasts. On NOTIFY_ACNAME_SUBWALLPAD,
	 * the heating kinds send status or control requests, and other actions and kinds are ignored.
	 */
	public class SubWallPadServiceBRReceiver extends BroadcastReceiver {
		/**
		 * Shadows the service's TAG, so this receiver logs under its own tag.
		 */
		String TAG = "SubWallPadServiceBRReceiver";
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				int nKind = intent.getIntExtra("KIND", 0);

				if (action.equals(Declare.BR.NOTIFY_ACNAME)) {
					if (nKind == define.NOTIFY_ALARM_FIRED) {
						sendNotifyEmergency();
					}
					else if(nKind == 1015)
					{
						String nCurWeather = intent.getStringExtra("CUR_WEATHERCODE");
						Log.e(TAG,"[onReceive] code = "+nCurWeather);
						receiveCurWeatherCode(nCurWeather);
					}
				}

				else if (action.equals(Declare.BR.NOTIFY_ACNAME_SUBWALLPAD)) {
					// 난방 상태 표시
					if (nKind == define.NOTIFY_HEATING_STATUS) {
						// sendHeatingResult broadcasts this same action and kind without a room
						// extra. Those broadcasts arrive here with room 0, and
						// sendRequestHeatingStatus drops them.
						int nRoomNum = intent.getIntExtra(Declare.BR.HEATING_ROOM_NUM, 0);
						Log.d(TAG,"[onReceive] roomNum = " + nRoomNum);
						sendRequestHeatingStatus(nRoomNum);
					}
					// 난방 제어 하기
					else if(nKind == define.NOTIFY_HEATING_CTRL) {
						int nRoomNum = intent.getIntExtra(Declare.BR.HEATING_ROOM_NUM, 0);
						int nOnOff = intent.getIntExtra(Declare.BR.HEATING_STATUS, -1);
						// A missing extra defaults to 0 or -1, which sendRequestHeatingCtrl
						// rejects. sendHeatingResult's own control broadcasts arrive here with
						// room 0 and are dropped the same way.
						double dSetTemp = intent.getDoubleExtra(Declare.BR.HEATING_SET_TEMP, -1);
						sendRequestHeatingCtrl(nRoomNum, nOnOff, dSetTemp);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "[Exception] onReceive(Context context, Intent intent)");
				e.printStackTrace();
			}
		}
	}
}
