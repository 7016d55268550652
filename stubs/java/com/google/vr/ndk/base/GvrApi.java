// Stand-in for Google VR's GvrApi (com.google.vr.ndk.base): only the native context handle that the
// renderer is created with.
package com.google.vr.ndk.base;

public class GvrApi {
    private final long mNativeGvrContext;

    GvrApi(long nativeGvrContext) {
        mNativeGvrContext = nativeGvrContext;
    }

    public long getNativeGvrContext() {
        return mNativeGvrContext;
    }
}
