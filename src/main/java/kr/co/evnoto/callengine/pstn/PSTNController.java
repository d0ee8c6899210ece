/*
 * Controls the wall pad's analog phone line (PSTN). Depending on
 * Global.ConfigValues.DEVICE_BOARDTYPE, it either drives the board directly through
 * MainActivity.mIOInterface or talks to a bound PSTNSerialManager service over a Messenger pair.
 * Outgoing actions such as hook on/off, reject, dial and DTMF branch on the board type. Events
 * from the service come back through PSTNControllerHandler and become CallManager events. On
 * boards 1–4, DTMF digits go into a static buffer that a background thread drains one character at
 * a time into GWPSTNHandler on the main looper, which plays them; a one-second countdown thread
 * times out ringing, and mPSTNPathCheckHandler polls the call path so dialing and the switch to
 * PSTN audio happen in order.
 */
package kr.co.evnoto.callengine.pstn;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadcall.screen.TalkPSTN;

public class PSTNController 
{
	/**
	 * Log tag; it is also sent as the obj of the register and unregister messages to the service.
	 */
	String	TAG			= "PSTNController";
	/**
	 * Per-level switches checked only by the LOG helpers below; the Log.e calls elsewhere ignore
	 * them.
	 */
	boolean bLOG		= true;
	boolean bLOG_DEBUG	= true;
	boolean bLOG_INFO	= true;
	boolean bLOG_WARN	= true;
	
	/**
	 * Several branches cast this to MainActivity, so those branches need the context to be that
	 * activity.
	 */
	Context mContext;
	/**
	 * mRemoteMsn is non-null only while the serial service is connected. mLocalMsn wraps
	 * PSTNControllerHandler and is passed as replyTo, so the service's events arrive there.
	 */
	Messenger	mRemoteMsn,
				mLocalMsn = new Messenger(new PSTNControllerHandler());
	
	//	DTMF Tone Generator (Board Type 2, 3, 4)
	ToneGenerator		mToneGenerator;//	Release ToneGenerator!
	
	/**
	 * What-codes understood by GWPSTNHandler; the plain numbers sent to the service and to
	 * MainActivity are a separate code space.
	 */
	public final class GWPSTNHANDLERMSG {

		public static final int	SEND_DTMF				= 100;
		public static final int	CANCEL_SEND_DTMF		= 110;
		public static final int	SEND_DTMFNO_V40_IGW300	= 150;
		public static final int	START_TONE				= 200;
		public static final int	SETTALKPATH_PSTN		= 300;
		public static final int	SETVOLUME_PSTN			= 400;
		public static final int	RELEASE_PSTN_END_BLOCK	= 500;
	}
	
	private void LOG(String strLog) {
		if ( bLOG ) 
			Log.v(TAG, strLog);
	}
	
	private void LOG_DEBUG(String strLog) {
		if ( bLOG_DEBUG )
			Log.d(TAG, strLog);
	}

	private void LOG_INFO(String strLog) {
		if ( bLOG_INFO )
			Log.i(TAG, strLog);
	}
	
	private void LOG_WARN(String strLog) {
		if ( bLOG_WARN )
			Log.w(TAG, strLog);
	}
	
	/**
	 * The current countdown thread; a running PSTNRingCntThread keeps counting only while this
	 * field still points at it.
	 */
	PSTNRingCntThread	mPSTNRingCntThread;
	
	public PSTNController(Context context) 
	{
        try {
        	LOG("[PSTNController]");
        	
        	mContext	= context;
        	
        	// Board 1 plays DTMF through the I/O interface, so only the sender thread is needed.
        	if (Global.ConfigValues.DEVICE_BOARDTYPE == 1) {
        		Global.bEnablePSTN		= true;
        		
        		startGWDTMFSender();
        	} else if (Global.ConfigValues.DEVICE_BOARDTYPE == 2 
        			|| Global.ConfigValues.DEVICE_BOARDTYPE == 3 
        			|| Global.ConfigValues.DEVICE_BOARDTYPE == 4) {
        		Global.bEnablePSTN		= true;
        		
        		// Boards 2–4 play DTMF locally on the DTMF stream at ToneGenerator's full relative
        		// volume (100 on its 0–100 scale).
        		mToneGenerator 			= new ToneGenerator(AudioManager.STREAM_DTMF, 100);
        		
        		startGWDTMFSender();
        	} else {
        		// Other board types use the service: startService keeps it running apart from the
        		// binding, and registration waits for onServiceConnected.
        		mContext.startService(new Intent(mContext, PSTNSerialManager.class));
        		bindPSTNSerialManagerService();
        	}
        	
        	// Created last, so an exception above leaves it null, and the caller-ID cases of
        	// PSTNControllerHandler would then throw.
        	mPSTNInfo				= new DataClasses.PSTNInfo();
        	
        } catch (Exception e) {
            Log.e(TAG, "[Exception] PSTNController()");
            e.printStackTrace();
        }
    }
	
	/**
	 * Undoes the constructor for the same board type and also ends any ring countdown.
	 */
	public void releasePSTNController() 
    {
        try {
        	// Drops every pending poll step (0–3), so no queued DTMF send or end-button release
        	// fires after teardown.
        	if (mPSTNPathCheckHandler != null) {
        		mPSTNPathCheckHandler.removeMessages(0);
        		mPSTNPathCheckHandler.removeMessages(1);
        		mPSTNPathCheckHandler.removeMessages(2);
        		mPSTNPathCheckHandler.removeMessages(3);
        	}
        	
        	if (Global.ConfigValues.DEVICE_BOARDTYPE == 1) {
        		stopGWDTMFSender();
        	} else if (Global.ConfigValues.DEVICE_BOARDTYPE == 2 
        			|| Global.ConfigValues.DEVICE_BOARDTYPE == 3 
        			|| Global.ConfigValues.DEVICE_BOARDTYPE == 4) {
        		if (mToneGenerator != null) {
        			// The tone is stopped before release; the field is nulled so a later
        			// START_TONE skips playback instead of using a released generator.
        			mToneGenerator.stopTone();
            		mToneGenerator.release();
            		mToneGenerator	= null;
        		}
        		
        		stopGWDTMFSender();
        	} else {
        		// The unregister message goes out while mRemoteMsn still refers to the service;
        		// then the binding is dropped.
        		unbindPSTNSerialManagerService();
        	}
        	
        	stopPSTNRingCntThread();
        	
        } catch (Exception e) {
            Log.e(TAG, "[Exception] releasePSTNController()");
            e.printStackTrace();
        }
    }
	
	
	
