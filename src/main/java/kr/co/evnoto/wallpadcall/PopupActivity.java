/*
 * Shows one popup screen at a time in a window sized to that screen's style, choosing the screen
 * from the launching intent's "ScreenId" extra. onCreate resets the static state and registers a
 * device-control receiver. In normal mode it then polls the WallPadAPI connection through
 * mWallPadApiCheckHandler before calling setChangeScreen; in sample mode it calls setChangeScreen
 * at once. setChangeScreen clears the current screen, builds the new popup object, resizes the
 * window when the style changes and arms the base class's finish timer. Static fields (context,
 * create flag, manual-screen state) are reset on destroy only by the instance that still owns
 * mContext.
 */
package kr.co.evnoto.wallpadcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.artncore.WallPadDataMgr.WallpadDeviceSet;
import com.artncore.WallPadDataMgr.WallpadStatusData;
import com.artncore.wallpadapi.SmartKeyRfDoorAPI;
import com.artncore.wallpadapi.WallPadAPI;

import kr.co.evnoto.wallpadcall.declare.Common;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadcall.popup.DeleteItems;
import kr.co.evnoto.wallpadcall.popup.MultiCall;
import kr.co.evnoto.wallpadcall.popup.MultiCall_Notice;
import kr.co.evnoto.wallpadcall.popup.MultiCall_Record;
import kr.co.evnoto.wallpadcall.popup.NoticeRemoteCall;
import kr.co.evnoto.wallpadcall.popup.NoticeSubPhoneTalk;
import kr.co.evnoto.wallpadcall.popup.NoticeTakePicture;
import kr.co.evnoto.wallpadcall.popup.NoticeVideoRecord;
import kr.co.evnoto.wallpadcall.popup.SmartIOTCamSetting;
import kr.co.evnoto.wallpadsupport.WpadActivity;
import kr.co.evnoto.wallpadsupport.WpadScale;

public class PopupActivity extends WpadActivity {
	
	private final String TAG = "PopupActivity";
	/**
	 * These flags gate the three log helpers: verbose and info output are on, and debug output is
	 * off, so LOG_DEBUG prints nothing while bLOG_DEBUG is false.
	 */
	boolean bLOG = true;
	boolean bLOG_DEBUG = false;
	boolean bLOG_INFO = true;
	
	private void LOG(String strLog)
	{
		if(bLOG)
			Log.v(TAG, strLog);
	}
	private void LOG_DEBUG(String strLog)
	{
		if(bLOG_DEBUG)
			Log.d(TAG, strLog);
	}
	private void LOG_INFO(String strLog)
	{
		if(bLOG_INFO)
			Log.i(TAG, strLog);
	}
	
	// WallPad API ------------------------------------------------------------
	private WallPadAPI wpapi = null;
	/**
	 * Set only by the API check handler, once the connection is up and the front camera is a
	 * SmartIoT type; otherwise it stays null, which both camera control methods check for.
	 */
	SmartKeyRfDoorAPI smartKeyRfDoorAPI;

	// Popup 객체 : 전화관련
	NoticeRemoteCall PopupNoticeRemoteCall;
	NoticeVideoRecord PopupNoticeVideoRecord;
	NoticeTakePicture PopupNoticeTakePicture;
   	NoticeSubPhoneTalk PopupNoticeSubPhoneTalk;
   	
	// Popup 객체 : 다중통화관련
	MultiCall PopupMultiCall;
	MultiCall_Notice PopupMultiCall_Notice;
	MultiCall_Record PopupMultiCall_Record;
	
	// Popup 객체 : SmartIoT 관련
	SmartIOTCamSetting PopupSmartIoTCamSetting;
	
	// Popup 객체 : 삭제관련
	DeleteItems PopupDeleteItems;
	
	/**
	 * Status database opened in onCreate; it stays null if its constructor throws, and it is
	 * closed in onDestroy.
	 */
	private WallpadStatusData wdb = null;

