/*
 * Bridges the VisitorCallLib remote-call library to the wallpad call app and to bound client
 * Messengers. Library callbacks check per-user permission flags, then post events to
 * VisitorCallEventHandler. That handler sets the shared RemoteCallMSG.REMOTE_CALLTYPE, may start
 * the call activity, and forwards messages 200 to 204 to every registered client. Clients register
 * with message 100 and drive the library with 300 (open), 301 (close) and 302 (command). One
 * session handle, mHandle, is mirrored into the library's ndkHandle; it is -1 when free and gates
 * monitor requests. onCreate must load the server address before registration runs.
 */
package kr.co.evnoto.callengine.remotecall;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.artncore.WallPadDataMgr.WallPadRemoteCallUserData;
import com.artncore.WallPadDataMgr.WallPadRemoteCallUserData.RemoteCallUserClass;
import com.artncore.WallPadDataMgr.WallpadDeviceSet;
import com.artncore.WallPadDataMgr.WallpadStatusData;
import com.artncore.WallPadDataMgr.wallpaddbmgr.AddressSet;
import com.artncore.wallpadimap.RetProci;
import com.zenbetra.visitorcall.VisitorCallLib;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.callengine.engine.CallManager.CALLEVENTTYPE;
import kr.co.evnoto.callengine.engine.CallManager.CALLOWNER;
import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.callengine.engine.CallManager.CALLTYPE;
import kr.co.evnoto.callengine.remotecall.RemoteCallMSG.REMOTECALLHANDELKEY;
import kr.co.evnoto.callengine.remotecall.RemoteCallMSG.REMOTECALL_CALLOWNER;
import kr.co.evnoto.callengine.remotecall.RemoteCallMSG.REMOTECALL_CALLTYPE;
import kr.co.evnoto.callengine.sip.SIPStun;
import kr.co.evnoto.wallpadcall.declare.DataClasses.GuardListTable;
import kr.co.evnoto.wallpadcall.declare.DataClasses.RemoteIDInfo;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Declare.VISITORREMOTECALL;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadcall.imap.Request_check_sip_activation;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Registered as the library's callback in onCreate. Each EVENT_ method below answers one library
 * event, and the methods that return an int hand their result code back to the library.
 */
public class RemoteCallManager extends Service implements VisitorCallLib.Callback {
	static String	TAG						= "RemoteCallManager";
	
	/**
	 * Public and static, so it is shared beyond this instance. Within this class it is only ever
	 * cleared, when a session closes. While it is false, EVENT_AudioData drops every incoming
	 * audio buffer before it reaches clients.
	 */
	public static boolean bMobileTalk = false;
	/**
	 * Last phone key handed to callRegisteredUserList, kept in a static field.
	 */
	private static String strPHONE_KEY = "";
	/**
	 * Household address read once in onCreate and passed with every library request. A non-numeric
	 * Dong or Ho throws inside onCreate's try, which then skips the registration check and
	 * scheduling.
	 */
	int dong;
	int ho;
	String ip;
	
	
	/**
	 * Message what codes that the library callbacks post to VisitorCallEventHandler. handleMessage
	 * acts only on the codes it tests and ignores the rest.
	 */
	interface VisitorCallEvent {
		public static final int EVENT_REGISTRATION = 0;
		public static final int EVENT_REQUEST_MONITOR = 1;
		public static final int EVENT_START_CALLING = 2;
		public static final int EVENT_AUDIO_DATA = 3;
		public static final int EVENT_UNLOCK_DOOR = 4;
		public static final int EVENT_CLOSED_SESSION = 10;

		public static final int EVENT_REQUEST_MONITOR_ERR = 9;
		public static final int EVENT_GETUSERLIST = 6;
		public static final int EVENT_DELUSERLIST = 7;
		public static final int EVENT_OTHEREVENT = 8;
	}
	
	/**
	 * Filled from the replyTo of client message 100. The ArrayList has no duplicate check, so a
	 * client that registers twice receives every event twice.
	 */
	ArrayList<Messenger> mRemoteMsns = new ArrayList<Messenger>();		// 서비스 response 메시지
	VisitorCallLib mVisitorCallLib;
	
	/**
	 * Binder handed out by onBind. Every bind shares this one Messenger, and its handler runs on
	 * the thread that created the service.
	 */
	final Messenger mMessenger = new Messenger(new RemoteCallManagerHandler());

	// ---- WallPadRemoteCallUserData
	WallPadRemoteCallUserData wallPadRemoteCallUserData = null;
	// ---- Guard List
	GuardListTable mGuardListTable = null;
	
