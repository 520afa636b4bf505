/*
 * Treats a throwable as a network failure when it is a Retrofit HTTP error, socket timeout,
 * unknown host, connect or SSL exception, subclasses included.
 */
package com.liulishuo.center.monitor

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import retrofit2.HttpException

fun Throwable.isNetWorkError(): Boolean {
 return this is HttpException
         || this is SocketTimeoutException
         || this is UnknownHostException
         || this is ConnectException
         || this is SSLException
}
