package kr.co.evnoto.callengine.sip;

import android.app.Service;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import bssoft.stack.sip.CMCore;
import bssoft.stack.sip.SIPCall;
import bssoft.stack.sip.SIPHeader;
import bssoft.stack.sip.SIPStack;
import java.util.ArrayList;
import java.util.Date;

/**
 * Android service that builds SIP messages through cmcore and sends them as UDP packets via
 * mSIPSignalReceiver. It also forwards call events as Message objects to every Messenger in
 * mClients, each event with its own what code.
 */
public class SIPStun extends Service{
	/**
	 * Static so it survives across service instances. dialerNotifyCallEnd clears it once that
	 * call's end has been sent to the clients.
	 */
	public static boolean bBlackCall = false ;
	public static boolean bBlackCallSupport = true ;

	enum MESSAGE { SEND, RESEND, RECEIVE };
    
	public SIPSignalReceiver mSIPSignalReceiver = null ; 
	CMCore cmcore  = null;
	/**
	 * Every notifier walks this list from the last index down, so a client that throws
	 * RemoteException can be removed without skipping the next one.
	 */
	ArrayList<Messenger> mClients = new ArrayList<Messenger>();
	
	boolean bPrintSIPMsg = true ;
	public boolean sendRecancel( )
	{
		boolean  bRet = false  ;
		int retry = 0 ;
		
		if ( (SIPController.sipCall != null) )
		{
			// Short-circuit order matters. makeRecancel runs only for a call whose flag is set,
			// and sipCall.message is read only after makeRecancel has returned true.
			if ( (SIPController.sipCall.flag) && (true == cmcore.makeRecancel( SIPController.sipCall ) ) 
				&& (SIPController.sipCall.message.length() > 0) 
				&& mSIPSignalReceiver != null)
			{	
				byte[] sip_data = SIPController.sipCall.message.getBytes( );
				
				if ( bPrintSIPMsg ) printSIPMessage(MESSAGE.SEND, SIPController.sipCall.message );		

				// The timestamp and state 13 are set before the send loop. They stay set even if
				// no attempt reports the full length.
				SIPController.sipCall.callTime_T8 = new Date( );
				SIPController.sipCall.callState = 13;
				// resend until the whole packet has gone out or the retries are used up
				for ( retry = 0; retry < SIPStack.REPEAT_SENDCOUNT ; retry++ )
					if ( sip_data.length == mSIPSignalReceiver.BSSSipSendUdpPacket( SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, sip_data, sip_data.length ) ) break ;			
				// True means the message was built and handed to the receiver, not that any
				// attempt reported the full length.
				bRet = true ;
			}
		}
		return bRet ;	
	}

	public boolean sendOptionsResponse( String strRequestMsg, String destaddr, int destprt, int len )
	{
		int retry = 0 ;
		
		String strResponseMsg = cmcore.makeSendOptionsResponse( SIPController.sipCall, strRequestMsg, len );		
		// An empty built response, or no receiver yet, means nothing is sent and the result is
		// false.
		if ( (strResponseMsg.length() > 0) && mSIPSignalReceiver != null )
		{
			byte[] sip_data = strResponseMsg.getBytes() ;
			if ( bPrintSIPMsg ) printSIPMessage(MESSAGE.SEND, strResponseMsg) ;
			for ( retry = 0 ; retry < SIPStack.REPEAT_SENDCOUNT ; retry++ )
				if ( sip_data.length == mSIPSignalReceiver.BSSSipSendUdpPacket( destaddr, destprt, sip_data, sip_data.length ) ) break ;

			// Returned after the loop whether or not any attempt reported the full length.
			return true ;
		}
		return false ;
	}
	
