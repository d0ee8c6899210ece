/*
 * Declares the native functions that the wrapper classes use to reach three engine structs:
 * account status, call details and metrics. Each struct has a new_ function that returns its
 * native address as a long, a delete_ function that takes that address back, and a get/set pair
 * for each field. Every accessor takes the address and also the wrapper object itself. Field
 * values cross as short, int or String, and no function here checks an address or a value before
 * the native call.
 */
package ceres.cminterface;

/**
 * The native user agent's struct functions that CMAccStatus, DupCallInfo and NPMetrics call: each
 * takes the struct's native pointer (and the wrapper object).
 */
public class cnssipuaJNI {
  static {
    // Same library as CMInterface loads; a second loadLibrary of a library already loaded in the
    // same class loader is ignored, so whichever class is used first binds it.
    System.loadLibrary("cnssipua");
  }

  /**
   * Returns the new struct's address as a long; this is the cPtr that every CMAccStatus_* accessor
   * and delete_CMAccStatus expect.
   */
  public final static native long new_CMAccStatus();
  /**
   * Takes only the address, with no wrapper argument, unlike every accessor of the struct.
   */
  public final static native void delete_CMAccStatus(long cPtr);
  /**
   * The flags enabled and registered are shorts, not Java booleans: the value is whatever number
   * the native field holds.
   */
  public final static native void CMAccStatus_enabled_set(long cPtr, CMAccStatus self, short value);
  public final static native short CMAccStatus_enabled_get(long cPtr, CMAccStatus self);
  public final static native void CMAccStatus_registered_set(long cPtr, CMAccStatus self, short value);
  public final static native short CMAccStatus_registered_get(long cPtr, CMAccStatus self);
  /**
   * regCode is a plain int, passed through without any mapping to a meaning.
   */
  public final static native void CMAccStatus_regCode_set(long cPtr, CMAccStatus self, int value);
  public final static native int CMAccStatus_regCode_get(long cPtr, CMAccStatus self);
  /**
   * Text fields go in and come back as Java Strings, in both directions.
   */
  public final static native void CMAccStatus_userId_set(long cPtr, CMAccStatus self, String value);
  public final static native String CMAccStatus_userId_get(long cPtr, CMAccStatus self);
  public final static native void CMAccStatus_authId_set(long cPtr, CMAccStatus self, String value);
  public final static native String CMAccStatus_authId_get(long cPtr, CMAccStatus self);
  /**
   * Reads the password field back as a plain String, like the other text fields of the struct.
   */
  public final static native void CMAccStatus_userPw_set(long cPtr, CMAccStatus self, String value);
  public final static native String CMAccStatus_userPw_get(long cPtr, CMAccStatus self);
  public final static native void CMAccStatus_domainName_set(long cPtr, CMAccStatus self, String value);
  public final static native String CMAccStatus_domainName_get(long cPtr, CMAccStatus self);

