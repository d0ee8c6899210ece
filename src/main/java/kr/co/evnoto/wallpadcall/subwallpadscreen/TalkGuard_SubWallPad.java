/*
 * Drives the sub-wallpad screen for a call with the guard station. It draws a background, a guard
 * image, talk and end buttons and a volume slider, and turns controller call events into UI,
 * melody, timer, video and talk-path changes. Call state lives in the shared
 * MainActivity.mCallController.mCallInfo: this screen reads it to pick button states and actions,
 * and writes IDLE back when a call ends. Calls of other types that arrive meanwhile are recorded
 * as multi-call info and shown in a popup, or set back to IDLE if a multi-call is already pending.
 * The constructor registers listeners, builds the views, then posts PROC_ADDCALL so a pending
 * guard multi-call or auto call is handled on the main looper; onClose releases the listeners.
 */
package kr.co.evnoto.wallpadcall.subwallpadscreen;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import kr.co.evnoto.callengine.engine.CallController;
import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.callengine.engine.CallManager.CALLEVENTTYPE;
import kr.co.evnoto.callengine.engine.CallManager.CALLOWNER;
import kr.co.evnoto.callengine.engine.CallManager.CALLPATH;
import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.callengine.engine.CallManager.CALLTYPE;
import kr.co.evnoto.callengine.subwallpad.SubWallPadCmds.SUBWALLPADHANDELKEY;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.MainActivity.MAINEVENT;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Common;
import kr.co.evnoto.wallpadcall.declare.DataClasses.MultiCallInfo;
import kr.co.evnoto.wallpadcall.declare.DataClasses.RemoteIDInfo;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScale;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

/**
 * Registered as both the call controller's sub-wallpad listener and MainActivity's main-event
 * listener in Initialize, and released from both in onClose, so only one such screen should be
 * live at a time.
 */
public class TalkGuard_SubWallPad extends WpadScreen implements CallController.SubWallPadEventListener, MainActivity.MainEventListener {

	static String TAG = "TalkGuard_SubWallPad";

	/*  Image Resources  */
	WpadImageView SCREEN_BG;
	WpadImageView IMG_GUARD_BACKGROUND;
	WpadImageView IMG_VIDEO_MODULE;
	/**
	 * The talk and end buttons get view ids 32200 and 32201, the range onTouchEvent tests for;
	 * their last constructor argument is that id.
	 */
	WpadImageView BTN_TALK;
	WpadImageView BTN_END;
	WpadImageView IMG_VOLUME;
	WpadTextView TXT_VOLUME_LEVEL;
	/**
	 * Holds a 0..100 progress that getCtrlLevel maps to a level 1..10, and ctrlSeekBarThumb maps
	 * back.
	 */
	SeekBar SEEKBAR_VOLUME;

	/**
	 * Always cast to MainActivity in this class, so the screen must be created with a MainActivity
	 * context or those casts throw, which is caught and logged.
	 */
	Context mContext;

	/**
	 * Volume level kept for the guard call. It is filled from Global.getGuardVolume and later from
	 * getCtrlLevel, which never returns less than 1.
	 */
	int nCurrentVolume = 0;
	/**
	 * Set by the first END, REJECT, BUSY or CANCEL of a guard call so that a repeated terminal
	 * event only marks the call IDLE and skips the teardown. It is cleared again by TRYING_CALL,
	 * CALLING or CALLED.
	 */
	boolean bRcvEnd = false;

