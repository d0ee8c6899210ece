/*
 * Shared body of the stand-ins for the wall pad's board I/O libraries (wpd_v40interface-jni,
 * wpd_v40interface2-jni: audio paths, camera power, LEDs, LCD, volume, door lock, PSTN hook,
 * network), which are hardware and can't be had. WPD(m) names the natives of the loading class;
 * every call succeeds (0) and does nothing.
 */
#include <jni.h>

JNIEXPORT jint JNICALL WPD(WpdInterfaceOpen)(JNIEnv *e, jobject o) { return 0; }
JNIEXPORT jint JNICALL WPD(WpdInterfaceClose)(JNIEnv *e, jobject o) { return 0; }
JNIEXPORT jint JNICALL WPD(WpdInterfaceControl)(JNIEnv *e, jobject o, jint code, jint value) { return 0; }
JNIEXPORT jint JNICALL WPD(LiveUpdate)(JNIEnv *e, jobject o) { return 0; }
JNIEXPORT jint JNICALL WPD(LcdWakeUp)(JNIEnv *e, jobject o) { return 0; }
JNIEXPORT void JNICALL WPD(volumectl)(JNIEnv *e, jobject o, jstring dev) {}
JNIEXPORT jint JNICALL WPD(UsbUpdate)(JNIEnv *e, jobject o) { return 0; }
JNIEXPORT jint JNICALL WPD(IpAddr)(JNIEnv *e, jobject o, jstring s) { return 0; }
JNIEXPORT jint JNICALL WPD(NetMask)(JNIEnv *e, jobject o, jstring s) { return 0; }
JNIEXPORT jint JNICALL WPD(GatewayIp)(JNIEnv *e, jobject o, jstring s) { return 0; }
JNIEXPORT void JNICALL WPD(NetDns1)(JNIEnv *e, jobject o, jstring s) {}
JNIEXPORT void JNICALL WPD(NetDns2)(JNIEnv *e, jobject o, jstring s) {}
JNIEXPORT jint JNICALL WPD(SetMacAddr)(JNIEnv *e, jobject o, jstring s) { return 0; }
JNIEXPORT jint JNICALL WPD(NetSet)(JNIEnv *e, jobject o) { return 0; }
