/*
 * Stand-in for the app's native library (libpacientconsole.so), which is the app's compiled
 * native code and can't be had here. It implements only the native methods that the Java side
 * calls: the start, which registers an activity state listener proxy as the native app's first
 * step, and the proxy dispatch entries, which report each call they receive through System.out.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

/* Handle that the start gives to the state listener proxy. */
#define STATE_LISTENER_HANDLE 1

/* Prints one line through Java's System.out. */
static void report(JNIEnv *env, const char *format, ...) {
    char line[512];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

static void reportDispatch(JNIEnv *env, const char *entry, jstring methodName, jstring signature,
        jobjectArray args, jlong handle) {
    const char *method = (*env)->GetStringUTFChars(env, methodName, NULL);
    const char *sig = signature ? (*env)->GetStringUTFChars(env, signature, NULL) : NULL;
    jsize count = args ? (*env)->GetArrayLength(env, args) : 0;
    report(env, "native: %s handle=%lld method=%s%s%s args=%d", entry, (long long) handle, method,
            sig ? " signature=" : "", sig ? sig : "", (int) count);
    if (sig)
        (*env)->ReleaseStringUTFChars(env, signature, sig);
    (*env)->ReleaseStringUTFChars(env, methodName, method);
}

JNIEXPORT void JNICALL Java_ru_prinorex_core_FGXActivity_onActivityCreatedNative(JNIEnv *env,
        jobject self, jobject activity) {
    report(env, "native: onActivityCreatedNative");
    jclass proxyClass = (*env)->FindClass(env, "ru/prinorex/core/service/FGXProxyInterface1");
    jobject proxyInterface = (*env)->NewObject(env, proxyClass,
            (*env)->GetMethodID(env, proxyClass, "<init>", "()V"));
    jclass listenerClass = (*env)->FindClass(env, "ru/prinorex/core/OnActivityStateListener");
    jobject listener = (*env)->CallObjectMethod(env, proxyInterface,
            (*env)->GetMethodID(env, proxyClass, "CreateProxyClass", "(Ljava/lang/Class;J)Ljava/lang/Object;"),
            listenerClass, (jlong) STATE_LISTENER_HANDLE);
    if ((*env)->ExceptionCheck(env))
        return;
    jclass activityClass = (*env)->GetObjectClass(env, activity);
    (*env)->CallVoidMethod(env, activity,
            (*env)->GetMethodID(env, activityClass, "setStateListener", "(Lru/prinorex/core/OnActivityStateListener;)V"),
            listener);
}

#define FGX_PROXY_INTERFACE(N) \
JNIEXPORT jobject JNICALL Java_ru_prinorex_core_service_FGXProxyInterface##N##_dispatchToFGXNative( \
        JNIEnv *env, jobject self, jstring methodName, jobjectArray args, jlong handle) { \
    reportDispatch(env, "FGXProxyInterface" #N ".dispatchToFGXNative", methodName, NULL, args, handle); \
    return NULL; \
} \
JNIEXPORT void JNICALL Java_ru_prinorex_core_service_FGXProxyInterface##N##_cleanFGXNative( \
        JNIEnv *env, jobject self, jlong handle) { \
    report(env, "native: FGXProxyInterface" #N ".cleanFGXNative handle=%lld", (long long) handle); \
}

FGX_PROXY_INTERFACE(1)
FGX_PROXY_INTERFACE(2)
FGX_PROXY_INTERFACE(3)
FGX_PROXY_INTERFACE(4)
FGX_PROXY_INTERFACE(5)

/* Null, or Boolean.FALSE where the signature's return type is Z, so a boolean method can return. */
static jobject dispatchResult(JNIEnv *env, jstring signature) {
    const char *sig = (*env)->GetStringUTFChars(env, signature, NULL);
    const char *returnType = strchr(sig, ')');
    int isBoolean = returnType != NULL && strcmp(returnType + 1, "Z") == 0;
    (*env)->ReleaseStringUTFChars(env, signature, sig);
    if (!isBoolean)
        return NULL;
    jclass booleanClass = (*env)->FindClass(env, "java/lang/Boolean");
    return (*env)->GetStaticObjectField(env, booleanClass,
            (*env)->GetStaticFieldID(env, booleanClass, "FALSE", "Ljava/lang/Boolean;"));
}

JNIEXPORT jobject JNICALL Java_com_lanronia_firemonkey_FMXNativeActivityProxyInterface_dispatchToRTLNative(
        JNIEnv *env, jobject self, jstring methodName, jstring signature, jobjectArray args, jlong handle) {
    reportDispatch(env, "FMXNativeActivityProxyInterface.dispatchToRTLNative", methodName, signature, args, handle);
    return dispatchResult(env, signature);
}

/* dispatchToNative is overloaded, so this entry carries its argument signature in its name. */
JNIEXPORT jobject JNICALL Java_com_lanronia_firemonkey_FMXNativeActivityProxyInterface_dispatchToNative__Ljava_lang_String_2Ljava_lang_String_2_3Ljava_lang_Object_2J(
        JNIEnv *env, jobject self, jstring methodName, jstring signature, jobjectArray args, jlong handle) {
    reportDispatch(env, "FMXNativeActivityProxyInterface.dispatchToNative", methodName, signature, args, handle);
    return dispatchResult(env, signature);
}

JNIEXPORT void JNICALL Java_com_lanronia_firemonkey_FMXNativeActivityProxyInterface_cleanNative(
        JNIEnv *env, jobject self, jlong handle) {
    report(env, "native: FMXNativeActivityProxyInterface.cleanNative handle=%lld", (long long) handle);
}
