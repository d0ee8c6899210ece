/*
 * Runs the wallpad screen for calling another household. A dong/ho keypad builds the target, and
 * call events from the shared call controller switch the screen between its input, calling,
 * ringing and talking layouts. Touches, hardware keys and popup results go to doTalk, doEnd and
 * the multicall helpers. onCallEvent handles the screen's own RESIDENCE call and passes every
 * other call type to onMultiCallEvent, which keeps a single pending second call in mCallInfo. The
 * entry and input step live in static DataClasses.RemoteIDInfo and Global.TargetInputStep, and
 * call status is read back from MainActivity.mCallController.mCallInfo rather than held here.
 * Screen work goes through MainHandler, including a PROC_ADDCALL message queued by the
 * constructor, and onClose undoes what Initialize registered.
 */
package kr.co.evnoto.wallpadcall.screen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.artncore.wallpadimap.RetProci;

import kr.co.evnoto.callengine.engine.CallController;
import kr.co.evnoto.callengine.engine.CallController.CallEventListener;
import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.callengine.engine.CallManager.CALLOWNER;
import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.callengine.engine.CallManager.CALLTYPE;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.MainActivity.MAINEVENT;
import kr.co.evnoto.wallpadcall.MainActivity.MainEventListener;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Common;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Enumeration;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadcall.declare.ID;
import kr.co.evnoto.wallpadcall.imap.Request_check_sip_activation;
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScale;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

/**
 * Implements both listener interfaces so that Initialize can register this instance with the call
 * controller and with MainActivity. onClose releases both registrations, after which no further
 * call or main-button events reach this instance.
 */
public class TalkResidence extends WpadScreen implements CallEventListener, MainEventListener {

	private final String TAG = "TalkResidence";
	/**
	 * Each flag gates one of the LOG helpers below. They are instance fields, so changing one
	 * affects only this screen's helper calls, not the direct Log.d, Log.w and Log.e calls made
	 * elsewhere in the class.
	 */
	boolean	bLOG = true;
	boolean	bLOG_DEBUG = false;
	boolean	bLOG_INFO = true;
	boolean	bLOG_WARN = true;

	/**
	 * Codes dispatched by MainHandler.handleMessage. A code not listed in its switch falls to the
	 * default case and is dropped. mPathCheckHandler is a separate Handler with its own codes 0
	 * and 1, so those do not clash with these.
	 */
	public final class HANDLERMSG {
		/**
		 * Posted once at the end of the constructor, so that procAddCall runs as its own
		 * main-looper message and not inside construction.
		 */
		public static final int PROC_ADDCALL = 100;
		public static final int PLAYMENT_BUSY_TRY_LATER = 110;
		/**
		 * Re-posted every 1000 ms by ctrlCallLED for as long as bFlickeringCallLED stays set and
		 * the residence call is ringing.
		 */
		public static final int FLICKER_LED_CALL = 160;
		/**
		 * Posted 1000 ms after a pending multicall is rejected, so that the call LED again follows
		 * the status of the first call.
		 */
		public static final int REFRESH_BTNLED_STATUS = 170;
		/**
		 * Posted 2000 ms after a front-door bell that could not become a multicall because one was
		 * already pending; it switches the bell and camera power off again.
		 */
		public static final int OFF_FRONT = 300;
		/**
		 * Posted 3000 ms after talking starts with the wallpad camera enabled. BTN_PORTRAIT exists
		 * only in that configuration, so the handler can use it without a null check.
		 */
		public static final int ENABLE_PORTRAIT = 200;
		/**
		 * Sent by mPathCheckHandler once the talk path has reached MOIP_V40_RESIDENCE; MainHandler
		 * then applies nCurrentVolume to the live call.
		 */
		public static final int SET_VOLUME_TABLE = 400;
	}
	
	// Background
	WpadImageView SCREEN_BG;					

	/**
	 * Frame drawn behind the video area. IMG_VIDEO_MODULE is placed 2 units inside it, at
	 * (144,112) against (142,110), and is 4 units smaller in each direction.
	 */
	WpadImageView IMG_RESIDENCE_BACKGROUND;

	/**
	 * Visible only in talk mode. ctrlAlphaBlending swaps its image between a black backdrop while
	 * remote video is overlaid and the default picture.
	 */
	WpadImageView IMG_VIDEO_MODULE;
	
	// Volume
	WpadImageView IMG_VOLUME;

	/**
	 * Shows the volume level from 1 to 10, not the seekbar's 0 to 100 progress.
	 */
	WpadTextView TXT_VOLUME_LEVEL;

	/**
	 * Inflated from one of two layouts depending on the screen width. Its progress runs from 0 to
	 * 100 and is converted to and from the volume level by getCtrlLevel and ctrlSeekBarThumb.
	 */
	SeekBar SEEKBAR_VOLUME;

	// Button
	WpadImageView BTN_TALK;	

	/**
	 * Ends, cancels or rejects the residence call through doEnd. Its id is 14203 with the camera
	 * enabled and 14201 without it.
	 */
	WpadImageView BTN_END;

	/**
	 * Null when the wallpad camera is disabled. Every use sits behind the camera flag or a null
	 * check, including the ENABLE_PORTRAIT message, which is posted only in the camera branch.
	 */
	WpadImageView BTN_PORTRAIT;

	/**
	 * Always created. Without house division it is 312 wide, so that it covers the slot the
	 * division key would take.
	 */
	WpadImageView BTN_DELETE;
	
	/**
	 * Created only when house division is enabled, so showTalkMode checks the same flag before
	 * touching it. Its id 14206 equals KEYBALANCE.
	 */
	WpadImageView BTN_DIVISION;

	/**
	 * Twelve keys in TENKEYS order. Key i gets view id 14207 + i, so ids 14207 to 14215 are digits
	 * 1 to 9, 14216 is dong, 14217 is digit 0 and 14218 is ho.
	 */
	WpadImageView[] BTN_TENKEY = new WpadImageView[12];
    
    // Resource
    int[][] TENKEYS = {
            {R.drawable.btn_num_1_normal,       R.drawable.btn_num_1_pressed},      // 1
            {R.drawable.btn_num_2_normal,       R.drawable.btn_num_2_pressed},      // 2
            {R.drawable.btn_num_3_normal,       R.drawable.btn_num_3_pressed},      // 3
            {R.drawable.btn_num_4_normal,       R.drawable.btn_num_4_pressed},      // 4
            {R.drawable.btn_num_5_normal,       R.drawable.btn_num_5_pressed},      // 5
            {R.drawable.btn_num_6_normal,       R.drawable.btn_num_6_pressed},      // 6
            {R.drawable.btn_num_7_normal,       R.drawable.btn_num_7_pressed},      // 7
            {R.drawable.btn_num_8_normal,       R.drawable.btn_num_8_pressed},      // 8
            {R.drawable.btn_num_9_normal,       R.drawable.btn_num_9_pressed},      // 9
            {R.drawable.btn_num_dong_normal,    R.drawable.btn_num_dong_pressed},   // dong
            {R.drawable.btn_num_0_normal,       R.drawable.btn_num_0_pressed},      // 0
            {R.drawable.btn_num_ho_normal,      R.drawable.btn_num_ho_pressed}      // ho
        };

	WpadTextView TXT_END;
	WpadTextView TXT_TALK;

	/**
	 * Shows the dong/ho being typed, or the remote name once a call is active. Its text is always
	 * written from strTXT_RESIDENCEINFO.
	 */
	WpadTextView TXT_RESIDENCEINFO;
	/**
	 * Holds the prompt or the call-status line. updateInstruction and updateResidenceInfo write it
	 * from strTXT_INSTRUCTION.
	 */
	WpadTextView TXT_INSTRUCTION;

	/**
	 * Backing text for TXT_RESIDENCEINFO. initCallVariables clears it without touching the view,
	 * so callers follow that reset with updateScreen.
	 */
	String strTXT_RESIDENCEINFO = "";

	/**
	 * updateResidenceInfo compares it by equals with TextResources.strInputResidenceInfo to tell
	 * whether the input prompt is currently shown.
	 */
	String strTXT_INSTRUCTION = "";
	
	//TEXT
    static class TextResources {
        /**
         * strDong and strHo are appended as suffixes by updateResidenceInfo, and the status lines
         * are chosen by updateInstruction from the residence call status.
         */
        static final String
            strDong = "동",
            strHo = "호",
            strInputResidenceInfo = "세대정보를\n 입력하세요.",
            strTryingResidence = "호출합니다.",
            strCallingResidence = "호출중입니다.",
            strCalledResidence = "호출이\n 왔습니다.",
            strTalkingResidence = "통화중입니다.",
            strBusyTryCallLater = "통화중입니다. 잠시후에 호출 하세요.";

        static final String
            strTryAgain = "다시 시도하세요.",
            strPSTNCalled_01 = "전화가 왔습니다.",
            strPSTNCalled_02 = "통화를 수락하시겠습니까?";
    }

	/**
	 * Digit limits for keypad entry. Typing past four digits keeps only the last four, and the
	 * dong, ho, division and talk actions reject a part shorter than three digits by resetting the
	 * whole entry.
	 */
	int MAXLENGTH_DONG = 4;
	int MAXLENGTH_HO = 4;
	int MINLENGTH_DONG = 3;		
	int MINLENGTH_HO = 3;

	// Button ID minus this value gives the digit of keys 1..9
	int KEYBALANCE = 14206;
	
	// Data
	int nCurrentVolume = 0;

	/**
	 * Passed as the second argument of every ctrlPopupGUI_Resi call and toggled by the portrait
	 * button while talking. doEnd clears it whenever it ends a call.
	 */
	boolean bshowMyVideo = false;				// Show MyVideo
	/**
	 * Holds the last value reported to onShowRemoteVideo. The multicall reject paths read it to
	 * restore the overlay, and every terminal call event clears it.
	 */
	boolean bRemoteVideoShow = false;
	
	/**
	 * Set by the first END, REJECT, BUSY or CANCEL event of a call. A later terminal event for the
	 * same call then only reasserts IDLE and skips the cleanup. It is cleared on CALLING, on
	 * CALLED and when a dial is placed.
	 */
	boolean bRcvEnd = false;
	
	/**
	 * Set by the first tryAutoCall and never cleared in this class, so each screen instance
	 * follows at most one forwarded call.
	 */
	boolean bAutoCallRun = false;
	
	/**
	 * Keeps prepareMyVideo(true) from initialising the video surfaces a second time.
	 * prepareMyVideo(false) clears it.
	 */
	boolean bMyVideoPrepared = false;
	
	/**
	 * True while the flicker loop should keep running. setOnCallLED and setOffCallLED clear it,
	 * and ctrlCallLED then stops re-posting itself.
	 */
	boolean bFlickeringCallLED = false;
	/**
	 * The LED level the next flicker tick writes. ctrlCallLED flips it after each write, and
	 * setOnCallLED and setOffCallLED force it on or off.
	 */
	boolean bStatusFlickeringCallLED = false;

	/**
	 * Cast to MainActivity throughout. If the context were of another type those casts would
	 * throw, and the surrounding catch blocks would only log the exception.
	 */
	Context mContext = null;
	
