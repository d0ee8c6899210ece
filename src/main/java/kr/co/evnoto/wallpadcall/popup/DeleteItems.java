/*
 * Shows a confirmation popup for deleting call history entries or visitor pictures, and reports
 * the user's choice as a result intent. Initialize reads a TYPE string from the screen intent to
 * pick the heading text. The constructor then builds the background, trash icon, confirm and
 * cancel buttons and two text lines. Releasing confirm or cancel, touching outside and closing
 * each send a result with a button ID and the original TYPE, and only confirm sends 24200. While
 * open, the popup is the call controller's popup listener, and its call callbacks only log.
 */
package kr.co.evnoto.wallpadcall.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.artncore.wallpadapi.WallPadAPI;

import kr.co.evnoto.callengine.engine.CallController;
import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Common;
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

public class DeleteItems extends WpadScreen implements CallController.PopupEventListener{
	
	private final String TAG = "DeleteItems";
	
	/**
	 * Switches for the wrappers below: verbose, info and warn messages print, and debug messages
	 * are off.
	 */
	boolean bLOG = true;
	boolean bLOG_DEBUG = false;
	boolean bLOG_INFO = true;
	boolean bLOG_WARN = true;
	
	Context mContext;
	
	String strPopupType;
	
	WpadImageView IMG_BACKGROUND;
	
	WpadImageView BTN_CONFIRM;
	WpadImageView BTN_CANCEL;
	WpadImageView IMG_ICON;
	
	WpadTextView TXT_TARGET_ITEM;
	String strTXT_TARGET_ITEM = "";
	
	WpadTextView TXT_INSTRUCTION;
	/**
	 * Fixed second line under the heading; only the heading changes with the popup type.
	 */
	String strTXT_INSTRUCTION = "실행하시겠습니까?";
	
	//------- Log Print
	private void LOG(String message) {
	    if (bLOG) {Log.v(TAG, message);}	    
	}
	private void LOG_DEBUG(String message) {
	    if (bLOG_DEBUG) {Log.d(TAG, message);}	    
	}
	private void LOG_INFO(String message) {
	    if (bLOG_INFO) {Log.i(TAG, message);}	    
	}	
	private void LOG_WARN(String message) {
	    if (bLOG_WARN) {Log.w(TAG, message);}	    
	}
	
