// Stand-in for ExoPlayer 2 (old 2.x API, com.google.android.exoplayer2): decodes nothing; reads nothing (see MediaSource).
package com.google.android.exoplayer2.source;

public final class ConcatenatingMediaSource implements MediaSource {
    public ConcatenatingMediaSource(MediaSource... mediaSources) {
    }
}
