/*
 * Starts and runs the wall-pad call app. onCreate reads the configuration and device flags,
 * creates the engine parts into static fields in a fixed order, builds the layout and menu,
 * registers receivers, and then passes the launch intent to CallController.CallScenarioManager.
 * One screen at a time lives in ScreenLayout: setChangeScreen removes the old screen before it
 * builds the next, and the menu, the top-bar buttons and MENU_EVENT broadcasts all lead to it.
 * Popups and manuals are separate activities tracked through static flags and ids. onDestroy, or a
 * newer instance's onCreate, releases the parts and clears the statics.
 */
package kr.co.evnoto.wallpadcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.artncore.WallPadDataMgr.WallpadDeviceSet;
import com.artncore.wallpadapi.DLockAPI;
import com.artncore.wallpadapi.SmartKeyRfDoorAPI;
import com.artncore.wallpadapi.WallPadAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Supplier;

import kr.co.evnoto.callengine.engine.AudioRecordController;
import kr.co.evnoto.callengine.engine.CallController;
import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.callengine.engine.MissedCallVisitorPicture;
import kr.co.evnoto.callengine.engine.RemoteCallController;
import kr.co.evnoto.callengine.engine.VideoController;
import kr.co.evnoto.callengine.history.CallHistoryManager;
import kr.co.evnoto.callengine.history.VisitorPictureHistoryManager;
import kr.co.evnoto.callengine.pstn.PSTNController;
import kr.co.evnoto.callengine.remotecall.DataSender;
import kr.co.evnoto.callengine.subphone.SubPhoneController;
import kr.co.evnoto.callengine.subwallpad.SubWallPadController;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadcall.declare.ID;
import kr.co.evnoto.wallpadcall.screen.InquiryCallHistory;
import kr.co.evnoto.wallpadcall.screen.InquiryVisitorPictureHistory;
import kr.co.evnoto.wallpadcall.screen.TalkFront;
import kr.co.evnoto.wallpadcall.screen.TalkGuard;
import kr.co.evnoto.wallpadcall.screen.TalkLobby;
import kr.co.evnoto.wallpadcall.screen.TalkPSTN;
import kr.co.evnoto.wallpadcall.screen.TalkResidence;
import kr.co.evnoto.wallpadcall.screen.VisitorPictureViewer;
import kr.co.evnoto.wallpadcall.subwallpadscreen.TalkFront_SubWallPad;
import kr.co.evnoto.wallpadcall.subwallpadscreen.TalkGuard_SubWallPad;
import kr.co.evnoto.wallpadcall.subwallpadscreen.TalkLobby_SubWallPad;
import kr.co.evnoto.wallpadcall.subwallpadscreen.TalkResidence_SubWallPad;
import kr.co.evnoto.wallpadsupport.WpadActivity;
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScale;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadSound;
import kr.co.evnoto.wallpadsupport.WpadTextView;
import reliefcall.ReliefCallIF;

/**
 * The call app's start. It creates and joins every part of the engine, shows the top bar, the
 * menu and one screen at a time, and hands launch events to the call engine.
 */
public class MainActivity extends WpadActivity {

	private final String TAG = "MainActivity";
	/**
	 * Verbose logging through LOG; bLOG_INFO gates LOG_INFO the same way, so either can be
	 * switched off without touching any call site.
	 */
	boolean bLOG = true;
	boolean bLOG_INFO = true;

	private void LOG(String strLog)
	{
		if(bLOG)
			Log.v(TAG, strLog);
	}
	private void LOG_INFO(String strLog)
	{
		if(bLOG_INFO)
			Log.i(TAG, strLog);
	}

	/**
	 * Events passed to the screen that has registered a MainEventListener: BTN_HOME for the Home
	 * button, and BTN_HOME_MOBILE when an APP_FINISH broadcast arrives on a main wall-pad.
	 */
	public enum MAINEVENT {
		BTN_HOME,
		BTN_HOME_MOBILE,
	}

	/**
	 * While a screen holds this listener, Home and APP_FINISH go to the screen instead of closing
	 * the app, so the screen can end its call first.
	 */
	public interface MainEventListener {
		void onMainTouchEvent(MAINEVENT eEvent);
	}

	//*** Parts of the engine (one set per process) ****************************************
	public static CallController mCallController;
	public static WpadSound mSound;
	/**
	 * Built in onCreate with the board type and mWallPadAPI, which stays null in sample mode;
	 * MainHandler drops every IGW300 message while this is null.
	 */
	public static IOInterface mIOInterface;
	public static PSTNController mPSTNController;
	public static RemoteCallController mRemoteCallController;
	public static SubWallPadController mSubWallPadController;
	public static SubPhoneController mSubPhoneController;
	public static CallHistoryManager mCallHistoryManager;
	public static VisitorPictureHistoryManager mVisitorPictureHistoryManager;
	public static VideoController mVideoController;
	public static DataSender mDataSender;
	public static AudioManager mAudioManager;
	public static PowerManager mPowerManager;
	public static ReliefCallIF mReliefCallIF;
	public static AudioRecordController mAudioRecordController;
	public static PopupActivity mPopupActivity;
	public static ManualActivity mManualActivity;

	/**
	 * Software decoder model (the "1020b-i" codec library of V40IFCCD): set before anything loads
	 * VideoJNI, whose V40IFCCD picks its library once.
	 */
	public static boolean bFFMPEGEnable = false;
	/**
	 * Cleared by stopNSaveRecordingFile and setStaticVariablesInit. setPopupActivityRun reads it
	 * to decide whether closing the recording notice must also stop the recording.
	 */
	public static boolean bRecordingStatus = false;
	/**
	 * These five flags come from the device DB in onCreate and decide which call entries the menu
	 * shows and which screen opens first. If reading the DB throws, they keep their earlier
	 * values, which are false in a new process.
	 */
	public static boolean bFrontCallUse = false;
	public static boolean bLobbyCallUse = false;
	public static boolean bGuardCallUse = false;
	public static boolean bResiCallUse = false;
	public static boolean bPSTNCallUse = false;

	/**
	 * Static so that PopupActivity and ManualActivity can report their own start and end through
	 * the static setters; nPopupScreenId and nManualScreenId hold the open screen, or -1 when none
	 * is open.
	 */
	private static boolean bPopupActivityRun = false;
	private static int nPopupScreenId = -1;
	private static boolean bManualActivityRun = false;
	private static int nManualScreenId = -1;
	/**
	 * Static so that SetListViewGroupExpand_Collapse can reach it; it is null before makeLayout
	 * and after setStaticVariablesInit, and that method then does nothing.
	 */
	private static ExpandableListView mMenuListView;
	/** The instance whose parts the statics hold. */
	private static MainActivity mInstance;

	//*** Views and devices of this activity ***********************************************
	public WpadImageView TopHomeBtn;
	/**
	 * The Back and Manual buttons share one position, as do Setting and Hide; all four start
	 * hidden, and screens show them through the setters below.
	 */
	public WpadImageView TopBackBtn;
	WpadImageView TopMenuBtn;
	WpadImageView TopManualBtn;
	WpadImageView TopSetBtn;
	WpadImageView TopHideBtn;
	WpadTextView TXT_TITLE;
	WpadTextView TXT_REMOTE_ID;

	public boolean bBlockHomeBTN = false;
	/**
	 * Stays null in sample mode; onResume, onPause and releaseParts check it before calling Resume
	 * or Pause.
	 */
	public WallPadAPI mWallPadAPI = null;
	/**
	 * Filled in by mWallPadApiCheckHandler once the API reports a connection; until then this and
	 * smartKeyRfDoorAPI are null.
	 */
	public DLockAPI fpDlockAPI = null;
	SmartKeyRfDoorAPI smartKeyRfDoorAPI = null;
	/** The wall-pad's own camera view ("my video"); the encoder waits for it. */
	public Object mMyCamera = null;