	// 0 : MODE_NORMAL, 1 : MODE_BUSINESS_SAMPLE
    private int	OPERATION_MODE = 0;
	
//*** Start of CurrentScreen Control *******************************************
	private int mCurrentScreenId=-1;
	/**
	 * Style of the window last applied; -1 forces the first successful setChangeScreen to set the
	 * content view and window size.
	 */
	private int mCurrentStyle=-1;
	/**
	 * Screen id held from onCreate until the API check handler builds it once the connection is
	 * up.
	 */
	private int mTempCurrentScreenId=-1;
	/**
	 * Lets onResume, onPause and onDestroy avoid registering the receiver twice or unregistering
	 * one that isn't registered, which throws IllegalArgumentException.
	 */
	private boolean mReceiverRegistered = false;
	/**
	 * Static, so it refers to the most recently created popup; popup objects receive it as their
	 * Context.
	 */
	private static Context mContext;

	/**
	 * Null between setStaticVariablesInit and the assignment in onCreate, and again after the
	 * owning popup is destroyed; GetManualUse opens its database with it.
	 */
	public static Context getContext() {
		return mContext;
	}
	
	/**
	 * Clearing this flag also forgets the last manual screen id, through the setter below.
	 */
	private static boolean ManualActivityRun = false;
	public static boolean getManualActivityRun() {
		return ManualActivityRun;
	}

	public static void setManualActivityRun(boolean Manual) {
		ManualActivityRun = Manual;
		if(!Manual) {
			resetCurrentManualScreenID();
		}
	}
	
	private static int mCurrentManualScreenId = -1; 
	
	/**
	 * When ManualActivity is marked running, the id is recorded and ManualActivity's ChangeScreen
	 * result is returned. Otherwise, asking for the same id as last time returns false without a
	 * launch. A new id starts ManualActivity for a result, with the id in the "ScreenId" extra.
	 */
	public boolean StartManual(int ScreenId) {

		Log.d(TAG,"[StartManual] ScreenId ["+ScreenId+"], mCurrentManualScreenId ["+mCurrentManualScreenId+"]");
		
		if(getManualActivityRun()) {
			mCurrentManualScreenId = ScreenId;
			return ((WpadActivity)ManualActivity.getContext()).ChangeScreen(ScreenId);
		}
		
		if(mCurrentManualScreenId == ScreenId) {
			return false;
		}
		mCurrentManualScreenId = ScreenId;
		
		// Marked running before the launch, so later calls take the forwarding path above.
		setManualActivityRun(true);
		Intent intent = new Intent(mContext, ManualActivity.class);
		intent.putExtra("ScreenId", ScreenId);	
		overridePendingTransition(0, 0);
		startActivityForResult(intent, 0);
		return true;
	}
	
	public static void resetCurrentManualScreenID() {
		mCurrentManualScreenId = -1;
	}

	/**
	 * Opens and closes its own database connection for the "매뉴얼" setting row. It returns true only
	 * when the row exists and its second field contains "사용함" at a position past its first
	 * character; a missing row gives false.
	 */
	public boolean GetManualUse() {
		boolean bManual = false;
		WallpadDeviceSet dbinfo = new WallpadDeviceSet(getContext());
		String DBInfo[] = null;
       	DBInfo = dbinfo.GetSettingData("매뉴얼");
       	dbinfo.closeDB();
       	
       	if(DBInfo != null) {
       		if(DBInfo[1].indexOf("사용함") > 0) {
       			Log.d(TAG, "[GetManualUse] Use Manual");
       			bManual = true;
           	}
           	else {	
           		Log.d(TAG, "[GetManualUse] Not Use Manual");
           		bManual = false;				
			}
       	}
       	else {
       		Log.w(TAG, "[GetManualUse] DBInfo is null");
       	}
		return bManual;
	}
	
