/*
 * Formats an OkHttp response as code, message and request url, e.g. "HTTP 404 Not Found: "
 * followed by the url.
 */
package com.liulishuo.flutter.plugin

import okhttp3.Response

object ReviewProgressResult {
    fun errorMessage(response: Response): String = "HTTP ${response.code()} ${response.message()}: ${response.request().url()}"
}
