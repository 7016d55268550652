// Stand-in for ExoPlayer 2 (old 2.x API, com.google.android.exoplayer2): decodes nothing; holds the decoder error type the player listener looks into (the stand-in raises none).
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecRenderer {
    public static class DecoderInitializationException extends Exception {
        public String decoderName;
        public boolean secureDecoderRequired;
    }

    private MediaCodecRenderer() {
    }
}
