/*
 * Runs as an Android service that owns the serial line to the in-home sub devices and bridges it
 * to call-app clients and to the home-device control APIs. A SerialDataReceiver thread assembles
 * 10-byte frames by checking the start byte, destination, sender, XOR checksum and end byte, then
 * hands each frame to procRcvData. procRcvData may act at once by launching the call screen,
 * broadcasting an emergency or answering a volume request, and then posts the frame to the local
 * Messenger, whose handler runs analysisReceivePacketData to notify registered client Messengers
 * or to serve remote-controller requests through the device APIs. Outgoing call events arrive as
 * Messages with Bundles on the same local Messenger and are turned into frames by makeSerialPacket
 * and written by sendSerialData. onCreate must resolve the board type before opening the port,
 * because startSerialPort refuses any board type other than 1 to 4.
 */
package kr.co.evnoto.callengine.subphone;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import android_serialport_api.SerialPort;

import com.artncore.WallPadDataMgr.WallpadDeviceSet;
import com.artncore.WallPadDataMgr.WallpadStatusData;
import com.artncore.wallpadapi.DLockAPI;
import com.artncore.wallpadapi.ElectricRange_API;
import com.artncore.wallpadapi.EnergyMeterAPI;
import com.artncore.wallpadapi.GasAPI;
import com.artncore.wallpadapi.HeatingV1API;
import com.artncore.wallpadapi.HeatingV2API;
import com.artncore.wallpadapi.IntLightAPI;
import com.artncore.wallpadapi.LightAPI;
import com.artncore.wallpadapi.MultiSwitchAPI;
import com.artncore.wallpadapi.VentiAPI;
import com.artncore.wallpadapi.WallPadAPI;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.callengine.engine.CallManager.CALLEVENTTYPE;
import kr.co.evnoto.callengine.engine.CallManager.CALLOWNER;
import kr.co.evnoto.callengine.engine.CallManager.CALLTYPE;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.DataClasses.SubPhonePacket;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadsupport.Version;

/**
 * Started with START_STICKY and also bound; binding hands out the local Messenger, and clients
 * then register their replyTo Messenger by sending what 100. State shared between the receiver
 * thread, the main-looper handler, the recipe executor and the broadcast receivers is kept in
 * plain fields with no locking.
 */
public class SubPhoneSerialManager extends Service{

    /**
     * Callback type for the static mSubPhoneResultListener slot, which the static setter fills and
     * releaseSubPhoneResultListener clears; the instance itself is never consulted in this class.
     */
    public interface SubPhoneResultListener {
        void onReplyResult(String arg1);
    }

    /**
     * Log tag shared by the outer class; the two broadcast receiver classes declare their own TAG,
     * which shadows this one inside them.
     */
    static String TAG = "SubPhoneSerialManager";
    boolean bLOG_DEBUG = true; //LOG.d
    static boolean bLOG_INFO = true; //LOG.i
    boolean bLOG_WARN = true; //LOG.w
    /**
     * Static so that the static LOG helper can read it; when false, every LOG call is silently
     * dropped.
     */
    static boolean bLOG = true; //LOG.v
    public static final long WRITEWAITETIME = 100;
    /**
     * Milliseconds to wait before the lobby door-open acknowledgement is written; sendACKDoorOpen
     * posts SEND_ACK_OPENDOOR_DELAY on mSubphoneHandler with this delay, while front-door
     * acknowledgements are written at once.
     */
    public static final long LOBBY_OPENDOOR_DELAY = 900;
    /**
     * Holds the same text that startSerialPort passes as a literal. openSerialPort splits such a
     * string on underscores, uses field 1 as the device node under /dev and field 0 only in log
     * text; the trailing rate field is not read, because the baud rate comes from
     * getSubPhoneBaudrate.
     */
    private final String SERIALPORTINFO_V40 = "COM2_ttyS2_Baudrate_9600";

    public static final int MSG_REMOCON_CTR = 2002;

    private static final int FIREHOLE_CNT = 3;
    private static final int DEVICE_CNT = 1;

    /**
     * Created in onCreate; every device controller (gas, heating, ventilation, lights, energy
     * meter, door lock, electric range) is fetched from it on demand, and mWallPadApiCheckHandler
     * polls its Check_Connect before the change receivers are registered.
     */
    public WallPadAPI mWallPadAPI = null;
    // 단말정보
    int DEVICE_BOARDTYPE = 0;
    /**
     * Filled by setDeviceType from Version.getModelType; getBoardType maps known models to 1..4
     * and anything else to -99, and the board type then gates port opening, the default baud rate,
     * the living-light code path and the energy-meter fields of the registration packet.
     */
    int DEVICE_MODELTYPE = 0;

    // 콜 이벤트 발생을 막기 위한 변수
    private boolean bBlockCallEvent = false; 

    // Android-serialport-API 관련
    protected static OutputStream mOutputStream;
    /**
     * Assigned in startSerialPort and set to null in onDestroy; the receiver thread returns as
     * soon as it sees null here, which is how it stops after destruction.
     */
    protected InputStream mInputStream;
    /**
     * Single reader thread started by startSerialPort; it is interrupted in onDestroy.
     */
    private SerialDataReceiver mSerialDataReceiver;

    /**
     * Created in registerAPIBRReceiver only after the API reports a connection, so it can still be
     * null when onDestroy runs, which unregisterAPIBRReceiver checks for.
     */
    private SubPhoneServiceAPIBRReceiver mSubPhoneServiceAPIBRReceiver;
    /**
     * Receives the four wall-pad actions listed in registerBRReceiver.
     */
    private SubPhoneServiceBRReceiver mSubPhoneServiceBRReceiver;

    /**
     * Client Messengers registered through what 100 and removed by what 110 or when a send throws
     * RemoteException; all the shown adds, removes and sends happen inside the local Messenger's
     * handler, so they share one thread.
     */
    ArrayList<Messenger> mRemoteMsns = new ArrayList<Messenger>();
    // 바인딩된 Service를 위한 Local Messenger
    Messenger mLocalMsn =   new Messenger(new SubPhoneSerialManagerHandler());

    //* 보안 설정정보
    private boolean bFrontCallUse = false;
    /**
     * Both flags are read once in onCreate from the device settings; procRcvData launches the call
     * screen for a front monitoring request only if bFrontCallUse is true, and for a guard call
     * only if bGuardCallUse is true.
     */
    private boolean bGuardCallUse = false;
    /**
     * Time in milliseconds of the last change event that restarted the recipe executor;
     * SubPhoneServiceAPIBRReceiver ignores events that arrive less than 1000 ms after it.
     */
    long lSavedTimeStamp = 0;
    
    /**
     * Replaced with a fresh packet for each accepted frame in procRcvData and posted as the obj of
     * what 120, so the handler never sees a packet that the receiver thread later rewrites.
     */
    DataClasses.SubPhonePacket mSubPhonePacket;

    // Serial 관련
    private SerialPort mSerialPort = null;

    /**
     * A frame is STX, destination, sender, command, four data bytes, checksum and ETX, so the
     * receiver expects the checksum at index 8 (length minus 2) and ETX at index 9 (length minus
     * 1); makeSerialPacket builds outgoing fixed frames with the same size.
     */
    int SERIAL_PACKET_EXPECTED_LENGTH = 10;  // 프로토콜에서 응답으로 들어오는 시리얼데이터 packet의 고정길이 (단위 byte)
    /** 호출기에서 데이터를 받기 위한 연속수신 기다리는 TimeOut 설정 */
    long SERIAL_RECEIVE_TIMEOUT = 100;  // 응답을 받기위해 대기하는 최대시간 (단위 ms)
    /**
     * 호출기에서 받은 데이터
     * The buffer is sized once from SERIAL_PACKET_EXPECTED_LENGTH. Changing that field later does
     * not resize the buffer.
     */
    byte[] hRcvData = new byte[SERIAL_PACKET_EXPECTED_LENGTH];

    // 콜 이벤트 발생시 통보타입 정의
    int W_ALERT_GAS = 1;
    /**
     * Alert kinds put in the KIND extra of the wall-pad alert broadcast; only the emergency kind
     * (4) is sent, by procRcvData.
     */
    int W_ALERT_FIRE = 2;
    int W_ALERT_INVADE = 3;
    int W_ALERT_EMERGENCY = 4;

    int W_ALERT_APP_ACTIVE = 0x14;
    int W_ALERT_APP_DEACTIVE = 0x1E;

    /**
     * Counts failed connection polls; with a 100 ms poll interval, polling stops after a little
     * more than 100 polls, roughly ten seconds, and the change receivers are then never
     * registered.
     */
    int apiHandlerCnt = 0;

    /**
     * Constructed with no Looper argument, so it binds to the looper of the thread that creates
     * the service. Message 0 polls Check_Connect every 100 ms; on success it posts message 1,
     * which registers the controller change receivers exactly once for that success.
     */
    protected Handler mWallPadApiCheckHandler = new Handler() {
        public void handleMessage(Message what) {
            if(what.what==0){

                apiHandlerCnt++;

                // More than 100 polls: both pending kinds are removed, ending the polling loop
                // without registering anything.
                if(apiHandlerCnt>100){
                    LOG("[mWallPadApiCheckHandler] mWallPadApiCheckHandler.removeMessages!!");

                    mWallPadApiCheckHandler.removeMessages(0);
                    mWallPadApiCheckHandler.removeMessages(1);
                }else {
                    // If the API object is null, nothing is re-posted, so polling simply stops.
                    if (mWallPadAPI != null) {
                        if (mWallPadAPI.Check_Connect()) {
                            // Connected: hand over to message 1 after one more 100 ms pause
                            // instead of polling again.
                            mWallPadApiCheckHandler.sendEmptyMessageDelayed(1, 100);
                        } else {
                            mWallPadApiCheckHandler.sendEmptyMessageDelayed(0, 100);
                        }
                    }
                }
            } else if(what.what==1){
                LOG("[mWallPadApiCheckHandler] WallPadAPI Connect Check!!");
                // Registration needs a connected API, because registerAPIBRReceiver asks the
                // heating, ventilation and electric-range controllers to broadcast their changes.
                registerAPIBRReceiver();
            }
        }
    };

    /**
     * Recipe packets attempted and recipe acknowledgements received in the current recipe session;
     * terminateRecipeService resets both to zero, and a gap of five or more between them ends the
     * session.
     */
    int sendCnt= 0;
    int ackCnt = 0;

    /**
     * Package of the call app; runCallMainActivity starts its MainActivity from it, and
     * procCtrlDoorLock compares the top task's package against it.
     */
    String strWallPadCallPackageName = "kr.co.evnoto.wallpadcall";

    // ///////////////////////////////////////////////////////////////////////
    // ///////// 레시피 동작/실시간 동기화 관련 변수들
    /** 시리얼메세지를 담아둘 큐 */
    public BlockingQueue<DataClasses.SubPhonePacket> subPhoneQueue = new LinkedBlockingQueue<DataClasses.SubPhonePacket>();

    /** 레시피 동기화 Flag */
    private boolean bStartRecipeMode = false;

    /**
     * 주방단말기의 configId
     * The recipe info packet is addressed here, while the weather packet goes to
     * SubPhoneCmds.ID_KITCHENTV[0].
     */
    byte hKitchenTVID = 0x00;
    
    /** Recipe Service에 담을 Executor */
    ScheduledExecutorService recipeService;

    /** 레시피 실시간 동기 Runnable */
    Runnable sendRecipeInfo = new Runnable() {
        // Runs on the recipe executor's single thread, both from the immediate execute and from
        // each fixed-rate tick.
        @Override
        public void run() {
            // While recipe mode is on, each tick counts an attempt and sends one recipe packet;
            // once the flag is cleared, the next tick shuts the executor down from inside its own
            // task.
            if (bStartRecipeMode) {
                try {
                    // Counted before sending, so attempts that end early inside
                    // sendNotifyRecipeInfo, such as a failed refresh, still widen the gap that
                    // ackCnt is compared against.
                    sendCnt++;
                    sendNotifyRecipeInfo();
                } catch (Exception e) {
                    Log.e(TAG, "[Exception] sendRecipeInfo.run()");
                    e.printStackTrace();
                }
            } else {
                // STOP!!
                terminateRecipeService();
            }
        }
    };
    // ///////////////////////////////////////////////////////////////////////

    int PACKETSIZE_REG_PACKET = 50;

    boolean bWaitRemoconAck = false;

    /**
     * Set to true in setRemoteControllerUsage when the remote-controller setting equals 1 and
     * never reset to false in this class; frames from the universal device are only served while
     * it is true.
     */
    boolean bRemoteControllerEnabled = false;

    private final int RESULT_OK = 0;
    private final int RESULT_RETRY = 5;
    private final int RESULT_PROCESS = 10;
    private final int RESULT_BACK = 20;
    private final int RESULT_REPEAT_MENT = 30;
    private final int RESULT_FAIL = -1;
    private final int RESULT_CONTROLL_FAIL = -10;
    private final int RESULT_EXIT = -100;
    // 0~7bit 까지 더한 값을 상수 변수로 선언
    public final byte BIT0 = 0x01; // 0000 0001
    public final byte BIT1 = 0x02; // 0000 0010
    public final byte BIT2 = 0x04; // 0000 0100
    public final byte BIT3 = 0x08; // 0000 1000
    public final byte BIT4 = 0x10; // 0001 0000
    public final byte BIT5 = 0x20; // 0010 0000
    public final byte BIT6 = 0x40; // 0100 0000
    /**
     * The cast is needed because 0x80 is 128, above the byte range; the stored value is -128,
     * which still has only bit 7 set.
     */
    public final byte BIT7 = (byte) 0x80; // 1000 0000
    /**
     * Index i holds the byte with only bit i set, for example BIT_ARRAY[3] is 0x08.
     * Indexed by light number minus one to get that light's bit in the status mask.
     */
    public final byte [] BIT_ARRAY = new byte [] {BIT0,BIT1,BIT2,BIT3,BIT4,BIT5,BIT6,BIT7};

