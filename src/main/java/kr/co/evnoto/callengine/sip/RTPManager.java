/*
 * Runs the RTP audio media for a call over UDP. A receive thread reads datagrams into
 * rtpCore.buffer and passes each one to RTPParser, which decodes G.711 into PCM for local playback
 * or for the mobile queue, and tracks RFC 2833 DTMF digits. Sending is driven every SIPSound.PTIME
 * ms, either by a Timer task or by a send thread: each tick pulls encoded audio from sipSound into
 * rtpCore.rtpPacketBuffer after the 12-byte header, and rtpWriteEnc stamps the header and sends it
 * through the receive socket. The static theSocket and the rtpCore.running flag are shared by both
 * directions. RTPInit or RTPRemoteCallInit starts a call, and RTPEnd tears it down.
 */
package kr.co.evnoto.callengine.sip;

import android.content.Context;
import android.util.Log;

import bssoft.stack.sip.RFC2833;
import bssoft.stack.sip.RTPCore;
import bssoft.stack.sip.SIPG711;
import bssoft.stack.sip.SIPStack;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.evnoto.callengine.remotecall.AVPacket;
import kr.co.evnoto.wallpadcall.MainActivity;

public class RTPManager {
	static String TAG = "RTPManager";

	public RTPCore rtpCore = null;
	public RFC2833 rfc2833 = null;

	Thread receiveThread = null;
	Thread sendThread = null;
	Timer RTPSENDTimer = null;

	/**
	 * Static, so all instances share it. It carries both received and sent RTP, so SendRTPPacket
	 * sends nothing while it is null and packets leave from the local RTP port.
	 */
	protected static DatagramSocket theSocket;
	
	/**
	 * Holds the socket opened by the latest receive thread.
	 */
	protected static DatagramSocket switchedSocket;
	/**
	 * Static packet reused for every receive. It wraps rtpCore.buffer, which is where RTPParser
	 * reads the header and payload.
	 */
	protected static DatagramPacket dp;
	
	protected static byte[] lineardata = new byte[320];

	/**
	 * When true, RTPInit and RTPRemoteCallInit return before any audio or network setup. RTPEnd
	 * only logs it.
	 */
	public boolean bDisableVoice = false;
	
	/**
	 * theSocket is static, so this clears the reference for every instance without closing the
	 * socket. The context argument is not used here.
	 */
	public RTPManager(Context context, int port) {
		rtpCore = new RTPCore(3000, port);
		rfc2833 = new RFC2833();
		theSocket = null;
		RTPSENDTimer = null;
	}

	/**
	 * Interrupts any earlier receive thread and starts a new one. The old loop also stops at its
	 * next check, because receiveThread no longer names it. bMobile routes decoded PCMU to the
	 * mobile queue instead of the speaker.
	 */
	public void receiveAudio(boolean bMobile) {
		try{
			if(receiveThread!=null){
				receiveThread.interrupt();
			}
		}catch(Exception e){
			Log.e(TAG, "[Exception] receiveAudio()");
		}

		try {
			Runnable checkImageServer = new Runnable() {
				DatagramSocket processSocket = null;

				public void run() {

					// open the socket for upcoming receives
					try {
						// Binds rtpCore.RTP_PORT, which RTPInit sets with setRTPPort before
						// calling here. If the port is still bound, for example by an earlier
						// thread's unclosed socket, the SocketException ends this thread before
						// running is set.
						theSocket = new DatagramSocket(rtpCore.RTP_PORT);
						theSocket.setReuseAddress(true);

						dp = new DatagramPacket(rtpCore.buffer, rtpCore.buffer.length);

					} catch (SocketException e) {
						SIPStack.exceptionCountAtCurrentCall++;
						return;

					} catch (NullPointerException e) {
						SIPStack.exceptionCountAtCurrentCall++;
						return;
					}

					// Setting running here also enables SendRTPPacket, which refuses to send while
					// running is false.
					rtpCore.running = true;
					processSocket = theSocket;
					switchedSocket = processSocket;

					// The conditions are checked only between receives. A thread blocked in
					// receive() leaves the loop only after a packet arrives or its socket is
					// closed (RTPEnd does this), which makes receive() throw.
					while (rtpCore.running && processSocket != null &&
							receiveThread == Thread.currentThread() && !Thread.currentThread().isInterrupted()) {
						
						try{
							dp.setData(rtpCore.buffer);

							// receive() shrinks the packet length to the size of the last
							// datagram. Without this reset each time, later datagrams would be cut
							// to the length of an earlier, shorter one.
							dp.setLength(SIPStack.RTP_AUDIO_SIZE);

							processSocket.receive(dp);

							if (RTPParser(dp, bMobile) != 0) {
								continue;
							}
							// The first parsed packet moves a send-only flow to send-receive.
							if ((SIPController.sipSound != null) &&
									(SIPController.sipSound.flowIndicator == SIPStack.SIP_MEDIAFLOW_SENDONLY)) {
								SIPController.sipSound.flowIndicator=SIPStack.SIP_MEDIAFLOW_SENDRECV;
							}							
							// Feeds getkRtpArrivalMilliseconds and getkRtpArrivalSeconds.
							rtpCore.rtpArrivalTime = new Date();

						} catch (SocketException e) {
							SIPStack.exceptionCountAtCurrentCall++;

						} catch (Exception e) {
							SIPStack.exceptionCountAtCurrentCall++;
						}
					}

					Log.i(TAG, "RTP RECV Thread terminated.");
					if( true == SIPStack.SIP_CALLHANDLE_DEBUG ){
						Log.i(TAG, "RTP RECV Thread terminated.");
					}
					// Clears theSocket only if it still points at this thread's socket, so a
					// socket opened by a newer thread is not dropped.
					if (processSocket != null) {
						if (processSocket == theSocket) {
							theSocket = null;
						}
						processSocket.close();
						processSocket = null;
					}

					// running is shared with the send loops and with SendRTPPacket, so the end of
					// this thread also stops sending, unless a newer receive thread has replaced it.
					if (receiveThread == Thread.currentThread()) {
						rtpCore.running = false;
						receiveThread = null;
					}
				}
			};

			receiveThread = new Thread(checkImageServer);
			receiveThread.start();

		} catch (Exception e) {
			receiveThread = null;
			rtpCore.running = false;

			System.err.println("Exception: " + e);
			SIPStack.exceptionCountAtCurrentCall++;
		}
	}

