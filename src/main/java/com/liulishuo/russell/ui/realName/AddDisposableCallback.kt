package com.liulishuo.russell.ui.realName

import com.liulishuo.russell.ui.real_name.NavigationActivity
import io.reactivex.disposables.Disposables

// Registers the cleanup action so it runs when the activity's disposables are disposed.
internal class AddDisposableCallback(private val activity: NavigationActivity) : (() -> Unit) -> Unit {
  /**
   * fromAction runs the action at most once, however often it is disposed.
   */
  override fun invoke(it: () -> Unit) {
    activity.disposables.add(Disposables.fromAction(it))
  }
}
