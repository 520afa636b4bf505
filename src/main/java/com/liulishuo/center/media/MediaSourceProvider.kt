/*
 * Builds ExoPlayer MediaSources for a Uri, choosing by scheme. http and https go through a disk
 * cache backed by a fresh OkHttp client, optionally wrapped to detect mobile data, while every
 * other scheme reads through DefaultDataSourceFactory. The disk cache is one process-wide
 * SimpleCache created lazily under a lock and reused by every network source. Network load errors
 * are logged by a shared listener object.
 */
package com.liulishuo.center.media

import android.net.Uri
import android.os.Handler
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.liulishuo.center.player.DetectMobileDataSourceFactory
import com.liulishuo.logging.Logger
import com.liulishuo.net.api.DnsProvider
import com.liulishuo.net.sql.UserAgent
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.storage.StoragePaths
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Protocol

class MediaSourceProvider {

    companion object {

        private var httpScheme = "http"
        private var httpsScheme = "https"
        /**
         * Only used as the user agent for non-network sources; network requests use
         * UserAgent.getUserAgent().
         */
        private var USER_AGENT = "UniversalMediaSourceProvider"

        /**
         * Volatile so the unlocked first read in createUpstreamFactory sees a cache fully
         * published by another thread.
         */
        @Volatile
        private var mediaCache: SimpleCache? = null

        fun getHttpScheme() = httpScheme
        fun getHttpsScheme() = httpsScheme
        fun getUserAgent() = USER_AGENT

        fun createMediaSource(
                uri: Uri,
                handler: Handler?,
                useMobileDataPlay: Boolean
        ): MediaSource {
            // The scheme match is exact and case-sensitive; a null scheme or one like "HTTP" falls
            // through to the else branch.
            return when (uri.scheme) {
                Companion.getHttpsScheme(), Companion.getHttpScheme() -> {

                    val upstreamFactory = createUpstreamFactory(useMobileDataPlay)
                    // Passes a minimum loadable retry count of 0, no custom cache key, and a
                    // continue-loading check interval of 1,048,576 bytes.
                    ExtractorMediaSource(
                            uri,
                            upstreamFactory,
                            DefaultExtractorsFactory(),
                            0,
                            handler,
                            MediaSourceErrorListener,
                            null,
                            1024 * 1024
                    )
                }
                else -> {
                    // Local and other sources get no error listener, so their load errors are not
                    // logged here.
                    ExtractorMediaSource(
                            uri,
                            DefaultDataSourceFactory(
                                    ContextHolder.getContext(),
                                    Companion.getUserAgent()),
                            DefaultExtractorsFactory(),
                            handler,
                            null
                    )
                }
            }
        }

        /**
         * Builds a new OkHttp client on every call. The disk cache is created once and shared.
         */
        private fun createUpstreamFactory(detectMobileData: Boolean): DataSource.Factory {

            // 500 MiB is 524,288,000 bytes, the total size before least-recently-used entries are
            // evicted.
            val cacheSize500M = 500 * 1024 * 1024L
            // 100 MiB is 104,857,600 bytes, the largest single file the cache data source writes.
            val upstreamCacheSize100M = 100 * 1024 * 1024L

            // Double-checked locking: the second null check inside synchronized stops two threads
            // from each opening a SimpleCache on the same folder.
            val cache = mediaCache ?: synchronized(this) {
                mediaCache ?: SimpleCache(File(StoragePaths.tmpPath, "media_cache"),
                        LeastRecentlyUsedCacheEvictor(cacheSize500M)).also { mediaCache = it }
            }

            val okhttpBuilder = OkHttpClient.Builder().apply {
                // Restricts the client to HTTP/1.1 and sets a 30 s connect and 60 s read timeout.
                this.protocols(listOf(Protocol.HTTP_1_1))
                        .connectTimeout(30L, TimeUnit.SECONDS)
                        .readTimeout(60L, TimeUnit.SECONDS)
            }

            okhttpBuilder.dns(DnsProvider.getOkHttpDns())

            // The lazy value is read as soon as it is passed to CacheDataSourceFactory below, so
            // the client is built right away on every call.
            val upstreamFactory by lazy {
                if (detectMobileData) {
                    DetectMobileDataSourceFactory(
                            okhttpBuilder.build(),
                            UserAgent.getUserAgent())
                } else {
                    OkHttpDataSourceFactory(
                            okhttpBuilder.build(),
                            UserAgent.getUserAgent(),
                            null
                    )
                }
            }

            // FLAG_BLOCK_ON_CACHE makes a reader wait when another reader holds the cached span,
            // instead of going straight to the network.
            return CacheDataSourceFactory(
                    cache,
                    upstreamFactory,
                    CacheDataSource.FLAG_BLOCK_ON_CACHE,
                    upstreamCacheSize100M
            )
        }

        private object MediaSourceErrorListener : ExtractorMediaSource.EventListener {
            override fun onLoadError(error: IOException) {
                // Only the stack frames are joined and logged; the exception's message is not
                // included.
                Logger.logError("MediaSourceUtil", error.stackTrace.joinToString("\n"))
            }
        }
    }
}
