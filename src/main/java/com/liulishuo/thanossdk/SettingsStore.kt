/*
 * Abstracts reading key-value settings and writing them through a batched editor; create backs it
 * with the private SharedPreferences file thanosConfig.
 */
package com.liulishuo.thanossdk

import android.content.Context

interface SettingsStore {
    fun getString(key: String, defValue: String?): String?
    fun getInt(key: String, defValue: Int): Int
    fun getBoolean(key: String, defValue: Boolean): Boolean

    /**
     * The block runs against an editor, and the implementation decides when its writes are
     * committed.
     */
    fun edit(block: SettingsStore.SettingsEditor.() -> Unit)

    interface SettingsEditor {
        fun putString(key: String, value: String)
        fun putInt(key: String, value: Int)
        fun putBoolean(key: String, value: Boolean)
    }

    companion object {
        fun create(context: Context): SettingsStore {
            val sp = context.getSharedPreferences("thanosConfig", Context.MODE_PRIVATE)
            return SharedPreferencesStore(sp)
        }
    }
}
