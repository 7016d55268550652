// Stand-in for ExoPlayer 2 (old 2.x API, com.google.android.exoplayer2): decodes nothing; the bandwidth meter is a plain token (nothing is measured).
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