	public boolean sendInfoResponse( String strRequestMsg, String destaddr, int destprt, int len )
	{
		int retry = 0 ;
		
		String strResponseMsg = cmcore.makeSendInfoResponse( SIPController.sipCall, strRequestMsg, len );		
		if ( (strResponseMsg.length() > 0) && mSIPSignalReceiver != null )
		{
			byte[] sip_data = strResponseMsg.getBytes() ;
			if ( bPrintSIPMsg ) printSIPMessage(MESSAGE.SEND, strResponseMsg) ;
			for ( retry = 0 ; retry < SIPStack.REPEAT_SENDCOUNT ; retry++ )
				if ( sip_data.length == mSIPSignalReceiver.BSSSipSendUdpPacket( destaddr, destprt, sip_data, sip_data.length ) ) break ;

			// DTMF carried in the INFO body is passed on to the dialer
			SIPHeader ResponseADtype = new SIPHeader( strRequestMsg, SIPStack.SIP_HEADERTYPE_CONTENTTYPE ) ;
			if (ResponseADtype.flag && ResponseADtype.headerValue != null
					&& ResponseADtype.headerValue.length() > 0) {
				// compareTo == 0 is an exact, case-sensitive match. A Content-Type with parameters
				// or different case matches neither branch, and no digit is forwarded.
				if (ResponseADtype.headerValue.compareTo("application/dtmf-relay")==0 ) {
					if ((SIPController.sipCall != null)
							&& SIPController.sipCall.flag) {
						// Each content type picks its own parse mode. Only a parse that returns
						// true makes detectedDtmf reach the dialer.
						if (true == SIPController.sipCall.parseDtmfSdp(strRequestMsg,SIPStack.SIP_DTMFINFO_DTMFRELAY)) {
							int key = SIPController.sipCall.detectedDtmf;
							dialerNotifyDtmf(key);
						}
					}
				} else if (ResponseADtype.headerValue.compareTo("application/dtmf")==0) {
					if ((SIPController.sipCall != null)
							&& SIPController.sipCall.flag) {
						if (true == SIPController.sipCall.parseDtmfSdp(strRequestMsg,SIPStack.SIP_DTMFINFO_DTMF)) {
							int key = SIPController.sipCall.detectedDtmf;
							dialerNotifyDtmf(key);
						}
					}

				}
			}

			return true ;
		}
		return false ;
	}
	
	
	public boolean sendMessageResponse( String strRequestMsg, String destaddr, int destprt, int len )
	{
		int retry = 0 ;
		
		String strResponseMsg = cmcore.makeSendInfoResponse( SIPController.sipCall, strRequestMsg, len );
		if ( (strResponseMsg.length() > 0) && mSIPSignalReceiver != null )
		{
			byte[] sip_data = strResponseMsg.getBytes() ;
			
			if ( bPrintSIPMsg ) printSIPMessage(MESSAGE.SEND, strResponseMsg) ;
			

			for ( retry = 0 ; retry < SIPStack.REPEAT_SENDCOUNT ; retry++ )
				if ( sip_data.length == mSIPSignalReceiver.BSSSipSendUdpPacket( destaddr, destprt, sip_data, sip_data.length ) ) break ;
			return true ;
		}			
		return false ;
	}

	public boolean sendUpdate( )
	{
		boolean  bRet = cmcore.makeSendUpdate( SIPController.sipCall );
		
		// False when the message could not be built, the built message is empty, or there is no
		// receiver. In those cases callTime_T0 is left untouched.
		if(  (true == bRet) 
			&& (SIPController.sipCall.message.length() > 0)
			&& mSIPSignalReceiver != null)
		{
			byte[] sip_data = SIPController.sipCall.message.getBytes( );
			int retry = 0 ;
			if ( bPrintSIPMsg ) printSIPMessage(MESSAGE.SEND, SIPController.sipCall.message );		
			for ( retry = 0; retry < SIPStack.REPEAT_SENDCOUNT ; retry++ )
				if ( sip_data.length == mSIPSignalReceiver.BSSSipSendUdpPacket( SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, sip_data, sip_data.length ) ) break ;

			// Stamped after the send loop, and only on the path that reached it.
			SIPController.sipCall.callTime_T0 = new Date( );

			bRet = true ;
		}
		else
			bRet = false ;
		
		return bRet ;
	}
	
	public boolean sendUpdate( String MediaFlow )
	{
		boolean  bRet = cmcore.makeSendUpdate( SIPController.sipCall, MediaFlow );
		
		if ( (true == bRet) && (SIPController.sipCall.message.length() > 0)
			&& mSIPSignalReceiver != null )
		{
			byte[] sip_data = SIPController.sipCall.message.getBytes( );
			int retry = 0 ;
			if ( bPrintSIPMsg ) printSIPMessage(MESSAGE.SEND, SIPController.sipCall.message );		
			for ( retry = 0; retry < SIPStack.REPEAT_SENDCOUNT ; retry++ )
				if ( sip_data.length == mSIPSignalReceiver.BSSSipSendUdpPacket( SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, sip_data, sip_data.length ) ) break ;

			// Stamped after the send loop, as in sendUpdate().
			SIPController.sipCall.callTime_T0 = new Date( );

			bRet = true ;
		}
		else
			bRet = false ;
		
		return bRet ;
	}

