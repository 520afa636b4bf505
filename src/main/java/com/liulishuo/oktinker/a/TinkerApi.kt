/*
 * Builds the latest-patch query from the app's id, version, channel and SDK level, and hands patch
 * downloads to PatchDownloader.
 */
package com.liulishuo.oktinker.a

import android.os.Build
import com.liulishuo.oktinker.OkTinker
import com.liulishuo.oktinker.d.PatchDownloader
import com.tencent.tinker.lib.util.TinkerLog
import java.io.File
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

object TinkerApi {

    fun fetchLatestPatch(appId: Int, appVersion: Int, channel: String?, responseCallback: Callback) {
        val okHttpClient = OkHttpClient()
        // Debug mode selects the staging endpoint and release mode the production one. If parsing
        // yields null, url stays null and no request is sent, so responseCallback is never called.
        val urlBuilder = HttpUrl.parse(if (OkTinker.isDebug()) "http://staging.tinker-server.example/p/api/v1/tk/latest" else "https://tinker-server.example/p/api/v1/tk/latest")?.newBuilder()
        urlBuilder?.addQueryParameter("appId", appId.toString())
        urlBuilder?.addQueryParameter("appVersion", appVersion.toString())
        urlBuilder?.addQueryParameter("channel", channel)
        urlBuilder?.addQueryParameter("sdkInt", Build.VERSION.SDK_INT.toString())

        val url = urlBuilder?.build()
        TinkerLog.i("TinkerApi", "request url is " + url)

        if (url != null) {
            // enqueue runs the request asynchronously, so responseCallback is invoked on an OkHttp
            // worker thread rather than on the caller's thread.
            okHttpClient.newCall(Request.Builder().url(url).get().build()).enqueue(responseCallback)
        }
    }

    fun downloadPatch(patchUrl: String, patchFile: File, downloadListener: PatchDownloader.DownloadListener) {
        PatchDownloader.download(patchUrl, patchFile, downloadListener)
    }
}
