// Stand-in for ExoPlayer 2 (old 2.x API, com.google.android.exoplayer2): decodes nothing; the extractors factory is a plain token (nothing is extracted).
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
