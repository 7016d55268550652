/*
 * Plays one video from the launching intent in a VR view, with a control bar of play, VR,
 * full-screen, share and seek controls, plus a stream-mode control for off-center media.
 * PlayerActivityPresenter owns playback and reports back through the PlayerActivityView methods,
 * which update the seek bar, the time text and the play button. Playback starts on every resume
 * and pauses on every pause. Each touch shows the bar and restarts its hide timer.
 */
package com.sydalix.vrplayer.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sydalix.sdk.bean.Media;
import com.sydalix.sdk.view.BaseVrView;
import com.sydalix.sdk.view.KdVrView;
import com.sydalix.sdk.view.KingZoneVrView;
import com.sydalix.vrplayer.R;
import com.sydalix.vrplayer.presenter.activitypresenter.PlayerActivityPresenter;
import com.sydalix.vrplayer.util.Constants;
import com.sydalix.vrplayer.util.DeviceManager;
import com.sydalix.vrplayer.util.UtilTool;
import com.sydalix.vrplayer.view.viewcallback.activityview.PlayerActivityView;

/**
 * Plays the Media of Constants.CUR_VIDEO in a VR view, with a control bar that hides
 * Constants.CONTROL_BAR_DISPLAY_TIME after the last touch.
 */
public class PlayerActivity extends Activity implements PlayerActivityView {

