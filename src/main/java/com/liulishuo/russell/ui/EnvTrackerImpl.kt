/*
 * Keeps tracker parameters as a persistent map inside an atomic reference, and copies them to and
 * from an Android Bundle stored under a key the caller gives. Restoring merges the saved entries
 * into the current map through set instead of replacing it.
 */
package com.liulishuo.russell.ui

import android.os.Bundle
import java.util.concurrent.atomic.AtomicReference
import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentHashMapOf

class EnvTrackerImpl(
    val envHolder: AtomicReference<PersistentMap<String, String>> =
        AtomicReference(persistentHashMapOf())
) : EnvTracker {

    override val params: Map<String, String>
        get() = envHolder.get() ?: persistentHashMapOf()

    override fun saveState(outState: Bundle, key: String) {
        envHolder.get()?.let {
            val bundle = Bundle().apply {
                it.forEach { (k, v) ->
                    putString(k, v)
                }
            }
            // Nothing is written when the reference holds null.
            outState.putParcelable(key, bundle)
        }
    }

    override fun restoreState(savedInstanceState: Bundle, key: String) {
        savedInstanceState.getBundle(key)?.let {
            val recovered = it.keySet().fold(
                persistentHashMapOf<String, String>()
            ) { pMap, key1 -> it.getString(key1)?.let { s -> pMap.put(key1, s) } ?: pMap }
            this.set { putAll(recovered) }
        }
    }

    override fun toString() = "[Impl ${envHolder.get()}]"
}
