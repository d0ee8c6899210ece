/*
 * Stand-in for libvisitor-call.so, the client of the remote-visitor relay server that passes
 * visitor calls on to residents' phones (a server client, can't be had): the natives of
 * com.zenbetra.visitorcall.VisitorCallLib. Every call succeeds (0) and does nothing; no server is
 * reached, so no EVENT_ callback ever comes (a test delivers them, as the library would), the
 * relay accepts each Registration (its result names the unit's line) and Open/OpenEx hand out
 * session handle 0, which carries nothing.
 */
#include <jni.h>

#define VC(m) Java_com_zenbetra_visitorcall_VisitorCallLib_##m

JNIEXPORT jint JNICALL VC(SetInternalServerInfo)(JNIEnv *e, jobject o, jstring ip, jint port) { return 0; }
JNIEXPORT jint JNICALL VC(SetSecurityOffice)(JNIEnv *e, jobject o, jint h, jint on, jstring id) { return 0; }
JNIEXPORT jint JNICALL VC(SetUserAuthority)(JNIEnv *e, jobject o, jint h, jint opt, jstring key, jint d, jint hr, jint mi, jint s) { return 0; }
JNIEXPORT jint JNICALL VC(GetRegisteredUserList)(JNIEnv *e, jobject o, jint h, jint start) { return 0; }
JNIEXPORT jint JNICALL VC(DelRegisteredUserList)(JNIEnv *e, jobject o, jint h, jint type, jstring values) { return 0; }
JNIEXPORT jstring JNICALL VC(Registration)(JNIEnv *e, jobject o, jint h, jint mac, jstring line, jint port, jint transport) { return line; }
JNIEXPORT jint JNICALL VC(SendRegistrationKey)(JNIEnv *e, jobject o, jint h, jint type, jstring key) { return 0; }
JNIEXPORT jint JNICALL VC(Open)(JNIEnv *e, jobject o, jint h, jint type, jstring name) { return 0; }
JNIEXPORT jint JNICALL VC(OpenEx)(JNIEnv *e, jobject o, jint h, jint type, jstring name, jstring pw) { return 0; }
JNIEXPORT jint JNICALL VC(Close)(JNIEnv *e, jobject o, jint h) { return 0; }
JNIEXPORT jint JNICALL VC(SendCommand)(JNIEnv *e, jobject o, jint h, jint type, jstring digest) { return 0; }
JNIEXPORT jint JNICALL VC(testOpen)(JNIEnv *e, jobject o, jstring name) { return 0; }
JNIEXPORT jint JNICALL VC(testClose)(JNIEnv *e, jobject o) { return 0; }
JNIEXPORT jint JNICALL VC(SendMedia)(JNIEnv *e, jobject o, jint h, jint flag, jbyteArray d, jint i, jint n) { return 0; }
JNIEXPORT jint JNICALL VC(Initialize)(JNIEnv *e, jobject o) { return 0; }
JNIEXPORT jint JNICALL VC(Finalize)(JNIEnv *e, jobject o) { return 0; }
JNIEXPORT jint JNICALL VC(ShowLog)(JNIEnv *e, jobject o, jint show) { return 0; }
