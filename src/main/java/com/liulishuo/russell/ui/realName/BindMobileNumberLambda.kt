/*
 * Replaces the container's fragment with a PhoneNumberFragment that has the bind-mobile title and
 * message and false as its first config value.
 */
package com.liulishuo.russell.ui.realName

import com.liulishuo.russell.ui.R

internal class BindMobileNumberLambda(private val callbacks: NavigationFlowCallbacks) : () -> Unit {
  override fun invoke() {
    // commitAllowingStateLoss lets the swap run even after the activity saved its state, though it
    // may then be lost on restore.
    callbacks.activity.supportFragmentManager.beginTransaction()
        .replace(
            R.id.fragment_container,
            PhoneNumberFragment().apply {
              config =
                  PhoneNumberFragment.Config(
                      false, R.string.rs_real_name_bind_mobile,
                      callbacks.activity.getString(R.string.rs_real_name_bind_mobile_msg))
            },
            PhoneNumberFragment::class.java.name).commitAllowingStateLoss()
  }
}
