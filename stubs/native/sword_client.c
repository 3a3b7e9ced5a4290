/*
 * Stand-in for the game's native libraries (libswordClient and libtersafe), which are not rebuilt
 * here. It implements the natives that the Java code declares and does nothing else: every call is
 * logged through android.util.Log under the tag "SwordNative" with its arguments (a null string
 * logs as null), so a run or a test can read what the game was told.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static void logCall(JNIEnv *env, const char *format, ...)
{
    va_list args, sizing;
    va_start(args, format);
    va_copy(sizing, args);
    int size = vsnprintf(NULL, 0, format, sizing) + 1;
    va_end(sizing);
    char *text = malloc(size);
    vsnprintf(text, size, format, args);
    va_end(args);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "SwordNative"), (*env)->NewStringUTF(env, text));
    free(text);
}

static const char *chars(JNIEnv *env, jstring s)
{
    return s == NULL ? "null" : (*env)->GetStringUTFChars(env, s, NULL);
}

static void release(JNIEnv *env, jstring s, const char *c)
{
    if (s != NULL)
        (*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT void JNICALL Java_com_lanrinex_swordclient_MainActivity_onAppResume(JNIEnv *env, jclass cls)
{
    logCall(env, "onAppResume()");
}

JNIEXPORT jboolean JNICALL Java_com_lanrinex_swordclient_MainActivity_applicationDoCustomExit(JNIEnv *env, jclass cls, jstring message)
{
    const char *m = chars(env, message);
    logCall(env, "applicationDoCustomExit(%s)", m);
    release(env, message, m);
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_lanrinex_swordclient_MainActivity_applicationSetParam(JNIEnv *env, jclass cls, jstring key, jstring value)
{
    const char *k = chars(env, key), *v = chars(env, value);
    logCall(env, "applicationSetParam(%s, %s)", k, v);
    release(env, key, k);
    release(env, value, v);
}

JNIEXPORT void JNICALL Java_com_lanrinex_swordclient_sp_core_ServiceProvider_sendGameMessage(JNIEnv *env, jclass cls, jobject instance, jint code, jstring message)
{
    const char *m = chars(env, message);
    logCall(env, "sendGameMessage(%d, %s)", (int)code, m);
    release(env, message, m);
}

JNIEXPORT void JNICALL Java_com_lanrinex_swordclient_sp_core_ServiceProvider_sendTenSdkMessage(JNIEnv *env, jclass cls, jbyteArray message, jint offset)
{
    logCall(env, "sendTenSdkMessage(%d bytes, %d)", message == NULL ? 0 : (int)(*env)->GetArrayLength(env, message), (int)offset);
}

JNIEXPORT void JNICALL Java_com_lanrinex_swordclient_update_VersionUpdate_clientBeginLoadRes(JNIEnv *env, jclass cls)
{
    logCall(env, "clientBeginLoadRes()");
}
