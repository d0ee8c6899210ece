package kr.co.evnoto.callengine.sip;

import android.app.Service;
import android.util.Log;

import bssoft.stack.sip.BSSVideo;
import bssoft.stack.sip.CMCore;
import bssoft.stack.sip.SIPCONTACTHeader;
import bssoft.stack.sip.SIPHeader;
import bssoft.stack.sip.SIPStack;
import java.util.Date;

/**
 * Android service that handles SIP INVITE requests and responses against the shared SIPController
 * call objects; the static flags are read and written across instances.
 */
public class SIPStun extends Service {
	/**
	 * Set to false for each new incoming call, and set to true only when that call arrives while
	 * CMCore.bDialerActive is false on the direct-call path.
	 */
	public static boolean bBlackCall = false;
	/**
	 * When true, a call arriving with the dialer inactive is still answered with 100 and 180 in
	 * the background; when false it gets no response at all.
	 */
	public static boolean bBlackcallBackgroundMode = true;

	CMCore cmcore = null;

	/**
	 * While true, every message passed to INVITEParser is answered with 486 before requests and
	 * responses are told apart.
	 */
	boolean bBLOCK_INVITE_MSG = false;

	/**
	 * Handles one INVITE request or INVITE response. Every exception is caught, logged and
	 * dropped, so a failure part-way can leave call state half updated with no reply sent.
	 */
	public void INVITEParser(String strMessage, int messageType, String strRemoteIP,
			int nRemotePort) {
		try {
			Log.w("SIPStun","[INVITEParser] bBLOCK_INVITE_MSG [" + bBLOCK_INVITE_MSG + "]");

			if (bBLOCK_INVITE_MSG) {
				rejectCall(strMessage, 486, strRemoteIP, nRemotePort);
				return;
			}

			if (messageType == SIPStack.SIP_MSGTYPE_REQUEST) /* Request */
			{
				// With no call object there is nothing to bind the call to, so it is refused with
				// 480.
				if (SIPController.sipCall == null) {
					Log.e("SIPStun", "[INVITEParser] ============ TRACE 15 ============");
					rejectCall(strMessage, 480, strRemoteIP, nRemotePort);
					return;
				} else {
					Log.d("SIPStun","[INVITEParser] [SIPController.sipCall.flag = "
							+ SIPController.sipCall.flag + "]");
					String strFrom = null;
					// A flagged sipCall means a call is already in progress, so this INVITE is
					// either a re-INVITE of that call or a second call.
					if (SIPController.sipCall.flag) {
						boolean bValidCall = SIPController.sipCall.isCurrentCall(strMessage);
						Log.d("SIPStun", "[INVITEParser] bValidCall = "
								+ bValidCall);

						// A re-INVITE of the current call is handed to UPDATEParser in hold mode,
						// or in basic mode only in state 7, which is set once the ACK for a 200
						// has been sent. In every other case it is dropped with no response.
						if (bValidCall) {
							if (SIPController.sipCall.callMode == SIPStack.SIP_CALLMODE_HOLD) {
								UPDATEParser(strMessage, messageType,
										strRemoteIP, nRemotePort);
								return;
							} else if (SIPController.sipCall.callMode == SIPStack.SIP_CALLMODE_BASIC) {
								if (SIPController.sipCall.callState == 7) {
									UPDATEParser(strMessage, messageType,
											strRemoteIP, nRemotePort);
								}
							}

							return;
						} else {
							Log.i("SIPStun", "BUSY CHECK : callState : "
									+ SIPController.sipCall.callState);
							/*
							 * 다자간 통화의 경우 client call handle/FROM 까지 비교한다
							 */

							if (SIPController.sipCall.callState != 7) {
								rejectCall(strMessage, 486, strRemoteIP, nRemotePort);
								return;
							}

							/* 다자간 통화 지원 모드 */
							if (SIPController.bMulticallSupport) {
								// The pending slot must exist and be free. If it is occupied, a
								// repeat of the pending call's own INVITE is ignored, and any
								// other INVITE gets 486.
								if (SIPController.pendingCall != null) {
									if (SIPController.pendingCall.flag) {
										boolean bAnotherCall = SIPController.pendingCall.isCurrentCall(strMessage);
										if (!bAnotherCall) {
											rejectCall(strMessage,
													486,
													strRemoteIP, nRemotePort);
										}
										return;
									}
								} else {
									rejectCall(strMessage,
											486,
											strRemoteIP, nRemotePort);
									return;
								}
							} else {
								/* 다자간 통화 지원 X */
								rejectCall(strMessage, 486, strRemoteIP, nRemotePort);
								return;
							}

							CMCore.bDialerActive = true;
							if (CMCore.bDialerActive) {
								/* 처리를 계속한다 */
							} else {
								rejectCall(strMessage,
										486,
										strRemoteIP, nRemotePort);

								return;
							}

							SIPHeader toH = new SIPHeader(strMessage,
									SIPStack.SIP_HEADERTYPE_TO);

							if (toH.flag) {
								String strCallHandle = toH.getId().trim();

								if (null != strCallHandle
										&& strCallHandle.length() > 0) {
									SIPHeader cM = new SIPHeader(strMessage,
											SIPStack.SIP_HEADERTYPE_FROM);

									if (cM.flag) {
										strFrom = cM.getId().trim();
									}
								}

								Log.d("SIPStun",
										"[INVITEParser] cmcore.id [" + cmcore.id
												+ "], toId [" + strCallHandle
												+ "]");

								// The To id must match the local id, otherwise 404.
								if (cmcore.id != null
										&& strCallHandle.compareTo(cmcore.id) == 0) {
									boolean bPendingValidCall = false;

									// On the server path the server domain is only used when the
									// INVITE came from the server IP itself; otherwise the remote
									// IP stands in as the domain.
									if (!SIPStack.bDirectCall) {
										if (strRemoteIP
												.compareTo(cmcore.serverIp) == 0) {
											bPendingValidCall = SIPController.pendingCall
													.activeCallHandle(cmcore.id,
															cmcore.cid,
															cmcore.authid,
															cmcore.authpassword,
															strFrom,
															strRemoteIP,
															nRemotePort,
															cmcore.serverDomain,
															cmcore.localIp,
															cmcore.localPort);
										} else {
											bPendingValidCall = SIPController.pendingCall
													.activeCallHandle(cmcore.id,
															cmcore.cid,
															cmcore.authid,
															cmcore.authpassword,
															strFrom,
															strRemoteIP,
															nRemotePort,
															strRemoteIP,
															cmcore.localIp,
															cmcore.localPort);
										}
									} else {
										bPendingValidCall = SIPController.pendingCall
												.activeCallHandle(cmcore.id,
														cmcore.cid,
														cmcore.authid,
														cmcore.authpassword,
														strFrom,
														strRemoteIP,
														nRemotePort,
														strRemoteIP,
														cmcore.localIp,
														cmcore.localPort);
									}

									if (bPendingValidCall) {
										// The pending call takes state 2 and the inbound direction
										// before its headers are rebuilt, so these fields are
										// already set if a rejection follows.
										SIPController.pendingCall.callState = 2;
										SIPController.pendingCall.callDirection = SIPStack.SIP_CALLDIRECTION_IN;
										SIPController.pendingCall.callTime_T7 = new Date();

										/*
										 * Headers receovery for
										 * INVITE/100/180/200
										 */
										if (true == SIPController.pendingCall
												.constructHeaders(strMessage,
														strRemoteIP,
														nRemotePort)) {
											// case 1. 현재 통화가 로비일 때 다자간 통화로 로비가 또 오면 거절해야함
											if (SIPController.sipCall.remoteContactUri
													.contains("Lobby")
													&& SIPController.pendingCall.remoteContactUri
															.contains("Lobby")) {
												rejectPendingCall(486);
												return;
											}
											// case 2. 현재 통화가 경비실일 때 다자간 통화로 경비실이 또 오면 거절해야함
											else if (SIPController.sipCall.remoteContactUri
													.contains("Guard")
													&& SIPController.pendingCall.remoteContactUri
															.contains("Guard")) {
												rejectPendingCall(486);
												return;
											}
											// case 3. 현재 통화가 집일 때 다자간 통화로 집이 또 오면 거절해야함
											else if (SIPController.sipCall.remoteContactUri
													.contains("Resi")
													&& SIPController.pendingCall.remoteContactUri
															.contains("Resi")) {
												rejectPendingCall(486);
												return;
											}

											// Order matters: 100 goes out first, then the UI is
											// told about the second call, and 180 is sent last.
											sendPendingProceeding(strRemoteIP,
													nRemotePort);

											dialerNotifyIncomingMultiCall(
													SIPController.pendingCall.dnis,
													SIPController.pendingCall.dnis + "@"
															+ SIPController.pendingCall.remoteIp
															+ ":"
															+ SIPController.pendingCall.remotePort);
											sendPendingProgressing(strRemoteIP,
													nRemotePort);
										} else {
											/* Failed to process invite header */
											rejectCall(
													strMessage,
													480,
													strRemoteIP, nRemotePort);
										}
									} else {
										/* Failed to process call handle */
										rejectCall(
												strMessage,
												480,
												strRemoteIP, nRemotePort);
									}
								} else {
									/* Invalid Call handle */
									rejectCall(strMessage,
											404,
											strRemoteIP, nRemotePort);
								}
							} else {
								/* Invalid TO header */
								rejectCall(strMessage,
										486,
										strRemoteIP, nRemotePort);
							}
						}
					} else {
						// New call path: the sipCall slot is free.
						bBlackCall = false;
						SIPHeader toH = new SIPHeader(strMessage,
								SIPStack.SIP_HEADERTYPE_TO);

						// An INVITE whose To header does not parse is dropped with no response
						// here, unlike the second-call path, which answers 486.
						if (toH.flag) {
							String strCallHandle = toH.getId().trim();

							if (null != strCallHandle
									&& strCallHandle.length() > 0) {
								SIPHeader cM = new SIPHeader(strMessage,
										SIPStack.SIP_HEADERTYPE_FROM);

								if (cM.flag) {
									strFrom = cM.getId().trim();
								}
							}

							Log.d("SIPStun","[INVITEParser] strMessage "+ strMessage);

							/* The TO header id is checked against the local id */
							String strToId = strCallHandle;
							Log
									.d("SIPStun",
											"[INVITEParser] cmcore.id ["
													+ cmcore.id + "], toId ["
													+ strToId + "]");

							if (cmcore.id != null
									&& strToId.compareTo(cmcore.id) == 0) {
								boolean bValidCall = false;

								// Direct calls wake the dialer through receiveNewCall before
								// bDialerActive is checked.
								if (SIPStack.bDirectCall) {
										/* Direct calls use a fixed originator id */
										strFrom = "12345678_Resi_0101_0101_01";
										Log.i("SIPStun","[INVITEParser] New call. Dialer awaken.");
										Log.i("SIPStun","[INVITEParser] strRemoteIP ["
													+ strRemoteIP
													+ "], fromId ["
													+ strFrom + "]");
										receiveNewCall(strRemoteIP,strFrom);
										Log.d("SIPStun","[INVITEParser] CMCore.bDialerActive ["
													+ CMCore.bDialerActive
													+ "]");
										// An active dialer falls through to the shared handling
										// below, where the UI is notified.
										if (CMCore.bDialerActive) {
											Log.i("SIPStun","[INVITEParser] activeCallHandle cmcore.id ["
															+ cmcore.id + "], cmcore.cid ["
															+ cmcore.cid + "], cmcore.localIp ["
															+ cmcore.localIp
															+ "]");
											Log.i("SIPStun","[INVITEParser] activeCallHandle fromId ["
															+ strFrom
															+ "], strRemoteIP ["
															+ strRemoteIP + "], strRemotePort["
															+ nRemotePort
															+ "]");
											Log.i("SIPStun","[INVITEParser] activeCallHandle cmcore.localIp ["
															+ cmcore.localIp + "], cmcore.localPort ["
															+ cmcore.localPort
															+ "]");
											bValidCall = SIPController.sipCall
													.activeCallHandle(
															cmcore.localIp,
															cmcore.localIp,
															cmcore.localIp,
															cmcore.authpassword,
															strFrom,
															strRemoteIP,
															nRemotePort,
															strRemoteIP,
															cmcore.localIp,
															cmcore.localPort);
										} else {
										    // Dialer inactive: in background mode the call is
										    // answered but the UI is not notified, and the method
										    // returns early in either mode.
										    bBlackCall = true;
											Log.d("SIPStun",
													"[INVITEParser] SIPStun.bBlackcallBackgroundMode ["
															+  bBlackcallBackgroundMode + "]");

											if (bBlackcallBackgroundMode) {
												bValidCall = SIPController.sipCall.activeCallHandle(
												cmcore.id,
														cmcore.cid,
														cmcore.authid,
														cmcore.authpassword,
														strFrom,
														strRemoteIP,
														nRemotePort,
														strRemoteIP,
														cmcore.localIp,
														cmcore.localPort);

												if (bValidCall) {
													SIPController.sipCall.callState = 2;
													SIPController.sipCall.callDirection = SIPStack.SIP_CALLDIRECTION_IN;
													SIPController.sipCall.callTime_T7 = new Date();
														/*
														 * Headers receovery for
														 * INVITE/100/180/200
														 */
													if (true == SIPController.sipCall.constructHeaders(strMessage,strRemoteIP,nRemotePort)) {
														sendProceeding(strRemoteIP, nRemotePort);

														// Marks the call as answered in the background;
														// whatever reads these flags is not part of this
														// method.
														SIPController.sipCall.bResponsebackgroundcall  = true;
														SIPController.sipCall.bResponsebackgroundcallReady  = false;
														// Originator types other than lobby, guard and
														// neighbor leave latestMenu unchanged.
														if(SIPController.sipCall.hnsOriginatorServiceType == BSSVideo.HNS_SERVICE_LOBBY)
														{
															SIPController.latestMenu = 1;
														}
														else if(SIPController.sipCall.hnsOriginatorServiceType == BSSVideo.HNS_SERVICE_GUARD)
														{
															SIPController.latestMenu = 2;
														}
														else if(SIPController.sipCall.hnsOriginatorServiceType == BSSVideo.HNS_SERVICE_NEIGHBOR)
														{
															SIPController.latestMenu = 3;
														}

														// The 180 carries a body when a video offer is made
														// during progress or forwarding is on.
														if ( BSSVideo.bProgressvideooffer ||
																 SIPController.forward.bForward )
														{
															sendProgressingBlackcallwithbody(strRemoteIP, nRemotePort);
														}
														else
														{
															sendProgressing(strRemoteIP, nRemotePort);
														}
													}
												}
											}

											return;
										}

								} else {
									if (strRemoteIP.compareTo(cmcore.serverIp) == 0) {
										bValidCall = SIPController.sipCall.activeCallHandle(
												cmcore.id, cmcore.cid, cmcore.authid,
												cmcore.authpassword, strFrom,
												strRemoteIP, nRemotePort,
												cmcore.serverDomain, cmcore.localIp,
												cmcore.localPort);
									} else {
										bValidCall = SIPController.sipCall.activeCallHandle(
												cmcore.id, cmcore.cid, cmcore.authid,
												cmcore.authpassword, strFrom,
												strRemoteIP, nRemotePort,
												strRemoteIP, cmcore.localIp,
												cmcore.localPort);
									}
								}

								// Shared tail for the server path and for direct calls with an
								// active dialer.
								if (bValidCall) {
									Log.e("SIPStun",
											"[INVITEParser] ============ TRACE 8 ============");
									SIPController.sipCall.callState = 2;
									SIPController.sipCall.callDirection = SIPStack.SIP_CALLDIRECTION_IN;
									SIPController.sipCall.callTime_T7 = new Date();

									/*
									 * Headers receovery for INVITE/100/180/200
									 */
									if (true == SIPController.sipCall.constructHeaders(
											strMessage, strRemoteIP, nRemotePort)) {
										Log
												.e("SIPStun",
														"[INVITEParser] ============ TRACE 9 ============");
										// 100 is sent before the UI notification and the 180.
										sendProceeding(strRemoteIP, nRemotePort);
										updateDialerStatus("전화가 왔습니다.",
												false);

										/* UI */
										dialerNotifyIncomingCall(
												SIPController.sipCall.dnis,
												SIPController.sipCall.dnis + "@"
														+ SIPController.sipCall.remoteIp + ":"
														+ SIPController.sipCall.remotePort);

										if (BSSVideo.bProgressvideooffer
												|| SIPController.forward.bForward) {
											Log
													.e("SIPStun",
															"[INVITEParser] ============ TRACE 12 ============");
											sendProgressingwithbody(strRemoteIP,
													nRemotePort);
										} else {
											Log
													.e("SIPStun",
															"[INVITEParser] ============ TRACE 13 ============");
											sendProgressing(strRemoteIP,
													nRemotePort);
										}
									} else {
										/* Failed to process invite header */
										Log
												.e("SIPStun",
														"[INVITEParser] ============ TRACE 10 ============");
										rejectCall(strMessage,
												480,
												strRemoteIP, nRemotePort);

										// Status is updated after the 480 so the dialer shows the
										// call as ended.
										updateDialerStatus("전화를 종료했습니다.", false);
									}
								} else {
									Log
											.e("SIPStun",
													"[INVITEParser] ============ TRACE 11 ============");
									rejectCall(strMessage,
											480,
											strRemoteIP, nRemotePort);
								}
							} else {
								/* Invalid Call handle */
								Log
										.e("SIPStun",
												"[INVITEParser] ============ TRACE 14 ============");
								rejectCall(strMessage,
										404,
										strRemoteIP, nRemotePort);
							}
						} else {
							return;
						}
					}
				}
			}
			/* Response */
			else if (messageType == SIPStack.SIP_MSGTYPE_RESPONSE) {
				// A response is only processed when INVITEParser_action_0 accepts it for sipCall;
				// anything else is ignored.
				if (true == cmcore
						.INVITEParser_action_0(SIPController.sipCall, strMessage)) {
					SIPHeader H = new SIPHeader(strMessage,
							SIPStack.SIP_HEADERTYPE_TO);
					// The To tag is stored before the hold check, so UPDATEParser also sees it.
					SIPController.sipCall.toH = H.header;
					SIPController.sipCall.toTag = H.getTag();

					SIPHeader cseqH = new SIPHeader(strMessage,
							SIPStack.SIP_HEADERTYPE_CSEQ);

					/* sipCall hold msg receive.. */
					if (SIPController.sipCall.callMode == SIPStack.SIP_CALLMODE_HOLD) {
						UPDATEParser(strMessage, messageType, strRemoteIP,
								nRemotePort);
						return;
					}

					// Later notifications and the call URI use the address the response actually
					// came from.
					SIPController.sipCall.remoteIp = strRemoteIP;
					SIPController.sipCall.remotePort = nRemotePort;

					// CSEQ header check
					if (SIPController.sipCall.responseCode >= 200
							&& cseqH.flag) {
						// The CSEQ is recorded from any final response before the branches below
						// compare against it.
						SIPController.sipCall.CSEQ_NUMBER = cseqH.callSequenceNumber();
					}

					// 100 only moves the call to state 3; there is no SDP to handle yet.
					if (SIPController.sipCall.responseCode == 100) {
						SIPController.sipCall.callState = 3;
						SIPController.sipCall.callTime_T1 = new Date();
						updateDialerStatus("Call proceeding.", false);
						return;
					} else if (SIPController.sipCall.responseCode >= 180
							&& SIPController.sipCall.responseCode <= 183) {
						dialerNotifyRingbackTone(true);

						updateDialerStatus("Call progressing.", false);
						SIPController.sipCall.callState = 4;
						SIPController.sipCall.callTime_T2 = new Date();

						// An 18x carrying SDP starts early media. Without SDP only the ringback
						// tone stays on.
						if (true == SIPController.sipCall.parseRemoteSdp(strMessage)) {

							if (null != SIPController.sipCall.sdp && SIPController.sipCall.sdp.flag) {
								SIPController.sipCall.negotiateAudioCodec();
							}

							if (null != SIPController.sipCall.remoteSdp && SIPController.sipCall.remoteSdp.flag) {
								if (SIPController.audioRTPManager != null
										&& SIPController.sipCall.remoteSdp.audioM != null
										&& SIPController.sipCall.remoteSdp.audioM.flag) {
									if (SIPController.audioRTPManager != null) {
										SIPController.audioRTPManager.setRemoteMediaInfo(
												SIPController.sipCall.remoteSdp.audioM.commonCodec,
												SIPController.sipCall.remoteSdp.audioM.mediaIp,
												SIPController.sipCall.remoteSdp.audioM.mediaPort);
									}

									if (SIPController.sipCall.sdp != null
											&& SIPController.sipCall.sdp.audioM != null) {
										// RTP is only started if it is not already running, so
										// media started on an 18x is not restarted when the 200
										// arrives.
										if (!SIPController.audioRTPManager.rtpCore.bActive) {
											if (SIPStack.bDirectCall
													&& BSSVideo.bProgressvideooffer) {
												dialerVideoSet(true);
											} else {
												SIPController.audioRTPManager
														.RTPInit(
																SIPController.sipCall.sdp.audioM.mediaPort, 3);
											}
										}
									}
								}
							}
						} else {
							dialerNotifyRingbackTone(true);
						}
					} else if (SIPController.sipCall.responseCode == 200
							&& SIPController.sipCall.CSEQ_NUMBER == cseqH.callSequenceNumber()
							&& (SIPController.sipCall.callState == 1
									|| SIPController.sipCall.callState == 3 || SIPController.sipCall.callState == 4)) {
						updateDialerStatus("Connected.", false);
						SIPController.sipCall.callState = 6;
						SIPController.sipCall.callTime_T3 = new Date();

						/* sending ACK */
						if (true == sendAck(strMessage)) {
							SIPController.sipCall.callState = 7;
							SIPController.sipCall.callTime_T4 = new Date();
							SIPController.sipCall.callTime_T40 = new Date();

							SIPSound.resetBufferInfo();

							/* Notification */
							dialerNotifyCallConnected(
									SIPController.sipCall.dnis,
									SIPController.sipCall.dnis + "@" + SIPController.sipCall.remoteIp
											+ ":" + SIPController.sipCall.remotePort);
						}

						if (true == SIPController.sipCall.parseRemoteSdp(strMessage)) {
							if (null != SIPController.sipCall.sdp && SIPController.sipCall.sdp.flag) {
								SIPController.sipCall.negotiateAudioCodec();
							}

							if (null != SIPController.sipCall.remoteSdp && SIPController.sipCall.remoteSdp.flag) {
								if (SIPController.audioRTPManager != null
										&& SIPController.sipCall.remoteSdp.audioM != null
										&& SIPController.sipCall.remoteSdp.audioM.flag) {
									if (SIPController.audioRTPManager != null) {
										SIPController.audioRTPManager
												.setRemoteMediaInfo(
														SIPController.sipCall.remoteSdp.audioM.commonCodec,
														SIPController.sipCall.remoteSdp.audioM.mediaIp,
														SIPController.sipCall.remoteSdp.audioM.mediaPort);
									}

									if (SIPController.sipCall.sdp != null
											&& SIPController.sipCall.sdp.audioM != null) {
										if (!SIPController.audioRTPManager.rtpCore.bActive) {

												if (SIPStack.bDirectCall) {
													if (SIPController.bMobileCall) {
														SIPController.audioRTPManager
																.RTPRemoteCallInit(SIPController.sipCall.sdp.audioM.mediaPort);
													} else {
														SIPController.audioRTPManager
																.RTPInit(
																		SIPController.sipCall.sdp.audioM.mediaPort, 4);
													}
													dialerVideoSet(true);
												} else {
													SIPController.audioRTPManager
															.RTPInit(SIPController.sipCall.sdp.audioM.mediaPort,
																	5);
												}

										}
									}
								}
							}
						}
					} else if (SIPController.sipCall.responseCode == 401
							&& (SIPController.sipCall.callState == 1
									|| SIPController.sipCall.callState == 3 || SIPController.sipCall.callState == 4)) {
						updateDialerStatus("Call Unauthorized(401).", false);

						// State 10 keeps the call alive for the authenticated retry. If
						// reactionForWWWAUTHENTICATE fails, media and the call are torn down here
						// instead.
						SIPController.sipCall.callState = 10;
						SIPController.sipCall.authorizationACKH = "";

						sendFinalAck(strMessage);

						if (!reactionForWWWAUTHENTICATE(strMessage)) {
							if (SIPController.audioRTPManager != null) {
								SIPController.audioRTPManager
										.RTPEnd(17);
							}

							if (SIPStack.bDirectCall) {
								dialerVideoSet(false);
							}

							dialerNotifyCallFail(SIPController.sipCall.responseCode,
									SIPController.sipCall.remoteIp, makeSIPID(SIPController.sipCall.remoteIp));

							dialerNotifyCallEnd("Call Unauthorized(401).",
									SIPController.sipCall.dnis,
									SIPController.sipCall.dnis + "@" + SIPController.sipCall.remoteIp
											+ ":" + SIPController.sipCall.remotePort, false);

							SIPController.sipCall.resetCall();
						}

						// If reactionForWWWAUTHENTICATE succeeded, the call is left in state 10. A
						// later 401 in that state falls through to the general >=300 branch and
						// ends the call.
						return;
					} else if (SIPController.sipCall.responseCode == 407
							&& (SIPController.sipCall.callState == 1
									|| SIPController.sipCall.callState == 3 || SIPController.sipCall.callState == 4)) {
						updateDialerStatus("Call Unauthorized(407).", false);

						SIPController.sipCall.callState = 10;
						SIPController.sipCall.authorizationACKH = "";

						sendFinalAck(strMessage);

						if (!reactionForPROXYAUTHENTICATE(strMessage)) {
							if (SIPController.audioRTPManager != null) {
								SIPController.audioRTPManager
										.RTPEnd(18);
							}

							if (SIPStack.bDirectCall) {
								dialerVideoSet(false);
							}

							dialerNotifyCallFail(SIPController.sipCall.responseCode, SIPController.sipCall.remoteIp, makeSIPID(SIPController.sipCall.remoteIp));
							dialerNotifyCallEnd("Call Unauthorized(407).",
									SIPController.sipCall.dnis, SIPController.sipCall.dnis + "@"
											+ SIPController.sipCall.remoteIp + ":"
											+ SIPController.sipCall.remotePort, false);

							SIPController.sipCall.resetCall();
						}

						// Same flow as 401, using the proxy challenge.
						return;
					} else if (SIPController.sipCall.responseCode == 302
							&& (SIPController.sipCall.callState == 1
									|| SIPController.sipCall.callState == 3 || SIPController.sipCall.callState == 4)) {
						LOG_INFO("[INVITEParser] BSSVideo.HNS_SERVICE_RECEIVER_SELECTED ["
										+ BSSVideo.HNS_SERVICE_RECEIVER_SELECTED
										+ "]");
						LOG_INFO("[INVITEParser] SIPController.sipCall.remoteIp : "
										+ SIPController.sipCall.remoteIp);
						LOG_INFO("[INVITEParser] SIPController.sipCall.number : "
										+ SIPController.sipCall.number);
						LOG_INFO("[INVITEParser] SIPController.sipCall.cid : "
										+ SIPController.sipCall.cid);
						LOG_INFO("[INVITEParser] SIPController.sipCall.dnis : "
										+ SIPController.sipCall.dnis);
						LOG_INFO("[INVITEParser] SIPController.sipCall.dong_number : "
										+ SIPController.sipCall.dong_number);
						LOG_INFO("[INVITEParser] SIPController.sipCall.ho_number : "
										+ SIPController.sipCall.ho_number);
						LOG_INFO("[INVITEParser] SIPController.sipCall.id : "
										+ SIPController.sipCall.id);

						{
							  // The status text is "Call forwarded." followed by "/" and the
							  // Contact URI. No call-end or call-fail notification is sent for a
							  // redirect.
							  updateDialerStatus("Call forwarded."
								  + "/"+ (new SIPCONTACTHeader(strMessage)).getSipuri(),
											  true);

							  SIPController.sipCall.callState = 16; sendRedirectFinalAck(strMessage);

							  if (SIPController.audioRTPManager != null) {
							  SIPController.audioRTPManager .RTPEnd(19);
							  }

							  if (SIPStack.bDirectCall) {
								  dialerVideoSet(false);
							  }

							  SIPController.sipCall.resetCall();

							  return;

						}
					} else if (SIPController.sipCall.responseCode >= 300
							&& (SIPController.sipCall.callState == 1
									|| SIPController.sipCall.callState == 3
									|| SIPController.sipCall.callState == 4
									|| SIPController.sipCall.callState == 10
									|| SIPController.sipCall.callState == 11
									|| SIPController.sipCall.callState == 13 || SIPController.sipCall.callState == 14)) {
						updateDialerStatus("Call rejected by remoter.", true);

						SIPController.sipCall.callState = 9;
						sendFinalAck(strMessage);

						if (SIPController.audioRTPManager != null) {
							SIPController.audioRTPManager
									.RTPEnd(20);
						}

						if (SIPStack.bDirectCall) {
							dialerVideoSet(false);
						}

						dialerNotifyCallFail(SIPController.sipCall.responseCode,
								SIPController.sipCall.remoteIp, makeSIPID(SIPController.sipCall.remoteIp));

						dialerNotifyCallEnd("Call rejected by remoter.",
								SIPController.sipCall.dnis, SIPController.sipCall.dnis + "@"
										+ SIPController.sipCall.remoteIp + ":"
										+ SIPController.sipCall.remotePort, false);

						SIPController.sipCall.resetCall();
						return;
					}
				}
			}
		} catch (Exception e) {
			Log
					.e("SIPStun",
							"[Exception] INVITEParser(String message, int msgType, String remoteIp, int remotePort)");
			e.printStackTrace();
		}


	}
}
