/*
 * Shows a full-screen splash with the app version and a two-stage entrance animation, then leaves
 * through one of two view callbacks. The background layout fades in first. When the fade ends, the
 * icon and title animations play. The presenter is given this activity as its SplashActivityView,
 * and navigation happens in goHome or goGuide. Each of those drops full screen, starts the next
 * activity, and finishes the splash so Back does not return to it.
 */
package com.sydalix.vrplayer.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.login.widget.ProfilePictureView;
import com.sydalix.vrplayer.R;
import com.sydalix.vrplayer.presenter.activitypresenter.SplashActivityPresenter;
import com.sydalix.vrplayer.util.DeviceManager;
import com.sydalix.vrplayer.view.viewcallback.activityview.SplashActivityView;

public class SplashActivity extends Activity implements SplashActivityView {

    private ImageView mImgBackground = null;
    private ImageView mImgIcon = null;
    private ImageView mImgTitle = null;
    private RelativeLayout mLayout = null;
    private SplashActivityPresenter mPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        init();
        // The presenter is created last, after the views and animations are set up.
        mPresenter = new SplashActivityPresenter(this, this);
    }

    private void init() {
        TextView textView = (TextView) findViewById(R.id.version);
        mImgBackground = (ImageView) findViewById(R.id.splash_background);
        mImgIcon = (ImageView) findViewById(R.id.splash_icon);
        mImgTitle = (ImageView) findViewById(R.id.img_sydalix);
        mLayout = (RelativeLayout) findViewById(R.id.layout_splash);
        try {
            PackageInfo pkg = getPackageManager().getPackageInfo(getPackageName(), 0);
            //显示版本号
            textView.setText("v" + pkg.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        setAnimator();
    }

    /**
     * 设置动画效果
     * 对背景进行渐变动画，结束后再播放icon和title的动画
     */
    private void setAnimator() {
        // Fades from 10% to full opacity over 2000 ms. setFillAfter keeps the final alpha instead
        // of snapping back when the fade finishes.
        AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
        final Animation animationUp = AnimationUtils.loadAnimation(this, R.anim.up_anim);
        final Animation animationDown = AnimationUtils.loadAnimation(this, R.anim.down_anim);
        animation.setDuration(2000);
        animation.setFillAfter(true);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The icon animation starts at once. The title animation is only attached with
                // setAnimation and runs when the title is next drawn.
                mImgIcon.startAnimation(animationUp);
                mImgTitle.setAnimation(animationDown);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // setAnimation attaches the fade without forcing it to start. It runs when the layout is
        // first drawn.
        mLayout.setAnimation(animation);
    }

    @Override
    public void goHome() {
        // Forces the window out of full screen before switching, so the next screen does not
        // inherit the splash's hidden status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        Intent intent;
        // A device type of 1 selects the TV home screen. Every other value goes to the regular
        // HomeActivity.
        if (DeviceManager.getInstance().getDevice(this) == 1) {
            intent = new Intent(this, HomeActivityTV.class);
        } else {
            intent = new Intent(this, HomeActivity.class);
        }
        Log.d(ProfilePictureView.TAG, "goHome: " + DeviceManager.getInstance().getDevice(this));
        startActivity(intent);
        // Cross-fades from the splash to home. goGuide uses the default transition.
        overridePendingTransition(R.anim.alpha_0_1, R.anim.alpha_1_0);
        finish();
    }

    @Override
    public void goGuide() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        Intent intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
        finish();
    }
}
