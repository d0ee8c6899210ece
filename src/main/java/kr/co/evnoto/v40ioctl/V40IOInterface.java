/*
 * Declares native methods whose bodies live in the JNI library that the static block loads when
 * the class is first initialized; the Java side keeps no state, and each call goes straight to
 * native code.
 */
package kr.co.evnoto.v40ioctl;

public class V40IOInterface {

	private static String TAG = "V40IOInterface";

	public native int WpdInterfaceOpen();
	public native int WpdInterfaceClose();
	public native int WpdInterfaceControl(int CtrlCode, int value);

	public native int LiveUpdate();
	public native int LcdWakeUp();
	public native void volumectl(String strDev);
	
	public native int UsbUpdate();

	public native int IpAddr(String str);
	public native int NetMask(String str);
	public native int GatewayIp(String str);
	public native void NetDns1(String str);
	public native void NetDns2(String str);
	public native int SetMacAddr(String str);
	public native int NetSet();
	static {
		System.loadLibrary("wpd_v40interface-jni");
	}

}
