/*
 * Wraps one native record of eleven int counters reached through a stored pointer, so no counter
 * value is kept in Java. Every getter and setter passes the pointer and this object to the
 * matching native call in cnssipuaJNI. The public no-argument constructor allocates a record and
 * owns it. delete frees an owned record once and zeroes the pointer, and finalize calls delete
 * when the object is collected.
 */
package ceres.cminterface;

public class NPMetrics {
  /**
   * When true, delete frees the native record; when false it only drops the pointer.
   */
  protected boolean swigCMemOwn;
  private long swigCPtr;
  
  /**
   * Wraps an existing native record; cMemoryOwn decides whether this wrapper frees it.
   */
  protected NPMetrics(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(NPMetrics obj) {
    // Null maps to 0, the same value a deleted wrapper holds.
    return obj == null ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Synchronized against a concurrent finalizer; the flag is cleared before the native free, so a
   * second call finds the pointer already 0 and does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        cnssipuaJNI.delete_NPMetrics(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * Each counter accessor reads or writes the native record directly; after delete the pointer
   * passed is 0.
   */
  public void setTPC(int value) {
    cnssipuaJNI.NPMetrics_TPC_set(swigCPtr, this, value);
  }
  
  public int getTPC() {
    return cnssipuaJNI.NPMetrics_TPC_get(swigCPtr, this);
  }
  
  public void setPLC(int value) {
    cnssipuaJNI.NPMetrics_PLC_set(swigCPtr, this, value);
  }
  
  public int getPLC() {
    return cnssipuaJNI.NPMetrics_PLC_get(swigCPtr, this);
  }
  
  public void setJCL(int value) {
    cnssipuaJNI.NPMetrics_JCL_set(swigCPtr, this, value);
  }
  
  public int getJCL() {
    return cnssipuaJNI.NPMetrics_JCL_get(swigCPtr, this);
  }
  
  public void setPIU5MC(int value) {
    cnssipuaJNI.NPMetrics_PIU5MC_set(swigCPtr, this, value);
  }
  
  public int getPIU5MC() {
    return cnssipuaJNI.NPMetrics_PIU5MC_get(swigCPtr, this);
  }
  
  public void setPIU12MC(int value) {
    cnssipuaJNI.NPMetrics_PIU12MC_set(swigCPtr, this, value);
  }
  
  public int getPIU12MC() {
    return cnssipuaJNI.NPMetrics_PIU12MC_get(swigCPtr, this);
  }
  
  public void setPIU22MC(int value) {
    cnssipuaJNI.NPMetrics_PIU22MC_set(swigCPtr, this, value);
  }
  
  public int getPIU22MC() {
    return cnssipuaJNI.NPMetrics_PIU22MC_get(swigCPtr, this);
  }
  
  public void setPIU32MC(int value) {
    cnssipuaJNI.NPMetrics_PIU32MC_set(swigCPtr, this, value);
  }
  
  public int getPIU32MC() {
    return cnssipuaJNI.NPMetrics_PIU32MC_get(swigCPtr, this);
  }
  
  public void setPIU50MC(int value) {
    cnssipuaJNI.NPMetrics_PIU50MC_set(swigCPtr, this, value);
  }
  
  public int getPIU50MC() {
    return cnssipuaJNI.NPMetrics_PIU50MC_get(swigCPtr, this);
  }
  
  public void setPIU70MC(int value) {
    cnssipuaJNI.NPMetrics_PIU70MC_set(swigCPtr, this, value);
  }
  
  public int getPIU70MC() {
    return cnssipuaJNI.NPMetrics_PIU70MC_get(swigCPtr, this);
  }
  
  public void setPIU100MC(int value) {
    cnssipuaJNI.NPMetrics_PIU100MC_set(swigCPtr, this, value);
  }
  
  public int getPIU100MC() {
    return cnssipuaJNI.NPMetrics_PIU100MC_get(swigCPtr, this);
  }
  
  public void setPIO100MC(int value) {
    cnssipuaJNI.NPMetrics_PIO100MC_set(swigCPtr, this, value);
  }
  
  public int getPIO100MC() {
    return cnssipuaJNI.NPMetrics_PIO100MC_get(swigCPtr, this);
  }
  
  public NPMetrics() {
    // Allocates a fresh native record owned by this wrapper, so delete or finalization releases
    // it.
    this(cnssipuaJNI.new_NPMetrics(), true);
  }
}