	/**
	 * Replaces sendThread, so any earlier send thread stops at its next check. Each pass fetches
	 * BULK_SIZE encoded bytes, sends them if a remote address is known, then sleeps PTIME. The
	 * period is PTIME plus processing time, unlike the fixed-rate timer path.
	 */
	public void startSendAudioThread() {		
		try {
			Log.d(TAG, "[startSendAudioThread]");
			Runnable checkImageServer = new Runnable() {
			
				@Override
				public void run() {
					int next;
					boolean bReadyToSend=false;
					
					// Sending still does nothing until the receive socket exists, because
					// SendRTPPacket needs theSocket.
					rtpCore.running = true;
					while( rtpCore.running && sendThread == Thread.currentThread() &&
							!Thread.currentThread().isInterrupted() ){
						
						try{
							
							if( ( SIPController.sipSound != null ) && ( SIPSound.bActive ) ){
								next = 0;
								bReadyToSend = false;
								
								try{
									next=SIPSound.BULK_SIZE;
									// Offset 12 leaves room for the RTP header that rtpWriteEnc
									// encodes in front of the payload.
									bReadyToSend=SIPController.sipSound.getBulkdata(rtpCore.rtpPacketBuffer, next, 12);
								}catch(Exception e0){
									e0.printStackTrace();
									SIPStack.exceptionCountAtCurrentCall++;
								}
								
								try{
									if( ( bReadyToSend ) && ( rtpCore.remoteMediaIp != null ) &&
											( rtpCore.remoteMediaIp.length() > 0 ) &&
											( rtpCore.remoteMediaPort > 0 ) ){
										
										rtpWriteEnc(next, rtpCore.remotePayloadType, rtpCore.remoteMediaIp, rtpCore.remoteMediaPort);					
									}
								}catch(Exception e1){
									SIPStack.exceptionCountAtCurrentCall++;
									e1.printStackTrace();
								}
								
								// An interrupt during sleep is caught below, and catching
								// InterruptedException clears the interrupt status. The loop
								// therefore keeps going unless running or sendThread has changed.
								Thread.sleep(SIPSound.PTIME);
							}else{
								// Ends the thread as soon as sound is inactive. Sending resumes
								// only if a send thread or the timer is started again.
								break;
							}
						}catch(Exception e2){
							SIPStack.exceptionCountAtCurrentCall++;
							e2.printStackTrace();
						}
					}
					
					Log.i(TAG, "[startSendAudioThread] RTP SEND Thread terminated.");			
					if (sendThread == Thread.currentThread()) {
						sendThread = null;
					}
				}
			};
			
			sendThread = new Thread(checkImageServer);
			
			sendThread.start();
			
		} catch (Exception e) {

			sendThread = null;

			SIPStack.exceptionCountAtCurrentCall++;

			e.printStackTrace();
		}
	}
	
	/**
	 * Has the same loop as startSendAudioThread and shares the sendThread slot with it.
	 * RTPRemoteCallInit starts this one.
	 */
	public void startSendMobileAudioThread() {		
		try {
			Log.d(TAG, "[startSendMobileAudioThread]");
			Runnable checkImageServer = new Runnable() {
			
				@Override
				public void run() {
					int next;
					boolean bReadyToSend=false;
					
					rtpCore.running = true;
					while( rtpCore.running && sendThread == Thread.currentThread() &&
							!Thread.currentThread().isInterrupted() ){
						
						try{
							if( ( SIPController.sipSound != null ) && ( SIPSound.bActive ) ){
								next = 0;
								bReadyToSend = false;
								
								try{
									next=SIPSound.BULK_SIZE;
									bReadyToSend=SIPController.sipSound.getBulkdata(rtpCore.rtpPacketBuffer, next, 12);
								}catch(Exception e0){
									e0.printStackTrace();
									SIPStack.exceptionCountAtCurrentCall++;
								}
								
								try{
									if( ( bReadyToSend ) && ( rtpCore.remoteMediaIp != null ) &&
											( rtpCore.remoteMediaIp.length() > 0 ) &&
											( rtpCore.remoteMediaPort > 0 ) ){
										
										rtpWriteEnc(next, rtpCore.remotePayloadType, rtpCore.remoteMediaIp, rtpCore.remoteMediaPort);					
									}
								}catch(Exception e1){
									SIPStack.exceptionCountAtCurrentCall++;
									e1.printStackTrace();
								}
								Thread.sleep(SIPSound.PTIME);
							}else{
								break;
							}
						}catch(Exception e2){
							SIPStack.exceptionCountAtCurrentCall++;
							e2.printStackTrace();
						}
					}
					
					Log.i(TAG, "[startSendMobileAudioThread] RTP SEND Thread terminated.");			
					if (sendThread == Thread.currentThread()) {
						sendThread = null;
					}
				}
			};

			sendThread = new Thread(checkImageServer);

			sendThread.start();

		} catch (Exception e) {

			sendThread = null;

			SIPStack.exceptionCountAtCurrentCall++;

			e.printStackTrace();
		}
	}	

