/*
 * Holds static constants and small helpers for the screen layout: window sizes for popup and
 * manual screens, timeouts, font sizes, button delays and screen ids. The size lookups map a style
 * index to a width or height. The margin helpers subtract a fixed offset from an absolute
 * coordinate and clamp negative results to 0, logging an error when they do. POSITION keeps one
 * rectangle and converts its X and Y with its own per-instance margins. The private log helpers
 * print only when their static flag is on.
 */
package kr.co.evnoto.wallpadcall.declare;

import android.util.Log;

public final class Common {
	
	/**
	 * Tag for every Log call in this class, including the error logs that the lookups and margin
	 * helpers always write.
	 */
	static final String TAG = "Common";
	/**
	 * These flags are static but not final, so code in the same package can switch the verbose,
	 * info and debug helpers on or off at run time.
	 */
	static boolean bLOG = true;
	static boolean bLOG_INFO = false;
	static boolean bLOG_DEBUG = false;
	
	private static void LOG(String strName) {
		if(bLOG) {
			Log.v(TAG, strName);
		}
	}
	
	private static void LOG_DEBUG(String strName) {
		if(bLOG_DEBUG) {
			Log.d(TAG, strName);
		}
	}
	
	private static void LOG_INFO(String strName) {
		if(bLOG_INFO) {
			Log.i(TAG, strName);
		}
	}

	public static final int MODE_NORMAL = 0;
	public static final int MODE_BUSINESS_SAMPLE = 1;
	public static final int MODE_PRODUCTION = 2;

	/**
	 * A compile-time constant, so Java inlines its value into any class that reads it, and
	 * changing it means recompiling those classes.
	 */
	public static final int MODE = MODE_NORMAL;

	public final static int POPUP_STYLE_NORMAL = 0;
	public final static int POPUP_STYLE_ALARM = 1;
	public static final byte INDEX_ALL = -1;

	/**
	 * For example, POPUP_STYLE_ALARM gives 990. Any other index logs an error and returns 0, so
	 * the caller gets a zero width instead of an exception.
	 */
	public static int getPopupScreenSize_W(int nIndex) {
		switch(nIndex) {
		case POPUP_STYLE_NORMAL:
			return SCREEN_SIZE_POPUP_NORMAL_W;
		case POPUP_STYLE_ALARM:
			return SCREEN_SIZE_POPUP_ALARM_W;
		}
		Log.e(TAG, "getPopupScreenSize_W - Out of range !!! (" + nIndex + ")");
		return 0;
	}
	
	/**
	 * The heights differ by style: normal gives 680, alarm gives 576, and an unknown index gives 0
	 * with an error log.
	 */
	public static int getPopupScreenSize_H(int nIndex) {
		switch(nIndex) {
		case POPUP_STYLE_NORMAL:
			return SCREEN_SIZE_POPUP_NORMAL_H;
		case POPUP_STYLE_ALARM:
			return SCREEN_SIZE_POPUP_ALARM_H;
		}
		Log.e(TAG, "getPopupScreenSize_H - Out of range !!! (" + nIndex + ")");
		return 0;
	}	

	public static final int MANUAL_STYLE_NORMAL = 0;
		
	/**
	 * MANUAL_STYLE_NORMAL is the only index recognized, giving 1280. Any other index logs an error
	 * and returns 0.
	 */
	public static int getManualScreenSize_W(int nIndex) {
		switch(nIndex) {
		case MANUAL_STYLE_NORMAL:
			return SCREEN_SIZE_MANUAL_W;			
		}
		Log.e(TAG, "getManualScreenSize_W - Out of range !!! (" + nIndex + ")");
		return 0;
	}
	
	public static int getManualScreenSize_H(int nIndex) {
		switch(nIndex) {
		case MANUAL_STYLE_NORMAL:
			return SCREEN_SIZE_MANUAL_H;			
		}
		Log.e(TAG, "getManualScreenSize_H - Out of range !!! (" + nIndex + ")");
		return 0;
	}