    private PlayerActivityPresenter mPresenter;
    private BaseVrView mVrView;
    private View mControlBar;
    private Button mPlayButton;
    private Button mVrButton;
    private Button mFullScreenButton;
    private SeekBar mSeekBar;
    private TextView mTime;
    /**
     * Mirrors whether the presenter is playing; the play button reads it to choose between pause
     * and play.
     */
    private boolean mPlaying = false;
    /**
     * Total length last reported by updateProgress, and 0 until the first report; while it is 0, a
     * drag seeks to 0 and console seeks leave the bar alone.
     */
    private long mDuration = 0;
    /**
     * Index into the stream-mode names built by initStreamMode; it starts at 0 to match the mode
     * set there.
     */
    private int mStreamMode = 0;
    private Handler mHandler = new Handler();
    private Runnable mHideControlBar = new Runnable() {
        @Override
        public void run() {
            mControlBar.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        Media media = getIntent().getParcelableExtra(Constants.CUR_VIDEO);
        mPresenter = new PlayerActivityPresenter(this, this);
        mPresenter.setCurVideo(media);

        if (DeviceManager.getInstance().isSupport3D(this)) {
            mVrView = new KingZoneVrView(this, UtilTool.getGyroEnable(this));
        } else {
            mVrView = new KdVrView(this, UtilTool.getGyroEnable(this), DeviceManager.getInstance().getDevice(this));
        }
        ((FrameLayout) findViewById(R.id.player_root)).addView(mVrView, 0,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mVrView.init(this, mPresenter.getPlayer());

        mControlBar = findViewById(R.id.control_bar);
        mPlayButton = (Button) findViewById(R.id.btn_play);
        mVrButton = (Button) findViewById(R.id.btn_vr);
        mFullScreenButton = (Button) findViewById(R.id.btn_full_screen);
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        mTime = (TextView) findViewById(R.id.tv_time);
        // The seek bar works in fixed steps from 0 to SEEK_BAR_MAX, and the progress conversions
        // scale between those steps and the media's time.
        mSeekBar.setMax(Constants.SEEK_BAR_MAX);

        if (getIntent().getBooleanExtra(Constants.VR_MODE, false)) {
            // Turning VR on also switches the view to full screen and refreshes both button
            // labels.
            setVrMode(true);
        } else {
            // Leaving full screen also leaves VR mode.
            mVrView.setFullScreen(false);
            refreshModeButtons();
        }
        // The stream-mode button is made visible only here, for media whose warping contains
        // offcenter.
        if (media.mWarping != null && media.mWarping.contains("offcenter")) {
            initStreamMode(media);
        }
        setListener();
        showControlBar();
    }

    private void initStreamMode(Media media) {
        final String[] modes;
        // FAST_4K media cycles through three modes and any other media through four. The button
        // index is passed to the presenter as the mode, so position 0 is always the first fast
        // mode.
        if (media.mFastTagMode == Media.FAST_4K_MODE) {
            modes = new String[]{getString(R.string.fast_4k), getString(R.string.mode_1080p), getString(R.string.mode_4k)};
        } else {
            modes = new String[]{getString(R.string.fast_8k), getString(R.string.fast_4k), getString(R.string.mode_1080p), getString(R.string.mode_4k)};
        }
        final Button streamButton = (Button) findViewById(R.id.btn_stream_mode);
        streamButton.setVisibility(View.VISIBLE);
        streamButton.setText(modes[0]);
        mPresenter.setDynamicStreamMode(0);
        streamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index wraps around: with three modes it goes 0, 1, 2, 0.
                mStreamMode = (mStreamMode + 1) % modes.length;
                streamButton.setText(modes[mStreamMode]);
                mPresenter.setDynamicStreamMode(mStreamMode);
            }
        });
    }

    private void setListener() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen from mPlaying, and then PlayerStateFromVrConsole flips both
                // mPlaying and the label.
                if (mPlaying) {
                    mPresenter.pauseVideo();
                } else {
                    mPresenter.playVideo();
                }
                PlayerStateFromVrConsole(!mPlaying);
            }
        });
        mVrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVrMode(!mVrView.getIsVrMode());
            }
        });
        mFullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles full screen only and leaves VR mode as it is; refreshModeButtons then
                // reads both states back from the view.
                mVrView.setFullScreen(!mVrView.getIsFullScreen());
                refreshModeButtons();
            }
        });
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.shareVideoInfo();
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Maps the bar's step back to time using long arithmetic: with a duration of
                // 600000 and the bar at a quarter of its max, this seeks to 150000.
                mPresenter.seekTo((int) (seekBar.getProgress() * mDuration / Constants.SEEK_BAR_MAX));
            }
        });
    }

    private void setVrMode(boolean vrMode) {
        if (vrMode) {
            // VR needs full screen, so turning VR on forces it, while turning VR off leaves full
            // screen as it was.
            mVrView.setFullScreen(true);
        }
        mVrView.setVrMode(vrMode);
        refreshModeButtons();
    }

    private void refreshModeButtons() {
        mVrButton.setText(mVrView.getIsVrMode() ? R.string.normal : R.string.vr);
        mFullScreenButton.setText(mVrView.getIsFullScreen() ? R.string.exit_full_screen : R.string.full_screen);
    }

    private void showControlBar() {
        mControlBar.setVisibility(View.VISIBLE);
        // Removing before posting keeps at most one hide pending, so the delay always counts from
        // the latest call.
        mHandler.removeCallbacks(mHideControlBar);
        mHandler.postDelayed(mHideControlBar, Constants.CONTROL_BAR_DISPLAY_TIME);
    }

    private String formatTime(long ms) {
        // Minutes are not wrapped into hours: 3725000 ms is 3725 s and prints as 62:05.
        long s = ms / 1000;
        return String.format("%02d:%02d", s / 60, s % 60);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mVrView.onTouch(ev);
        showControlBar();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void updateProgress(long progress, long totalProgress) {
        // The total is stored even when it is 0. The guard below keeps the bar from dividing by
        // it, and the time text still updates.
        mDuration = totalProgress;
        if (totalProgress > 0) {
            // The multiplication is done in long before the int cast, so 150000 of 600000 with a
            // max of M puts the bar at M/4.
            mSeekBar.setProgress((int) (progress * Constants.SEEK_BAR_MAX / totalProgress));
        }
        mTime.setText(formatTime(progress) + " / " + formatTime(totalProgress));
    }

    @Override
    public void onPlayerComplete() {
        PlayerStateFromVrConsole(false);
        mSeekBar.setProgress(Constants.SEEK_BAR_MAX);
    }

    @Override
    public void PlayerStateFromVrConsole(boolean state) {
        // mPlaying is written only here, so the play button's label always follows it.
        mPlaying = state;
        mPlayButton.setText(state ? R.string.pause : R.string.play);
    }

    @Override
    public void seekFromVrConsole(int progress) {
        if (mDuration > 0) {
            // Console progress uses the same time units as updateProgress and is scaled to bar
            // steps the same way; it is skipped until a duration is known.
            mSeekBar.setProgress((int) (progress * Constants.SEEK_BAR_MAX / mDuration));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVrView.onResume();
        mPresenter.playVideo();
        PlayerStateFromVrConsole(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVrView.onPause();
        mPresenter.pauseVideo();
        PlayerStateFromVrConsole(false);
    }

    @Override
    protected void onStop() {
        mVrView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending hide so it cannot touch the bar after destroy.
        mHandler.removeCallbacks(mHideControlBar);
        mVrView.onDestroy();
        mPresenter.stopVideo();
    }
}
