package com.liulishuo.net.storage

import com.liulishuo.net.prefs.SharedPrefs

/**
 * Settings of the app's configuration, such as debug host overrides.
 */
class ConfigStorage private constructor() : SharedPrefs("lm.config.storage") {
    companion object {
        private val shared by lazy { ConfigStorage() }

        @JvmStatic
        fun getInstance(): ConfigStorage = shared
    }
}
