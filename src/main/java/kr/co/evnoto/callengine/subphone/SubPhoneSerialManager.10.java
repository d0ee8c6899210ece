package kr.co.evnoto.callengine.subphone;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Global;

public class SubPhoneSerialManager extends Service {
    static String TAG = "SubPhoneSerialManager";

    ArrayList<Messenger> mRemoteMsns = new ArrayList<>();

    private class BOARD_TYPE{
        public static final int V40_IGW300     = 1;
        public static final int V40            = 2;
        public static final int V40_IGW300_NOUGAT      = 3;
        public static final int V40_NOUGAT            = 4;
    }

    protected InputStream mInputStream;
    /** 호출기에서 받은 데이터 */
    byte[] hRcvData;

    int SERIAL_PACKET_EXPECTED_LENGTH;
    /** 호출기에서 데이터를 받기 위한 연속수신 기다리는 TimeOut 설정 */
    long SERIAL_RECEIVE_TIMEOUT;
    /**
     * Polls mInputStream and rebuilds fixed-length frames of SERIAL_PACKET_EXPECTED_LENGTH bytes.
     * Each complete frame is passed to procRcvData. hRcvData must hold at least that many bytes.
     */
    public class SerialDataReceiver extends Thread {
        /** 호출기에서 받은 데이터 */
        byte[] hRcvBuffer;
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
                // Each pass waits for the first bytes, then collects one frame inside a window of
                // SERIAL_RECEIVE_TIMEOUT ms from that moment. Bytes still short of a frame when
                // the window closes are dropped, because the count restarts at 0 for the next
                // window.
                while (!isInterrupted()) {
                    try {
                        if (mInputStream != null) {
                            if (mInputStream.available() > 0) {
                                lRcvTimeLimit = System.currentTimeMillis() + SERIAL_RECEIVE_TIMEOUT;
                                nRcvDataCnt = 0;
                                while (lRcvTimeLimit > System.currentTimeMillis()) {
                                    if (mInputStream.available() > 0) {
                                        // Reads exactly what is buffered now, so a frame may
                                        // arrive split over several reads. nRcvDataCnt carries the
                                        // position across reads within one window.
                                        hRcvBuffer = new byte[mInputStream.available()];
                                        mInputStream.read(hRcvBuffer);
                                        for (int i = 0; i < hRcvBuffer.length; i++) {
                                            // Frame layout by index: 0 STX, 1 destination ID, 2
                                            // source ID, 3 to LENGTH-3 payload, LENGTH-2 checksum,
                                            // LENGTH-1 ETX. A byte that fails its check is
                                            // discarded and the count goes back to 0. That byte is
                                            // not tried again as a new STX.
                                            if (nRcvDataCnt == 0) {
                                                if (hRcvBuffer[i] == SubPhoneCmds.STX) {
                                                    hRcvData[nRcvDataCnt] = hRcvBuffer[i];
                                                    nRcvDataCnt++;
                                                } else {
                                                    nRcvDataCnt = 0;
                                                    LOG_WARN("[SerialDataReceiver.run()] [RESET] STX incorrect!!");
                                                }

                                            } else if ((nRcvDataCnt == 1)) {
                                                if (hRcvBuffer[i] == SubPhoneCmds.ID_ALL || hRcvBuffer[i] == SubPhoneCmds.ID_WALLPAD) {
                                                    hRcvData[nRcvDataCnt] = hRcvBuffer[i];
                                                    nRcvDataCnt++;
                                                } else {
                                                    nRcvDataCnt = 0;
                                                    LOG_WARN("[SerialDataReceiver.run()] [RESET] DID incorrect!!");
                                                }

                                            } else if (nRcvDataCnt == 2) {
                                                // The source ID must be above ID_WALLPAD, and no
                                                // higher than 0x93 once both values are compared
                                                // through Global.HextoString.
                                                if (SubPhoneCmds.ID_WALLPAD < hRcvBuffer[i] && Integer.parseInt(Global.HextoString(hRcvBuffer[i])) <= Integer.parseInt(Global.HextoString((byte) 0x93))) {
                                                    hRcvData[nRcvDataCnt] = hRcvBuffer[i];
                                                    nRcvDataCnt++;
                                                } else {
                                                    nRcvDataCnt = 0;
                                                    LOG_WARN("[SerialDataReceiver.run()] [RESET] SID incorrect!!");
                                                }

                                            } else if (2 < nRcvDataCnt && nRcvDataCnt < (SERIAL_PACKET_EXPECTED_LENGTH - 2)) {
                                                hRcvData[nRcvDataCnt] = hRcvBuffer[i];
                                                // The first payload byte seeds the checksum, so its
                                                // value left over from the previous frame never
                                                // carries into this one.
                                                if (nRcvDataCnt == 3) {
                                                    hChecksum = hRcvData[nRcvDataCnt];
                                                } else {
                                                    hChecksum = (byte) (hChecksum ^ hRcvData[nRcvDataCnt]);
                                                }
                                                nRcvDataCnt++;

                                            } else if (nRcvDataCnt == (SERIAL_PACKET_EXPECTED_LENGTH - 2)) {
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
                                                    // hRcvData is handed over as the shared array, and
                                                    // the next frame refills it in place.
                                                    procRcvData(hRcvData);
                                                    // -99 marks a completed frame. Setting the limit
                                                    // into the past ends the window at once, without
                                                    // waiting out the timeout.
                                                    nRcvDataCnt = -99;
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
                                // The -99 mark is how a finished frame is told apart from a window
                                // that simply ran out.
                                if (nRcvDataCnt == -99) {
                                    nRcvDataCnt = 0;
                                } else {
                                    LOG_WARN("[SerialDataReceiver.run()] [RESET] Receive Timeout!!!");
                                }
                            }
                        } else {
                            Log.w(TAG, "[SerialDataReceiver.run()] mInputStream is null!!");
                            // A null stream ends the thread for good; it is not polled again.
                            return;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "[Exception] @while (!isInterrupted())");
                        e.printStackTrace();
                    }
                    try {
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
    BroadcastReceiver SIPStunBR;
    /*========================================================================================
        SERVICE LIVE CHECK
    ========================================================================================*/
    private void registerWallPadCallLiveBRReceiver() {
        try {
            LOG_INFO("[registerWallPadCallLiveBRReceiver] ========== START ==========");

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("kr.co.evnoto.wallpad.BR_ACK_WALLPADCALL_LIVE");
            intentFilter.addAction("kr.co.evnoto.wallpad.BR_BLOCK_SIPCALL");
            registerReceiver(SIPStunBR, intentFilter);

            // The flag must be true before start(), or run() sees false and returns at once.
            bCheckThreadRun = true;
            mcheckWallPadLive = new checkWallPadLive();
            mcheckWallPadLive.start();


        } catch (Exception e) {
            Log.e(TAG, "[Exception] registerWallPadCallLiveBRReceiver()");
            e.printStackTrace();
        }
    }
    private void unregisterWallPadCallLiveBRReceiver() {
        try {
            LOG_INFO("[unregisterBRReceiver] ========== START ==========");
            unregisterReceiver(SIPStunBR);

            // Clearing the flag stops the watcher after its current one-second sleep. Dropping the
            // reference does not stop it.
            bCheckThreadRun = false;
            mcheckWallPadLive = null;

        } catch (Exception e) {
            Log.e(TAG, "[Exception] unregisterWallPadCallLiveBRReceiver()");
            e.printStackTrace();
        }
    }

    int nWallPadCallACKCnt = 0;
    boolean bWallPadCallLive = false;
    boolean bCheckThreadRun = false;
    checkWallPadLive mcheckWallPadLive;
    /**
     * Runs down nWallPadCallACKCnt once a second and clears bWallPadCallLive when the count goes
     * below zero. A count set to 3 falls 3, 2, 1, 0, -1, so the flag is cleared on the fifth tick,
     * about 4 seconds later.
     */
    class checkWallPadLive extends Thread {
        public checkWallPadLive() {
            Log.w(TAG, "[Thread.checkWallPadLive] bCheckThreadRun [" + bCheckThreadRun + "]");
        }

        @Override
        public void run() {
            super.run();

            try {
                while (bCheckThreadRun) {

                    if(nWallPadCallACKCnt >= 0) {
                        nWallPadCallACKCnt--;
                    }else {
                        bWallPadCallLive = false;
                    }

                    Thread.sleep((1000));
                }

            } catch (Exception e) {
                Log.e(TAG, "[Exception] checkWallPadLive.run()");
                e.printStackTrace();
            }
        }
    }
    /*========================================================================================*/

    ScheduledExecutorService recipeService;
    long lSavedTimeStamp = 0;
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
                    // Change broadcasts within 1000 ms of the last accepted one are ignored. Only
                    // accepted ones move lSavedTimeStamp, so a burst restarts the recipe task at
                    // most once a second.
                    if (interval < 1000) {
                        LOG("[SubPhoneServiceAPIBRReceiver.onReceive] lInterval [" + interval + "]");
                    } else {
                        lSavedTimeStamp = time;
                        // The old executor is ended before a new one is made, so only one periodic
                        // sender exists at a time.
                        terminateRecipeService();
                        recipeService = Executors.newSingleThreadScheduledExecutor();
                        // sendRecipeInfo runs at once from the schedule and again from execute,
                        // then every 10 seconds. Both are on one thread, so runs never overlap.
                        recipeService.scheduleAtFixedRate(sendRecipeInfo, 0, 10, TimeUnit.SECONDS);
                        recipeService.execute(sendRecipeInfo);
                    }
                }
            }
        }

    }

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
                    if (kind == Declare.BR.NOTIFY_ALARM_FREED) {
                        Thread.sleep(5);
                        sendNotifyReleaseEmergency();
                    } else if (kind == 1015) {
                        procWeatherInfoRcv();
                    } else if (kind == 1100) {
                        // For each count, the loop indexes ID_BATHPHONE and ID_KITCHENTV, so the
                        // count must not exceed that array's length.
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
                    // The -1 default means the heating room notice is sent only when the extra is
                    // present.
                    if (curHeatingRoomNum >= 0) sendNotifyHeatingRoomNum();
                } else if (strAction.equals(Declare.BR.WIRELESSREMOTECTRL)) {
                    final String strCMD = intent.getStringExtra("CMD");
                    Log.d(TAG, "[onReceive] strAction [" + strAction + "], strCMD [" + strCMD + "]");
                    sendRemoconReg();
                } else if (strAction.equals(Declare.BR.EVENT_SUBDEVICE_VOLUMESET_SEND)) {
                    final String strEVENT = intent.getStringExtra("EVENT");
                    Log.d(TAG, "[onReceive] strAction [" + strAction + "], strEVENT [" + strEVENT + "]");
                    // A missing EVENT extra throws here and ends in the catch below.
                    if (strEVENT.equals("BATHPHONE_VOLUMESET_SEND")) {
                        // With no device configured, a zero volume is broadcast for the first
                        // device instead of sending anything on the serial side.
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
                    if(kind == Declare.BR.NOTI_CALLAPP_FINISHING){
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "[Exception] onReceive(Context context, Intent intent)");
                e.printStackTrace();
            }
        }
    }

    public interface SubPhoneResultListener {
        void onReplyResult(String result);
    }

    /**
     * The what codes are local to this handler. 100 and 200 here are not the HANDLERMSG values of
     * the same number.
     */
    class SubPhoneSerialManagerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            LOG("[SubPhoneSerialManagerHandler] what [" + msg.what + "], arg1 [" + msg.arg1 + "], arg2 [" + msg.arg2 + "], obj [" + msg.obj + "]");
            switch (msg.what) {
                case 100: {
                    LOG_WARN("[SubPhoneSerialManagerHandler] REGISTER [" + msg.obj + "]");
                    // The list allows duplicates: registering twice adds the messenger twice, and
                    // one unregister removes only one entry.
                    mRemoteMsns.add(msg.replyTo);
                }
                break;
                case 110: {
                    LOG_WARN("[SubPhoneSerialManagerHandler] UNREGISTER [" + msg.obj + "]");
                    mRemoteMsns.remove(msg.replyTo);
                    // Status is re-sent after every unregister, to the messengers still in the
                    // list.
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


    Runnable sendRecipeInfo;
    /**
     * These numbers overlap the handler's REGISTER and SEND_NOTIFY_INCOMMING_CALL codes, so a
     * message must not be routed by value alone across the two.
     */
    public final class HANDLERMSG {
        public static final int SEND_REPLY_UNIREMO = 100;
        public static final int SEND_ACK_OPENDOOR_DELAY = 200;
        public static final int CALLAPP_FINISHING_END = 300;
        public static final int RELEASE_CALL_BLOCK = 400;
    }

    /**
     * Always reports success; it sends nothing.
     */
    private boolean sendSerialQueue() {
        return true;
    }
}