	public void sendHold( ) 
	{
		// Hold toggles only for a basic-mode call in state 7. In any other state the call does
		// nothing.
		if ( (SIPController.sipCall != null)
			&& SIPController.sipCall.flag
			&& SIPController.sipCall.callMode == SIPStack.SIP_CALLMODE_BASIC
			&& SIPController.sipCall.callState == 7 )
		{
			// bHolding is flipped before the UPDATE is built. Resuming sends "sendrecv" and
			// holding uses the no-argument sendUpdate.
			if ( SIPController.sipCall.bHolding )
			{
				SIPController.sipCall.bHolding = false ;
				sendUpdate( "sendrecv" );
				// flowIndicator follows the new hold state even when sendUpdate returned false.
				if ( SIPController.sipSound != null )
					SIPController.sipSound.flowIndicator = SIPStack.SIP_MEDIAFLOW_SENDRECV ;
			}
			else 
			{
				SIPController.sipCall.bHolding = true ;
				sendUpdate( );
				if ( SIPController.sipSound != null )
					SIPController.sipSound.flowIndicator = SIPStack.SIP_MEDIAFLOW_SENDONLY ;
			}
		}
	}
	
	public void updateDialerStatus( String arg1, boolean bSet )
	{
		Log.d("SIPStun", "[updateDialerStatus] arg1 [" + arg1 + "], bSet [" + bSet + "]");
		
		for ( int i = this.mClients.size()-1; i >= 0; i-- )
		{
			try
			{
				Bundle bundle = new Bundle();
				bundle.putString("UPDATESTATUS", arg1);
				// bSet chooses what code 10 (set) or 11 (clear). The status text travels under
				// "UPDATESTATUS".
				Message msg = (bSet ? Message.obtain(null, 10) : Message.obtain(null, 11));
				msg.setData(bundle);
				mClients.get(i).send( msg );
			}
			catch (RemoteException e)
			{
				Log.e("SIPStun", "[RemoteException] updateDialerStatus(String arg1, boolean bSet)");
				e.printStackTrace();
				// The client is dead. Remove it from the list; we are
				// going through the list from back to front so this is
				// safe to do inside the loop.
				mClients.remove( i );
			}
			catch (Exception e)
			{
				Log.e("SIPStun", "[Exception] updateDialerStatus(String arg1, boolean bSet)");
				e.printStackTrace();
			}
		} // for
	} // updateDialerStatus

	public void dialerVideoSet( boolean bSet )
	{
		for ( int i = this.mClients.size()-1; i >= 0; i-- )
		{
			try
			{
		        Bundle bundle = new Bundle();
                // sipCall.dnis is read inside the try. A null sipCall becomes a
                // NullPointerException caught below, and the client stays in the list.
                bundle.putString("VIDEOSET", SIPController.sipCall.dnis);
		        Message msg = Message.obtain(null,bSet? 12 : 13);
		        msg.setData(bundle);
		        
		        mClients.get(i).send(msg);
			}
			catch (RemoteException e)
			{
				Log.e("SIPStun", "[RemoteException] dialerVideoSet(boolean bSet)");
				e.printStackTrace();
				mClients.remove( i );
			}
			catch (Exception e)
			{
				Log.e("SIPStun", "[Exception] dialerVideoSet(boolean bSet)");
				e.printStackTrace();
			}
		} // for
	} // dialerVideoSet
	
