package com.liulishuo.net.prefs

import android.content.Context
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Preferences holding one serialized object under [key].
 */
abstract class SerializablePrefs<T : Serializable>(name: String, private val key: String) : SharedPrefs(name) {

    abstract override val context: Context

    fun saveDefault(value: T?) {
        if (value == null) {
            remove(key)
            return
        }
        val bytes = ByteArrayOutputStream().also { out -> ObjectOutputStream(out).use { it.writeObject(value) } }.toByteArray()
        putString(key, Base64.encodeToString(bytes, Base64.NO_WRAP))
    }

    /**
     * Null when nothing is saved or the saved bytes no longer read back as T.
     */
    @Suppress("UNCHECKED_CAST")
    fun getDefault(): T? = try {
        getString(key)?.let { ObjectInputStream(ByteArrayInputStream(Base64.decode(it, Base64.NO_WRAP))).use { input -> input.readObject() as T } }
    } catch (e: Exception) {
        null
    }
}
