/*
 * Runs the sub wallpad's lobby call screen. It lays out fixed images, a 0–100 volume seek bar and
 * talk, end and door-open buttons, and registers itself with the shared call controller and the
 * main activity. Lobby call events drive the melody, the front camera video, the call timers and
 * the talk path. Events for any other call type while the lobby call is up are handled as a
 * second, multi-call entry in the shared call info and shown as a popup. After construction, a
 * PROC_ADDCALL message on the main looper lets procAddCall take over a lobby call already recorded
 * as the multi-call. onClose undoes the registrations and drops pending work.
 */
package kr.co.evnoto.wallpadcall.subwallpadscreen;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import kr.co.evnoto.callengine.engine.CallController;
import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.callengine.engine.CallManager.CALLEVENTTYPE;
import kr.co.evnoto.callengine.engine.CallManager.CALLOWNER;
import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.callengine.engine.CallManager.CALLTYPE;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.MainActivity.MAINEVENT;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Common;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScale;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

public class TalkLobby_SubWallPad extends WpadScreen implements CallController.SubWallPadEventListener, MainActivity.MainEventListener {

    /**
     * Log tag shared by every log line in this screen.
     */
    static String TAG = "TalkLobby_SubWallPad";

    /**
     * Codes for the `what` field of messages dispatched by the switch in MainHandler.
     */
    public final class HANDLERMSG
    {
        public static final int PROC_ADDCALL        = 100;
        public static final int DOOR_OPEN           = 110;
        public static final int DO_TALK             = 120;
        public static final int OFF_FRONT			= 130;
        public static final int INIT_FRONTVIDEO		= 140;
        public static final int SET_VOLUME_TABLE    = 150;
    }

    Context mContext;

    /**
     * Lobby volume as a level from 1 to 10, not a seek bar position. It is loaded from
     * Global.getLobbyVolume and rewritten by the seek bar listener through getCtrlLevel.
     * ctrlVolume and the SET_VOLUME_TABLE handler read it.
     */
    int nCurrentVolume = 0;

    WpadImageView SCREEN_BG;

    WpadImageView IMG_LOBBY_BACKGROUND;
    WpadImageView IMG_VIDEO_MODULE;

    WpadImageView IMG_VOLUME;
    WpadTextView TXT_VOLUME_LEVEL;

    WpadImageView BTN_TALK;
    WpadImageView BTN_END;
    WpadImageView BTN_DOOROPEN;

    SeekBar SEEKBAR_VOLUME;

    /**
     * Builds the screen. Any exception is logged and swallowed, so a failure part way leaves the
     * screen partly built rather than propagating to the caller.
     */
    public TalkLobby_SubWallPad(Context context, RelativeLayout ParentsView)
    {
        super(context, ParentsView);

        try
        {
            Log.d(TAG, "[TalkLobby_SubWallPad] ========= START =========");
            mContext = context;

            // Initialize comes before any view is created: it registers the listeners, starts the
            // finish timer and loads the stored volume.
            Initialize();

            // Full-size background placed at the origin. Its ID is outside the TALKLOBBY_20..22
            // range, so onTouchEvent never acts on it.
            SCREEN_BG = new WpadImageView(context, 0, 1280, 690, R.drawable.bg_body, R.drawable.bg_body, R.id.TALKLOBBY_88);				// 88 화면 배경
            ViewRegistration(ParentsView, SCREEN_BG, 0, 0);

            IMG_LOBBY_BACKGROUND = new WpadImageView(context, 0, 724, 544, R.drawable.bg_viewer, 0, R.id.TALKLOBBY_01);				// 89 섬네일 배경 이미지
            ViewRegistration(ParentsView, IMG_LOBBY_BACKGROUND, Common.ImgPosition.GetX(93), Common.ImgPosition.GetY(110));

            // Placeholder picture over the video area. ctrlAlphaBlending clears it to transparent
            // while lobby video is shown and restores it afterwards.
            IMG_VIDEO_MODULE = new WpadImageView(context, 0, 720, 540, R.drawable.image_lobby, 0, R.id.TALKLOBBY_03);
            ViewRegistration(ParentsView, IMG_VIDEO_MODULE, Common.ImgPosition.GetX(95), Common.ImgPosition.GetY(112));

            IMG_VOLUME = new WpadImageView(context, 0, 40, 40, R.drawable.bar_icon_sound, 0, R.id.TALKLOBBY_02);			// 화면 볼륨 그림
            ViewRegistration(ParentsView, IMG_VOLUME, Common.ImgPosition.GetX(123), Common.ImgPosition.GetY(707));

            TXT_VOLUME_LEVEL = new WpadTextView(context, false, 40, 40, Gravity.CENTER, Color.WHITE, 30, false, R.id.TALKLOBBY_30);
            ViewRegistration(ParentsView, TXT_VOLUME_LEVEL, Common.ImgPosition.GetX(454), Common.ImgPosition.GetY(705));

            // The three button IDs, TALKLOBBY_20, 21 and 22, must stay consecutive because
            // onTouchEvent filters touches with a single range check over them.
            BTN_TALK = new WpadImageView(context, 1, 230, 181, R.drawable.btn_pstn_call_normal, R.drawable.btn_pstn_call_pressed, R.id.TALKLOBBY_20);
            ViewRegistration(ParentsView, BTN_TALK, Common.ImgPosition.GetX(908), Common.ImgPosition.GetY(110));

            BTN_END = new WpadImageView(context, 1, 230, 182, R.drawable.btn_pstn_end_normal, R.drawable.btn_pstn_end_pressed, R.id.TALKLOBBY_21);
            ViewRegistration(ParentsView, BTN_END, Common.ImgPosition.GetX(908), Common.ImgPosition.GetY(291));

            BTN_DOOROPEN = new WpadImageView(context, 1, 230, 181, R.drawable.btn3_open_normal, R.drawable.btn3_open_pressed, R.id.TALKLOBBY_22);
            ViewRegistration(ParentsView, BTN_DOOROPEN, Common.ImgPosition.GetX(908), Common.ImgPosition.GetY(473));

            LayoutInflater inflater;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the layout params below are the only positioning the
            // volume row gets.
            LinearLayout VolumeView = (LinearLayout)inflater.inflate(R.layout.volume_seekbar, null);

            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Left and top margins are design coordinates converted by WpadScale, matching how
            // ViewRegistration places the other views.
            rl.setMargins(WpadScale.getWidth(Common.ImgPosition.GetX(171)), WpadScale.getHeight(Common.ImgPosition.GetY(703)), 0, 0);
            VolumeView.setLayoutParams(rl);
            SEEKBAR_VOLUME = (SeekBar)VolumeView.findViewById(R.id.volumeSeekBar);
            // A range of 0..100 lets getCtrlLevel turn each tenth of the bar into one volume
            // level.
            SEEKBAR_VOLUME.setMax(100);
            // The listener is attached before displayScreenValues calls setProgress. A SeekBar
            // reports programmatic progress changes as well, so the first draw passes through
            // onProgressChanged and writes the level back through ctrlVolume. The round trip keeps
            // the value: stored level 5 is drawn at 44, and 44 maps back to 5.
            SEEKBAR_VOLUME.setOnSeekBarChangeListener(mOnVolumeChangeListener);
            ParentsView.addView(VolumeView);

            displayScreenValues();

            // Posted rather than called, so procAddCall runs on the main looper only after the
            // constructor has finished building the views it touches.
            sendHandlerMsg(HANDLERMSG.PROC_ADDCALL, 0, 0, null);
        }
        catch(Exception e)
        {
            Log.e(TAG, "[Exception] TalkLobby_SubWallPad(Context context, RelativeLayout layout)");
            e.printStackTrace();
        }

    }

