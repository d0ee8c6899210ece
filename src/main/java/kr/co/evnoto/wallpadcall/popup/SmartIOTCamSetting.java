/*
 * Shows a popup for the smart door camera settings: an on/off choice for taking pictures of
 * suspicious visitors, plus three stepped values for sensor sensitivity, picture period and screen
 * brightness. The constructor checks the bridge connection and builds the three row descriptors.
 * It then loads the current values from WallpadStatusData, lays out the fixed views and calls
 * DrawContents to create the rows. onTouchEvent dispatches taps by view id: arrow buttons change
 * the in-memory values and redraw their row, while the on/off choice is written to the database at
 * once. OK posts a message to MainHandler, which saves all values, sends sensitivity and period to
 * the door controller, and finishes the screen only when that succeeds.
 */
package kr.co.evnoto.wallpadcall.popup;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.artncore.WallPadDataMgr.WallpadStatusData;
import com.artncore.wallpadapi.SmartKeyRfDoorAPI;
import com.artncore.wallpadapi.WallPadAPI;

import java.util.ArrayList;
import java.util.List;

import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.PopupActivity;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Common;
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

/**
 * Between taps all settings live in the mCurrent* fields. Nothing reaches the door controller
 * until OK succeeds, but the on/off flag goes to the database as soon as it changes.
 */
public class SmartIOTCamSetting extends WpadScreen {
	
	WallPadAPI 					mWallPadAPI;
	/**
	 * Obtained in initInfo only when the bridge connection check passes; it stays null otherwise,
	 * and SaveDBConfigValue then returns false.
	 */
	SmartKeyRfDoorAPI 			smartKeyRfDoorAPI;

	WpadImageView 	Background;
	WpadImageView 	Line_Background;
	WpadImageView 	topCancelBtn;
	WpadImageView 	ManualBtn;
	WpadImageView 	OkBtn;
	WpadImageView 	CancelBtn;
	WpadTextView 	title;
	WpadTextView	titleText;
	WpadImageView	useCheckBox;
	WpadImageView	unUseCheckBox;
	WpadTextView	useText;
	WpadTextView	unUseText;

	private static final boolean bDefaultTakingPicSet = true; 							// 기본 - 거동수상자 사진촬영 설정	true : 사용(기본값), false : 사용안함 	
	private static final int mDefaultSensitivity = 5;									// 기본 - 센서감도			1~5 (기본값 : 5)
	private static final int mDefaultSensorPeriod = 15;									// 기본 - 카메라 센서 주기	10, 15, 20, 25, 30(기본값 : 15)
	private static final int mDefaultCamBrightness = 5;									// 기본 - 카메라 화면밝기   1~10(기본값 : 5)
	
	
	
	/**
	 * Working copies start from the defaults, but GetDBConfigValue overwrites them with stored
	 * values; the arrow buttons and check boxes edit these copies.
	 */
	private boolean bCurrentTakingPicSet = bDefaultTakingPicSet;
	private int mCurrentSensitivity = mDefaultSensitivity;								// 현재 - 센서감도			1~5 (기본값 : 5)   
	private int mCurrentSensorPeriod = mDefaultSensorPeriod;							// 현재 - 카메라 센서 주기	10, 15, 20, 25, 30(기본값 : 15)
	private int mCurrentCamBrightness = mDefaultCamBrightness;							// 현재 - 카메라 화면밝기    1~10(기본값 : 5)

	/**
	 * These bounds serve both for clamping in the Change* methods and for choosing which arrow
	 * image the Draw* methods show.
	 */
	private final int MIN_SENSOR_SENSITIVITY = 1;
	private final int MIN_SENSOR_PERIOD = 10;
	private final int MIN_BRIGHTNESS 	= 1;
	
	private final int MAX_SENSOR_SENSITIVITY = 5;
	private final int MAX_SENSOR_PERIOD = 30;
	private final int MAX_BRIGHTNESS 	= 10;
	
	/**
	 * The row titles double as lookup keys: getViewIdx and DrawContents match SettingData entries
	 * by comparing against these exact strings, so editing a text changes the key too.
	 */
	public final String TXT_SECOND						= "초";
	public final String TXT_TAKINGPIC_SETTING			= "거동수상자 사진촬영 설정";
	public final String TXT_SENSOR_SENSITIVITY 		= "센서감도 설정";
	public final String TXT_SENSOR_PERIOD 				= "사진촬영 주기 설정";
	public final String TXT_CAM_BRIGHTNESS 			= "화면밝기 설정";
	
