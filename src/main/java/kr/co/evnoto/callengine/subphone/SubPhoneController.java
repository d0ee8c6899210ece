/*
 * Connects the wallpad call engine to a separately started serial-manager service through a pair
 * of Android Messengers. The constructor starts and binds the service. When the connection comes
 * up, the binder is wrapped in mRemoteMsn and a register message is sent carrying mLocalMsn as its
 * replyTo, so the service can post notifications back. The notify and send methods put the call
 * owner, the call type and optional guard and option strings into a Bundle and send them under
 * fixed what codes in the 200 range. Incoming codes 300 to 305 reach SubPhoneControllerHandler,
 * which routes them to the receive methods. Those methods check the shared owner in
 * MainActivity.mCallController.mCallInfo and then either forward an event or answer busy.
 */
package kr.co.evnoto.callengine.subphone;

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
import kr.co.evnoto.callengine.engine.CallManager.CALLTYPE;
import kr.co.evnoto.callengine.subphone.SubPhoneCmds.SUBPHONEHANDELKEY;
import kr.co.evnoto.wallpadcall.MainActivity;

/**
 * Field initializers run before the constructor body, so the handler inside mLocalMsn attaches to
 * the Looper of the thread that constructs this controller, and every receive method runs on that
 * thread. The no-argument Handler constructor throws on a thread without a Looper, and that throw
 * happens outside the constructor's try block.
 */
public class SubPhoneController {
	
	//<< Constants Data
	String 				TAG 						= "SubPhoneController";
	/**
	 * Each flag switches one log level on or off through the matching helper below; Log.e calls in
	 * the catch blocks ignore these flags.
	 */
	boolean 			bLOG 						= true;
	boolean 			bLOG_DEBUG 					= true;
	boolean 			bLOG_INFO 					= true;
	boolean 			bLOG_WARN 					= true;
	//>> Constants Data
	
