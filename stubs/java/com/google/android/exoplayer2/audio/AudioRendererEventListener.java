// Stand-in for ExoPlayer 2 (old 2.x API, com.google.android.exoplayer2): decodes nothing; no audio is decoded, so this listener gets no callbacks.
package com.google.android.exoplayer2.audio;

public interface AudioRendererEventListener {
}
