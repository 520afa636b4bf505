/*
 * Wraps a two-step generic API for QQ login. The first step sends a login request built from the
 * activity and the app flag, and the second step sends the web flag. Cancel is forwarded.
 */
package com.liulishuo.russell.api.predef

import android.app.Activity
import android.content.Context
import com.liulishuo.russell.api.generic.CancellableApi
import com.liulishuo.russell.api.generic.GenericStepApi
import com.liulishuo.russell.qq.QqLogin.QqLoginEvent

class QqAuthProcess(private val genericApi: GenericStepApi<QqLoginEvent, Boolean>) : CancellableApi {

  fun authorize(activity: Activity, useApp: Boolean) {
    genericApi.step1(QqLoginEvent.Request(activity, useApp), activity)
  }

  fun authorizeWithContext(useWeb: Boolean, android: Context) {
    genericApi.step2(useWeb, android)
  }

  override fun cancel() {
    genericApi.cancel()
  }
}
