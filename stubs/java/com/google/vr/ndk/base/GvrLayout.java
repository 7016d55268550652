// Stand-in for Google VR's GvrLayout (com.google.vr.ndk.base): a FrameLayout that shows the presentation
// view, keeps the stereo flag and hands out a GvrApi whose native context is a plain handle. No VR runtime.
package com.google.vr.ndk.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class GvrLayout extends FrameLayout {
    private static long sNextContext = 1;

    private final GvrApi mGvrApi = new GvrApi(sNextContext++);
    private boolean mStereoModeEnabled = true;

    public GvrLayout(Context context) {
        super(context);
    }

    public GvrLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public GvrApi getGvrApi() {
        return mGvrApi;
    }

    public void setPresentationView(View view) {
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setStereoModeEnabled(boolean enabled) {
        mStereoModeEnabled = enabled;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void shutdown() {
    }
}
