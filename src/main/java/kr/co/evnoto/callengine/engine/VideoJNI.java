/*
 * Forwards video calls to a V40IFCCD object, covering camera encoding, the hardware decoder,
 * composite mode, decoded-picture capture and an optional software decoder path. Each public
 * method checks the board type read from Global.ConfigValues.DEVICE_BOARDTYPE. For 1 to 4 it calls
 * the matching V40IFCCD method, and for any other value it logs a warning. Exceptions are caught
 * and logged, so callers never receive one. The class keeps flags for the decoder state, a
 * software-decoder guard, the remote surface with its size, and the composite setting. On board 4
 * with MainActivity.bFFMPEGEnable, decoderStartOperation uses the surface stored by
 * setRemoteSurfaceview and the flag stored by setComposite, so those two calls must come first.
 */
package kr.co.evnoto.callengine.engine;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;

import kr.co.evnoto.V40IFCCD.V40IFCCD;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.declare.Global;

public class VideoJNI {
    /**
     * Log tag shared by every message this class writes.
     */
    String TAG = "VideoJNI";

    /**
     * Read once in the constructor, so a later change to the global config does not affect an
     * existing instance.
     */
    int BOARDTYPE = 0;
    /**
     * Created only when the board type is 1 to 4; for other values it stays null, and the
     * board-checked methods log a warning instead of calling it.
     */
    V40IFCCD mV40IFCCD;

    Surface mSurface;
    /**
     * Becomes true only in the board 4 branch of decoderStartOperation, after the software decoder
     * is initialized; SWSendDataToDecoder drops frames while it is false.
     */
    boolean SWDecoderStarted = false;

    /**
     * Width and height stored by setRemoteSurfaceview; they are only read when
     * decoderStartOperation initializes the software decoder.
     */
    int nSurfaceWidth = 0;
    int nSurfaceHeight = 0;

    /**
     * Makes decoderStartOperation and decoderStopOperation idempotent; on board 4 it also decides
     * whether frames reach the hardware decoder.
     */
    boolean bDecoderStarted = false;
    /**
     * Set only by setComposite on board 3 or 4, and read only by the board 4 start path.
     */
    boolean bComposite = false;

    /**
     * Guard owned by SWDecoderInit and SWDecoderClose so that the native software decoder is
     * neither initialized nor closed twice in a row.
     */
    boolean bSWDecoderRun = false;

    public VideoJNI() {
        BOARDTYPE = Global.ConfigValues.DEVICE_BOARDTYPE;

        // Select Board Type
        if (BOARDTYPE == 1 || BOARDTYPE == 2) {
            mV40IFCCD = new V40IFCCD();
        }
        else if (BOARDTYPE == 3 || BOARDTYPE == 4) {
            mV40IFCCD = new V40IFCCD();
        }
        else {
            Log.w(TAG, "[VideoJNI] Not supported BOARDTYPE!! [" + BOARDTYPE + "]");
        }
    }

    /**
     * Passes the flag straight to the native object on any supported board and stores nothing
     * locally.
     */
    public void setCheckIFrame(boolean bSet) {
        try {
            Log.i(TAG, "[setCheckIFrame] bSet [" + bSet + "]");

            if (BOARDTYPE == 1 || BOARDTYPE == 2) {
                mV40IFCCD.setCheckIFrame(bSet);
            }
            else if (BOARDTYPE == 3 || BOARDTYPE == 4) {
                mV40IFCCD.setCheckIFrame(bSet);
            }
            else {
                Log.w(TAG, "[setCheckIFrame] Not supported BOARDTYPE!! [" + BOARDTYPE + "]");
            }
        } catch(Exception e) {
            Log.e(TAG, "[Exception] setCheckIFrame(boolean bSet)");
            e.printStackTrace();
        }
    }

    /**
     * Takes no arguments; the camera choice is made entirely inside V40IFCCD.
     */
    public void setCameraSelect() {
        try {
            Log.d(TAG, "[setCameraSelect]");

            if (BOARDTYPE == 1 || BOARDTYPE == 2) {
                mV40IFCCD.setCameraSelect();
            }
            else if (BOARDTYPE == 3 || BOARDTYPE == 4) {
                mV40IFCCD.setCameraSelect();
            }
            else {
                Log.w(TAG, "[setCameraSelect] Not supported BOARDTYPE!! [" + BOARDTYPE + "]");
            }
        } catch(Exception e) {
            Log.e(TAG, "[Exception] setCameraSelect()");
            e.printStackTrace();
        }
    }

