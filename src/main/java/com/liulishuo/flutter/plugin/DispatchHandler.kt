/*
 * Serves the "dispatch" method of a Flutter method channel by turning its argument map into an
 * OkHttp request, running it on an I/O scheduler and answering on the main thread. registerWith
 * builds the handler and sets its ClientConfig, which supplies the base URL, the HTTP client, an
 * optional scheduler and a sink for each subscription. Every outcome is answered through
 * result.success with a map. Its "code" is 0 on success or -1 on failure, and it also carries the
 * last HTTP status seen.
 */
package com.liulishuo.flutter.plugin

import com.google.gson.Gson
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Handler for dispatch API
 */
class DispatchHandler : MethodChannel.MethodCallHandler {

    /**
     * Assigned in registerWith before the handler is attached to the channel.
     */
    private lateinit var configCallback: ClientConfig

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "dispatch") {
            dispatch(call, result)
        } else {
            result.notImplemented()
        }
    }

    private fun dispatch(call: MethodCall, result: MethodChannel.Result) {
        // Stays 400 unless a response arrives. Failures before the request, such as bad arguments
        // or an unparsable URL, therefore report httpCode 400. It is written on the I/O thread and
        // read in the main-thread callbacks.
        var code = HttpURLConnection.HTTP_BAD_REQUEST
        Observable.create<String> { emitter ->
            try {
                // A missing or mistyped path, baseUrlType or httpMethod throws a cast exception,
                // which the catch below turns into a -1 reply.
                val argument = call.arguments as Map<String, *>

                val path = argument["path"] as String
                val urlType = argument["baseUrlType"] as String
                val method = argument["httpMethod"] as String
                @Suppress("UNCHECKED_CAST")
                val params = argument["params"] as? Map<String, Any?>
                val heads = argument["heads"] as? Map<String, String>

                val builder = Request.Builder()
                heads?.forEach { e ->
                    builder.addHeader(e.key, e.value)
                }

                val baseUrl = configCallback.resolveBaseUrl(urlType)
                // Base URL and path are joined with no separator added, so one of them must supply
                // any slash.
                val url = "$baseUrl$path"
                val httpUrl = HttpUrl.parse(url)?.newBuilder()
                    ?: throw IllegalArgumentException("could not parse url: $url")

                // POST and PUT send params as a JSON body. Every other method sends no body and
                // puts params in the query string.
                val body =
                    if (method == "POST" || method == "PUT") {
                        if (params != null) RequestBody.create(
                            MediaType.parse("application/json; charset=utf-8"), Gson().toJson(params)
                        ) else null
                    } else {
                        if (params != null)
                            // Null values are dropped. Iterables and arrays repeat the key with a
                            // "[]" suffix for each non-null element, so ids=[1, 2] adds ids[]
                            // twice, with values 1 and 2. Other values use toString().
                            params.filter { it.value != null }.forEach { e ->
                                val key = e.key
                                val value = e.value
                                when (value) {
                                    is Iterable<*> -> value.filterNotNull().forEach {
                                        httpUrl.addQueryParameter(
                                            "$key[]",
                                            it.toString()
                                        )
                                    }
                                    is Array<*> -> value.filterNotNull().forEach {
                                        httpUrl.addQueryParameter(
                                            "$key[]",
                                            it.toString()
                                        )
                                    }
                                    else -> httpUrl.addQueryParameter(key, value.toString())
                                }
                            }
                        null
                    }
                val req = builder.url(httpUrl.build())
                    .method(method, body)
                    .build()
                // execute() blocks, which is why the whole chain is subscribed on the I/O
                // scheduler.
                val res = configCallback.getHttpClient().newCall(req).execute()
                code = res.code()
                if (res.isSuccessful) {
                    // A response with no body is reported as "{}".
                    val resultText = res.body()?.string() ?: "{}"
                    emitter.onNext(resultText)
                } else {
                    // Non-2xx responses become an HttpException, and use closes the response once
                    // the exception is built.
                    emitter.onError(res.use { HttpException(it) })
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                emitter.onError(ex)
            }
        }.subscribeOn(configCallback.getIoScheduler() ?: Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { data ->
                    result.success(mapOf("code" to 0, "httpCode" to code, "body" to data))
                },
                { throwable ->
                    result.success(
                        mapOf(
                            "code" to -1,
                            "httpCode" to code,
                            "errorMessage" to throwable.message
                        )
                    )
                }
            )
            .let {
                // Handing the subscription to the host lets it be disposed from outside this
                // handler.
                configCallback.addDisposable(it)
            }
    }

    companion object {

        fun registerWith(registrar: PluginRegistry.Registrar, configCallback: ClientConfig) {
            MethodChannel(
                registrar.messenger(),
                "laix.flutter.channel/network"
            ).setMethodCallHandler(DispatchHandler().apply {
                this.configCallback = configCallback
            })
        }
    }

    /**
     * Implemented by the host app. A null from getIoScheduler falls back to Schedulers.io().
     */
    interface ClientConfig {
        fun getIoScheduler(): Scheduler?
        fun getHttpClient(): OkHttpClient
        fun addDisposable(disposable: Disposable)
        /**
         * Maps the baseUrlType argument to the prefix that the request path is appended to.
         */
        fun resolveBaseUrl(baseUrlType: String): String
    }
}