	public DeleteItems(Context context, RelativeLayout layout, WallPadAPI wpapi, int nWallpadType) {
		super(context, layout);
		try {
			mContext = context;

			// Must run before the text views are built, because it fills strTXT_TARGET_ITEM, which
			// setText below copies into the heading.
			Initialize();
			
			// Background
			IMG_BACKGROUND = new WpadImageView(context, 0, 990, 576, R.drawable.bg_popup2, 0, 24100);
			ViewRegistration(layout, IMG_BACKGROUND, 0, 0);
			
			BTN_CONFIRM = new WpadImageView(context, 1, 360, 80, R.drawable.popup_btn2_ok_normal, R.drawable.popup_btn2_ok_pressed, 24200);
			ViewRegistration(layout, BTN_CONFIRM, Common.PopupAlarmMarginLEFT(275), Common.PopupAlarmMarginTOP(585));
			
			BTN_CANCEL = new WpadImageView(context, 1, 360, 80, R.drawable.popup_btn2_cancel_normal, R.drawable.popup_btn2_cancel_pressed, 24201);
			ViewRegistration(layout, BTN_CANCEL, Common.PopupAlarmMarginLEFT(645), Common.PopupAlarmMarginTOP(585));

			IMG_ICON = new WpadImageView(context, 0, 180, 180, R.drawable.popup_image_trash, 0, 24101);
			ViewRegistration(layout, IMG_ICON, Common.PopupAlarmMarginLEFT(550), Common.PopupAlarmMarginTOP(329));

			// The numeric last argument is the view ID; the button IDs 24200 and 24201 are the
			// values onTouchEvent and the result intent test for.
			TXT_TARGET_ITEM = new WpadTextView(context, false, 984, 90, 17, Color.WHITE, 46, true, 24300);
			ViewRegistration(layout, TXT_TARGET_ITEM, Common.PopupAlarmMarginLEFT(147), Common.PopupAlarmMarginTOP(115));
			TXT_TARGET_ITEM.setText(strTXT_TARGET_ITEM);

			TXT_INSTRUCTION = new WpadTextView(context, false, 984, 174, 17, Color.WHITE, 44, false, 24301);
			ViewRegistration(layout, TXT_INSTRUCTION, Common.PopupAlarmMarginLEFT(147), Common.PopupAlarmMarginTOP(171));
			TXT_INSTRUCTION.setText(strTXT_INSTRUCTION);
			
			// auto close timer
			super.setFinishTimerCreate(5);
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] DeleteItems(Context context, RelativeLayout layout, WallPadAPI wpapi, int operationMode)");
			e.printStackTrace();
		}
	}

	protected void Initialize() {
		try {
			LOG_INFO("[Initialize]");

			MainActivity.mCallController.setPopupEventListener(this);
			
			Intent mIntent = super.getScreenIntent();
			if(mIntent != null){
				strPopupType = mIntent.getStringExtra("TYPE");
				
				LOG_INFO("[Initialize] strPopupType [" + strPopupType + "]");
				
				// A missing TYPE extra leaves strPopupType null, so equals throws and the catch
				// below keeps the heading empty. An unknown TYPE also leaves it empty.
				if(strPopupType.equals("CallHistoryItems")){
					strTXT_TARGET_ITEM = "선택된 통화내역 삭제";
				} else if(strPopupType.equals("CallHistoryItems_All")){
					strTXT_TARGET_ITEM = "전체 통화내역 삭제";
				} else if(strPopupType.equals("VisitorPictures")){
					strTXT_TARGET_ITEM = "선택된 방문자사진 삭제";
				} else if(strPopupType.equals("VisitorPictures_All")){
					strTXT_TARGET_ITEM = "전체 방문자사진 삭제";
				} else if(strPopupType.equals("VisitorPictureViewer_Delete")){
					strTXT_TARGET_ITEM = "방문자사진 삭제";
				}
				
			} else {
				LOG_WARN("[Initialize] mIntent is null!!");
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] Initialize()");
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onClose() {
		super.onClose();
		try {
			LOG_INFO("[onClose]");

			// IOInterface API 연동
			MainActivity.mIOInterface.ctrlPopupGUI(false);

			// closing counts as cancel
			setPopupResult(24201, strPopupType);
			
			MainActivity.mCallController.releasePopupEventListener();
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onClose()");
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onBrReceive(Intent intent) {
		super.onBrReceive(intent);
		try {
			//> BroadCast intent print
			LOG_INFO("[onBrReceive] intent : " + intent);
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onBrReceive()");
			e.printStackTrace();
		}
	}	

	@Override
	protected void onTouchEvent(View v, MotionEvent event) {
		super.onTouchEvent(v, event);
		try {
			
			// Uses getAction, not getActionMasked, and acts only on ACTION_UP, so a press counts
			// only when the finger lifts.
			int actionMasked = event.getAction();
			int nViewID = v.getId();
			
			switch(actionMasked){
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;
			case MotionEvent.ACTION_UP:
				// 24200: confirm button, 24201: cancel button
				if(nViewID == 24200) {
					MainActivity.mSound.Play(101);
					setPopupResult(nViewID, strPopupType);
					super.finish();
				} else if(nViewID == 24201) {
					MainActivity.mSound.Play(101);
					setPopupResult(nViewID, strPopupType);
					super.finish();
				}
				break;
			default:
				break;
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onTouchEvent(View v, MotionEvent event)");
			e.printStackTrace();
		}
	}
	
	private void setPopupResult(int nBtnResultIdx, String strType){
		try {
			LOG_INFO("[setPopupResult]");
			// SCREEN 24000 marks the result as coming from this popup. TYPE echoes the request's
			// type so the receiver knows which items to delete, for example VisitorPictures_All
			// with POPUP_BTN 24200 means confirm.
			Intent bresult = new Intent();
			bresult.putExtra("SCREEN", 24000);
			bresult.putExtra("POPUP_BTN", nBtnResultIdx);
			bresult.putExtra("TYPE", strType);
			super.setPopupResult(bresult);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setPopupResult()");
			e.printStackTrace();
		}
	}

	/**
	 * The three callbacks below come from the call controller while this popup is its listener;
	 * each one only logs.
	 */
	@Override
	public void onCallerID(String strCallerID) {
		try {
			LOG_INFO("[onCallerID strCallerID [" + strCallerID + "]");
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onCallerID(String strCallerID)");
			e.printStackTrace();
		}
	}

	@Override
	public void onMulticallChange(CallManager.CALLTYPE eCallType, CallManager.CALLSTATUS eCallStatus, String strRemoteInfo) {
		try {
			LOG_INFO("[onCallerID eCallType [" + eCallType + "], eCallStatus [" + eCallStatus + "], strRemoteInfo [" + strRemoteInfo + "]");

		} catch (Exception e) {
			Log.e(TAG, "[Exception] onMulticallChange(CALLTYPE eCallType, CALLSTATUS eCallStatus, String strRemoteInfo)");
			e.printStackTrace();
		}		
	}

	@Override
	public void onShowPopupRemoteVideo(boolean bShow) {
		try {
			LOG_INFO("[onShowPopupRemoteVideo] bShow [" + bShow + "]");
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onShowPopupRemoteVideo(boolean bShow)");
			e.printStackTrace();
		}
	}

	@Override
	protected void onOutSideTouchExit() {
		try {
			LOG_INFO("[onOutSideTouchExit]");
			
			// A touch outside the popup reports cancel (24201); this method does not call finish
			// itself.
			setPopupResult(24201, strPopupType);
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onOutSideTouchExit()");
			e.printStackTrace();
		}
	}
	
}
