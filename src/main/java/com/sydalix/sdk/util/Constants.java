/*
 * Shared constant values used across the SDK. They cover a broadcast action, projection modes, API
 * endpoints, device kinds, view and animation states, animation tuning, player message codes, a
 * temp-file suffix and the codec ids read by CodecSupportUtil.
 */
package com.sydalix.sdk.util;

public class Constants {
    public static final String BROADCAST_MODE_CHANGE = "com.sydalix.BROADCAST_MODE_CHANGE";

    public static final int PROJECTION_DEFAULT = 0;
    public static final int PROJECTION_CYLINDER = 1;
    public static final int PROJECTION_PLANET = 2;

    /**
     * A compile-time constant, so code that branches on it is fixed when it is built.
     */
    public static final boolean TEST_MODE = false;
    public static final String TEST_API_URL = "http://test.portal.example";
    public static final String API_URL = "https://backend.example";
    public static final String MIRROR_API_URL = "http://mirror.portal.example";


    public static final int MSG_NETWORK_ERROR = 0;

    /**
     * Same value as GLES11Ext.GL_TEXTURE_EXTERNAL_OES, the texture target for binding external
     * images such as a SurfaceTexture.
     */
    public static final int GL_TEXTURE_EXTERNAL_OES = 0x8D65;

    public static final int DEVICE_PHONE = 0;
    public static final int DEVICE_TV = 1;
    public static final int DEVICE_KINGZONE_PHONE = 2;

    public static final int M_VIEW_VISIBLE = 0;
    public static final int M_VIEW_INVISIBLE = 1;

    /**
     * Values don't follow lifecycle order (READY 0, START 1, FINISHED 2, ANIMATING 3), so compare
     * states by name, never by numeric order.
     */
    public static final int ANIMATION_START = 1;
    public static final int ANIMATION_FINISHED = 2;
    public static final int ANIMATION_READY = 0;
    public static final int ANIMATION_ANIMATING = 3;

    public static final int ANIMATION_DIRECTION_CW = -1;
    public static final int ANIMATION_DIRECTION_CCW = 1;
    /**
     * 0.025 * 0.5 = 0.0125 per step.
     */
    public static final float ANIMATION_SCALE_SPEED = 0.025f*0.5f;
    public static final float ANIMATION_X_ANGLE = 180.f;
    public static final float ANIMATION_X_ANGLE_SPEED = 1.f;
    public static final float ANIMATION_Y_ANGLE = 90.f;

    /**
     * 2000 ms, that is, 2 seconds.
     */
    public static final float PLANET_ANIMATION_DURATION_MS = 2000.f;

    /**
     * Kept apart from MSG_NETWORK_ERROR (0) so both can share one message channel without
     * clashing.
     */
    public static final int MSG_PLAYER_STATE_COMPLEMENT = 10001;

    public static final String TEMP_VIDEO_POSTFIX = ".kdvtmp";

    /**
     * The codecType values accepted by CodecSupportUtil.maxWidth and maxHeight.
     */
    public static final int H264 = 0;
    public static final int H265 = 1;

    /**
     * 62 entries: 0.005 and 0.01, then three ramps each rising from 0.005 to 0.1 in steps of
     * 0.005. Indexes 0 to 21 are the first 22 values, and each later ramp is 20 long.
     */
    public static final float[] ANIMATION = {
            0.005f,
            0.01f,
            0.005f,
            0.01f,
            0.015f,
            0.02f,
            0.025f,
            0.03f,
            0.035f,
            0.04f,
            0.045f,
            0.05f,
            0.055f,
            0.06f,
            0.065f,
            0.07f,
            0.075f,
            0.08f,
            0.085f,
            0.09f,
            0.095f,
            0.1f,

            0.005f,
            0.01f,
            0.015f,
            0.02f,
            0.025f,
            0.03f,
            0.035f,
            0.04f,
            0.045f,
            0.05f,
            0.055f,
            0.06f,
            0.065f,
            0.07f,
            0.075f,
            0.08f,
            0.085f,
            0.09f,
            0.095f,
            0.1f,

            0.005f,
            0.01f,
            0.015f,
            0.02f,
            0.025f,
            0.03f,
            0.035f,
            0.04f,
            0.045f,
            0.05f,
            0.055f,
            0.06f,
            0.065f,
            0.07f,
            0.075f,
            0.08f,
            0.085f,
            0.09f,
            0.095f,
            0.1f

    };

}
