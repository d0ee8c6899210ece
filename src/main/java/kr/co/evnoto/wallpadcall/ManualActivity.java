/*
 * Shows a single manual screen, chosen by the "ScreenId" intent extra, inside one root
 * RelativeLayout. onCreate resets the static context and ready flag, registers a receiver for
 * device-control key events, and creates the wall-pad API and status data. It then calls
 * setChangeScreen, which clears any prior screen, builds the screen object for the id, sizes the
 * layout and window, and records the id. The static context and ready flag are shared through
 * getters, and setChangeScreen does nothing until the flag is set. onDestroy removes the screen,
 * clears the statics, closes the database and drops the receiver.
 */
package kr.co.evnoto.wallpadcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.artncore.WallPadDataMgr.WallpadStatusData;
import com.artncore.wallpadapi.WallPadAPI;

import kr.co.evnoto.wallpadcall.declare.Common;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.manual.InquiryCallHistory_Manual;
import kr.co.evnoto.wallpadcall.manual.InquiryVisitorPictureHistory_Manual;
import kr.co.evnoto.wallpadcall.manual.MultiCallPopup_Manual;
import kr.co.evnoto.wallpadcall.manual.RemoteCallPopup_Manual;
import kr.co.evnoto.wallpadcall.manual.SmartIOTCamSetPopup_Manual;
import kr.co.evnoto.wallpadcall.manual.TalkFront_Manual;
import kr.co.evnoto.wallpadcall.manual.TalkGuard_Manual;
import kr.co.evnoto.wallpadcall.manual.TalkLobby_Manual;
import kr.co.evnoto.wallpadcall.manual.TalkPSTN_Manual;
import kr.co.evnoto.wallpadcall.manual.TalkResidence_Manual;
import kr.co.evnoto.wallpadcall.manual.VisitorPictureViewer_Manual;
import kr.co.evnoto.wallpadsupport.WpadActivity;
import kr.co.evnoto.wallpadsupport.WpadScale;

public class ManualActivity extends WpadActivity {
	static final String TAG = "ManualActivity";
	private WallPadAPI wpapi = null;
	private WallpadStatusData wdb = null;
	/**
	 * Read only in onCreate and stays 0 in this class, so the WallPadAPI is always built and the
	 * result of the first setChangeScreen is not checked.
	 */
	private int OPERATION_MODE = 0;
	/**
	 * Id of the screen now shown, or -1 when none. setChangeScreen clears views only when this is
	 * above 0, and sets it only after a screen is fully shown.
	 */
	private int mCurrentScreenId = -1;
	/**
	 * Screen id saved by onCreate so that handler message 1 can rebuild the same screen once the
	 * API reports a connection.
	 */
	private int mTempCurrentScreenId = -1;
	/**
	 * Keeps register and unregister paired across onCreate, onResume, onPause and onDestroy, since
	 * unregistering a receiver that is not registered throws IllegalArgumentException.
	 */
	private boolean mReceiverRegistered = false;
	
	public RelativeLayout AllLayout;
	
	TalkFront_Manual mTalkFrontManual;
	TalkLobby_Manual mTalkLobbyManual;
	TalkGuard_Manual mTalkGuardManual;
	TalkResidence_Manual mTalkResidenceManual;
	TalkPSTN_Manual mTalkPSTNManual;
	InquiryCallHistory_Manual mInquiryCallManual;
	InquiryVisitorPictureHistory_Manual mInquiryVisitorPictureManual;
	VisitorPictureViewer_Manual mVisitorPictureViewerManual;
	MultiCallPopup_Manual mMultiCallPopupManual;
	RemoteCallPopup_Manual mRemoteCallPopupManual;
	SmartIOTCamSetPopup_Manual mSmartIOTCamSetPopupManual;
	
	/**
	 * Shared class-wide through the getters below. onCreate sets these to this and true, and
	 * setStaticVariablesInit resets them to null and false.
	 */
	private static Context mContext;
	private static boolean mCreateComplete;
	
	/**
	 * Returns null before onCreate runs and after onDestroy.
	 */
	public static Context getContext() {
		return mContext;
	}
	
	protected static boolean getCreateComplete() {
		return mCreateComplete;
	}
	
