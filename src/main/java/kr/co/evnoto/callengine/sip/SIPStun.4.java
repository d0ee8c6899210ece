package kr.co.evnoto.callengine.sip;
import android.app.Service;
import android.util.Log;
import bssoft.stack.sip.CMCore;
import bssoft.stack.sip.SIPCONTACTHeader;
import bssoft.stack.sip.SIPHeader;
import bssoft.stack.sip.SIPRequestLine;
import bssoft.stack.sip.SIPStack;
import java.util.Date;

public class SIPStun extends Service {

	/**
	 * Must be assigned before a REGISTER response reaches SIPParser, which uses it without a null
	 * check.
	 */
	CMCore cmcore		= null;
	boolean bPrintSIPMsgIO 		= true; // debug run log out (usually "true")
	
	enum MESSAGE {
		SEND,
		RESEND,
		RECEIVE,
	}
	
	/**
	 * SIP message parse & action
	 * 	handles the responses to REGISTER
	 * @param msg
	 * @return 0 when handled or ignored, -1 when the message is not a REGISTER response
	 */
	public int SIPParser(String msg, int nMSGType, int nMethodType) {
		// A null or empty message counts as handled (0).
		if (msg == null || msg.length() <= 0) return 0;
		
		if (bPrintSIPMsgIO) {
			Log.i("SIPStun", "[SIPParser] nMSGType ["+nMSGType+"], nMethodType ["+nMethodType+"]");
			printSIPMessage(MESSAGE.RECEIVE, msg);
		}
		
		// Only responses to REGISTER are handled here. Every other message returns -1 so the
		// caller can route it elsewhere; a REGISTER response always returns 0.
		if ((nMSGType == SIPStack.SIP_MSGTYPE_RESPONSE) && (nMethodType == SIPStack.SIP_METHODTYPE_REGISTER)) { /* Register OK 200, 401, 407, 423 */ 
			SIPRequestLine sipFirstLine = new SIPRequestLine(msg);
			// An unparsable status line is treated as handled, with no state change.
			if (!sipFirstLine.flag) return 0;
			
			boolean errorRegister = true;
			if (sipFirstLine.code == 200) { // sip message
				cmcore.repeatRegisterCount = 0;
				// A 200 changes registration state only while a REGISTER or un-REGISTER is
				// outstanding. A 200 arriving in any other state just clears the retry count.
				if (cmcore.regState == SIPStack.SIP_REGSTATE_REGISTERING || cmcore.regState == SIPStack.SIP_REGSTATE_AUTHORIZING || cmcore.regState == SIPStack.SIP_REGSTATE_UNREGISTERING) {
					// check message if un-register
					SIPCONTACTHeader contactH = cmcore.action_reg_0(msg);
					// If action_reg_0 returns a Contact without its flag set, the Contact is
					// parsed from the whole message. A null result falls through to the unregister
					// branch.
					if (contactH != null && !contactH.flag)
						contactH = new SIPCONTACTHeader(msg);
					
					// An expires of 0 or an outstanding un-REGISTER means this 200 confirms an
					// unregister, so it goes to the else branch. A negative expires means the
					// Contact had no value, so the Expires header is read instead.
					if (contactH != null && contactH.flag && contactH.expires != 0 && cmcore.regState != SIPStack.SIP_REGSTATE_UNREGISTERING) {
						if (contactH.expires > 0) {
							// get expire seconds
							cmcore.expiresSeconds = contactH.getExpires();
						} else if (contactH.expires < 0) {
							// parse expire header
							SIPHeader expiresH = new SIPHeader(msg, SIPStack.SIP_HEADERTYPE_EXPIRES);
							if (expiresH.flag && expiresH.headerValue != null && expiresH.headerValue.length() > 0) {
								try {
									// A malformed Expires value is logged and leaves
									// expiresSeconds unchanged.
									cmcore.expiresSeconds = Integer.parseInt(expiresH.headerValue.trim());
								} catch (NumberFormatException e) {
									Log.w("SIPStun", "[SIPParser] invalid Expires value [" + expiresH.headerValue + "]");
								}
							}
						}
						
						// If neither Contact nor Expires gave a usable number, expiresSeconds
						// keeps the value from the previous registration.
						if (cmcore.expiresSeconds > 0) { // register(SIP Endpoint) ok
							cmcore.regTime = new Date();
							cmcore.regState = SIPStack.SIP_REGSTATE_REGISTERED;
							
							if (SIPController.sipCall == null || !SIPController.sipCall.flag) {
								updateDialerStatus("Ready.", false);
							}
							
							// unreg old connection
							if (true == cmcore.action_reg_1(msg)) {
								// The state is set to UNREGISTERING before the un-REGISTER is
								// sent, so its 200 lands in the "unregister ok" branch below.
								cmcore.regState = SIPStack.SIP_REGSTATE_UNREGISTERING;
								sendUNRegister(cmcore.previfIp, cmcore.previfPort);
							}							
						} else if (cmcore.expiresSeconds == 0) {
							cmcore.regTime = new Date();
							cmcore.regState = SIPStack.SIP_REGSTATE_IDLE;
							
							updateDialerStatus("Service Off mode", false);
						}
					} else { // unregister ok
						// After the old binding is removed on an interface change, registration
						// restarts on the new interface.
						if (cmcore.bInterfaceChanged) {
							cmcore.bInterfaceChanged = false;
							cmcore.regState = SIPStack.SIP_REGSTATE_REGISTERING;
							sendRegister();
						} else {
							cmcore.regState = SIPStack.SIP_REGSTATE_IDLE;
						}
					}
				}
				errorRegister = false;
			} else if (sipFirstLine.code == 423) { //Registration Time is so small
				cmcore.action_reg_4(msg);
				sendRegister();
				errorRegister = false;
			} else if (sipFirstLine.code == 401) { // auth message
				// The retry count is cleared on every 200 and raised once per 401 that yields an
				// authorization. With counts 0 through 3 a retry is sent; when the next 401
				// arrives at count 4, registration gives up.
				if (cmcore.repeatRegisterCount > 3) {
					cmcore.regState = SIPStack.SIP_REGSTATE_UNAVAILABLE;
					cmcore.repeatRegisterCount = 0;
					updateDialerStatus("Server 인증 실패하였습니다.", false);
					errorRegister = false;
				} else {
					cmcore.regState = SIPStack.SIP_REGSTATE_UNAUTHORIZED;
					if (!SIPController.sipCall.flag) updateDialerStatus("Regist Unauthorized.", false);
					if (true == cmcore.action_reg_2(msg)) // make authorization string 
						cmcore.repeatRegisterCount += 1;
					else errorRegister = false;
				}
			} else if (sipFirstLine.code == 407) { // proxy auth message
				if (cmcore.repeatRegisterCount > 3) {
					cmcore.regState = SIPStack.SIP_REGSTATE_UNAVAILABLE;
					cmcore.repeatRegisterCount = 0;
					updateDialerStatus("Server 인증 실패하였습니다.", false);
					errorRegister = false;
				} else {
					updateDialerStatus("Regist Unauthorized.", false);
					if (true != cmcore.action_reg_3(msg)) // make authorization string 
						errorRegister = false;
				}
			} else {
				// Other 1xx and 3xx responses change nothing. Other 4xx to 6xx responses mark the
				// registration unavailable.
				if (sipFirstLine.code >= 400) {
					// unregister
					cmcore.regState = SIPStack.SIP_REGSTATE_UNAVAILABLE;
				}
				errorRegister = false;
			}
			
			// retry register
			if (errorRegister) {
				// AUTHORIZING is one of the states the 200 check accepts, so the answer to the
				// retry completes registration.
				cmcore.regState = SIPStack.SIP_REGSTATE_AUTHORIZING;
				if (cmcore.authorizationH != null && cmcore.authorizationH.length() > 0) {
					sendRegister();
				}
			}
			return 0;
		}
		
		return -1;
	}
	