  /**
   * The only constructor here that takes an argument: whichCall picks the call the struct is made
   * for, in the engine's own numbering.
   */
  public final static native long new_DupCallInfo(int whichCall);
  public final static native void delete_DupCallInfo(long cPtr);
  /**
   * Each DupCallInfo field has its own get and set pair taking the address and the wrapper; all
   * fields are ints except the three remote text fields.
   */
  public final static native void DupCallInfo_id_set(long cPtr, DupCallInfo self, int value);
  public final static native int DupCallInfo_id_get(long cPtr, DupCallInfo self);
  public final static native void DupCallInfo_type_set(long cPtr, DupCallInfo self, int value);
  public final static native int DupCallInfo_type_get(long cPtr, DupCallInfo self);
  public final static native void DupCallInfo_state_set(long cPtr, DupCallInfo self, int value);
  public final static native int DupCallInfo_state_get(long cPtr, DupCallInfo self);
  public final static native void DupCallInfo_prevState_set(long cPtr, DupCallInfo self, int value);
  public final static native int DupCallInfo_prevState_get(long cPtr, DupCallInfo self);
  public final static native void DupCallInfo_accId_set(long cPtr, DupCallInfo self, int value);
  public final static native int DupCallInfo_accId_get(long cPtr, DupCallInfo self);
  public final static native void DupCallInfo_numRemote_set(long cPtr, DupCallInfo self, int value);
  public final static native int DupCallInfo_numRemote_get(long cPtr, DupCallInfo self);
  public final static native void DupCallInfo_statusCode_set(long cPtr, DupCallInfo self, int value);
  public final static native int DupCallInfo_statusCode_get(long cPtr, DupCallInfo self);
  /**
   * The remote URI, name and status are the struct's only String fields.
   */
  public final static native void DupCallInfo_remoteUri_set(long cPtr, DupCallInfo self, String value);
  public final static native String DupCallInfo_remoteUri_get(long cPtr, DupCallInfo self);
  public final static native void DupCallInfo_remoteName_set(long cPtr, DupCallInfo self, String value);
  public final static native String DupCallInfo_remoteName_get(long cPtr, DupCallInfo self);
  public final static native void DupCallInfo_remoteStatus_set(long cPtr, DupCallInfo self, String value);
  public final static native String DupCallInfo_remoteStatus_get(long cPtr, DupCallInfo self);
  public final static native void DupCallInfo_audioType_set(long cPtr, DupCallInfo self, int value);
  public final static native int DupCallInfo_audioType_get(long cPtr, DupCallInfo self);
  public final static native void DupCallInfo_audioDir_set(long cPtr, DupCallInfo self, int value);
  public final static native int DupCallInfo_audioDir_get(long cPtr, DupCallInfo self);
  /**
   * Media addresses are ints here, not dotted text, while ports sit in fields of their own.
   */
  public final static native void DupCallInfo_audioLocalAddr_set(long cPtr, DupCallInfo self, int value);
  public final static native int DupCallInfo_audioLocalAddr_get(long cPtr, DupCallInfo self);
  public final static native void DupCallInfo_audioLocalPort_set(long cPtr, DupCallInfo self, int value);
  public final static native int DupCallInfo_audioLocalPort_get(long cPtr, DupCallInfo self);
  public final static native void DupCallInfo_audioRemoteAddr_set(long cPtr, DupCallInfo self, int value);
  public final static native int DupCallInfo_audioRemoteAddr_get(long cPtr, DupCallInfo self);
  public final static native void DupCallInfo_audioRemotePort_set(long cPtr, DupCallInfo self, int value);
  public final static native int DupCallInfo_audioRemotePort_get(long cPtr, DupCallInfo self);
  public final static native void DupCallInfo_audioPayloadType_set(long cPtr, DupCallInfo self, int value);
  public final static native int DupCallInfo_audioPayloadType_get(long cPtr, DupCallInfo self);
  public final static native void DupCallInfo_audioTeltPt_set(long cPtr, DupCallInfo self, int value);
  public final static native int DupCallInfo_audioTeltPt_get(long cPtr, DupCallInfo self);
  public final static native void DupCallInfo_audioCodec_set(long cPtr, DupCallInfo self, int value);
  public final static native int DupCallInfo_audioCodec_get(long cPtr, DupCallInfo self);
  /**
   * Audio and video have separate codec and ptime fields, each with its own accessor pair.
   */
  public final static native void DupCallInfo_audioCodecParamPtime_set(long cPtr, DupCallInfo self, int value);
  public final static native int DupCallInfo_audioCodecParamPtime_get(long cPtr, DupCallInfo self);
  public final static native void DupCallInfo_videoType_set(long cPtr, DupCallInfo self, int value);
  public final static native int DupCallInfo_videoType_get(long cPtr, DupCallInfo self);
  public final static native void DupCallInfo_videoCodec_set(long cPtr, DupCallInfo self, int value);
  public final static native int DupCallInfo_videoCodec_get(long cPtr, DupCallInfo self);
  public final static native void DupCallInfo_videoCodecParamPtime_set(long cPtr, DupCallInfo self, int value);
  public final static native int DupCallInfo_videoCodecParamPtime_get(long cPtr, DupCallInfo self);
  /**
   * localMedia, remoteMedia and ringWithMedia are ints as well, passed through unchanged.
   */
  public final static native void DupCallInfo_localMedia_set(long cPtr, DupCallInfo self, int value);
  public final static native int DupCallInfo_localMedia_get(long cPtr, DupCallInfo self);
  public final static native void DupCallInfo_remoteMedia_set(long cPtr, DupCallInfo self, int value);
  public final static native int DupCallInfo_remoteMedia_get(long cPtr, DupCallInfo self);
  public final static native void DupCallInfo_ringWithMedia_set(long cPtr, DupCallInfo self, int value);
  public final static native int DupCallInfo_ringWithMedia_get(long cPtr, DupCallInfo self);

  /**
   * The metrics struct whose TPC and PLC values CMInterface.dispatchNPMetricsCBEvent logs; all of
   * its counters are ints.
   */
  public final static native long new_NPMetrics();
  public final static native void delete_NPMetrics(long cPtr);
  /**
   * The same address and wrapper pattern as the other structs: one get and one set for each
   * counter.
   */
  public final static native void NPMetrics_TPC_set(long cPtr, NPMetrics self, int value);
  public final static native int NPMetrics_TPC_get(long cPtr, NPMetrics self);
  public final static native void NPMetrics_PLC_set(long cPtr, NPMetrics self, int value);
  public final static native int NPMetrics_PLC_get(long cPtr, NPMetrics self);
  public final static native void NPMetrics_JCL_set(long cPtr, NPMetrics self, int value);
  public final static native int NPMetrics_JCL_get(long cPtr, NPMetrics self);
  /**
   * The PIU*MC counters and PIO100MC are separate int fields, each with its own get and set, not
   * elements of one array.
   */
  public final static native void NPMetrics_PIU5MC_set(long cPtr, NPMetrics self, int value);
  public final static native int NPMetrics_PIU5MC_get(long cPtr, NPMetrics self);
  public final static native void NPMetrics_PIU12MC_set(long cPtr, NPMetrics self, int value);
  public final static native int NPMetrics_PIU12MC_get(long cPtr, NPMetrics self);
  public final static native void NPMetrics_PIU22MC_set(long cPtr, NPMetrics self, int value);
  public final static native int NPMetrics_PIU22MC_get(long cPtr, NPMetrics self);
  public final static native void NPMetrics_PIU32MC_set(long cPtr, NPMetrics self, int value);
  public final static native int NPMetrics_PIU32MC_get(long cPtr, NPMetrics self);
  public final static native void NPMetrics_PIU50MC_set(long cPtr, NPMetrics self, int value);
  public final static native int NPMetrics_PIU50MC_get(long cPtr, NPMetrics self);
  public final static native void NPMetrics_PIU70MC_set(long cPtr, NPMetrics self, int value);
  public final static native int NPMetrics_PIU70MC_get(long cPtr, NPMetrics self);
  public final static native void NPMetrics_PIU100MC_set(long cPtr, NPMetrics self, int value);
  public final static native int NPMetrics_PIU100MC_get(long cPtr, NPMetrics self);
  public final static native void NPMetrics_PIO100MC_set(long cPtr, NPMetrics self, int value);
  public final static native int NPMetrics_PIO100MC_get(long cPtr, NPMetrics self);
}
