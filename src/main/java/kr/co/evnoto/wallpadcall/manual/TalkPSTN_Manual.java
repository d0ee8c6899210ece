/*
 * Builds the full-screen help overlay for the TalkPSTN screen. It lays out a background, highlight
 * images for call, end, redial, tenkey, delete and volume, and a white label beside each one, all
 * positioned through Common.ManualMarginLEFT and Common.ManualMarginTOP. The layout is fixed, with
 * no configuration branch. Unlike the lobby manual, this code never calls ctrlPopupGUI, so onClose
 * only logs and defers to the base class. Releasing a touch calls finish().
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
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

public class TalkPSTN_Manual extends WpadScreen {

	String TAG = "TalkPSTN_Manual";
	
	Context mContext;

	WpadImageView BACKGROUND;
	
	WpadImageView IMG_MANUAL_MENU;
	WpadTextView TXT_MANUAL_MENU ;

	WpadImageView IMG_MANUAL_CALL;
	WpadImageView IMG_MANUAL_END;
	WpadImageView IMG_MANUAL_REDIAL;
	WpadImageView IMG_MANUAL_TENKEY;
	WpadImageView IMG_MANUAL_DELETE;
	WpadImageView IMG_MANUAL_VOLUME;

	WpadTextView TXT_MANUAL_CALL;
	WpadTextView TXT_MANUAL_END;
	WpadTextView TXT_MANUAL_REDIAL;
	WpadTextView TXT_MANUAL_DELETE;
	WpadTextView TXT_MANUAL_TENKEY;
	WpadTextView TXT_MANUAL_VOLUME;

	public TalkPSTN_Manual(Context context, RelativeLayout layout, WallPadAPI wapi) {
		super(context, layout);
		
		// Setup runs in one try block. A failure partway leaves the earlier views registered and
		// the later fields null, and the constructor still returns.
		try {
			Log.d(TAG, "[" + TAG + "] =============== START ===============");
			
			mContext = context;

			BACKGROUND	= new WpadImageView (mContext, 1, 1280, 800, 
					0, 0, 15100);
			this.ViewRegistration(layout, BACKGROUND, 0, 0);

			IMG_MANUAL_MENU = new WpadImageView (mContext, 1, 106, 75, R.drawable.cir_s_3, 0, 15107);
			this.ViewRegistration(layout, IMG_MANUAL_MENU, Common.ManualMarginLEFT(33), Common.ManualMarginTOP(18));

			TXT_MANUAL_MENU = new WpadTextView (mContext, false, 270, 75, 3, Color.WHITE, 20, false, 15300);
			this.ViewRegistration(layout, TXT_MANUAL_MENU, Common.ManualMarginLEFT(139), Common.ManualMarginTOP(18));
			TXT_MANUAL_MENU.setText(mContext.getString(R.string.manual_wallpadcall_menu));
			
			// 전화걸기
			IMG_MANUAL_CALL	= new WpadImageView (mContext, 0, 106, 75, R.drawable.cir_s_3, 0, 15101);
			// Call, end and redial images share left 985 and step down by about 180 (tops 138, 318
			// and 500). Their labels are placed at left 1095, 6 above each image top (132, 312 and
			// 494).
			this.ViewRegistration(layout, IMG_MANUAL_CALL, Common.ManualMarginLEFT(985), Common.ManualMarginTOP(138));
			// 끊기
			IMG_MANUAL_END	= new WpadImageView (mContext, 0, 106, 75, R.drawable.cir_s_3, 0, 15102);
			this.ViewRegistration(layout, IMG_MANUAL_END, Common.ManualMarginLEFT(985), Common.ManualMarginTOP(318));
			// 다시걸기
			IMG_MANUAL_REDIAL	= new WpadImageView (mContext, 0, 106, 75, R.drawable.cir_s_3, 0, 15103);
			this.ViewRegistration(layout, IMG_MANUAL_REDIAL, Common.ManualMarginLEFT(985), Common.ManualMarginTOP(500));
			// TenKey
			IMG_MANUAL_TENKEY = new WpadImageView (mContext, 0, 430, 540, R.drawable.cir_b_1, 0, 15105);
			this.ViewRegistration(layout, IMG_MANUAL_TENKEY, Common.ManualMarginLEFT(434), Common.ManualMarginTOP(112));
			// 지우기
			IMG_MANUAL_DELETE= new WpadImageView (mContext, 0, 75, 106, R.drawable.cir_s_1, 0, 15104);
			// The delete image's two size arguments come in the reverse order (75, 106) from the
			// other small images (106, 75). Its label goes above it at top 431 instead of beside
			// it.
			this.ViewRegistration(layout, IMG_MANUAL_DELETE, Common.ManualMarginLEFT(262), Common.ManualMarginTOP(518));
			// 음량 버튼
			IMG_MANUAL_VOLUME = new WpadImageView (mContext, 0, 106, 75, R.drawable.cir_s_3, 0, 15106);
			this.ViewRegistration(layout, IMG_MANUAL_VOLUME, Common.ManualMarginLEFT(625), Common.ManualMarginTOP(687));
			

			TXT_MANUAL_CALL	= new WpadTextView (mContext, false, 184, 87, 3, Color.WHITE, 20, false, 15300);
			this.ViewRegistration(layout, TXT_MANUAL_CALL, Common.ManualMarginLEFT(1095), Common.ManualMarginTOP(132));
			TXT_MANUAL_CALL.setText(mContext.getString(R.string.manual_talkpstn_call));

			TXT_MANUAL_END	= new WpadTextView (mContext, false, 184, 87, 3, Color.WHITE, 20, false, 15300);
			this.ViewRegistration(layout, TXT_MANUAL_END, Common.ManualMarginLEFT(1095), Common.ManualMarginTOP(312));
			TXT_MANUAL_END.setText(mContext.getString(R.string.manual_talkpstn_end));

			TXT_MANUAL_REDIAL	= new WpadTextView (mContext, false, 184, 87, 3, Color.WHITE, 20, false, 15300);
			this.ViewRegistration(layout, TXT_MANUAL_REDIAL, Common.ManualMarginLEFT(1095), Common.ManualMarginTOP(494));
			TXT_MANUAL_REDIAL.setText(mContext.getString(R.string.manual_talkpstn_redial));

			TXT_MANUAL_DELETE = new WpadTextView (mContext, false, 142, 87, 3, Color.WHITE, 20, false, 15300);
			this.ViewRegistration(layout, TXT_MANUAL_DELETE, Common.ManualMarginLEFT(236), Common.ManualMarginTOP(431));
			TXT_MANUAL_DELETE.setText(mContext.getString(R.string.manual_talkpstn_del));
			
			TXT_MANUAL_TENKEY = new WpadTextView (mContext, false, 170, 180, 3, Color.WHITE, 20, false, 15300);
			// The tenkey label sits at left 258, to the left of the tenkey highlight at 434.
			this.ViewRegistration(layout, TXT_MANUAL_TENKEY, Common.ManualMarginLEFT(258), Common.ManualMarginTOP(155));
			TXT_MANUAL_TENKEY.setText(mContext.getString(R.string.manual_talkpstn_tenkey));
			
			TXT_MANUAL_VOLUME = new WpadTextView (mContext, false, 280, 87, 3, Color.WHITE, 20, false, 15300);
			this.ViewRegistration(layout, TXT_MANUAL_VOLUME, Common.ManualMarginLEFT(738), Common.ManualMarginTOP(681));
			TXT_MANUAL_VOLUME.setText(mContext.getString(R.string.manual_talkpstn_volume));

		} 
		catch (Exception e) {
			// The error is logged with the constructor signature and the stack trace is printed;
			// no cleanup of registered views happens.
			Log.e(TAG, "[Exception] TalkPSTN_Manual(Context context, RelativeLayout layout, WallPadAPI wapi)");
			e.printStackTrace();
		}
	}

	
	/**
	 * Only logs and calls the base close. No call state is read and the popup GUI is not changed
	 * here.
	 */
	@Override
	protected void onClose() {
		Log.d(TAG, "[" + "onClose" + "]");
		super.onClose();
	}

	/**
	 * The base handler runs first. Only ACTION_UP has an effect, and the view id is only logged,
	 * so a release on any registered view closes the screen.
	 */
	@Override
	protected void onTouchEvent(View view, MotionEvent event) {
		super.onTouchEvent(view, event);
		try {
			// getAction() keeps pointer-index bits, so a secondary finger lifting never matches
			// ACTION_UP; only the last finger's release finishes the screen.
			int 	nEvent	= event.getAction();
			int		nID		= view.getId();
			
			Log.v(TAG, "[" + "onTouchEvent" + "] nEvent [" + nEvent + "], nID [" + nID + "]");

			// Any touch release closes the manual screen
			switch(nEvent)
			{
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				super.finish();
				break;
			}
		}
		catch (Exception e) {
			Log.e(TAG, "[Exception] onTouchEvent(View v, MotionEvent event)");
			e.printStackTrace();
		}
	}
	
}