	/**
	 * Returns 0 on every path, so callers learn nothing from the result. The effects come through
	 * playback, the mobile queue and rtpCore's DTMF state. Packets are dropped while sound is
	 * missing or inactive, or when the header does not parse.
	 */
	public int RTPParser(DatagramPacket recv_dp, boolean bMobile) {
		
		if(SIPController.sipSound == null){
			return 0;
		}
		
		if(SIPSound.bActive==false){
			return 0;
		}
		
		// Takes no argument. It parses the header from rtpCore.buffer, which the receive loop's
		// packet wraps.
		if (!rtpCore.parseRTPHeader()) {
			return 0;
		}

		// For PCMU
		if(rtpCore.PARSEpayload == SIPStack.SIP_CODEC_G711U ) {
			// Audio is discarded until the AudioTrack is playing.
			if( SIPSound.bAudioTrackPlaying == false){
				return 0;
			}

			// Assumes a fixed 12-byte header. A 172-byte datagram leaves 160 payload bytes, each
			// of which decodes to one 16-bit sample, so 320 bytes are passed on.
			rtpCore.packetSize = recv_dp.getLength() - 12;

			boolean bRes = SIPG711.decodeULawExt(rtpCore.buffer, 12, rtpCore.packetSize,
					rtpCore.pcmLinearBuffer);

			if(bRes){
				// Only PCMU is routed to the mobile queue. The A-law branch below always plays
				// locally.
				if( bMobile == false ){
					SIPController.sipSound.playAudio(rtpCore.pcmLinearBuffer, rtpCore.packetSize * 2 );
				}else{
					sendAudioToMobile(rtpCore.pcmLinearBuffer, rtpCore.packetSize * 2);
				}
			}
		}else if( rtpCore.PARSEpayload == SIPStack.SIP_CODEC_G711A ) {
			if( SIPSound.bAudioTrackPlaying == false){
				return 0;
			}

			rtpCore.packetSize = recv_dp.getLength() - 12;

			boolean bRes = SIPG711.decodeALawExt( rtpCore.buffer, 12, rtpCore.packetSize,
					rtpCore.pcmLinearBuffer);

			if(bRes){
				SIPController.sipSound.playAudio(rtpCore.pcmLinearBuffer, rtpCore.packetSize * 2 );
			}

		} else if (rtpCore.PARSEpayload == RFC2833.payloadType) {
			if (!rtpCore.parseRFC2833()) {
				return 0;
			}

			// end of an already detected digit
			if ( (rtpCore.bDtmfDetected)
					&& (rtpCore.detectedDtmf == rtpCore.PARSERFCdtmf)
					&& (rtpCore.PARSERFCedge == 1) ) {

				rtpCore.detectedDtmf = 0;
				rtpCore.bDtmfDetected = false;

				return 0;
			}

			if((rtpCore.PARSERFCedge != 1) && ((rtpCore.bDtmfDetected == false) )){

				rtpCore.bDtmfDetected = true;
				rtpCore.detectedDtmf = rtpCore.PARSERFCdtmf;
			}

		} // payload check

		return 0;
	}
	
	/**
	 * Does nothing when there is no data sender. An interrupted put() drops this packet after
	 * logging.
	 */
	private void sendAudioToMobile(byte[] buf, int length) {
		try{
			if (MainActivity.mDataSender != null) {

				// The packet holds its own copy of the samples, since the next received packet
				// overwrites rtpCore.pcmLinearBuffer. put() blocks the receive thread while the queue is full.
				AVPacket audioPacket = new AVPacket();
				audioPacket.avType = 1;
				audioPacket.data = Arrays.copyOf(buf, length);
				audioPacket.length = length;
				audioPacket.frameType = 1;				
				try{
					MainActivity.mDataSender.blockingQueue.put(audioPacket);
				}catch(InterruptedException e){
					Log.e(TAG, "[InterruptedException] sendAudioToMobile()");
					e.printStackTrace();
				}
			}
		}catch(Exception e){
			Log.e(TAG, "[Exception] sendAudioToMobile");
			e.printStackTrace();
		}
	}

