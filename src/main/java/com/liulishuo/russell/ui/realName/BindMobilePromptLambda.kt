/*
 * Replaces the container's fragment with a BindMobilePromptFragment and hands it the mobile number
 * and message through its config. The config is set before the transaction commits.
 */
package com.liulishuo.russell.ui.realName

import com.liulishuo.russell.ui.R

internal class BindMobilePromptLambda(private val callbacks: NavigationFlowCallbacks) :
    (String, String) -> Unit {
  override fun invoke(mobile: String, msg: String) {
    callbacks.activity.supportFragmentManager.beginTransaction()
        .replace(R.id.fragment_container,
            BindMobilePromptFragment().apply {
              config = BindMobilePromptFragment.Config(mobile, msg)
            },
            BindMobilePromptFragment::class.java.canonicalName).commitAllowingStateLoss()
  }
}
