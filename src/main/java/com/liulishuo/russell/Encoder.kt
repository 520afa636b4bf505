package com.liulishuo.russell

import com.liulishuo.russell.internal.Either

/**
 * Turns a request body into the text sent, with the help of target (a Gson).
 */
interface Encoder<in T> {
    fun encode(target: T, body: Any): String
}

/**
 * Reads a reply into type, with the help of target (a Gson).
 */
interface Decoder<in T> {
    fun <B : Any> decode(target: T, input: String, type: Class<B>): Either<Throwable, B>
}
