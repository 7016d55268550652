package com.sydalix.sdk.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

/**
 * Builds the SDK's player.
 */
public class ExoPlayerFactory {

    /**
     * The load control and the DRM session manager (none is used) are not looked at.
     */
    public static KdExoPlayer newSimpleInstance(Context context, MappingTrackSelector trackSelector,
                                                DefaultLoadControl loadControl, Object drmSessionManager) {
        return new KdExoPlayer(trackSelector);
    }
}
