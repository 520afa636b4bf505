/*
 * Wraps a two-step generic API for Weibo login. The activity is sent as the first step's input and
 * also as its context. The web flag forms the second step, and cancel is forwarded.
 */
package com.liulishuo.russell.api.predef

import android.app.Activity
import android.content.Context
import com.liulishuo.russell.api.generic.CancellableApi
import com.liulishuo.russell.api.generic.GenericStepApi

class WeiboAuthProcess(private val genericApi: GenericStepApi<Activity, Boolean>) : CancellableApi {

  fun authorize(activity: Activity) {
    genericApi.step1(activity, activity)
  }

  fun authorizeWithContext(useWeb: Boolean, android: Context) {
    genericApi.step2(useWeb, android)
  }

  override fun cancel() {
    genericApi.cancel()
  }
}
