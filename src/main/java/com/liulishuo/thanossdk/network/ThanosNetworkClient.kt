/*
 * Sends the SDK's HTTP traffic through one OkHttpClient built at construction, whose interceptor
 * signs every request with Basic credentials from appId and appSecret. fetchConfig enqueues the
 * config request asynchronously. uploadFiles pushes files through the blocking uploadFile one at a
 * time, honoring the Wi-Fi-only setting and giving up after three failures. A null request from
 * the SettingsStore builders counts as a failure.
 */
package com.liulishuo.thanossdk.network

import android.util.Base64
import com.liulishuo.thanossdk.SettingsStore
import com.liulishuo.thanossdk.ThanosConfig
import com.liulishuo.thanossdk.api.ThanosApi2
import com.liulishuo.thanossdk.utils.NetworkUtils
import com.liulishuo.thanossdk.utils.ThanosSelfLog
import java.io.File
import java.io.IOException
import okhttp3.Callback
import okhttp3.OkHttpClient

class ThanosNetworkClient(
    private val appId: String,
    private val config: SettingsStore,
    private val appSecret: String,
    private val okHttpBuilder: OkHttpClient.Builder
) {
    private val TAG = "ThanosNetwork"

    private val okHttpClient: OkHttpClient

    private fun createBasicCredentials(): String {
        val secret = "$appId:$appSecret"
        // NO_WRAP keeps the Base64 output on one line with no trailing newline, which a header
        // value cannot contain.
        return "Basic ${Base64.encodeToString(secret.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)}"
    }

    init {
        // This mutates the caller's builder. The header is rebuilt for each request and overrides
        // any existing Authorization value.
        okHttpBuilder.addInterceptor {
            val request = it.request()
            val builder = request.newBuilder().method(request.method(), request.body())
            builder.header("Authorization", createBasicCredentials())
            return@addInterceptor it.proceed(builder.build())
        }.eventListenerFactory(MetricsEventListener.getFactory())
        okHttpClient = okHttpBuilder.build()
    }

    fun fetchConfig(userId: String?, callback: Callback) {
        // When the request cannot be built, nothing is enqueued and the callback is never invoked.
        config.buildConfigRequest(userId)?.also {
            ThanosSelfLog.logVerbose(TAG) { "getConfig use UserId = $userId" }
            okHttpClient.newCall(it).enqueue(callback)
        }
    }

    /**
     * @return code 0=success, 1=failure
     */
    fun uploadFile(file: File): Int {
        return config.buildUploadRequest(file)?.let {
            try {
                // execute blocks the calling thread. On success the body is read fully before the
                // path is reported, and the non-null Response then maps to 0 through the outer
                // let.
                okHttpClient.newCall(it).execute().also { r ->
                    ThanosSelfLog.logVerbose(TAG) { "uploadThanosLog" + r.isSuccessful + "name=" + file.path }
                    if (!r.isSuccessful) {
                        r.close()
                        return 1
                    }
                    r.body()?.string()
                    ThanosApi2.callback?.reportErrorFile(file.absolutePath)
                }
            } catch (e: IOException) {
                ThanosSelfLog.logError(TAG) { e.message }
                return 1
            }
        }?.let { 0 } ?: 1
    }

    fun uploadFiles(files: Array<String>?) {
        if (files == null) {
            return
        }
        val isOnlyWifi: Boolean = ThanosConfig.read(config, ThanosConfig.onlyWifi)
        val isInWifi = NetworkUtils.isWifiConnected()

        ThanosSelfLog.logVerbose(TAG) { "isOnlyWifi = $isOnlyWifi, isInWifi = $isInWifi filesize${files.size}" }

        if (isOnlyWifi && !isInWifi) {
            return
        }

        // Failures need not be consecutive: codes 1, 0, 1, 1 stop the loop after the fourth file,
        // and the remaining files are skipped.
        var failureCount = 0
        for (filePath in files) {
            val file = File(filePath)
            val code = uploadFile(file)
            failureCount += code
            if (failureCount >= 3) {
                return
            }
        }
    }

}
