package kr.co.evnoto.callengine.subphone;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import android_serialport_api.SerialPort;

import com.artncore.WallPadDataMgr.WallpadDeviceSet;
import com.artncore.wallpadapi.ElectricRange_API;
import com.artncore.wallpadapi.HeatingV2API;
import com.artncore.wallpadapi.VentiAPI;
import com.artncore.wallpadapi.WallPadAPI;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Declare;

public class SubPhoneSerialManager extends Service{

    public interface SubPhoneResultListener {
        void onReplyResult(String arg1);
    }

    static String TAG = "SubPhoneSerialManager";
    boolean bLOG_DEBUG = true; //LOG.d
    static boolean bLOG_INFO = true; //LOG.i
    boolean bLOG_WARN = true; //LOG.w
    static boolean bLOG = true; //LOG.v
    public static final long WRITEWAITETIME = 100;
    public static final long LOBBY_OPENDOOR_DELAY = 900;
    private final String SERIALPORTINFO_V40 = "COM2_ttyS2_Baudrate_9600";

    public static final int MSG_REMOCON_CTR = 2002;

    private static final int FIREHOLE_CNT = 3;
    private static final int DEVICE_CNT = 1;

    public WallPadAPI mWallPadAPI = null;
    // 단말정보
    int DEVICE_BOARDTYPE = 0;
    int DEVICE_MODELTYPE = 0;

    // 콜 이벤트 발생을 막기 위한 변수
    private boolean bBlockCallEvent = false; 

    // Android-serialport-API 관련
    protected static OutputStream mOutputStream;
    protected InputStream mInputStream;
    private SerialDataReceiver mSerialDataReceiver;

    private SubPhoneServiceAPIBRReceiver mSubPhoneServiceAPIBRReceiver;
    private SubPhoneServiceBRReceiver mSubPhoneServiceBRReceiver;

    ArrayList<Messenger> mRemoteMsns = new ArrayList<Messenger>();
    // 바인딩된 Service를 위한 Local Messenger
    Messenger mLocalMsn =   new Messenger(new SubPhoneSerialManagerHandler());

    //* 보안 설정정보
    private boolean bFrontCallUse = false;
    private boolean bGuardCallUse = false;
    long lSavedTimeStamp = 0;
    
    DataClasses.SubPhonePacket mSubPhonePacket;

    // Serial 관련
    private SerialPort mSerialPort = null;

    int SERIAL_PACKET_EXPECTED_LENGTH = 10;  // 프로토콜에서 응답으로 들어오는 시리얼데이터 packet의 고정길이 (단위 byte)
    long SERIAL_RECEIVE_TIMEOUT = 100;  // 응답을 받기위해 대기하는 최대시간 (단위 ms)
    /**
     * The buffer is sized once from SERIAL_PACKET_EXPECTED_LENGTH. Changing that field later does
     * not resize the buffer.
     */
    byte[] hRcvData = new byte[SERIAL_PACKET_EXPECTED_LENGTH];

    // 콜 이벤트 발생시 통보타입 정의
    int W_ALERT_GAS = 1;
    int W_ALERT_FIRE = 2;
    int W_ALERT_INVADE = 3;
    int W_ALERT_EMERGENCY = 4;

    int W_ALERT_APP_ACTIVE = 0x14;
    int W_ALERT_APP_DEACTIVE = 0x1E;

    int apiHandlerCnt = 0;

    /**
     * Polls the WallPadAPI connection every 100 ms. Message 0 checks the connection and posts
     * itself again until it connects. Message 1 then registers the API receivers once. After more
     * than 100 polls (about 10 s) the chain stops without registering. If mWallPadAPI is null,
     * nothing is reposted and polling ends silently.
     */
    protected Handler mWallPadApiCheckHandler = new Handler() {
        public void handleMessage(Message what) {
            if(what.what==0){

                apiHandlerCnt++;

                // The counter is never reset, so a later message 0 stops here straight away.
                if(apiHandlerCnt>100){
                    LOG("[mWallPadApiCheckHandler] mWallPadApiCheckHandler.removeMessages!!");

                    mWallPadApiCheckHandler.removeMessages(0);
                    mWallPadApiCheckHandler.removeMessages(1);
                }else {
                    if (mWallPadAPI != null) {
                        if (mWallPadAPI.Check_Connect()) {
                            mWallPadApiCheckHandler.sendEmptyMessageDelayed(1, 100);
                        } else {
                            mWallPadApiCheckHandler.sendEmptyMessageDelayed(0, 100);
                        }
                    }
                }
            } else if(what.what==1){
                LOG("[mWallPadApiCheckHandler] WallPadAPI Connect Check!!");
                registerAPIBRReceiver();
            }
        }
    };

