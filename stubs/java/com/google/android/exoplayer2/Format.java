// Stand-in for ExoPlayer 2 (old 2.x API, com.google.android.exoplayer2): decodes nothing; a track's format: the variant's name and codecs.
package com.google.android.exoplayer2;

public final class Format {
    public final String id;
    public final String codecs;

    public Format(String id, String codecs) {
        this.id = id;
        this.codecs = codecs;
    }

    @Override
    public String toString() {
        return "Format(" + id + ", " + codecs + ")";
    }
}
