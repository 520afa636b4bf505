package com.liulishuo.russell.network

import android.content.Context
import com.liulishuo.russell.internal.Either

/**
 * Sends one request to the sign-in server; the returned function cancels it.
 */
interface NetworkClient {

    data class Params<A : Any, B : Any>(
        val method: String,
        val url: String,
        val queryParams: Map<String, String>,
        val headers: Map<String, String>,
        val payload: A?,
        val responseType: Class<B>
    )

    fun <A : Any, B : Any> send(params: Params<A, B>, android: Context, callback: (Either<Throwable, B>) -> Unit): () -> Unit
}
