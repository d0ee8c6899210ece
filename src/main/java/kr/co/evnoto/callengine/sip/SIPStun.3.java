package kr.co.evnoto.callengine.sip;

import android.app.Service;
import android.net.ConnectivityManager;
import android.util.Log;

import bssoft.stack.sip.BSSVideo;
import bssoft.stack.sip.CMCore;
import bssoft.stack.sip.SIPCall;
import bssoft.stack.sip.SIPStack;
import java.util.Date;

public class SIPStun extends Service{
	
	 CMCore cmcore = null;
	 ConnectivityManager connectivityManager = null;
	
	  /**
	   * Called repeatedly as the control tick. Real work runs at most once per 500 ms. cmcore and
	   * its ctrlIntervalTimer, registStatusTimer and netcheckIntervalTimer must be non-null before
	   * the first call.
	   */
	  public void SIPCTRLCall(){
			// One timestamp serves every elapsed-time calculation in this tick, so all the timers
			// are compared against the same instant.
			Date date = new Date();
	   		long duration, duration2;
			duration  = Math.abs(date.getTime() - cmcore.ctrlIntervalTimer.getTime());
			// Whole seconds by integer division, so 1999 ms gives 1. Math.abs also lets a clock
			// set backwards still count as elapsed time.
			duration2 = Math.abs((date.getTime() - cmcore.registStatusTimer.getTime())/1000);
			if(duration< 500)
				return;
			
			// Reset only after the 500 ms gate passes. An early return leaves the timer untouched,
			// so calls arriving faster than that are simply dropped.
			cmcore.ctrlIntervalTimer = new Date();
			
			long durationNet;
			durationNet = Math.abs((date.getTime() - cmcore.netcheckIntervalTimer.getTime())/1000);
			// Network type and local address are rechecked only after NETWORKIF_CHECK_TIME
			// seconds.
			if(durationNet>SIPStack.NETWORKIF_CHECK_TIME)
			{
				if(connectivityManager != null)
				{
					if (connectivityManager.getActiveNetworkInfo() != null)
					{
						// a change of the network type asks a background instance to shut down
						switch(connectivityManager.getActiveNetworkInfo().getType())
						{
						case ConnectivityManager.TYPE_WIFI:
							if(!SIPStack.isInternetWiFi && SIPStack.bBackgroundRunning)
								SIPStack.bShutdownApplication = true;
							// Exactly one of the three network flags is set. Network types other
							// than these three leave the flags and codec unchanged.
							SIPStack.isInternetWiMax = false;
							SIPStack.isInternetWiFi  = true;
							SIPStack.isInternetMobile = false;
							// Every handled network type selects G711U as the primary audio codec.
							SIPStack.PRIMARY_CODEC_AUDIO = SIPStack.SIP_CODEC_G711U;
							break;
						case ConnectivityManager.TYPE_MOBILE:
							if(!SIPStack.isInternetMobile && SIPStack.bBackgroundRunning)
								SIPStack.bShutdownApplication = true;
							SIPStack.isInternetWiMax = false;
							SIPStack.isInternetWiFi  = false;
							SIPStack.isInternetMobile = true;
							SIPStack.PRIMARY_CODEC_AUDIO = SIPStack.SIP_CODEC_G711U;
							break;
						case ConnectivityManager.TYPE_WIMAX:
							if(!SIPStack.isInternetWiMax && SIPStack.bBackgroundRunning)
								SIPStack.bShutdownApplication = true;
							SIPStack.isInternetWiMax = true;
							SIPStack.isInternetWiFi  = false;
							SIPStack.isInternetMobile = false;
							SIPStack.PRIMARY_CODEC_AUDIO = SIPStack.SIP_CODEC_G711U;
						}
					}
				}
				
				// Reset even when no ConnectivityManager is available, so the address check below
				// still runs on schedule.
				cmcore.netcheckIntervalTimer = new Date();
				
				try{
					String host = SIPController.getSHVE140SLocalIpAddress();
					// When action_net_3 returns true for the current local address, an UNREGISTER
					// goes to the previous interface address and port, and regState becomes
					// UNREGISTERING. Exceptions are logged and the tick continues.
					if(true == cmcore.action_net_3(host))
					{
						sendUNRegister(cmcore.previfIp, cmcore.previfPort);
						cmcore.regState = SIPStack.SIP_REGSTATE_UNREGISTERING;
					}
				}
				catch(Exception e)
				{
					Log.e("SIPStun", "[Exception] String host = SIPController.getSHVE140SLocalIpAddress()");
				}
			}
			
			// At least one whole second must have passed since the last registration status
			// report.
			if(duration2>0)
			{
			    // during traffic without an active call the status is reported every second, otherwise every few seconds
			    if((SIPStack.bIntraffic || SIPStack.bOuttraffic)
			    		&& SIPController.sipCall != null && SIPController.sipCall.flag==false)
			    {
					if (cmcore.regState == SIPStack.SIP_REGSTATE_REGISTERED) {
						// Direct calls never push registration status to the dialer.
						if(!SIPStack.bDirectCall)
						{
							dialerRegistStatus(true);
						}
					} else {
					    if(!SIPStack.bDirectCall)
						{
					    	dialerRegistStatus(false);
						}
					}
					// Restarting the timer keeps the report to about once a second while this
					// condition holds.
					cmcore.registStatusTimer = new Date();
			    }
				else if(duration2 > 3)
				{
					if (cmcore.regState == SIPStack.SIP_REGSTATE_REGISTERED) {
						if(!SIPStack.bDirectCall)
						{
							dialerRegistStatus(true);
						}
					} else {
					    if(!SIPStack.bDirectCall)
						{
					    	dialerRegistStatus(false);
						}
					}
					cmcore.registStatusTimer = new Date();
				}
			}
			
		    if(SIPController.pendingCall != null && SIPController.pendingCall.flag)
			{
		    	if (SIPController.pendingCall.callTime_TI != null) {
		    		// The cast binds to the millisecond difference before the division, so 2500 ms
		    		// becomes 2500 and then 2 seconds.
		    		SIPController.pendingCall.expiresTI = (int) (date.getTime() - SIPController.pendingCall.callTime_TI.getTime()) / 1000;
				}
		    	if (SIPController.pendingCall.callTime_T0 != null) {
		    		SIPController.pendingCall.expiresT0 = (int) (date.getTime() - SIPController.pendingCall.callTime_T0.getTime()) / 1000;
				}
		    	if (SIPController.pendingCall.callTime_T00 != null) {
		    		SIPController.pendingCall.expiresT00 = (int) (date.getTime() - SIPController.pendingCall.callTime_T00.getTime()) / 1000;
				}
		    	if (SIPController.pendingCall.callTime_T1 != null) {
		    		SIPController.pendingCall.expiresT1 = (int) (date.getTime() - SIPController.pendingCall.callTime_T1.getTime()) / 1000;
				}
		    	if (SIPController.pendingCall.callTime_T2 != null) {
		    		SIPController.pendingCall.expiresT2 = (int) (date.getTime() - SIPController.pendingCall.callTime_T2.getTime()) / 1000;
				}
		    	if (SIPController.pendingCall.callTime_T3 != null) {
		    		SIPController.pendingCall.expiresT3 = (int) (date.getTime() - SIPController.pendingCall.callTime_T3.getTime()) / 1000;
				}
		    	if (SIPController.pendingCall.callTime_T4 != null) {
		    		SIPController.pendingCall.expiresT4 = (int) (date.getTime() - SIPController.pendingCall.callTime_T4.getTime()) / 1000;
				}
		    	if (SIPController.pendingCall.callTime_T5 != null) {
		    		SIPController.pendingCall.expiresT5 = (int) (date.getTime() - SIPController.pendingCall.callTime_T5.getTime()) / 1000;
				}
		    	if (SIPController.pendingCall.callTime_T6 != null) {
		    		SIPController.pendingCall.expiresT6 = (int) (date.getTime() - SIPController.pendingCall.callTime_T6.getTime()) / 1000;
				}
		    	if (SIPController.pendingCall.callTime_T7 != null) {
		    		SIPController.pendingCall.expiresT7 = (int) (date.getTime() - SIPController.pendingCall.callTime_T7.getTime()) / 1000;
				}
		    	if (SIPController.pendingCall.callTime_T8 != null) {
		    		SIPController.pendingCall.expiresT8 = (int) (date.getTime() - SIPController.pendingCall.callTime_T8.getTime()) / 1000;
				}
		    	if (SIPController.pendingCall.callTime_T9 != null) {
		    		// This value is not divided by 1000, so expiresT9 stays in milliseconds. The
		    		// state 8 branch compares it with 500, which is half a second.
		    		SIPController.pendingCall.expiresT9 = (int) (date.getTime() - SIPController.pendingCall.callTime_T9.getTime());
				}
		    	
		    	// the pending call takes the place of the current one
		    	if (SIPController.pendingCall.bAsMaster) {
					// The old call's timers, RTP and video are stopped and BYE is sent before
					// resetCall and the swap, while the old call is still in sipCall. pendingCall
					// then gets a fresh SIPCall so that slot is never left null.
					SIPController.sipCall.exceptionT4();
					if (SIPController.audioRTPManager != null) {
						SIPController.audioRTPManager.RTPEnd(5);
					}
					if(SIPStack.bDirectCall) {
						dialerVideoSet(false);
					}
					sendBye();
					SIPController.sipCall.resetCall();
					SIPController.sipCall = SIPController.pendingCall;
					SIPController.pendingCall = new SIPCall();
					// After the swap, an incoming call still in state 2 gets a progress response
					// with body. In this branch it is also accepted straight away.
					if (SIPController.sipCall.callDirection == SIPStack.SIP_CALLDIRECTION_IN &&	
					    SIPController.sipCall.callState == 2) {
						Log.i("SIPStun", "call exchange : " + SIPController.sipCall.remoteIp);
						BSSVideo.bProgressvideooffer = true;
						sendProgressingwithbody(SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort);
						if (SIPController.sipCall.callDirection == SIPStack.SIP_CALLDIRECTION_IN &&
							SIPController.sipCall.callState == 2) { 
							updateDialerStatus("Incoming call accept.", false);
							directsendAccept(false);
						}
					}
		    		return;
				}
		    	else if (SIPController.sipCall.callState == 9 ||
						 SIPController.sipCall.callState == 8 || 
						 SIPController.sipCall.callState == 0) {
					SIPController.sipCall.exceptionT4();
					if (SIPController.audioRTPManager != null) {
						SIPController.audioRTPManager.RTPEnd(6);
					}
					if(SIPStack.bDirectCall) {
						dialerVideoSet(false);
					}
					sendBye();
					SIPController.sipCall.resetCall();
					SIPController.sipCall = SIPController.pendingCall;
					SIPController.pendingCall = new SIPCall();
					if (SIPController.sipCall.callDirection == SIPStack.SIP_CALLDIRECTION_IN &&	
						SIPController.sipCall.callState == 2) {
						Log.i("SIPStun", "call exchange : " + SIPController.sipCall.remoteIp);
						BSSVideo.bProgressvideooffer = true;
						sendProgressingwithbody(SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort);
					}
					return;
				}
		    	else if (SIPController.pendingCall.bRejectRequest) {
					if(SIPController.bMulticallBusyResponse)
				    	rejectPendingCall(486);
			        else
				    	rejectPendingCall(480);
				}
				else if(SIPController.pendingCall.callState==0){
					if(SIPController.pendingCall.expiresTI>SIPStack.CS_TIMEOUT_TI){
						SIPController.pendingCall.resetCall();
					}
				}
				else if(SIPController.pendingCall.callState==8){
					if(SIPController.pendingCall.expiresT5>SIPStack.CS_TIMEOUT_T5){
						SIPController.pendingCall.resetCall();
					}
				}
				else if(SIPController.pendingCall.callState==9){
					if(SIPController.pendingCall.expiresT6>SIPStack.CS_TIMEOUT_T6){
						SIPController.pendingCall.resetCall();
					}
				}
				else if(SIPController.pendingCall.callState==2){
					if(SIPController.pendingCall.expiresT7>SIPStack.CS_TIMEOUT_T7){
						SIPController.pendingCall.exceptionT7();
						rejectPendingCall(408);
					}
				}
				else if(SIPController.pendingCall.callState==11){
					if(SIPController.pendingCall.expiresT8>SIPStack.CS_TIMEOUT_T8){
						SIPController.pendingCall.resetCall();
					}
				}else if(SIPController.pendingCall.callState==13){
					if(SIPController.pendingCall.expiresT8>SIPStack.CS_TIMEOUT_T8){
						SIPController.pendingCall.resetCall();
					}
				}
				else if(SIPController.pendingCall.callState==14){
					if(SIPController.pendingCall.expiresT8>SIPStack.CS_TIMEOUT_T8){
						SIPController.pendingCall.resetCall();
					}
				}
				else if(SIPController.pendingCall.callState==12){
					if(SIPController.pendingCall.expiresT8>SIPStack.CS_TIMEOUT_T8){
						SIPController.pendingCall.resetCall();
					}
				}

			}
		    
			if(SIPController.sipCall != null &&  SIPController.sipCall.flag)
			{
			 if(SIPController.sipCall != null && SIPController.sipCall.flag) {
				
				if (SIPController.sipCall.callTime_TI != null) {
					SIPController.sipCall.expiresTI = (int) (date.getTime() - SIPController.sipCall.callTime_TI.getTime()) / 1000;
				}
				if (SIPController.sipCall.callTime_T0 != null) {
					SIPController.sipCall.expiresT0 = (int) (date.getTime() - SIPController.sipCall.callTime_T0.getTime()) / 1000;
				}
				if (SIPController.sipCall.callTime_T00 != null) {
					SIPController.sipCall.expiresT00 = (int) (date.getTime() - SIPController.sipCall.callTime_T00.getTime()) / 1000;
				}
				if (SIPController.sipCall.callTime_T1 != null) {
					SIPController.sipCall.expiresT1 = (int) (date.getTime() - SIPController.sipCall.callTime_T1.getTime()) / 1000;
				}
				if (SIPController.sipCall.callTime_T2 != null) {
					SIPController.sipCall.expiresT2 = (int) (date.getTime() - SIPController.sipCall.callTime_T2.getTime()) / 1000;
				}
				if (SIPController.sipCall.callTime_T3 != null) {
					SIPController.sipCall.expiresT3 = (int) (date.getTime() - SIPController.sipCall.callTime_T3.getTime()) / 1000;
				}
				if (SIPController.sipCall.callTime_T4 != null) {
					SIPController.sipCall.expiresT4 = (int) (date.getTime() - SIPController.sipCall.callTime_T4.getTime()) / 1000;
				}
				if (SIPController.sipCall.callTime_T5 != null) {
					SIPController.sipCall.expiresT5 = (int) (date.getTime() - SIPController.sipCall.callTime_T5.getTime()) / 1000;
				}
				if (SIPController.sipCall.callTime_T6 != null) {
					SIPController.sipCall.expiresT6 = (int) (date.getTime() - SIPController.sipCall.callTime_T6.getTime()) / 1000;
				}
				if (SIPController.sipCall.callTime_T7 != null) {
					SIPController.sipCall.expiresT7 = (int) (date.getTime() - SIPController.sipCall.callTime_T7.getTime()) / 1000;
				}
				if (SIPController.sipCall.callTime_T8 != null) {
					SIPController.sipCall.expiresT8 = (int) (date.getTime() - SIPController.sipCall.callTime_T8.getTime()) / 1000;
				}
				if (SIPController.sipCall.callTime_T9 != null) {
					SIPController.sipCall.expiresT9 = (int) (date.getTime() - SIPController.sipCall.callTime_T9.getTime());
				}
				
				// Each state is checked against its own timer. On timeout the call is ended
				// through that timer's exception handler, and media and signalling are torn down
				// as the state requires.
				if (SIPController.sipCall.callState == 0) {
					if (SIPController.sipCall.expiresTI > SIPStack.CS_TIMEOUT_TI) {
						SIPController.sipCall.exceptionTI();
						updateDialerStatus("Ready.", true);
					}
				}
				else if (SIPController.sipCall.callState == 1) {
					// Venture or direct calls re-INVITE after more than 3 seconds, others after
					// CS_TIMEOUT_T00. Clearing ventureCall means the 3-second path applies only
					// once.
					if((SIPStack.ventureCall || SIPStack.bDirectCall) && SIPController.sipCall.expiresT00>3) {
						sendReInvite();
						SIPStack.ventureCall = false;
					}
					else if (SIPController.sipCall.expiresT00 > SIPStack.CS_TIMEOUT_T00) {
						sendReInvite();
						SIPStack.ventureCall = false;
					}
					// This is checked independently of the re-INVITE, so both can happen in the
					// same tick.
					if(SIPController.sipCall.expiresT0 > SIPStack.CS_TIMEOUT_T000) {
						Log.i("SIPStun", " " + SIPController.sipCall.expiresT0);
						sendCancel();
					}
				}
				else if (SIPController.sipCall.callState == 3) {
					if (SIPController.sipCall.expiresT1 > SIPStack.CS_TIMEOUT_T1) {
						SIPController.sipCall.exceptionT1();
						if (SIPController.audioRTPManager != null) {
							SIPController.audioRTPManager.RTPEnd(7);
						}
					    if(SIPStack.bDirectCall) {
					    	dialerVideoSet(false);
					    }
						sendCancel();		
					}
				}
				else if (SIPController.sipCall.callState == 4) {
					if (SIPController.sipCall.expiresT2 > SIPStack.CS_TIMEOUT_T2) {
						SIPController.sipCall.exceptionT2();
						if (SIPController.audioRTPManager != null) {
							SIPController.audioRTPManager.RTPEnd(8);
						}
					    if(SIPStack.bDirectCall) {
					    	dialerVideoSet(false);
					    }
						sendCancel();
					}
				}
				else if (SIPController.sipCall.callState == 5 || SIPController.sipCall.callState == 6) {
					if (SIPController.sipCall.expiresT3 > SIPStack.CS_TIMEOUT_T3) {
						SIPController.sipCall.exceptionT3();
						if (SIPController.audioRTPManager != null) {
							SIPController.audioRTPManager.RTPEnd(9);
						}
					    if(SIPStack.bDirectCall) {
					    	dialerVideoSet(false);
					    }
						sendBye();
					}
				}
				else if (SIPController.sipCall.callState == 7) {
					if (SIPController.sipCall.expiresT4 > SIPStack.CS_TIMEOUT_T4) {
						SIPController.sipCall.exceptionT4();
					    if (SIPController.audioRTPManager != null){
					    	SIPController.audioRTPManager.RTPEnd(10);
					    }
					    if(SIPStack.bDirectCall) {
					    	dialerVideoSet(false);
					    }
					    sendBye();
					} else {
						if (SIPController.sipCall.callTime_T40 != null) {
							// callTime_T40 is refreshed at most once per second, and never if it
							// was never set.
							if( (int) (date.getTime() - SIPController.sipCall.callTime_T40.getTime()) / 1000 > 0 ) {
								SIPController.sipCall.callTime_T40 = new Date();
							}
						}
						// Any exception here, for example from a missing rtpCore or arrival time,
						// is only logged. The next tick retries.
						try {
						    // ends the call when no RTP packet arrived for too long
						    if (SIPController.audioRTPManager != null &&
						            SIPController.sipCall.expiresT4 > 1 &&
						            SIPController.audioRTPManager.bDisableVoice == false) {

						        // Milliseconds since the last RTP packet. The call ends once this
						        // exceeds 5 * 1000 = 5000 ms. The check is skipped during the
						        // first second of T4 and while voice is disabled.
						        int muteDuration = (int)(date.getTime() - SIPController.audioRTPManager.rtpCore.rtpArrivalTime.getTime());
                                Log.e("SIPStun", "[SIPStun] ========== RTP END ========== muteDuration ["+ muteDuration + "]");
                                if (muteDuration > 5 * 1000) {
                                    if (SIPController.audioRTPManager != null) {
                                        SIPController.audioRTPManager.RTPEnd(11);
                                    }
                                    if (SIPStack.bDirectCall) {
                                        dialerVideoSet(false);
                                    }
                                    sendBye();
                                    updateDialerStatus("No Audio Packet Received for 3Sec!", false);
                                    dialerNotifyCallEnd("No Audio Packet Received for 3Sec!",
                                            SIPController.sipCall.dnis,
                                            SIPController.sipCall.dnis + "@" + SIPController.sipCall.remoteIp + ":" + SIPController.sipCall.remotePort,
                                            false);
                                }
						    }
						} catch (Exception e) {
							Log.e("SIPStun", "[Exception] dialerVideoSet(false)");
						}
					}
				}
				else if (SIPController.sipCall.callState == 2) {
					if (SIPController.sipCall.expiresT7 > SIPStack.CS_TIMEOUT_T7) {
						SIPController.sipCall.exceptionT7();
						if(SIPController.audioRTPManager != null){
							SIPController.audioRTPManager.RTPEnd(12);
						}
					    if(SIPStack.bDirectCall) {
					    	dialerVideoSet(false);
					    }
						rejectCall(408);
					}
				}
				else if (SIPController.sipCall.callState == 8) {
					// BYE is resent on every tick while bByedisconnected holds and more than 500
					// ms have passed since callTime_T9.
					if (SIPController.sipCall.bByedisconnected) {
						if(SIPController.sipCall.expiresT9>500) {
							resendBye();
						}
					}
					if (SIPController.sipCall.expiresT5 > SIPStack.CS_TIMEOUT_T5) {
						SIPController.sipCall.exceptionT5();
						SIPController.sipCall.resetCall();
					}
				}
				else if (SIPController.sipCall.callState == 9) {
					if (SIPController.sipCall.expiresT6 > SIPStack.CS_TIMEOUT_T6) {
						dialerNotifyCallEnd("Call Terminating.",
								SIPController.sipCall.dnis,
								SIPController.sipCall.dnis+"@"+SIPController.sipCall.remoteIp+":"+SIPController.sipCall.remotePort,
								false);
						SIPController.sipCall.exceptionT6();
						// Pushes the next control run back by at least 500 ms from now.
						// bRequestReadySet makes the next idle tick report "Ready." with the flag
						// raised.
						cmcore.ctrlIntervalTimer = new Date();
						cmcore.bRequestReadySet = true;
					}
				}
				else if (SIPController.sipCall.callState == 11) {
					// State 11 only resends the cancel on timeout. It does not reset the call
					// here, so it repeats on each tick until the state changes.
					if (SIPController.sipCall.expiresT8 > SIPStack.CS_TIMEOUT_T80) {
						sendRecancel();
					}
				}
				else if (SIPController.sipCall.callState == 13) {
					if (SIPController.sipCall.expiresT8 > SIPStack.CS_TIMEOUT_T8) {
						SIPController.sipCall.exceptionT8();
						dialerNotifyCallEnd("전화를 받지 않습니다.",
								SIPController.sipCall.dnis,
								SIPController.sipCall.dnis+"@"+SIPController.sipCall.remoteIp+":"+SIPController.sipCall.remotePort,
								false);
						SIPController.sipCall.resetCall();
					}
				}
				else if (SIPController.sipCall.callState == 14) {
					if (SIPController.sipCall.expiresT8 > SIPStack.CS_TIMEOUT_T8) {
						// State 14 reports failure code 487 to the dialer before the call is
						// reset.
						dialerNotifyCallFail(487,
								SIPController.sipCall.remoteIp,
								makeSIPID(SIPController.sipCall.remoteIp));
						SIPController.sipCall.exceptionT8();
						SIPController.sipCall.resetCall();
					} 
				}
			 } else {
				int callMode = SIPController.sipCall.callMode;
				int holdMode = SIPStack.SIP_CALLMODE_HOLD;
			 }
			}
			else
			{
				// With no active call the dialer status is pushed on every tick that passes the
				// 500 ms gate.
				if (cmcore.regState == SIPStack.SIP_REGSTATE_REGISTERED) {
					updateDialerStatus("Ready.", cmcore.bRequestReadySet);
				}
				else 
				{
				    if(!SIPStack.bDirectCall)
					{
					   updateDialerStatus("Not registered.", cmcore.bRequestReadySet);
					}
				}
				
				// The ready request is consumed by a single idle report.
				if (cmcore.bRequestReadySet) {
					cmcore.bRequestReadySet = false;
				}
			}
		}
	  
}
