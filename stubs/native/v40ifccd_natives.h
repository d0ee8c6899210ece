/*
 * Shared body of the stand-ins for the wall pad's camera / H.264 codec libraries (jniV40if_ccd,
 * jniV40if2_ccd, jniV40if2_ccd_1020b-i, jniSWCodec), which are hardware and can't be had.
 * They implement the natives of kr.co.evnoto.V40IFCCD.V40IFCCD: every call succeeds and does
 * nothing; no camera frame is captured, so recvFramecallback is never called. A frame read gives
 * a plain grey 320x240 YVU 4:2:0 frame (the size of the buffer getDecodedPicture passes), so a
 * visitor picture can be taken; a buffer too small for it reports no frame (-1).
 * Define V40IFCCD_HW for the camera/decoder natives, V40IFCCD_SW for the software decoder ones.
 */
#include <jni.h>

#define V40(m) Java_kr_co_evnoto_V40IFCCD_V40IFCCD_##m
#define FRAME_W 320
#define FRAME_H 240

static jint grey_frame(JNIEnv *e, jbyteArray d, jint n, jintArray w, jintArray h)
{
	jint size = FRAME_W * FRAME_H * 3 / 2, width = FRAME_W, height = FRAME_H, i;
	jbyte grey[1024];
	if (d == NULL || w == NULL || h == NULL || n < size || (*e)->GetArrayLength(e, d) < size) return -1;
	for (i = 0; i < 1024; i++) grey[i] = (jbyte)128;
	for (i = 0; i < size; i += 1024) (*e)->SetByteArrayRegion(e, d, i, size - i < 1024 ? size - i : 1024, grey);
	(*e)->SetIntArrayRegion(e, w, 0, 1, &width);
	(*e)->SetIntArrayRegion(e, h, 0, 1, &height);
	return 0;
}

#ifdef V40IFCCD_HW
JNIEXPORT jint JNICALL V40(getYVU420pFrame)(JNIEnv *e, jobject o, jbyteArray d, jint n, jintArray w, jintArray h) { return grey_frame(e, d, n, w, h); }
JNIEXPORT jint JNICALL V40(getYVU420pFrameahd)(JNIEnv *e, jobject o, jbyteArray d, jint n, jintArray w, jintArray h) { return grey_frame(e, d, n, w, h); }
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
JNIEXPORT jint JNICALL V40(SWGetYUV420pFrame)(JNIEnv *e, jobject o, jbyteArray d, jint n, jintArray w, jintArray h) { return grey_frame(e, d, n, w, h); }
JNIEXPORT jint JNICALL V40(SWGetYUV420pFrameahd)(JNIEnv *e, jobject o, jbyteArray d, jint n, jintArray w, jintArray h) { return grey_frame(e, d, n, w, h); }
#endif
