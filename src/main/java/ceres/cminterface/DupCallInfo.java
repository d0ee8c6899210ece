/*
 * Combines plain Java call fields with accessors for a native call record reached through a stored
 * pointer. Callers can fill the public fields (start time, codec and size names, media type,
 * state, direction) directly, while each get/set pair forwards the pointer and this object to a
 * native call in cnssipuaJNI. The int-taking constructor allocates and owns a native record, and
 * delete frees it once. The no-argument constructor attaches no record, leaving the pointer at 0.
 * The get_*Name helpers turn numeric codec and size codes into display names without reading any
 * instance state.
 */
package ceres.cminterface;

import ceres.utils.printlog;

public class DupCallInfo {

  /**
   * These public fields live only in Java and are untouched by the native accessors; -1 in
   * mediaType and state marks them unset.
   */
  public long callStart = 0L;
  public String aCodecName = "";
  public String vCodecName = "";
  public String remoteNumber = "";
  public String vSizeName = "";
  public int mediaType = -1;
  /**
   * Separate from getState/setState, which read and write the native record, so the two can
   * disagree.
   */
  public int state = -1;
  public int mediaDir = 0;
  private static final String THIS_FILE = "DupCallInfo";
  /**
   * When true, delete frees the native record; when false it is only released.
   */
  protected boolean swigCMemOwn;
  private long swigCPtr;
  /**
   * Java-only direction flag, read and written solely through isIncoming and setIncoming.
   */
  private boolean isIncoming;

  /**
   * No native record is created, so the pointer stays 0; delete then does nothing, and native
   * accessors receive 0 as the pointer.
   */
  public DupCallInfo() {}

