/*
 * Shows a notice that pictures are being taken, with a background, a recording icon, an end button
 * and two text lines. Releasing the end button plays a sound and finishes the screen. Unlike the
 * other notice popups, this class builds no result Intent, does not override onOutSideTouchExit,
 * and makes no ctrlPopupGUI calls.
 */
package kr.co.evnoto.wallpadcall.popup;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Common;
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

/**
 * 거동수상자 사진촬영 알림
 */
public class NoticeTakePicture extends WpadScreen
{
	private final String TAG = "NoticeTakePicture";
	
	/* Member Variable */
	Context mContext;
	WpadImageView IMG_ICON;
	WpadImageView BTN_END;
		
	// Text Instruction
	String strINSTRUCTION = "거동수상자 사진 촬영중입니다.";
	WpadTextView TXT_INSTRUCTION;
	
	String strINSTRUCTION2 = "사진 촬영을 종료하려면 종료버튼을 누르세요. 현재까지 촬영된 파일만 저장됩니다.";
	WpadTextView TXT_INSTRUCTION2;
	
	/**
	 * Registered first at offset 0, 0; the other views are placed with
	 * Common.PopupAlarmMarginLEFT/TOP using the same design numbers as the video-record popup.
	 */
	WpadImageView IMG_BACKGROUND;
	
	
	/**
	 * 거동수상자 사진촬영 알림
	 * @param context
	 * @param layout
	 */
    public NoticeTakePicture(Context context, RelativeLayout layout)
    {
		super(context, layout);
		
		
		try
		{
			int nId = 0;
			mContext = context;
				
			// Background
			IMG_BACKGROUND = new WpadImageView(context, 0, 990, 576, R.drawable.bg_popupalarm, 0, 14100);
			ViewRegistration(layout, IMG_BACKGROUND, 0, 0);
			
			
			// Icon
			IMG_ICON = new WpadImageView(context, 0, 180, 180, R.drawable.icon_recording, 0, 14101);
			ViewRegistration(layout, IMG_ICON, Common.PopupAlarmMarginLEFT(550), Common.PopupAlarmMarginTOP(283));
				
			
			// End Button
			nId = 14200;
			BTN_END = new WpadImageView(context, 1, 360, 80, R.drawable.popup_btn_end_normal, R.drawable.popup_btn_end_pressed, nId);
			ViewRegistration(layout, BTN_END, Common.PopupAlarmMarginLEFT(460), Common.PopupAlarmMarginTOP(585));
					
			
			// Instruction Text
			nId = 14300;
			TXT_INSTRUCTION = new WpadTextView(context, false, 984, 90, Gravity.CENTER, Color.WHITE, 44, true, nId);
			ViewRegistration(layout, TXT_INSTRUCTION, Common.PopupAlarmMarginLEFT(147), Common.PopupAlarmMarginTOP(119));
			TXT_INSTRUCTION.setText(strINSTRUCTION);
														
			nId = 14301;
			// The second line is gray, size 20, and built with false where the first line uses
			// true, so it differs in style from the heading above it.
			TXT_INSTRUCTION2 = new WpadTextView(context, false, 984, 90, Gravity.CENTER, Color.GRAY, 20, false, nId);
			ViewRegistration(layout, TXT_INSTRUCTION2, Common.PopupAlarmMarginLEFT(147), Common.PopupAlarmMarginTOP(500));
			TXT_INSTRUCTION2.setText(strINSTRUCTION2);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] NoticeTakePicture(Context context, RelativeLayout layout)");
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onClose()
	{
		// Only logs after the base close. There is no receiver or GUI-control state to undo here.
		super.onClose();
		
		try
		{
			Log.d(TAG, "[onClose]");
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
			
			// Only a release counts, so one tap ends the screen once.
			if (action == MotionEvent.ACTION_UP)
			{
				if (nId == 14200)
				{
					Log.d(TAG, "[onTouchEvent] ID.POPUP.NOTICE_TAKEPICTURE.ELEMENT.BUTTON.END");
					// Sound 101 is the same one the other notices play on their end buttons.
					MainActivity.mSound.Play(101);

					// Finishes without calling any setPopupResult, so nothing in this class
					// records which button closed the screen.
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
}
