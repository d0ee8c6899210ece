package kr.co.evnoto.callengine.sip;

import android.app.Service;
import android.util.Log;
import bssoft.stack.sip.CMCore;
import bssoft.stack.sip.SIPStack;
import java.util.Date;

/**
 * Each method here builds one SIP message through cmcore for the shared SIPController call,
 * optionally prints it, and sends it over UDP through mSIPSignalReceiver. A send counts as done
 * when the returned size equals the byte length. Otherwise it is retried, up to
 * SIPStack.REPEAT_SENDCOUNT attempts in all. Call state and timestamps are updated whether or not
 * any attempt reached full length.
 */
public class SIPStun extends Service {
	
	public SIPSignalReceiver mSIPSignalReceiver = null;
	
	CMCore cmcore = null;
	
	/**
	 * Controls only printSIPMessage output. Log calls elsewhere log regardless.
	 */
	boolean bPrintSIPMsg = true; // SIP 수신, 송신메시지를 화면에 표시하는가?
	
	/**
	 * Direction tag passed to printSIPMessage. This file only ever passes SEND.
	 */
	enum MESSAGE {
		SEND,
		RESEND,
		RECEIVE
	}
	
	/******************************************************************
	 * Function: sendRedirectCall
	 * Description:
	 * 		* Redirect콜을 전송한다.
	 * Input:
	 * 		strSendRedirectTarget:전송될 대상주소
	 * Output:
	 * 		발신콜이 송신되면 성공이다.
	******************************************************************/
	public boolean sendRedirectCall(String strSendRedirectTarget)
	{
		int i = 0;
		boolean bSendResult = false;
		
		// On success cmcore leaves the message to send in sipCall.message.
		bSendResult = cmcore.makeSendRedirectCall(SIPController.sipCall, strSendRedirectTarget);
		
		if ( true == bSendResult ) 
		{
			// An empty message or a missing receiver returns false without resetting the call.
			// Only a refusal from cmcore resets it.
			if (SIPController.sipCall.message.length() > 0 && mSIPSignalReceiver != null)
			{
				int sentSize;
				int length = SIPController.sipCall.message.length();
				byte bytesMessage[] = new byte[length];
				
				// This String.getBytes overload copies the low byte of each char. That is why the
				// array can be sized by character count and compared against length.
				SIPController.sipCall.message.getBytes(0, SIPController.sipCall.message.length(), bytesMessage, 0);
				if (bPrintSIPMsg)	printSIPMessage(MESSAGE.SEND, SIPController.sipCall.message);
				for (i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++)
				{
					sentSize = mSIPSignalReceiver.BSSSipSendUdpPacket(SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, bytesMessage, length);
					if (sentSize == length) break;
				}
				// These fields are written after the loop even if every attempt sent short.
				// invitingTimes grows once per successful redirect call.
				SIPController.sipCall.callState = 1;
				SIPController.sipCall.callDirection = SIPStack.SIP_CALLDIRECTION_OUT;
				SIPController.sipCall.callTime_T0 = new Date();
				SIPController.sipCall.invitingTimes++;
				return true;
			}
		}
		else
		{
			// The call is reset only when cmcore refuses to build the redirect.
			SIPController.sipCall.resetCall();
		}
	
		return false;
	}
	
	/******************************************************************
	 * Function: reactionForWWWAUTHENTICATE
	 * Description:
	 * 		* INVITE가 WWW-Authentication이 발생하였을때의 처리를 한다.
	 * Input:
	 * 		strWWWAUTHENTICATE:WWW-Authentication Line
	 * Output:
	******************************************************************/
	public boolean reactionForWWWAUTHENTICATE(String strWWWAUTHENTICATE)
	{
		boolean bSendResult = false;
		int i = 0;

		bSendResult = cmcore.makeReactionForWWWAUTHENTICATE(SIPController.sipCall, strWWWAUTHENTICATE);
		if (true == bSendResult)
		{
			if ( SIPController.sipCall.message.length() > 0 && mSIPSignalReceiver != null)
			{
				// getBytes() uses the platform default charset, so the byte count can exceed
				// message.length(). Send comparisons therefore use bytesMessage.length.
				byte bytesMessage[] = SIPController.sipCall.message.getBytes();
				
				if ( bPrintSIPMsg )	printSIPMessage(MESSAGE.SEND, SIPController.sipCall.message);
				for (i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++)
				{
			    	// After the first full-length send, the same bytes are sent once more before
			    	// leaving the loop. The request therefore goes out twice on success.
			    	if ( bytesMessage.length == mSIPSignalReceiver.BSSSipSendUdpPacket(SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, bytesMessage, bytesMessage.length) )
			    	{
			    		mSIPSignalReceiver.BSSSipSendUdpPacket(SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, bytesMessage, bytesMessage.length);
			    		break;
			    	}
				}
				// Both T0 and T00 restart from the moment the authenticated request is sent.
				SIPController.sipCall.callTime_T0 = new Date();
				SIPController.sipCall.callTime_T00 = new Date();
				return true;
			}
		}
		return false;
	}
	
	

