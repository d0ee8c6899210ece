/*
 * Stand-in for the CERES native SIP user agent (libcnssipua.so), which is not available.
 * The library name "cnssipua" is chosen here (the code does not name it), after its JNI module
 * cnssipuaJNI. It is loaded by the classes that declare its natives, each in a static block:
 * ceres.cminterface.cnssipuaJNI, ceres.cminterface.CMInterface and ceres.pcminterface.PCMInterface.
 *
 * It keeps each struct's fields (CMAccStatus, DupCallInfo, NPMetrics) so the wrappers' get/set
 * round-trip, keeps the engine's settings by name, and answers the engine calls with success:
 * CERES_Initialize marks the engine initialised, CERES_Register reports the account registered,
 * CERES_MakeCall reports the call CALLING and CERES_AcceptCall reports it CONNECTED, through the
 * static CMInterface.j* methods. No SIP or media leaves this machine.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define PTR(S, p) ((struct S *)(intptr_t)(p))

static char *dup_jstring(JNIEnv *env, jstring s) {
    if (s == NULL) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

/* ---- structs of cnssipuaJNI ---- */

struct CMAccStatus {
    jshort enabled, registered;
    jint regCode;
    char *userId, *authId, *userPw, *domainName;
};

struct DupCallInfo {
    char *remoteUri, *remoteName, *remoteStatus;
    jint id, type, state, prevState, accId, numRemote, statusCode, audioType, audioDir,
        audioLocalAddr, audioLocalPort, audioRemoteAddr, audioRemotePort, audioPayloadType,
        audioTeltPt, audioCodec, audioCodecParamPtime, videoType, videoCodec, videoCodecParamPtime,
        localMedia, remoteMedia, ringWithMedia;
};

struct NPMetrics {
    jint TPC, PLC, JCL, PIU5MC, PIU12MC, PIU22MC, PIU32MC, PIU50MC, PIU70MC, PIU100MC, PIO100MC;
};

#define JNI(T, name) JNIEXPORT T JNICALL Java_ceres_cminterface_cnssipuaJNI_##name

/* a 0 pointer (a deleted or never allocated struct) reads as 0 / null and ignores writes */
#define NUM_FIELD(S, F, T) \
    JNI(T, S##_1##F##_1get)(JNIEnv *env, jclass cls, jlong p, jobject self) { \
        return p ? PTR(S, p)->F : 0; } \
    JNI(void, S##_1##F##_1set)(JNIEnv *env, jclass cls, jlong p, jobject self, T v) { \
        if (p) PTR(S, p)->F = v; }

#define STR_FIELD(S, F) \
    JNI(jstring, S##_1##F##_1get)(JNIEnv *env, jclass cls, jlong p, jobject self) { \
        return p && PTR(S, p)->F ? (*env)->NewStringUTF(env, PTR(S, p)->F) : NULL; } \
    JNI(void, S##_1##F##_1set)(JNIEnv *env, jclass cls, jlong p, jobject self, jstring v) { \
        if (p) { free(PTR(S, p)->F); PTR(S, p)->F = dup_jstring(env, v); } }

JNI(jlong, new_1CMAccStatus)(JNIEnv *env, jclass cls) {
    return (jlong)(intptr_t)calloc(1, sizeof(struct CMAccStatus));
}
JNI(void, delete_1CMAccStatus)(JNIEnv *env, jclass cls, jlong p) {
    struct CMAccStatus *s = PTR(CMAccStatus, p);
    free(s->userId); free(s->authId); free(s->userPw); free(s->domainName); free(s);
}
NUM_FIELD(CMAccStatus, enabled, jshort)
NUM_FIELD(CMAccStatus, registered, jshort)
NUM_FIELD(CMAccStatus, regCode, jint)
STR_FIELD(CMAccStatus, userId)
STR_FIELD(CMAccStatus, authId)
STR_FIELD(CMAccStatus, userPw)
STR_FIELD(CMAccStatus, domainName)

/* ---- the engine's state ---- */

#define MAX_SETTINGS 64
static struct { char *name, *value; } settings[MAX_SETTINGS];
static int init_state = 0;       /* 0 not initialised, 1 initialised */
static int call_index = -1;      /* the current call, -1 none */
static int call_state = 0;
static int call_media = 0;
static char *call_remote = NULL;

static const char *setting(const char *name) {
    for (int i = 0; i < MAX_SETTINGS && settings[i].name; i++)
        if (strcmp(settings[i].name, name) == 0) return settings[i].value;
    return NULL;
}

