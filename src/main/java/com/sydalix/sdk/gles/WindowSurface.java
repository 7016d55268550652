package com.sydalix.sdk.gles;

import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL window surface on a Surface, drawn with the context of its EglCore.
 */
public class WindowSurface {

    private EglCore mEglCore;
    private EGLSurface mEGLSurface;
    private Surface mSurface;
    private boolean mReleaseSurface;

    /**
     * With releaseSurface the Surface is released together with this window surface.
     */
    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        mEglCore = eglCore;
        mSurface = surface;
        mReleaseSurface = releaseSurface;
        mEGLSurface = eglCore.createWindowSurface(surface);
    }

    public void makeCurrent() {
        mEglCore.makeCurrent(mEGLSurface);
    }

    public boolean swapBuffers() {
        return mEglCore.swapBuffers(mEGLSurface);
    }

    /**
     * Called last on the render thread: the thread's EglCore is released with its surface.
     */
    public void release() {
        mEglCore.releaseSurface(mEGLSurface);
        mEglCore.release();
        if (mReleaseSurface) {
            mSurface.release();
        }
    }
}
