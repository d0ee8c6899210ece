/*
 * Builds a full-screen help overlay that labels the keys of a call screen and closes itself when a
 * finger lifts. The constructor registers a background and a menu marker with its caption, then
 * picks one of two layouts from Global.ConfigValues.bEasyModeUse. Easy mode shows control, office,
 * call and end markers in a two-by-two grid plus a volume marker. The other layout adds main and
 * sub markers and arranges six markers in three rows. onTouchEvent ends the screen through
 * finish() on ACTION_UP.
 */
package kr.co.evnoto.wallpadcall.manual;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.artncore.wallpadapi.WallPadAPI;

import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Common;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

public class TalkGuard_Manual extends WpadScreen {

	/**
	 * Log tag used by every message this screen writes.
	 */
	String TAG = "TalkGuard_Manual";
	
	/**
	 * Kept from the constructor to build the views and resolve caption strings.
	 */
	Context mContext;
	WpadImageView BACKGROUND;
	
	WpadImageView IMG_MANUAL_MENU;
	WpadTextView TXT_MANUAL_MENU;
	
	/**
	 * These five markers and their captions are created in both layouts, at different positions.
	 */
	WpadImageView IMG_MANUAL_CTRL;
	WpadImageView IMG_MANUAL_OFFICE;
	WpadImageView IMG_MANUAL_CALL;
	WpadImageView IMG_MANUAL_END;
	WpadImageView IMG_MANUAL_VOLUME;
	
	WpadTextView TXT_MANUAL_CTRL;
	WpadTextView TXT_MANUAL_OFFICE;
	WpadTextView TXT_MANUAL_CALL;
	WpadTextView TXT_MANUAL_END;
	WpadTextView TXT_MANUAL_VOLUME;
	
	/**
	 * Main and sub views are created only when easy mode is off, so they stay null in easy mode.
	 */
	WpadImageView IMG_MANUAL_MAIN;
	WpadImageView IMG_MANUAL_SUB;
	
	WpadTextView TXT_MANUAL_MAIN;
	WpadTextView TXT_MANUAL_SUB;
	
