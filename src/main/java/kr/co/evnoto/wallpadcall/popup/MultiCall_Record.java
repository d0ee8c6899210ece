/*
 * Shows a recording prompt popup with fixed texts and two buttons, accept (25200) and reject
 * (25201). The constructor calls Initialize, which registers the popup listener and reads the call
 * type and status from the intent for logging. It then builds the views and switches the popup GUI
 * on. Accept marks the wallpad as the multi-call owner before reporting its id. Reject, and any
 * touch outside, report 25201. Either result goes under screen 25000, and onClose releases the
 * listener and calls stop2ndCallTimer.
 */
package kr.co.evnoto.wallpadcall.popup;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.artncore.wallpadapi.WallPadAPI;

import kr.co.evnoto.callengine.engine.CallController;
import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Common;
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

public class MultiCall_Record extends WpadScreen implements CallController.PopupEventListener {
    private static final String TAG = "MultiCall_Record";

	Context mContext;

	CallManager.CALLTYPE eCallType;
	CallManager.CALLSTATUS eCallStatus;

	WpadImageView IMG_BACKGROUND;
	WpadImageView IMG_ICON;
	WpadImageView BTN_ACCEPT;
	WpadImageView BTN_REJECT;
	WpadTextView TXT_REMOTEINFO;
	WpadTextView TXT_INSTRUCTION;
	WpadTextView TXT_MENT;

	/**
	 * These texts are fixed; unlike the notice popup, nothing from the intent or from onCallerID
	 * replaces them.
	 */
	String strTXT_REMOTEINFO ="현관에서 거동수상자가 감지되었습니다.";
	String strTXT_INSTRUCTION = "영상 녹화를 시작하시겠습니까?";
	String strTXT_MENT  = "3초 이내 선택하지 않는 경우, 자동으로 녹화가 시작됩니다.";

	int nICON_ID  = R.drawable.popup_icon_notice;

	public MultiCall_Record(Context context, RelativeLayout layout, WallPadAPI wpapi,int operationMode) {
		super(context, layout);
		try {
            mContext = context;

            // Initialize only registers the listener and reads the two call fields, so it has no
            // effect on how the views below are laid out.
            Initialize();

            ViewRegistration(layout, IMG_BACKGROUND = new WpadImageView(context, 0, 990, 576, R.drawable.bg_popupalarm, 0, 25100), 0, 0);
            ViewRegistration(layout, IMG_ICON = new WpadImageView(context, 0, 180, 180, R.drawable.icon_recording, 0, 25101), Common.PopupAlarmMarginLEFT(550), Common.PopupAlarmMarginTOP(329));

            // The accept and reject buttons sit side by side on the same row. Their ids are the
            // values that onTouchEvent compares against.
            ViewRegistration(layout, BTN_ACCEPT = new WpadImageView(context, 1, 360, 80, R.drawable.popup_btn2_ok_normal, R.drawable.popup_btn2_ok_pressed, 25200), Common.PopupAlarmMarginLEFT(275), Common.PopupAlarmMarginTOP(585));
            ViewRegistration(layout, BTN_REJECT = new WpadImageView(context, 1, 360, 80, R.drawable.popup_btn2_cancel_normal, R.drawable.popup_btn2_cancel_pressed, 25201), Common.PopupAlarmMarginLEFT(645), Common.PopupAlarmMarginTOP(585));

            ViewRegistration(layout, TXT_REMOTEINFO = new WpadTextView(context, false, 984, 90, 17, context.getResources().getColor(R.color.orange), 46, true, 25300), Common.PopupAlarmMarginLEFT(147), Common.PopupAlarmMarginTOP(119));
            TXT_REMOTEINFO.setText(strTXT_REMOTEINFO);

            ViewRegistration(layout, TXT_INSTRUCTION = new WpadTextView(context, false, 984, 174, 17, -1, 46, true, 25301), Common.PopupAlarmMarginLEFT(147), Common.PopupAlarmMarginTOP(147));
            TXT_INSTRUCTION.setText(strTXT_INSTRUCTION);

            ViewRegistration(layout, TXT_MENT = new WpadTextView(context, false, 984, 90, 17, -7829368, 20, false, 25302), Common.PopupAlarmMarginLEFT(147), Common.PopupAlarmMarginTOP(500));
            TXT_MENT.setText(strTXT_MENT);

            // This is paired with ctrlPopupGUI(false) in onClose.
            MainActivity.mIOInterface.ctrlPopupGUI(true);
        } catch(Exception e) {
            Log.e(TAG,"[Exception] MultiCall_Record(Context context, RelativeLayout layout, WallPadAPI wpapi, int operationMode)"); e.printStackTrace();
        }
    }

