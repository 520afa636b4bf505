/*
 * Implements NetworkClient on OkHttp. send copies the shared request builder, encodes the payload
 * into a JSON body with the configured encoder, and adds the headers and query parameters. It then
 * enqueues the request on a copy of the client that carries one extra interceptor.
 * ResponseCallback hands the body text to the decoder, and the resulting Either goes to the
 * caller's callback. send returns a disposer that detaches that callback and cancels the call.
 */
package com.liulishuo.russell.crypto

import android.content.Context
import android.util.MalformedJsonException
import com.google.gson.Gson
import com.liulishuo.russell.Decoder
import com.liulishuo.russell.Encoder
import com.liulishuo.russell.internal.AuthSuccess
import com.liulishuo.russell.internal.CompositeDisposable
import com.liulishuo.russell.internal.Either
import com.liulishuo.russell.internal.Left
import com.liulishuo.russell.internal.emptyAction
import com.liulishuo.russell.network.NetworkClient
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class EncryptedHttpNetwork(
    private val builder: Request.Builder,
    private val client: OkHttpClient,
    private val gson: Gson,
    private val encoder: Encoder<Gson>,
    private val decoder: Decoder<Gson>
) : NetworkClient {
    override fun <A: Any, B: Any> send(params: NetworkClient.Params<A, B>, android: Context,
                                       callback: (Either<Throwable, B>) -> Unit): () -> Unit {

        return try {
            // Request.build() needs a url, so one is set here; the second url call below replaces
            // it before the final build.
            val request = builder.url("http://www.example.com")
                .build()
                .newBuilder()
                .apply {
                    // A null payload sends no body, which OkHttp accepts only for methods such as
                    // GET; for others it throws, and the catch below reports that.
                    method(params.method, params.payload?.let {
                        RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                            encoder.encode(gson, it))
                    })
                    params.headers.forEach { (key, value) ->
                        header(key, value)
                    }
                }
                .url(HttpUrl.get(params.url)
                    .newBuilder()
                    .apply {
                        params.queryParams.forEach { (key, value) ->
                            addQueryParameter(key, value)
                        }
                    }
                    .build()
                )
                .build()

            // newBuilder keeps the original client's pool and dispatcher. The added interceptor
            // belongs to this call only.
            val call = client.newBuilder()
                .addInterceptor(object : Interceptor {
                    override fun intercept(chain: Interceptor.Chain): Response {
                        val newRequestBuilder = chain.request().newBuilder()
                        // CDN urls are requested without the query parameters
                        if (params.url.contains("llscdn")) {
                            newRequestBuilder.url(params.url)
                        }
                        // Application interceptors run in the order they were added, so this one
                        // runs after those already on the client. Its header() calls replace any
                        // same-named values they set.
                        return chain.proceed(newRequestBuilder.applyHeaders(params).build())
                    }
                })
                .build()
                .newCall(request)
            val responseType =  params.responseType
            val disposable = CompositeDisposable()
            @Suppress("UNCHECKED_CAST")
            val decodeCallback: (Either<Throwable, String?>) -> Unit = { result ->
                callback(
                    when (result) {
                        is Left -> result
                        is AuthSuccess -> result.value?.let {
                            // A null body, or a null decode result, becomes a Left of
                            // MalformedJsonException.
                            decoder.decode(gson, it, responseType)
                        } ?: Left(MalformedJsonException(result.value))
                    }
                )
            }
            val responseDisposable = CompositeDisposable()
            // Disposing first clears ResponseCallback's callback, so a late response is closed
            // instead of delivered, and then cancels the call.
            disposable.addOrDispose(responseDisposable)
            call.enqueue(ResponseCallback(responseDisposable, decodeCallback))
            disposable.addOrDispose(call::cancel)
            disposable
        } catch (e: Exception) {
            callback(Left(e))
            emptyAction
        }
    }

    private class ResponseCallback(
        disposable: CompositeDisposable,
        callback: ((Either<Throwable, String?>) -> Unit)
    ) : Callback {
        /**
         * OkHttp calls back on its dispatcher thread, while disposal may happen on any thread.
         */
        @Volatile
        private var callback: ((Either<Throwable, String?>) -> Unit)? = null

        init {
            this.callback = callback
            disposable.addOrDispose { this.callback = null }
        }

        override fun onFailure(call: Call, e: IOException) {
            callback?.invoke(Left(e))
        }

        override fun onResponse(call: Call, response: Response) {
            // Once disposed, the response is closed so its connection is released.
            val callback = callback ?: return response.close()
            callback.invoke(
                try {
                    // The body is read inside try, so an error while reading reaches the callback
                    // as a Left.
                    AuthSuccess(response.body()?.string())
                } catch (e: Throwable) {
                    Left(e)
                }
            )
        }
    }
}
