/*
 * Plays a video stream through ExoPlayer onto the VR view's external texture and, on every drawn
 * frame, picks which variant should play from the current euler angles, then passes that variant's
 * offset, yaw and pitch to the native renderer. The constructor wires a player event listener, a
 * DefaultTrackSelector built on a FovTrackSelection factory that shares mTrackIdSet, an event
 * logger and the ExoPlayerHelper, and binds VideoCollectionService. onSurfaceCreate creates the
 * player once a SurfaceTexture exists, and onDrawFrame then runs variant choice, pending-flag
 * handling and seek settling. checkIfTrackChanged turns the surface's formatChanged tag into
 * pendingCameraSet, which onDrawFrame consumes. The volatile seek flag and seekStartTime, written
 * by seekTo and cleared by onDrawFrame, hold back switching while a seek settles.
 */
package com.sydalix.sdk.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.FovTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackIdSet;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.SurfaceWithFormatChangedTag;
import com.sydalix.sdk.bean.Media;
import com.sydalix.sdk.exoplayer2.Exo2EventLogger;
import com.sydalix.sdk.exoplayer2.ExoPlayerHelper;
import com.sydalix.sdk.ijkplayer.IjkPlayerHelper;
import com.sydalix.sdk.service.VideoCollectionService;
import com.sydalix.sdk.util.Util;

import java.util.List;

/**
 * HlsDynamicStreamPlayer plays HLS streams with ExoPlayer and switches the
 * played variant according to the view direction, passing the matching
 * off-center parameters to the native renderer.
 */

public class HlsDynamicStreamPlayer extends BaseVideoPlayer {

    private static final boolean DEBUG_NATIVE_CAMERA_SET = false;
    private final String TAG = "HlsDynamicStreamPlayer";
    /**
     * Set when playback reaches STATE_ENDED; start() and starOrPausetFromNative() then restart
     * from position 0 through seekTo instead of just resuming.
     */
    private boolean bPlayComplete = false;
    private MappingTrackSelector mTrackSelector;
    private ExoPlayer.EventListener mPlayerEventListener;
    private Exo2EventLogger mEventLogger;
    /**
     * Gates variant selection in onDrawFrame; when false the current mTrackIdSet value is kept,
     * though pending camera updates are still applied.
     */
    private boolean mEnabelDynamicStream = true;
    /**
     * Passed with the euler angles to ExoPlayerHelper.getVariantId to choose the variant; the
     * value is not checked here.
     */
    private int mSwitchStreamMode = 1;
    /**
     * Reused as the output object for Timeline.getWindow in onTimelineChanged.
     */
    private Timeline.Window window;

    private boolean isTimelineStatic;
    /**
     * Holds the 1-based id of the variant that should play; it is shared with the
     * FovTrackSelection factory, and off-center list entries are read at index id - 1.
     */
    private TrackIdSet mTrackIdSet;
    private Media mMedia = null;
    private ExoPlayerHelper mExoPlayerHelper = null;
    /**
     * Wraps the view's SurfaceTexture for the player; its formatChanged tag is read and reset by
     * checkIfTrackChanged.
     */
    private SurfaceWithFormatChangedTag mSurface = null;
    /**
     * Volatile because it is written by seekTo and read and cleared by onDrawFrame.
     */
    private volatile boolean seek;
    /**
     * True once a format change has been seen, meaning the renderer should receive the current
     * variant's parameters on the next frame without a seek.
     */
    private boolean pendingCameraSet = false;
    /**
     * True from the moment a new variant id is requested until its parameters are applied; it
     * blocks any further choice in onDrawFrame.
     */
    private boolean pendingTrackChange = false;
    /**
     * Ensures the first off-center entry is sent to the renderer only once, on the first frame
     * after the list is ready.
     */
    private boolean nativeInitialOffCenterParamSet = false;
    private long currentPosition;
    private long videoDuration;
    /**
     * Time of the last seekTo in milliseconds; onDrawFrame waits until more than 100 ms past it
     * before reapplying parameters.
     */
    private long seekStartTime;

