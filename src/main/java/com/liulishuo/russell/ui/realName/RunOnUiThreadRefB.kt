package com.liulishuo.russell.ui.realName

internal class RunOnUiThreadRefB(private val activity: NavigationActivity) : (Runnable) -> Unit {
  override fun invoke(p: Runnable) {
    // Same as RunOnUiThreadRefA: runs inline on the UI thread, else posts.
    activity.runOnUiThread(p)
  }
}
