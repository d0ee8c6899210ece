/*
 * Runs a bound Android service that drives an AT-command phone-line modem over a serial port and
 * passes line events on to client apps. On create it works out the board type and opens the port
 * only on boards outside the four V40 types. Once the port is open it starts a line-reader thread,
 * the modem initialization chain, a DTMF sender thread and a periodic live check. Each line read
 * is handed to the Messenger handler, which turns it into ring, caller date, time and number, DTMF
 * or command-reply events; these go to registered client Messengers or to the static result
 * listener. Clients send hook, dial, reject and DTMF requests through the same handler, and
 * requests other than register and unregister are dropped while bModemInitiating is set.
 * Initialization is a chain of AT commands run through MainHandler: each step schedules the next
 * on success and restarts from a modem reset on failure, and Global.bEnablePSTN stays false until
 * the chain ends.
 */
package kr.co.evnoto.callengine.pstn;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import android_serialport_api.SerialPort;

import com.artncore.WallPadDataMgr.WallpadDeviceSet;
import com.artncore.WallPadDataMgr.WallpadStatusData;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.wallpadcall.IOInterface;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadsupport.Version;

public class PSTNSerialManager extends Service  {
    static String TAG = PSTNSerialManager.class.getSimpleName();
    /**
     * The static flags gate the static LOG helpers; bLOG_WARN is per instance because LOG_WARN is
     * an instance method.
     */
    static boolean bLOG = true;
    static boolean bLOG_DEBUG = true;
    static boolean bLOG_INFO = true;
    boolean bLOG_WARN = true;

    /**
     * DEVICE_BOARDTYPE stays 0 until setDeviceType runs and is -99 for unknown models. Neither
     * value matches any of these. These boards reach the line through the IGW300 or the V40 I/O
     * (PSTNController), so the modem serves the other boards.
     */
    private class BOARD_TYPE {
        public static final int V40_IGW300 			= 1;
        public static final int V40 				= 2;
        public static final int V40_IGW300_NOUGAT   = 3;
        public static final int V40_NOUGAT          = 4;
    }

    /**
     * Set by setDeviceType in onCreate and read by startSerialPort to decide whether to open the
     * port.
     */
    int DEVICE_BOARDTYPE = 0;
    /**
     * The raw model code from Version, kept alongside the board type that getBoardType maps it to.
     */
    int DEVICE_MODELTYPE = 0;

    /**
     * Clients are added by Messenger code 100 and removed by code 110, or by sendMsgToRemoteMsns
     * when a send reports a dead process.
     */
    ArrayList<Messenger> RemoteMsns = new ArrayList<Messenger>();
    /**
     * Its handler is built while the service object is constructed, and Android constructs
     * services on the main thread. Each line the reader thread passes through here is therefore
     * parsed on the main thread, in arrival order.
     */
    Messenger LocalMsn = new Messenger(new PSTNSerialManagerHandler());

    /**
     * Message codes understood only by MainHandler. Codes 211 to 226 follow the order of the
     * initialization chain, and each step's success schedules the next code. The Messenger handler
     * uses its own literal codes, so the same number means different things on the two handlers:
     * 100 is SEND_DIAL here but registers a client there, and 200 is INIT_MODEM here but hook-on
     * there.
     */
    public final class HANDLERMSG {
        public static final int SEND_DIAL             = 100;
        public static final int INIT_MODEM            = 200;
        public static final int RESET_PSTNMODEM       = 300;
        public static final int CHECK_PSTNMODEM_LIVE  = 400;

        public static final int READY_TO_PATCH          = 211;
        public static final int DO_PATCH                = 212;
        public static final int SET_ECHOOFF             = 213;
        public static final int SET_COUNTRY             = 214;
        public static final int SET_VOICEMODE           = 215;
        public static final int SET_DTMF_DURATION       = 216;
        public static final int SET_CALLER_ID           = 217;
        public static final int SET_VRA                 = 218;
        public static final int SET_VRN                 = 219;
        public static final int SET_VGR                 = 220;
        public static final int SET_VGT                 = 221;
        public static final int SET_S11                 = 222;
        public static final int SET_S91                 = 223;
        public static final int SET_DTMF_LOW            = 224;
        public static final int SET_DTMF_HIGH           = 225;
        public static final int GET_FW_VER              = 226;
    }

    // Handles requests from bound clients and lines read from the serial port
    class PSTNSerialManagerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Codes 100 and 110 register and unregister msg.replyTo, 200 to 270 are line commands
            // from clients, 360 is a line read from the modem and 900 restarts initialization.
            // Codes 100, 110 and 360 are processed even during initialization. Every other code
            // returns early while bModemInitiating is true, so the request is dropped, not queued.
            switch (msg.what) {
                case 100:
                    LOG_WARN("[PSTNSerialManagerHandler] REGISTER [" + msg.obj + "]");
                    // replyTo is the address events are sent to. Registering the same Messenger
                    // twice adds it twice, and it then receives each event twice.
                    RemoteMsns.add(msg.replyTo);
                    break;

                case 110:
                    LOG_WARN("[PSTNSerialManagerHandler] UNREGISTER [" + msg.obj + "]");
                    // ArrayList.remove drops only the first matching entry, so a client registered
                    // twice stays registered once.
                    RemoteMsns.remove(msg.replyTo);
                    break;

                case 200:
                    if (bModemInitiating)   return;
                    LOG_WARN("[PSTNSerialManagerHandler] SEND_HOOK_ON [" + msg.obj + "]");
                    sendHookOn();
                    break;

                case 210:
                    if (bModemInitiating)   return;
                    LOG_WARN("[PSTNSerialManagerHandler] SEND_HOOK_OFF [" + msg.obj + "]");
                    sendHookOff();
                    break;

                case 220:
                    if (bModemInitiating)   return;
                    LOG_WARN("[PSTNSerialManagerHandler] SEND_HOOK_OFF_DELAY [" + msg.obj + "]");
                    // The 2 s wait runs on this handler's own thread. Messages queued behind it,
                    // including lines from the modem, wait until it ends.
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        Log.e(TAG, "[InterruptedException] PSTNSerialManagerHandler -> SEND_HOOK_OFF_DELAY");
                        e.printStackTrace();
                    }
                    sendHookOff();
                    break;

                case 230:
                    if (bModemInitiating)   return;
                    LOG_WARN("[PSTNSerialManagerHandler] SEND_REJECT [" + msg.obj + "]");
                    sendReject();
                    break;

                case 240:
                    if (bModemInitiating)   return;
                    LOG_WARN("[PSTNSerialManagerHandler] SEND_DIAL [" + msg.obj + "]");
                    // The number arrives as msg.obj and is checked by isDialString inside
                    // sendDialNo before any bytes are written.
                    sendDialNo(msg.obj.toString());
                    break;

                case 250:
                    if (bModemInitiating)   return;
                    LOG_WARN("[PSTNSerialManagerHandler] SEND_DTMF [" + msg.obj + "]");
                    // Digits are only queued here. DTMFSenderThread sends them one per 500 ms, so
                    // several digits in one message go out as separate commands.
                    addDTMFBuffer(msg.obj.toString());
                    break;

                case 260:
                    if (bModemInitiating)   return;
                    LOG_WARN("[PSTNSerialManagerHandler] SEND_HOOKON_DIAL [" + msg.obj + "]");
                    // Hook-on is written at once and the dial is posted to MainHandler 1 s later,
                    // so this handler is not blocked during the wait.
                    sendHookOnNDialNo(msg.obj.toString());
                    break;

                case 270:
                    if (bModemInitiating)   return;
                    LOG_WARN("[PSTNSerialManagerHandler] SEND_GET_PSTN_PATH [" + msg.obj + "]");
                    sendGetPSTNPath();
                    break;

                case 360:
                    // Lines come from SerialDataReceiver through sendMsgToLocalMsns. This case is
                    // not gated by bModemInitiating. procRcvData is where the OK, ready-to-patch
                    // and firmware-version replies are handed to mPSTNCmdResultListener.
                    LOG_WARN("[PSTNSerialManagerHandler] RECEIVE_DATA [" + msg.obj + "]");
                    procRcvData(msg.obj.toString());
                    break;

                case 900:
                    // A restart request that arrives while a chain is running is dropped instead
                    // of triggering another modem reset.
                    if (bModemInitiating)   return;
                    LOG_WARN("[PSTNSerialManagerHandler] INIT_PSTNMODEM");
                    startPSTNModem();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Receives the matched reply constant (RESULT_OK, RESULT_READYTOPATCH or RESULT_FW_VER) chosen
     * by procRcvData, not the raw line.
     */
    public interface PSTNCmdResultListener {
        public void onReplyResult(String strResult);
    }

    /**
     * openSerialPort splits this on '_'. Field 1 becomes the device path /dev/ttyS7, field 3
     * becomes the baud rate 115200, and field 0 is only logged.
     */
    private final String SERIALPORTINFO_V40 = "COM7_ttyS7_Baudrate_115200";
    private SerialPort	 mSerialPort	        = null;
    /**
     * Static so that the static sendATCmd and sendModemPatch can write to it. onDestroy sets it to
     * null, after which those writes are skipped.
     */
    protected static OutputStream  mOutputStream;
    protected InputStream   mInputStream;
    protected InputStreamReader mInputStreamReader;
    /**
     * Wraps the serial input so SerialDataReceiver can read whole lines. The InputStreamReader
     * uses the platform default charset.
     */
    protected BufferedReader    mBufferedReader;
    private SerialDataReceiver  mSerialDataReceiver;
    /**
     * Holds a single listener: each setPSTNCmdResultListener call replaces the previous one. With
     * none set, matched replies are only logged as errors.
     */
    static PSTNCmdResultListener mPSTNCmdResultListener;
    byte[] hRcvData = new byte[14400];
    int SERIAL_PACKET_MAX_LENGTH = 14400;

    IOInterface mIOInterface;

    PSTNInitThread      mPSTNInitThread = null;
    /**
     * Created by startDTMFSender once the port is open, and interrupted in onDestroy.
     */
    private DTMFSenderThread mDTMFSenderThread    = null;

