// Stand-in for ExoPlayer 2 (old 2.x API, com.google.android.exoplayer2): decodes nothing; a selection of one track of a group.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;

public interface TrackSelection {
    interface Factory {
        TrackSelection createTrackSelection(TrackGroup group, int... tracks);
    }

    void updateSelectedTrack(long bufferedDurationUs);

    int getSelectedIndex();

    int getSelectionReason();

    Object getSelectionData();
}
