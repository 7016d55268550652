/*
 * Shows one photo from the launching intent in a VR view, and passes touch and lifecycle events on
 * to that view. The photo goes to PhotoPlayerPresenter, whose player is bound to the view. The
 * view type depends on whether DeviceManager reports 3D support. A button toggles VR mode,
 * starting from the intent's VR_MODE flag, and share asks the presenter to share the photo's
 * details.
 */
package com.sydalix.vrplayer.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.sydalix.sdk.bean.Media;
import com.sydalix.sdk.view.BaseVrView;
import com.sydalix.sdk.view.KdVrView;
import com.sydalix.sdk.view.KingZoneVrView;
import com.sydalix.vrplayer.R;
import com.sydalix.vrplayer.presenter.activitypresenter.PhotoPlayerPresenter;
import com.sydalix.vrplayer.util.Constants;
import com.sydalix.vrplayer.util.DeviceManager;
import com.sydalix.vrplayer.util.UtilTool;
import com.sydalix.vrplayer.view.viewcallback.activityview.PhotoPlayerView;

/**
 * Shows the Media of Constants.CUR_VIDEO as a photo in a VR view.
 */
public class PhotoPlayerActivity extends Activity implements PhotoPlayerView {

    private PhotoPlayerPresenter mPresenter;
    private BaseVrView mVrView;
    private Button mVrButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_player);
        mPresenter = new PhotoPlayerPresenter(this, this);
        mPresenter.setCurPhoto((Media) getIntent().getParcelableExtra(Constants.CUR_VIDEO));

        // 3D-capable devices get KingZoneVrView, and others get KdVrView set up with the device
        // DeviceManager reports; both take the gyro setting from UtilTool.
        if (DeviceManager.getInstance().isSupport3D(this)) {
            mVrView = new KingZoneVrView(this, UtilTool.getGyroEnable(this));
        } else {
            mVrView = new KdVrView(this, UtilTool.getGyroEnable(this), DeviceManager.getInstance().getDevice(this));
        }
        ((FrameLayout) findViewById(R.id.player_root)).addView(mVrView, 0,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Index 0 in the addView call above draws the VR view beneath the buttons declared in the
        // layout.
        mVrView.init(this, mPresenter.getPlayer());

        mVrButton = (Button) findViewById(R.id.btn_vr);
        setVrMode(getIntent().getBooleanExtra(Constants.VR_MODE, false));
        mVrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVrMode(!mVrView.getIsVrMode());
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.sharePhotoInfo();
            }
        });
    }

    /**
     * The button shows the mode a tap switches to: in VR mode it reads normal, otherwise vr.
     */
    private void setVrMode(boolean vrMode) {
        mVrView.setVrMode(vrMode);
        mVrButton.setText(vrMode ? R.string.normal : R.string.vr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The VR view is handed each touch before normal dispatch, so it also sees touches that
        // land on buttons.
        mVrView.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVrView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVrView.onPause();
    }

    @Override
    protected void onStop() {
        mVrView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVrView.onDestroy();
    }
}