	/**
	 * Builds the screen in a fixed order: listeners and stored volume first, then views, then a
	 * posted PROC_ADDCALL. Posting it defers procAddCall until after construction, when every view
	 * it may touch exists.
	 */
	public TalkGuard_SubWallPad(Context context, RelativeLayout layout) {
		super(context, layout);
		try {
			Log.d(TAG, "[TalkGuard_SubWallPad] ========= START =========");

			mContext = context;

			// Must run before the views are built, because it reads the stored volume that
			// displayScreenValues then draws.
			Initialize();

			// Background Screen
			{
				SCREEN_BG = new WpadImageView(context, 0, 1280, 690, R.drawable.bg_body, R.drawable.bg_body, 32100);
				ViewRegistration(layout, SCREEN_BG, 0, 0);

				IMG_GUARD_BACKGROUND = new WpadImageView(context, 0, 724, 544, R.drawable.bg_viewer, 0, 32101);
				// Positions go through Common.ImgPosition, so the numbers are layout coordinates
				// that it translates, not raw pixels.
				ViewRegistration(layout, IMG_GUARD_BACKGROUND, Common.ImgPosition.GetX(93), Common.ImgPosition.GetY(110));

				IMG_VIDEO_MODULE = new WpadImageView(context, 0, 720, 540, R.drawable.image_guard, 0, 32103);
				ViewRegistration(layout, IMG_VIDEO_MODULE, Common.ImgPosition.GetX(95), Common.ImgPosition.GetY(112));

				BTN_TALK = new WpadImageView(context, 1, 230, 272, R.drawable.btn_residence_call_normal2, R.drawable.btn_residence_call_pressed2, 32200);
				ViewRegistration(layout, BTN_TALK, Common.ImgPosition.GetX(908), Common.ImgPosition.GetY(110));

				BTN_END = new WpadImageView(context, 1, 230, 272, R.drawable.btn_residence_end_normal2, R.drawable.btn_residence_end_pressed2, 32201);
				ViewRegistration(layout, BTN_END, Common.ImgPosition.GetX(908), Common.ImgPosition.GetY(382));

				IMG_VIDEO_MODULE = new WpadImageView(context, 0, 720, 540, R.drawable.image_guard, 0, 32103);
				ViewRegistration(layout, IMG_VIDEO_MODULE, Common.ImgPosition.GetX(95), Common.ImgPosition.GetY(112));

				IMG_VOLUME = new WpadImageView(context, 0, 40, 40, R.drawable.bar_icon_sound, 0, 32102);
				ViewRegistration(layout, IMG_VOLUME, Common.ImgPosition.GetX(454), Common.ImgPosition.GetY(707));

				TXT_VOLUME_LEVEL  = new WpadTextView(context, false, 40, 40, 17, Color.WHITE, 30, false, 32300);
				ViewRegistration(layout, TXT_VOLUME_LEVEL, Common.ImgPosition.GetX(785), Common.ImgPosition.GetY(705));

				// The slider comes from a separate layout, so its margins are scaled by hand with
				// WpadScale instead of going through ViewRegistration.
				final LayoutInflater li = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				LinearLayout llSeekBarLayout = (LinearLayout) li.inflate(R.layout.volume_seekbar, null);
				RelativeLayout.LayoutParams LP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				LP.setMargins(WpadScale.getWidth(Common.ImgPosition.GetX(502)), WpadScale.getHeight(Common.ImgPosition.GetY(703)), 0, 0);
				llSeekBarLayout.setLayoutParams(LP);
				SEEKBAR_VOLUME = (SeekBar) llSeekBarLayout.findViewById(R.id.volumeSeekBar);
				SEEKBAR_VOLUME.setMax(100);		// 10 단계로
				// The listener is set before displayScreenValues calls setProgress. Android fires
				// onProgressChanged when the progress actually changes, so the first draw can also
				// save the volume again through ctrlVolume.
				SEEKBAR_VOLUME.setOnSeekBarChangeListener(mOnVolumeChangeListener);
				layout.addView(llSeekBarLayout);

				// Reads the stored volume and moves the slider and its text to match.
				displayScreenValues();
			}

			/* Send to Process AddCall via Handler */
			sendHandlerMsg(HANDLERMSG.PROC_ADDCALL, 0, 0);
		}
		catch (Exception e) {
			// Any failure while building is only logged, so the screen can stay partly built.
			Log.e(TAG, "[Exception] TalkGuard_SubWallPad (Context context, RelativeLayout layout)");
			e.printStackTrace();
		}
	}

	@Override
	protected void onClose() {
		super.onClose();
		try {
			// Drops pending path-check messages so a poll queued during a talk cannot fire after
			// the screen is gone.
			mPathCheckHandler.removeCallbacksAndMessages(null);
			// Clears the remote ID info and sets the guard status to IDLE whatever state the call
			// was in.
			initCallVariables();

			if (Global.ConfigValues.bGuardVideoEnable) {
				showGuardVideo(false);
			}

			MainActivity.mCallController.releaseSubWallPadEventListener();
			((MainActivity) mContext).releaseMainEventListener();
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onClose()");
			e.printStackTrace();
		}
	}

	/**
	 * Hooks this screen into the controller and activity, turns off the sub-phone video source,
	 * starts the screen's finish timer with 30 and loads the stored guard volume.
	 */
	protected void Initialize() {
		try {
			Log.d(TAG, "========== [Initialize] ==========");

			MainActivity.mCallController.setSubWallPadEventListener(this);
			((MainActivity) mContext).setMainEventListener(this);
			// Passes CALLTYPE.NONE with false before any guard call exists; guard video is shown
			// later only through showGuardVideo.
			MainActivity.mCallController.selectVideoSourceToSubPhone(CallManager.CALLTYPE.NONE, false);

			super.setFinishTimerCreate(30);

			getVolume();

			// If a guard call is already in progress when the screen opens, the menu buttons are
			// disabled right away.
			if (MainActivity.mCallController.mCallInfo.getGUARD() != CallManager.CALLSTATUS.IDLE) {
				((MainActivity) mContext).setMenuBTNEnable(false);
			}
		}
		catch (Exception e) {
			Log.e(TAG, "[Exception] Initialize()");
			e.printStackTrace();
		}
	}

	/****************************************************************************
	 * 함수명	: initCallVariables
	 * 설명		: Call 관련 변수들을 초기화한다.
	 * 인자값	:
	 * 리턴값	:
	 ****************************************************************************/
	private void initCallVariables() {
		// Resets the shared RemoteIDInfo and puts the guard status back to IDLE; used on close and
		// on a first-call timeout.
		try {
			RemoteIDInfo.InitVariables();
			MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.GUARD, CallManager.CALLSTATUS.IDLE);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] initCallVariables()");
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes nCurrentVolume from storage before drawing it, so the slider shows the saved level
	 * and not a stale field.
	 */
	private void displayScreenValues() {
		try {
			getVolume();
			drawVolume();
		} catch (Exception e) {
			Log.e(TAG, "[Exception] displayScreenValues()");
			e.printStackTrace();
		}
	}

