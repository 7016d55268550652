// Stand-in for ExoPlayer 2 (old 2.x API, com.google.android.exoplayer2): decodes nothing; one window, of a known duration (ms) or, when it is not known, dynamic.
package com.google.android.exoplayer2;

public final class Timeline {
    private final long durationMs;

    public Timeline(long durationMs) {
        this.durationMs = durationMs;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public int getWindowCount() {
        return 1;
    }

    public Window getWindow(int windowIndex, Window window) {
        window.isDynamic = durationMs == C.TIME_UNSET;
        return window;
    }

    public static final class Window {
        public boolean isDynamic;
    }
}
