package kr.co.evnoto.callengine.sip;
import android.app.Service;
import android.util.Log;
import bssoft.stack.sip.CMCore;
import bssoft.stack.sip.SIPStack;
import java.util.Date;

/**
 * Service that routes received SIP messages to per-method handlers and sends REGISTER and INVITE
 * requests over UDP. Call state is read from and written to the static SIPController.sipCall and
 * SIPController.pendingCall, not held here.
 */
public class SIPStun extends Service {
	
	/* SIP Signal Receiver */ 
	
	public SIPSignalReceiver mSIPSignalReceiver = null;

	/* SIP Core */
	
	CMCore cmcore = null;

	/* SIP Message */
	
	enum  MESSAGE {
		SEND, RESEND, RECEIVE
	};
	
	/**
	 * Controls logging of outgoing messages only. Received messages are logged under
	 * bPrintSIPMsgIO.
	 */
	boolean bPrintSIPMsg	= true;
	boolean bPrintSIPMsgIO	= true;
	
	
	//=================================================================================================//
	// SIP Message Parser
	//=================================================================================================//
	public void ACKParser(String strMessage, int nMSGType, String strRemoteIP, int strRemotePort) {
		boolean	bCurrentCall = false;
		// The pending call is checked only when the message does not belong to the current call,
		// so a message matching both always goes to sipCall.
		if( SIPController.sipCall != null && SIPController.sipCall.flag == true ) {
			/* Check CurrentCall ID */
			bCurrentCall = SIPController.sipCall.isCurrentCall(strMessage);
		}
		
		
		if(bCurrentCall == true) {
			// Hold mode is tested before callState, so a held call whose state is 5 still takes
			// this branch and not the incoming-call branch.
			if( nMSGType == SIPStack.SIP_MSGTYPE_REQUEST && SIPController.sipCall.flag == true && SIPController.sipCall.callMode == SIPStack.SIP_CALLMODE_HOLD ) {
				/* A -> Hold Mode : ACK */
				if( true == cmcore.ACKParser_action_0(SIPController.sipCall, strMessage) ) {
					SIPSound.resetBufferInfo();
					
					dialerNotifyCallConnected(
							SIPController.sipCall.dnis,
							SIPController.sipCall.dnis + "@" + SIPController.sipCall.remoteIp + ":" + SIPController.sipCall.remotePort);
				}
			}
			else if( nMSGType == SIPStack.SIP_MSGTYPE_REQUEST && SIPController.sipCall.flag == true && SIPController.sipCall.callState == 5 )
			{
				/* B -> Incoming Call : ACK */
				if( true == cmcore.ACKParser_action_1(SIPController.sipCall, strMessage) ) {
					updateDialerStatus("Connected.", false);
					
					SIPSound.resetBufferInfo();
					
					dialerNotifyCallConnected(
							SIPController.sipCall.dnis, 
							SIPController.sipCall.dnis + "@" + SIPController.sipCall.remoteIp + ":" + SIPController.sipCall.remotePort);
				}
			} 
			else if( nMSGType == SIPStack.SIP_MSGTYPE_REQUEST && SIPController.sipCall.flag == true && (SIPController.sipCall.callState == 12 || SIPController.sipCall.callState == 9) )
			{
				/* C/C -> Call Released. : ACK */
				if( true == cmcore.ACKParser_action_2(SIPController.sipCall, strMessage) ) {
					if( SIPController.audioRTPManager != null ) {
						SIPController.audioRTPManager.RTPEnd(21);
					}
					
					/* Direct Call - 화면 전환 */
					if( SIPStack.bDirectCall == true ) {
						dialerVideoSet(false);
					}
					
					dialerNotifyCallEnd(
							"", 
							SIPController.sipCall.dnis, 
							SIPController.sipCall.dnis + "@" + SIPController.sipCall.remoteIp + ":" + SIPController.sipCall.remotePort,
							false);
					
					/* Reset */
					SIPController.sipCall.resetCall();
				}
			}
		}
		else {
			// A matched pending call is only reset on ACK. No RTP teardown or dialer notification
			// happens for it.
			if( SIPController.pendingCall != null && SIPController.pendingCall.flag == true ) {
				/* Check CurrentCall ID */
				bCurrentCall = SIPController.pendingCall.isCurrentCall(strMessage);
			}
			
			if(bCurrentCall == true) {
				if( nMSGType == SIPStack.SIP_MSGTYPE_REQUEST && SIPController.pendingCall.flag == true && (SIPController.pendingCall.callState == 12 || SIPController.pendingCall.callState == 9) ) {
					/* Reset */
					SIPController.pendingCall.resetCall();
				}
			}
		}
	}
	
