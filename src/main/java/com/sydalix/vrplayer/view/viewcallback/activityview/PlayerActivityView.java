/*
 * Callbacks for playback progress against a total, completion, and play-state and seek requests
 * from a VR console.
 */
package com.sydalix.vrplayer.view.viewcallback.activityview;

public interface PlayerActivityView {
    void updateProgress(long progress, long totalProgress);

    void onPlayerComplete();
    void PlayerStateFromVrConsole(boolean state);
    void seekFromVrConsole(int progress);
}
