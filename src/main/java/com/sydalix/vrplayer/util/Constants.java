/*
 * Shared constants: a control bar display time, the seek bar range, a page count limit, and string
 * keys and mode names. Fields not declared final can be reassigned while the app runs, so readers
 * see the latest value.
 */
package com.sydalix.vrplayer.util;

public class Constants {
	

	public final static int CONTROL_BAR_DISPLAY_TIME = 3000;

	public final static int SEEK_BAR_MAX = 100;

	public static int MAX_PAGE_COUNT = 6;

	public static String CUR_VIDEO = "cur_video";
	public static String CUR_PHOTO = "cur_photo";
    public static String APP_NAME = "SydaLix";

    public static String VR_MODE = "vr_mode";
    public static String Obsidian_Demo = "Obsidian";
    public static String FAST_4K = "FAST4K";
    public static String FAST_8K = "FAST8K";

    public static boolean Offcenter = true;
    public static String SETTING_CONFIG = "setting_config";
    public static String INVITATION_CODE = "invitation_code";

}
