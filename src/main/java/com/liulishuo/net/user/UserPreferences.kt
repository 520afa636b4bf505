/*
 * Because isUserScoped returns true here, each signed-in user gets a separate file, named
 * lm.user.preferences followed by a dot and the login.
 */
package com.liulishuo.net.user

import com.liulishuo.net.prefs.SharedPrefs

/**
 * The signed-in user's own preferences.
 */
class UserPreferences private constructor() : SharedPrefs("lm.user.preferences") {

    override fun isUserScoped(): Boolean = true

    companion object {
        private val shared by lazy { UserPreferences() }

        @JvmStatic
        fun getInstance(): UserPreferences = shared
    }
}
