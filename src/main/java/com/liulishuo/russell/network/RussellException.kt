package com.liulishuo.russell.network

/**
 * An error the sign-in server answered with: its code and message.
 */
class RussellException(val code: String, val msg: String?) : RuntimeException("$code: $msg")