JNI(jlong, new_1DupCallInfo)(JNIEnv *env, jclass cls, jint whichCall) {
    struct DupCallInfo *s = calloc(1, sizeof(struct DupCallInfo));
    s->id = whichCall;
    if (whichCall == call_index && call_remote) {
        s->remoteUri = strdup(call_remote);
        s->state = call_state;
        s->type = call_media;
    }
    return (jlong)(intptr_t)s;
}
JNI(void, delete_1DupCallInfo)(JNIEnv *env, jclass cls, jlong p) {
    struct DupCallInfo *s = PTR(DupCallInfo, p);
    free(s->remoteUri); free(s->remoteName); free(s->remoteStatus); free(s);
}
NUM_FIELD(DupCallInfo, id, jint)
NUM_FIELD(DupCallInfo, type, jint)
NUM_FIELD(DupCallInfo, state, jint)
NUM_FIELD(DupCallInfo, prevState, jint)
NUM_FIELD(DupCallInfo, accId, jint)
NUM_FIELD(DupCallInfo, numRemote, jint)
NUM_FIELD(DupCallInfo, statusCode, jint)
STR_FIELD(DupCallInfo, remoteUri)
STR_FIELD(DupCallInfo, remoteName)
STR_FIELD(DupCallInfo, remoteStatus)
NUM_FIELD(DupCallInfo, audioType, jint)
NUM_FIELD(DupCallInfo, audioDir, jint)
NUM_FIELD(DupCallInfo, audioLocalAddr, jint)
NUM_FIELD(DupCallInfo, audioLocalPort, jint)
NUM_FIELD(DupCallInfo, audioRemoteAddr, jint)
NUM_FIELD(DupCallInfo, audioRemotePort, jint)
NUM_FIELD(DupCallInfo, audioPayloadType, jint)
NUM_FIELD(DupCallInfo, audioTeltPt, jint)
NUM_FIELD(DupCallInfo, audioCodec, jint)
NUM_FIELD(DupCallInfo, audioCodecParamPtime, jint)
NUM_FIELD(DupCallInfo, videoType, jint)
NUM_FIELD(DupCallInfo, videoCodec, jint)
NUM_FIELD(DupCallInfo, videoCodecParamPtime, jint)
NUM_FIELD(DupCallInfo, localMedia, jint)
NUM_FIELD(DupCallInfo, remoteMedia, jint)
NUM_FIELD(DupCallInfo, ringWithMedia, jint)

JNI(jlong, new_1NPMetrics)(JNIEnv *env, jclass cls) {
    return (jlong)(intptr_t)calloc(1, sizeof(struct NPMetrics));
}
JNI(void, delete_1NPMetrics)(JNIEnv *env, jclass cls, jlong p) {
    free(PTR(NPMetrics, p));
}
NUM_FIELD(NPMetrics, TPC, jint)
NUM_FIELD(NPMetrics, PLC, jint)
NUM_FIELD(NPMetrics, JCL, jint)
NUM_FIELD(NPMetrics, PIU5MC, jint)
NUM_FIELD(NPMetrics, PIU12MC, jint)
NUM_FIELD(NPMetrics, PIU22MC, jint)
NUM_FIELD(NPMetrics, PIU32MC, jint)
NUM_FIELD(NPMetrics, PIU50MC, jint)
NUM_FIELD(NPMetrics, PIU70MC, jint)
NUM_FIELD(NPMetrics, PIU100MC, jint)
NUM_FIELD(NPMetrics, PIO100MC, jint)

/* ---- CMInterface ---- */

#undef JNI
#define JNI(T, name) JNIEXPORT T JNICALL Java_ceres_cminterface_CMInterface_##name

static void report_call(JNIEnv *env, jclass cls, int state) {
    int prev = call_state;
    call_state = state;
    jmethodID m = (*env)->GetStaticMethodID(env, cls, "jCallStateChanged", "(Ljava/lang/String;III)V");
    jstring remote = (*env)->NewStringUTF(env, call_remote ? call_remote : "");
    (*env)->CallStaticVoidMethod(env, cls, m, remote, state, prev, call_media);
}

