/* Stand-in for the native game engine library: keeps what it is given so it can be read back; not the real engine. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static jbyte *user_data = NULL;
static jsize user_data_len = 0;

/* Calls java.lang.System.setProperty(key, value); returns 0, or -1 with a Java exception pending. */
static int set_property(JNIEnv *env, const char *key, const char *value)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID set;
    jstring jkey;
    jstring jvalue;

    if (system == NULL) {
        return -1;
    }
    set = (*env)->GetStaticMethodID(env, system, "setProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    if (set == NULL) {
        (*env)->DeleteLocalRef(env, system);
        return -1;
    }
    jkey = (*env)->NewStringUTF(env, key);
    jvalue = jkey != NULL ? (*env)->NewStringUTF(env, value) : NULL;
    if (jkey != NULL && jvalue != NULL) {
        jobject old = (*env)->CallStaticObjectMethod(env, system, set, jkey, jvalue);
        if (old != NULL) {
            (*env)->DeleteLocalRef(env, old);
        }
    }
    if (jkey != NULL) {
        (*env)->DeleteLocalRef(env, jkey);
    }
    if (jvalue != NULL) {
        (*env)->DeleteLocalRef(env, jvalue);
    }
    (*env)->DeleteLocalRef(env, system);
    return (*env)->ExceptionCheck(env) ? -1 : 0;
}

/* Returns a malloc'd copy of a Java string in modified UTF-8, "null" for a null string. */
static char *copy_string(JNIEnv *env, jstring s)
{
    const char *chars;
    char *copy;

    if (s == NULL) {
        copy = malloc(5);
        if (copy != NULL) {
            strcpy(copy, "null");
        }
        return copy;
    }
    chars = (*env)->GetStringUTFChars(env, s, NULL);
    if (chars == NULL) {
        return NULL;
    }
    copy = malloc(strlen(chars) + 1);
    if (copy != NULL) {
        strcpy(copy, chars);
    }
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

JNIEXPORT void JNICALL
Java_com_engine_EngineActive_nativeGetSerialResult(JNIEnv *env, jclass cls,
        jstring adTypeName, jint version, jbyteArray code)
{
    char *name = copy_string(env, adTypeName);
    jsize count = code == NULL ? 0 : (*env)->GetArrayLength(env, code);
    char *value;

    if (name == NULL) {
        return;
    }
    value = malloc(strlen(name) + 48);
    if (value != NULL) {
        sprintf(value, "%s,%d,%d", name, (int) version, (int) count);
        set_property(env, "engine.serialResult", value);
        free(value);
    }
    free(name);
}

JNIEXPORT jboolean JNICALL
Java_com_engine_EngineActive_nativeQueryCodeValid(JNIEnv *env, jclass cls, jstring code)
{
    const char *chars;
    jboolean valid;
    size_t i;

    if (code == NULL) {
        return JNI_FALSE;
    }
    chars = (*env)->GetStringUTFChars(env, code, NULL);
    if (chars == NULL) {
        return JNI_FALSE;
    }
    valid = chars[0] != '\0' ? JNI_TRUE : JNI_FALSE;
    for (i = 0; chars[i] != '\0'; i++) {
        char c = chars[i];
        if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))) {
            valid = JNI_FALSE;
            break;
        }
    }
    (*env)->ReleaseStringUTFChars(env, code, chars);
    return valid;
}

JNIEXPORT jint JNICALL
Java_com_engine_EngineActive_nativeGetSerialVerion(JNIEnv *env, jclass cls)
{
    return 1;
}

JNIEXPORT void JNICALL
Java_com_engine_EngineActive_nativeOnVideoAdCompleted(JNIEnv *env, jclass cls, jboolean flag)
{
    set_property(env, "engine.videoAdCompleted", flag ? "true" : "false");
}

JNIEXPORT jint JNICALL
Java_com_engine_EngineActive_nativeBuyItem(JNIEnv *env, jclass cls,
        jstring sku, jstring orderId, jstring token)
{
    char *s = copy_string(env, sku);
    char *o = copy_string(env, orderId);
    char *t = copy_string(env, token);
    char *value;

    if (s != NULL && o != NULL && t != NULL) {
        value = malloc(strlen(s) + strlen(o) + strlen(t) + 3);
        if (value != NULL) {
            sprintf(value, "%s,%s,%s", s, o, t);
            set_property(env, "engine.buyItem", value);
            free(value);
        }
    }
    free(s);
    free(o);
    free(t);
    return 1;
}

JNIEXPORT void JNICALL
Java_com_engine_GoogleCloud_nativeReloadUseData(JNIEnv *env, jobject self,
        jboolean bLoad, jbyteArray data)
{
    if (set_property(env, "engine.reloadUseData", bLoad ? "true" : "false") != 0 || !bLoad) {
        return;
    }
    free(user_data);
    user_data = NULL;
    user_data_len = 0;
    if (data != NULL) {
        jsize len = (*env)->GetArrayLength(env, data);
        if (len > 0) {
            user_data = malloc(len);
            if (user_data != NULL) {
                (*env)->GetByteArrayRegion(env, data, 0, len, user_data);
                user_data_len = len;
            }
        }
    }
}

JNIEXPORT jbyteArray JNICALL
Java_com_engine_GoogleCloud_nativeGetUserData(JNIEnv *env, jobject self)
{
    jbyteArray result = (*env)->NewByteArray(env, user_data_len);

    if (result != NULL && user_data_len > 0) {
        (*env)->SetByteArrayRegion(env, result, 0, user_data_len, user_data);
    }
    return result;
}
