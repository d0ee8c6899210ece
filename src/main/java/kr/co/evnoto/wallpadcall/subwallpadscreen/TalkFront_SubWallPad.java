/*
 * Drives the sub wall pad screen for a front-door call. It builds the viewer, the volume control
 * and three action buttons, then turns call-status events from MainActivity.mCallController into
 * camera, bell, melody, button and timer changes. Touches, hardware keys and controller callbacks
 * all lead to doTalk, doTalkByBTN, doEnd and doDoorOpen, which read the shared FRONT status in
 * mCallInfo and answer the controller through onSubWallPadEvent. Calls of other types that arrive
 * in the meantime go through onMultiCallEvent into the single waiting slot in mCallInfo, which
 * procAddCall reads once after construction. Timed steps run through MainHandler on the main
 * looper, mPathCheckHandler waits for the talk path before applying volume, and onClose releases
 * the listeners and resets camera, timers and path.
 */
package kr.co.evnoto.wallpadcall.subwallpadscreen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import kr.co.evnoto.callengine.engine.CallController;
import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Common;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScale;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

/**
 * Receives controller call events through SubWallPadEventListener and home-button events through
 * MainEventListener. Both are registered in Initialize and released in onClose, so callbacks stop
 * once the screen is closed.
 */
public class TalkFront_SubWallPad extends WpadScreen implements CallController.SubWallPadEventListener, MainActivity.MainEventListener {
    static String TAG = "TalkFront_SubWallPad";

    //region Handler val.
    public final class HANDLERMSG {
        /**
         * These what codes are only understood by MainHandler. PROC_ADDCALL is posted once at the
         * end of the constructor. END_CALL and PLAYMENT_OPENDOOR are scheduled by doDoorOpenACK,
         * INIT_FRONTVIDEO by showFrontCam, ENABLE_OPEN_DOOR by setBTNStatus, and SET_VOLUME_TABLE
         * by mPathCheckHandler.
         */
        public static final int PROC_ADDCALL = 100;
        public static final int END_CALL = 110;
        public static final int DOOR_OPEN = 120;
        public static final int INIT_FRONTVIDEO = 130;
        public static final int PLAYMENT_OPENDOOR = 140;
        public static final int ENABLE_OPEN_DOOR = 150;
        public static final int SET_VOLUME_TABLE = 160;     // Local Setting Value 변경
        public static final int SET_TALKPATH_DINGDONG = 170;
    }
    //endregion

    Context mContext;

    //region UI Handler val.
    WpadImageView SCREEN_BG;    // Background Image (Body)

    WpadImageView IMG_FRONT_BACKGROUND;     // Background Image (Viewer)
    WpadImageView IMG_VIDEO_MODULE;         // Viewer 상에 올라가는 Layout

    WpadImageView IMG_VOLUME;
    WpadTextView TXT_VOLUME_LEVEL;

    /**
     * The ids 30200, 30201 and 30202 given to these buttons are the exact range onTouchEvent
     * checks, and each id selects talk, end or door open. Changing an id here means changing that
     * range check too.
     */
    WpadImageView BTN_TALK;
    WpadImageView BTN_END;
    WpadImageView BTN_DOOROPEN;
    //endregion

    public TalkFront_SubWallPad(Context context, RelativeLayout root) {
        // The base WpadScreen is built first, so the finish timer and the view registration it
        // provides exist before Initialize and the ViewRegistration calls use them.
        super(context, root);

        try {
            Log.d(TAG, "[TalkFront_SubWallPad] ========= START =========");

            // mContext is cast to MainActivity throughout this class, so the screen only works
            // when it is created with that activity as its context.
            this.mContext = context;

            // 변수, 객체 초기화
            Initialize();

            // Background Image (Body)
            SCREEN_BG = new WpadImageView(context, 0, 1280, 690, R.drawable.bg_body, R.drawable.bg_body, 30100);
            ViewRegistration(root, SCREEN_BG, 0, 0);
            
            // Background Image (Viewer)
            IMG_FRONT_BACKGROUND = new WpadImageView(context, 0, 724, 544, R.drawable.bg_viewer, 0, 30101);
            ViewRegistration(root, IMG_FRONT_BACKGROUND, Common.ImgPosition.GetX(93), Common.ImgPosition.GetY(110));

            // 영상 재생 Layout
            IMG_VIDEO_MODULE = new WpadImageView(context, 0, 720, 540, R.drawable.image_front, 0, 30104);
            ViewRegistration(root, IMG_VIDEO_MODULE, Common.ImgPosition.GetX(95), Common.ImgPosition.GetY(112));

            // 볼륨
            IMG_VOLUME = new WpadImageView(context, 0, 40, 40, R.drawable.bar_icon_sound, 0, 30103);
            ViewRegistration(root, IMG_VOLUME, Common.ImgPosition.GetX(123), Common.ImgPosition.GetY(707));

            // The volume label gets id 30300, which is outside the 30200 to 30202 button range, so
            // touching it never starts a call action.
            TXT_VOLUME_LEVEL = new WpadTextView(context, false, 40, 40, 17, -1, 30, false, 30300);
            ViewRegistration(root, TXT_VOLUME_LEVEL, Common.ImgPosition.GetX(454), Common.ImgPosition.GetY(705));

            // Buttons
            BTN_TALK = new WpadImageView(context, 1, 230, 181,
                    R.drawable.btn_pstn_call_normal, R.drawable.btn_pstn_call_pressed, 30200);
            ViewRegistration(root, BTN_TALK, Common.ImgPosition.GetX(908), Common.ImgPosition.GetY(110));

            //통화 종료
            BTN_END = new WpadImageView(context, 1, 230, 182,
                    R.drawable.btn_pstn_end_normal, R.drawable.btn_pstn_end_pressed, 30201);
            ViewRegistration(root, BTN_END, Common.ImgPosition.GetX(908), Common.ImgPosition.GetY(291));

            //현관문 열기
            BTN_DOOROPEN = new WpadImageView(context, 1, 230, 181,
                    R.drawable.btn3_open_normal, R.drawable.btn3_open_pressed, 30202);
            ViewRegistration(root, BTN_DOOROPEN, Common.ImgPosition.GetX(908), Common.ImgPosition.GetY(473));

            // The volume slider comes from an inflated layout instead of a Wpad view. Its top-left
            // margin is computed from the design coordinates through WpadScale, so it lines up
            // with the scaled icon and label on the same row.
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout add_go_callLayout = (LinearLayout) inflater.inflate(R.layout.volume_seekbar, null);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(WpadScale.getWidth(Common.ImgPosition.GetX(171)), WpadScale.getHeight(Common.ImgPosition.GetY(703)), 0, 0);
            add_go_callLayout.setLayoutParams(lp);
            // SEEKBAR_VOLUME must be assigned before applyInitValues runs, because drawVolume
            // calls setProgress on it.
            SEEKBAR_VOLUME = (SeekBar) add_go_callLayout.findViewById(R.id.volumeSeekBar);
            // With a maximum of 100, the progress range 0 to 100 maps onto volume levels 1 to 10
            // through getCtrlLevel and ctrlSeekBarThumb.
            SEEKBAR_VOLUME.setMax(100);
            SEEKBAR_VOLUME.setOnSeekBarChangeListener(mOnVolumeChangeListener);
            root.addView(add_go_callLayout);

            // The initial state is drawn before PROC_ADDCALL is posted. That message is queued on
            // the main looper, so procAddCall only runs after this constructor has returned and
            // every view exists.
            applyInitValues();

            // Init
            sendHandlerMsg(HANDLERMSG.PROC_ADDCALL, 0, 0);
        }
        catch (Exception e) {
            // Any exception stops construction at the failing step and is only logged. Views
            // registered before that step stay in the root layout.
            Log.e(TAG, "[Exception] TalkFront_SubWallPad(Context context, RelativeLayout layout)");
            e.printStackTrace();
        }
    }

