/*
 * Holds parsed stream parameters in list order and picks a variant for a viewing direction and a
 * switching mode. The caller fills mList. getVariantIdByEyeRayAngle turns the two gaze angles into
 * a direction vector and compares it with each entry's mainAngleVector, so the list order fixes
 * which id comes back.
 */
package com.google.android.exoplayer2.source.hls;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class HlsStreamOffCenterParamList {
    private static final String TAG = "OffCenterParamList";
    float angle;
    float[] eyeRayVector;
    public boolean isReady = false;
    public List<HlsStreamOffCenterParam> mList = new ArrayList<>();
    float minAngle;

    public HlsStreamOffCenterParamList() {
        this.eyeRayVector = new float[3];
        this.eyeRayVector[0] = 0.0f;
        this.eyeRayVector[1] = 0.0f;
        this.eyeRayVector[2] = 0.0f;
    }

    /**
     * Returns a 1-based position in mList. Modes 0 and 1 pick the entry tagged
     * RES_DYNAMIC_4K_STREAM or RES_DYNAMIC_1080P_STREAM whose direction is closest to the gaze.
     * Mode 2 returns the last RES_1080P entry, and any other mode returns the last RES_4K entry.
     * If no entry matches, the result is 1.
     */
    public int getVariantIdByEyeRayAngle(float horAngle, float verAngle, int switchStreamMode) {
        int variantId = 0;
        // Starts above π, the largest value acos returns, so a matching entry's angle is smaller.
        this.minAngle = 100.0f;
        // Uses the same formula as the stream direction, so a gaze of 0 and 0 gives (0, 0, 1).
        this.eyeRayVector[0] = ((float) Math.cos((verAngle / 180.0f) * 3.1415927f)) * ((float) Math.sin((horAngle / 180.0f) * 3.1415927f));
        this.eyeRayVector[1] = (float) Math.sin((verAngle / 180.0f) * 3.1415927f);
        this.eyeRayVector[2] = ((float) Math.cos((verAngle / 180.0f) * 3.1415927f)) * ((float) Math.cos((horAngle / 180.0f) * 3.1415927f));
        Log.d(TAG, "switchStreamMode in sdk = " + switchStreamMode);
        if (switchStreamMode == 0) {
            for (int i = 0; i < this.mList.size(); i++) {
                if (this.mList.get(i).resTag == HlsStreamOffCenterParam.RES_DYNAMIC_4K_STREAM) {
                    // For two unit vectors, acos of the dot product is the angle between them in
                    // radians. A gaze of (0, 0, 1) against a stream at yaw 90 gives acos(0) ≈
                    // 1.571; against yaw 0 it gives 0.
                    this.angle = (float) Math.acos((this.eyeRayVector[0] * this.mList.get(i).getMainAngleVector()[0]) + (this.eyeRayVector[1] * this.mList.get(i).getMainAngleVector()[1]) + (this.eyeRayVector[2] * this.mList.get(i).getMainAngleVector()[2]));
                    // Strict less-than keeps the earliest entry when two angles tie.
                    if (this.angle < this.minAngle) {
                        this.minAngle = this.angle;
                        variantId = i;
                    }
                }
            }
        } else if (switchStreamMode == 1) {
            for (int i = 0; i < this.mList.size(); i++) {
                if (this.mList.get(i).resTag == HlsStreamOffCenterParam.RES_DYNAMIC_1080P_STREAM) {
                    this.angle = (float) Math.acos((this.eyeRayVector[0] * this.mList.get(i).getMainAngleVector()[0]) + (this.eyeRayVector[1] * this.mList.get(i).getMainAngleVector()[1]) + (this.eyeRayVector[2] * this.mList.get(i).getMainAngleVector()[2]));
                    if (this.angle < this.minAngle) {
                        this.minAngle = this.angle;
                        variantId = i;
                    }
                }
            }
        } else if (switchStreamMode == 2) {
            int i = 0;
            while (i < this.mList.size()) {
                if (this.mList.get(i).resTag == HlsStreamOffCenterParam.RES_1080P) {
                    variantId = i;
                }
                i++;
            }
        } else {
            int i = 0;
            while (i < this.mList.size()) {
                if (this.mList.get(i).resTag == HlsStreamOffCenterParam.RES_4K) {
                    variantId = i;
                }
                i++;
            }
        }
        // Adding one turns the 0-based list index into a 1-based id.
        return variantId+1;
    }
}
