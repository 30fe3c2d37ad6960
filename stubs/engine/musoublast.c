/*
 * Stand-in for libMusouBlast, the game engine, which is not rebuilt here.
 *
 * It answers every native method of jp.co.obnonix.musoublastcnTCI.MusouBlastJni and records
 * each call with android.util.Log.i under the tag "MusouBlastEngine" (e.g. "onTouch 10 20 0"),
 * where a run or a test reads it. Its answers come from the Java system properties
 * "musoublast.<method>" (for the peak-time calls "musoublast.<method>.<week_id>.<peak_time_id>"),
 * e.g. -Dmusoublast.isNotify=true -Dmusoublast.getRecoveryTime=600: "true" for a boolean, a
 * number for an int, the text for a message. Unset, the answer is false, 0 or an empty message.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) Java_jp_co_obnonix_musoublastcnTCI_MusouBlastJni_##name

static void record(JNIEnv *env, const char *text)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "MusouBlastEngine");
    jstring msg = (*env)->NewStringUTF(env, text);
    (*env)->CallStaticIntMethod(env, log, info, tag, msg);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, msg);
    (*env)->DeleteLocalRef(env, log);
}

/* Records the call named key and copies its answer into buf ("" when none is set). */
static const char *answer(JNIEnv *env, const char *key, char *buf, size_t len)
{
    char name[128];
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    snprintf(name, sizeof name, "musoublast.%s", key);
    jstring jname = (*env)->NewStringUTF(env, name);
    jstring value = (jstring)(*env)->CallStaticObjectMethod(env, sys, get, jname);
    buf[0] = '\0';
    if (value != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
        snprintf(buf, len, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, value, chars);
        (*env)->DeleteLocalRef(env, value);
    }
    (*env)->DeleteLocalRef(env, jname);
    (*env)->DeleteLocalRef(env, sys);
    record(env, key);
    return buf;
}

static jboolean answer_bool(JNIEnv *env, const char *key)
{
    char buf[16];
    return strcmp(answer(env, key, buf, sizeof buf), "true") == 0 ? JNI_TRUE : JNI_FALSE;
}

static jint answer_int(JNIEnv *env, const char *key)
{
    char buf[32];
    return (jint)atoi(answer(env, key, buf, sizeof buf));
}

static jbyteArray answer_bytes(JNIEnv *env, const char *key)
{
    char buf[1024];
    jsize len = (jsize)strlen(answer(env, key, buf, sizeof buf));
    jbyteArray bytes = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, bytes, 0, len, (const jbyte *)buf);
    return bytes;
}

#define CALL(name) JNIEXPORT void JNICALL FN(name)(JNIEnv *env, jobject self) { record(env, #name); }
CALL(onStart)
CALL(onResume)
CALL(onPause)
CALL(onStop)
CALL(onRestart)
CALL(onDestroy)
CALL(onSurfaceCreated)
CALL(onDrawFrame)
CALL(setEnableAddTimeToPlay)

#define TAKES(name, type) JNIEXPORT void JNICALL FN(name)(JNIEnv *env, jobject self, type object) { record(env, #name); }
TAKES(setActivity, jobject)
TAKES(setEglConfig, jobject)
TAKES(setEglSurface, jobject)

JNIEXPORT void JNICALL FN(setEglContext)(JNIEnv *env, jobject self, jobject context, jobject display)
{
    record(env, "setEglContext");
}

JNIEXPORT void JNICALL FN(onSurfaceChanged)(JNIEnv *env, jobject self, jint width, jint height)
{
    char text[64];
    snprintf(text, sizeof text, "onSurfaceChanged %d %d", (int)width, (int)height);
    record(env, text);
}

JNIEXPORT void JNICALL FN(onDrag)(JNIEnv *env, jobject self, jint x, jint y)
{
    char text[64];
    snprintf(text, sizeof text, "onDrag %d %d", (int)x, (int)y);
    record(env, text);
}

#define POINTER(name) JNIEXPORT void JNICALL FN(name)(JNIEnv *env, jobject self, jint x, jint y, jint id) \
    { char text[64]; snprintf(text, sizeof text, #name " %d %d %d", (int)x, (int)y, (int)id); record(env, text); }
POINTER(onTouch)
POINTER(onMove)
POINTER(onUntouch)

JNIEXPORT void JNICALL FN(onCancel)(JNIEnv *env, jobject self, jint id)
{
    char text[32];
    snprintf(text, sizeof text, "onCancel %d", (int)id);
    record(env, text);
}

JNIEXPORT jint JNICALL FN(getDebugMenuValue)(JNIEnv *env, jobject self, jint id)
{
    char key[48];
    snprintf(key, sizeof key, "getDebugMenuValue.%d", (int)id);
    return answer_int(env, key);
}

JNIEXPORT jboolean JNICALL FN(isNowLoading)(JNIEnv *env, jobject self) { return answer_bool(env, "isNowLoading"); }
JNIEXPORT jboolean JNICALL FN(isNotify)(JNIEnv *env, jobject self) { return answer_bool(env, "isNotify"); }
JNIEXPORT jint JNICALL FN(getRecoveryTime)(JNIEnv *env, jobject self) { return answer_int(env, "getRecoveryTime"); }
JNIEXPORT jint JNICALL FN(getNextFreeGachaTime)(JNIEnv *env, jobject self) { return answer_int(env, "getNextFreeGachaTime"); }
JNIEXPORT jbyteArray JNICALL FN(getNoticeMessage)(JNIEnv *env, jobject self) { return answer_bytes(env, "getNoticeMessage"); }
JNIEXPORT jbyteArray JNICALL FN(getNoticeMessageFreeGacha)(JNIEnv *env, jobject self) { return answer_bytes(env, "getNoticeMessageFreeGacha"); }

#define PEAK(ret, name, how) JNIEXPORT ret JNICALL FN(name)(JNIEnv *env, jobject self, jint week_id, jint peak_time_id) \
    { char key[64]; snprintf(key, sizeof key, #name ".%d.%d", (int)week_id, (int)peak_time_id); return how(env, key); }
PEAK(jint, getPeakTime, answer_int)
PEAK(jbyteArray, getNoticeMessagePeakTime, answer_bytes)
PEAK(jboolean, isValidPeakTimeData, answer_bool)

JNIEXPORT void JNICALL FN(setMusouBlastUserID)(JNIEnv *env, jobject self, jstring imei, jstring imsi, jstring mac)
{
    char text[256];
    const char *a = (*env)->GetStringUTFChars(env, imei, NULL);
    const char *b = (*env)->GetStringUTFChars(env, imsi, NULL);
    const char *c = (*env)->GetStringUTFChars(env, mac, NULL);
    snprintf(text, sizeof text, "setMusouBlastUserID %s %s %s", a, b, c);
    (*env)->ReleaseStringUTFChars(env, imei, a);
    (*env)->ReleaseStringUTFChars(env, imsi, b);
    (*env)->ReleaseStringUTFChars(env, mac, c);
    record(env, text);
}

JNIEXPORT void JNICALL FN(setAddOnBitSystemData)(JNIEnv *env, jobject self, jint id, jboolean flag)
{
    char text[64];
    snprintf(text, sizeof text, "setAddOnBitSystemData %d %s", (int)id, flag ? "true" : "false");
    record(env, text);
}
