/*
 * Static app helpers that work through the application context stored by init. init has to run
 * first, as VRApplication.onCreate does, or any helper that uses sContext throws a
 * NullPointerException. The helpers cover strings, the version code, the stored invitation code,
 * the locale language, file names, MD5, the write permission, bitmap options and gyroscope
 * support.
 */
package com.sydalix.vrplayer.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;

import com.sydalix.sdk.util.Util;

import java.io.InputStream;
import java.util.Locale;

public class UtilTool {

    /**
     * Set when a new invitation code is stored; PlayListFragment.onResume clears it and reloads.
     */
    public static boolean aAddInvitationCode = false;

    /**
     * Stores the application context, never an activity, so no activity is held past its life.
     */
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static String getStringById(int id) {
        return sContext.getString(id);
    }

    public static int getAppVersionCode() {
        try {
            return sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package reports version 0.
            return 0;
        }
    }

    public static String getInvitationCode() {
        // An empty string when no invitation code has been stored.
        return sContext.getSharedPreferences(Constants.SETTING_CONFIG, Context.MODE_PRIVATE)
                .getString(Constants.INVITATION_CODE, "");
    }

    public static void setInvitationCode(String code) {
        // apply writes in the background; the flag is set at once, without waiting for the write.
        sContext.getSharedPreferences(Constants.SETTING_CONFIG, Context.MODE_PRIVATE).edit()
                .putString(Constants.INVITATION_CODE, code).apply();
        aAddInvitationCode = true;
    }

    public static String getLocaleLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    public static String getShareLanguageCode() {
        return getLocaleLanguageCode();
    }

    /**
     * No pinned certificates: the system's trusted ones are used.
     */
    public static InputStream[] getCertificates() {
        return new InputStream[0];
    }

    /**
     * "/a/b/clip.mp4" gives "clip.mp4".
     */
    public static String getFileName(String path) {
        // A path without a slash comes back whole, because lastIndexOf gives -1; a path ending in
        // a slash gives an empty string.
        return path.substring(path.lastIndexOf("/") + 1);
    }

    public static String md5(String str) {
        return Util.md5(str);
    }

    public static boolean checkFileOperationPermission() {
        return sContext.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static BitmapFactory.Options getBitmapOptions() {
        // Each call returns new default options, so a caller that changes them affects no other
        // caller.
        return new BitmapFactory.Options();
    }

    public static boolean getGyroEnable(Context context) {
        // Asks the package manager for the gyroscope feature, using the context passed in rather
        // than the stored one.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);
    }
}
