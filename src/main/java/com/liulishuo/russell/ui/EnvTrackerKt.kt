/*
 * Lets code read and update a tracker's env map. set resolves the tracker with unwrap, follows
 * ChainedTracker children, and applies an update to an EnvTrackerImpl's reference by
 * compare-and-set. The declared properties delegate to Unit, so each one reads params under its
 * own name and writes through set, and setting null removes the entry.
 */
package com.liulishuo.russell.ui

import com.liulishuo.russell.network.RussellException
import kotlin.reflect.KProperty
import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentHashMapOf

/**
 * Atomically updates the env map of the tracker this one resolves to.
 */
fun EnvTracker.set(block: PersistentMap<String, String>.() -> PersistentMap<String, String>) {
    when (val tracker = unwrap()) {
        is ChainedTracker -> tracker.child.set(block)
        is EnvTrackerImpl -> {
            val reference = tracker.envHolder
            // compare-and-set retry loop until the update wins
            do {
                val current = reference.get()
                // A null reference is treated as an empty map. Under contention block may run
                // several times, and each attempt recomputes from the latest map.
                val persistentMap: PersistentMap<String, String> = current ?: persistentHashMapOf()
            } while (!reference.compareAndSet(current, persistentMap.block()))
        }
    }
}

fun EnvTracker.failure(e: RussellException) {
    log(eventName, mapOf("failed_reason" to e.code))
}

var EnvTracker.timeout_threshold: String? by Unit
var EnvTracker.source: String? by Unit
var EnvTracker.category: String? by Unit
var EnvTracker.targetStatus: String? by Unit
var EnvTracker.currentStatus: String? by Unit
var EnvTracker.page_name: String? by Unit
var EnvTracker.type: String? by Unit
var EnvTracker.is_auto_retry: String? by Unit
var EnvTracker.provider: String? by Unit

// Properties are stored in the tracker's env map under the property's name.
private operator fun Unit.getValue(thisRef: EnvTracker, property: KProperty<*>): String? =
    thisRef.params[property.name]

private operator fun Unit.setValue(thisRef: EnvTracker, property: KProperty<*>, value: String?) {
    thisRef.set {
        // Setting page_name to null removes the "page_name" key instead of storing a null.
        if (value != null) put(property.name, value)
        else remove(property.name)
    }
}
