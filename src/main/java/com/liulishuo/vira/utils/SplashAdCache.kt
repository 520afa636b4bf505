/*
 * Keeps a list of splash ad models in serialized preferences under a fixed name and key, through
 * one lazily created shared instance. The context comes from ContextHolder on each access.
 */
package com.liulishuo.vira.utils

import android.content.Context
import com.liulishuo.net.prefs.SerializablePrefs
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.vira.model.SplashAdModel
import java.util.ArrayList

class SplashAdCache : SerializablePrefs<ArrayList<SplashAdModel>> {
    companion object {
        private var instance: SplashAdCache? = null

        private fun getOrCreate(): SplashAdCache? {
            if (instance == null) {
                instance = SplashAdCache()
            }
            return instance
        }

        fun get(): SplashAdCache {
            // getOrCreate assigns instance before it returns it, so the non-null assertion holds.
            return getOrCreate()!!
        }
    }

    constructor() : super("splash_preferences_name", "splash_preferences_key")

    override val context: Context
        get() = ContextHolder.getContext()
}