    /**
     * Encoder parameters pass through unchanged with no range checks here, so any validation
     * happens in V40IFCCD.
     */
    public void setCameraSurface(Surface CameraSurface, int nWidth, int nHeight, int nBitRate, int nFrameRate) {
        try {
            Log.i(TAG, "[setCameraSurface] nWidth [" + nWidth + "], nHeight [" + nHeight + "], nBitRate [" + nBitRate + "], nFrameRate [" + nFrameRate + "]");

            if (BOARDTYPE == 1 || BOARDTYPE == 2) {
                mV40IFCCD.setCameraSurface(CameraSurface, nWidth, nHeight, nBitRate, nFrameRate);
            }
            else if (BOARDTYPE == 3 || BOARDTYPE == 4) {
                mV40IFCCD.setCameraSurface(CameraSurface, nWidth, nHeight, nBitRate, nFrameRate);
            }
            else {
                Log.w(TAG, "[setCameraSurface] Not supported BOARDTYPE!! [" + BOARDTYPE + "]");
            }
        } catch(Exception e) {
            Log.e(TAG, "[Exception] setCameraSurface(Surface CameraSurface, int nWidth, int nHeight, int nBitRate, int nFrameRate)");
            e.printStackTrace();
        }
    }

    public void setDecoderInfo_V40(int X, int Y, int W, int H) {
        try {
            // When software decoding is enabled, the decoder rectangle is dropped before the board
            // check, so no board receives it in that mode.
            if (MainActivity.bFFMPEGEnable) return;

            Log.e(TAG, "[setDecoderInfo_V40] X [" + X + "], Y [" + Y + "], W [" + W + "], H [" + H + "]");

            if (BOARDTYPE == 1 || BOARDTYPE == 2) {
                mV40IFCCD.setDecoderInfo(X, Y, W, H);
            }
            else if (BOARDTYPE == 3 || BOARDTYPE == 4) {
                mV40IFCCD.setDecoderInfo(X, Y, W, H);
            }
            else {
                Log.w(TAG, "[setDecoderInfo_V40] Not supported BOARDTYPE!! [" + BOARDTYPE + "]");
            }
        } catch(Exception e) {
            Log.e(TAG, "[Exception] setDecoderInfo_V40(int X, int Y, int W, int H)");
            e.printStackTrace();
        }
    }

    public void setPreviewInfo_V40(int X, int Y, int W, int H) {
        try {
            // Same early return as setDecoderInfo_V40: with MainActivity.bFFMPEGEnable set, the
            // preview rectangle is ignored on every board.
            if (MainActivity.bFFMPEGEnable) return;

            Log.i(TAG, "[setPreviewInfo_V40] X [" + X + "], Y [" + Y + "], W [" + W + "], H [" + H + "]");

            if (BOARDTYPE == 1 || BOARDTYPE == 2) {
                mV40IFCCD.setPreviewInfo(X, Y, W, H);
            }
            else if (BOARDTYPE == 3 || BOARDTYPE == 4) {
                mV40IFCCD.setPreviewInfo(X, Y, W, H);
            }
            else {
                Log.w(TAG, "[setPreviewInfo_V40] Not supported BOARDTYPE!! [" + BOARDTYPE + "]");
            }
        } catch(Exception e) {
            Log.e(TAG, "[Exception] setPreviewInfo_V40(int X, int Y, int W, int H)");
            e.printStackTrace();
        }
    }