  /**
   * Wraps an existing native record; aCMemoryOwn decides whether delete will free it.
   */
  protected DupCallInfo(long cPtr, boolean aCMemoryOwn) {

    this.swigCMemOwn = aCMemoryOwn;
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(DupCallInfo obj) {

    // A null wrapper and a released wrapper both yield 0.
    return obj == null ? 0 : obj.swigCPtr;
  }

  protected void finalize() {

    delete();
  }

  /**
   * Synchronized so an explicit delete and the finalizer cannot both free the record; the flag is
   * cleared before freeing, and the pointer is zeroed even when the record was not owned.
   */
  public synchronized void delete() {

    if (swigCPtr != 0) {

      if (swigCMemOwn) {

        swigCMemOwn = false;
        cnssipuaJNI.delete_DupCallInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Every native accessor from here on passes the pointer plus this, so it reaches the current
   * native record and none of the Java fields above.
   */
  public void setId(int value) {

    cnssipuaJNI.DupCallInfo_id_set(swigCPtr, this, value);
  }

  public int getId() {

    return cnssipuaJNI.DupCallInfo_id_get(swigCPtr, this);
  }

  public void setType(int value) {

    cnssipuaJNI.DupCallInfo_type_set(swigCPtr, this, value);
  }

  public int getType() {

    return cnssipuaJNI.DupCallInfo_type_get(swigCPtr, this);
  }

  public void setState(int value) {

    cnssipuaJNI.DupCallInfo_state_set(swigCPtr, this, value);
  }

  public int getState() {

    return cnssipuaJNI.DupCallInfo_state_get(swigCPtr, this);
  }

  public void setPrevState(int value) {

    cnssipuaJNI.DupCallInfo_prevState_set(swigCPtr, this, value);
  }

  public int getPrevState() {

    return cnssipuaJNI.DupCallInfo_prevState_get(swigCPtr, this);
  }

  public void setAccId(int value) {

    cnssipuaJNI.DupCallInfo_accId_set(swigCPtr, this, value);
  }

  public int getAccId() {

    return cnssipuaJNI.DupCallInfo_accId_get(swigCPtr, this);
  }

  public void setNumRemote(int value) {

    cnssipuaJNI.DupCallInfo_numRemote_set(swigCPtr, this, value);
  }

  public int getNumRemote() {

    return cnssipuaJNI.DupCallInfo_numRemote_get(swigCPtr, this);
  }

  public void setStatusCode(int value) {

    cnssipuaJNI.DupCallInfo_statusCode_set(swigCPtr, this, value);
  }

  public int getStatusCode() {

    return cnssipuaJNI.DupCallInfo_statusCode_get(swigCPtr, this);
  }

  public void setRemoteUri(String value) {

    cnssipuaJNI.DupCallInfo_remoteUri_set(swigCPtr, this, value);
  }

  public String getRemoteUri() {

    return cnssipuaJNI.DupCallInfo_remoteUri_get(swigCPtr, this);
  }

  public void setRemoteName(String value) {

    cnssipuaJNI.DupCallInfo_remoteName_set(swigCPtr, this, value);
  }

  public String getRemoteName() {

    return cnssipuaJNI.DupCallInfo_remoteName_get(swigCPtr, this);
  }

  public void setRemoteStatus(String value) {

    cnssipuaJNI.DupCallInfo_remoteStatus_set(swigCPtr, this, value);
  }

  public String getRemoteStatus() {

    return cnssipuaJNI.DupCallInfo_remoteStatus_get(swigCPtr, this);
  }

  public void setAudioType(int value) {

    cnssipuaJNI.DupCallInfo_audioType_set(swigCPtr, this, value);
  }

  public int getAudioType() {

    return cnssipuaJNI.DupCallInfo_audioType_get(swigCPtr, this);
  }

  public void setAudioDir(int value) {

    cnssipuaJNI.DupCallInfo_audioDir_set(swigCPtr, this, value);
  }

  public int getAudioDir() {

    return cnssipuaJNI.DupCallInfo_audioDir_get(swigCPtr, this);
  }

  public void setAudioLocalAddr(int value) {

    cnssipuaJNI.DupCallInfo_audioLocalAddr_set(swigCPtr, this, value);
  }

  public int getAudioLocalAddr() {

    return cnssipuaJNI.DupCallInfo_audioLocalAddr_get(swigCPtr, this);
  }

  public void setAudioLocalPort(int value) {

    cnssipuaJNI.DupCallInfo_audioLocalPort_set(swigCPtr, this, value);
  }

  public int getAudioLocalPort() {

    return cnssipuaJNI.DupCallInfo_audioLocalPort_get(swigCPtr, this);
  }

  public void setAudioRemoteAddr(int value) {

    cnssipuaJNI.DupCallInfo_audioRemoteAddr_set(swigCPtr, this, value);
  }

  public int getAudioRemoteAddr() {

    return cnssipuaJNI.DupCallInfo_audioRemoteAddr_get(swigCPtr, this);
  }

  public void setAudioRemotePort(int value) {

    cnssipuaJNI.DupCallInfo_audioRemotePort_set(swigCPtr, this, value);
  }

  public int getAudioRemotePort() {

    return cnssipuaJNI.DupCallInfo_audioRemotePort_get(swigCPtr, this);
  }

  public void setAudioPayloadType(int value) {

    cnssipuaJNI.DupCallInfo_audioPayloadType_set(swigCPtr, this, value);
  }

  public int getAudioPayloadType() {

    return cnssipuaJNI.DupCallInfo_audioPayloadType_get(swigCPtr, this);
  }

  public void setAudioTeltPt(int value) {

    cnssipuaJNI.DupCallInfo_audioTeltPt_set(swigCPtr, this, value);
  }

  public int getAudioTeltPt() {

    return cnssipuaJNI.DupCallInfo_audioTeltPt_get(swigCPtr, this);
  }

  public void setAudioCodec(int value) {

    cnssipuaJNI.DupCallInfo_audioCodec_set(swigCPtr, this, value);
  }

  public int getAudioCodec() {

    return cnssipuaJNI.DupCallInfo_audioCodec_get(swigCPtr, this);
  }

  public void setAudioCodecParamPtime(int value) {

    cnssipuaJNI.DupCallInfo_audioCodecParamPtime_set(swigCPtr, this, value);
  }

  public int getAudioCodecParamPtime() {

    return cnssipuaJNI.DupCallInfo_audioCodecParamPtime_get(swigCPtr, this);
  }

  public void setVideoType(int value) {

    cnssipuaJNI.DupCallInfo_videoType_set(swigCPtr, this, value);
  }

  public int getVideoType() {

    return cnssipuaJNI.DupCallInfo_videoType_get(swigCPtr, this);
  }

  public void setVideoCodec(int value) {

    cnssipuaJNI.DupCallInfo_videoCodec_set(swigCPtr, this, value);
  }

  public int getVideoCodec() {

    return cnssipuaJNI.DupCallInfo_videoCodec_get(swigCPtr, this);
  }

  public void setVideoCodecParamPtime(int value) {

    cnssipuaJNI.DupCallInfo_videoCodecParamPtime_set(swigCPtr, this, value);
  }

  public int getVideoCodecParamPtime() {

    return cnssipuaJNI.DupCallInfo_videoCodecParamPtime_get(swigCPtr, this);
  }

  public void setLocalMedia(int value) {

    cnssipuaJNI.DupCallInfo_localMedia_set(swigCPtr, this, value);
  }

  public int getLocalMedia() {

    return cnssipuaJNI.DupCallInfo_localMedia_get(swigCPtr, this);
  }

  public void setRemoteMedia(int value) {

    cnssipuaJNI.DupCallInfo_remoteMedia_set(swigCPtr, this, value);
  }

  public int getRemoteMedia() {

    return cnssipuaJNI.DupCallInfo_remoteMedia_get(swigCPtr, this);
  }

  public void setRingWithMedia(int value) {

    cnssipuaJNI.DupCallInfo_ringWithMedia_set(swigCPtr, this, value);
  }

  public int getRingWithMedia() {

    return cnssipuaJNI.DupCallInfo_ringWithMedia_get(swigCPtr, this);
  }

  /**
   * Allocates a native record chosen by whichCall and owns it, so delete or finalization frees it.
   */
  public DupCallInfo(int whichCall) {

    this(cnssipuaJNI.new_DupCallInfo(whichCall), true);
  }

  /**
   * Logs every change, and every read in isIncoming, through printlog.
   */
  public void setIncoming(boolean direction) {
    printlog.d(THIS_FILE, " setIncoming : " + direction);
    isIncoming = direction;
  }

  public boolean isIncoming() {
    printlog.d(THIS_FILE, " isIncoming : " + isIncoming);
    return isIncoming;
  }

  /**
   * MIN and UNKNOWN share 0, and MAX (8) is one above RELEASED (7), so valid states fall in the
   * half-open range MIN to MAX.
   */
  public static class CMCallState {
    public static final int MIN = 0;
    public static final int UNKNOWN = 0;
    public static final int IDLE = 1;
    public static final int CALLING = 2;
    public static final int INCOMING = 3;
    public static final int RINGING = 4;
    public static final int CONNECTED = 5;
    public static final int RELEASING = 6;
    public static final int RELEASED = 7;
    public static final int MAX = 8;    
  }

  /**
   * Registration flag values; these are plain constants and are not checked against the native
   * record here.
   */
  public static class CMRegiState {

    public static final int UNREGISTERED = 0;
    public static final int REGISTERED = 1;
  }

  /**
   * Maps audio codes 1 through 14 to names, for example 4 to "G.729" and 14 to "AMR-WB"; 0,
   * negative values and anything above 14 fall to default and give "".
   */
  public String get_ACodecName(int paramInt) {
    String str = "";
    switch (paramInt) {
      default:
        break;
      case 1:
        str = "PCMU";
        break;
      case 2:
        str = "PCMA";
        break;
      case 3:
        str = "G.723";
        break;
      case 4:
        str = "G.729";
        break;
      case 5:
        str = "G.722";
        break;
      case 6:
        str = "PCMU_WB";
        break;
      case 7:
        str = "PCMA_WB";
        break;
      case 8:
        str = "PCM";
        break;
      case 9:
        str = "SILK-8K";
        break;
      case 10:
        str = "SILK-12K";
        break;
      case 11:
        str = "SILK-16K";
        break;
      case 12:
        str = "SILK-24K";
        break;
      case 13:
        str = "AMR";
        break;
      case 14:
        str = "AMR-WB";
        break;
    }
    return str;
  }

  /**
   * Maps video codes 128 through 131, for example 130 to "H264"; any other value gives "". The
   * last case needs no break because it ends the switch.
   */
  public String get_VCodecName(int paramInt) {
    String str = "";
    switch (paramInt) {
      default:
        break;
      case 128:
        str = "H263";
        break;
      case 129:
        str = "H263+";
        break;
      case 130:
        str = "H264";
        break;
      case 131:
        str = "MP4VES";
    }
    return str;
  }

  /**
   * Maps size codes 0 through 4, for example 0 to "QCIF" and 4 to "QVGA"; any other value, such as
   * 5, gives "".
   */
  public String get_VSizeName(int paramInt) {
    String str = "";
    switch (paramInt) {
      default:
        break;
      case 0:
        str = "QCIF";
        break;
      case 1:
        str = "CIF";
        break;
      case 2:
        str = "VGA";
        break;
      case 3:
        str = "CUSTOM";
        break;
      case 4:
        str = "QVGA";
    }
    return str;
  }
}
