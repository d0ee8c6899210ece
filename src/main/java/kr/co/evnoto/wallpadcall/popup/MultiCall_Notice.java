/*
 * Shows a multi-call notice popup whose icon and two text lines depend on the call type and status
 * carried by the screen intent. The constructor first runs Initialize, which registers this screen
 * as the call controller's popup listener and reads the intent. It then builds the views from
 * those values, arms the finish timer and switches the popup GUI on. While the popup is open,
 * onCallerID rewrites the remote-name line. The confirm button or a touch outside reports button
 * id 23200 under screen 23000. onClose returns the call status to IDLE and either turns the front
 * camera off or rejects a call, depending on the two call types, then drops the listener.
 */
package kr.co.evnoto.wallpadcall.popup;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.artncore.wallpadapi.WallPadAPI;

import kr.co.evnoto.callengine.engine.CallController;
import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.PopupActivity;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Common;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

public class MultiCall_Notice extends WpadScreen implements CallController.PopupEventListener {
    private final String TAG = "MultiCall_Notice";
    boolean bLOG = true;
    /**
     * Only LOG_DEBUG is silent with these defaults; each helper below checks its own flag on every
     * call.
     */
    boolean bLOG_DEBUG = false;
    boolean bLOG_INFO = true;
    boolean bLOG_WARN = true;

    Context mContext;

    /**
     * eBaseMultiCallType is only consulted in onClose, where it decides which reject method is
     * called for lobby, guard and residence notices.
     */
    CallManager.CALLTYPE     eBaseMultiCallType, eMultiCallType;
    CallManager.CALLSTATUS   eMultiCallStatus;

    WpadImageView IMG_BACKGROUND;
    WpadImageView IMG_ICON;
    WpadImageView BTN_CONFIRM;
    WpadTextView TXT_REMOTENAME;
    WpadTextView TXT_INSTRUCTION;

    /**
     * These defaults stay on screen unless Initialize replaces them. The instruction line is only
     * replaced for a FRONT call in RECORDING status.
     */
    String strTXT_INSTRUCTION = "호출이 왔습니다.";
    String strTXT_REMOTENAME = "발신자 정보가 없습니다.";
    /**
     * The default icon stays for any call type that the if/else chain in Initialize does not
     * match.
     */
    int nICON_ID = R.drawable.popup_icon_notice;