	Context mContext;
	String TAG = "SmartIOTCamSetting";	
	
	/**
	 * Number of stepped rows. It must match the number of SetKind entries added in initInfo,
	 * because DrawContents reads SettingData up to SET_CNT.
	 */
	static int SET_CNT = 3;
	/**
	 * Per-row views, indexed by the row index stored in each SetKind.
	 */
	WpadTextView textTitle[] = new WpadTextView[SET_CNT];
	WpadTextView textValue[] = new WpadTextView[SET_CNT];
	WpadImageView btnPrev[]  = new WpadImageView[SET_CNT];
	WpadImageView btnNext[]  = new WpadImageView[SET_CNT];
	
	/**
	 * One entry per stepped row, in display order: sensitivity, period, brightness. It stays empty
	 * when initInfo fails.
	 */
	private List<SetKind> SettingData = new ArrayList<SetKind>();	
	
	public SmartIOTCamSetting(Context context, RelativeLayout screen, WallPadAPI wpapi, int nOpermode)
	{
		super(context, screen);
		try
		{
			Log.d(TAG, "[START - SmartIOTCamSetting] --------------------------------------------");
			
			mContext = context;
			mWallPadAPI = wpapi;

			// initInfo must run first because DrawContents reads SettingData. GetDBConfigValue
			// must run before DrawContents so the rows show stored values rather than defaults.
			boolean init = initInfo();
			if (!init) {
				Log.e(TAG, "[SmartIOTCamSetting] initInfo() is false!! [FINISH - SmartIOTCamSetting]");
				MainActivity.mSound.Play(102);
				finish();
			}
			
			init = GetDBConfigValue();
			if (!init) {
				Log.e(TAG, "[SmartIOTCamSetting] GetDBConfigValue() is false!! [FINISH - SmartIOTCamSetting]");
				MainActivity.mSound.Play(102);
				finish();
			}
			
			// 배경이미지 
			Background = new WpadImageView(context, 0, 990, 680, R.drawable.popup_bg_a, 0, 26100);
			this.ViewRegistration(screen, Background, 0, 0);
			
			// 상단 라인 이미지
			Line_Background = new WpadImageView(context, 0, 870, 182, R.drawable.bg_popup_line2, 0, 26100);
			this.ViewRegistration
			(  
					screen, Line_Background,
					Common.PopupNormalMarginLEFT(205),
					Common.PopupNormalMarginTOP(259)
			);
			
			topCancelBtn = new WpadImageView
			(
					context, 1, 80, 80,
					R.drawable.topbar_icon_close_normal, R.drawable.topbar_icon_close_pressed, 26200
			);
			this.ViewRegistration(screen, topCancelBtn, Common.PopupNormalMarginLEFT(1048), Common.PopupNormalMarginTOP(67));
			
			ManualBtn = new WpadImageView
			( 
					context, 1, 98, 98,
					R.drawable.topbar_icon_manual_normal, R.drawable.topbar_icon_manual_pressed, 26211
			);
			this.ViewRegistration(screen, ManualBtn, Common.PopupNormalMarginLEFT(149), Common.PopupNormalMarginTOP(60));
			
			// This must follow the ViewRegistration of ManualBtn. The cast expects the context to
			// be a PopupActivity; any other context throws ClassCastException, which the
			// surrounding catch logs.
			setManualBtnVisible(((PopupActivity)mContext).GetManualUse());
			
			OkBtn = new WpadImageView
			( 
					context, 1, 360, 80,
					R.drawable.btn_popup_ok_normal, R.drawable.btn_popup_ok_pressed, 26201
			);
			this.ViewRegistration(screen, OkBtn, Common.PopupNormalMarginLEFT(275), Common.PopupNormalMarginTOP(638));
			
			CancelBtn = new WpadImageView
			( 
					context, 1, 360, 80,
					R.drawable.btn_popup_cancel_normal, R.drawable.btn_popup_cancel_pressed, 26202
			);
			this.ViewRegistration(screen, CancelBtn, Common.PopupNormalMarginLEFT(645), Common.PopupNormalMarginTOP(638));
			
			// 상단제목
			title = new WpadTextView(context, false, 990, 90, 17, Color.WHITE, 46, true, 26300);
			this.ViewRegistration(screen, title, 0, 0);
			title.setText("스마트현관카메라 설정");

			// DrawContents also applies the on/off state, which touches OkBtn, so OK must already
			// be created here.
			DrawContents();	
		} catch(Exception e) {
			Log.e(TAG, "[Exception] SmartIOTCamSetting(Context context, RelativeLayout layout, WallPadAPI wpapi, int operationMode)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Codes placed in Message.what for MainHandler.
	 */
	public final class HANDLERMSG {
		public final static int PLAY_TOUCH_UNLATCHED 	= 100;
		public final static int SAVE_SMARTIOT_CONFIG 	= 200;
		public final static int FINISH_POPUP 			= 300;
	}
	
	/**
	 * Bound to the main looper, so every case runs on the UI thread no matter which thread posted
	 * the message.
	 */
	public Handler MainHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			Log.d(TAG, "[MainHandler] MainHandler : what [" + msg.what + "], arg1 [" + msg.arg1 + "], arg2 [" + msg.arg2 + "]");
			
			switch (msg.what) {
			case HANDLERMSG.PLAY_TOUCH_UNLATCHED:
				MainActivity.mSound.Play(102);
				sendHandlerMsgDelayed(HANDLERMSG.FINISH_POPUP, 0, 0, 20);
				break;
			case HANDLERMSG.FINISH_POPUP:
				break;
			case HANDLERMSG.SAVE_SMARTIOT_CONFIG:
				// The success sound and finish happen only when both the database write and the
				// device call succeed. Otherwise the error sound plays and the popup stays open.
				if (SaveDBConfigValue()) {
					MainActivity.mSound.Play(101);
					finish();
				} else 
					MainActivity.mSound.Play(102);
				break;
			default:
				break;
			}
				
		}
	};
	
	@Override
	protected void onClose()
	{
		super.onClose();
		Log.d(TAG, "[END   - Screen] --------------------------------------------");
	}	
	
	@Override
	protected void onTouchEvent(View v, MotionEvent event)
	{ 
		// Only ACTION_UP triggers an action, so each tap acts once rather than on both press and
		// release.
		super.onTouchEvent(v, event);
		// Dispatch uses the numeric ids given when the views were created. 26203 to 26208 come
		// from the SetKind entries in initInfo, and 26209/26210 from the check boxes in
		// DrawContents.
		int id = v.getId();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if ( id == 26201 ) {            // OK BUTTON
				Log.d(TAG, "onTouchEvent [OK] BUTTON !!!");	
				// 설정값 셋팅
				sendHandlerMsg(HANDLERMSG.SAVE_SMARTIOT_CONFIG, 0, 0);
			} else if (id == 26200 || id == 26202 ) {  //  CANCEL BUTTON
				Log.d(TAG, "onTouchEvent [CANCEL] BUTTON !!!");	
				MainActivity.mSound.Play(101);
				// Cancel closes without saving the arrow edits held in mCurrent*. An on/off change
				// was already stored by changeTakingPicSet and is not reverted.
				super.finish();
			} else if (id == 26209 ) {	// 사용
				changeTakingPicSet(true);
			} else if (id == 26210 ) {	// 사용안함
				changeTakingPicSet(false);
			} else if (id == 26203 ) {	// 이전
				ChangeSensorSensitivity(false);
			} else if (id == 26204 ) {	// 다음
				ChangeSensorSensitivity(true);
			} else if (id == 26205 ) {	// 이전
				ChangeSensorPeriod(false);
			} else if (id == 26206 ) {	// 다음
				ChangeSensorPeriod(true);
			} else if (id == 26207 ) {	// 이전
				ChangeCamBrightness(false);
			} else if (id == 26208 ) {	// 다음
				ChangeCamBrightness(true);
			} else if (id == 26211) {
				Log.d(TAG, "[onTouchEvent] [MANUAL] BUTTON !!!");	
				MainActivity.mSound.Play(101);
				((PopupActivity)mContext).StartManual(21000);
			}
		}
	}
	
