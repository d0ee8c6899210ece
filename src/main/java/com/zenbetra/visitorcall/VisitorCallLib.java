/*
 * Bridges Java code to the "visitor-call" native library, loaded once when the class initializes.
 * Instances forward incoming EVENT_* calls to one registered Callback, and declare native methods
 * for server setup, user authority, registration, sessions, commands and media. Construction calls
 * the native Initialize, so the library is set up as soon as an instance exists. getInstance hands
 * out one shared lazily created instance, and setCallback must run before events arrive or they
 * are dropped.
 */
package com.zenbetra.visitorcall;

public final class VisitorCallLib {
    /**
     * Receives the events relayed by the EVENT_* methods below; the int-returning handlers have
     * their result passed back to the caller of the relay, except EVENT_RequestShowAuthorityKey.
     */
    public interface Callback
    {
        int EVENT_StartCalling(int type, String a_callingRoomName);
        int EVENT_UnlockDoor(int type, String a_timestamp, String a_digest);
        int EVENT_RequestMonitor(int type, String a_timestamp, String a_digest);
        int EVENT_RequestShowAuthorityKey(int type, String a_strAuthorityKey);
        void EVENT_RegisteredUserList(int a_type, String a_registeredUserList);
        void EVENT_AudioData(int type, byte[] a_data, int a_size);
        void EVENT_ClosedSession(int a_mainSession, int a_type);
        void EVENT_DelRegisteredUserList(int type, int a_result, String a_key);
        void EVENT_SetUserAuthority(int type, int a_result, String a_key);
        void EVENT_OtherEvent(int type, int a_result, String a_info, int a_other);
        void EVENT_TestMedia(int type, byte[] a_data, int a_size, int a_flag);
    }

    /**
     * Shared instance created on the first getInstance call and reused by every later call.
     */
    private  static VisitorCallLib handler;

    public int ndkHandle = -1;

    /**
     * The static initializer has already loaded the library by now, so the native Initialize can
     * run; each direct construction calls it again.
     */
    public VisitorCallLib()
    {
        Initialize();
    }

    /**
     * Target of every EVENT_* relay; replacing it redirects later events, and setting null makes
     * them no-ops.
     */
    private Callback callback;
    public void setCallback(Callback a_callback)
    {
        callback = a_callback;
    }
    /**
     * Not synchronized: two threads calling this at once while handler is still null can each
     * construct an instance, and each runs Initialize.
     */
    public static VisitorCallLib getInstance() {
        if(handler == null) {
            handler = new VisitorCallLib();
        }
        return handler;
    }
    /**
     * With no callback registered this returns -1, as EVENT_UnlockDoor and EVENT_RequestMonitor
     * do; otherwise it returns the callback's own result unchanged.
     */
    public int EVENT_StartCalling(int type, String a_callingRoomName)
    {
        if(callback == null) return -1;
        return callback.EVENT_StartCalling(type, a_callingRoomName);
    }
    public int EVENT_UnlockDoor(int type, String a_timestamp, String a_digest)
    {
        if(callback == null) return -1;
        return callback.EVENT_UnlockDoor(type, a_timestamp, a_digest);
    }
    public int EVENT_RequestMonitor(int type, String a_timestamp, String a_digest)
    {
        if(callback == null) return -1;
        return callback.EVENT_RequestMonitor(type, a_timestamp, a_digest);
    }
    /**
     * Unlike the other int relays, the callback's result is discarded and 0 is returned once a
     * callback is present, so only -1 signals a missing callback.
     */
    public int EVENT_RequestShowAuthorityKey(int type, String  a_strAuthorityKey)
    {
        if(callback == null) return -1;
        callback.EVENT_RequestShowAuthorityKey(type, a_strAuthorityKey);
        return 0;
    }
    /**
     * The void relays below silently drop the event when no callback is set.
     */
    public void EVENT_RegisteredUserList(int type, String a_registeredUserList)
    {
        if(callback == null) return ;
        callback.EVENT_RegisteredUserList(type, a_registeredUserList);
    }

    public void EVENT_AudioData(int type, byte[] a_data, int a_size)
    {
        if(callback == null) return ;
        callback.EVENT_AudioData(type, a_data, a_size);
    }

    /**
     * Arguments go through in order, so a_reason arrives in the callback's second parameter.
     */
    public void EVENT_ClosedSession(int type, int a_reason)
    {
        if(callback == null) return;
        callback.EVENT_ClosedSession(type, a_reason);
    }

    public void EVENT_DelRegisteredUserList(int type, int a_result, String a_key)
    {
        if(callback == null) return ;
        callback.EVENT_DelRegisteredUserList(type, a_result, a_key);
    }

    public void EVENT_SetUserAuthority(int type, int a_result, String a_key)
    {
        if(callback == null) return ;
        callback.EVENT_SetUserAuthority(type, a_result, a_key);
    }

    public void EVENT_OtherEvent(int type, int a_result, String a_info, int a_other)
    {
        if(callback == null) return ;
        callback.EVENT_OtherEvent(type, a_result, a_info, a_other);
    }

    public void EVENT_TestMedia(int type, byte[] a_data, int a_size, int a_flag)
    {
        if(callback == null) return ;
        callback.EVENT_TestMedia(type, a_data, a_size, a_flag);
    }

    /**
     * Most of these natives take a handle first; SetInternalServerInfo, testOpen, testClose and
     * the three below do not, and Registration alone returns a String.
     */
    public native int SetInternalServerInfo(String a_strServerIP, int a_nServerPort);
    public native int SetSecurityOffice(int a_handle, int a_officeEnabled, String a_strOfficeID);
    public native int SetUserAuthority(int a_handle, int a_authorityOptions, String a_publicKey, int a_day, int a_hour, int a_min, int a_sec);
    public native int GetRegisteredUserList(int a_handle, int a_startPosition);
    public native int DelRegisteredUserList(int a_handle, int a_delType, String a_delValues);
    public native String Registration(int a_handle, int a_macType, String a_strInternalLine, int a_regPort, int a_transportType);
    public native int SendRegistrationKey(int a_handle, int a_authorityType, String a_strAuthorityKey);
    public native int Open(int a_handle, int a_connectType, String a_strName);
    public native int OpenEx(int a_handle, int a_connectType, String a_strName, String a_strPassword);
    public native int Close(int a_handle);
    public native int SendCommand(int a_handle, int a_commandType, String a_digest);
    public native int testOpen(String a_strName);
    public native int testClose();
    public native int SendMedia(int a_handle, int a_flag, byte[] a_data, int a_index, int a_size);

    public native int Initialize();
    public native int Finalize();
    public native int ShowLog(int a_nShow);

    /**
     * Runs before any constructor, so the library is present by the time Initialize is called.
     */
    static
    {
        System.loadLibrary("visitor-call");
    }
}
