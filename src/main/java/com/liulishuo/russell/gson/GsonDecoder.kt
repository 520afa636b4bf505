/*
 * Decodes a JSON reply with Gson, folding both a null parse and any thrown exception into Left.
 */
package com.liulishuo.russell.gson

import com.google.gson.Gson
import com.liulishuo.russell.Decoder
import com.liulishuo.russell.internal.Either
import com.liulishuo.russell.internal.Left
import com.liulishuo.russell.internal.Right

object GsonDecoder : Decoder<Gson> {
    override fun <B : Any> decode(target: Gson, input: String, type: Class<B>): Either<Throwable, B> =
        try {
            // fromJson gives null for empty input, and that becomes an IllegalArgumentException.
            target.fromJson(input, type)?.let { Right(it) } ?: Left(IllegalArgumentException("empty reply"))
        } catch (e: Exception) {
            Left(e)
        }
}
