/*
 * Links the call engine to the RemoteCallManager service through Android Messenger messaging. The
 * constructor starts and binds the service. When the connection arrives, the service binder is
 * wrapped in a Messenger and a register message is sent that carries this object's own reply
 * Messenger, so the service can push events back. Incoming events (monitoring request, call start,
 * audio, door unlock, session close) arrive on the inner handler and become CallScenarioManager
 * calls or audio hand-offs on controllers held statically by MainActivity. Outgoing calls build a
 * Bundle and post it only while the remote Messenger is set. releaseRemoteCallController sends a
 * close, then unregisters and unbinds.
 */
package kr.co.evnoto.callengine.engine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import kr.co.evnoto.callengine.engine.CallManager.CALLEVENTTYPE;
import kr.co.evnoto.callengine.engine.CallManager.CALLOWNER;
import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.callengine.engine.CallManager.CALLTYPE;
import kr.co.evnoto.callengine.remotecall.AVPacket;
import kr.co.evnoto.callengine.remotecall.RemoteCallMSG;
import kr.co.evnoto.callengine.remotecall.RemoteCallManager;
import kr.co.evnoto.wallpadcall.MainActivity;

public class RemoteCallController{
	static String TAG = "RemoteCallController";
	
	Context mContext;
	/**
	 * Reply Messenger handed to the service in the register and unregister messages. Its
	 * no-argument Handler attaches to the Looper of the thread that constructs this controller, so
	 * incoming events are handled on that thread.
	 */
	Messenger mLocalMsn = new Messenger(new RemoteCallControllerHandler());
	/**
	 * Null until onServiceConnected runs, and set back to null on disconnection. Every send checks
	 * it and only logs when it is null, so messages sent before the connection completes are
	 * dropped rather than queued.
	 */
	Messenger mRemoteMsn;
	
	public RemoteCallController(Context context){
		try{
			Log.d(TAG, "============ [RemoteCallController] ============");
			
			mContext = context;
			// The service is started as well as bound, so it keeps running after unbindService
			// until something stops it.
			mContext.startService(new Intent(mContext, RemoteCallManager.class));
			// Binding is asynchronous: when the constructor returns, mRemoteMsn is still null, and
			// sends fail quietly until onServiceConnected has run.
			bindRemoteCallManagerService();
		}
		catch(Exception e){
			Log.e(TAG, "[Exception] RemoteCallController()");
			e.printStackTrace();
		}
	}
	
	/**********************************************************************************************************************************
	 * Service 처리 메서드
	 **********************************************************************************************************************************/
	private void bindRemoteCallManagerService(){
		try{
			Log.d(TAG, "[bindRemoteCallManagerService]");
			// BIND_AUTO_CREATE creates the service if it is not running. The result is reported
			// later through mServiceConnection, not by this call.
			mContext.bindService(new Intent(mContext, RemoteCallManager.class), mServiceConnection, Context.BIND_AUTO_CREATE);
		}
		catch(Exception e){
			Log.e(TAG, "[Exception] RemoteCallManager()");
			e.printStackTrace();
		}
	}
	
