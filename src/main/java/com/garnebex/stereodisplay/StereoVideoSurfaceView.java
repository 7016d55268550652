/*
 * Shows video on a GLSurfaceView that redraws only when asked. The inner renderer wraps a texture
 * id from the native library in a SurfaceTexture and a Surface, and a player writes frames into
 * that Surface through getViewSurface. Each new frame marks the texture dirty and requests a
 * render. The GL thread then latches the image and hands drawing to the native library, except for
 * one skipped frame after a video change is flagged. A flag set by takeScreenShot makes the next
 * drawn frame read back its pixels and save a JPEG on a worker thread, reporting through the
 * registered callback.
 */
package com.garnebex.stereodisplay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Surface;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressLint("ViewConstructor")
public class StereoVideoSurfaceView extends GLSurfaceView {

    /**
     * Display and eye modes are plain ints; updateVideoMode forwards its arguments to the native
     * library without checking them against these values.
     */
    public static final int _2D = 0;
    public static final int _3D = 1;
    public static final int _NORMAL = 2;

    public static final int LEFT_MODE = 1;
    public static final int RIGHT_MODE = 2;

    public final static int DEFAULT_DEPTH_OF_FIELD = 0;
    public final static int MIN_DEPTH_OF_FIELD = 0;
    public final static int MAX_DEPTH_OF_FIELD = 100;

    private final static int IRIS_DETECTED = 0;
    private Surface mViewSurface = null;
    private int mDepthOfField = DEFAULT_DEPTH_OF_FIELD;

    /**
     * Written by takeScreenShot on the caller's thread, then read and cleared by onDrawFrame on
     * the GL thread. In dirty-only render mode nothing is captured until the next frame arrives or
     * a redraw happens.
     */
    private boolean isTakePicture = false;//截图标识

    /**
     * 是否更换了源视频
     */
    private boolean changeVideo = false;

    /**
     * Assigned in the renderer's constructor, which this view's constructor runs, so it is set
     * before any public method can be called.
     */
    private GL2JNILib gl2JNILib;
    private VideoRender mRenderer;

    private Context mContext;

    private ScreenShotCallBack mScreenShotCallback;

    /**
     * Base directory for screenshots; it stays null until setScreenShotPath accepts a value, and
     * the writer thread builds every file path from it.
     */
    private String mScreenShotPath;

    private int mViewWidth;

    private boolean can_Use = false;


    private static final String SUPPORT_PRODUCT_LIST = "<KING 7S><1503-M01><vivo Xplay3S>";

