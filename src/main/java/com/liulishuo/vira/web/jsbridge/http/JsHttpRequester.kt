/*
 * Converts a bridge HttpRequest into an OkHttp Request and runs it as an RxJava Single.
 * buildRequest puts the params in the query string or in a JSON body depending on the method; send
 * executes the call on the network scheduler, delivers the Response on the main thread, and
 * cancels the call on disposal.
 */
package com.liulishuo.vira.web.jsbridge.http

import android.annotation.SuppressLint
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.vira.web.jsbridge.http.model.HttpRequest
import io.reactivex.Single
import okhttp3.Call
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

@SuppressLint("DefaultLocale")
object JsHttpRequester {
    /**
     * Other primitive kinds throw; when this runs inside send, that becomes onError.
     */
    private fun primitiveToString(primitive: JsonPrimitive): String = when {
        primitive.isBoolean -> primitive.asBoolean.toString()
        primitive.isString -> primitive.asString
        primitive.isNumber -> primitive.asNumber.toString()
        else -> throw IllegalArgumentException("json primitive value $primitive is not support")
    }

    /**
     * Example: {"ids":[1,2],"q":"x"} gives ids[]=1, ids[]=2, q=x; nested objects, nulls and
     * non-primitive array items are added as their JSON text.
     */
    private fun toQueryParams(params: JsonObject?): List<Pair<String, String>> {
        params ?: return emptyList()

        return mutableListOf<Pair<String, String>>().also { queries ->
            params.entrySet().forEach { (key, value) ->
                when {
                    // array values are sent as repeated "key[]" parameters
                    value.isJsonArray -> (value as JsonArray).forEach {
                        when {
                            it.isJsonPrimitive -> queries.add(key + "[]" to primitiveToString(it.asJsonPrimitive))
                            else -> queries.add(key + "[]" to it.toString())
                        }
                    }

                    value.isJsonPrimitive -> queries.add(key to primitiveToString(value.asJsonPrimitive))

                    else -> queries.add(key to value.toString())
                }
            }
        }
    }

    /**
     * A null params object yields an empty body that is still labeled as JSON.
     */
    private fun toJsonBody(params: JsonObject?): RequestBody {
        val mediaType = MediaType.get("application/json; charset=utf-8")
        val content = params?.toString() ?: ""
        return RequestBody.create(mediaType, content)
    }

    private fun buildRequest(request: HttpRequest): Request {
        // A missing method means GET; uppercasing lets "post" match the checks below.
        val method = request.method?.toUpperCase() ?: "GET"

        // GET, HEAD and DELETE put params in the URL with no body; other methods send them as a
        // JSON body.
        val queries: List<Pair<String, String>>?
        val body: RequestBody?

        if (method == "GET" || method == "HEAD" || method == "DELETE") {
            queries = toQueryParams(request.params)
            body = null
        } else {
            queries = null
            body = toJsonBody(request.params)
        }

        // An unparseable url throws here, and send reports it through onError.
        val url = HttpUrl.parse(request.url)!!
            .newBuilder()
            .apply {
                queries?.forEach { (key, value) ->
                    addQueryParameter(key, value)
                }
            }
            .build()

        return Request.Builder()
            .url(url)
            .headers(Headers.of(request.headers))
            .method(method, body)
            .build()
    }

    /**
     * Each subscription builds and runs a new call; the Response is passed on with its body
     * unread.
     */
    fun send(httpRequest: HttpRequest): Single<Response> {
        // Shared with doOnDispose, so disposal can cancel the call that is set inside create.
        var call: Call? = null
        return Single
            .create<Response> { emitter ->
                try {
                    val request = buildRequest(httpRequest)

                    // Only an explicit false selects createManager; true and null both use
                    // createDefault.
                    val apiClient = when (httpRequest.auth) {
                        false -> ApiClientFactory.createManager()
                        else -> ApiClientFactory.createDefault()
                    }

                    val okHttpRequest = apiClient
                        .okHttpClient()
                        .newCall(request)
                        .also { call = it }

                    // execute blocks until the server replies; any HTTP status, including error
                    // codes, counts as success here.
                    emitter.onSuccess(okHttpRequest.execute())
                } catch (e: Exception) {
                    if (!emitter.isDisposed) emitter.onError(e)
                }
            }
            // cancel the in-flight call when the subscriber disposes
            .doOnDispose { call?.cancel() }
            .subscribeOn(DefaultRxSchedulers.getNetworkScheduler())
            .observeOn(DefaultRxSchedulers.getMainThreadScheduler())
    }
}
