// Stands in for WpadActivity of the wall pad's UI library (kr.co.evnoto.wallpadsupport), which can't
// be had: the activity that hosts one WpadScreen at a time and routes touches of Wpad views, keys,
// broadcasts, popup results and close to it, and closes itself when its finish timer runs out.
package kr.co.evnoto.wallpadsupport;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class WpadActivity extends Activity {

	private static final String TAG = "WpadActivity";

	/** Alert broadcast of the wall pad's services, handed to onBrReceive. */
	static final String ACTION_WALLPAD_ALERT = "WALLPAD_ALERT";

	/** The WpadActivity that last started an activity: the opener of the next one created. */
	private static WpadActivity mStarter;

	private RelativeLayout mAllLayout;
	private WpadScreen mCurrentScreen;
	private WpadActivity mOpener;

	private final Handler mFinishHandler = new Handler(Looper.getMainLooper());
	/** Length of the running finish timer in seconds; 0 = none runs. */
	private int mFinishTimerSec = 0;
	private final Runnable mFinishRunnable = new Runnable() {
		@Override
		public void run() {
			Log.i(TAG, "[FinishTimer] expired");
			mFinishTimerSec = 0;
			finish();
		}
	};

	private final BroadcastReceiver mWpadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onBrReceive(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mOpener = mStarter;
		mStarter = null;
		registerReceiver(mWpadReceiver, new IntentFilter(ACTION_WALLPAD_ALERT), null, null);
	}

	@Override
	protected void onDestroy() {
		setFinishTimerDestroy();
		// a screen the subclass did not take down itself
		setCurrentScreen(null);
		unregisterReceiver(mWpadReceiver);
		super.onDestroy();
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		mStarter = this;
		super.startActivityForResult(intent, requestCode, options);
	}

	/** The root layout the screens are built into; it is the window's content. */
	protected void setAllLayoutRegistration(RelativeLayout layout) {
		mAllLayout = layout;
	}

	/** Makes the screen the receiver of the hooks; the screen it replaces (null too) is closed. */
	protected void setCurrentScreen(WpadScreen screen) {
		WpadScreen prev = mCurrentScreen;
		mCurrentScreen = screen;
		if (prev != null && prev != screen) prev.onClose();
	}

	/** Sizes the window, centred, in real pixels. Both callers pass false for bFlag, whose meaning is unknown. */
	protected void WindowReSize(int nWidth, int nHeight, boolean bFlag) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = nWidth;
		lp.height = nHeight;
		lp.gravity = Gravity.CENTER;
		getWindow().setAttributes(lp);
	}

	/**
	 * Finishes the activity after nSec seconds. There is one timer per activity, shared with its
	 * screens: a later call restarts it with the new length, and a touch on a Wpad view restarts a
	 * running one.
	 */
	protected void setFinishTimerCreate(int nSec) {
		mFinishHandler.removeCallbacks(mFinishRunnable);
		mFinishTimerSec = nSec;
		mFinishHandler.postDelayed(mFinishRunnable, nSec * 1000L);
	}

	void setFinishTimerDestroy() {
		mFinishHandler.removeCallbacks(mFinishRunnable);
		mFinishTimerSec = 0;
	}

	/** Switches screens (the work is the subclass's onChangeScreen). */
	public boolean ChangeScreen(int nScreenId) {
		return onChangeScreen(nScreenId);
	}

	protected boolean onChangeScreen(int nScreenId) {
		Log.d(TAG, "[onChangeScreen] " + nScreenId);
		return false;
	}

	/** A touch on a Wpad view of this activity. */
	protected void onTouchEvent(View v, MotionEvent event) {
		if (mFinishTimerSec > 0) setFinishTimerCreate(mFinishTimerSec);
		if (mCurrentScreen != null) mCurrentScreen.onTouchEvent(v, event);
	}

	/** A broadcast the activity listens to. */
	protected void onBrReceive(Intent intent) {
		if (mCurrentScreen != null) mCurrentScreen.onBrReceive(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mCurrentScreen != null) mCurrentScreen.onKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	/** A touch outside a window smaller than the display closes it, after the screen's onOutSideTouchExit. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isOutside(event)) {
			if (mCurrentScreen != null) mCurrentScreen.onOutSideTouchExit();
			finish();
			return true;
		}
		return super.onTouchEvent(event);
	}

	private boolean isOutside(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) return true;
		if (event.getAction() != MotionEvent.ACTION_DOWN || mAllLayout == null) return false;
		View root = getWindow().peekDecorView();
		if (root == null) root = mAllLayout;
		float x = event.getX(), y = event.getY();
		return x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight();
	}

	/** Hands a popup result to the current screen of the activity that opened this one. */
	void sendPopupResult(final Intent data) {
		final WpadActivity opener = mOpener;
		if (data == null || opener == null) {
			Log.w(TAG, "[sendPopupResult] no opener or no data");
			return;
		}
		opener.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (opener.mCurrentScreen != null) opener.mCurrentScreen.onPopupResult(data);
			}
		});
	}
}
