/*
 * Wraps a single-step generic API for Wechat login: it passes the app flag and context to it, and
 * forwards cancel.
 */
package com.liulishuo.russell.api.predef

import android.content.Context
import com.liulishuo.russell.api.generic.CancellableApi
import com.liulishuo.russell.api.generic.GenericSingleStepApi

class WechatAuthProcess(private val genericApi: GenericSingleStepApi<Boolean>) : CancellableApi {

  fun authorize(useApp: Boolean, android: Context) {
    genericApi.step1(useApp, android)
  }

  override fun cancel() {
    genericApi.cancel()
  }
}
