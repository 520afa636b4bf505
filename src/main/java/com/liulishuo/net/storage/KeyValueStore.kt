/*
 * A singleton store whose put picks the typed setter from the value's runtime type.
 */
package com.liulishuo.net.storage

import com.liulishuo.net.prefs.SharedPrefs

/**
 * Loose key-value pairs, stored by the type of their value.
 */
class KeyValueStore private constructor() : SharedPrefs("lm.key.value.store") {

    /**
     * A null value removes the key, while Boolean, Int and Long keep their type. Anything else is
     * stored as its toString form; for example, a Double 1.5 becomes the string "1.5", so it must
     * be read back with getString.
     */
    fun put(key: String, value: Any?) {
        when (value) {
            null -> remove(key)
            is Boolean -> putBoolean(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            else -> putString(key, value.toString())
        }
    }

    companion object {
        private val shared by lazy { KeyValueStore() }

        @JvmStatic
        fun getInstance(): KeyValueStore = shared
    }
}
