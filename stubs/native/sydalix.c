/* Stand-in for libsydalix, the VR renderer behind com.sydalix.sdk.player.BasePlayer and
 * com.sydalix.sdk.util.SpatialMedia: draws nothing. A renderer handle is a malloc'd struct that keeps
 * what the player gives it and answers the getters from it; each command is written to standard output,
 * one line each. */
#include <jni.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    jlong gvr_context;
    int resumed, gl_ready, destroyed;
    int vr, device_type, gyro;
    float fov_scale, yaw, pitch, roll;
    float offcenter[5];
    int texture_type, texture_id;
    int progress_total, progress_pos;
    char *cmd_type, *cmd_content;
} Renderer;

static void say(const char *fmt, ...) {
    va_list args;
    va_start(args, fmt);
    printf("sydalix: ");
    vprintf(fmt, args);
    printf("\n");
    fflush(stdout);
    va_end(args);
}

static Renderer *renderer(jlong handle) {
    return (Renderer *) (intptr_t) handle;
}

/* A copy of a Java string (NULL for null), freed by the caller. */
static char *copy(JNIEnv *env, jstring s) {
    if (s == NULL)
        return NULL;
    const char *utf = (*env)->GetStringUTFChars(env, s, NULL);
    char *c = strdup(utf);
    (*env)->ReleaseStringUTFChars(env, s, utf);
    return c;
}

JNIEXPORT jlong JNICALL Java_com_sydalix_sdk_player_BasePlayer_nativeCreateRenderer(
        JNIEnv *env, jobject thiz, jobject class_loader, jobject context, jlong gvr_api, jstring gyro_tag) {
    Renderer *r = calloc(1, sizeof(Renderer));
    char *tag = copy(env, gyro_tag);
    r->gvr_context = gvr_api;
    r->vr = 1;
    r->fov_scale = 1.0f;
    say("nativeCreateRenderer %lld %s", (long long) gvr_api, tag ? tag : "null");
    free(tag);
    return (jlong) (intptr_t) r;
}

JNIEXPORT void JNICALL Java_com_sydalix_sdk_player_BasePlayer_nativeInitializeGl(JNIEnv *env, jobject thiz, jlong h) {
    if (renderer(h)) renderer(h)->gl_ready = 1;
    say("nativeInitializeGl");
}

/* The struct is kept (only marked) because calls queued on the GL thread may still name it. */
JNIEXPORT void JNICALL Java_com_sydalix_sdk_player_BasePlayer_nativeDestroyRenderer(JNIEnv *env, jobject thiz, jlong h) {
    Renderer *r = renderer(h);
    if (r) {
        r->destroyed = 1;
        r->gl_ready = 0;
    }
    say("nativeDestroyRenderer");
}

JNIEXPORT jlong JNICALL Java_com_sydalix_sdk_player_BasePlayer_nativeDrawFrame(
        JNIEnv *env, jobject thiz, jlong h, jfloatArray head_matrix) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_sydalix_sdk_player_BasePlayer_nativeOnTriggerEvent(JNIEnv *env, jobject thiz, jlong h) {
    say("nativeOnTriggerEvent");
}

JNIEXPORT void JNICALL Java_com_sydalix_sdk_player_BasePlayer_nativeOnResume(JNIEnv *env, jobject thiz, jlong h) {
    if (renderer(h)) renderer(h)->resumed = 1;
    say("nativeOnResume");
}

JNIEXPORT void JNICALL Java_com_sydalix_sdk_player_BasePlayer_nativeOnPause(JNIEnv *env, jobject thiz, jlong h) {
    if (renderer(h)) renderer(h)->resumed = 0;
    say("nativeOnPause");
}

JNIEXPORT void JNICALL Java_com_sydalix_sdk_player_BasePlayer_nativeSetOffcenterParam(JNIEnv *env, jobject thiz, jlong h,
        jfloat ipd_meters, jfloat base_altitude, jfloat back_altitude, jfloat compression_factor, jfloat valid_eyes_height_meters) {
    Renderer *r = renderer(h);
    if (r) {
        r->offcenter[0] = ipd_meters;
        r->offcenter[1] = base_altitude;
        r->offcenter[2] = back_altitude;
        r->offcenter[3] = compression_factor;
        r->offcenter[4] = valid_eyes_height_meters;
    }
    say("nativeSetOffcenterParam %g %g %g %g %g", ipd_meters, base_altitude, back_altitude, compression_factor,
        valid_eyes_height_meters);
}

