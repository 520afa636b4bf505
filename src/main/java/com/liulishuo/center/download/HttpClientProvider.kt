package com.liulishuo.center.download

import com.liulishuo.filedownloader.e.a_2
import com.liulishuo.net.api.LMApiManager
import okhttp3.OkHttpClient

/**
 * Downloads reuse the simple OkHttpClient from LMApiManager.
 */
object HttpClientProvider : a_2.a_3 {
    override fun DW(): OkHttpClient {
        return LMApiManager.getSimpleOkHttpClient()
    }
}
