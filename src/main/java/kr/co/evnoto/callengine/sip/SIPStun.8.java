package kr.co.evnoto.callengine.sip;
import android.app.Service;
import android.util.Log;

import bssoft.stack.sip.BSSVideo;
import bssoft.stack.sip.CMCore;
import bssoft.stack.sip.SIPStack;
import java.util.Date;

/**
 * Builds SIP messages through CMCore for the shared SIPController call and sends them over UDP
 * through mSIPSignalReceiver. Each send is retried until one attempt reports every byte written.
 */
public class SIPStun extends Service {

	// udp signal receive recv socket
	public SIPSignalReceiver mSIPSignalReceiver = null;

	/**
	 * Must be assigned before any send method runs. Every method here dereferences it without a
	 * null check.
	 */
	CMCore cmcore = null;

	boolean bPrintSIPMsg = true;

	/**
	 * Tags printed messages. RESEND is used only by resendBye.
	 */
	enum MESSAGE {
		SEND, RESEND, RECEIVE
	};

	// 클라이언트에서 요청한 redirect에 응답하기
	public boolean redirectResponse(String redirectInfo) {
		// Answers the current call with 302, carrying redirectInfo as the new target. A blank
		// message leaves the call state untouched and returns false.
		String message = cmcore.makeRejectCall(SIPController.sipCall, 302, redirectInfo);

		if (message.length() > 0) {
			if (mSIPSignalReceiver != null) {

				// udp 전송 및 재전송

				byte[] sendData = message.getBytes();

				if (bPrintSIPMsg) {
					printSIPMessage(MESSAGE.SEND, message);
				}

				SIPController.sipCall.callTime_T6 = new Date();

				// Tries at most REPEAT_SENDCOUNT times and stops at the first call that reports
				// the whole byte array sent. If every attempt falls short, nothing is reported and
				// the state change below still happens.
				for (int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
					int sendLength = mSIPSignalReceiver.BSSSipSendUdpPacket(
							SIPController.sipCall.remoteIp,
							SIPController.sipCall.remotePort, sendData,
							sendData.length);

					if (sendLength == sendData.length) {
						break;
					}
				}

				SIPController.sipCall.callState = 9;

				updateDialerStatus("Call reject.", true);

				return true;
			}
		}

		return false;
	}

	public boolean rejectPendingCall(int error_code) {
		// Sip 메시지를 만들고 응답한다 ...

		Log.i("SIPStun", ">>>rejectPendingCall debug 1 " + SIPController.pendingCall.remoteIp + "  port:" + SIPController.pendingCall.remotePort);

		String message = cmcore.makeRejectCall(SIPController.pendingCall, error_code);

		if (message.length() > 0) {
			if (mSIPSignalReceiver != null) {
				byte[] sendData = message.getBytes();

				if (bPrintSIPMsg) {
					printSIPMessage(MESSAGE.SEND, message);
				}

				SIPController.pendingCall.callTime_T6 = new Date();

				for (int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
					int sendLength = mSIPSignalReceiver.BSSSipSendUdpPacket(
							SIPController.pendingCall.remoteIp,
							SIPController.pendingCall.remotePort, sendData,
							sendData.length);

					if (sendLength == sendData.length) {
						break;
					}
				}
				SIPController.pendingCall.callState = 9;
			}
		}
		// Returns true whether or not a reject was built or sent, so the result cannot tell the
		// caller anything.
		return true;

	}

	public boolean rejectCall(String callId, int error_code, String remoteIp,
			int remotePort) {
		// Sip 메시지를 만들고 응답한다 ...

		String message = cmcore.makeRejectCall(callId, error_code,
				cmcore.localIp, cmcore.localPort, remoteIp, remotePort);

		if (message.length() > 0) {
			if (mSIPSignalReceiver != null) {

				// udp 전송 및 재전송
				byte[] sendData = message.getBytes();

				if (bPrintSIPMsg) {
					printSIPMessage(MESSAGE.SEND, message);
				}

				for (int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
					int sendLength = mSIPSignalReceiver.BSSSipSendUdpPacket(
							remoteIp, remotePort, sendData, sendData.length);

					if (sendLength == sendData.length) {
						break;
					}
				}
			}
		}

		// Returns true in every case, even when the message is blank or there is no receiver.
		return true;
	}