	private boolean initInfo() {
		try {
			// A null API and a failed connection check both fall through to return false.
			if(mWallPadAPI!=null &&  mWallPadAPI.Check_Connect()) {
				// 브릿지 연결 성공
				Log.d(TAG, "[initInfo] mWallPadAPI.Check_Connect() SUCCESS!!");

				smartKeyRfDoorAPI = mWallPadAPI.Get_SmartKeyRfDoorController();
				
  				//센서감도 
				SetKind data = new SetKind(26203, 26204, TXT_SENSOR_SENSITIVITY);
				SettingData.add(data);  
				//사진촬영 주기 설정
				data = new SetKind(26205, 26206, TXT_SENSOR_PERIOD);
				SettingData.add(data);
				//화면밝기 설정
				data = new SetKind(26207, 26208, TXT_CAM_BRIGHTNESS);
				SettingData.add(data);				
				
				return true;
			} else {
				Log.w(TAG, "[initInfo] mWallPadAPI.Check_Connect() FAIL!!");
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] initInfo()");
			e.printStackTrace();
		}
		return false;							
	}
	
	private void setManualBtnVisible(boolean visible) {
		if (visible) {
			// Visibility is set only when it differs. bringToFront keeps the button above views
			// registered after it.
			if (ManualBtn.getVisibility() != View.VISIBLE)
				ManualBtn.setVisibility(View.VISIBLE);
			ManualBtn.bringToFront();
		} else {
			// INVISIBLE keeps the button's layout slot while hiding it.
			if (ManualBtn.getVisibility() != View.INVISIBLE)
				ManualBtn.setVisibility(View.INVISIBLE);
		}
	}
	
