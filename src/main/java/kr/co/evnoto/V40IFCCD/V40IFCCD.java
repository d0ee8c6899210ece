/*
 * Loads a native video library chosen at class load, sends encoded frames from native code to RTP
 * writers, and turns a decoded YUV 4:2:0 picture into a Bitmap. recvFramecallback is static and
 * reads shared state in MainActivity, its call controller and BSSVideo. It uses bCheckIFrame to
 * hold back frames until one with picType 0 arrives. getDecodedPicture picks a hardware or
 * FFmpeg-path native grabber by call type and camera type, then converts the planes to ARGB pixels
 * with convertYVU420PtoRGB8888 and convertYUVtoRGB.
 */
package kr.co.evnoto.V40IFCCD;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;

import bssoft.stack.sip.BSSVideo;

import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.declare.Global;

public class V40IFCCD {
	
	static String TAG = "V40IFCCD";
	
	/**
	 * Set true in the static block, which lets a picType 0 frame clear bCheckIFrame in
	 * recvFramecallback.
	 */
	static boolean DEBUG_FRAME;
	/**
	 * Static, so setting it through any instance affects every frame passed to the static
	 * recvFramecallback.
	 */
	public static boolean bCheckIFrame;

	int nFunctionCallCnt = 0;
	
	/**
	 * Holds a 4:2:0 frame of width*height*3/2 bytes; a 320x240 frame fills it exactly, with 76800
	 * luma bytes and two 19200-byte chroma planes.
	 */
	int PIC_FRAME_BUFFER_SIZE = 115200;

	// Choose the native library matching the OS version and decoder type
	static {
		Log.i(TAG, "[V40IFCCD] ConfigValues.AOS_VERSION [" + Global.ConfigValues.AOS_VERSION + "], MainActivity.bFFMPEGEnable [" + MainActivity.bFFMPEGEnable + "]");
		// Reads AOS_VERSION and bFFMPEGEnable once, when the class loads, so both must be set
		// before V40IFCCD is first used; changing them later does not switch libraries.
		if( Global.ConfigValues.AOS_VERSION >= 7 ) {
			if( MainActivity.bFFMPEGEnable ) {
				System.loadLibrary("jniV40if2_ccd_1020b-i");
				System.loadLibrary("jniSWCodec");
			}
			else {
				System.loadLibrary("jniV40if2_ccd");
			}
		}
		else {
			System.loadLibrary("jniV40if_ccd");
		}
		DEBUG_FRAME = true;
		bCheckIFrame = false;
	}
	
	public V40IFCCD(){
		super();
	}
	
