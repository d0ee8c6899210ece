/*
 * Starts and stops a call's native video encoder and decoder, and passes each encoded frame into
 * an RTP buffer and onto a queue read by a separate sender. startVideoEncoding posts its work to
 * the UI thread of the context, which must be a MainActivity because it is cast to one. The
 * bEncoderStarted and bDecoderStarted flags keep each side from being started or stopped twice.
 * Starting decoding creates a VideoRTPManager thread, whose writeVideoRTPPacket lays out a frame,
 * advances the RTP counters and forwards the frame through sendFrontVideoToMobile.
 * releaseVideoController drops the manager and stops whichever native side its flag marks as
 * started.
 */
package kr.co.evnoto.callengine.engine;

import android.content.Context;
import android.util.Log;

import bssoft.stack.sip.BSSVideo;
import bssoft.stack.sip.SIPStack;
import bssoft.stack.sip.videoEnc;

import kr.co.evnoto.callengine.remotecall.AVPacket;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.declare.Global;

public class VideoController {

	private Context mContext;
	
	public VideoRTPManager videoRTPManager = null;

	
	private final static String TAG = "VideoController";
	
	public VideoController(Context context) {
		try {
	        Log.e(TAG, "======== VideoController ========");
			mContext = context;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] VideoController(Context context)");
	    	e.printStackTrace();
	    }
	}
	
	/**
	 * Thread that owns a videoEnc; run only initializes it and raises its running flags, then
	 * ends, so writeVideoRTPPacket runs on the caller's thread.
	 */
	public class VideoRTPManager extends Thread {

		public videoEnc videoEnc = new videoEnc();

		protected boolean bOpenCover = false;

		@Override
		public void run() {
	        Log.d(TAG, "[VideoRTPManager] ---------- VideoRTPManager Started!! ----------");
	        
			videoEnc.init();
			videoEnc.bReceiveRunning = true;
			videoEnc.bService = true;
			bOpenCover = false;
		}

		/**
		 * Returns the bytes used in rtpVideoBuffer, or 0 after an exception. The payload is
		 * frameLen bytes when frameLen is positive, otherwise headerLen bytes. For example,
		 * headerLen 20 and frameLen 0 copy 20 bytes and return 45.
		 */
		public int writeVideoRTPPacket(final byte[] encodedFrame, final int headerLen, final int frameLen, final int timeStamp, final int IFrame) {

			int dataLen = 0;
			if (frameLen > 0) {
				dataLen = frameLen;
			} else {
				dataLen = headerLen;
			}

			try {
				byte [] headerLenBa = getByteArrByInt (headerLen);
				byte [] frameLenBa = getByteArrByInt (frameLen);
				byte [] timeStampBa = getByteArrByInt (timeStamp);

				// Header length, frame length and timestamp precede the frame data in the buffer
				System.arraycopy(headerLenBa, 0, videoEnc.rtpVideoBuffer, 13, 4);
				System.arraycopy(frameLenBa, 0, videoEnc.rtpVideoBuffer, 17, 4);
				System.arraycopy(timeStampBa, 0, videoEnc.rtpVideoBuffer, 21, 4);
				// rtpVideoBuffer must hold at least 25 + dataLen bytes and encodedFrame at least
				// dataLen bytes, otherwise the copy throws and the catch below returns 0.
				System.arraycopy(encodedFrame, 0, videoEnc.rtpVideoBuffer, 25, dataLen);

				int encodedLen = 25 + dataLen;
				
				videoEnc.RTPtimestamp = timeStamp;
				
				if (videoEnc.rtpVideoBuffer != null && encodedLen > 0) {
					// An IFrame value of 0 sets the RTP marker to 1; any other value clears it.
					if (IFrame == 0) {
						videoEnc.RTPmark = 1;
					} else {
						videoEnc.RTPmark = 0;
					}
					// The sequence is advanced before the header is encoded, so each packet
					// carries a new number.
					videoEnc.RTPsequence += 1;
					videoEnc.encodeHNSRtpHeader(SIPStack.SIP_CODEC_H264, BSSVideo.bViewme);

					sendFrontVideoToMobile(encodedFrame, dataLen, IFrame);
				}

				return encodedLen;
			} catch (Exception e) {
				// Failures are counted on the current call before the method returns 0.
				SIPStack.exceptionCountAtCurrentCall += 1;
		    	Log.e(TAG, "[Exception] writeVideoRTPPacket(final byte[] encodedFrame, final int headerLen, final int frameLen, final int timeStamp, final int IFrame)");
		    	e.printStackTrace();
		    	return 0;
		    }
		}

		/**
		 * Big-endian split of an int, e.g. 0x01020304 gives {1, 2, 3, 4}; >>> keeps negative
		 * values from sign-filling the high bytes.
		 */
		public byte[] getByteArrByInt (int i) {
			return new byte[] {
					(byte) ((i >>> 24) & 0xff),
					(byte) ((i >>> 16) & 0xff),
					(byte) ((i >>> 8) & 0xff),
					(byte) ((i >>> 0) & 0xff) };
		}

		public void closeSocket() {
			Log.d(TAG, "[closeSocket] UDP Client Closed!!");
		}
	}
	
	/**
	 * Track whether the native decoder and encoder were started here, so stop calls are only made
	 * for a side that is running.
	 */
	private boolean bDecoderStarted = false;
	private boolean bEncoderStarted = false;
	
	/**
	 * The native stop calls are skipped when MainActivity.mCallController is null. An encoder stop
	 * failure is reported to the activity so a later start can check it.
	 */
	public void releaseVideoController() {
		try {
			Log.d(TAG, "[releaseVideoController] bDecoderStarted [" + bDecoderStarted + "], bEncoderStarted [" + bEncoderStarted + "]");
			
			if (videoRTPManager != null) {
				videoRTPManager = null;
			}

			if (bDecoderStarted == true && MainActivity.mCallController != null) {
				MainActivity.mCallController.mVideoJNI.decoderStopOperation();
			}

			if (bEncoderStarted == true && MainActivity.mCallController != null) {
				try {
					MainActivity.mCallController.mVideoJNI.encoderStopOperation();
				} catch (Exception e) {
					((MainActivity) mContext).setEncodingStopError();
		        	Log.e(TAG, "[Exception] releaseVideoController encoderStopOperation()");
		        	e.printStackTrace();
		        }	
			}
		} catch (Exception e) {
        	Log.e(TAG, "[Exception] releaseVideoController()");
        	e.printStackTrace();
        }
	}
	
	/**
	 * bSet false stops the sides whose flag argument is false; bSet true starts the sides whose
	 * flag argument is true. All work runs later on the UI thread, so the flags change only there.
	 */
	public void startVideoEncoding(final boolean bSet, final boolean bEncoding, final boolean bDecoding) {
		try {
			Log.i(TAG, "[startVideoEncoding] bSet [" + bSet + "], bEncoding [" + bEncoding + "], bDecoding [" + bDecoding + "]");
			
	        Runnable runn = new Runnable() {
				public void run() {
					try {
						Log.d(TAG, "== 1 == [startVideoEncoding] bSet [" + bSet + "], bEncoding [" + bEncoding + "], bEncoderStarted [" + bEncoderStarted
								+ "], bDecoding [" + bDecoding + "], bDecoderStarted [" + bDecoderStarted + "]");
						
						if (bSet == false) {
							BSSVideo.bService = false;
							BSSVideo.bRemoteview = false;
							
							// The receive thread is torn down only while its videoEnc still
							// reports running.
							if (videoRTPManager != null && videoRTPManager.videoEnc.bReceiveRunning == true) {
								videoRTPManager.videoEnc.bReceiveRunning = false;
								videoRTPManager.interrupt();
								videoRTPManager.closeSocket();
								videoRTPManager = null;
							}

							if (bDecoding == false && bDecoderStarted != false) {
								bDecoderStarted = false;
								MainActivity.mCallController.mVideoJNI.decoderStopOperation();
							}

							// Clears the flag before the native stop, so a throwing stop still
							// leaves the encoder marked as stopped.
							if (bEncoding == false && bEncoderStarted != false) {
								bEncoderStarted = false;
								MainActivity.mCallController.mVideoJNI.setCheckIFrame(false);
								
								try {
									MainActivity.mCallController.mVideoJNI.encoderStopOperation();
								} catch (Exception e) {
									((MainActivity) mContext).setEncodingStopError();
						        	Log.e(TAG, "[Exception] startVideoEncoding encoderStopOperation()");
						        	e.printStackTrace();
						        }
							}

							BSSVideo.bViewme = false;
						} else if (bSet == true) {
							BSSVideo.bCover = true;
							BSSVideo.bRemoteview = false;
							BSSVideo.bService = true;

							if (bEncoding == true && bEncoderStarted == false) {
								bEncoderStarted = true;
								MainActivity.mCallController.mVideoJNI.setCheckIFrame(true);
								// The SMARTIOT front camera is given a 1280x720 surface; every
								// other type gets 640x480.
								if (Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMARTIOT) {
									MainActivity.mCallController.mVideoJNI.setCameraSurface(null, 1280, 720, 0, 0);
								} else  {
									MainActivity.mCallController.mVideoJNI.setCameraSurface(null, 640, 480, 0, 0);
								}
								((MainActivity) mContext).checkEncodingStopError();
								// Any earlier stop error is checked before the encoder starts
								// again.
								MainActivity.mCallController.mVideoJNI.encoderStartOperation();
							}
							
							if (bDecoding == true && bDecoderStarted == false) {
								bDecoderStarted = true;
								// The manager is started before the native decoder starts.
								videoRTPManager = new VideoRTPManager();
								videoRTPManager.start();
								MainActivity.mCallController.mVideoJNI.decoderStartOperation();
							}
						}
						
						Log.d(TAG, "== 2 == [startVideoEncoding] bSet [" + bSet + "], bEncoding [" + bEncoding + "], bEncoderStarted [" + bEncoderStarted
								+ "], bDecoding [" + bDecoding + "], bDecoderStarted [" + bDecoderStarted + "]");
					} catch (Exception e) {
			        	Log.e(TAG, "[Exception] startVideoEncoding().run()");
			        	e.printStackTrace();
			        }
				}
			};
			((MainActivity) mContext).runOnUiThread(runn);
		} catch (Exception e) {
        	Log.e(TAG, "[Exception] startVideoEncoding(final boolean bSet, final boolean bEncoding, final boolean bDecoding)");
        	e.printStackTrace();
        }
	}
	
	/**
	 * Wraps one encoded frame as an AVPacket with avType 0 and queues it for mDataSender; the
	 * frame is dropped with a warning if there is no sender.
	 */
	private void sendFrontVideoToMobile(byte[] data, int dataLen, int iFrame) {
		try {			
			if (MainActivity.mDataSender != null) {
				AVPacket frontVideo = new AVPacket();
				frontVideo.avType = 0;
				frontVideo.data = data;
				frontVideo.length = dataLen;
				frontVideo.frameType = iFrame;
				
				try {
					// put waits while the queue has no free slot; if that wait is interrupted, the
					// frame is dropped and only logged.
					MainActivity.mDataSender.blockingQueue.put(frontVideo);
				} catch (InterruptedException e) {
					Log.e(TAG, "[InterruptedException] sendFrontVideoToMobile()");
					e.printStackTrace();
				}
			} else {
				Log.w(TAG, "[sendFrontVideoToMobile] mDataSender is NULL!!");
			}
		} catch (Exception e) {
        	Log.e(TAG, "[Exception] sendFrontVideoToMobile(byte[] data)");
        	e.printStackTrace();
        }
	}

}
