/*
 * Starts a Geetest session for the activity and registers the disposal callback it supplies
 * through the activity's addDisposable.
 */
package com.liulishuo.vira.login.utils

import com.liulishuo.russell.GeetestSession
import com.liulishuo.russell.geetest.startGeetest
import com.liulishuo.ui.activity.BaseActivity
import io.reactivex.disposables.Disposables

fun BaseActivity.gt3GeetestUtilsBind(): GeetestSession {
  return startGeetest(this) { disposable ->
    addDisposable(Disposables.fromAction(InvokeAction(disposable)))
  }
}
