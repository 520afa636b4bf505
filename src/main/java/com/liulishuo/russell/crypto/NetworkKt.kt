package com.liulishuo.russell.crypto

import com.google.gson.Gson
import com.liulishuo.russell.Decoder
import com.liulishuo.russell.Encoder
import com.liulishuo.russell.gson.GsonDecoder
import com.liulishuo.russell.crypto.JsonEncoder
import com.liulishuo.russell.network.NetworkClient
import com.liulishuo.russell.okhttp3.OkHttpNetwork
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * header() replaces any earlier value with the same name, so params win over headers already on
 * the builder.
 */
internal fun Request.Builder.applyHeaders(params: NetworkClient.Params<*, *>): Request.Builder {
    return params.headers.entries.fold(this) { builder, (key, value) -> builder.header(key, value) }
}

/**
 * return an implementation with the Gson object you passed in.
 *
 * @receiver the [OkHttpNetwork] object. It's used as an anchor for matching module
 * @param builder a OkHttp [Request.Builder] that should have the final fields except url and http method
 * for encrypted Flow.
 * @param client a OkHttp [OkHttpClient] that should has the Interceptor for sign, encrypted and some
 * custom generic fields for you backends.
 * @param gson a [Gson] that is used when encrypt the body or query params or decode the response
 * @param encoder a customized encoder that you may use including your logic to encrypt.
 * @param decoder a customized decoder that you may use including your logic to decode.
 * @return a [NetworkClient] instance representing this module
 */
fun OkHttpNetwork.withGson(builder: Request.Builder = Request.Builder(),
                           client: OkHttpClient = OkHttpClient(),
                           gson: Gson = Gson(),
                           encoder: Encoder<Gson> = JsonEncoder,
                           decoder: Decoder<Gson> = GsonDecoder
): NetworkClient = EncryptedHttpNetwork(builder, client, gson, encoder, decoder)
