/*
 * Each getter and putter reopens the SharedPreferences file through the preferences property. That
 * file's name depends on isUserScoped and the current login, so a scoped subclass switches files
 * when the user changes. Every put and remove uses apply, which commits in memory at once and
 * writes to disk in the background.
 */
package com.liulishuo.net.prefs

import android.content.Context
import android.content.SharedPreferences
import com.liulishuo.net.user.UserHelper
import com.liulishuo.sdk.runtime.ContextHolder

/**
 * A preferences file; a user-scoped one is kept per signed-in user.
 */
open class SharedPrefs(private val name: String) {

    /**
     * Subclasses may supply their own Context; SerializablePrefs requires one.
     */
    protected open val context: Context
        get() = ContextHolder.getContext()

    protected open fun isUserScoped(): Boolean = false

    /**
     * This name is recomputed on every access. For example, name "lm.user.preferences" with login
     * "u42" opens "lm.user.preferences.u42".
     */
    val preferences: SharedPreferences
        get() = context.getSharedPreferences(if (isUserScoped()) "$name.${UserHelper.login}" else name, Context.MODE_PRIVATE)

    @JvmOverloads
    fun getBoolean(key: String, defValue: Boolean = false): Boolean = preferences.getBoolean(key, defValue)

    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    @JvmOverloads
    fun getString(key: String, defValue: String? = null): String? = preferences.getString(key, defValue)

    /**
     * A null value removes the key, as putString does in Android's editor.
     */
    fun putString(key: String, value: String?) = preferences.edit().putString(key, value).apply()

    @JvmOverloads
    fun getInt(key: String, defValue: Int = 0): Int = preferences.getInt(key, defValue)

    fun putInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    @JvmOverloads
    fun getLong(key: String, defValue: Long = 0L): Long = preferences.getLong(key, defValue)

    fun putLong(key: String, value: Long) = preferences.edit().putLong(key, value).apply()

    @JvmOverloads
    fun getStringSet(key: String, defValue: Set<String>? = null): Set<String>? = preferences.getStringSet(key, defValue)

    fun putStringSet(key: String, value: Set<String>?) = preferences.edit().putStringSet(key, value).apply()

    fun remove(key: String) = preferences.edit().remove(key).apply()

    companion object {
        // The lazy delegate builds this instance on first use, and its default mode is
        // synchronized.
        private val shared by lazy { SharedPrefs("lm.shared.preferences") }

        @JvmStatic
        fun getInstance(): SharedPrefs = shared
    }
}