    /**
     * The pending DTMF digits, shared by addDTMFBuffer and DTMFSenderThread. Both lock on the
     * builder itself.
     */
    static StringBuilder mDTMFSendDataBuilder = new StringBuilder();
    /**
     * Milliseconds before the first live check: 180000 ms, or 3 min after the port opens.
     */
    int nModemLiveCheckDelay    = 180000;
    /**
     * True from startPSTNModem until the final GET_FW_VER step succeeds. While it is set, client
     * line commands and reset requests are dropped and live checks are postponed.
     */
    boolean bModemInitiating    = false;
    /**
     * Interval for every live check after the first: 30000 ms, or 30 s.
     */
    int nModemLiveCheckPeriod   = 30000;
    /**
     * DTMFSenderThread reads this on each pass. False pauses sending and leaves digits queued.
     */
    boolean bSenderRun          = false;
    /**
     * When false, a RING still notifies clients but does not launch the call screen.
     */
    private boolean bPSTNCallUse = false;
    /**
     * Compared with the top task's package by checkModemLive and runCallMainActivity.
     */
    String strWallPadCallPakageName = "kr.co.evnoto.wallpadcall";
    int nMICGain                = 0;
    int nMICBoostGain           = 0;

    private PSTNBroadcastReceiver mPSTNBroadcastReceiver;
    /**
     * The same action carries both the status broadcasts this service sends and the reset request
     * it listens for. The EVENT extra tells them apart.
     */
    public String BR_PSTNService = "kr.co.evnoto.wallpadcall.pstn.BR_PSTNService";
    public String BR_EVENT_ModemReset = "MODEM_RESET";
    public String BR_ModemStatus_Initializing = "MODEM_STATUS_INITIALIZING";
    public String BR_ModemStatus_Done = "MODEM_STATUS_INITIATION_DONE";

    private static void LOG(String strLOG) {
        if (bLOG) {
            Log.v(TAG, strLOG);
        }
    }
    private static void LOG_DEBUG(String strLOG) {
        if (bLOG_DEBUG) {
            Log.d(TAG, strLOG);
        }
    }
    private static void LOG_INFO(String strLOG) {
        if (bLOG_INFO) {
            Log.i(TAG, strLOG);
        }
    }
    private void LOG_WARN(String strLOG) {
        if (bLOG_WARN) {
            Log.w(TAG, strLOG);
        }
    }