	/******************************************************************
	 * Function: reactionForPROXYAUTHENTICATE
	 * Description:
	 * 		* INVITE가 PROXY-Authentication이 발생하였을때의 처리를 한다.
	 * Input:
	 * 		strPROXYAUTHENTICATE:PROXY-Authentication Line
	 * Output:
	******************************************************************/
	public boolean reactionForPROXYAUTHENTICATE(String strPROXYAUTHENTICATE)
	{
		boolean bSendResult = false;
		int i = 0;

		bSendResult = cmcore.makeReactionForPROXYAUTHENTICATE(SIPController.sipCall, strPROXYAUTHENTICATE);
		if (true == bSendResult)
		{
			if ( SIPController.sipCall.message.length() > 0 && mSIPSignalReceiver != null )
			{
				byte bytesMessage[] = SIPController.sipCall.message.getBytes();
				
				if ( bPrintSIPMsg )	{
					printSIPMessage(MESSAGE.SEND, SIPController.sipCall.message);
				}
				for ( i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++ )
				{
			    	if ( bytesMessage.length == mSIPSignalReceiver.BSSSipSendUdpPacket(SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, bytesMessage, bytesMessage.length) )
			    	{
			    		mSIPSignalReceiver.BSSSipSendUdpPacket(SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, bytesMessage, bytesMessage.length);
			    		break;
			    	}
				}
				SIPController.sipCall.callTime_T0 = new Date();
				SIPController.sipCall.callTime_T00 = new Date();
				return true;
			}
		}
		return false;
	}
	
	/******************************************************************
	 * Function: sendProceeding
	 * Description:
	 * 		* 100Trying응답을 보낸다.
	 * Input:
	 * 		strRemoteIP:이전에 받았던 콜로부터 IP받기
	 * 		nRemotePort:이전에 받았던 콜로부터 IP받기
	 * Output:
	 * 		Proceeding메시지를 보내면 성공이다.
	******************************************************************/
	public boolean sendProceeding(String strRemoteIP, int nRemotePort)
	{
		// strMessage is dereferenced directly, so makeSendProceeding must not return null. The
		// method returns true even when nothing was sent.
		String strMessage = cmcore.makeSendProceeding(SIPController.sipCall);
		if (strMessage.length() > 0 && mSIPSignalReceiver != null)
		{
			byte bytesMessage[] = strMessage.getBytes();
			// Always true here, because the outer condition already required a non-empty message.
			if( strMessage.length() > 0 )
			{
				if ( bPrintSIPMsg )		printSIPMessage(MESSAGE.SEND, strMessage);
				// T6 is stamped before sending, so it marks the attempt, not a confirmed send.
				SIPController.sipCall.callTime_T6 = new Date();
				int i;
				for ( i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++ )
				{
					if ( bytesMessage.length == mSIPSignalReceiver.BSSSipSendUdpPacket( strRemoteIP, nRemotePort, bytesMessage, bytesMessage.length ) ) break;
				}
			}
		}
		return true;
	}
	
	
	/******************************************************************
	 * Function: sendPendingProceeding
	 * Description:
	 * 		* 100Trying응답을 보낸다.
	 * Input:
	 * 		strRemoteIP:이전에 받았던 콜로부터 IP받기
	 * 		nRemotePort:이전에 받았던 콜로부터 IP받기
	 * Output:
	 * 		Proceeding메시지를 보내면 성공이다.
	******************************************************************/
	public boolean sendPendingProceeding(String strRemoteIP, int nRemotePort)
	{
		// Same as sendProceeding, but it works on SIPController.pendingCall and stamps that call's
		// T6.
		String strMessage = cmcore.makeSendProceeding(SIPController.pendingCall);
		if (strMessage.length() > 0 && mSIPSignalReceiver != null)
		{
			byte bytesMessage[] = strMessage.getBytes();
			if( strMessage.length() > 0 )
			{
				if ( bPrintSIPMsg )		printSIPMessage(MESSAGE.SEND, strMessage);
				SIPController.pendingCall.callTime_T6 = new Date();
				int i;
				for ( i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++ )
				{
					if ( bytesMessage.length == mSIPSignalReceiver.BSSSipSendUdpPacket( strRemoteIP, nRemotePort, bytesMessage, bytesMessage.length ) ) break;
				}
			}
		}
		return true;
	}
	
