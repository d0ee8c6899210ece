/*
 * Shows a popup saying a sub-phone call is in progress, with a background, an icon, an end button
 * and two text lines, and reports the user's answer to the base screen as an Intent. As in the
 * mobile-call popup, the constructor turns popup GUI control on through MainActivity.mIOInterface
 * and onClose turns it off. Releasing the end button reports 11200 and finishes; an outside touch
 * reports the same ID without finishing, and the bReplied flag keeps only the first report.
 * Logging goes through small helpers, each gated by its own flag.
 */
package kr.co.evnoto.wallpadcall.popup;

import android.content.Context;
import android.content.Intent;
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
 * 서브폰 통화중 알림
 */
public class NoticeSubPhoneTalk extends WpadScreen
{
	private final String TAG = "NoticeSubPhoneTalk";

	/**
	 * These flags gate the LOG helpers. With the values shown, verbose, info and warn messages
	 * print and debug messages do not.
	 */
	boolean bLOG = true;
	boolean bLOG_DEBUG = false;
	boolean bLOG_INFO = true;
	boolean bLOG_WARN = true;
	

	/* Member Variable */
	Context mContext;
	WpadImageView IMG_ICON;
	WpadImageView BTN_END;

	// Text Instruction
	String strINSTRUCTION1 = "서브폰 통화중입니다.";
	WpadTextView TXT_INSTRUCTION1;
	
	String strINSTRUCTION2 = "서브폰 통화를 종료하려면 종료버튼을 누르세요.";
	WpadTextView TXT_INSTRUCTION2;
	
	WpadImageView	IMG_BACKGROUND;
	/**
	 * Flipped by the first setPopupResult call so that later calls return before building an
	 * Intent.
	 */
	boolean			bReplied = false;		// 팝업응답 여부


	/**
	 * 상향 서브폰 통화중 알림
	 * @param context
	 * @param layout
	 */
	public NoticeSubPhoneTalk(Context context, RelativeLayout layout)
	{
		super(context, layout);

		try
		{		
			int nId = 0;
			mContext = context;
			
			// Initialize
			Initialize();
			
			// Background
			IMG_BACKGROUND = new WpadImageView(context, 0, 990, 576, R.drawable.bg_popupalarm, 0, 11100); 
			ViewRegistration(layout, IMG_BACKGROUND, 0, 0);

			
			// Icon
			IMG_ICON = new WpadImageView(context, 0, 180, 180, R.drawable.popup_icon_notice, 0, 11101);
			ViewRegistration(layout, IMG_ICON, Common.PopupAlarmMarginLEFT(550), Common.PopupAlarmMarginTOP(329));

			
			// End Button
			nId = 11200;
    		BTN_END = new WpadImageView(context, 1, 360, 80, R.drawable.popup_btn_end_normal, R.drawable.popup_btn_end_pressed, nId);
    		ViewRegistration(layout, BTN_END, Common.PopupAlarmMarginLEFT(460), Common.PopupAlarmMarginTOP(585));

			
    		// Instruction Text
			nId = 11300;
    		TXT_INSTRUCTION1 = new WpadTextView(context, false, 984, 90, Gravity.CENTER, Color.WHITE, 44, true, nId);
    		ViewRegistration(layout, TXT_INSTRUCTION1, Common.PopupAlarmMarginLEFT(147), Common.PopupAlarmMarginTOP(119));
    		TXT_INSTRUCTION1.setText(strINSTRUCTION1);

    		
    		nId = 11301;
    		// This second line is taller (174) and larger (43) than the mobile-call popup's, and
    		// sits at top 139, just below the first line at 119.
    		TXT_INSTRUCTION2 = new WpadTextView(context, false, 984, 174, Gravity.CENTER, Color.WHITE, 43, true, nId);
    		ViewRegistration(layout, TXT_INSTRUCTION2, Common.PopupAlarmMarginLEFT(147), Common.PopupAlarmMarginTOP(139));
    		TXT_INSTRUCTION2.setText(strINSTRUCTION2);
    		
    		// Timer
    		super.setFinishTimerDestroy();
			
			MainActivity.mIOInterface.ctrlPopupGUI(true);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] NoticeSubPhoneTalk(Context context, RelativeLayout layout)");
			e.printStackTrace();
		}
	}
	
	
	private void LOG(String strLog)
	{
		if (bLOG == true)
		{
			Log.v(TAG, strLog);
		}
	}

	
	private void LOG_DEBUG(String strLog)
	{
		if (bLOG_DEBUG == true)
		{
			Log.d(TAG, strLog);
		}
	}

	
	private void LOG_INFO(String strLog)
	{
		if (bLOG_INFO == true)
		{
			Log.i(TAG, strLog);
		}
	}

	
	private void LOG_WARN(String strLog)
	{
		if (bLOG_WARN == true)
		{
			Log.w(TAG, strLog);
		}
	}

	
	/**
	 * Initialize
	 */
	protected void Initialize()
	{
		try
		{
			LOG_INFO("[Initialize]");
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] Initialize()");
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onClose()
	{
		super.onClose();

		try
		{
			LOG_INFO("[onClose]");
			// Undoes the constructor's ctrlPopupGUI(true). It runs after the base onClose, and its
			// failure is only logged.
			MainActivity.mIOInterface.ctrlPopupGUI(false);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] onClose()");
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onBrReceive(Intent intent)
	{
		// The base handler runs first; this override adds only an info log of the intent.
		super.onBrReceive(intent);
		
		try
		{
			LOG_INFO("[onBrReceive] intent : "+ intent);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] onBrReceive()");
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
				// Unlike the mobile-call popup, the end button plays no sound and checks no talk
				// path before reporting and finishing.
				if (nId == 11200)
				{
					setPopupResult(nId);
					super.finish();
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
	 * The end button yields SCREEN=11000 and POPUP_BTN=11200. A second call, from a press and then
	 * an outside touch, returns early because bReplied is already true.
	 */
	private void setPopupResult(int nInput)
	{
		try
		{
			Log.e(TAG, "[setPopupResult] nInput ["+ nInput +"]");
			if (bReplied)
			{
				return;
			}
			else
			{
				bReplied = true;
			}

			Intent intent = new Intent();
			intent.putExtra("SCREEN", 11000);
			intent.putExtra("POPUP_BTN", nInput);
			super.setPopupResult(intent);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] setPopupResult()");
			e.printStackTrace();
		}
	}


	@Override
	protected void onOutSideTouchExit()
	{
		try
		{
			LOG_INFO("[onOutSideTouchExit]");
			// Reports 11200, the end button's ID, but leaves the screen open since no finish() is
			// called here.
			setPopupResult(11200);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] onOutSideTouchExit()");
			e.printStackTrace();
		}
	}
}