	/**
	 * Dragging only updates the level on screen. The level is saved, and applied to a call in
	 * progress, only when the finger lifts.
	 */
	SeekBar.OnSeekBarChangeListener mOnVolumeChangeListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progres, boolean fromUser) {
			// Converts 0 to 100 progress into a level from 1 to 10, rounding up; for example,
			// progress 37 gives level 4.
			int nVALUE = getCtrlLevel(progres);
			
			// Skips redraws while a drag stays inside one level's band. When drawVolume calls
			// setProgress, this callback also runs, but it computes the level it started from and
			// so changes nothing.
			if(nCurrentVolume != nVALUE) {
				nCurrentVolume = nVALUE;
				showVolume(nCurrentVolume);
			}
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Recomputes the level from the final progress, then saves it and applies it to a live
			// call through ctrlVolume(true).
			nCurrentVolume = getCtrlLevel(seekBar.getProgress());
			ctrlVolume(true);
		}
	};
	
	/**
	 * Bound to the main looper, so messages posted from call-engine callbacks or timers do their
	 * view and hardware work on the UI thread.
	 */
	public Handler MainHandler = new Handler(Looper.getMainLooper()) {
		
		@Override
		public void handleMessage(Message msg) {

			LOG("[MainHandler] MainHandler : what [" + msg.what + "], arg1 [" + msg.arg1 + "], arg2 [" + msg.arg2 + "]");

			switch(msg.what) {
			case HANDLERMSG.PROC_ADDCALL:
				procAddCall();				
				break;
			case HANDLERMSG.PLAYMENT_BUSY_TRY_LATER:
				MainActivity.mSound.PlayMent(408);
				break;
			case HANDLERMSG.FLICKER_LED_CALL:
				ctrlCallLED();
				break;
			case HANDLERMSG.REFRESH_BTNLED_STATUS:
				setBTNLEDStatus();
				break;
			case HANDLERMSG.OFF_FRONT:
				playFrontCamBell(false);
				break;
			case HANDLERMSG.ENABLE_PORTRAIT:
				// This message is posted only from the camera branch of setBTNStatus, where
				// BTN_PORTRAIT was created.
				BTN_PORTRAIT.setButtonEventOffDisable();
				break;
			case HANDLERMSG.SET_VOLUME_TABLE:
				// The volume used is nCurrentVolume at the moment the message runs, not at the
				// moment it was posted.
				ctrlWallPadMoIPVolume(nCurrentVolume);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds every view, fills in the initial values and queues PROC_ADDCALL. An exception partway
	 * through stops the remaining construction; it is only logged, and the later views stay null.
	 */
	public TalkResidence(Context context, RelativeLayout layoutFrame) {
		super(context, layoutFrame);
		
		try {
			mContext = context;
			
			int		nBtnYPos = 0;
			
			// Initialize
			Initialize();
			
			// Initialize has already run, so the call controller and MainActivity deliver events
			// to this instance while the views below are still being created.
			SCREEN_BG = new WpadImageView(context, 0, 1280, 690, R.drawable.bg_body, R.drawable.bg_body, 14100);
			ViewRegistration(layoutFrame, SCREEN_BG, 0, 0);
			
			IMG_RESIDENCE_BACKGROUND = new WpadImageView(context, 0, 724, 544, R.drawable.bg_residence, 0, 14101);
			ViewRegistration(layoutFrame, IMG_RESIDENCE_BACKGROUND, Common.ImgPosition.GetX(142), Common.ImgPosition.GetY(110));
			
			IMG_VIDEO_MODULE = new WpadImageView(context, 0, 720, 540, R.drawable.image_neig, 0, 14102);
			ViewRegistration(layoutFrame, IMG_VIDEO_MODULE, Common.ImgPosition.GetX(144), Common.ImgPosition.GetY(112));
			
			IMG_VOLUME = new WpadImageView(context, 0, 40, 40, R.drawable.bar_icon_sound, 0, 14103);
			ViewRegistration(layoutFrame, IMG_VOLUME, Common.ImgPosition.GetX(454), Common.ImgPosition.GetY(707));
			
			TXT_VOLUME_LEVEL = new WpadTextView(context, false, 40, 40, Gravity.CENTER, Color.WHITE, 30, false, 11300);
			ViewRegistration(layoutFrame, TXT_VOLUME_LEVEL, Common.ImgPosition.GetX(785), Common.ImgPosition.GetY(705));
			
			// Volume SeekBar
			if(WpadScale.getWidthPixels() == WpadScale.DEFAULT_WIDTH_PIXELS) {
				// Only the layout resource and the margins differ between the two branches. The
				// default width uses volume_seekbar_1280 at (507,707); any other width uses
				// volume_seekbar at (502,703).
				LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				LinearLayout seekBarLayout = (LinearLayout)inflater.inflate(R.layout.volume_seekbar_1280, null);
				RelativeLayout.LayoutParams lytParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// The inflated layout is placed by explicit margins that are scaled with
				// WpadScale, not through ViewRegistration like the views above.
				lytParams.setMargins(WpadScale.getWidth(Common.ImgPosition.GetX(507)), WpadScale.getHeight(Common.ImgPosition.GetY(707)), 0, 0);
				seekBarLayout.setLayoutParams(lytParams);
				SEEKBAR_VOLUME = (SeekBar)seekBarLayout.findViewById(R.id.volumeSeekBar);
				// Setting the range to 0 to 100 matches the arithmetic in getCtrlLevel and
				// ctrlSeekBarThumb, which assumes steps of 10 and 11 on this scale.
				SEEKBAR_VOLUME.setMax(100);
				SEEKBAR_VOLUME.setOnSeekBarChangeListener(mOnVolumeChangeListener);
				layoutFrame.addView(seekBarLayout);
			} else {
				LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				LinearLayout seekBarLayout = (LinearLayout)inflater.inflate(R.layout.volume_seekbar, null);
				RelativeLayout.LayoutParams lytParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lytParams.setMargins(WpadScale.getWidth(Common.ImgPosition.GetX(502)), WpadScale.getHeight(Common.ImgPosition.GetY(703)), 0, 0);
				seekBarLayout.setLayoutParams(lytParams);
				SEEKBAR_VOLUME = (SeekBar)seekBarLayout.findViewById(R.id.volumeSeekBar);
				SEEKBAR_VOLUME.setMax(100);
				SEEKBAR_VOLUME.setOnSeekBarChangeListener(mOnVolumeChangeListener);
				layoutFrame.addView(seekBarLayout);
			}
			
			// Lays the twelve keys out as a 4-by-3 grid with a 4-unit gap. Columns sit at x 460,
			// 596 and 732 and rows at y 112, 248, 384 and 520, before GetX and GetY adjust them.
			int TENKEY_WIDTH = 132;
			int TENKEY_HEIGHT = 132;
			int			nBtnXPos = Common.ImgPosition.GetX(460);
			int nBTNLOOP = 0;
			nBtnYPos = Common.ImgPosition.GetY(112);
			int	i = 0, j = 0;

			for(i = 0; i < 4; i ++)
			{
				for(j = 0; j < 3; j ++, nBTNLOOP ++)
				{
					// nBTNLOOP runs from 0 to 11 across both loops. It indexes TENKEYS and gives
					// the ids 14207 to 14218 in row-major order, which the touch handler and
					// playTenkeyNo rely on.
					BTN_TENKEY[nBTNLOOP] = new WpadImageView(context, 1, TENKEY_WIDTH, TENKEY_HEIGHT, TENKEYS[nBTNLOOP][0], TENKEYS[nBTNLOOP][1], 14207 + nBTNLOOP);
					ViewRegistration(layoutFrame, BTN_TENKEY[nBTNLOOP], nBtnXPos, nBtnYPos);

					nBtnXPos += (TENKEY_WIDTH + 4);
				}
				
				nBtnXPos = Common.ImgPosition.GetX(460);
				nBtnYPos += (TENKEY_HEIGHT + 4);
			}

			LOG("[" + TAG + "] bWallPadCameraEnable [" + Global.ConfigValues.bWallPadCameraEnable + "]");
			// With the camera there are three stacked buttons: talk 14202, end 14203 and portrait
			// 14204, at y 110, 291 and 473. Without it there are two taller buttons, 14200 and
			// 14201, at y 110 and 382, and no portrait button.
			if(Global.ConfigValues.bWallPadCameraEnable) {
				int nBTNWidth1 = 230;
				int nBTNHeight1 = 181;
				nBtnXPos = Common.ImgPosition.GetX(908);
				nBtnYPos = Common.ImgPosition.GetY(110);
				
				BTN_TALK = new WpadImageView(context, 1, nBTNWidth1, nBTNHeight1, R.drawable.btn_residence_call_normal3, R.drawable.btn_residence_call_pressed3, 14202);
				ViewRegistration(layoutFrame, BTN_TALK, nBtnXPos, nBtnYPos);
				
				nBTNWidth1 = 230;
				nBTNHeight1 = 182;
				nBtnYPos = Common.ImgPosition.GetY(291);
				BTN_END = new WpadImageView(context, 1, nBTNWidth1, nBTNHeight1, R.drawable.btn_residence_end_normal3, R.drawable.btn_residence_end_pressed3, 14203);
				ViewRegistration(layoutFrame, BTN_END, nBtnXPos, nBtnYPos);
				
				nBTNWidth1 = 230;
				nBTNHeight1 = 181;
				nBtnYPos = Common.ImgPosition.GetY(473);
				BTN_PORTRAIT = new WpadImageView(context, 1, nBTNWidth1, nBTNHeight1, R.drawable.btn_residence_me_normal3, R.drawable.btn_residence_me_pressed3, 14204);
				ViewRegistration(layoutFrame, BTN_PORTRAIT, nBtnXPos, nBtnYPos);
				
				// The portrait button starts disabled. setBTNStatus re-enables it, through
				// ENABLE_PORTRAIT, 3000 ms after a call starts talking.
				BTN_PORTRAIT.setButtonEventOffEnable(R.drawable.btn_residence_me_disabled3);
				
			} else {
				int nBTNWidth1 = 230;
				int nBTNHeight1 = 272;
				nBtnXPos = Common.ImgPosition.GetX(908);
				nBtnYPos = Common.ImgPosition.GetY(110);
				
				BTN_TALK = new WpadImageView(context, 1, nBTNWidth1, nBTNHeight1, R.drawable.btn_residence_call_normal2, R.drawable.btn_residence_call_pressed2, 14200);
				ViewRegistration(layoutFrame, BTN_TALK, nBtnXPos, nBtnYPos);
				
				nBTNWidth1 = 230;
				nBTNHeight1 = 272;
				nBtnYPos = Common.ImgPosition.GetY(382);
				BTN_END = new WpadImageView(context, 1, nBTNWidth1, nBTNHeight1, R.drawable.btn_residence_end_normal2, R.drawable.btn_residence_end_pressed2, 14201);
				ViewRegistration(layoutFrame, BTN_END, nBtnXPos, nBtnYPos);
				
				BTN_PORTRAIT = null;
			}

			// Division house support
			if(Global.ConfigValues.bEnableHouseDivision) {
				Log.d(TAG, "[TalkResidenceScreen] bEnableHouseDivision TRUE 분리세대");
				
				// With house division the delete key shrinks to 154 wide, and the division key
				// takes x 302 on the same row.
				int nBTNWidth = 154;
				int nBTNHeight = 132;
				nBtnYPos = Common.ImgPosition.GetY(520);
				nBtnXPos = Common.ImgPosition.GetX(144);
				
				BTN_DELETE = new WpadImageView(context, 2, nBTNWidth, nBTNHeight, R.drawable.btn_num_del_normal2, R.drawable.btn_num_del_pressed2, 14205);
				ViewRegistration(layoutFrame, BTN_DELETE, nBtnXPos, nBtnYPos);
				
				BTN_DIVISION = new WpadImageView(context, 1, nBTNWidth, nBTNHeight, R.drawable.btn_num_separation_normal, R.drawable.btn_num_separation_pressed, 14206);
				ViewRegistration(layoutFrame, BTN_DIVISION, Common.ImgPosition.GetX(302), nBtnYPos);
				
			} else {
				int nBTNWidth = 312; // 154 + 154 + 4
				int nBTNHeight = 132;
				nBtnYPos = Common.ImgPosition.GetY(520);
				nBtnXPos = Common.ImgPosition.GetX(144);
				
				BTN_DELETE = new WpadImageView(context, 2, nBTNWidth, nBTNHeight, R.drawable.btn_num_del_normal, R.drawable.btn_num_del_pressed, 14205);
				ViewRegistration(layoutFrame, BTN_DELETE, nBtnXPos, nBtnYPos);
			}

			TXT_RESIDENCEINFO = new WpadTextView(context, false, 292, 284, Gravity.LEFT, context.getResources().getColor(R.color.orange), 46, false, 14301);
			ViewRegistration(layoutFrame, TXT_RESIDENCEINFO, Common.ImgPosition.GetX(155), Common.ImgPosition.GetY(111));

			// Both text fields are still empty here. displayScreenValues then fills in the
			// instruction from the current residence status.
			TXT_RESIDENCEINFO.setText(strTXT_RESIDENCEINFO);

			TXT_INSTRUCTION = new WpadTextView(context, false, 317, 364, Gravity.CENTER, context.getResources().getColor(R.color.orange), 52, true, 14302);
			ViewRegistration(layoutFrame, TXT_INSTRUCTION, Common.ImgPosition.GetX(142), Common.ImgPosition.GetY(255));

			TXT_INSTRUCTION.setText(strTXT_INSTRUCTION);
			
			// Loads and draws the volume, shows the keypad layout and sets the instruction; a
			// screen opened mid-call shows the matching status text.
			displayScreenValues();
			
			// Queued on MainHandler instead of called directly, so procAddCall runs as a separate
			// main-looper message after construction.
			sendHandlerMsg(HANDLERMSG.PROC_ADDCALL, 0, 0);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] ScreenTalkResidence(Context context, RelativeLayout layout)");
			e.printStackTrace();
		}
	}

	/**
	 * Each helper writes only when its instance flag is set.
	 */
	private void LOG(String strLOG) {
		if(bLOG)
			Log.v(TAG, strLOG);
	}

	private void LOG_DEBUG(String strLOG) {
		if(bLOG_DEBUG)
			Log.d(TAG, strLOG);
	}

	private void LOG_INFO(String strLOG) {
		if(bLOG_INFO)
			Log.i(TAG, strLOG);
	}

	/**
	 * LOG_WARN writes at info level through Log.i and is gated by bLOG_WARN.
	 */
	private void LOG_WARN(String strLOG) {
		if(bLOG_WARN)
			Log.i(TAG, strLOG);
	}

	/**
	 * Runs from the constructor before any view of this screen exists, so it only sets up
	 * listeners, MainActivity controls, the timer, the volume value and the video region.
	 */
	protected void Initialize() {
        try {
        	LOG_INFO("[Initialize]");
        	
        	// The main menu stays locked while the residence call has any status other than IDLE,
        	// for example when the screen is reopened during a call.
        	if(MainActivity.mCallController.mCallInfo.getRESI() != CALLSTATUS.IDLE)
        		((MainActivity)mContext).setMenuBTNEnable(false);
        	else
        		((MainActivity)mContext).setMenuBTNEnable(true);
        	
        	// Registers this instance for call and main-button events. onClose releases both.
        	MainActivity.mCallController.setCallEventListener(this);
        	
        	((MainActivity)mContext).setMainEventListener(this);
			
			// Sets the manual button's x position: 1019 normally, or 893 when the top back button
			// is visible.
			int nXPOs = 1019;
			
			if(((MainActivity)mContext).TopBackBtn.getVisibility() == View.VISIBLE) {
				nXPOs = 893;
			}
			
        	((MainActivity)mContext).setManualBtnVisible(((MainActivity)mContext).getManualUse(), nXPOs);
        	((MainActivity)mContext).setTopHideBtnVisible(true);

        	// Starts the auto-finish timer with the value 30. onCallEvent destroys it when a call
        	// starts ringing, so the screen stays open during the call.
        	super.setFinishTimerCreate(30);

        	// Only loads the stored level into nCurrentVolume. It is drawn later, in
        	// displayScreenValues, once the seekbar exists.
        	getVolume();
        	
        	if(MainActivity.bFFMPEGEnable) {
        		((MainActivity)mContext).showRemoteVideo(false, false);
        	}
        	
        	// Sets the decoder region. ctrlAlphaBlending later places its preview window at the
        	// same origin, (116, 85).
        	MainActivity.mCallController.mVideoJNI.setDecoderInfo_V40(116, 85, 576, 405);
        	
        	// Starts with the popup GUI flag off and with bshowMyVideo, which is still false in a
        	// new instance.
        	MainActivity.mIOInterface.ctrlPopupGUI_Resi(false, bshowMyVideo);
        	
		} catch (Exception e) {
			Log.e(TAG, "[Exception] Initialize()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Resets the entry and the residence status without redrawing anything; callers that need the
	 * screen to reflect the reset call updateScreen afterwards.
	 */
	private void initCallVariables() {
		try {
			// While bAutoCall is set, a target placed in RemoteIDInfo ahead of time survives this
			// reset until doAutoCall consumes the flag.
			if(DataClasses.RemoteIDInfo.bAutoCall == false) {
				DataClasses.RemoteIDInfo.InitVariables();
			}
			
			// Sets the shared residence status to IDLE directly, so status checks made afterwards,
			// such as those in updateResidenceInfo, see IDLE.
			MainActivity.mCallController.mCallInfo.setCallStatus(CALLTYPE.RESIDENCE, CALLSTATUS.IDLE);
	
			// Input starts again at the dong step.
			Global.TargetInputStep = Enumeration.TARGETINFOINPUTSTEP.DONG;
			
			strTXT_RESIDENCEINFO = "";
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] initCallVariables()");
			e.printStackTrace();
		}
	}

	/**
	 * Tears down in order: LED off, path polling stopped, entry and status reset, SIP video off,
	 * sub-phone video routing reset with CALLTYPE.NONE, listeners released, both call timers
	 * stopped, and finally the first call's history entry completed.
	 */
	@Override
	protected void	onClose() {
		super.onClose();

		try {
			LOG_INFO("[onClose]");
			
			if(MainActivity.mIOInterface != null)
				MainActivity.mIOInterface.ctrlWallPadLED_Call(false);
			
			// Stops the volume-path poll, so that it cannot post SET_VOLUME_TABLE after the screen
			// has closed.
			if(mPathCheckHandler != null) {
				mPathCheckHandler.removeMessages(0);
				mPathCheckHandler.removeMessages(1);
			}
			
			initCallVariables();

			MainActivity.mCallController.mSIPInterface.videoSet(false, false, false);
			
            MainActivity.mCallController.selectVideoSourceToSubPhone(CALLTYPE.NONE, true);

			// Released after the status and video have been reset, so that no further call events
			// reach this instance.
			MainActivity.mCallController.releaseCallEventListener();

			((MainActivity)mContext).releaseMainEventListener();
        	
			MainActivity.mCallController.stop1stCallTimer();
			MainActivity.mCallController.stop2ndCallTimer();
			
			Global.add1stCallHistoryInfoFinal();
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onClose()");
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing beyond the base-class call except log the intent.
	 */
	@Override
	protected void	onBrReceive(Intent intent) {
		super.onBrReceive(intent);
		
		try {
			LOG_INFO("[onBrReceive] intent : " + intent);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onBrReceive()");
			e.printStackTrace();
		}
	}

    /**
     * Ordinary buttons act on finger-up. A second finger pressed on delete clears the whole entry.
     * Ids outside 14200 to 14218 are ignored, and any exception is logged and swallowed.
     */
    @Override
	protected void	onTouchEvent(View v, MotionEvent event) {
    	
		super.onTouchEvent(v, event);
		
		try {
			
			final int nEVENT = event.getAction();
			final int nID = v.getId();
			
			if(nEVENT == MotionEvent.ACTION_UP) {
				
				LOG("[onTouchEvent] nID [" + nID + "], nEvent [" + nEVENT + "]");
				
				// This range covers the talk, end, portrait, delete and division buttons and all
				// twelve keypad keys.
				if(14200 <= nID && nID <= 14218) {
					
					// Both talk ids are handled alike; only one of them exists, depending on the
					// camera setting.
					if( nID == 14202 || nID == 14200) {	// Talk
						LOG("[onTouchEvent] nID [" + nID + "], nEvent [" + nEVENT + "] 1");
						// The click sound 101 is skipped while talking; the same check appears in
						// every button branch.
						if(MainActivity.mCallController.mCallInfo.getRESI() != CALLSTATUS.TALKING)
							MainActivity.mSound.Play(101);
						
						LOG("[onTouchEvent] nID [" + nID + "], nEvent [" + Global.TargetInputStep + "] 2");

						// The talk button places or answers a call only once the step is DONE.
						// updateInstruction also sets DONE when a call rings, so the same button
						// answers an incoming call. Otherwise the entry is reset, and sound 206
						// plays.
						if(Global.TargetInputStep == Enumeration.TARGETINFOINPUTSTEP.DONE) {
							LOG("[onTouchEvent] nID [" + nID + "], nEvent [" + nEVENT + "] 3");
							
							doTalk(CALLOWNER.WALLPAD);
						}
						else {
							LOG("[onTouchEvent] nID [" + nID + "], nEvent [" + nEVENT + "] 4");
							MainActivity.mSound.Play(206);
							
							initCallVariables();
							
							updateScreen();
						}
					}
					else if(nID == 14203 || nID == 14201) {	// End
						if(MainActivity.mCallController.mCallInfo.getRESI() != CallManager.CALLSTATUS.TALKING)
							MainActivity.mSound.Play(101);
						
						// doEnd reads the residence status to choose between rejecting, cancelling
						// or hanging up.
						doEnd();
						
					}
					else if(nID == 14204) {	// Portrait
						if (MainActivity.mCallController.mCallInfo.getRESI() != CALLSTATUS.TALKING)
							MainActivity.mSound.Play(101);

						// Toggles the local camera picture; outside TALKING the press is only
						// logged.
						if(MainActivity.mCallController.mCallInfo.getRESI() == CALLSTATUS.TALKING)
							showMyVideo(!bshowMyVideo);
						else
							LOG_WARN("[onTouchEvent] Call Status is not TALKING!!!");
					}
					else if(nID == 14205) {	// Delete
						if (MainActivity.mCallController.mCallInfo.getRESI() != CALLSTATUS.TALKING)
							MainActivity.mSound.Play(101);

						// The entry can be edited only while IDLE, so the digits cannot change
						// during a call.
						if(MainActivity.mCallController.mCallInfo.getRESI() == CALLSTATUS.IDLE)
							deleteResiInfo();
						else
							LOG_WARN("[onTouchEvent] Call Status is not IDLE!!!");
					}

					else if(nID == 14206) {	// Division
						if (MainActivity.mCallController.mCallInfo.getRESI() != CALLSTATUS.TALKING)
							MainActivity.mSound.Play(101);

						if(Global.ConfigValues.bEnableHouseDivision) {
							
							// In the DONG step the digits typed so far become a ho in this
							// wallpad's own dong, Global.ConfigValues.strDong. For example, 1203
							// followed by division gives the own dong, ho 1203 and extension 1.
							// The step then stays at HO, not DONE, so the ho key must still be
							// pressed before talking.
							if(Global.TargetInputStep == Enumeration.TARGETINFOINPUTSTEP.DONG) {
								
								DataClasses.RemoteIDInfo.strHo = DataClasses.RemoteIDInfo.strDong;
								DataClasses.RemoteIDInfo.strDong = Global.ConfigValues.strDong;
								
								// A ho shorter than three digits resets the whole entry rather
								// than being accepted.
								if(MINLENGTH_HO > DataClasses.RemoteIDInfo.strHo.length()) {
									
									initCallVariables();
	
									MainActivity.mSound.PlayMent(206);
									updateScreen();
									return;
								}
								
								DataClasses.RemoteIDInfo.bRentRoomSelected = true;
								DataClasses.RemoteIDInfo.nHo_Extension = 1;
								
								Global.TargetInputStep = Enumeration.TARGETINFOINPUTSTEP.HO;
									
								updateResidenceInfo();
								
							} else if(Global.TargetInputStep == Enumeration.TARGETINFOINPUTSTEP.HO || Global.TargetInputStep == Enumeration.TARGETINFOINPUTSTEP.DONE) {
								// At HO or DONE only the rent-room marker and extension 1 are
								// added; the digits stay as they are.
								DataClasses.RemoteIDInfo.bRentRoomSelected = true;
								DataClasses.RemoteIDInfo.nHo_Extension = 1;

								updateResidenceInfo();
							}
						}
					}
					
					else if(14207 <= nID && nID <= 14215) {
						// Digits 1 to 9 are the id minus 14206; for example, 14211 gives 5. Digit
						// 0 has its own branch because its key sits at 14217, after the dong key.
						int nBTN = nID - KEYBALANCE;
						
						if(Global.TargetInputStep == Enumeration.TARGETINFOINPUTSTEP.DONG) {
							
							// Appends the digit to the current part and keeps only the last four
							// digits: "1234" plus 5 becomes "12345" and then "2345". A press at
							// DONE changes nothing but still refreshes the display.
							DataClasses.RemoteIDInfo.strDong = DataClasses.RemoteIDInfo.strDong + nBTN;
							if (DataClasses.RemoteIDInfo.strDong.length() > MAXLENGTH_DONG)
								DataClasses.RemoteIDInfo.strDong = DataClasses.RemoteIDInfo.strDong.substring(
										DataClasses.RemoteIDInfo.strDong.length() - 4, DataClasses.RemoteIDInfo.strDong.length());
							
							playTenkeyNo(nID);

						} else if(Global.TargetInputStep == Enumeration.TARGETINFOINPUTSTEP.HO) {
							
							DataClasses.RemoteIDInfo.strHo = DataClasses.RemoteIDInfo.strHo + nBTN;
							if (DataClasses.RemoteIDInfo.strHo.length() > MAXLENGTH_HO)
								DataClasses.RemoteIDInfo.strHo = DataClasses.RemoteIDInfo.strHo.substring(
										DataClasses.RemoteIDInfo.strHo.length() - 4, DataClasses.RemoteIDInfo.strHo.length());
							
							playTenkeyNo(nID);
						}
						
						updateResidenceInfo();
						
					} else if(nID == 14217) {  // 0 버튼
						
						if(Global.TargetInputStep == Enumeration.TARGETINFOINPUTSTEP.DONG) {
							
							DataClasses.RemoteIDInfo.strDong = DataClasses.RemoteIDInfo.strDong + "0";
							if (DataClasses.RemoteIDInfo.strDong.length() > MAXLENGTH_DONG)
								DataClasses.RemoteIDInfo.strDong = DataClasses.RemoteIDInfo.strDong.substring(
										DataClasses.RemoteIDInfo.strDong.length() - 4, DataClasses.RemoteIDInfo.strDong.length());
							
							playTenkeyNo(nID);

						} else if(Global.TargetInputStep == Enumeration.TARGETINFOINPUTSTEP.HO) {
							
							DataClasses.RemoteIDInfo.strHo = DataClasses.RemoteIDInfo.strHo + "0";
							if (DataClasses.RemoteIDInfo.strHo.length() > MAXLENGTH_HO)
								DataClasses.RemoteIDInfo.strHo = DataClasses.RemoteIDInfo.strHo.substring(
										DataClasses.RemoteIDInfo.strHo.length() - 4, DataClasses.RemoteIDInfo.strHo.length());
							
							playTenkeyNo(nID);
						}
						
						updateResidenceInfo();

					} else if(nID == 14216) { // dong 버튼
						
						
						// In the DONG step the dong key needs at least three digits before moving
						// on. From any other step it returns input to HO without a length check,
						// which allows the ho to be edited again after DONE.
						if(Global.TargetInputStep == Enumeration.TARGETINFOINPUTSTEP.DONG) {
							
							if(MINLENGTH_DONG > DataClasses.RemoteIDInfo.strDong.length()) {
								
								initCallVariables();

								MainActivity.mSound.PlayMent(206);
								updateScreen();
								return;
							}
							
							playTenkeyNo(nID);
						} 

						Global.TargetInputStep = Enumeration.TARGETINFOINPUTSTEP.HO;
						
						updateResidenceInfo();
						
					} else if(nID == 14218) { // ho 버튼
						
						// In the DONG step the ho key treats the typed digits as a ho in this
						// wallpad's own dong: 1203 then ho gives the own dong and ho 1203. At HO
						// it checks that the ho has at least three digits. Both paths end at DONE;
						// at DONE the key only refreshes the display.
						if(Global.TargetInputStep == Enumeration.TARGETINFOINPUTSTEP.DONG) {
							DataClasses.RemoteIDInfo.strHo = DataClasses.RemoteIDInfo.strDong;
							DataClasses.RemoteIDInfo.strDong = Global.ConfigValues.strDong;
							
							if(MINLENGTH_HO > DataClasses.RemoteIDInfo.strHo.length()) {
								initCallVariables();

								MainActivity.mSound.PlayMent(206);
								updateScreen();
								return;
							}
							
							playTenkeyNo(nID);
							
						} else if(Global.TargetInputStep == Enumeration.TARGETINFOINPUTSTEP.HO) {
							
							if(MINLENGTH_HO > DataClasses.RemoteIDInfo.strHo.length()) {
								initCallVariables();

								MainActivity.mSound.PlayMent(206);
								updateScreen();
								return;
							}
							
							playTenkeyNo(nID);
						}
						
						Global.TargetInputStep = Enumeration.TARGETINFOINPUTSTEP.DONE;
						
						updateResidenceInfo();
					}
				}
			}
			else if((nEVENT & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
				// ACTION_MASK removes the pointer-index bits, so a second finger pressed anywhere
				// is caught. When that touch is on the delete button and the status is IDLE, the
				// whole entry is cleared.
				LOG("[onTouchEvent] nID [" + nID + "], nEvent [" + nEVENT + "]");
				
				if(nID == 14205) {	// Delete
					if (MainActivity.mCallController.mCallInfo.getRESI() != CALLSTATUS.TALKING)
						MainActivity.mSound.Play(101);
					
					if(MainActivity.mCallController.mCallInfo.getRESI() == CALLSTATUS.IDLE) {
						initCallVariables();

						updateScreen();
					}
					else
						LOG_WARN("[onTouchEvent] Call Status is not IDLE!!!");
				}
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onTouchEvent(View v, MotionEvent event)");
			e.printStackTrace();
		}
	}

	/**
	 * Both home events end any residence call through doEnd inside finishWallpadCallApp. Only the
	 * on-screen home button plays the click sound, and only when not talking.
	 */
	@Override
	public void onMainTouchEvent(MAINEVENT eEvent) {
		try {
			LOG_INFO("[onMainTouchEvent] eEvent [" + eEvent + "]");
			
			if(eEvent == MAINEVENT.BTN_HOME) {
				if (MainActivity.mCallController.mCallInfo.getRESI() != CALLSTATUS.TALKING)
					Sound().Play(101);
				
				finishWallpadCallApp();
			}
			else if(eEvent == MAINEVENT.BTN_HOME_MOBILE) {
				finishWallpadCallApp();
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onMainTouchEvent(MAINEVENT eEvent)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Key codes 222 and 266 act as a hardware call button through doTalkByBTN. Because && binds
	 * tighter than ||, code 231 qualifies on its own, while 281 also needs the wallpad camera. In
	 * either case the overlay turns on only without FFMPEG. The base handler runs afterwards in
	 * every case.
	 */
	@Override
	protected void  onKeyDown(int keyCode, KeyEvent event) {

		LOG_INFO("[onKeyDown] keyCode [" + keyCode + "], event.getAction() [" + event.getAction() + "]");
		
		// Device-specific key codes
		if(keyCode == 222 || keyCode == 266) {
			doTalkByBTN(CallManager.CALLOWNER.WALLPAD);
		} else if((keyCode == 231 || keyCode == 281 && Global.ConfigValues.bWallPadCameraEnable) && !MainActivity.bFFMPEGEnable) {
			ctrlAlphaBlending(true);
		}

		super.onKeyDown(keyCode, event);
	}

	/**
	 * Only RESIDENCE events belong to this screen's own call. NONE is dropped, and every other
	 * type is a second call passed to onMultiCallEvent. Exceptions, including an interrupted sleep
	 * in the REJECT and BUSY branches, are logged and end the handling of that event.
	 */
	@Override
	public void onCallEvent(
			CALLOWNER eCallOwner,
			CALLSTATUS eCallStatus,
			CALLTYPE eCallType,
			String strRemoteIP,
			String strRemoteSIPID,
			String strMessage) {
		try {
			LOG_INFO("[onCallEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus + "], eCallType [" + eCallType + "], strRemoteIP [" + strRemoteIP + "], strRemoteSIPID [" + strRemoteSIPID + "], strMessage [" + strMessage + "]");

			if(eCallType == CallManager.CALLTYPE.NONE)
				return;
			
			else if(eCallType == CallManager.CALLTYPE.RESIDENCE) {
				// The remote info is updated on every residence event before branching.
				// setBTNStatus then reads the status back from mCallInfo rather than from
				// eCallStatus.
				MainActivity.mCallController.setRemoteInfo(strRemoteSIPID, strRemoteIP);

				setBTNStatus();
				
				// Outgoing ringing: the history entry starts as an outgoing miss, and the TALKING
				// branch later changes its action to TALK.
				if(eCallStatus == CallManager.CALLSTATUS.CALLING) {
					bRcvEnd = false;
					
					Global.playMelodyRepeat(eCallType);
					
					// Stops the auto-finish timer that Initialize created, so the screen does not
					// close while the call rings.
					super.setFinishTimerDestroy();
	        		
			     	// When the owner is a kitchen TV, bath phone, bath TV or sub-wallpad, an
			     	// activation check is also sent to strRemoteIP. Its return value is not used
			     	// here.
			     	if(Global.getKitchenTVIdx(eCallOwner) >= 0 || Global.getBathPhoneIdx(eCallOwner) >= 0 || eCallOwner == CallManager.CALLOWNER.SUB_WALLPAD || Global.getBathTVIdx(eCallOwner) >= 0) {
			     		send_check_sip_activation_request(strRemoteIP);
			     	}
			     	
					MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLING);
					
					updateInstruction();

					Global.make1stCallHistoryInfo(strRemoteIP, strRemoteSIPID, Global.CALLDIRECTION.OUT, Global.CALLACTION.MISS, Global.CALLRESULT.OUT_MISS);
					
				} else if(eCallStatus == CallManager.CALLSTATUS.CALLED) {
					bRcvEnd = false;

                    if(MainActivity.bRecordingStatus)            {
                        LOG_WARN("[onCallEvent] STRANGER RECORDING IS RUNNING!!");
                        ((MainActivity)mContext).finishPopUp(12000);
                        ((MainActivity) getContext()).stopNSaveRecordingFile(true, false);
                    }

					Global.playMelodyRepeat(eCallType);
					
					super.setFinishTimerDestroy();
					
			     	if(Global.getKitchenTVIdx(eCallOwner) >= 0 || Global.getBathPhoneIdx(eCallOwner) >= 0 || Global.getBathTVIdx(eCallOwner) >= 0 || eCallOwner == CallManager.CALLOWNER.SUB_WALLPAD) {
			     		MainActivity.mSubPhoneController.sendACKNewCall(eCallOwner, eCallType, strRemoteIP, null);
			     		((MainActivity)getContext()).StartPopup(11000);
			     	}
					
					MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLED);
					
					updateScreen();
					
					Global.make1stCallHistoryInfo(strRemoteIP, strRemoteSIPID, Global.CALLDIRECTION.IN, Global.CALLACTION.MISS, Global.CALLRESULT.IN_MISS);
					
        			// Sends video to the sub-phones for this call type; onClose sends it back with
        			// CALLTYPE.NONE.
        			MainActivity.mCallController.selectVideoSourceToSubPhone(eCallType, false);
				} else if(eCallStatus == CallManager.CALLSTATUS.TALKING) {
					// Talking begins: the ringtone stops, and on board types 2, 3 and 4 with the
					// camera the local video is prepared. A sub-device owner gets notice popup
					// 11000 and the SUBPHONE_MOIP path; the wallpad sends MainActivity message 400
					// and uses MOIP_V40_RESIDENCE.
					Global.stopMelodyRepeat();

					if((Global.ConfigValues.bWallPadCameraEnable) && (Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 4 || Global.ConfigValues.DEVICE_BOARDTYPE == 3)) {
						prepareMyVideo(true);
					}

					if(eCallOwner != CallManager.CALLOWNER.WALLPAD) {
						((MainActivity)mContext).StartPopup(11000);

						MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.SUBPHONE_MOIP);

						if(eCallOwner == CallManager.CALLOWNER.SUB_WALLPAD) {
							MainActivity.mCallController.setSubWallPadAudioPath();
						}

					}
					else {
						((MainActivity)mContext).sendHandlerMsg(400, 0, 0);
						
						MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.MOIP_V40_RESIDENCE);
					}
					
					// Restarts the path poll from zero. It checks every 50 ms for about 200 rounds
					// and applies nCurrentVolume once the path reaches MOIP_V40_RESIDENCE.
					nCheckCnt = 0;
					mPathCheckHandler.sendEmptyMessage(0);
					
					MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.RESIDENCEnRESIDENCE);

					updateInstruction();

					// The miss entry made at CALLING or CALLED is changed to TALK and completed
					// now.
					Global.change1stCallLogAction(Global.CALLACTION.TALK);
					
					Global.add1stCallHistoryInfoFinal();

				}
				else if(eCallStatus == CallManager.CALLSTATUS.HOMEVIEW) {
					// Remote viewing from a mobile device: the notice text is shown, the local
					// camera is prepared and shown, and videoSet is called with all three flags
					// true.
					LOG_WARN("[onCallEvent] MOBILE HOMEVIEW!!!!");

					((MainActivity)mContext).showRemoteCallNoticeText(true);
					
					prepareMyVideo(true);
					((MainActivity)mContext).showMyVideo(true, true);
					MainActivity.mCallController.mSIPInterface.videoSet(true, true, true);
					
					MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.RESIDENCEnRESIDENCE);
					
					Global.make1stCallHistoryInfo("HOMEVIEW", "HOMEVIEW", Global.CALLDIRECTION.OUT, Global.CALLACTION.HOMEVIEW, Global.CALLRESULT.OUT_HONEVIEW);
				}
				else if(eCallStatus == CallManager.CALLSTATUS.END) {
					// The terminal branches share one shape: stop the ringing, clear
					// bRemoteVideoShow, release the video and restore the NORMAL path. Then either
					// stop there, if bRcvEnd is already set, or do the full cleanup and let
					// MultiCallScenarioManager pick up any pending second call.
					Global.stopMelodyRepeat();

					bRemoteVideoShow = false;
					
					if(Global.ConfigValues.bWallPadCameraEnable) {
						prepareMyVideo(false);
					}

					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
					
					// A second terminal event for the same call only reasserts IDLE and returns.
					if(bRcvEnd) {
						MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.RESIDENCE, CallManager.CALLSTATUS.IDLE);
						return;
					}
					
					bRcvEnd = true;

					// The notice text and popup 11000 are opened only for calls owned by another
					// device, so only those calls close them here.
					if(eCallOwner != CallManager.CALLOWNER.WALLPAD) {
						((MainActivity)mContext).showRemoteCallNoticeText(false);

						((MainActivity)mContext).finishPopUp(11000);
					}

					// Call Timer Stop
					MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.RESIDENCE, CallManager.CALLSTATUS.IDLE);
					MainActivity.mCallController.stop1stCallTimer();

					// The entry is reset after the status becomes IDLE, so updateScreen draws the
					// keypad entry and not the remote name.
					initCallVariables();

					updateScreen();

					showMyVideo(false);
					
					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);

					//Multi Call Manager
					MainActivity.mCallController.MultiCallScenarioManager();

				} else if(eCallStatus == CallManager.CALLSTATUS.REJECT) {
					Global.stopMelodyRepeat();

					bRemoteVideoShow = false;

					if(Global.ConfigValues.bWallPadCameraEnable) {
						prepareMyVideo(false);
					}

					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
					
					if(bRcvEnd) {
						MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.RESIDENCE, CallManager.CALLSTATUS.IDLE);
						return;
					}
					
					bRcvEnd = true;

					// The reset below happens only after nTime + 500 ms, on the thread that
					// delivered this event. In the meantime the call screen stays as it was while
					// the sound plays.
					int nTime = MainActivity.mSound.PlayMent(408);	// 통화 중입니다 잠시후에 호출 하세요.
					
					Log.i(TAG, "[onCallEvent] nTime [" + nTime +"]");
					
					Thread.sleep(nTime + 500);

					// Call Timer Stop
					MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.RESIDENCE, CALLSTATUS.IDLE);
					MainActivity.mCallController.stop1stCallTimer();

					initCallVariables();

					updateScreen();

					// The history action is changed after the reset: REJECT here, and BUSY and
					// CANCEL in the matching branches below.
					Global.change1stCallLogAction(Global.CALLACTION.REJECT);

					showMyVideo(false);

					//Multi Call Manager
					MainActivity.mCallController.MultiCallScenarioManager();

				} else if(eCallStatus == CallManager.CALLSTATUS.BUSY) {
					Global.stopMelodyRepeat();

					bRemoteVideoShow = false;
					
					if(Global.ConfigValues.bWallPadCameraEnable) {
						prepareMyVideo(false);
					}

					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
					
					if(bRcvEnd) {
						MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.RESIDENCE, CallManager.CALLSTATUS.IDLE);
						return;
					}
					
					bRcvEnd = true;

					int nTime = MainActivity.mSound.PlayMent(408);	// 통화 중입니다 잠시후에 호출 하세요.
					
					Log.i(TAG, "[onCallEvent] nTime [" + nTime +"]");
					
					Thread.sleep(nTime + 500);

					// Call Timer Stop
					MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.RESIDENCE, CallManager.CALLSTATUS.IDLE);
					MainActivity.mCallController.stop1stCallTimer();

					initCallVariables();

					updateScreen();

					Global.change1stCallLogAction(Global.CALLACTION.BUSY);

					showMyVideo(false);

					//Multi Call Manager
					MainActivity.mCallController.MultiCallScenarioManager();

				} else if(eCallStatus == CallManager.CALLSTATUS.CANCEL) {
					Global.stopMelodyRepeat();

					bRemoteVideoShow = false;
					
					if(Global.ConfigValues.bWallPadCameraEnable) {
						prepareMyVideo(false);
					}

					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
					
					if(bRcvEnd) {
						MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.RESIDENCE, CallManager.CALLSTATUS.IDLE);
						return;
					}
					
					bRcvEnd = true;

					// Call Timer Stop
					MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.RESIDENCE, CallManager.CALLSTATUS.IDLE);
					MainActivity.mCallController.stop1stCallTimer();

					initCallVariables();

					updateScreen();

					Global.change1stCallLogAction(Global.CALLACTION.CANCEL);

					showMyVideo(false);

					//Multi Call Manager
					MainActivity.mCallController.MultiCallScenarioManager();

				} else if(eCallStatus == CallManager.CALLSTATUS.FORWARD	) {
					// A forwarded call resets the status to IDLE without the END cleanup, and
					// tryAutoCall parses strMessage to dial the new target.
					Global.stopMelodyRepeat();
					
					bRemoteVideoShow = false;
					
					MainActivity.mCallController.mCallInfo.setCallStatus(CALLTYPE.RESIDENCE, CALLSTATUS.IDLE);
					MainActivity.mCallController.stop1stCallTimer();
					
					tryAutoCall(strMessage);
					
				} else if(eCallStatus == CallManager.CALLSTATUS.TIMEOUT_1STCALL) {

					// No answer within the first-call timer. doEnd runs while the status is still
					// CALLING or CALLED, so it cancels or rejects correctly; only after that is
					// the status forced to IDLE.
					Global.stopMelodyRepeat();
					
					bRemoteVideoShow = false;
					
					if(Global.ConfigValues.bWallPadCameraEnable) {
						prepareMyVideo(false);
					}
					
					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
					
					if(eCallOwner != CallManager.CALLOWNER.WALLPAD) {
						((MainActivity)mContext).finishPopUp(11000);
					}
					
					doEnd();

					// Call Timer Stop
					MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.RESIDENCE, CallManager.CALLSTATUS.IDLE);
					MainActivity.mCallController.stop1stCallTimer();

					((MainActivity)mContext).finishPopUp(11000);
					
					initCallVariables();

					updateScreen();

					showMyVideo(false);

					//Multi Call Manager
					MainActivity.mCallController.MultiCallScenarioManager();

				} else {
					Log.w(TAG, "[onCallEvent] Incorrect eCallStatus!!! eCallStatus = " + eCallStatus);
				}
			}
			else {
				onMultiCallEvent(eCallOwner, eCallStatus, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles any call whose type is not this screen's own residence call. At most one such call
	 * is kept as the pending multicall in mCallInfo and recorded as the second-call history entry;
	 * the first call keeps running throughout.
	 */
	public void	onMultiCallEvent(
			CALLOWNER eCallOwner,
			CALLSTATUS eCallStatus,
			CALLTYPE eCallType,
			String strRemoteIP,
			String strRemoteSIPID,
			String strMessage) {
		try {
			LOG_INFO("[onMultiCallEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus + "], eCallType [" + eCallType + "], strRemoteIP [" + strRemoteIP + "], strRemoteSIPID [" + strRemoteSIPID + "], strMessage [" + strMessage + "]");
			MainActivity.mCallController.mCallInfo.printCallStatus();
			MainActivity.mCallController.mCallInfo.printMultiCallStatus();

			if(eCallStatus == CallManager.CALLSTATUS.CALLED) {

				// Front-door bell: it rings first. If a multicall is already pending, the bell is
				// switched off 2000 ms later and the front call is dropped.
				if(eCallType == CallManager.CALLTYPE.FRONT) {

					playFrontCamBell(true);

					//Multi-Call 팝업을 띄울 수 없는 경우
					if(MainActivity.mCallController.mCallInfo.getMultiCallStatus() != CallManager.CALLSTATUS.IDLE) {

						sendHandlerMsgDelayed(HANDLERMSG.OFF_FRONT, 0, 0, 2000);

						MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);

						return;
					}
					
					// Stores the front call as the pending multicall under a fixed display name,
					// with empty dong and id.
					DataClasses.MultiCallInfo tempMultiCallInfo = new DataClasses.MultiCallInfo();
					tempMultiCallInfo.setMulticallInfo(CallManager.CALLTYPE.RESIDENCE,
							eCallType,
							eCallStatus,
							CALLOWNER.NONE,
							strRemoteSIPID,
							"",
							"",
							"세대현관",
							strRemoteIP);
					
					MainActivity.mCallController.mCallInfo.setMultiCallInfo(tempMultiCallInfo);
					
					Global.make2ndCallHistoryInfo(eCallType.toString(), "NONE", Global.CALLDIRECTION.IN, Global.CALLACTION.MISS, Global.CALLRESULT.IN_MISS);
					
					CallManager.CALLSTATUS eResidenceCallStatus = MainActivity.mCallController.mCallInfo.getRESI();
					
					LOG("[onMultiCallEvent] eResidenceCallStatus [" + eResidenceCallStatus + "]");
					
					// The multicall matters only while this screen's own call is active. A
					// wallpad-owned or unowned call opens notice popup 23000. A mobile-owned call
					// drops the front call and powers the camera down. Any other owner rejects the
					// multicall at once and restores the LED and overlay.
					if(eResidenceCallStatus == CallManager.CALLSTATUS.CALLING
							|| eResidenceCallStatus == CallManager.CALLSTATUS.CALLED
							|| eResidenceCallStatus == CallManager.CALLSTATUS.TALKING
							|| eResidenceCallStatus == CALLSTATUS.HOMEVIEW) {
						
						if(eCallOwner == CALLOWNER.WALLPAD || eCallOwner == CALLOWNER.NONE) {
							
	    	    	    	((MainActivity)getContext()).startMultiCallPopup(23000);
							
						} else if(eCallOwner == CALLOWNER.MOBILE) {

							MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
							
							MainActivity.mIOInterface.ctrlFrontCamPower(false);
							MainActivity.mIOInterface.ctrlFrontCamBell(false);
							
							// SmartIOT camera modes are reset only on board types 1 and 3, the
							// same board types that playFrontCamBell handles.
							if(Global.ConfigValues.DEVICE_BOARDTYPE == 1 || Global.ConfigValues.DEVICE_BOARDTYPE == 3) {
								((MainActivity)mContext).ctrlSmartIOTCamStatusMode((byte) 0);
								((MainActivity)mContext).ctrlSmartIOTCamLEDMode((byte) 0);
							}
						}
						else {
							
							if(MainActivity.mPSTNController != null)	MainActivity.mPSTNController.stopPSTNRingCntThread();
							
							MainActivity.mCallController.stop2ndCallTimer();

							doMultiCallReject();
							
	        	    		if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 4 || Global.ConfigValues.DEVICE_BOARDTYPE == 3) {
	        	    			MainActivity.mIOInterface.ctrlPopupGUI_Resi(false, bshowMyVideo);
	        	    		}
	        	    		
							// The LED state is recomputed 1000 ms later from the first call's
							// status.
							sendHandlerMsgDelayed(HANDLERMSG.REFRESH_BTNLED_STATUS, 0, 0, 1000);
							
							if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 4 || Global.ConfigValues.DEVICE_BOARDTYPE == 3) {
								LOG("[onMultiCallEvent] bRemoteVideoShow [" + bRemoteVideoShow + "]");
								// Restores the overlay to match the last value passed to
								// onShowRemoteVideo.
								if(bRemoteVideoShow) {
									ctrlAlphaBlending(true);
								} else {
									ctrlAlphaBlending(false);
								}
							}
	        	    		
						}
						
					} else {
						LOG_WARN("[onMultiCallEvent] Invalid eResidenceCallStatus [" + eResidenceCallStatus + "]");
					}
					
				} else if(eCallType == CallManager.CALLTYPE.LOBBY ||
							eCallType == CallManager.CALLTYPE.GUARD ||
							eCallType == CallManager.CALLTYPE.RESIDENCE) {
					//Multi-Call 팝업을 띄울 수 없는 경우
					if(MainActivity.mCallController.mCallInfo.getMultiCallStatus() != CallManager.CALLSTATUS.IDLE) {
						// Lobby, guard or another household: if the multicall slot is taken, the
						// new call is rejected over MoIP and its type marked IDLE.
						MainActivity.mCallController.rejectMoIPMultiCall();
						MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
					} else {
						//멀티콜 정보 설정
						DataClasses.MultiCallInfo tempMultiCallInfo = new DataClasses.MultiCallInfo();
						// Unlike the front call, the dong, id and name come from the call
						// controller's lookup of strRemoteSIPID.
						tempMultiCallInfo.setMulticallInfo(CallManager.CALLTYPE.RESIDENCE,
								eCallType,
								eCallStatus,
								CALLOWNER.NONE,
								strRemoteSIPID,
								Integer.toString(MainActivity.mCallController.getRemoteDong(strRemoteSIPID)),
								Integer.toString(MainActivity.mCallController.getRemoteID(strRemoteSIPID)),
								MainActivity.mCallController.getRemoteName(strRemoteSIPID, strRemoteIP),
								strRemoteIP);

						MainActivity.mCallController.mCallInfo.setMultiCallInfo(tempMultiCallInfo);
						
						//Multi-Call Call Log Start 
						Global.make2ndCallHistoryInfo(strRemoteIP, strRemoteSIPID, Global.CALLDIRECTION.IN, Global.CALLACTION.MISS, Global.CALLRESULT.IN_MISS);

						CallManager.CALLSTATUS eResidenceCallStatus = MainActivity.mCallController.mCallInfo.getRESI();

						if(eResidenceCallStatus == CALLSTATUS.CALLING
							|| eResidenceCallStatus == CALLSTATUS.CALLED
							|| eResidenceCallStatus == CALLSTATUS.TALKING
							|| eResidenceCallStatus == CALLSTATUS.HOMEVIEW) {
							
							if(eCallOwner == CALLOWNER.WALLPAD || eCallOwner == CALLOWNER.NONE) {
	
								((MainActivity)getContext()).startMultiCallPopup(23000);
							} else if(eCallOwner == CALLOWNER.MOBILE) {
								// When the first call is owned by a mobile device, the incoming
								// MoIP call is rejected directly instead of opening a popup.
								MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
								
								MainActivity.mCallController.rejectMoIPCall();
							}
							else {
								
								if(MainActivity.mPSTNController != null)	MainActivity.mPSTNController.stopPSTNRingCntThread();
								
								MainActivity.mCallController.stop2ndCallTimer();

								doMultiCallReject();
								
		        	    		if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 4 || Global.ConfigValues.DEVICE_BOARDTYPE == 3) {
		        	    			MainActivity.mIOInterface.ctrlPopupGUI_Resi(false, bshowMyVideo);
		        	    		}
		        	    		
								sendHandlerMsgDelayed(HANDLERMSG.REFRESH_BTNLED_STATUS, 0, 0, 1000);
								
								if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 4 || Global.ConfigValues.DEVICE_BOARDTYPE == 3) {
									LOG("[onMultiCallEvent] bRemoteVideoShow [" + bRemoteVideoShow + "]");
									if(bRemoteVideoShow) {
										ctrlAlphaBlending(true);
									} else {
										ctrlAlphaBlending(false);
									}
								}
		        	    		
							}
							
						} else {
							LOG_WARN("[onMultiCallEvent] Invalid eResidenceCallStatus [" + eResidenceCallStatus + "]");
						}
					}
					
				} else if(eCallType == CallManager.CALLTYPE.PSTN) {
					
					// A PSTN call is never refused. With a free slot it opens accept popup 21000;
					// otherwise the pending multicall is dropped and replaced.
					// TalkPSTN.bPSTNCalled is set in both cases.
					TalkPSTN.bPSTNCalled = true;
					
					if(MainActivity.mCallController.mCallInfo.getMultiCallStatus() == CALLSTATUS.IDLE) {	// 멀티콜 상태가 아닌 경우

						//멀티콜 정보를 설정한다.
						DataClasses.MultiCallInfo tempMultiCallInfo = new DataClasses.MultiCallInfo();
						tempMultiCallInfo.setMulticallInfo(CallManager.CALLTYPE.RESIDENCE,
								eCallType,
								eCallStatus,
								CALLOWNER.NONE,
								strRemoteSIPID,
								"",
								"",
								"NONE",
								strRemoteIP);
						
						MainActivity.mCallController.mCallInfo.setMultiCallInfo(tempMultiCallInfo);
						
						//Multi-Call Call Log Start
						Global.make2ndCallHistoryInfo(eCallType.toString(), "NONE", Global.CALLDIRECTION.IN, Global.CALLACTION.MISS, Global.CALLRESULT.IN_MISS);
						
						((MainActivity)getContext()).startMultiCallPopup(21000);
						
					} else {
						// Drop the pending multicall and replace it with the PSTN call
						CALLTYPE eMultiCallType = MainActivity.mCallController.mCallInfo.getMultiCallType();
						
						// The pending call is released according to its own type before the slot
						// is reused: the front bell is stopped, and MoIP calls are rejected.
						if(eMultiCallType == CallManager.CALLTYPE.FRONT) {
							playFrontCamBell(false);
						} else if(eMultiCallType == CallManager.CALLTYPE.LOBBY ||
								eMultiCallType == CallManager.CALLTYPE.GUARD ||
								eMultiCallType == CallManager.CALLTYPE.RESIDENCE) {
							MainActivity.mCallController.rejectMoIPMultiCall();
						} else {
							LOG_WARN("[onMultiCallEvent] Invalid eMulticallType [" + eMultiCallType + "]");
						}
						
						MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CALLSTATUS.IDLE);
						MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
						MainActivity.mCallController.stop2ndCallTimer();
						// The replaced call's history is closed as a miss before the PSTN entry is
						// opened.
						Global.add2ndCallHistoryInfo(Global.CALLRESULT.IN_MISS);
						
						LOG_WARN("[onMultiCallEvent] Another multicall is processing. Change multicall to PSTN multicall!!");
						
						DataClasses.MultiCallInfo tempMultiCallInfo = new DataClasses.MultiCallInfo();
						tempMultiCallInfo.setMulticallInfo(CallManager.CALLTYPE.RESIDENCE,
								eCallType,
								eCallStatus,
								CALLOWNER.NONE,
								strRemoteSIPID,
								"",
								"",
								"NONE",
								strRemoteIP);
						
						MainActivity.mCallController.mCallInfo.setMultiCallInfo(tempMultiCallInfo);
						
						Global.make2ndCallHistoryInfo(eCallType.toString(), "NONE", Global.CALLDIRECTION.IN, Global.CALLACTION.MISS, Global.CALLRESULT.IN_MISS);
						
						// The popup event listener is told about the change, and no new popup is
						// started.
						MainActivity.mCallController.mPopupEventListener.onMulticallChange(eCallType, eCallStatus, "");
					}
					
				} else {
					LOG_WARN("[onMultiCallEvent] Invalid CallType [" + eCallType + "]");
				}

			} else if(eCallStatus == CallManager.CALLSTATUS.RECORDING) {
					
				// Handled only when no multicall is pending; otherwise the event is ignored.
				// Unlike CALLED, a HOMEVIEW first call does not qualify, and the second-call timer
				// runs in WAIT_RECORD mode.
				LOG("[onMultiCallEvent] MainActivity.mCallController.mCallInfo.getMultiCallStatus() = " + MainActivity.mCallController.mCallInfo.getMultiCallStatus());
				
				// 멀티콜 상태가 아닌 경우
				if(MainActivity.mCallController.mCallInfo.getMultiCallStatus() == CALLSTATUS.IDLE) {

					//멀티 콜 정보를 설정한다.
					DataClasses.MultiCallInfo tempMultiCallInfo = new DataClasses.MultiCallInfo();
					tempMultiCallInfo.setMulticallInfo(CallManager.CALLTYPE.RESIDENCE,
							eCallType,
							eCallStatus,
							CALLOWNER.NONE,
							strRemoteSIPID,
							"",
							"",
							"세대현관",
							strRemoteIP);
					
					MainActivity.mCallController.mCallInfo.setMultiCallInfo(tempMultiCallInfo);

					CallManager.CALLSTATUS eResidenceCallStatus = MainActivity.mCallController.mCallInfo.getRESI();
					
					LOG("[onMultiCallEvent] eResidenceCallStatus [" + eResidenceCallStatus + "]");
					
					if(eResidenceCallStatus == CALLSTATUS.CALLING
							|| eResidenceCallStatus == CALLSTATUS.CALLED
							|| eResidenceCallStatus == CALLSTATUS.TALKING) {
						
						MainActivity.mCallController.set2ndCallTimer(eCallType, MainActivity.mCallController.mCTT.WAIT_RECORD);

						((MainActivity)getContext()).startMultiCallPopup(23000);
						
					} else {
						LOG_WARN("[onMultiCallEvent] Invalid eResidenceCallStatus [" + eResidenceCallStatus + "]");
					}
				}

			} else if(eCallStatus == CallManager.CALLSTATUS.CALLERID) {
				
				// Caller ID for the pending PSTN call: the multicall name is updated, and the
				// history SIP id becomes "PSTN:" followed by the number.
				MainActivity.mCallController.mCallInfo.updateMultiCallName(strRemoteSIPID);
				
				//Multi-Call Update Log
				Global.change2ndCallLogSIPID(CallManager.CALLTYPE.PSTN.toString() + ":" + strRemoteSIPID);

				
			} else if(eCallStatus == CallManager.CALLSTATUS.END) {
				
				// The ended type always becomes IDLE. The slot, the timer, the history and popup
				// 21000 are cleared only when it matches the pending multicall type.
				MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
				
				if(MainActivity.mCallController.mCallInfo.getMultiCallType() == eCallType) {
					
					//멀티콜 리셋
					MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
					
					MainActivity.mCallController.stop2ndCallTimer();
					
					Global.add2ndCallHistoryInfo(Global.CALLRESULT.IN_MISS);
					
					//수신 팝업을 제거한다.
					((MainActivity)mContext).finishPopUp(21000);
					
				} else {
					LOG_WARN("[onMultiCallEvent] Invalid CallType [" + eCallType + "]");
				}

			}
			else if(eCallStatus == CallManager.CALLSTATUS.CANCEL) {

				//멀티콜 리셋
				MainActivity.mCallController.mCallInfo.resetMultiCallInfo();

				// CANCEL clears the slot without checking the type, and its history is recorded as
				// a reject.
				MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);

				//멀티콜 통화 타이머 정지
				MainActivity.mCallController.stop2ndCallTimer();

				//멀티콜 Log 결과 처리 (Reject)
				Global.add2ndCallHistoryInfo(Global.CALLRESULT.IN_REJECT);

				//수신 팝업을 제거한다.
				((MainActivity)mContext).finishPopUp(21000);
			}
			else if(eCallStatus == CallManager.CALLSTATUS.FORWARD) {
				
				Global.stopMelodyRepeat();
				
				MainActivity.mCallController.mCallInfo.setCallStatus(CALLTYPE.RESIDENCE, CALLSTATUS.IDLE);
				MainActivity.mCallController.stop1stCallTimer();
				
				tryAutoCall(strMessage);
			}
			else if(eCallStatus == CallManager.CALLSTATUS.TIMEOUT_2NDCALL) {
			
				//거절 메시지를 송신
				doMultiCallReject();
				
				// The rejection above has to come first, because doMultiCallReject reads the
				// pending type that resetMultiCallInfo clears. The history is then closed as a
				// miss.
				Global.add2ndCallHistoryInfo(Global.CALLRESULT.IN_MISS);
				
				//멀티콜 리셋
				MainActivity.mCallController.mCallInfo.resetMultiCallInfo();

				MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);

				//수신 팝업을 제거한다.
				((MainActivity)mContext).finishPopUp(21000);

			}
			else {
				LOG_WARN("[onMultiCallEvent] Invalid CallStatus [" + eCallStatus + "]");
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onMultiCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies sub-device actions onto the residence call. A TALKING event from another owner
	 * answers through doTalk with that owner, a wallpad TALKING only switches the path to
	 * SUBPHONE_MOIP, and an END from another owner hangs up through doEnd.
	 */
	@Override
	public void onSubPhoneEvent(CallManager.CALLOWNER eCallOwner, CallManager.CALLSTATUS eCallStatus, CallManager.CALLTYPE eCallType, String strTargetID, String strMessage) {
		try {
			LOG_INFO("[onSubPhoneEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus + "], eCallType [" + eCallType + "], strTargetID [" + strTargetID + "], strMessage [" + strMessage + "]");
			
			if(eCallType == CallManager.CALLTYPE.NONE)
				return;
			
			else if(eCallType == CallManager.CALLTYPE.RESIDENCE) {
				
				if(eCallStatus == CALLSTATUS.TALKING) {
					if(eCallOwner != CALLOWNER.WALLPAD)
						doTalk(eCallOwner);
					else
						MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.SUBPHONE_MOIP);
					
				} else if(eCallStatus == CallManager.CALLSTATUS.END) {
					if(eCallOwner != CALLOWNER.WALLPAD)
						doEnd();
				} else {
					Log.w(TAG, "[onSubPhoneEvent] Incorrect eCallStatus!!! eCallStatus = " + eCallStatus);
				}
			}
			else {
				Log.w(TAG, "[onSubPhoneEvent] Incorrect eCallType!!! eCallType = " + eCallType);
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onSubPhoneEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strTargetID, String strMessage)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Turning video on is accepted only from a remote whose SIP id contains the residence
	 * device-type name; turning it off is accepted from any remote. Only board types 2, 3 and 4
	 * with the camera enabled act on the event.
	 */
	@Override
	public void onVideoSet(boolean bSet, String strRemoteSIPID) {
		try {
			LOG_INFO("[onVideoSet] bSet [" + bSet + "], strRemoteSIPID [" + strRemoteSIPID + "]");
			
			if(bSet) {
				if(!strRemoteSIPID.contains(Declare.DEVICENAME.strType_Resi)) {
					Log.e(TAG, "[onVideoSet] Device name is not matched!!!");
					return;
				}
			}
			
			if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 4 || Global.ConfigValues.DEVICE_BOARDTYPE == 3) {
				
				Log.i(TAG, "[onVideoSet] ConfigValues.bWallPadCameraEnable [" + Global.ConfigValues.bWallPadCameraEnable + "]");
				
				if(Global.ConfigValues.bWallPadCameraEnable) {
					
					// Only the off case touches the local picture; turning video on changes the
					// SIP video alone.
					if(!bSet) {
						showMyVideo(bSet);
					}

				// Although the indentation suggests otherwise, this call sits inside the
				// camera-enabled branch and passes bSet for all three flags.
				MainActivity.mCallController.mSIPInterface.videoSet(bSet, bSet, bSet);
				
				} else {
					Log.w(TAG, "[onVideoSet] Wallpad camera is not enabled!!");
				}
			} else {
				LOG_WARN("[onVideoSet] Not Supported BOARD_TYPE!! [" + Global.ConfigValues.DEVICE_BOARDTYPE + "]");
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onVideoSet(boolean bSet, String strRemoteSIPID)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Board types 1 to 4 only. With FFMPEG the activity draws the remote video. Otherwise the
	 * overlay is switched only for a wallpad-owned call with no pending multicall. In every other
	 * case only bRemoteVideoShow is updated, for the reject paths to use later.
	 */
	@Override
	public void onShowRemoteVideo(boolean bShow) {
		try {
			LOG_INFO("[onShowRemoteVideo] bShow [" + bShow + "]");
			
			if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 1 || Global.ConfigValues.DEVICE_BOARDTYPE == 3 || Global.ConfigValues.DEVICE_BOARDTYPE == 4) {
				
				bRemoteVideoShow = bShow;
				
				LOG("[onShowRemoteVideo] bRemoteVideoShow [" + bRemoteVideoShow + "]");
				
				if(MainActivity.bFFMPEGEnable) {
					((MainActivity)mContext).showRemoteVideo(bShow, true);
				} else {
					CallManager.CALLOWNER eCallOwner = MainActivity.mCallController.mCallInfo.getCallOwner();
					CallManager.CALLSTATUS eMultiCallStatus = MainActivity.mCallController.mCallInfo.getMultiCallStatus();
					
					LOG("[onShowRemoteVideo] eCallOwner [" + eCallOwner + "], eMultiCallStatus [" + eMultiCallStatus + "]");
					
					if(eCallOwner == CALLOWNER.WALLPAD) {
						if(eMultiCallStatus == CALLSTATUS.IDLE) {
							LOG("[onShowRemoteVideo] =========== POPUP X =========== (display remote video)");
							ctrlAlphaBlending(bShow);
						} else {
							LOG("[onShowRemoteVideo] =========== POPUP O =========== (do not display remote video)");
						}
					} else {
						LOG("[onShowRemoteVideo] =========== POPUP O =========== (do not display remote video)");
					}
				}
			} else {
				LOG_WARN("[onShowRemoteVideo] Not Supported BOARD_TYPE!! [" + Global.ConfigValues.DEVICE_BOARDTYPE + "]");
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onShowRemoteVideo(boolean bShow)");
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches on the popup screen id and button id taken from the intent extras. A missing
	 * extra reads as -1, which matches no branch.
	 */
	@Override
	protected void onPopupResult(Intent data) {
		try {
			//Parsing
			int nScreenId = data.getIntExtra("SCREEN", -1);
			int	nId = data.getIntExtra("POPUP_BTN", -1);
            boolean bFinishPopUp = data.getBooleanExtra("FINISH_FLAG", false);

			Log.d(TAG, "[onPopupResult] nScreen: " + nScreenId + ", nID: " + nId + ", bFinish: " + bFinishPopUp);
			
			// Popup 21000: accept ends the current call with the accept flag set. Reject releases
			// the pending call according to its type and restores the LED and overlay. FINISH_FLAG
			// also resets the popup GUI flag.
			if(nScreenId == 21000) {
                if(nId == 21200) {
    				LOG_INFO("[onPopupResult] ID.POPUP.MUTICALL.ELEMENT.BUTTON.ACCEPT");

    				MainActivity.mCallController.mSIPInterface.videoSet(false, false, false);

    				MainActivity.mCallController.stop2ndCallTimer();

    				doMultiCallAccept();

                } else if(nId == 21201) {
                    LOG_INFO("[onPopupResult] ID.POPUP.MUTICALL.ELEMENT.BUTTON.REJECT");
                    
                    if(MainActivity.mPSTNController != null)	MainActivity.mPSTNController.stopPSTNRingCntThread();

                    MainActivity.mCallController.stop2ndCallTimer();
                    
                    doMultiCallReject();
                    
                    if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 4 || Global.ConfigValues.DEVICE_BOARDTYPE == 3) {
                    	MainActivity.mIOInterface.ctrlPopupGUI_Resi(false, bshowMyVideo);
        			}
                    
					sendHandlerMsgDelayed(HANDLERMSG.REFRESH_BTNLED_STATUS, 0, 0, 1000);
					
					if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 4 || Global.ConfigValues.DEVICE_BOARDTYPE == 3) {
						LOG("[onPopupResult] bRemoteVideoShow [" + bRemoteVideoShow + "]");
						if(bRemoteVideoShow) {
							ctrlAlphaBlending(true);
						} else {
							ctrlAlphaBlending(false);
						}
						
					}
                }

                if(bFinishPopUp) {
                	if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 4 || Global.ConfigValues.DEVICE_BOARDTYPE == 3) {
                		
                		MainActivity.mIOInterface.ctrlPopupGUI_Resi(false, bshowMyVideo);
                	}
                }

			} else  if(nScreenId == 11000) {
                // Popup 11000: the end button on the sub-device talk notice hangs up the residence
                // call.
                if(nId == 11200) {
    				LOG_INFO("[onPopupResult] ID.POPUP.NOTICE_SUBPHONETALK.ELEMENT.BUTTON.END");

    				MainActivity.mCallController.stop2ndCallTimer();

					doEnd();

				}
				
			}
			else if(nScreenId == 23000) {
                // Popup 23000: confirming the notice rejects the pending multicall and records it
                // as a reject, while the first call continues.
                if(nId == 23200) {
    				LOG_INFO("[onPopupResult] ID.POPUP.POPUP_MULTICALL_NOTICE.ELEMENT.BUTTON.CONFIRM");

    	    		if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 4 || Global.ConfigValues.DEVICE_BOARDTYPE == 3) {
    	    			MainActivity.mIOInterface.ctrlPopupGUI_Resi(false, bshowMyVideo);
    	    		}
    	    		
    	    		if(MainActivity.mPSTNController != null)	MainActivity.mPSTNController.stopPSTNRingCntThread();
    				
    				MainActivity.mCallController.stop2ndCallTimer();
    				
    				doMultiCallReject();
    				Global.add2ndCallHistoryInfo(Global.CALLRESULT.IN_REJECT);
    				
    	    		if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 4 || Global.ConfigValues.DEVICE_BOARDTYPE == 3) {
    	    			MainActivity.mIOInterface.ctrlPopupGUI_Resi(false, bshowMyVideo);
    	    		}
    	    		
					sendHandlerMsgDelayed(HANDLERMSG.REFRESH_BTNLED_STATUS, 0, 0, 1000);
					
					if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 4 || Global.ConfigValues.DEVICE_BOARDTYPE == 3) {
						LOG("[onPopupResult] bRemoteVideoShow [" + bRemoteVideoShow + "]");
						if(bRemoteVideoShow) {
							ctrlAlphaBlending(true);
						} else {
							ctrlAlphaBlending(false);
						}
					}
				}
			}
			else if(nScreenId == 25000) {
                // Popup 25000: OK accepts the call in the same way as 21000. Cancel rejects it and
                // also resets the SmartIOT camera modes.
                if(nId == 25200) {
    				LOG_INFO("[onPopupResult] ID.POPUP.MULTICALL_RECORD.ELEMENT.BUTTON.OK");

    				MainActivity.mCallController.stop2ndCallTimer();

    				MainActivity.mCallController.mSIPInterface.videoSet(false, false, false);
					
					doMultiCallAccept();
                } else if(nId == 25201) {
    				LOG_INFO("[onPopupResult] ID.POPUP.MULTICALL_RECORD.ELEMENT.BUTTON.CANCEL");

					    MainActivity.mCallController.stop2ndCallTimer();
					    
					    doMultiCallReject();
					    
	       	    		if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 4 || Global.ConfigValues.DEVICE_BOARDTYPE == 3) {
	       	    			MainActivity.mIOInterface.ctrlPopupGUI_Resi(false, bshowMyVideo);
	       	    		}
	       	    		
						sendHandlerMsgDelayed(HANDLERMSG.REFRESH_BTNLED_STATUS, 0, 0, 1000);
						
						((MainActivity)mContext).ctrlSmartIOTCamLEDMode((byte) 0);
	       				((MainActivity)mContext).ctrlSmartIOTCamStatusMode((byte) 0);
	       				
						if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 4 || Global.ConfigValues.DEVICE_BOARDTYPE == 3) {
							LOG("[onPopupResult] bRemoteVideoShow [" + bRemoteVideoShow + "]");
							if(bRemoteVideoShow) {
								ctrlAlphaBlending(true);
							} else {
								ctrlAlphaBlending(false);
							}
						}
				}
			} else if(nScreenId == 13000) {
                // Popup 13000: ending a remote call also tells the remote-call controller to
                // close, then lets MultiCallScenarioManager pick up any pending call.
                if(nId == 13200) {
    				LOG_INFO("[onPopupResult] ID.POPUP.NOTICE_REMOTECALL.ELEMENT.BUTTON.END");
    				
    				doEnd();

                    MainActivity.mRemoteCallController.sendCloseRemoteCall();
                    MainActivity.mCallController.MultiCallScenarioManager();
				}
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onPopupResult(Intent data)");
			e.printStackTrace();
		}
	}
	
	//행위
	private void doTalk(CALLOWNER eCallOwner) {
		// Starts or answers the residence call depending on its status; any other status is only
		// logged.
		try {
			LOG("[doTalk] START");

			// IDLE: check the entry, build the target IP, refuse this wallpad's own address and
			// send an activation check. The actual dial happens in that request's callback; here
			// the status only moves to TRYING_CALL.
			if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.IDLE) {
				((MainActivity)mContext).setMenuBTNEnable(false);

				// Both parts need at least three digits; for example, dong 10 with ho 1203 is
				// rejected and the entry reset.
				if(MINLENGTH_DONG > DataClasses.RemoteIDInfo.strDong.length()
						|| MINLENGTH_HO > DataClasses.RemoteIDInfo.strHo.length()) {
					
					initCallVariables();
	
					MainActivity.mSound.PlayMent(206);
					
					updateScreen();
						
					((MainActivity)mContext).setMenuBTNEnable(true);
					
					return;
				}

				try {
					// A rent-room target gets the RENTRESIDENCE address type. The same flag later
					// chooses CALLTYPE.RENTRESIDENCE when the call is dialled.
					if(DataClasses.RemoteIDInfo.bRentRoomSelected)
						DataClasses.RemoteIDInfo.strIP = Global.makeIPAddress(Declare.DeviceType.RENTRESIDENCE, DataClasses.RemoteIDInfo.strDong, DataClasses.RemoteIDInfo.strHo);
					else
						DataClasses.RemoteIDInfo.strIP = Global.makeIPAddress(Declare.DeviceType.RESIDENCE, DataClasses.RemoteIDInfo.strDong, DataClasses.RemoteIDInfo.strHo);
					
					Log.d(TAG, "[doTalk] ConfigValues.strDeviceIPaddress: " + Global.ConfigValues.strDeviceIPaddress
							+ ", RemoteIDInfo.strIP: " + DataClasses.RemoteIDInfo.strIP);

					if(Global.ConfigValues.strDeviceIPaddress.equals(DataClasses.RemoteIDInfo.strIP)) {
						Log.e(TAG, "[doTalk] IPAddress is same!!");
						
						initCallVariables();
						
						MainActivity.mSound.PlayMent(206);
						
						updateScreen();

						((MainActivity)mContext).setMenuBTNEnable(true);

						return;
					}
					
				} catch (Exception e) {
					MainActivity.mSound.PlayMent(206);
					
					Log.e(TAG, "[Exception] doTalk -> EthernetCtrl.makeIPAddress(...)");
					((MainActivity)mContext).setMenuBTNEnable(true);
					e.printStackTrace();
				}
				
				// A false return means the request could not be sent; the entry is then reset and
				// the menu unlocked.
				if(send_check_sip_activation_request(DataClasses.RemoteIDInfo.strIP) == false) {
					
					initCallVariables();
					
					MainActivity.mSound.PlayMent(206);
					
					updateScreen();
					
					((MainActivity)mContext).setMenuBTNEnable(true);
					
					return;
				}
				
				MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);
				
				MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.RESIDENCE, CALLSTATUS.TRYING_CALL);
			}
			else if(MainActivity.mCallController.mCallInfo.getRESI() == CALLSTATUS.CALLED) {
				
				// CALLED: the owner is recorded first and the call is then accepted.
				MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);
				
				MainActivity.mCallController.acceptMoIPCall(false);
			}
			else {
				LOG_INFO("[doTalk] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getRESI() + "]");
			}
			
			LOG("[doTalk] END");
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] doTalk()");
			e.printStackTrace();

			// After an exception no call owner is recorded.
			MainActivity.mCallController.mCallInfo.setCallOwner(CALLOWNER.NONE);
		}
	}

	/**
	 * Ends the residence call in the way its status requires: CALLED rejects, CALLING and TALKING
	 * quit, and HOMEVIEW closes the remote view. Each of these paths also clears bshowMyVideo.
	 */
	private void doEnd() {
		try {
			
			// When the idle count equals IDLECNT_MAX, no call is touched and only
			// MultiCallScenarioManager runs.
			if(MainActivity.mCallController.mCallInfo.getIDLECnt() == MainActivity.mCallController.mCallInfo.IDLECNT_MAX) {
				LOG_INFO("[doEnd] IDLE Cnt is not MAX [" + MainActivity.mCallController.mCallInfo.IDLECNT_MAX + "]");
				
				MainActivity.mCallController.mCallInfo.printCallStatus();
				
				//Multi Call Manager
				MainActivity.mCallController.MultiCallScenarioManager();
			}
			else {
				LOG("[doEnd] MainActivity.mCallController.mCallInfo.getRESI() = " + MainActivity.mCallController.mCallInfo.getRESI());
				
				if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.CALLED) {
					
					// For a rejected incoming call, the history action is changed before the
					// reject is sent.
					Global.change1stCallLogAction(Global.CALLACTION.REJECT);
					
					bshowMyVideo = false;
					
					Global.stopMelodyRepeat();

					MainActivity.mCallController.rejectMoIPCall();
					
				} else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.CALLING) {
					
					bshowMyVideo = false;
					
					Global.stopMelodyRepeat();
					
					MainActivity.mCallController.quitMoIPCall();
					
				} else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.TALKING) {
					
					// With the camera, the local picture is hidden and the portrait button
					// disabled while the status is still TALKING, because showMyVideo does nothing
					// in any other status.
					if(Global.ConfigValues.bWallPadCameraEnable) {

						showMyVideo(false);					
						
						BTN_PORTRAIT.setButtonEventOffEnable(R.drawable.btn_residence_me_disabled3);
					}

					bshowMyVideo = false;
					
					MainActivity.mCallController.quitMoIPCall();
					
				} else if(MainActivity.mCallController.mCallInfo.getRESI() == CALLSTATUS.HOMEVIEW) {					// 모바일 HomeView
					
					// HOMEVIEW has no MoIP call to quit. The remote-call controller closes it, and
					// the local camera and SIP video are switched off.
					MainActivity.mRemoteCallController.sendCloseRemoteCall();
					
					//Multi Call Manager
					MainActivity.mCallController.MultiCallScenarioManager();
					
					bshowMyVideo = false;
							
					prepareMyVideo(false);
								
					showMyVideo(bshowMyVideo);
							
					MainActivity.mCallController.mSIPInterface.videoSet(bshowMyVideo, bshowMyVideo, bshowMyVideo);
					
				} else {
					LOG_INFO("[doEnd] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getRESI() + "]");
					
					if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.TALKING)
						MainActivity.mCallController.rejectMoIPCall();
					else
						MainActivity.mCallController.quitMoIPCall();
				}
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] doEnd()");
			e.printStackTrace();
		}
	}

	/**
	 * One hardware key serves the whole call. CALLING and TALKING quit, CALLED accepts, and IDLE
	 * does nothing, so dialling still needs the touch talk button.
	 */
	private void doTalkByBTN(CALLOWNER eCallOwner) {
		try {
			LOG_INFO("[doTalkByBTN] CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getRESI() + "]");

			if(MainActivity.mCallController.mCallInfo.getRESI() == CALLSTATUS.CALLING) {
				MainActivity.mCallController.quitMoIPCall();
				
			} else if(MainActivity.mCallController.mCallInfo.getRESI() == CALLSTATUS.CALLED) {
				
				MainActivity.mCallController.acceptMoIPCall(false);

				MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);

			} else if(MainActivity.mCallController.mCallInfo.getRESI() == CALLSTATUS.TALKING) {
				MainActivity.mCallController.quitMoIPCall();
			} else {
				LOG_INFO("[doTalkByBTN] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getRESI() + "]");
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] doTalkByBTN(CALLOWNER eCallOwner)");
			e.printStackTrace();
		}
	}


	/**
	 * Accepting a second call means ending the first: the accept flag is set, then doEnd hangs up.
	 * procAddCall reads getMultiCallAccept when it takes over a pending residence call.
	 */
	private void doMultiCallAccept() {
		try {
			
			//멀티콜 Accept 동작을 설정한다.
			MainActivity.mCallController.mCallInfo.setMultiCallAcceptFlag(true);
			
			//현재 통화를 종료한다.
			doEnd();

		} catch (Exception e) {
			Log.e(TAG, "[Exception] doMultiCallAccept()");
			e.printStackTrace();
		}
	}

	/**
	 * Releases the pending second call according to its type, marks that type IDLE and then
	 * empties the slot. The type must be read before resetMultiCallInfo clears it.
	 */
	private void doMultiCallReject() {
		try {

			CALLTYPE eMultiCallType = MainActivity.mCallController.mCallInfo.getMultiCallType();
			
			if(eMultiCallType == CallManager.CALLTYPE.FRONT) {
				playFrontCamBell(false);
				MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CallManager.CALLSTATUS.IDLE);
			}
			else if(eMultiCallType == CallManager.CALLTYPE.LOBBY ||
					eMultiCallType == CallManager.CALLTYPE.GUARD ||
					eMultiCallType == CallManager.CALLTYPE.RESIDENCE) {
				
				MainActivity.mCallController.rejectMoIPMultiCall();
				
				MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CallManager.CALLSTATUS.IDLE);
				
			} else if(eMultiCallType == CallManager.CALLTYPE.PSTN) {
				
				// A PSTN call is rejected on the line and reported back to the call controller as
				// CANCEL_CALL.
				MainActivity.mPSTNController.sendReject();
				
				MainActivity.mCallController.onPSTNEvent(CallManager.CALLEVENTTYPE.CANCEL_CALL, null, null);
				
				MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CallManager.CALLSTATUS.IDLE);
				
			} else {
				LOG_WARN("[doMultiCallReject] Invalid eMultiCallType [" + eMultiCallType + "]");
			}
			
			MainActivity.mCallController.mCallInfo.resetMultiCallInfo();

		} catch (Exception e) {
			Log.e(TAG, "[Exception] doMultiCallReject()");
			e.printStackTrace();
		}
	}
	
	//호 처리
	private void doAutoCall() {
		// Consumes the one-shot bAutoCall flag and dials the target already stored in
		// RemoteIDInfo, skipping the keypad length checks and the own-address check that doTalk
		// performs.
		try {
			Log.e(TAG, "[doAutoCall] RemoteIDInfo.bAutoCall [" + DataClasses.RemoteIDInfo.bAutoCall + "]");
			
			if(DataClasses.RemoteIDInfo.bAutoCall) {
				DataClasses.RemoteIDInfo.bAutoCall = false;
				
				LOG("[doAutoCall] strDong [" + DataClasses.RemoteIDInfo.strDong + "], strHo [" + DataClasses.RemoteIDInfo.strHo + "], strIP [" + DataClasses.RemoteIDInfo.strIP + "]");
				
				if(send_check_sip_activation_request(DataClasses.RemoteIDInfo.strIP) == false) {
					
					initCallVariables();
					
					// If the check cannot be sent, sound 6125 plays instead of 206 and the screen
					// is not redrawn.
					MainActivity.mSound.PlayMent(6125);
					
					return;
				}
				
				MainActivity.mCallController.mCallInfo.setCallOwner(CallManager.CALLOWNER.WALLPAD);
				MainActivity.mCallController.mCallInfo.setCallStatus(CALLTYPE.RESIDENCE, CALLSTATUS.TRYING_CALL);
				
				// The status is already TRYING_CALL at this point, so the display shows
				// RemoteIDInfo.strName rather than the dong/ho.
				updateResidenceInfo();
				
			} else {
				LOG("[doAutoCall] AutoCall is not activated!!");
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] doAutoCall()");
			e.printStackTrace();
		}
	}
	
	/// Content		: 세대폰에서 Add Call 처리
	private void procAddCall() {
		// Runs once, from the PROC_ADDCALL message that the constructor posts.
		try {
			LOG("[procAddCall]");
			
			CALLTYPE eMTYPE = MainActivity.mCallController.mCallInfo.getMultiCallType();
			CALLSTATUS eMSTATUS = MainActivity.mCallController.mCallInfo.getMultiCallStatus();
			
			LOG("[procAddCall] eMType [" + eMTYPE + "], eMStatus [" + eMSTATUS + "]");
			
			// A residence call that rang as a multicall becomes this screen's first call: its id
			// and IP become the remote info, and its second-call history entry replaces the first.
			if(eMTYPE == CallManager.CALLTYPE.RESIDENCE && eMSTATUS == CALLSTATUS.CALLED) {
				MainActivity.mCallController.setRemoteInfo(MainActivity.mCallController.mCallInfo.getMultiCall_ID(), MainActivity.mCallController.mCallInfo.getMultiCall_IP());

				Global.replace1stBy2ndCallHistory();
				
				// If it was already accepted, the screen goes straight to talk mode, and doTalk
				// answers it through its CALLED branch. Otherwise it rings and waits at DONE, so
				// that the talk button answers it.
				if(MainActivity.mCallController.mCallInfo.getMultiCallAccept()) {						// 수신처리
	
					((MainActivity)mContext).setMenuBTNEnable(false);

					if(Global.ConfigValues.bWallPadCameraEnable) {
						BTN_TALK.setButtonEventOffEnable(R.drawable.btn_residence_call_disabled3);
					} else {
						BTN_TALK.setButtonEventOffEnable(R.drawable.btn_residence_call_disabled2);
					}

					if(Global.ConfigValues.bWallPadCameraEnable) {
						prepareMyVideo(true);
						
						BTN_PORTRAIT.setButtonEventOffDisable();
						BTN_PORTRAIT.setImageResource(R.drawable.btn_residence_me_normal3);
					}

					showTalkMode(true);

					super.setFinishTimerDestroy();

					MainActivity.mCallController.set1stCallTimer(eMTYPE, MainActivity.mCallController.mCTT.RESIDENCEnRESIDENCE);

					doTalk(CALLOWNER.WALLPAD);
					
				} else {
					
					Global.playMelodyRepeat(eMTYPE);
					
					super.setFinishTimerDestroy();
	
					Global.TargetInputStep = Enumeration.TARGETINFOINPUTSTEP.DONE;
					
					updateResidenceInfo();
					
					MainActivity.mCallController.set1stCallTimer(eMTYPE, MainActivity.mCallController.mCTT.CALLED);

				}
				
				setBTNStatus();

				// The slot is cleared in both cases, once the call has been taken over.
				MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
				
			} else {
				LOG("[procAddCall] No MultiCall!!");

				// With no pending residence call, a target placed ahead of time for an auto-call
				// is dialled instead.
				if(DataClasses.RemoteIDInfo.bAutoCall) {
					doAutoCall();
				}

				MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] procAddCall()");
			e.printStackTrace();
		}
	}

	/**
	 * Switches the front camera's power and bell together. Board types 1 and 3 also set the
	 * SmartIOT camera status and LED modes to 1 when ringing and to 0 when stopping.
	 */
	private void playFrontCamBell(boolean bBell) {
		try {
			MainActivity.mIOInterface.ctrlFrontCamPower(bBell);
			MainActivity.mIOInterface.ctrlFrontCamBell(bBell);
			
			if(Global.ConfigValues.DEVICE_BOARDTYPE == 1 || Global.ConfigValues.DEVICE_BOARDTYPE == 3) {
				
				if(bBell) {
					((MainActivity)mContext).ctrlSmartIOTCamStatusMode((byte) 1);
					((MainActivity)mContext).ctrlSmartIOTCamLEDMode((byte) 1);
				}
				else {
					((MainActivity)mContext).ctrlSmartIOTCamStatusMode((byte) 0);
					((MainActivity)mContext).ctrlSmartIOTCamLEDMode((byte) 0);
				}
				
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] playFrontCamBell(boolean bBell)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses the forwarding target and lets the call controller classify it. Returns true only
	 * when the call was handed to the guard screen or dialled here as a residence call. A parse
	 * failure, such as a missing '@', throws into the catch block and returns false.
	 */
	private boolean tryAutoCall(String strAutoCallInfo) {
		try {
			if(bAutoCallRun)
				return false;
			
			bAutoCallRun = true;
			
	    	LOG("[tryAutoCall] strAutoCallInfo [" + strAutoCallInfo + "]");

	    	// Format: <prefix>:<target>@<ip>:<port>
	    	String strParsed[] = strAutoCallInfo.split(":");
			// For "p:1203@h:5060", splitting on ':' gives p, 1203@h and 5060. The middle part
			// splits on '@' into target 1203 and host h, and h.split(":") leaves just h, so the
			// port is never read.
			String strTargetInfo[] = strParsed[1].split("@");
			String strIP_PORT[] = strTargetInfo[1].split(":");
	
			CALLTYPE eCallType = MainActivity.mCallController.tryAutoMoIPCall(strIP_PORT[0], strTargetInfo[0]);
			
			// Front, lobby, PSTN and unrecognised types are not dialled from this screen.
			if(eCallType == CALLTYPE.FRONT || eCallType == CALLTYPE.LOBBY || eCallType == CALLTYPE.PSTN || eCallType == CALLTYPE.NONE) {
				return false;
				
			} else {
				
				// A guard target switches to the guard talk screen; a residence target is dialled
				// through doAutoCall using RemoteIDInfo.
				if(eCallType == CALLTYPE.GUARD) {
					((MainActivity)mContext).changeMenuNScreen(ID.MENU.MENU_TALKGUARD);
					return true;
					
				} else if(eCallType == CALLTYPE.RESIDENCE) {
					//세대폰 호로 처리한다.
					doAutoCall();
					return true;
				}

			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] tryAutoCall(String strAutoCallInfo)");
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Returns whether the check request was sent. The dial itself happens later, in the result
	 * callback attached below.
	 */
	private boolean send_check_sip_activation_request(String strTargetIP) {
		try {
			Request_check_sip_activation request_check_sip_activation = new Request_check_sip_activation(mContext);
			
			if(request_check_sip_activation.send_check_sip_activation(strTargetIP, null) == true) {
				// The result of the check does not block the call: success and error both clear
				// bRcvEnd and dial the current RemoteIDInfo target, as a rent residence when that
				// flag is set. ProcDoing only logs.
				request_check_sip_activation.setResultCtrl(new RetProci() {
					
					@Override
					public void ProcSuccess() {
						LOG_INFO("[send_check_sip_activation_request] ProcSuccess()");
						
						bRcvEnd = false;
						
						if(DataClasses.RemoteIDInfo.bRentRoomSelected) {
							MainActivity.mCallController.tryMoIPCall(CALLTYPE.RENTRESIDENCE, DataClasses.RemoteIDInfo.strIP, DataClasses.RemoteIDInfo.strHo);
						}
						else {
							MainActivity.mCallController.tryMoIPCall(CALLTYPE.RESIDENCE, DataClasses.RemoteIDInfo.strIP, DataClasses.RemoteIDInfo.strHo);
						}
					}
					
					@Override
					public void ProcError() {
						LOG_INFO("[send_check_sip_activation_request] ProcError()");
						
						bRcvEnd = false;
						
						if(DataClasses.RemoteIDInfo.bRentRoomSelected) {
							MainActivity.mCallController.tryMoIPCall(CALLTYPE.RENTRESIDENCE, DataClasses.RemoteIDInfo.strIP, DataClasses.RemoteIDInfo.strHo);
						}
						else {
							MainActivity.mCallController.tryMoIPCall(CALLTYPE.RESIDENCE, DataClasses.RemoteIDInfo.strIP, DataClasses.RemoteIDInfo.strHo);
						}
					}
					
					@Override
					public void ProcDoing() {
						LOG_INFO("[send_check_sip_activation_request] ProcDoing()");
					}
				});
			
				return true;
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] send_check_sip_activation_request(String strTargetIP, String strMessage)");
			e.printStackTrace();
		}

		return false;
	}
	
	/**
	 * Turning the overlay on puts the black backdrop behind the video and opens a 240x160 preview
	 * at (116, 85). Turning it off restores the picture and sets the preview to zero. The popup
	 * GUI flag is always the inverse of bON, and board types outside 1 to 4 are skipped.
	 */
	private void ctrlAlphaBlending(boolean bON) {
		try {
			LOG("[ctrlAlphaBlending] bON [" + bON + "]");

			if(Global.ConfigValues.DEVICE_BOARDTYPE != 1 && Global.ConfigValues.DEVICE_BOARDTYPE != 2 && Global.ConfigValues.DEVICE_BOARDTYPE != 3 && Global.ConfigValues.DEVICE_BOARDTYPE != 4) {
				Log.w(TAG, "[ctrlAlphaBlending] Not supported BOARDTYPE!! [" + Global.ConfigValues.DEVICE_BOARDTYPE + "]");
				return;
			}
			
			if(bON) {
				IMG_VIDEO_MODULE.setImageResource(R.drawable.video_black_back);
				MainActivity.mCallController.mVideoJNI.setPreviewInfo_V40(116, 85, 240, 160);
			}
			else {
				IMG_VIDEO_MODULE.setImageResource(R.drawable.image_neig);
				MainActivity.mCallController.mVideoJNI.setPreviewInfo_V40(0, 0, 0, 0);
			}
			MainActivity.mIOInterface.ctrlPopupGUI_Resi(bON ? false : true, bshowMyVideo);
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] ctrlAlphaBlending(boolean bON)");
			e.printStackTrace();
		}
	}

	/**
	 * Draws the initial state. getVolume must run before drawVolume, which uses the nCurrentVolume
	 * that getVolume loads.
	 */
	private void displayScreenValues() {
        try {
            getVolume();
            drawVolume();
            showTalkMode(false);
            updateInstruction();
		} catch (Exception e) {
			Log.e(TAG, "[Exception] displayScreenValues()");
			e.printStackTrace();
		}
	}

	/**
	 * Sets the menu, buttons and LED from the residence status. Ringing states lock the menu and
	 * flicker the LED. TALKING shows talk mode with a steady LED. IDLE or any other status
	 * restores the keypad, re-enables the talk button and switches the LED off.
	 */
	private void setBTNStatus() {
		try {
            if (MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.CALLING) {

                ((MainActivity)mContext).setMenuBTNEnable(false);

                if(Global.ConfigValues.bWallPadCameraEnable) {
                    BTN_TALK.setButtonEventOffEnable(R.drawable.btn_residence_call_disabled3);

                    BTN_PORTRAIT.setButtonEventOffEnable(R.drawable.btn_residence_me_disabled3);
                } else {
                    BTN_TALK.setButtonEventOffEnable(R.drawable.btn_residence_call_disabled2);
                }

                showTalkMode(false);

                runFlickerCallLED();

            } else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.CALLED) {

                ((MainActivity)mContext).setMenuBTNEnable(false);

                if(Global.ConfigValues.bWallPadCameraEnable) {
                    BTN_PORTRAIT.setButtonEventOffEnable(R.drawable.btn_residence_me_disabled3);
                }

                showTalkMode(false);

                runFlickerCallLED();

            } else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.TALKING) {
                ((MainActivity)mContext).setMenuBTNEnable(false);

                if(Global.ConfigValues.bWallPadCameraEnable) {
                    BTN_TALK.setButtonEventOffEnable(R.drawable.btn_residence_call_disabled3);

                    // The portrait button is re-enabled 3000 ms after talking starts, through
                    // ENABLE_PORTRAIT.
                    sendHandlerMsgDelayed(HANDLERMSG.ENABLE_PORTRAIT, 0, 0, 3000);
                } else {
                    BTN_TALK.setButtonEventOffEnable(R.drawable.btn_residence_call_disabled2);
                }

                showTalkMode(true);

                setOnCallLED();
                } else if(MainActivity.mCallController.mCallInfo.getRESI() == CALLSTATUS.HOMEVIEW) {			// 모바일 HomeView

                ((MainActivity)mContext).setMenuBTNEnable(false);

                if(Global.ConfigValues.bWallPadCameraEnable) {
                    BTN_PORTRAIT.setButtonEventOffEnable(R.drawable.btn_residence_me_disabled3);
                }

            } else {

                ((MainActivity)mContext).setMenuBTNEnable(true);

                BTN_TALK.setButtonEventOffDisable();
                BTN_TALK.setImageResource(R.drawable.btn_residence_call_normal3);

                if(Global.ConfigValues.bWallPadCameraEnable) {
                    BTN_TALK.setImageResource(R.drawable.btn_residence_call_normal3);

                    BTN_PORTRAIT.setButtonEventOffEnable(R.drawable.btn_residence_me_disabled3);

                } else {
                    BTN_TALK.setImageResource(R.drawable.btn_residence_call_normal2);
                }

                showTalkMode(false);

                setOffCallLED();
            }
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setBTNStatus()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Makes the same LED choice as setBTNStatus without touching any buttons; it runs 1000 ms
	 * after a multicall reject.
	 */
	private void setBTNLEDStatus() {
		try {
            if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.CALLING) {
                runFlickerCallLED();

            } else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.CALLED) {

                runFlickerCallLED();

            } else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.TALKING) {

                setOnCallLED();
                } else {

                setOffCallLED();
            }
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setBTNLEDStatus()");
			e.printStackTrace();
		}
	}
	
	/**
	 * While IDLE, builds the dong/ho text for the current step; during a call it shows the remote
	 * name instead. With dong 101 and ho 1203: DONG shows 101; HO shows 101 with the strDong
	 * suffix, a newline and 1203; DONE adds the strHo suffix. With house division and a rent room
	 * selected, the ho reads 1203-1.
	 */
	private void updateResidenceInfo() {
		try {
			if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.IDLE) {
				if(Global.TargetInputStep == Enumeration.TARGETINFOINPUTSTEP.DONG) {
					// Converting through Integer removes leading zeros, so "0101" is stored back
					// as "101", and nDong keeps the numeric value.
					if(DataClasses.RemoteIDInfo.strDong.length() > 0) {
						DataClasses.RemoteIDInfo.nDong = Integer.parseInt(DataClasses.RemoteIDInfo.strDong);
						DataClasses.RemoteIDInfo.strDong = Integer.toString(DataClasses.RemoteIDInfo.nDong);
					}
					strTXT_RESIDENCEINFO = DataClasses.RemoteIDInfo.strDong;
				} else if(Global.TargetInputStep == Enumeration.TARGETINFOINPUTSTEP.HO) {
					if(DataClasses.RemoteIDInfo.strDong.length() > 0) {
						DataClasses.RemoteIDInfo.nDong = Integer.parseInt(DataClasses.RemoteIDInfo.strDong);
						DataClasses.RemoteIDInfo.strDong = Integer.toString(DataClasses.RemoteIDInfo.nDong);
					}
					strTXT_RESIDENCEINFO = DataClasses.RemoteIDInfo.strDong + TextResources.strDong;
					if(DataClasses.RemoteIDInfo.strHo.length() > 0) {
						DataClasses.RemoteIDInfo.nHo = Integer.parseInt(DataClasses.RemoteIDInfo.strHo);
						DataClasses.RemoteIDInfo.strHo = Integer.toString(DataClasses.RemoteIDInfo.nHo);
					}
					
					// Division house support
					if(Global.ConfigValues.bEnableHouseDivision && DataClasses.RemoteIDInfo.bRentRoomSelected)
						strTXT_RESIDENCEINFO = strTXT_RESIDENCEINFO + "\n" + DataClasses.RemoteIDInfo.strHo + "-" + DataClasses.RemoteIDInfo.nHo_Extension;
					else
						strTXT_RESIDENCEINFO = strTXT_RESIDENCEINFO + "\n" + DataClasses.RemoteIDInfo.strHo;
				} else if(Global.TargetInputStep == Enumeration.TARGETINFOINPUTSTEP.DONE) {
					if(DataClasses.RemoteIDInfo.strDong.length() > 0) {
						DataClasses.RemoteIDInfo.nDong = Integer.parseInt(DataClasses.RemoteIDInfo.strDong);
						DataClasses.RemoteIDInfo.strDong = Integer.toString(DataClasses.RemoteIDInfo.nDong);
					}
					strTXT_RESIDENCEINFO = DataClasses.RemoteIDInfo.strDong + TextResources.strDong;
					if(DataClasses.RemoteIDInfo.strHo.length() > 0) {
						DataClasses.RemoteIDInfo.nHo = Integer.parseInt(DataClasses.RemoteIDInfo.strHo);
						DataClasses.RemoteIDInfo.strHo = Integer.toString(DataClasses.RemoteIDInfo.nHo);
					}
					
					// Division house support
					if(Global.ConfigValues.bEnableHouseDivision && DataClasses.RemoteIDInfo.bRentRoomSelected)
						strTXT_RESIDENCEINFO = strTXT_RESIDENCEINFO + "\n" + DataClasses.RemoteIDInfo.strHo + "-" + DataClasses.RemoteIDInfo.nHo_Extension + TextResources.strHo;
					else
					strTXT_RESIDENCEINFO = strTXT_RESIDENCEINFO + "\n" + DataClasses.RemoteIDInfo.strHo + TextResources.strHo;
				}
			} else {
				LOG_WARN("[updateResidenceInfo] Call Status is not IDLE!!!");
				strTXT_RESIDENCEINFO = DataClasses.RemoteIDInfo.strName;
			}
			
			// The input prompt is removed as soon as there is entry text to show, and restored
			// when both texts are empty, for example after the last digit is deleted.
			if(strTXT_RESIDENCEINFO.equals("") == false) {
				if(strTXT_INSTRUCTION.equals(TextResources.strInputResidenceInfo))
					strTXT_INSTRUCTION = "";
			}
			
			if(strTXT_RESIDENCEINFO.equals("") && strTXT_INSTRUCTION.equals("")) {
				strTXT_INSTRUCTION = TextResources.strInputResidenceInfo;
			}
			
			TXT_INSTRUCTION.setText(strTXT_INSTRUCTION);
			
			TXT_RESIDENCEINFO.setText(strTXT_RESIDENCEINFO);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] updateResidenceInfo()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Works like backspace across steps. A rent-room marker is removed first, then digits of the
	 * current part. Deleting from an empty ho steps back to DONG, and from DONE it steps back to
	 * HO without removing a digit.
	 */
	private void deleteResiInfo() {
		try {
			if(DataClasses.RemoteIDInfo.bRentRoomSelected) {
				DataClasses.RemoteIDInfo.bRentRoomSelected = false;
				DataClasses.RemoteIDInfo.nHo_Extension = 0;
			}
			else if(Global.TargetInputStep == Enumeration.TARGETINFOINPUTSTEP.DONG) {
				int nLength = DataClasses.RemoteIDInfo.strDong.length();
				
				if(nLength > 0)
					DataClasses.RemoteIDInfo.strDong = DataClasses.RemoteIDInfo.strDong.substring(0, nLength - 1);
			}
			else if(Global.TargetInputStep == Enumeration.TARGETINFOINPUTSTEP.HO) {
				int nLength = DataClasses.RemoteIDInfo.strHo.length();
				
				if(nLength > 0)
					DataClasses.RemoteIDInfo.strHo = DataClasses.RemoteIDInfo.strHo.substring(0, nLength - 1);
				else
					Global.TargetInputStep = Enumeration.TARGETINFOINPUTSTEP.DONG;
			}
			else if(Global.TargetInputStep == Enumeration.TARGETINFOINPUTSTEP.DONE) {
				Global.TargetInputStep = Enumeration.TARGETINFOINPUTSTEP.HO;
			}
			
			updateResidenceInfo();
		} catch (Exception e) {
			Log.e(TAG, "[Exception] deleteResiInfo()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps the residence status to the instruction text. TRYING_CALL, WAITNG_INVITE_ACK and
	 * CALLING use the trying and calling texts, and any other status clears the text.
	 */
	private void updateInstruction() {
		try {
			if(MainActivity.mCallController.mCallInfo.getRESI() == CALLSTATUS.IDLE) {
				
				strTXT_INSTRUCTION = TextResources.strInputResidenceInfo;
				
			} else if(MainActivity.mCallController.mCallInfo.getRESI() == CALLSTATUS.TRYING_CALL) {
				
				strTXT_INSTRUCTION = TextResources.strTryingResidence;
				
			} else if(MainActivity.mCallController.mCallInfo.getRESI() == CALLSTATUS.WAITNG_INVITE_ACK) {
				
				strTXT_INSTRUCTION = TextResources.strCallingResidence;
				
			} else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.CALLING) {
				
				strTXT_INSTRUCTION = TextResources.strCallingResidence;
				
			} else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.CALLED) {

				strTXT_INSTRUCTION = TextResources.strCalledResidence;

				// Setting DONE here is what lets the talk button answer a ringing call.
				Global.TargetInputStep = Enumeration.TARGETINFOINPUTSTEP.DONE;
				
			} else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.TALKING) {
				
				strTXT_INSTRUCTION = TextResources.strTalkingResidence;
				
				// In talk test mode the current MoIP volume is appended to the text.
				if(MainActivity.mCallController.bTalkTestModeEnable) {
					strTXT_INSTRUCTION = strTXT_INSTRUCTION + " [음량 " + Global.getWallPadMoIPVolume() + "]";
				}
				
			} else {
				strTXT_INSTRUCTION = "";
			}
			TXT_INSTRUCTION.setText(strTXT_INSTRUCTION);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] updateInstruction()");
			e.printStackTrace();
		}
	}
	
	/**
	 * updateResidenceInfo must run first, because it may clear or restore strTXT_INSTRUCTION,
	 * which updateInstruction then sets from the status.
	 */
	private void updateScreen() {
		try {
			updateResidenceInfo();

			updateInstruction();
		} catch (Exception e) {
			Log.e(TAG, "[Exception] updateScreen()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Switches between the keypad layout and the video layout, and tells MainActivity which remote
	 * name to show; null clears it.
	 */
	private void showTalkMode(boolean bTalk) {
		try {
			if(bTalk)
			{
				TXT_RESIDENCEINFO.setVisibility(View.INVISIBLE);
				TXT_INSTRUCTION.setVisibility(View.INVISIBLE);

				IMG_VIDEO_MODULE.setVisibility(View.VISIBLE);
				
				BTN_DELETE.setVisibility(View.INVISIBLE);
				
				if(Global.ConfigValues.bEnableHouseDivision) {
					BTN_DIVISION.setVisibility(View.INVISIBLE);
				}
				
				for(int i = 0 ; i < BTN_TENKEY.length;i++)
				{
					BTN_TENKEY[i].setVisibility(View.INVISIBLE); // key 버튼
				}
				
				((MainActivity)mContext).displayRemoteID(DataClasses.RemoteIDInfo.strName);
			}
			else
			{
				TXT_RESIDENCEINFO.setVisibility(View.VISIBLE);
				TXT_INSTRUCTION.setVisibility(View.VISIBLE);
				
				BTN_DELETE.setVisibility(View.VISIBLE);
				
				if(Global.ConfigValues.bEnableHouseDivision) {
					BTN_DIVISION.setVisibility(View.VISIBLE);
				}
				
				for(int i = 0 ; i < BTN_TENKEY.length;i++)
				{
					BTN_TENKEY[i].setVisibility(View.VISIBLE); // key 버튼
				}
				
				IMG_VIDEO_MODULE.setVisibility(View.INVISIBLE);
				
				((MainActivity)mContext).displayRemoteID(null);
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] showTalkMode(boolean bTalk)");
			e.printStackTrace();
		}
	}
	
	/**
	 * The parameter hides the field of the same name, which is set through this. Nothing changes
	 * unless the call is TALKING and BTN_PORTRAIT exists. The popup GUI flag passed on is the
	 * inverse of bRemoteVideoShow.
	 */
	private void showMyVideo(boolean bshowMyVideo) {
		try {
			LOG_INFO("[showMyVideo] bShow [" + bshowMyVideo + "]");

			if(MainActivity.mCallController.mCallInfo.getRESI() != CallManager.CALLSTATUS.TALKING) {
				LOG_INFO("[showMyVideo] CallStatus is NOT TALKING!!");
				return;
			}
			
			if(BTN_PORTRAIT != null) {
				
				this.bshowMyVideo = bshowMyVideo;

				LOG_INFO("[showMyVideo] bshowMyVideo [" + this.bshowMyVideo + "]");
				
				((MainActivity)mContext).showMyVideo(bshowMyVideo, false);
				
				if(bshowMyVideo == true)		BTN_PORTRAIT.setImageResource(R.drawable.btn_residence_me_selected);
				else							BTN_PORTRAIT.setImageResource(R.drawable.btn_residence_me_normal3);
				
				MainActivity.mIOInterface.ctrlPopupGUI_Resi(bRemoteVideoShow ? false : true, bshowMyVideo);
			} else {
				LOG_WARN("[showMyVideo] BTN_PORTRAIT is null!!");
			}
        } catch (Exception e) {
			Log.e(TAG, "[Exception] showMyVideo(boolean bShow)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Without FFMPEG the overlay is switched off first in both directions. Turning on sets up the
	 * local and remote surfaces once per preparation and then shows the local picture; turning off
	 * always finishes the local video.
	 */
	private void prepareMyVideo(boolean bOn) {
		try {
			LOG_INFO("[prepareMyVideo] bOn [" + bOn + "]");

			if(MainActivity.bFFMPEGEnable == false)
				ctrlAlphaBlending(false);

			if(bOn) {
				
				if(bMyVideoPrepared)	return;
				
				bMyVideoPrepared = true;
				
				((MainActivity)mContext).initMyVideoSurfaceLayout();
				((MainActivity)mContext).initRemoteVideoSurfaceLayout(1);

				showMyVideo(true);
			}
			else {
				((MainActivity)mContext).finishMyVideo();
				bMyVideoPrepared = false;
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] prepareMyVideo(boolean bOn)");
			e.printStackTrace();
		}
	}

	/**
	 * Maps a key id to its click sound: digits 1 to 9 play 1 to 9, dong plays 200 and ho plays
	 * 201. The 0 key, 14217, is not listed and keeps the initial value 0.
	 */
	private void playTenkeyNo(int nBTN){
		int nTenKeyValue = 0;
		
		switch(nBTN){
			case 14207:
				nTenKeyValue = 1;
				break;
			case 14208:
				nTenKeyValue = 2;
				break;
			case 14209:
				nTenKeyValue = 3;
				break;
			case 14210:
				nTenKeyValue = 4;
				break;
			case 14211:
				nTenKeyValue = 5;
				break;
			case 14212:
				nTenKeyValue = 6;
				break;
			case 14213:
				nTenKeyValue = 7;
				break;
			case 14214:
				nTenKeyValue = 8;
				break;
			case 14215:
				nTenKeyValue = 9;
				break;
			case 14216:
				nTenKeyValue = 200;
				break;
			case 14218:
				nTenKeyValue = 201;
				break;
		}
		
		try {
			MainActivity.mSound.Play(nTenKeyValue);	
		} catch (Exception e) {
			Log.e(TAG, "[Exception] playTenkeyNo(int nBTN)");
			e.printStackTrace();
		}
	}


	// Call LED
	private void runFlickerCallLED() {
		// Starts the flicker loop only if it is not already running, so repeated setBTNStatus
		// calls do not stack up FLICKER_LED_CALL messages.
		try {
			LOG("[runFlickerCallLED] bFlickeringCallLED [" + bFlickeringCallLED + "]");
			if(bFlickeringCallLED == false) {
				bFlickeringCallLED = true;
				sendHandlerMsg(HANDLERMSG.FLICKER_LED_CALL, 0, 0);
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] runFlickerCallLED()");
			e.printStackTrace();
		}
	}

	/**
	 * Sets the LED steady on for talking. Clearing bFlickeringCallLED stops the flicker loop at
	 * its next tick. Only board types 2 and 4 drive this LED.
	 */
	private void setOnCallLED() {
		try {
			if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 4) {
				bFlickeringCallLED = false;
				bStatusFlickeringCallLED = true;

				MainActivity.mIOInterface.ctrlWallPadLED_Call(bStatusFlickeringCallLED);
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setOnCallLED()");
			e.printStackTrace();
		}
	}

	/**
	 * Writes to the hardware only when the last level written was on, so an LED that is already
	 * off gets no extra command.
	 */
	private void setOffCallLED() {
		try {
			LOG("[setOffCallLED] bStatusFlickeringCallLED [" + bStatusFlickeringCallLED + "]");
			
			if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 4) {
				bFlickeringCallLED = false;

				if(bStatusFlickeringCallLED == true) {
					bStatusFlickeringCallLED = false;

					MainActivity.mIOInterface.ctrlWallPadLED_Call(bStatusFlickeringCallLED);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setOffCallLED()");
			e.printStackTrace();
		}
	}

	/**
	 * One flicker tick: while ringing, it writes the pending level, flips it and re-posts itself
	 * after 1000 ms. Starting from false, the LED goes off, on, off at 0, 1 and 2 s. TALKING sets
	 * it steady on and any other status sets it off, which ends the loop.
	 */
	private void ctrlCallLED() {
		try {
			LOG_INFO("[ctrlCallLED] bFlickeringCallLED [" + bFlickeringCallLED + "], bStatusFlickeringCallLED [" + bStatusFlickeringCallLED + "]");
			LOG_INFO("[ctrlCallLED] MainActivity.mCallController.mCallInfo.getRESI() [" + MainActivity.mCallController.mCallInfo.getRESI() + "]");

			if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 || Global.ConfigValues.DEVICE_BOARDTYPE == 4) {
				if(MainActivity.mCallController.mCallInfo.getRESI() == CALLSTATUS.CALLING
						|| MainActivity.mCallController.mCallInfo.getRESI() == CALLSTATUS.CALLED) {

					if(bFlickeringCallLED) {
						MainActivity.mIOInterface.ctrlWallPadLED_Call(bStatusFlickeringCallLED);

						// The flip happens after the write, so each tick writes the value the
						// previous tick prepared.
						bStatusFlickeringCallLED = bStatusFlickeringCallLED ? false : true;

						sendHandlerMsgDelayed(HANDLERMSG.FLICKER_LED_CALL, 0, 0, 1000);
					}

				} else if(MainActivity.mCallController.mCallInfo.getRESI() == CALLSTATUS.TALKING) {
					bStatusFlickeringCallLED = true;
					
					MainActivity.mIOInterface.ctrlWallPadLED_Call(bStatusFlickeringCallLED);

				} else {
					bStatusFlickeringCallLED = false;

					MainActivity.mIOInterface.ctrlWallPadLED_Call(bStatusFlickeringCallLED);

					LOG_INFO("[ctrlCallLED] bFlickeringCallLED [" + bFlickeringCallLED + "], bStatusFlickeringCallLED [" + bStatusFlickeringCallLED + "]");

				}
			}

		} catch (Exception e) {
			Log.e(TAG, "[Exception] ctrlCallLED()");
			e.printStackTrace();
		}
	}

	//Volume
	private void getVolume() {
		try {
			// Only reads the stored residence volume into nCurrentVolume; nothing is drawn here.
			nCurrentVolume = Global.getResidenceVolume();
        } catch (Exception e) {
			Log.e(TAG, "[Exception] getVolume()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Saves a level; a false return from Global is only logged.
	 */
	private void setVolume(int nVolume) {
		try {
			if(Global.setResidenceVolume(nVolume) != true) {
				LOG_WARN("[setVolume] Fail to set volume!! nValue [" + nVolume +"]");
			}
        } catch (Exception e) {
			Log.e(TAG, "[Exception] setVolume()");
			e.printStackTrace();
		}
	}
	
    /**
     * Saves the level when bConfirm is set, and applies it to the live call only while TALKING.
     * Otherwise the saved level is picked up later, when a call loads it through getVolume.
     */
    private void ctrlVolume(boolean bConfirm) {
    	try{
    		if(bConfirm)
    			setVolume(nCurrentVolume);
    		
    		CALLSTATUS eCallStatus = MainActivity.mCallController.mCallInfo.getRESI();
    		
    		LOG("[ctrlVolume] eCallStatus [" + eCallStatus + "]");
    		
    		if(eCallStatus == CALLSTATUS.TALKING) {
    			Global.setV40WallPadVolume_RESIDENCE(nCurrentVolume);
    		}
    			
    	} catch (Exception e) {
			Log.e(TAG, "[Exception] ctrlVolume()");
			e.printStackTrace();
		}
	}
    
    /**
     * Shows the level number; a null view is only logged.
     */
    private void showVolume(int nValue) {
    	try{
    		if(TXT_VOLUME_LEVEL != null) {
    			TXT_VOLUME_LEVEL.setText(Integer.toString(nValue));
            } else {
    			Log.w(TAG, "[showVolume] TXT_VOLUME_LEVEL is null!!");
    		}
    	} catch (Exception e) {
			Log.e(TAG, "[Exception] showVolume(nValue)");
    	}
	}
    
    // Maps volume level (1..10) to seekbar progress (0..100)
    private int ctrlSeekBarThumb(int nValue) {
    	// Levels 2 to 9 step by 11; for example, 5 gives 44. getCtrlLevel therefore maps each of
    	// these back to the same level, while levels 1 and 10 pin the thumb to 1 and 100.
    	int nMax = 100;
    	
    	if(nValue == 1)
    		return 1;
    	else if(nValue == 10)
    		return nMax;
    	
    	else
    		return (nValue - 1) * 11;
	}
    
    /**
     * Rounds progress up to a level: 44 and 41 give 5, and 40 gives 4. Progress 0 becomes level 1,
     * so the level never drops to zero.
     */
    private int getCtrlLevel(int nValue) {
    	
    	if(nValue == 0) {
    		return 1;
		}
    	
    	try {
    		int nResult = nValue / 10;
        	
        	if(nValue % 10 != 0)
        		nResult = nResult + 1;
        	
        	Log.d(TAG, "[getCtrlLevel] result: " + nResult);
        	return nResult;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] getCtrlLevel(nValue)");
			e.printStackTrace();
		}
    	
    	return 1;
	}
    
    /**
     * Moves the thumb to match nCurrentVolume. The onProgressChanged call this triggers computes
     * the same level and leaves it unchanged.
     */
    private void drawVolume() {
    	try{
    		if(SEEKBAR_VOLUME != null) {
    			SEEKBAR_VOLUME.setProgress(ctrlSeekBarThumb(nCurrentVolume));
    			showVolume(nCurrentVolume);
            } else {
    			Log.w(TAG, "[drawVolume] SEEKBAR_VOLUME is null!!");
    		}
    	} catch (Exception e) {
			Log.e(TAG, "[Exception] drawVolume()");
			e.printStackTrace();
		}
	}

	/**
	 * Applies nCurrentVolume to the live call; nValue is used only in the log line.
	 */
	private void ctrlWallPadMoIPVolume(int nValue) {
		try {
			LOG("[ctrlWallPadMoIPVolume] nValue [" + nValue + "]");

			Global.setV40WallPadVolume_RESIDENCE(nCurrentVolume);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] ctrlWallPadMoIPVolume(int nValue)");
			e.printStackTrace();
		}
	}
    // ~ Volume
	public void sendHandlerMsg(int nWhat, int nArg1, int nArg2) {
		try {
			LOG("[sendHandlerMsg] what [" + nWhat + "], arg1 [" + nArg1 + "], arg2 [" + nArg2 + "]");
			
			// obtainMessage takes a message from the pool with MainHandler as its target, so the
			// fields set below are delivered to MainHandler.handleMessage.
			Message msg = MainHandler.obtainMessage();
			msg.what = nWhat;
			msg.arg1 = nArg1;
			msg.arg2 = nArg2;
			MainHandler.sendMessage(msg);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendHandlerMsg(msg)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as sendHandlerMsg, but delivery waits nDelay milliseconds.
	 */
	public void sendHandlerMsgDelayed(int nWhat, int nArg1, int nArg2, long nDelay) {
		try {
			LOG("[sendHandlerMsgDelayed] what [" + nWhat + "], arg1 [" + nArg1 + "], arg2 [" + nArg2 + "], delay [" + nDelay + "]");
			
			Message msg = MainHandler.obtainMessage();
			msg.what = nWhat;
			msg.arg1 = nArg1;
			msg.arg2 = nArg2;
			MainHandler.sendMessageDelayed(msg, nDelay);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendHandlerMsgDelayed(msg)");
			e.printStackTrace();
		}
	}

	/**
	 * Hangs up any residence call before asking MainActivity to finish.
	 */
	private void finishWallpadCallApp() {
		try {
			
			doEnd();
			
			((MainActivity)mContext).finishWallPadCall();
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] finishWallpadCallApp()");
			e.printStackTrace();
		}
	}

	// Polls until the talk path becomes MOIP_V40_RESIDENCE, then applies the volume
	int nCheckCnt = 0;
	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that constructs this screen. Message 0 means keep polling; message 1 means the path has been
	 * reached.
	 */
	protected Handler mPathCheckHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

        	if(msg.what == 0) {

			   	// Counts polls since the TALKING branch reset the counter. After more than 200
			   	// polls, about ten seconds at 50 ms each, polling stops without applying the
			   	// volume.
			   	nCheckCnt ++;

		    	// 일정 시간 이상 체크한 경우 핸들러를 종료한다.
		    	if(nCheckCnt > 200) {
		    		mPathCheckHandler.removeMessages(0);
					mPathCheckHandler.removeMessages(1);
					
		    	} else if(MainActivity.mCallController.getTalkPath() == CallManager.CALLPATH.MOIP_V40_RESIDENCE)		mPathCheckHandler.sendEmptyMessageDelayed(1, 50);
		    	else																									mPathCheckHandler.sendEmptyMessageDelayed(0, 50);

		    } else if(msg.what == 1) {

		    	Log.d(TAG, "[mPathCheckHandler.handleMessage] Handler finish!! PATH [MOIP_V40_RESIDENCE]");

		    	// Passes control to MainHandler, which applies nCurrentVolume through
		    	// SET_VOLUME_TABLE.
		    	sendHandlerMsg(HANDLERMSG.SET_VOLUME_TABLE, 0, 0);

		    }
        }
    };
}