	/******************************************************************
	 * Function: sendProgressing
	 * Description:
	 * 		* 183Session-Progressing응답을 보낸다.
	 * Input:
	 * 		strRemoteIP:이전에 받았던 콜로부터 IP받기
	 * 		nRemotePort:이전에 받았던 콜로부터 IP받기
	 * Output:
	 * 		183메시지를 보내면 성공이다.
	******************************************************************/
	public boolean sendProgressing(String strRemoteIP, int nRemotePort)
	{
		// The only false return is for a missing or inactive call. An empty message or a missing
		// receiver still returns true.
		if (SIPController.sipCall == null || SIPController.sipCall.flag == false) return false;
		int i = 0;
		String strMessage = cmcore.makeSendProgressing(SIPController.sipCall);
		// Logs the whole message even when bPrintSIPMsg is false.
		Log.d("SIPStun", "sendmessage " + strMessage);
		if ( strMessage.length() > 0 && mSIPSignalReceiver != null)
		{
			byte bytesMessage[] = strMessage.getBytes();
			if (strMessage.length() > 0)
			{
				if( bPrintSIPMsg )		printSIPMessage(MESSAGE.SEND, strMessage);
				SIPController.sipCall.callTime_T6 = new Date();
				int sentSize;
				for(i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++)
				{
					sentSize = mSIPSignalReceiver.BSSSipSendUdpPacket(strRemoteIP, nRemotePort, bytesMessage, bytesMessage.length);
					if (sentSize == bytesMessage.length)
						break;
				}
			}
		}
		
		return true;
	}

	/******************************************************************
	 * Function: sendPendingProgressing
	 * Description:
	 * 		* 183Session-Progressing응답을 보낸다.
	 * Input:
	 * 		strRemoteIP:이전에 받았던 콜로부터 IP받기
	 * 		nRemotePort:이전에 받았던 콜로부터 IP받기
	 * Output:
	 * 		183메시지를 보내면 성공이다.
	******************************************************************/
	public boolean sendPendingProgressing( String strRemoteIP, int nRemotePort )
	{
		// Guard on pendingCall rather than sipCall. Otherwise the flow matches sendProgressing.
		if (SIPController.pendingCall == null || SIPController.pendingCall.flag == false) return false;
		int i = 0;
		String strMessage = cmcore.makeSendProgressing(SIPController.pendingCall);
		if ( strMessage.length() > 0 && mSIPSignalReceiver != null )
		{
			byte bytesMessage[] = strMessage.getBytes();
			if ( strMessage.length() > 0 )
			{
				if( bPrintSIPMsg ) printSIPMessage(MESSAGE.SEND, strMessage);
				SIPController.pendingCall.callTime_T6 = new Date();
				for ( i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++ )
				{
					if (bytesMessage.length == mSIPSignalReceiver.BSSSipSendUdpPacket( strRemoteIP, nRemotePort, bytesMessage, bytesMessage.length ) ) {
						break;
					}
				}
			}
		}
		
		return true;
	}
	