	private void unbindRemoteCallManagerService(){
		try{
			Log.d(TAG, "[unbindRemoteCallManagerService]");
			
			// The unregister message is sent while still bound, using the existing remote
			// Messenger. If the connection was never made, this only logs a warning and the unbind
			// still follows.
			ctrlRemoteServiceRegister(false);
			mContext.unbindService(mServiceConnection);
		}
		catch(Exception e){
			Log.e(TAG, "[Exception] unbindRemoteCallManagerService()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends code 100 to register or 110 to unregister. The message object carries TAG and its
	 * replyTo carries mLocalMsn, which is how the service learns where to send its 200-series
	 * events. The method does nothing but log when mRemoteMsn is null.
	 */
	private void ctrlRemoteServiceRegister(boolean bRegister){
		try{
			Log.d(TAG, "[ctrlRemoteServiceRegister] bRegister [" + bRegister + "]");
			
			if(mRemoteMsn != null){
				Message mMessage = null;
				if(bRegister){
					mMessage = Message.obtain(null, 100, 0, 0, TAG); // register with RemoteCallManager
				}
				else{
					mMessage = Message.obtain(null, 110, 0, 0, TAG); // unregister from RemoteCallManager
				}
				mMessage.replyTo = mLocalMsn;
				mRemoteMsn.send(mMessage);
			}
			else{
				Log.w(TAG, "[ctrlRemoteServiceRegister] mRemoteMsn is null!! bRegister [" + bRegister + "]");
			}
		}
		catch(Exception e){
			Log.e(TAG, "[Exception] ctrlRemoteServiceRegister(boolean bRegister)");
			e.printStackTrace();
		}
	}
	
	public void releaseRemoteCallController(){
		try{
			// The close is sent first, because it needs mRemoteMsn while the binding is still in
			// place. The unregister and unbind come after it.
			sendCloseRemoteCall(); // 재택 세션 종료
			unbindRemoteCallManagerService(); // RemoteCallManagerService UnRegister
		}
		catch(Exception e){
			Log.e(TAG, "[Exception] releaseRemoteCallController()");
			e.printStackTrace();
		}
	}
	
	/**********************************************************************************************************************************
	 * Handle Message
	 **********************************************************************************************************************************/
	class RemoteCallControllerHandler extends Handler{
		@Override
		public void handleMessage(Message msg){
			// message codes sent by RemoteCallManager
			switch(msg.what){
			case 200: receiveRequestFrontMonitoring(msg.getData()); break;
			case 201: receiveStartCalling(msg.getData()); break;
			case 202: receiveAudioData(msg.getData()); break;
			case 203: receiveUnlockDoor(msg.getData()); break;
			case 204: receiveCloseSession(msg.getData()); break;
			}
		}
	};
	
	/**********************************************************************************************************************************
	 * RemoteService 접속 ServiceConnection
	 **********************************************************************************************************************************/
	ServiceConnection mServiceConnection = new ServiceConnection(){
		@Override
		public void onServiceConnected(ComponentName name, IBinder service){
			try{
				Log.d(TAG, "[mServiceConnection.onServiceConnected] name [" + name + "], service [" + service + "]");
				
				// Wraps the service binder so messages can be sent to it. Registering right away
				// means the service knows the reply Messenger before any call traffic starts.
				mRemoteMsn = new Messenger(service);
				ctrlRemoteServiceRegister(true);
			}
			catch(Exception e){
				Log.e(TAG, "[Exception] mServiceConnection.onServiceConnected(ComponentName name, IBinder service)");
				e.printStackTrace();
			}
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name){
			try{
				Log.d(TAG, "[mServiceConnection.onServiceDisconnected] name [" + name + "]");
				
				// Sends after this point are logged and dropped. If the system reconnects the
				// still-bound service, onServiceConnected runs again and registers again.
				mRemoteMsn = null;
			}
			catch(Exception e){
				Log.e(TAG, "[Exception] mServiceConnection.onServiceDisconnected(ComponentName name)");
				e.printStackTrace();
			}
		}
	};
	
	/**********************************************************************************************************************************
	 * receive msg method
	 **********************************************************************************************************************************/
	private void receiveRequestFrontMonitoring(Bundle mBundle){
		try{
			// The call type travels as the enum's toString text, as written by the send methods,
			// and getCALLTYPE turns it back into a CALLTYPE.
			CALLTYPE eCallType = CALLTYPE.getCALLTYPE(mBundle.getString(RemoteCallMSG.REMOTECALLHANDELKEY.CALLTYPE));
			Log.d(TAG, "[receiveRequestFrontMonitoring] eCallType [" + eCallType + "]");
			
			// The request is taken only when the idle count equals IDLECNT_MAX and no owner holds
			// the call. Both FRONT and RESIDENCE then start monitoring with MOBILE as owner, and
			// other types are ignored. When the idle count is at its maximum but an owner exists,
			// nothing is sent back.
			if(MainActivity.mCallController.mCallInfo.getIDLECnt() == MainActivity.mCallController.mCallInfo.IDLECNT_MAX){
				if(MainActivity.mCallController.mCallInfo.getCallOwner() == CALLOWNER.NONE){
					
					if(eCallType == CALLTYPE.FRONT){
						MainActivity.mCallController.CallScenarioManager(CALLOWNER.MOBILE, CALLEVENTTYPE.REQUEST_FRONT_MONITORING, 
								eCallType, null, null, null);
					}
					else if(eCallType == CALLTYPE.RESIDENCE){
						MainActivity.mCallController.CallScenarioManager(CALLOWNER.MOBILE, CALLEVENTTYPE.REQUEST_FRONT_MONITORING, 
								eCallType, null, null, null);
					}
				}
			}
			else{ // CallStatus not IDLE - Busy 처리
				Log.w(TAG, "[receiveRequestFrontMonitoring] CALLSTATUS is not idle!!!");
				// A busy engine answers by closing the remote session, so the requester is not
				// left waiting.
				sendCloseRemoteCall();
			}
		}
		catch(Exception e){
			Log.e(TAG, "[Exception] receiveRequestFrontMonitoring(Bundle mBundle)");
			e.printStackTrace();
		}
	}
	
	private void receiveStartCalling(Bundle mBundle){
		try{
			CALLTYPE eCallType = CALLTYPE.getCALLTYPE(mBundle.getString(RemoteCallMSG.REMOTECALLHANDELKEY.CALLTYPE));
			// The current owner decides whether the mobile side may connect. FRONT is accepted
			// when the owner is NONE or already MOBILE, while LOBBY and GUARD need NONE. Any other
			// combination is ignored without a reply to the service.
			CALLOWNER eCallOwner = MainActivity.mCallController.mCallInfo.getCallOwner();
			Log.d(TAG, "[receiveStartCalling] eCallType [" + eCallType + "], eCallOwner [" + eCallOwner + "]");
			
			if(eCallType == CALLTYPE.FRONT){
				if(eCallOwner == CALLOWNER.NONE || eCallOwner == CALLOWNER.MOBILE){
					MainActivity.mCallController.CallScenarioManager(CALLOWNER.MOBILE, CALLEVENTTYPE.CONNECT_CALL, eCallType, null, null, null);
				}
			}
			else if(eCallType == CALLTYPE.LOBBY){
				if(eCallOwner == CALLOWNER.NONE){
					MainActivity.mCallController.CallScenarioManager(CALLOWNER.MOBILE, CALLEVENTTYPE.CONNECT_CALL, eCallType, null, null, null);
				}
			}
			else if(eCallType == CALLTYPE.GUARD){
				if(eCallOwner == CALLOWNER.NONE){
					MainActivity.mCallController.CallScenarioManager(CALLOWNER.MOBILE, CALLEVENTTYPE.CONNECT_CALL, eCallType, null, null, null);
				}
			}
		}
		catch(Exception e){
			Log.e(TAG, "[Exception] receiveStartCalling(Bundle mBundle)");
			e.printStackTrace();
		}
	}
	
	private void receiveAudioData(Bundle mBundle){
		try{
			CALLTYPE eCallType = CALLTYPE.getCALLTYPE(mBundle.getString(RemoteCallMSG.REMOTECALLHANDELKEY.CALLTYPE));
			// The packet is read as a Serializable from the Bundle. FRONT audio goes to the door
			// audio path on mAudioRecordController, while LOBBY and GUARD audio go to the SIP
			// interface together with the call type. Any other type, including one that could not
			// be parsed, is only logged.
			AVPacket mAVPacket = (AVPacket)mBundle.getSerializable(RemoteCallMSG.REMOTECALLHANDELKEY.AVPACKET);
			
			if(eCallType == CALLTYPE.FRONT){
				MainActivity.mAudioRecordController.receiveMobileAudio_door(mAVPacket); // AudioTrack 전달
			}
			else if(eCallType == CALLTYPE.LOBBY){
				MainActivity.mCallController.mSIPInterface.receiveMobileAudio_moip(eCallType, mAVPacket); // SIP AudioBytes 전달
			}
			else if(eCallType == CALLTYPE.GUARD){
				MainActivity.mCallController.mSIPInterface.receiveMobileAudio_moip(eCallType, mAVPacket); // SIP AudioBytes 전달
			}
			else{
				Log.w(TAG, "[receiveAudioData] Invalid eCallType [" + eCallType + "]");
			}
		}
		catch(Exception e){
			Log.e(TAG, "[Exception] receiveAudioData(Bundle mBundle)");
			e.printStackTrace();
		}
	}
	
	private void receiveUnlockDoor(Bundle mBundle){
		try{
			CALLTYPE eCallType = CALLTYPE.getCALLTYPE(mBundle.getString(RemoteCallMSG.REMOTECALLHANDELKEY.CALLTYPE));
			Log.d(TAG, "[receiveUnlockDoor] eCallType [" + eCallType + "]");
			
			// Door opening is honoured only for FRONT and LOBBY; GUARD, RESIDENCE and unknown
			// types are refused with a warning.
			if(eCallType == CALLTYPE.FRONT || eCallType == CALLTYPE.LOBBY){
				MainActivity.mCallController.CallScenarioManager(CALLOWNER.MOBILE, CALLEVENTTYPE.DOOR_OPEN, eCallType, null, null, null);
			}
			else{
				Log.w(TAG, "[receiveUnlockDoor] Invalid eCallType [" + eCallType + "]");
			}
		}
		catch(Exception e){
			Log.e(TAG, "[Exception] receiveUnlockDoor(Bundle mBundle)");
			e.printStackTrace();
		}
	}
	
	private void receiveCloseSession(Bundle mBundle){
		try{
			CALLTYPE eCallType = CALLTYPE.getCALLTYPE(mBundle.getString(RemoteCallMSG.REMOTECALLHANDELKEY.CALLTYPE));
			CALLOWNER eCallOwner = MainActivity.mCallController.mCallInfo.getCallOwner();
			Log.d(TAG, "[receiveCloseSession] eCallType [" + eCallType + "], eCallOwner [" + eCallOwner + "]");
			
			// A close from the remote side ends the call only when the mobile side owns it or no
			// one does, so a call held by another owner is left running. With one of those owners,
			// all four known call types lead to TERMINATE_CALL.
			if(eCallOwner == CALLOWNER.MOBILE || eCallOwner == CALLOWNER.NONE){
				if(eCallType == CALLTYPE.FRONT ||eCallType == CALLTYPE.LOBBY ||eCallType == CALLTYPE.GUARD ||eCallType == CALLTYPE.RESIDENCE){
					MainActivity.mCallController.CallScenarioManager(CALLOWNER.MOBILE, CALLEVENTTYPE.TERMINATE_CALL, eCallType, null, null, null);
				}
				else{
					Log.w(TAG, "[receiveCloseSession] Invalid eCallType [" + eCallType + "]");
				}
			}
		}
		catch(Exception e){
			Log.e(TAG, "[Exception] receiveCloseSession()");
			e.printStackTrace();
		}
	}
	
	/**********************************************************************************************************************************
	 * send msg method(CallController -> RemoteCallManager)
	 **********************************************************************************************************************************/
	public void sendOpenRemoteCall(CALLTYPE eCallType, CALLSTATUS eCallStatus){
		try{
			Log.d(TAG, "[sendOpenRemoteCall] eCallType [" + eCallType + "]");
			// Sends code 300 with the call type and call status.
			sendMsgToRemoteService(300, eCallType, eCallStatus); // open remote call
		}
		catch(Exception e){
			Log.e(TAG, "[Exception] sendOpenRemoteCall(CALLTYPE eCallType, CALLSTATUS eCallStatus)");
			e.printStackTrace();
		}
	}
	
	public void sendOpenRemoteCall(CALLTYPE eCallType, String strRemoteSIPID, String strRemoteIP){
		try{
			Log.d(TAG, "[sendOpenRemoteCall] eCallType [" + eCallType + "], strRemoteSIPID [" + strRemoteSIPID + "], strRemoteIP [" + strRemoteIP + "]");
			// Uses the same code 300 as the other overload, but the Bundle carries the remote ID
			// and IP instead of a status. The receiver can only tell the two forms apart by which
			// keys are present.
			sendMsgToRemoteService(300, eCallType, strRemoteSIPID, strRemoteIP); // open remote call
		}
		catch(Exception e){
			Log.e(TAG, "[Exception] sendOpenRemoteCall(CALLTYPE eCallType, String strRemoteSIPID)");
			e.printStackTrace();
		}
	}
	
	public void sendCloseRemoteCall(){
		try{
			Log.d(TAG, "[sendCloseRemoteCall]");
			// Sends code 301. Because the call type is null, neither key is added and the Bundle
			// goes out empty.
			sendMsgToRemoteService(301, null, null); // close remote call
		}
		catch(Exception e){
			Log.e(TAG, "[Exception] sendCloseRemoteCall()");
			e.printStackTrace();
		}
	}
	
	public void sendCmdToRemoteCall(int cmd, String strRemoteID, String strRemoteIP, CALLTYPE eCallType){
		try{
			Log.d(TAG, "[sendCmdToRemoteCall] cmd [" + cmd + "], strRemoteID [" + strRemoteID + "], strRemoteIP [" + strRemoteIP 
					+ "], eCallType [" + eCallType + "]");
			// Sends code 302, wrapping the caller's command value together with the remote ID, IP
			// and type.
			sendMsgToRemoteService(302, cmd, strRemoteID, strRemoteIP, eCallType); // forward command
		}
		catch(Exception e){
			Log.d(TAG, "[Exception] sendCmdToRemoteCall(int cmd, String strRemoteIP, CALLTYPE eCallType)");
			e.printStackTrace();
		}
	}
	
	/**********************************************************************************************************************************
	 * send msg to RemoteCallManager
	 **********************************************************************************************************************************/
	private void sendMsgToRemoteService(int nMsg, CALLTYPE eCallType, CALLSTATUS eCallStatus){
		try{
			if(mRemoteMsn != null){
				Bundle mBundle = new Bundle();
				// The status is written only together with the type, so a message with no type
				// carries no status either.
				if(eCallType != null){
					mBundle.putString(RemoteCallMSG.REMOTECALLHANDELKEY.CALLTYPE, eCallType.toString());
					mBundle.putString(RemoteCallMSG.REMOTECALLHANDELKEY.CALLSTATUS, eCallStatus.toString());
				}
				
				// The message object and both integer arguments are left empty; all data travels
				// in the Bundle. No replyTo is set here, as only the register and unregister
				// messages carry it.
				Message mMessage = Message.obtain(null, nMsg, 0, 0, null);
				mMessage.setData(mBundle);
				mRemoteMsn.send(mMessage);
			}
			else{
				Log.w(TAG, "[sendMsgToRemoteService] mRemoteMsn is null!! nMsg [" + nMsg + "], eCallType [" + eCallType + "]");
			}
		}
		catch(Exception e){
			Log.e(TAG, "[Exception] sendMsgToRemoteService(int nMsg, CALLTYPE eCallType)");
			e.printStackTrace();
		}
	}
	
	private void sendMsgToRemoteService(int nMsg, CALLTYPE eCallType, String strRemoteSIPID, String strRemoteIP){
		try{
			if(mRemoteMsn != null){
				Bundle mBundle = new Bundle();
				// Each key is added only when its value is non-null, so the receiver must treat a
				// missing REMOTEID, REMOTEIP or CALLTYPE as absent rather than empty.
				if(eCallType != null){
					mBundle.putString(RemoteCallMSG.REMOTECALLHANDELKEY.CALLTYPE, eCallType.toString());
				}
				
				if(strRemoteSIPID != null){
					mBundle.putString(RemoteCallMSG.REMOTECALLHANDELKEY.REMOTEID, strRemoteSIPID);
				}
				
				if(strRemoteIP != null){
					mBundle.putString(RemoteCallMSG.REMOTECALLHANDELKEY.REMOTEIP, strRemoteIP);
				}
				
				Message mMessage = Message.obtain(null, nMsg, 0, 0, null);
				mMessage.setData(mBundle);
				mRemoteMsn.send(mMessage);
			}
			else{
				Log.w(TAG, "[sendMsgToRemoteService] mRemoteMsn is null!! nMsg [" + nMsg + "], eCallType [" + eCallType 
						+ "], strRemoteSIPID [" + strRemoteSIPID + "]");
			}
		}
		catch(Exception e){
			Log.e(TAG, "[Exception] sendMsgToRemoteService(int nMsg, CALLTYPE eCallType, String strRemoteSIPID)");
			e.printStackTrace();
		}
	}
	
	private void sendMsgToRemoteService(int nMsg, int cmd, String strRemoteID, String strRemoteIP, CALLTYPE eCallType){
		try{
			if(mRemoteMsn != null){
				Bundle mBundle = new Bundle();
				// COMMAND is always written, so 0 is sent as a real command value, unlike the
				// optional string keys below it.
				mBundle.putInt(RemoteCallMSG.REMOTECALLHANDELKEY.COMMAND, cmd);
				
				if(strRemoteID != null){
					mBundle.putString(RemoteCallMSG.REMOTECALLHANDELKEY.REMOTEID, strRemoteID);
				}
				
				if(strRemoteIP != null){
					mBundle.putString(RemoteCallMSG.REMOTECALLHANDELKEY.REMOTEIP, strRemoteIP);
				}
				
				if(eCallType != null){
					mBundle.putString(RemoteCallMSG.REMOTECALLHANDELKEY.CALLTYPE, eCallType.toString());
				}
				
				Message mMessage = Message.obtain(null, nMsg, 0, 0, null);
				mMessage.setData(mBundle);
				mRemoteMsn.send(mMessage);
			}
			else{
				Log.w(TAG, "[sendMsgToRemoteService] mRemoteMsn is null!! nMsg [" + nMsg + "], cmd [" + cmd + "], strRemoteID [" + strRemoteID
						+ "], strRemoteIP [" + strRemoteIP + "], eCallType [" + eCallType + "]");
			}
		}
		catch(Exception e){
			Log.e(TAG, "[Exception] sendMsgToRemoteService(int nMsg, int cmd, String strRemoteID, String strRemoteIP, CALLTYPE eCallType)");
			e.printStackTrace();
		}
	}
}