	private void Initialize() {
		try {
			MainActivity.mCallController.setPopupEventListener(this);

			Intent intent = super.getScreenIntent();

            if(intent != null) {
                // These values are only logged; the buttons behave the same whatever the type or
                // status.
                eCallType    = CallManager.CALLTYPE.getCALLTYPE(intent.getStringExtra("MultiCallType"));
                eCallStatus  = CallManager.CALLSTATUS.getCALLSTATUS(intent.getStringExtra("MultiCallStatus"));

                Log.d(TAG, "[Initialize] eCallType [" + eCallType + "], eCallStatus [" + eCallStatus + "]");
            } else {
                Log.w(TAG, "[Initialize] mIntent is null!!");
            }

		} catch(Exception e) {
            Log.e(TAG,"[Exception] Initialize()"); e.printStackTrace();
        }
	}

	@Override
	protected void onClose() {
		super.onClose();

		try {
			// Releasing the listener comes first, so callbacks stop before the timer and GUI
			// calls. If that release throws, the two later calls are skipped.
			MainActivity.mCallController.releasePopupEventListener();
            MainActivity.mCallController.stop2ndCallTimer();
            MainActivity.mIOInterface.ctrlPopupGUI(false);
		} catch(Exception e) {
			Log.e(TAG, "[Exception] onClose()"); e.printStackTrace();
		}
	}

	@Override
	protected void onTouchEvent(View v, MotionEvent event) {
		super.onTouchEvent(v, event);
		try {
			int nAction = event.getAction();

			int actionId = v.getId();

			if(nAction == MotionEvent.ACTION_UP) {
				if(actionId == 25200) {
					MainActivity.mSound.Play(101);
					// Only accept sets the multi-call owner to WALLPAD, and it does so before the
					// result is stored. Reject leaves the owner unchanged.
					MainActivity.mCallController.mCallInfo.setMultiCallOwner(CallManager.CALLOWNER.WALLPAD); // multi call 주인이 wallpad
					setPopupResult(actionId);
					super.finish();

				} else if(actionId == 25201) {
					MainActivity.mSound.Play(101);
					setPopupResult(actionId);
					super.finish();
				}
			}
		} catch(Exception e) {
			Log.e(TAG, "[Exception] onTouchEvent(View v, MotionEvent event)"); e.printStackTrace();
		}
	}

	@Override
	public void onCallerID(String strCallerID) {
		try {
			Log.d(TAG, "[onCallerID strCallerID [" + strCallerID + "]");
		} catch(Exception e) {
			Log.e(TAG, "[Exception] onCallerID(String strCallerID)"); e.printStackTrace();
		}
	}

	@Override
	public void onMulticallChange(CallManager.CALLTYPE eCallType, CallManager.CALLSTATUS eCallStatus, String strRemoteInfo) {
		try {
			Log.d(TAG, "[onCallerID eCallType [" + eCallType + "], eCallStatus [" + eCallStatus + "], strRemoteInfo [" + strRemoteInfo + "]");
		} catch(Exception e) {
			Log.e(TAG, "[Exception] onMulticallChange(CALLTYPE eCallType, CALLSTATUS eCallStatus, String strRemoteInfo)"); e.printStackTrace();
		}
	}

	@Override
	public void onShowPopupRemoteVideo(boolean bShow) {
	}

	private void setPopupResult(int nInput)
	{
		try
		{
            Intent intent = new Intent();
			// The caller tells this popup from the notice popup by SCREEN 25000 and reads the
			// pressed id from POPUP_BTN.
			intent.putExtra("SCREEN", 25000);
			intent.putExtra("POPUP_BTN", nInput);
			super.setPopupResult(intent);
		}
		catch (Exception e)
		{
            Log.e(TAG,"[Exception] setPopupResult()"); e.printStackTrace();
        }
	}

    @Override
    protected void onOutSideTouchExit() {
        try {
            // A touch outside is reported as the reject id 25201. It plays no sound and leaves the
            // multi-call owner untouched.
            setPopupResult(25201);
        } catch(Exception e) {
            Log.e(TAG,"[Exception] onOutSideTouchExit()"); e.printStackTrace();
        }
    }
}
