/*
 * Push counts as enabled unless the stored push status flag is false, and a missing key reads as
 * true.
 */
package com.liulishuo.vira.notification.log

import com.liulishuo.havok.OverridePreference
import com.liulishuo.net.user.UserPreferences

class OverridePreferenceImpl : OverridePreference {

    override fun isPushEnabled(): Boolean = UserPreferences.getInstance().getBoolean("sp.vira.push.status", true)
}
