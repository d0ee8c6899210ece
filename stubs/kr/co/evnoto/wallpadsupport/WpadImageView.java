// Stands in for WpadImageView of the wall pad's UI library (kr.co.evnoto.wallpadsupport), which
// can't be had: an image or button of a WpadScreen that shows its normal / pressed / disabled image
// and reports its touches to the host WpadActivity.
package kr.co.evnoto.wallpadsupport;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

public class WpadImageView extends ImageView {

	/** 0 image (no touches), 1 push button, 2 delete key (a second finger arrives as action 5), 3 check box. */
	private final int mType;
	private int mImage;
	private int mPressedImage;
	private int[] mFrontImages;
	private int[] mRearImages;
	/** Set by setButtonEventOffEnable: no touches, no pressed image. */
	private boolean bEventOff = false;

	public WpadImageView(Context context, int type, int width, int height, int imageRes, int pressedRes, int viewId) {
		super(context);
		mType = type;
		setId(viewId);
		setScaleType(ScaleType.FIT_XY);
		setLayoutParams(new ViewGroup.LayoutParams(WpadScale.getWidth(width), WpadScale.getHeight(height)));
		setImageChange(imageRes, pressedRes);
	}

	/** frontImages and rearImages are {normal, pressed} sets; the front set shows first. */
	public WpadImageView(Context context, int type, int width, int height, int[] frontImages, int[] rearImages, int viewId) {
		this(context, type, width, height, frontImages[0], frontImages[1], viewId);
		mFrontImages = frontImages;
		mRearImages = rearImages;
	}

	/** Replaces the normal / pressed pair and shows the normal image (0 = none). */
	public void setImageChange(int imageRes, int pressedRes) {
		mImage = imageRes;
		mPressedImage = pressedRes;
		setImageResource(imageRes);
	}

	public void setButtonFrontImage() {
		if (mFrontImages != null) setImageChange(mFrontImages[0], mFrontImages[1]);
	}

	public void setButtonRearImage() {
		if (mRearImages != null) setImageChange(mRearImages[0], mRearImages[1]);
	}

	public int getDefaultImageID() {
		return mImage;
	}

	public int getPressedImageID() {
		return mPressedImage;
	}

	/** Blocks the button and shows disabledRes. */
	public void setButtonEventOffEnable(int disabledRes) {
		bEventOff = true;
		setImageResource(disabledRes);
	}

	/** Blocks the button, keeping the image shown. */
	public void setButtonEventOffEnable() {
		bEventOff = true;
	}

	/** Unblocks the button and shows its normal image. */
	public void setButtonEventOffDisable() {
		bEventOff = false;
		setImageResource(mImage);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mType == 0) return super.onTouchEvent(event);
		if (!isEnabled() || bEventOff) return true;

		int action = event.getActionMasked();
		boolean bPressSwap = mType != 3 && mPressedImage != 0;
		if (action == MotionEvent.ACTION_DOWN) {
			if (bPressSwap) setImageResource(mPressedImage);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (bPressSwap) setImageResource(mImage);
			// a press that slid off the view is dropped
			if (action == MotionEvent.ACTION_UP && !isInside(event)) return true;
		}

		if (getContext() instanceof WpadActivity) {
			WpadActivity host = (WpadActivity) getContext();
			if (mType == 2 && action == MotionEvent.ACTION_POINTER_DOWN) {
				MotionEvent second = MotionEvent.obtain(event);
				second.setAction(MotionEvent.ACTION_POINTER_DOWN);
				host.onTouchEvent(this, second);
				second.recycle();
			} else {
				host.onTouchEvent(this, event);
			}
		}
		return true;
	}

	private boolean isInside(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		return x >= 0 && y >= 0 && x < getWidth() && y < getHeight();
	}
}