	public static final int FINISH_TIME_SEC = 30;
	public static final int FINISH_TIME_ALL_CALL_CLEAR = 1;
	public static final int FINISH_TIME_MANUAL_SEC = 10;
	public static final int FINISH_TIME_START_SCREEN = 30;
	public static final int FINISH_TIME_POPUP_DELETE_ITEMS = 5;
	public static final int FINISH_TIME_POPUP_ALARM_SEC = 3;
	public static final int FINISH_TIME_POPUP_NOTICE = 2;
	public static final int FINISH_TIME_POPUP_NORMAL_SEC = 30;
	public static final  boolean FINISH_TIME_ENABLE = true;

	/**
	 * The manual size of 1280 by 800 equals Declare.DEVICEINFO.SCREEN_SIZE_FULL_W and
	 * SCREEN_SIZE_FULL_H.
	 */
	public static final int SCREEN_SIZE_POPUP_NORMAL_W = 990;
	public static final int SCREEN_SIZE_POPUP_NORMAL_H = 680;
	public static final int SCREEN_SIZE_POPUP_ALARM_W = 990;
	public static final int SCREEN_SIZE_POPUP_ALARM_H = 576;
	public static final int SCREEN_SIZE_MANUAL_W = 1280;
	public static final int SCREEN_SIZE_MANUAL_H = 800;
	public static final int CTRL_MARGIN_LEFT = 200;
	public static final int CTRL_MARGIN_TOP = 61;
	
	/**
	 * Subtracts a left offset of 145. For example, X=300 gives 155. X=100 would give -45, so the
	 * method logs an error and returns 0.
	 */
	public static int PopupNormalMarginLEFT(int X){
		if ((X - 145) >= 0)
		{
			return (X - 145);
		}
		else
		{
			Log.e(TAG, "PopupNormalMarginLEFT - Out of range !!! (" + X + ")");
			return 0;
		}
	}
	
	/**
	 * Uses a top offset of 60. For example, Y=200 gives 140, and Y=50 is clamped to 0 with an
	 * error log.
	 */
	public static int PopupNormalMarginTOP(int Y){
		if ((Y - 60) >= 0)
		{
			return (Y - 60);
		}
		else
		{
			Log.e(TAG, "PopupNormalMarginTOP - Out of range !!! (" + Y + ")");
			return 0;
		}
	}
	
	/**
	 * Uses the same left offset of 145 as the normal popup, so both popup styles line up
	 * horizontally.
	 */
	public static int PopupAlarmMarginLEFT(int X){
		if ((X - 145) >= 0)
		{
			return (X - 145);
		}
		else
		{
			Log.e(TAG, "PopupAlarmMarginLEFT - Out of range !!! (" + X + ")");
			return 0;
		}
	}
	
	/**
	 * The alarm popup uses a top offset of 112, not 60. For example, Y=600 gives 488.
	 */
	public static int PopupAlarmMarginTOP(int Y){
		if ((Y - 112) >= 0)
		{
			return (Y - 112);
		}
		else
		{
			Log.e(TAG, "PopupAlarmMarginTOP - Out of range !!! (" + Y + ")");
			return 0;
		}
	}
	
	/**
	 * The manual screen has no offset, so X and Y come back unchanged and are never clamped.
	 */
	public static int ManualMarginLEFT(int X){
		return X;
	}
	
	public static int ManualMarginTOP(int Y){
		return Y;
	}
	
	public static final boolean OPTION_TAB_ANMI_ENABLE = true;

