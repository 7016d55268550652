/*
 * Landscape, full-screen demo screen that hosts a VR view wrapping a video player and adds two
 * test buttons on an overlay layout. onCreate builds the player first, then the VR view, which
 * receives the player through init before the overlay is inflated and added on top. One button
 * either hands a HomePlayer a Media list built from the thumbnail URLs or toggles the view's VR
 * mode. The other cycles an HlsDynamicStreamPlayer through its stream modes and relabels itself.
 * Lifecycle callbacks and every touch event go to the VR view, and the player is started, paused
 * and stopped alongside them.
 */
package com.sydalix.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.sydalix.sdk.R;
import com.sydalix.sdk.bean.Media;
import com.sydalix.sdk.player.BasePlayer;
import com.sydalix.sdk.player.BaseVideoPlayer;
import com.sydalix.sdk.player.HlsDynamicStreamPlayer;
import com.sydalix.sdk.player.HomePlayer;
import com.sydalix.sdk.player.VideoPlayer;
import com.sydalix.sdk.util.CodecSupportUtil;
import com.sydalix.sdk.util.Constants;
import com.sydalix.sdk.util.Util;
import com.sydalix.sdk.view.BaseVrView;
import com.sydalix.sdk.view.KdVrView;
import com.sydalix.sdk.view.KingZoneVrView;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends Activity {
    private String TAG = TestActivity.class.getSimpleName();

    /**
     * Chooses the VR view class in onCreate; with the value it is initialized to here, the
     * KdVrView branch runs.
     */
    private boolean device3D = false;

    /**
     * Assumed true until onCreate queries the gyroscope feature, and then passed to the VR view
     * constructor.
     */
    private boolean gyroExists = true;
    /**
     * Both are set once in onCreate; the touch and lifecycle overrides dereference mBaseVrView
     * without a null check, so they depend on onCreate having run.
     */
    BaseVrView mBaseVrView = null;
    BasePlayer mPlayer = null;

    /**
     * When the VR button is pressed with a HomePlayer, one Media entry is built per URL, in this
     * order.
     */
    String[] thumbnails = {"https://media.example/static/thumbnails/huizhou.jpg", " https://media.example/static/thumbnails/temple_360x180_cube_lr.jpg",
            "https://media.example/static/thumbnails/guangzhou_4kx2k_cube_lr_copy.jpg", "https://media.example/static/thumbnails/longhuai.jpg", "https://media.example/static/thumbnails/wasterecycle_4kx2k_cube_lr.jpg",
            "https://media.example/static/thumbnails/Lamborghini-360x180_cube_lr.jpg"};
    /**
     * Passed with the media list to HomePlayer.setMediaList; starts at 0.
     */
    int clickCount = 0;

    /**
     * Labels for the stream modes; the logic reads only the length. With 4 entries the mode starts
     * at 0 and wraps back to 0, and with 3 it starts and wraps at 1. Index 0 is the button's first
     * label.
     */
    private String [] streamModeStrings = {"极速8K", "极速4K", "4 K", "1080P"};

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests storage permission before any player is created.
        Util.verifyStoragePermissions(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        /** 隐藏状态栏 */
        setImmersiveSticky();
        /** 确保粘性沉浸后，系统界面被清除 */
        getWindow()
                .getDecorView()
                .setOnSystemUiVisibilityChangeListener(
                        new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public void onSystemUiVisibilityChange(int visibility) {
                                // When the system shows the bars again, the FULLSCREEN flag is
                                // cleared (for example after a swipe), so the bars are hidden
                                // again.
                                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                                    setImmersiveSticky();
                            }
                        });

        // Logs decoder support for H.265 and the largest H.264 and H.265 sizes; the values are not
        // used further.
        Log.w(TAG, "dsj supportsH265 = " + CodecSupportUtil.supportsH265());
        Log.w(TAG, "dsj 264MaxWidth = " + CodecSupportUtil.maxWidth(Constants.H264) + "\t 264MaxHeight = " + CodecSupportUtil.maxHeight(Constants.H264));
        Log.w(TAG, "dsj 265MaxWidth = " + CodecSupportUtil.maxWidth(Constants.H265) + "\t 265MaxHeight = " + CodecSupportUtil.maxHeight(Constants.H265));


        // 添加播放器
        mPlayer = new VideoPlayer(this);

        // 设置正确的方向传感器，默认设置是传感器是存在的
        gyroExists =
                getPackageManager()
                        .hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);
        Log.d(TAG, "Dsj gyroExists = " + gyroExists);

        LayoutInflater inflater;
        View view;
        // The two branches differ only in the VR view class: set it as content, call init to tie
        // view and player, then inflate the overlay.
        if (!device3D) {
            mBaseVrView = new KdVrView(this, gyroExists, Constants.DEVICE_TV);
            setContentView( mBaseVrView );
            mBaseVrView.init(this, mPlayer);
            inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with the VR view as parent but attachToRoot false gives layout params from
            // the XML root, and addView then places the view with them; attaching on inflate as
            // well would add it twice and throw.
            view = inflater.inflate(R.layout.activity_test, mBaseVrView, false);
            mBaseVrView.addView(view);
        } else {
            mBaseVrView = new KingZoneVrView(this, gyroExists);
            setContentView( mBaseVrView );
            mBaseVrView.init(this, mPlayer);
            inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.activity_test, mBaseVrView, false);
            mBaseVrView.addView(view);
        }

        // Sets the starting mode to match the label count; with the four labels above this is mode
        // 0.
        if(mPlayer instanceof HlsDynamicStreamPlayer){
            if(streamModeStrings.length == 4){
                ((HlsDynamicStreamPlayer)mPlayer).setDynamicStreamMode(0);
            }
            if(streamModeStrings.length == 3){
                ((HlsDynamicStreamPlayer)mPlayer).setDynamicStreamMode(1);
            }
        }

        Button mBtnVrSwitch = view.findViewById(R.id.btn_vr_switch);
        mBtnVrSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A HomePlayer gets a fresh list on each press, every entry titled with the same
                // fixed string; any other player toggles the VR view's mode.
                if(mPlayer instanceof HomePlayer){
                    List<Media> list = new ArrayList<Media>();

                    for (int i = 0; i < thumbnails.length; i++){
                        Media media = new Media();
                        media.mTittle = "asdjkahsdlkasjldljask";
                        media.mThumbnail = thumbnails[i];
                        list.add(media);
                    }

                    ((HomePlayer)mPlayer).setMediaList(list, clickCount);
                }else{
                    // Reads the view's current mode and sets its inverse, so each press flips it.
                    boolean vrMode = !mBaseVrView.getIsVrMode();
                    mBaseVrView.setVrMode(vrMode);
                }


            }
        });

        // Without an HlsDynamicStreamPlayer the button shows NORMAL_VIDEO, and its clicks change
        // nothing.
        Button mSwitchDynamicStreamModeButton = view.findViewById(R.id.btn_switch_stream);
        if(!(mPlayer instanceof HlsDynamicStreamPlayer)){
            mSwitchDynamicStreamModeButton.setText("NORMAL_VIDEO");
        }else{
            mSwitchDynamicStreamModeButton.setText(streamModeStrings[0]);
        }

        mSwitchDynamicStreamModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPlayer instanceof HlsDynamicStreamPlayer) {
                    // Steps the mode from 0 to 1 to 2 to 3, then wraps by label count. With four
                    // labels, presses go 0, 1, 2, 3, 0; with three, the wrap lands on 1. The label
                    // is set to the name of the mode being entered.
                    if (((HlsDynamicStreamPlayer) mPlayer).getDynamicStreamMode() == 0){
                        // onClick already runs on the UI thread, so runOnUiThread changes the
                        // label at once, before the mode is set.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSwitchDynamicStreamModeButton.setText("极速4K");
                            }
                        });
                        ((HlsDynamicStreamPlayer) mPlayer).setDynamicStreamMode(1);
                    }else if(((HlsDynamicStreamPlayer) mPlayer).getDynamicStreamMode() == 1){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSwitchDynamicStreamModeButton.setText("1080P");
                            }
                        });
                        ((HlsDynamicStreamPlayer) mPlayer).setDynamicStreamMode(2);
                    }else if(((HlsDynamicStreamPlayer) mPlayer).getDynamicStreamMode() == 2){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSwitchDynamicStreamModeButton.setText("4_K");
                            }
                        });
                        ((HlsDynamicStreamPlayer) mPlayer).setDynamicStreamMode(3);
                    } else{
                        // Reached for any mode other than 0, 1 or 2, including 3.
                        if(streamModeStrings.length == 3){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mSwitchDynamicStreamModeButton.setText("极速4K");
                                }
                            });
                            ((HlsDynamicStreamPlayer) mPlayer).setDynamicStreamMode(1);
                        }
                        if(streamModeStrings.length == 4){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mSwitchDynamicStreamModeButton.setText("极速8K");
                                }
                            });
                            ((HlsDynamicStreamPlayer) mPlayer).setDynamicStreamMode(0);
                        }
                    }
                }
            }
        });
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The VR view sees every touch before normal dispatch, including touches the buttons then
        // consume.
        mBaseVrView.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // Resumes the view after the activity, then starts playback only when the player is a
        // BaseVideoPlayer.
        mBaseVrView.onResume();
        if (mPlayer instanceof BaseVideoPlayer) {
            ((BaseVideoPlayer) mPlayer).start();
        }
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        // Pauses the view after the activity, then pauses playback only when the player is a
        // BaseVideoPlayer.
        mBaseVrView.onPause();
        if (mPlayer instanceof  BaseVideoPlayer) {
            ((BaseVideoPlayer) mPlayer).pause();
        }

    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        // Stops the VR view before the activity's own stop.
        mBaseVrView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        // Releases the VR view first and then stops the player; only VideoPlayer and
        // HlsDynamicStreamPlayer are stopped here.
        mBaseVrView.onDestroy();
        Log.d(TAG, "onDestroy 1");
        if (mPlayer instanceof VideoPlayer) {
            ((VideoPlayer) mPlayer).stop();
        }else if(mPlayer instanceof HlsDynamicStreamPlayer){
            ((HlsDynamicStreamPlayer) mPlayer).stop();
        }
        Log.d(TAG, "onDestroy 2");
        // This is only a request; the runtime may skip the collection.
        System.gc();
    }

    private void setImmersiveSticky() {
        // Hides the status and navigation bars and lays out as if they were hidden, so content
        // does not resize when they reappear. Sticky mode lets a swipe show the bars briefly.
        getWindow()
                .getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

}
