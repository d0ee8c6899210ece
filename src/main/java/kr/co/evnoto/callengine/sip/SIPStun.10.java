package kr.co.evnoto.callengine.sip;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import bssoft.stack.sip.CMCore;

import com.artncore.WallPadDataMgr.WallpadDeviceSet;
import com.artncore.WallPadDataMgr.WallpadStatusData;
import com.artncore.WallPadDataMgr.wallpaddbmgr;
import java.util.ArrayList;
import java.util.List;

import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.wallpadcall.declare.Declare;

public class SIPStun extends Service {

    ArrayList<Messenger> mClients = new ArrayList<Messenger>(); // Keeps
                                                                // track of all
                                                                // current
                                                                // registered
                                                                // clients.

    private boolean bLobbyCallUse = false;
    private boolean bGuardCallUse = false;
    private boolean bResiCallUse = false;

    /********** BroadcastReceiver **********/
    private void registerWallPadCallLiveBRReceiver() {
        try {
            LOG_INFO("[registerWallPadCallLiveBRReceiver] ========== START ==========");

            IntentFilter intentfilter = new IntentFilter();
            intentfilter.addAction("kr.co.evnoto.wallpad.BR_ACK_WALLPADCALL_LIVE");
            intentfilter.addAction("kr.co.evnoto.wallpad.BR_BLOCK_SIPCALL");
            registerReceiver(SIPStunBR, intentfilter);

            // Start the thread that checks whether WallPadCall is alive
            bCheckThreadRun = true;
            mcheckWallPadLive = new checkWallPadLive();
            mcheckWallPadLive.start();

        } catch (Exception e) {
            Log.e("SIPStun", "[Exception] registerWallPadCallLiveBRReceiver()");
            e.printStackTrace();
        }

    }

    private void unregisterWallPadCallLiveBRReceiver() {
        try {
            LOG_INFO("[unregisterBRReceiver] ========== START ==========");
            unregisterReceiver(SIPStunBR);

            // The loop sees this only after its current sleep, so the thread can run up to one
            // more second. Setting the field to null drops the reference but does not interrupt
            // the thread.
            bCheckThreadRun = false;
            mcheckWallPadLive = null;

        } catch (Exception e) {
            Log.e("SIPStun", "[Exception] unregisterWallPadCallLiveBRReceiver()");
            e.printStackTrace();
        }
    }

    /********** Thread **********/
    public static boolean bWallPadCallLive = false;
    String strWallPadCallPackageName = "kr.co.evnoto.wallpadcall";

    checkWallPadLive mcheckWallPadLive;
    int nWallPadCallACKCnt = 3;
    boolean bCheckThreadRun = false;

    class checkWallPadLive extends Thread {

        public checkWallPadLive() {
            Log.w("SIPStun", "[Thread.checkWallPadLive] bCheckThreadRun [" + bCheckThreadRun + "]");
        }

        /**
         * With the counter at 3, this loop clears bWallPadCallLive on its fifth pass, about four
         * seconds after start (3, 2, 1, 0, -1, then cleared), unless the counter is raised again
         * meanwhile. The loop only counts down and clears the flag here; it never sets the flag
         * true.
         */
        public void run() {
            super.run();
            try {
                while (bCheckThreadRun) {
                    if (nWallPadCallACKCnt >= 0) {
                        nWallPadCallACKCnt--;
                    } else {
                        bWallPadCallLive = false;
                    }
                    Thread.sleep(1000);
                }
            } catch (Exception e) {
                Log.e("SIPStun", "[Exception] checkWallPadLive.run()");
                e.printStackTrace();
            }
        }
    }