	/**
	 * Encodes 16-bit samples as G.711 after the header. Any other codec value leaves packetLength
	 * at 0, and nothing is sent.
	 */
	public void rtpWrite(short[] data, int size, int next, String strIp, int port) {

		int packetLength = 0;

		if (next == SIPStack.SIP_CODEC_G711U) {
			packetLength = SIPG711.encode2ULaw(data, size, rtpCore.rtpPacketBuffer, 12);
		} else if (next == SIPStack.SIP_CODEC_G711A) {
			packetLength = SIPG711.encode2ALaw(data, size, rtpCore.rtpPacketBuffer, 12);
		}

		boolean bReadyToSend = false;
		if( ( rtpCore.rtpPacketBuffer != null ) && ( packetLength > 0 ) ){
			// The header is encoded before the counters advance, so each packet carries the
			// current sequence and timestamp, and the increments prepare the next packet.
			bReadyToSend=rtpCore.encodeRtpHeader(next);
		}
		if (bReadyToSend) {
			rtpCore.RTPsequence++;
			// The timestamp advances by 160 per packet, whatever size was encoded.
			rtpCore.RTPtimestamp += 160;

			SendRTPPacket(strIp, port, rtpCore.rtpPacketBuffer, packetLength);
		}
	}

	/**
	 * While rfc2833 is active, the audio data is ignored and 16-byte event packets are sent
	 * instead (12-byte header plus a 4-byte payload at offsets 12 to 15).
	 */
	public void rtpWriteExt(byte[] data, int size, int next, String strIp, int port) {
		boolean bReadyToSend = false;
		int packetLength = 0;

		if (rfc2833.bActive) {
			
			byte[] payload = rfc2833.constructDtmfPacket(160);
			if ((payload == null) || (payload.length != 4)) {
				return;
			}

			rtpCore.rtpPacketBuffer[+12] = payload[0];
			rtpCore.rtpPacketBuffer[+13] = payload[1];
			rtpCore.rtpPacketBuffer[+14] = payload[2];
			rtpCore.rtpPacketBuffer[+15] = payload[3];
			
			// The marker is set before encodeRtpHeader, so it lands in the header being encoded.
			if (rfc2833.bEnd) {
				rtpCore.RTPmark = 1;
			} else {
				rtpCore.RTPmark = 0;
			}
			
			bReadyToSend = rtpCore.encodeRtpHeader(RFC2833.payloadType);

			// Start and end packets are sent twice with the same sequence number, because the
			// counter advances once before both sends. The timestamp stays fixed during the event.
			// At the end it jumps by exceedDuration, and resetDtmf clears the event state.
			if (rfc2833.bStart) {
				if (bReadyToSend) {
					rtpCore.RTPsequence++;
					SendRTPPacket(strIp, port, rtpCore.rtpPacketBuffer, 16);
					SendRTPPacket(strIp, port, rtpCore.rtpPacketBuffer, 16);
				}
			} else if (rfc2833.bEnd) {
				if (bReadyToSend) {
					rtpCore.RTPsequence++;
					SendRTPPacket(strIp, port, rtpCore.rtpPacketBuffer, 16);
					SendRTPPacket(strIp, port, rtpCore.rtpPacketBuffer, 16);
				}
				rtpCore.RTPtimestamp += rfc2833.exceedDuration;
				rfc2833.resetDtmf();
			} else {
				if (bReadyToSend) {
					rtpCore.RTPsequence++;
					SendRTPPacket(strIp, port, rtpCore.rtpPacketBuffer, 16);
				}
			}

			return;
		}
		
		try {
			if (next == SIPStack.SIP_CODEC_G711U) { // PCMU
				packetLength = SIPG711.encode2ULawExt(data, size, rtpCore.rtpPacketBuffer, 12);
			} else if (next == SIPStack.SIP_CODEC_G711A) { // ALaw
				packetLength = SIPG711.encode2ALawExt( data, size, rtpCore.rtpPacketBuffer, 12);
			} else {
				return;
			}
		} catch (Exception e) {
			System.err.println("I/O problems: " + e);
			SIPStack.exceptionCountAtCurrentCall++;
			return;
		}

		try {
			if( ( rtpCore.rtpPacketBuffer != null ) && ( packetLength > 0 ) ){
				bReadyToSend=rtpCore.encodeRtpHeader(next);
			}
			
		} catch (Exception e) {
			System.err.println("I/O problems: " + e);
			SIPStack.exceptionCountAtCurrentCall++;
			return;
		}		
		
		try {
			if ( ( bReadyToSend ) && ( strIp != null ) &&
					( strIp.length() > 0 ) && ( port > 0 ) ) {
				
				rtpCore.RTPsequence++;
				rtpCore.RTPtimestamp += 160;
				SendRTPPacket(strIp, port, rtpCore.rtpPacketBuffer, packetLength);
			}
		} catch (Exception e) {
			System.err.println("I/O problems: " + e);
			SIPStack.exceptionCountAtCurrentCall++;
			return;
		}		
	}

