/*
 * Connects the call engine to the sub wall pad serial service through two Android Messengers. The
 * constructor starts and binds the service, and on connection registers this side's messenger with
 * code 100 so replies can come back. Incoming 300-series messages go through the inner handler to
 * receive methods, which read or update the shared call owner in
 * MainActivity.mCallController.mCallInfo and then forward an event to onSubWallPadEvent or answer
 * busy. Send methods pack owner, type and extra strings into a Bundle under 200-series codes. New
 * guard and residence requests also arm a one-shot 6 second timeout Timer.
 */
package kr.co.evnoto.callengine.subwallpad;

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

import java.util.Timer;
import java.util.TimerTask;

import kr.co.evnoto.callengine.engine.CallManager.CALLEVENTTYPE;
import kr.co.evnoto.callengine.engine.CallManager.CALLOWNER;
import kr.co.evnoto.callengine.engine.CallManager.CALLTYPE;
import kr.co.evnoto.callengine.subwallpad.SubWallPadCmds.SUBWALLPADHANDELKEY;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Global;

/**
 * SubWallPad 서비스 등록, 명령수신 / 송신, ASC / EVENT 수신 처리
 * 
 * SubWallPadControllerHandler() 메세지 핸들러
 * 
 * SubWallPadControllerHandler 핸들러 적용 메세지 (The callback in the message handler)
 * RECEIVE_NOTIFY_INCOMMING_CALL
 * RECEIVE_NOTIFY_START_CALL
 * RECEIVE_NOTIFY_END_CALL
 * RECEIVE_REQUEST_FRONT_MONITORING
 * RECEIVE_BUSY
 * RECEIVE_REQUEST_DOOR_OPEN
 * RECEIVE_ACK_REQUEST_CALL
 * RECEIVE_INITIALIZE
 * 
 */
public class SubWallPadController
{
	/**
	 * Log tag, also sent as the message obj in register and unregister requests.
	 */
	static String TAG = "SubWallPadController";

	// SUBWALLPAD REQUEST TIMEOUT(6 sec) SUBWALLPAD BUSY 처리용
	private static final int SUBWALLPAD_REQUEST_TIMEOUT = 6000;

	/**
	 * Created with Handler's no-argument constructor, so incoming messages run on the looper of
	 * the thread that builds this controller.
	 */
	Messenger mLocalMsn = new Messenger(new SubWallPadControllerHandler());	// SubWallPadSerialManager -> SubWallPadController 수신용
	/**
	 * Stays null until onServiceConnected and becomes null again on onServiceDisconnected. Every
	 * send path checks it and only logs when it is null, so calls made before the bind completes
	 * are dropped.
	 */
	Messenger mRemoteMsn;		// SubWallPadController -> SubWallPadSerialManager 송신용
	Context mContext;

	/**
	 * Rebuilt for each guarded request, because a cancelled Timer cannot schedule again. Written
	 * both on the caller's thread and on the Timer's own thread, so access is guarded by this
	 * object's monitor.
	 */
	private Timer mTimer;

