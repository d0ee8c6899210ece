/*
 * Moves 8 kHz mono 16-bit call audio between the device and the SIP stack. A capture thread
 * records from the microphone, and each periodic notification reads DMA_SIZE samples, encodes them
 * to G.711 and appends them to a static byte ring buffer; the sender drains that buffer through
 * getLineardata, getEncodeddata or getBulkdata. Received audio goes the other way, through
 * playAudio into an AudioTrack on the voice-call stream. Nearly all state is static, so every
 * instance shares one ring, one AudioRecord, one AudioTrack and the flags that gate them, and
 * constructing an instance resets them. A track must be prepared before playAudio plays anything,
 * closeAudioDevice tears both directions down, and the remaining methods set speaker routing and
 * the equalizer bands stored in SIPStun.
 */
package kr.co.evnoto.callengine.sip;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.Equalizer;
import android.util.Log;

import bssoft.stack.sip.SIPG711;
import bssoft.stack.sip.SIPStack;

import java.io.FileOutputStream;
import java.util.Date;

import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.declare.Global;

public class SIPSound {

    static String TAG = "SIPSound";
    /**
     * Overwritten with DMA_SIZE by the constructor, so once an instance exists the ring, the noise
     * buffer and the sample buffers all share that length.
     */
    static int BUFFER_SIZE = 8000;
    static int BUFFER_COUNT = 3;

    /**
     * Samples per capture notification and per read; the constructor sets 1600 for mobile and 768
     * otherwise. At 8000 Hz, 768 samples are 96 ms, and they encode to 768 G.711 bytes, which
     * exactly fills a 768-byte ring.
     */
    static int DMA_SIZE = 768;

    /**
     * Set once a track is built and cleared by every stop path. playAudio plays nothing while it
     * is false, and the prepare methods return early while it is true, so a second prepare keeps
     * the existing track.
     */
    public static boolean bAudioTrackPlaying = false;
    /**
     * Volatile because the capture thread's loop, the record listener and the close methods on
     * other threads all read or clear it; clearing it is how capture is told to stop.
     */
    static volatile boolean bAudioRecording;

    /**
     * Set by the buffering methods while they write the ring; getLineardata and getEncodeddata
     * wait up to about 2 ms for it to clear, and getBulkdata fails at once.
     */
    static boolean bCaptureBufferLock;
    /**
     * Second gate for playAudio, set by the prepare methods and cleared whenever capture ends or
     * resetAudioTrack runs.
     */
    static boolean bActive = false;
    /**
     * Chooses the encoder in bufferring(short[]); with any value other than G711U or G711A,
     * nothing captured reaches the ring.
     */
    static int remotePayloadType = SIPStack.SIP_CODEC_NONE;
    public static boolean bSpeaker = false;
    /**
     * Held true while setSpeakerRoute switches the output, so playAudio drops frames during the
     * switch.
     */
    public static boolean bSpeakerLock = false;
    /**
     * Ring read position into captureBuffer, kept below BUFFER_SIZE by the modulo in the readers.
     */
    static int BUFFER_PLAY_INDEX;
    /**
     * Count of unread bytes in the ring starting at BUFFER_PLAY_INDEX; writers reset it to 0
     * rather than let it pass BUFFER_SIZE.
     */
    static int BUFFER_BUFFERREDSIZE;
    static int PTIME = 20;      // Packet Time
    public static int BULK_SIZE = 384;
    static int SOUND_TYPE_DEFAULT;
    static int SOUND_TYPE_TELEPHONE = 1;
    static int SOUND_TYPE_MUSIC = 2;
    /**
     * Ring storage for encoded outgoing audio, BUFFER_SIZE bytes long.
     */
    static byte[] captureBuffer;
    static byte[] dmaBuffer;
    /**
     * Comfort-noise bytes from SIPG711, played during send-only flow and copied out by
     * getLineardata when too little capture is queued.
     */
    static byte[] comportableNoise;
    /**
     * Sample buffer the record listener reads into; it holds BUFFER_SIZE shorts, so a DMA_SIZE
     * read always fits.
     */
    protected static short[] dmaShortBuffer;

    public static FileOutputStream os = null;
    /**
     * When true, the audio manager is switched into call mode as tracks are prepared.
     */
    static boolean bPrePathSetting = true; // SetMode(Pre)

    static boolean CAPTURE_DATA_TYPE_IS_BYTE = false;

    static AudioTrack mAudioTrack = null;
    static AudioRecord mAudioRecord = null;
    static AudioManager amAudioManager = null;
    boolean running = false;
    Thread captureThread = null;

    int databufferredSize = 0;
    /**
     * Per instance, unlike the ring; only SENDONLY makes the buffering methods also play comfort
     * noise.
     */
    int flowIndicator = SIPStack.SIP_MEDIAFLOW_SENDRECV;
    byte[] lineardata = new byte[1024];
    byte[] bulkdata = new byte[1024];
    int BufferElements2Rec = 1024; // want to play 2048 (2K) since 2 bytes we
    // use only 1024
    int BytesPerElement = 2; // 2 bytes in 16bit format

    // recording에 사용될 쓰래드 객체
    private boolean isRecording = false;
    private Thread recordingThread = null;