	/**
	 * Resets the statics, then empties and drops the root layout. It is called first in onCreate,
	 * before mContext is set again, and in onDestroy after the current screen is removed.
	 */
	private void setStaticVariablesInit() {
		mContext = null;
		mCreateComplete = false;
		if(AllLayout!=null){
			AllLayout.removeAllViews();
			AllLayout = null;
		}
	}
	
	
	/********************************************************************
	 * Extra이벤트 처리 START
	 ********************************************************************/
	BroadcastReceiver mManualExtraEventReceiver = new BroadcastReceiver() {

		String TAG = "mManualExtraEventReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			try {

				String strAction = intent.getAction();
				Log.d(TAG, "[onReceive] strAction [" + strAction + "]");

				if (strAction.equals(Declare.BR.EVENT_DEVICE_CONTROL) == true) {
					// If the key event extra is missing this is null, and the NullPointerException
					// thrown by the log line is caught below.
					KeyEvent mKeyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
					Log.i(TAG, "[onReceive] mKeyEvent : "+mKeyEvent+", mKeyEvent.getKeyCode() : "+mKeyEvent.getKeyCode());
					
					// key code 220 sends message 300 to the PSTN local service
					if (mKeyEvent.getKeyCode() == 220) {
						// The controller is a static field on MainActivity, so it is checked for
						// null before use.
						if (MainActivity.mPSTNController != null)
							MainActivity.mPSTNController.sendMsgToLocalService(300, null);
					}//if
				}
			}//end try
			catch (Exception e) {
				Log.e(TAG, "[Exception] onReceive()");
				e.printStackTrace();
			}
		}//end onReceive()

	};
	/********************************************************************
	 * Extra이벤트 처리 END
	 ********************************************************************/
	
	
	protected Handler mWallPadApiCheckHandler = new Handler(){
    	@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
    		// Message 0 polls Check_Connect every 10 ms until it returns true, then posts message
    		// 1. With wpapi null the polling stops.
    		if(msg.what == 0){
    			if(wpapi!=null){
    				if(wpapi.Check_Connect() == true){
	            		mWallPadApiCheckHandler.sendEmptyMessageDelayed(1, 10L);
	            	}else{
	            		mWallPadApiCheckHandler.sendEmptyMessageDelayed(0, 10L);
	            	}//if
    			}//if
    		}else if(msg.what == 1){
    			// Rebuilds the screen saved in mTempCurrentScreenId once the connection is up.
    			setChangeScreen(mTempCurrentScreenId,false);
    		}//if
    	}//handleMessage
    };//mWallPadApiCheckHandler
	
	//*****************************************************************************************
    //* override function 
    //*****************************************************************************************
	@Override
    protected void onCreate(Bundle savedInstanceState) {
     	Log.d(TAG,"[ManualActivity] START!!!!");
     	 
        super.onCreate(savedInstanceState);
        
        // Published on MainActivity so that class can reach this activity.
        MainActivity.mManualActivity = this;

        // Clears statics left by an earlier instance before this one sets them.
        setStaticVariablesInit();
        
		mContext = this;
		
		/** Extra이벤트 처리 리시버 등록 */
		IntentFilter filter = new IntentFilter();
		filter.addAction(Declare.BR.EVENT_DEVICE_CONTROL);
		// Registered here as well as in onResume; the flag makes onResume skip a second
		// registration.
		registerReceiver(mManualExtraEventReceiver, filter, null, null);
		mReceiverRegistered = true;
		
		if(OPERATION_MODE == 0){
			Log.d(TAG,"OPERATION_MODE = MODE_NORMAL");
			wpapi = new WallPadAPI(this);
		}else if(OPERATION_MODE == 1){
			Log.d(TAG,"OPERATION_MODE = MODE_BUSINESS_SAMPLE");
		}//if
		
		try {
			// A failure is only logged and leaves wdb null, which onDestroy checks before closing
			// it.
			wdb = new WallpadStatusData(this);
		} catch (Exception e) {
			Log.e(TAG,"[Error] - WallpadStatusData Create : "+e);
		}//try
		
		AllLayout = new RelativeLayout(this);
		
		super.setAllLayoutRegistration(AllLayout);

		/** 전달받은 INTENT에 따라 레이아웃 설정*/
		Intent mIntent = getIntent();
		
		// A missing extra yields -1, which fails the check below and finishes the activity.
		int ScreenId = mIntent.getIntExtra("ScreenId", -1);
		Log.d(TAG,"[onCreate] ScreenId = "+ScreenId);
		
		if(ScreenId < 0){
			Log.e(TAG,"[Error] ScreenId Out of range ("+ScreenId+")");
			finish();
		}else{
			// Must be set before setChangeScreen, because that method returns false while this
			// flag is false.
			mCreateComplete = true;
			if(OPERATION_MODE == 0){
				Log.d(TAG,"[onCreate] OPERATION_MODE == Common.MODE_NORMAL");
				mTempCurrentScreenId = ScreenId;
				setChangeScreen(ScreenId,false);
			}else{
				if(!setChangeScreen(ScreenId,false)){
					Log.e(TAG,"[Error] setChangeScreen false...");
					finish();
				}//if
			}//if
		}//if
	}//onCreate()

    @Override
    protected void onDestroy() {
    	// Drops pending poll messages so the handler cannot rebuild a screen after teardown.
    	mWallPadApiCheckHandler.removeCallbacksAndMessages(null);
    	// Must run before setStaticVariablesInit, because setChangeScreen returns early once
    	// mCreateComplete is false and AllLayout is nulled there. With removeOnly true it only
    	// clears the current views.
    	setChangeScreen(mCurrentScreenId, true);
    	
    	setStaticVariablesInit();
    	
		// Clears the running flags that MainActivity and PopupActivity keep for this activity.
		MainActivity.setManualActivityRun(false);
		PopupActivity.setManualActivityRun(false);
		
		mCreateComplete = false;
    	
        if(wdb!=null){
        	wdb.closeDB();
        }//if

        // Skipped when onPause has already unregistered the receiver.
        if(mReceiverRegistered){
        	unregisterReceiver(mManualExtraEventReceiver);
        	mReceiverRegistered = false;
        }//if

        super.onDestroy();

    }//onDestroy

    @Override
    protected void onResume() {
        super.onResume();
        
    	// wpapi is null if its constructor was never reached, hence the check.
    	if(wpapi!=null){
        	wpapi.Resume();
        }//if
    	
		/** Extra이벤트 처리 리시버 등록 */
		if(!mReceiverRegistered){
			IntentFilter filter = new IntentFilter();
			filter.addAction(Declare.BR.EVENT_DEVICE_CONTROL);
			registerReceiver(mManualExtraEventReceiver, filter, null, null);
			mReceiverRegistered = true;
		}//if
    }//onResume

    @Override
    protected void onPause() {
        super.onPause();
        
        if(wpapi!=null){
        	wpapi.Pause();
        }//if
        
		/** Extra이벤트 처리 리시버 해제 */
		if(mReceiverRegistered){
			unregisterReceiver(mManualExtraEventReceiver);
			mReceiverRegistered = false;
		}//if
    }//onPause
    
    
	@Override
    protected void onBrReceive(Intent intent){
    	super.onBrReceive(intent);
    	Log.d(TAG,"Receive alert BR " + intent.getAction());
	}//onBrReceive()

	@Override
    public boolean onTouchEvent(MotionEvent event) {
    	return super.onTouchEvent(event);
    }//onTouchEvent
    
    @Override
    protected void onTouchEvent(View v, MotionEvent event) {
    	super.onTouchEvent(v, event);
    }//superonTouchEvent
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
    	return super.dispatchTouchEvent(event);
    }//dispatchTouchEvent()
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG,"onKeyDown - "
				+ " / keyCode : " + keyCode
				+ " / Action : " + event.getAction()
		);
		
		return super.onKeyDown(keyCode, event);
    }//onKeyDown
    
    //*****************************************************************************************
    //*overide class
    //*****************************************************************************************
	@Override
	protected boolean onChangeScreen(int layoutId) {
		super.onChangeScreen(layoutId);
		
		return setChangeScreen(layoutId,false);
	}
    //*****************************************************************************************
    //*도우미 함수
    //*****************************************************************************************
	private boolean setChangeScreen(int nextLayoutId, boolean removeOnly){
		// Always 0 here, so the size always comes from the style-0 entries in Common.
		int styleId = 0;
		Log.d(TAG,"setChangeLayout"
				+" - CurrentScreenId : "+mCurrentScreenId
				+" / NextLayoutId : " +nextLayoutId
				+" / OnlyRemove : "+removeOnly);
		
		if(getCreateComplete()==false){
			Log.w(TAG,"[setChangeScreen] setChangeLayout - CreateComplete is false !!!");
			return false;
		}//end if. (getCreateComplete() == false)
		
		// The first call sees -1, and an exception also resets the id to -1, so in those cases
		// nothing is removed.
		if(mCurrentScreenId > 0){
			AllLayout.removeAllViews();
			super.setCurrentScreen(null);
		}//if
		// onDestroy uses removeOnly to clear the current screen without building a new one.
		if(removeOnly == true){
			return true;
		}//if
		
		try {
			Log.d(TAG, "[setChangeScreen] screenId: " + nextLayoutId);
			// Each case builds its screen object into AllLayout, and only the five talk screens
			// receive wpapi. An id with no case builds nothing, yet the layout is still sized and
			// the id recorded.
			switch(nextLayoutId){
			
				case 11000:
					mTalkFrontManual = new TalkFront_Manual(mContext, AllLayout, wpapi);
					super.setCurrentScreen(mTalkFrontManual);
					break;
				case 12000:
					mTalkLobbyManual = new TalkLobby_Manual(mContext, AllLayout, wpapi);
					super.setCurrentScreen(mTalkLobbyManual);
					break;
				case 13000:
					mTalkGuardManual = new TalkGuard_Manual(mContext, AllLayout, wpapi);
					super.setCurrentScreen(mTalkGuardManual);
					break;
				case 14000:
					mTalkResidenceManual = new TalkResidence_Manual(mContext, AllLayout, wpapi);
					super.setCurrentScreen(mTalkResidenceManual);
					break;
				case 15000:
					mTalkPSTNManual = new TalkPSTN_Manual(mContext, AllLayout, wpapi);
					super.setCurrentScreen(mTalkPSTNManual);
					break;
				case 16000:
					mInquiryCallManual = new InquiryCallHistory_Manual(mContext, AllLayout);
					super.setCurrentScreen(mInquiryCallManual);
					break;
				case 17000:
					mInquiryVisitorPictureManual = new InquiryVisitorPictureHistory_Manual(mContext, AllLayout);
					super.setCurrentScreen(mInquiryVisitorPictureManual);
					break;
				case 18000:
					mVisitorPictureViewerManual = new VisitorPictureViewer_Manual(mContext, AllLayout);
					super.setCurrentScreen(mVisitorPictureViewerManual);
					break;
				case 19000:
					mMultiCallPopupManual = new MultiCallPopup_Manual(mContext, AllLayout);
					super.setCurrentScreen(mMultiCallPopupManual);
					break;
				case 20000:
					mRemoteCallPopupManual = new RemoteCallPopup_Manual(mContext, AllLayout);
					super.setCurrentScreen(mRemoteCallPopupManual);
					break;
				case 21000:
					mSmartIOTCamSetPopupManual = new SmartIOTCamSetPopup_Manual(mContext, AllLayout);
					super.setCurrentScreen(mSmartIOTCamSetPopupManual);
					break;
			}//switch
		} catch (Exception e) {
			Log.e(TAG, "[Exception] - setChangeScreen->Screen Create: " + e.toString());
			e.printStackTrace();
			// Resetting the id makes the next call skip the removeAllViews step.
			mCurrentScreenId = -1;
			return false;
		}//try
		
		
		
		// The style-0 design sizes are scaled by WpadScale. If either scaled value is zero or
		// negative, the method returns false before setContentView and leaves mCurrentScreenId
		// unchanged.
		int Width = WpadScale.getWidth(Common.getManualScreenSize_W(styleId));
		int Height = WpadScale.getHeight(Common.getManualScreenSize_H(styleId));
		
		if(Width>0 && Height>0){
			RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(Width, Height);
			AllLayout.setLayoutParams(mLayoutParams);
		}else{
			Log.e(TAG,"[Error] Style UnDefined !!! ("+styleId+")");
			return false;
		}//if
		
		// Set again on every change, after the layout params are applied.
		setContentView(AllLayout);

		// The window is resized to the same scaled width and height given to the layout.
		super.WindowReSize(Width, Height,false);

		super.setFinishTimerCreate(10);
		
		// Recorded only after every earlier step succeeded, so any failure keeps the previous id.
		mCurrentScreenId = nextLayoutId;
		
		return true;
	}//setChangeScreen
	
}//ManualActivity