    public StereoVideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        new RegisterUtil().registerPhone(context);
        // mContext must be set before the renderer is built, because the renderer's constructor
        // reads preferences through it.
        mContext = context;
        setEGLContextClientVersion(2);
        // Instantiate the videoRender
        mRenderer = new VideoRender(context);
        setRenderer(mRenderer);
        // Frames are drawn only on requestRender, which onFrameAvailable calls for each new video
        // frame, or when the system asks for a redraw.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public boolean getCanUse() {
        return true;
    }

    private static String TAG = "StereoVideoSurfaceView";

    private void initPlayerSetting() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        float eyeDis = Float.parseFloat(sp.getString("eye_distance", "32"));
    }

    @Override
    public void onResume() {
        // Releases and replaces the SurfaceTexture and mViewSurface, so callers must fetch
        // getViewSurface again after resume.
        mRenderer.createSurface();
        super.onResume();
    }

    public Surface getViewSurface() {
        return mViewSurface;
    }

    public void setChangeVideo() {
        this.changeVideo = true;
    }

    public void takeScreenShot() {
        isTakePicture = true;
    }

    public void setShowEyeTrackerLogTextView(TextView tView) {
    }

    public void setCallBack(ScreenShotCallBack mScreenShotCallback) {
        this.mScreenShotCallback = mScreenShotCallback;
    }

    /**
     * Stores the path and returns true only when isNullOrEmpty rejects it; on false the earlier
     * path is kept.
     */
    public boolean setScreenShotPath(String path) {
        boolean result = false;
        if (!isNullOrEmpty(path)) {
            this.mScreenShotPath = path;
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    private boolean isNullOrEmpty(String path) {
        // Blank or whitespace-only text and the literal string "null" count as empty; for example
        // "  " and "null" both return true.
        return null == path || path.trim().length() == 0 || "null".equals(path);
    }

    public void updateVideoMode(int displayMode, int eyeMode) {
        gl2JNILib.updateVideoModeNative(displayMode, eyeMode);
    }

    public Bitmap captureImage() {
        return null;
    }

    public Bitmap captureImage(long currentFrame) {
        return null;
    }

    public boolean setDepthOfField(int depthOfField) {
        return true;
    }

    public interface ScreenShotCallBack {
        public void doScreenShotResult(boolean isSuccess, String msg);
    }

    public class VideoRender implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
        /**
         * Guarded by the renderer's monitor: onFrameAvailable sets it and onDrawFrame clears it.
         */
        private boolean updateSurface = false;
        private SurfaceTexture mSurface;
        /**
         * Set by onSurfaceChanged and used for the viewport and the screenshot readback.
         */
        private int width, height;

        public VideoRender(Context context) {

            gl2JNILib = GL2JNILib.getInstance();

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
            // parseFloat throws NumberFormatException if the stored preference is not a number.
            float IPD = Float.parseFloat(sp.getString("eye_distance", "6.5"));
            // set IPD and send to JNI
            gl2JNILib.setParamsNative(IPD);
            // Creating the surface here means getViewSurface returns a usable Surface right after
            // the view is constructed.
            createSurface();
        }


        /**
         * May be called off the GL thread, so the flag is set under the same lock that onDrawFrame
         * reads it with.
         */
        public synchronized void onFrameAvailable(SurfaceTexture surface) {
            updateSurface = true;
            requestRender();
        }

        public void onDrawFrame(GL10 glUnused) {
            GLES20.glViewport(0, 0, width, height);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            synchronized (this) {
                if (updateSurface) {
                    // updateTexImage must run on the thread that owns the GL context, which is why
                    // it happens here and not in onFrameAvailable.
                    mSurface.updateTexImage();
                    updateSurface = false;
                }
            }

            // A video change skips native drawing for one frame, so that frame shows only the
            // clear from above; the clear colour set here applies to later clears.
            if (changeVideo) {
                changeVideo = false;
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            } else {
                gl2JNILib.drawFrameNative();
            }

            if (isTakePicture) {
                // One int per pixel. For example, 1920x1080 gives 2,073,600 ints, about 8.3 MB per
                // array. Each screenshot has its own arrays and size, so a later screenshot or
                // surface change does not touch a conversion that is still running.
                final int width = this.width, height = this.height;
                final int[] bitmapBuffer = new int[width * height];
                final int[] bitmapSource = new int[width * height];
                IntBuffer ib = IntBuffer.wrap(bitmapBuffer);
                ib.position(0);
                // RGBA bytes land in each int with red as the low byte on a little-endian device,
                // which is why the writer thread swaps red and blue.
                glUnused.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);

                // Cleared right after the readback, so each request yields one capture.
                isTakePicture = false;

                Thread screenShotWriter = new Thread() {
                    public void run() {
                        super.run();
                        int offset1, offset2;
                        // Flip vertically and swap the red and blue channels
                        for (int i = 0; i < height; i++) {
                            offset1 = i * width;
                            // GL rows start at the bottom, so row i goes to row height-1-i; with a
                            // height of 1080, row 0 becomes row 1079.
                            offset2 = (height - i - 1) * width;

                            for (int j = 0; j < width; j++) {
                                int texturePixel = bitmapBuffer[offset1 + j];
                                int blue = (texturePixel >> 16) & 0xff;
                                int red = (texturePixel << 16) & 0xff0000;
                                // For example 0xFF112233 gives blue 0x11 and red 0x330000, and
                                // keeping 0xFF002200 yields 0xFF332211.
                                int pixel = (texturePixel & 0xff00ff00) | red | blue;
                                bitmapSource[offset2 + j] = pixel;
                            }
                        }
                        Bitmap bmp = Bitmap.createBitmap(bitmapSource, width, height, Bitmap.Config.ARGB_8888);
                        // The millisecond timestamp names the file; two captures in the same
                        // millisecond share a name, and the later one replaces the earlier.
                        long time = System.currentTimeMillis();

                        // Make sure the screenshot directory exists
                        File file = new File(mScreenShotPath + "/" + Constant.FILE_NAME);
                        if (!file.exists()) {
                            file.mkdirs();
                        }

                        String path = mScreenShotPath + "/" + Constant.FILE_NAME + "/" + time + ".jpg";

                        File imageFile = new File(path);
                        if (imageFile.exists()) {
                            imageFile.delete();
                        }

                        try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                            fos.close();
                            // The callback runs on this worker thread, not the UI thread. Both
                            // failure paths report false with an empty message.
                            mScreenShotCallback.doScreenShotResult(true, mScreenShotPath + "/" + Constant.FILE_NAME + "/" + time + ".jpg");
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            mScreenShotCallback.doScreenShotResult(false, "");
                        } catch (IOException e) {
                            e.printStackTrace();
                            mScreenShotCallback.doScreenShotResult(false, "");
                        }
                    }
                };
                screenShotWriter.start();
            }
        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
            this.width = width;
            this.height = height;
            gl.glViewport(0, 0, width, height);
            // The native library gets the new size so it can lay out its display rectangle for it.
            gl2JNILib.updateDisplayRectangleNative(width, height);
        }

        public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
            gl2JNILib.createSurfaceNative();
        }

        /**
         * Runs on the caller's thread, from the constructor and from onResume. It releases the
         * previous SurfaceTexture and Surface before making new ones on the current native texture
         * id, and registers this renderer as the frame listener again.
         */
        public void createSurface() {

            int videoTextureID = gl2JNILib.getVideoTextureIdNative();
            if (mSurface != null) {
                mSurface.release();
                mViewSurface.release();
            }
            mSurface = new SurfaceTexture(videoTextureID);
            mSurface.setOnFrameAvailableListener(this);

            mViewSurface = new Surface(mSurface);
        }


    }

    ;


    public void set2dPixelOffset(float leftHorizontalOffset) {
        // The range is 0 to 1; when assertions are disabled, out-of-range values pass to the
        // native library unchecked.
        assert leftHorizontalOffset >= 0 && leftHorizontalOffset <= 1;
        gl2JNILib.set2dPixelOffset(leftHorizontalOffset);
    }

}