	public void dialerNotifyIncomingCall( String dnis , String callerurl )
	{
		Log.i("SIPStun","[dialerNotifyIncomingCall] dn [" + dnis + "], uri [" + callerurl + "], mClients.size() [" + mClients.size() + "]");
		
		// give the dialer a short time to bind before notifying
		for ( int count = 0; mClients.size() == 0; )
		{
			if ( count == 5 ) break ;
			count++ ;
			try
			{
				Thread.sleep( 100 );
			}
			catch (InterruptedException e1)
			{
				// An interrupt only cuts one sleep short. The loop goes on counting, and the
				// interrupt status is cleared by the exception.
				Log.e("SIPStun", "[InterruptedException] dialerNotifyIncomingCall(String dn, String uri)");
				e1.printStackTrace();
			}
		}

		for ( int i = this.mClients.size()-1; i >= 0; i-- )
		{
			try
			{
				Bundle bundle = new Bundle();
				// Payload is "dnis;callerurl". A null part concatenates as the text "null".
				bundle.putString("INCOMINGCALL", dnis+";" + callerurl );
				Message msg = Message.obtain(null, 14);
				msg.setData(bundle);
				mClients.get(i).send(msg);
				
			}
			catch (RemoteException e)
			{
				Log.e("SIPStun", "[RemoteException] dialerNotifyIncomingCall(String dn, String uri)");
				e.printStackTrace();
				// The client is dead. Remove it from the list; we are
				// going through the list from back to front so this is
				// safe to do inside the loop.
				mClients.remove( i );
			}
			catch (Exception e)
			{
				Log.e("SIPStun", "[Exception] dialerNotifyIncomingCall(String dn, String uri)");
				e.printStackTrace();
			}
		}
	} // dialerNotifyIncomingCall	
	
	public void dialerNotifyIncomingMultiCall(String dnis, String callerUrl)
	{
		// MultiCall is updated before the clients get what code 32, so a client reacting to it
		// finds the pending call already there.
		getMultiCallInfo();
		
	    for (int i = mClients.size() - 1; i >= 0; i--)
	    {
	    	try
	    	{
        		Bundle bundle = new Bundle();
        		bundle.putString("INCOMINGMULTICALL", dnis+";" + callerUrl );
        		Message msg = Message.obtain(null, 32);
        		msg.setData(bundle);
        		
	    		mClients.get(i).send(msg);
	    	}
	    	catch(RemoteException e)
	    	{
	    		Log.e("SIPStun", "[RemoteException] dialerNotifyIncomingMultiCall(String dn,String uri)");
	    		e.printStackTrace();
		        // The client is dead.  Remove it from the list;
		        // we are going through the list from back to front
		        // so this is safe to do inside the loop.
	    		mClients.remove(i);
	    	}
	    	catch (Exception e)
	    	{
				Log.e("SIPStun", "[Exception] dialerNotifyIncomingMultiCall(String dn,String uri)");
				e.printStackTrace();
			}
	    }
	}
	
	private void getMultiCallInfo()
	{
		try
		{
			// If sipCall or pendingCall is null, one of these logs throws before MultiCall is
			// assigned. The exception is caught and MultiCall keeps its previous value.
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.sipCall.bPending = " + SIPController.sipCall.bPending);
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.sipCall.remoteIp = " + SIPController.sipCall.remoteIp);
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.sipCall.remoteContactUri = " + SIPController.sipCall.remoteContactUri);
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.sipCall.remoteContactIp = " + SIPController.sipCall.remoteContactIp);
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.sipCall.cid = " + SIPController.sipCall.cid);
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.sipCall.dnis = " + SIPController.sipCall.dnis);
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.pendingCall.bPending = " + SIPController.pendingCall.bPending);
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.pendingCall.remoteIp = " + SIPController.pendingCall.remoteIp);
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.pendingCall.remoteContactUri = " + SIPController.pendingCall.remoteContactUri);
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.pendingCall.remoteContactIp = " + SIPController.pendingCall.remoteContactIp);
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.pendingCall.cid = " + SIPController.pendingCall.cid);
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.pendingCall.dnis = " + SIPController.pendingCall.dnis);
			
			SIPController.MultiCall = new SIPCall();
			// After this line MultiCall refers to the same object as pendingCall. The SIPCall
			// created on the line above is dropped.
			SIPController.MultiCall = SIPController.pendingCall;
			
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.MultiCall.bPending = " + SIPController.MultiCall.bPending);
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.MultiCall.remoteIp = " + SIPController.MultiCall.remoteIp);
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.MultiCall.remoteContactUri = " + SIPController.MultiCall.remoteContactUri);
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.MultiCall.remoteContactIp = " + SIPController.MultiCall.remoteContactIp);
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.MultiCall.cid = " + SIPController.MultiCall.cid);
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.MultiCall.dnis = " + SIPController.MultiCall.dnis);
		}
		catch (Exception e)
		{
			Log.e("SIPStun", "[Exception] getMultiCallInfo()");
			e.printStackTrace();
		}
	}
	
