package kr.co.evnoto.callengine.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.artncore.WallPadDataMgr.WallpadStatusData;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.evnoto.callengine.remotecall.RemoteCallMSG;
import kr.co.evnoto.callengine.sip.SIPController;
import kr.co.evnoto.callengine.subphone.SubPhoneCmds;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadcall.declare.ID;

/**
 * Centre of the call engine. Events from SIP (SIPInterface), the PSTN line, the sub-phones, the
 * sub wall-pad, the mobile (RemoteCallController) and the call timers come in here, are turned
 * into the call status the screens expect, written into mCallInfo and delivered to the one
 * registered screen on the main thread. The screens drive calls back through the methods below.
 */
public class CallController extends CallManager implements SIPInterface.SIPEventListener
{
	private static final String TAG = "CallController";

	boolean bLOG = true;
	boolean bLOG_INFO = true;
	boolean bLOG_WARN = true;

	private void LOG(String msg) 		{ if ( bLOG ) 		Log.v(TAG, msg); }
	private void LOG_INFO(String msg) 	{ if ( bLOG_INFO ) 	Log.i(TAG, msg); }
	private void LOG_WARN(String msg) 	{ if ( bLOG_WARN ) 	Log.w(TAG, msg); }

	public CallInfo mCallInfo;
	public CTT mCTT;
	public SIPInterface mSIPInterface;
	public VideoJNI mVideoJNI;

	/**
	 * Set and cleared only by the popup set/release methods. Callers read it with or without a
	 * null check.
	 */
	public PopupEventListener mPopupEventListener = null;

	/**
	 * True while a second call is pending next to the current one.
	 */
	public boolean bMultiCall = false;

	private CallEventListener mCallEventListener = null;
	private SubWallPadEventListener mSubWallPadEventListener = null;
	private DTMFEventListener mDTMFEventListener = null;

	private HDCTimer m1stCallTimer;
	private HDCTimer m2ndCallTimer;

	private CALLPATH eTalkPath = CALLPATH.NORMAL;
	private boolean bSubWallPadAudioPath = false;

	/**
	 * SIP ID of the call that rings or talks as first call, so that the same call reported a
	 * second time (SIPStun sends both msg 14 and 17 in some paths) is not announced again.
	 */
	private String strCalledSIPID = null;
	/**
	 * Type of the last call that began, for the end notice to the sub-phones.
	 */
	private CALLTYPE eLastCallType = CALLTYPE.NONE;

	private Handler mHandler = new Handler(Looper.getMainLooper());

	/** How long a call named by a launch intent waits for its engine's report (armLaunchRing). */
	private static final int LAUNCH_RING_WAIT_MS = 2000;
	private Runnable mLaunchRing = null;
	private CALLTYPE eLaunchRingType = CALLTYPE.NONE;
	/** The screen built for the calls in progress; once all have ended, a new call gets a new screen. */
	private int nCallScreenID = 0;

