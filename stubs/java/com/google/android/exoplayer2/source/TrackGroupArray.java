// Stand-in for ExoPlayer 2 (old 2.x API, com.google.android.exoplayer2): decodes nothing; the track groups of a source.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
    public final int length;
    private final TrackGroup[] trackGroups;

    public TrackGroupArray(TrackGroup... trackGroups) {
        this.trackGroups = trackGroups;
        length = trackGroups.length;
    }

    public TrackGroup get(int index) {
        return trackGroups[index];
    }
}
