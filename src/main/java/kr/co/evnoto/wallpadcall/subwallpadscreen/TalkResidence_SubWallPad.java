/*
 * Runs the sub-wallpad screen for calling another residence. It builds a keypad, call and end
 * buttons, a volume slider and two text areas, collects a dong and ho number, and starts, answers
 * or ends the residence call through MainActivity's static controllers. Touches arrive in
 * onTouchEvent, which edits RemoteIDInfo and Global.TargetInputStep (DONG, then HO, then DONE) and
 * redraws through updateResiInfo and updateInstruction. Call progress comes back through
 * onSubWallPadCallEvent, which sets ringing, timers, talk path and buttons for each CALLSTATUS and
 * resets the input after a terminal status. Work for the main looper goes through MainHandler,
 * while mPathCheckHandler polls until the talk path has switched; the volume is kept as a 1–10
 * level and mapped to and from the 0–100 slider.
 */
package kr.co.evnoto.wallpadcall.subwallpadscreen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import kr.co.evnoto.callengine.engine.CallController;
import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.callengine.engine.CallManager.CALLEVENTTYPE;
import kr.co.evnoto.callengine.engine.CallManager.CALLOWNER;
import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.callengine.engine.CallManager.CALLTYPE;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.MainActivity.MAINEVENT;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Common.ImgPosition;
import kr.co.evnoto.wallpadcall.declare.DataClasses.RemoteIDInfo;
import kr.co.evnoto.wallpadcall.declare.Declare.DeviceType;
import kr.co.evnoto.wallpadcall.declare.Enumeration.TARGETINFOINPUTSTEP;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScale;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

/**
 * Initialize registers this instance as both the sub-wallpad call listener and the main-activity
 * event listener, and onClose releases both. Call status is read from the shared
 * MainActivity.mCallController state, not from fields of this class.
 */
public class TalkResidence_SubWallPad extends WpadScreen implements CallController.SubWallPadEventListener, MainActivity.MainEventListener {

    static String TAG = "TalkResidence_SubWallPad";

    /**
     * Context passed to the constructor. The code casts it to MainActivity for menu, listener and
     * remote-ID calls, so it must be that activity; any other context makes those casts throw, and
     * the enclosing catch blocks log it.
     */
    Context mContext;

    WpadImageView SCREEN_BG;                   //화면배경

    WpadImageView IMG_RESIDENCE_BACKGROUND;
    WpadImageView IMG_VOLUME;
    WpadTextView  TXT_VOLUME_LEVEL;
    /**
     * Its 0–100 progress is turned into a 1–10 level by getCtrlLevel. It comes from the
     * volume_seekbar layout rather than being a Wpad view, so it is positioned by hand in the
     * constructor.
     */
    SeekBar SEEKBAR_VOLUME;

    /**
     * Message codes for MainHandler. They only need to differ from one another, because
     * mPathCheckHandler is a separate handler with its own codes 0 and 1.
     */
    public final class HANDLERMSG{
        public static final int PROC_ADDCALL = 100;
        public static final int OFF_FRONT = 200;
        public static final int SET_VOLUME_TABLE = 300;
    }

    /**
     * BTN_DIVISION stays null unless Global.ConfigValues.bEnableHouseDivision is set, so every use
     * of it in showTalkMode checks that flag first.
     */
    WpadImageView BTN_TALK, BTN_END, BTN_DELETE, BTN_DIVISION;
    WpadImageView[] BTN_TENKEY = new  WpadImageView[12];
    /**
     * Normal and pressed images for the twelve keypad keys in row order. Index 0–8 are digits 1–9,
     * 9 is the dong key, 10 is zero and 11 is the ho key. In the constructor, index i gets view ID
     * 33204 + i.
     */
    int[][] TENKEYS = new int[][]{
            {R.drawable.btn_num_1_normal, R.drawable.btn_num_1_pressed}, {R.drawable.btn_num_2_normal, R.drawable.btn_num_2_pressed}, {R.drawable.btn_num_3_normal, R.drawable.btn_num_3_pressed},
            {R.drawable.btn_num_4_normal, R.drawable.btn_num_4_pressed}, {R.drawable.btn_num_5_normal, R.drawable.btn_num_5_pressed}, {R.drawable.btn_num_6_normal, R.drawable.btn_num_6_pressed},
            {R.drawable.btn_num_7_normal, R.drawable.btn_num_7_pressed}, {R.drawable.btn_num_8_normal, R.drawable.btn_num_8_pressed}, {R.drawable.btn_num_9_normal, R.drawable.btn_num_9_pressed},
            {R.drawable.btn_num_dong_normal, R.drawable.btn_num_dong_pressed}, {R.drawable.btn_num_0_normal, R.drawable.btn_num_0_pressed}, {R.drawable.btn_num_ho_normal, R.drawable.btn_num_ho_pressed}
    };
    WpadTextView  TXT_RESIDENCEINFO;
    WpadTextView  TXT_INSTRUCTION;

    /**
     * Text last built for the residence area and for the instruction area. The update methods
     * compose these strings and then copy them into the text views.
     */
    String strTXT_RESIDENCEINFO = "";
    String strTXT_INSTRUCTION = "";

    /**
     * Fixed texts. updateInstruction picks a prompt per residence call status, and updateResiInfo
     * and procAddCall add the dong and ho suffixes after the numbers.
     */
    class TextResources
    {
        final static String strDong = "동";
        final static String strHo = "호";
        final static String strInputResidenceInfo = "세대정보를 입력하세요.";
        final static String strTryingResidence = "호출합니다.";
        final static String strCallingResidence = "호출중입니다.";
        final static String strCalledResidence = "호출이 왔습니다.";
        final static String strTalkingResidence = "통화중입니다.";

        final static String strBusyTryCallLater = "통화중입니다. 잠시후에 호출 하세요.";
        final static String strPSTNCalled_01 = "전화가 왔습니다.";
        final static String strPSTNCalled_02 = "통화를 수락하시겠습니까?";
        final static String strTryAgain = "다시 시도하세요.";
    }
    /**
     * Digit limits for the dong and ho entries. Typing past 4 digits drops the oldest digit. The
     * dong key, the ho key, the division key and doTalk reject an entry shorter than 3 digits with
     * ment 206 and a full reset.
     */
    int MAXLENGTH_DONG = 4;
    int MAXLENGTH_HO = 4;
    int MINLENGTH_DONG = 3;
    int MINLENGTH_HO = 3;

    // 숫자 버튼 ID(33204~33212)에서 빼면 1~9가 된다.
    int KEYBALANCE = 33203;

    /**
     * Current volume as a level from 1 to 10, not slider progress. It is loaded from
     * Global.getResidenceVolume, changed by the slider and pushed to the wall pad during a talk.
     */
    int nCurrentVolume = 0;

    /**
     * Set once the first END, REJECT, BUSY or CANCEL of a call has been handled, so later terminal
     * events only force IDLE. It is cleared again when the next call reaches TRYING_CALL, CALLING
     * or CALLED.
     */
    boolean bRcvEnd = false;

	/************************
	 * 								*
	 * 			Volume		*
	 ************************/