	@Override
	public void onSubWallPadCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strTargetID, String strMessage) {
		try {
			Log.d(TAG, "[onSubWallpadCallEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus + "], eCallType [" + eCallType + "], strTargetID [" + strTargetID + "], strMessage [" + strMessage + "]");

			if (eCallType == CALLTYPE.NONE) {
				return;
			} else if (eCallType == CALLTYPE.GUARD) {
				// Runs for every guard event before the status branch, so buttons follow whatever
				// status mCallInfo already holds for the guard call.
				setBTNStatus();
				// Outgoing attempt: the screen's finish timer is stopped and the first-call timer
				// is armed with the wait-for-invite-ack timeout.
				if (eCallStatus == CALLSTATUS.TRYING_CALL) {
					bRcvEnd = false;
					super.setFinishTimerDestroy();
					MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.WAITNG_INVITE_ACK);
					((MainActivity) mContext).displayRemoteID(eCallType, eCallStatus);
				} else if (eCallStatus == CALLSTATUS.CALLING) {
					// While calling or being called, a repeating melody plays and the finish timer
					// is stopped so the screen stays up.
					bRcvEnd = false;
					Global.playMelodyRepeat(eCallType);
					super.setFinishTimerDestroy();

					if (Global.ConfigValues.bGuardVideoEnable) {
						showGuardVideo(true);
					}

					MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLING);
					((MainActivity) mContext).displayRemoteID(eCallType, eCallStatus);
				} else if (eCallStatus == CALLSTATUS.CALLED) {
					bRcvEnd = false;
					Global.playMelodyRepeat(eCallType);
					super.setFinishTimerDestroy();
					MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLED);
					((MainActivity) mContext).displayRemoteID(eCallType, eCallStatus);
				} else if (eCallStatus == CALLSTATUS.TALKING) {
					// On connect the melody stops, audio is routed to SUB_MOIP_SUBWALLPAD and the
					// talk timer replaces the ringing timer.
					Global.stopMelodyRepeat();

					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.SUB_MOIP_SUBWALLPAD);
					MainActivity.mCallController.set1stCallTimer(eCallType,	MainActivity.mCallController.mCTT.RESIDENCEnGUARD);
					((MainActivity) mContext).displayRemoteID(eCallType, eCallStatus);

					// Starts mPathCheckHandler polling with what 0; the volume is applied only
					// once the route has switched.
					mPathCheckHandler.sendEmptyMessage(0);
				} else if (eCallStatus == CALLSTATUS.END) {
					// Duplicate END: for example END, END gives one teardown, and the second END
					// only writes IDLE again.
					if (bRcvEnd) {
						MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
						return;
					}
					bRcvEnd = true;

					// Each terminal branch restores the NORMAL path, clears the remote ID, hides
					// guard video, stops the melody, writes IDLE, stops the first-call timer and
					// lets MultiCallScenarioManager pick what runs next.
					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
					((MainActivity) mContext).displayRemoteID(null);

					if (Global.ConfigValues.bGuardVideoEnable) {
						showGuardVideo(false);
					}

					Global.stopMelodyRepeat();
					MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
					MainActivity.mCallController.stop1stCallTimer();
					MainActivity.mCallController.MultiCallScenarioManager();
				} else if (eCallStatus == CALLSTATUS.REJECT) {
					if (bRcvEnd) {
						MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
						return;
					}
					bRcvEnd = true;

					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
					((MainActivity) mContext).displayRemoteID(null);

					if (Global.ConfigValues.bGuardVideoEnable) {
						showGuardVideo(false);
					}

					Global.stopMelodyRepeat();
					// REJECT and BUSY differ from END and CANCEL only by the announcement played
					// here, 205 and 408.
					MainActivity.mSound.PlayMent(205);
					MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
					MainActivity.mCallController.stop1stCallTimer();
					MainActivity.mCallController.MultiCallScenarioManager();
				} else if (eCallStatus == CALLSTATUS.BUSY) {
					if (bRcvEnd) {
						MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
						return;
					}
					bRcvEnd = true;

					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
					((MainActivity) mContext).displayRemoteID(null);

					if (Global.ConfigValues.bGuardVideoEnable) {
						showGuardVideo(false);
					}

					Global.stopMelodyRepeat();
					MainActivity.mSound.PlayMent(408);
					MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
					MainActivity.mCallController.stop1stCallTimer();
					MainActivity.mCallController.MultiCallScenarioManager();
				} else if (eCallStatus == CALLSTATUS.CANCEL) {
					if (bRcvEnd) {
						MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
						return;
					}
					bRcvEnd = true;

					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
					((MainActivity) mContext).displayRemoteID(null);

					if (Global.ConfigValues.bGuardVideoEnable) {
						showGuardVideo(false);
					}

					Global.stopMelodyRepeat();
					MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
					MainActivity.mCallController.stop1stCallTimer();
					MainActivity.mCallController.MultiCallScenarioManager();
				} else if (eCallStatus == CALLSTATUS.TIMEOUT_1STCALL) {
					// A first-call timeout neither checks nor sets bRcvEnd, and it also stops the
					// second-call timer and clears remote ID info before running
					// MultiCallScenarioManager.
					MainActivity.mCallController.setTalkPath(CallManager.CALLPATH.NORMAL);
					Global.stopMelodyRepeat();
					MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
					MainActivity.mCallController.stop1stCallTimer();
					MainActivity.mCallController.stop2ndCallTimer();

					initCallVariables();

					((MainActivity) mContext).displayRemoteID(null);

					if (Global.ConfigValues.bGuardVideoEnable) {
						showGuardVideo(false);
					}

					MainActivity.mCallController.MultiCallScenarioManager();
				}
			} else {
				// Any other call type is handled as a second, overlapping call.
				onMultiCallEvent(eCallOwner, eCallStatus, eCallType, strTargetID, strMessage);
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onSubWallPadCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strTargetID, String strMessage)");
			e.printStackTrace();
		}
	}

	/**
	 * Handles a call of another type arriving during the guard screen. A CALLED event either
	 * records it as multi-call info and opens popup 23000 under the second-call timer, or sets it
	 * back to IDLE if a multi-call already exists. END, CANCEL and TIMEOUT_2NDCALL close that
	 * popup.
	 */
	public void onMultiCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strTargetID, String strMessage) {
		try {
			Log.d(TAG, "[onMultiCallEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus + "], eCallType [" + eCallType + "], strTargetID [" + strTargetID + "], strMessage [" + strMessage + "]");
			MainActivity.mCallController.mCallInfo.printCallStatus();
			MainActivity.mCallController.mCallInfo.printMultiCallStatus();

			if (eCallStatus == CALLSTATUS.CALLED) {
				if (eCallType == CALLTYPE.FRONT) { // 현관 카메라
					// The front-door bell and camera power are switched on before the busy check,
					// so even a call set back to IDLE here rings until OFF_FRONT turns them off
					// 2000 ms later.
					playFrontCamBell(true);

					// Only one multi-call is held at a time. With one pending, the new call is set
					// to IDLE and no popup is shown.
					if (MainActivity.mCallController.mCallInfo.getMultiCallStatus() != CALLSTATUS.IDLE) {
						sendHandlerMsgDelayed(HANDLERMSG.OFF_FRONT, 0, 0, 2000);
						MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
						return;
					}

					MultiCallInfo objMultiCallInfo = new MultiCallInfo();
					// The multi-call record keeps GUARD as the main call type beside the incoming
					// type, which is what procAddCall checks later.
					objMultiCallInfo.setMulticallInfo(CALLTYPE.GUARD, eCallType, eCallStatus, CALLOWNER.NONE, "", "", "", "세대현관", "");
					MainActivity.mCallController.mCallInfo.setMultiCallInfo(objMultiCallInfo);

					MainActivity.mCallController.set2ndCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLED);

					((MainActivity) ((MainActivity) getContext())).startMultiCallPopup(23000);
				} else if (eCallType == CALLTYPE.LOBBY || eCallType == CALLTYPE.GUARD || eCallType == CALLTYPE.RESIDENCE) { // 로비/경비실/세대 호출
					if (MainActivity.mCallController.mCallInfo.getMultiCallStatus() != CALLSTATUS.IDLE) {
						// This branch has no bell to stop, yet it still posts OFF_FRONT, which
						// switches front camera power and bell off.
						sendHandlerMsgDelayed(HANDLERMSG.OFF_FRONT, 0, 0, 2000);
						MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
						return;
					}

					MultiCallInfo objMultiCallInfo = new MultiCallInfo();
					objMultiCallInfo.setMulticallInfo(CALLTYPE.GUARD, eCallType, eCallStatus, CALLOWNER.NONE, "", "", "", Global.getMultiCallInfo(eCallType), strTargetID);
					MainActivity.mCallController.mCallInfo.setMultiCallInfo(objMultiCallInfo);

					MainActivity.mCallController.set2ndCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLED);

					((MainActivity) ((MainActivity) getContext())).startMultiCallPopup(23000);
				} else if (eCallType == CALLTYPE.PSTN) { // 외부전화
					// An external-line call gets no handling here in either state.
					if (MainActivity.mCallController.mCallInfo.getMultiCallStatus() != CALLSTATUS.IDLE) {
						// Do Nothing
					}
				} else {
					Log.w(TAG, "[onMultiCallEvent] Invalid CallType [" + eCallType + "]");
				}
			} else if (eCallStatus == CALLSTATUS.END) {
				// END always marks that call IDLE, but clears the popup and second-call timer only
				// when it is the call held as the multi-call.
				MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);

				if (MainActivity.mCallController.mCallInfo.getMultiCallType() == eCallType) {
					MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
					MainActivity.mCallController.stop2ndCallTimer();
					((MainActivity) mContext).finishPopUp(23000);
				}
			} else if (eCallStatus == CALLSTATUS.CANCEL) {
				// CANCEL clears the multi-call and closes the popup without checking that the
				// cancelled type matches the stored one.
				MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
				MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
				MainActivity.mCallController.stop2ndCallTimer();
				((MainActivity) mContext).finishPopUp(23000);
			} else if (eCallStatus == CALLSTATUS.TIMEOUT_2NDCALL) {
				// On the second-call timeout the pending call is rejected by type; the reset that
				// follows repeats the one inside doMultiCallReject.
				doMultiCallReject();
				MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
				MainActivity.mCallController.mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
				((MainActivity) mContext).finishPopUp(23000);
			} else {
				Log.w(TAG, "[onMultiCallEvent] Invalid CallStatus [" + eCallStatus + "]");
			}
		}
		catch (Exception e) {
			Log.e(TAG, "[Exception] onMultiCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strTargetID, String strMessage)");
			e.printStackTrace();
		}
	}

	@Override
	protected void onTouchEvent(View v, MotionEvent event) {
		super.onTouchEvent(v, event);
		try {
			int nEvent = event.getAction();
			int nID = v.getId();

			if (nEvent == MotionEvent.ACTION_UP) {
				Log.d(TAG, "[onTouchEvent] nID [" + nID + "], nEvent [" + nEvent + "]");

				if (32200 <= nID && nID <= 32201) {
					MainActivity.mSound.Play(101);
					if (nID == 32200) {
						doTalk(CallManager.CALLOWNER.SUB_WALLPAD);
					} else if (nID == 32201) {
						doEnd();
					}
				}
			}
		}
		catch (Exception e) {
			Log.e(TAG, "[Exception] onTouchEvent(View v, MotionEvent event)");
			e.printStackTrace();
		}
	}

	@Override
	public void onMainTouchEvent(MAINEVENT eEvent) {
		try {
			if (eEvent == MAINEVENT.BTN_HOME) {
				finishWallPadCallApp();
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onMainTouchEvent(MAINEVENT eEvent)");
			e.printStackTrace();
		}
	}

	/****************************************************************************
	 * 함수명	: procAddCall
	 * 설명		: Multical을 처리한다.
	 * 인자값	:
	 * 리턴값	:
	 ****************************************************************************/
	private void procAddCall() {
		try {
			Log.d(TAG, "[procAddCall] ========== START ==========");

			CALLTYPE eCallType = MainActivity.mCallController.mCallInfo.getMultiCallType();
			CALLSTATUS eCallStatus = MainActivity.mCallController.mCallInfo.getMultiCallStatus();

			Log.d(TAG, "[procAddCall] eCallType [" + eCallType + "], eCallStatus [" + eCallStatus + "]");

			if (eCallType == CALLTYPE.GUARD && eCallStatus == CALLSTATUS.CALLED) {
				// Accepted case: the talk timer is armed and doTalk sends CONNECT_CALL, because
				// the guard status is CALLED.
				if (MainActivity.mCallController.mCallInfo.getMultiCallAccept()) {
					super.setFinishTimerDestroy();
					MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.RESIDENCEnGUARD);
					doTalk(CALLOWNER.SUB_WALLPAD);
				} else {
					Global.playMelodyRepeat(eCallType);
					super.setFinishTimerDestroy();
					setBTNStatus();
					MainActivity.mCallController.set1stCallTimer(eCallType, MainActivity.mCallController.mCTT.CALLED);
				}
				((MainActivity) mContext).displayRemoteID(eCallType, eCallStatus);
				// Reset after the remote ID is shown so the same guard call is not treated as a
				// pending multi-call again.
				MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
			} else {
				if (RemoteIDInfo.bAutoCall) { // Autocall 이 있는 경우
					doAutoCall();
				}
				MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] procAddCall()");
			e.printStackTrace();
		}
	}

	/****************************************************************************
	 * 함수명	: doTalk
	 * 설명		: 1:1 호 연결
	 * 인자값	: eCallOwner
	 * 리턴값	:
	 ****************************************************************************/
	private void doTalk(CALLOWNER eCallOwner) {
		try {
			Log.d(TAG, "[doTalk] MainActivity.mCallController.mCallInfo.getGUARD() [" + MainActivity.mCallController.mCallInfo.getGUARD() + "]");
			if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.IDLE)
			{
				// The call owner is recorded before notifying, so later events are tied to the
				// side that pressed talk.
				MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);
				MainActivity.mSubWallPadController.notifyNewCallGuard(eCallOwner, CALLTYPE.GUARD, SUBWALLPADHANDELKEY.GUARD_01, Global.ConfigValues.bGuardVideoEnable);
			}
			else if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.CALLED || MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.CALLING)
			{
				MainActivity.mCallController.mCallInfo.setCallOwner(eCallOwner);
				MainActivity.mCallController.onSubWallPadEvent(eCallOwner, CALLEVENTTYPE.CONNECT_CALL, CALLTYPE.GUARD, null, null);
			}
			else
			{
				Log.w(TAG, "[doTalk] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getGUARD() + "]");
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] doTalk(CALLOWNER eCallOwner)");
			e.printStackTrace();
		}
	}

	/****************************************************************************
	 * 함수명	: doEnd
	 * 설명		: 호 종료
	 * 인자값	:
	 * 리턴값	:
	 ****************************************************************************/
	private void doEnd() {
		try {
			if (MainActivity.mCallController.mCallInfo.getIDLECnt() != MainActivity.mCallController.mCallInfo.IDLECNT_MAX) {
				Log.d(TAG, "[doEnd] MainActivity.mCallController.mCallInfo.getGUARD() = " + MainActivity.mCallController.mCallInfo.getGUARD());
				if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.CALLED)
				{
					Global.stopMelodyRepeat();
					MainActivity.mCallController.onSubWallPadEvent(CALLOWNER.SUB_WALLPAD, CALLEVENTTYPE.CANCEL_CALL, CALLTYPE.GUARD, null, null);
				}
				else if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.CALLING)
				{
					Global.stopMelodyRepeat();
					MainActivity.mCallController.onSubWallPadEvent(CALLOWNER.SUB_WALLPAD, CALLEVENTTYPE.CANCEL_CALL, CALLTYPE.GUARD, null, null);
				}
				else if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.TALKING)
				{
					MainActivity.mCallController.onSubWallPadEvent(CALLOWNER.SUB_WALLPAD, CALLEVENTTYPE.TERMINATE_CALL, CALLTYPE.GUARD, null, null);
				}
				else
				{
					Log.d(TAG, "[doEnd] Invalid CALLSTATUS [" + MainActivity.mCallController.mCallInfo.getGUARD() + "]");
					MainActivity.mCallController.onSubWallPadEvent(CALLOWNER.SUB_WALLPAD, CALLEVENTTYPE.TERMINATE_CALL, CALLTYPE.GUARD, null, null);
				}
			} else {
				// When the IDLE count equals IDLECNT_MAX no event is sent; remote ID info is reset
				// and MultiCallScenarioManager runs instead.
				Log.w(TAG, "[doEnd] IDLE Cnt is not MAX [" + MainActivity.mCallController.mCallInfo.IDLECNT_MAX + "]");
				MainActivity.mCallController.mCallInfo.printCallStatus();
				RemoteIDInfo.InitVariables();
				MainActivity.mCallController.MultiCallScenarioManager();
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] doEnd()");
			e.printStackTrace();
		}
	}

	/****************************************************************************
	 * 함수명	: doAutoCall
	 * 설명		: 바로 AutoCall
	 * 인자값	:
	 * 리턴값	:
	 ****************************************************************************/
	private void doAutoCall() {
		try {
			Log.d(TAG, "[doAutoCall] RemoteIDInfo.bAutoCall [" + RemoteIDInfo.bAutoCall + "]");
			if (RemoteIDInfo.bAutoCall) { // Autocall 이 있는 경우
				Log.d(TAG, "[doAutoCall] strDong [" + RemoteIDInfo.strDong + "], strHo [" + RemoteIDInfo.strHo + "], strIP [" + RemoteIDInfo.strIP + "]");
				RemoteIDInfo.bAutoCall = false;
				MainActivity.mCallController.mCallInfo.setCallOwner(CallManager.CALLOWNER.SUB_WALLPAD);
				MainActivity.mCallController.mCallInfo.setCallStatus(CallManager.CALLTYPE.GUARD, CallManager.CALLSTATUS.TRYING_CALL);
			} else {
				Log.w(TAG, "[doAutoCall] AutoCall is not activated!!");
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] doAutoCall()");
			e.printStackTrace();
		}
	}

	/**
	 * Rejects the pending multi-call by type. The front camera loses bell and power, a lobby,
	 * guard or residence call is only set IDLE, and an external-line call gets sendReject plus a
	 * CANCEL_CALL event. The multi-call info is cleared in every case, including an unknown type.
	 */
	private void doMultiCallReject() {
		try {
			CALLTYPE eMultiCallType = MainActivity.mCallController.mCallInfo.getMultiCallType();
			Log.d(TAG, "[doMultiCallReject] eMultiCallType [" + eMultiCallType + "]");

			if (eMultiCallType == CALLTYPE.FRONT) { // 현관 카메라
				playFrontCamBell(false);
				MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CALLSTATUS.IDLE);
			} else if (eMultiCallType == CALLTYPE.LOBBY || eMultiCallType == CALLTYPE.GUARD || eMultiCallType == CALLTYPE.RESIDENCE) { // 로비/경비실/세대 호출
				MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CALLSTATUS.IDLE);
			} else if (eMultiCallType == CALLTYPE.PSTN) { // 외부전화
				MainActivity.mPSTNController.sendReject();
				MainActivity.mCallController.onPSTNEvent(CALLEVENTTYPE.CANCEL_CALL, null, null);
				MainActivity.mCallController.mCallInfo.setCallStatus(eMultiCallType, CALLSTATUS.IDLE);
			} else {
				Log.w(TAG, "[doMultiCallReject] Invalid eMultiCallType [" + eMultiCallType + "]");
			}
			MainActivity.mCallController.mCallInfo.resetMultiCallInfo();
		} catch (Exception e) {
			Log.e(TAG, "[Exception] doMultiCallReject()");
			e.printStackTrace();
		}
	}

	/**
	 * The guard video reuses MainActivity's front-video layout: it is created to show and removed
	 * to hide.
	 */
	private void showGuardVideo(boolean bShow) {
		try {
			if (bShow) {
				((MainActivity) mContext).initFrontVideoLayout();
			} else {
				((MainActivity) mContext).removeFrontVideoLayout();
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] showGuardVideo(boolean bShow)");
			e.printStackTrace();
		}
	}

	/****************************************************************************
	 * 함수명	: setBTNStatus
	 * 설명		: Button Setting
	 * 인자값	:
	 * 리턴값	:
	 ****************************************************************************/
	private void setBTNStatus() {
		try {
			Log.d(TAG, "[setBTNStatus] MainActivity.mCallController.mCallInfo.getGUARD() [" + MainActivity.mCallController.mCallInfo.getGUARD() + "]");
			if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.CALLED || MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.CALLING) {
				((MainActivity) mContext).setMenuBTNEnable(false);
				BTN_TALK.setButtonEventOffDisable();
				BTN_END.setButtonEventOffDisable();
			} else if (MainActivity.mCallController.mCallInfo.getGUARD() == CALLSTATUS.TALKING) {
				((MainActivity) mContext).setMenuBTNEnable(false);
				BTN_TALK.setButtonEventOffEnable(R.drawable.btn_residence_call_disabled2);
				BTN_END.setButtonEventOffDisable();
			} else {
				((MainActivity) mContext).setMenuBTNEnable(true);
				BTN_TALK.setButtonEventOffEnable(R.drawable.btn_residence_call_disabled2);
				BTN_END.setButtonEventOffEnable(R.drawable.btn_residence_call_disabled2);
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setBTNStatus()");
			e.printStackTrace();
		}
	}

	/**
	 * Front camera power and bell always switch together, on to ring and off to stop.
	 */
	private void playFrontCamBell(boolean bBell) {
		try {
			MainActivity.mIOInterface.ctrlFrontCamPower(bBell);
			MainActivity.mIOInterface.ctrlFrontCamBell(bBell);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] playFrontCamBell(boolean bBell)");
			e.printStackTrace();
		}
	}

	/****************************************************************************
	 * 함수명	: getVolume
	 * 설명		: 볼륨을 가져올때
	 * 인자값	:
	 * 리턴값	:
	 ****************************************************************************/
	private void getVolume() {
		// Loads the stored guard volume into nCurrentVolume without redrawing.
		try {
			nCurrentVolume = Global.getGuardVolume();
		} catch (Exception e) {
			Log.e(TAG, "[Exception] getVolume()");
			e.printStackTrace();
		}
	}

	/****************************************************************************
	 * 함수명	: setVolume
	 * 설명		: 볼륨을 저장할때
	 * 인자값	:
	 * 리턴값	:
	 ****************************************************************************/
	private void setVolume(int nValue) {
		// A false return from the save is logged and otherwise ignored.
		try {
			if (!Global.setGuardVolume(nValue)) {
				Log.w(TAG, "[setVolume] Fail to set volume!! nValue [" + nValue + "]");
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setVolume()");
			e.printStackTrace();
		}
	}

	/****************************************************************************
	 * 함수명	: ctrlVolume
	 * 설명		: 볼륨을 저장하고, 통화 중이면 보드 종류에 맞게 적용한다
	 * 인자값	:
	 * 리턴값	:
	 ****************************************************************************/
	private void ctrlVolume() {
		try {
			setVolume(nCurrentVolume);
			if (MainActivity.mCallController.mCallInfo.getGUARD() == CallManager.CALLSTATUS.TALKING) {
				if ((Global.ConfigValues.DEVICE_BOARDTYPE == 1) || (Global.ConfigValues.DEVICE_BOARDTYPE == 3)) {
					Global.setV40WallPadVolume(nCurrentVolume);
				} else {
					if ((Global.ConfigValues.DEVICE_BOARDTYPE == 2) || (Global.ConfigValues.DEVICE_BOARDTYPE == 4)) {
						Global.setV40WallPadVolume_GUARD(nCurrentVolume);
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] ctrlVolume()");
			e.printStackTrace();
		}
	}

	/****************************************************************************
	 * 함수명	: showVolume
	 * 설명		: 조절된 값을 텍스트로 표시
	 * 인자값	:
	 * 리턴값	:
	 ****************************************************************************/
	private void showVolume(int nValue) {
		// Takes a slider value, not a level, and shows its level: 55 shows 6.
		try {
			TXT_VOLUME_LEVEL.setText(String.valueOf(getCtrlLevel(nValue)));
		} catch (Exception e) {
			Log.e(TAG, "[Exception] showVolume(nValue)");
		}
	}

	/****************************************************************************
	 * 함수명	: drawVolume
	 * 설명		: 볼륨을 그려준다
	 * 인자값	:
	 * 리턴값	:
	 ****************************************************************************/
	private void drawVolume() {
		try {
			// The level goes to a slider position and is shown as that position's level again.
			// Level 6 becomes 55, which displays as 6.
			SEEKBAR_VOLUME.setProgress(ctrlSeekBarThumb(nCurrentVolume));
			showVolume(ctrlSeekBarThumb(nCurrentVolume));
		} catch (Exception e) {
			Log.e(TAG, "[Exception] drawVolume()");
			e.printStackTrace();
		}
	}

	/********************************************************************************
	 * 함수명	: mOnVolumeChangeListener
	 * 설명		: SeekBar Level 변화 Listener
	 * 리턴값	:
	 *******************************************************************************/
	SeekBar.OnSeekBarChangeListener mOnVolumeChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Fires for user drags and for setProgress calls, so each step of a drag writes the
			// volume.
			showVolume(progress);
			nCurrentVolume = getCtrlLevel(progress);
			ctrlVolume();
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Recomputes from the final position on release and applies it once more.
			nCurrentVolume = getCtrlLevel(seekBar.getProgress());
			Log.d(TAG, "[onStopTrackingTouch] nCurrentVolume:" + nCurrentVolume);
			ctrlVolume();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) { }
	};

	/********************************************************************************
	 * 함수명	: getCtrlLevel
	 * 설명		: SeekBar 값(0~100)을 볼륨 단계(1~10)로 변환 (올림)
	 * 리턴값	: 볼륨 단계
	 *******************************************************************************/
	private int getCtrlLevel(int nValue) {
		if (nValue == 0) {
			return 1;
		}
		try {
			int nResult = nValue / 10;

			if (nValue % 10 != 0)
				nResult++;

			Log.d(TAG, "[getCtrlLevel] result: " + nResult);
			return nResult;

		} catch (Exception e) {
			Log.e(TAG, "[Exception] getCtrlLevel(nValue)");
			e.printStackTrace();
			return 1;
		}
	}

	/****************************************************************************
	 * 함수명	: sendHandlerMsg
	 * 설명		: 요청들을 Handler로 보내준다
	 * 인자값	: what, arg1, arg2
	 * 리턴값	: none
	 ***************************************************************************/
	public void sendHandlerMsg(int what, int arg1, int arg2) {
		// Queues a message for MainHandler, which runs it on the main looper.
		try {
			Log.d(TAG, "[sendHandlerMsg] what [" + what + "], arg1 [" + arg1 + "], arg2 [" + arg2 + "]");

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

	/****************************************************************************
	 * 함수명	: sendHandlerMsgDelayed
	 * 설명		: 요청들을 지연 후 Handler로 보내준다
	 * 인자값	: what, arg1, arg2, delay
	 * 리턴값	: none
	 ***************************************************************************/
	public void sendHandlerMsgDelayed(int what, int arg1, int arg2, long delay) {
		// Like sendHandlerMsg but delivered after delay milliseconds; OFF_FRONT uses 2000.
		try {
			Log.d(TAG, "[sendHandlerMsgDelayed] what [" + what + "], arg1 [" + arg1 + "], arg2 [" + arg2 + "], delay [" + delay + "]");

			Message msg = MainHandler.obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			MainHandler.sendMessageDelayed(msg, delay);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sendHandlerMsgDelayed(msg)");
			e.printStackTrace();
		}
	}

	/**
	 * doEnd runs before finish so the guard call is ended or cancelled while the controller
	 * listeners are still registered.
	 */
	private void finishWallPadCallApp() {
		try {
			doEnd();
			super.finish();
		} catch (Exception e) {
			Log.e(TAG, "[Exception] finishWallPadCallApp()");
			e.printStackTrace();
		}
	}

	/**
	 * Polls every 10 ms, while the guard call is not IDLE, until the talk path is SUB_MOIP_SUBWALLPAD.
	 * It then stops polling and asks MainHandler to apply the volume.
	 */
	protected Handler mPathCheckHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				if (MainActivity.mCallController.getTalkPath() == CALLPATH.SUB_MOIP_SUBWALLPAD) {
					// Once the route matches, what 1 comes 10 ms later to finish; if the guard
					// call goes IDLE first, polling just stops without applying volume.
					mPathCheckHandler.sendEmptyMessageDelayed(1, 10);
				} else if (MainActivity.mCallController.mCallInfo.getGUARD() != CALLSTATUS.IDLE) {
					mPathCheckHandler.sendEmptyMessageDelayed(0, 10);
				}
			} else if (msg.what == 1) {
				Log.d(TAG, "[mPathCheckHandler.handleMessage] Handler finish!! PATH [SUBWALLPAD_SUB_MOIP]");
				// Any poll still queued is removed so that no second what 1 can follow.
				mPathCheckHandler.removeMessages(0);
				sendHandlerMsg(HANDLERMSG.SET_VOLUME_TABLE, 0, 0);
			}

		}
	};

	/**
	 * Bound to the main looper, so procAddCall, the bell-off and the volume apply all run on the
	 * UI thread whatever thread posts them.
	 */
	public Handler MainHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "[MainHandler] MainHandler : what [" + msg.what + "], arg1 [" + msg.arg1 + "], arg2 [" + msg.arg2 + "]");

			switch (msg.what) {
			case HANDLERMSG.PROC_ADDCALL:
				procAddCall();
				break;

			case HANDLERMSG.OFF_FRONT:
				playFrontCamBell(false);
				break;

			case HANDLERMSG.SET_VOLUME_TABLE:
				// Same board-type choice as ctrlVolume, but without the TALKING check, since it
				// only runs after the talk path is confirmed.
				if ((Global.ConfigValues.DEVICE_BOARDTYPE == 1) || (Global.ConfigValues.DEVICE_BOARDTYPE == 3)) {
					Global.setV40WallPadVolume(nCurrentVolume);
				} else {
					if ((Global.ConfigValues.DEVICE_BOARDTYPE == 2) || (Global.ConfigValues.DEVICE_BOARDTYPE == 4)) {
						Global.setV40WallPadVolume_GUARD(nCurrentVolume);
					}
				}
				break;
			}
		}
	};

	/**
	 * Message codes for MainHandler; the values only need to be distinct.
	 */
	public final class HANDLERMSG {
		public static final int PROC_ADDCALL = 100;
		public static final int OFF_FRONT = 200;
		public static final int SET_VOLUME_TABLE = 300;
	};

	/**
	 * Inverse of getCtrlLevel for levels 1 to 10, so a level survives a round trip: level 9 gives
	 * 88, and getCtrlLevel(88) gives 9 again.
	 */
	private int ctrlSeekBarThumb(int nValue) {
		/*		ㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡ
								- value가 1일때는 엄지척이 시작점에 있어야 한다..
								- level 1	: value  1
								- level 2	: value 11
								- level 3	: value 22
								- level 4	: value 33
								- level 5	: value 44
								- level 6	: value 55
								- level 7	: value 66
								- level 8	: value 77
								- level 9	: value 88
								- level 10	: value 100
									ㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡ*/

		if (nValue == 1){
			return 1;
		}else{
			// Level 10 is pinned to 100 because (10 - 1) * 11 = 99 would leave the thumb short of
			// the end; values outside 1..10 are not clamped.
			return (nValue == 10) ? 100 : (nValue - 1) * 11;
		}

	}

}
