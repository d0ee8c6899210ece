/*
 * Bridges the app and the native SIP engine loaded from the cnssipua library. The app writes named
 * settings, initialises and registers through native calls, and then places and answers calls. The
 * engine reports back by calling the static j* methods, which forward each event to whichever
 * listener was stored last. Every setting passes as a string name and value through one native
 * setter, so each typed-looking setter is only a fixed name. The two listener fields are static
 * and hold one listener each, so a second registration replaces the first and null stops delivery.
 */
package ceres.cminterface;

import android.content.Context;

import ceres.utils.printlog;

/**
 * The Java front of the native SIP user agent. The engine is one per process: every CMInterface is
 * a handle on it, and the listeners set through any handle get the engine's events.
 */
public class CMInterface {
	/**
	 * Log tag for the three dispatch methods below.
	 */
	private static final String THIS_FILE = "CMInterface";

	static {
		// Runs once, on the class's first use, so every native method below is bound before it can
		// be called; if the library cannot be loaded, that first use fails with
		// UnsatisfiedLinkError.
		System.loadLibrary("cnssipua");
	}

	/**
	 * One implementation receives call, registration and media events together; the ints it gets
	 * are the engine's own codes, passed on unchanged.
	 */
	public interface OnCallbackListener {
		void OnCallStateChanged(CMCallInfo callInfo);

		void OnAccRegChanged(int regState);

		void OnMediaUpdated(int callIndex);
	}

	/**
	 * Kept apart from OnCallbackListener, so a loopback listener can be set or cleared without
	 * touching the call listener.
	 */
	public interface OnLoopbackListener {
		void OnLoopbackStateChanged(int loopbackState, int callType);
	}

	/**
	 * Static and single-valued: whichever handle set it last wins, and while it is null the
	 * engine's events are built and then dropped.
	 */
	private static OnCallbackListener sCallbackListener;
	private static OnLoopbackListener sLoopbackListener;

	/**
	 * Holds no state and does no native work, so any number of handles can exist, all driving the
	 * same engine.
	 */
	public CMInterface() {
	}

	/**
	 * Replaces the listener set earlier through this or any other handle; null stops call events
	 * from reaching the app.
	 */
	public void setOnCallStateCBListener(OnCallbackListener listener) {
		sCallbackListener = listener;
	}

	public void setOnLoopbackCBListener(OnLoopbackListener listener) {
		sLoopbackListener = listener;
	}

	/**
	 * 0: not initialised yet (settings, CERES_Initialize and CERES_Register are due); 2: only the
	 * TAPS part is to be initialised.
	 */
	public static native int CERES_InitState_get();

	/**
	 * Needs a Context for the native side; its int result is the engine's status code, which
	 * nothing here interprets.
	 */
	public native int CERES_Initialize(Context context);

	public native int CERES_TAPS_Init(Context context);

	/**
	 * Changes in registration state reach the app through jAccRegChanged and OnAccRegChanged.
	 */
	public native int CERES_Register();

	/**
	 * The call's later state changes are reported through jCallStateChanged.
	 */
	public native int CERES_MakeCall(String number, int mediaType);

	/**
	 * callIndex is the engine's own index, such as getCallIndex returns or OnMediaUpdated
	 * receives.
	 */
	public native int CERES_AcceptCall(int callIndex, int mediaType);

	/**
	 * The engine's index of the current call.
	 */
	public native int getCallIndex();

	/**
	 * The loopback codec comes back as the engine's raw int; nothing maps it to a codec name here.
	 */
	public native int CMI_Loopback_AudioCodecInt_get();

	public native int CMI_Loopback_VideoCodecInt_get();

	/**
	 * The engine's settings, by name; they are to be set before CERES_Initialize.
	 */
	private static native void CMIF_Setting_set(String name, String value);

	/**
	 * Returns the engine's current text for a setting name; only PhoneNumber and VideoSize have
	 * public getters.
	 */
	private static native String CMIF_Setting_get(String name);

