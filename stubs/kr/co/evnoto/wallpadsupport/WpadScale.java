// Stands in for WpadScale of the wall pad's UI library (kr.co.evnoto.wallpadsupport), which can't be
// had: it turns positions and sizes of the 1280x800 design screen into pixels of the real display.
package kr.co.evnoto.wallpadsupport;

import android.content.res.Resources;

public class WpadScale {

	/** The design screen every position and size in the screens is given in. */
	public static final int DEFAULT_WIDTH_PIXELS = 1280;
	public static final int DEFAULT_HEIGHT_PIXELS = 800;

	private static boolean bAutoScale = false;

	/** With auto scale off, design pixels are used as real pixels. */
	public static void setAutoScale(boolean bAuto) {
		bAutoScale = bAuto;
	}

	public static boolean getAutoScale() {
		return bAutoScale;
	}

	/** Width of the real display in pixels. */
	public static int getWidthPixels() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	/** Height of the real display in pixels. */
	public static int getHeightPixels() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	/** Design x or width to real pixels. */
	public static int getWidth(int nDesign) {
		return Math.round(getWidth((float) nDesign));
	}

	public static float getWidth(float fDesign) {
		if (!bAutoScale) return fDesign;
		return fDesign * getWidthPixels() / DEFAULT_WIDTH_PIXELS;
	}

	/** Design y or height to real pixels. */
	public static int getHeight(int nDesign) {
		if (!bAutoScale) return nDesign;
		return Math.round((float) nDesign * getHeightPixels() / DEFAULT_HEIGHT_PIXELS);
	}
}