	private boolean GetDBConfigValue() {
		try {		
			// A fresh WallpadStatusData is opened for this read and closed once all four values
			// are copied into the fields.
			WallpadStatusData wallpadstatus = new WallpadStatusData(getContext());
			bCurrentTakingPicSet = wallpadstatus.GetStrangerTakePicOnOff(); 
			mCurrentSensitivity = wallpadstatus.GetSmartDoorCamSensorSensitivity();
			mCurrentSensorPeriod = wallpadstatus.GetSmartDoorCamSensorPeriod();
			mCurrentCamBrightness = wallpadstatus.GetSmartDoorCamBrightness();
			wallpadstatus.closeDB();
			Log.d(TAG, "[GetDBConfigValue] TakingPicSet [" + bCurrentTakingPicSet + "], Sensitivity [" + mCurrentSensitivity + "], Period [" + mCurrentSensorPeriod + "], Brightness [" + mCurrentCamBrightness + "]");   
			// true only means none of the reads threw; the values are not checked against the
			// MIN/MAX bounds here.
			return true;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] GetDBConfigValue()");
			e.printStackTrace();
		}
		return false;		
	}
	
	private boolean SaveDBConfigValue() {
		try {
			// When the on/off choice is off, nothing is written and the method returns false, so
			// the OK path plays the error sound.
			if (bCurrentTakingPicSet) {
				WallpadStatusData wallpadstatus = new WallpadStatusData(getContext());
				// The database is written before the device call, so a device failure leaves the
				// stored values updated while the popup stays open.
				wallpadstatus.SetStrangerTakePicOnOff(bCurrentTakingPicSet);
				wallpadstatus.SetSmartDoorSensorSensitivity(mCurrentSensitivity);
				wallpadstatus.SetSmartDoorSensorPeriod(mCurrentSensorPeriod);
				wallpadstatus.SetSmartDoorCamBrightness(mCurrentCamBrightness);
				wallpadstatus.closeDB();
				Log.d(TAG, "[SaveDBConfigValue] TakePic [" + bCurrentTakingPicSet + "], Sensitivity " + mCurrentSensitivity + "], Period [" + mCurrentSensorPeriod + "], Brightness [" + mCurrentCamBrightness + "]");
				if (smartKeyRfDoorAPI != null) {
					// Only sensitivity and period go to the controller; brightness is stored in
					// the database only. The byte casts keep the value for anything within the
					// clamped ranges, 1 to 5 and 10 to 30.
					String data = smartKeyRfDoorAPI.SetSensorConfig((byte)mCurrentSensitivity, (byte)mCurrentSensorPeriod);
					// The reply is split on ';' and counts as success only if its first field
					// contains "SUCCESS". For example, "SUCCESS;x" returns true and any other
					// first field returns false. A null reply throws at split, is caught, and the
					// method returns false.
					String[] data_array = data.split(";");
					if(data_array!=null) {
						if(data_array[0].contains("SUCCESS")) {
							Log.d(TAG, "[SaveDBConfigValue] SetSensorConfig SUCCESS!!!");
							return true;
						}
					}
				} else 
					Log.w(TAG, "[SaveDBConfigValue] smartKeyRfDoorAPI is null!!");
			} 
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] SaveDBConfigValue()");
			e.printStackTrace();
		}
		return false;
	}
	
	private void DrawContents() {
		try {
			int[] imgprev = {R.drawable.btn_box_back_normal, R.drawable.btn_box_back_pressed};
			int[] imgprevdis = {R.drawable.btn_box_back_disabled, R.drawable.btn_box_back_disabled};
			int[] imgnext = {R.drawable.btn_box_next_normal, R.drawable.btn_box_next_pressed};
			int[] imgnextdis = {R.drawable.btn_box_next_disabled, R.drawable.btn_box_next_disabled};
			int nViewIdx = 0;
			
	  		// Views left from an earlier call are removed and their fields nulled, so redrawing
	  		// does not stack duplicate views on the layout.
	  		if (titleText != null) {
				getLayout().removeView(titleText); 
				titleText = null;
			}
			if (useCheckBox != null) {
				getLayout().removeView(useCheckBox);
				useCheckBox = null;
			}
			if (unUseCheckBox != null) {
				getLayout().removeView(unUseCheckBox);
				unUseCheckBox = null;
			}
	  		if (useText != null) {
				getLayout().removeView(useText);
				useText = null;
			}
			if (unUseText != null) {
				getLayout().removeView(unUseText);
				unUseText = null;
			}
			
			for (int i = 0; i < SET_CNT; i++) {
		  		if (textTitle[i] != null) {
		  			getLayout().removeView(textTitle[i]);
		  			textTitle[i] = null;
		  		}
		  		if (textValue[i] != null) {
		  			getLayout().removeView(textValue[i]);
		  			textValue[i] = null;
		  		}
		  		if (btnPrev[i] != null) {
		  			getLayout().removeView(btnPrev[i]);
		  			btnPrev[i] = null;
		  		}
		  		if (btnNext[i] != null) {
		  			getLayout().removeView(btnNext[i]);
		  			btnNext[i] = null;
		  		}
			}
			
	  		titleText = new WpadTextView(getContext(), true, 375, 54, 3, 	0xFF966432, 35, false, 26306);
   			this.ViewRegistration(getLayout(), titleText, Common.PopupNormalMarginLEFT(236), Common.PopupNormalMarginTOP(188));
   			titleText.setText(TXT_TAKINGPIC_SETTING);
   			    			
			// Each check box is created with a default and a checked image; DrawTakingPicSet picks
			// which one each box shows.
			useCheckBox = new WpadImageView(getContext(), 3, 80, 80,
			               R.drawable.but_check_default, R.drawable.but_check_checked, 26209);
			this.ViewRegistration(getLayout(), useCheckBox, Common.PopupNormalMarginLEFT(635), Common.PopupNormalMarginTOP(171));			

			
			useText = new WpadTextView(getContext(), true, 123, 54, 3, Color.WHITE, 36, true, 26307);
			this.ViewRegistration(getLayout(), useText, Common.PopupNormalMarginLEFT(723), Common.PopupNormalMarginTOP(188));
			useText.setText("사용");

			unUseCheckBox = new WpadImageView(getContext(), 3, 80, 80,
					R.drawable.but_check_default, R.drawable.but_check_checked, 26210);
			this.ViewRegistration(getLayout(), unUseCheckBox, Common.PopupNormalMarginLEFT(846), Common.PopupNormalMarginTOP(171));
			
			unUseText = new WpadTextView(getContext(), true, 143, 54, 3, Color.WHITE, 36, true, 26308);
			this.ViewRegistration(getLayout(), unUseText, Common.PopupNormalMarginLEFT(934), Common.PopupNormalMarginTOP(188));
			unUseText.setText("사용안함");
			
			for (int i = 0; i < SET_CNT; i++) {
				nViewIdx = i;
				// Rows sit 90 px apart from top 278, so rows 0, 1 and 2 are placed at 278, 368 and
				// 458 before the margin helper adjusts them.
				textTitle[nViewIdx] = new WpadTextView(getContext(), false, 360,  54, 3, 	0xFF966432, 36, false, 26301);
				this.ViewRegistration(getLayout(), textTitle[nViewIdx], Common.PopupNormalMarginLEFT(236), Common.PopupNormalMarginTOP(278+(90*nViewIdx)));
		        textTitle[nViewIdx].setText(SettingData.get(i).mTitle);				
		        
				// Value views get ids 26302 plus the row index, that is 26302, 26303 and 26304.
				textValue[nViewIdx] = new WpadTextView(getContext(), false, 254,  54, 17, Color.WHITE, 36, true, 26302 + nViewIdx);
				this.ViewRegistration(getLayout(), textValue[nViewIdx], Common.PopupNormalMarginLEFT(717), Common.PopupNormalMarginTOP(278+(90*nViewIdx)));

				// The arrow ids come from the row's SetKind, which is how onTouchEvent routes a
				// tap to the matching Change* method.
				btnPrev[nViewIdx] = new WpadImageView(getContext(), 1, 80, 54, imgprev, imgprevdis, SettingData.get(i).mPrev);
	   			this.ViewRegistration(getLayout(), btnPrev[nViewIdx], Common.PopupNormalMarginLEFT(637), Common.PopupNormalMarginTOP(278+(90*nViewIdx)));
				
	   			btnNext[nViewIdx]  = new WpadImageView(getContext(), 1, 80, 54, imgnext, imgnextdis, SettingData.get(i).mNext);
	   			this.ViewRegistration(getLayout(), btnNext[nViewIdx], Common.PopupNormalMarginLEFT(971), Common.PopupNormalMarginTOP(279+(90*nViewIdx)));
	   						   			
	   			// The row index is stored before the matching Draw* call below, because Draw*
	   			// finds its views through getViewIdx.
	   			SettingData.get(i).SetViewIdx(nViewIdx);
				
				// Only the Draw* whose title matches this row runs, so each value is shown right
				// after its own row's views exist.
				if (SettingData.get(i).mTitle.equals(TXT_SENSOR_SENSITIVITY))
					DrawSensorSensitivity(mCurrentSensitivity);
				
				if (SettingData.get(i).mTitle.equals(TXT_SENSOR_PERIOD))
					DrawSensorPeriod(mCurrentSensorPeriod);
				
				if (SettingData.get(i).mTitle.equals(TXT_CAM_BRIGHTNESS))
					DrawCamBrightness(mCurrentCamBrightness);
			}
			
			// This must come after the loop, because it reaches btnPrev and btnNext of every row
			// and OkBtn.
			DrawTakingPicSet(bCurrentTakingPicSet);
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] DrawContents()");
			e.printStackTrace();
		}
	}
	
	/**
	 * A linear search by title that returns -1 when no entry matches. Callers then index arrays
	 * with -1, which throws inside their own try block and is only logged.
	 */
	private int getViewIdx(String FindTitle) {
		try{
			if(SettingData != null) {
				for (int i = 0; i < SettingData.size(); i++) {
					if ( SettingData.get(i).mTitle.equals(FindTitle)) 
						return SettingData.get(i).mViewIdx;
				}
			}
		} catch(Exception e) {
			Log.e(TAG, "[Exception] getViewIdx(String searchName)");
			e.printStackTrace();
		}
		return -1;
	}
	
	private void changeTakingPicSet(boolean bUse) {
		try{
			Log.d(TAG, "[changeTakingPicSet] bUse [" + bUse + "], bCurrentTakingPicSet [" + bCurrentTakingPicSet + "]");
			// Tapping the box that is already selected does nothing: no sound, no redraw and no
			// database write.
			if (bUse == bCurrentTakingPicSet) return;
			bCurrentTakingPicSet = bUse;
			Log.d(TAG, "[changeTakingPicSet] bCurrentTakingPicSet [" + bCurrentTakingPicSet + "]");
			MainActivity.mSound.Play(101);
			DrawTakingPicSet(bCurrentTakingPicSet);
			// The flag is stored immediately, independent of whether OK or Cancel is pressed
			// later.
			WallpadStatusData wallpadStatusData = new WallpadStatusData(getContext());
			wallpadStatusData.SetStrangerTakePicOnOff(bCurrentTakingPicSet);
			wallpadStatusData.closeDB();
		} catch(Exception e) {
			Log.e(TAG, "[Exception] changeTakingPicSet(boolean bUse)");
			e.printStackTrace();
		}
	}
	
	/**
	 * The check box images come from each view's own pressed and default ids. On shows the use box
	 * checked and the other unchecked; off shows the reverse.
	 */
	private void DrawTakingPicSet(boolean bSet) {
		try{
			Log.d(TAG, "[DrawTakingPicSet] bSet [" + bSet + "]");
			if (bSet)
			{
				useCheckBox.setImageResource(useCheckBox.getPressedImageID());
				unUseCheckBox.setImageResource(unUseCheckBox.getDefaultImageID());
				OkBtn.setButtonEventOffDisable();
				for (int i = 0; i < SET_CNT; i++) {
					btnPrev[i].setButtonEventOffDisable();
					btnNext[i].setButtonEventOffDisable();
				}
				// Switching on redraws all three rows, so the arrow images match the current
				// values at their bounds.
				DrawSensorSensitivity(mCurrentSensitivity);
				DrawSensorPeriod(mCurrentSensorPeriod);
				DrawCamBrightness(mCurrentCamBrightness);
			} else {
				useCheckBox.setImageResource(useCheckBox.getDefaultImageID());
				unUseCheckBox.setImageResource(unUseCheckBox.getPressedImageID());
				// When off, OK and every arrow receive their disabled images through
				// setButtonEventOffEnable.
				OkBtn.setButtonEventOffEnable(R.drawable.btn_ok_disabled);
				for (int i = 0; i < SET_CNT; i++) {
					btnPrev[i].setButtonEventOffEnable(R.drawable.btn_box_back_disabled);
					btnNext[i].setButtonEventOffEnable(R.drawable.btn_box_next_disabled);
				}
			}
		} catch(Exception e) {
			Log.e(TAG, "[Exception] DrawTakingPicSet(boolean bSet)");
			e.printStackTrace();
		}
	}
		
	private void ChangeSensorSensitivity(boolean Up) {
		try{
			// The sound plays only when the value is not already at the bound; the step then
			// clamps. For example, 4 up gives 5 with sound, while 5 up becomes 6, is clamped back
			// to 5, and plays no sound.
			if (Up) {
				if(mCurrentSensitivity != MAX_SENSOR_SENSITIVITY)
					MainActivity.mSound.Play(101);
				mCurrentSensitivity++;
				if( mCurrentSensitivity >= MAX_SENSOR_SENSITIVITY) mCurrentSensitivity = MAX_SENSOR_SENSITIVITY;
			} else {
				if(mCurrentSensitivity != MIN_SENSOR_SENSITIVITY)
					MainActivity.mSound.Play(101);
				mCurrentSensitivity--;
				if(mCurrentSensitivity<=MIN_SENSOR_SENSITIVITY) mCurrentSensitivity = MIN_SENSOR_SENSITIVITY;
			} 
			DrawSensorSensitivity(mCurrentSensitivity);
		} catch(Exception e) {
			Log.e(TAG, "[Exception] ChangeSensorSensitivity(boolean Up)");
			e.printStackTrace();
		}
	}
			
	private void DrawSensorSensitivity(int value) {
		try {
			int nViewIdx = getViewIdx(TXT_SENSOR_SENSITIVITY);
			textValue[nViewIdx].setText(String.valueOf(value));
			 // At MAX only the next arrow gets its rear image, and at MIN only the prev arrow; a
			 // value strictly between resets both to their front images.
			 if (value == MAX_SENSOR_SENSITIVITY)
			 {
				 btnNext[nViewIdx].setButtonRearImage();	 
			 }
			 else if (value == MIN_SENSOR_SENSITIVITY)
				 btnPrev[nViewIdx].setButtonRearImage();
			 else {
				 btnNext[nViewIdx].setButtonFrontImage();
				 btnPrev[nViewIdx].setButtonFrontImage();
			 }		
		} catch(Exception e) {
			Log.e(TAG, "[Exception] DrawSensorSensitivity(int val)");
			e.printStackTrace();
		}
	}

	private void ChangeSensorPeriod(boolean Up) {
		try{
			if (Up) 
			{ 
				if(mCurrentSensorPeriod != MAX_SENSOR_PERIOD)
					MainActivity.mSound.Play(101);
				// The period moves in steps of 5 seconds. For example, 25 up gives 30, and 30 up
				// gives 35, clamped to 30. A stored value off the 5 grid, such as 12, steps to 17
				// and is clamped only at the ends.
				mCurrentSensorPeriod += 5;
				if(mCurrentSensorPeriod >= MAX_SENSOR_PERIOD) mCurrentSensorPeriod = MAX_SENSOR_PERIOD;
			} else {
				if(mCurrentSensorPeriod != MIN_SENSOR_PERIOD)
					MainActivity.mSound.Play(101);
				mCurrentSensorPeriod -= 5;
				if(mCurrentSensorPeriod <= MIN_SENSOR_PERIOD) mCurrentSensorPeriod = MIN_SENSOR_PERIOD;
			}
			DrawSensorPeriod(mCurrentSensorPeriod);
		} catch(Exception e) {
			Log.e(TAG, "[Exception] ChangeSensorPeriod(boolean Up)");
			e.printStackTrace();
		}
	}
	
	private void DrawSensorPeriod(int value) {
		try{
			Log.d(TAG, "[DrawSensorPeriod] val [" + value + "]");
			 int nViewIdx = getViewIdx(TXT_SENSOR_PERIOD);
			 // The number is shown followed by TXT_SECOND as its unit.
			 textValue[nViewIdx].setText(String.valueOf(value) + TXT_SECOND);
			 if (value == MAX_SENSOR_PERIOD)
			 {
				 btnNext[nViewIdx].setButtonRearImage();	 
			 }
			 else if (value == MIN_SENSOR_PERIOD)
				 btnPrev[nViewIdx].setButtonRearImage();
			 else {
				 btnNext[nViewIdx].setButtonFrontImage();
				 btnPrev[nViewIdx].setButtonFrontImage();
			 }
		} catch(Exception e) {
			Log.e(TAG, "[Exception] DrawSensorPeriod(int val)");
			e.printStackTrace();
		}
	}
		
	private void ChangeCamBrightness(boolean Up) {
		try{
			if (Up) {
				if(mCurrentCamBrightness != MAX_BRIGHTNESS)
					MainActivity.mSound.Play(101);
				
				// Same sound-then-clamp pattern as sensitivity, over the range 1 to 10.
				mCurrentCamBrightness++;
				if(mCurrentCamBrightness >= MAX_BRIGHTNESS) mCurrentCamBrightness = MAX_BRIGHTNESS;
			} else {
				if(mCurrentCamBrightness != MIN_BRIGHTNESS)
					MainActivity.mSound.Play(101);
				
				mCurrentCamBrightness--;
				if(mCurrentCamBrightness <= MIN_BRIGHTNESS) mCurrentCamBrightness = MIN_BRIGHTNESS;
			}
			DrawCamBrightness(mCurrentCamBrightness);
		} catch(Exception e) {
			Log.e(TAG, "[Exception] ChangeCamBrightness(boolean Up)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Mirrors DrawSensorSensitivity for the brightness row, with the bounds MIN_BRIGHTNESS and
	 * MAX_BRIGHTNESS.
	 */
	private void DrawCamBrightness(int value) {
		try{
			Log.d(TAG, "[DrawCamBrightness] val [" + value + "]");
			 int nViewIdx = getViewIdx(TXT_CAM_BRIGHTNESS);
			 textValue[nViewIdx].setText(String.valueOf(value));
			 if (value == MAX_BRIGHTNESS)
			 {
				 btnNext[nViewIdx].setButtonRearImage();	 
			 }
			 else if (value == MIN_BRIGHTNESS)
				 btnPrev[nViewIdx].setButtonRearImage();
			 else {
				 btnNext[nViewIdx].setButtonFrontImage();
				 btnPrev[nViewIdx].setButtonFrontImage();
			 }
		} catch(Exception e) {
			Log.e(TAG, "[Exception] DrawCamBrightness(int val)");
			e.printStackTrace();
		}
	}
	
	public void sendHandlerMsg(int what, int arg1, int arg2) {
		try{
			// obtainMessage takes a Message from the handler's pool; MainHandler only logs arg1
			// and arg2.
			Message msg = MainHandler.obtainMessage();
			
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			MainHandler.sendMessage(msg);
		} catch(Exception e) {
			Log.e(TAG, "[Exception] sendHandlerMsg(msg)");
			e.printStackTrace();
		}
	}
	
	public void sendHandlerMsgDelayed(int what, int arg1, int arg2, long msec) {
		try{
			Message msg = MainHandler.obtainMessage();
			
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			// Same as sendHandlerMsg, except delivery waits msec milliseconds on the main looper.
			MainHandler.sendMessageDelayed(msg, msec);
		} catch(Exception e) {
			Log.e(TAG, "[Exception] sendHandlerMsgDelayed(msg)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Describes one stepped row: its arrow view ids, its title used as the lookup key, and the row
	 * index set by DrawContents.
	 */
	public class SetKind {
		public int mPrev;
		public int mNext;		
		/**
		 * Stays 0 until DrawContents calls SetViewIdx for this row.
		 */
		public int mViewIdx;
		public String mTitle;
		
		public SetKind(int Prev, int Next, String Title) {
			mPrev = Prev;
			mNext = Next;
			mTitle = Title;
		}
		
		public void SetViewIdx(int Idx) {
			mViewIdx = Idx;
		}
	}
}
