/*
 * Declares the same native method set as V40IOInterface but binds it to a separate JNI library,
 * loaded by the static block on first class initialization; calls go straight to native code with
 * no Java-side state.
 */
package kr.co.evnoto.v40ioctl;

public class V40IOInterface2 {

	private static String TAG = "V40IOInterface2";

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
		System.loadLibrary("wpd_v40interface2-jni");
	}

}
