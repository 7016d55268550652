package com.sydalix.vrplayer.presenter.activitypresenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.sydalix.vrplayer.view.viewcallback.activityview.SplashActivityView;

/**
 * Presenter of SplashActivity
 * 
 */
public class SplashActivityPresenter {

    private Context mContext = null;
    private SplashActivityView mView;
    private boolean isFirstIn = false;
    private static final int GO_HOME = 1000;
    private static final int GO_GUIDE = 1001;
    // Delay time to jump to HomeActivity
    private static final int TIME = 3000;
    private static final String FIRST_TIME_KEY = "first1";

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Once the splash screen is finishing or gone, the delay opens nothing.
            if (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case GO_HOME:
                    mView.goHome();
                    break;
                case GO_GUIDE:
                    mView.goGuide();
                    break;
            }
        };
    };

    /**
     * Constructor
     * 
     * @param view
     *            SplashActivityView
     */
    public SplashActivityPresenter(Context context, SplashActivityView view) {
        this.mContext = context;
        this.mView = view;
        initData();
    }

    private void initData() {
        // Initial data
        SharedPreferences sp = mContext.getSharedPreferences(
                FIRST_TIME_KEY, Context.MODE_PRIVATE);
        isFirstIn = sp.getBoolean(FIRST_TIME_KEY, true);
        isFirstIn = false;
        // Judge whether is the first time to use the app or not
        if (!isFirstIn) {
            // If the app is not the first start, then jump to
            // HomeActivity delayed for TIME milliseconds
            handler.sendEmptyMessageDelayed(GO_HOME, TIME);
        } else {
            // If the app is first start, then jump to GuideActivity
            // delayed for TIME milliseconds
            handler.sendEmptyMessageDelayed(GO_GUIDE, TIME);
            // second time to start the app
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(FIRST_TIME_KEY, false);
            editor.commit();
        }
    }

}