JNI(void, CMIF_1Setting_1set)(JNIEnv *env, jclass cls, jstring name, jstring value) {
    char *n = dup_jstring(env, name);
    int i = 0;
    while (i < MAX_SETTINGS - 1 && settings[i].name && strcmp(settings[i].name, n) != 0) i++;
    if (settings[i].name) free(n); else settings[i].name = n;
    free(settings[i].value);
    settings[i].value = dup_jstring(env, value);
}

JNI(jstring, CMIF_1Setting_1get)(JNIEnv *env, jclass cls, jstring name) {
    char *n = dup_jstring(env, name);
    const char *v = setting(n);
    free(n);
    return v ? (*env)->NewStringUTF(env, v) : NULL;
}

JNI(jint, CERES_1InitState_1get)(JNIEnv *env, jclass cls) { return init_state; }

JNI(jint, CERES_1Initialize)(JNIEnv *env, jobject self, jobject context) { init_state = 1; return 0; }

JNI(jint, CERES_1TAPS_1Init)(JNIEnv *env, jobject self, jobject context) { init_state = 1; return 0; }

JNI(jint, CERES_1Register)(JNIEnv *env, jobject self) {
    jclass cls = (*env)->GetObjectClass(env, self);
    (*env)->CallStaticVoidMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "jAccRegChanged", "(I)V"), 1);
    return 0;
}

JNI(jint, CERES_1MakeCall)(JNIEnv *env, jobject self, jstring number, jint mediaType) {
    free(call_remote);
    call_remote = dup_jstring(env, number);
    call_index++;
    call_state = 0;
    call_media = mediaType;
    report_call(env, (*env)->GetObjectClass(env, self), 2 /* CALLING */);
    return 0;
}

JNI(jint, CERES_1AcceptCall)(JNIEnv *env, jobject self, jint index, jint mediaType) {
    if (index < 0 || index != call_index) return -1;
    call_media = mediaType;
    report_call(env, (*env)->GetObjectClass(env, self), 5 /* CONNECTED */);
    return 0;
}

JNI(jint, getCallIndex)(JNIEnv *env, jobject self) { return call_index; }

/* the loopback uses the first codec of the priority setting, "a<n>a<m>..." */
static jint first_codec(const char *name) {
    const char *v = setting(name);
    return v && v[0] == 'a' ? atoi(v + 1) : 0;
}

JNI(jint, CMI_1Loopback_1AudioCodecInt_1get)(JNIEnv *env, jobject self) { return first_codec("AudioCodecPrio"); }

JNI(jint, CMI_1Loopback_1VideoCodecInt_1get)(JNIEnv *env, jobject self) { return first_codec("VideoCodecPrio"); }

/* ---- PCMInterface ---- */

#undef JNI
#define JNI(T, name) JNIEXPORT T JNICALL Java_ceres_pcminterface_PCMInterface_##name

static int loopback_id = 0;

JNI(jint, PCMIF_1SetAECParams)(JNIEnv *env, jclass cls) { return 0; }
JNI(jboolean, PCMIF_1OnMediaStart)(JNIEnv *env, jclass cls, jint local, jint remote) { return JNI_TRUE; }
JNI(jboolean, PCMIF_1OnMediaStop)(JNIEnv *env, jclass cls, jint local, jint remote) { return JNI_TRUE; }
JNI(void, PCMIF_1GetJavaVM)(JNIEnv *env, jclass cls) {}
JNI(void, PCMIF_1Initialize)(JNIEnv *env, jobject self) {}
JNI(jint, PCMIF_1LoopbackConnect)(JNIEnv *env, jobject self, jint src, jint conf, jint rate, jint enc,
                                 jint channel, jint ptime) { return loopback_id++; }
JNI(jint, PCMIF_1LoopbackDisconnect)(JNIEnv *env, jobject self, jint id) { return 0; }
JNI(jint, PCMIF_1AECDelayCheck)(JNIEnv *env, jclass cls, jint id) { return 0; }
JNI(jint, PCMIF_1SystemDelay_1set)(JNIEnv *env, jclass cls) { return 0; }
JNI(jint, PCMIF_1JBVCheck)(JNIEnv *env, jclass cls, jint volume) { return 0; }
JNI(jint, PCMIF_1NPMetrics)(JNIEnv *env, jclass cls, jint enable) { return 0; }
JNI(void, MMIF_1IsVideoReady)(JNIEnv *env, jclass cls, jint a) {}
JNI(void, PCMIF_1Close)(JNIEnv *env, jclass cls) {}
JNI(void, PCMIF_1GetData)(JNIEnv *env, jclass cls) {}
