// Stand-in for ExoPlayer 2 (old 2.x API, com.google.android.exoplayer2): decodes nothing; reads nothing (see MediaSource).
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

public final class ExtractorMediaSource implements MediaSource {
    public interface EventListener {
        void onLoadError(IOException error);
    }

    /**
     * Every argument is ignored, unlike ExoPlayer, which loads media from the URI.
     */
    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
                                DefaultExtractorsFactory extractorsFactory, Handler eventHandler,
                                EventListener eventListener) {
    }
}