    /**
     * Every progress change, from the user or from setProgress, updates the label, recomputes the
     * level and applies it. onStopTrackingTouch applies the final thumb position once more when a
     * drag ends.
     */
    SeekBar.OnSeekBarChangeListener mOnVolumeChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            showVolume(progress);
            nCurrentVolume = getCtrlLevel(progress);
            ctrlVolume();
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            nCurrentVolume = getCtrlLevel(seekBar.getProgress());
            Log.d(TAG, "[onStopTrackingTouch] nCurrentVolume:"+nCurrentVolume);
            ctrlVolume();
        }
    };

    /**
     * Teardown order: reset the lobby call state, unregister from the controller and activity,
     * drop the path polling and the pending volume-table message, then turn the lobby video off.
     * Any failure is only logged.
     */
    protected void onClose()
    {
        super.onClose();

        try {
            Log.d(TAG, "========== [onClose] ==========");

            initCallVariables();
            MainActivity.mCallController.releaseSubWallPadEventListener();
            ((MainActivity) mContext).releaseMainEventListener();

            mPathCheckHandler.removeCallbacksAndMessages(null);
            MainHandler.removeMessages(HANDLERMSG.SET_VOLUME_TABLE);

            // Also cancels a pending INIT_FRONTVIDEO, stops path polling again and asks the
            // activity to remove the front video layout.
            showLobbyVideo(false);
        }catch (Exception e)
        {
            Log.e(TAG, "[Exception] onClose()");
            e.printStackTrace();
        }


    }

    /**
     * Registers this screen as the sub wallpad and main event listener. These are the
     * registrations that onClose releases.
     */
    protected void Initialize()
    {
        try {
            Log.d(TAG, "========== [Initialize] ==========");

            MainActivity.mCallController.setSubWallPadEventListener(this);
            ((MainActivity)mContext).setMainEventListener(this);

            // Selects no video source for the sub phone when the screen opens. Lobby video is
            // switched on later, through showLobbyVideo, when a call rings.
            MainActivity.mCallController.selectVideoSourceToSubPhone(CALLTYPE.NONE, false);
            // Starts the screen's auto-finish timer with 30. The CALLED path and procAddCall
            // destroy it so the screen stays open while a call is in progress.
            super.setFinishTimerCreate(30);

            getVolume();

            // If a lobby call is already in progress on entry, the main menu buttons are locked,
            // as setBTNStatus does for CALLED and TALKING.
            if(MainActivity.mCallController.mCallInfo.getLOBBY() != CALLSTATUS.IDLE)
                ((MainActivity)mContext).setMenuBTNEnable(false);
        }catch (Exception e)
        {
            Log.e(TAG, "[Exception] Initialize()");
            e.printStackTrace();
        }
    }

    /**
     * Clears the remote ID data and forces the lobby status to IDLE. It is used both on close and
     * after a first-call timeout.
     */
    private void initCallVariables()
    {
        try {
            DataClasses.RemoteIDInfo.InitVariables();
            MainActivity.mCallController.mCallInfo.setCallStatus(CALLTYPE.LOBBY, CALLSTATUS.IDLE);
        }catch (Exception e)
        {
            Log.e(TAG, "[Exception] initCallVariables()");
            e.printStackTrace();
        }
    }

    /**
     * Loads the stored level and pushes it to the seek bar and the label.
     */
    private void displayScreenValues()
    {
        try
        {
            getVolume();
            drawVolume();
        }
        catch(Exception e)
        {
            Log.e(TAG, "[Exception] displayScreenValues()");
            e.printStackTrace();
        }
    }

    /**
     * Acts only on ACTION_UP, so a press does nothing until the finger is lifted. The click sound
     * plays before the talk, end or door-open action runs.
     */
    protected void onTouchEvent(View v, MotionEvent event)
    {
        try
        {
            int nEvent = event.getAction();
            int nID = v.getId();

            if(nEvent ==  MotionEvent.ACTION_UP)
            {
                Log.d(TAG, "[onTouchEvent] nID [" + nID + "], nEvent [" + nEvent + "]");

                if((R.id.TALKLOBBY_20 <= nID) && (nID <= R.id.TALKLOBBY_22))
                {
                    MainActivity.mSound.Play(101);

                    if(nID == R.id.TALKLOBBY_20)
                        doTalk(CALLOWNER.SUB_WALLPAD);
                    else if(nID == R.id.TALKLOBBY_21)
                        doEnd();
                    else if(nID == R.id.TALKLOBBY_22)
                        doDoorOpen();
                }
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "[Exception ] onTouchEvent(View v, MotionEvent event)");
            e.printStackTrace();
        }
    }

    /**
     * Only the home button is handled. It ends any lobby call and then tries to close the whole
     * call app.
     */
    @Override
    public void onMainTouchEvent(MAINEVENT eEvent)
    {
        try
        {
            Log.d(TAG, "[onMainTouchEvent] eEvent [" + eEvent + "]");

            if(eEvent == MAINEVENT.BTN_HOME)
                finishWallPadCallApp();

        }
        catch(Exception e)
        {
            Log.e(TAG, "[Exception] onMainTouchEvent(MAINEVENT eEvent)");
            e.printStackTrace();
        }
    }

    /**
     * Dispatches controller events. Lobby events drive this screen's own call; every other
     * non-NONE type goes to onMultiCallEvent.
     */
    @Override
    public void onSubWallPadCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strTargetID, String strMessage)
    {
        try
        {
            Log.d(TAG, "[onSubWallPadCallEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus + "], eCallType [" + eCallType + "], strTargetID [" + strTargetID + "], strMessage [" + strMessage + "]");

            if(eCallType == CALLTYPE.NONE)
                return;
            if(eCallType == CALLTYPE.LOBBY)
            {
                // setBTNStatus reads getLOBBY() as it stands when the event arrives, before the
                // branches below reset the status to IDLE.
                setBTNStatus();
                if(eCallStatus == CALLSTATUS.DOOR_OPEN)
                {
                    // The door-open result only plays an announcement; the call state and video
                    // are left as they are.
                    MainActivity.mSound.PlayMent(711);
                }
                else if(eCallStatus == CALLSTATUS.CALLED)
                {
                    // Ringing: repeat the melody, show the front video, stop the auto-finish timer
                    // and arm the first-call timer with the CALLED period.
                    Global.playMelodyRepeat(eCallType);

                    showLobbyVideo(true);
                    super.setFinishTimerDestroy();

                    MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLED);
                    ((MainActivity)mContext).displayRemoteID(eCallType, eCallStatus);
                }
                else if(eCallStatus == CallManager.CALLSTATUS.TALKING)
                {
                    // On answer, the melody stops, the talk path is switched and the first-call
                    // timer is restarted with the talking period.
                    Global.stopMelodyRepeat();
                    MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.SUB_MOIP_SUBWALLPAD);
                    MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.RESIDENCEnLOBBY);
                    ((MainActivity)mContext).displayRemoteID(eCallType, eCallStatus);

                    // Starts the path poll, so the volume table is applied only once getTalkPath
                    // reports SUB_MOIP_SUBWALLPAD.
                    mPathCheckHandler.sendEmptyMessage(0);
                }
                else if(eCallStatus == CALLSTATUS.END)
                {
                    // Normal end: stop ringing and video, restore the normal talk path and clear
                    // the remote ID. The status is then set to IDLE and both timers stopped before
                    // MultiCallScenarioManager runs, so it sees the lobby call as finished.
                    Global.stopMelodyRepeat();
                    showLobbyVideo(false);
                    MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
                    ((MainActivity)mContext).displayRemoteID(null);

                    MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
                    MainActivity.mCallController.stop1stCallTimer();
                    MainActivity.mCallController.stop2ndCallTimer();
                    MainActivity.mCallController.MultiCallScenarioManager();
                }
                else if(eCallStatus == CallManager.CALLSTATUS.REJECT)
                {
                    // Same teardown as END, plus announcement 205.
                    Global.stopMelodyRepeat();
                    showLobbyVideo(false);
                    MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
                    ((MainActivity)mContext).displayRemoteID(null);
                    MainActivity.mSound.PlayMent(205);

                    MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
                    MainActivity.mCallController.stop1stCallTimer();
                    MainActivity.mCallController.stop2ndCallTimer();
                    MainActivity.mCallController.MultiCallScenarioManager();
                }
                else if(eCallStatus == CallManager.CALLSTATUS.BUSY)
                {
                    // Same teardown as END, plus announcement 408. Only the first-call timer is
                    // stopped in this branch.
                    Global.stopMelodyRepeat();
                    showLobbyVideo(false);
                    MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
                    ((MainActivity)mContext).displayRemoteID(null);
                    MainActivity.mSound.PlayMent(408);

                    MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
                    MainActivity.mCallController.stop1stCallTimer();
                    MainActivity.mCallController.MultiCallScenarioManager();
                }
                else if(eCallStatus == CallManager.CALLSTATUS.CANCEL)
                {
                    // Same teardown as END, with no announcement.
                    Global.stopMelodyRepeat();

                    showLobbyVideo(false);
                    MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
                    ((MainActivity)mContext).displayRemoteID(null);

                    MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
                    MainActivity.mCallController.stop1stCallTimer();
                    MainActivity.mCallController.stop2ndCallTimer();
                    MainActivity.mCallController.MultiCallScenarioManager();
                }
                else if(eCallStatus == CALLSTATUS.TIMEOUT_1STCALL)
                {
                    // First-call timeout: besides the usual teardown, initCallVariables also
                    // clears the remote ID data, and the status is set to IDLE a second time.
                    Global.stopMelodyRepeat();
                    showLobbyVideo(false);
                    MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);

                    MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
                    MainActivity.mCallController.stop1stCallTimer();

                    initCallVariables();

                    ((MainActivity)mContext).displayRemoteID(null);
                    MainActivity.mCallController.MultiCallScenarioManager();
                }
                else
                    Log.w(TAG, "[onSubWallPadCallEvent] Incorrect eCallStatus!!! eCallStatus = " + eCallStatus);
            }
            else
            {
                // Any non-lobby, non-NONE type is treated as a second call arriving while the
                // lobby screen is up.
                onMultiCallEvent(eCallOwner, eCallStatus, eCallType, strTargetID, strMessage);
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "[Exception] onSubWallPadCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strTargetID, String strMessage)");
            e.printStackTrace();
        }
    }

    /**
     * Keeps at most one secondary call in the shared call info. A new CALLED is recorded and shown
     * as popup 23000 only while the multi-call status is IDLE; otherwise FRONT and MoIP calls are
     * turned away. END, CANCEL and TIMEOUT_2NDCALL clear the record and close the popup.
     */
    public void onMultiCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strTargetID,String strMessage)
    {
        try
        {
            Log.d(TAG, "[onMultiCallEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus + "], eCallType [" + eCallType + "], strTargetID [" + strTargetID + "], strMessage [" + strMessage + "]");

            MainActivity.mCallController.mCallInfo.printCallStatus();
            MainActivity.mCallController.mCallInfo.printMultiCallStatus();

            if(eCallStatus == CALLSTATUS.CALLED)
            {
                if(eCallType == CALLTYPE.FRONT)
                {
                    // The front camera bell is switched on at once, even when the call is then
                    // turned away. In that case OFF_FRONT switches it off 2000 ms later.
                    playFrontCamBell(true);

                    if(MainActivity.mCallController.mCallInfo.getMultiCallStatus() != CALLSTATUS.IDLE)
                    {
                        sendHandlerMsgDelayed(HANDLERMSG.OFF_FRONT, 0, 0, null, 2000);
                        MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                    }
                    else
                    {
                        // Records the front call as the multi-call, with the lobby call as the
                        // primary type and a fixed label. It then arms the second-call timer and
                        // opens the popup.
                        DataClasses.MultiCallInfo oMultiCall = new DataClasses.MultiCallInfo();
                        oMultiCall.setMulticallInfo(CALLTYPE.LOBBY, eCallType, eCallStatus, CALLOWNER.NONE, "", "","", "세대현관", strTargetID);

                        MainActivity.mCallController.mCallInfo.setMultiCallInfo(oMultiCall);

                        MainActivity.mCallController.set2ndCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLED);
                        ((MainActivity)getContext()).startMultiCallPopup(23000);
                    }
                }
                else if(eCallType == CALLTYPE.LOBBY || eCallType == CALLTYPE.GUARD || eCallType == CALLTYPE.RESIDENCE)
                {
                    // Lobby, guard and residence calls share one path. If a multi-call is already
                    // pending, the new call is rejected through the MoIP controller and its status
                    // reset to IDLE.
                    if(MainActivity.mCallController.mCallInfo.getMultiCallStatus() != CALLSTATUS.IDLE)
                    {
                        MainActivity.mCallController.rejectMoIPMultiCall();
                        MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                    }
                    else
                    {
                        DataClasses.MultiCallInfo oMultiCall = new DataClasses.MultiCallInfo();
                        // The display label comes from Global.getMultiCallInfo for the call type
                        // instead of a fixed text.
                        oMultiCall.setMulticallInfo(CALLTYPE.LOBBY, eCallType, eCallStatus, CALLOWNER.NONE, "", "","", Global.getMultiCallInfo(eCallType), strTargetID);

                        MainActivity.mCallController.mCallInfo.setMultiCallInfo(oMultiCall);

                        MainActivity.mCallController.set2ndCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLED);
                        ((MainActivity)getContext()).startMultiCallPopup(23000);
                    }
                }
                else if(eCallType == CALLTYPE.PSTN)
                {
                    // A PSTN call is recorded and shown only when no multi-call is pending. This
                    // branch starts no second-call timer.
                    if(MainActivity.mCallController.mCallInfo.getMultiCallStatus() == CALLSTATUS.IDLE)
                    {
                        DataClasses.MultiCallInfo oMultiCall = new DataClasses.MultiCallInfo();
                        oMultiCall.setMulticallInfo(CALLTYPE.LOBBY, eCallType, eCallStatus, CALLOWNER.NONE, "", "","", "NONE", strTargetID);
                        MainActivity.mCallController.mCallInfo.setMultiCallInfo(oMultiCall);

                        ((MainActivity)getContext()).startMultiCallPopup(23000);
                    }
                    else
                    {
                        MainActivity.mCallController.mCallInfo.getMultiCallType();
                    }

                }
                else
                {
                    Log.w(TAG, "[onMultiCallEvent] Invalid CallType [" + eCallType + "]");
                }
            }
            else if(eCallStatus == CALLSTATUS.END)
            {
                // The ended call's own status is reset in every case. The multi-call record and
                // popup are cleared only when the ended type matches the recorded multi-call type.
                MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);

                CALLTYPE eMultiCallType = MainActivity.mCallController.mCallInfo.getMultiCallType();

                if(eMultiCallType == eCallType)
                {
                    MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
                    MainActivity.mCallController.stop2ndCallTimer();
                    ((MainActivity)mContext).finishPopUp(23000);
                }
                else
                {
                    Log.w(TAG, "[onMultiCallEvent] Invalid CallType [" + eCallType + "]");
                }
            }
            else if(eCallStatus == CALLSTATUS.CANCEL)
            {
                // Unlike END, CANCEL clears the multi-call record and closes the popup whatever
                // the event's call type is.
                MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
                MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);

                MainActivity.mCallController.stop2ndCallTimer();
                ((MainActivity)mContext).finishPopUp(23000);
            }
            else if(eCallStatus == CALLSTATUS.TIMEOUT_2NDCALL)
            {
                // doMultiCallReject releases the recorded call by its own type first; the record
                // is then reset again and the popup closed.
                doMultiCallReject();

                MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
                MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);

                ((MainActivity)mContext).finishPopUp(23000);
            }
            else
            {
                Log.w(TAG, "[onMultiCallEvent] Invalid CallStatus [" + eCallStatus + "]");
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "[Exception] onMultiCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strTargetID, String strMessage)");
            e.printStackTrace();
        }
    }

    /**
     * Takes over a pending multi-call when the screen opens. Only a lobby call in CALLED state is
     * acted on; every other case just discards the record. If the call was already accepted,
     * talking starts at once; otherwise it rings as a fresh CALLED call. Either way, the record is
     * reset at the end so it is not handled twice.
     */
    private void procAddCall()
    {
        try
        {
            Log.d(TAG, "[procAddCall] ========== START ==========");

            CALLTYPE eCallType = MainActivity.mCallController.mCallInfo.getMultiCallType();
            CALLSTATUS eCallStatus = MainActivity.mCallController.mCallInfo.getMultiCallStatus();
            CALLOWNER eCallOwner = MainActivity.mCallController.mCallInfo.getMultiCallOwner();

            Log.d(TAG, "[procAddCall] eCallType [" + eCallType + "], eCallStatus [" + eCallStatus + "], eCallOwner [" + eCallOwner + "]");

            if(eCallType == CALLTYPE.LOBBY)
            {
                if(eCallStatus == CALLSTATUS.CALLED)
                {
                    // The remote IP is copied from the multi-call record before the record is
                    // reset.
                    DataClasses.RemoteIDInfo.strIP = MainActivity.mCallController.mCallInfo.getMultiCall_IP();
                    Global.replace1stBy2ndCallHistory();

                    if(MainActivity.mCallController.mCallInfo.getMultiCallAccept())
                    {
                        super.setFinishTimerDestroy();

                        // The talking-period timer is armed before doTalk. doTalk still requires
                        // getLOBBY() to be CALLED, or it only logs a warning.
                        MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.RESIDENCEnLOBBY);
                        doTalk(eCallOwner);
                    }
                    else
                    {
                        Global.playMelodyRepeat(eCallType);

                        showLobbyVideo(true);
                        super.setFinishTimerDestroy();

                        MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLED);
                    }

                    setBTNStatus();
                    ((MainActivity)mContext).displayRemoteID(eCallType, eCallStatus);

                    MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
                }
                else
                    MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
            }
            else
            {
                MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
            }

        }
        catch(Exception e)
        {
            Log.e(TAG, "[Exception] procAddCall()");
            e.printStackTrace();
        }
    }

    /**
     * Sends CONNECT_CALL for the lobby only while the lobby status is CALLED. The owner is stored
     * first, so the call info holds it when the controller handles the event.
     */
    private void doTalk(CALLOWNER eCallOwner)
    {
        try
        {
            Log.d(TAG, "[doTalk] MainActivity.mCallController.mCallInfo.getLOBBY() [" + MainActivity.mCallController.mCallInfo.getLOBBY() + "]");

            if(MainActivity.mCallController.mCallInfo.getLOBBY() == CALLSTATUS.CALLED)
            {
                MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);
                MainActivity.mCallController.onSubWallPadEvent(eCallOwner, CALLEVENTTYPE.CONNECT_CALL, CALLTYPE.LOBBY, null, null);
            }
            else
                Log.w(TAG, "[doTalk] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getLOBBY() + "]");
        }
        catch(Exception e)
        {
            Log.e(TAG, "[Exception] doTalk(eCallOwner)");
            e.printStackTrace();
        }
    }

    /**
     * When getIDLECnt equals IDLECNT_MAX, no lobby event is sent; the status is printed and
     * MultiCallScenarioManager runs instead. Otherwise a ringing call is cancelled and a talking
     * call is terminated, and any other status is only logged.
     */
    private void doEnd()
    {
        try
        {
            if(MainActivity.mCallController.mCallInfo.getIDLECnt() != MainActivity.mCallController.mCallInfo.IDLECNT_MAX)
            {
                Log.d(TAG, "[doEnd] MainActivity.mCallController.mCallInfo.getLOBBY() [" + MainActivity.mCallController.mCallInfo.getLOBBY() + "]");

                if(MainActivity.mCallController.mCallInfo.getLOBBY() == CALLSTATUS.CALLED)
                {
                    // The melody is stopped locally before CANCEL_CALL is sent, so the ringing
                    // ends at once.
                    Global.stopMelodyRepeat();
                    MainActivity.mCallController.onSubWallPadEvent(CALLOWNER.SUB_WALLPAD, CALLEVENTTYPE.CANCEL_CALL, CALLTYPE.LOBBY, null, null);
                }
                else if(MainActivity.mCallController.mCallInfo.getLOBBY() == CALLSTATUS.TALKING)
                {
                    MainActivity.mCallController.onSubWallPadEvent(CALLOWNER.SUB_WALLPAD, CALLEVENTTYPE.TERMINATE_CALL, CALLTYPE.LOBBY, null, null);
                }
                else
                {
                    Log.w(TAG, "[doEnd] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getLOBBY() + "]");
                }
            }
            else
            {
                Log.w(TAG, "[doEnd] IDLE Cnt is not MAX [" + MainActivity.mCallController.mCallInfo.IDLECNT_MAX + "]");
                MainActivity.mCallController.mCallInfo.printCallStatus();
                MainActivity.mCallController.MultiCallScenarioManager();
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "[Exception] doEnd()");
            e.printStackTrace();
        }
    }

    /**
     * Door open is allowed only while the call rings or is talking. While ringing, the melody
     * stops first. The outcome returns later as a DOOR_OPEN call event.
     */
    private void doDoorOpen()
    {
        try
        {
            if(MainActivity.mCallController.mCallInfo.getLOBBY() == CALLSTATUS.CALLED)
            {
                Global.stopMelodyRepeat();
                MainActivity.mSubWallPadController.sendRequestDoorOpen(CALLOWNER.SUB_WALLPAD, CALLTYPE.LOBBY);
            }
            else if(MainActivity.mCallController.mCallInfo.getLOBBY() == CALLSTATUS.TALKING)
            {
                MainActivity.mSubWallPadController.sendRequestDoorOpen(CALLOWNER.SUB_WALLPAD, CALLTYPE.LOBBY);
            }
            else
            {
                Log.w(TAG, "[doDoorOpen] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getLOBBY() + "]");
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "[Exception] doDoorOpen()");
            e.printStackTrace();
        }
    }

    /**
     * Releases the recorded multi-call by its type. Front turns off the camera bell; MoIP types
     * just go IDLE; PSTN sends a reject and feeds CANCEL_CALL to the controller. The record is
     * reset even for an unknown type.
     */
    private void doMultiCallReject()
    {
        try
        {
            CALLTYPE eMultiCallType = MainActivity.mCallController.mCallInfo.getMultiCallType();

            Log.d(TAG, "[doMultiCallReject] eMultiCallType [" + eMultiCallType + "]");

            if(eMultiCallType == CALLTYPE.FRONT)
            {
                playFrontCamBell(false);
                MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CALLSTATUS.IDLE);
            }
            else if(eMultiCallType == CALLTYPE.LOBBY || eMultiCallType == CALLTYPE.GUARD || eMultiCallType == CALLTYPE.RESIDENCE)
            {
                MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CALLSTATUS.IDLE);
            }
            else if(eMultiCallType == CALLTYPE.PSTN)
            {
                MainActivity.mPSTNController.sendReject();
                MainActivity.mCallController.onPSTNEvent(CALLEVENTTYPE.CANCEL_CALL, null,null);
                MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CALLSTATUS.IDLE);
            }
            else
                Log.w(TAG, "[doMultiCallReject] Invalid eMultiCallType [" + eMultiCallType + "]");

            MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
        }
        catch(Exception e)
        {
            Log.e(TAG, "[Exception] doMultiCallReject()");
            e.printStackTrace();
        }
    }

    /**
     * Showing switches the front camera input, clears the placeholder and builds the video layout
     * 1500 ms later. Hiding cancels that pending build and the path poll before removing the
     * layout, so a late message cannot rebuild it.
     */
    private void showLobbyVideo(boolean bShow)
    {
        try
        {
            Log.d(TAG, "[showLobbyVideo] bShow [" + bShow + "]");

            MainActivity.mIOInterface.selectFrontCam(bShow);
            ctrlAlphaBlending(bShow);

            if(bShow)
                sendHandlerMsgDelayed(HANDLERMSG.INIT_FRONTVIDEO, 0,0,null, 1500);
            else
            {
                MainHandler.removeMessages(HANDLERMSG.INIT_FRONTVIDEO);
                mPathCheckHandler.removeCallbacksAndMessages(null);
                ((MainActivity)mContext).removeFrontVideoLayout();
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "[Exception] showLobbyVideo(boolean bShow)");
            e.printStackTrace();
        }
    }

    /**
     * Turning blending on clears the placeholder picture and makes the view background fully
     * transparent. The popup GUI flag is always set to the opposite of bON.
     */
    private void ctrlAlphaBlending(boolean bON)
    {
        try
        {
            Log.d(TAG, "[ctrlAlphaBlending] bON [" + bON + "]");

            if(bON)
            {
                IMG_VIDEO_MODULE.setImageResource(0);
                IMG_VIDEO_MODULE.setBackgroundColor(Color.argb(0, 0, 0, 0));
            }
            else
                IMG_VIDEO_MODULE.setImageResource(R.drawable.image_lobby);

            MainActivity.mIOInterface.ctrlPopupGUI(!bON);
        }
        catch(Exception e)
        {
            Log.e(TAG, "[Exception] ctrlAlphaBlending(boolean bON)");
            e.printStackTrace();
        }
    }

    /**
     * Syncs the buttons with getLOBBY(). CALLED locks the menu and calls setButtonEventOffDisable
     * on all three buttons. TALKING locks the menu and changes only the talk button. Any other
     * status unlocks the menu and gives all three buttons their disabled images through
     * setButtonEventOffEnable.
     */
    private void setBTNStatus()
    {
        try
        {
            Log.d(TAG, "[setBTNStatus] MainActivity.mCallController.mCallInfo.getLOBBY() [" + MainActivity.mCallController.mCallInfo.getLOBBY() + "]");

            if(MainActivity.mCallController.mCallInfo.getLOBBY() == CALLSTATUS.CALLED)
            {
                ((MainActivity)mContext).setMenuBTNEnable(false);
                BTN_TALK.setButtonEventOffDisable();
                BTN_END.setButtonEventOffDisable();
                BTN_DOOROPEN.setButtonEventOffDisable();
            }
            else if(MainActivity.mCallController.mCallInfo.getLOBBY() == CALLSTATUS.TALKING)
            {
                ((MainActivity)mContext).setMenuBTNEnable(false);
                BTN_TALK.setButtonEventOffEnable(R.drawable.btn_pstn_call_disabled);
            }
            else
            {
                ((MainActivity)mContext).setMenuBTNEnable(true);
                BTN_TALK.setButtonEventOffEnable(R.drawable.btn_pstn_call_disabled);
                BTN_END.setButtonEventOffEnable(R.drawable.btn_pstn_end_disabled);
                BTN_DOOROPEN.setButtonEventOffEnable(R.drawable.btn3_open_disabled);
            }

        }
        catch(Exception e)
        {
            Log.e(TAG, "[Exception] setBTNStatus()");
            e.printStackTrace();
        }
    }

    /**
     * Camera power and bell always move together; power is switched first in both directions.
     */
    private void playFrontCamBell(boolean bBell)
    {
        try
        {
            MainActivity.mIOInterface.ctrlFrontCamPower(bBell);
            MainActivity.mIOInterface.ctrlFrontCamBell(bBell);
        }
        catch(Exception e)
        {
            Log.e(TAG, "[Exception] playFrontCamBell(boolean bBell)");
            e.printStackTrace();
        }
    }

    /**
     * Loads the stored lobby level into nCurrentVolume. It does not redraw; displayScreenValues
     * follows it with drawVolume.
     */
    private void getVolume()
    {
        try
        {
            nCurrentVolume = Global.getLobbyVolume();
            Log.d(TAG, "[getVolume] nCurrentVolume: " + nCurrentVolume);
        }
        catch(Exception e)
        {
            Log.e(TAG, "[Exception] getVolume()");
            e.printStackTrace();
        }
    }

    /**
     * Persists the level through Global. A failed write is only logged, and nCurrentVolume keeps
     * the new value.
     */
    private void setVolume(int nValue)
    {
        try
        {
            if(!Global.setLobbyVolume(nValue))
                Log.w(TAG, "[setVolume] Fail to set volume!! nValue [" + nValue + "]");
        }
        catch(Exception e)
        {
            Log.e(TAG, "[Exception] setVolume()");
            e.printStackTrace();
        }
    }

    /**
     * Always stores the level. It pushes it to the wallpad volume only while the lobby call is
     * TALKING; otherwise SET_VOLUME_TABLE applies it once the talk path is set.
     */
    private void ctrlVolume()
    {
        try
        {
            setVolume(nCurrentVolume);

            CALLSTATUS eCallStatus = MainActivity.mCallController.mCallInfo.getLOBBY();

            Log.d(TAG, "[ctrlVolume] eCallStatus [" + eCallStatus + "]");
            if(eCallStatus == CALLSTATUS.TALKING)
                Global.setV40WallPadVolume(nCurrentVolume);
        }
        catch(Exception e)
        {
            Log.e(TAG, "[Exception] ctrlVolume()");
            e.printStackTrace();
        }
    }

    /**
     * The label shows the 1–10 level, not the raw progress. Here an exception is logged without a
     * stack trace.
     */
    private void showVolume(int nValue)
    {
        try
        {
            TXT_VOLUME_LEVEL.setText(String.valueOf(getCtrlLevel(nValue)));
        }
        catch(Exception e)
        {
            Log.e(TAG, "[Exception] showVolume(nValue)");
        }

    }

    /**
     * Maps a level to a thumb position: 1 gives 1, 10 gives 100, and levels in between give
     * (level−1)*11. For example, 2 gives 11, 5 gives 44 and 9 gives 88, and each maps back to the
     * same level through getCtrlLevel.
     */
    private int ctrlSeekBarThumb(int nPosition)
    {
        int nRetVal = 0;
        if(nPosition ==1)
        {
            nRetVal = 1;
        }
        else if(nPosition ==10)
        {
            nRetVal = 100;
        }
        else
        {
            nRetVal = (nPosition - 1) *11;
        }
        return nRetVal;
    }

    private void drawVolume()
    {
        try
        {
            SEEKBAR_VOLUME.setProgress(ctrlSeekBarThumb(nCurrentVolume));
            // The level is converted to a position and back inside showVolume, so the label shows
            // the same level that was drawn.
            showVolume(ctrlSeekBarThumb(nCurrentVolume));
        }
        catch(Exception e)
        {
            Log.e(TAG, "[Exception] drawVolume()");
            e.printStackTrace();
        }
    }

    /**
     * Maps a seek bar position to a level by rounding position/10 up, with 0 treated as 1. For
     * example, 0 and 1 give 1, 40 gives 4, 44 gives 5 and 100 gives 10.
     */
    private int getCtrlLevel(int nValue)
    {
        int nRetVal = 0;
        if(nValue == 0)
            return 1;

        try
        {
            int nTemp = nValue / 10;
            if(nValue % 10 != 0)
                nTemp++;

            nRetVal = nTemp;
        }
        catch(Exception e)
        {
            nRetVal = 1;
            Log.e(TAG, "[Exception] getCtrlLevel(nValue)");
            e.printStackTrace();
        }

        return nRetVal;
    }

    /**
     * Queues an immediate message on MainHandler, so the work runs on the main thread after the
     * current call stack returns.
     */
    public void sendHandlerMsg(int nWhat, int nArg1, int nArg2, Object oObj)
    {
        try
        {
            Log.d(TAG, "[sendHandlerMsg] what [" + nWhat + "], arg1 [" + nArg1 + "], arg2 [" + nArg2 + "], obj [" + oObj + "]");

            Message msg = MainHandler.obtainMessage();
            msg.what = nWhat;
            msg.arg1 = nArg1;
            msg.arg2 = nArg2;
            msg.obj = oObj;

            MainHandler.sendMessage(msg);
        }
        catch(Exception e)
        {
            Log.e(TAG, "[Exception] sendHandlerMsg(msg)");
            e.printStackTrace();
        }
    }

    /**
     * Same as sendHandlerMsg with a delay in milliseconds. Such a message can still be removed
     * with MainHandler.removeMessages before it fires.
     */
    public void sendHandlerMsgDelayed(int nWhat, int nArg1, int nArg2, Object oObj, long delay)
    {
        try
        {
            Log.d(TAG, "[sendHandlerMsgDelayed] what [" + nWhat + "], arg1 [" + nArg1 + "], arg2 [" + nArg2 + "], obj [" + oObj + "], delay [" + delay + "]");

            Message msg = MainHandler.obtainMessage();
            msg.what = nWhat;
            msg.arg1 = nArg1;
            msg.arg2 = nArg2;
            msg.obj = oObj;

            MainHandler.sendMessageDelayed(msg, delay);
        }
        catch(Exception e)
        {
            Log.e(TAG, "[Exception] sendHandlerMsgDelayed(msg)");
            e.printStackTrace();
        }
    }

    /**
     * Bound to the main looper, so every case runs on the UI thread whichever thread posted the
     * message.
     */
    public Handler MainHandler = new Handler(Looper.getMainLooper())
    {
        public void handleMessage(Message msg)
        {
            Log.d(TAG, "[MainHandler] MainHandler : what [" + msg.what + "], arg1 [" + msg.arg1 + "], arg2 [" + msg.arg2 + "], obj [" + msg.obj + "]");

            switch(msg.what)
            {
                case HANDLERMSG.PROC_ADDCALL:
                    procAddCall();
                    break;
                case HANDLERMSG.DOOR_OPEN:
                    doDoorOpen();
                    break;
                case HANDLERMSG.DO_TALK:
                    doTalk((CALLOWNER)msg.obj);
                    break;
                case HANDLERMSG.OFF_FRONT:
                    playFrontCamBell(false);
                    break;
                case HANDLERMSG.INIT_FRONTVIDEO:
                    ((MainActivity)mContext).initFrontVideoLayout();
                    break;
                case HANDLERMSG.SET_VOLUME_TABLE:
                    // Uses nCurrentVolume as it is when the message is handled, not when it was
                    // posted.
                    Global.setV40WallPadVolume(nCurrentVolume);
                    break;

            }
        }
    };
    // Polls until the talk path switches to the sub wallpad, then applies the volume table
    protected Handler mPathCheckHandler = new Handler()
    {
        // Message 0 checks the talk path and posts itself again every 10 ms until the path
        // matches. Polling has no retry limit; it stops only at the match, or when onClose or
        // showLobbyVideo(false) removes all of this handler's messages.
        public void handleMessage(Message msg)
        {
            // The unbraced inner if/else takes the first else, so the else-if below pairs with
            // this what==0 test.
            if(msg.what==0)

                if(MainActivity.mCallController.getTalkPath() == CallManager.CALLPATH.SUB_MOIP_SUBWALLPAD)
                {
                    mPathCheckHandler.sendEmptyMessageDelayed(1, 10);
                }
                else
                {
                    mPathCheckHandler.sendEmptyMessageDelayed(0, 10);
                }
            else if(msg.what==1)
            {
                Log.d(TAG, "[mPathCheckHandler.handleMessage] Handler finish!! PATH [SUBWALLPAD_SUB_MOIP]");
                // Removes any stray poll message before queueing the volume-table update on
                // MainHandler.
                mPathCheckHandler.removeMessages(0);
                sendHandlerMsg(HANDLERMSG.SET_VOLUME_TABLE, 0,0,null);
            }
        }
    };

    /**
     * The call is ended first. If a PSTN call is on hold, the app stays open; otherwise the
     * activity finishes the wallpad call.
     */
    private void finishWallPadCallApp()
    {
        try
        {
            doEnd();

            if(MainActivity.mCallController.mCallInfo.getPSTNCallHold()) {
                return;
            }

            ((MainActivity)mContext).finishWallPadCall();
        }
        catch(Exception e)
        {
            Log.e(TAG, "[Exception] finishWallPadCallApp()");
            e.printStackTrace();
        }
    }
}