    /**
     * Sizes every buffer from the device kind and clears the shared playback, capture and speaker
     * flags. Because those are static, creating an instance also resets state that another
     * instance may be using.
     */
    public SIPSound(boolean bMobile) {
        Log.d(TAG, "[SIPSound] bMobile [" + bMobile + "]");

        if (bMobile) {
            DMA_SIZE = 1600;
        } else {
            DMA_SIZE = 768;
        }
        Log.d(TAG, "[SIPSound] DMA_SIZE [" + DMA_SIZE + "]");

        BUFFER_PLAY_INDEX = 0;
        BUFFER_BUFFERREDSIZE = 0;
        bActive = false;
        // BUFFER_SIZE equals DMA_SIZE, so with 768 the ring holds exactly one capture period of
        // encoded audio.
        BUFFER_SIZE = DMA_SIZE;

        dmaBuffer = new byte[BUFFER_SIZE];
        dmaShortBuffer = new short[BUFFER_SIZE];
        // One encoded byte per sample read, so it holds DMA_SIZE bytes.
        lineardata = new byte[DMA_SIZE];

        captureBuffer = new byte[BUFFER_SIZE];
        comportableNoise = new byte[BUFFER_SIZE];
        Log.i(TAG, "BUFFER_SIZE : " + BUFFER_SIZE);
        // Fills all BUFFER_SIZE bytes, so any later noise copy of up to BUFFER_SIZE bytes stays in
        // bounds.
        SIPG711.getPCMLinearComportableNoise(comportableNoise, BUFFER_SIZE);
        mAudioRecord = null;
        mAudioTrack = null;
        bAudioRecording = false;
        bAudioTrackPlaying = false;
        bSpeaker = false;
        bSpeakerLock = false;
    }

