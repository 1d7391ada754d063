/*
 * Stand-in for the lightbulb device's native library (liblightbulb), which can't be had here.
 * It keeps the device's state in memory: opened with a description, on or off, its flash level.
 * Each call answers whether the device could do it: open needs a closed device and a
 * description; start, flash (at a level of 0 or more) and close need an open one; stop needs a
 * started one.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static char *description;
static int on;
static int level;

JNIEXPORT jboolean JNICALL Java_net_quadatix_glowingpear_Lightbulb_open(JNIEnv *env, jobject self, jstring json)
{
    if (description != NULL || json == NULL || (*env)->GetStringUTFLength(env, json) == 0) {
        return JNI_FALSE;
    }
    const char *chars = (*env)->GetStringUTFChars(env, json, NULL);
    description = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, json, chars);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_net_quadatix_glowingpear_Lightbulb_close(JNIEnv *env, jobject self)
{
    if (description == NULL) {
        return JNI_FALSE;
    }
    free(description);
    description = NULL;
    on = 0;
    level = 0;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_net_quadatix_glowingpear_Lightbulb_start(JNIEnv *env, jobject self)
{
    if (description == NULL) {
        return JNI_FALSE;
    }
    on = 1;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_net_quadatix_glowingpear_Lightbulb_flash(JNIEnv *env, jobject self, jint newLevel)
{
    if (description == NULL || newLevel < 0) {
        return JNI_FALSE;
    }
    level = newLevel;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_net_quadatix_glowingpear_Lightbulb_stop(JNIEnv *env, jobject self)
{
    if (!on) {
        return JNI_FALSE;
    }
    on = 0;
    return JNI_TRUE;
}
