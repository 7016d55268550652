/*
 * Parses a stream name into a resolution tag and, for off-center names, yaw, pitch and X/Y/Z
 * offsets, then derives a view direction in mainAngleVector. All parsing runs once from the
 * constructor, so the public fields and getMainAngleVector hold their final values as soon as the
 * object exists. Names starting with OFFCENTER or 8K-OFFCENTER carry key-number pairs. CUBEMAP_4K
 * and CUBEMAP_2K only set resTag. Any other name not starting with 8K, or a null name, leaves
 * resTag at RES_DYNAMIC_4K_STREAM and the vector all zero.
 */
package com.google.android.exoplayer2.source.hls;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HlsStreamOffCenterParam {
    private static final Boolean DEBUG_NAME = false;
    private static final String TAG = "OffCenterParam";
    public String mName;
    public float mXOffset;
    public float mYOffset;
    public float mZOffset;
    public float mYaw;
    public float mPitch;
    private String remainingName;
    private Pattern floatPattern;
    private Matcher numberMatcher;
    /**
     * Direction (x, y, z) the stream faces, a unit vector for off-center names, where yaw 0 with
     * pitch 0 gives (0, 0, 1); the getter returns this array itself, so a caller writing into it
     * changes this object.
     */
    private float[] mainAngleVector;
    /**
     * One of the four RES_ constants below, chosen by the name's prefix or exact value; it stays 0
     * for names that match no rule.
     */
    public int resTag = 0;
    public static final int RES_DYNAMIC_4K_STREAM = 0;
    public static final int RES_DYNAMIC_1080P_STREAM = 1;
    public static final int RES_1080P = 2;
    public static final int RES_4K = 3;

    public float[] getMainAngleVector() {
        return mainAngleVector;
    }

    public HlsStreamOffCenterParam(String name) {
        mName = name;
        mXOffset = 0.0f;
        mYOffset = 0.0f;
        mZOffset = 0.0f;
        mYaw = 0.0f;
        mPitch = 0.0f;
        // Matches an optional minus, optional digits, an optional point and at least one digit,
        // for example "-1.5", ".5" or "30".
        floatPattern = Pattern.compile("[-]?[0-9]*\\.?[0-9]+");
        mainAngleVector = new float[3];

        // Must come last in the constructor, because parsing reads floatPattern and writes into
        // mainAngleVector, both created above.
        parseName(mName);
    }

    private void parseName(String name) {
        Log.d(TAG, "dsj name = " + name);
        if (name != null) {
            // A name starting with "8K" but not "8K-OFFCENTER" enters here with remainingName still null.
            // The loop is then skipped, and the direction comes from yaw 0 and pitch 0, giving (0,
            // 0, 1).
            if (name.startsWith("OFFCENTER") || name.startsWith("8K")) {
                if (name.startsWith("OFFCENTER")) {
                    this.resTag = RES_DYNAMIC_1080P_STREAM;
                    // 9 is the length of "OFFCENTER", so "OFFCENTERYAW90PITCH0" leaves
                    // "YAW90PITCH0" to scan.
                    this.remainingName = name.substring(9);
                } else if (name.startsWith("8K-OFFCENTER")) {
                    this.resTag = RES_DYNAMIC_4K_STREAM;
                    Log.d(TAG, "dsj temp = " + this.remainingName);
                    // 12 is the length of "8K-OFFCENTER", so only the key-number pairs remain.
                    this.remainingName = name.substring(12);
                    Log.d(TAG, "dsj temp = " + this.remainingName);
                }
                Log.d(TAG, "dsj temp = " + this.remainingName);

                // Each pass strips one key and its number from the front. An unknown key, or a key
                // with no number after it, ends the loop and keeps the values already read. A key
                // that appears again overwrites its earlier value.
                while (this.remainingName != null && !this.remainingName.isEmpty()) {
                    // YAW must be tested before Y; if Y came first, "YAW90" would be read as a Y
                    // offset of 90.
                    if (this.remainingName.startsWith("YAW")) {
                        this.remainingName = this.remainingName.substring(3);
                        this.numberMatcher = this.floatPattern.matcher(this.remainingName);
                        if (!this.numberMatcher.find()) {
                            break;
                        }
                        // The sign comes only from the number: "YAW-30" gives -30, while "-YAW30"
                        // strips the whole "-YAW" key and gives 30.
                        this.mYaw = Float.parseFloat(this.numberMatcher.group());
                        Log.d(TAG, "dsj yaw = " + this.mYaw);
                    } else if (this.remainingName.startsWith("-YAW")) {
                        this.remainingName = this.remainingName.substring(4);
                        this.numberMatcher = this.floatPattern.matcher(this.remainingName);
                        if (!this.numberMatcher.find()) {
                            break;
                        }
                        this.mYaw = Float.parseFloat(this.numberMatcher.group());
                        Log.d(TAG, "dsj yaw = " + this.mYaw);
                    } else if (this.remainingName.startsWith("PITCH")) {
                        this.remainingName = this.remainingName.substring(5);
                        this.numberMatcher = this.floatPattern.matcher(this.remainingName);
                        if (!this.numberMatcher.find()) {
                            break;
                        }
                        this.mPitch = Float.parseFloat(this.numberMatcher.group());
                        Log.d(TAG, "dsj pitch = " + this.mPitch);
                    } else if (this.remainingName.startsWith("-PITCH")) {
                        this.remainingName = this.remainingName.substring(6);
                        this.numberMatcher = this.floatPattern.matcher(this.remainingName);
                        if (!this.numberMatcher.find()) {
                            break;
                        }
                        this.mPitch = Float.parseFloat(this.numberMatcher.group());
                        Log.d(TAG, "dsj pitch = " + this.mPitch);
                    } else if (this.remainingName.startsWith("X")) {
                        this.remainingName = this.remainingName.substring(1);
                        this.numberMatcher = this.floatPattern.matcher(this.remainingName);
                        if (!this.numberMatcher.find()) {
                            break;
                        }
                        this.mXOffset = Float.parseFloat(this.numberMatcher.group());
                        Log.d(TAG, "dsj x = " + this.mXOffset);
                    } else if (this.remainingName.startsWith("-X")) {
                        this.remainingName = this.remainingName.substring(2);
                        this.numberMatcher = this.floatPattern.matcher(this.remainingName);
                        if (!this.numberMatcher.find()) {
                            break;
                        }
                        this.mXOffset = Float.parseFloat(this.numberMatcher.group());
                        Log.d(TAG, "dsj x = " + this.mXOffset);
                    } else if (this.remainingName.startsWith("Y")) {
                        this.remainingName = this.remainingName.substring(1);
                        this.numberMatcher = this.floatPattern.matcher(this.remainingName);
                        if (!this.numberMatcher.find()) {
                            break;
                        }
                        this.mYOffset = Float.parseFloat(this.numberMatcher.group());
                        Log.d(TAG, "dsj y = " + this.mYOffset);
                    } else if (this.remainingName.startsWith("-Y")) {
                        this.remainingName = this.remainingName.substring(2);
                        this.numberMatcher = this.floatPattern.matcher(this.remainingName);
                        if (!this.numberMatcher.find()) {
                            break;
                        }
                        this.mYOffset = Float.parseFloat(this.numberMatcher.group());
                        Log.d(TAG, "dsj y = " + this.mYOffset);
                    } else if (this.remainingName.startsWith("Z")) {
                        this.remainingName = this.remainingName.substring(1);
                        this.numberMatcher = this.floatPattern.matcher(this.remainingName);
                        if (!this.numberMatcher.find()) {
                            break;
                        }
                        this.mZOffset = Float.parseFloat(this.numberMatcher.group());
                        Log.d(TAG, "dsj z = " + this.mZOffset);
                    } else if (this.remainingName.startsWith("-Z")) {
                        this.remainingName = this.remainingName.substring(2);
                        this.numberMatcher = this.floatPattern.matcher(this.remainingName);
                        if (!this.numberMatcher.find()) {
                            break;
                        }
                        this.mZOffset = Float.parseFloat(this.numberMatcher.group());
                        Log.d(TAG, "dsj z = " + this.mZOffset);
                    } else {
                        break;
                    }
                    // Drops as many characters as the matched number has, so the next key starts
                    // right after "90" or "-1.5".
                    this.remainingName = this.remainingName.substring(this.numberMatcher.group().length());
                }
                // A Y offset beyond ±0.001 overrides yaw and pitch: a negative offset gives (0, 1,
                // 0) and a positive one gives (0, -1, 0).
                if (this.mYOffset < -0.001) {
                    this.mainAngleVector[0] = 0.0f;
                    this.mainAngleVector[1] = 1.0f;
                    this.mainAngleVector[2] = 0.0f;
                } else if (this.mYOffset > 0.001) {
                    this.mainAngleVector[0] = 0.0f;
                    this.mainAngleVector[1] = -1.0f;
                    this.mainAngleVector[2] = 0.0f;
                } else {
                    // Converts degrees to radians, then x = cos(pitch)·sin(yaw), y = sin(pitch), z
                    // = cos(pitch)·cos(yaw). Yaw 90 with pitch 0 gives (1, 0, about 0), and yaw 0
                    // with pitch 0 gives (0, 0, 1).
                    this.mainAngleVector[0] = ((float) Math.cos((this.mPitch / 180.0f) * 3.1415927f)) * ((float) Math.sin((this.mYaw / 180.0f) * 3.1415927f));
                    this.mainAngleVector[1] = (float) Math.sin((this.mPitch / 180.0f) * 3.1415927f);
                    this.mainAngleVector[2] = ((float) Math.cos((this.mPitch / 180.0f) * 3.1415927f)) * ((float) Math.cos((this.mYaw / 180.0f) * 3.1415927f));
                }
                Log.d(TAG, "dsj looking at " + this.mainAngleVector[0] + "\t" + this.mainAngleVector[1] + "\t" + this.mainAngleVector[2]);
                return;

            }
            Log.d(TAG, "dsjname = " + name);
            // Cubemap names must match exactly; they set only resTag and leave offsets, angles and
            // mainAngleVector at zero.
            if (name.equals("CUBEMAP_4K")) {
                this.resTag = RES_4K;
                Log.d(TAG, "dsj resTag = " + this.resTag);
            }
            if (name.equals("CUBEMAP_2K")) {
                this.resTag = RES_1080P;
                Log.d(TAG, "dsj resTag = " + this.resTag);
            }
            Log.d(TAG, "dsj name not start with offCenter");
            return;
        }
        Log.d(TAG, "name is a null pointer");
    }
}
