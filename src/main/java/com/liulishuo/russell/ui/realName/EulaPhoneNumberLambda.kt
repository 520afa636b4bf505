/*
 * Replaces the container's fragment with a PhoneNumberFragment that has the EULA title, prompt and
 * link, with false as the first config value.
 */
package com.liulishuo.russell.ui.realName

import android.content.Intent
import com.liulishuo.russell.ui.R

internal class EulaPhoneNumberLambda(private val callbacks: NavigationFlowCallbacks) : (Intent) -> Unit {
  override fun invoke(eula: Intent) {
    callbacks.activity.supportFragmentManager.beginTransaction()
        .replace(
            R.id.fragment_container, PhoneNumberFragment().apply {
          // The prompt is resolved to a String here, while the title and the named link argument
          // stay resource ids.
          config =
              PhoneNumberFragment.Config(
                  false, R.string.rs_real_name_eula_title, callbacks.activity.getString(R.string.rs_real_name_eula_prompt),
                  link = R.string.rs_real_name_eula_link)
        },
            PhoneNumberFragment::class.java.canonicalName).commitAllowingStateLoss()
  }
}
