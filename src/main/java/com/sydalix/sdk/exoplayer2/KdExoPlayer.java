package com.sydalix.sdk.exoplayer2;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.HlsStreamOffCenterParamList;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

/**
 * The engine's player, plus the off-center list that it hands to each HLS source it prepares, so the
 * source fills it from the master playlist's variants.
 */
public class KdExoPlayer extends SimpleExoPlayer {

    private HlsStreamOffCenterParamList mHlsOffCenterParamList;

    public KdExoPlayer(MappingTrackSelector trackSelector) {
        super(trackSelector);
    }

    public void setHlsOffCenterParamList(HlsStreamOffCenterParamList list) {
        mHlsOffCenterParamList = list;
    }

    @Override
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (mediaSource instanceof HlsMediaSource) {
            ((HlsMediaSource) mediaSource).setOffCenterParamList(mHlsOffCenterParamList);
        }
        super.prepare(mediaSource, resetPosition, resetState);
    }
}