	/**
	 * Root view, filled by makeLayout. setStaticVariablesInit removes its children and sets it to
	 * null, which also guards that method when it runs before the layout exists.
	 */
	public RelativeLayout AllLayout;
	RelativeLayout TopLayout;
	RelativeLayout MenuLayout;
	RelativeLayout ScreenLayout;
	RelativeLayout MyVideoLayout;
	RelativeLayout RemoteVideoLayout;
	RelativeLayout FrontVideoLayout;

	private MainEventListener mMainEventListener = null;
	/**
	 * The screen currently built in ScreenLayout, with mCurrentScreenId as its id (-1 when there
	 * is none); setChangeScreen alone changes both.
	 */
	private WpadScreen mCurrentScreen = null;
	private int mCurrentScreenId = -1;
	/**
	 * Set just before the first setChangeScreen in onCreate; until then setChangeScreen returns
	 * false, because ScreenLayout and TXT_TITLE do not exist yet.
	 */
	private boolean bCreateComplete = false;
	/**
	 * Set by setEncodingStopError and cleared by checkEncodingStopError when it makes its one
	 * retry.
	 */
	private boolean bEncodingStopError = false;

	/** Menu entries: group 0 the calls, group 1 the histories (main wall-pad only). */
	private ArrayList<String> aMenuGroup = new ArrayList<String>();
	/**
	 * Keyed by group label. aMenuIds runs parallel to it by group and child index, so
	 * aMenuIds.get(g).get(c) is the menu id of the entry the adapter shows at (g, c).
	 */
	private HashMap<String, ArrayList<String>> aMenuChild = new HashMap<String, ArrayList<String>>();
	private ArrayList<ArrayList<Integer>> aMenuIds = new ArrayList<ArrayList<Integer>>();

	/** The services count down from about 4 s; the app tells them it lives every second. */
	private static final int LIVE_ACK_PERIOD_MS = 1000;
	/**
	 * Message code of the live acknowledgement. MainHandler checks it before anything else, so it
	 * is sent even after mIOInterface is gone.
	 */
	private static final int LIVE_ACK = 900;

	//======================================================================================
	// Life cycle
	//======================================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.i(TAG, "-------------------------------------------------------------");
		Log.i(TAG, "------------------ [START - MainActivity] -------------------");
		Log.i(TAG, "-------------------------------------------------------------");
		super.onCreate(savedInstanceState);

		// Scaling must be on before any WpadScale.getWidth or getHeight call in makeLayout, which
		// converts the 1280x800 design coordinates.
		WpadScale.setAutoScale(true);
		// an instance that is still closing gives its parts up before new ones are made
		if(mInstance != null) mInstance.releaseParts();
		// Clears the statics even when no earlier instance exists, and mInstance is set only after
		// that, so setPopupActivityRun can reach the new instance.
		setStaticVariablesInit();
		mInstance = this;

		LOG_INFO("[Create] - Step1 : Config");
		Global.setGlobalContext(this);
		Global.getConfigValues();
		Global.getGuardInfoList();
		// Worked case: AOS_VERSION 7 with DEVICE_MODELTYPE 31590 gives true, and AOS_VERSION 6
		// gives false for any model. The value is set before CallController and VideoController
		// are created below.
		bFFMPEGEnable = Global.ConfigValues.AOS_VERSION >= 7 && Global.ConfigValues.DEVICE_MODELTYPE == 31590;

		try {
			WallpadDeviceSet mDeviceSet = new WallpadDeviceSet(this);
			bFrontCallUse = mDeviceSet.Get_FrontCallUse();
			bLobbyCallUse = mDeviceSet.Get_LobbyCallUse();
			bGuardCallUse = mDeviceSet.Get_GuardCallUse();
			bResiCallUse = mDeviceSet.Get_ResidenceCallUse();
			bPSTNCallUse = mDeviceSet.Get_PSTNCallUse();
			// The DB is closed only on success; when a getter throws, the catch logs the error and
			// the use flags are left as they were.
			mDeviceSet.closeDB();
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onCreate -> WallpadDeviceSet : " + e);
		}

		LOG_INFO("[Create] - Step2 : Devices");
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mSound = WpadSound.getInstance();
		if(!Global.GetDeviceSampleMode()) {
			mWallPadAPI = new WallPadAPI(this);
			// Starts the connection poll of mWallPadApiCheckHandler, which retries every 10 ms
			// until the API connects.
			mWallPadApiCheckHandler.sendEmptyMessage(0);
		}
		mIOInterface = new IOInterface(Global.ConfigValues.DEVICE_BOARDTYPE, mWallPadAPI);

		LOG_INFO("[Create] - Step3 : History");
		mCallHistoryManager = new CallHistoryManager();
		mCallHistoryManager.initCallHistory(this);
		mVisitorPictureHistoryManager = new VisitorPictureHistoryManager();
		mVisitorPictureHistoryManager.initVisitorPictureHistory(this);

		LOG_INFO("[Create] - Step4 : Call engine");
		mCallController = new CallController(this);
		mVideoController = new VideoController(this);
		if(Global.ConfigValues.bPSTNEnable)
			mPSTNController = new PSTNController(this);
		// A sub wall-pad gets SubWallPadController and never a SubPhoneController; only a main
		// wall-pad with sub-phones enabled gets the latter.
		if(Global.ConfigValues.eWallPadType == Global.WALLPADTYPE.SUB)
			mSubWallPadController = new SubWallPadController(this);
		else if(Global.ConfigValues.bSubPhoneEnable)
			mSubPhoneController = new SubPhoneController(this);
		if(Global.ConfigValues.bRemoteCall) {
			mRemoteCallController = new RemoteCallController(this);
			mDataSender = new DataSender();
			// the sender loops until releaseParts stops it and must not hold up the process
			mDataSender.setDaemon(true);
			// The sender thread runs from here until releaseParts interrupts it.
			mDataSender.start();
		}
		mAudioRecordController = new AudioRecordController(this);
		if(Global.ConfigValues.bReliefCall)
			mReliefCallIF = new ReliefCallIF();

		LOG_INFO("[Create] - Step5 : Layout");
		makeLayout();

		LOG_INFO("[Create] - Step6 : Receivers");
		IntentFilter filter = new IntentFilter();
		filter.addAction("MENU_EVENT");
		filter.addAction(Declare.BR.APP_FINISH);
		filter.addAction(Declare.BR.BR_REQUEST_WALLPADCALL_LIVE);
		// The receivers run on the main thread, because no handler is passed. MENU_EVENT uses
		// aMenuIds, so it is registered only after makeLayout has filled them.
		registerReceiver(mMainReceiver, filter, null, null);
		// Starts the one-second live acknowledgement loop; onDestroy ends it by clearing
		// MainHandler's messages.
		MainHandler.sendEmptyMessage(LIVE_ACK);