	/******************************************************************
	 * Function: sendProgressingwithbody
	 * Description:
	 * 		* 183Session-Progressing응답과 Body를 추가해서 응답을 보낸다.
	 * Input:
	 * 		strRemoteIP:이전에 받았던 콜로부터 IP받기
	 * 		nRemotePort:이전에 받았던 콜로부터 IP받기
	 * Output:
	 * 		183메시지를 보내면 성공이다.
	******************************************************************/
	public boolean sendProgressingwithbody( String strRemoteIP, int nRemotePort )
	{
		Log.d("SIPStun", "[sendProgressingwithbody] remoteIp [" + strRemoteIP + "], remotePort [" + nRemotePort + "]");
		if (SIPController.sipCall == null || SIPController.sipCall.flag == false) return false;
		int i = 0;
		String strMessage;
		
		// Sends only for an incoming call in state 2. In any other case it returns true without
		// sending. The target is sipCall.remoteIp/remotePort, not the logged parameters.
		if(SIPController.sipCall.callDirection == SIPStack.SIP_CALLDIRECTION_IN&&SIPController.sipCall.callState==2)
		{
			strMessage = cmcore.makeSendProgressingwithbody(SIPController.sipCall);
			if ( strMessage.length() > 0 && mSIPSignalReceiver != null)
			{
				byte bytesMessage[] = strMessage.getBytes();
				if ( strMessage.length() > 0 )
				{
					if( bPrintSIPMsg ) printSIPMessage(MESSAGE.SEND, strMessage);
					SIPController.sipCall.callTime_T6 = new Date();
					for ( i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++ )	{
						if ( bytesMessage.length == mSIPSignalReceiver.BSSSipSendUdpPacket( SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, bytesMessage, bytesMessage.length ) ) break;
					}
					// Remote media is set only when both the remote and the local SDP carry audio,
					// even though only remote values are passed on.
					if (SIPController.sipCall.remoteSdp != null && SIPController.sipCall.remoteSdp.flag == true &&
						SIPController.audioRTPManager != null && SIPController.sipCall.remoteSdp.audioM != null && SIPController.sipCall.remoteSdp.audioM.flag == true && SIPController.sipCall.sdp != null && SIPController.sipCall.sdp.audioM != null)
					{
						if (SIPController.audioRTPManager != null)  {
							SIPController.audioRTPManager.setRemoteMediaInfo(SIPController.sipCall.remoteSdp.audioM.commonCodec, SIPController.sipCall.remoteSdp.audioM.mediaIp, SIPController.sipCall.remoteSdp.audioM.mediaPort);
							
							// Video setup happens only in direct-call mode.
							if(SIPStack.bDirectCall) {
								dialerVideoSet(true);
							}
						}
					}
				}
			}
		}
		return true;
	}

	/******************************************************************
	 * Function: sendProgressingBlackcallwithbody
	 * Description:
	 * 		* 183Session-Progressing응답과 Body를 추가해서 응답을 보낸다.(블랙콜을 위해)
	 * Input:
	 * 		strRemoteIP:이전에 받았던 콜로부터 IP받기
	 * 		nRemotePort:이전에 받았던 콜로부터 IP받기
	 * Output:
	 * 		183메시지를 보내면 성공이다.
	******************************************************************/
	public boolean sendProgressingBlackcallwithbody(String strRemoteIP, int nRemotePort)
	{
		if (SIPController.sipCall == null || SIPController.sipCall.flag == false) return false;
		int i = 0;
		String strMessage;
		
		// Same gate as sendProgressingwithbody, but without the video step. The address parameters
		// are unused.
		if (SIPController.sipCall.callDirection == SIPStack.SIP_CALLDIRECTION_IN && SIPController.sipCall.callState == 2)
		{
			strMessage = cmcore.makeSendProgressingwithbody(SIPController.sipCall);

			if ( strMessage.length() > 0 && mSIPSignalReceiver != null)
			{
				byte bytesMessage[] = strMessage.getBytes();
				if ( strMessage.length() > 0 )
				{
					if( bPrintSIPMsg ) printSIPMessage(MESSAGE.SEND, strMessage);
					SIPController.sipCall.callTime_T6 = new Date();
					for ( i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++ )	{
						if ( bytesMessage.length == mSIPSignalReceiver.BSSSipSendUdpPacket( SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, bytesMessage, bytesMessage.length ) ) {
							break;
						}
					}
					if (SIPController.sipCall.remoteSdp != null && SIPController.sipCall.remoteSdp.flag == true &&
						SIPController.audioRTPManager != null && SIPController.sipCall.remoteSdp.audioM != null && SIPController.sipCall.remoteSdp.audioM.flag == true && SIPController.sipCall.sdp != null && SIPController.sipCall.sdp.audioM != null) {
						if (SIPController.audioRTPManager != null)  {
							SIPController.audioRTPManager.setRemoteMediaInfo(SIPController.sipCall.remoteSdp.audioM.commonCodec, SIPController.sipCall.remoteSdp.audioM.mediaIp, SIPController.sipCall.remoteSdp.audioM.mediaPort);
						}
					}
				}
			}
		}
		return true;
	}
	
