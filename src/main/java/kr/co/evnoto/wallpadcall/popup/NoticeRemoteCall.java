/*
 * Shows a popup saying a mobile call is in progress, with a background, an icon, an end button, a
 * manual button and two text lines, each registered on the given layout under a view ID that the
 * touch handler later compares. The constructor switches popup GUI control on through
 * MainActivity.mIOInterface and onClose switches it off, so the two calls bracket the popup's
 * life. Releasing the end button reports the end-button ID and finishes the screen. A touch
 * outside reports the same ID but does not finish the screen here. The bReplied flag lets only the
 * first report reach the base class.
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

import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.PopupActivity;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Common;
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

/**
 * 모바일 통화중 알림
 */
public class NoticeRemoteCall extends WpadScreen
{
	private final String TAG = "NoticeRemoteCall";

	
	/* Member Variable */
	Context mContext;
	WpadImageView IMG_ICON;
	WpadImageView BTN_END;
	WpadImageView BTN_MANUAL;

	
	// Text Instruction
	String strINSTRUCTION1 = "모바일 통화중입니다.";
	WpadTextView TXT_INSTRUCTION1;
	
	String strINSTRUCTION2 = "모바일 통화를 종료하려면 종료버튼을 누르세요.";
	WpadTextView TXT_INSTRUCTION2;
	
	
	WpadImageView	IMG_BACKGROUND;
	/**
	 * Set by the first setPopupResult call, and every later call then returns early. So an
	 * end-button release followed by an outside touch produces one result, not two.
	 */
	boolean			bReplied = false;		// 팝업응답 여부


	/**
	 * 모바일 통화중 알림
	 * @param context
	 * @param layout
	 */
	public NoticeRemoteCall(Context context, RelativeLayout layout)
	{
		super(context, layout);
		
		try
		{
			int nId = 0;
			mContext = context;
			
			// Background
			IMG_BACKGROUND = new WpadImageView(context, 0, 990, 576, R.drawable.bg_popupalarm, 0, 13100);
			ViewRegistration(layout, IMG_BACKGROUND, 0, 0);
		
			
			// Icon
			IMG_ICON = new WpadImageView(context, 0, 180, 180, R.drawable.popup_icon_mobile, 0, 13101);
			// The end button and the text lines use the same design coordinates as the other
			// notice popups (for example the end button at 460, 585); the icon's top differs from
			// popup to popup.
			ViewRegistration(layout, IMG_ICON, Common.PopupAlarmMarginLEFT(550), Common.PopupAlarmMarginTOP(275));

		
			// End Button
			nId = 13200;
			// Unlike the background and icon, this view is built with 1 and a pressed drawable.
			// Its ID 13200 is the value onTouchEvent and onOutSideTouchExit work with.
			BTN_END = new WpadImageView(context, 1, 360, 80, R.drawable.popup_btn_end_normal, R.drawable.popup_btn_end_pressed, nId);
			ViewRegistration(layout, BTN_END, Common.PopupAlarmMarginLEFT(460), Common.PopupAlarmMarginTOP(585));

			
			// Manual Button
			nId = 13201;
			BTN_MANUAL = new WpadImageView(context, 1, 98, 98, R.drawable.topbar_icon_manual_normal, R.drawable.topbar_icon_manual_pressed, nId);
			ViewRegistration(layout, BTN_MANUAL, Common.PopupAlarmMarginLEFT(145), Common.PopupAlarmMarginTOP(115));			
			// The manual button's visibility comes from PopupActivity.GetManualUse(), so the
			// Context must be a PopupActivity. Otherwise the cast throws, the catch only logs it,
			// and the text lines and the ctrlPopupGUI(true) call are never reached.
			setManualBtnVisible(((PopupActivity)mContext).GetManualUse());				
			

			// Instruction Text
			nId = 13300;
			TXT_INSTRUCTION1 = new WpadTextView(context, false, 984, 90, Gravity.CENTER, Color.WHITE, 44, true, nId);
			ViewRegistration(layout, TXT_INSTRUCTION1, Common.PopupAlarmMarginLEFT(147), Common.PopupAlarmMarginTOP(119));
			TXT_INSTRUCTION1.setText(strINSTRUCTION1);
			
			
			nId = 13301;
			TXT_INSTRUCTION2 = new WpadTextView(context, false, 984, 90, Gravity.CENTER, Color.WHITE, 28, true, nId);
			ViewRegistration(layout, TXT_INSTRUCTION2, Common.PopupAlarmMarginLEFT(147), Common.PopupAlarmMarginTOP(497));
			TXT_INSTRUCTION2.setText(strINSTRUCTION2);
			
			// Runs only after every view is built, so an exception above skips it, while onClose
			// still calls ctrlPopupGUI(false).
			MainActivity.mIOInterface.ctrlPopupGUI(true);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] NoticeRemoteCall(Context context, RelativeLayout layout)");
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
			MainActivity.mIOInterface.ctrlPopupGUI(false);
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

			// Acting only on ACTION_UP means a press and release counts once. Other actions reach
			// only the base handler.
			if (action == MotionEvent.ACTION_UP)
			{
				if (nId == 13200)
				{
					Log.d(TAG, "[onTouchEvent] ID.POPUP.NOTICE_REMOTECALL.ELEMENT.BUTTON.END");
					CallManager.CALLPATH eCallPath = MainActivity.mCallController.getTalkPath();
					Log.d(TAG, "[onTouchEvent] eCallPath ["+ eCallPath +"]");
					
					// The click sound plays only when the talk path is NORMAL; on any other path
					// the popup still reports and closes, just silently.
					if ( eCallPath == CallManager.CALLPATH.NORMAL )
					{
						MainActivity.mSound.Play(101);
					}
					// The result is recorded before finish(). If an outside touch arrives
					// afterwards, bReplied drops its second report.
					setPopupResult(nId);
					super.finish();
				}
				else if (nId == 13201)
				{
					// The manual button plays the same sound and starts the manual with 20000 on
					// the PopupActivity. The popup stays open and no result is reported.
					MainActivity.mSound.Play(101);
					((PopupActivity) mContext).StartManual(20000);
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
	 * Wraps the pressed ID with this screen's code. For example, the end button gives SCREEN=13000
	 * and POPUP_BTN=13200, handed to the base class's setPopupResult(Intent).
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
			intent.putExtra("SCREEN", 13000);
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
	 * 매뉴얼 화면 버튼 활성화/ 비활성화
	 * @param bVisible ON/OFF
	 * @return 처리결과
	 */
	private boolean setManualBtnVisible(boolean bVisible)
	{
		// When true, the button is shown and brought to the front. When false, it is set
		// INVISIBLE, which keeps its layout space rather than GONE. Visibility is written only
		// when it changes. The method always returns true, and the constructor ignores the value.
		if (bVisible == true)
		{
			if (BTN_MANUAL.getVisibility() != View.VISIBLE)
			{
				BTN_MANUAL.setVisibility(View.VISIBLE);
			}
			BTN_MANUAL.bringToFront();
		}
		else if (BTN_MANUAL.getVisibility() != View.INVISIBLE)
		{
			BTN_MANUAL.setVisibility(View.INVISIBLE);
		}
		return true;
	}
	
	
	@Override
	protected void onOutSideTouchExit()
	{
		try
		{
			// An outside touch reports 13200, the end button's own ID, so the receiver of the
			// result cannot tell it from a press. No finish() is called here.
			setPopupResult(13200);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] onOutSideTouchExit()");
			e.printStackTrace();
		}
	}
}