	//==============================================================================================
	// Listener interfaces
	//==============================================================================================
	public interface CallEventListener {
		void onCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType,
						 String strRemoteIP, String strRemoteSIPID, String strMessage);
		void onSubPhoneEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType,
							 String strTargetID, String strMessage);
		void onVideoSet(boolean bSet, String strRemoteSIPID);
		void onShowRemoteVideo(boolean bShow);
	}

	public interface PopupEventListener {
		void onCallerID(String strCallerID);
		void onMulticallChange(CALLTYPE eCallType, CALLSTATUS eCallStatus, String strRemoteInfo);
		void onShowPopupRemoteVideo(boolean bShow);
	}

	public interface SubWallPadEventListener {
		void onSubWallPadCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType,
								   String strTargetID, String strMessage);
	}

	public interface DTMFEventListener {
		void onDTMFEvent(String strMessage);
	}

	/**
	 * Built by MainActivity on the main thread: SIPInterface's handler and the timers post to the
	 * looper of this thread. The context must be the MainActivity, which SIPInterface casts.
	 */
	public CallController(Context context)
	{
		Log.d(TAG, "======================= [CallController] =======================");
		setCallManagerContext(context);

		mCallInfo = new CallInfo();
		mCTT = new CTT();

		try {
			mVideoJNI = new VideoJNI();
		} catch (Throwable e) {
			Log.e(TAG, "[Exception] CallController() -> VideoJNI : " + e);
		}

		mSIPInterface = new SIPInterface(context);
		mSIPInterface.setSIPEventListener(this);
		// The engine takes a second SIP call (msg 32) next to the first; the stack offers one only
		// with this switch, which nothing else sets.
		SIPController.bMulticallSupport = true;

		m1stCallTimer = new HDCTimer(context);
		m2ndCallTimer = new HDCTimer(context);

		if (bTalkTestModeEnable)
			mCTT.setTalkTestMode();
	}

	public void releaseCallController()
	{
		try {
			LOG_INFO("[releaseCallController]");
			stop1stCallTimer();
			stop2ndCallTimer();
			mCallEventListener = null;
			mSubWallPadEventListener = null;
			mDTMFEventListener = null;
			mPopupEventListener = null;
			mHandler.removeCallbacksAndMessages(null);

			if (mSIPInterface != null)
				mSIPInterface.releaseSIPInterface();

			if (mVideoJNI != null) {
				mVideoJNI.stopAllOperation();
				mVideoJNI.deallocate();
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] releaseCallController() : " + e);
			e.printStackTrace();
		}
	}

	//==============================================================================================
	// Listener registration
	//==============================================================================================
	public void setCallEventListener(CallEventListener l) 			{ mCallEventListener = l; }
	public void releaseCallEventListener() 							{ mCallEventListener = null; }
	public void setPopupEventListener(PopupEventListener l) 		{ mPopupEventListener = l; }
	public void releasePopupEventListener() 						{ mPopupEventListener = null; }
	public void setSubWallPadEventListener(SubWallPadEventListener l) { mSubWallPadEventListener = l; }
	public void releaseSubWallPadEventListener() 					{ mSubWallPadEventListener = null; }
	public void setDTMFEventListener(DTMFEventListener l) 			{ mDTMFEventListener = l; }
	public void releaseDTMFEventListener() 							{ mDTMFEventListener = null; }

	//==============================================================================================
	// SIPInterface.SIPEventListener
	//==============================================================================================
	@Override
	public void onSIPEvent(CALLEVENTTYPE eEventType, CALLTYPE eCallType, String strRemoteIP, String strDnis, String strMessage)
	{
		CallScenarioManager(mCallInfo.getCallOwner(), eEventType, eCallType, strRemoteIP, strDnis, strMessage);
	}

	@Override
	public void onVideoSet(final boolean bSet, final String strLabel)
	{
		if (!onMainThread(new Runnable() { public void run() { onVideoSet(bSet, strLabel); } })) return;
		if (mCallEventListener != null) mCallEventListener.onVideoSet(bSet, strLabel);
	}

	@Override
	public void onShowRemoteVideo(final boolean bShow)
	{
		if (!onMainThread(new Runnable() { public void run() { onShowRemoteVideo(bShow); } })) return;
		if (mCallEventListener != null) mCallEventListener.onShowRemoteVideo(bShow);
	}

	//==============================================================================================
	// Event entry points
	//==============================================================================================

	/**
	 * SIP, mobile, timer and launch events. Every type goes to the one registered screen, which
	 * decides whether it is its own call or a second call.
	 */
	public void CallScenarioManager(final CALLOWNER eCallOwner, final CALLEVENTTYPE eEventType, final CALLTYPE eCallType,
									final String strRemoteIP, final String strRemoteSIPID, final String strMessage)
	{
		if (!onMainThread(new Runnable() { public void run() {
				CallScenarioManager(eCallOwner, eEventType, eCallType, strRemoteIP, strRemoteSIPID, strMessage); } })) return;
		try {
			LOG_INFO("[CallScenarioManager] eCallOwner [" + eCallOwner + "], eEventType [" + eEventType + "], eCallType [" + eCallType
					+ "], strRemoteIP [" + strRemoteIP + "], strRemoteSIPID [" + strRemoteSIPID + "], strMessage [" + strMessage + "]");
			if (eEventType == null || eCallType == null) {
				LOG_WARN("[CallScenarioManager] event or type is null!!");
				return;
			}
			if (eEventType == CALLEVENTTYPE.RECEIVE_CALL) stopStrangerRecording();
			// A call the mobile takes: its relay service finishes the app when the mobile closes it.
			if (eCallOwner == CALLOWNER.MOBILE) RemoteCallMSG.REMOTE_CALLOWNER = CALLOWNER.MOBILE;
			// Timer events carry NONE: the call keeps its current owner.
			CALLOWNER eOwner = (eCallOwner == null || eCallOwner == CALLOWNER.NONE) ? mCallInfo.getCallOwner() : eCallOwner;
			CALLSTATUS eSlot = getStatus(eCallType);
			boolean bFirstCall = mCallInfo.getIDLECnt() == mCallInfo.IDLECNT_MAX;

			switch (eEventType)
			{
			case RECEIVE_CALL:
				// A launch intent names the call but not the caller: SIPStun, the PSTN and the sub
				// wall-pad services start the app and then report the call itself through their
				// engine, which rings it. The launch brings the call's screen up.
				if (strRemoteSIPID == null) {
					// A main wall pad hears the door camera's bell only through this launch, no
					// engine reports it: the launch is the front call ("FRONT", "NONE").
					if (eCallType == CALLTYPE.FRONT && Global.ConfigValues.eWallPadType != Global.WALLPADTYPE.SUB) {
						CallScenarioManager(eOwner, eEventType, eCallType, "FRONT", "NONE", strMessage);
						return;
					}
					if (bFirstCall && eSlot == CALLSTATUS.IDLE && showCallScreen(eCallType))
						armLaunchRing(eOwner, eCallType, strRemoteIP);
					return;
				}
				cancelLaunchRing(eCallType);
				if (eSlot != CALLSTATUS.IDLE) {
					if (strRemoteSIPID.equals(strCalledSIPID) || strRemoteSIPID.equals(mCallInfo.getMultiCall_ID())) {
						LOG_WARN("[CallScenarioManager] the call is already announced [" + strRemoteSIPID + "]");
					} else {
						// A second call of the type in use would be taken for the screen's own call.
						LOG_WARN("[CallScenarioManager] " + eCallType + " is busy [" + eSlot + "]: reject the new call");
						mSIPInterface.rejectBusyMultiCall();
					}
					return;
				}
				mCallInfo.setCallStatus(slotType(eCallType), CALLSTATUS.CALLED);
				if (bFirstCall) {
					beginCall(eCallType, strRemoteIP, strRemoteSIPID);
					showCallScreen(eCallType);
				} else {
					bMultiCall = true;
					set2ndCallTimer(eCallType, mCTT.CALLED);
				}
				deliver(eOwner, CALLSTATUS.CALLED, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
				break;

			case TRYING_CALL:
				// Calls placed for a sub-phone or the mobile after the app was started for them.
				mCallInfo.setCallOwner(eOwner);
				mCallInfo.setCallStatus(slotType(eCallType), CALLSTATUS.TRYING_CALL);
				if (bFirstCall) showCallScreen(eCallType);
				if (isSubPhone(eOwner)) {
					if (eCallType == CALLTYPE.GUARD) DataClasses.RemoteIDInfo.strGuardTypeBySubPhone = strRemoteIP;
					if (mCallEventListener != null)
						mCallEventListener.onSubPhoneEvent(eOwner, CALLSTATUS.TRYING_CALL, eCallType, strRemoteIP, strMessage);
				} else {
					deliver(eOwner, CALLSTATUS.TRYING_CALL, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
					// The mobile's service has checked the station already: place the call.
					if (eOwner == CALLOWNER.MOBILE && strRemoteIP != null)
						tryMoIPCall(eCallType, strRemoteIP, null);
				}
				break;

			case RECEIVE_CALL_ACK:
				// Ring-back on and off both report it: CALLING is delivered once, on the step.
				if (eSlot == CALLSTATUS.TRYING_CALL || eSlot == CALLSTATUS.WAITNG_INVITE_ACK) {
					mCallInfo.setCallStatus(slotType(eCallType), CALLSTATUS.CALLING);
					deliver(eOwner, CALLSTATUS.CALLING, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
				}
				break;

			case CONNECT_CALL:
				if (eSlot == CALLSTATUS.TALKING) {
					LOG_WARN("[CallScenarioManager] " + eCallType + " is already talking");
					return;
				}
				mCallInfo.setCallStatus(slotType(eCallType), CALLSTATUS.TALKING);
				if (MainActivity.mSubPhoneController != null) {
					if (eOwner == CALLOWNER.MOBILE)
						MainActivity.mSubPhoneController.notifyMobileStartCall(CALLOWNER.NONE, eCallType);
					else
						MainActivity.mSubPhoneController.notifyStartCall(CALLOWNER.NONE, eCallType);
				}
				deliver(eOwner, CALLSTATUS.TALKING, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
				break;

			case TERMINATE_CALL:
			case CANCEL_CALL:
			case REJECT_CALL:
			case REJECT_BUSY_CALL:
				// A call end is often reported twice (msg 11, then 24 or 25). Once the screen has
				// set the slot back to IDLE, the repeat is not delivered.
				if (eSlot == CALLSTATUS.IDLE && mCallInfo.getMultiCallType() != eCallType) {
					LOG_WARN("[CallScenarioManager] " + eCallType + " is already idle: " + eEventType + " dropped");
					return;
				}
				CALLSTATUS eEnd = translate(eEventType, eCallType);
				mCallInfo.setCallStatus(slotType(eCallType), eEnd);
				if (slotType(eCallType) != eLastCallType) bMultiCall = false;
				deliver(eOwner, eEnd, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
				break;

			case FORWARD_CALL:
				mCallInfo.setCallStatus(slotType(eCallType), CALLSTATUS.FORWARD);
				deliver(eOwner, CALLSTATUS.FORWARD, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
				break;

			case REQUEST_FRONT_MONITORING:
				// The mobile looks at the front door or, with RESIDENCE, at the home (home view).
				CALLSTATUS eView = translate(eEventType, eCallType);
				if (eSlot == eView) return;
				mCallInfo.setCallOwner(eOwner);
				mCallInfo.setCallStatus(slotType(eCallType), eView);
				if (bFirstCall) showCallScreen(eCallType);
				deliver(eOwner, eView, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
				break;

			case DETECT_STRANGER:
				mCallInfo.setCallStatus(CALLTYPE.FRONT, CALLSTATUS.RECORDING);
				// The front camera takes the stranger's picture (when the take-picture setting of
				// SmartIOTCamSetting is on); AutoSaveStrangerPicture keeps and uploads it.
				WallpadStatusData mStatusData = new WallpadStatusData(mContext);
				boolean bTakePic = mStatusData.GetStrangerTakePicOnOff();
				mStatusData.closeDB();
				// During a call its screen shows the detection as a second call. With none, the door
				// camera's recording shows its notice (the take-picture one while the picture is taken).
				if (!bFirstCall && !MainActivity.bRecordingStatus)
					deliver(eOwner, CALLSTATUS.RECORDING, CALLTYPE.FRONT, strRemoteIP, strRemoteSIPID, strMessage);
				else if (mContext instanceof MainActivity) {
					MainActivity.bRecordingStatus = true;
					((MainActivity) mContext).StartPopup(bTakePic ? ID.POPUP.POPUP_NOTICE_TAKEPICTURE : ID.POPUP.POPUP_NOTICE_VIDEORECORD);
				}
				if (bTakePic) {
					DataClasses.AutoPictureInfo info = new DataClasses.AutoPictureInfo();
					info.setData(Global.ConfigValues.strDong, Global.ConfigValues.strHo, CALLTYPE.FRONT, CALLSTATUS.TAKINGPIC, strRemoteSIPID, "null");
					new AutoSaveStrangerPicture.startAutoSaveStrangerPicture(mContext, info).start();
				}
				break;

			case TIMEOUT_1STCALL:
			case TIMEOUT_2NDCALL:
			case TIMEOUT_3RDCALL:
			case DOOR_OPEN:
				deliver(eOwner, translate(eEventType, eCallType), eCallType, strRemoteIP, strRemoteSIPID, strMessage);
				break;

			case CALLERID:
			case PSTN_RING:
			case PSTN_DTMF:
				onPSTNEvent(eEventType, null, strMessage);
				break;

			default:
				LOG_WARN("[CallScenarioManager] not handled [" + eEventType + "]");
				break;
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] CallScenarioManager(...) : " + e);
			e.printStackTrace();
		}
	}

	/**
	 * Called by the screens last, after a call ended and they set their slot to IDLE.
	 */
	public void MultiCallScenarioManager()
	{
		if (!onMainThread(new Runnable() { public void run() { MultiCallScenarioManager(); } })) return;
		try {
			CALLTYPE eMType = mCallInfo.getMultiCallType();
			CALLSTATUS eMStatus = mCallInfo.getMultiCallStatus();
			LOG_INFO("[MultiCallScenarioManager] eMType [" + eMType + "], eMStatus [" + eMStatus + "], PSTNCallHold [" + mCallInfo.getPSTNCallHold()
					+ "], bAutoCall [" + DataClasses.RemoteIDInfo.bAutoCall + "]");
			mCallInfo.printCallStatus();

			// 1. The pending second call becomes the call: its screen takes it over in procAddCall.
			if (eMStatus == CALLSTATUS.CALLED || eMStatus == CALLSTATUS.RECORDING) {
				// a repeat (the phone screen's end reports twice) while that screen, built, waits
				// for its procAddCall
				if (Global.nCurrentScreenID == screenIdOf(eMType) && getStatus(eMType) == eMStatus) return;
				stop2ndCallTimer();
				bMultiCall = false;
				if (eMStatus == CALLSTATUS.CALLED)
					mCallInfo.setCallStatus(slotType(eMType), CALLSTATUS.CALLED);
				if (isSIPType(eMType)) {
					mSIPInterface.setMultiCallasMainCall();
					strCalledSIPID = mCallInfo.getMultiCall_ID();
				}
				eLastCallType = eMType;
				if (changeScreen(eMType)) return;

				LOG_WARN("[MultiCallScenarioManager] no screen for " + eMType + ": the call is dropped");
				mCallInfo.setCallStatus(slotType(eMType), CALLSTATUS.IDLE);
				mCallInfo.resetMultiCallInfo();
			}

			// 2. A PSTN call on hold comes back.
			if (mCallInfo.getPSTNCallHold()) {
				if (changeScreen(CALLTYPE.PSTN)) return;
			}

			// 3. An auto call waits for its screen.
			if (DataClasses.RemoteIDInfo.bAutoCall) {
				CALLTYPE eAuto = DataClasses.RemoteIDInfo.strPSTNInfo.length() > 0 ? CALLTYPE.PSTN : Global.getCallType(DataClasses.RemoteIDInfo.strIP);
				if (eAuto != CALLTYPE.LOBBY && changeScreen(eAuto)) return;
			}

			// 4. Everything idle: stale views end, the owner is free again for new requests.
			clearStaleStatus(CALLTYPE.FRONT, mCallInfo.getFRONT());
			clearStaleStatus(CALLTYPE.LOBBY, mCallInfo.getLOBBY());
			clearStaleStatus(CALLTYPE.GUARD, mCallInfo.getGUARD());
			clearStaleStatus(CALLTYPE.RESIDENCE, mCallInfo.getRESI());
			clearStaleStatus(CALLTYPE.IHUB, mCallInfo.getIHUB());
			clearStaleStatus(CALLTYPE.PSTN, mCallInfo.getPSTN());
			if (mCallInfo.getIDLECnt() != mCallInfo.IDLECNT_MAX) {
				LOG_WARN("[MultiCallScenarioManager] a call is still active");
				return;
			}

			stop1stCallTimer();
			stop2ndCallTimer();
			bMultiCall = false;
			strCalledSIPID = null;
			mCallInfo.resetMultiCallInfo();
			boolean bWasOwned = mCallInfo.getCallOwner() != CALLOWNER.NONE || eLastCallType != CALLTYPE.NONE;
			mCallInfo.setCallOwner(CALLOWNER.NONE);
			RemoteCallMSG.REMOTE_CALLOWNER = CALLOWNER.NONE;

			if (bWasOwned) {
				if (MainActivity.mSubPhoneController != null)
					MainActivity.mSubPhoneController.notifyEndCall(CALLOWNER.NONE, eLastCallType);
				if (Global.ConfigValues.bRemoteCall && MainActivity.mRemoteCallController != null)
					MainActivity.mRemoteCallController.sendCloseRemoteCall();
			}
			eLastCallType = CALLTYPE.NONE;
			nCallScreenID = 0;

			if (mContext instanceof MainActivity)
				((MainActivity) mContext).onAllCallsIdle();
		} catch (Exception e) {
			Log.e(TAG, "[Exception] MultiCallScenarioManager() : " + e);
			e.printStackTrace();
		}
	}

	public void onPSTNEvent(final CALLEVENTTYPE eEventType, final DataClasses.PSTNInfo info, final String strMessage)
	{
		if (!onMainThread(new Runnable() { public void run() { onPSTNEvent(eEventType, info, strMessage); } })) return;
		try {
			LOG_INFO("[onPSTNEvent] eEventType [" + eEventType + "], strMessage [" + strMessage + "]");
			CALLOWNER eOwner = mCallInfo.getCallOwner();
			switch (eEventType)
			{
			case RECEIVE_CALL:
				cancelLaunchRing(CALLTYPE.PSTN);
				stopStrangerRecording();
				if (mCallInfo.getPSTN() != CALLSTATUS.IDLE) {
					LOG_WARN("[onPSTNEvent] PSTN is not idle [" + mCallInfo.getPSTN() + "]");
					return;
				}
				boolean bFirstCall = mCallInfo.getIDLECnt() == mCallInfo.IDLECNT_MAX;
				mCallInfo.setCallStatus(CALLTYPE.PSTN, CALLSTATUS.CALLED);
				if (bFirstCall) {
					beginCall(CALLTYPE.PSTN, "PSTN", "NONE");
					showCallScreen(CALLTYPE.PSTN);
				} else {
					bMultiCall = true;
					set2ndCallTimer(CALLTYPE.PSTN, mCTT.CALLED);
				}
				deliver(eOwner, CALLSTATUS.CALLED, CALLTYPE.PSTN, "PSTN", "NONE", null);
				break;
			case CALLERID:
				String strCID = (info != null) ? info.getPSTN_CID() : strMessage;
				if (strCID == null) strCID = "NONE";
				deliver(eOwner, CALLSTATUS.CALLERID, CALLTYPE.PSTN, "PSTN", strCID, null);
				if (mPopupEventListener != null) mPopupEventListener.onCallerID(strCID);
				break;
			case CONNECT_CALL:
				mCallInfo.setCallStatus(CALLTYPE.PSTN, CALLSTATUS.TALKING);
				deliver(eOwner, CALLSTATUS.TALKING, CALLTYPE.PSTN, "PSTN", "NONE", null);
				break;
			case TERMINATE_CALL:
			case CANCEL_CALL:
				CALLSTATUS eEnd = translate(eEventType, CALLTYPE.PSTN);
				mCallInfo.setCallStatus(CALLTYPE.PSTN, eEnd);
				if (eLastCallType != CALLTYPE.PSTN) bMultiCall = false;
				deliver(eOwner, eEnd, CALLTYPE.PSTN, "PSTN", "NONE", null);
				break;
			case PSTN_RING:
				deliver(eOwner, CALLSTATUS.PSTN_RING, CALLTYPE.PSTN, "PSTN", "NONE", null);
				break;
			case PSTN_DTMF:
				if (mDTMFEventListener != null) mDTMFEventListener.onDTMFEvent(strMessage);
				break;
			default:
				LOG_WARN("[onPSTNEvent] not handled [" + eEventType + "]");
				break;
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onPSTNEvent(...) : " + e);
			e.printStackTrace();
		}
	}

	public void onSubPhoneEvent(final CALLOWNER eCallOwner, final CALLEVENTTYPE eEventType, final CALLTYPE eCallType, final String strTargetID, final String strMessage)
	{
		if (!onMainThread(new Runnable() { public void run() { onSubPhoneEvent(eCallOwner, eEventType, eCallType, strTargetID, strMessage); } })) return;
		try {
			LOG_INFO("[onSubPhoneEvent] eCallOwner [" + eCallOwner + "], eEventType [" + eEventType + "], eCallType [" + eCallType + "], strTargetID [" + strTargetID + "]");
			CALLSTATUS eStatus;
			switch (eEventType)
			{
			case REQUEST_FRONT_MONITORING:
				// No screen handles it: the front camera is shown on the sub-phone directly.
				if (MainActivity.mSubPhoneController != null) MainActivity.mSubPhoneController.sendACKFrontMonitoring(eCallOwner, eCallType);
				if (MainActivity.mIOInterface != null) MainActivity.mIOInterface.ctrlFrontCamPower(true);
				selectVideoSourceToSubPhone(CALLTYPE.FRONT, false);
				mCallInfo.setCallOwner(eCallOwner);
				mCallInfo.setCallStatus(CALLTYPE.FRONT, CALLSTATUS.CALLING);
				eLastCallType = CALLTYPE.FRONT;
				return;
			case TRYING_CALL:
				if (eCallType == CALLTYPE.GUARD) DataClasses.RemoteIDInfo.strGuardTypeBySubPhone = strTargetID;
				if (mCallInfo.getIDLECnt() == mCallInfo.IDLECNT_MAX) showCallScreen(eCallType);
				eStatus = CALLSTATUS.TRYING_CALL;
				break;
			case CONNECT_CALL:		eStatus = CALLSTATUS.TALKING; break;
			case TERMINATE_CALL:	eStatus = CALLSTATUS.END; break;
			case DOOR_OPEN:			eStatus = CALLSTATUS.DOOR_OPEN; break;
			default:
				LOG_WARN("[onSubPhoneEvent] not handled [" + eEventType + "]");
				return;
			}
			// A sub-phone's front monitoring runs without the front screen: its end frees the slot here.
			if (eStatus == CALLSTATUS.END && eCallType == CALLTYPE.FRONT && mCallInfo.getFRONT() == CALLSTATUS.CALLING
					&& Global.nCurrentScreenID != ID.SCREEN.SCREEN_TALKFRONT) {
				if (MainActivity.mIOInterface != null) MainActivity.mIOInterface.ctrlFrontCamPower(false);
				mCallInfo.setCallStatus(CALLTYPE.FRONT, CALLSTATUS.IDLE);
				MultiCallScenarioManager();
				return;
			}
			if (mCallEventListener != null)
				mCallEventListener.onSubPhoneEvent(eCallOwner, eStatus, eCallType, strTargetID, strMessage);
			else
				LOG_WARN("[onSubPhoneEvent] no listener for " + eStatus);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onSubPhoneEvent(...) : " + e);
			e.printStackTrace();
		}
	}

	/**
	 * Events of the sub wall-pad: from its bus link to the main wall-pad (SubWallPadController)
	 * and from its own screens (owner SUB_WALLPAD), which the main wall-pad is told of.
	 */
	public void onSubWallPadEvent(final CALLOWNER eCallOwner, final CALLEVENTTYPE eEventType, final CALLTYPE eCallType, final String strTargetID, final String strMessage)
	{
		if (!onMainThread(new Runnable() { public void run() { onSubWallPadEvent(eCallOwner, eEventType, eCallType, strTargetID, strMessage); } })) return;
		try {
			LOG_INFO("[onSubWallPadEvent] eCallOwner [" + eCallOwner + "], eEventType [" + eEventType + "], eCallType [" + eCallType + "], strTargetID [" + strTargetID + "]");
			if (eCallOwner == CALLOWNER.SUB_WALLPAD && MainActivity.mSubWallPadController != null) {
				if (eEventType == CALLEVENTTYPE.CONNECT_CALL)
					MainActivity.mSubWallPadController.notifyStartCall(eCallOwner, eCallType);
				else if (eEventType == CALLEVENTTYPE.CANCEL_CALL || eEventType == CALLEVENTTYPE.TERMINATE_CALL)
					MainActivity.mSubWallPadController.notifyEndCall(eCallOwner, eCallType);
				else if (eEventType == CALLEVENTTYPE.RECEIVE_CALL_ACK && eCallType == CALLTYPE.FRONT)
					MainActivity.mSubWallPadController.sendRequestFrontMonitoring(eCallOwner, eCallType);
			}

			CALLSTATUS eSlot = getStatus(eCallType);
			CALLSTATUS eStatus = translate(eEventType, eCallType);
			if (eStatus == null) {
				LOG_WARN("[onSubWallPadEvent] not handled [" + eEventType + "]");
				return;
			}
			switch (eEventType)
			{
			case RECEIVE_CALL:
				cancelLaunchRing(eCallType);
				if (eSlot != CALLSTATUS.IDLE) return;
				if (mCallInfo.getIDLECnt() == mCallInfo.IDLECNT_MAX) {
					eLastCallType = eCallType;
					showCallScreen(eCallType);
				}
				break;
			case RECEIVE_CALL_ACK:
				// the guard and neighbour screens send their request from IDLE: the main wall pad's ACK rings it back
				if (eSlot != CALLSTATUS.TRYING_CALL && eSlot != CALLSTATUS.WAITNG_INVITE_ACK
						&& !(eSlot == CALLSTATUS.IDLE && mCallInfo.getCallOwner() == CALLOWNER.SUB_WALLPAD)) return;
				break;
			case REQUEST_FRONT_MONITORING:
				if (mCallInfo.getIDLECnt() == mCallInfo.IDLECNT_MAX) showCallScreen(eCallType);
				break;
			case TERMINATE_CALL:
			case CANCEL_CALL:
			case REJECT_CALL:
			case REJECT_BUSY_CALL:
				// as with the ACK: the end of a request that the sub wall pad's screen sent from IDLE
				if (eSlot == CALLSTATUS.IDLE && mCallInfo.getCallOwner() != CALLOWNER.SUB_WALLPAD) return;
				break;
			default:
				break;
			}
			if (writesSlot(eStatus))
				mCallInfo.setCallStatus(slotType(eCallType), eStatus);
			deliver(eCallOwner, eStatus, eCallType, null, strTargetID, strMessage);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] onSubWallPadEvent(...) : " + e);
			e.printStackTrace();
		}
	}

	//==============================================================================================
	// Call control
	//==============================================================================================

	/**
	 * Places a MoIP call. Two argument forms: (GUARD, dong, ho) and (RESIDENCE or RENTRESIDENCE,
	 * remote IP, ho). The wall pad's own guard call gets TRYING_CALL here, as a launch's call does;
	 * CALLING comes with the ring-back.
	 */
	public void tryMoIPCall(CALLTYPE eCallType, String strArg1, String strArg2)
	{
		try {
			LOG_INFO("[tryMoIPCall] eCallType [" + eCallType + "], strArg1 [" + strArg1 + "], strArg2 [" + strArg2 + "]");
			String strDong = strArg1;
			String strHo = strArg2;
			if (strArg1 != null && strArg1.contains(".")) {
				String strSIPID = makeSIPID(strArg1);
				if (eCallType == CALLTYPE.GUARD || DataClasses.RemoteIDInfo.strDong.length() == 0)
					strDong = Integer.toString(getRemoteDong(strSIPID));
				else
					strDong = DataClasses.RemoteIDInfo.strDong;
				if (strHo == null || strHo.length() == 0)
					strHo = Integer.toString(getRemoteID(strSIPID));
			}
			if (mCallInfo.getIDLECnt() == mCallInfo.IDLECNT_MAX || getStatus(eCallType) == CALLSTATUS.TRYING_CALL)
				eLastCallType = slotType(eCallType);
			mCallInfo.setCallStatus(slotType(eCallType), CALLSTATUS.WAITNG_INVITE_ACK);

			if (eCallType == CALLTYPE.GUARD) {
				if (mCallInfo.getCallOwner() == CALLOWNER.WALLPAD)
					deliver(CALLOWNER.WALLPAD, CALLSTATUS.TRYING_CALL, eCallType, Global.makeIPAddress(Declare.DeviceType.GUARD, strDong, strHo),
							makeSIPID(eCallType, strDong, strHo), null);
				mSIPInterface.makeGuardCall(strDong, strHo);
			} else
				mSIPInterface.makeResidenceCall(eCallType, strDong, strHo);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] tryMoIPCall(...) : " + e);
			e.printStackTrace();
		}
	}

	public void acceptMoIPCall(boolean bMobileCall)
	{
		LOG_INFO("[acceptMoIPCall] bMobileCall [" + bMobileCall + "]");
		try {
			mSIPInterface.acceptMoIPCall(bMobileCall);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] acceptMoIPCall(boolean bMobileCall) : " + e);
		}
	}

	public void quitMoIPCall()
	{
		LOG_INFO("[quitMoIPCall]");
		mSIPInterface.ui_callEnd();
	}

	public void rejectMoIPCall()
	{
		LOG_INFO("[rejectMoIPCall]");
		mSIPInterface.rejectCall();
	}

	public void rejectBusyMoIPCall()
	{
		LOG_INFO("[rejectBusyMoIPCall]");
		mSIPInterface.rejectBusyCall();
	}

	public void rejectMoIPMultiCall()
	{
		LOG_INFO("[rejectMoIPMultiCall]");
		bMultiCall = false;
		mSIPInterface.rejectMultiCall();
		// A second call turned away after the first one ended (its notice popup closing last)
		// leaves every slot idle: the end of calls runs then, once the caller is done.
		mHandler.post(new Runnable() { public void run() {
			if (mCallInfo.getIDLECnt() == mCallInfo.IDLECNT_MAX && mCallInfo.getCallOwner() != CALLOWNER.NONE)
				MultiCallScenarioManager();
		} });
	}

	/**
	 * A forwarded call (FORWARD_CALL): the target's type, and for a guard or a neighbour the
	 * RemoteIDInfo that the target screen's doAutoCall dials.
	 */
	public CALLTYPE tryAutoMoIPCall(String strRemoteIP, String strRemoteSIPID)
	{
		try {
			CALLTYPE eType = getCallType(strRemoteIP);
			LOG_INFO("[tryAutoMoIPCall] strRemoteIP [" + strRemoteIP + "], strRemoteSIPID [" + strRemoteSIPID + "], eType [" + eType + "]");
			if (eType == CALLTYPE.GUARD || eType == CALLTYPE.RESIDENCE) {
				if (strRemoteSIPID == null || strRemoteSIPID.split("_").length < 4)
					strRemoteSIPID = makeSIPID(strRemoteIP);
				setAutoCallTarget(strRemoteIP, strRemoteSIPID,
						strRemoteSIPID.contains("_" + Declare.DEVICENAME.strType_RentResi + "_"));
			}
			return eType;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] tryAutoMoIPCall(...) : " + e);
			e.printStackTrace();
		}
		return CALLTYPE.NONE;
	}

	/**
	 * Calls back a call-history row (REMOTE_IP, NAME "Type/dong-ho", "PSTN:number", rent rooms
	 * end in "#1") and opens the target screen. LOBBY or NONE means it cannot be called.
	 */
	public CALLTYPE tryAutoCall(String strRemoteIP, String strName)
	{
		try {
			LOG_INFO("[tryAutoCall] strRemoteIP [" + strRemoteIP + "], strName [" + strName + "]");
			CALLTYPE eType;
			if ("PSTN".equals(strRemoteIP) || (strName != null && strName.startsWith("PSTN:"))) {
				eType = CALLTYPE.PSTN;
				DataClasses.RemoteIDInfo.InitVariables();
				DataClasses.RemoteIDInfo.strPSTNInfo = strName.substring(strName.indexOf(':') + 1);
				DataClasses.RemoteIDInfo.bAutoCall = true;
			} else {
				eType = getCallType(strRemoteIP);
				if (eType != CALLTYPE.GUARD && eType != CALLTYPE.RESIDENCE) return eType == CALLTYPE.LOBBY ? eType : CALLTYPE.NONE;
				String strSIPID = makeSIPID(strRemoteIP);
				boolean bRent = strName != null && strName.endsWith("#1");
				if (strName != null && strName.contains("/") && strName.contains("-")) {
					String[] astr = strName.substring(strName.indexOf('/') + 1).replace("#1", "").split("-");
					strSIPID = makeSIPID(bRent ? CALLTYPE.RENTRESIDENCE : eType, astr[0].trim(), astr[1].trim());
				}
				setAutoCallTarget(strRemoteIP, strSIPID, bRent);
			}
			if (!changeScreen(eType)) {
				DataClasses.RemoteIDInfo.bAutoCall = false;
				return CALLTYPE.NONE;
			}
			return eType;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] tryAutoCall(...) : " + e);
			e.printStackTrace();
		}
		return CALLTYPE.NONE;
	}

	private void setAutoCallTarget(String strIP, String strSIPID, boolean bRent)
	{
		DataClasses.RemoteIDInfo.InitVariables();
		DataClasses.RemoteIDInfo.strIP = strIP;
		DataClasses.RemoteIDInfo.strSIPID = strSIPID;
		DataClasses.RemoteIDInfo.nDong = getRemoteDong(strSIPID);
		DataClasses.RemoteIDInfo.nHo = getRemoteID(strSIPID);
		DataClasses.RemoteIDInfo.strDong = Integer.toString(DataClasses.RemoteIDInfo.nDong);
		DataClasses.RemoteIDInfo.strHo = Integer.toString(DataClasses.RemoteIDInfo.nHo);
		DataClasses.RemoteIDInfo.bRentRoomSelected = bRent;
		DataClasses.RemoteIDInfo.bAutoCall = true;
	}

	//==============================================================================================
	// Timers
	//==============================================================================================
	public synchronized void set1stCallTimer(CALLTYPE eCallType, int nSec) {
		m1stCallTimer.setCallTimer(CALLEVENTTYPE.TIMEOUT_1STCALL, eCallType, nSec, 1);
	}
	public synchronized void stop1stCallTimer() {
		m1stCallTimer.setCallTimer(null, null, mCTT.KILLTIMER, 1);
	}
	public synchronized void set2ndCallTimer(CALLTYPE eCallType, int nSec) {
		m2ndCallTimer.setCallTimer(CALLEVENTTYPE.TIMEOUT_2NDCALL, eCallType, nSec, 2);
	}
	public synchronized void stop2ndCallTimer() {
		m2ndCallTimer.setCallTimer(null, null, mCTT.KILLTIMER, 2);
	}

	//==============================================================================================
	// Audio and video path
	//==============================================================================================

	/**
	 * Applies the path at once, so getTalkPath returns the path in force. Boards 2/4 switch it
	 * with the IO driver, boards 1/3 through the IGW300 telephone path (0 off, 1 wall-pad phone,
	 * 2 sub-phone phone, 3 wall-pad door, 4 sub-phone door, 5 sub-phone MoIP, as the handler codes
	 * 6001-6006 of MainActivity).
	 */
	public synchronized void setTalkPath(CALLPATH ePath)
	{
		LOG_INFO("[setTalkPath] " + eTalkPath + " -> " + ePath);
		try {
			int nBoard = Global.ConfigValues.DEVICE_BOARDTYPE;
			if (MainActivity.mIOInterface != null) {
				if (nBoard == 2 || nBoard == 4) {
					switch (ePath) {
					case FRONT: case FRONT_VOICE: case DOORMUSIC: case DOOR_RELIEFCALL: case DOOR_REMOTECALL:
						MainActivity.mIOInterface.ctrlSetTalkPathDoor(); break;
					case MOIP: case MOIP_IHN750_RESIDENCE: case MOIP_V40_RESIDENCE: case MOIP_IHND101_LOBBY:
					case MOIP_IHND101_GUARD: case MOIP_IHN1010_LOBBY_GUARD:
						MainActivity.mIOInterface.ctrlSetTalkPathGuard(); break;
					case PSTN: case PSTN_MIC: case PSTN_SPEAKER: case PSTN_ARS: case DTMF:
						MainActivity.mIOInterface.ctrlSetTalkPathPSTN(); break;
					case SUBPHONE_FRONT: case SUB_FRONT_SUBWALLPAD:
						MainActivity.mIOInterface.ctrlSetTalkPathDoor_SubPhone(); break;
					case SUBPHONE_MOIP: case SUB_MOIP_SUBWALLPAD:
						MainActivity.mIOInterface.ctrlSetTalkPathMoIP_SubPhone(); break;
					case SUBPHONE_PSTN:
						MainActivity.mIOInterface.ctrlSetTalkPathPSTN_SubPhone(); break;
					default:
						MainActivity.mIOInterface.ctrlSetTalkPathNormal(); break;
					}
				} else if (nBoard == 1 || nBoard == 3) {
					byte hPath = 0;
					switch (ePath) {
					case PSTN: case PSTN_MIC: case PSTN_SPEAKER: case PSTN_ARS: case DTMF: hPath = 1; break;
					case SUBPHONE_PSTN: hPath = 2; break;
					case FRONT: case FRONT_VOICE: case DOORMUSIC: case DOOR_RELIEFCALL: case DOOR_REMOTECALL: hPath = 3; break;
					case SUBPHONE_FRONT: case SUB_FRONT_SUBWALLPAD: hPath = 4; break;
					case SUBPHONE_MOIP: case SUB_MOIP_SUBWALLPAD: hPath = 5; break;
					default: hPath = 0; break;
					}
					MainActivity.mIOInterface.IGW300_CallPathCtrl(hPath);
				}
				if (ePath == CALLPATH.NORMAL && bSubWallPadAudioPath) {
					MainActivity.mIOInterface.ctrlSubWallPadTalkPath(false);
					bSubWallPadAudioPath = false;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setTalkPath(CALLPATH ePath) : " + e);
			e.printStackTrace();
		}
		eTalkPath = ePath;
	}

	public synchronized CALLPATH getTalkPath() {
		return eTalkPath;
	}

	/**
	 * Routes the MoIP audio to the sub wall-pad; undone when the path goes back to NORMAL.
	 */
	public void setSubWallPadAudioPath()
	{
		LOG_INFO("[setSubWallPadAudioPath]");
		if (MainActivity.mIOInterface != null) {
			MainActivity.mIOInterface.ctrlSubWallPadTalkPath(true);
			bSubWallPadAudioPath = true;
		}
	}

	/**
	 * Which video the sub-phones see: the front camera for FRONT, else the MoIP video. bRelease
	 * (from the screens' onClose) gives the front camera back.
	 */
	public void selectVideoSourceToSubPhone(CALLTYPE eCallType, boolean bRelease)
	{
		try {
			LOG_INFO("[selectVideoSourceToSubPhone] eCallType [" + eCallType + "], bRelease [" + bRelease + "]");
			if (MainActivity.mIOInterface == null) return;
			boolean bFront = bRelease || eCallType == CALLTYPE.FRONT;
			int nBoard = Global.ConfigValues.DEVICE_BOARDTYPE;
			if (nBoard == 1 || nBoard == 3)
				MainActivity.mIOInterface.interfaceIGW300(bFront ? Declare.IGW300CMD.VIDEO_FRONT : Declare.IGW300CMD.VIDEO_MOIP);
			else
				MainActivity.mIOInterface.ctrlVideoSelectSubPhone(bFront);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] selectVideoSourceToSubPhone(...) : " + e);
		}
	}

	//==============================================================================================
	// Remote party
	//==============================================================================================

	/**
	 * Fills RemoteIDInfo from a SIP ID ("site_Type_DDDD_HHHH_NN") or, without one, from the IP.
	 * A display name with no IP (TalkResidence_SubWallPad) and empty events leave it as it is.
	 */
	public void setRemoteInfo(String strRemoteSIPID, String strRemoteIP)
	{
		try {
			LOG("[setRemoteInfo] strRemoteSIPID [" + strRemoteSIPID + "], strRemoteIP [" + strRemoteIP + "]");
			String strID = strRemoteSIPID;
			if ((strID == null || strID.split("_").length < 4) && strRemoteIP != null && strRemoteIP.split("\\.").length == 4)
				strID = makeSIPID(strRemoteIP);
			if (strID == null || strID.split("_").length < 4) return;

			if (strRemoteIP != null && strRemoteIP.contains("."))
				DataClasses.RemoteIDInfo.strIP = strRemoteIP;
			DataClasses.RemoteIDInfo.strSIPID = strID;
			DataClasses.RemoteIDInfo.nDong = getRemoteDong(strID);
			DataClasses.RemoteIDInfo.nHo = getRemoteID(strID);
			DataClasses.RemoteIDInfo.strDong = Integer.toString(DataClasses.RemoteIDInfo.nDong);
			DataClasses.RemoteIDInfo.strHo = Integer.toString(DataClasses.RemoteIDInfo.nHo);
			DataClasses.RemoteIDInfo.strName = getRemoteName(strID, DataClasses.RemoteIDInfo.strIP);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setRemoteInfo(...) : " + e);
		}
	}

	public int getRemoteDong(String strRemoteSIPID) {
		try {
			return Integer.parseInt(strRemoteSIPID.split("_")[2]);
		} catch (Exception e) {
			LOG_WARN("[getRemoteDong] not a SIP ID [" + strRemoteSIPID + "]");
		}
		return 0;
	}

	public int getRemoteID(String strRemoteSIPID) {
		try {
			return Integer.parseInt(strRemoteSIPID.split("_")[3]);
		} catch (Exception e) {
			LOG_WARN("[getRemoteID] not a SIP ID [" + strRemoteSIPID + "]");
		}
		return 0;
	}

	/**
	 * The name shown for the remote party (popups, top bar).
	 */
	public String getRemoteName(String strRemoteSIPID, String strRemoteIP)
	{
		try {
			String strType = (strRemoteSIPID != null && strRemoteSIPID.split("_").length > 1) ? strRemoteSIPID.split("_")[1] : "";
			if (strType.equals(Declare.DEVICENAME.strType_Guard)) {
				String strName = getGuardName(strRemoteIP);
				return strName.equals("NONE") ? Global.getMultiCallInfo(CALLTYPE.GUARD) : strName;
			}
			if (strType.equals(Declare.DEVICENAME.strType_Lobby))
				return Global.getMultiCallInfo(CALLTYPE.LOBBY);
			if (strType.equals(Declare.DEVICENAME.strType_Resi) || strType.equals(Declare.DEVICENAME.strType_RentResi))
				return getRemoteDong(strRemoteSIPID) + "동 " + getRemoteID(strRemoteSIPID) + "호";
		} catch (Exception e) {
			Log.e(TAG, "[Exception] getRemoteName(...) : " + e);
		}
		return "NONE";
	}

	/**
	 * The raw guard-list NAME of the station with this IP, or "NONE".
	 */
	public String getGuardName(String strRemoteIP)
	{
		try {
			DataClasses.GuardListTable table = Global.ConfigValues.mGuardListTable;
			for (int i = 0; table != null && strRemoteIP != null && i < table.getCnt(); i++) {
				if (strRemoteIP.equals(table.getGuardInfo(i).IP()) && table.getGuardInfo(i).NAME() != null)
					return table.getGuardInfo(i).NAME();
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] getGuardName(String strRemoteIP) : " + e);
		}
		return "NONE";
	}

	//==============================================================================================
	// Visitor pictures
	//==============================================================================================

	/**
	 * Takes the picture of the call's camera, stores the file and its history row (thief flag for
	 * a stranger) and returns the file's path.
	 */
	public String saveVisitorPicture(CALLTYPE eCallType, CALLSTATUS eCallStatus, String strRemoteSIPID,
									 boolean bManual, boolean bStranger, boolean bRemote_FrontCalled)
	{
		LOG_INFO("[saveVisitorPicture] eCallType [" + eCallType + "], eCallStatus [" + eCallStatus + "], bManual [" + bManual + "], bStranger [" + bStranger + "]");
		String strPath = saveVisitorPictureFile(eCallType, strRemoteSIPID, bManual, bRemote_FrontCalled);
		// The stranger's picture is taken: the recording's notice follows the take-picture one.
		if (bStranger && mContext instanceof MainActivity)
			mHandler.post(new Runnable() { public void run() {
				if (MainActivity.bRecordingStatus) ((MainActivity) mContext).StartPopup(ID.POPUP.POPUP_NOTICE_VIDEORECORD);
			} });
		if (strPath == null) return null;
		try {
			String strCallName;
			if (eCallType == CALLTYPE.PSTN)
				strCallName = eCallType.toString() + ":" + strRemoteSIPID;
			else if (eCallType == CALLTYPE.FRONT)
				strCallName = Declare.DEVICENAME.strType_Front + ":" + strRemoteSIPID;
			else
				strCallName = Global.makeCallHistoryName(strRemoteSIPID);

			DataClasses.VisitorPictureHistoryUnit unit = new DataClasses.VisitorPictureHistoryUnit();
			unit.setValue(strCallName, strRemoteSIPID, "FALSE", bStranger ? "TRUE" : "FALSE", strPath, "null", "null");
			if (MainActivity.mVisitorPictureHistoryManager.addVisitorPictureHistory(unit) < 0) {
				if (MainActivity.mVisitorPictureHistoryManager.initVisitorPictureDB(Declare.DBInfo.TABLE_NAME_HISTORY_VISITORPICTURE, Declare.DBInfo.VALUE_NAME_HISTORY_VISITORPICTURE))
					MainActivity.mVisitorPictureHistoryManager.addVisitorPictureHistory(unit);
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] saveVisitorPicture(...) : " + e);
			e.printStackTrace();
		}
		return strPath;
	}

	/**
	 * File only, named site_RESIDENCE_dong4_ho4_TYPE_yyyyMMdd_HHmmss.jpg in the visitor-picture
	 * folder; the missed-call pictures get their rows later. Null when no picture can be taken.
	 */
	public String saveVisitorPictureFile(CALLTYPE eCallType, String strRemoteSIPID, boolean bManual, boolean bRemote_FrontCalled)
	{
		try {
			LOG_INFO("[saveVisitorPictureFile] eCallType [" + eCallType + "], strRemoteSIPID [" + strRemoteSIPID + "], bRemote_FrontCalled [" + bRemote_FrontCalled + "]");
			Bitmap bmp = (mVideoJNI != null) ? mVideoJNI.getMoIPPicture(eCallType) : null;
			if (bmp == null) {
				LOG_WARN("[saveVisitorPictureFile] no picture for " + eCallType);
				return null;
			}
			File dir = new File(Declare.DBInfo.DIRECTORY_URI_VISITORPICTURE);
			if (!dir.exists() && !dir.mkdirs()) LOG_WARN("[saveVisitorPictureFile] cannot create " + dir);

			String strHouse = Global.ConfigValues.bSetRentHouse ? Declare.DeviceType.RENTRESIDENCE.toString() : Declare.DeviceType.RESIDENCE.toString();
			String strName = Global.getSitecodeString() + "_" + strHouse
					+ "_" + Global.ZeroPadding_Head(4, Global.ConfigValues.strDong)
					+ "_" + Global.ZeroPadding_Head(4, Global.ConfigValues.strHo)
					+ "_" + eCallType.toString()
					+ "_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
			File file = new File(dir, strName);
			FileOutputStream out = new FileOutputStream(file);
			try {
				bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			return file.getPath();
		} catch (Exception e) {
			Log.e(TAG, "[Exception] saveVisitorPictureFile(...) : " + e);
			e.printStackTrace();
		}
		return null;
	}

	//==============================================================================================
	// Inner workings
	//==============================================================================================

	/**
	 * The engine's report of a call normally follows its launch within a second (SIPStun waits
	 * 0.5 s for the app to bind). When it does not come (the app bound too late for it), the launch
	 * rings the call itself: a SIP call with the caller SIPStun holds, the others as their engine
	 * would.
	 */
	private void armLaunchRing(final CALLOWNER eOwner, final CALLTYPE eCallType, final String strRemoteInfo)
	{
		cancelLaunchRing(eLaunchRingType);
		eLaunchRingType = eCallType;
		mLaunchRing = new Runnable() {
			public void run() {
				mLaunchRing = null;
				if (getStatus(eCallType) != CALLSTATUS.IDLE) return;
				LOG_WARN("[LaunchRing] no report of the " + eCallType + " call from its engine: the launch rings it");
				if (Global.ConfigValues.eWallPadType == Global.WALLPADTYPE.SUB)
					onSubWallPadEvent(eOwner, CALLEVENTTYPE.RECEIVE_CALL, eCallType, strRemoteInfo, null);
				else if (eCallType == CALLTYPE.PSTN && MainActivity.mPSTNController != null)
					MainActivity.mPSTNController.receivePSTNRing();		// as the phone service's RING (300) comes
				else if (eCallType == CALLTYPE.PSTN)
					onPSTNEvent(CALLEVENTTYPE.RECEIVE_CALL, null, null);
				else if (SIPController.sipCall != null && SIPController.sipCall.flag && SIPController.sipCall.dnis != null)
					CallScenarioManager(eOwner, CALLEVENTTYPE.RECEIVE_CALL, eCallType, SIPController.sipCall.remoteIp, SIPController.sipCall.dnis, null);
				else
					LOG_WARN("[LaunchRing] SIPStun holds no call");
			}
		};
		mHandler.postDelayed(mLaunchRing, LAUNCH_RING_WAIT_MS);
	}

	/** A call that rings ends the stranger recording that runs with no call in progress. */
	private void stopStrangerRecording()
	{
		if (MainActivity.bRecordingStatus && mContext instanceof MainActivity)
			((MainActivity) mContext).stopNSaveRecordingFile(true, false);
	}

	private void cancelLaunchRing(CALLTYPE eCallType)
	{
		if (mLaunchRing == null || eCallType != eLaunchRingType) return;
		mHandler.removeCallbacks(mLaunchRing);
		mLaunchRing = null;
	}

	/**
	 * True when already on the main thread; else the work is posted there and false returned.
	 */
	private boolean onMainThread(Runnable r)
	{
		if (Looper.myLooper() == Looper.getMainLooper()) return true;
		mHandler.post(r);
		return false;
	}

	private void deliver(CALLOWNER eOwner, CALLSTATUS eStatus, CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage)
	{
		LOG_INFO("[deliver] eOwner [" + eOwner + "], eStatus [" + eStatus + "], eCallType [" + eCallType + "]");
		if (Global.ConfigValues.eWallPadType == Global.WALLPADTYPE.SUB) {
			if (mSubWallPadEventListener != null)
				mSubWallPadEventListener.onSubWallPadCallEvent(eOwner, eStatus, eCallType, strRemoteSIPID, strMessage);
			else
				LOG_WARN("[deliver] no sub wall-pad screen for " + eStatus);
		} else {
			if (mCallEventListener != null)
				mCallEventListener.onCallEvent(eOwner, eStatus, eCallType, strRemoteIP, strRemoteSIPID, strMessage);
			else
				LOG_WARN("[deliver] no call screen for " + eStatus);
		}
	}

	/**
	 * A first call begins: remember it and tell the sub-phones and the mobile.
	 */
	private void beginCall(CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID)
	{
		eLastCallType = slotType(eCallType);
		strCalledSIPID = strRemoteSIPID;
		if (MainActivity.mSubPhoneController != null) {
			if (eCallType == CALLTYPE.GUARD)
				MainActivity.mSubPhoneController.notifyNewCallGuard(CALLOWNER.NONE, eCallType, guardKey(strRemoteIP), Global.ConfigValues.bGuardVideoEnable);
			else if (eCallType == CALLTYPE.RESIDENCE)
				MainActivity.mSubPhoneController.notifyNewCallResidence(CALLOWNER.NONE, eCallType, strRemoteIP, true);
			else
				MainActivity.mSubPhoneController.notifyNewCall(CALLOWNER.NONE, eCallType);
		}
		if (Global.ConfigValues.bRemoteCall && MainActivity.mRemoteCallController != null) {
			if (eCallType == CALLTYPE.GUARD)
				MainActivity.mRemoteCallController.sendOpenRemoteCall(eCallType, strRemoteSIPID, strRemoteIP);
			else if (eCallType == CALLTYPE.LOBBY || eCallType == CALLTYPE.FRONT)
				MainActivity.mRemoteCallController.sendOpenRemoteCall(eCallType, CALLSTATUS.CALLED);
		}
	}

	/**
	 * The sub-phone key of a guard station, from its name in the guard list.
	 */
	private String guardKey(String strRemoteIP)
	{
		String strName = getGuardName(strRemoteIP);
		if (strName.contains("정문")) return SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_02;
		if (strName.contains("후문")) return SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_03;
		if (strName.equals("관리실")) return SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_04;
		return SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_01;
	}

	/**
	 * Shows the screen of a call that begins unless it is the current one. A main wall pad's call
	 * screen serves the calls it was built for (their history rows and pictures), so a call after
	 * they all ended gets a new one; the sub wall pad's screens keep none, and the caller's
	 * details come over its bus before the call.
	 */
	private boolean showCallScreen(CALLTYPE eCallType)
	{
		int nScreen = screenIdOf(eCallType);
		if (nScreen > 0 && Global.nCurrentScreenID == nScreen
				&& (nCallScreenID == nScreen || Global.ConfigValues.eWallPadType == Global.WALLPADTYPE.SUB)) return true;
		// The screen that closes sets its slot idle and frees the owner: the new call keeps them.
		CALLSTATUS eSlot = getStatus(eCallType);
		CALLOWNER eOwner = mCallInfo.getCallOwner();
		boolean bShown = changeScreen(eCallType);
		mCallInfo.setCallStatus(slotType(eCallType), eSlot);
		mCallInfo.setCallOwner(eOwner);
		return bShown;
	}

	/**
	 * Builds the screen of the type anew through MainActivity's menu (so that procAddCall runs).
	 */
	private boolean changeScreen(CALLTYPE eCallType)
	{
		int nMenu = menuIdOf(eCallType);
		if (nMenu < 0 || !(mContext instanceof MainActivity)) return false;
		((MainActivity) mContext).changeMenuNScreen(nMenu);
		boolean bShown = Global.nCurrentScreenID == screenIdOf(eCallType);
		if (bShown) nCallScreenID = Global.nCurrentScreenID;
		else LOG_WARN("[changeScreen] no screen for " + eCallType + ", current [" + Global.nCurrentScreenID + "]");
		return bShown;
	}

	private static int menuIdOf(CALLTYPE eCallType)
	{
		switch (eCallType) {
		case FRONT: 		return ID.MENU.MENU_TALKFRONT;
		case LOBBY: 		return ID.MENU.MENU_TALKLOBBY;
		case GUARD: 		return ID.MENU.MENU_TALKGUARD;
		case RESIDENCE:
		case RENTRESIDENCE: return ID.MENU.MENU_TALKRESIDENCE;
		case PSTN: 			return ID.MENU.MENU_TALKPSTN;
		default: 			return -1;
		}
	}

	private static int screenIdOf(CALLTYPE eCallType)
	{
		int nMenu = menuIdOf(eCallType);
		if (nMenu < 0) return -1;
		int nMain = (nMenu - ID.MENU.BASE - 1) / 10 * 1000 + 10000;		// 11000 .. 15000
		if (Global.ConfigValues.eWallPadType == Global.WALLPADTYPE.SUB)
			return nMain - ID.SCREEN.SCREEN_TALKFRONT + ID.SCREEN.SCREEN_TALKFRONT_SUBWALLPAD;
		return nMain;
	}

	private CALLSTATUS getStatus(CALLTYPE eCallType)
	{
		switch (slotType(eCallType)) {
		case FRONT: 	return mCallInfo.getFRONT();
		case LOBBY: 	return mCallInfo.getLOBBY();
		case GUARD: 	return mCallInfo.getGUARD();
		case RESIDENCE: return mCallInfo.getRESI();
		case IHUB: 		return mCallInfo.getIHUB();
		case PSTN: 		return mCallInfo.getPSTN();
		default: 		return CALLSTATUS.IDLE;
		}
	}

	private static CALLTYPE slotType(CALLTYPE eCallType) {
		return eCallType == CALLTYPE.RENTRESIDENCE ? CALLTYPE.RESIDENCE : eCallType;
	}

	private static boolean isSIPType(CALLTYPE eCallType) {
		return eCallType == CALLTYPE.LOBBY || eCallType == CALLTYPE.GUARD || eCallType == CALLTYPE.RESIDENCE;
	}

	private static boolean isSubPhone(CALLOWNER eOwner) {
		return Global.getKitchenTVIdx(eOwner) >= 0 || Global.getBathPhoneIdx(eOwner) >= 0
				|| Global.getBathTVIdx(eOwner) >= 0 || eOwner == CALLOWNER.UNIVERSAL_DEVICE;
	}

	/**
	 * Statuses that say where a call stands; the others are notices that leave the slot as it is.
	 */
	private static boolean writesSlot(CALLSTATUS eStatus) {
		switch (eStatus) {
		case TIMEOUT_1STCALL: case TIMEOUT_2NDCALL: case TIMEOUT_3RDCALL: case DOOR_OPEN: case CALLERID: case PSTN_RING:
			return false;
		default:
			return true;
		}
	}

	private void clearStaleStatus(CALLTYPE eCallType, CALLSTATUS eStatus)
	{
		switch (eStatus) {
		case HOMEVIEW: case RECORDING: case TAKINGPIC: case END: case CANCEL: case REJECT: case BUSY: case FORWARD:
			LOG_WARN("[clearStaleStatus] " + eCallType + " [" + eStatus + "] -> IDLE");
			mCallInfo.setCallStatus(eCallType, CALLSTATUS.IDLE);
			break;
		default:
			break;
		}
	}

	/**
	 * The status the screens expect for an event.
	 */
	private static CALLSTATUS translate(CALLEVENTTYPE eEventType, CALLTYPE eCallType)
	{
		switch (eEventType) {
		case RECEIVE_CALL: 		return CALLSTATUS.CALLED;
		case TRYING_CALL: 		return CALLSTATUS.TRYING_CALL;
		case RECEIVE_CALL_ACK: 	return CALLSTATUS.CALLING;
		case CONNECT_CALL: 		return CALLSTATUS.TALKING;
		case TERMINATE_CALL: 	return CALLSTATUS.END;
		case CANCEL_CALL: 		return CALLSTATUS.CANCEL;
		case REJECT_CALL: 		return CALLSTATUS.REJECT;
		case REJECT_BUSY_CALL: 	return CALLSTATUS.BUSY;
		case FORWARD_CALL: 		return CALLSTATUS.FORWARD;
		case TIMEOUT_1STCALL: 	return CALLSTATUS.TIMEOUT_1STCALL;
		case TIMEOUT_2NDCALL: 	return CALLSTATUS.TIMEOUT_2NDCALL;
		case TIMEOUT_3RDCALL: 	return CALLSTATUS.TIMEOUT_3RDCALL;
		case DOOR_OPEN: 		return CALLSTATUS.DOOR_OPEN;
		case CALLERID: 			return CALLSTATUS.CALLERID;
		case PSTN_RING: 		return CALLSTATUS.PSTN_RING;
		case DETECT_STRANGER: 	return CALLSTATUS.RECORDING;
		case REQUEST_FRONT_MONITORING:
			return eCallType == CALLTYPE.RESIDENCE ? CALLSTATUS.HOMEVIEW : CALLSTATUS.CALLING;
		default: 				return null;
		}
	}
}
