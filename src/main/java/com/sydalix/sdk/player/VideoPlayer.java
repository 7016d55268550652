/*
 * Plays video into a VR view through an IjkPlayerHelper and reports viewing progress and head
 * orientation to VideoCollectionService. The constructor binds the service and sets a default
 * media. When the binder arrives, the media's URL and type are pushed to it, and setMedia pushes
 * them again if the binder is already connected. onSurfaceCreate wraps the view's SurfaceTexture
 * in a Surface, creates the player on it, starts playback and wires player events to native
 * extension commands and the optional callback. Each drawn frame reads the playback position,
 * reports progress at a throttled rate, and sends position plus euler angles to the binder, while
 * native console events come back through start, pause and seekTo.
 */
package com.sydalix.sdk.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.os.IBinder;
import android.util.Log;
import android.view.Surface;

import com.sydalix.sdk.bean.Media;
import com.sydalix.sdk.ijkplayer.IjkPlayerHelper;
import com.sydalix.sdk.service.VideoCollectionService;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPlayer extends BaseVideoPlayer {
    private final String TAG = VideoPlayer.class.getSimpleName();
    /**
     * Created in the constructor and used by every playback method; it owns the actual media
     * player.
     */
    private IjkPlayerHelper mIjkPlayerHelper = null;
    private Media mMedia = null;
    /**
     * currentPosition is refreshed on every frame, while videoDuration is refreshed only on the
     * throttled passes of updateMediaProgress.
     */
    private long currentPosition, videoDuration;
    /**
     * Stays null until onServiceConnected runs, so onDrawFrame and setMedia check it before each
     * use.
     */
    VideoCollectionService.InnerBinder mBinder = null;
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d(TAG, "onServiceDisconnected componentName " + componentName.toString());
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.d(TAG, "onServiceConnected componentName " + componentName.toString());

            // The cast depends on the service running in this process and handing back its own
            // InnerBinder from onBind.
            mBinder = (VideoCollectionService.InnerBinder) iBinder;
            // Sends whatever mMedia holds when the connection arrives: the default media, or one
            // already given to setMedia.
            mBinder.setVideourl(mMedia.mUrl);
            mBinder.setVideoType(mMedia.mType);
        }
    };

    @SuppressLint("WrongConstant")
    public VideoPlayer(Activity activity) {
        super(activity);
        name = VideoPlayer.class.getSimpleName();
        mIjkPlayerHelper = new IjkPlayerHelper(activity, 0);
        mMedia = new Media();
        mMedia.mUrl = "http://media.example/H265/8M/technic_360x180_cube_lr.m3u8";
        // The warping string is only handed to native code in beforeInitializeGl, so a different
        // media must be set before GL setup for its warping to apply.
        mMedia.mWarping = "_360x180_cube_lr";
        Intent intent= new Intent(mActivity, VideoCollectionService.class);

        // Binding is asynchronous, so frames drawn before onServiceConnected send no angles.
        // onDestroy undoes this binding.
        mActivity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void beforeInitializeGl(int screenType, boolean hasGyro) {
        setExtentionCmd(CMD_WARPING, mMedia.mWarping);
        nativeSetDeviceType(mNativeRenderer, screenType);
        nativeSetGyroExists(mNativeRenderer, hasGyro);
    }

    @Override
    public void onSurfaceCreate() {
        // Uses the view's external OES texture as the scene texture, because a SurfaceTexture
        // writes its frames into that kind of texture.
        setSceneTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mBaseVrView.getVideoShapeTextureId());
        SurfaceTexture surfaceTexture = mBaseVrView.getSurfaceTexture();
        Log.d(TAG, "mSurfaceTexture = " + surfaceTexture);
        // Without a SurfaceTexture no player is created and no listeners are set, and only the
        // live-type command below still runs.
        if (surfaceTexture != null) {
            Surface surface = new Surface(surfaceTexture);
            mIjkPlayerHelper.createPlayer(surface);
            mIjkPlayerHelper.startPlay(mMedia.mUrl);
            mIjkPlayerHelper.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mediaPlayer) {
                    Log.d(TAG, "onPrepared");
                    // Once prepared, the native loading indicator is cleared and the native side
                    // is switched to play mode.
                    setExtentionCmd(CMD_LOADING_STATE, STOP);
                    setExtentionCmd(CMD_PLAY_MODE, START);
                    if (mIVideoPlayerCallback != null)
                        mIVideoPlayerCallback.startFromVrConsole();
                }
            });

            mIjkPlayerHelper.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    if (mIVideoPlayerCallback != null) {
                        mIVideoPlayerCallback.onCompletion();
                    }
                    // After completion the native side is switched to its paused state, so the
                    // console can offer play again.
                    setExtentionCmd(CMD_PLAY_MODE, PAUSE);
                }
            });
            mIjkPlayerHelper.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                    if (mIVideoPlayerCallback != null) {
                        mIVideoPlayerCallback.onMediaPlayerError(what, extra);
                    }
                    return false;
                }
            });
            mIjkPlayerHelper.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                    // Resumes only when the player is stopped after the seek. A seek made during
                    // playback leaves the play state as it was.
                    if (!iMediaPlayer.isPlaying()) {
                        Log.d(TAG, "onSeekComplete");
                        setExtentionCmd(CMD_LOADING_STATE, STOP);
                        start();
                        if (mIVideoPlayerCallback != null)
                            mIVideoPlayerCallback.startFromVrConsole();
                    }
                }
            });
            mIjkPlayerHelper.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                    // Only buffering start and end are handled, and they toggle the native loading
                    // indicator. Every other info code is ignored.
                    switch (what) {
                        case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                            Log.d(TAG, "MEDIA_INFO_BUFFERING_START:");
                            setExtentionCmd(CMD_LOADING_STATE, START);
                            break;
                        case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                            Log.d(TAG, "MEDIA_INFO_BUFFERING_END:");
                            setExtentionCmd(CMD_LOADING_STATE, STOP);
                            break;
                    }
                    return false;
                }
            });
        }
        // Runs whether or not a player was created above.
        if (mMedia.mType == Media.MEDIA_TYPE_LIVE)
            setExtentionCmd(CMD_VIDEO_TYPE, "live");
    }

    @Override
    public void onDrawFrame(boolean newSceneAvailable) {
        updateMediaProgress();
        // Converts milliseconds to seconds, e.g. a position of 12500 ms becomes 12.5.
        float currentProgress = currentPosition / 1000.0f;
        if (mBinder != null) {
            // Sent on every frame. The service keeps only the latest sample and reads it at its
            // own rate.
            mBinder.setCurrentAngle(currentProgress, euler[0], euler[1], euler[2], mBaseVrView.getIsVrMode());
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
    }

    @Override
    public void setMedia(Media media) {
        // Does not restart playback. The new URL is only played when onSurfaceCreate next runs.
        mMedia = media;
        if (mBinder != null) {
            mBinder.setVideourl(mMedia.mUrl);
            mBinder.setVideoType(media.mType);
        }
    }

    @Override
    public void start() {
        Log.d(TAG, "start");
        // Start is skipped only when the helper reports playing but not playable. In every other
        // case, including already playing and playable, start is called again and native play mode
        // is set.
        if (mIjkPlayerHelper.isPlaying() && !mIjkPlayerHelper.isPlayable()) {
            /*do nothing*/
        } else {
            mIjkPlayerHelper.start();
            setExtentionCmd(CMD_PLAY_MODE, START);
        }
    }

    @Override
    public void seekTo(int msec) {
        Log.d(TAG, "seekTo " + msec);
        mIjkPlayerHelper.seekTo(msec);
    }

    @Override
    public void pause() {
        Log.d(TAG, "pause");
        // Guarded so the native mode is not switched to PAUSE for a player that is not playing.
        if (mIjkPlayerHelper.isPlaying()) {
            mIjkPlayerHelper.pause();
            setExtentionCmd(CMD_PLAY_MODE, PAUSE);
        }
    }

    @Override
    public void stop() {
        Log.d(TAG, "stop");
        // Stop comes before release, and nothing here creates a new player afterwards.
        mIjkPlayerHelper.stop();
        mIjkPlayerHelper.release();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Pairs with the bindService in the constructor. Unbinding triggers the service's
        // onUnbind, which uploads its pending samples.
        mActivity.unbindService(connection);
        super.onDestroy();
    }

    @Override
    public void setCodecType(IjkPlayerHelper.CODEC_TYPE type) {
        mIjkPlayerHelper.setCodec(type);
    }


    @Override
    public void starOrPausetFromNative() {
        Log.d(TAG, "starOrPausetFromNative");
        // Toggles on the helper's current state and tells the callback which way it went.
        if (mIjkPlayerHelper.isPlaying()) {
            pause();
            if (mIVideoPlayerCallback != null)
                mIVideoPlayerCallback.pauseFromVrConsole();
        } else {
            start();
            if (mIVideoPlayerCallback != null)
                mIVideoPlayerCallback.startFromVrConsole();
        }
    }

    @Override
    public void backFromNative() {
        Log.d(TAG, "backFromNative");
        if (mIVideoPlayerCallback != null)
            mIVideoPlayerCallback.backFromNative();
    }

    @Override
    public void seekFromNative(int progress) {
        Log.d(TAG, "seekFromNative progress " + progress);
        // The native progress value is passed straight to seekTo as milliseconds. The
        // seek-complete listener resumes playback if the player was paused.
        seekTo(progress);
        if (mIVideoPlayerCallback != null)
            mIVideoPlayerCallback.seekFromVrConsole(progress);
    }

    /**
     * Time of the last full progress report. Starting at 0 makes the first frame report.
     */
    long lastTime = 0;

    private void updateMediaProgress() {
        // Read before the throttle check, so onDrawFrame always has a fresh position even when
        // reporting is skipped.
        currentPosition = mIjkPlayerHelper.getCurrentPosition();
        long curTime = System.currentTimeMillis();
        // Reports at most about once per 900 ms. With lastTime at 1000, a frame at 1500 is skipped
        // (500 ms) and a frame at 1950 reports (950 ms).
        if (curTime - lastTime < 900) {
            return;
        }
        lastTime = curTime;

        videoDuration = mIjkPlayerHelper.getDuration();
        double percent = (double) currentPosition / videoDuration * 100.0;
        if (mIVideoPlayerCallback != null) {
            mIVideoPlayerCallback.updateProgress(currentPosition, videoDuration);
        }
        // Both values are narrowed to int milliseconds for the native renderer.
        nativeSetProgressMs(mNativeRenderer, (int) videoDuration, (int) currentPosition);
    }

}
