/* Stand-in for libgl2jni, the stereo display behind com.garnebex.stereodisplay.GL2JNILib: draws nothing.
 * It keeps what it is given (video mode, eye parameters, display size...), answers the getters from it
 * and writes each command to standard output, one line each. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static int display_mode, eye_mode, type, width, height, rotation;
static int texture_id = 1; /* the one video texture this display hands out */
static float eye_distance, eye_height, pixel_offset, depth_of_field;

static void say(const char *fmt, ...) {
    va_list args;
    va_start(args, fmt);
    printf("gl2jni: ");
    vprintf(fmt, args);
    printf("\n");
    fflush(stdout);
    va_end(args);
}

JNIEXPORT void JNICALL Java_com_garnebex_stereodisplay_GL2JNILib_initNative(JNIEnv *env, jclass clazz) {
    say("initNative");
}

JNIEXPORT void JNICALL Java_com_garnebex_stereodisplay_GL2JNILib_updatePictureBitmapNative(JNIEnv *env, jclass clazz, jobject bitmap) {
    say("updatePictureBitmapNative %s", bitmap ? "bitmap" : "null");
}

JNIEXPORT void JNICALL Java_com_garnebex_stereodisplay_GL2JNILib_drawFrameNative(JNIEnv *env, jclass clazz) {
}

JNIEXPORT jint JNICALL Java_com_garnebex_stereodisplay_GL2JNILib_get3dModeNative(JNIEnv *env, jclass clazz) {
    return display_mode;
}

JNIEXPORT jfloat JNICALL Java_com_garnebex_stereodisplay_GL2JNILib_getEyeHeightNative(JNIEnv *env, jclass clazz) {
    return eye_height; /* no eye tracker runs here: stays 0 */
}

JNIEXPORT void JNICALL Java_com_garnebex_stereodisplay_GL2JNILib_setParamsNative(JNIEnv *env, jclass clazz, jfloat distance) {
    eye_distance = distance;
    say("setParamsNative %g", distance);
}

JNIEXPORT void JNICALL Java_com_garnebex_stereodisplay_GL2JNILib_createSurfaceNative(JNIEnv *env, jclass clazz) {
    say("createSurfaceNative");
}

JNIEXPORT void JNICALL Java_com_garnebex_stereodisplay_GL2JNILib_updateDisplayRectangleNative(JNIEnv *env, jclass clazz,
        jint w, jint h) {
    width = w;
    height = h;
    say("updateDisplayRectangleNative %d %d", w, h);
}

JNIEXPORT void JNICALL Java_com_garnebex_stereodisplay_GL2JNILib_updateVideoModeNative(JNIEnv *env, jclass clazz,
        jint mode, jint eye) {
    display_mode = mode;
    eye_mode = eye;
    say("updateVideoModeNative %d %d", mode, eye);
}

JNIEXPORT jint JNICALL Java_com_garnebex_stereodisplay_GL2JNILib_getVideoTextureIdNative(JNIEnv *env, jclass clazz) {
    return texture_id;
}

JNIEXPORT void JNICALL Java_com_garnebex_stereodisplay_GL2JNILib_setTypeNative(JNIEnv *env, jclass clazz, jint t) {
    type = t;
    say("setTypeNative %d", t);
}

JNIEXPORT void JNICALL Java_com_garnebex_stereodisplay_GL2JNILib_set2dPixelOffset(JNIEnv *env, jclass clazz, jfloat offset) {
    pixel_offset = offset;
    say("set2dPixelOffset %g", offset);
}

JNIEXPORT void JNICALL Java_com_garnebex_stereodisplay_GL2JNILib_update2DTo3DParamsNative(JNIEnv *env, jclass clazz, jfloat depth) {
    depth_of_field = depth;
    say("update2DTo3DParamsNative %g", depth);
}

JNIEXPORT void JNICALL Java_com_garnebex_stereodisplay_GL2JNILib_updateEyeTrackerConfigParamsNative(JNIEnv *env, jclass clazz,
        jfloat screen_width_mm, jfloat screen_height_mm, jint screen_pixel_width, jint screen_pixel_height,
        jfloat spm_x, jfloat spm_y, jfloat coff_3d_width, jfloat coff_3d_height, jfloat depth_of_field_coff,
        jint left_width, jint left_height, jintArray debug_bmp) {
    say("updateEyeTrackerConfigParamsNative %g %g %d %d %g %g %g %g %g %d %d %d", screen_width_mm, screen_height_mm,
        screen_pixel_width, screen_pixel_height, spm_x, spm_y, coff_3d_width, coff_3d_height, depth_of_field_coff,
        left_width, left_height, debug_bmp ? (int) (*env)->GetArrayLength(env, debug_bmp) : -1);
}

JNIEXPORT void JNICALL Java_com_garnebex_stereodisplay_GL2JNILib_updateEyeMode(JNIEnv *env, jclass clazz, jint rot, jint eye) {
    rotation = rot;
    eye_mode = eye;
    say("updateEyeMode %d %d", rot, eye);
}
