/*
 * Supplies FileDownloader with LMApiManager's simple OkHttp client, so downloads share the app's
 * HTTP client configuration.
 */
package com.liulishuo.center.download

import com.liulishuo.filedownloader.util.FileDownloadHelper
import com.liulishuo.net.api.LMApiManager
import okhttp3.OkHttpClient

object HttpClientProvider : FileDownloadHelper.OkHttpClientCustomMaker {
    override fun customMake(): OkHttpClient {
        return LMApiManager.simpleOKHttpClient
    }
}
