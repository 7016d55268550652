package com.sydalix.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;

/**
 * Sends touches with two or more fingers to the zoom listener and one-finger touches to the
 * platform gesture detector (scroll, tap, fling...).
 */
public class GestureDetector {

    public interface OnZoomInListener {
        void onZoom(MotionEvent event);
    }

    public static class SimpleOnGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {
    }

    private final android.view.GestureDetector mGestureDetector;
    private OnZoomInListener mOnZoomInListener = null;

    public GestureDetector(Context context, android.view.GestureDetector.OnGestureListener listener, Handler handler,
                           boolean unused) {
        mGestureDetector = new android.view.GestureDetector(context, listener, handler, unused);
    }

    public void setOnZoomInListener(OnZoomInListener listener) {
        mOnZoomInListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            // A finger going down or up moves the drag's focus point, so the platform detector
            // sees these too and a drag that goes on after a pinch does not jump.
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
                mGestureDetector.onTouchEvent(event);
            }
            if (mOnZoomInListener != null) {
                mOnZoomInListener.onZoom(event);
            }
            return true;
        }
        return mGestureDetector.onTouchEvent(event);
    }
}
