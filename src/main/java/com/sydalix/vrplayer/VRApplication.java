package com.sydalix.vrplayer;

import android.app.Application;

import com.sydalix.vrplayer.util.UtilTool;

/**
 * Hands the application context to UtilTool at start.
 */
public class VRApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        UtilTool.init(this);
    }
}
