/*
 * Shows a popup offering a second incoming call while the wallpad is already busy, and reports
 * whether the user accepts or rejects it. The constructor builds the widgets and calls Initialize
 * midway. Initialize reads the call type, status and remote name from the screen intent and
 * registers this object as the call controller's popup listener; the widgets created after it use
 * the icon and name it picks. The accept and reject buttons, the accept keys and outside touches
 * pass a button id to setPopupResult, which hands it back to the calling screen. While the popup
 * is open the IO interface's popup GUI flag is set, and onClose clears it, detaches the listener
 * and stops the second call timer.
 */
package kr.co.evnoto.wallpadcall.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.artncore.wallpadapi.WallPadAPI;

import kr.co.evnoto.callengine.engine.CallController.PopupEventListener;
import kr.co.evnoto.callengine.engine.CallManager.CALLOWNER;
import kr.co.evnoto.callengine.engine.CallManager.CALLPATH;
import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.callengine.engine.CallManager.CALLTYPE;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.PopupActivity;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Common;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

public class MultiCall extends WpadScreen implements PopupEventListener{
	
	private final String TAG = "MultiCall";
	/**
	 * Each LOG helper prints only when its flag is true, so debug output is off by default.
	 */
	boolean bLOG = true;
	boolean bLOG_DEBUG = false;
	boolean bLOG_INFO = true;
	boolean bLOG_WARN = true;

	Context mContext;
	
	/**
	 * eCallStatus and eCallType describe the new incoming call and are filled from the intent.
	 * eCurrentCallStatus is the state of the call already in progress and only decides whether the
	 * recording notice shows.
	 */
	CALLSTATUS eCallStatus;
	CALLTYPE 	eCallType;
	CALLSTATUS eCurrentCallStatus;
	/**
	 * Defaults for the remote name and icon, kept when the intent gives nothing better.
	 */
	String strTXT_REMOTENAME = "발신자 정보가 없습니다.";
	String strTXT_INSTRUCTION = "호출이 왔습니다. 수락하시겠습니까?";
	String strTXT_RECORDINFO ="통화를 수락할 경우 현재까지 녹화된 영상이 저장됩니다.";
	int nICON_ID = R.drawable.popup_icon_notice;

	
	/* Interface: Widget group */
	WpadTextView 	TXT_RECORDINFO;
	WpadImageView 	IMG_BACKGROUND;
	WpadImageView 	IMG_ICON;		
	WpadImageView 	BTN_ACCEPT;
	WpadImageView 	BTN_REJECT;	
	WpadImageView 	BTN_MANUAL;
	WpadTextView 	TXT_REMOTENAME;
	WpadTextView 	TXT_INSTRUCTION;
	

	private void LOG(String message) {
		if(bLOG) Log.v(TAG, message);
	}

	private void LOG_DEBUG(String message) {
		if(bLOG_DEBUG) Log.d(TAG, message);
	}

	private void LOG_INFO(String message) {
		if(bLOG_INFO) Log.i(TAG, message);
	}

	private void LOG_WARN(String message) {
		if(bLOG_WARN) Log.w(TAG, message);
	}
	
