/*
 * Builds a full-screen help overlay that labels the keys of a call screen, then closes itself when
 * a finger lifts. The constructor registers a background and a menu marker with its caption. It
 * then picks one of two layouts of marker images and captions from
 * Global.ConfigValues.bReliefCall, and one of two volume and brightness rows from the front camera
 * type. Each caption gets its text from string resources through mContext. The layout is chosen
 * once, at construction, so a config change only shows in a new instance; onTouchEvent ends the
 * screen by calling finish() on ACTION_UP.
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

public class TalkFront_Manual extends WpadScreen {

	/**
	 * Log tag used by every message this screen writes.
	 */
	String TAG = "TalkFront_Manual";
	
	/**
	 * Kept from the constructor; used to build the views and to resolve every caption string.
	 */
	Context mContext;
	WpadImageView BACKGROUND;
	
	/**
	 * Menu marker and caption are created in every configuration.
	 */
	WpadImageView IMG_MANUAL_MENU;
	WpadTextView TXT_MANUAL_MENU;
	
	/**
	 * Created in both relief layouts; only their top offsets differ.
	 */
	WpadImageView IMG_MANUAL_CALL;
	WpadImageView IMG_MANUAL_END;
	WpadImageView IMG_MANUAL_PIC;
	WpadImageView IMG_MANUAL_DOOR;
	
	WpadTextView TXT_MANUAL_CALL;
	WpadTextView TXT_MANUAL_END;
	WpadTextView TXT_MANUAL_PIC;
	WpadTextView TXT_MANUAL_DOOR;
	
	// 릴리프 콜 버튼을 사용할 경우 표시
	WpadImageView IMG_MANUAL_RELIEF_01;
	/**
	 * These relief views stay null unless relief call is enabled, because only that branch creates
	 * them.
	 */
	WpadImageView IMG_MANUAL_RELIEF_02;
	WpadImageView IMG_MANUAL_RELIEF_FILTER;
	
	WpadTextView TXT_MANUAL_RELIEF;
	WpadTextView TXT_MANUAL_RELIEF_01;
	WpadTextView TXT_MANUAL_RELIEF_02;
	WpadTextView TXT_MANUAL_RELIEF_FILTER;
	
	/**
	 * Created in both camera branches, at different left offsets.
	 */
	WpadImageView IMG_MANUAL_VOLUME;
	WpadTextView TXT_MANUAL_VOLUME;
	
	// 일반 카메라 사용시에는 밝기 사용
	WpadImageView IMG_MANUAL_BRIGHT;
	/**
	 * IMG_MANUAL_BRIGHT and this caption stay null when the front camera type is SMARTIOT.
	 */
	WpadTextView TXT_MANUAL_BRIGHT;
	

	public TalkFront_Manual(Context context, RelativeLayout vgParent, WallPadAPI wapi) {
		super(context, vgParent);
		
		try {
			Log.d(TAG, "[TalkFront_Manual] =============== START ===============");
			mContext = context;
	
			// The background is registered first and at the origin; every other view's offsets go
			// through Common.ManualMarginLEFT and ManualMarginTOP.
			BACKGROUND = new WpadImageView(context, 1, 1280, 800, 0, 0, 11100);
			ViewRegistration(vgParent, BACKGROUND, 0, 0);
			
			// The last constructor argument differs for each image in this file (11100 to 11108),
			// except 11107, which the three relief images share; every caption passes 11300.
			IMG_MANUAL_MENU = new WpadImageView(mContext, 1, 106, 75, R.drawable.cir_s_3, 0, 11108);
			ViewRegistration(vgParent, IMG_MANUAL_MENU, Common.ManualMarginLEFT(33), Common.ManualMarginTOP(18));
			
			TXT_MANUAL_MENU = new WpadTextView(mContext, false, 270, 75, 3, Color.WHITE, 20, false, 11300);
			ViewRegistration(vgParent, TXT_MANUAL_MENU, Common.ManualMarginLEFT(139), Common.ManualMarginTOP(18));
			TXT_MANUAL_MENU.setText(mContext.getString(R.string.manual_wallpadcall_menu));
			
			// Both branches place the same four markers in two columns at lefts 871 and 1061, with
			// captions at 860, 1014 and 1026. Only the top offsets differ, and the relief branch
			// adds seven more views.
			if (!Global.ConfigValues.bReliefCall)
			{	// 릴리프 콜 버튼을 사용하지 않는 경우
				// 콜 버튼
				IMG_MANUAL_CALL = new WpadImageView(mContext, 0, 75, 106, R.drawable.cir_s_1, 0, 11101);
				ViewRegistration(vgParent, IMG_MANUAL_CALL, Common.ManualMarginLEFT(871), Common.ManualMarginTOP(143));
				
				// 종료 버튼
				IMG_MANUAL_END = new WpadImageView(mContext, 0, 75, 106, R.drawable.cir_s_4, 0, 11102);
				ViewRegistration(vgParent, IMG_MANUAL_END, Common.ManualMarginLEFT(871), Common.ManualMarginTOP(444));
				
				// 일반 사진 버튼
				IMG_MANUAL_PIC = new WpadImageView(mContext, 0, 75, 106, R.drawable.cir_s_1, 0, 11103);
				ViewRegistration(vgParent, IMG_MANUAL_PIC, Common.ManualMarginLEFT(1061), Common.ManualMarginTOP(143));
				
				// 현관문 버튼
				IMG_MANUAL_DOOR = new WpadImageView(mContext, 0, 75, 106, R.drawable.cir_s_4, 0, 11104);
				ViewRegistration(vgParent, IMG_MANUAL_DOOR, Common.ManualMarginLEFT(1061), Common.ManualMarginTOP(444));
			
				// 텍스트
				// 콜 버튼
				TXT_MANUAL_CALL = new WpadTextView(mContext, false, 130, 51, 3, Color.WHITE, 20, false, 11300);
				ViewRegistration(vgParent, TXT_MANUAL_CALL, Common.ManualMarginLEFT(860), Common.ManualMarginTOP(88));
				TXT_MANUAL_CALL.setText(mContext.getString(R.string.manual_talkfront_call));
				
				// 종료 버튼
				TXT_MANUAL_END = new WpadTextView(mContext, false, 130, 51, 3, Color.WHITE, 20, false, 11300);
				ViewRegistration(vgParent, TXT_MANUAL_END, Common.ManualMarginLEFT(860), Common.ManualMarginTOP(550));
				TXT_MANUAL_END.setText(mContext.getString(R.string.manual_talkfront_end));
				
				// 일반 사진 버튼
				TXT_MANUAL_PIC = new WpadTextView(mContext, false, 200, 105, 3, Color.WHITE, 20, false, 11300);
				ViewRegistration(vgParent, TXT_MANUAL_PIC, Common.ManualMarginLEFT(1014), Common.ManualMarginTOP(38));
				TXT_MANUAL_PIC.setText(mContext.getString(R.string.manual_talkfront_pic));
				
				// 현관문 버튼
				TXT_MANUAL_DOOR = new WpadTextView(mContext, false, 150, 60, 3, Color.WHITE, 20, false, 11300);
				ViewRegistration(vgParent, TXT_MANUAL_DOOR, Common.ManualMarginLEFT(1026), Common.ManualMarginTOP(552));
				TXT_MANUAL_DOOR.setText(mContext.getString(R.string.manual_talkfront_door));
			}
			else
			{	// 릴리프 콜 버튼을 사용하는 경우
				// 콜 버튼
				IMG_MANUAL_CALL = new WpadImageView(mContext, 0, 75, 106, R.drawable.cir_s_1, 0, 11101);
				// The relief layout raises both button rows: the upper row goes from top 143 to
				// 130 and the lower row from 444 to 370. The captions move the same way (88 to 75,
				// 550 to 474, 38 to 25, 552 to 476), which leaves room from top 530 for the filter
				// marker.
				ViewRegistration(vgParent, IMG_MANUAL_CALL, Common.ManualMarginLEFT(871), Common.ManualMarginTOP(130));
				
				// 종료 버튼
				IMG_MANUAL_END = new WpadImageView(mContext, 0, 75, 106, R.drawable.cir_s_4, 0, 11102);
				ViewRegistration(vgParent, IMG_MANUAL_END, Common.ManualMarginLEFT(871), Common.ManualMarginTOP(370));
				
				// 일반 사진 버튼
				IMG_MANUAL_PIC = new WpadImageView(mContext, 0, 75, 106, R.drawable.cir_s_1, 0, 11103);
				ViewRegistration(vgParent, IMG_MANUAL_PIC, Common.ManualMarginLEFT(1061), Common.ManualMarginTOP(130));
				
				// 현관문 버튼
				IMG_MANUAL_DOOR = new WpadImageView(mContext, 0, 75, 106, R.drawable.cir_s_4, 0, 11104);
				ViewRegistration(vgParent, IMG_MANUAL_DOOR, Common.ManualMarginLEFT(1061), Common.ManualMarginTOP(370));
			
				// 텍스트
				// 콜 버튼
				TXT_MANUAL_CALL = new WpadTextView(mContext, false, 130, 51, 3, Color.WHITE, 20, false, 11300);
				ViewRegistration(vgParent, TXT_MANUAL_CALL, Common.ManualMarginLEFT(860), Common.ManualMarginTOP(75));
				TXT_MANUAL_CALL.setText(mContext.getString(R.string.manual_talkfront_call));
				
				// 종료 버튼
				TXT_MANUAL_END = new WpadTextView(mContext, false, 130, 51, 3, Color.WHITE, 20, false, 11300);
				ViewRegistration(vgParent, TXT_MANUAL_END, Common.ManualMarginLEFT(860), Common.ManualMarginTOP(474));
				TXT_MANUAL_END.setText(mContext.getString(R.string.manual_talkfront_end));
				
				// 일반 사진 버튼
				TXT_MANUAL_PIC = new WpadTextView(mContext, false, 200, 105, 3, Color.WHITE, 20, false, 11300);
				ViewRegistration(vgParent, TXT_MANUAL_PIC, Common.ManualMarginLEFT(1014), Common.ManualMarginTOP(25));
				TXT_MANUAL_PIC.setText(mContext.getString(R.string.manual_talkfront_pic));
				
				// 현관문 버튼
				TXT_MANUAL_DOOR = new WpadTextView(mContext, false, 150, 60, 3, Color.WHITE, 20, false, 11300);
				ViewRegistration(vgParent, TXT_MANUAL_DOOR, Common.ManualMarginLEFT(1026), Common.ManualMarginTOP(476));
				TXT_MANUAL_DOOR.setText(mContext.getString(R.string.manual_talkfront_door));
				
				// The two relief markers stack at left 135 with tops 286 and 371, 85 apart, and
				// each caption sits at left 200 on the same top as its marker.
				IMG_MANUAL_RELIEF_01 = new WpadImageView(mContext, 0, 45, 60, R.drawable.image_filter_normal, 0, 11107);
				ViewRegistration(vgParent, IMG_MANUAL_RELIEF_01, Common.ManualMarginLEFT(135), Common.ManualMarginTOP(286));
				
				IMG_MANUAL_RELIEF_02 = new WpadImageView(mContext, 0, 45, 60, R.drawable.image_filter_pressed, 0, 11107);
				ViewRegistration(vgParent, IMG_MANUAL_RELIEF_02, Common.ManualMarginLEFT(135), Common.ManualMarginTOP(371));
				
				// The filter marker is at left 760 and its caption is at left 412, to its left.
				// That caption is the only one in this file that passes 5 where the others pass 3.
				IMG_MANUAL_RELIEF_FILTER = new WpadImageView(mContext, 0, 453, 123, R.drawable.main_cir_5, 0, 11107);
				ViewRegistration(vgParent, IMG_MANUAL_RELIEF_FILTER, Common.ManualMarginLEFT(760), Common.ManualMarginTOP(530));
				
				// Heading caption for the relief section, placed at top 128, above the two relief
				// markers.
				TXT_MANUAL_RELIEF = new WpadTextView(mContext, false, 800, 130, 3, Color.WHITE, 20, false, 11300);
				ViewRegistration(vgParent, TXT_MANUAL_RELIEF, Common.ManualMarginLEFT(111), Common.ManualMarginTOP(128));
				TXT_MANUAL_RELIEF.setText(mContext.getString(R.string.manual_talkfront_reliefcall));
				
				TXT_MANUAL_RELIEF_01 = new WpadTextView(mContext, false, 260, 60, 3, Color.WHITE, 20, false, 11300);
				ViewRegistration(vgParent, TXT_MANUAL_RELIEF_01, Common.ManualMarginLEFT(200), Common.ManualMarginTOP(286));
				TXT_MANUAL_RELIEF_01.setText(mContext.getString(R.string.manual_talkfront_reliefcall_01));
				
				TXT_MANUAL_RELIEF_02 = new WpadTextView(mContext, false, 260, 60, 3, Color.WHITE, 20, false, 11300);
				ViewRegistration(vgParent, TXT_MANUAL_RELIEF_02, Common.ManualMarginLEFT(200), Common.ManualMarginTOP(371));
				TXT_MANUAL_RELIEF_02.setText(mContext.getString(R.string.manual_talkfront_reliefcall_02));
				
				TXT_MANUAL_RELIEF_FILTER = new WpadTextView(mContext, false, 340, 123, 5, Color.WHITE, 20, false, 11300);
				ViewRegistration(vgParent, TXT_MANUAL_RELIEF_FILTER, Common.ManualMarginLEFT(412), Common.ManualMarginTOP(530));
				TXT_MANUAL_RELIEF_FILTER.setText(mContext.getString(R.string.manual_talkfront_filter));
			}
			
			// The SMARTIOT camera type gets only a volume marker at left 579 and no brightness
			// marker. Any other type gets volume at 285 and brightness at 896.
			if (Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMARTIOT)
			{
				// 볼륨 조절 버튼
				IMG_MANUAL_VOLUME = new WpadImageView(mContext, 0, 106, 75, R.drawable.cir_s_3, 0, 11105);
				ViewRegistration(vgParent, IMG_MANUAL_VOLUME, Common.ManualMarginLEFT(579), Common.ManualMarginTOP(689));
				
				// 텍스트
				TXT_MANUAL_VOLUME = new WpadTextView(mContext, false, 280, 66, 3, Color.WHITE, 20, false, 11300);
				ViewRegistration(vgParent, TXT_MANUAL_VOLUME, Common.ManualMarginLEFT(703), Common.ManualMarginTOP(694));
				TXT_MANUAL_VOLUME.setText(mContext.getString(R.string.manual_talkfront_volume));
			}
			else
			{
				// 일반 카메라 사용시
				// 볼륨 조절 버튼
				IMG_MANUAL_VOLUME = new WpadImageView(mContext, 0, 106, 75, R.drawable.cir_s_3, 0, 11105);
				ViewRegistration(vgParent, IMG_MANUAL_VOLUME, Common.ManualMarginLEFT(285), Common.ManualMarginTOP(689));
				
				// 밝기 조절 버튼
				IMG_MANUAL_BRIGHT = new WpadImageView(mContext, 0, 106, 75, R.drawable.cir_s_3, 0, 11106);
				ViewRegistration(vgParent, IMG_MANUAL_BRIGHT, Common.ManualMarginLEFT(896), Common.ManualMarginTOP(689));
				
				// 텍스트
				TXT_MANUAL_VOLUME = new WpadTextView(mContext, false, 280, 66, 3, Color.WHITE, 20, false, 11300);
				ViewRegistration(vgParent, TXT_MANUAL_VOLUME, Common.ManualMarginLEFT(395), Common.ManualMarginTOP(694));
				TXT_MANUAL_VOLUME.setText(mContext.getString(R.string.manual_talkfront_volume));
				
				TXT_MANUAL_BRIGHT = new WpadTextView(mContext, false, 280, 66, 3, Color.WHITE, 20, false, 11300);
				ViewRegistration(vgParent, TXT_MANUAL_BRIGHT, Common.ManualMarginLEFT(1006), Common.ManualMarginTOP(694));
				TXT_MANUAL_BRIGHT.setText(mContext.getString(R.string.manual_talkfront_bright));
			}			
		} catch (Exception e) {
			// A failure stops the build at that step: views already registered remain, later
			// fields stay null, and the exception is only logged, so the caller still receives an
			// instance.
			Log.e(TAG, "[Exception] TalkFront_Manual(Context context, RelativeLayout layout, WallPadAPI wapi)");
			e.printStackTrace();
		}
	}

	@Override
	protected void onClose() {
		// Only adds a log line; all closing work is left to the WpadScreen handler called next.
		Log.d(TAG, "[onClose]");
		super.onClose();
	}
	
	@Override
	protected void onTouchEvent(final View v, MotionEvent event) {
		// The base handler sees the event first, before this screen reacts to it.
		super.onTouchEvent(v, event);
		
		try {
			// getAction() keeps pointer index bits for multi-touch. A secondary finger lifting
			// therefore gives a value other than ACTION_UP and leaves the screen open.
			int nEvent = event.getAction();
			int nID = v.getId();
			Log.v(TAG, "[onTouchEvent] nEvent [" + nEvent + "], nID [" + nID + "]");
				
			// Touches on any view are handled alike: the view id is only logged, and ACTION_DOWN
			// does nothing. Actions such as ACTION_MOVE or ACTION_CANCEL match no case and are
			// ignored.
			switch(nEvent) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
				// The first finger lift on any view that delivers events here dismisses the
				// manual.
				finish();
				break;				
			}			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onTouchEvent(View v, MotionEvent event)");
			e.printStackTrace();
		}
	}
}
