// Stand-in for ExoPlayer 2 (old 2.x API, com.google.android.exoplayer2): decodes nothing; reads the master
// playlist over HTTP, fills the off-center list with one HlsStreamOffCenterParam per #EXT-X-STREAM-INF (named
// by its NAME, else its index) and gives the player one track group of the variants; the first variant's
// #EXTINF sum is the duration (unknown without #EXT-X-ENDLIST). A failed load goes to the event listener.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HlsMediaSource implements MediaSource {
    private final Uri manifestUri;
    private final Handler eventHandler;
    private final AdaptiveMediaSourceEventListener eventListener;
    private HlsStreamOffCenterParamList offCenterParamList;

    /**
     * The data source factory is ignored and playlists are read with URL.openStream, unlike
     * ExoPlayer, which loads them through the source built by that factory.
     */
    public HlsMediaSource(Uri manifestUri, DataSource.Factory dataSourceFactory, Handler eventHandler,
                          AdaptiveMediaSourceEventListener eventListener) {
        this.manifestUri = manifestUri;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    /** The off-center hook: the list the master playlist's variants fill. */
    public void setOffCenterParamList(HlsStreamOffCenterParamList offCenterParamList) {
        this.offCenterParamList = offCenterParamList;
    }

    @Override
    public void prepareSource(final Listener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    load(listener);
                } catch (final IOException e) {
                    eventHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            eventListener.onLoadError(e);
                        }
                    });
                }
            }
        }, "HlsMediaSource-load").start();
    }

    private void load(final Listener listener) throws IOException {
        URL master = new URL(manifestUri.toString());
        List<String> lines = read(master);
        List<Format> variants = new ArrayList<>();
        String firstVariantUrl = null;
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                String name = attribute(line, "NAME");
                variants.add(new Format(name != null ? name : String.valueOf(variants.size()), attribute(line, "CODECS")));
                if (firstVariantUrl == null && i + 1 < lines.size()) {
                    firstVariantUrl = lines.get(i + 1);
                }
            }
        }
        if (offCenterParamList != null) {
            for (Format variant : variants) {
                offCenterParamList.mList.add(new HlsStreamOffCenterParam(variant.id));
            }
            offCenterParamList.isReady = true;
        }
        double seconds = 0;
        boolean ended = false;
        // Only the first variant's media playlist is fetched, and no segment is ever requested,
        // unlike ExoPlayer, which goes on to load media segments.
        for (String line : firstVariantUrl == null ? lines : read(new URL(master, firstVariantUrl))) {
            if (line.startsWith("#EXTINF:")) {
                seconds += Double.parseDouble(line.substring(8).split(",")[0]);
            }
            ended |= line.startsWith("#EXT-X-ENDLIST");
        }
        final Timeline timeline = new Timeline(ended ? (long) (seconds * 1000) : C.TIME_UNSET);
        final TrackGroupArray trackGroups = variants.isEmpty() ? new TrackGroupArray()
                : new TrackGroupArray(new TrackGroup(variants.toArray(new Format[0])));
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSourceInfoRefreshed(timeline, trackGroups);
            }
        });
    }

    private static List<String> read(URL url) throws IOException {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                lines.add(line.trim());
            }
        }
        return lines;
    }

    /** An attribute of a tag line, quoted or not; null when the line has none. */
    private static String attribute(String line, String name) {
        Matcher m = Pattern.compile("[:,]" + name + "=(\"([^\"]*)\"|[^,]*)").matcher(line);
        return !m.find() ? null : m.group(2) != null ? m.group(2) : m.group(1);
    }
}