	public TalkGuard_Manual(Context context, RelativeLayout vgParent, WallPadAPI wapi) {
		super(context, vgParent);
		
		try {
			Log.d(TAG, "[TalkGuard_Manual] =============== START ===============");
			mContext = context;
	
			// The last constructor argument runs from 13100 to 13108 across the images, one value
			// per image, and every caption passes 13300.
			BACKGROUND = new WpadImageView(mContext, 1, 1280, 800, 0, 0, 13100);
			ViewRegistration(vgParent, BACKGROUND, 0, 0);
			
			IMG_MANUAL_MENU = new WpadImageView(mContext, 1, 106, 75, R.drawable.cir_s_3, 0, 13108);
			ViewRegistration(vgParent, IMG_MANUAL_MENU, Common.ManualMarginLEFT(33), Common.ManualMarginTOP(18));
			
			TXT_MANUAL_MENU = new WpadTextView(mContext, false, 270, 75, 3, Color.WHITE, 20, false, 13300);
			ViewRegistration(vgParent, TXT_MANUAL_MENU, Common.ManualMarginLEFT(139), Common.ManualMarginTOP(18));
			TXT_MANUAL_MENU.setText(mContext.getString(R.string.manual_wallpadcall_menu));
			
			// Easy mode has no main or sub key. The four remaining markers fill a grid at lefts
			// 871 and 1061 and tops 143 and 444, with the upper captions above their markers (top
			// 70) and the lower ones below (540 and 552).
			if (Global.ConfigValues.bEasyModeUse)
			{	// 간편 모드 사용 -> 메인, 서브 버튼 없음
				// 관리 버튼
				IMG_MANUAL_CTRL = new WpadImageView(mContext, 0, 75, 106, R.drawable.cir_s_1, 0, 13101);
				ViewRegistration(vgParent, IMG_MANUAL_CTRL, Common.ManualMarginLEFT(871), Common.ManualMarginTOP(143));
				
				// 경비 버튼
				IMG_MANUAL_OFFICE = new WpadImageView(mContext, 0, 75, 106, R.drawable.cir_s_1, 0, 13104);
				ViewRegistration(vgParent, IMG_MANUAL_OFFICE, Common.ManualMarginLEFT(1061), Common.ManualMarginTOP(143));
				
				// 콜 버튼
				IMG_MANUAL_CALL = new WpadImageView(mContext, 0, 75, 106, R.drawable.cir_s_4, 0, 13105);
				ViewRegistration(vgParent, IMG_MANUAL_CALL, Common.ManualMarginLEFT(871), Common.ManualMarginTOP(444));
				
				// 종료 버튼
				IMG_MANUAL_END = new WpadImageView(mContext, 0, 75, 106, R.drawable.cir_s_4, 0, 13106);
				ViewRegistration(vgParent, IMG_MANUAL_END, Common.ManualMarginLEFT(1061), Common.ManualMarginTOP(444));
				
				// 볼륨 조절 버튼
				IMG_MANUAL_VOLUME = new WpadImageView(mContext, 0, 106, 75, R.drawable.cir_s_2, 0, 13107);
				// The volume marker is at left 565, with its caption at 297, to its left, on
				// nearly the same top (688 against 689).
				ViewRegistration(vgParent, IMG_MANUAL_VOLUME, Common.ManualMarginLEFT(565), Common.ManualMarginTOP(688));
			
				// 텍스트
				// 관리 버튼
				TXT_MANUAL_CTRL = new WpadTextView(mContext, false, 125, 85, 3, Color.WHITE, 20, false, 13300);
				ViewRegistration(vgParent, TXT_MANUAL_CTRL, Common.ManualMarginLEFT(860), Common.ManualMarginTOP(70));
				TXT_MANUAL_CTRL.setText(mContext.getString(R.string.manual_talkguard_ctrl));
				
				// 경비 버튼
				TXT_MANUAL_OFFICE = new WpadTextView(mContext, false, 125, 85, 3, Color.WHITE, 20, false, 13300);
				ViewRegistration(vgParent, TXT_MANUAL_OFFICE, Common.ManualMarginLEFT(1052), Common.ManualMarginTOP(70));
				TXT_MANUAL_OFFICE.setText(mContext.getString(R.string.manual_talkguard_office));
				
				// 콜 버튼
				TXT_MANUAL_CALL = new WpadTextView(mContext, false, 160, 100, 3, Color.WHITE, 20, false, 13300);
				// The call caption uses the easy-mode string and larger size arguments (160, 100
				// against 125, 85 for its neighbours).
				ViewRegistration(vgParent, TXT_MANUAL_CALL, Common.ManualMarginLEFT(833), Common.ManualMarginTOP(552));
				TXT_MANUAL_CALL.setText(mContext.getString(R.string.manual_talkguard_call_easymode));
				
				// 종료 버튼
				TXT_MANUAL_END = new WpadTextView(mContext, false, 125, 85, 3, Color.WHITE, 20, false, 13300);
				ViewRegistration(vgParent, TXT_MANUAL_END, Common.ManualMarginLEFT(1050), Common.ManualMarginTOP(540));
				TXT_MANUAL_END.setText(mContext.getString(R.string.manual_talkguard_end));
				
				// 볼륨
				TXT_MANUAL_VOLUME = new WpadTextView(mContext, false, 280, 65, 3, Color.WHITE, 20, false, 13300);
				ViewRegistration(vgParent, TXT_MANUAL_VOLUME, Common.ManualMarginLEFT(297), Common.ManualMarginTOP(689));
				TXT_MANUAL_VOLUME.setText(mContext.getString(R.string.manual_talkguard_volume));
			}
			else
			{	// 간편 모드 미사용 -> 메인, 서브 버튼 표시
				// 관리 버튼
				IMG_MANUAL_CTRL = new WpadImageView(mContext, 0, 106, 75, R.drawable.cir_s_2, 0, 13101);
				// Full layout: three rows at tops 141, 322 and 502, with markers at left 840 and
				// at 1046 or 1056. Left-column captions sit left of their marker (711, or 614 for
				// call) and pass 5. Right-column captions sit at 1162 and pass 3.
				ViewRegistration(vgParent, IMG_MANUAL_CTRL, Common.ManualMarginLEFT(840), Common.ManualMarginTOP(141));
				
				// 메인 버튼
				IMG_MANUAL_MAIN = new WpadImageView(mContext, 0, 106, 75, R.drawable.cir_s_3, 0, 13102);
				ViewRegistration(vgParent, IMG_MANUAL_MAIN, Common.ManualMarginLEFT(1046), Common.ManualMarginTOP(141));
				
				// 서브 버튼
				IMG_MANUAL_SUB = new WpadImageView(mContext, 0, 106, 75, R.drawable.cir_s_2, 0, 13103);
				ViewRegistration(vgParent, IMG_MANUAL_SUB, Common.ManualMarginLEFT(840), Common.ManualMarginTOP(322));
				
				// 경비 버튼
				IMG_MANUAL_OFFICE = new WpadImageView(mContext, 0, 106, 75, R.drawable.cir_s_3, 0, 13104);
				ViewRegistration(vgParent, IMG_MANUAL_OFFICE, Common.ManualMarginLEFT(1056), Common.ManualMarginTOP(322));
				
				// 콜 버튼
				IMG_MANUAL_CALL = new WpadImageView(mContext, 0, 106, 75, R.drawable.cir_s_2, 0, 13105);
				ViewRegistration(vgParent, IMG_MANUAL_CALL, Common.ManualMarginLEFT(840), Common.ManualMarginTOP(502));
				
				// 종료 버튼
				IMG_MANUAL_END = new WpadImageView(mContext, 0, 106, 75, R.drawable.cir_s_3, 0, 13106);
				ViewRegistration(vgParent, IMG_MANUAL_END, Common.ManualMarginLEFT(1056), Common.ManualMarginTOP(502));
				
				// 볼륨 조절 버튼
				IMG_MANUAL_VOLUME = new WpadImageView(mContext, 0, 106, 75, R.drawable.cir_s_2, 0, 13107);
				// The volume marker and caption sit 10 further left than in easy mode (555 and 287
				// against 565 and 297).
				ViewRegistration(vgParent, IMG_MANUAL_VOLUME, Common.ManualMarginLEFT(555), Common.ManualMarginTOP(688));
				
				// 텍스트
				// 관리 버튼
				TXT_MANUAL_CTRL = new WpadTextView(mContext, false, 125, 85, 5, Color.WHITE, 20, false, 13300);
				ViewRegistration(vgParent, TXT_MANUAL_CTRL, Common.ManualMarginLEFT(711), Common.ManualMarginTOP(136));
				TXT_MANUAL_CTRL.setText(mContext.getString(R.string.manual_talkguard_ctrl));
				
				// 메인 버튼
				TXT_MANUAL_MAIN = new WpadTextView(mContext, false, 125, 85, 3, Color.WHITE, 20, false, 13300);
				ViewRegistration(vgParent, TXT_MANUAL_MAIN, Common.ManualMarginLEFT(1162), Common.ManualMarginTOP(136));
				TXT_MANUAL_MAIN.setText(mContext.getString(R.string.manual_talkguard_main));
				
				// 서브 버튼
				TXT_MANUAL_SUB = new WpadTextView(mContext, false, 125, 85, 5, Color.WHITE, 20, false, 13300);
				ViewRegistration(vgParent, TXT_MANUAL_SUB, Common.ManualMarginLEFT(711), Common.ManualMarginTOP(317));
				TXT_MANUAL_SUB.setText(mContext.getString(R.string.manual_talkguard_sub));
				
				// 경비 버튼
				TXT_MANUAL_OFFICE = new WpadTextView(mContext, false, 125, 85, 3, Color.WHITE, 20, false, 13300);
				ViewRegistration(vgParent, TXT_MANUAL_OFFICE, Common.ManualMarginLEFT(1162), Common.ManualMarginTOP(317));
				TXT_MANUAL_OFFICE.setText(mContext.getString(R.string.manual_talkguard_office));
				
				// 콜 버튼
				TXT_MANUAL_CALL = new WpadTextView(mContext, false, 220, 85, 5, Color.WHITE, 20, false, 13300);
				ViewRegistration(vgParent, TXT_MANUAL_CALL, Common.ManualMarginLEFT(614), Common.ManualMarginTOP(497));
				TXT_MANUAL_CALL.setText(mContext.getString(R.string.manual_talkguard_call));
				
				// 종료 버튼
				TXT_MANUAL_END = new WpadTextView(mContext, false, 125, 85, 3, Color.WHITE, 20, false, 13300);
				ViewRegistration(vgParent, TXT_MANUAL_END, Common.ManualMarginLEFT(1162), Common.ManualMarginTOP(498));
				TXT_MANUAL_END.setText(mContext.getString(R.string.manual_talkguard_end));
				
				// 볼륨
				TXT_MANUAL_VOLUME = new WpadTextView(mContext, false, 280, 65, 3, Color.WHITE, 20, false, 13300);
				ViewRegistration(vgParent, TXT_MANUAL_VOLUME, Common.ManualMarginLEFT(287), Common.ManualMarginTOP(689));
				TXT_MANUAL_VOLUME.setText(mContext.getString(R.string.manual_talkguard_volume));
			}
		} catch (Exception e) {
			// A failure stops the build at that step: views already registered remain and later
			// fields stay null. The exception is only logged, so the caller still gets an
			// instance.
			Log.e(TAG, "[Exception] TalkGuard_Manual(Context context, RelativeLayout layout, WallPadAPI wapi)");
			e.printStackTrace();
		}
	}

	@Override
	protected void onClose() {
		// Only logs; the closing itself is done by the WpadScreen handler.
		Log.d(TAG, "[onClose]");
		super.onClose();
	}
	
	@Override
	protected void onTouchEvent(final View v, MotionEvent event) {
		// The base handler runs first, before this screen's reaction.
		super.onTouchEvent(v, event);
		
		try {
			// Multi-touch actions carry pointer index bits, so a secondary finger lifting does not
			// equal ACTION_UP and does not close the screen.
			int nEvent = event.getAction();
			int nID = v.getId();
			Log.v(TAG, "[onTouchEvent] nEvent [" + nEvent + "], nID [" + nID + "]");
				
			// Which view was touched does not matter: the id is only logged, ACTION_DOWN is
			// ignored, and actions without a case, such as ACTION_MOVE, do nothing.
			switch(nEvent) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
				// Lifting a finger anywhere this handler receives events dismisses the manual.
				finish();
				break;				
			}			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onTouchEvent(View v, MotionEvent event)");
			e.printStackTrace();
		}
	}
}
