/*
 * Captures 8 kHz mono 16-bit microphone audio and sends each buffer one of two ways, chosen per
 * call to startAudioRecording. In remote mode, a capture thread reads fixed blocks, converts them
 * to bytes and queues them as audio AVPackets on MainActivity.mDataSender. In local mode, a
 * periodic recorder callback plays each block through a voice-call AudioTrack, optionally filtered
 * using a mode set by broadcast. Incoming u-law packets are decoded and written to the same track.
 * The volatile bAudioRecording flag coordinates the calling thread with the capture thread. The
 * constructor registers a receiver that only releaseAudioRecordController unregisters.
 */
package kr.co.evnoto.callengine.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import bssoft.stack.sip.SIPG711;

import com.artncore.WallPadDataMgr.WallpadStatusData;

import kr.co.evnoto.callengine.remotecall.AVPacket;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Global;

public class AudioRecordController {
    private static final String TAG = "AudioRecordController";

    private Context mContext;
    private AudioRecord mAudioRecord = null;
    private AudioTrack mAudioTrack = null;

    /**
     * Written by the calling thread and by the capture thread, and polled by the capture loops, so
     * volatile makes each change seen without locking.
     */
    private volatile boolean bAudioRecording = false;

    /**
     * Frames per read and per periodic notification; with nBytesPerElement this gives 1024 * 2 =
     * 2048 bytes per block.
     */
    private int nBufferElements2Rec = 1024;
    private int nBytesPerElement = 2; // 2 bytes in 16bit format

    // Audio record and track
    private short dmaShortBuffer[] = new short[1024];	// DMA에 쌓일 공간 1024개

    /**
     * Static, so one broadcast changes the mode for every instance. 0 plays audio unfiltered, and
     * a value k above 0 selects nFilterPreset[k-1] in bufferring.
     */
    private static int nFilterMode = 0;
    /**
     * Holds four presets, filled by initValue only when relief call is enabled in the
     * configuration.
     */
    private static int nFilterPreset[];

    Thread captureThread = null;

