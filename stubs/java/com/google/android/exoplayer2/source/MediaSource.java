// Stand-in for ExoPlayer 2 (old 2.x API, com.google.android.exoplayer2): decodes nothing; a source tells the player its timeline and tracks once it has loaded what it needs.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;

public interface MediaSource {
    interface Listener {
        /** Called on the main looper. */
        void onSourceInfoRefreshed(Timeline timeline, TrackGroupArray trackGroups);
    }

    /**
     * Called on the main looper. A source that reads nothing is ready at once, with an unknown
     * duration and no tracks.
     */
    default void prepareSource(Listener listener) {
        listener.onSourceInfoRefreshed(new Timeline(C.TIME_UNSET), new TrackGroupArray());
    }
}