	/******************************************************************
	 * Function: acceptCancelRequest
	 * Description:
	 * 		* 200OK메시지를 보낸다.
	 * Input:
	 * 		strMessage:수신한 SIP메시지
	 * 		strRemoteIP:이전에 받았던 콜로부터 IP받기
	 * 		nRemotePort:이전에 받았던 콜로부터 IP받기
	 * Output:
	 * 		정확히 보냈다.
	******************************************************************/
	public boolean acceptCancelRequest(String strMessage, String strRemoteIP, int nRemotePort)
	{
		// Any exception, for example from a null sipCall or cmcore, is logged and turned into
		// false.
		try {
			LOG("[acceptCancelRequest] strMessage [" + strMessage + "], strRemoteIP [" + strRemoteIP + "], strRemotePort [" + nRemotePort + "]" );
			
			String strAcceptCancelMessage = cmcore.makeAcceptCancelRequest( SIPController.sipCall, strMessage );
	
			if ( strAcceptCancelMessage.length() > 0 && mSIPSignalReceiver != null )
			{
				byte bytesMessage[] = strAcceptCancelMessage.getBytes();
				if ( strAcceptCancelMessage.length() > 0 )
				{
					if( bPrintSIPMsg ) printSIPMessage(MESSAGE.SEND, strAcceptCancelMessage);
					// T8 is stamped for the cancel acknowledgement on sipCall.
					SIPController.sipCall.callTime_T8 = new Date();
					for ( int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++ )		{
						if ( bytesMessage.length == mSIPSignalReceiver.BSSSipSendUdpPacket( strRemoteIP, nRemotePort, bytesMessage, bytesMessage.length ) ) break;
					}
				}
				// True once a message was built and a receiver exists, whatever the send results
				// were.
				return true;
			}
			return false;
		} catch (Exception e) { Log.e("SIPStun", "acceptCancelRequest(String strMessage, String strRemoteIP, int strRemotePort)"); }
		return false;
	}
	
	/**
	 * Variant of acceptCancelRequest for pendingCall, without the try/catch, so exceptions reach
	 * the caller.
	 */
	public boolean acceptPendingCancelRequest(String strMessage, String strRemoteIP, int nRemotePort)
	{
		int i = 0;
		
		String strAcceptCancelMessage = cmcore.makeAcceptCancelRequest(SIPController.pendingCall, strMessage);

		if ( strAcceptCancelMessage.length() > 0 && mSIPSignalReceiver != null)
		{
			byte bytesMessage[] = strAcceptCancelMessage.getBytes();
			if ( strAcceptCancelMessage.length() > 0 )
			{
				if( bPrintSIPMsg ) printSIPMessage(MESSAGE.SEND, strAcceptCancelMessage);
				SIPController.pendingCall.callTime_T8 = new Date();
				for ( i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++ )	{
					if ( bytesMessage.length == mSIPSignalReceiver.BSSSipSendUdpPacket( strRemoteIP, nRemotePort, bytesMessage, bytesMessage.length ) ) break;
				}
			}
			return true;
		}
		
		return false;
	}