    /********** Dialer **********/
    // DTMF
    public void dialerNotifyDtmf(int digit) {
        // These dialer messages use what codes 26, 27, 28 and 35. Only a RemoteException removes a
        // client; any other exception leaves it registered.
        for (int i = mClients.size() - 1; i >= 0; i--) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("OUTBANDDTMF", digit + "");
                Message message = Message.obtain(null, 26);
                message.setData(bundle);
                mClients.get(i).send(message);
            } catch (RemoteException e) {
                // The client is dead. Remove it from the list
                // We are going through the list from back to front so this is
                // safe to do inside the loop.
                Log.e("SIPStun", "[RemoteException] dialerNotifyDtmf(int dtmf)");
                e.printStackTrace();
                mClients.remove(i);
            } catch (Exception e) {
                Log.e("SIPStun", "[Exception] dialerNotifyDtmf(int dtmf)");
                e.printStackTrace();
            }
        }
    }

    public void dialerPadNumber(String number) {
        for (int i = mClients.size() - 1; i >= 0; i--) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("PADNUMBER", number);
                Message message = Message.obtain(null, 27);
                message.setData(bundle);
                mClients.get(i).send(message);
            } catch (RemoteException e) {
                // The client is dead. Remove it from the list
                // We are going through the list from back to front so this is
                // safe to do inside the loop.
                Log.e("SIPStun", "[RemoteException] dialerPadNumber(String number)");
                e.printStackTrace();
                mClients.remove(i);
            } catch (Exception e) {
                Log.e("SIPStun", "[Exception] dialerPadNumber(String number)");
                e.printStackTrace();
            }
        }
    }

    public void dialerPadType(int iDevice, int OfficeNo) {
        for (int i = mClients.size() - 1; i >= 0; i--) {
            try {
                // Send data as an String
                Bundle bundle = new Bundle();
                // The payload is "device.office", e.g. 3 and 12 give "3.12".
                bundle.putString("PADTYPE", iDevice + "." + OfficeNo);
                Message message = Message.obtain(null, 28);
                message.setData(bundle);
                mClients.get(i).send(message);
            } catch (RemoteException e) {
                // The client is dead. Remove it from the list
                // We are going through the list from back to front so this is
                // safe to do inside the loop.
                Log.e("SIPStun", "[RemoteException] dialerPadType(int padType, int officeNumber)");
                e.printStackTrace();
                mClients.remove(i);
            } catch (Exception e) {
                Log.e("SIPStun", "[Exception] dialerPadType(int padType, int officeNumber)");
                e.printStackTrace();
            }
        }
    }

    public void dialerNotifyMulticallCancel(String strCallerNum, String strCalleeNum) {
        for (int i = mClients.size() - 1; i >= 0; i--) {
            try {
                // Send data as an String
                Bundle bundle = new Bundle();
                // The payload is "caller;callee". A null number is concatenated as the text
                // "null".
                bundle.putString("CANCELMULTICALL", strCallerNum + ";" + strCalleeNum);
                Message message = Message.obtain(null, 35);
                message.setData(bundle);
                mClients.get(i).send(message);
            } catch (RemoteException e) {
                // The client is dead. Remove it from the list
                // We are going through the list from back to front so this is
                // safe to do inside the loop.
                Log.e("SIPStun", "[RemoteException] dialerNotifyMulticallCancel()");
                e.printStackTrace();
                mClients.remove(i);
            } catch (Exception e) {
                Log.e("SIPStun", "[Exception] dialerNotifyMulticallCancel()");
                e.printStackTrace();
            }
        }
    }

    /********** Function **********/
    // Print SIP Message on Logcat
    @SuppressWarnings("unused")
    private void printSIPMessage(final MESSAGE eType, final String strMessage) {
        try {

            Log.w("SIPStun", "[printSIPMessage] eType [" + eType + "]");
            Log.d("SIPStun", strMessage);
            Log.w("SIPStun", "[printSIPMessage] End of SIP message");

        } catch (Exception e) {
            Log.e("SIPStun", "[Exception] printSIPMessage(MESSAGE eType, String strMessage)");
            e.printStackTrace();
        }
    }

    public String[] makeDeviceName(String strIPAddress) {

        // The result is {type, dong, number}. On any parse failure it is returned with all three
        // entries null, because the assignments come last.
        String[] strResult = new String[3];

        try {

            String strType = DeviceString.strType_Resi;

            String[] strIPPart = strIPAddress.split("\\.");

            // strIPPart[1]: added to the dong base
            // strIPPart[2]: device type or front digits of the number
            // strIPPart[3]: device or room number

            String strDong = Integer.toString(((Integer.parseInt(getDongString()) / 100) * 100) + Integer.parseInt(strIPPart[1]));
            String strNumber = "";

            if (strIPPart[2].equals("128")) {
                strType = DeviceString.strType_Guard;
                strNumber = strIPPart[3];
            }
            else if (strIPPart[2].equals("0")) {
                strType = DeviceString.strType_Lobby;
                strNumber = strIPPart[3];
            }
            else {
                int iMainNum = Integer.parseInt(strIPPart[3]);
                if (iMainNum < 200) {
                    strType = DeviceString.strType_Resi;
                } else {
                    strType = DeviceString.strType_RentResi;
                    iMainNum -= 200;
                }

                strNumber = strIPPart[2] + ZeroPadding_Head(2, Integer.toString(iMainNum));
            }

            strResult[0] = strType;
            strResult[1] = strDong;
            strResult[2] = strNumber;

            return strResult;

        } catch (Exception e) {
            Log.e("SIPStun", "[Exception] makeDeviceName(String ipaddress)");
            e.printStackTrace();

            return strResult;
        }
    }

    // Make SIP ID
    public String makeSIPID(String strIPAddress) {
        // SIP ID Rule
        // [Site__________]_[Lobby,Guard,Ihub,Resi,RentResi]_[Dong]_[XXXX]_[01]

        try {

            LOG_INFO("[makeSIPID] strIPAddress : " + strIPAddress);

            String strType = DeviceString.strType_Resi;

            String[] strIPPart = strIPAddress.split("\\.");

            // strIPPart[1]: added to the dong base
            // strIPPart[2]: device type or front digits of the number
            // strIPPart[3]: device or room number

            if (strIPPart != null) {
                String strDong = Integer.toString(((Integer.parseInt(getDongString()) / 100) * 100) + Integer.parseInt(strIPPart[1]));
                String strNumber = "";

                if (strIPPart[2].equals("128")) {
                    strType = DeviceString.strType_Guard;
                    strNumber = strIPPart[3];
                } else if (strIPPart[2].equals("0")) {
                    strType = DeviceString.strType_Lobby;
                    strNumber = strIPPart[3];
                } else if (strIPPart[2].equals("201")) {
                    strType = DeviceString.strType_Ihub;
                    strNumber = strIPPart[3];
                } else {
                    int iMainNum = Integer.parseInt(strIPPart[3]);
                    if (iMainNum < 200) {
                        strType = DeviceString.strType_Resi;
                    } else {
                        strType = DeviceString.strType_RentResi;
                        iMainNum -= 200;
                    }

                    strNumber = strIPPart[2] + ZeroPadding_Head(2, Integer.toString(iMainNum));
                }

                // Example: site "123", RentResi, dong "105", number "1203" gives
                // "00000123_RentResi_0105_1203_01". Guard and Lobby numbers are the raw last octet
                // padded to 4 digits.
                String SIPID = ZeroPadding_Head(8, getSitecodeString()) + "_" + strType + "_" + ZeroPadding_Head(4, strDong) + "_"
                        + ZeroPadding_Head(4, strNumber) + "_01";

                LOG_INFO("[makeSIPID] SIPID : " + SIPID);

                return SIPID;
            }
        } catch (Exception e) {
            Log.e("SIPStun", "[Exception] MakeSIPID(...) : " + e);
            e.printStackTrace();
            // Callers get the literal "ERROR" instead of null on any failure, including a
            // non-numeric dong or octet or fewer than four IP parts.
            return "ERROR";
        }
        return "ERROR";
    }

    private String getSitecodeString() {
        try {

            String strCusName = "";

            WallpadDeviceSet mgr = new WallpadDeviceSet(this);
            String[] strCusname = mgr.GetSettingData("site_code");
            mgr.closeDB();

            // Index 1 of the setting row holds the value; with fewer than two entries the site
            // code is the empty string. This returns null only when an exception occurs.
            if(strCusname != null && strCusname.length > 1){
                strCusName = strCusname[1];
            }

            LOG("[getSitecodeString] strResult [" + strCusName + "]");

            return strCusName;
        } catch (Exception e) {
            Log.e("SIPStun", "[Exception] getSitecodeString()");
            return null;
        }
    }

    private String getDongString() {
        try {
            wallpaddbmgr mgr = new wallpaddbmgr(this);
            // Returns null on failure; makeSIPID and makeDeviceName then fail in parseInt.
            wallpaddbmgr.AddressSet addressSet = mgr.getAddressMGR();
            mgr.closeDB();

            String strDong = addressSet.Dong;
            LOG("[getDongString] strResult [" + strDong + "]");

            return strDong;
        } catch (Exception e) {
            Log.e("SIPStun", "[Exception] getDongString()");
            return null;
        }
    }

    private String getHoString() {
        try {
            wallpaddbmgr mgr = new wallpaddbmgr(this);
            wallpaddbmgr.AddressSet addressSet = mgr.getAddressMGR();
            mgr.closeDB();

            String strHo = addressSet.Ho;
            LOG("[getHoString] strResult [" + strHo + "]");

            return strHo;
        } catch (Exception e) {
            Log.e("SIPStun", "[Exception] getHoString()");
            return null;
        }
    }

    /**
     * This left-pads with '0' and never truncates: (4, "12") gives "0012", and a string longer
     * than nOutLength comes back unchanged. A null input throws inside the try, and null is
     * returned from the catch.
     */
    public static String ZeroPadding_Head(int nOutLength, String strOriginalString) {
        try {
            if (strOriginalString.length() < nOutLength) {
                int iCnt = strOriginalString.length();
                while (iCnt < nOutLength) {
                    strOriginalString = "0" + strOriginalString;
                    iCnt++;
                }

                return strOriginalString;
            } else if (strOriginalString.length() == nOutLength) {
                return strOriginalString;
            } else {
                Log.d("SIPStun", "[ZeroPadding_Head] strOriginalString(" + strOriginalString.length() + ") is longer than nOutLength(" + nOutLength + ")");
                return strOriginalString;
            }

        } catch (Exception e) {
            Log.e("SIPStun", "[ZeroPadding_Head] (Exception) ZeroPadding_Head(...) + e");
            e.printStackTrace();
            return strOriginalString;
        }
    }

    public void receiveNewCall(String strRemoteIP, String strRemoteSIPID) {
        try {
            LOG_INFO("[receiveNewCall] strRemoteIP [" + strRemoteIP + "], strRemoteSIPID [" + strRemoteSIPID + "]");
            LOG_INFO("[receiveNewCall] CMCore.bDialerActive [" + CMCore.bDialerActive + "]");

            // The dialer is marked active before the call is filtered, so it stays set even when
            // the call is dropped below.
            if (!CMCore.bDialerActive) {
                CMCore.bDialerActive = true;
            }

            CallManager.CALLEVENTTYPE eCallEventType = CallManager.CALLEVENTTYPE.RECEIVE_CALL;
            CallManager.CALLTYPE eCallType = CallManager.CALLTYPE.NONE;

            if (strRemoteSIPID.contains(DeviceString.strType_Lobby)) {
                if (bLobbyCallUse) {
                    eCallType = CallManager.CALLTYPE.LOBBY;
                } else {
                    // A disabled call type is dropped silently: no activity starts and no handler
                    // message is sent.
                    return;
                }

            } else if (strRemoteSIPID.contains(DeviceString.strType_Guard)) {
                if (bGuardCallUse) {
                    eCallType = CallManager.CALLTYPE.GUARD;
                } else {
                    return;
                }

            } else if (strRemoteSIPID.contains(DeviceString.strType_Resi)) {
                if (bResiCallUse) {
                    eCallType = CallManager.CALLTYPE.RESIDENCE;
                } else {
                    return;
                }

            } else { // SIP ID is error case
                Log.e("SIPStun", "[receiveNewCall] SIPID is not correct!!!");
                return;
            }
            runCallMainActivity(eCallEventType, eCallType);
            // This is only reached after runCallMainActivity returns, which includes its 500 ms
            // sleep when the call app was started.
            sendHandlerMsgDelayed(100, 0, 0, 0L);
        } catch (Exception e) {
            Log.e("SIPStun", "[Exception] receiveNewCall(String strRemoteIP, String strRemoteSIPID)");
            e.printStackTrace();
        }
    }

    public void runCallMainActivity(CallManager.CALLEVENTTYPE eventType, CallManager.CALLTYPE calltype) {
        try {
            // The call screen is launched only when the liveness flag is false; otherwise this
            // only logs.
            if (!bWallPadCallLive) {

                LOG_WARN("[runCallMainActivity] ########## START ##########");
                // Turn On LCD Backlight
                sendLCDBacklightStatus(true);

                WallpadStatusData mgr_status = new WallpadStatusData(getApplicationContext());
                int iAlarmStatus = mgr_status.GetAlarmStatus();
                mgr_status.closeDB();

                // Any alarm status other than 3 broadcasts app finish before the call activity is
                // started.
                if (iAlarmStatus != 3) {
                    sendBR_AppFinish(getApplicationContext());
                }

                ComponentName name = new ComponentName("kr.co.evnoto.wallpadcall", "kr.co.evnoto.wallpadcall.MainActivity");

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.putExtra(Declare.CALLTRIGGER.CALLEVENTTYPE, eventType.toString());
                intent.putExtra(Declare.CALLTRIGGER.CALLTYPE, calltype.toString());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(name);
                startActivity(intent);

                // This blocks the calling thread for 500 ms after startActivity.
                Thread.sleep(500);

            } else {
                LOG_WARN("[runCallMainActivity] WallPadCall is already running!!");
            }

        } catch (Exception e) {
            Log.e("SIPStun", "[Exception] runCallMainActivity()");
            e.printStackTrace();
        }
    }

    private void sendLCDBacklightStatus(boolean bOn) {
        try {
            Log.d("SIPStun", "[sendLCDBacklightStatus] bOn [" + bOn + "]");

            Intent intent = new Intent();

            if (bOn) {
                intent.setAction("NOTIFY_ACNAME_LCD_BACKLIGHT_ON");
            } else {
                intent.setAction("NOTIFY_ACNAME_LCD_BACKLIGHT_OFF");
            }

            getApplicationContext().sendBroadcast(intent);
        } catch (Exception e) {
            Log.e("SIPStun", "[Exception] sendLCDBacklightStatus(boolean bOn)");
            e.printStackTrace();
        }
    }

    private boolean getCallAppRunningStatus() {
        boolean bRunning = false;

        try {
            // Reports not running (false) when the status read fails.
            WallpadStatusData mgr = new WallpadStatusData(getApplicationContext());
            bRunning = mgr.GetCallAPKStatusRunning();
            mgr.closeDB();

            Log.d("SIPStun", "[getCallAppRunningStatus] bRunning : " + bRunning);

            return bRunning;

        } catch (Exception e) {
            Log.d("SIPStun", "[Exception] getCallAppRunningStatus()");
            e.printStackTrace();
            return bRunning;
        }
    }

    /**
     * This polls up to 10 times, 100 ms apart (about 1 s). It returns true as soon as another
     * package is on top, and false if the call app is on top and clients are registered, or after
     * all 10 tries.
     */
    private boolean CanIStartCallApp() {

        try {
            for (int i = 0; i < 10; i++) {

                LOG_WARN("[isCallAppRun] Check Count [" + i + "]");

                // If getTopActivity returns null, equals throws, and the catch makes this method
                // return false.
                if (!getTopActivity().equals(strWallPadCallPackageName)) {
                    return true;

                } else {
                    if (mClients.size() > 0) {
                        LOG_WARN("[isCallAppRun] mClients.size() [" + mClients.size() + "]");
                        return false;

                    } else {
                        Thread.sleep(100);
                    }
                }
            }

        } catch (Exception e) {
            Log.e("SIPStun", "[Exception] CanIStartCallApp()");
            e.printStackTrace();
            return false;
        }

        return false;
    }

    // Get the top Activity
    private String getTopActivity() {
        try {
            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // getRunningTasks is deprecated. On newer Android versions it reports only the
            // caller's own tasks, so the top package may not be another app's.
            List<ActivityManager.RunningTaskInfo> taskInfo = manager.getRunningTasks(1);
            LOG_INFO("[getTopActivity] getClassName = " + taskInfo.get(0).topActivity.getClassName());

            ComponentName componentName = taskInfo.get(0).topActivity;
            LOG_INFO("[getTopActivity] getPackageName = " + componentName.getPackageName());

            return componentName.getPackageName();
        } catch (Exception e) {
            Log.e("SIPStun", "[Exception] getTopActivity()");
            e.printStackTrace();
            return null;
        }
    }

    // Send Broadcast App Finish
    private void sendBR_AppFinish(Context cTarget) {
        try {
            LOG_WARN("[sendBR_AppFinish] Send App Finish!!");

            Intent intent = new Intent();
            intent.setAction("kr.co.evnoto.wallpad.BR_APP_FINISH");

            cTarget.sendBroadcast(intent);

        } catch (Exception e) {
            Log.e("SIPStun", "[Exception] sendBR_AppFinish(Context context)");
            e.printStackTrace();
        }
    }

    private void cancelCallForwardToStun() {
        try {
            LOG("[cancelCallForwardToStun]");

            SIPController.sipCall.bForwardRequest = false;

            SIPController.forward.bForward = false;
            SIPController.forward.contact = "";
            SIPController.forward.iForwardTarget = 0;
            SIPController.forward.dong = "";
            SIPController.forward.ho = "";
            SIPController.forward.number = "";
            SIPController.forward.contact = "";
        } catch (Exception e) {
            Log.e("SIPStun", "[Exception] cancelCallForwardToStun() : " + e);
            e.printStackTrace();
        }
    }

    /********** Sound Function **********/
    public void replyEQValue() {
        try {
            // The array must hold at least 5 bands. A shorter array throws inside the loop, the
            // outer catch ends it, and the remaining clients get no reply.
            short[] sEQValue = SIPSound.getEQValues();

            for (int i = mClients.size() - 1; i >= 0; i--) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("cmd", "reply_get_eq_values");
                    // The bundle keys are band labels; they must match the strEQ values accepted
                    // by setEQValue.
                    bundle.putShort("60", sEQValue[0]);
                    bundle.putShort("230", sEQValue[1]);
                    bundle.putShort("910", sEQValue[2]);
                    bundle.putShort("4k", sEQValue[3]);
                    bundle.putShort("14k", sEQValue[4]);
                    Message message = Message.obtain(null, 3);
                    message.setData(bundle);
                    mClients.get(i).send(message);
                } catch (RemoteException e) {
                    Log.e("SIPStun", "[RemoteException] replyEQValue  -> mClients");
                    e.printStackTrace();
                    mClients.remove(i);
                }
            }
        } catch (Exception e) {
            Log.e("SIPStun", "[Exception] replyEQValue()");
            e.printStackTrace();
        }
    }

    public void setEQValue(String strEQ, short Value) {
        try {
            Log.i("SIPStun", "strEQ [" + strEQ + "], Value [" + Value + "]");

            if(strEQ.equals("60")){
                SIPSound.ctrlEQ60(Value);

            }else if(strEQ.equals("230")){
                SIPSound.ctrlEQ230(Value);

            }else if(strEQ.equals("910")){
                SIPSound.ctrlEQ910(Value);

            }else if(strEQ.equals("4k")){
                SIPSound.ctrlEQ4K(Value);

            }else if(strEQ.equals("14k")){
                SIPSound.ctrlEQ14K(Value);

            }else{
                Log.e("SIPStun", "strEQ is not available [" + strEQ + "]");
            }

            // This replies with the current values even when the band name is unknown. A null
            // strEQ throws before this point, so no reply is sent then.
            replyEQValue();
        } catch (Exception e) {
            Log.e("SIPStun", "[Exception] setEQValue(String strEQ, short Value)");
            e.printStackTrace();
        }
    }

    /********** ENUM, STRUCT, CLASS **********/
    enum MESSAGE {
        SEND, RESEND, RECEIVE
    }

    /**
     * These fields are mutable statics. makeSIPID writes them into IDs and receiveNewCall matches
     * them by substring, so changing one changes both the generated IDs and call routing.
     */
    public static class DeviceString {
        public static String strType_Guard  = "Guard";
        public static String strType_Resi  = "Resi";
        public static String strType_RentResi  = "RentResi";
        public static String strType_Lobby  = "Lobby";
        public static String strType_Ihub  = "Ihub";

    }
}
