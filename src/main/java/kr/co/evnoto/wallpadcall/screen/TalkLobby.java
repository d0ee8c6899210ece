/*
 * Drives the wall-pad screen for an incoming lobby call. It lays out the video area, volume slider
 * and the talk, end, photo, door-open and optional filter buttons, then reacts to touches,
 * hardware keys, popups and call-engine callbacks. Call state lives in the shared
 * MainActivity.mCallController.mCallInfo: this screen reads its LOBBY status to decide which
 * buttons are live, and writes IDLE back when a call finishes. UI work goes through
 * TalkLobbyHandler on the main looper, often with delays (2 s button enables, 5 to 15 s visitor
 * pictures and forwarding, 1 s LED flicker), while mPathCheckHandler polls the audio talk path
 * before it applies the volume table or plays the door-open ment. A second call that arrives
 * during a lobby call goes through onMultiCallEvent, and an accepted one is taken over by
 * procAddCall, which the constructor posts.
 */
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.artncore.wallpadimap.RetProci;

import kr.co.evnoto.callengine.engine.AutoSaveVisitorPicture;
import kr.co.evnoto.callengine.engine.CallController;
import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.callengine.engine.MissedCallVisitorPicture;
import kr.co.evnoto.callengine.remotecall.RemoteCallManager;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Common;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadcall.imap.Request_check_sip_activation;
import kr.co.evnoto.wallpadcall.imap.Request_lobby_open;
import kr.co.evnoto.wallpadcall.imap.Request_start_talking;
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScale;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

/**
 * Initialize registers this object with the call controller and with MainActivity, so call-engine,
 * sub-phone, video and home-button callbacks arrive here. Several of those callbacks post to
 * TalkLobbyHandler instead of touching views directly.
 */
public class TalkLobby extends WpadScreen implements CallController.CallEventListener, MainActivity.MainEventListener
{
	private final String TAG = "TalkLobby";
	
	//Declaration of parameters for log
	boolean bLOG = true;
	/**
	 * Only LOG_DEBUG is silenced by default; LOG, LOG_INFO and LOG_WARN print while their flags
	 * stay true.
	 */
	boolean bLOG_DEBUG = false;
	boolean bLOG_INFO = true;
	boolean bLOG_WARN = true;
	
	// ui data
	Context mContext;
	/**
	 * Screen views are created once in the constructor and registered on the layout passed in.
	 * Their sizes and positions depend on DEVICE_BOARDTYPE, the screen width and the relief-call
	 * setting.
	 */
	WpadImageView SCREEN_BG;
	WpadImageView IMG_LOBBY_BACKGROUND;
	/**
	 * Holds the image_lobby picture over the video area. ctrlAlphaBlending(true) clears it to a
	 * transparent view; ctrlAlphaBlending(false) and the HIDE_LOBBYVIDEO message put the picture
	 * back.
	 */
	WpadImageView IMG_VIDEO_MODULE;
	
	WpadImageView IMG_VOLUME;
	/**
	 * Shows the volume level 1 to 10 as plain text, not the seek bar's 0 to 100 position.
	 */
	WpadTextView TXT_VOLUME_LEVEL;
	/**
	 * Its 0 to 100 position becomes a level 1 to 10 through getCtrlLevel, and a level goes back to
	 * a position through ctrlSeekBarThumb.
	 */
	SeekBar SEEKBAR_VOLUME;
	
	/**
	 * The six buttons get view IDs 12200 to 12205 in declaration order (talk, end, save picture,
	 * door open, filter 1, filter 2). onTouchEvent tells them apart by these IDs.
	 */
	WpadImageView BTN_TALK;
	WpadImageView BTN_END;
	WpadImageView BTN_SAVE_PICTURE;
	WpadImageView BTN_DOOROPEN;
	/**
	 * The filter buttons exist only when Global.ConfigValues.bReliefCall is true; otherwise they
	 * are null. The code that touches them runs behind bReliefCall checks or from their own touch
	 * events.
	 */
	WpadImageView BTN_RELIEF_FILTER_01;
	WpadImageView BTN_RELIEF_FILTER_02;
	
	/**
	 * Gate read when delayed SAVE_VISITORPICTURE, TAKE_VISITORPICTURE and CALL_FORWARD messages
	 * are handled. Initialize sets it; the end button, the call-ending statuses and onClose clear
	 * it. A call that finished before the delay expired therefore takes no picture and starts no
	 * forwarding.
	 */
	boolean bEnableVisitorPic = false;
	/**
	 * Holds "ERROR" until runCallForward copies a guard IP into it. runCallForward skips the
	 * activation request while the copied value is still "ERROR".
	 */
	String strForwardingIP = "ERROR";
	/**
	 * Active voice filter: 0 for none, 1 or 2 for the two filter buttons. It is broadcast through
	 * sendReliefFilterSelectBR and set back to 0 when a call ends or the screen closes.
	 */
	int nSelectedFilter = 0;
	/**
	 * Makes the relief-call VRSoftInit run at most once per call. selectReliefCallFilter sets it
	 * and the call-ending paths clear it.
	 */
	boolean bReliefCallInit = false;

	//Declaration of parameters for volume
	int nCurrentVolume = 0;
	//
	//Declaration of parameters for multicall
	boolean bMultiCallAccept = false;

	//Declaration of parameters for iMAP's messages
	boolean bSentiMAP = false;
	
	//Declaration of parameters for miclevel
	int nCurrentMicGain = 0;
	
	/**
     *  NAME : onVolumeChangedListener
     *  DESC : Listener of notifying status of slidebar
     */
	SeekBar.OnSeekBarChangeListener mOnVolumeChangeListener = new SeekBar.OnSeekBarChangeListener()
	{
		// The volume is committed only on release. The level is recomputed from the final
		// position, stored through setVolume and, during TALKING, also applied to the live call by
		// ctrlVolume.
		@Override
		public void onStopTrackingTouch(SeekBar seekbar)
		{
			nCurrentVolume = getCtrlLevel(seekbar.getProgress());
			ctrlVolume(true);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekbar)
		{
		}

		// While dragging, only the on-screen number changes, and only when the level changes.
		// Example: dragging from 44 to 49 stays at level 5 and writes nothing; moving to 51
		// switches to level 6.
		@Override
		public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
		{
			int ctrl = getCtrlLevel(progress);
			if(nCurrentVolume != ctrl)
			{
				nCurrentVolume = ctrl;
				showVolume(nCurrentVolume);
			}
		}
	};
	
	// Declaration of parameters for LED of BigTalk pannel
	boolean bFlickeringCallLED = false;
	/**
	 * The on/off value last written to the call LED. ctrlCallLED flips it on each flicker tick,
	 * and setOffCallLED drives the LED off only when this is true.
	 */
	boolean bStatusFlickeringCallLED = false;
	
	/**
	 * The what codes for TalkLobbyHandler. The switch in CheckModeHandler needs them to be
	 * distinct; their values carry no other meaning here.
	 */
	public final class HANDLERMSG {
		public static final int PROC_ADDCALL = 100;
		public static final int DOOR_OPEN = 110;
		public static final int SAVE_VISITORPICTURE = 120;
		public static final int TAKE_VISITORPICTURE = 125;
		public static final int ENABLE_SAVE_VISITORPICTURE = 140;
		public static final int CALL_FORWARD = 130;
		public static final int DO_TALK = 180;
		public static final int OFF_FRONT = 200;
		public static final int SET_VOLUME_TABLE = 300;
		public static final int FLICKER_LED_CALL = 160;
		public static final int REFRESH_BTNLED_STATUS = 170;
		public static final int SEND_BROADCAST_FILTER = 400;
		public static final int HIDE_LOBBYVIDEO = 500;
		public static final int SET_BTN_STATUS = 175;
		public static final int ENABLE_TALK_BTN = 176;
		public static final int ENABLE_END_BTN = 177;
		public static final int ENABLE_OPENDOOR_BTN = 178;
	}

	/**
     *  NAME : LOG
     *  DESC : Console log for Method
     */
	private void LOG(String logMsg)
	{
		if(bLOG)
		{
			Log.v(TAG, logMsg);
		}
	}
	
	/**
     *  NAME : LOG_DEBUG
     *  DESC : Console log for Debug
     */
	private void LOG_DEBUG(String logMsg)
	{
		if(bLOG_DEBUG)
		{
			Log.d(TAG, logMsg);
		}
	}

	/**
     *  NAME : LOG_INFO
     *  DESC : Console log for Info
     */
	private void LOG_INFO(String logMsg)
	{
		if(bLOG_INFO)
		{
			Log.i(TAG, logMsg);
		}
	}

	/**
     *  NAME : LOG_WARN
     *  DESC : Console log for Warning
     */
	private void LOG_WARN(String logMsg)
	{
		if(bLOG_WARN)
		{
			Log.i(TAG, logMsg);
		}
	}
	