    /**
     * Bound to the main looper, so delayed writes and the call-block release run on the main
     * thread whatever thread posted them; every universal-remote reply and the lobby door-open
     * acknowledgement reach the port through here.
     */
    public Handler mSubphoneHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            LOG("[mSubphoneHandler] what [" + msg.what + "], arg1 [" + msg.arg1 + "], arg2 [" + msg.arg2 + "], obj [" + msg.obj + "]");
            switch (msg.what) {
                // obj is the SubPhonePacket that sendACKDoorOpen built; it is framed and written
                // only when the delay expires.
                case HANDLERMSG.SEND_ACK_OPENDOOR_DELAY:
                    LOG("[mSubphoneHandler] SEND_ACK_OPENDOOR_DELAY");
                    sendSerialData(makeSerialPacket((DataClasses.SubPhonePacket) msg.obj));
                    break;

                // Posted by sendReplyToUniRemocon with a 100 ms delay in every shown caller; obj
                // is the reply packet addressed to the universal device.
                case HANDLERMSG.SEND_REPLY_UNIREMO:
                    sendSerialData(makeSerialPacket((DataClasses.SubPhonePacket) msg.obj));
                    break;

                // Posted 5000 ms after the last BR_BLOCK_SIPCALL broadcast; clearing the flag lets
                // runCallMainActivity open the call screen again instead of answering busy.
                case HANDLERMSG.RELEASE_CALL_BLOCK:
                    bBlockCallEvent = false;
                    LOG("[mSubphoneHandler] RELEASE_CALL_BLOCK [bBlockCallEvent] " + bBlockCallEvent);
                    break;

                default:
                    LOG("[mSubphoneHandler] " + msg.what);
                    break;
            }
        }
    };

    // 콜서비스 정상 동작 유무 판단 변수
    int MAX_WALLPADCALL_LIVE_CNT = 3;
    /**
     * Countdown refilled to MAX_WALLPADCALL_LIVE_CNT (3) on each live acknowledgement and
     * decremented once a second by checkWallPadLive.
     */
    int nWallPadCallACKCnt = MAX_WALLPADCALL_LIVE_CNT;
    /**
     * True as soon as the call app acknowledges; the checker clears it about five seconds after
     * the last acknowledgement. runCallMainActivity only starts the call screen while it is false.
     */
    boolean bWallPadCallLive = false;

    /**
     * Loop condition of checkWallPadLive; set true just before the thread starts and false in
     * unregisterWallPadCallLiveBRReceiver, after which the thread exits within about one second.
     */
    boolean bCheckThreadRun = false;
    checkWallPadLive mcheckWallPadLive;

    /**
     * Ages the call app's liveness once a second. The counter refilled by SIPStunBR runs down, and
     * when it has gone below zero the live flag is cleared.
     */
    class checkWallPadLive extends Thread{
        public checkWallPadLive() {
            Log.w(TAG, "[Thread.checkWallPadLive] bCheckThreadRun [" + bCheckThreadRun + "]");
        }

        @Override
        public void run() {
            super.run();
            try{
                while(bCheckThreadRun){

                    // Trace from an acknowledgement: 3 to 2, 1, 0 and -1 on four ticks; on the
                    // fifth tick -1 fails the test and the flag becomes false, so about five
                    // seconds pass without an acknowledgement.
                    if(nWallPadCallACKCnt>=0){
                        nWallPadCallACKCnt--;
                    }else {
                        bWallPadCallLive = false;
                    }

                    // A one-second tick; an interrupt ends the loop through the catch below rather
                    // than through the flag.
                    Thread.sleep(1000);
                }
            }catch (Exception e){
                Log.e(TAG, "[Exception] checkWallPadLive.run()");
                e.printStackTrace();
            }
        }
    }

    /**
     * 월패드콜 동작 확인 및 콜 이벤트 차단 BR 정의
     */
    BroadcastReceiver SIPStunBR = new BroadcastReceiver() {

        @Override
        public void onReceive(Context ctx, Intent intent) {
            try {
                // Filtered in registerWallPadCallLiveBRReceiver to the two actions below, so the
                // else branch is reached only if the filter is changed.
                String strActionName = intent.getAction();

                // Liveness ping from the call app: mark it running and restart the countdown at
                // its maximum.
                if (strActionName.equals("kr.co.evnoto.wallpad.BR_ACK_WALLPADCALL_LIVE")) {
                    bWallPadCallLive = true;
                    nWallPadCallACKCnt = MAX_WALLPADCALL_LIVE_CNT;
                } else if (strActionName.equals("kr.co.evnoto.wallpad.BR_BLOCK_SIPCALL")) {
                    bBlockCallEvent = true;
                    mSubphoneHandler.removeMessages(HANDLERMSG.RELEASE_CALL_BLOCK);
                    sendHandlerMsgDelayed(HANDLERMSG.RELEASE_CALL_BLOCK /* ( MSG ) */, 0 /* arg1 */, 0 /* arg2 */, null /* ( OBJ ) */, 5000 /* ( Milli Seconds ) */);
                }else {
                    Log.w(TAG, "[SIPStunBR] Not supported strActionName [" + strActionName + "]");
                }
            } catch (Exception e) {
                Log.e(TAG, "[Exception] BroadcastReceiver -> SIPStunBR");
                e.printStackTrace();
            }
        };
    };

    /**
     * Static so it can be called without an instance; verbose output only when bLOG is true.
     */
    private static void LOG(String strMsg) {
        if (bLOG) {
            Log.v(TAG, strMsg);
        }
    }

    private void LOG_DEBUG(String strMsg) {
        if (bLOG_DEBUG) {
            Log.d(TAG, strMsg);
        }
    }

    private static void LOG_INFO(String strMsg) {
        if (bLOG_INFO) {
            Log.i(TAG, strMsg);
        }
    }

    private void LOG_WARN(String strMsg) {
        if (bLOG_WARN) {
            Log.w(TAG, strMsg);
        }
    }

    /**
     * Order matters: the board type must be set before startSerialPort and getSubPhoneBaudrate
     * read it, and mWallPadAPI must exist before the connection poll is started. Any exception
     * aborts the remaining steps, including opening the port, and is only logged.
     */
    @Override
    public void onCreate() {
        try {
            Log.d(TAG, "[onCreate] ======= SubPhoneSerialManager START!! =======");
            super.onCreate();

            setDeviceType();
            mWallPadAPI = new WallPadAPI(this);

            // Starts the 100 ms connection poll; the API change receivers are registered later
            // from that handler, not here.
            mWallPadApiCheckHandler.sendEmptyMessage(0);

            registerBRReceiver();
            registerWallPadCallLiveBRReceiver();
            // Loads the remote-controller setting before any frame can arrive, because the port is
            // opened below.
            setRemoteControllerUsage();

            //*  보안설정값 셋팅 (시작)
            WallpadDeviceSet mWallpadDeviceSet = new WallpadDeviceSet(this);
            // Front and guard call permissions are fixed for the life of the service; a settings
            // change takes effect only after the service is recreated.
            bFrontCallUse = mWallpadDeviceSet.Get_FrontCallUse();
            bGuardCallUse = mWallpadDeviceSet.Get_GuardCallUse();

            // Each settings read opens its own database helper and closes it right after use; the
            // same pattern repeats wherever WallpadDeviceSet or WallpadStatusData is created.
            mWallpadDeviceSet.closeDB();

            LOG("[onCreate] bFrontCallUse [" + bFrontCallUse + "], bGuardCallUse [" + bGuardCallUse + "]");
            //* 보안설정값 셋팅 (끝)

            // 시리얼 포트 오픈
            if (startSerialPort()) {
                // A failure to open the port does not stop the service; all later sends then
                // return false because the output stream stays null.
                LOG_INFO("[onCreate] SubPhone serial port opened!!");
            } else {
                Log.e(TAG, "[onCreate] SubPhone serial port NOT opened!!");
            }

        } catch (Exception e) {
            Log.e(TAG, "[Exception] onCreate()");
            e.printStackTrace();
        }
    }

    /**
     * Tears down in reverse order of setup: polling, receivers, recipe executor, pending
     * main-handler messages, then streams, reader thread and port.
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();

            if (mWallPadApiCheckHandler != null) {
                // Removes pending polls so the handler does not keep calling into the API after
                // destruction.
                mWallPadApiCheckHandler.removeMessages(0);
            }

            // Each unregister helper catches its own failure, so a receiver that was never
            // registered does not stop the remaining teardown.
            unregisterBRReceiver();
            unregisterWallPadCallLiveBRReceiver();
            unregisterAPIBRReceiver();

            // Cleared before the executor is stopped, so a tick that still runs sees recipe mode
            // off and does not send.
            bStartRecipeMode = false;
            if (recipeService != null) {
                recipeService.shutdownNow();
            }
            // A null token drops every pending message and callback, including delayed remote
            // replies, the lobby acknowledgement and the scheduled call-block release.
            mSubphoneHandler.removeCallbacksAndMessages(null);

            // mOutputStream is static, so clearing it affects every instance; sendSerialData then
            // returns false instead of writing.
            mInputStream = null;
            mOutputStream = null;
            if (mSerialDataReceiver != null) {
                // The reader also returns on its next pass because mInputStream is now null, even
                // if the interrupt lands inside its sleep and is swallowed.
                mSerialDataReceiver.interrupt();
            }
            // Closed after the streams are detached, and the field is set to null so a later
            // openSerialPort call would create a new port instead of returning this closed one.
            if (mSerialPort != null) {
                mSerialPort.close();
                mSerialPort = null;
            }

        } catch (Exception e) {
            Log.e(TAG, "[Exception] onDestroy()");
            e.printStackTrace();
        }
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed; the intent and its
     * extras are not used.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LOG_WARN("[onStartCommand] flags [" + flags + "], startId [" + startId + "]");

        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return mLocalMsn.getBinder();
    }

    /**
     * Listens for wall-pad notifications, remote registration commands, volume-set events and
     * main-app notices, all handled by SubPhoneServiceBRReceiver.
     */
    private void registerBRReceiver(){
        try{
            LOG_INFO("[registerBRReceiver]");
            mSubPhoneServiceBRReceiver = new SubPhoneServiceBRReceiver();
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(Declare.BR.NOTIFY_ACNAME);
            mFilter.addAction(Declare.BR.WIRELESSREMOTECTRL);
            mFilter.addAction(Declare.BR.EVENT_SUBDEVICE_VOLUMESET_SEND);
            mFilter.addAction(Declare.BR.ACNAME_MAIN_NOTI);

            // With no permission and no scheduler Handler, onReceive runs on the main thread, so
            // the serial writes and sleeps done there run on it too.
            registerReceiver(mSubPhoneServiceBRReceiver, mFilter, null, null);
        }catch (Exception e){
            Log.e(TAG, "[Exception] registerBRReceiver()");
            e.printStackTrace();
        }
    }

    /**
     * Safe to call when registration failed earlier, since only a non-null receiver is
     * unregistered and any exception is logged.
     */
    private void unregisterBRReceiver(){
        try{
            if(mSubPhoneServiceBRReceiver!=null){
                unregisterReceiver(mSubPhoneServiceBRReceiver);
            }
        }catch (Exception e){
            Log.e(TAG, "[Exception] unregisterBRReceiver()");
            e.printStackTrace();
        }
    }

    /**
     * Asks each available controller to broadcast a named action when its data changes, then
     * listens for all three actions; any of them restarts the recipe executor. A controller that
     * is null is skipped, but its action stays in the filter.
     */
    private void registerAPIBRReceiver(){
        try {
            LOG_INFO("[registerAPIBRReceiver]");
            mSubPhoneServiceAPIBRReceiver = new SubPhoneServiceAPIBRReceiver();

            HeatingV2API mHeatingV2Controller = mWallPadAPI.Get_HeatingV2Controller();
            if (mHeatingV2Controller != null) {
                mHeatingV2Controller.regChangedBR("kr.co.evnoto.wallpadcall.BR_HEATINGV2_CHANGE");
            } else {
                LOG_WARN("[registerAPIBRReceiver] mHeatingV2API is null!!");
            }

            VentiAPI mVentiController = mWallPadAPI.Get_VentiController();
            if (mVentiController != null) {
                mVentiController.regChangedBR("kr.co.evnoto.wallpadcall.BR_VENTI_CHANGE");
            } else {
                LOG_WARN("[registerAPIBRReceiver] mVentiAPI is null!!");
            }

            ElectricRange_API mElectricRange_API = mWallPadAPI.Get_ElectricRange_API();
            if(mElectricRange_API != null){
                mElectricRange_API.regChangedBR("kr.co.evnoto.wallpadcall.BR_ELECTRICRANGE_CHANGE");
            }else{
                LOG_WARN("[registerAPIBRReceiver] ElectricRange_API is null!!");
            }

            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("kr.co.evnoto.wallpadcall.BR_HEATINGV2_CHANGE");
            mFilter.addAction("kr.co.evnoto.wallpadcall.BR_VENTI_CHANGE");
            mFilter.addAction("kr.co.evnoto.wallpadcall.BR_ELECTRICRANGE_CHANGE");

            // Called from mWallPadApiCheckHandler each time a connected poll succeeds, which
            // replaces the receiver reference held in the field.
            registerReceiver(mSubPhoneServiceAPIBRReceiver, mFilter, null, null);


        }catch (Exception e){
            Log.e(TAG, "[Exception] registerAPIBRReceiver()");
            e.printStackTrace();
        }
    }

    /**
     * Only the most recently created API receiver is unregistered.
     */
    private void unregisterAPIBRReceiver(){
        try{
            if(mSubPhoneServiceAPIBRReceiver!=null){
                unregisterReceiver(mSubPhoneServiceAPIBRReceiver);
            }
        }catch (Exception e){
            Log.e(TAG, "[Exception] unregisterAPIBRReceiver()");
            e.printStackTrace();
        }
    }

    /**
     * 레시피 서비스 Thread 종료
     */
    private void terminateRecipeService() {
        // Counters are reset first so the next recipe session starts with a balanced send/ack
        // count.
        try {
            sendCnt = 0;
            ackCnt = 0;
            // ///////////////////////////////////////////////////////////////////////
            // ///////// 레시피 동기화
            if (recipeService != null) {
                // Graceful stop first, waiting up to one second for a running tick, then a forced
                // stop if it did not finish.
                recipeService.shutdown();
                try {
                    if (!recipeService.awaitTermination(1, TimeUnit.SECONDS)) {
                        recipeService.shutdownNow();
                    }
                } catch (Exception e) {
                    recipeService.shutdownNow();
                    // Restores the interrupt status that awaitTermination consumes when the
                    // waiting thread is interrupted.
                    Thread.currentThread().interrupt();
                }
            }
        } catch (Exception e) {
            recipeService.shutdownNow();
            Thread.currentThread().interrupt();
        }
        // Logged whether or not an executor existed.
        LOG("[terminateRecipeService] recipeService shutdown finished!");
    }

    /**
     * 다른 앱들로 서브폰 연동 명령 전달
     */
    public void sendSubPhoneServiceBR(String strCMD) {
        try {
            Log.i(TAG, "[sendSubPhoneServiceBR] strCMD [" + strCMD + "]");

            Intent subPhoneIntent = new Intent();
            // Uses the same action that this service's own receiver listens for; that receiver
            // acts only on CMD_REG_REQUEST, so the success and failure replies sent from here are
            // not re-handled by it.
            subPhoneIntent.setAction(Declare.BR.WIRELESSREMOTECTRL);
            subPhoneIntent.putExtra("CMD", strCMD);
            sendBroadcast(subPhoneIntent);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendSubPhoneServiceBR(strCMD)");
            e.printStackTrace();
        }
    }

    /**
     * Static, so it outlives any one service instance and is shared by them all.
     */
    static SubPhoneResultListener mSubPhoneResultListener;

    public static void setSubPhoneResultListener(SubPhoneResultListener mListener) {
        mSubPhoneResultListener = mListener;
    }

    /**
     * 리스너 해제
     */
    public static void releaseSubPhoneResultListener() {
        mSubPhoneResultListener = null;
    }

    /**
     * The same Message object is sent to every client in turn. A client whose process has died is
     * removed, and the later clients still get this message.
     */
    private void sendMsgToEachRemoteMsn(Message nMsgObj) {
        // The index advances only after a successful send. On RemoteException the dead client is
        // removed and the next client slides into the same index. Example with clients A, B, C
        // where B is dead: i=0 sends to A, i=1 fails and removes B, the list becomes A, C, and i=1
        // now sends to C.
        for (int i = 0; i < mRemoteMsns.size(); ) {
            try {
                mRemoteMsns.get(i).send(nMsgObj);
                i++;
            } catch (RemoteException e) {
                Log.w(TAG, "[sendMsgToEachRemoteMsn] remove client [" + i + "]");
                mRemoteMsns.remove(i);
            }
        }
    }

    /**
     * Sends the received packet itself as obj; a client in another process would need the packet
     * to be transferable through the binder for obj to arrive.
     */
    private void sendMsgToRemoteMsns(int nMsg, DataClasses.SubPhonePacket PacketInfo) {
        try {
            int nClientsCnt = mRemoteMsns.size();
            LOG_INFO("[sendMsgToRemoteService] nClientsCnt [" + nClientsCnt + "]");

            // A single Message instance is reused for every client in the loop below.
            Message nMsgObj = Message.obtain(null, nMsg, 0, 0, PacketInfo);

            sendMsgToEachRemoteMsn(nMsgObj);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendMsgToRemoteMsns(int nMsg, SubPhonePacket PacketInfo)");
            e.printStackTrace();
        }
    }

    /**
     * Owner and call type are passed as enum names in a Bundle under the SUBPHONEHANDELKEY keys,
     * so receivers parse them back with the same enums.
     */
    private void sendMsgToRemoteMsns(int nMsg, CallManager.CALLOWNER eCallOwner, CallManager.CALLTYPE eCallType) {
        try {
            int nClientsCnt = mRemoteMsns.size();
            LOG_INFO("[sendMsgToRemoteService] nClientsCnt [" + nClientsCnt + "]");

            Bundle mBundle = new Bundle();
            mBundle.putString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLOWNER, eCallOwner.toString());
            mBundle.putString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLTYPE, eCallType.toString());

            Message nMsgObj = Message.obtain(null, nMsg, 0, 0, null);
            nMsgObj.setData(mBundle);

            sendMsgToEachRemoteMsn(nMsgObj);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendMsgToRemoteMsns(int nMsg, CALLOWNER eCallOwner, CALLTYPE eCallType)");
            e.printStackTrace();
        }
    }

    /**
     * Same as the two-enum overload plus the guard key string from getGuardType, used only for new
     * guard calls.
     */
    private void sendMsgToRemoteMsns(int nMsg, CallManager.CALLOWNER eCallOwner, CallManager.CALLTYPE eCallType, String strGuardType) {
        try {
            int nClientsCnt = mRemoteMsns.size();
            LOG_INFO("[sendMsgToRemoteService] nClientsCnt [" + nClientsCnt + "]");

            Bundle mBundle = new Bundle();
            mBundle.putString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLOWNER, eCallOwner.toString());
            mBundle.putString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLTYPE, eCallType.toString());
            mBundle.putString(SubPhoneCmds.SUBPHONEHANDELKEY.GUARD, strGuardType);

            Message nMsgObj = Message.obtain(null, nMsg, 0, 0, null);
            nMsgObj.setData(mBundle);

            sendMsgToEachRemoteMsn(nMsgObj);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendMsgToRemoteMsns(int nMsg, CALLOWNER eCallOwner, CALLTYPE eCallType, String strGuardType)");
            e.printStackTrace();
        }
    }

    /**
     * Moves work from the serial reader thread onto the local Messenger's handler, so
     * analysisReceivePacketData runs there and not on the reader thread.
     */
    private void sendMsgToLocalMsn(int nMsg, DataClasses.SubPhonePacket PacketInfo) {
        try {
            if (mLocalMsn != null) {
                Message nMsgObj = Message.obtain(null, nMsg, 0, 0, PacketInfo);
                mLocalMsn.send(nMsgObj);
            } else {
                LOG_WARN("[sendMsgToLocalMsn] LocalMsn is null!! nMsg [" + nMsg + "]");
                // Only reached if the Messenger field is null; the packet is dumped to the log
                // instead of being delivered.
                PacketInfo.printValue();

            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendMsgToLocalMsn(int nMsg, SubPhonePacket PacketInfo)");
            e.printStackTrace();
        }
    }

	
	/**
	 * Bundle-only variant used for the 304 notifications in analysisReceivePacketData; the Bundle
	 * carries the same keys as the remote-client overloads.
	 */
	private void sendMsgToLocalMsn(int nMsg, CALLOWNER eCallOwner, CALLTYPE eCallType)
	{
		try {
			if(mLocalMsn != null)
			{
				Bundle ReceivedData = new Bundle();
				ReceivedData.putString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLOWNER, eCallOwner.toString());
				ReceivedData.putString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLTYPE, eCallType.toString());
				
				Message msg = Message.obtain(null, nMsg, 0, 0, null);
				msg.setData(ReceivedData);
				mLocalMsn.send(msg);
			}
			else
			{
				LOG_WARN("[sendMsgToLocalMsn] mLocalMsn is null!! nMsg [" + nMsg + "], eCallOwner [" + eCallOwner + "], eCallType [" + eCallType + "]");
			}

		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendMsgToLocalMsn(int nMsg, CALLOWNER eCallOwner, CALLTYPE eCallType)");
			e.printStackTrace();
		}
	}

	
	/**
	 * Opens the port only on board types 1 to 4, takes its streams and starts the reader; returns
	 * true only when the reader thread was started, and false on an unsupported board, an open
	 * failure or any exception.
	 */
	public boolean startSerialPort()
	{
		boolean bRet = false;
		try {
			LOG_INFO("[startSerialPort]");

			if(	DEVICE_BOARDTYPE != 1 &&
				DEVICE_BOARDTYPE != 2 &&
				DEVICE_BOARDTYPE != 3 &&
				DEVICE_BOARDTYPE != 4)
			{
				Log.w(TAG, "[startSerialPort] Not supported DEVICE_BOARDTYPE!! [" + DEVICE_BOARDTYPE + "]");
				return bRet;
			}
			
			// Device node ttyS2 is used on every supported board; the rate embedded in the string
			// is ignored by openSerialPort.
			String strSerialInfo = "COM2_ttyS2_Baudrate_9600";

			// openSerialPort returns the existing port if one is already open, otherwise creates
			// it; null means the open failed.
			mSerialPort = openSerialPort(strSerialInfo);
			if(mSerialPort == null)
			{
				Log.e(TAG, "[startSerialPort] mSerialPort is null!!");
				return bRet;
			}
			LOG_INFO("[startSerialPort] Open FD : " + mSerialPort.get_FD());

			LOG_INFO("[startSerialPort] ReceiveSerialDataThread Create : "+ mSerialPort.toString());
			// Streams are taken before the reader starts, because the reader returns at once when
			// it finds mInputStream null.
			mOutputStream = mSerialPort.getOutputStream();
			mInputStream = mSerialPort.getInputStream();
			mSerialDataReceiver = new SerialDataReceiver();
			mSerialDataReceiver.start();
			bRet = true;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] startSerialPort()");
			e.printStackTrace();
		}
		
		return bRet;
	}
	
	/**
	 * Reuses an already open port. Otherwise the info string "COM2_ttyS2_Baudrate_9600" splits
	 * into COM2, ttyS2, Baudrate, 9600 and gives the path /dev/ttyS2. The declared exceptions are
	 * caught inside and logged, so callers see only a null result.
	 */
	public SerialPort openSerialPort(String strSerialInfo) throws SecurityException, IOException, InvalidParameterException
	{
		SerialPort ret = null;
		try {
			LOG_INFO("[openSerialPort]");
			if(mSerialPort == null)
			{
				String[] strInfo = strSerialInfo.split("_");
				// The rate comes from the settings lookup, which yields "9600" or "1200", never
				// from the info string.
				int nBaudrate = Integer.parseInt(getSubPhoneBaudrate());
				String strPath = "/dev/" + strInfo[1];
				LOG_INFO("[openSerialPort] nBaudrate [" + nBaudrate + "], strPath [" + strPath + "]");
				
		        /* Check parameters */
		        if ( (strPath.length() < 0) || (nBaudrate < 0) ) 			throw new InvalidParameterException();
		        LOG_INFO("[openSerialPort] Serialport will be open though " + strInfo[0]);
		        // Opens the device with the chosen rate and flags 0.
		        mSerialPort = new SerialPort(new File(strPath), nBaudrate, 0);
		        LOG_INFO("[openSerialPort] " + strInfo[0] + " opened!");
		        LOG_INFO("[openSerialPort] mSerialPort FD : " + mSerialPort.get_FD());
			}
			ret = mSerialPort;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] openSerialPort(SerialInfo)");
			e.printStackTrace();
		}

		return ret;
	}

	
	/**
	 * Returns "9600" or "1200". When the setting row exists, field 1 decides it; when the row is
	 * missing or reading throws, boards 1 to 4 default to 9600 and any other board keeps 1200.
	 */
	public String getSubPhoneBaudrate()
	{
		String sBaudrate = "1200";
		try {
			WallpadDeviceSet mWallpadSet = new WallpadDeviceSet(this);
			// sub-phone communication speed setting
			String[] DBinfo = mWallpadSet.GetSettingData("\uc11c\ube0c\ud3f0\ud1b5\uc2e0\uc18d\ub3c4");
			mWallpadSet.closeDB();
			if(DBinfo != null)
			{
				Log.d(TAG, "[getSubPhoneBaudrate] DBinfo[1] = " + DBinfo[1]);
				// indexOf must be greater than zero, so "9600" has to appear after at least one
				// other character; a value that starts with it, or lacks it, yields 1200.
				if(DBinfo[1].indexOf("9600") > 0)
				{
					sBaudrate = "9600";
				}
				else
				{
					sBaudrate = "1200";
				}
				
			}
			else
			{
				Log.w(TAG, "[getSubPhoneBaudrate] DBInfo is null!!");
				if(		DEVICE_BOARDTYPE == 1	||
						DEVICE_BOARDTYPE == 2	||
						DEVICE_BOARDTYPE == 3	||
						DEVICE_BOARDTYPE == 4)
				{
					sBaudrate = "9600";
				}
				
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] getSubPhoneBaudrate");
			e.printStackTrace();
			
			if(		DEVICE_BOARDTYPE == 1	||
					DEVICE_BOARDTYPE == 2	||
					DEVICE_BOARDTYPE == 3	||
					DEVICE_BOARDTYPE == 4)
			{
				sBaudrate = "9600";
			}
		}
		Log.d(TAG, "[getSubPhoneBaudrate] sBaudrate [" + sBaudrate + "]");
		return sBaudrate;
	}

	/**
	 * Runs on the serial reader thread with the reader's shared receive buffer. It handles
	 * front-monitoring requests, guard new calls, emergencies and volume requests at once, and
	 * then every 10-byte frame, those included, is copied into a new packet and posted to the
	 * local Messenger as what 120.
	 */
	public void procRcvData(byte[] hReceivedData)
	{
		try {
			LOG_DEBUG("[procRcvData] hReceivedData [" + Global.printHexs(hReceivedData) + "]");
			
			// Guards against a differently sized array; the reader always passes its fixed buffer,
			// whose size is set once from this field.
			if(hReceivedData.length != SERIAL_PACKET_EXPECTED_LENGTH)
			{
				LOG_WARN("[procRcvData] hReceivedData.length is not 10!! [" + hReceivedData.length + "]");
				return;
			}
			
			// Index 1 holds the destination byte that the reader accepted (ID_ALL or ID_WALLPAD);
			// it is kept under this local name and passed first to setAllData.
			byte hSTX = hReceivedData[1];
			byte hSID = hReceivedData[2]; 
			byte hCMD = hReceivedData[3];
			byte hCallType = hReceivedData[4];
			byte hGuardID = hReceivedData[5];
			byte hFT = hReceivedData[6];
			// Indices 4 to 7 are the four data bytes; the checksum at 8 and ETX at 9 were already
			// checked by the reader and are not copied.
			byte hLT = hReceivedData[7];

			// A front monitoring request is acted on here only when data byte 1 carries the front
			// call type.
			if( hCMD == SubPhoneCmds.CMD_REQUEST_FRONT_MONITORING && hCallType == SubPhoneCmds.CALLTYPE_FRONT )
			{
				// The sender must be a kitchen TV, a bath TV or the sub wall pad; the owner is
				// picked in the same order, so an id that matched several lists would take the
				// first match.
				if(Global.getKitchenTVIdx(hSID) >= 0 ||
						Global.getBathTVIdx(hSID) >= 0 ||
						hSID == SubPhoneCmds.ID_SUBWALLPAD)
				{
					CALLOWNER CallType = CALLOWNER.NONE;
					if(Global.getKitchenTVIdx(hSID) >= 0)
					{
						CallType = Global.getKitchenTVOwner(Global.getKitchenTVIdx(hSID));
					}
					else if(Global.getBathTVIdx(hSID) >= 0)
					{
						CallType = Global.getBathTVOwner(Global.getBathTVIdx(hSID));
					}
					else if(hSID == SubPhoneCmds.ID_SUBWALLPAD)
					{
						CallType = CALLOWNER.SUB_WALLPAD;
					}
					
					// With front calls disabled in the settings, the request is still forwarded to
					// the handler below but no call screen is started.
					if( bFrontCallUse )
					{
						// Front monitoring carries no extra remote info, so null is passed.
						runCallMainActivity(CallType, CALLEVENTTYPE.REQUEST_FRONT_MONITORING, CALLTYPE.FRONT, null);
					}
				}
			}
			else if( hCMD == SubPhoneCmds.CMD_NOTIFY_NEW_CALL && hCallType == SubPhoneCmds.CALLTYPE_GUARD )
			{
				// Guard calls are accepted from more senders than front monitoring: bath phones
				// and the universal device as well.
				if(Global.getKitchenTVIdx(hSID) >= 0 ||
						Global.getBathPhoneIdx(hSID) >= 0 ||
						hSID == SubPhoneCmds.ID_SUBWALLPAD ||
						hSID == SubPhoneCmds.ID_UNIVERSALDEVICE ||
						Global.getBathTVIdx(hSID) >= 0)
				{
					CALLOWNER CallType = CALLOWNER.NONE;
					if(Global.getKitchenTVIdx(hSID) >= 0)
					{
						CallType = Global.getKitchenTVOwner(Global.getKitchenTVIdx(hSID));
					}
					else if(Global.getBathPhoneIdx(hSID) >= 0)
					{
						CallType = Global.getBathPhoneOwner(Global.getBathPhoneIdx(hSID));
					}
					else if(hSID == SubPhoneCmds.ID_SUBWALLPAD)
					{
						CallType = CALLOWNER.SUB_WALLPAD;
					}
					else if(hSID == SubPhoneCmds.ID_UNIVERSALDEVICE)
					{
						CallType = CALLOWNER.UNIVERSAL_DEVICE;
					}
					else if(Global.getBathTVIdx(hSID) >= 0)
					{
						CallType = Global.getBathTVOwner(Global.getBathTVIdx(hSID));
					}
					

					// With guard calls disabled, the frame is still posted to the handler, but no
					// call screen is started.
					if( bGuardCallUse )
					{
						// Data byte 2 (index 5) is the guard id; getGuardType turns it into a
						// GUARD key and sends any unknown id to GUARD_01.
						runCallMainActivity(CallType, CALLEVENTTYPE.TRYING_CALL, CALLTYPE.GUARD, getGuardType(hGuardID));
					}
				}
			}

			else if( hCMD == SubPhoneCmds.CMD_REQUEST_EMERGENCY_OCCURED   && hCallType == SubPhoneCmds.DATA01_EMERGENCY)
			{
				// Raises the wall-pad emergency alert with KIND 4 and the sender id in FROM,
				// stored as a byte extra.
				Intent wallpadIntent = new Intent();
				wallpadIntent.setAction(Declare.BR.WALLPAD_ALERT);
				wallpadIntent.putExtra("KIND", W_ALERT_EMERGENCY);
				wallpadIntent.putExtra("FROM", hSID);
				sendBroadcast(wallpadIntent);
				
				
				// Acknowledges to the sender right away, on the reader thread, before the frame is
				// posted to the handler.
				sendACKEmergency(hSID);
				
				
			}
			
			else if( hCMD == SubPhoneCmds.CMD_REQUEST_SUBDEVICE_VOLUMESET )
			{
				
				// Answers with the current volume table, using the acknowledgement command and the
				// requester as destination.
				sendSubDeviceVolumeSet(SubPhoneCmds.CND_ACK_SUBDEVICE_VOLUMESET, hSID);
			}

			
			// Reached for every valid frame, including the ones already handled above, so
			// analysisReceivePacketData still sees them.
			mSubPhonePacket = new DataClasses.SubPhonePacket();
			mSubPhonePacket.initVariables();
			mSubPhonePacket.setAllData(hSTX, hSID, hCMD, hCallType, hGuardID, hFT, hLT);
			// 120 is the RECEIVED_DATA case of SubPhoneSerialManagerHandler.
			sendMsgToLocalMsn(120, mSubPhonePacket);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] procRcvData(byte[] strRcvData)");
			e.printStackTrace();
		}
	}

    /**
     * Interprets a received packet and dispatches it.
     * @param Data received packet
     */
    private void analysisReceivePacketData(DataClasses.SubPhonePacket Data)
    {
    	// Runs on the local Messenger's handler for each posted frame. Frames from the universal
    	// device go only to the remote-controller dispatcher, and only when that feature is
    	// enabled; every other sender goes through the command chain below.
    	try {
        	Log.d(TAG, "[analysisReceivePacketData] Data.getSID(): " + String.format("%02X", Data.getSID()));
        	if(Data.getSID() == SubPhoneCmds.ID_UNIVERSALDEVICE){
        		if(getRemoconEnabled())
        		{
        			procRemoteController(Data);	
        		}
        		else
        		{
        			Log.w(TAG, "[analysisReceivePacketData] bRemoteControllerEnabled = " + bRemoteControllerEnabled);
        		}
        	}else{

        	Log.d(TAG, "[analysisReceivePacketData] Data.getCmd(): " + String.format("%02X", Data.getCmd()));
        	// New call: clients get what 300 with owner and call type; guard calls also carry the
        	// guard key taken from data byte 2.
        	if (Data.getCmd() == SubPhoneCmds.CMD_NOTIFY_NEW_CALL) // 신규호출
	    	{
	    		if(Data.getData(0) == SubPhoneCmds.CALLTYPE_GUARD)
	    		{
	    			sendMsgToRemoteMsns(300, getOwner(Data.getSID()), getCallType(Data.getData(0)), getGuardType(Data.getData(1)));
	    		}
	    		else
	    		{
	    			sendMsgToRemoteMsns(300, getOwner(Data.getSID()), getCallType(Data.getData(0)));
	    		}
	    	}
        	else if (Data.getCmd() == SubPhoneCmds.CMD_REQUEST_FRONT_MONITORING) // 통화요청
	    	{
				// Front monitoring from a kitchen TV, bath phone, sub wall pad or bath TV goes to
				// the clients as 303; from any other sender, or with a different call type, it is
				// posted to this service's own Messenger as 304.
				if(Data.getData(0) == SubPhoneCmds.CALLTYPE_FRONT)
				{
					// SUB-PHONE MODE
					if (Global.getKitchenTVIdx(Data.getSID()) >= 0 ||
							Global.getBathPhoneIdx(Data.getSID()) >= 0 ||
							Data.getSID() == SubPhoneCmds.ID_SUBWALLPAD ||
							Global.getBathTVIdx(Data.getSID()) >= 0)
					{
						sendMsgToRemoteMsns(303, getOwner(Data.getSID()), getCallType(Data.getData(0)));
					}
					// WALL-PAD MODE
					else
					{
						sendMsgToLocalMsn(304, getOwner(Data.getSID()), getCallType(Data.getData(0)));
					}
				}
				else
				{
					// REQUEST FRONT MONITORING FROM PSTN, RESIDENCE, LOBBY
					sendMsgToLocalMsn(304, getOwner(Data.getSID()), getCallType(Data.getData(0)));
				}
	    	}
	    	else if (Data.getCmd() == SubPhoneCmds.CMD_REQUEST_DOOR_OPEN) // 문열림요청
	    	{
	    		// Door-open requests for front or lobby go to the clients as 305; other call types
	    		// are posted to this service as 304.
	    		if(Data.getData(0) == SubPhoneCmds.CALLTYPE_FRONT || Data.getData(0) == SubPhoneCmds.CALLTYPE_LOBBY)
	    		{
	    			sendMsgToRemoteMsns(305, getOwner(Data.getSID()), getCallType(Data.getData(0)));
	    		}
	    		else
	    		{
	    			sendMsgToLocalMsn(304, getOwner(Data.getSID()), getCallType(Data.getData(0)));	
	    		}
	    	}
	    	else if (Data.getCmd() == SubPhoneCmds.CMD_NOTIFY_START_CALL) // 통화 시작 통보
	    	{
	    		// Start and end of a call are relayed to the clients as 301 and 302 with the same
	    		// owner and type decoding.
	    		sendMsgToRemoteMsns(301, getOwner(Data.getSID()), getCallType(Data.getData(0)));
	    	}
	    	else if (Data.getCmd() == SubPhoneCmds.CMD_NOTIFY_END_CALL) // 통화 종료 통보
	    	{
	    		sendMsgToRemoteMsns(302, getOwner(Data.getSID()), getCallType(Data.getData(0)));
	    	}
	    	else if (Data.getCmd() == SubPhoneCmds.CMD_REQUEST_TIME_SYNC) // 시간 조회
	    	{
	    		// Time requests are answered on the handler thread after the 500 ms sleep inside
	    		// the reply method.
	    		sendACKTimeSync(Data.getSID());
	    	}
	    	else if (Data.getCmd() == SubPhoneCmds.CMD_REQUEST_TIME_SYNC_V2) // 시간 조회 (V2)
	    	{
	    		sendACKTimeSyncV2(Data.getSID());
	    	}
	    	else if (Data.getCmd() == SubPhoneCmds.CMD_ACK_REG_REMOCON) // REG 결과
	    	{
	    		// Registration results from a sender other than the universal device are broadcast
	    		// as success or failure commands, just as procRegisterRemote does for the
	    		// universal device.
	    		if(Data.getData(0) == SubPhoneCmds.DATA01_REMOCON_REG_SUCCESS)
	    		{
	    			sendSubPhoneServiceBR(Declare.BR.CMD_REG_REPLY_SUCCESS);
	    		}
	    		else if(Data.getData(0) == SubPhoneCmds.DATA01_REMOCON_REG_FAIL)
	    		{
	    			sendSubPhoneServiceBR(Declare.BR.CMD_REG_REPLY_FAIL);
	    		}
	    		else
	    		{
	    			Log.w(TAG, "[analysisReceivePacketData] Unknown Result!! [" + String.format("%02X", Data.getData(0)) + "]");
	    		}
	    	}
	    	else if (Data.getCmd() == SubPhoneCmds.CMD_REQUEST_SUBDEVICE_BAUDRATE) // 통신속도 조회
	    	{
	    		// Replies with the configured rate split into two bytes.
	    		sendACKTSubDeviceBaudrate(Data.getSID());
	    	}
	    	else if( Data.getCmd() == SubPhoneCmds.CMD_NOTIFY_START_RECIPE_MODE )
			{
	    		// Recipe mode starts only when the smart-kitchen option is on. The requester
	    		// becomes the destination of later recipe packets, it is acknowledged, and any
	    		// running executor is replaced by a new single-thread scheduler.
	    		if( Global.ConfigValues.bSmartKitchenUse )
	    		{
		    		//start to send recipe info
					bStartRecipeMode = true;
					hKitchenTVID = Data.getSID();
					sendACKStartRecipeMode(hKitchenTVID);
					
					//start Recipe Info Schedule Service
					if (recipeService != null) {
						recipeService.shutdownNow();
					}
					recipeService = Executors.newSingleThreadScheduledExecutor();
					// First fixed-rate run after 500 ms, then every 10 seconds.
					recipeService.scheduleAtFixedRate(sendRecipeInfo, 500, 10000, TimeUnit.MILLISECONDS);
					// Together with the scheduled first run, this gives an immediate packet and a
					// second one about half a second later.
					recipeService.execute(sendRecipeInfo);
	    		}
	    		else
	    		{
	    			Log.w(TAG, "[analysisReceivePacketData] not supported -> smart kitchenTV recipe");
	    		}
			}
			else if( Data.getCmd() == SubPhoneCmds.CMD_ACK_RECIPE_INFO )
			{
				if( Global.ConfigValues.bSmartKitchenUse )
				{
					// Example: after seven sends and two acknowledgements the gap is 5, which
					// meets the limit below and ends recipe mode.
					ackCnt++;
					
					Log.d(TAG, "[analysisReceivePacketData] sendCnt [" + sendCnt + "], ackCnt [" + ackCnt + "]");
					
					// too many unacknowledged recipe packets: stop sending
					if(	java.lang.Math.abs(sendCnt-ackCnt) >= 5	)
					{
						bStartRecipeMode = false;
						terminateRecipeService();
					}
				}
			}
	    	
			else if( Data.getCmd() == SubPhoneCmds.CMD_NOTIFY_FINISH_RECIPE_MODE )
			{
				// Clears the flag before the acknowledgement and executor shutdown, so a tick that
				// starts meanwhile does not send.
				if( Global.ConfigValues.bSmartKitchenUse )
				{
					bStartRecipeMode = false;
					sendACKFinishRecipeMode(Data.getSID());
					
					terminateRecipeService();
				}
			}
	    	
			else if(	// 보일러 Status 요청 	
						Data.getCmd() == SubPhoneCmds.CMD_REQUEST_STATUS_HEATING ||
						// 보일러 on/off 요청								
						Data.getCmd() == SubPhoneCmds.CMD_REQUEST_CTRL_HEATING
					)			
					{	
						// Heating requests are served here only when the sender id equals the
						// SubPhoneCmds.CALLTYPE_SUBWALLPAD constant; other senders get no reply.
						if(Data.getSID() == SubPhoneCmds.CALLTYPE_SUBWALLPAD)
						{	
							procRemoteController(Data); 	
						}
	    	}
	    	
	    	else
	    	{
	    		// Unknown commands are logged and dropped without a reply.
	    		Log.w(TAG, "[analysisReceivePacketData] not supported -> cmd : "+ Data.getCmd());
	    	}
        	}
    	} catch (Exception e) {
    		Log.e(TAG, "[Exception] analysisReceivePacketData(SubPhonePacket Data)");
    		e.printStackTrace();
    	}
    }

	/**
	 * Maps the call-type byte from a frame to the CALLTYPE enum; an unmatched byte gives NONE, and
	 * ERROR is returned only if the mapping throws.
	 */
	private CALLTYPE getCallType (byte hCallType)
	{
		try {
			LOG("[getCallType] hCallType [" + Global.HextoString(hCallType) + "]");
			if (hCallType == SubPhoneCmds.CALLTYPE_FRONT)	return CALLTYPE.FRONT;
			if (hCallType == SubPhoneCmds.CALLTYPE_LOBBY)		return CALLTYPE.LOBBY;
			if (hCallType == SubPhoneCmds.CALLTYPE_GUARD)		return CALLTYPE.GUARD;
			if (hCallType == SubPhoneCmds.CALLTYPE_PSTN)		return CALLTYPE.PSTN;
			if (hCallType == SubPhoneCmds.CALLTYPE_RESIDENCE)	return CALLTYPE.RESIDENCE;
			return CALLTYPE.NONE;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] getCallType(byte hCallType)");
			e.printStackTrace();
			return CALLTYPE.ERROR;
		}
	}

	/**
	 * The order of the checks decides the owner when an id matched several groups: wall pad first,
	 * then kitchen TV, bath phone, sub wall pad, universal device, bath TV and mobile; no match
	 * gives NONE.
	 */
	private CALLOWNER getOwner (byte hSID)
	{
		try {
			LOG("[getOwner] hSID [" + Global.HextoString(hSID) + "]");
			if (hSID == SubPhoneCmds.ID_WALLPAD)				return CALLOWNER.WALLPAD;
			if (Global.getKitchenTVIdx(hSID) >= 0)					return Global.getKitchenTVOwner(Global.getKitchenTVIdx(hSID));
			if (Global.getBathPhoneIdx(hSID) >= 0)				return Global.getBathPhoneOwner(Global.getBathPhoneIdx(hSID));
			if (hSID == SubPhoneCmds.ID_SUBWALLPAD)				return CALLOWNER.SUB_WALLPAD;
			if (hSID == SubPhoneCmds.ID_UNIVERSALDEVICE)			return CALLOWNER.UNIVERSAL_DEVICE;
			if (Global.getBathTVIdx(hSID) >= 0)					return Global.getBathTVOwner(Global.getBathTVIdx(hSID));
			if (hSID == SubPhoneCmds.ID_MOBILE)				return CALLOWNER.MOBILE;
			return CALLOWNER.NONE;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] getOwner(byte hSID)");
			e.printStackTrace();
			return CALLOWNER.ERROR;
		}
	}

	/**
	 * Maps a guard id byte to a GUARD key; an unknown id falls back to GUARD_01 rather than
	 * failing.
	 */
	private String getGuardType (byte hGuardID)
	{
		try {
			if (hGuardID == SubPhoneCmds.GUARDTYPE_MAIN)		return SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_01;
			if (hGuardID == SubPhoneCmds.GUARDTYPE_FRONT)		return SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_02;
			if (hGuardID == SubPhoneCmds.GUARDTYPE_REAR)			return SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_03;
			if (hGuardID == SubPhoneCmds.GUARDTYPE_OFFICE)		return SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_04;
			return SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_01;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] getGuardType(byte hGuardID)");
			e.printStackTrace();
			return "ERROR";
		}
	}

	/**
	 * Starts the call app's main screen for an incoming event. While calls are blocked, it answers
	 * busy for that call type and does nothing else. While the call app reports itself alive, it
	 * only logs, so a running call screen is not relaunched.
	 */
	public void runCallMainActivity(CALLOWNER eCallOwner, CALLEVENTTYPE eEventType, CALLTYPE eCallType, String strRemoteInfo)
	{
		try {
			if(bBlockCallEvent)
			{
				LOG_WARN("[runCallMainActivity] Receive Data blocked!!!");

				sendBusyCall(eCallType);
				return;
			}
			
			if(!bWallPadCallLive)
			{
				// The backlight broadcast is sent before the activity starts, so the screen is on
				// when the call screen appears.
				sendLCDBacklightStatus(true); // 백라이트 On
				ComponentName cn = new ComponentName(strWallPadCallPackageName, "kr.co.evnoto.wallpadcall.MainActivity");
				Intent ai = new Intent(Intent.ACTION_MAIN);
				ai.putExtra(Declare.CALLTRIGGER.CALLOWNER, eCallOwner.toString());
				ai.putExtra(Declare.CALLTRIGGER.CALLEVENTTYPE, eEventType.toString());
				ai.putExtra(Declare.CALLTRIGGER.CALLTYPE, eCallType.toString());
				ai.putExtra(Declare.CALLTRIGGER.REMOTEINFO, strRemoteInfo);
				
				// NEW_TASK is required to start an activity from a Service context.
				ai.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ai.setComponent(cn);
				startActivity(ai);
			}
			else
			{
				LOG_WARN("[runCallMainActivity] WallPadCall is already running!!");
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] runCallMainActivity(CALLOWNER eCallOwner, CALLEVENTTYPE eEventType, CALLTYPE eCallType)");
			e.printStackTrace();
		}
	}



    /**
     * Switches the LCD backlight through a broadcast with one of two action names; the screen
     * state itself is not read.
     */
    private void sendLCDBacklightStatus(boolean bOn) {
        try {
            Log.d(TAG, "[sendLCDBacklightStatus] bOn [" + bOn + "]");

            Intent intent = new Intent();
            if (bOn) {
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
     * Returns the package of the top task's top activity, or null when the lookup fails, for
     * example when no task is returned.
     */
    private String getTopActivity() {
        try {
            ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            String strTopActivity = mActivityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
            LOG("[getTopActivity] strTopActivity [" + strTopActivity + "]");
            return strTopActivity;
        } catch (Exception e) {
            Log.e(TAG, "[Exception] getTopActivity()");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the whole frame and flushes; returns false when no stream is open or the write
     * throws, which includes a null frame from a failed packet builder.
     */
    private boolean sendSerialData(byte[] hPacket) {
        try {
            LOG_DEBUG("[sendSerialData] hPacket [" + Global.printHexs(hPacket) + "]");

            if (mOutputStream != null) {
                mOutputStream.write(hPacket);
                mOutputStream.flush();
                return true;
            } else {
                Log.w(TAG, "[sendSerialData] mOutputStream is null!!");
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendSerialData(byte[] hPacket)");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Lays out the fixed 10-byte frame: STX, destination, sender, command, four data bytes, the
     * packet's own checksum, ETX. Returns null only if the packet accessors throw.
     */
    private byte[] makeSerialPacket(SubPhonePacket Packet) {
        try {
            byte[] hPacket = new byte[SERIAL_PACKET_EXPECTED_LENGTH];
            hPacket[0] = SubPhoneCmds.STX;
            hPacket[1] = Packet.getDID();
            hPacket[2] = Packet.getSID();
            hPacket[3] = Packet.getCmd();
            hPacket[4] = Packet.getData(0);
            hPacket[5] = Packet.getData(1);
            hPacket[6] = Packet.getData(2);
            hPacket[7] = Packet.getData(3);
            hPacket[8] = Packet.getChecksum();
            hPacket[9] = SubPhoneCmds.ETX;

            return hPacket;
        } catch (Exception e) {
            Log.e(TAG, "[Exception] makeSerialPacket(SubPhonePacket Packet)");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a frame whose total length is given by the packet and also written at index 4. Data
     * starts at index 5 and fills length minus 7 bytes. Example: length 15 gives 8 data bytes at 5
     * to 12, the checksum at 13 and ETX at 14.
     */
    private byte[] makeSerialPacketVariableLength(SubPhonePacket Packet) {
        try {
            LOG("[makeSerialPacketVariableLength] Packet [" + Packet.getLength() + "]");

            byte[] hPacket = new byte[Packet.getLength()];
            hPacket[0] = SubPhoneCmds.STX;
            hPacket[1] = Packet.getDID();
            hPacket[2] = Packet.getSID();
            hPacket[3] = Packet.getCmd();
            hPacket[4] = (byte)Packet.getLength();
            for (int i = 0; i < Packet.getLength() - 7; i++) {
                hPacket[5 + i] = Packet.getData(i);
            }
            hPacket[Packet.getLength() - 2] = Packet.getVariableChecksum();
            hPacket[Packet.getLength() - 1] = SubPhoneCmds.ETX;

            return hPacket;
        } catch (Exception e) {
            Log.e(TAG, "[Exception] makeSerialPacketVariableLength(SubPhonePacket Packet)");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Like the variable-length builder but with no length byte, so data starts at index 4 and
     * fills length minus 6 bytes. Example: length 16 gives 10 data bytes at 4 to 13, the checksum
     * at 14 and ETX at 15, which is the volume table layout.
     */
    private byte[] makeSerialPacketVariableLength_noLength(SubPhonePacket Packet) {
        try {
            LOG("[makeSerialPacketVariableLength_noLength] Packet [" + Packet.getLength() + "]");

            byte[] hPacket = new byte[Packet.getLength()];
            hPacket[0] = SubPhoneCmds.STX;
            hPacket[1] = Packet.getDID();
            hPacket[2] = Packet.getSID();
            hPacket[3] = Packet.getCmd();
            for (int i = 0; i < Packet.getLength() - 6; i++) {
                hPacket[4 + i] = Packet.getData(i);
            }
            hPacket[Packet.getLength() - 2] = Packet.getVariableChecksum();
            hPacket[Packet.getLength() - 1] = SubPhoneCmds.ETX;

            return hPacket;
        } catch (Exception e) {
            Log.e(TAG, "[Exception] makeSerialPacketVariableLength_noLength(SubPhonePacket Packet)");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Announces a new call to the sub devices from the Bundle a client sent with what 200; the
     * destination follows the owner, and NONE or an unknown owner is sent to all devices.
     */
    private void sendNotifyNewCall(Bundle mBundle) {
        try {
            CALLOWNER eCallOwner = CALLOWNER.getCALLOWNER(mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLOWNER));
            CALLTYPE eCallType = CALLTYPE.getCALLTYPE(mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLTYPE));
            String strGuardID = mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.GUARD);
            String strOption = mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.OPTION);

            LOG_INFO("[sendNotifyNewCall] eCallOwner [" + eCallOwner + "]" + ", eCallType [" + eCallType + "]" + ", strGuardID [" + strGuardID + "]" + ", strOption [" + strOption + "]");

            /////////////////////////////////////////////////////////////////////////////////////////
            // DID
            /////////////////////////////////////////////////////////////////////////////////////////
            byte DID = SubPhoneCmds.ID_ALL;
            // NONE means no specific owner, so the notice goes to every device.
            if (eCallOwner == CALLOWNER.NONE) {
                DID = SubPhoneCmds.ID_ALL;
            } else if (eCallOwner == CALLOWNER.WALLPAD) {
                DID = SubPhoneCmds.ID_WALLPAD;
            } else if (eCallOwner == CALLOWNER.SUB_WALLPAD) {
                DID = SubPhoneCmds.ID_SUBWALLPAD;
            } else if (Global.getKitchenTVIdx(eCallOwner) >= 0) {
                DID = SubPhoneCmds.ID_KITCHENTV[Global.getKitchenTVIdx(eCallOwner)];
            } else if (Global.getBathPhoneIdx(eCallOwner) >= 0) {
                DID = SubPhoneCmds.ID_BATHPHONE[Global.getBathPhoneIdx(eCallOwner)];
            } else if (Global.getBathTVIdx(eCallOwner) >= 0) {
                DID = SubPhoneCmds.ID_BATHTV[Global.getBathTVIdx(eCallOwner)];
            } else if (eCallOwner == CALLOWNER.UNIVERSAL_DEVICE) {
                DID = SubPhoneCmds.ID_UNIVERSALDEVICE;
            } else if (eCallOwner == CALLOWNER.MOBILE) {
                DID = SubPhoneCmds.ID_MOBILE;
            } else {
                LOG_WARN("[sendNotifyNewCall] eCallOwner is wrong!! [" + eCallOwner + "]");
            }

            /////////////////////////////////////////////////////////////////////////////////////////
            // SID
            /////////////////////////////////////////////////////////////////////////////////////////
            byte SID = SubPhoneCmds.ID_WALLPAD;

            /////////////////////////////////////////////////////////////////////////////////////////
            // CMD
            /////////////////////////////////////////////////////////////////////////////////////////
            byte CMD = SubPhoneCmds.CMD_NOTIFY_NEW_CALL;

            /////////////////////////////////////////////////////////////////////////////////////////
            // Data
            /////////////////////////////////////////////////////////////////////////////////////////
            byte Data1 = 0;
            byte Data2 = 0;
            byte Data3 = 0;
            byte Data4 = 0;
            if (eCallType == CALLTYPE.FRONT) {
                Data1 = SubPhoneCmds.CALLTYPE_FRONT;
                if (Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMARTIOT) {
                    // For a front call with a SmartIoT front camera, data byte 4 reports whether
                    // the camera is shared (1) or front-only (0).
                    Data4 = getSmartIoTCameraUsage() ? (byte)1 : (byte)0;
                }
            } else if (eCallType == CALLTYPE.LOBBY) {
                Data1 = SubPhoneCmds.CALLTYPE_LOBBY;
            } else if (eCallType == CALLTYPE.GUARD) {
                Data1 = SubPhoneCmds.CALLTYPE_GUARD;
                // A guard call without a guard key, or with an unknown one, sends nothing at all.
                if (strGuardID == null) {
                    Log.w(TAG, "[sendNotifyNewCall] strGuardID is null!!");
                    return;
                } else if (strGuardID.equals(SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_01)) {
                    // Data byte 2 carries numeric guard codes GUARD_01 to 0, GUARD_02 to 2,
                    // GUARD_03 to 3, GUARD_04 to 1, rather than the GUARDTYPE constants that
                    // sendACKNewCall uses.
                    Data2 = 0;
                } else if (strGuardID.equals(SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_02)) {
                    Data2 = 2;
                } else if (strGuardID.equals(SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_03)) {
                    Data2 = 3;
                } else if (strGuardID.equals(SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_04)) {
                    Data2 = 1;
                } else {
                    Log.w(TAG, "[sendNotifyNewCall] strGuardID is not available!! -> strGuardID [" + strGuardID + "]");
                    return;
                }

                // A Bundle without OPTION throws here; the exception is caught and no frame is
                // sent. "true" sets 0x10 in data byte 3.
                if (strOption.equals("true")) {
                    Data3 = 0x10;
                }
            } else if (eCallType == CALLTYPE.PSTN) {
                Data1 = SubPhoneCmds.CALLTYPE_PSTN;
            } else if (eCallType == CALLTYPE.RESIDENCE) {
                Data1 = SubPhoneCmds.CALLTYPE_RESIDENCE;
            } else {
                LOG_WARN("[sendNotifyNewCall] eCallType is wrong!! [" + eCallType + "]");
            }

            SubPhonePacket mSPPacket = new SubPhonePacket();
            // Data bytes that were not set stay 0; an unknown call type still goes out with data
            // byte 1 as 0.
            mSPPacket.setAllData(DID, SID, CMD, Data1, Data2, Data3, Data4);
            byte[] hPacket = makeSerialPacket(mSPPacket);
            sendSerialData(hPacket);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendNotifyNewCall(Bundle mBundle)");
            e.printStackTrace();
        }
    }

    /**
     * Same layout as the new-call notice, except that a WALLPAD owner is also sent to all devices
     * and there is no guard or camera data.
     */
    private void sendNotifyStartCall(Bundle mBundle) {
        try {
            CALLOWNER eCallOwner = CALLOWNER.getCALLOWNER(mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLOWNER));
            CALLTYPE eCallType = CALLTYPE.getCALLTYPE(mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLTYPE));

            LOG_INFO("[sendNotifyStartCall] eCallOwner [" + eCallOwner + "]" + ", eCallType [" + eCallType + "]");

            /////////////////////////////////////////////////////////////////////////////////////////
            // DID
            /////////////////////////////////////////////////////////////////////////////////////////
            byte DID = SubPhoneCmds.ID_ALL;
            if (eCallOwner == CALLOWNER.NONE) {
                DID = SubPhoneCmds.ID_ALL;
            } else if (eCallOwner == CALLOWNER.WALLPAD) {
                DID = SubPhoneCmds.ID_ALL;
            } else if (eCallOwner == CALLOWNER.SUB_WALLPAD) {
                DID = SubPhoneCmds.ID_SUBWALLPAD;
            } else if (Global.getKitchenTVIdx(eCallOwner) >= 0) {
                DID = SubPhoneCmds.ID_KITCHENTV[Global.getKitchenTVIdx(eCallOwner)];
            } else if (Global.getBathPhoneIdx(eCallOwner) >= 0) {
                DID = SubPhoneCmds.ID_BATHPHONE[Global.getBathPhoneIdx(eCallOwner)];
            } else if (Global.getBathTVIdx(eCallOwner) >= 0) {
                DID = SubPhoneCmds.ID_BATHTV[Global.getBathTVIdx(eCallOwner)];
            } else if (eCallOwner == CALLOWNER.UNIVERSAL_DEVICE) {
                DID = SubPhoneCmds.ID_UNIVERSALDEVICE;
            } else if (eCallOwner == CALLOWNER.MOBILE) {
                DID = SubPhoneCmds.ID_MOBILE;
            } else {
                LOG_WARN("[sendNotifyStartCall] eCallOwner is wrong!! [" + eCallOwner + "]");
            }

            /////////////////////////////////////////////////////////////////////////////////////////
            // SID
            /////////////////////////////////////////////////////////////////////////////////////////
            byte SID = SubPhoneCmds.ID_WALLPAD;

            /////////////////////////////////////////////////////////////////////////////////////////
            // CMD
            /////////////////////////////////////////////////////////////////////////////////////////
            byte CMD = SubPhoneCmds.CMD_NOTIFY_START_CALL;

            /////////////////////////////////////////////////////////////////////////////////////////
            // Data
            /////////////////////////////////////////////////////////////////////////////////////////
            byte Data1 = 0;
            byte Data2 = 0;
            byte Data3 = 0;
            byte Data4 = 0;
            if (eCallType == CALLTYPE.FRONT) {
                Data1 = SubPhoneCmds.CALLTYPE_FRONT;
            } else if (eCallType == CALLTYPE.LOBBY) {
                Data1 = SubPhoneCmds.CALLTYPE_LOBBY;
            } else if (eCallType == CALLTYPE.GUARD) {
                Data1 = SubPhoneCmds.CALLTYPE_GUARD;
            } else if (eCallType == CALLTYPE.PSTN) {
                Data1 = SubPhoneCmds.CALLTYPE_PSTN;
            } else if (eCallType == CALLTYPE.RESIDENCE) {
                Data1 = SubPhoneCmds.CALLTYPE_RESIDENCE;
            } else {
                LOG_WARN("[sendNotifyStartCall] eCallType is wrong!! [" + eCallType + "]");
            }

            SubPhonePacket mSPPacket = new SubPhonePacket();
            mSPPacket.setAllData(DID, SID, CMD, Data1, Data2, Data3, Data4);
            byte[] hPacket = makeSerialPacket(mSPPacket);
            sendSerialData(hPacket);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendNotifyStartCall(Bundle mBundle)");
            e.printStackTrace();
        }
    }

    /**
     * Mobile start-of-call is always addressed to all devices with ID_MOBILE as the sender instead
     * of the wall pad, and the owner is read only for the log.
     */
    private void sendNotifyMobileStartCall(Bundle mBundle) {
        try {
            CALLOWNER eCallOwner = CALLOWNER.getCALLOWNER(mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLOWNER));
            CALLTYPE eCallType = CALLTYPE.getCALLTYPE(mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLTYPE));

            LOG_INFO("[sendNotifyMobileStartCall] eCallOwner [" + eCallOwner + "]" + ", eCallType [" + eCallType + "]");

            /////////////////////////////////////////////////////////////////////////////////////////
            // DID
            /////////////////////////////////////////////////////////////////////////////////////////
            byte DID = SubPhoneCmds.ID_ALL;

            /////////////////////////////////////////////////////////////////////////////////////////
            // SID
            /////////////////////////////////////////////////////////////////////////////////////////
            byte SID = SubPhoneCmds.ID_MOBILE;

            /////////////////////////////////////////////////////////////////////////////////////////
            // CMD
            /////////////////////////////////////////////////////////////////////////////////////////
            byte CMD = SubPhoneCmds.CMD_NOTIFY_START_CALL;

            /////////////////////////////////////////////////////////////////////////////////////////
            // Data
            /////////////////////////////////////////////////////////////////////////////////////////
            byte Data1 = 0;
            byte Data2 = 0;
            byte Data3 = 0;
            byte Data4 = 0;
            if (eCallType == CALLTYPE.FRONT) {
                Data1 = SubPhoneCmds.CALLTYPE_FRONT;
            } else if (eCallType == CALLTYPE.LOBBY) {
                Data1 = SubPhoneCmds.CALLTYPE_LOBBY;
            } else if (eCallType == CALLTYPE.GUARD) {
                Data1 = SubPhoneCmds.CALLTYPE_GUARD;
            } else if (eCallType == CALLTYPE.PSTN) {
                Data1 = SubPhoneCmds.CALLTYPE_PSTN;
            } else if (eCallType == CALLTYPE.RESIDENCE) {
                Data1 = SubPhoneCmds.CALLTYPE_RESIDENCE;
            } else {
                LOG_WARN("[sendNotifyStartCall] eCallType is wrong!! [" + eCallType + "]");
            }

            SubPhonePacket mSPPacket = new SubPhonePacket();
            mSPPacket.setAllData(DID, SID, CMD, Data1, Data2, Data3, Data4);
            byte[] hPacket = makeSerialPacket(mSPPacket);
            sendSerialData(hPacket);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendNotifyMobileStartCall(Bundle mBundle)");
            e.printStackTrace();
        }
    }

    /**
     * Mirrors the start-call notice with the end-call command: the same owner mapping, and only
     * the call type in data byte 1.
     */
    private void sendNotifyEndCall(Bundle mBundle) {
        try {
            CALLOWNER eCallOwner = CALLOWNER.getCALLOWNER(mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLOWNER));
            CALLTYPE eCallType = CALLTYPE.getCALLTYPE(mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLTYPE));

            LOG_INFO("[sendNotifyEndCall] eCallOwner [" + eCallOwner + "]" + ", eCallType [" + eCallType + "]");

            /////////////////////////////////////////////////////////////////////////////////////////
            // DID
            /////////////////////////////////////////////////////////////////////////////////////////
            byte DID = SubPhoneCmds.ID_ALL;
            if (eCallOwner == CALLOWNER.NONE) {
                DID = SubPhoneCmds.ID_ALL;
            } else if (eCallOwner == CALLOWNER.WALLPAD) {
                DID = SubPhoneCmds.ID_ALL;
            } else if (eCallOwner == CALLOWNER.SUB_WALLPAD) {
                DID = SubPhoneCmds.ID_SUBWALLPAD;
            } else if (Global.getKitchenTVIdx(eCallOwner) >= 0) {
                DID = SubPhoneCmds.ID_KITCHENTV[Global.getKitchenTVIdx(eCallOwner)];
            } else if (Global.getBathPhoneIdx(eCallOwner) >= 0) {
                DID = SubPhoneCmds.ID_BATHPHONE[Global.getBathPhoneIdx(eCallOwner)];
            } else if (Global.getBathTVIdx(eCallOwner) >= 0) {
                DID = SubPhoneCmds.ID_BATHTV[Global.getBathTVIdx(eCallOwner)];
            } else if (eCallOwner == CALLOWNER.UNIVERSAL_DEVICE) {
                DID = SubPhoneCmds.ID_UNIVERSALDEVICE;
            } else if (eCallOwner == CALLOWNER.MOBILE) {
                DID = SubPhoneCmds.ID_MOBILE;
            } else {
                LOG_WARN("[sendNotifyEndCall] eCallOwner is wrong!! [" + eCallOwner + "]");
            }

            /////////////////////////////////////////////////////////////////////////////////////////
            // SID
            /////////////////////////////////////////////////////////////////////////////////////////
            byte SID = SubPhoneCmds.ID_WALLPAD;

            /////////////////////////////////////////////////////////////////////////////////////////
            // CMD
            /////////////////////////////////////////////////////////////////////////////////////////
            byte CMD = SubPhoneCmds.CMD_NOTIFY_END_CALL;

            /////////////////////////////////////////////////////////////////////////////////////////
            // Data
            /////////////////////////////////////////////////////////////////////////////////////////
            byte Data1 = 0;
            byte Data2 = 0;
            byte Data3 = 0;
            byte Data4 = 0;
            if (eCallType == CALLTYPE.FRONT) {
                Data1 = SubPhoneCmds.CALLTYPE_FRONT;
            } else if (eCallType == CALLTYPE.LOBBY) {
                Data1 = SubPhoneCmds.CALLTYPE_LOBBY;
            } else if (eCallType == CALLTYPE.GUARD) {
                Data1 = SubPhoneCmds.CALLTYPE_GUARD;
            } else if (eCallType == CALLTYPE.PSTN) {
                Data1 = SubPhoneCmds.CALLTYPE_PSTN;
            } else if (eCallType == CALLTYPE.RESIDENCE) {
                Data1 = SubPhoneCmds.CALLTYPE_RESIDENCE;
            } else {
                LOG_WARN("[sendNotifyEndCall] eCallType is wrong!! [" + eCallType + "]");
            }

            SubPhonePacket mSPPacket = new SubPhonePacket();
            mSPPacket.setAllData(DID, SID, CMD, Data1, Data2, Data3, Data4);
            byte[] hPacket = makeSerialPacket(mSPPacket);
            sendSerialData(hPacket);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendNotifyEndCall(Bundle mBundle)");
            e.printStackTrace();
        }
    }

    /**
     * Tells all sub devices to reset, with four zero data bytes; sent when a client unregisters
     * (what 110) or asks for it (what 212).
     */
    private void sendInitializeStatus() {
        try {
            LOG_INFO("[sendInitializeStatus]");
            /////////////////////////////////////////////////////////////////////////////////////////
            // DID
            /////////////////////////////////////////////////////////////////////////////////////////
            byte DID = SubPhoneCmds.ID_ALL;

            /////////////////////////////////////////////////////////////////////////////////////////
            // SID
            /////////////////////////////////////////////////////////////////////////////////////////
            byte SID = SubPhoneCmds.ID_WALLPAD;

            /////////////////////////////////////////////////////////////////////////////////////////
            // CMD
            /////////////////////////////////////////////////////////////////////////////////////////
            byte CMD = SubPhoneCmds.CMD_NOTIFY_INITIALIZATION;

            /////////////////////////////////////////////////////////////////////////////////////////
            // Data
            /////////////////////////////////////////////////////////////////////////////////////////
            byte Data1 = 0;
            byte Data2 = 0;
            byte Data3 = 0;
            byte Data4 = 0;

            SubPhonePacket mSPPacket = new SubPhonePacket();
            mSPPacket.setAllData(DID, SID, CMD, Data1, Data2, Data3, Data4);
            byte[] hPacket = makeSerialPacket(mSPPacket);
            sendSerialData(hPacket);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendInitializeStatus()");
            e.printStackTrace();
        }
    }

    /**
     * Busy notice to all devices for the Bundle's call type, with data byte 2 fixed at 1; the
     * owner is not used.
     */
    private void sendBusyCall(Bundle mBundle) {
        try {
            CALLTYPE eCallType = CALLTYPE.getCALLTYPE(mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLTYPE));
            LOG_INFO("[sendBusyCall] eCallType [" + eCallType + "]");

            /////////////////////////////////////////////////////////////////////////////////////////
            // DID
            /////////////////////////////////////////////////////////////////////////////////////////
            byte DID = SubPhoneCmds.ID_ALL;

            /////////////////////////////////////////////////////////////////////////////////////////
            // SID
            /////////////////////////////////////////////////////////////////////////////////////////
            byte SID = SubPhoneCmds.ID_WALLPAD;

            /////////////////////////////////////////////////////////////////////////////////////////
            // CMD
            /////////////////////////////////////////////////////////////////////////////////////////
            byte CMD = SubPhoneCmds.CMD_BUSY;

            /////////////////////////////////////////////////////////////////////////////////////////
            // Data
            /////////////////////////////////////////////////////////////////////////////////////////
            byte Data1 = 0;
            byte Data2 = 0;
            byte Data3 = 0;
            byte Data4 = 0;
            if (eCallType == CALLTYPE.FRONT) {
                Data1 = SubPhoneCmds.CALLTYPE_FRONT;
            } else if (eCallType == CALLTYPE.LOBBY) {
                Data1 = SubPhoneCmds.CALLTYPE_LOBBY;
            } else if (eCallType == CALLTYPE.GUARD) {
                Data1 = SubPhoneCmds.CALLTYPE_GUARD;
            } else if (eCallType == CALLTYPE.PSTN) {
                Data1 = SubPhoneCmds.CALLTYPE_PSTN;
            } else if (eCallType == CALLTYPE.RESIDENCE) {
                Data1 = SubPhoneCmds.CALLTYPE_RESIDENCE;
            } else {
                LOG_WARN("[sendBusyCall] eCallType is wrong!! [" + eCallType + "]");
            }
            Data2 = 1;

            SubPhonePacket mSPPacket = new SubPhonePacket();
            mSPPacket.setAllData(DID, SID, CMD, Data1, Data2, Data3, Data4);
            byte[] hPacket = makeSerialPacket(mSPPacket);
            sendSerialData(hPacket);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendBusyCall(Bundle mBundle)");
            e.printStackTrace();
        }
    }



    /**
     * Enum variant used by runCallMainActivity while calls are blocked, producing the same frame
     * as the Bundle variant.
     */
    private void sendBusyCall(CallManager.CALLTYPE eCallType) {
        try {
            LOG_INFO("[sendBusyCall] eCallType [" + eCallType + "]");
            byte hDID = SubPhoneCmds.ID_ALL;
            byte cType = 0;
            
            if (eCallType == CallManager.CALLTYPE.FRONT)
                cType = SubPhoneCmds.CALLTYPE_FRONT;
            else if (eCallType == CallManager.CALLTYPE.LOBBY)
                cType = SubPhoneCmds.CALLTYPE_LOBBY;
            else if (eCallType == CallManager.CALLTYPE.GUARD)
                cType = SubPhoneCmds.CALLTYPE_GUARD;
            else if (eCallType == CallManager.CALLTYPE.PSTN)
                cType = SubPhoneCmds.CALLTYPE_PSTN;
            else if (eCallType == CallManager.CALLTYPE.RESIDENCE)
                cType = SubPhoneCmds.CALLTYPE_RESIDENCE;
            else {
                cType = 0;
                LOG_WARN("[sendBusyCall] eCallType is wrong!! [" + eCallType + "]");
            }
            
            DataClasses.SubPhonePacket subPacket = new DataClasses.SubPhonePacket();
            subPacket.setAllData(hDID, SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_BUSY, cType, (byte) 1, (byte) 0, (byte) 0);
            sendSerialData(makeSerialPacket(subPacket));
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendBusyCall(CALLTYPE eCallType)");
            e.printStackTrace();
        }
    }

    /**
     * Acknowledges front monitoring only to kitchen TVs and bath TVs; any other owner keeps ID_ALL
     * and is only logged. A call type other than FRONT returns without sending. Data byte 4 is 1
     * when the front camera is shared with SmartIoT.
     */
    private void sendACKFrontMonitoring(Bundle mBundle) {
        try {
            final CallManager.CALLOWNER eCallOwner = CallManager.CALLOWNER.getCALLOWNER(mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLOWNER));
            final CallManager.CALLTYPE eCallType = CallManager.CALLTYPE.getCALLTYPE(mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLTYPE));

            LOG_INFO("[sendACKFrontMonitoring] eCallOwner [" + eCallOwner + "], eCallType [" + eCallType + "]");

            byte hDID = SubPhoneCmds.ID_ALL;
            byte cType = 0;

            if (Global.getKitchenTVIdx(eCallOwner) >= 0)
                hDID = SubPhoneCmds.ID_KITCHENTV[Global.getKitchenTVIdx(eCallOwner)];
            else if (Global.getBathTVIdx(eCallOwner) >= 0)
                hDID = SubPhoneCmds.ID_BATHTV[Global.getBathTVIdx(eCallOwner)];
            else
                LOG_WARN("[sendACKFrontMonitoring] eCallOwner is wrong!! [" + eCallOwner + "]");

            if (eCallType == CallManager.CALLTYPE.FRONT)
                cType = SubPhoneCmds.CALLTYPE_FRONT;
            else {
                LOG_WARN("[sendACKFrontMonitoring] eCallType is wrong!! [" + eCallType + "]");
                return;
            }
            
            boolean bResult = getSmartIoTCameraUsage();
            int iResult = (bResult ? 1 : 0);

            DataClasses.SubPhonePacket subPacket = new DataClasses.SubPhonePacket();
            subPacket.setAllData(hDID, SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_ACK_FRONT_MONITORING, cType, (byte) 0, (byte) 0,(byte) iResult);
            sendSerialData(makeSerialPacket(subPacket));
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendACKFrontMonitoring(Bundle mBundle)");
            e.printStackTrace();
        }
    }

    /**
     * Acknowledges a new call only to an owner in the list below; any other owner, or a call type
     * other than front, lobby, guard, residence or PSTN, returns without sending.
     */
    private void sendACKNewCall(Bundle mBundle) {
        try {
            final CallManager.CALLOWNER eCallOwner = CallManager.CALLOWNER.getCALLOWNER(mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLOWNER));
            final CallManager.CALLTYPE eCallType = CallManager.CALLTYPE.getCALLTYPE(mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLTYPE));
            String guardVal = "";
            LOG_INFO("[sendACKNewCall] eCallOwner [" + eCallOwner + "], eCallType [" + eCallType + "]");

            byte hDID = SubPhoneCmds.ID_ALL;
            byte cType = 0;
            byte gType = 0;
            int gFlagCount = 0;
            
            if (Global.getKitchenTVIdx(eCallOwner) >= 0)
                hDID = SubPhoneCmds.ID_KITCHENTV[Global.getKitchenTVIdx(eCallOwner)];
            else if (Global.getBathPhoneIdx(eCallOwner) >= 0)
                hDID = SubPhoneCmds.ID_BATHPHONE[Global.getBathPhoneIdx(eCallOwner)];
            else if (eCallOwner == CallManager.CALLOWNER.SUB_WALLPAD)
                hDID = SubPhoneCmds.ID_SUBWALLPAD;
            else if (eCallOwner == CallManager.CALLOWNER.UNIVERSAL_DEVICE)
                hDID = SubPhoneCmds.ID_UNIVERSALDEVICE;
            else if (Global.getBathTVIdx(eCallOwner) >= 0)
                hDID = SubPhoneCmds.ID_BATHTV[Global.getBathTVIdx(eCallOwner)];
            else if (eCallOwner == CallManager.CALLOWNER.MOBILE)
                hDID = SubPhoneCmds.ID_MOBILE;
            else {
                LOG_WARN("[sendACKNewCall] eCallOwner is wrong!! [" + eCallOwner + "]");
                return;
            }

            if (eCallType == CallManager.CALLTYPE.FRONT)
                cType = SubPhoneCmds.CALLTYPE_FRONT;
            else if (eCallType == CallManager.CALLTYPE.LOBBY)
                cType = SubPhoneCmds.CALLTYPE_LOBBY;
            else if (eCallType == CallManager.CALLTYPE.GUARD) {
                cType = SubPhoneCmds.CALLTYPE_GUARD;
                guardVal = mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.GUARD);
                // A missing GUARD or OPTION entry throws, and the catch drops the acknowledgement;
                // an unknown guard key leaves gType at 0.
                if (guardVal.equals(SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_01))
                    gType = SubPhoneCmds.GUARDTYPE_MAIN;
                else if (guardVal.equals(SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_02))
                    gType = SubPhoneCmds.GUARDTYPE_FRONT;
                else if (guardVal.equals(SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_03))
                    gType = SubPhoneCmds.GUARDTYPE_REAR;
                else if (guardVal.equals(SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_04))
                    gType = SubPhoneCmds.GUARDTYPE_OFFICE;

                guardVal = "";
                guardVal = mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.OPTION);
                // OPTION "true" becomes 16 (0x10) in data byte 3, the same flag value that
                // sendNotifyNewCall uses.
                if (guardVal.equals("false"))
                    gFlagCount = 0;
                else if (guardVal.equals("true"))
                    gFlagCount = 16;
            } else if (eCallType == CallManager.CALLTYPE.RESIDENCE) {
                cType = SubPhoneCmds.CALLTYPE_RESIDENCE;
            } else if (eCallType == CallManager.CALLTYPE.PSTN)
                cType = SubPhoneCmds.CALLTYPE_PSTN;
            else {
                LOG_WARN("[sendACKNewCall] eCallType is wrong!! [" + eCallType + "]");
                return;
            }

            DataClasses.SubPhonePacket subPacket = new DataClasses.SubPhonePacket();
            subPacket.setAllData(hDID, SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_ACK_NOTIFY_NEW_CALL, cType, gType, (byte) gFlagCount, (byte) 0);
            sendSerialData(makeSerialPacket(subPacket));
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendACKNewCall(Bundle mBundle)");
            e.printStackTrace();
        }
    }

    /**
     * Acknowledges a door-open request for front or lobby calls only; any other owner or call type
     * returns without sending.
     */
    private void sendACKDoorOpen(Bundle mBundle) {
        try {
            final CallManager.CALLOWNER eCallOwner = CallManager.CALLOWNER.getCALLOWNER(mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLOWNER));
            final CallManager.CALLTYPE eCallType = CallManager.CALLTYPE.getCALLTYPE(mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLTYPE));

            LOG_INFO("[sendACKDoorOpen] eCallOwner [" + eCallOwner + "], eCallType [" + eCallType + "]");

            byte hDID = SubPhoneCmds.ID_ALL;
            byte cType = 0;
            
            if (eCallOwner == CallManager.CALLOWNER.NONE)
                hDID = SubPhoneCmds.ID_ALL;
            else if (eCallOwner == CallManager.CALLOWNER.WALLPAD)
                hDID = SubPhoneCmds.ID_ALL;
            else if (eCallOwner == CallManager.CALLOWNER.SUB_WALLPAD)
                hDID = SubPhoneCmds.ID_SUBWALLPAD;
            else if (Global.getKitchenTVIdx(eCallOwner) >= 0)
                hDID = SubPhoneCmds.ID_KITCHENTV[Global.getKitchenTVIdx(eCallOwner)];
            else if (Global.getBathPhoneIdx(eCallOwner) >= 0)
                hDID = SubPhoneCmds.ID_BATHPHONE[Global.getBathPhoneIdx(eCallOwner)];
            else if (Global.getBathTVIdx(eCallOwner) >= 0)
                hDID = SubPhoneCmds.ID_BATHTV[Global.getBathTVIdx(eCallOwner)];
            else if (eCallOwner == CallManager.CALLOWNER.UNIVERSAL_DEVICE)
                hDID = SubPhoneCmds.ID_UNIVERSALDEVICE;
            else if (eCallOwner == CallManager.CALLOWNER.MOBILE)
                hDID = SubPhoneCmds.ID_MOBILE;
            else {
                LOG_WARN("[sendNotifyStartCall] eCallOwner is wrong!! [" + eCallOwner + "]");
                return;
            }

            if (eCallType == CallManager.CALLTYPE.FRONT)
                cType = SubPhoneCmds.CALLTYPE_FRONT;
            else if (eCallType == CallManager.CALLTYPE.LOBBY)
                cType = SubPhoneCmds.CALLTYPE_LOBBY;
            else {
                LOG_WARN("[sendNotifyStartCall] eCallType is wrong!! [" + eCallType + "]");
                return;
            }

            DataClasses.SubPhonePacket subPacket = new DataClasses.SubPhonePacket();
            subPacket.setAllData(hDID, SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_ACK_DOOR_OPEN, cType, (byte) 0, (byte) 0, (byte) 0);

            // Lobby door-open acknowledgements go out through the handler after a short delay
            if(eCallType == CallManager.CALLTYPE.LOBBY)
                sendHandlerMsgDelayed(HANDLERMSG.SEND_ACK_OPENDOOR_DELAY, 0, 0, subPacket, LOBBY_OPENDOOR_DELAY);
            else
                sendSerialData(makeSerialPacket(subPacket));
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendACKDoorOpen(Bundle mBundle)");
            e.printStackTrace();
        }
    }
    
    /**
     * Acknowledgement of an emergency frame, sent back to the device that raised it with the
     * emergency marker in data byte 1.
     */
    private void sendACKEmergency(byte hDID) {
        try {            
            DataClasses.SubPhonePacket subPacket = new DataClasses.SubPhonePacket();
            subPacket.setAllData(hDID, SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_ACK_EMERGENCY_OCCURED, SubPhoneCmds.DATA01_EMERGENCY, (byte) 0, (byte) 0, (byte) 0);
            sendSerialData(makeSerialPacket(subPacket));
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendACKEmergency(byte hDID)");
            e.printStackTrace();
        }
    }
    
    /**
     * Tells all devices that the emergency is over; triggered by the alarm-freed notification in
     * SubPhoneServiceBRReceiver.
     */
    private void sendNotifyReleaseEmergency() {
        try {            
            DataClasses.SubPhonePacket subPacket = new DataClasses.SubPhonePacket();
            subPacket.setAllData(SubPhoneCmds.ID_ALL, SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_NOTIFY_EMERGENCY_RELEASE, SubPhoneCmds.DATA01_EMERGENCY, (byte) 0, (byte) 0, (byte) 0);
            sendSerialData(makeSerialPacket(subPacket));
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendACKEmergency(byte hDID)");
            e.printStackTrace();
        }
    }

    /**
     * Sleeps 500 ms on the calling thread, the local handler, before answering. Hour, minute and
     * second go out as plain binary bytes, so 14:05:09 becomes 0x0E, 0x05, 0x09.
     */
    private void sendACKTimeSync(byte hDID) {
        try {
            Thread.sleep(500);
            Calendar cal = Calendar.getInstance();
            byte iHour = (byte) cal.get(Calendar.HOUR_OF_DAY);
            byte iMin = (byte) cal.get(Calendar.MINUTE);
            byte iSec = (byte) cal.get(Calendar.SECOND);
            DataClasses.SubPhonePacket subPacket = new DataClasses.SubPhonePacket();
            subPacket.setAllData(hDID, SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_ACK_TIME_SYNC, iHour, iMin, iSec, (byte) 0);
            sendSerialData(makeSerialPacket(subPacket));
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendACKTimeSync(byte hDID)");
            e.printStackTrace();
        }
    }

    private void sendACKTimeSyncV2(byte hDID) {
        try {
            Thread.sleep(500);
            byte[] b = new byte[8];
            for (int i = 0; i < b.length; i++)
                b[i] = 0;
            Calendar cal = Calendar.getInstance();
            int iYear = cal.get(Calendar.YEAR);

            // The four-digit year is split into century and year within the century by integer
            // division and remainder by 100.
            b[0] = (byte) (iYear/100);
            b[1] = (byte) (iYear%100);
            // Calendar months start at 0, so 1 is added to send 1 to 12.
            b[2] = (byte) (cal.get(Calendar.MONTH) + 1);
            b[3] = (byte) cal.get(Calendar.DATE);
            b[4] = (byte) cal.get(Calendar.HOUR_OF_DAY);
            b[5] = (byte) cal.get(Calendar.MINUTE);
            b[6] = (byte) cal.get(Calendar.SECOND);
            // DAY_OF_WEEK follows Calendar numbering, with Sunday as 1.
            b[7] = (byte) cal.get(Calendar.DAY_OF_WEEK);

            DataClasses.SubPhonePacket subPacket = new DataClasses.SubPhonePacket();
            // 0x0f (15) is the total length: 7 framing bytes plus the 8 time bytes.
            subPacket.setAllData(hDID, SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_ACK_TIME_SYNC_V2, (byte)0x0f, b);
            sendSerialData(makeSerialPacketVariableLength(subPacket));
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendACKTimeSync(byte hDID)");
            e.printStackTrace();
        }
    }

    /**
     * Replies with the rate string split into its first two characters and the rest, each
     * converted by Global.getDecToHex; "9600" gives the pieces "96" and "00", "1200" gives "12"
     * and "00". Data bytes 3 and 4 stay 0. The setting is read twice, once per piece.
     */
    private void sendACKTSubDeviceBaudrate(byte hDID) {
        try {
            byte[] b = new byte[4];
            for (int i = 0; i < b.length; i++)
                b[i] = 0;

            b[0] = Global.getDecToHex(getSubPhoneBaudrate().substring(0, 2));
            b[1] = Global.getDecToHex(getSubPhoneBaudrate().substring(2));

            DataClasses.SubPhonePacket subPacket = new DataClasses.SubPhonePacket();
            subPacket.setAllData(hDID, SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_ACK_SUBDEVICE_BAUDRATE, b[0], b[1], b[2], b[3]);
            sendSerialData(makeSerialPacket(subPacket));
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendACKTSubDeviceBaudrate(byte hDID)");
            e.printStackTrace();
        }
    }
    
    /**
     * Sends three weather frames to all devices: today, tomorrow and the day after. It looks for
     * the list entry whose MMDD date matches today and that has at least two entries after it,
     * sends that entry and the next two 500 ms apart, then stops searching; with no match nothing
     * is sent. Afterwards it also sends today's frame to the first kitchen TV if that option is
     * set.
     */
    private void procWeatherInfoRcv() {
        try {
            byte[] b = new byte[11];
            for (int i = 0; i < b.length; i++)
                b[i] = 0;
            WallpadStatusData mStatusData = new WallpadStatusData(this);
            List<WallpadStatusData.WeatherItem> weatherList = mStatusData.GetWeatherTableController().GetWeatherData();
            String[] WeatheritemArr = mStatusData.GetCurWeatherData();
            mStatusData.closeDB();
            Calendar cal = Calendar.getInstance();
            for (int i = 0; i < weatherList.size(); i++) {
                String year = Integer.toString(cal.get(Calendar.YEAR));
                int month = cal.get(Calendar.MONTH) + 1;
                int date = cal.get(Calendar.DATE);
                int reMonth = Integer.parseInt(weatherList.get(i).date.substring(0, 2));
                int reDate = Integer.parseInt(weatherList.get(i).date.substring(2, 4));
                String contentDesc[] = new String[] {"Today", "Tomorrow", "The day after tomorrow"};

                // Send today's entry and the two following days, once today's entry is found with two more after it
                if ((month == reMonth) & (date == reDate) && i < weatherList.size() - 2) {
                    for (int k = i; k < i + 3; k ++) {
                        LOG("[procWeatherInfoRcv] =================== " + contentDesc[k - i] + " ===================");
                        // For the later days the calendar moves on one day, so byte 3 carries that
                        // day's date, and the current-weather array is marked "NONE" so bytes 5
                        // and 6 become -1 for forecasts.
                        if(k > i) {
                            cal.add(Calendar.DATE, 1);
                            WeatheritemArr[5] = "NONE";
                        }

                        String code = weatherList.get(k).code;
                        int temperatureLow = Integer.parseInt(weatherList.get(k).low);
                        int temperatureHigh = Integer.parseInt(weatherList.get(k).high);
                        LOG("[procWeatherInfoRcv] temperLow [" + temperatureLow + "], temperHigh [" + temperatureHigh + "]");
                        String am = weatherList.get(k).am;
                        String pm = weatherList.get(k).pm;

                        b[0] = Global.getDecToHex(year.substring(0, 2));
                        b[1] = Global.getDecToHex(year.substring(2, 4));
                        b[2] = Global.getDecToHex(String.valueOf(month));
                        b[3] = Global.getDecToHex(String.valueOf(cal.get(Calendar.DATE)));
                        b[4] = Global.getDecToHex(code);
                        // Current conditions come from the current-weather array, fields 3 and 5,
                        // and are sent only for today; field 5 doubles as the "has current data"
                        // marker.
                        if (!WeatheritemArr[5].equals("NONE"))
                            b[5] = (byte)Integer.parseInt(WeatheritemArr[3]);
                        else
                            b[5] = -1;
                        if (!WeatheritemArr[5].equals("NONE"))
                            b[6] = Global.getSignedHex(Integer.parseInt(WeatheritemArr[5]));
                        else
                            b[6] = -1;
                        // High and low temperatures go through Global.getSignedHex so below-zero
                        // values fit in one byte.
                        b[7] = Global.getSignedHex(temperatureHigh);
                        b[8] = Global.getSignedHex(temperatureLow);
                        b[9] = Global.getDecToHex(am);
                        b[10] = Global.getDecToHex(pm);

                        DataClasses.SubPhonePacket subPacket = new DataClasses.SubPhonePacket();
                        // The same 11-byte buffer is reused for each day, and the length byte is
                        // 18 (7 framing bytes plus 11).
                        subPacket.setAllData(SubPhoneCmds.ID_ALL, SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_NOTIFY_WEATHER_UPDATE, (byte)(b.length + 7), b);
                        sendSerialData(makeSerialPacketVariableLength(subPacket));
                        // 500 ms between the three frames, slept on the thread that handles the
                        // broadcast.
                        Thread.sleep(500);
                    }
                    break;
                } else
                    Log.w(TAG, "[procWeatherInfoRcv] month [" + month + "], reMonth [" + reMonth + "], date [" + date + "], reDate [" + reDate + "], mWeatherList.size() [" + weatherList.size() + "]");
            }

            // The setting read here decides whether the extra single-day frame for the first
            // kitchen TV is sent.
            if (getWayToSendWeatherInfo())
                sendTodayWeather();
        } catch (Exception e) {
            Log.e(TAG, "[Exception] procWeatherInfoRcv()");
            e.printStackTrace();
        }
    }
    
    /**
     * Reads the reverse-weather option from the settings; false on any failure.
     */
    public boolean getWayToSendWeatherInfo() {
        boolean bResult = false;
        try {
            WallpadDeviceSet mSet = new WallpadDeviceSet(this);
            bResult = mSet.Get_SendWeather_ReverseUse();
            mSet.closeDB();
        } catch (Exception e) {
            Log.e(TAG, "[Exception] getWayToSendWeatherInfo()");
            e.printStackTrace();
        }

        Log.d(TAG, "[getWayToSendWeatherInfo] bResult [" + bResult + "]");
        return bResult;
    }



	/**
	 * Sends only today's weather, addressed to the first kitchen TV instead of all devices, using
	 * the same matching rule and byte layout as procWeatherInfoRcv; 0xFF marks missing current
	 * conditions.
	 */
	private void sendTodayWeather() {
		try {
			LOG("[sendTodayWeather] =================== for kitchen TV ===================");
			
			final int packetLen = 11;
			byte[] packet = new byte[packetLen];
			for (int i = 0; i < packetLen; i++) {
				packet[i] = (byte)0;
			}
			
			WallpadStatusData mWallpadStatusData = new WallpadStatusData(SubPhoneSerialManager.this);
			List<WallpadStatusData.WeatherItem> mWeatherList = mWallpadStatusData.GetWeatherTableController().GetWeatherData();
			String[] curWeather = mWallpadStatusData.GetCurWeatherData();
			mWallpadStatusData.closeDB();
			Calendar calendar = Calendar.getInstance();
			for (int idx = 0; idx < mWeatherList.size(); idx++) {
				String year = String.valueOf(calendar.get(Calendar.YEAR));
				int month = calendar.get(Calendar.MONTH) + 1;
				int date = calendar.get(Calendar.DATE);
				int reMonth = Integer.parseInt(mWeatherList.get(idx).date.substring(0, 2));
				int reDate = Integer.parseInt(mWeatherList.get(idx).date.substring(2, 4));
				
				String[] daysLabel = {"Today", "Tomorrow", "The day after tomorrow"};
				// The same match needs two entries after today, even though only today's entry is
				// sent.
				if (((month == reMonth) & (date == reDate)) && (idx < mWeatherList.size() - 2)) {
					LOG("[sendTodayWeather] =================== " + daysLabel[0] + " ===================");
					String strcode = mWeatherList.get(idx).code;
					int temperLow = Integer.parseInt(mWeatherList.get(idx).low);
					int temperHigh = Integer.parseInt(mWeatherList.get(idx).high);
					LOG("[sendTodayWeather] temperLow [" + temperLow + "], temperHigh [" + temperHigh + "]");
					String dustAM = mWeatherList.get(idx).am;
					String dustPM = mWeatherList.get(idx).pm;
					
					packet[0] = Global.getDecToHex(year.substring(0, 2));
					packet[1] = Global.getDecToHex(year.substring(2, 4));
					packet[2] = Global.getDecToHex(String.valueOf(month));
					packet[3] = Global.getDecToHex(String.valueOf(calendar.get(Calendar.DATE)));
					packet[4] = Global.getDecToHex(strcode);
					
					if (curWeather[5].equals("NONE") == false) {
						packet[5] = (byte)Integer.parseInt(curWeather[3]);
					}
					else {
						packet[5] = (byte)0xFF;
					}
					
					if (curWeather[5].equals("NONE") == false) {
						packet[6] = Global.getSignedHex(Integer.parseInt(curWeather[5]));
					}
					else {
						packet[6] = (byte)0xFF;
					}
					
					packet[7] = Global.getSignedHex(temperHigh);
					packet[8] = Global.getSignedHex(temperLow);
					packet[9] = Global.getDecToHex(dustAM);
					packet[10] = Global.getDecToHex(dustPM);
					
					DataClasses.SubPhonePacket subphonePacket = new DataClasses.SubPhonePacket();
					subphonePacket.setAllData(SubPhoneCmds.ID_KITCHENTV[0], SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_NOTIFY_WEATHER_UPDATE,
							(byte)(packetLen + 7), packet);
					
					byte[] data = makeSerialPacketVariableLength(subphonePacket);
					sendSerialData(data);
					break;
				}
				else {
					Log.w(TAG, "[sendTodayWeather] month [" + month + "], reMonth [" + reMonth + "], date [" + date
							+ "], reDate [" + reDate + "], mWeatherList.size() [" + mWeatherList.size() + "]");
				}
				
			}
		}
		catch (Exception e) {
			Log.e(TAG, "[Exception] sendTodayWeather()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Tells the sub wall pad how many heating rooms exist; a negative count sends nothing.
	 */
	private void sendNotifyHeatingRoomNum() {
		try {
			WallpadStatusData mWallpadStatusData = new WallpadStatusData(getApplicationContext());
			int roomNum = mWallpadStatusData.GetHeatingRoomNum();
			LOG("[sendNotifyHeatingRoomNum] roomNum [" + roomNum + "]");
			
			if (roomNum >= 0) {
				DataClasses.SubPhonePacket packet = new DataClasses.SubPhonePacket();
				packet.setAllData(SubPhoneCmds.ID_SUBWALLPAD, SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_NOTIFY_HEATING_ROOM_NUM,
						(byte)roomNum, (byte)0, (byte)0, (byte)0);
				
				byte[] data = makeSerialPacket(packet);
				sendSerialData(data);
			}
		}
		catch (Exception e) {
			Log.e(TAG, "[Exception] sendNotifyHeatingRoomNum()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Acknowledges recipe-mode start to the requesting device with all data bytes zero.
	 */
	private void sendACKStartRecipeMode(byte hID) {
		try {
			DataClasses.SubPhonePacket packet = new DataClasses.SubPhonePacket();
			packet.setAllData(hID, SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_ACK_START_RECIPE_MODE,
					(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00);
			
			byte[] data = makeSerialPacket(packet);
			sendSerialData(data);
		}
		catch (Exception e) {
			Log.e(TAG, "[Exception] sendACKStartRecipeMode");
			e.printStackTrace();
		}
	}
	
	/**
	 * Acknowledges recipe-mode end to the requesting device with all data bytes zero.
	 */
	private void sendACKFinishRecipeMode(byte hID) {
		try {
			DataClasses.SubPhonePacket packet = new DataClasses.SubPhonePacket();
			packet.setAllData(hID, SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_ACK_FINISH_RECIPE_MODE,
					(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00);
			
			byte[] data = makeSerialPacket(packet);
			sendSerialData(data);
		}
		catch (Exception e) {
			Log.e(TAG, "[Exception] sendACKFinishRecipeMode");
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the 21-byte recipe payload: room 1's temperature in bytes 0 and 1, ventilation power
	 * in byte 2, then six bytes per burner starting at 3 + 6 * i. Any missing controller, failed
	 * refresh or out-of-range temperature sends nothing, and the frame goes to the kitchen TV that
	 * started recipe mode.
	 */
	private void sendNotifyRecipeInfo() {
		try {
			byte[] sendBuf = new byte[21];
			for (int i = 0; i < 21; i++) {
				sendBuf[i] = (byte)0;
			}
			
			byte[] EleRanKinds = new byte[3];
			byte[] EleRanStatus = new byte[3];
			byte[] EleRanRemainHeat = new byte[3];
			byte[] EleRanMode = new byte[3];
			byte[] EleRanLevel = new byte[3];
			byte[] EleRanTimeU = new byte[3];
			byte[] EleRanTimeL = new byte[3];
			boolean[] EleRanFuseErr = new boolean[3];
			boolean[] EleRanSenErr = new boolean[3];
			
			ElectricRange_API mElectricRangeAPI = mWallPadAPI.Get_ElectricRange_API();
			if (mElectricRangeAPI == null) {
				LOG_WARN("[sendNotifyRecipeInfo] mElectricRangeAPI is null!!!");
				return;
			}
			
			// Refresh with -1 before reading the first range device's burners.
			int rtn = mElectricRangeAPI.Refresh((byte)-1, false);
			if (rtn < 0) {
				LOG_WARN("[sendNotifyRecipeInfo] mElectricRangeAPI Refresh Failed!!!");
				return;
			}
			
			// The per-burner arrays hold three entries; a count above three throws, which the
			// catch turns into no packet.
			int fireNum = mElectricRangeAPI.data.Device[0].info.FireHoleCount;
			for (int i = 0; i < fireNum; i++) {
				EleRanKinds[i] = mElectricRangeAPI.data.Device[0].device.FireHoles[i].Kind;
				EleRanStatus[i] = mElectricRangeAPI.data.Device[0].device.FireHoles[i].Status;
				EleRanRemainHeat[i] = mElectricRangeAPI.data.Device[0].device.FireHoles[i].RemainHeat;
				EleRanMode[i] = mElectricRangeAPI.data.Device[0].device.FireHoles[i].Mode;
				EleRanLevel[i] = mElectricRangeAPI.data.Device[0].device.FireHoles[i].Level;
				EleRanTimeU[i] = mElectricRangeAPI.data.Device[0].device.FireHoles[i].Timer_Upper;
				EleRanTimeL[i] = mElectricRangeAPI.data.Device[0].device.FireHoles[i].Timer_Lower;
				EleRanFuseErr[i] = mElectricRangeAPI.data.Device[0].device.FireHoles[i].Fault.FuseError;
				EleRanSenErr[i] = mElectricRangeAPI.data.Device[0].device.FireHoles[i].Fault.SensorError;
			}
			
			HeatingV2API mHeatingV2API = mWallPadAPI.Get_HeatingV2Controller();
			if (mHeatingV2API == null) {
				LOG_WARN("[sendNotifyRecipeInfo] mHeatingV2API is null!!!");
				return;
			}
			
			rtn = mHeatingV2API.Refresh((byte)0, false);
			if (rtn < 0) {
				LOG_WARN("[sendNotifyRecipeInfo] mHeatingV2API Refresh Failed!!!");
				return;
			}
			
			// Tenths of a degree, so 23.5 becomes 235.
			double nowTemp = mHeatingV2API.data.Device.Room[0].NowTemp * 10.0;
			// Accepts 0 to 600 (0x258), that is 0.0 to 60.0 degrees.
			if ((0x00 <= nowTemp) && (nowTemp <= 0x258)) {
				// The three branches split the value into a high byte of 0, 1 or 2 and the
				// remainder below 256: 235 gives 0 and 235, and 300 gives 1 and 44.
				if (nowTemp < Math.pow(0x02, 0x08)) {	// 0 <= nowTemp < 256
					sendBuf[0] = (byte)0x00;
					sendBuf[1] = (byte)(int)nowTemp;
				}
				else if ((Math.pow(0x02, 0x08) <= nowTemp) && (nowTemp < Math.pow(0x02, 0x09))) { // 256 <= nowTemp < 512
					sendBuf[0] = (byte)0x01;
					sendBuf[1] = (byte)(int)(nowTemp - Math.pow(0x02, 0x08));
				}
				else {
					sendBuf[0] = (byte)0x02;
					sendBuf[1] = (byte)(int)(nowTemp - Math.pow(0x02, 0x09));
				}
			
				VentiAPI mVentiAPI = mWallPadAPI.Get_VentiController();
				if (mVentiAPI == null) {
					LOG_WARN("[sendNotifyRecipeInfo] mVentiAPI is null!!!");
					return;
				}
				
				rtn = mVentiAPI.Refresh(false);
				if (rtn < 0) {
					LOG_WARN("[sendNotifyRecipeInfo] mVentiAPI Refresh Failed!!!");
					return;
				}
				
				boolean bPower = mVentiAPI.data.OnOff;
				if (bPower == true) {
					sendBuf[2] = (byte)0x01;
				}
				else {
					sendBuf[2] = (byte)0x00;
				}
				
				// Per burner the six bytes are kind, heat and status, mode and level, timer upper,
				// timer lower, and error flags; burner 0 uses 3 to 8, burner 1 uses 9 to 14, and
				// burner 2 uses 15 to 20.
				for (int i = 0; i < 3; i++) {
					sendBuf[(6 * i) + 3] = EleRanKinds[i];
				}
				
				for (int i = 0; i < 3; i++) {
					// Remaining heat goes in the upper nibble and status in the lower one, so
					// remain 1 and status 2 give 0x12; the same packing puts mode over level two
					// lines below.
					sendBuf[(6 * i) + 4] = (byte)((EleRanRemainHeat[i] << 4) | EleRanStatus[i]);
				}
				
				for (int i = 0; i < 3; i++) {
					sendBuf[(6 * i) + 5] = (byte)((EleRanMode[i] << 4) | EleRanLevel[i]);
				}
				
				for (int i = 0; i < 3; i++) {
					sendBuf[(6 * i) + 6] = EleRanTimeU[i];
				}
				
				for (int i = 0; i < 3; i++) {
					sendBuf[(6 * i) + 7] = EleRanTimeL[i];
				}
				
				for (int i = 0; i < 3; i++) {
					// Bit 1 is the sensor error and bit 0 the fuse error, so a sensor error alone
					// gives 0x02.
					sendBuf[(6 * i) + 8] = (byte)(((((EleRanSenErr[i] == true)?0x01:0x00) & 0xff) << 1) | 
							(((EleRanFuseErr[i] == true)?0x01:0x00) & 0xff));
				}
			
				DataClasses.SubPhonePacket packet = new DataClasses.SubPhonePacket();
				// The destination is hKitchenTVID, set when recipe mode started, not the first
				// kitchen TV used by the weather frame.
				packet.setAllData(hKitchenTVID, SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_NOTIFY_RECIPE_INFO,
						(byte)0x1c, sendBuf);	// 0x1c = 28: header (7 bytes) + data (21 bytes)
				
				byte[] dataPacket = makeSerialPacketVariableLength(packet);
				sendSerialData(dataPacket);
			}
			else {
				LOG_WARN("[sendNotifyRecipeInfo] nowTemp is not Correct!!!");
			}
		}
		catch (Exception e) {
			Log.e(TAG, "[Exception] sendNotifyRecipeInfo()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the bath phone volume table from the settings into Global.ConfigValues. The parsed row
	 * must have exactly 14 fields, with the key at index 2 and ENABLE at index 3. The device count
	 * at index 1 is stored as soon as those match, and the five "tx:rx" pairs are stored only when
	 * all five labels and colons are present, so the count can change while the pairs keep old
	 * values.
	 */
	private boolean setBathPhoneConfigSetting() {
		String[] bathphoneSet = null;
		try {
			WallpadDeviceSet mWallpadDeviceSet = new WallpadDeviceSet(getApplicationContext());
			bathphoneSet = mWallpadDeviceSet.GetSettingData(Global.ConfigValueKeys.BATHPHONE_VOLUME);
			mWallpadDeviceSet.closeDB();

			if (bathphoneSet != null) {
				List<String> deviceInfo = Global.parseDevInfo(bathphoneSet[1]);
				if (deviceInfo.size() == 14) {
					if (deviceInfo.get(2).equals(Global.ConfigValueKeys.BATHPHONE_VOLUME)
							&& deviceInfo.get(3).equals(Global.ConfigValueKeys.ENABLE)) {
						Global.ConfigValues.BATHPHONE_CNT = Integer.parseInt(deviceInfo.get(1));

						if (deviceInfo.get(4).equals("현관") && deviceInfo.get(6).equals("로비")
								&& deviceInfo.get(8).equals("경비") && deviceInfo.get(10).equals("세대")
								&& deviceInfo.get(12).equals("국선") && deviceInfo.get(5).contains(":")
								&& deviceInfo.get(7).contains(":") && deviceInfo.get(9).contains(":")
								&& deviceInfo.get(11).contains(":") && deviceInfo.get(13).contains(":")) {
							// Each pair is split on the colon, so "3:5" stores 3 as the send level
							// and 5 as the receive level.
							Global.ConfigValues.BATHPHONE_FRONT[0] = Integer.parseInt(deviceInfo.get(5).split(":")[0]);
							Global.ConfigValues.BATHPHONE_FRONT[1] = Integer.parseInt(deviceInfo.get(5).split(":")[1]);
							Global.ConfigValues.BATHPHONE_LOBBY[0] = Integer.parseInt(deviceInfo.get(7).split(":")[0]);
							Global.ConfigValues.BATHPHONE_LOBBY[1] = Integer.parseInt(deviceInfo.get(7).split(":")[1]);
							Global.ConfigValues.BATHPHONE_GUARD[0] = Integer.parseInt(deviceInfo.get(9).split(":")[0]);
							Global.ConfigValues.BATHPHONE_GUARD[1] = Integer.parseInt(deviceInfo.get(9).split(":")[1]);
							Global.ConfigValues.BATHPHONE_RESI[0] = Integer.parseInt(deviceInfo.get(11).split(":")[0]);
							Global.ConfigValues.BATHPHONE_RESI[1] = Integer.parseInt(deviceInfo.get(11).split(":")[1]);
							Global.ConfigValues.BATHPHONE_PSTN[0] = Integer.parseInt(deviceInfo.get(13).split(":")[0]);
							Global.ConfigValues.BATHPHONE_PSTN[1] = Integer.parseInt(deviceInfo.get(13).split(":")[1]);

							printBathPhoneConfigSetting();
							// true only when every pair was parsed; the caller then pushes the
							// table to each bath phone.
							return true;
						}
					}
				}
			}
		}
		catch (Exception e) {
			Log.e(TAG, "[Exception] setBathPhoneConfigSetting()");
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Dumps the stored bath phone table through LOG, so nothing is printed when verbose logging is
	 * off.
	 */
	private void printBathPhoneConfigSetting() {
		try {
			LOG("******** [printBathPhoneConfigSetting] ********");
			LOG("* [printBathPhoneConfigSetting] BATHPHONE_CNT " + Global.ConfigValues.BATHPHONE_CNT);
			LOG("* [printBathPhoneConfigSetting] FRONT TX/RX: " + Global.ConfigValues.BATHPHONE_FRONT[0] + "/"
					+ Global.ConfigValues.BATHPHONE_FRONT[1]);
			LOG("* [printBathPhoneConfigSetting] LOBBY TX/RX: " + Global.ConfigValues.BATHPHONE_LOBBY[0] + "/"
					+ Global.ConfigValues.BATHPHONE_LOBBY[1]);
			LOG("* [printBathPhoneConfigSetting] GUARD TX/RX: " + Global.ConfigValues.BATHPHONE_GUARD[0] + "/"
					+ Global.ConfigValues.BATHPHONE_GUARD[1]);
			LOG("* [printBathPhoneConfigSetting] RESI TX/RX: " + Global.ConfigValues.BATHPHONE_RESI[0] + "/"
					+ Global.ConfigValues.BATHPHONE_RESI[1]);
			LOG("* [printBathPhoneConfigSetting] PSTN TX/RX: " + Global.ConfigValues.BATHPHONE_PSTN[0] + "/"
					+ Global.ConfigValues.BATHPHONE_PSTN[1]);
		}
		catch (Exception e) {
			Log.e(TAG, "[Exception] printBathPhoneConfigSetting()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Same parsing rules as the bath phone loader, applied to the kitchen TV row and kitchen TV
	 * fields.
	 */
	private boolean setKitchenTVConfigSetting() {
		String[] kitchenTVSet = null;
		try {
			WallpadDeviceSet mWallpadDeviceSet = new WallpadDeviceSet(getApplicationContext());
			kitchenTVSet = mWallpadDeviceSet.GetSettingData(Global.ConfigValueKeys.KITCHENTV_VOLUME);
			mWallpadDeviceSet.closeDB();

			if (kitchenTVSet != null) {
				List<String> deviceInfo = Global.parseDevInfo(kitchenTVSet[1]);
				if (deviceInfo.size() == 14) {
					if (deviceInfo.get(2).equals(Global.ConfigValueKeys.KITCHENTV_VOLUME)
							&& deviceInfo.get(3).equals(Global.ConfigValueKeys.ENABLE)) {
						Global.ConfigValues.KITCHENTV_CNT = Integer.parseInt(deviceInfo.get(1));

						if (deviceInfo.get(4).equals("현관") && deviceInfo.get(6).equals("로비")
								&& deviceInfo.get(8).equals("경비") && deviceInfo.get(10).equals("세대")
								&& deviceInfo.get(12).equals("국선") && deviceInfo.get(5).contains(":")
								&& deviceInfo.get(7).contains(":") && deviceInfo.get(9).contains(":")
								&& deviceInfo.get(11).contains(":") && deviceInfo.get(13).contains(":")) {
							Global.ConfigValues.KITCHENTV_FRONT[0] = Integer.parseInt(deviceInfo.get(5).split(":")[0]);
							Global.ConfigValues.KITCHENTV_FRONT[1] = Integer.parseInt(deviceInfo.get(5).split(":")[1]);
							Global.ConfigValues.KITCHENTV_LOBBY[0] = Integer.parseInt(deviceInfo.get(7).split(":")[0]);
							Global.ConfigValues.KITCHENTV_LOBBY[1] = Integer.parseInt(deviceInfo.get(7).split(":")[1]);
							Global.ConfigValues.KITCHENTV_GUARD[0] = Integer.parseInt(deviceInfo.get(9).split(":")[0]);
							Global.ConfigValues.KITCHENTV_GUARD[1] = Integer.parseInt(deviceInfo.get(9).split(":")[1]);
							Global.ConfigValues.KITCHENTV_RESI[0] = Integer.parseInt(deviceInfo.get(11).split(":")[0]);
							Global.ConfigValues.KITCHENTV_RESI[1] = Integer.parseInt(deviceInfo.get(11).split(":")[1]);
							Global.ConfigValues.KITCHENTV_PSTN[0] = Integer.parseInt(deviceInfo.get(13).split(":")[0]);
							Global.ConfigValues.KITCHENTV_PSTN[1] = Integer.parseInt(deviceInfo.get(13).split(":")[1]);

							printKitchenTVConfigSetting();
							return true;
						}
					}
				}
			}
		}
		catch (Exception e) {
			Log.e(TAG, "[Exception] setKitchenTVConfigSetting()");
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Dumps the stored kitchen TV table through LOG.
	 */
	private void printKitchenTVConfigSetting() {
		try {
			LOG("******** [printKitchenTVConfigSetting] ********");
			LOG("* [printKitchenTVConfigSetting] KITCHENTV_CNT " + Global.ConfigValues.KITCHENTV_CNT);
			LOG("* [printKitchenTVConfigSetting] FRONT TX/RX: " + Global.ConfigValues.KITCHENTV_FRONT[0] + "/"
					+ Global.ConfigValues.KITCHENTV_FRONT[1]);
			LOG("* [printKitchenTVConfigSetting] LOBBY TX/RX: " + Global.ConfigValues.KITCHENTV_LOBBY[0] + "/"
					+ Global.ConfigValues.KITCHENTV_LOBBY[1]);
			LOG("* [printKitchenTVConfigSetting] GUARD TX/RX: " + Global.ConfigValues.KITCHENTV_GUARD[0] + "/"
					+ Global.ConfigValues.KITCHENTV_GUARD[1]);
			LOG("* [printKitchenTVConfigSetting] RESI TX/RX: " + Global.ConfigValues.KITCHENTV_RESI[0] + "/"
					+ Global.ConfigValues.KITCHENTV_RESI[1]);
			LOG("* [printKitchenTVConfigSetting] PSTN TX/RX: " + Global.ConfigValues.KITCHENTV_PSTN[0] + "/"
					+ Global.ConfigValues.KITCHENTV_PSTN[1]);
		}
		catch (Exception e) {
			Log.e(TAG, "[Exception] printKitchenTVConfigSetting()");
			e.printStackTrace();
		}
	}


    /**
     * SUB DEVICE 설정값(VOLUME) 전송<br>
     * <br>
     *
     * @param   hCMD - 명령값
     * @param   hDID - 디바이스 아이디
     */
    private void sendSubDeviceVolumeSet(byte hCMD, byte hDID) {
        // Fills the 10-byte volume table for the destination from the bath phone or kitchen TV
        // values and sends it with the given command; an id in neither group is sent all zeros. A
        // send level of -1 or less means the table was never loaded: a failure broadcast goes out
        // and no frame is sent.
        try {
            LOG("[sendSubDeviceVolumeSet] hCMD ["+Global.HextoString(hCMD)+"], hDID ["+hDID+"]");
            byte[] bTarget = new byte[10];
            for (int i=0; i<bTarget.length; i++) bTarget[i] = 0;

            if (Global.getBathPhoneIdx(hDID) >= 0) {
                if (Global.ConfigValues.BATHPHONE_FRONT[0] <= -1) {
                    LOG_WARN("[sendSubDeviceVolumeSet] BATHPHONE TX/RX Range not correct!!!"); // 비정상적인 상황
                    sendSubDeviceVolumeSetBR(Global.getBathPhoneOwner(Global.getBathPhoneIdx(hDID)), 0);
                    return;
                }

                bTarget[0] = (byte) Global.ConfigValues.BATHPHONE_FRONT[0];
                bTarget[1] = (byte) Global.ConfigValues.BATHPHONE_FRONT[1];
                bTarget[2] = (byte) Global.ConfigValues.BATHPHONE_LOBBY[0];
                bTarget[3] = (byte) Global.ConfigValues.BATHPHONE_LOBBY[1];
                bTarget[4] = (byte) Global.ConfigValues.BATHPHONE_GUARD[0];
                bTarget[5] = (byte) Global.ConfigValues.BATHPHONE_GUARD[1];
                bTarget[6] = (byte) Global.ConfigValues.BATHPHONE_RESI[0];
                bTarget[7] = (byte) Global.ConfigValues.BATHPHONE_RESI[1];
                bTarget[8] = (byte) Global.ConfigValues.BATHPHONE_PSTN[0];
                bTarget[9] = (byte) Global.ConfigValues.BATHPHONE_PSTN[1];
            }

            if (Global.getKitchenTVIdx(hDID) >= 0) {
                if (Global.ConfigValues.KITCHENTV_FRONT[0] <= -1) {
                    LOG_WARN("[sendSubDeviceVolumeSet] KITCHENTV TX/RX Range not correct!!!"); // 비정상적인 상황
                    sendSubDeviceVolumeSetBR(Global.getKitchenTVOwner(Global.getKitchenTVIdx(hDID)), 0);
                    return;
                }

                bTarget[0] = (byte) Global.ConfigValues.KITCHENTV_FRONT[0];
                bTarget[1] = (byte) Global.ConfigValues.KITCHENTV_FRONT[1];
                bTarget[2] = (byte) Global.ConfigValues.KITCHENTV_LOBBY[0];
                bTarget[3] = (byte) Global.ConfigValues.KITCHENTV_LOBBY[1];
                bTarget[4] = (byte) Global.ConfigValues.KITCHENTV_GUARD[0];
                bTarget[5] = (byte) Global.ConfigValues.KITCHENTV_GUARD[1];
                bTarget[6] = (byte) Global.ConfigValues.KITCHENTV_RESI[0];
                bTarget[7] = (byte) Global.ConfigValues.KITCHENTV_RESI[1];
                bTarget[8] = (byte) Global.ConfigValues.KITCHENTV_PSTN[0];
                bTarget[9] = (byte) Global.ConfigValues.KITCHENTV_PSTN[1];
            }

            DataClasses.SubPhonePacket packet = new DataClasses.SubPhonePacket();
            // 0x10 (16) is the total length used by the no-length builder: 6 framing bytes plus
            // the 10 table bytes.
            packet.setAllData(hDID, SubPhoneCmds.ID_WALLPAD, hCMD, (byte) 0x10, bTarget);
            this.sendSerialData(this.makeSerialPacketVariableLength_noLength(packet));

            // Success is broadcast once the frame was handed to sendSerialData, whatever that call
            // returned.
            if (Global.getBathPhoneIdx(hDID) >= 0) sendSubDeviceVolumeSetBR(Global.getBathPhoneOwner(Global.getBathPhoneIdx(hDID)), 1);
            if (Global.getKitchenTVIdx(hDID) >= 0) sendSubDeviceVolumeSetBR(Global.getKitchenTVOwner(Global.getKitchenTVIdx(hDID)), 1);

            // Short pause so back-to-back calls from the broadcast loops do not write frames
            // without a gap.
            Thread.sleep(50);

        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendSubDeviceVolumeSet(byte hCMD, byte hDID)");
            e.printStackTrace();
        }
    }

    /**
     * SUB DEVICE 설정값(VOLUME) 변경 Broadcast 전송<br>
     * <br>
     *
     * @param   eCallOwner - 통화 주체
     * @param   nSuccess - 성공 여부 (1:성공 / 0:실패)
     */
    private void sendSubDeviceVolumeSetBR(CallManager.CALLOWNER eCallOwner, int nSuccess) {
        // Reports a volume push result as action SEND_SUBDEVICE_VOLUMESET with KIND 1 for sent or
        // 0 for failed, plus the owner's enum name.
        try {
            LOG("[sendSubDeviceVolumeSetBR] eCallOwner ["+eCallOwner+"], nSuccess ["+nSuccess+"]");
            Intent intent = new Intent();
            intent.setAction("SEND_SUBDEVICE_VOLUMESET");
            intent.putExtra("KIND", nSuccess);
            intent.putExtra(Declare.CALLTRIGGER.CALLOWNER, eCallOwner.toString());
            sendBroadcast(intent);

        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendSubDeviceVolumeSetBR(CALLOWNER eCallOwner, boolean bSuccess)");
            e.printStackTrace();
        }
    }

    /**
     * WIRELESS 리모콘 사용 여부 반환<br>
     * <br>
     *
     * @return - WIRELESS 리모콘 사용 여부
     */
    private boolean getRemoconEnabled() {
        // Plain read of the flag set at startup.
        try {
            return bRemoteControllerEnabled;

        } catch (Exception e) {
            Log.e(TAG, "[Exception] getRemoconEnabled()");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * WIRELESS 리모콘 등록 요청<br>
     * <br>
     */
    private void sendRemoconReg() {
        // A null packet from a failed build makes sendSerialData return false, so nothing is
        // written.
        try {
            sendSerialData(makeWirelessRemoconRegPacket());

        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendRemoconReg()");
            e.printStackTrace();
        }
    }

    /**
     * WIRELESS 리모콘 등록 PACKET 생성<br>
     * <br>
     *
     * @return - 리모콘 등록 PACKET, 실패 시 null
     */
    private byte[] makeWirelessRemoconRegPacket() {
        // Builds the 50-byte remote-controller registration frame: header in 0 to 3, a device
        // bitmask in 4, counts in 5 to 7, then four 8-slot sections (energy rooms with two bytes
        // each, heating rooms, light ids, gas) from index 8, and finally 0x00, an XOR checksum at
        // 48 and 3 at 49. Unused slots are filled with 0xAA.
        try {
            Log.i(TAG, "[makeWirelessRemoconRegPacket] ========== START ==========");

            // DB 방구조 인덱스(1부터 시작)를 패킷의 방 번호로 변환하는 표
            byte[] DBARRAY_ROOMIDX = {
                    11, 34, 37, 38, 39, 40, 41, 42, 43, 44,
                    53, 54, 55, 57, 60, 63,
                    67,
                    92,
                    98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114
            };

            // The room table above turns a 1-based room index from the database into the code sent
            // in the packet, so index 1 is read from position 0.
            byte[] aryData = new byte[PACKETSIZE_REG_PACKET];
            for (int i=0; i<aryData.length; i++) aryData[i] = 0;
            aryData[0] = SubPhoneCmds.STX;
            aryData[1] = SubPhoneCmds.ID_UNIVERSALDEVICE;
            aryData[2] = SubPhoneCmds.ID_WALLPAD;
            aryData[3] = SubPhoneCmds.CMD_REQUEST_REG_REMOCON;

            WallpadDeviceSet DeviceConfig = new WallpadDeviceSet(this);
            // Energy-meter data is offered only on boards 1 and 3, and only when energy devices
            // are configured.
            byte CurECO = (byte) ((DEVICE_BOARDTYPE == 1 || DEVICE_BOARDTYPE == 3) && DeviceConfig.Get_Energy_Devices_Info() == 1 ? 1 : 0);
            byte CurCallGate = (byte) (DeviceConfig.Get_GAS_Info() == 1 ? 1 : 0);
            byte CurHeating = (byte) (DeviceConfig.Get_Temper_Info() == 1 ? 1 : 0);
            byte CurDoorLock = (byte) (DeviceConfig.Get_DoorLock_Info()[0] == 1 ? 1 : 0);
            byte CurCurtain = (byte) (DeviceConfig.Get_CURTAIN_Info()[0] == 1 ? 1 : 0);
            byte CurVentil = (byte) (DeviceConfig.Get_Ventil_Info()[0] == 1 ? 1 : 0);
            int[] aryLightInfos = DeviceConfig.Get_Light_info();
            byte CurLight = (byte) (aryLightInfos[0] == 1 ? 1 : 0);
            byte CurGasValve = (byte) (DeviceConfig.Get_AirCON_Info() == 1 ? 1 : 0);
            byte CurRoomName = (byte) (DeviceConfig.GetEachRoomNameInfo() == true ? 1 : 0);
            DeviceConfig.closeDB();

            byte CurRoomCnt = (byte) 0;
            byte CurConSumer1 = (byte) 0;
            byte CurHTG = (byte) 0; // 난방 방의 수
            int[] aryRoomIdxOfElec = null;
            int[] aryRoomIdxOfLight = null;
            int[] aryRoomIdxOfHTG = null;

            // Room indexes are read only when energy or heating data will be sent; with per-room
            // names, light and heating rooms each have their own list, otherwise one shared list
            // serves both.
            if (CurECO > 0 || CurHeating > 0) {
                WallpadStatusData DataConfig = new WallpadStatusData(this);
                if (CurRoomName > 0) {
                    aryRoomIdxOfLight = DataConfig.GetDevRoomIdx("light");
                    aryRoomIdxOfHTG = DataConfig.GetDevRoomIdx("heating");
                }
                else
                    aryRoomIdxOfElec = DataConfig.GetDevRoomIdx();
                DataConfig.closeDB();
            }

            // Index 2 of the light settings holds the light count used for byte 6 and for the
            // light-id section.
            if (CurLight > 0) CurConSumer1 = (byte) aryLightInfos[2];

            if (CurECO > 0) {
                EnergyMeterAPI apiECO = mWallPadAPI.Get_EnergyMeterController();
                apiECO.Refresh((byte) 0xFF, false);
                CurRoomCnt = apiECO.data.Em.info.RoomCnt;
            }

            if (CurHeating > 0) {

                try {
                    // Heating kind 1 and 2 use different APIs for the room count; any other kind,
                    // or a failure, leaves 0.
                    switch (mWallPadAPI.GetHeatingKind()) {
                        case 1:
                            HeatingV1API apiHTG_1 = mWallPadAPI.Get_HeatingV1Controller();
                            apiHTG_1.Refresh((byte) 0xFF, false);
                            CurHTG = apiHTG_1.data.Device.RoomCount;
                            break;

                        case 2:
                            HeatingV2API apiHTG_2 = mWallPadAPI.Get_HeatingV2Controller();
                            apiHTG_2.Refresh((byte) 0xFF, false);
                            CurHTG = apiHTG_2.data.Device.info.RoomCount;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    CurHTG = (byte) 0;
                }
            }

            // One bit per device group; energy, heating and lights together give 0x80 | 0x20 |
            // 0x02 = 0xA2.
            if (CurECO > 0) aryData[4] |= (byte) 0x80;
            if (CurCallGate > 0) aryData[4] |= (byte) 0x40;
            if (CurHeating > 0) aryData[4] |= (byte) 0x20;
            if (CurDoorLock > 0) aryData[4] |= (byte) 0x10;
            if (CurCurtain > 0) aryData[4] |= (byte) 0x08;
            if (CurVentil > 0) aryData[4] |= (byte) 0x04;
            if (CurLight > 0) aryData[4] |= (byte) 0x02;
            if (CurGasValve > 0) aryData[4] |= (byte) 0x01;

            // 전기방의 개수는 상위 4비트에 넣는다
            if (DEVICE_BOARDTYPE == 1 || DEVICE_BOARDTYPE == 3) {
                // The energy room count goes in the upper nibble, so 3 rooms become 0x30.
                aryData[5] =  (byte) (CurECO > 0 ? ((byte)(CurRoomCnt << 4) & 0xF0) : 0);
            }

            if (CurLight > 0) {
                if (DEVICE_BOARDTYPE == 1 || DEVICE_BOARDTYPE == 3) {
                    aryData[6] = CurConSumer1;
                }
                else {
                    // On other boards byte 6 follows the light device type from the settings: type
                    // 11 uses the configured count, type 12 asks the multi-switch device, and
                    // anything else gives 0.
                    try {
                        if (aryLightInfos[1] == 11) {
                            aryData[6] = CurConSumer1;
                        } else if (aryLightInfos[1] == 12) {
                            MultiSwitchAPI api = mWallPadAPI.Get_MultiSwitchController();
                            api.Refresh((byte) 0x00, false);
                            aryData[6] = api.data.Device[0].device.LightCount;
                        } else {
                            aryData[6] = (byte) 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        aryData[6] = (byte) 0;
                    }
                }
            }

            if (CurHeating > 0) aryData[7] = CurHTG;

            // Each of the 8 energy slots takes two bytes (room code, then counts), so this section
            // covers indices 8 to 23.
            int nCurByteIndex = 8;
            if (CurECO > 0) {
                for (byte i = 0; i < 8; i ++) {
                    if (i < CurRoomCnt) {
                        // Database room indexes start at 1, hence the minus one into the code
                        // table.
                        if (CurRoomName == 1) aryData[nCurByteIndex++] = DBARRAY_ROOMIDX[aryRoomIdxOfLight[i] - 1];
                        else aryData[nCurByteIndex++] = DBARRAY_ROOMIDX[aryRoomIdxOfElec[i] - 1];

                        EnergyMeterAPI apiECO = mWallPadAPI.Get_EnergyMeterController();
                        // Refreshes room i before its light and outlet counts are read.
                        apiECO.Refresh((byte) i, false);
                        // 상위 4비트: 조명 수, 하위: 콘센트 수(최대 2)
                        byte hLightCnt = (byte) ((byte) (apiECO.data.Em.eachRoom[i].LightCnt << 4) & 0xF0);
                        byte hConCnt = apiECO.data.Em.eachRoom[i].ConCnt;
                        // At most two outlets are reported per room.
                        if (hConCnt > 2) hConCnt = 2;
                        // Lights in the upper nibble, outlets in the lower: 3 lights and 5 outlets
                        // give 0x30 | 2 = 0x32.
                        aryData[nCurByteIndex++] = (byte) (hConCnt | hLightCnt);
                    }
                    else {
                        aryData[nCurByteIndex++] = (byte) 0xAA; aryData[nCurByteIndex++] = (byte) 0xAA;
                    }
                }
            }
            else {
                for (int i = 0; i < 16; i++) aryData[nCurByteIndex++] = (byte) 0xAA;
            }

            // Heating slots occupy indices 24 to 31, with one room code each.
            if (CurHeating > 0) {
                for (byte i = 0; i < 8; i++) {
                    if (i < CurHTG) {
                        if (CurRoomName == 1) aryData[nCurByteIndex++] = DBARRAY_ROOMIDX[aryRoomIdxOfHTG[i] - 1];
                        else aryData[nCurByteIndex++] = DBARRAY_ROOMIDX[aryRoomIdxOfElec[i] - 1];
                    }
                    else aryData[nCurByteIndex++] = (byte) 0xAA;
                }
            }
            else {
                for (int i = 0; i < 8; i++) aryData[nCurByteIndex++] = (byte) 0xAA;
            }

            if (CurLight > 0) {
                for (byte i = 0; i < 8; i++) {
                    // Light ids start at 0x18, so the first three lights are 0x18, 0x19 and 0x1A;
                    // this section spans 32 to 39.
                    if (i < CurConSumer1) aryData[nCurByteIndex++] = (byte) (0x18 + i);
                    else aryData[nCurByteIndex++] = (byte) 0xAA;
                }
            }
            else {
                for (int i = 0; i < 8; i++) aryData[nCurByteIndex++] = (byte) 0xAA;
            }

            // Both branches fill the gas section (40 to 47) with 0xAA.
            if (CurGasValve > 0) {
                for (int i = 0; i < 8; i++) aryData[nCurByteIndex++] = (byte) 0xAA;
            }
            else {
                for (int i = 0; i < 8; i++) aryData[nCurByteIndex++] = (byte) 0xAA;
            }

            // Index 48 is zeroed here and then overwritten by the checksum, and index 49 is set to
            // 3.
            aryData[nCurByteIndex++] = 0x00;
            aryData[nCurByteIndex] = 3;
            aryData[PACKETSIZE_REG_PACKET - 2] = setCheckSumRemoconRegPacket(aryData);

            return aryData;

        } catch (Exception e) {
            Log.e(TAG, "[Exception] makeWirelessRemoconRegPacket()");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * WIRELESS 리모콘 등록 PACKET CS 생성<br>
     * <br>
     *
     * @return - CS
     */
    private byte setCheckSumRemoconRegPacket(byte[] hTarget) {
        // XOR of bytes 3 to length minus 3; for the 50-byte frame that is bytes 3 to 47, which
        // leaves out the checksum slot and the last byte.
        try {
            byte hCS = hTarget[3];
            int nIndex = 4;
            for (nIndex = 4; nIndex < (hTarget.length -2); nIndex++) hCS ^= hTarget[nIndex];
            Log.d(TAG, "[setCheckSumRemoconRegPacket] hCS = "+String.format("%d[%X]", nIndex, hCS));
            return hCS;

        } catch (Exception e) {
            Log.e(TAG, "[Exception] setCheckSumRemoconRegPacket(byte[] hTarget)");
            e.printStackTrace();
        }
        return (byte)0;
    }

    /**
     * Board Type 반환<br>
     * <br>
     *
     * @return - Board Type
     */
    private int getDeviceType() {
        // Board type of the running model, or -99 when the model lookup throws.
        try {
            return getBoardType(Version.getModelType());

        } catch (Exception e) {
            Log.e(TAG, "[Exception] getDeviceType()");
            e.printStackTrace();
        }
        return -99;
    }

    /**
     * Board Type 설정값 저장<br>
     * <br>
     */
    private void setDeviceType() {
        // Stores both the model and the derived board type; a failure leaves the board type at 0,
        // which startSerialPort rejects.
        try {
            DEVICE_MODELTYPE = Version.getModelType();
            DEVICE_BOARDTYPE = getBoardType(DEVICE_MODELTYPE);

        } catch (Exception e) {
            Log.e(TAG, "[Exception] setDeviceType()");
            e.printStackTrace();
        }
    }

    /**
     * Board 종류 분류<br>
     * <br>
     *
     * @param nModelType - 디바이스의 MODELTYPE
     * @return - Board 종류를 구별하기 위한 값
     */
    private int getBoardType(int nModelType) {
        // Two groups of model numbers: the first gives board 1, or 3 on Android 7 and later; the
        // second gives 2, or 4 on Android 7 and later. Any other model gives -99, and the serial
        // port is then not opened.
        try {
            Log.i(TAG, "[getBoardType] nModelType ["+nModelType+"]");
            switch (nModelType) {
                case 31100: case 31120: case 31170:
                case 31500: case 31520: case 31570:
                    return Global.ConfigValues.AOS_VERSION >= 7 ? 3 : 1;

                case 31110: case 31130: case 31140: case 31150: case 31160: case 31180:
                case 31510: case 31530: case 31540: case 31550: case 31560: case 31580:
                case 31590: case 31600: case 31610: case 31620:
                    if (Global.ConfigValues.AOS_VERSION >= 7) return 4; else return 2;

                default:
                    return -99;
            }

        } catch (Exception e) {
            Log.e(TAG, "[Exception] getBoardType(int nModelType)");
            e.printStackTrace();
        }
        return -99;
    }

    /**
     * Wireless Remote Controller 사용 여부 확인<br>
     * <br>
     */
    protected void setRemoteControllerUsage() {
        // The flag is only turned on, when the setting equals 1; any other value leaves it as it
        // was.
        try {
            WallpadDeviceSet DeviceConfig = new WallpadDeviceSet(this);
            int nRemoconInfo = DeviceConfig.Get_RemoteCon_Info();
            DeviceConfig.closeDB();

            if (nRemoconInfo == 1) {
                bRemoteControllerEnabled = true;
            }

        } catch (Exception e) {
            Log.e(TAG, "[Exception] setRemoteControllerUsage()");
            e.printStackTrace();
        }
    }



    /**
     * Routes one remote-controller frame by command to its handler; unmatched commands are logged
     * and get no reply.
     */
    protected void procRemoteController(DataClasses.SubPhonePacket data) {
        try {
            if(data.getCmd() == SubPhoneCmds.CMD_ACK_REG_REMOCON) {
                procRegisterRemote(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_STATUS_LIGHT) {
                procGetStatusLight(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_CTRL_LIGHT) {
                procCtrlLight(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_STATUS_GAS) {
                procGetStatusGas(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_CTRL_GAS) {
                procCtrlGas(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_STATUS_HEATING) {
                procGetStatusHeating(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_CTRL_HEATING) {
                procCtrlHeating(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_STATUS_CURTAIN) {
                procGetStatusCurtain(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_CTRL_CURTAIN) {
                procCtrlCurtain(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_STATUS_VENT) {
                procGetStatusVent(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_CTRL_VENT) {
                procCtrlVent(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_STATUS_LIVINGLIGHT) {
                procGetStatusLivingLight(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_CTRL_LIVINGLIGHT) {
                procCtrlLivingLight(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_STATUS_ENERGYMETER) {
                procGetStatusEnergyMeter(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_CTRL_ENERGYMETER) {
                procCtrlEnergyMeter(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_STATUS_DOORLOCK) {
                procGetStatusDoorLock(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_DOOR_OPEN) {
                procCtrlDoorLock(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_STATUS_SYSTEMAIRCON) {
                procGetStatusSystemAircon(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_CTRL_SYSTEMAIRCON) {
                procCtrlSystemAircon(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_STATUS_SECURITYMODE) {
                procGetSecurityMode(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_SET_OCCUPIEDMODE) {
                procSetOccupiedMode(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_UNSET_OCCUPIEDMODE) {
                procUnsetOccupiedMode(data);
            } else {
                Log.w(TAG, "[procRemoteController] No match CMD [" + String.format("%02X", data.getCmd()) + "]");
            }
        } catch(Exception e) {
            Log.e(TAG, "[Exception] procRemoteController(SubPhonePacket Data)");
            e.printStackTrace();
        }
    }

    /**
     * A registration result is turned into a broadcast command for the other apps; an unknown
     * result byte is only logged.
     */
    protected void procRegisterRemote(DataClasses.SubPhonePacket data) {
        try {
            if(data.getData(0) == SubPhoneCmds.DATA01_REMOCON_REG_SUCCESS) {
                sendSubPhoneServiceBR(Declare.BR.CMD_REG_REPLY_SUCCESS);
            } else if(data.getData(0) == SubPhoneCmds.DATA01_REMOCON_REG_FAIL) {
                sendSubPhoneServiceBR(Declare.BR.CMD_REG_REPLY_FAIL);
            } else {
                Log.w(TAG, "[procRegisterRemote] Unknown Result!! [" + String.format("%02X", data.getData(0)) + "]");
            }
        } catch(Exception e) {
            Log.e(TAG, "[Exception] procRegisterRemote(SubPhonePacket Data)");
            e.printStackTrace();
        }
    }

    /**
     * Light status through this command is not supported, so the reply is all zeros, where data
     * byte 1 equal to 0 signals failure.
     */
    protected void procGetStatusLight(DataClasses.SubPhonePacket data) {
        try {
            Log.w(TAG, "[procGetStatusLight] This CMD is not supported!! [" + String.format("%02X", data.getCmd()) + "]");
            sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_LIGHT, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);

        } catch(Exception e) {
            Log.e(TAG, "[Exception] procGetStatusLight(SubPhonePacket Data)");
            e.printStackTrace();
        }
    }

    /**
     * Not supported either; answered with an all-zero control acknowledgement.
     */
    protected void procCtrlLight(DataClasses.SubPhonePacket data) {
        try {
            Log.w(TAG, "[procCtrlLight] This CMD is not supported!! [" + String.format("%02X", data.getCmd()) + "]");
            sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIGHT, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);

        } catch(Exception e) {
            Log.e(TAG, "[Exception] procCtrlLight(SubPhonePacket Data)");
            e.printStackTrace();
        }
    }

    /**
     * Reads valve 1 and, when two valves exist, valve 2, then replies with success 1 and both
     * statuses; refresh failure or a missing controller gives an all-zero reply.
     */
    protected void procGetStatusGas(DataClasses.SubPhonePacket data) {
        try {
            GasAPI mGasAPI = mWallPadAPI.Get_GasController();
            if(mGasAPI != null) {
                int nResult = mGasAPI.Refresh((byte)0x00, false);
                if(nResult >= 0) {
                    if(mGasAPI.data.DeviceCnt == 2) {
                        mGasAPI.Refresh((byte)0x01, false);
                    }

                    byte GasStatus1 = 0;
                    byte GasStatus2 = 0;

                    for(int i = 0; i < mGasAPI.data.DeviceCnt; i++) {
                        if(i == 0) {
                            GasStatus1 = mGasAPI.data.Device[i].GasStatus;
                        } else if(i == 1) {
                            GasStatus2 = mGasAPI.data.Device[i].GasStatus;
                        } else {
                            Log.w(TAG, "[procGetStatusGas] Not supported Cnt [" + i + "], mGasAPI.ErrorCode = " + mGasAPI.ErrorCode);
                        }
                    }

                    // With two valves, status 1 on either side wins over 2, which wins over
                    // anything else; statuses 2 and 1 become 1 in the first reply byte, while the
                    // second byte keeps valve 2's own value.
                    if(mGasAPI.data.DeviceCnt == 2) {
                        // Combine both devices: status 1 takes precedence, then status 2
                        if(GasStatus1 == 1 || GasStatus2 == 1) {
                            GasStatus1 = 1;
                        }
                        else if(GasStatus1 == 2 || GasStatus2 == 2) {
                            GasStatus1 = 2;
                        }
                    }

                    sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_GAS, (byte) 0x01, GasStatus1, GasStatus2, (byte) 0x00, 100);

                } else {
                    Log.e(TAG, "[procGetStatusGas] Device info. refresh failed!! [" + nResult + "]");
                    sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_GAS, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);
                }

            } else {
                Log.e(TAG, "[procGetStatusGas] mGasAPI is null!!");
                sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_GAS, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);
            }

        } catch(Exception e) {
            Log.e(TAG, "[Exception] procGetStatusGas(SubPhonePacket Data)");
            e.printStackTrace();
        }
    }

    /**
     * Closes every valve (target 0xFF) and then reports the statuses the same way as the status
     * request; a failed close or refresh gives an all-zero reply.
     */
    protected void procCtrlGas(DataClasses.SubPhonePacket data) {
        try {
            GasAPI mGasAPI = mWallPadAPI.Get_GasController();
            if(mGasAPI != null) {
                int nResult = mGasAPI.SetClose((byte)0xFF);
                if(nResult >= 0) {
                    nResult = mGasAPI.Refresh((byte)0x00, false);
                    if(nResult >= 0) {
                        if(mGasAPI.data.DeviceCnt == 2) {
                            mGasAPI.Refresh((byte)0x01, false);
                        }

                        byte GasStatus1 = 0;
                        byte GasStatus2 = 0;

                        for(int i = 0; i < mGasAPI.data.DeviceCnt; i++) {
                            if(i == 0) {
                                GasStatus1 = mGasAPI.data.Device[i].GasStatus;
                            } else if(i == 1) {
                                GasStatus2 = mGasAPI.data.Device[i].GasStatus;
                            } else {
                                Log.w(TAG, "[procCtrlGas] Not supported Cnt [" + i + "]");
                            }
                        }

                        if(mGasAPI.data.DeviceCnt == 2) {
                            // Combine both devices: status 1 takes precedence, then status 2
                            if(GasStatus1 == 1 || GasStatus2 == 1) {
                                GasStatus1 = 1;
                            }
                            else if(GasStatus1 == 2 || GasStatus2 == 2) {
                                GasStatus1 = 2;
                            }
                        }

                        sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_GAS, (byte) 0x01, GasStatus1, GasStatus2, (byte) 0x00, 100);

                    } else {
                        Log.e(TAG, "[procCtrlGas] Device info. refresh failed!!");
                        sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_GAS, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);
                    }

                } else {
                    Log.e(TAG, "[procCtrlGas] Gas close failed!!");
                    sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_GAS, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);
                }

            } else {
                Log.e(TAG, "[procCtrlGas] mGasAPI is null!!");
                sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_GAS, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);
            }

        } catch(Exception e) {
            Log.e(TAG, "[Exception] procCtrlGas(SubPhonePacket Data)");
            e.printStackTrace();
        }
    }

    /**
     * Replies with room status for the 1-based room in data byte 1: success, room, set temperature
     * with bit 7 for on, and current temperature. Both heating kinds are supported, and any other
     * kind or a bad room gives an all-zero reply.
     */
    protected void procGetStatusHeating(DataClasses.SubPhonePacket data) {
        try {
            int nHeatingKind = mWallPadAPI.GetHeatingKind();
            // Room bytes above 127 are negative as Java bytes, so they fail this test as well as
            // 0.
            if(data.getData(0) > 0) {
                if(nHeatingKind == 1) {
                    HeatingV1API mHeatingV1API = mWallPadAPI.Get_HeatingV1Controller();
                    if(mHeatingV1API != null) {
                        int nResult = mHeatingV1API.Refresh((byte)0xFF, false);
                        if(nResult >= 0) {
                            if(1 <= data.getData(0) && data.getData(0) <= mHeatingV1API.data.Device.RoomCount) {
                                byte nOnOff = 0;
                                // The V1 API reports on as a boolean; 2 stands for on in this
                                // local only to trigger the 0x80 flag below.
                                if(mHeatingV1API.data.Device.Room[(data.getData(0) - 1)].bOnOff == true) {
                                    nOnOff = 2;
                                }

                                byte nSetTemp = ConverterTemp(mHeatingV1API.data.Device.Room[(data.getData(0) - 1)].SetTemp);
                                byte nNowTemp = ConverterTemp(mHeatingV1API.data.Device.Room[(data.getData(0) - 1)].NowTemp);

                                if(nOnOff > 1) {
                                    // Example: a set temperature of 22.5 gives 22 | 0x40 = 0x56
                                    // from ConverterTemp, and being on adds 0x80 to make 0xD6.
                                    nSetTemp |= 0x80;   // ON
                                }

                                sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_HEATING, (byte) 0x01, data.getData(0), nSetTemp, nNowTemp, 100);

                            } else {
                                Log.w(TAG, "[procGetStatusGas] Out of range Data1 [" + String.format("%02X", data.getData(0)) + "], RoomCount [" + (int) mHeatingV1API.data.Device.RoomCount + "]");
                                sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_HEATING, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);
                            }

                        } else {
                            Log.e(TAG, "[procGetStatusGas] Device info. refresh failed!!");
                            sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_HEATING, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);
                        }

                    } else {
                        Log.w(TAG, "[procGetStatusGas] mHeatingV1API is null!!");
                        sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_HEATING, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);
                    }

                } else if(nHeatingKind == 2) {
                    HeatingV2API mHeatingV2API = mWallPadAPI.Get_HeatingV2Controller();
                    if(mHeatingV2API != null) {
                        int nResult = mHeatingV2API.Refresh((byte)0xFF, false);
                        if(nResult >= 0) {
                            if(1 <= data.getData(0) && data.getData(0) <= mHeatingV2API.data.Device.info.RoomCount) {
                                byte nMode = mHeatingV2API.data.Device.Room[(data.getData(0) - 1)].Mode;
                                byte nSetTemp = ConverterTemp(mHeatingV2API.data.Device.Room[(data.getData(0) - 1)].SetTemp);
                                byte nNowTemp = ConverterTemp(mHeatingV2API.data.Device.Room[(data.getData(0) - 1)].NowTemp);

                                if(com.artncore.commons.DataClasses.HeatingV2.MODE.GetOnOff(nMode)) {
                                    nSetTemp |= 0x80;   // ON
                                }

                                sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_HEATING, (byte) 0x01, data.getData(0), nSetTemp, nNowTemp, 100);

                            } else {
                                Log.w(TAG, "[procGetStatusGas] Out of range Data1 [" + String.format("%02X", data.getData(0)) + "], RoomCount [" + (int) mHeatingV2API.data.Device.info.RoomCount + "]");
                                sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_HEATING, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);
                            }

                        } else {
                            Log.e(TAG, "[procGetStatusGas] Device info. refresh failed!!");
                            sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_HEATING, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);
                        }

                    } else {
                        Log.w(TAG, "[procGetStatusGas] mHeatingV2API is null!!");
                        sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_HEATING, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);
                    }

                } else {
                    Log.w(TAG, "[procGetStatusGas] nHeatingKind is not supported [" + nHeatingKind + "]");
                    sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_HEATING, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);
                }

            } else {
                Log.w(TAG, "[procCtrlHeating] Wrong Data!! [" + String.format("%02X", data.getData(0)) + "]");
                sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_HEATING, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);
            }

        } catch(Exception e) {
            Log.e(TAG, "[Exception] procGetStatusHeating(SubPhonePacket Data)");
            e.printStackTrace();
        }
    }

    /**
     * Applies on/off and a set temperature to one room, re-reads it, and always replies once:
     * nResult 1 with room, set and current temperature on success, or nResult 0 with zeros on any
     * failure.
     */
    protected void procCtrlHeating(DataClasses.SubPhonePacket data) {
        byte nResult = 0;   // nResult: 0 - Failed,  1 - Success
        byte mData1 = 0;
        byte mData2 = 0;
        byte mData3 = 0;

        try {
            int nHeatingKind = mWallPadAPI.GetHeatingKind();

            if(data.getData(0) > 0) {
                // Example: 0xD6 has lower six bits 0x16 = 22, bit 6 set (plus 0.5) and bit 7 set
                // (on), so 22.5 degrees, switched on.
                double SetTemp = data.getData(1) & 0x3F;    // Lower 6 bits: whole degrees
                if((data.getData(1) & 0x40) > 0) SetTemp += 0.5;    // Bit 6: half degree

                if(nHeatingKind == 1) {
                    HeatingV1API mHeatingV1API = mWallPadAPI.Get_HeatingV1Controller();
                    if(mHeatingV1API != null) {
                        int nResult1 = mHeatingV1API.Refresh((byte)0xFF, false);
                        if(nResult1 >= 0) {
                            byte OnOff;
                            if(((data.getData(1) & 0x80) == 0))
                                OnOff = 2;  // OFF
                            else
                                OnOff = 1;  // ON

                            // The V1 call takes a 0-based room index, with 2 meaning off and 1
                            // meaning on.
                            nResult1 = mHeatingV1API.SetEachRoomStatus((byte) (data.getData(0) - 1), OnOff, SetTemp);  // 2 - OFF, 1 - ON
                            if(nResult1 >= 0) {
                                nResult = 1;    // Success!!
                                mData1 = data.getData(0);

                                // Re-read after the change so the reply reports what the device
                                // holds, not what was requested.
                                mHeatingV1API.Refresh((byte)0xFF, false);

                                byte nOnOff = 0;
                                if(mHeatingV1API.data.Device.Room[(data.getData(0) - 1)].bOnOff == true) {
                                    nOnOff = 2;
                                }

                                mData2 = ConverterTemp(mHeatingV1API.data.Device.Room[(data.getData(0) - 1)].SetTemp);
                                mData3 = ConverterTemp(mHeatingV1API.data.Device.Room[(data.getData(0) - 1)].NowTemp);

                                if(nOnOff > 1) {
                                    mData2 |= 0x80;   // ON
                                }

                            } else {
                                Log.w(TAG, "[procCtrlHeating] Ctrl failed!! [" + nResult1 + "]");
                            }

                        } else {
                            Log.e(TAG, "[procCtrlHeating] Device info. refresh failed!!");
                        }

                    } else {
                        Log.w(TAG, "[procCtrlHeating] mHeatingV1API is null!!");
                    }

                } else if(nHeatingKind == 2) {
                    HeatingV2API mHeatingV2API = mWallPadAPI.Get_HeatingV2Controller();
                    if(mHeatingV2API != null) {
                        int nResult1 = mHeatingV2API.Refresh((byte)0xFF, false);
                        if(nResult1 >= 0) {
                            byte OnOff;
                            // V2 uses its own mode constants for on and off instead of 1 and 2.
                            if(((data.getData(1) & 0x80) == 0))
                                OnOff = com.artncore.commons.DataClasses.HeatingV2.MODE.HeatingOFF;  // OFF
                            else
                                OnOff = com.artncore.commons.DataClasses.HeatingV2.MODE.HeatingON;  // ON

                            nResult1 = mHeatingV2API.SetEachRoomStatus((byte) (data.getData(0) - 1), OnOff, SetTemp);
                            if(nResult1 >= 0) {
                                nResult = 1;    // Success!!
                                mData1 = data.getData(0);

                                mHeatingV2API.Refresh((byte)0xFF, false);

                                byte nMode = mHeatingV2API.data.Device.Room[(data.getData(0) - 1)].Mode;
                                mData2 = ConverterTemp(mHeatingV2API.data.Device.Room[(data.getData(0) - 1)].SetTemp);
                                mData3 = ConverterTemp(mHeatingV2API.data.Device.Room[(data.getData(0) - 1)].NowTemp);

                                if(com.artncore.commons.DataClasses.HeatingV2.MODE.GetOnOff(nMode)) {
                                    mData2 |= 0x80;   // ON
                                }

                            } else {
                                Log.w(TAG, "[procCtrlHeating] Ctrl failed!! [" + nResult1 + "]");
                            }

                        } else {
                            Log.e(TAG, "[procCtrlHeating] Device info. refresh failed!!");
                        }

                    } else {
                        Log.w(TAG, "[procCtrlHeating] mHeatingV2API is null!!");
                    }

                } else {
                    Log.w(TAG, "[procCtrlHeating] nHeatingKind is not supported [" + nHeatingKind + "]");
                }

            } else {
                Log.w(TAG, "[procCtrlHeating] Wrong Data!! [" + String.format("%02X", data.getData(0)) + "]");
            }
            // The single reply covers every path; failures keep the zeros set at the top.
            sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_HEATING, nResult, mData1, mData2, mData3, 100);

        } catch(Exception e) {
            Log.e(TAG, "[Exception] procCtrlHeating(SubPhonePacket Data)");
            e.printStackTrace();
        }
    }

    protected void procGetStatusCurtain(DataClasses.SubPhonePacket data) {
        try {
            Log.w(TAG, "[procGetStatusCurtain] This CMD is not supported!! [" + String.format("%02X", data.getCmd()) + "]");
            // Curtain status is not supported; all-zero reply.
            sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_CURTAIN, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);

        } catch(Exception e) {
            Log.e(TAG, "[Exception] procGetStatusCurtain(SubPhonePacket Data)");
            e.printStackTrace();
        }
    }

    protected void procCtrlCurtain(DataClasses.SubPhonePacket data) {
        try {
            Log.w(TAG, "[procCtrlCurtain] This CMD is not supported!! [" + String.format("%02X", data.getCmd()) + "]");
            // Curtain control is not supported; all-zero reply.
            sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_CURTAIN, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);

        } catch(Exception e) {
            Log.e(TAG, "[Exception] procCtrlCurtain(SubPhonePacket Data)");
            e.printStackTrace();
        }
    }



	///////////////////////////////////////////
    //Status - Vent
    protected void procGetStatusVent(DataClasses.SubPhonePacket Data)
    {
    	// Replies with success, power (1 or 0), wind level and timer after a refresh; any failure
    	// leaves success and all values at 0. Data byte 1 must be 0 to 127.
    	try
    	{
    		VentiAPI mVentiAPI = mWallPadAPI.Get_VentiController();
    		boolean bRet = false;
    		boolean bOnOff = false;
    		byte bWind = 0;
    		byte bTimer = 0;
    		
    		if( null != mVentiAPI )
        	{
        		if( mVentiAPI.Refresh(false) >= 0 )
        		{
        			if( Data.getData((byte)0) >= 0 )
        			{
        				bRet = true;
        				
        				bOnOff = mVentiAPI.data.OnOff;
        				bWind = mVentiAPI.data.Wind;
        				bTimer = (byte) mVentiAPI.data.Timer;
        			}
        			else
        			{
        				Log.w(TAG, "[procGetStatusVent] Not supported Data!! [" + String.format("%02X",Data.getData((byte)0)) + "]");
        			}
        		}
        		else
        		{
        			Log.e(TAG, "[procGetStatusVent] Device info. refresh failed!!");
        		}
        			
        	}
        	else
        	{
        		Log.e(TAG, "[procGetStatusVent] mVentiAPI is null!!");
        	}
    		
    		sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_VENT, bRet ? (byte)0x01 : 0x00, bOnOff ? (byte)0x01 : (byte)0x00, bWind, bTimer, 100);
    	}
    	catch( Exception Ex )
    	{
    		Log.e(TAG, "[Exception] procGetStatusVent(SubPhonePacket Data)");
    		Ex.printStackTrace();
    	}
    }
    //Control - Vent
    protected void procCtrlVent(DataClasses.SubPhonePacket Data)
    {
    	// Control type in data byte 2: 0 power, 1 wind and 3 timer, each with its value in data
    	// byte 3. On success the three request bytes are echoed, but only when the device was also
    	// re-read.
    	try
    	{
    		VentiAPI mVentiAPI = mWallPadAPI.Get_VentiController();
    		boolean bRet = false;
    		//On success the request data is echoed back
    		boolean bEcho = false;
    		byte bData0 = 0;
    		byte bData1 = 0;
    		byte bData2 = 0;
    		
    		if( null != mVentiAPI )
        	{
        		if( mVentiAPI.Refresh(false) >= 0 )
        		{
        			if( Data.getData((byte)0) >= 0 )
        			{
        				byte hCtrlType = Data.getData((byte)1);
        				byte hCtrlTypeDetail = Data.getData((byte)2);
        				
        				switch( hCtrlType )
        				{
        					//On / Off
        					case 0x00 :
        					{
        						// Any non-zero value turns the fan on.
        						boolean bOnOff = (0x00 != hCtrlTypeDetail);
        						if( mVentiAPI.SetOnOff(bOnOff) < 0 )
        						{
        							Log.w(TAG, "[procCtrlVent] SetOnOff failed!! bOnOff [" + bOnOff + "]");
        						}
        						//Turning on also sets the default wind level
        						else if( bOnOff && (mVentiAPI.SetWind((byte)0x01) < 0) )
        						{
        							Log.w(TAG, "[procCtrlVent] SetWind failed!! bOnOff -> Default [" + bOnOff + "]");
        						}
        						else
        						{
        							bRet = true;
        							// A refresh is needed only after turning on; after turning off
        							// the request is echoed without one.
        							if( bOnOff && (mVentiAPI.Refresh(false) < 0) )
        							{
        								// The control itself succeeded, so the reply says success
        								// but with zero data because the state could not be
        								// confirmed.
        								Log.e(TAG, "[procCtrlVent] Device info. refresh failed!! -> SetOnOff");
        							}
        							else
        							{
        								bEcho = true;
        							}
        						}
        						break;
        					}
        					//Wind
        					case 0x01 :
        						if( mVentiAPI.SetWind(hCtrlTypeDetail) < 0 )
        						{
        							Log.w(TAG, "[procCtrlVent] SetWind failed!! hCtrlTypeDetail [" + String.format("%02X", hCtrlTypeDetail) + "]");
        						}
        						else
        						{
        							bRet = true;
        							if( mVentiAPI.Refresh(false) < 0 )
        							{
        								Log.e(TAG, "[procCtrlVent] Device info. refresh failed!! -> SetWind");
        							}
        							else
        							{
        								bEcho = true;
        							}
        						}
        						break;
        					//Timer
        					case 0x03 :
        						if( mVentiAPI.SetTimer(hCtrlTypeDetail) < 0 )
        						{
        							Log.w(TAG, "[procCtrlVent] SetTimer failed!! hCtrlTypeDetail [" + String.format("%02X", hCtrlTypeDetail) + "]");
        						}
        						else
        						{
        							bRet = true;
        							if( mVentiAPI.Refresh(false) < 0 )
        							{
        								Log.e(TAG, "[procCtrlVent] Device info. refresh failed!! -> SetTimer");
        							}
        							else
        							{
        								bEcho = true;
        							}
        						}
        						break;
        					default :
        						Log.w(TAG, "[procCtrlVent] Not supported hCtrlType!! [" + String.format("%02X", hCtrlType) + "]");
        						break;
        				}
        				
        				if( bEcho )
        				{
        					bData0 = Data.getData((byte)0);
        					bData1 = Data.getData((byte)1);
        					bData2 = Data.getData((byte)2);
        				}
        			}
        			else
        			{
        				Log.w(TAG, "[procCtrlVent] Not supported Data!! [" + String.format("%02X",Data.getData((byte)0)) + "]");
        			}
        		}
        		else
        		{
        			Log.e(TAG, "[procCtrlVent] Device info. refresh failed!!");
        		}
        			
        	}
        	else
        	{
        		Log.e(TAG, "[procCtrlVent] mVentiAPI is null!!");
        	}
    		
    		sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_VENT, bRet ? (byte)0x01 : 0x00, bData0, bData1, bData2, 100);
    	}
    	catch( Exception Ex )
    	{
    		Log.e(TAG, "[Exception] procCtrlVent(SubPhonePacket Data)");
    		Ex.printStackTrace();
    	}
    }
    //Status - Living Light
    protected void procGetStatusLivingLight(DataClasses.SubPhonePacket Data)
    {
    	// Reports the enable flag and light bitmask from getLivingLightStatus, with data bytes 3
    	// and 4 zero.
    	try
    	{
    		byte bRet = 0;
    		byte bLightStatus = 0;
    		byte[] bLightStatus_ = getLivingLightStatus();
    		
			bRet = bLightStatus_[0];
			bLightStatus = bLightStatus_[1];
			
			sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_LIVINGLIGHT, bRet, bLightStatus, (byte)0x00, (byte)0x00, 100);
    	}
    	catch( Exception Ex )
    	{
    		Log.e(TAG, "[Exception] procCtrlVent(SubPhonePacket Data)");
    		Ex.printStackTrace();
    	}
    }
    //Control - Living Light
    protected void procCtrlLivingLight(DataClasses.SubPhonePacket Data)
    {
    	// Controls a living-room light. Data byte 1 (floor) must be 0. Data byte 2 is 1 to 8 for
    	// one light, 0x21 or 0x22 to toggle program 1 or 2, or 0xFF for all. Data byte 3 must be 0
    	// or 1. Every failure ends in an all-zero reply.
    	try
    	{
    		byte hFloor = Data.getData((byte)0);
    		byte hIndex = Data.getData((byte)1);
    		byte hOnOff = Data.getData((byte)2);
    		
    		if( 0x00 != hFloor )
    		{
    			Log.w(TAG, "[procCtrlLivingLight] hFloor. Out Of Range (hFloor : " 
    					+ String.format("0x%02X", hFloor) + ")");
    			sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 100);
    			return;
    		}
    		//0x21, 0x22 : light program control
    		boolean bLightProgramControl = false;
    		// 0xFF (all lights) skips the index check and is passed on to the light APIs
    		// unchanged.
    		if( (byte)0xFF != hIndex )
    		{
    			if( (0x21 == hIndex) || (0x22 == hIndex) )
    			{
    				bLightProgramControl = true;
    			}
    			else
    			{
    				switch( (int)hIndex )
    				{
    					case 0x01 : case 0x02 : case 0x03 : case 0x04 :
    					case 0x05 : case 0x06 : case 0x07 : case 0x08 :
    						break;
    					default :
    						Log.w(TAG, "[procCtrlLivingLight] hIndex. Out Of Range (hIndex : " 
    								+ String.format("0x%02X", hIndex) + ")");
    						sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 100);
    						return;
    				}
    			}
    		}
    		if( (0x00 != hOnOff) && (0x01 != hOnOff) )
    		{
    			Log.w(TAG, "[procCtrlLivingLight] hOnOff. Out Of Range (hOnOff : " 
    					+ String.format("0x%02X", hOnOff) + ")");
    			sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 100);
    			return;
    		}
    		
    		// Boards 1 and 3 use the interlock light API; the other boards choose by the light
    		// device type in the settings, 11 for the basic light API and 12 for the multi-switch
    		// API.
    		if( (1 == DEVICE_BOARDTYPE) || (3 == DEVICE_BOARDTYPE) )
    		{
    			IntLightAPI mIntLightAPI = mWallPadAPI.Get_IntLightController();
    			
    			if( null != mIntLightAPI )
    			{
    				if( 0 <= mIntLightAPI.Refresh(false) )
    				{
    					if( bLightProgramControl )
    					{
    						boolean[] bProgramStatus = mIntLightAPI.data.ProgramStatus;
    						//Toggle program 1
    						if( 0x21 == hIndex )
    						{
    							// The program is toggled from its current state; if it was turned
    							// on, the reply sets bit 6 on top of the fresh status, and if it
    							// was turned off, the reply bitmask is 0.
    							int iProgramOnOff = !bProgramStatus[0] ? 1 : 0;
    							int iResult = mIntLightAPI.LightProgramControl((byte)0x01, (byte)iProgramOnOff);
    							Log.i(TAG, "[procCtrlLivingLight] mIntLightAPI.LightProgramControl((byte) 0x01, " + iProgramOnOff + ") = " + iResult);
    							if( 0 <= iResult )
    							{
    								byte[] bLightStatus_ = getLivingLightStatus();
    								byte bRet = bLightStatus_[0];
    								byte bLightStatus = (1 == iProgramOnOff) ? (byte)(bLightStatus_[1] | 0x40) : (byte)0x00;
    								
    								sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, bRet, bLightStatus, (byte)0x00, (byte)0x00, 100);
    							}
    							else
    							{
    								Log.w(TAG, "[procCtrlLivingLight] Light control failed!! (P1)");
    								sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 100);
    							}
    						}
    						//Toggle program 2
    						else if( 0x22 == hIndex )
    						{
    							int iProgramOnOff = !bProgramStatus[1] ? 1 : 0;
    							int iResult = mIntLightAPI.LightProgramControl((byte)0x02, (byte)iProgramOnOff);
    							Log.i(TAG, "[procCtrlLivingLight] mIntLightAPI.LightProgramControl((byte) 0x02, " + iProgramOnOff + ") = " + iResult);
    							if( 0 <= iResult )
    							{
    								byte[] bLightStatus_ = getLivingLightStatus();
    								byte bRet = bLightStatus_[0];
    								// Program 2 is reported in bit 7, where program 1 uses bit 6.
    								byte bLightStatus = (1 == iProgramOnOff) ? (byte)(bLightStatus_[1] | 0x80) : (byte)0x00;
    								
    								sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, bRet, bLightStatus, (byte)0x00, (byte)0x00, 100);
    							}
    							else
    							{
    								Log.w(TAG, "[procCtrlLivingLight] Light control failed!! (P2)");
    								sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 100);
    							}
    						}
    					}
    					else
    					{
    						boolean bOnOff = (1 == hOnOff);
    						
		    				// With 0xFF the whole group is switched and no single bit is patched
		    				// below.
		    				int iResult = mIntLightAPI.LightControl(hIndex, bOnOff);
		    				Log.i(TAG, "[procCtrlLivingLight] mIntLightAPI.LightControl(" + hIndex + ", " + bOnOff + ") = " + iResult);
		    				if( 0 <= iResult )
							{
									byte bRet = 0;
									byte bLightStatus = 0;
									byte[] bLightStatus_ = getLivingLightStatus();
				
									bRet = bLightStatus_[0];
									bLightStatus = bLightStatus_[1];
									
									//조명 ON 정보 처리
									if( bOnOff && ((byte)0xFF != hIndex) )
									{
										// Patches the freshly read status with the requested
										// change; for light 3 on with status 0x01, BIT_ARRAY[2] =
										// 0x04 gives 0x05.
										bLightStatus |= BIT_ARRAY[hIndex - 1];
									}
									//조명 OFF 정보 처리
									else if( (byte)0xFF != hIndex )
									{
										// Clears only that light's bit; for light 1 off with
										// status 0x05 the result is 0x04.
										bLightStatus = (byte)(~(BIT_ARRAY[hIndex - 1]) & bLightStatus);
									}
				    				
									sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, bRet, bLightStatus, (byte)0x00, (byte)0x00, 100);
		    				}
		    				else
		    				{
		    					Log.w(TAG, "[procCtrlLivingLight] Light control failed!! (" + String.format("0x%02X", hIndex) + ", " + String.format("0x%02X", bOnOff ? 1 : 0) + ")");
		    					sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 100);
		        			}
    					}
    				}
    				else
    				{
    					Log.e(TAG, "[procCtrlLivingLight] Device info. refresh failed!!");
    					sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 100);
        			}
    			}
    			else
    			{
    				Log.w(TAG, "[procCtrlLivingLight] mIntLightAPI is null!!");
    				sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 100);
    			}
    		}
    		else
    		{
    			WallpadDeviceSet WPDev = new WallpadDeviceSet(this);
    			int[] DEVICE_TYPE = WPDev.Get_Light_info();
    			WPDev.closeDB();
    			//Light Device Type : LightAPI
    			if( 11 == DEVICE_TYPE[1] )
    			{
    				LightAPI mLightAPI = mWallPadAPI.Get_LightController();
    				
    				if( null != mLightAPI)
    				{
    					if( 0 <= mLightAPI.Refresh(false) )
    					{
    						boolean bOnOff = false;
    						byte hLightIndex = 0;
    						if( bLightProgramControl )
    						{
    							//Program index toggles a single light: on when it is off, otherwise off
    							boolean[] bOnOffStatus = mLightAPI.data.OnOff;
	    						// A program index toggles light 1 (0x21) or light 2 (0x22): off
	    						// lights are switched on by their index, and on lights are sent as
	    						// index -1 with off.
	    						if( 0x21 == hIndex )
	    						{
	    							if( !bOnOffStatus[0] )
    								{
    									bOnOff = true;
    									hLightIndex = 0x01;
	    							}
	    							else
	    							{
	    								bOnOff = false;
    									hLightIndex = -1;
	    							}
	    						}
	    						else if( 0x22 == hIndex )
	    						{
	    							if( !bOnOffStatus[1] )
    								{
    									bOnOff = true;
    									hLightIndex = 0x02;
	    							}
	    							else
	    							{
	    								bOnOff = false;
    									hLightIndex = -1;
	    							}
	    						}
    						}
    						else
    						{
    							// Any non-zero on/off byte means on, although only 0 and 1 passed
    							// the check above.
    							bOnOff = (0x00 != hOnOff);
    							hLightIndex = hIndex;
    						}
    						
    						int iResult = mLightAPI.SetLightOnOff(hLightIndex, bOnOff);
    						Log.i(TAG, "[procCtrlLivingLight] mLightAPI.SetLightOnOff(" + hLightIndex + ", " + bOnOff + ") = " + iResult);
    						if( 0 <= iResult )
    						{
    							byte bRet = 0;
    							byte bLightStatus = 0;
    							byte[] bLightStatus_ = getLivingLightStatus();
    							
    							bRet = bLightStatus_[0];
    							bLightStatus = bLightStatus_[1];
    							
    							//조명 ON 정보 처리
    							if( bOnOff && (0 < hLightIndex) )
    							{
    								// The index must be positive for the bit patch, so -1 and 0xFF
    								// leave the read status unchanged.
    								bLightStatus |= BIT_ARRAY[hLightIndex - 1];
    							}
    							//조명 OFF 정보 처리
    							else if( 0 < hLightIndex )
    							{
    								bLightStatus = (byte)(~(BIT_ARRAY[hLightIndex - 1]) & bLightStatus);
    							}
    							
    							sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, bRet, bLightStatus, (byte)0x00, (byte)0x00, 100);
    						}
    	    				else
    	    				{
    	    					Log.w(TAG, "[procCtrlLivingLight] Light control failed!! (" + String.format("0x%02X", hIndex) + ", " + String.format("0x%02X", bOnOff ? 1 : 0) + ")");
    	    					sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 100);
    	        			}
    					}
    					else
	    				{
	    					Log.e(TAG, "[procCtrlLivingLight] Device info. refresh failed!!");
	    					sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 100);
	        			}
    				}
    				else
    				{
    					Log.w(TAG, "[procCtrlLivingLight] mLightAPI is null!!");
    					sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 100);
    				}
    			}
    			//Light Device Type : MultiSwitchAPI
    			else if( 12 == DEVICE_TYPE[1] )
    			{
    				MultiSwitchAPI mMultiSwitchAPI = mWallPadAPI.Get_MultiSwitchController();
    				
    				if( null != mMultiSwitchAPI)
    				{
    					if( 0 <= mMultiSwitchAPI.Refresh((byte)-1, false) )
    					{
    						boolean bOnOff = false;
    						byte hLightIndex = 0;
    						if( bLightProgramControl )
    						{
    							//Program index toggles a single light: on when it is off, otherwise off
	    						if( 0x21 == hIndex )
	    						{
	    							// Reads the on state of the first and second switches of
	    							// multi-switch device 0.
	    							if( !mMultiSwitchAPI.data.Device[0].device.GetLightOnOff(0) )
    								{
    									bOnOff = true;
    									hLightIndex = 0x01;
	    							}
	    							else
	    							{
	    								bOnOff = false;
    									hLightIndex = -1;
	    							}
	    						}
	    						else if( 0x22 == hIndex )
	    						{
	    							if( !mMultiSwitchAPI.data.Device[0].device.GetLightOnOff(1) )
    								{
    									bOnOff = true;
    									hLightIndex = 0x02;
	    							}
	    							else
	    							{
	    								bOnOff = false;
    									hLightIndex = -1;
	    							}
	    						}
    						}
    						else
    						{
    							bOnOff = (0x00 != hOnOff);
    							hLightIndex = hIndex;
    						}
    						
    						// Device 0 is the only multi-switch device addressed here.
    						int iResult = mMultiSwitchAPI.SetLightOnOff((byte)0, hLightIndex, bOnOff);
    						Log.i(TAG, "[procCtrlLivingLight] mMultiSwitchAPI.SetLightOnOff(" + hLightIndex + ", " + bOnOff + ") = " + iResult);
    						if( 0 <= iResult )
    						{
    							byte bRet = 0;
    							byte bLightStatus = 0;
    							byte[] bLightStatus_ = getLivingLightStatus();
    							
    							bRet = bLightStatus_[0];
    							bLightStatus = bLightStatus_[1];
    							
    							//조명 ON 정보 처리
    							if( bOnOff && (0 < hLightIndex) )
    							{
    								bLightStatus |= BIT_ARRAY[hLightIndex - 1];
    							}
    							//조명 OFF 정보 처리
    							else if( 0 < hLightIndex )
    							{
    								bLightStatus = (byte)(~(BIT_ARRAY[hLightIndex - 1]) & bLightStatus);
    							}
    							
    							sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, bRet, bLightStatus, (byte)0x00, (byte)0x00, 100);
    						}
    	    				else
    	    				{
    	    					Log.w(TAG, "[procCtrlLivingLight] Light control failed!! (" + String.format("0x%02X", hIndex) + ", " + String.format("0x%02X", bOnOff ? 1 : 0) + ")");
    	    					sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 100);
    	        			}
    					}
    					else
	    				{
	    					Log.e(TAG, "[procCtrlLivingLight] Device info. refresh failed!!");
	    					sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 100);
	        			}
    				}
    				else
    				{
    					Log.w(TAG, "[procCtrlLivingLight] mMultiSwitchAPI is null!!");
    					sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 100);
    				}
    			}
    			else
    			{
    				Log.w(TAG, "[procCtrlLivingLight] Not supported device type!!");
	    			sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 100);
    			}
    		}
    	}
    	catch( Exception Ex )
    	{
    		Log.e(TAG, "[Exception] procCtrlLivingLight(SubPhonePacket Data)");
    		Ex.printStackTrace();
    	}
    }
	//Status - Energy Meter
    protected void procGetStatusEnergyMeter(DataClasses.SubPhonePacket Data)
    {
    	// Room in data byte 1, lower seven bits, 1-based, so 0x83 means room 3 and index 2.
    	// Replies with enable, light bits and outlet bits; room 0 becomes index -1, which makes
    	// getEnergyMeter return null and the reply all zeros.
    	try
    	{
    		byte bRet = 0;
    		byte bEnergyMeterStatus = 0;
    		byte bEnergyMeterAlarm = 0;
    		
    		byte hEnergyMeterType = (byte) (Data.getData((byte)0) & 0x7F);
    		hEnergyMeterType--;
    		
    		byte[] hEnergyMeterStatus = getEnergyMeter(hEnergyMeterType);
    		
    		if( null != hEnergyMeterStatus )
			{
				bRet = hEnergyMeterStatus[0];
				bEnergyMeterStatus = hEnergyMeterStatus[1];
				bEnergyMeterAlarm = hEnergyMeterStatus[2];
			}
    		else
    		{
    			Log.w(TAG, "[procGetStatusEnergyMeter] hEnergyMeterStatus is null!!");
    		}
    		
    		sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_ENERGYMETER, bRet, bEnergyMeterStatus, bEnergyMeterAlarm, (byte)0x00, 100);
    	}
    	catch( Exception Ex )
    	{
    		Log.e(TAG, "[Exception] procGetStatusEnergyMeter(SubPhonePacket Data)");
    		Ex.printStackTrace();
    	}
    }



////////////////////////////////////////////////////////////////////////////////////////////////
//  Control Proc Part.
////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * @brief [CMD_REQ_CTRL_ENERGYMETER][Packet part] CMD_REQ_CTRL_ENERGYMETER Packet Process
     * 		    SubPhonePacket structure(Data.Data1~4)
     * 		    Data.getData(0) : Room Number (lower 7 bits)
     * 			Data.getData(1) : Control Type(0x00-Light, otherwise-Concent)
     * 			Data.getData(2) : Control Index (1-based, -1 or 0x00 : All)
     * 			Data.getData(3) : On & Off
     * 			[0]	: Off(0x00), [1]	: On(not 0x00)
     * @param Data 수신한 패킷(not null)
     */
    protected void procCtrlEnergyMeter(DataClasses.SubPhonePacket Data) {
        try {
            //  Local Declare Part.

            byte    hEnergyMeterStatus     = 0;
            byte    hPreLightStatus = 0;
            byte    hPreConcentStatus = 0;

            byte    hRoomNo                 = (byte) (Data.getData(0) & 0x7F);///< 메시지로 전달 받은 Byte 0 데이터

            byte    hCtrlType               = Data.getData(1);      ///< 제어타입
            byte    lnLightIndex_         = Data.getData(2);  ///< Light Index
            byte    hOnOff                  = Data.getData(3);   ///< 켜짐 체크

            // Turns the 1-based index into 0-based: 2 becomes 1, 0 becomes -1, and 0xFF is already
            // -1 and stays -1, so both 0 and 0xFF address every light or outlet.
            lnLightIndex_ = ((lnLightIndex_ != -1) ? (byte) (lnLightIndex_ - 1) : -1);

            // Any non-zero data byte 4 means on.
            boolean bOnOff          = (hOnOff != 0);

            //  Local Value Create part.

            EnergyMeterAPI mEnergyMeterAPI = mWallPadAPI.Get_EnergyMeterController();

            //  Main Proc.

            if (mEnergyMeterAPI != null) {
                // Refreshes all rooms before controlling, so a failure here skips control and ends
                // in the zero reply at the bottom.
                int result = mEnergyMeterAPI.Refresh((byte)0xFF, false);
                if (result >= 0) {
                    // Type 0 controls lights; every other value is sent as an outlet control.
                    if (hCtrlType == 0x00) {
                        // Light Control.
                        result = mEnergyMeterAPI.SetLightOnOff((byte)(hRoomNo - 1), lnLightIndex_, bOnOff);
                        if (result < 0) {
                            Log.w(TAG, "[procCtrlEnergyMeter] Light control failed!! ("
                                    + String.format("0x%02X", (hRoomNo - 1)) + ", "
                                    + String.format("0x%02X", lnLightIndex_) + ", "
                                    + bOnOff + ")");
                            sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_ENERGYMETER,
                                (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 100);
                            return;
                        }
                    } else {
                        // Concent Control.
                        result = mEnergyMeterAPI.SetConcentOnOff((byte)(hRoomNo - 1), lnLightIndex_, bOnOff);
                        if (result < 0) {
                            Log.w(TAG, "[procCtrlEnergyMeter] Concent control failed!! ("
                                + String.format("0x%02X", (hRoomNo - 1)) + ", "
                                + String.format("0x%02X", lnLightIndex_) + ", "
                                + bOnOff + ")");
                            sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_ENERGYMETER,
                                (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 100);
                            return;
                        }
                    }

                    // Re-reads the room and then patches the bits with the requested change, so
                    // the reply reflects the request even if the reading was taken before the
                    // device settled.
                    byte[] energyMeter = this.getEnergyMeter((hRoomNo - 1));
                    if (energyMeter != null) {
                        hEnergyMeterStatus = energyMeter[0];
                        hPreLightStatus = energyMeter[1];
                        hPreConcentStatus = energyMeter[2];
                        switch (hCtrlType) {
                            case 0x00: {
                                if (lnLightIndex_ == -1) {
                                    if (bOnOff) {
                                        //  All lights of the room on, plus the "all on" bit.
                                        byte hCnt = mEnergyMeterAPI.data.Em.eachRoom[hRoomNo - 1].LightCnt;
                                        byte hAllBits = 0;
                                        for (byte i = 0; i < hCnt; i++) {
                                            hAllBits |= BIT_ARRAY[i];
                                        }
                                        hPreLightStatus = (byte)(hAllBits | 0x80);
                                    } else {
                                        hPreLightStatus = 0x00;
                                    }
                                } else {
                                    if(bOnOff == true) {
                                        hPreLightStatus |= BIT_ARRAY[lnLightIndex_];
                                    } else {
                                        hPreLightStatus &= ~BIT_ARRAY[lnLightIndex_];
                                    }
                                }
                                break;
                            }
                            case 0x01: {
                                if (lnLightIndex_ == -1) {
                                    if (bOnOff) {
                                        //  At most 2 concents are reported, plus the "all on" bit.
                                        byte hCnt = mEnergyMeterAPI.data.Em.eachRoom[hRoomNo - 1].ConCnt;
                                        // Outlets are capped at two, matching the registration
                                        // packet and getEnergyMeter.
                                        hCnt = hCnt <= 2 ? hCnt : 2;
                                        byte hAllBits = 0;
                                        for (byte i = 0; i < hCnt; i++) {
                                            hAllBits |= BIT_ARRAY[i];
                                        }
                                        hPreConcentStatus = (byte)(hAllBits | 0x80);
                                    } else {
                                        hPreConcentStatus = 0x00;
                                    }
                                } else {
                                    if(bOnOff == true) {
                                        hPreConcentStatus |= BIT_ARRAY[lnLightIndex_];
                                    } else {
                                        hPreConcentStatus &= ~BIT_ARRAY[lnLightIndex_];
                                    }
                                }
                                break;
                            }
                            // Types other than 0 and 1 were controlled as outlets above but keep
                            // the unpatched read status here.
                            default: {
                                Log.w(TAG, "[procCtrlEnergyMeter] hCtrlType is out of range!! ("
                                    + String.format("0x%02X", hCtrlType) + ")");
                                break;
                            }
                        }
                    } else {
                        Log.w(TAG, "[procCtrlEnergyMeter] hEnergyMeterStatus is null!!");
                    }
                } else {
                    Log.e(TAG, "[procCtrlEnergyMeter] Device info. refresh failed!!");
                }

            } else {
                Log.w(TAG, "[procCtrlEnergyMeter] mMultiSwitchAPI is null!!");
            }

            // On every failure path that did not return early, the status bytes are still 0, so
            // the remote sees an all-zero reply.
            sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_ENERGYMETER,
                    hEnergyMeterStatus, hPreLightStatus, hPreConcentStatus, (byte)0x00, 100);

        } catch (Exception e) {
            Log.e(TAG, "[Exception] procCtrlEnergyMeter(SubPhonePacket Data)");
            e.printStackTrace();
        }
    }

    /**
     * @brief [CMD_REQ_STATUS_DOORLOCK][CMD_ACK_STATUS_DOORLOCK][Packet part]CMD_REQ_STATUS_DOORLOCK Proc
     * 		   Reply data 1 : Doorlock status valid(0x01) or not(0x00)
     * 		   Reply data 2 : Door status 1 or 3(0x01), otherwise(0x00)
     * @param Data 수신한 패킷(not null)
     */
    protected void procGetStatusDoorLock(DataClasses.SubPhonePacket Data) {
        // Data byte 1 is 1 when the door-lock status was read as 0 or more; data byte 2 is 1 when
        // that status is 1 or 3. The last two bytes are always 0.
        try {
            //  Local Declare Part.

            byte    nDoorlockStatus			= 0;
            byte    hLockStatus             = 0;
            byte    nLockAlarmStatus        = 0;
            byte    hAct                    = 0;
            byte    nEncounterStatus        = 0;

            //  Local Value Create part.

            DLockAPI mDLockAPI = mWallPadAPI.Get_DLockController();

            //  Main Proc.

            if (mDLockAPI != null) {
                int result = mDLockAPI.Refresh(false);
                if (result >= 0) {
                    nDoorlockStatus = mDLockAPI.data.DoorStatus;

                    Log.e(TAG, "[procGetStatusDoorLock] nDoorlockStatus ["
                            + nDoorlockStatus + "]");

                    if(nDoorlockStatus >= 0) {
                        hLockStatus |= 0x01;
                        if (nDoorlockStatus == 1 || nDoorlockStatus == 3) {
                            nLockAlarmStatus |= 0x01;
                        }
                    } else {
                        Log.e(TAG, "[procGetStatusDoorLock] Doorlock status is out of range!!");
                    }
                } else {
                    Log.e(TAG, "[procGetStatusDoorLock] Device info. refresh failed!!");
                }
            } else {
                Log.w(TAG, "[procGetStatusDoorLock] mDLockAPI is null!!");
            }

            sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_DOORLOCK,
                    hLockStatus, nLockAlarmStatus, nEncounterStatus, hAct, 100);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] procGetStatusDoorLock(SubPhonePacket Data)");
            e.printStackTrace();
        }

    }


    /**
     * @brief [CMD_REQ_DOOR_OPEN][CMD_ACK_DOOR_OPEN][Packet part] CMD_REQ_DOOR_OPEN Packet process
     * 		  While the call screen is on top, Data.getData(0) 0x06 is passed to the remote MSNs.
     * 		  Otherwise CMD_ACK_DOOR_OPEN(0x06) is sent to UniversalRemocon.
     * @param Data 수신한 패킷(not null)
     */
    protected void procCtrlDoorLock(DataClasses.SubPhonePacket Data) {
        // While the call app is on top, a door-open with data byte 1 equal to 0x06 goes to the
        // clients as 0x131, which is 305 decimal, the same code analysisReceivePacketData uses for
        // door opening. Otherwise the universal remote gets CMD_ACK_DOOR_OPEN with data 0x06. If
        // the top package cannot be read, the null result throws and no reply is sent.
        try {
            if (getTopActivity().equals(strWallPadCallPackageName)) {
                byte hResult = Data.getData(0);
                if (hResult == 0x06) {
                    sendMsgToRemoteMsns(0x131, getOwner(Data.getSID()), getCallType(Data.getData(0)));
                } else {
                    Log.w(TAG, "[procCtrlDoorLock] Data.getData(0) is unavailable ["
                            + String.format("%02X", Data.getData(0)) + "]");
                }
            } else {
                sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_DOOR_OPEN, (byte)0x6, (byte)0x00, (byte)0x00, (byte)0x00, 100);
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] procCtrlDoorLock(SubPhonePacket Data)");
            e.printStackTrace();
        }
    }

    /**
     * @brief [CMD_REQ_STATUS_SYSTEMAIRCON][CMD_ACK_STATUS_SYSTEMAIRCON][Packet part]
     * 		   Not supported, replies with all zero data.
     * @param Data 수신한 패킷(not null)
     */
    protected void procGetStatusSystemAircon(DataClasses.SubPhonePacket Data) {
        // Not supported; all-zero reply.
        try {
            Log.w(TAG, "[procGetStatusSystemAircon] This CMD is not supported!! ["
                    + String.format("%02X", Data.getCmd()) + "]");

            sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_SYSTEMAIRCON, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);

        } catch (Exception e) {
            Log.e(TAG, "[Exception] procGetStatusSystemAircon(SubPhonePacket Data)");
            e.printStackTrace();
        }

    }

    /**
     * @brief [CMD_REQ_CTRL_SYSTEMAIRCON][CMD_ACK_CTRL_SYSTEMAIRCON][Packet part]
     * 		   Not supported, replies with all zero data.
     *
     * @param Data 수신한 패킷(not null)
     */
    protected void procCtrlSystemAircon (DataClasses.SubPhonePacket Data){
        // Not supported; all-zero reply.
        try {
            Log.w(TAG, "[procCtrlSystemAircon] This CMD is not supported!! ["
                    + String.format("%02X", Data.getCmd()) + "]");

            sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_SYSTEMAIRCON, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);

        } catch (Exception e) {
            Log.e(TAG, "[Exception] procCtrlSystemAircon(SubPhonePacket Data)");
            e.printStackTrace();
        }

    }

    /**
     * @brief [CMD_REQ_STATUS_SECURITYMODE][CMD_ACK_STATUS_SECURITYMODE][Packet part]
     * 		   Reply data 2 : Occupied Mode Status.
     * 			[0]		: Off(0x00), [1]	: On(0x01).
     *
     * @param Data 수신한 패킷(not null)
     */
    protected void procGetSecurityMode(DataClasses.SubPhonePacket Data) {
        // Replies success with data byte 2 set to 1 when the stored alarm status is 4, and 0 for
        // any other status.
        try {
            //  Local Declare Part.

            byte hSecurityStatus = 0x0;

            //  Local Value Create part.

            WallpadStatusData mWallpadStatusData = new WallpadStatusData(this);

            //  Main Proc.

            //  Alarm status 4 : occupied mode.
            if(mWallpadStatusData.GetAlarmStatus() == 4) {
                hSecurityStatus = 0x01;
            }

            mWallpadStatusData.closeDB();

            sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_SECURITYMODE,
                    (byte) 0x01, hSecurityStatus, (byte) 0x00, (byte) 0x00, 100);

        } catch (Exception e) {
            Log.e(TAG, "[Exception] procGetSecurityMode(SubPhonePacket Data)");
            e.printStackTrace();
        }

    }

    /**
     * @brief [CMD_REQ_SET_OCCUPIEDMODE][CMD_ACK_SET_OCCUPIEDMODE][Packet part]
     * 		   Set Occupied Mode
     *
     * @param Data 수신한 패킷(not null)
     */
    protected void procSetOccupiedMode(DataClasses.SubPhonePacket Data) {
        // Stores alarm status 4, broadcasts WALLPAD_NOTIFY with KIND 1028 so other apps refresh,
        // then replies success.
        try {
            //  Local Value Create part.

            WallpadStatusData mWallpadStatusData = new WallpadStatusData(this);

            //  Main Proc.

            mWallpadStatusData.SetAlarmStatus(4);
            mWallpadStatusData.closeDB();

            Intent sendIntent = new Intent();
            sendIntent.setAction("WALLPAD_NOTIFY");
            sendIntent.putExtra("KIND", 1028);
            sendBroadcast(sendIntent);

            sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_SET_OCCUPIEDMODE,
                    (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);

        } catch (Exception e) {
            Log.e(TAG, "[Exception] procSetOccupiedMode(SubPhonePacket Data)");
            e.printStackTrace();
        }
    }

    /**
     * @brief [CMD_REQ_UNSET_OCCUPIEDMODE][CMD_ACK_UNSET_OCCUPIEDMODE][Packet part]
     *            Unset Occupied Mode
     * @param Data 수신한 패킷(not null)
     */
    protected void procUnsetOccupiedMode (DataClasses.SubPhonePacket Data) {
        // Clears the alarm status to 0 only when it is 4, leaving any other mode alone; it
        // broadcasts the same notice and replies with data byte 1 equal to 0 in every case.
        try {
            //  Local Value Create part.

            WallpadStatusData mWallpadStatusData = new WallpadStatusData(this);

            //  Main Proc.

            if(mWallpadStatusData.GetAlarmStatus() == 4) {
                mWallpadStatusData.SetAlarmStatus(0);
            }
            mWallpadStatusData.closeDB();

            Intent sendIntent = new Intent();
            sendIntent.setAction("WALLPAD_NOTIFY");
            sendIntent.putExtra("KIND", 1028);
            sendBroadcast(sendIntent);

            sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_UNSET_OCCUPIEDMODE,
                    (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);

        } catch (Exception e) {
            Log.e(TAG, "[Exception] procUnsetOccupiedMode(SubPhonePacket Data)");
            e.printStackTrace();
        }

    }

    /**
     * @brief 가스밸브상태 가져오기
     * @return int 가스밸브 상태(GasAPI.GASSTATUS value, unavailable(-1), Error_(-100))
     */
    private int getGasValveState() {
        // Returns Close unless some valve reports Operation or Open, and the first such valve in
        // device order decides; -1 when the controller is missing or the first refresh fails, and
        // -100 on an exception.
        try {
            //  Local Declare Part.

            int nResult = -1;
            int i = 0;

            //  Local Value Create part.

            GasAPI gasCTR = mWallPadAPI.Get_GasController();

            //  Main Proc.

            if (gasCTR != null) {
                if (gasCTR.Refresh((byte)0x00, false) >= 0) {
                    if (gasCTR.data.DeviceCnt == 2) {
                        gasCTR.Refresh((byte)0x01, false);
                    }
                    nResult = GasAPI.GASSTATUS.Close;
                    for (i = 0; i < gasCTR.data.DeviceCnt; i++) {
                        if (gasCTR.data.Device[i].GasStatus == GasAPI.GASSTATUS.Operation) {
                            nResult = GasAPI.GASSTATUS.Operation;
                            break;
                        }
                        else if (gasCTR.data.Device[i].GasStatus == GasAPI.GASSTATUS.Open) {
                            nResult = GasAPI.GASSTATUS.Open;
                            break;
                        }
                    }
                }
            } else {
                Log.e(TAG, "getGasControllerState() (gasCTR == null)");
            }

            LOG_INFO("[getGasValveState] nResult [" + nResult + "]");

            return nResult;

        } catch (Exception e) {
            Log.e(TAG, "[Exception] getGasValveState()");
            e.printStackTrace();
        }

        return -100;
    }

    /**
     * @brief 거실전등상태 가져오기
     * @return byte[]{Enable Status(disable(0), enable(1)), On & Off Status},
     */
    private byte[] getLivingLightStatus() {
        //  Local Declare Part.

        byte[] hLightStatus = {0, 0};

        // Returns an enable flag and a light bitmask where bit i is light i+1. Boards 1 and 3 read
        // the interlock API and put programs 1 and 2 into bits 6 and 7. Other boards follow the
        // light type in the settings, and bits 6 and 7 then mirror lights 1 and 2. Any exception
        // resets both bytes to 0.
        try {
            //  Local Value Create part.

            WallpadDeviceSet mWallPadDeviceSet = null;

            //  Main Proc.

            switch (DEVICE_BOARDTYPE) {
                // Interlock Light boards.
                case 1:
                case 3: {
                    IntLightAPI mIntLightAPI = mWallPadAPI.Get_IntLightController();

                    if (mIntLightAPI != null) {
                        int result = mIntLightAPI.Refresh(false);
                        if (result >= 0) {
                            boolean[]   bLightStatus            = mIntLightAPI.data.LightStatus;

                            Log.e(TAG, "[getLivingLightStatus] bLightStatus.length [" + bLightStatus.length + "]");
                            if(bLightStatus != null) {
                                for (int i = 0; i < bLightStatus.length; i++) {
                                    if (bLightStatus[i] == true) {
                                        hLightStatus[1] |= BIT_ARRAY[i];
                                    }
                                }

                                boolean[]   bProgramLightStatus     = mIntLightAPI.data.ProgramStatus;

                                Log.e(TAG, "[getLivingLightStatus] bProgramLightStatus.length [" + bProgramLightStatus.length + "]");
                                if(bProgramLightStatus != null) {
                                    //  Program number 0 and 1.
                                    for (int i = 0; i < 2; i++) {
                                        if (bProgramLightStatus[i] == true) {
                                            hLightStatus[1] |= BIT_ARRAY[i+6];
                                        }
                                    }

                                    // Enabled only when both the light and program arrays were
                                    // read.
                                    hLightStatus[0] = 0x01;
                                } else {
                                    Log.e(TAG, "[getLivingLightStatus] bProgramLightStatus is null!!");
                                }
                            }
                            else {
                                Log.e(TAG, "[getLivingLightStatus] bLightStatus is null!!");
                            }
                        }
                        else {
                            Log.e(TAG, "[getLivingLightStatus] Device info. refresh failed!!");
                        }
                    }
                    else {
                        Log.e(TAG, "[getLivingLightStatus] mIntLightAPI is null!!");
                    }
                    break;
                }

                default: {
                    mWallPadDeviceSet = new WallpadDeviceSet(this);
                    int[] nLightInfo = mWallPadDeviceSet.Get_Light_info();
                    mWallPadDeviceSet.closeDB();
                    // Type 11 reads the light API's stored data without refreshing it first, and
                    // type 12 does the same with the multi-switch data.
                    if (nLightInfo[1] == 11) {
                        LightAPI mLightAPI = mWallPadAPI.Get_LightController();
                        if (mLightAPI != null) {
                            hLightStatus[0] = 0x01;

                            int hDeviceCount = mLightAPI.data.LightCount;
                            boolean[]    bOnOff          = mLightAPI.data.OnOff;

                            for (int i = 0; i < hDeviceCount; i++) {
                                if (bOnOff[i])
                                    hLightStatus[1] |= BIT_ARRAY[i];
                            }

                            if (bOnOff[0]) {
                                hLightStatus[1] |= 0x40;
                            }

                            if (bOnOff[1]) {
                                hLightStatus[1] |= (byte) 0x80;
                            }
                        } else {
                            Log.e(TAG, "[getLivingLightStatus] mLightAPI is null!!");
                        }
                    } else if (nLightInfo[1] == 12) {
                        MultiSwitchAPI mMultiSwitchAPI = mWallPadAPI.Get_MultiSwitchController();

                        if (mMultiSwitchAPI != null) {
                            hLightStatus[0] = 0x01;
                            byte hDeviceCount = mMultiSwitchAPI.data.Device[0].device.LightCount;
                            for (int i = 0; i < hDeviceCount; i++) {
                                if (mMultiSwitchAPI.data.Device[0].device.GetLightOnOff(i)) {
                                    hLightStatus[1] |= BIT_ARRAY[i];
                                }
                            }
                            if (mMultiSwitchAPI.data.Device[0].device.GetLightOnOff(0)) {
                                hLightStatus[1] |= 0x40;
                            }
                            if (mMultiSwitchAPI.data.Device[0].device.GetLightOnOff(1)) {
                                hLightStatus[1] |= (byte) 0x80;
                            }
                        } else {
                            Log.e(TAG, "[getLivingLightStatus] mMultiSwitchAPI is null!!");
                        }
                    } else {
                        Log.w(TAG, "[getLivingLightStatus] Not supported naLightInfo[1]!! ["
                                + String.format("%02X", nLightInfo[1]) + "]");
                    }
                    break;
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "[Exception] getLivingLightStatus()");
            e.printStackTrace();
            hLightStatus[0] = 0;
            hLightStatus[1] = 0;
        }

        return hLightStatus;
    }

    /**
     * @brief 전력량상태 가져오기
     * @return byte[]{disable(0) or enable(1), Light On & Off Status, Concent On & Off Status}, null on failure
     */
    private byte[] getEnergyMeter(int RoomIndex) {
        // Returns enable, light bits and outlet bits for a 0-based room after refreshing every
        // room, or null when the controller is missing, the refresh fails or the room index
        // throws.
        try {
            //  Local Value Create part.

            EnergyMeterAPI mEnergyMeterAPI = mWallPadAPI.Get_EnergyMeterController();

            //  Main Proc.

            if (mEnergyMeterAPI != null) {
                byte[] hEMstatus = new byte[]{0, 0, 0};

                int result = mEnergyMeterAPI.Refresh((byte)0xFF, false);
                if (result >= 0) {
                    hEMstatus[0] = 0x01;
                    byte hCnt;
                    byte hOnCnt = 0;
                    //	GetLightCount :: Light of On only.
                    hCnt = mEnergyMeterAPI.data.Em.eachRoom[RoomIndex].LightCnt;
                    for (byte i = 0; i < hCnt; i++) {
                        if (mEnergyMeterAPI.data.Em.eachRoom[RoomIndex].LightOnOff[i]) {
                            hEMstatus[1] |= BIT_ARRAY[i];
                            hOnCnt++;
                        }
                    }
                    //	Is All Light On?
                    if (hCnt == hOnCnt) {
                        hEMstatus[1] |= (byte) 0x80;
                    }

                    hOnCnt = 0;
                    //	GetConcentCount :: Concent Count of On only.
                    hCnt = mEnergyMeterAPI.data.Em.eachRoom[RoomIndex].ConCnt;
                    // Only the first two outlets are reported, and the all-on bit compares against
                    // that capped count.
                    hCnt = hCnt <= 2 ? hCnt : 2;
                    for (byte i = 0; i < hCnt; i++) {
                        if (mEnergyMeterAPI.data.Em.eachRoom[RoomIndex].ConOnOff[i]) {
                            hEMstatus[2] |= BIT_ARRAY[i];
                            hOnCnt++;
                        }
                    }
                    //	Is All Concent On?
                    if (hCnt == hOnCnt) {
                        hEMstatus[2] |= (byte) 0x80;
                    }
                    return hEMstatus;
                } else {
                    Log.e(TAG, "[getEnergyMeter] Device info. refresh failed!!");
                }

            } else {
                Log.e(TAG, "[getEnergyMeter] mEnergyMeterAPI is null!!");
            }

        } catch (Exception e) {
            Log.e(TAG, "[Exception] getEnergyMeter(int RoomIndex)");
            e.printStackTrace();
        }

        return null;
    }

    /**
     * @brief Whether the value rounded to one decimal has a fraction of 0.5 or more.
     */
    private boolean PointExist(double f) {
        // Rounds to one decimal through String.format and checks the fraction; 22.46 formats as
        // 22.5, fraction 0.5, true, while 22.44 formats as 22.4, false.
        String nr = String.format("%.1f", f);
        double dNr = Double.parseDouble(nr);
        int i = (int)dNr;
        dNr -= i;
        return dNr >= 0.5;
    }

    /**
     * @brief Temperature to byte, 0x40 flags a half degree.
     */
    private byte ConverterTemp(double dbTemp) {
        // The whole degrees are truncated into the low bits and 0x40 flags a half degree, so 22.5
        // becomes 0x56.
        byte bTemp = (byte)dbTemp;
        if (PointExist(dbTemp)) {
            bTemp |= 0x40;
        }
        return bTemp;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //  Control Part.
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * @brief Control Sleep func.
     * @param time 소요 시간
     */
    public void Sleep(long time) {
        // Blocks the calling thread; an interrupt is logged and the method returns early.
        try {
            Thread.sleep(time);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] Sleep(long time)");
            e.printStackTrace();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //  Communication Part.
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public void sendReplyToUniRemocon(byte hCMD, byte hDATA1, byte hDATA2, byte hDATA3, byte hDATA4, long lsendDelay) {
        // Replies to the universal remote are addressed to it and posted to the main-looper
        // handler after lsendDelay ms, so the write happens on the main thread; every shown caller
        // passes 100.
        try {
            DataClasses.SubPhonePacket packet = new DataClasses.SubPhonePacket();
            packet.setAllData(SubPhoneCmds.ID_UNIVERSALDEVICE, SubPhoneCmds.ID_WALLPAD, hCMD, hDATA1, hDATA2, hDATA3, hDATA4);

            sendHandlerMsgDelayed(HANDLERMSG.SEND_REPLY_UNIREMO, 0, 0, packet, lsendDelay);

        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendReplyToUniRemocon(byte hCMD, byte hDATA1, byte hDATA2, byte hDATA3, byte hDATA4, long lsendDelay)");
            e.printStackTrace();
        }
    }

    /**
     * @brief Message ParamBundle Set & Send Handler.
     * @param what  Message ID.
     * @param arg1  Message argument.
     * @param arg2  Message argument.
     * @param obj   Message object.
     */
    public void sendHandlerMsg(int what, int arg1, int arg2, Object obj) {
        try {
            LOG("[sendHandlerMsg] what [" + what + "], arg1 [" + arg1
                    + "], arg2 [" + arg2 + "], obj [" + obj + "]");

            // obtainMessage reuses a pooled Message that is tied to mSubphoneHandler.
            Message  msg = mSubphoneHandler.obtainMessage();
            //  Set Message.
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = obj;

            mSubphoneHandler.sendMessage(msg);  //  Send Message.
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendHandlerMsg(int what, int arg1, int arg2, Object obj)");
            e.printStackTrace();
        }
    }

    /**
     * @brief Message ParamBundle Set & Send Handler delay.
     * @param what  Message ID.
     * @param arg1  Message argument.
     * @param arg2  Message argument.
     * @param obj   Message object.
     * @param time  Message delay time.
     */
    public void sendHandlerMsgDelayed(int what, int arg1, int arg2, Object obj, long time) {
        try {
            LOG("[sendHandlerMsgDelayed] what [" + what + "], arg1 [" + arg1
                    + "], arg2 [" + arg2 + "], obj [" + obj + "], delay [" + time + "]");

            // The what code must be one of the HANDLERMSG values for mSubphoneHandler to act on
            // it; others only reach its default log line.
            Message  msg = mSubphoneHandler.obtainMessage();
            //  Set Message.
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = obj;

            mSubphoneHandler.sendMessageDelayed(msg, time);  //  Send Message.
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendHandlerMsgDelayed(int what, int arg1, int arg2, Object obj, long delay)");
            e.printStackTrace();
        }
    }

    /**
     * @brief 스마트IOT 카메라 겸용 확인
     * @return boolean  (정문Cam 전용(false), 스마트IOT카메라 겸용(true))
     */
    public boolean getSmartIoTCameraUsage() {
        // True only when field 1 of the RF door-camera info is 56; a null array or any exception
        // gives false.
        WallpadDeviceSet mWallpadDeviceSet = new WallpadDeviceSet(getApplicationContext());
        int[] anFrontCameraType;
        try {
            anFrontCameraType = mWallpadDeviceSet.Get_RFDoorCAM_Info();
            mWallpadDeviceSet.closeDB();
            if (anFrontCameraType != null) {
                return (anFrontCameraType[1] == 56);
            } else {
                Log.w(TAG, "[getSmartIoTCameraUsage] anFrontCameraType is null!!");
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] getSmartIoTCameraUsage()");
            e.printStackTrace();
            mWallpadDeviceSet.closeDB();
            return false;
        }
    }


    /**
     * Names for the values getBoardType returns: 1 and 2 for models before Android 7, and 3 and 4
     * for Android 7 and later.
     */
    private class BOARD_TYPE{
        public static final int V40_IGW300     = 1;
        public static final int V40            = 2;
        public static final int V40_IGW300_NOUGAT      = 3;
        public static final int V40_NOUGAT            = 4;
    }
    /**
     * Polls the input stream every 10 ms. When bytes appear, it opens a 100 ms window and feeds
     * each byte to a position-based state machine that writes into the outer receive buffer; a bad
     * byte at any position restarts the frame search at position 0.
     */
    public class SerialDataReceiver extends Thread {
        /** 호출기에서 받은 데이터 */
        byte[] hRcvBuffer;
        /**
         * Next position to fill in the frame; -99 marks that a full frame was just handed over.
         */
        int nRcvDataCnt = 0;
        int nBufferedSize = 0;

        /** 호출기에서 데이터 연속수신 코드 */
        long lRcvTimeLimit = 0;
        /** 호출기에서 데이터를 포함하는 Checksum */
        byte hChecksum = 0;

        public SerialDataReceiver() {
        }

        public void run() {
            try {
                LOG_INFO("[SerialDataReceiver.run()]");
                while (!isInterrupted()) {
                    try {
                        if (mInputStream != null) {
                            if (mInputStream.available() > 0) {
                                // The window starts at the first byte of a burst; a frame that is
                                // still incomplete when it ends is dropped.
                                lRcvTimeLimit = System.currentTimeMillis() + SERIAL_RECEIVE_TIMEOUT;
                                nRcvDataCnt = 0;
                                while (lRcvTimeLimit > System.currentTimeMillis()) {
                                    if (mInputStream.available() > 0) {
                                        // Reads exactly what is available, so one read may hold
                                        // part of a frame or several frames.
                                        hRcvBuffer = new byte[mInputStream.available()];
                                        mInputStream.read(hRcvBuffer);
                                        for (int i = 0; i < hRcvBuffer.length; i++) {
                                            // After a completed frame, the next byte of the same
                                            // read starts a new frame with a fresh window.
                                            if (nRcvDataCnt == -99) {
                                                // the next frame of the same read
                                                nRcvDataCnt = 0;
                                                lRcvTimeLimit = System.currentTimeMillis() + SERIAL_RECEIVE_TIMEOUT;
                                            }
                                            if (nRcvDataCnt == 0) {
                                                if (hRcvBuffer[i] == SubPhoneCmds.STX) {
                                                    hRcvData[nRcvDataCnt] = hRcvBuffer[i];
                                                    nRcvDataCnt++;
                                                } else {
                                                    nRcvDataCnt = 0;
                                                    LOG_WARN("[SerialDataReceiver.run()] [RESET] STX incorrect!!");
                                                }

                                            } else if ((nRcvDataCnt == 1)) {
                                                // Frames for any other destination are dropped at
                                                // position 1.
                                                if (hRcvBuffer[i] == SubPhoneCmds.ID_ALL || hRcvBuffer[i] == SubPhoneCmds.ID_WALLPAD) {
                                                    hRcvData[nRcvDataCnt] = hRcvBuffer[i];
                                                    nRcvDataCnt++;
                                                } else {
                                                    nRcvDataCnt = 0;
                                                    LOG_WARN("[SerialDataReceiver.run()] [RESET] DID incorrect!!");
                                                }

                                            } else if (nRcvDataCnt == 2) {
                                                // The sender must be greater than ID_WALLPAD as a
                                                // signed byte and must not exceed 0x93 after both go
                                                // through Global.HextoString and are parsed as
                                                // integers.
                                                if (SubPhoneCmds.ID_WALLPAD < hRcvBuffer[i] && Integer.parseInt(Global.HextoString(hRcvBuffer[i])) <= Integer.parseInt(Global.HextoString((byte) 0x93))) {
                                                    hRcvData[nRcvDataCnt] = hRcvBuffer[i];
                                                    nRcvDataCnt++;
                                                } else {
                                                    nRcvDataCnt = 0;
                                                    LOG_WARN("[SerialDataReceiver.run()] [RESET] SID incorrect!!");
                                                }

                                            } else if (2 < nRcvDataCnt && nRcvDataCnt < (SERIAL_PACKET_EXPECTED_LENGTH - 2)) {
                                                hRcvData[nRcvDataCnt] = hRcvBuffer[i];
                                                if (nRcvDataCnt == 3) {
                                                    hChecksum = hRcvData[nRcvDataCnt];
                                                } else {
                                                    hChecksum = (byte) (hChecksum ^ hRcvData[nRcvDataCnt]);
                                                }
                                                nRcvDataCnt++;

                                            } else if (nRcvDataCnt == (SERIAL_PACKET_EXPECTED_LENGTH - 2)) {
                                                // The checksum byte must equal the running XOR, or
                                                // the frame is discarded.
                                                if (hRcvBuffer[i] == hChecksum) {
                                                    hRcvData[nRcvDataCnt] = hRcvBuffer[i];
                                                    nRcvDataCnt++;
                                                } else {
                                                    nRcvDataCnt = 0;
                                                    LOG_WARN("[SerialDataReceiver.run()] [RESET] Checksum incorrect!!!");
                                                }

                                            } else if (nRcvDataCnt == (SERIAL_PACKET_EXPECTED_LENGTH - 1)) {
                                                if (hRcvBuffer[i] == SubPhoneCmds.ETX) {
                                                    hRcvData[nRcvDataCnt] = hRcvBuffer[i];
                                                    nRcvDataCnt++;
                                                    // procRcvData runs on this thread and copies the
                                                    // bytes it needs before posting, so reusing the
                                                    // buffer for the next frame does not change a posted
                                                    // packet.
                                                    procRcvData(hRcvData);
                                                    nRcvDataCnt = -99;
                                                    // Ends the window early, but the for loop still
                                                    // parses any bytes left in this read.
                                                    lRcvTimeLimit = System.currentTimeMillis() - 1; // Receive Success!!
                                                } else {
                                                    nRcvDataCnt = 0;
                                                    LOG_WARN("[SerialDataReceiver.run()] [RESET] ETX incorrect!!!");
                                                }

                                            } else {
                                                nRcvDataCnt = 0;
                                                LOG_WARN("[SerialDataReceiver.run()] [RESET] nRcvDataCnt incorrect!!!");
                                            }
                                        }
                                    }
                                }
                                // -99 means the burst ended on a complete frame; anything else is
                                // a partial frame, which is logged and then discarded because the
                                // next burst starts at 0.
                                if (nRcvDataCnt == -99) {
                                    nRcvDataCnt = 0;
                                } else {
                                    LOG_WARN("[SerialDataReceiver.run()] [RESET] Receive Timeout!!!");
                                }
                            }
                        } else {
                            Log.w(TAG, "[SerialDataReceiver.run()] mInputStream is null!!");
                            // A null stream, as after onDestroy, ends the thread.
                            return;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "[Exception] @while (!isInterrupted())");
                        e.printStackTrace();
                    }
                    try {
                        // Only this sleep paces the outer poll; an interrupt during it is caught
                        // and logged, and the loop condition is then checked again.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        Log.e(TAG, "[InterruptedException] (SerialDataReceiver.run()) Thread.sleep(100)");
                        e.printStackTrace();
                    }
                }
                LOG_DEBUG("[SerialDataReceiver.run()] After !! [while (!isInterrupted())] !!");
            } catch (Exception e) {
                Log.e(TAG, "[Exception] (SerialDataReceiver.run())");
                e.printStackTrace();
            }
        }
    }
    /*========================================================================================
        SERVICE LIVE CHECK
    ========================================================================================*/
    private void registerWallPadCallLiveBRReceiver() {
        // Registers the call-app liveness and call-block receiver and starts the one-second
        // liveness checker.
        try {
            LOG_INFO("[registerWallPadCallLiveBRReceiver] ========== START ==========");

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("kr.co.evnoto.wallpad.BR_ACK_WALLPADCALL_LIVE");
            intentFilter.addAction("kr.co.evnoto.wallpad.BR_BLOCK_SIPCALL");
            registerReceiver(SIPStunBR, intentFilter);

            bCheckThreadRun = true;
            mcheckWallPadLive = new checkWallPadLive();
            mcheckWallPadLive.start();


        } catch (Exception e) {
            Log.e(TAG, "[Exception] registerWallPadCallLiveBRReceiver()");
            e.printStackTrace();
        }
    }
    /**
     * Stops the checker by clearing its loop flag; the thread ends within one tick and its
     * reference is dropped.
     */
    private void unregisterWallPadCallLiveBRReceiver() {
        try {
            LOG_INFO("[unregisterBRReceiver] ========== START ==========");
            unregisterReceiver(SIPStunBR);

            bCheckThreadRun = false;
            mcheckWallPadLive = null;

        } catch (Exception e) {
            Log.e(TAG, "[Exception] unregisterWallPadCallLiveBRReceiver()");
            e.printStackTrace();
        }
    }
    /**
     * Restarts the recipe executor when the heating, ventilation or electric-range data changes,
     * so kitchen TVs get fresh data at once. Events less than one second after the last restart
     * are ignored. If recipe mode is off, the first run of the new executor shuts it down again.
     */
    public class SubPhoneServiceAPIBRReceiver extends BroadcastReceiver {
        String TAG = "SubPhoneServiceAPIBRReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            if ((strAction.equals("kr.co.evnoto.wallpadcall.BR_HEATINGV2_CHANGE")) || (strAction.equals("kr.co.evnoto.wallpadcall.BR_VENTI_CHANGE")) || (strAction.equals("kr.co.evnoto.wallpadcall.BR_ELECTRICRANGE_CHANGE")) ) {
                if (Global.ConfigValues.bSmartKitchenUse) {
                    Log.d(TAG, "[onReceive] === RECIPE === strAction [" + strAction + "]");
                    long time = System.currentTimeMillis();
                    long interval = time - lSavedTimeStamp;
                    if (interval < 1000) {
                        LOG("[SubPhoneServiceAPIBRReceiver.onReceive] lInterval [" + interval + "]");
                    } else {
                        lSavedTimeStamp = time;
                        terminateRecipeService();
                        recipeService = Executors.newSingleThreadScheduledExecutor();
                        // Initial delay 0 plus the execute below means two packets go out right
                        // away, then one every 10 seconds.
                        recipeService.scheduleAtFixedRate(sendRecipeInfo, 0, 10, TimeUnit.SECONDS);
                        recipeService.execute(sendRecipeInfo);
                    }
                }
            }
        }

    }

    /**
     * Handles the four wall-pad actions on the main thread; each branch reads its own extras, and
     * any exception, such as a missing string extra, is caught and logged.
     */
    public class SubPhoneServiceBRReceiver extends BroadcastReceiver {
        String TAG = "SubPhoneServiceBRReceiver";
        public SubPhoneServiceBRReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String strAction = intent.getAction();
                Log.d(TAG, "[onReceive] strAction [" + strAction + "]");
                if (strAction.equals(Declare.BR.NOTIFY_ACNAME)) {
                    final int kind = intent.getIntExtra("KIND", 0);
                    Log.d(TAG, "[onReceive] kind [" + kind + "]");
                    // Emergency cleared on the wall pad: after a 5 ms pause, all sub devices are
                    // told.
                    if (kind == Declare.BR.NOTIFY_ALARM_FREED) {
                        Thread.sleep(5);
                        sendNotifyReleaseEmergency();
                    } else if (kind == 1015) {
                        procWeatherInfoRcv();
                    } else if (kind == 1100) {
                        if(setBathPhoneConfigSetting()) {
                            for (int i = 0; i < Global.ConfigValues.BATHPHONE_CNT; i++) {
                                sendSubDeviceVolumeSet(SubPhoneCmds.CMD_NOTIFY_SEND_SUBDEVICE_VOLUMESET, SubPhoneCmds.ID_BATHPHONE[i]);
                            }
                        }
                        if(setKitchenTVConfigSetting()) {
                            for (int i = 0; i < Global.ConfigValues.KITCHENTV_CNT; i++) {
                                sendSubDeviceVolumeSet(SubPhoneCmds.CMD_NOTIFY_SEND_SUBDEVICE_VOLUMESET, SubPhoneCmds.ID_KITCHENTV[i]);
                            }
                        }
                    }

                    // RoomNumNum 이 0 이상일때만 키가 설정됐을때만
                    final int curHeatingRoomNum = intent.getIntExtra("HEATING_ROOMNUM_CHANGED", -1);
                    // Checked for every NOTIFY_ACNAME kind, not only 1015 and 1100.
                    if (curHeatingRoomNum >= 0) sendNotifyHeatingRoomNum();
                } else if (strAction.equals(Declare.BR.WIRELESSREMOTECTRL)) {
                    // The registration request is turned into the 50-byte registration frame;
                    // replies travel on the same action and are ignored here.
                    final String strCMD = intent.getStringExtra("CMD");
                    Log.d(TAG, "[onReceive] strAction [" + strAction + "], strCMD [" + strCMD + "]");
                    // only the request: the replies this service sends on the action come back here
                    if (Declare.BR.CMD_REG_REQUEST.equals(strCMD)) sendRemoconReg();
                } else if (strAction.equals(Declare.BR.EVENT_SUBDEVICE_VOLUMESET_SEND)) {
                    final String strEVENT = intent.getStringExtra("EVENT");
                    Log.d(TAG, "[onReceive] strAction [" + strAction + "], strEVENT [" + strEVENT + "]");
                    // A missing EVENT extra throws and is caught, so nothing is sent.
                    if (strEVENT.equals("BATHPHONE_VOLUMESET_SEND")) {
                        // With no bath phones configured, a failure for the first bath phone is
                        // broadcast so the settings screen gets an answer.
                        if (Global.ConfigValues.BATHPHONE_CNT == 0) {
                            LOG_WARN("[onReceive] BATHPHONE_CNT is 0 !!!");
                            sendSubDeviceVolumeSetBR(CallManager.CALLOWNER.BATH_PHONE_01, 0x00);
                            return;
                        }
                        for (int i = 0; i < Global.ConfigValues.BATHPHONE_CNT; i++) {
                            sendSubDeviceVolumeSet(SubPhoneCmds.CMD_NOTIFY_SEND_SUBDEVICE_VOLUMESET, SubPhoneCmds.ID_BATHPHONE[i]);
                        }
                    } else if (strEVENT.equals("KITCHENTV_VOLUMESET_SEND")) {
                        if (Global.ConfigValues.KITCHENTV_CNT == 0) {
                            LOG_WARN("[onReceive] KITCHENTV_CNT is 0 !!!");
                            sendSubDeviceVolumeSetBR(CallManager.CALLOWNER.KITCHEN_TV_01, 0x00);
                            return;
                        }
                        for (int i = 0; i < Global.ConfigValues.KITCHENTV_CNT; i++) {
                            sendSubDeviceVolumeSet(SubPhoneCmds.CMD_NOTIFY_SEND_SUBDEVICE_VOLUMESET, SubPhoneCmds.ID_KITCHENTV[i]);
                        }
                    }
                } else if (strAction.equals(Declare.BR.ACNAME_MAIN_NOTI)) {
                    int kind = intent.getIntExtra("KIND", 0);
                    LOG("[onReceive] kind [" + kind + "]");
                    // The call-app finishing notice is only logged here.
                    if(kind == Declare.BR.NOTI_CALLAPP_FINISHING){
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "[Exception] onReceive(Context context, Intent intent)");
                e.printStackTrace();
            }
        }
    }

    /**
     * Handler of the local Messenger given to clients: 100 and 110 register and unregister a
     * replyTo Messenger (unregister also resets the sub devices), 120 carries received frames, 212
     * resets the devices, and 200 to 215 turn client Bundles into outgoing call frames. Unknown
     * codes are ignored.
     */
    class SubPhoneSerialManagerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            LOG("[SubPhoneSerialManagerHandler] what [" + msg.what + "], arg1 [" + msg.arg1 + "], arg2 [" + msg.arg2 + "], obj [" + msg.obj + "]");
            switch (msg.what) {
                case 100: {
                    LOG_WARN("[SubPhoneSerialManagerHandler] REGISTER [" + msg.obj + "]");
                    // A client that registers twice is added twice and then gets every
                    // notification twice.
                    mRemoteMsns.add(msg.replyTo);
                }
                break;
                case 110: {
                    LOG_WARN("[SubPhoneSerialManagerHandler] UNREGISTER [" + msg.obj + "]");
                    mRemoteMsns.remove(msg.replyTo);
                    sendInitializeStatus();
                }
                break;
                case 212: {
                    LOG_WARN("[SubPhoneSerialManagerHandler] SEND_INITIALIZATION [" + msg.obj + "]");
                    sendInitializeStatus();
                }
                break;
                case 120: {
                    LOG_WARN("[SubPhoneSerialManagerHandler] RECEIVED_DATA [" + msg.obj + "]");
                    analysisReceivePacketData((DataClasses.SubPhonePacket)msg.obj);
                }
                break;
                case 200: {
                    LOG_WARN("[SubPhoneSerialManagerHandler] SEND_NOTIFY_INCOMMING_CALL [" + msg.obj + "]");
                    sendNotifyNewCall(msg.getData());
                }
                break;
                case 215: {
                    LOG_WARN("[SubPhoneSerialMnagerHandler] SEND_NOTIFY_MOBILE_START_CALL [" + msg.obj + "]");
                    sendNotifyMobileStartCall(msg.getData());
                }
                break;
                case 204: {
                    LOG_WARN("[SubPhoneSerialManagerHandler] SEND_NOTIFY_START_CALL [" + msg.obj + "]");
                    sendNotifyStartCall(msg.getData());
                }
                break;
                case 205: {
                    LOG_WARN("[SubPhoneSerialManagerHandler] SEND_NOTIFY_END_CALL [" + msg.obj + "]");
                    sendNotifyEndCall(msg.getData());
                }
                break;
                case 207: {
                    LOG_WARN("[SubPhoneSerialManagerHandler] SEND_BUSY [" + msg.obj + "]");
                    sendBusyCall(msg.getData());
                }
                break;
                case 206: {
                    LOG_WARN("[SubPhoneSerialManagerHandler] SEND_ACK_FRONT_MONITORING [" + msg.obj + "]");
                    sendACKFrontMonitoring(msg.getData());
                }
                break;
                case 203: {
                    LOG_WARN("[SubPhoneSerialManagerHandler] SEND_ACK_REQUEST_CALL [" + msg.obj + "]");
                    sendACKNewCall(msg.getData());
                }
                break;
                case 208: {
                    LOG_WARN("[SubPhoneSerialManagerHandler] SEND_ACK_DOOR_OPEN [" + msg.obj + "]");
                    sendACKDoorOpen(msg.getData());
                }
                break;
            }

        }
    }
    /**
     * What codes for mSubphoneHandler only; they overlap numerically with the local Messenger's
     * codes (100, 200) but go to a different handler.
     */
    public final class HANDLERMSG {
        public static final int SEND_REPLY_UNIREMO = 100;
        public static final int SEND_ACK_OPENDOOR_DELAY = 200;
        public static final int CALLAPP_FINISHING_END = 300;
        public static final int RELEASE_CALL_BLOCK = 400;
    }

    /**
     * Returns true without touching the queue or the port.
     */
    private boolean sendSerialQueue() {
        return true;
    }
}
