/*
 * Gives an object an owned tracker, held in an AtomicReference, that can be combined with a
 * tracker inherited from elsewhere. Assigning inheritedTracker merges the new tracker into the
 * owned one with a compare-and-set loop. Once the owned tracker is a ChainedTracker, later
 * inherited trackers leave it as it is.
 */
package com.liulishuo.russell.ui

import java.util.concurrent.atomic.AtomicReference
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

interface RussellTrackable {

    val tracker: EnvTracker

    var inheritedTracker: EnvTracker?

    private class TrackerDelegate(
        private val impl: RussellTrackable.Impl
    ) : ObservableProperty<EnvTracker?>(null) {

        override fun afterChange(property: KProperty<*>, oldValue: EnvTracker?, newValue: EnvTracker?) {
            if (newValue != null) {
                // The loop retries if another thread replaced the owned tracker between the read
                // and the compare-and-set.
                do {
                    val ownedTracker = impl.get()
                    val merged = when (ownedTracker) {
                        is ChainedTracker -> ownedTracker
                        else -> newValue.merge(ownedTracker ?: EnvTrackerImpl())
                    }
                } while (!impl.compareAndSet(ownedTracker, merged))
            }
        }
    }

    class Impl : AtomicReference<EnvTracker>(EnvTrackerImpl()), RussellTrackable {

        private val inheritedTrackerDelegate = TrackerDelegate(this)

        override val tracker: EnvTracker
            get() {
                // A null reference is replaced by a new EnvTrackerImpl, which is stored before it
                // is returned.
                return get() ?: EnvTrackerImpl().also { set(it) }
            }

        override var inheritedTracker: EnvTracker? by inheritedTrackerDelegate
    }

    companion object {

        /**
         * Without an argument, the Impl keeps the EnvTrackerImpl it starts with, because
         * inheritedTracker is assigned only when it is non-null.
         */
        fun create(inheritedTracker: EnvTracker? = null): Impl {
            return Impl()
                .also {
                    if (inheritedTracker != null) {
                        it.inheritedTracker = inheritedTracker
                    }
                }
        }
    }
}
