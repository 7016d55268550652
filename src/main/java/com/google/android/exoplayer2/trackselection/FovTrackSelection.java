/*
 * A track selection whose index is set from outside through a shared TrackIdSet rather than chosen
 * from bandwidth. updateSelectedTrack polls that holder and, when the value changes, copies it and
 * calls onUpdate. The next getSelectedIndex call then reports the new index once through
 * onGetSelection. The Factory gives every selection it creates the same listener and holder.
 */
package com.google.android.exoplayer2.trackselection;

import android.util.Log;

import com.google.android.exoplayer2.source.TrackGroup;

public class FovTrackSelection extends BaseTrackSelection {
    private static final String TAG = "FovTrackSelection";
    private final FovTrackSelectionListener mListener;
    private final TrackIdSet mTrackIdSet;
    private int selectedIndex;
    private boolean pendingUpdate;

    public interface FovTrackSelectionListener {
        void onUpdate();
        void onGetSelection(int newSelection);
    }

    public FovTrackSelection(TrackGroup group, FovTrackSelectionListener listener, TrackIdSet trackIdSet, int... tracks) {
        super(group, tracks);
        mListener = listener;
        mTrackIdSet = trackIdSet;
        // Starts equal to the holder's value, so nothing is signalled until that value changes.
        selectedIndex = mTrackIdSet.getTrackIdSet();
    }

    @Override
    public void updateSelectedTrack(long bufferedDurationUs) {
        Log.d(TAG, "dsj updateSelectedTrack called selectedIndex = " + selectedIndex + " mTrackIdSet = " + mTrackIdSet.getTrackIdSet());
        // Setting the holder to the value it already has is not a change and triggers nothing.
        if (selectedIndex != mTrackIdSet.getTrackIdSet()) {
            pendingUpdate = true;
            selectedIndex = mTrackIdSet.getTrackIdSet();
            if (mListener != null) {
                mListener.onUpdate();
            }
        }
    }

    @Override
    public int getSelectedIndex() {
        // The flag is cleared before the callback, so each change reaches onGetSelection once,
        // however often the index is read.
        if (pendingUpdate) {
            pendingUpdate = false;
            if (mListener != null) {
                mListener.onGetSelection(selectedIndex);
            }
        }
        return selectedIndex;

    }

    @Override
    public int getSelectionReason() {
        return 3;
    }

    @Override
    public Object getSelectionData() {
        return null;
    }

    public static final class Factory implements TrackSelection.Factory {

        private final FovTrackSelectionListener mListener;
        private final TrackIdSet mTrackIdSet;
        public Factory(FovTrackSelectionListener listener, TrackIdSet trackIdSet) {
            mListener = listener;
            mTrackIdSet = trackIdSet;
        }
        @Override
        public FovTrackSelection createTrackSelection(TrackGroup group, int... tracks) {
            return new FovTrackSelection(group, mListener, mTrackIdSet, tracks);
        }
    }
}
