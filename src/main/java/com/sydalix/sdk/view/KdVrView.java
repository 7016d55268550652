/*
 * Shows a player's decoded video inside GvrLayout by means of a GLSurfaceView. On the GL thread,
 * the renderer creates a video texture and a SurfaceTexture and sets up the player's native
 * renderer. A listener flags each new frame, and every draw consumes that flag and passes the
 * texture transform to nativeDrawFrame. init must run first, since surfaceView, mPlayer and the
 * gesture detector are created there and later methods use them without null checks. Resuming,
 * pausing and VR-mode changes are queued onto the GL thread, because the native renderer is driven
 * there.
 */
package com.sydalix.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.vr.cardboard.VrContextWrapper;
import com.sydalix.sdk.player.BasePlayer;
import com.sydalix.sdk.player.HlsDynamicStreamPlayer;
import com.sydalix.sdk.util.GLUtil;
import com.sydalix.sdk.util.GestureDetector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A VR view that renders the frames of a {@link BasePlayer} on a GLSurfaceView.
 */
public class KdVrView extends BaseVrView {

    private final static boolean DEBUG_TEXTURE_MATRIX = false;

    private final static boolean DEBUG_FRAME_AVAILABLE = false;

    private final String TAG = "KdVrView";

    /**
     * Passed to the player's beforeInitializeGl when the GL surface is created; it stays 0 unless
     * the three-argument constructor is used.
     */
    private int mDeviceType = 0;

    //**************** Gl Variable ****************
    private GLSurfaceView surfaceView = null;

    /*全屏*/
    private boolean isFullScreenFlag = false;
    /**
     * Kept apart from the base class's private field; getActivity is overridden to return this
     * one.
     */
    private Activity mActivity = null;
    private boolean mVrMode = true;

    //**************** Gl Variable ****************
    private SurfaceTexture mSurfaceTexture = null;
    /**
     * 4x4 column-major transform from SurfaceTexture.getTransformMatrix. It is all zeros until the
     * first frame is consumed, and the last value is passed on every draw.
     */
    private float[] mSurfaceTextureMatrix = new float[16];
    private int mVideoShapeTextureId = 0;
    private boolean mFrameAvailable = false;
    /**
     * Guards the frame flag and the texture update, because onFrameAvailable and onDrawFrame can
     * run on different threads.
     */
    Object mutexObj = new Object();
    int frameCount = 0;


    /**
     * Creates a standard {@code KdVrView}.
     *
     * @param context The Activity context this view is attached to.
     */
    public KdVrView(VrContextWrapper context) {
        // Leaves mGyroExists false and mDeviceType 0.
        super(context);
    }

    public KdVrView(Context context, boolean gyroExists, int deviceType) {
        super(context);
        mGyroExists = gyroExists;
        mDeviceType = deviceType;
    }

    /**
     * Creates a standard {@code KdVrView}.
     *
     * @param context The Activity context this view is attached to.
     * @param attrs   The XML attributes.
     */
    public KdVrView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * [public] Binds the player, creates the GL surface and reads the screen size.
     *
     * @param activity
     * @param player
     */
    @Override
    public void init(Activity activity, BasePlayer player) {
        mActivity = activity;

        // setPlayer also registers this view with the player. It comes before initGLSurface, so
        // the renderer callbacks and gestures find mPlayer set.
        setPlayer(player);

        // mActivity must be set before this call, because the gesture detector is built from it.
        initGLSurface(mActivity);

        // get the screen width and height
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        // Read again in onConfigurationChanged, so the size used for drag rotation follows
        // orientation changes such as entering full screen.
        display.getSize(point);
        mScreenWidth = point.x;
        mScreenHeight = point.y;
    }

    @Override
    public Context getActivity() {
        return mActivity;
    }

