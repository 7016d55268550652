/*
 * Builds and prepares an ExoPlayer for a single stream URI, and maps eye-ray angles to an HLS
 * variant id. The constructor sets up one bandwidth-metered data source factory and one
 * HlsStreamOffCenterParamList. createPlayer builds the player on its first call and wires the
 * listeners and that param list into it. On every call it wraps the URI in a source chosen by the
 * URI's inferred content type and prepares the player. setIsTimelineStatic must come before
 * createPlayer to affect the first seek and the reset flags passed to prepare.
 */
package com.sydalix.sdk.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.HlsStreamOffCenterParamList;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.net.CookieManager;
import java.net.CookiePolicy;

public class ExoPlayerHelper {

    /**
     * Serves as both the log tag and the user agent passed to DefaultHttpDataSourceFactory.
     */
    private static final String TAG = "ExoPlayerHelper";

    /**
     * Shared by all helper instances and attached only to factories built with useBandwidthMeter
     * true.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    private static final CookieManager DEFAULT_COOKIE_MANAGER;

    static {
        // Cookies are accepted only from the server the request went to.
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }


    private ExoPlayer mPlayer = null;
    private ExoPlayer.EventListener mExoPlayerEventListener;
    private Exo2EventLogger mEventLogger;
    private DataSource.Factory mediaDataSourceFactory;
    /**
     * The player and getVariantId work on this one shared list.
     */
    private HlsStreamOffCenterParamList mHlsStreamOffCenterParamList;

    private Context mContext;
    private Handler mainHandler;
    private boolean shouldAutoPlay;
    private boolean seek;

    /**
     * Used to seek only when the timeline is static; C.TIME_UNSET selects the window's default
     * position instead.
     */
    private int playerWindow;
    private long playerPosition;
    private boolean mIsTimelineStatic;


    /**
     * Handler() binds to the calling thread's looper, so the constructor must run on a thread with
     * a Looper, and media source events are delivered on that thread.
     */
    public ExoPlayerHelper(Context context,
                           ExoPlayer.EventListener exoPlayerEventListener,
                           Exo2EventLogger eventLogger) {
        mContext = context;
        mExoPlayerEventListener = exoPlayerEventListener;
        mEventLogger = eventLogger;
        shouldAutoPlay = true;

        mainHandler = new Handler();
        mediaDataSourceFactory = buildDataSourceFactory(true);

        mHlsStreamOffCenterParamList = new HlsStreamOffCenterParamList();
    }


    /**
     * 创建播放视频
     *
     * @param surface        有效的Surface
     * @param streamUri      视频url地址
     * @param trackSelector  视频轨道
     */
    public void createPlayer(Surface surface,
                             String streamUri,
                             MappingTrackSelector trackSelector
                             ) {
        // Listeners, start position and autoplay apply only when the player is first built. A
        // surface passed on a later call replaces the previous one.
        if (mPlayer == null) {
            // Each later cast to KdExoPlayer throws ClassCastException unless the factory returns
            // that type.
            mPlayer = ExoPlayerFactory.newSimpleInstance(mContext, trackSelector, new DefaultLoadControl(),
                    null);
            mPlayer.addListener(mExoPlayerEventListener);
            mPlayer.addListener(mEventLogger);
            ((KdExoPlayer) mPlayer).setAudioDebugListener(mEventLogger);
            ((KdExoPlayer) mPlayer).setVideoDebugListener(mEventLogger);
            ((KdExoPlayer) mPlayer).setMetadataOutput(mEventLogger);
            ((KdExoPlayer) mPlayer).setHlsOffCenterParamList(mHlsStreamOffCenterParamList);

            if (surface != null) {
                ((KdExoPlayer) mPlayer).setVideoSurface(surface);
            } else {
                Log.d(TAG, "Error: mSurfaceTexture is NULL");
            }

            // The seek happens before prepare, and prepare below does not reset for a static
            // timeline, so playback starts from it.
            if (mIsTimelineStatic) {
                if (playerPosition == C.TIME_UNSET) {
                    mPlayer.seekToDefaultPosition(playerWindow);
                } else {
                    mPlayer.seekTo(playerWindow, playerPosition);
                }
            }
            mPlayer.setPlayWhenReady(shouldAutoPlay);
        } else if (surface != null) {
            ((KdExoPlayer) mPlayer).setVideoSurface(surface);
        }

        // Only one URI is handled, so the ConcatenatingMediaSource branch below is never taken.
        Uri[] uris;
        String[] extensions;
        Uri uri = Uri.parse(streamUri);
        uris = new Uri[1];
        uris[0] = uri;
        extensions = new String[1];
        extensions[0] = null;

        MediaSource[] mediaSources = new MediaSource[uris.length];
        for (int i = 0; i < uris.length; i++) {
            mediaSources[i] = buildMediaSource(uris[i], extensions[i]);
        }

        MediaSource mediaSource = mediaSources.length == 1 ? mediaSources[0]
                : new ConcatenatingMediaSource(mediaSources);

        // The flags are resetPosition and resetState: both are true for a dynamic timeline, which
        // discards the earlier seek, and both are false for a static one, which keeps it.
        mPlayer.prepare(mediaSource, !mIsTimelineStatic, !mIsTimelineStatic);

    }