	private void bindPSTNSerialManagerService() 
	{
		try {
			// The result arrives asynchronously in mServiceConnection; until then every remote
			// command only logs a warning.
			mContext.bindService(new Intent(mContext, PSTNSerialManager.class), mServiceConnection, Context.BIND_AUTO_CREATE);
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] bindPSTNSerialManagerService()");
            e.printStackTrace();
		}		
	}
	
	private void unbindPSTNSerialManagerService() 
	{
		try {
			// Sends 110 before unbinding, so the service stops delivering events to mLocalMsn.
			ctrlRemoteServiceRegister(false);
			
			mContext.unbindService(mServiceConnection);
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] unbindPSTNSerialManagerService()");
            e.printStackTrace();
		}
	}
	
	ServiceConnection mServiceConnection = new ServiceConnection() 
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				LOG_INFO("[mServiceConnection.onServiceConnected] name ["+name+"], service ["+service+"]");
				
				// The service's binder is wrapped and registration is sent right away, so ring and
				// caller-ID events start flowing to mLocalMsn.
				mRemoteMsn = new Messenger(service);
				ctrlRemoteServiceRegister(true);
				
			} catch (Exception e) {
				Log.e(TAG, "[Exception] mServiceConnection.onServiceConnected(ComponentName name, IBinder service)");
	            e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			try {
				LOG_INFO("[mServiceConnection.onServiceDisconnected] name ["+name+"]");
				
				// After a disconnect, remote commands are dropped with a warning until the service
				// connects again.
				mRemoteMsn = null;
				
			} catch (Exception e) {
				Log.e(TAG, "[Exception] mServiceConnection.onServiceDisconnected(ComponentName name)");
	            e.printStackTrace();
			}
		}
	};
	
	private void ctrlRemoteServiceRegister(boolean bRegister) 
	{
		try {
			LOG_INFO("[ctrlRemoteServiceRegister] bRegister ["+bRegister+"]");
			
			if (mRemoteMsn != null) {
				Message msg;
				
				if (bRegister) {
					// 100 registers and 110 unregisters; replyTo tells the service which Messenger
					// gets its events.
					msg	= Message.obtain(null, 100, 0, 0, TAG);
				} else {
					msg	= Message.obtain(null, 110, 0, 0, TAG);
				}
				
				msg.replyTo	= mLocalMsn;
				
				mRemoteMsn.send(msg);
				
			} else {
				LOG_WARN("[ctrlRemoteServiceRegister] mRemoteMsn is null!! bRegister ["+bRegister+"]");
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] ctrlRemoteServiceRegister(boolean bRegister)");
            e.printStackTrace();
		}
	}
	
	/**
	 * Posts into this object's own PSTNControllerHandler, the same path that service events take.
	 * The countdown thread uses it to deliver 310 on the handler's thread instead of its own.
	 */
	public void sendMsgToLocalService(int nMsg, String strMessage) 
	{
		try {
			if (mLocalMsn != null) {
				Message msg	= Message.obtain(null, nMsg, 0, 0, strMessage);
				mLocalMsn.send(msg);	
			} else {
				LOG_WARN("[sendMsgToLocalService] mLocalMsn is null!! nMsg ["+nMsg+"], strMessage ["+strMessage+"]");
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendMsgToLocalService(int nMsg, String strMessage)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Fire-and-forget; if the service is not bound, the command is only logged as a warning and
	 * lost.
	 */
	public void sendMsgToRemoteService(int nMsg, String strMessage) 
	{
		try {
			if (mRemoteMsn != null) {
				Message msg	= Message.obtain(null, nMsg, 0, 0, strMessage);
				mRemoteMsn.send(msg);
				
			} else {
				LOG_WARN("[sendMsgToRemoteService] mRemoteMsn is null!! nMsg ["+nMsg+"], strMessage ["+strMessage+"]");
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendMsgToRemoteService(int nMsg, String strMessage)");
			e.printStackTrace();
		}
	}

	public void sendHookOn() {
		try {
			// Boards 1 and 3 go through MainActivity: a ring-end broadcast now and message 6002
			// one second later.
			if (Global.ConfigValues.DEVICE_BOARDTYPE == 1 || Global.ConfigValues.DEVICE_BOARDTYPE == 3 ) {
				((MainActivity) mContext).sendPSTNRingEndBR();
				
				((MainActivity) mContext).sendHandlerMsgDelayed(6002, 0, 0, 1000);
				
			} else if (Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 4) {
				// Boards 2 and 4 close the hook and switch the audio path in one step through the
				// I/O interface.
				MainActivity.mIOInterface.ctrlPSTNHookOn(true);
				MainActivity.mIOInterface.ctrlSetTalkPathPSTN();
			} else {
				// On the service path, going off-hook also stops the ring countdown, so no
				// ring-end timeout follows.
				sendMsgToRemoteService(200, null);
				
				stopPSTNRingCntThread();
			}
			
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendHookOn()");
            e.printStackTrace();
        }
	}
	
	public void sendHookOff() {
		try {
			LOG("[sendHookOff]");
			// Same board split as sendHookOn, with message 6001 (arg1 2) sent at once instead of a
			// delayed 6002.
			if ( Global.ConfigValues.DEVICE_BOARDTYPE == 1 || Global.ConfigValues.DEVICE_BOARDTYPE == 3 ) {
				((MainActivity) mContext).sendPSTNRingEndBR();
				
				((MainActivity) mContext).sendHandlerMsg(6001, 2, 0);
				
			} else if (Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 4) {
				MainActivity.mIOInterface.ctrlPSTNHookOn(false);
			} else {
				sendMsgToRemoteService(210, null);
			}
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendHookOff()");
            e.printStackTrace();
        }
	}
	
	public void sendHookOffDelay() {
		try {
			// Only the service path is handled, whatever the board type; sendGetPSTNPath, sendDial
			// and initPSTNModem work the same way.
			sendMsgToRemoteService(220, null);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendHookOffDelay()");
            e.printStackTrace();
        }
	}
	
	public void sendGetPSTNPath() {
		try {
			sendMsgToRemoteService(270, null);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendGetPSTNPath()");
            e.printStackTrace();
        }
	}
	
	public void sendReject() {
		try {
			LOG("[sendReject]");
			// On boards 1 and 3, the four listed model types also get the ring-end broadcast; then
			// the path goes to 1 and, 500 ms later, to 0.
			if (Global.ConfigValues.DEVICE_BOARDTYPE == 1 || Global.ConfigValues.DEVICE_BOARDTYPE == 3) {
				if (Global.ConfigValues.DEVICE_MODELTYPE == 31100 || Global.ConfigValues.DEVICE_MODELTYPE == 31500 
						|| Global.ConfigValues.DEVICE_MODELTYPE == 31170 || Global.ConfigValues.DEVICE_MODELTYPE == 31570) {
					((MainActivity) mContext).sendPSTNRingEndBR();
				}
				
				if (MainActivity.mIOInterface != null) {
					MainActivity.mIOInterface.IGW300_CallPathCtrl((byte) 1);
				} else {
					Log.d(TAG, "[sendReject] mIOInterface is null!! -> IGW300_CallPathCtrl(IGW300API.TEL_PATH.WPAD_TEL)");	
				}
				
				// Blocks the calling thread for 500 ms between the two path commands.
				Thread.sleep(500);
				
				if (MainActivity.mIOInterface != null) {
					MainActivity.mIOInterface.IGW300_CallPathCtrl((byte) 0);
				} else {
					Log.d(TAG, "[MainHandler] mIOInterface is null!! -> IGW300_CallPathCtrl(IGW300API.TEL_PATH.OFF)");	
				}	
				
			} else if (Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 4) {
				// Boards 2 and 4 take the line for 500 ms and then release it, again blocking the
				// caller.
				MainActivity.mIOInterface.ctrlPSTNHookOn(true);
				Thread.sleep(500);
				MainActivity.mIOInterface.ctrlPSTNHookOn(false);
			} else {
				// The service path also ends the ring countdown.
				sendMsgToRemoteService(230, null);
				stopPSTNRingCntThread();
			}		
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendReject()");
            e.printStackTrace();
        }
	}
	
	public void sendDial(String strDialNo) {
		try {
			sendMsgToRemoteService(240, strDialNo);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendDial(String strDialNo)");
            e.printStackTrace();
        }
	}
	
	public void sendDTMF(String strDTMF) {
		try {
			if (Global.ConfigValues.DEVICE_BOARDTYPE == 1 || Global.ConfigValues.DEVICE_BOARDTYPE == 2 
					|| Global.ConfigValues.DEVICE_BOARDTYPE == 3 || Global.ConfigValues.DEVICE_BOARDTYPE == 4) {
				// Manual mode: the sender thread posts each digit with no delay and no pacing
				// sleep, and each tone lasts 100 ms.
				bAutoSend	= false;
				addGWDTMFBuffer(strDTMF);
			} else {
				sendMsgToRemoteService(250, strDTMF);
			}
			
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendDTMF(String strDTMF)");
            e.printStackTrace();
        }
	}
	
	/**
	 * Digits read by path-check step 1 on boards 2 and 4. Board 3 also stores them; board 1 does
	 * not and passes the digits only in the message.
	 */
	String strDTMFNo	= "";
	/**
	 * The parameter shadows the field, so the code writes this.strDTMFNo where the field must
	 * change.
	 */
	public void sendHookOnNDialNo(String strDTMFNo) {
		try {
			Log.d(TAG, "[sendHookOnNDialNo] strDialNo ["+strDTMFNo+"], DEVICE_BOARDTYPE ["+Global.ConfigValues.DEVICE_BOARDTYPE+"]");
			
			if (Global.ConfigValues.DEVICE_BOARDTYPE == 1) {
				//	DTMF 출력 간격 200ms
				MainActivity.mIOInterface.setDTMFOutDelayTime(200);
				MainActivity.mIOInterface.setDTMFOutOnOff(true);
				MainActivity.mIOInterface.setDTMFInOnOff(true);
				
				((MainActivity) mContext).sendHandlerMsgDelayed(6002, 0, 0, 1000);
				
				//	HOOK ON 후 2.5초 후부터 DTMF 전송
				sendHandlerMsgDelayed(GWPSTNHANDLERMSG.SEND_DTMF, 0, 0, strDTMFNo, 2500);	
				
			} else if (Global.ConfigValues.DEVICE_BOARDTYPE == 3) {
				((MainActivity) mContext).sendHandlerMsgDelayed(6002, 0, 0, 1000);
				
				// Board 3 queues the digits after 3 s, two seconds after the hook-on message
				// posted one second out.
				this.strDTMFNo	= strDTMFNo;
				//	HOOK ON 후 3초 후부터 DTMF 전송
				sendHandlerMsgDelayed(GWPSTNHANDLERMSG.SEND_DTMF, 0, 0, strDTMFNo, 3000);	
				
			} else if (Global.ConfigValues.DEVICE_BOARDTYPE == 2) {
				// The counter is reset so that each dial gets a full 200 polls (about 10 s at 50
				// ms).
				nCheckCnt1	= 0;
				MainActivity.mIOInterface.ctrlPSTNHookOn(true);
				MainActivity.mIOInterface.ctrlSetTalkPathPSTN();
				MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.DTMF);
				
				this.strDTMFNo	= strDTMFNo;
				// Starts the poll chain: step 0 repeats until the call path reports DTMF, then
				// step 1 queues the digits 1500 ms later.
				mPSTNPathCheckHandler.sendEmptyMessage(0);	
				
			} else if (Global.ConfigValues.DEVICE_BOARDTYPE == 4) {
				nCheckCnt1	= 0;
				MainActivity.mIOInterface.ctrlPSTNHookOn(true);
				MainActivity.mIOInterface.ctrlSetTalkPathPSTN();
				MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.DTMF);
				
				this.strDTMFNo	= strDTMFNo;
				mPSTNPathCheckHandler.sendEmptyMessage(0);	
				
			} else {
				// Any other board type hands hook-on and the digits to the service as one command,
				// 260.
				sendMsgToRemoteService(260, strDTMFNo);
			}
			
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendHookOnDialNo()");
            e.printStackTrace();
        }
	}
	
	public void cancelSendDTMF() {
		try {
			// Delay 0 posts the clear to the main looper. A SEND_DTMF already scheduled for later
			// is not removed and still fills the buffer when it fires.
			sendHandlerMsgDelayed(GWPSTNHANDLERMSG.CANCEL_SEND_DTMF, 0, 0, null, 0);
			
        } catch (Exception e) {
            Log.e(TAG, "[Exception] cancelSendDTMF()");
            e.printStackTrace();
        }
	}
	/**********************************************************************************************************/
    int nRINGINGCNT	= 10;    	
    /**********************************************************************************************************/
	int nRingCnt			= 0;
	/**
	 * True only between starting and stopping a countdown; isPSTNReceiving reports it.
	 */
	boolean bRingCntEnable	= false;
    /**
     * Handles one ring report from the service. A positive count means a countdown is running: it
     * is reset to nRINGINGCNT, which extends the timeout. A count of 0 after a timeout, or -99
     * after a stop, makes this ring the first one and starts a new countdown.
     */
    public void receivePSTNRing() 
    {
    	try {
    		Log.e(TAG, "[receivePSTNRing] nRingCnt ["+nRingCnt+"]");
    				
    		if (nRingCnt > 0) {
    			nRingCnt	= nRINGINGCNT;
    			
    			mPSTNInfo.printValue();
    			
    			Log.d(TAG, "[receivePSTNRing] bARSEnable: " + Global.ConfigValues.bARSEnable + ", bUnoccupiedMode: " + Global.ConfigValues.bUnoccupiedMode);
    			
    			// PSTN_RING is raised on repeat rings only when PSTN, ARS and unoccupied mode are
    			// all enabled.
    			if (Global.ConfigValues.bPSTNEnable && Global.ConfigValues.bARSEnable && Global.ConfigValues.bUnoccupiedMode) {
    				MainActivity.mCallController.onPSTNEvent(CallManager.CALLEVENTTYPE.PSTN_RING, null, null);
    			}
    		} else {
    			startPSTNRingCntThread();
    		}
    		
		} catch (Exception e) {
			 Log.e(TAG, "[Exception] receivePSTNRing()");
	         e.printStackTrace();
		}
    }
    
    /**
     * Stopping first clears the field, so an older thread leaves its loop on its next check and
     * then returns without posting anything.
     */
    private void startPSTNRingCntThread() 
    {
    	try {
    		Log.e(TAG, "[startPSTNRingCntThread]");
    		
    		if (mPSTNRingCntThread != null) {
    			stopPSTNRingCntThread();
    		}
    		
    		// Raised once per countdown start, that is, on the first ring of an incoming call.
    		MainActivity.mCallController.onPSTNEvent(CallManager.CALLEVENTTYPE.RECEIVE_CALL, null, null);
    		//	PSTN 수신중 Timeout 설정
    		nRingCnt		= nRINGINGCNT;
    		bRingCntEnable	= true;
    		
    		Log.e(TAG, "[startPSTNRingCntThread] ========= PSTNRingCntThread START =========");
    		mPSTNRingCntThread	= new PSTNRingCntThread();
    		mPSTNRingCntThread.start();
    		
    	} catch (Exception e) {
			 Log.e(TAG, "[Exception] startPSTNRingCntThread()");
	         e.printStackTrace();
		}
    }
    
    public void stopPSTNRingCntThread() 
    {
    	try {
    		// -99 marks a stop, apart from the 0 a timeout leaves; both are ≤ 0, so the next ring
    		// counts as a first ring.
    		nRingCnt		= -99;
    		bRingCntEnable	= false;
    		// The thread is not interrupted; a sleeping countdown sees the change within one
    		// second.
    		mPSTNRingCntThread	= null;	
    		
    		Log.d(TAG, "[stopPSTNRingCntThread] ========= PSTNRingCntThread END!!! =========");    		
    		
    	} catch (Exception e) {
			 Log.e(TAG, "[Exception] stopPSTNRingCntThread()");
	         e.printStackTrace();
		}
    }
    
    public boolean isPSTNReceiving() 
    {
    	try {
    		return bRingCntEnable;
    		
    	} catch (Exception e) {
			 Log.e(TAG, "[Exception] isPSTNReceiving()");
	         e.printStackTrace();
		}
    	
    	return false;
    }
    
    class PSTNRingCntThread extends Thread 
    {
    	@Override
        public void run() {
    		try {
    			// Example: starting at 10, each pass sleeps 1 s and decrements, so with no new
    			// ring the count reaches 0 after about 10 s. Every ring resets it to 10, so the
    			// timeout falls about 10 s after the last ring.
    			while (nRingCnt > 0 && bRingCntEnable && mPSTNRingCntThread == this) {
    				Log.e(TAG, "[PSTNRingCntThread.run()] nRingCnt [" + nRingCnt + "], bRingCntEnable [" + bRingCntEnable + "]" );
    				
    				Thread.sleep(1000);
    				
    				nRingCnt--;    				    				
    			}
    			
    			Log.e(TAG, "[PSTNRingCntThread.run()] nRingCnt [" + nRingCnt + "], bRingCntEnable [" + bRingCntEnable + "]" );
    			
    			// A countdown that a newer one has replaced ends here and leaves the newer one running.
    			if (mPSTNRingCntThread != this && bRingCntEnable) {
    				return;
    			}
    			
    			// Reached on a timeout and also after stopPSTNRingCntThread has disabled the
    			// count. A stopped countdown therefore still posts 310 once it wakes, and the
    			// handler terminates the call only if the PSTN status is still CALLED.
    			sendMsgToLocalService(310, null);
    			
    			stopPSTNRingCntThread();
    			
    		}
    		catch(Exception e) {  
	        	Log.e(TAG, "[Exception] PSTNRingCntThread().run() : " + e);  
	        	e.printStackTrace();
	        }
    	}
    }
    /**********************************************************************************************************/
	public void clearPSTNCall() 
	{
		try {
			// Only ends the ring countdown; the line, service and DTMF buffer are left as they
			// are.
			stopPSTNRingCntThread();

		} catch (Exception e) {
			Log.e(TAG, "[Exception] clearPSTNCall()");
			e.printStackTrace();
		}
	}
	/**********************************************************************************************************/
	public void initPSTNModem() 
	{
		try {
			sendMsgToRemoteService(900, null);
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] initPSTNModem()");
			e.printStackTrace();
		}
	}
	/**********************************************************************************************************/
	public void sendDTMFNo(boolean bAutoSend, String strNo) 
	{
		// Called by the sender thread once per buffered character; it turns the character into a
		// tone code and posts it to GWPSTNHandler.
		try {
			LOG("[sendDTMFNo] bAutoSend ["+bAutoSend+"], strNo ["+strNo+"]");
			
			// On boards 2 and 4, an empty string marks the end of the queue: 1 s later the talk
			// path switches to PSTN. A null strNo throws here and is only logged.
			if ( (Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 4) && strNo.equals("") ) {
				//	DTMF 전송 완료 -> 1000ms 후 통화 경로 PSTN 설정
				sendHandlerMsgDelayed(GWPSTNHANDLERMSG.SETTALKPATH_PSTN, 0, 0, null, 1000);	
				return;
			}
				
			int nDtmfCode	= 0;
			
			 // Codes 0–11 line up with ToneGenerator's TONE_DTMF_0..9, TONE_DTMF_S (10) and
			 // TONE_DTMF_P (11); board 1 uses 14 and 15 for * and # on the I/O interface instead.
			 if ( strNo.equals("0")) 		nDtmfCode = 0;
			 else if ( strNo.equals("1")) 	nDtmfCode = 1;
			 else if ( strNo.equals("2")) 	nDtmfCode = 2;
			 else if ( strNo.equals("3")) 	nDtmfCode = 3;
			 else if ( strNo.equals("4")) 	nDtmfCode = 4;
			 else if ( strNo.equals("5")) 	nDtmfCode = 5;
			 else if ( strNo.equals("6")) 	nDtmfCode = 6;
			 else if ( strNo.equals("7")) 	nDtmfCode = 7;
			 else if ( strNo.equals("8")) 	nDtmfCode = 8;
			 else if ( strNo.equals("9")) 	nDtmfCode = 9;
			 else if ( strNo.equals("*")) 	
			 {
				if (Global.ConfigValues.DEVICE_BOARDTYPE == 1) {
					nDtmfCode = 14;
				} else	{
		     		nDtmfCode = 10;
				}     
			 }
			 else if ( strNo.equals("#")) 	
			 {
				if (Global.ConfigValues.DEVICE_BOARDTYPE == 1) {
					nDtmfCode = 15;
				} else   {
		     		nDtmfCode = 11;
				}     
			 }
			 else {
				 // Any other character, and "" on boards 1 and 3, gets -1, so nothing is sent for
				 // it.
				 nDtmfCode	= -1;
			 }
			 
			 int	nDelay	= 0;
			 
			 if (bAutoSend) {
				 // In auto mode, each digit is posted to play 1000 ms after the thread reaches it.
				 nDelay	= 1000;	//	1000ms 지연 전송
			 }
			 
			 if (nDtmfCode >= 0) {
				 if (Global.ConfigValues.DEVICE_BOARDTYPE == 1) {
					 // Board 1 sends the code to the I/O interface on the main looper.
					 sendHandlerMsgDelayed(GWPSTNHANDLERMSG.SEND_DTMFNO_V40_IGW300, 0, 0, String.valueOf(nDtmfCode), nDelay);
					 
				 } else {
					 // arg1 carries the delay, so START_TONE plays 200 ms tones in auto mode and
					 // 100 ms in manual. Example: an auto "#" on board 2 gives code 11, posted for
					 // 1000 ms later, and a 200 ms tone.
					 sendHandlerMsgDelayed(GWPSTNHANDLERMSG.START_TONE, nDelay, 0, String.valueOf(nDtmfCode), nDelay);	
				 }
			 }
			
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendDTMFNo(String strNo)");
            e.printStackTrace();
        }
	}
	/**********************************************************************************************************/
	boolean bSenderRun	= false;
	/**
	 * Switched to true by SEND_DTMF and to false by sendDTMF; the sender thread reads it on every
	 * pass, so one mode holds for each digit.
	 */
	boolean bAutoSend	= true;
	private GWDTMFSenderThread mGWDTMFSenderThread;

	/**
	 * Static, so the buffer is shared by every instance; it also serves as the lock for all access
	 * to it.
	 */
	static StringBuilder	mGWDTMFSendDataBuilder	= new StringBuilder();
	
	private void startGWDTMFSender() 
	{
		try {

			LOG("[startGWDTMFSender]");
			
			// The flag is set before the thread starts; otherwise the loop condition would be
			// false and the thread would end at once.
			runDTMFSender(true);
			
			mGWDTMFSenderThread	= new GWDTMFSenderThread();
			mGWDTMFSenderThread.start();
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] startGWDTMFSender()");
			e.printStackTrace();
		}
	}
	
	private void stopGWDTMFSender() 
	{
		try {
			LOG("[stopGWDTMFSender]");
			
			// Clears the buffer and the flag, so the thread leaves its loop on its next check; the
			// thread is not joined.
			if ( bSenderRun )
				runDTMFSender(false);
			
			if ( mGWDTMFSenderThread != null )
				mGWDTMFSenderThread	= null;
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] stopGWDTMFSender()");
			e.printStackTrace();
		}
	}
	/**********************************************************************************************************/

	public void runDTMFSender(boolean bSenderRun) 
	{
		try {
			LOG("[runDTMFSender] bRun ["+bSenderRun+"]");
			
			if (!bSenderRun) {
				if (mGWDTMFSendDataBuilder != null) {
					synchronized (mGWDTMFSendDataBuilder) {
						// Stopping discards digits still waiting, so a later restart does not send
						// them.
						mGWDTMFSendDataBuilder.delete(0, mGWDTMFSendDataBuilder.length());
						LOG("[runDTMFSender] mGWDTMFSendDataBuilder ["+PSTNController.mGWDTMFSendDataBuilder.toString()+"]");
					}
				}	
			} 
			
			this.bSenderRun	= bSenderRun;
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] runDTMFSender(boolean bRun)");
			e.printStackTrace();
		}
	}
	/**********************************************************************************************************/
	private class GWDTMFSenderThread extends Thread 
	{
		/**
		 * The character taken from the buffer on this pass, or "" if a cancel emptied it first.
		 */
		String	strSendingDTMF	= "";
		
		public GWDTMFSenderThread() {
			LOG_INFO("[GWDTMFSenderThread()] ===== START =====");
		}
		
		@Override
		public void run() {
			try {
				LOG_INFO("[GWDTMFSenderThread().run()] bSenderRun ["+bSenderRun+"], bAutoSend ["+bAutoSend+"]");
				
				while (bSenderRun) 
				{
					//	DTMF로 등록된 커맨드가 있으면 Send 처리 한다.
					if (mGWDTMFSendDataBuilder.length() > 0) {
						// The length is checked outside the lock and again inside it, because a
						// cancel can empty the buffer in between.
						synchronized (mGWDTMFSendDataBuilder) {
							LOG_INFO("[GWDTMFSenderThread().run()] mGWDTMFSendDataBuilder.toString() ["+mGWDTMFSendDataBuilder.toString()+"]");
						
						//	Send 처리
							strSendingDTMF	= mGWDTMFSendDataBuilder.length() > 0 ? String.valueOf(mGWDTMFSendDataBuilder.charAt(0)) : "";
						}
						// Called outside the lock; sendDTMFNo only posts a message, so it returns
						// quickly. The digit stays in the buffer until after the pacing sleep
						// below.
						sendDTMFNo(bAutoSend, strSendingDTMF);	
						//	처리가 끝나면 해당 Command String 하나 삭제
						if (Global.ConfigValues.DEVICE_BOARDTYPE == 1) {
							if (bAutoSend) {
								// Trace for auto "123" on board 2: digits are posted at t=0, 400
								// and 800 ms to play at 1000, 1400 and 1800 ms, and at 1200 ms the
								// queue is empty.
								Thread.sleep(70);
							}	
						} else if (Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 3 || Global.ConfigValues.DEVICE_BOARDTYPE == 4) {
							if (bAutoSend) {
								Thread.sleep(400);
							}	
						}
						
						synchronized (mGWDTMFSendDataBuilder) {
							if (mGWDTMFSendDataBuilder.length() > 0) {
								// Removes the digit just sent; the guard covers a cancel that
								// emptied the buffer during the sleep.
								mGWDTMFSendDataBuilder.deleteCharAt(0);
							}
						}
						
						//	다 날렸으면...
						if (mGWDTMFSendDataBuilder.length() == 0) 
						{
							// Cleared each time the queue drains, in both manual and auto mode.
							DataClasses.RemoteIDInfo.bAutoCall	= false;
							
							if (bAutoSend) {
								Log.d(TAG, "[mGWDTMFSendDataBuilder.run()] DTMF send Over!!");

								// DTMF send over
								if (Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 4) {
		     						// Passes the end-of-queue marker, so the path switches to PSTN
		     						// one second later (about 2200 ms in the trace above).
		     						sendDTMFNo(bAutoSend, "");
	     						}
							}	//	end of if (bAutoSend)
						}	//	end of if (mGWDTMFSendDataBuilder.length() == 0) -> DTMF SendOver
					}	//	end of if (mGWDTMFSendDataBuilder.length() > 0) -> 더 날릴 DTMF가 있을 경우
					else Thread.sleep(10);	// nothing to send: a short wait, so that the digits the main thread adds are seen
				}	//	end of while (bSenderRun) 
				
			}
			catch(Exception e) {  
				Log.e(TAG, "[Exception] GWDTMFSenderThread.run()");  
				e.printStackTrace();
			}
		}	//	end of public void run()
	}	//	end of private class GWDTMFSenderThread extends Thread

	/**
	 * Appended as-is; every character becomes one digit attempt, and unknown characters are later
	 * dropped by sendDTMFNo.
	 */
	public void addGWDTMFBuffer(String strDTMF) {
		try {
			LOG("[addGWDTMFBuffer] strDTMF ["+strDTMF+"]");
			
			synchronized (mGWDTMFSendDataBuilder) {
				mGWDTMFSendDataBuilder.append(strDTMF);
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] addGWDTMFBuffer(String strDTMF)");
			e.printStackTrace();
		}
	}
	
	public void cancelGWDTMFBuffer() {
		try {
			synchronized (mGWDTMFSendDataBuilder) {
			LOG("[cancelGWDTMFBuffer] Before mGWDTMFSendDataBuilder ["+mGWDTMFSendDataBuilder.toString()+"]");
			
			// Removes only digits not yet taken; tones already posted to GWPSTNHandler still play.
			mGWDTMFSendDataBuilder.delete(0, mGWDTMFSendDataBuilder.length());
			
			LOG("[cancelGWDTMFBuffer] After mGWDTMFSendDataBuilder ["+mGWDTMFSendDataBuilder.toString()+"]");
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] addGWDTMFBuffer(String strDTMF)");
			e.printStackTrace();
		}
		
	}
	
	public void sendHandlerMsg(int what, int arg1, int arg2) {
		try {
			LOG("[sendHandlerMsg] what ["+what+"], arg1 ["+arg1+"], arg2 ["+arg2+"]");
			
			// Sent at once to GWPSTNHandler, so the work runs on the main looper whatever thread
			// calls this.
			Message	msg = GWPSTNHandler.obtainMessage();
			msg.what	= what;
			
			msg.arg1	= arg1;
			msg.arg2 	= arg2;
			
			GWPSTNHandler.sendMessage(msg);
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendHandlerMsg(msg)");
			e.printStackTrace();
		}
	}
	
	public void sendHandlerMsgDelayed(int what, int arg1, int arg2, String obj, long delay) {
		try {
			LOG("[sendHandlerMsgDelayed] what ["+what+"], arg1 ["+arg1+"], arg2 ["+arg2+"], obj ["+obj+"], delay ["+delay+"]");
			
			Message	msg = GWPSTNHandler.obtainMessage();
			msg.what	= what;
			
			msg.arg1	= arg1;
			msg.arg2 	= arg2;
			// Carries the digit string for SEND_DTMF, the tone code for START_TONE and the volume
			// for SETVOLUME_PSTN.
			msg.obj		= obj;
			
			GWPSTNHandler.sendMessageDelayed(msg, delay);
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendHandlerMsgDelayed(int what, int arg1, int arg2, String obj, long delay)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Bound to the main looper, so tones, buffer refills and button changes all run on the UI
	 * thread.
	 */
	public Handler GWPSTNHandler	= new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) 
		{
			LOG("[GWPSTNHandler] what ["+msg.what+"], arg1 ["+msg.arg1+"], arg2 ["+msg.arg2+"], obj ["+msg.obj+"]");
			
		   switch (msg.what) 
	       {
		       case GWPSTNHANDLERMSG.SEND_DTMF:
		    	   
		    	   //	msg.obj = 전송할 DTMF 번호 문자열
		    	   bAutoSend	= true;
		    	   // SEND_DTMF forces auto mode and needs a non-null obj with the digits.
		    	   addGWDTMFBuffer(msg.obj.toString());
		    	   
		    	   break;
		    	   
		       case GWPSTNHANDLERMSG.CANCEL_SEND_DTMF:
		    	   
		    	   cancelGWDTMFBuffer();
		    	   
		    	   break;
		       case GWPSTNHANDLERMSG.SEND_DTMFNO_V40_IGW300:  
		    	   
		    	   // obj holds the tone code that sendDTMFNo computed, as text.
		    	   MainActivity.mIOInterface.sendDTMF(Integer.parseInt(msg.obj.toString()));
		    	   
			   break;
			   
			   case GWPSTNHANDLERMSG.START_TONE:
				   
				   LOG("[GWPSTNHandler] START_TONE nNo ["+msg.obj.toString()+"], nDelayTime ["+msg.arg1+"]");
				   
				   int	nToneDuration	= 100;
				   
				   if (msg.arg1 > 0) {
					   // An arg1 above zero means a delayed auto send and gives the longer tone.
					   nToneDuration	= 200;
				   }
				   
				   if (mToneGenerator != null) {
					   mToneGenerator.startTone(Integer.parseInt(msg.obj.toString()), nToneDuration);
				   }
				   
				   break;
				   
			   case GWPSTNHANDLERMSG.SETTALKPATH_PSTN:

				   LOG("[GWPSTNHandler] SETTALKPATH_PSTN");
				   
				   // Acts only if the path is not already PSTN, so a repeated trigger does not
				   // restart the poll.
				   if (MainActivity.mCallController.getTalkPath() != CallManager.CALLPATH.PSTN) {
					   MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.PSTN);
					   // Reset so that this poll also gets up to 200 tries.
					   nCheckCnt2	= 0;
					   
					   mPSTNPathCheckHandler.sendEmptyMessage(2);
				   }
				   
				   break;
			   case GWPSTNHANDLERMSG.SETVOLUME_PSTN:
				   LOG("[GWPSTNHandler] SETVOLUME_PSTN ["+msg.obj.toString()+"]");
				   
				   // obj must be decimal integer text; anything else throws from parseInt.
				   Global.setV40WallPadVolume_PSTN(Integer.parseInt(msg.obj.toString()));
				   break;
				   
			   case GWPSTNHANDLERMSG.RELEASE_PSTN_END_BLOCK:
				   
				   // Lets the PSTN end button work again once the PSTN path is confirmed.
				   TalkPSTN.bBLOCK_PSTNEND	= false;
				   
				   TalkPSTN.BTN_END.setButtonEventOffDisable();
				   ((MainActivity) mContext).TopHomeBtn.setButtonEventOffDisable();
				   
				   break;
				   
		       default:	        	   
		    	   LOG("MainHandler : "+msg.what);
	    	       break;
	       }
		}
	};
	
	//	Path check retry counters (max 200 each)
	int nCheckCnt1		= 0;
	/**
	 * Each count allows 200 polls of 50 ms, about 10 s, before polling gives up.
	 */
	int nCheckCnt2		= 0;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object, so that
	 * thread must have a looper or construction fails.
	 */
	public Handler mPSTNPathCheckHandler	= new Handler() {
		@Override
		public void handleMessage(Message msg) 
		{
			// The poll chain applies only to boards 2 and 4.
			if ((Global.ConfigValues.DEVICE_BOARDTYPE != 2) && (Global.ConfigValues.DEVICE_BOARDTYPE != 4)) {
				return;
			}
			
	       if ( msg.what == 0 ) 
	       {
	    	   nCheckCnt1++;
	    	   
	    	   // After 200 polls, the chain stops without queuing the digits.
	    	   if ( nCheckCnt1 > 200 ) {
	    		   mPSTNPathCheckHandler.removeMessages(0);
	    		   mPSTNPathCheckHandler.removeMessages(1);
	    		   
	    	   } else {
	    		   if ( MainActivity.mCallController.getTalkPath() == CallManager.CALLPATH.DTMF ) {
		    		   // Once the path is DTMF, step 1 runs 50 ms later.
		    		   mPSTNPathCheckHandler.sendEmptyMessageDelayed(1, 50);
		    	   } else {
		    		   //	DTMF 경로로 바뀔 때까지 50ms 간격으로 계속 검사
		    		   mPSTNPathCheckHandler.sendEmptyMessageDelayed(0, 50);
		    	   }
	    	   }
	    	   
	       } else if ( msg.what == 1 ) 
	       {
       	       // Step 1 queues the digits stored in strDTMFNo to play 1500 ms later, in auto mode.
       	       LOG("[mPSTNPathCheckHandler.handleMessage] Handler finish! =========== V40 DTMF =========== " + "PSTH [" +"DTMF"+"] " + " ["+strDTMFNo+"]");
	    	   // Send DTMF
	    	   sendHandlerMsgDelayed(GWPSTNHANDLERMSG.SEND_DTMF, 0, 0, strDTMFNo, 1500);
	    	   
	       } else if ( msg.what == 2) {
	    	   nCheckCnt2++;
	    	   
	    	   // After 200 polls, the chain stops, and the end button stays blocked.
	    	   if ( nCheckCnt2 > 200 ) {
	    		   mPSTNPathCheckHandler.removeMessages(2);
	    		   mPSTNPathCheckHandler.removeMessages(3);
	    	   } else {
	    		   if ( MainActivity.mCallController.getTalkPath() == CallManager.CALLPATH.PSTN ) {
	    			   mPSTNPathCheckHandler.sendEmptyMessageDelayed(3, 50);	
	    		   } else {
	    			   //	PSTN 경로로 바뀔 때까지 50ms 간격으로 계속 검사
	    			   mPSTNPathCheckHandler.sendEmptyMessageDelayed(2, 50);
	    		   }
	    	   }
	    	   
	       } else if ( msg.what == 3) {
	    	   // Step 3 releases the end-button block 200 ms after the PSTN path is confirmed.
	    	   LOG("[mPSTNPathCheckHandler.handleMessage] Handler finish! =========== V40 DTMF =========== " + "PSTH [" +"PSTN"+"] " + "RELEASE_PSTN_END_BLOCK");
	    	   //	PSTN 종료 버튼 Block 해제
	    	   sendHandlerMsgDelayed(GWPSTNHANDLERMSG.RELEASE_PSTN_END_BLOCK, 0, 0, null, 200);
	    	   
	       }
       }
	};
	/**********************************************************************************************************/

	DataClasses.PSTNInfo mPSTNInfo;
	/**
	 * Runs on the constructing thread's looper; it receives service events through replyTo, plus
	 * the 310 posted by the countdown thread.
	 */
	class PSTNControllerHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) {
			LOG("[PSTNControllerHandler] what ["+msg.what+"], arg1 ["+msg.arg1+"], arg2 ["+msg.arg2+"], obj ["+msg.obj+"]");
			
			switch (msg.what) {
				
			case 300:
				LOG_INFO("[PSTNControllerHandler] PSTNHANDLERMSG.RECEIVE_RING");
				// A ring report either extends the running countdown or starts a new one.
				receivePSTNRing();
				
				break;

			case 310:
				LOG_INFO("[PSTNControllerHandler] PSTNHANDLERMSG.RECEIVE_RING_END");
				
				// Ring end terminates the call only if the PSTN status is still CALLED, that is,
				// the call was never answered or rejected.
				if (MainActivity.mCallController != null
						&& MainActivity.mCallController.mCallInfo != null 
						&& MainActivity.mCallController.mCallInfo.getPSTN() == CallManager.CALLSTATUS.CALLED) 
				{
					MainActivity.mCallController.onPSTNEvent(CallManager.CALLEVENTTYPE.TERMINATE_CALL, null, null);
				}
				
				break;
			case 320:
				LOG_INFO("[PSTNControllerHandler] PSTNHANDLERMSG.RECEIVE_DDU");
				
				break;
				
			case 330:
				LOG_INFO("[PSTNControllerHandler] PSTNHANDLERMSG.RECEIVE_CID_DATE");
				
				// The date starts a new caller-ID record; the time and the number fill it in.
				mPSTNInfo.initVariables();
				mPSTNInfo.setPSTN_DATE(msg.obj.toString());
				
				break;
				
			case 340:
				LOG_INFO("[PSTNControllerHandler] PSTNHANDLERMSG.RECEIVE_CID_TIME");
				
				mPSTNInfo.setPSTN_TIME(msg.obj.toString());
				
				break;
				
			case 350:
				LOG_INFO("[PSTNControllerHandler] PSTNHANDLERMSG.RECEIVE_CID_NMBR");
				
				mPSTNInfo.setPSTN_CID(msg.obj.toString());
				
				//Caller Number 획득 
				MainActivity.mCallController.onPSTNEvent(CallManager.CALLEVENTTYPE.CALLERID, mPSTNInfo, null);
				
				break;
				
			case 370:
				LOG_INFO("[PSTNControllerHandler] PSTNHANDLERMSG.RECEIVE_DTMF");  
				
				// Received DTMF digits are passed on as text in the event's third argument.
				MainActivity.mCallController.onPSTNEvent(CallManager.CALLEVENTTYPE.PSTN_DTMF, null, msg.obj.toString());
				
				break;
				
			default:
				break;
			
			}
		}
	}
}