	/**
     * NAME : TalkLobby
     * DESC : Constructor
     */
	public TalkLobby(Context context, RelativeLayout layout)
	{
		super(context, layout);
		
		// Initialize runs before any view of this screen is built, so it only touches
		// MainActivity, the call controller and plain fields. View creation, the initial filter
		// broadcast and the PROC_ADDCALL post follow it.
		try
		{
			mContext = context;
    		Initialize();
    		
			SCREEN_BG = new WpadImageView(context, 0, 1280, 
				690, R.drawable.bg_body, R.drawable.bg_body, 12100);
			ViewRegistration(layout, SCREEN_BG, 0, 0);

			// Board types 3 and 4 place the lobby background and video module a few positions
			// further right than the other boards, and make them slightly wider. Positions go
			// through Common.ImgPosition before registration.
			if(Global.ConfigValues.DEVICE_BOARDTYPE == 4 
				|| Global.ConfigValues.DEVICE_BOARDTYPE == 3)
			{
				IMG_LOBBY_BACKGROUND = new WpadImageView(context, 0, 729,
					544, R.drawable.bg_lobby, 0, 12101);
				ViewRegistration(layout, IMG_LOBBY_BACKGROUND, Common.ImgPosition.GetX(101), Common.ImgPosition.GetY(110));
				
				IMG_VIDEO_MODULE = new WpadImageView(context, 0, 727,
					540, R.drawable.image_lobby, 0, 12102);
				ViewRegistration(layout, IMG_VIDEO_MODULE, Common.ImgPosition.GetX(103), Common.ImgPosition.GetY(112));
			}
			else
			{
		    	IMG_LOBBY_BACKGROUND = new WpadImageView(context, 0, 722,
					544, R.drawable.bg_lobby, 0, 12101);
		    	ViewRegistration(layout, IMG_LOBBY_BACKGROUND, Common.ImgPosition.GetX(93), Common.ImgPosition.GetY(110));
		    	
		    	IMG_VIDEO_MODULE = new WpadImageView(context, 0, 720,
						540, R.drawable.image_lobby, 0, 12102);
				ViewRegistration(layout, IMG_VIDEO_MODULE, Common.ImgPosition.GetX(95), Common.ImgPosition.GetY(112));
			}
			
			IMG_VOLUME = new WpadImageView(context, 0, 40, 
				40, R.drawable.bar_icon_sound, 0, 12103);
			ViewRegistration(layout, IMG_VOLUME, Common.ImgPosition.GetX(454), Common.ImgPosition.GetY(707));
			
			TXT_VOLUME_LEVEL = new WpadTextView(context, false,
					   							40,
					   							40,
					   							17, Color.WHITE, 30, false,
					   							12300); 
			ViewRegistration(layout, TXT_VOLUME_LEVEL, Common.ImgPosition.GetX(785), Common.ImgPosition.GetY(705));
			
			// Seekbar layout and position depend on the screen width
			if(WpadScale.getWidthPixels() == WpadScale.DEFAULT_WIDTH_PIXELS)
			{
				// The seek bar comes from an inflated layout rather than a Wpad view. It uses
				// volume_seekbar_1280 when the screen width equals WpadScale.DEFAULT_WIDTH_PIXELS,
				// otherwise volume_seekbar with slightly different margins. Margins are scaled by
				// WpadScale so the bar lines up with IMG_VOLUME and TXT_VOLUME_LEVEL.
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				LinearLayout linearLayout = (LinearLayout)inflater.inflate(R.layout.volume_seekbar_1280, null);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(WpadScale.getWidth(Common.ImgPosition.GetX(507)), WpadScale.getHeight(Common.ImgPosition.GetY(707)), 0, 0);
				linearLayout.setLayoutParams(layoutParams);
				
				SEEKBAR_VOLUME = (SeekBar)linearLayout.findViewById(R.id.volumeSeekBar);
				// setMax(100) fixes the 0 to 100 range that getCtrlLevel divides into ten levels;
				// changing it changes the level math in both directions.
				SEEKBAR_VOLUME.setMax(100);
				SEEKBAR_VOLUME.setOnSeekBarChangeListener(mOnVolumeChangeListener);
				
				layout.addView(linearLayout);
			}
			else
			{
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				LinearLayout linearLayout = (LinearLayout)inflater.inflate(R.layout.volume_seekbar, null);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(WpadScale.getWidth(Common.ImgPosition.GetX(502)), WpadScale.getHeight(Common.ImgPosition.GetY(703)), 0, 0);
				linearLayout.setLayoutParams(layoutParams);
				
				SEEKBAR_VOLUME = (SeekBar)linearLayout.findViewById(R.id.volumeSeekBar);
				SEEKBAR_VOLUME.setMax(100);
				SEEKBAR_VOLUME.setOnSeekBarChangeListener(mOnVolumeChangeListener);
				
				layout.addView(linearLayout);
			}
			
			// Relief-call layout: 186x210 talk, end, photo and door buttons sit in a 2x2 grid
			// above two 186x124 filter buttons. Without relief call the four buttons are 186x272
			// and fill the same two columns.
			if(Global.ConfigValues.bReliefCall)
			{
				BTN_TALK = new WpadImageView(context, 1, 186,
					210, R.drawable.btn_call_normal, R.drawable.btn_call_pressed, 12200);
				ViewRegistration(layout, BTN_TALK, Common.ImgPosition.GetX(815), Common.ImgPosition.GetY(110));
				BTN_TALK.setButtonEventOffEnable(R.drawable.btn_call_disabled);
				
				BTN_END = new WpadImageView(context, 1, 186,
					210, R.drawable.btn_endl_normal, R.drawable.btn_endl_pressed, 12201);
				ViewRegistration(layout, BTN_END, Common.ImgPosition.GetX(815), Common.ImgPosition.GetY(320));
				BTN_END.setButtonEventOffEnable(R.drawable.btn_endl_disabled);
				
				BTN_SAVE_PICTURE = new WpadImageView(context, 1, 186,
					210, R.drawable.btn_photo_normal, R.drawable.btn_photo_pressed, 12202);
				ViewRegistration(layout, BTN_SAVE_PICTURE, Common.ImgPosition.GetX(1001), Common.ImgPosition.GetY(110));

				BTN_DOOROPEN = new WpadImageView(context, 1, 186,
					210, R.drawable.btn_open_normal, R.drawable.btn_open_pressed, 12203);
				ViewRegistration(layout, BTN_DOOROPEN, Common.ImgPosition.GetX(1001), Common.ImgPosition.GetY(320));
				BTN_DOOROPEN.setButtonEventOffEnable(R.drawable.btn_open_disabled);

				// Each filter button gets a normal/pressed image pair and a selected pair.
				// setFilterBTNStatus switches between them through setButtonFrontImage and
				// setButtonRearImage.
				int[] nFilter01 = {R.drawable.btn_big_filter_1_normal, R.drawable.btn_big_filter_1_pressed};
				int[] nFilter01_Selected = {R.drawable.btn_big_filter_1_selected, R.drawable.btn_big_filter_1_selected};
				int[] nFilter02 = {R.drawable.btn_big_filter_2_normal, R.drawable.btn_big_filter_2_pressed};
				int[] nFilter02_Selected = {R.drawable.btn_big_filter_2_selected, R.drawable.btn_big_filter_2_selected};
				BTN_RELIEF_FILTER_01 = new WpadImageView(context, 1, 186,
					124, nFilter01, nFilter01_Selected, 12204);
				ViewRegistration(layout, BTN_RELIEF_FILTER_01, Common.ImgPosition.GetX(815), Common.ImgPosition.GetY(530));
				
				BTN_RELIEF_FILTER_02 = new WpadImageView(context, 1, 186,
					124, nFilter02, nFilter02_Selected, 12205);
				ViewRegistration(layout, BTN_RELIEF_FILTER_02, Common.ImgPosition.GetX(1001), Common.ImgPosition.GetY(530));
			}
			else
			{
				BTN_TALK = new WpadImageView(context, 1, 186,
					272, R.drawable.btn_lobby_call_normal, R.drawable.btn_lobby_call_pressed, 12200);
				ViewRegistration(layout, BTN_TALK, Common.ImgPosition.GetX(815), Common.ImgPosition.GetY(110));
				BTN_TALK.setButtonEventOffEnable(R.drawable.btn_lobby_call_disabled);
				
				BTN_END = new WpadImageView(context, 1, 186,
					272, R.drawable.btn_lobby_end_normal, R.drawable.btn_lobby_end_pressed, 12201);
				ViewRegistration(layout, BTN_END, Common.ImgPosition.GetX(815), Common.ImgPosition.GetY(382));
				BTN_END.setButtonEventOffEnable(R.drawable.btn_lobby_end_disabled);
				
				BTN_SAVE_PICTURE = new WpadImageView(context, 1, 186,
					272, R.drawable.btn_lobby_photo_normal, R.drawable.btn_lobby_photo_pressed, 12202);
				ViewRegistration(layout, BTN_SAVE_PICTURE, Common.ImgPosition.GetX(1001), Common.ImgPosition.GetY(110));
				
				BTN_DOOROPEN = new WpadImageView(context, 1, 186,
					272, R.drawable.btn_lobby_open_normal, R.drawable.btn_lobby_open_pressed, 12203);
				ViewRegistration(layout, BTN_DOOROPEN, Common.ImgPosition.GetX(1001), Common.ImgPosition.GetY(382));
				BTN_DOOROPEN.setButtonEventOffEnable(R.drawable.btn_lobby_open_disabled);
				
				BTN_RELIEF_FILTER_01 = null;
				BTN_RELIEF_FILTER_02 = null;
			}

			// Announces filter 0 when the screen opens, so listeners start from no filter before
			// any button is pressed.
			sendReliefFilterSelectBR(nSelectedFilter);
			
			// Loads and draws the stored volume, draws the filter state, and disables the photo
			// button until video arrives.
			displayScreenValues();
			// Posted rather than called, so procAddCall runs from the main-looper queue after the
			// constructor has built all views.
			sendHandlerMsg(HANDLERMSG.PROC_ADDCALL, 0, 0, null);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] ScreenTalkLobby(Context context, RelativeLayout layout)");
			e.printStackTrace();
		}
	}
	
	/**
     *  NAME : Initialize
     *  DESC : Initialize
     */
	protected void Initialize()
	{
		try
		{
			LOG_INFO("[Initialize]");
			
			//화면 진입시 상단 Menu버튼 활성화 및 비활성화 설정(로비 통화 상태값으로)
			if(MainActivity.mCallController.mCallInfo.getLOBBY() != CallManager.CALLSTATUS.IDLE)
			{
				((MainActivity)mContext).setMenuBTNEnable(false);
			}
			else
			{
				((MainActivity)mContext).setMenuBTNEnable(true);
			}
			
			// From here on, call-engine callbacks go to onCallEvent, onSubPhoneEvent and the video
			// callbacks, and home-button events go to onMainTouchEvent. onClose releases both
			// registrations.
			MainActivity.mCallController.setCallEventListener(this);
			((MainActivity)mContext).setMainEventListener(this);
			
			//Manual 버튼 설정 코드 시작
			int BtnSizeX = 1019;
			if(((MainActivity)mContext).TopBackBtn.getVisibility() == View.VISIBLE)
				BtnSizeX = 893;
			((MainActivity)mContext).setManualBtnVisible(((MainActivity)mContext).getManualUse(), BtnSizeX);
			((MainActivity)mContext).setTopHideBtnVisible(true);
			//Manual 버튼 설정 코드 종료
			
			super.setFinishTimerCreate(30);
			
			// 초기화면의 볼륨값을 읽어온다
			getVolume();
			
			// With FFMPEG decoding enabled the remote video starts hidden; onShowRemoteVideo shows
			// it later.
			if(MainActivity.bFFMPEGEnable)
				((MainActivity)mContext).showRemoteVideo(false, false);
			
			((MainActivity)mContext).initRemoteVideoSurfaceLayout(2);
			MainActivity.mCallController.mVideoJNI.setDecoderInfo_V40(76, 85, 576, 405);
			
			// Lets the delayed visitor-picture and forwarding messages act until a call ends or
			// the screen closes.
			bEnableVisitorPic = true;
			
			nSelectedFilter = 0;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] Initialize()");
			e.printStackTrace();
		}
	}
	
	/**
     *  NAME : initCallVariables
     *  DESC : Initialize
     */
	private void initCallVariables()
	{
		try
		{
			// Resets the filter number without broadcasting it; callers that need listeners
			// updated call sendReliefFilterSelectBR themselves. The lobby status also goes back to
			// IDLE here.
			nSelectedFilter = 0;

			//원격 ID 정보 초기화
			DataClasses.RemoteIDInfo.InitVariables();
			
			//통화관련 변수들 초기화
			MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.LOBBY, CallManager.CALLSTATUS.IDLE);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] initCallVariables()");
			e.printStackTrace();
		}
	}
	
	/**
     *  NAME : onClose
     *  DESC : called at call end
     */
	@Override
	protected void onClose()
	{
		// super.onClose runs first. The rest undoes what Initialize and the call set up, all
		// inside one try, so an exception at any step skips the cleanup steps after it.
		super.onClose();
		
		try
		{
			LOG_INFO("[onClose]");
			
			// Forces the call LED off, whatever the flicker flags say.
			if(MainActivity.mIOInterface != null)
				MainActivity.mIOInterface.ctrlWallPadLED_Call(false);
			
			nSelectedFilter = 0;
			sendReliefFilterSelectBR(0);
			
			// Drops pending picture and save-button messages so none of them fire after the screen
			// has closed.
			if(TalkLobbyHandler != null)
			{
				TalkLobbyHandler.removeMessages(HANDLERMSG.ENABLE_SAVE_VISITORPICTURE);
				TalkLobbyHandler.removeMessages(HANDLERMSG.SAVE_VISITORPICTURE);
				TalkLobbyHandler.removeMessages(HANDLERMSG.TAKE_VISITORPICTURE);
			}
			// Stops the talk-path poll that starts after an answer (messages 0 and 1).
			if(mPathCheckHandler != null)
			{
				mPathCheckHandler.removeMessages(0);
				mPathCheckHandler.removeMessages(1);
			}
			
			bEnableVisitorPic = false;
			bReliefCallInit = false;
			MainActivity.mCallController.selectVideoSourceToSubPhone(CallManager.CALLTYPE.NONE, true);
			
			// Sets LOBBY to IDLE and clears the remote-ID info. nSelectedFilter is already 0 when
			// selectReliefCallFilter runs below.
			initCallVariables();

			// With nSelectedFilter at 0, selectReliefCallFilter(0) computes 0 - 12204 + 1 =
			// -12203, clamps it to 0, keeps the selection at 0 and posts SEND_BROADCAST_FILTER.
			if(Global.ConfigValues.bReliefCall)
				selectReliefCallFilter(nSelectedFilter);
			
			MainActivity.mCallController.releaseCallEventListener();
			((MainActivity)mContext).releaseMainEventListener();
			
			MainActivity.mCallController.mSIPInterface.videoSet(false, false, false);
						
			// Writes out the first-call history record that earlier call events built and updated.
			Global.add1stCallHistoryInfoFinal();
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] onClose()");
			e.printStackTrace();
		}
	}

	/**
     *  NAME : onBrReceive
     *  DESC : Receive broadcast
     */
	@Override
	protected void onBrReceive(Intent intent)
	{
		super.onBrReceive(intent);
		
		try
		{
			// Only logs the intent; this screen adds nothing to what super.onBrReceive does.
			LOG_INFO("[onBrReceive] intent : " + intent);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] onBrReceive()");
			e.printStackTrace();
		}
	}

	/**
     *  NAME : onTouchEvent
     *  DESC : Touch event for View
     */
	@Override
	protected void onTouchEvent(View v, MotionEvent event)
	{
		try
		{
			int nEvent = event.getAction();
			int nID = v.getId();
			
			// Only ACTION_UP triggers an action, so a press acts once, on release. Other actions
			// are logged as unsupported.
			if(nEvent == MotionEvent.ACTION_UP)
			{
				LOG("[onTouchEvent] nID [" + nID + "], nEvent [" + nEvent + "]");
				
				// IDs 12200 to 12205 are the six buttons from the constructor; any other view ID
				// is logged and ignored.
				if(nID >= 12200 && nID <= 12205)
				{
					// The click sound plays unless the lobby call is already TALKING.
					if(MainActivity.mCallController.mCallInfo.getLOBBY() != CallManager.CALLSTATUS.TALKING)
						MainActivity.mSound.Play(101);

					if(nID == 12200)
					{
						doTalk(CallManager.CALLOWNER.WALLPAD);
					}
					else if(nID == 12201)
					{
						// bEnableVisitorPic is cleared first, so the pending 5, 10 and 15 second
						// picture and forwarding messages do nothing once the call is ended.
						bEnableVisitorPic = false;
						doEnd();
					}
					else if(nID == 12202)
					{
						// Saves a picture of the current lobby call at once, then keeps the button
						// disabled for 3 s. ENABLE_SAVE_VISITORPICTURE re-enables it only if the
						// call is still CALLED or TALKING.
						LOG_INFO("[onTouchEvent] strVisitorPicResult [" + MainActivity.mCallController.saveVisitorPicture(CallManager.CALLTYPE.LOBBY, MainActivity.mCallController.mCallInfo.getLOBBY(), DataClasses.RemoteIDInfo.strSIPID, true, false, false) + "]");
						enableSavePicBTN(false);
						sendHandlerMsgDelayed(HANDLERMSG.ENABLE_SAVE_VISITORPICTURE, 0, 0, null, 3000);
					}
					else if(nID == 12203)
					{
						// HIDE_LOBBYVIDEO is posted first. doDoorOpen then acts while the status
						// is still CALLED or TALKING, and doEnd quits the call afterwards.
						if (!bSentiMAP) {
							sendHandlerMsg(HANDLERMSG.HIDE_LOBBYVIDEO, 0, 0, null);
							doDoorOpen();
							doEnd();
						}
					}
					else if(nID >= 12204 && nID <= 12207)
					{
						LOG_INFO("[onTouchEvent] [RELIEF_FILTER] BUTTON");
						selectReliefCallFilter(nID);
						doTalk(CallManager.CALLOWNER.WALLPAD);
					}
				}
				else
				{
					Log.w(TAG, "[onTouchEvent] The touch event is not supported!! nID -> nID");
				}
			}
			else
			{
				Log.w(TAG, "[onTouchEvent] The touch event is not supported!! nEvent -> nEvent");
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] onTouchEvent(View v, MotionEvent event)");
			e.printStackTrace();
		}
	}
	
	/**
     * NAME : onMainTouchEvent
     * DESC : touch event listener for MainUI
     */
	@Override
	public void onMainTouchEvent(MainActivity.MAINEVENT eEvent)
	{
		try
		{
			LOG_INFO("[onMainTouchEvent] eEvent [" + eEvent + "]");
			
			// Both home buttons end the call through finishWallpadCallApp. Only BTN_HOME plays the
			// click sound, and not during TALKING.
			if(eEvent == MainActivity.MAINEVENT.BTN_HOME)
			{
				if(MainActivity.mCallController.mCallInfo.getLOBBY() != CallManager.CALLSTATUS.TALKING)
					Sound().Play(101);
				finishWallpadCallApp();
			}
			else if(eEvent == MainActivity.MAINEVENT.BTN_HOME_MOBILE)
			{
				finishWallpadCallApp();
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] onMainTouchEvent(MAINEVENT eEvent)");
			e.printStackTrace();
		}
	}

	@Override
	protected void onKeyDown(int keyCode, KeyEvent event)
	{
		LOG_INFO("[onKeyDown] keyCode [" + keyCode + "], event.getAction() [" + event.getAction() + "]");
		// Hardware key codes are handled in pairs that do the same thing. super.onKeyDown still
		// runs for every key, handled or not.
		switch(keyCode)
		{
		case 231 :
		case 281 :
			ctrlAlphaBlending(true);
			break;
		case 223 :
		case 267 :
			// Uses the same bSentiMAP guard as the door button, but does not end the call
			// afterwards.
			if (!bSentiMAP) {
				doDoorOpen();
			}
			break;

		case 222 :
		case 266 :
			// Unlike the touch talk button, this key toggles: it answers a CALLED call and quits a
			// TALKING one (see doTalkByBTN).
			doTalkByBTN(CallManager.CALLOWNER.WALLPAD);
			break;
		}
		
		super.onKeyDown(keyCode, event);
	}

	/**
     * NAME : onCallEvent
     * DESC : Call event listener
     */
	@Override
	public void onCallEvent(CallManager.CALLOWNER eCallOwner, CallManager.CALLSTATUS eCallStatus, CallManager.CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage)
	{
		try
		{
			LOG_INFO("[onCallEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus + "], eCallType [" + eCallType + "], strRemoteIP [" + strRemoteIP + "], strRemoteSIPID [" + strRemoteSIPID + "], strMessage [" + strMessage + "]");
			
			// NONE-type events are ignored. LOBBY events drive this screen, and any other type is
			// a second call handed to onMultiCallEvent.
			if(eCallType == CallManager.CALLTYPE.NONE) return;
			
			if(eCallType == CallManager.CALLTYPE.LOBBY)
			{
				// The remote SIP ID and IP are stored for every lobby event, not only for CALLED.
				MainActivity.mCallController.setRemoteInfo(strRemoteSIPID, strRemoteIP);
				// setBTNStatus runs later from the main-looper queue. The buttons therefore show
				// the lobby status held when the message is handled, which in the ending branches
				// below can already be the IDLE they set.
				sendHandlerMsg(HANDLERMSG.SET_BTN_STATUS, 0, 0, null);

				if(eCallStatus == CallManager.CALLSTATUS.CALLED)
				{
					MainActivity.mCallController.selectVideoSourceToSubPhone(CallManager.CALLTYPE.LOBBY, false);
					// A running stranger recording is stopped and saved before the call rings, and
					// its popup 12000 is closed.
					if(MainActivity.bRecordingStatus)
					{
						LOG_WARN("[onCallEvent] STRANGER RECORDING IS RUNNING!!");
						((MainActivity)mContext).finishPopUp(12000);
						((MainActivity)getContext()).stopNSaveRecordingFile(true, false);
					}
					Global.playMelodyRepeat(eCallType);
					// The 30 s finish timer created in Initialize is destroyed so the screen stays
					// open while ringing; the first-call timer with the CALLED period takes over.
					super.setFinishTimerDestroy();
					MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLED);
					((MainActivity)mContext).displayRemoteID(DataClasses.RemoteIDInfo.strName);

					// History starts as an incoming missed call. Later branches change its action
					// (TALK, REJECT, BUSY, CANCEL, DOOR, TALK_DOOR) through
					// change1stCallLogAction.
					Global.make1stCallHistoryInfo(strRemoteIP, strRemoteSIPID, Global.CALLDIRECTION.IN, Global.CALLACTION.MISS, Global.CALLRESULT.IN_MISS);

					// In unoccupied mode two pictures are saved at 5 s and 10 s, and forwarding is
					// tried at 15 s. Otherwise one missed-call picture is taken at 5 s with the
					// caller's SIP ID, and STUN forwarding is cancelled. Each of these messages
					// checks bEnableVisitorPic when it is handled.
					if(Global.ConfigValues.bUnoccupiedMode)
					{
						/********수신모드 -> 부재중모드 연동 ***********/
						sendHandlerMsgDelayed(HANDLERMSG.SAVE_VISITORPICTURE, 0, 0, null, 5000);
			 			sendHandlerMsgDelayed(HANDLERMSG.SAVE_VISITORPICTURE, 0, 0, null, 10000);
						sendHandlerMsgDelayed(HANDLERMSG.CALL_FORWARD, 0, 0, null, 15000);
					}
					else
					{
						sendHandlerMsgDelayed(HANDLERMSG.TAKE_VISITORPICTURE, 0, 0, strRemoteSIPID, 5000);
		 				MainActivity.mCallController.mSIPInterface.cancelCallForwardToStun();
					}
				}
				else if(eCallStatus == CallManager.CALLSTATUS.TALKING)
				{
					Global.stopMelodyRepeat();
					// For an answer taken by the mobile app, the mobile talk flag is set, the
					// remote-call notice is shown and the MoIP call is accepted. No talk-path poll
					// runs for this owner.
					if(eCallOwner == CallManager.CALLOWNER.MOBILE)
					{
						/********Mobile 연동***********/
						RemoteCallManager.bMobileTalk = true;
						((MainActivity)mContext).showRemoteCallNoticeText(true);
		                MainActivity.mCallController.acceptMoIPCall(true);
		                MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);
					}
					else
					{
						if (Global.ConfigValues.bRemoteCall) {
							RemoteCallManager.bMobileTalk = false;
						}
						// Board types 1 and 3 get one lobby path, 2 and 4 get another, and the
						// others get plain MOIP. mPathCheckHandler waits for exactly these two
						// lobby paths before it applies the volume table.
						if(eCallOwner == CallManager.CALLOWNER.WALLPAD)
						{
							//Handset 상태값 전송
							((MainActivity)mContext).sendHandlerMsg(400, 0, 0);
							
							//통화중으로 카메라화면 설정
							MainActivity.mCallController.selectVideoSourceToSubPhone(CallManager.CALLTYPE.NONE, false);

							if(Global.ConfigValues.DEVICE_BOARDTYPE == 1
									|| Global.ConfigValues.DEVICE_BOARDTYPE == 3)
								MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.MOIP_IHND101_LOBBY);
							else if(Global.ConfigValues.DEVICE_BOARDTYPE == 2
									|| Global.ConfigValues.DEVICE_BOARDTYPE == 4)
								MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.MOIP_IHN1010_LOBBY_GUARD);
							else
								MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.MOIP);
						}
						else
						{
							((MainActivity)mContext).StartPopup(11000);
							// Any other owner gets popup 11000 and the SUBPHONE_MOIP path; a
							// SUB_WALLPAD owner also gets its own audio path.
							MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.SUBPHONE_MOIP);
							if(eCallOwner == CallManager.CALLOWNER.SUB_WALLPAD)
								MainActivity.mCallController.setSubWallPadAudioPath();
						}
						// Starts the talk-path poll from zero. Example: on board 1 a sub-phone
						// answer sets SUBPHONE_MOIP, which is not MOIP_IHND101_LOBBY. Unless the
						// path changes, the poll stops on its 201st check and no volume table is
						// applied. On a board other than 1 to 4 the first check posts nothing
						// further, so the poll ends at once.
						nCheckCnt1 = 0;
						mPathCheckHandler.sendEmptyMessage(0);
					}
					
					// For every owner, the first-call timer switches to the talking period and the
					// history action becomes TALK.
					MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.RESIDENCEnLOBBY);
					Global.change1stCallLogAction(Global.CALLACTION.TALK);
				}
				else if(eCallStatus == CallManager.CALLSTATUS.END)
				{
					// END, REJECT, BUSY, CANCEL and TIMEOUT_1STCALL share a teardown. Each clears
					// the picture and filter-init flags, stops ringing, restores the NORMAL path,
					// sets LOBBY to IDLE, stops call timers and broadcasts filter 0.
					// MultiCallScenarioManager then decides what happens to any pending second
					// call.
					bEnableVisitorPic = false;
					bReliefCallInit = false;
					
					Global.stopMelodyRepeat();
					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
					((MainActivity)mContext).finishPopUp(90000);
					((MainActivity)mContext).finishManual(70000);
					((MainActivity)mContext).displayRemoteID(null);
					
					// Only a mobile-owned call is quit here on END.
					if(eCallOwner == CallManager.CALLOWNER.MOBILE)
						MainActivity.mCallController.quitMoIPCall();
					
					MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.LOBBY, CallManager.CALLSTATUS.IDLE);
					MainActivity.mCallController.stop1stCallTimer();						
					MainActivity.mCallController.stop2ndCallTimer();
					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
					
					nSelectedFilter = 0;
					sendReliefFilterSelectBR(nSelectedFilter);
					
					MainActivity.mCallController.MultiCallScenarioManager();
				}
				else if(eCallStatus == CallManager.CALLSTATUS.REJECT)
				{
					bEnableVisitorPic = false;
					bReliefCallInit = false;
					
					Global.stopMelodyRepeat();
					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
					((MainActivity)mContext).displayRemoteID(null);

					MainActivity.mSound.PlayMent(205);

					MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.LOBBY, CallManager.CALLSTATUS.IDLE);															
					MainActivity.mCallController.stop1stCallTimer();
					MainActivity.mCallController.stop2ndCallTimer();
					((MainActivity)mContext).finishPopUp(11000);
					
					// REJECT and TIMEOUT_1STCALL finalize the first-call history themselves. END,
					// BUSY and CANCEL only set the action and leave the record to be written
					// later, for example by onClose.
					Global.change1stCallLogAction(Global.CALLACTION.REJECT);
					Global.add1stCallHistoryInfoFinal();

					nSelectedFilter = 0;
					sendReliefFilterSelectBR(nSelectedFilter);
					
					MainActivity.mCallController.MultiCallScenarioManager();
				}
				else if(eCallStatus == CallManager.CALLSTATUS.BUSY)
				{
					bEnableVisitorPic = false;
					bReliefCallInit = false;
					
					Global.stopMelodyRepeat();
					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
					((MainActivity)mContext).displayRemoteID(null);

					MainActivity.mSound.PlayMent(408);

					MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.LOBBY, CallManager.CALLSTATUS.IDLE);															
					MainActivity.mCallController.stop1stCallTimer();
					((MainActivity)mContext).finishPopUp(11000);
					
					Global.change1stCallLogAction(Global.CALLACTION.BUSY);

					nSelectedFilter = 0;
					sendReliefFilterSelectBR(nSelectedFilter);
					
					MainActivity.mCallController.MultiCallScenarioManager();
				}
				else if(eCallStatus == CallManager.CALLSTATUS.CANCEL)
				{
					bEnableVisitorPic = false;
					bReliefCallInit = false;
					
					Global.stopMelodyRepeat();
					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
					((MainActivity)mContext).displayRemoteID(null);
					
					MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.LOBBY, CallManager.CALLSTATUS.IDLE);						
					MainActivity.mCallController.stop1stCallTimer();												
					MainActivity.mCallController.stop2ndCallTimer();
					((MainActivity)mContext).finishPopUp(11000);
					
					Global.change1stCallLogAction(Global.CALLACTION.CANCEL);

					nSelectedFilter = 0;
					sendReliefFilterSelectBR(nSelectedFilter);
					
					MainActivity.mCallController.MultiCallScenarioManager();
				}
				else if(eCallStatus == CallManager.CALLSTATUS.TIMEOUT_1STCALL)
				{
					bEnableVisitorPic = false;
					bReliefCallInit = false;
					
					Global.stopMelodyRepeat();
					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
					// If an owner other than the wall pad was involved, the sub-phone popup 11000
					// is closed as well.
					if(eCallOwner != CallManager.CALLOWNER.WALLPAD)
						((MainActivity)mContext).finishPopUp(11000);
					
					// Unlike END, a timeout quits the MoIP call for every owner, and
					// initCallVariables also clears the remote-ID info.
					MainActivity.mCallController.quitMoIPCall();
					MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.LOBBY, CallManager.CALLSTATUS.IDLE);
					MainActivity.mCallController.stop1stCallTimer();
					((MainActivity)mContext).finishPopUp(90000);
					((MainActivity)mContext).finishManual(70000);
					initCallVariables();
					((MainActivity)mContext).displayRemoteID(null);
					
					Global.change1stCallLogAction(Global.CALLACTION.CANCEL);
					Global.add1stCallHistoryInfoFinal();

					nSelectedFilter = 0;
					sendReliefFilterSelectBR(nSelectedFilter);
					
					MainActivity.mCallController.MultiCallScenarioManager();
				}
				else if(eCallStatus == CallManager.CALLSTATUS.DOOR_OPEN)
				{
					// A DOOR_OPEN from the engine is queued, so doDoorOpen runs on the main looper
					// with its usual CALLED/TALKING checks.
					sendHandlerMsg(HANDLERMSG.DOOR_OPEN, 0, 0, null);
				}
				else
				{
					Log.w(TAG, "[onCallEvent] Incorrect eCallStatus!!! eCallStatus = " + eCallStatus);
				}
			}
			else
			{
				onMultiCallEvent(eCallOwner, eCallStatus, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] onCallEvent(CALLSTATUS eCallStatus, CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage)");
			e.printStackTrace();
		}
	}
	
	/**
     * NAME : onMultiCallEvent
     * DESC : MultiCall event listener
     */
	public void onMultiCallEvent(CallManager.CALLOWNER eCallOwner, CallManager.CALLSTATUS eCallStatus, CallManager.CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage) //multicall
	{
		try
		{
			LOG_INFO("[onMultiCallEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus + "], eCallType [" + eCallType + "], strRemoteIP [" + strRemoteIP + "], strRemoteSIPID [" + strRemoteSIPID + "], strMessage [" + strMessage + "]");
			// Logs both call states before acting.
			MainActivity.mCallController.mCallInfo.printCallStatus();
			MainActivity.mCallController.mCallInfo.printMultiCallStatus();
			
			if(eCallStatus == CallManager.CALLSTATUS.CALLED)
			{
				// A front-door call rings the front camera bell at once, before it is known
				// whether the call can be offered.
				if(eCallType == CallManager.CALLTYPE.FRONT)
				{
					playFrontCamBell(true);
					// Only one second call is tracked at a time. If one is already pending, the
					// new front call is dropped: its status goes to IDLE and the bell is turned
					// off after 2 s.
					if(MainActivity.mCallController.mCallInfo.getMultiCallStatus() != CallManager.CALLSTATUS.IDLE)
					{
						// 현재 다른 멀티콜 처리중이므로 무시한다.
						sendHandlerMsgDelayed(HANDLERMSG.OFF_FRONT, 0, 0, null, 2000);
						MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
						return;
					}
					
					// The second call is recorded in the shared call info, with LOBBY as the first
					// call's type and a fixed display name.
					DataClasses.MultiCallInfo mMultiCallInfo = new DataClasses.MultiCallInfo();
					mMultiCallInfo.setMulticallInfo(CallManager.CALLTYPE.LOBBY, eCallType, eCallStatus, CallManager.CALLOWNER.NONE, strRemoteSIPID, "", "", "세대현관", strRemoteIP);
					MainActivity.mCallController.mCallInfo.setMultiCallInfo(mMultiCallInfo);
					
					Global.make2ndCallHistoryInfo(eCallType.toString(), "NONE", Global.CALLDIRECTION.IN, Global.CALLACTION.MISS, Global.CALLRESULT.IN_MISS);
					
					// What happens next depends on the lobby call. While it is CALLING, CALLED or
					// TALKING and the event owner is neither WALLPAD nor NONE, the second call is
					// rejected on the spot and the LEDs are refreshed after 1 s. With a WALLPAD or
					// NONE owner, notice popup 23000 opens. In any other lobby state the call
					// stays recorded but nothing is shown.
					CallManager.CALLSTATUS eLobbyCallStatus = MainActivity.mCallController.mCallInfo.getLOBBY();
					if(eLobbyCallStatus == CallManager.CALLSTATUS.CALLING || eLobbyCallStatus == CallManager.CALLSTATUS.CALLED || eLobbyCallStatus == CallManager.CALLSTATUS.TALKING)
					{
						if(eCallOwner != CallManager.CALLOWNER.WALLPAD && eCallOwner != CallManager.CALLOWNER.NONE)
						{
							if(MainActivity.mPSTNController != null)
								MainActivity.mPSTNController.stopPSTNRingCntThread();
							
							MainActivity.mCallController.stop2ndCallTimer();
							MainActivity.mCallController.mCallInfo.setCallStatus(MainActivity.mCallController.mCallInfo.getMultiCallType(), CallManager.CALLSTATUS.IDLE);
							doMultiCallReject();
							sendHandlerMsgDelayed(HANDLERMSG.REFRESH_BTNLED_STATUS, 0, 0, null, 1000);
						}
						else
						{
							((MainActivity)getContext()).startMultiCallPopup(23000);
						}
					}
					else
					{
						LOG_WARN("[onMultiCallEvent] Invalid eLobbyCallStatus [" + eLobbyCallStatus + "]");
					}
				}
				else if(eCallType == CallManager.CALLTYPE.LOBBY || eCallType == CallManager.CALLTYPE.GUARD || eCallType == CallManager.CALLTYPE.RESIDENCE)
				{
					// Second lobby, guard or residence calls follow the same rule, but a busy slot
					// is answered with rejectMoIPMultiCall instead of a bell timeout. The record
					// uses the values from getRemoteDong, getRemoteID and getRemoteName.
					if(MainActivity.mCallController.mCallInfo.getMultiCallStatus() != CallManager.CALLSTATUS.IDLE)
					{
						MainActivity.mCallController.rejectMoIPMultiCall();
						MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
						return;
					}
					
					DataClasses.MultiCallInfo mMultiCallInfo = new DataClasses.MultiCallInfo();
					mMultiCallInfo.setMulticallInfo(CallManager.CALLTYPE.LOBBY, eCallType, eCallStatus, CallManager.CALLOWNER.NONE, strRemoteSIPID, Integer.toString(MainActivity.mCallController.getRemoteDong(strRemoteSIPID)), Integer.toString(MainActivity.mCallController.getRemoteID(strRemoteSIPID)), MainActivity.mCallController.getRemoteName(strRemoteSIPID, strRemoteIP), strRemoteIP);
					MainActivity.mCallController.mCallInfo.setMultiCallInfo(mMultiCallInfo);
					
					Global.make2ndCallHistoryInfo(strRemoteIP, strRemoteSIPID, Global.CALLDIRECTION.IN, Global.CALLACTION.MISS, Global.CALLRESULT.IN_MISS);
					
					CallManager.CALLSTATUS eLobbyCallStatus = MainActivity.mCallController.mCallInfo.getLOBBY();
					if(eLobbyCallStatus == CallManager.CALLSTATUS.CALLING || eLobbyCallStatus == CallManager.CALLSTATUS.CALLED || eLobbyCallStatus == CallManager.CALLSTATUS.TALKING)
					{
						if(eCallOwner != CallManager.CALLOWNER.WALLPAD && eCallOwner != CallManager.CALLOWNER.NONE)
						{
							if(MainActivity.mPSTNController != null)
								MainActivity.mPSTNController.stopPSTNRingCntThread();
							
							MainActivity.mCallController.stop2ndCallTimer();
							MainActivity.mCallController.mCallInfo.setCallStatus(MainActivity.mCallController.mCallInfo.getMultiCallType(), CallManager.CALLSTATUS.IDLE);
							doMultiCallReject();
							sendHandlerMsgDelayed(HANDLERMSG.REFRESH_BTNLED_STATUS, 0, 0, null, 1000);
						}
						else
						{
							((MainActivity)getContext()).startMultiCallPopup(23000);
						}
					}
					else
					{
						LOG_WARN("[onMultiCallEvent] Invalid eLobbyCallStatus [" + eLobbyCallStatus + "]");
					}
				}
				else if(eCallType == CallManager.CALLTYPE.PSTN)
				{
					// PSTN calls take priority. With no second call pending, a mobile owner gets
					// command 1 sent to the remote-call controller and doMultiCallReject runs; any
					// other owner gets the call recorded and offered in popup 21000.
					TalkPSTN.bPSTNCalled = true;
					if(MainActivity.mCallController.mCallInfo.getMultiCallStatus() == CallManager.CALLSTATUS.IDLE)
					{
						if(eCallOwner == CallManager.CALLOWNER.MOBILE)
						{
							MainActivity.mRemoteCallController.sendCmdToRemoteCall(1, strRemoteSIPID, strRemoteIP, eCallType);
							doMultiCallReject();
						}
						else
						{
							DataClasses.MultiCallInfo mMultiCallInfo = new DataClasses.MultiCallInfo();
							mMultiCallInfo.setMulticallInfo(CallManager.CALLTYPE.LOBBY, eCallType, eCallStatus, CallManager.CALLOWNER.NONE, strRemoteSIPID, "", "", "NONE",strRemoteIP);
							MainActivity.mCallController.mCallInfo.setMultiCallInfo(mMultiCallInfo);
							
							Global.make2ndCallHistoryInfo(eCallType.toString(), "NONE", Global.CALLDIRECTION.IN, Global.CALLACTION.MISS, Global.CALLRESULT.IN_MISS);
							
							((MainActivity)getContext()).startMultiCallPopup(21000);
						}
					}
					else
					{
						// If another second call is pending, it is dropped (bell off for FRONT,
						// MoIP reject for the others), closed in history as missed, and replaced
						// by the PSTN call. The popup listener is told through onMulticallChange
						// rather than opening a new popup.
						CallManager.CALLTYPE eMType = MainActivity.mCallController.mCallInfo.getMultiCallType();
						if(eMType == CallManager.CALLTYPE.FRONT)
						{
							playFrontCamBell(false);
						}
						else if(eMType == CallManager.CALLTYPE.LOBBY || eMType == CallManager.CALLTYPE.GUARD || eMType == CallManager.CALLTYPE.RESIDENCE)
						{
							MainActivity.mCallController.rejectMoIPMultiCall();
						}
						else
						{
							LOG_WARN("[onMultiCallEvent] Invalid eMultiCallType [" + eMType + "]");
						}
						
						MainActivity.mCallController.mCallInfo.setCallStatus(eMType, CallManager.CALLSTATUS.IDLE);						
						MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
						MainActivity.mCallController.stop2ndCallTimer();
						Global.add2ndCallHistoryInfo(Global.CALLRESULT.IN_MISS);
						
						LOG_WARN("[onMultiCallEvent] Another multicall is processing. Change multicall to PSTN multicall!!");
						
						DataClasses.MultiCallInfo mMultiCallInfo = new DataClasses.MultiCallInfo();
						mMultiCallInfo.setMulticallInfo(CallManager.CALLTYPE.LOBBY, eCallType, eCallStatus, CallManager.CALLOWNER.NONE, strRemoteSIPID, "", "", "NONE", strRemoteIP);
						MainActivity.mCallController.mCallInfo.setMultiCallInfo(mMultiCallInfo);
						
						Global.make2ndCallHistoryInfo(eCallType.toString(), "NONE", Global.CALLDIRECTION.IN, Global.CALLACTION.MISS, Global.CALLRESULT.IN_MISS);
						
						MainActivity.mCallController.mPopupEventListener.onMulticallChange(eCallType, eCallStatus, "");
					}
				}
				else
				{
					LOG_WARN("[onMultiCallEvent] Invalid CallType [" + eCallType + "]");
				}
			}
			else if(eCallStatus == CallManager.CALLSTATUS.CALLERID)
			{
				// Caller ID for a pending PSTN call updates the stored name, and the second-call
				// history SIP ID becomes "PSTN:" followed by strRemoteSIPID.
				MainActivity.mCallController.mCallInfo.updateMultiCallName(strRemoteSIPID);
				Global.change2ndCallLogSIPID(CallManager.CALLTYPE.PSTN.toString()+":"+strRemoteSIPID);
			}
			else if(eCallStatus == CallManager.CALLSTATUS.END)
			{
				// The ending call type always goes to IDLE. The second-call record, its timer and
				// popup 21000 are cleared only when that type is the pending second call.
				MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
				
				if(MainActivity.mCallController.mCallInfo.getMultiCallType() == eCallType)
				{
					MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
					MainActivity.mCallController.stop2ndCallTimer();
					Global.add2ndCallHistoryInfo(Global.CALLRESULT.IN_MISS);
					((MainActivity)mContext).finishPopUp(21000);
				}
				else
				{
					LOG_WARN("[onMultiCallEvent] Invalid CallType [" + eCallType + "]");
				}
			}
			else if(eCallStatus == CallManager.CALLSTATUS.CANCEL)
			{
				// CANCEL clears the pending second call whatever its type and records it as
				// rejected.
				MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
				MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
				MainActivity.mCallController.stop2ndCallTimer();
				Global.add2ndCallHistoryInfo(Global.CALLRESULT.IN_REJECT);
				((MainActivity)mContext).finishPopUp(21000);
			}
			else if(eCallStatus == CallManager.CALLSTATUS.TIMEOUT_2NDCALL)
			{
				// On a second-call timeout the pending call is rejected first, then recorded as
				// missed.
				doMultiCallReject();
				Global.add2ndCallHistoryInfo(Global.CALLRESULT.IN_MISS);				
				MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
				MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
				
				((MainActivity)mContext).finishPopUp(21000);
			}
			else if(eCallStatus == CallManager.CALLSTATUS.RECORDING)
			{
				LOG("[onMultiCallEvent] MainActivity.mCallController.mCallInfo.getMultiCallStatus() = "+MainActivity.mCallController.mCallInfo.getMultiCallStatus());
				// A recording event is taken only when no second call is pending and the lobby
				// call is CALLED or TALKING. Then a second-call timer with the WAIT_RECORD period
				// starts and popup 23000 opens. Otherwise the event is ignored, or recorded with
				// only a warning.
				if(MainActivity.mCallController.mCallInfo.getMultiCallStatus() == CallManager.CALLSTATUS.IDLE)
				{
					DataClasses.MultiCallInfo mMultiCallInfo = new DataClasses.MultiCallInfo();
					mMultiCallInfo.setMulticallInfo(CallManager.CALLTYPE.LOBBY, eCallType, eCallStatus, CallManager.CALLOWNER.NONE, strRemoteSIPID, "", "", "세대현관", strRemoteIP);
					MainActivity.mCallController.mCallInfo.setMultiCallInfo(mMultiCallInfo);
					
					CallManager.CALLSTATUS eLobbyCallStatus = MainActivity.mCallController.mCallInfo.getLOBBY();
					LOG("[onMultiCallEvent] eLobbyCallStatus [" + eLobbyCallStatus +"]");
					if((eLobbyCallStatus == CallManager.CALLSTATUS.CALLED) || (eLobbyCallStatus == CallManager.CALLSTATUS.TALKING))
					{
						MainActivity.mCallController.set2ndCallTimer(eCallType, MainActivity.mCallController.mCTT.WAIT_RECORD);
						((MainActivity)getContext()).startMultiCallPopup(23000);
					}
					else
					{
						LOG_WARN("[onMultiCallEvent] Invalid eLobbyCallStatus [" + eLobbyCallStatus + "]");
					}
				}
			}
			else
			{
				LOG_WARN("[onMultiCallEvent] Invalid CallStatus [" + eCallStatus + "]");
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] onMultiCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage)");
			e.printStackTrace();
		}
	}
	
	/**
     * NAME : onSubPhoneEvent
     * DESC : Always calling back when we got a command from Universal Door - Phone, Kitchen TV, Bath Phone, BathTV
     */
	@Override
	public void onSubPhoneEvent(CallManager.CALLOWNER eCallOwner, CallManager.CALLSTATUS eCallStatus, CallManager.CALLTYPE eCallType, String strTargetID, String strMessage)
	{
		try
		{
			LOG_INFO("[onSubPhoneEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus + "], eCallType [" + eCallType + "], strTargetID [" + strTargetID + "], strMessage [" + strMessage + "]");

			// A universal device's door-open request is handled before the call-type check, so it
			// is acted on even when eCallType is NONE, and it always targets the lobby call. The
			// ACK goes back only if the request was sent.
			if(eCallOwner == CallManager.CALLOWNER.UNIVERSAL_DEVICE)
			{
				if(eCallStatus == CallManager.CALLSTATUS.DOOR_OPEN)
				{
					if(doSubPhoneDoorOpen(eCallOwner, CallManager.CALLTYPE.LOBBY))
					{
						MainActivity.mSubPhoneController.sendACKDoorOpen(eCallOwner, CallManager.CALLTYPE.LOBBY);
					}
				}
			}
			
			if(eCallType == CallManager.CALLTYPE.NONE) return;
			
			if(eCallType == CallManager.CALLTYPE.LOBBY)
			{
				if(eCallStatus == CallManager.CALLSTATUS.TALKING)
				{
					// A sub-phone answering sends the talk request with that sub-phone as owner; a
					// WALLPAD owner only switches the path to SUBPHONE_MOIP.
					if(eCallOwner != CallManager.CALLOWNER.WALLPAD)
						doTalk(eCallOwner);
					else
						MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.SUBPHONE_MOIP);
				}
				else if(eCallStatus == CallManager.CALLSTATUS.END)
				{
					// An END from a sub-phone ends the lobby call; an END with a WALLPAD owner is
					// ignored here.
					if(eCallOwner != CallManager.CALLOWNER.WALLPAD)
						doEnd();
				}
				else if(eCallStatus == CallManager.CALLSTATUS.DOOR_OPEN)
				{
					if (!bSentiMAP)
					{
						// A sub-phone door-open respects bSentiMAP and is ACKed only when the
						// request was sent.
						if(doSubPhoneDoorOpen(eCallOwner, eCallType))
						{
							MainActivity.mSubPhoneController.sendACKDoorOpen(eCallOwner, eCallType);
						}
					}
				}
				else
				{
					Log.w(TAG, "[onSubPhoneEvent] Incorrect eCallStatus!!! eCallStatus = " + eCallStatus);
				}
			}
			else
			{
				Log.w(TAG, "[onSubPhoneEvent] Incorrect eCallType!!! eCallType = " + eCallType);
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] onSubPhoneEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strMessage)");
			e.printStackTrace();
		}
	}

	/**
     * NAME : onVideoSet
     * DESC : Decoder 에서 얻은 비디오가 video source buffer로 들어왔다고 알려준다.
     */
	@Override
	public void onVideoSet(boolean bSet, String strRemoteSIPID)
	{
		try
		{
			LOG_INFO("[onVideoSet] bSet [" + bSet + "], strRemoteSIPID [" + strRemoteSIPID + "]");
			
			// When video is turned on, a SIP ID that lacks the lobby device type string is
			// refused. Turning video off is accepted for any SIP ID.
			if(bSet == true && strRemoteSIPID.contains(Declare.DEVICENAME.strType_Lobby) == false)
			{
				Log.e(TAG, "[onVideoSet] Device name is not matched!!!");
				return;
			}
			
			// Losing video puts the lobby picture back over the video area and turns the popup GUI
			// on.
			if(bSet == false)
				ctrlAlphaBlending(bSet);

			// bSet is passed as both the first and the third argument, so those two settings
			// always match.
			MainActivity.mCallController.mSIPInterface.videoSet(bSet, false, bSet);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] onVideoSet(boolean bSet, String strRemoteSIPID)");
			e.printStackTrace();
		}
	}
	
	@Override
	public void onShowRemoteVideo(boolean bShow)
	{
		try
		{
			LOG_INFO("[onShowRemoteVideo] bShow [" + bShow + "]");
			
			if (MainActivity.bFFMPEGEnable)
				((MainActivity) mContext).showRemoteVideo(bShow, false);
			
			// The photo button becomes usable 3 s after video is shown, and only if the call is
			// then CALLED or TALKING. Hiding video disables it at once.
			if (bShow == true)
				sendHandlerMsgDelayed(HANDLERMSG.ENABLE_SAVE_VISITORPICTURE, 0, 0, null, 3000);
			else
				enableSavePicBTN(false);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] onShowRemoteVideo(boolean bShow)");
			e.printStackTrace();
		}
	}

	/**
     * NAME : onPopupResult
     * DESC : Popup event listener
     */
	@Override
	protected void onPopupResult(Intent data)
	{
		try
		{
			// Each popup reports its screen ID, the pressed button ID and a finish flag. Missing
			// extras read as -1, -1 and false, which match no branch.
			int nScreen = data.getIntExtra("SCREEN", -1);
			int nID = data.getIntExtra("POPUP_BTN", -1);
			boolean bFinish = data.getBooleanExtra("FINISH_FLAG", false);
			Log.d(TAG, "[onPopupResult] nScreen: " + nScreen + ", nID: " + nID + ", bFinish: " + bFinish);
			
			if(nScreen == 21000)
			{
				// Accepting the second call stops its timer, turns video off and ends the lobby
				// call with the accept flag set (doMultiCallAccept).
				if(nID == 21200)
				{
					LOG_INFO("[onPopupResult] ID.POPUP.MUTICALL.ELEMENT.BUTTON.ACCEPT");
					
					MainActivity.mCallController.stop2ndCallTimer();
					MainActivity.mCallController.mSIPInterface.videoSet(false, false, false);
					doMultiCallAccept();
					
				}
				else if(nID == 21201)
				{
					// Rejecting also stops any PSTN ring count, marks the second call IDLE, turns
					// the popup GUI off and refreshes the LEDs after 1 s.
					LOG_INFO("[onPopupResult] ID.POPUP.MUTICALL.ELEMENT.BUTTON.REJECT");
					
					if(MainActivity.mPSTNController != null)
						MainActivity.mPSTNController.stopPSTNRingCntThread();
					
					MainActivity.mCallController.stop2ndCallTimer();
					
					MainActivity.mCallController.mCallInfo.setCallStatus(MainActivity.mCallController.mCallInfo.getMultiCallType(), CallManager.CALLSTATUS.IDLE);
					doMultiCallReject();
					MainActivity.mIOInterface.ctrlPopupGUI(false);
					sendHandlerMsgDelayed(HANDLERMSG.REFRESH_BTNLED_STATUS, 0, 0, null, 1000);
				}
				
				// Whichever button closed the popup, the popup GUI is turned off whenever the
				// popup reports it finished.
				if(bFinish == true)
				{
					MainActivity.mIOInterface.ctrlPopupGUI(false);
				}
			}
			else if(nScreen == 11000)
			{
				if(nID == 11200)
				{
					// The end button on the sub-phone talk notice stops the second-call timer and
					// ends the lobby call.
					LOG_INFO("[onPopupResult] ID.POPUP.NOTICE_SUBPHONETALK.ELEMENT.BUTTON.END");
					MainActivity.mCallController.stop2ndCallTimer();
					doEnd();
				}
			}
			else if(nScreen == 23000)
			{
				if(nID == 23200)
				{
					// Confirming the notice rejects the second call and records it as rejected.
					LOG_INFO("[onPopupResult] ID.POPUP.POPUP_MULTICALL_NOTICE.ELEMENT.BUTTON.CONFIRM");
					MainActivity.mIOInterface.ctrlPopupGUI(false);
					if(MainActivity.mPSTNController != null)
						MainActivity.mPSTNController.stopPSTNRingCntThread();
					
					MainActivity.mCallController.stop2ndCallTimer();

					MainActivity.mCallController.mCallInfo.setCallStatus(MainActivity.mCallController.mCallInfo.getMultiCallType(), CallManager.CALLSTATUS.IDLE);
					doMultiCallReject();
					Global.add2ndCallHistoryInfo(Global.CALLRESULT.IN_REJECT);
					sendHandlerMsgDelayed(HANDLERMSG.REFRESH_BTNLED_STATUS, 0, 0, null, 1000);
				}
			}
			else if(nScreen == 25000)
			{
				if(nID == 25200)
				{
					// The record popup works like 21000: 25200 accepts, and 25201 rejects and also
					// sets the smart IoT camera LED and status modes to 0.
					LOG_INFO("[onPopupResult] ID.POPUP.MULTICALL_RECORD.ELEMENT.BUTTON.OK");
					
					MainActivity.mCallController.stop2ndCallTimer();
			        MainActivity.mCallController.mSIPInterface.videoSet(false, false, false);
					doMultiCallAccept();
				}
				else if(nID == 25201)
				{
					LOG_INFO("[onPopupResult] ID.POPUP.MULTICALL_RECORD.ELEMENT.BUTTON.CANCEL");
					
					MainActivity.mCallController.stop2ndCallTimer();
					doMultiCallReject();
					
					MainActivity.mIOInterface.ctrlPopupGUI(false);
					sendHandlerMsgDelayed(HANDLERMSG.REFRESH_BTNLED_STATUS, 0, 0, null, 1000);
					((MainActivity) mContext).ctrlSmartIOTCamLEDMode((byte) 0);
					((MainActivity) mContext).ctrlSmartIOTCamStatusMode((byte) 0);
				}
			}
			else if(nScreen == 13000)
			{
				if(nID == 13200)
				{
					// Ending from the remote-call notice closes the remote call and quits the MoIP
					// call.
					LOG_INFO("[onPopupResult] ID.POPUP.NOTICE_REMOTECALL.ELEMENT.BUTTON.END");
					MainActivity.mRemoteCallController.sendCloseRemoteCall();
					MainActivity.mCallController.quitMoIPCall();
				}
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] onPopupResult(Intent data)");
			e.printStackTrace();
		}
	}
	
	/**
     * NAME : doTalk
     * DESC : Start Talk
     */
	private void doTalk(CallManager.CALLOWNER eCallOwner)
	{
		try
		{
			LOG_INFO("[doTalk] eCallOwner [" + eCallOwner + "], nSelectedFilter [" + nSelectedFilter + "]");
			
			// CALLED and TALKING are handled alike: the owner is stored, the start-talking request
			// goes to the stored lobby IP and the photo button is enabled. The request result is
			// not checked here; its ProcError calls MainActivity.startLobbyCall. Any other status
			// only logs.
			if(MainActivity.mCallController.mCallInfo.getLOBBY() == CallManager.CALLSTATUS.CALLED)
			{
				MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);
				send_start_talking_request(DataClasses.RemoteIDInfo.strIP);
				// 저장기능 진입시 true로!
				enableSavePicBTN(true);
			}
			else if(MainActivity.mCallController.mCallInfo.getLOBBY() == CallManager.CALLSTATUS.TALKING)
			{
				MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);
				send_start_talking_request(DataClasses.RemoteIDInfo.strIP);	
				// 저장기능 진입시 true로!
				enableSavePicBTN(true);
			}
			else
			{
				LOG_INFO("[doTalk] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getLOBBY() + "]");
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] doTalk(CALLOWNER eCallOwner)");
			e.printStackTrace();
		}		
	}
	
	/**
     * NAME : doEnd
     * DESC : End the lobby call
     */
	private void doEnd()
	{
		try
		{
			// While the IDLE count differs from IDLECNT_MAX, the call is quit whatever its state.
			// A ringing call also gets a REJECT history action and a melody stop, and a
			// mobile-owned talk also gets a remote-call close. When the count equals IDLECNT_MAX,
			// nothing is quit and MultiCallScenarioManager runs instead.
			if(MainActivity.mCallController.mCallInfo.getIDLECnt() != MainActivity.mCallController.mCallInfo.IDLECNT_MAX)
			{
				LOG_INFO("[doEnd] CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getLOBBY() + "]");
				
				if(MainActivity.mCallController.mCallInfo.getLOBBY() == CallManager.CALLSTATUS.CALLED)
				{
					Global.change1stCallLogAction(Global.CALLACTION.REJECT);
					Global.stopMelodyRepeat();
					MainActivity.mCallController.quitMoIPCall();
				}
				else if(MainActivity.mCallController.mCallInfo.getLOBBY() == CallManager.CALLSTATUS.TALKING)
				{
	                if(MainActivity.mCallController.mCallInfo.getCallOwner() == CallManager.CALLOWNER.MOBILE)
	                {
	                    MainActivity.mRemoteCallController.sendCloseRemoteCall();
	                }
					MainActivity.mCallController.quitMoIPCall();
				}			
				else
				{
					LOG_INFO("[doEnd] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getLOBBY() + "]");
					MainActivity.mCallController.quitMoIPCall();
				}
			}
			else
			{
				LOG_INFO("[doEnd] IDLE Cnt is not MAX [" + MainActivity.mCallController.mCallInfo.IDLECNT_MAX + "]");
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
     * NAME : doTalkByBTN
     * DESC : Talk Action From Wall-Pad
     */
	private void doTalkByBTN(CallManager.CALLOWNER eCallOwner)
	{
		try
		{
			LOG_INFO("[doTalkByBTN] CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getLOBBY() + "]");
			
			// Accepts with acceptMoIPCall(false), unlike the mobile path in onCallEvent, which
			// passes true. The owner is recorded after the accept.
			if(MainActivity.mCallController.mCallInfo.getLOBBY() == CallManager.CALLSTATUS.CALLED)
			{
				MainActivity.mCallController.acceptMoIPCall(false);
				MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);
			}
			else if(MainActivity.mCallController.mCallInfo.getLOBBY() == CallManager.CALLSTATUS.TALKING)
			{
				MainActivity.mCallController.quitMoIPCall();
			}
			else
			{
				LOG_INFO("[doTalkByBTN] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getLOBBY() + "]");
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] doTalkByBTN(CALLOWNER eCallOwner)");
			e.printStackTrace();
		}
	}
	
	/**
     * NAME : doDoorOpen
     * DESC : Open Door Request
     */
	private void doDoorOpen()
	{
		try
		{
			// While ringing, the melody stops, the door request is sent and the history action
			// becomes DOOR. While talking, the request is sent and the action becomes TALK_DOOR. A
			// failed send plays sound 205, but the history action still changes.
			if(MainActivity.mCallController.mCallInfo.getLOBBY() == CallManager.CALLSTATUS.CALLED)
			{
				Global.stopMelodyRepeat();
				if(!send_lobby_open_request(DataClasses.RemoteIDInfo.strIP)) {
					// 로비문열림 iMAP 전송 에러
					MainActivity.mSound.Play(205);
				}
				Global.change1stCallLogAction(Global.CALLACTION.DOOR);
			}
			else if(MainActivity.mCallController.mCallInfo.getLOBBY() == CallManager.CALLSTATUS.TALKING)
			{
				if(!send_lobby_open_request(DataClasses.RemoteIDInfo.strIP)) {
					MainActivity.mSound.Play(205);
				}
				Global.change1stCallLogAction(Global.CALLACTION.TALK_DOOR);
			}
			else
			{
				LOG_INFO("[doDoorOpen] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getLOBBY() + "]");
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] doDoorOpen() : " + e);
			e.printStackTrace();
		}		
	}
	
	/**
     * NAME : doSubPhoneDoorOpen
     * DESC : Open Door Request from SubPhone(KitchenTV, BathTV, BathPhone)
     */
	private boolean doSubPhoneDoorOpen(CallManager.CALLOWNER eCallOwner, CallManager.CALLTYPE eCallType)
	{
		try
		{
			LOG_WARN("[doSubPhoneDoorOpen] eCallOwner [" + eCallOwner + "], eCallType [" + eCallType + "]");

			// Returns true only when a door request to the lobby was sent. Every refusal, failed
			// send or exception returns false, so no ACK goes to the sub-phone.
			if(eCallType == CallManager.CALLTYPE.LOBBY)
			{
				if(MainActivity.mCallController.mCallInfo.getLOBBY() == CallManager.CALLSTATUS.CALLED)
				{
					// The owner must be a known kitchen TV, bath TV or bath phone (index 0 or
					// above), SUB_WALLPAD or UNIVERSAL_DEVICE. Any other owner is refused without
					// sending.
					if( Global.getKitchenTVIdx(eCallOwner) < 0    &&   // idx<0 은 제외. 일치하지 않음.
						Global.getBathTVIdx(eCallOwner)   < 0	  &&	
						Global.getBathPhoneIdx(eCallOwner)< 0     &&
						eCallOwner != CallManager.CALLOWNER.SUB_WALLPAD &&
						eCallOwner != CallManager.CALLOWNER.UNIVERSAL_DEVICE)
					{
						return false;
					}
					
					// Unlike the TALKING branch, ringing is stopped before the request is sent.
					Global.stopMelodyRepeat();
					if(!send_lobby_open_request(DataClasses.RemoteIDInfo.strIP)) {
						MainActivity.mSound.Play(205);
						return false;
					}
					return true;
				}
				else if(MainActivity.mCallController.mCallInfo.getLOBBY() == CallManager.CALLSTATUS.TALKING)
				{
					if( Global.getKitchenTVIdx(eCallOwner) <0     && //idx<0 은 제외. 일치하지 않음.
						Global.getBathTVIdx(eCallOwner)   <0      &&
						Global.getBathPhoneIdx(eCallOwner)<0      &&
						eCallOwner != CallManager.CALLOWNER.SUB_WALLPAD &&
						eCallOwner != CallManager.CALLOWNER.UNIVERSAL_DEVICE)
					{
						return false;				
					}

					if(!send_lobby_open_request(DataClasses.RemoteIDInfo.strIP)) {
						MainActivity.mSound.Play(205);
						return false;
					}
					return true;
				}			
				else
				{
					LOG_INFO("[doDoorOpen] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getLOBBY() + "]");
				}
			}
			else
			{
				LOG_WARN("[doSubPhoneDoorOpen] eCallType is wrong eCallType [" + eCallType + "]");
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] doSubPhoneDoorOpen(CALLOWNER eCallOwner, CALLTYPE eCallType)");
			e.printStackTrace();
			return false;
		}
		return false;
	}
	
	/**
	 * Sets the accept flag in the shared call info and ends the lobby call. procAddCall, posted
	 * from this class's constructor, reads that flag through getMultiCallAccept.
	 */
	private void doMultiCallAccept()
	{
		try
		{
			LOG("[doMultiCallAccept]");
			
			MainActivity.mCallController.mCallInfo.setMultiCallAcceptFlag(true);
			doEnd();
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] doMultiCallAccept()");
			e.printStackTrace();
		}
	}
	
	private void doMultiCallReject()
	{
		try
		{
			// Rejects the pending second call according to its type. The second-call record is
			// cleared afterwards in every case, even when the type was not recognized.
			CallManager.CALLTYPE eMultiCallType = MainActivity.mCallController.mCallInfo.getMultiCallType();
			Log.d(TAG, "[doMultiCallReject] eMultiCallType [" + eMultiCallType + "]");
			
			if(eMultiCallType == CallManager.CALLTYPE.FRONT)
			{
				playFrontCamBell(false);
				MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CallManager.CALLSTATUS.IDLE);
			}
			else if(eMultiCallType == CallManager.CALLTYPE.LOBBY || eMultiCallType == CallManager.CALLTYPE.GUARD || eMultiCallType == CallManager.CALLTYPE.RESIDENCE)
			{
				MainActivity.mCallController.rejectMoIPMultiCall();
				MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CallManager.CALLSTATUS.IDLE);
			}
			else if(eMultiCallType == CallManager.CALLTYPE.PSTN)
			{
				// A PSTN reject goes to the PSTN controller and is fed back to the call controller
				// as a CANCEL_CALL event.
				MainActivity.mPSTNController.sendReject();
				MainActivity.mCallController.onPSTNEvent(CallManager.CALLEVENTTYPE.CANCEL_CALL, null, null);
				MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CallManager.CALLSTATUS.IDLE);
			}
			else
			{
				LOG_WARN("[doMultiCallReject] Invalid eMultiCallType [" + eMultiCallType + "]");
			}
			
			MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] doMultiCallReject()");
			e.printStackTrace();
		}
	}
	
	/**
     *  NAME : procAddCall
     *  DESC : Process Accpet Multicall
     */
	private void procAddCall()
	{
		try
		{
			LOG("[procAddCall]");
			
			CallManager.CALLTYPE eMType = MainActivity.mCallController.mCallInfo.getMultiCallType();
			CallManager.CALLSTATUS eMStatus = MainActivity.mCallController.mCallInfo.getMultiCallStatus();
			CallManager.CALLOWNER eCallOwner = MainActivity.mCallController.mCallInfo.getMultiCallOwner();
			LOG("[procAddCall] eMType [" + eMType + "], eMStatus [" + eMStatus + "], CallOwner [" + eCallOwner + "]");
			
			// Only a pending second lobby call in CALLED state is taken over; any other pending
			// record is discarded.
			if(eMType == CallManager.CALLTYPE.LOBBY && eMStatus == CallManager.CALLSTATUS.CALLED)
			{
				// Multicall 진입에 따른 LOBBY IP 교환
				DataClasses.RemoteIDInfo.strIP = MainActivity.mCallController.mCallInfo.getMultiCall_IP();
				
				// The stored lobby IP has just been switched to the second call's, and the
				// first-call history is now replaced by the second-call one. Later talk and
				// door-open requests go to the new caller.
				Global.replace1stBy2ndCallHistory();
				
				// When the call was accepted from the popup, bMultiCallAccept stops setBTNStatus
				// from re-enabling the talk button, the talking timer starts, and doTalk answers
				// for the second call's owner.
				if(MainActivity.mCallController.mCallInfo.getMultiCallAccept())
				{
					bMultiCallAccept = true;
					LOG("[procAddCall] bMultiCallAccept [" + bMultiCallAccept +"]");
					
					//통화중으로 카메라화면 설정
					if(MainActivity.mCallController.mCallInfo.getCallOwner() != CallManager.CALLOWNER.WALLPAD)
						MainActivity.mCallController.selectVideoSourceToSubPhone(CallManager.CALLTYPE.LOBBY, false);
					
					super.setFinishTimerDestroy();
					MainActivity.mCallController.set1stCallTimer(eMType, MainActivity.mCallController.mCTT.RESIDENCEnLOBBY);
					doTalk(eCallOwner);
				}
				else
				{
					// When not yet accepted, the second call rings like a new one, with video on,
					// the melody and the CALLED timer. A WALLPAD owner also gets the lobby picture
					// cleared.
					if(MainActivity.mCallController.mCallInfo.getCallOwner() != CallManager.CALLOWNER.WALLPAD)
						MainActivity.mCallController.selectVideoSourceToSubPhone(CallManager.CALLTYPE.LOBBY, false);

					MainActivity.mCallController.mSIPInterface.videoSet(true, false, true);
					if(eCallOwner == CallManager.CALLOWNER.WALLPAD)
						ctrlAlphaBlending(true);
					
					Global.playMelodyRepeat(eMType);
					super.setFinishTimerDestroy();
					MainActivity.mCallController.set1stCallTimer(eMType, MainActivity.mCallController.mCTT.CALLED);
				}
				// Buttons and the caller name are refreshed before the record is reset, because
				// getMultiCall_Name reads from that record.
				sendHandlerMsg(HANDLERMSG.SET_BTN_STATUS, 0, 0, null);
				((MainActivity)mContext).displayRemoteID(MainActivity.mCallController.mCallInfo.getMultiCall_Name());
				
				MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
			}
			else
			{
				LOG("[procAddCall] No MultiCall!!");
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
     *  NAME : playFrontCamBell
     *  DESC : Front Camera Bell Play
     */
	private void playFrontCamBell(boolean bBell)
	{
		try
		{
			// Power and bell switch together. On board types 1 and 3 the smart IoT camera status
			// and LED modes follow, 1 for on and 0 for off.
			MainActivity.mIOInterface.ctrlFrontCamPower(bBell);
			MainActivity.mIOInterface.ctrlFrontCamBell(bBell);
			if(Global.ConfigValues.DEVICE_BOARDTYPE == 1
				|| Global.ConfigValues.DEVICE_BOARDTYPE == 3) {
				
				if(bBell) {
					((MainActivity)mContext).ctrlSmartIOTCamStatusMode((byte) 1);
					((MainActivity)mContext).ctrlSmartIOTCamLEDMode((byte) 1);
				}
				else {
					((MainActivity)mContext).ctrlSmartIOTCamStatusMode((byte) 0);
					((MainActivity)mContext).ctrlSmartIOTCamLEDMode((byte) 0);
				}
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] playFrontCamBell(boolean bBell)");
			e.printStackTrace();
		}
	}
	
	/**
     *  NAME : ctrlAlphaBlending
     *  DESC : Alpha Blending 제어
     */
	private void ctrlAlphaBlending(boolean bON)
	{
		try
		{
			LOG_INFO("[ctrlAlphaBlending] bON [" + bON +"]");
			
			int Boardtype = Global.ConfigValues.DEVICE_BOARDTYPE;

			// Only board types 1 to 4 are handled. On: the lobby picture is removed, the view is
			// made fully transparent and the popup GUI is turned off. Off: the picture returns and
			// the popup GUI is turned on.
			if(Boardtype == 1 	||
				Boardtype == 2 	||
				Boardtype == 3 	||
				Boardtype == 4)
			{
				if(bON)
				{
					IMG_VIDEO_MODULE.setImageResource(0);
					IMG_VIDEO_MODULE.setBackgroundColor(Color.argb(0, 0, 0, 0));
				}
				else
				{
					IMG_VIDEO_MODULE.setImageResource(R.drawable.image_lobby);
				}			
											
				MainActivity.mIOInterface.ctrlPopupGUI((bON) ? false : true);
			}
			else
			{
				Log.w(TAG, "[ctrlAlphaBlending] Not supported BOARDTYPE!! [" + Boardtype + "]");
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] ctrlAlphaBlending(boolean bON)");
			e.printStackTrace();
		}
	}

	/**
     * NAME : displayScreenValues
     * DESC : 화면의 값 업데이트
     */
	private void displayScreenValues()
	{
		try
		{
			// getVolume must run before drawVolume, because drawVolume draws nCurrentVolume.
			getVolume();
			drawVolume();

			if(Global.ConfigValues.bReliefCall)
				selectReliefCallFilter(nSelectedFilter);
			
			enableSavePicBTN(false);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] displayScreenValues()");
			e.printStackTrace();
		}
	}
	
	/**
     * NAME : setBTNStatus
     * DESC : 버튼 상태값 설정
     */
	private void setBTNStatus()
	{
		try
		{
			// While ringing, the three call buttons are disabled and then re-enabled 2 s later by
			// delayed messages. The talk button is re-enabled only when no second call was
			// accepted into this screen.
			if(MainActivity.mCallController.mCallInfo.getLOBBY() == CallManager.CALLSTATUS.CALLED)
			{
				((MainActivity)mContext).setMenuBTNEnable(false);
				
				enableTalkBTN(false);
				enableEndBTN(false);
				enableOpenDoorBTN(false);
				
				LOG("[setBTNStatus] bMultiCallAccept [" + bMultiCallAccept +"]");
				if (!bMultiCallAccept) {
					sendHandlerMsgDelayed(HANDLERMSG.ENABLE_TALK_BTN, 0, 0, null, 2000);
				}
				
				sendHandlerMsgDelayed(HANDLERMSG.ENABLE_END_BTN, 0, 0, null, 2000);
				// 문열림에 딜레이 설정
				sendHandlerMsgDelayed(HANDLERMSG.ENABLE_OPENDOOR_BTN, 0, 0, null, 2000);
				
				// Filter 버튼 상태값 설정
				if(Global.ConfigValues.bReliefCall)
				{
					 // enableTalkBTN pairs setButtonEventOffDisable with the enabled state and
					 // setButtonEventOffEnable with a disabled image. By that pairing the filter
					 // buttons become usable while ringing and are blocked, with their normal
					 // images, when idle.
					 BTN_RELIEF_FILTER_01.setButtonEventOffDisable();
					 BTN_RELIEF_FILTER_02.setButtonEventOffDisable();
				}
				
				bSentiMAP = false;
				// Starts the 1 s LED flicker; setOnCallLED or setOffCallLED stop it once the
				// status moves on.
				runFlickerCallLED();
			}
			else if(MainActivity.mCallController.mCallInfo.getLOBBY() == CallManager.CALLSTATUS.TALKING)
			{
				((MainActivity)mContext).setMenuBTNEnable(false);
				enableTalkBTN(false);
				// While talking, a mobile owner loses the photo and door buttons; the end button
				// keeps its current state.
				if(MainActivity.mCallController.mCallInfo.getCallOwner() == CallManager.CALLOWNER.MOBILE)
				{
					enableSavePicBTN(false);
					enableOpenDoorBTN(false);
				}
				
				setOnCallLED();	
			}
			else
			{
				((MainActivity)mContext).setMenuBTNEnable(true);
				
				enableTalkBTN(false);
				enableEndBTN(false);
				enableOpenDoorBTN(false);
				enableSavePicBTN(false);
				
				// Filter 버튼 상태값 설정
				if(Global.ConfigValues.bReliefCall)
				{
					BTN_RELIEF_FILTER_01.setButtonEventOffEnable(R.drawable.btn_big_filter_1_normal);
					BTN_RELIEF_FILTER_02.setButtonEventOffEnable(R.drawable.btn_big_filter_2_normal);
				}

				setOffCallLED();
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] setBTNStatus()");
			e.printStackTrace();
		}
	}
	
	/**
     * NAME : setBTNLEDStatus
     * DESC : BTN LED 상태값 설정(CALLING, TALKING)
     */
	private void setBTNLEDStatus()
	{
		try
		{
			// LED-only version of setBTNStatus, run 1 s after a second call is rejected.
			if(MainActivity.mCallController.mCallInfo.getLOBBY() == CallManager.CALLSTATUS.CALLED)
			{
				runFlickerCallLED();
			}
			else if(MainActivity.mCallController.mCallInfo.getLOBBY() == CallManager.CALLSTATUS.TALKING)
			{
				setOnCallLED();	
			}
			else
			{
				setOffCallLED();
			}

		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] setBTNLEDStatus()");
			e.printStackTrace();
		}
	}

	/**
     * NAME : enableTalkBTN
     * DESC : 통화 버튼 클릭 가능여부 설정
     */
	private void enableTalkBTN(boolean bEnable)
	{
		try
		{
			LOG("[enableTalkBTN] bEnable [" + bEnable +"]");
			
			// Relief and normal layouts use different image resources, so each enable or disable
			// picks the set the constructor used.
			if(bEnable)
			{
				if(Global.ConfigValues.bReliefCall)
					BTN_TALK.setImageResource(R.drawable.btn_call_normal);
				else
					BTN_TALK.setImageResource(R.drawable.btn_lobby_call_normal);
				BTN_TALK.setButtonEventOffDisable();
			}
			else
			{
				if(Global.ConfigValues.bReliefCall)
					BTN_TALK.setButtonEventOffEnable(R.drawable.btn_call_disabled);
				else
					BTN_TALK.setButtonEventOffEnable(R.drawable.btn_lobby_call_disabled);
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] enableTalkBTN(boolean bEnable)");
			e.printStackTrace();
		}
	}
	
	/**
     * NAME : enableEndBTN
     * DESC : 통화 종료 버튼 클릭 가능여부 설정
     */
	private void enableEndBTN(boolean bEnable)
	{
		try
		{
			LOG("[enableEndBTN] bEnable [" + bEnable +"]");
			
			if(bEnable)
			{
				if(Global.ConfigValues.bReliefCall)
					BTN_END.setImageResource(R.drawable.btn_endl_normal);
				else
					BTN_END.setImageResource(R.drawable.btn_lobby_end_normal);
				// The top home button is enabled and disabled together with the end button.
				BTN_END.setButtonEventOffDisable();
				((MainActivity)mContext).TopHomeBtn.setButtonEventOffDisable();
			}
			else
			{
				if(Global.ConfigValues.bReliefCall)
					BTN_END.setButtonEventOffEnable(R.drawable.btn_endl_disabled);
				else
					BTN_END.setButtonEventOffEnable(R.drawable.btn_lobby_end_disabled);
				((MainActivity)mContext).TopHomeBtn.setButtonEventOffEnable();
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] setEndBtnStatus(boolean bEnable)");
			e.printStackTrace();
		}
	}
	
	/**
     * NAME : enableOpenDoorBTN
     * DESC : 문열림 버튼 클릭 가능여부 설정
     */
	private void enableOpenDoorBTN(boolean bEnable)
	{
		try
		{
			LOG("[enableOpenDoorBTN] bEnable [" + bEnable +"]");
			
			if(bEnable)
			{
				if(Global.ConfigValues.bReliefCall)
					BTN_DOOROPEN.setImageResource(R.drawable.btn_open_normal);
				else
					BTN_DOOROPEN.setImageResource(R.drawable.btn_lobby_open_normal);
				BTN_DOOROPEN.setButtonEventOffDisable();
			}
			else
			{
				if(Global.ConfigValues.bReliefCall)
					BTN_DOOROPEN.setButtonEventOffEnable(R.drawable.btn_open_disabled);
				else
					BTN_DOOROPEN.setButtonEventOffEnable(R.drawable.btn_lobby_open_disabled);				
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] enableOpenDoorBTN(boolean bEnable)");
			e.printStackTrace();
		}
	}

	/**
     * NAME : enableSavePicBTN
     * DESC : 사진 저장 버튼 클릭 가능여부 설정
     */
	private void enableSavePicBTN(boolean bEnable)
	{
		LOG_INFO("[enableSavePicBTN] " + bEnable);
		try
		{
			if(bEnable)
			{
				if(Global.ConfigValues.bReliefCall)
					BTN_SAVE_PICTURE.setImageResource(R.drawable.btn_photo_normal);
				else
					BTN_SAVE_PICTURE.setImageResource(R.drawable.btn_lobby_photo_normal);
				BTN_SAVE_PICTURE.setButtonEventOffDisable();
			}
			else
			{
				if(Global.ConfigValues.bReliefCall)
					BTN_SAVE_PICTURE.setButtonEventOffEnable(R.drawable.btn_photo_disabled);
				else
					BTN_SAVE_PICTURE.setButtonEventOffEnable(R.drawable.btn_lobby_photo_disabled);
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] enableSavePicBTN(boolean bEnable)");
			e.printStackTrace();
		}
	}

	/**
     * NAME : send_lobby_open_request
     * DESC : Opon Door Request to lobby main unit
     */
	private boolean send_lobby_open_request(String strTargetIP)
	{
		LOG_INFO("[send_lobby_open_request] strTargetIP [" + strTargetIP + "]");
		// Captures the mic gain before the request is sent. mPathCheckHandler message 4 restores
		// exactly this value after the door-open ment.
		nCurrentMicGain = MainActivity.mIOInterface.getMICGain();
		try
		{
			// bSentiMAP is set before sending. It blocks further door-open presses from touch,
			// keys and sub-phones until ProcError or ProcDoing clears it, the send fails, or a new
			// CALLED status resets it in setBTNStatus.
			bSentiMAP = true;
			final Request_lobby_open request_lobby_open = new Request_lobby_open(mContext);
			// The result handler is attached only after send_lobby_open returns true. A false
			// return falls through to clear bSentiMAP and report failure.
			if(request_lobby_open.send_lobby_open(strTargetIP, null))
			{
				request_lobby_open.setResultCtrl(new RetProci() {
					@Override
					public void ProcSuccess()
					{
						LOG_INFO("[send_lobby_open_request] ProcSuccess()");
						// On success the path returns to NORMAL, and message 2 starts polling for
						// it before the door-open ment plays. All call buttons are disabled, and
						// the filter buttons are blocked with their normal images.
						MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
						nCheckCnt2 = 0;
						mPathCheckHandler.sendEmptyMessage(2);

						enableTalkBTN(false);
						enableEndBTN(false);
						enableOpenDoorBTN(false);
						enableSavePicBTN(false);
						// Filter 버튼 상태값 설정
						if(Global.ConfigValues.bReliefCall)
						{
							BTN_RELIEF_FILTER_01.setButtonEventOffEnable(R.drawable.btn_big_filter_1_normal);
							BTN_RELIEF_FILTER_02.setButtonEventOffEnable(R.drawable.btn_big_filter_2_normal);
						}
						
					}

					@Override
					public void ProcError()
					{
						LOG_INFO("[send_check_sip_activation_request] ProcError()");
						// An error reopens door-open and plays sound 205; ProcDoing reopens it
						// without a sound.
						bSentiMAP = false;
						MainActivity.mSound.Play(205);
					}

					@Override
					public void ProcDoing()
					{
						LOG_INFO("[send_check_sip_activation_request] ProcDoing()");
						bSentiMAP = false;
					}
				});
				return true;
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] send_check_sip_activation_request(String strTargetIP, String strMessage)");
			e.printStackTrace();
		}
		bSentiMAP = false;
		return false;
	}

	/**
     * NAME : startSaveVisitorPicture
     * DESC : 사진 찍는 부분
     */
	private void startSaveVisitorPicture(CallManager.CALLTYPE eCallType, CallManager.CALLSTATUS eCallStatus)
	{
		try
		{
			Log.d(TAG, "[startSaveVisitorPicture] eCallType: " + eCallType);
			
			// Builds the picture record from strDong and strHo, the call type, the status at
			// handling time and the stored remote SIP ID, then starts the auto-save object with
			// start().
			DataClasses.AutoPictureInfo autoPictureInfoObject = new DataClasses.AutoPictureInfo();
			autoPictureInfoObject.setData(
				Global.ConfigValues.strDong, Global.ConfigValues.strHo,
				eCallType,
				eCallStatus,
				DataClasses.RemoteIDInfo.strSIPID,
				"null");
			
			new AutoSaveVisitorPicture.startAutoSaveVisitorPicture(mContext, autoPictureInfoObject, false).start();
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] startSaveVisitorPicture()");
			e.printStackTrace();
		}
	}
	
	/**
     * NAME : startTakeVisitorPicture
     * DESC : 부재중 사진 찍는 부분
     */
	private void startTakeVisitorPicture(String strSIPID)
	{
		try
		{
			DataClasses.AutoPictureInfo autoPictureInfoObject = new DataClasses.AutoPictureInfo();
			// Builds the same kind of record, but with the SIP ID carried in the message and the
			// type fixed to LOBBY, and starts the missed-call picture object.
			autoPictureInfoObject.setData(
				Global.ConfigValues.strDong, Global.ConfigValues.strHo,
				CallManager.CALLTYPE.LOBBY,
				MainActivity.mCallController.mCallInfo.getLOBBY(),
				strSIPID,
				"null");
			
			new MissedCallVisitorPicture.startMissedCallVisitorPicture(mContext, autoPictureInfoObject, false).start();
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] startTakeVisitorPicture()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks for guard entries whose NAME equals the fixed literal and tries the first one with a
	 * usable IP. Example: with three entries and a match at index 1, index 0 cancels forwarding,
	 * then index 1 sends the activation check and returns. With no match, cancelCallForwardToStun
	 * runs once per entry; with an empty table it never runs.
	 */
	private void runCallForward()
	{
		try
		{
			LOG("[checkCallForward] ConfigValues.bOccupiedMode [" + Global.ConfigValues.bUnoccupiedMode +"]");

			// Unoccupied mode is checked again at handling time; when it is off, forwarding is
			// only cancelled.
			if(Global.ConfigValues.bUnoccupiedMode)
			{
				for(int ii=0;ii < Global.ConfigValues.mGuardListTable.getCnt(); ii++)
				{
					if(Global.ConfigValues.mGuardListTable.getGuardInfo(ii).NAME().equals("경비실"))
					{
						strForwardingIP = Global.ConfigValues.mGuardListTable.getGuardInfo(ii).IP();
						if(!strForwardingIP.equals("ERROR"))
						{
							if(send_check_sip_activation_request(strForwardingIP))
							{
								return;
							}
							MainActivity.mCallController.mSIPInterface.cancelCallForwardToStun();
						}
						else
						{
							MainActivity.mCallController.mSIPInterface.cancelCallForwardToStun();
						}
					}
					else
					{
						MainActivity.mCallController.mSIPInterface.cancelCallForwardToStun();
					}
				}
			}
			else
			{
				MainActivity.mCallController.mSIPInterface.cancelCallForwardToStun();
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] runCallForward()");
			e.printStackTrace();
		}
	}

	/**
     * NAME : send_check_sip_activation_request
     * DESC : called iMAP method 
     */
	private boolean send_check_sip_activation_request(String strTargetIP)
	{
		try
		{
			final Request_check_sip_activation request_check_sip_activation = new Request_check_sip_activation(mContext);
			// Returns true once the check is sent. The forward itself is requested later, in
			// ProcSuccess, with info that makeCallForwarInfo builds from the same IP. A false
			// return leaves cancelling to the caller; an exception cancels here.
			if(request_check_sip_activation.send_check_sip_activation(strTargetIP, null))
			{
				request_check_sip_activation.setResultCtrl(new RetProci() {
					@Override
					public void ProcSuccess()
					{
						LOG_INFO("[send_check_sip_activation_request] ProcSuccess()");
						MainActivity.mCallController.mSIPInterface.requestCallForwardToStun(MainActivity.mCallController.makeCallForwarInfo(strTargetIP)); 
					}
					
					@Override
					public void ProcError()
					{
						LOG_INFO("[send_check_sip_activation_request] ProcError()");
						MainActivity.mCallController.mSIPInterface.cancelCallForwardToStun();
					}
					
					@Override
					public void ProcDoing()
					{
						LOG_INFO("[send_check_sip_activation_request] ProcDoing()");
					}
				});
				return true;
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] send_check_sip_activation_request(String strTargetIP, String strMessage)");
			e.printStackTrace();
			MainActivity.mCallController.mSIPInterface.cancelCallForwardToStun();
		}
		return false;
	}

	/**
     * NAME : send_start_talking_request
     * DESC : called iMAP method 
     */
	private boolean send_start_talking_request(String strTargetIP)
	{
		try
		{
			final Request_start_talking request_start_talking = new Request_start_talking(mContext);
			// Returns true once sent. Success needs no action here, while ProcError calls
			// MainActivity.startLobbyCall.
			if(request_start_talking.send_start_talking(strTargetIP, null))
			{
				request_start_talking.setResultCtrl(new RetProci() {
					@Override
					public void ProcSuccess()
					{
						LOG_INFO("[send_start_talking_request] ProcSuccess()");
					}

					@Override
					public void ProcError()
					{
						LOG_INFO("[send_start_talking_request] ProcError()");
						((MainActivity)mContext).startLobbyCall();
					}

					@Override
					public void ProcDoing()
					{
						LOG_INFO("[send_start_talking_request] ProcDoing()");
					}
				});
				return true;
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] send_check_sip_activation_request(String strTargetIP, String strMessage)");
			e.printStackTrace();
			MainActivity.mCallController.mSIPInterface.cancelCallForwardToStun();
		}
		return false;
	}

	/**
     * NAME : selectReliefCallFilter
     * DESC : select relief filter
     */
	private void selectReliefCallFilter(int nID)
	{
		// Maps a view ID to a filter number: 12204 gives 1 and 12205 gives 2. Any value up to
		// 12203, including the 0 passed from displayScreenValues and onClose, clamps to 0.
		int nFilter = nID - 12204 + 1;
		
		if(nFilter < 0) nFilter = 0;
		
		try
		{
			Log.d(TAG, "[selectReliefCallFilter] nID [" + nID +"], nFilter [" + nFilter + "], nSelectedFilter [" + nSelectedFilter +"]");

			// Toggle: choosing the filter that is already selected turns filtering off. With 0
			// selected, a request for 0 also leaves it at 0.
			if(nFilter == nSelectedFilter)
			{
				nSelectedFilter = 0;
			}
			else
			{
				nSelectedFilter = nFilter;
				
				LOG("[selectReliefCallFilter] nSelectedFilter [" + nSelectedFilter + "], bReliefCallInit [" + bReliefCallInit +"]");
				
				// LedoVR SoftInit
				if(nSelectedFilter > 0
					&& bReliefCallInit == false
					&& MainActivity.mReliefCallIF != null)
				{
					// VRSoftInit runs the first time a real filter is chosen in a call, and only
					// if the relief interface exists. bReliefCallInit then stays true until a call
					// ends or the screen closes.
					Log.d(TAG, "[selectReliefCallFilter] VRSoftInit = " + MainActivity.mReliefCallIF.VRSoftInit("VRSOFT_APP_ID_PLACEHOLDER", 768));
					bReliefCallInit = true;
				}
			}
			// Button images and the broadcast are updated from the handler in every case,
			// deselection included.
			sendHandlerMsg(HANDLERMSG.SEND_BROADCAST_FILTER, 0, 0, null);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] selectReliefCallFilter(int nID)");
			e.printStackTrace();
		}
	}
	
	/**
     * NAME : setFilterBTNStatus
     * DESC : 버튼 상태값 설정
     */
	private void setFilterBTNStatus(int nFilter)
	{		
		try
		{
			Log.d(TAG, "[setFilterBTNStatus] nFilter [" + nFilter +"]");
			
			// Filter 1 shows the rear image on button 1 and the front image on button 2; filter 2
			// is the reverse. 0 and every other value show both front images.
			switch(nFilter)
			{
			case 1 :
				BTN_RELIEF_FILTER_01.setButtonRearImage();
				BTN_RELIEF_FILTER_02.setButtonFrontImage();
				break;
				
			case 2 :
				BTN_RELIEF_FILTER_01.setButtonFrontImage();
				BTN_RELIEF_FILTER_02.setButtonRearImage();
				break;
				
			case 3 :
				BTN_RELIEF_FILTER_01.setButtonFrontImage();
				BTN_RELIEF_FILTER_02.setButtonFrontImage();
				break;
				
			case 4 :
				BTN_RELIEF_FILTER_01.setButtonFrontImage();
				BTN_RELIEF_FILTER_02.setButtonFrontImage();
				break;
				
			default :
				BTN_RELIEF_FILTER_01.setButtonFrontImage();
				BTN_RELIEF_FILTER_02.setButtonFrontImage();
				break;
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] setFilterBTNStatus()");
			e.printStackTrace();
		}
	}
	
	/**
     * NAME : Volume Control
     * DESC : 볼륨 제어 부분
     */
	private void getVolume()
	{
		try
		{
			// The level comes from Global's stored lobby volume; on an exception the previous
			// nCurrentVolume stays.
			nCurrentVolume = Global.getLobbyVolume();
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] getVolume()");
			e.printStackTrace();
		}
	}
	
	/**
     * NAME : setVolume
     * DESC : 볼륨 Setting 부분
     */
	private void setVolume(int nValue)
	{
		try
		{
			// A false result from Global.setLobbyVolume is only logged.
			if(!Global.setLobbyVolume(nValue))
			{
				LOG_WARN("[setVolume] Fail to set volume!! nValue [" + nValue +"]");
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] setVolume()");
			e.printStackTrace();
		}
	}

	/**
     * NAME : ctrlVolume
     * DESC : 볼륨 제어 부분
     */
	private void ctrlVolume(boolean bRealUpdate)
	{
		try
		{
			// The stored value is written only when bRealUpdate is true. During TALKING the level
			// is also pushed to the live call through setV40WallPadVolume_LOBBY, the same call the
			// SET_VOLUME_TABLE message makes.
			if(bRealUpdate)
			{
				// 실제볼륨 변경
				setVolume(nCurrentVolume);
			}
			
			CallManager.CALLSTATUS eCallStatus = MainActivity.mCallController.mCallInfo.getLOBBY();
			LOG("[ctrlVolume] eCallStatus [" + eCallStatus + "]");
			if(eCallStatus == CallManager.CALLSTATUS.TALKING)
			{
				// Smart IOT 볼륨 변경
				Global.setV40WallPadVolume_LOBBY(nCurrentVolume);
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] ctrlVolume()");
			e.printStackTrace();
		}
	}
	
	/**
     * NAME : showVolume
     * DESC : 현재 볼륨값을 표시한다.
     */
	private void showVolume(int nValue)
	{
		try
		{
			if(TXT_VOLUME_LEVEL != null)
			{
				TXT_VOLUME_LEVEL.setText(Integer.toString(nValue));			
			}
			else
			{
				Log.w(TAG, "[showVolume] TXT_VOLUME_LEVEL is null!!");
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] showVolume(nValue)");
		}
	}
	
	/**
     * NAME : drawVolume
     * DESC : 볼륨값에 해당하는 Wedge를 게시한다.(Progressbar)
     */
	private void drawVolume()
	{
		try
		{
			if(SEEKBAR_VOLUME != null)
			{
				// setProgress can trigger onProgressChanged. The level computed back from the
				// position equals nCurrentVolume, so that callback changes nothing.
				SEEKBAR_VOLUME.setProgress(ctrlSeekBarThumb(nCurrentVolume));
				showVolume(nCurrentVolume);
			}
			else
			{
				Log.w(TAG, "[drawVolume] SEEKBAR_VOLUME is null!!");
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] drawVolume()");
			e.printStackTrace();
		}
	}

	/**
     * NAME : ctrlSeekBarThumb
     * DESC : 볼륨값에 따를 seekbar 변화 제어
     */
	private int ctrlSeekBarThumb(int nValue)
	{
		// Inverse of getCtrlLevel: level 1 maps to 1, level 10 to 100, and levels 2 to 9 to (level
		// - 1) * 11, e.g. 5 to 44. Each result maps back to the same level: 44 / 10 is 4 with a
		// remainder, which gives 5.
		if(nValue == 1) return 1;
		if(nValue == 10) return 100;
		return (nValue - 1) * 11;
	}
	
	/**
	 * Rounds a 0 to 100 position up to a level from 1 to 10: 0 and 1 to 10 give 1, 11 to 20 give
	 * 2, and 91 to 100 give 10.
	 */
	private int getCtrlLevel(int nValue)
	{
		if(nValue == 0) return 1;
		
		try
		{
			int nCtrlLevel = nValue / 10;
			if(nValue % 10 != 0) nCtrlLevel++;
			return nCtrlLevel;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] getCtrlLevel(nValue)");
			e.printStackTrace();
		}
		return 1;
	}
	
	private void runFlickerCallLED()
	{
		try
		{
			LOG("[runFlickerCallLED] bFlickeringCallLED [" + bFlickeringCallLED +"]");
			
			// Starts the flicker loop only if it is not already running, so repeated CALLED
			// updates do not stack extra FLICKER_LED_CALL messages.
			if(!bFlickeringCallLED)
			{
				bFlickeringCallLED = true;
				sendHandlerMsg(HANDLERMSG.FLICKER_LED_CALL, 0, 0, null);
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] runFlickerCallLED()");
			e.printStackTrace();
		}
	}
	
	/**
     * NAME : setOnCallLED
     * DESC : Always Call-LED turn-on from this method
     */
	private void setOnCallLED()
	{
		try
		{
			// Only board types 2 and 4 drive the call LED. Clearing bFlickeringCallLED stops the
			// flicker loop at its next tick.
			if(Global.ConfigValues.DEVICE_BOARDTYPE == 2
				|| Global.ConfigValues.DEVICE_BOARDTYPE == 4)
			{
				bFlickeringCallLED = false;
				bStatusFlickeringCallLED = true;
				MainActivity.mIOInterface.ctrlWallPadLED_Call(bStatusFlickeringCallLED);
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] setOnCallLED()");
			e.printStackTrace();
		}
	}
	
	/**
     * NAME : setOffCallLED
     * DESC : Always Call-LED turn-off from this method
     */
	private void setOffCallLED()
	{
		try
		{
			LOG("[setOffCallLED] bStatusFlickeringCallLED [" + bStatusFlickeringCallLED +"]");
			
			if(Global.ConfigValues.DEVICE_BOARDTYPE == 2
				|| Global.ConfigValues.DEVICE_BOARDTYPE == 4)
			{
				bFlickeringCallLED = false;
				// The LED is written off only when it was last written on, and only on board types
				// 2 and 4.
				if(bStatusFlickeringCallLED == true)
				{
					bStatusFlickeringCallLED = false;
					MainActivity.mIOInterface.ctrlWallPadLED_Call(bStatusFlickeringCallLED);
				}
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] setOffCallLED()");
			e.printStackTrace();
		}
	}
	
	/**
     * NAME : ctrlCallLED
     * DESC : 바로응답 버튼 플리커링 제어
     */
	private void ctrlCallLED()
	{
		try
		{
			LOG_INFO("[ctrlCallLED] bFlickeringCallLED [" + bFlickeringCallLED + "], bStatusFlickeringCallLED [" + bStatusFlickeringCallLED + "]");
			LOG_INFO("[ctrlCallLED] MainActivity.mCallController.mCallInfo.getLOBBY() [" + MainActivity.mCallController.mCallInfo.getLOBBY() +"]");			
			
			if(Global.ConfigValues.DEVICE_BOARDTYPE == 2
				|| Global.ConfigValues.DEVICE_BOARDTYPE == 4)
			{
				if(MainActivity.mCallController.mCallInfo.getLOBBY() == CallManager.CALLSTATUS.CALLING
					|| MainActivity.mCallController.mCallInfo.getLOBBY() == CallManager.CALLSTATUS.CALLED)
				{
					// One flicker tick writes the current state, flips it and schedules the next
					// tick 1 s later. Example: starting from false, the LED goes off, on, off,
					// once per second, until bFlickeringCallLED is cleared or the status leaves
					// CALLING and CALLED.
					if(bFlickeringCallLED)
					{
						MainActivity.mIOInterface.ctrlWallPadLED_Call(bStatusFlickeringCallLED);
						bStatusFlickeringCallLED = (bStatusFlickeringCallLED) ? false : true;
						sendHandlerMsgDelayed(HANDLERMSG.FLICKER_LED_CALL, 0, 0, null, 1000);
					}
				}
				else if(MainActivity.mCallController.mCallInfo.getLOBBY() == CallManager.CALLSTATUS.TALKING)
				{
					// A tick that finds the call answered leaves the LED on and schedules no
					// further tick; any other status leaves it off.
					bStatusFlickeringCallLED = true;
					MainActivity.mIOInterface.ctrlWallPadLED_Call(bStatusFlickeringCallLED);					
				}
				else
				{
					bStatusFlickeringCallLED = false;
					MainActivity.mIOInterface.ctrlWallPadLED_Call(bStatusFlickeringCallLED);
					LOG_INFO("[ctrlCallLED] bFlickeringCallLED [" + bFlickeringCallLED + "], bStatusFlickeringCallLED [" + bStatusFlickeringCallLED + "]");
				}
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] ctrlCallLED()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Created on the main looper, so every message is handled on the UI thread whatever thread
	 * posted it through sendHandlerMsg or sendHandlerMsgDelayed.
	 */
	public Handler TalkLobbyHandler = new CheckModeHandler(Looper.getMainLooper());
	class CheckModeHandler extends Handler
	{
        public CheckModeHandler(Looper looper)
        {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
        	LOG("[TalkLobbyHandler] TalkLobbyHandler : what ["+msg.what+"], arg1 ["+msg.arg1+"], arg2 ["+msg.arg2+"], obj ["+msg.obj+"]");
        	
        	switch(msg.what)
        	{
        	case HANDLERMSG.PROC_ADDCALL :
        		procAddCall();
        		break;

        	case HANDLERMSG.DOOR_OPEN :
        		doDoorOpen();
        		break;
        		
        	// Delayed picture and forwarding messages check bEnableVisitorPic when they fire, not
        	// when they were posted.
        	case HANDLERMSG.SAVE_VISITORPICTURE :
        		if(bEnableVisitorPic)
        			startSaveVisitorPicture(CallManager.CALLTYPE.LOBBY, MainActivity.mCallController.mCallInfo.getLOBBY());
        		break;
        		
        	case HANDLERMSG.TAKE_VISITORPICTURE :
        		if(bEnableVisitorPic)
        			startTakeVisitorPicture((String)msg.obj);
        		break;
        		
        	case HANDLERMSG.ENABLE_SAVE_VISITORPICTURE :
        		// A null call controller or call info skips the re-enable; otherwise the photo
        		// button is enabled only while the call is ringing or talking.
        		if(MainActivity.mCallController == null) break;
        		if(MainActivity.mCallController.mCallInfo == null) break;
        		if(MainActivity.mCallController.mCallInfo.getLOBBY() == CallManager.CALLSTATUS.CALLED
            		|| MainActivity.mCallController.mCallInfo.getLOBBY() == CallManager.CALLSTATUS.TALKING)
            		BTN_SAVE_PICTURE.setButtonEventOffDisable();
        		break;
        		
        	case HANDLERMSG.CALL_FORWARD :
        		if(bEnableVisitorPic)
        			runCallForward();
        		break;
        		
        	case HANDLERMSG.DO_TALK :
        		doTalk((CallManager.CALLOWNER)msg.obj);
        		break;
        		
        	case HANDLERMSG.OFF_FRONT :
				playFrontCamBell(false);
				break;

			case HANDLERMSG.HIDE_LOBBYVIDEO :
				// Each step is skipped when its object is null. The lobby picture goes back and
				// the popup GUI is turned on.
				if (IMG_VIDEO_MODULE != null) {
					IMG_VIDEO_MODULE.setImageResource(R.drawable.image_lobby);
				}
				if (MainActivity.mIOInterface != null) {
					MainActivity.mIOInterface.ctrlPopupGUI(true);
				}
				break;
				
			case HANDLERMSG.FLICKER_LED_CALL :
				ctrlCallLED();
				break;
				
			case HANDLERMSG.REFRESH_BTNLED_STATUS :
				setBTNLEDStatus();
				break;
				
			case HANDLERMSG.SET_BTN_STATUS :
				setBTNStatus();
				break;
				
			case HANDLERMSG.ENABLE_TALK_BTN :
				enableTalkBTN(true);
				break;
				
			case HANDLERMSG.ENABLE_END_BTN :
				enableEndBTN(true);
				break;
				
			case HANDLERMSG.ENABLE_OPENDOOR_BTN :
				enableOpenDoorBTN(true);
				break;
				
			case HANDLERMSG.SET_VOLUME_TABLE :
				Global.setV40WallPadVolume_LOBBY(nCurrentVolume);
				break;
				
			case HANDLERMSG.SEND_BROADCAST_FILTER :
				// Filter images are redrawn and then broadcast, both from nSelectedFilter as it is
				// when the message is handled.
				Log.d(TAG, "[TalkLobbyHandler] SEND_BROADCAST_FILTER -> nSelectedFilter [" + nSelectedFilter + "]");
				
				// 필터 버튼 상태값 설정
				setFilterBTNStatus(nSelectedFilter);
				
				// 필터 상태값 전송
				sendReliefFilterSelectBR(nSelectedFilter);
				break;
        	}
        }
    }
    
    /**
     * Poll counters for mPathCheckHandler: nCheckCnt1 for messages 0 and 1, nCheckCnt2 for
     * messages 2 and 3. The code that starts each poll resets its counter to 0.
     */
    int nCheckCnt1 = 0;
    int nCheckCnt2 = 0;
    /**
     * Polls the talk path with messages it posts to itself. Messages 0 and 1 run after an answer:
     * wait for the board's lobby path, then apply the volume table. Messages 2 to 4 run after a
     * door-open success: wait for NORMAL, play the door-open ment, then restore the mic gain. The
     * no-argument Handler uses the looper of the thread that constructs it.
     */
    protected Handler mPathCheckHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 0) {
				nCheckCnt1++;
				// After more than 200 polls (about 10 s at 50 ms each) polling stops, and the
				// volume table is not applied for that call.
				if(nCheckCnt1 > 200) {
					mPathCheckHandler.removeMessages(0);
					mPathCheckHandler.removeMessages(1);
				} else {
					// Each tick compares the path with the one onCallEvent set for this board
					// type. Until they match it posts 0 again after 50 ms; once they match it
					// posts 1 after 50 ms.
					if(Global.ConfigValues.DEVICE_BOARDTYPE == 1
						|| Global.ConfigValues.DEVICE_BOARDTYPE == 3) {
						
						if(MainActivity.mCallController.getTalkPath() == CallManager.CALLPATH.MOIP_IHND101_LOBBY)
							mPathCheckHandler.sendEmptyMessageDelayed(1, 50);
						else
							mPathCheckHandler.sendEmptyMessageDelayed(0, 50);
					} else if(Global.ConfigValues.DEVICE_BOARDTYPE == 2
							|| Global.ConfigValues.DEVICE_BOARDTYPE == 4) {
						
						if(MainActivity.mCallController.getTalkPath() == CallManager.CALLPATH.MOIP_IHN1010_LOBBY_GUARD)
							mPathCheckHandler.sendEmptyMessageDelayed(1, 50);
						else
							mPathCheckHandler.sendEmptyMessageDelayed(0, 50);
					}
				}
			} else if(msg.what == 1) {
				Log.d(TAG, "[mPathCheckHandler.handleMessage] Handler finish!!");
				
				// Applies nCurrentVolume to the live call once the path is in place.
				sendHandlerMsg(HANDLERMSG.SET_VOLUME_TABLE, 0, 0, null);
			} else if(msg.what == 2) {
				// Same 200-poll cap as message 0. Each wait step is 50 ms, and once NORMAL is seen
				// the ment is scheduled 100 ms later.
				nCheckCnt2++;
				if(nCheckCnt2 > 200) {
					mPathCheckHandler.removeMessages(2);
					mPathCheckHandler.removeMessages(3);
				} else {
					if(MainActivity.mCallController.getTalkPath() == CallManager.CALLPATH.NORMAL)
						mPathCheckHandler.sendEmptyMessageDelayed(3, 100);
					else
						mPathCheckHandler.sendEmptyMessageDelayed(2, 50);
				}
			} else if(msg.what == 3) {
				Log.d(TAG, "[mPathCheckHandler.handleMessage] Handler finish!! PATH [NORMAL] -> play dooropen ment!");
				
				// PlayMent returns the ment duration. Message 4 comes 1500 ms after it and writes
				// back the mic gain captured in send_lobby_open_request.
				int nMentDuration = MainActivity.mSound.PlayMent(711);

				Log.d(TAG, "[mPathCheckHandler.handleMessage] nMentDuration -> " + nMentDuration);
				mPathCheckHandler.sendEmptyMessageDelayed(4, nMentDuration + 1500);
			} else if(msg.what == 4) {
				MainActivity.mIOInterface.setMICGain(nCurrentMicGain);
			}
		}
	};
	
	
	/**
	 * Packs what, arg1, arg2 and obj into a pooled Message for TalkLobbyHandler. It can be called
	 * from any thread because handling happens on the main looper.
	 */
	public void sendHandlerMsg(int nWhat, int nArg1, int nArg2, Object msgObj)
	{
		try
		{
			LOG("[sendHandlerMsg] what ["+nWhat+"], arg1 ["+nArg1+"], arg2 ["+nArg2+"], obj ["+msgObj+"]");
			
			Message msg = TalkLobbyHandler.obtainMessage();
			msg.what = nWhat;
			msg.arg1 = nArg1;
			msg.arg2 = nArg2;
			msg.obj = msgObj;
			TalkLobbyHandler.sendMessage(msg);
		}
	    catch(Exception e)
        {
			Log.e(TAG, "[Exception] sendHandlerMsg(msg)");
            e.printStackTrace();
        }
	}
	
	/**
	 * Works like sendHandlerMsg but with a delay. A delayed message can still be removed by its
	 * what code, as onClose does for the picture messages.
	 */
	public void sendHandlerMsgDelayed(int nWhat, int nArg1, int nArg2, Object msgObj, long delayMs)
	{
		try
		{
			LOG("[sendHandlerMsgDelayed] what ["+nWhat+"], arg1 ["+nArg1+"], arg2 ["+nArg2+"], obj ["+msgObj+"], delay ["+delayMs+"]");
			
			Message msg = TalkLobbyHandler.obtainMessage();
			msg.what = nWhat;
			msg.arg1 = nArg1;
			msg.arg2 = nArg2;
			msg.obj = msgObj;
			TalkLobbyHandler.sendMessageDelayed(msg, delayMs);
		}
	    catch(Exception e)
        {
			Log.e(TAG, "[Exception] sendHandlerMsgDelayed(msg)");
            e.printStackTrace();
        }
	}
	
	/**
     * NAME : sendReliefFilterSelectBR
     * DESC : 버튼 클릭시 Filter 변경 Broadcast 송신
     */
	private void sendReliefFilterSelectBR(int nSelectedFilter)
	{
		try
		{
			Log.i(TAG, "[sendReliefFilterSelectBR] nSelectedFilter = "+nSelectedFilter);
			
			// Broadcasts the filter number as the RELIEFCALL_FILTER extra of a
			// NOTIFY_CHANGE_LOBBY_FILTER intent, with 0 meaning no filter. The parameter shadows
			// the field, so each caller decides which value goes out.
			Intent intent = new Intent();
			intent.setAction(Declare.BR.NOTIFY_CHANGE_LOBBY_FILTER);
			intent.putExtra(Declare.BR.RELIEFCALL_FILTER, nSelectedFilter);
			getContext().sendBroadcast(intent);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] sendReliefFilterSelectBR(int nSelectedFilter)");
			e.printStackTrace();
		}
	}

	/**
	 * NAME : finishWallpadCallApp
	 * DESC : Handset Finish
	 */
	private void finishWallpadCallApp()
	{
		try
		{
			// The call is ended first; the app is finished only if no PSTN call is on hold.
			doEnd();
			if(MainActivity.mCallController.mCallInfo.getPSTNCallHold() == true)
				return;
			((MainActivity)mContext).finishWallPadCall();
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] finishWallpadCallApp()");
			e.printStackTrace();
		}
	}
	/**
	 * Waits 2 s on a new thread, then posts HIDE_LOBBYVIDEO. The sleep stays off the UI thread
	 * while the view change still happens on the main looper. An interrupt only shortens the wait.
	 */
	private void hideLobbyVideo() {
		try {
			Log.i(TAG, "[hideLobbyVideo]");
			class hideLobbyVideo extends Thread{
				@Override
				public void run() {
					super.run();
					try {
						Thread.sleep(2000);
					} catch(InterruptedException e) {
						e.printStackTrace();
					}
					sendHandlerMsg(HANDLERMSG.HIDE_LOBBYVIDEO, 0, 0, null);
				}
			}
			new hideLobbyVideo().start();
		} catch (Exception e) {
			Log.e(TAG, "[Exception] hideLobbyVideo");
			e.printStackTrace();
		}
	}
	
}
