/*
 * Reads four player options from the app's default shared preferences. Each getter falls back to
 * false, or to an empty pixel format, when the key has never been stored.
 */
package com.sydalix.sdk.ijkplayer.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The player options kept in the default shared preferences.
 */
public class Settings {

    private SharedPreferences mSharedPreferences;

    public Settings(Context context) {
        // The application context keeps this object from holding on to an activity.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public boolean getUsingMediaCodecAutoRotate() {
        return mSharedPreferences.getBoolean("pref.using_media_codec_auto_rotate", false);
    }

    public boolean getMediaCodecHandleResolutionChange() {
        return mSharedPreferences.getBoolean("pref.media_codec_handle_resolution_change", false);
    }

    public boolean getUsingOpenSLES() {
        return mSharedPreferences.getBoolean("pref.using_opensl_es", false);
    }

    public String getPixelFormat() {
        return mSharedPreferences.getString("pref.pixel_format", "");
    }
}
