package kr.co.evnoto.callengine.sip;

import android.app.Service;
import android.net.ConnectivityManager;
import android.util.Log;
import bssoft.stack.sip.CMCore;
import bssoft.stack.sip.SIPStack;
import java.util.Date;
import java.util.TimerTask;

/**
 * Service that runs SIP control passes. Each pass first handles the network state, then alternates
 * between registration control and call control.
 */
public class SIPStun extends Service {

	/**
	 * Static, so one value is shared by every instance. It picks between the two incoming-call
	 * notification paths used on call-control passes.
	 */
	public static boolean bBlackcallBackgroundMode = true;

	CMCore cmcore = null;
	ConnectivityManager connectivityManager = null;

	/**
	 * Periodic task that checks the network state and drives registration and call control.
	 */
	class CTRLTimerTask extends TimerTask {
		public void run() {
			// Returning here also skips the ctrlIndex flip, so the timer makes no progress until
			// SIGNALCTRLTimer is set.
			if(cmcore.SIGNALCTRLTimer == null) {
				Log.e("SIPStun", "cmcore.SIGNALCTRLTimer is null!! ");
				return;
			}
						
			Log.w("SIPStun", "[CTRLTimerTask]");
			if(SIPStack.networkStatus != SIPStack.SIP_NETIF_AVAILABLE) {
				if(SIPStack.networkStatus == SIPStack.SIP_NETIF_UNREACHABLE)
					updateDialerStatus("NETWORK UNREACHABLE.", true);
				else if(SIPStack.networkStatus == SIPStack.SIP_NETIF_UNAVAILABLE)
					updateDialerStatus("NETWORK not ready.", true);
					
				// A change of network type seen while running in the background marks the
				// application for shutdown. The flag is acted on at the next registration pass
				// that finds the network available. Every network type resets the primary audio
				// codec to G711U.
				if(SIPStack.networkStatus == SIPStack.SIP_NETIF_UNAVAILABLE || SIPStack.networkStatus == SIPStack.SIP_NETIF_UNREACHABLE) {
					if(connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null) {
						int netType = connectivityManager.getActiveNetworkInfo().getType();
						switch(netType) {
						  case ConnectivityManager.TYPE_MOBILE:	
							  if(!SIPStack.isInternetMobile) {
								  if(SIPStack.bBackgroundRunning == true) {
									  SIPStack.bShutdownApplication = true;
								  }
							  }
							  SIPStack.isInternetWiMax = false;
							  SIPStack.isInternetWiFi = false;
							  SIPStack.isInternetMobile = true;
							  SIPStack.PRIMARY_CODEC_AUDIO = SIPStack.SIP_CODEC_G711U;
							  break;
								
						  case ConnectivityManager.TYPE_WIFI:
							  if(!SIPStack.isInternetWiFi) {
								  if(SIPStack.bBackgroundRunning == true) {
									  SIPStack.bShutdownApplication = true;
								  }							  
							  }
							  SIPStack.isInternetWiMax = false;
						      SIPStack.isInternetWiFi = true;
						      SIPStack.isInternetMobile = false;
						      SIPStack.PRIMARY_CODEC_AUDIO = SIPStack.SIP_CODEC_G711U;
						      break;
								
						  case ConnectivityManager.TYPE_WIMAX:
							  if(!SIPStack.isInternetWiMax) {
								  if(SIPStack.bBackgroundRunning == true) {
									  SIPStack.bShutdownApplication = true;
								  }
							  }
							  SIPStack.isInternetWiMax = true;
							  SIPStack.isInternetWiFi = false;
							  SIPStack.isInternetMobile = false;
							  SIPStack.PRIMARY_CODEC_AUDIO = SIPStack.SIP_CODEC_G711U;
							  break;
						}
					}
						
					// The net-check time is stamped before action_net_1 runs, so it is updated
					// even when getting the local address throws.
					cmcore.netcheckIntervalTimer = new Date();	
					
					try {
						String host = SIPController.getSHVE140SLocalIpAddress();
						cmcore.action_net_1(host);
					}
					catch(Exception e) {
						Log.e("SIPStun", "[Exception] String host = SIPController.getSHVE140SLocalIpAddress()");
					}
				}
					
				// Returning early skips the ctrlIndex flip. Once the network comes back, the pass
				// that was due when it went down runs first.
				return;
			}
				
			//SIPStack.networkStatus == SIPStack.SIP_NETIF_AVAILABLE		
			if (SIPStack.bDirectCall == false) {			
				//re-registration;			
				if(cmcore.regState != SIPStack.SIP_REGSTATE_REGISTERED) {
					// Registration is sent only when action_net_0 returns true. Otherwise it is
					// retried on each pass until regState reaches REGISTERED.
					if(true == cmcore.action_net_0()) {
						sendRegister();
					}
				}
			}
				
			if(cmcore.ctrlIndex == 0) {			
				// The flag is cleared before dialerShutdownApplication, so the shutdown runs only
				// once per request. Unregistration comes first, but is skipped in direct-call
				// mode.
				if(SIPStack.bShutdownApplication) {
					if (SIPStack.bDirectCall == false) {
						sendUNRegister();						
					}
					SIPStack.bShutdownApplication = false;
					dialerShutdownApplication();
				}
				if (SIPStack.bDirectCall == false) {
					SIPCTRLRegister();						
				}
			}
			else if(cmcore.ctrlIndex == 1) {
				if(SIPStack.bVibrating == true) {
					// The vibrator stays on only while an active call is in callState 2. Any other
					// state turns it off.
					if(SIPController.sipCall != null && SIPController.sipCall.flag == true && SIPController.sipCall.callState == 2)
						;
					else {						
						dialerVibrator(false);
					}
				}	
				
				if(SIPController.sipCall != null && SIPController.sipCall.flag == true && SIPController.sipCall.bResponsebackgroundcall && SIPController.sipCall.bResponsebackgroundcallReady && SIPController.sipCall.callState == 2) {
					if (bBlackcallBackgroundMode) {
						if(SIPController.sipCall.bResponsebackgroundcallReady) {
							Date nowTime = new Date();
							int milliSeconds = (int)(nowTime.getTime() - SIPController.sipCall.responsebackgroundcallTimer.getTime());
							// This path fires at most once per ready signal, because both flags
							// are cleared. The timer is restamped, so a new ready signal must
							// again wait more than 1000 ms.
							if(milliSeconds > 1000) {
							
					    		Log.i("SIPStun", "MILL TIME : " + milliSeconds);
					    		SIPController.sipCall.responsebackgroundcallTimer = new Date();
						    	SIPController.sipCall.bResponsebackgroundcall = false;
								SIPController.sipCall.bResponsebackgroundcallReady = false;
														
								dialerNotifyIncomingCall(SIPController.sipCall.dnis, SIPController.sipCall.dnis + "@" + SIPController.sipCall.remoteIp + ":" + SIPController.sipCall.remotePort);
								if (SIPStack.bDirectCall == true) {
									dialerVideoSet(true);
								}
						    }
						}
					} else {
						Date nowTime = new Date();
						int milliSeconds = (int)(nowTime.getTime() - SIPController.sipCall.responsebackgroundcallTimer.getTime());
				    	int TotalSeconds = milliSeconds / 1000;
						// TotalSeconds > 0 means at least 1000 ms have passed, because integer
						// division gives 999/1000 = 0. Only bResponsebackgroundcall is cleared on
						// this path.
						if(TotalSeconds > 0) {
							SIPController.sipCall.bResponsebackgroundcall = false;
							dialerNotifyIncomingCall(SIPController.sipCall.dnis, SIPController.sipCall.dnis + "@" + SIPController.sipCall.remoteIp + ":" + SIPController.sipCall.remotePort);
						}
					}
				}
				
				// Only one request is handled per call-control pass. The order is cancel, reject,
				// new call, update, forward, and SIPCTRLCall runs only when none of them is
				// pending.
				if(SIPController.sipCall != null && SIPController.sipCall.flag == true && SIPController.sipCall.bCancelRequest) {
					callTerminate();
					SIPController.sipCall.bCancelRequest = false;
				}
				else if(SIPController.sipCall != null && SIPController.sipCall.flag == true && SIPController.sipCall.bRejectRequest) {
					// RTP is ended only when both the local and the remote SDP carry audio. In
					// every case the reject becomes a cancel, so callTerminate runs on the next
					// call-control pass, two passes later.
					if(SIPController.sipCall.remoteSdp != null && SIPController.sipCall.remoteSdp.flag && SIPController.audioRTPManager != null && SIPController.sipCall.remoteSdp.audioM != null && SIPController.sipCall.remoteSdp.audioM.flag && SIPController.sipCall.sdp != null && SIPController.sipCall.sdp.audioM != null && SIPController.audioRTPManager != null) {
						SIPController.audioRTPManager.RTPEnd(3);						

						if (SIPStack.bDirectCall == true) {
							dialerVideoSet(false);
						}
					}
					SIPController.sipCall.bRejectRequest = false;
					SIPController.sipCall.bCancelRequest = true;
				}
				else if(SIPController.sipCall != null && SIPController.sipCall.bNewcallRequest) {
					if (SIPController.sipCall.bDirectcall) {
						SIPController.sipCall.bNewcallRequest = false;
						directcallActivate(SIPController.sipCall.number, SIPController.bMobileCall);
					} else {
						// A non-direct call stays pending while unregistered. The flag is kept
						// set, so the call is retried on each call-control pass until registration
						// succeeds.
						if(cmcore.regState == SIPStack.SIP_REGSTATE_REGISTERED) {							
							SIPController.sipCall.bNewcallRequest = false;
							callActivate(SIPController.sipCall.number);						
						}
					}
				}
				else if(SIPController.sipCall != null && SIPController.sipCall.bUpdateRequest) {
					// A hold is sent only in callState 7. The update request is cleared in every
					// state, so it is not retried.
					if(SIPController.sipCall.callState == 7) {
						sendHold();
					} 
					SIPController.sipCall.bUpdateRequest = false;					
				}
				else if(SIPController.sipCall != null && SIPController.sipCall.flag == true && SIPController.forward.bForward == true && SIPController.sipCall.bForwardRequest) {
					// The request flag is cleared before teardown, so an exception later in this
					// branch does not repeat the forward. Clearing contact afterwards stops a
					// stale target from being reused.
					SIPController.sipCall.bForwardRequest = false;
					if(SIPController.sipCall.remoteSdp != null && SIPController.sipCall.remoteSdp.flag && SIPController.audioRTPManager != null && SIPController.sipCall.remoteSdp.audioM != null && SIPController.sipCall.remoteSdp.audioM.flag && SIPController.sipCall.sdp != null && SIPController.sipCall.sdp.audioM != null && SIPController.audioRTPManager != null) {
						SIPController.audioRTPManager.RTPEnd(4);

						if (SIPStack.bDirectCall == true) {
							dialerVideoSet(false);
						}
					}
					redirectTerminate(SIPController.forward.contact);
					SIPController.forward.contact = "";
				}	
				else {
					SIPCTRLCall();
				}
			}
			
			// alternate between registration control and call control on each tick
			if(cmcore.ctrlIndex == 0)
				cmcore.ctrlIndex = 1;
			else
				cmcore.ctrlIndex = 0;
		}
	}