JNIEXPORT void JNICALL Java_com_sydalix_sdk_player_BasePlayer_nativeGestureRotate(JNIEnv *env, jobject thiz, jlong h,
        jfloat y, jfloat p, jfloat r) {
    Renderer *rd = renderer(h);
    if (rd) {
        rd->yaw += y;
        rd->pitch += p;
        rd->roll += r;
    }
    say("nativeGestureRotate %g %g %g", y, p, r);
}

JNIEXPORT void JNICALL Java_com_sydalix_sdk_player_BasePlayer_nativeSetGyroExists(JNIEnv *env, jobject thiz, jlong h, jboolean exists) {
    if (renderer(h)) renderer(h)->gyro = exists;
    say("nativeSetGyroExists %d", exists);
}

JNIEXPORT void JNICALL Java_com_sydalix_sdk_player_BasePlayer_nativeSetDeviceType(JNIEnv *env, jobject thiz, jlong h, jint type) {
    if (renderer(h)) renderer(h)->device_type = type;
    say("nativeSetDeviceType %d", type);
}

JNIEXPORT void JNICALL Java_com_sydalix_sdk_player_BasePlayer_nativeSetIsVr(JNIEnv *env, jobject thiz, jlong h, jboolean is_vr) {
    if (renderer(h)) renderer(h)->vr = is_vr;
    say("nativeSetIsVr %d", is_vr);
}

JNIEXPORT jboolean JNICALL Java_com_sydalix_sdk_player_BasePlayer_nativeGetIsVr(JNIEnv *env, jobject thiz, jlong h) {
    return renderer(h) ? (jboolean) renderer(h)->vr : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_sydalix_sdk_player_BasePlayer_nativeSetFovScale(JNIEnv *env, jobject thiz, jlong h, jfloat scale) {
    if (renderer(h)) renderer(h)->fov_scale = scale;
    say("nativeSetFovScale %g", scale);
}

JNIEXPORT void JNICALL Java_com_sydalix_sdk_player_BasePlayer_nativeSetVideoShapeTexture(JNIEnv *env, jobject thiz, jlong h,
        jint texture_type, jint texture_id) {
    Renderer *r = renderer(h);
    if (r) {
        r->texture_type = texture_type;
        r->texture_id = texture_id;
    }
    say("nativeSetVideoShapeTexture %d %d", texture_type, texture_id);
}

JNIEXPORT void JNICALL Java_com_sydalix_sdk_player_BasePlayer_nativeExtentionCmd(JNIEnv *env, jobject thiz, jlong h,
        jstring cmd_type, jstring cmd_content) {
    char *type = copy(env, cmd_type), *content = copy(env, cmd_content);
    say("nativeExtentionCmd %s %s", type ? type : "null", content ? content : "null");
    Renderer *r = renderer(h);
    if (r) {
        free(r->cmd_type);
        free(r->cmd_content);
        r->cmd_type = type;
        r->cmd_content = content;
    } else {
        free(type);
        free(content);
    }
}

/* BasePlayer passes (duration, position) in milliseconds, whatever the parameter names say. */
JNIEXPORT void JNICALL Java_com_sydalix_sdk_player_BasePlayer_nativeSetProgressMs(JNIEnv *env, jobject thiz, jlong h,
        jint total, jint position) {
    Renderer *r = renderer(h);
    if (r) {
        r->progress_total = total;
        r->progress_pos = position;
    }
    say("nativeSetProgressMs %d %d", total, position);
}

JNIEXPORT void JNICALL Java_com_sydalix_sdk_util_SpatialMedia_getMetadata(JNIEnv *env, jclass clazz, jstring file_path) {
    char *path = copy(env, file_path);
    say("getMetadata %s", path ? path : "null");
    free(path);
}
