/*
 * Turns call and registration callbacks from the native call interface into Android broadcasts,
 * notifications and activity launches. Each callback's state number picks an action, and the
 * remote number, a dotted address, picks the call type through makeSIPID. The instance field
 * mCALLTYPE and the stored remote number remember the call in progress. An incoming call arriving
 * while that field is not NONE is announced as a second call, not given a new screen. Loopback
 * callbacks open an audio or video activity. The static context, media manager and notification
 * manager are shared by every instance.
 */
package ceres.api;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import java.util.List;

import ceres.api.Configuration.CALLEVENTTYPE;
import ceres.api.Configuration.CALLOWNER;
import ceres.api.Configuration.CALLTRIGGER;
import ceres.api.Configuration.CALLTYPE;
import ceres.cminterface.CMCallInfo;
import ceres.cminterface.CMInterface;
import ceres.cminterface.DupCallInfo;
import ceres.service.MediaManager;
import ceres.service.SipNotifications;
import ceres.utils.printlog;

public class UAStateReceiver implements CMInterface.OnCallbackListener, CMInterface.OnLoopbackListener {

    private static final String THIS_FILE = "UAStateReceiver";

    /**
     * Each instance creates its own interface in the constructor and registers itself for both
     * call-state and loopback callbacks, so every callback below arrives through it.
     */
    private CMInterface mCMIF = null;
    private static long connectStart;

    /**
     * These are static, so a later instance replaces the context and notification manager for all
     * instances, while the media manager is created only once.
     */
    public static MediaManager 					mediaManager;
    public static SipNotifications				notificationManager;
    public static Context                       mContext;

    /**
     * NONE means no call is being handled. The INCOMING branch sets it and the RELEASED branch
     * clears it, and the delayed auto-accept reads it again when it runs.
     */
    Configuration.CALLTYPE mCALLTYPE = Configuration.CALLTYPE.NONE;
    /**
     * Remote number of the call that set mCALLTYPE. RELEASED clears the call type only when the
     * ended call's number matches this one.
     */
    String m_strRemoteNum = "";
    String strWallPadCallPackageName = "kr.co.evnoto.wallpadcall";	// CeresCallPackage 정의


    /**
     * Keeps the context for later broadcasts and activity starts. mCMIF is always null here
     * because instance fields are set before the constructor body runs, so the listeners are
     * always attached.
     */
    public UAStateReceiver(Context cnstecContext){
        Log.v("userA", "UAStateReceiver - Constructor");

        mContext = cnstecContext;

        notificationManager = new SipNotifications(cnstecContext);

        if(mediaManager == null){
            mediaManager = new MediaManager(cnstecContext);
        }

        if(mCMIF == null){
            mCMIF = new CMInterface();
            mCMIF.setOnCallStateCBListener(this);
            mCMIF.setOnLoopbackCBListener(this);
        }

    }

