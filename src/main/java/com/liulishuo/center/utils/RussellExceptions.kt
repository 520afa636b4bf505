/*
 * Pulls an integer code and a user-facing message out of errors. A ProcessorException is first
 * unwrapped through ErrorMapper, and the original is kept when that yields null.
 */
package com.liulishuo.center.utils

import android.content.Context
import com.liulishuo.center.R
import com.liulishuo.russell.ErrorMapper
import com.liulishuo.russell.ProcessorException
import com.liulishuo.russell.network.RussellException
import com.liulishuo.russell.wechat.WechatApiNotSupportedException
import com.liulishuo.russell.wechat.WechatNotInstalledException

fun Throwable.russellExceptionCode(): Int? {
    val throwable = if (this is ProcessorException) ErrorMapper.unwrap(this) ?: this else this
    // A code that does not parse as an integer, such as "E12", gives null, as does any error that
    // is not a RussellException.
    return if (throwable is RussellException) throwable.code.toIntOrNull() else null
}

fun Throwable.russellExceptionMessage(context: Context): String? {
    val throwable = if (this is ProcessorException) ErrorMapper.unwrap(this) ?: this else this
    var message: String? = null
    if (throwable is RussellException) {
        // A null or blank server message becomes null. WeChat not-installed and API-unsupported
        // errors get localized strings instead.
        message = throwable.msg.takeIf { !it.isNullOrBlank() }
    } else  if (throwable is WechatNotInstalledException) {
        //wx app not installed
        message = context.getString(R.string.center_russell_wx_not_installed)
    } else if (throwable is WechatApiNotSupportedException) {
        //wx api not supported
        message = context.getString(R.string.center_russell_wx_api_not_supported)
    }
    return message
}

/**
 * return first: code, second: message
 */
fun Throwable.destructRussell(): Pair<Int, String?>? {
    val throwable = if (this is ProcessorException) ErrorMapper.unwrap(this) ?: this else this
    if (throwable is RussellException) {
        // A pair exists only when the code parses; code "500" with a blank msg gives (500, null).
        return throwable.code.toIntOrNull()?.let {
            Pair(it, throwable.msg.takeIf { !it.isNullOrBlank() })
        }
    }
    return null
}