    // [Begin) Encoder
    public void encoderStartOperation() {
        try {
            Log.d(TAG, "[encoderStartOperation] BOARDTYPE [" + BOARDTYPE + "]");

            // Board types 1 to 4 all start the encoder the same way; there is no started flag, so
            // repeated calls reach V40IFCCD each time.
            if (BOARDTYPE == 1 || BOARDTYPE == 2) {
                mV40IFCCD.encoderStartOperation();
            }
            else if (BOARDTYPE == 1 || BOARDTYPE == 2) {
                mV40IFCCD.encoderStartOperation();
            }
            else if (BOARDTYPE == 3 || BOARDTYPE == 4) {
                mV40IFCCD.encoderStartOperation();
            }
            else {
                Log.w(TAG, "[encoderStartOperation] Not supported BOARDTYPE!! [" + BOARDTYPE + "]");
            }
        } catch(Exception e) {
            Log.e(TAG, "[Exception] encoderStartOperation()");
            e.printStackTrace();
        }
    }

    public void encoderStopOperation() {
        try {
            Log.d(TAG, "[encoderStopOperation] BOARDTYPE [" + BOARDTYPE + "]");

            // Each supported board has its own branch with the same stop call, and no encoder
            // state is tracked, so stopping an idle encoder is still forwarded.
            if (BOARDTYPE == 1) {
                mV40IFCCD.encoderStopOperation();
            }
            else if (BOARDTYPE == 2) {
                mV40IFCCD.encoderStopOperation();
            }
            else if (BOARDTYPE == 3) {
                mV40IFCCD.encoderStopOperation();
            }
            else if (BOARDTYPE == 4) {
                mV40IFCCD.encoderStopOperation();
            }
            else {
                Log.w(TAG, "[encoderStopOperation] Not supported BOARDTYPE!! [" + BOARDTYPE + "]");
            }
        } catch(Exception e) {
            Log.e(TAG, "[Exception] encoderStopOperation()");
            e.printStackTrace();
        }
    }
    // [End) Encoder


    // [Begin) Decoder
    public void setRemoteSurfaceview(Surface surface, int width, int height) {
        try {
            Log.d(TAG, "[setRemoteSurfaceview] surface [" + surface + "], width [" + width + "], height [" + height + "]");

            // Only records the surface and size; nothing is sent to V40IFCCD until
            // decoderStartOperation needs them for the software decoder on board 4.
            mSurface = surface;
            nSurfaceWidth = width;
            nSurfaceHeight = height;
        } catch(Exception e) {
            Log.e(TAG, "[Exception] setRemoteSurfaceview(Surface surface, int width, int height)");
            e.printStackTrace();
        }
    }

    public void decoderStartOperation() {
        try {
            // Logs both started flags so repeated or skipped starts can be traced in the log.
            Log.d(TAG, "[decoderStartOperation] BOARDTYPE [" + BOARDTYPE + "], bDecoderStarted [" + bDecoderStarted + "], SWDecoderStarted [" + SWDecoderStarted + "]");

            if (BOARDTYPE == 1) {
                // On boards 1 to 3 the flag is set before the native call, so if that call throws,
                // the flag stays true and later starts are skipped until decoderStopOperation
                // clears it.
                if (!bDecoderStarted) {
                    bDecoderStarted = true;
                    mV40IFCCD.decoderStartOperation();
                }
            }
            else if (BOARDTYPE == 2) {
                if (!bDecoderStarted) {
                    bDecoderStarted = true;
                    mV40IFCCD.decoderStartOperation();
                }
            }
            else if (BOARDTYPE == 3) {
                if (!bDecoderStarted) {
                    bDecoderStarted = true;
                    mV40IFCCD.decoderStartOperation();
                }
            }
            else if (BOARDTYPE == 4) {
                if (!bDecoderStarted) {
                    // Board 4 path. Example: with FFMPEG enabled and composite on, the first call
                    // runs SWDecoderInit with the stored surface, sets SWDecoderStarted, starts
                    // the hardware decoder and finally sets bDecoderStarted; a second call then
                    // does nothing.
                    if (MainActivity.bFFMPEGEnable) {
                        if (bComposite) {
                            // The software decoder is initialized only once per start/stop cycle;
                            // SWDecoderInit also has its own bSWDecoderRun guard.
                            if (!SWDecoderStarted) {
                                SWDecoderInit(mSurface, nSurfaceWidth, nSurfaceHeight);

                                SWDecoderStarted = true;
                            }

                            mV40IFCCD.decoderStartOperation();
                        }
                        else {
                            mV40IFCCD.decoderStartOperation();
                        }
                    }
                    else {
                        mV40IFCCD.decoderStartOperation();
                    }

                    // Unlike boards 1 to 3, board 4 sets the flag only after the native calls, so
                    // an exception before this line leaves it false and the next call tries again.
                    bDecoderStarted = true;
                }
            }
            else {
                Log.w(TAG, "[decoderStartOperation] Not supported BOARDTYPE!! [" + BOARDTYPE + "]");
            }
        } catch(Exception e) {
            Log.e(TAG, "[Exception] decoderStartOperation()");
            e.printStackTrace();
        }
    }