	public void CANCELParser(String strMessage, int nMSGType, String strRemoteIP, int strRemotePort) {
		boolean	bCurrentCall = false;
		if( SIPController.sipCall != null && SIPController.sipCall.flag == true ) {
			/* Check CurrentCall ID */
			bCurrentCall = SIPController.sipCall.isCurrentCall(strMessage);
		}
		
		
		if(bCurrentCall == true) {
			if( nMSGType == SIPStack.SIP_MSGTYPE_REQUEST && SIPController.sipCall.flag == true && SIPController.sipCall.callState == 2 )
			{
				/* A -> Self Connected : CANCEL */
				if( true == cmcore.CANCELParser_action_0(SIPController.sipCall, strMessage) ) {
					/* Make Response for CANCEL( REQUEST ) */
					acceptCancelRequest(strMessage, strRemoteIP, strRemotePort);
					
					// RTP is ended only when both local and remote SDP carry an audio description.
					// The 487 reply below is sent either way.
					if (		SIPController.sipCall.remoteSdp != null 
							&& 	SIPController.sipCall.remoteSdp.flag == true
							&& 	SIPController.audioRTPManager != null
							&& 	SIPController.sipCall.remoteSdp.audioM != null
							&& 	SIPController.sipCall.remoteSdp.audioM.flag  == true
							&&	SIPController.sipCall.sdp != null 
							&& 	SIPController.sipCall.sdp.audioM != null
							&& (SIPController.audioRTPManager != null) ) {
						SIPController.audioRTPManager.RTPEnd(22);
						
						/* Direct Call - 화면 전환 */
						if( SIPStack.bDirectCall == true ) {
							dialerVideoSet(false);
						}
					}
					
					/* Make 487, Release */
					rejectCall(487);
				}
			}
			else if( nMSGType == SIPStack.SIP_MSGTYPE_RESPONSE && SIPController.sipCall.flag == true && (SIPController.sipCall.callState == 11 || SIPController.sipCall.callState == 13) )
			{
				// B -> Self Connected : 200 OK
				if( true == cmcore.CANCELParser_action_1(SIPController.sipCall, strMessage) ) {
					/* Make Action after CANCEL( RESPONSE ) */
					SIPController.sipCall.callState = 14;
				}
			}
		}
		else {
			if( SIPController.pendingCall != null && SIPController.pendingCall.flag == true ) {
				/* Check CurrentCall ID */
				bCurrentCall = SIPController.pendingCall.isCurrentCall(strMessage);
			}
			
			if(bCurrentCall == true) {
				if( nMSGType == SIPStack.SIP_MSGTYPE_REQUEST && SIPController.pendingCall.flag == true && SIPController.pendingCall.callState == 2 )
				{
					// Unlike the current-call path, no RTP is ended for the pending call, and the
					// multicall cancel notice follows the 487.
					if( true == cmcore.CANCELParser_action_0(SIPController.pendingCall, strMessage) ) {
						/* Make Response for CANCEL( REQUEST ) */
						acceptPendingCancelRequest(strMessage, strRemoteIP, strRemotePort);
						
						/* Make 487, Release */
						rejectPendingCall(487);
						
						dialerNotifyMulticallCancel(
								getSIPIDfromMessage(strMessage),
								strRemoteIP);
					}
				}
			}
		}
	}
	