	public void dialerNotifyCallConnected(String dn, String uri)
	{
	    for (int i = mClients.size() - 1; i >= 0; i--)
	    {
	    	try
	    	{
        		Bundle bundle = new Bundle();
        		bundle.putString("CALLCONNECTED", dn+";" + uri );
        		Message msg = Message.obtain(null,15);
        		msg.setData(bundle);
        		
	    		mClients.get(i).send(msg);
	    	}
	    	catch(RemoteException e)
	    	{
	    		Log.e("SIPStun", "[RemoteException] dialerNotifyCallConnected(String dn, String uri)");
	    		e.printStackTrace();
		        // The client is dead.  Remove it from the list;
		        // we are going through the list from back to front
		        // so this is safe to do inside the loop.
	    		mClients.remove(i);
	    	}
	    	catch (Exception e)
	    	{
				Log.e("SIPStun", "[Exception] dialerNotifyCallConnected(String dn, String uri)");
				e.printStackTrace();
			}
	    }
	}
	
	public void dialerNotifyBackgroundIncomingCall( String dnis , String callerurl )
	{
		for ( int i = this.mClients.size() - 1; i >= 0; i-- )
		{
			try
			{
				Bundle bundle = new Bundle();
				bundle.putString("BACKGROUNDINCOMINGCALL", dnis + ";" + callerurl);
				Message msg = Message.obtain(null, 17);
				msg.setData(bundle);
				mClients.get( i ).send( msg );
			}
			catch (RemoteException e)
			{
				Log.e("SIPStun", "[RemoteException] dialerNotifyBackgroundIncomingCall(String dn, String uri)");
				e.printStackTrace();
				// The client is dead. Remove it from the list; we are
				// going through the list from back to front so this is
				// safe to do inside the loop.
				mClients.remove( i );
			}
			catch (Exception e)
			{
				Log.e("SIPStun", "[Exception] dialerNotifyBackgroundIncomingCall(String dn, String uri)");
				e.printStackTrace();
			}
		}
	} // dialerNotifyBackgroundIncomingCall

	public void dialerShutdownApplication( )
	{
		for ( int i = this.mClients.size()-1; i >= 0; i-- )
		{
			try
			{
				Bundle bundle = new Bundle();
				// What code 16 carries an empty string, so clients have only the code to act on.
				bundle.putString("SHUTDOWNAPPLICATION", "");
				Message msg = Message.obtain(null, 16);
				msg.setData(bundle);					
				mClients.get( i ).send( msg );
			}
			catch (RemoteException e)
			{
				Log.e("SIPStun", "[RemoteException] dialerShutdownApplication()");
				e.printStackTrace();
				// The client is dead. Remove it from the list; we are
				// going through the list from back to front so this is
				// safe to do inside the loop.
				mClients.remove( i );
			}
			catch (Exception e)
			{
				Log.e("SIPStun", "[Exception] dialerShutdownApplication()");
				e.printStackTrace();
			}
		}
	} // dialerShutdownApplication
	
	public void dialerVibrator( boolean bSet )
	{
		for ( int i = this.mClients.size()-1; i >= 0; i-- )
		{
			try
			{
				Bundle bundle = new Bundle();
				bundle.putString("VIBRATOR", "null");
				Message msg = Message.obtain(null, bSet ? 18 : 19);
				msg.setData(bundle);					
				mClients.get( i ).send( msg );
			}
			catch (RemoteException e)
			{
				Log.e("SIPStun", "[RemoteException] dialerVibrator(boolean bSet)");
				e.printStackTrace();
				// The client is dead. Remove it from the list; we are
				// going through the list from back to front so this is
				// safe to do inside the loop.
				mClients.remove( i );
			}
			catch (Exception e)
			{
				Log.e("SIPStun", "[Exception] dialerVibrator(boolean bSet)");
				e.printStackTrace();
			}
		}
	} // dialerVibrator
	
	
	public void dialerRegistStatus( boolean bSet )
	{
		for ( int i = this.mClients.size()-1; i >= 0; i-- )
		{
			try
			{
				Bundle bundle = new Bundle();
				bundle.putString("REGISTSTATUS", "null");
				Message msg = Message.obtain(null, bSet? 20 : 21);
				msg.setData(bundle);					
				mClients.get( i ).send( msg );

			}
			catch (RemoteException e)
			{
				Log.e("SIPStun", "[RemoteException] dialerRegistStatus(boolean bSet)");
				e.printStackTrace();
				// The client is dead. Remove it from the list; we are
				// going through the list from back to front so this is
				// safe to do inside the loop.
				mClients.remove( i );
			}
			catch (Exception e)
			{
				Log.e("SIPStun", "[Exception] dialerRegistStatus(boolean bSet)");
				e.printStackTrace();
			}
		}
	} // dialerRegistStatus
	
