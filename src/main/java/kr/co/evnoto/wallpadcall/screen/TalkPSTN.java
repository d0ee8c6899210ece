/*
 * Runs the wall pad's analog phone (PSTN) screen. It builds a keypad, call buttons and a volume
 * bar, and turns touches and hardware keys into dial, answer, hang-up and DTMF actions on the
 * shared MainActivity.mCallController and mPSTNController. It then redraws labels, buttons and the
 * call LED from the PSTN status those controllers hold. Call events arrive in onCallEvent, which
 * passes every non-PSTN type to onMultiCallEvent; that method queues a second call behind a popup,
 * and onPopupResult later accepts or rejects it. After enough rings it can start a voice menu
 * (ARS) where the caller enters the wall pad password by DTMF and then switches lights, heating or
 * the gas valve, with a static timer ending the session after inactivity. Delayed work such as
 * audio path changes, button unblocking and LED flashing is posted to MainHandler, so most state
 * changes run on the main thread.
 */
package kr.co.evnoto.wallpadcall.screen;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.artncore.WallPadDataMgr.WallpadStatusData;
import com.artncore.wallpadapi.GasAPI;
import com.artncore.wallpadapi.IntLightAPI;
import com.artncore.wallpadapi.LightAPI;
import com.artncore.wallpadapi.MultiSwitchAPI;
import com.artncore.wallpadapi.Sdb_LivingRoomLightAPI;
import com.artncore.wallpadapi.WallPadAPI;

import java.util.Timer;
import java.util.TimerTask;

import kr.co.evnoto.callengine.engine.CallController;
import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.callengine.engine.CallManager.CALLEVENTTYPE;
import kr.co.evnoto.callengine.engine.CallManager.CALLOWNER;
import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.callengine.engine.CallManager.CALLTYPE;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Common.ImgPosition;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.DataClasses.CallHistoryInfoTable;
import kr.co.evnoto.wallpadcall.declare.DataClasses.RemoteIDInfo;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadcall.declare.Global.CALLACTION;
import kr.co.evnoto.wallpadcall.declare.Global.CALLDIRECTION;
import kr.co.evnoto.wallpadcall.declare.Global.CALLRESULT;
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScale;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

/**
 * The screen acts as the call listener, DTMF listener and main event listener. Initialize
 * registers the first and last, runARS_Start the DTMF one, and onClose releases all three. The
 * static fields below belong to the class, not to one screen instance.
 */
public class TalkPSTN extends WpadScreen implements CallController.CallEventListener, CallController.DTMFEventListener, MainActivity.MainEventListener
{
	private final String TAG = "TalkPSTN";	

	// Log variables
	boolean bLOG = true;
	/**
	 * Debug output is off by default, so LOG_DEBUG calls print nothing unless this flag is
	 * switched on.
	 */
	boolean bLOG_DEBUG = false;
	boolean bLOG_INFO = true;
	boolean bLOG_WARN = true;
	
	/**
	 * Static, so one ARS countdown is shared by every instance. setARSTimeout creates it when
	 * absent; cancelARSTimer and ARSTimeCnt cancel it and set it back to null.
	 */
	static  Timer ARSTimer;
	/**
	 * Seconds without a DTMF key before ARS ends. setARSTimeout copies it into nARSTimeout on
	 * every accepted key, and each ARSTimeCnt tick takes one second off the remaining count.
	 */
	public static int nDefaultARSTimeout = 20;
	
	/**
	 * Twelve keypad views in row-major order 1 to 9, *, 0, #, matching the TENKEYS rows and view
	 * IDs 15204 to 15215.
	 */
	WpadImageView[] BTN_TENKEY = new WpadImageView[12];
	
	/**
	 * Public static end button. blockPSTNEnd greys it out and the RELEASE_PSTN_END_BLOCK message
	 * enables it again.
	 */
	public static WpadImageView BTN_END;
	
	WpadImageView BTN_TALK;
	WpadImageView BTN_REDIAL;
	WpadImageView BTN_DELETE;
	
	WpadImageView IMG_PSTN_BACKGROUND;
	WpadImageView IMG_VOLUME;
	WpadTextView TXT_VOLUME_LEVEL;
	/**
	 * Progress runs from 0 to 100 and is converted to volume levels 1 to 10 by getCtrlLevel;
	 * ctrlSeekBarThumb converts the other way.
	 */
	SeekBar SEEKBAR_VOLUME;

	WpadTextView TXT_PSTNINFO;
	WpadTextView TXT_INSTRUCTION;
	WpadImageView SCREEN_BG;

	/**
	 * Device API that the ARS light, heating and gas valve controls call.
	 */
	WallPadAPI mWallPadAPI;
	/**
	 * Cast to MainActivity for every call into the host activity, such as button enabling, popups
	 * and handler messages.
	 */
	Context mContext;
	
	// TENKEY RES. ID [NORMAL,PRESSED]
	int[][] TENKEYS = { 
			{ R.drawable.btn_num_1_normal, R.drawable.btn_num_1_pressed },
			{ R.drawable.btn_num_2_normal, R.drawable.btn_num_2_pressed },
			{ R.drawable.btn_num_3_normal, R.drawable.btn_num_3_pressed },
			{ R.drawable.btn_num_4_normal, R.drawable.btn_num_4_pressed },
			{ R.drawable.btn_num_5_normal, R.drawable.btn_num_5_pressed },
			{ R.drawable.btn_num_6_normal, R.drawable.btn_num_6_pressed },
			{ R.drawable.btn_num_7_normal, R.drawable.btn_num_7_pressed },
			{ R.drawable.btn_num_8_normal, R.drawable.btn_num_8_pressed },
			{ R.drawable.btn_num_9_normal, R.drawable.btn_num_9_pressed },
			{ R.drawable.btn_num_star_normal, R.drawable.btn_num_star_pressed },
			{ R.drawable.btn_num_0_normal, R.drawable.btn_num_0_pressed },
			{ R.drawable.btn_num_sharp_normal, R.drawable.btn_num_sharp_pressed } };

	// View.onTouchEvent BALANCE
	int KEYBALANCE = 15203;
	/**
	 * Typed numbers are capped at 30 characters. In IDLE a key pressed at that length plays sound
	 * 105 and is dropped. Keys sent as DTMF during a call are appended without this check.
	 */
	int MAXLENGTH_CALLNO = 30;

	// Variables
	boolean bPSTNDialed = false;
	
	/**
	 * Caller-ID values that arrive in strRemoteSIPID: P marks a withheld number and NONE a call
	 * without ID. Both are swapped for the Korean display texts below before they are shown.
	 */
	String HIDE_CID = "P";
	String NO_CID = "NONE";
	/**
	 * Korean display texts for the number panel and the instruction label; updateScreen picks
	 * among them by PSTN status.
	 */
	String strMent_NoCID = "전화가\n왔습니다.";
	String strMent_HideCID = "발신번호제한";
	String strMent_InputCall = "번호를\n 입력하세요.";
	String strMent_IncommingCall = "수신중";
	String strMent_TalkingCall = "통화중";
	
	/**
	 * Working number for dialling, DTMF echo and caller display. initPSTNInfo empties it when a
	 * call ends, is cancelled, is rejected or is busy.
	 */
	String strTXT_PSTNNO = "";
	/**
	 * Text actually written to TXT_PSTNINFO. updateScreen rebuilds it from strTXT_PSTNNO and the
	 * current status.
	 */
	String strTXT_PSTNINFO = "";
	String strTXT_INSTRUCTION = "번호를\n 입력하세요.";
	/**
	 * True while keypad keys are disabled. blockDialBTN sets it, and only the
	 * RELEASE_PSTN_DIAL_BLOCK message clears it.
	 */
	boolean bBLOCK_DIAL = false;
	/**
	 * Set true when a call ends, is cancelled, is rejected or is busy. On board types 2 and 4,
	 * updateScreen then keeps the talk button and keypad disabled in IDLE through blockPSTNTalk.
	 */
	boolean bBLOCK_TALK = false;
	/**
	 * Static lock set after dialling on board types 2 and 4. While it is true, the hardware phone
	 * key and the home button are ignored and the end button is greyed out.
	 */
	public static boolean bBLOCK_PSTNEND = false;
	/**
	 * Static flag set when an incoming call rings. On board types 2 and 4 the TALKING branch of
	 * onCallEvent opens the wall pad audio path only when it is set.
	 */
	static boolean bPSTNCalled = false;
	/**
	 * Static level from 1 to 10, loaded from Global.getPSTNVolume. It is applied to the hardware
	 * during a call by ctrlVolume, procAddCall and SET_VOLUME_TABLE.
	 */
	public static int nCurrentVolume;
	
	/**
	 * Microphone gains saved by setMICMute(true) and written back by setMICMute(false).
	 */
	int nMICGain = 0;
	int nMICBoostGain = 0;
	/**
	 * Milliseconds computed by setPathOpenDelayTime from the dialled number. It times the keypad
	 * unblock and, on the default board branch, the delayed microphone path.
	 */
	int nPathOpenDelayTime = 0;
	
	// Variable for IPARS ENG Service 
	int nRingCnt = 0;
	/**
	 * Ring threshold on every board except type 1: checkARSActivate starts ARS when nRingCnt
	 * exceeds this value, so with 1 the second ring starts it.
	 */
	int nARSTrigger = 1;
	/**
	 * Current ARS step. NONE means no voice menu is running, and onCallEvent then chooses a normal
	 * wall pad audio path instead of the ARS path.
	 */
	int nCurrentARSSTATE = ARS_STATE.NONE;
	/**
	 * Static countdown pair: nARSTimeout is the reload value and nARSRemainTime the seconds left.
	 * ARSTimeCnt decrements the latter on the Timer thread.
	 */
	private static int nARSTimeout;
	private static int nARSRemainTime;

	/**
	 * Digits the caller has entered for the current password attempt. It is cleared after each *
	 * or # confirmation.
	 */
	String strInputPW = "";
	/**
	 * Stored wall pad password, loaded by getWallPadPW when ARS starts.
	 */
	String strCurrentPW = "";
	/**
	 * Wrong attempts in a row. comparePassword increments it, and onDTMFEvent ends the session
	 * once it exceeds 2, which is on the third wrong entry.
	 */
	int nPWDeniedCnt = 0;
	/**
	 * While true, onDTMFEvent drops every tone. It is set before a decision or device action and
	 * cleared again by the retry and menu steps in manageARSMode.
	 */
	boolean bBlockDTMF = false;
	/**
	 * Codes that checkPWPolicy refuses as the stored password. A match sends ARS to
	 * FINISH_PW_DISABLED instead of asking for the password.
	 */
	String[] astrBlockedPW = {"0000","1111","2222","3333","4444","5555","6666","7777","8888","9999","1234"};
	
	/**
	 * Result codes shared by closeGasValve, getGasValveState and GasControllTask. RESULT_RETRY is
	 * the DeviceBatchControl return value that makes the task poll the valve state.
	 */
	private final int RESULT_OK = 0;
	private final int RESULT_RETRY = 5;				// Gas Valve Close
	private final int RESULT_PROCESS = 10; 			
	private final int RESULT_BACK = 20;
	private final int RESULT_REPEAT_MENT = 30;
	private final int RESULT_FAIL = -1;
	private final int RESULT_CONTROLL_FAIL = -10;
	private final int RESULT_EXIT = -100;
		
	/**
	 * Message.what codes for MainHandler. Delayed sends of the ARS codes move the voice menu from
	 * one step to the next.
	 */
	public final class HANDLERMSG
	{
		public static final int PROC_ADDCALL = 100;
		public static final int FLICKER_LED_CALL = 160;
		public static final int REFRESH_BTNLED_STATUS = 170;
		
		public static final int ARS_GREETING_CONFIRMPW = 200;
		public static final int ARS_CONFIRMPW_RETRY = 210;
		public static final int ARS_PW_DISABLED = 220;
		public static final int ARS_MENU_LIGHT = 310;
		public static final int ARS_MENU_THERMOSTAT = 320;
		public static final int ARS_MENU_GASVALVE = 340;
		public static final int ARS_MENU_MAIN = 300;
		public static final int ARS_MENU_DONE = 350;
		public static final int ARS_GASVALVE_CLOSE = 400;
		public static final int ARS_FINISH = 900;
		public static final int ARS_FINISH_MENT = 910;
		public static final int FINISH_APP = 1000;
		public static final int FINISH_PSTN = 920;
		
		public static final int RELEASE_PSTN_END_BLOCK = 600;
		public static final int RELEASE_PSTN_DIAL_BLOCK = 650;
		
		public static final int OFF_FRONT = 700;
		
		public static final int SET_CALLPATH_PSTN_WALLPAD = 500;
		public static final int SET_CALLPATH_PSTN_WALLPAD_MIC = 501;
		public static final int SET_CALLPATH_PSTN_WALLPAD_SPEAKER = 502;
		public static final int SET_CALLPATH_PSTN_ARS = 503;
		public static final int SET_CALLPATH_PSTN_SUBPHONE = 504;
		public static final int SET_MIC_MUTE = 505;
		public static final int RELEASE_MIC_MUTE = 506;
		public static final int SET_VOLUME_TABLE = 507;
	}
	/**
	 * ARS step codes stored in nCurrentARSSTATE. manageARSMode plays a prompt for each step, and
	 * onDTMFEvent reads the step to interpret each key.
	 */
	public class ARS_STATE
	{
		static final int NONE = 1000;
		
		static final int RUN_ARS_MODE	= 100;		
		
		static final int MENU_MAIN = 200;
		static final int MENU_LIGHT		= 210;
		static final int MENU_THERMOSTAT = 220;
		static final int MENU_GASVALVE = 230;
		static final int MENU_DONE = 240;
		static final int GREETING_CONFIRMPW = 110;
		static final int CONFIRM_PW_RETRY = 120;
		static final int MENU_GASVALVE_CLOSE = 300;
		static final int FINISH = 900;
		static final int CHECK_PW_FINISH = 120;
		static final int FINISH_MENT = 901;
		static final int FINISH_TIMEOUT = 910;
		static final int FINISH_PW_DENIED = 920;
		static final int FINISH_PW_DISABLED = 930;
	}	

	/**
	 * Called from the constructor before any view exists, so it only touches MainActivity state,
	 * listeners, the finish timer and fields. The views are built after it returns.
	 */
	protected void Initialize() 
	{
		try {
			LOG_INFO("[Initialize]");
			
			// While a PSTN call is in any state other than IDLE the menu buttons are disabled;
			// updateScreen re-evaluates this on every status change.
			if(MainActivity.mCallController.mCallInfo.getPSTN() != CALLSTATUS.IDLE )
			{
				((MainActivity)mContext).setMenuBTNEnable(false);
			}
			else
			{
				((MainActivity)mContext).setMenuBTNEnable(true);
			}
			
			// Add Call Event Listener
			MainActivity.mCallController.setCallEventListener(this);
			((MainActivity)mContext).setMainEventListener(this);
			
			// Set Manual Button Visible
			int nManualBtnY = 1019;
	        // The manual button moves up from design y 1019 to 893 when the top back button is
	        // visible.
	        if(((MainActivity)mContext).TopBackBtn.getVisibility() == View.VISIBLE)
	        {
	        	nManualBtnY = 893;
	        }
	        ((MainActivity)mContext).setManualBtnVisible(((MainActivity)mContext).getManualUse(), nManualBtnY);
			
	        // Set TopHideBtn Visible
	        ((MainActivity)mContext).setTopHideBtnVisible(true);
	        
	        // Starts the base screen's finish timer with 30. Incoming, held and talking calls
	        // destroy it through setFinishTimerDestroy.
	        super.setFinishTimerCreate(30);
	        
	        getVolume();
	        
	        // The ring count starts at zero for each new screen, so ARS starts only after fresh
	        // rings.
	        resetRingCnt();
	        
		} catch (Exception e) {
			Log.e(TAG, "[Exception] Initialize()");
			e.printStackTrace();		
		}
	}
	
