/*
 * Reports login failures from the mobile, WeChat and one-tap flows to the monitor as a "login"
 * event with id 10001. Each reporter unwraps a ProcessorException through ErrorMapper and skips
 * network errors. The mobile reporter also skips some russell error codes, and the one-tap
 * reporter skips cancellation. A null error is still reported.
 */
package com.liulishuo.vira.login.utils

import com.liulishuo.center.monitor.MonitorManager
import com.liulishuo.center.monitor.isNetWorkError
import com.liulishuo.center.utils.destructRussell
import com.liulishuo.center.utils.russellExceptionCode
import com.liulishuo.russell.CancelledException
import com.liulishuo.russell.ErrorMapper
import com.liulishuo.russell.ProcessorException
import com.liulishuo.sdk.helper.RetrofitErrorHelper

fun MonitorManager.recordMobileThrowable(
    code: Int,
    errorDescription: String,
    error: Throwable? = null
) {
  if (error != null) {
    val err = (error as? ProcessorException)?.let { ErrorMapper.unwrap(it) } ?: error
    // isIgnorableError gets the original error, because it does its own unwrapping.
    if (err.isNetWorkError() || isIgnorableError(error)) {
      return
    }
  }

  getMonitor().onEvent("login", 10001, buildErrorMessage("$code-$errorDescription", error))
}

fun MonitorManager.recordWechatThrowable(e: Throwable?) {
  if (e != null) {
    val err = (e as? ProcessorException)?.let { ErrorMapper.unwrap(it) } ?: e
    if (err.isNetWorkError()) {
      return
    }
  }

  getMonitor().onEvent(
      "login",
      10001,
      buildErrorMessage("100010201-微信登录失败", e)
  )
}

fun MonitorManager.recordOneTapThrowable(e: Throwable?) {
  if (e != null) {
    val err = (e as? ProcessorException)?.let { ErrorMapper.unwrap(it) } ?: e
    if (err is CancelledException) {
      return
    }
    val err2 = (e as? ProcessorException)?.let { ErrorMapper.unwrap(it) } ?: e
    if (err2.isNetWorkError()) {
      return
    }
  }

  getMonitor().onEvent(
      "login",
      10001,
      buildErrorMessage("100010301-一键登录失败", e)
  )
}

/**
 * Only errors that destructRussell decomposes can count as ignorable. Codes 1003–1005, 1010 and
 * 1011, a REST error code of 11012, or an unwrapped CancelledException make the error ignorable.
 */
private fun isIgnorableError(error: Throwable): Boolean {
  error.destructRussell()?.let { (errorCode, _) ->
    when (errorCode) {
      1003, 1004, 1005,
      1010, 1011
      -> return true
    }
    if (RetrofitErrorHelper.toRestErrorModel(
            (error as? ProcessorException)?.let { ErrorMapper.unwrap(it) } ?: error).errorCode == 11012 ||
        ((error as? ProcessorException)?.let { ErrorMapper.unwrap(it) } ?: error) is CancelledException) {
      return true
    }
  }
  return false
}

private fun buildErrorMessage(code: String, e: Throwable?): String {
  // If russellExceptionCode is null, the HTTP status is used. For example, "5-x" with a 404 gives
  // "5-x, localErrorCode: 404".
  return if (e != null) {
    "$code, localErrorCode: ${e.russellExceptionCode() ?: RetrofitErrorHelper.getHttpStatusCode(
        e)}"
  } else {
    code
  }
}
