/*
 * Wraps one native account-status record reached through a stored pointer, so none of its fields
 * are kept in Java. Every getter and setter passes that pointer, plus this object, to the matching
 * native call in cnssipuaJNI. The public no-argument constructor allocates a new record and takes
 * ownership of it. delete frees an owned record once and then zeroes the pointer, and finalize
 * routes garbage collection through delete.
 */
package ceres.cminterface;

public class CMAccStatus {

  /**
   * When true, delete frees the native record; when false the record belongs to other code and is
   * only let go.
   */
  protected boolean swigCMemOwn;
  /**
   * Address of the native record; 0 means none is held, either never attached or already released
   * by delete.
   */
  private long swigCPtr;

  protected CMAccStatus(long cPtr, boolean aCMemoryOwn) {

    this.swigCMemOwn = aCMemoryOwn;
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(CMAccStatus obj) {

    // A null wrapper maps to 0, the same value a released wrapper holds.
    return obj == null ? 0 : obj.swigCPtr;
  }

  protected void finalize() {

    delete();
  }

  /**
   * Synchronized so an explicit delete and the finalizer cannot both pass the pointer check and
   * free the record twice; after it returns, accessors pass 0 as the pointer.
   */
  public synchronized void delete() {

    if (swigCPtr != 0) {

      if (swigCMemOwn) {

        // The ownership flag is cleared before the native free, so the record is freed at most
        // once even if delete is reached again.
        swigCMemOwn = false;
        cnssipuaJNI.delete_CMAccStatus(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setEnabled(short value) {

    cnssipuaJNI.CMAccStatus_enabled_set(swigCPtr, this, value);
  }

  public short getEnabled() {

    return cnssipuaJNI.CMAccStatus_enabled_get(swigCPtr, this);
  }

  public void setRegistered(short value) {

    cnssipuaJNI.CMAccStatus_registered_set(swigCPtr, this, value);
  }

  public short getRegistered() {

    return cnssipuaJNI.CMAccStatus_registered_get(swigCPtr, this);
  }

  public void setRegCode(int value) {

    cnssipuaJNI.CMAccStatus_regCode_set(swigCPtr, this, value);
  }

  public int getRegCode() {

    return cnssipuaJNI.CMAccStatus_regCode_get(swigCPtr, this);
  }

  public void setUserId(String value) {

    cnssipuaJNI.CMAccStatus_userId_set(swigCPtr, this, value);
  }

  public String getUserId() {

    return cnssipuaJNI.CMAccStatus_userId_get(swigCPtr, this);
  }

  public void setAuthId(String value) {

    cnssipuaJNI.CMAccStatus_authId_set(swigCPtr, this, value);
  }

  public String getAuthId() {

    return cnssipuaJNI.CMAccStatus_authId_get(swigCPtr, this);
  }

  public void setUserPw(String value) {

    cnssipuaJNI.CMAccStatus_userPw_set(swigCPtr, this, value);
  }

  public String getUserPw() {

    return cnssipuaJNI.CMAccStatus_userPw_get(swigCPtr, this);
  }

  public void setDomainName(String value) {

    cnssipuaJNI.CMAccStatus_domainName_set(swigCPtr, this, value);
  }

  public String getDomainName() {

    return cnssipuaJNI.CMAccStatus_domainName_get(swigCPtr, this);
  }

  public CMAccStatus() {

    // A freshly allocated record is owned by this wrapper, so delete or finalization will free it.
    this(cnssipuaJNI.new_CMAccStatus(), true);
  }
}