    /**
     * Does nothing until amAudioManager is set. It routes each listed mode to the earpiece and,
     * when bPrePathSetting is on, unmutes the microphone and passes through call mode before
     * leaving the manager in normal mode.
     */
    public static void initRoute() {
        if (amAudioManager != null) {
            amAudioManager.setRouting(-1, AudioManager.ROUTE_EARPIECE, -1);
            amAudioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, -1);
            amAudioManager.setRouting(AudioManager.MODE_RINGTONE, AudioManager.ROUTE_EARPIECE, -1);
            amAudioManager.setRouting(AudioManager.MODE_IN_CALL, AudioManager.ROUTE_EARPIECE, -1);
            if (bPrePathSetting) {
                if (amAudioManager != null) {
                    amAudioManager.setMicrophoneMute(false);
                    amAudioManager.setMode(AudioManager.MODE_IN_CALL);
                }
                amAudioManager.setMode(AudioManager.MODE_NORMAL);
            }
        }

    }

    /**
     * Clears the playing and recording flags first, which ends the capture thread's loop and makes
     * the listener stop reading. It then pauses the track, stops the recorder and drops both
     * references. Unlike closeAudioDevice it calls no release, and it leaves bActive unchanged.
     */
    public static void resetDevice() {
        if (mAudioTrack != null) {
            {
                bAudioTrackPlaying = false;
                mAudioTrack.pause();
                mAudioTrack = null;
            }
        }
        if (mAudioRecord != null) {
            bAudioRecording = false;
            mAudioRecord.stop();
            mAudioRecord = null;
        }
    }

    /**
     * Starts capture on a new thread and returns at once; a call made while bAudioRecording is set
     * does nothing.
     */
    public void captureAudio() {

        Log.d(TAG, "[captureAudio]");
        // 0x10 = CHANNEL_IN_MONO, 2 = PCM_16BIT 형식

        if (bAudioRecording) {
            return;
        }

        captureThread = new Thread() {
            @Override
            public void run() {

                if (mAudioRecord == null) {
                    // 8000 Hz mono 16-bit with a 2048-byte buffer, which is 1024 samples or 128 ms
                    // of audio.
                    mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 2048);
                }
                if (mAudioRecord != null) {
                    try {
                        int MinBufferSize = DMA_SIZE;
                        // The period is counted in frames, so the listener fires once per DMA_SIZE
                        // samples; with 768 that is every 96 ms.
                        mAudioRecord.setPositionNotificationPeriod(MinBufferSize);
                        mAudioRecord.setRecordPositionUpdateListener(
                                new AudioRecord.OnRecordPositionUpdateListener() {
                                  @Override
                                    public void onMarkerReached(AudioRecord recorder) {

                                    }

                                  @Override
                                    public void onPeriodicNotification(AudioRecord recorder) {
                                        try {
                                            // Once capture is flagged off, each later notification
                                            // clears the playback and active flags instead of
                                            // reading.
                                            if (!bAudioRecording) {
                                                if (mAudioTrack != null && bAudioTrackPlaying) {
                                                    bAudioTrackPlaying = false;
                                                }
                                                if (recorder != null && bAudioRecording) {
                                                    bAudioRecording = false;
                                                }
                                                bActive = false;
                                                return;
                                            }
                                            // Reads up to DMA_SIZE samples. getByte is a sample
                                            // count or a negative error code, and bufferring drops
                                            // the error case because it ignores sizes of 0 or
                                            // less.
                                            int getByte = recorder.read(dmaShortBuffer, 0, DMA_SIZE);
                                            bufferring(dmaShortBuffer, getByte);
                                        } catch (Exception e) {
                                            Log.e(TAG, "[Exception] captureAudio().run().onPeriodicNotification(AudioRecord recorder)");
                                            e.printStackTrace();
                                        }
                                    }
                                }
                        );

                        // Set before startRecording, so the first notification is not taken as a
                        // stop.
                        bAudioRecording = true;
                        Log.d(TAG, "[captureAudio().run()] mAudioRecord.startRecording()");
                        mAudioRecord.startRecording();
                        // One blocking read right after starting; its samples stay in
                        // dmaShortBuffer and are not buffered.
                        mAudioRecord.read(dmaShortBuffer, 0, MinBufferSize);
                    } catch (IllegalStateException ex) {
                        Log.e(TAG, "[IllegalStateException] captureAudio().run()");
                        ex.printStackTrace();
                        if (mAudioTrack != null && bAudioTrackPlaying) {
                            bAudioTrackPlaying = false;
                        }
                        if (mAudioRecord != null && bAudioRecording) {
                            bAudioRecording = false;
                        }
                        bActive = false;
                        return;
                    } catch (Exception e) {
                        Log.e(TAG, "[Exception] captureAudio().run()");
                        if (mAudioTrack != null && bAudioTrackPlaying) {
                            bAudioTrackPlaying = false;
                        }
                        if (mAudioRecord != null && bAudioRecording) {
                            bAudioRecording = false;
                        }
                        bActive = false;
                        return;
                    }
                    try {
                        // keep the thread alive while recording; capture happens in the listener
                        while (bAudioRecording) {
                            // Interrupting the thread, as the close methods do, also ends the
                            // loop.
                            if (isInterrupted()) {
                                if (mAudioTrack != null && bAudioTrackPlaying) {
                                    bAudioTrackPlaying = false;
                                }
                                if (mAudioRecord != null && bAudioRecording) {
                                    bAudioRecording = false;
                                }
                                bActive = false;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        SIPStack.exceptionCountAtCurrentCall++;
                        Log.e(TAG, "[Exception] captureAudio().run()");
                        e.printStackTrace();
                    }
                    // Runs however the loop ended and also turns off playback and bActive, so
                    // stopping capture silences playAudio as well.
                    if (mAudioTrack != null && bAudioTrackPlaying) {
                        bAudioTrackPlaying = false;
                    }
                    if (mAudioRecord != null && bAudioRecording) {
                        bAudioRecording = false;
                    }
                    bActive = false;
                }
            }    // run end
        };
        // Set here as well as in the thread, so a second call made before the thread runs still
        // returns at the check above; set before the start, so a failing thread's reset stays.
        bAudioRecording = true;
        captureThread.start();
    }


    /**
     * Splits each sample into little-endian bytes and zeroes the source as it goes; 0x1234 becomes
     * 0x34 then 0x12, and a two-sample array yields four bytes.
     */
    private byte[] short2byte(short[] sData) {
        int shortArrsize = sData.length;
        byte[] bytes = new byte[shortArrsize * 2];

        for (int i = 0; i < shortArrsize; i++) {
            bytes[i * 2] = (byte) (sData[i] & 0x00FF);
            bytes[(i * 2) + 1] = (byte) (sData[i] >> 8);
            sData[i] = 0;
        }
        return bytes;
    }

    @SuppressWarnings("deprecation")
    public void closeAudioDevice() {
        Log.d(TAG, "[closeAudioDevice]");
        try
        {
            if (mAudioRecord != null) {
                bAudioRecording = false;
                mAudioRecord.stop();
                isRecording = false;

                if (captureThread != null && captureThread.isAlive() && !captureThread.isInterrupted()) {
                    captureThread.interrupt();
                }
                if (mAudioRecord != null) {
                    mAudioRecord.release();
                }
                mAudioRecord = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] == 1 == closeAudioDevice() -> CLOSEAUDIODEVICE CAPTURE");
            e.printStackTrace();
        }

        try
        {
            if (mAudioTrack != null) {
                Log.e(TAG, "[closeAudioDevice] ===== alice =====");
                bAudioTrackPlaying = false;
                mAudioTrack.pause();
                mAudioTrack.stop();
                mAudioTrack.flush();
                // Runs on a track that has been paused, stopped and flushed, so queued audio is
                // discarded rather than drained.
                mAudioTrack.release();
            }
            mAudioTrack = null;
        } catch (Exception e) {
            Log.e(TAG, "[Exception] == 2 == closeAudioDevice() -> CLOSEAUDIODEVICE TRACK");
            e.printStackTrace();
        }

        SIPController.nFilterMode = 0;
    }

    /**
     * Same capture teardown as closeAudioDevice, but playback keeps running; it still resets
     * nFilterMode.
     */
    public void closeCaptureDevice() {
        try {
            Log.i(TAG, "[closeCaptureDevice]");
            if (mAudioRecord != null) {
                bAudioRecording = false;
                mAudioRecord.stop();
                if (captureThread != null && captureThread.isAlive() && !captureThread.isInterrupted()) {
                    captureThread.interrupt();
                }
                if (mAudioRecord != null) {
                    mAudioRecord.release();
                }
                mAudioRecord = null;
            }
        } catch (Exception e)
        {
            Log.e(TAG, "[Exception] closeCaptureDevice() --> CLOSEAUDIODEVICE CAPTURE");
            e.printStackTrace();
        }

        SIPController.nFilterMode = 0;
    }

    /**
     * Builds a streaming voice-call track at 8000 Hz mono 16-bit without starting it; playAudio
     * starts it on the first write. It returns early while a track is already marked playing.
     */
    public void prepareAudioTrack() {
        try {
            Log.i(TAG, "[prepareAudioTrack]");

            // 이미 실행중이면 패스
            if (bAudioTrackPlaying) {
                return;
            }

            if (bPrePathSetting) {
                if (amAudioManager != null) {
                    amAudioManager.setMode(AudioManager.MODE_IN_CALL);
                }
            }
            // Twice the platform minimum. If getMinBufferSize returns a negative error code, the
            // doubled size stays negative, the constructor throws, and the catch logs it.
            int iMinBufSize = Integer.valueOf(AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)).intValue() * 2;
            mAudioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, iMinBufSize, AudioTrack.MODE_STREAM);
            bAudioTrackPlaying = true;
            bActive = true;
            bSpeakerLock = false;
        } catch (Exception e) {
            Log.e(TAG, "[Exception] prepareAudioTrack()");
            e.printStackTrace();
        }
    }

    /**
     * Same as prepareAudioTrack() but looks up the call type first. Both branches set call mode,
     * so the type changes only the log line. This overload logs an exception without its stack
     * trace.
     */
    public void prepareAudioTrack(String strIPAddress) {

        try {

            // 이미 실행중이면 패스
            if (bAudioTrackPlaying) {
                return;
            }

            if (bPrePathSetting && (amAudioManager != null)) {
                if (CallManager.CALLTYPE.RESIDENCE == getCallType(strIPAddress)) {
                    Log.d(TAG, "[prepareAudioTrack] CALLTYPE is RESIDENCE!!!");
                    amAudioManager.setMode(AudioManager.MODE_IN_CALL);
                } else {
                    Log.w(TAG, "[prepareAudioTrack] CALLTYPE is OTHER!!!");
                    amAudioManager.setMode(AudioManager.MODE_IN_CALL);
                }
            }
            int iMinBufSize = Integer.valueOf(AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)).intValue() * 2;
            mAudioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, iMinBufSize, AudioTrack.MODE_STREAM);
            bAudioTrackPlaying = true;
            bActive = true;
            bSpeakerLock = false;
        } catch (Exception e) {
            Log.e(TAG, "[Exception] prepareAudioTrack() --> PREPAREAUDIOTRACK ++++++++++EXCEPTION");
        }
    }

    /**
     * Classifies a dotted address by its third token: 128 gives GUARD, 0 gives LOBBY, 201 gives
     * IHUB, and any other value gives RESIDENCE. A null string, or one with fewer than three
     * dot-separated tokens, throws inside the try and yields NONE. For example, "a.b.201.c" splits
     * into four tokens, token 2 is "201", so the result is IHUB.
     */
    public static CallManager.CALLTYPE getCallType(String strIPAddress) {
        try {
            CallManager.CALLTYPE eCallType = CallManager.CALLTYPE.NONE;
            Log.i(TAG, "[getCallType] strIPAddress [" + strIPAddress + "]");
            String[] strToken = strIPAddress.split("\\.");
            if (strToken[2].equals("128")) {

                eCallType = CallManager.CALLTYPE.GUARD;

            } else if (strToken[2].equals("0")) {

                eCallType = CallManager.CALLTYPE.LOBBY;

            } else if (strToken[2].equals("201")) {

                eCallType = CallManager.CALLTYPE.IHUB;

            } else {

                eCallType = CallManager.CALLTYPE.RESIDENCE;
            }
            return eCallType;
        } catch (Exception e) {
            Log.e(TAG, "[Exception] getCallType(String strIPAddress)");
            e.printStackTrace();
            return CallManager.CALLTYPE.NONE;
        }
    }

    /**
     * Returns at once while bAudioTrackPlaying is set. Otherwise it releases any track, switches
     * to call mode and builds a new one. It sets bAudioTrackPlaying but leaves bActive false, and
     * playAudio checks both.
     */
    protected static void resetAudioTrack() {
        try {
            Log.i(TAG, "[resetAudioTrack]");
            if (bAudioTrackPlaying) {
                return;
            }
            if (mAudioTrack != null) {
                mAudioTrack.pause();
                mAudioTrack.release();
                mAudioTrack = null;
            }
            bAudioTrackPlaying = false;
            bActive = false;

            if (amAudioManager != null) {
                amAudioManager.setMode(AudioManager.MODE_IN_CALL);
            }

            if (mAudioTrack == null) {
                int iMinBufSize = Integer.valueOf(AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT)).intValue() * 2;
                mAudioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, iMinBufSize, AudioTrack.MODE_STREAM);
            }
            if (mAudioTrack != null) {
                bAudioTrackPlaying = true;
            }
            bSpeakerLock = false;
        } catch (Exception e) {
            Log.e(TAG, "[Exception] resetAudioTrack()");
            e.printStackTrace();
        }
    }

    /**
     * Plays nothing while the speaker is being switched, when there is no track, or while either
     * gate flag is off. Each call queues datasize bytes and calls play, which starts the track on
     * the first frame after prepare.
     */
    public void playAudio(byte[] data, int datasize) {
        if (bSpeakerLock) return;

        if (mAudioTrack == null || !bAudioTrackPlaying) return;
        if (!bActive) {
            return;
        }
        try {
            mAudioTrack.write(data, 0, datasize);

            // The else branch runs only if mAudioTrack was cleared after the null check above. It
            // builds a fresh track with the same parameters but writes nothing to it.
            if (mAudioTrack != null) {
                mAudioTrack.play();
            } else {
                int iMinBufSize = Integer.valueOf(AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)).intValue() * 2;
                mAudioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, iMinBufSize, AudioTrack.MODE_STREAM);
                bAudioTrackPlaying = true;
                bActive = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] playAudio(byte[] data, int dataSize) --> BSS DEBUG: TRACK PLAY ERROR");
            e.printStackTrace();
        }
    }

    /**
     * Short-sample twin of the byte version: datasize counts samples here, and failures go to
     * standard error instead of the log.
     */
    public void playAudio(short[] datas, int datasize) {
        if (bSpeakerLock) return;

        if (mAudioTrack == null || !bAudioTrackPlaying) return;
        if (!bActive) {
            return;
        }
        try {
            mAudioTrack.write(datas, 0, datasize);
            if (mAudioTrack != null) {
                mAudioTrack.play();
            } else {
                int iMinBufSize = Integer.valueOf(AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)).intValue() * 2;
                mAudioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, iMinBufSize, AudioTrack.MODE_STREAM);
                bAudioTrackPlaying = true;
                bActive = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] playAudio(short[] data, int dataSize) --> BSS DEBUG: TRACK PLAY ERROR");
            System.err.println(e);
        }
    }

    /**
     * Appends raw bytes to the ring. The caller keeps datasize at most BUFFER_SIZE and datas at
     * least that long.
     */
    public synchronized void bufferring(byte[] datas, int datasize) {
        bCaptureBufferLock = true;
        // The instance's lock keeps this writer and the sender's reads apart. bCaptureBufferLock
        // is held while the ring is written; readers wait or fail while it is set.
        if (datas == null || datasize <= 0) {
            bCaptureBufferLock = false;
            return;
        }

        // ring buffer: start over when the new data does not fit
        if (BUFFER_BUFFERREDSIZE + datasize > BUFFER_SIZE) {
            BUFFER_PLAY_INDEX = 0;
            BUFFER_BUFFERREDSIZE = 0;
        }
        // Example with BUFFER_SIZE 768: a play index of 600 with 100 bytes buffered gives write
        // index 700. For 160 new bytes tailsize is 68, so 68 bytes go to 700..767, 92 go to 0..91,
        // and the count becomes 260. If 700 bytes were buffered instead, 700 + 160 > 768 empties
        // the ring first and the bytes land at 0.
        int index = (BUFFER_PLAY_INDEX + BUFFER_BUFFERREDSIZE) % BUFFER_SIZE;
        int tailsize = BUFFER_SIZE - index;
        if (tailsize < datasize) {
            System.arraycopy(datas, 0, captureBuffer, index, tailsize);
            System.arraycopy(datas, tailsize, captureBuffer, 0, datasize - tailsize);
        } else System.arraycopy(datas, 0, captureBuffer, index, datasize);
        BUFFER_BUFFERREDSIZE += datasize;
        bCaptureBufferLock = false;
        // In send-only flow the speaker gets comfort noise of the same byte length in place of
        // received audio.
        if (flowIndicator == SIPStack.SIP_MEDIAFLOW_SENDONLY) {
            playAudio(comportableNoise, datasize);
        }
    }

    /**
     * Encodes the sample blocks from the record listener and appends them, one G.711 byte per
     * sample, so 768 samples add 768 bytes. Any exception, including one from the filter or the
     * encoder, is logged and that block is lost.
     */
    public synchronized void bufferring(short[] databufred, int datasize) {
        try {
            bCaptureBufferLock = true;
            if (databufred == null || datasize <= 0) {
                bCaptureBufferLock = false;
                return;
            }

            // For example, nFilterMode 2 takes nFilterPreset[1] and adds 2 to form the degree;
            // mode 0 skips filtering.
            if (Global.ConfigValues.bReliefCall && (SIPController.nFilterMode > 0))
            {
                int degree = SIPController.nFilterPreset[SIPController.nFilterMode - 1] + 2;
                databufred = MainActivity.mReliefCallIF.VRSoftProcessWithDegree(degree, databufred);
            }

            int encodedsize;
            // Writes into lineardata, which holds DMA_SIZE bytes, so datasize must not exceed
            // DMA_SIZE.
            if (remotePayloadType == SIPStack.SIP_CODEC_G711U) {
                encodedsize = SIPG711.encode2ULaw(databufred, datasize, lineardata, 0);
            } else if (remotePayloadType == SIPStack.SIP_CODEC_G711A) {
                encodedsize = SIPG711.encode2ALaw(databufred, datasize, lineardata, 0);
            } else {
                // There is no encoder for other payload types; a zero size appends nothing.
                encodedsize = 0;
            }

            if (BUFFER_BUFFERREDSIZE + encodedsize > BUFFER_SIZE) {
                BUFFER_PLAY_INDEX = 0;
                BUFFER_BUFFERREDSIZE = 0;
            }
            int index = (BUFFER_PLAY_INDEX + BUFFER_BUFFERREDSIZE) % BUFFER_SIZE;
            int tailsize = BUFFER_SIZE - index;
            if (tailsize < encodedsize) {
                System.arraycopy(lineardata, 0, captureBuffer, index, tailsize);
                System.arraycopy(lineardata, tailsize, captureBuffer, 0, encodedsize - tailsize);
            } else System.arraycopy(lineardata, 0, captureBuffer, index, encodedsize);
            BUFFER_BUFFERREDSIZE += encodedsize;
            bCaptureBufferLock = false;
            if (flowIndicator == SIPStack.SIP_MEDIAFLOW_SENDONLY) {
                // Uses the sample count as the noise byte length, which equals the encoded length
                // for G.711.
                playAudio(comportableNoise, datasize);
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] bufferring(short[] data, int datasize)");
            e.printStackTrace();
        }
    }

    /**
     * Static and unsynchronized. It appends already-encoded bytes to the same ring as bufferring,
     * with the same reset-when-full rule, and never plays comfort noise.
     */
    public static void bufferringMobileAudio(byte[] data, int datasize) {
        try {
            bCaptureBufferLock = true;
            if (data == null || datasize <= 0) {
                bCaptureBufferLock = false;
                return;
            }

            if (BUFFER_BUFFERREDSIZE + datasize > BUFFER_SIZE) {
                BUFFER_PLAY_INDEX = 0;
                BUFFER_BUFFERREDSIZE = 0;
            }
            int index = (BUFFER_PLAY_INDEX + BUFFER_BUFFERREDSIZE) % BUFFER_SIZE;
            int tailsize = BUFFER_SIZE - index;
            if (tailsize < datasize) {
                System.arraycopy(data, 0, captureBuffer, index, tailsize);
                System.arraycopy(data, tailsize, captureBuffer, 0, datasize - tailsize);
            } else {
                System.arraycopy(data, 0, captureBuffer, index, datasize);
            }

            BUFFER_BUFFERREDSIZE += datasize;
            bCaptureBufferLock = false;

        } catch (Exception e) {
            Log.e(TAG, "[Exception] bufferringMobileAudio()");
            e.printStackTrace();
        }
    }

    /**
     * Copies datasize bytes out of the ring for sending. While the write flag is set, it sleeps
     * about 1 ms per pass and gives up with false once more than 2 ms have passed. When fewer than
     * datasize bytes are queued, it hands out comfort noise and leaves the ring untouched, so the
     * caller always gets a full frame.
     */
    public synchronized boolean getLineardata(byte[] data, int datasize) {
        if (bCaptureBufferLock == true) {
            // wait a few milliseconds for the capture side to release the buffer
            Date dd = new Date();
            boolean isexit = false;
            while (bCaptureBufferLock == true) {
                try {
                    Thread.sleep(1, 1);
                    Date dd3 = new Date();
                    long timegap = dd3.getTime() - dd.getTime();
                    if ((int) timegap > 2) {
                        isexit = true;

                        break;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "[Exception] getLineardata(byte[] data, int datasize)");
                    return false;
                }

            }
            if (isexit) {
                return false;
            }
        }
        if (data == null || datasize <= 0) return false;

        if (datasize > BUFFER_BUFFERREDSIZE) {
            // not enough captured data: fill with comfort noise
            System.arraycopy(comportableNoise, 0, data, 0, datasize);
            return true;
        } else {
            int readdatasize = datasize;

            int index = BUFFER_PLAY_INDEX;
            int tailsize = BUFFER_SIZE - index;
            if (tailsize < readdatasize) {
                System.arraycopy(captureBuffer, index, data, 0, tailsize);
                System.arraycopy(captureBuffer, 0, data, tailsize, readdatasize - tailsize);
            } else System.arraycopy(captureBuffer, index, data, 0, readdatasize);
            // Example with BUFFER_SIZE 768: reading 160 bytes from index 700 copies 68 bytes from
            // the end and 92 from the start. The index becomes 860 % 768 = 92 and the count drops
            // by 160.
            BUFFER_PLAY_INDEX = (BUFFER_PLAY_INDEX + readdatasize) % BUFFER_SIZE;
            BUFFER_BUFFERREDSIZE -= readdatasize;
            return true;
        }
    }

    /**
     * Like getLineardata, but writes at offset pos, so data needs pos + datasize bytes. When too
     * little is queued it returns false without touching the ring, leaving the caller to fill the
     * gap.
     */
    public synchronized boolean getEncodeddata(byte[] data, int datasize, int pos) {
        if (bCaptureBufferLock == true) {
            // wait a few milliseconds for the capture side to release the buffer
            Date dd = new Date();
            boolean isexit = false;
            while (bCaptureBufferLock == true) {
                try {
                    Thread.sleep(1, 1);
                    Date dd3 = new Date();
                    long timegap = dd3.getTime() - dd.getTime();
                    if ((int) timegap > 2) {
                        isexit = true;

                        break;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "[Exception] getEncodeddata(byte[] data,int datasize,int pos)");
                    return false;
                }

            }
            if (isexit) {
                return false;
            }
        }
        if (data == null || datasize <= 0) return false;
        if (datasize > BUFFER_BUFFERREDSIZE) {
            return false;
        } else {
            int index = BUFFER_PLAY_INDEX;
            int tailsize = BUFFER_SIZE - index;
            if (tailsize < datasize) {
                System.arraycopy(captureBuffer, index, data, pos, tailsize);
                System.arraycopy(captureBuffer, 0, data, pos + tailsize, datasize - tailsize);
            } else System.arraycopy(captureBuffer, index, data, pos, datasize);
            BUFFER_PLAY_INDEX = (BUFFER_PLAY_INDEX + datasize) % BUFFER_SIZE;
            BUFFER_BUFFERREDSIZE -= datasize;
            return true;
        }
    }

    /**
     * Same read as getEncodeddata, but a set write flag fails at once with no wait, so it never
     * sleeps while holding this instance's monitor.
     */
    public synchronized boolean getBulkdata(byte[] data, int datasize, int pos) {
        if (bCaptureBufferLock == true) {
            return false;
        }
        if (data == null || datasize <= 0) return false;
        if (datasize > BUFFER_BUFFERREDSIZE) {	//loss일 경우
            return false;
        } else {
            {
                int index = BUFFER_PLAY_INDEX;
                int tailsize = BUFFER_SIZE - index;
                if (tailsize < datasize) {
                    System.arraycopy(captureBuffer, index, data, pos, tailsize);
                    System.arraycopy(captureBuffer, 0, data, pos + tailsize, datasize - tailsize);
                } else System.arraycopy(captureBuffer, index, data, pos, datasize);
                BUFFER_PLAY_INDEX = (BUFFER_PLAY_INDEX + datasize) % BUFFER_SIZE;
                BUFFER_BUFFERREDSIZE -= datasize;
            }
            return true;
        }
    }

    /**
     * Empties the ring by zeroing both counters; the bytes stay in captureBuffer but can no longer
     * be read.
     */
    public static void resetBufferInfo() {
        try {
            Log.i(TAG, "[resetBufferInfo] SIPSound::  resetBufferInfo");
            BUFFER_PLAY_INDEX = 0;
            BUFFER_BUFFERREDSIZE = 0;
            if (mAudioTrack != null) {
                mAudioTrack.flush();
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] resetBufferInfo()");
        }
    }

    /**
     * Holds bSpeakerLock during the switch so playAudio drops frames. A null amAudioManager throws
     * into the catch, which logs it, and the lock is still cleared afterwards. A track that is
     * playing is passed to resetAudioTrack.
     */
    public static void setSpeakerRoute(boolean out) {
        bSpeakerLock = true;
        try {
            if (out) {
                amAudioManager.setSpeakerphoneOn(true);
                bSpeaker = true;
            } else {
                amAudioManager.setSpeakerphoneOn(false);
                bSpeaker = false;
            }
            if (mAudioTrack != null) {
                if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) resetAudioTrack();
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] setSpeakerRoute(boolean out)");
        }
        bSpeakerLock = false;
    }

    /**
     * ***** EQUALIZER ****************************
     */
    public static void initEqualizer() {
        try {
            Log.d(TAG, "[initEqualizer]");
            // Needs a track: with mAudioTrack null this call throws and the catch only logs.
            // Priority 0 attaches the equalizer to that track's session, so the levels apply only
            // to this call's playback.
            SIPStun.mEqualizer = new Equalizer(0, mAudioTrack.getAudioSessionId());
            Log.d(TAG, "[initEqualizer] mEqualizer.getNumberOfBands() = " + SIPStun.mEqualizer.getNumberOfBands());
            Log.d(TAG, "[initEqualizer] mEqualizer.getNumberOfPresets() = " + SIPStun.mEqualizer.getNumberOfPresets());
            short MinEQLevel = SIPStun.mEqualizer.getBandLevelRange()[0];
            short MaxEQLevel = SIPStun.mEqualizer.getBandLevelRange()[1];

            Log.d(TAG, "[prepareAudioTrack] minEQLevel = " + MinEQLevel);
            Log.d(TAG, "[prepareAudioTrack] maxEQLevel = " + MaxEQLevel);

            Log.d(TAG, "[initEqualizer] nEQ_60 [" + SIPStun.nEQ_60 + "]");
            Log.d(TAG, "[initEqualizer] nEQ_230 [" + SIPStun.nEQ_230 + "]");
            Log.d(TAG, "[initEqualizer] nEQ_910 [" + SIPStun.nEQ_910 + "]");
            Log.d(TAG, "[initEqualizer] nEQ_4K [" + SIPStun.nEQ_4K + "]");
            Log.d(TAG, "[initEqualizer] nEQ_14K [" + SIPStun.nEQ_14K + "]");

            // Reapplies the stored band levels, in millibels, so values set through the ctrlEQ
            // methods carry over to a new track. Indexes 0 to 4 assume the device reports at least
            // five bands.
            SIPStun.mEqualizer.setBandLevel((short) 0, SIPStun.nEQ_60);    // 60HZ
            SIPStun.mEqualizer.setBandLevel((short) 1, SIPStun.nEQ_230);    // 230HZ
            SIPStun.mEqualizer.setBandLevel((short) 2, SIPStun.nEQ_910);    // 910HZ
            SIPStun.mEqualizer.setBandLevel((short) 3, SIPStun.nEQ_4K);    // 3.6KHZ !!
            SIPStun.mEqualizer.setBandLevel((short) 4, SIPStun.nEQ_14K);    // 14KHZ

            SIPStun.mEqualizer.setEnabled(true);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] initEqualizer()");
            e.printStackTrace();
        }
    }

    /**
     * Replaces SIPStun.mEqualizer with a new one on the current track and drives bands 0, 3 and 4
     * to the lowest level the device allows. Bands 1 and 2 keep their defaults, and the stored nEQ
     * values are not touched. Its catch logs under the initEqualizer name.
     */
    public static void setEqualizer() {
        try {
            Log.d(TAG, "[setEqualizer]");
            SIPStun.mEqualizer = new Equalizer(0, mAudioTrack.getAudioSessionId());
            Log.d(TAG, "[setEqualizer] mEqualizer.getNumberOfBands() = " + SIPStun.mEqualizer.getNumberOfBands());
            Log.d(TAG, "[setEqualizer] mEqualizer.getNumberOfPresets() = " + SIPStun.mEqualizer.getNumberOfPresets());
            short MinEQLevel = SIPStun.mEqualizer.getBandLevelRange()[0];
            short MaxEQLevel = SIPStun.mEqualizer.getBandLevelRange()[1];

            Log.d(TAG, "[setEqualizer] minEQLevel = " + MinEQLevel);
            Log.d(TAG, "[setEqualizer] maxEQLevel = " + MaxEQLevel);

            SIPStun.mEqualizer.setBandLevel((short) 0, MinEQLevel);    // 60HZ
            SIPStun.mEqualizer.setBandLevel((short) 3, MinEQLevel);    // 3.6KHZ
            SIPStun.mEqualizer.setBandLevel((short) 4, MinEQLevel);    // 14KHZ

            SIPStun.mEqualizer.setEnabled(true);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] initEqualizer()");
            e.printStackTrace();
        }
    }

    /**
     * Throws if no equalizer exists; the catch logs it.
     */
    public static void enableEqualizer() {
        try {
            SIPStun.mEqualizer.setEnabled(true);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] enableEqualizer()");
            e.printStackTrace();
        }
    }

    public static void disableEqualizer() {
        try {
            SIPStun.mEqualizer.setEnabled(false);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] disableEqualizer()");
            e.printStackTrace();
        }
    }

    /**
     * Returns the five band levels in order 0 to 4, or null when no equalizer exists or reading
     * fails, so callers must handle null.
     */
    public static short[] getEQValues() {
        short[] returnValue = null;

        try {
            Log.i(TAG, "[getEQValues]=");
            returnValue = new short[5];

            if (SIPStun.mEqualizer != null) {
                returnValue[0] = SIPStun.mEqualizer.getBandLevel((short) 0);
                returnValue[1] = SIPStun.mEqualizer.getBandLevel((short) 1);
                returnValue[2] = SIPStun.mEqualizer.getBandLevel((short) 2);
                returnValue[3] = SIPStun.mEqualizer.getBandLevel((short) 3);
                returnValue[4] = SIPStun.mEqualizer.getBandLevel((short) 4);

                return returnValue;
            } else {
                Log.e(TAG, "[getEQValues] mEqualizer is null!!");
                return null;
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] ctrlEQ60(short Value)");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores and applies the level only when an equalizer exists; with none, the value is dropped
     * rather than kept for initEqualizer. The other ctrlEQ methods follow the same rule for bands
     * 1 to 4.
     */
    public static void ctrlEQ60(short Value) {
        try {
            Log.i(TAG, "[ctrlEQ60] Value [" + Value + "]");

            if (SIPStun.mEqualizer != null) {
                SIPStun.nEQ_60 = Value;
                SIPStun.mEqualizer.setBandLevel((short) 0, SIPStun.nEQ_60);
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] ctrlEQ60(short Value)");
            e.printStackTrace();
        }
    }

    public static void ctrlEQ230(short Value) {
        try {
            Log.i(TAG, "[ctrlEQ230] Value [" + Value + "]");

            if (SIPStun.mEqualizer != null) {
                SIPStun.nEQ_230 = Value;
                SIPStun.mEqualizer.setBandLevel((short) 1, SIPStun.nEQ_230);
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] ctrlEQ230(short Value)");
            e.printStackTrace();
        }
    }

    public static void ctrlEQ910(short Value) {
        try {
            Log.i(TAG, "[ctrlEQ910] Value [" + Value + "]");

            if (SIPStun.mEqualizer != null) {
                SIPStun.nEQ_910 = Value;
                SIPStun.mEqualizer.setBandLevel((short) 2, SIPStun.nEQ_910);
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] ctrlEQ910(short Value)");
            e.printStackTrace();
        }
    }

    public static void ctrlEQ4K(short Value) {
        try {
            Log.i(TAG, "[ctrlEQ4K] Value [" + Value + "]");

            if (SIPStun.mEqualizer != null) {
                SIPStun.nEQ_4K = Value;
                SIPStun.mEqualizer.setBandLevel((short) 3, SIPStun.nEQ_4K);
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] ctrlEQ4K(short Value)");
            e.printStackTrace();
        }
    }

    public static void ctrlEQ14K(short Value) {
        try {
            Log.i(TAG, "[ctrlEQ14K] Value [" + Value + "]");

            if (SIPStun.mEqualizer != null) {
                SIPStun.nEQ_14K = Value;
                SIPStun.mEqualizer.setBandLevel((short) 4, SIPStun.nEQ_14K);
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] ctrlEQ14K(short Value)");
            e.printStackTrace();
        }
    }

    private void writeAudioDataToFile() {
    }
}
