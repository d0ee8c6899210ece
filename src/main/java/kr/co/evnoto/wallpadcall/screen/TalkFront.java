package kr.co.evnoto.wallpadcall.screen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import kr.co.evnoto.callengine.engine.AutoSaveVisitorPicture;
import kr.co.evnoto.callengine.engine.CallController;
import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.callengine.engine.CallManager.CALLEVENTTYPE;
import kr.co.evnoto.callengine.engine.CallManager.CALLOWNER;
import kr.co.evnoto.callengine.engine.CallManager.CALLPATH;
import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.callengine.engine.CallManager.CALLTYPE;
import kr.co.evnoto.callengine.engine.MissedCallVisitorPicture;
import kr.co.evnoto.callengine.remotecall.RemoteCallManager;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Common;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadcall.declare.ID.SCREEN.TALKFRONT.ELEMENT.BUTTON;
import kr.co.evnoto.wallpadcall.declare.ID.SCREEN.TALKFRONT.ELEMENT.IMAGE;
import kr.co.evnoto.wallpadcall.declare.ID.SCREEN.TALKFRONT.ELEMENT.TEXT;
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScale;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

/**
 * Front-door (entrance camera) call screen of the main wall pad. The door camera hangs on the
 * board: its bell rings here, the talk runs over the board's door audio path and the door opens
 * through the door lock (Global.ctrlFrontDoorOpen). The buttons are those TalkFront_Manual explains:
 * talk, end, save picture, door open, the two voice filters (bReliefCall), the volume bar and,
 * except with the smart IoT camera, the camera brightness bar. FRONT events of the call engine are
 * this screen's call; other call types are second calls, as in TalkLobby and TalkFront_SubWallPad.
 * The front call's remote IP and SIP ID are "FRONT" and "NONE" (Global.make1stCallHistoryInfo).
 */
public class TalkFront extends WpadScreen implements CallController.CallEventListener, MainActivity.MainEventListener {
    static String TAG = "TalkFront";

    public final class HANDLERMSG {
        public static final int PROC_ADDCALL = 100;
        public static final int END_CALL = 110;
        public static final int INIT_FRONTVIDEO = 130;
        public static final int PLAYMENT_OPENDOOR = 140;
        public static final int ENABLE_SAVE_VISITORPICTURE = 150;
        public static final int SAVE_VISITORPICTURE = 160;
        public static final int TAKE_VISITORPICTURE = 170;
    }

    Context mContext;

    WpadImageView SCREEN_BG;
    WpadImageView IMG_FRONT_BACKGROUND;
    WpadImageView IMG_VIDEO_MODULE;

    WpadImageView IMG_VOLUME;
    WpadTextView TXT_VOLUME_LEVEL;
    SeekBar SEEKBAR_VOLUME;
    /** null with the smart IoT camera. */
    WpadImageView IMG_BRIGHTNESS;
    WpadTextView TXT_BRIGHT_LEVEL;
    SeekBar SEEKBAR_BRIGHTNESS;

    WpadImageView BTN_TALK;
    WpadImageView BTN_END;
    WpadImageView BTN_SAVE_PICTURE;
    WpadImageView BTN_DOOROPEN;
    /** null unless bReliefCall. */
    WpadImageView BTN_RELIEF_FILTER_01;
    WpadImageView BTN_RELIEF_FILTER_02;

    int nCurrentVolume = 5;
    /** 0 no filter, 1 and 2 the filter buttons. */
    int nSelectedFilter = 0;
    /** The filter engine is initialised once per call, on the first filter chosen. */
    boolean bReliefCallInit = false;
    /** Lets the queued visitor-picture messages act, as on the lobby screen; the call's end and close clear it. */
    boolean bEnableVisitorPic = false;

