/*
 * Shows a notice that video is being recorded, with a background, a recording icon, an end button
 * and two text lines, and listens for a record-notice broadcast while open. The constructor
 * registers an inner BroadcastReceiver for Declare.BR.ACNAME_RECORD_NOTI and onClose unregisters
 * it. Receiving that broadcast finishes the screen. Releasing the end button plays a sound,
 * reports 12200 and finishes. An outside touch reports 12201 instead, a value no view here
 * carries. setPopupResult keeps no replied flag, so each call passes a new Intent to the base
 * class.
 */
package kr.co.evnoto.wallpadcall.popup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Common;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

/**
 * 거동수상자 영상녹화 알림
 */
public class NoticeVideoRecord extends WpadScreen
{
	private final String TAG = "NoticeVideoRecord";
	
	/* Member Variable */
	Context mContext;
	WpadImageView IMG_ICON;
	WpadImageView BTN_END;
		
	// Text Instruction
	String strINSTRUCTION = "거동수상자 영상 녹화중입니다.";
	WpadTextView TXT_INSTRUCTION;
	
	String strINSTRUCTION2 = "영상 녹화를 종료하려면 종료버튼을 누르세요. 현재까지 녹화된 영상이 저장됩니다.";
	WpadTextView TXT_INSTRUCTION2;
	
	WpadImageView IMG_BACKGROUND;
	
	// CAMERACORDER Broadcast
	VisitorVideoBRReceiver mVideoRecordBR;
	
	/**
	 * 거동수상자 영상녹화 알림
	 * @param context
	 * @param layout
	 */
    public NoticeVideoRecord(Context context, RelativeLayout layout)
    {
		super(context, layout);
		
		
		try
		{
			int nId = 0;
			mContext = context;
			// Registration happens before any view is built, so a later exception in the
			// constructor leaves the receiver registered, and onClose is what removes it.
			mVideoRecordBR = new VisitorVideoBRReceiver();
			IntentFilter myFilter = new IntentFilter();
			myFilter.addAction(Declare.BR.ACNAME_RECORD_NOTI);
			// A null permission means no sender permission is required, and a null handler means
			// onReceive runs on the main thread, where finish() is called.
			mContext.registerReceiver(mVideoRecordBR, myFilter, null, null);
				
			// Background
			IMG_BACKGROUND = new WpadImageView(context, 0, 990, 576, R.drawable.bg_popupalarm, 0, 12100);
			ViewRegistration(layout, IMG_BACKGROUND, 0, 0);
			
			
			// Icon
			IMG_ICON = new WpadImageView(context, 0, 180, 180, R.drawable.icon_recording, 0, 12101);
			ViewRegistration(layout, IMG_ICON, Common.PopupAlarmMarginLEFT(550), Common.PopupAlarmMarginTOP(283));
				
			
			// End Save Button
			nId = 12200;
			BTN_END = new WpadImageView(context, 1, 360, 80, R.drawable.popup_btn_end_normal, R.drawable.popup_btn_end_pressed, nId);
			ViewRegistration(layout, BTN_END, Common.PopupAlarmMarginLEFT(460), Common.PopupAlarmMarginTOP(585));
					
			
			// Instruction Text
			nId = 12300;
			TXT_INSTRUCTION = new WpadTextView(context, false, 984, 90, Gravity.CENTER, Color.WHITE, 44, true, nId);
			ViewRegistration(layout, TXT_INSTRUCTION, Common.PopupAlarmMarginLEFT(147), Common.PopupAlarmMarginTOP(119));
			TXT_INSTRUCTION.setText(strINSTRUCTION);
														
			nId = 12301;
			TXT_INSTRUCTION2 = new WpadTextView(context, false, 984, 90, Gravity.CENTER, Color.GRAY, 20, false, nId);
			ViewRegistration(layout, TXT_INSTRUCTION2, Common.PopupAlarmMarginLEFT(147), Common.PopupAlarmMarginTOP(500));
			TXT_INSTRUCTION2.setText(strINSTRUCTION2);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] NoticeVideoRecord(Context context, RelativeLayout layout)");
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onClose()
	{
		super.onClose();
		
		try
		{
			Log.d(TAG, "[onClose]");
			// unregisterReceiver throws IllegalArgumentException if the receiver is not
			// registered, for example when registration itself failed or close runs twice. That
			// exception is caught and logged here.
			mContext.unregisterReceiver(mVideoRecordBR);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] onClose()");
			e.printStackTrace();
		}
	}
	

	@Override
	protected void onTouchEvent(View v, MotionEvent event)
	{
		super.onTouchEvent(v, event);
		
		try
		{
			int action = event.getAction();
			int nId = v.getId();
			
			if (action == MotionEvent.ACTION_UP)
			{
				// 12200 is the end button's ID; the base handler has already run for this event.
				if (nId == 12200)
				{
					Log.d(TAG, "[onTouchEvent] ID.POPUP.NOTICE_VIDEORECORD.ELEMENT.BUTTON.END_SAVE");
					MainActivity.mSound.Play(101);
					
					setPopupResult(nId);
					finish();
				}
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] onTouchEvent(View v, MotionEvent event)");
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Example: the end button gives SCREEN=12000 and POPUP_BTN=12200, and an outside touch gives
	 * SCREEN=12000 and POPUP_BTN=12201. Without a guard flag, both reach the base class if both
	 * happen.
	 */
	private void setPopupResult(int nInput)
	{
		try
		{
			Log.d(TAG, "[setPopupResult] nInput ["+ nInput +"]");
			Intent intent = new Intent();
			intent.putExtra("SCREEN", 12000);
			intent.putExtra("POPUP_BTN", nInput);
			super.setPopupResult(intent);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] setPopupResult(int nInput)");
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 녹화 종료 버튼 상태 설정
	 * @param bEnable
	 */
	private void setEndBTNStatus(boolean bEnable)
	{
		try
		{
			Log.d(TAG, "[setEndBTNStatus] bEnable ["+ bEnable +"]");
			// true calls setButtonEventOffDisable(); false calls setButtonEventOffEnable() with
			// the normal end-button drawable.
			if(bEnable == true)
			{
				BTN_END.setButtonEventOffDisable();
			}
			else
			{
				BTN_END.setButtonEventOffEnable(R.drawable.popup_btn_end_normal);
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] setEndBTNStatus");
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onOutSideTouchExit()
	{
		try
		{
            // 12201 is not the ID of any view registered here, so the result lets the outside
            // touch be told apart from the end button. The screen is not finished by this method.
            setPopupResult(12201);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] onOutSideTouchExit()");
			e.printStackTrace();
		}
	}

	
    /**
     * Listens for Declare.BR.ACNAME_RECORD_NOTI while the popup is open: the door camera's notice
     * that its recording ended closes the popup.
     */
    private class VisitorVideoBRReceiver extends BroadcastReceiver
    {
    	String TAG = "VisitorVideoBRReceiver";
		@Override
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				String strAction = intent.getAction();
				Log.d(TAG, "[VisitorVideoBRReceiver.onReceive] strAction ["+ strAction +"]");
				// The filter registers only this action, so the check normally passes. A null
				// action would throw, and that is caught and logged. NoticeVideoRecord.this is
				// needed because a plain finish() call inside the inner class would not name the
				// outer screen.
				if (strAction.equals(Declare.BR.ACNAME_RECORD_NOTI))
					NoticeVideoRecord.this.finish();
			}
			catch(Exception e)
			{
				Log.e(TAG, "[Exception] onReceive(Context context, Intent intent)");
				e.printStackTrace();
			}
		}
    }
}
