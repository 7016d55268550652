// Stand-in for ExoPlayer 2 (old 2.x API, com.google.android.exoplayer2): decodes nothing; a host decoder's name and capabilities.
package com.google.android.exoplayer2.mediacodec;

import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.VideoCapabilities;

public final class MediaCodecInfo {
    public final String name;
    private final CodecCapabilities capabilities;

    MediaCodecInfo(String name, CodecCapabilities capabilities) {
        this.name = name;
        this.capabilities = capabilities;
    }

    public boolean isVideoSizeAndRateSupportedV21(int width, int height, double frameRate) {
        VideoCapabilities video = capabilities.getVideoCapabilities();
        return video != null && video.areSizeAndRateSupported(width, height, frameRate);
    }
}