    /**
     * The callState value picks the branch. States 0, 1, 4 and 6 do nothing, and unknown values
     * are only logged. Every intent built here carries the same four extras: owner NONE, event,
     * call type and the remote number.
     */
    @Override
    public void OnCallStateChanged(CMCallInfo callInfo) {

        CALLEVENTTYPE eCallEvent = CALLEVENTTYPE.NONE;
        CALLTYPE eCallType = CALLTYPE.NONE;

        Intent calLState = new Intent();

        printlog.w(THIS_FILE, "callInfo. -------------------------------------------------");
        printlog.d(THIS_FILE, "callInfo.callState    : "+callInfo.callState);
        printlog.d(THIS_FILE, "callInfo.mediaType    : "+callInfo.mediaType);
        printlog.d(THIS_FILE, "callInfo.aCodecName    : "+callInfo.aCodecName);
        printlog.d(THIS_FILE, "callInfo.vCodecName    : "+callInfo.vCodecName);
        printlog.d(THIS_FILE, "callInfo.remoteNumber : "+callInfo.remoteNumber);

        switch(callInfo.callState){

            case 0 :
                break;

            case 1 :
                break;

            // State 2 records the call type and remote number as the current call, then broadcasts
            // RECEIVE_CALL_ACK on the CERES_CALL action.
            case 2 :
                eCallEvent = CALLEVENTTYPE.RECEIVE_CALL_ACK;

                mCALLTYPE = makeSIPID(callInfo.remoteNumber);
                m_strRemoteNum = callInfo.remoteNumber;

                calLState.setAction("CERES_CALL");
                calLState.putExtra(CALLTRIGGER.CALLOWNER, CALLOWNER.NONE.toString());
                calLState.putExtra(CALLTRIGGER.CALLEVENTTYPE, eCallEvent.toString());
                calLState.putExtra(CALLTRIGGER.CALLTYPE, mCALLTYPE.toString());
                calLState.putExtra(CALLTRIGGER.REMOTEINFO, callInfo.remoteNumber);

                mContext.sendBroadcast(calLState);
                break;

            case 3 : // INCOMING
                notificationManager.showNotificationForCall(callInfo);

                Log.i(THIS_FILE, "mCallback callback : INCOMING state : "+callInfo.callState);

                Log.i(THIS_FILE, "mCallback callback : getTopActivity : 2");

                eCallEvent = CALLEVENTTYPE.RECEIVE_CALL;

                // The first call while idle becomes the current call and opens the main call
                // screen. Any later call leaves mCALLTYPE and m_strRemoteNum untouched and only
                // goes out on CERES_CALL_MULTI.
                if(mCALLTYPE == CALLTYPE.NONE)//not on calling
                {

                    m_strRemoteNum = callInfo.remoteNumber;

                    mCALLTYPE = makeSIPID(callInfo.remoteNumber);
                    runCallMainActivity(eCallEvent, mCALLTYPE, callInfo.remoteNumber);

                    // Lobby calls are accepted automatically after a short delay
                    final Handler postHandler = new Handler();
                    // The task runs 500 ms later on the looper of the thread that delivered the
                    // callback. It checks mCALLTYPE again, so if RELEASED reset it to NONE in the
                    // meantime, nothing is accepted.
                    postHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if(mCALLTYPE == CALLTYPE.LOBBY){
                                int callIndex = mCMIF.getCallIndex();
                                mCMIF.CERES_AcceptCall(callIndex, 3);
                            }
                        }
                    }, 500);

                }
                else //on calling,
                {
                    // A local is used here so the current call's type is not overwritten by the
                    // second caller.
                    CALLTYPE eCallType_sub = makeSIPID(callInfo.remoteNumber);

                    calLState.setAction("CERES_CALL_MULTI");
                    calLState.putExtra(CALLTRIGGER.CALLOWNER, CALLOWNER.NONE.toString());
                    calLState.putExtra(CALLTRIGGER.CALLEVENTTYPE, eCallEvent.toString());
                    calLState.putExtra(CALLTRIGGER.CALLTYPE, eCallType_sub.toString());
                    calLState.putExtra(CALLTRIGGER.REMOTEINFO, callInfo.remoteNumber);

                    mContext.sendBroadcast(calLState);
                }

                break;

            case 4 :
                break;

            case 5 : // CONNECTED
                printlog.d(THIS_FILE, "CMCallState.CONNECTED : callInfo.mediaType : "+callInfo.mediaType);

                eCallEvent = CALLEVENTTYPE.CONNECT_CALL;

                // The type is derived again from this call's own number and not taken from
                // mCALLTYPE, so a connect for a second call reports that call's type.
                eCallType = makeSIPID(callInfo.remoteNumber);

                calLState.setAction("CERES_CALL");
                calLState.putExtra(CALLTRIGGER.CALLOWNER, CALLOWNER.NONE.toString());
                calLState.putExtra(CALLTRIGGER.CALLEVENTTYPE, eCallEvent.toString());
                calLState.putExtra(CALLTRIGGER.CALLTYPE, eCallType.toString());
                calLState.putExtra(CALLTRIGGER.REMOTEINFO, callInfo.remoteNumber);


                mContext.sendBroadcast(calLState);

                break;

            case 6 :
                break;

            // Ringing is stopped and call notifications cancelled before any listener hears of the
            // end. The raw CMCallInfo broadcast goes out before the TERMINATE_CALL one.
            case 7 : // RELEASED
                // mediaManager stop
                if (mediaManager != null) {
                    mediaManager.stopRing();
                }


                notificationManager.cancelCalls();

                Log.i(THIS_FILE, "mCallback callback : RELEASED state : "+callInfo.callState);


                onBroadcastCallState(callInfo); //Broadcast call state

                eCallEvent = CALLEVENTTYPE.TERMINATE_CALL;

                eCallType = makeSIPID(callInfo.remoteNumber);

                calLState.setAction("CERES_CALL");
                calLState.putExtra(CALLTRIGGER.CALLOWNER, CALLOWNER.NONE.toString());
                calLState.putExtra(CALLTRIGGER.CALLEVENTTYPE, eCallEvent.toString());
                calLState.putExtra(CALLTRIGGER.CALLTYPE, eCallType.toString());
                calLState.putExtra(CALLTRIGGER.REMOTEINFO, callInfo.remoteNumber);


                mContext.sendBroadcast(calLState);


                Log.i(THIS_FILE, "m_strRemoteNum : "+m_strRemoteNum);
                Log.i(THIS_FILE, "callInfo.remoteNumber : "+callInfo.remoteNumber);

                if(m_strRemoteNum.equals(callInfo.remoteNumber))
                {
                    mCALLTYPE = CALLTYPE.NONE;
                    Log.i(THIS_FILE, "CALLTYPE RESET");
                }

                break;

            default :
                Log.i(THIS_FILE, "mCallback callback : DEFAULT state : ");
                break;

        }
    }


    /**
     * Reads the package of the top task's top activity. Any failure, such as an empty task list,
     * is logged and gives null.
     */
    private String getTopActivity(){

        try {
            String strTopActivity = null;
            ActivityManager activityManager = (ActivityManager) mContext.getSystemService( Context.ACTIVITY_SERVICE );
            List < ActivityManager.RunningTaskInfo > runningTaskInfo = activityManager.getRunningTasks(1);

            ComponentName topActivity = runningTaskInfo.get(0).topActivity;

            strTopActivity = topActivity.getPackageName();
            Log.i(THIS_FILE, "[getTopActivity] strTopActivity ["+strTopActivity+"]");
            return strTopActivity;

        } catch (Exception e) {

            Log.e(THIS_FILE, "[Exception] getTopActivity()");
            e.printStackTrace();
            return null;
        }
    }

    public CALLTYPE makeSIPID(String strIPAddress)
    {
        CALLTYPE eCallType = CALLTYPE.RESIDENCE ;

        try
        {
            printlog.i(THIS_FILE, "[makeSIPID] strIPAddress : "+strIPAddress);
            String str_ssdd = null;

            String arr[] = strIPAddress.split("\\." );

            // the third octet of the address selects the call type
            if(arr[2].equals("128") )
            {
                eCallType = CALLTYPE.GUARD;
                str_ssdd = arr[3];
            }
            else if(arr[2].equals("0"))
            {
                eCallType = CALLTYPE.LOBBY;
                str_ssdd = arr[3];
            }
            else if(arr[2].equals("201"))
            {
                eCallType = CALLTYPE.IHUB;
                str_ssdd = arr[3];
            }
            else
            {
                eCallType = CALLTYPE.RESIDENCE;
            }

            printlog.i(THIS_FILE, "[makeSIPID] SIPID : "+"12345678_Resi_0101_0101_01");
        } catch (Exception e) {
            Log.e(THIS_FILE, "[Exception] MakeSIPID(...) : " + e);
            e.printStackTrace();
        }

        return eCallType;
    }

    /**
     * Runs on the callback thread and blocks it for about one second in total. It first broadcasts
     * the app-finish action and waits 500 ms before starting the call activity, then waits another
     * 500 ms. Exceptions are only logged, so a missing target activity never reaches the caller.
     */
    public void runCallMainActivity(CALLEVENTTYPE eCallEvent, CALLTYPE eCallType, String strIPAddress)
    {
        try{
            sendBR_AppFinish(mContext);
            Thread.sleep(500);

            // The activity is addressed by explicit package and class, so the intent goes only to
            // that component. FLAG_ACTIVITY_NEW_TASK is needed because the start is made from a
            // non-activity context.
            ComponentName cn = new ComponentName("kr.co.evnoto.wallpadcall", "kr.co.evnoto.wallpadcall.MainActivity");

            Intent calLState = new Intent(Intent.ACTION_MAIN);

            calLState.putExtra(CALLTRIGGER.CALLOWNER, CALLOWNER.NONE.toString());
            calLState.putExtra(CALLTRIGGER.CALLEVENTTYPE, eCallEvent.toString());
            calLState.putExtra(CALLTRIGGER.CALLTYPE, eCallType.toString());
            calLState.putExtra(CALLTRIGGER.REMOTEINFO, strIPAddress);

            calLState.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            calLState.setComponent(cn);
            mContext.startActivity(calLState);

            Thread.sleep(500);

        }catch(Exception e){

            Log.e("userB","[Exception] runCallMainActivity()");
            e.printStackTrace();
        }
    }

    /**
     * Sends the app-finish broadcast with no extras. A send failure is logged and does not stop
     * runCallMainActivity from going on.
     */
    private void sendBR_AppFinish(Context context)
    {
        try
        {
            printlog.i(THIS_FILE, "[sendBR_AppFinish] Send App Finish!!");

            Intent intent = new Intent();
            intent.setAction("kr.co.evnoto.wallpad.BR_APP_FINISH");

            context.sendBroadcast(intent);
        }
        catch(Exception e)
        {
            Log.e(THIS_FILE, "[Exception] sendBR_AppFinish(Context context)");
            e.printStackTrace();
        }
    }

    /**
     * Broadcast call state
     */
    private static void onBroadcastCallState(CMCallInfo callInfo ) {


        Intent intent = new Intent("com.cnstec.service.CALL_CHANGED");
        intent.putExtra("call_info", callInfo);
        printlog.i(THIS_FILE, "onBroadcastCallState SipManager.ACTION_SIP_CALL_CHANGED : ");
        mContext.sendBroadcast(intent);
    }

    @Override
    public void OnAccRegChanged(int regState) {

        switch(regState)
        {
            case 0:
                notificationManager.cancelRegisters();
                break;

            case 1 :
                notificationManager.notifyRegisteredAccounts(1, mCMIF.CERES_PhoneNumber_get());
            default :
                break;
        }
    }


    /**
     * @return the connectStart
     */
    public static long getConnectStart() {
        return connectStart;
    }

    /**
     * @param value the connectStart to set
     */
    public static void setConnectStart(long value) {
        printlog.d(THIS_FILE, "setConnectStart, elapsedRealtime : " + value);
        connectStart = value;
    }

    @Override
    public void OnMediaUpdated(int callIndex) {
    }

    @Override
    public void OnLoopbackStateChanged(int loopbackState, int callType) {

        printlog.d(THIS_FILE, "OnLoopbackStateChanged, state : " + loopbackState);

        DupCallInfo callInfo = new DupCallInfo();

        callInfo.mediaType = callType;

        printlog.d(THIS_FILE, "OnLoopbackStateChanged, callType : " + callType);

        callInfo.aCodecName = callInfo.get_ACodecName(mCMIF.CMI_Loopback_AudioCodecInt_get());
        callInfo.vCodecName = callInfo.get_VCodecName(mCMIF.CMI_Loopback_VideoCodecInt_get());

        // The video size arrives as a string. A value that is not a decimal integer throws
        // NumberFormatException, which is not caught here, so no activity starts.
        callInfo.vSizeName = callInfo.get_VSizeName(Integer.parseInt(mCMIF.CERES_VideoSize_get()));


        callInfo.remoteNumber = "Loopback";


        setConnectStart(SystemClock.elapsedRealtime());

        if(callType == 1)
        {
            Intent intent = new Intent("com.cnstec.phone.action.ONCALL");

            intent.putExtra("mediaType", callInfo.mediaType);
            intent.putExtra("remoteNumber", callInfo.remoteNumber);
            intent.putExtra("aCodecName", callInfo.aCodecName);
            intent.putExtra("vCodecName", callInfo.vCodecName);
            intent.putExtra("vSizeName", callInfo.vSizeName);


            printlog.d(THIS_FILE, "callInfo.aCodecName :" + callInfo.aCodecName);
            printlog.d(THIS_FILE, "callInfo.vCodecName :" + callInfo.vCodecName);
            printlog.d(THIS_FILE, "callInfo.vSizeName  :" + callInfo.vSizeName);

            // SINGLE_TOP lets a loopback screen already on top receive the new extras instead of a
            // second copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mContext.startActivity(intent);
        }
        else if(callType == 3)	// Video
        {
            Log.v("userA2", "UAStateReceiver > OnLoopbackStateChanged > MEDIA_TYPE_VIDEO");
            Intent intent = new Intent("com.cnstec.phone.action.VIDEO");

            intent.putExtra("mediaType", callInfo.mediaType);
            intent.putExtra("remoteNumber", callInfo.remoteNumber);
            intent.putExtra("aCodecName", callInfo.aCodecName);
            intent.putExtra("vCodecName", callInfo.vCodecName);
            intent.putExtra("vSizeName", callInfo.vSizeName);


            printlog.d(THIS_FILE, "OnLoopbackStateChanged, callInfo.aCodecName :" + callInfo.aCodecName);
            printlog.d(THIS_FILE, "OnLoopbackStateChanged, callInfo.vCodecName :" + callInfo.vCodecName);
            printlog.d(THIS_FILE, "OnLoopbackStateChanged, callInfo.vSizeName  :" + callInfo.vSizeName);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mContext.startActivity(intent);
        }
    }
}