	// 수신 통화 착신 전화
	public boolean redirectIncomingCall(String redirectInfo) {

		String message = cmcore.makeRedirectIncomingCall(
				SIPController.sipCall, redirectInfo);

		if (message.length() > 0) {
			if (mSIPSignalReceiver != null) {

				updateDialerStatus("Call forwarding to " + redirectInfo, true);

				// udp 전송 및 재전송

				byte[] sendData = message.getBytes();

				if (bPrintSIPMsg) {
					printSIPMessage(MESSAGE.SEND, message);
				}

				SIPController.sipCall.callTime_T6 = new Date();

				for (int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
					int sendLength = mSIPSignalReceiver.BSSSipSendUdpPacket(
							SIPController.sipCall.remoteIp,
							SIPController.sipCall.remotePort, sendData,
							sendData.length);

					if (sendLength == sendData.length) {
						break;
					}
				}

				SIPController.sipCall.callState = 9;

				return true;
			}
		}

		return false;
	}

	public boolean sendProgressing(String body, String remoteIp, int remotePort) {

		// The message is built from the current call, but it is sent to the address passed in
		// rather than the call's own address.
		String message = cmcore.makeSendProgressing(SIPController.sipCall, body);

		if (message.length() > 0) {
			if (mSIPSignalReceiver != null) {

				// udp 전송 및 재전송
				byte[] sendData = message.getBytes();

				if (bPrintSIPMsg) {
					printSIPMessage(MESSAGE.SEND, message);
				}

				SIPController.sipCall.callTime_T6 = new Date();

				for (int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
					int sendLength = mSIPSignalReceiver.BSSSipSendUdpPacket(
							remoteIp, remotePort, sendData, sendData.length);

					if (sendLength == sendData.length) {
						break;
					}
				}
			}
		}

		return true;
	}

	// ack 전송 및 재전송 및 타이머 초기화
	public boolean sendAck(String body) {
		// makeSendAck places its result in sipCall.message, so the method reads that field back
		// instead of a return value.
		if (true == cmcore.makeSendAck(SIPController.sipCall, body)) {

			if (SIPController.sipCall.message.length() > 0) {
				if (mSIPSignalReceiver != null) {

					// udp 전송 및 재전송
					byte[] sendData = SIPController.sipCall.message.getBytes();

					if (bPrintSIPMsg) {
						printSIPMessage(MESSAGE.SEND,
								SIPController.sipCall.message);
					}

					// callTime_T4 marks the start of the connected call, and callTerminate
					// measures call duration from it.
					SIPController.sipCall.callTime_T4 = new Date();
					SIPController.sipCall.callTime_T40 = new Date();

					// Uses the route address only when routeIp is non-null, non-empty and
					// routePort is positive. Otherwise the ACK goes to the call's remote address.
					if (SIPController.sipCall.routeIp != null
							&& ((SIPController.sipCall.routeIp.length()) > 0)
							&& (SIPController.sipCall.routePort > 0)) {
						for (int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
							int sendLength = mSIPSignalReceiver
									.BSSSipSendUdpPacket(
											SIPController.sipCall.routeIp,
											SIPController.sipCall.routePort,
											sendData, sendData.length);

							if (sendLength == sendData.length) {
								break;
							}
						}
					} else {
						for (int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
							int sendLength = mSIPSignalReceiver
									.BSSSipSendUdpPacket(
											SIPController.sipCall.remoteIp,
											SIPController.sipCall.remotePort,
											sendData, sendData.length);

							if (sendLength == sendData.length) {
								break;
							}
						}
					}

					return true;
				}
			}
		}

		return false;
	}