	/**
	 * Set once onCreate has a valid screen id; setChangeScreen refuses to run while it is false.
	 */
	private static boolean mCreateComplete = false;
	protected static boolean getCreateComplete() { return mCreateComplete; }
	protected static void setCreateComplete(boolean CreateComplete) {
		mCreateComplete = CreateComplete;
	}

//**** End of CurrentScreen Control ********************************************	
	public final class HANDLERMSG{
		/**
		 * MainHandler skips its second log line for this code.
		 */
		public static final  int RECEIVED_CALLERID=100; // 호출(업)기 수신
	}
	


	
  /**
   * Root layout for every popup screen; popup objects add their views to it, and setChangeScreen
   * empties it between screens.
   */
  public RelativeLayout AllLayout;

/**
 * Clears the static context and create flag, and detaches every view from the old root layout
 * before onCreate builds a new one.
 */
private void setStaticVariablesInit() {
	  
	  mContext = null;
	  mCreateComplete = false;
	  
	  if(AllLayout != null) {
		  AllLayout.removeAllViews();
		  AllLayout = null; 
	  }
 }

@Override
protected void onCreate(Bundle bundle) {
  //Popup Activity가 처음으로 시작되는 시점입니다.
  Log.i(TAG, "-------------------------------------------------------------");
  Log.i(TAG, "------------------ [START - PopupActivity] ------------------");
  Log.i(TAG, "-------------------------------------------------------------");
    
  //WpadActivity의 OnCreate Call...
  super.onCreate(bundle);
  
  //외부 접근 편하도록....
  MainActivity.mPopupActivity = this;
   
  WpadScale.setAutoScale(true);

  LOG_INFO("[Create] - Step1 : Data Create");	
  //******************************************************
  //* 내부클래스 및 변수값들을 모두 제거합니다.
  //******************************************************
  setStaticVariablesInit();
  // Also forgets any manual screen id left over from an earlier popup.
  setManualActivityRun(false);
  // Assigned after the reset above, so getContext returns this instance from here on.
  mContext = this;
  
  IntentFilter devicecontrol_filter = new IntentFilter();
  devicecontrol_filter.addAction(Declare.BR.EVENT_DEVICE_CONTROL);
  // Registered here and again in onResume; the flag keeps the first onResume from registering it a
  // second time.
  registerReceiver(mPopupExtraEventReceiver, devicecontrol_filter, null, null);
  mReceiverRegistered = true;

  LOG_INFO("[Create] - Step2 : Auto Finish Setting");	
  
  
  LOG_INFO("[Create] - Step3 : API Call");	
  
  // Sample mode never creates a WallPadAPI, so wpapi stays null and popups receive a null API.
  if(Global.GetDeviceSampleMode()) {
	  OPERATION_MODE = 1;
  }
  else
	  OPERATION_MODE = 0;
  
  //그외 각종 데이터 초기화...
  if(OPERATION_MODE==0) {
	  Log.d(TAG, "OPERATION_MODE = MODE_NORMAL");	 
	  //---- API 등록 ----//
	  wpapi = new WallPadAPI(this); 
          
  }
  else if(OPERATION_MODE==1){
	  Log.d(TAG, "OPERATION_MODE = MODE_BUSINESS_SAMPLE");
  }
  
  // If the status database fails, wdb stays null and creation continues without it.
  try {
	  wdb = new WallpadStatusData(this);
  } catch(Exception e) {
	  Log.e(TAG, "[ExceptionError] - onCreate->WallpadStatusData Create : " + e);
  }
  
  LOG_INFO("[Create] - Step4 : Layout registration");
  
  //******************************************************
  //* 레이아웃 및 화면설정
  //******************************************************
  	
  	AllLayout = new RelativeLayout(this);
  	AllLayout.setId(210000);
  	
    super.setAllLayoutRegistration(AllLayout);
    
    //----------------------------------------------------
	//화면을 생성합니다. (화면전환 포함)
	//----------------------------------------------------
    
    int PopupScreenId = getIntent().getIntExtra("ScreenId", -1);
    
    Log.d(TAG,"ScreenId = "+PopupScreenId);
    // A missing extra gives -1, so a popup launched without a screen id finishes at once.
    if(PopupScreenId < 0) {
    	Log.e(TAG,"[Error] ScreenId Out of range ("+PopupScreenId+")");
    	finish();
    }else {
    	
    	// Must come before any setChangeScreen call, which returns false while this flag is false.
    	setCreateComplete(true);
    	
    	if(OPERATION_MODE==0) {
    		LOG("[Create] OPERATION_MODE == Common.MODE_NORMAL");
    		mTempCurrentScreenId = PopupScreenId;
    		// Building the screen waits for the connection check, so popups given wpapi get a
    		// connected API.
    		mWallPadApiCheckHandler.sendEmptyMessage(0);
    	}else {
    		LOG("[Create] OPERATION_MODE is not Common.MODE_NORMAL");
    		if(setChangeScreen(PopupScreenId, false) == false) {
    			Log.e(TAG,"[Error] setChangeScreen false...");
    	    	finish();
    		}
    	}
	
    }
} 
  // API 연결을 확인한 뒤 화면을 생성합니다.
  protected Handler mWallPadApiCheckHandler = new Handler() {
		// Message 0 polls Check_Connect every 10 ms until it succeeds, fetching the smart-key door
		// controller for SmartIoT cameras, and then queues message 1. Message 1 builds the screen
		// saved in mTempCurrentScreenId. If wpapi is null, message 0 does nothing and no screen is
		// built.
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0) {
				if(wpapi!=null) {
					if(wpapi.Check_Connect()) {
						LOG("[mWallPadApiCheckHandler] ===== wpapi.Check_Connect() =====");
						// Only these three front camera types fetch a door controller; any other
						// type goes straight to building the screen.
						if(Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMARTIOT || Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMART_HS || Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMART_DW)
						{
							smartKeyRfDoorAPI = wpapi.Get_SmartKeyRfDoorController();		//SmartIOT
							LOG("[mWallPadApiCheckHandler] ===== smartKeyRfDoorAPI Connect =====");
							sendEmptyMessageDelayed(1, 10);
						}
						else 
						{
							sendEmptyMessageDelayed(1, 10);
						}
					}
					else {
						// Re-queues itself until the API connects; onDestroy removes any pending
						// poll.
						sendEmptyMessageDelayed(0, 10);
					}
				}				
			}
			else if(msg.what == 1) {
				// As in the other mode: a popup whose screen can't be built closes.
				if(setChangeScreen(mTempCurrentScreenId, false) == false) {
					Log.e(TAG,"[Error] setChangeScreen false...");
					finish();
				}
			}
		}
	};
	
