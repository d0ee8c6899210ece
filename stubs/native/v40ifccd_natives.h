/*
 * Shared body of the stand-ins for the wall pad's camera / H.264 codec libraries (jniV40if_ccd,
 * jniV40if2_ccd, jniV40if2_ccd_1020b-i, jniSWCodec), which are hardware and can't be had.
 * They implement the natives of kr.co.evnoto.V40IFCCD.V40IFCCD: every call succeeds and does
 * nothing; no camera frame is captured, so recvFramecallback is never called, and a frame read
 * reports no frame (-1), which getDecodedPicture turns into no picture.
 * Define V40IFCCD_HW for the camera/decoder natives, V40IFCCD_SW for the software decoder ones.
 */
#include <jni.h>

#define V40(m) Java_kr_co_evnoto_V40IFCCD_V40IFCCD_##m

#ifdef V40IFCCD_HW
JNIEXPORT jint JNICALL V40(getYVU420pFrame)(JNIEnv *e, jobject o, jbyteArray d, jint n, jintArray w, jintArray h) { return -1; }
JNIEXPORT jint JNICALL V40(getYVU420pFrameahd)(JNIEnv *e, jobject o, jbyteArray d, jint n, jintArray w, jintArray h) { return -1; }
JNIEXPORT void JNICALL V40(setCameraSelect)(JNIEnv *e, jobject o) {}
JNIEXPORT void JNICALL V40(setCameraSurface)(JNIEnv *e, jobject o, jobject s, jint w, jint h, jint fps, jint q) {}
JNIEXPORT void JNICALL V40(deallocate)(JNIEnv *e, jobject o) {}
JNIEXPORT void JNICALL V40(setDecoderInfo)(JNIEnv *e, jobject o, jint dor, jint cor, jint w, jint h) {}
JNIEXPORT void JNICALL V40(sendDataToDecoder)(JNIEnv *e, jobject o, jbyteArray d, jint n, jint t, jint l) {}
JNIEXPORT void JNICALL V40(setPreviewInfo)(JNIEnv *e, jobject o, jint x, jint y, jint w, jint h) {}
JNIEXPORT void JNICALL V40(encoderStartOperation)(JNIEnv *e, jobject o) {}
JNIEXPORT void JNICALL V40(encoderStopOperation)(JNIEnv *e, jobject o) {}
JNIEXPORT void JNICALL V40(decoderStartOperation)(JNIEnv *e, jobject o) {}
JNIEXPORT void JNICALL V40(decoderStopOperation)(JNIEnv *e, jobject o) {}
JNIEXPORT void JNICALL V40(composite)(JNIEnv *e, jobject o, jint mode) {}
JNIEXPORT void JNICALL V40(stopAllOperation)(JNIEnv *e, jobject o) {}
#endif

#ifdef V40IFCCD_SW
JNIEXPORT void JNICALL V40(SWDecoderInit)(JNIEnv *e, jobject o, jobject s, jint w, jint h) {}
JNIEXPORT void JNICALL V40(SWDecoderClose)(JNIEnv *e, jobject o) {}
JNIEXPORT void JNICALL V40(SWSendDataToDecoder)(JNIEnv *e, jobject o, jbyteArray d, jint n) {}
JNIEXPORT jint JNICALL V40(SWGetYUV420pFrame)(JNIEnv *e, jobject o, jbyteArray d, jint n, jintArray w, jintArray h) { return -1; }
JNIEXPORT jint JNICALL V40(SWGetYUV420pFrameahd)(JNIEnv *e, jobject o, jbyteArray d, jint n, jintArray w, jintArray h) { return -1; }
#endif