	public MultiCall(Context context, RelativeLayout layout, WallPadAPI wpapi, int operationmodel) {
		super(context, layout);
		try{
			LOG("=================== [MultiCall] popup start ===================");
			mContext = context;

			//RECORD TEXT
			TXT_RECORDINFO 	= new WpadTextView	(mContext, false, 984,  90,17, Color.GRAY, 20, false, 21302);
			ViewRegistration(layout, TXT_RECORDINFO, Common.PopupAlarmMarginLEFT(147),Common.PopupAlarmMarginTOP(500));
			TXT_RECORDINFO.setText(strTXT_RECORDINFO); // 기본 공통 텍스트
			
			// Order matters here. Initialize sets TXT_RECORDINFO's visibility, so it must run
			// after that view exists. It must also run before IMG_ICON and TXT_REMOTENAME are
			// built, because they read the nICON_ID and strTXT_REMOTENAME it sets.
			Initialize();
			
			//BACKGROUND
			IMG_BACKGROUND 	= new WpadImageView(mContext, 0,  990, 576, R.drawable.bg_popupalarm, 0, 21100);
			ViewRegistration(layout, IMG_BACKGROUND, Common.PopupAlarmMarginLEFT(145),Common.PopupAlarmMarginTOP(112));
			
			//ICON IMAGE
			IMG_ICON 		= new WpadImageView(mContext, 0,  180, 180, nICON_ID, 0, 21101);
			ViewRegistration(layout, IMG_ICON, Common.PopupAlarmMarginLEFT(550),Common.PopupAlarmMarginTOP(329));

			//ACCEPT BUTTON
			BTN_ACCEPT 		= new WpadImageView(mContext, 1,360, 80, R.drawable.popup_btn2_accept_normal, R.drawable.popup_btn2_accept_pressed,21200);
			// The ids passed to the widgets are what onTouchEvent compares against v.getId():
			// 21200 accept, 21201 reject, 21202 manual.
			ViewRegistration(layout, BTN_ACCEPT, Common.PopupAlarmMarginLEFT(275),Common.PopupAlarmMarginTOP(585));

			//REJECT BUTTON
			BTN_REJECT 		= new WpadImageView(mContext, 1,360, 80, R.drawable.popup_btn2_refuse_normal, R.drawable.popup_btn2_refuse_pressed, 21201);
			ViewRegistration(layout, BTN_REJECT, Common.PopupAlarmMarginLEFT(645),Common.PopupAlarmMarginTOP(585));

			//MANUAL BUTTON
			BTN_MANUAL		= new WpadImageView(mContext, 1, 98, 98, R.drawable.topbar_icon_manual_normal, R.drawable.topbar_icon_manual_pressed, 21202);		
			ViewRegistration(layout, BTN_MANUAL, Common.PopupAlarmMarginLEFT(145),Common.PopupAlarmMarginTOP(115));
			// The context is cast to PopupActivity here and in the manual button handler.
			setManualBtnVisible(((PopupActivity)mContext).GetManualUse());
			
			//REMOTE NAME TEXT
			TXT_REMOTENAME 	= new WpadTextView	(mContext, false, 984,  90,17, mContext.getResources().getColor(R.color.orange),46, true, 21300);
			ViewRegistration(layout, TXT_REMOTENAME, Common.PopupAlarmMarginLEFT(147),Common.PopupAlarmMarginTOP(119));
			TXT_REMOTENAME.setText(strTXT_REMOTENAME); // 기본 공통 텍스트
			
			//TITLE TEXT
			TXT_INSTRUCTION = new WpadTextView  (mContext, false, 984, 174,17,Color.WHITE,46, true, 21301);
			ViewRegistration(layout, TXT_INSTRUCTION, Common.PopupAlarmMarginLEFT(147),Common.PopupAlarmMarginTOP(147));
			TXT_INSTRUCTION.setText(strTXT_INSTRUCTION); //기본 공통 텍스트
			// 공통
			MainActivity.mIOInterface.ctrlPopupGUI(true);
		}catch(Exception e){
			Log.e(TAG, "[Exception] MultiCall(Context context, RelativeLayout layout, WallPadAPI wpapi, int operationMode)");
			e.printStackTrace();
		}
	}