    /**
     * Mirrors decoderStartOperation: a stop only acts when bDecoderStarted is true, so calling it
     * twice or before any start does nothing.
     */
    public void decoderStopOperation() {
        try {
            Log.d(TAG, "[decoderStopOperation] BOARDTYPE [" + BOARDTYPE + "], bDecoderStarted [" + bDecoderStarted + "], SWDecoderStarted [" + SWDecoderStarted + "]");

            if (BOARDTYPE == 1) {
                if (bDecoderStarted) {
                    bDecoderStarted = false;
                    mV40IFCCD.decoderStopOperation();
                }
            }
            else if (BOARDTYPE == 2) {
                if (bDecoderStarted) {
                    bDecoderStarted = false;
                    mV40IFCCD.decoderStopOperation();
                }
            }
            else if (BOARDTYPE == 3) {
                if (bDecoderStarted) {
                    bDecoderStarted = false;
                    mV40IFCCD.decoderStopOperation();
                }
            }
            else if (BOARDTYPE == 4) {
                if (bDecoderStarted) {
                    bDecoderStarted = false;

                    if (MainActivity.bFFMPEGEnable) {
                        // The software decoder is closed before the hardware decoder stops;
                        // SWDecoderStarted is cleared first so that concurrent SWSendDataToDecoder
                        // calls stop forwarding frames.
                        if (SWDecoderStarted) {
                            SWDecoderStarted = false;

                            Log.e(TAG, "[decoderStopOperation] ========== ALEX 1 ========== SWDecoderStarted [" + SWDecoderStarted + "]");
                            // The argument is only written to SWDecoderClose's log line to show
                            // which caller closed the decoder.
                            SWDecoderClose(1);
                            Log.e(TAG, "[decoderStopOperation] ========== ALEX 2 ========== SWDecoderStarted [" + SWDecoderStarted + "]");
                        }

                        mV40IFCCD.decoderStopOperation();
                    }
                    else {
                        mV40IFCCD.decoderStopOperation();
                    }

                }
            }
            else {
                Log.w(TAG, "[decoderStopOperation] Not supported BOARDTYPE!! [" + BOARDTYPE + "]");
            }
        } catch(Exception e) {
            Log.e(TAG, "[Exception] decoderStopOperation()");
            e.printStackTrace();
        }
    }

