/*
 * Hands the runnable to the activity's runOnUiThread, which posts it unless the caller is already
 * on the UI thread.
 */
package com.liulishuo.russell.ui.realName

import com.liulishuo.russell.ui.real_name.NavigationActivity

internal class RunOnUiThreadRefB(private val activity: NavigationActivity) : (Runnable) -> Unit {
  override fun invoke(p: Runnable) {
    activity.runOnUiThread(p)
  }
}