		LOG_INFO("[Create] - Step7 : Screen");
		bCreateComplete = true;
		// The default screen is built here, before the launch's call is routed, so a call screen
		// opened by the routing replaces it.
		setChangeScreen(getDefaultScreenId(), false);
		// the launch's call comes after the services' connections, posted before it: its ring
		// reaches the sub-phones and the mobile
		MainHandler.post(new Runnable() { public void run() { routeLaunchEvent(getIntent()); } });
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Stores the new intent so that a later getIntent returns it, then routes it just as
		// onCreate routes the first one.
		setIntent(intent);
		LOG_INFO("[onNewIntent] " + intent);
		routeLaunchEvent(intent);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if(mWallPadAPI != null) mWallPadAPI.Resume();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Declare.BR.EVENT_DEVICE_CONTROL);
		// Registered only while resumed, so key 220 starts the PSTN ring only while this activity
		// is in front; onPause removes it again.
		registerReceiver(mExtraEventReceiver, filter, null, null);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if(mWallPadAPI != null) mWallPadAPI.Pause();
		unregisterReceiver(mExtraEventReceiver);
	}

	@Override
	protected void onDestroy()
	{
		LOG_INFO("[onDestroy]");
		// Clears pending live acknowledgements and connection polls first, so neither runs against
		// parts being released below.
		MainHandler.removeCallbacksAndMessages(null);
		mWallPadApiCheckHandler.removeCallbacksAndMessages(null);
		try {
			unregisterReceiver(mMainReceiver);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onDestroy -> unregisterReceiver : " + e);
		}
		// A newer instance's onCreate has already released this instance's parts and reset
		// mInstance. Releasing again here would clear the statics holding the newer instance's
		// parts.
		if(mInstance == this) {
			releaseParts();
			mInstance = null;
		}
		super.onDestroy();

		Log.i(TAG, "*************************************************************");
		Log.i(TAG, "****************** [END   - MainActivity] *******************");
		Log.i(TAG, "*************************************************************");
	}

	/**
	 * Shutdown: the screen, popup and manual close, every part is released (the services stay,
	 * they are sticky), and the statics are cleared.
	 */
	private void releaseParts()
	{
		// Removes the screen first, so it drops its listeners before the controllers it uses are
		// released.
		setChangeScreen(mCurrentScreenId, true);
		finishPopUp(ID.POPUP.POPUP_ALL);
		finishManual(ID.MANUAL.MANUAL_ALL);
		try {
			// All releases sit in one try block: an exception stops the releases after it, but the
			// statics are still cleared below.
			if(mIOInterface != null) mIOInterface.releaseIOInterface();
			if(mPSTNController != null) mPSTNController.releasePSTNController();
			if(mSubPhoneController != null) mSubPhoneController.releaseSubPhoneController();
			if(mSubWallPadController != null) mSubWallPadController.releaseSubWallPadController();
			if(mRemoteCallController != null) mRemoteCallController.releaseRemoteCallController();
			if(mDataSender != null) mDataSender.interrupt();
			if(mAudioRecordController != null) mAudioRecordController.releaseAudioRecordController();
			if(mVideoController != null) mVideoController.releaseVideoController();
			if(mCallHistoryManager != null) mCallHistoryManager.releaseCallHistory();
			// a call's end may have started deleting its pictures: it reads this manager
			for(Thread t : Thread.getAllStackTraces().keySet()) if(t instanceof MissedCallVisitorPicture.deleteTakenPicture) t.join();
			if(mVisitorPictureHistoryManager != null) mVisitorPictureHistoryManager.releaseVisitorPictureHistory();
			if(mCallController != null) mCallController.releaseCallController();
			if(mWallPadAPI != null) mWallPadAPI.Pause();
		} catch (Exception e) {
			Log.e(TAG, "[Exception] releaseParts() : " + e);
			e.printStackTrace();
		}
		setStaticVariablesInit();
	}

	/**
	 * The statics outlive an instance: an earlier instance's parts must not be reused.
	 */
	private void setStaticVariablesInit()
	{
		// Only the parts listed here are reset. mSound, mAudioManager, mPowerManager and the
		// call-use flags are set again in onCreate.
		mCallController = null;
		mIOInterface = null;
		mPSTNController = null;
		mRemoteCallController = null;
		mSubWallPadController = null;
		mSubPhoneController = null;
		mCallHistoryManager = null;
		mVisitorPictureHistoryManager = null;
		mVideoController = null;
		mDataSender = null;
		mReliefCallIF = null;
		mAudioRecordController = null;
		mMenuListView = null;
		bPopupActivityRun = false;
		bManualActivityRun = false;
		nPopupScreenId = -1;
		nManualScreenId = -1;
		bRecordingStatus = false;
		// 0 in Global.nCurrentScreenID means that no screen is shown, as in setChangeScreen.
		Global.nCurrentScreenID = 0;
		if(AllLayout != null) {
			AllLayout.removeAllViews();
			AllLayout = null;
		}
	}

	// Door-lock and camera controllers come once the wall-pad API is connected.
	protected Handler mWallPadApiCheckHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Polls every 10 ms until Check_Connect is true, then fetches the door-lock controller
			// once. The smart-key controller is fetched only for the three SMART front camera
			// types.
			if(msg.what == 0 && mWallPadAPI != null) {
				if(mWallPadAPI.Check_Connect()) {
					fpDlockAPI = mWallPadAPI.Get_DLockController();
					if(Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMARTIOT || Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMART_HS || Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMART_DW)
						smartKeyRfDoorAPI = mWallPadAPI.Get_SmartKeyRfDoorController();
				}
				else {
					sendEmptyMessageDelayed(0, 10);
				}
			}
		}
	};

	//======================================================================================
	// Launch events
	//======================================================================================

	/**
	 * A launch with call extras (CALLOWNER, CALLEVENTTYPE, CALLTYPE, REMOTEINFO, enum names) goes
	 * to the call engine, which brings up the call's screen. Without extras nothing happens.
	 */
	private void routeLaunchEvent(Intent intent)
	{
		try {
			// A launch without CALLEVENTTYPE, such as a plain start from the launcher, only shows
			// the default screen.
			if(intent == null || intent.getStringExtra(Declare.CALLTRIGGER.CALLEVENTTYPE) == null) return;
			String strOwner = intent.getStringExtra(Declare.CALLTRIGGER.CALLOWNER);
			// A missing or unknown owner becomes NONE; the second check below catches a name that
			// getCALLOWNER cannot resolve.
			CallManager.CALLOWNER eOwner = strOwner == null ? CallManager.CALLOWNER.NONE : CallManager.CALLOWNER.getCALLOWNER(strOwner);
			CallManager.CALLEVENTTYPE eEvent = CallManager.CALLEVENTTYPE.getCALLEVENTTYPE(intent.getStringExtra(Declare.CALLTRIGGER.CALLEVENTTYPE));
			CallManager.CALLTYPE eType = CallManager.CALLTYPE.getCALLTYPE(intent.getStringExtra(Declare.CALLTRIGGER.CALLTYPE));
			String strRemoteInfo = intent.getStringExtra(Declare.CALLTRIGGER.REMOTEINFO);
			LOG_INFO("[routeLaunchEvent] eOwner [" + eOwner + "], eEvent [" + eEvent + "], eType [" + eType + "], strRemoteInfo [" + strRemoteInfo + "]");
			if(eOwner == null) eOwner = CallManager.CALLOWNER.NONE;
			// CALLTYPE is the only value whose absence stops the routing; a null eEvent is still
			// passed on.
			if(eType == null) {
				Log.w(TAG, "[routeLaunchEvent] unknown CALLTYPE: the screen stays");
				return;
			}
			mCallController.CallScenarioManager(eOwner, eEvent, eType, strRemoteInfo, null, null);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] routeLaunchEvent(Intent intent) : " + e);
			e.printStackTrace();
		}
	}

	//======================================================================================
	// Layout, menu and screens
	//======================================================================================
	private void makeLayout()
	{
		AllLayout = new RelativeLayout(this);
		AllLayout.setId(ID.MAINACTIVITY.LAYOUT.ALL);
		AllLayout.setBackgroundColor(Color.BLACK);
		super.setAllLayoutRegistration(AllLayout);

		// Each area is given in 1280x800 design units and scaled. The view added later lies on
		// top, so the menu covers the top bar and the videos, which in turn cover the screen.
		ScreenLayout = addLayout(ID.MAINACTIVITY.LAYOUT.SCREEN, 0, 110, 1280, 690);
		RemoteVideoLayout = addLayout(ID.MAINACTIVITY.LAYOUT.REMOTEVIDEO, 0, 110, 1280, 690);
		MyVideoLayout = addLayout(ID.MAINACTIVITY.LAYOUT.MYVIDEO, 0, 110, 1280, 690);
		FrontVideoLayout = addLayout(ID.MAINACTIVITY.LAYOUT.FRONTVIDEO, 0, 110, 1280, 690);
		RemoteVideoLayout.setVisibility(View.GONE);
		MyVideoLayout.setVisibility(View.GONE);
		FrontVideoLayout.setVisibility(View.GONE);

		TopLayout = addLayout(ID.MAINACTIVITY.LAYOUT.TOP, 0, 0, 1280, 110);
		TopLayout.setBackgroundColor(Color.rgb(0x22, 0x2C, 0x3A));
		// TXT_REMOTE_ID sits left of the centred title, between the menu button and the title, and
		// shows the remote party set through displayRemoteID.
		TopMenuBtn = addTopView(new WpadImageView(this, 1, 98, 98, R.drawable.topbar_icon_menu_normal, R.drawable.topbar_icon_menu_pressed, ID.TOP.BUTTON.MENU), 20, 6);
		TXT_TITLE = addTopView(new WpadTextView(this, false, 400, 110, Gravity.CENTER, Color.WHITE, 40, true, ID.TOP.TEXT.TITLE), 440, 0);
		TXT_REMOTE_ID = addTopView(new WpadTextView(this, false, 300, 110, Gravity.LEFT | Gravity.CENTER_VERTICAL, Color.WHITE, 30, false, ID.MAINACTIVITY.TEXT.REMOTE_ID), 140, 0);
		TopSetBtn = addTopView(new WpadImageView(this, 1, 98, 98, R.drawable.topbar_icon_setting_normal, R.drawable.topbar_icon_setting_pressed, ID.TOP.BUTTON.SETTING), 893, 6);
		TopHideBtn = addTopView(new WpadImageView(this, 1, 98, 98, R.drawable.topbar_icon_hide_normal, R.drawable.topbar_icon_hide_pressed, ID.TOP.BUTTON.HIDE), 893, 6);
		TopManualBtn = addTopView(new WpadImageView(this, 1, 98, 98, R.drawable.topbar_icon_manual_normal, R.drawable.topbar_icon_manual_pressed, ID.TOP.BUTTON.MANUAL), 1019, 6);
		TopBackBtn = addTopView(new WpadImageView(this, 1, 98, 98, R.drawable.btn_back_normal, R.drawable.btn_back_pressed, ID.TOP.BUTTON.BACK), 1019, 6);
		TopHomeBtn = addTopView(new WpadImageView(this, 1, 98, 98, R.drawable.topbar_icon_home_normal, R.drawable.topbar_icon_home_pressed, ID.TOP.BUTTON.HOME), 1162, 6);
		TopSetBtn.setVisibility(View.GONE);
		TopHideBtn.setVisibility(View.GONE);
		TopManualBtn.setVisibility(View.GONE);
		TopBackBtn.setVisibility(View.GONE);

		MenuLayout = addLayout(ID.MAINACTIVITY.LAYOUT.MENU, 0, 110, 460, 690);
		MenuLayout.setBackgroundColor(Color.rgb(0x30, 0x30, 0x30));
		mMenuListView = new ExpandableListView(this);
		mMenuListView.setId(ID.MENU.VIEW.LISTVIEW);
		mMenuListView.setGroupIndicator(null);
		MenuLayout.addView(mMenuListView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// Fills the entry lists before the first adapter is built. setMenuAdapter(-1) finds no
		// entry and marks group 0, child 0.
		makeMenuEntries();
		setMenuAdapter(-1);
		MenuLayout.setVisibility(View.GONE);

		setContentView(AllLayout);
	}

	private RelativeLayout addLayout(int nId, int x, int y, int w, int h)
	{
		RelativeLayout layout = new RelativeLayout(this);
		layout.setId(nId);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(WpadScale.getWidth(w), WpadScale.getHeight(h));
		lp.leftMargin = WpadScale.getWidth(x);
		lp.topMargin = WpadScale.getHeight(y);
		AllLayout.addView(layout, lp);
		return layout;
	}

	private <T extends View> T addTopView(T v, int x, int y)
	{
		// Keeps the size the view already carries in its layout params; only the position is
		// scaled here.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(v.getLayoutParams().width, v.getLayoutParams().height);
		lp.leftMargin = WpadScale.getWidth(x);
		lp.topMargin = WpadScale.getHeight(y);
		TopLayout.addView(v, lp);
		return v;
	}

	/**
	 * The call group lists front, lobby, guard, residence and phone in that order, each only when
	 * its call is in use (Menu_AdptMain shifts its indices the same way).
	 */
	private void makeMenuEntries()
	{
		boolean bSub = Global.ConfigValues.eWallPadType == Global.WALLPADTYPE.SUB;
		// The label, the use flag and the menu id at the same index belong to one call. Worked
		// case: with only guard and phone in use, the call group holds two entries, with ids
		// MENU_TALKGUARD at child 0 and MENU_TALKPSTN at child 1.
		String[] astrCall = {"세대현관", "공동현관", "경비실", "세대통화", "전화"};
		boolean[] abUse = {bFrontCallUse, bLobbyCallUse, bGuardCallUse, bResiCallUse, bPSTNCallUse};
		int[] anMenu = {ID.MENU.MENU_TALKFRONT, ID.MENU.MENU_TALKLOBBY, ID.MENU.MENU_TALKGUARD, ID.MENU.MENU_TALKRESIDENCE, ID.MENU.MENU_TALKPSTN};

		ArrayList<String> aCall = new ArrayList<String>();
		ArrayList<Integer> aCallIds = new ArrayList<Integer>();
		for(int i = 0; i < astrCall.length; i++) {
			if(abUse[i]) {
				aCall.add(astrCall[i]);
				aCallIds.add(anMenu[i]);
			}
		}
		// These lists are only appended to, so this runs once per instance, from makeLayout.
		aMenuGroup.add("통화");
		aMenuChild.put("통화", aCall);
		aMenuIds.add(aCallIds);

		// The history group, with call history and visitor pictures, exists only on a main
		// wall-pad.
		if(!bSub) {
			ArrayList<String> aHistory = new ArrayList<String>();
			ArrayList<Integer> aHistoryIds = new ArrayList<Integer>();
			aHistory.add("통화기록");
			aHistoryIds.add(ID.MENU.MENU_INQUIRYCALLHISTORY);
			aHistory.add("방문객사진");
			aHistoryIds.add(ID.MENU.MENU_INQUIRYVISITORPIC);
			aMenuGroup.add("조회");
			aMenuChild.put("조회", aHistory);
			aMenuIds.add(aHistoryIds);
		}
	}

	/** A new adapter marks the chosen entry (the adapter takes it only when built). */
	private void setMenuAdapter(int nMenuId)
	{
		int nGroup = 0, nChild = 0;
		// The last group holding the id wins. An id that no group holds leaves group 0, child 0
		// marked and expanded.
		for(int g = 0; g < aMenuIds.size(); g++) {
			int c = aMenuIds.get(g).indexOf(nMenuId);
			if(c >= 0) {
				nGroup = g;
				nChild = c;
			}
		}
		mMenuListView.setAdapter(new Menu_AdptMain(this, aMenuGroup, aMenuChild, nGroup, nChild));
		mMenuListView.expandGroup(nGroup);
	}

	/**
	 * Launcher start: the first call the user can place (guard, neighbour, phone), else the call
	 * history; a sub wall-pad has no histories.
	 */
	private int getDefaultScreenId()
	{
		// Front and lobby are never the start on a main wall-pad. A sub wall-pad with none of
		// guard, residence or phone opens lobby; a main one opens the call history.
		if(bGuardCallUse) return getScreenId(ID.MENU.MENU_TALKGUARD);
		if(bResiCallUse) return getScreenId(ID.MENU.MENU_TALKRESIDENCE);
		if(bPSTNCallUse) return getScreenId(ID.MENU.MENU_TALKPSTN);
		if(Global.ConfigValues.eWallPadType == Global.WALLPADTYPE.SUB) return getScreenId(ID.MENU.MENU_TALKLOBBY);
		return ID.SCREEN.SCREEN_INQUIRYCALLHISTORY;
	}

	/**
	 * Menu id 1300x1 to screen id: the calls 11000 to 15000 (30000 to 34000 on a sub wall-pad),
	 * the histories 19000 and 20000.
	 */
	private static int getScreenId(int nMenuId)
	{
		// The tens digit, counted from ID.MENU.BASE, picks the screen. Worked case: nIndex 3 gives
		// SCREEN_TALKFRONT + 2000, and a sub wall-pad adds the offset SCREEN_TALKFRONT_SUBWALLPAD
		// - SCREEN_TALKFRONT. nIndex 6 gives SCREEN_INQUIRYCALLHISTORY and nIndex 7 that id +
		// 1000.
		int nIndex = (nMenuId - ID.MENU.BASE - 1) / 10;		// 1 .. 7
		if(nIndex >= 6) return ID.SCREEN.SCREEN_INQUIRYCALLHISTORY + (nIndex - 6) * 1000;
		int nScreen = ID.SCREEN.SCREEN_TALKFRONT + (nIndex - 1) * 1000;
		if(Global.ConfigValues.eWallPadType == Global.WALLPADTYPE.SUB)
			nScreen += ID.SCREEN.SCREEN_TALKFRONT_SUBWALLPAD - ID.SCREEN.SCREEN_TALKFRONT;
		return nScreen;
	}

	/** The menu entry of a screen, -1 when it has none. */
	private int getMenuId(int nScreenId)
	{
		// Returns the first listed entry whose screen id matches. Screens that have no menu entry,
		// such as the viewer, give -1, and setMenuAdapter then marks group 0, child 0.
		for(ArrayList<Integer> aIds : aMenuIds)
			for(int nMenuId : aIds)
				if(getScreenId(nMenuId) == nScreenId) return nMenuId;
		return -1;
	}

	public void changeMenuNScreen(int nMenuId)
	{
		LOG_INFO("[changeMenuNScreen] nMenuId [" + nMenuId + "]");
		// The menu mark moves only when the screen was really built; the menu panel closes in
		// either case.
		if(setChangeScreen(getScreenId(nMenuId), false))
			setMenuAdapter(nMenuId);
		MenuLayout.setVisibility(View.GONE);
	}

	public static void SetListViewGroupExpand_Collapse(int groupPosition, boolean bExpand)
	{
		if(mMenuListView == null) return;
		if(bExpand)
			mMenuListView.expandGroup(groupPosition);
		else
			mMenuListView.collapseGroup(groupPosition);
	}

	@Override
	protected boolean onChangeScreen(int nScreenId)
	{
		// Lets WpadActivity do its part first, then builds the requested screen and reports
		// whether that worked.
		super.onChangeScreen(nScreenId);
		return setChangeScreen(nScreenId, false);
	}

	/**
	 * Builds the screen anew (a screen takes over a pending call once, when it is built). An id
	 * without a screen leaves the current one in place. The old screen is closed first, so that
	 * its release of the listeners comes before the new screen registers.
	 */
	private boolean setChangeScreen(int nNextScreenId, boolean bOnlyRemove)
	{
		LOG_INFO("[setChangeScreen] CurrentScreenId [" + mCurrentScreenId + "], NextScreenId [" + nNextScreenId + "], OnlyRemove [" + bOnlyRemove + "]");
		// Returns false before onCreate has finished its layout. releaseParts on an instance that
		// never got that far therefore removes nothing here.
		if(!bCreateComplete) return false;

		// The constructor call is only stored here and run after the old screen is removed,
		// because constructing a screen registers its listeners.
		Supplier<WpadScreen> newScreen = null;
		String strTitle = "";
		if(!bOnlyRemove) {
			switch(nNextScreenId)
			{
			case ID.SCREEN.SCREEN_TALKFRONT: 			newScreen = () -> new TalkFront(this, ScreenLayout); strTitle = "세대현관"; break;
			case ID.SCREEN.SCREEN_TALKLOBBY: 			newScreen = () -> new TalkLobby(this, ScreenLayout); strTitle = "공동현관"; break;
			case ID.SCREEN.SCREEN_TALKGUARD: 			newScreen = () -> new TalkGuard(this, ScreenLayout); strTitle = "경비실"; break;
			case ID.SCREEN.SCREEN_TALKRESIDENCE: 		newScreen = () -> new TalkResidence(this, ScreenLayout); strTitle = "세대통화"; break;
			case ID.SCREEN.SCREEN_TALKPSTN: 			newScreen = () -> new TalkPSTN(this, ScreenLayout, mWallPadAPI); strTitle = "전화"; break;
			case ID.SCREEN.SCREEN_INQUIRYCALLHISTORY: 	newScreen = () -> new InquiryCallHistory(this, ScreenLayout); strTitle = "통화기록"; break;
			case ID.SCREEN.SCREEN_INQUIRYVISITORPICTUREHISTORY: newScreen = () -> new InquiryVisitorPictureHistory(this, ScreenLayout); strTitle = "방문객사진"; break;
			case ID.SCREEN.SCREEN_VISITORPICTUREVIEWER: newScreen = () -> new VisitorPictureViewer(this, ScreenLayout); strTitle = "방문객사진"; break;
			case ID.SCREEN.SCREEN_TALKFRONT_SUBWALLPAD: newScreen = () -> new TalkFront_SubWallPad(this, ScreenLayout); strTitle = "세대현관"; break;
			case ID.SCREEN.SCREEN_TALKLOBBY_SUBWALLPAD: newScreen = () -> new TalkLobby_SubWallPad(this, ScreenLayout); strTitle = "공동현관"; break;
			case ID.SCREEN.SCREEN_TALKGUARD_SUBWALLPAD: newScreen = () -> new TalkGuard_SubWallPad(this, ScreenLayout); strTitle = "경비실"; break;
			case ID.SCREEN.SCREEN_TALKRESIDENCE_SUBWALLPAD: newScreen = () -> new TalkResidence_SubWallPad(this, ScreenLayout); strTitle = "세대통화"; break;
			// An unknown id returns before the current screen is touched, so it stays.
			default:
				Log.e(TAG, "[setChangeScreen] no screen for id [" + nNextScreenId + "]");
				return false;
			}
		}

		if(mCurrentScreen != null) {
			ScreenLayout.removeAllViews();
			super.setCurrentScreen(null);
			mCurrentScreen = null;
			mCurrentScreenId = -1;
			Global.nCurrentScreenID = 0;
		}
		// With bOnlyRemove the screen is just removed; newScreen is null here and is never called.
		if(bOnlyRemove) return true;

		// If construction throws, the old screen is already gone: no screen is shown, the id stays
		// -1 and false is returned.
		try {
			mCurrentScreen = newScreen.get();
			super.setCurrentScreen(mCurrentScreen);
		} catch (Exception e) {
			Log.e(TAG, "[ExceptionError] - setChangeScreen->Screen Create : " + e);
			e.printStackTrace();
			return false;
		}
		mCurrentScreenId = nNextScreenId;
		Global.nCurrentScreenID = nNextScreenId;
		TXT_TITLE.setText(strTitle);
		return true;
	}

	/**
	 * Called by the engine when every call has ended: the app closes after the idle time of a
	 * freshly opened screen unless it is used again.
	 */
	public void onAllCallsIdle()
	{
		LOG_INFO("[onAllCallsIdle]");
		// Asks WpadActivity's finish timer to close the app after 30 units of the idle time of a
		// newly opened screen, unless it is used again.
		super.setFinishTimerCreate(30);
	}

	//======================================================================================
	// Top bar
	//======================================================================================
	@Override
	protected void onTouchEvent(View v, MotionEvent ev)
	{
		int nID = v.getId();
		// Only a release on a top-bar button is handled here; this needs the top-bar ids to lie in
		// the range HOME..HIDE. Any other touch goes to WpadActivity.
		if(ev.getAction() != MotionEvent.ACTION_UP || nID < ID.TOP.BUTTON.HOME || nID > ID.TOP.BUTTON.HIDE) {
			super.onTouchEvent(v, ev);
			return;
		}
		LOG_INFO("[onTouchEvent] top bar [" + nID + "]");
		// With a screen listening, Home is passed on so the screen can end its call; with no
		// listener the app closes at once.
		if(nID == ID.TOP.BUTTON.HOME) {
			if(mMainEventListener != null)
				mMainEventListener.onMainTouchEvent(MAINEVENT.BTN_HOME);
			else {
				mSound.Play(101);
				finishWallPadCall();
			}
		}
		else if(nID == ID.TOP.BUTTON.MENU) {
			mSound.Play(101);
			// Toggles the menu panel and brings it above the video layouts that are showing.
			MenuLayout.setVisibility(MenuLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			MenuLayout.bringToFront();
		}
		else if(nID == ID.TOP.BUTTON.MANUAL) {
			mSound.Play(101);
			// Screens without their own manual map to -1, and StartManual then does nothing.
			StartManual(getManualScreenId(mCurrentScreenId));
		}
		else if(nID == ID.TOP.BUTTON.BACK) {
			mSound.Play(101);
			// Back is shown from the picture viewer and always returns to the visitor picture
			// history.
			setChangeScreen(ID.SCREEN.SCREEN_INQUIRYVISITORPICTUREHISTORY, false);
		}
		else if(nID == ID.TOP.BUTTON.SETTING) {
			mSound.Play(101);
			startPopup(26000, null);
		}
		else if(nID == ID.TOP.BUTTON.HIDE) {
			mSound.Play(101);
			moveTaskToBack(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		LOG_INFO("onKeyDown -  / keyCode : " + keyCode + " / Action : " + event.getAction());
		return super.onKeyDown(keyCode, event);
	}

	public void setMainEventListener(MainEventListener listener) { mMainEventListener = listener; }
	public void releaseMainEventListener() { mMainEventListener = null; }

	public void setMenuBTNEnable(boolean bEnable)
	{
		// true restores normal touches; false switches the button to its disabled drawable and
		// closes an open menu, so no entry can be chosen.
		if(bEnable)
			TopMenuBtn.setButtonEventOffDisable();
		else {
			TopMenuBtn.setButtonEventOffEnable(R.drawable.topbar_icon_menu_disabled);
			MenuLayout.setVisibility(View.GONE);
		}
	}

	public void setManualBtnVisible(boolean bVisible, int x)
	{
		// x is in design units and is scaled like the other positions, so the manual button can be
		// moved as well as shown or hidden.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) TopManualBtn.getLayoutParams();
		lp.leftMargin = WpadScale.getWidth(x);
		TopManualBtn.setLayoutParams(lp);
		TopManualBtn.setVisibility(bVisible ? View.VISIBLE : View.GONE);
	}

	public void setTopHideBtnVisible(boolean bVisible) { TopHideBtn.setVisibility(bVisible ? View.VISIBLE : View.GONE); }
	public void setTopSetBtnVisible(boolean bVisible) { TopSetBtn.setVisibility(bVisible ? View.VISIBLE : View.GONE); }
	public void setTopBackBtnVisible(boolean bVisible) { TopBackBtn.setVisibility(bVisible ? View.VISIBLE : View.GONE); }

	public void displayRemoteID(String strName)
	{
		// null shows an empty text.
		TXT_REMOTE_ID.setText(strName == null ? "" : strName);
	}

	public void displayRemoteID(CallManager.CALLTYPE eCallType, CallManager.CALLSTATUS eCallStatus)
	{
		String strName = null;
		// An IDLE or null status clears the name. Front and phone calls show fixed labels; other
		// call types take their name from Global.getMultiCallInfo.
		if(eCallStatus != null && eCallStatus != CallManager.CALLSTATUS.IDLE) {
			if(eCallType == CallManager.CALLTYPE.FRONT) strName = "세대현관";
			else if(eCallType == CallManager.CALLTYPE.PSTN) strName = "전화";
			else strName = Global.getMultiCallInfo(eCallType);
		}
		displayRemoteID(strName);
	}

	/**
	 * The mobile app talks (or views the home): its notice popup 13000 opens, whose End button
	 * ends the mobile call through the screen; it closes with the call.
	 */
	public void showRemoteCallNoticeText(boolean bShow)
	{
		if(bShow)
			StartPopup(ID.POPUP.POPUP_NOTICE_REMOTECALL);
		else
			finishPopUp(ID.POPUP.POPUP_NOTICE_REMOTECALL);
	}

	public boolean getManualUse()
	{
		boolean bManual = false;
		// Reads the manual setting row from the device DB. If the row is missing or the read
		// throws, the result stays false.
		try {
			WallpadDeviceSet dbinfo = new WallpadDeviceSet(this);
			String DBInfo[] = dbinfo.GetSettingData("매뉴얼");
			dbinfo.closeDB();
			if(DBInfo != null && DBInfo[1].indexOf("사용함") > 0)
				bManual = true;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] getManualUse() : " + e);
		}
		return bManual;
	}

	//======================================================================================
	// Popups and manuals
	//======================================================================================
	public static void setPopupActivityRun(boolean bRun)
	{
		// Computed before nPopupScreenId is cleared below; after clearing, the closed popup could
		// no longer be told apart.
		boolean bRecordNoticeClosed = !bRun && nPopupScreenId == ID.POPUP.POPUP_NOTICE_VIDEORECORD;
		bPopupActivityRun = bRun;
		if(!bRun) nPopupScreenId = -1;
		// The recording's notice closed (END_SAVE, a touch outside, the camera's end of recording).
		if(bRecordNoticeClosed && bRecordingStatus && mInstance != null)
			mInstance.stopNSaveRecordingFile(true, true);
	}

	public static void setManualActivityRun(boolean bRun)
	{
		bManualActivityRun = bRun;
		if(!bRun) nManualScreenId = -1;
	}

	public void StartPopup(int nScreenId)
	{
		startPopup(nScreenId, null);
	}

	/** Opens PopupActivity on the popup screen; the extras of intent go with it. */
	public void startPopup(int nScreenId, Intent extras)
	{
		LOG_INFO("[startPopup] nScreenId [" + nScreenId + "], running [" + nPopupScreenId + "]");
		if(bPopupActivityRun) {
			// One recording notice replacing the other is not the notice's close.
			if(nScreenId == ID.POPUP.POPUP_NOTICE_TAKEPICTURE || nScreenId == ID.POPUP.POPUP_NOTICE_VIDEORECORD) nPopupScreenId = -1;
			finishPopUp(ID.POPUP.POPUP_ALL);
		}
		Intent intent = new Intent(this, PopupActivity.class);
		if(extras != null && extras.getExtras() != null)
			intent.putExtras(extras.getExtras());
		intent.putExtra("ScreenId", nScreenId);
		// The flag is set before the activity starts, so a second startPopup in the meantime
		// closes this popup instead of stacking another.
		setPopupActivityRun(true);
		nPopupScreenId = nScreenId;
		overridePendingTransition(0, 0);
		startActivityForResult(intent, 0);
	}

	/** 21000 MultiCall or 23000 MultiCall_Notice, from the second call in mCallInfo. */
	public void startMultiCallPopup(int nScreenId)
	{
		// The extras are read from the multi-call fields of mCallController.mCallInfo.
		CallManager.CallInfo info = mCallController.mCallInfo;
		Intent intent = new Intent();
		intent.putExtra("BaseMultiCallType", info.getBaseMultiCallType().toString());
		intent.putExtra("MultiCallType", info.getMultiCallType().toString());
		intent.putExtra("MultiCallStatus", info.getMultiCallStatus().toString());
		intent.putExtra("RemoteName", info.getMultiCall_Name());
		CallManager.CALLSTATUS eBase = getStatus(info.getBaseMultiCallType());
		// CurrentCallStatus is added only when the base call type is one of the five that
		// getStatus maps; for any other type the popup gets no such extra.
		if(eBase != null) intent.putExtra("CurrentCallStatus", eBase.toString());
		startPopup(nScreenId, intent);
	}

	private CallManager.CALLSTATUS getStatus(CallManager.CALLTYPE eCallType)
	{
		CallManager.CallInfo info = mCallController.mCallInfo;
		switch(eCallType) {
		case FRONT: return info.getFRONT();
		case LOBBY: return info.getLOBBY();
		case GUARD: return info.getGUARD();
		case RESIDENCE: return info.getRESI();
		case PSTN: return info.getPSTN();
		default: return null;
		}
	}

	public void finishPopUp(int nScreenId)
	{
		// Closes only when the popup activity has registered itself and either POPUP_ALL or the
		// open popup's id is asked for; any other id is ignored.
		if(bPopupActivityRun && mPopupActivity != null && (nScreenId == ID.POPUP.POPUP_ALL || nScreenId == nPopupScreenId)) {
			LOG_INFO("[finishPopUp] " + nScreenId);
			mPopupActivity.finish();
			setPopupActivityRun(false);
		}
	}

	public void finishManual(int nScreenId)
	{
		// Same rule as finishPopUp, with MANUAL_ALL and nManualScreenId.
		if(bManualActivityRun && mManualActivity != null && (nScreenId == ID.MANUAL.MANUAL_ALL || nScreenId == nManualScreenId)) {
			LOG_INFO("[finishManual] " + nScreenId);
			mManualActivity.finish();
			setManualActivityRun(false);
		}
	}

	/** As PopupActivity.StartManual: a running manual switches its screen. */
	public boolean StartManual(int nScreenId)
	{
		// A negative id, as getManualScreenId gives for screens without a manual, opens nothing
		// and returns false.
		if(nScreenId < 0) return false;
		// A running manual only switches its screen, and the result of that switch is returned.
		if(bManualActivityRun && ManualActivity.getContext() != null) {
			nManualScreenId = nScreenId;
			return ((WpadActivity) ManualActivity.getContext()).ChangeScreen(nScreenId);
		}
		setManualActivityRun(true);
		nManualScreenId = nScreenId;
		Intent intent = new Intent(this, ManualActivity.class);
		intent.putExtra("ScreenId", nScreenId);
		overridePendingTransition(0, 0);
		startActivityForResult(intent, 0);
		return true;
	}

	/** Screens 11000-15000 have their own manual; the histories and viewer 16000-18000. */
	private static int getManualScreenId(int nScreenId)
	{
		// Sub wall-pad screens are first shifted back onto the main ids. Worked case: the history
		// screens map to their id - 3000, so SCREEN_INQUIRYCALLHISTORY gives
		// SCREEN_INQUIRYCALLHISTORY - 3000; talk screens map to themselves.
		if(nScreenId >= ID.SCREEN.SCREEN_TALKFRONT_SUBWALLPAD)
			nScreenId += ID.SCREEN.SCREEN_TALKFRONT - ID.SCREEN.SCREEN_TALKFRONT_SUBWALLPAD;
		if(nScreenId >= ID.SCREEN.SCREEN_TALKFRONT && nScreenId <= ID.SCREEN.SCREEN_TALKPSTN) return nScreenId;
		if(nScreenId >= ID.SCREEN.SCREEN_INQUIRYCALLHISTORY && nScreenId <= ID.SCREEN.SCREEN_VISITORPICTUREVIEWER) return nScreenId - 3000;
		return -1;
	}

	//======================================================================================
	// Engine helpers the screens call
	//======================================================================================

	/**
	 * The lobby unit refused start-talking: the ringing lobby call is answered over SIP directly.
	 */
	public void startLobbyCall()
	{
		LOG_INFO("[startLobbyCall] LOBBY [" + mCallController.mCallInfo.getLOBBY() + "]");
		// Accepts only a lobby call in CALLED state; any other state leaves the call alone.
		if(mCallController.mCallInfo.getLOBBY() == CallManager.CALLSTATUS.CALLED)
			mCallController.acceptMoIPCall(false);
	}

	/** Ends the call app: the parts are released in onDestroy. */
	public void finishWallPadCall()
	{
		LOG_INFO("[finishWallPadCall]");
		// The other apps are notified that the call app is closing, and SIP calls are blocked,
		// before finish() leads to onDestroy.
		Intent intent = new Intent(Declare.BR.ACNAME_MAIN_NOTI);
		intent.putExtra("KIND", Declare.BR.NOTI_CALLAPP_FINISHING);
		sendBroadcast(intent);
		sendBroadcast(new Intent(Declare.BR.BR_BLOCK_SIPCALL));
		finish();
	}

	/**
	 * Ends the stranger recording that runs with no call in progress (the door camera records it):
	 * its notices close and the front call slot is free again.
	 */
	public void stopNSaveRecordingFile(boolean bStop, boolean bSave)
	{
		LOG_INFO("[stopNSaveRecordingFile] bStop [" + bStop + "], bSave [" + bSave + "], bRecordingStatus [" + bRecordingStatus + "]");
		// Cleared first, so that setPopupActivityRun, which finishPopUp calls below, sees no
		// recording and does not call this method again.
		bRecordingStatus = false;
		finishPopUp(ID.POPUP.POPUP_NOTICE_VIDEORECORD);
		finishPopUp(ID.POPUP.POPUP_NOTICE_TAKEPICTURE);
		// The front call slot is set back to IDLE only while it is in RECORDING; any other front
		// state stays as it is.
		if(mCallController.mCallInfo.getFRONT() == CallManager.CALLSTATUS.RECORDING)
			mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.FRONT, CallManager.CALLSTATUS.IDLE);
	}

	public void sendPSTNRingEndBR()
	{
		sendBroadcast(new Intent(Declare.BR.BR_ACTION_BASE + "PSTN_RING_END"));
	}

	public void sendSoundPlayRequestBR(int nMent)
	{
		Intent intent = new Intent(Declare.BR.BR_ACTION_BASE + "SOUND_PLAY_REQUEST");
		// MENT carries the announcement number that the receiver of SOUND_PLAY_REQUEST is asked to
		// play.
		intent.putExtra("MENT", nMent);
		sendBroadcast(intent);
	}

	/** Hands the missed-call pictures on for upload (KIND REQ_UPLOAD_MISSEDVISITORPIC). */
	public void sendBRMissedVisitorPicture(String strDong, String strHo, String[] astrURI)
	{
		Intent intent = new Intent(Declare.BR.ACNAME_MAIN_NOTI);
		intent.putExtra("KIND", Declare.BR.REQ_UPLOAD_MISSEDVISITORPIC);
		intent.putExtra("DONG", strDong);
		intent.putExtra("HO", strHo);
		// URI is a String array; DONG and HO go with it unchanged to the broadcast's receiver.
		intent.putExtra("URI", astrURI);
		sendBroadcast(intent);
	}

	public void setEncodingStopError()
	{
		// Checked and cleared by checkEncodingStopError before the next encoder start.
		bEncodingStopError = true;
	}

	/** An encoder that failed to stop is stopped again before the next start. */
	public void checkEncodingStopError()
	{
		if(bEncodingStopError) {
			// The flag is cleared before the retry, so a stop that throws again is not retried a
			// second time.
			bEncodingStopError = false;
			try {
				mCallController.mVideoJNI.encoderStopOperation();
			} catch (Exception e) {
				Log.e(TAG, "[Exception] checkEncodingStopError() : " + e);
			}
		}
	}

	public void ctrlSmartIOTCamStatusMode(byte beStatusMode)
	{
		// Does nothing but log a warning until mWallPadApiCheckHandler has fetched the controller,
		// which happens only for the SMART camera types.
		if(smartKeyRfDoorAPI != null) smartKeyRfDoorAPI.SetCAMERAmode(beStatusMode);
		else Log.w(TAG, "[ctrlSmartIOTCamStatusMode] smartKeyRfDoorAPI is null!!");
	}

	public void ctrlSmartIOTCamLEDMode(byte beLEDMode)
	{
		if(smartKeyRfDoorAPI != null) smartKeyRfDoorAPI.SetLEDmode(beLEDMode);
		else Log.w(TAG, "[ctrlSmartIOTCamLEDMode] smartKeyRfDoorAPI is null!!");
	}

	//======================================================================================
	// Video surfaces
	//======================================================================================

	/** The decoder draws into this surface (1 residence, 2 lobby/guard layout). */
	public void initRemoteVideoSurfaceLayout(int nMode)
	{
		// Each call replaces the previous surface. Mode 1 gives 576x405 at (76,85); any other mode
		// gives 720x540 at (95,2), in design units.
		RemoteVideoLayout.removeAllViews();
		SurfaceView view = new SurfaceView(this);
		view.getHolder().addCallback(new SurfaceHolder.Callback() {
			public void surfaceCreated(SurfaceHolder holder) { }
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				// The decoder gets the surface, with its size, on each surfaceChanged, since that
				// is when the size is known.
				mCallController.mVideoJNI.setRemoteSurfaceview(holder.getSurface(), width, height);
			}
			public void surfaceDestroyed(SurfaceHolder holder) { }
		});
		// Worked case: nMode 2 makes a 720x540 view at design position (95,2); only nMode 1
		// selects the smaller residence size.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(WpadScale.getWidth(nMode == 1 ? 576 : 720), WpadScale.getHeight(nMode == 1 ? 405 : 540));
		lp.leftMargin = WpadScale.getWidth(nMode == 1 ? 76 : 95);
		lp.topMargin = WpadScale.getHeight(nMode == 1 ? 85 : 2);
		RemoteVideoLayout.addView(view, lp);
	}

	public void showRemoteVideo(boolean bShow, boolean bResidence)
	{
		RemoteVideoLayout.setVisibility(bShow ? View.VISIBLE : View.GONE);
	}

	public void initMyVideoSurfaceLayout()
	{
		// A fresh 240x180 view at (560,10) replaces any earlier one, and mMyCamera points at it
		// until finishMyVideo.
		MyVideoLayout.removeAllViews();
		SurfaceView view = new SurfaceView(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(WpadScale.getWidth(240), WpadScale.getHeight(180));
		lp.leftMargin = WpadScale.getWidth(560);
		lp.topMargin = WpadScale.getHeight(10);
		MyVideoLayout.addView(view, lp);
		mMyCamera = view;
	}

	public void showMyVideo(boolean bShow, boolean bResidence)
	{
		MyVideoLayout.setVisibility(bShow ? View.VISIBLE : View.GONE);
		// Brought to the front so the small own-camera view shows above the remote video.
		MyVideoLayout.bringToFront();
	}

	public void finishMyVideo()
	{
		MyVideoLayout.removeAllViews();
		MyVideoLayout.setVisibility(View.GONE);
		// Cleared with the view removal, so mMyCamera never points at a removed view.
		mMyCamera = null;
	}

	public void initFrontVideoLayout()
	{
		FrontVideoLayout.setVisibility(View.VISIBLE);
	}

	public void removeFrontVideoLayout()
	{
		FrontVideoLayout.setVisibility(View.GONE);
	}

	//======================================================================================
	// Handler and broadcasts
	//======================================================================================
	public void sendHandlerMsg(int msg, int arg1, int arg2)
	{
		LOG("[sendHandlerMsg] what [" + msg + "], arg1 [" + arg1 + "], arg2 [" + arg2 + "]");
		// The message is handled on the main looper by MainHandler below, whatever thread calls
		// this.
		MainHandler.sendMessage(MainHandler.obtainMessage(msg, arg1, arg2));
	}

	public void sendHandlerMsgDelayed(int msg, int arg1, int arg2, long delay)
	{
		LOG("[sendHandlerMsgDelayed] what [" + msg + "], arg1 [" + arg1 + "], arg2 [" + arg2 + "], delay [" + delay + "]");
		// delay is in milliseconds, as Handler.sendMessageDelayed takes it.
		MainHandler.sendMessageDelayed(MainHandler.obtainMessage(msg, arg1, arg2), delay);
	}

	/**
	 * 4001-5002 switch IGW300 outputs; 6001-6007 its telephone path (OFF, wall-pad phone,
	 * sub-phone phone, ...: the path number is the code minus 6001). 400/420 (talk on the
	 * wall-pad) are only logged. LIVE_ACK tells the services the app lives.
	 */
	public Handler MainHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == LIVE_ACK) {
				sendBroadcast(new Intent(Declare.BR.BR_ACK_WALLPADCALL_LIVE));
				// Queues the next acknowledgement, so one sent message keeps the loop going every
				// LIVE_ACK_PERIOD_MS until onDestroy clears the queue.
				sendEmptyMessageDelayed(LIVE_ACK, LIVE_ACK_PERIOD_MS);
				return;
			}
			LOG("[MainHandler] what [" + msg.what + "], arg1 [" + msg.arg1 + "], arg2 [" + msg.arg2 + "]");
			if(mIOInterface == null) return;
			// Codes from FRONT_PWR_ON to VIDEO_MOIP go to interfaceIGW300 unchanged. Codes from
			// AUDIO_OFF to AUDIO_PSTN_REJECT become a path number: AUDIO_OFF + 2 gives path 2.
			if(msg.what >= Declare.IGW300CMD.FRONT_PWR_ON && msg.what <= Declare.IGW300CMD.VIDEO_MOIP)
				mIOInterface.interfaceIGW300(msg.what);
			else if(msg.what >= Declare.IGW300CMD.AUDIO_OFF && msg.what <= Declare.IGW300CMD.AUDIO_PSTN_REJECT)
				mIOInterface.IGW300_CallPathCtrl((byte) (msg.what - Declare.IGW300CMD.AUDIO_OFF));
		}
	};

	BroadcastReceiver mMainReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String strAction = intent.getAction();
				LOG("[mMainReceiver] " + strAction);
				if(strAction.equals("MENU_EVENT")) {
					int nGroup = intent.getIntExtra("groupPosition", -1);
					int nChild = intent.getIntExtra("childPosition", -1);
					// Out-of-range positions, including the default -1 when an extra is missing,
					// are ignored.
					if(nGroup >= 0 && nGroup < aMenuIds.size() && nChild >= 0 && nChild < aMenuIds.get(nGroup).size()) {
						int nMenuId = aMenuIds.get(nGroup).get(nChild);
						// Menu_AdptMain draws the lobby entry (the lobby only calls in) and the phone
						// entry while the line is not ready as disabled: they leave the screen as it is.
						if(nMenuId == ID.MENU.MENU_TALKLOBBY || (nMenuId == ID.MENU.MENU_TALKPSTN && !Global.bEnablePSTN))
							setMenuAdapter(getMenuId(mCurrentScreenId));
						else
							changeMenuNScreen(nMenuId);
					}
				}
				else if(strAction.equals(Declare.BR.APP_FINISH)) {
					// Another part closes the call app: the screen ends its call without the
					// click (a PSTN call stays). The sub wall pad's screens know only Home.
					if(mMainEventListener != null)
						mMainEventListener.onMainTouchEvent(Global.ConfigValues.eWallPadType == Global.WALLPADTYPE.SUB ? MAINEVENT.BTN_HOME : MAINEVENT.BTN_HOME_MOBILE);
					else
						finishWallPadCall();
				}
				else if(strAction.equals(Declare.BR.BR_REQUEST_WALLPADCALL_LIVE)) {
					// Answers a single live query at once, apart from the periodic
					// acknowledgement.
					sendBroadcast(new Intent(Declare.BR.BR_ACK_WALLPADCALL_LIVE));
				}
			} catch (Exception e) {
				Log.e(TAG, "[Exception] mMainReceiver.onReceive() : " + e);
				e.printStackTrace();
			}
		}
	};

	// Key 220 starts the PSTN ring, as in PopupActivity and ManualActivity.
	BroadcastReceiver mExtraEventReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if(intent.getAction().equals(Declare.BR.EVENT_DEVICE_CONTROL)) {
					// A broadcast without a key event throws on the next line; the catch below
					// logs it, and the receiver keeps running.
					KeyEvent mKeyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
					Log.i(TAG, "[mExtraEventReceiver] mKeyEvent.getKeyCode() : " + mKeyEvent.getKeyCode());
					// Nothing happens when the PSTN controller was not created, that is, when PSTN
					// is disabled in the configuration.
					if(mKeyEvent.getKeyCode() == 220 && mPSTNController != null)
						mPSTNController.sendMsgToLocalService(300, null);
				}
			} catch (Exception e) {
				Log.e(TAG, "[Exception] mExtraEventReceiver.onReceive()");
				e.printStackTrace();
			}
		}
	};
}