    public MultiCall_Notice(Context context, RelativeLayout layout, WallPadAPI wpapi,int operationMode) {
        super(context, layout);
        try {
            mContext = context;
            // Initialize must run before the views are built, because IMG_ICON takes nICON_ID and
            // both text views take the strings that Initialize may overwrite.
            Initialize();

            ViewRegistration(layout, IMG_BACKGROUND = new WpadImageView(context, 0, 990, 576, R.drawable.bg_popupalarm, 0, 23100), 0, 0);
            ViewRegistration(layout, IMG_ICON = new WpadImageView(context, 0, 180, 180, nICON_ID, 0, 23101), Common.PopupAlarmMarginLEFT(550), Common.PopupAlarmMarginTOP(329));

            // 23200 is the view id that onTouchEvent and onOutSideTouchExit report as the popup
            // result.
            ViewRegistration(layout, BTN_CONFIRM = new WpadImageView(context, 1, 360, 80, R.drawable.popup_btn2_ok_normal, R.drawable.popup_btn2_ok_pressed, 23200), Common.PopupAlarmMarginLEFT(460), Common.PopupAlarmMarginTOP(585));

            ViewRegistration(layout, TXT_REMOTENAME = new WpadTextView(context, false, 984, 90, 17, -1, 46, true, 23300), Common.PopupAlarmMarginLEFT(147), Common.PopupAlarmMarginTOP(119));
            TXT_REMOTENAME.setText(strTXT_REMOTENAME);
            ViewRegistration(layout, TXT_INSTRUCTION = new WpadTextView(context, false, 984, 174, 17, -1, 46, true, 23301), Common.PopupAlarmMarginLEFT(147), Common.PopupAlarmMarginTOP(147));
            TXT_INSTRUCTION.setText(strTXT_INSTRUCTION);

            // The argument is passed through to WpadScreen unchanged.
            super.setFinishTimerCreate(2);
            // This is paired with ctrlPopupGUI(false) in onClose. If an earlier constructor step
            // throws, the catch skips this call.
            MainActivity.mIOInterface.ctrlPopupGUI(true);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] MultiCall(Context context, RelativeLayout layout, WallPadAPI wpapi, int operationMode)"); e.printStackTrace();
        }
    }

    private void LOG(String strLog) { if(bLOG)       { Log.v(TAG, strLog); } }
    private void LOG_DEBUG(String strLog) { if(bLOG_DEBUG) { Log.d(TAG, strLog); } }
    private void LOG_INFO(String strLog) { if(bLOG_INFO)   { Log.i(TAG, strLog); } }
    private void LOG_WARN(String strLog) { if(bLOG_WARN)    { Log.w(TAG, strLog); } }

    protected void Initialize() {
        try {
            LOG_INFO("[Initialize]");

            // The controller sends onCallerID and the other callbacks here until onClose calls
            // releasePopupEventListener.
            MainActivity.mCallController.setPopupEventListener(MultiCall_Notice.this);

            // reset
            if(Global.ConfigValues.eWallPadType == Global.WALLPADTYPE.MAIN) {
                MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
            }

            Intent intent = super.getScreenIntent();

            if(intent != null) {
                eBaseMultiCallType   = CallManager.CALLTYPE.getCALLTYPE  (intent.getStringExtra("BaseMultiCallType"));
                eMultiCallType       = CallManager.CALLTYPE.getCALLTYPE(intent.getStringExtra("MultiCallType"));
                eMultiCallStatus     = CallManager.CALLSTATUS.getCALLSTATUS(intent.getStringExtra("MultiCallStatus"));
                // getStringExtra returns null when RemoteName is absent, so a missing extra
                // replaces the default caller text with null rather than keeping it.
                strTXT_REMOTENAME    = intent.getStringExtra("RemoteName");


                LOG_INFO("[Initialize] strCallType [" + eMultiCallType + "], strCallStatus [" + eMultiCallStatus + "], strTXT_REMOTENAME [" + strTXT_REMOTENAME + "]");

                // For example, FRONT with RECORDING selects icon_recording and replaces both text
                // lines. FRONT with any other status only swaps in popup_icon_front. LOBBY selects
                // popup_icon_lobby and keeps the default instruction.
                if(eMultiCallType == CallManager.CALLTYPE.FRONT) {
                    if(eMultiCallStatus == CallManager.CALLSTATUS.RECORDING) {
                        nICON_ID = R.drawable.icon_recording;
                        strTXT_REMOTENAME = "현관에서 거동수상자가";
                        strTXT_INSTRUCTION = "감지되었습니다.";
                    } else {
                        nICON_ID  = R.drawable.popup_icon_front;
                    }
                }
                else if(eMultiCallType == CallManager.CALLTYPE.LOBBY) {
                    nICON_ID = R.drawable.popup_icon_lobby;
                }
                else if(eMultiCallType == CallManager.CALLTYPE.GUARD) {
                    nICON_ID = R.drawable.popup_icon_guard;
                }
                else if(eMultiCallType == CallManager.CALLTYPE.RESIDENCE) {
                    nICON_ID = R.drawable.popup_icon_residence;
                }
                else if(eMultiCallType == CallManager.CALLTYPE.PSTN) {
                    nICON_ID = R.drawable.popup_icon_pstn;
                }
            } else {
                // With no intent, all three call fields stay null, so neither type branch in
                // onClose runs.
                LOG_WARN("[Initialize] mIntent is null!!");
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] Initialize()"); e.printStackTrace();
        }
    }

    @Override
    protected void onClose() {
        LOG_INFO("[onClose]");
        // The base class closes first. The camera, status and call cleanup below run after it,
        // inside their own try block.
        super.onClose();
        try {
            Log.i(TAG, "[onClose] eBaseMultiCallType [" + eBaseMultiCallType + "], eMultiCallType [" + eMultiCallType + "], eMultiCallStatus [" + eMultiCallStatus + "]");
            MainActivity.mIOInterface.ctrlPopupGUI(false);

            // For FRONT, whether RECORDING or not, the status returns to IDLE and the front
            // camera's power and bell outputs are switched off. No call is rejected in this
            // branch.
            if(eMultiCallType == CallManager.CALLTYPE.FRONT) {
                MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CallManager.CALLSTATUS.IDLE); // multi call status update

                MainActivity.mIOInterface.ctrlFrontCamPower(false); /* POWER OFF */
                MainActivity.mIOInterface.ctrlFrontCamBell(false);  /* LED OFF */

                // On board types 1 and 3, mContext must be a PopupActivity. Otherwise the cast
                // throws, and the catch below skips releasePopupEventListener.
                if(Global.ConfigValues.DEVICE_BOARDTYPE == 1 || Global.ConfigValues.DEVICE_BOARDTYPE == 3) {
                    ((PopupActivity)mContext).ctrlSmartIOTCamStatusMode((byte) 0); // front cam LED_ON -> LED_OFF
                    ((PopupActivity)mContext).ctrlSmartIOTCamLEDMode((byte) 0); // front cam LED_ON -> LED_OFF
                }
            } else if(eMultiCallType == CallManager.CALLTYPE.LOBBY || eMultiCallType == CallManager.CALLTYPE.GUARD || eMultiCallType == CallManager.CALLTYPE.RESIDENCE) {
                // Lobby, guard and residence notices share one path. PSTN and unmatched types skip
                // both branches and only release the listener.
                MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CallManager.CALLSTATUS.IDLE); // multi call status update

                // For example, a LOBBY notice with base type FRONT calls rejectMoIPCall, while a
                // LOBBY notice on a GUARD base calls rejectMoIPMultiCall.
                if(eBaseMultiCallType == CallManager.CALLTYPE.FRONT) { // base front
                    MainActivity.mCallController.rejectMoIPCall();
                } else if(eBaseMultiCallType == CallManager.CALLTYPE.LOBBY || eBaseMultiCallType == CallManager.CALLTYPE.GUARD || eBaseMultiCallType == CallManager.CALLTYPE.RESIDENCE) { // base lobby, guard, residence
                    MainActivity.mCallController.rejectMoIPMultiCall();
                } else {
                    Log.i(TAG, "[onClose] Not supported!! eBaseMultiCallType [" + eBaseMultiCallType + "], eMultiCallType [" + eMultiCallType + "], eMultiCallStatus [" + eMultiCallStatus + "]");
                }
            }

            // This is last in the try block, so any exception thrown by the steps above leaves the
            // listener registered.
            MainActivity.mCallController.releasePopupEventListener();
        } catch (Exception e) {
            Log.e(TAG, "[Exception] onClose()");
            e.printStackTrace();
        }
    }

    @Override
    protected  void onBrReceive(Intent intent) {
        super.onBrReceive(intent);
        try {
            LOG_INFO("[onBrReceive] intent : " + intent);

        } catch (Exception e) {
            Log.e(TAG, "[Exception] onBrReceive()");
            e.printStackTrace();
        }
    }

    @Override
    protected void onTouchEvent(View v, MotionEvent event) {
        super.onTouchEvent(v, event);
        try {
            int nAction  = event.getAction();
            int actionId = v.getId();

            // The popup acts only on release, so one press-and-release produces a single result.
            if(nAction == MotionEvent.ACTION_UP)
            {
                if(actionId == 23200) {
                    MainActivity.mSound.Play(101);
                    // The result is stored before finish so that it is in place when the screen
                    // closes.
                    setPopupResult(actionId);
                    super.finish();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] onTouchEvent(View v, MotionEvent event)");
            e.printStackTrace();
        }
    }

    private void setPopupResult(int nInput) {
        try {
            Log.d(TAG,"[setPopupResult] nInput: "+nInput);
            Intent intent = new Intent();
            // The caller reads SCREEN to tell which popup answered and POPUP_BTN to tell which
            // button was used.
            intent.putExtra("SCREEN", 23000);
            intent.putExtra("POPUP_BTN", nInput);
            super.setPopupResult(intent);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] setPopupResult()");
            e.printStackTrace();
        }
    }

    @Override
    public void onCallerID(String strCallerID) {
        try {
            LOG_INFO("[onCallerID] strCallerID [" + strCallerID + "]");

            // The caller ID replaces whatever name came from the intent, and the label is updated
            // at once.
            strTXT_REMOTENAME = strCallerID;
            TXT_REMOTENAME.setText(strTXT_REMOTENAME);

        } catch (Exception e) {
            Log.e(TAG, "[Exception] onCallerID(String strCallerID)");
            e.printStackTrace();
        }
    }

    @Override
    public void onMulticallChange(CallManager.CALLTYPE eCallType, CallManager.CALLSTATUS eCallStatus, String strRemoteInfo) {
        try {
            // Multi-call changes and remote-video requests are only logged by this popup; they do
            // not change its state.
            LOG_INFO("[onCallerID eCallType [" + eCallType + "], eCallStatus [" + eCallStatus + "], strRemoteInfo [" + strRemoteInfo + "]");
        } catch (Exception e) {
            Log.e(TAG, "[Exception] onMulticallChange(CALLTYPE eCallType, CALLSTATUS eCallStatus, String strRemoteInfo)");
            e.printStackTrace();
        }
    }

    @Override
    public void onShowPopupRemoteVideo(boolean bShow) {
        try {
            LOG_INFO("[onShowPopupRemoteVideo] bShow [" + bShow + "]");
        } catch (Exception e) {
            Log.e(TAG, "[Exception] onShowPopupRemoteVideo(boolean bShow)");
            e.printStackTrace();
        }
    }

    @Override
    protected void onOutSideTouchExit() {
        Log.e(TAG, "[onOutSideTouchExit]");
        // A touch outside reports the same button id as the confirm button, but unlike
        // onTouchEvent it plays no sound and does not call finish here.
        setPopupResult(23200);
    }
}