	/**
	 * Copies an already encoded payload to offset 12, then sends it through the size-only
	 * overload. If size exceeds the room after the header, arraycopy throws and the packet is
	 * counted and dropped.
	 */
	public void rtpWriteEnc(byte[] data, int size, int next, String strIp,
			int port) {
		boolean bReadyToSend = false;

		if (rfc2833.bActive) {
			byte[] payload = rfc2833.constructDtmfPacket(160);
			
			if ((payload == null) || (payload.length != 4)) {
				return;
			}

			rtpCore.rtpPacketBuffer[+12] = payload[0];
			rtpCore.rtpPacketBuffer[+13] = payload[1];
			rtpCore.rtpPacketBuffer[+14] = payload[2];
			rtpCore.rtpPacketBuffer[+15] = payload[3];
			
			if (rfc2833.bEnd) {
				rtpCore.RTPmark = 1;
			} else {
				rtpCore.RTPmark = 0;
			}
			
			bReadyToSend = rtpCore.encodeRtpHeader(RFC2833.payloadType);

			if (rfc2833.bStart) {
				rtpCore.RTPsequence++;
				SendRTPPacket(strIp, port, rtpCore.rtpPacketBuffer, 16);
				SendRTPPacket(strIp, port, rtpCore.rtpPacketBuffer, 16);
			} else if (rfc2833.bEnd) {
				if (bReadyToSend) {
					rtpCore.RTPsequence++;
					SendRTPPacket(strIp, port, rtpCore.rtpPacketBuffer, 16);
					SendRTPPacket(strIp, port, rtpCore.rtpPacketBuffer, 16);
				}
				rtpCore.RTPtimestamp += rfc2833.exceedDuration;
				rfc2833.resetDtmf();
			} else {
				if (bReadyToSend) {
					rtpCore.RTPsequence++;
					SendRTPPacket(strIp, port, rtpCore.rtpPacketBuffer, 16);
				}
			}

			return;
		}// dtmf

		try {
			System.arraycopy( data, 0, rtpCore.rtpPacketBuffer, 12, size);
		} catch (Exception e) {
			System.err.println("I/O problems: " + e);
			SIPStack.exceptionCountAtCurrentCall++;
			return;
		}
		rtpWriteEnc(size, next, strIp, port);
	}

	/**
	 * Expects the payload to be in rtpPacketBuffer from offset 12 already. A 160-byte payload
	 * gives a 172-byte datagram, advances the sequence by 1 and the timestamp by 160. A pending
	 * DTMF event replaces the audio, as in rtpWriteExt.
	 */
	public void rtpWriteEnc(int size, int next, String strIp, int port) {
		boolean bReadyToSend = false;
		int packetLength = size + 12;
		
		if (rfc2833.bActive) {
			byte[] payload = rfc2833.constructDtmfPacket(160);
			if ((payload == null) || (payload.length != 4)) {
				return;
			}

			rtpCore.rtpPacketBuffer[+12] = payload[0];
			rtpCore.rtpPacketBuffer[+13] = payload[1];
			rtpCore.rtpPacketBuffer[+14] = payload[2];
			rtpCore.rtpPacketBuffer[+15] = payload[3];
			
			if (rfc2833.bEnd) {
				rtpCore.RTPmark = 1;
			} else {
				rtpCore.RTPmark = 0;
			}
			
			bReadyToSend = rtpCore.encodeRtpHeader(RFC2833.payloadType);

			if (rfc2833.bStart) {
				if (bReadyToSend) {
					rtpCore.RTPsequence++;
					SendRTPPacket(strIp, port, rtpCore.rtpPacketBuffer, 16);
					SendRTPPacket(strIp, port, rtpCore.rtpPacketBuffer, 16);
				}
			} else if (rfc2833.bEnd) {
				if (bReadyToSend) {
					rtpCore.RTPsequence++;
					SendRTPPacket(strIp, port, rtpCore.rtpPacketBuffer, 16);
					SendRTPPacket(strIp, port, rtpCore.rtpPacketBuffer, 16);
				}
				rtpCore.RTPtimestamp += rfc2833.exceedDuration;
				rfc2833.resetDtmf();
			} else {
				if (bReadyToSend) {
					rtpCore.RTPsequence++;
					SendRTPPacket(strIp, port, rtpCore.rtpPacketBuffer, 16);
				}
			}
			return;
		}// dtmf
		
		try {
			if ((rtpCore.rtpPacketBuffer != null) && (packetLength > 0) ) {
				bReadyToSend = rtpCore.encodeRtpHeader(next);
			}
		} catch (Exception e) {
			System.err.println("I/O problems: " + e);
			SIPStack.exceptionCountAtCurrentCall++;
			return;
		}
		
		try {
			if ( (bReadyToSend) && (strIp != null) && (strIp.length() > 0) &&
			     (port > 0) ) {
				rtpCore.RTPsequence++;
				rtpCore.RTPtimestamp += 160;
				
				SendRTPPacket(strIp, port, rtpCore.rtpPacketBuffer, packetLength);
			}
		} catch (Exception e) {
			System.err.println("I/O problems: " + e);
			SIPStack.exceptionCountAtCurrentCall++;
		}
		
	}

