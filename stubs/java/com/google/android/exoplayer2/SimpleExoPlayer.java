// Stand-in for ExoPlayer 2 (old 2.x API, com.google.android.exoplayer2): decodes nothing; keeps the player's
// state: prepare reports BUFFERING, then READY once the source has loaded (ENDED at its duration), to the
// listeners on the main looper; the position advances with the clock while playing. While playing it asks
// the video track selection for its index about once a second and, when the index changes, tags the
// SurfaceWithFormatChangedTag and reports the input format, as the engine does on the new variant's first frame.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.SurfaceWithFormatChangedTag;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements ExoPlayer, MediaSource.Listener {
    private static final long SELECTION_INTERVAL_MS = 1000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final MappingTrackSelector trackSelector;
    private Surface surface;
    private VideoRendererEventListener videoDebugListener;
    private AudioRendererEventListener audioDebugListener;
    private MetadataRenderer.Output metadataOutput;

    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = C.TIME_UNSET;
    // The position was positionMs at the clock time positionAtMs.
    private long positionMs;
    private long positionAtMs;
    private TrackGroup videoGroup;
    private TrackSelection videoSelection;
    private int selectedIndex;

    protected SimpleExoPlayer(MappingTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
        videoDebugListener = listener;
    }

    public void setAudioDebugListener(AudioRendererEventListener listener) {
        audioDebugListener = listener;
    }

    public void setMetadataOutput(MetadataRenderer.Output output) {
        metadataOutput = output;
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public synchronized void prepare(final MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (resetPosition) {
            positionMs = 0;
        }
        setState(STATE_BUFFERING);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onLoadingChanged(true);
                }
                mediaSource.prepareSource(SimpleExoPlayer.this);
            }
        });
    }

    @Override
    public synchronized void onSourceInfoRefreshed(Timeline timeline, TrackGroupArray trackGroups) {
        if (state == STATE_IDLE) {
            return; // stopped meanwhile
        }
        durationMs = timeline.getDurationMs();
        TrackSelectionArray trackSelections = trackSelector.selectTracks(trackGroups);
        for (EventListener listener : listeners) {
            listener.onLoadingChanged(false);
            listener.onTimelineChanged(timeline, null);
            listener.onTracksChanged(trackGroups, trackSelections);
        }
        if (trackGroups.length > 0) {
            videoGroup = trackGroups.get(0);
            videoSelection = trackSelections.get(0);
            selectedIndex = -1;
        }
        setState(STATE_READY);
        if (surface != null && videoDebugListener != null) {
            // This stub reports the first frame as soon as READY is reached, with nothing drawn;
            // ExoPlayer reports it only once the first frame has been rendered.
            videoDebugListener.onRenderedFirstFrame(surface);
        }
        checkVideoSelection();
    }

    @Override
    public synchronized void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            rebase();
            this.playWhenReady = playWhenReady;
            notifyState();
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekToDefaultPosition(int windowIndex) {
        // This stub ignores the window index and always seeks to 0, whereas ExoPlayer seeks to the
        // window's own default position, which can be past 0 for a live stream.
        seekTo(0);
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        // The window index is dropped, so unlike in ExoPlayer no other window of the timeline can
        // be reached.
        seekTo(positionMs);
    }

    @Override
    public synchronized void seekTo(long positionMs) {
        this.positionMs = positionMs;
        positionAtMs = SystemClock.elapsedRealtime();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onPositionDiscontinuity();
                }
            }
        });
        if (state == STATE_ENDED) {
            setState(STATE_READY);
        }
    }

    @Override
    public synchronized void stop() {
        setState(STATE_IDLE);
        videoSelection = null;
    }

    @Override
    public synchronized void release() {
        stop();
        mainHandler.removeCallbacksAndMessages(null);
        listeners.clear();
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public synchronized long getCurrentPosition() {
        // The position comes from the clock, not from rendered frames: a seek to 2000 ms at clock
        // 10000 while playing and READY gives 2500 at clock 10500, capped at the duration once it
        // is known.
        long position = positionMs
                + (playWhenReady && state == STATE_READY ? SystemClock.elapsedRealtime() - positionAtMs : 0);
        return durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
    }

    private void rebase() {
        positionMs = getCurrentPosition();
        positionAtMs = SystemClock.elapsedRealtime();
    }

    private void setState(int state) {
        rebase();
        this.state = state;
        notifyState();
    }

    /** Tells the listeners on the main looper, and polls the selection while playing. */
    private void notifyState() {
        final boolean playWhenReady = this.playWhenReady;
        final int state = this.state;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReady, state);
                }
            }
        });
        mainHandler.removeCallbacks(tick);
        if (playWhenReady && state == STATE_READY) {
            mainHandler.postDelayed(tick, SELECTION_INTERVAL_MS);
        }
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            synchronized (SimpleExoPlayer.this) {
                checkVideoSelection();
                if (durationMs != C.TIME_UNSET && getCurrentPosition() >= durationMs) {
                    setState(STATE_ENDED);
                } else {
                    mainHandler.postDelayed(this, SELECTION_INTERVAL_MS);
                }
            }
        }
    };

    private void checkVideoSelection() {
        if (videoSelection == null) {
            return;
        }
        // The buffered duration passed is always 0, and the index is polled about once a second,
        // whereas ExoPlayer's DASH chunk source calls this before each chunk load with the real
        // buffered duration.
        videoSelection.updateSelectedTrack(0);
        int index = videoSelection.getSelectedIndex();
        if (index != selectedIndex) {
            selectedIndex = index;
            if (surface instanceof SurfaceWithFormatChangedTag) {
                ((SurfaceWithFormatChangedTag) surface).formatChanged = true;
            }
            if (videoDebugListener != null) {
                videoDebugListener.onVideoInputFormatChanged(index < videoGroup.length ? videoGroup.getFormat(index) : null);
            }
        }
    }
}
