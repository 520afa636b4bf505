/* Stand-in for ExoPlayer 2 (not served by the registry here): only the members the app calls. */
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

    final Uri uri;
    private final Handler eventHandler;
    private final EventListener eventListener;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory,
                                int minLoadableRetryCount, Handler eventHandler, EventListener eventListener,
                                String customCacheKey, int continueLoadingCheckIntervalBytes) {
        // The data source factory, extractors, retry count, cache key and check interval are
        // ignored: SimpleExoPlayer reads location() directly, so no cache or OkHttp source is
        // used.
        this.uri = uri;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        this(uri, dataSourceFactory, extractorsFactory, 0, eventHandler, eventListener, null, 0);
    }

    /** The player hands a failed load here, as the real source reports its load errors. */
    void onLoadError(IOException error) {
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(() -> eventListener.onLoadError(error));
        }
    }

    /** Where android.media.MediaPlayer reads this source from. */
    String location() {
        return "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
    }

    public static String locationOf(MediaSource source) {
        return ((ExtractorMediaSource) source).location();
    }

    public static void reportLoadError(MediaSource source, IOException error) {
        ((ExtractorMediaSource) source).onLoadError(error);
    }
}