@Override  
protected void onDestroy() {
	// Drops pending poll and build messages so the handler does not build a screen for a destroyed
	// activity.
	mWallPadApiCheckHandler.removeCallbacksAndMessages(null);
	if(mReceiverRegistered) {
		unregisterReceiver(mPopupExtraEventReceiver);
		mReceiverRegistered = false;
	}
	// This remove-only call empties the root layout and clears the base class's current screen,
	// but only while the create flag is set and a screen id above 0 is recorded.
	setChangeScreen(mCurrentScreenId, true);
	// A popup that replaced this one (created before this one is destroyed) keeps the shared state.
	if(mContext == this) {
		setStaticVariablesInit();
		
		// Tells MainActivity that no popup is running and clears the manual-screen state.
		MainActivity.setPopupActivityRun(false);
		setManualActivityRun(false);
		mCreateComplete = false;
	}
	
	if(wdb != null)
		wdb.closeDB();
	

	super.onDestroy();
	
	Log.i(TAG, "*************************************************************");
	Log.i(TAG, "****************** [END   - PopupActivity] ******************");
	Log.i(TAG, "*************************************************************");
	
  
}
  
@Override
protected void onResume() {
	super.onResume();
	
	if(wpapi != null) wpapi.Resume();

	// Re-registers after onPause; the first onResume after onCreate finds the receiver already
	// registered.
	if(!mReceiverRegistered) {
		IntentFilter devicecontrol_filter = new IntentFilter();
		devicecontrol_filter.addAction(Declare.BR.EVENT_DEVICE_CONTROL);
		registerReceiver(mPopupExtraEventReceiver, devicecontrol_filter, null, null);
		mReceiverRegistered = true;
	}
	
	Log.d(TAG, "[onResume]");
}
@Override
protected void onPause() {
	super.onPause();

	if(wpapi != null) wpapi.Pause();

	// Unregistered while paused, so device-control events that arrive then are not handled.
	if(mReceiverRegistered) {
		unregisterReceiver(mPopupExtraEventReceiver);
		mReceiverRegistered = false;
	}
	
	Log.d(TAG, "[onPause]");
}  
	
	
//=== Start of KEY Operation ===============================================
@Override
protected void onTouchEvent(View v,MotionEvent ev) {
	super.onTouchEvent(v, ev);
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {

    LOG_INFO("onKeyDown -  / keyCode : " + keyCode + " / Action : " + event.getAction());
	
	return super.onKeyDown(keyCode, event);
}

//=== Start of BroadCast Receiver ==========================================

 // 전용폰 착신전환 중 바로 이벤트를 보낼 수 있도록 처리
 BroadcastReceiver mPopupExtraEventReceiver = new BroadcastReceiver() {
	String TAG = "mPopupExtraEventReceiver";
	
	// Acts only on EVENT_DEVICE_CONTROL with key code 220, sending message 300 with no data to the
	// PSTN controller's local service when MainActivity has one. A missing key event extra throws
	// inside the try, which logs the exception and drops the event.
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String strAction = intent.getAction();
			Log.d(TAG,"[onReceive] strAction ["+strAction+"]");
				
	 		if (strAction.equals(Declare.BR.EVENT_DEVICE_CONTROL)) {	
	 			KeyEvent mKeyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
	 			Log.i(TAG, "[onReceive] mKeyEvent : " + mKeyEvent + ", mKeyEvent.getKeyCode() : " + mKeyEvent.getKeyCode());
	 			if (mKeyEvent.getKeyCode() == 220)
				{
	 				if(MainActivity.mPSTNController != null) MainActivity.mPSTNController.sendMsgToLocalService(300, null);
				}
	 		}
	 	} catch(Exception e) {
	 		Log.e(TAG, "[Exception] onReceive()");
	 		e.printStackTrace();
		}
	}
 };