    int sendCnt= 0;
    int ackCnt = 0;

    String strWallPadCallPackageName = "kr.co.evnoto.wallpadcall";

    // ///////////////////////////////////////////////////////////////////////
    // ///////// 레시피 동작/실시간 동기화 관련 변수들
    /** 시리얼메세지를 담아둘 큐 */
    public BlockingQueue<DataClasses.SubPhonePacket> subPhoneQueue = new LinkedBlockingQueue<DataClasses.SubPhonePacket>();

    /** 레시피 동기화 Flag */
    private boolean bStartRecipeMode = false;

    /** 주방단말기의 configId */
    byte hKitchenTVID = 0x00;
    
    /** Recipe Service에 담을 Executor */
    ScheduledExecutorService recipeService;

    /** 레시피 실시간 동기 Runnable */
    Runnable sendRecipeInfo = new Runnable() {
        // Runs on recipeService. Once bStartRecipeMode is cleared, the next run shuts down that
        // executor instead of sending.
        @Override
        public void run() {
            if (bStartRecipeMode) {
                try {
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
     * 0x80 does not fit a signed byte, so the cast stores -128. The bit pattern is still 1000
     * 0000.
     */
    public final byte BIT7 = (byte) 0x80; // 1000 0000
    /**
     * Index i holds the byte with only bit i set, for example BIT_ARRAY[3] is 0x08.
     */
    public final byte [] BIT_ARRAY = new byte [] {BIT0,BIT1,BIT2,BIT3,BIT4,BIT5,BIT6,BIT7};

    /**
     * Runs on the main looper, so packet sends and the release of bBlockCallEvent happen on the UI
     * thread. There is no try block here: for what 100 and 200, msg.obj must be a SubPhonePacket
     * or the cast throws.
     */
    public Handler mSubphoneHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            LOG("[mSubphoneHandler] what [" + msg.what + "], arg1 [" + msg.arg1 + "], arg2 [" + msg.arg2 + "], obj [" + msg.obj + "]");
            switch (msg.what) {
                case 200:
                    LOG("[mSubphoneHandler] SEND_ACK_OPENDOOR_DELAY");
                    sendSerialData(makeSerialPacket((DataClasses.SubPhonePacket) msg.obj));
                    break;

                case 100:
                    sendSerialData(makeSerialPacket((DataClasses.SubPhonePacket) msg.obj));
                    break;

                // Posted 5000 ms after BR_BLOCK_SIPCALL. It ends the window in which call events
                // are blocked.
                case 400:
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
     * Starts full, but bWallPadCallLive stays false until the first ACK arrives.
     */
    int nWallPadCallACKCnt = MAX_WALLPADCALL_LIVE_CNT;
    boolean bWallPadCallLive = false;

    boolean bCheckThreadRun = false;
    checkWallPadLive mcheckWallPadLive;

    /**
     * Watchdog for the wall pad call app. It counts down once per second, and each
     * BR_ACK_WALLPADCALL_LIVE resets the count to MAX_WALLPADCALL_LIVE_CNT. Starting from 3, the
     * count runs 3, 2, 1, 0, -1. On about the fifth silent second, bWallPadCallLive goes false.
     * The loop exits when bCheckThreadRun is cleared, at the next wake-up at most 1 s later.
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

                    if(nWallPadCallACKCnt>=0){
                        nWallPadCallACKCnt--;
                    }else {
                        bWallPadCallLive = false;
                    }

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
                String strActionName = intent.getAction();

                // A null action throws here and is caught below.
                if (strActionName.equals("kr.co.evnoto.wallpad.BR_ACK_WALLPADCALL_LIVE")) {
                    bWallPadCallLive = true;
                    nWallPadCallACKCnt = MAX_WALLPADCALL_LIVE_CNT;
                } else if (strActionName.equals("kr.co.evnoto.wallpad.BR_BLOCK_SIPCALL")) {
                    bBlockCallEvent = true;
                    // Removing the pending release first means each new block request restarts the
                    // 5 s window instead of stacking releases.
                    mSubphoneHandler.removeMessages(400);
                    sendHandlerMsgDelayed(400 /* ( MSG ) */, 0 /* arg1 */, 0 /* arg2 */, null /* ( OBJ ) */, 5000 /* ( Milli Seconds ) */);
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
     * This is static and reads the static bLOG, so it is usable from static code. LOG_DEBUG and
     * LOG_WARN read per-instance flags.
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

    @Override
    public void onCreate() {
        try {
            Log.d(TAG, "[onCreate] ======= SubPhoneSerialManager START!! =======");
            super.onCreate();

            setDeviceType();
            mWallPadAPI = new WallPadAPI(this);

            mWallPadApiCheckHandler.sendEmptyMessage(0);

            registerBRReceiver();
            registerWallPadCallLiveBRReceiver();

            //*  보안설정값 셋팅 (시작)
            WallpadDeviceSet mWallpadDeviceSet = new WallpadDeviceSet(this);
            bFrontCallUse = mWallpadDeviceSet.Get_FrontCallUse();
            bGuardCallUse = mWallpadDeviceSet.Get_GuardCallUse();

            // The security flags are copied into fields, so the settings DB can be closed right
            // away. Changes made later are not seen until the next onCreate.
            mWallpadDeviceSet.closeDB();

            LOG("[onCreate] bFrontCallUse [" + bFrontCallUse + "], bGuardCallUse [" + bGuardCallUse + "]");
            //* 보안설정값 셋팅 (끝)

            // 시리얼 포트 오픈
            if (startSerialPort()) {
                LOG_INFO("[onCreate] SubPhone serial port opened!!");
            } else {
                Log.e(TAG, "[onCreate] SubPhone serial port NOT opened!!");
            }

        } catch (Exception e) {
            Log.e(TAG, "[Exception] onCreate()");
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();

            if (mWallPadApiCheckHandler != null) {
                // Only message 0 is removed here.
                mWallPadApiCheckHandler.removeMessages(0);
            }

            unregisterBRReceiver();
            unregisterWallPadCallLiveBRReceiver();
            unregisterAPIBRReceiver();

        } catch (Exception e) {
            Log.e(TAG, "[Exception] onDestroy()");
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LOG_WARN("[onStartCommand] flags [" + flags + "], startId [" + startId + "]");

        // Asks the system to recreate the service after it is killed. The intent may then be null.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Bound clients talk to the service through the local Messenger, which is handled by
        // SubPhoneSerialManagerHandler.
        return mLocalMsn.getBinder();
    }

    private void registerBRReceiver(){
        try{
            LOG_INFO("[registerBRReceiver]");
            mSubPhoneServiceBRReceiver = new SubPhoneServiceBRReceiver();
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(Declare.BR.NOTIFY_ACNAME);
            // This service also listens for WIRELESSREMOTECTRL, so what sendSubPhoneServiceBR
            // broadcasts comes back to this receiver as well.
            mFilter.addAction(Declare.BR.WIRELESSREMOTECTRL);
            mFilter.addAction(Declare.BR.EVENT_SUBDEVICE_VOLUMESET_SEND);
            mFilter.addAction(Declare.BR.ACNAME_MAIN_NOTI);

            // There is no permission and no handler, so onReceive runs on the main thread and any
            // app may send these actions.
            registerReceiver(mSubPhoneServiceBRReceiver, mFilter, null, null);
        }catch (Exception e){
            Log.e(TAG, "[Exception] registerBRReceiver()");
            e.printStackTrace();
        }
    }

    private void unregisterBRReceiver(){
        try{
            // Guarded by a null check because the receiver is only created once registration has
            // run.
            if(mSubPhoneServiceBRReceiver!=null){
                unregisterReceiver(mSubPhoneServiceBRReceiver);
            }
        }catch (Exception e){
            Log.e(TAG, "[Exception] unregisterBRReceiver()");
            e.printStackTrace();
        }
    }

    private void registerAPIBRReceiver(){
        try {
            LOG_INFO("[registerAPIBRReceiver]");
            mSubPhoneServiceAPIBRReceiver = new SubPhoneServiceAPIBRReceiver();

            HeatingV2API mHeatingV2Controller = mWallPadAPI.Get_HeatingV2Controller();
            if (mHeatingV2Controller != null) {
                // The action names passed to regChangedBR must match the actions added to the
                // filter below, or the receiver never hears the change.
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

            // The filter is registered even when some controllers were null. Those actions then
            // simply never arrive.
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("kr.co.evnoto.wallpadcall.BR_HEATINGV2_CHANGE");
            mFilter.addAction("kr.co.evnoto.wallpadcall.BR_VENTI_CHANGE");
            mFilter.addAction("kr.co.evnoto.wallpadcall.BR_ELECTRICRANGE_CHANGE");

            registerReceiver(mSubPhoneServiceAPIBRReceiver, mFilter, null, null);


        }catch (Exception e){
            Log.e(TAG, "[Exception] registerAPIBRReceiver()");
            e.printStackTrace();
        }
    }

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
        try {
            // Counters are cleared before the shutdown so a later recipe session starts from zero.
            sendCnt = 0;
            ackCnt = 0;
            // ///////////////////////////////////////////////////////////////////////
            // ///////// 레시피 동기화
            if (recipeService != null) {
                // Lets running tasks finish for up to 1 s, then forces shutdownNow. On
                // interruption the thread's interrupt flag is set again so callers can still see
                // it.
                recipeService.shutdown();
                try {
                    if (!recipeService.awaitTermination(1, TimeUnit.SECONDS)) {
                        recipeService.shutdownNow();
                    }
                } catch (Exception e) {
                    recipeService.shutdownNow();
                    Thread.currentThread().interrupt();
                }
            }
        } catch (Exception e) {
            recipeService.shutdownNow();
            Thread.currentThread().interrupt();
        }
        LOG("[terminateRecipeService] recipeService shutdown finished!");
    }

    /**
     * 다른 앱들로 서브폰 연동 명령 전달
     */
    public void sendSubPhoneServiceBR(String strCMD) {
        try {
            Log.i(TAG, "[sendSubPhoneServiceBR] strCMD [" + strCMD + "]");

            Intent subPhoneIntent = new Intent();
            subPhoneIntent.setAction(Declare.BR.WIRELESSREMOTECTRL);
            subPhoneIntent.putExtra("CMD", strCMD);
            sendBroadcast(subPhoneIntent);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendSubPhoneServiceBR(strCMD)");
            e.printStackTrace();
        }
    }

    /**
     * Static, so the listener is shared by all instances and outlives this service until
     * releaseSubPhoneResultListener is called.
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
     * The same Message object is sent to every client in turn. An exception from one send ends the
     * loop, so later clients miss this message.
     */
    private void sendMsgToRemoteMsns(int nMsg, DataClasses.SubPhonePacket PacketInfo) {
        try {
            int nClientsCnt = mRemoteMsns.size();
            LOG_INFO("[sendMsgToRemoteService] nClientsCnt [" + nClientsCnt + "]");

            Message nMsgObj = Message.obtain(null, nMsg, 0, 0, PacketInfo);

            for (int i = 0; i < nClientsCnt; i++) {
                mRemoteMsns.get(i).send(nMsgObj);
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendMsgToRemoteMsns(int nMsg, SubPhonePacket PacketInfo)");
            e.printStackTrace();
        }
    }

    /**
     * Call owner and call type travel as their enum toString() names in the Bundle. Receivers must
     * parse them back by name.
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

            for (int i = 0; i < nClientsCnt; i++) {
                mRemoteMsns.get(i).send(nMsgObj);
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendMsgToRemoteMsns(int nMsg, CALLOWNER eCallOwner, CALLTYPE eCallType)");
            e.printStackTrace();
        }
    }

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

            for (int i = 0; i < nClientsCnt; i++) {
                mRemoteMsns.get(i).send(nMsgObj);
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendMsgToRemoteMsns(int nMsg, CALLOWNER eCallOwner, CALLTYPE eCallType, String strGuardType)");
            e.printStackTrace();
        }
    }

    private void sendMsgToLocalMsn(int nMsg, DataClasses.SubPhonePacket PacketInfo) {
        try {
            if (mLocalMsn != null) {
                Message nMsgObj = Message.obtain(null, nMsg, 0, 0, PacketInfo);
                mLocalMsn.send(nMsgObj);
            } else {
                LOG_WARN("[sendMsgToLocalMsn] LocalMsn is null!! nMsg [" + nMsg + "]");
                PacketInfo.printValue();

            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendMsgToLocalMsn(int nMsg, SubPhonePacket PacketInfo)");
            e.printStackTrace();
        }
    }

}
