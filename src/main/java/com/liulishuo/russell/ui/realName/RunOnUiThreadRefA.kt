/*
 * Runs the runnable through the activity's runOnUiThread: at once if already on the UI thread,
 * otherwise posted.
 */
package com.liulishuo.russell.ui.realName

import com.liulishuo.russell.ui.real_name.NavigationActivity

internal class RunOnUiThreadRefA(private val activity: NavigationActivity) : (Runnable) -> Unit {
  override fun invoke(p: Runnable) {
    activity.runOnUiThread(p)
  }
}
