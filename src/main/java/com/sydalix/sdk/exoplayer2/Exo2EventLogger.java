/*
 * Logs player state, track, format, frame and load events to the Android log under one tag. Four
 * of those events are also passed on to an optional listener as plain values: load errors, the
 * first rendered frame, the codec strings of all tracks, and the video format as text. The track
 * selector given at construction is read only when tracks change, to log how well the renderers
 * support video. Each forwarding method checks the listener for null, so the listener can be set
 * at any time, or never.
 */
package com.sydalix.sdk.exoplayer2;

import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Logs the player's, the renderers' and the media sources' events, and tells its
 * ExoPlayerEventLoggerListener of load errors, the first frame, the tracks' codec names and the
 * video input formats.
 */
public class Exo2EventLogger implements ExoPlayer.EventListener, AudioRendererEventListener,
        VideoRendererEventListener, MetadataRenderer.Output, AdaptiveMediaSourceEventListener,
        ExtractorMediaSource.EventListener {

    /**
     * One tag for all of this class's log lines, debug and error alike.
     */
    private static final String TAG = "Exo2EventLogger";

    /**
     * Read only in onTracksChanged, for the video line of the current mapped track info.
     */
    private final MappingTrackSelector mTrackSelector;
    /**
     * Null until setExoPlayerEventLoggerListener is called; events before that are only logged.
     */
    private ExoPlayerEventLoggerListener mListener;

    /**
     * Callbacks receive strings and lists instead of player types, so a listener needs no
     * ExoPlayer classes of its own.
     */
    public interface ExoPlayerEventLoggerListener {
        void onLoadError();

        void onRenderedFirstFrame();

        void onTracksChanged(List<String> codecNames);

        void onInputFormatChanged(String format);
    }

    public Exo2EventLogger(MappingTrackSelector trackSelector) {
        mTrackSelector = trackSelector;
    }

    public void setExoPlayerEventLoggerListener(ExoPlayerEventLoggerListener listener) {
        mListener = listener;
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Log.d(TAG, "loading [" + isLoading + "]");
    }

    @Override
    public void onPositionDiscontinuity() {
        Log.d(TAG, "positionDiscontinuity");
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        Log.d(TAG, "timelineChanged [" + timeline.getDurationMs() + "]");
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(TAG, "state [" + playWhenReady + ", " + playbackState + "]");
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        Log.e(TAG, "playerFailed", e);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // One entry per format across every group, in group order. For example, a video group with
        // one format and an audio group with two gives a list of three codec strings. An entry is
        // null where a format declares no codecs.
        List<String> codecNames = new ArrayList<>();
        for (int i = 0; i < trackGroups.length; i++) {
            TrackGroup group = trackGroups.get(i);
            for (int j = 0; j < group.length; j++) {
                codecNames.add(group.getFormat(j).codecs);
            }
        }
        // Logs the support level that MappingTrackSelector reports for the video track type, next
        // to the codec list.
        Log.d(TAG, "tracks " + codecNames + ", video support "
                + mTrackSelector.getCurrentMappedTrackInfo().getTrackTypeRendererSupport(C.TRACK_TYPE_VIDEO));
        if (mListener != null) {
            mListener.onTracksChanged(codecNames);
        }
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {
        Log.d(TAG, "videoFormatChanged [" + format + "]");
        if (mListener != null) {
            // String.valueOf turns a null format into the text "null" instead of throwing.
            mListener.onInputFormatChanged(String.valueOf(format));
        }
    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {
        Log.d(TAG, "renderedFirstFrame [" + surface + "]");
        if (mListener != null) {
            mListener.onRenderedFirstFrame();
        }
    }

    @Override
    public void onLoadError(IOException error) {
        // The listener gets only the signal; the exception itself goes no further than the log.
        Log.e(TAG, "loadError", error);
        if (mListener != null) {
            mListener.onLoadError();
        }
    }
}
