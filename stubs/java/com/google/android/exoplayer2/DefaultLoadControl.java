// Stand-in for ExoPlayer 2 (old 2.x API, com.google.android.exoplayer2): decodes nothing; the load control is a plain token (nothing is buffered).
package com.google.android.exoplayer2;

public final class DefaultLoadControl {
}