	// final ACK 전송
	public boolean sendFinalAck(String nat_ipaddr) {
		if (true == cmcore.makeSendFinalAck(SIPController.sipCall, nat_ipaddr)) {

			if (SIPController.sipCall.message.length() > 0) {
				if (mSIPSignalReceiver != null) {

					// udp 전송 및 재전송
					byte[] sendData = SIPController.sipCall.message.getBytes();

					if (bPrintSIPMsg) {
						printSIPMessage(MESSAGE.SEND,
								SIPController.sipCall.message);
					}

					if (SIPController.sipCall.routeIp != null
							&& ((SIPController.sipCall.routeIp.length()) > 0)
							&& (SIPController.sipCall.routePort > 0)) {

						for (int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
							int sendLength = mSIPSignalReceiver
									.BSSSipSendUdpPacket(
											SIPController.sipCall.routeIp,
											SIPController.sipCall.routePort,
											sendData, sendData.length);

							// On the first full send, two extra copies follow, giving three final
							// ACK datagrams in total. A partial send retries without the extra
							// copies.
							if (sendLength == sendData.length) {
								mSIPSignalReceiver.BSSSipSendUdpPacket(
										SIPController.sipCall.routeIp,
										SIPController.sipCall.routePort,
										sendData, sendData.length);
								mSIPSignalReceiver.BSSSipSendUdpPacket(
										SIPController.sipCall.routeIp,
										SIPController.sipCall.routePort,
										sendData, sendData.length);
								break;
							}
						}

					} else {

						for (int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
							int sendLength = mSIPSignalReceiver
									.BSSSipSendUdpPacket(
											SIPController.sipCall.remoteIp,
											SIPController.sipCall.remotePort,
											sendData, sendData.length);

							if (sendLength == sendData.length) {
								mSIPSignalReceiver.BSSSipSendUdpPacket(
										SIPController.sipCall.remoteIp,
										SIPController.sipCall.remotePort,
										sendData, sendData.length);
								mSIPSignalReceiver.BSSSipSendUdpPacket(
										SIPController.sipCall.remoteIp,
										SIPController.sipCall.remotePort,
										sendData, sendData.length);
								break;
							}
						}

					}
					return true;
				}
			}
		}

		return false;
	}

	// final ACK 전송
	public boolean sendFinalAck(String nat_ipaddr, String remoteip, int remotePort) {

		String message = cmcore.makeSendFinalAck(SIPController.sipCall, nat_ipaddr, remoteip, remotePort);

		if (message.length() > 0) {
			if (mSIPSignalReceiver != null) {

				// udp 전송 및 재전송
				byte[] sendData = message.getBytes();

				if (bPrintSIPMsg) {
					printSIPMessage(MESSAGE.SEND, message);
				}

				// With an empty or null remoteip or a non-positive port, nothing is sent and false
				// is returned, even though the message was already printed as sent.
				if (remoteip != null && ((remoteip.length()) > 0)
						&& (remotePort > 0)) {

					for (int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
						int sendLength = mSIPSignalReceiver
								.BSSSipSendUdpPacket(remoteip, remotePort,
										sendData, sendData.length);

						if (sendLength == sendData.length) {
							mSIPSignalReceiver.BSSSipSendUdpPacket(remoteip,
									remotePort, sendData, sendData.length);
							mSIPSignalReceiver.BSSSipSendUdpPacket(remoteip,
									remotePort, sendData, sendData.length);
							break;
						}
					}

					return true;
				}
			}
		}

		return false;
	}

	public boolean sendRedirectFinalAck(String remoteip) {
		// Uses the same route-or-remote choice as sendAck. Unlike sendFinalAck, a successful send
		// here is not followed by extra copies.
		if (true == cmcore.makeSendRedirectFinalAck(SIPController.sipCall, remoteip)) {

			if (SIPController.sipCall.message.length() > 0) {
				if (mSIPSignalReceiver != null) {

					// udp 전송 및 재전송
					byte[] sendData = SIPController.sipCall.message.getBytes();

					if (bPrintSIPMsg) {
						printSIPMessage(MESSAGE.SEND,
								SIPController.sipCall.message);
					}

					if (SIPController.sipCall.routeIp != null
							&& ((SIPController.sipCall.routeIp.length()) > 0)
							&& (SIPController.sipCall.routePort > 0)) {

						for (int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
							int sendLength = mSIPSignalReceiver
									.BSSSipSendUdpPacket(
											SIPController.sipCall.routeIp,
											SIPController.sipCall.routePort,
											sendData, sendData.length);

							if (sendLength == sendData.length) {
								break;
							}
						}
					} else {
						for (int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
							int sendLength = mSIPSignalReceiver
									.BSSSipSendUdpPacket(
											SIPController.sipCall.remoteIp,
											SIPController.sipCall.remotePort,
											sendData, sendData.length);

							if (sendLength == sendData.length) {
								break;
							}
						}
					}

					return true;
				}
			}
		}

		return false;
	}