	SeekBar.OnSeekBarChangeListener mOnVolumeChangeListener = new SeekBar.OnSeekBarChangeListener() {
		// Fires for user drags and also for setProgress in drawVolume, so each change of progress
		// is shown, stored and applied. For example, progress 44 gives level 5, because 44/10 is 4
		// with a remainder.
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			showVolume(progress);
			nCurrentVolume = getCtrlLevel(progress);
			ctrlVolume();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		// When a drag ends, the level is taken from the final thumb position and applied again, so
		// the stored value matches where the thumb stopped.
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			nCurrentVolume = getCtrlLevel(seekBar.getProgress());
            Log.d(TAG, "[onStopTrackingTouch] nCurrentVolume: " +nCurrentVolume) ;
			ctrlVolume();
		}
	};

	
    //------------------------------------------------------------------------------
	/**
	 * 타이머를 이용하여 CallPath를 확인 후 Handler메세지 전송
	 */
	protected Handler mPathCheckHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 0 is one polling step, started when a call reaches TALKING, and code 1 ends the
			// poll. The poll also stops by itself once the residence status is back to IDLE,
			// because no further step is queued then.
			if(msg.what == 0){
				// Polls every 10 ms while the residence call is not IDLE, for as long as the talk
				// path is not SUB_MOIP_SUBWALLPAD. Only after the path is confirmed is the talk
				// volume applied, through SET_VOLUME_TABLE.
				if(MainActivity.mCallController.getTalkPath() == CallManager.CALLPATH.SUB_MOIP_SUBWALLPAD) {
					mPathCheckHandler.sendEmptyMessageDelayed(1, 10);
				} else if(MainActivity.mCallController.mCallInfo.getRESI() != CallManager.CALLSTATUS.IDLE) {
					mPathCheckHandler.sendEmptyMessageDelayed(0, 10);
				}
			} else if(msg.what == 1){
				Log.d(TAG, "[mPathCheckHandler.handleMessage] Handler finish!! PATH [SUBWALLPAD_SUB_MOIP]");
				// Drops any polling step still queued so no further check runs after the path is
				// confirmed, then hands the volume push to MainHandler.
				mPathCheckHandler.removeMessages(0);
                sendHandlerMsg(HANDLERMSG.SET_VOLUME_TABLE, 0, 0);
			}
		}
	};
	
    //------------------------------------------------------------------------------
    /**
     * handler 선언
     */
    public Handler MainHandler = new Handler(Looper.getMainLooper()) {
        // Bound to the main looper, so work posted from the constructor or from the poll handler
        // updates views on the UI thread.
        public void handleMessage(Message msg) {
        	Log.d(TAG, "[MainHandler] MainHandler : what [" + msg.what + "], arg1 [" + msg.arg1 + "], arg2 [" + msg.arg2 + "]");

        	switch(msg.what)
            {
	            case HANDLERMSG.PROC_ADDCALL:
                    // Queued by the constructor, so procAddCall runs only after all views exist
                    // and both listeners are registered.
                    procAddCall();
	                break;
	                
	            case HANDLERMSG.OFF_FRONT:
                    // Switches off both front-camera power and bell.
                    playFrontCamBell(false);
	                break;

	            case HANDLERMSG.SET_VOLUME_TABLE:
                    // Pushes the stored level to the wall pad once the residence talk path is
                    // confirmed.
                    ctrlWallPadMoIPVolume(nCurrentVolume);
	                break;
	                
	            default:
	            	break;
            }
        }
    };

    /**
     * Initialize runs before any view is built, so the listeners, the finish timer and the stored
     * volume level are in place before the first draw. The views are then created, filled by
     * displayScreenValues, and the pending-call check is queued last.
     */
    public TalkResidence_SubWallPad(Context context, RelativeLayout rl) {
        super(context, rl);
        try{
            Log.d(TAG, "[TalkResidence_SubWallPad] ========= START =========");

            mContext = context;
            
            /**
             * Status를 초기화 한다.
             */
            Initialize();
            
            //------------------------------------------------------------------------------
            //화면배경
            SCREEN_BG = new WpadImageView(mContext, 0, 1280, 690,
                    R.drawable.bg_body, R.drawable.bg_body, 33100);
            // Registered first so that every later view is drawn above the full-size background.
            ViewRegistration(rl, SCREEN_BG, 0, 0);

            //------------------------------------------------------------------------------
            //세대 배경이미지를 보여준다.
            IMG_RESIDENCE_BACKGROUND = new WpadImageView(mContext, 0, 724, 544,
                    R.drawable.bg_residence, 0, 33101);
            ViewRegistration(rl, IMG_RESIDENCE_BACKGROUND, ImgPosition.GetX(142), ImgPosition.GetY(110));
            
            /*
             * volume
             */
            IMG_VOLUME = new WpadImageView(mContext, 0, 40, 40,
                    R.drawable.bar_icon_sound, 0, 33102);
            ViewRegistration(rl, IMG_VOLUME, ImgPosition.GetX(454), ImgPosition.GetY(707));

            // Shows the 1–10 level as text next to the slider.
            TXT_VOLUME_LEVEL = new WpadTextView(mContext, false, 40, 40, 17, -1, 30, false, 11300);
            ViewRegistration(rl, TXT_VOLUME_LEVEL, ImgPosition.GetX(785), ImgPosition.GetY(705));

        	LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.volume_seekbar, null);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // This layout is placed with plain RelativeLayout margins, so its design coordinates
            // go through ImgPosition and WpadScale here.
            rlp.setMargins(WpadScale.getWidth(ImgPosition.GetX(502)), WpadScale.getHeight(ImgPosition.GetY(703)), 0, 0);

            layout.setLayoutParams(rlp);
            SEEKBAR_VOLUME = (SeekBar)layout.findViewById(R.id.volumeSeekBar);
            // A maximum of 100 matches getCtrlLevel, which maps each band of ten progress points
            // to one volume step.
            SEEKBAR_VOLUME.setMax(100);
            SEEKBAR_VOLUME.setOnSeekBarChangeListener(mOnVolumeChangeListener);
            rl.addView(layout);

            //------------------------------------------------------------------------------
            //Tenkey Panel을 생성한다.
            //시작 좌표 : 460,112, 버튼 간격 : 136
            int posX=ImgPosition.GetX(460), posY=ImgPosition.GetY(112);
 	        // Lays out the 4×3 keypad. Each key is 132 wide and starts 136 after the previous one.
 	        // After three keys, x returns to the first column and y moves down one row. nBTNid
 	        // runs 0–11 across the rows, so row 2, column 1 gets index 7, ID 33211 and digit 8.
 	        for(int k = 0, nBTNid=0 ; k < 4 ; k++) {
 	        	for(int m = 0; m < 3 ; m++, nBTNid++){
 	        		BTN_TENKEY[nBTNid] = new WpadImageView(mContext, 1, 132, 132,
 	        												TENKEYS[nBTNid][0], TENKEYS[nBTNid][1], 33204 + nBTNid);
 	        		ViewRegistration(rl, BTN_TENKEY[nBTNid], posX, posY);
 	        		posX += 136;
 	        	}
 	        	posX=ImgPosition.GetX(460);
 	        	posY+=136;
 	        }
 	        
            //------------------------------------------------------------------------------
            //Calling Button을 생성한다.
            BTN_TALK = new WpadImageView(mContext, 1, 230, 272, 
                    R.drawable.btn_residence_call_normal2, R.drawable.btn_residence_call_pressed2, 33200);
            // ID 33200 is the call button; onTouchEvent sends it to doTalk.
            ViewRegistration(rl, BTN_TALK, ImgPosition.GetX(908), ImgPosition.GetY(110));
            
            //------------------------------------------------------------------------------
            //통화종료 버튼을 생성한다.
            BTN_END = new WpadImageView(mContext, 1, 230, 272, 
                    R.drawable.btn_residence_end_normal2, R.drawable.btn_residence_end_pressed2, 33201);
            // ID 33201 is the end button; onTouchEvent sends it to doEnd.
            ViewRegistration(rl, BTN_END, ImgPosition.GetX(908), ImgPosition.GetY(382));
            
            //------------------------------------------------------------------------------
            //Delete
            if(Global.ConfigValues.bEnableHouseDivision){
            	//config 분리세대
				Log.d(TAG, "[TalkResidenceScreen] bEnableHouseDivision TRUE 분리세대"); 
            	// With house division on, the delete key is half width (154) so the division key,
            	// ID 33203, fits beside it at x 302. Without it, the delete key spans 312.
            	BTN_DELETE = new WpadImageView(mContext, 2, 154, 132,
		                R.drawable.btn_num_del_normal2, R.drawable.btn_num_del_pressed2, 33202);
		        ViewRegistration(rl, BTN_DELETE, ImgPosition.GetX(144), ImgPosition.GetY(520));
		        
		        BTN_DIVISION = new WpadImageView(mContext, 1, 154, 132,
		        		R.drawable.btn_num_separation_normal, R.drawable.btn_num_separation_pressed, 33203);
		        ViewRegistration(rl, BTN_DIVISION, ImgPosition.GetX(302), ImgPosition.GetY(520));
            } else {
            	BTN_DELETE = new WpadImageView(mContext, 2, 312, 132,
		                R.drawable.btn_num_del_normal, R.drawable.btn_num_del_pressed, 33202);
		        ViewRegistration(rl, BTN_DELETE, ImgPosition.GetX(144), ImgPosition.GetY(520));
            }
            
            //------------------------------------------------------------------------------
            //세대정보를 보여준다.
            TXT_RESIDENCEINFO = new WpadTextView(mContext, false, 292, 284, 3, mContext.getResources().getColor(R.color.orange), 46, false, 33300); 
            ViewRegistration(rl, TXT_RESIDENCEINFO, ImgPosition.GetX(155), ImgPosition.GetY(111));
            // The residence text stays empty until updateResiInfo runs after a key press or a call
            // event.
            TXT_RESIDENCEINFO.setText(strTXT_RESIDENCEINFO);
            
            //------------------------------------------------------------------------------
            //인스트럭션 메세지를 보여준다.
			TXT_INSTRUCTION = new WpadTextView(mContext, false, 317, 364, 17, mContext.getResources().getColor(R.color.orange), 52, true, 33301); 
			ViewRegistration(rl, TXT_INSTRUCTION, ImgPosition.GetX(142), ImgPosition.GetY(255));
			TXT_INSTRUCTION.setText(strTXT_INSTRUCTION);
           //------------------------------------------------------------------------------
            //화면의 데이터를 초기화 한다.
            displayScreenValues();
            // Posted rather than called so procAddCall runs after the constructor returns, on the
            // main looper.
            sendHandlerMsg(HANDLERMSG.PROC_ADDCALL, 0, 0);
        } catch(Exception e) {
    		Log.e(TAG, "[Exception] TalkResidence_SubWallPad (Context context, RelativeLayout layout)");
    		e.printStackTrace();
 		}
    }


    //------------------------------------------------------------------------------
    /**
     * class를 소멸하기 전해 호출 된다.
     */
    protected void onClose(){
    	super.onClose();
    	try{
    		// Removes any pending polling steps so none runs against a closed screen.
    		mPathCheckHandler.removeCallbacksAndMessages(null);
    		// Sets the residence status to IDLE and the input step to DONG. RemoteIDInfo is kept
    		// when an auto call is pending.
    		initCallVariables();
    		
    		// Clears the dong and ho strings that procAddCall and the CALLED branch of
    		// updateResiInfo parse into the caller name.
    		Global.strDongInfo = "";
    		Global.strHoInfo = "";

            /**
             * 통합제어기와의 인터페이스를 해제한다.
             */
            MainActivity.mCallController.releaseSubWallPadEventListener();
    		((MainActivity)mContext).releaseMainEventListener();

    	} catch(Exception e) {
    		Log.e(TAG, "[Exception] onClose()");
    		e.printStackTrace();
 		}

    }
    
    //------------------------------------------------------------------------------
    /**
     * class가 Active 될때 최초 1회 호출 
     */
    protected void Initialize(){
    	// Called from the constructor before any view exists. It only wires the listeners, starts
    	// the finish timer and loads the volume level, and it touches no view field.
    	try {
	    	Log.d(TAG, "========== [Initialize] ==========" );

            /**
             * 통합제어기와의 인터페이스를 설정한다.
             */
            MainActivity.mCallController.setSubWallPadEventListener(this);
            ((MainActivity)mContext).setMainEventListener(this);
            
            /**
             * 앱종료 타이머를 생성한다.
             */
            super.setFinishTimerCreate(30);

            /**
             * Local Field
             */
            getVolume();
    		// If a residence call is already active when the screen opens, the main menu buttons
    		// are disabled, as setBTNStatus does for CALLING, CALLED and TALKING.
    		if(MainActivity.mCallController.mCallInfo.getRESI() != CallManager.CALLSTATUS.IDLE) ((MainActivity)mContext).setMenuBTNEnable(false);
        } catch(Exception e) {
    		Log.e(TAG, "[Exception] Initialize()");
    		e.printStackTrace();
		}
    }

    //------------------------------------------------------------------------------
    /**
     * 화면 객체의 모든 호출관련 속성을 초기화 한다.
     */
    private void initCallVariables(){
    	try{
			/**
             * 호출변수 초기화
             */
    		if(!RemoteIDInfo.bAutoCall) RemoteIDInfo.InitVariables();
    		// Forces the residence status to IDLE, which updateInstruction and updateResiInfo read
    		// to decide what to show.
    		MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.RESIDENCE, CallManager.CALLSTATUS.IDLE);
    		Global.TargetInputStep = TARGETINFOINPUTSTEP.DONG;
    		// Only the cached string is cleared; the text view changes on the next updateResiInfo.
    		strTXT_RESIDENCEINFO = "";
		} catch(Exception e) {
    		Log.e(TAG, "[Exception] initCallVariables()");
    		e.printStackTrace();
		}
    }
    
    /**
     * display All values on Screen
     */
    private void displayScreenValues(){
    	try{
    		getVolume();
            // The level goes to the slider and comes back through the listener unchanged. For
            // example, level 7 becomes progress 66, which maps back to 7.
            drawVolume();
            // Passing false also clears the remote ID shown by MainActivity.
            showTalkMode(false);
    		updateInstruction();
    	} catch(Exception e) {
    		Log.e(TAG, "[Exception] displayScreenValues()");
    		e.printStackTrace();
 		}
		
	}

    //------------------------------------------------------------------------------
    @Override
    public void onSubWallPadCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strTargetID, String strMessage) {
    	try{
    		Log.d(TAG, "[onSubWallPadCallEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus + "], eCallType [" + eCallType + "], strTargetID [" + strTargetID + "], strMessage [" + strMessage + "]");
    		
    		// NONE events are ignored, and RESIDENCE events drive this screen. Any other type only
    		// logs the multi-call state through onMultiCallEvent.
    		if(eCallType == CALLTYPE.NONE) {
    			return;
    		} else if(eCallType == CALLTYPE.RESIDENCE) {
    			//------------------------------------------------------------------------------
    			// [ SubWallPad 세대통화 ]
    			//------------------------------------------------------------------------------
    			setBTNStatus();
                // Buttons are refreshed from the controller's residence status before each branch.
                // Each branch then handles ringing, the 1st-call timer and the screen text for its
                // status.
                if(eCallStatus == CALLSTATUS.TRYING_CALL) {
                	bRcvEnd = false;
                	// A starting call cancels the finish timer that Initialize created with
                	// setFinishTimerCreate(30).
                	super.setFinishTimerDestroy();
            		//------------------------------------------------------------------------------
                	//1st Call Timer 설정
                	MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.WAITNG_INVITE_ACK);
            		updateInstruction();
                    
                } else if(eCallStatus == CALLSTATUS.CALLING) {
                	bRcvEnd = false;
                	
                	/**
                     * Ring Melody 실행
                     */
                	Global.playMelodyRepeat(eCallType);
                	super.setFinishTimerDestroy();
            		//------------------------------------------------------------------------------
            		//1st Call Timer 설정
            		MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLING);
            		updateInstruction();
                    
                } else if (eCallStatus == CALLSTATUS.CALLED) {
                	bRcvEnd = false;
                    
                    /**
                     * 호를 받았을때, Ringing
                     */
                    Global.playMelodyRepeat(eCallType);
                    super.setFinishTimerDestroy();
            		//------------------------------------------------------------------------------
            		//1st Call Timer 설정
            		MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLED);
                	// updateScreen shows the caller's dong and ho from Global. Its prompt step
                	// also moves the input to DONE.
                	updateScreen();

                } else if (eCallStatus == CALLSTATUS.TALKING) {
                    
                    /**
                     * Ringing Stop
                     */
                    Global.stopMelodyRepeat();

                    /**
                     * TalkPath ==> SUB_MOIP_SUBWALLPAD
                     */
                    MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.SUB_MOIP_SUBWALLPAD);
                    
            		//------------------------------------------------------------------------------
            		//1st Call Timer 설정
            		MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.RESIDENCEnRESIDENCE);
                    // In TALKING, updateResiInfo builds strName from the typed dong and ho and
                    // passes it to MainActivity.displayRemoteID.
                    updateScreen();
                    // Starts the polling on mPathCheckHandler; the talk volume is pushed only
                    // after getTalkPath reports SUB_MOIP_SUBWALLPAD.
                    mPathCheckHandler.sendEmptyMessage(0);
                    
                } else if (eCallStatus == CALLSTATUS.END){

                	Global.stopMelodyRepeat();
                    // Ringing and the talk path are reset even for a repeated END, before the
                    // duplicate check below.
                    MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);

               		//------------------------------------------------------------------------------
               		//END 이벤트 중복 처리 방지
               		//------------------------------------------------------------------------------
                	if(bRcvEnd) {
                		MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                		return;	//이미 처리했으므로, 처리하지 않는다.
                	}
                	// Marks this call's end as handled. TRYING_CALL, CALLING or CALLED of the next
                	// call clear the flag.
                	bRcvEnd = true;
                	
                    // Order matters here. The status goes to IDLE first, so updateScreen below
                    // shows the entry prompt and an empty input. Then the 1st-call timer stops,
                    // and MultiCallScenarioManager may pick up another call.
                    MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                    MainActivity.mCallController.stop1stCallTimer();
                    initCallVariables();
                    updateScreen();
                    MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
                    MainActivity.mCallController.MultiCallScenarioManager();
                    
                } else if (eCallStatus == CALLSTATUS.REJECT){
                	Global.stopMelodyRepeat();
                    MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
                    
               		//------------------------------------------------------------------------------
               		//END 이벤트 중복 처리 방지
               		//------------------------------------------------------------------------------
                	if(bRcvEnd) {
                		MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                		return;	//이미 처리했으므로, 처리하지 않는다.
                	}
                	bRcvEnd = true;
                	
            		// Plays ment 205 only once per call, because a repeated REJECT returns at the
            		// duplicate check above; the reset that follows matches END.
            		MainActivity.mSound.PlayMent(205);
                    MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                    MainActivity.mCallController.stop1stCallTimer();
                    initCallVariables();
                    updateScreen();
                    
                    MainActivity.mCallController.MultiCallScenarioManager();
                    
                    
                    
                } else if (eCallStatus == CALLSTATUS.BUSY) {
                	Global.stopMelodyRepeat();
                    MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
                    
               		//------------------------------------------------------------------------------
               		//END 이벤트 중복 처리 방지
               		//------------------------------------------------------------------------------
                	if(bRcvEnd) {
                		MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                		return;	//이미 처리했으므로, 처리하지 않는다.
                	}
                	bRcvEnd = true;
                	
            		// Same handling as REJECT, but with ment 408.
            		MainActivity.mSound.PlayMent(408);
                    MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                    MainActivity.mCallController.stop1stCallTimer();
                    initCallVariables();
                    updateScreen();
                    
                    MainActivity.mCallController.MultiCallScenarioManager();
                    
                    
                    
                } else if(eCallStatus == CALLSTATUS.CANCEL) {
                    
                    /**
                     * Ringing Stop
                     */
                	Global.stopMelodyRepeat();
                    MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
                    
               		//------------------------------------------------------------------------------
               		//END 이벤트 중복 처리 방지
               		//------------------------------------------------------------------------------
                	if(bRcvEnd) {
                		MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                		return;	//이미 처리했으므로, 처리하지 않는다.
                	}
                	bRcvEnd = true;
                	
                    MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                    MainActivity.mCallController.stop1stCallTimer();
                    initCallVariables();
                    updateScreen();
                    
                    MainActivity.mCallController.MultiCallScenarioManager();
                    
                } else if (eCallStatus == CALLSTATUS.TIMEOUT_1STCALL){
                	// A 1st-call timeout skips the bRcvEnd check and, unlike the other terminal
                	// cases, calls quitMoIPCall before the shared reset.
                	Global.stopMelodyRepeat();
                    MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
                    
			        MainActivity.mCallController.quitMoIPCall();
                    MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
                    MainActivity.mCallController.stop1stCallTimer();
                    initCallVariables();
                    updateScreen();
                    
                    MainActivity.mCallController.MultiCallScenarioManager();
                    
                    
                } else {
                    Log.w(TAG, "[onSubWallPadCallEvent] Incorrect eCallStatus!! eCallStatus [" + eCallStatus + "]");
                }
    		} else {
    			//------------------------------------------------------------------------------
    			// [ SubWallPad 세대통화 이외 ]
    			//------------------------------------------------------------------------------
            	onMultiCallEvent(eCallOwner, eCallStatus, eCallType, strTargetID, strMessage);
    		}
		} catch(Exception e) {
			Log.e(TAG, "[Exception] onSubWallPadCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strTargetID, String strMessage)");
			e.printStackTrace();
		}
    }
    
    /**
     * Only logs the event and the controller's call status table. Call types other than RESIDENCE
     * reach here from onSubWallPadCallEvent.
     */
    public void onMultiCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strTargetID, String strMessage) {
    	try{
			Log.d(TAG, "[onMultiCallEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus + "], eCallType [" + eCallType + "], strTargetID [" + strTargetID + "], strMessage [" + strMessage + "]");
	    	MainActivity.mCallController.mCallInfo.printCallStatus();
	    	    	
		} catch(Exception e) {
			Log.e(TAG, "[Exception] onMultiCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strTargetID, String strMessage)");
			e.printStackTrace();
		}
	}


    /**
     * 화면 Touch Action 처리
     */
    @Override
    protected void onTouchEvent(View view, MotionEvent me) {
    	// The base class handles the touch first. This screen acts on a key only when the finger
    	// lifts, except for the multi-touch clear on the delete key below.
    	super.onTouchEvent(view, me);
    	try{
			int nEvent = me.getAction();
	        int nID = view.getId();
	        if(nEvent == MotionEvent.ACTION_UP) {
                Log.d(TAG, "[onTouchEvent] nID [" + nID + "], nEvent [" + nEvent + "]");
	       
		        // IDs 33200–33215 cover the call, end, delete, division and twelve keypad keys.
		        // Each of them plays sound 101 before its action.
		        if(33200 <= nID && nID <= 33215) {
		        	MainActivity.mSound.Play(101);
        			if(nID == 33200) {
			            //------------------------------------------------------------------------------
			        	doTalk(CALLOWNER.SUB_WALLPAD);
			        }
		        	/**
		        	 * 통화종료 버튼
		        	 */
			        else if(nID == 33201) {
			        	doEnd();
			        }else if(nID == 33202) {
				    	// Delete changes the input only while no residence call is active, so the
				    	// entered number stays fixed during a call.
				    	if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.IDLE) {
			        		deleteResiInfo();	
			        	} else {
                            Log.w(TAG, "[onTouchEvent] Call Status is not IDLE!!!");
			        	}
		        	}
		        	/**
			        * Division Button Take Event 
			        * config
			        */
		        	else if(nID == 33203 ){
			        	if(Global.ConfigValues.bEnableHouseDivision){//bEnableHouseDivision이  true일때 동작
			        		// In the DONG step, the digits typed so far become the ho, and the
			        		// dong is replaced by Global.ConfigValues.strDong. For example, typing
			        		// 1203 and then division gives ho 1203 in the configured dong, with
			        		// extension 1.
			        		if(Global.TargetInputStep == TARGETINFOINPUTSTEP.DONG) {
				    			RemoteIDInfo.strHo = RemoteIDInfo.strDong;
				    			RemoteIDInfo.strDong = Global.ConfigValues.strDong;
				    			
				    			// A ho shorter than 3 digits, such as 12, resets all input and
				    			// plays ment 206.
				    			if(MINLENGTH_HO > RemoteIDInfo.strHo.length()){
				    				initCallVariables();
				    				MainActivity.mSound.PlayMent(206);
				    				updateScreen();
									return;
								}
				        	
				    			RemoteIDInfo.bRentRoomSelected = true;
				    			RemoteIDInfo.nHo_Extension = 1;
				    			Global.TargetInputStep = TARGETINFOINPUTSTEP.HO;
				    			updateResiInfo();
				        	}else if(Global.TargetInputStep == TARGETINFOINPUTSTEP.HO ||
				        			Global.TargetInputStep == TARGETINFOINPUTSTEP.DONE) {
				        		
				        		// Once the ho step is reached, division only marks the rent room
				        		// with extension 1; the step stays where it is.
				        		RemoteIDInfo.bRentRoomSelected = true;
				    			RemoteIDInfo.nHo_Extension = 1;
				    			
				        		updateResiInfo();
				        	}
			        	}
			        }else if(33204 <= nID && nID <= 33212) {
		        		// Keys 33204–33212 map to digits 1–9 by subtracting 33203. In the DONE
		        		// step the digit is ignored and only the display refreshes.
		        		int digit = nID - KEYBALANCE;
			        	if(Global.TargetInputStep == TARGETINFOINPUTSTEP.DONG) {
			        		RemoteIDInfo.strDong += digit;
			        		// A fifth digit drops the oldest one: 1234 followed by 5 gives 12345,
			        		// which is cut to 2345.
			        		if(RemoteIDInfo.strDong.length() > MAXLENGTH_DONG) RemoteIDInfo.strDong = RemoteIDInfo.strDong.substring(1, 5);
			        		playButtonMent(nID);
			        	} else if(Global.TargetInputStep == TARGETINFOINPUTSTEP.HO) {
			        		RemoteIDInfo.strHo += digit;
			        		if(RemoteIDInfo.strHo.length() > MAXLENGTH_HO) RemoteIDInfo.strHo = RemoteIDInfo.strHo.substring(1, 5);
			        		playButtonMent(nID);
			        	}
			        	// updateResiInfo also strips leading zeros, so typing 0 and then 5 in DONG
			        	// shows 5.
			        	updateResiInfo();
			        }else if(nID == 33214) {
			        	if(Global.TargetInputStep == TARGETINFOINPUTSTEP.DONG) {
			        		// The zero key is handled apart from the digit range because its ID,
			        		// 33214, lies past the dong key.
			        		RemoteIDInfo.strDong += "0";
			        		if(RemoteIDInfo.strDong.length() > MAXLENGTH_DONG) RemoteIDInfo.strDong = RemoteIDInfo.strDong.substring(1, 5);
			        		playButtonMent(nID);
			        	} else if(Global.TargetInputStep == TARGETINFOINPUTSTEP.HO) {
			        		RemoteIDInfo.strHo += "0";
			        		if(RemoteIDInfo.strHo.length() > MAXLENGTH_HO) RemoteIDInfo.strHo = RemoteIDInfo.strHo.substring(1, 5);
			        		playButtonMent(nID);
			        	}
			        	updateResiInfo();
			        	
			        }else if(nID == 33213) {
			        	// Dong key. In DONG it needs at least 3 digits, or it resets with ment
			        	// 206. From any step it then moves the input to HO, so pressing it in DONE
			        	// reopens ho entry.
			        	if(Global.TargetInputStep == TARGETINFOINPUTSTEP.DONG) {
			        		if(MINLENGTH_DONG > RemoteIDInfo.strDong.length()){
			        			initCallVariables();
			        			MainActivity.mSound.PlayMent(206);
			        			updateScreen();
								return;
			        		}
			        		playButtonMent(nID);
			        	}
			        	
			        	Global.TargetInputStep = TARGETINFOINPUTSTEP.HO;
			        	updateResiInfo();
			        }else if(nID == 33215) {
			        	Log.d(TAG, "[onTouchEvent] TargetInputStep [" + Global.TargetInputStep + "]");
			        	// Ho key. In DONG it resets the input with ment 206. In HO it needs at
			        	// least 3 ho digits and then finishes entry at DONE. In DONE only the
			        	// redraw happens.
			        	if(Global.TargetInputStep == TARGETINFOINPUTSTEP.DONG) {
			        		initCallVariables();
				    		MainActivity.mSound.PlayMent(206);
			        	} else if(Global.TargetInputStep == TARGETINFOINPUTSTEP.HO) {
			        		if(MINLENGTH_HO > RemoteIDInfo.strHo.length()){
			        			initCallVariables();
				    			MainActivity.mSound.PlayMent(206);
				    			updateScreen();
								return;
			        		}
			        		playButtonMent(nID);
			        		Global.TargetInputStep = TARGETINFOINPUTSTEP.DONE;
			        	}
			        	updateResiInfo();
			        }
    			}
			} else if((nEvent & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN){
		        // A pointer-down event, meaning another finger touching, on the delete key clears
		        // all input at once, again only while no residence call is active.
		        if(nID == 33202) {
		        	if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.IDLE) {
		        		MainActivity.mSound.Play(101);
			        	initCallVariables();
			        	updateScreen();
			        }
		        }
	        }
    	} catch(Exception e) {
    		Log.e(TAG, "[Exception] onTouchEvent(View v, MotionEvent event)");
    		e.printStackTrace();
 		}
    }


    //------------------------------------------------------------------------------
    @Override
	public void onMainTouchEvent(MAINEVENT eEvent) {
    	try{
    		Log.d(TAG, "[onMainTouchEvent] eEvent [" + eEvent + "]");
             
    		// Only the home button is handled: it ends any call and closes the call app.
    		if(eEvent == MAINEVENT.BTN_HOME) {
    			finishWallPadCallApp();
    		}
		} catch(Exception e) {
			Log.e(TAG, "[Exception] onMainTouchEvent(MAINEVENT eEvent)");
			e.printStackTrace();
		}
	}
    
    
    //------------------------------------------------------------------------------
	private void procAddCall() {
		try {
			Log.d(TAG, "[procAddCall] ========== START ==========");
            // Reads the controller's pending multi-call. Both branches below reset the multi-call
            // info, so each pending call is acted on once.
            CALLTYPE eMultiCallType = MainActivity.mCallController.mCallInfo.getMultiCallType();
            CALLSTATUS eMultiCallStatus = MainActivity.mCallController.mCallInfo.getMultiCallStatus();
            Log.d(TAG, "[procAddCall] eCallType [" + eMultiCallType + "], eCallStatus [" + eMultiCallStatus + "]");

            /**
             * MultiCall Event를 체크
             *  - RESIDENCE CALLED 인경우, 자동으로 호를 받는다.
             */
            if(eMultiCallType == CALLTYPE.RESIDENCE && eMultiCallStatus == CALLSTATUS.CALLED) {

                // Builds the caller name from Global.strDongInfo and strHoInfo and drops leading
                // zeros, so 0102 and 0305 give 102동 305호. If either string is empty, parseInt
                // throws and the catch skips the rest of this block.
                RemoteIDInfo.strName = Integer.parseInt(Global.strDongInfo) + TextResources.strDong + " " + Integer.parseInt(Global.strHoInfo) + TextResources.strHo;
                MainActivity.mCallController.setRemoteInfo(RemoteIDInfo.strName, null);
                MainActivity.mCallController.mCallInfo.getMultiCallAccept();
                setBTNStatus();
                
                MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
            }
            
            /**
             * 그외의 경우, 예약콜이 있으면 실행한다.
             */
            else{
            	
            	/**
            	 * AutoCall
            	 */
        		if(RemoteIDInfo.bAutoCall) {
            		// Runs a queued auto call only when no incoming residence call was pending.
            		doAutoCall();
            	}
        		MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
            }
		} catch (Exception e) {
			Log.e(TAG, "[Exception] procAddCall()");
			e.printStackTrace();
		}
	}
	
    //------------------------------------------------------------------------------
    /**
     * 세대호출버튼이 눌렸을 경우
     */
    private void doTalk(CALLOWNER eCallOwner) {
    	try{
    		Log.d(TAG, "[doTalk] MainActivity.mCallController.mCallInfo.getRESI() [" + MainActivity.mCallController.mCallInfo.getRESI() + "]");
	        
	        /**
	         * 세대 Call Status switch
	         */
	        if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.IDLE) {
		        //------------------------------------------------------------------------------
				//[ ERROR CHECK ] 입력된 호출번호 체크
	        	if(MINLENGTH_DONG > RemoteIDInfo.strDong.length() || MINLENGTH_HO > RemoteIDInfo.strHo.length()) {
	    			// A call needs at least 3 dong digits and 3 ho digits. A shorter entry resets
	    			// the input, plays ment 206 and re-enables the menu.
	    			initCallVariables();
	    			MainActivity.mSound.PlayMent(206);
	    			updateScreen();
	    			((MainActivity)mContext).setMenuBTNEnable(true);
					return;
	    		}
		        
		        /**
		         * IP 주소변경
		         * 분리세대와 일반세대를 구분하여 IP주소를 생성/저장한다.
		         */
		        try {
			        // A rent room chosen with the division key selects the RENTRESIDENCE device
			        // type for the address. A failure here is logged and announced, and execution
			        // continues to the request below with the previous strIP.
			        if(RemoteIDInfo.bRentRoomSelected){

			        	RemoteIDInfo.strIP = Global.makeIPAddress(DeviceType.RENTRESIDENCE, RemoteIDInfo.strDong, RemoteIDInfo.strHo);
			        	
			        } else {

			        	RemoteIDInfo.strIP = Global.makeIPAddress(DeviceType.RESIDENCE, RemoteIDInfo.strDong, RemoteIDInfo.strHo); 
			        	
			        }
				} catch(Exception e) {
					Log.e(TAG, "[Exception] doTalk");
					MainActivity.mSound.PlayMent(206);
					((MainActivity)mContext).setMenuBTNEnable(true);
					e.printStackTrace();
				}
				Log.d(TAG, "[doTalk] strDong [" + RemoteIDInfo.strDong + "], strHo [" + RemoteIDInfo.strHo + "], strIP [" + RemoteIDInfo.strIP + "]");
	
	           	/**
		         * 최초 호출자 식별
		         */
				MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);
				// Records the caller as owner, then asks the sub-wallpad controller to place the
				// residence call with the typed dong and ho. This screen reacts to the resulting
				// status changes in onSubWallPadCallEvent.
				MainActivity.mSubWallPadController.sendRequestResidenceCall(eCallOwner, CALLTYPE.RESIDENCE, RemoteIDInfo.strDong, RemoteIDInfo.strHo);
	        } else if (MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.CALLED || MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.CALLING) {
                // While ringing in either direction, the call button sends CONNECT_CALL to the
                // controller.
                MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);
                MainActivity.mCallController.onSubWallPadEvent(eCallOwner, CALLEVENTTYPE.CONNECT_CALL, CALLTYPE.RESIDENCE, null, null);
				
			} else {
				Log.w(TAG, "[doTalk] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getRESI() + "]");
			}
		} catch(Exception e) {
			Log.e(TAG, "[Exception] doTalk(CALLOWNER eCallOwner)");
			e.printStackTrace();
		}
    }


    //------------------------------------------------------------------------------
    /**
     * 통화종료버튼이 눌렸을 경우
     */
    private void doEnd() {
    	try{
    		Log.d(TAG, "[doEnd] MainActivity.mCallController.mCallInfo.getRESI() [" + MainActivity.mCallController.mCallInfo.getRESI() + "]");
            
	        
	        /**
	         * Call Status switch
	         */
	        if(MainActivity.mCallController.mCallInfo.getIDLECnt() == MainActivity.mCallController.mCallInfo.IDLECNT_MAX) {
	        	// The idle-count check comes first. When the controller's idle count equals
	        	// IDLECNT_MAX, no cancel or terminate is sent and MultiCallScenarioManager runs
	        	// instead.
	        	Log.d(TAG, "[doEnd] IDLE Cnt is not MAX [" + MainActivity.mCallController.mCallInfo.IDLECNT_MAX + "]");
	        	MainActivity.mCallController.mCallInfo.printCallStatus();
	        	MainActivity.mCallController.MultiCallScenarioManager();
	        }
	        else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.CALLED) {
	            
	            /**
	             * Ringing Stop
	             */
            	Global.stopMelodyRepeat();

				// For CALLED and CALLING the bell stops and CANCEL_CALL is sent; TALKING sends
				// TERMINATE_CALL.
				MainActivity.mCallController.onSubWallPadEvent(CALLOWNER.SUB_WALLPAD, CALLEVENTTYPE.CANCEL_CALL, CALLTYPE.RESIDENCE, null, null);
            } else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.CALLING) {
	            
	            /**
	             * Ringing Stop
	             */
            	Global.stopMelodyRepeat();

				MainActivity.mCallController.onSubWallPadEvent(CALLOWNER.SUB_WALLPAD, CALLEVENTTYPE.CANCEL_CALL, CALLTYPE.RESIDENCE, null, null);
            } else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.TALKING) {
				MainActivity.mCallController.onSubWallPadEvent(CALLOWNER.SUB_WALLPAD, CALLEVENTTYPE.TERMINATE_CALL, CALLTYPE.RESIDENCE, null, null);

            } else {
				Log.d(TAG, "[doEnd] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getRESI() + "]");
	        	// An unexpected status also ends with a TERMINATE_CALL request, so the end button
	        	// and finishWallPadCallApp still ask the controller to close the call.
	        	MainActivity.mCallController.onSubWallPadEvent(CALLOWNER.SUB_WALLPAD, CALLEVENTTYPE.TERMINATE_CALL, CALLTYPE.RESIDENCE, null, null);
			}
		} catch(Exception e) {
			Log.e(TAG, "[Exception] doEnd()");
			e.printStackTrace();
		}
    }
    
    //------------------------------------------------------------------------------
    private void doAutoCall() {
    	try {
    		Log.d(TAG, "[doAutoCall] RemoteIDInfo.bAutoCall [" + RemoteIDInfo.bAutoCall + "]");
    		/**
	    	 * AutoCall
	    	 */
	    	if(RemoteIDInfo.bAutoCall) {
	    		// The flag is cleared first so the auto call runs once even if procAddCall is
	    		// queued again. The stored dong, ho and IP survived initCallVariables because this
	    		// flag was set.
	    		RemoteIDInfo.bAutoCall = false;
	    		
	    		Log.d(TAG, "[doAutoCall] strDong [" + RemoteIDInfo.strDong + "], strHo [" + RemoteIDInfo.strHo + "], strIP [" + RemoteIDInfo.strIP + "]");
			
	        	/**
		         * 최초 호출자 식별
		         */
		        MainActivity.mCallController.mCallInfo.setCallOwner(CALLOWNER.SUB_WALLPAD);
		        // Sets the residence status to TRYING_CALL directly, with the SUB_WALLPAD owner.
		        // updateResiInfo then takes its non-IDLE fallback and caches strName.
		        MainActivity.mCallController.mCallInfo.setCallStatus(CALLTYPE.RESIDENCE, CALLSTATUS.TRYING_CALL);
		        updateResiInfo();
		        
	        } else {
	    		Log.w(TAG, "[doAutoCall] AutoCall is not activated!!");
	    	}
		} catch(Exception e) {
			Log.e(TAG, "[Exception] doAutoCall()");
			e.printStackTrace();
		}
    }
    
    //------------------------------------------------------------------------------
    /**
     * 현재 MultiCall의 상태를 Reject 한다.
     */
    private void doMultiCallReject() {
        try{
	        CALLTYPE eMultiCallType = MainActivity.mCallController.mCallInfo.getMultiCallType();
	        
	        Log.d(TAG, "[doMultiCallReject] eMultiCallType [" + eMultiCallType + "]");
	       
	        // FRONT calls also switch off camera power and bell. LOBBY, GUARD and RESIDENCE are
	        // only set to IDLE, and PSTN sends a reject and a CANCEL_CALL event first. The
	        // multi-call info is reset afterwards whatever the type.
	        if(eMultiCallType == CALLTYPE.FRONT) {
	        	playFrontCamBell(false);
	        	MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CALLSTATUS.IDLE);
	        	
		    } else if(eMultiCallType == CALLTYPE.LOBBY ||
		    			eMultiCallType == CALLTYPE.GUARD ||
		    			eMultiCallType == CALLTYPE.RESIDENCE) {

		    	MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CALLSTATUS.IDLE);
	        	
		    } else if (eMultiCallType == CALLTYPE.PSTN) {
	        	
	        	/**
	        	 * PSTN Reject
	        	 */
            	MainActivity.mPSTNController.sendReject();
            	MainActivity.mCallController.onPSTNEvent(CALLEVENTTYPE.CANCEL_CALL, null, null);
		    	
	        	MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CALLSTATUS.IDLE);
	        	
			} else {
	            Log.w(TAG, "[doMultiCallReject] Invalid eMultiCallType [" + eMultiCallType + "]");
			}
	        
	        MainActivity.mCallController.mCallInfo.resetMultiCallInfo();

		} catch(Exception e) {
			Log.e(TAG, "[Exception] doMultiCallReject()");
			e.printStackTrace();
		}
    }

    //------------------------------------------------------------------------------
    /**
     * update All values on Screen
     */
    private void updateScreen(){
    	try{
	    	// The residence text is refreshed before the prompt. In CALLED, the prompt step then
	    	// moves the input to DONE.
	    	updateResiInfo();
	        updateInstruction();
		} catch(Exception e) {
			Log.e(TAG, "[Exception] updateScreen()");
			e.printStackTrace();
		}
    }
    
    //------------------------------------------------------------------------------
    /**
     * update Instruction Msg
     */
    private void updateInstruction() {
    	try{
	    	Log.d(TAG, "[updateInstruction] MainActivity.mCallController.mCallInfo.getRESI() = " + MainActivity.mCallController.mCallInfo.getRESI());
	        // Picks the prompt from the residence status. WAITNG_INVITE_ACK and CALLING share one
	        // prompt, and any status not listed clears it.
	        if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.IDLE) {
	        	strTXT_INSTRUCTION = TextResources.strInputResidenceInfo;
	        } else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.TRYING_CALL) {
	        	strTXT_INSTRUCTION = TextResources.strTryingResidence;
	        } else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.WAITNG_INVITE_ACK) {
	        	strTXT_INSTRUCTION = TextResources.strCallingResidence;
	        } else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.CALLING) {
	        	strTXT_INSTRUCTION = TextResources.strCallingResidence;
	        } else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.CALLED) {
	        	strTXT_INSTRUCTION = TextResources.strCalledResidence;
	        	// An incoming call ends any half-typed entry by moving the input step to DONE.
	        	Global.TargetInputStep = TARGETINFOINPUTSTEP.DONE;
	        } else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.TALKING) {
	        	strTXT_INSTRUCTION = TextResources.strTalkingResidence;
	        	// In talk test mode the current wall-pad MoIP volume is added in brackets, for
	        	// example the talking prompt followed by " [ 5]".
	        	if(MainActivity.mCallController.bTalkTestModeEnable) strTXT_INSTRUCTION += " [ " + Global.getWallPadMoIPVolume() + "]";
	        } else {
            	strTXT_INSTRUCTION = "";    	
            }
	        
	        TXT_INSTRUCTION.setText(strTXT_INSTRUCTION);
		} catch(Exception e) {
			Log.e(TAG, "[Exception] updateInstruction()");
			e.printStackTrace();
		}
	}



	//------------------------------------------------------------------------------
	 /**
     * update 방, 동 정보를 화면에 표시한다.
     * strDong : 동
     * strHo : 호
     * strName : 표시(-)
     */
    private void updateResiInfo() {
        try {
            Log.d(TAG, "[updateResiInfo] strDongInfo [" + Global.strDongInfo + "], strHoInfo [" + Global.strHoInfo + "]");
            Log.d(TAG, "[updateResiInfo] MainActivity.mCallController.mCallInfo.getRESI() = " + MainActivity.mCallController.mCallInfo.getRESI());
            // While IDLE, the typed entry is shown by step. DONG shows the dong digits alone. HO
            // shows the dong with its suffix and the ho on a new line without a suffix. DONE adds
            // the ho suffix as well.
            if (MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.IDLE) {
                //------------------------------------------------------------------------------
                //현재 시점에서 동과 호 입력단계에 따라 화면에 동(-) or 동-호(-)
                if (Global.TargetInputStep == TARGETINFOINPUTSTEP.DONG) {
                    if (RemoteIDInfo.strDong.length() > 0) {
                        // Converting through int strips leading zeros and rewrites the stored
                        // string too, so 0105 becomes 105. The length check keeps parseInt from
                        // ever getting an empty string.
                        RemoteIDInfo.nDong = Integer.parseInt(RemoteIDInfo.strDong);
                        RemoteIDInfo.strDong = Integer.toString(RemoteIDInfo.nDong);
                    }
                    strTXT_RESIDENCEINFO = RemoteIDInfo.strDong;

                } else if (Global.TargetInputStep == TARGETINFOINPUTSTEP.HO) {
                    if (RemoteIDInfo.strDong.length() > 0) {
                        RemoteIDInfo.nDong = Integer.parseInt(RemoteIDInfo.strDong);
                        RemoteIDInfo.strDong = Integer.toString(RemoteIDInfo.nDong);
                    }
                    strTXT_RESIDENCEINFO = RemoteIDInfo.strDong + TextResources.strDong;

                    if (RemoteIDInfo.strHo.length() > 0) {
                        RemoteIDInfo.nHo = Integer.parseInt(RemoteIDInfo.strHo);
                        RemoteIDInfo.strHo = Integer.toString(RemoteIDInfo.nHo);
                    }

                    //-------------------------------------------------------------
                    //분리세대 선택시 호 뒤에 확장번호를 붙인다.
                    if (Global.ConfigValues.bEnableHouseDivision && RemoteIDInfo.bRentRoomSelected) {
                        // With house division on and a rent room chosen, the extension follows the
                        // ho, for example 1203-1.
                        strTXT_RESIDENCEINFO += "\n" + RemoteIDInfo.strHo + "-" + RemoteIDInfo.nHo_Extension;
                    } else {
                        strTXT_RESIDENCEINFO += "\n" + RemoteIDInfo.strHo;
                    }
                } else if (Global.TargetInputStep == TARGETINFOINPUTSTEP.DONE) {
                    if (RemoteIDInfo.strDong.length() > 0) {
                        RemoteIDInfo.nDong = Integer.parseInt(RemoteIDInfo.strDong);
                        RemoteIDInfo.strDong = Integer.toString(RemoteIDInfo.nDong);
                    }
                    strTXT_RESIDENCEINFO = RemoteIDInfo.strDong + TextResources.strDong;

                    if (RemoteIDInfo.strHo.length() > 0) {
                        RemoteIDInfo.nHo = Integer.parseInt(RemoteIDInfo.strHo);
                        RemoteIDInfo.strHo = Integer.toString(RemoteIDInfo.nHo);
                    }

                    if (Global.ConfigValues.bEnableHouseDivision && RemoteIDInfo.bRentRoomSelected) {
                        strTXT_RESIDENCEINFO += "\n" + RemoteIDInfo.strHo + "-" + RemoteIDInfo.nHo_Extension + TextResources.strHo;
                    } else {
                        strTXT_RESIDENCEINFO += "\n" + RemoteIDInfo.strHo + TextResources.strHo;
                    }
                } else {
                    // An unknown input step falls back to showing strName.
                    Log.w(TAG, "[updateResiInfo] Call Status is not IDLE!!!");
                    strTXT_RESIDENCEINFO = RemoteIDInfo.strName;
                }

                TXT_RESIDENCEINFO.setText(strTXT_RESIDENCEINFO);

            } else if (MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.CALLED) {
                //------------------------------------------------------------------------------
                //수신된 동호 정보를 보여준다.
                Log.d(TAG, "[updateResiInfo] strDongInfo [" + Global.strDongInfo + "], strHoInfo [" + Global.strHoInfo + "]");
                // For an incoming call, the caller from Global.strDongInfo and strHoInfo is shown
                // on one line, so 0101 and 0203 give 101 and 203 with their suffixes.
                strTXT_RESIDENCEINFO = Integer.parseInt(Global.strDongInfo) + TextResources.strDong + " " + Integer.parseInt(Global.strHoInfo) + TextResources.strHo;
                TXT_RESIDENCEINFO.setText(strTXT_RESIDENCEINFO);
            } else if (MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.TALKING) {
                //------------------------------------------------------------------------------
                //마지막으로 입력된 동호 정보를 보여준다.
                Log.d(TAG, "[updateResiInfo] strDong [" + RemoteIDInfo.strDong + "], strHo [" + RemoteIDInfo.strHo + "]");
                // During a talk, the typed dong and ho become strName and go to
                // MainActivity.displayRemoteID. The residence text view is left as is;
                // showTalkMode(true) hides it.
                RemoteIDInfo.strName = Integer.parseInt(RemoteIDInfo.strDong) + TextResources.strDong + " " + Integer.parseInt(RemoteIDInfo.strHo) + TextResources.strHo;
                strTXT_RESIDENCEINFO = RemoteIDInfo.strName;

                ((MainActivity)mContext).displayRemoteID(RemoteIDInfo.strName);
            } else {
                Log.w(TAG, "[updateResiInfo] Call Status is not IDLE!!! strName [" + RemoteIDInfo.strName + "]");
                // Other statuses, such as TRYING_CALL, only cache strName and leave the text view
                // unchanged.
                strTXT_RESIDENCEINFO = RemoteIDInfo.strName;
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] updateResiInfo()");
            e.printStackTrace();
        }
    }



	
    //------------------------------------------------------------------------------
    /**
     * 호수자릿수를 지운다.
     * 한글자씩 지워지게 설정한다.
     * 글자지우면 동번호를 편집하도록 처리한다.
     */
    private void deleteResiInfo() {
    	try {
	    	int nLen;
	    	
	    	/**
	    	  * 분리세대 선택 해제
	    	  */
	    	if(RemoteIDInfo.bRentRoomSelected){
	    		RemoteIDInfo.bRentRoomSelected = false;
    			RemoteIDInfo.nHo_Extension = 0;
    		}
	    	else if (Global.TargetInputStep == TARGETINFOINPUTSTEP.DONG) {
	        	nLen = RemoteIDInfo.strDong.length();
	        	if (nLen > 0) RemoteIDInfo.strDong = RemoteIDInfo.strDong.substring(0, nLen-1);
	        	
	        } else if (Global.TargetInputStep == TARGETINFOINPUTSTEP.HO) {
	        	nLen = RemoteIDInfo.strHo.length();
	        	// An empty ho moves back to the DONG step, so the next press deletes dong digits.
	        	if (nLen > 0) RemoteIDInfo.strHo = RemoteIDInfo.strHo.substring(0, nLen-1);
	        	else Global.TargetInputStep = TARGETINFOINPUTSTEP.DONG;
	        	
	        } else if (Global.TargetInputStep == TARGETINFOINPUTSTEP.DONE) {
	        	// From DONE, a press returns to HO without deleting a digit.
	        	Global.TargetInputStep = TARGETINFOINPUTSTEP.HO;
	        }
	        
	        updateResiInfo();
		} catch(Exception e) {
			Log.e(TAG, "[Exception] deleteResiInfo()");
			e.printStackTrace();
		}
    }

	//------------------------------------------------------------------------------
    /**
     * 버튼의 상태를 변경한다.
     */
    private void setBTNStatus() {
		try{
	    	// CALLING and TALKING give the call button its disabled image. CALLED applies
	    	// setButtonEventOffDisable to both buttons. Only TALKING switches to talk mode, and
	    	// only the default case re-enables the main menu and restores the normal call image.
	    	if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.CALLING) {
	    		((MainActivity)mContext).setMenuBTNEnable(false);
	    		BTN_TALK.setButtonEventOffEnable(R.drawable.btn_residence_call_disabled2);
	        	BTN_END.setButtonEventOffDisable();
	        	showTalkMode(false);
	    		
	    	} else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.CALLED) {
	        	((MainActivity)mContext).setMenuBTNEnable(false);
	        	BTN_TALK.setButtonEventOffDisable();
	        	BTN_END.setButtonEventOffDisable();
	        	showTalkMode(false);
	        	
	        } else if(MainActivity.mCallController.mCallInfo.getRESI() == CallManager.CALLSTATUS.TALKING) {
	        	((MainActivity)mContext).setMenuBTNEnable(false);
	        	BTN_TALK.setButtonEventOffEnable(R.drawable.btn_residence_call_disabled2);
	        	BTN_END.setButtonEventOffDisable();
	        	showTalkMode(true);
	        	
	        } else {
	        	((MainActivity)mContext).setMenuBTNEnable(true);
	        	BTN_TALK.setButtonEventOffDisable();
	        	BTN_TALK.setImageResource(R.drawable.btn_residence_call_normal2);
	        	showTalkMode(false);
	        }
		} catch(Exception e) {
			Log.e(TAG, "[Exception] setBTNStatus()");
			e.printStackTrace();
		}
    }
	
    //------------------------------------------------------------------------------
    /**
     * TalkMode Show
     */
    private void showTalkMode(boolean bShowTalkMode) {
		try{
			if(bShowTalkMode) {
    			TXT_RESIDENCEINFO.setVisibility(View.INVISIBLE);
			    TXT_INSTRUCTION.setVisibility(View.INVISIBLE);
			    
			    BTN_DELETE.setVisibility(View.INVISIBLE);
			    
			    // BTN_DIVISION exists only when house division is enabled, so it is touched only
			    // under that flag.
			    if(Global.ConfigValues.bEnableHouseDivision){
			        BTN_DIVISION.setVisibility(View.INVISIBLE);
			    }
		        
			    // Hides all twelve keypad keys; MainActivity shows the remote name instead.
			    for(int k = 0 ; k < BTN_TENKEY.length ; k++) {
		        		BTN_TENKEY[k].setVisibility(View.INVISIBLE);
			    }
		        
		    	((MainActivity)mContext).displayRemoteID(RemoteIDInfo.strName);
		    	
			} else {
				
				// Going back to entry mode shows the keypad again and clears MainActivity's remote
				// ID display by passing null.
				TXT_RESIDENCEINFO.setVisibility(View.VISIBLE);
			    TXT_INSTRUCTION.setVisibility(View.VISIBLE);
			    
			    BTN_DELETE.setVisibility(View.VISIBLE);

			    if(Global.ConfigValues.bEnableHouseDivision){
			        BTN_DIVISION.setVisibility(View.VISIBLE);
			    }
			    
			    for(int k = 0 ; k < BTN_TENKEY.length ; k++) {
	        		BTN_TENKEY[k].setVisibility(View.VISIBLE);
			    }
			    
		    	((MainActivity)mContext).displayRemoteID(null);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
    //------------------------------------------------------------------------------
    /**
     * 번호를 눌렀을 때, 버튼멘트를 연출한다.
     * @param nBTN
     */
    private void playButtonMent(int nBTN) {
    	int nMelody = 0;
    	// Maps digit keys 33204–33212 to ments 1–9, the dong key to 200 and the ho key to 201. Any
    	// other ID, including zero (33214), leaves 0, which is passed to PlayMent unchanged.
    	switch(nBTN) {
    		case 33204 :
    			nMelody = 1;
    			break;
    			
    		case 33205 :
    			nMelody = 2;
    			break;
    			
    		case 33206 :
    			nMelody = 3;
    			break;
    			
    		case 33207 :
    			nMelody = 4;
    			break;
    			
    		case 33208 :
    			nMelody = 5;
    			break;
    			
    		case 33209 :
    			nMelody = 6;
    			break;
    			
    		case 33210 :
    			nMelody = 7;
    			break;
    			
    		case 33211 :
    			nMelody = 8;
    			break;
    			
    		case 33212 :
    			nMelody = 9;
    			break;
    			
    		case 33213 :
    			nMelody = 200;
    			break;
    			
    		case 33215 :
    			nMelody = 201;
    			break;
    			
            default :
            	break;
    	}
    	
    	try{
    		MainActivity.mSound.PlayMent(nMelody);
    	} catch(Exception e) {
    		Log.e(TAG, "[Exception] playButtonMent(int nBTN)");
    		e.printStackTrace();
 		}
    	
    }
    
    //------------------------------------------------------------------------------
    /**
     * front cam 을 동작시킨다
     */
    private void playFrontCamBell(boolean bBell) {
    	try{
            // Power and bell follow the same flag, so false switches both off.
            MainActivity.mIOInterface.ctrlFrontCamPower(bBell);
            MainActivity.mIOInterface.ctrlFrontCamBell(bBell);
    	} catch(Exception e) {
    		Log.e(TAG, "[Exception] playFrontCamBell(boolean bBell)");
    		e.printStackTrace();
 		}

    }
    
    
	/************************
	 * 								*
	 * 			Volume		*
	 ************************/
    //------------------------------------------------------------------------------
    /**
     * Volume을 가져온다.
     */
    private void getVolume() {
    	try{
            // Reads the stored level, which is kept on the same 1–10 scale that getCtrlLevel
            // produces.
            nCurrentVolume = Global.getResidenceVolume();
    	} catch(Exception e) {
    		Log.e(TAG, "[Exception] getVolume()");
    		e.printStackTrace();
 		}
    }
    
    //------------------------------------------------------------------------------
    /**
     * Volume을 설정한다.
     */
    private void setVolume(int nValue) {
    	try{
    		// A false return is only logged; nCurrentVolume keeps the new value.
    		if(!Global.setResidenceVolume(nValue)){
                Log.w(TAG, "[setVolume] Fail to set volume!! nValue [" + nValue + "]");
    		}
    	} catch(Exception e) {
    		Log.e(TAG, "[Exception] setVolume()");
    		e.printStackTrace();
 		}
    }
    
    //------------------------------------------------------------------------------
    /**
     * 볼륨을 Control 한다.
     */
    private void ctrlVolume() {
    	try{
	        // The level is stored on every call. It reaches the wall pad at once only during
	        // TALKING; otherwise ctrlWallPadMoIPVolume applies it after the next talk's path is
	        // confirmed.
	        setVolume(nCurrentVolume);
	        CALLSTATUS eCallStatus = MainActivity.mCallController.mCallInfo.getRESI();
	        
	        Log.d(TAG, "[ctrlVolume] eCallStatus [" + eCallStatus + "]");
	        if(eCallStatus == CALLSTATUS.TALKING) Global.setV40WallPadVolume_RESIDENCE(nCurrentVolume);	        
    	} catch(Exception e) {
    		Log.e(TAG, "[Exception] ctrlVolume()");
    		e.printStackTrace();
 		}
    }

    //------------------------------------------------------------------------------
    /**
     * 볼륨 통화레벨을 텍스트로 보여준다.
     */
    private void showVolume(int nValue) {
		try{
			// Shows the level for a slider position, so progress 66 shows 7.
			TXT_VOLUME_LEVEL.setText(String.valueOf(getCtrlLevel(nValue)));
		} catch(Exception e) {
			Log.e(TAG, "[Exception] showVolume(nValue)");
		}
	}
	
    //------------------------------------------------------------------------------
    /**
     * 볼륨UI 막대를 움직인다
     */
    private void drawVolume() {
		try{

	        /**
	         * 통화레벨 숫자로 보여준다
	         */
			SEEKBAR_VOLUME.setProgress(ctrlSeekBarThumb(nCurrentVolume));
			// Shows the level computed back from the thumb position, which equals nCurrentVolume
			// for each level from 1 to 10.
			showVolume(ctrlSeekBarThumb(nCurrentVolume));
		} catch(Exception e) {
			Log.e(TAG, "[Exception] drawVolume()");
			e.printStackTrace();
		}
	}

    // input : progress (1~100) / output : step (1~10)
    private int getCtrlLevel(int nValue) {
    	// Rounds progress up to the next ten: 1–10 give 1, 11–20 give 2 and 91–100 give 10. A
    	// progress of 0 also gives 1, so the level never drops to zero.
    	if(nValue == 0) return 1;
        try{
        	int result = nValue / 10;
        	if((nValue % 10) != 0) { result++; }
        	Log.d(TAG, "[getCtrlLevel] result: " + result);
        	return result;
        } catch(Exception e) {
        	Log.e(TAG, "[Exception] getCtrlLevel(nValue)");
        	e.printStackTrace();
        }
        
    	// Reached only if the calculation throws; the level falls back to 1.
    	return 1;
    }
    
    /**
     * 현재 볼륨을 WallPad 세대통화 볼륨으로 설정한다
     */
	private void ctrlWallPadMoIPVolume(int nValue) {
		try{
	        Log.d(TAG, "[ctrlWallPadMoIPVolume] nValue [" + nValue + "]");
	        // Applies nCurrentVolume; the nValue argument is only logged.
	        Global.setV40WallPadVolume_RESIDENCE(nCurrentVolume);
		} catch(Exception e) {
			Log.e(TAG, "[Exception] ctrlWallPadMoIPVolume(int nValue)");
			e.printStackTrace();
		}
	}
    
    //------------------------------------------------------------------------------
    public void sendHandlerMsg(int what, int arg1, int arg2) {
    	try{
	        Log.d(TAG, "[sendHandlerMsg] what [" + what +"], arg1 [" + arg1 +"], arg2 [" + arg2 +"]" );
	        // Posts to MainHandler, so the work runs on the main looper in queue order.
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
    
    //------------------------------------------------------------------------------
    public void sendHandlerMsgDelayed(int what, int arg1, int arg2, long lTimer) {
    	try{
            Log.d(TAG, "[sendHandlerMsgDelayed] what [" + what +"], arg1 [" + arg1 +"], arg2 [" + arg2 +"], delay [" + lTimer +"]" );
            // Works like sendHandlerMsg, but the message is delivered after lTimer milliseconds.
            Message msg = MainHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            MainHandler.sendMessageDelayed(msg, lTimer);
    	} catch(Exception e) {
    		Log.e(TAG, "[Exception] sendHandlerMsgDelayed(msg)");
    		e.printStackTrace();
 		}
    	
    }
    
    //------------------------------------------------------------------------------
    /**
     * 통화를 종료한 후 앱을 종료한다.
     */
    private void finishWallPadCallApp() {
    	try{
	    	// Ends or cancels any call first, then asks MainActivity to close the call app.
	    	doEnd();
			((MainActivity)mContext).finishWallPadCall();
    	} catch(Exception e) {
    		Log.e(TAG, "[Exception] finishWallPadCallApp()");
    		e.printStackTrace();
    	}
    }
    
    
	/**
	 * Maps a level to slider progress, the reverse of getCtrlLevel. Level 1 gives 1, level 10
	 * gives 100, and the others give (n−1)×11, so 5 gives 44, which getCtrlLevel maps back to 5;
	 * levels 2–9 land on 11–88.
	 */
	private int ctrlSeekBarThumb(int nValue){
		if(nValue == 1) return 1;
		else if (nValue == 10) return 100;
		else return (nValue-1)*11;
	}
	
}