	/**
	 * Tears down in roughly the reverse order of setup: LED off, path polling stopped, listeners
	 * released, then the line hung up unless a call is on hold, and finally the pending first
	 * history entry written.
	 */
	@Override 
	protected void onClose()
	{
		super.onClose();
		
		try {
			LOG_INFO("[onClose]");
			
			// Call LED Off
			if(MainActivity.mIOInterface != null)
			{
				MainActivity.mIOInterface.ctrlWallPadLED_Call(false);
			}
			
			// Remove mPathCheckHandler
			if(mPathCheckHandler != null)
			{
				// Stops the path polling started in the TALKING branch of onCallEvent, so no
				// SET_VOLUME_TABLE is posted after the screen closes.
				mPathCheckHandler.removeMessages(0);
				mPathCheckHandler.removeMessages(1);				
			}
			
			// Clear Variables
			bPSTNCalled = false;
			
			// Remove Call Event Listener
			MainActivity.mCallController.releaseCallEventListener();
			
			// Remove DTMF Event Listener
			MainActivity.mCallController.releaseDTMFEventListener();
			
			// Remove Main Event Listener
			((MainActivity)mContext).releaseMainEventListener();
			
			// A held PSTN call stays on the line. procAddCall in a later TalkPSTN instance finds
			// it through getPSTNCallHold and takes it back.
			if(!MainActivity.mCallController.mCallInfo.getPSTNCallHold())
			{
				MainActivity.mPSTNController.sendHookOff();
			}
			
			Global.add1stCallHistoryInfoFinal();
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onClose()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Only logs the broadcast after the base class has handled it.
	 */
	@Override 
	protected void onBrReceive(Intent intent)
	{ 
		super.onBrReceive(intent); 
		
		try {
			LOG_INFO("[onBrReceive] intent : " + intent);
			
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onBrReceive()");
			e.printStackTrace();
		}
	}

	/**
	 * Acts on ACTION_UP for view IDs 15200 to 15215 assigned in the constructor. It acts on action
	 * 5, which equals MotionEvent.ACTION_POINTER_DOWN, only for the delete key. In IDLE the keys
	 * edit the number to dial; in TALKING they append to the display and send DTMF; in other
	 * states most keys do nothing.
	 */
	@Override
	protected void onTouchEvent(View v, MotionEvent event) 
	{		
		super.onTouchEvent(v, event);
		
		try {
			int nAction = event.getAction();
			int nId = v.getId();
			
			if( nAction == MotionEvent.ACTION_UP )
			{
				if( 15200 <= nId && nId <= 15215 ) // Button 
				{
					if(nId == 15200)// 15200 : Talk
					{
						// Talking 상태일때는 TALK버튼 소리 Play 하지 않음
						if(MainActivity.mCallController.mCallInfo.getPSTN() != CALLSTATUS.TALKING)
						{
							MainActivity.mSound.Play(101);
						}
						
						LOG_INFO("[onTouchEvent] [TALK] BUTTON");
						doTalk(CallManager.CALLOWNER.WALLPAD);
					}
					else if(nId == 15201)// 15201 : End
					{
						// Talking 상태일때는 END버튼 소리 Play 하지 않음
						if(MainActivity.mCallController.mCallInfo.getPSTN() != CALLSTATUS.TALKING)
						{
							MainActivity.mSound.Play(101);
						}
						
						LOG_INFO("[onTouchEvent] [END] BUTTON");
						doEnd();
					}
					else if(nId == 15202)// 15202 : Redial
					{
						// Talking 상태일때는 Redial버튼 소리 Play 하지 않음
						if(MainActivity.mCallController.mCallInfo.getPSTN() != CALLSTATUS.TALKING)
						{
							MainActivity.mSound.Play(101);
						}
						
						LOG_INFO("[onTouchEvent] [REDIAL] BUTTON");
						redialPSTN();
					}
					else if(nId == 15203)// 15203 : Delete PSTN No
					{
						if(MainActivity.mCallController.mCallInfo.getPSTN() != CALLSTATUS.TALKING)
						{
							MainActivity.mSound.Play(101);
						}
						
						LOG_INFO("[onTouchEvent] [DELETE] BUTTON");
						// Backspace works only before dialling; in any other status the number is
						// left unchanged.
						if(MainActivity.mCallController.mCallInfo.getPSTN() == CALLSTATUS.IDLE)
						{
							deletePSTNInfo();
						}
					}
					else if(15204 <= nId && nId <= 15212)// 15204 ~ 15212 : Tenkey Button 1~9
					{
						// View IDs 15204 to 15212 map to digits 1 to 9 by subtracting KEYBALANCE
						// (15203). For example, 15208 - 15203 = 5.
						int nKey = nId - KEYBALANCE;
						
						if(MainActivity.mCallController.mCallInfo.getPSTN() == CALLSTATUS.IDLE)
						{
							// At 30 characters the key is refused with sound 105 and the number is
							// left unchanged.
							if (strTXT_PSTNNO.length() >= MAXLENGTH_CALLNO)
							{
								MainActivity.mSound.Play(105);
								return;
							}
							else
							{
								strTXT_PSTNNO += nKey;
								if (strTXT_PSTNNO.length() > MAXLENGTH_CALLNO)
								{
									strTXT_PSTNNO.substring(1, 40);
								}
							}
							updateScreen();
							// Plays the digit's own sound index through playTenkeyNo after the
							// display has been refreshed.
							playTenkeyNo(nId);
						}
						else if(MainActivity.mCallController.mCallInfo.getPSTN() == CALLSTATUS.TALKING)
						{
							// During a call the digit is both shown and sent as DTMF, without the
							// length cap used in IDLE.
							strTXT_PSTNNO += nKey;
							MainActivity.mPSTNController.sendDTMF(Integer.toString(nKey));
							updateScreen();
						}
					}
					else if(nId == 15214)// TENKEY 0
					{
						// The 0 key sits at grid index 10, so its ID 15214 lies outside the 1 to 9
						// KEYBALANCE range and is handled here.
						if(MainActivity.mCallController.mCallInfo.getPSTN() == CALLSTATUS.IDLE)
						{
							if (strTXT_PSTNNO.length() >= MAXLENGTH_CALLNO)
							{
								MainActivity.mSound.Play(105);
								return;
							}
							else
							{
								strTXT_PSTNNO += "0";
							}
							updateScreen();
							playTenkeyNo(nId);
						}
						else if(MainActivity.mCallController.mCallInfo.getPSTN() == CALLSTATUS.TALKING)
						{
							strTXT_PSTNNO += "0";
							MainActivity.mPSTNController.sendDTMF("0");
							updateScreen();
						}	
					}
					else if(nId == 15213)// star
					{
						// Talking 상태일때는 '*'버튼 소리 Play 하지 않음
						if(MainActivity.mCallController.mCallInfo.getPSTN() != CALLSTATUS.TALKING)
						{
							MainActivity.mSound.Play(101);
						}
						
						if(MainActivity.mCallController.mCallInfo.getPSTN() == CALLSTATUS.IDLE)
						{
							if (strTXT_PSTNNO.length() >= MAXLENGTH_CALLNO)
							{
								MainActivity.mSound.Play(105);
								return;
							}
							else
							{
								strTXT_PSTNNO += "*";
							}
							// In IDLE, * and # give only the click sound; playTenkeyNo is not
							// called for them.
							updateScreen();
						}
						else if(MainActivity.mCallController.mCallInfo.getPSTN() == CALLSTATUS.TALKING)
						{
							strTXT_PSTNNO += "*";
							MainActivity.mPSTNController.sendDTMF("*");
							updateScreen();
						}						
					}
					else if(nId == 15215)// sharp
					{
						// Talking 상태일때는 '#'버튼 소리 Play 하지 않음
						if(MainActivity.mCallController.mCallInfo.getPSTN() != CALLSTATUS.TALKING)
						{
							MainActivity.mSound.Play(101);
						}
						
						if(MainActivity.mCallController.mCallInfo.getPSTN() == CALLSTATUS.IDLE)
						{
							if (strTXT_PSTNNO.length() >= MAXLENGTH_CALLNO)
							{
								MainActivity.mSound.Play(105);
								return;
							}
							else
							{
								strTXT_PSTNNO += "#";
							}
							updateScreen();
						}
						else if(MainActivity.mCallController.mCallInfo.getPSTN() == CALLSTATUS.TALKING)
						{
							strTXT_PSTNNO += "#";
							MainActivity.mPSTNController.sendDTMF("#");
							updateScreen();
						}				
					}
				}	
			}
			else if( nAction == 5 )
			{
				// On this action the delete key clears the whole number at once, instead of the
				// last character only.
				if(nId == 15203)// 15203 : Delete PSTN No
				{
					LOG_INFO("[onTouchEvent] [DELETE] BUTTON");
					if(MainActivity.mCallController.mCallInfo.getPSTN() == CALLSTATUS.IDLE)
					{
						// Play Touch Sound
						MainActivity.mSound.Play(101);
						
						// Clear Call Info
						strTXT_PSTNNO = "";
						updateScreen();
					}
					else
					{
						LOG_WARN("[onTouchEvent] Call Status is not IDLE!!!");
					}
				}	
			}			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onTouchEvent(View v, MotionEvent event)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the screen in the given layout using scaled design coordinates from ImgPosition, then
	 * queues PROC_ADDCALL so procAddCall runs on MainHandler after construction. Field
	 * initializers, including both handlers, run after the WpadScreen constructor and before this
	 * body.
	 */
	public TalkPSTN(Context context, RelativeLayout frameLayout, WallPadAPI wapi) 
	{
		super(context, frameLayout);
		
		try {
			mContext = context;		
			mWallPadAPI = wapi;
			
			// Runs before the views below exist; Initialize does not touch them.
			Initialize();
			
			// IMG LAYOUT [ 15100 ~ 15149 ]
			
			int nBACK_BTN_ID = 15100;
			
			// Set Background
			SCREEN_BG = new WpadImageView(context,
					0, 
					1280,
					690,
					R.drawable.bg_body, 
					R.drawable.bg_body, 
					nBACK_BTN_ID);
			// Full-screen background with ID 15100. The other static images take the next IDs in
			// the 15100 block, and the volume label takes 15300.
			ViewRegistration(frameLayout, SCREEN_BG, 0, 0);
			
			// Set Call BG Img
			IMG_PSTN_BACKGROUND = new WpadImageView(context,
					0, 
					724,
					544,
					R.drawable.bg_pstn, 
					0, 
					nBACK_BTN_ID+1);
			ViewRegistration(frameLayout, IMG_PSTN_BACKGROUND, ImgPosition.GetX(142), ImgPosition.GetY(110));	
			
			// Set Volume Icon
			IMG_VOLUME = new WpadImageView(context,
					0, 
					40, 
					40, 
					R.drawable.bar_icon_sound, 
					0,
					nBACK_BTN_ID+2);
			ViewRegistration(frameLayout, IMG_VOLUME, ImgPosition.GetX(454), ImgPosition.GetY(707));
			
			// Set Volume Level Text
			TXT_VOLUME_LEVEL = new WpadTextView(context,
					false, 
					40, 
					40, 
					Gravity.CENTER, 
					-1, 
					30, 
					false, 
					nBACK_BTN_ID + 200);
			ViewRegistration(frameLayout, TXT_VOLUME_LEVEL, ImgPosition.GetX(785), ImgPosition.GetY(705));

			// add seekbar
			if( WpadScale.getWidthPixels() == WpadScale.DEFAULT_WIDTH_PIXELS)
			{
				LayoutInflater li = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				LinearLayout linearLayout = (LinearLayout) li.inflate(R.layout.volume_seekbar_1280, null);
				android.widget.RelativeLayout.LayoutParams spllp = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				spllp.setMargins((int) WpadScale.getWidth(ImgPosition.GetX(507)), (int) WpadScale.getHeight(ImgPosition.GetY(707)), 0, 0);
				linearLayout.setLayoutParams(spllp);
				SEEKBAR_VOLUME = (SeekBar) linearLayout.findViewById(R.id.volumeSeekBar);
				SEEKBAR_VOLUME.setMax(100);			
				SEEKBAR_VOLUME.setOnSeekBarChangeListener(mOnVolumeChangeListener);
				frameLayout.addView(linearLayout);
			}
			else
			{	
				LayoutInflater li = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				LinearLayout linearLayout = (LinearLayout) li.inflate(R.layout.volume_seekbar, null);
				android.widget.RelativeLayout.LayoutParams spllp = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				spllp.setMargins((int) WpadScale.getWidth(ImgPosition.GetX(502)), (int) WpadScale.getHeight(ImgPosition.GetY(703)), 0, 0);
				linearLayout.setLayoutParams(spllp);
				SEEKBAR_VOLUME = (SeekBar) linearLayout.findViewById(R.id.volumeSeekBar);
				SEEKBAR_VOLUME.setMax(100);			
				SEEKBAR_VOLUME.setOnSeekBarChangeListener(mOnVolumeChangeListener);
				frameLayout.addView(linearLayout);
			}
			
			// Set NumPad Button
			int nTenkeyStartX = ImgPosition.GetX(460);
			int nTenkeyStartY = ImgPosition.GetY(112);
			int nTenkeyCurX = nTenkeyStartX;
			int nTenkeyCurY = nTenkeyStartY;
			
			// Keys are 132 by 132 with a 4 pixel gap, so each column starts 136 further right and
			// each row 136 lower; the second row starts at nTenkeyStartY + 136.
			int nTenkeyWidth = 132;
			int nTenkeyHeight = 132;
			int padding = 4;
			
			int nIndex = 0;
			
			for (int i = 0; i < 4; i++) 
			{
				for (int j = 0; j < 3; j++) 
				{
					// ID 15204 + nIndex gives 15204 to 15215 in row-major order, so * is 15213, 0
					// is 15214 and # is 15215, which onTouchEvent relies on.
					BTN_TENKEY[nIndex] = new WpadImageView(context,
							1, 
							nTenkeyWidth,
							nTenkeyHeight,
							TENKEYS[nIndex][0], 
							TENKEYS[nIndex][1],
							15204 + nIndex);
					ViewRegistration(frameLayout, BTN_TENKEY[nIndex], nTenkeyCurX, nTenkeyCurY);
			
					nTenkeyCurX = nTenkeyCurX + padding + nTenkeyWidth;
					nIndex++;
				}
				nTenkeyCurX = nTenkeyStartX;
				nTenkeyCurY = nTenkeyCurY + padding + nTenkeyHeight;
			}
			
			// Set Talk Button
			BTN_TALK = new WpadImageView(context,
					1, 
					230,
					181,
					R.drawable.btn_pstn_call_normal, 
					R.drawable.btn_pstn_call_pressed,
					15200);
			ViewRegistration(frameLayout, BTN_TALK, ImgPosition.GetX(908), ImgPosition.GetY(110));
			
			// Set End Button
			BTN_END = new WpadImageView(context,
					1, 
					230,
					182,
					R.drawable.btn_pstn_end_normal, 
					R.drawable.btn_pstn_end_pressed,
					15201);
			
			ViewRegistration(frameLayout, BTN_END, ImgPosition.GetX(908), ImgPosition.GetY(291));
			
			// Set Redial Button
			BTN_REDIAL = new WpadImageView(context,
					1, 
					230,
					181,
					R.drawable.btn_pstn_recall_normal, 
					R.drawable.btn_pstn_recall_pressed,
					15202);
			ViewRegistration(frameLayout, BTN_REDIAL, ImgPosition.GetX(908), ImgPosition.GetY(473));
			
			// Set Delete Button
			BTN_DELETE = new WpadImageView(context,
					2, 
					312,
					132,
					R.drawable.btn_num_del_normal, 
					R.drawable.btn_num_del_pressed,
					15203);
			ViewRegistration(frameLayout, BTN_DELETE, ImgPosition.GetX(144), ImgPosition.GetY(520));		
			
			// Set PSTN Info Text
			TXT_PSTNINFO= new WpadTextView(context,
					false, 
					292, 
					304, 
					Gravity.LEFT, 
					context.getResources().getColor(R.color.orange), 
					46, 
					false, 
					15301);
			ViewRegistration(frameLayout, TXT_PSTNINFO, ImgPosition.GetX(155), ImgPosition.GetY(111));
			TXT_PSTNINFO.setText(strTXT_PSTNINFO);
			
			// Set Instruction Text
			TXT_INSTRUCTION= new WpadTextView(context,
					false, 
					285, 
					364, 
					Gravity.CENTER, 
					context.getResources().getColor(R.color.orange), 
					54, 
					true, 
					15302);			
			ViewRegistration(frameLayout, TXT_INSTRUCTION, ImgPosition.GetX(153), ImgPosition.GetY(255));
			TXT_INSTRUCTION.setText(strTXT_INSTRUCTION);
			
			// Reads the stored volume again and positions the seekbar and label; Initialize has
			// already loaded the same field.
			displayScreenValues();
			
			// Process Added Call
			sendHandlerMsg(HANDLERMSG.PROC_ADDCALL, 0, 0);
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] ScreenTALKPSTN(Context context, RelativeLayout layout)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Verbose logging gated by bLOG; the other three wrappers follow the same pattern with their
	 * own flags.
	 */
	private void LOG(String strLog) {
		if (bLOG) {
			Log.v(TAG, strLog);
		}
	}

	private void LOG_DEBUG(String strLog) {
		if (bLOG_DEBUG) {
			Log.d(TAG, strLog);
		}
	}

	private void LOG_INFO(String strLog) {
		if (bLOG_INFO) {
			Log.i(TAG, strLog);
		}
	}

	private void LOG_WARN(String strLog) {
		if (bLOG_WARN) {
			Log.w(TAG, strLog);
		}
	}
	
	/**
	 * Answers a ringing line. It restores the microphone, takes the line off hook, records the
	 * owner, marks PSTN as TALKING and reports CONNECT_CALL, so the status is TALKING before any
	 * event comes back from the line.
	 */
	private void doHookOn(CALLOWNER eCallOwner)
	{
		try {
			LOG("[doHookOn]");
			
			setMICMute(false);
			MainActivity.mPSTNController.sendHookOn();
			MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);
			MainActivity.mCallController.mCallInfo.setCallStatus(CALLTYPE.PSTN, CALLSTATUS.TALKING);
			MainActivity.mCallController.onPSTNEvent(CALLEVENTTYPE.CONNECT_CALL, null, null);
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] doHookOn()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Places an outgoing call. setPathOpenDelayTime must run before blockDialBTN, because the
	 * keypad unblock is scheduled with the delay it computes. The status becomes CALLING, and
	 * bPSTNDialed later tells the TALKING handler to open speaker and microphone at different
	 * times.
	 */
	private void doHookOnNDial(CALLOWNER eCallOwner, String strTXT_PSTNNO)
	{
		try {
			LOG("[doHookOnNDial] eCallOwner [" + eCallOwner + "], strTXT_PSTNNO [" + strTXT_PSTNNO +"]");
			
			bPSTNDialed = true;
			setPathOpenDelayTime(strTXT_PSTNNO);
			MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);
			MainActivity.mPSTNController.sendHookOnNDialNo(strTXT_PSTNNO);
			MainActivity.mCallController.mCallInfo.setCallStatus(CALLTYPE.PSTN, CALLSTATUS.CALLING);
			MainActivity.mCallController.onPSTNEvent(CALLEVENTTYPE.CONNECT_CALL, null, null);
			
			// On board types 2 and 4 the end and home buttons stay locked until
			// RELEASE_PSTN_END_BLOCK.
			blockPSTNEnd();
			// false schedules RELEASE_PSTN_DIAL_BLOCK after nPathOpenDelayTime, for example 6000
			// ms for an 11-digit number.
			blockDialBTN(false);
						
		} catch (Exception e) {
			Log.e(TAG, "[Exception] doHookOnNDial(CALLOWNER eCallOwner, String strTXT_PSTNNO)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Disables the talk button and the keypad with no timed release, because it calls
	 * blockDialBTN(true). It acts on board types 2, 3 and 4, but updateScreen calls it only for 2
	 * and 4.
	 */
	private void blockPSTNTalk()
	{
		try {
			// PH-110B
			if(Global.ConfigValues.DEVICE_BOARDTYPE == 2 ||
					Global.ConfigValues.DEVICE_BOARDTYPE == 3 ||
					Global.ConfigValues.DEVICE_BOARDTYPE == 4 )
			{
				blockDialBTN(true);
				BTN_TALK.setButtonEventOffEnable(R.drawable.btn_pstn_call_disabled);
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] blockPSTNTalk()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the static bBLOCK_PSTNEND and greys out the end and home buttons, only on board types 2
	 * and 4; other boards keep both usable.
	 */
	private void blockPSTNEnd()
	{
		try {
			// PH-110B, 109A 9600
			if (Global.ConfigValues.DEVICE_BOARDTYPE == 2|| 
					Global.ConfigValues.DEVICE_BOARDTYPE == 4) 
			{
				bBLOCK_PSTNEND = true;
				BTN_END.setButtonEventOffEnable(R.drawable.btn_pstn_end_disabled);		
				((MainActivity)mContext).TopHomeBtn.setButtonEventOffEnable();
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] blockPSTNEnd()");
			e.printStackTrace();
		}
	}
	
	/**
	 * bEnd true means no release is scheduled. false posts RELEASE_PSTN_DIAL_BLOCK after
	 * nPathOpenDelayTime, so that field must already be current.
	 */
	private void blockDialBTN(boolean bEnd)
	{
		try {
			bBLOCK_DIAL = true;
			for (int i = 0; i < BTN_TENKEY.length; i++) 
			{
				BTN_TENKEY[i].setButtonEventOffEnable();
			}
			
			if(!bEnd)
			{
				sendHandlerMsgDelayed(HANDLERMSG.RELEASE_PSTN_DIAL_BLOCK, 0, 0, nPathOpenDelayTime);
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] blockDialBTN(boolean bEnd)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Hangs up, drops any queued DTMF, then reports TERMINATE_CALL. It does not change the stored
	 * PSTN status itself; the END branch of onCallEvent resets it to IDLE.
	 */
	private void doHookOff()
	{
		try {
			LOG("[doHookOff]");
						
			MainActivity.mPSTNController.sendHookOff();
			MainActivity.mPSTNController.cancelSendDTMF();			
			MainActivity.mCallController.onPSTNEvent(CALLEVENTTYPE.TERMINATE_CALL, null, null);
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] doHookOff()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Refuses a ringing line and reports CANCEL_CALL to the controller.
	 */
	private void rejectPSTN()
	{
		try {
			LOG("[rejectPSTN]");
			
			MainActivity.mPSTNController.sendReject();
			MainActivity.mCallController.onPSTNEvent(CALLEVENTTYPE.CANCEL_CALL, null, null);				
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] rejectPSTN()");
			e.printStackTrace();
		}	
	}
	
	/**
	 * Redials only from IDLE. In any other status, or when there is no redial record, it plays
	 * error prompt 206.
	 */
	private void redialPSTN()
	{
		try {
			LOG("[redialPSTN]");
			
			if(MainActivity.mCallController.mCallInfo.getPSTN() != CALLSTATUS.IDLE)
			{
				// Play Touch Error Sound
				MainActivity.mSound.PlayMent(206);
			}
			else
			{
				// DB에서 ReDial정보 읽어오기
				CallHistoryInfoTable mCallHistoryInfoTable = new CallHistoryInfoTable();
				mCallHistoryInfoTable.clearTable();
				// The table created above is replaced by the manager's result; null means there is
				// no previous outgoing PSTN call.
				mCallHistoryInfoTable = MainActivity.mCallHistoryManager.getPSTNRedialInfo(); // Get Redial CH Tables
				
				// ReDial 정보 유무에 따른 처리
				if(mCallHistoryInfoTable == null)
				{
					// Play Touch Error Sound
					MainActivity.mSound.PlayMent(206);
				}
				else
				{
					mCallHistoryInfoTable.printValue();
					// History names are stored as type:number, the form doTalk writes. For
					// example, PSTN:021234567 yields 021234567. A name without a colon throws, and
					// the catch below logs it.
					strTXT_PSTNNO = mCallHistoryInfoTable.getCallHistoryInfo(0).getName().split(":")[1].trim();
					doHookOnNDial(CallManager.CALLOWNER.WALLPAD, strTXT_PSTNNO);
					updateScreen();
					
					String strCallInfo = CallManager.CALLTYPE.PSTN.toString()+":"+strTXT_PSTNNO;
					// Opens the first history entry as an outgoing talk. onClose and the END event
					// finalize it with add1stCallHistoryInfoFinal.
					Global.make1stCallHistoryInfo(strCallInfo, strCallInfo, CALLDIRECTION.OUT, CALLACTION.TALK, CALLRESULT.OUT_TALK);
				}
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] redialPSTN()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Accepting a queued second call sets the accept flag and then ends the current PSTN call.
	 * doEnd calls MultiCallScenarioManager with that flag already set.
	 */
	private void doMultiCallAccept()
	{
		try {
			MainActivity.mCallController.mCallInfo.setMultiCallAcceptFlag(true);
			doEnd();
		} catch (Exception e) {
			Log.e(TAG, "[Exception] doMultiCallAccept()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Refuses the queued call in the way its type needs: front door bell off, intercom reject
	 * (busy or plain) or PSTN reject. It then marks that type IDLE and clears the multi-call
	 * record. bBusy picks rejectBusyMoIPCall for user refusals and rejectMoIPCall otherwise.
	 */
	private void doMultiCallReject(boolean bBusy)
	{
		try {
			CallManager.CALLTYPE eMType = MainActivity.mCallController.mCallInfo.getMultiCallType();
			
			
			if(eMType == CALLTYPE.FRONT)
			{
				// Off Front Camera Bell
				playFrontCamBell(false);
				
				// Init Call Info
				MainActivity.mCallController.mCallInfo.setCallStatus(eMType, CALLSTATUS.IDLE);
			}
			else if(eMType == CALLTYPE.LOBBY ||
					eMType == CALLTYPE.GUARD ||
					eMType == CALLTYPE.RESIDENCE)
			{
				if(bBusy)
				{
					MainActivity.mCallController.rejectBusyMoIPCall();
				}
				else
				{
					MainActivity.mCallController.rejectMoIPCall();
				}
				// Init Call Info
				MainActivity.mCallController.mCallInfo.setCallStatus(eMType, CALLSTATUS.IDLE);
			}
			else if(eMType == CALLTYPE.PSTN)
			{
				MainActivity.mPSTNController.sendReject();
				MainActivity.mCallController.onPSTNEvent(CALLEVENTTYPE.CANCEL_CALL, null, null);				
				MainActivity.mCallController.mCallInfo.setCallStatus(eMType, CALLSTATUS.IDLE);
			}
			else
			{
				LOG_WARN("[doMultiCallReject] Invalid eMultiCallType [" + eMType + "]");
			}
			
			MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] doMultiCallReject()");
			e.printStackTrace();
		}
	}

	/**
	 * Used by the talk button, auto call, ARS start and sub phone answers. With a number and the
	 * line IDLE or TRYING_CALL it dials and opens history; when the line is CALLED it stops the
	 * melody and answers. In any other status it only refreshes the screen.
	 */
	private void doTalk(CallManager.CALLOWNER eCallOwner)
	{
		try {
			
			// PSTN 정보 유무에 따라 분기 처리
			MainActivity.mCallController.mCallInfo.printCallStatus();
			MainActivity.mCallController.mCallInfo.printMultiCallStatus();
			
			if((MainActivity.mCallController.mCallInfo.getPSTN() == CALLSTATUS.IDLE ||
					MainActivity.mCallController.mCallInfo.getPSTN() == CALLSTATUS.TRYING_CALL) &&
					strTXT_PSTNNO.length() != 0)
			{
				doHookOnNDial(eCallOwner, strTXT_PSTNNO);
				
				String strCallInfo = CallManager.CALLTYPE.PSTN.toString()+":"+strTXT_PSTNNO;
				Global.make1stCallHistoryInfo(strCallInfo, strCallInfo, CALLDIRECTION.OUT, CALLACTION.TALK, CALLRESULT.OUT_TALK);
			}
			else if(MainActivity.mCallController.mCallInfo.getPSTN() == CALLSTATUS.CALLED)
			{
				MainActivity.mSound.StopRepeat();				
				doHookOn(eCallOwner);
			}
			updateScreen();
		} catch (Exception e) {
			Log.e(TAG, "[Exception] doTalk(CALLOWNER eCallOwner)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Variant of doTalk for the hardware phone key that also hangs up from TALKING, so the same
	 * key both starts and ends a call.
	 */
	private void doTalkByBTN(CallManager.CALLOWNER eCallOwner)
	{
		try {
			// PSTN 정보 유무에 따라 분기 처리
			if((MainActivity.mCallController.mCallInfo.getPSTN() == CALLSTATUS.IDLE ||
					MainActivity.mCallController.mCallInfo.getPSTN() == CALLSTATUS.TRYING_CALL) &&
					strTXT_PSTNNO.length() != 0)
			{
				doHookOnNDial(eCallOwner, strTXT_PSTNNO);
				
				String strCallInfo = CallManager.CALLTYPE.PSTN.toString()+":"+strTXT_PSTNNO;
				Global.make1stCallHistoryInfo(strCallInfo, strCallInfo, CALLDIRECTION.OUT, CALLACTION.TALK, CALLRESULT.OUT_TALK);
			}
			else if(MainActivity.mCallController.mCallInfo.getPSTN() == CALLSTATUS.CALLED)
			{
				MainActivity.mSound.StopRepeat();				
				doHookOn(eCallOwner);
			}
			else if(MainActivity.mCallController.mCallInfo.getPSTN() == CALLSTATUS.TALKING)
			{				
				doEnd();
			}
			updateScreen();
		} catch (Exception e) {
			Log.e(TAG, "[Exception] doTalkByBTN(CALLOWNER eCallOwner)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Branches by PSTN status: CALLED rejects, TALKING hangs up, and END with an owner other than
	 * the wall pad closes popup 11000 and hangs up. Those branches and IDLE then call
	 * MultiCallScenarioManager; CALLING and any other status only refresh the screen.
	 */
	private void doEnd()
	{
		try {
			// PSTN 상태에 따라 분기 처리
			CallManager.CALLSTATUS ePSTNStatus = MainActivity.mCallController.mCallInfo.getPSTN();
						
			LOG_INFO("[doEnd] ePSTNStatus ["+ePSTNStatus+"]");
			
			if(ePSTNStatus == CALLSTATUS.IDLE)
			{
				MainActivity.mCallController.MultiCallScenarioManager();
			}
			else if(ePSTNStatus == CALLSTATUS.CALLED)
			{
				rejectPSTN();
				MainActivity.mSound.StopRepeat();
				MainActivity.mCallController.MultiCallScenarioManager();
			}
			else if(ePSTNStatus == CALLSTATUS.TALKING)
			{
				doHookOff();
				
				MainActivity.mCallController.MultiCallScenarioManager();
			}
			else if(ePSTNStatus == CALLSTATUS.END &&
					MainActivity.mCallController.mCallInfo.getCallOwner() != CALLOWNER.WALLPAD)
			{
				// Finish Subphone Popup
				((MainActivity)mContext).finishPopUp(11000);
				
				doHookOff();
				
				MainActivity.mCallController.MultiCallScenarioManager();				
			}
			updateScreen();
		} catch (Exception e) {
			Log.e(TAG, "[Exception] doEnd()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Dials RemoteIDInfo.strPSTNInfo when the auto-call flag is set and empties the stored number
	 * afterwards, so the same number is not dialled again. An empty number makes doTalk only
	 * refresh the screen.
	 */
	private void doAutoCall()
	{
		try {
			Log.e(TAG,"[doAutoCall] RemoteIDInfo.bAutoCall ["+RemoteIDInfo.bAutoCall+"]");
			if(RemoteIDInfo.bAutoCall)
			{
				LOG("[doAutoCall] RemoteIDInfo.strPSTNInfo ["+RemoteIDInfo.strPSTNInfo+"]");
				strTXT_PSTNNO = RemoteIDInfo.strPSTNInfo;
				RemoteIDInfo.strPSTNInfo = "";
				
				updateScreen();
				doTalk(CallManager.CALLOWNER.WALLPAD);
			}
			else
			{
				LOG("[doAutoCall] AutoCall is not activated!!");
			} 
		} catch (Exception e) {
			Log.e(TAG, "[Exception] doAutoCall() : " + e);
			e.printStackTrace();
		}	
	}
	
	/**
	 * Runs once through PROC_ADDCALL after construction and decides the screen's starting action.
	 * It answers or rings a PSTN call queued as the second call, resumes a held PSTN call, or
	 * starts an automatic call.
	 */
	private void procAddCall()
	{
		try {
			LOG("[procAddCall]");
			
			CallManager.CALLTYPE eMType = MainActivity.mCallController.mCallInfo.getMultiCallType();
			CallManager.CALLSTATUS eMStatus = MainActivity.mCallController.mCallInfo.getMultiCallStatus();
			
			LOG("[procAddCall] eMType [" + eMType + "], eMStatus [" + eMStatus +"]");
			// A PSTN call was queued while another call ran, and its history replaces the first
			// entry. With the accept flag it is answered at once; otherwise the PSTN melody rings.
			if(eMType == CALLTYPE.PSTN && eMStatus == CALLSTATUS.CALLED)
			{
				// Perform Call History Process
				Global.replace1stBy2ndCallHistory();
				
				// Process Add Call
				if(MainActivity.mCallController.mCallInfo.getMultiCallAccept())
				{
					super.setFinishTimerDestroy();
					
					// doTalk answers only if the PSTN status is already CALLED. The display name
					// then comes from the multi-call record, with NONE shown as the no-caller-ID
					// text.
					doTalk(CallManager.CALLOWNER.WALLPAD);
										
					strTXT_PSTNNO = MainActivity.mCallController.mCallInfo.getMultiCall_Name();
					if(strTXT_PSTNNO.equals(NO_CID))
					{
						strTXT_PSTNNO = strMent_NoCID;				
					}
					updateScreen();
				}
				else
				{
					super.setFinishTimerDestroy();
					
					Global.playMelodyRepeat(eMType);
					strTXT_PSTNNO = MainActivity.mCallController.mCallInfo.getMultiCall_Name();
					if(strTXT_PSTNNO.equals(NO_CID))
					{
						strTXT_PSTNNO = strMent_NoCID;				
					}
					updateScreen();
				}		

				MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
			}
			else
			{
				LOG("[procAddCall] No MultiCall!!");
				
				// A held call comes back: if it is still ringing it rings again; otherwise it is
				// taken off hook and routed to the PSTN path with the board-specific volume.
				if(MainActivity.mCallController.mCallInfo.getPSTNCallHold())
				{
					super.setFinishTimerDestroy();
					
					MainActivity.mCallController.mCallInfo.printCallStatus();
					
					// Play Incomming Call Sound
					if (MainActivity.mCallController.mCallInfo.getPSTN() == CALLSTATUS.CALLED) 
					{
						Global.playMelodyRepeat(CallManager.CALLTYPE.PSTN);
					}
					else
					{
						doHookOn(CallManager.CALLOWNER.WALLPAD);
						MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.PSTN);
						
						// Board types 1 and 3 use setV40WallPadVolume and types 2 and 4 the PSTN
						// variant; any other type gets no volume call.
						if (Global.ConfigValues.DEVICE_BOARDTYPE == 1
								|| Global.ConfigValues.DEVICE_BOARDTYPE == 3)
						{
							Global.setV40WallPadVolume(nCurrentVolume);
						}
						else if (Global.ConfigValues.DEVICE_BOARDTYPE == 2
								|| Global.ConfigValues.DEVICE_BOARDTYPE == 4)
						{
							Global.setV40WallPadVolume_PSTN(nCurrentVolume);
						}
					}
					// Caller info of the held call. NONE is shown here as the incoming text,
					// unlike the queued-call branch, which shows the no-caller-ID text.
					strTXT_PSTNNO = MainActivity.mCallController.mCallInfo.getPSTNCallInfo();
					if(strTXT_PSTNNO.equals(NO_CID))
					{
						strTXT_PSTNNO = strMent_IncommingCall;				
					}
					// onClose checks getPSTNCallHold to decide whether to hang up, so the hold
					// state is reset once the call has been resumed here.
					MainActivity.mCallController.mCallInfo.resetPSTNCallHold();
					updateScreen();
				}
				else
				{
					// 통화중인 통신장치가 없을경우 PSTN연결처리					
					if (DataClasses.RemoteIDInfo.bAutoCall)
					{
						doAutoCall();
					}
					
					// On this branch the multi-call record is cleared whether or not an auto call
					// ran.
					MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] procAddCall()");
			e.printStackTrace();
		}		
	}
	
	/**
	 * Powers and rings the front camera together, or stops both. On board types 1 and 3 it also
	 * sets the camera status and LED modes to 1 or 0.
	 */
	private void playFrontCamBell(boolean bEnable)
	{
		try {
			MainActivity.mIOInterface.ctrlFrontCamPower(bEnable);
			MainActivity.mIOInterface.ctrlFrontCamBell(bEnable);
			
			// Smart IOT front cam status mode
			if (Global.ConfigValues.DEVICE_BOARDTYPE == 1
					|| Global.ConfigValues.DEVICE_BOARDTYPE == 3) {
				if (bEnable) {
					((MainActivity) mContext).ctrlSmartIOTCamStatusMode((byte) 1);
					((MainActivity) mContext).ctrlSmartIOTCamLEDMode((byte) 1);
				} else {
					((MainActivity) mContext).ctrlSmartIOTCamStatusMode((byte) 0);
					((MainActivity) mContext).ctrlSmartIOTCamLEDMode((byte) 0);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] playFrontCamBell(boolean bBell)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Empties both number strings. Callers run updateScreen afterwards to show the empty panel.
	 */
	private void initPSTNInfo()
	{
		try {
			LOG("[initPSTNInfo]");
			
			strTXT_PSTNNO = "";
			strTXT_PSTNINFO = "";
		
		} catch (Exception e) {
			Log.e(TAG, "[Exception] initPSTNInfo()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Backspace: drops the last character, so 0212 becomes 021, and an empty number stays empty.
	 */
	private void deletePSTNInfo()
	{
		try {
			int len = strTXT_PSTNNO.length();
			
			if (len > 0)
			{
				strTXT_PSTNNO = strTXT_PSTNNO.substring(0, len - 1);
			}
			updateScreen();
		} catch (Exception e) {
			Log.e(TAG, "[Exception] deletePSTNInfo()");
			e.printStackTrace();
		}
	}
	
	/**
	 * The one place that maps PSTN status to the screen. IDLE shows the typed number and enables
	 * dialling, CALLED shows the caller and flashes the LED, TALKING greys out talk and redial and
	 * lights the LED, and other statuses blank the number panel.
	 */
	private void updateScreen()
	{
		try {
			CallManager.CALLSTATUS ePSTNCallStatus = MainActivity.mCallController.mCallInfo.getPSTN();
			
			LOG("[updateScreen] ePSTNCallStatus ["+ePSTNCallStatus+"]");
			
			// PSTN상태에 따른 Screen 처리
			if(ePSTNCallStatus == CALLSTATUS.IDLE)
			{
				((MainActivity)mContext).setMenuBTNEnable(true);
				
				// In IDLE the panel mirrors the typed digits exactly.
				strTXT_PSTNINFO = strTXT_PSTNNO;
				
				// PH-110B
				if(Global.ConfigValues.DEVICE_BOARDTYPE == 2||
						Global.ConfigValues.DEVICE_BOARDTYPE == 4 )
				{
					LOG("[updateScreen] bBLOCK_TALK ["+bBLOCK_TALK+"]");
					// After a call has ended on board types 2 and 4, bBLOCK_TALK keeps talk and
					// the keypad disabled.
					if(bBLOCK_TALK)
					{
						blockPSTNTalk();
					}
					else
					{
						BTN_TALK.setButtonEventOffDisable();
					}
				}
				else
				{
					// Button Setup
					BTN_TALK.setButtonEventOffDisable();
				}
				
				BTN_REDIAL.setButtonEventOffDisable();				
				
				// The input prompt shows only while nothing has been typed.
				if (strTXT_PSTNINFO.equals(""))
				{
					TXT_INSTRUCTION.setText(strMent_InputCall);
				}
				else
				{
					TXT_INSTRUCTION.setText("");
				}
				
				setOffCallLED();
			} 
			else if(ePSTNCallStatus == CALLSTATUS.CALLED)
			{
				((MainActivity)mContext).setMenuBTNEnable(false);
				
				// Set Call String
				if (strTXT_PSTNNO.equals("")) 
				{
					// Before caller ID arrives the panel shows the incoming text.
					strTXT_PSTNINFO = strMent_IncommingCall;
				}
				else
				{
					strTXT_PSTNINFO = strTXT_PSTNNO;
				}
				
				// Setup Button
				BTN_TALK.setButtonEventOffDisable();
				// End and home are enabled again while ringing, which undoes any earlier end lock
				// on the buttons.
				BTN_END.setButtonEventOffDisable();				
				((MainActivity)mContext).TopHomeBtn.setButtonEventOffDisable();
				
				BTN_REDIAL.setButtonEventOffEnable(R.drawable.btn_pstn_recall_disabled);
				
				TXT_INSTRUCTION.setText(strMent_IncommingCall);
				
				runFlickerCallLED();
			}
			else if(ePSTNCallStatus == CALLSTATUS.TALKING)
			{
				((MainActivity)mContext).setMenuBTNEnable(false);
				
				// Set Call String
				strTXT_PSTNINFO = strTXT_PSTNNO;
				Log.d(TAG, "[updateScreen] strTXT_PSTNINFO: "+ strTXT_PSTNINFO); 
				
				// Setup Button
				BTN_TALK.setButtonEventOffEnable(R.drawable.btn_pstn_call_disabled);
				BTN_REDIAL.setButtonEventOffEnable(R.drawable.btn_pstn_recall_disabled);
				
				TXT_INSTRUCTION.setText(strMent_TalkingCall);
				
				setOnCallLED();
			}
			else
			{
				// Set Tranferred PSTN Info
				strTXT_PSTNINFO = "";
			}
			
			// Every branch sets strTXT_PSTNINFO, so after this call the panel always matches it.
			TXT_PSTNINFO.setText(strTXT_PSTNINFO);
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] updateScreen()");
			e.printStackTrace();
		}		
	}
	
	private void displayScreenValues()
	{
		try {
			getVolume();
			drawVolume();
		} catch (Exception e) {
			Log.e(TAG, "[Exception] displayScreenValues()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Mute saves the current microphone and boost gains and writes zeros; release writes back the
	 * pair saved by the last mute. Mute and release must alternate, because a second mute would
	 * save the zeros just written.
	 */
	private void setMICMute(boolean bMute)
	{
		try {
			LOG_INFO("[setMICMute] bMute [" + bMute + "]");
			
			if(bMute)
			{
				// Get Before MIC Mute Value
				nMICGain = MainActivity.mIOInterface.getMICGain();
				nMICBoostGain = MainActivity.mIOInterface.getMICBoostGain();
				LOG_INFO("[setMICMute] = Before Mute = nMICGain ["+nMICGain+"], nMICBoostGain [" + nMICBoostGain +"]");
				
				// Set Mic Mute
				MainActivity.mIOInterface.setMICGain(0);
				MainActivity.mIOInterface.setMICBoostGain(0);
				LOG_INFO("[setMICMute] = After Mute = nMICGain ["+MainActivity.mIOInterface.getMICGain()+"], nMICBoostGain [" +MainActivity.mIOInterface.getMICBoostGain()+"]");
			}
			else
			{
				LOG_INFO("[setMICMute] = Before Release Mute = nMICGain ["+MainActivity.mIOInterface.getMICGain()+"], nMICBoostGain [" +MainActivity.mIOInterface.getMICBoostGain()+"]");
				
				// Release Mic Mute 
				MainActivity.mIOInterface.setMICGain(nMICGain);
				MainActivity.mIOInterface.setMICBoostGain(nMICBoostGain);
				LOG_INFO("[setMICMute] = After Release Mute = nMICGain ["+MainActivity.mIOInterface.getMICGain()+"], nMICBoostGain [" +MainActivity.mIOInterface.getMICBoostGain()+"]");
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setMICMute(boolean bMute)");
			e.printStackTrace();
		}	
	}
	
	/**
	 * 500 ms for each dialled character plus 500 ms. For example, 11 characters give 11*500+500 =
	 * 6000 ms, and an empty number gives 500 ms.
	 */
	private void setPathOpenDelayTime(String strDialNo)
	{
		try {
			LOG_INFO("[setPathOpenDelayTime] strDialNo ["+strDialNo +"]");
			
			// 500ms per dialed digit plus 500ms
			nPathOpenDelayTime = strDialNo.length()*500;
			nPathOpenDelayTime += 500;
			
			LOG_INFO("[setPathOpenDelayTime] nPathOpenDelayTime ["+nPathOpenDelayTime+"]");
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setPathOpenDelayTime(String strDialNo)");
			e.printStackTrace();
		}
	}
	
	/**
	 * On board types 2 and 4, removes pending messages 0 to 3 from the PSTN controller's path
	 * check handler when a call ends, is cancelled or is rejected.
	 */
	private void resetPathHandler()
	{
		try {
			LOG("[resetPathHandler]");
			
			if(Global.ConfigValues.DEVICE_BOARDTYPE == 2||
					Global.ConfigValues.DEVICE_BOARDTYPE == 4 )
			{
				// PH-110B : PSTN Path Check Handler reset
				if ((MainActivity.mPSTNController != null)
						&& (MainActivity.mPSTNController.mPSTNPathCheckHandler != null)) 
				{
					// Remove Handler
					MainActivity.mPSTNController.mPSTNPathCheckHandler.removeMessages(0);
					MainActivity.mPSTNController.mPSTNPathCheckHandler.removeMessages(1);
					MainActivity.mPSTNController.mPSTNPathCheckHandler.removeMessages(2);
					MainActivity.mPSTNController.mPSTNPathCheckHandler.removeMessages(3);
				}
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] resetPathHandler()");
			e.printStackTrace();
		}	
	}
	
	/**
	 * Maps a key ID to a sound index: digits 1 to 9 play their own number, * and # play 101, and 0
	 * (15214) has no case, so the index stays 0.
	 */
	private void playTenkeyNo(int nID)
	{
		try {
			int nTenkeyIndex = 0;
			
			switch (nID) 
			{
			case 15204: nTenkeyIndex = 1;	break;
			case 15205:	nTenkeyIndex = 2;	break;
			case 15206:	nTenkeyIndex = 3;	break;
			case 15207:	nTenkeyIndex = 4;	break;
			case 15208:	nTenkeyIndex = 5;	break;
			case 15209:	nTenkeyIndex = 6;	break;
			case 15210:	nTenkeyIndex = 7;	break;
			case 15211:	nTenkeyIndex = 8;	break;
			case 15212:	nTenkeyIndex = 9;	break;
			case 15213:	nTenkeyIndex = 101;	break;
			case 15215:	nTenkeyIndex = 101;	break;
			}
			
			MainActivity.mSound.Play(nTenkeyIndex);
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] playTenkeyNo(int nBTN)");
			e.printStackTrace();
		}
	}
		
	private void resetRingCnt()
	{
		try {
			nRingCnt = 0;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] resetRingCnt()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Called for each PSTN_RING event. Board type 1 starts ARS on the first ring. Other boards
	 * count rings and start ARS on the ring that pushes nRingCnt past nARSTrigger, which is the
	 * second ring with the default of 1.
	 */
	private void checkARSActivate()
	{
		try {
			Log.d(TAG, "[checkARSActivate]");
			
			if(Global.ConfigValues.DEVICE_BOARDTYPE == 1)		// Smart IOT
			{
				// run ARS Process
				setARSMode(ARS_STATE.RUN_ARS_MODE);

				// set ARS Timeout
				setARSTimeout();
			}
			else
			{
				nRingCnt++;
				if(nRingCnt > nARSTrigger)
				{
					// run ARS Process
					setARSMode(ARS_STATE.RUN_ARS_MODE);
					
					// set ARS Timeout
					setARSTimeout();
				}
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] checkARSActivate()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Every ARS step change goes through here. Leaving MENU_GASVALVE for any step other than the
	 * close step removes the pending ARS_GASVALVE_CLOSE, so a key pressed during the gas prompt
	 * cancels closing the valve.
	 */
	private void setARSMode(int nStep)
	{
		try {
			Log.d(TAG, "[setARSMode]");
			
			if(nCurrentARSSTATE == ARS_STATE.MENU_GASVALVE && nStep != ARS_STATE.MENU_GASVALVE_CLOSE)
			{
				MainHandler.removeMessages(HANDLERMSG.ARS_GASVALVE_CLOSE);
			}
			
			nCurrentARSSTATE = nStep;
			
			manageARSMode(nCurrentARSSTATE);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setARSMode(int nStep)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Plays the prompt for a step and schedules the next one. The finishing steps wait for the
	 * prompt's remaining time plus 200 or 1000 ms before posting ARS_FINISH_MENT or ARS_FINISH.
	 * Steps without a case here, such as FINISH, do nothing.
	 */
	private void manageARSMode(int nStep)
	{
		try {
			Log.d(TAG, "[manageARSMode] nStep: "+ nStep);
			
			switch (nStep) 
			{
			// runARS_Start loads strCurrentPW, so checkPWPolicy sees the stored password. An
			// allowed password leads to the greeting after 1 s; a refused one leads to
			// FINISH_PW_DISABLED.
			case ARS_STATE.RUN_ARS_MODE:
				
				// Start ARS Mode
				runARS_Start();
				
				// Check Password
				if(checkPWPolicy(strCurrentPW))
				{
					sendHandlerMsgDelayed(HANDLERMSG.ARS_GREETING_CONFIRMPW, 0, 0, 1000);
				}
				else
				{
					// Password Disabled !
					sendHandlerMsgDelayed(HANDLERMSG.ARS_PW_DISABLED, 0, 0, 1000); 
				}
				
				break;
				
			case ARS_STATE.GREETING_CONFIRMPW:
				
				// Play Confirm Password Ment
				MainActivity.mSound.PlayMent(800);
				
				break;
				
			// The retry step and every menu step clear bBlockDTMF, which onDTMFEvent set before
			// acting.
			case ARS_STATE.CONFIRM_PW_RETRY:
				
				// Play PW Fail Ment
				MainActivity.mSound.PlayMent(801);
				
				// Unblock DTMF
				unsetBlockDTMF();
				
				break;
			
			case ARS_STATE.MENU_MAIN:
				
				// Play Main Menu Ment
				MainActivity.mSound.PlayMent(804);
				
				// Unblock DTMF
				unsetBlockDTMF();
				
				break;
			
			case ARS_STATE.MENU_LIGHT:
				
				// Play Light Menu Ment
				MainActivity.mSound.PlayMent(808);
				
				// Unblock DTMF
				unsetBlockDTMF();
				
				break;
			
			case ARS_STATE.MENU_THERMOSTAT:
				
				// Play Thermostat Menu Ment
				MainActivity.mSound.PlayMent(809);
				
				// Unblock DTMF
				unsetBlockDTMF();
				
				break;
			
			// The close is scheduled for when prompt 812 finishes. Keys pressed in the meantime
			// still reach onDTMFEvent, and setARSMode drops this message if the step changes
			// first.
			case ARS_STATE.MENU_GASVALVE:
				
				// Play GasValve Ready Ment
				MainActivity.mSound.PlayMent(812);
				
				// Run Gas Valve Close Handler
				sendHandlerMsgDelayed(HANDLERMSG.ARS_GASVALVE_CLOSE, 0, 0, Sound().getPlayMentRemainingTime());
							
				break;
			
			case ARS_STATE.MENU_DONE:
				
				// Play Process Done Ment
				MainActivity.mSound.PlayMent(818);
						
				// Unblock DTMF
				unsetBlockDTMF();
				
				break;
				
			// ctrlGasValve returns at once; GasControllTask reports the outcome later from
			// onPostExecute.
			case ARS_STATE.MENU_GASVALVE_CLOSE:
				
				// Close Gas Valve
				ctrlGasValve();
				
				break;
									
			case ARS_STATE.FINISH_PW_DENIED:
				
				// Play Service Finish Ment
				MainActivity.mSound.PlayMent(802);
				// After the denial prompt, FINISH_MENT plays the closing prompt, and that step
				// then posts ARS_FINISH.
				sendHandlerMsgDelayed(HANDLERMSG.ARS_FINISH_MENT, 0, 0, Sound().getPlayMentRemainingTime() + 200);
				
				break;
				
			case ARS_STATE.FINISH_PW_DISABLED:
				
				// Play Password Disabled Ment
				MainActivity.mSound.PlayMent(803);
				sendHandlerMsgDelayed(HANDLERMSG.ARS_FINISH, 0, 0, Sound().getPlayMentRemainingTime() + 1000);

				break;
				
			case ARS_STATE.FINISH_TIMEOUT:	
				
				// Play Service Finish Ment
				MainActivity.mSound.PlayMent(816);
				sendHandlerMsgDelayed(HANDLERMSG.ARS_FINISH_MENT, 0, 0, Sound().getPlayMentRemainingTime() + 200);
				
				break;
				
			case ARS_STATE.FINISH_MENT:
				
				// Play Service Finish Ment
				MainActivity.mSound.PlayMent(815);
				sendHandlerMsgDelayed(HANDLERMSG.ARS_FINISH, 0, 0, Sound().getPlayMentRemainingTime() + 1000);
				
				break;
				
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] manageARSMode(int nStep)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts ARS by answering the ringing line as the wall pad. DTMF events reach onDTMFEvent once
	 * this screen is the DTMF listener, and the stored password is read last.
	 */
	private void runARS_Start()
	{
		try {
			LOG_INFO("[runARS_Start]");
			
			MainActivity.mIOInterface.setDTMFInOnOff(false);
			
			// Add DTMF Event
			MainActivity.mCallController.setDTMFEventListener(this);
			
			// Reset RingCnt
			resetRingCnt();
			
			// Auto Talking
			doTalk(CallManager.CALLOWNER.WALLPAD);
			
			getWallPadPW();
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] runARS_Start()");
			e.printStackTrace();
		}	
	}
	
	/**
	 * Hangs up through doEnd, removes the DTMF listener and stops the countdown. MainHandler sets
	 * nCurrentARSSTATE back to NONE right after this returns.
	 */
	private void runARS_Finish()
	{
		try {
			LOG_INFO("[runARS_Finish]");
			
			// PSTN Call Finish
			doEnd();
			
			MainActivity.mIOInterface.setDTMFInOnOff(false);
			
			// Remove DTMF Event
			MainActivity.mCallController.releaseDTMFEventListener();
			
			cancelARSTimer();
		
		} catch (Exception e) {
			Log.e(TAG, "[Exception] runARS_Finish()");
			e.printStackTrace();
		}
	}
	
	private void setBlockDTMF()
	{
		try {
			bBlockDTMF = true;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setBlockDTMF()");
			e.printStackTrace();
		}
	}
	
	private void unsetBlockDTMF()
	{
		try {
			bBlockDTMF = false;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] unsetBlockDTMF()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Key codes 222 and 266 act as the phone key. Android digit codes 7 to 16 (KEYCODE_0 to
	 * KEYCODE_9) become DTMF digits by subtracting 7, and 279 and 280 become * and #. Only board
	 * type 1 forwards DTMF; every key also reaches the base class at the end.
	 */
	@Override
	protected void onKeyDown(int keyCode, KeyEvent event)
	{
		LOG_INFO("[onKeyDown] keyCode [" + keyCode + "], event.getAction() [" + event.getAction() + "]");
		
		if (keyCode == 222 /* PH 110B */ || keyCode == 266)
		{
			// The screen is refreshed before the lock checks, so it updates even when the key is
			// then ignored.
			updateScreen();
			
			if(bBLOCK_PSTNEND || bBLOCK_DIAL)
			{
				return;
			}
			
			if(((MainActivity)mContext).bBlockHomeBTN)
			{
				return;
			}
			doTalkByBTN(CallManager.CALLOWNER.WALLPAD); // PHONE KEY
		}
		else if (7 <= keyCode && keyCode <= 16) 
		{			
			if(Global.ConfigValues.DEVICE_BOARDTYPE == 1)
			{
				// For example, keyCode 12 - 7 = 5, which the controller receives as the DTMF digit
				// 5.
				MainActivity.mCallController.onPSTNEvent(CALLEVENTTYPE.PSTN_DTMF, null, Integer.toString(keyCode - 7));
			}
		}
		else if (keyCode == 279) 
		{
			if(Global.ConfigValues.DEVICE_BOARDTYPE == 1)
			{
				MainActivity.mCallController.onPSTNEvent(CALLEVENTTYPE.PSTN_DTMF, null, "*");
			}
		}
		else if (keyCode == 280) 
		{
			if(Global.ConfigValues.DEVICE_BOARDTYPE == 1)
			{
				MainActivity.mCallController.onPSTNEvent(CALLEVENTTYPE.PSTN_DTMF, null, "#");
			}
		}
		
		super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Entry point for call status changes. PSTN events update this screen, the audio path and the
	 * history; every other call type goes to onMultiCallEvent as a possible second call.
	 */
	@Override
	public void onCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage)
	{	
		try {
			LOG_INFO("[onCallEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus +"], eCallType [" + eCallType + "]," +
					" strRemoteIP [" + strRemoteIP + "], strRemoteSIPID [" + strRemoteSIPID + "], strMessage [" + strMessage + "]");
			
			if(eCallType == CALLTYPE.PSTN)
			{
				// Caller ID replaces the shown number, with NONE and P turned into the fixed
				// texts. The history entry gets the type:number form.
				if(eCallStatus == CALLSTATUS.CALLERID)
				{
					// PSTN Call
					if(strRemoteSIPID.equals(NO_CID))
					{
						strTXT_PSTNNO = strMent_NoCID;			
					}					
					else if(strRemoteSIPID.equals(HIDE_CID))
					{
						strTXT_PSTNNO = strMent_HideCID;
					}
					else
					{
						strTXT_PSTNNO = strRemoteSIPID;
					}
					updateScreen();
					
					Global.change1stCallLogSIPID(CallManager.CALLTYPE.PSTN.toString()+":"+strTXT_PSTNNO);
				}
				else if(eCallStatus == CALLSTATUS.TRYING_CALL)
				{
					// PSTN Call
					doAutoCall();
				}
				else if(eCallStatus == CALLSTATUS.CALLING)
				{
					// Do Nothing
				}
				else if(eCallStatus == CALLSTATUS.PSTN_RING)
				{
					// Check Virtual PSTN Call Activate
					checkARSActivate();
				}
				else if(eCallStatus == CALLSTATUS.CALLED)
				{
					// Set flag
					bPSTNCalled = true;
					
					// Reset RingCnt
					resetRingCnt();
					
					// Check Recording Status
					if(MainActivity.bRecordingStatus)
					{
						// A running stranger recording is stopped and saved before ringing starts.
						LOG_WARN("[onCallEvent] STRANGER RECORDING IS RUNNING!!");
						((MainActivity)mContext).finishPopUp(12000);
						((MainActivity)(MainActivity)getContext()).stopNSaveRecordingFile(true, false);
					}
					
					// Play Incomming Call Sound
					Global.playMelodyRepeat(eCallType);
					
					// The finish timer is destroyed, so the screen stays up while ringing.
					super.setFinishTimerDestroy();
					
					// PSTN Call
					if(strRemoteSIPID.equals(NO_CID))
					{
						strTXT_PSTNNO = strMent_NoCID; 
					}
					else if(strRemoteSIPID.equals(HIDE_CID))
					{
						strTXT_PSTNNO = strMent_HideCID;
					}
					else
					{
						strTXT_PSTNNO = strRemoteSIPID;
					}
					
					// The first history entry starts as a missed incoming call, and TALKING later
					// changes its action to TALK.
					updateScreen();
					
					// Make Call History
					Global.make1stCallHistoryInfo(CallManager.CALLTYPE.PSTN.toString(), strRemoteSIPID, CALLDIRECTION.IN, CALLACTION.MISS, CALLRESULT.IN_MISS);
				}
				else if(eCallStatus == CALLSTATUS.TALKING)
				{
					// Remove Finish Timer
					super.setFinishTimerDestroy();
					
					// Stop Melody Repeat
					Global.stopMelodyRepeat();
					
					// When a sub phone answers, popup 11000 is shown and audio goes to the sub
					// phone after 1 s. When the wall pad answers, a board-specific path is chosen
					// below.
					if(eCallOwner != CALLOWNER.WALLPAD)
					{
						// Display Popup
						((MainActivity)mContext).StartPopup(11000);
						sendHandlerMsgDelayed(HANDLERMSG.SET_CALLPATH_PSTN_SUBPHONE, 0, 0, 1000);						
					}
					else
					{
						// Setup Path
						if(Global.ConfigValues.DEVICE_BOARDTYPE == 1 || 
								Global.ConfigValues.DEVICE_BOARDTYPE == 3 )
						{
							((MainActivity)mContext).sendHandlerMsg(400, 0, 0);
						}
						
						// While ARS runs, the ARS path is set after 1 s instead of a normal wall
						// pad path.
						if(nCurrentARSSTATE != ARS_STATE.NONE)
						{
							sendHandlerMsgDelayed(HANDLERMSG.SET_CALLPATH_PSTN_ARS, 0, 0, 1000);
						}
						else
						{
							// PSTN Loop Back Path Check
							LOG("[onCallEvent] ConfigValues.DEVICE_BOARDTYPE [" + Global.ConfigValues.DEVICE_BOARDTYPE +"]");
							// Types 1 and 3 open the wall pad path after 500 ms. Types 2 and 4
							// send main message 420 and open it only for incoming calls, type 2 at
							// once and type 4 after 500 ms. Other boards, for calls dialled here,
							// open the speaker after 500 ms and the microphone after
							// nPathOpenDelayTime; otherwise the full path after 500 ms.
							if(Global.ConfigValues.DEVICE_BOARDTYPE == 1)
							{
								sendHandlerMsgDelayed(HANDLERMSG.SET_CALLPATH_PSTN_WALLPAD, 0, 0, 500);	
							}	
							else if(Global.ConfigValues.DEVICE_BOARDTYPE == 3)
							{
								sendHandlerMsgDelayed(HANDLERMSG.SET_CALLPATH_PSTN_WALLPAD, 0, 0, 500);
							}
							else if(Global.ConfigValues.DEVICE_BOARDTYPE == 2)
							{
								// PH-110B Board
								((MainActivity)mContext).sendHandlerMsg(420, 0, 0);
								
								if (bPSTNCalled)
								{
									sendHandlerMsgDelayed(HANDLERMSG.SET_CALLPATH_PSTN_WALLPAD, 0, 0, 0);
									bPSTNDialed = false;
								}
							}
							else if(Global.ConfigValues.DEVICE_BOARDTYPE == 4)
							{
								// PH-109A, 9600 Board
								((MainActivity)mContext).sendHandlerMsg(420, 0, 0);
								
								LOG("[onCallEvent] bPSTNCalled ["+bPSTNCalled +"]");
								if (bPSTNCalled)
								{
									sendHandlerMsgDelayed(HANDLERMSG.SET_CALLPATH_PSTN_WALLPAD, 0, 0, 500);
								}
							}
							else
							{
								if(bPSTNDialed)
								{                       
									LOG_INFO("[onCallEvent] bPSTNDialed ["+bPSTNDialed+"]");
									sendHandlerMsgDelayed(HANDLERMSG.SET_CALLPATH_PSTN_WALLPAD_SPEAKER, 0, 0, 500);
									sendHandlerMsgDelayed(HANDLERMSG.SET_CALLPATH_PSTN_WALLPAD_MIC, 0, 0, nPathOpenDelayTime);
									bPSTNDialed = false;
								}
								else
								{
									sendHandlerMsgDelayed(HANDLERMSG.SET_CALLPATH_PSTN_WALLPAD, 0, 0, 500);									
								}
							}	
						}
					}
					
					//Make PSTN Talk History Info for Recent Call
					Global.change1stCallLogAction(CALLACTION.TALK);
					
					// Start PathCheck Handler
					nCheckCnt = 0;
					// Starts polling: mPathCheckHandler checks every 50 ms, up to 200 times, for
					// the PSTN path and then applies the volume table.
					mPathCheckHandler.sendEmptyMessage(0);
					
					// Set PSTN Talk LED ON
					setOnCallLED();
				}
				else if(eCallStatus == CALLSTATUS.END)
				{
					// Flag Reset
					bPSTNCalled = false;
					
					// PH-110B
					bBLOCK_TALK = true;
					
					// Reset PathHandler
					resetPathHandler();
					
					// Reset RingCnt
					resetRingCnt();
					
					// Stop Melody Repeat
					MainActivity.mSound.StopRepeat();
					
					// Reset DSP Call Path
					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
					
					// Init CallStatus
					MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
					
					// Init PSTN Information
					initPSTNInfo();
					// The status was set to IDLE just above, so this draws the idle keypad with an
					// empty number. On board types 2 and 4, the bBLOCK_TALK flag set earlier greys
					// out talk and the keypad.
					updateScreen();
					
					// Replace 1st Call History
					Global.add1stCallHistoryInfoFinal();
					
					// Set PSTN Talk LED OFF
					setOffCallLED();
					
					// Auto Phone MOIP Call
					MainActivity.mCallController.MultiCallScenarioManager();
				}
				else if(eCallStatus == CALLSTATUS.CANCEL)
				{
					// Flag Reset
					bPSTNCalled = false;
					
					// PH-110B
					bBLOCK_TALK = true;
					
					// Reset PathHandler
					resetPathHandler();
					
					// Reset DSP Call Path
					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
					
					// Init CallStatus
					MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
					
					// Init PSTN Information
					initPSTNInfo();
					// Same clean-up as END, except that the melody is not stopped, the ring count
					// is not reset and the history is not finalized.
					updateScreen();
					
					// Set PSTN Talk LED OFF
					setOffCallLED();
					
					// Auto Phone MOIP Call
					MainActivity.mCallController.MultiCallScenarioManager();
				}
				else if(eCallStatus == CALLSTATUS.REJECT)
				{
					// Flag Reset
					bPSTNCalled = false;
					
					// PH-110B
					bBLOCK_TALK = true;
					
					// Reset PathHandler
					resetPathHandler();
					
					// Reset DSP Call Path
					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
					
					// PlayOut Busy Ment
					MainActivity.mSound.PlayMent(408);					
					
					// Init CallStatus
					MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
					
					// Init PSTN Information
					initPSTNInfo();
					// REJECT plays busy prompt 408 and, unlike END and CANCEL, does not call
					// MultiCallScenarioManager.
					updateScreen();
					
					// Set PSTN Talk LED OFF
					setOffCallLED();
				}
				else if(eCallStatus == CALLSTATUS.BUSY)
				{
					// Flag Reset
					bPSTNCalled = false;
					
					// PH-110B
					bBLOCK_TALK = true;
					
					// Reset DSP Call Path
					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
					
					// PlayOut Busy Ment
					MainActivity.mSound.PlayMent(408);					
					
					// Init CallStatus
					MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
					
					// Init PSTN Information
					initPSTNInfo();
					// BUSY also plays 408, and it skips resetPathHandler and the LED reset.
					updateScreen();
				}
			}
			else // Other call types are handled as multi call
			{
				onMultiCallEvent(eCallOwner, eCallStatus, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onCallEvent(CALLSTATUS eCallStatus, CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage)");
			e.printStackTrace();
		}	
	}
	
	/**
	 * Handles a second call that arrives during this screen, kept in mCallInfo's multi-call
	 * record. A call arriving while the record is IDLE is stored and popup 21000 is shown, or
	 * 23000 for a recording. Later arrivals are refused, except that a PSTN call replaces the
	 * queued one. A second-call timeout rejects with the non-busy reject.
	 */
	public void onMultiCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage)
	{
		try {
			LOG_INFO("[onMultiCallEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus +"], eCallType [" + eCallType + "]," +
					" strRemoteIP [" + strRemoteIP + "], strRemoteSIPID [" + strRemoteSIPID + "], strMessage [" + strMessage + "]");
			
			// Check Event Type
			MainActivity.mCallController.mCallInfo.printCallStatus();
			MainActivity.mCallController.mCallInfo.printMultiCallStatus();
			
			if(eCallStatus == CALLSTATUS.CALLED)
			{
				// Front door: the bell always rings first. If something is already queued, the
				// bell is turned off 2 s later and the front call is dropped.
				if(eCallType == CALLTYPE.FRONT)
				{
					// Bell Ring
					playFrontCamBell(true);
					
					if(MainActivity.mCallController.mCallInfo.getMultiCallStatus() != CallManager.CALLSTATUS.IDLE)
					{
						// Multi Call 처리 중으로 예외처리
						// Bell Off
						sendHandlerMsgDelayed(HANDLERMSG.OFF_FRONT, 0, 0, 2000);
						
						// Init Call Info
						MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
					}
					else
					{
						// Set Call Timeout
						MainActivity.mCallController.set2ndCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLED);
						
						// Set Multi Call Info
						DataClasses.MultiCallInfo mMultiCallInfo = new DataClasses.MultiCallInfo();
						// The record stores PSTN as the main call type and the arriving type as
						// the second; the front door gets a fixed Korean label as its name.
						mMultiCallInfo.setMulticallInfo(CallManager.CALLTYPE.PSTN, eCallType, eCallStatus, CALLOWNER.NONE, strRemoteSIPID, "", "", "세대현관", strRemoteIP);
						MainActivity.mCallController.mCallInfo.setMultiCallInfo(mMultiCallInfo);				
						
						// Add Call History Info
						Global.make2ndCallHistoryInfo(eCallType.toString(), NO_CID, CALLDIRECTION.IN, CALLACTION.MISS, CALLRESULT.IN_MISS);					
						
						// Display Popup
						((MainActivity)(MainActivity)getContext()).startMultiCallPopup(21000);	
					}
				}
				else if(eCallType == CALLTYPE.LOBBY ||
						eCallType == CALLTYPE.GUARD ||
						eCallType == CALLTYPE.RESIDENCE)
				{
					// Check Multi Call Status
					if(MainActivity.mCallController.mCallInfo.getMultiCallStatus() == CallManager.CALLSTATUS.IDLE)
					{
						// Set Call Timeout
						MainActivity.mCallController.set2ndCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLED);
						
						// Set Multi Call Info
						DataClasses.MultiCallInfo mMultiCallInfo = new DataClasses.MultiCallInfo();
						// Intercom calls get their dong, ID and name from the SIP ID through the
						// call controller.
						mMultiCallInfo.setMulticallInfo(CallManager.CALLTYPE.PSTN, eCallType, eCallStatus, CALLOWNER.NONE, strRemoteSIPID,
								Integer.toString(MainActivity.mCallController.getRemoteDong(strRemoteSIPID)), 
								Integer.toString(MainActivity.mCallController.getRemoteID(strRemoteSIPID)),
								MainActivity.mCallController.getRemoteName(strRemoteSIPID, strRemoteIP), strRemoteIP);
						MainActivity.mCallController.mCallInfo.setMultiCallInfo(mMultiCallInfo);
						
						// Add Call History Info
						Global.make2ndCallHistoryInfo(strRemoteIP, strRemoteSIPID, CALLDIRECTION.IN, CALLACTION.MISS, CALLRESULT.IN_MISS);
						
						// Display Popup
						((MainActivity)(MainActivity)getContext()).startMultiCallPopup(21000);
					}
					else
					{
						// 이미 다른 Multi Call이 처리 중
						if(eCallType == CALLTYPE.FRONT)
						{
							// Bell Off
							playFrontCamBell(false);
						}
						else if(eCallType == CALLTYPE.LOBBY ||
								eCallType == CALLTYPE.GUARD ||
								eCallType == CALLTYPE.RESIDENCE)
						{
							// If an intercom call is already queued, the newcomer gets
							// rejectMoIPMultiCall; otherwise it gets rejectBusyMoIPCall.
							CallManager.CALLTYPE eMType = MainActivity.mCallController.mCallInfo.getMultiCallType();
							
							if(eMType == CALLTYPE.LOBBY ||
									eMType == CALLTYPE.GUARD ||
									eMType == CALLTYPE.RESIDENCE)
							{
								MainActivity.mCallController.rejectMoIPMultiCall();
							}
							else
							{
								MainActivity.mCallController.rejectBusyMoIPCall();
							}	
						}
						
						// Init Call Info
						MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
					}
				}
				else if(eCallType == CALLTYPE.PSTN)
				{
					// Check Multi Call Status
					if(MainActivity.mCallController.mCallInfo.getMultiCallStatus() == CallManager.CALLSTATUS.IDLE)
					{
						// Set Multi Call Info
						DataClasses.MultiCallInfo mMultiCallInfo = new DataClasses.MultiCallInfo();
						// A second PSTN call with nothing queued is queued like the others, with
						// the popup shown.
						mMultiCallInfo.setMulticallInfo(CallManager.CALLTYPE.PSTN, eCallType, eCallStatus, CALLOWNER.NONE, strRemoteSIPID, "", "", MainActivity.mCallController.mCallInfo.getMultiCall_Name(), strRemoteIP);
						MainActivity.mCallController.mCallInfo.setMultiCallInfo(mMultiCallInfo);
						
						// Add Call History Info
						Global.make2ndCallHistoryInfo(strRemoteIP, strRemoteSIPID, CALLDIRECTION.IN, CALLACTION.MISS, CALLRESULT.IN_MISS);
						
						// Display Popup
						((MainActivity)(MainActivity)getContext()).startMultiCallPopup(21000);
					}
					else
					{
						// 이미 다른 Multi Call이 처리 중
						CallManager.CALLTYPE eMType = MainActivity.mCallController.mCallInfo.getMultiCallType();
						
						// Something is already queued: it is refused, its timer stopped and its
						// history closed as missed. The PSTN call then takes its place, and the
						// popup is told through onMulticallChange.
						if(eMType == CALLTYPE.FRONT)
						{
							// Bell Off
							playFrontCamBell(false);
						}
						else if(eMType == CALLTYPE.LOBBY ||
								eMType == CALLTYPE.GUARD ||
								eMType == CALLTYPE.RESIDENCE)
						{
							MainActivity.mCallController.rejectMoIPMultiCall();
						}
						else
						{
							LOG_WARN("[onMultiCallEvent] Invalid eMulticallType [" + eMType + "]");
						}
						
						// Init Multi Call Info
						MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
						
						// Init 2ndCall Timer
						MainActivity.mCallController.stop2ndCallTimer();
						
						// Add 2nd Call History Info
						Global.add2ndCallHistoryInfo(CALLRESULT.IN_MISS);
						
						LOG_WARN("[onMultiCallEvent] Another multicall is processing. Change multicall to PSTN multicall!!");
						
						// Set Multi Call Info
						DataClasses.MultiCallInfo mMultiCallInfo = new DataClasses.MultiCallInfo();
						mMultiCallInfo.setMulticallInfo(CallManager.CALLTYPE.PSTN, eCallType, eCallStatus, CALLOWNER.NONE, strRemoteSIPID, "", "", NO_CID, strRemoteIP);
						MainActivity.mCallController.mCallInfo.setMultiCallInfo(mMultiCallInfo);
						
						// Make Call History
						Global.make2ndCallHistoryInfo(eCallType.toString(), NO_CID, CALLDIRECTION.IN, CALLACTION.MISS, CALLRESULT.IN_MISS);
						
						// Process Multi Call
						MainActivity.mCallController.mPopupEventListener.onMulticallChange(eCallType, eCallStatus, "");
					}
				}
				else
				{
					LOG_WARN("[onMultiCallEvent] Invalid CallType [" + eCallType +"]");
					return;
				}
			}
			else if(eCallStatus == CALLSTATUS.RECORDING)
			{
				LOG("[onMultiCallEvent] MainActivity.mCallController.mCallInfo.getMultiCallStatus() = "+MainActivity.mCallController.mCallInfo.getMultiCallStatus());
				// A recording request is queued only when nothing else is queued and the PSTN call
				// is CALLING, CALLED or TALKING. Popup 23000 then shows with the WAIT_RECORD
				// timeout.
				if(MainActivity.mCallController.mCallInfo.getMultiCallStatus() != CallManager.CALLSTATUS.IDLE)
				{
					// Multi Call 처리 중으로 예외처리
					// Bell Off
					sendHandlerMsgDelayed(HANDLERMSG.OFF_FRONT, 0, 0, 2000);
					
					// Init Call Info
					MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
				}
				else
				{
					// Set Multi Call Info
					DataClasses.MultiCallInfo mMultiCallInfo = new DataClasses.MultiCallInfo();
					mMultiCallInfo.setMulticallInfo(CallManager.CALLTYPE.PSTN, eCallType, eCallStatus, CALLOWNER.NONE, strRemoteSIPID, "", "", "세대현관", strRemoteIP);
					MainActivity.mCallController.mCallInfo.setMultiCallInfo(mMultiCallInfo);
					
					// Check PSTN Call Status is Not Idle
					CALLSTATUS ePSTNCallStatus =  MainActivity.mCallController.mCallInfo.getPSTN();
					
					LOG("[onMultiCallEvent] ePSTNCallStatus ["+ePSTNCallStatus+"]");
					if(ePSTNCallStatus == CALLSTATUS.CALLING ||
							ePSTNCallStatus == CALLSTATUS.CALLED ||
							ePSTNCallStatus == CALLSTATUS.TALKING)
					{
						// Set Call Timeout
						MainActivity.mCallController.set2ndCallTimer(eCallType, MainActivity.mCallController.mCTT.WAIT_RECORD);
						
						// set Call Notice Popup
						((MainActivity)(MainActivity)getContext()).startMultiCallPopup(23000);
					}
					else
					{
						LOG_WARN("[onMultiCallEvent] Invalid ePSTNCallStatus ["+ePSTNCallStatus+"]");
					}
				}
			}
			else if(eCallStatus == CALLSTATUS.CALLERID)
			{
				// Caller ID of a queued PSTN call renames the record and updates the second
				// history entry.
				MainActivity.mCallController.mCallInfo.updateMultiCallName(strRemoteSIPID);
				
				// History Detail In
				Global.change2ndCallLogSIPID(CallManager.CALLTYPE.PSTN.toString()+":"+strRemoteSIPID);
			}
			else if(eCallStatus == CALLSTATUS.END)
			{
				// Init Call Info
				MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
				
				// END matters only for the queued type. The popup is told, the record and timer
				// are cleared, the second history is closed as missed and popup 21000 is closed.
				if(MainActivity.mCallController.mCallInfo.getMultiCallType() == eCallType)
				{
					// Popup Manager Event Listener 확인, Listener 설정된 상태의 경우 처리
					if(MainActivity.mCallController.mPopupEventListener != null)
					{
						// Process Multi Call
						MainActivity.mCallController.mPopupEventListener.onMulticallChange(eCallType, eCallStatus, "");					
					}
					
					// Init Multi Call Info
					MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
					
					// Init 2ndCall Timer
					MainActivity.mCallController.stop2ndCallTimer();
					
					// Add 2nd Call History Info
					Global.add2ndCallHistoryInfo(CALLRESULT.IN_MISS);
					
					// Finish the Popup
					((MainActivity)(MainActivity)getContext()).finishPopUp(21000);
				}
				else
				{
					LOG_WARN("[onMultiCallEvent] Invalid CallType [" + eCallType +"]");
					return;
				}
			}
			else if(eCallStatus == CALLSTATUS.CANCEL)
			{
				// Init Call Info
				MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
				
				// CANCEL does the same as END but closes the history as rejected.
				if(MainActivity.mCallController.mCallInfo.getMultiCallType() == eCallType)
				{

					// Popup Manager Event Listener 확인, Listener 설정된 상태의 경우 처리
					if(MainActivity.mCallController.mPopupEventListener != null)
					{
						// Process Multi Call
						MainActivity.mCallController.mPopupEventListener.onMulticallChange(eCallType, eCallStatus, "");					
					}
					
					// Init Multi Call Info
					MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
					
					// Init 2ndCall Timer
					MainActivity.mCallController.stop2ndCallTimer();
					
					// Add 2nd Call History Info
					Global.add2ndCallHistoryInfo(CALLRESULT.IN_REJECT);
					
					// Finish the Popup
					((MainActivity)(MainActivity)getContext()).finishPopUp(21000);
				}
			}
			else if(eCallStatus == CallManager.CALLSTATUS.TIMEOUT_2NDCALL)
			{
				// Popup Manager Event Listener 확인, Listener 설정된 상태의 경우 처리
				if(MainActivity.mCallController.mPopupEventListener != null)
				{
					// Process Multi Call
					MainActivity.mCallController.mPopupEventListener.onMulticallChange(eCallType, eCallStatus, "");					
				}
				
				// Reject Multi Call
				doMultiCallReject(false);
				
				// Add Call History Info
				Global.add2ndCallHistoryInfo(CALLRESULT.IN_MISS);
				
				// Init Multi Call Info
				MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
				
				// Init Call Info
				MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CallManager.CALLSTATUS.IDLE);
				
				// Finish the Popup
				((MainActivity)(MainActivity)getContext()).finishPopUp(21000);
			}
			else
			{
				LOG_WARN("[onMultiCallEvent] Invalid CallStatus [" + eCallStatus +"]");
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onMultiCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Sub phone events for PSTN: a sub phone answering becomes doTalk with that owner, while a
	 * wall pad owner switches the path to SUBPHONE_MOIP. END from a sub phone hangs up through
	 * doEnd, and type NONE is ignored.
	 */
	@Override
	public void onSubPhoneEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strTargetID, String strMessage)
	{
		try {
			LOG_INFO("[onSubPhoneEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus +"], eCallType [" + eCallType + "]," +
					" strTargetID [" + strTargetID + "], strMessage [" + strMessage + "]");
			
			if(eCallType == CALLTYPE.NONE)
			{
				return;
			}
			else if(eCallType == CALLTYPE.PSTN)
			{
				if(eCallStatus == CALLSTATUS.TALKING)
				{
					if(eCallOwner != CALLOWNER.WALLPAD)
					{
						doTalk(eCallOwner);
					}
					else
					{
						MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.SUBPHONE_MOIP);
					}					
				}
				else if(eCallStatus == CALLSTATUS.END)
				{
					if(eCallOwner != CALLOWNER.WALLPAD)
					{
						doEnd();
					}
				}
				else
				{
					Log.w(TAG,"[onSubPhoneEvent] Incorrect eCallStatus!!! eCallStatus = " + eCallStatus);
				}
			}
			else
			{
				Log.w(TAG,"[onSubPhoneEvent] Incorrect eCallType!!! eCallType = " + eCallType);
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onSubPhoneEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strMessage)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Logs the call only; the screen takes no action on it.
	 */
	public void onVideoSet(boolean bSet, String strRemoteIP)
	{
		try {
			LOG_INFO("[onVideoSet] bSet [" + bSet + "], strRemoteSIPID [" + strRemoteIP +"]");
			
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onVideoSet(boolean bSet, String strRemoteSIPID)");
			e.printStackTrace();
		}
	}	
	
	/**
	 * Forwarded to the popup listener when one is registered; this screen shows no video itself.
	 */
	@Override
	public void onShowRemoteVideo(boolean bEnable)
	{
		try {
			LOG_INFO("[onShowRemoteVideo] bShow [" + bEnable +"]");
			
			if(MainActivity.mCallController.mPopupEventListener != null)
			{
				MainActivity.mCallController.mPopupEventListener.onShowPopupRemoteVideo(bEnable);
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onShowRemoteVideo(boolean bShow)");
			e.printStackTrace();
		}	
	}
	
	/**
	 * Dispatches popup buttons by popup ID in SCREEN and button ID in POPUP_BTN, reading -1 when
	 * either is absent. Accept buttons stop the second-call timer and run doMultiCallAccept;
	 * reject buttons use doMultiCallReject(true), the busy reject.
	 */
	protected void onPopupResult(Intent data)
	{
		try {
			int nCurrentTab = data.getIntExtra("SCREEN", -1);	
			int nResultOk = data.getIntExtra("POPUP_BTN", -1);
			
			if(nCurrentTab == 21000)
			{
				if(nResultOk == 21200)
				{
					LOG_INFO("[onPopupResult] ID.POPUP.MUTICALL.ELEMENT.BUTTON.ACCEPT");
					
					// Init 2ndCall Timer
					MainActivity.mCallController.stop2ndCallTimer();
					
					// Process Multi Call
					doMultiCallAccept();
				}
				else if(nResultOk == 21201)
				{
					LOG_INFO("[onPopupResult] ID.POPUP.MUTICALL.ELEMENT.BUTTON.REJECT");
					
					// Init 2ndCall Timer
					MainActivity.mCallController.stop2ndCallTimer();
					
					// Multi Call Reject
					doMultiCallReject(true);
				}
			}
			else if(nCurrentTab == 22000)
			{ 
				if(nResultOk == 22200)
				{
					LOG_INFO("[onPopupResult] ID.POPUP.MULTICALL_VIDEO.ELEMENT.BUTTON.ACCEPT");
					
					// Init 2ndCall Timer
					MainActivity.mCallController.stop2ndCallTimer();
					
					// Process Multi Call
					doMultiCallAccept();
				}
				else if(nResultOk == 22201)
				{
					LOG_INFO("[onPopupResult] ID.POPUP.MULTICALL_VIDEO.ELEMENT.BUTTON.REJECT");
					
					// Init 2ndCall Timer
					MainActivity.mCallController.stop2ndCallTimer();
					
					// Multi Call Reject
					doMultiCallReject(true);
				}
				else if(nResultOk == 22203)
				{
					// Opening the front door plays prompt 711 and then refuses the queued call
					// with the plain reject.
					LOG_INFO("[onPopupResult] ID.POPUP.MULTICALL_VIDEO.ELEMENT.BUTTON.DOOROPEN_FRONT");
					
					// Play Door Open Ment
					MainActivity.mSound.PlayMent(711);
					
					// Init 2ndCall Timer
					MainActivity.mCallController.stop2ndCallTimer();
					
					// Multi Call Reject
					doMultiCallReject(false);			
				}
				else if(nResultOk == 22204)
				{		
					// Opening the lobby door only clears the record and marks LOBBY as IDLE,
					// without a reject call.
					LOG_INFO("[onPopupResult] ID.POPUP.MULTICALL_VIDEO.ELEMENT.BUTTON.DOOROPEN_LOBBY");
					
					// Init Multi Call Info
					MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
					
					// Init Lobby Call Status
					MainActivity.mCallController.mCallInfo.setCallStatus(CALLTYPE.LOBBY, CALLSTATUS.IDLE);
				}
			}
			else if(nCurrentTab == 11000)
			{
				// End on the sub phone popup stops the second-call timer and hangs up through
				// doEnd.
				if(nResultOk == 11200)
				{
					LOG_INFO("[onPopupResult] ID.POPUP.NOTICE_SUBPHONETALK.ELEMENT.BUTTON.END");
					
					// Init 2ndCall Timer
					MainActivity.mCallController.stop2ndCallTimer();
					
					// Call End Proc
					doEnd();
				}
			}
			else if(nCurrentTab == 25000)
			{
				if(nResultOk == 25200)
				{
					LOG_INFO("[onPopupResult] ID.POPUP.MULTICALL_RECORD.ELEMENT.BUTTON.OK");
					
					// Init 2ndCall Timer
					MainActivity.mCallController.stop2ndCallTimer();
					
					// Process Multi Call
					doMultiCallAccept();
				}
				else if(nResultOk == 25201)
				{
					// Cancel on the recording popup also sets the camera LED and status modes to 0
					// after rejecting.
					LOG_INFO("[onPopupResult] ID.POPUP.MULTICALL_RECORD.ELEMENT.BUTTON.CANCEL");
					
					// Init 2ndCall Timer
					MainActivity.mCallController.stop2ndCallTimer();
					
					
					// Multi Call Reject
					doMultiCallReject(true);
					
					// smart IOT Led mode off
                    ((MainActivity) mContext).ctrlSmartIOTCamLEDMode((byte) 0);
                    ((MainActivity) mContext).ctrlSmartIOTCamStatusMode((byte) 0);
				}
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onPopupResult(Intent data)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Receives one DTMF key per call while ARS runs. Each accepted key restarts the inactivity
	 * countdown before the key is read against the current step. Keys in states without a case,
	 * and all keys while bBlockDTMF is set, are ignored.
	 */
	public void onDTMFEvent(String strMessage)
	{
		try {
			LOG_WARN("[onDTMFEvent] PSTN_DTMF received, bBlockDTMF ["+bBlockDTMF+"]");
			
			if(bBlockDTMF)
			{
				return;
			}
			
			// Set ARS Activate Timeout
			setARSTimeout();
			
			switch (nCurrentARSSTATE) 
			{
			case ARS_STATE.GREETING_CONFIRMPW:
			case ARS_STATE.CONFIRM_PW_RETRY:
				
				// * or # submits the collected digits; for example, keys 4 7 1 9 then # compare
				// 4719 with strCurrentPW.
				if(strMessage.equals("*") || strMessage.equals("#"))
				{
					setBlockDTMF();
					// Confirm PW
					if(comparePassword(strInputPW))
					{
						// PW Confirmed, goto main menu
						strInputPW = "";
						setARSMode(ARS_STATE.MENU_MAIN);
					}
					else
					{
						// comparePassword has already counted this failure: counts 1 and 2 lead to
						// a retry, and count 3 ends the session.
						if(nPWDeniedCnt > 2)
						{		
							// Gather PW Denied Count, Close Service
							setARSMode(ARS_STATE.FINISH_PW_DENIED);
						}
						else
						{
							// PW Denied, Retry
							setARSMode(ARS_STATE.CONFIRM_PW_RETRY);
						}
						
						// Reset Input PW
						strInputPW = "";						
					}	
				}
				else
				{
					// Add PW String
					strInputPW += strMessage;
				}
				
				break;
				
			case ARS_STATE.MENU_MAIN:
				
				// Main menu keys: 1 lights, 2 heating, 3 gas valve, 0 repeats the menu, * goes
				// back to the password greeting and # ends. Any other key plays prompt 817 and
				// repeats the menu.
				if(strMessage.equals("1"))
				{
					setARSMode(ARS_STATE.MENU_LIGHT);
				}
				else if(strMessage.equals("2"))
				{
					setARSMode(ARS_STATE.MENU_THERMOSTAT);
				}
				else if(strMessage.equals("3"))
				{
					setARSMode(ARS_STATE.MENU_GASVALVE);
				}
				else if(strMessage.equals("0"))
				{
					setARSMode(ARS_STATE.MENU_MAIN);
				}
				else if(strMessage.equals("*"))
				{
					setARSMode(ARS_STATE.GREETING_CONFIRMPW);
				}
				else if(strMessage.equals("#"))
				{
					setBlockDTMF();
					setARSMode(ARS_STATE.FINISH_MENT);
				}
				else
				{
					MainActivity.mSound.PlayMent(817);
					setARSMode(ARS_STATE.MENU_MAIN);
				}
				
				break;
				
			case ARS_STATE.MENU_LIGHT:
				
				// 1 and 2 switch every light on or off. Success plays 806 or 807 and failure plays
				// 814; MENU_DONE follows when the prompt ends, and DTMF stays blocked until then.
				if(strMessage.equals("1"))
				{
					setBlockDTMF();
					if(ctrlLight(true))
					{
						MainActivity.mSound.PlayMent(806);
						sendHandlerMsgDelayed(HANDLERMSG.ARS_MENU_DONE, 0, 0, Sound().getPlayMentRemainingTime());
					}
					else
					{
						MainActivity.mSound.PlayMent(814);
						sendHandlerMsgDelayed(HANDLERMSG.ARS_MENU_DONE, 0, 0, Sound().getPlayMentRemainingTime());
					}
				}
				else if(strMessage.equals("2"))
				{				
					setBlockDTMF();
					if(ctrlLight(false))
					{
						MainActivity.mSound.PlayMent(807);
						sendHandlerMsgDelayed(HANDLERMSG.ARS_MENU_DONE, 0, 0, Sound().getPlayMentRemainingTime());
					}
					else
					{
						MainActivity.mSound.PlayMent(814);
						sendHandlerMsgDelayed(HANDLERMSG.ARS_MENU_DONE, 0, 0, Sound().getPlayMentRemainingTime());
					}
				}
				else if(strMessage.equals("0"))
				{
					setARSMode(ARS_STATE.MENU_LIGHT);
				}
				else if(strMessage.equals("*"))
				{
					setARSMode(ARS_STATE.MENU_MAIN);
				}
				else if(strMessage.equals("#"))
				{
					setBlockDTMF();
					setARSMode(ARS_STATE.FINISH_MENT);
				}
				else
				{
					MainActivity.mSound.PlayMent(817);
					setARSMode(ARS_STATE.MENU_MAIN);
				}
				
				break;
				
			case ARS_STATE.MENU_THERMOSTAT:
				
				// Same pattern for heating, with prompts 810 and 811 on success.
				if(strMessage.equals("1"))
				{
					setBlockDTMF();
					if(ctrlThermostat(true))
					{
						MainActivity.mSound.PlayMent(810);
						sendHandlerMsgDelayed(HANDLERMSG.ARS_MENU_DONE, 0, 0, Sound().getPlayMentRemainingTime());
					}
					else
					{
						MainActivity.mSound.PlayMent(814);
						sendHandlerMsgDelayed(HANDLERMSG.ARS_MENU_DONE, 0, 0, Sound().getPlayMentRemainingTime());
					}
				}
				else if(strMessage.equals("2"))
				{
					setBlockDTMF();
					if(ctrlThermostat(false))
					{
						MainActivity.mSound.PlayMent(811);
						sendHandlerMsgDelayed(HANDLERMSG.ARS_MENU_DONE, 0, 0, Sound().getPlayMentRemainingTime());
					}
					else
					{
						MainActivity.mSound.PlayMent(814);
						sendHandlerMsgDelayed(HANDLERMSG.ARS_MENU_DONE, 0, 0, Sound().getPlayMentRemainingTime());
					}
				}
				else if(strMessage.equals("0"))
				{
					setARSMode(ARS_STATE.MENU_THERMOSTAT);
				}
				else if(strMessage.equals("*"))
				{
					setARSMode(ARS_STATE.MENU_MAIN);
				}
				else if(strMessage.equals("#"))
				{
					setBlockDTMF();
					setARSMode(ARS_STATE.FINISH_MENT);
				}
				else
				{
					MainActivity.mSound.PlayMent(817);
					setARSMode(ARS_STATE.MENU_MAIN);
				}
				
				break;
				
			// Only * and # have their own meaning during the gas prompt. Any other key also leaves
			// the step, which cancels the scheduled close in setARSMode.
			case ARS_STATE.MENU_GASVALVE:
				
				if(strMessage.equals("*"))
				{
					setARSMode(ARS_STATE.MENU_MAIN);
				}
				else if(strMessage.equals("#"))
				{
					setBlockDTMF();
					setARSMode(ARS_STATE.FINISH_MENT);
				}
				else
				{
					MainActivity.mSound.PlayMent(817);
					setARSMode(ARS_STATE.MENU_MAIN);
				}
				break;
				
			// After an action, * returns to the main menu and # ends; any other key replays the
			// main menu.
			case ARS_STATE.MENU_DONE:
				
				if(strMessage.equals("*"))
				{
					setARSMode(ARS_STATE.MENU_MAIN);
				}
				else if(strMessage.equals("#"))
				{
					setBlockDTMF();
					setARSMode(ARS_STATE.FINISH_MENT);
				}
				else
				{
					MainActivity.mSound.PlayMent(817);
					setARSMode(ARS_STATE.MENU_MAIN);
				}
				break;
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onDTMFEvent(String strMessage)");
			e.printStackTrace();
		}	
	}
	
	/**
	 * Returns false for a listed code, or when the password equals the dong or the main ho after
	 * both are run through ZeroPadding_Head with width 4. An exception also yields false.
	 */
	private boolean checkPWPolicy(String strPW)
	{
		boolean bResult = true;
		
		try {
			// Check Blocked Passwords
			for (int i = 0; i < astrBlockedPW.length; i++) 
			{
				if(strPW.equals(astrBlockedPW[i]))
				{
					bResult = false;
					return bResult;
				}
			}
			
			String strDong  = Global.ConfigValues.strDong;
			String strHo = Global.ConfigValues.strHo_Main;
			
			// Check Dong,Ho
			if(Global.ZeroPadding_Head(4, strDong).equals(Global.ZeroPadding_Head(4, strPW)))
			{
				bResult = false;
				return bResult;
			}
			if(Global.ZeroPadding_Head(4, strHo).equals(Global.ZeroPadding_Head(4, strPW)))
			{
				bResult = false;
				return bResult;
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] checkPWPolicy(String strPW)");
			e.printStackTrace();
			
			bResult = false;
		}
		
		return bResult;
	}
	
	/**
	 * Opens the wall pad status database, reads the user password and closes it. closeDB sits
	 * outside the try, so it runs even when the read throws.
	 */
	private void getWallPadPW()
	{
		WallpadStatusData mWpadData = new WallpadStatusData(getContext());
		
		try {
						
			strCurrentPW = mWpadData.GetUserPW();
			LOG_INFO("[getWallPadPW] strCurrentPW loaded");
		} catch (Exception e) {
			Log.e(TAG, "[Exception] getWallPadPW()");
			e.printStackTrace();
		}	
		mWpadData.closeDB();
	}
	
	/**
	 * Exact string match. Success resets nPWDeniedCnt and failure increments it.
	 */
	private boolean comparePassword(String strPW)
	{
		boolean bResult = false;
		
		try {
			
			LOG_INFO("[comparePassword]");
			
			if(strPW.equals(strCurrentPW))
			{
				bResult = true;
				
				// Reset Denied Count
				nPWDeniedCnt = 0;
			}
			else
			{
				nPWDeniedCnt++;
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] comparePassword(String strPW)");
			e.printStackTrace();
		}
		
		return bResult;
	}
	
	/**
	 * Dispatches on ConfigValues.nCtrlLight: 1 calls ctrlHDCLight, 2 the living room lights and 3
	 * the multi switch rooms. Any other value returns false, which onDTMFEvent reports with prompt
	 * 814.
	 */
	private boolean ctrlLight(boolean bON) 
	{
		boolean bResult = false;
		
		try {
			LOG_INFO("[ctrlLight] bON ["+bON+"]");
			
			if (Global.ConfigValues.nCtrlLight == 1)
			{
				bResult = ctrlHDCLight(bON);
			}
			else if (Global.ConfigValues.nCtrlLight == 2)
			{
				bResult = ctrlLivingRoomLight(bON);
			}
			else if (Global.ConfigValues.nCtrlLight == 3)
			{
				bResult = ctrlRoomsLight(bON);
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] ctrlLight(boolean bON)");
			e.printStackTrace();
		}
		
		return bResult;
	}
	
	/**
	 * Board type 1 uses the Sdb living room API and other boards the IntLight controller. Both
	 * address group 0xFF and count any result of 0 or more as success; a missing API leaves the
	 * result false.
	 */
	private boolean ctrlHDCLight(boolean bON) 
	{
		boolean bResult = false;
		
		try {
			if(Global.ConfigValues.DEVICE_BOARDTYPE == 1)
			{
				Sdb_LivingRoomLightAPI m2AllBy2LightAPI = mWallPadAPI.Get_Sdb_LivingRoomLightAPI();
				if (m2AllBy2LightAPI != null) 
				{
					int result = 0;

					if (bON) 
					{
						result = m2AllBy2LightAPI.SetLightOnOff((byte) 0xFF, true);
					} 
					else 
					{
						result = m2AllBy2LightAPI.SetLightOnOff((byte) 0xFF, false);
					}

					if (result >= 0) 
					{
						bResult = true;
					}
				} 
			}
			else
			{
				IntLightAPI lightCTR = mWallPadAPI.Get_IntLightController();
				if (lightCTR != null) 
				{
					int result = 0;
					
					if (bON) 
					{
						result = lightCTR.LightControl((byte) 0xFF, true);
					} 
					else 
					{
						result = lightCTR.LightControl((byte) 0xFF, false);
					}

					if (result >= 0) 
					{
						bResult = true;
					}
				} 
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] ctrlHDCLight(boolean bON)");
			e.printStackTrace();
		}
		
		return bResult;
	}
	
	/**
	 * Refreshes the light controller first; no controller, or a negative refresh or set result,
	 * gives false.
	 */
	private boolean ctrlLivingRoomLight(boolean bON) 
	{
		boolean bResult = false;
		
		try {
			LightAPI lightCTR = mWallPadAPI.Get_LightController();
						
			if (lightCTR == null) 
			{
				Log.e(TAG, "[ctrlLivingRoomLight] lightCTR == null");
				return bResult;
			} 
			else
			{
				if (lightCTR.Refresh(false) < 0) 
				{
					return bResult;
				}

				int result = lightCTR.SetLightOnOff((byte) 0xFF, bON);
				
				if (result >= 0) 
				{
					bResult = true;
				}
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] ctrlLivingRoomLight(boolean bON)");
			e.printStackTrace();
		}
		
		return bResult;
	}
	
	/**
	 * Needs two refreshes. The 0xFF refresh must return exactly 0 with at least one device; then
	 * device 0 is refreshed and SetLightOnOff(0, 0xFF, bON) must also return exactly 0. This
	 * exact-zero test differs from the result >= 0 test used by the other light paths.
	 */
	private boolean ctrlRoomsLight(boolean bON) 
	{
		boolean bResult = false;
		
		try {
			MultiSwitchAPI mMultiSwitchAPI = mWallPadAPI.Get_MultiSwitchController();
			
			if(mMultiSwitchAPI == null)
			{
				Log.e(TAG, "[ctrlRoomsLight] mMultiSwitchAPI == null");
				return bResult;
			}
			
			int result = 0;
			
			result = mMultiSwitchAPI.Refresh((byte) 0xFF, false);
			
			if(result == 0 && mMultiSwitchAPI.data != null
					&& mMultiSwitchAPI.data.Device != null) 
			{
				if(mMultiSwitchAPI.data.DeviceCnt < 1)
				{
					return bResult;
				}
			}
			else
			{
				return bResult;
			}
			
			mMultiSwitchAPI.Refresh((byte)0, false);
			
			if(mMultiSwitchAPI.data.DeviceCnt > 0)
			{
				result = mMultiSwitchAPI.SetLightOnOff((byte) 0, (byte) 0xFF, bON);
				
				if(result == 0)
				{
					bResult = true;
				}
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] ctrlRoomsLight(boolean bON)");
			e.printStackTrace();
		}
		
		return bResult;
	}
	
	/**
	 * Batch control of device type 1 with the flag negated, so a request to turn on passes false.
	 * Any result of 0 or more counts as success.
	 */
	private boolean ctrlThermostat(boolean bON)
	{
		boolean bResult = false;
		
		try {
			// Device type 1 : thermostat
			if (mWallPadAPI.DeviceBatchControl(1, !bON) >= 0) 
			{
				bResult = true;
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] ctrlThermostat(boolean bON)");
			e.printStackTrace();
		}
		
		return bResult;
	}
	
	/**
	 * Each call starts a new AsyncTask, which moves the blocking device calls off the main thread.
	 */
	private void ctrlGasValve() 
	{
		new GasControllTask().execute();
	}
	
	/**
	 * Closes the valve in the background and reports on the main thread. A RESULT_RETRY (5) answer
	 * starts polling the state up to 10 times, 300 ms apart (about 3 s), stopping at Close
	 * (RESULT_OK) or at a failed read (RESULT_FAIL). If no poll sees Close, the result stays 5.
	 */
	private class GasControllTask extends AsyncTask<Object, Void, Integer> 
	{
		@Override
		protected Integer doInBackground(Object... params) 
		{
			try {
				
				int result = closeGasValve();
				
				Log.e(TAG, "[doInBackground] nResult ["+result+"]");
				
				if(result == RESULT_RETRY) 
				{
					for (int i = 0; i < 10; i++) 
					{
						try {
							Thread.sleep(300);
						} catch (Exception e) {
							Log.e(TAG, "[Exception] closeGasValve()");
							e.printStackTrace();
						}

						int nGasState = getGasValveState();

						if (nGasState == GasAPI.GASSTATUS.Close)
						{
							result = RESULT_OK;
							break;
						} 
						else if (nGasState == RESULT_FAIL)  //connection 연결 오류 
						{
							result = RESULT_FAIL;
							break;
						}
					}
				}
				
				return result;
			} catch (Exception e) {
				Log.e(TAG, "[Exception] closeGasValve()");
				e.printStackTrace();
			}
			
			return RESULT_EXIT;
		}
		
		/**
		 * Reacts only if ARS is still on MENU_GASVALVE_CLOSE, so a session that ended meanwhile
		 * hears nothing. RESULT_OK plays 813 and any other code plays 814; both then move to
		 * MENU_DONE when the prompt ends.
		 */
		@Override
		protected void onPostExecute(Integer result) 
		{
			try {
				
				Log.e(TAG, "[GasControllTask().onPostExecute] nCurrentARSSTATE ["+nCurrentARSSTATE+"], result ["+result+"]");
				
				// Process Next ARS State
				if(nCurrentARSSTATE == ARS_STATE.MENU_GASVALVE_CLOSE)
				{
					if(result == RESULT_OK)
					{
						Log.e(TAG, "[GasControllTask().onPostExecute] RESULT_OK!!");
						// Play Correct Ment
						MainActivity.mSound.PlayMent(813);
						sendHandlerMsgDelayed(HANDLERMSG.ARS_MENU_DONE, 0, 0, Sound().getPlayMentRemainingTime());
					}
					else
					{
						Log.e(TAG, "[GasControllTask().onPostExecute] NOT RESULT_OK!!");
						// Play Incorrect Ment
						MainActivity.mSound.PlayMent(814);
						sendHandlerMsgDelayed(HANDLERMSG.ARS_MENU_DONE, 0, 0, Sound().getPlayMentRemainingTime());
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "[Exception] onPostExecute(Integer result)");
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Batch control of device type 2 with false. Its return value is passed back unchanged, or
	 * RESULT_FAIL on an exception.
	 */
	private int closeGasValve() 
	{
		try {
			// Device type 2 : gas valve
			return mWallPadAPI.DeviceBatchControl(2, false);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] closeGasValve()");
			e.printStackTrace();
		}
		
		return RESULT_FAIL;
	}
	
	/**
	 * Refreshes device 0, and device 1 as well when two are reported. It returns Close unless a
	 * device reads Operation or Open, checked in order with the first match winning. No controller
	 * or a negative refresh gives RESULT_FAIL, and an exception gives RESULT_EXIT.
	 */
	private int getGasValveState()
	{
		int nResult = RESULT_FAIL;

		try {
			GasAPI gasCTR = mWallPadAPI.Get_GasController();

			if (gasCTR == null) 
			{
				Log.e(TAG, "getGasControllerState() (gasCTR == null)");
				nResult = RESULT_FAIL;  //연결오류
			}
			else
			{
				int result = 0;
				
				if (gasCTR != null) 
				{
					result = gasCTR.Refresh((byte) 0, false);

					if (result >= 0) 
					{
						if (gasCTR.data.DeviceCnt == 2) 
						{
							gasCTR.Refresh((byte) 1, false);
						} // end if

						nResult = GasAPI.GASSTATUS.Close;
						
						for (int i = 0; i < gasCTR.data.DeviceCnt; i++) 
						{
							if (gasCTR.data.Device[i].GasStatus == GasAPI.GASSTATUS.Operation) 
							{
								nResult = GasAPI.GASSTATUS.Operation;
								break;
							} 
							else if (gasCTR.data.Device[i].GasStatus == GasAPI.GASSTATUS.Open) 
							{
								nResult = GasAPI.GASSTATUS.Open;
								break;
							} // end if
						} // end for
					} // end if
				} // end if
			}

			LOG_INFO("[getGasValveState] nResult ["+nResult+"]");
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] getGasValveState()");
			e.printStackTrace();
			
			return RESULT_EXIT;
		}

		return nResult;
	}
	
	/**
	 * Called on ARS start and on every accepted DTMF key. A running countdown is only reloaded
	 * from nDefaultARSTimeout. Otherwise the static Timer is created if absent, with the first
	 * tick after 1 s and one each second after, and the count is set. With 20, about 20 s without
	 * a key ends ARS.
	 */
	public boolean setARSTimeout()
	{
		try {
			nARSTimeout = nDefaultARSTimeout;
			
			if(nARSRemainTime > 0)
			{
				// Already ARS Timeout Handler was Actived
				// refresh the remain time
				nARSRemainTime = nARSTimeout;
			}
			else
			{
				if(ARSTimer == null)
				{
					Log.i(TAG,"[setARSTimeout] ARSTimer is null!!");
					ARSTimer = new Timer();
					ARSTimer.schedule(new ARSTimeCnt(), 1000, 1000);
				}
				
				// Start the ARS Timeout Handler Set the Remaining Time
				nARSRemainTime = nARSTimeout;
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setARSTimeout(nTimeout)");
			e.printStackTrace();
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * Zeroes the count, then stops the static timer and sets it to null, so the next setARSTimeout
	 * builds a new one.
	 */
	public boolean cancelARSTimer()
	{
		try {
			
			Log.i(TAG,"[cancelARSTimer] ARSTimer = "+ ARSTimer);
			// Reset the Remaining Time
			nARSRemainTime = 0;
			
			if(ARSTimer != null)
			{
				Log.i(TAG, "[cancelARSTimer] ARSTimer != null");
				ARSTimer.cancel();
				ARSTimer = null;
				
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] cancelARSTimer()");
			e.printStackTrace();
			
			return false;
		}
		
		return true;
	}
	
	
	
	/**
	 * Runs on the Timer's thread once per second. When the count reaches 0 it stops its own timer,
	 * plays timeout prompt 816 and posts ARS_FINISH to MainHandler after the prompt plus 1 s;
	 * MainHandler then ends the call on the main thread.
	 */
	public class ARSTimeCnt extends TimerTask
	{
		public void run()
		{		
			try {
				
				nARSRemainTime--;
				
				LOG("[ARSTimeCnt.run()] nARSRemainTime = " + nARSRemainTime);
				
				if (nARSRemainTime <= 0)
				{
					LOG("[ARSTimeCnt.run()] Screen Change!!");
					ARSTimer.cancel();
					ARSTimer= null;

					// Finish ARS Mode					
					MainActivity.mSound.PlayMent(816);
					
					sendHandlerMsgDelayed(HANDLERMSG.ARS_FINISH, 0, 0, Sound().getPlayMentRemainingTime() + 1000);
				}
			} catch (Exception e) {
				Log.e(TAG, "[Exception] ARSTimeCnt().run()");
				e.printStackTrace();
			}
		} 
	}
	
	/**
	 * Reads the stored PSTN level into the static nCurrentVolume.
	 */
	private void getVolume()
	{
		try {
			nCurrentVolume = Global.getPSTNVolume();
		} catch (Exception e) {
			Log.e(TAG, "[Exception] getVolume()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Saves a level through Global.setPSTNVolume; a false return is only logged.
	 */
	private void setVolume(int nValue)
	{
		try {
			if(!Global.setPSTNVolume(nValue))
			{
				LOG_WARN("[setVolume] Fail to set volume!! nValue ["+nValue +"]");
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setVolume()");
			e.printStackTrace();
		}
	}
	
	/**
	 * bNotice true saves the level first. The level reaches the hardware only during TALKING,
	 * using the board-specific call.
	 */
	private void ctrlVolume(boolean bNotice)
	{
		try {
			
			if(bNotice)
			{
				setVolume(nCurrentVolume);
			}
			
			CALLSTATUS eCallStatus = MainActivity.mCallController.mCallInfo.getPSTN();
			
			LOG("[ctrlVolume] eCallStatus ["+eCallStatus+"]");
			
			if(eCallStatus == CALLSTATUS.TALKING)
			{
				if (Global.ConfigValues.DEVICE_BOARDTYPE == 1
						|| Global.ConfigValues.DEVICE_BOARDTYPE == 3) 
				{
					// OFF Board 1.0 Volume Apply.
					Global.setV40WallPadVolume(nCurrentVolume);
				}
				else if (Global.ConfigValues.DEVICE_BOARDTYPE == 2
						|| Global.ConfigValues.DEVICE_BOARDTYPE == 4) 
				{
					Global.setV40WallPadVolume_PSTN(nCurrentVolume);
				}
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] ctrlVolume()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Converts a level to seekbar progress: 1 gives 1, 10 gives 100, and others give (level-1)*11.
	 * For example, 5 gives 44, which getCtrlLevel maps back to 5.
	 */
	private int ctrlSeekBarThumb(int nLevel)
	{
		int noffset = 0;
		
		if(nLevel == 1)
		{
			noffset = 1;
		}
		else if(nLevel == 10)
		{
			noffset = 100;
		}
		else
		{
			noffset = (nLevel - 1) * 11;
		}
		
		return noffset;
	}
	
	private void showVolume(int nValue)
	{
		try {
			if(TXT_VOLUME_LEVEL != null)
			{
				TXT_VOLUME_LEVEL.setText(Integer.toString(nValue));
			}
			else
			{
				Log.w(TAG, "[showVolume] TXT_VOLUME_LEVEL is null!!");
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] showVolume(nValue)");
			e.printStackTrace();
		}
	}
	
	private void drawVolume()
	{
		try {
			if(SEEKBAR_VOLUME != null)
			{
				SEEKBAR_VOLUME.setProgress(ctrlSeekBarThumb(nCurrentVolume));
				showVolume(nCurrentVolume);
			}
			else
			{
				Log.w(TAG, "[drawVolume] SEEKBAR_VOLUME is null!!");
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] drawVolume()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Converts progress to a level by rounding tenths up: 0 to 10 give 1, 11 gives 2, 44 gives 5
	 * and 100 gives 10.
	 */
	private int getCtrlLevel(int nValue)
	{
		int nResult = 1;
		
		if(nValue == 0)
		{
			nResult = 1;
		}
		else
		{
			try {
				nResult = nValue / 10;
				
				if(nValue % 10 != 0)
				{
					nResult++;
				}
			} catch (Exception e) {
				Log.e(TAG, "[Exception] getCtrlLevel(nValue)");
				e.printStackTrace();
			}
		}
		
		return nResult;
	}
	
	// Volume Value
	SeekBar.OnSeekBarChangeListener mOnVolumeChangeListener = new SeekBar.OnSeekBarChangeListener() {

		// Updates the level label live, also for setProgress calls from drawVolume, but does not
		// save or apply the level; that waits for onStopTrackingTouch.
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			int nValue = getCtrlLevel(progress); 
			
			if(nCurrentVolume != nValue)
			{
				nCurrentVolume = nValue;
				showVolume(nCurrentVolume);
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		// When the thumb is released, the level is saved and, during a call, applied through
		// ctrlVolume(true).
		public void onStopTrackingTouch(SeekBar seekBar) {
			
			int nValue = getCtrlLevel(seekBar.getProgress());
			nCurrentVolume = nValue;

			ctrlVolume(true);
		}
	};
	
	/**
	 * Maps status to the LED: CALLING and CALLED flash, TALKING lights steadily and other states
	 * switch it off. Reached through REFRESH_BTNLED_STATUS.
	 */
	private void setBTNLEDStatus()
	{
		try {
			// Check PSTN Call Status
			if(MainActivity.mCallController.mCallInfo.getPSTN() == CALLSTATUS.CALLING)
			{
				runFlickerCallLED();
			}
			else if(MainActivity.mCallController.mCallInfo.getPSTN() == CALLSTATUS.CALLED)
			{
				runFlickerCallLED();
			}
			else if(MainActivity.mCallController.mCallInfo.getPSTN() == CALLSTATUS.TALKING)
			{
				// PSTN Talk LED ON Action
				setOnCallLED();
			}
			else
			{
				// PSTN Talk LED OFF Action
				setOffCallLED();
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exceptpion] setBTNLEDStatus()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts the flash loop only once: bFlickeringCallLED stops repeated updateScreen calls from
	 * posting a second loop.
	 */
	private void runFlickerCallLED()
	{
		try {
			LOG("[runFlickerCallLED] bFlickeringCallLED ["+bFlickeringCallLED+"]");
			
			if(!bFlickeringCallLED)
			{
				bFlickeringCallLED = true;
				sendHandlerMsg(HANDLERMSG.FLICKER_LED_CALL, 0, 0);
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] runFlickerCallLED()");
			e.printStackTrace();
		}	
	}
	
	/**
	 * On board types 2 and 4 only, it clears the flash flag, which ends the loop at its next tick,
	 * and lights the LED steadily.
	 */
	private void setOnCallLED()
	{
		try {
			LOG("[setOffCallLED] bStatusFlickeringCallLED ["+bStatusFlickeringCallLED+"]");
			
			if(Global.ConfigValues.DEVICE_BOARDTYPE == 2||
					Global.ConfigValues.DEVICE_BOARDTYPE == 4 )
			{
				bFlickeringCallLED = false;
				
				bStatusFlickeringCallLED = true;
				MainActivity.mIOInterface.ctrlWallPadLED_Call(bStatusFlickeringCallLED);
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setOnCallLED()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Stops the flash loop, and writes off to the hardware only if the LED was last set on.
	 */
	private void setOffCallLED()
	{
		try {
			if(Global.ConfigValues.DEVICE_BOARDTYPE == 2||
					Global.ConfigValues.DEVICE_BOARDTYPE == 4 )
			{
				bFlickeringCallLED = false;
				// Check Status
				if(bStatusFlickeringCallLED)
				{
					bStatusFlickeringCallLED = false;
					MainActivity.mIOInterface.ctrlWallPadLED_Call(bStatusFlickeringCallLED);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setOffCallLED()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Flash loop state: the first flag keeps the loop alive, and the second holds the LED value
	 * last written or, inside the loop, the value to write next.
	 */
	boolean bFlickeringCallLED = false;
	boolean bStatusFlickeringCallLED = false;
	/**
	 * One tick of the flash loop, posted as FLICKER_LED_CALL. While the line is CALLING or CALLED
	 * and still flashing, it writes the current value, inverts it and reposts itself after 1000
	 * ms, giving one second on and one second off. TALKING forces the LED on and other states
	 * force it off, without reposting.
	 */
	private void ctrlCallLED()
	{
		try {
			LOG_INFO("[ctrlCallLED] #1 bFlickeringCallLED ["+bFlickeringCallLED+"], bStatusFlickeringCallLED ["+bStatusFlickeringCallLED+"]");
			LOG_INFO("[ctrlCallLED] MainActivity.mCallController.mCallInfo.getPSTN() ["+MainActivity.mCallController.mCallInfo.getPSTN()+"]");
			
			if(Global.ConfigValues.DEVICE_BOARDTYPE == 2||
					Global.ConfigValues.DEVICE_BOARDTYPE == 4 )
			{
				// Check PSTN Call Status
				if(MainActivity.mCallController.mCallInfo.getPSTN() == CALLSTATUS.CALLING ||
						MainActivity.mCallController.mCallInfo.getPSTN() == CALLSTATUS.CALLED )
				{
					if(bFlickeringCallLED)
					{
						MainActivity.mIOInterface.ctrlWallPadLED_Call(bStatusFlickeringCallLED);
						bStatusFlickeringCallLED = bStatusFlickeringCallLED ? false:true;
						sendHandlerMsgDelayed(HANDLERMSG.FLICKER_LED_CALL, 0, 0, 1000);
					}
				}
				else if(MainActivity.mCallController.mCallInfo.getPSTN() == CALLSTATUS.TALKING)
				{
					bStatusFlickeringCallLED = true;
					MainActivity.mIOInterface.ctrlWallPadLED_Call(bStatusFlickeringCallLED);
				}
				else
				{
					LOG_INFO("[ctrlCallLED] #2 bFlickeringCallLED ["+bFlickeringCallLED+"], bStatusFlickeringCallLED ["+bStatusFlickeringCallLED+"]");
					bStatusFlickeringCallLED = false;
					MainActivity.mIOInterface.ctrlWallPadLED_Call(bStatusFlickeringCallLED);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] ctrlCallLED()");
			e.printStackTrace();
		}	
	}
		
	/**
	 * Bound to the main looper, so work posted from the Timer thread and from the gas task runs on
	 * the UI thread. Messages without a case are ignored.
	 */
	public Handler MainHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			
			LOG("[MainHandler] MainHandler : what ["+msg.what+"], arg1 ["+msg.arg1+"], arg2 ["+msg.arg2+"]");
			
			switch (msg.what) {

			case HANDLERMSG.PROC_ADDCALL:
				
				procAddCall();
				
				break;
				
			case HANDLERMSG.RELEASE_PSTN_END_BLOCK:
				
				// Counterpart of blockPSTNEnd: clears the static flag and enables end and home
				// again.
				bBLOCK_PSTNEND = false;
				BTN_END.setButtonEventOffDisable();				
				((MainActivity)mContext).TopHomeBtn.setButtonEventOffDisable();
				
				break;
				
			case HANDLERMSG.RELEASE_PSTN_DIAL_BLOCK:
				
				// Counterpart of blockDialBTN, posted after nPathOpenDelayTime, which enables all
				// twelve keys again.
				bBLOCK_DIAL = false;
				for (int i = 0; i < BTN_TENKEY.length; i++) 
				{
					BTN_TENKEY[i].setButtonEventOffDisable();
				}
				
				break;
				
			case HANDLERMSG.OFF_FRONT:
				
				playFrontCamBell(false);
				
				break;
				
			case HANDLERMSG.SET_CALLPATH_PSTN_WALLPAD:
				
				MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.PSTN);
				break;	
				
			case HANDLERMSG.SET_CALLPATH_PSTN_WALLPAD_MIC:
				
				MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.PSTN_MIC);
				break;
				
			case HANDLERMSG.SET_CALLPATH_PSTN_WALLPAD_SPEAKER:
				
				MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.PSTN_SPEAKER);
				break;
				
			case HANDLERMSG.SET_CALLPATH_PSTN_ARS:
				
				MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.PSTN_ARS);
				break;	
				
			case HANDLERMSG.SET_CALLPATH_PSTN_SUBPHONE:
				
				MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.SUBPHONE_PSTN);
				break;
				
			case HANDLERMSG.SET_MIC_MUTE:
				
				setMICMute(true);
				break;
				
			case HANDLERMSG.RELEASE_MIC_MUTE:
				
				setMICMute(false);
				break;	
				
			case HANDLERMSG.ARS_GREETING_CONFIRMPW:
				
				setARSMode(ARS_STATE.GREETING_CONFIRMPW);
				break;
				
			case HANDLERMSG.ARS_MENU_DONE:
				
				setARSMode(ARS_STATE.MENU_DONE);
				break;
				
			case HANDLERMSG.ARS_MENU_MAIN:
				
				setARSMode(ARS_STATE.MENU_MAIN);
				break;
				
			case HANDLERMSG.ARS_GASVALVE_CLOSE:
				
				setARSMode(ARS_STATE.MENU_GASVALVE_CLOSE);
				break;
				
			case HANDLERMSG.ARS_PW_DISABLED:
				
				setARSMode(ARS_STATE.FINISH_PW_DISABLED);
				break;
				
			case HANDLERMSG.ARS_FINISH:
				
				// FINISH has no case in manageARSMode; runARS_Finish does the work, and NONE is
				// stored last.
				setARSMode(ARS_STATE.FINISH);
				runARS_Finish();
				nCurrentARSSTATE = ARS_STATE.NONE;
				break;
				
			case HANDLERMSG.ARS_FINISH_MENT:
				
				setARSMode(ARS_STATE.FINISH_MENT);
				break;
				
			case HANDLERMSG.FINISH_PSTN:
				
				// Rejects on the PSTN controller and then requests its delayed hook-off.
				MainActivity.mPSTNController.sendReject();
				MainActivity.mPSTNController.sendHookOffDelay();
				break;
				
			case HANDLERMSG.FLICKER_LED_CALL:
				
				ctrlCallLED();
				break;
				
			case HANDLERMSG.REFRESH_BTNLED_STATUS:
				
				setBTNLEDStatus();
				break;
			case HANDLERMSG.SET_VOLUME_TABLE:
				
				// Applies nCurrentVolume with the board-specific call once the path check has seen
				// the PSTN path.
				if(Global.ConfigValues.DEVICE_BOARDTYPE == 1 ||
						Global.ConfigValues.DEVICE_BOARDTYPE == 3 )
				{
					Global.setV40WallPadVolume(nCurrentVolume);
				}
				else if(Global.ConfigValues.DEVICE_BOARDTYPE == 2||
						Global.ConfigValues.DEVICE_BOARDTYPE == 4 )
				{
					Global.setV40WallPadVolume_PSTN(nCurrentVolume);
				}				
				break;
				
			case HANDLERMSG.FINISH_APP:
				
				finishWallpadCallApp();
				break;
			}
		}
	};
	
	/**
	 * sendHandlerMsg(int what ,int arg1, int arg2)
	 **/
	public void sendHandlerMsg(int what, int arg1, int arg2) {
		try {
			LOG("[sendHandlerMsg] what [" + what + "], arg1 [" + arg1 + "], arg2 [" + arg2 + "]");
			
			// obtainMessage takes a pooled Message already targeted at MainHandler, so this can be
			// called from any thread.
			Message msg = MainHandler.obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			MainHandler.sendMessage(msg);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendHandlerMsg(msg)");
			e.printStackTrace();
		}
	}
	
	public void sendHandlerMsgDelayed(int what, int arg1, int arg2, long delay) {
		try {
			LOG("[sendHandlerMsgDelayed] what [" + what + "], arg1 [" + arg1 + "], arg2 [" + arg2 + "], delay [" + delay +"]");
			
			Message msg = MainHandler.obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			// The delay is in milliseconds. Pending messages of one what can be dropped with
			// MainHandler.removeMessages, as setARSMode does.
			MainHandler.sendMessageDelayed(msg, delay);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendHandlerMsgDelayed(msg)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks made by the path poll in the current TALKING period; onCallEvent resets it to 0.
	 */
	int nCheckCnt;
	/**
	 * Created with the no-argument Handler constructor, so it uses the looper of the thread that
	 * builds this screen. Message 0 checks the talk path, and message 1 means the PSTN path was
	 * seen.
	 */
	protected Handler mPathCheckHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			
			// Smart IOT Polling Modified
			if(Global.ConfigValues.DEVICE_BOARDTYPE == 1 ||
					Global.ConfigValues.DEVICE_BOARDTYPE == 2 ||
					Global.ConfigValues.DEVICE_BOARDTYPE == 3 ||
					Global.ConfigValues.DEVICE_BOARDTYPE == 4 )
			{
				if(msg.what == 0)
	    		{
	    			// Poll every 50ms until the PSTN path is set (max 200 times)
	    			nCheckCnt++;
	    			// 200 checks at 50 ms give about 10 s before polling stops without applying
	    			// the volume table.
	    			if(nCheckCnt > 200)
	    			{
	    				mPathCheckHandler.removeMessages(0);
	    				mPathCheckHandler.removeMessages(1);
	    			}
	    			else
	    			{
		    			if(MainActivity.mCallController.getTalkPath() == CallManager.CALLPATH.PSTN)
						{
						   	// Path seen: message 1 follows 50 ms later, removes pending checks and
						   	// posts SET_VOLUME_TABLE.
						   	mPathCheckHandler.sendEmptyMessageDelayed(1, 50);
						}
						else
						{		    	        	
							mPathCheckHandler.sendEmptyMessageDelayed(0, 50);
						}
	    			}
	    		}
	    		else if (msg.what == 1)
	    		{		
	    			Log.d(TAG, "[mPathCheckHandler.handleMessage] Handler finish!! PATH [PSTN]");
	    			mPathCheckHandler.removeMessages(0);
	    			sendHandlerMsg(HANDLERMSG.SET_VOLUME_TABLE, 0, 0);
	    		}	
			}
		}
	};
	
	/**
	 * Home button: it clicks unless a call is talking, is ignored while end or dial is locked, and
	 * otherwise ends any call and leaves through finishPSTN.
	 */
	public void onMainTouchEvent(MainActivity.MAINEVENT eEvent)
	{
		try {
			LOG_INFO("[onMainTouchEvent] eEvent ["+eEvent +"]");
			
			if(eEvent == MainActivity.MAINEVENT.BTN_HOME)
			{
				// Play Touch Sound
				// Talking 상태일때는 HOME버튼 소리 Play 하지 않음
				if(MainActivity.mCallController.mCallInfo.getPSTN() != CALLSTATUS.TALKING)
				{
					Sound().Play(101);
				}
				
				if(bBLOCK_PSTNEND)
				{
					return;
				}
				else if(bBLOCK_DIAL)
				{
					return;
				}
				
				finishPSTN();
			}	
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onMainTouchEvent(MAINEVENT eEvent)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Ends the call, pauses the calling thread for 500 ms, then asks MainActivity to finish the
	 * wall pad call screen.
	 */
	private void finishPSTN()
	{
		try {
			Log.d(TAG, "[finishPSTN]");
			
			doEnd();
			
			Thread.sleep(500);
			
			((MainActivity)mContext).finishWallPadCall();
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] finishPSTN()");
			e.printStackTrace();
		}
	}	
	
	/**
	 * Closes this screen through WpadScreen.finish; reached by the FINISH_APP message.
	 */
	private void finishWallpadCallApp()
	{
		try {
			super.finish();
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] finishWallpadCallApp()");
			e.printStackTrace();
		}
	}
}
