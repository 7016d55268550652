/*
 * Plays content in a landscape, immersive full-screen view rendered by KdVrView, with the
 * vr_activity layout laid over it. The custom view is built from the stored gyro setting and
 * device type and becomes the content view. The overlay is inflated and added as its child, so the
 * back button and reminder are found through findViewById on that child. After 3 seconds the
 * reminder plays an exit animation. initData then creates the VRActivityPresenter and passes its
 * player to KdVrView.init, and onResume turns VR mode on.
 */
package com.sydalix.vrplayer.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.sydalix.sdk.view.KdVrView;
import com.sydalix.vrplayer.R;
import com.sydalix.vrplayer.presenter.activitypresenter.VRActivityPresenter;
import com.sydalix.vrplayer.util.DeviceManager;
import com.sydalix.vrplayer.util.UtilTool;
import com.sydalix.vrplayer.view.viewcallback.fragmentview.ResourcesView;

public class VRActivity extends Activity implements ResourcesView {

    private View mReminderView = null;
    /**
     * Created while the activity is constructed on the main thread, so the delayed reminder
     * animation runs on the UI thread.
     */
    private Handler mHandler = new Handler();
    private VRActivityPresenter mPresenter = null;
    private ImageButton mBtnBack = null;
    KdVrView mKdvrView = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.vr_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setImmersiveSticky();
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // When the system bars come back, which clears SYSTEM_UI_FLAG_FULLSCREEN,
                // immersive sticky mode is applied again so the bars hide once more.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    setImmersiveSticky();
                }

            }
        });
        mKdvrView = new KdVrView(this, UtilTool.getGyroEnable(this), DeviceManager.getInstance().getDevice(this));
        setContentView(mKdvrView);
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with mKdvrView as parent so its layout params fit that view.
        // attachToRoot is false because addView attaches it explicitly on the next line.
        View view = inflater.inflate(R.layout.vr_activity, mKdvrView, false);
        mKdvrView.addView(view);
        // This must run after addView, because the reminder and back button only exist inside the
        // overlay that was just added.
        initView();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation exitAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pop_exit_anim);
                mReminderView.startAnimation(exitAnim);

            }
        }, 3000);

        initData();
    }

    private void initView() {

        // 操作提示框，3s自行消失
        mReminderView = findViewById(R.id.reminder);
        // 返回键
        mBtnBack = ((ImageButton) findViewById(R.id.image_back));
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 显示页面内容
     */
    private void initData() {
        mPresenter = new VRActivityPresenter(this, this);
        // KdVrView is given the presenter's player, so the presenter must exist before this call.
        // Because of that, initData runs after the presenter is created here.
        mKdvrView.init(this, mPresenter.getPlayer());

    }

    private void setImmersiveSticky() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // VR mode is re-enabled on every resume, not only the first time, including after
        // returning from another screen.
        mKdvrView.setVrMode(true);
    }

    @Override
    public void refreshData() {
        // Data refresh is handed off to the presenter.
        mPresenter.refreshData();
    }

    @Override
    public void showNoMore() {
    }
}