    /**
     * The board type must be known before IOInterface is built and before startSerialPort runs,
     * because the port is opened only for board types other than the four V40 ones, those
     * PSTNController hands the line to this service. Any exception is logged, and the service
     * keeps running without a port.
     */
    @Override
    public void onCreate() {
        try {
            LOG_INFO("[onCreate] ======================== PSTNSerialManager ========================");
            setDeviceType();
            mIOInterface = new IOInterface(getDeviceType());

            WallpadDeviceSet mWallpadDeviceSet = new WallpadDeviceSet(this);
            // Read once here. Later changes in the settings database take effect only after the
            // service is created again.
            bPSTNCallUse = mWallpadDeviceSet.Get_PSTNCallUse();
            mWallpadDeviceSet.closeDB();
            LOG("[onCreate] bPSTNCallUse [" + bPSTNCallUse + "]");

            // Registered whether or not the port opens below, so MODEM_RESET broadcasts reach
            // startPSTNModem in both cases.
            registerBRReceiver();

            // Serial port open
            if (startSerialPort()) {
                LOG_INFO("[onCreate] PSTN serial port opened!!");
            } else {
                Log.e(TAG, "[onCreate] PSTN serial port NOT opened!!");
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] onCreate()");
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LOG_WARN("[onStartCommand] flags [" + flags + "], startId [" + startId + "]");
        // START_STICKY asks the system to recreate the service after it is killed. onCreate then
        // runs again and reopens the port.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        try {
            // All pending MainHandler work is cleared first: init steps, live checks and delayed
            // dials. None of it then runs after the port is closed.
            unregisterBRReceiver();
            MainHandler.removeCallbacksAndMessages(null);
            if (mDTMFSenderThread != null) mDTMFSenderThread.interrupt();
            if (mSerialDataReceiver != null) mSerialDataReceiver.interrupt();
            // Streams are cleared before the port closes. sendATCmd skips writing when
            // mOutputStream is null, and the receiver loop returns on its next pass once
            // mInputStream is null.
            mOutputStream = null;
            mInputStream = null;
            if (mSerialPort != null) mSerialPort.close();
        } catch (Exception e) {
            Log.e(TAG, "[Exception] onDestroy()");
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients bind to get the Messenger of PSTNSerialManagerHandler, then send code 100 with
        // replyTo set to start receiving events.
        return LocalMsn.getBinder();
    }

    public static void setPSTNCmdResultListener(PSTNCmdResultListener cmdResultListener){
        mPSTNCmdResultListener = cmdResultListener;
    }

    /**
     * Replies that arrive after this are logged as errors instead of being delivered.
     */
    public static void releasePSTNCmdResultListener(){
        mPSTNCmdResultListener = null;
    }

    /**
     * Client event codes are 300 for RING, 330 for date, 340 for time, 350 for caller number and
     * 370 for a received DTMF digit. A new Message is obtained per client because a Message can be
     * queued only once. A client whose process has died is removed from the list, and the other
     * clients still receive the event.
     */
    private void sendMsgToRemoteMsns(int nMsg, String strMessage) {
        try {
            Message msg;

            // Serial Manager Client Service
            int nClientsCnt = RemoteMsns.size();
            LOG_INFO("[sendMsgToRemoteService] nClientsCnt [" + nClientsCnt + "]");
            // i advances only after a successful send, because removing index i shifts the next
            // client into that slot. With clients A, B and C where B is dead, i=1 removes B, C
            // moves to index 1 and is sent on the next pass. The size is read again on each pass
            // for the same reason.
            for (int i=0; i<RemoteMsns.size(); ) {
                msg = Message.obtain(null, nMsg, 0, 0, strMessage);
                try {
                    // Only DeadObjectException is handled per client. Any other exception leaves
                    // the loop through the outer catch, and clients later in the list do not get
                    // this event.
                    RemoteMsns.get(i).send(msg);
                    i++;
                } catch (DeadObjectException e) {
                    Log.e(TAG, "[sendMsgToRemoteMsns] Client is dead, removed");
                    RemoteMsns.remove(i);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendMsgToRemoteMsns(int nMsg, String strMessage)");
            e.printStackTrace();
        }
    }

    /**
     * Called from SerialDataReceiver's thread. Posting through LocalMsn moves the parsing of each
     * line onto the handler's thread, in the order the lines were read.
     */
    private void sendMsgToLocalMsns(int nMsg, String strMessage) {
        try {
            Message msg;
            msg = Message.obtain(null, nMsg, 0, 0, strMessage);
            LocalMsn.send(msg);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendMsgToLocalMsns(int nMsg, String strMessage)");
            e.printStackTrace();
        }
    }

    private String convertObjToByteString(Object oData) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);

            oos.writeObject(oData);
            oos.flush();

            byte [] hByte = bos.toByteArray();
            oos.close();
            bos.close();

            String strData = "";
            for(int idx=0;idx<hByte.length; idx++) {
                strData += String.format("%02X", hByte[idx]);
            }
            return strData;
        } catch (Exception e) {
            Log.e(TAG, "[Exception] convertObjToByteString(Object oData)");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Posts to MainHandler, which runs on the main looper, so the work runs there whatever thread
     * calls this.
     */
    public void sendHandlerMsg(int nWhat, int nArg1, int nArg2, Object objInfo) {
        try {
            Message msg = MainHandler.obtainMessage();
            msg.what = nWhat;
            msg.arg1 = nArg1;
            msg.arg2 = nArg2;
            msg.obj = objInfo;
            MainHandler.sendMessage(msg);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendHandlerMsg(int what, int arg1, int arg2, Object obj)");
            e.printStackTrace();
        }
    }

    /**
     * lDelay is in milliseconds. The initialization chain and the live checks use this to space
     * their steps.
     */
    public void sendHandlerMsgDelayed(int nWhat, int nArg1, int nArg2, Object objInfo, long lDelay) {
        try {
            Message msg = MainHandler.obtainMessage();
            msg.what = nWhat;
            msg.arg1 = nArg1;
            msg.arg2 = nArg2;
            msg.obj = objInfo;

            MainHandler.sendMessageDelayed(msg, lDelay);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendHandlerMsgDelayed(int what, int arg1, int arg2, Object obj, long delay)");
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main looper. Apart from INIT_MODEM, the init cases each send one AT command. The
     * next step is scheduled only from that command's result callback, so the chain moves forward
     * one reply at a time.
     */
    public Handler MainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reached 2 s after startPSTNModem resets the modem. Listeners on BR_PSTNService
                // are told that initialization is under way; the matching done broadcast comes
                // from sendATCmd_GetPatchVer.
                case HANDLERMSG.INIT_MODEM:
                    LOG_WARN("[MainHandler] INIT_MODEM");
                    sendATCmd_SWReset();
                    sendPSTNModemInitStatus(BR_ModemStatus_Initializing);
                    break;

                case HANDLERMSG.READY_TO_PATCH:
                    LOG_WARN("[MainHandler] READY_TO_PATCH");
                    sendATCmd_ReadyToPatch();
                    break;
                case HANDLERMSG.DO_PATCH:
                    LOG_WARN("[MainHandler] DO_PATCH");
                    sendATCmd_ModemPatch();
                    break;
                case HANDLERMSG.SET_ECHOOFF:
                    LOG_WARN("[MainHandler] SET_ECHOOFF");
                    sendATCmd_EchoOff();
                    break;
                case HANDLERMSG.SET_COUNTRY:
                    LOG_WARN("[MainHandler] SET_COUNTRY");
                    sendATCmd_SetCountry();
                    break;
                case HANDLERMSG.SET_VOICEMODE:
                    LOG_WARN("[MainHandler] SET_VOICEMODE");
                    sendATCmd_SetVoiceMode();
                    break;
                case HANDLERMSG.SET_DTMF_DURATION:
                    LOG_WARN("[MainHandler] SET_DTMF_DURATION");
                    sendATCmd_SetDTMFDuration();
                    break;
                case HANDLERMSG.SET_CALLER_ID:
                    LOG_WARN("[MainHandler] SET_CALLER_ID");
                    sendATCmd_SetCallerID();
                    break;
                case HANDLERMSG.SET_VRA:
                    LOG_WARN("[MainHandler] SET_VRA");
                    sendATCmd_SetVRA();
                    break;
                case HANDLERMSG.SET_VRN:
                    LOG_WARN("[MainHandler] SET_VRN");
                    sendATCmd_SetVRN();
                    break;
                case HANDLERMSG.SET_VGR:
                    LOG_WARN("[MainHandler] SET_VGR");
                    sendATCmd_SetVGR();
                    break;
                case HANDLERMSG.SET_VGT:
                    LOG_WARN("[MainHandler] SET_VGT");
                    sendATCmd_SetVGT();
                    break;
                case HANDLERMSG.SET_S11:
                    LOG_WARN("[MainHandler] SET_S11");
                    sendATCmd_SetS11();
                    break;
                case HANDLERMSG.SET_S91:
                    LOG_WARN("[MainHandler] SET_S91");
                    sendATCmd_SetS91();
                    break;
                case HANDLERMSG.SET_DTMF_LOW:
                    LOG_WARN("[MainHandler] SET_DTMF_LOW");
                    sendATCmd_DTMFLowLevel();
                    break;
                case HANDLERMSG.SET_DTMF_HIGH:
                    LOG_WARN("[MainHandler] SET_DTMF_HIGH");
                    sendATCmd_DTMFHighLevel();
                    break;
                case HANDLERMSG.GET_FW_VER:
                    LOG_WARN("[MainHandler] GET_FW_VER");
                    sendATCmd_GetPatchVer();
                    break;

                // First posted by startSerialPort after nModemLiveCheckDelay. checkModemLive posts
                // it again on each of its normal paths, so the checks keep repeating.
                case HANDLERMSG.CHECK_PSTNMODEM_LIVE:
                    LOG_WARN("[MainHandler] CHECK_PSTNMODEM_LIVE [" + msg.obj + "]");
                    checkModemLive();
                    break;

                // Runs PSTNInitThread, which sends the reset and ready-to-patch commands from a
                // worker thread. Unlike startPSTNModem, it neither resets the modem through
                // IOInterface nor sets bModemInitiating.
                case HANDLERMSG.RESET_PSTNMODEM:
                    LOG_WARN("[MainHandler] INIT_PSTNMODEM [" + msg.obj + "]");
                    initPSTNModemThread();
                    break;

                // Posted by sendHookOnNDialNo 1 s after hook-on. Unlike the Messenger's dial code,
                // this case does not check bModemInitiating.
                case HANDLERMSG.SEND_DIAL:
                    LOG_WARN("[MainHandler] SEND_DIAL [" + msg.obj + "]");
                    sendDialNo(msg.obj.toString());
                    break;
            }
        }
    };

    public boolean startSerialPort() {

        try {
            LOG_INFO("[startSerialPort");
            // RINGs are dropped from here until the initialization chain completes.
            enablePSTN(false);

            // With DEVICE_BOARDTYPE 2 (V40), for example, the port is not opened and false is
            // returned. With -99 from an unknown model, /dev/ttyS7 is opened.
            if (!(DEVICE_BOARDTYPE == BOARD_TYPE.V40 ||
                    DEVICE_BOARDTYPE == BOARD_TYPE.V40_IGW300 ||
                    DEVICE_BOARDTYPE == BOARD_TYPE.V40_IGW300_NOUGAT ||
                    DEVICE_BOARDTYPE == BOARD_TYPE.V40_NOUGAT)) {
                mSerialPort = openSerialPort(SERIALPORTINFO_V40);
            } else {
                Log.w(TAG, "[startSerialPort] Not supported DEVICE_BOARDTYPE!! [" + DEVICE_BOARDTYPE + "]");
                return false;
            }

            LOG_INFO("[startSerialPort] Open FD : " + mSerialPort.get_FD());
            LOG_INFO("[startSerialPort] SERIALPORTINFO [" + SERIALPORTINFO_V40 + "]");

            if (mSerialPort != null) {
                LOG_INFO("[startSerialPort] ReceiveSerialDataThread Create : " + mSerialPort.toString());
                // The streams, the reader thread and initialization are set up only after the port
                // exists, and in this order: the reader is already running when startPSTNModem's
                // commands go out, so their replies are read.
                mOutputStream = mSerialPort.getOutputStream();
                mInputStream = mSerialPort.getInputStream();
                mInputStreamReader = new InputStreamReader(mInputStream);
                mBufferedReader = new BufferedReader(mInputStreamReader);

                mSerialDataReceiver = new SerialDataReceiver();
                mSerialDataReceiver.start();

                startPSTNModem();

                // The DTMF sender and the live check start only here, so neither runs when no port
                // was opened.
                startDTMFSender();
                sendHandlerMsgDelayed(HANDLERMSG.CHECK_PSTNMODEM_LIVE, 0, 0, 0, nModemLiveCheckDelay);
                return true;
            } else {
                Log.e(TAG, "[startSerialPort] mSerialPort is null!!");
                return false;
            }

        } catch (Exception e) {
            Log.e(TAG, "[Exception] startSerialPort()");
            e.printStackTrace();
            return false;
        }
    }

    public void procRcvData(String strRcvData) {
        try {

            // The tests run in this order and the first match wins, so a line containing two
            // markers is reported only for the earlier one. RING must equal the whole line; every
            // other marker only needs to appear somewhere in it.
            if (strRcvData.equals(ATCmds.RING)) {
                // Global.bEnablePSTN is false from startSerialPort or startPSTNModem until
                // initialization finishes. A RING in that window is dropped without notifying
                // clients.
                if (Global.bEnablePSTN == false) {
                    LOG_WARN("[procRcvData] Global.bEnablePSTN = " + Global.bEnablePSTN);
                    return;
                }

                LOG_INFO("[procRcvData] RING");
                // The call screen is launched only when PSTN calls are enabled in settings. Code
                // 300 goes to clients either way.
                if (bPSTNCallUse)
                    runCallMainActivity(CallManager.CALLOWNER.NONE, CallManager.CALLEVENTTYPE.RECEIVE_CALL, CallManager.CALLTYPE.PSTN);
                sendMsgToRemoteMsns(300, null);
            } else if (strRcvData.contains(ATCmds.BUSY)) {
                LOG_INFO("[procRcvData] BUSY");
            } else if (strRcvData.contains(ATCmds.DATE)) {
                // Date, time and number use the text after the first '=', trimmed. A matching line
                // with no '=' throws ArrayIndexOutOfBoundsException and ends in the catch without
                // sending anything. A line ending in '=' does the same, since split drops trailing
                // empty strings.
                sendMsgToRemoteMsns(330,  strRcvData.split("=")[1].trim());
            } else if (strRcvData.contains(ATCmds.TIME)) {
                sendMsgToRemoteMsns(340,  strRcvData.split("=")[1].trim());
            } else if (strRcvData.contains(ATCmds.NMBR)) {
                sendMsgToRemoteMsns(350,  strRcvData.split("=")[1].trim());
            } else if (strRcvData.contains(ATCmds.RESULT_OK)) {
                // The listener gets the constant, not the line, so any extra text on the reply
                // line is not passed on.
                if (mPSTNCmdResultListener != null){
                    mPSTNCmdResultListener.onReplyResult(ATCmds.RESULT_OK);
                } else {
                    Log.e(TAG, "[procRcvData] mPSTNCmdResultListener is null!!  RESULT_OK");
                }
            }
            else if (strRcvData.contains(ATCmds.RESULT_READYTOPATCH)) {
                if (mPSTNCmdResultListener != null){
                    mPSTNCmdResultListener.onReplyResult(ATCmds.RESULT_READYTOPATCH);
                } else {
                    Log.e(TAG, "[procRcvData] mPSTNCmdResultListener is null!!  RESULT_READYTOPATCH");
                }
            } else if (strRcvData.contains(ATCmds.DTMF_00)) {
                // Each received DTMF marker becomes code 370 with its digit as text. DTMF_00 to
                // DTMF_09 are tested in ascending order, then star, then sharp.
                LOG_INFO("[procRcvData] DTMF_00");
                sendMsgToRemoteMsns(370, "0");
            } else if (strRcvData.contains(ATCmds.DTMF_01)) {
                LOG_INFO("[procRcvData] DTMF_01");
                sendMsgToRemoteMsns(370, "1");
            } else if (strRcvData.contains(ATCmds.DTMF_02)) {
                LOG_INFO("[procRcvData] DTMF_02");
                sendMsgToRemoteMsns(370, "2");
            } else if (strRcvData.contains(ATCmds.DTMF_03)) {
                LOG_INFO("[procRcvData] DTMF_03");
                sendMsgToRemoteMsns(370, "3");
            } else if (strRcvData.contains(ATCmds.DTMF_04)) {
                LOG_INFO("[procRcvData] DTMF_04");
                sendMsgToRemoteMsns(370, "4");
            } else if (strRcvData.contains(ATCmds.DTMF_05)) {
                LOG_INFO("[procRcvData] DTMF_05");
                sendMsgToRemoteMsns(370, "5");
            } else if (strRcvData.contains(ATCmds.DTMF_06)) {
                LOG_INFO("[procRcvData] DTMF_06");
                sendMsgToRemoteMsns(370, "6");
            } else if (strRcvData.contains(ATCmds.DTMF_07)) {
                LOG_INFO("[procRcvData] DTMF_07");
                sendMsgToRemoteMsns(370, "7");
            } else if (strRcvData.contains(ATCmds.DTMF_08)) {
                LOG_INFO("[procRcvData] DTMF_08");
                sendMsgToRemoteMsns(370, "8");
            } else if (strRcvData.contains(ATCmds.DTMF_09)) {
                LOG_INFO("[procRcvData] DTMF_09");
                sendMsgToRemoteMsns(370, "9");
            } else if (strRcvData.contains(ATCmds.DTMF_STAR)) {
                LOG_INFO("[procRcvData] DTMF_STAR");
                sendMsgToRemoteMsns(370, "*");
            } else if (strRcvData.contains(ATCmds.DTMF_SHARP)) {
                LOG_INFO("[procRcvData] DTMF_SHARP");
                sendMsgToRemoteMsns(370, "#");
            } else if (strRcvData.contains(ATCmds.RESULT_FW_VER)) {
                // The firmware-version reply is tested last, after all the DTMF markers.
                if (mPSTNCmdResultListener != null){
                    mPSTNCmdResultListener.onReplyResult(ATCmds.RESULT_FW_VER);
                } else {
                    Log.e(TAG, "[procRcvData] mPSTNCmdResultListener is null!!  RESULT_FW_VER");
                }
            } else {
                LOG_INFO("[procRcvData] Invalid strRcvData [" + strRcvData + "]");
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] procRcvData(String strRcvData)");
            e.printStackTrace();
        }
    }

    /**
     * Entry point of the initialization chain. Any step that fails re-enters it, as do failed live
     * checks and MODEM_RESET broadcasts. It sets bModemInitiating before anything else so that
     * client commands are dropped during the reset. It then resets the modem through IOInterface
     * and leaves 2 s before INIT_MODEM sends the first AT command.
     */
    public void startPSTNModem() {
        try {
            bModemInitiating = true;
            enablePSTN(false);

            // Reset
            mIOInterface.resetPSTNModem();

            // A chain with no failures waits 2000 ms here, then 500 ms after each of fifteen steps
            // and 100 ms after ready-to-patch. That is 9600 ms of scheduled delay before the chain
            // ends, plus the time each reply takes.
            sendHandlerMsgDelayed(HANDLERMSG.INIT_MODEM, 0, 0, 0, 2000);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] startPSTNModem()");
            e.printStackTrace();
        }
    }

