// Stand-in for ExoPlayer 2 (old 2.x API, com.google.android.exoplayer2): decodes nothing; the video events the stand-in player raises.
package com.google.android.exoplayer2.video;

import android.view.Surface;

import com.google.android.exoplayer2.Format;

public interface VideoRendererEventListener {
    void onVideoInputFormatChanged(Format format);

    void onRenderedFirstFrame(Surface surface);
}