	private String getSIPIDfromMessage(String strMessage) {
		try {
			return strMessage.split("Contact: <sip:")[1].split("@")[0];
		} catch(Exception e) {
			Log.e("SIPStun", "[Exception] getSIPIDfromMessage(String strMessage)");
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * sipCall is dereferenced without a null check. The resulting exception, like any other here,
	 * is logged and swallowed, so the caller never sees it.
	 */
	public void BYEParser(String message, int msgType, String remoteIp, int remotePort) {
		try {
			Log.i("SIPStun", "[BYEParser] msgType [" + msgType + "], remoteIp [" + remoteIp + "], remotePort [" + remotePort + "]");
			
			/* REQEST */
			if( msgType == SIPStack.SIP_MSGTYPE_REQUEST && SIPController.sipCall.flag == true &&
				(SIPController.sipCall.callState == 5 ||
				SIPController.sipCall.callState == 6 ||
				SIPController.sipCall.callState == 7) ) {
				/* MSG Paring */
				if( true == cmcore.action_bye_0(SIPController.sipCall, message) ) {
					if (SIPController.audioRTPManager != null) {
						SIPController.audioRTPManager.RTPEnd(23);
					}
					
					/* Direct Call - 화면 전환 */
					if (SIPStack.bDirectCall == true) {
						dialerVideoSet(false);
					}
					
					int 	respondFactTime	= 0;
					Date 	endTalk	 		= new Date();
					
					/* Calculation CallTime */
					if( SIPController.sipCall.callTime_T4 != null ) {
						// The millisecond difference is cast to int before dividing. For example,
						// 65400 ms gives 65 s, and an incoming call then counts 64. A gap beyond
						// Integer.MAX_VALUE ms wraps before the division.
						respondFactTime		=  (int)(endTalk.getTime() - SIPController.sipCall.callTime_T4.getTime())/1000;
						
						if (SIPController.sipCall.callDirection == SIPStack.SIP_CALLDIRECTION_IN) {
							respondFactTime--;
						}
					}
					
					/* BYE RESPONSE 200 OK */
					sendByeResponse(message, remoteIp, remotePort);
					
					/* sipCall실패처리 */
					Log.d("SIPStun", "[BYEParser] SIPController.sipCall.dnis [" + SIPController.sipCall.dnis + "]" +
							", SIPController.sipCall.remoteIp [" + SIPController.sipCall.remoteIp + "]" +
							", SIPController.sipCall.remotePort [" + SIPController.sipCall.remotePort + "]");
					// The failure and end notices use the IP and port the BYE arrived from, not
					// the sipCall fields logged just above.
					dialerNotifyCallFail(700, remoteIp, makeSIPID(remoteIp));
					updateDialerStatus("상대가 전화를 끊었습니다.", false);
					dialerNotifyCallEnd(
							"상대가 전화를 끊었습니다.", 
							makeSIPID(remoteIp), 
							makeSIPID(remoteIp) + "@" + remoteIp + ":" + remotePort,
							false);
				}
			}
			else if( msgType == SIPStack.SIP_MSGTYPE_RESPONSE && SIPController.sipCall.flag == true && SIPController.sipCall.callState == 8 )
			{
				if( true == cmcore.action_bye_1(SIPController.sipCall, message) ) {
					if( SIPController.audioRTPManager != null )	SIPController.audioRTPManager.RTPEnd(24);

					/* Direct Call - 화면 전환 */
					if( SIPStack.bDirectCall == true ) {
						dialerVideoSet(false);
					}
					
					updateDialerStatus("Ready.", true);
					
					dialerNotifyCallEnd(
							"Ready.", 
							SIPController.sipCall.dnis, 
							SIPController.sipCall.dnis + "@" + SIPController.sipCall.remoteIp + ":" + SIPController.sipCall.remotePort,
							false);
				}
			}
		}
		catch(Exception e) {
			Log.e("SIPStun", "[Exception] BYEParser(String message, int msgType, String remoteIp, int remotePort)");
			e.printStackTrace();
		}
	}
	/**
	 * Returns -1 only when an exception reaches this level, and 0 otherwise. REFER, NOTIFY,
	 * SUBSCRIBE and PRACK are accepted silently with no reply.
	 */
	public int SIPParser(String strMessage, int nMSGType, int nMethodType, String strRemoteIP, int strRemotePort) {
		try {
			
			if( bPrintSIPMsgIO == true ) {
				Log.i("SIPStun", "[SIPParser] nMSGType [" + nMSGType + "], nMethodType [" + nMethodType + "], strRemoteIP [" + strRemoteIP + "], strRemotePort [" + strRemotePort + "]");
				printSIPMessage(MESSAGE.RECEIVE, strMessage);
			}
	
			if( nMethodType == SIPStack.SIP_METHODTYPE_INVITE )
			{
				INVITEParser(strMessage, nMSGType, strRemoteIP, strRemotePort);
			}
			else if( nMethodType == SIPStack.SIP_METHODTYPE_ACK )
			{
				ACKParser(strMessage, nMSGType, strRemoteIP, strRemotePort);
			}
			else if( nMethodType == SIPStack.SIP_METHODTYPE_OPTIONS )
			{
				if( nMSGType == SIPStack.SIP_MSGTYPE_REQUEST ) {
					sendOptionsResponse(strMessage, strRemoteIP, strRemotePort, 200);
				}
			}
			else if( nMethodType == SIPStack.SIP_METHODTYPE_INFO ) {
				// Only an INFO the core accepts gets a 200. Otherwise no response is sent.
				if( true == cmcore.action_info_0(SIPController.sipCall, strMessage, nMSGType) ) {
					sendInfoResponse(strMessage, strRemoteIP, strRemotePort, 200);
				}
			}
			else if( nMethodType == SIPStack.SIP_METHODTYPE_CANCEL )
			{
				CANCELParser(strMessage, nMSGType, strRemoteIP, strRemotePort);	
			}
			else if( nMethodType == SIPStack.SIP_METHODTYPE_BYE ) {
				BYEParser(strMessage, nMSGType, strRemoteIP, strRemotePort);
			}
			else if( nMethodType == SIPStack.SIP_METHODTYPE_REFER ) {
				
			}
			else if( nMethodType == SIPStack.SIP_METHODTYPE_NOTIFY ) {
				
			}
			else if( nMethodType == SIPStack.SIP_METHODTYPE_MESSAGE ) {
				if( nMSGType == SIPStack.SIP_MSGTYPE_REQUEST ) {
					sendMessageResponse(strMessage, strRemoteIP, strRemotePort, 200);
				}
			}
			else if( nMethodType == SIPStack.SIP_METHODTYPE_SUBSCRIBE ) {
				
			}
			else if( nMethodType == SIPStack.SIP_METHODTYPE_PRACK ) {
				
			}
		}
		catch(Exception e) {
			Log.e("SIPStun", "SIPParser(String strMessage, int nMSGType, int nMethodType, String strRemoteIP, int strRemotePort)");
			e.printStackTrace();
			return -1;
		}
		
		return 0;
	}
	
	
	//=================================================================================================//
	// SIP Register
	//=================================================================================================//
	public void registRTPManager(RTPManager rtpManager, int mediatype) {
		// Only the audio manager is stored. Any other media type is ignored without notice.
		if( mediatype == SIPStack.SIP_MEDIATYPE_AUDIO ) {
			SIPController.audioRTPManager = rtpManager;
			if( SIPStack.SIP_MESSAGE_DEBUG ) {
				Log.i("SIPStun", "AUDIO RTPMANAGER SET Notified to RegisterManager.");
			}
		}
	}

	public boolean sendRegister() {
		if(cmcore.makeRegister() == true) {
			if( cmcore.message.length() > 0 && mSIPSignalReceiver != null ) {
				byte[] 	packetByteArray = cmcore.message.getBytes();
				// This counts characters while the packet uses getBytes() length. The two differ
				// for non-ASCII text, but here the value only serves as a nonzero check.
				int		nLength			= cmcore.message.length();
				
				if( nLength > 0 ) {
					if( bPrintSIPMsg == true ) {
						printSIPMessage(MESSAGE.SEND, cmcore.message);
					}
					
					// Resends up to REPEAT_SENDCOUNT times and stops once the whole byte array is
					// reported sent. If every attempt falls short, the method still records
					// regTime and returns true.
					for(int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
						if( packetByteArray.length == mSIPSignalReceiver.BSSSipSendUdpPacket(cmcore.serverIp, cmcore.serverPort, packetByteArray, packetByteArray.length) )
							break;
					}
					
					/* Manage Local State */
					cmcore.regTime 	= new Date();
				}
			}
		}
		else {
			return false;
		}
		
		return true;
	}
	
	public boolean sendUNRegister() {
		if( cmcore.makeUNRegister() == true) {
			if( cmcore.message.length() > 0 && mSIPSignalReceiver != null ) {
				byte[] 	packetByteArray = cmcore.message.getBytes();
				int		nLength			= cmcore.message.length();
				
				if( nLength > 0 ) {
					if( bPrintSIPMsg == true ) {
						printSIPMessage(MESSAGE.SEND, cmcore.message);
					}
					
					for(int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
						if( packetByteArray.length == mSIPSignalReceiver.BSSSipSendUdpPacket(cmcore.serverIp, cmcore.serverPort, packetByteArray, packetByteArray.length) )
							break;
					}
					
					/* Manage Local State */
					cmcore.regTime 	= new Date();
				}
			}
		}
		else {
			return false;
		}
		
		return true;
	}

	public boolean sendUNRegister(String strPhoneNumber, int strSipPort) {
		if( cmcore.makeUNRegister(strPhoneNumber, strSipPort) == true) {
			if( cmcore.message.length() > 0 && mSIPSignalReceiver != null ) {
				byte[] 	packetByteArray = cmcore.message.getBytes();
				int		nLength			= cmcore.message.length();
				
				if( nLength > 0 ) {
					if( bPrintSIPMsg == true ) {
						printSIPMessage(MESSAGE.SEND, cmcore.message);
					}
					
					for(int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
						if( packetByteArray.length == mSIPSignalReceiver.BSSSipSendUdpPacket(cmcore.serverIp, cmcore.serverPort, packetByteArray, packetByteArray.length) )
							break;
					}
					
					/* Manage Local State */
					cmcore.regTime 	= new Date();
				}
			}
		}
		else {
			return false;
		}
		
		return true;
	}

	public boolean decideRegister() {
		/*  Register Keepalive */
		Date currentTime = new Date();
		// regTime must already be set, or this throws. With expiresSeconds 3600, a registration
		// made 3595 s ago gives 3595 > 3590, so re-registration is due 10 s before expiry.
		int	nRegSpantime = (int)(currentTime.getTime() - cmcore.regTime.getTime())/1000;
		
		/* 대응점 -> 10초전에 재등록 */
		return nRegSpantime > cmcore.expiresSeconds-10;
	}
	
	
	//=================================================================================================//
	// SIP Call
	//=================================================================================================//
	public boolean callActivate(String strNumber) {
		boolean bRET 	= false;

		// flag false means no call is in progress, so a new outgoing call is built. An incoming
		// call in state 2 is answered instead. Any other state returns false.
		if( SIPController.sipCall == null ) {
			return bRET;
		}

		if( SIPController.sipCall.flag == false ) {
		
			/* Make New Call Transaction */
			updateDialerStatus("Calling to " + strNumber, false);
			
			/* Number is limited to 32 characters */
			if( strNumber.length() > 32 ) {
				// Numbers longer than 32 characters are cut to their first 32, for example a
				// 40-digit string keeps digits 1 to 32.
				strNumber	= strNumber.substring(0, 32);
			}

			bRET = callMake(new String(strNumber));
			return bRET;
		}
		else if( SIPController.sipCall.callDirection	== SIPStack.SIP_CALLDIRECTION_IN &&
				 SIPController.sipCall.callState 		== 2 )
		{
			updateDialerStatus("Incoming call accept.", false);
			return sendAccept();
		}
		
		return bRET;
	}

	public boolean directcallActivate(String strNumber, boolean bMobile) {
		try {
	
			LOG_DEBUG("[directcallActivate] strNumber [" + strNumber + "], bMobile [" + bMobile + "]");
			
			if( SIPController.sipCall == null ) {
				LOG("[directcallActivate] SIPController.sipCall is null!!");
				
				return false;
			}
	
			LOG_DEBUG("[directcallActivate] SIPController.sipCall.flag = " + SIPController.sipCall.flag);
			
			if( SIPController.sipCall != null && SIPController.sipCall.flag == false ) {
				
				/* Make New Direct Call Transaction */
				updateDialerStatus("Calling to " + strNumber, false);
				
				/* Number is limited to 32 characters */
				if( strNumber.length() > 32 ) {
					strNumber	= strNumber.substring(0, 32);
				}
				
				return directcallMake(new String(strNumber));
			}
			else if( SIPController.sipCall.callDirection	== SIPStack.SIP_CALLDIRECTION_IN &&
					 SIPController.sipCall.callState 		== 2 )
			{
				updateDialerStatus("Incoming call accept.", false);
				return directsendAccept(bMobile);
			}
		}
		catch(Exception e) {
			Log.e("SIPStun", "[Exception] directcallActivate(String strNumber)");
			e.printStackTrace();
		}
		
		return false;
	}


	/* OUTBOUND 에만 호출 */
	public boolean callMake(String strPhoneNumber) {
		boolean bRET	= false;

		// Outgoing calls require a completed registration. Otherwise the dialer gets an end notice
		// with empty identifiers.
		if( cmcore.regState != SIPStack.SIP_REGSTATE_REGISTERED ) {
			dialerNotifyCallEnd(
					"Not registered.", 
					"",
					"",
					true);
			
			return false;
		}
		
		if( cmcore.makeCallMake(SIPController.sipCall, strPhoneNumber) == true ) {
			if( SIPController.sipCall.message.length() > 0 && mSIPSignalReceiver != null ) {
				byte[] 	packetByteArray = SIPController.sipCall.message.getBytes();
			
				if( bPrintSIPMsg == true ) {
					printSIPMessage(MESSAGE.SEND, SIPController.sipCall.message);
				}
				
				// Timers and invitingTimes are updated only after a send attempt. When the message
				// is empty or there is no receiver, the method returns false and the state is
				// untouched.
				for(int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
					if( packetByteArray.length == mSIPSignalReceiver.BSSSipSendUdpPacket(SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, packetByteArray, packetByteArray.length) )
						break;
				}
				
				/* Manage Local State */				
				SIPController.sipCall.callTime_T0 	= new Date();
				SIPController.sipCall.callTime_T00 = new Date();
				
				SIPController.sipCall.invitingTimes      = SIPController.sipCall.invitingTimes + 1;
				bRET = true;
			}
		}
		
		return bRET;
	}
	
	public boolean directcallMake(String strPhoneNumber) {

		boolean bRET	= false;
		
		// This path has no registration check, unlike callMake, and refuses only when a call is
		// already active.
		if( SIPController.sipCall == null || SIPController.sipCall.flag == true ) {
			return bRET;
		}
		
		if( cmcore.makeDirectcallMake(SIPController.sipCall, strPhoneNumber) == true ) {
			if( SIPController.sipCall.message.length() > 0 && mSIPSignalReceiver != null ) {
				byte[] 	packetByteArray = SIPController.sipCall.message.getBytes();
				
				if( bPrintSIPMsg == true ) {
					printSIPMessage(MESSAGE.SEND, SIPController.sipCall.message);
				}
				
				for(int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
					if( packetByteArray.length == mSIPSignalReceiver.BSSSipSendUdpPacket(SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, packetByteArray, packetByteArray.length) )
						break;
				}
				
				/* Manage Local State */				
				SIPController.sipCall.callTime_T0 	= new Date();
				SIPController.sipCall.callTime_T00	= new Date();
				
				SIPController.sipCall.invitingTimes      = SIPController.sipCall.invitingTimes + 1;
			}
			// Set whenever the core builds the INVITE, so true is returned even when nothing could
			// be sent.
			bRET = true;
		}
		
		return bRET;
	}
	
	public boolean sendReInvite() {
		if( cmcore.makeSendReInvite(SIPController.sipCall) == true ) {
			if( SIPController.sipCall.message.length() > 0 && mSIPSignalReceiver != null ) {
				byte[] 	packetByteArray = SIPController.sipCall.message.getBytes();
				
				if( bPrintSIPMsg == true ) {
					printSIPMessage(MESSAGE.SEND, SIPController.sipCall.message);
				}
				
				for(int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
					if( packetByteArray.length == mSIPSignalReceiver.BSSSipSendUdpPacket(SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, packetByteArray, packetByteArray.length) )
						break;
				}
				
				/* Manage Local State */				
				SIPController.sipCall.callTime_T00 	= new Date();
				// A re-INVITE restarts only callTime_T00. callTime_T0 keeps the time of the first
				// INVITE.
				SIPController.sipCall.invitingTimes      = SIPController.sipCall.invitingTimes + 1;
				return true;
			}
		}
		
		return false;
	}
	
	public boolean sendRepeatInvite() {
	

		if( SIPController.sipCall == null || SIPController.sipCall.flag == false ) {
			return false;
		}
		
		// Resends whatever message the call last built, so it relies on sipCall.message still
		// holding the INVITE.
		if( SIPController.sipCall.message == null || SIPController.sipCall.message.length() == 0 ) {
			return false;
		}

		
		if( SIPController.sipCall.message.length() > 0 && mSIPSignalReceiver != null ) {
			byte[] 	packetByteArray = SIPController.sipCall.message.getBytes();
			int		nLength			= SIPController.sipCall.message.length();
			
			if( nLength > 0 )	{
				if( bPrintSIPMsg == true ) {
					printSIPMessage(MESSAGE.SEND, SIPController.sipCall.message);
				}
				
				for(int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
					if( packetByteArray.length == mSIPSignalReceiver.BSSSipSendUdpPacket(SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, packetByteArray, packetByteArray.length) )
						break;
				}
				
				/* Manage Local State */
				SIPController.sipCall.callTime_T00 	= new Date();			/* Manage Timer Use */
				SIPController.sipCall.invitingTimes = SIPController.sipCall.invitingTimes + 1;
			}
		}
					
		// Returns true even when mSIPSignalReceiver is null and nothing was sent.
		return true;
	}
}