    @Override
    protected void onClose() {
        // The base class closes first, and then this screen's own call resources are torn down.
        super.onClose();

        try {
            Log.d(TAG, "========== [onClose] ==========");
            // Drops any queued talk-path poll, so a pending SET_VOLUME_TABLE step cannot be
            // started after the screen has gone.
            mPathCheckHandler.removeCallbacksAndMessages(null);

            // Both listeners are released, so later controller or home-button events no longer
            // reach this closed screen.
            MainActivity.mCallController.releaseSubWallPadEventListener();
            ((MainActivity)mContext).releaseMainEventListener();

            // Melody, camera, both call timers and the talk path are reset together. Leaving the
            // screen therefore leaves no ringing, camera power or special audio path behind,
            // whatever call state it was in.
            Global.stopMelodyRepeat();
            showFrontCam(false, false);
            MainActivity.mCallController.stop1stCallTimer();
            MainActivity.mCallController.stop2ndCallTimer();

            MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);

            // Clears the shared remote-id data, including the bAutoCall flag that procAddCall and
            // doAutoCall read.
            DataClasses.RemoteIDInfo.InitVariables();
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] onClose()");
            e.printStackTrace();
        }
    }

    //region Initialize
    protected void Initialize() {
        try {
            Log.d(TAG, "[Initialize]");

            // Registering here, before the constructor builds any views, means call events can
            // reach this screen from the very start of construction.
            MainActivity.mCallController.setSubWallPadEventListener(this);

            ((MainActivity)mContext).setMainEventListener(TalkFront_SubWallPad.this);

            // onTouchEvent(버튼 클릭) 통해 onClose 함수가 호출되지 않았을 경우를 대비하여 타이머 추가 (30초)
            super.setFinishTimerCreate(30);

            // Loads nCurrentVolume from the stored front volume. applyInitValues reads it again
            // before drawing the slider.
            getVolume();

            // If a front call is already active when the screen opens, the main menu buttons are
            // disabled at once. setBTNStatus later keeps them in step with the FRONT status.
            CallManager.CALLSTATUS eCalStatus = MainActivity.mCallController.mCallInfo.getFRONT();

            Log.d(TAG, "[Initialize] eCallStatus [" + eCalStatus + "]");

            if (eCalStatus != CallManager.CALLSTATUS.IDLE)
                ((MainActivity) mContext).setMenuBTNEnable(false);
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] Initialize()");
            e.printStackTrace();
        }
    }

    //region View
    private void applyInitValues() {
        try {
            getVolume();
            drawVolume();

            // The door-open button starts disabled. It is enabled by setBTNStatus when FRONT is
            // CALLING or CALLED, or 1000 ms after TALKING through ENABLE_OPEN_DOOR.
            enableDoorOpenBTN(false);
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] applyInitValues()");
            e.printStackTrace();
        }
    }
    //endregion

    //endregion

    @Override
    protected void onKeyDown(int keyCode, KeyEvent event) {
        // Each key code has a pair of values that does the same thing. The talk key uses
        // doTalkByBTN, which also ends a call in TALKING, so the key toggles. No click sound is
        // played for keys.
        super.onKeyDown(keyCode, event);

        try {
            switch (keyCode) {
                case 222:          // 통화 키
                case 266:
                    doTalkByBTN(CallManager.CALLOWNER.SUB_WALLPAD);
                    break;

                case 223:          // 문열림 키
                case 267:
                    doDoorOpen();
                    break;

                default:
                    break;
            }
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] onKeyDown(int keyCode, KeyEvent event)");
            e.printStackTrace();
        }
    }

    @Override
    protected void onTouchEvent(View v, MotionEvent event) {
        super.onTouchEvent(v, event);

        try {
            // Only ACTION_UP counts, so a press acts once, on release. The click sound 101 plays
            // before the action, and only for the three button ids.
            int action = event.getAction();
            int id = v.getId();

            if (action == MotionEvent.ACTION_UP) {
                if (30200 <= id && id <= 30202) {
                    MainActivity.mSound.Play(101);

                    if (id == 30200)        doTalk(CallManager.CALLOWNER.SUB_WALLPAD);
                    else if (id == 30201)   doEnd();
                    else if (id == 30202)   doDoorOpen();
                }
            }
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] onTouchEvent(View v, MotionEvent event)");
            e.printStackTrace();
        }
    }

    //region Main App Event
    @Override
    public void onMainTouchEvent(MainActivity.MAINEVENT eEvent) {
        try {
            Log.d(TAG, "[onMainTouchEvent] eEvent [" + eEvent + "]");

            // Only the home button is handled, by ending the front call and closing the screen.
            // Every other main event is logged and ignored.
            if (eEvent == MainActivity.MAINEVENT.BTN_HOME) {
                finishWallPadCallApp();
            }
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] onMainTouchEvent(MAINEVENT eEvent)");
            e.printStackTrace();
        }
    }

    @Override
    protected void onOutSideTouchExit() {
        // No extra handling. An outside touch is left entirely to WpadScreen.
        super.onOutSideTouchExit();
    }
    //endregion

    //region Sub Wall Pad Event
    @Override
    public void onSubWallPadCallEvent(CallManager.CALLOWNER eCallOwner, CallManager.CALLSTATUS eCallStatus, CallManager.CALLTYPE eCallType, String strTargetID, String strMessage) {
        try {
            Log.d(TAG, "[onSubWallpadCallEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus + "], eCallType ["
                    + eCallType + "], strTargetID [" + strTargetID + "], strMessage [" + strMessage + "]");

            // Events with call type NONE are dropped before any state or view is touched.
            if (eCallType == CallManager.CALLTYPE.NONE)
                return;

            // FRONT
            if (eCallType == CallManager.CALLTYPE.FRONT) {
                // setBTNStatus reads the FRONT status stored in mCallInfo, not eCallStatus. The
                // buttons follow whatever the controller has already recorded, including for
                // DOOR_OPEN events.
                setBTNStatus();

                // A door-open status only schedules the announcement and the later call end. The
                // call itself stays up until END_CALL fires.
                if(eCallStatus == CallManager.CALLSTATUS.DOOR_OPEN) {
                    doDoorOpenACK();
                } else if (eCallStatus == CallManager.CALLSTATUS.CALLING) {
                    // 현관 Camera 설정
                    showFrontCam(true, false);

                    // Destroying the 30-unit finish timer keeps the screen open for the whole
                    // call. The call timers set next take over ending the call.
                    super.setFinishTimerDestroy();

                    MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLING);

                } else if (eCallStatus == CallManager.CALLSTATUS.CALLED) {
                    // An incoming front call turns on the camera with its bell and repeats the
                    // melody. The first-call timer is armed with mCTT.CALLED minus 5, while
                    // procAddCall uses mCTT.CALLED unchanged for the same state.
                    showFrontCam(true, true);

                    // 멜로디 재생
                    Global.playMelodyRepeat(eCallType);

                    super.setFinishTimerDestroy();

                    MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLED - 5);

                } else if (eCallStatus == CallManager.CALLSTATUS.TALKING) {
                    // 1. 벨 중단
                    MainActivity.mIOInterface.ctrlFrontCamBell(false);
                    // The bell and melody are stopped first, so nothing rings while the audio path
                    // switches to SUB_FRONT_SUBWALLPAD.
                    Global.stopMelodyRepeat();

                    // 2. 통화 PATH 설정
                    MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.SUB_FRONT_SUBWALLPAD);

                    // 3. IO Interface talk 설정
                    ((MainActivity)mContext).sendHandlerMsg(400, 0, 0);

                    // Message 400 is handed to MainActivity's own handler. The first-call timer is
                    // then re-armed with the talking length mCTT.RESIDENCEnFRONT.
                    MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.RESIDENCEnFRONT);

                    // 통화 PATH 설정 완료 확인 후 볼륨 설정
                    mPathCheckHandler.sendEmptyMessage(0);
                } else if (eCallStatus == CallManager.CALLSTATUS.END) {
                    Global.stopMelodyRepeat();
                    showFrontCam(false, false);

                    // Call Path 기본값으로 변경
                    MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
                    // END is the only terminal branch that resets the talk path to NORMAL. REJECT,
                    // BUSY, CANCEL and TIMEOUT_1STCALL only stop sound and camera and mark FRONT
                    // IDLE, and onClose resets the path later.
                    MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.FRONT, CallManager.CALLSTATUS.IDLE);

                    MainActivity.mCallController.stop1stCallTimer();

                    // After FRONT becomes IDLE and its timer stops, MultiCallScenarioManager is
                    // called, the same as in every other terminal branch below.
                    MainActivity.mCallController.MultiCallScenarioManager();
                } else if (eCallStatus == CallManager.CALLSTATUS.REJECT) {
                    Global.stopMelodyRepeat();
                    showFrontCam(false, false);
                    MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.FRONT, CallManager.CALLSTATUS.IDLE);

                    MainActivity.mCallController.stop1stCallTimer();

                    MainActivity.mCallController.MultiCallScenarioManager();
                } else if (eCallStatus == CallManager.CALLSTATUS.BUSY) {
                    Global.stopMelodyRepeat();
                    showFrontCam(false, false);
                    MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.FRONT, CallManager.CALLSTATUS.IDLE);

                    MainActivity.mCallController.stop1stCallTimer();

                    MainActivity.mCallController.MultiCallScenarioManager();
                } else if (eCallStatus == CallManager.CALLSTATUS.CANCEL) {
                    Global.stopMelodyRepeat();
                    showFrontCam(false, false);
                    MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.FRONT, CallManager.CALLSTATUS.IDLE);

                    MainActivity.mCallController.stop1stCallTimer();

                    MainActivity.mCallController.MultiCallScenarioManager();
                } else if (eCallStatus == CallManager.CALLSTATUS.TIMEOUT_1STCALL) {
                    Global.stopMelodyRepeat();
                    showFrontCam(false, false);

                    ((MainActivity)mContext).finishPopUp(90000);
                    ((MainActivity)mContext).finishManual(70000);

                    MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.FRONT, CallManager.CALLSTATUS.IDLE);

                    MainActivity.mCallController.stop1stCallTimer();

                    MainActivity.mCallController.MultiCallScenarioManager();
                } else {
                    // CALLED, CALLING and any other status not listed above only produce this
                    // warning.
                    Log.w(TAG, "[onSubWallPadCallEvent] Incorrect eCallStatus!! eCallStatus [" + eCallStatus + "]");
                }
            } else {
                // FRONT Call 외 타 Call Type 에 대한 대기열 처리
                onMultiCallEvent(eCallOwner, eCallStatus, eCallType, strTargetID, strMessage);
            }
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] onSubWallPadCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strTargetID, String strMessage)");
            e.printStackTrace();
        }
    }

    /**
     * Handles calls of other types that arrive while this front screen is showing. mCallInfo holds
     * a single waiting slot, so at most one extra call is queued, and a LOBBY, GUARD or RESIDENCE
     * call that finds the slot taken is terminated.
     */
    public void onMultiCallEvent(CallManager.CALLOWNER eCallOwner, CallManager.CALLSTATUS eCallStatus, CallManager.CALLTYPE eCallType, String strTargetID, String strMessage) {
        try {
            Log.d(TAG, "[onMultiCallEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus + "], eCallType ["
                    + eCallType + "], strTargetID [" + strTargetID + "], strMessage [" + strMessage + "]");

            // Both status tables are logged before any change, which shows the state each
            // multi-call decision was based on.
            MainActivity.mCallController.mCallInfo.printCallStatus();
            MainActivity.mCallController.mCallInfo.printMultiCallStatus();

            // 상대방이 CALLED 인 경우 : 수신 Type에 따라 처리
            if (eCallStatus == CallManager.CALLSTATUS.CALLED) {
                // For these three types, a free slot is filled with FRONT as the current call, the
                // incoming type, its status, the target id and Global.getMultiCallInfo for that
                // type. Popup 23000 then lets the user choose.
                if (eCallType == CallManager.CALLTYPE.LOBBY || eCallType == CallManager.CALLTYPE.GUARD || eCallType == CallManager.CALLTYPE.RESIDENCE) {
                    // 대기중인 통화가 없을 경우 : M/C Control Box Gray 팝업 Start
                    if (MainActivity.mCallController.mCallInfo.getMultiCallStatus() == CallManager.CALLSTATUS.IDLE) {
                        // 대기열 데이터 저장
                        DataClasses.MultiCallInfo multiCallInfo = new DataClasses.MultiCallInfo();

                        multiCallInfo.setMulticallInfo(CallManager.CALLTYPE.FRONT, eCallType, eCallStatus, CallManager.CALLOWNER.NONE,
                                strTargetID, null, null, Global.getMultiCallInfo(eCallType), null);

                        MainActivity.mCallController.mCallInfo.setMultiCallInfo(multiCallInfo);

                        // Common Area Call Predefined Layout Show
                        ((MainActivity)getContext()).startMultiCallPopup(23000);
                    }
                    // 이미 통화중인 경우 : 상대방에게 Reject 전송
                    else {
                        // The slot is already taken, so a TERMINATE_CALL for the incoming type is
                        // sent at once. Nothing is stored and no popup is shown.
                        MainActivity.mCallController.onSubWallPadEvent(CallManager.CALLOWNER.SUB_WALLPAD,
                                CallManager.CALLEVENTTYPE.TERMINATE_CALL, eCallType, null, null);
                    }
                } else if (eCallType == CallManager.CALLTYPE.PSTN) {
                    if (MainActivity.mCallController.mCallInfo.getMultiCallStatus() == CallManager.CALLSTATUS.IDLE) {
                        DataClasses.MultiCallInfo multiCallInfo = new DataClasses.MultiCallInfo();

                        // A PSTN entry fills the same slot with empty strings and "NONE", and
                        // places the caller id in the last argument instead of the fourth string.
                        multiCallInfo.setMulticallInfo(CallManager.CALLTYPE.FRONT, eCallType, eCallStatus, CallManager.CALLOWNER.NONE,
                                "", "", "", "NONE", strTargetID);

                        MainActivity.mCallController.mCallInfo.setMultiCallInfo(multiCallInfo);

                        // PSTN Predefined Layout Show
                        ((MainActivity)getContext()).startMultiCallPopup(23000);
                    }
                    else {
                        MainActivity.mCallController.mCallInfo.getMultiCallType();
                    }
                }
            } else if (eCallStatus == CallManager.CALLSTATUS.END) {
                // The ended type is always marked IDLE. The slot, the second-call timer and popup
                // 23000 are cleared only when that type is the one waiting; otherwise the slot is
                // left alone.
                MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);

                if (MainActivity.mCallController.mCallInfo.getMultiCallType() == eCallType) {
                    MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
                    MainActivity.mCallController.stop2ndCallTimer();

                    ((MainActivity)mContext).finishPopUp(23000);
                } else {
                    Log.w(TAG, "[onMultiCallEvent] Invalid CallType [" + eCallType + "]");
                }
            } else if (eCallStatus == CallManager.CALLSTATUS.CANCEL) {
                // 수신 실패한 eCallType, 수신받으려던 eMultiCallType, eMultiCallStatus 를 받아옴
                CallManager.CALLTYPE eMultiCallType = MainActivity.mCallController.mCallInfo.getMultiCallType();
                // The waiting type and status are read before any reset, because the GUARD branch
                // below decides from them whether the slot survives.
                CallManager.CALLSTATUS eMultiCallStatus = MainActivity.mCallController.mCallInfo.getMultiCallStatus();

                Log.d(TAG, "[onMultiCallEvent] eCallType [" + eCallType + "], eMultiCallType [" + eMultiCallType
                        + "], eMultiCallStatus [" + eMultiCallStatus + "]");

                // GUARD 수신 Cancel 인 경우
                if (eCallType == CallManager.CALLTYPE.GUARD) {
                    // GUARD 응답 후 FRONT 호출 후 GUARD 수신 Cancel 인 경우 FRONT 수신처리를 해야 한다.
                    if (eMultiCallType == CallManager.CALLTYPE.FRONT) {
                        // 상대가 FRONT 이고 FRONT의 상태가 CALLED 인 경우
                        if (eMultiCallStatus == CallManager.CALLSTATUS.CALLED) {
                            // FRONT 수신처리하기 위해 대기열을 유지한다.
                        } else {
                            // FRONT 수신처리 할 수 없어 IDLE 로 변환한다.
                            MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
                        }
                    } else {
                        // For a GUARD cancel, the slot is cleared whenever it holds anything other
                        // than FRONT.
                        MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
                    }
                } else {
                    // Predefined Layout Kill
                    MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
                }

                // Whichever branch ran, the cancelled type becomes IDLE, the second-call timer
                // stops and popup 23000 closes, even when a FRONT CALLED slot is kept.
                MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
                MainActivity.mCallController.stop2ndCallTimer();

                ((MainActivity)mContext).finishPopUp(23000);
            } else if (eCallStatus == CallManager.CALLSTATUS.TIMEOUT_2NDCALL) {
                // The waiting call is rejected before the slot is reset, because doMultiCallReject
                // reads the type from the slot and would find nothing after resetMultiCallInfo.
                doMultiCallReject();

                MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
                MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);

                ((MainActivity)mContext).finishPopUp(23000);
            } else {
                // Statuses other than CALLED, END, CANCEL and TIMEOUT_2NDCALL only produce this
                // warning.
                Log.w(TAG, "[onMultiCallEvent] Invalid CallStatus [" + eCallStatus + "]");
            }
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] onMultiCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strTargetID, String strMessage)");
            e.printStackTrace();
        }
    }
    //endregion

    //region Call Process
    private void procAddCall() {
        // Runs once, through PROC_ADDCALL, after construction. It either takes over a front call
        // that was waiting in the multi-call slot, or, if none was, lets a pending auto-call
        // connect.
        try {
            Log.d(TAG, "[procAddCall] ========= START =========");
            // 대기중인 대기열 정보를 가져온다.
            CallManager.CALLTYPE eCallType = MainActivity.mCallController.mCallInfo.getMultiCallType();
            CallManager.CALLSTATUS eCallStatus = MainActivity.mCallController.mCallInfo.getMultiCallStatus();

            Log.d(TAG, "[procAddCall] eCallType [" + eCallType + "], eCallStatus [" + eCallStatus + "]");

            // 대기열에 CALLING 으로 정보가 들어올 수 있으므로 CALLED 인 경우만 수신 처리를 해준다.
            if (eCallType == CallManager.CALLTYPE.FRONT && eCallStatus == CallManager.CALLSTATUS.CALLED) {
                // 수신응답이 있었던 경우 수신처리 수행
                if (MainActivity.mCallController.mCallInfo.getMultiCallAccept()) {
                    // 현관 Camera 설정
                    showFrontCam(true, false);

                    // 화면 타이머 제거
                    super.setFinishTimerDestroy();

                    // 첫번째 통화 설정
                    MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.RESIDENCEnFRONT);

                    // doTalk then acts on the FRONT status in mCallInfo. CALLED or CALLING sends
                    // CONNECT_CALL, and IDLE sends RECEIVE_CALL_ACK first.
                    doTalk(CallManager.CALLOWNER.SUB_WALLPAD);
                } else {
                    // Without an earlier accept, the call is presented as ringing: buttons, camera
                    // with bell, melody, and the full mCTT.CALLED timer.
                    setBTNStatus();

                    showFrontCam(true, true);

                    // 멜로디 설정
                    Global.playMelodyRepeat(eCallType);

                    // 화면 타이머 제거
                    super.setFinishTimerDestroy();

                    // 첫번째 통화 설정
                    MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLED);
                }

                // 대기열 삭제
                MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
            } else {
                // 대기열에 FRONT가 들어와있지 않으면 기존 처리 유지
                // AutoCall이 설정된 경우 연결을 제어한다.
                if (DataClasses.RemoteIDInfo.bAutoCall) {
                    // 대기열 삭제
                    MainActivity.mCallController.mCallInfo.resetMultiCallInfo();

                    // doAutoCall checks and clears bAutoCall itself, so one auto-call connects at
                    // most once, even if procAddCall were posted again.
                    doAutoCall();
                }
            }
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] procAddCall()");
            e.printStackTrace();
        }
    }

    /**
     * Used for the touch talk button and the front-call steps. An IDLE front is answered with
     * RECEIVE_CALL_ACK, while CALLED or CALLING is connected with CONNECT_CALL. TALKING and every
     * other state are only logged, so touching talk during a call does nothing.
     */
    private void doTalk(CallManager.CALLOWNER eCallOwner) {
        try {
            Log.d(TAG, "[doTalk] MainActivity.mCallController.mCallInfo.getFRONT() ["
                    + MainActivity.mCallController.mCallInfo.getFRONT() + "]");

            if (MainActivity.mCallController.mCallInfo.getFRONT() == CallManager.CALLSTATUS.IDLE) {
                // 수신
                MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);
                // TRYING_CALL is set before the event is sent. A second press then falls through
                // to the warning branch, because TRYING_CALL is neither IDLE, CALLED nor CALLING.
                MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.FRONT, CallManager.CALLSTATUS.TRYING_CALL);
                MainActivity.mCallController.onSubWallPadEvent(eCallOwner, CallManager.CALLEVENTTYPE.RECEIVE_CALL_ACK, CallManager.CALLTYPE.FRONT, null, null);
            } else if (MainActivity.mCallController.mCallInfo.getFRONT() == CallManager.CALLSTATUS.CALLED || MainActivity.mCallController.mCallInfo.getFRONT() == CallManager.CALLSTATUS.CALLING) {
                // 수신 후 통화 시
                MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);
                MainActivity.mCallController.onSubWallPadEvent(eCallOwner, CallManager.CALLEVENTTYPE.CONNECT_CALL, CallManager.CALLTYPE.FRONT, null, null);
            } else {
                Log.w(TAG, "[doTalk] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getFRONT() + "]");
            }
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] doTalk(CALLOWNER eCallOwner)");
            e.printStackTrace();
        }
    }

    private void doAutoCall() {
        try {
            Log.w(TAG, "[doAutoCall] RemoteIDInfo.bAutoCall [" + DataClasses.RemoteIDInfo.bAutoCall + "]");

            // The flag is cleared before doTalk runs, so an exception inside doTalk cannot cause a
            // second auto-call.
            if (DataClasses.RemoteIDInfo.bAutoCall) {
                DataClasses.RemoteIDInfo.bAutoCall = false;
                doTalk(CallManager.CALLOWNER.SUB_WALLPAD);
            } else {
                Log.w(TAG, "[doAutoCall] AutoCall is not activated!!");
            }
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] doAutoCall()");
            e.printStackTrace();
        }
    }

    private void doEnd() {
        try {
            // When getIDLECnt differs from IDLECNT_MAX, a TERMINATE_CALL for FRONT is sent in all
            // three branches; only CALLED first stops the repeating sound. When the two values are
            // equal, no terminate is sent and only MultiCallScenarioManager runs.
            if (MainActivity.mCallController.mCallInfo.getIDLECnt() != MainActivity.mCallController.mCallInfo.IDLECNT_MAX) {
                if (MainActivity.mCallController.mCallInfo.getFRONT() == CallManager.CALLSTATUS.CALLED) {
                    // Only the CALLED branch stops mSound's repeat, which covers ringing that was
                    // started through mSound.
                    MainActivity.mSound.StopRepeat();

                    MainActivity.mCallController.onSubWallPadEvent(CallManager.CALLOWNER.SUB_WALLPAD,
                            CallManager.CALLEVENTTYPE.TERMINATE_CALL, CallManager.CALLTYPE.FRONT, null, null);
                } else if (MainActivity.mCallController.mCallInfo.getFRONT() == CallManager.CALLSTATUS.TALKING || MainActivity.mCallController.mCallInfo.getFRONT() == CallManager.CALLSTATUS.CALLING) {
                    MainActivity.mCallController.onSubWallPadEvent(CallManager.CALLOWNER.SUB_WALLPAD,
                            CallManager.CALLEVENTTYPE.TERMINATE_CALL, CallManager.CALLTYPE.FRONT, null, null);
                } else {
                    Log.w(TAG, "[doEnd] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getFRONT() + "]");
                    MainActivity.mCallController.onSubWallPadEvent(CallManager.CALLOWNER.SUB_WALLPAD,
                            CallManager.CALLEVENTTYPE.TERMINATE_CALL, CallManager.CALLTYPE.FRONT, null, null);
                }
            } else {
                Log.w(TAG, "[doEnd] IDLE Cnt is not MAX [" + MainActivity.mCallController.mCallInfo.IDLECNT_MAX + "]");
                MainActivity.mCallController.mCallInfo.printCallStatus();

                MainActivity.mCallController.MultiCallScenarioManager();
            }
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] doEnd()");
            e.printStackTrace();
        }
    }

    /**
     * Same answer and connect steps as doTalk, plus one more case: in TALKING it sends
     * TERMINATE_CALL. Pressing the talk key once answers, and pressing it again hangs up.
     */
    private void doTalkByBTN(CallManager.CALLOWNER eCallonwer) {
        try {
            Log.d(TAG, "[doTalkByBTN] MainActivity.mCallController.mCallInfo.getFRONT() ["
                    + MainActivity.mCallController.mCallInfo.getFRONT() + "]");

            if (MainActivity.mCallController.mCallInfo.getFRONT() == CallManager.CALLSTATUS.IDLE) {
                // 수신
                MainActivity.mCallController.mCallInfo.setCallOwner(eCallonwer);
                MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.FRONT, CallManager.CALLSTATUS.TRYING_CALL);
                MainActivity.mCallController.onSubWallPadEvent(eCallonwer, CallManager.CALLEVENTTYPE.RECEIVE_CALL_ACK, CallManager.CALLTYPE.FRONT, null, null);
            } else if (MainActivity.mCallController.mCallInfo.getFRONT() == CallManager.CALLSTATUS.CALLED || MainActivity.mCallController.mCallInfo.getFRONT() == CallManager.CALLSTATUS.CALLING) {
                // 수신 후 통화 시
                MainActivity.mCallController.mCallInfo.setCallOwner(eCallonwer);
                MainActivity.mCallController.onSubWallPadEvent(eCallonwer, CallManager.CALLEVENTTYPE.CONNECT_CALL, CallManager.CALLTYPE.FRONT, null, null);
            } else {
                // 통화 중이면 통화 종료
                if (MainActivity.mCallController.mCallInfo.getFRONT() == CallManager.CALLSTATUS.TALKING) {
                    MainActivity.mCallController.onSubWallPadEvent(CallManager.CALLOWNER.SUB_WALLPAD,
                            CallManager.CALLEVENTTYPE.TERMINATE_CALL, CallManager.CALLTYPE.FRONT, null, null);
                } else {
                    Log.w(TAG, "[doTalkByBTN] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getFRONT() + "]");
                }
            }
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] doTalkByBTN(CALLOWNER eCallOwner)");
            e.printStackTrace();
        }
    }

    private void doDoorOpen() {
        try {
            // 현관 수신
            if (MainActivity.mCallController.mCallInfo.getFRONT() == CallManager.CALLSTATUS.CALLING) {
                // 1. 버튼을 Disable 시킨다.
                enableDoorOpenBTN(false);
                enableTalkBTN(false);

                // Melody 중단
                Global.stopMelodyRepeat();

                //region 프로세스 시작
                MainActivity.mSubWallPadController.sendRequestDoorOpen(CallManager.CALLOWNER.SUB_WALLPAD, CallManager.CALLTYPE.FRONT);
                //endregion
            }
            // 현관 호출 수신
            else if (MainActivity.mCallController.mCallInfo.getFRONT() == CallManager.CALLSTATUS.CALLED) {
                // 1. 버튼을 Disable 시킨다.
                enableDoorOpenBTN(false);
                enableTalkBTN(false);

                // 2. 수신 멜로디 중단
                Global.stopMelodyRepeat();

                //region 3. 현관문 열기 프로세스
                MainActivity.mSubWallPadController.sendRequestDoorOpen(CallManager.CALLOWNER.SUB_WALLPAD, CallManager.CALLTYPE.FRONT);
                //endregion
            }
            // 현관 수신 후 통화
            else if (MainActivity.mCallController.mCallInfo.getFRONT() == CallManager.CALLSTATUS.TALKING) {
                //region 1. Button Disable
                enableDoorOpenBTN(false);
                //endregion

                //region 2. 현관문 열기 프로세스
                MainActivity.mSubWallPadController.sendRequestDoorOpen(CallManager.CALLOWNER.SUB_WALLPAD, CallManager.CALLTYPE.FRONT);
                //endregion
            } else {
                // IDLE, TRYING_CALL and other states send no request, so a door key press with no
                // front call does nothing.
                Log.w(TAG, "[doDoorOpen] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getFRONT() + "]");
            }
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] doDoorOpen()");
            e.printStackTrace();
        }
    }

    /**
     * Both delays count from this call. The announcement plays after 1000 ms and doEnd runs after
     * 3000 ms, leaving about 2 s between them. The return value is true unless scheduling throws.
     */
    private boolean doDoorOpenACK() {
        try {
            Log.d(TAG, "[doDoorOpenACK] CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getFRONT() +"]");

            // 문열림 안내 멘트
            sendHandlerMsgDelayed(HANDLERMSG.PLAYMENT_OPENDOOR, 0, 0, 1000);

            // 문열림 처리 후 통화 종료
            sendHandlerMsgDelayed(HANDLERMSG.END_CALL, 0, 0, 3000);

            return true;
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] doDoorOpenACK()");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Rejects whatever call waits in the multi-call slot, according to its type. Every handled
     * type ends with that type set to IDLE, and an empty or unknown slot is only logged.
     */
    private void doMultiCallReject() {
        try {
            CallManager.CALLTYPE eMultiCallType = MainActivity.mCallController.mCallInfo.getMultiCallType();

            Log.d(TAG, "[doMultiCallReject] eMultiCallType [" + eMultiCallType + "]");

            // 1. Response Signal 전송
            if (eMultiCallType == CallManager.CALLTYPE.FRONT) {
                // FRONT Bell 제거
                playFrontCamBell(false);

                // 2. 대기중인 CallType 상태값 IDLE 처리.
                MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CallManager.CALLSTATUS.IDLE);
            } else if (eMultiCallType == CallManager.CALLTYPE.LOBBY
                    || eMultiCallType == CallManager.CALLTYPE.GUARD
                    || eMultiCallType == CallManager.CALLTYPE.RESIDENCE
                    ) {
                MainActivity.mCallController.onSubWallPadEvent(CallManager.CALLOWNER.SUB_WALLPAD,
                        CallManager.CALLEVENTTYPE.TERMINATE_CALL, eMultiCallType, null, null);

                // 2. 대기중인 CallType 상태값 IDLE 처리.
                MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CallManager.CALLSTATUS.IDLE);
            } else if (eMultiCallType == CallManager.CALLTYPE.PSTN) {
                // A waiting PSTN call is rejected on the PSTN line first, and then the controller
                // gets CANCEL_CALL, so both sides see the cancel.
                MainActivity.mPSTNController.sendReject();
                MainActivity.mCallController.onPSTNEvent(CallManager.CALLEVENTTYPE.CANCEL_CALL, null, null);

                // 2. 대기중인 CallType 상태값 IDLE 처리.
                MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CallManager.CALLSTATUS.IDLE);
            } else {
                Log.w(TAG, "[doMultiCallReject] Invalid eMultiCallType [" + eMultiCallType + "]");
            }
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] doMultiCallReject()");
            e.printStackTrace();
        }
    }
    //endregion

    //region Video
    private void showFrontCam(boolean bOn, boolean bBell) {
        // bOn controls camera power and, on supported models, camera selection together. bBell can
        // only switch the bell on; callers turn it off separately, as the TALKING branch does with
        // ctrlFrontCamBell(false).
        try {
            Log.d(TAG, "[showFrontCam] bOn [" + bOn + "], bBell [" + bBell + "]");

            // 현관 Camera 전원
            MainActivity.mIOInterface.ctrlFrontCamPower(bOn);

            // 지원 모델에서만 현관 Camera 선택 제어
            if (Global.ConfigValues.DEVICE_MODELTYPE == 31110 || Global.ConfigValues.DEVICE_MODELTYPE == 31510) {
                // FRONT CAM Ctrl
                MainActivity.mIOInterface.selectFrontCam(bOn);
            } else {
                Log.w(TAG, "[showFrontCam] Not Supported MODEL_TYPE [" + Global.ConfigValues.DEVICE_MODELTYPE + "]");
            }

            // Turning on, the video layout is created 1000 ms later through INIT_FRONTVIDEO.
            // Turning off removes it right away, so a quick on-then-off can still run
            // INIT_FRONTVIDEO after the removal.
            if (bOn) {
                // 1초 후 현관 영상 Layout 초기화
                sendHandlerMsgDelayed(HANDLERMSG.INIT_FRONTVIDEO, 0, 0, 1000);
            } else {
                // Video Module Layout Remove
                ((MainActivity)mContext).removeFrontVideoLayout();
            }

            if (bBell)
                MainActivity.mIOInterface.ctrlFrontCamBell(bBell);
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] showFrontCam(bOn, bBell)");
            e.printStackTrace();
        }
    }

    /**
     * Power and bell both follow bBell, so passing false also powers the camera off, unlike
     * showFrontCam, which leaves the bell untouched on false.
     */
    private void playFrontCamBell(boolean bBell) {
        try {
            MainActivity.mIOInterface.ctrlFrontCamPower(bBell);
            MainActivity.mIOInterface.ctrlFrontCamBell(bBell);
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] playFrontCamBell(boolean bBell)");
            e.printStackTrace();
        }
    }
    //endregion

    //region BTN Event Ctrl
    private void setBTNStatus() {
        // Sets the main menu and the three buttons from the stored FRONT status. In this code
        // setButtonEventOffDisable is the enabling call and setButtonEventOffEnable with a
        // drawable is the disabling call, matching enableTalkBTN.
        try {
            Log.d(TAG, "[setBTNStatus] MainActivity.mCallController.mCallInfo.getFRONT() ["
                    + MainActivity.mCallController.mCallInfo.getFRONT() + "]");

            // While CALLING or CALLED, the menu is locked and all three buttons are made active,
            // so the user can answer, end or open the door.
            if (MainActivity.mCallController.mCallInfo.getFRONT() == CallManager.CALLSTATUS.CALLING
                    || MainActivity.mCallController.mCallInfo.getFRONT() == CallManager.CALLSTATUS.CALLED) {
                ((MainActivity) mContext).setMenuBTNEnable(false);

                BTN_TALK.setButtonEventOffDisable();
                BTN_END.setButtonEventOffDisable();
                BTN_DOOROPEN.setButtonEventOffDisable(); // 전부 Enable 처리
            } else if (MainActivity.mCallController.mCallInfo.getFRONT() == CallManager.CALLSTATUS.TALKING) {
                ((MainActivity)mContext).setMenuBTNEnable(false);

                // In TALKING, talk is disabled and end is enabled. The door button is disabled now
                // and enabled 1000 ms later by ENABLE_OPEN_DOOR, which guards against a press that
                // carries over from the answer.
                BTN_TALK.setButtonEventOffEnable(R.drawable.btn_pstn_call_disabled);
                BTN_END.setButtonEventOffDisable(); // 종료버튼 Enable
                enableDoorOpenBTN(false); // Door

                // 1초 후 문열림 버튼 활성화
                sendHandlerMsgDelayed(HANDLERMSG.ENABLE_OPEN_DOOR, 0, 0, 1000);
            } else {
                ((MainActivity)mContext).setMenuBTNEnable(true);

                BTN_TALK.setButtonEventOffEnable(R.drawable.btn_pstn_call_disabled);
                BTN_END.setButtonEventOffEnable(R.drawable.btn_pstn_end_disabled);// 닫기 버튼 Disable
                BTN_DOOROPEN.setButtonEventOffEnable(R.drawable.btn3_open_disabled); // 문열림 버튼 Disable

            }
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] setBTNStatus()");
            e.printStackTrace();
        }
    }

    /**
     * true makes the talk button active again, and false swaps in the disabled call drawable.
     */
    private void enableTalkBTN(boolean bEnable) {
        try {
            Log.d(TAG, "[enableTalkBTN] bEnable [" + bEnable + "]");
            
            if (bEnable) {
                BTN_TALK.setButtonEventOffDisable();
            } else {
                BTN_TALK.setButtonEventOffEnable(R.drawable.btn_pstn_call_disabled);
            }
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] enableTalkBTN(boolean bEnable)");
            e.printStackTrace();
        }
    }

    /**
     * Same mapping as enableTalkBTN: true calls setButtonEventOffDisable, which is also what
     * ENABLE_OPEN_DOOR does in MainHandler.
     */
    private void enableDoorOpenBTN(boolean bEnable) {
        try {
            if(bEnable)  BTN_DOOROPEN.setButtonEventOffDisable();
            else         BTN_DOOROPEN.setButtonEventOffEnable(R.drawable.btn3_open_disabled);

        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] enableDoorOpenBTN(boolean bEnable)");
            e.printStackTrace();
        }
    }
    //endregion

    //region Local Setting Values Ctrl
    int nCurrentBrightness = 0;
    /**
     * Holds the volume level in effect. It is set from Global.getFrontVolume and from the slider
     * through getCtrlLevel, which yields 1 to 10.
     */
    int nCurrentVolume = 0;

    SeekBar SEEKBAR_VOLUME;
    /**
     * onProgressChanged ignores fromUser, so it also runs for the setProgress in drawVolume. For
     * example, a stored level 5 becomes progress 44, and the callback writes level 5 back through
     * ctrlVolume. SeekBar calls it only when the progress actually changes.
     */
    SeekBar.OnSeekBarChangeListener mOnVolumeChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            showVolume(progress);

            nCurrentVolume = getCtrlLevel(progress);

            ctrlVolume();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // On release, the final slider position is converted and applied once more, the same
            // way a live change is.
            nCurrentVolume = getCtrlLevel(seekBar.getProgress());

            ctrlVolume();
        }
    };

    private void getVolume() {
        try {
            // Only nCurrentVolume is updated. Callers redraw through drawVolume when the slider
            // has to show the value.
            this.nCurrentVolume = Global.getFrontVolume();
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] getVolume()");
            e.printStackTrace();
        }
    }

    private void setVolume(int nValue) {
        try {
            Log.d(TAG, "[setVolume]");

            // A failed store is only logged, and nCurrentVolume keeps the new value anyway.
            boolean bResult = Global.setFrontVolume(nValue);
            if(!bResult) Log.d(TAG, "[setVolume] Fail to set Volume!! nValue: "+nValue);
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] setVolume(nValue)");
            e.printStackTrace();
        }
    }

    private void ctrlVolume() {
        try {
            // The level is always stored first. It is pushed live to the wall pad only during
            // TALKING; otherwise the stored value is applied when a later TALKING path check sends
            // SET_VOLUME_TABLE.
            setVolume(nCurrentVolume);

            CallManager.CALLSTATUS eFrontStatus = MainActivity.mCallController.mCallInfo.getFRONT();

            Log.d(TAG, "[ctrlVolume] eCallStatus: " + eFrontStatus);

            if (eFrontStatus == CallManager.CALLSTATUS.TALKING) {
                Global.setV40WallPadVolume(nCurrentVolume);
            }
        }
        catch (Exception e) {
            Log.d(TAG, "[Exception] ctrlVolume()");
            e.printStackTrace();
        }
    }

    private void drawVolume() {
        try {
            // The level is turned into a slider position once for the bar and once for the label.
            // Both then show the same value, as long as ctrlSeekBarThumb and getCtrlLevel are
            // inverses for levels 1 to 10.
            SEEKBAR_VOLUME.setProgress(ctrlSeekBarThumb(nCurrentVolume));

            showVolume(ctrlSeekBarThumb(nCurrentVolume));
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] drawVolume");
            e.printStackTrace();
        }
    }

    private void showVolume(int nProgress) {
        try {
            // The label shows the level from getCtrlLevel, not the raw progress. For example,
            // progress 44 shows 5.
            TXT_VOLUME_LEVEL.setText(String.valueOf(getCtrlLevel(nProgress)));
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] showVolume(nValue)");
        }
    }

    /**
     * Turns a level 1 to 10 into a slider position: 1 maps to 1, 10 maps to 100, and any other
     * level n maps to (n - 1) * 11, so 5 gives 44. getCtrlLevel turns 44 back into 5. A level of 0
     * would give -11, which the ProgressBar clamps to 0.
     */
    private int ctrlSeekBarThumb(int nVolume) {
        int nProgress;

        if(nVolume == 1) nProgress = 1;     // 0은 무음이므로 1로 설정
        else if(nVolume == 10) nProgress = 100;
        else nProgress = (nVolume-1) * 11;

        return nProgress;
    }

    /**
     * Computes the level as the rounded-up progress / 10, with a minimum of 1. For example, 0
     * gives 1, 1 gives 1, 44 gives 4 plus 1 for the remainder, so 5, and 100 gives 10. This keeps
     * nCurrentVolume from ever reaching 0.
     */
    private int getCtrlLevel(int nProgress) {
        int result = 1;   // default : min

        if(nProgress == 0) return 1;    // 0(무음)일 경우 최소 볼륨 지정

        try {
            // 1~10 레벨
            result = nProgress / 10;

            // Rounding up means any partial step counts as the next level, so progress 11 already
            // gives level 2.
            if(nProgress % 10 != 0 ) result++;

            Log.d(TAG, "[getCtrlLevel] result: "+result);
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] getCtrlLevel(nValue)");
            e.printStackTrace();

            return 1;
        }
        return result;
    }
    //endregion

    //region Handler
    protected Handler mPathCheckHandler = new Handler() {
        // Started by the TALKING branch with message 0. While FRONT is not IDLE, it keeps checking
        // the talk path; once the path matches, it hands off to MainHandler through message 1.
        @Override
        public void handleMessage(Message msg) {
            // Message 0 polls the talk path every 10 ms, while the front call is not IDLE, for as
            // long as it differs from SUB_FRONT_SUBWALLPAD. Message 1 drops any pending poll and applies the volume. The
            // no-argument Handler binds to the looper of the thread that constructs this screen.
            if (msg.what == 0) {
                if (MainActivity.mCallController.getTalkPath() == CallManager.CALLPATH.SUB_FRONT_SUBWALLPAD) {
                    // Once the path matches, the volume step follows after another 10 ms, as
                    // message 1.
                    mPathCheckHandler.sendEmptyMessageDelayed(1, 10);
                }
                else if (MainActivity.mCallController.mCallInfo.getFRONT() != CallManager.CALLSTATUS.IDLE) {
                    mPathCheckHandler.sendEmptyMessageDelayed(0, 10);
                }
            }
            else if (msg.what == 1) {
                Log.d(TAG, "[mPathCheckHandler.handleMessage] Handler finish!! PATH [SUBWALLPAD_SUB_FRONT]");
                mPathCheckHandler.removeMessages(0);
                // Goes through MainHandler and applies nCurrentVolume as it is at that moment, so
                // slider changes made while the path was being set are included.
                sendHandlerMsg(HANDLERMSG.SET_VOLUME_TABLE, 0, 0);
            }
        }
    };

    /**
     * Bound to the main looper, so every scheduled step runs on the UI thread, whichever thread
     * posted it. onClose does not remove these messages.
     */
    public Handler MainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "[MainHandler] MainHandler : what [" + msg.what + "], arg1 [" + msg.arg1 + "], arg2 [" + msg.arg2 + "]");

            switch (msg.what) {
                case HANDLERMSG.PROC_ADDCALL:         // Initialize
                    // Picks up a front call waiting in the multi-call slot, or a pending
                    // auto-call, after construction.
                    procAddCall();
                    break;

                case HANDLERMSG.END_CALL:
                    // Sent by doDoorOpenACK 3000 ms after a door-open confirmation, so the front
                    // call ends after the announcement.
                    doEnd();
                    break;

                case HANDLERMSG.DOOR_OPEN:
                    doDoorOpen();
                    break;

                case HANDLERMSG.INIT_FRONTVIDEO:
                    ((MainActivity)mContext).initFrontVideoLayout();
                    break;

                case HANDLERMSG.ENABLE_OPEN_DOOR:     // 문열림 버튼 활성화
                    // Same call as enableDoorOpenBTN(true). setBTNStatus schedules it 1000 ms
                    // after TALKING starts.
                    BTN_DOOROPEN.setButtonEventOffDisable();
                    break;

                case HANDLERMSG.PLAYMENT_OPENDOOR:
                    MainActivity.mSound.PlayMent(711);
                    break;

                case HANDLERMSG.SET_VOLUME_TABLE:
                    // Reached only through mPathCheckHandler, after the talk path has become
                    // SUB_FRONT_SUBWALLPAD.
                    Global.setV40WallPadVolume(nCurrentVolume);
                    break;

                case HANDLERMSG.SET_TALKPATH_DINGDONG:
                        //  초인종 모드
                        MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.DOORMUSIC);
                    // Switches the talk path to DOORMUSIC. No method shown in this class posts
                    // this code.
                    break;
            }
        }
    };

    /**
     * obtainMessage takes a Message from the pool and ties it to MainHandler. The message is
     * queued even when the caller is already on the main thread, so handling always happens after
     * the current call returns.
     */
    public void sendHandlerMsg(int what, int arg1, int arg2) {
        try {
            Log.d(TAG, "[sendHandlerMsg] what [" + what + "], arg1 [" + arg1 + "], arg2 [" + arg2 + "]");

            Message msg = MainHandler.obtainMessage();

            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;

            MainHandler.sendMessage(msg);
        }
        catch(Exception e) {
            Log.e(TAG, "[Exception] sendHandlerMsg(msg)");
            e.printStackTrace();
        }
    }

    /**
     * The delay counts from the moment of sending. Two messages sent back to back with 1000 and
     * 3000 run about 2000 ms apart.
     */
    public void sendHandlerMsgDelayed(int what, int arg1, int arg2, long delayMillis) {
        try {
            Log.d(TAG, "[sendHandlerMsgDelayed] what [" + what + "], arg1 [" + arg1 + "], arg2 [" + arg2 + "], delay [" + delayMillis + "]");

            Message msg = MainHandler.obtainMessage();

            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;

            MainHandler.sendMessageDelayed(msg, delayMillis);
        }
        catch(Exception e) {
            Log.e(TAG, "[Exception] sendHandlerMsgDelayed(msg)");
            e.printStackTrace();
        }
    }
    //endregion

    private void finishWallPadCallApp() {
        try {
            // The front call is ended first, and the screen closes afterwards unless a PSTN call
            // is on hold. With a held PSTN call, the screen stays open after ending the front
            // call.
            doEnd();

            if (MainActivity.mCallController.mCallInfo.getPSTNCallHold()) {
                return ;
            }

            // The base finish closes the screen; the teardown of camera, timers and listeners then
            // happens in onClose.
            super.finish();
        }
        catch (Exception e)  {
            Log.e(TAG, "[Exception] finishWallPadCallApp()");
            e.printStackTrace();
        }
    }
}
