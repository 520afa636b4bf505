/*
 * Status code and optional JSON payload wrapped by RequestCallbackResponse.Success.
 */
package com.liulishuo.vira.web.jsbridge.http.model

import androidx.annotation.Keep
import com.google.gson.JsonElement

@Keep
data class HttpResponse(
    val httpCode: Int,
    val data: JsonElement?
)