	/**
	 * SIP UPDATE 
	 * 	request  : UPDATE of the current call; a talking call is put on hold and accepted
	 * 	response : responses to an UPDATE sent for an outgoing call on hold
	 * @param msg
	 */
	public void UPDATEParser(String msg, int nMSGType, String remoteIp, int remotePort) { // UPDATE
		Log.d("SIPStun", "[UPDATEParser]");
		
		// An UPDATE is processed only during an active call in BASIC or HOLD mode. Otherwise the
		// "no active call" branch applies.
		if (SIPController.sipCall != null && SIPController.sipCall.flag && (SIPController.sipCall.callMode == SIPStack.SIP_CALLMODE_BASIC || SIPController.sipCall.callMode == SIPStack.SIP_CALLMODE_HOLD)) {
			if (nMSGType == SIPStack.SIP_MSGTYPE_REQUEST) { // request
				boolean bMatched = false;
				if (SIPController.sipCall != null) {
					if (SIPController.sipCall.flag) {
						SIPHeader callidH = new SIPHeader(msg, SIPStack.SIP_HEADERTYPE_CALLID);
						if (callidH.flag && callidH.headerValue != null && callidH.headerValue.length() > 0
								&& SIPController.sipCall.callId != null) {
							if (callidH.headerValue.compareTo(SIPController.sipCall.callId) == 0) {
								bMatched = true;
							}
						}
						// A Call-ID that differs from the current call's is answered with 400.
						if (!bMatched) { // parse error in mid dialog(transaction)
							rejectCall(msg, 400, remoteIp, remotePort);
							return;
						}
					} else { // parse error 
						rejectCall(msg, 400, remoteIp, remotePort);
						return;
					}
				} else { // no call founded
					rejectCall(msg, 400, remoteIp, remotePort);
					return;
				}
				
				if (SIPController.sipCall.callMode == SIPStack.SIP_CALLMODE_HOLD) {
					return; 	// ignore mid dialog(transaction) msg. 
				} else if (SIPController.sipCall.callMode == SIPStack.SIP_CALLMODE_BASIC) {
	    			// a talking call (state 7) is put on hold (state 23)
	    			if (SIPController.sipCall.callState == 7) {
	    				SIPController.sipCall.callMode = SIPStack.SIP_CALLMODE_HOLD;
	    				SIPController.sipCall.callState = 23;
	    				SIPController.sipCall.callDirection = SIPStack.SIP_CALLDIRECTION_IN;
	    				if (true == SIPController.sipCall.constructUPDATEHeaders(msg, remoteIp, remotePort)) {
	    					// 0. 100 trying
	    					sendProceeding(remoteIp, remotePort);	    					
	    					// 1. 200OK
	    					boolean success = sendUpdateAccept();
	    					if (!success) { // error
	    						rejectCall(msg, 480, remoteIp, remotePort); //reject
	    					}
	    				} else { // wrong call
	    					rejectCall(msg, 480, remoteIp, remotePort);
	    				}
	    			}
					return;
				} else {
					return; // ignore mid dialog(transaction) msg.
				}
			} else if ((nMSGType == SIPStack.SIP_MSGTYPE_RESPONSE) && (SIPController.sipCall.flag)) {
				// Responses matter only for an outgoing call that sent UPDATE to hold.
				if (SIPController.sipCall.callDirection != SIPStack.SIP_CALLDIRECTION_OUT)	return; // only for outgoing calls
				if (SIPController.sipCall.callMode != SIPStack.SIP_CALLMODE_HOLD) return;
				
				SIPRequestLine sipFirstLine = new SIPRequestLine(msg);

				// the response matches when both call-id and cseq number are the current call's
				boolean bMatched = false;
				SIPHeader callidH = new SIPHeader(msg, SIPStack.SIP_HEADERTYPE_CALLID);
				if (callidH.flag && callidH.headerValue != null && callidH.headerValue.length() > 0
						&& SIPController.sipCall.callId != null
						&& callidH.headerValue.compareTo(SIPController.sipCall.callId) == 0) {
					// A Call-ID match with a different CSeq ignores a provisional response. A
					// final response with that mismatch falls through to the ACK at the bottom.
					if (new SIPHeader(msg, SIPStack.SIP_HEADERTYPE_CSEQ).callSequenceNumber() == SIPController.sipCall.CSEQ_NUMBER) {
						bMatched = true;
					} else if (sipFirstLine.code < 200) { // provisional response of another transaction
						return;	// ignore response data
					}
				}
				if (bMatched) {
					SIPHeader toH = new SIPHeader(msg, SIPStack.SIP_HEADERTYPE_TO);
					// Every matched response, provisional ones included, refreshes the stored To
					// header and tag.
					SIPController.sipCall.toH = toH.header;
					SIPController.sipCall.toTag = toH.getTag();
				}
				
				SIPHeader cseqH = new SIPHeader(msg, SIPStack.SIP_HEADERTYPE_CSEQ);
				if (bMatched) {
					// A matched response also updates the peer address used for this call.
					SIPController.sipCall.remoteIp = remoteIp;
					SIPController.sipCall.remotePort = remotePort;
					
					if (sipFirstLine.code >= 200) {
						if (cseqH.flag)
							SIPController.sipCall.CSEQ_NUMBER = cseqH.callSequenceNumber();
					}
					if (sipFirstLine.code == 100) {        // 1. 100 (Trying)
						SIPController.sipCall.callState = 21;
						SIPController.sipCall.callTime_T1 = new Date();
					} else if (sipFirstLine.code >= 180 && sipFirstLine.code <= 183) { 
						// 2. 1xx (Ringing)
						SIPController.sipCall.callState = 22;
						SIPController.sipCall.callTime_T2 = new Date();
						// update remote sdp info for early neg
						boolean parseResult = SIPController.sipCall.parseRemoteSdp(msg);
						if (parseResult) {
							if (SIPController.sipCall.sdp != null && SIPController.sipCall.sdp.flag) {
								// 1. nego audio codec
								SIPController.sipCall.negotiateAudioCodec();
							}
							if (SIPController.sipCall.remoteSdp != null && SIPController.sipCall.remoteSdp.flag) {
								// negoitiate audio information								
								if (SIPController.audioRTPManager != null) {
									if (SIPController.sipCall.remoteSdp.audioM.flag) {
										if (SIPController.audioRTPManager != null) {
											SIPController.audioRTPManager.setRemoteMediaInfo(SIPController.sipCall.remoteSdp.audioM.commonCodec, 
													SIPController.sipCall.remoteSdp.audioM.mediaIp, SIPController.sipCall.remoteSdp.audioM.mediaPort);
											// RTP is started only if it is not already active, so
											// a 200 after an 18x with SDP does not start it a
											// second time.
											if (SIPController.sipCall.sdp != null 
													&& SIPController.sipCall.sdp.audioM != null // local media config
													&& !SIPController.audioRTPManager.rtpCore.bActive) {
												SIPController.audioRTPManager.RTPInit(SIPController.sipCall.sdp.audioM.mediaPort, 1);
											}
										}
									}
								}
							}
						}
					} else if (sipFirstLine.code == 200 && (SIPController.sipCall.CSEQ_NUMBER == cseqH.callSequenceNumber())
							&& (SIPController.sipCall.callState == 20
							|| SIPController.sipCall.callState == 21
							|| SIPController.sipCall.callState == 22)) {
						// 3. 200OK : send ACK, call state -> connected
						SIPController.sipCall.callState = 26;
						SIPController.sipCall.callTime_T3 = new Date();
						// The call becomes talking (7) only if the ACK is sent. The remote SDP is
						// applied either way.
						boolean sendACK = sendAck(msg);
						if (sendACK) {
							SIPController.sipCall.callState = 7;
							SIPController.sipCall.callMode = SIPStack.SIP_CALLMODE_BASIC;
							// Call Sound flush
							SIPSound.resetBufferInfo(); 
							
    						dialerNotifyCallConnected(SIPController.sipCall.dnis, SIPController.sipCall.dnis+"@"+SIPController.sipCall.remoteIp+":"+SIPController.sipCall.remotePort);
						}
    					
						// update remote sdp info for nego
	    				boolean parseResult = SIPController.sipCall.parseRemoteSdp(msg);
	    				if (parseResult) {
	    		        	if (SIPController.sipCall.sdp != null && SIPController.sipCall.sdp.flag) {
	    		        		// 1. nego audio codec
	    		        		SIPController.sipCall.negotiateAudioCodec();
	    		        	}
	    	    			if (SIPController.sipCall.remoteSdp != null && SIPController.sipCall.remoteSdp.flag) {
	    	    				// negoitiate audio information
	    	    				if (SIPController.audioRTPManager != null) {
	    	    					if (SIPController.sipCall.remoteSdp.audioM != null && SIPController.sipCall.remoteSdp.audioM.flag) {
	    	    						if (SIPController.audioRTPManager != null) {
	    	    							SIPController.audioRTPManager.setRemoteMediaInfo(SIPController.sipCall.remoteSdp.audioM.commonCodec, 
	    	    									SIPController.sipCall.remoteSdp.audioM.mediaIp, SIPController.sipCall.remoteSdp.audioM.mediaPort);
	    	    							if (SIPController.sipCall.sdp != null 
	    	    									&& SIPController.sipCall.sdp.audioM != null 
	    	    									&& !SIPController.audioRTPManager.rtpCore.bActive) {
	    	    								SIPController.audioRTPManager.RTPInit(SIPController.sipCall.sdp.audioM.mediaPort, 2);
	    	    							}
	    	    						}
	    	    					}
	    	    				}
	    	    			}
	    				} // end of media 
					} else if (sipFirstLine.code == 401 && (SIPController.sipCall.callState == 20 || SIPController.sipCall.callState == 21 || SIPController.sipCall.callState == 22)) {
						// 4. 401 (Unauthorization) WWW auth
						SIPController.sipCall.callState = 28;
						// The error response is acknowledged before the request is resent with
						// credentials. If credentials can't be built, media stops and the call is
						// reset.
						sendFinalAck(msg);
						boolean okWWWAuth = reactionForWWWAUTHENTICATE(msg);
						if (!okWWWAuth) {
							if (SIPController.audioRTPManager != null) SIPController.audioRTPManager.RTPEnd(13);
							SIPController.sipCall.resetCall();
						}
					} else if (sipFirstLine.code == 407 && (SIPController.sipCall.callState == 20 || SIPController.sipCall.callState == 21 || SIPController.sipCall.callState == 22)) {
						// 4. 407 (Unauthorization) Proxy auth
						SIPController.sipCall.callState = 28;
						sendFinalAck(msg);
						boolean okProxyAuth = reactionForPROXYAUTHENTICATE(msg);
						if (!okProxyAuth) {
							if (SIPController.audioRTPManager != null) SIPController.audioRTPManager.RTPEnd(14);
							SIPController.sipCall.resetCall();
						}
					} else if (sipFirstLine.code == 302 && (SIPController.sipCall.callState == 20 
							|| SIPController.sipCall.callState == 21 || SIPController.sipCall.callState == 22)) {
						// A 302 ends the call without following the redirect. It must be tested
						// before the general 300+ branch below.
						SIPController.sipCall.callState = 9;
						sendFinalAck(msg);
						if (SIPController.audioRTPManager != null) SIPController.audioRTPManager.RTPEnd(15);
						SIPController.sipCall.resetCall();
					} else if (sipFirstLine.code >= 300 && 
							(SIPController.sipCall.callState == 20 || 
							 SIPController.sipCall.callState == 21 || 
							 SIPController.sipCall.callState == 22 || 
							 SIPController.sipCall.callState == 28))  {
						SIPController.sipCall.callState = 9;
						sendFinalAck(msg);
						if (SIPController.audioRTPManager != null) SIPController.audioRTPManager.RTPEnd(16);
						SIPController.sipCall.resetCall();
					}
				} else { // 5. other response without matched call
					// An unmatched response is acknowledged to the address it came from, not to
					// the stored call peer.
					sendFinalAck(msg, remoteIp, remotePort);
				}
				
			}
		} else { // no active call
			// With no active call, only final responses of 300 and above are acknowledged.
			// Requests are dropped with no reply.
			if (nMSGType == SIPStack.SIP_MSGTYPE_RESPONSE) {
				SIPRequestLine sipFirstLine = new SIPRequestLine(msg);
				if (sipFirstLine.flag) {
					if (sipFirstLine.code >= 300) {
						sendFinalAck(msg, remoteIp, remotePort);
					}
				}
			}
		}
		return;
	}
	
}
