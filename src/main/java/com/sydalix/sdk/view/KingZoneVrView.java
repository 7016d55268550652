/*
 * Shows a player's video through a stereo surface view, running the GL drawing on its own render
 * thread instead of a GLSurfaceView thread. When the surface appears, the holder callback starts a
 * thread that builds an EGL context and a window surface, makes a renderer and then loops, drawing
 * and swapping about every 33 ms. Video frames arrive on a SurfaceTexture whose listener sets a
 * flag under mutexObj. The draw step latches the frame and passes its transform matrix to the
 * player's native draw. VR mode changes and surface teardown are posted as flags under
 * glRendererMutex and applied by the loop.
 */
package com.sydalix.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.vr.cardboard.VrContextWrapper;
import com.sydalix.sdk.gles.EglCore;
import com.sydalix.sdk.gles.StereoSurfaceView;
import com.sydalix.sdk.gles.WindowSurface;
import com.sydalix.sdk.player.BasePlayer;
import com.sydalix.sdk.player.HlsDynamicStreamPlayer;
import com.sydalix.sdk.util.Constants;
import com.sydalix.sdk.util.GLUtil;
import com.sydalix.sdk.util.GestureDetector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class KingZoneVrView extends BaseVrView {

    private final String TAG = "KingZoneVrView";
    private StereoSurfaceView surfaceView = null;
    private GLSurfaceView.Renderer mGLRenderer = null;
    /**
     * Cleared by surfaceCreated before a new render thread starts and set by surfaceDestroyed; the
     * loop reads it under glRendererMutex to know when to stop.
     */
    private boolean mStereoSurfaceDestroyed = false;
    private boolean isFullScreenFlag = false;
    private Activity mActivity = null;
    /**
     * Starts true, so initWindowSurface calls updateVideoMode(false) and the view begins in
     * normal, non-3D video mode.
     */
    private boolean mVrMode = true;
    /**
     * Set by setVrMode and cleared by the render loop once it has passed the mode to the native
     * renderer.
     */
    private boolean mPendingVrModeSet = false;

    private SurfaceTexture mSurfaceTexture = null;
    /**
     * Receives SurfaceTexture.getTransformMatrix, a 4x4 matrix in column-major order, so index 5
     * is the y scale and index 13 the y translation.
     */
    private float[] mSurfaceTextureMatrix = new float[16];
    private int mVideoShapeTextureId = 0;
    /**
     * Set by the frame listener and cleared by onDrawFrame after the frame is latched, both under
     * mutexObj.
     */
    private boolean mFrameAvailable = false;

    private static final boolean DEBUG_FRAME_AVAILABLE = false;
    private static final boolean DEBUG_TEXTURE_MATRIX = false;

    Object mutexObj = new Object();
    /**
     * Makes a render pass, setVrMode and surfaceDestroyed exclude each other, so the flags only
     * change between frames.
     */
    Object glRendererMutex = new Object();

    private Thread renderThread = null;
    int frameCount = 0;
    private EglCore mEglCore;
    private WindowSurface mWindowSurface;
    /**
     * Sent to the player's beforeInitializeGl and returned by getDeviceType.
     */
    private static final int DEVICE_TYPE = Constants.DEVICE_KINGZONE_PHONE;

    public KingZoneVrView(VrContextWrapper context) {
        super(context);
    }

    public KingZoneVrView(Context context, boolean gyroExists) {
        super(context);
        // Forwarded to the player's beforeInitializeGl when GL starts on the render thread.
        mGyroExists = gyroExists;
    }

    public KingZoneVrView(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * The player is set before the window surface is built, because the surface callbacks use
     * mPlayer. The screen size comes from the default display at init time and again at each
     * configuration change.
     */
    public void init(Activity activity, BasePlayer player) {

        mActivity = activity;

        // setPlayer also registers this view with the player.
        setPlayer(player);

        initWindowSurface(activity);

        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        mScreenWidth = outSize.x;
        mScreenHeight = outSize.y;
    }

    public Context getActivity() {
        return this.mActivity;
    }

    /**
     * The renderer is never attached to a GLSurfaceView; the render thread calls its methods
     * directly with null GL and config arguments, so they depend only on the EGL context current
     * on that thread.
     */
    private void createGLRenderer() {
        mGLRenderer = new GLSurfaceView.Renderer() {

            public void onSurfaceCreated(GL10 gl, EGLConfig config) {

                // Runs on the render thread, so the texture and its SurfaceTexture belong to that
                // thread's EGL context.
                mVideoShapeTextureId = GLUtil.initVideoTexture();
                mSurfaceTexture = new SurfaceTexture(mVideoShapeTextureId);
                if (mSurfaceTexture != null) {
                    mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                        @Override
                        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                            synchronized (mutexObj) {
                                // With an HlsDynamicStreamPlayer, each new frame also triggers a
                                // track-change check before the frame is flagged.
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

                // The player gets the device type and gyro flag first, then native GL setup with
                // its native renderer handle, then onSurfaceCreate.
                if (mPlayer != null)
                    mPlayer.beforeInitializeGl(DEVICE_TYPE, mGyroExists);

                mPlayer.nativeInitializeGl(mPlayer.mNativeRenderer);

                if (mPlayer != null) {
                    mPlayer.onSurfaceCreate();
                }
            }

            public void onSurfaceChanged(GL10 gl, int width, int height) {
                if (mPlayer != null) {
                    mPlayer.onSurfaceChanged(width, height);
                }
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                // A flagged frame with a texture is latched and drawn with true. A flagged frame
                // without a texture, or no new frame, is drawn with false. Either way the native
                // draw then runs with the current matrix, so a pass with no new image reuses the
                // previous transform.
                if (mFrameAvailable) {
                    if (mSurfaceTexture != null) {
                        synchronized (mutexObj) {
                            mSurfaceTexture.updateTexImage();
                            mSurfaceTexture.getTransformMatrix(mSurfaceTextureMatrix);
                            // Sometimes the y-axis values of matrix are incorrect on some devices.
                            // In such case, values are replaced with hardcoded values to be correct.
                            if (mSurfaceTextureMatrix[13] < 0.999999 ||
                                    (android.os.Build.HARDWARE.equals("qcom")
                                            && android.os.Build.MODEL.equals("Redmi Note 4X"))) {
                                mSurfaceTextureMatrix[5] = -0.99264705f;
                                mSurfaceTextureMatrix[13] = 0.99264705f;
                            }
                            // mFrameAvailable is still true at this point, so the player is told
                            // that a new frame was latched.
                            if (mPlayer != null)
                                mPlayer.onDrawFrame(mFrameAvailable);
                            mFrameAvailable = false;
                        }
                    } else if (mPlayer != null) {
                        mPlayer.onDrawFrame(false);
                    }
                } else if (mPlayer != null) {
                    mPlayer.onDrawFrame(mFrameAvailable);
                }

                mPlayer.nativeDrawFrame(mPlayer.mNativeRenderer, mSurfaceTextureMatrix);
            }
        };
    }

    /**
     * False sets normal mode on the left view only; true sets 3D mode on both the left and the
     * right view.
     */
    private void updateVideoMode(boolean _3D) {
        // Set video mode
        if (!_3D) {
            surfaceView.updateVideoMode(StereoSurfaceView._NORMAL, StereoSurfaceView.LEFT_MODE);
        } else {
            surfaceView.updateVideoMode(StereoSurfaceView._3D, StereoSurfaceView.LEFT_MODE);
            surfaceView.updateVideoMode(StereoSurfaceView._3D, StereoSurfaceView.RIGHT_MODE);
        }
    }

    private void initWindowSurface(Activity context) {

        Log.d(TAG, "initWindowSurface");

        surfaceView = new StereoSurfaceView(context);

        updateVideoMode(!mVrMode);

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            // Size changes are ignored, because the render thread fixes the viewport once when it
            // starts.
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            public void surfaceCreated(SurfaceHolder holder) {
                Log.d(TAG, "dsj StereoSurfaceView create called");
                // Captured before the thread starts; the stereo view's own surface, not the
                // holder's, is the EGL render target.
                final Surface surface = surfaceView.getViewSurface();
                // Cleared before the new loop starts so it does not exit on a flag left by the
                // previous surface.
                mStereoSurfaceDestroyed = false;
                renderThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "xdf surface = " + surface + " screen = ");
                        mEglCore = new EglCore();
                        mWindowSurface = new WindowSurface(mEglCore, surface, true);
                        // Binds the context to this thread, so every later GL call, the renderer's
                        // included, must run here.
                        mWindowSurface.makeCurrent();
                        createGLRenderer();
                        mGLRenderer.onSurfaceCreated(null, null);
                        // The viewport is 1920x1080, the buffer size of the stereo view's video
                        // surface drawn here; surfaceChanged gives the view's size, not this one.
                        mGLRenderer.onSurfaceChanged(null, 1920, 1080);
                        while (true) {
                            long startTime;
                            synchronized (glRendererMutex) {
                                // The SurfaceTexture and the window surface are released here on
                                // the render thread, which owns the EGL context, and then the loop
                                // ends. The next surface makes new ones in onSurfaceCreated.
                                if (mStereoSurfaceDestroyed) {
                                    mSurfaceTexture.release();
                                    mWindowSurface.release();
                                    break;
                                }

                                // A pending mode goes to the native renderer on this thread, and
                                // the view's video mode change is posted to the UI thread through
                                // the activity.
                                if (mPendingVrModeSet) {
                                    mPendingVrModeSet = false;
                                    mPlayer.nativeSetIsVr(mPlayer.mNativeRenderer, mVrMode);

                                    mActivity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            updateVideoMode(!mVrMode);
                                        }
                                    });
                                }
                                // Taken after the flag handling, so only draw and swap time counts
                                // against the frame budget.
                                startTime = System.currentTimeMillis();
                                mGLRenderer.onDrawFrame(null);
                                mWindowSurface.swapBuffers();
                            }
                            // Keep each frame at about 33 ms
                            long sleepTime = 33L - (System.currentTimeMillis() - startTime);
                            // If draw and swap take 20 ms the thread sleeps 13 ms; if they take 40
                            // ms, sleepTime is negative and the next pass starts at once.
                            if (sleepTime > 0) {
                                try {
                                    Thread.sleep(sleepTime);
                                } catch (InterruptedException e) {
                                    // An interrupt is only logged and the loop goes on.
                                    Log.d(TAG, "xdf thread error: " + e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }, "PlayerThread");
                renderThread.start();
            }

            public void surfaceDestroyed(SurfaceHolder holder) {
                synchronized (glRendererMutex) {
                    Log.d(TAG, "dsj stereoViewSurface destroyed");
                    // The render thread sees the flag at the top of its next pass. This waits for
                    // that loop to end, so a recreated surface cannot reset the flag before it.
                    mStereoSurfaceDestroyed = true;
                }
                try {
                    // The join runs outside the lock so the render thread can take glRendererMutex
                    // and see the flag; the caller blocks until the loop has released its
                    // surfaces.
                    renderThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        setPresentationView(surfaceView);

        setStereoModeEnabled(false);

        // Listen for gestures to scale the panorama.
        mGestureListener = new BaseVrView.GestureListener();
        mScaleGestureDetector = new GestureDetector(mActivity,
                mGestureListener, null, true);
        // The same listener handles zoom-in callbacks as well as scale gestures.
        mScaleGestureDetector.setOnZoomInListener(mGestureListener);
    }

    @Override
    public boolean getIsFullScreen() {
        return isFullScreenFlag;
    }

    private void setPlayer(BasePlayer player) {
        this.mPlayer = player;
        mPlayer.setKingZoneVrView(this);
    }

    public boolean onTouch(MotionEvent event) {
        Log.d(TAG, "onTouch event= " + event);
        // Touches go only to the gesture detector built in initWindowSurface, so init must run
        // first; its result says whether the event was consumed.
        return mScaleGestureDetector.onTouchEvent(event);
    }

    public void onResume() {
        Log.d(TAG, "onResume");

        super.onResume();
        surfaceView.onResume();
        // On resume the stereo view resumes before the player's native resume is queued; onPause
        // reverses this, queuing the native pause before pausing the view.
        surfaceView.queueEvent(mPlayer.resumeNativeRunnable);
    }

    public void onPause() {
        Log.d(TAG, "onPause");
        surfaceView.queueEvent(mPlayer.pauseNativeRunnable);
        surfaceView.onPause();

        super.onPause();
    }

    public void onStop() {
        Log.d(TAG, "onStop");
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        // The base class shuts down before the player is destroyed, and the texture id is reset to
        // 0 after deletion.
        shutdown();
        mPlayer.onDestroy();

        GLUtil.deleteTexture(mVideoShapeTextureId);
        mVideoShapeTextureId = 0;
        System.gc();
    }

    @SuppressLint("WrongConstant")
    public void setFullScreen(boolean full) {
        // Both branches cast the current layout params to FrameLayout.LayoutParams, so the view
        // must sit in a FrameLayout or the cast throws.
        isFullScreenFlag = full;
        if (full) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            if (mVrMode) {
                // Leaving full screen also asks for VR mode off; the render loop applies it on its
                // next pass.
                setVrMode(false);
            }

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
            WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // The width is the display's shorter side and the height is 16:9 of it by integer
            // math: a 1080x2340 display gives 1080 by 1080*9/16 = 607.
            params.width = size.x > size.y ? size.y : size.x;
            params.height = params.width * 9 / 16;
            setLayoutParams(params);
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * This only records the request, under the render loop's lock. The render thread applies it on
     * its next pass.
     */
    public void setVrMode(boolean isVr) {
        synchronized (glRendererMutex) {
            mVrMode = isVr;
            mPendingVrModeSet = true;
        }
    }

    public boolean getIsVrMode() {
        // Returns the requested mode at once, even before the render loop has applied it.
        return this.mVrMode;
    }


    public SurfaceTexture getSurfaceTexture() {
        // Null until the render thread has run onSurfaceCreated.
        return this.mSurfaceTexture;
    }

    public int getVideoShapeTextureId() {
        // Zero before GL setup and after onDestroy.
        return this.mVideoShapeTextureId;
    }

    @Override
    protected int getDeviceType() {
        return DEVICE_TYPE;
    }

}
