package com.liulishuo.net.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sets the common headers on every request, replacing any value the request already has.
 */
class HeaderInterceptor : Interceptor {

    private var commonHeaders: Map<String, String> = emptyMap()

    fun setCommonHeaders(headers: Map<String, String>) {
        commonHeaders = headers
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        commonHeaders.forEach { (name, value) -> builder.header(name, value) }
        return chain.proceed(builder.build())
    }
}
