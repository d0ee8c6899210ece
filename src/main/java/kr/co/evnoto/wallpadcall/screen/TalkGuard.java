/*
 * Runs the wall pad's guard-station intercom screen. It lays out station buttons, a volume slider
 * and a video area, places and answers calls to guard stations, and reacts to call-engine,
 * sub-phone, popup and key events. Pressing a station button looks up that station's IP in the
 * configured guard list and derives dong and ho numbers from it. It then sends a SIP activation
 * check, whose success callback asks the call controller to place the MoIP call. The controller
 * reports progress back through onCallEvent, which sets buttons, LEDs, timers, melody and call
 * history for each status. Calls of other types that arrive meanwhile go to onMultiCallEvent,
 * which holds one pending second call at a time (a PSTN call can displace it) and settles it
 * through popups. Call state lives in MainActivity.mCallController.mCallInfo, which the rest of
 * the app shares; this screen registers as listener in Initialize and releases that in onClose.
 */
package kr.co.evnoto.wallpadcall.screen;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.artncore.WallPadDataMgr.wallpaddbmgr;
import com.artncore.wallpadimap.RetProci;

import kr.co.evnoto.callengine.engine.CallController;
import kr.co.evnoto.callengine.engine.CallManager.CALLEVENTTYPE;
import kr.co.evnoto.callengine.engine.CallManager.CALLOWNER;
import kr.co.evnoto.callengine.engine.CallManager.CALLPATH;
import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.callengine.engine.CallManager.CALLTYPE;
import kr.co.evnoto.callengine.remotecall.RemoteCallManager;
import kr.co.evnoto.callengine.subphone.SubPhoneCmds;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.MainActivity.MAINEVENT;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Common;
import kr.co.evnoto.wallpadcall.declare.DataClasses.MultiCallInfo;
import kr.co.evnoto.wallpadcall.declare.DataClasses.RemoteIDInfo;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadcall.declare.Global.CALLACTION;
import kr.co.evnoto.wallpadcall.declare.Global.CALLDIRECTION;
import kr.co.evnoto.wallpadcall.declare.Global.CALLRESULT;
import kr.co.evnoto.wallpadcall.declare.ID;
import kr.co.evnoto.wallpadcall.imap.Request_check_sip_activation;
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScale;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

/**
 * Every call-engine and main-activity callback reaches this screen while it is the registered
 * listener. They read and write the shared GUARD status in mCallInfo rather than keeping their own
 * copy, so the screen always reflects the controller's view of the call.
 */
public class TalkGuard extends WpadScreen implements CallController.CallEventListener, MainActivity.MainEventListener {
    private final String TAG = "TalkGuard";
    /**
     * Per-level switches for the private LOG helpers. Verbose, info and warn output is on and
     * debug output is off; flipping a field only silences that helper, not the direct Log calls.
     */
    boolean bLOG = true;
    boolean bLOG_DEBUG = false;
    boolean bLOG_INFO = true;
    boolean bLOG_WARN = true;
    /**
     * Volume as a level from 1 to 10, not the slider's 0–100 progress. getCtrlLevel converts
     * progress to a level and ctrlSeekBarThumb converts a level back to progress.
     */
    int nCurrentVolume = 0;
    Context mContext;
    WpadImageView SCREEN_BG;
    WpadImageView IMG_GUARD_BACKGROUND;
    WpadImageView IMG_VIDEO_MODULE;
    WpadImageView BTN_CONTROL;
    WpadImageView BTN_OFFICE;
    WpadImageView BTN_TALK;
    WpadImageView BTN_END;
    WpadImageView IMG_VOLUME;
    WpadTextView TXT_VOLUME_LEVEL;
    SeekBar SEEKBAR_VOLUME;
    WpadImageView BTN_MAINGATE;
    WpadImageView BTN_SUBGATE;
    /**
     * Station IPs are filled by getGuardListInfo from the guard list table. "NONE" is the sentinel
     * for a station that is not configured. setGuardBTNEnable compares against that exact string
     * to grey out the button, and tryGuardCall fails on it because it has no dotted parts to
     * split.
     */
    String strCONTROLGUARD_IP = "NONE";
    String strMAINGATEGUARD_IP = "NONE";
    String strSUBGATEGUARD_IP = "NONE";
    String strOFFICEGUARD_IP = "NONE";
    /**
     * Set by the first terminal event (END, REJECT, BUSY, CANCEL) for a guard call, so that
     * repeats of those events only force IDLE and skip the cleanup. TRYING_CALL, CALLING and
     * CALLED clear it again for the next call.
     */
    boolean bRcvEnd = false;
    /**
     * Set by the first tryAutoCall and never cleared in this class, so each screen instance acts
     * on only one forwarded call.
     */
    boolean bAutoCallRun = false;
    /**
     * bFlickeringCallLED says a flicker loop is wanted; runFlickerCallLED sets it so that only one
     * FLICKER_LED_CALL loop is started. bStatusFlickeringCallLED is the on/off value the LED will
     * be driven to next and flips on every tick.
     */
    boolean bFlickeringCallLED = false;
    boolean bStatusFlickeringCallLED = false;

    /**
     * Station codes passed to tryGuardCall. The numbering does not follow the field order: SUBGATE
     * is 3 and OFFICE is 4.
     */
    class GUARDLIST {
        static final int CONTROL = 1;
        static final int MAINGATE = 2;
        static final int OFFICE = 4;
        static final int SUBGATE = 3;
    }

    /**
     * what-codes understood by MainHandler. The values are only compared inside this class, so
     * they just need to stay distinct.
     */
    public final class HANDLERMSG {
        public static final int FLICKER_LED_CALL = 160;
        public static final int OFF_FRONT = 200;
        public static final int PROC_ADDCALL = 100;
        public static final int REFRESH_BTNLED_STATUS = 170;
        public static final int SET_VOLUME_TABLE = 300;
    }