    /**
     * Index 1 is the horizontal angle and index 0 the vertical one, both in radians; a negative
     * yaw is negated and any other is replaced by 2π minus itself, so -π/2 gives 90°, π/2 gives
     * 270° and 0 gives 360°.
     */
    public int getVariantId(
            float[] eyeRayRotationInEulerAngles,
            int switchStreamMode) {
        float horizontalAngleOfEyeRay = eyeRayRotationInEulerAngles[1];
        if (horizontalAngleOfEyeRay < 0) {
            horizontalAngleOfEyeRay = -horizontalAngleOfEyeRay;
        } else {
            horizontalAngleOfEyeRay = (float) (2 * Math.PI -
                    horizontalAngleOfEyeRay);
        }
        // rad to degree.
        float verticalAngleOfEyeRayInDeg =
                (float) (eyeRayRotationInEulerAngles[0] /
                        Math.PI * 180);
        float horizontalAngleOfEyeRayInDeg =
                (float) (horizontalAngleOfEyeRay /
                        Math.PI * 180);
        return mHlsStreamOffCenterParamList.getVariantIdByEyeRayAngle(
                horizontalAngleOfEyeRayInDeg, verticalAngleOfEyeRayInDeg,
                switchStreamMode);
    }

    public HlsStreamOffCenterParamList getOffCenterParamList() {
        return mHlsStreamOffCenterParamList;
    }

    public ExoPlayer getPlayer() {
        return mPlayer;
    }

    public void setIsTimelineStatic(boolean isTimelineStatic) {
        mIsTimelineStatic = isTimelineStatic;
    }

    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        // Util.inferContentType works from the URI's extension, e.g. .mpd gives DASH and .m3u8
        // gives HLS; anything unrecognised goes to the extractor-based source.
        @C.ContentType int type = Util.inferContentType(uri.toString());
        switch (type) {
            case C.TYPE_DASH:

                Log.d(TAG, "dsj TYPE_DASH");
                // Manifests load through an unmetered factory and chunks through the metered one,
                // so only media chunks feed the bandwidth estimate.
                return new DashMediaSource(uri, buildDataSourceFactory(false),
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory), mainHandler, mEventLogger);
            case C.TYPE_SS:
                Log.d(TAG, "dsj TYPE_SS");

                return new SsMediaSource(uri, buildDataSourceFactory(false),
                        new DefaultSsChunkSource.Factory(mediaDataSourceFactory), mainHandler, mEventLogger);
            case C.TYPE_HLS:
                Log.d(TAG, "dsj TYPE_HLS");
                return new HlsMediaSource(uri, mediaDataSourceFactory, mainHandler, mEventLogger);
            case C.TYPE_OTHER:
                Log.d(TAG, "dsj TYPE_OTHER");
                return new ExtractorMediaSource(uri, mediaDataSourceFactory, new DefaultExtractorsFactory(), mainHandler,
                        mEventLogger);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * The HTTP factory and its DefaultDataSourceFactory wrapper share the same meter or the same
     * null, so each factory is either fully metered or not metered at all.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        DefaultBandwidthMeter bandwidthMeter = useBandwidthMeter ? BANDWIDTH_METER : null;
        return new DefaultDataSourceFactory(mContext, bandwidthMeter, buildHttpDataSourceFactory(bandwidthMeter));
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(TAG, bandwidthMeter);
    }
}