    /**
     * Each call starts a new thread and overwrites mPSTNInitThread; a thread started earlier is
     * not stopped.
     */
    private void initPSTNModemThread() {
        try {
            LOG("[initPSTNModemThread]");
            mPSTNInitThread = new PSTNInitThread();
            mPSTNInitThread.start();
        } catch (Exception e) {
            Log.e(TAG, "[Exception] initPSTNModemThread() : " + e);
            e.printStackTrace();
        }
    }

    private void stopPSTNModemThread() {
        try {
            mPSTNInitThread.interrupt();
            mPSTNInitThread = null;
        } catch (Exception e) {
            Log.e(TAG, "[Exception] stopPSTNModemThread() : " + e);
            e.printStackTrace();
        }
    }

    /**
     * If a port is already open it is returned as is, so a second call does not reopen it. With
     * SERIALPORTINFO_V40 it opens /dev/ttyS7 at 115200 baud with flags 0. Any failure, including a
     * parse error or the open throwing, is caught here, so callers get null rather than an
     * exception.
     */
    public SerialPort openSerialPort(String SerialInfo) throws SecurityException, IOException, InvalidParameterException {
        try {
            LOG_INFO("[openSerialPort]");
            if (mSerialPort == null) {
                /* Read serial port parameters */
                String[] SerialInfo_Parser = SerialInfo.split("_");
                // Parsed in radix 10. A non-numeric field throws NumberFormatException, which the
                // catch below turns into null.
                int nBaudrate = Integer.parseInt(SerialInfo_Parser[3], 10);
                String strPath = "/dev/" + SerialInfo_Parser[1];
                LOG_INFO("[openSerialPort] nBaudrate [" + nBaudrate + "], strPath [" + strPath + "]");

                if (strPath.length() < 0 || nBaudrate < 0) {
                    throw new InvalidParameterException();
                }

                LOG_INFO("[openSerialPort] Serialport will be open though " + SerialInfo_Parser[0]);
                mSerialPort = new SerialPort(new File(strPath), nBaudrate, 0);
                LOG_INFO("[openSerialPort] " + SerialInfo_Parser[0] + " opened!");
                LOG_INFO("[openSerialPort] mSerialPort : " + mSerialPort);
                LOG_INFO("[openSerialPort] mSerialPort FD : " + mSerialPort.get_FD());
            }
            return mSerialPort;
        } catch (Exception e) {
            Log.e(TAG, "[Exception] openSerialPort(SerialInfo)");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * First AT step of the chain, sent from INIT_MODEM and from PSTNInitThread. An OK result
     * queues READY_TO_PATCH 500 ms later. Any other result restarts from startPSTNModem, which
     * resets the modem again. Returns false when send_PSTN_ATCmd refuses the command, and then no
     * callback is attached.
     */
    private boolean sendATCmd_SWReset() {
        try {
            Request_PSTN_ATCmd AtCmd = new Request_PSTN_ATCmd();

            if (AtCmd.send_PSTN_ATCmd(ATCmds.SW_RESET, ATCmds.RESULT_OK, true)) {
                // The result callback is attached only after send_PSTN_ATCmd accepts the command,
                // and it logs AtCmd.strReplyResult along with the result.
                AtCmd.setResultCtrl(new ATCmds.SendNWaitResultCtrl() {
                    @Override
                    public void onResult(ATCmds.SendNWaitResult eResult) {
                        LOG_INFO("[sendATCmd_SWReset] (onResult) eResult [" + eResult + "], AtCmd.strReplyResult [" + AtCmd.strReplyResult + "]");
                        if (eResult == ATCmds.SendNWaitResult.OK) {
                            sendHandlerMsgDelayed(HANDLERMSG.READY_TO_PATCH, 0, 0, 0, 500);
                        } else {
                            startPSTNModem();
                        }
                    }
                });
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendATCmd_SWReset()");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * OK alone is not enough at this step. DO_PATCH is queued, after only 100 ms, only when the
     * recorded reply equals RESULT_READYTOPATCH exactly. A failed result restarts the chain.
     */
    private boolean sendATCmd_ReadyToPatch() {
        try {
            Request_PSTN_ATCmd AtCmd = new Request_PSTN_ATCmd();

            if(AtCmd.send_PSTN_ATCmd(ATCmds.READY_TO_PATCH, ATCmds.RESULT_READYTOPATCH, true)) {
                AtCmd.setResultCtrl(new ATCmds.SendNWaitResultCtrl() {
                    @Override
                    public void onResult(ATCmds.SendNWaitResult eResult) {
                        LOG_INFO("[sendATCmd_ReadyToPatch] (onResult) eResult [" + eResult + "], AtCmd.strReplyResult [" + AtCmd.strReplyResult + "]");
                        if (eResult == ATCmds.SendNWaitResult.OK) {
                            if (AtCmd.strReplyResult.equals(ATCmds.RESULT_READYTOPATCH)) {
                                sendHandlerMsgDelayed(HANDLERMSG.DO_PATCH, 0, 0, 0, 100);
                            }
                        } else {
                            startPSTNModem();
                        }
                    }
                });
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendATCmd_ReadyToPatch()");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends the patch block through send_PSTN_ModemPatch instead of an AT line and expects
     * RESULT_OK. Success queues SET_ECHOOFF 500 ms later; a failed result restarts the chain from
     * the IOInterface reset, so the patch is sent again.
     */
    private boolean sendATCmd_ModemPatch() {
        try {
            Request_PSTN_ATCmd AtCmd = new Request_PSTN_ATCmd();

            if(AtCmd.send_PSTN_ModemPatch(ATCmds.RESULT_OK, true)) {
                AtCmd.setResultCtrl(new ATCmds.SendNWaitResultCtrl() {
                    @Override
                    public void onResult(ATCmds.SendNWaitResult eResult) {
                        LOG_INFO("[sendATCmd_ModemPatch] (onResult) eResult [" + eResult + "], AtCmd.strReplyResult [" + AtCmd.strReplyResult + "]");
                        if (eResult == ATCmds.SendNWaitResult.OK) {
                            sendHandlerMsgDelayed(HANDLERMSG.SET_ECHOOFF, 0, 0, 0, 500);
                        } else {
                            startPSTNModem();
                        }
                    }
                });
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendATCmd_ModemPatch()");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The first setting after the patch. Success queues SET_COUNTRY 500 ms later and failure
     * restarts from startPSTNModem.
     */
    private boolean sendATCmd_EchoOff() {
        try {
            Request_PSTN_ATCmd AtCmd = new Request_PSTN_ATCmd();

            if(AtCmd.send_PSTN_ATCmd(ATCmds.SET_ECHO_OFF, ATCmds.RESULT_OK, true)) {
                AtCmd.setResultCtrl(new ATCmds.SendNWaitResultCtrl() {
                    @Override
                    public void onResult(ATCmds.SendNWaitResult eResult) {
                        LOG_INFO("[sendATCmd_EchoOff] (onResult) eResult [" + eResult + "], AtCmd.strReplyResult [" + AtCmd.strReplyResult + "]");
                        if (eResult == ATCmds.SendNWaitResult.OK) {
                            sendHandlerMsgDelayed(HANDLERMSG.SET_COUNTRY, 0, 0, 0, 500);
                        } else {
                            startPSTNModem();
                        }
                    }
                });
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendATCmd_EchoOff()");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Success queues SET_VOICEMODE. Like every step in this run, any non-OK result restarts the
     * whole chain, so every earlier setting is sent again.
     */
    private boolean sendATCmd_SetCountry() {
        try {
            Request_PSTN_ATCmd AtCmd = new Request_PSTN_ATCmd();

            if(AtCmd.send_PSTN_ATCmd(ATCmds.SET_COUNTRY, ATCmds.RESULT_OK, true)) {
                AtCmd.setResultCtrl(new ATCmds.SendNWaitResultCtrl() {
                    @Override
                    public void onResult(ATCmds.SendNWaitResult eResult) {
                        LOG_INFO("[sendATCmd_SetCountry] (onResult) eResult [" + eResult + "], AtCmd.strReplyResult [" + AtCmd.strReplyResult + "]");
                        if (eResult == ATCmds.SendNWaitResult.OK) {
                            sendHandlerMsgDelayed(HANDLERMSG.SET_VOICEMODE, 0, 0, 0, 500);
                        } else {
                            startPSTNModem();
                        }
                    }
                });
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendATCmd_SetCountry()");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Success queues SET_DTMF_DURATION; failure restarts the chain.
     */
    private boolean sendATCmd_SetVoiceMode() {
        try {
            Request_PSTN_ATCmd AtCmd = new Request_PSTN_ATCmd();

            if(AtCmd.send_PSTN_ATCmd(ATCmds.SET_VOICE_MODE, ATCmds.RESULT_OK, true)) {
                AtCmd.setResultCtrl(new ATCmds.SendNWaitResultCtrl() {
                    @Override
                    public void onResult(ATCmds.SendNWaitResult eResult) {
                        LOG_INFO("[sendATCmd_SetVoiceMode] (onResult) eResult [" + eResult + "], AtCmd.strReplyResult [" + AtCmd.strReplyResult + "]");
                        if (eResult == ATCmds.SendNWaitResult.OK) {
                            sendHandlerMsgDelayed(HANDLERMSG.SET_DTMF_DURATION, 0, 0, 0, 500);
                        } else {
                            startPSTNModem();
                        }
                    }
                });
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendATCmd_SetVoiceMode()");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Success queues SET_CALLER_ID; failure restarts the chain.
     */
    private boolean sendATCmd_SetDTMFDuration() {
        try {
            Request_PSTN_ATCmd AtCmd = new Request_PSTN_ATCmd();

            if(AtCmd.send_PSTN_ATCmd(ATCmds.SET_DTMF_DURATION, ATCmds.RESULT_OK, true)) {
                AtCmd.setResultCtrl(new ATCmds.SendNWaitResultCtrl() {
                    @Override
                    public void onResult(ATCmds.SendNWaitResult eResult) {
                        LOG_INFO("[sendATCmd_SetDTMFDuration] (onResult) eResult [" + eResult + "], AtCmd.strReplyResult [" + AtCmd.strReplyResult + "]");
                        if (eResult == ATCmds.SendNWaitResult.OK) {
                            sendHandlerMsgDelayed(HANDLERMSG.SET_CALLER_ID, 0, 0, 0, 500);
                        } else {
                            startPSTNModem();
                        }
                    }
                });
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendATCmd_SetDTMFDuration()");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Success queues SET_VRA; failure restarts the chain.
     */
    private boolean sendATCmd_SetCallerID() {
        try {
            Request_PSTN_ATCmd AtCmd = new Request_PSTN_ATCmd();

            if(AtCmd.send_PSTN_ATCmd(ATCmds.SET_CALLERID, ATCmds.RESULT_OK, true)) {
                AtCmd.setResultCtrl(new ATCmds.SendNWaitResultCtrl() {
                    @Override
                    public void onResult(ATCmds.SendNWaitResult eResult) {
                        LOG_INFO("[sendATCmd_SetCallerID] (onResult) eResult [" + eResult + "], AtCmd.strReplyResult [" + AtCmd.strReplyResult + "]");
                        if (eResult == ATCmds.SendNWaitResult.OK) {
                            sendHandlerMsgDelayed(HANDLERMSG.SET_VRA, 0, 0, 0, 500);
                        } else {
                            startPSTNModem();
                        }
                    }
                });
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendATCmd_SetCallerID()");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Success queues SET_VRN; failure restarts the chain.
     */
    private boolean sendATCmd_SetVRA() {
        try {
            Request_PSTN_ATCmd AtCmd = new Request_PSTN_ATCmd();

            if(AtCmd.send_PSTN_ATCmd(ATCmds.SET_VRA, ATCmds.RESULT_OK, true)) {
                AtCmd.setResultCtrl(new ATCmds.SendNWaitResultCtrl() {
                    @Override
                    public void onResult(ATCmds.SendNWaitResult eResult) {
                        LOG_INFO("[sendATCmd_SetVRA] (onResult) eResult [" + eResult + "], AtCmd.strReplyResult [" + AtCmd.strReplyResult + "]");
                        if (eResult == ATCmds.SendNWaitResult.OK) {
                            sendHandlerMsgDelayed(HANDLERMSG.SET_VRN, 0, 0, 0, 500);
                        } else {
                            startPSTNModem();
                        }
                    }
                });
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendATCmd_SetVRA()");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Success queues SET_VGR; failure restarts the chain.
     */
    private boolean sendATCmd_SetVRN() {
        try {
            Request_PSTN_ATCmd AtCmd = new Request_PSTN_ATCmd();

            if(AtCmd.send_PSTN_ATCmd(ATCmds.SET_VRN, ATCmds.RESULT_OK, true)) {
                AtCmd.setResultCtrl(new ATCmds.SendNWaitResultCtrl() {
                    @Override
                    public void onResult(ATCmds.SendNWaitResult eResult) {
                        LOG_INFO("[sendATCmd_SetVRN] (onResult) eResult [" + eResult + "], AtCmd.strReplyResult [" + AtCmd.strReplyResult + "]");
                        if (eResult == ATCmds.SendNWaitResult.OK) {
                            sendHandlerMsgDelayed(HANDLERMSG.SET_VGR, 0, 0, 0, 500);
                        } else {
                            startPSTNModem();
                        }
                    }
                });
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendATCmd_SetVRN()");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Success queues SET_VGT; failure restarts the chain.
     */
    private boolean sendATCmd_SetVGR() {
        try {
            Request_PSTN_ATCmd AtCmd = new Request_PSTN_ATCmd();

            if(AtCmd.send_PSTN_ATCmd(ATCmds.SET_VGR, ATCmds.RESULT_OK, true)) {
                AtCmd.setResultCtrl(new ATCmds.SendNWaitResultCtrl() {
                    @Override
                    public void onResult(ATCmds.SendNWaitResult eResult) {
                        LOG_INFO("[sendATCmd_SetVGR] (onResult) eResult [" + eResult + "], AtCmd.strReplyResult [" + AtCmd.strReplyResult + "]");
                        if (eResult == ATCmds.SendNWaitResult.OK) {
                            sendHandlerMsgDelayed(HANDLERMSG.SET_VGT, 0, 0, 0, 500);
                        } else {
                            startPSTNModem();
                        }
                    }
                });
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendATCmd_SetVGR()");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Success queues SET_S11; failure restarts the chain.
     */
    private boolean sendATCmd_SetVGT() {
        try {
            Request_PSTN_ATCmd AtCmd = new Request_PSTN_ATCmd();

            if(AtCmd.send_PSTN_ATCmd(ATCmds.SET_VGT, ATCmds.RESULT_OK, true)) {
                AtCmd.setResultCtrl(new ATCmds.SendNWaitResultCtrl() {
                    @Override
                    public void onResult(ATCmds.SendNWaitResult eResult) {
                        LOG_INFO("[sendATCmd_SetVGT] (onResult) eResult [" + eResult + "], AtCmd.strReplyResult [" + AtCmd.strReplyResult + "]");
                        if (eResult == ATCmds.SendNWaitResult.OK) {
                            sendHandlerMsgDelayed(HANDLERMSG.SET_S11, 0, 0, 0, 500);
                        } else {
                            startPSTNModem();
                        }
                    }
                });
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendATCmd_SetVGT()");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Success queues SET_S91; failure restarts the chain.
     */
    private boolean sendATCmd_SetS11() {
        try {
            Request_PSTN_ATCmd AtCmd = new Request_PSTN_ATCmd();

            if(AtCmd.send_PSTN_ATCmd(ATCmds.SET_S11, ATCmds.RESULT_OK, true)) {
                AtCmd.setResultCtrl(new ATCmds.SendNWaitResultCtrl() {
                    @Override
                    public void onResult(ATCmds.SendNWaitResult eResult) {
                        LOG_INFO("[sendATCmd_SetS11] (onResult) eResult [" + eResult + "], AtCmd.strReplyResult [" + AtCmd.strReplyResult + "]");
                        if (eResult == ATCmds.SendNWaitResult.OK) {
                            sendHandlerMsgDelayed(HANDLERMSG.SET_S91, 0, 0, 0, 500);
                        } else {
                            startPSTNModem();
                        }
                    }
                });
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendATCmd_SetS11(nValue)");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Success queues SET_DTMF_LOW; failure restarts the chain.
     */
    private boolean sendATCmd_SetS91() {
        try {
            Request_PSTN_ATCmd AtCmd = new Request_PSTN_ATCmd();

            if(AtCmd.send_PSTN_ATCmd(ATCmds.SET_S91, ATCmds.RESULT_OK, true)) {
                AtCmd.setResultCtrl(new ATCmds.SendNWaitResultCtrl() {
                    @Override
                    public void onResult(ATCmds.SendNWaitResult eResult) {
                        LOG_INFO("[sendATCmd_SetS91] (onResult) eResult [" + eResult + "], AtCmd.strReplyResult [" + AtCmd.strReplyResult + "]");
                        if (eResult == ATCmds.SendNWaitResult.OK) {
                            sendHandlerMsgDelayed(HANDLERMSG.SET_DTMF_LOW, 0, 0, 0, 500);
                        } else {
                            startPSTNModem();
                        }
                    }
                });
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendATCmd_SetS91(nValue)");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Success queues SET_DTMF_HIGH; failure restarts the chain.
     */
    private boolean sendATCmd_DTMFLowLevel() {
        try {
            Request_PSTN_ATCmd AtCmd = new Request_PSTN_ATCmd();

            if(AtCmd.send_PSTN_ATCmd(ATCmds.SET_DTMF_LOW_LEVEL, ATCmds.RESULT_OK, true)) {
                AtCmd.setResultCtrl(new ATCmds.SendNWaitResultCtrl() {
                    @Override
                    public void onResult(ATCmds.SendNWaitResult eResult) {
                        LOG_INFO("[sendATCmd_DTMFLowLevel] (onResult) eResult [" + eResult + "], AtCmd.strReplyResult [" + AtCmd.strReplyResult + "]");
                        if (eResult == ATCmds.SendNWaitResult.OK) {
                            sendHandlerMsgDelayed(HANDLERMSG.SET_DTMF_HIGH, 0, 0, 0, 500);
                        } else {
                            startPSTNModem();
                        }
                    }
                });
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendATCmd_DTMFLowLevel(nValue)");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Success queues GET_FW_VER, the last step of the chain.
     */
    private boolean sendATCmd_DTMFHighLevel() {
        try {
            Request_PSTN_ATCmd AtCmd = new Request_PSTN_ATCmd();

            if(AtCmd.send_PSTN_ATCmd(ATCmds.SET_DTMF_HIGH_LEVEL, ATCmds.RESULT_OK, true)) {
                AtCmd.setResultCtrl(new ATCmds.SendNWaitResultCtrl() {
                    @Override
                    public void onResult(ATCmds.SendNWaitResult eResult) {
                        LOG_INFO("[sendATCmd_DTMFHighLevel] (onResult) eResult [" + eResult + "], AtCmd.strReplyResult [" + AtCmd.strReplyResult + "]");
                        if (eResult == ATCmds.SendNWaitResult.OK) {
                            sendHandlerMsgDelayed(HANDLERMSG.GET_FW_VER, 0, 0, 0, 500);
                        } else {
                            startPSTNModem();
                        }
                    }
                });
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendATCmd_DTMFHighLevel(nValue)");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The last step of the chain. Its success is the only place in this class that sets
     * Global.bEnablePSTN back to true and clears bModemInitiating, and it then broadcasts the done
     * status.
     */
    private boolean sendATCmd_GetPatchVer() {
        try {
            Request_PSTN_ATCmd AtCmd = new Request_PSTN_ATCmd();

            // Expects RESULT_FW_VER, which procRcvData tests only after all the DTMF markers.
            if(AtCmd.send_PSTN_ATCmd(ATCmds.GET_FW_VER, ATCmds.RESULT_FW_VER, true)) {
                AtCmd.setResultCtrl(new ATCmds.SendNWaitResultCtrl() {
                    @Override
                    public void onResult(ATCmds.SendNWaitResult eResult) {
                        LOG_INFO("[sendATCmd_GetPatchVer] (onResult) eResult [" + eResult + "], AtCmd.strReplyResult [" + AtCmd.strReplyResult + "]");
                        if (eResult == ATCmds.SendNWaitResult.OK) {
                            Log.e(TAG, "[sendATCmd_GetPatchVer] (onResult) PSTN initiation is DONE!!!");
                            enablePSTN(true);
                            bModemInitiating = false;
                            sendPSTNModemInitStatus(BR_ModemStatus_Done);
                        } else {
                            startPSTNModem();
                        }
                    }
                });
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendATCmd_GetPatchVer()");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Global.bEnablePSTN is shared program state. procRcvData reads it to decide whether a RING is
     * acted on.
     */
    private void enablePSTN(boolean bEnable) {
        try {
            LOG_INFO("[enablePSTN] bEnable [" + bEnable + "]");
            Global.bEnablePSTN = bEnable;
            LOG_INFO("[enablePSTN] Global.bEnablePSTN [" + Global.bEnablePSTN + "]");
        } catch (Exception e) {
            Log.e(TAG, "[Exception] enablePSTN(boolean bEnable)");
            e.printStackTrace();
        }
    }

    /**
     * Request-based hook-on that only logs its result. sendHookOn, by contrast, writes the command
     * directly and does not wait for a reply.
     */
    public boolean sendATCmd_HookOn() {
        try {
            Request_PSTN_ATCmd AtCmd = new Request_PSTN_ATCmd();

            if(AtCmd.send_PSTN_ATCmd(ATCmds.HOOK_ON, ATCmds.RESULT_OK, true)) {
                AtCmd.setResultCtrl(new ATCmds.SendNWaitResultCtrl() {
                    @Override
                    public void onResult(ATCmds.SendNWaitResult eResult) {
                        LOG_INFO("[sendATCmd_HookOn] (onResult) eResult [" + eResult + "], AtCmd.strReplyResult [" + AtCmd.strReplyResult + "]");
                    }
                });
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendATCmd_HookOn()");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Request-based hook-off that only logs its result; it is also the second half of
     * sendATCmd_PSTNReject.
     */
    public boolean sendATCmd_HookOff() {
        try {
            Request_PSTN_ATCmd AtCmd = new Request_PSTN_ATCmd();

            if(AtCmd.send_PSTN_ATCmd(ATCmds.HOOK_OFF, ATCmds.RESULT_OK, true)) {
                AtCmd.setResultCtrl(new ATCmds.SendNWaitResultCtrl() {
                    @Override
                    public void onResult(ATCmds.SendNWaitResult eResult) {
                        LOG_INFO("[sendATCmd_HookOff] (onResult) eResult [" + eResult + "], AtCmd.strReplyResult [" + AtCmd.strReplyResult + "]");
                    }
                });
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendATCmd_HookOff()");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Request-based path query that only logs its result; the Messenger code 270 uses the direct
     * sendGetPSTNPath instead.
     */
    public boolean sendATCmd_GetPSTNPath() {
        try {
            Request_PSTN_ATCmd AtCmd = new Request_PSTN_ATCmd();

            if(AtCmd.send_PSTN_ATCmd(ATCmds.GET_PSTN_PATH, ATCmds.RESULT_OK, true)) {
                AtCmd.setResultCtrl(new ATCmds.SendNWaitResultCtrl() {
                    @Override
                    public void onResult(ATCmds.SendNWaitResult eResult) {
                        LOG_INFO("[sendATCmd_GetPSTNPath] (onResult) eResult [" + eResult + "], AtCmd.strReplyResult [" + AtCmd.strReplyResult + "]");
                    }
                });
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendATCmd_GetPSTNPath()");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends HOOK_ON and, once a result of any kind arrives, sends hook-off. The second step
     * follows the first reply instead of the fixed 700 ms delay used by sendReject.
     */
    public boolean sendATCmd_PSTNReject() {
        try {
            Request_PSTN_ATCmd AtCmd = new Request_PSTN_ATCmd();

            if(AtCmd.send_PSTN_ATCmd(ATCmds.HOOK_ON, ATCmds.RESULT_OK, true)) {
                AtCmd.setResultCtrl(new ATCmds.SendNWaitResultCtrl() {
                    @Override
                    public void onResult(ATCmds.SendNWaitResult eResult) {
                        LOG_INFO("[sendATCmd_PSTNReject] (onResult) eResult [" + eResult + "], AtCmd.strReplyResult [" + AtCmd.strReplyResult + "]");
                        sendATCmd_HookOff();
                        if(eResult==ATCmds.SendNWaitResult.OK) {
                        }
                    }
                });
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendATCmd_PSTNReject()");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Checks the number with isDialString before building the request, so an invalid number
     * returns false and nothing is sent.
     */
    public boolean sendATCmd_DialNo(String strNo) {
        try {
            if (!isDialString(strNo)) {
                Log.e(TAG, "[sendATCmd_DialNo] Invalid strNo");
                return false;
            }
            Request_PSTN_ATCmd AtCmd = new Request_PSTN_ATCmd();

            if(AtCmd.send_PSTN_ATCmd(ATCmds.DIAL + strNo, ATCmds.RESULT_OK, true)) {
                AtCmd.setResultCtrl(new ATCmds.SendNWaitResultCtrl() {
                    @Override
                    public void onResult(ATCmds.SendNWaitResult eResult) {
                        LOG_INFO("[sendATCmd_HookOn] (onResult) eResult [" + eResult + "], AtCmd.strReplyResult [" + AtCmd.strReplyResult + "]");
                    }
                });
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendATCmd_HookOn()");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True means only that no exception was thrown. When mOutputStream is null, nothing is
     * written.
     */
    public static boolean sendATCmd(String strCmd) {
        try {
            LOG_INFO("[sendATCmd] strCmd [" + strCmd + "]");
            // getBytes uses the platform default charset, and getATCmdByte appends the CR that
            // ends the command line.
            byte[] hData = getATCmdByte(strCmd.getBytes());

            if (mOutputStream != null) {
                mOutputStream.write(hData);
                mOutputStream.flush();
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendATCmd(strCmd)");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes CMDPool.FATCH_MODEM as is, with no CR appended. Unlike sendATCmd, it returns false
     * when no stream is open.
     */
    public static boolean sendModemPatch() {
        try {
            LOG("[sendModemPatch] CMD Length = " + CMDPool.FATCH_MODEM.length);
            if (mOutputStream != null) {
                mOutputStream.write(CMDPool.FATCH_MODEM);
                mOutputStream.flush();
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendModemPatch()");
            e.printStackTrace();
            return false;
        }
    }

    // A dial string is a single command line: no line breaks, and ';' only as its final character
    private static boolean isDialString(String strNo) {
        if (strNo == null) return false;
        for (int i = 0; i < strNo.length(); i++) {
            char c = strNo.charAt(i);
            // isISOControl rejects CR, LF and every other control character, so a number cannot
            // end the AT line early and start a second command. An empty string passes and sends
            // the bare command prefix.
            if (Character.isISOControl(c)) return false;
            // A ';' is accepted only as the last character: "1234;" passes, while "12;34" fails at
            // index 2.
            if (c == ';' && i != strNo.length() - 1) return false;
        }
        return true;
    }

    // Appends a carriage return to the command bytes
    private static byte[] getATCmdByte(byte[] hData) {
        // Copies hData into an array one byte longer and stores 13, a CR, in the last slot. A
        // 3-byte command becomes 4 bytes with the CR at index 3. Null input ends in the catch and
        // yields null.
        try {
            byte[] hTemp = new byte[hData.length + 1];
            int i;

            for (i = 0; i < hTemp.length - 1; i++) {
                hTemp[i] = hData[i];
            }

            hTemp[i] = 13;
            return hTemp;
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendPacketMsg(hData)");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A direct write that does not wait for a reply, used by the Messenger's hook commands and by
     * sendHookOnNDialNo.
     */
    public void sendHookOn(){
        try {
            LOG("[sendHookOn] CMD : " + ATCmds.HOOK_ON);
            sendATCmd(ATCmds.HOOK_ON);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendHookOn()");
            e.printStackTrace();
        }
    }

    public void sendHookOff(){
        try {
            LOG("[sendHookOff] CMD : " + ATCmds.HOOK_OFF);
            sendATCmd(ATCmds.HOOK_OFF);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendHookOff()");
            e.printStackTrace();
        }
    }

    public void sendGetPSTNPath(){
        try {
            LOG("[sendGetPSTNPath] CMD : " + ATCmds.GET_PSTN_PATH);
            sendATCmd(ATCmds.GET_PSTN_PATH);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendGetPSTNPath()");
            e.printStackTrace();
        }
    }

    /**
     * Sleeps 700 ms between hook-on and hook-off on the calling thread. When reached through
     * Messenger code 230 that is the handler's thread, so other client messages and received lines
     * wait meanwhile.
     */
    public void sendReject(){
        try {
            LOG("[sendReject] CMD : " + ATCmds.HOOK_ON);
            sendATCmd(ATCmds.HOOK_ON);
            Thread.sleep(700);
            LOG("[sendReject] CMD : " + ATCmds.HOOK_OFF);
            sendATCmd(ATCmds.HOOK_OFF);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendReject()");
            e.printStackTrace();
        }
    }

    /**
     * An invalid number is logged and dropped, and nothing is written.
     */
    public void sendDialNo(String strNo) {
        try {
            LOG("[sendDialNo] strNo [" + strNo + "]");
            if (!isDialString(strNo)) {
                Log.e(TAG, "[sendDialNo] Invalid strNo");
                return;
            }
            sendATCmd(ATCmds.DIAL + strNo);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendDialNo()");
            e.printStackTrace();
        }
    }

    /**
     * The number travels as msg.obj of SEND_DIAL and is checked only when sendDialNo runs 1 s
     * later.
     */
    public void sendHookOnNDialNo(String strNo) {
        try {
            LOG("[sendHookOnNDialNo] strNo [" + strNo + "]");
            sendHookOn();
            sendHandlerMsgDelayed(HANDLERMSG.SEND_DIAL, 0, 0, strNo, 1000);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendDialNo()");
            e.printStackTrace();
        }
    }

    /**
     * Probes the modem by requesting its firmware version. The probe is skipped, and rescheduled
     * 30 s later, while initialization runs or while the call app's package is on top. A failed
     * probe or a refused send restarts initialization and still reschedules, so the checks go on.
     */
    private void checkModemLive() {
        try {
            LOG_INFO("[checkModemLive] bModemInitiating [" + bModemInitiating + "]");
            if (bModemInitiating) {
                LOG_WARN("[checkModemLive] Skip checkModemLive!!");
                sendHandlerMsgDelayed(HANDLERMSG.CHECK_PSTNMODEM_LIVE, 0, 0, 0, nModemLiveCheckPeriod);
                return;
            }

            String strTopActivity = getTopActivity();
            if (strTopActivity.equals(strWallPadCallPakageName) == false) {
                Request_PSTN_ATCmd AtCmd = new Request_PSTN_ATCmd();
                if(AtCmd.send_PSTN_ATCmd(ATCmds.GET_FW_VER, ATCmds.RESULT_FW_VER, true)) {
                    AtCmd.setResultCtrl(new ATCmds.SendNWaitResultCtrl() {
                        @Override
                        public void onResult(ATCmds.SendNWaitResult eResult) {
                            LOG_INFO("[checkModemLive] (onResult) eResult [" + eResult + "], AtCmd.strReplyResult [" + AtCmd.strReplyResult + "]");
                            if(eResult==ATCmds.SendNWaitResult.OK) {
                                sendHandlerMsgDelayed(HANDLERMSG.CHECK_PSTNMODEM_LIVE, 0, 0, 0, nModemLiveCheckPeriod);
                            } else {
                                startPSTNModem();
                                sendHandlerMsgDelayed(HANDLERMSG.CHECK_PSTNMODEM_LIVE, 0, 0, 0, nModemLiveCheckPeriod);
                            }
                        }
                    });
                } else {
                    startPSTNModem();
                    sendHandlerMsgDelayed(HANDLERMSG.CHECK_PSTNMODEM_LIVE, 0, 0, 0, nModemLiveCheckPeriod);
                }
            } else {
                LOG_WARN("[checkModemLive] Skip checking TopActivity! WallPadCall is Top!!!");
                sendHandlerMsgDelayed(HANDLERMSG.CHECK_PSTNMODEM_LIVE, 0, 0, 0, nModemLiveCheckPeriod);
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] checkModemLive()");
            e.printStackTrace();
        }
    }

    /**
     * DTMFSenderThread calls this with one character at a time. A rejected character is still
     * removed from the buffer by the sender, so it is dropped.
     */
    public void sendDTMFNo(String strNo) {
        try {
            LOG("[sendDTMFNo] strNo [" + strNo + "]");
            if (!isDialString(strNo)) {
                Log.e(TAG, "[sendDTMFNo] Invalid strNo");
                return;
            }
            sendATCmd(ATCmds.DTMF + strNo);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendDTMFNo()");
            e.printStackTrace();
        }
    }

    /**
     * bSenderRun is set before the thread starts, so its first pass already sends any queued
     * digits.
     */
    private void startDTMFSender() {
        try {
            LOG("[startDTMFSender]");
            runDTMFSender(true);
            mDTMFSenderThread = new DTMFSenderThread();
            mDTMFSenderThread.start();
        } catch (Exception e) {
            Log.e(TAG, "[Exception] startDTMFSender()");
            e.printStackTrace();
        }
    }

    /**
     * False pauses DTMFSenderThread without stopping it; queued digits start going out again once
     * true is set.
     */
    public void runDTMFSender(boolean bRun) {
        try {
            LOG("[runDTMFSender] bRun [" + bRun + "]");
            bSenderRun = bRun;
        } catch (Exception e) {
            Log.e(TAG, "[Exception] runDTMFSender(boolean bRun)");
            e.printStackTrace();
        }
    }

    /**
     * Appends under the builder's lock, so it waits while the sender is writing a digit. Any text
     * is accepted here; each character is checked only when it is sent.
     */
    public void addDTMFBuffer(String strDTMF) {
        try {
            LOG("[addDTMFBuffer] strDTMF [" + strDTMF + "]");
            synchronized (mDTMFSendDataBuilder) {
                mDTMFSendDataBuilder.append(strDTMF);
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] addDTMFBuffer(String strDTMF)");
            e.printStackTrace();
        }
    }

    // Sends buffered DTMF digits one at a time every 500 ms
    private class DTMFSenderThread extends Thread {
        String strSendingDTMF = "";

        public DTMFSenderThread() {
            LOG_INFO("[DTMFSenderThread()]");
        }

        @Override
        public void run() {
            try {
                LOG_INFO("[DTMFSenderThread().run()]");

                // Runs until the thread is interrupted. A queued
                // "123" goes out as three commands about 500 ms apart, 1.5 s in all. While
                // bSenderRun is false, digits stay queued.
                while (!isInterrupted()) {
                    if (bSenderRun) {
                        // The digit is written while the lock is held and removed afterwards.
                        // Because sendDTMFNo catches its own errors, a digit that fails to send is
                        // still removed.
                        synchronized (mDTMFSendDataBuilder) {
                            if (mDTMFSendDataBuilder.length() > 0) {
                                strSendingDTMF = String.valueOf(mDTMFSendDataBuilder.charAt(0));
                                sendDTMFNo(strSendingDTMF);
                                mDTMFSendDataBuilder.deleteCharAt(0);
                            }
                        }
                    }

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        Log.e(TAG, "[InterruptedException] Thread.sleep(500)");
                        e.printStackTrace();
                        // The InterruptedException clears the interrupt flag, so the loop test
                        // would not see it; the break is what ends the thread in that case.
                        break;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "[Exception] DTMFSenderThread.run()");
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the reset and the ready-to-patch commands from its own thread, 1.5 s apart. The result
     * callbacks of those commands also schedule their own follow-up steps on MainHandler.
     */
    public class PSTNInitThread extends Thread {
        int nDelayTime_Short = 500;
        int nDelayTime_Normal = 1500;
        int nDelayTime_Long = 3500;

        @Override
        public void run() {
            try {
                sendATCmd_SWReset();
                Thread.sleep(nDelayTime_Normal);

                sendATCmd_ReadyToPatch();
            } catch (Exception e) {
                Log.e(TAG, "[Exception] (PSTNInitThread.run())");
                e.printStackTrace();
            }
        }
    }

    /**
     * Launches the call app's main activity for an incoming event unless that package is already
     * on top. Before launching, it broadcasts backlight-on and, unless the stored alarm status is
     * 3, an app-finish broadcast. The owner, event type and call type are passed as the enum
     * values' strings under the Declare.CALLTRIGGER keys.
     */
    public void runCallMainActivity(CallManager.CALLOWNER callowner, CallManager.CALLEVENTTYPE callEventType, CallManager.CALLTYPE callType) {
        try {
            String strTopActivity = getTopActivity();
            if (strTopActivity.equals(strWallPadCallPakageName) == false) {
                LOG_WARN("[runCallMainActivity] ========= START =========");
                sendLCDBacklightStatus(true);

                WallpadStatusData mWallpadStatusData = new WallpadStatusData(getApplicationContext());
                int nAlarmMode = mWallpadStatusData.GetAlarmStatus();
                mWallpadStatusData.closeDB();
                if (nAlarmMode != 3)   sendBR_AppFinish(getApplicationContext());

                ComponentName componentName = new ComponentName("kr.co.evnoto.wallpadcall", "kr.co.evnoto.wallpadcall.MainActivity");
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.putExtra(Declare.CALLTRIGGER.CALLOWNER, callowner.toString());
                intent.putExtra(Declare.CALLTRIGGER.CALLEVENTTYPE, callEventType.toString());
                intent.putExtra(Declare.CALLTRIGGER.CALLTYPE, callType.toString());
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a Service
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(componentName);
                startActivity(intent);
            } else {
                LOG_WARN("[runCallMainActivity] WallPadCall is already running!!");
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] runCallMainActivity()");
            e.printStackTrace();
        }
    }

    /**
     * Only the action name carries the on or off state; no extras are added.
     */
    private void sendLCDBacklightStatus(boolean bOn) {
        try {
            Log.d(TAG, "[sendLCDBacklightStatus] bOn [" + bOn + "]");
            Intent intent = new Intent();
            if(bOn==true) {
                intent.setAction("NOTIFY_ACNAME_LCD_BACKLIGHT_ON");
            } else {
                intent.setAction("NOTIFY_ACNAME_LCD_BACKLIGHT_OFF");
            }
            getApplicationContext().sendBroadcast(intent);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendLCDBacklightStatus(boolean bOn)");
            e.printStackTrace();
        }
    }

    /**
     * Returns the package of the top activity in the most recent running task, or null if any step
     * throws, for example on an empty task list.
     */
    private String getTopActivity() {
        String strTopActivityName = null;
        try {
            ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = mActivityManager.getRunningTasks(1);
            ComponentName topComponent = taskInfo.get(0).topActivity;
            strTopActivityName = topComponent.getPackageName();
        } catch (Exception e) {
            Log.e(TAG, "[Exception] getTopActivity()");
            e.printStackTrace();
        }
        return strTopActivityName;
    }

    private void sendBR_AppFinish(Context context) {
        try {
            LOG_WARN("[sendBR_AppFinish] Send App Finish!!");
            Intent intent = new Intent();
            intent.setAction("kr.co.evnoto.wallpad.BR_APP_FINISH" );
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendBR_AppFinish(Context context)");
            e.printStackTrace();
        }
    }

    private void setMICMute(boolean bMute) {
        try {
            LOG_INFO("[setMICMute] bMute [" + bMute + "]");

            if (bMute) {
                nMICGain        = mIOInterface.getMICGain();
                nMICBoostGain   = mIOInterface.getMICBoostGain();
                LOG_INFO("[setMICMute] = READ Before = nMICGain " + "[" + mIOInterface.getMICGain() + "], nMICBoostGain [" + mIOInterface.getMICBoostGain() + "]");
                mIOInterface.setMICGain(0);
                mIOInterface.setMICBoostGain(0);
                LOG_INFO("[setMICMute] = READ After = nMICGain " + "[" + mIOInterface.getMICGain() + "], nMICBoostGain [" + mIOInterface.getMICBoostGain() + "]");
            } else {
                LOG_INFO("[setMICMute] = WRITE = nMICGain [" + nMICGain + "], nMICBoostGain [" + nMICBoostGain + "]");
                LOG_INFO("[setMICMute] = READ Before = nMICGain " + "[" + mIOInterface.getMICGain() + "], nMICBoostGain [" + mIOInterface.getMICBoostGain() + "]");
                mIOInterface.setMICGain(nMICGain);
                mIOInterface.setMICBoostGain(nMICBoostGain);
                LOG_INFO("[setMICMute] = READ After = nMICGain " + "[" + mIOInterface.getMICGain() + "], nMICBoostGain [" + mIOInterface.getMICBoostGain() + "]");
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] setMICMute(boolean bMute)");
            e.printStackTrace();
        }
    }

    /**
     * Works out the board type again from Version instead of reading DEVICE_BOARDTYPE, and returns
     * -99 if that throws.
     */
    private int getDeviceType() {
        try {
            int nMODEL  = Version.getModelType();
            int nDevice = getBoardType(nMODEL);
            return nDevice;
        } catch (Exception e) {
            Log.e(TAG, "[Exception] getDeviceType()");
            e.printStackTrace();
            return -99;
        }
    }

    /**
     * On an exception the fields keep their initial 0. That matches no BOARD_TYPE, so
     * startSerialPort then opens the port.
     */
    private void setDeviceType() {
        try {
            DEVICE_MODELTYPE = Version.getModelType();
            DEVICE_BOARDTYPE = getBoardType(DEVICE_MODELTYPE);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] setDeviceType()");
            e.printStackTrace();
        }
    }

    /**
     * Models not listed return -99. For example, 31520 maps to V40_IGW300_NOUGAT (3) when
     * AOS_VERSION is 7 or more and to V40_IGW300 (1) below that; 31600 maps to 4 or 2 the same
     * way.
     */
    private int getBoardType(int nModelType) {
        try {
            int nBoardType 	= -99;

            Log.i(TAG, "[getBoardType] nModelType [" + nModelType + "]");
            // Boards running AOS version 7 or later use the Nougat variants
            switch (nModelType) {
                case 31100:
                case 31120:
                case 31170:
                case 31500:
                case 31520:
                case 31570:
                    if (Global.ConfigValues.AOS_VERSION >= 7) {
                        nBoardType = BOARD_TYPE.V40_IGW300_NOUGAT;
                    } else {
                        nBoardType = BOARD_TYPE.V40_IGW300;
                    }
                    break;

                case 31110:
                case 31130:
                case 31140:
                case 31150:
                case 31160:
                case 31180:
                case 31510:
                case 31530:
                case 31540:
                case 31550:
                case 31560:
                case 31580:
                case 31590:
                case 31600:
                case 31610:
                case 31620:
                    if (Global.ConfigValues.AOS_VERSION >= 7) {
                        nBoardType = BOARD_TYPE.V40_NOUGAT;
                    } else {
                        nBoardType = BOARD_TYPE.V40;
                    }
                    break;
            }

            return nBoardType;
        } catch (Exception e) {
            Log.e(TAG, "[Exception] getBoardType(int nModelType)");
            e.printStackTrace();
            return -99;
        }
    }

    // Reads lines from the modem and forwards them to the local handler
    public class SerialDataReceiver extends Thread {
        @Override
        public void run() {
            try {
                LOG_INFO("[SerialDataReceiver.run()]");
                while (!isInterrupted()) {
                    try {
                        if (mInputStream == null) {
                            LOG_INFO("[SerialDataReceiver.run()] mInputStream is null!!" );
                            return;
                        }

                        // readLine blocks until a line ending arrives and strips it. Empty lines
                        // are skipped. null, returned at end of stream, is skipped too, and the
                        // loop keeps polling after the 100 ms pause.
                        String strTemp = mBufferedReader.readLine();

                        if( (strTemp !=null) && (strTemp.equals("") == false) ) {
                            sendMsgToLocalMsns(360, strTemp);
                        }
                    } catch (Exception e1) {
                        // A read error is logged and the loop continues, so one bad read does not
                        // stop reception.
                        Log.e(TAG, "[Exception] while (!isInterrupted())" );
                        e1.printStackTrace();
                    }

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Log.e(TAG, "[InterruptedException] (SerialDataReceiver.run()) Thread.sleep(100)");
                        e.printStackTrace();
                        // An interrupt during the pause clears the flag when the exception is
                        // thrown, so the break is needed to end the loop.
                        break;
                    }
                }

                LOG_DEBUG("[SerialDataReceiver.run()] After !! [while (!isInterrupted())] !!" );
            } catch (Exception e) {
                Log.e(TAG, "[Exception] (SerialDataReceiver.run())" );
                e.printStackTrace();
            }
        }
    }

    private void registerBRReceiver() {
        try {
            LOG_INFO("[registerBRReceiver] ========== START ==========");
            mPSTNBroadcastReceiver = new PSTNBroadcastReceiver();
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction(BR_PSTNService);
            // Registered with no permission and a null scheduler, so onReceive runs on the main
            // thread.
            registerReceiver(mPSTNBroadcastReceiver, iFilter, null, null);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] registerBRReceiver()");
            e.printStackTrace();
        }
    }

    private void unregisterBRReceiver() {
        try {
            if(mPSTNBroadcastReceiver!=null) unregisterReceiver(mPSTNBroadcastReceiver);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] unregisterBRReceiver()");
            e.printStackTrace();
        }
    }

    public class PSTNBroadcastReceiver extends BroadcastReceiver {
        String TAG = "PSTNBroadcastReceiver";
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // This service's own status broadcasts use the same action, so EVENT must equal
                // MODEM_RESET. An intent without EVENT throws on equals, and the exception is only
                // logged.
                if (intent.getAction().equals(BR_PSTNService) &&
                        intent.getStringExtra("EVENT").equals(BR_EVENT_ModemReset)) {
                    Log.w( TAG, "[PSTNBroadcastReceiver] bModemInitiating [" + bModemInitiating + "]" );
                    // A reset request while initialization runs is ignored.
                    if (bModemInitiating)   return;
                    startPSTNModem();
                }
            } catch (Exception e) {
                Log.e( TAG, "[Exception] onReceive(Context context, Intent intent)" );
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends MODEM_STATUS_INITIALIZING from INIT_MODEM and MODEM_STATUS_INITIATION_DONE when the
     * chain ends. The receiver in this service gets these too but ignores them, because they are
     * not MODEM_RESET.
     */
    public void sendPSTNModemInitStatus(String strStatus) {
        try {
            Log.i( TAG, "[sendPSTNModemInitStatus] status [" + strStatus + "]" );
            Intent intent = new Intent();
            intent.setAction( BR_PSTNService );
            intent.putExtra( "EVENT", strStatus);
            sendBroadcast(intent);
        } catch (Exception e) {
            Log.e( TAG, "[Exception] sendPSTNModemInitStatus(String status)" );
            e.printStackTrace();
        }
    }

    /**
     * Requests a restart through a broadcast. The receiver in this service turns it into
     * startPSTNModem unless initialization is already running.
     */
    public void sendPSTNModemInit() {
        try {
            Log.i(TAG, "[sendPSTNModemInit] ===== START =====");
            Intent intent = new Intent();
            intent.setAction(BR_PSTNService);
            intent.putExtra("EVENT", BR_EVENT_ModemReset);
            sendBroadcast(intent);
        } catch (Exception e) {
            Log.e( TAG, "[Exception] sendPSTNModemInit()" );
            e.printStackTrace();
        }
    }
}