	/**
	 * This class is declared as an inner class, but it holds only compile-time constants, so they
	 * are read as Common.fontsize._26_DEFAULT without any instance. _30 and _30_POPUP_ALARM_TEXT
	 * share the value 30.
	 */
	public final class fontsize{
		public static final int _16 = 16;
		public static final int _18 = 18;
		public static final int _20 = 20;
		public static final int _21 = 21;
		public static final int _22 = 22;
		public static final int _24 = 24;
		public static final int _26_DEFAULT = 26;
		public static final int _28 = 28;
		public static final int _30_POPUP_ALARM_TEXT = 30;
		public static final int _30 = 30;
		public static final int _32_POPUP_TITLE = 32;
		public static final int _34 = 34;
		public static final int _35 = 35;
		public static final int _36 = 36;
		public static final int _40 = 40;
		public static final int _42 = 42;
		public static final int _43 = 43;
		public static final int _44 = 44;
		public static final int _46 = 46;
		public static final int _50 = 50;
		public static final int _51 = 51;
		public static final int _52 = 52;
		public static final int _54 = 54;
		public static final int _64 = 64;
		public static final int _86 = 86;
	}
	
	public static final int BTN_DELAY_SHOWPOPUP = 500; // delay before a click opens a popup
	public static final int BTN_DELAY_DEVCTRL = 300;
	
	public static final boolean CHECK_DEV_SERVICE = false;
	
	/**
	 * GetX returns X unchanged. GetY subtracts 110, so Y=200 gives 90. GetY does not clamp, so a Y
	 * below 110 comes back negative. Both methods are static and ignore the x and y fields.
	 */
	public static class ImgPosition {
		int x = 0; 
		int y = 0;
		public static int GetX(int X){
			return X;
		}
		public static int GetY(int Y){
			return Y - 110;
		}
	}
		
	/**
	 * A mutable rectangle. The margins are instance fields, so a caller can change them on one
	 * object before calling a setter. Every setter stores W and H as given and offsets only X and
	 * Y.
	 */
	public static class POSITION {
		public int X = 0;
		public int Y = 0;
		public int W = 0;
		public int H = 0;
		public int LEFT_MARGIN_MAIN = 0;
		public int LEFT_MARGIN_POPUP = 215;
		public int TOP_MARGIN_MAIN = 110;
		public int TOP_MARGIN_POPUP = 86;
		public int LEFT_MARGIN_POPUP_VIDEO = 216;
		public int TOP_MARGIN_POPUP_VIDEO = 21;
		
		public void setPosition(int X, int Y, int W, int H) {
			this.X = X;
			this.Y = Y;
			this.W = W;
			this.H = H;
		}
		
		/**
		 * LEFT_MARGIN_MAIN is 0, so X is kept. Y drops by 110; for example, Y=300 becomes 190.
		 */
		public void setMainScreenPosition(int X, int Y, int W, int H) {
			this.X = X - LEFT_MARGIN_MAIN;
			this.Y = Y - TOP_MARGIN_MAIN;
			this.W = W;
			this.H = H;
		}
		
		/**
		 * Unlike the Popup*Margin helpers, this setter does not clamp. For example, X=415 and
		 * Y=186 become 200 and 100, while X=100 becomes -115.
		 */
		public void setPopupPosition(int X, int Y, int W, int H) {
			this.X = X - LEFT_MARGIN_POPUP;
			this.Y = Y - TOP_MARGIN_POPUP;
			this.W = W;
			this.H = H;
		}
		
		/**
		 * Uses its own offsets of 216 and 21. For example, X=316 and Y=121 become 100 and 100.
		 */
		public void setPopupVideoPosition(int X, int Y, int W, int H) {
			this.X = X - LEFT_MARGIN_POPUP_VIDEO;
			this.Y = Y - TOP_MARGIN_POPUP_VIDEO;
			this.W = W;
			this.H = H;
		}
		
	}

	/**
	 * Screen id constants spaced in steps of 10. Because they are static final ints, they can
	 * serve as switch case labels.
	 */
	public class SCREEN_ID {
		public static final int FRONT = 10;
		public static final int LOBBY = 20;
		public static final int GUARD = 30;
		public static final int RESIDENCE = 40;
		public static final int PSTN = 50;
		public static final int CALLHISTORY = 60;
		public static final int VISITORPIC = 70;
	}
}
