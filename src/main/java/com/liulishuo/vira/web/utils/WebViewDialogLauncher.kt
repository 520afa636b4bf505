/*
 * Starts WebViewDialogHolder for a result through DummyFragment and passes the returned signal to
 * onDismiss, using 0 when no intent comes back. It also swaps the opening transition for the
 * stand_still animation.
 */
package com.liulishuo.vira.web.utils

import com.liulishuo.center.utils.DummyFragment
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.vira.web.WebResourceIds

object WebViewDialogLauncher {

  fun show(activity: BaseActivity, url: String, onDismiss: (Int) -> Unit) {
    DummyFragment.getOrCreate(activity.supportFragmentManager).launchForResult(WebViewDialogHolder.createIntent(activity, url), 12345) { _, _, intent -> onDismiss(intent?.getIntExtra("key.result.signal", 0) ?: 0) }
    activity.overridePendingTransition(WebResourceIds.anim.stand_still, WebResourceIds.anim.stand_still)
  }
}