    /**
     * Builds the listener, selector and helper before binding the service, because the service
     * connection callback reads mMedia, which is set just before the bind.
     */
    @SuppressLint("WrongConstant")
    public HlsDynamicStreamPlayer(Activity activity) {
        super(activity);
        name = VideoPlayer.class.getSimpleName();
        mHandler = new Handler();
        // Starts at variant 1, which matches the first list entry sent by onDrawFrame once the
        // list is ready.
        mTrackIdSet = new TrackIdSet(1);
        mPlayerEventListener = new ExoPlayer.EventListener() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
                // Do nothing.
            }

            @Override
            public void onPositionDiscontinuity() {
                // Do nothing.
            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {
                Log.d(TAG, "dsj onTimeLineChanged");
                // The timeline counts as static only when it has at least one window and its last
                // window is not dynamic; a null or empty timeline gives false.
                isTimelineStatic = timeline != null && timeline.getWindowCount() > 0
                        && !timeline.getWindow(timeline.getWindowCount() - 1, window).isDynamic;
                mExoPlayerHelper.setIsTimelineStatic(isTimelineStatic);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.d(TAG, "dsj onPlayerStateChanged playbackSatte = " + playbackState);
                switch (playbackState) {
                    case ExoPlayer.STATE_READY:
                        Log.d(TAG, "dsj state playing");
                        // READY hides the loading indicator and BUFFERING shows it.
                        setExtentionCmd(CMD_LOADING_STATE, STOP);
                        break;
                    case ExoPlayer.STATE_BUFFERING:
                        Log.d(TAG, "dsj state buffering");
                        setExtentionCmd(CMD_LOADING_STATE, START);
                        break;
                    case ExoPlayer.STATE_ENDED:
                        // Clearing both flags at the end keeps a switch or camera update started
                        // before the end from being applied afterwards.
                        pendingCameraSet = false;
                        pendingTrackChange = false;
                        bPlayComplete = true;
                        if (mIVideoPlayerCallback != null) {
                            mIVideoPlayerCallback.onCompletion();
                        }
                        setExtentionCmd(CMD_PLAY_MODE, PAUSE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException e) {
                String errorString = null;
                // Only renderer errors caused by a decoder initialization failure produce a
                // message; every other error leaves errorString null and shows nothing.
                if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                    Exception cause = e.getRendererException();
                    if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                        // Special case for decoder initialization failures.
                        MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                                (MediaCodecRenderer.DecoderInitializationException) cause;
                        // A null decoderName means no suitable decoder was found, so the message
                        // is chosen by why the search failed; otherwise a named decoder failed to
                        // start.
                        if (decoderInitializationException.decoderName == null) {
                            if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                                errorString = "error_querying_decoders";
                            } else if (decoderInitializationException.secureDecoderRequired) {
                                errorString = "error_no_secure_decoder";
                            } else {
                                errorString = "error_no_decoder";
                            }
                        } else {
                            errorString = "error_instantiating_decoder";
                        }
                    }
                }
                if (errorString != null) {
                    Util.showToast(activity, errorString);
                }
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = mTrackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    // A toast is shown for video or audio when the renderer support level reported
                    // for that track type equals 1.
                    if (mappedTrackInfo.getTrackTypeRendererSupport(C.TRACK_TYPE_VIDEO) == 1) {
                        Util.showToast(activity, "error_unsupported_video");
                    }
                    if (mappedTrackInfo.getTrackTypeRendererSupport(C.TRACK_TYPE_AUDIO) == 1) {
                        Util.showToast(activity, "error_unsupported_audio");
                    }
                }
            }
        };
        // The factory receives mTrackIdSet, so the video track selection reads the same id that
        // onDrawFrame writes; both listener callbacks do nothing.
        TrackSelection.Factory videoTrackSelectionFactory = new FovTrackSelection.Factory
                (new FovTrackSelection.FovTrackSelectionListener() {
                    @Override
                    public void onUpdate() {

                    }

                    @Override
                    public void onGetSelection(int track) {

                    }
                }, mTrackIdSet);
        mTrackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        // The logger gets the same selector so it can report on the tracks it maps.
        mEventLogger = new Exo2EventLogger(mTrackSelector);
        mEventLogger.setExoPlayerEventLoggerListener(new Exo2EventLogger.ExoPlayerEventLoggerListener() {
            @Override
            public void onLoadError() {
                Util.showToast(activity, "Error: can not connect to url");
            }

            @Override
            public void onRenderedFirstFrame() {

            }

            @Override
            public void onTracksChanged(List<String> codecNames) {

            }

            @Override
            public void onInputFormatChanged(String format) {

            }
        });
        // The helper only stores these here; the player itself is created later in
        // onSurfaceCreate.
        mExoPlayerHelper = new ExoPlayerHelper(activity, mPlayerEventListener, mEventLogger);
        window = new Timeline.Window();
        // Passes the initial false value; onTimelineChanged updates it once a timeline arrives.
        mExoPlayerHelper.setIsTimelineStatic(isTimelineStatic);
        // Default media used until setMedia is called; its warping string is sent in
        // beforeInitializeGl and its URL is used in onSurfaceCreate.
        mMedia = new Media();
        mMedia.mUrl = "http://media.example/offcenter/HLS/H264/4M/clock1080p_360x180_offcube_lr.m3u8";
        mMedia.mWarping = "_360x180_offsetcube_lr";
        // BIND_AUTO_CREATE starts the service if needed; the connection pushes the media URL and
        // type once bound, and onDestroy unbinds.
        Intent intent = new Intent(mActivity, VideoCollectionService.class);
        mActivity.bindService(intent, connection, Activity.BIND_AUTO_CREATE);
    }

    @Override
    public void beforeInitializeGl(int deviceType, boolean gryoExist) {

        // The warping layout is sent before GL initialization, together with the device type and
        // gyro flag.
        setExtentionCmd(CMD_WARPING, mMedia.mWarping);
        nativeSetDeviceType(mNativeRenderer, deviceType);
        nativeSetGyroExists(mNativeRenderer, gryoExist);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {

    }

    @Override
    public void onSurfaceCreate() {
        // The video shape texture is an external OES texture, so decoded frames arrive through the
        // view's SurfaceTexture.
        setSceneTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                mBaseVrView.getVideoShapeTextureId());
        SurfaceTexture surfaceTexture = mBaseVrView.getSurfaceTexture();
        Log.d(TAG, "surfaceTexture = " + surfaceTexture);
        // Without a SurfaceTexture no player is created, so getPlayer() stays null for the control
        // methods that check it.
        if (surfaceTexture != null) {
            mSurface = new SurfaceWithFormatChangedTag(surfaceTexture);
            mExoPlayerHelper.createPlayer(mSurface,  mMedia.mUrl, mTrackSelector);
        }
    }

    @Override
    public void onDrawFrame(boolean update) {
        // Applies list entry 0 once, on the first frame where the list is ready, matching the
        // initial variant id of 1.
        if (mExoPlayerHelper.getOffCenterParamList().isReady && !nativeInitialOffCenterParamSet) {
            nativeInitialOffCenterParamSet = true;
            nativeSetOffcenterParam(mNativeRenderer, mExoPlayerHelper.getOffCenterParamList().mList
                            .get(0).mXOffset,
                    mExoPlayerHelper.getOffCenterParamList().mList.get(0).mYOffset,
                    mExoPlayerHelper.getOffCenterParamList().mList.get(0).mZOffset,
                    mExoPlayerHelper.getOffCenterParamList().mList.get(0).mYaw,
                    mExoPlayerHelper.getOffCenterParamList().mList.get(0).mPitch);
        }
        if (update) {
            // While seeking, switching and camera updates are held back. Once more than 100 ms
            // have passed since seekTo() and the off-center list is ready, the current variant's
            // parameters are applied and every pending flag is cleared, because a format change
            // seen during the seek may no longer match.
            if (seek) {
                // apply the current track's parameters once the seek has settled
                if (mExoPlayerHelper.getOffCenterParamList().isReady && System.currentTimeMillis() - seekStartTime > 100) {
                    // Variant ids are 1-based, so with id 3 the parameters come from mList entry
                    // 2.
                    nativeSetOffcenterParam(mNativeRenderer, mExoPlayerHelper.getOffCenterParamList().mList
                                    .get(mTrackIdSet.getTrackIdSet() - 1).mXOffset,
                            mExoPlayerHelper.getOffCenterParamList().mList.get(mTrackIdSet.getTrackIdSet() - 1).mYOffset,
                            mExoPlayerHelper.getOffCenterParamList().mList.get(mTrackIdSet.getTrackIdSet() - 1).mZOffset,
                            mExoPlayerHelper.getOffCenterParamList().mList.get(mTrackIdSet.getTrackIdSet() - 1).mYaw,
                            mExoPlayerHelper.getOffCenterParamList().mList.get(mTrackIdSet.getTrackIdSet() - 1).mPitch);
                    pendingTrackChange = false;
                    pendingCameraSet = false;
                    seek = false;
                    seekStartTime = 0;
                }

            }
        }

        // Refreshes currentPosition and videoDuration from the player before they are reported
        // below.
        updateMediaProgress();
        // Converts milliseconds to seconds, e.g. 12345 ms becomes 12.345.
        float currentProgress = (float) currentPosition / 1000;
        // Angle reporting to the service starts only after onServiceConnected has set mBinder.
        if (mBinder != null) {
            mBinder.setCurrentAngle(currentProgress, euler[0], euler[1], euler[2], mBaseVrView.getIsVrMode());
        }
        // A new variant is chosen only while dynamic streaming is enabled, no switch is waiting
        // and no seek is settling. After a switch is requested, the choice freezes until its
        // camera parameters are applied, so the renderer never holds parameters for a variant
        // other than the one last requested.
        if (mEnabelDynamicStream && !pendingTrackChange && !seek) {
            // The variant id is derived from the three euler angles and mSwitchStreamMode, and
            // compared with the id currently requested.
            int trackShouldPlay = mExoPlayerHelper.getVariantId(euler, mSwitchStreamMode);
            if (mTrackIdSet.getTrackIdSet() != trackShouldPlay) {
                // The flag is raised before the id changes, so no later frame picks again until
                // this variant's parameters have been applied below.
                pendingTrackChange = true;
                Log.d(TAG, "dsj setTrackIdSet = " + mTrackIdSet.getTrackIdSet() + "\t"
                        + "trackShouldPlay = " + trackShouldPlay);
                mTrackIdSet.setTrackIdSet(trackShouldPlay);
            }
        }
        // Runs only after checkIfTrackChanged has seen a format change, and waits while a seek is
        // settling so the seek branch above handles it instead.
        if (pendingCameraSet && !seek) {
            nativeSetOffcenterParam(mNativeRenderer, mExoPlayerHelper.getOffCenterParamList().mList
                            .get(mTrackIdSet.getTrackIdSet() - 1).mXOffset,
                    mExoPlayerHelper.getOffCenterParamList().mList.
                            get(mTrackIdSet.getTrackIdSet() - 1).mYOffset,
                    mExoPlayerHelper.getOffCenterParamList().mList.
                            get(mTrackIdSet.getTrackIdSet() - 1).mZOffset,
                    mExoPlayerHelper.getOffCenterParamList().mList.
                            get(mTrackIdSet.getTrackIdSet() - 1).mYaw,
                    mExoPlayerHelper.getOffCenterParamList().mList.
                            get(mTrackIdSet.getTrackIdSet() - 1).mPitch);
            // Clearing pendingTrackChange here lets the next frame choose a variant again.
            pendingTrackChange = false;
            pendingCameraSet = false;
        }
    }

    public void checkIfTrackChanged() {

        // Resetting the tag means each format change yields exactly one camera update in
        // onDrawFrame.
        if (mSurface != null && mSurface.formatChanged) {
            pendingCameraSet = true;
            mSurface.formatChanged = false;
        }
    }

    @Override
    public void setMedia(Media media) {
        // mMedia.mUrl is read by onSurfaceCreate when it creates the player, so media set after
        // that point reaches the service but not the player already created.
        mMedia = media;
        if (mBinder != null) {
            mBinder.setVideourl(mMedia.mUrl);
            mBinder.setVideoType(media.mType);
        }
    }

    @Override
    public void start() {
        Log.d(TAG, "start getPlayer() " + mExoPlayerHelper.getPlayer());
        // After completion, seekTo(0) both rewinds and sets playWhenReady, so no separate play
        // call is needed.
        if (bPlayComplete) {
            seekTo(0);
            bPlayComplete = false;
        } else if (mExoPlayerHelper.getPlayer() != null
                && !mExoPlayerHelper.getPlayer().getPlayWhenReady()) {
            mExoPlayerHelper.getPlayer().setPlayWhenReady(true);
            setExtentionCmd(CMD_PLAY_MODE, START);
        }
    }

    @Override
    public void seekTo(int progress) {
        bPlayComplete = false;
        // The seek flag and start time are set even when there is no player, which pauses variant
        // switching in onDrawFrame() until 100 ms have passed and the off-center list is ready.
        // The time is set first, so the render thread never sees the flag with an old time.
        seekStartTime = System.currentTimeMillis();
        seek = true;
        Log.d(TAG, "seekTo " + progress);
        // Without a player only the seek flag and time change; no callback or play command is
        // sent.
        if (mExoPlayerHelper.getPlayer() != null) {
            mExoPlayerHelper.getPlayer().seekTo(progress);
            mExoPlayerHelper.getPlayer().setPlayWhenReady(true);
            if (mIVideoPlayerCallback != null) {
                mIVideoPlayerCallback.startFromVrConsole();
            }
            setExtentionCmd(CMD_PLAY_MODE, START);
        }
    }

    @Override
    public void setCallback(IVideoPlayerCallback callback) {
        mIVideoPlayerCallback = callback;
    }

    @Override
    public void pause() {
        Log.d(TAG, "pause");
        // Pausing only when playWhenReady is true keeps PAUSE from being sent repeatedly.
        if (mExoPlayerHelper.getPlayer() != null && mExoPlayerHelper.getPlayer().getPlayWhenReady()) {
            mExoPlayerHelper.getPlayer().setPlayWhenReady(false);
            setExtentionCmd(CMD_PLAY_MODE, PAUSE);
        }
    }

    @Override
    public void stop() {
        Log.d(TAG, "stop");
        // The player is stopped and then released; the surface is released only while still valid
        // and the field is cleared afterwards.
        if (mExoPlayerHelper.getPlayer() != null) {
            mExoPlayerHelper.getPlayer().stop();
            mExoPlayerHelper.getPlayer().release();
        }
        if (mSurface != null && mSurface.isValid()) {
            mSurface.release();
            mSurface = null;
        }

    }

    @Override
    public void setCodecType(IjkPlayerHelper.CODEC_TYPE type) {

    }

    /**
     * Takes effect on the next onDrawFrame; a switch already pending still completes.
     */
    public void setEnabelDynamicStream(boolean ifEnable) {
        mEnabelDynamicStream = ifEnable;
        Log.d(TAG, "dsj ifEnabelDS = " + mEnabelDynamicStream);
    }

    public boolean getEnabelDynamicStream() {
        return mEnabelDynamicStream;
    }

    /**
     * Read by onDrawFrame on each frame, so the new mode applies to the next variant choice.
     */
    public void setDynamicStreamMode(int mode) {
        mSwitchStreamMode = mode;
        Log.d(TAG, "dsj SwitchStreamMode = " + mSwitchStreamMode);
    }

    public int getDynamicStreamMode() {
        return mSwitchStreamMode;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Unbinds the service connected in the constructor before the base class cleans up.
        mActivity.unbindService(connection);
        super.onDestroy();
    }

    @Override
    public void starOrPausetFromNative() {
        // Same restart rule as start(): after completion the toggle rewinds to 0 instead of
        // flipping the play state.
        if (bPlayComplete) {
            seekTo(0);
            bPlayComplete = false;
        } else {
            Log.d(TAG, "starOrPausetFromNative======" + mExoPlayerHelper.getPlayer().getPlayWhenReady());

            // Flips playWhenReady and reports the new state through the console callbacks.
            if (!mExoPlayerHelper.getPlayer().getPlayWhenReady()) {
                mExoPlayerHelper.getPlayer().setPlayWhenReady(true);
                if (mIVideoPlayerCallback != null) {
                    mIVideoPlayerCallback.startFromVrConsole();
                }
            } else if (mExoPlayerHelper.getPlayer().getPlayWhenReady()) {
                mExoPlayerHelper.getPlayer().setPlayWhenReady(false);
                if (mIVideoPlayerCallback != null) {
                    mIVideoPlayerCallback.pauseFromVrConsole();
                }
            }

        }
    }

    @Override
    public void backFromNative() {
        Log.d(TAG, "backFromNative");
        if (mIVideoPlayerCallback != null) {
            mIVideoPlayerCallback.backFromNative();
        }
    }

    @Override
    public void seekFromNative(int progress) {
        Log.d(TAG, "seekFromNative progress " + progress);
        // Seeks first, then reports the position to the callback.
        seekTo(progress);
        if (mIVideoPlayerCallback != null) {
            mIVideoPlayerCallback.seekFromVrConsole(progress);
        }
    }

    private void updateMediaProgress() {
        currentPosition = mExoPlayerHelper.getPlayer().getCurrentPosition();
        videoDuration = mExoPlayerHelper.getPlayer().getDuration();
        // ExoPlayer returns a negative value while the duration is unknown, so it is clamped to 0
        // before being reported.
        if (videoDuration < 0) {
            videoDuration = 0;
        }
        long currentTime = System.currentTimeMillis();
        // update time per 0.9s
        if (currentTime - lastTime >= 900) {
            lastTime = currentTime;
            double percent = currentPosition / (double) videoDuration * 100;
            if (mIVideoPlayerCallback != null) {
                mIVideoPlayerCallback.updateProgress(currentPosition, videoDuration);
            }
            // Duration and position are passed to the renderer as int milliseconds.
            nativeSetProgressMs(mNativeRenderer, (int) videoDuration, (int) currentPosition);
        }
    }

    /**
     * Time of the last progress report, used to throttle updateMediaProgress.
     */
    long lastTime = 0;

    /**
     * Null until the service connects; onDrawFrame and setMedia check it before use.
     */
    VideoCollectionService.InnerBinder mBinder = null;

    private Handler mHandler = null;
    /**
     * Delivers the service binder; onServiceConnected pushes the current media URL and type, and
     * onServiceDisconnected only logs.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.d(TAG, "onServiceConnected componentName " + componentName.toString());
            // The binder is cast to the service's InnerBinder and then given whatever mMedia holds
            // at that moment.
            mBinder = (VideoCollectionService.InnerBinder) iBinder;
            mBinder.setVideourl(mMedia.mUrl);
            mBinder.setVideoType(mMedia.mType);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d(TAG, "onServiceDisconnected componentName " + componentName.toString());
        }
    };


}
