/*
 * A mutable int holder shared between the code that sets a track index and the selections that
 * read it.
 */
package com.google.android.exoplayer2.trackselection;

public class TrackIdSet {
    private int mTrackIdSet;
    private long mSetTime;
    public TrackIdSet(int trackIdSet) {
        mTrackIdSet = trackIdSet;
        mSetTime = System.currentTimeMillis();
    }
    public void setTrackIdSet(int trackIdSet) {
        mTrackIdSet = trackIdSet;
    }
    public int getTrackIdSet() {
        return mTrackIdSet;
    }
}