	protected void Initialize(){
		try{
			LOG_INFO("[Initialize]"); 
			// Once registered, onCallerID and onMulticallChange updates reach this popup until
			// onClose releases the listener.
			MainActivity.mCallController.setPopupEventListener(this);
			//intent 를 통해 텍스트 받아옴
			Intent mIntent = super.getScreenIntent();
			if(mIntent != null){
				// CurrentCallStatus is optional. When it is absent, eCurrentCallStatus stays null
				// and the recording notice below is hidden.
				if(mIntent.getStringExtra("CurrentCallStatus") != null){ 
					eCurrentCallStatus = CALLSTATUS.getCALLSTATUS(mIntent.getStringExtra("CurrentCallStatus"));
				}
				eCallType = CALLTYPE.getCALLTYPE(mIntent.getStringExtra("MultiCallType"));
				eCallStatus = CALLSTATUS.getCALLSTATUS(mIntent.getStringExtra("MultiCallStatus"));
				strTXT_REMOTENAME = mIntent.getStringExtra("RemoteName");

				LOG_INFO("[Initialize] eCurrentCallStatus [" + eCurrentCallStatus + "], strCallType [" + eCallType + "], strCallStatus [" + eCallStatus + "], strTXT_REMOTENAME [" + strTXT_REMOTENAME + "]" );
				
				//녹화중일 때만 녹화 안내 표시
				if( eCurrentCallStatus ==  CALLSTATUS.RECORDING) {
					TXT_RECORDINFO.setVisibility(View.VISIBLE);
				}else {
					TXT_RECORDINFO.setVisibility(View.INVISIBLE);
				}

				// 착신타입 체크
				if(eCallType == CALLTYPE.FRONT){
					nICON_ID = R.drawable.popup_icon_front;
				}else if(eCallType == CALLTYPE.LOBBY){
					nICON_ID = R.drawable.popup_icon_lobby;
				}else if(eCallType == CALLTYPE.GUARD){
					nICON_ID = R.drawable.popup_icon_guard;
				}else if(eCallType == CALLTYPE.RESIDENCE){
					nICON_ID = R.drawable.popup_icon_residence;
				}else if(eCallType == CALLTYPE.PSTN){
					// For a phone call, an empty or NONE name is replaced by a generic
					// incoming-phone message.
					if(strTXT_REMOTENAME.equals("NONE") || strTXT_REMOTENAME.equals("")){
						strTXT_REMOTENAME = "전화가 왔습니다.";
					}
					nICON_ID = R.drawable.popup_icon_pstn;
				}

			}else{
				// Without an intent, the default name text and notice icon are kept.
				LOG_WARN("[Initialize] mIntent is null!!"); 
			}
		}catch(Exception e){
			Log.e(TAG, "[Exception] Initialize()");
			e.printStackTrace();
		} 
	}

	@Override
	protected void onClose() {
		super.onClose();
		try{
			LOG("=================== MultiCall close ===================");
			// Releasing the listener first stops further caller-id or type updates from reaching
			// views that are going away.
			MainActivity.mCallController.releasePopupEventListener();
			MainActivity.mCallController.stop2ndCallTimer(); // 2차 통화 타이머 종료
			MainActivity.mIOInterface.ctrlPopupGUI(false);
		}catch(Exception e){
			Log.e(TAG, "[Exception] onClose()");
			e.printStackTrace();
		} 
	}
	
	@Override
	protected void onBrReceive(Intent intent) {
		super.onBrReceive(intent);
		
		try{
			LOG_INFO("[onBrReceive] intent : " + intent); 

		}catch(Exception e){
			Log.e(TAG, "[Exception] onBrReceive()");
			e.printStackTrace();
		} 
	}

