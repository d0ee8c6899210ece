/*
 * Builds a help overlay for the resident call screen: a full-screen background, circle markers and
 * white text labels at fixed positions, each passed through Common.ManualMarginLEFT/TOP. Two
 * configuration flags set the layout: the camera flag adds a portrait marker and label and moves
 * the call and end pairs, and the house-division flag adds a division pair and moves the delete
 * pair. Every view is created and registered in the constructor, and a touch release on the
 * overlay closes it through finish().
 */
package kr.co.evnoto.wallpadcall.manual;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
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

public class TalkResidence_Manual extends WpadScreen {

	/**
	 * Tag used by every log call in this class.
	 */
	String TAG = "TalkResidence_Manual";

	/**
	 * Kept from the constructor so the label text can be read from string resources.
	 */
	Context mContext;

	WpadImageView BACKGROUND;
	WpadImageView IMG_MANUAL_MENU;
	WpadTextView TXT_MANUAL_MENU;
	WpadImageView IMG_MANUAL_CALL;
	WpadImageView IMG_MANUAL_END;
	WpadImageView IMG_MANUAL_PORTRAIT;
	WpadTextView TXT_MANUAL_CALL;
	WpadTextView TXT_MANUAL_END;
	WpadTextView TXT_MANUAL_PORTRAIT;

	WpadImageView IMG_MANUAL_DELETE;
	WpadImageView IMG_MANUAL_DIVISION;
	WpadTextView TXT_MANUAL_DELETE;
	WpadTextView TXT_MANUAL_DIVISION;
	WpadImageView IMG_MANUAL_TENKEY;
	WpadImageView IMG_MANUAL_VOLUME;
	WpadTextView TXT_MANUAL_TENKEY;
	WpadTextView TXT_MANUAL_VOLUME;