    /**
     * Routes one frame by board type and MainActivity.bFFMPEGEnable. On boards 1 and 2 it goes to
     * software or hardware, on board 3 to software and hardware when FFMPEG is enabled, and on
     * board 4 to software plus hardware only while bDecoderStarted is true.
     */
    public void sendDataToDecoder(byte[] hData, int nHeaderLen, int nFrameLen, int nTimeStamp) {
        try {
            Log.e(TAG, "[sendDataToDecoder] hData.length [" + hData.length + "], nHeaderLen [" + nHeaderLen + "], nFrameLen [" + nFrameLen + "], nTimeStamp [" + nTimeStamp + "]");

            if (BOARDTYPE == 1) {
                if (MainActivity.bFFMPEGEnable) {
                    // Only hData and nFrameLen reach the software path; the header length and
                    // timestamp are used by the hardware call alone.
                    SWSendDataToDecoder(hData, nFrameLen);
                }
                else {
                    mV40IFCCD.sendDataToDecoder(hData, nHeaderLen, nFrameLen, nTimeStamp);
                }
            }
            else if (BOARDTYPE == 2) {
                if (MainActivity.bFFMPEGEnable) {
                    SWSendDataToDecoder(hData, nFrameLen);
                }
                else {
                    mV40IFCCD.sendDataToDecoder(hData, nHeaderLen, nFrameLen, nTimeStamp);
                }
            }
            else if (BOARDTYPE == 3) {
                if (MainActivity.bFFMPEGEnable) {
                    SWSendDataToDecoder(hData, nFrameLen);
                    // Board 3 feeds the same buffer to both decoders in order, with no check of
                    // bDecoderStarted.
                    mV40IFCCD.sendDataToDecoder(hData, nHeaderLen, nFrameLen, nTimeStamp);
                }
                else {
                    mV40IFCCD.sendDataToDecoder(hData, nHeaderLen, nFrameLen, nTimeStamp);
                }
            }
            else if (BOARDTYPE == 4) {
                if (MainActivity.bFFMPEGEnable) {
                    SWSendDataToDecoder(hData, nFrameLen);

                    // Hardware input on board 4 is gated by the started flag, so frames arriving
                    // before decoderStartOperation or after decoderStopOperation are dropped.
                    if (bDecoderStarted)
                        mV40IFCCD.sendDataToDecoder(hData, nHeaderLen, nFrameLen, nTimeStamp);
                }
                else {
                    if (bDecoderStarted)
                        mV40IFCCD.sendDataToDecoder(hData, nHeaderLen, nFrameLen, nTimeStamp);
                }
            }
            else {
                Log.w(TAG, "[sendDataToDecoder] Not supported BOARDTYPE!! [" + BOARDTYPE + "]");
            }
        } catch(Exception e) {
            Log.e(TAG, "[Exception] sendDataToDecoder(byte[] hData, int nHeaderLen, int nFrameLen, int nTimeStamp)");
            e.printStackTrace();
        }
    }

    /**
     * Releases the native resources but resets none of the local flags, so bDecoderStarted and the
     * software-decoder flags keep their last values.
     */
    public void deallocate() {
        try {
            if (BOARDTYPE == 1 || BOARDTYPE == 2) {
                mV40IFCCD.deallocate();
            }
            else if (BOARDTYPE == 3 || BOARDTYPE == 4) {
                mV40IFCCD.deallocate();
            }
            else {
                Log.w(TAG, "[deallocate] Not supported BOARDTYPE!! [" + BOARDTYPE + "]");
            }
        } catch(Exception e) {
            Log.e(TAG, "[Exception] deallocate()");
            e.printStackTrace();
        }
    }
    // [End) Decoder

    public void stopAllOperation() {
        try {
            // Forwards one call for boards 1 to 4; the local decoder and software-decoder flags
            // are left unchanged here as well.
            if (BOARDTYPE == 1 || BOARDTYPE == 2) {
                mV40IFCCD.stopAllOperation();
            }
            else if (BOARDTYPE == 3 || BOARDTYPE == 4) {
                mV40IFCCD.stopAllOperation();
            }
            else {
                Log.w(TAG, "[stopAllOperation] Not supported BOARDTYPE!! [" + BOARDTYPE + "]");
            }
        } catch(Exception e) {
            Log.e(TAG, "[Exception] stopAllOperation()");
            e.printStackTrace();
        }
    }

    /**
     * Turns the boolean into the 1 or 0 that V40IFCCD.composite expects.
     */
    public void setComposite(boolean bEnable) {
        try {
            Log.d(TAG, "[setComposite] bEnable [" + bEnable + "]");

            if (BOARDTYPE == 1 || BOARDTYPE == 2) {
                if (bEnable) {
                    mV40IFCCD.composite(1);
                }
                else {
                    mV40IFCCD.composite(0);
                }
            }
            else if (BOARDTYPE == 3 || BOARDTYPE == 4) {
                // Only boards 3 and 4 remember the setting, because decoderStartOperation reads it
                // on board 4.
                bComposite = bEnable;

                if (bEnable) {
                    mV40IFCCD.composite(1);
                }
                else {
                    mV40IFCCD.composite(0);
                }
            }
            else {
                Log.w(TAG, "[setComposite] Not supported BOARDTYPE!! [" + BOARDTYPE + "]");
            }
        } catch(Exception e) {
            Log.e(TAG, "[Exception] setComposite(boolean bEnable)");
            e.printStackTrace();
        }
    }