@Override
protected void onBrReceive(Intent intent) {
		
	super.onBrReceive(intent);
	String strAction = intent.getAction();
	Log.d(TAG, "Receive alert BR " + strAction);
}
		 
//=== End of BroadCast Receiver ============================================
	  	
@Override  
	protected boolean onChangeScreen(int nScreenId) {
		// Base handling runs first; the id then goes through setChangeScreen, so screen switches
		// requested by the base class use the same build path.
		super.onChangeScreen(nScreenId);

		return setChangeScreen(nScreenId, false);
	}
	

/**
 * Returns false without touching the screen while the create flag is false; otherwise it clears
 * the current screen, and with bOnlyRemove it stops there and returns true. Each known id builds
 * its popup on AllLayout with a style and a finish time. An unknown id, a build exception or a
 * style with no size returns false after the old screen is already gone. Only success updates
 * mCurrentScreenId.
 */
private boolean setChangeScreen(int nNextLayoutId, boolean bOnlyRemove) {

	LOG_INFO("[setChangeScreen] CurrentScreenId ["+mCurrentScreenId+"], NextLayoutId ["+nNextLayoutId+"], OnlyRemove ["+bOnlyRemove+"]");

	if(getCreateComplete() == false) {
		Log.w(TAG, "[Waring] setChangeLayout - CreateComplete is false !!!");
		return false;
	}
	
	// Every known id is positive, so -1 (nothing shown yet) skips the clear.
	if(mCurrentScreenId > 0) {
		AllLayout.removeAllViews();
		super.setCurrentScreen(null);
	}
	
	if(bOnlyRemove) return true;
	
	int nStyle = -1;
	// 0 means no finish timer is created, as for the notice screens 11000 through 14000.
	int nFinishTime = 0;
	
	try	{
		int nScreenId = nNextLayoutId;
		LOG_INFO("[setChangeScreen] nScreenId: "+ nScreenId);
		
		
	 switch (nScreenId)
	 {   			
		case 11000:
			super.setCurrentScreen(PopupNoticeSubPhoneTalk = new  NoticeSubPhoneTalk(mContext,AllLayout));
			nStyle = 1;
			nFinishTime = 0;
			
			Log.d(TAG,"[setChangeScreen] FinishTime: "+nFinishTime);
			break;
		case 12000 :
 			super.setCurrentScreen(PopupNoticeVideoRecord = new  NoticeVideoRecord(mContext,AllLayout));
 			nStyle = 1;
 			nFinishTime = 0;
 			Log.d(TAG,"[setChangeScreen] FinishTime: "+nFinishTime);
 			break;
		case 13000 :
			super.setCurrentScreen(PopupNoticeRemoteCall = new  NoticeRemoteCall(mContext,AllLayout));
			nStyle = 1;
			nFinishTime = 0;
			Log.d(TAG,"[setChangeScreen] FinishTime: "+nFinishTime);
			break;
		case 14000 :
			super.setCurrentScreen(PopupNoticeTakePicture = new  NoticeTakePicture(mContext,AllLayout));
			nStyle = 1;
			nFinishTime = 0;
			break;	
			
		// Screens from 21000 on also receive wpapi and the operation mode; wpapi is null in sample
		// mode.
		case 21000 :
			super.setCurrentScreen(PopupMultiCall = new  MultiCall(mContext,AllLayout,wpapi, OPERATION_MODE));
			nStyle = 1;
			nFinishTime = 30;
			break;
			
		case 23000 :
			super.setCurrentScreen(PopupMultiCall_Notice = new  MultiCall_Notice(mContext,AllLayout,wpapi, OPERATION_MODE));
			nStyle = 1;
			nFinishTime = 3;
			break;

		case 25000 :
			super.setCurrentScreen(PopupMultiCall_Record = new  MultiCall_Record(mContext,AllLayout,wpapi, OPERATION_MODE));
			nStyle = 1;
			nFinishTime = 3;
			break;
		
		// The only style 0 screen, so switching to or from it resizes the window.
		case 26000 :
			super.setCurrentScreen(PopupSmartIoTCamSetting = new SmartIOTCamSetting(mContext, AllLayout, wpapi, OPERATION_MODE));
			nStyle = 0;
			nFinishTime = 30;
			break;
					
		case 24000 :
			super.setCurrentScreen(PopupDeleteItems = new  DeleteItems(mContext,AllLayout,wpapi, OPERATION_MODE));
			nStyle = 1;
			nFinishTime = 30;
			break;
			
		default :
			Log.e(TAG,"[Error] setChangeLayout - OnlyRemove Input ID Not found!!!" );
			return false;
		}
	 
	} catch (Exception e) {
		Log.e(TAG,"[ExceptionError] - setChangeScreen->Screen Create : "+e.toString());
		e.printStackTrace();
		
		// Records that nothing is shown, since the clear above already removed the old screen.
		mCurrentScreenId = -1;
		
		return false;
	} 
	
	// Layout and window size change only when the style changes, so switching between two style 1
	// screens leaves the window as it is.
	if(mCurrentStyle != nStyle)
	{
		// Base size for the style comes from Common and is scaled to the display by WpadScale.
		int nWidth = WpadScale.getWidth(Common.getPopupScreenSize_W(nStyle));
		int nHeight = WpadScale.getHeight(Common.getPopupScreenSize_H(nStyle));
		
		if(nWidth <=0 || nHeight<=0) {
			Log.e(TAG,"[Error] Style UnDefined !!! ("+nStyle+")" );
			return false;
		}
		
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(nWidth, nHeight);
		AllLayout.setLayoutParams(lp);
		// The root layout becomes the content view only here; the first screen always reaches this
		// line because mCurrentStyle starts at -1.
		setContentView(AllLayout);
		
		super.WindowReSize(nWidth, nHeight, false);

		// Saved only after a successful resize, so a style that failed is tried again next time.
		mCurrentStyle = nStyle;	
	}
	
	//MultiCall은 종료시간 5초 추가 							-----------------------------------------------
	if(nFinishTime > 0) {
		
		if(nNextLayoutId == 21000)
		{
			// MultiCall's 30 gets 5 more, so its timer is created with 35; notice and record
			// screens use 3 and the other timed screens use 30.
			nFinishTime+=5;
			super.setFinishTimerCreate(nFinishTime);
		}
		else
		{
			super.setFinishTimerCreate(nFinishTime);
		}
	}

	// Recorded last, so a failed switch never records the new id.
	mCurrentScreenId = nNextLayoutId;
	
	return true;
}


    // 메인 핸들러에 메세지 전달
  	public void sendHandlerMsg(int msg, int arg1, int arg2) {
  		try {
  			LOG("[sendHandlerMsg] what ["+msg+"], arg1 ["+arg1+"], arg2 ["+arg2+"]");
  	        // Both senders post to MainHandler on the main looper, so a call from any thread is
  	        // handled on the UI thread, where MainHandler only logs it.
  	        Message imsg = MainHandler.obtainMessage();
  	        imsg.what = msg;
  	        imsg.arg1 = arg1;
  	        imsg.arg2 = arg2;
  			MainHandler.sendMessage(imsg);
  		} catch(Exception e) {
  			Log.e(TAG, "[Exception] sendHandlerMsg(msg)");
  			e.printStackTrace();
  		}
  	}
  	
  	public void sendHandlerMsgDelayed(int msg, int arg1, int arg2, long delay) {
  		try {
  			LOG("[sendHandlerMsgDelayed] what ["+msg+"], arg1 ["+arg1+"], arg2 ["+arg2+"], delay ["+delay+"]");
  			Message imsg = MainHandler.obtainMessage();
	        imsg.what = msg;
	        imsg.arg1 = arg1;
	        imsg.arg2 = arg2;
  			MainHandler.sendMessageDelayed(imsg, delay);
  		} catch(Exception e) {
  			Log.e(TAG, "[Exception] sendHandlerMsgDelayed(msg)");
  			e.printStackTrace();
  		}
  	}
  	public Handler MainHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(android.os.Message msg) {
			LOG("[MainHandler] MainHandler : what ["+msg.what+"], arg1 ["+msg.arg1+"], arg2 ["+msg.arg2+"]");
			// Code 100 skips this line only; the line above still logs it.
			if(msg.what != 100) // 수신예약 로그가 너무 많아져서 제외
				LOG("MainHandler : "+msg.what);
		}
  	};
  	
  	/**
  	 * Forwards a camera status byte to the door controller only when the front camera is one of
  	 * the three SmartIoT types and the controller was fetched after connecting; otherwise it logs
  	 * a warning. Exceptions are logged and swallowed.
  	 */
  	public void ctrlSmartIOTCamStatusMode(byte beStatusMode) {
  		try {
  			if(Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMARTIOT || Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMART_HS || Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMART_DW)
  			{
  				LOG("[ctrlSmartIOTCamStatusMode] mode ["+ Global.HextoString(beStatusMode) + "]");
				if(smartKeyRfDoorAPI != null)
				{
					smartKeyRfDoorAPI.SetCAMERAmode(beStatusMode);
				}
				else {
					Log.w(TAG, "[ctrlSmartIOTCamStatusMode] smartKeyRfDoorAPI is null!!");
				}
  			}
  			else {
  				Log.w(TAG, "[ctrlSmartIOTCamStatusMode] Not Supported FRONTCAMERA!!");
  			}
  		} catch(Exception e) {
  			Log.e(TAG, "[Exception] ctrlSmartIOTCamStatusMode(byte mode)");
  			e.printStackTrace();
  		}
  	}
  	/**
  	 * Same gating as the status call above, but forwards an LED mode byte.
  	 */
  	public void ctrlSmartIOTCamLEDMode(byte beLEDMode) {
  		try {  			
  			if(Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMARTIOT || Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMART_HS || Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMART_DW)
  			{
  				LOG("[ctrlSmartIOTCamLEDMode] mode ["+ Global.HextoString(beLEDMode) + "]");
				if(smartKeyRfDoorAPI!= null)
				{
  					smartKeyRfDoorAPI.SetLEDmode(beLEDMode);
				}
				else {
					Log.w(TAG, "[ctrlSmartIOTCCamLEDMode] smartKeyRfDoorAPI is null!!");
				}
  			}
  			else {
  				Log.w(TAG, "[ctrlSmartIOTCamLEDMode] Not Supported FRONTCAMERA!!");
  			}
  		} catch(Exception e) {
  			Log.e(TAG, "[Exception] ctrlSmartIOTCamLEDMode(byte mode)");
  			e.printStackTrace();
  		}
  	}
  
  	
}
