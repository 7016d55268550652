// Stand-in for ijkplayer (tv.danmaku.ijk.media.player.IjkMediaPlayer): decodes nothing. prepareAsync checks
// what it can (a local file exists, an http(s) URL answers) off the main thread and reports prepared or an
// error on the main looper; the position advances with the clock while playing; the duration comes from an
// MP4's mvhd box or an HLS playlist's #EXTINF sum, else 0, and reaching it reports completion. Options,
// the surface and the static library calls are ignored.
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652; // fourcc "RV32"

    /**
     * Every callback here is posted to the main looper. ijkplayer posts its events to the looper
     * of the thread that created the player when that thread has one, and otherwise to the main
     * looper.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mDataSource;
    private boolean mPrepared, mPlaying, mReleased;
    private long mDuration, mPosition, mStartedAt;

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnErrorListener mOnErrorListener;

    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_setLogLevel(int level) {
    }

    public void setOption(int category, String name, long value) {
    }

    public void setOption(int category, String name, String value) {
    }

    public void setSurface(Surface surface) {
    }

    public void setDisplay(SurfaceHolder sh) {
    }

    /**
     * Ignored here, unlike ijkplayer, which keeps the screen on through the display's
     * SurfaceHolder while playing.
     */
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setDataSource(String path) {
        mDataSource = path;
    }

    public void prepareAsync() {
        final String url = mDataSource;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long duration;
                try {
                    duration = probe(url);
                } catch (Exception e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Whatever made the check fail, the report is always
                            // MEDIA_ERROR_UNKNOWN with extra MEDIA_ERROR_IO, with no finer code.
                            if (!mReleased && mOnErrorListener != null)
                                mOnErrorListener.onError(IjkMediaPlayer.this, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                        }
                    });
                    return;
                }
                final long prepared = duration;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mReleased)
                            return;
                        mDuration = prepared;
                        mPrepared = true;
                        if (mOnPreparedListener != null)
                            mOnPreparedListener.onPrepared(IjkMediaPlayer.this);
                    }
                });
            }
        }, "IjkMediaPlayer-prepare").start();
    }

    public void start() {
        if (!mPrepared || mPlaying)
            return;
        if (mDuration > 0 && mPosition >= mDuration)
            mPosition = 0;
        mStartedAt = SystemClock.uptimeMillis();
        mPlaying = true;
        scheduleCompletion();
    }

    public void pause() {
        mPosition = getCurrentPosition();
        mPlaying = false;
        mHandler.removeCallbacks(mCompletion);
    }

    public void stop() {
        pause();
        mPrepared = false;
    }

    public void release() {
        stop();
        mReleased = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    public void seekTo(long msec) {
        mPosition = mDuration > 0 ? Math.max(0, Math.min(msec, mDuration)) : Math.max(0, msec);
        mStartedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mReleased && mOnSeekCompleteListener != null)
                    mOnSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
            }
        });
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    public boolean isPlayable() {
        return mPrepared && !mReleased;
    }

    public long getCurrentPosition() {
        long position = mPosition + (mPlaying ? SystemClock.uptimeMillis() - mStartedAt : 0);
        return mDuration > 0 ? Math.min(position, mDuration) : position;
    }

    public long getDuration() {
        return mDuration;
    }

    /**
     * All four size getters always give 0 here, and no size-changed event is raised. ijkplayer
     * reports the decoded video's width, height and aspect ratio once they are known.
     */
    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public int getVideoSarNum() {
        return 0;
    }

    @Override
    public int getVideoSarDen() {
        return 0;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    // Nothing is decoded, so no info, buffering or size events are raised.
    public void setOnInfoListener(OnInfoListener listener) {
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    private void scheduleCompletion() {
        mHandler.removeCallbacks(mCompletion);
        if (mPlaying && mDuration > 0)
            mHandler.postDelayed(mCompletion, mDuration - getCurrentPosition());
    }

    private final Runnable mCompletion = new Runnable() {
        @Override
        public void run() {
            if (!mPlaying || getCurrentPosition() < mDuration) {
                scheduleCompletion();
                return;
            }
            mPosition = mDuration;
            mPlaying = false;
            if (mOnCompletionListener != null)
                mOnCompletionListener.onCompletion(IjkMediaPlayer.this);
        }
    };

    /** Checks that the media can be reached and returns its duration in ms (0 when not known). */
    private static long probe(String url) throws IOException {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                if (connection.getResponseCode() >= 400)
                    throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
                return readDuration(url, connection.getInputStream());
            } finally {
                connection.disconnect();
            }
        }
        if (url.contains("://") && !url.startsWith("file://"))
            return 0; // rtmp, rtsp, content...: nothing to check here
        File file = new File(url.startsWith("file://") ? url.substring(7) : url);
        if (!file.isFile())
            throw new FileNotFoundException(url);
        try (InputStream in = new FileInputStream(file)) {
            return readDuration(url, in);
        }
    }

    private static long readDuration(String url, InputStream in) throws IOException {
        if (url.contains(".m3u8")) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            double seconds = 0;
            String variant = null;
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                if (line.startsWith("#EXTINF:"))
                    seconds += Double.parseDouble(line.substring(8).split(",")[0].trim());
                else if (line.startsWith("#EXT-X-STREAM-INF"))
                    variant = "";
                else if ("".equals(variant) && !line.isEmpty() && !line.startsWith("#"))
                    variant = line;
            }
            // A master playlist lists no segments: its first variant's playlist gives the duration.
            if (seconds == 0 && variant != null && !variant.isEmpty())
                return probe(URI.create(url).resolve(variant).toString());
            return (long) (seconds * 1000);
        }
        DataInputStream data = new DataInputStream(new BufferedInputStream(in));
        try {
            return mvhdDuration(data, Long.MAX_VALUE);
        } catch (EOFException e) {
            return 0;
        }
    }

    /** Walks MP4 boxes (into moov) to the mvhd box and returns its duration in ms; 0 when not an MP4. */
    private static long mvhdDuration(DataInputStream data, long length) throws IOException {
        while (length >= 8) {
            long size = data.readInt() & 0xffffffffL;
            String type = new String(new byte[]{data.readByte(), data.readByte(), data.readByte(), data.readByte()}, "ISO-8859-1");
            long header = 8;
            if (size == 1) {
                size = data.readLong();
                header = 16;
            }
            if (size < header)
                return 0;
            if (type.equals("moov"))
                return mvhdDuration(data, size - header);
            if (type.equals("mvhd")) {
                int version = data.readByte();
                data.skipBytes(3 + (version == 1 ? 16 : 8));
                long timescale = data.readInt() & 0xffffffffL;
                long duration = version == 1 ? data.readLong() : data.readInt() & 0xffffffffL;
                return timescale > 0 ? duration * 1000 / timescale : 0;
            }
            for (long left = size - header; left > 0; ) {
                long skipped = data.skip(left);
                if (skipped <= 0)
                    throw new EOFException();
                left -= skipped;
            }
            length -= size;
        }
        return 0;
    }
}
