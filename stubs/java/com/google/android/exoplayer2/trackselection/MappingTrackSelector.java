// Stand-in for ExoPlayer 2 (old 2.x API, com.google.android.exoplayer2): decodes nothing; every track group is video (the variants of an HLS master playlist) and gets one selection.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class MappingTrackSelector {
    private MappedTrackInfo currentMappedTrackInfo;

    /** Called by the player once the source's tracks are known. */
    public final TrackSelectionArray selectTracks(TrackGroupArray trackGroups) {
        currentMappedTrackInfo = new MappedTrackInfo(trackGroups);
        TrackSelection[] selections = new TrackSelection[trackGroups.length];
        for (int i = 0; i < trackGroups.length; i++) {
            selections[i] = selectTrack(trackGroups.get(i));
        }
        return new TrackSelectionArray(selections);
    }

    protected abstract TrackSelection selectTrack(TrackGroup group);

    /** Null until the player has tracks. */
    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    public static final class MappedTrackInfo {
        public static final int RENDERER_SUPPORT_NO_TRACKS = 0;
        public static final int RENDERER_SUPPORT_PLAYABLE_TRACKS = 3;
        private final TrackGroupArray trackGroups;

        MappedTrackInfo(TrackGroupArray trackGroups) {
            this.trackGroups = trackGroups;
        }

        public int getTrackTypeRendererSupport(int trackType) {
            return trackType == C.TRACK_TYPE_VIDEO && trackGroups.length > 0
                    ? RENDERER_SUPPORT_PLAYABLE_TRACKS : RENDERER_SUPPORT_NO_TRACKS;
        }
    }
}
