/*
 * Supplies a project's raw environment JSON together with a converter that turns it into an
 * EnvironmentRoot. The HTTP subclass gets the JSON with a blocking GET to host followed by the
 * project path.
 */
package com.liulishuo.appconfig.debug

import android.util.Log
import okhttp3.OkHttpClient
import okhttp3.Request

abstract class EnvironmentDataSource(
    val converter: EnvironmentFetcher = EnvironmentFetcher.gsonFetcher,
    protected var host: String = "https://app-config-server.example"
) {

    class HttpEnvironmentDataSource : EnvironmentDataSource {
        constructor() : super()
        /**
         * Chains to the no-argument constructor so the default converter is kept, then replaces
         * the default host.
         */
        constructor(host: String) : this() {
            this.host = host
        }

        override fun fetchProjectJson(projectName: String): String? {
            val client = OkHttpClient.Builder().build()
            val request = Request.Builder().get()
                .url("$host/project/$projectName")
                .build()
            var result: String? = null
            // execute blocks the calling thread, so callers run this off the main thread; use
            // closes the response, and a non-2xx status leaves the result null.
            client.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    Log.d("AppConfig.Debug.Data", "success response:$response")
                    result = response.body()?.string()
                } else {
                    Log.d("AppConfig.Debug.Data", "fail response:$response")
                }
            }
            return result
        }
    }

    abstract fun fetchProjectJson(projectName: String): String?
}
