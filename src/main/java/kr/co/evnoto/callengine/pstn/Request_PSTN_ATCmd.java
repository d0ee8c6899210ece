/*
 * Turns a raw send-and-wait outcome into a graded result for a controller. send_PSTN_ATCmd and
 * send_PSTN_ModemPatch record the expected reply and start the base-class send. The base class
 * later calls onProcessDone on the main thread, which checks the stored reply and forwards OK, a
 * mismatch or an empty-reply result to the controller given to setResultCtrl.
 */
package kr.co.evnoto.callengine.pstn;

import android.content.Context;
import android.util.Log;

public class Request_PSTN_ATCmd extends SendNWaitPSTN
{
	String TAG = "Request_PSTN_ATCmd";
	boolean bLOG = true;
	boolean bLOG_DEBUG = false;
	boolean bLOG_INFO = true;	
	
	Context mContext;
	
	String strCurrentCmd ="";
	String strExpectedReply = ""; 
		
	ATCmds.SendNWaitResultCtrl mSendNWaitResultCtrl; 
	ATCmds.SendNWaitResult mSendNWaitResult;
	
	private void LOG(String logstring){if(bLOG)Log.v(TAG, logstring);}
	private void LOG_DEBUG(String logstring){if(bLOG_DEBUG)Log.d(TAG, logstring);}
	private void LOG_INFO(String logstring){if(bLOG_INFO)Log.i(TAG, logstring);}
	
	/*******************************************************************************************************
	 * send_PSTN_ATCmd(String strCurrentCmd, String strReplyCmd, boolean bReply)
	 * @param strCurrentCmd AT 명령어
	 * @param strReplyCmd AT 명령어에 대한 응답결과 최대 5초동안 대기하다가 이와 같은 결과가 수신되면 OK , 아니면 에러로 판단한다.  
	 *******************************************************************************************************/
	
	public boolean send_PSTN_ATCmd( String strCurrentCmd, String strReplyCmd, boolean bReply)
	{
		try 
		{
			this.strCurrentCmd = strCurrentCmd;
			this.strExpectedReply = strReplyCmd;
			
			return sendNwaitPSTN(strCurrentCmd,strReplyCmd,bReply);
		} 
		catch (Exception e) 
		{
			Log.e(TAG, "[Exception] send_PSTN_ATCmd(strATCmd, strReplyCmd, bReply)");
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * A modem patch has no command text, so only the expected reply is recorded, and strCurrentCmd
	 * keeps the value from the previous command.
	 */
	public boolean send_PSTN_ModemPatch( String strReplyCmd, boolean bReply)
	{
		try 
		{
			this.strExpectedReply = strReplyCmd;
			
			return procPSTNModemPatch(strReplyCmd,bReply);
		} 
		catch (Exception e) 
		{
			Log.e(TAG, "[Exception] procPSTNModemPatch(strReplyCmd, bReply)");
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	protected void onProcessDoing()
	{
		LOG_INFO("[onProcessDoing]");		
	}

	@Override
	protected void onProcessDone(ATCmds.SendNWaitResult eResult)
	{
		
		try 
		{
			// RcvDone means the polling thread found the expected text inside the reply, but OK
			// here needs exact equality: with expected "OK", a reply of "\r\nOK" is reported as
			// ReplyIsNotMatchWithRequest.
			if(eResult == ATCmds.SendNWaitResult.RcvDone)
			{
				if(strReplyResult != null)
				{
					if(strReplyResult.equals(strExpectedReply))
					{
						mSendNWaitResultCtrl.onResult(ATCmds.SendNWaitResult.OK);
					}
					else
					{
						mSendNWaitResultCtrl.onResult(ATCmds.SendNWaitResult.ReplyIsNotMatchWithRequest);
					}
				}
				else
				{
					mSendNWaitResultCtrl.onResult(ATCmds.SendNWaitResult.ReplyHasNoContents);
				}
			}
			else
			{
				mSendNWaitResultCtrl.onResult(eResult);
			}
			
		} 
		catch (Exception e) 
		{
			// setResultCtrl must be called before any result arrives, because a null controller
			// throws here and the result is dropped after logging.
			Log.e(TAG, "[Exception] onProcessDone(SendNWaitResult eResult)");
			e.printStackTrace();
		}		
	}
	
	
	public void setResultCtrl(ATCmds.SendNWaitResultCtrl mResultCtrl)
	{
		try 
		{
			mSendNWaitResultCtrl = mResultCtrl;
		} 
		catch (Exception e) 
		{
			Log.e(TAG, "[Exception] setResultCtrl(SendNWaitResult eResult)");
			e.printStackTrace();
		}
		
	}
}