	@Override
	protected void onTouchEvent(View v, MotionEvent event) {
		super.onTouchEvent(v, event);
		
		try{
			// Only ACTION_UP is handled, so each button acts once, on release.
			int action =  event.getAction();
			int nTouchedId = v.getId();
			if(action == MotionEvent.ACTION_UP){
				//전환
				if(nTouchedId == 21200){
					// The click sound plays only when getTalkingCnt() is zero or less, meaning no
					// call is currently talking.
					if(MainActivity.mCallController.mCallInfo.getTalkingCnt() <= 0){
						MainActivity.mSound.Play(101);
					}
					// The wallpad is recorded as owner of the multi call before the accept result
					// is sent.
					MainActivity.mCallController.mCallInfo.setMultiCallOwner(CALLOWNER.WALLPAD);
					setPopupResult(nTouchedId);
					
					// On accept, a lobby call, or a guard call with guard video enabled, clears
					// the popup GUI flag; every other type keeps it set. Example: a GUARD call
					// with bGuardVideoEnable false calls ctrlPopupGUI(true).
					if(eCallType == CALLTYPE.LOBBY || (eCallType == CALLTYPE.GUARD && Global.ConfigValues.bGuardVideoEnable == true)){
						MainActivity.mIOInterface.ctrlPopupGUI(false);
					}else{
						MainActivity.mIOInterface.ctrlPopupGUI(true);
					}
					finish();
					
				}else if(nTouchedId == 21201){
					if(MainActivity.mCallController.mCallInfo.getTalkingCnt() <= 0){
						MainActivity.mSound.Play(101);
					}

					setPopupResult(nTouchedId);
					// Reject decides on the controller's talk path rather than on eCallType.
					CALLPATH eCallPath = MainActivity.mCallController.getTalkPath();
					Log.d(TAG, "[onTouchEvent] eCallPath ["+ eCallPath + "]");
					//공동현관, 경비 영상 경로에서는 거부시 팝업 GUI 해제
					if(eCallPath == CALLPATH.MOIP_IHND101_LOBBY || 
							(eCallPath == CALLPATH.MOIP_IHND101_GUARD && Global.ConfigValues.bGuardVideoEnable == true) ||
							(eCallPath == CALLPATH.MOIP_IHN1010_LOBBY_GUARD && Global.ConfigValues.bGuardVideoEnable == true)){
						MainActivity.mIOInterface.ctrlPopupGUI(false);
					}else{
						// Board types 2 and 4 also clear the flag on the MOIP_V40_RESIDENCE path;
						// any other path or board keeps it set.
						if((((Global.ConfigValues.DEVICE_BOARDTYPE == 2)||(Global.ConfigValues.DEVICE_BOARDTYPE == 4)) && (eCallPath == CALLPATH.MOIP_V40_RESIDENCE))){
							MainActivity.mIOInterface.ctrlPopupGUI(false);
						}
						else {
							MainActivity.mIOInterface.ctrlPopupGUI(true);
						}
					}
					finish();
					
				}
				else if(nTouchedId == 21202){
					// The manual button always plays the sound, opens the manual with 19000 and
					// leaves the popup open.
					MainActivity.mSound.Play(101);  
					((PopupActivity)mContext).StartManual(19000);
				}
			}
		}catch(Exception e){
			Log.e(TAG, "[Exception] onTouchEvent(View v, MotionEvent event)");
			e.printStackTrace();
		} 
	}
	
	@Override
	protected void onKeyDown(int nKeyCode, KeyEvent event) {
		// Key codes 222 and 266 report the accept id 21200 and close the popup. They skip the
		// owner, sound and popup GUI steps done by the touch handler.
		if (nKeyCode == 222 ||
				nKeyCode == 266
				) {
			setPopupResult(21200);
			finish();
		}
		super.onKeyDown(nKeyCode, event);
	}
	
	/*
	 * Pass the pressed button to the calling screen
	 */
	private void setPopupResult(int nBTNId){
		try {
			Intent popupResult = new Intent();
			// SCREEN 21000 tells the caller which popup answered, and POPUP_BTN carries the button
			// id, for example 21201 for reject.
			popupResult.putExtra("SCREEN", 21000);
			popupResult.putExtra("POPUP_BTN", nBTNId);
			super.setPopupResult(popupResult);
		}catch(Exception e){
			Log.e(TAG, "[Exception] setPopupResult()");
			e.printStackTrace();
		} 
	}


