package com.liulishuo.russell.crypto

import com.google.gson.Gson
import com.google.gson.internal.Streams
import com.liulishuo.russell.Encoder
import java.io.StringWriter
import java.lang.reflect.Type

/**
 * Plain Gson output; also the anchor that encrypted() hangs on.
 */
object JsonEncoder : Encoder<Gson> {
    override fun encode(target: Gson, body: Any): String = target.toJson(body)
}

/**
 * Gson output where transform may rewrite a string field's name and value.
 */
class FieldMappingEncoder(private val transform: (String) -> ((String?) -> Pair<String, String?>)?) : Encoder<Any> {
    override fun encode(target: Any, body: Any): String =
        encodeValue(target as Gson, body)

    fun <T: Any> encodeValue(gson: Gson, input: T): String =
        runCatching {
            val writer = StringWriter()
            // The runtime class is passed so every field of the actual object is written, not only
            // those of the declared type T.
            val type: Type = input::class.java
            gson.toJson(
                    input,
                    type,
                    EncodingJsonWriter(Streams.writerForAppendable(writer), transform)
            )
            writer.toString()
        }
        .getOrElse {
            // Any failure is rethrown; no output without the name and value transform is
            // produced.
            it.printStackTrace()
            throw it
        }

}
