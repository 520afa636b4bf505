/*
 * Builds the SDK's two OkHttp requests against the host read from ThanosConfig through the
 * receiving SettingsStore: a GET to /config with a user_id query parameter, and a multipart POST
 * of one file to /upload. Any failure gives a null request, which callers must check, and thrown
 * exceptions are also logged under the ThanosConfig tag.
 */
package com.liulishuo.thanossdk.network

import com.liulishuo.thanossdk.SettingsStore
import com.liulishuo.thanossdk.ThanosConfig
import com.liulishuo.thanossdk.utils.FileUtils
import com.liulishuo.thanossdk.utils.ThanosSelfLog
import java.io.File
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody

internal fun SettingsStore.buildConfigRequest(userId: String?): Request? {
    return try {
        // HttpUrl.parse yields null when host plus path is not a valid http or https URL, and the
        // safe-call chain then makes the function return null without logging anything.
        HttpUrl.parse("${ThanosConfig.read(this, ThanosConfig.host)}/config")
            ?.newBuilder()
            ?.addQueryParameter("user_id", userId)
            ?.build()
            ?.run {
                val builder = Request.Builder()
                builder
                    .url(this)
                    .get()
                builder
            }
            ?.build()
    } catch (e: IllegalArgumentException) {
        ThanosSelfLog.logError(tag = "ThanosConfig") { e.message }
        null
    }
}


internal fun SettingsStore.buildUploadRequest(file: File): Request? {
    return try {
        // OkHttp reads the file only when the body is sent, so a missing file fails later, during
        // the call, rather than here.
        val requestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("thanos_bytes",
                FileUtils.getFileName(file.absolutePath),
                RequestBody.create(
                    MediaType.parse("application/octet-stream"),
                    file))
            .build() as RequestBody

        Request.Builder()
            .url("${ThanosConfig.read(this, ThanosConfig.host)}/upload")
            .post(requestBody)
            .build()

    } catch (e: Exception) {
        ThanosSelfLog.logError(tag = "ThanosConfig") { e.message }
        null
    }
}
