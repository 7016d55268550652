/*
 * Wraps one IjkMediaPlayer at a time for a caller that supplies a surface and a stream URL.
 * createPlayer releases any earlier player, builds a new one with options taken from the chosen
 * codec type and from Settings, and installs internal listeners that log each event and pass it on
 * to whatever caller listener is stored at that moment. startPlay then sets the data source,
 * prepares asynchronously and starts playback from the prepared callback. Calls must follow the
 * order setCodec, createPlayer, startPlay. The other public methods do nothing, or return 0 or
 * false, while no player exists.
 */
package com.sydalix.sdk.ijkplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.sydalix.sdk.ijkplayer.application.Settings;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/*
* 播放器辅助类
* 使用方法
* 1.实现相关监听
* 2.调用createPlayer设置surface
* 3.调用startPlay
* */
public class IjkPlayerHelper {

    /**
     * Tag shared by every log call in this class, including the ones inside the listener wrappers.
     */
    private String TAG = "IjkPlayerHelper";
    private Context mContext = null;
    private Surface mSurface = null;
    /**
     * Last percentage reported by the buffering listener, overwritten on each update.
     */
    private int mCurrentBufferPercentage;
    /**
     * The only live player, null before createPlayer and after release, which is why the public
     * controls check it first.
     */
    private IjkMediaPlayer mijkMediaPlayer = null;
    private Settings mSettings = null;
    private int mId = 0;
    /**
     * Caller listeners held here rather than given to the player, so one set after createPlayer
     * still receives events because the wrappers read these fields when each event arrives.
     */
    private IMediaPlayer.OnCompletionListener mOnCompletionListener = null;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener = null;
    private IMediaPlayer.OnErrorListener mOnErrorListener = null;
    private IMediaPlayer.OnInfoListener mOnInfoListener = null;
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = null;
    /**
     * Read only inside createPlayer, so a setCodec call affects only the next player built.
     */
    private CODEC_TYPE mCodecType = CODEC_TYPE.HEVC;

    public IjkPlayerHelper(Context context, int id){
        mContext = context;
        mId = id;
    }

