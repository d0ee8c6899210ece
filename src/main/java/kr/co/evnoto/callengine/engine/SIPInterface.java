/*
 * Connects the app's call screens to a SIP stack service. It starts and binds that service,
 * exchanges numbered Messenger messages with it, and turns each reply received in CmPiper into a
 * SIPEventListener callback or a sound, vibration or screen step. Outgoing actions such as
 * dialling, accepting, rejecting or forwarding mostly set request flags and address fields on the
 * shared static SIPController.sipCall; a few go out as messages instead. VideoRtpmanager receives
 * video frames over UDP, checks their header and feeds a native decoder, while VideoSet and
 * videoSet start and stop the encoder, the decoder and that thread. Most state is static in
 * SIPController, SIPStack and BSSVideo, and UI steps are posted through runOnUiThread, so the
 * context must be an Activity.
 */
package kr.co.evnoto.callengine.engine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import bssoft.stack.sip.BSSVideo;
import bssoft.stack.sip.CMCore;
import bssoft.stack.sip.History;
import bssoft.stack.sip.SIPCall;
import bssoft.stack.sip.SIPStack;
import bssoft.stack.sip.videoEnc;

import com.artncore.WallPadDataMgr.WallpadStatusData;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.List;

import kr.co.evnoto.callengine.engine.CallManager.CALLEVENTTYPE;
import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.callengine.engine.CallManager.CALLTYPE;
import kr.co.evnoto.callengine.remotecall.AVPacket;
import kr.co.evnoto.callengine.sip.SIPController;
import kr.co.evnoto.callengine.sip.SIPStun;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Global;

/**
 * Build one instance with an Activity context and call releaseSIPInterface before discarding it.
 * The constructor binds a service and registers a receiver, and only releaseSIPInterface undoes
 * both.
 */
public class SIPInterface {

    private static final String TAG = "SIPInterface";

    /**
     * These switches are static and not final, so turning one off silences that log level for
     * every instance at once.
     */
    static boolean bLOG = true;
    static boolean bLOG_DEBUG = true;
    static boolean bLOG_INFO = true;
    static boolean bLOG_WARN = true;

    private static final boolean DEBUG_FRAME = true;

    /**
     * Each helper checks only its own switch. Callers still build the message string even when the
     * switch is off.
     */
    private static void LOG(String strLog) {
        if (bLOG) {
            Log.v(TAG, strLog);
        }
    }

    private static void LOG_DEBUG(String strLog) {
        if (bLOG_DEBUG) {
            Log.d(TAG, strLog);
        }
    }

    private static void LOG_INFO(String strLog) {
        if (bLOG_INFO) {
            Log.i(TAG, strLog);
        }
    }

    private static void LOG_WARN(String strLog) {
        if (bLOG_WARN) {
            Log.w(TAG, strLog);
        }
    }

    //------------------------------
    // VIDEO
    protected static int RTP_PORT = 3002;
    protected static int iFrames = 0;
    protected static Date frameDate = new Date();

    protected static RelativeLayout remoteLayer = null;
    protected static RelativeLayout myLayer = null;
    protected static SurfaceView myview = null;
    protected static SurfaceView remoteview = null;

    protected static String padNumber = "";
    protected static int officeNumber = 0;

    protected static ListView mHistoryView = null;
    protected static List<History> historyList = null;

    //Incomingcover
    protected static boolean bIncomingcover_lock = false;

    //------------------------------
    // Call Manager
    Context mContext = null;
    /**
     * These record whether this instance has started the native encoder and decoder. Each is set
     * to true before its start call, so a repeated start request does not start the codec twice.
     * The receive loop passes frames to the decoder only while bDecoderStarted is true.
     */
    private boolean bEncoderStarted = false;
    private boolean bDecoderStarted = false;
    private int mNativeSurfaceTexture = 0;
    MediaPlayer oRingbackTone = null;

    int dipWidth = 0;
    int dipHeight = 0;
    DisplayMetrics displayMetrics = null;

    //------------------------------
    // VideoRTP
    public VideoRtpmanager videoManager = null;

    //------------------------------
    // Messenger
    boolean mIsBound = false;

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected. Every sender
     * checks it first, and some also check mIsBound.
     */
    Messenger mService = null;
    /**
     * Sent as replyTo with the register, unregister and block messages, so the service's replies
     * reach CmPiper. CmPiper is built with Handler's no-argument constructor, so it runs on the
     * Looper of the thread that constructs this object.
     */
    final Messenger mMessenger = new Messenger(new CmPiper());

    /**
     * Dispatches on msg.what. Each case reads one string from the bundle under a key named after
     * the event. Codes with no case are logged and passed to the base Handler.
     */
    class CmPiper extends Handler {
        /**
         * Runs on the Looper that CmPiper was built on. Every listener call made from here,
         * directly or through sendSIPEvent, therefore runs on that thread.
         */
        @Override
        public void handleMessage(Message msg) {
            Bundle bData = msg.getData();

            switch (msg.what) {

                // Code 10 carries a status text. Only a text containing "Call forwarded." raises
                // FORWARD_CALL; any other text is only logged.
                case 10: {
                    String strStatus = msg.getData().getString("UPDATESTATUS");
                    LOG_INFO("[CmPiper] BSSSIPStun_EVNOTO_CM_UPDATESTATUS_TRUE [" + strStatus + "]");
                    if (strStatus.contains("Call forwarded.")) {
                        sendSIPEvent(CALLEVENTTYPE.FORWARD_CALL, strStatus);
                    }
                    break;
                }

                // The two checks are independent. A text containing both phrases raises
                // TERMINATE_CALL first and then CANCEL_CALL; a text with neither raises nothing.
                case 11: {
                    String strStatus = msg.getData().getString("UPDATESTATUS");
                    LOG_INFO("[CmPiper] BSSSIPStun_EVNOTO_CM_UPDATESTATUS_FALSE [" + strStatus + "]");
                    if (strStatus.contains("Call disconnecting.")) {
                        sendSIPEvent(CALLEVENTTYPE.TERMINATE_CALL, strStatus);
                    }
                    if (strStatus.contains("Call cancelling.")) {
                        sendSIPEvent(CALLEVENTTYPE.CANCEL_CALL, strStatus);
                    }
                    break;
                }

                // Code 12 passes the label straight to onVideoSet(true). The dnis log line reads
                // SIPController.sipCall, so a null call object throws here.
                case 12: {
                    String strVideoSet = msg.getData().getString("VIDEOSET");
                    LOG_INFO("[CmPiper] BSSSIPStun_EVNOTO_CM_VIDEOSET_TRUE [" + strVideoSet + "]");
                    LOG_INFO("[CmPiper] SIPController.sipCall.dnis [" + SIPController.sipCall.dnis + "]");
                    if (mSIPEventListener != null) {
                        mSIPEventListener.onVideoSet(true, strVideoSet);
                    } else {
                        LOG_WARN("[CmPiper] mSIPEventListener is null!!!");
                    }
                    break;
                }

                // Code 13 reaches the listener only when the resident call status is not HOMEVIEW.
                // In home view, video-off notices are dropped.
                case 13: {
                    String strVideoSet = msg.getData().getString("VIDEOSET");
                    LOG_INFO("[CmPiper] BSSSIPStun_EVNOTO_CM_VIDEOSET_FALSE [" + strVideoSet + "]");
                    LOG_INFO("[CmPiper] SIPController.sipCall.dnis [" + SIPController.sipCall.dnis + "]");
                    if (mSIPEventListener != null) {
                        CALLSTATUS eResiCallStatus = MainActivity.mCallController.mCallInfo.getRESI();
                        LOG("[CmPiper] eResiCallStatus [" + eResiCallStatus + "]");
                        if (eResiCallStatus != CALLSTATUS.HOMEVIEW) {
                            mSIPEventListener.onVideoSet(false, strVideoSet);
                        }
                    } else {
                        LOG_WARN("[CmPiper] mSIPEventListener is null!!!");
                    }
                    break;
                }

                // Codes 14 and 17 both become RECEIVE_CALL. Only the bundle key they are read from
                // differs.
                case 14: {
                    String strIncomingcall = msg.getData().getString("INCOMINGCALL");
                    LOG_INFO("[CmPiper] BSSSIPStun_EVNOTO_CM_INCOMINGCALL [" + strIncomingcall + "]");
                    sendSIPEvent(CALLEVENTTYPE.RECEIVE_CALL, strIncomingcall);
                    break;
                }

                // Code 32 is passed on as RECEIVE_CALL_2ND. sendSIPEvent turns that into
                // RECEIVE_CALL and takes the peer's address and id from this message text, not
                // from sipCall.
                case 32: {
                    String strIncomingMulticall = msg.getData().getString("INCOMINGMULTICALL");
                    LOG_INFO("[CmPiper] BSSSIPStun_EVNOTO_CM_INCOMINGMULTICALL [" + strIncomingMulticall + "]");
                    sendSIPEvent(CALLEVENTTYPE.RECEIVE_CALL_2ND, strIncomingMulticall);
                    break;
                }

                case 17: {
                    String strBackgroundIncomingcall = msg.getData().getString("BACKGROUNDINCOMINGCALL");
                    LOG_INFO("[CmPiper] BSSSIPStun_EVNOTO_CM_BACKGROUNDINCOMINGCALL [" + strBackgroundIncomingcall + "]");
                    sendSIPEvent(CALLEVENTTYPE.RECEIVE_CALL, strBackgroundIncomingcall);
                    break;
                }

                case 15: {
                    String strCallconnected = msg.getData().getString("CALLCONNECTED");
                    LOG_INFO("[CmPiper] BSSSIPStun_EVNOTO_CM_CALLCONNECTED [" + strCallconnected + "]");
                    try {

                        // The payload is "status;dn", split at the first ';'. For "S;D;E" the
                        // status is "S" and the dn is "D;E". With no ';' notifyCallConnected is
                        // skipped, but CONNECT_CALL is still sent below because the send sits
                        // outside the try.
                        final int iIndex = strCallconnected.indexOf(";");
                        if (iIndex >= 0) {
                            final String strStatus = strCallconnected.substring(0, iIndex);
                            final String strDn = strCallconnected.substring(iIndex + 1);

                            notifyCallConnected(strStatus, strDn);
                        }

                    } catch (Exception e) {
                        Log.e(TAG, "[Exception] CmPiper -> BSSSIPStun_EVNOTO_CM_CALLCONNECTED");
                        e.printStackTrace();
                    }
                    sendSIPEvent(CALLEVENTTYPE.CONNECT_CALL, strCallconnected);
                    break;
                }

                case 29: {
                    String strCallNeighbor = msg.getData().getString("CALLNEIGHBOR");
                    LOG_INFO("[CmPiper] BSSSIPStun_EVNOTO_CM_CALLNEIGHBOR [" + strCallNeighbor + "]");
                    break;
                }

                case 30: {
                    String strCallGuard = msg.getData().getString("CALLGUARD");
                    LOG_INFO("[CmPiper] BSSSIPStun_EVNOTO_CM_CALLGUARD [" + strCallGuard + "]");
                    break;
                }

                // Codes 20 and 21 report registration success or loss. registStatus stores the
                // result in SIPStack.bNetworkActive on the UI thread.
                case 20: {
                    String strRegist = msg.getData().getString("REGISTSTATUS");
                    LOG_INFO("[CmPiper] BSSSIPStun_EVNOTO_CM_REGISTSTATUS_TRUE [" + strRegist + "]");
                    registStatus(true);
                    break;
                }

                case 21: {
                    String strRegist = msg.getData().getString("REGISTSTATUS");
                    LOG_INFO("[CmPiper] BSSSIPStun_EVNOTO_CM_REGISTSTATUS_FALSE [" + strRegist + "]");
                    registStatus(false);
                    break;
                }

                // Codes 22 and 23 both raise RECEIVE_CALL_ACK. Only the argument given to
                // notifyRingbackTone differs, so the listener cannot tell them apart by event
                // type.
                case 22: {
                    final String strRingbackTone = msg.getData().getString("RINGBACKTONE");
                    LOG_INFO("[CmPiper] BSSSIPStun_EVNOTO_CM_RINGBACKTONE_TRUE [" + strRingbackTone + "]");
                    notifyRingbackTone(true);
                    sendSIPEvent(CALLEVENTTYPE.RECEIVE_CALL_ACK, strRingbackTone);
                    break;
                }

                case 23: {
                    final String strRingbackTone = msg.getData().getString("RINGBACKTONE");
                    LOG_INFO("[CmPiper] BSSSIPStun_EVNOTO_CM_RINGBACKTONE_FALSE [" + strRingbackTone + "]");
                    notifyRingbackTone(false);
                    sendSIPEvent(CALLEVENTTYPE.RECEIVE_CALL_ACK, strRingbackTone);
                    break;
                }

                // Codes 18 and 19 start or stop the vibration pattern. vibrator only acts when
                // SIPStack.bVibrator is set.
                case 18: {
                    String strVibrator = msg.getData().getString("VIBRATOR");
                    LOG_INFO("[CmPiper] BSSSIPStun_EVNOTO_CM_VIBRATOR_TRUE [" + strVibrator + "]");
                    vibrator(true);
                    break;
                }

                case 19: {
                    String strVibrator = msg.getData().getString("VIBRATOR");
                    LOG_INFO("[CmPiper] BSSSIPStun_EVNOTO_CM_VIBRATOR_FALSE [" + strVibrator + "]");
                    vibrator(false);
                    break;
                }

                // Code 25 carries "status;dn;uri". For "S;D;U" the result is status "S", dn "D",
                // uri "U", and notifyCallEnd runs without a dial reset. With exactly one ';' (for
                // example "S;D") the second search returns -1, so nothing is notified, but the
                // status is still kept for the event choice below. With no ';' the call end is
                // notified with empty strings and the status stays "".
                case 25: {
                    String strCallend = msg.getData().getString("CALLEND");
                    LOG_INFO("[CmPiper] BSSSIPStun_EVNOTO_CM_CALLEND_FALSE [" + strCallend + "]");
                    String strStatus = "";
                    try {
                        int iIndex = strCallend.indexOf(";");
                        if (iIndex >= 0) {
                            strStatus = strCallend.substring(0, iIndex);

                            int iLastIndex = strCallend.indexOf(";", iIndex + 1);
                            if (iLastIndex > 0) {
                                String strDn = strCallend.substring(iIndex + 1, iLastIndex);
                                String strUri = strCallend.substring(iLastIndex + 1);

                                notifyCallEnd(strStatus, strDn, strUri, false);

                                LOG_INFO("[CmPiper] BSSSIPStun_EVNOTO_CM_CALLEND_FALSE [status :  " + strStatus + ", dn : " + strDn + ", uri : " + strUri + "]");
                            }
                        } else {
                            notifyCallEnd("", "", "", false);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "[Exception] CmPiper -> BSSSIPStun_EVNOTO_CM_CALLEND_FALSE");
                        e.printStackTrace();
                    }
                    // "Call rejected by remoter" raises REJECT_CALL and a status containing
                    // "Ready" raises no event. Everything else, including the empty status left by
                    // a payload without ';', raises TERMINATE_CALL.
                    if (strStatus.contains("Call rejected by remoter")) {
                        sendSIPEvent(CALLEVENTTYPE.REJECT_CALL, strCallend);
                    } else if (strStatus.contains("Ready")) {

                    } else {
                        sendSIPEvent(CALLEVENTTYPE.TERMINATE_CALL, strCallend);
                    }
                    break;
                }

                // Code 24 parses the same "status;dn;uri" format but passes bDialreset true. It
                // always raises TERMINATE_CALL, whatever the status text says.
                case 24: {
                    String strCallend = msg.getData().getString("CALLEND");
                    LOG_INFO("[CmPiper] BSSSIPStun_EVNOTO_CM_CALLEND_TRUE [" + strCallend + "]");
                    try {
                        int iIndex = strCallend.indexOf(";");
                        if (iIndex >= 0) {
                            final String strStatus = strCallend.substring(0, iIndex);

                            int iLastIndex = strCallend.indexOf(";", iIndex + 1);
                            if (iLastIndex > 0) {
                                final String strDn = strCallend.substring(iIndex + 1, iLastIndex);
                                final String strUri = strCallend.substring(iLastIndex + 1);

                                notifyCallEnd(strStatus, strDn, strUri, true);

                                LOG_INFO("[CmPiper] BSSSIPStun_EVNOTO_CM_CALLEND_TRUE [status : " + strStatus + ", dn : " + strDn + ", uri : " + strUri + "]");
                            }
                        } else {
                            notifyCallEnd("", "", "", true);
                        }

                    } catch (Exception e) {
                        Log.e(TAG, "[Exception] CmPiper -> BSSSIPStun_EVNOTO_CM_CALLEND_TRUE");
                        e.printStackTrace();
                    }
                    sendSIPEvent(CALLEVENTTYPE.TERMINATE_CALL, strCallend);
                    break;
                }

                // The payload must be a decimal integer. This case has no try, so a non-numeric
                // value throws NumberFormatException out of handleMessage.
                case 26: {
                    String strDtmf = msg.getData().getString("OUTBANDDTMF");
                    LOG_INFO("[CmPiper] BSSSIPStun_EVNOTO_CM_OUTBANDDTMF [" + strDtmf + "]");

                    notifyDtmf(Integer.parseInt(strDtmf));
                    break;
                }

                case 31: {
                    String strCallTime = msg.getData().getString("CALLTIME");
                    LOG_INFO("[CmPiper] BSSSIPStun_EVNOTO_CM_CALLTIME [" + strCallTime + "]");
                    break;
                }

                case 16: {
                    String strShutdown = msg.getData().getString("SHUTDOWNAPPLICATION");
                    LOG_INFO("[CmPiper] BSSSIPStun_EVNOTO_CM_SHUTDOWNAPPLICATION [" + strShutdown + "]");
                    break;
                }

                case 27: {
                    String strPadNumber = msg.getData().getString("PADNUMBER");
                    LOG_INFO("[CmPiper] BSSSIPStun_EVNOTO_CM_PADNUMBER [" + strPadNumber + "]");
                    break;
                }

                // The payload is "menu.office". For "2.3", latestMenu becomes 2, officeNumber
                // becomes 3, and processCallProcessed(2) runs. Without a '.' nothing changes.
                case 28: {
                    String strPadType = msg.getData().getString("PADTYPE");
                    LOG_INFO("[CmPiper] BSSSIPStun_EVNOTO_CM_PADTYPE [" + strPadType + "]");
                    int iIndex = strPadType.indexOf('.');
                    if (iIndex >= 0) {
                        SIPController.latestMenu = Integer.parseInt(strPadType.substring(0, iIndex));
                        officeNumber = Integer.parseInt(strPadType.substring(iIndex + 1));

                        processCallProcessed(SIPController.latestMenu);
                    }
                    break;
                }

                case 35: {
                    String strCancelMulticall = msg.getData().getString("CANCELMULTICALL");
                    LOG_INFO("[CmPiper] BSSSIPStun_EVNOTO_CM_CANCELMULTICALL [" + strCancelMulticall + "]");
                    sendSIPEvent(CALLEVENTTYPE.CANCEL_CALL_2ND, strCancelMulticall);
                    break;
                }

                // The payload is "code|ip". The reason text from CMCore is only logged. 486 raises
                // REJECT_BUSY_CALL, 487 raises CANCEL_CALL, and 480 or 488 raise REJECT_CALL; any
                // other code, or a payload without '|', raises no event.
                case 36: {
                    String strOutCallFail = msg.getData().getString("CALLFAIL");
                    LOG_INFO("[CmPiper] BSSSIPStun_EVNOTO_CM_OUTCALLFAIL [" + strOutCallFail + "]");

                    int iIndex = strOutCallFail.indexOf('|');
                    if (iIndex >= 0) {
                        int iCode = Integer.parseInt(strOutCallFail.substring(0, iIndex));
                        String strIP = strOutCallFail.substring(iIndex + 1);
                        String strDesc = CMCore.getCallfailReason(iCode);

                        LOG_INFO("[CmPiper] BSSSIPStun_EVNOTO_CM_OUTCALLFAIL [desc : " + strDesc + ", code : " + iCode + ", ip : " + strIP + "]");

                        if (iCode == 486) {
                            sendSIPEvent(CALLEVENTTYPE.REJECT_BUSY_CALL, strOutCallFail);
                        } else if (iCode == 487) {
                            sendSIPEvent(CALLEVENTTYPE.CANCEL_CALL, strOutCallFail);
                        } else if (iCode == 488
                                || iCode == 480) {
                            sendSIPEvent(CALLEVENTTYPE.REJECT_CALL, strOutCallFail);
                        }
                    }
                    break;
                }

                // Code 3 carries EQ replies in the "cmd" key. The reply to get_eq_values holds
                // five band gains as shorts under "60", "230", "910", "4k" and "14k", passed on in
                // that order. Bundle.getShort gives 0 for a missing key.
                case 3: {
                    String data = bData.getString("cmd");
                    Log.w(TAG, "[JstrEQCtrl [" + data + "]");
                    if (data.equals("reply_get_eq_values")) {
                        short pColor[] = {msg.getData().getShort("60"), msg.getData().getShort("230"),
                                msg.getData().getShort("910"), msg.getData().getShort("4k"), msg.getData().getShort("14k")};
                        if (mAudioTuneInterface != null) {
                            mAudioTuneInterface.onAudioTuneReply(pColor);
                        }
                    } else if (data.equals("reply_set_eq_value")) {

                    }
                    break;
                }
                // Anything not matched above reaches the listener nowhere; it is only logged.
                default: {
                    LOG_INFO("[CmPiper] default [" + msg.toString() + "]");
                    super.handleMessage(msg);
                    break;
                }
            }
        }
    }

