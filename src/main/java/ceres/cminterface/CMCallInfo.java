/*
 * Carries one call's display data (remote number, audio and video codec names, video size, media
 * type, call state) across Android Binder as a Parcelable. Both writeToParcel overloads write four
 * strings and then two ints in one fixed order, and readFromParcel reads them back in that same
 * order. prevCallState and mediaDir are never written, so a copy rebuilt from a Parcel holds 0 in
 * both fields.
 */
package ceres.cminterface;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public final class CMCallInfo implements Parcelable {

  public static final String THIS_FILE = "CMCallInfo";
  public String remoteNumber;
  public String aCodecName;
  public String vCodecName;
  public String vSizeName;
  public int prevCallState;
  public int mediaType;
  public int callState;
  public int mediaDir;

  public CMCallInfo() {
    Log.d(THIS_FILE, "Call CMCallInfo Constructor!!!");
  }

  /**
   * Rebuilds an instance from a Parcel filled by writeToParcel; the Parcel must already be
   * positioned at this object's first string.
   */
  public CMCallInfo(Parcel in) {
    readFromParcel(in);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(remoteNumber);
    dest.writeString(aCodecName);
    dest.writeString(vCodecName);
    dest.writeString(vSizeName);
    dest.writeInt(mediaType);
    dest.writeInt(callState);
  }

  /**
   * Writes the same sequence as the two-argument overload and ignores write flags.
   */
  public void writeToParcel(Parcel dest) {
    dest.writeString(remoteNumber);
    dest.writeString(aCodecName);
    dest.writeString(vCodecName);
    dest.writeString(vSizeName);
    dest.writeInt(mediaType);
    dest.writeInt(callState);
  }

  /**
   * Reads must match the write order exactly; swapping two strings would silently exchange their
   * values.
   */
  public void readFromParcel(Parcel in) {
    remoteNumber = in.readString();
    aCodecName = in.readString();
    vCodecName = in.readString();
    vSizeName = in.readString();
    mediaType = in.readInt();
    callState = in.readInt();
  }

  /**
   * Android unparcels through a public static field named CREATOR, so renaming this field breaks
   * reading the class from a Parcel.
   */
  public static final Parcelable.Creator<CMCallInfo> CREATOR =
          new Parcelable.Creator<CMCallInfo>() {

            public CMCallInfo createFromParcel(final Parcel in) {
              return new CMCallInfo(in);
            }

            public CMCallInfo[] newArray(final int size) {
              return new CMCallInfo[size];
            }
          };
}