	/**
	 * Equals -1 when no library session is owned. EVENT_RequestMonitor and openRemoteCallLib set
	 * it; closeRemoteCallLib, releaseMonitorHandle and the closed-session event reset it. Each of
	 * these writes the same value to mVisitorCallLib.ndkHandle, because sendCommandToRemoteCall
	 * addresses the session through ndkHandle.
	 */
	int mHandle = -1;		// VisitorCallLib 통신 Handle
	/**
	 * Created with no Looper, so it binds to the thread that constructs the service. Library
	 * callbacks post events here rather than messaging clients or starting activities themselves.
	 */
	private Handler VisitorCallEventHandler = new Handler(){

		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			try{	
				// obj carries the device string. The call type is set before runCallMainActivity,
				// and message 200 is still sent to clients even if runCallMainActivity finds no
				// handle and closes the session.
				if(msg.what == VisitorCallEvent.EVENT_REQUEST_MONITOR){
					String caller = (String)msg.obj;

					// A door device maps to FRONT and a wallpad device to RESIDENCE. Any other
					// device string changes nothing and sends nothing.
					if(caller.equals(REMOTECALL_CALLTYPE.CALLTYPE_DOOR)){
						RemoteCallMSG.REMOTE_CALLTYPE = CALLTYPE.FRONT;
						runCallMainActivity(CALLOWNER.MOBILE, CALLEVENTTYPE.REQUEST_FRONT_MONITORING, RemoteCallMSG.REMOTE_CALLTYPE, null);
						sendMsgToRemoteMsns(200, RemoteCallMSG.REMOTE_CALLTYPE);
					}else if(caller.equals(REMOTECALL_CALLTYPE.CALLTYPE_WALLPAD)){	// 홈뷰어 코드
						RemoteCallMSG.REMOTE_CALLTYPE = CallManager.CALLTYPE.RESIDENCE;
						runCallMainActivity(CALLOWNER.MOBILE, CALLEVENTTYPE.REQUEST_FRONT_MONITORING, RemoteCallMSG.REMOTE_CALLTYPE, null);
						sendMsgToRemoteMsns(200, RemoteCallMSG.REMOTE_CALLTYPE);
					}

				}else if(msg.what == VisitorCallEvent.EVENT_START_CALLING){
					// Reports 201 with the call type set by an earlier event; while the type is
					// NONE, nothing is sent.
					Log.d(TAG, "[VisitorCallEventHandler] REMOTE_CALLTYPE ["+RemoteCallMSG.REMOTE_CALLTYPE+"]");
					if(RemoteCallMSG.REMOTE_CALLTYPE != CALLTYPE.NONE){
						sendMsgToRemoteMsns(201, RemoteCallMSG.REMOTE_CALLTYPE);
					}
				}else if(msg.what == VisitorCallEvent.EVENT_AUDIO_DATA){
					// The packet comes from EVENT_AudioData, which already dropped audio while
					// bMobileTalk was false. Here it is also dropped while no call type is set.
					AVPacket mAVPacket = (AVPacket)msg.obj;
					if(RemoteCallMSG.REMOTE_CALLTYPE != CALLTYPE.NONE){
						sendMsgToRemoteMsns(202, RemoteCallMSG.REMOTE_CALLTYPE, mAVPacket);
					}					
				}else if(msg.what == VisitorCallEvent.EVENT_UNLOCK_DOOR){
					// Overwrites the shared call type from the unlocked device, so an unlock
					// during a home viewer session replaces RESIDENCE. An unknown device sets NONE
					// and suppresses 203.
					String caller = (String)msg.obj;
					if(caller.equals(REMOTECALL_CALLTYPE.CALLTYPE_DOOR)){
						RemoteCallMSG.REMOTE_CALLTYPE = CALLTYPE.FRONT;
					}else if(caller.equals(REMOTECALL_CALLTYPE.CALLTYPE_LOBBY)){
						RemoteCallMSG.REMOTE_CALLTYPE = CALLTYPE.LOBBY;
					}else{
						RemoteCallMSG.REMOTE_CALLTYPE = CALLTYPE.NONE;
					}
					Log.d(TAG, "[VisitorCallEventHandler] REMOTE_CALLTYPE ["+RemoteCallMSG.REMOTE_CALLTYPE+"]");
					if(RemoteCallMSG.REMOTE_CALLTYPE != CALLTYPE.NONE){
						sendMsgToRemoteMsns(203, RemoteCallMSG.REMOTE_CALLTYPE);
					}
				}else if(msg.what == VisitorCallEvent.EVENT_OTHEREVENT){
					int eventType = msg.arg1;
					String phoneKey = (String)msg.obj;
					Log.d(TAG, "[VisitorCallEventHandler] eventType ["+eventType
							+"], phoneKey ["+phoneKey+"]");
					if(eventType == 0){
						sendHandlerMsg(HANDLERMSG.GET_USERLIST, 0, 0, phoneKey);
					}
				}else if(msg.what == VisitorCallEvent.EVENT_REQUEST_MONITOR_ERR) {	// 거부된 요청의 세션만 종료
					if(mVisitorCallLib != null) mVisitorCallLib.Close((Integer)msg.obj);
				}else if(msg.what == VisitorCallEvent.EVENT_CLOSED_SESSION) {

					// Closes the ended handle and frees mHandle and ndkHandle. Then, only if a
					// call type is set, it sends 204 and, for a mobile-owned call, broadcasts app
					// finish. REMOTE_CALLTYPE itself is left as it is.
					int handle = (Integer)msg.obj;

					if(mVisitorCallLib != null) {
						Log.d(TAG, "[VisitorCallEventHandler] EVENT_CLOSED_SESSION handle [" + handle + "]");
						mVisitorCallLib.Close(handle);
						mVisitorCallLib.ndkHandle = mHandle = -1;
					}

					bMobileTalk = false;

					if(RemoteCallMSG.REMOTE_CALLTYPE != CALLTYPE.NONE) {
						sendMsgToRemoteMsns(204, RemoteCallMSG.REMOTE_CALLTYPE);
						if(RemoteCallMSG.REMOTE_CALLOWNER == CALLOWNER.MOBILE) {
							Log.d(TAG, "[VisitorCallEventHandler] REMOTE_CALLOWNER ["+RemoteCallMSG.REMOTE_CALLOWNER+"]");
							sendBR_AppFinish(getApplicationContext());
						}
					}
				}
			}catch (Exception e){
				Log.e(TAG, "[Exception] VisitorCallEventHandler.handleMessage()");
				e.printStackTrace();
			}	
		}
	};
	
	/**
	 * what codes for mHandler, not for RemoteCallManagerHandler. The values 100 and 200 match
	 * client message codes only numerically, since they travel on a different Handler.
	 */
	public final class HANDLERMSG{
		public final static int REGISTER_REMOTECALL_LIB = 100;
		public final static int GET_USERLIST = 200;
	}

	/**
	 * Result flag for one guard reachability check. tryGuardCall clears it before sending, the
	 * request's result callbacks set or clear it, and tryGuardCall reads it after waiting up to
	 * 2000 ms.
	 */
	private boolean bGuardConnCheck = false;

	/**
	 * Package and activity names that runCallMainActivity uses to start the call screen by
	 * explicit component.
	 */
	String strWallPadCallPackageName = "kr.co.evnoto.wallpadcall";
	String strWallPadCallMainActivityName = "kr.co.evnoto.wallpadcall.MainActivity";

	/**
	 * Binding alone delivers no events; a client must send message 100 with replyTo set before
	 * anything reaches it.
	 */
	@Override
	public IBinder onBind(Intent arg0) {

		return mMessenger.getBinder();
	}


	/**
	 * Order matters: the receiver is registered first, then InitInfo must succeed before the
	 * library is set up. If InitInfo fails, mVisitorCallLib stays null and the null-checked
	 * library paths do nothing.
	 */
	@Override
	public void onCreate() {
		try{
			Log.i(TAG,"========== RemoteCallManager onCreate called newly!!! ==========");
			super.onCreate();

			registerBRReceiver();
			
			// VisitorCallLib
			Log.i(TAG,"[onCreate] --------------- VisitorCallLib ---------------");
			if(InitInfo()){
				wallPadRemoteCallUserData = new WallPadRemoteCallUserData(RemoteCallManager.this);
				mVisitorCallLib = VisitorCallLib.getInstance();
				
				mVisitorCallLib.setCallback(RemoteCallManager.this);
				mVisitorCallLib.ShowLog(1);
				
				Log.d(TAG, "[onCreate] ====== mVisitorCallLib.SetInternalServerInfo ======");
				// Uses the static server address and port that InitInfo has just stored.
				mVisitorCallLib.SetInternalServerInfo(VISITORREMOTECALL.INTERNAL_SERVER_IP,
						VISITORREMOTECALL.INTERNAL_SERVER_PORT);
				
				WallpadStatusData mwallpaddata = new WallpadStatusData(getApplicationContext());
				AddressSet address = mwallpaddata.getAddressMGR();
				
				dong = Integer.parseInt(address.Dong);
				ho = Integer.parseInt(address.Ho);
				ip = address.IPAddress;

				boolean bRegister = mwallpaddata.GetRemoteCallRegistration(); 		// 원격방문객 Registration 상태 - 정상 등록 됬는지 여부
				Log.d(TAG, "[onCreate] bRegister ["+bRegister+"]");

				// The status database is closed before scheduling, because registerRemoteCallLib
				// opens its own.
				mwallpaddata.closeDB();

				if(bRegister == false){		// 초기 원격방문객서버 등록일 경우
					// Registration runs 2000 ms later on mHandler, on the main looper, rather than
					// inline, so onCreate returns first. A stored true flag skips this step,
					// though broadcast KIND 1901 can still force registration.
					sendHandlerMsgDelayed(HANDLERMSG.REGISTER_REMOTECALL_LIB, 0, 0, 2000);
				}else{
					Log.w(TAG, "[onCreate] Already VisitorCallLib Registration did!!!");
				}
			}else{
				Log.w(TAG, "[onCreate] InitInfo Fail!!");
			}
		
		}catch(Exception e){
			Log.e(TAG, "[Exception] onCreate()");
			e.printStackTrace();
		}
	}
	
	
	/**
	 * START_STICKY asks the system to recreate the service after it is killed. The intent, flags
	 * and start id are only logged.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "[onStartCommand] flags ["+flags+"], startId ["+startId+"]");
		return START_STICKY;
	}


	@Override
	public void onDestroy() {
		// Tear-down order: stop receiving broadcasts, close any owned session, detach the library
		// callback, then drop pending messages on both handlers so none run against the destroyed
		// service.
		try{
			super.onDestroy();
			unregisterBRReceiver();
			closeRemoteCallLib();
			if(mVisitorCallLib != null) mVisitorCallLib.setCallback(null);
			mHandler.removeCallbacksAndMessages(null);
			VisitorCallEventHandler.removeCallbacksAndMessages(null);
			Log.i(TAG,"[onDestroy] ===================== RemoteCallManager Stopped!! =====================");
		}catch(Exception e){
			Log.e(TAG, "[Exception] onDestroy()");
			e.printStackTrace();
		}
	}
	
			
	/**
	 * Receives client messages through mMessenger. what 100 and 110 manage the client list; 300,
	 * 301 and 302 open, close and command the library session using the Bundle from msg.getData().
	 * Other codes are ignored after logging.
	 */
	class RemoteCallManagerHandler extends Handler{

		public void handleMessage(Message msg){
			Log.d(TAG, "[RemoteCallManagerHandler] what ["+msg.what+"], arg1 ["+msg.arg1
					+"], arg2 ["+msg.arg2+"], obj ["+msg.obj+"]");
			
			switch(msg.what){
			case 100:	// 클라이언트 Messenger 등록
				Log.w(TAG, "[RemoteCallManagerHandler] REGISTER ["+msg.obj+"]");
				// replyTo is the client's own Messenger; events are sent back to it until message
				// 110 removes it.
				mRemoteMsns.add(msg.replyTo);
				break;
			case 110:	// 클라이언트 Messenger 해제
				Log.w(TAG, "[RemoteCallManagerHandler] UNREGISTER ["+msg.obj+"]");
				// remove drops one matching entry, so a client registered twice stays in the list
				// once.
				mRemoteMsns.remove(msg.replyTo);
				break;
			case 300:
				openRemoteCallLib(msg.getData());
				break;
			case 301:
				closeRemoteCallLib();
				break;
			case 302:
				sendCommandToRemoteCall(msg.getData());
				break;
			}	
		}

	}
	
	
	// A client whose process has died is removed, and the later clients still get the message.
	private void sendMsgToEachRemoteMsn(Message mMsg){
		// i advances only on a successful send; a dead client is removed and the next client
		// slides into index i. Example: with clients A, B and C where B is dead, A is sent at 0, B
		// fails at 1 and is removed, then C, now at index 1, is sent.
		for(int i=0; i<mRemoteMsns.size(); ){
			try{
				mRemoteMsns.get(i).send(mMsg);
				i++;
			}catch(RemoteException re){
				mRemoteMsns.remove(i);
			}
		}
	}
	
	private void sendMsgToRemoteMsns(int nMsg, CALLTYPE eCallType){
		try{
			// Clients read the call type as its enum name under the CALLTYPE key. arg1 and arg2
			// are 0 and the target handler is null, because the message only travels through
			// Messengers.
			Bundle mBundle = new Bundle();
			mBundle.putString(REMOTECALLHANDELKEY.CALLTYPE, eCallType.toString());
			
			Message mMsg = Message.obtain(null, nMsg, 0, 0, null);
			mMsg.setData(mBundle);
			
			sendMsgToEachRemoteMsn(mMsg);
		}catch(Exception e){
			Log.e(TAG, "[Exception] sendMsgToRemoteMsns(int nMsg, CALLTYPE eCallType)");
			e.printStackTrace();
		}
	}
	
	private void sendMsgToRemoteMsns(int nMsg, CALLTYPE eCallType, AVPacket mAVPacket){
		try{
			Bundle mBundle = new Bundle();
			mBundle.putString(REMOTECALLHANDELKEY.CALLTYPE, eCallType.toString());
			// putSerializable requires AVPacket to be Serializable; the audio bytes travel inside
			// the Bundle together with the call type.
			mBundle.putSerializable(REMOTECALLHANDELKEY.AVPACKET, mAVPacket);
			
			Message mMsg = Message.obtain(null, nMsg, 0, 0, null);
			mMsg.setData(mBundle);
			
			sendMsgToEachRemoteMsn(mMsg);
		}catch(Exception e){
			Log.e(TAG, "[Exception] sendMsgToRemoteMsns(int nMsg, CALLTYPE eCallType, AVPacket avPacket)");
			e.printStackTrace();
		}
	}
	
	// Wallpad초기화 정보 내 원격방문객서버 정보 가져오기
	private boolean InitInfo(){
		try{

			// The setting row is looked up by a fixed key. Element 1 of the row holds the string
			// that getExtractData scans for IP(host:port).
			WallpadDeviceSet DeviceMGR = new WallpadDeviceSet(this);
			String device[] = DeviceMGR.GetSettingData("방문객원격통화");
			DeviceMGR.closeDB();
			
			// A missing row returns false. A row with fewer than two elements throws, which also
			// ends in false.
			if(device != null){
				String strInfo = getExtractData(device[1], "IP");		// 11.79:5001
				
				if(strInfo != null){
					// Splits at the first colon: for 11.79:5001 the port is 5001 and the address
					// 11.79. With no colon, indexOf gives -1, the address substring on the next
					// line throws, and InitInfo returns false.
					String strInternalServerPort = strInfo.substring(strInfo.indexOf(":") + 1);		// 5001
					String strInternalServerIP = strInfo.substring(0, strInfo.indexOf(":"));		// 11.79
					
					int nInternalServerPort = 0;	// 5001
					// A non-numeric port throws here, before either static field is written, so a
					// bad value leaves the previous address and port in place.
					if(strInternalServerPort != null)
						nInternalServerPort = Integer.parseInt(strInternalServerPort);
					
					// These statics are read by onCreate's SetInternalServerInfo call. true is
					// returned only after both have been set.
					VISITORREMOTECALL.INTERNAL_SERVER_IP = strInternalServerIP;			// 11.79
					VISITORREMOTECALL.INTERNAL_SERVER_PORT = nInternalServerPort;		// 5001
					
					Log.d(TAG, "[InitInfo] INTERNAL_SERVER_IP ["+VISITORREMOTECALL.INTERNAL_SERVER_IP
							+"], INTERNAL_SERVER_PORT ["+VISITORREMOTECALL.INTERNAL_SERVER_PORT+"]");
					
					return true;
				}
			}
		}catch(Exception e){
			Log.e(TAG, "[Exception] InitInfo()");
			e.printStackTrace();
		}
		
		return false;
	}
	
	/*
	 * Data 추출
	 * ex) MAC
	 * 			MAC(xxxxxx-xxxxxx-xxxxxx) 
	 * Case
	 * 			xxxx_00_000_000_111.11.11.11_888.88.88.88_03_00_10_10_03_00_IP(192.168.0.1:5001)
	 */
	private String getExtractData(String device, String ext){
		try{
			// Uses the first occurrence of the key, and a match at index 0 is treated as absent. A
			// missing ')' throws inside the try, so both cases give null.
			if(device.indexOf(ext) > 0){
				String subString = device.substring(device.indexOf(ext));			// IP(192.168.0.1:5001)
				subString = subString.substring(ext.length()+1, subString.indexOf(")"));	// 192.168.0.1:5001
				
				Log.d(TAG, "[getExtractData] subString ["+subString+"]");
				
				return subString;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return null;
	}
	
		
	// 원격방문객 서버 등록
	private void registerRemoteCallLib(){
		try{
			if(mVisitorCallLib != null){
				WallpadStatusData mStatusDataMgr = new WallpadStatusData(getApplicationContext());
				// The stored user count and registration flag are reset before trying. A failed or
				// thrown registration therefore leaves the flag false, and the next onCreate
				// schedules registration again.
				mStatusDataMgr.SetRemoteCallUserCnt(0);
				mStatusDataMgr.SetRemoteCallRegistration(false);	// 원격방문객 서버 등록정보 초기화
				
				String strRegistResult = null;
				
				WallpadDeviceSet DeviceMGR_VisitorCall = new WallpadDeviceSet(getApplicationContext());
				// Home viewer use becomes 1 or 0 for the library; security use is always passed as
				// 1.
				boolean bHomeViewerUse = DeviceMGR_VisitorCall.Get_RemoteCall_HomeViewerUse();	// 홈뷰어 사용여부
				int nHomeViewerUse = 0;
				if(bHomeViewerUse == true)
					nHomeViewerUse = 1;
				DeviceMGR_VisitorCall.closeDB();
				
				Log.d(TAG, "[registerRemoteCallLib] nHomeViewerUse ["+nHomeViewerUse+"]");
				
				int nSecurityUse = 1;
				// Any non-null result counts as success; its content is only logged before the
				// flag is set true.
				strRegistResult = mVisitorCallLib.Registration(dong, ho, ip, nHomeViewerUse, nSecurityUse);
				
				if(strRegistResult != null){
					Log.d(TAG, "[registerRemoteCallLib] ====== mVisitorCallLib.Registration ======");
					Log.d(TAG, "[registerRemoteCallLib] strResult ["+strRegistResult+"]");
					
					mStatusDataMgr.SetRemoteCallRegistration(true);		// 원격방문객 서버 등록 됬을 때 정보 셋팅
					
					// 원격방문객 서버 등록 후 경비실 정보 셋팅
					String strGuardList = getGuardList();
					
					// The guard list is a comma-joined string from getGuardList. It is sent to the
					// library only when it is neither null nor empty.
					if(strGuardList != null){
						if(strGuardList.equals("") == false){
							Log.d(TAG, "[registerRemoteCallLib] == mVisitorCallLib.SetSecurityOffice ==");
							int nResult = mVisitorCallLib.SetSecurityOffice(dong, ho, strGuardList);
							Log.d(TAG, "[registerRemoteCallLib] nResult ["+nResult+"]");
						}
					}else{
						Log.w(TAG, "[registerRemoteCallLib] strGuardList is null!!");
					}
				}		
				
				mStatusDataMgr.closeDB();
			}
		}catch(Exception e){
			Log.e(TAG, "[Exception] registerRemoteCallLib()");
			e.printStackTrace();
		}
	}
	
	// Visitor Remote Call Lib Delegate Method
	
	@Override
	public int EVENT_StartCalling(int handle, String caller) {

		// Returns 0 once the event is queued, and -1 only if posting throws. The handle is not
		// stored.
		try{
			Log.d(TAG, "[EVENT_StartCalling] handle ["+handle+"], caller ["+caller+"]");
			Message msg = VisitorCallEventHandler.obtainMessage(VisitorCallEvent.EVENT_START_CALLING, caller);
			VisitorCallEventHandler.sendMessage(msg);
			return 0;
		}catch(Exception e){
			Log.e(TAG, "[Exception] EVENT_StartCalling(int handle, String caller)");
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Returns 0 when the caller's row grants the device's open permission and the unlock event is
	 * queued. Returns -2 when the first row with that name denies it, and -1 for other devices,
	 * unknown callers or any exception. Lobby checks LobbyOpenAuth and door checks DoorOpenAuth,
	 * each compared to the string 1.
	 */
	@Override
	public int EVENT_UnlockDoor(int handle, String device, String caller) {
		try{
			Log.d(TAG, "[EVENT_UnlockDoor] handle ["+handle+"], device ["+device+"], caller ["+caller+"]");
			if(device.equals(REMOTECALL_CALLTYPE.CALLTYPE_LOBBY)){
				// 해당 caller에 대한 권한 여부 판단
				int nUserCnt = wallPadRemoteCallUserData.GetRemoteCallUserCnt();
				Log.d(TAG, "[EVENT_UnlockDoor] nUserCnt ["+nUserCnt+"]");
				List<RemoteCallUserClass> dataList;
				dataList = wallPadRemoteCallUserData.GetRemoteCallUserData();
				
				// The loop is bounded by the stored user count, not the list size. If the count is
				// larger, get throws and the catch yields -1.
				for(int i = 0; i < nUserCnt; i++){
					if(caller.equals(dataList.get(i).Name)){	
						// 해당 caller에 대한 Lobby 장치제어 권한이 1 이면 열어주고 아니면 거부
						if(dataList.get(i).LobbyOpenAuth.equals("1")){
							Message msg = VisitorCallEventHandler.obtainMessage(VisitorCallEvent.EVENT_UNLOCK_DOOR, device);
							VisitorCallEventHandler.sendMessage(msg);
							return 0;
						}else{
							return -2;	// 권한 없음
						}
					}
				}
			}else if(device.equals(REMOTECALL_CALLTYPE.CALLTYPE_DOOR)){
				// 해당 caller에 대한 권한 여부 판단
				int nUserCnt = wallPadRemoteCallUserData.GetRemoteCallUserCnt();
				Log.d(TAG, "[EVENT_UnlockDoor] nUserCnt ["+nUserCnt+"]");
				List<RemoteCallUserClass> dataList;
				dataList = wallPadRemoteCallUserData.GetRemoteCallUserData();
				
				for(int i = 0; i < nUserCnt; i++){
					if(caller.equals(dataList.get(i).Name)){	
						// 해당 caller에 대한 DoorOpen 장치제어 권한이 1 이면 열어주고 아니면 거부
						if(dataList.get(i).DoorOpenAuth.equals("1")){
							Message msg = VisitorCallEventHandler.obtainMessage(VisitorCallEvent.EVENT_UNLOCK_DOOR, device);
							VisitorCallEventHandler.sendMessage(msg);
							return 0;
						}else{
							return -2;	// 권한 없음
						}
					}
				}
			}
			
		}catch(Exception e){
			Log.e(TAG, "[Exception] EVENT_UnlockDoor(int handle, String device, String caller)");
			e.printStackTrace();
		}
		
		return -1;
	}

	/**
	 * Claims the single session slot before checking permission, so a second request arriving
	 * meanwhile finds mHandle set and is rejected with -3. Result codes: 0 accepted, -2 no
	 * permission, -3 busy, a guard call's own result, and -1 when nothing matched or an exception
	 * occurred.
	 */
	@Override
	public int EVENT_RequestMonitor(int handle, String device, String caller) {

		try{
			Log.d(TAG, "[EVENT_RequestMonitor] handle ["+handle+"], device ["+device+"], caller ["+caller+"]");
			Log.d(TAG, "[EVENT_RequestMonitor] bWallPadCallLive ["+SIPStun.bWallPadCallLive+"]");
			// Accepts only when no wallpad SIP call is live and no session is owned.
			if(SIPStun.bWallPadCallLive == false && mHandle == -1){

				// mVisitorCallLib과 동일한 Handle 사용
				mHandle = handle;
				mVisitorCallLib.ndkHandle = mHandle;

				Log.d(TAG, "[EVENT_RequestMonitor] EVENT_REQUEST_MONITOR_SUCCESS mHandle ["+mHandle+"]");
				if(device.equals(REMOTECALL_CALLTYPE.CALLTYPE_DOOR)){	// 전방카메라
					// 해당 caller에 대한 권한 여부 판단
					int nUserCnt = wallPadRemoteCallUserData.GetRemoteCallUserCnt();
					Log.d(TAG, "[EVENT_RequestMonitor] CALLTYPE_DOOR nUserCnt ["+nUserCnt+"]");
					List<RemoteCallUserClass> dataList;
					dataList = wallPadRemoteCallUserData.GetRemoteCallUserData();
					
					// Only the first row whose Name equals the caller decides. If no row matches,
					// control falls through to the end of the method, which releases the claimed
					// handle and returns -1.
					for(int i = 0; i < nUserCnt; i++){
						if(caller.equals(dataList.get(i).Name)){	
							if(dataList.get(i).MonitorAuth.equals("1")){
								Message msg = VisitorCallEventHandler.obtainMessage(VisitorCallEvent.EVENT_REQUEST_MONITOR, device);
								VisitorCallEventHandler.sendMessage(msg);
								return 0;
							}else{
								// releaseMonitorHandle frees the claimed slot and queues closing
								// of this library session, then hands back -2.
								return releaseMonitorHandle(handle, -2);	// 권한 없음
							}
						}
					}
				}else if(device.equals(REMOTECALL_CALLTYPE.CALLTYPE_WALLPAD)){	// 홈뷰어 Request Monitor
					// 해당 caller에 대한 권한 여부 판단
					int nUserCnt = wallPadRemoteCallUserData.GetRemoteCallUserCnt();
					Log.d(TAG, "[EVENT_RequestMonitor] CALLTYPE_WALLPAD nUserCnt ["+nUserCnt+"]");
					List<RemoteCallUserClass> dataList;
					dataList = wallPadRemoteCallUserData.GetRemoteCallUserData();
					
					for(int i = 0; i < nUserCnt; i++){
						Log.d(TAG, "[EVENT_RequestMonitor] dataList.Name ["+dataList.get(i).Name
								+"], dataList.HomeViewerAuth ["+dataList.get(i).HomeViewerAuth+"]");
						if(caller.equals(dataList.get(i).Name)){	
							if(dataList.get(i).HomeViewerAuth.equals("1")){
								Message msg = VisitorCallEventHandler.obtainMessage(VisitorCallEvent.EVENT_REQUEST_MONITOR, device);
								VisitorCallEventHandler.sendMessage(msg);
								return 0;
							}else{
								return releaseMonitorHandle(handle, -2);	// 권한 없음
							}
						}
					}
				}else{
					
					// Any other device is taken as a guard office display name, and the name list
					// is loaded lazily. If CALLTYPE_GUARD_NAME is still null after this, size()
					// throws and the catch path releases the handle.
					if(REMOTECALL_CALLTYPE.CALLTYPE_GUARD_NAME == null && mGuardListTable == null){
						getGuardList();
					}
					
					for(int i=0; i<REMOTECALL_CALLTYPE.CALLTYPE_GUARD_NAME.size(); i++){
						if(REMOTECALL_CALLTYPE.CALLTYPE_GUARD_NAME.get(i).equals(device)){
							Log.d(TAG, "[EVENT_RequestMonitor] CALLTYPE_GUARD_NAME["+i+"] = "
									+REMOTECALL_CALLTYPE.CALLTYPE_GUARD_NAME.get(i));
							RemoteCallMSG.REMOTE_CALLTYPE = CALLTYPE.GUARD;
							// The display name maps to a guard ID and then to that guard's IP.
							// tryGuardCall can block this callback for up to 2000 ms while it
							// waits for the activation check.
							int nGuardRet = tryGuardCall(getGuardID(device));
							// A 0 result keeps the handle for the guard call; any other result
							// frees it and is returned as it is. A device matching no guard name
							// falls through to the final release and -1.
							return (nGuardRet == 0) ? nGuardRet : releaseMonitorHandle(handle, nGuardRet);
						}
					}
				}
			}else{	// 이미 통화중이거나 Handle 사용중
				Log.w(TAG, "[EVENT_RequestMonitor] EVENT_REQUEST_MONITOR_ERR mHandle ["+mHandle+"]");
				// Only the new handle is queued for closing. mHandle still belongs to the session
				// already running, so it is left untouched.
				Integer h = handle;
				Message msg = VisitorCallEventHandler.obtainMessage(VisitorCallEvent.EVENT_REQUEST_MONITOR_ERR, h);
				VisitorCallEventHandler.sendMessage(msg);
				return -3;
			}
			
		}catch(Exception e){
			Log.e(TAG, "[Exception] EVENT_RequestMonitor(int handle, String device, String caller)");
			e.printStackTrace();
		}
		Log.w(TAG, "[EVENT_RequestMonitor] EVENT_RequestMonitor_FAIL!!!");
		// Releases only when this request had claimed the slot. An exception thrown before the
		// claim must not free the handle of a session that is already running.
		return (mHandle == handle) ? releaseMonitorHandle(handle, -1) : -1;
	}

	/**
	 * Resets the slot at once so the next request can be accepted, while the library Close runs
	 * later on VisitorCallEventHandler. Returns nResult unchanged so callers can return it
	 * directly.
	 */
	private int releaseMonitorHandle(int handle, int nResult){
		mHandle = -1;
		if(mVisitorCallLib != null) mVisitorCallLib.ndkHandle = -1;
		Message msg = VisitorCallEventHandler.obtainMessage(VisitorCallEvent.EVENT_REQUEST_MONITOR_ERR, Integer.valueOf(handle));
		VisitorCallEventHandler.sendMessage(msg);
		return nResult;
	}


	/**
	 * Audio is forwarded only while bMobileTalk is true; the handle is ignored.
	 */
	@Override
	public void EVENT_AudioData(int handle, byte[] bytes, int size) {

		try{
			if(bMobileTalk == false) return;
			
			// The packet holds a reference to the library's byte array, not a copy. avType 1 and
			// frameType 0 are fixed for every audio packet.
			AVPacket mAVPacket = new AVPacket();
			mAVPacket.avType = 1;
			mAVPacket.data = bytes;
			mAVPacket.length = size;
			mAVPacket.frameType = 0;
			Message msg = VisitorCallEventHandler.obtainMessage(VisitorCallEvent.EVENT_AUDIO_DATA, mAVPacket);
			VisitorCallEventHandler.sendMessage(msg);
			
		}catch(Exception e){
			Log.e(TAG, "[Exception] EVENT_AudioData(int handle, byte[] bytes, int size)");
			e.printStackTrace();
		}
	}

	/**
	 * Logs the handle and key and always returns -1.
	 */
	@Override
	public int EVENT_RequestShowAuthorityKey(int handler, String strKey) {

		try{
			Log.d(TAG, "[EVENT_RequestShowAuthorityKey] handle ["+handler+"], strKey ["+strKey+"]");
			
		}catch(Exception e){
			Log.e(TAG, "[Exception] EVENT_RequestShowAuthorityKey(int handler, String strKey)");
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Parses the user XML, broadcasts the number of user elements, and stores that count. Then it
	 * pushes each user to the library and the local table. A null or malformed XML throws before
	 * the broadcast, so nothing is stored.
	 */
	@Override
	public void EVENT_RegisteredUserList(int handle, String userXML) {

		try{
			Log.d(TAG, "[EVENT_RegisteredUserList] handle ["+handle+"], userXML ["+userXML+"]");
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try{
				// 외부 엔티티 처리 차단
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}catch(ParserConfigurationException ignored){
				// 해당 기능을 지원하지 않는 파서
			}
			// Together with the DOCTYPE feature above, entity references are left as nodes rather
			// than being replaced by their text.
			factory.setExpandEntityReferences(false);
			Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(userXML)));
			// Matches user elements at any depth, in document order. A count of 0 is still
			// broadcast and stored.
			NodeList userList = document.getElementsByTagName("user");
			int remoteCallUserCnt = userList.getLength();
			Log.d(TAG, "[EVENT_RegisteredUserList] remoteCallUserCnt ["+remoteCallUserCnt+"]");
			
			// Visitor Remote CallUser Count Broadcast
			Log.d(TAG, "[EVENT_RegisteredUserList] === Send BR === REMOTECALL_USER_REGISTER_RESULT");
			Intent mResisterResultIntent = new Intent();
			mResisterResultIntent.setAction("REMOTECALL_USER_REGISTER_RESULT");
			mResisterResultIntent.putExtra("REMOTECALL_USER_CNT", remoteCallUserCnt);
			sendBroadcast(mResisterResultIntent);
			
			// RemoteCallUserCnt 값을 DB에 저장
			WallpadStatusData mwallpaddata = new WallpadStatusData(getApplicationContext());
			mwallpaddata.SetRemoteCallUserCnt(remoteCallUserCnt);
			mwallpaddata.closeDB();
			
			// Runs after the count is stored, so the stored count reflects every user element even
			// if adding one of them fails.
			addRemoteCallUserInfo(userList, document);			// DB에 RemoteCallUserData 저장
			 
		}catch(Exception e){
			Log.e(TAG, "[Exception] EVENT_RegisteredUserList(int handle, String userXML)");
			e.printStackTrace();
		}
	}

	/**
	 * Logs the deletion result only; the local user table is not changed here.
	 */
	@Override
	public void EVENT_DelRegisteredUserList(int handle, int result, String message) {

		try{
			Log.d(TAG, "[EVENT_DelRegisteredUserList] handle ["+handle+"], result ["+result+"], message ["+message+"]");
			
		}catch(Exception e){
			Log.e(TAG, "[Exception] EVENT_DelRegisteredUserList(int handle, int result, String message)");
			e.printStackTrace();
		}
	}

	/**
	 * On result 0, this only logs each stored row's monitor and home viewer permissions; nothing
	 * is changed.
	 */
	@Override
	public void EVENT_SetUserAuthority(int handle, int result, String message) {

		try{
			Log.d(TAG, "[EVENT_SetUserAuthority] handle ["+handle+"], result ["+result+"], message ["+message+"]");
			
			if(result == 0){
				List<RemoteCallUserClass> mDataList;
				mDataList = wallPadRemoteCallUserData.GetRemoteCallUserData();
				for(int i = 0; i < wallPadRemoteCallUserData.GetRemoteCallUserCnt(); i++){
					Log.d(TAG, "[EVENT_SetUserAuthority] dataList.Name ["+mDataList.get(i).Name
							+"], dataList.MonitorAuth ["+mDataList.get(i).MonitorAuth
							+"], dataList.HomeViewerAuth ["+mDataList.get(i).HomeViewerAuth+"]");
				}
			}
			
		}catch(Exception e){
			Log.e(TAG, "[Exception] EVENT_SetUserAuthority(int handle, int result, String message)");
			e.printStackTrace();
		}
	}

	/**
	 * Forwards eventType as arg1 and the content as obj; eventLength is only logged. The handler
	 * treats the content of type 0 as a phone key.
	 */
	@Override
	public void EVENT_OtherEvent(int handle, int eventType, String eventContent, int eventLength) {

		try{
			Log.d(TAG, "[EVENT_OtherEvent] handle ["+handle
					+"], eventType ["+eventType
					+"], eventContent ["+eventContent
					+"], eventLength ["+eventLength+"]");
				
			Message msg = VisitorCallEventHandler.obtainMessage(VisitorCallEvent.EVENT_OTHEREVENT, eventType, 0, eventContent);
			VisitorCallEventHandler.sendMessage(msg);
			
		}catch(Exception e){
			Log.e(TAG, "[Exception] EVENT_OtherEvent(int handle, int eventType, String eventContent, int eventLength)");
			e.printStackTrace();
		}
	}

	/**
	 * Only a count of 0 ends the session here; any other count is logged and ignored. bMobileTalk
	 * is cleared immediately, so audio callbacks stop before the queued close runs.
	 */
	@Override
	public void EVENT_ClosedSession(int handle, int count) {

		try{
			Log.d(TAG, "[EVENT_CloseSession] handle ["+handle+"], count ["+count+"]");
			
			if(count == 0){
				bMobileTalk = false;
				
				Integer h = handle;
				Message msg = VisitorCallEventHandler.obtainMessage(VisitorCallEvent.EVENT_CLOSED_SESSION, h);
				VisitorCallEventHandler.sendMessage(msg);
				
			}
		}catch(Exception e){
			Log.e(TAG, "[Exception] EVENT_ClosedSession(int handle, int count)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens an outgoing library session for client message 300 and stores its handle in mHandle
	 * and ndkHandle. REMOTE_CALLTYPE is set before the type is checked, so an unsupported type is
	 * still recorded. FRONT uses the hover owner while recording and the visitor owner otherwise,
	 * and LOBBY uses the visitor owner. GUARD names the caller from the remote SIP ID and IP and
	 * uses the call owner.
	 */
	private void openRemoteCallLib(Bundle mBundle){
		try{

			CALLTYPE eCallType = CALLTYPE.getCALLTYPE(mBundle.getString(REMOTECALLHANDELKEY.CALLTYPE));
			Log.d(TAG, "[openRemoteCallLib] eCallType ["+eCallType+"]");
			
			// With no library, nothing is opened and REMOTE_CALLTYPE keeps its previous value.
			if(mVisitorCallLib != null){
				RemoteCallMSG.REMOTE_CALLTYPE = eCallType;	// 모바일이 응답할 통화
				if(eCallType == CALLTYPE.FRONT){
					CALLSTATUS eCallStatus = CALLSTATUS.getCALLSTATUS(mBundle.getString(REMOTECALLHANDELKEY.CALLSTATUS));
					Log.d(TAG, "[openRemoteCallLib] eCallStatus ["+eCallStatus+"]");
					
					if(eCallStatus == CALLSTATUS.RECORDING){
						mHandle = mVisitorCallLib.OpenEx(dong, ho, REMOTECALL_CALLTYPE.CALLTYPE_DOOR, 
								REMOTECALL_CALLOWNER.CALLEVENT_HOVER);
						mVisitorCallLib.ndkHandle = mHandle;
						Log.d(TAG, "[openRemoteCallLib] mHandle ["+mHandle+"]");
					}else{
						mHandle = mVisitorCallLib.OpenEx(dong, ho, REMOTECALL_CALLTYPE.CALLTYPE_DOOR, 
								REMOTECALL_CALLOWNER.CALLEVENT_VISITOR);
						mVisitorCallLib.ndkHandle = mHandle;
						Log.d(TAG, "[openRemoteCallLib] mHandle ["+mHandle+"]");
					}	
				}else if(eCallType == CALLTYPE.LOBBY){
					mHandle = mVisitorCallLib.OpenEx(dong, ho, REMOTECALL_CALLTYPE.CALLTYPE_LOBBY, 
							REMOTECALL_CALLOWNER.CALLEVENT_VISITOR);
					mVisitorCallLib.ndkHandle = mHandle;
					Log.d(TAG, "[openRemoteCallLib] mHandle ["+mHandle+"]");
				}else if(eCallType == CALLTYPE.GUARD) {
	
					String sRemoteSIPID = mBundle.getString(REMOTECALLHANDELKEY.REMOTEID);
					String sRemoteIP = mBundle.getString(REMOTECALLHANDELKEY.REMOTEIP);
					
					Log.d(TAG, "[openRemoteCallLib] sRemoteSIPID ["+sRemoteSIPID+"], sRemoteIP ["+sRemoteIP+"]");
					
					mHandle = mVisitorCallLib.OpenEx(dong, ho, getCallerName(eCallType, sRemoteSIPID, sRemoteIP),
							REMOTECALL_CALLOWNER.CALLEVENT_CALL);

					mVisitorCallLib.ndkHandle = mHandle;

					Log.d(TAG, "[openRemoteCallLib] mHandle ["+mHandle+"]");
				}else{
					Log.w(TAG, "[openRemoteCallLib] Not Supported eCallType!! ["+eCallType+"]");
				}	
			}
		}catch(Exception e){
			Log.e(TAG, "[Exception] openRemoteCallLib(Bundle mBundle)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Closes the library session only for a non-negative handle, but always resets mHandle and
	 * ndkHandle to -1 when the library exists. Called for client message 301, on destroy, when
	 * runCallMainActivity finds no handle, and on a failed guard check.
	 */
	private void closeRemoteCallLib(){
		try{
			Log.d(TAG, "[closeRemoteCallLib] mHandle ["+mHandle+"]");
			if(mVisitorCallLib != null){
				if(mHandle >= 0){
					mVisitorCallLib.Close(mHandle);
				}
				mVisitorCallLib.ndkHandle = mHandle = -1;
			}
		}catch(Exception e){
			Log.e(TAG, "[Exception] closeRemoteCallLib()");
			e.printStackTrace();
		}
	}
	
	/**
	 * For each user element, reads the text of the first phone_number, name, monitor and
	 * open_lobby child. It sends the monitor and lobby permissions to the library and adds the
	 * phone key and name to the local table. A missing element or a non-numeric permission throws
	 * and ends the loop: earlier users stay added, later ones are skipped.
	 */
	private void addRemoteCallUserInfo(NodeList userList, Document document){
		try{
			int nUserCnt =  userList.getLength();
			String strName = "";
			String strPhoneKey = "";
			String strMonitorAuth = "";
			String strLobbyOpenAuth = "";
			
			Log.d(TAG, "[addRemoteCallUserInfo] nUserCnt ["+nUserCnt+"]");
			for(int i = 0; i < nUserCnt; i++){
				Element elem = (Element)userList.item(i);
				// 원격방문객_등록자 전화번호 & 이름
				strPhoneKey = elem.getElementsByTagName("phone_number").item(0).getChildNodes().item(0).getNodeValue();
				strName = elem.getElementsByTagName("name").item(0).getChildNodes().item(0).getNodeValue();
				
				// 원격방문객_등록자 해당 권한 정보
				strMonitorAuth = elem.getElementsByTagName("monitor").item(0).getChildNodes().item(0).getNodeValue();
				strLobbyOpenAuth = elem.getElementsByTagName("open_lobby").item(0).getChildNodes().item(0).getNodeValue();
				
			Log.d(TAG, "[addRemoteCallUserInfo] Name ["+strName
					+"], PhoneKey ["+strPhoneKey
					+"], MonitorAuth ["+strMonitorAuth
					+"], LobbyOpenAuth ["+strLobbyOpenAuth
					+"]");				
			
			if(mVisitorCallLib != null){		
				// The arguments after the phone key are 1, the monitor value, 0 and the lobby
				// value, each parsed from the XML text.
				mVisitorCallLib.SetUserAuthority(dong, ho, strPhoneKey, 1, 
						Integer.parseInt(strMonitorAuth), 0, Integer.parseInt(strLobbyOpenAuth));
			}
			
			// 해당 User 정보 Local DB Table 저장
			wallPadRemoteCallUserData.AddRemoteCallUserInfo(strPhoneKey, strName);
			}
			
			
		}catch(Exception e){
			Log.e(TAG, "[Exception] addRemoteCallUserInfo(NodeList userList, Document document)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles client message 302. The caller label comes from getCallerName, and the command goes
	 * to the session in ndkHandle, which is kept equal to mHandle. A null call type sends nothing,
	 * and a missing command reads as 0 from the Bundle.
	 */
	private void sendCommandToRemoteCall(Bundle mBundle){
		try{
			int cmd = mBundle.getInt(REMOTECALLHANDELKEY.COMMAND);
			String strRemoteID = mBundle.getString(REMOTECALLHANDELKEY.REMOTEID);
			String strRemoteIP = mBundle.getString(REMOTECALLHANDELKEY.REMOTEIP);
			CALLTYPE eCallType = CALLTYPE.getCALLTYPE(mBundle.getString(REMOTECALLHANDELKEY.CALLTYPE));
			
			Log.d(TAG, "[sendCommandToRemoteCall] cmd ["+cmd+"], strRemoteID ["+strRemoteID
					+"], strRemoteIP ["+strRemoteIP+"], eCallType ["+eCallType+"]");
			
			String strCaller = null;
			if(eCallType != null){
				strCaller = getCallerName(eCallType, strRemoteID, strRemoteIP);
				Log.d(TAG, "[sendCommandToRemoteCall] strCaller ["+strCaller+"]");
				if(mVisitorCallLib != null){
					mVisitorCallLib.SendCommand(mVisitorCallLib.ndkHandle, cmd, strCaller);
				}
			}
		}catch(Exception e){
			Log.e(TAG, "[Exception] sendCommandToRemoteCall()");
			e.printStackTrace();
		}
	}
	
	/**
	 * GUARD and RESIDENCE are named by getRemoteName and need both ID and IP, otherwise the result
	 * stays NONE. FRONT and LOBBY get fixed labels, any other type stays NONE, and an exception
	 * gives ERROR.
	 */
	private String getCallerName(CALLTYPE eCallType, String strRemoteID, String strRemoteIP){
		String strCaller = "NONE";
		
		try{
			Log.d(TAG, "[getCallerName] eCallType ["+eCallType+"]");
		if(eCallType == CallManager.CALLTYPE.GUARD || eCallType == CallManager.CALLTYPE.RESIDENCE){
			if(strRemoteID != null && strRemoteIP != null){
				strCaller = getRemoteName(strRemoteID, strRemoteIP);
			}
		}else if(eCallType == CallManager.CALLTYPE.FRONT){
			strCaller = "현관";
		}else if(eCallType == CallManager.CALLTYPE.LOBBY){
			strCaller = "공동현관";
		}
		
		}catch(Exception e){
			Log.e(TAG, "[Exception] getCallerName(String strGuardIP)");
			e.printStackTrace();
			strCaller = "ERROR";
		}
		
		return strCaller;
	}
	
	/**
	 * Splits the SIP ID on underscores: field 1 is the device type, fields 2 and 3 are dong and
	 * ho. Parsing and re-formatting drops leading zeros, so A_B_0101_0203 gives dong 101 and ho
	 * 203. Fewer than four fields or a non-numeric dong or ho give ERROR, and an unknown type
	 * leaves NONE.
	 */
	public String getRemoteName(String strSIPID, String strIP){
		String strName = "NONE";
		try{
			Log.d(TAG, "[getRemoteName] strSIPID ["+strSIPID+"], strIP ["+strIP+"]");
			String strSIPInfo[] = strSIPID.split("_");
			String strType = strSIPInfo[1];
			String strDong = Integer.toString(Integer.parseInt(strSIPInfo[2]));
			String strHo = Integer.toString(Integer.parseInt(strSIPInfo[3]));
		
            if(strType.equalsIgnoreCase(Declare.DEVICENAME.strType_Resi) == true){
                strName = strDong+"동 "+strHo+"호";
            }else if(strType.equalsIgnoreCase(Declare.DEVICENAME.strType_RentResi) == true){
                strName = strDong+"동 "+strHo+"-1호";
            }else if(strType.equalsIgnoreCase(Declare.DEVICENAME.strType_Guard) == true){
            	// A guard is named by its IP through the guard table, falling back to a dong/ho
            	// label when the lookup gives NONE or ERROR. The checks below then turn raw office
            	// names into the same display names that getGuardList produces.
            	strName = getGuardName(strIP);
            	if(strName.equals("NONE") || strName.equals("ERROR"))
            		strName = strDong+"동 "+strHo+"번 경비";
            	// 경비실 이름을 표시용 이름으로 변환
            	if(strName.equals("경비실")){
            		strName = "관할 경비실";
            	}else if(strName.equals("관리실")){
            		strName = "관리사무소";
            	}else if(strName.contains("정문")){
            		strName = "정문 경비실";
            	}else if(strName.contains("후문")){
            		strName = "후문 경비실";
            	}
            }else if(strType.equalsIgnoreCase(Declare.DEVICENAME.strType_Lobby) == true){
            	strName = strDong+"동 "+strHo+"번 로비폰";
            }
			
			Log.d(TAG, "[getRemoteName] strResult ["+strName+"]");
			
        }catch(Exception e){
            Log.e(TAG, "[Exception] getRemoteName(String strSIPID, String strIP)");
            e.printStackTrace();
            strName = "ERROR";
        }
		
		return strName;
	}
	
	/**
	 * Loads the guard table on first use, then returns the name of the first entry whose IP equals
	 * the argument. Returns NONE when nothing matches or the table is empty, and ERROR on an
	 * exception.
	 */
	public String getGuardName(String strGuardIP){
		String strGuardName = "NONE";
		
		try{
			Log.d(TAG, "[getGuardName] strGuardIP ["+strGuardIP+"]");
			
			if(mGuardListTable == null){
				Log.w(TAG, "[getGuardName] mGuardListTable is null!");
				getGuardList();
			}
			
			if(mGuardListTable != null){
				int nCnt = mGuardListTable.getCnt();
				for(int i=0; i<nCnt; i++){
					if(mGuardListTable.getGuardInfo(i).IP().equals(strGuardIP)){
						strGuardName = mGuardListTable.getGuardInfo(i).NAME();
						Log.d(TAG, "[getGuardName] strGuardName ["+strGuardName+"]");
						return strGuardName;
					}
				}
			}
		}catch(Exception e){
			Log.e(TAG, "[Exception] getGuardName(String strGuardIP)");
			e.printStackTrace();
			strGuardName = "ERROR";
		}
		
		return strGuardName;
	}
	
	// 경비실 이름 -> 경비실 ID
	public String getGuardID(String strGuardName){
		// Maps the four display names built by getGuardList to GUARD_01 through GUARD_04; any
		// other name falls back to GUARD_01. A null name throws and returns null, which
		// tryGuardCall turns into -1.
		try{
			if(strGuardName.equals("관할 경비실")){
				return REMOTECALLHANDELKEY.GUARD_01;
			}else if(strGuardName.equals("정문 경비실")){
				return REMOTECALLHANDELKEY.GUARD_02;
			}else if(strGuardName.equals("후문 경비실")){
				return REMOTECALLHANDELKEY.GUARD_03;
			}else if(strGuardName.equals("관리사무소")){
				return REMOTECALLHANDELKEY.GUARD_04;
			}else{
				// 기본값
				return REMOTECALLHANDELKEY.GUARD_01;
			}
			
		}catch(Exception e){
			Log.e(TAG, "[Exception] getGuardID(String strGuardName)");
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Reloads mGuardListTable from the device database on every call, storing each row's name and
	 * the IP built from its second field. When at least one guard exists, it also rebuilds the
	 * static display-name list and the per-office IPs used by tryGuardCall. Returns the display
	 * names joined by commas, or null when no guard exists or an error occurs.
	 */
	private String getGuardList(){
		try{
			WallpadDeviceSet DeviceMGR = new WallpadDeviceSet(getApplicationContext());
            List<String[]> mGuardList = DeviceMGR.GetGuardList();
            
            mGuardListTable = new GuardListTable();
            mGuardListTable.clearTable();
            
            Log.d(TAG, "[getGuardList] GuardList.size ["+mGuardList.size()+"]");
            for(int i=0; i<mGuardList.size(); i++){
            	Log.d(TAG, "[getGuardList] GuardList ["+i+"] = "+mGuardList.get(i)[0]);
            	mGuardListTable.addGuardTable(mGuardList.get(i)[0], Global.makeGuardIP(mGuardList.get(i)[1]), null);
            }

			
			DeviceMGR.closeDB();

            int nCnt = mGuardListTable.getCnt();

            // With no rows, the static name list and IPs keep their previous values, while
            // mGuardListTable has already been replaced by the empty table.
            if(nCnt > 0){
            	REMOTECALL_CALLTYPE.CALLTYPE_GUARD_NAME = new ArrayList<String>();
            	REMOTECALL_CALLTYPE.CALLTYPE_GUARD_NAME.clear();
            	
            	for(int i=0; i<nCnt; i++){
            		// Raw names are matched in this order. A row matching none of the four rules
            		// gets no display name and no IP slot, and a later row of the same kind
            		// overwrites that kind's IP.
            		if(mGuardListTable.getGuardInfo(i).NAME().equals("경비실")){
            			REMOTECALL_CALLTYPE.CALLTYPE_GUARD_NAME.add("관할 경비실");
            			REMOTECALL_CALLTYPE.strCONTROLGUARD_IP = mGuardListTable.getGuardInfo(i).IP();
            		}else if(mGuardListTable.getGuardInfo(i).NAME().contains("정문")){
            			REMOTECALL_CALLTYPE.CALLTYPE_GUARD_NAME.add("정문 경비실");
            			REMOTECALL_CALLTYPE.strMAINGATEGUARD_IP = mGuardListTable.getGuardInfo(i).IP();
            		}else if(mGuardListTable.getGuardInfo(i).NAME().contains("후문")){
            			REMOTECALL_CALLTYPE.CALLTYPE_GUARD_NAME.add("후문 경비실");
            			REMOTECALL_CALLTYPE.strSUBGATEGUARD_IP = mGuardListTable.getGuardInfo(i).IP();
            		}else if(mGuardListTable.getGuardInfo(i).NAME().equals("관리실")){
            			REMOTECALL_CALLTYPE.CALLTYPE_GUARD_NAME.add("관리사무소");
            			REMOTECALL_CALLTYPE.strOFFICEGUARD_IP = mGuardListTable.getGuardInfo(i).IP();
            		}
            	}
            	
            	String strGuardList = "";
            	for(int i=0; i<REMOTECALL_CALLTYPE.CALLTYPE_GUARD_NAME.size(); i++){
	        		strGuardList += REMOTECALL_CALLTYPE.CALLTYPE_GUARD_NAME.get(i)+",";
	        	}
    	        // Drops the trailing comma, so names A and B give A,B. If rows exist but none was
    	        // recognized, the string is empty, substring throws, and null is returned.
    	        strGuardList = strGuardList.substring(0, strGuardList.length()-1);
    	        Log.d(TAG, "[getGuardList] strGuardList ["+strGuardList+"]");
    	        return strGuardList;
            }
		}catch(Exception e){
			Log.e(TAG, "[Exception] getGuardList()");
			e.printStackTrace();
		}
		
		return null;
	}
		
	/**
	 * Resolves the guard ID to the IP stored by getGuardList, derives the guard's dong and ho into
	 * RemoteIDInfo, then asks that IP for SIP activation. Returns 0 only when the result callback
	 * has set bGuardConnCheck by the time the wait ends. A null ID, an unknown ID, an empty IP or
	 * a failed send gives -1.
	 */
	private int tryGuardCall(String strGuardInfo){

		try{
			Log.d(TAG, "[tryGuardCall] strGuardInfo ["+strGuardInfo+"]");
			if(strGuardInfo != null) {
				
				String strGuardIP = "";
				if(strGuardInfo.equals(REMOTECALLHANDELKEY.GUARD_01)){
					strGuardIP = REMOTECALL_CALLTYPE.strCONTROLGUARD_IP;
				}else if(strGuardInfo.equals(REMOTECALLHANDELKEY.GUARD_02)){
					strGuardIP = REMOTECALL_CALLTYPE.strMAINGATEGUARD_IP;
				}else if(strGuardInfo.equals(REMOTECALLHANDELKEY.GUARD_03)){
					strGuardIP = REMOTECALL_CALLTYPE.strSUBGATEGUARD_IP;
				}else if(strGuardInfo.equals(REMOTECALLHANDELKEY.GUARD_04)){
					strGuardIP = REMOTECALL_CALLTYPE.strOFFICEGUARD_IP;
				}else{
					strGuardIP = "";
				}
				
				Log.d(TAG, "[tryGuardCall] strGuardIP ["+strGuardIP+"]");
				
				if(strGuardIP.equals("") == false){
					String strGuardIPInfo[] = strGuardIP.split("\\.");
					int nDong = 100;
					if(Global.ConfigValues.bIPExpansion){
						if(strGuardIPInfo[1].equals("0") == false){
							nDong = Integer.parseInt(strGuardIPInfo[0])*100 + Integer.parseInt(strGuardIPInfo[1]);
						}
					}else{
						nDong = (Integer.parseInt(Global.getDongString())/100)*100 + Integer.parseInt(strGuardIPInfo[1]);
					}
					int nHo = Integer.parseInt(strGuardIPInfo[3]);
					
					RemoteIDInfo.strDong = Integer.toString(nDong);
					RemoteIDInfo.strHo = Integer.toString(nHo);
	
					Log.d(TAG, "[tryGuardCall] strDong ["+RemoteIDInfo.strDong+"], strHo ["+RemoteIDInfo.strHo+"]");
					
					// The flag is cleared before sending, so a result left over from an earlier
					// check cannot be read as this one's.
					bGuardConnCheck = false;
					if(send_check_sip_activation_request(strGuardIP)){
						// If the callback has not fired yet, the calling thread sleeps a fixed
						// 2000 ms once, with no further retry.
						if(bGuardConnCheck == false){
							Thread.sleep(2000);		// 응답 SIP Activation Request Packet 받을때까지 기다리기 위한 부분
						}
						
						Log.d(TAG, "[tryGuardCall] bGuardConnCheck ["+bGuardConnCheck+"]");
						
						if(bGuardConnCheck == true)
							return 0;
					}
				}
			}		
		}catch(Exception e){
			Log.e(TAG, "[Exception] tryGuardCall()");
			e.printStackTrace();
		}
		
		return -1;
	}
	
	/**
	 * Returns true as soon as the request is sent, before any result arrives; the outcome comes
	 * through the registered callbacks. Success marks the guard reachable and starts the call
	 * screen as a mobile-owned guard call to that IP. Error clears the flag and closes the library
	 * session.
	 */
	private boolean send_check_sip_activation_request(final String strTargetIP){
		
		try{
			Request_check_sip_activation mRequest_check_sip_activation = new Request_check_sip_activation(getApplicationContext());
			if(mRequest_check_sip_activation.send_check_sip_activation(strTargetIP,null))
			{
				mRequest_check_sip_activation.setResultCtrl(new RetProci() {
					public void ProcSuccess() {
						Log.d(TAG, "[send_check_sip_activation_request] ProcSuccess()");

						bGuardConnCheck = true;

						runCallMainActivity(CALLOWNER.MOBILE, CALLEVENTTYPE.TRYING_CALL, CallManager.CALLTYPE.GUARD, strTargetIP);
					}
					public void ProcDoing() {}
					public void ProcError() {
						Log.e(TAG, "[send_check_sip_activation_request] ProcError()");

						bGuardConnCheck = false;
						closeRemoteCallLib();

					}
				});
				
				Log.d(TAG, "[send_check_sip_activation_request] bGuardConnCheck ["+bGuardConnCheck+"]");
				return true;
			}
		}catch(Exception e){
			Log.e(TAG, "[Exception] send_check_sip_activation_request(String strTargetIP)");
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Requests this household's registered users from the library; the reply arrives later through
	 * EVENT_RegisteredUserList.
	 */
	private void callRegisteredUserList(String phoneKey){
		try{
			// Visitor Remote CallUser Add Routine
			strPHONE_KEY = phoneKey;

			Log.d(TAG, "[callRegisteredUserList] strPHONE_KEY ["+strPHONE_KEY+"]");
			
			if(mVisitorCallLib != null){
				Log.d(TAG, "[callRegisteredUserList] dong ["+dong+"], ho ["+ho+"]");
				mVisitorCallLib.GetRegisteredUserList(dong, ho);
			}	
		}catch(Exception e){
			Log.e(TAG, "[Exception] callRegisteredUserList(String phoneKey)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts the wallpad call activity for a remote event, but only while a session handle is
	 * owned; without one, the library session is closed and nothing starts. When a wallpad SIP
	 * call is already live, it only logs. Otherwise it turns the backlight on and broadcasts app
	 * finish unless the stored alarm status is 3. It passes owner, event and type as enum names,
	 * plus the remote info, as extras.
	 */
	public void runCallMainActivity(CallManager.CALLOWNER eCallOwner, CALLEVENTTYPE eEventType, CallManager.CALLTYPE eCallType, String strRemoteInfo){

		try{
			if(mHandle < 0){
				Log.w(TAG, "[runCallMainActivity] mHandle ["+mHandle+"]");
				closeRemoteCallLib();
				return;
			}
			if(SIPStun.bWallPadCallLive == false){

				Log.d(TAG, "[runCallMainActivity] ########## START ##########");

				sendLCDBacklightStatus(true);
				
				WallpadStatusData mwallpaddata = new WallpadStatusData(getApplicationContext());
				int nAlarmStatus = mwallpaddata.GetAlarmStatus();
				mwallpaddata.closeDB();
				if(nAlarmStatus != 3){
					sendBR_AppFinish(getApplicationContext());
				}

				ComponentName mComponentName = new ComponentName(strWallPadCallPackageName, 
						strWallPadCallMainActivityName);
				
				Intent mStreamIntent = new Intent("android.intent.action.MAIN");
				mStreamIntent.putExtra(Declare.CALLTRIGGER.CALLOWNER, eCallOwner.toString());
				mStreamIntent.putExtra(Declare.CALLTRIGGER.CALLEVENTTYPE, eEventType.toString());
				mStreamIntent.putExtra(Declare.CALLTRIGGER.CALLTYPE, eCallType.toString());
				mStreamIntent.putExtra(Declare.CALLTRIGGER.REMOTEINFO, strRemoteInfo);
				// NEW_TASK is required when starting an activity from a service context.
				mStreamIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mStreamIntent.setComponent(mComponentName);

				startActivity(mStreamIntent);
				// The 500 ms pause blocks whichever thread called this, including the service's
				// main thread when reached from VisitorCallEventHandler.
				Thread.sleep(500);
			}else{
				Log.w(TAG, "[runCallMainActivity] WallPadCall is already running!!");
			}
			
		}catch(Exception e){
			Log.e(TAG, "[Exception] runCallMainActivity(CALLOWNER eCallOwner, CALLEVENTTYPE eEventType, CALLTYPE eCallType, String strRemoteInfo)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Broadcasts a backlight on or off action; this class only ever sends the on action.
	 */
	private void sendLCDBacklightStatus(boolean bOn){
		try{
			Log.d(TAG, "[sendLCDBacklightStatus] bOn ["+bOn+"]");
			
			Intent intent = new Intent();
			
			if(bOn){
				intent.setAction("NOTIFY_ACNAME_LCD_BACKLIGHT_ON");
			}else{
				intent.setAction("NOTIFY_ACNAME_LCD_BACKLIGHT_OFF");
			}
			
			getApplicationContext().sendBroadcast(intent);
			
		}catch(Exception e){
			Log.e(TAG, "[Exception] sendLCDBacklightStatus(boolean bOn)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Queues a message on mHandler. mObj must be non-null: the log line calls toString on it, so a
	 * null throws before the send, and the catch swallows it.
	 */
	public void sendHandlerMsg(int nWhat, int nArg1, int nArg2, Object mObj){
		try{
			Log.d(TAG, "[sendHandlerMsg] what ["+nWhat+"], arg1 ["+nArg1
					+"], arg2 ["+nArg2+"], obj ["+mObj.toString()+"]");
			
			Message mMsg = mHandler.obtainMessage();
			mMsg.what = nWhat;
			mMsg.arg1 = nArg1;
			mMsg.arg2 = nArg2;
			mMsg.obj = mObj;
			
			mHandler.sendMessage(mMsg);
		}catch(Exception e){
			Log.e(TAG, "[Exception] sendHandlerMsg(int what, int arg1, int arg2, Object obj)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as sendHandlerMsg but without an obj, delivered after nDelayedTime milliseconds.
	 * onCreate uses it to run registration 2000 ms later.
	 */
	public void sendHandlerMsgDelayed(int nWhat, int nArg1, int nArg2, long nDelayedTime){
		try{
			Log.d(TAG, "[sendHandlerMsgDelayed] what ["+nWhat+"], arg1 ["+nArg1+"], arg2 ["+nArg2+"], delay ["+nDelayedTime+"]");
			
			Message msg = mHandler.obtainMessage();
			msg.what = nWhat;
			msg.arg1 = nArg1;
			msg.arg2 = nArg2;
			mHandler.sendMessageDelayed(msg, nDelayedTime);
		}catch(Exception e){
			Log.e(TAG, "[Exception] sendHandlerMsgDelayed(int what, int arg1, int arg2, long delay");
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs on the main looper and handles server registration and user-list requests, queued by
	 * onCreate and by the user-list event.
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			Log.d(TAG, "[mHandler] what ["+msg.what+"], arg1 ["+msg.arg1
					+"], arg2 ["+msg.arg2+"]");
			
			switch(msg.what){
			case HANDLERMSG.REGISTER_REMOTECALL_LIB:
				registerRemoteCallLib();
				break;
			case HANDLERMSG.GET_USERLIST:
				String phoneKey = (String)msg.obj;
				callRegisteredUserList(phoneKey);
				break;
			}
		};
	};
	
	/**
	 * Acts only on the visitor remote call action and dispatches on the KIND extra. 1901
	 * re-registers with the server, 1904 deletes a user by phone key, 1905 changes a user's
	 * permissions, and 1902 forwards a user registration key. Other kinds, and a missing KIND read
	 * as -1, are ignored.
	 */
	BroadcastReceiver mRemoteCallBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				String strAction = intent.getAction();
				Log.d(TAG, "[mRemoteCallBR.onReceive] strAction ["+strAction+"]");
				if(strAction.equals(Declare.BR.VISITOR_REMOTE_CALL)){
					int kind = intent.getIntExtra("KIND", -1);
					if(kind == 1901){	// 원격방문객 서버 등록
						registerRemoteCallLib();
					}else if(kind == 1904){	// 사용자 삭제 브로드 케스트
						String strPhoneKey = intent.getStringExtra("NOTIBR_REMOTECALL_USER_DELETE_PHONEKEY");
						if(strPhoneKey != null){
							Log.d(TAG, "[mRemoteCallBR] strPhoneKey ["+strPhoneKey+"]");
							if(!strPhoneKey.equals(""))
								if(mVisitorCallLib != null)
									mVisitorCallLib.DelRegisteredUserList(dong, ho, strPhoneKey);
						}
					}else if(kind == 1905){

						// 사용자 권한 변경 브로드 케스트
						String strBRPARAM = intent.getStringExtra("NOTIBR_REMOTECALL_USER_CHANGE_AUTHORITY_INFO");
						// The extra holds five slash-separated fields: phone key, monitor, lobby,
						// door and home viewer, for example K/1/0/1/0. A missing extra or fewer
						// than five fields throws, and the catch drops the whole change.
						String mBRPARAM[] = strBRPARAM.split("/");
						if(mBRPARAM != null){
							String strPhoneKey = mBRPARAM[0];
							String strMonitorAuth = mBRPARAM[1];
							String strLobbyOpenAuth = mBRPARAM[2];
							String strDoorOpenAuth = mBRPARAM[3];
							String strHomeViewerAuth = mBRPARAM[4];

							Log.d(TAG, "[mRemoteCallBR] strPhoneKey ["+strPhoneKey
									+"], strMonitorAuth ["+strMonitorAuth
									+"], strLobbyOpenAuth ["+strLobbyOpenAuth
									+"], strDoorOpenAuth ["+strDoorOpenAuth
									+"], strHomeViewerAuth ["+strHomeViewerAuth+"]");
							
							if(mVisitorCallLib != null){
								
								// The library gets the monitor value in two positions, 0 in the
								// third and the lobby value last. The local table is updated only
								// when the library result is not negative, and then all four
								// permission columns are written.
								int nSetUserAuth = mVisitorCallLib.SetUserAuthority(dong, ho, strPhoneKey, 
										Integer.parseInt(strMonitorAuth), 
										Integer.parseInt(strMonitorAuth), 0,
										Integer.parseInt(strLobbyOpenAuth));
								
								if(nSetUserAuth >= 0){
									// 해당 User 권한정보 Local DB Table 업데이트
									wallPadRemoteCallUserData.UpdateRemoteCallUserInfo(strPhoneKey, Declare.DBInfo.
											VALUE_NAME_HISTORY_USER[2], strMonitorAuth);
									wallPadRemoteCallUserData.UpdateRemoteCallUserInfo(strPhoneKey, Declare.DBInfo.
											VALUE_NAME_HISTORY_USER[3], strLobbyOpenAuth);
									wallPadRemoteCallUserData.UpdateRemoteCallUserInfo(strPhoneKey, Declare.DBInfo.
											VALUE_NAME_HISTORY_USER[4], strDoorOpenAuth);
									wallPadRemoteCallUserData.UpdateRemoteCallUserInfo(strPhoneKey, Declare.DBInfo.
											VALUE_NAME_HISTORY_USER[5], strHomeViewerAuth);
								}
							}
						}
					}else if(kind == 1902){	// 사용자 등록 브로드 케스트
						String strUSER_AUTH_KEY = intent.getStringExtra("USER_AUTH_KEY");
						Log.d(TAG, "[mRemoteCallBR] strKey ["+strUSER_AUTH_KEY+"]");
						if(strUSER_AUTH_KEY != null){
							mVisitorCallLib.SendRegistrationKey(dong, ho, strUSER_AUTH_KEY);
						}
					}
				}
			}catch(Exception e){
				Log.e(TAG, "[Exception] onReceive(Context context, Intent intent)");
				e.printStackTrace();
			}		
		}
	};
	
	private void registerBRReceiver(){
		try{
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Declare.BR.VISITOR_REMOTE_CALL);
			// No permission and no scheduler are given, so onReceive runs on the main thread.
			registerReceiver(mRemoteCallBR, intentFilter, null, null);
		}catch(Exception e){
			Log.e(TAG, "[Exception] registerBRReceiver()");
			e.printStackTrace();
		}
		
	}
	
	private void unregisterBRReceiver(){
		try{
			if(mRemoteCallBR != null){
				unregisterReceiver(mRemoteCallBR);
			}
		}catch (Exception e) {
			Log.e(TAG, "[Exception] unregisterBRReceiver()");
			e.printStackTrace();
		}
	}

	/**
	 * Broadcasts the app-finish action marked with owner MOBILE. It is sent before starting the
	 * call screen and when a mobile-owned session closes.
	 */
	private void sendBR_AppFinish(Context mContext){
		try{
			Log.d(TAG, "[sendBR_AppFinish] Send App Finish!!");
			Intent intent = new Intent();
			intent.setAction("kr.co.evnoto.wallpad.BR_APP_FINISH");
			intent.putExtra(Declare.CALLTRIGGER.CALLOWNER, "MOBILE");
			mContext.sendBroadcast(intent);
		}catch(Exception e){
			Log.e(TAG, "[Exception] sendBR_AppFinish(Context context)");
			e.printStackTrace();
		}
		
	}


	/**
	 * Media test callbacks from the library are accepted and ignored.
	 */
	@Override
	public void EVENT_TestMedia(int type, byte[] a_data, int a_size, int a_flag) {

	}
}