	/**
	 * Sends rtpCore.rtpBulkBuffer, with the payload expected after 12 header bytes, to the stored
	 * remote media address. The timestamp advances by size: a 320-byte payload gives a 332-byte
	 * datagram and adds 320.
	 */
	public void rtpWriteBulk(byte[] buf, int size) {
		boolean bReadyToSend = false;
		int packetLength = size + 12;

		try {
			if ( ( rtpCore.rtpBulkBuffer != null ) && ( packetLength > 0 ) ) {
				bReadyToSend = rtpCore.encodeRtpHeader(rtpCore.remotePayloadType);
			}
		} catch (Exception e) {
			System.err.println("I/O problems: " + e);
			SIPStack.exceptionCountAtCurrentCall++;
			return;
		}

		try {
			if ((bReadyToSend) && (rtpCore.remoteMediaIp != null)
					&& (rtpCore.remoteMediaIp.length() > 0)
					&& (rtpCore.remoteMediaPort > 0)) {
				rtpCore.RTPsequence++;
				rtpCore.RTPtimestamp += size;

				SendRTPPacket(rtpCore.remoteMediaIp,
						rtpCore.remoteMediaPort, rtpCore.rtpBulkBuffer,
						packetLength);
			}
		} catch (Exception e) {
			System.err.println("I/O problems: " + e);
			SIPStack.exceptionCountAtCurrentCall++;
		}
	}

	/**
	 * Reads four bytes as a big-endian int. The masks undo sign extension: {0x00, 0x00, 0x01,
	 * 0xFF} becomes 256 + 255 = 511, not a negative number.
	 */
	public int getBytesToInt(byte[] b) {
		int value = b[0] << 24 & 0xFF000000 | b[1] << 16 & 0x00FF0000 | b[2] << 8 & 0x0000FF00 | b[3] & 0x000000FF;
		return value;
	}

	/**
	 * Returns the byte count sent, or 0 when the input is invalid, the socket is closed, running
	 * is false, or sending fails. The host name is resolved on every call.
	 */
	public int SendRTPPacket(String remote_ip, int port, byte[] pData, int size) {
		if ((remote_ip == null) || (remote_ip.length() <= 0) || (pData == null)
				|| (size <= 0) || (port <= 0)) {
			return 0;
		}
		
		if ((theSocket == null) || (rtpCore.running == false)) {
			return 0;
		}
		try {
			InetAddress ia = InetAddress.getByName(remote_ip);
			if (ia != null) {
				DatagramPacket dp = new DatagramPacket(pData, size, ia, port);
				theSocket.send(dp);
			}else{
				Log.w(TAG, "[SendRTPPacket] ia is null!!");
			}
		} catch (UnknownHostException e) {
			SIPStack.exceptionCountAtCurrentCall++;
			e.printStackTrace();
			size = 0;
		} catch (IOException i) {
			SIPStack.exceptionCountAtCurrentCall++;
			i.printStackTrace();
			size = 0;
		}
		return size;
	}

	/**
	 * Resets the flow to send-receive and closes the audio device before checking bActive. Only an
	 * active session is torn down and frees its port. nID is only logged.
	 */
	public boolean RTPEnd(int nID) {		
		Log.w(TAG, "[RTPEnd] nID = " + nID);
		
		if (bDisableVoice) {
			Log.e(TAG, "[RTPEnd] bDisableVoice [" + bDisableVoice + "]");
		}

		if (SIPController.sipSound != null) {
			SIPController.sipSound.flowIndicator=SIPStack.SIP_MEDIAFLOW_SENDRECV;
		}

		try {
			if (SIPController.sipSound != null) {
				SIPController.sipSound.closeAudioDevice();
			}

			// Returns before the port is freed and the socket closed.
			if (rtpCore.bActive == false) {
				return false;
			}

			rtpCore.bActive = false;

			if (RTPSENDTimer != null) {
				RTPSENDTimer.cancel();
				RTPSENDTimer = null;
			}

			if (receiveThread != null) {
				receiveThread.interrupt();
				
				// Clearing running also ends the send thread loops and makes SendRTPPacket refuse
				// to send.
				rtpCore.running = false;
				receiveThread = null;
			}

			if (theSocket != null) {
				// Closing the socket makes a receive() blocked on it throw, which lets the receive
				// thread exit.
				theSocket.close();
				theSocket = null;
			}

			if (SIPController.sipSound != null) {
				SIPController.sipSound.closeAudioDevice();
			}

		} catch (Exception e) {
			SIPStack.exceptionCountAtCurrentCall++;
		}

		// Runs even if teardown threw, since the catch above does not return.
		SIPStack.freeAudioRtpPort(rtpCore.RTP_PORT);

		return true;
	}

