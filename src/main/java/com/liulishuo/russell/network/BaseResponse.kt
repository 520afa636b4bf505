package com.liulishuo.russell.network

import com.liulishuo.russell.internal.Either
import com.liulishuo.russell.internal.Left
import com.liulishuo.russell.internal.Right

/**
 * The fields every sign-in server reply may carry; a code other than "0" marks an error.
 */
open class BaseResponse {
    var code: String? = null
    var msg: String? = null
}

internal fun <T : BaseResponse> toEither(response: T): Either<Throwable, T> =
    response.code.let { code ->
        if (code == null || code == "0") Right(response) else Left(RussellException(code, response.msg))
    }

internal fun toEitherFromMap(map: Map<String, *>): Either<Throwable, Map<String, *>> =
    map["code"]?.toString().let { code ->
        if (code == null || code == "0") Right(map) else Left(RussellException(code, map["msg"] as? String))
    }