	/******************************************************************
	 * Function: sendAccept
	 * Description:
	 * 		* 200OK혹은 200OKack메시지를 보낸다.
	 * Output:
	 * 		정확히 보냈다.
	******************************************************************/
	public boolean sendAccept()
	{
		Log.d("SIPStun", "[sendAccept]");
		// Sends to sipCall.remoteIp/remotePort. Returns false only when the message is empty or
		// there is no receiver.
		String strAcceptMessage = cmcore.makeSendAccept(SIPController.sipCall);

		if ( strAcceptMessage.length() > 0 && mSIPSignalReceiver != null )
		{
			byte bytesMessage[] = strAcceptMessage.getBytes();
			if ( strAcceptMessage.length() > 0 )
			{
				if( bPrintSIPMsg ) printSIPMessage(MESSAGE.SEND, strAcceptMessage);
				SIPController.sipCall.callTime_T3 = new Date();
				
				for ( int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++ ) {
					if ( bytesMessage.length == mSIPSignalReceiver.BSSSipSendUdpPacket( SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, bytesMessage, bytesMessage.length ) ) break;
				}
				// State 5 is set before media setup, so it holds even when the SDP checks below
				// fail.
				SIPController.sipCall.callState = 5;
				if ( SIPController.sipCall.remoteSdp != null && SIPController.sipCall.remoteSdp.flag == true &&  
					SIPController.audioRTPManager != null && SIPController.sipCall.remoteSdp.audioM != null && SIPController.sipCall.remoteSdp.audioM.flag == true && SIPController.sipCall.sdp != null && SIPController.sipCall.sdp.audioM != null )
				{
					if (SIPController.audioRTPManager != null) {
						SIPController.audioRTPManager.setRemoteMediaInfo(SIPController.sipCall.remoteSdp.audioM.commonCodec, SIPController.sipCall.remoteSdp.audioM.mediaIp, SIPController.sipCall.remoteSdp.audioM.mediaPort);
						// Unlike directsendAccept and sendUpdateAccept, RTPInit runs here without
						// checking whether RTP is already active. It uses the local audio port
						// after the remote endpoint is set.
						SIPController.audioRTPManager.RTPInit(SIPController.sipCall.sdp.audioM.mediaPort, 6);
						if ( SIPStack.bDirectCall ) {
							dialerVideoSet(true);
						} 
					}
				}
			}
			return true;
		}

		return false;
	}
	
	/******************************************************************
	 * Function: directsendAccept
	 * Description:
	 * 		* 200OK혹은 200OKack메시지를 보낸다.
	 * Input:
	 * 		bMobile:RTP가 비활성일 때 RTPRemoteCallInit으로 초기화할지 여부
	 * Output:
	 * 		정확히 보냈다.
	******************************************************************/
	public boolean directsendAccept(boolean bMobile)
	{
		try {
			LOG_INFO( "[directsendAccept] bMobile [" + bMobile + "]" );
			
			int i = 0;
				 
			String strAcceptMessage = cmcore.makeDirectsendAccept(SIPController.sipCall);
			// A fixed video media line is appended after cmcore's message, so the string is never
			// empty. The length checks below then only matter for the receiver test.
			strAcceptMessage += ( "m=video 50002 RTP/AVP 34\na=rtpmap:34 H263/90000\n" );

			if ( strAcceptMessage.length() > 0 && mSIPSignalReceiver != null)
			{
				byte bytesMessage[] = strAcceptMessage.getBytes();
				if ( strAcceptMessage.length() > 0 )
				{
					if ( bPrintSIPMsg ) printSIPMessage(MESSAGE.SEND, strAcceptMessage);
					SIPController.sipCall.callTime_T3 = new Date();
					
					for ( i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++ ) {
						if ( bytesMessage.length == mSIPSignalReceiver.BSSSipSendUdpPacket( SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, bytesMessage, bytesMessage.length ) ) break;
					}
					
					SIPController.sipCall.callState = 5;
					if ( SIPController.sipCall.remoteSdp != null && SIPController.sipCall.remoteSdp.flag == true &&  
						SIPController.audioRTPManager != null && SIPController.sipCall.remoteSdp.audioM != null && SIPController.sipCall.remoteSdp.audioM.flag == true && SIPController.sipCall.sdp != null && SIPController.sipCall.sdp.audioM != null )
					{
						if ( SIPController.audioRTPManager != null ) {
							SIPController.audioRTPManager.setRemoteMediaInfo( SIPController.sipCall.remoteSdp.audioM.commonCodec, SIPController.sipCall.remoteSdp.audioM.mediaIp, SIPController.sipCall.remoteSdp.audioM.mediaPort );
							LOG_INFO("[directsendAccept] SIPController.audioRTPManager.rtpCore.bActive [" + SIPController.audioRTPManager.rtpCore.bActive +"]");
							// RTP is started only if it is not already active. bMobile picks
							// RTPRemoteCallInit or RTPInit.
							if ( SIPController.audioRTPManager.rtpCore.bActive == false ) {
								if ( bMobile == true ) {
									SIPController.audioRTPManager.RTPRemoteCallInit(SIPController.sipCall.sdp.audioM.mediaPort);
								} else{
									SIPController.audioRTPManager.RTPInit(SIPController.sipCall.sdp.audioM.mediaPort, 7);
								}
							}
							
							if ( SIPStack.bDirectCall ) {
								dialerVideoSet(true);
							}
						}
					}
				}
				return true;
			}
			return false;
		} catch (Exception e) { Log.e("SIPStun", "[Exception] directsendAccept()"); e.printStackTrace(); }
		return false;
	}

