/*
 * Runs a one-second countdown for a call and, when it reaches zero, hands the stored event and
 * call type to the call controller on the main thread. setCallTimer starts, restarts or cancels
 * the countdown, and CallTimeCntDown ticks it down on the Timer thread. Both lock on the HDCTimer
 * instance, since they share nRemainSec, mCallTimer and the trigger fields. The timeout is
 * delivered as a CALL_TIMEOUT message to HDCTimerHandler.
 */
package kr.co.evnoto.callengine.engine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import kr.co.evnoto.wallpadcall.MainActivity;

public class HDCTimer 
{
	String TAG = "HDCTimer";
	
	boolean bLOG = true;
	boolean bLOG_DEBUG = false;
	boolean bLOG_INFO = true;
	boolean bLOG_WARN = true;
	
	private void LOG(String s) { if(bLOG) Log.v(TAG, s); }
	private void LOG_WARN(String s) { if(bLOG_WARN) Log.w(TAG, s); }
	private void LOG_DEBUG(String s) { if(bLOG_DEBUG) Log.d(TAG, s); }
	private void LOG_INFO(String s) { if(bLOG_INFO) Log.i(TAG, s); }
    
	public final class HANDLERMSG	// Handler Msg Types
	{
		public static final int  CALL_TIMEOUT	= 100;
		public static final int  SINGLE_TIMEOUT	= 110;
		public static final int  MULTI_TIMEOUT	= 120;
	}

	Timer mCallTimer;
	
	/**
	 * Event and call type passed to the controller on timeout; a null argument to setCallTimer
	 * keeps the previous value.
	 */
	CallManager.CALLEVENTTYPE eTriggerCallEvent;
	CallManager.CALLTYPE eTriggerCallType;
	
	Context mContext;
	
	
	boolean bCallTimerDisable = false;
	/**
	 * -99 marks no countdown running; any negative value is treated as idle.
	 */
	int nRemainSec = -99;
	
	String strCALLEVENTTYPE = "CALLEVENTTYPE";
	String strCALLTYPE = "CALLTYPE";
	
	public HDCTimer(Context context)
	{
		try
		{
			mContext = context;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] HDCTimer(Context context)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Bound to the main looper so CallScenarioManager runs on the UI thread, not on the Timer
	 * thread.
	 */
	public Handler HDCTimerHandler = new Handler(Looper.getMainLooper())
	{
		@Override
   	    public void handleMessage(Message msg)
		{
   			switch (msg.what)
   			{
   				case HANDLERMSG.CALL_TIMEOUT: 
   					Bundle bundle = msg.getData();
   					MainActivity.mCallController.CallScenarioManager(CallManager.CALLOWNER.NONE, (CallManager.CALLEVENTTYPE) bundle.get(strCALLEVENTTYPE), (CallManager.CALLTYPE)bundle.get(strCALLTYPE), null, null, null); 
   					break;

   				// SINGLE_TIMEOUT and MULTI_TIMEOUT are accepted but do nothing.
   				case HANDLERMSG.SINGLE_TIMEOUT: 
   					break;
   					
   				case HANDLERMSG.MULTI_TIMEOUT: 
   					break;
   					
   				default: 
   					LOG("HDCTimerHandler : " + msg.what);
   					break;
   			}
		}
	};

	public void sendHDCTimerHandler(int nHandlerMsg, CallManager.CALLEVENTTYPE eCallEventType, CallManager.CALLTYPE eCallType)
	{
		try
		{
			LOG("[sendHandlerMsg] what ["+nHandlerMsg+"], eCallEventType ["+eCallEventType+"], eCallType ["+eCallType+"]");
			Message msg = HDCTimerHandler.obtainMessage();
			msg.what = nHandlerMsg;
			Bundle bundle = new Bundle();
			bundle.putSerializable(strCALLEVENTTYPE, eCallEventType);
			bundle.putSerializable(strCALLTYPE, eCallType);
			msg.setData(bundle);
			// send msg to handler
			HDCTimerHandler.sendMessage(msg);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] sendHandlerMsg(msg)");
			e.printStackTrace();
		}		
	}
	
	/**
	 * Example: nTimeout 3 on an idle timer ticks at about 1s (2), 2s (1) and 3s (0), then fires
	 * CALL_TIMEOUT; a timeout of 0 or less cancels the countdown instead.
	 */
	public synchronized void setCallTimer(CallManager.CALLEVENTTYPE eCallEventType, CallManager.CALLTYPE eCallType, int nTimeout, int nCntNo)
	{
		try
		{
			if(bCallTimerDisable == true)
			{
				LOG_WARN("[setCallTimer] bCallTimerDisable ["+bCallTimerDisable+"]");
				return;
			}
			LOG_INFO("[setCallTimer] nTimeout = "+nTimeout);
			
			if(eCallEventType != null)
				eTriggerCallEvent = eCallEventType;
			
			if(eCallType != null)
				eTriggerCallType= eCallType;
			
			if(nTimeout > 0)
			{
				if(nRemainSec < 0)
				{
					nRemainSec = nTimeout;	
					mCallTimer = new Timer();
					mCallTimer.schedule(new CallTimeCntDown(nCntNo), 1000, 1000);
				}
				else
				{
					// While a countdown is running, only the remaining seconds are reset; the
					// existing task keeps running and the new nCntNo is ignored.
					nRemainSec = nTimeout;
				}
			}
			else
			{
				if(mCallTimer != null)
					mCallTimer.cancel();
				
				mCallTimer = null;
				nRemainSec = -99;
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] setCallTimer(int nTimeout)");
			e.printStackTrace();
		}
	}
	
	public class CallTimeCntDown extends TimerTask 
	{
		int nTimerNo = 0;
		
		public CallTimeCntDown(int nTimerNo)
		{
			this.nTimerNo = nTimerNo;
		}
		public void run() 
		{
			synchronized(HDCTimer.this)
			{
			try
			{
				// A negative nRemainSec means the countdown was cancelled while this tick waited.
				if(nRemainSec < 0)
					return;
				nRemainSec--;
				LOG("[CallTimerCntDown("+nTimerNo+")] nRemainSec = "+nRemainSec);
				
				// Cancel and reset happen before posting the message, so a setCallTimer call made
				// while handling the timeout starts a fresh timer.
				if(nRemainSec < 1)
				{
					if(mCallTimer != null)
						mCallTimer.cancel();
					
					nRemainSec = -99;
					mCallTimer = null;
					
					sendHDCTimerHandler(HANDLERMSG.CALL_TIMEOUT, eTriggerCallEvent, eTriggerCallType);

					LOG_INFO("[CallTimerCntDown("+nTimerNo+")] Call End!!");
				}
			}
			catch(Exception e)
			{
				Log.e(TAG, "[Exception] CallTimeCntDown().run()");
				e.printStackTrace();
			}
			}
		}
	}

}
