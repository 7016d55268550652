/*
 * Asks ExoPlayer's MediaCodecUtil for the default H.264 and H.265 decoders and tests each at
 * 1920x1080 and 3840x2160 at 30 fps. supportsH265 stores the largest passing size in static fields
 * and returns whether HEVC decoding is usable. maxWidth and maxHeight read those fields by codec
 * constant, so they return 0 until supportsH265 has run.
 */
package com.sydalix.sdk.util;

import android.util.Log;

import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.util.MimeTypes;

public class CodecSupportUtil {
    private static final String TAG = "CodecSupportUtil";

    static MediaCodecInfo mH264CodecInfo;
    static MediaCodecInfo mH265CodecInfo;
    static boolean mSupports265 = false;
    static int mH264MaxWidth = 0;
    static int mH264MaxHeight = 0;
    static int mH265MaxWidth = 0;
    static int mH265MaxHeight = 0;

    public static boolean supportsH265() {
        try {
            mH264CodecInfo = MediaCodecUtil.getDecoderInfo(MimeTypes.VIDEO_H264, false);
        } catch (MediaCodecUtil.DecoderQueryException e) {
            Log.w(TAG, "DecoderQueryException exception found querying 264");
        }

        final double frameRate = 30;

        if (mH264CodecInfo != null) {
            // 1080p is tested before 4K so that a decoder passing both ends at 3840x2160. If
            // neither passes, the H.264 fields keep their earlier values.
            if (mH264CodecInfo.isVideoSizeAndRateSupportedV21(1920, 1080, frameRate)) {
                mH264MaxWidth = 1920;
                mH264MaxHeight = 1080;
            }

            if (mH264CodecInfo.isVideoSizeAndRateSupportedV21(3840, 2160, frameRate)) {
                mH264MaxWidth = 3840;
                mH264MaxHeight = 2160;
            }
        }

        try {
            mH265CodecInfo = MediaCodecUtil.getDecoderInfo(MimeTypes.VIDEO_H265, false);
            // True as soon as a decoder is found; the size checks below may still clear it.
            mSupports265 = true;
        } catch (MediaCodecUtil.DecoderQueryException e) {
            Log.w(TAG, "DecoderQueryException exception found querying 265");
            mSupports265 = false;
            return mSupports265;
        }

        // No HEVC decoder available on this device
        if (mH265CodecInfo == null) {
            mSupports265 = false;
            return mSupports265;
        }

        // The 4K branch returns the true set above and skips the 1080p check.
        if (mH265CodecInfo.isVideoSizeAndRateSupportedV21(3840, 2160, frameRate)) {
            mH265MaxWidth = 3840;
            mH265MaxHeight = 2160;
            return mSupports265;
        } else if (mH265CodecInfo.isVideoSizeAndRateSupportedV21(1920, 1080, frameRate)) {
            mSupports265 = true;
            mH265MaxWidth = 1920;
            mH265MaxHeight = 1080;
        } else
            mSupports265 = false;

        return mSupports265;
    }

    public static int maxWidth(int codecType) {
        if (codecType == Constants.H264)
            return mH264MaxWidth;
        if (codecType == Constants.H265)
            return mH265MaxWidth;
        // Any value other than Constants.H264 or H265 gives -1, unlike the 0 returned before
        // probing.
        return -1;
    }

    public static int maxHeight(int codecType) {
        if (codecType == Constants.H264)
            return mH264MaxHeight;
        if (codecType == Constants.H265)
            return mH265MaxHeight;
        return -1;
    }
}
