// Stands in for WpadScreen of the wall pad's UI library (kr.co.evnoto.wallpadsupport), which can't
// be had: one screen, popup or help overlay drawn into a layout of its host WpadActivity, with the
// hooks through which the host hands it touches, keys, broadcasts and popup results.
package kr.co.evnoto.wallpadsupport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class WpadScreen {

	private final Context mHostContext;
	private final RelativeLayout mLayout;

	protected WpadScreen(Context context, RelativeLayout layout) {
		mHostContext = context;
		mLayout = layout;
	}

	/** The host activity. */
	public Context getContext() {
		return mHostContext;
	}

	/** The layout the screen draws into. */
	public RelativeLayout getLayout() {
		return mLayout;
	}

	private WpadActivity host() {
		return mHostContext instanceof WpadActivity ? (WpadActivity) mHostContext : null;
	}

	/**
	 * Adds v to parent at design position (x, y), sized as the Wpad view was built; later views lie
	 * on top.
	 */
	protected void ViewRegistration(RelativeLayout parent, View v, int x, int y) {
		ViewGroup.LayoutParams size = v.getLayoutParams();
		RelativeLayout.LayoutParams lp = size == null
				? new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
				: new RelativeLayout.LayoutParams(size.width, size.height);
		lp.leftMargin = WpadScale.getWidth(x);
		lp.topMargin = WpadScale.getHeight(y);
		parent.addView(v, lp);
	}

	public WpadSound Sound() {
		return WpadSound.getInstance();
	}

	/** Closes the host activity. */
	protected void finish() {
		if (mHostContext instanceof Activity) ((Activity) mHostContext).finish();
	}

	/** Starts (restarts) the host's finish timer. */
	protected void setFinishTimerCreate(int nSec) {
		if (host() != null) host().setFinishTimerCreate(nSec);
	}

	protected void setFinishTimerDestroy() {
		if (host() != null) host().setFinishTimerDestroy();
	}

	/**
	 * Sends data at once to onPopupResult of the current screen of the activity that opened the
	 * host; every call sends one.
	 */
	protected void setPopupResult(Intent data) {
		if (host() != null) host().sendPopupResult(data);
	}

	/** The Intent that started the host activity. */
	protected Intent getScreenIntent() {
		return mHostContext instanceof Activity ? ((Activity) mHostContext).getIntent() : null;
	}

	/** Asks the host to switch to another screen. */
	protected void setChangeScreen(int nScreenId) {
		if (host() != null) host().ChangeScreen(nScreenId);
	}

	/** The screen is taken down. */
	protected void onClose() {
	}

	/** A touch on a Wpad view; event is the view's own, unmasked. */
	protected void onTouchEvent(View v, MotionEvent event) {
	}

	protected void onKeyDown(int keyCode, KeyEvent event) {
	}

	protected void onBrReceive(Intent intent) {
	}

	/** Result of a popup this screen's activity opened. */
	protected void onPopupResult(Intent data) {
	}

	/** A touch outside the host's window; the host closes afterwards. */
	protected void onOutSideTouchExit() {
	}
}
