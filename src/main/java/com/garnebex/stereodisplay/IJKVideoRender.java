/*
 * GLSurfaceView renderer that feeds video frames into native stereo drawing. At construction it
 * pushes the saved eye distance to native code and wraps a native-provided texture id in a
 * SurfaceTexture and Surface, which a producer obtains through getSurface. The frame-available
 * callback, running on the producer's thread, sets a flag that the GL thread clears under the same
 * lock after latching the new image, and then native code draws.
 */
package com.garnebex.stereodisplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Surface;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class IJKVideoRender implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
	private int mWidth;
	private int mHeight;
	private Surface mViewSurface = null;
    private SurfaceTexture mSurface;

	private GL2JNILib gl2JNILib = GL2JNILib.getInstance();
	
	private Bitmap bmp;
	private boolean updateSurface;

	public IJKVideoRender(Context context) {
        // The preference is stored as a string; a value that does not parse as a float throws
        // NumberFormatException here.
        float eyeDistance = Float.parseFloat(PreferenceManager.getDefaultSharedPreferences(context).getString("eye_distance", "6.5"));
		GL2JNILib.setParamsNative(eyeDistance);

		createSurface();
	}

	/**
	 * Marks the surface texture as needing an update on the next frame.
	 */
	@Override
	public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
		updateSurface = true;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
        GLES20.glViewport(0, 0, mWidth, mHeight);

		synchronized (this) {
            if (updateSurface) {
                // updateTexImage must run on the thread that owns the GL context, which is why it
                // happens here rather than in onFrameAvailable.
                mSurface.updateTexImage();

                updateSurface = false;
            }

        }

        GL2JNILib.drawFrameNative();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mWidth = width;
		mHeight = height;

		gl.glViewport(0, 0, width, height);

        GL2JNILib.updateDisplayRectangleNative(width, height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Starts in 3D when TimeUtils.getCanUse() is true, otherwise in the normal mode; both use
		// the left eye mode.
		if (TimeUtils.getCanUse()) {
            GL2JNILib.updateVideoModeNative(StereoImageSurfaceView._3D, StereoImageSurfaceView.LEFT_MODE);
		} else {
            GL2JNILib.updateVideoModeNative(StereoImageSurfaceView._NORMAL, StereoImageSurfaceView.LEFT_MODE);
		}

		GL2JNILib.createSurfaceNative();
	}

	public void createSurface() {
		int videoTextureId = GL2JNILib.getVideoTextureIdNative();
        Log.i("devtag", "videoTextureId = " + videoTextureId);

        mSurface = new SurfaceTexture(videoTextureId);
        mSurface.setOnFrameAvailableListener(this);

        mViewSurface = new Surface(mSurface);
	}

	public Surface getSurface() {
		return mViewSurface;
	}
}