    /**
     * Connection to the SIPStun service
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        // Until this runs, mService is null and every sender drops its message. Sending code 1
        // with replyTo set registers mMessenger with the service, which is how CmPiper starts
        // receiving events.
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = new Messenger(service);

            LOG_INFO("Messenger ServiceConnection Attached.");

            try { // bind to service successfully
                Message msg = Message.obtain(null, 1);
                msg.replyTo = mMessenger;
                mService.send(msg);
            } catch (Exception e) {
                Log.e(TAG, "[Exception] onServiceConnected(ComponentName className, IBinder service)");
                e.printStackTrace();
            }
        }
        // Runs only when the service connection is lost, not on a normal unbind. mIsBound stays
        // true, so doUnbindService still calls unbindService later.
        public void onServiceDisconnected(ComponentName className) {
            mService = null; // unexpected service disconnection
            LOG_INFO("Messenger ServiceConnection Disconnected.");
        }
    };

    /**
     * Lobby filter change receiver
     */
    BroadcastReceiver mFilterChangeBR = new BroadcastReceiver() {
        // Only NOTIFY_CHANGE_LOBBY_FILTER is handled. A missing extra reads as 0, which is
        // accepted and stored; negative values leave SIPController.nFilterMode unchanged.
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            Log.d(TAG, "[mFilterChangeBR.onReceive] strAction [" + strAction + "]");
            if (strAction.equals(Declare.BR.NOTIFY_CHANGE_LOBBY_FILTER)) {
                int nFilter = intent.getIntExtra(Declare.BR.RELIEFCALL_FILTER, 0);
                Log.d(TAG, "[mFilterChangeBR.onReceive] filter [" + nFilter + "]");
                if (nFilter >= 0) {
                    SIPController.nFilterMode = nFilter;
                }
            }
        }
    };

    /**
     * The steps run in order inside one try. The service is started only when the stack is not
     * already active, then the service is bound, the filter receiver registered, and the
     * relief-call presets loaded. If a later step throws, the earlier steps stay in effect.
     */
    public SIPInterface(final Context context) {
        try {
            Log.d(TAG, "======================= [SIPInterface] =======================");

            mContext = context;

            //--------------------------------------------------
            // SIP Stack
            if (!SIPStack.bActive) {
                mContext.startService(new Intent(mContext, SIPStun.class));
                CMCore.bDialerActive = true;
            }

            //--------------------------------------------------
            // Messenger
            doBindService();

            //--------------------------------------------------
            // Filter Change
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Declare.BR.NOTIFY_CHANGE_LOBBY_FILTER);
            mContext.registerReceiver(mFilterChangeBR, intentFilter);

            //------------------------------
            // Relief Call
            if (Global.ConfigValues.bReliefCall) {
                // The degree string must hold at least four colon-separated integers. For
                // "1:2:3:4" the presets become {1,2,3,4}, and fields past the fourth are ignored.
                // Fewer fields, or a non-number, throw inside the loop, leaving a fresh array with
                // later slots at 0. The database is closed before parsing, so a parse failure does
                // not leave it open.
                WallpadStatusData wsd = new WallpadStatusData(mContext);
                String strDegree = wsd.GetReliefCallDegree();

                String aryDegree[] = strDegree.split(":");
                wsd.closeDB();

                SIPController.nFilterPreset = new int[4];
                for (int i = 0; i < SIPController.nFilterPreset.length; i++) {
                    SIPController.nFilterPreset[i] = Integer.valueOf(aryDegree[i]).intValue();
                    LOG("[SIPInterface] SIPController.nFilterPreset[" + i + "] = " + SIPController.nFilterPreset[i]);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] SIPInterface(Context context) : " + e);
            e.printStackTrace();
        }
    }

    /**
     * The listener is cleared first, so replies arriving during teardown reach no UI. The unbind,
     * the camera-poll stop, the tone release and the receiver removal then follow in one try, so
     * an exception skips every later step. On a second call the unbind does nothing and
     * unregisterReceiver throws, which the catch logs.
     */
    public void releaseSIPInterface() {
        try {
            mSIPEventListener = null;
            doUnbindService();

            if (mCameraOpenCheckHandler != null) {
                mCameraOpenCheckHandler.removeMessages(0);
                mCameraOpenCheckHandler.removeMessages(1);
            }

            if (mToneGenerator != null) {
                mToneGenerator.release();
                mToneGenerator = null;
            }

            mContext.unregisterReceiver(mFilterChangeBR);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] releaseSIPInterface() : " + e);
            e.printStackTrace();
        }
    }

    /**
     * A single listener slot. Its callbacks arrive on CmPiper's thread (onSIPEvent, onVideoSet),
     * on the UI thread from the cover methods, and on whatever thread calls videoSet
     * (onShowRemoteVideo).
     */
    private SIPEventListener mSIPEventListener = null;
    public interface SIPEventListener {
        void onSIPEvent(CALLEVENTTYPE eEventType, CALLTYPE eCallType, String strRemoteIP, String strDnis, String strMessage);
        void onVideoSet(boolean bSet, String strLabel);
        void onShowRemoteVideo(boolean bShow);
    }
    /**
     * Replaces any earlier listener. Passing null makes every event a logged warning.
     */
    public void setSIPEventListener(SIPEventListener listener) {
        mSIPEventListener = listener;
    }

    /**
     * Converts a YVU420 planar frame to 32-bit pixels
     */
    public int[] convertYVU420PtoRGB8888(byte[] yuv420sp, int width, int height) {
        // The input is laid out as a Y plane of width*height bytes, then a V plane of size/4 bytes
        // at offset size, then a U plane at size+size/4, so it needs at least size*3/2 bytes. Each
        // pass converts one 2x2 block: i is the block's top-left pixel and k its shared chroma
        // index. For width 4 and height 2, the first pass fills pixels 0, 1, 4 and 5 with k=0 and
        // the second fills 2, 3, 6 and 7 with k=1. Width and height must be even.
        int size = width * height;
        int pixels[] = new int[size];
        int y1, y2, y3, y4, u, v;
        for (int i = 0, k = 0; i < size; i += 2, k++) {
            y1 = yuv420sp[i+0]&0xff;
            y2 = yuv420sp[i+1]&0xff;
            y3 = yuv420sp[width+i+0]&0xff;
            y4 = yuv420sp[width+i+1]&0xff;

            u = yuv420sp[size+size/4+k]&0xff; u = u-128;
            v = yuv420sp[size+k]&0xff; v = v-128;

            pixels[i+0] = convertYUVtoRGB(y1, u, v);
            pixels[i+1] = convertYUVtoRGB(y2, u, v);
            pixels[width+i+0] = convertYUVtoRGB(y3, u, v);
            pixels[width+i+1] = convertYUVtoRGB(y4, u, v);

            // When a block ends a row pair, i jumps an extra width to skip the row already filled
            // as the blocks' bottom row. In the 4x2 case, i=2 satisfies (2+2)%4==0, so i becomes 6
            // and the loop step makes it 8, which ends the loop.
            if(i!=0 && (i+2)%width==0)	i+=width;
        }
        return pixels;
    }

    /**
     * U and V arrive already centred by subtracting 128. For y=100, u=10, v=20 this gives r=120,
     * g=100-(int)(3.44+14.28)=83 and b=110. Each channel is clamped to 0..255 and packed with
     * alpha 0xff, blue in bits 16-23, green in bits 8-15 and red in the low byte.
     */
    private static int convertYUVtoRGB(int y, int u, int v) {
        int r,g,b;

        r = y + (int)1*v;
        g = y - (int)(0.344f*u +0.714f*v);
        b = y + (int)1*u;

        r = r>255? 255 : r<0 ? 0 : r;
        g = g>255? 255 : g<0 ? 0 : g;
        b = b>255? 255 : b<0 ? 0 : b;
        return 0xff000000 | (b<<16) | (g<<8) | r;
    }

    /**
     * ============================================================
     * Message
     * ============================================================
     */
    private void sendCommandToUI(int msgtype, String strIncomingcall) {
        // The message is dropped silently when not bound or not yet connected. The value always
        // goes under the key "PADNUMBER", whatever msgtype is.
        if (mIsBound) {
            if (mService == null) {
                return;
            }
        } else {
            return;
        }

        try {
            Bundle bundle = new Bundle();
            bundle.putString("PADNUMBER", strIncomingcall);
            Message msg = Message.obtain(null, msgtype);
            msg.setData(bundle);
            mService.send(msg);
        } catch (RemoteException e) {
            Log.e(TAG, "[RemoteException] sendCommandToUI(int msgType,String value)");
            e.printStackTrace();
        }
    }

    /**
     * 멀티콜 수신 응답
     * @param bAccept [TRUE] - 멀티콜 수신, [FALSE] - 수신 거부
     */
    private void responseMulticallToStun(boolean bAccept) {
        // Accepting sends code 40 and rejecting sends code 41, each with an empty string under its
        // own key. Nothing is sent while unbound or disconnected.
        if (mIsBound) {
            if (mService == null) {
                return;
            }
        } else {
            return;
        }

        try {
            Bundle bundle = new Bundle();
            Message msg = null;

            if (bAccept) {
                bundle.putString("ACCEPTMULTICALL", "");
                msg = Message.obtain(null, 40);
            } else {
                bundle.putString("REJECTMULTICALL", "");
                msg = Message.obtain(null, 41);
            }

            msg.setData(bundle);
            mService.send(msg);
        } catch (RemoteException e) {
            Log.e(TAG, "[RemoteException] responseMulticallToStun(boolean bAccept)");
            e.printStackTrace();
        }
    }

    /**
     * ============================================================
     * Call Forward
     * ============================================================
     */
    private void forwardNotifyToStun() {
        // Called from the video receive loop, on that thread, for marker packets while forwarding
        // is on. It returns at once unless SIPController.forward.bForward is set, and either
        // rejects the current call or asks the service to forward it.
        if (SIPController.forward.bForward == false) {
            return;
        }
        String strForward = "";

        String strHead = "";
        String strHead1 = "";
        String strHead2  ="";
        String strTail = "";
        String strTail1 = "";
        String strTail2  = "";
        String strDisplay = "";

        // Target 0 builds a dotted forward address from the dong and ho strings. Dong splits after
        // its first three characters and ho before its last three, and each piece is parsed to an
        // int, dropping leading zeros. For dong "1020" this gives "102" and "0", so the head is
        // "102.0". Either string of three characters or fewer leaves its halves empty, so no
        // address is built.
        if (SIPController.forward.iForwardTarget == 0) {
            if (SIPController.forward.dong.length() > 3) {
                strHead1 = SIPController.forward.dong.substring(0, 3);
                strHead2  =SIPController.forward.dong.substring(3);
            }

            if (SIPController.forward.ho.length() > 3) {
                strTail1 = SIPController.forward.ho.substring(0, SIPController.forward.ho.length()-3);
                strTail2  =SIPController.forward.ho.substring(SIPController.forward.ho.length()-3);
            }

            if (strHead1.length() > 0 && strHead2.length() > 0 && strTail1.length() > 0 && strTail2.length() > 0) {
                strHead = ""+Integer.parseInt(strHead1)+"."+Integer.parseInt(strHead2);
                strTail = ""+Integer.parseInt(strTail1)+"."+Integer.parseInt(strTail2);
                strForward = strHead +"."+strTail;
            }

            strDisplay = "이웃세대기 "+SIPController.forward.dong+"동 "+SIPController.forward.ho+"호";
        } else {
            // Any other target renames dong to "office" and picks a display label from ho 1 to 4.
            // strForward is never set on this path, so these calls always reach the reject branch
            // below.
            SIPController.forward.dong = "office";

            if (Integer.parseInt(SIPController.forward.ho) == 1) {
                strDisplay = "정문 경비실";
            } else if (Integer.parseInt(SIPController.forward.ho) == 2) {
                strDisplay = "후문 경비실";
            } else if (Integer.parseInt(SIPController.forward.ho) == 3) {
                strDisplay = "관할 경비실";
            } else if (Integer.parseInt(SIPController.forward.ho) == 4) {
                strDisplay = "관리사무소";
            }
        }

        // With no forward address the call is refused. A call object gets bRejectRequest for the
        // stack to act on; without one, the incoming screen is hidden for the dialled number.
        if (strForward.length() == 0) {
            // 콜포워딩 없음. 거절
            if (SIPController.sipCall != null) {
                SIPController.sipCall.bRejectRequest = true;
                onconnectedScreen(false);
            } else {
                incomingScreen(SIPStack.userDial.dial, false);
            }
        } else {
            // 콜포워딩 있음
            String strURI = "sip:"+SIPController.forward.dong+"*"+SIPController.forward.ho+"@"+strForward+":5060";
            // The URI has the form "sip:<dong>*<ho>@<address>:5060" and goes out as code 44 under
            // "FORWARD". It is dropped if the service is not bound or connected.
            if (mIsBound) {
                if (mService == null) {
                    return;
                }
            } else {
                return;
            }

            try {
                Bundle bundle = new Bundle();
                bundle.putString("FORWARD", strURI);
                Message msg = Message.obtain(null, 44);
                msg.setData(bundle);
                mService.send(msg);

                LOG_INFO("[forwardNotifyToStun] Call Forward -> " + strDisplay + "Call forwarded!!!");
            } catch (RemoteException e) {
                Log.e(TAG, "[RemoteException] forwardNotifyToStun()");
                e.printStackTrace();
            }
        }
    }

    /**
     * Only fills the shared forward fields that forwardNotifyToStun reads later; it sends nothing.
     * The contact is split on '_', and fields 2 and 3 are parsed to drop leading zeros:
     * "a_b_0007_0015" gives dong "7" and ho "15". Fewer than four fields, or non-numeric ones,
     * throw after bForward, bForwardRequest and contact are already set.
     */
    public void requestCallForwardToStun(String strSIPContact) {
        try {
            LOG("[requestCallForwardToStun] strSIPContact [" + strSIPContact + "]");

            SIPController.forward.bForward = true;
            SIPController.sipCall.bForwardRequest = true;
            SIPController.forward.contact = "sip:" + strSIPContact;
            String aryTemp[] = strSIPContact.split("_");
            SIPController.forward.dong = Integer.toString(Integer.parseInt(aryTemp[2]));
            SIPController.forward.ho = Integer.toString(Integer.parseInt(aryTemp[3]));

            LOG("[requestCallForwardToStun] Forward Info");
            LOG("[requestCallForwardToStun] SIPController.forward.bForward [" + SIPController.forward.bForward + "], SIPController.sipCall.bForwardRequest [" + SIPController.sipCall.bForwardRequest + "]");
            LOG("[requestCallForwardToStun] SIPController.forward.contact [" + SIPController.forward.contact + "]");
            LOG("[requestCallForwardToStun] SIPController.forward.dong [" + SIPController.forward.dong + "], SIPController.forward.ho [" + SIPController.forward.ho + "]");
        } catch (Exception e) {
            Log.e(TAG, "[Exception] requestCallForwardToStun(strSIPContact) : " + e);
            e.printStackTrace();
        }
    }

    /**
     * 콜포워딩 서비스 등록
     * @param strSIPContact
     */
    public void setCallForwardToStun(String strSIPContact) {
        // Performs exactly the same steps as requestCallForwardToStun(String), with the same need
        // for at least four '_' fields.
        try {
            LOG("[setCallForwardToStun] strSIPContact [" + strSIPContact + "]");

            SIPController.forward.bForward = true;
            SIPController.sipCall.bForwardRequest = true;
            SIPController.forward.contact = "sip:" + strSIPContact;
            String aryTemp[] = strSIPContact.split("_");
            SIPController.forward.dong = Integer.toString(Integer.parseInt(aryTemp[2]));
            SIPController.forward.ho = Integer.toString(Integer.parseInt(aryTemp[3]));

            LOG("[setCallForwardToStun] Forward Info");
            LOG("[setCallForwardToStun] SIPController.forward.bForward [" + SIPController.forward.bForward + "], SIPController.sipCall.bForwardRequest [" + SIPController.sipCall.bForwardRequest + "]");
            LOG("[setCallForwardToStun] SIPController.forward.contact [" + SIPController.forward.contact + "]");
            LOG("[setCallForwardToStun] SIPController.forward.dong [" + SIPController.forward.dong + "], SIPController.forward.ho [" + SIPController.forward.ho + "]");
        } catch (Exception e) {
            Log.e(TAG, "[Exception] setCallForwardToStun(strSIPContact) : " + e);
            e.printStackTrace();
        }
    }

    public void cancelCallForwardToStun() {
        try {
            LOG("[cancelCallForwardToStun]");
        } catch (Exception e) {
            Log.e(TAG, "[Exception] cancelCallForwardToStun() : " + e);
            e.printStackTrace();
        }
    }

    /**
     * Leaves bForward false, so forwardNotifyToStun returns at once and the receive loop does not
     * take its forward branch. Only the call's bForwardRequest and the fixed dong, ho and contact
     * fields change.
     */
    public void requestCallForwardToStun() {
        try {
            SIPController.forward.bForward = false;
            SIPController.sipCall.bForwardRequest = true; // call forward

            SIPController.forward.dong = "102";
            SIPController.forward.ho = "26";
            SIPController.forward.contact = "sip:12345678_Guard_0102_0026_01@" + Declare.SERVER_IP.net("10.2.128.26") + ":5060";

            String strTitle = SIPController.forward.contact;
        } catch (Exception e) {
            Log.e(TAG, "[Exception] requestCallForwardToStun() : " + e);
            e.printStackTrace();
        }
    }

    /**
     * ============================================================
     * Messenger
     * ============================================================
     */
    void doBindService() {
        // BIND_AUTO_CREATE creates the service if it is not running. mIsBound turns true before
        // the connection exists, which is why senders also check mService.
        mContext.bindService(new Intent(mContext, SIPStun.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
        LOG_INFO("[doBindService] SERVICE BIND NEWLY");
    }

    /**
     * While connected, code 2 with replyTo is sent first so the service drops this messenger, then
     * the binding is released. mService keeps its old Messenger afterwards, because
     * onServiceDisconnected does not run for a requested unbind.
     */
    void doUnbindService() {

        if (mIsBound == true) {

            if (mService != null) {
                try {
                    Message msg = Message.obtain(null, 2);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                } catch (RemoteException e) {
                    Log.e(TAG, "[RemoteException] doUnbindService() : " + e);
                    e.printStackTrace();
                }
            }

            // Detach
            mContext.unbindService(mConnection);
            mIsBound = false;
            LOG_INFO(">>> Service Unbinding.");
        }
    }

    /**
     * ============================================================
     * Video Rtp-Manager
     * ============================================================
     */
    public class VideoRtpmanager extends Thread {
        /**
         * theSocket is the socket run opens, and runningSocket is the one the loop and the send
         * methods use. Both are nulled on close, and every sender returns 0 while runningSocket is
         * null.
         */
        private DatagramSocket runningSocket = null;
        /**
         * Holds the receive buffer, the frame buffer, the outgoing packet buffer and the parsed
         * header fields. It is public so VideoSet can clear bReceiveRunning from another thread.
         */
        public videoEnc videoenc = new videoEnc();

        protected DatagramSocket theSocket = null;
        /**
         * Becomes true once enough marker frames have arrived to lift the cover over the remote
         * video. Each run starts with it false.
         */
        protected boolean bOpenCover = false;

        /**
         * Opens the video socket, initialises videoenc, then receives until bReceiveRunning
         * clears, the socket closes, the thread is interrupted, the outer videoManager changes, or
         * an exception occurs. Both exit paths close the socket and clear the shared fields.
         */
        @Override
        public void run() {
            try {
                LOG_INFO("[VideoRtpmanager] VideoRtpmanager started!");

                try {
                    RTP_PORT = SIPController.sipCall.sdp.audioM.mediaPort + 2;
                    RTP_PORT = 50002;
                    LOG_INFO("[VideoRtpmanager] Video Port [" + RTP_PORT + "]");

                    // If binding fails the thread returns here before videoenc.init, so
                    // bReceiveRunning is not set by this run and every send method returns 0.
                    theSocket = new DatagramSocket(RTP_PORT);
                    theSocket.setReuseAddress(true);

                    // One static packet is reused for every receive. It wraps videoenc.buffer, so
                    // received bytes land directly in the buffer that the header parser reads.
                    SIPController.dp = new DatagramPacket(videoenc.buffer, videoenc.buffer.length);
                } catch (SocketException e) {
                    Log.e(TAG, "[SocketException] VideoRtpmanager().run()");
                    e.printStackTrace();
                    return;
                } catch (NullPointerException e) {
                    Log.e(TAG, "[NullPointerException] VideoRtpmanager().run()");
                    e.printStackTrace();
                    return;
                }

                LOG_INFO("[VideoRtpmanager] ------- videoenc.init() -------");
                // init runs before bReceiveRunning is set, so the send methods, which check that
                // flag or the socket, start only after the buffers are ready.
                videoenc.init();
                videoenc.bReceiveRunning = true;
                runningSocket = theSocket;
                videoenc.bService = true;

                bOpenCover = false;

                Log.e(TAG, "[VideoRtpmanager] videoenc.bReceiveRunning [" + videoenc.bReceiveRunning + "]");

                if (runningSocket == null) {
                    Log.e(TAG, "[VideoRtpmanager] runningSocket is null!!");
                } else {
                    Log.d(TAG, "[VideoRtpmanager] runningSocket is not null!!");
                }

                while (videoenc.bReceiveRunning && runningSocket != null) {
                    Log.e(TAG, "[VideoRtpmanager] ===== while =====");
                    try {
                        // Compares the outer field, not this thread. Clearing videoManager from
                        // VideoSet or videoSet ends the loop at its next pass.
                        if (videoManager == null) {
                            Log.e(TAG, "[VideoRtpmanager] videoManager == null");
                            break;
                        }

                        if(videoManager.isInterrupted()) {
                            Log.e(TAG, "[VideoRtpmanager] videoManager.isInterrupted()");
                            break;
                        }

                        if (videoenc.buffer == null) {
                            Log.e(TAG, "[VideoRtpmanager] videoenc.buffer == null");
                            break;
                        }

                        if (SIPController.dp == null) {
                            Log.e(TAG, "[VideoRtpmanager] SIPController.dp == null");
                            break;
                        }

                        // The length is reset every pass because receive shrinks the packet's
                        // length to the size of the last datagram. Without the reset, a short
                        // packet would cap all later ones.
                        SIPController.dp.setData(videoenc.buffer);
                        SIPController.dp.setLength(videoenc.RTP_VIDEO_SIZE);

                        // Blocks until a datagram arrives. Interrupting the thread does not
                        // unblock it; closeSocket from another thread does, by making this call
                        // throw SocketException, which breaks the loop.
                        runningSocket.receive(SIPController.dp);
                        if (SIPController.dp == null) {
                            Log.e(TAG, "[VideoRtpmanager] SIPController.dp is null!!!");
                        }
                        Log.e(TAG, "[VideoRtpmanager] ================= VIDEO RTP [1] =================");
                        if (SIPController.dp != null && SIPController.dp.getLength() > 0) {
                            Log.e(TAG, "[VideoRtpmanager] ================= VIDEO RTP [2] =================");
                            // A packet whose header parse fails is skipped without touching the
                            // decoder or the cover state.
                            if (!videoenc.parseHNSRTPHeader()) {
                                Log.e(TAG, "[VideoRtpmanager] videoenc.parseHNSRTPHeader() [" + videoenc.parseHNSRTPHeader() + "]");
                                continue;
                            } else {
                                Log.e(TAG, "[VideoRtpmanager] videoenc.bView [" + videoenc.bView + "]");
                            }

                            // Only H.264 payloads are handled. Any other payload type is logged
                            // and dropped.
                            if (videoenc.PARSEpayload == SIPStack.SIP_CODEC_H264) {
                                Log.e(TAG, "[VideoRtpmanager] ================= VIDEO RTP [3] =================");

                                // In forward mode, frames are neither decoded nor shown. For a
                                // marker packet on a live call not yet marked as
                                // forward-requested, the frame is copied and forwardNotifyToStun
                                // runs. Every forward-mode packet ends in continue.
                                if (SIPController.forward.bForward == true) {
                                    Log.e(TAG, "[VideoRtpmanager] ================= VIDEO RTP [4] =================");

                                    Log.d(TAG, "[VideoRtpmanager] [PARSEmark] = " + videoenc.PARSEmark + ", [flag] = " + SIPController.sipCall.flag+", [bForwardRequest] = " + SIPController.sipCall.bForwardRequest);
                                    if (videoenc.PARSEmark == 1) {
                                        if (SIPController.sipCall != null && SIPController.sipCall.flag && !SIPController.sipCall.bForwardRequest) {
                                            byte[] intByte = new byte[4];

                                            // Bytes 13-16 hold the payload length, 17-20 the
                                            // object size and 21-24 the timestamp, each
                                            // big-endian; the frame starts at byte 25. A non-zero
                                            // object size overrides the payload length.
                                            System.arraycopy(videoenc.buffer, 13, intByte, 0, 4); // Payload length
                                            int iLen1 = getIntByByteArr(intByte);

                                            System.arraycopy(videoenc.buffer, 17, intByte, 0, 4); // Object Size
                                            int iLen2 = getIntByByteArr(intByte);

                                            System.arraycopy(videoenc.buffer, 21, intByte, 0, 4); // Timestamp
                                            int iTimeStamp = getIntByByteArr(intByte);

                                            int iFrameSize = iLen1;
                                            if (iLen2 > 0) {
                                                iFrameSize = iLen2;
                                            }

                                            // The frame must fit videoenc.data and lie wholly
                                            // inside the datagram after its 25 header bytes. For a
                                            // 1025-byte datagram and a size of 1000, 1025-25=1000
                                            // passes; a size of 1001 fails.
                                            if (iFrameSize >= 0 && iFrameSize <= videoenc.data.length
                                                    && SIPController.dp.getLength() - 25 >= iFrameSize) {
                                                if (bDecoderStarted) {
                                                    System.arraycopy(videoenc.buffer, 25, videoenc.data, 0, iFrameSize);
                                                    forwardNotifyToStun();
                                                    Log.e(TAG, "[VideoRtpmanager] videoenc.PARSEpayload [" + videoenc.PARSEpayload + "]");
                                                }
                                            }
                                        }
                                    }
                                    continue;
                                }

                                // The cover opens on the first marker packet if a progress video
                                // offer is active. Otherwise the first marker sets bIframeset and
                                // the second sets bIframedoubleset and opens it. Both cover timers
                                // are set to 100 ms when it opens.
                                if (!bOpenCover) {
                                    if (!videoenc.bIframeset) {
                                        if (videoenc.PARSEmark == 1) {
                                            videoenc.bIframeset = true;
                                            if (BSSVideo.bProgressvideooffer) {
                                                bOpenCover = true;
                                                BSSVideo.incurtenLength = 100;
                                                BSSVideo.outcurtenLength = 100;
                                            }
                                        }
                                    } else {
                                        if (!videoenc.bIframedoubleset) {
                                            if (videoenc.PARSEmark == 1) {
                                                videoenc.bIframedoubleset = true; // 두 번째 I Frame 수신
                                                bOpenCover = true;
                                                BSSVideo.incurtenLength = 100;
                                                BSSVideo.outcurtenLength = 100;
                                            }
                                        }
                                    }
                                }

                                // The header is parsed again here because the forward branch above
                                // keeps its values in its own scope.
                                byte []intByte = new byte[4];

                                System.arraycopy(videoenc.buffer, 13, intByte, 0, 4); // Payload length
                                int iLen1 = getIntByByteArr(intByte);
                                int iFrameSize = iLen1;

                                System.arraycopy(videoenc.buffer, 17, intByte, 0, 4); // Object Size
                                int iLen2 = getIntByByteArr(intByte);

                                System.arraycopy(videoenc.buffer, 21, intByte, 0, 4); // Timestamp
                                int iTimeStamp = getIntByByteArr(intByte);

                                // The size choice matches the forward branch: object size when
                                // positive, else payload length. For a payload length of 800 and
                                // an object size of 0, the frame is 800 bytes.
                                if (iLen2 > 0) {
                                    iFrameSize = iLen2;
                                }

                                // Frames that fail the bounds check, or arrive before the decoder
                                // has started, are only logged.
                                if (iFrameSize >= 0 && iFrameSize <= videoenc.data.length
                                        && SIPController.dp.getLength() - 25 >= iFrameSize) {
                                    if (bDecoderStarted) {
                                        // Only the frame body, without the 25 header bytes, is
                                        // copied into videoenc.data before it goes to the decoder
                                        // with both lengths and the timestamp.
                                        System.arraycopy(videoenc.buffer, 25, videoenc.data, 0, iFrameSize);

                                        //
                                        // Videocall Service
                                        MainActivity.mCallController.mVideoJNI.sendDataToDecoder(videoenc.data, iLen1, iLen2, iTimeStamp);

                                        //----------------------------------------------------------------------------------------
                                        // MOIP Service Handling
                                        if (SIPController.sipCall.callDirection == SIPStack.SIP_CALLDIRECTION_IN) {
                                            // For incoming calls with remote calls enabled, each
                                            // decoded frame is also queued for the mobile link
                                            // with its I-frame class. The queued packet holds the
                                            // videoenc.data array itself, which the next frame
                                            // overwrites.
                                            if (Global.ConfigValues.bRemoteCall) {
                                                // Send To Mobile
                                                sendVideoToMobile(videoenc.data, iFrameSize, isH264iFrame(videoenc.data, videoenc.data.length));
                                            }

                                            // For an incoming call from a NEIGHBOR originator, a
                                            // frame not marked for viewing attaches the cover
                                            // once, guarded by bCover. The frame has already gone
                                            // to the decoder; continue only skips the timing steps
                                            // below. Once frames are marked for viewing and the
                                            // cover has opened, the cover is removed.
                                            if (SIPController.sipCall.hnsOriginatorServiceType == BSSVideo.HNS_SERVICE_NEIGHBOR) {
                                                if (!videoenc.bView) {
                                                    if (!BSSVideo.bCover) {
                                                        BSSVideo.bRemoteview = false;
                                                        BSSVideo.dateVideoincoming = new Date();
                                                        attachIncomingcover();
                                                        BSSVideo.bCover = true;
                                                    }
                                                    continue;
                                                } else {
                                                    if (bOpenCover) {
                                                        if (BSSVideo.bCover) {
                                                            removeIncomingcover();
                                                        }
                                                    }
                                                }
                                            }
                                        } else if (SIPController.sipCall.hnsReceiverServiceType == BSSVideo.HNS_SERVICE_NEIGHBOR) {
                                            if (!videoenc.bView) {
                                                if (!BSSVideo.bCover) {
                                                    BSSVideo.bRemoteview = false;
                                                    BSSVideo.dateVideoincoming = new Date();
                                                    attachIncomingcover();
                                                    BSSVideo.bCover = true;
                                                }
                                                continue;
                                            } else {
                                                if (bOpenCover) {
                                                    if (BSSVideo.bCover) {
                                                        removeIncomingcover();
                                                    }
                                                }
                                            }
                                        }

                                        // The first frame after the cover opens marks the remote
                                        // view as shown and restarts the timer that the removal
                                        // check below measures from.
                                        if (!BSSVideo.bRemoteview) {
                                            if (bOpenCover) {
                                                BSSVideo.bRemoteview = true;
                                                BSSVideo.dateVideoincoming = new Date();
                                            }
                                        }

                                        // The cover is removed once more than incurtenLength
                                        // (incoming) or outcurtenLength (outgoing) milliseconds
                                        // have passed since dateVideoincoming. With the value 100
                                        // and a frame arriving 150 ms later, 150 > 100 and removal
                                        // starts. removeIncomingcover drops calls while one is
                                        // pending, so later frames retry until the UI thread
                                        // clears bCover.
                                        if (BSSVideo.bCover) {
                                            if (SIPController.sipCall.callDirection == SIPStack.SIP_CALLDIRECTION_IN) {
                                                if (bOpenCover) {
                                                    if ((new Date().getTime() - BSSVideo.dateVideoincoming.getTime()) > BSSVideo.incurtenLength) {
                                                        removeIncomingcover();
                                                    }
                                                }
                                            } else {
                                                if (bOpenCover) {
                                                    if ((new Date().getTime() - BSSVideo.dateVideoincoming.getTime()) > BSSVideo.outcurtenLength) {
                                                        removeIncomingcover();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    Log.e(TAG, "[VideoRtpmanager] SIPController.dp.getLength() [" + SIPController.dp.getLength() + "], bDecoderStarted [" + bDecoderStarted + "]");
                                }
                            } else {
                                Log.e(TAG, "[VideoRtpmanager] videoenc.PARSEpayload [" + videoenc.PARSEpayload + "]");
                            }
                        }
                    } catch (SocketException e) {
                        Log.e(TAG, "[SocketException] VideoRtpmanager().run().while loop");
                        e.printStackTrace();
                        break;
                    } catch (Exception e) {
                        Log.e(TAG, "[Exception] VideoRtpmanager().run().while loop");
                        e.printStackTrace();
                        break;
                    }
                }
                LOG_INFO("[VideoRtpmanager] RTP Thread terminated. out of while!!");

                // Closes whichever socket is still held. A DatagramSocket may be closed more than
                // once, so closing both references is harmless.
                if (runningSocket != null) {
                    if (runningSocket == theSocket) {
                        theSocket.close();
                        theSocket = null;
                    }
                    runningSocket.close();
                    runningSocket = null;
                    theSocket = null;
                }

                // Clearing the flag makes SendRTPPacket return 0 from now on.
                videoenc.bReceiveRunning = false;
                // Clears the outer videoManager field while it still holds this instance, so
                // getRtpManager creates a new instance after this thread exits.
                if (videoManager == VideoRtpmanager.this) {
                    videoManager = null;
                }
                theSocket = null;
                videoenc.bService = false;
            } catch (Exception e) {
                Log.e(TAG, "[Exception] VideoRtpmanager().run()");
                e.printStackTrace();

                if (runningSocket != null) {
                    if (runningSocket == theSocket) {
                        theSocket.close();
                        theSocket = null;
                    }
                    runningSocket.close();
                    runningSocket = null;
                    theSocket = null;
                }

                videoenc.bReceiveRunning = false;
                if (videoManager == VideoRtpmanager.this) {
                    videoManager = null;
                }
                theSocket = null;
                videoenc.bService = false;
            }
        }

        /**
         * Scans for the 00 00 01 start code and classifies the NAL unit type in the low five bits
         * of the next byte. It returns 1 for types 5, 7 and 8 (IDR slice, SPS, PPS in H.264), 2
         * for other types, and 0 if no start code with a following byte lies within iLen. For 00
         * 00 00 01 65, the scan stops at index 1, 0x65 & 0x1f is 5, and the result is 1.
         */
        public int isH264iFrame(byte []data, int iLen) {
            int iStart = 0;
            while ((iStart+3) < iLen && (data[iStart] != 0x00 || data[iStart+1] != 0x00 || data[iStart+2] != 0x01)) {
                iStart++;
            }

            if ((iStart+3) >= iLen)
                return 0;

            int iPayload = (data[iStart+3] & 0x1f);
            if (iPayload == 5 || iPayload == 7 || iPayload == 8) {
                return 1;
            } else {
                return 2;
            }
        }

        /**
         * Reads four bytes as a big-endian int. The masks discard the sign extension of each byte,
         * so {00,00,01,2C} gives 300 and {FF,FF,FF,FF} gives -1.
         */
        public int getBytesToInt(byte[] b) {
            return  ((b[0] << 24) & 0xFF000000) |
                    ((b[1] << 16) & 0x00FF0000) |
                    ((b[2] << 8) & 0x0000FF00) |
                    ((b[3] << 0) & 0x000000FF);
        }

        /**
         * The same big-endian read, used by the receive loop for the three header fields.
         */
        private int getIntByByteArr(byte array[]) {
            return ((array[0] << 24) & 0xFF000000) |
                    ((array[1] << 16) & 0x00FF0000) |
                    ((array[2] << 8) & 0x0000FF00) |
                    ((array[3] << 0) & 0x000000FF);
        }

        /**
         * Returns the outer videoManager, creating it when null. A newly made instance is not
         * started here.
         */
        public VideoRtpmanager getRtpManager() {
            if (videoManager == null) {
                videoManager = new VideoRtpmanager();
            }
            return videoManager;
        }

        /**
         * Sends a raw video frame to the given address
         */
        public int SendRTPPacket(String strIP, int iPort, byte[] frameBuffer, int iFrameSize) {
            // Sends frameBuffer unchanged from the video socket, and so from the local video port.
            // It returns iFrameSize on success and 0 when the receiver is not running, an argument
            // is invalid, or sending fails.
            if (!videoenc.bReceiveRunning) {
                return 0;
            }

            if (strIP == null || strIP.length() <= 0)
                return 0;

            if (frameBuffer == null || iFrameSize <= 0)
                return 0;

            if (iPort <= 0)
                return 0;

            int length = 0;

            if (runningSocket == null) {
                return length;
            }

            try {
                // InetAddress.getByName throws UnknownHostException rather than returning null, so
                // an unknown host is caught below and the result stays 0.
                InetAddress destination = InetAddress.getByName(strIP);

                if (destination != null) {
                    DatagramPacket packet = new DatagramPacket(frameBuffer, iFrameSize, destination, iPort);
                    runningSocket.send(packet);
                }

                length = iFrameSize;
            } catch (NullPointerException expt) {
                System.err.println(expt);
            }
            catch (UnknownHostException expt) {
                System.err.println(expt);
            }
            catch (IOException expt) {
                System.err.println(expt);
            }

            return length;
        }

        /**
         * Sends a video frame with a 12-byte size/sequence/timestamp header to the given address
         */
        public int SendRTPPacket(String strIP, int iPort, byte[] frameBuffer, int iFrameSize, int i_seq, int i_timestamp) {
            // Prefixes a 12-byte header: frame size at 0, i_seq at 4 and timestamp at 8, each
            // big-endian. It needs only a live socket, not a running receive loop.
            if (strIP == null || strIP.length() <= 0)
                return 0;

            if (frameBuffer == null || i_seq <= 0)
                return 0;

            if (iPort <= 0)
                return 0;

            int length = 0;

            if (runningSocket == null) {
                return length;
            }

            try {
                InetAddress destination = InetAddress.getByName(strIP);

                if (destination != null) {
                    int iPayloadSize;
                    // Calls with i_seq <= 0 already returned 0, so iPayloadSize is i_seq and that
                    // many bytes of frameBuffer follow the header. With i_seq 100 the packet is
                    // 112 bytes. rtpVideoBuffer must hold 12+i_seq bytes, or arraycopy throws an
                    // exception that none of the catches below handles.
                    if (i_seq > 0) {
                        iPayloadSize = i_seq;
                    } else {
                        iPayloadSize = iFrameSize;
                    }

                    byte FrameSize[] = getByteArrByInt(iFrameSize);
                    byte Sequence[] = getByteArrByInt(i_seq);
                    byte timestamp[] = getByteArrByInt(i_timestamp);

                    System.arraycopy(FrameSize, 0, videoenc.rtpVideoBuffer, 0, 4);
                    System.arraycopy(Sequence, 0, videoenc.rtpVideoBuffer, 4, 4);
                    System.arraycopy(timestamp, 0, videoenc.rtpVideoBuffer, 8, 4);
                    System.arraycopy(frameBuffer, 0, videoenc.rtpVideoBuffer, 12, iPayloadSize);
                    int iPacketSize = 12 + iPayloadSize;

                    DatagramPacket packet = new DatagramPacket(videoenc.rtpVideoBuffer, iPacketSize, destination, iPort);
                    runningSocket.send(packet);
                    length = iPacketSize;
                }
            } catch (NullPointerException expt) {
                System.err.println(expt);
            }
            catch (UnknownHostException expt) {
                System.err.println(expt);
            }
            catch (IOException expt) {
                System.err.println(expt);
            }

            return length;
        }

        /**
         * Builds an RTP video packet for the current call
         */
        public int writeRTPPacket(byte[] frameBuffer, int iFrameSize, int i_seq, int i_timestamp, boolean mark) {
            // Returns 0 unless a call is live. The destination is taken from the audio RTP
            // session.
            if (SIPController.sipCall == null || SIPController.sipCall.flag == false) {
                return 0;
            }

            // When this unit's originator type is NEIGHBOR, video is built only for calls whose
            // far side is also NEIGHBOR: the originator on incoming calls, the receiver on
            // outgoing ones. Any other call returns 0.
            if (BSSVideo.HNS_SERVICE_ORIGINATOR_SELECTED == BSSVideo.HNS_SERVICE_NEIGHBOR) {
                if (SIPController.sipCall.callDirection == SIPStack.SIP_CALLDIRECTION_IN) {
                    if (SIPController.sipCall.hnsOriginatorServiceType != BSSVideo.HNS_SERVICE_NEIGHBOR) {
                        return 0;
                    }
                } else if (SIPController.sipCall.callDirection == SIPStack.SIP_CALLDIRECTION_OUT) {
                    if (SIPController.sipCall.hnsReceiverServiceType != BSSVideo.HNS_SERVICE_NEIGHBOR) {
                        return 0;
                    }
                }
            }

            if (SIPController.audioRTPManager.rtpCore == null) {
                return 0;
            }

            // Video RTP port is the audio RTP port + 2
            videoenc.remoteIp = SIPController.audioRTPManager.rtpCore.remoteMediaIp;
            videoenc.remotePort = (SIPController.audioRTPManager.rtpCore.remoteMediaPort + 2);
            if (videoenc.remoteIp == null || videoenc.remoteIp.length() <= 0) {
                return 0;
            }

            if (frameBuffer == null || i_seq <= 0)
                return 0;

            if (videoenc.remotePort <= 0)
                return 0;

            int length = 0;

            if (runningSocket == null) {
                return length;
            }

            try {
                InetAddress destination = InetAddress.getByName(videoenc.remoteIp);

                if (destination != null) {
                    int iPayloadSize;
                    if (i_seq > 0) {
                        iPayloadSize = i_seq;
                    } else {
                        iPayloadSize = iFrameSize;
                    }

                    // The size, i_seq and timestamp go at bytes 12, 16 and 20, and the payload at
                    // 24; bytes 0-11 are not written by these copies. As in the method above,
                    // i_seq sets the copy length, so i_seq 500 gives 524 bytes.
                    byte FrameSize[] = getByteArrByInt(iFrameSize);
                    byte Sequence[] = getByteArrByInt(i_seq);
                    byte timestamp[] = getByteArrByInt(i_timestamp);

                    // Header
                    System.arraycopy(FrameSize, 0, videoenc.rtpVideoBuffer, 12, 4);
                    System.arraycopy(Sequence, 0, videoenc.rtpVideoBuffer, 16, 4);
                    System.arraycopy(timestamp, 0, videoenc.rtpVideoBuffer, 20, 4);

                    System.arraycopy(frameBuffer, 0, videoenc.rtpVideoBuffer, 24, iPayloadSize);
                    int iPacketSize = 24 + iPayloadSize;

                    // The sequence number advances once per packet and the mark bit follows the
                    // caller's flag. An exception from encodeRtpHeader increments the per-call
                    // exception count and returns 0.
                    try {
                        videoenc.RTPtimestamp = i_timestamp;
                        if (videoenc.rtpVideoBuffer != null && iPacketSize > 0) {
                            if (mark) {
                                videoenc.RTPmark = 1;
                            } else {
                                videoenc.RTPmark = 0;
                            }

                            videoenc.RTPsequence++;
                            videoenc.encodeRtpHeader(SIPStack.SIP_CODEC_H264);
                        }
                    } catch (Exception e) {
                        System.err.println("I/O problems: " + e);
                        SIPStack.exceptionCountAtCurrentCall++;
                        return 0;
                    }

                    // The packet is built but not sent here
                    DatagramPacket packet = new DatagramPacket(videoenc.rtpVideoBuffer, iPacketSize, destination, videoenc.remotePort);
                    length = iPacketSize;
                } else {
                    length = 12;
                }
            } catch (NullPointerException expt) {
                System.err.println(expt);
            }
            catch (UnknownHostException expt) {
                System.err.println(expt);
            }
            catch (IOException expt) {
                System.err.println(expt);
            }

            return length;
        }

        /**
         * Builds and sends an HNS RTP video packet; in home view the frame goes to the mobile only
         */
        public int writeHNSRTPPacket(byte[] frameBuffer, int iFrameSize, int i_seq, int i_timestamp, boolean mark) {
            // Reads the resident call status once and chooses between two paths. In home view none
            // of the call, address or socket checks apply.
            CALLSTATUS eResiCallStatus = MainActivity.mCallController.mCallInfo.getRESI();
            if (eResiCallStatus != CALLSTATUS.HOMEVIEW) {
                if (SIPController.sipCall == null || SIPController.sipCall.flag == false) {
                    return 0;
                }

                // Uses the same NEIGHBOR-only rule as writeRTPPacket, applied only outside home
                // view.
                if (BSSVideo.HNS_SERVICE_ORIGINATOR_SELECTED == BSSVideo.HNS_SERVICE_NEIGHBOR) {
                    if (SIPController.sipCall.callDirection == SIPStack.SIP_CALLDIRECTION_IN) {
                        if (SIPController.sipCall.hnsOriginatorServiceType != BSSVideo.HNS_SERVICE_NEIGHBOR) {
                            return 0;
                        }
                    } else if (SIPController.sipCall.callDirection == SIPStack.SIP_CALLDIRECTION_OUT) {
                        if (SIPController.sipCall.hnsReceiverServiceType != BSSVideo.HNS_SERVICE_NEIGHBOR) {
                            return 0;
                        }
                    }
                }

                if (SIPController.audioRTPManager.rtpCore == null) {
                    return 0;
                }

                // Video RTP port is the audio RTP port + 2
                videoenc.remoteIp = SIPController.audioRTPManager.rtpCore.remoteMediaIp;
                videoenc.remotePort = (SIPController.audioRTPManager.rtpCore.remoteMediaPort + 2);
                if (videoenc.remoteIp == null || videoenc.remoteIp.length() <= 0) {
                    return 0;
                }

                if (frameBuffer == null || i_seq <= 0)
                    return 0;

                if (videoenc.remotePort <= 0)
                    return 0;

                if (runningSocket == null) {
                    return 0;
                }
            }

            int length = 0;

            try {
                // Lays out the same 25-byte header the receive loop parses (size at 13, i_seq at
                // 17, timestamp at 21, payload at 25). For i_seq 400 the result is 425. Nothing is
                // sent over UDP on this path, so runningSocket may be null.
                if (eResiCallStatus == CALLSTATUS.HOMEVIEW) {
                    int iPayloadSize;
                    if (i_seq > 0) {
                        iPayloadSize = i_seq;
                    } else {
                        iPayloadSize = iFrameSize;
                    }

                    byte FrameSize[] = getByteArrByInt(iFrameSize);
                    byte Sequence[] = getByteArrByInt(i_seq);
                    byte timestamp[] = getByteArrByInt(i_timestamp);

                    // Header
                    System.arraycopy(FrameSize, 0, videoenc.rtpVideoBuffer, 13, 4);
                    System.arraycopy(Sequence, 0, videoenc.rtpVideoBuffer, 17, 4);
                    System.arraycopy(timestamp, 0, videoenc.rtpVideoBuffer, 21, 4);

                    System.arraycopy(frameBuffer, 0, videoenc.rtpVideoBuffer, 25, iPayloadSize);
                    int iPacketSize = 25 + iPayloadSize;

                    videoenc.RTPtimestamp = i_timestamp;

                    if (videoenc.rtpVideoBuffer != null && iPacketSize > 0) {
                        if (mark) {
                            videoenc.RTPmark = 1;
                        } else {
                            videoenc.RTPmark = 0;
                        }

                        videoenc.RTPsequence++;
                        videoenc.encodeHNSRtpHeader(SIPStack.SIP_CODEC_H264, BSSVideo.bViewme);
                    }

                    sendVideoToMobile(frameBuffer, iPayloadSize, isH264iFrame(frameBuffer, iPayloadSize));
                    length = iPacketSize;
                } else {
                    // The call path builds the same 25-byte layout, encodes the RTP header, and
                    // sends it to the remote media address at the audio port plus 2.
                    InetAddress destination = InetAddress.getByName(videoenc.remoteIp);
                    if (destination != null) {
                        int iPayloadSize;
                        if (i_seq > 0) {
                            iPayloadSize = i_seq;
                        } else {
                            iPayloadSize = iFrameSize;
                        }

                        byte FrameSize[] = getByteArrByInt(iFrameSize);
                        byte Sequence[] = getByteArrByInt(i_seq);
                        byte timestamp[] = getByteArrByInt(i_timestamp);

                        // Header
                        System.arraycopy(FrameSize, 0, videoenc.rtpVideoBuffer, 13, 4);
                        System.arraycopy(Sequence, 0, videoenc.rtpVideoBuffer, 17, 4);
                        System.arraycopy(timestamp, 0, videoenc.rtpVideoBuffer, 21, 4);

                        System.arraycopy(frameBuffer, 0, videoenc.rtpVideoBuffer, 25, iPayloadSize);
                        int iPacketSize = 25 + iPayloadSize;

                        try {
                            videoenc.RTPtimestamp = i_timestamp;
                            if (videoenc.rtpVideoBuffer != null && iPacketSize > 0) {
                                if (mark) {
                                    videoenc.RTPmark = 1;
                                } else {
                                    videoenc.RTPmark = 0;
                                }

                                videoenc.RTPsequence++;

                                // With a GUARD or LOBBY originator selected, the header's view
                                // flag is always true. Otherwise it follows BSSVideo.bViewme.
                                if(BSSVideo.HNS_SERVICE_ORIGINATOR_SELECTED == BSSVideo.HNS_SERVICE_GUARD ||
                                        BSSVideo.HNS_SERVICE_ORIGINATOR_SELECTED == BSSVideo.HNS_SERVICE_LOBBY)
                                    videoenc.encodeHNSRtpHeader(SIPStack.SIP_CODEC_H264, true);
                                else
                                    videoenc.encodeHNSRtpHeader(SIPStack.SIP_CODEC_H264, BSSVideo.bViewme);
                            }
                        } catch (Exception e) {
                            SIPStack.exceptionCountAtCurrentCall++;
                            System.err.println("I/O problems: " + e);
                            e.printStackTrace();
                            return 0;
                        }

                        DatagramPacket packet = new DatagramPacket(videoenc.rtpVideoBuffer, iPacketSize, destination, videoenc.remotePort);
                        runningSocket.send(packet);
                        length = iPacketSize;
                    } else {
                        return 13;
                    }
                }
            } catch (NullPointerException expt) {
                System.err.println(expt);
            }
            catch (UnknownHostException expt) {
                System.err.println(expt);
            }
            catch (IOException expt) {
                System.err.println(expt);
            }

            return length;
        }

        /**
         * Called from VideoSet or videoSet on another thread. Closing the socket unblocks receive
         * in run with a SocketException. bReceiveRunning is cleared even when no socket is held.
         */
        public void closeSocket() {
            try {
                LOG_INFO("[closeSocket] UDP Client Closed");

                if (runningSocket != null) {
                    if (runningSocket == theSocket)
                        theSocket = null;
                    runningSocket.close();
                    runningSocket = null;
                }
                videoenc.bReceiveRunning = false;
            } catch (Exception e) {
                Log.e(TAG, "[Exception] closeSocket() : " + e);
                e.printStackTrace();
            }
        }

        /**
         * Writes an int big-endian using unsigned shifts: 300 gives {00,00,01,2C}, and -1 gives
         * four 0xFF bytes.
         */
        public byte[] getByteArrByInt(int i) {
            byte pInt[] = new byte[4];
            pInt[0] = (byte)((i>>>24)&0xFF);
            pInt[1] = (byte)((i>>>16)&0xFF);
            pInt[2] = (byte)((i>>>8)&0xFF);
            pInt[3] = (byte)((i>>>0)&0xFF);
            return pInt;
        }

        /**
         * Gives the same bytes as getByteArrByInt. Each left shift moves the wanted byte to the
         * top, and the signed right shift brings it down with sign extension, which the byte cast
         * discards. 300 again gives {00,00,01,2C}.
         */
        public byte[] getIntToBytes(int value) {
            byte encodedValue[] = new byte[4];

            encodedValue[0] = (byte) (value >> 24);
            encodedValue[1] = (byte) ((value << 8) >> 24);
            encodedValue[2] = (byte) ((value << 16) >> 24);
            encodedValue[3] = (byte) ((value << 24) >> 24);

            return encodedValue;
        }
    }

    /**
     * ============================================================
     * Asynch Video Set
     * ============================================================
     */
    class VideoSet extends Thread {
        /**
         * bSet chooses starting or stopping. On start, bEncoding and bDecoding say what to start;
         * on stop, a true value keeps that codec running.
         */
        boolean bSet = false;
        boolean bEncoding = false;
        boolean bDecoding = false;

        public VideoSet(boolean set, boolean encoding, boolean decoding) {
            this.bSet = set;
            this.bEncoding = encoding;
            this.bDecoding = decoding;
        }

        /**
         * The stop path acts only while BSSVideo.bService is true and the start path only while it
         * is false, so repeating the same request does nothing until the state flips.
         */
        @Override
        public void run() {
            super.run();

            try {
                Log.w(TAG, "[videoSet] ================= VIDEO [4] =================");
                if (!bSet) {
                    if (BSSVideo.bService) {
                        Log.w(TAG, "[videoSet] ================= VIDEO [5] =================");
                        //video service stop
                        BSSVideo.bService = false;
                        BSSVideo.bRemoteview = false;

                        // The receiver is stopped in three steps: clear the loop flag, interrupt,
                        // then close the socket so a blocked receive returns. Nulling videoManager
                        // also lets the thread's own cleanup skip clearing a field it no longer
                        // owns. The receiver is stopped even when bDecoding asks to keep the
                        // decoder running.
                        if (videoManager != null) {
                            if (videoManager.videoenc.bReceiveRunning == true) {
                                Log.w(TAG, "[videoSet] ================= VIDEO [6] =================");

                                videoManager.videoenc.bReceiveRunning = false;
                                videoManager.interrupt();
                                videoManager.closeSocket();
                                videoManager = null;
                            }
                        }
                        if (!bDecoding) {
                            Log.w(TAG, "[videoSet] ================= VIDEO [7] =================");
                            if (bDecoderStarted == true) {
                                Log.w(TAG, "[videoSet] ================= VIDEO [8] =================");
                                MainActivity.mCallController.mVideoJNI.decoderStopOperation();
                                bDecoderStarted = false;
                            }
                            Log.w(TAG, "[videoSet] ================= VIDEO [9] =================");
                        }
                        Log.w(TAG, "[videoSet] ================= VIDEO [10] =================");
                        if (!bEncoding) {
                            Log.w(TAG, "[videoSet] ================= VIDEO [11] =================");
                            if (bEncoderStarted == true) {
                                Log.w(TAG, "[videoSet] ================= VIDEO [12] =================");
                                try {
                                    // The flag is cleared before the stop call, so a failing stop
                                    // still leaves it false. MainActivity is told of the failure
                                    // through setEncodingStopError.
                                    bEncoderStarted = false;
                                    MainActivity.mCallController.mVideoJNI.encoderStopOperation();
                                } catch (Exception e) {
                                    ((MainActivity)mContext).setEncodingStopError();
                                    Log.e(TAG, "[Exception] VideoSet.run() encoderStopOperation()");
                                    e.printStackTrace();
                                }
                            }
                        }
                        BSSVideo.bViewme = false;
                        return;
                    }
                } else {
                    if (!BSSVideo.bService) {
                        // Starting resets the cover, the remote-view flag and the timer, so the
                        // receive loop's cover logic begins from a covered state for each new
                        // session.
                        BSSVideo.bCover = true;
                        BSSVideo.bRemoteview = false;

                        //video service start
                        BSSVideo.bService = true;
                        BSSVideo.dateVideoincoming = new Date();

                        if (bEncoding == true) {
                            if (bEncoderStarted == false) {
                                // The flag is set before the encoder starts. On boards 2, 3 and 4
                                // the start is deferred to mCameraOpenCheckHandler, and
                                // bEncoderStarted stays true even if that poll later gives up.
                                bEncoderStarted = true;

                                //----------------------------------------------------------------------------------
                                // These boards wait for the camera to open before encoding
                                if (Global.ConfigValues.DEVICE_BOARDTYPE == 2
                                        || Global.ConfigValues.DEVICE_BOARDTYPE == 4
                                        || Global.ConfigValues.DEVICE_BOARDTYPE == 3) {
                                    nCheckCnt = 0;
                                    mCameraOpenCheckHandler.sendEmptyMessage(0);
                                } else {
                                    ((MainActivity)mContext).checkEncodingStopError();
                                    MainActivity.mCallController.mVideoJNI.encoderStartOperation();
                                }
                            }
                        }
                        if (bDecoding == true) {
                            Log.d(TAG, "[videoSet] bDecoderStarted: " + bDecoderStarted);
                            if (bDecoderStarted == false) {
                                bDecoderStarted = true;

                                // Video RTP
                                videoManager = new VideoRtpmanager();
                                // The receive thread and composite mode start first. The decoder
                                // starts one second later, and the pause runs on this VideoSet
                                // thread.
                                videoManager.start();

                                MainActivity.mCallController.mVideoJNI.setComposite(true);

                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                // Start Decoder
                                MainActivity.mCallController.mVideoJNI.decoderStartOperation();
                            }
                            Log.d(TAG, "[videoSet] bEncoderStarted [" + bEncoderStarted + "], bDecoderStarted [" + bDecoderStarted + "]");
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "[Exception] VideoSet.run()");
                e.printStackTrace();
            }
        }
    }

    /**
     * Polls until the camera is open, then starts the encoder
     */
    private Handler mCameraOpenCheckHandler = new Handler() {
        // Message 0 polls for MainActivity.mMyCamera every 100 ms, and message 1 starts the
        // encoder once it exists. nCheckCnt is reset to 0 by the caller; the 101st poll without a
        // camera gives up, about ten seconds after the first. The handler uses the Looper of the
        // thread that built this object.
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                nCheckCnt++;

                if (nCheckCnt > 100) {
                    Log.w(TAG, "[mCameraOpenCheckHandler] Camera Open Fail!!");
                    mCameraOpenCheckHandler.removeMessages(0);
                    mCameraOpenCheckHandler.removeMessages(1);
                } else {
                    if (((MainActivity)mContext).mMyCamera != null) {
                        mCameraOpenCheckHandler.sendEmptyMessageDelayed(1, 100);
                    } else {
                        mCameraOpenCheckHandler.sendEmptyMessageDelayed(0, 100);
                    }
                }
            } else if (msg.what == 1) {
                Log.d(TAG, "[mCameraOpenCheckHandler.handleMessage] Handler finish!! [CAMERA OPEN]");
                ((MainActivity)mContext).checkEncodingStopError();
                MainActivity.mCallController.mVideoJNI.encoderStartOperation();
            }
        }
    };

    /**
     * Shared by both videoSet start paths. Each start resets it to 0 before polling begins.
     */
    int nCheckCnt = 0;

    /**
     * ============================================================
     * On-Screen Controller
     * ============================================================
     */
    public boolean contactCall(String strSIPContact) {
        return false;
    }

    final boolean initializeCallWindow() {
        return true;
    }

    /**
     * Reads SIPController.sipCall only when bShow is true; with bShow false it does nothing. When
     * shown, its only effect is the log lines for incoming calls while this unit's originator type
     * is NEIGHBOR.
     */
    public void onconnectedScreen(boolean bShow) {
        if (bShow && SIPController.sipCall.callDirection == SIPStack.SIP_CALLDIRECTION_IN) {
            if (BSSVideo.HNS_SERVICE_ORIGINATOR_SELECTED == BSSVideo.HNS_SERVICE_GUARD) {
                if (SIPController.sipCall.hnsOriginatorServiceType == BSSVideo.HNS_SERVICE_LOBBY ||
                        SIPController.sipCall.hnsOriginatorServiceType == BSSVideo.HNS_SERVICE_GUARD) {

                } else if (SIPController.sipCall.hnsOriginatorServiceType == BSSVideo.HNS_SERVICE_NEIGHBOR) {

                }
            } else if (BSSVideo.HNS_SERVICE_ORIGINATOR_SELECTED == BSSVideo.HNS_SERVICE_NEIGHBOR) {
                if (SIPController.sipCall.hnsOriginatorServiceType == BSSVideo.HNS_SERVICE_LOBBY) {
                    LOG_INFO("[onconnectedScreen] LOBBY CONNECTED : " + BSSVideo.bProgressvideooffer + ", bCover : " + BSSVideo.bCover);

                    if (BSSVideo.bProgressvideooffer) {
                        if (BSSVideo.bCover) {

                        }
                    }
                } else if (SIPController.sipCall.hnsOriginatorServiceType == BSSVideo.HNS_SERVICE_GUARD) {
                    LOG_INFO("[onconnectedScreen] GUARD CONNECTED : " + BSSVideo.bProgressvideooffer + "  bCover : " + BSSVideo.bCover);

                    if (BSSVideo.bProgressvideooffer) {
                        if (BSSVideo.bCover) {

                        }
                    }
                } else if (SIPController.sipCall.hnsOriginatorServiceType == BSSVideo.HNS_SERVICE_NEIGHBOR) {
                    LOG_INFO("[onconnectedScreen] RESIDENCE CONNECTED : " + BSSVideo.bProgressvideooffer + "  bCover : " + BSSVideo.bCover);

                    if (BSSVideo.bProgressvideooffer) {
                        if (BSSVideo.bCover) {

                        }
                    }
                }
            }
        } else if (bShow && SIPController.sipCall.callDirection == SIPStack.SIP_CALLDIRECTION_OUT) {
            if (BSSVideo.HNS_SERVICE_ORIGINATOR_SELECTED == BSSVideo.HNS_SERVICE_LOBBY) {
                if (SIPController.sipCall.hnsReceiverServiceType == BSSVideo.HNS_SERVICE_GUARD) {

                } else if (SIPController.sipCall.hnsReceiverServiceType == BSSVideo.HNS_SERVICE_NEIGHBOR) {

                }
            } else if (BSSVideo.HNS_SERVICE_ORIGINATOR_SELECTED == BSSVideo.HNS_SERVICE_GUARD) {
                if (SIPController.sipCall.hnsReceiverServiceType == BSSVideo.HNS_SERVICE_GUARD) {

                } else if (SIPController.sipCall.hnsReceiverServiceType == BSSVideo.HNS_SERVICE_NEIGHBOR) {

                }
            } else if (BSSVideo.HNS_SERVICE_ORIGINATOR_SELECTED == BSSVideo.HNS_SERVICE_NEIGHBOR) {
                if (SIPController.sipCall.hnsReceiverServiceType == BSSVideo.HNS_SERVICE_GUARD) {
                    if (BSSVideo.bProgressvideooffer) {
                        if (BSSVideo.bCover) {

                        }
                    }
                } else if (SIPController.sipCall.hnsReceiverServiceType == BSSVideo.HNS_SERVICE_NEIGHBOR) {
                    if (BSSVideo.bProgressvideooffer) {
                        if (BSSVideo.bCover) {

                        }
                    }
                }
            }
        }
    }

    public void onconnectedpadScreen(boolean bShow) {

    }

    /**
     * The dnis is always logged. sipCall is read only when bShow is true, so calls with false,
     * such as those from notifyCallEnd and the forward reject path, do not need a call object.
     */
    public void incomingScreen(String strDn, boolean bShow) {
        LOG_INFO("[incomingScreen] dnis [" + strDn + "]");
        if (bShow && SIPController.sipCall.callDirection == SIPStack.SIP_CALLDIRECTION_IN) {
            if (BSSVideo.HNS_SERVICE_ORIGINATOR_SELECTED == BSSVideo.HNS_SERVICE_GUARD) {
                if (SIPController.sipCall.hnsOriginatorServiceType == BSSVideo.HNS_SERVICE_LOBBY ||
                        SIPController.sipCall.hnsOriginatorServiceType == BSSVideo.HNS_SERVICE_GUARD) {

                } else if (SIPController.sipCall.hnsOriginatorServiceType == BSSVideo.HNS_SERVICE_NEIGHBOR) {

                }
            } else if (BSSVideo.HNS_SERVICE_ORIGINATOR_SELECTED == BSSVideo.HNS_SERVICE_NEIGHBOR) {
                if (SIPController.sipCall.hnsOriginatorServiceType == BSSVideo.HNS_SERVICE_LOBBY) {

                } else if (SIPController.sipCall.hnsOriginatorServiceType == BSSVideo.HNS_SERVICE_GUARD) {
                    if (strDn.startsWith("office*")) {

                    } else {

                    }
                } else if (SIPController.sipCall.hnsOriginatorServiceType == BSSVideo.HNS_SERVICE_NEIGHBOR) {

                }

            }
        }
    }

    public void notifyDtmf(int iDtmf) {

    }

    public void playSound(boolean bPlay) {
        LOG_INFO("[playSound]");
    }

    /**
     * Created on first use by playDtmf and released by releaseSIPInterface, so one instance serves
     * all key presses.
     */
    private ToneGenerator mToneGenerator = null;

    public void playDtmf(int iDtmf, boolean bPlay) {
        try {
            // One generator is made on first use and reused, at volume 100 on the DTMF stream. Tones last
            // 100 ms, except A (200 ms) and B (300 ms). Any value outside 0–11 plays the pause
            // tone.
            if (mToneGenerator == null) {
                mToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 100);
            }
            ToneGenerator tg = mToneGenerator;
            // Stopping first cuts off a tone still playing, so a quick second key press starts its
            // own tone at once.
            tg.stopTone();

            switch (iDtmf) {
                case 0: tg.startTone(ToneGenerator.TONE_DTMF_0, 100); break;
                case 1: tg.startTone(ToneGenerator.TONE_DTMF_1, 100); break;
                case 2: tg.startTone(ToneGenerator.TONE_DTMF_2, 100); break;
                case 3: tg.startTone(ToneGenerator.TONE_DTMF_3, 100); break;
                case 4: tg.startTone(ToneGenerator.TONE_DTMF_4, 100); break;
                case 5: tg.startTone(ToneGenerator.TONE_DTMF_5, 100); break;
                case 6: tg.startTone(ToneGenerator.TONE_DTMF_6, 100); break;
                case 7: tg.startTone(ToneGenerator.TONE_DTMF_7, 100); break;
                case 8: tg.startTone(ToneGenerator.TONE_DTMF_8, 100); break;
                case 9: tg.startTone(ToneGenerator.TONE_DTMF_9, 100); break;
                case 10: tg.startTone(ToneGenerator.TONE_DTMF_A, 200); break;
                case 11: tg.startTone(ToneGenerator.TONE_DTMF_B, 300); break;
                default: tg.startTone(ToneGenerator.TONE_DTMF_P, 100); break;
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] playDtmf(int dtmf, boolean bPlay) : " + e);
            e.printStackTrace();
        }
    }

    /**
     * Acts only when SIPStack.bVibrator is enabled, and bVibrating keeps a start from repeating.
     * The pattern waits 1000 ms, vibrates 200 ms, pauses 1000 ms, vibrates 2000 ms and pauses 1200
     * ms. SIPStack.iVibrator is the index to repeat from, and -1 plays the pattern once. A stop
     * request cancels only while bVibrating is set and a Vibrator exists.
     */
    public void vibrator(boolean bSet) {
        try {
            if (SIPStack.bVibrator) {
                if (bSet && !SIPStack.bVibrating) {
                    SIPController.vibe = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

                    long[] pattern = { 1000, 200, 1000, 2000, 1200 };
                    SIPController.vibe.vibrate(pattern, SIPStack.iVibrator);

                    SIPStack.bVibrating = true;
                } else if (SIPStack.bVibrating){
                    if (SIPController.vibe != null) {
                        SIPController.vibe.cancel();

                        SIPStack.bVibrating = false;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] vibrator(boolean bSet) : " + e);
            e.printStackTrace();
        }
    }

    public void updateCallMode(int iCallMode) {

    }

    public void onVolumeChanged(int volume) {

    }

    public final void updateStatus(final String strStatus, final boolean bDialreset) {
        try {
            Runnable change = new Runnable() {
                @Override
                public void run() {

                }
            };
            ((Activity)mContext).runOnUiThread(change);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] updateStatus(final String status,final boolean bDialreset) : " + e);
            e.printStackTrace();
        }
    }

    /**
     * The shared network flag is written on the UI thread. A context that is not an Activity
     * throws ClassCastException, which the catch logs, and the flag stays unchanged.
     */
    public final void registStatus(final boolean bActive) {
        try {
            Runnable change = new Runnable() {
                @Override
                public void run() {
                    if (SIPStack.bNetworkActive != bActive) {
                        SIPStack.bNetworkActive = bActive;
                    }
                }
            };
            ((Activity)mContext).runOnUiThread(change);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] registStatus(final boolean bActive) : " + e);
            e.printStackTrace();
        }
    }

    /**
     * Hides the remote video first whenever video is being stopped or not decoded, then hands the
     * start or stop work to VideoSet or to a UI-thread runnable.
     */
    public void videoSet(final boolean bSet, final boolean bEncoding, final boolean bDecoding) {
        LOG_INFO("[videoSet] bSet [" + bSet + "], bEncoding [" + bEncoding + "], bDecoding [" + bDecoding + "]");

        if (!bSet || !bDecoding) {
            if (mSIPEventListener != null) {
                mSIPEventListener.onShowRemoteVideo(false);
            } else {
                LOG_INFO("[videoSet] mSIPEventListener is null!!");
            }
        }

        // While video is muted, only that hide step happens: nothing is started or stopped, and
        // the codec flags keep their values.
        if (BSSVideo.bVideoMute) {
            LOG_INFO("[videoSet] BSSVideo.bVideoMute [" + BSSVideo.bVideoMute + "]");
            return;
        }

        try {
            // Above API 23 the work runs on a new VideoSet thread. On API 23 and older it runs on
            // the UI thread, where the one-second decoder pause blocks that thread.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                Log.w(TAG, "[videoSet] ================= VIDEO [4-1] =================");
                VideoSet videoSet = new VideoSet(bSet, bEncoding, bDecoding);
                videoSet.start();
            } else {
                Runnable change = new Runnable() {
                    @Override
                    public void run() {
                        Log.w(TAG, "[videoSet] ================= VIDEO [4-2] =================");
                        if (!bSet) {
                            if (BSSVideo.bService) {
                                //video service stop
                                BSSVideo.bService = false;
                                BSSVideo.bRemoteview = false;

                                if (videoManager != null) {
                                    if (videoManager.videoenc.bReceiveRunning == true) {
                                        videoManager.videoenc.bReceiveRunning = false;
                                        videoManager.interrupt();
                                        videoManager.closeSocket();
                                        videoManager = null;
                                    }
                                }
                                if (!bDecoding) {
                                    if (bDecoderStarted == true) {
                                        MainActivity.mCallController.mVideoJNI.decoderStopOperation();
                                        bDecoderStarted = false;
                                    }
                                }
                                if (!bEncoding) {
                                    if (bEncoderStarted == true) {
                                        try {
                                            bEncoderStarted = false;
                                            MainActivity.mCallController.mVideoJNI.encoderStopOperation();
                                        } catch (Exception e) {
                                            ((MainActivity) mContext).setEncodingStopError();
                                            Log.e(TAG, "[Exception] videoSet.run() encoderStopOperation()");
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                BSSVideo.bViewme = false;
                            }
                        } else {
                            if (!BSSVideo.bService) {
                                BSSVideo.bCover = true;
                                BSSVideo.bRemoteview = false;

                                //video service start
                                BSSVideo.bService = true;
                                BSSVideo.dateVideoincoming = new Date();

                                if (bEncoding == true) {
                                    if (bEncoderStarted == false) {
                                        bEncoderStarted = true;

                                        //----------------------------------------------------------------------------------
                                        // These boards wait for the camera to open before encoding
                                        if (Global.ConfigValues.DEVICE_BOARDTYPE == 2
                                                || Global.ConfigValues.DEVICE_BOARDTYPE == 4) {
                                            nCheckCnt = 0;
                                            mCameraOpenCheckHandler.sendEmptyMessage(0);
                                        }else{
                                            ((MainActivity)mContext).checkEncodingStopError();
                                            MainActivity.mCallController.mVideoJNI.encoderStartOperation();
                                        }
                                    }
                                }
                                if (bDecoding == true) {
                                    if (bDecoderStarted == false) {
                                        bDecoderStarted = true;

                                        // Video RTP
                                        videoManager = new VideoRtpmanager();
                                        videoManager.start();

                                        MainActivity.mCallController.mVideoJNI.setComposite(true);

                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                        // Start Decoder
                                        MainActivity.mCallController.mVideoJNI.decoderStartOperation();
                                    }
                                }
                            }
                        }
                    }
                };

                ((MainActivity)mContext).runOnUiThread(change);
            }

        } catch (Exception e) {
            Log.e(TAG, "[Exception] videoSet(final boolean bSet, final boolean bEncoding, final boolean bDecoding)");
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread and needs a live call. A LOBBY, GUARD or NEIGHBOR originator maps to
     * menu 1, 2 or 3 and shows the incoming screen; any other originator does nothing.
     */
    public void notifyIncomingCall(final String status, final String dn, final String uri) {
        try {
            Runnable connect = new Runnable() {
                @Override
                public void run() {
                    if (SIPController.sipCall != null && SIPController.sipCall.flag) {
                        if (SIPController.sipCall.hnsOriginatorServiceType == BSSVideo.HNS_SERVICE_LOBBY) {
                            processCallProcessed(1);
                            incomingScreen(dn, true);
                        } else if (SIPController.sipCall.hnsOriginatorServiceType == BSSVideo.HNS_SERVICE_GUARD) {
                            processCallProcessed(2);
                            incomingScreen(dn, true);
                        } else if (SIPController.sipCall.hnsOriginatorServiceType == BSSVideo.HNS_SERVICE_NEIGHBOR) {
                            processCallProcessed(3);
                            incomingScreen(dn, true);
                        }
                    }
                }
            };
            ((Activity)mContext).runOnUiThread(connect);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] notifyIncomingCall(final String status, final String dn, final String uri) : " + e);
            e.printStackTrace();
        }
    }

    /**
     * Needs both the main call and the pending call to be live. A non-office dn of the form
     * "head*tail" is split at the first '*', so "101*202" gives "101" and "202". A '*' at index 0
     * fails the iIndex > 0 test, and the dn is not split.
     */
    public void notifyIncomingMultiCall(final String status, final String dn, final String uri) {
        try {
            Runnable connect = new Runnable() {
                @Override
                public void run() {
                    if (SIPController.sipCall != null && SIPController.sipCall.flag) {
                        if (SIPController.pendingCall != null && SIPController.pendingCall.flag) {

                            if (!dn.startsWith("office")) {
                                final int iIndex = dn.indexOf("*");
                                if (iIndex > 0) {
                                    String strHead = dn.substring(0, iIndex);
                                    String strTail = dn.substring(iIndex + 1);

                                    String strText = strHead + "동 " + strTail + "호로 부터";

                                }
                            }
                        }
                    }
                }
            };

            ((Activity)mContext).runOnUiThread(connect);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] notifyIncomingMultiCall(final String status, final String dn, final String uri) : " + e);
            e.printStackTrace();
        }
    }

    /**
     * Only logs the menu number and always returns true.
     */
    final boolean processCallProcessed(int iMenuSelected) {
        LOG_INFO(">>>>>>>>> processVisitorPressed : " + iMenuSelected);
        return true;
    }

    /**
     * Brings MainActivity forward. FLAG_ACTIVITY_NEW_TASK lets the start succeed from any context.
     */
    public void notifyBackgroundIncomingCall(final String status, final String dn, final String uri) {
        try {
            Runnable connect = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            };

            ((Activity)mContext).runOnUiThread(connect);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] notifyBackgroundIncomingCall(final String status, final String dn, final String uri) : " + e);
            e.printStackTrace();
        }
    }

    /**
     * The sound is stopped on the caller's thread. The dial fields, the video service flags and
     * the receiver selection are then reset on the UI thread, so the next call starts with no
     * dialled number and no receiver type. The last menu from the PADTYPE message is reapplied.
     */
    public final void notifyCallEnd(final String status, final String dn, final String uri, final boolean bDialreset) {
        playSound(false);
        try {
            Runnable disconnect = new Runnable() {
                @Override
                public void run() {
                    incomingScreen("", false);

                    SIPStack.userDial.dial = "";
                    SIPStack.userDial.dong = "";
                    SIPStack.userDial.ho = "";

                    BSSVideo.bService = false;
                    BSSVideo.bRemoteview = false;
                    BSSVideo.HNS_SERVICE_RECEIVER_SELECTED = BSSVideo.HNS_SERVICE_NONE;

                    processCallProcessed(SIPController.latestMenu);
                }
            };
            ((Activity)mContext).runOnUiThread(disconnect);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] notifyCallEnd(final String status, final String dn, final String uri, final boolean bDialreset) : " + e);
            e.printStackTrace();
        }
    }

    public final void notifyMultiCallEnd() {
        try {
            Runnable disconnect = new Runnable() {
                @Override
                public void run() {

                }
            };
            ((Activity)mContext).runOnUiThread(disconnect);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] notifyMultiCallEnd() : " + e);
            e.printStackTrace();
        }
    }

    /**
     * The connected screen is updated on the UI thread. Posting failures are dropped silently.
     */
    public final void notifyCallConnected(final String status, final String dn) {
        playSound(false);
        try {
            Runnable connect = new Runnable() {
                @Override
                public void run() {
                    onconnectedScreen(true);
                }
            };
            ((Activity)mContext).runOnUiThread(connect);
        } catch (Exception e) {
        }
    }

    /**
     * Hands the ringback state to playSound on the UI thread.
     */
    public final void notifyRingbackTone(final boolean bActive) {
        try {
            Runnable connect = new Runnable() {
                @Override
                public void run() {
                    playSound(bActive);
                }
            };
            ((Activity)mContext).runOnUiThread(connect);
        } catch (Exception e) {
        }
    }

    /**
     * Records when the app went to the background and clears bDialerActive, which the constructor
     * sets when it starts the service.
     */
    public void youAreBackground() {
        CMCore.bDialerActive = false;
        SIPStack.backgroundEnteredTime = new Date();
        SIPStack.bBackgroundRunning = true;
        LOG_INFO(">>> Background Running set. !!!!!!!!!!!");
    }

    /**
     * Reads only the shared selection fields, not sipCall, so it is callable with no call object.
     */
    public void ongoingScreen(boolean bShow) {
        if (bShow) {
            if (BSSVideo.HNS_SERVICE_ORIGINATOR_SELECTED == BSSVideo.HNS_SERVICE_LOBBY) {
                if (BSSVideo.HNS_SERVICE_RECEIVER_SELECTED == BSSVideo.HNS_SERVICE_GUARD) {

                } else if (BSSVideo.HNS_SERVICE_RECEIVER_SELECTED == BSSVideo.HNS_SERVICE_NEIGHBOR) {

                }
            } else if (BSSVideo.HNS_SERVICE_ORIGINATOR_SELECTED == BSSVideo.HNS_SERVICE_GUARD) {
                if (BSSVideo.HNS_SERVICE_RECEIVER_SELECTED == BSSVideo.HNS_SERVICE_GUARD) {

                } else if (BSSVideo.HNS_SERVICE_RECEIVER_SELECTED == BSSVideo.HNS_SERVICE_NEIGHBOR) {

                }
            } else if (BSSVideo.HNS_SERVICE_ORIGINATOR_SELECTED == BSSVideo.HNS_SERVICE_NEIGHBOR) {
                if (BSSVideo.HNS_SERVICE_RECEIVER_SELECTED == BSSVideo.HNS_SERVICE_GUARD) {
                    if (BSSVideo.bProgressvideooffer) {
                        if (BSSVideo.bCover) {

                        }
                    }
                } else if (BSSVideo.HNS_SERVICE_RECEIVER_SELECTED == BSSVideo.HNS_SERVICE_NEIGHBOR) {

                }
            }
        }
    }

    /**
     * Encodes this unit's originator type, the call direction and the far side's type as one case
     * number for removeIncomingcover. NEIGHBOR units get 0-4, GUARD units 5-9 and LOBBY units
     * 10-11, only for outgoing calls. Any other combination, or no live call, gives 99. For
     * example, a NEIGHBOR unit taking an incoming GUARD call gets 1.
     */
    public final int getIncomingcoverCase() {
        if (SIPController.sipCall != null && SIPController.sipCall.flag) {
            if (BSSVideo.HNS_SERVICE_ORIGINATOR_SELECTED == BSSVideo.HNS_SERVICE_NEIGHBOR) {
                if (SIPController.sipCall.callDirection == SIPStack.SIP_CALLDIRECTION_IN) {
                    if (SIPController.sipCall.hnsOriginatorServiceType == BSSVideo.HNS_SERVICE_LOBBY) {
                        return 0;
                    } else if (SIPController.sipCall.hnsOriginatorServiceType == BSSVideo.HNS_SERVICE_GUARD) {
                        return 1;
                    } else if (SIPController.sipCall.hnsOriginatorServiceType == BSSVideo.HNS_SERVICE_NEIGHBOR) {
                        return 2;
                    }
                } else if (SIPController.sipCall.callDirection == SIPStack.SIP_CALLDIRECTION_OUT) {
                    if (SIPController.sipCall.hnsReceiverServiceType == BSSVideo.HNS_SERVICE_NEIGHBOR) {
                        return 3;
                    } else if (SIPController.sipCall.hnsReceiverServiceType == BSSVideo.HNS_SERVICE_GUARD) {
                        return 4;
                    }
                }
            } else if (BSSVideo.HNS_SERVICE_ORIGINATOR_SELECTED == BSSVideo.HNS_SERVICE_GUARD) {
                if (SIPController.sipCall.callDirection == SIPStack.SIP_CALLDIRECTION_IN) {
                    if (SIPController.sipCall.hnsOriginatorServiceType == BSSVideo.HNS_SERVICE_LOBBY) {
                        return 5;
                    } else if (SIPController.sipCall.hnsOriginatorServiceType == BSSVideo.HNS_SERVICE_GUARD) {
                        return 6;
                    } else if (SIPController.sipCall.hnsOriginatorServiceType == BSSVideo.HNS_SERVICE_NEIGHBOR) {
                        return 7;
                    }
                } else if (SIPController.sipCall.callDirection == SIPStack.SIP_CALLDIRECTION_OUT) {
                    if (SIPController.sipCall.hnsReceiverServiceType == BSSVideo.HNS_SERVICE_NEIGHBOR) {
                        return 8;
                    } else if (SIPController.sipCall.hnsReceiverServiceType == BSSVideo.HNS_SERVICE_GUARD) {
                        return 9;
                    }
                }
            } else if (BSSVideo.HNS_SERVICE_ORIGINATOR_SELECTED == BSSVideo.HNS_SERVICE_LOBBY) {
                if (SIPController.sipCall.callDirection == SIPStack.SIP_CALLDIRECTION_OUT) {
                    if (SIPController.sipCall.hnsReceiverServiceType == BSSVideo.HNS_SERVICE_NEIGHBOR) {
                        return 10;
                    } else if (SIPController.sipCall.hnsReceiverServiceType == BSSVideo.HNS_SERVICE_GUARD) {
                        return 11;
                    }
                }
            }
        }

        return 99;
    }

    /**
     * bIncomingcover_lock is static and shared with attachIncomingcover. While a cover change is
     * pending on the UI thread, further attach or remove calls return at once rather than
     * queueing; this is why the receive loop retries removal on later frames.
     */
    public void removeIncomingcover() {
        LOG_INFO("[removeIncomingcover] bIncomingcover_lock [" + bIncomingcover_lock + "]");
        if (bIncomingcover_lock) {
            return;
        }
        LOG_INFO(">>>> removeIncomingcover");

        bIncomingcover_lock = true;
        try {
            Runnable autolayout = new Runnable() {
                @Override
                public void run() {
                    try {

                        // The listener is told first. Without one, the same request goes out as a
                        // broadcast so a screen outside this object can react.
                        if (mSIPEventListener != null) {
                            mSIPEventListener.onShowRemoteVideo(true);
                        } else {
                            LOG_WARN("[removeIncomingcover] mSIPEventListener is null!!");
                            sendShowRemoteView(true);
                        }

                        int index = getIncomingcoverCase();
                        LOG_INFO("[removeIncomingcover] index = " + index);
                        switch (index) {
                            // Whether the cover really comes off depends on the case. Cases 0, 1
                            // and 4 clear it at callState 7, or earlier when a progress video
                            // offer is active; cases 2 and 3 only at callState 7; cases 5, 9 and
                            // 11 always; the rest, including 99, leave bCover set. Each clear also
                            // restarts the video timer.
                            case 0: // LOBBY ---------------------------
                                if (SIPController.sipCall.callState == 7) {
                                    BSSVideo.bCover = false;
                                    BSSVideo.dateVideoincoming = new Date();
                                } else {
                                    if (BSSVideo.bProgressvideooffer) {
                                        BSSVideo.bCover = false;
                                        BSSVideo.dateVideoincoming = new Date();
                                    }
                                }
                                break;
                            case 1: // GUARD ----------------------------
                                if (SIPController.sipCall.callState == 7) {
                                    BSSVideo.bCover = false;
                                    BSSVideo.dateVideoincoming = new Date();
                                } else {
                                    if (BSSVideo.bProgressvideooffer) {
                                        BSSVideo.bCover = false;
                                        BSSVideo.dateVideoincoming = new Date();
                                    }
                                }
                                break;
                            case 2: // RESIDENCE INCALL -----------------
                                if (SIPController.sipCall.callState == 7) {
                                    BSSVideo.bCover = false;
                                    BSSVideo.dateVideoincoming = new Date();
                                }
                                break;
                            case 3: // RESIDENCE INCOMMUNITYCALL --------
                                if (SIPController.sipCall.callState == 7) {
                                    BSSVideo.bCover = false;
                                    BSSVideo.dateVideoincoming = new Date();
                                }
                                break;
                            case 4: // RESIDENCE OUTCOMMUNITYCALL -------
                                if (SIPController.sipCall.callState == 7) {
                                    BSSVideo.bCover = false;
                                    BSSVideo.dateVideoincoming = new Date();
                                } else {
                                    if (BSSVideo.bProgressvideooffer) {
                                        BSSVideo.bCover = false;
                                        BSSVideo.dateVideoincoming = new Date();
                                    }
                                }
                                break;
                            case 5:
                                BSSVideo.bCover = false;
                                BSSVideo.dateVideoincoming = new Date();
                                break;
                            case 6:
                                break;
                            case 7:
                                break;
                            case 8:
                                break;
                            case 9:
                                BSSVideo.bCover = false;
                                BSSVideo.dateVideoincoming = new Date();
                                break;
                            case 10:
                                break;
                            case 11:
                                BSSVideo.bCover = false;
                                BSSVideo.dateVideoincoming = new Date();
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "[Exception] >>>> removeIncomingcover exception 1");
                        e.printStackTrace();
                    }

                    // The lock is released only after the runnable finishes on the UI thread,
                    // including when the switch throws. If posting itself fails, the outer catch
                    // releases it instead.
                    bIncomingcover_lock = false;
                }
            };
            ((Activity)mContext).runOnUiThread(autolayout);

        } catch (Exception e) {
            Log.e(TAG, "[Exception] >>>> removeIncomingcover exception 2");

            bIncomingcover_lock = false;
        }
    }

    /**
     * Shares the lock with removeIncomingcover and drops the call while a cover change is pending.
     * The listener is told to hide the remote view, with the broadcast used when no listener is
     * set.
     */
    public void attachIncomingcover() {
        LOG_INFO("[attachIncomingcover] bIncomingcover_lock [" + bIncomingcover_lock + "]");
        if (bIncomingcover_lock) {
            return;
        }

        bIncomingcover_lock = true;
        try {
            Runnable autolayout = new Runnable() {
                @Override
                public void run() {
                    if (mSIPEventListener != null) {
                        mSIPEventListener.onShowRemoteVideo(false);
                    } else {
                        LOG_INFO("[attachIncomingcover] mSIPEventListener is null!!");
                        sendShowRemoteView(false);
                    }

                    // bCover is set only at callState 7. The receive loop sets bCover itself right
                    // after calling this, so the cover is marked there even at other states.
                    if (SIPController.sipCall.callState == 7) {
                        try {
                            BSSVideo.bCover = true;
                            BSSVideo.dateVideoincoming = new Date();
                        } catch (Exception e) {
                            LOG_INFO("[Exception] attachIncomingcover");
                            e.printStackTrace();
                        }
                    }

                    bIncomingcover_lock = false;
                }
            };
            ((Activity)mContext).runOnUiThread(autolayout);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] >>>> attachIncomingcover exception 2");

            bIncomingcover_lock = false;
        }
    }

    /**
     * Sends a broadcast with only an action string, "BR_SHOW_REMOTEVIEW_TRUE" or
     * "BR_SHOW_REMOTEVIEW_FALSE". Any receiver registered for that action gets it.
     */
    private void sendShowRemoteView(boolean bShow) {
        try {
            Log.i(TAG, "[sendShowRemoteView] bShow = " + bShow);
            Intent iIncomingcall = new Intent();
            if (bShow) {
                iIncomingcall.setAction("BR_SHOW_REMOTEVIEW_TRUE");
            } else {
                iIncomingcall.setAction("BR_SHOW_REMOTEVIEW_FALSE");
            }
            mContext.sendBroadcast(iIncomingcall);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendShowRemoteView()");
            e.printStackTrace();
        }
    }

    /**
     * ============================================================
     * UI ACTION HANDLER
     * ============================================================
     */
    public void dial(int iDial) {
        // The key tone plays even when no digit is appended. Appending stops once the number is
        // longer than 16, so it can reach 17 characters: at length 16 one more is added, and at 17
        // the call returns. iDial is added to '0', so 0-9 append digits.
        try {
            playDtmf(iDial, true);
            if (SIPStack.userDial.dial.length() > 16) {
                return;
            }
            SIPStack.userDial.dial += (char)(iDial + '0');

        } catch (Exception e) {
            Log.e(TAG, "[Exception] dial(int iDial)");
            e.printStackTrace();
        }
    }

    /**
     * 통화 종료
     */
    public void ui_callEnd() {
        // Only clears the dialled fields and the local view flag, and marks bCancelRequest on the
        // current call for the stack to act on. No message is sent to the service.
        try {
            LOG("[ui_callEnd]");

            BSSVideo.bViewme = false;
            SIPStack.userDial.dial = "";
            SIPStack.userDial.dong = "";
            SIPStack.userDial.ho = "";

            if (SIPController.sipCall != null) {
                SIPController.sipCall.bCancelRequest = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] ui_callEnd() : " + e);
            e.printStackTrace();
        }
    }

    /**
     * Clears the dialled fields and sets bRejectRequest on the current call if there is one.
     * Nothing is sent from here.
     */
    public void rejectCall() {
        try {
            BSSVideo.bViewme = false;
            SIPStack.userDial.dial = "";
            SIPStack.userDial.dong = "";
            SIPStack.userDial.ho = "";

            if (SIPController.sipCall != null) {
                SIPController.sipCall.bRejectRequest = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] rejectCall()");
            e.printStackTrace();
        }
    }

    /**
     * 멀티콜 수신 거부
     */
    public void rejectMultiCall() {
        // Sends the reject message, code 41, through responseMulticallToStun.
        try {
            responseMulticallToStun(false);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] rejectMultiCall()");
            e.printStackTrace();
        }
    }

    /**
     * 사용중(통화중)일 경우는 모두 거부(BUSY RESPONSE)
     */
    public void rejectBusyCall() {
        // Sets both the call's reject flag and the single-call busy flag, and only when a call
        // object exists, so the rejection is marked as busy.
        try {
            LOG("[rejectBusyCall]");

            if (SIPController.sipCall != null) {
                SIPController.sipCall.bRejectRequest = true;
                SIPController.bSinglecallBusyResponse = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] rejectBusyCall()");
            e.printStackTrace();
        }
    }

    /**
     * 멀티콜 BUSY RESPONSE
     */
    public void rejectBusyMultiCall() {
        // Works like rejectBusyCall but on SIPController.pendingCall. A null pending call throws,
        // which the catch logs, and neither flag is set.
        try {
            LOG("[rejectBusyMultiCall]");

            SIPController.pendingCall.bRejectRequest = true;
            SIPController.bMulticallBusyResponse = true;
        } catch (Exception e) {
            Log.e(TAG, "[Exception] rejectBusyCall()");
            e.printStackTrace();
        }
    }

    /**
     * Call Start
     * @param eCallType
     * @param strHead
     * @param strTail
     */
    public void ui_callInvoke(CALLTYPE eCallType, String strHead, String strTail) {
        // The first log line reads sipCall.flag, so with a null call object it throws before
        // anything is changed. The head and tail become dong and ho, and the tail is also the dial
        // string that must be non-empty.
        try {
            Log.e(TAG, "[ui_callInvoke] SIPController.sipCall.flag [" + SIPController.sipCall.flag + "]");
            LOG("[ui_callInvoke] eCallType [" + eCallType + "], Head [" + strHead + "], Tail [" + strTail + "]");
            SIPStack.userDial.dong = strHead;
            SIPStack.userDial.ho = strTail;
            SIPStack.userDial.dial = strTail;

            if (SIPStack.userDial.dial.length() == 0) {
                return;
            }

            if (SIPController.sipCall == null) {
                Log.e(TAG, "SIP CALL is null");
            }

            // An incoming call still at callState 2 is answered instead of a new call being
            // placed. The dial string becomes the call number and bNewcallRequest hands the answer
            // to the stack.
            if (SIPController.sipCall != null && SIPController.sipCall.callDirection == SIPStack.SIP_CALLDIRECTION_IN && SIPController.sipCall.callState == 2) {
                SIPController.sipCall.bDirectcall = SIPStack.bDirectCall;
                SIPController.sipCall.bNewcallRequest = true;
                SIPController.sipCall.number = new String(SIPStack.userDial.dial);

                onconnectedScreen(true);
            } else {
                // RESIDENCE, RENTRESIDENCE and any type other than GUARD select NEIGHBOR as the
                // receiver. sendSIPEvent uses this when the call has no dnis yet.
                if (eCallType == CALLTYPE.RESIDENCE || eCallType == CALLTYPE.RENTRESIDENCE) {
                    BSSVideo.HNS_SERVICE_RECEIVER_SELECTED = BSSVideo.HNS_SERVICE_NEIGHBOR;
                } else if (eCallType == CALLTYPE.GUARD) {
                    BSSVideo.HNS_SERVICE_RECEIVER_SELECTED = BSSVideo.HNS_SERVICE_GUARD;
                } else {
                    BSSVideo.HNS_SERVICE_RECEIVER_SELECTED = BSSVideo.HNS_SERVICE_NEIGHBOR;
                }

                if (SIPStack.userDial.dial == null) {
                    SIPStack.userDial.dial = "";
                }

                if (SIPStack.userDial.dial.length() == 0 && (SIPStack.userDial.latestDial == null || SIPStack.userDial.latestDial.length() == 0)) {
                    return;
                }

                // The SIP id and the target address are derived from the call type, dong and ho.
                // Server, domain and contact all take the device address, so the call goes
                // straight to the device. Unknown types are addressed as residences.
                SIPController.sipCall.number = MainActivity.mCallController.makeSIPID(eCallType, SIPStack.userDial.dong, SIPStack.userDial.ho);
                SIPController.sipCall.dong_number = SIPStack.userDial.dong;
                SIPController.sipCall.ho_number = SIPStack.userDial.ho;
                SIPController.sipCall.bDirectcall = false;

                if (eCallType == CALLTYPE.RESIDENCE) {
                    SIPController.sipCall.remoteIp = Global.makeIPAddress(Declare.DeviceType.RESIDENCE, SIPStack.userDial.dong, SIPStack.userDial.ho);
                } else if (eCallType == CALLTYPE.GUARD) {
                    SIPController.sipCall.remoteIp = Global.makeIPAddress(Declare.DeviceType.GUARD, SIPStack.userDial.dong, SIPStack.userDial.ho);
                } else if (eCallType == CALLTYPE.RENTRESIDENCE) {
                    SIPController.sipCall.remoteIp = Global.makeIPAddress(Declare.DeviceType.RENTRESIDENCE, SIPStack.userDial.dong, SIPStack.userDial.ho);
                } else {
                    SIPController.sipCall.remoteIp = Global.makeIPAddress(Declare.DeviceType.RESIDENCE, SIPStack.userDial.dong, SIPStack.userDial.ho);
                }

                SIPController.sipCall.serverIp = SIPController.sipCall.remoteIp;
                SIPController.sipCall.serverDomain = SIPController.sipCall.remoteIp;
                SIPController.sipCall.remoteContactIp = SIPController.sipCall.remoteIp;

                // The direct-call and new-call flags are set last, after every address field the
                // request reads has been filled.
                SIPController.sipCall.bDirectcall = true;
                SIPController.sipCall.bNewcallRequest = true;
                // The built SIP id is kept in latestDial, which the empty-dial guard above accepts
                // as a previous number.
                SIPStack.userDial.latestDial = new String(SIPController.sipCall.number);
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] ui_callInvoke(CALLTYPE eCallType, String Head, String Tail) : " + e);
            e.printStackTrace();
        }
    }

    /**
     * 경비실로 전화 걸기
     * @param iOffice
     */
    public void ui_guardcallInvoke(int iOffice) {
        // Offices 1 to 4 map to a fixed server address and a dial string "office*N". Any other
        // number returns before anything is changed.
        String strTail = "";
        String strDn = "";
        if (iOffice == 1) {
            strTail = Declare.SERVER_IP.net("10.2.128.27");
            strDn = "office*1";
        } else if (iOffice == 2) {
            strTail = Declare.SERVER_IP.net("192.168.10.24");
            strDn = "office*2";
        } else if (iOffice == 3) {
            strTail = Declare.SERVER_IP.net("192.168.10.25");
            strDn = "office*3";
        } else if (iOffice == 4) {
            strTail = Declare.SERVER_IP.net("192.168.10.26");
            strDn = "office*4";
        } else {
            return;
        }

        try {
            SIPStack.userDial.dial = strDn;
            if (SIPStack.userDial.dial.length() == 0) {
                return;
            }

            if (SIPController.sipCall == null) {
                Log.e(TAG, "SIPCALL is null");
            }

            // A live call blocks a new guard call. With no call object, only the dial fields
            // change and no request is made.
            if (SIPController.sipCall != null && SIPController.sipCall != null && SIPController.sipCall.flag) {
                return;
            }

            // An already chosen receiver type is kept. Only an unset one becomes GUARD.
            if (BSSVideo.HNS_SERVICE_RECEIVER_SELECTED == BSSVideo.HNS_SERVICE_NONE) {
                BSSVideo.HNS_SERVICE_RECEIVER_SELECTED = BSSVideo.HNS_SERVICE_GUARD;
            }

            SIPStack.userDial.dial = strDn;
            if (SIPController.sipCall != null) {
                SIPStack.userDial.dong = "office";
                SIPStack.userDial.ho = ""+iOffice;
                SIPController.sipCall.number = strDn;
                SIPController.sipCall.dong_number = SIPStack.userDial.dong;
                SIPController.sipCall.ho_number = SIPStack.userDial.ho;
                SIPController.sipCall.bDirectcall = false;

                if (strTail.length()>0) {
                    SIPController.sipCall.remoteIp = strTail;
                    SIPController.sipCall.serverIp = SIPController.sipCall.remoteIp;
                    SIPController.sipCall.serverDomain = SIPController.sipCall.remoteIp;
                    SIPController.sipCall.remoteContactIp = SIPController.sipCall.remoteIp;

                    SIPController.sipCall.bDirectcall = true;
                    SIPController.sipCall.bNewcallRequest = true;
                    SIPStack.userDial.latestDial = new String(SIPController.sipCall.number);
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "[Exception] ui_guardcallInvoke(int iOffice)");
            e.printStackTrace();
        }
    }

    /**
     * MoIP 통화 수신 응답
     * @param bMobileCall
     */
    public void acceptMoIPCall(boolean bMobileCall) {
        // Stores whether the answer is for the mobile client before raising the accept request,
        // and stops any playing sound first. A null sipCall throws here, since this method has no
        // try.
        playSound(false);
        SIPController.bMobileCall = bMobileCall;
        Log.d(TAG, "[acceptMoIPCall] SIPController.bMobileCall [" + SIPController.bMobileCall + "], SIPController.nFilterMode ["+SIPController.nFilterMode+"]");

        // As ui_callInvoke's accept of an incoming call: SIPStun takes a direct call's request
        // only with bDirectcall set.
        SIPController.sipCall.bDirectcall = SIPStack.bDirectCall;
        SIPController.sipCall.bNewcallRequest = true;
        SIPController.sipCall.number = new String(SIPStack.userDial.dial);
    }

    /**
     * MoIP 멀티콜 수신 응답
     */
    public void acceptMoIPMultiCall() {
        // Sends the accept message, code 40, through responseMulticallToStun.
        try {
            responseMulticallToStun(true);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] acceptMoIPMultiCallCall()");
            e.printStackTrace();
        }
    }

    /**
     * 레지던스 통화 시작
     * @param eCallType
     * @param strDong
     * @param strHo
     */
    public void makeResidenceCall(CALLTYPE eCallType, String strDong, String strHo) {
        // A logging wrapper over ui_callInvoke with the same arguments.
        LOG_DEBUG("[makeResidenceCall] eCallType [" + eCallType + "], dong [" + strDong + "], ho [" + strHo + "]");

        try {
            ui_callInvoke(eCallType, strDong, strHo);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] makeResidenceCall(CALLTYPE eCallType, String dong, String ho)");
            e.printStackTrace();
        }
    }

    /**
     * 경비실 통화 시작
     * @param dong
     * @param ho
     */
    public void makeGuardCall(String dong, String ho) {
        // Goes through ui_callInvoke with GUARD, so the address comes from dong and ho through
        // makeIPAddress, unlike ui_guardcallInvoke, which uses a fixed office address.
        LOG("[makeGuardCall] dong = " + dong + ", id = " + ho);

        try {
            ui_callInvoke(CALLTYPE.GUARD, dong, ho);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] makeGuardCall(...) : " + e);
            e.printStackTrace();
        }
    }

    /**
     * 이벤트 처리
     * @param eEventType
     * @param strMessage
     */
    private void sendSIPEvent(CALLEVENTTYPE eEventType, String strMessage) {
        // Derives the call type and peer details and passes one event to the listener. The log
        // lines read sipCall first, so with a null call object the event is dropped through the
        // catch.
        try {
            LOG_INFO("[sendSIPEvent] SIPController.sipCall.flag [" + SIPController.sipCall.flag + "]");
            LOG_INFO("[sendSIPEvent] eEventType [" + eEventType + "], strMessage [" + strMessage + "]");
            LOG_INFO("[sendSIPEvent] BSSVideo.HNS_SERVICE_RECEIVER_SELECTED [" + BSSVideo.HNS_SERVICE_RECEIVER_SELECTED + "]");
            LOG_INFO("[sendSIPEvent] SIPController.sipCall.remoteIp : " + SIPController.sipCall.remoteIp);
            LOG_INFO("[sendSIPEvent] SIPController.sipCall.number : " + SIPController.sipCall.number);
            LOG_INFO("[sendSIPEvent] SIPController.sipCall.cid : " + SIPController.sipCall.cid);
            LOG_INFO("[sendSIPEvent] SIPController.sipCall.dnis : " + SIPController.sipCall.dnis);
            LOG_INFO("[sendSIPEvent] SIPController.sipCall.dong_number : " + SIPController.sipCall.dong_number);
            LOG_INFO("[sendSIPEvent] SIPController.sipCall.ho_number : " + SIPController.sipCall.ho_number);
            LOG_INFO("[sendSIPEvent] SIPController.sipCall.id : " + SIPController.sipCall.id);

            String strRemoteIP = SIPController.sipCall.remoteIp;
            String strDnis = SIPController.sipCall.dnis;
            CALLTYPE eCallType = CALLTYPE.NONE;
            // The dnis markers decide first. Without a dnis, the selected receiver type is used:
            // NEIGHBOR, LOBBY or GUARD gives RESIDENCE, LOBBY or GUARD.
            if (SIPController.sipCall.dnis != null) {
                if (SIPController.sipCall.dnis.contains("_Resi_")) {
                    eCallType = CALLTYPE.RESIDENCE;
                } else if (SIPController.sipCall.dnis.contains("_RentResi_")) {
                    eCallType = CALLTYPE.RESIDENCE;
                } else if (SIPController.sipCall.dnis.contains("_Lobby_")) {
                    eCallType = CALLTYPE.LOBBY;
                } else if (SIPController.sipCall.dnis.contains("_Guard_")) {
                    eCallType = CALLTYPE.GUARD;
                }
            } else {
                if (BSSVideo.HNS_SERVICE_RECEIVER_SELECTED == BSSVideo.HNS_SERVICE_NEIGHBOR) {
                    eCallType = CALLTYPE.RESIDENCE;
                } else if (BSSVideo.HNS_SERVICE_RECEIVER_SELECTED == BSSVideo.HNS_SERVICE_LOBBY) {
                    eCallType = CALLTYPE.LOBBY;
                } else if (BSSVideo.HNS_SERVICE_RECEIVER_SELECTED == BSSVideo.HNS_SERVICE_GUARD) {
                    eCallType = CALLTYPE.GUARD;
                }
            }

            // The message text then has the last word. If the type is still NONE, a marker in the
            // message fills it. If a type was found, a differing message result replaces it, even
            // NONE: a "_Guard_" dnis with a message holding no marker gives NONE.
            if (eCallType == CALLTYPE.NONE) {
                if (strMessage.contains("_Resi_")) {
                    eCallType = CALLTYPE.RESIDENCE;
                } else if (strMessage.contains("_RentResi_")) {
                    eCallType = CALLTYPE.RESIDENCE;
                } else if (strMessage.contains("_Lobby_")) {
                    eCallType = CALLTYPE.LOBBY;
                } else if (strMessage.contains("_Guard_")) {
                    eCallType = CALLTYPE.GUARD;
                }
            } else {
                CALLTYPE eMsgCallType = CALLTYPE.NONE;
                if (strMessage.contains("_Resi_")) {
                    eMsgCallType = CALLTYPE.RESIDENCE;
                } else if (strMessage.contains("_RentResi_")) {
                    eMsgCallType = CALLTYPE.RESIDENCE;
                } else if (strMessage.contains("_Lobby_")) {
                    eMsgCallType = CALLTYPE.LOBBY;
                } else if (strMessage.contains("_Guard_")) {
                    eMsgCallType = CALLTYPE.GUARD;
                }

                if (eCallType != eMsgCallType) {
                    //보정
                    eCallType = eMsgCallType;
                }
            }

            // As a last resort, a non-empty dong with a ho longer than two characters counts as a
            // residence call. For dong "101" and ho "1203" this gives RESIDENCE.
            if (eCallType == CALLTYPE.NONE) {
                if (!SIPController.sipCall.dong_number.equals("") &&
                        !SIPController.sipCall.ho_number.equals("") && SIPController.sipCall.ho_number.length() > 2) {
                    eCallType = CALLTYPE.RESIDENCE;
                }
            }


            // A second incoming call is reported as RECEIVE_CALL, with its type, address and id
            // taken from the message, not from sipCall. In "id;sip:x@host:5060" the address is
            // "host" and the id is "id".
            if (eEventType == CALLEVENTTYPE.RECEIVE_CALL_2ND) {
                eEventType = CALLEVENTTYPE.RECEIVE_CALL;

                if (strMessage.contains("_Resi_")) {
                    eCallType = CALLTYPE.RESIDENCE;
                } else if (strMessage.contains("_RentResi_")) {
                    eCallType = CALLTYPE.RESIDENCE;
                } else if (strMessage.contains("_Lobby_")) {
                    eCallType = CALLTYPE.LOBBY;
                } else if (strMessage.contains("_Guard_")) {
                    eCallType = CALLTYPE.GUARD;
                }

                strRemoteIP = getMultiCallIPAddress(strMessage);
                strDnis = getMultiCallSIPID(strMessage);
            }

            // A cancelled second call is reported as CANCEL_CALL. The message must be "dnis;ip":
            // "id;host" gives dnis "id" and address "host". A message without ';' throws and the
            // event is dropped.
            if (eEventType == CALLEVENTTYPE.CANCEL_CALL_2ND) {
                eEventType = CALLEVENTTYPE.CANCEL_CALL;

                if (strMessage.contains("_Resi_")) {
                    eCallType = CALLTYPE.RESIDENCE;
                } else if (strMessage.contains("_RentResi_")) {
                    eCallType = CALLTYPE.RESIDENCE;
                } else if (strMessage.contains("_Lobby_")) {
                    eCallType = CALLTYPE.LOBBY;
                } else if (strMessage.contains("_Guard_")) {
                    eCallType = CALLTYPE.GUARD;
                }

                String []pTemp = strMessage.split(";");
                strRemoteIP = pTemp[1];
                strDnis = pTemp[0];
            }

            final CALLEVENTTYPE eFinalEvent = eEventType;
            final CALLTYPE eFinalCallType = eCallType;
            final String strFinalRemoteIP = strRemoteIP;
            final String strFinalDnis = strDnis;
            final String strFinalMessage = strMessage;

            // The values are copied to finals but the listener is called directly on this thread,
            // not posted.
            if (mSIPEventListener != null) {
                mSIPEventListener.onSIPEvent(eFinalEvent, eFinalCallType, strFinalRemoteIP, strFinalDnis, strFinalMessage);
            } else {
                LOG_WARN("[sendSIPEvent] mSIPEventListener is null!!!");
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendSIPEvent(eEvent, strMessage)");
            e.printStackTrace();
        }
    }

    /**
     * SIP 활성화 여부 체크
     * @return
     */
    public boolean checkSIPActivation() {
        try {
            return SIPStack.bActive;
        } catch (Exception e) {
            Log.e(TAG, "[Exception] checkSIPActivation() : " + e);
            e.printStackTrace();
        }

        return false;
    }

    /**
     * VOICE 활성화/비활성화
     * @param bVoice [TRUE] - 비활성화
     */
    public void setVoiceDisable(boolean bVoice) {
        // True turns voice off and false turns it back on, by setting the flag on the shared audio
        // RTP manager.
        try {
            SIPController.audioRTPManager.bDisableVoice = bVoice;
            LOG_INFO("[setVoiceDisable] SIPController.audioRTPManager.bDisableVoice [" + SIPController.audioRTPManager.bDisableVoice + "]");
        } catch (Exception e) {
            Log.e(TAG, "[Exception] setVoiceDisable(boolean bVoice) : " + e);
            e.printStackTrace();
        }
    }

    /**
     * 내 영상 표시 여부
     * @param bShow [TRUE] - 표시
     */
    public int nVideoSignalFlagCnt = 0;
    public boolean bShowMyVideo = false;
    /**
     * Showing resets nVideoSignalFlagCnt and asks the native side to check for an I-frame. Hiding
     * only clears bShowMyVideo.
     */
    public void showMyVideo(boolean bShow) {
        try {
            Log.i(TAG, "[showMyVideo] bShow [" + bShow + "]");

            if (bShow) {
                nVideoSignalFlagCnt = 0;

                MainActivity.mCallController.mVideoJNI.setCheckIFrame(true);
                bShowMyVideo = bShow;
            } else {
                bShowMyVideo = bShow;
            }

        } catch (Exception e) {
            Log.e(TAG, "[Exception] showMyVideo(boolean bShow)");
            e.printStackTrace();
        }
    }

    /*
        멀티콜 처리 관련 함수
    */
    private String getMultiCallSIPID(String strMessage) {
        // Returns the text before the first ';', or the whole message when there is none:
        // "id;rest" gives "id". A null message returns null through the catch.
        try {
            String strSIPID = "";

            String []pArr = strMessage.split(";");
            strSIPID = pArr[0];

            return strSIPID;
        } catch (Exception e) {
            Log.e(TAG, "[Exception] getMultiCallSIPID(String strMessage)");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the text between the first '@' and the next ':': "sip:x@host:5060" gives "host".
     * Without an '@', indexing the split throws and null is returned.
     */
    private String getMultiCallIPAddress(String strMessage) {
        try {
            String []pArr = strMessage.split("@");
            pArr = pArr[1].split(":");

            return pArr[0];
        } catch (Exception e) {
            Log.e(TAG, "[Exception] getMultiCallIPAddress(String strMessage)");
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The current main call object is marked pending before its reference is replaced. Afterwards
     * SIPController.sipCall is the former MultiCall object, and MultiCall is a fresh SIPCall.
     */
    public void setMultiCallasMainCall() {
        try {
            // The multi call becomes the main call
            SIPController.sipCall.bPending = true;
            Log.d(TAG, "[setMultiCallasMainCall] SIPController.sipCall.bPending = " + SIPController.sipCall.bPending);
            Log.d(TAG, "[setMultiCallasMainCall] SIPController.sipCall.remoteIp = " + SIPController.sipCall.remoteIp);
            Log.d(TAG, "[setMultiCallasMainCall] SIPController.sipCall.remoteContactUri = " + SIPController.sipCall.remoteContactUri);
            Log.d(TAG, "[setMultiCallasMainCall] SIPController.sipCall.remoteContactIp = " + SIPController.sipCall.remoteContactIp);
            Log.d(TAG, "[setMultiCallasMainCall] SIPController.sipCall.cid = " + SIPController.sipCall.cid);
            Log.d(TAG, "[setMultiCallasMainCall] SIPController.sipCall.dnis = " + SIPController.sipCall.dnis);

            Log.d(TAG, "[setMultiCallasMainCall] SIPController.MultiCall.bPending = " + SIPController.MultiCall.bPending);
            Log.d(TAG, "[setMultiCallasMainCall] SIPController.MultiCall.remoteIp = " + SIPController.MultiCall.remoteIp);
            Log.d(TAG, "[setMultiCallasMainCall] SIPController.MultiCall.remoteContactUri = " + SIPController.MultiCall.remoteContactUri);
            Log.d(TAG, "[setMultiCallasMainCall] SIPController.MultiCall.remoteContactIp = " + SIPController.MultiCall.remoteContactIp);
            Log.d(TAG, "[setMultiCallasMainCall] SIPController.MultiCall.cid = " + SIPController.MultiCall.cid);
            Log.d(TAG, "[setMultiCallasMainCall] SIPController.MultiCall.dnis = " + SIPController.MultiCall.dnis);

            SIPController.sipCall = new SIPCall();
            SIPController.sipCall = SIPController.MultiCall;
            SIPController.MultiCall = new SIPCall();

            Log.d(TAG, "[setMultiCallasMainCall] SIPController.sipCall.bPending = " + SIPController.sipCall.bPending);
            Log.d(TAG, "[setMultiCallasMainCall] SIPController.sipCall.remoteIp = " + SIPController.sipCall.remoteIp);
            Log.d(TAG, "[setMultiCallasMainCall] SIPController.sipCall.remoteContactUri = " + SIPController.sipCall.remoteContactUri);
            Log.d(TAG, "[setMultiCallasMainCall] SIPController.sipCall.remoteContactIp = " + SIPController.sipCall.remoteContactIp);
            Log.d(TAG, "[setMultiCallasMainCall] SIPController.sipCall.cid = " + SIPController.sipCall.cid);
            Log.d(TAG, "[setMultiCallasMainCall] SIPController.sipCall.dnis = " + SIPController.sipCall.dnis);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] setMultiCallasMainCall()");
            e.printStackTrace();
        }
    }

    /**
     * SIP INVITE 차단 요청
     */
    public void setBlockSIPInvite() {
        // Sends code 100 with replyTo and no data. There is no bound check; a null mService
        // throws, which the catch logs.
        try {
            LOG("[setBlockSIPInvite]");
            Message msg = Message.obtain(null, 100);
            msg.replyTo = mMessenger;
            mService.send(msg);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] setBlockSIPInvite()");
            e.printStackTrace();
        }
    }

    /**
     * 부재중 배지 표시
     * @param nNewCallCnt
     * @param nNewVisitorPicCnt
     */
    public void setBlockSIPInvite(int nNewCallCnt, int nNewVisitorPicCnt) {
        // Sends the same code 100 as the no-argument overload, with the missed-call and
        // visitor-picture counts under "NEWCALL" and "NEWPIC".
        try {
            Message msg = Message.obtain(null, 100);
            msg.replyTo = mMessenger;

            Bundle bundle = new Bundle();
            bundle.putInt("NEWCALL", nNewCallCnt);
            bundle.putInt("NEWPIC", nNewVisitorPicCnt);

            msg.setData(bundle);
            mService.send(msg);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] setBlockSIPInvite(int nNewCallCnt, int nNewVisitorPicCnt)");
            e.printStackTrace();
        }
    }

    /**
     * ============================================================
     * App Library : EQ Settings
     * ============================================================
     */
    private AudioTuneInterface mAudioTuneInterface = null;
    /**
     * The reply is delivered from CmPiper's code 3 case, on CmPiper's thread, as five band gains
     * in the fixed order listed there.
     */
    public interface AudioTuneInterface {
        public void onAudioTuneReply( short pColor[] );
    }

    /**
     * One slot only: a later call replaces the earlier interface.
     */
    public void setAudioTuneInterface(AudioTuneInterface ati) {
        try {
            mAudioTuneInterface = ati;
        } catch (Exception e) {
            Log.e(TAG, "[Exception] setAudioTuneInterface(AudioTuneInterface ATI)");
            e.printStackTrace();
        }
    }

    public void releaseAudioTuneInterface() {
        try {
            mAudioTuneInterface = null;
        } catch (Exception e) {
            Log.e(TAG, "[Exception] releaseAudioTuneInterface()");
            e.printStackTrace();
        }
    }

    /**
     * Asynchronous: the values come back later through AudioTuneInterface. Nothing is sent while
     * disconnected.
     */
    public void getEQValues() {
        try {
            if (mService != null) {
                try {
                    Bundle b = new Bundle();
                    b.putString("cmd", "get_eq_values");
                    Message msg = Message.obtain(null, 3);
                    msg.setData(b);
                    mService.send(msg);
                }catch (RemoteException e) {
                    Log.e(TAG, "[RemoteException] getEQValues()");
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] getEQValues()");
            e.printStackTrace();
        }
    }

    /**
     * Sends one band and its value as code 3 with cmd "set_eq_value". A disconnected service drops
     * the request silently.
     */
    public void setEQValue(String strEQ, short Value) {
        try {
            if (mService != null) {
                try {
                    Bundle b = new Bundle();
                    b.putString("cmd", "set_eq_value");
                    b.putString("eq", strEQ);
                    b.putShort("value", Value);
                    Message msg = Message.obtain(null, 3);
                    msg.setData(b);
                    mService.send(msg);
                } catch (RemoteException e) {
                    Log.e(TAG, "[RemoteException] setEQValues(String strEQ, short Value)");
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] setEQValues(String strEQ, short Value)");
            e.printStackTrace();
        }
    }

    /**
     * ============================================================
     * MOIP - LOBBY, GUARD
     * ============================================================
     */
    public void sendVideoToMobile(byte []buffer, int iSize, int iVideoFrame) {
        // The packet holds a reference to the caller's array, not a copy, so later writes into
        // that array are visible to the queue's consumer. put blocks this thread while the queue
        // is full, which on the receive path stalls video reception.
        try {
            if (MainActivity.mDataSender != null) {
                AVPacket avPacket = new AVPacket();
                avPacket.avType = 0; // video
                avPacket.data = buffer;
                avPacket.length = iSize;
                avPacket.frameType = iVideoFrame;

                try {
                    MainActivity.mDataSender.blockingQueue.put(avPacket);
                } catch (InterruptedException e) {
                    Log.e(TAG, "[InterruptedException] sendVideoToMobile(byte[] data, int size)");
                    e.printStackTrace();
                }
            } else {
                Log.w(TAG, "[sendVideoToMobile] mDataSender is null!!");
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendVideoToMobile(byte[] data)");
            e.printStackTrace();
        }
    }

    /**
     * LOBBY, GUARD MOBILE AUDIO TO STUN
     * @param eCallType
     * @param avPacket
     */
    public void receiveMobileAudio_moip(CALLTYPE eCallType, final AVPacket avPacket) {
        // LOBBY audio goes out as code 60 and GUARD audio as code 70, each under its own key;
        // other call types send nothing. The AVPacket is put into the bundle as a Serializable.
        try {
            if (mService != null) {
                try {
                    if (eCallType == CALLTYPE.LOBBY) {
                        Bundle b = new Bundle();
                        b.putSerializable("MOBILE_AUDIO_TO_LOBBY", avPacket);
                        Message msg = Message.obtain(null, 60);
                        msg.setData(b);
                        mService.send(msg);
                    } else if (eCallType == CALLTYPE.GUARD) {
                        Bundle b = new Bundle();
                        b.putSerializable("MOBILE_AUDIO_TO_GURAD", avPacket);
                        Message msg = Message.obtain(null, 70);
                        msg.setData(b);
                        mService.send(msg);
                    }
                } catch (RemoteException e) {
                    Log.e(TAG, "[RemoteException] receiveMobileAudio_moip()");
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] receiveMobileAudio_moip(CALLTYPE eCallType, AVPacket avPacket)");
            e.printStackTrace();
        }
    }
}