	/**
	 * Order: reset rtpCore, force send-receive, create sound, prepare playback and restart
	 * capture, start receiving, mark active, then start sending. If rtpCore.running is already
	 * true, nPort is not applied and no new receive thread starts. nID is only logged.
	 */
	public void RTPInit(int nPort, int nID) {
		try{
			Log.w(TAG, "[RTPInit] port [" + nPort + "], nID [" + nID + "]");

			if( bDisableVoice ){
				Log.e(TAG, "[RTPInit] bDisableVoice [" + bDisableVoice + "]");
				return;
			}

			if (rtpCore == null) {
				Log.i(TAG, "[RTPInit] RTPInit failed. rtpCore is null.");
				
				return;
			}

			rtpCore.init();

			if( SIPController.sipSound != null ){
				Log.e(TAG, "[RTPInit] ========== [1] ==========");

				SIPController.sipSound.flowIndicator = SIPStack.SIP_MEDIAFLOW_SENDRECV;
			}
			
			// If sound cannot be created, no socket or sender is started.
			SIPController.initSound(false);

			if (SIPController.sipSound == null) {
				return;
			}

			try {
				if( SIPSound.bAudioTrackPlaying == false ){
					Log.e(TAG, "[RTPInit] ========== [3] ==========");
					Log.e(TAG, "[RTPInit] rtpCore.remoteMediaIp [" + rtpCore.remoteMediaIp + "]");

					SIPController.sipSound.prepareAudioTrack(rtpCore.remoteMediaIp);
				}

				if( SIPSound.bAudioRecording == false ){
					Log.e(TAG, "[RTPInit] ========== [4] ==========");

					SIPController.sipSound.captureAudio();
				}else{
					Log.e(TAG, "[RTPInit] ========== [5] ==========");

					// A capture already running is closed and started again, not reused.
					SIPController.sipSound.closeCaptureDevice();
					SIPController.sipSound.captureAudio();
				}

			} catch (Exception e1) {
				// An audio setup failure returns before the socket opens and leaves bActive
				// unchanged.
				SIPStack.exceptionCountAtCurrentCall++;

				return;
			}

			if (!rtpCore.running) {

				Log.e(TAG, "[RTPInit] ========== [6] ==========");

				rtpCore.setRTPPort(nPort);

				receiveAudio(SIPController.bMobileCall);
			}

			Log.e(TAG, "[RTPInit] ========== [7] ==========");

			// Set before sending starts, because the timer task sends nothing while bActive is
			// false.
			rtpCore.bActive = true;

			if( SIPStack.bUseSendTimer == true ){
				Log.e(TAG, "[RTPInit] ========== [8] ==========");

				// Cancels any earlier timer so that only one sender task runs.
				if (RTPSENDTimer != null) {
					RTPSENDTimer.cancel(); // cancel existing sender
				}
				RTPSENDTimer = null;

				RTPSENDTimer = new Timer();
				BULKSENDTimerTask RTPSENDTask = new BULKSENDTimerTask();

				// Fixed-rate scheduling starts at once and repeats every PTIME ms. It catches up
				// after late runs, so sending keeps a steady rate over time.
				RTPSENDTimer.scheduleAtFixedRate(RTPSENDTask, 0,
						SIPSound.PTIME);

			}else{
				Log.e(TAG, "[RTPInit] ========== [9] ==========");

				startSendAudioThread();
			}
			
		}catch(Exception e){
			Log.e(TAG, "[Exception] RTPInit(int port)");
			e.printStackTrace();
		}
	}

	/**
	 * Follows RTPInit but creates sound in mobile mode (initSound(true)), prepares only playback
	 * without starting capture, and uses the mobile send thread when the timer is off.
	 */
	public void RTPRemoteCallInit(int nPort) {
		try{
			Log.w(TAG, "[RTPRemoteCallInit] port [" + nPort + "]");

			if( bDisableVoice){
				Log.e(TAG, "[RTPRemoteCallInit] bDisableVoice [" + bDisableVoice + "]");
				return;
			}

			if (rtpCore == null) {
				Log.i(TAG, "[RTPRemoteCallInit] RTPInit failed. rtpCore is null.");
				
				return;
			}

			rtpCore.init();

			if( SIPController.sipSound != null ){
				SIPController.sipSound.flowIndicator = SIPStack.SIP_MEDIAFLOW_SENDRECV;
			}
			
			SIPController.initSound(true);

			if (SIPController.sipSound == null) {
				return;
			}

			try {
				if( SIPSound.bAudioTrackPlaying == false ){
					Log.e(TAG, "[RTPRemoteCallInit] rtpCore.remoteMediaIp [" + rtpCore.remoteMediaIp + "]");

					SIPController.sipSound.prepareAudioTrack(rtpCore.remoteMediaIp);
				}

			} catch (Exception e1) {
				SIPStack.exceptionCountAtCurrentCall++;

				return;
			}

			if (!rtpCore.running) {

				rtpCore.setRTPPort(nPort);

				receiveAudio(SIPController.bMobileCall);
			}

			rtpCore.bActive = true;

			if( SIPStack.bUseSendTimer == true ){

				if (RTPSENDTimer != null) {
					RTPSENDTimer.cancel(); // cancel existing sender
				}
				RTPSENDTimer = null;

				RTPSENDTimer = new Timer();
				BULKSENDTimerTask RTPSENDTask = new BULKSENDTimerTask();

				RTPSENDTimer.scheduleAtFixedRate(RTPSENDTask, 0,
						SIPSound.PTIME);

			}else{
				startSendMobileAudioThread();
			}
			
		}catch(Exception e){
			Log.e(TAG, "[Exception] RTPRemoteCallInit(int port)");
			e.printStackTrace();
		}
	}
	
	/**
	 * This flag and the one set by RTPParseSet exclude each other, so setting either clears the
	 * other.
	 */
	public void RTPLoopSet(boolean bRTPlooping) {
		this.rtpCore.bRTPparsing = false;
		this.rtpCore.bRTPlooping = bRTPlooping;
	}

	public void RTPParseSet(boolean bRTPparsing) {
		this.rtpCore.bRTPlooping = false;
		this.rtpCore.bRTPparsing = bRTPparsing;
	}
	
	/**
	 * Accepts codes 0 to 11 and only arms the event. The packets go out later, through the rfc2833
	 * branch of the write methods, whenever rfc2833.bActive is set.
	 */
	public boolean invokeRFC2833(int dtmfcode) {
		// validation check
		if (rfc2833 == null) {
			return false;
		}

		if ((dtmfcode < 0) || (dtmfcode > 11)) {
			return false;
		}

		rfc2833.setDtmf( dtmfcode, 4, 0, 960);

		return true;
	}

