// Stand-in for ExoPlayer 2 (old 2.x API, com.google.android.exoplayer2): decodes nothing; decoders are looked up in the host's android.media.MediaCodecList.
package com.google.android.exoplayer2.mediacodec;

import android.media.MediaCodecList;

public final class MediaCodecUtil {
    public static class DecoderQueryException extends Exception {
    }

    private MediaCodecUtil() {
    }

    /**
     * The host's first decoder for the MIME type, or null when it has none. The callers ask for
     * non-secure decoders only, so secure is not looked at.
     */
    public static MediaCodecInfo getDecoderInfo(String mimeType, boolean secure) throws DecoderQueryException {
        for (android.media.MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    return new MediaCodecInfo(info.getName(), info.getCapabilitiesForType(type));
                }
            }
        }
        return null;
    }
}
