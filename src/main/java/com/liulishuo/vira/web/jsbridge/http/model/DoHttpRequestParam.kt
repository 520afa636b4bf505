/*
 * Pairs a request with the name of the callback that receives its result.
 */
package com.liulishuo.vira.web.jsbridge.http.model

import androidx.annotation.Keep

@Keep
data class DoHttpRequestParam(val request: HttpRequest, val callback: String)