	/**
	 * Setting true makes recvFramecallback skip the own-video RTP write until a picType 0 frame
	 * clears the flag.
	 */
	public void setCheckIFrame(boolean bSet) {
		try {
			bCheckIFrame = bSet;
		} catch(Exception e) {
			Log.e(TAG, "[Exception] setCheckIFrame(boolean bSet)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Always returns 0, including when a frame is dropped or an exception is caught and logged.
	 */
	public static int recvFramecallback(byte[] encodedFrame, int picType, int headerLen, int frameLen, int timeStamp) {
		try {
			// Frames longer than 50000 bytes are logged and dropped before any shared state is
			// read or changed.
			if( frameLen > 50000 ){
				Log.e(TAG, "[recvFrame_callback] !! Buffer Overflow !! picType ["+picType+"], headerLen ["+headerLen+"], frameLen ["+frameLen+"], timeStamp ["+timeStamp+"]");
				return 0; 
			}

			// picType 0 counts as the key frame here and is also passed as true to
			// writeHNSRTPPacket below.
			if( DEBUG_FRAME && picType == 0 ) bCheckIFrame = false;
			if( bCheckIFrame ) Log.e(TAG, "[recvFrame_callback] bCheckIFrame ["+bCheckIFrame+"]");

			CallManager.CALLSTATUS resi  = MainActivity.mCallController.mCallInfo.getRESI();
			
			// The own-video path runs while the encoder reports receiving or the call state is
			// HOMEVIEW; in the HOMEVIEW case the videoManager calls below are made without a null
			// check.
			if( (MainActivity.mCallController.mSIPInterface.videoManager != null && MainActivity.mCallController.mSIPInterface.videoManager.videoenc.bReceiveRunning)
					||  resi == CallManager.CALLSTATUS.HOMEVIEW ){
				if(MainActivity.mCallController.mSIPInterface.bShowMyVideo){

					// Frames 1 to 20 only raise the counter; the 21st sets bViewme and resets the
					// counter, so showing own video starts after about 21 frames.
					if(!BSSVideo.bViewme){
						if(MainActivity.mCallController.mSIPInterface.nVideoSignalFlagCnt < 20){
							MainActivity.mCallController.mSIPInterface.nVideoSignalFlagCnt++;
						}
						else{
							BSSVideo.bViewme = true;
							MainActivity.mCallController.mSIPInterface.nVideoSignalFlagCnt = 0;
						}
					}

					// Writing does not depend on bViewme, only on no key frame still being
					// awaited.
					if( !bCheckIFrame )
						MainActivity.mCallController.mSIPInterface.videoManager.writeHNSRTPPacket(encodedFrame, frameLen, frameLen, timeStamp, (picType == 0) ? true : false);
				}
				else{
					// When own video is turned off, one last frame is written on the switch from
					// true to false and the counter is reset; later frames skip this path.
					if(BSSVideo.bViewme){
						BSSVideo.bViewme = false;
						MainActivity.mCallController.mSIPInterface.videoManager.writeHNSRTPPacket(encodedFrame, frameLen, frameLen, timeStamp, (picType == 0) ? true : false);
						MainActivity.mCallController.mSIPInterface.nVideoSignalFlagCnt = 0;

					}
				}
			}
			
			// Only headerLen 1280 or 640 reaches the second RTP writer, which gets the raw picType
			// instead of a boolean; any other value is not forwarded there.
			if( headerLen == 1280 ){
	            if( MainActivity.mVideoController != null && MainActivity.mVideoController.videoRTPManager != null ){
	            	MainActivity.mVideoController.videoRTPManager.writeVideoRTPPacket(encodedFrame, frameLen, frameLen, timeStamp, picType);
            	}
            }
            else if( headerLen == 640 )  {
				if( MainActivity.mVideoController != null && MainActivity.mVideoController.videoRTPManager != null ){
					MainActivity.mVideoController.videoRTPManager.writeVideoRTPPacket(encodedFrame, frameLen, frameLen, timeStamp, picType);
				}
            }
			
		} catch(Exception e) {
			Log.e(TAG, "[Exception] recvFrame_callback(byte[] encodedFrame, int picType, int headerLen, int frameLen, int timeStamp)");
			e.printStackTrace();
		}
		
		return 0;
	}
	
	/**
	 * Returns null when the call type is neither LOBBY nor FRONT, since iRet stays -1, when the
	 * native grabber returns nonzero, or when any step throws.
	 */
	public Bitmap getDecodedPicture(CallManager.CALLTYPE eCallType){
		try{
			Bitmap ahBitmap = null;
			Log.d(TAG, "[getDecodedPicture] eCallType [" + eCallType + "]");

			byte []ahData = new byte [PIC_FRAME_BUFFER_SIZE];
			int []anWidth  = new int[1]; 
			int []anHeight = new int[1];
			int iRet = -1;

			boolean bAHDCam = false;
			if( Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMARTIOT ) bAHDCam = true;
			Log.d(TAG, "[getDecodedPicture] bAHDCam ["+bAHDCam+"]");

			if (eCallType == CallManager.CALLTYPE.LOBBY) {
				if( MainActivity.bFFMPEGEnable )
					iRet = SWGetYUV420pFrame(ahData, PIC_FRAME_BUFFER_SIZE, anWidth, anHeight);
				else
					iRet = getYVU420pFrame(ahData, PIC_FRAME_BUFFER_SIZE, anWidth, anHeight);
			}
			else if (eCallType == CallManager.CALLTYPE.FRONT) {
				// For the SMARTIOT front camera the thread waits one second before calling the ahd
				// grabbers.
				if( bAHDCam ){
					Thread.sleep(1000);				

					if( MainActivity.bFFMPEGEnable )
						iRet = SWGetYUV420pFrameahd(ahData, PIC_FRAME_BUFFER_SIZE, anWidth, anHeight);
					else
						iRet = getYVU420pFrameahd(ahData, PIC_FRAME_BUFFER_SIZE, anWidth, anHeight);
				}
				else {
					if( MainActivity.bFFMPEGEnable )
						iRet = SWGetYUV420pFrame(ahData, PIC_FRAME_BUFFER_SIZE, anWidth, anHeight);
					else
						iRet = getYVU420pFrame(ahData, PIC_FRAME_BUFFER_SIZE, anWidth, anHeight);
				}
			}
			
			Log.i(TAG, "[getDecodedPicture] nResult [" + iRet + "]");
			// The natives report size through one-element arrays, read only after a 0 result.
			if( iRet == 0 ) {
				int nWidth  = anWidth[0];
				int nHeight = anHeight[0];
				Log.i(TAG, "[getDecodedPicture] nWidth [" + nWidth + "], nHeight [" + nHeight + "]");
				
				int []anRGBData = convertYVU420PtoRGB8888(ahData, nWidth, nHeight);
				ahBitmap = Bitmap.createBitmap( anRGBData, nWidth, nHeight, Bitmap.Config.ARGB_8888 );
			}
			return ahBitmap;
		}catch(Exception e) {
			Log.e(TAG, "[Exception] getDecodedPicture()");
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Each pass covers a 2x2 luma block sharing one sample from each chroma plane; with an odd
	 * height the last block's index2 falls past anRGBData, the throw is caught and null is
	 * returned.
	 */
	public int[] convertYVU420PtoRGB8888(byte[] ahData, int nWidth, int nHeight) { 
		try{
			int nSize = nWidth * nHeight;
	        int y1, v, u, y2, y3, y4;
	   
	        int index = 0, index1, index2, index3;	        
	        int []anRGBData = new int[nSize];
	        
	        Log.d(TAG, "[convertYUV420PtoRGB888] nSize: " + nSize);
	        
	        int stride = nWidth; 
	        
			int uStartPos = 0;
	
			if (MainActivity.bFFMPEGEnable) {
				for (int i = 0; i < nHeight; i += 2) {
					for (int j = 0; j < nWidth; j += 2) {
						// position
						index = i * stride + j;
						index1 = index + 1;
						index2 = index + stride;
						index3 = index2 + 1;
	
						// Y
						y1 = ahData[index] & 0xFF;
						y2 = ahData[index1] & 0xFF;
						y3 = ahData[index2] & 0xFF;
						y4 = ahData[index3] & 0xFF;
	
						// Chroma sample index is nSize + j/2 + (i/2)*(width/2); for width 4,
						// height 2, the block at j=2 reads index 9 here and 11 in the second
						// plane.
						index = uStartPos = (nWidth * nHeight);
						index += j / 2 + (i / 2) * (stride / 2);
	
						// On the FFmpeg path the first chroma plane is read as V and the one
						// nSize/4 later as U; the other branch reads them the opposite way.
						v = ahData[index] & 0xFF;
						int uvUstartPos = index;
						uvUstartPos += (nWidth * nHeight) / 4;
	
						u = ahData[uvUstartPos] & 0xFF;
	
						u -= 128;
						v -= 128;
						
						anRGBData[index1 - 1] = convertYUVtoRGB(y1, u, v);
						anRGBData[index1] = convertYUVtoRGB(y2, u, v);
						anRGBData[index2] = convertYUVtoRGB(y3, u, v);
						anRGBData[index3] = convertYUVtoRGB(y4, u, v);
					}
				}
			} else {
				for (int i = 0; i < nHeight; i += 2) {
					for (int j = 0; j < nWidth; j += 2) {
						// position
						index = i * stride + j;
						index1 = index + 1;
						index2 = index + stride;
						index3 = index2 + 1;
	
						// Y
						y1 = ahData[index] & 0xFF;
						y2 = ahData[index1] & 0xFF;
						y3 = ahData[index2] & 0xFF;
						y4 = ahData[index3] & 0xFF;
	
						index = uStartPos = (nWidth * nHeight);
						index += j / 2 + (i / 2) * (stride / 2);
	
						// Here the first chroma plane is U and the second is V, each centred by
						// subtracting 128 below.
						u = ahData[index] & 0xFF;
						int uvUstartPos = index;
						uvUstartPos += (nWidth * nHeight) / 4;
	
						v = ahData[uvUstartPos] & 0xFF;
	
						u -= 128;
						v -= 128;
						
						anRGBData[index1 - 1] = convertYUVtoRGB(y1, u, v);
						anRGBData[index1] = convertYUVtoRGB(y2, u, v);
						anRGBData[index2] = convertYUVtoRGB(y3, u, v);
						anRGBData[index3] = convertYUVtoRGB(y4, u, v);
					}
				}
			}
	        
	        return anRGBData;
		}catch(Exception e) {
			Log.e(TAG, "[Exception] convertYVU420PtoRGB8888(byte[] ahData, int nWidth, int nHeight)");
			e.printStackTrace();
			return null;
		}
    }
	
	/**
	 * Uses r = y + v, g = y - (0.344u + 0.714v) and b = y + u, each clamped to 0..255.
	 */
	private int convertYUVtoRGB(int y, int u, int v) {
		int r, g, b;

		final float yScale = 1.0f;
	    final float uScale = 0.344f;
	    final float vScale = 0.714f;
		
		r = (int) (y + (v * yScale));
		// The sum is cast before subtracting, truncating toward zero: y=100, u=0, v=50 gives g =
		// 100 - 35 = 65, r = 150, b = 100.
		g = y - (int) (u * uScale + v * vScale);
		b = (int) (y + u * yScale);
		
		r = r > 255? 255 : r<0 ? 0 : r;
		g = g > 255? 255 : g<0 ? 0 : g;
		b = b > 255? 255 : b<0 ? 0 : b;
		
 		// Packs full alpha with b in bits 16-23, g in bits 8-15 and r in bits 0-7.
 		return 0xff000000 | b << 16 | g << 8 | r;
	}


	/* call API */
	public native int  getYVU420pFrame(byte[] vYUVData, int vYUVDataSize, int []r_Width, int []r_Height);
    /**
     * The getYVU420pFrame pair fill a caller buffer of the given size and report width and height
     * in element 0 of the arrays; getDecodedPicture treats 0 as success.
     */
    public native int  getYVU420pFrameahd(byte[] vYUVData, int vYUVDataSize, int []r_Width, int []r_Height);
    public native void setCameraSelect();
    public native void setCameraSurface(Surface previewSurface, int width, int height, int framerate, int jpegquality);
	public native void deallocate();
	public native void setDecoderInfo(int aDeviceOrientation, int aCamOrientation, int width, int height);
	public native void sendDataToDecoder(byte[] aData, int aSize, int pic_type, int frame_len);
	public native void setPreviewInfo(int dst_x, int dst_y, int dst_width, int dst_height);
	public native void encoderStartOperation();
	public native void encoderStopOperation();
	public native void decoderStartOperation();
	public native void decoderStopOperation();
	public native void composite(int mode);
	public native void stopAllOperation();

	/**
	 * Among the shown callers, the SW frame getters run only when bFFMPEGEnable is true, the case
	 * where the static block also loads jniSWCodec.
	 */
	public native void    SWDecoderInit(Surface surface, int width,int height);
	public native void    SWDecoderClose();
	public native void    SWSendDataToDecoder(byte[] aData, int aSize);
	public native int  SWGetYUV420pFrame(byte[] vYUVData, int vYUVDataSize, int []r_Width, int []r_Height);
	public native int  SWGetYUV420pFrameahd(byte[] vYUVData, int vYUVDataSize, int []r_Width, int []r_Height);
}
