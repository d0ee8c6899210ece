/*
 * Builds a help overlay for the visitor picture viewer: a full-screen background, a menu marker
 * and label, and marker and label pairs for delete, previous and next, each placed through
 * Common.ManualMarginLEFT/TOP. The constructor creates and registers every view in one try block.
 * A touch release on the overlay closes it through finish(), the same handling as the resident
 * call overlay.
 */
package kr.co.evnoto.wallpadcall.manual;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Common;
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

public class VisitorPictureViewer_Manual extends WpadScreen {

	/**
	 * Tag used by every log call in this class.
	 */
	String TAG = "VisitorPictureViewer_Manual";

	/**
	 * Kept so the labels can read their text from string resources.
	 */
	Context mContext;

	WpadImageView BACKGROUND;
	WpadImageView IMG_MANUAL_MENU;
	WpadTextView TXT_MANUAL_MENU;
	WpadImageView IMG_MANUAL_DELETE;
	WpadImageView IMG_MANUAL_PREV;
	WpadImageView IMG_MANUAL_NEXT;
	WpadTextView TXT_MANUAL_DELETE;
	WpadTextView TXT_MANUAL_PREV;
	WpadTextView TXT_MANUAL_NEXT;

	/**
	 * If an exception occurs during the build, it is logged and swallowed, so the overlay keeps
	 * whatever views were registered before the failure.
	 */
	public VisitorPictureViewer_Manual(Context context, RelativeLayout layout) {
		super(context, layout);
		try {
			Log.d(TAG, "[VisitorPictureViewer_Manual] =============== START ===============");

			mContext = context;

			// Full-screen 1280 by 800 image at raw 0,0, registered before every marker and label.
			BACKGROUND = new WpadImageView(context, 1,
					1280, 800, 0, 0, 18100);

			ViewRegistration(layout, BACKGROUND, 0, 0);

			IMG_MANUAL_MENU = new WpadImageView(context, 1,
					106, 75, R.drawable.cir_s_3, 0, 18104);
			ViewRegistration(layout, IMG_MANUAL_MENU, Common.ManualMarginLEFT(33), Common.ManualMarginTOP(18));

			TXT_MANUAL_MENU = new WpadTextView(context, false,
					270, 75, Gravity.LEFT, Color.WHITE, 20, false, 18300);
			// The label starts where the 106-wide marker at x 33 ends: 33 + 106 = 139.
			ViewRegistration(layout, TXT_MANUAL_MENU, Common.ManualMarginLEFT(139), Common.ManualMarginTOP(18));
			TXT_MANUAL_MENU.setText(mContext.getString(R.string.manual_wallpadcall_menu));

			// This marker is 75 wide and 106 tall and uses a different circle image from the
			// previous and next markers.
			IMG_MANUAL_DELETE = new WpadImageView(context, 1, 75, 106, R.drawable.cir_s_4, 0, 18101);
			ViewRegistration(layout, IMG_MANUAL_DELETE, Common.ManualMarginLEFT(985), Common.ManualMarginTOP(315));

			IMG_MANUAL_PREV = new WpadImageView(context, 1, 75, 106, R.drawable.cir_s_1, 0, 18102);
			// The previous and next markers share row 658. Their labels sit 77 above the markers,
			// at y 581.
			ViewRegistration(layout, IMG_MANUAL_PREV, Common.ManualMarginLEFT(285), Common.ManualMarginTOP(658));

			IMG_MANUAL_NEXT = new WpadImageView(context, 1, 75, 106, R.drawable.cir_s_1, 0, 18103);
			ViewRegistration(layout, IMG_MANUAL_NEXT, Common.ManualMarginLEFT(648), Common.ManualMarginTOP(658));

			TXT_MANUAL_DELETE = new WpadTextView(context, false,
					183, 87, Gravity.LEFT, Color.WHITE, 20, false, 18300);
			// The delete label sits below its marker: 419 is 104 below the marker's top at 315. It
			// starts 54 left of the marker, 931 against 985.
			ViewRegistration(layout, TXT_MANUAL_DELETE, Common.ManualMarginLEFT(931), Common.ManualMarginTOP(419));
			TXT_MANUAL_DELETE.setText(mContext.getString(R.string.manual_visitviewer_del));

			TXT_MANUAL_PREV = new WpadTextView(context, false,
					183, 87, Gravity.LEFT, Color.WHITE, 20, false, 18300);
			// Each bottom label starts 54 left of its marker: 285 - 231 and 648 - 594.
			ViewRegistration(layout, TXT_MANUAL_PREV, Common.ManualMarginLEFT(231), Common.ManualMarginTOP(581));
			TXT_MANUAL_PREV.setText(mContext.getString(R.string.manual_visitviewer_prev));

			TXT_MANUAL_NEXT = new WpadTextView(context, false,
					183, 87, Gravity.LEFT, Color.WHITE, 20, false, 18300);
			ViewRegistration(layout, TXT_MANUAL_NEXT, Common.ManualMarginLEFT(594), Common.ManualMarginTOP(581));
			TXT_MANUAL_NEXT.setText(mContext.getString(R.string.manual_visitviewer_next));

		} catch (Exception e) {
			Log.e(TAG, "[Exception] VisitorPictureViewer_Manual(Context context, RelativeLayout layout)");
			e.printStackTrace();
		}
	}

	@Override
	protected void onClose() {
		Log.d(TAG, "[onClose]");
		super.onClose();
	}

	/**
	 * After WpadScreen has handled the event, a release from any view closes the overlay. A press
	 * and any other action are ignored, and the view id is only logged.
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
				super.finish();
				break;
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onTouchEvent(View v, MotionEvent event)");
			e.printStackTrace();
		}
	}

}