	/**
	 * Each setter forwards its value as text under a fixed name, so ports, timers, log levels and
	 * on/off states all travel as strings; nothing is parsed or checked in Java, and each name
	 * must match the engine's exactly.
	 */
	public void CERES_PhoneNumber_set(String value) { CMIF_Setting_set("PhoneNumber", value); }
	public void CERES_OneNumber_set(String value) { CMIF_Setting_set("OneNumber", value); }
	public void CERES_Address_set(String value) { CMIF_Setting_set("Address", value); }
	public void CERES_Password_set(String value) { CMIF_Setting_set("Password", value); }
	public void CERES_AuthId_set(String value) { CMIF_Setting_set("AuthId", value); }
	public void CERES_ProxyAddr_set(String value) { CMIF_Setting_set("ProxyAddr", value); }
	public void CERES_ProxyPort_set(String value) { CMIF_Setting_set("ProxyPort", value); }
	public void CERES_RegAddr_set(String value) { CMIF_Setting_set("RegAddr", value); }
	public void CERES_RegPort_set(String value) { CMIF_Setting_set("RegPort", value); }
	public void CERES_LocalPort_set(String value) { CMIF_Setting_set("LocalPort", value); }
	public void CERES_LocalMediaPort_set(String value) { CMIF_Setting_set("LocalMediaPort", value); }
	public void CERES_RemoteMediaPort_set(String value) { CMIF_Setting_set("RemoteMediaPort", value); }
	public void CERES_Provider_set(String value) { CMIF_Setting_set("Provider", value); }
	public void CERES_AudioCodecPrio_set(String value) { CMIF_Setting_set("AudioCodecPrio", value); }
	public void CERES_VideoCodecPrio_set(String value) { CMIF_Setting_set("VideoCodecPrio", value); }
	public void CERES_ReRegTime_set(String value) { CMIF_Setting_set("ReRegTime", value); }
	public void CERES_SessionTime_set(String value) { CMIF_Setting_set("SessionTime", value); }
	public void CERES_SessionExpireTime_set(String value) { CMIF_Setting_set("SessionExpireTime", value); }
	public void CERES_TransactionTime_set(String value) { CMIF_Setting_set("TransactionTime", value); }
	public void CERES_DTMFType_set(String value) { CMIF_Setting_set("DTMFType", value); }
	public void CERES_URLType_set(String value) { CMIF_Setting_set("URLType", value); }
	public void CERES_SRTPState_set(String value) { CMIF_Setting_set("SRTPState", value); }
	public void CERES_SDCState_set(String value) { CMIF_Setting_set("SDCState", value); }
	public void CERES_VideoState_set(String value) { CMIF_Setting_set("VideoState", value); }
	public void CERES_VideoSize_set(String value) { CMIF_Setting_set("VideoSize", value); }
	public void CERES_VCodec_FrameRate_set(String value) { CMIF_Setting_set("VCodec_FrameRate", value); }
	public void CERES_VCodec_Bandwidth_set(String value) { CMIF_Setting_set("VCodec_Bandwidth", value); }
	public void CERES_VCodec_MAXBR_set(String value) { CMIF_Setting_set("VCodec_MAXBR", value); }
	public void CERES_H264_Pmode_set(String value) { CMIF_Setting_set("H264_Pmode", value); }
	public void CERES_MPEG4VES_Pli_set(String value) { CMIF_Setting_set("MPEG4VES_Pli", value); }
	public void CERES_PTime_set(String value) { CMIF_Setting_set("PTime", value); }
	public void CERES_AECState_set(String value) { CMIF_Setting_set("AECState", value); }
	public void CERES_JBMinMax_set(String value) { CMIF_Setting_set("JBMinMax", value); }
	public void CERES_OneNumberState_set(String value) { CMIF_Setting_set("OneNumberState", value); }
	public void CERES_SpamState_set(String value) { CMIF_Setting_set("SpamState", value); }
	public void CERES_RedirectState_set(String value) { CMIF_Setting_set("RedirectState", value); }
	public void CERES_SamplingRate_set(String value) { CMIF_Setting_set("SamplingRate", value); }
	public void CERES_VADState_set(String value) { CMIF_Setting_set("VADState", value); }
	public void CERES_NSState_set(String value) { CMIF_Setting_set("NSState", value); }
	public void CERES_CNGState_set(String value) { CMIF_Setting_set("CNGState", value); }
	public void CERES_AudioMode_set(String value) { CMIF_Setting_set("AudioMode", value); }
	public void CERES_SIPLogLevel_set(String value) { CMIF_Setting_set("SIPLogLevel", value); }
	public void CERES_RTPLogLevel_set(String value) { CMIF_Setting_set("RTPLogLevel", value); }
	public void CERES_CallManagerLogLevel_set(String value) { CMIF_Setting_set("CallManagerLogLevel", value); }
	public void CERES_MCallManagerLogLevel_set(String value) { CMIF_Setting_set("MCallManagerLogLevel", value); }
	public void CERES_MMediaManagerLogLevel_set(String value) { CMIF_Setting_set("MMediaManagerLogLevel", value); }
	public void CERES_UILogLevel_set(String value) { CMIF_Setting_set("UILogLevel", value); }

	public String CERES_PhoneNumber_get() {
		return CMIF_Setting_get("PhoneNumber");
	}

	public String CERES_VideoSize_get() {
		return CMIF_Setting_get("VideoSize");
	}

	// Events of PCMInterface's audio checks. No listener takes them; they are logged.
	public static void dispatchSysDelayEvent(int delay, int status) {
		printlog.d(THIS_FILE, "system delay : " + delay + ", status : " + status);
	}

	public static void dispatchCheckCBEvent(int currMS, int status) {
		printlog.d(THIS_FILE, "jitter buffer : " + currMS + " ms, status : " + status);
	}

	public static void dispatchNPMetricsCBEvent(NPMetrics npMetrics) {
		// npMetrics must not be null, because its getters are called directly; only TPC and PLC
		// are logged.
		printlog.d(THIS_FILE, "metrics TPC : " + npMetrics.getTPC() + ", PLC : " + npMetrics.getPLC());
	}

	// Called by the native engine; each hands the event to the listener, if one is set.
	static void jCallStateChanged(String remoteNumber, int callState, int prevCallState, int mediaType) {
		// A new CMCallInfo is built for each event, so a listener that keeps it will not see it
		// changed by a later event.
		CMCallInfo callInfo = new CMCallInfo();
		callInfo.remoteNumber = remoteNumber;
		callInfo.callState = callState;
		callInfo.prevCallState = prevCallState;
		callInfo.mediaType = mediaType;
		// The field is read at delivery time, so a listener swapped in through another handle
		// takes effect at the next event.
		if (sCallbackListener != null) sCallbackListener.OnCallStateChanged(callInfo);
	}

	static void jAccRegChanged(int regState) {
		if (sCallbackListener != null) sCallbackListener.OnAccRegChanged(regState);
	}

	static void jMediaUpdated(int callIndex) {
		if (sCallbackListener != null) sCallbackListener.OnMediaUpdated(callIndex);
	}

	/**
	 * Goes only to the loopback listener; the call listener never sees loopback changes.
	 */
	static void jLoopbackStateChanged(int loopbackState, int callType) {
		if (sLoopbackListener != null) sLoopbackListener.OnLoopbackStateChanged(loopbackState, callType);
	}
}