	public void dialerNotifyRingbackTone( boolean bSet )
	{		

		for ( int i = this.mClients.size()-1; i >= 0; i-- )
		{
			try
			{
				Bundle bundle = new Bundle();
				// A null sipCall is caught by the generic handler below, and that client gets no
				// tone notification.
				bundle.putString("RINGBACKTONE", SIPController.sipCall.dnis);
				Message msg = Message.obtain(null, bSet ? 22 : 23);
				msg.setData(bundle);					

				mClients.get( i ).send( msg );
			}
			catch (RemoteException e)
			{
				Log.e("SIPStun", "[RemoteException] dialerNotifyRingbackTone(boolean bSet)");
				e.printStackTrace();
				// The client is dead. Remove it from the list; we are
				// going through the list from back to front so this is
				// safe to do inside the loop.
				mClients.remove( i );
			}
			catch (Exception e)
			{
				Log.e("SIPStun", "[Exception] dialerNotifyRingbackTone(boolean bSet)");
				e.printStackTrace();
			}
		}
	}
	public void dialerNotifyCallEnd( String status , String end , String dnis , boolean bSet )
	{
		Log.d("SIPStun", "[dialerNotifyCallEnd] status: " + status);
		for ( int i = this.mClients.size() - 1; i >= 0; i-- )
		{
			try
			{
				Bundle bundle = new Bundle();
				// Payload is "status;end;dnis", and bSet chooses what code 24 or 25.
				bundle.putString("CALLEND", status + ";" + end + ";" + dnis);
				Message msg = Message.obtain(null, bSet ? 24 : 25);
				msg.setData(bundle);					
				mClients.get( i ).send( msg );
			}
			catch (RemoteException e)
			{
				Log.e("SIPStun", "[RemoteException] dialerNotifyCallEnd(String status, String dn, String uri, boolean bSet)");
				e.printStackTrace();
				// The client is dead. Remove it from the list; we are
				// going through the list from back to front so this is
				// safe to do inside the loop.
				mClients.remove( i );
			}
			catch (Exception e)
			{
				Log.e("SIPStun", "[Exception] dialerNotifyCallEnd(String status, String dn, String uri, boolean bSet)");
				e.printStackTrace();
			}
		}
		// The black-call flag is handled only after all clients have been notified. When support
		// is on, the shutdown flag in SIPStack is raised.
		if ( bBlackCall )	// Black CallEnd
		{	
			bBlackCall = false ;
			if ( bBlackCallSupport )
			{
				SIPStack.bShutdownApplication = true ;
			}
		}
	} // dialerNotifyCallEnd


	public void dialerNotifyCallFail(int failCode , String dnis , String remoteip )
	{
	    for (int i = mClients.size() - 1; i >= 0; i--)
	    {
	    	try
	    	{
	    		Bundle bundle = new Bundle();
	    		String msg = failCode+"|" + dnis +"|" + remoteip;
	    		bundle.putString("CALLFAIL", msg );
	    		Message message = Message.obtain(null,36);
	    		message.setData(bundle);
	    		mClients.get(i).send(message);
	    	}
	    	catch(RemoteException e)
	    	{
	    		Log.e("SIPStun", "[RemoteException] dialerNotifyCallFail(int finalCode, String remoteip)");
	    		e.printStackTrace();
		        // The client is dead.  Remove it from the list;
		        // we are going through the list from back to front
		        // so this is safe to do inside the loop.
	    		mClients.remove(i);
	    	}
	    	catch (Exception e)
	    	{
				Log.e("SIPStun", "[Exception] dialerNotifyCallFail(int finalCode, String remoteip)");
				e.printStackTrace();
			}
	    }
	}

}
