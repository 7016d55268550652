/*
 * Logs a message at debug, info or error level, all under the app name from Constants.
 */
package com.sydalix.vrplayer.util;

import android.util.Log;

public class LogU {

    private static final String TAG = Constants.APP_NAME;

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