	public boolean callTerminate() {

		if (SIPController.sipCall != null && SIPController.sipCall.flag) {
			SIPController.sipCall.bCancelRequest = false;

			// States 7, 5 and 6 end with BYE, and states 1, 3 and 4 end with CANCEL. An incoming
			// call in state 2 or 12 is rejected. Any other active call is torn down locally with
			// no signalling, unless its state is already 9.
			if (SIPController.sipCall.callState == 7
					|| SIPController.sipCall.callState == 5
					|| SIPController.sipCall.callState == 6) {

				updateDialerStatus(
						"Call disconnecting./" + SIPController.sipCall.dnis,
						false);

				// calculate call time
				Date now = new Date();

				int callTime = 0;

				if (SIPController.sipCall.callTime_T4 != null) {

					// The value is whole seconds since the ACK timestamp set in sendAck. For
					// example, 65,400 ms gives 65, or 64 for an incoming call after the adjustment
					// below.
					callTime = (int) (now.getTime() - SIPController.sipCall.callTime_T4
							.getTime()) / 1000;

					if (SIPController.sipCall.callDirection == SIPStack.SIP_CALLDIRECTION_IN) {
						// 수신 통화 인 경우 call-time 을 -1 초로 설정한다
						callTime -= 1;
					}

				}

				if (SIPController.audioRTPManager != null) {
					SIPController.audioRTPManager
							.RTPEnd(25);
				}
				
				// Video is switched off only in direct-call mode, and it happens before the BYE is
				// sent.
				if (SIPStack.bDirectCall) {
					dialerVideoSet(false);
				}

				// bye 전문 만들기
				return sendBye();
			}

			else if (SIPController.sipCall.callState == 1
					|| SIPController.sipCall.callState == 3
					|| SIPController.sipCall.callState == 4) {
				updateDialerStatus(
						"Call cancelling./" + SIPController.sipCall.dnis,
						false);

				if (SIPController.audioRTPManager != null) {
					SIPController.audioRTPManager.RTPEnd(26);
				}
				
				if (SIPStack.bDirectCall) {
					dialerVideoSet(false);
				}

				return sendCancel();
			}

			// 수신 통화인 경우 rejectCall 처리한다..
			else if (SIPController.sipCall.callDirection == SIPStack.SIP_CALLDIRECTION_IN
					&& (SIPController.sipCall.callState == 2 || SIPController.sipCall.callState == 12)) {
				int nBusy = 480;

				if (SIPController.bSinglecallBusyResponse == true) {
					// The busy flag is consumed here, so only this one reject answers 486. Later
					// rejects fall back to 480 until the flag is set again.
					SIPController.bSinglecallBusyResponse = false;
					nBusy = 486;
					updateDialerStatus(
							"Busy Call reject./" + SIPController.sipCall.dnis,
							false);
				} else {
					updateDialerStatus(
							"Call reject./" + SIPController.sipCall.dnis, false);
				}

				return rejectCall(nBusy);
			}

			else {

				// The flag check here is always true, because the outer condition already requires
				// flag. Only the state-9 test decides between local teardown and the log line.
				if (SIPController.sipCall.flag == true
						&& SIPController.sipCall.callState != 9) {

					if (SIPController.audioRTPManager != null) {
						SIPController.audioRTPManager.RTPEnd(27);
					}
					
					if (SIPStack.bDirectCall) {
						dialerVideoSet(false);
					}

					// The call-end notice is built from dnis, remote IP and port before resetCall,
					// which would otherwise clear them.
					dialerNotifyCallEnd("", SIPController.sipCall.dnis,
							SIPController.sipCall.dnis + "@"
									+ SIPController.sipCall.remoteIp + ":"
									+ SIPController.sipCall.remotePort, false);

					// reset call

					SIPController.sipCall.resetCall();

				} else {
					Log.e("SIPStun", "[callTerminate] " + "NO IF");
				}

				return true;
			}

		}
		return false;
	}

