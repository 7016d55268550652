/*
 * Adds touch control to a GvrLayout that shows a player's video. Dragging rotates the view in yaw
 * and pitch, and pinching scales the field of view, both through the player's native renderer.
 * Subclasses must set mPlayer, mScaleGestureDetector and the screen size before touches arrive,
 * because the shared GestureListener reads them directly. The screen size is read again on every
 * configuration change, so drag rotation keeps matching the current orientation.
 */
package com.sydalix.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.google.vr.ndk.base.GvrLayout;
import com.sydalix.sdk.player.BasePlayer;
import com.sydalix.sdk.util.GestureDetector;

public abstract class BaseVrView extends GvrLayout {
    private final static boolean DEBUG_GESTURE = false;

    /**
     * Filled in by subclasses; KdVrView passes it to the player's beforeInitializeGl before native
     * GL setup.
     */
    protected boolean mGyroExists;

    //**************** Common Variable ****************
    private String TAG = "BaseVrView";

    protected GestureListener mGestureListener;

    private Activity mActivity = null;

    /**
     * Screen size in pixels, used to divide drag distances in onScroll. It stays 0 until a
     * subclass's init or a configuration change sets it, so drags must not be handled before that.
     */
    protected int mScreenWidth = 0;
    protected int mScreenHeight = 0;

    protected BasePlayer mPlayer = null;

    //**************** Touch Gesture Interface ****************
    protected GestureDetector mScaleGestureDetector = null;
    /**
     * Lower and upper bounds on the field-of-view scale that onZoom sends to the native renderer.
     */
    private final float MIN_SCALE = 0.8f;
    private final float MAX_SCALE = 5.5f;

    /**
     * Creates a standard {@code BaseVrView}.
     *
     * @param context The Activity context this view is attached to.
     */
    public BaseVrView(Context context) {
        super(context);
    }

    public BaseVrView(Context context, boolean gyroExists) {
        super(context);
    }

    /**
     * The player activities handle orientation changes themselves, so the screen size used for
     * drag rotation is read again here, for example on entering full screen.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the display size rather than this view's size, so a drag of one display width maps
        // to a 180 degree turn.
        Point size = new Point();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        mScreenWidth = size.x;
        mScreenHeight = size.y;
    }


    /**
     * Creates a standard {@code BaseVrView}.
     *
     * @param context The Activity context this view is attached to.
     * @param attrs   The XML attributes.
     */
    public BaseVrView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    protected abstract int getDeviceType();

    public abstract void init(Activity activity, BasePlayer player);

    public abstract boolean getIsFullScreen();

    public Context getActivity() {
        return mActivity;
    }

    /**
     * Hands every event to the gesture detector, which calls GestureListener. Until a subclass
     * creates the detector, every event is reported as not consumed.
     */
    public boolean onTouch(MotionEvent event) {
        Log.d(TAG, "onTouch event= " + event);
        if (mScaleGestureDetector != null) {
            return mScaleGestureDetector.onTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void setFullScreen(boolean isFullScreen);

    public abstract void setVrMode(boolean mVrMode);

    public abstract boolean getIsVrMode();

    public abstract SurfaceTexture getSurfaceTexture();

    public abstract int getVideoShapeTextureId();

    /**
     * One listener handles both kinds of callback. Drags become rotation and pinches become FOV
     * scale. currentScale persists between pinches, so each new pinch starts from the last clamped
     * scale and not from 1.0.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener implements GestureDetector.OnZoomInListener {

        private float firstLenght = 0;//上一次两指间的距离
        private float secondeLenght = 0;//当前两指间的距离
        private float currentScale = 1.0f;//当前的缩放大小数

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.d(TAG, "onLongPress");
        }


        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Rotation by drag only applies outside VR mode. False is returned even when a
            // rotation was applied.
            if (!getIsVrMode()) {
                float deltaYaw;
                float deltaPitch;
                // A drag's distance is turned into degrees as a fraction of the screen. For
                // example, distanceX = -540 on a 1080 px wide screen gives deltaYaw = 540 / 1080 *
                // 180 = 90.
                deltaYaw = -distanceX / mScreenWidth * 180.0f;
                deltaPitch = -distanceY / mScreenHeight * 180.0f;
                mPlayer.nativeGestureRotate(mPlayer.mNativeRenderer, deltaYaw, deltaPitch, 0);
            }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            Log.d(TAG, "onShowPress");
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        @Override
        public void onZoom(MotionEvent event) {
            // Only pointer-down and move events change the scale; all other actions leave the
            // state as it is.
            int action = event.getAction();
            float ratio = 1.0f;
            switch (action & MotionEvent.ACTION_MASK) {//这个类相当于一个变量。它是这些类型种的一种：ACTION_DOWN, ACTION_UP, ACTION_MOVE, ACTION_POINTER_UP, ACTION_POINTER_DOWN,  ACTION_OUTSIDE.
                case MotionEvent.ACTION_MOVE: {
                    secondeLenght = getDistance(event);
                    // A zero baseline means this is the first sample after a finger went down, so
                    // the distance is only recorded. A zero current distance is also skipped,
                    // which keeps the division defined.
                    if (firstLenght != 0 && secondeLenght != 0) {
                        // The ratio compares with the previous move sample, not with the start of
                        // the pinch, so the scale builds up step by step. For example, distances
                        // of 200 then 300 with currentScale 1.0 give 1.5; a ratio of 1.2 at 5.0
                        // gives 6.0, which is clamped to 5.5.
                        ratio = secondeLenght / firstLenght;
                        ratio *= currentScale;
                        if (ratio < MIN_SCALE) {
                            currentScale = MIN_SCALE;
                        } else if (ratio >= MIN_SCALE && ratio < MAX_SCALE) {
                            currentScale = ratio;
                        } else {
                            currentScale = MAX_SCALE;
                        }
                        mPlayer.nativeSetFovScale(mPlayer.mNativeRenderer, currentScale);

                    }
                    firstLenght = secondeLenght;
                    break;
                }
                // When an extra finger goes down, the stored distance is cleared, so the next move
                // does not compare with a distance between other fingers.
                case MotionEvent.ACTION_POINTER_DOWN: {//一个非主要的手指按下，出现多只手指
                    firstLenght = 0;
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * 获取两只手指的距离
         */
        public float getDistance(MotionEvent event) {
            float x = 0;
            float y = 0;
            try {
                // Needs at least two pointers. If reading them throws, the exception is printed
                // and the components already computed are kept, so the result is usually 0, which
                // onZoom skips.
                x = event.getX(0) - event.getX(1);
                y = event.getY(0) - event.getY(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return (float) Math.sqrt(x * x + y * y);
        }
    }
}