    public TalkFront(Context context, RelativeLayout root) {
        super(context, root);

        try {
            Log.d(TAG, "[TalkFront] ========= START =========");
            mContext = context;

            Initialize();

            SCREEN_BG = new WpadImageView(context, 0, 1280, 690, R.drawable.bg_body, R.drawable.bg_body, IMAGE.BG);
            ViewRegistration(root, SCREEN_BG, 0, 0);

            IMG_FRONT_BACKGROUND = new WpadImageView(context, 0, 724, 544, R.drawable.bg_viewer, 0, IMAGE.BACKGROUND);
            ViewRegistration(root, IMG_FRONT_BACKGROUND, Common.ImgPosition.GetX(93), Common.ImgPosition.GetY(110));

            IMG_VIDEO_MODULE = new WpadImageView(context, 0, 720, 540, R.drawable.image_front, 0, IMAGE.VIDEO_MODULE);
            ViewRegistration(root, IMG_VIDEO_MODULE, Common.ImgPosition.GetX(95), Common.ImgPosition.GetY(112));

            // The smart IoT camera has no brightness bar and its volume bar sits in the middle;
            // other cameras have the volume bar left and the brightness bar right (TalkFront_Manual).
            boolean bBrightness = Global.ConfigValues.eFrontCameraType != Global.FRONTCAMERATYPE.SMARTIOT;

            IMG_VOLUME = new WpadImageView(context, 0, 40, 40, R.drawable.bar_icon_sound, 0, IMAGE.VOLUME);
            TXT_VOLUME_LEVEL = new WpadTextView(context, false, 40, 40, 17, Color.WHITE, 30, false, TEXT.VOLUME_LEVEL);
            SEEKBAR_VOLUME = addLevelBar(root, IMG_VOLUME, TXT_VOLUME_LEVEL, bBrightness ? 123 : 454, nCurrentVolume);

            if (bBrightness) {
                IMG_BRIGHTNESS = new WpadImageView(context, 0, 40, 40, R.drawable.bar_icon_bright, 0, IMAGE.BRIGHTNESS);
                TXT_BRIGHT_LEVEL = new WpadTextView(context, false, 40, 40, 17, Color.WHITE, 30, false, TEXT.BRIGHT_LEVEL);
                SEEKBAR_BRIGHTNESS = addLevelBar(root, IMG_BRIGHTNESS, TXT_BRIGHT_LEVEL, 734, Global.getFrontCamBrightness());
            }

            // With bReliefCall the four buttons are shorter, to make room for the two filter
            // buttons below them (the lobby screen's layout).
            int nH = Global.ConfigValues.bReliefCall ? 210 : 272;
            BTN_TALK = addButton(root, R.drawable.btn_call_normal, R.drawable.btn_call_pressed, BUTTON.TALK, 815, 110, nH);
            BTN_END = addButton(root, R.drawable.btn_endl_normal, R.drawable.btn_endl_pressed, BUTTON.END, 815, 110 + nH, nH);
            BTN_SAVE_PICTURE = addButton(root, R.drawable.btn_photo_normal, R.drawable.btn_photo_pressed, BUTTON.SAVE_PICTURE, 1001, 110, nH);
            BTN_DOOROPEN = addButton(root, R.drawable.btn_open_normal, R.drawable.btn_open_pressed, BUTTON.DOOROPEN, 1001, 110 + nH, nH);

            if (Global.ConfigValues.bReliefCall) {
                int[] nFilter01 = {R.drawable.btn_big_filter_1_normal, R.drawable.btn_big_filter_1_pressed};
                int[] nFilter01_Selected = {R.drawable.btn_big_filter_1_selected, R.drawable.btn_big_filter_1_selected};
                int[] nFilter02 = {R.drawable.btn_big_filter_2_normal, R.drawable.btn_big_filter_2_pressed};
                int[] nFilter02_Selected = {R.drawable.btn_big_filter_2_selected, R.drawable.btn_big_filter_2_selected};
                BTN_RELIEF_FILTER_01 = new WpadImageView(context, 1, 186, 124, nFilter01, nFilter01_Selected, BUTTON.RELIEF_FILTER_01);
                ViewRegistration(root, BTN_RELIEF_FILTER_01, Common.ImgPosition.GetX(815), Common.ImgPosition.GetY(530));
                BTN_RELIEF_FILTER_02 = new WpadImageView(context, 1, 186, 124, nFilter02, nFilter02_Selected, BUTTON.RELIEF_FILTER_02);
                ViewRegistration(root, BTN_RELIEF_FILTER_02, Common.ImgPosition.GetX(1001), Common.ImgPosition.GetY(530));
            }

            // Listeners start without a filter.
            sendReliefFilterSelectBR(nSelectedFilter);
            setBTNStatus();

            // Posted, so that procAddCall sees the whole screen.
            sendHandlerMsgDelayed(HANDLERMSG.PROC_ADDCALL, 0);
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] TalkFront(Context context, RelativeLayout root)");
            e.printStackTrace();
        }
    }

    protected void Initialize() {
        try {
            Log.d(TAG, "[Initialize]");
            MainActivity main = (MainActivity) mContext;

            main.setMenuBTNEnable(front() == CALLSTATUS.IDLE);

            // From here on call and main-UI events come to this screen until onClose releases them.
            MainActivity.mCallController.setCallEventListener(this);
            main.setMainEventListener(this);

            main.setManualBtnVisible(main.getManualUse(), main.TopBackBtn.getVisibility() == View.VISIBLE ? 893 : 1019);
            main.setTopHideBtnVisible(true);

            super.setFinishTimerCreate(30);

            nCurrentVolume = Global.getFrontVolume();
            bEnableVisitorPic = true;
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] Initialize()");
            e.printStackTrace();
        }
    }

    /** An icon, a bar of levels 1 to 10 and the level's text, in one row at design x. */
    private SeekBar addLevelBar(RelativeLayout root, WpadImageView icon, WpadTextView text, int x, int nLevel) {
        ViewRegistration(root, icon, Common.ImgPosition.GetX(x), Common.ImgPosition.GetY(707));
        ViewRegistration(root, text, Common.ImgPosition.GetX(x + 331), Common.ImgPosition.GetY(705));
        text.setText(Integer.toString(nLevel));

        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.volume_seekbar, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(WpadScale.getWidth(Common.ImgPosition.GetX(x + 48)), WpadScale.getHeight(Common.ImgPosition.GetY(703)), 0, 0);
        layout.setLayoutParams(lp);
        SeekBar bar = (SeekBar) layout.findViewById(R.id.volumeSeekBar);
        // progress 0..9 is level 1..10: no level is silence or black
        bar.setMax(9);
        bar.setProgress(nLevel - 1);
        bar.setOnSeekBarChangeListener(mOnLevelChangeListener);
        root.addView(layout);
        return bar;
    }

    private WpadImageView addButton(RelativeLayout root, int nNormal, int nPressed, int nId, int x, int y, int nH) {
        WpadImageView btn = new WpadImageView(mContext, 1, 186, nH, nNormal, nPressed, nId);
        ViewRegistration(root, btn, Common.ImgPosition.GetX(x), Common.ImgPosition.GetY(y));
        return btn;
    }

    @Override
    protected void onClose() {
        super.onClose();

        try {
            Log.d(TAG, "========== [onClose] ==========");

            // Released first, so no further events reach the screen while it is taken down.
            MainActivity.mCallController.releaseCallEventListener();
            ((MainActivity) mContext).releaseMainEventListener();
            MainHandler.removeCallbacksAndMessages(null);
            bEnableVisitorPic = false;

            Global.stopMelodyRepeat();
            showFrontCam(false, false);
            nSelectedFilter = 0;
            sendReliefFilterSelectBR(0);
            MainActivity.mAudioRecordController.stopAudioRecording();
            MainActivity.mCallController.selectVideoSourceToSubPhone(CALLTYPE.NONE, true);
            MainActivity.mCallController.setTalkPath(CALLPATH.NORMAL);

            // A call history entry still open is written.
            Global.add1stCallHistoryInfoFinal();
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] onClose()");
            e.printStackTrace();
        }
    }

    @Override
    protected void onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);

        try {
            switch (keyCode) {
                case 222:          // 통화 키: answers, or ends a call in talk
                case 266:
                    if (front() == CALLSTATUS.TALKING) doEnd();
                    else doTalk(CALLOWNER.WALLPAD);
                    break;

                case 223:          // 문열림 키
                case 267:
                    doDoorOpen(CALLOWNER.WALLPAD);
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
            int nID = v.getId();
            if (event.getAction() != MotionEvent.ACTION_UP || nID < BUTTON.TALK || nID > BUTTON.RELIEF_FILTER_04)
                return;

            // The key click is not played into a talk.
            if (front() != CALLSTATUS.TALKING)
                MainActivity.mSound.Play(101);

            if (nID == BUTTON.TALK) {
                doTalk(CALLOWNER.WALLPAD);
            } else if (nID == BUTTON.END) {
                doEnd();
            } else if (nID == BUTTON.SAVE_PICTURE) {
                Log.i(TAG, "[onTouchEvent] picture [" + MainActivity.mCallController.saveVisitorPicture(CALLTYPE.FRONT, front(), "NONE", true, false, false) + "]");
                // usable again after 3 s, while the camera is still on
                BTN_SAVE_PICTURE.setButtonEventOffEnable(R.drawable.btn_photo_disabled);
                sendHandlerMsgDelayed(HANDLERMSG.ENABLE_SAVE_VISITORPICTURE, 3000);
            } else if (nID == BUTTON.DOOROPEN) {
                doDoorOpen(CALLOWNER.WALLPAD);
            } else {
                // A filter counts as a talk press, as on the lobby screen.
                selectReliefCallFilter(nID);
                doTalk(CALLOWNER.WALLPAD);
            }
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] onTouchEvent(View v, MotionEvent event)");
            e.printStackTrace();
        }
    }

    @Override
    public void onMainTouchEvent(MainActivity.MAINEVENT eEvent) {
        try {
            Log.d(TAG, "[onMainTouchEvent] eEvent [" + eEvent + "]");

            if (eEvent == MainActivity.MAINEVENT.BTN_HOME && front() != CALLSTATUS.TALKING)
                Sound().Play(101);
            finishWallpadCallApp();
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] onMainTouchEvent(MAINEVENT eEvent)");
            e.printStackTrace();
        }
    }

    //region Call Event
    @Override
    public void onCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage) {
        try {
            Log.i(TAG, "[onCallEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus + "], eCallType [" + eCallType
                    + "], strRemoteIP [" + strRemoteIP + "], strRemoteSIPID [" + strRemoteSIPID + "], strMessage [" + strMessage + "]");

            if (eCallType == CALLTYPE.NONE) return;

            if (eCallType != CALLTYPE.FRONT) {
                onMultiCallEvent(eCallOwner, eCallStatus, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
                return;
            }

            switch (eCallStatus) {
                case CALLED:        // the door camera's bell
                    bEnableVisitorPic = true;
                    showFrontCam(true, true);
                    Global.playMelodyRepeat(eCallType);
                    startCall(MainActivity.mCallController.mCTT.CALLED);
                    // recorded as a missed incoming call until it is talked or the door opened
                    Global.make1stCallHistoryInfo(strRemoteIP, strRemoteSIPID, Global.CALLDIRECTION.IN, Global.CALLACTION.MISS, Global.CALLRESULT.IN_MISS);
                    // Visitor pictures as on the lobby screen: two saved at 5 s and 10 s in
                    // unoccupied mode, else the missed-call pictures from 5 s.
                    if (Global.ConfigValues.bUnoccupiedMode) {
                        MainHandler.sendMessageDelayed(MainHandler.obtainMessage(HANDLERMSG.SAVE_VISITORPICTURE, strRemoteSIPID), 5000);
                        MainHandler.sendMessageDelayed(MainHandler.obtainMessage(HANDLERMSG.SAVE_VISITORPICTURE, strRemoteSIPID), 10000);
                    } else {
                        MainHandler.sendMessageDelayed(MainHandler.obtainMessage(HANDLERMSG.TAKE_VISITORPICTURE, strRemoteSIPID), 5000);
                    }
                    break;

                case CALLING:       // the door is watched: by the wall pad, a sub-phone or the mobile
                    showFrontCam(true, false);
                    startCall(MainActivity.mCallController.mCTT.CALLING);
                    break;

                case TALKING:
                    onTalking(eCallOwner);
                    break;

                case END:
                case REJECT:
                case BUSY:
                case CANCEL:
                case TIMEOUT_1STCALL:
                    endCall(eCallOwner, eCallStatus);
                    break;

                case DOOR_OPEN:     // the mobile opens the door
                    doDoorOpen(eCallOwner);
                    break;

                default:
                    Log.w(TAG, "[onCallEvent] Incorrect eCallStatus [" + eCallStatus + "]");
                    break;
            }
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] onCallEvent(...)");
            e.printStackTrace();
        }
    }

    /** The camera of a ringing or watched door call. */
    private void startCall(int nTimerSec) {
        super.setFinishTimerDestroy();
        MainActivity.mCallController.set1stCallTimer(CALLTYPE.FRONT, nTimerSec);
        MainActivity.mCallController.selectVideoSourceToSubPhone(CALLTYPE.FRONT, false);
        ((MainActivity) mContext).displayRemoteID(CALLTYPE.FRONT, front());
        setBTNStatus();
    }

    private void onTalking(CALLOWNER eCallOwner) {
        MainActivity main = (MainActivity) mContext;

        MainActivity.mIOInterface.ctrlFrontCamBell(false);
        Global.stopMelodyRepeat();

        if (eCallOwner == CALLOWNER.MOBILE) {
            // The mobile talks to the door: the door's voice goes to it.
            RemoteCallManager.bMobileTalk = true;
            MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);
            main.showRemoteCallNoticeText(true);
            MainActivity.mCallController.setTalkPath(CALLPATH.DOOR_REMOTECALL);
            MainActivity.mAudioRecordController.startAudioRecording(true);
        } else if (eCallOwner == CALLOWNER.WALLPAD || eCallOwner == CALLOWNER.NONE) {
            // Handset 상태값 전송
            main.sendHandlerMsg(400, 0, 0);
            // With the voice filters the wall pad's voice goes through AudioRecordController,
            // which applies the chosen filter (NOTIFY_CHANGE_FRONT_FILTER).
            if (Global.ConfigValues.bReliefCall) {
                MainActivity.mCallController.setTalkPath(CALLPATH.DOOR_RELIEFCALL);
                MainActivity.mAudioRecordController.startAudioRecording(false);
            } else {
                MainActivity.mCallController.setTalkPath(CALLPATH.FRONT);
            }
            Global.setV40WallPadVolume(nCurrentVolume);
        } else {
            // A sub-phone or the sub wall pad took the call.
            main.StartPopup(11000);
            MainActivity.mCallController.setTalkPath(CALLPATH.SUBPHONE_FRONT);
            if (eCallOwner == CALLOWNER.SUB_WALLPAD)
                MainActivity.mCallController.setSubWallPadAudioPath();
        }

        MainActivity.mCallController.set1stCallTimer(CALLTYPE.FRONT, MainActivity.mCallController.mCTT.RESIDENCEnFRONT);
        Global.change1stCallLogAction(Global.CALLACTION.TALK);
        setBTNStatus();
    }

    private void endCall(CALLOWNER eCallOwner, CALLSTATUS eCallStatus) {
        MainActivity main = (MainActivity) mContext;

        Global.stopMelodyRepeat();
        showFrontCam(false, false);
        MainActivity.mAudioRecordController.stopAudioRecording();
        MainActivity.mCallController.setTalkPath(CALLPATH.NORMAL);
        MainHandler.removeMessages(HANDLERMSG.END_CALL);
        bEnableVisitorPic = false;

        if (eCallOwner == CALLOWNER.MOBILE) {
            RemoteCallManager.bMobileTalk = false;
            main.showRemoteCallNoticeText(false);
        } else if (eCallOwner != CALLOWNER.WALLPAD && eCallOwner != CALLOWNER.NONE) {
            main.finishPopUp(11000);
        }
        main.finishPopUp(90000);
        main.finishManual(70000);
        main.displayRemoteID(null);

        nSelectedFilter = 0;
        bReliefCallInit = false;
        sendReliefFilterSelectBR(nSelectedFilter);

        MainActivity.mCallController.mCallInfo.setCallStatus(CALLTYPE.FRONT, CALLSTATUS.IDLE);
        MainActivity.mCallController.stop1stCallTimer();

        // A bell has no hang-up: a ring that times out keeps its action (MISS when unanswered).
        if (eCallStatus != CALLSTATUS.END && eCallStatus != CALLSTATUS.TIMEOUT_1STCALL)
            Global.change1stCallLogAction(Global.CALLACTION.valueOf(eCallStatus.name()));
        Global.add1stCallHistoryInfoFinal();
        setBTNStatus();

        // Last, so that a waiting second call is taken with FRONT already IDLE.
        MainActivity.mCallController.MultiCallScenarioManager();
    }

    /**
     * A call of another type while the front call is on. The front call is no SIP call, so a
     * second SIP call is the SIP stack's first one: the notice popup (23000) turns it away with
     * rejectMoIPCall when it closes.
     */
    public void onMultiCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage) {
        try {
            Log.i(TAG, "[onMultiCallEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus + "], eCallType [" + eCallType + "]");
            CallManager.CallInfo info = MainActivity.mCallController.mCallInfo;

            if (eCallStatus == CALLSTATUS.CALLED) {
                if (info.getMultiCallStatus() != CALLSTATUS.IDLE) {
                    Log.w(TAG, "[onMultiCallEvent] another second call is waiting [" + info.getMultiCallType() + "]");
                    return;
                }
                DataClasses.MultiCallInfo multiCallInfo = new DataClasses.MultiCallInfo();
                if (eCallType == CALLTYPE.PSTN) {
                    multiCallInfo.setMulticallInfo(CALLTYPE.FRONT, eCallType, eCallStatus, CALLOWNER.NONE, strRemoteSIPID, "", "", "NONE", strRemoteIP);
                    Global.make2ndCallHistoryInfo(eCallType.toString(), "NONE", Global.CALLDIRECTION.IN, Global.CALLACTION.MISS, Global.CALLRESULT.IN_MISS);
                } else {
                    multiCallInfo.setMulticallInfo(CALLTYPE.FRONT, eCallType, eCallStatus, CALLOWNER.NONE, strRemoteSIPID,
                            Integer.toString(MainActivity.mCallController.getRemoteDong(strRemoteSIPID)), Integer.toString(MainActivity.mCallController.getRemoteID(strRemoteSIPID)),
                            MainActivity.mCallController.getRemoteName(strRemoteSIPID, strRemoteIP), strRemoteIP);
                    Global.make2ndCallHistoryInfo(strRemoteIP, strRemoteSIPID, Global.CALLDIRECTION.IN, Global.CALLACTION.MISS, Global.CALLRESULT.IN_MISS);
                }
                info.setMultiCallInfo(multiCallInfo);
                ((MainActivity) mContext).startMultiCallPopup(23000);
            } else if (eCallStatus == CALLSTATUS.END || eCallStatus == CALLSTATUS.CANCEL) {
                info.setCallStatus(eCallType, CALLSTATUS.IDLE);
                if (info.getMultiCallType() == eCallType) {
                    info.resetMultiCallInfo();
                    MainActivity.mCallController.stop2ndCallTimer();
                    Global.add2ndCallHistoryInfo(eCallStatus == CALLSTATUS.END ? Global.CALLRESULT.IN_MISS : Global.CALLRESULT.IN_REJECT);
                    ((MainActivity) mContext).finishPopUp(23000);
                }
            } else if (eCallStatus == CALLSTATUS.TIMEOUT_2NDCALL) {
                doMultiCallReject();
                Global.add2ndCallHistoryInfo(Global.CALLRESULT.IN_MISS);
                info.setCallStatus(eCallType, CALLSTATUS.IDLE);
                ((MainActivity) mContext).finishPopUp(23000);
            } else {
                Log.w(TAG, "[onMultiCallEvent] Invalid CallStatus [" + eCallStatus + "]");
            }
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] onMultiCallEvent(...)");
            e.printStackTrace();
        }
    }

    /** Sub-phones (kitchen TV, bath phone, bath TV, the sub wall pad) answer, end or open the door. */
    @Override
    public void onSubPhoneEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strTargetID, String strMessage) {
        try {
            Log.i(TAG, "[onSubPhoneEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus + "], eCallType [" + eCallType + "]");

            if (eCallType != CALLTYPE.FRONT) {
                Log.w(TAG, "[onSubPhoneEvent] Incorrect eCallType [" + eCallType + "]");
                return;
            }

            if (eCallStatus == CALLSTATUS.TALKING) {
                doTalk(eCallOwner);
            } else if (eCallStatus == CALLSTATUS.END) {
                doEnd();
            } else if (eCallStatus == CALLSTATUS.DOOR_OPEN) {
                if (doDoorOpen(eCallOwner))
                    MainActivity.mSubPhoneController.sendACKDoorOpen(eCallOwner, eCallType);
            } else {
                Log.w(TAG, "[onSubPhoneEvent] Incorrect eCallStatus [" + eCallStatus + "]");
            }
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] onSubPhoneEvent(...)");
            e.printStackTrace();
        }
    }

    /** SIP video; the door camera's picture is the board's own. */
    @Override
    public void onVideoSet(boolean bSet, String strRemoteSIPID) {
        Log.i(TAG, "[onVideoSet] bSet [" + bSet + "], strRemoteSIPID [" + strRemoteSIPID + "]");
    }

    @Override
    public void onShowRemoteVideo(boolean bShow) {
        Log.i(TAG, "[onShowRemoteVideo] bShow [" + bShow + "]");
    }

    @Override
    protected void onPopupResult(Intent data) {
        try {
            int nScreen = data.getIntExtra("SCREEN", -1);
            int nID = data.getIntExtra("POPUP_BTN", -1);
            Log.d(TAG, "[onPopupResult] nScreen: " + nScreen + ", nID: " + nID);

            if (nScreen == 23000 && nID == 23200) {
                // the second call's notice was confirmed: it is turned away
                MainActivity.mIOInterface.ctrlPopupGUI(false);
                MainActivity.mCallController.stop2ndCallTimer();
                MainActivity.mCallController.mCallInfo.setCallStatus(MainActivity.mCallController.mCallInfo.getMultiCallType(), CALLSTATUS.IDLE);
                doMultiCallReject();
                Global.add2ndCallHistoryInfo(Global.CALLRESULT.IN_REJECT);
            } else if (nScreen == 11000 && nID == 11200) {
                // end of a sub-phone's talk, from its notice
                doEnd();
            }
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] onPopupResult(Intent data)");
            e.printStackTrace();
        }
    }
    //endregion

    //region Call Process
    /**
     * Runs once, when the screen is built: a front call that waited as second call is taken over.
     * An accepted one talks at once, any other one rings.
     */
    private void procAddCall() {
        try {
            CallManager.CallInfo info = MainActivity.mCallController.mCallInfo;
            CALLTYPE eMType = info.getMultiCallType();
            CALLSTATUS eMStatus = info.getMultiCallStatus();
            Log.d(TAG, "[procAddCall] eMType [" + eMType + "], eMStatus [" + eMStatus + "]");

            if (eMType == CALLTYPE.FRONT && eMStatus == CALLSTATUS.CALLED) {
                Global.replace1stBy2ndCallHistory();
                if (info.getMultiCallAccept()) {
                    showFrontCam(true, false);
                    startCall(MainActivity.mCallController.mCTT.RESIDENCEnFRONT);
                    doTalk(info.getMultiCallOwner());
                } else {
                    showFrontCam(true, true);
                    Global.playMelodyRepeat(eMType);
                    startCall(MainActivity.mCallController.mCTT.CALLED);
                }
            }
            info.resetMultiCallInfo();
            setBTNStatus();
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] procAddCall()");
            e.printStackTrace();
        }
    }

    /**
     * A ringing or watched door is answered (the call engine reports TALKING). With no call at
     * all, the talk button turns the door camera on to look at the door, as on the sub wall pad.
     */
    private void doTalk(CALLOWNER eCallOwner) {
        try {
            CALLSTATUS eStatus = front();
            Log.d(TAG, "[doTalk] eCallOwner [" + eCallOwner + "], FRONT [" + eStatus + "]");

            if (eStatus == CALLSTATUS.CALLED || eStatus == CALLSTATUS.CALLING) {
                MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);
                MainActivity.mCallController.CallScenarioManager(eCallOwner, CALLEVENTTYPE.CONNECT_CALL, CALLTYPE.FRONT, "FRONT", "NONE", null);
            } else if (eStatus == CALLSTATUS.IDLE && MainActivity.mCallController.mCallInfo.getIDLECnt() == MainActivity.mCallController.mCallInfo.IDLECNT_MAX) {
                MainActivity.mCallController.CallScenarioManager(eCallOwner, CALLEVENTTYPE.REQUEST_FRONT_MONITORING, CALLTYPE.FRONT, null, null, null);
            } else {
                Log.w(TAG, "[doTalk] Invalid CALLSTATUS [" + eStatus + "]");
            }
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] doTalk(CALLOWNER eCallOwner)");
            e.printStackTrace();
        }
    }

    /** Ends the front call; with no call at all, a waiting call is taken up instead. */
    private void doEnd() {
        try {
            if (MainActivity.mCallController.mCallInfo.getIDLECnt() == MainActivity.mCallController.mCallInfo.IDLECNT_MAX) {
                MainActivity.mCallController.MultiCallScenarioManager();
                return;
            }
            // Ending a ring is a reject.
            if (front() == CALLSTATUS.CALLED)
                Global.change1stCallLogAction(Global.CALLACTION.REJECT);
            MainActivity.mCallController.CallScenarioManager(CALLOWNER.NONE, CALLEVENTTYPE.TERMINATE_CALL, CALLTYPE.FRONT, "FRONT", "NONE", null);
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] doEnd()");
            e.printStackTrace();
        }
    }

    /**
     * Opens the front door while the door rings, is watched or talks. After the door opened the
     * announcement plays at 1 s and the call ends at 3 s, as after the sub wall pad's door ACK.
     */
    private boolean doDoorOpen(CALLOWNER eCallOwner) {
        try {
            CALLSTATUS eStatus = front();
            Log.d(TAG, "[doDoorOpen] eCallOwner [" + eCallOwner + "], FRONT [" + eStatus + "]");

            if (eStatus != CALLSTATUS.CALLED && eStatus != CALLSTATUS.CALLING && eStatus != CALLSTATUS.TALKING) {
                Log.w(TAG, "[doDoorOpen] Invalid CALLSTATUS [" + eStatus + "]");
                return false;
            }
            Global.stopMelodyRepeat();
            if (!Global.ctrlFrontDoorOpen()) {
                MainActivity.mSound.Play(205);
                return false;
            }
            BTN_DOOROPEN.setButtonEventOffEnable(R.drawable.btn_open_disabled);
            Global.change1stCallLogAction(eStatus == CALLSTATUS.TALKING ? Global.CALLACTION.TALK_DOOR : Global.CALLACTION.DOOR);

            sendHandlerMsgDelayed(HANDLERMSG.PLAYMENT_OPENDOOR, 1000);
            sendHandlerMsgDelayed(HANDLERMSG.END_CALL, 3000);
            return true;
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] doDoorOpen()");
            e.printStackTrace();
        }
        return false;
    }

    /** Turns the waiting second call away and frees its slot. */
    private void doMultiCallReject() {
        try {
            CALLTYPE eMultiCallType = MainActivity.mCallController.mCallInfo.getMultiCallType();
            Log.d(TAG, "[doMultiCallReject] eMultiCallType [" + eMultiCallType + "]");

            if (eMultiCallType == CALLTYPE.LOBBY || eMultiCallType == CALLTYPE.GUARD || eMultiCallType == CALLTYPE.RESIDENCE) {
                MainActivity.mCallController.rejectMoIPCall();
            } else if (eMultiCallType == CALLTYPE.PSTN) {
                MainActivity.mPSTNController.sendReject();
                MainActivity.mCallController.onPSTNEvent(CALLEVENTTYPE.CANCEL_CALL, null, null);
            } else {
                Log.w(TAG, "[doMultiCallReject] Invalid eMultiCallType [" + eMultiCallType + "]");
            }
            MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CALLSTATUS.IDLE);
            MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] doMultiCallReject()");
            e.printStackTrace();
        }
    }

    private void finishWallpadCallApp() {
        try {
            doEnd();
            // The app stays while a PSTN call is on hold.
            if (MainActivity.mCallController.mCallInfo.getPSTNCallHold())
                return;
            ((MainActivity) mContext).finishWallPadCall();
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] finishWallpadCallApp()");
            e.printStackTrace();
        }
    }
    //endregion

    //region Camera, buttons, levels and filters
    private static CALLSTATUS front() {
        return MainActivity.mCallController.mCallInfo.getFRONT();
    }

    /**
     * Door camera power and bell, its video layer after 1 s and its brightness; the smart IoT
     * camera's modes follow on boards 1 and 3, as on the lobby screen.
     */
    private void showFrontCam(boolean bOn, boolean bBell) {
        try {
            Log.d(TAG, "[showFrontCam] bOn [" + bOn + "], bBell [" + bBell + "]");

            MainActivity.mIOInterface.ctrlFrontCamPower(bOn);
            MainActivity.mIOInterface.ctrlFrontCamBell(bBell);
            if (Global.ConfigValues.DEVICE_BOARDTYPE == 1 || Global.ConfigValues.DEVICE_BOARDTYPE == 3) {
                ((MainActivity) mContext).ctrlSmartIOTCamStatusMode((byte) (bOn ? 1 : 0));
                ((MainActivity) mContext).ctrlSmartIOTCamLEDMode((byte) (bOn ? 1 : 0));
            }

            if (bOn) {
                sendHandlerMsgDelayed(HANDLERMSG.INIT_FRONTVIDEO, 1000);
                if (SEEKBAR_BRIGHTNESS != null)
                    Global.ctrlCameraBrightness(SEEKBAR_BRIGHTNESS.getProgress() + 1);
            } else {
                MainHandler.removeMessages(HANDLERMSG.INIT_FRONTVIDEO);
                ((MainActivity) mContext).removeFrontVideoLayout();
            }
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] showFrontCam(bOn, bBell)");
            e.printStackTrace();
        }
    }

    /**
     * CALLED and CALLING: every button. TALKING: all but talk (the mobile's talk also leaves door
     * and picture to the mobile). No call: talk only, to look at the door.
     */
    private void setBTNStatus() {
        try {
            CALLSTATUS eStatus = front();
            boolean bCall = eStatus == CALLSTATUS.CALLED || eStatus == CALLSTATUS.CALLING;
            boolean bTalk = eStatus == CALLSTATUS.TALKING;
            boolean bMobile = bTalk && MainActivity.mCallController.mCallInfo.getCallOwner() == CALLOWNER.MOBILE;
            Log.d(TAG, "[setBTNStatus] FRONT [" + eStatus + "]");

            ((MainActivity) mContext).setMenuBTNEnable(eStatus == CALLSTATUS.IDLE);

            enableBTN(BTN_TALK, !bTalk, R.drawable.btn_call_disabled);
            enableBTN(BTN_END, bCall || bTalk, R.drawable.btn_endl_disabled);
            enableBTN(BTN_SAVE_PICTURE, bCall || (bTalk && !bMobile), R.drawable.btn_photo_disabled);
            enableBTN(BTN_DOOROPEN, bCall || (bTalk && !bMobile), R.drawable.btn_open_disabled);
            if (BTN_RELIEF_FILTER_01 != null) {
                enableBTN(BTN_RELIEF_FILTER_01, bCall || bTalk, R.drawable.btn_big_filter_1_normal);
                enableBTN(BTN_RELIEF_FILTER_02, bCall || bTalk, R.drawable.btn_big_filter_2_normal);
                setFilterBTNStatus();
            }
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] setBTNStatus()");
            e.printStackTrace();
        }
    }

    private void enableBTN(WpadImageView btn, boolean bEnable, int nDisabledRes) {
        if (bEnable) btn.setButtonEventOffDisable();
        else btn.setButtonEventOffEnable(nDisabledRes);
    }

    /** Both bars: the level is stored, and applied at once while it can be heard or seen. */
    SeekBar.OnSeekBarChangeListener mOnLevelChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int nLevel = progress + 1;
            if (seekBar == SEEKBAR_VOLUME) {
                TXT_VOLUME_LEVEL.setText(Integer.toString(nLevel));
                if (!fromUser) return;
                nCurrentVolume = nLevel;
                Global.setFrontVolume(nLevel);
                if (front() == CALLSTATUS.TALKING)
                    Global.setV40WallPadVolume(nLevel);
            } else {
                TXT_BRIGHT_LEVEL.setText(Integer.toString(nLevel));
                if (!fromUser) return;
                Global.setFrontCamBrightness(nLevel);
                if (front() != CALLSTATUS.IDLE)
                    Global.ctrlCameraBrightness(nLevel);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * The filter button's id gives filter 1 or 2; the chosen filter's button turns it off again.
     */
    private void selectReliefCallFilter(int nID) {
        int nFilter = nID - BUTTON.RELIEF_FILTER_01 + 1;
        nSelectedFilter = (nFilter == nSelectedFilter) ? 0 : nFilter;
        Log.d(TAG, "[selectReliefCallFilter] nID [" + nID + "], nSelectedFilter [" + nSelectedFilter + "]");

        if (nSelectedFilter > 0 && !bReliefCallInit && MainActivity.mReliefCallIF != null) {
            Log.d(TAG, "[selectReliefCallFilter] VRSoftInit = " + MainActivity.mReliefCallIF.VRSoftInit("VRSOFT_APP_ID_PLACEHOLDER", 768));
            bReliefCallInit = true;
        }
        setFilterBTNStatus();
        sendReliefFilterSelectBR(nSelectedFilter);
    }

    private void setFilterBTNStatus() {
        if (BTN_RELIEF_FILTER_01 == null) return;
        if (nSelectedFilter == 1) BTN_RELIEF_FILTER_01.setButtonRearImage();
        else BTN_RELIEF_FILTER_01.setButtonFrontImage();
        if (nSelectedFilter == 2) BTN_RELIEF_FILTER_02.setButtonRearImage();
        else BTN_RELIEF_FILTER_02.setButtonFrontImage();
    }

    /** 0 no filter, 1 and 2 the filters, to AudioRecordController. */
    private void sendReliefFilterSelectBR(int nFilter) {
        try {
            Intent intent = new Intent(Declare.BR.NOTIFY_CHANGE_FRONT_FILTER);
            intent.putExtra(Declare.BR.RELIEFCALL_FILTER, nFilter);
            getContext().sendBroadcast(intent);
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] sendReliefFilterSelectBR(int nFilter)");
            e.printStackTrace();
        }
    }
    //endregion

    //region Handler
    public Handler MainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "[MainHandler] what [" + msg.what + "]");

            switch (msg.what) {
                case HANDLERMSG.PROC_ADDCALL:
                    procAddCall();
                    break;

                case HANDLERMSG.END_CALL:
                    doEnd();
                    break;

                case HANDLERMSG.INIT_FRONTVIDEO:
                    ((MainActivity) mContext).initFrontVideoLayout();
                    break;

                case HANDLERMSG.PLAYMENT_OPENDOOR:
                    MainActivity.mSound.PlayMent(711);
                    break;

                case HANDLERMSG.ENABLE_SAVE_VISITORPICTURE:
                    if (front() == CALLSTATUS.CALLED || front() == CALLSTATUS.CALLING || front() == CALLSTATUS.TALKING)
                        BTN_SAVE_PICTURE.setButtonEventOffDisable();
                    break;

                case HANDLERMSG.SAVE_VISITORPICTURE:
                case HANDLERMSG.TAKE_VISITORPICTURE:
                    if (bEnableVisitorPic)
                        startVisitorPicture(msg.what == HANDLERMSG.SAVE_VISITORPICTURE, (String) msg.obj);
                    break;
            }
        }
    };

    /** A picture of the ringing front call: saved and uploaded (unoccupied mode), or a missed-call picture. */
    private void startVisitorPicture(boolean bAutoSave, String strSIPID) {
        DataClasses.AutoPictureInfo info = new DataClasses.AutoPictureInfo();
        info.setData(Global.ConfigValues.strDong, Global.ConfigValues.strHo, CALLTYPE.FRONT, front(), strSIPID, "null");
        if (bAutoSave)
            new AutoSaveVisitorPicture.startAutoSaveVisitorPicture(mContext, info, false).start();
        else
            new MissedCallVisitorPicture.startMissedCallVisitorPicture(mContext, info, false).start();
    }

    private void sendHandlerMsgDelayed(int what, long delayMillis) {
        MainHandler.sendEmptyMessageDelayed(what, delayMillis);
    }
    //endregion
}