	/**
	 * The whole build runs inside one try, so an exception stops it partway, leaving the views
	 * registered so far, and the object is still constructed. The wapi argument is only received.
	 */
	public TalkResidence_Manual(Context context, RelativeLayout layout, WallPadAPI wapi) {
		super(context, layout);
		try {
			Log.d(TAG, "[TalkResidence_Manual] =============== START ===============");

			mContext = context;

			// Full-screen 1280 by 800 image placed at raw 0,0, not through the manual margin
			// helpers, and registered before every marker and label.
			BACKGROUND = new WpadImageView(context, 1,
					1280, 800, 0, 0, 14100);

			ViewRegistration(layout, BACKGROUND, 0, 0);

			IMG_MANUAL_MENU = new WpadImageView(context, 1,
					106, 75, R.drawable.cir_s_3, 0, 14108);
			// Labels sit just right of their marker: the marker starts at x 33 and is 106 wide, so
			// the text starts at 33 + 106 = 139.
			ViewRegistration(layout, IMG_MANUAL_MENU, Common.ManualMarginLEFT(33), Common.ManualMarginTOP(18));

			TXT_MANUAL_MENU = new WpadTextView(context, false,
					270, 75, Gravity.LEFT, Color.WHITE, 20, false, 14300);
			ViewRegistration(layout, TXT_MANUAL_MENU, Common.ManualMarginLEFT(139), Common.ManualMarginTOP(18));
			TXT_MANUAL_MENU.setText(mContext.getString(R.string.manual_wallpadcall_menu));

			// With the camera enabled there are three right-column pairs (call, end, portrait)
			// with markers at y 138, 318 and 500. Without it only call and end remain, spread to y
			// 178 and 453, and the portrait fields stay null.
			if(Global.ConfigValues.bWallPadCameraEnable) {
				IMG_MANUAL_CALL = new WpadImageView(context, 0, 106, 75, R.drawable.cir_s_3, 0, 14101);
				ViewRegistration(layout, IMG_MANUAL_CALL, Common.ManualMarginLEFT(985), Common.ManualMarginTOP(138));

				IMG_MANUAL_END = new WpadImageView(context, 0, 106, 75, R.drawable.cir_s_3, 0, 14102);
				ViewRegistration(layout, IMG_MANUAL_END, Common.ManualMarginLEFT(985), Common.ManualMarginTOP(318));

				IMG_MANUAL_PORTRAIT = new WpadImageView(context, 0, 106, 75, R.drawable.cir_s_3, 0, 14106);
				ViewRegistration(layout, IMG_MANUAL_PORTRAIT, Common.ManualMarginLEFT(985), Common.ManualMarginTOP(500));

				TXT_MANUAL_CALL = new WpadTextView(context, false,
						184, 87, Gravity.LEFT, Color.WHITE, 20, false, 14300);
				// Right-column labels start at x 967 + 128 = 1095, just past the marker's right
				// edge (985 + 106 = 1091), and 6 above the marker's top (132 against 138).
				ViewRegistration(layout, TXT_MANUAL_CALL, Common.ManualMarginLEFT(967 + 128), Common.ManualMarginTOP(132));
				TXT_MANUAL_CALL.setText(mContext.getString(R.string.manual_talkresi_call));

				TXT_MANUAL_END = new WpadTextView(context, false,
						184, 87, Gravity.LEFT, Color.WHITE, 20, false, 14300);
				ViewRegistration(layout, TXT_MANUAL_END, Common.ManualMarginLEFT(967 + 128), Common.ManualMarginTOP(312));
				TXT_MANUAL_END.setText(mContext.getString(R.string.manual_talkresi_end));

				TXT_MANUAL_PORTRAIT = new WpadTextView(context, false,
						184, 105, Gravity.LEFT, Color.WHITE, 20, false, 14300);
				// The portrait label is 105 tall instead of 87 and starts 12 above its marker, at
				// 500 - 12 = 488.
				ViewRegistration(layout, TXT_MANUAL_PORTRAIT, Common.ManualMarginLEFT(967 + 128), Common.ManualMarginTOP(500 - 12));
				TXT_MANUAL_PORTRAIT.setText(mContext.getString(R.string.manual_talkresi_portrait));
			}
			else {
				IMG_MANUAL_CALL = new WpadImageView(context, 0, 106, 75, R.drawable.cir_s_3, 0, 14101);
				ViewRegistration(layout, IMG_MANUAL_CALL, Common.ManualMarginLEFT(985), Common.ManualMarginTOP(178));

				IMG_MANUAL_END = new WpadImageView(context, 0, 106, 75, R.drawable.cir_s_3, 0, 14102);
				ViewRegistration(layout, IMG_MANUAL_END, Common.ManualMarginLEFT(985), Common.ManualMarginTOP(453));

				TXT_MANUAL_CALL = new WpadTextView(context, false,
						184, 87, Gravity.LEFT, Color.WHITE, 20, false, 14300);
				ViewRegistration(layout, TXT_MANUAL_CALL, Common.ManualMarginLEFT(967 + 128), Common.ManualMarginTOP(172));
				TXT_MANUAL_CALL.setText(mContext.getString(R.string.manual_talkresi_call));

				TXT_MANUAL_END = new WpadTextView(context, false,
						184, 87, Gravity.LEFT, Color.WHITE, 20, false, 14300);
				ViewRegistration(layout, TXT_MANUAL_END, Common.ManualMarginLEFT(967 + 128), Common.ManualMarginTOP(447));
				TXT_MANUAL_END.setText(mContext.getString(R.string.manual_talkresi_end));
			}

			// With house division the delete and division markers share row 518 at x 183 and 342.
			// Without it the delete marker moves right by 79 to x 262 and the division fields stay
			// null.
			if(Global.ConfigValues.bEnableHouseDivision) {
				IMG_MANUAL_DELETE = new WpadImageView(context, 0, 75, 106, R.drawable.cir_s_1, 0, 14103);
				ViewRegistration(layout, IMG_MANUAL_DELETE, Common.ManualMarginLEFT(183), Common.ManualMarginTOP(518));

				IMG_MANUAL_DIVISION = new WpadImageView(context, 0, 75, 106, R.drawable.cir_s_1, 0, 14107);
				ViewRegistration(layout, IMG_MANUAL_DIVISION, Common.ManualMarginLEFT(342), Common.ManualMarginTOP(518));

				TXT_MANUAL_DELETE = new WpadTextView(context, false,
						142, 87, Gravity.LEFT, Color.WHITE, 20, false, 14300);
				// Labels in this row sit above their marker: the text starts at y 431 and the
				// marker at 518, and the label starts 18 left of the marker (165 against 183).
				ViewRegistration(layout, TXT_MANUAL_DELETE, Common.ManualMarginLEFT(165), Common.ManualMarginTOP(431));
				TXT_MANUAL_DELETE.setText(mContext.getString(R.string.manual_talkresi_del));

				TXT_MANUAL_DIVISION = new WpadTextView(context, false,
						142, 87 + 83, Gravity.LEFT, Color.WHITE, 20, false, 14300);
				ViewRegistration(layout, TXT_MANUAL_DIVISION, Common.ManualMarginLEFT(324), Common.ManualMarginTOP(431 - 67));
				TXT_MANUAL_DIVISION.setText(mContext.getString(R.string.manual_talkresi_division));

			}
			else {
				IMG_MANUAL_DELETE = new WpadImageView(context, 0, 75, 106, R.drawable.cir_s_1, 0, 14103);
				ViewRegistration(layout, IMG_MANUAL_DELETE, Common.ManualMarginLEFT(183 + 79), Common.ManualMarginTOP(518));

				TXT_MANUAL_DELETE = new WpadTextView(context, false,
						142, 87, Gravity.LEFT, Color.WHITE, 20, false, 14300);
				// Without the division pair the delete label keeps its 431 row and moves from x
				// 165 to 236.
				ViewRegistration(layout, TXT_MANUAL_DELETE, Common.ManualMarginLEFT(236), Common.ManualMarginTOP(431));
				TXT_MANUAL_DELETE.setText(mContext.getString(R.string.manual_talkresi_del));
			}

			// Large marker, 430 by 540, at x 176 + 258 = 434 and y 112, drawn with the big circle
			// image rather than the small ones.
			IMG_MANUAL_TENKEY = new WpadImageView(context, 0, 430, 540, R.drawable.cir_b_1, 0, 14104);
			ViewRegistration(layout, IMG_MANUAL_TENKEY, Common.ManualMarginLEFT(176 + 258), Common.ManualMarginTOP(112));

			IMG_MANUAL_VOLUME = new WpadImageView(context, 0, 106, 75, R.drawable.cir_s_3, 0, 14105);
			ViewRegistration(layout, IMG_MANUAL_VOLUME, Common.ManualMarginLEFT(625), Common.ManualMarginTOP(687));

			TXT_MANUAL_TENKEY = new WpadTextView(context, false,
					170, 180, Gravity.RIGHT, Color.WHITE, 20, false, 14300);
			// The right-aligned tenkey label spans x 258 to 258 + 170 = 428, so its text ends just
			// left of the marker at 434.
			ViewRegistration(layout, TXT_MANUAL_TENKEY, Common.ManualMarginLEFT(176 + 82), Common.ManualMarginTOP(155));
			TXT_MANUAL_TENKEY.setText(mContext.getString(R.string.manual_talkresi_tenkey));

			TXT_MANUAL_VOLUME = new WpadTextView(context, false,
					280, 87, Gravity.LEFT, Color.WHITE, 20, false, 14300);
			// The volume label starts at 625 + 113 = 738 and 6 above the marker's top (681 against
			// 687).
			ViewRegistration(layout, TXT_MANUAL_VOLUME, Common.ManualMarginLEFT(113 + 625), Common.ManualMarginTOP(681));
			TXT_MANUAL_VOLUME.setText(mContext.getString(R.string.manual_talkresi_volume));

		} catch (Exception e) {
			Log.e(TAG, "[Exception] TalkResidence_Manual(Context context, RelativeLayout layout, WallPadAPI wapi)");
			e.printStackTrace();
		}
	}

	/**
	 * Only logs, then hands closing to WpadScreen.
	 */
	@Override
	protected void onClose() {
		Log.d(TAG, "[onClose]");
		super.onClose();
	}

	/**
	 * WpadScreen handles the event first. After that, only the release (ACTION_UP) does anything
	 * here, and it closes the overlay whichever view v reported it. The view id is only logged.
	 */
	@Override
	protected void onTouchEvent(View v, MotionEvent event) {
		super.onTouchEvent(v, event);
		try {
			int nEvent = event.getAction();
			int nID = v.getId();
			Log.v(TAG, "[onTouchEvent] nEvent [" + nEvent + "], nID [" + nID + "]");
			switch (nEvent) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
				// Closes the overlay on the first release. A press (ACTION_DOWN) and any other
				// action pass through with no effect.
				super.finish();
				break;
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onTouchEvent(View v, MotionEvent event)");
			e.printStackTrace();
		}
	}

}