    /**
     * Returns the bitmap from V40IFCCD.getDecodedPicture for the given call type.
     */
    public Bitmap getMoIPPicture(CallManager.CALLTYPE eCallType) {
        try {
            Log.d(TAG, "[getMoIPPicture] eCallType [" + eCallType + "]");

            if (BOARDTYPE == 1 || BOARDTYPE == 2) {
                if (mV40IFCCD != null) return mV40IFCCD.getDecodedPicture(eCallType);
                else Log.d(TAG, "[getMoIPPicture] mV40IFCCD is null!!");
            }
            else if (BOARDTYPE == 3 || BOARDTYPE == 4) {
                if (mV40IFCCD != null) return mV40IFCCD.getDecodedPicture(eCallType);
                else Log.d(TAG, "[getMoIPPicture] mV40IFCCD is null!!");
            }
            else {
                Log.w(TAG, "[getMoIPPicture] Not supported BOARDTYPE!! [" + BOARDTYPE + "]");
            }
        } catch(Exception e) {
            Log.e(TAG, "[Exception] getMoIPPicture()");
            e.printStackTrace();
        }

        // Reached on an unsupported board, a null native object or a caught exception, so callers
        // must handle a null bitmap.
        return null;
    }

    // [Begin) FFMPEG: S/W Decoder
    public void SWDecoderInit(Surface surface, int width, int height) {
        try {
            Log.i(TAG, "[SWDecoderInit] bSWDecoderRun [" + bSWDecoderRun + "]");

            // The guard is set before the native init, so if SWDecoderInit throws, the decoder
            // still counts as running until SWDecoderClose is called.
            if (!bSWDecoderRun) {
                bSWDecoderRun = true;

                mV40IFCCD.SWDecoderInit(surface, width, height);
            }
            else {
                Log.w(TAG, "[SWDecoderInit] SW decoder already run!!");
            }
        } catch(Exception e) {
            Log.e(TAG, "[Exception] SWDecoderInit(Surface surface, int width, int height)");
            e.printStackTrace();
        }
    }

    /**
     * No board-type check here; the close is forwarded whenever bSWDecoderRun is true.
     */
    public void SWDecoderClose(int nTraceNo) {
        try {
            Log.i(TAG, "[SWDecoderClose] bSWDecoderRun [" + bSWDecoderRun + "], nTraceNo [" + nTraceNo + "]");

            // Clearing the flag before the native close means a second close is only logged, even
            // if the first native close threw.
            if (bSWDecoderRun) {
                bSWDecoderRun = false;

                mV40IFCCD.SWDecoderClose();
            }
            else {
                Log.w(TAG, "[SWDecoderClose] SW decoder already stop!!");
            }
        } catch(Exception e) {
            Log.e(TAG, "[Exception] SWDecoderClose(int nTraceNo)");
            e.printStackTrace();
        }
    }

    public void SWSendDataToDecoder(byte[] hData, int nFrameLen) {
        try {
            // Logged at verbose level because it runs once per frame.
            Log.v(TAG, "[SWSendDataToDecoder] SWDecoderStarted [" + SWDecoderStarted + "], hData.length [" + hData.length + "], nFrameLen [" + nFrameLen + "]");

            // Frames are silently discarded while SWDecoderStarted is false, so feeding data
            // before the board 4 start path runs has no effect.
            if (SWDecoderStarted) {
                if (BOARDTYPE == 1 || BOARDTYPE == 2) {
                    mV40IFCCD.SWSendDataToDecoder(hData, nFrameLen);
                }
                else if (BOARDTYPE == 3 || BOARDTYPE == 4) {
                    mV40IFCCD.SWSendDataToDecoder(hData, nFrameLen);
                }
                else {
                    Log.w(TAG, "[SWSendDataToDecoder] Not supported BOARDTYPE!! [" + BOARDTYPE + "]");
                }
            }
        } catch(Exception e) {
            Log.e(TAG, "[Exception] SWSendDataToDecoder(byte[] hData, int nFrameLen)");
            e.printStackTrace();
        }
    }
    // [End) FFMPEG: S/W Decoder
}