    /**
     * Seek bar listener. Dragging updates only the on-screen level text; the level is saved and
     * applied to the audio path only once the finger lifts.
     */
    OnSeekBarChangeListener mOnVolumeChangeListener = new OnSeekBarChangeListener() {
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Recomputes the level from the final progress rather than trusting the value cached
            // during dragging. ctrlVolume(true) then persists it and, during a live talk, pushes
            // it to the audio path.
            TalkGuard.this.nCurrentVolume = TalkGuard.this.getCtrlLevel(seekBar.getProgress());
            TalkGuard.this.ctrlVolume(true);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int nTemp = TalkGuard.this.getCtrlLevel(progress);
            // Comparing levels rather than raw progress avoids redrawing the text on every step.
            // For example, progress 31 through 40 all map to level 4, so the text changes only
            // when the bar crosses into 41.
            if (TalkGuard.this.nCurrentVolume != nTemp) {
                TalkGuard.this.nCurrentVolume = nTemp;
                TalkGuard.this.showVolume(TalkGuard.this.nCurrentVolume);
            }
        }
    };
    /**
     * Bound to the main looper, so any thread that calls sendHandlerMsg or sendHandlerMsgDelayed
     * gets its work run on the UI thread. This includes controller callbacks and the
     * activation-check result.
     */
    public Handler MainHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            TalkGuard.this.LOG("[MainHandler] MainHandler : what [" + msg.what + "], arg1 [" + msg.arg1 + "], arg2 [" + msg.arg2 + "]");
            switch (msg.what) {
                case HANDLERMSG.PROC_ADDCALL:
                    TalkGuard.this.procAddCall();
                    return;
                case HANDLERMSG.FLICKER_LED_CALL:
                    TalkGuard.this.ctrlCallLED();
                    return;
                case HANDLERMSG.REFRESH_BTNLED_STATUS:
                    TalkGuard.this.setBTNLEDStatus();
                    return;
                case HANDLERMSG.OFF_FRONT:
                    TalkGuard.this.playFrontCamBell(false);
                    return;
                case HANDLERMSG.SET_VOLUME_TABLE:
                    // The volume table is chosen by board type: types 1 and 3 use the general V40
                    // table and types 2 and 4 use the guard-specific one. Any other board type
                    // leaves the volume untouched.
                    if (Global.ConfigValues.DEVICE_BOARDTYPE == 1 || Global.ConfigValues.DEVICE_BOARDTYPE == 3) {
                        Global.setV40WallPadVolume(TalkGuard.this.nCurrentVolume);
                        return;
                    } else if (Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 4) {
                        Global.setV40WallPadVolume_GUARD(TalkGuard.this.nCurrentVolume);
                        return;
                    } else {
                        return;
                    }
                default:
                    return;
            }
        }
    };
    /**
     * Number of 50 ms polls made by mPathCheckHandler. onCallEvent resets it to 0 whenever a talk
     * starts.
     */
    int mPathCheckCnt = 0;
    /**
     * Polls the controller's talk path every 50 ms after a talk begins, waiting until the
     * board-specific guard path is active before loading the volume table. Message 0 is a poll
     * tick. Messages 1 and 2 mean the path was reached on a board of type 1/3 or 2/4, and both
     * post SET_VOLUME_TABLE.
     */
    protected Handler mPathCheckHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                TalkGuard.this.mPathCheckCnt++;
                // Gives up after 200 ticks, about 10 seconds at 50 ms apart, so a path that never
                // appears does not poll forever.
                if (TalkGuard.this.mPathCheckCnt > 200) {
                    Log.w(TalkGuard.this.TAG, "[mPathCheckHandler] mPathCheckCnt is over!! [" + TalkGuard.this.mPathCheckCnt + "]");
                    TalkGuard.this.mPathCheckHandler.removeMessages(0);
                    TalkGuard.this.mPathCheckHandler.removeMessages(1);
                } else if (Global.ConfigValues.DEVICE_BOARDTYPE == 1 || Global.ConfigValues.DEVICE_BOARDTYPE == 3) {
                    if (MainActivity.mCallController.getTalkPath() == CALLPATH.MOIP_IHND101_GUARD) {
                        TalkGuard.this.mPathCheckHandler.sendEmptyMessageDelayed(1, 50);
                    } else {
                        TalkGuard.this.mPathCheckHandler.sendEmptyMessageDelayed(0, 50);
                    }
                } else if (Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 4) {
                    if (MainActivity.mCallController.getTalkPath() == CALLPATH.MOIP_IHN1010_LOBBY_GUARD) {
                        TalkGuard.this.mPathCheckHandler.sendEmptyMessageDelayed(2, 50);
                    } else {
                        TalkGuard.this.mPathCheckHandler.sendEmptyMessageDelayed(0, 50);
                    }
                }
            } else if (msg.what == 1) {
                // Both finish branches defer the table load to MainHandler instead of calling
                // Global directly, so it runs on the main thread.
                Log.d(TalkGuard.this.TAG, "[mPathCheckHandler.handleMessage] Handler finish!! PATH [MOIP_V40_GUARD]");
                TalkGuard.this.sendHandlerMsg(HANDLERMSG.SET_VOLUME_TABLE, 0, 0);
            } else if (msg.what == 2) {
                Log.d(TalkGuard.this.TAG, "[mPathCheckHandler.handleMessage] Handler finish!! PATH [MOIP_A40_LOBBY_GUARD]");
                TalkGuard.this.sendHandlerMsg(HANDLERMSG.SET_VOLUME_TABLE, 0, 0);
            }
        }
    };
    /**
     * Blinks BTN_TALK between its flashed and normal images every 500 ms. Message 0 shows the
     * flashed image and message 1 the normal one, each posting the other. The loop stops once the
     * talk path leaves NORMAL or the messages are removed; this handler is used only in easy mode.
     */
    Handler mCallBTNAnimHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (MainActivity.mCallController.getTalkPath() == CALLPATH.NORMAL) {
                    TalkGuard.this.BTN_TALK.setImageResource(R.drawable.btn_call_flashed_easymode);
                    TalkGuard.this.mCallBTNAnimHandler.sendEmptyMessageDelayed(1, 500);
                }
            } else if (msg.what == 1 && MainActivity.mCallController.getTalkPath() == CALLPATH.NORMAL) {
                TalkGuard.this.BTN_TALK.setImageResource(R.drawable.btn_call_normal_easymode);
                TalkGuard.this.mCallBTNAnimHandler.sendEmptyMessageDelayed(0, 500);
            }
        }
    };
    /**
     * Blinks the control-station button while a call from that station rings. It uses easy-mode or
     * normal-mode images according to the config, and its two messages alternate the same way as
     * mCallBTNAnimHandler.
     */
    Handler mCtrlBTNAnimHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (MainActivity.mCallController.getTalkPath() == CALLPATH.NORMAL) {
                    if (Global.ConfigValues.bEasyModeUse) {
                        TalkGuard.this.BTN_CONTROL.setImageResource(R.drawable.btn_guard_1_flashed_easymode);
                    } else {
                        TalkGuard.this.BTN_CONTROL.setImageResource(R.drawable.btn_guard_ctrl_activated);
                    }
                    TalkGuard.this.mCtrlBTNAnimHandler.sendEmptyMessageDelayed(1, 500);
                }
            } else if (msg.what == 1 && MainActivity.mCallController.getTalkPath() == CALLPATH.NORMAL) {
                if (Global.ConfigValues.bEasyModeUse) {
                    TalkGuard.this.BTN_CONTROL.setImageResource(R.drawable.btn_guard_1_normal_easymode);
                } else {
                    TalkGuard.this.BTN_CONTROL.setImageResource(R.drawable.btn_guard_ctrl_normal);
                }
                TalkGuard.this.mCtrlBTNAnimHandler.sendEmptyMessageDelayed(0, 500);
            }
        }
    };
    /**
     * Blinks BTN_MAINGATE, which exists only in normal mode. changeBTN_Activated starts this loop
     * only outside easy mode.
     */
    Handler mMainBTNAnimHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (MainActivity.mCallController.getTalkPath() == CALLPATH.NORMAL) {
                    TalkGuard.this.BTN_MAINGATE.setImageResource(R.drawable.btn_guard_main_activated);
                    TalkGuard.this.mMainBTNAnimHandler.sendEmptyMessageDelayed(1, 500);
                }
            } else if (msg.what == 1 && MainActivity.mCallController.getTalkPath() == CALLPATH.NORMAL) {
                TalkGuard.this.BTN_MAINGATE.setImageResource(R.drawable.btn_guard_main_normal);
                TalkGuard.this.mMainBTNAnimHandler.sendEmptyMessageDelayed(0, 500);
            }
        }
    };
    /**
     * Blinks BTN_SUBGATE, which exists only in normal mode, in the same 500 ms, two-message
     * pattern.
     */
    Handler mSubBTNAnimHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (MainActivity.mCallController.getTalkPath() == CALLPATH.NORMAL) {
                    TalkGuard.this.BTN_SUBGATE.setImageResource(R.drawable.btn_guard_sub_activated);
                    TalkGuard.this.mSubBTNAnimHandler.sendEmptyMessageDelayed(1, 500);
                }
            } else if (msg.what == 1 && MainActivity.mCallController.getTalkPath() == CALLPATH.NORMAL) {
                TalkGuard.this.BTN_SUBGATE.setImageResource(R.drawable.btn_guard_sub_normal);
                TalkGuard.this.mSubBTNAnimHandler.sendEmptyMessageDelayed(0, 500);
            }
        }
    };
    /**
     * Blinks the office button in either mode, choosing easy-mode or normal-mode images on each
     * tick.
     */
    Handler mOfficeBTNAnimHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (MainActivity.mCallController.getTalkPath() == CALLPATH.NORMAL) {
                    if (Global.ConfigValues.bEasyModeUse) {
                        TalkGuard.this.BTN_OFFICE.setImageResource(R.drawable.btn_guard_4_flashed_easymode);
                    } else {
                        TalkGuard.this.BTN_OFFICE.setImageResource(R.drawable.btn_guard_office_activated);
                    }
                    TalkGuard.this.mOfficeBTNAnimHandler.sendEmptyMessageDelayed(1, 500);
                }
            } else if (msg.what == 1 && MainActivity.mCallController.getTalkPath() == CALLPATH.NORMAL) {
                if (Global.ConfigValues.bEasyModeUse) {
                    TalkGuard.this.BTN_OFFICE.setImageResource(R.drawable.btn_guard_4_normal_easymode);
                } else {
                    TalkGuard.this.BTN_OFFICE.setImageResource(R.drawable.btn_guard_office_normal);
                }
                TalkGuard.this.mOfficeBTNAnimHandler.sendEmptyMessageDelayed(0, 500);
            }
        }
    };

    /**
     * Initialize runs before any view exists, so it must not touch the buttons. Easy mode builds
     * four buttons (control, office, talk, end) and leaves BTN_MAINGATE and BTN_SUBGATE null.
     * Every easy-mode branch elsewhere returns before reaching those two fields.
     */
    public TalkGuard(Context context, RelativeLayout body) {
        super(context, body);
        try {
            this.mContext = context;
            Initialize();
            // The IDs 13200 to 13205 given to the six buttons are the values onTouchEvent switches
            // on, so they must stay in step with that method.
            ViewRegistration(body, this.SCREEN_BG = new WpadImageView(context, 0, 1280, 690, R.drawable.bg_body, R.drawable.bg_body, 13100), 0, 0);
            ViewRegistration(body, this.IMG_GUARD_BACKGROUND = new WpadImageView(context, 0, 722, 544, R.drawable.bg_guard, 0, 13101), Common.ImgPosition.GetX(93), Common.ImgPosition.GetY(110));
            ViewRegistration(body, this.IMG_VIDEO_MODULE = new WpadImageView(context, 0, 720, 540, R.drawable.image_guard, 0, 13102), Common.ImgPosition.GetX(95), Common.ImgPosition.GetY(112));
            if (Global.ConfigValues.bEasyModeUse) {
                WpadImageView normal = new WpadImageView(context, 1, 186, 272, R.drawable.btn_guard_1_normal_easymode, R.drawable.btn_guard_1_pressed_easymode, 13200);
                this.BTN_CONTROL = normal;
                ViewRegistration(body, normal, Common.ImgPosition.GetX(815), Common.ImgPosition.GetY(110));
                ViewRegistration(body, this.BTN_OFFICE = new WpadImageView(context, 1, 186, 272, R.drawable.btn_guard_4_normal_easymode, R.drawable.btn_guard_4_pressed_easymode, 13203), Common.ImgPosition.GetX(1001), Common.ImgPosition.GetY(110));
                ViewRegistration(body, this.BTN_TALK = new WpadImageView(context, 1, 186, 272, R.drawable.btn_call_normal_easymode, R.drawable.btn_call_pressed_easymode, 13204), Common.ImgPosition.GetX(815), Common.ImgPosition.GetY(382));
                ViewRegistration(body, this.BTN_END = new WpadImageView(context, 1, 186, 272, R.drawable.btn_end_normal_easymode, R.drawable.btn_end_pressed_easymode, 13205), Common.ImgPosition.GetX(1001), Common.ImgPosition.GetY(382));
                ViewRegistration(body, this.IMG_VOLUME = new WpadImageView(context, 0, 62, 40, R.drawable.bar_icon_sound_easymode, 0, 13103), Common.ImgPosition.GetX(432), Common.ImgPosition.GetY(707));
                WpadTextView normalNoBG = new WpadTextView(context, false, 80, 52, 17, -1, 44, false, 11300);
                this.TXT_VOLUME_LEVEL = normalNoBG;
                ViewRegistration(body, normalNoBG, Common.ImgPosition.GetX(780), Common.ImgPosition.GetY(691));
                // The easy-mode slider comes from its own layout with a fixed 56-pixel height. The
                // normal-mode slider is inflated below from one of two layouts chosen by screen
                // width.
                LinearLayout layoutseekbar = (LinearLayout) ((LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.volume_seekbar_easymode, null);
                LayoutParams lyp = new LayoutParams(LayoutParams.WRAP_CONTENT, 56);
                lyp.setMargins(WpadScale.getWidth(Common.ImgPosition.GetX(502)), WpadScale.getHeight(Common.ImgPosition.GetY(701)), 0, 0);
                layoutseekbar.setLayoutParams(lyp);
                this.SEEKBAR_VOLUME = (SeekBar) layoutseekbar.findViewById(R.id.volumeSeekBar);
                // The progress range of 0–100 is what getCtrlLevel and ctrlSeekBarThumb assume
                // when converting to and from levels 1–10.
                this.SEEKBAR_VOLUME.setMax(100);
                this.SEEKBAR_VOLUME.setOnSeekBarChangeListener(this.mOnVolumeChangeListener);
                body.addView(layoutseekbar);
            } else {
                WpadImageView normal2 = new WpadImageView(context, 1, 186, 181, R.drawable.btn_guard_ctrl_normal, R.drawable.btn_guard_ctrl_pressed, 13200);
                this.BTN_CONTROL = normal2;
                ViewRegistration(body, normal2, Common.ImgPosition.GetX(815), Common.ImgPosition.GetY(110));
                ViewRegistration(body, this.BTN_MAINGATE = new WpadImageView(context, 1, 186, 181, R.drawable.btn_guard_main_normal, R.drawable.btn_guard_main_pressed, 13201), Common.ImgPosition.GetX(1001), Common.ImgPosition.GetY(110));
                ViewRegistration(body, this.BTN_SUBGATE = new WpadImageView(context, 1, 186, 181, R.drawable.btn_guard_sub_normal, R.drawable.btn_guard_sub_pressed, 13202), Common.ImgPosition.GetX(815), Common.ImgPosition.GetY(291));
                ViewRegistration(body, this.BTN_OFFICE = new WpadImageView(context, 1, 186, 181, R.drawable.btn_guard_office_normal, R.drawable.btn_guard_office_pressed, 13203), Common.ImgPosition.GetX(1001), Common.ImgPosition.GetY(291));
                ViewRegistration(body, this.BTN_TALK = new WpadImageView(context, 1, 186, 182, R.drawable.btn_guard_call_normal, R.drawable.btn_guard_call_pressed, 13204), Common.ImgPosition.GetX(815), Common.ImgPosition.GetY(472));
                ViewRegistration(body, this.BTN_END = new WpadImageView(context, 1, 186, 182, R.drawable.btn_guard_end_normal, R.drawable.btn_guard_end_pressed, 13205), Common.ImgPosition.GetX(1001), Common.ImgPosition.GetY(472));
                ViewRegistration(body, this.IMG_VOLUME = new WpadImageView(context, 0, 40, 40, R.drawable.bar_icon_sound, 0, 13103), Common.ImgPosition.GetX(454), Common.ImgPosition.GetY(707));
                WpadTextView normalNoBG2 = new WpadTextView(context, false, 40, 40, 17, -1, 30, false, 11300);
                this.TXT_VOLUME_LEVEL = normalNoBG2;
                ViewRegistration(body, normalNoBG2, Common.ImgPosition.GetX(785), Common.ImgPosition.GetY(705));
                // Only the exact default width in pixels gets the 1280-specific layout. Any other
                // width uses the generic layout with slightly different margins.
                if (WpadScale.getWidthPixels() == WpadScale.DEFAULT_WIDTH_PIXELS) {
                    LinearLayout layoutseekbar2 = (LinearLayout) ((LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.volume_seekbar_1280, null);
                    LayoutParams lyp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    lyp2.setMargins(WpadScale.getWidth(Common.ImgPosition.GetX(507)), WpadScale.getHeight(Common.ImgPosition.GetY(707)), 0, 0);
                    layoutseekbar2.setLayoutParams(lyp2);
                    this.SEEKBAR_VOLUME = (SeekBar) layoutseekbar2.findViewById(R.id.volumeSeekBar);
                    this.SEEKBAR_VOLUME.setMax(100);
                    this.SEEKBAR_VOLUME.setOnSeekBarChangeListener(this.mOnVolumeChangeListener);
                    body.addView(layoutseekbar2);
                } else {
                    LinearLayout layoutseekbar3 = (LinearLayout) ((LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.volume_seekbar, null);
                    LayoutParams lyp3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    lyp3.setMargins(WpadScale.getWidth(Common.ImgPosition.GetX(502)), WpadScale.getHeight(Common.ImgPosition.GetY(703)), 0, 0);
                    layoutseekbar3.setLayoutParams(lyp3);
                    this.SEEKBAR_VOLUME = (SeekBar) layoutseekbar3.findViewById(R.id.volumeSeekBar);
                    this.SEEKBAR_VOLUME.setMax(100);
                    this.SEEKBAR_VOLUME.setOnSeekBarChangeListener(this.mOnVolumeChangeListener);
                    body.addView(layoutseekbar3);
                }
            }
            // The views must exist before this call, which draws the volume and enables the
            // buttons of the configured stations.
            displayScreenValues();
            // Posted rather than called directly, so procAddCall runs on the main thread after
            // construction has finished and the views are fully registered.
            sendHandlerMsg(HANDLERMSG.PROC_ADDCALL, 0, 0);
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] TalkGuard(Context context, RelativeLayout layout)");
            e.printStackTrace();
        }
    }

    /**
     * All four log helpers check their own switch before writing. LOG_WARN writes at info level.
     */
    private void LOG(String strMessage) {
        if (this.bLOG) {
            Log.v(this.TAG, strMessage);
        }
    }

    private void LOG_DEBUG(String strMessage) {
        if (this.bLOG_DEBUG) {
            Log.d(this.TAG, strMessage);
        }
    }

    private void LOG_INFO(String strMessage) {
        if (this.bLOG_INFO) {
            Log.i(this.TAG, strMessage);
        }
    }

    private void LOG_WARN(String strMessage) {
        if (this.bLOG_WARN) {
            Log.i(this.TAG, strMessage);
        }
    }

    /**
     * Order matters: the listeners are registered before the finish timer is created and the
     * volume is read. The controller can start delivering call events to this screen from this
     * point on.
     */
    protected void Initialize() {
        try {
            int nManualBtnX;
            LOG_INFO("[Initialize]");
            // If a guard call is already in progress when the screen opens, for example one handed
            // over as a second call, the menu stays locked.
            if (MainActivity.mCallController.mCallInfo.getGUARD() != CALLSTATUS.IDLE) {
                ((MainActivity) this.mContext).setMenuBTNEnable(false);
            } else {
                ((MainActivity) this.mContext).setMenuBTNEnable(true);
            }
            MainActivity.mCallController.setCallEventListener(this);
            ((MainActivity) this.mContext).setMainEventListener(this);
            // A visibility of 0 is View.VISIBLE. When the top back button shows, the manual button
            // moves left to x 893 instead of 1019 so the two do not overlap.
            if (((MainActivity) this.mContext).TopBackBtn.getVisibility() == 0) {
                nManualBtnX = 893;
            } else {
                nManualBtnX = 1019;
            }
            ((MainActivity) this.mContext).setManualBtnVisible(((MainActivity) this.mContext).getManualUse(), nManualBtnX);
            ((MainActivity) this.mContext).setTopHideBtnVisible(true);
            super.setFinishTimerCreate(30);
            getVolume();
            // Without guard video nothing more is set up. The remote video stays as it is and the
            // decoder geometry is left unchanged.
            if (!Global.ConfigValues.bGuardVideoEnable) {
                return;
            }
            if (MainActivity.bFFMPEGEnable) {
                ((MainActivity) this.mContext).showRemoteVideo(false, false);
            }
            MainActivity.mCallController.mVideoJNI.setDecoderInfo_V40(76, 85, 576, 405);
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] Initialize()");
            e.printStackTrace();
        }
    }

    /**
     * Resets the shared remote-ID data and forces the GUARD status to IDLE. It is called after a
     * failed dial, on a first-call timeout and on close.
     */
    private void initCallVariables() {
        try {
            RemoteIDInfo.InitVariables();
            MainActivity.mCallController.mCallInfo.setCallStatus(CALLTYPE.GUARD, CALLSTATUS.IDLE);
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] initCallVariables()");
            e.printStackTrace();
        }
    }

    /**
     * Undoes Initialize: it switches the call LED off and cancels every pending loop message. It
     * also resets call state, stops routing video to sub-phones, releases both listener
     * registrations and finalises the pending first-call history entry.
     */
    protected void onClose() {
        super.onClose();
        try {
            LOG_INFO("[onClose]");
            if (MainActivity.mIOInterface != null) {
                MainActivity.mIOInterface.ctrlWallPadLED_Call(false);
            }
            // Removing messages 0–2 stops the path poll. The button blink handlers are drained in
            // both their states so no tick touches views after the screen closes.
            if (this.mPathCheckHandler != null) {
                this.mPathCheckHandler.removeMessages(0);
                this.mPathCheckHandler.removeMessages(1);
                this.mPathCheckHandler.removeMessages(2);
            }
            if (this.mCtrlBTNAnimHandler != null) {
                this.mCtrlBTNAnimHandler.removeMessages(0);
                this.mCtrlBTNAnimHandler.removeMessages(1);
            }
            if (this.mMainBTNAnimHandler != null) {
                this.mMainBTNAnimHandler.removeMessages(0);
                this.mMainBTNAnimHandler.removeMessages(1);
            }
            if (this.mSubBTNAnimHandler != null) {
                this.mSubBTNAnimHandler.removeMessages(0);
                this.mSubBTNAnimHandler.removeMessages(1);
            }
            if (this.mOfficeBTNAnimHandler != null) {
                this.mOfficeBTNAnimHandler.removeMessages(0);
                this.mOfficeBTNAnimHandler.removeMessages(1);
            }
            if (this.mCallBTNAnimHandler != null) {
                this.mCallBTNAnimHandler.removeMessages(0);
                this.mCallBTNAnimHandler.removeMessages(1);
            }
            // Call state is reset before the listeners are released, so late controller events do
            // not find a half-cleared GUARD status on this screen.
            initCallVariables();
            MainActivity.mCallController.selectVideoSourceToSubPhone(CALLTYPE.NONE, true);
            MainActivity.mCallController.releaseCallEventListener();
            ((MainActivity) this.mContext).releaseMainEventListener();
            Global.add1stCallHistoryInfoFinal();
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] onClose()");
            e.printStackTrace();
        }
    }

    protected void onBrReceive(Intent data) {
        super.onBrReceive(data);
    }

    /**
     * Acts only on ACTION_UP. Station buttons dial when the guard state is IDLE, answer when it is
     * CALLED, and do nothing in any other state. The talk button answers and the end button hangs
     * up.
     */
    protected void onTouchEvent(View view, MotionEvent event) {
        super.onTouchEvent(view, event);
        try {
            int nEvent = event.getAction();
            int nID = view.getId();
            // the buttons act on release
            if (nEvent == MotionEvent.ACTION_UP) {
                LOG("[onTouchEvent] nID [" + nID + "], nEvent [" + nEvent + "]");
                // Sound 101 plays for any of the six buttons except while talking, presumably so
                // the click does not mix into the live audio.
                if (13200 <= nID && nID <= 13205) {
                    if (MainActivity.mCallController.mCallInfo.getGUARD() != CALLSTATUS.TALKING) {
                        MainActivity.mSound.Play(101);
                    }
                    if (nID == 13200) {
                        // The menu is locked before dialing. When tryGuardCall returns true, only
                        // the activation request has been sent; the actual MoIP call is placed
                        // later by the request's success callback.
                        if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.IDLE) {
                            ((MainActivity) this.mContext).setMenuBTNEnable(false);
                            if (tryGuardCall(CALLOWNER.WALLPAD, GUARDLIST.CONTROL)) {
                                MainActivity.mCallController.mCallInfo.setCallStatus(CALLTYPE.GUARD, CALLSTATUS.TRYING_CALL);
                            } else {
                                // A false return means the station has no usable IP or the request
                                // could not be sent. State is reset, ment 205 plays and the menu
                                // is unlocked again.
                                initCallVariables();
                                MainActivity.mSound.PlayMent(205);
                                ((MainActivity) this.mContext).setMenuBTNEnable(true);
                            }
                        } else if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.CALLED) {
                            // A station button doubles as an answer button while a guard call is
                            // ringing in.
                            doTalk(CALLOWNER.WALLPAD);
                        }
                    } else if (nID == 13201) {
                        if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.IDLE) {
                            ((MainActivity) this.mContext).setMenuBTNEnable(false);
                            if (tryGuardCall(CALLOWNER.WALLPAD, GUARDLIST.MAINGATE)) {
                                MainActivity.mCallController.mCallInfo.setCallStatus(CALLTYPE.GUARD, CALLSTATUS.TRYING_CALL);
                            } else {
                                initCallVariables();
                                MainActivity.mSound.PlayMent(205);
                                ((MainActivity) this.mContext).setMenuBTNEnable(true);
                            }
                        } else if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.CALLED) {
                            doTalk(CALLOWNER.WALLPAD);
                        }
                    } else if (nID == 13202) {
                        if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.IDLE) {
                            ((MainActivity) this.mContext).setMenuBTNEnable(false);
                            if (tryGuardCall(CALLOWNER.WALLPAD, GUARDLIST.SUBGATE)) {
                                MainActivity.mCallController.mCallInfo.setCallStatus(CALLTYPE.GUARD, CALLSTATUS.TRYING_CALL);
                            } else {
                                initCallVariables();
                                MainActivity.mSound.PlayMent(205);
                                ((MainActivity) this.mContext).setMenuBTNEnable(true);
                            }
                        } else if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.CALLED) {
                            doTalk(CALLOWNER.WALLPAD);
                        }
                    } else if (nID == 13203) {
                        if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.IDLE) {
                            ((MainActivity) this.mContext).setMenuBTNEnable(false);
                            if (tryGuardCall(CALLOWNER.WALLPAD, GUARDLIST.OFFICE)) {
                                MainActivity.mCallController.mCallInfo.setCallStatus(CALLTYPE.GUARD, CALLSTATUS.TRYING_CALL);
                            } else {
                                initCallVariables();
                                MainActivity.mSound.PlayMent(205);
                                ((MainActivity) this.mContext).setMenuBTNEnable(true);
                            }
                        } else if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.CALLED) {
                            doTalk(CALLOWNER.WALLPAD);
                        }
                    } else if (nID == 13204) {
                        Log.d(this.TAG, "[onTouchEvent] TALK BUTTON");
                        doTalk(CALLOWNER.WALLPAD);
                    } else if (nID == 13205) {
                        // doEnd handles every state itself, ending an incoming, outgoing or live
                        // call as needed, so the end button needs no status check here.
                        doEnd();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] onTouchEvent(View v, MotionEvent event)");
            e.printStackTrace();
        }
    }

    /**
     * Both home events end the guard call and leave the app. Only BTN_HOME plays the click sound,
     * and only while not talking.
     */
    public void onMainTouchEvent(MAINEVENT eEvent) {
        try {
            LOG_INFO("[onMainTouchEvent] eEvent [" + eEvent + "]");
            if (eEvent == MAINEVENT.BTN_HOME) {
                if (MainActivity.mCallController.mCallInfo.getGUARD() != CALLSTATUS.TALKING) {
                    Sound().Play(101);
                }
                finishWallpadCallApp();
            } else if (eEvent == MAINEVENT.BTN_HOME_MOBILE) {
                finishWallpadCallApp();
            }
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] onMainTouchEvent(MAINEVENT eEvent)");
            e.printStackTrace();
        }
    }

    /**
     * Key codes 222 and 266 both toggle talk through doTalkByBTN. Code 231 always switches the
     * video area to its video backdrop, while 281 does so only when guard video is enabled. The
     * base class still receives every key.
     */
    protected void onKeyDown(int keyCode, KeyEvent msg) {
        LOG_INFO("[onKeyDown] keyCode [" + keyCode + "], event.getAction() [" + msg.getAction() + "], ConfigValues.bGuardVideoEnable [" + Global.ConfigValues.bGuardVideoEnable + "]");
        switch (keyCode) {
            case 222:
            case 266:
                doTalkByBTN(CALLOWNER.WALLPAD);
                break;
            case 231:
                ctrlAlphaBlending(true);
                break;
            case 281:
                if (Global.ConfigValues.bGuardVideoEnable) {
                    ctrlAlphaBlending(true);
                }
                break;
            default:
                break;
        }
        super.onKeyDown(keyCode, msg);
    }

    /**
     * Only GUARD-type events are handled here; other types are sent on to onMultiCallEvent. Each
     * event first stores the remote SIP ID and IP and refreshes the buttons from the current GUARD
     * status, then runs the status-specific block.
     */
    public void onCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage) {
        try {
            LOG_INFO("[onCallEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus + "], eCallType [" + eCallType + "], strRemoteIP [" + strRemoteIP + "], strRemoteSIPID [" + strRemoteSIPID + "], strMessage [" + strMessage + "]");
            if (eCallType == CALLTYPE.GUARD) {
                MainActivity.mCallController.setRemoteInfo(strRemoteSIPID, strRemoteIP);
                setBTNStatus(strRemoteIP);
                if (eCallStatus == CALLSTATUS.TRYING_CALL) {
                    this.bRcvEnd = false;
                    super.setFinishTimerDestroy();
                    // A guard call started from a kitchen TV, bath phone, bath TV or sub wall pad
                    // has its activation request sent here, using RemoteIDInfo.strIP. A call from
                    // the wall pad itself already sent it in onTouchEvent.
                    if (Global.getKitchenTVIdx(eCallOwner) >= 0 || Global.getBathPhoneIdx(eCallOwner) >= 0 || eCallOwner == CALLOWNER.SUB_WALLPAD || Global.getBathTVIdx(eCallOwner) >= 0) {
                        tryGuardCallBySubPhone();
                    }
                    // Each status arms the first-call timer with its own phase constant, so the
                    // timeout that ends an unanswered call depends on how far the call got.
                    MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.WAITNG_INVITE_ACK);
                    ((MainActivity) this.mContext).displayRemoteID(RemoteIDInfo.strName);
                    // History is opened as a missed call and later upgraded by
                    // change1stCallLogAction on talk, reject, busy or cancel. A call that ends
                    // unanswered stays missed.
                    Global.make1stCallHistoryInfo(strRemoteIP, strRemoteSIPID, CALLDIRECTION.OUT, CALLACTION.MISS, CALLRESULT.OUT_MISS);
                } else if (eCallStatus == CALLSTATUS.CALLING) {
                    this.bRcvEnd = false;
                    // Once the guard side rings, the ringback repeats until TALKING or one of the
                    // terminal statuses calls stopMelodyRepeat.
                    Global.playMelodyRepeat(eCallType);
                    super.setFinishTimerDestroy();
                    MainActivity.mCallController.selectVideoSourceToSubPhone(CALLTYPE.GUARD, false);
                    // A sub-phone owner is told the call was accepted, with the guard type and
                    // whether video is on, and the sub-phone talk notice popup 11000 opens on the
                    // wall pad.
                    if (Global.getKitchenTVIdx(eCallOwner) >= 0 || Global.getBathPhoneIdx(eCallOwner) >= 0 || eCallOwner == CALLOWNER.SUB_WALLPAD || Global.getBathTVIdx(eCallOwner) >= 0) {
                        MainActivity.mSubPhoneController.sendACKNewCall(eCallOwner, eCallType, RemoteIDInfo.strGuardTypeBySubPhone, String.valueOf(Global.ConfigValues.bGuardVideoEnable));
                        ((MainActivity) getContext()).StartPopup(11000);
                    }
                    if (eCallOwner == CALLOWNER.MOBILE) {
                        ((MainActivity) this.mContext).showRemoteCallNoticeText(true);
                    }
                    MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLING);
                    ((MainActivity) this.mContext).displayRemoteID(RemoteIDInfo.strName);
                    Global.make1stCallHistoryInfo(strRemoteIP, strRemoteSIPID, CALLDIRECTION.OUT, CALLACTION.MISS, CALLRESULT.OUT_MISS);
                } else if (eCallStatus == CALLSTATUS.CALLED) {
                    this.bRcvEnd = false;
                    // An incoming guard call stops any stranger recording that is running and
                    // saves its file first, so the call can use the audio and video.
                    if (MainActivity.bRecordingStatus) {
                        LOG_WARN("[onCallEvent] STRANGER RECORDING IS RUNNING!!");
                        ((MainActivity) this.mContext).finishPopUp(12000);
                        ((MainActivity) getContext()).stopNSaveRecordingFile(true, false);
                    }
                    Global.playMelodyRepeat(eCallType);
                    super.setFinishTimerDestroy();
                    MainActivity.mCallController.selectVideoSourceToSubPhone(CALLTYPE.GUARD, false);
                    MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLED);
                    ((MainActivity) this.mContext).displayRemoteID(RemoteIDInfo.strName);
                    Global.make1stCallHistoryInfo(strRemoteIP, strRemoteSIPID, CALLDIRECTION.IN, CALLACTION.MISS, CALLRESULT.IN_MISS);
                } else if (eCallStatus == CALLSTATUS.TALKING) {
                    Global.stopMelodyRepeat();
                    // A mobile owner takes the call through the remote-call path: it is flagged as
                    // a mobile talk, the notice shows and acceptMoIPCall(true) is used. The talk
                    // path is not switched and the volume poll is skipped.
                    if (eCallOwner == CALLOWNER.MOBILE) {
                        RemoteCallManager.bMobileTalk = true;
                        ((MainActivity) this.mContext).showRemoteCallNoticeText(true);
                        MainActivity.mCallController.acceptMoIPCall(true);
                        MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);
                    } else {
                        if (Global.ConfigValues.bRemoteCall) {
                            RemoteCallManager.bMobileTalk = false;
                        }
                        // When a sub-phone answers, audio goes through SUBPHONE_MOIP, with an
                        // extra audio path for a sub wall pad. When the wall pad answers, the path
                        // follows the board type: MOIP_IHND101_GUARD for types 1 and 3,
                        // MOIP_IHN1010_LOBBY_GUARD for types 2 and 4, and plain MOIP otherwise.
                        if (eCallOwner != CALLOWNER.WALLPAD) {
                            ((MainActivity) this.mContext).StartPopup(11000);
                            MainActivity.mCallController.setTalkPath(CALLPATH.SUBPHONE_MOIP);
                            if (eCallOwner == CALLOWNER.SUB_WALLPAD) {
                                MainActivity.mCallController.setSubWallPadAudioPath();
                            }
                        } else {
                            ((MainActivity) this.mContext).sendHandlerMsg(400, 0, 0);
                            if (Global.ConfigValues.DEVICE_BOARDTYPE == 1 || Global.ConfigValues.DEVICE_BOARDTYPE == 3) {
                                MainActivity.mCallController.setTalkPath(CALLPATH.MOIP_IHND101_GUARD);
                            } else if (Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 4) {
                                MainActivity.mCallController.setTalkPath(CALLPATH.MOIP_IHN1010_LOBBY_GUARD);
                            } else {
                                MainActivity.mCallController.setTalkPath(CALLPATH.MOIP);
                            }
                        }
                        // The poll starts at count 0 and waits for the board-specific guard path
                        // before loading the volume table.
                        this.mPathCheckCnt = 0;
                        this.mPathCheckHandler.sendEmptyMessage(0);
                    }
                    // From here on the first-call timer limits the length of the conversation
                    // rather than the ringing.
                    MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.RESIDENCEnGUARD);
                    Global.change1stCallLogAction(CALLACTION.TALK);
                } else if (eCallStatus == CALLSTATUS.END) {
                    // A repeated terminal event only forces IDLE. This keeps the popup closes,
                    // melody stop, timer stop and MultiCallScenarioManager call from running twice
                    // for one call.
                    if (this.bRcvEnd) {
                        MainActivity.mCallController.mCallInfo.setCallStatus(CALLTYPE.GUARD, CALLSTATUS.IDLE);
                        return;
                    }
                    this.bRcvEnd = true;
                    // The talk path returns to NORMAL before the call state goes IDLE. That change
                    // also lets the button blink handlers run again on the next call.
                    MainActivity.mCallController.setTalkPath(CALLPATH.NORMAL);
                    if (eCallOwner == CALLOWNER.MOBILE) {
                        MainActivity.mCallController.quitMoIPCall();
                        ((MainActivity) this.mContext).showRemoteCallNoticeText(false);
                    } else if (eCallOwner != CALLOWNER.WALLPAD) {
                        ((MainActivity) this.mContext).finishPopUp(11000);
                    }
                    ((MainActivity) this.mContext).displayRemoteID(null);
                    Global.stopMelodyRepeat();
                    MainActivity.mCallController.mCallInfo.setCallStatus(CALLTYPE.GUARD, CALLSTATUS.IDLE);
                    MainActivity.mCallController.stop1stCallTimer();
                    // Run last, after GUARD is IDLE and the timer has stopped, so a waiting second
                    // call can be taken up with no guard call in its way.
                    MainActivity.mCallController.MultiCallScenarioManager();
                } else if (eCallStatus == CALLSTATUS.REJECT) {
                    // REJECT differs from END in one point: it resets the talk path even when it
                    // is a repeated event.
                    MainActivity.mCallController.setTalkPath(CALLPATH.NORMAL);
                    if (this.bRcvEnd) {
                        MainActivity.mCallController.mCallInfo.setCallStatus(CALLTYPE.GUARD, CALLSTATUS.IDLE);
                        return;
                    }
                    this.bRcvEnd = true;
                    if (eCallOwner == CALLOWNER.MOBILE) {
                        ((MainActivity) this.mContext).showRemoteCallNoticeText(false);
                    } else if (eCallOwner != CALLOWNER.WALLPAD) {
                        ((MainActivity) this.mContext).finishPopUp(11000);
                    }
                    ((MainActivity) this.mContext).displayRemoteID(null);
                    Global.stopMelodyRepeat();
                    // Ment 205 plays for a rejected call except for a mobile owner. It is
                    // requested by broadcast rather than through mSound directly.
                    if (eCallOwner != CALLOWNER.MOBILE) {
                        ((MainActivity) this.mContext).sendSoundPlayRequestBR(205);
                    }
                    MainActivity.mCallController.mCallInfo.setCallStatus(CALLTYPE.GUARD, CALLSTATUS.IDLE);
                    MainActivity.mCallController.stop1stCallTimer();
                    Global.change1stCallLogAction(CALLACTION.REJECT);
                    MainActivity.mCallController.MultiCallScenarioManager();
                } else if (eCallStatus == CALLSTATUS.BUSY) {
                    if (this.bRcvEnd) {
                        MainActivity.mCallController.mCallInfo.setCallStatus(CALLTYPE.GUARD, CALLSTATUS.IDLE);
                        return;
                    }
                    this.bRcvEnd = true;
                    MainActivity.mCallController.setTalkPath(CALLPATH.NORMAL);
                    ((MainActivity) this.mContext).displayRemoteID(null);
                    Global.stopMelodyRepeat();
                    // A busy station gets ment 408 and a BUSY history action. No popup is closed
                    // here.
                    MainActivity.mSound.PlayMent(408);
                    MainActivity.mCallController.mCallInfo.setCallStatus(CALLTYPE.GUARD, CALLSTATUS.IDLE);
                    MainActivity.mCallController.stop1stCallTimer();
                    Global.change1stCallLogAction(CALLACTION.BUSY);
                    MainActivity.mCallController.MultiCallScenarioManager();
                } else if (eCallStatus == CALLSTATUS.CANCEL) {
                    if (this.bRcvEnd) {
                        MainActivity.mCallController.mCallInfo.setCallStatus(CALLTYPE.GUARD, CALLSTATUS.IDLE);
                        return;
                    }
                    this.bRcvEnd = true;
                    if (eCallOwner == CALLOWNER.MOBILE) {
                        ((MainActivity) this.mContext).showRemoteCallNoticeText(false);
                    } else if (eCallOwner != CALLOWNER.WALLPAD) {
                        ((MainActivity) this.mContext).finishPopUp(11000);
                    }
                    MainActivity.mCallController.setTalkPath(CALLPATH.NORMAL);
                    ((MainActivity) this.mContext).displayRemoteID(null);
                    Global.stopMelodyRepeat();
                    MainActivity.mCallController.mCallInfo.setCallStatus(CALLTYPE.GUARD, CALLSTATUS.IDLE);
                    MainActivity.mCallController.stop1stCallTimer();
                    Global.change1stCallLogAction(CALLACTION.CANCEL);
                    MainActivity.mCallController.MultiCallScenarioManager();
                } else if (eCallStatus == CALLSTATUS.FORWARD) {
                    // The station forwarded the call: the current attempt is dropped and
                    // tryAutoCall redials the target named in strMessage.
                    Global.stopMelodyRepeat();
                    MainActivity.mCallController.mCallInfo.setCallStatus(CALLTYPE.GUARD, CALLSTATUS.IDLE);
                    MainActivity.mCallController.stop1stCallTimer();
                    tryAutoCall(strMessage);
                } else if (eCallStatus == CALLSTATUS.TIMEOUT_1STCALL) {
                    MainActivity.mCallController.setTalkPath(CALLPATH.NORMAL);
                    Global.stopMelodyRepeat();
                    if (eCallOwner == CALLOWNER.MOBILE) {
                        ((MainActivity) this.mContext).showRemoteCallNoticeText(false);
                    } else if (eCallOwner != CALLOWNER.WALLPAD) {
                        ((MainActivity) this.mContext).finishPopUp(11000);
                    }
                    // doEnd runs while the status is still CALLING or CALLED, so it picks the
                    // right cancel or reject request before the status is forced to IDLE. Both
                    // call timers, the popup 90000 and the manual screen 70000 are closed after
                    // it.
                    doEnd();
                    MainActivity.mCallController.mCallInfo.setCallStatus(CALLTYPE.GUARD, CALLSTATUS.IDLE);
                    MainActivity.mCallController.stop1stCallTimer();
                    MainActivity.mCallController.stop2ndCallTimer();
                    ((MainActivity) this.mContext).finishPopUp(90000);
                    ((MainActivity) this.mContext).finishManual(70000);
                    initCallVariables();
                    ((MainActivity) this.mContext).displayRemoteID(null);
                    Global.change1stCallLogAction(CALLACTION.CANCEL);
                    MainActivity.mCallController.MultiCallScenarioManager();
                } else {
                    Log.w(this.TAG, "[onCallEvent] Incorrect eCallStatus!!! eCallStatus = " + eCallStatus);
                }
            } else {
                // Any other call type is treated as a second call arriving while this guard screen
                // is active.
                onMultiCallEvent(eCallOwner, eCallStatus, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
            }
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] onCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage)");
            e.printStackTrace();
        }
    }

    /**
     * Handles second calls of other types that arrive while this screen is active. A new call
     * becomes the pending multicall only when none is pending, except a PSTN call, which displaces
     * any pending call. The user resolves the pending call through popups 21000, 23000 or 25000 in
     * onPopupResult; timeouts and hang-ups are handled in the later branches.
     */
    public void onMultiCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage) {
        try {
            LOG_INFO("[onMultiCallEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus + "], eCallType [" + eCallType + "], strRemoteIP [" + strRemoteIP + "], strRemoteSIPID [" + strRemoteSIPID + "], strMessage [" + strMessage + "]");
            MainActivity.mCallController.mCallInfo.printCallStatus();
            MainActivity.mCallController.mCallInfo.printMultiCallStatus();
            if (eCallStatus == CALLSTATUS.CALLED) {
                // A front-door call rings the front camera bell first. If another multicall is
                // already pending, the bell is switched off after 2000 ms and the new call is
                // dropped without being recorded.
                if (eCallType == CALLTYPE.FRONT) {
                    playFrontCamBell(true);
                    if (MainActivity.mCallController.mCallInfo.getMultiCallStatus() != CALLSTATUS.IDLE) {
                        // Another multicall is already in progress: turn the front bell off after a while
                        sendHandlerMsgDelayed(HANDLERMSG.OFF_FRONT, 0, 0, 2000);
                        MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                        return;
                    }
                    // The multicall name is fixed to "세대현관" because a front-door call carries no
                    // dong or ho, and its history entry uses the call type as the SIP ID.
                    MultiCallInfo miFront = new MultiCallInfo();
                    miFront.setMulticallInfo(CALLTYPE.GUARD, eCallType, eCallStatus, CALLOWNER.NONE, strRemoteSIPID, "", "", "세대현관", strRemoteIP);
                    MainActivity.mCallController.mCallInfo.setMultiCallInfo(miFront);
                    Global.make2ndCallHistoryInfo(eCallType.toString(), "NONE", CALLDIRECTION.IN, CALLACTION.MISS, CALLRESULT.IN_MISS);
                    CALLSTATUS eStatusGuardFront = MainActivity.mCallController.mCallInfo.getGUARD();
                    // A second call is offered only while the guard call is CALLING, CALLED or
                    // TALKING. In any other guard state it is only logged and stays recorded as
                    // pending.
                    if (eStatusGuardFront == CALLSTATUS.CALLING || eStatusGuardFront == CALLSTATUS.CALLED || eStatusGuardFront == CALLSTATUS.TALKING) {
                        // If the event carries an owner other than WALLPAD or NONE, the second
                        // call is rejected at once and the LED is refreshed one second later.
                        // Otherwise the notice popup 23000 asks the user at the wall pad.
                        if (eCallOwner != CALLOWNER.WALLPAD && eCallOwner != CALLOWNER.NONE) {
                            if (MainActivity.mPSTNController != null) {
                                MainActivity.mPSTNController.stopPSTNRingCntThread();
                            }
                            MainActivity.mCallController.stop2ndCallTimer();
                            doMultiCallReject();
                            if (Global.ConfigValues.bGuardVideoEnable) {
                                MainActivity.mIOInterface.ctrlPopupGUI(false);
                            }
                            sendHandlerMsgDelayed(HANDLERMSG.REFRESH_BTNLED_STATUS, 0, 0, 1000);
                        } else {
                            ((MainActivity) getContext()).startMultiCallPopup(23000);
                        }
                    } else {
                        LOG_WARN("[onMultiCallEvent] Invalid eGuardCallStatus [" + eStatusGuardFront + "]");
                    }
                } else if (eCallType == CALLTYPE.RESIDENCE || eCallType == CALLTYPE.LOBBY || eCallType == CALLTYPE.GUARD) {
                    // Another MoIP call is taken only when no multicall is pending. Otherwise it
                    // is rejected on the spot and its own status goes back to IDLE, leaving the
                    // pending call as it was.
                    if (MainActivity.mCallController.mCallInfo.getMultiCallStatus() == CALLSTATUS.IDLE) {
                        MultiCallInfo mi = new MultiCallInfo();
                        // Dong and ID are looked up from the SIP ID and stored as decimal strings.
                        // The name comes from the controller using both SIP ID and IP.
                        mi.setMulticallInfo(CALLTYPE.GUARD, eCallType, eCallStatus, CALLOWNER.NONE, strRemoteSIPID, Integer.toString(MainActivity.mCallController.getRemoteDong(strRemoteSIPID)), Integer.toString(MainActivity.mCallController.getRemoteID(strRemoteSIPID)), MainActivity.mCallController.getRemoteName(strRemoteSIPID, strRemoteIP), strRemoteIP);
                        MainActivity.mCallController.mCallInfo.setMultiCallInfo(mi);
                        Global.make2ndCallHistoryInfo(strRemoteIP, strRemoteSIPID, CALLDIRECTION.IN, CALLACTION.MISS, CALLRESULT.IN_MISS);
                        CALLSTATUS eStatusGuard = MainActivity.mCallController.mCallInfo.getGUARD();
                        if (eStatusGuard == CALLSTATUS.CALLING || eStatusGuard == CALLSTATUS.CALLED || eStatusGuard == CALLSTATUS.TALKING) {
                            if (eCallOwner != CALLOWNER.WALLPAD && eCallOwner != CALLOWNER.NONE) {
                                if (MainActivity.mPSTNController != null) {
                                    MainActivity.mPSTNController.stopPSTNRingCntThread();
                                }
                                MainActivity.mCallController.stop2ndCallTimer();
                                doMultiCallReject();
                                if (Global.ConfigValues.bGuardVideoEnable) {
                                    MainActivity.mIOInterface.ctrlPopupGUI(false);
                                }
                                sendHandlerMsgDelayed(HANDLERMSG.REFRESH_BTNLED_STATUS, 0, 0, 1000);
                            } else {
                                ((MainActivity) getContext()).startMultiCallPopup(23000);
                            }
                        } else {
                            LOG_WARN("[onMultiCallEvent] Invalid eGuardCallStatus [" + eStatusGuard + "]");
                        }
                    } else {
                        MainActivity.mCallController.rejectMoIPMultiCall();
                        MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                    }
                } else if (eCallType == CALLTYPE.PSTN) {
                    // This flag is set on any PSTN ring during a guard call, before deciding how
                    // to offer it.
                    TalkPSTN.bPSTNCalled = true;
                    if (MainActivity.mCallController.mCallInfo.getMultiCallStatus() == CALLSTATUS.IDLE) {
                        // A mobile owner gets command 1 with the caller data through the
                        // remote-call controller, and the PSTN call is rejected here. Any other
                        // owner sees popup 21000.
                        if (eCallOwner == CALLOWNER.MOBILE) {
                            MainActivity.mRemoteCallController.sendCmdToRemoteCall(1, strRemoteSIPID, strRemoteIP, eCallType);
                            doMultiCallReject();
                        } else {
                            MultiCallInfo mi2 = new MultiCallInfo();
                            mi2.setMulticallInfo(CALLTYPE.GUARD, eCallType, eCallStatus, CALLOWNER.NONE, strRemoteSIPID, "", "", "NONE", strRemoteIP);
                            MainActivity.mCallController.mCallInfo.setMultiCallInfo(mi2);
                            Global.make2ndCallHistoryInfo(eCallType.toString(), "NONE", CALLDIRECTION.IN, CALLACTION.MISS, CALLRESULT.IN_MISS);
                            ((MainActivity) getContext()).startMultiCallPopup(21000);
                        }
                    } else {
                        // A PSTN call displaces a pending front-door or MoIP multicall. The old
                        // call is silenced or rejected, set IDLE, logged as missed and cleared.
                        // The PSTN call is then installed, and the popup listener is told through
                        // onMulticallChange so the open popup switches over.
                        CALLTYPE eType = MainActivity.mCallController.mCallInfo.getMultiCallType();
                        if (eType == CALLTYPE.FRONT) {
                            playFrontCamBell(false);
                        } else if (eType == CALLTYPE.RESIDENCE || eType == CALLTYPE.LOBBY || eType == CALLTYPE.GUARD) {
                            MainActivity.mCallController.rejectMoIPMultiCall();
                        } else {
                            LOG_WARN("[onMultiCallEvent] Invalid eMulticallType [" + eType + "]");
                        }
                        MainActivity.mCallController.mCallInfo.setCallStatus(eType, CALLSTATUS.IDLE);
                        MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
                        MainActivity.mCallController.stop2ndCallTimer();
                        Global.add2ndCallHistoryInfo(CALLRESULT.IN_MISS);
                        LOG_WARN("[onMultiCallEvent] Another multicall is processing. Change multicall to PSTN multicall!!");
                        MultiCallInfo mi3 = new MultiCallInfo();
                        mi3.setMulticallInfo(CALLTYPE.GUARD, eCallType, eCallStatus, CALLOWNER.NONE, strRemoteSIPID, "", "", "NONE", strRemoteIP);
                        MainActivity.mCallController.mCallInfo.setMultiCallInfo(mi3);
                        Global.make2ndCallHistoryInfo(eCallType.toString(), "NONE", CALLDIRECTION.IN, CALLACTION.MISS, CALLRESULT.IN_MISS);
                        MainActivity.mCallController.mPopupEventListener.onMulticallChange(eCallType, eCallStatus, "");
                    }
                } else {
                    LOG_WARN("[onMultiCallEvent] Invalid CallType [" + eCallType + "]");
                }
            } else if (eCallStatus == CALLSTATUS.RECORDING) {
                // A recording request is offered only when no multicall is pending. It arms the
                // second-call timer in its WAIT_RECORD phase and opens popup 23000, but only
                // during a live guard call.
                if (MainActivity.mCallController.mCallInfo.getMultiCallStatus() == CALLSTATUS.IDLE) {
                    MultiCallInfo mi4 = new MultiCallInfo();
                    mi4.setMulticallInfo(CALLTYPE.GUARD, eCallType, eCallStatus, CALLOWNER.NONE, strRemoteSIPID, "", "", "세대현관", strRemoteIP);
                    MainActivity.mCallController.mCallInfo.setMultiCallInfo(mi4);
                    CALLSTATUS eStatusGuard2 = MainActivity.mCallController.mCallInfo.getGUARD();
                    LOG("[onMultiCallEvent] eGuardCallStatus [" + eStatusGuard2 + "]");
                    if (eStatusGuard2 == CALLSTATUS.CALLING || eStatusGuard2 == CALLSTATUS.CALLED || eStatusGuard2 == CALLSTATUS.TALKING) {
                        MainActivity.mCallController.set2ndCallTimer(eCallType, MainActivity.mCallController.mCTT.WAIT_RECORD);
                        ((MainActivity) getContext()).startMultiCallPopup(23000);
                    } else {
                        LOG_WARN("[onMultiCallEvent] Invalid eGuardCallStatus [" + eStatusGuard2 + "]");
                    }
                }
            } else if (eCallStatus == CALLSTATUS.CALLERID) {
                // A PSTN caller ID can arrive after the ring. It renames the pending multicall and
                // rewrites its history SIP ID with a "PSTN:" prefix.
                MainActivity.mCallController.mCallInfo.updateMultiCallName(strRemoteSIPID);
                Global.change2ndCallLogSIPID(CALLTYPE.PSTN.toString() + ":" + strRemoteSIPID);
            } else if (eCallStatus == CALLSTATUS.END) {
                MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                // The call's own status is always reset. The pending multicall, its timer, its
                // history entry and popup 21000 are cleared only when the ended call is the
                // pending one; otherwise only a warning is logged.
                if (MainActivity.mCallController.mCallInfo.getMultiCallType() == eCallType) {
                    MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
                    MainActivity.mCallController.stop2ndCallTimer();
                    Global.add2ndCallHistoryInfo(CALLRESULT.IN_MISS);
                    ((MainActivity) this.mContext).finishPopUp(21000);
                } else {
                    LOG_WARN("[onMultiCallEvent] Invalid CallType [" + eCallType + "]");
                }
            } else if (eCallStatus == CALLSTATUS.CANCEL) {
                // The remote cancelled the pending call before it was answered, so it is logged as
                // an incoming reject rather than a miss.
                MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
                MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                MainActivity.mCallController.stop2ndCallTimer();
                Global.add2ndCallHistoryInfo(CALLRESULT.IN_REJECT);
                ((MainActivity) this.mContext).finishPopUp(21000);
            } else if (eCallStatus == CALLSTATUS.TIMEOUT_2NDCALL) {
                // When the second call's timer expires, the call is rejected and logged as missed
                // before its pending info is cleared.
                doMultiCallReject();
                Global.add2ndCallHistoryInfo(CALLRESULT.IN_MISS);
                MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
                MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                ((MainActivity) this.mContext).finishPopUp(21000);
            } else {
                LOG_WARN("[onMultiCallEvent] Invalid CallStatus [" + eCallStatus + "]");
            }
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] onMultiCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage)");
            e.printStackTrace();
        }
    }

    /**
     * Mirrors the wall pad's own buttons for calls driven from sub-phones. A TRYING_CALL dials the
     * station named by the target key, TALKING answers and END hangs up. Events that name WALLPAD
     * as their owner are ignored, because the wall pad handles its own input in onTouchEvent.
     */
    public void onSubPhoneEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strTargetID, String strMessage) {
        try {
            int nGuardType;
            LOG_INFO("[onSubPhoneEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus + "], eCallType [" + eCallType + "], strTargetID [" + strTargetID + "], strMessage [" + strMessage + "]");
            if (eCallType == CALLTYPE.NONE) {
                return;
            }
            if (eCallType == CALLTYPE.GUARD) {
                if (eCallStatus == CALLSTATUS.TRYING_CALL) {
                    if (eCallOwner != CALLOWNER.WALLPAD) {
                        // The four handle keys map to the four stations. An unknown key falls back
                        // to the control station.
                        if (strTargetID.equals(SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_01)) {
                            nGuardType = GUARDLIST.CONTROL;
                        } else if (strTargetID.equals(SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_02)) {
                            nGuardType = GUARDLIST.MAINGATE;
                        } else if (strTargetID.equals(SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_03)) {
                            nGuardType = GUARDLIST.SUBGATE;
                        } else if (strTargetID.equals(SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_04)) {
                            nGuardType = GUARDLIST.OFFICE;
                        } else {
                            nGuardType = GUARDLIST.CONTROL;
                        }
                        tryGuardCall(eCallOwner, nGuardType);
                    }
                }
                if (eCallStatus == CALLSTATUS.TALKING) {
                    if (eCallOwner != CALLOWNER.WALLPAD) {
                        doTalk(eCallOwner);
                    }
                } else if (eCallStatus == CALLSTATUS.END) {
                    if (eCallOwner != CALLOWNER.WALLPAD) {
                        doEnd();
                    }
                } else {
                    Log.w(this.TAG, "[onSubPhoneEvent] Incorrect eCallStatus!!! eCallStatus = " + eCallStatus);
                }
            } else {
                Log.w(this.TAG, "[onSubPhoneEvent] Incorrect eCallType!!! eCallType = " + eCallType);
            }
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] onSubPhoneEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strMessage)");
            e.printStackTrace();
        }
    }

    /**
     * A video start is accepted only from a SIP ID containing the guard device-type string; a stop
     * is always accepted. Without guard video nothing is done. The video area drops its backdrop
     * only on a stop; the backdrop is switched on elsewhere by ctrlAlphaBlending(true).
     */
    public void onVideoSet(boolean bSet, String strRemoteSIPID) {
        try {
            LOG_INFO("[onVideoSet] bSet [" + bSet + "], strRemoteSIPID [" + strRemoteSIPID + "]");
            if (!bSet || strRemoteSIPID.contains(Declare.DEVICENAME.strType_Guard)) {
                if (Global.ConfigValues.bGuardVideoEnable) {
                    if (!bSet) {
                        ctrlAlphaBlending(bSet);
                    }
                    // The same flag is passed as the first and third arguments, so one call both
                    // starts or stops the video and sets that third option to match.
                    MainActivity.mCallController.mSIPInterface.videoSet(bSet, false, bSet);
                }
            } else {
                Log.e(this.TAG, "[onVideoSet] Device name is not matched!!!");
            }
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] onVideoSet(boolean bSet, String strRemoteSIPID)");
            e.printStackTrace();
        }
    }

    /**
     * Shows or hides the remote video through the activity, but only when guard video is enabled
     * and the FFmpeg path is active.
     */
    public void onShowRemoteVideo(boolean bShow) {
        try {
            LOG_INFO("[onShowRemoteVideo] bShow [" + bShow + "]");
            if (!Global.ConfigValues.bGuardVideoEnable) {
                return;
            }
            if (MainActivity.bFFMPEGEnable) {
                ((MainActivity) this.mContext).showRemoteVideo(bShow, false);
            }
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] onShowRemoteVideo(boolean bShow)");
            e.printStackTrace();
        }
    }

    /**
     * Reads the popup's screen ID and button ID, which default to -1 so an intent without them
     * matches no branch, and a finish flag. Accept buttons end the guard call and hand it over as
     * an accepted multicall. Reject and confirm buttons reject the pending multicall and refresh
     * the LED one second later.
     */
    protected void onPopupResult(Intent Data) {
        try {
            int nScreen = Data.getIntExtra("SCREEN", -1);
            int nID = Data.getIntExtra("POPUP_BTN", -1);
            boolean bFinish = Data.getBooleanExtra("FINISH_FLAG", false);
            Log.d(this.TAG, "[onPopupResult] nScreen: " + nScreen + ", nID: " + nID + ", bFinish: " + bFinish);
            if (nScreen == 21000) {
                // Accepting stops the guard video first and then the second-call timer.
                // doMultiCallAccept then ends the current guard call so the controller can connect
                // the second one.
                if (nID == 21200) {
                    LOG_INFO("[onPopupResult] ID.POPUP.MUTICALL.ELEMENT.BUTTON.ACCEPT");
                    if (Global.ConfigValues.bGuardVideoEnable) {
                        MainActivity.mCallController.mSIPInterface.videoSet(false, false, false);
                    }
                    MainActivity.mCallController.stop2ndCallTimer();
                    doMultiCallAccept();
                } else if (nID == 21201) {
                    LOG_INFO("[onPopupResult] ID.POPUP.MUTICALL.ELEMENT.BUTTON.REJECT");
                    if (MainActivity.mPSTNController != null) {
                        MainActivity.mPSTNController.stopPSTNRingCntThread();
                    }
                    MainActivity.mCallController.stop2ndCallTimer();
                    doMultiCallReject();
                    if (Global.ConfigValues.bGuardVideoEnable) {
                        MainActivity.mIOInterface.ctrlPopupGUI(false);
                    }
                    sendHandlerMsgDelayed(HANDLERMSG.REFRESH_BTNLED_STATUS, 0, 0, 1000);
                }
                // When popup 21000 closes for any reason, the video popup GUI is switched off,
                // whichever button was pressed.
                if (bFinish && Global.ConfigValues.bGuardVideoEnable) {
                    MainActivity.mIOInterface.ctrlPopupGUI(false);
                }
            } else if (nScreen == 11000) {
                // The sub-phone talk notice's end button stops the second-call timer and ends the
                // guard call for the sub-phone.
                if (nID == 11200) {
                    LOG_INFO("[onPopupResult] ID.POPUP.NOTICE_SUBPHONETALK.ELEMENT.BUTTON.END");
                    MainActivity.mCallController.stop2ndCallTimer();
                    doEnd();
                }
            } else if (nScreen == 23000) {
                if (nID == 23200) {
                    LOG_INFO("[onPopupResult] ID.POPUP.POPUP_MULTICALL_NOTICE.ELEMENT.BUTTON.CONFIRM");
                    if (Global.ConfigValues.bGuardVideoEnable) {
                        MainActivity.mIOInterface.ctrlPopupGUI(false);
                    }
                    if (MainActivity.mPSTNController != null) {
                        MainActivity.mPSTNController.stopPSTNRingCntThread();
                    }
                    MainActivity.mCallController.stop2ndCallTimer();
                    doMultiCallReject();
                    // Confirming the multicall notice counts as an incoming reject in the
                    // second-call history, on top of the reject itself.
                    Global.add2ndCallHistoryInfo(CALLRESULT.IN_REJECT);
                    if (Global.ConfigValues.bGuardVideoEnable) {
                        MainActivity.mIOInterface.ctrlPopupGUI(false);
                    }
                    sendHandlerMsgDelayed(HANDLERMSG.REFRESH_BTNLED_STATUS, 0, 0, 1000);
                }
            } else if (nScreen == 25000) {
                if (nID == 25200) {
                    LOG_INFO("[onPopupResult] ID.POPUP.MULTICALL_RECORD.ELEMENT.BUTTON.OK");
                    if (Global.ConfigValues.bGuardVideoEnable) {
                        MainActivity.mCallController.mSIPInterface.videoSet(false, false, false);
                    }
                    MainActivity.mCallController.stop2ndCallTimer();
                    doMultiCallAccept();
                } else if (nID == 25201) {
                    LOG_INFO("[onPopupResult] ID.POPUP.MULTICALL_RECORD.ELEMENT.BUTTON.CANCEL");
                    MainActivity.mCallController.stop2ndCallTimer();
                    doMultiCallReject();
                    if (Global.ConfigValues.bGuardVideoEnable) {
                        MainActivity.mIOInterface.ctrlPopupGUI(false);
                    }
                    // Cancelling a recording offer also resets the smart IoT camera LED and status
                    // modes to 0.
                    sendHandlerMsgDelayed(HANDLERMSG.REFRESH_BTNLED_STATUS, 0, 0, 1000);
                    ((MainActivity) this.mContext).ctrlSmartIOTCamLEDMode((byte) 0);
                    ((MainActivity) this.mContext).ctrlSmartIOTCamStatusMode((byte) 0);
                }
            } else if (nScreen == 13000 && nID == 13200) {
                // Ending a remote (mobile) call closes the remote session first and then quits the
                // MoIP call.
                LOG_INFO("[onPopupResult] ID.POPUP.NOTICE_REMOTECALL.ELEMENT.BUTTON.END");
                MainActivity.mRemoteCallController.sendCloseRemoteCall();
                MainActivity.mCallController.quitMoIPCall();
            }
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] onPopupResult(Intent data)");
            e.printStackTrace();
        }
    }

    /**
     * Only a call in the CALLED state can be answered. The owner is set first so that the
     * controller and later events know which device took the call.
     */
    private void doTalk(CALLOWNER eCallOwner) {
        try {
            if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.CALLED) {
                MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);
                MainActivity.mCallController.acceptMoIPCall(false);
            } else {
                LOG_INFO("[doTalk] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getGUARD() + "]");
            }
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] doTalk()");
            e.printStackTrace();
        }
    }

    /**
     * While the IDLE count is below IDLECNT_MAX, the call is ended according to the GUARD status:
     * CALLED is rejected and logged REJECT, CALLING is cancelled and logged CANCEL, and TALKING is
     * quit. Any other status still sends a quit.
     */
    private void doEnd() {
        try {
            if (MainActivity.mCallController.mCallInfo.getIDLECnt() != MainActivity.mCallController.mCallInfo.IDLECNT_MAX) {
                if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.CALLED) {
                    Global.change1stCallLogAction(CALLACTION.REJECT);
                    Global.stopMelodyRepeat();
                    MainActivity.mCallController.rejectMoIPCall();
                } else if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.CALLING) {
                    Global.change1stCallLogAction(CALLACTION.CANCEL);
                    Global.stopMelodyRepeat();
                    MainActivity.mCallController.quitMoIPCall();
                } else if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.TALKING) {
                    // A mobile talk needs its remote session closed before the MoIP call is quit.
                    if (MainActivity.mCallController.mCallInfo.getCallOwner() == CALLOWNER.MOBILE) {
                        MainActivity.mRemoteCallController.sendCloseRemoteCall();
                    }
                    MainActivity.mCallController.quitMoIPCall();
                } else {
                    LOG_INFO("[doEnd] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getGUARD() + "]");
                    MainActivity.mCallController.quitMoIPCall();
                }
            } else {
                // When the count equals IDLECNT_MAX no quit is sent. The remote-ID data is cleared
                // and MultiCallScenarioManager is run so a pending second call can go ahead.
                LOG_INFO("[doEnd] IDLE Cnt is not MAX [" + MainActivity.mCallController.mCallInfo.IDLECNT_MAX + "]");
                MainActivity.mCallController.mCallInfo.printCallStatus();
                RemoteIDInfo.InitVariables();
                MainActivity.mCallController.MultiCallScenarioManager();
            }
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] doEnd() : " + e);
            e.printStackTrace();
        }
    }

    /**
     * Single-button talk control for the keys in onKeyDown: it cancels an outgoing call, answers
     * an incoming one and hangs up a live one. It does nothing when idle.
     */
    private void doTalkByBTN(CALLOWNER eCallOwner) {
        try {
            LOG_INFO("[doTalkByBTN] CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getGUARD() + "]");
            if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.CALLING) {
                MainActivity.mCallController.quitMoIPCall();
            } else if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.CALLED) {
                MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);
                MainActivity.mCallController.acceptMoIPCall(false);
            } else if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.TALKING) {
                MainActivity.mCallController.quitMoIPCall();
            } else {
                LOG_INFO("[doTalkByBTN] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getGUARD() + "]");
            }
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] doTalkByBTN(CALLOWNER eCallOwner)");
            e.printStackTrace();
        }
    }

    /**
     * Sets the accept flag first, before ending the guard call, so it is in place once the
     * controller moves on to the second call. procAddCall reads getMultiCallAccept to answer a
     * handed-over guard call straight away.
     */
    private void doMultiCallAccept() {
        try {
            MainActivity.mCallController.mCallInfo.setMultiCallAcceptFlag(true);
            doEnd();
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] doMultiCallAccept()");
            e.printStackTrace();
        }
    }

    /**
     * Ends the pending multicall the way its type needs: front-door calls by switching the bell
     * off, MoIP calls by rejecting, and PSTN calls by rejecting the line and reporting CANCEL_CALL
     * to the controller. The multicall info is cleared in every case, even for an unknown type.
     */
    private void doMultiCallReject() {
        try {
            CALLTYPE eMultiCallType = MainActivity.mCallController.mCallInfo.getMultiCallType();
            LOG_WARN("[doMultiCallReject] eMultiCallType [" + eMultiCallType + "]");
            if (eMultiCallType == CALLTYPE.FRONT) {
                playFrontCamBell(false);
                MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CALLSTATUS.IDLE);
            } else if (eMultiCallType == CALLTYPE.RESIDENCE || eMultiCallType == CALLTYPE.LOBBY || eMultiCallType == CALLTYPE.GUARD) {
                MainActivity.mCallController.rejectMoIPMultiCall();
                MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CALLSTATUS.IDLE);
            } else if (eMultiCallType == CALLTYPE.PSTN) {
                MainActivity.mPSTNController.sendReject();
                MainActivity.mCallController.onPSTNEvent(CALLEVENTTYPE.CANCEL_CALL, null, null);
                MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CALLSTATUS.IDLE);
            } else {
                LOG_WARN("[doMultiCallReject] Invalid eMultiCallType [" + eMultiCallType + "]");
            }
            MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] doMultiCallReject()");
            e.printStackTrace();
        }
    }

    private void doAutoCall() {
        try {
            Log.e(this.TAG, "[doAutoCall] RemoteIDInfo.bAutoCall [" + RemoteIDInfo.bAutoCall + "]");
            if (RemoteIDInfo.bAutoCall) {
                LOG("[doAutoCall] strDong [" + RemoteIDInfo.strDong + "], strHo [" + RemoteIDInfo.strHo + "], strIP [" + RemoteIDInfo.strIP + "]");
                // The flag is cleared before the request is sent, so a failure cannot start a
                // second attempt.
                RemoteIDInfo.bAutoCall = false;
                // A request that cannot be sent resets call state and plays ment 6125. On success,
                // owner and TRYING_CALL are set here, and the call itself is placed by the
                // request's success callback.
                if (!send_check_sip_activation_request(RemoteIDInfo.strIP)) {
                    initCallVariables();
                    MainActivity.mSound.PlayMent(6125);
                    return;
                }
                MainActivity.mCallController.mCallInfo.setCallOwner(CALLOWNER.WALLPAD);
                MainActivity.mCallController.mCallInfo.setCallStatus(CALLTYPE.GUARD, CALLSTATUS.TRYING_CALL);
                return;
            }
            LOG("[doAutoCall] AutoCall is not activated!!");
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] doAutoCall() : " + e);
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the activation request was sent. The dong and ho for the later
     * tryMoIPCall are stored in RemoteIDInfo. Any exception returns false and resets the owner to
     * NONE; this covers an unconfigured "NONE" IP or the empty string for an unknown code, which
     * have no second part, and a missing dong string.
     */
    private boolean tryGuardCall(CALLOWNER eCallOwner, int nGuardType) {
        try {
            String strIP;
            MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);
            if (nGuardType == GUARDLIST.CONTROL) {
                strIP = this.strCONTROLGUARD_IP;
            } else if (nGuardType == GUARDLIST.MAINGATE) {
                strIP = this.strMAINGATEGUARD_IP;
            } else if (nGuardType == GUARDLIST.SUBGATE) {
                strIP = this.strSUBGATEGUARD_IP;
            } else if (nGuardType == GUARDLIST.OFFICE) {
                strIP = this.strOFFICEGUARD_IP;
            } else {
                strIP = "";
            }
            // The IP is split at literal dots. Parts 1 and 3 feed the dong and ho numbers.
            String[] strIPParts = strIP.split("\\.");
            // Dong number of the guard station, taken from its IP address
            int nDong = 100;
            if (Global.ConfigValues.bIPExpansion) {
                // With IP expansion the dong is part 0 × 100 + part 1. For example, parts 1 and 2
                // give dong 102. When part 1 is "0", the default of 100 is kept.
                if (!strIPParts[1].equals("0")) {
                    nDong = (Integer.parseInt(strIPParts[0]) * 100) + Integer.parseInt(strIPParts[1]);
                }
            } else {
                // Without expansion the dong keeps the hundreds of the home's own dong and adds
                // part 1. For example, a home dong of "105" and part 1 "2" give 100 + 2 = 102.
                nDong = ((Integer.parseInt(getDongString()) / 100) * 100) + Integer.parseInt(strIPParts[1]);
            }
            // The ho is the last IP part. For example, a final part of 5 gives ho "5".
            int nHo = Integer.parseInt(strIPParts[3]);
            RemoteIDInfo.strDong = Integer.toString(nDong);
            RemoteIDInfo.strHo = Integer.toString(nHo);
            return send_check_sip_activation_request(strIP);
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] tryGuardCall(CALLOWNER eCallOwner, int nGuardType)");
            e.printStackTrace();
            MainActivity.mCallController.mCallInfo.setCallOwner(CALLOWNER.NONE);
            return false;
        }
    }

    /**
     * Sends the activation request for the IP already in RemoteIDInfo, which is filled elsewhere
     * for a sub-phone's call. It returns false if the request could not be sent or threw.
     */
    private boolean tryGuardCallBySubPhone() {
        try {
            return send_check_sip_activation_request(RemoteIDInfo.strIP);
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] tryGuardCallBySubPhone()");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs once after construction. If the pending multicall is a guard call in the CALLED state,
     * it turns it into this screen's first call: it answers at once if that multicall was
     * accepted, and otherwise rings and shows it. Without such a call, a flagged auto call is
     * started. The multicall info is cleared on both paths.
     */
    private void procAddCall() {
        try {
            CALLTYPE eMType = MainActivity.mCallController.mCallInfo.getMultiCallType();
            CALLSTATUS eMStatus = MainActivity.mCallController.mCallInfo.getMultiCallStatus();
            LOG("[procAddCall] eMType [" + eMType + "], eMStatus [" + eMStatus + "]");
            if (eMType == CALLTYPE.GUARD && eMStatus == CALLSTATUS.CALLED) {
                // The handed-over call's second-call history entry becomes the first-call entry,
                // so later actions update the right record.
                Global.replace1stBy2ndCallHistory();
                // An accepted call gets the RESIDENCEnLOBBY timer phase and is answered by the
                // wall pad right away.
                if (MainActivity.mCallController.mCallInfo.getMultiCallAccept()) {
                    super.setFinishTimerDestroy();
                    MainActivity.mCallController.set1stCallTimer(eMType, MainActivity.mCallController.mCTT.RESIDENCEnLOBBY);
                    doTalk(CALLOWNER.WALLPAD);
                } else {
                    // A call that was not yet accepted rings here. The buttons are set from the
                    // multicall's IP, and the first-call timer starts in its CALLED phase.
                    Global.playMelodyRepeat(eMType);
                    super.setFinishTimerDestroy();
                    setBTNStatus(MainActivity.mCallController.mCallInfo.getMultiCall_IP());
                    MainActivity.mCallController.set1stCallTimer(eMType, MainActivity.mCallController.mCTT.CALLED);
                    if (Global.ConfigValues.bGuardVideoEnable) {
                        // If the call is owned by another device, lobby video is routed to the
                        // sub-phones. The local backdrop and guard video start either way.
                        if (MainActivity.mCallController.mCallInfo.getCallOwner() != CALLOWNER.WALLPAD) {
                            MainActivity.mCallController.selectVideoSourceToSubPhone(CALLTYPE.LOBBY, false);
                        }
                        ctrlAlphaBlending(true);
                        MainActivity.mCallController.mSIPInterface.videoSet(true, false, true);
                    }
                }
                ((MainActivity) this.mContext).displayRemoteID(MainActivity.mCallController.mCallInfo.getMultiCall_Name());
                // The name is shown before the multicall info is reset, because getMultiCall_Name
                // reads from that info.
                MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
                return;
            }
            LOG("[procAddCall] No MultiCall!!");
            LOG("[procAddCall] RemoteIDInfo.bAutoCall [" + RemoteIDInfo.bAutoCall + "]");
            if (RemoteIDInfo.bAutoCall) {
                doAutoCall();
            }
            MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] procAddCall()");
            e.printStackTrace();
        }
    }

    /**
     * Powers the front camera and its bell together. The smart IoT camera modes are changed only
     * on board types 1 and 3: 1 when ringing, 0 when stopping.
     */
    private void playFrontCamBell(boolean bBell) {
        try {
            MainActivity.mIOInterface.ctrlFrontCamPower(bBell);
            MainActivity.mIOInterface.ctrlFrontCamBell(bBell);
            if (Global.ConfigValues.DEVICE_BOARDTYPE == 1 || Global.ConfigValues.DEVICE_BOARDTYPE == 3) {
                if (bBell) {
                    ((MainActivity) this.mContext).ctrlSmartIOTCamStatusMode((byte) 1);
                    ((MainActivity) this.mContext).ctrlSmartIOTCamLEDMode((byte) 1);
                    return;
                }
                ((MainActivity) this.mContext).ctrlSmartIOTCamStatusMode((byte) 0);
                ((MainActivity) this.mContext).ctrlSmartIOTCamLEDMode((byte) 0);
            }
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] playFrontCamBell(boolean bBell)");
            e.printStackTrace();
        }
    }

    /**
     * The return value says only whether the request was sent. The station's answer arrives later
     * through the RetProci callbacks set right after sending. Success places the MoIP call with
     * RemoteIDInfo's dong and ho. Error plays ment 205, returns GUARD to IDLE and unlocks the
     * menu.
     */
    private boolean send_check_sip_activation_request(String strTargetIP) {
        try {
            Request_check_sip_activation mRequest = new Request_check_sip_activation(this.mContext);
            if (mRequest.send_check_sip_activation(strTargetIP, null)) {
                mRequest.setResultCtrl(new RetProci() {
                    public void ProcSuccess() {
                        TalkGuard.this.LOG_INFO("[send_check_sip_activation_request] ProcSuccess()");
                        MainActivity.mCallController.tryMoIPCall(CALLTYPE.GUARD, RemoteIDInfo.strDong, RemoteIDInfo.strHo);
                    }

                    public void ProcError() {
                        TalkGuard.this.LOG_INFO("[send_check_sip_activation_request] ProcError()");
                        MainActivity.mSound.PlayMent(205);
                        MainActivity.mCallController.mCallInfo.setCallStatus(CALLTYPE.GUARD, CALLSTATUS.IDLE);
                        ((MainActivity) TalkGuard.this.mContext).setMenuBTNEnable(true);
                    }

                    public void ProcDoing() {
                        TalkGuard.this.LOG_INFO("[send_check_sip_activation_request] ProcDoing()");
                    }
                });
                return true;
            }
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] send_check_sip_activation_request(String strTargetIP, String strMessage)");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Redials a forwarded call once per screen instance. strMessage is split at ":" and "@" to get
     * the SIP ID and host. For example, "sip:abc@host:5060" gives SIP ID "abc" and IP "host". The
     * controller decides the call type: GUARD is dialled here through doAutoCall, and RESIDENCE
     * switches to the residence talk menu.
     */
    private boolean tryAutoCall(String strAutoCallInfo) {
        try {
            boolean mRet = false;
            if (this.bAutoCallRun) {
                return false;
            }
            this.bAutoCallRun = true;
            LOG("[tryAutoCall] strAutoCallInfo [" + strAutoCallInfo + "]");
            // The second ":" field holds "id@host". The port after the host's own ":" is discarded
            // by taking the first part of the second split.
            String[] strSplitAt = strAutoCallInfo.split(":")[1].split("@");
            String[] strSplitColon = strSplitAt[1].split(":");
            String strRemoteSIPID = strSplitAt[0];
            String strRemoteIP = strSplitColon[0];
            CALLTYPE eAutoMoIPCallType = MainActivity.mCallController.tryAutoMoIPCall(strRemoteIP, strRemoteSIPID);
            // FRONT, LOBBY, PSTN and NONE are not handled here and return false.
            if (!(eAutoMoIPCallType == CALLTYPE.FRONT || eAutoMoIPCallType == CALLTYPE.LOBBY || eAutoMoIPCallType == CALLTYPE.PSTN || eAutoMoIPCallType == CALLTYPE.NONE)) {
                if (eAutoMoIPCallType == CALLTYPE.GUARD) {
                    doAutoCall();
                    mRet = true;
                } else if (eAutoMoIPCallType == CALLTYPE.RESIDENCE) {
                    ((MainActivity) this.mContext).changeMenuNScreen(ID.MENU.MENU_TALKRESIDENCE);
                    mRet = true;
                }
            }
            return mRet;
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] tryAutoCall(String strAutoCallInfo)");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * On board types 1 to 4 this swaps the video area between a backdrop image (on) and the guard
     * picture (off). The popup GUI is switched to the opposite state, so turning the backdrop on
     * hides the popup GUI. Other board types only log a warning.
     */
    private void ctrlAlphaBlending(boolean bON) {
        try {
            LOG_INFO("[ctrlAlphaBlending] bON [" + bON + "]");
            if (Global.ConfigValues.DEVICE_BOARDTYPE == 1 || Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 3 || Global.ConfigValues.DEVICE_BOARDTYPE == 4) {
                if (bON) {
                    this.IMG_VIDEO_MODULE.setImageResource(R.drawable.video_black_back_test_4);
                } else {
                    this.IMG_VIDEO_MODULE.setImageResource(R.drawable.image_guard);
                }
                MainActivity.mIOInterface.ctrlPopupGUI(!bON);
                return;
            }
            Log.w(this.TAG, "[ctrlAlphaBlending] Not supported BOARDTYPE!! [" + Global.ConfigValues.DEVICE_BOARDTYPE + "]");
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] ctrlAlphaBlending(boolean bON)");
            e.printStackTrace();
        }
    }

    /**
     * Order matters: getGuardListInfo enables the talk button in easy mode, and swap5thBTN(true)
     * then disables it again while enabling end.
     */
    private void displayScreenValues() {
        try {
            getVolume();
            drawVolume();
            getGuardListInfo();
            swap5thBTN(true);
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] displayScreenValues()");
            e.printStackTrace();
        }
    }

    /**
     * Maps each entry of the guard list table to a station by its name. Names containing "관할" or
     * equal to "경비실" map to control, names containing "정문" to the main gate, names containing "후문"
     * to the sub gate, and names equal to "관리실" to the office. The checks run in that order, so a
     * name matching two rules goes to the first. A later entry for the same station overwrites an
     * earlier one.
     */
    private void getGuardListInfo() {
        try {
            int nCnt = Global.ConfigValues.mGuardListTable.getCnt();
            for (int i = 0; i < nCnt; i++) {
                String strGuardName = Global.ConfigValues.mGuardListTable.getGuardInfo(i).NAME();
                Log.d(this.TAG, "[getGuardListInfo] guardName [" + strGuardName + "]");
                if (strGuardName.contains("관할") || strGuardName.equals("경비실")) {
                    this.strCONTROLGUARD_IP = Global.ConfigValues.mGuardListTable.getGuardInfo(i).IP();
                } else if (strGuardName.contains("정문")) {
                    this.strMAINGATEGUARD_IP = Global.ConfigValues.mGuardListTable.getGuardInfo(i).IP();
                } else if (strGuardName.contains("후문")) {
                    this.strSUBGATEGUARD_IP = Global.ConfigValues.mGuardListTable.getGuardInfo(i).IP();
                } else if (strGuardName.equals("관리실")) {
                    this.strOFFICEGUARD_IP = Global.ConfigValues.mGuardListTable.getGuardInfo(i).IP();
                }
            }
            // Enabling runs after the scan, so buttons for stations still at "NONE" keep their
            // disabled look.
            setGuardBTNEnable(true);
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] getGuardListInfo()");
            e.printStackTrace();
        }
    }

    /**
     * Reads the home's dong from the wall pad database. It returns null on any error, which makes
     * tryGuardCall's parseInt throw, so that dial returns false.
     */
    private String getDongString() {
        try {
            wallpaddbmgr mDB = new wallpaddbmgr(this.mContext);
            String strResult = mDB.getAddressMGR().Dong;
            mDB.closeDB();
            LOG("[getDongString] strResult [" + strResult + "]");
            return strResult;
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] getDongString()");
            return null;
        }
    }

    /**
     * Used for an incoming call. The caller's station button blinks and the others switch to their
     * disabled images. In easy mode a main-gate or sub-gate caller has no button, so the talk
     * button blinks instead. Stations are matched by the same name rules as getGuardListInfo, but
     * the name comes from the call controller by IP.
     */
    private void changeBTN_Activated(String strRemoteIP) {
        try {
            String strGuardName = MainActivity.mCallController.getGuardName(strRemoteIP);
            LOG_INFO("[changeBTN_Activated] strRemoteIP [" + strRemoteIP + "], strGuardName [" + strGuardName + "]");
            if (strGuardName.contains("관할") || strGuardName.equals("경비실")) {
                this.mCtrlBTNAnimHandler.sendEmptyMessage(0);
                if (Global.ConfigValues.bEasyModeUse) {
                    this.BTN_OFFICE.setButtonEventOffEnable(R.drawable.btn_guard_4_disabeld_easymode);
                    return;
                }
                this.BTN_MAINGATE.setButtonEventOffEnable(R.drawable.btn_guard_main_disabled);
                this.BTN_SUBGATE.setButtonEventOffEnable(R.drawable.btn_guard_sub_disabled);
                this.BTN_OFFICE.setButtonEventOffEnable(R.drawable.btn_guard_office_disabled);
            } else if (strGuardName.contains("정문")) {
                if (Global.ConfigValues.bEasyModeUse) {
                    this.BTN_TALK.setButtonEventOffDisable();
                    this.mCallBTNAnimHandler.sendEmptyMessage(0);
                    this.BTN_CONTROL.setButtonEventOffEnable(R.drawable.btn_guard_1_disabled_easymode);
                    this.BTN_OFFICE.setButtonEventOffEnable(R.drawable.btn_guard_4_disabeld_easymode);
                    return;
                }
                this.mMainBTNAnimHandler.sendEmptyMessage(0);
                this.BTN_CONTROL.setButtonEventOffEnable(R.drawable.btn_guard_ctrl_disabled);
                this.BTN_SUBGATE.setButtonEventOffEnable(R.drawable.btn_guard_sub_disabled);
                this.BTN_OFFICE.setButtonEventOffEnable(R.drawable.btn_guard_office_disabled);
            } else if (strGuardName.contains("후문")) {
                if (Global.ConfigValues.bEasyModeUse) {
                    this.BTN_TALK.setButtonEventOffDisable();
                    this.mCallBTNAnimHandler.sendEmptyMessage(0);
                    this.BTN_CONTROL.setButtonEventOffEnable(R.drawable.btn_guard_1_disabled_easymode);
                    this.BTN_OFFICE.setButtonEventOffEnable(R.drawable.btn_guard_4_disabeld_easymode);
                    return;
                }
                this.mSubBTNAnimHandler.sendEmptyMessage(0);
                this.BTN_CONTROL.setButtonEventOffEnable(R.drawable.btn_guard_ctrl_disabled);
                this.BTN_MAINGATE.setButtonEventOffEnable(R.drawable.btn_guard_main_disabled);
                this.BTN_OFFICE.setButtonEventOffEnable(R.drawable.btn_guard_office_disabled);
            } else if (strGuardName.equals("관리실")) {
                this.mOfficeBTNAnimHandler.sendEmptyMessage(0);
                if (Global.ConfigValues.bEasyModeUse) {
                    this.BTN_CONTROL.setButtonEventOffEnable(R.drawable.btn_guard_1_disabled_easymode);
                    return;
                }
                this.BTN_CONTROL.setButtonEventOffEnable(R.drawable.btn_guard_ctrl_disabled);
                this.BTN_MAINGATE.setButtonEventOffEnable(R.drawable.btn_guard_main_disabled);
                this.BTN_SUBGATE.setButtonEventOffEnable(R.drawable.btn_guard_sub_disabled);
            } else {
                // For a caller that matches no station, all station buttons are greyed.
                // swap5thBTN(false) then enables talk and disables end; setBTNStatus re-enables
                // end right after this method returns.
                if (Global.ConfigValues.bEasyModeUse) {
                    this.BTN_CONTROL.setButtonEventOffEnable(R.drawable.btn_guard_1_disabled_easymode);
                    this.BTN_OFFICE.setButtonEventOffEnable(R.drawable.btn_guard_4_disabeld_easymode);
                } else {
                    this.BTN_CONTROL.setButtonEventOffEnable(R.drawable.btn_guard_ctrl_disabled);
                    this.BTN_MAINGATE.setButtonEventOffEnable(R.drawable.btn_guard_main_disabled);
                    this.BTN_SUBGATE.setButtonEventOffEnable(R.drawable.btn_guard_sub_disabled);
                    this.BTN_OFFICE.setButtonEventOffEnable(R.drawable.btn_guard_office_disabled);
                }
                swap5thBTN(false);
            }
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] changeBTN_Activated(String strRemoteIP)");
            e.printStackTrace();
        }
    }

    /**
     * Used for an outgoing or live call. It finds the station's name by exact IP match in the
     * guard list, stops that button's blink and shows it as selected while disabling its presses,
     * and gives the other buttons their disabled images. If the IP is not found, the name stays
     * "NONE" and nothing changes.
     */
    private void changeBTNImage_Selected(String strRemoteIP) {
        try {
            LOG("[changeBTNImage_Selected] strRemoteIP [" + strRemoteIP + "]");
            String strGuardName = "NONE";
            int nCnt = Global.ConfigValues.mGuardListTable.getCnt();
            for (int i = 0; i < nCnt; i++) {
                if (Global.ConfigValues.mGuardListTable.getGuardInfo(i).IP().equals(strRemoteIP)) {
                    strGuardName = Global.ConfigValues.mGuardListTable.getGuardInfo(i).NAME();
                    break;
                }
            }
            if (strGuardName.contains("관할") || strGuardName.equals("경비실")) {
                this.mCtrlBTNAnimHandler.removeMessages(0);
                this.mCtrlBTNAnimHandler.removeMessages(1);
                if (Global.ConfigValues.bEasyModeUse) {
                    this.BTN_CONTROL.setEnabled(false);
                    this.BTN_OFFICE.setEnabled(true);
                    this.BTN_CONTROL.setImageResource(R.drawable.btn_guard_1_selected_easymode);
                    this.BTN_OFFICE.setButtonEventOffEnable(R.drawable.btn_guard_4_disabeld_easymode);
                    return;
                }
                this.BTN_CONTROL.setEnabled(false);
                this.BTN_MAINGATE.setEnabled(true);
                this.BTN_SUBGATE.setEnabled(true);
                this.BTN_OFFICE.setEnabled(true);
                this.BTN_CONTROL.setImageResource(R.drawable.btn_guard_ctrl_selected);
                this.BTN_MAINGATE.setButtonEventOffEnable(R.drawable.btn_guard_main_disabled);
                this.BTN_SUBGATE.setButtonEventOffEnable(R.drawable.btn_guard_sub_disabled);
                this.BTN_OFFICE.setButtonEventOffEnable(R.drawable.btn_guard_office_disabled);
            } else if (strGuardName.contains("정문")) {
                this.mMainBTNAnimHandler.removeMessages(0);
                this.mMainBTNAnimHandler.removeMessages(1);
                this.mCallBTNAnimHandler.removeMessages(0);
                this.mCallBTNAnimHandler.removeMessages(1);
                // In easy mode the gate stations have no button of their own, so the talk button
                // shows the selected image instead.
                if (Global.ConfigValues.bEasyModeUse) {
                    this.BTN_CONTROL.setEnabled(true);
                    this.BTN_OFFICE.setEnabled(true);
                    this.BTN_TALK.setButtonEventOffEnable();
                    this.BTN_TALK.setImageResource(R.drawable.btn_call_selected_easymode);
                    this.BTN_CONTROL.setButtonEventOffEnable(R.drawable.btn_guard_1_disabled_easymode);
                    this.BTN_OFFICE.setButtonEventOffEnable(R.drawable.btn_guard_4_disabeld_easymode);
                    return;
                }
                this.BTN_CONTROL.setEnabled(true);
                this.BTN_MAINGATE.setEnabled(false);
                this.BTN_SUBGATE.setEnabled(true);
                this.BTN_OFFICE.setEnabled(true);
                this.BTN_MAINGATE.setImageResource(R.drawable.btn_guard_main_selected);
                this.BTN_CONTROL.setButtonEventOffEnable(R.drawable.btn_guard_ctrl_disabled);
                this.BTN_SUBGATE.setButtonEventOffEnable(R.drawable.btn_guard_sub_disabled);
                this.BTN_OFFICE.setButtonEventOffEnable(R.drawable.btn_guard_office_disabled);
            } else if (strGuardName.contains("후문")) {
                this.mSubBTNAnimHandler.removeMessages(0);
                this.mSubBTNAnimHandler.removeMessages(1);
                this.mCallBTNAnimHandler.removeMessages(0);
                this.mCallBTNAnimHandler.removeMessages(1);
                if (Global.ConfigValues.bEasyModeUse) {
                    this.BTN_CONTROL.setEnabled(true);
                    this.BTN_OFFICE.setEnabled(true);
                    this.BTN_TALK.setButtonEventOffEnable();
                    this.BTN_TALK.setImageResource(R.drawable.btn_call_selected_easymode);
                    this.BTN_CONTROL.setButtonEventOffEnable(R.drawable.btn_guard_1_disabled_easymode);
                    this.BTN_OFFICE.setButtonEventOffEnable(R.drawable.btn_guard_4_disabeld_easymode);
                    return;
                }
                this.BTN_CONTROL.setEnabled(true);
                this.BTN_MAINGATE.setEnabled(true);
                this.BTN_SUBGATE.setEnabled(false);
                this.BTN_OFFICE.setEnabled(true);
                this.BTN_SUBGATE.setImageResource(R.drawable.btn_guard_sub_selected);
                this.BTN_CONTROL.setButtonEventOffEnable(R.drawable.btn_guard_ctrl_disabled);
                this.BTN_MAINGATE.setButtonEventOffEnable(R.drawable.btn_guard_main_disabled);
                this.BTN_OFFICE.setButtonEventOffEnable(R.drawable.btn_guard_office_disabled);
            } else if (strGuardName.equals("관리실")) {
                this.mOfficeBTNAnimHandler.removeMessages(0);
                this.mOfficeBTNAnimHandler.removeMessages(1);
                if (Global.ConfigValues.bEasyModeUse) {
                    this.BTN_CONTROL.setEnabled(true);
                    this.BTN_OFFICE.setEnabled(false);
                    this.BTN_OFFICE.setImageResource(R.drawable.btn_guard_4_selected_easymode);
                    this.BTN_CONTROL.setButtonEventOffEnable(R.drawable.btn_guard_1_disabled_easymode);
                    return;
                }
                this.BTN_CONTROL.setEnabled(true);
                this.BTN_MAINGATE.setEnabled(true);
                this.BTN_SUBGATE.setEnabled(true);
                this.BTN_OFFICE.setEnabled(false);
                this.BTN_OFFICE.setImageResource(R.drawable.btn_guard_office_selected);
                this.BTN_CONTROL.setButtonEventOffEnable(R.drawable.btn_guard_ctrl_disabled);
                this.BTN_MAINGATE.setButtonEventOffEnable(R.drawable.btn_guard_main_disabled);
                this.BTN_SUBGATE.setButtonEventOffEnable(R.drawable.btn_guard_sub_disabled);
            }
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] changeBTNImage_Selected(String strRemoteIP)");
            e.printStackTrace();
        }
    }

    private void setBTNStatus(String strRemoteIP) {
        try {
            LOG("[setBTNStatus] MainActivity.mCallController.mCallInfo.getGUARD() [" + MainActivity.mCallController.mCallInfo.getGUARD() + "]");
            // Called on every guard event. CALLING and TALKING show the selected station, CALLED
            // shows the blinking caller with end enabled, and any other status stops all blinks,
            // unlocks the menu, greys every station and turns the LED off.
            if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.CALLING) {
                ((MainActivity) this.mContext).setMenuBTNEnable(false);
                changeBTNImage_Selected(strRemoteIP);
                runFlickerCallLED();
            } else if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.CALLED) {
                runFlickerCallLED();
                ((MainActivity) this.mContext).setMenuBTNEnable(false);
                // changeBTN_Activated may disable the end button for an unknown caller, so
                // enableEndBTN(true) must follow it.
                changeBTN_Activated(strRemoteIP);
                enableEndBTN(true);
            } else if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.TALKING) {
                ((MainActivity) this.mContext).setMenuBTNEnable(false);
                changeBTNImage_Selected(strRemoteIP);
                setOnCallLED();
                // During a talk the end button is enabled and the talk button is disabled.
                swap5thBTN(true);
            } else {
                this.mCallBTNAnimHandler.removeMessages(0);
                this.mCallBTNAnimHandler.removeMessages(1);
                this.mCtrlBTNAnimHandler.removeMessages(0);
                this.mCtrlBTNAnimHandler.removeMessages(1);
                this.mMainBTNAnimHandler.removeMessages(0);
                this.mMainBTNAnimHandler.removeMessages(1);
                this.mSubBTNAnimHandler.removeMessages(0);
                this.mSubBTNAnimHandler.removeMessages(1);
                this.mOfficeBTNAnimHandler.removeMessages(0);
                this.mOfficeBTNAnimHandler.removeMessages(1);
                ((MainActivity) this.mContext).setMenuBTNEnable(true);
                setGuardBTNEnable(false);
                setOffCallLED();
            }
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] setBTNStatus(String strRemoteIP)");
            e.printStackTrace();
        }
    }

    /**
     * Refreshes only the call LED from the GUARD status, leaving the buttons alone. It runs one
     * second after a multicall is rejected.
     */
    private void setBTNLEDStatus() {
        try {
            if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.CALLING) {
                runFlickerCallLED();
            } else if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.CALLED) {
                runFlickerCallLED();
            } else if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.TALKING) {
                setOnCallLED();
            } else {
                setOffCallLED();
            }
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] setBTNLEDStatus()");
            e.printStackTrace();
        }
    }

    /**
     * With true, each configured station shows its normal image and accepts presses, and stations
     * at "NONE" get their disabled image; in easy mode the talk button is also enabled. With
     * false, every station and the talk button get disabled images.
     */
    private void setGuardBTNEnable(boolean bEnable) {
        try {
            LOG("[setGuardBTNEnable] bEnable [" + bEnable + "]");
            if (bEnable) {
                if (Global.ConfigValues.bEasyModeUse) {
                    if (this.strCONTROLGUARD_IP.equals("NONE")) {
                        this.BTN_CONTROL.setButtonEventOffEnable(R.drawable.btn_guard_1_disabled_easymode);
                    } else {
                        this.BTN_CONTROL.setButtonEventOffDisable();
                        this.BTN_CONTROL.setImageResource(R.drawable.btn_guard_1_normal_easymode);
                    }
                    if (this.strOFFICEGUARD_IP.equals("NONE")) {
                        this.BTN_OFFICE.setButtonEventOffEnable(R.drawable.btn_guard_4_disabeld_easymode);
                    } else {
                        this.BTN_OFFICE.setButtonEventOffDisable();
                        this.BTN_OFFICE.setImageResource(R.drawable.btn_guard_4_normal_easymode);
                    }
                    this.BTN_TALK.setButtonEventOffDisable();
                    this.BTN_TALK.setImageResource(R.drawable.btn_call_normal_easymode);
                    return;
                }
                if (this.strCONTROLGUARD_IP.equals("NONE")) {
                    this.BTN_CONTROL.setButtonEventOffEnable(R.drawable.btn_guard_ctrl_disabled);
                } else {
                    this.BTN_CONTROL.setButtonEventOffDisable();
                    this.BTN_CONTROL.setImageResource(R.drawable.btn_guard_ctrl_normal);
                }
                if (this.strMAINGATEGUARD_IP.equals("NONE")) {
                    this.BTN_MAINGATE.setButtonEventOffEnable(R.drawable.btn_guard_main_disabled);
                } else {
                    this.BTN_MAINGATE.setButtonEventOffDisable();
                    this.BTN_MAINGATE.setImageResource(R.drawable.btn_guard_main_normal);
                }
                if (this.strSUBGATEGUARD_IP.equals("NONE")) {
                    this.BTN_SUBGATE.setButtonEventOffEnable(R.drawable.btn_guard_sub_disabled);
                } else {
                    this.BTN_SUBGATE.setButtonEventOffDisable();
                    this.BTN_SUBGATE.setImageResource(R.drawable.btn_guard_sub_normal);
                }
                if (this.strOFFICEGUARD_IP.equals("NONE")) {
                    this.BTN_OFFICE.setButtonEventOffEnable(R.drawable.btn_guard_office_disabled);
                } else {
                    this.BTN_OFFICE.setButtonEventOffDisable();
                    this.BTN_OFFICE.setImageResource(R.drawable.btn_guard_office_normal);
                }
            } else if (Global.ConfigValues.bEasyModeUse) {
                this.BTN_CONTROL.setButtonEventOffEnable(R.drawable.btn_guard_1_disabled_easymode);
                this.BTN_OFFICE.setButtonEventOffEnable(R.drawable.btn_guard_4_disabeld_easymode);
                this.BTN_TALK.setButtonEventOffEnable(R.drawable.btn_call_disabled_easymode);
            } else {
                this.BTN_CONTROL.setButtonEventOffEnable(R.drawable.btn_guard_ctrl_disabled);
                this.BTN_MAINGATE.setButtonEventOffEnable(R.drawable.btn_guard_main_disabled);
                this.BTN_SUBGATE.setButtonEventOffEnable(R.drawable.btn_guard_sub_disabled);
                this.BTN_OFFICE.setButtonEventOffEnable(R.drawable.btn_guard_office_disabled);
                this.BTN_TALK.setImageResource(R.drawable.btn_guard_call_disabled);
            }
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] setGuardBTNEnable()");
            e.printStackTrace();
        }
    }

    /**
     * Swaps which of the talk and end buttons is active. true enables end and disables talk; false
     * does the opposite. Each mode uses its own images.
     */
    private void swap5thBTN(boolean bEND) {
        try {
            if (bEND) {
                if (Global.ConfigValues.bEasyModeUse) {
                    this.BTN_TALK.setButtonEventOffEnable(R.drawable.btn_call_disabled_easymode);
                    this.BTN_END.setButtonEventOffDisable();
                    this.BTN_END.setImageResource(R.drawable.btn_end_normal_easymode);
                    return;
                }
                this.BTN_TALK.setButtonEventOffEnable(R.drawable.btn_guard_call_disabled);
                this.BTN_END.setButtonEventOffDisable();
                this.BTN_END.setImageResource(R.drawable.btn_guard_end_normal);
            } else if (Global.ConfigValues.bEasyModeUse) {
                this.BTN_TALK.setButtonEventOffDisable();
                this.BTN_TALK.setImageResource(R.drawable.btn_call_normal_easymode);
                this.BTN_END.setButtonEventOffEnable(R.drawable.btn_end_disabled_easymode);
            } else {
                this.BTN_TALK.setButtonEventOffDisable();
                this.BTN_TALK.setImageResource(R.drawable.btn_guard_call_normal);
                this.BTN_END.setButtonEventOffEnable(R.drawable.btn_guard_end_disabled);
            }
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] swap5thBTN(boolean bEND)");
            e.printStackTrace();
        }
    }

    /**
     * Enables or disables only the end button, leaving talk as it is.
     */
    private void enableEndBTN(boolean bEnable) {
        try {
            if (bEnable) {
                if (Global.ConfigValues.bEasyModeUse) {
                    this.BTN_END.setButtonEventOffDisable();
                    this.BTN_END.setImageResource(R.drawable.btn_end_normal_easymode);
                    return;
                }
                this.BTN_END.setButtonEventOffDisable();
                this.BTN_END.setImageResource(R.drawable.btn_guard_end_normal);
            } else if (Global.ConfigValues.bEasyModeUse) {
                this.BTN_END.setButtonEventOffEnable(R.drawable.btn_end_disabled_easymode);
            } else {
                this.BTN_END.setButtonEventOffEnable(R.drawable.btn_guard_end_disabled);
            }
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] enableEndBTN(boolean bEnable)");
            e.printStackTrace();
        }
    }

    /**
     * Starts the flicker loop only when none is running. The flag stays set until setOnCallLED or
     * setOffCallLED clears it.
     */
    private void runFlickerCallLED() {
        try {
            LOG("[runFlickerCallLED] bFlickeringCallLED [" + this.bFlickeringCallLED + "]");
            if (!this.bFlickeringCallLED) {
                this.bFlickeringCallLED = true;
                sendHandlerMsg(HANDLERMSG.FLICKER_LED_CALL, 0, 0);
            }
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] runFlickerCallLED()");
            e.printStackTrace();
        }
    }

    /**
     * Holds the call LED steadily on during a talk, on board types 2 and 4 only. Clearing the
     * flicker flag makes the next pending tick stop rescheduling.
     */
    private void setOnCallLED() {
        try {
            if (Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 4) {
                this.bFlickeringCallLED = false;
                this.bStatusFlickeringCallLED = true;
                MainActivity.mIOInterface.ctrlWallPadLED_Call(this.bStatusFlickeringCallLED);
            }
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] setOnCallLED()");
            e.printStackTrace();
        }
    }

    private void setOffCallLED() {
        try {
            LOG("[setOffCallLED] bStatusFlickeringCallLED [" + this.bStatusFlickeringCallLED + "]");
            if (Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 4) {
                this.bFlickeringCallLED = false;
                // The LED is written only if it was last left on, so repeated idle refreshes do
                // not keep sending off commands.
                if (this.bStatusFlickeringCallLED) {
                    this.bStatusFlickeringCallLED = false;
                    MainActivity.mIOInterface.ctrlWallPadLED_Call(this.bStatusFlickeringCallLED);
                }
            }
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] setOffCallLED()");
            e.printStackTrace();
        }
    }

    /**
     * One tick of the LED loop, on board types 2 and 4. While CALLING or CALLED with the flag set,
     * it writes the current state, flips it and schedules the next tick in 1000 ms, so the LED
     * blinks with a two-second period. TALKING sets the LED steady on and any other status sets it
     * off; neither reschedules.
     */
    private void ctrlCallLED() {
        try {
            LOG_INFO("[ctrlCallLED] bFlickeringCallLED [" + this.bFlickeringCallLED + "], bStatusFlickeringCallLED [" + this.bStatusFlickeringCallLED + "]");
            LOG_INFO("[ctrlCallLED] MainActivity.mCallController.mCallInfo.getGUARD() [" + MainActivity.mCallController.mCallInfo.getGUARD() + "]");
            if (Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 4) {
                if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.CALLING || MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.CALLED) {
                    if (this.bFlickeringCallLED) {
                        MainActivity.mIOInterface.ctrlWallPadLED_Call(this.bStatusFlickeringCallLED);
                        this.bStatusFlickeringCallLED = !this.bStatusFlickeringCallLED;
                        sendHandlerMsgDelayed(HANDLERMSG.FLICKER_LED_CALL, 0, 0, 1000);
                    }
                } else if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.TALKING) {
                    this.bStatusFlickeringCallLED = true;
                    MainActivity.mIOInterface.ctrlWallPadLED_Call(this.bStatusFlickeringCallLED);
                } else {
                    this.bStatusFlickeringCallLED = false;
                    MainActivity.mIOInterface.ctrlWallPadLED_Call(this.bStatusFlickeringCallLED);
                    LOG_INFO("[ctrlCallLED] bFlickeringCallLED [" + this.bFlickeringCallLED + "], bStatusFlickeringCallLED [" + this.bStatusFlickeringCallLED + "]");
                }
            }
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] ctrlCallLED()");
            e.printStackTrace();
        }
    }

    /**
     * Loads the saved guard volume level into nCurrentVolume. It does not redraw; drawVolume does
     * that.
     */
    private void getVolume() {
        try {
            this.nCurrentVolume = Global.getGuardVolume();
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] getVolume()");
            e.printStackTrace();
        }
    }

    /**
     * Persists the level through Global and logs a warning if that fails. The live audio path is
     * not changed here.
     */
    private void setVolume(int nValue) {
        try {
            if (!Global.setGuardVolume(nValue)) {
                LOG_WARN("[setVolume] Fail to set volume!! nValue [" + nValue + "]");
            }
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] setVolume()");
            e.printStackTrace();
        }
    }

    /**
     * With bSet true the level is saved first. During a live talk the same level is also pushed to
     * the board's volume table at once; otherwise it takes effect when the next talk's path poll
     * loads the table.
     */
    private void ctrlVolume(boolean bSet) {
        try {
            if (bSet) {
                setVolume(this.nCurrentVolume);
            }
            CALLSTATUS eCallStatus = MainActivity.mCallController.mCallInfo.getGUARD();
            LOG("[ctrlVolume] eCallStatus [" + eCallStatus + "]");
            if (eCallStatus == CALLSTATUS.TALKING) {
                if (Global.ConfigValues.DEVICE_BOARDTYPE == 1 || Global.ConfigValues.DEVICE_BOARDTYPE == 3) {
                    Global.setV40WallPadVolume(this.nCurrentVolume);
                } else if (Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 4) {
                    Global.setV40WallPadVolume_GUARD(this.nCurrentVolume);
                }
            }
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] ctrlVolume()");
            e.printStackTrace();
        }
    }

    /**
     * Shows the level as a plain number. A missing text view is only logged.
     */
    private void showVolume(int nValue) {
        try {
            if (this.TXT_VOLUME_LEVEL != null) {
                this.TXT_VOLUME_LEVEL.setText(Integer.toString(nValue));
            } else {
                Log.w(this.TAG, "[showVolume] TXT_VOLUME_LEVEL is null!!");
            }
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] showVolume(nValue)");
            e.printStackTrace();
        }
    }

    /**
     * Moves the slider thumb to match the stored level and updates the number beside it.
     */
    private void drawVolume() {
        try {
            if (this.SEEKBAR_VOLUME != null) {
                this.SEEKBAR_VOLUME.setProgress(ctrlSeekBarThumb(this.nCurrentVolume));
                showVolume(this.nCurrentVolume);
                return;
            }
            Log.w(this.TAG, "[drawVolume] SEEKBAR_VOLUME is null!!");
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] drawVolume()");
            e.printStackTrace();
        }
    }

    /**
     * Converts slider progress 0–100 to a level from 1 to 10 by rounding up to the next tenth. For
     * example, 37 gives 37 / 10 = 3, and the remainder 7 raises it to 4. Exactly 40 gives 4, 100
     * gives 10, and 0 is lifted to 1 so the volume never reaches 0.
     */
    private int getCtrlLevel(int nValue) {
        if (nValue == 0) {
            return 1;
        }
        try {
            int mResult = nValue / 10;
            if (nValue % 10 != 0) {
                mResult++;
            }
            Log.d(this.TAG, "[getCtrlLevel] result: " + mResult);
            return mResult;
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] getCtrlLevel(nValue)");
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Posts to MainHandler, which runs on the main looper, so callers on other threads get their
     * UI work done on the main thread.
     */
    public void sendHandlerMsg(int what, int arg1, int arg2) {
        try {
            LOG("[sendHandlerMsg] what [" + what + "], arg1 [" + arg1 + "], arg2 [" + arg2 + "]");
            Message msg = this.MainHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            this.MainHandler.sendMessage(msg);
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] sendHandlerMsg(msg)");
            e.printStackTrace();
        }
    }

    /**
     * Same as sendHandlerMsg but delivered after delayMillis. It drives the LED ticks, the
     * front-bell shutoff and the LED refreshes.
     */
    public void sendHandlerMsgDelayed(int what, int arg1, int arg2, long delayMillis) {
        try {
            LOG("[sendHandlerMsgDelayed] what [" + what + "], arg1 [" + arg1 + "], arg2 [" + arg2 + "], delay [" + delayMillis + "]");
            Message msg = this.MainHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            this.MainHandler.sendMessageDelayed(msg, delayMillis);
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] sendHandlerMsgDelayed(msg)");
            e.printStackTrace();
        }
    }

    /**
     * Ends any guard call and closes the app, except while a PSTN call is on hold, when the app
     * stays open so that call is not lost.
     */
    private void finishWallpadCallApp() {
        try {
            doEnd();
            if (!MainActivity.mCallController.mCallInfo.getPSTNCallHold()) {
                ((MainActivity) this.mContext).finishWallPadCall();
            }
        } catch (Exception e) {
            Log.e(this.TAG, "[Exception] finishWallpadCallApp()");
            e.printStackTrace();
        }
    }

    /**
     * The inverse of getCtrlLevel for placing the thumb. Level 1 maps to 1, level 10 to 100, and
     * the others to (level − 1) × 11. For example, level 5 gives 44, which getCtrlLevel turns back
     * into 5.
     */
    private int ctrlSeekBarThumb(int nValue) {
        if (nValue == 1) {
            return 1;
        }
        if (nValue != 10) {
            return (nValue - 1) * 11;
        }
        return 100;
    }
}