	// 착신전환 종료
	public boolean redirectTerminate(String remoteIp) {

		if (SIPController.sipCall != null && SIPController.sipCall.flag) {

			LOG_INFO("[redirectTerminate] contact [" + remoteIp + "]");

			// The forward request is cleared before the state check, so it is cleared on every
			// path, including the local teardown.
			SIPController.sipCall.bForwardRequest = false;

			// 수신 통화 인 경우로 체크해야한다
			if (SIPController.sipCall.callDirection == SIPStack.SIP_CALLDIRECTION_IN
					&& (SIPController.sipCall.callState == 2)) {

				LOG_INFO("[redirectTerminate] BSSVideo.HNS_SERVICE_RECEIVER_SELECTED ["
						+ BSSVideo.HNS_SERVICE_RECEIVER_SELECTED + "]");
				LOG_INFO("[redirectTerminate] SIPController.sipCall.remoteIp : "
						+ SIPController.sipCall.remoteIp);
				LOG_INFO("[redirectTerminate] SIPController.sipCall.number : "
						+ SIPController.sipCall.number);
				LOG_INFO("[redirectTerminate] SIPController.sipCall.cid : "
						+ SIPController.sipCall.cid);
				LOG_INFO("[redirectTerminate] SIPController.sipCall.dnis : "
						+ SIPController.sipCall.dnis);
				LOG_INFO("[redirectTerminate] SIPController.sipCall.dong_number : "
						+ SIPController.sipCall.dong_number);
				LOG_INFO("[redirectTerminate] SIPController.sipCall.ho_number : "
						+ SIPController.sipCall.ho_number);
				LOG_INFO("[redirectTerminate] SIPController.sipCall.id : "
						+ SIPController.sipCall.id);

				updateDialerStatus("Call forwarded.", false);

				// For an incoming call still in state 2, answers with a 302 redirect to remoteIp.
				// Any other state just ends the call locally.
				return redirectResponse(remoteIp);

			} else {
				if (SIPController.sipCall.flag == true
						&& SIPController.sipCall.callState != 9) {

					if (SIPController.audioRTPManager != null) {
						SIPController.audioRTPManager
								.RTPEnd(28);
					}
					
					if (SIPStack.bDirectCall) {
						dialerVideoSet(false);
					}

					dialerNotifyCallEnd("", SIPController.sipCall.dnis,
							SIPController.sipCall.dnis + "@"
									+ SIPController.sipCall.remoteIp + ":"
									+ SIPController.sipCall.remotePort, false);

					SIPController.sipCall.resetCall();
				}

			}

			return true;
		}

		return false;
	}

	public boolean sendBye() {
		// bye 전문 만들기

		if (SIPController.sipCall == null
				|| SIPController.sipCall.flag == false) {
			return false;
		}

		if (true == cmcore.makeBye(SIPController.sipCall)) {

			if (SIPController.sipCall.message.length() > 0) {
				if (mSIPSignalReceiver != null) {

					// udp 전송 및 재전송
					byte[] sendData = SIPController.sipCall.message.getBytes();

					if (SIPController.sipCall.message.length() > 0) {
						if (bPrintSIPMsg) {
							printSIPMessage(MESSAGE.SEND,
									SIPController.sipCall.message);
						}
						SIPController.sipCall.callTime_T5 = new Date();
						SIPController.sipCall.callTime_T6 = new Date();
						SIPController.sipCall.callTime_T9 = new Date();

						SIPController.sipCall.bByedisconnected = true;
						// State 8 is set before any datagram goes out, so resendBye accepts the
						// call even if every send below fails.
						SIPController.sipCall.callState = 8;

						for (int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
							int sendLength = mSIPSignalReceiver
									.BSSSipSendUdpPacket(
											SIPController.sipCall.remoteIp,
											SIPController.sipCall.remotePort,
											sendData, sendData.length);

							// After the first full send, two more copies follow unconditionally,
							// so a successful attempt puts three identical BYE datagrams on the
							// wire.
							if (sendLength == sendData.length) {
								mSIPSignalReceiver.BSSSipSendUdpPacket(
										SIPController.sipCall.remoteIp,
										SIPController.sipCall.remotePort,
										sendData, sendData.length);
								mSIPSignalReceiver.BSSSipSendUdpPacket(
										SIPController.sipCall.remoteIp,
										SIPController.sipCall.remotePort,
										sendData, sendData.length);
								break;
							}
						}
					}
				}
			}

			return true;
		}

		return false;
	}

