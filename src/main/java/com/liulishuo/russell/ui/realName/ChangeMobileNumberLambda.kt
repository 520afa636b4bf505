/*
 * Replaces the container's fragment with a PhoneNumberFragment that has the change-mobile title,
 * and passes the caller's message and verificationCodeAccept flag straight into its config.
 */
package com.liulishuo.russell.ui.realName

import com.liulishuo.russell.ui.R

internal class ChangeMobileNumberLambda(private val callbacks: NavigationFlowCallbacks) : (String, Boolean) -> Unit {
  override fun invoke(msg: String, verificationCodeAccept: Boolean) {
    callbacks.activity.supportFragmentManager.beginTransaction()
        .replace(
            R.id.fragment_container, PhoneNumberFragment().also { fragment ->
          fragment.config =
              PhoneNumberFragment.Config(
                  verificationCodeAccept, R.string.rs_real_name_change_mobile, msg)
        },
            PhoneNumberFragment::class.java.canonicalName).commitAllowingStateLoss()
  }
}