    /**
     * Builds a new player on the given surface, releasing the previous player and its surface.
     * Settings are re-read on every call, and the player is returned so the caller can use it
     * directly.
     */
    public IjkMediaPlayer createPlayer(Surface surface){
        // Frees the old native player and any still-valid earlier surface; a surface passed to a
        // previous call is therefore released here and cannot be reused.
        release();
        mSurface = surface;
        mSettings = new Settings(mContext);
        mijkMediaPlayer = new IjkMediaPlayer();
        mijkMediaPlayer.setSurface(mSurface);

        IjkMediaPlayer.native_setLogLevel(4);

        // HEVC turns on the mediacodec-hevc option and H264 turns on the generic mediacodec
        // option; only one of the two is set.
        if(mCodecType == CODEC_TYPE.HEVC)
            mijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 1);
        else
            mijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);

        // Each Settings flag is written as an explicit 1 or 0, so a false setting is sent to the
        // player rather than left unset.
        if (mSettings.getUsingMediaCodecAutoRotate()) {
            mijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
        } else {
            mijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0);
        }

        if (mSettings.getMediaCodecHandleResolutionChange()) {
            mijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
        } else {
            mijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 0);
        }

        if (mSettings.getUsingOpenSLES()) {
            mijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 1);
        } else {
            mijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
        }



        String pixelFormat = mSettings.getPixelFormat();
        // A null or empty pixel format falls back to RV32, and any other string is passed through
        // unchanged.
        if (TextUtils.isEmpty(pixelFormat)) {
            mijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        } else {
            mijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", pixelFormat);
        }

        mijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        // Auto-start is off; playback begins only when the prepared callback installed by
        // startPlay calls start.
        mijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

        mijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);

        mijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max_cached_duration", 3000);
        mijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
        mijkMediaPlayer.setScreenOnWhilePlaying(true);

        // Installs the internal wrappers, not the caller's listeners; the prepared and video-size
        // listeners are installed later, in startPlay.
        mijkMediaPlayer.setOnCompletionListener(mCompletionListener);
        mijkMediaPlayer.setOnErrorListener(mErrorListener);
        mijkMediaPlayer.setOnInfoListener(mInfoListener);
        mijkMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
        mijkMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);

        return mijkMediaPlayer;
    }

    public void startPlay(String streamUrl) {
        if(streamUrl.startsWith("rtsp://")){
            // These options go in before setDataSource and prepareAsync so that they apply to the
            // stream being opened.
            mijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp");
            mijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", "0");
        }
        try {
            mijkMediaPlayer.setDataSource(streamUrl);
            mijkMediaPlayer.prepareAsync();
            mijkMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    Log.d(TAG, "onPrepared ");
                    // Guards against calling start a second time if playback has already begun.
                    if (!isPlaying()) {
                        mijkMediaPlayer.start();
                    }
                    // The caller's prepared listener runs after start has been called, so it sees
                    // a playing player.
                    if(mOnPreparedListener != null){
                        mOnPreparedListener.onPrepared(iMediaPlayer);
                    }
                }
            });

            mijkMediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                    // Reads the size from the player instead of using the callback arguments, and
                    // logs it only when both dimensions are non-zero.
                    int mVideoWidth = mp.getVideoWidth();
                    int mVideoHeight = mp.getVideoHeight();
                    int mVideoSarNum = mp.getVideoSarNum();
                    int mVideoSarDen = mp.getVideoSarDen();

                    if (mVideoWidth != 0 && mVideoHeight != 0) {
                        Log.d(TAG, "onVideoSizeChanged " + "mVideoWidth " + mVideoWidth + " mVideoHeight " + mVideoHeight + " mVideoSarNum " + mVideoSarNum + " mVideoSarDen " + mVideoSarDen);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A failure in setDataSource or prepareAsync goes through the same wrapper as native
            // errors, with MEDIA_ERROR_UNKNOWN and extra 0, so the caller's error listener also
            // hears about it.
            mErrorListener.onError(mijkMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Moves output to another surface without rebuilding the player; this surface is not stored in
     * mSurface, so release does not free it.
     */
    public void setSurface(Surface surface){
        if(mijkMediaPlayer != null)
            mijkMediaPlayer.setSurface(surface);
    }

    public void setDisplay(SurfaceHolder sh){
        if(mijkMediaPlayer != null)
            mijkMediaPlayer.setDisplay(sh);
    }

    public void start(){
        if (mijkMediaPlayer != null)
            mijkMediaPlayer.start();
    }

    public void pause(){
        if (mijkMediaPlayer != null)
            mijkMediaPlayer.pause();
    }

    /**
     * An IllegalStateException from a seek in the wrong player state is printed and swallowed, and
     * the seek is skipped.
     */
    public void seekTo(long msec){
        if (mijkMediaPlayer != null) {
            try {
                mijkMediaPlayer.seekTo(msec);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void stop(){
        if(mijkMediaPlayer != null)
            mijkMediaPlayer.stop();
    }

    /**
     * Can be called repeatedly because the player field is nulled after release. A surface that is
     * no longer valid is neither released nor cleared.
     */
    public void release(){
        if (mijkMediaPlayer != null) {
            mijkMediaPlayer.release();
            mijkMediaPlayer = null;
        }
        if( mSurface != null && mSurface.isValid() ){
            mSurface.release();
            mSurface = null;
        }
    }

    /**
     * Returns false when no player exists, which also lets the prepared callback call this before
     * start.
     */
    public boolean isPlaying(){
        return mijkMediaPlayer != null ? mijkMediaPlayer.isPlaying() : false;
    }

    public boolean isPlayable(){
        return mijkMediaPlayer != null ? mijkMediaPlayer.isPlayable() : false;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l){
        mOnSeekCompleteListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    /**
     * Returns 0 when no player exists; otherwise returns the player's position unchanged.
     */
    public long getCurrentPosition(){
        long currentPosition = 0;
        if (mijkMediaPlayer != null )
            currentPosition = mijkMediaPlayer.getCurrentPosition();
        return  currentPosition;

    }

    /**
     * Returns 0 when no player exists, the same as a stream of zero length.
     */
    public long getDuration(){
        long duration = 0;
        if (mijkMediaPlayer != null )
            duration = mijkMediaPlayer.getDuration();
        return  duration;
    }

    /**
     * Logs the completion event, then forwards it to the caller's listener if one is set.
     */
    private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        public void onCompletion(IMediaPlayer mp) {
            Log.d(TAG, "mCompletionListener ");
            if(mOnCompletionListener != null){
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    private IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            Log.d(TAG, "mInfoListener arg1= " + what + " arg2 = " + extra );
            // The caller is notified before the switch logs the event, and the wrapper returns
            // true whatever the caller returns.
            if(mOnInfoListener != null)
                mOnInfoListener.onInfo(mp, what, extra);

            // Every case only writes a log line, and codes not listed here are passed to the
            // caller without a log entry of their own.
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    Log.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START:");
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                    Log.d(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    Log.d(TAG, "MEDIA_INFO_BUFFERING_START:");
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    Log.d(TAG, "MEDIA_INFO_BUFFERING_END:");
                    break;
                case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                    Log.d(TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                    break;
                case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                    Log.d(TAG, "MEDIA_INFO_BAD_INTERLEAVING:");
                    break;
                case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                    Log.d(TAG, "MEDIA_INFO_NOT_SEEKABLE:");
                    break;
                case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                    Log.d(TAG, "MEDIA_INFO_METADATA_UPDATE:");
                    break;
                case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                    Log.d(TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                    break;
                case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                    Log.d(TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                    break;
                case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                    Log.d(TAG, "MEDIA_INFO_AUDIO_RENDERING_START:");
                    break;
            }
            return true;
        }
    };

    /**
     * Logs both error codes and returns true on every path, whether or not a caller listener
     * exists and whatever it returns.
     */
    private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
            Log.d(TAG, "Error: "  + framework_err + "," + impl_err);

            if (mOnErrorListener != null) {
                if (mOnErrorListener.onError(mp, framework_err, impl_err))
                    return true;
            }
            return true;
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            Log.d(TAG, "mBufferingUpdateListener percent " + percent);
            // Overwrites the field with the newest percentage; earlier values are not kept.
            mCurrentBufferPercentage = percent;
        }
    };

    private IMediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            Log.d(TAG, "onSeekComplete ");
            // Forwards the event only if a caller listener is set; nothing else happens on a
            // completed seek.
            if(mOnSeekCompleteListener != null){
                mOnSeekCompleteListener.onSeekComplete(mp);
            }
        }
    };

    static {
        // Runs once, when the class is first initialized, so the native libraries are loaded
        // before any instance builds a player.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
    }

    /**
     * Call this before createPlayer; a player that already exists keeps the codec option it was
     * built with.
     */
    public void setCodec(CODEC_TYPE type)
    {
        mCodecType = type;
    }

    /**
     * Selects which mediacodec option createPlayer enables.
     */
    public enum CODEC_TYPE {
        H264, HEVC
    }
}
