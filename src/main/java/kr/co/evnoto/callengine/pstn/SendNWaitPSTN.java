/*
 * Sends an AT command or a modem patch over the PSTN serial link and, when a reply is wanted,
 * waits up to TIMEOUT_SERIAL_REPLY ms for it on a polling thread. The serial manager pushes
 * replies into strReplyResult through onReplyResult, and the thread checks that field every 10 ms.
 * The thread posts a message code to a main-looper Handler, which maps it to a SendNWaitResult and
 * calls onProcessDone for subclasses to override. Each send resets strReplyResult to "NONE",
 * registers this object as the listener and starts the thread before writing to the port.
 */
package kr.co.evnoto.callengine.pstn;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class SendNWaitPSTN implements PSTNSerialManager.PSTNCmdResultListener
{
	String TAG = "SendNWaitPSTN";
	
	boolean bLOG = true;
	boolean bLOG_DEBUG = true;
	boolean bLOG_INFO = true;
	
	/**
	 * Message codes the polling thread posts; the Handler in the constructor turns each into a
	 * SendNWaitResult, and an unknown code becomes Other.
	 */
	public final int HANDLE_MSG_DONE_REPLY = 100;
	public final int HANDLE_MSG_DONE_SEND = 200;
	public final int HANDLE_MSG_ING = 300;
	public final int HANDLE_MSG_UNREACHABLE = 400;
	public final int HANDLE_MSG_TIMEOUT = 500;
	public final int HANDLE_MSG_ERROR_SEND = 600;
	public final int HANDLE_MSG_ERROR_READ = 700;
	public final int HANDLE_MSG_ERROR_XML = 800;
	public final int HANDLE_MSG_ERROR_OTHER = 900;	
	public final int HANDLE_MSG_STOP_THREAD = 1000;
	
	
	private void LOG(String logstring){if(bLOG)Log.v(TAG, logstring);}
	private void LOG_DEBUG(String logstring){if(bLOG_DEBUG)Log.d(TAG, logstring);}
	private void LOG_INFO(String logstring){if(bLOG_INFO)Log.i(TAG, logstring);}

	
	protected void onProcessDoing(){}	
	protected void onProcessDone(ATCmds.SendNWaitResult eResult){}
	
	/**
	 * Reply wait in milliseconds, read when a polling thread starts its run, so a change affects
	 * only threads started afterward.
	 */
	public long TIMEOUT_SERIAL_REPLY = 5000;
	Handler SendNWaitHandler;
	
	SendNWaitPSTNCmdThread mSendNWaitPSTNCmdThread; 
	
	/**
	 * "NONE" marks that no reply has arrived yet; each send resets it, and onReplyResult
	 * overwrites it from the serial manager's side.
	 */
	public String strReplyResult ="NONE";	
		
	
	public SendNWaitPSTN()
	{		
		// Bound to the main looper, so onProcessDone and stopReplyThread run on the main thread
		// whichever thread posted the message.
		SendNWaitHandler = new Handler(Looper.getMainLooper()) 
		{
			@Override
			public void handleMessage(Message msg) 
			{				
				switch (msg.what)
				{
					// A matched reply detaches this object from the serial manager before the
					// result is reported.
					case HANDLE_MSG_DONE_REPLY : stopReplyThread();onProcessDone(ATCmds.SendNWaitResult.RcvDone);break;
					case HANDLE_MSG_DONE_SEND : onProcessDone(ATCmds.SendNWaitResult.SendOK);break;
					case HANDLE_MSG_ING : onProcessDoing();break;
					case HANDLE_MSG_UNREACHABLE : onProcessDone(ATCmds.SendNWaitResult.Unreachable);break;
					case HANDLE_MSG_TIMEOUT : onProcessDone(ATCmds.SendNWaitResult.Timeout);break;
					case HANDLE_MSG_ERROR_SEND : onProcessDone(ATCmds.SendNWaitResult.SendFailure);break;
					case HANDLE_MSG_ERROR_READ : onProcessDone(ATCmds.SendNWaitResult.ReplyHasFault);break;
					case HANDLE_MSG_ERROR_XML : onProcessDone(ATCmds.SendNWaitResult.Parcel);break;
					case HANDLE_MSG_ERROR_OTHER : onProcessDone(ATCmds.SendNWaitResult.Other);break;
					case HANDLE_MSG_STOP_THREAD : stopReplyThread();break;			
					default : onProcessDone(ATCmds.SendNWaitResult.Other);break;
				}
			}
		};
	}
	
	/*******************************************************************************************************
	 * sendNwaitPSTN(String strATCmd, String strReplyCmd, boolean bReply)
	 * @param strATCmd 처리 요구에 필요한 문자열 정보 (송신용)
	 * @param strReplyCmd 처리 결과에 대처한 하기 위해 설정한 문자열 값 (수신대기용)
	 *******************************************************************************************************/
	
	public boolean sendNwaitPSTN( String strATCmd, String strReplyCmd,boolean bReply)
	{
		try 
		{
			return procSendPSTN(strATCmd,strReplyCmd,bReply);
		} 
		catch (Exception e) 
		{
			Log.e(TAG, "[Exception] sendNwaitPSTN(strATCmd, strReplyCmd, bReply)");
			e.printStackTrace();
			return false;
		}
	}
	
	/*******************************************************************************************************
	 * procSendPSTN(String strRequest, String strReply, boolean bReply)
	 * @param strRequest 처리 요구에 필요한 문자열 정보 (송신용)
	 * @param strReply 처리 결과에 대처한 하기 위해 설정한 문자열 값 (수신대기용)
	 *******************************************************************************************************/
	
	public boolean procSendPSTN( String strRequest, String strReply, boolean bReply)
	{
		try 
		{	
				strReplyResult="NONE";
				// Without a reply wanted, no thread or listener is set up, so the only result this
				// method can report is SendFailure.
				if(bReply)
				{
					PSTNSerialManager.setPSTNCmdResultListener( this);		
					mSendNWaitPSTNCmdThread = new SendNWaitPSTNCmdThread(strRequest,strReply,SendNWaitHandler);
					mSendNWaitPSTNCmdThread.start();
				}
				
				// The write comes after the thread starts, so the reply window already covers the
				// write itself.
				if(PSTNSerialManager.sendATCmd(strRequest)==false)
				{
					Log.w(TAG, "[procSendPSTN] Fail to send packet ATCmd at sendATCmd(strATCmd)");
					// A failed write is reported directly on the caller's thread, not through the
					// Handler, and the method still returns true; false means only that an
					// exception was thrown.
					stopReplyThread();
					onProcessDone(ATCmds.SendNWaitResult.SendFailure);
				}
				
				return true;
			
		} 
		catch (Exception e) 
		{
			Log.e(TAG, "[Exception] procSendPSTN(strATCmd, strReplyCmd, bReply)");
			e.printStackTrace();
			
			return false;
		}		
	}
	
	/*******************************************************************************************************
	 * procPSTNModemPatch(String strReply, boolean bReply)
	 * @param strReply 처리 결과에 대처한 하기 위해 설정한 문자열 값 (수신대기용)
	 *******************************************************************************************************/
	
	public boolean procPSTNModemPatch( String strReply, boolean bReply)
	{
		try 
		{	
				strReplyResult="NONE";
				if(bReply)
				{
					PSTNSerialManager.setPSTNCmdResultListener( this);		
					// This constructor leaves strCurrentCmd empty, so a modem-patch timeout logs
					// an empty command.
					mSendNWaitPSTNCmdThread = new SendNWaitPSTNCmdThread(strReply,SendNWaitHandler);
					mSendNWaitPSTNCmdThread.start();
				}
				
				if(PSTNSerialManager.sendModemPatch()==false)
				{
					Log.w(TAG, "[procPSTNModemPatch] Fail to send packet ATCmd at sendModemPatch()");
					stopReplyThread();
					onProcessDone(ATCmds.SendNWaitResult.SendFailure);
				}
				
				return true;
			
		} 
		catch (Exception e) 
		{
			Log.e(TAG, "[Exception] procPSTNModemPatch(String strReplyCmd, boolean bReply)");
			e.printStackTrace();
			
			return false;
		}		
	}
	/**
	 * Detaches the reply listener and interrupts the polling thread, whose next sleep then throws,
	 * so run returns without posting anything further.
	 */
	private void stopReplyThread()
	{
		try 
		{
			PSTNSerialManager.releasePSTNCmdResultListener();
			if(mSendNWaitPSTNCmdThread!= null)mSendNWaitPSTNCmdThread.interrupt();
		} 
		catch (Exception e) 
		{
			Log.e(TAG, "[Exception] stopReplyThread()");
			e.printStackTrace();
		}		
	}
	@Override
	public void onReplyResult(String strResult)
	{
		try 
		{
			// The only hand-off to the polling thread, which sees the new value on its next 10 ms
			// pass.
			strReplyResult=strResult;	
		} 
		catch (Exception e) 
		{
			Log.e(TAG, "[Exception] onReplyResult(strResult)");
			e.printStackTrace();
		}				
	}
	
	public class SendNWaitPSTNCmdThread extends Thread
	{
	
		/**
		 * Absolute deadline: start time plus TIMEOUT_SERIAL_REPLY, e.g. a start at t gives t +
		 * 5000.
		 */
		long lSocketConnectionPeriod = 0;
		
		String strCurrentCmd ="";
		String strExpectdReplyCmd = "";
		Handler SWHandler;
		
		public SendNWaitPSTNCmdThread(String strCurrentCmd, String strReplyCmd, Handler Handle)
		{
			try 
			{
				this.strCurrentCmd = strCurrentCmd;
				this.strExpectdReplyCmd = strReplyCmd;
				SWHandler = Handle;
			} 
			catch (Exception e) 
			{
				Log.e(TAG, "[Exception] SendNWaitPSTNCmdThread(strATCmd, strReplyCmd, Handle)");
				e.printStackTrace();
			}			
		}
		
		public SendNWaitPSTNCmdThread(String strReplyCmd, Handler Handle)
		{
			try 
			{
				this.strExpectdReplyCmd = strReplyCmd;
				SWHandler = Handle;
			} 
			catch (Exception e) 
			{
				Log.e(TAG, "[Exception] SendNWaitPSTNCmdThread(strReplyCmd, Handle)");
				e.printStackTrace();
			}			
		}
		
		private void sendHandlerMsg(int msg)
	     {
	    	 try
	         {
	     		Message TempMsg = SWHandler.obtainMessage();
	     		TempMsg.what = msg;
	     		SWHandler.sendMessage(TempMsg);
	         } 
	         catch (Exception e) 
	         {  
	             Log.e(TAG, "[Exception] sendHandlerMsg(msg)");
	             e.printStackTrace();
	         }
	     }
		
		@Override
		public void run()
		{
			try
			{
				// 응답이 도착할 때까지 TIMEOUT_SERIAL_REPLY 동안 대기
				lSocketConnectionPeriod = System.currentTimeMillis()+TIMEOUT_SERIAL_REPLY;
				while(System.currentTimeMillis()< lSocketConnectionPeriod)
				{
					// An exact match or a reply that contains the expected text ends the wait,
					// e.g. expected "OK" is met by "\r\nOK\r\n"; an empty expected string matches
					// any reply other than "NONE".
					if(strReplyResult.equals("NONE")==false)
					{
						if ((strReplyResult.equals(strExpectdReplyCmd)==true))
						{
							sendHandlerMsg(HANDLE_MSG_DONE_REPLY);
							return;
						}	
						else if ((strReplyResult.contains(strExpectdReplyCmd)==true))
						{
							sendHandlerMsg(HANDLE_MSG_DONE_REPLY);
							return;
						}	
					}
					
					try 
					{
						Thread.sleep(10);
					}
					catch (InterruptedException e)
					{
						Log.e(TAG, "[InterruptedException] (SerialDataReceiver.run()) Thread.sleep(100)");
						e.printStackTrace();
						// stopReplyThread()에 의해 중단됨
						return;
					}
				}
				
				// Reached when the deadline passes, including when replies arrived but none
				// contained the expected text.
				Log.w(TAG,"[SendNWaitPSTNCmdThread.run()] strCurrentCmd ["+strCurrentCmd+"] TIMEOUT!!!");	
				// The two messages are handled in order, so the listener is released before the
				// timeout result is delivered.
				sendHandlerMsg(HANDLE_MSG_STOP_THREAD);
				sendHandlerMsg(HANDLE_MSG_TIMEOUT);
				
				return;
			}
			catch (Exception e) 
			{
				Log.e(TAG, "[Exception] (SendNWaitMultiRFThread.run())");
				e.printStackTrace();
				
				// Same order as on timeout: the listener is released before Other is delivered.
				sendHandlerMsg(HANDLE_MSG_STOP_THREAD);
				sendHandlerMsg(HANDLE_MSG_ERROR_OTHER);
				
				return;
			}
		}		
	}
}
