/*
 * Java entry points into the gl2jni native library for surface creation, viewport size, video and
 * eye modes, picture upload, frame drawing and tuning parameters. The library is loaded when the
 * class initialises, so it is present before any native call. Two lazily created instances exist,
 * one fetched by IJKVideoRender and one by StereoImageSurfaceView, each guarded by its own lock.
 * Every native method is static, so calls through either instance reach the same entry points; an
 * instance only decides whether initNative has run.
 */
package com.garnebex.stereodisplay;

import android.graphics.Bitmap;

public class GL2JNILib {
    private static final String TAG = "GL2JNILib";
    private static GL2JNILib gL2JNILib;
    private static GL2JNILib gL2JNILibImage;

    /**
     * Empty arrays used only as monitors; separate locks let each singleton be created
     * independently of the other.
     */
    private static final Byte[] locked = {};
    private static final Byte[] lockedImage = {};

    static {
        System.loadLibrary("gl2jni");
    }

    public static GL2JNILib getInstance() {
        synchronized (locked) {
            if(gL2JNILib == null) {
                gL2JNILib = new GL2JNILib();
            }

            return gL2JNILib;
        }
    }

    public static GL2JNILib getInstanceImage() {
        synchronized (lockedImage) {
            if(gL2JNILibImage == null) {
                gL2JNILibImage = new GL2JNILib();
            }

            return gL2JNILibImage;
        }
    }

    /**
     * Private so instances come only from the two getters; each construction runs initNative
     * again.
     */
    private GL2JNILib() {
        initNative();
    }

    public static native void initNative();


    public static native void updatePictureBitmapNative(Bitmap bitmap);

    public static native void drawFrameNative();

    public static native int get3dModeNative();

    public static native float getEyeHeightNative();

    public static native void setParamsNative(float eyeDistance);

    public static native void createSurfaceNative();

    public static native void updateDisplayRectangleNative(int width, int height);

    public static native void updateVideoModeNative(int displayMode, int eyeMode);

    public static native int getVideoTextureIdNative();

    public static native void setTypeNative(int type);

    public static native void set2dPixelOffset(float pixelOffset);

    public static native void update2DTo3DParamsNative(float depthofField);

    public static native void updateEyeTrackerConfigParamsNative(
            float screenWidthMillimetre,
            float screenHeightMillimetre,
            int screenPixelWidth,
            int screenPixelHeight,
            float spmX,
            float spmY,
            float coff3DWidth,
            float coff3DHeight,
            float depthOfFieldCoff,
            int leftWidth,
            int leftHeight,
            int[] debugBmp);

    public static native void updateEyeMode(int rotation, int eyeMode);
}