	/**
	 * Starts the service before binding. A started service keeps running after unbinding, so
	 * releaseSubWallPadController does not stop it. Any failure is only logged, which can leave
	 * the controller without a remote messenger.
	 */
	public SubWallPadController(Context context)
	{
		try
		{
			Log.d(TAG, "[SubWallPadController] ===== START =====");
			this.mContext = context;

			// SubWallPadSerialManager 서비스 등록
			this.mContext.startService(new Intent(this.mContext, SubWallPadSerialManager.class));
			bindSubWallPadSerialManagerService();
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] SubWallPadController");
			e.printStackTrace();
		}
	}

	/**
	 * Cancels any pending timeout, then unregisters and unbinds. The controller should not be used
	 * for sending after this, since bindService is not called again.
	 */
	public void releaseSubWallPadController()
	{
		try
		{
			cancelTimer();
			unbindSubWallPadSerialManagerService();
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] releaseSubWallPadController()");
			e.printStackTrace();
		}
	}

	/**
	 * BIND_AUTO_CREATE creates the service if needed. The actual messenger only arrives later and
	 * asynchronously in mServiceConnection.onServiceConnected.
	 */
	private void bindSubWallPadSerialManagerService()
	{
		try
		{
			Log.d(TAG, "[bindSubWallPadSerialManagerService] ========== START ==========");

			Intent intent = new Intent(mContext, SubWallPadSerialManager.class);
			mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] bindSubWallPadSerialManagerService()");
			e.printStackTrace();
		}
	}

	/**
	 * The unregister message (110) must go out before unbindService, while mRemoteMsn still points
	 * at the live service. unbindService does not trigger onServiceDisconnected, so mRemoteMsn is
	 * not cleared here.
	 */
	private void unbindSubWallPadSerialManagerService()
	{
		try
		{
			Log.d(TAG, "[unbindSubWallPadSerialManagerService] ========== START ==========");

			ctrlRemoteServiceRegister(false);
			mContext.unbindService(mServiceConnection);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] unbindSubWallPadSerialManagerService()");
			e.printStackTrace();
		}
	}

	/**
	 * Bridges the bind result to the messenger fields. Registration happens here rather than in
	 * the constructor because mRemoteMsn does not exist until this callback runs.
	 */
	ServiceConnection mServiceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			try
			{
				Log.d(TAG, "[mServiceConnection.onServiceConnected] name [" + name + "], service [" + service + "]");
				// Wraps the service's binder so that Message objects can be sent to it.
				mRemoteMsn = new Messenger(service);
				ctrlRemoteServiceRegister(true);
			}
			catch(Exception e)
			{
				Log.e(TAG, "[Exception] mServiceConnection.onServiceConnected(ComponentName name, IBinder service)");
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			try
			{
				Log.d(TAG, "[mServiceConnection.onServiceDisconnected] name [" + name + "]");
				// Called when the service process goes away unexpectedly. Clearing the field makes
				// later sends log a warning instead of throwing.
				mRemoteMsn = null;
			}
			catch(Exception e)
			{
				Log.e(TAG, "[Exception] mServiceConnection.onServiceDisconnected(ComponentName name)");
				e.printStackTrace();
			}
		}
	};

	/**
	 * Sends 100 to register or 110 to unregister. Both carry TAG as obj and this side's messenger
	 * in replyTo, which is what lets the service address the 300-series replies. If mRemoteMsn is
	 * null, nothing is sent.
	 */
	private void ctrlRemoteServiceRegister(boolean bRegister)
	{
		try
		{
			Log.d(TAG, "[ctrlRemoteServiceRegister] bRegister [" + bRegister + "]");

			if(mRemoteMsn != null)
			{
				Message msg;
				if(bRegister)
					msg = Message.obtain(null, 100, 0, 0, TAG);		// 등록
				else
					msg = Message.obtain(null, 110, 0, 0, TAG);		// 해제

				msg.replyTo = mLocalMsn;
				mRemoteMsn.send(msg);
			}
			else
			{
				Log.w(TAG, "[ctrlRemoteServiceRegister] mRemoteMsn is null!! bRegister [" + bRegister + "]");
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] ctrlRemoteServiceRegister(boolean bRegister)");
			e.printStackTrace();
		}
	}

	// ========================================================================= 수신

	class SubWallPadControllerHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			Log.d(TAG, "[SubWallPadControllerHandler] what [" + msg.what + "], arg1 [" + msg.arg1 + "], arg2 [" + msg.arg2 + "], obj [" + msg.obj + "]");
			switch(msg.what)
			{
				case 300:	// RECEIVE_NOTIFY_INCOMMING_CALL
					Log.e(TAG, "[SubWallPadControllerHandler] RECEIVE_NOTIFY_INCOMMING_CALL");
					receiveNewCall(msg.getData());
					break;

				case 301:	// RECEIVE_NOTIFY_START_CALL
					Log.e(TAG, "[SubWallPadControllerHandler] RECEIVE_NOTIFY_START_CALL");
					receiveStartCall(msg.getData());
					break;

				case 302:	// RECEIVE_NOTIFY_END_CALL
					Log.e(TAG, "[SubWallPadControllerHandler] RECEIVE_NOTIFY_END_CALL");
					receiveEndCall(msg.getData());
					break;

				case 303:	// RECEIVE_REQUEST_FRONT_MONITORING
					Log.e(TAG, "[SubWallPadControllerHandler] RECEIVE_REQUEST_FRONT_MONITORING");
					receiveRequestFrontMonitoring(msg.getData());
					break;

				case 304:	// RECEIVE_BUSY
					Log.e(TAG, "[SubWallPadControllerHandler] RECEIVE_BUSY");
					receiveBusy(msg.getData());
					break;

				case 305:	// RECEIVE_REQUEST_DOOR_OPEN
					Log.e(TAG, "[SubWallPadControllerHandler] RECEIVE_REQUEST_DOOR_OPEN");
					receiveDoorOpen(msg.getData());
					break;

				case 306:	// RECEIVE_ACK_REQUEST_CALL
					Log.e(TAG, "[SubWallPadControllerHandler] RECEIVE_ACK_REQUEST_CALL");
					receiveACKNewCall(msg.getData());
					break;

				case 307:	// RECEIVE_INITIALIZE
					Log.e(TAG, "[SubWallPadControllerHandler] RECEIVE_INITIALIZE");
					receiveInitialize();
					break;
			}
		}
	}

	/**
	 * Accepts the call only if the current owner is SUB_WALLPAD or NONE. For example, with the
	 * owner NONE and an incoming GUARD call, the owner becomes the sender's owner and RECEIVE_CALL
	 * is forwarded with the guard id. With any other owner, busy (207) is sent back instead.
	 */
	public void receiveNewCall(Bundle data)
	{
		try
		{
			// Both fields travel as enum name strings written by toString on the sending side and
			// are turned back into enums by the getCALLOWNER and getCALLTYPE lookups.
			CALLOWNER eCallOwner = CALLOWNER.getCALLOWNER(data.getString(SUBWALLPADHANDELKEY.CALLOWNER));
			CALLTYPE eCallType = CALLTYPE.getCALLTYPE(data.getString(SUBWALLPADHANDELKEY.CALLTYPE));
			Log.d(TAG, "[receiveNewCall] eCallOwner [" + eCallOwner + "], eCallType [" + eCallType + "]");
			Log.d(TAG, "[receiveNewCall] MainActivity.mCallController.mCallInfo.getCallOwner() = " + MainActivity.mCallController.mCallInfo.getCallOwner());

			// 현재 사용중인지 확인
			if((MainActivity.mCallController.mCallInfo.getCallOwner() == CALLOWNER.SUB_WALLPAD) || (MainActivity.mCallController.mCallInfo.getCallOwner() == CALLOWNER.NONE))
			{
				// 비어있다면, 현재 사용중 설정
				MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);

				// Call Engine Update
				if(eCallType == CALLTYPE.GUARD)
				{
					// Only GUARD calls carry a guard id; other types pass null for it.
					String strGuardID = data.getString(SUBWALLPADHANDELKEY.GUARD);
					MainActivity.mCallController.onSubWallPadEvent(eCallOwner, CALLEVENTTYPE.RECEIVE_CALL, eCallType, strGuardID, null);
				}
				else
				{
					MainActivity.mCallController.onSubWallPadEvent(eCallOwner, CALLEVENTTYPE.RECEIVE_CALL, eCallType, null, null);
				}
			}
			else
			{
				// 사용중이므로 Busy 보내기
				sendBusyCall(eCallOwner, eCallType);
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] receiveNewCall(Bundle data)");
			e.printStackTrace();
		}
	}

	/**
	 * A start message connects the call only while the sub wall pad owns the current call. For any
	 * other owner, TERMINATE_CALL is forwarded instead, so the engine drops a call it did not
	 * expect.
	 */
	public void receiveStartCall(Bundle data)
	{
		try
		{
			CALLOWNER eCallOwner = CALLOWNER.getCALLOWNER(data.getString(SUBWALLPADHANDELKEY.CALLOWNER));
			CALLTYPE eCallType = CALLTYPE.getCALLTYPE(data.getString(SUBWALLPADHANDELKEY.CALLTYPE));
			Log.d(TAG, "[receiveStartCall] eCallOwner [" + eCallOwner + "], eCallType [" + eCallType + "]");
			Log.d(TAG, "[receiveStartCall] MainActivity.mCallController.mCallInfo.getCallOwner() = " + MainActivity.mCallController.mCallInfo.getCallOwner());

			// mCallInfo 에 SubWallPad 가 관련된 call 인지 확인
			if(MainActivity.mCallController.mCallInfo.getCallOwner() == CALLOWNER.SUB_WALLPAD)
			{
				MainActivity.mCallController.mCallInfo.setCallOwner(MainActivity.mCallController.mCallInfo.getCallOwner());

				// Call Engine Update
				MainActivity.mCallController.onSubWallPadEvent(eCallOwner, CALLEVENTTYPE.CONNECT_CALL, eCallType, null, null);
			}
			else
			{
				// mCallInfo 에 SubWallPad 가 관련이 없다면 종료 시킨다.
				MainActivity.mCallController.onSubWallPadEvent(eCallOwner, CALLEVENTTYPE.TERMINATE_CALL, eCallType, null, null);
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] receiveStartCall(Bundle data)");
			e.printStackTrace();
		}
	}

	/**
	 * The command byte is turned into a string with Global.HextoString and handed to the engine
	 * with TERMINATE_CALL. Bundle.getByte returns 0 when the key is absent.
	 */
	public void receiveEndCall(Bundle data)
	{
		try
		{
			CALLOWNER eCallOwner = CALLOWNER.getCALLOWNER(data.getString(SUBWALLPADHANDELKEY.CALLOWNER));
			CALLTYPE eCallType = CALLTYPE.getCALLTYPE(data.getString(SUBWALLPADHANDELKEY.CALLTYPE));
			String strCMD = Global.HextoString(data.getByte(SUBWALLPADHANDELKEY.CMD));

			Log.d(TAG, "[receiveEndCall] eCallOwner [" + eCallOwner + "], eCallType [" + eCallType + "], strCMD [" + strCMD + "]");

			// End messages whose owner is SUB_WALLPAD are ignored here, so only the other owners'
			// ends reach the engine.
			if(eCallOwner != CALLOWNER.SUB_WALLPAD)
			{
				// Call Engine Update
				MainActivity.mCallController.onSubWallPadEvent(eCallOwner, CALLEVENTTYPE.TERMINATE_CALL, eCallType, null, strCMD);
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] receiveEndCall(Bundle data)");
			e.printStackTrace();
		}
	}

	/**
	 * Stricter than receiveNewCall: monitoring is forwarded only when no one owns a call. A
	 * current SUB_WALLPAD owner also gets a busy reply.
	 */
	public void receiveRequestFrontMonitoring(Bundle data)
	{
		try
		{
			CALLOWNER eCallOwner = CALLOWNER.getCALLOWNER(data.getString(SUBWALLPADHANDELKEY.CALLOWNER));
			CALLTYPE eCallType = CALLTYPE.getCALLTYPE(data.getString(SUBWALLPADHANDELKEY.CALLTYPE));

			Log.d(TAG, "[receiveRequestFrontMonitoring] eCallOwner [" + eCallOwner + "], eCallType [" + eCallType + "]");

			if(MainActivity.mCallController.mCallInfo.getCallOwner() == CALLOWNER.NONE)
			{
				MainActivity.mCallController.onSubWallPadEvent(eCallOwner, CALLEVENTTYPE.REQUEST_FRONT_MONITORING, eCallType, null, null);
			}
			else
			{
				// 사용중이므로 Busy 보내기
				sendBusyCall(eCallOwner, eCallType);
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] receiveRequestFrontMonitoring(Bundle data)");
			e.printStackTrace();
		}
	}

	/**
	 * Door open is forwarded when the sender already owns the call or no one does. Otherwise, only
	 * a UNIVERSAL_DEVICE sender still gets it through, and any other sender is silently ignored.
	 */
	public void receiveDoorOpen(Bundle data)
	{
		try
		{
			CALLOWNER eCallOwner = CALLOWNER.getCALLOWNER(data.getString(SUBWALLPADHANDELKEY.CALLOWNER));
			CALLTYPE eCallType = CALLTYPE.getCALLTYPE(data.getString(SUBWALLPADHANDELKEY.CALLTYPE));

			Log.d(TAG, "[receiveDoorOpen] eCallOwner [" + eCallOwner + "], eCallType [" + eCallType + "]");

			// mCallInfo 의 CallOwner 가 자신이거나 비어있다면 DoorOpen 이 동작해야 한다.
			// 그 외에는 UniversalDevice 의 Door Open 만 동작한다.
			if((MainActivity.mCallController.mCallInfo.getCallOwner() == eCallOwner) || (MainActivity.mCallController.mCallInfo.getCallOwner() == CALLOWNER.NONE))
			{
				MainActivity.mCallController.onSubWallPadEvent(eCallOwner, CALLEVENTTYPE.DOOR_OPEN, eCallType, null, null);
			}
			else
			{
				if(eCallOwner == CALLOWNER.UNIVERSAL_DEVICE)
				{
					MainActivity.mCallController.onSubWallPadEvent(eCallOwner, CALLEVENTTYPE.DOOR_OPEN, eCallType, null, null);
				}
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] receiveDoorOpen(Bundle data)");
			e.printStackTrace();
		}
	}

	/**
	 * Cancelling the Timer first ensures that an acknowledged request no longer runs the timeout
	 * task. The ACK is then forwarded as RECEIVE_CALL_ACK, with the guard id for GUARD calls.
	 */
	public void receiveACKNewCall(Bundle mBundle)
	{
		try
		{
			// SubWallPad BUSY 처리 TASK(Timer) 종료
			Log.d(TAG, "========== [receiveACKNewCall] TIMER CANCEL ==========");
			cancelTimer();

			//------------------------------------------------------
			CALLOWNER eCallOwner = CALLOWNER.getCALLOWNER(mBundle.getString(SUBWALLPADHANDELKEY.CALLOWNER));
			CALLTYPE eCallType = CALLTYPE.getCALLTYPE(mBundle.getString(SUBWALLPADHANDELKEY.CALLTYPE));
			Log.d(TAG, "[receiveACKNewCall] eCallOwner [" + eCallOwner + "], eCallType [" + eCallType + "]");
			Log.d(TAG, "[receiveACKNewCall] MainActivity.mCallController.mCallInfo.getCallOwner() = " + MainActivity.mCallController.mCallInfo.getCallOwner());

			if(eCallType == CALLTYPE.GUARD)
			{
				String strGuardID = mBundle.getString(SUBWALLPADHANDELKEY.GUARD);
				MainActivity.mCallController.onSubWallPadEvent(eCallOwner, CALLEVENTTYPE.RECEIVE_CALL_ACK, eCallType, strGuardID, null);
			}
			else
			{
				MainActivity.mCallController.onSubWallPadEvent(eCallOwner, CALLEVENTTYPE.RECEIVE_CALL_ACK, eCallType, null, null);
			}

		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] receiveACKNewCall(Bundle mBundle)");
			e.printStackTrace();
		}
	}

	/**
	 * Replies with code 207, carrying the same owner and type that arrived, so the other side can
	 * match the refusal to its request.
	 */
	public void sendBusyCall(final CALLOWNER eCallOwner, final CALLTYPE eCallType)
	{
		try
		{
			Log.d(TAG, "[notifyEndCall] eCallOwner [" + eCallOwner + "], eCallType [" + eCallType + "]");
			sendMsgToRemoteService(207, eCallOwner, eCallType);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] sendBusyCall(CALLOWNER eCallOwner, CALLTYPE eCallType)");
			e.printStackTrace();
		}
	}

	/**
	 * Cancels the pending timeout, plays a ment and waits for it to finish before terminating. If
	 * PlayMent returns 2000, the sleep lasts 2500 ms. This runs on the handler's thread, so other
	 * incoming messages wait until it returns.
	 */
	public void receiveBusy(Bundle mBundle)
	{
		try
		{
			// TIMER 종료
			Log.d(TAG, "========== [receiveBusy] TIMER CANCEL ==========");
			cancelTimer();

			//------------------------------------------------------
			CALLOWNER eCallOwner = CALLOWNER.getCALLOWNER(mBundle.getString(SUBWALLPADHANDELKEY.CALLOWNER));
			CALLTYPE eCallType = CALLTYPE.getCALLTYPE(mBundle.getString(SUBWALLPADHANDELKEY.CALLTYPE));
			Log.d(TAG, "[receiveBusy] eCallOwner [" + eCallOwner + "], eCallType [" + eCallType + "]");

			// Busy ment 처리
			int nDelay = MainActivity.mSound.PlayMent(408);
			
			// ment 종료 대기시간만큼 IDLE 지연
			Thread.sleep(nDelay + 500);
			
			MainActivity.mCallController.onSubWallPadEvent(eCallOwner, CALLEVENTTYPE.TERMINATE_CALL, eCallType, null, null);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] receiveBusy()");
			e.printStackTrace();
		}
	}

	/**
	 * Only cancels any pending timeout; no call state is changed here.
	 */
	public void receiveInitialize()
	{
		try
		{
			Log.d(TAG, "[receiveInitialize]");

			// TIMER 종료
			cancelTimer();
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] receiveInitialize()");
			e.printStackTrace();
		}
	}

	// ========================================================================= 송신

	public void notifyNewCallGuard(final CALLOWNER eCallOwner, final CALLTYPE eCallType, final String strGuardID, final boolean bVideo)
	{
		try
		{
			Log.d(TAG, "[notifyNewCallGuard] eCallOwner [" + eCallOwner + "], eCallType [" + eCallType + "], strGuardID [" + strGuardID + "], bVideo [" + bVideo + "]");

			sendMsgToRemoteServiceGuard(200, eCallOwner, eCallType, strGuardID, String.valueOf(bVideo));

			// SubWallPad BUSY 처리 TASK(Timer) 생성
			Log.e(TAG, "========== [notifyNewCallGuard] TIMER START ==========");
			// The old Timer is cancelled before the field is overwritten. Otherwise its thread and
			// any scheduled task would keep running unreferenced.
			cancelTimer();
			mTimer = new Timer();
			mTimer.schedule(newTask(), SUBWALLPAD_REQUEST_TIMEOUT);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] notifyNewCallGuard(CALLOWNER eCallOwner, CALLTYPE eCallType, String strGuardID, boolean bVideo)");
			e.printStackTrace();
		}
	}

	/**
	 * Code 204. No timer is involved, because no reply to this message is awaited here.
	 */
	public void notifyStartCall(final CALLOWNER eCallOwner, final CALLTYPE eCallType)
	{
		try
		{
			Log.d(TAG, "[notifyStartCall] eCallOwner [" + eCallOwner + "], eCallType [" + eCallType + "]");
			sendMsgToRemoteService(204, eCallOwner, eCallType);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] notifyStartCall(CALLOWNER eCallOwner, CALLTYPE eCallType)");
			e.printStackTrace();
		}
	}

	/**
	 * Code 205, sent with the caller's owner and type.
	 */
	public void notifyEndCall(final CALLOWNER eCallOwner, final CALLTYPE eCallType)
	{
		try
		{
			Log.d(TAG, "[notifyEndCall] eCallOwner [" + eCallOwner + "], eCallType [" + eCallType + "]");
			sendMsgToRemoteService(205, eCallOwner, eCallType);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] notifyEndCall(CALLOWNER eCallOwner, CALLTYPE eCallType)");
			e.printStackTrace();
		}
	}

	/**
	 * Sends 217 with dong and ho strings. It arms the same 6 second timeout as notifyNewCallGuard,
	 * so a missing reply ends in the no-response ment and the finish broadcast.
	 */
	public void sendRequestResidenceCall(final CALLOWNER eCallOwner, final CALLTYPE eCallType, final String strDong, final String strHo)
	{
		try
		{
			Log.d(TAG, "[sendRequestResidenceCall] eCallOwner [" + eCallOwner + "], eCallType [" + eCallType + "]");
			sendMsgToRemoteServiceResidence(217, eCallOwner, eCallType, strDong, strHo);

			// SubWallPad BUSY 처리 TASK(Timer) 생성
			Log.e(TAG, "========== [sendRequestResidenceCall] TIMER START ==========");
			cancelTimer();
			mTimer = new Timer();
			mTimer.schedule(newTask(), SUBWALLPAD_REQUEST_TIMEOUT);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] sendRequestResidenceCall(CALLOWNER eCallOwner, CALLTYPE eCallType, String strDong, String strHo)");
			e.printStackTrace();
		}
	}

	/**
	 * Shared by the plain notify and request methods. A null owner or type is left out of the
	 * Bundle rather than stored as null, so the receiver sees the key as absent.
	 */
	private void sendMsgToRemoteService(int nMsg, CALLOWNER eCallOwner, CALLTYPE eCallType)
	{
		try
		{
			if(mRemoteMsn != null)
			{
				Bundle bundle = new Bundle();
				if(eCallOwner != null)
					bundle.putString(SUBWALLPADHANDELKEY.CALLOWNER, eCallOwner.toString());
				if(eCallType != null)
					bundle.putString(SUBWALLPADHANDELKEY.CALLTYPE, eCallType.toString());
				
				Message msg = Message.obtain(null, nMsg, 0, 0, null);
				msg.setData(bundle);
				mRemoteMsn.send(msg);
			}
			else
			{
				Log.w(TAG, "[sendMsgToRemoteService] mRemoteMsn is null!! nMsg [" + nMsg + "], eCallOwner [" + eCallOwner + "], eCallType [" + eCallType + "]");
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] sendMsgToRemoteService(int nMsg, CALLOWNER eCallOwner, CALLTYPE eCallType)");
			e.printStackTrace();
		}
	}

	/**
	 * Same packing as sendMsgToRemoteService, plus the optional DONG and HO keys.
	 */
	private void sendMsgToRemoteServiceResidence(int nMsg, CALLOWNER eCallOwner, CALLTYPE eCallType, String strDong, String strHo)
	{
		try
		{
			if(mRemoteMsn != null)
			{
				Bundle bundle = new Bundle();
				if(eCallOwner != null)
					bundle.putString(SUBWALLPADHANDELKEY.CALLOWNER, eCallOwner.toString());
				if(eCallType != null)
					bundle.putString(SUBWALLPADHANDELKEY.CALLTYPE, eCallType.toString());
				if(strDong != null)
					bundle.putString(SUBWALLPADHANDELKEY.DONG, strDong);
				if(strHo != null)
					bundle.putString(SUBWALLPADHANDELKEY.HO, strHo);

				Message msg = Message.obtain(null, nMsg, 0, 0, null);
				msg.setData(bundle);
				mRemoteMsn.send(msg);
			}
			else
			{
				Log.d(TAG, "[sendMsgToRemoteServiceResidence] mRemoteMsn is null!! nMsg [" + nMsg + "], eCallOwner [" + eCallOwner + "], eCallType [" + eCallType + "], strDong [" + strDong + "], strHo [" + strHo + "]");
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] sendMsgToRemoteServiceResidence(int nMsg, CALLOWNER eCallOwner, CALLTYPE eCallType, String strDong, String strHo)");
			e.printStackTrace();
		}
	}

	/**
	 * Same packing as sendMsgToRemoteService, plus the optional GUARD and OPTION keys.
	 */
	private void sendMsgToRemoteServiceGuard(int nMsg, CALLOWNER eCallOwner, CALLTYPE eCallType, String strGuard, String strOption)
	{
		try
		{
			if(mRemoteMsn != null)
			{
				Bundle bundle = new Bundle();
				if(eCallOwner != null)
					bundle.putString(SUBWALLPADHANDELKEY.CALLOWNER, eCallOwner.toString());
				if(eCallType != null)
					bundle.putString(SUBWALLPADHANDELKEY.CALLTYPE, eCallType.toString());
				if(strGuard != null)
					bundle.putString(SUBWALLPADHANDELKEY.GUARD, strGuard);
				if(strOption != null)
					bundle.putString(SUBWALLPADHANDELKEY.OPTION, strOption);

				Message msg = Message.obtain(null, nMsg, 0, 0, null);
				msg.setData(bundle);
				mRemoteMsn.send(msg);
			}
			else
			{
				Log.w(TAG, "[sendMsgToRemoteServiceGuard] mRemoteMsn is null!! nMsg [" + nMsg + "], eCallOwner [" + eCallOwner + "], eCallType [" + eCallType + "], strGuard [" + strGuard + "], strOption [" + strOption + "]");
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] sendMsgToRemoteServiceGuard(int nMsg, CALLOWNER eCallOwner, CALLTYPE eCallType, String strGuard, String strOption)");
			e.printStackTrace();
		}
	}

	/**
	 * Code 215, outgoing counterpart of the monitoring request handled in
	 * receiveRequestFrontMonitoring.
	 */
	public void sendRequestFrontMonitoring(final CALLOWNER eCallOwner, final CALLTYPE eCallType)
	{
		try
		{
			Log.d(TAG, "[sendRequestFrontMonitoring] eCallOwner [" + eCallOwner + "], eCallType [" + eCallType + "]");
			sendMsgToRemoteService(215, eCallOwner, eCallType);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] sendRequestFrontMonitoring(CALLOWNER eCallOwner, CALLTYPE eCallType)");
			e.printStackTrace();
		}
	}

	/**
	 * Code 216, outgoing counterpart of receiveDoorOpen.
	 */
	public void sendRequestDoorOpen(final CALLOWNER eCallOwner, final CALLTYPE eCallType)
	{
		try
		{
			Log.d(TAG, "[sendRequestDoorOpen] eCallOwner [" + eCallOwner + "], eCallType [" + eCallType + "]");
			sendMsgToRemoteService(216, eCallOwner, eCallType);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] sendRequestDoorOpen(CALLOWNER eCallOwner, CALLTYPE eCallType)");
			e.printStackTrace();
		}
	}

	/**
	 * Code 206, the reply this side sends for a front monitoring request.
	 */
	public void sendACKFrontMonitoring(final CALLOWNER eCallOwner, final CALLTYPE eCallType)
	{
		try
		{
			Log.d(TAG, "[sendACKFrontMonitoring] eCallOwner [" + eCallOwner + "], eCallType [" + eCallType + "]");
			sendMsgToRemoteService(206, eCallOwner, eCallType);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] sendACKFrontMonitoring(CALLOWNER eCallOwner, CALLTYPE eCallType)");
			e.printStackTrace();
		}
	}

	// ======================================================== TIMER
	// SubWallPad 통신 Busy 처리 TASK: a TimerTask is scheduled once, so each request gets its own
	TimerTask newTask() { return new TimerTask()
	{
		// Runs on the Timer's background thread, not the handler's. The order is: play the
		// no-response ment, drop the Timer, stop the engine's first call timer, then broadcast the
		// finish action.
		@Override
		public void run()
		{
			try
			{
				Log.d(TAG, "========== [TimerTask] START ==========");

				// SubWall 응답없음 ment 처리
				MainActivity.mSound.PlayMent(205);

				// TIMER 종료
				synchronized(SubWallPadController.this)
				{
					// Locks the same monitor as the synchronized cancelTimer, so this cannot
					// interleave with a cancel on the handler thread. Setting the field to null
					// lets later cancelTimer calls skip it.
					if(mTimer != null)
					{
						mTimer.cancel();
						mTimer = null;
					}
				}

				MainActivity.mCallController.stop1stCallTimer();

				sendMoipFinishBR();
			}
			catch(Exception e)
			{
				Log.e(TAG, "[Exception] TimerTask");
				e.printStackTrace();
			}
		}
	}; }

	/**
	 * Timer.cancel has no effect on an already cancelled Timer, so calling this repeatedly is
	 * harmless. The field is not cleared, which is why each new request creates a new Timer rather
	 * than reusing this one.
	 */
	private synchronized void cancelTimer()
	{
		if(mTimer != null) mTimer.cancel();
	}

	/**
	 * Sends a plain broadcast with no extras. Whatever receivers are registered for
	 * Declare.BR.APP_FINISH decide what finishing means.
	 */
	public void sendMoipFinishBR()
	{
		try
		{
			Intent i = new Intent();
			i.setAction(Declare.BR.APP_FINISH); 		// MOIP 종료
			mContext.sendBroadcast(i);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] sendMoipFinishBR()");
			e.printStackTrace();
		}
	}
	
}