	@Override
	public void onCallerID(String strCallerID) {
		try{
			LOG_INFO("[onCallerID strCallerID [" + strCallerID + "]");
			strTXT_REMOTENAME = strCallerID;
			
			// Only the exact string NONE is replaced here; an empty id is shown as is.
			if(strTXT_REMOTENAME.equals("NONE")){
				strTXT_REMOTENAME = "전화가 왔습니다.";
			}
			TXT_REMOTENAME.setText(strTXT_REMOTENAME);
		}catch(Exception e){
			Log.e(TAG, "[Exception] onCallerID(String strCallerID)");
			e.printStackTrace();
		} 
	}

	@Override
	public void onMulticallChange(CALLTYPE eCallType, CALLSTATUS eCallStatus, String strRemoteInfo) {
		try{
			// The new status is only logged. The remote info replaces the shown name, and the type
			// picks the icon the same way Initialize does.
			LOG_INFO("[onCallerID eCallType [" + eCallType + "], eCallStatus [" + eCallStatus + "], strRemoteInfo [" + strRemoteInfo + "]");
			strTXT_REMOTENAME = strRemoteInfo;
			this.eCallType = eCallType;
			// The parameters hide the fields, so the eCallType field is set explicitly. The
			// accept branch in onTouchEvent then decides on this changed type.
			if(eCallType == CALLTYPE.FRONT){
				nICON_ID = R.drawable.popup_icon_front;
			}else if(eCallType == CALLTYPE.LOBBY){
				nICON_ID = R.drawable.popup_icon_lobby;
			}else if(eCallType == CALLTYPE.GUARD){
				nICON_ID = R.drawable.popup_icon_guard;
			}else if(eCallType == CALLTYPE.RESIDENCE){
				nICON_ID = R.drawable.popup_icon_residence;
			}else if(eCallType == CALLTYPE.PSTN){
				if(strTXT_REMOTENAME.equals("NONE") || strTXT_REMOTENAME.equals("")){
					strTXT_REMOTENAME = "전화가 왔습니다.";
				}
				nICON_ID = R.drawable.popup_icon_pstn;
			}
			
			// A type outside the five listed leaves nICON_ID, and so the icon, unchanged.
			IMG_ICON.setImageResource(nICON_ID);
			TXT_REMOTENAME.setText(strTXT_REMOTENAME);
		}catch(Exception e){
			Log.e(TAG, "[Exception] onMulticallChange(CALLTYPE eCallType, CALLSTATUS eCallStatus, String strRemoteInfo)");
			e.printStackTrace();
		} 
	}


	
	@Override
	public void onShowPopupRemoteVideo(boolean bShow) {
		try{
			// Only logs; this popup shows no remote video.
			LOG_INFO("[onShowPopupRemoteVideo] bShow [" + bShow + "]");
		}catch(Exception e){
			Log.e(TAG, "[Exception] onShowPopupRemoteVideo(boolean bShow)");
			e.printStackTrace();
		} 
	}
	
	/**
	 * 매뉴얼 버튼 표시여부 설정
	 */
	private boolean setManualBtnVisible(boolean bVisible){
		// Both branches set bResult to true.
		boolean bResult = false;
		if(bVisible == true){
			if(BTN_MANUAL.getVisibility() != View.VISIBLE){
				BTN_MANUAL.setVisibility(View.VISIBLE);
			}
			// bringToFront raises the button above sibling views already in the layout, such as
			// the background registered before it.
			BTN_MANUAL.bringToFront();
			bResult = true;
		}else{
			if(BTN_MANUAL.getVisibility() != View.INVISIBLE){
				BTN_MANUAL.setVisibility(View.INVISIBLE);
			}
			bResult = true;
		}
		return bResult;
	}

	@Override
	protected void onOutSideTouchExit() {
		try{
			LOG_INFO("[onOutSideTouchExit]"); 
			// An outside touch reports the reject id 21201. Unlike the reject button, it plays no
			// sound, leaves the popup GUI flag alone and does not call finish here.
			setPopupResult(21201);

		}catch(Exception e){
			Log.e(TAG, "[Exception] onOutSideTouchExit()");
			e.printStackTrace();
		} 
	}
}
