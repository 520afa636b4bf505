/*
 * Fetches a URL with a GET and streams the body into a file. Results arrive on OkHttp's callback
 * thread, through exactly one of onError or onSuccess.
 */
package com.liulishuo.oktinker.d

import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object PatchDownloader {

    interface DownloadListener {
        fun onError(e: Exception)

        fun onSuccess()
    }

    fun download(url: String, file: File, listener: DownloadListener) {
        // A new OkHttpClient is created per download, and enqueue makes the call asynchronous.
        OkHttpClient().newCall(Request.Builder().url(url).get().build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener.onError(e)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    response.use {
                        // A non-2xx status is turned into an IOException so it takes the same
                        // cleanup path as write failures.
                        if (!it.isSuccessful) throw IOException("download failed: ${it.code()}")
                        file.parentFile?.mkdirs()
                        file.outputStream().use { out -> it.body()!!.byteStream().copyTo(out) }
                    }
                } catch (e: Exception) {
                    // Any failure deletes the partly written file before reporting.
                    file.delete()
                    listener.onError(e)
                    return
                }
                // This is outside the try, so an exception from onSuccess does not delete the file
                // or trigger onError.
                listener.onSuccess()
            }
        })
    }
}