	/**
	 * For audio media, the payload type is also copied to SIPSound, so the sound side knows the
	 * remote codec.
	 */
	public void setRemoteMediaInfo(int payloadtype, String remoteMediaIP, int remoteMediaPort ) {
		rtpCore.setRemoteMediaInfo(payloadtype, remoteMediaIP, remoteMediaPort);

		if (rtpCore.mediaType == SIPStack.SIP_MEDIATYPE_AUDIO)
			SIPSound.remotePayloadType = rtpCore.remotePayloadType;
	}

	/**
	 * Counts the time since the last parsed packet, cast to int. If 2500 ms have passed, this
	 * returns 2500 and getkRtpArrivalSeconds returns 2, because integer division drops the
	 * remainder.
	 */
	public int getkRtpArrivalMilliseconds() {
		Date current = new Date();
		long unixtime = current.getTime();
		long rtptime = rtpCore.rtpArrivalTime.getTime();

		int value = (int) (unixtime - rtptime);
		return value;
	}

	public int getkRtpArrivalSeconds() {
		Date current = new Date();
		long unixtime = current.getTime();
		long rtptime = rtpCore.rtpArrivalTime.getTime();

		int value = (int) (unixtime - rtptime);
		return value / 1000;
	}

	public String getVideomediadescription() {
		return rtpCore.getVideomediadescription();
	}

	/**
	 * Writes big-endian bytes. Each left shift moves the wanted byte to the top, and the right
	 * shift by 24 brings it down, so 0x12345678 becomes {0x12, 0x34, 0x56, 0x78}.
	 */
	public byte[] getIntToBytes(int nInt) {

		byte[] result = new byte[4];
		
		result[0] = (byte)( nInt >> 24 ) ;
		result[1] = (byte)( ( nInt << 8 ) >> 24 );
		result[2] = (byte)( ( nInt << 16 ) >> 24 );
		result[3] = (byte)( ( nInt << 24 ) >> 24 );		

		return result;

	}

	/**
	 * One timer tick of the same work as the send thread loop. It does nothing after RTPEnd
	 * cancels the timer or clears bActive, or while sound is missing or inactive.
	 */
	class BULKSENDTimerTask extends TimerTask {
		public void run() {
			boolean bReadyToSend = false;
			int next = 0;

			if( RTPSENDTimer == null || rtpCore.bActive  == false ){
				return;
			}

			if( SIPController.sipSound == null ){
				return;
			}

			if( SIPSound.bActive == false ){
				return;
			}

			try {

				next=SIPSound.BULK_SIZE;

				bReadyToSend = SIPController.sipSound.getBulkdata(rtpCore.rtpPacketBuffer, next, 12);

			} catch (Exception e) {
				System.err.println("I/O problems: " + e);
				SIPStack.exceptionCountAtCurrentCall++;

				return;
			}

			try {
				if ( ( bReadyToSend ) && ( rtpCore.remoteMediaIp != null ) && ( rtpCore.remoteMediaIp.length() > 0 ) &&
					 ( rtpCore.remoteMediaPort > 0 ) ) {

					rtpWriteEnc(next, rtpCore.remotePayloadType, rtpCore.remoteMediaIp, rtpCore.remoteMediaPort);
				}

			} catch (Exception e) {
				System.err.println("I/O problems: " + e);
				SIPStack.exceptionCountAtCurrentCall++;

				return;
			}

		} // run
	}// TimerTask

	/**
	 * Fetches one encoded frame sized by the codec rather than BULK_SIZE. With a size of 0, a
	 * successful fetch would lead rtpWriteEnc to send a 12-byte packet with a header only.
	 */
	class SENDTimerTask extends TimerTask {
		public void run() {
			boolean bReadyToSend = false;
			int size = 0;

			if( RTPSENDTimer == null || rtpCore.bActive  == false ){
				return;
			}

			if( SIPController.sipSound == null ){
				return;
			}

			if( SIPSound.bActive == false ){
				return;
			}

			try {

				// G.711 frame size; other codecs leave it at 0
				if ((rtpCore.remotePayloadType == SIPStack.SIP_CODEC_G711U)
						|| (rtpCore.remotePayloadType == SIPStack.SIP_CODEC_G711A)) {
					size = 160;
				}

				bReadyToSend = SIPController.sipSound.getEncodeddata(rtpCore.rtpPacketBuffer, size, 12);

			} catch (Exception e) {
				System.err.println("I/O problems: " + e);
				SIPStack.exceptionCountAtCurrentCall++;

				return;
			}

			try {
				if ( ( bReadyToSend ) && ( rtpCore.remoteMediaIp != null ) &&
						( rtpCore.remoteMediaIp.length() > 0 ) &&
						( rtpCore.remoteMediaPort > 0 ) ) {

					rtpWriteEnc( size, rtpCore.remotePayloadType, rtpCore.remoteMediaIp, rtpCore.remoteMediaPort);
				}

			} catch (Exception e) {
				System.err.println("I/O problems: " + e);
				SIPStack.exceptionCountAtCurrentCall++;

				return;
			}

		} // run
	}// TimerTask
}