	/**
	 * Loop thread that checks the network state and drives registration and call control
	 * while cmcore.SIGNALCTRLRunning is set.
	 */
	class SIGNALCTRLThread extends Thread {
		/**
		 * The thread sleeps before each pass, so the first check happens one SIPCTRL_INTERVAL
		 * after start. An exception in a pass is logged and the loop goes on, but ctrlIndex is not
		 * flipped, so the same half is retried on the next pass.
		 */
		public void run() {
			Log.d("SIPStun", "[SIGNALCTRLThread.run]");
			// The loop runs while SIGNALCTRLRunning is set. It also stops once SIGNALCTRLThread is
			// cleared or interrupted.
			while(cmcore.SIGNALCTRLRunning) {
				try {
					sleep(SIPStack.SIPCTRL_INTERVAL);
					if(cmcore.SIGNALCTRLThread == null || cmcore.SIGNALCTRLThread.isInterrupted()) 
						break;
					
					if(SIPStack.networkStatus != SIPStack.SIP_NETIF_AVAILABLE) {
						if(SIPStack.networkStatus == SIPStack.SIP_NETIF_UNREACHABLE)
							updateDialerStatus("NETWORK UNREACHABLE.", true);
						else if(SIPStack.networkStatus == SIPStack.SIP_NETIF_UNAVAILABLE)
							updateDialerStatus("NETWORK not ready.", true);
					
						if(SIPStack.networkStatus == SIPStack.SIP_NETIF_UNAVAILABLE || SIPStack.networkStatus == SIPStack.SIP_NETIF_UNREACHABLE) {
							if(connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null) {
								int netType = connectivityManager.getActiveNetworkInfo().getType();
								switch(netType) {
								  case ConnectivityManager.TYPE_MOBILE:	
									  if(!SIPStack.isInternetMobile) {
										  if(SIPStack.bBackgroundRunning == true) {
											  SIPStack.bShutdownApplication = true;
										  }
									  }
									  SIPStack.isInternetWiMax = false;
									  SIPStack.isInternetWiFi = false;
									  SIPStack.isInternetMobile = true;
									  SIPStack.PRIMARY_CODEC_AUDIO = SIPStack.SIP_CODEC_G711U;
									  break;
										
								  case ConnectivityManager.TYPE_WIFI:
									  if(!SIPStack.isInternetWiFi) {
										  if(SIPStack.bBackgroundRunning == true) {
											  SIPStack.bShutdownApplication = true;
										  }							  
									  }
									  SIPStack.isInternetWiMax = false;
								      SIPStack.isInternetWiFi = true;
								      SIPStack.isInternetMobile = false;
								      SIPStack.PRIMARY_CODEC_AUDIO = SIPStack.SIP_CODEC_G711U;
								      break;
										
								  case ConnectivityManager.TYPE_WIMAX:
									  if(!SIPStack.isInternetWiMax) {
										  if(SIPStack.bBackgroundRunning == true) {
											  SIPStack.bShutdownApplication = true;
										  }
									  }
									  SIPStack.isInternetWiMax = true;
									  SIPStack.isInternetWiFi = false;
									  SIPStack.isInternetMobile = false;
									  SIPStack.PRIMARY_CODEC_AUDIO = SIPStack.SIP_CODEC_G711U;
									  break;
								}
							}
								
							cmcore.netcheckIntervalTimer = new Date();	
							
							try {
								String host = SIPController.getSHVE140SLocalIpAddress();
								cmcore.action_net_1(host);
							}
							catch(Exception e) {
								Log.e("SIPStun", "[Exception] String host = SIPController.getSHVE140SLocalIpAddress();");
								e.printStackTrace();
							}
						}
							
						continue;
					}
						
					//SIPStack.networkStatus == SIPStack.SIP_NETIF_AVAILABLE		
					if (SIPStack.bDirectCall == false) {			
						//re-registration;			
						if(cmcore.regState != SIPStack.SIP_REGSTATE_REGISTERED) {
							if(true == cmcore.action_net_0()) {
								sendRegister();
							}
						}
					}
						
					if(cmcore.ctrlIndex == 0) {			
						if(SIPStack.bShutdownApplication) {
							if (SIPStack.bDirectCall == false) {
								sendUNRegister();						
							}
							SIPStack.bShutdownApplication = false;
							dialerShutdownApplication();
						}
						if (SIPStack.bDirectCall == false) {
							SIPCTRLRegister();						
						}
					}
					else if(cmcore.ctrlIndex == 1) {						
						if(SIPStack.bVibrating == true) {
							if(SIPController.sipCall != null && SIPController.sipCall.flag == true && SIPController.sipCall.callState == 2)
								;
							else
								dialerVibrator(false);
						}		
						
						if(SIPController.sipCall != null && SIPController.sipCall.flag == true && SIPController.sipCall.bResponsebackgroundcall && SIPController.sipCall.bResponsebackgroundcallReady && SIPController.sipCall.callState == 2) {
							if (bBlackcallBackgroundMode) {
								if(SIPController.sipCall.bResponsebackgroundcallReady) {
									Date nowTime = new Date();
									long milliSeconds= nowTime.getTime() - SIPController.sipCall.responsebackgroundcallTimer.getTime();
							    	
							    	// Math.abs makes a backward jump of the clock count the same
							    	// as elapsed time. For example, a difference of -1500 ms is
							    	// treated as 1500 ms and fires.
							    	milliSeconds = Math.abs(milliSeconds);
									if(milliSeconds > 1000) {
							    		Log.i("SIPStun", "MILL TIME : " + milliSeconds);
							    		SIPController.sipCall.responsebackgroundcallTimer = new Date();
								    	SIPController.sipCall.bResponsebackgroundcall = false;
										SIPController.sipCall.bResponsebackgroundcallReady = false;
										
										dialerNotifyIncomingCall(SIPController.sipCall.dnis, SIPController.sipCall.dnis + "@" + SIPController.sipCall.remoteIp + ":" + SIPController.sipCall.remotePort);
										if (SIPStack.bDirectCall == true) {
											dialerVideoSet(true);
										}
								    }
								}
							}
							else {							
								Date nowTime = new Date();								
								long milliSeconds= nowTime.getTime() - SIPController.sipCall.responsebackgroundcallTimer.getTime();								
						    	milliSeconds = Math.abs(milliSeconds);
								// This fires once at least 1000 ms separate now and the timer, in
								// either direction.
								if( Math.abs( milliSeconds / 1000) > 0) {
									SIPController.sipCall.bResponsebackgroundcall = false;
									dialerNotifyIncomingCall(SIPController.sipCall.dnis, SIPController.sipCall.dnis + "@" + SIPController.sipCall.remoteIp + ":" + SIPController.sipCall.remotePort);
								}
							}
						}
						
						if(SIPController.sipCall != null && SIPController.sipCall.flag == true && SIPController.sipCall.bCancelRequest) {
							callTerminate();
							SIPController.sipCall.bCancelRequest = false;
						}
						else if(SIPController.sipCall != null && SIPController.sipCall.flag == true && SIPController.sipCall.bRejectRequest) {
							if(SIPController.sipCall.remoteSdp != null && SIPController.sipCall.remoteSdp.flag && SIPController.audioRTPManager != null && SIPController.sipCall.remoteSdp.audioM != null && SIPController.sipCall.remoteSdp.audioM.flag && SIPController.sipCall.sdp != null && SIPController.sipCall.sdp.audioM != null && SIPController.audioRTPManager != null) {
								SIPController.audioRTPManager.RTPEnd(1);						
	
								if (SIPStack.bDirectCall == true) {
									dialerVideoSet(false);
								}
							}
							SIPController.sipCall.bRejectRequest = false;
							// Turning the reject into a cancel defers callTerminate to the next
							// call-control pass.
							SIPController.sipCall.bCancelRequest = true;
						}
						else if(SIPController.sipCall != null && SIPController.sipCall.bNewcallRequest) {
							if (SIPController.sipCall.bDirectcall) {
								SIPController.sipCall.bNewcallRequest = false;
								directcallActivate(SIPController.sipCall.number, SIPController.bMobileCall);
							} else {
								if(cmcore.regState == SIPStack.SIP_REGSTATE_REGISTERED) {							
									SIPController.sipCall.bNewcallRequest = false;
									callActivate(SIPController.sipCall.number);						
								}
							}
						}
						else if(SIPController.sipCall != null && SIPController.sipCall.bUpdateRequest) {
							if(SIPController.sipCall.callState == 7) {
								sendHold();
							} 
							SIPController.sipCall.bUpdateRequest = false;					
						}
						else if(SIPController.sipCall != null && SIPController.sipCall.flag == true && SIPController.forward.bForward == true && SIPController.sipCall.bForwardRequest) {
							SIPController.sipCall.bForwardRequest = false;
							if(SIPController.sipCall.remoteSdp != null && SIPController.sipCall.remoteSdp.flag && SIPController.audioRTPManager != null && SIPController.sipCall.remoteSdp.audioM != null && SIPController.sipCall.remoteSdp.audioM.flag && SIPController.sipCall.sdp != null && SIPController.sipCall.sdp.audioM != null && SIPController.audioRTPManager != null) {
								SIPController.audioRTPManager.RTPEnd(2);
	
								if (SIPStack.bDirectCall == true) {
									dialerVideoSet(false);
								}
							}
							redirectTerminate(SIPController.forward.contact);
							// Unlike the timer task, this path ends the forward through
							// cancelCallForwardToStun instead of clearing contact directly.
							cancelCallForwardToStun();						
						}	
						else
							SIPCTRLCall();				
					}
					
					// alternate between registration control and call control on each pass
					if(cmcore.ctrlIndex == 0)
						cmcore.ctrlIndex = 1;
					else
						cmcore.ctrlIndex = 0;
				} catch (Exception e) {
					Log.e("SIPStun", "[Exception] SIGNALCTRLThread.while(cmcore.SIGNALCTRLRunning)");
					e.printStackTrace();
				}
			}
			
			// Both fields are reset on every exit, so cmcore no longer shows a running control
			// thread.
			cmcore.SIGNALCTRLRunning = false;
			cmcore.SIGNALCTRLThread = null;	
		}
	}
	
}
