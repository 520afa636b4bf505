/*
 * Implements SettingsStore over Android SharedPreferences: reads delegate directly, and edit wraps
 * one SharedPreferences.Editor so that a whole block of puts is written together.
 */
package com.liulishuo.thanossdk

import android.content.SharedPreferences

class SharedPreferencesStore(private val preferences: SharedPreferences) : SettingsStore {

    override fun edit(block: SettingsStore.SettingsEditor.() -> Unit) {
        val editor = this.preferences.edit()
        SharedPreferencesEditor(editor).block()
        // Puts stay pending in the editor until this apply, which commits them in memory at once
        // and to disk asynchronously; if the block throws, apply is skipped and nothing is
        // written.
        editor.apply()
    }

    override fun getString(key: String, defValue: String?): String? {
        return this.preferences.getString(key, defValue)
    }

    override fun getInt(key: String, defValue: Int): Int {
        return this.preferences.getInt(key, defValue)
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        return preferences.getBoolean(key, defValue)
    }

    /**
     * Forwards each put to the wrapped editor without applying it.
     */
    class SharedPreferencesEditor(private val editor: SharedPreferences.Editor) : SettingsStore.SettingsEditor {
        override fun putString(key: String, value: String) {
            editor.putString(key, value)
        }

        override fun putInt(key: String, value: Int) {
            editor.putInt(key, value)
        }

        override fun putBoolean(key: String, value: Boolean) {
            editor.putBoolean(key, value)
        }

    }
}
