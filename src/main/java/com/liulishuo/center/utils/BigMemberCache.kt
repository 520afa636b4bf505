/*
 * Caches a MemberModel in user-scoped serializable preferences, with its expiry stored beside it
 * in epoch seconds.
 */
package com.liulishuo.center.utils

import android.content.Context
import com.liulishuo.model.subscription.MemberModel
import com.liulishuo.net.prefs.SerializablePrefs
import com.liulishuo.sdk.runtime.ContextHolder

object BigMemberCache :
    SerializablePrefs<MemberModel>("lm.big.member.preferences.name", "lm.big.member.preferences.key") {

    override val context: Context
        get() = ContextHolder.getContext()

    override fun isUserScoped(): Boolean {
        return true
    }

    fun save(memberModel: MemberModel) {
        saveDefault(memberModel)
        // The expiry is now plus 86400 seconds; saving at 1000 stores 87400.
        putLong(
            "sp.user.big.member.local.effective.date",
            System.currentTimeMillis() / 1000 + 60 * 60 * 24
        )
    }

    fun getCachedMember(): MemberModel? {
        val now = System.currentTimeMillis() / 1000
        // If no expiry was ever stored, the default is now, which is not greater than now, so the
        // result is null.
        return if (getLong("sp.user.big.member.local.effective.date", now) > now)
            getDefault() else null
    }
}