	//<< mSerialBindSvr
	ServiceConnection 	mServiceConnection 	= new ServiceConnection() {
		
		// The system calls this when the service connection is lost unexpectedly. Clearing
		// mRemoteMsn makes later sends log a warning instead of writing to a dead binder. The
		// binding made with BIND_AUTO_CREATE stays in place, so onServiceConnected can fire again
		// and re-register.
		@Override
		public void onServiceDisconnected(ComponentName name) {
			try {
				LOG_INFO("[mServiceConnection.onServiceDisconnected] name ["+ name +"]");
				mRemoteMsn= null;
				
			} catch (Exception e) {
				Log.e(TAG, "[Exception] mServiceConnection.onServiceDisconnected(ComponentName name)");
				e.printStackTrace();
			}
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				LOG_INFO("[mServiceConnection.onServiceConnected] name ["+ name +"]");
				// IBinder 를 서버측으로 부터 받음
				mRemoteMsn= new Messenger(service);
				// This has to run after mRemoteMsn is assigned, because ctrlRemoteServiceRegister
				// does nothing but warn while mRemoteMsn is null.
				ctrlRemoteServiceRegister(true);
				
			} catch (Exception e) {
				Log.e(TAG, "[Exception] mServiceConnection.onServiceConnected(ComponentName name, IBinder service)");
				e.printStackTrace();
			}

		}
	};
	//>> mSerialBindSvr	
	
	//<< LocalHandler
	class SubPhoneControllerHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			LOG("[SubPhoneControllerHandler] what ["+ msg.what +"], arg1 ["+ msg.arg1 +"], arg2 ["+ msg.arg2 +"]" +
					", obj ["+ msg.obj +"]");
			
			// Only codes 300, 301, 302, 303 and 305 are handled; 304 and any other code fall
			// through to default and are ignored. getData returns an empty Bundle when the sender
			// attached none, so the receive methods then read null strings.
			switch (msg.what) {
			case 300: {
				LOG_INFO("[SubPhoneControllerHandler] SUBPHONEHANDLERMSG.RECEIVE_NOTIFY_INCOMMING_CALL");
				receiveNewCall(msg.getData());
			}
			break;
			
			case 301: {
				LOG_INFO("[SubPhoneControllerHandler] SUBPHONEHANDLERMSG.RECEIVE_NOTIFY_START_CALL");
				receiveStartCall(msg.getData());
			}
				break;
			
			case 302: {
				LOG_INFO("[SubPhoneControllerHandler] SUBPHONEHANDLERMSG.RECEIVE_NOTIFY_END_CALL");
				receiveEndCall(msg.getData());
			}
				break;
			
			case 303: {
				LOG_INFO("[SubPhoneControllerHandler] SUBPHONEHANDLERMSG.RECEIVE_REQUEST_FRONT_MONITORING");
				receiveRequestFrontMonitoring(msg.getData());
			}
				break;
			
			case 305: {
				LOG_INFO("[SubPhoneControllerHandler] SUBPHONEHANDLERMSG.RECEIVE_REQUEST_DOOR_OPEN");
				receiveDoorOpen(msg.getData());
			}
		    break;
				
			default:
				break;
			}
		}
	}
	//>> LocalHandler
	
	//<< for Remote Service
	Messenger 			mLocalMsn	= new Messenger(new SubPhoneControllerHandler());
	
	/**
	 * Null until onServiceConnected runs and again after onServiceDisconnected. While it is null,
	 * every outbound send is dropped with a warning, so notifications made before the connection
	 * arrives are lost rather than queued.
	 */
	Messenger 			mRemoteMsn;
	//>> for Remote Service
	
	//<< Context
	Context 			mContext;
	//>> Context
	
	public SubPhoneController(Context context) {
		
		try {
			LOG("[SubPhoneController]");
			mContext = context;
			
			// Starting the service before binding keeps it alive on its own lifetime, so it keeps
			// running after the unbind in releaseSubPhoneController.
			mContext.startService(new Intent(mContext, SubPhoneSerialManager.class));
			bindSubPhoneSerialManagerService();
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] SubPhoneController()");
			e.printStackTrace();
		}
		
	}

	private void LOG(String strLog) {
		if(bLOG) {
			Log.v(TAG, strLog);
		}
	}
	private void LOG_DEBUG(String strLog) {
		if(bLOG_DEBUG) {
			Log.d(TAG, strLog);
		}
	}
	private void LOG_INFO(String strLog) {
		if(bLOG_INFO) {
			Log.i(TAG, strLog);
		}
	}
	private void LOG_WARN(String strLog) {
		if(bLOG_WARN) {
			Log.w(TAG, strLog);
		}
	}
	
	/**
	 * The order matters: the status reset (212) goes out first while mRemoteMsn is still usable,
	 * then unbindSubPhoneSerialManagerService sends the unregister and releases the binding.
	 */
	public void releaseSubPhoneController() {
		try {
			sendInitializeStatus();
			unbindSubPhoneSerialManagerService();
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] releaseSubPhoneController()");
			e.printStackTrace();
		}
	}
	
	private void bindSubPhoneSerialManagerService() {
		try {
			LOG_INFO("[bindSubPhoneSerialManagerService]");
			// 서비스를 바인드 시킨다.
			mContext.bindService(
					new Intent(mContext, SubPhoneSerialManager.class), 
					mServiceConnection, 
					Context.BIND_AUTO_CREATE);
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] bindSubPhoneSerialManagerService()");
			e.printStackTrace();
		}
	}
	
	private void unbindSubPhoneSerialManagerService() {
		try {
			LOG_INFO("[unbindSubPhoneSerialManagerService]");
			ctrlRemoteServiceRegister(false);
			// unbindService throws if this connection is not bound, for example on a second
			// release call; the catch below logs that and returns.
			mContext.unbindService(mServiceConnection);
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] unbindSubPhoneSerialManagerService()");
			e.printStackTrace();
		}
	}
	
	private void ctrlRemoteServiceRegister(boolean bRegister) {
		try {
			LOG_INFO("[ctrlRemoteServiceRegister] bRegister ["+ bRegister +"]");
			Message msgRegister= null;
			
			if(mRemoteMsn != null) {
				// 100: register, 110: unregister
				if(bRegister) {
					// TAG travels as the message obj in both cases, and arg1 and arg2 are 0.
					msgRegister	= Message.obtain(null, 100, 0, 0, TAG);
				}
				else {
					msgRegister	= Message.obtain(null, 110, 0, 0, TAG);
				}
				// Without replyTo the service has no way to reach SubPhoneControllerHandler, and
				// none of the 300-series notifications would arrive.
				msgRegister.replyTo = mLocalMsn;
				mRemoteMsn.send(msgRegister);
				
			} else {
				LOG_WARN("[ctrlRemoteServiceRegister] mRemoteMsn is null!! bRegister ["+ bRegister +"]");
			}

		} catch (Exception e) {
			Log.e(TAG, "[Exception] ctrlRemoteServiceRegister(boolean bRegister)");
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Posts a message to this object's own handler, so it is handled later through handleMessage
	 * on the handler's thread, not synchronously. The string rides in obj rather than in a Bundle.
	 */
	private void sendMsgToLocalMsn(int nMsg, String strMessage) {
		try {
			if(mLocalMsn != null) {
				Message msgPacket = Message.obtain(null, nMsg, 0, 0, strMessage);
				mLocalMsn.send(msgPacket);
				
			} else {
				LOG_WARN("[sendMsgToLocalMsn] mLocalMsn is null!! nMsg ["+ nMsg +"], " +
						"strMessage ["+ strMessage +"]");
			}

		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendMsgToLocalMsn(int nMsg, SubPhonePacket PacketData)");
			e.printStackTrace();
		}
		
	}
	
	/**
	 * A key is added only for an argument that is not null, so the receiver sees a missing key
	 * rather than an empty value. For example, sendInitializeStatus passes two nulls and sends
	 * code 212 with an empty Bundle. Enum values go out as toString() text, and the receive side
	 * converts them back with getCALLOWNER and getCALLTYPE.
	 */
	private void sendMsgToRemoteService(int nMsg, CALLOWNER eCallOwner, CALLTYPE eCallType) {
		try {
			if(mRemoteMsn != null) {
				
				Bundle bundle = new Bundle();
					
				if(eCallOwner != null) {
					bundle.putString(SUBPHONEHANDELKEY.CALLOWNER, eCallOwner.toString());
				}
				if(eCallType != null) {
					bundle.putString(SUBPHONEHANDELKEY.CALLTYPE, eCallType.toString());
				}
				
				// obj and both args stay empty; all payload travels in the data Bundle set on the
				// next line.
				Message msg = Message.obtain(null, nMsg, 0, 0, null);

				msg.setData(bundle);
				mRemoteMsn.send(msg);
				
			} else {
				LOG_WARN("[sendMsgToRemoteService] mRemoteMsn is null!! nMsg ["+ nMsg +"], " +
						"eCallOwner ["+ eCallOwner +"], eCallType ["+ eCallType +"]");
			}

		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendMsgToRemoteService(int nMsg, String strMessage)");
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Adds the GUARD and OPTION keys on top of the owner and type. For example,
	 * notifyNewCallGuard(owner, GUARD, "12", true) sends code 200 with CALLOWNER, CALLTYPE,
	 * GUARD="12" and OPTION="true".
	 */
	private void sendMsgToRemoteService(int nMsg, CALLOWNER eCallOwner, CALLTYPE eCallType, String strGuard, String strOption) {
		try {
			if(mRemoteMsn != null) {
				
				Bundle bundle = new Bundle();
					
				if(eCallOwner != null) {
					bundle.putString(SUBPHONEHANDELKEY.CALLOWNER, eCallOwner.toString());
				}
				if(eCallType != null) {
					bundle.putString(SUBPHONEHANDELKEY.CALLTYPE, eCallType.toString());
				}
				
				if(strGuard != null) {
					bundle.putString(SUBPHONEHANDELKEY.GUARD, strGuard);
				}
				
				if(strOption != null) {
					bundle.putString(SUBPHONEHANDELKEY.OPTION, strOption);
				}
				
				Message msg = Message.obtain(null, nMsg, 0, 0, null);

				msg.setData(bundle);
				mRemoteMsn.send(msg);
				
			} else {
				LOG_WARN("[sendMsgToRemoteService] mRemoteMsn is null!! nMsg ["+ nMsg +"], " +
						"eCallOwner ["+ eCallOwner +"], eCallType ["+ eCallType +"]");
			}

		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendMsgToRemoteService(int nMsg, String strMessage)");
			e.printStackTrace();
		}
		
	}
	
	/*
	 =================================================
	 << Notify APIs
	 =================================================
	*/
	public void notifyNewCall(CALLOWNER eCallOwner, CALLTYPE eCallType) {
		try {
			LOG_INFO("[notifyNewCall] eCallOwner ["+ eCallOwner +"], eCallType ["+ eCallType +"]");
			
			// Code 200 with only the owner and type keys; the variants below reuse 200 and add
			// GUARD and OPTION.
			sendMsgToRemoteService(200, eCallOwner, eCallType);
		
		} catch (Exception e) {
			Log.e(TAG, "[Exception] notifyNewCall(CALLOWNER eCallOwner, CALLTYPE eCallType)");
			e.printStackTrace();
		}
	}
	
	public void notifyNewCallGuard(CALLOWNER eCallOwner, CALLTYPE eCallType, String strGuardID, boolean bVideo) {
		try {
			LOG_INFO("[notifyNewCallGuard] eCallOwner ["+ eCallOwner +"], eCallType ["+ eCallType +"], " +
					"strGuardID ["+ strGuardID +"], bVideo ["+ bVideo +"]");
			
			// The boolean becomes the text "true" or "false" under the OPTION key.
			sendMsgToRemoteService(200, eCallOwner, eCallType, strGuardID, String.valueOf(bVideo));
		
		} catch (Exception e) {
			Log.e(TAG, "[Exception] notifyNewCallGuard(CALLOWNER eCallOwner, CALLTYPE eCallType, String strGuardID, boolean bVideo)");
			e.printStackTrace();
		}
	}
	
	public void notifyNewCallResidence(CALLOWNER eCallOwner, CALLTYPE eCallType, String strRemoteIP, boolean bVideo) {
		try {
			LOG_INFO("[notifyNewCallResidence] eCallOwner ["+ eCallOwner +"], eCallType ["+ eCallType +"], " +
					"strRemoteIP ["+ strRemoteIP +"], bVideo ["+ bVideo +"]");
			
			// The remote IP is sent under the GUARD key with the same code 200 as the guard
			// variant, so only CALLTYPE tells the two apart on the other side.
			sendMsgToRemoteService(200, eCallOwner, eCallType, strRemoteIP, String.valueOf(bVideo));
		
		} catch (Exception e) {
			Log.e(TAG, "[Exception] notifyNewCallResidence(CALLOWNER eCallOwner, CALLTYPE eCallType, String strGuardID, boolean bVideo)");
			e.printStackTrace();
		}
	}
	
	public void notifyStartCall(CALLOWNER eCallOwner, CALLTYPE eCallType) {
		try {
			LOG_INFO("[notifyStartCall] eCallOwner ["+ eCallOwner +"], eCallType ["+ eCallType +"]");
			
			// Code 204 announces that a call has connected.
			sendMsgToRemoteService(204, eCallOwner, eCallType);
		
		} catch (Exception e) {
			Log.e(TAG, "[Exception] notifyStartCall(CALLOWNER eCallOwner, CALLTYPE eCallType)");
			e.printStackTrace();
		}
	}
	
	public void notifyMobileStartCall(CALLOWNER eCallOwner, CALLTYPE eCallType) {
		try {
			LOG_INFO("[notifyMobileStartCall] eCallOwner ["+ eCallOwner +"], eCallType ["+ eCallType +"]");
			
			// Uses its own code, 215, so the service can tell a mobile-side start apart from code
			// 204.
			sendMsgToRemoteService(215, eCallOwner, eCallType);
		
		} catch (Exception e) {
			Log.e(TAG, "[Exception] notifyMobileStartCall(CALLOWNER eCallOwner, CALTYPE eCallType)");
			e.printStackTrace();
		}
	}
	
	public void notifyEndCall(CALLOWNER eCallOwner, CALLTYPE eCallType) {
		try {
			LOG_INFO("[notifyEndCall] eCallOwner ["+ eCallOwner +"], eCallType ["+ eCallType +"]");
			
			// Code 205; the owner and type tell the service which call ended.
			sendMsgToRemoteService(205, eCallOwner, eCallType);
		
		} catch (Exception e) {
			Log.e(TAG, "[Exception] notifyEndCall(CALLOWNER eCallOwner, CALLTYPE eCallType)");
			e.printStackTrace();
		}
	}
	
	public void sendBusyCall(CALLOWNER eCallOwner, CALLTYPE eCallType) {
		try {
			// The log tag reads notifyEndCall, but this sends code 207, the busy reply that the
			// receive methods below also use to reject a request.
			LOG_INFO("[notifyEndCall] eCallOwner ["+ eCallOwner +"], eCallType ["+ eCallType +"]");
			
			sendMsgToRemoteService(207, eCallOwner, eCallType);
		
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendBusyCall(CALLOWNER eCallOwner, CALLTYPE eCallType)");
			e.printStackTrace();
		}
	}
	
	public void sendACKFrontMonitoring(CALLOWNER eCallOwner, CALLTYPE eCallType) {
		try {
			LOG_INFO("[sendACKFrontMonitoring] eCallOwner ["+ eCallOwner +"], eCallType ["+ eCallType +"]");
			
			// Code 206 acknowledges a front-monitoring request.
			sendMsgToRemoteService(206, eCallOwner, eCallType);
		
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendACKFrontMonitoring(CALLOWNER eCallOwner, CALLTYPE eCallType)");
			e.printStackTrace();
		}
	}
	
	public void sendACKNewCall(CALLOWNER eCallOwner, CALLTYPE eCallType, String strGuardType, String strOption) {
		try {
			LOG_INFO("[sendACKNewCall] eCallOwner ["+ eCallOwner +"], eCallType ["+ eCallType +"]," +
					" strGuardType ["+ strGuardType +"], strOption ["+ strOption +"]");
			
			// Code 203 acknowledges a new call and passes the guard type and option through the
			// GUARD and OPTION keys.
			sendMsgToRemoteService(203, eCallOwner, eCallType, strGuardType, strOption);
		
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendACKNewCall(CALLOWNER eCallOwner, CALLTYPE eCallType, String strGuardType, String strOption)");
			e.printStackTrace();
		}
	}
	
	public void sendACKDoorOpen(CALLOWNER eCallOwner, CALLTYPE eCallType) {
		try {
			LOG_INFO("[sendACKDoorOpen] eCallOwner ["+ eCallOwner +"], eCallType ["+ eCallType +"]");
			
			// Code 208 acknowledges a door-open request.
			sendMsgToRemoteService(208, eCallOwner, eCallType);
		
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendACKDoorOpen(CALLOWNER eCallOwner, CALLTYPE eCallType)");
			e.printStackTrace();
		}
	}
	
	public void sendInitializeStatus() {
		try {
			// Sent with no owner or type, so the Bundle is empty and code 212 alone carries the
			// meaning.
			sendMsgToRemoteService(212, null, null);
		
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendInitializeStatus(CALLOWNER eCallOwner, CALLTYPE eCallType)");
			e.printStackTrace();
		}
	}
	/*
	 =================================================
	 >> Notify APIs
	 =================================================
	*/
	
	/*
	 =================================================
	 << Receive APIs
	 =================================================
	*/
	
	public void receiveRequestFrontMonitoring(Bundle bundle) {
		try {
			CALLOWNER eCallOwner = CALLOWNER.getCALLOWNER(bundle.getString(SUBPHONEHANDELKEY.CALLOWNER));
			CALLTYPE  eCallType  = CALLTYPE.getCALLTYPE(bundle.getString(SUBPHONEHANDELKEY.CALLTYPE));
			LOG_INFO("[receiveRequestFrontMonitoring] eCallOwner ["+ eCallOwner +"], eCallType ["+ eCallType +"]");
			
			// Monitoring is accepted only when no call is active (owner NONE); otherwise the
			// requester gets a busy reply. Unlike receiveNewCall, it does not claim the owner
			// here.
			if(MainActivity.mCallController.mCallInfo.getCallOwner() == CALLOWNER.NONE) {
				MainActivity.mCallController.onSubPhoneEvent(eCallOwner, CALLEVENTTYPE.REQUEST_FRONT_MONITORING, eCallType, null, null);
				
			} else {
				this.sendBusyCall(eCallOwner, eCallType);
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] receiveRequestFrontMonitoring(Bundle bundle)");
			e.printStackTrace();
		}
	}
	
	public void receiveNewCall(Bundle bundle) {
		try {
			CALLOWNER eCallOwner = CALLOWNER.getCALLOWNER(bundle.getString(SUBPHONEHANDELKEY.CALLOWNER));
			CALLTYPE  eCallType  = CALLTYPE.getCALLTYPE(bundle.getString(SUBPHONEHANDELKEY.CALLTYPE));
			LOG_INFO("[receiveNewCall] eCallOwner ["+ eCallOwner +"], eCallType ["+ eCallType +"]");
			
			// Busy is sent only when a different owner already holds the call; an idle engine or a
			// repeat from the same owner goes ahead. For example, with MOBILE holding the call, a
			// SUB_WALLPAD request gets a 207 reply, while with NONE it takes ownership.
			if(MainActivity.mCallController.mCallInfo.getCallOwner() != eCallOwner && 
					MainActivity.mCallController.mCallInfo.getCallOwner() != CALLOWNER.NONE) {
				this.sendBusyCall(eCallOwner, eCallType);
				
			} else {
				// The owner is claimed before the event is forwarded, so a request from another
				// owner that arrives next is answered busy.
				MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);
				
				String strGuard= null;
				
				// The GUARD string is read only for GUARD-type calls; other types forward null
				// even when the key is present.
				if(eCallType == CALLTYPE.GUARD) {
					strGuard= bundle.getString(SUBPHONEHANDELKEY.GUARD);
					MainActivity.mCallController.onSubPhoneEvent(eCallOwner, CALLEVENTTYPE.TRYING_CALL, eCallType, strGuard, null);
					
				} else {
					MainActivity.mCallController.onSubPhoneEvent(eCallOwner, CALLEVENTTYPE.TRYING_CALL, eCallType, null, null);
				}
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] receiveNewCall(Bundle bundle)");
			e.printStackTrace();
		}
	}
	
	public void receiveStartCall(Bundle bundle) {
		try {
			CALLOWNER eCallOwner = CALLOWNER.getCALLOWNER(bundle.getString(SUBPHONEHANDELKEY.CALLOWNER));
			CALLTYPE  eCallType  = CALLTYPE.getCALLTYPE(bundle.getString(SUBPHONEHANDELKEY.CALLTYPE));
			LOG_INFO("[receiveStartCall] eCallOwner ["+ eCallOwner +"], eCallType ["+ eCallType +"]");
			

			// Start notices whose owner is MOBILE are dropped here with no event and no busy
			// reply.
			if(eCallOwner != CALLOWNER.MOBILE) {
				if(MainActivity.mCallController.mCallInfo.getCallOwner() != eCallOwner && 
						MainActivity.mCallController.mCallInfo.getCallOwner() != CALLOWNER.NONE) {
					this.sendBusyCall(eCallOwner, eCallType);
					
				} else {
					// The same ownership rule as receiveNewCall: the call is claimed by the
					// sender, then a CONNECT_CALL event is forwarded.
					MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);
					MainActivity.mCallController.onSubPhoneEvent(eCallOwner, CALLEVENTTYPE.CONNECT_CALL, eCallType, null, null);
				}
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] receiveStartCall(Bundle bundle)");
			e.printStackTrace();
		}
	}
	
	public void receiveEndCall(Bundle bundle) {
		try {
			CALLOWNER eCallOwner = CALLOWNER.getCALLOWNER(bundle.getString(SUBPHONEHANDELKEY.CALLOWNER));
			CALLTYPE  eCallType  = CALLTYPE.getCALLTYPE(bundle.getString(SUBPHONEHANDELKEY.CALLTYPE));
			LOG_INFO("[receiveEndCall] eCallOwner ["+ eCallOwner +"], eCallType ["+ eCallType +"]");
			
			// An end notice is forwarded when it comes from the current owner, or from SUB_WALLPAD
			// whoever holds the call; other senders are silently ignored. The owner in mCallInfo
			// is left unchanged here.
			if(MainActivity.mCallController.mCallInfo.getCallOwner() == eCallOwner || 
			   eCallOwner == CALLOWNER.SUB_WALLPAD) {
				MainActivity.mCallController.onSubPhoneEvent(eCallOwner, CALLEVENTTYPE.TERMINATE_CALL, eCallType, null, null);
			}
		
		} catch (Exception e) {
			Log.e(TAG, "[Exception] receiveEndCall(Bundle bundle)");
			e.printStackTrace();
		}
	}
	
	public void receiveDoorOpen(Bundle bundle) {
		try {
			CALLOWNER eCallOwner = CALLOWNER.getCALLOWNER(bundle.getString(SUBPHONEHANDELKEY.CALLOWNER));
			CALLTYPE  eCallType  = CALLTYPE.getCALLTYPE(bundle.getString(SUBPHONEHANDELKEY.CALLTYPE));
			LOG_INFO("[receiveDoorOpen] eCallOwner ["+ eCallOwner +"], eCallType ["+ eCallType +"]");
			
			// The request is accepted from the current owner or when idle. In any other case only
			// UNIVERSAL_DEVICE is still let through, and every other sender is dropped without a
			// busy reply.
			if(MainActivity.mCallController.mCallInfo.getCallOwner() == eCallOwner || 
			   MainActivity.mCallController.mCallInfo.getCallOwner() == CALLOWNER.NONE) {
				MainActivity.mCallController.onSubPhoneEvent(eCallOwner, CALLEVENTTYPE.DOOR_OPEN, eCallType, null, null);
				
			} else {
				
				if(eCallOwner == CALLOWNER.UNIVERSAL_DEVICE) {
					MainActivity.mCallController.onSubPhoneEvent(eCallOwner, CALLEVENTTYPE.DOOR_OPEN, eCallType, null, null);
				}
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] receiveDoorOpen(Bundle bundle)");
			e.printStackTrace();
		}
	}
	/*
	 =================================================
	 >> Receive APIs
	 =================================================
	*/
}