	/******************************************************************
	 * Function: sendUpdateAccept
	 * Description:
	 * 		* 200OKack메시지를 보낸다.
	 * Output:
	 * 		정확히 보냈다.
	******************************************************************/
	public boolean sendUpdateAccept()
	{
		Log.d("SIPStun", "[sendUpdateAccept]");
		int i = 0;

		// Sends without the inner length recheck and stamps T6 rather than T3.
		String strAcceptMessage = cmcore.makeSendUpdateAccept(SIPController.sipCall);
		if ( strAcceptMessage.length() > 0 && mSIPSignalReceiver != null)
		{
			byte bytesMessage[] = strAcceptMessage.getBytes();
			if( bPrintSIPMsg ) printSIPMessage(MESSAGE.SEND, strAcceptMessage);
			SIPController.sipCall.callTime_T6 = new Date();

			for (i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++)	{
				if ( bytesMessage.length == mSIPSignalReceiver.BSSSipSendUdpPacket( SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, bytesMessage, bytesMessage.length ) ) break;
			}
			
			// State 24 is set after the send loop, regardless of the send outcome.
			SIPController.sipCall.callState = 24;
			// Local SDP is not required here. It is checked inside, so remote media info can be
			// set even when RTP is not started.
			if (SIPController.sipCall.remoteSdp != null && SIPController.sipCall.remoteSdp.flag == true &&  
				SIPController.audioRTPManager != null && SIPController.sipCall.remoteSdp.audioM != null && SIPController.sipCall.remoteSdp.audioM.flag == true)
			{
				if (SIPController.audioRTPManager != null)  {
					SIPController.audioRTPManager.setRemoteMediaInfo(SIPController.sipCall.remoteSdp.audioM.commonCodec, SIPController.sipCall.remoteSdp.audioM.mediaIp, SIPController.sipCall.remoteSdp.audioM.mediaPort);
					if( SIPController.sipCall.sdp != null && SIPController.sipCall.sdp.audioM != null )	{
						if( SIPController.audioRTPManager.rtpCore.bActive == false ) SIPController.audioRTPManager.RTPInit(SIPController.sipCall.sdp.audioM.mediaPort, 8);
					}
				}
			}
			return true;
		}

		return false;
	}

	
	/**
	 * Sends a rejection built from nRejectCode for sipCall, marks the call state 9 and tells the
	 * dialer. Returns false without changing state if no message was built or there is no
	 * receiver.
	 */
	public boolean rejectCall( int nRejectCode )
	{
		String strRejectMessage = cmcore.makeRejectCall(SIPController.sipCall, nRejectCode);
		if (strRejectMessage.length() > 0  && mSIPSignalReceiver != null)
		{
			byte bytesMessage[] = strRejectMessage.getBytes();
			if( bPrintSIPMsg ) printSIPMessage(MESSAGE.SEND, strRejectMessage);
			SIPController.sipCall.callTime_T6 = new Date();
			
			for (int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
				if ( bytesMessage.length == mSIPSignalReceiver.BSSSipSendUdpPacket( SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, bytesMessage, bytesMessage.length ) ) break;
			}
			SIPController.sipCall.callState = 9;
			Log.i("SIPStun", "rejectCall code : " + nRejectCode);
			// The dialer is notified only when a reject message was built and a receiver exists.
			updateDialerStatus("Call reject.", true);
			return true;
		}
		return false;
	}
}