    private void initGLSurface(Activity context) {
        surfaceView = new GLSurfaceView(context);
        // Asks for GLES 2.0 and an RGBA 8-8-8-8 config with a 16-bit depth buffer and an 8-bit
        // stencil buffer. The context is kept across pause where the device allows it.
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 8);
        surfaceView.setPreserveEGLContextOnPause(true);
        surfaceView.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                // Runs on the GL thread, so the texture and SurfaceTexture are created with the GL
                // context current; the native draw later uses this texture id.
                mVideoShapeTextureId = GLUtil.initVideoTexture();
                mSurfaceTexture = new SurfaceTexture(mVideoShapeTextureId);
                if (mSurfaceTexture != null) {
                    mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                        @Override
                        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                            synchronized (mutexObj) {
                                // For an HLS dynamic-stream player, a possible track change is
                                // checked on every frame, under the same lock as the texture
                                // update.
                                if (mPlayer != null && mPlayer instanceof HlsDynamicStreamPlayer) {
                                    ((HlsDynamicStreamPlayer) mPlayer).checkIfTrackChanged();
                                }
                                mFrameAvailable = true;
                            }
                        }
                    });
                } else {
                    Log.e(TAG, "Error: mSurfaceTexture is NULL");
                }

                // beforeInitializeGl receives the device type and gyro flag before the native GL
                // setup, and onSurfaceCreate runs after it.
                if (mPlayer != null)
                    mPlayer.beforeInitializeGl(mDeviceType, mGyroExists);
                mPlayer.nativeInitializeGl(mPlayer.mNativeRenderer);

                if (mPlayer != null)
                    mPlayer.onSurfaceCreate();
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                if (mPlayer != null)
                    mPlayer.onSurfaceChanged(width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                if (mFrameAvailable) {
                    if (mSurfaceTexture != null) {
                        synchronized (mutexObj) {
                            // Latches the newest frame into the texture; SurfaceTexture requires
                            // this on the thread whose GL context owns the texture.
                            mSurfaceTexture.updateTexImage();

                            mSurfaceTexture.getTransformMatrix(mSurfaceTextureMatrix);

                            /**
                             * Correct an inverted texture matrix on some Qualcomm devices
                             */
                            if (mSurfaceTextureMatrix[13] < 0.999999 || (Build.HARDWARE.equals("qcom") && Build.MODEL.equals("Redmi Note 4X"))) {
                                mSurfaceTextureMatrix[5] = -0.99264705f;
                                mSurfaceTextureMatrix[13] = 0.99264705f;
                            }

                            // Here the flag is still true, so the player learns that a new frame
                            // was latched.
                            if (mPlayer != null)
                                mPlayer.onDrawFrame(mFrameAvailable);

                            // Cleared after consuming, so later draws without a new frame report
                            // false to the player.
                            mFrameAvailable = false;
                        }
                    } else {
                        if (mPlayer != null)
                            mPlayer.onDrawFrame(false);
                    }
                } else {
                    if (mPlayer != null)
                        mPlayer.onDrawFrame(mFrameAvailable);
                }

                // Runs on every draw, with or without a new frame, and reuses the last matrix.
                mPlayer.nativeDrawFrame(mPlayer.mNativeRenderer, mSurfaceTextureMatrix);
            }
        });
        setPresentationView(surfaceView);
        // GvrLayout's own stereo rendering is off; the VR state is passed to the native renderer
        // through setVrMode instead.
        setStereoModeEnabled(false);

        // Init gesture listener
        mGestureListener = new GestureListener();
        // The listener is set both as the gesture callback and as the zoom callback, so drags and
        // pinches reach the same object.
        mScaleGestureDetector = new GestureDetector(mActivity, mGestureListener, null, true);
        mScaleGestureDetector.setOnZoomInListener(mGestureListener);
    }

    @Override
    public boolean getIsFullScreen() {
        return isFullScreenFlag;
    }

    private void setPlayer(BasePlayer player) {
        mPlayer = player;
        mPlayer.setKdVrView(this);
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        Log.d(TAG, "onTouch event= " + event);
        // Requires init to have run, because the detector is used without a null check.
        return mScaleGestureDetector.onTouchEvent(event);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // The GL thread resumes first, so the queued native resume runnable can run on it.
        surfaceView.onResume();
        surfaceView.queueEvent(mPlayer.resumeNativeRunnable);
    }

    @Override
    public void onPause() {
        // The native pause is queued while the GL thread is still running, before
        // surfaceView.onPause stops it.
        surfaceView.queueEvent(mPlayer.pauseNativeRunnable);
        surfaceView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
    }

    /**
     * 释放播放器和视频纹理
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        // GvrLayout is shut down before the player is destroyed and the video texture is released.
        shutdown();
        mPlayer.onDestroy();
        // The GL thread is paused by now, so it no longer updates the SurfaceTexture.
        if (mSurfaceTexture != null)
            mSurfaceTexture.release();
        GLUtil.deleteTexture(mVideoShapeTextureId);
        // Resetting the id makes getVideoShapeTextureId report 0 after destruction.
        mVideoShapeTextureId = 0;
        System.gc();
    }

    /**
     * set fullscreen
     */
    @SuppressLint("WrongConstant")
    @Override
    public void setFullScreen(boolean isFullScreen) {
        isFullScreenFlag = isFullScreen;
        if (isFullScreen) {
            // Assumes a FrameLayout parent; other layout params would fail the cast.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.getLayoutParams();
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            this.setLayoutParams(layoutParams);
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            // Leaving full screen also turns VR mode off.
            if (mVrMode) {
                this.setVrMode(false);
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.getLayoutParams();
            WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            // The width is the shorter side of the display and the height follows 16:9 with
            // integer division. For example, 1080 x 1920 gives 1080 x 607, since 9720 / 16 = 607.
            layoutParams.width = point.x > point.y ? point.y : point.x;
            layoutParams.height = layoutParams.width * 9 / 16;
            this.setLayoutParams(layoutParams);
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void setVrMode(final boolean isVr) {
        // The native call is queued to the GL thread, while mVrMode changes at once. getIsVrMode
        // can therefore report the new mode before the renderer has applied it.
        surfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mPlayer.nativeSetIsVr(mPlayer.mNativeRenderer, isVr);
            }
        });

        mVrMode = isVr;
    }

    @Override
    public boolean getIsVrMode() {
        return mVrMode;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    @Override
    public int getVideoShapeTextureId() {
        return mVideoShapeTextureId;
    }

    @Override
    protected int getDeviceType() {
        return mDeviceType;
    }

}