	public boolean resendBye() {
		// bye 전문 만들기

		if (SIPController.sipCall == null
				|| SIPController.sipCall.flag == false) {
			return false;
		}

		// Only a call that sendBye has moved to state 8 may be re-sent. Any other state returns
		// false without building a message.
		if (SIPController.sipCall.callState != 8) {
			return false;
		}

		if (true == cmcore.makeReBye(SIPController.sipCall)) {

			if (SIPController.sipCall.message.length() > 0) {
				if (mSIPSignalReceiver != null) {

					// udp 전송 및 재전송
					byte[] sendData = SIPController.sipCall.message.getBytes();

					if (SIPController.sipCall.message.length() > 0) {
						if (bPrintSIPMsg) {
							printSIPMessage(MESSAGE.RESEND,
									SIPController.sipCall.message);
						}
						SIPController.sipCall.callTime_T9 = new Date();

						SIPController.sipCall.bByedisconnected = true;

						for (int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
							int sendLength = mSIPSignalReceiver
									.BSSSipSendUdpPacket(
											SIPController.sipCall.remoteIp,
											SIPController.sipCall.remotePort,
											sendData, sendData.length);

							if (sendLength == sendData.length) {
								mSIPSignalReceiver.BSSSipSendUdpPacket(
										SIPController.sipCall.remoteIp,
										SIPController.sipCall.remotePort,
										sendData, sendData.length);
								mSIPSignalReceiver.BSSSipSendUdpPacket(
										SIPController.sipCall.remoteIp,
										SIPController.sipCall.remotePort,
										sendData, sendData.length);
								break;
							}
						}
					}
				}
			}

			return true;
		}

		return false;
	}

	public boolean sendByeResponse(String message, String remoteIp,
			int remotePort) {

		String byeResponse = cmcore.makeSendByeResponse(SIPController.sipCall, message);

		if (byeResponse.length() > 0) {
			if (mSIPSignalReceiver != null) {

				// udp 전송 및 재전송
				byte[] sendData = byeResponse.getBytes();

				if (bPrintSIPMsg) {
					printSIPMessage(MESSAGE.SEND, byeResponse);
				}

				SIPController.sipCall.callTime_T6 = new Date();

				// Sends to the given address rather than the call's own address. A successful
				// attempt is followed by two extra copies, as with BYE.
				for (int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
					int sendLength = mSIPSignalReceiver
							.BSSSipSendUdpPacket(remoteIp, remotePort,
									sendData, sendData.length);

					if (sendLength == sendData.length) {
						mSIPSignalReceiver.BSSSipSendUdpPacket(remoteIp,
								remotePort, sendData, sendData.length);
						mSIPSignalReceiver.BSSSipSendUdpPacket(remoteIp,
								remotePort, sendData, sendData.length);
						break;
					}
				}
			}
		}

		return true;
	}

	// 착신 전화 요청시 cancel 기능
	public boolean sendCancel() {

		if (SIPController.sipCall == null
				|| SIPController.sipCall.flag == false) {
			return false;
		}

		if (true == cmcore.makeCancel(SIPController.sipCall)) {
			// 전송

			if (SIPController.sipCall.message.length() > 0) {
				if (mSIPSignalReceiver != null) {

					// udp 전송 및 재전송
					byte[] sendData = SIPController.sipCall.message.getBytes();

					if (bPrintSIPMsg) {
						printSIPMessage(MESSAGE.SEND,
								SIPController.sipCall.message);
					}

					SIPController.sipCall.callTime_T8 = new Date();

					// State 11 is set before sending, so the call counts as cancelling even if no
					// datagram gets through.
					SIPController.sipCall.callState = 11;

					for (int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
						int sendLength = mSIPSignalReceiver
								.BSSSipSendUdpPacket(
										SIPController.sipCall.remoteIp,
										SIPController.sipCall.remotePort,
										sendData, sendData.length);

						if (sendLength == sendData.length) {
							break;
						}
					}

					return true;
				}
			}
		}

		return false;
	}
}
