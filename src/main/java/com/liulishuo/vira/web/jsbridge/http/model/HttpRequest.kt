/*
 * Input for JsHttpRequester: a null method means GET, and a null auth behaves like true.
 */
package com.liulishuo.vira.web.jsbridge.http.model

import androidx.annotation.Keep
import com.google.gson.JsonObject

@Keep
data class HttpRequest(
    val url: String,
    val method: String? = null,
    val headers: Map<String, String>,
    val params: JsonObject? = null,
    val auth: Boolean? = null
)