    private BroadcastReceiver mFilterChangeBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            Log.d(TAG, "[mFilterChangeBR.onReceive] strAction [" + strAction + "]");
            // The receiver is registered for this action only, so other intents reach this check
            // only by coincidence.
            if (strAction.equals(Declare.BR.NOTIFY_CHANGE_FRONT_FILTER)) {
                int filter = intent.getIntExtra(Declare.BR.RELIEFCALL_FILTER, 0);
                Log.d(TAG, "[mFilterChangeBR.onReceive] filter [" + filter + "]");
                // A missing extra defaults to 0 and turns filtering off, while negative values
                // leave the current mode unchanged.
                if (filter >= 0) {
                    nFilterMode = filter;
                }
            }
        }
    };

    /**
     * AudioRecordController
     *
     * Constructor
     * @param context
     */
    public AudioRecordController(Context context) {
        try {
            Log.e(TAG, "======== AudioRecordController ========");

            // Context
            mContext = context;

            // Presets are loaded before the audio objects are built, so the filter data exists
            // once playback starts.
            initValue();

            // 1. Audio Record
            prepareAudioRecordConfig();

            // 2. Broadcast Receiver For Recv Filter Change
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction(Declare.BR.NOTIFY_CHANGE_FRONT_FILTER);

            // Remains registered until releaseAudioRecordController, even after
            // stopAudioRecording.
            mContext.registerReceiver(mFilterChangeBR, iFilter);
        } catch(Exception e) {
            Log.e(TAG, "[Exception] AudioRecordController(Context context, String recordingDir, String recordingFilePath)");
            e.printStackTrace();
        }
    }

    /**
     * releaseAudioRecordController
     *
     * Release Audio Record Controller
     */
    public void releaseAudioRecordController() {
        try {
            Log.d(TAG, "[releaseAudioRecordController]");

            // 1. Audio Record
            releaseAudioRecordConfig();

            // 2. Broadcast Receiver
            mContext.unregisterReceiver(mFilterChangeBR);
        } catch(Exception e) {
            Log.e(TAG, "[Exception] releaseAudioRecordController()");
            e.printStackTrace();
        }
    }

    /**
     * init Value
     */
    private void initValue() {
        try {
            Log.d(TAG, "[initValue] bReliefCall [" + Global.ConfigValues.bReliefCall + "]");

            if(Global.ConfigValues.bReliefCall) {
                WallpadStatusData wallpadStatusData = new WallpadStatusData(mContext);
                String strReliefCallFilterDegree = wallpadStatusData.GetReliefCallDegree();
                // A stored value of "3:5:7:9" yields presets {3, 5, 7, 9}.
                String[] arrCallFilterDegree = strReliefCallFilterDegree.split(":");
                wallpadStatusData.closeDB();
                nFilterPreset = new int[4];
                for(int i=0; i<nFilterPreset.length; i++) {
                    // With fewer than four fields, or a non-numeric field, the exception is
                    // caught. Entries already parsed keep their values and the rest stay 0.
                    nFilterPreset[i] = Integer.valueOf(arrCallFilterDegree[i]);
                    Log.d(TAG, "[initValue] nFilterPreset[" + i + "] = " + nFilterPreset[i]);
                }
            }
        } catch(Exception e) {
            Log.e(TAG, "[Exception] initValue()");
            e.printStackTrace();
        }
    }

    /**
     * prepare Audio Record's Configuration
     */
    private void prepareAudioRecordConfig() {
        try {
            Log.d(TAG, "[prepareAudioRecordConfig]");

            final int nReadElements = nBufferElements2Rec;
            // The recorder buffer holds exactly one read block: 2 * 1024 = 2048 bytes.
            final int nDmaBufferSize = nBytesPerElement * nReadElements;
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, nDmaBufferSize);

            // Twice the platform minimum for the same format, giving the stream-mode track slack
            // against uneven writes.
            int applicationMinBufferSize = (int) (AudioTrack.getMinBufferSize(
                    8000, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT) * 2);

            // Uses the voice-call stream at the same 8000 Hz rate as the recorder, so captured
            // samples play back at the same speed.
            mAudioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL,
                    8000, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, applicationMinBufferSize,
                    AudioTrack.MODE_STREAM);
        } catch(Exception e) {
            Log.e(TAG, "[Exception] prepareAudioRecordConfig()");
            e.printStackTrace();
        }
    }

    /**
     * Release Audio Record's Configuration
     */
    private void releaseAudioRecordConfig() {
        try {
            Log.d(TAG, "[releaseAudioRecordConfig]");

            // A failure to stop the recorder does not skip its release or the track release.
            // Unlike stopAudioRecording, the fields are not set to null here.
            if(mAudioRecord != null) {
                try {
                    // stop throws IllegalStateException on a recorder that never started, so it is
                    // caught separately to let release still run.
                    mAudioRecord.stop();
                } catch(IllegalStateException e) {
                    Log.e(TAG, "[IllegalStateException] releaseAudioRecordConfig() stop");
                    e.printStackTrace();
                }
                mAudioRecord.release();
            } else {
                Log.w(TAG, "[releaseAudioRecordConfig] mAudioRecord is null!!");
            }

            if(mAudioTrack != null) {
                mAudioTrack.pause();
                mAudioTrack.stop();
                mAudioTrack.flush();
                mAudioTrack.release();
            } else {
                Log.w(TAG, "[releaseAudioRecordConfig] mAudioTrack is null!!");
            }
        } catch(Exception e) {
            Log.e(TAG, "[Exception] releaseAudioRecordConfig()");
            e.printStackTrace();
        }
    }

    /**
     * startAudioRecording
     */
    public void startAudioRecording(final boolean bRemoteCall) {
        // A call made while capture is running does nothing, so only one capture thread runs at a
        // time.
        if (!bAudioRecording) {
            // stopAudioRecording nulls the recorder, so a later start rebuilds both the recorder
            // and the track here.
            if (mAudioRecord == null) {
                prepareAudioRecordConfig();
            }

            // When the microphone cannot be opened, the recorder reports an uninitialized state,
            // and starting it would throw.
            if (mAudioRecord == null || mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                Log.e(TAG, "[startAudioRecording] mAudioRecord is not initialized!!");
                return;
            }

            mAudioRecord.startRecording();
            // The flag is set before the thread starts, so the remote loop's first check succeeds.
            bAudioRecording = true;

            captureThread = new Thread() {
                @Override
                public void run() {
                    if (mAudioRecord != null) {
                        try {
                            if(bRemoteCall) {	// Remote
                                // Each pass blocks in read until a block is available, then queues
                                // it. The length is always 2048 bytes, whatever read returned.
                                while(bAudioRecording) {
                                    // DMA 버퍼에 적재
                                    mAudioRecord.read(dmaShortBuffer, 0, nBufferElements2Rec);

                                    sendDoorAudioToMobile( short2byte(dmaShortBuffer), (nBufferElements2Rec * nBytesPerElement) );
                                }
                            } else {
                                // DmaBuffer에 마스킹 설정값 만큼 채워
                                // setPeriodicNotification에 의해서 Threshold를 넘으면 Buffering()호출
                                mAudioRecord.setPositionNotificationPeriod(nBufferElements2Rec);
                                // Local mode reads inside the callback instead of a loop, so run()
                                // falls through to the wait loop below to keep the thread alive.
                                mAudioRecord.setRecordPositionUpdateListener(new AudioRecord.OnRecordPositionUpdateListener() {

                                    @Override
                                    public void onPeriodicNotification(AudioRecord recorder) {
                                        // A negative error code or 0 from read is filtered out by
                                        // bufferring's size check.
                                        int nReadElement = recorder.read(dmaShortBuffer, 0, nBufferElements2Rec);

                                        bufferring(dmaShortBuffer, nReadElement);
                                    }

                                    @Override
                                    public void onMarkerReached(AudioRecord recorder) {
                                    }
                                });
                            }
                        } catch (IllegalStateException e) {
                            Log.e(TAG, "[IllegalStateException] captureThread().run()");
                            e.printStackTrace();

                            // Clearing the flag lets a later startAudioRecording call begin a new
                            // capture.
                            if(mAudioRecord != null) {
                                if(bAudioRecording)			bAudioRecording = false;
                            }
                            return;
                        } catch (Exception e) {
                            Log.e(TAG, "[Exception] captureThread().run()");
                            e.printStackTrace();

                            if(mAudioRecord != null) {
                                if(bAudioRecording)			bAudioRecording = false;
                            }
                            return;
                        }

                        // quit thread
                        try {
                            // Polls once per second until stopAudioRecording clears the flag or
                            // the thread is interrupted. Remote mode reaches this point only after
                            // its loop has already ended.
                            while (bAudioRecording) {
                                if (this.isInterrupted()) {
                                    if(mAudioRecord != null) {
                                        if(bAudioRecording)			bAudioRecording = false;
                                    }
                                    break;
                                }
                                Thread.sleep(1000);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Log.e(TAG, "[InterruptedException] startAudioRecording().run()");
                        }

                        if(mAudioRecord != null) {
                            if(bAudioRecording)			bAudioRecording = false;
                        }
                    }
                }
            };
            captureThread.start();
        }
    }

    /**
     * stopAudioRecording
     */
    public void stopAudioRecording() {
        Log.d(TAG, "[stopAudioRecording] bAudioRecording [" + bAudioRecording + "]");
        if (bAudioRecording) {
            try {
                // Cleared before the recorder is stopped, so the remote loop exits at its next
                // check.
                bAudioRecording = false;

                if(mAudioRecord != null) {
                    mAudioRecord.stop();
                    mAudioRecord.release();
                    // Nulled so the next start goes through prepareAudioRecordConfig again.
                    mAudioRecord = null;
                }

                if(mAudioTrack != null) {
                    // pause and then flush discards the samples still queued on the track before
                    // release.
                    mAudioTrack.pause();
                    mAudioTrack.flush();
                    mAudioTrack.release();
                    mAudioTrack = null;
                }
            } catch(Exception e) {
                Log.e(TAG, "[Exception] stopAudioRecording()");
                e.printStackTrace();
            }
        }
    }

    /**
     * Write Buffer To AudioTrack
     *
     * @param data
     * @param dataSize
     */
    private void bufferring(short[] data, int dataSize) {
        try {
            if(data == null) {
                Log.w(TAG, "[bufferring] data is null!!");
                return;
            }

            // nothing read or read error
            if(dataSize <= 0) {
                Log.w(TAG, "[bufferring] dataSize is less than 0!!");
                return;
            }

            if (mAudioTrack != null) {
                // Mode k passes degree nFilterPreset[k-1] + 2. For example, mode 2 with presets
                // {3, 5, 7, 9} gives degree 7, and the returned array replaces data.
                if(nFilterMode > 0) {
                    Log.d(TAG, "[bufferring] nFilterMode [" + nFilterMode + "]");
                    data = MainActivity.mReliefCallIF.VRSoftProcessWithDegree(nFilterPreset[nFilterMode-1] + 2, data);
                }
                // play is called after every write; on a track already playing it has no further
                // effect.
                mAudioTrack.write(data, 0, dataSize);
                mAudioTrack.play();
            } else {
                Log.w(TAG, "[bufferring] mAudioTrack is null!!!");
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] bufferring(short[] data, int dataSize)");
            e.printStackTrace();
        }
    }

    /**
     * send door's voice to mobile
     *
     * @param data : door's voice data
     * @param size : length of data
     */
    private void sendDoorAudioToMobile(byte[] data, int size) {
        try {
            if(MainActivity.mDataSender != null) {
                AVPacket avPacket = new AVPacket();
                // Type 1 marks the packet as audio, and the frame type is likewise fixed at 1 for
                // every packet.
                avPacket.avType = 1; // Audio
                avPacket.data = data;
                avPacket.length = size;
                avPacket.frameType = 1;

                try {
                    // put waits while the queue is full, which stalls the remote capture loop
                    // until space frees.
                    MainActivity.mDataSender.blockingQueue.put(avPacket);
                } catch (InterruptedException e) {
                    Log.e(TAG, "[InterruptedException] sendDoorAudioToMobile()");
                    e.printStackTrace();
                }
            }
        } catch(Exception e) {
            Log.e(TAG, "[Exception] sendDoorAudioToMobile(byte[] data, int size)");
            e.printStackTrace();
        }
    }

    /**
     * receiveMobileAudio_door
     *
     * @param avPacket
     */
    public void receiveMobileAudio_door(AVPacket avPacket) {
        try {
            if(avPacket.data == null) {
                return;
            }

            // The length must cover the 12-byte header and not exceed the array. Shorter or
            // inconsistent packets are dropped without logging.
            if(avPacket.length >= 12 && avPacket.length <= avPacket.data.length) {
                // skip the 12-byte header, decode u-law payload to 16-bit PCM
                byte[] converted = new byte[(avPacket.length-12)*2];
                // Each u-law byte decodes to one 16-bit sample of two bytes. For example, length
                // 172 gives a 160-byte payload and 320 bytes of PCM.
                boolean decodingResult = SIPG711.decodeULawExt(avPacket.data, 12, avPacket.length-12, converted);
                if(decodingResult == true) {
                    if(mAudioTrack != null) {
                        // Here play comes before write, the reverse of bufferring's order. Both
                        // end with the track playing.
                        mAudioTrack.play();
                        mAudioTrack.write(converted, 0, converted.length);
                    }
                }
            }
        } catch(Exception e) {
            Log.e(TAG, "[Exception] receiveMobileAudio_door(AVPacket avPacket)");
            e.printStackTrace();
        }
    }

    /**
     * short to byte
     *
     * @param sData
     * @return
     */
    private byte[] short2byte(short[] sData) {
        // Produces little-endian pairs: the sample 0x1234 becomes bytes 0x34 then 0x12.
        int size = sData.length;
        byte[] bytes = new byte[size*2];
        for(int i = 0 ; i < size;i++){
            bytes[i*2] = (byte) (sData[i] & 0x00FF);
            bytes[(i*2)+1] = (byte) (sData[i] >> 8);
            // Zeroes each source sample after copying it, so the shared buffer starts clear for
            // the next read.
            sData[i] = 0;
        }
        return bytes;
    }
}
