/*
 * Combines two trackers so that property lookups see both, while state saving and restoring touch
 * only the child. Merging into an existing chain returns that chain instead of wrapping it again.
 */
package com.liulishuo.russell.ui

import android.os.Bundle
import kotlinx.collections.immutable.toPersistentMap

internal class ChainedTracker(
    private val parent: EnvTracker,
    val child: EnvTracker
) : EnvTracker {

    override val root: EnvTracker
        get() = super.root

    override val trackerName: String
        get() = super.trackerName

    /**
     * Only the child's state goes into the bundle; the parent is left alone.
     */
    override fun saveState(outState: Bundle, key: String) {
        child.saveState(outState, key)
    }

    override fun restoreState(savedInstanceState: Bundle, key: String) {
        child.restoreState(savedInstanceState, key)
    }

    override fun trackEvent(name: String, params: Map<String, Any>) {
        super.trackEvent(name, params)
    }

    override fun trackEventOnce(name: String, params: Map<String, Any>) {
        super.trackEventOnce(name, params)
    }

    /**
     * The child's entries are added over the parent's, so on a duplicate key the child's value
     * wins.
     */
    override val properties: Map<String, String>
        get() = parent.properties.toPersistentMap().putAll(child.properties)

    /**
     * If other is already this chain's child, or is a chain whose parent is this one, the existing
     * object is returned instead of being nested further.
     */
    override fun merge(other: EnvTracker): EnvTracker {
        return when {
            child === other -> this
            other is ChainedTracker && other.parent === this -> other
            else -> super.merge(other)
        }
    }

    override fun toString(): String {
        return "[$parent, $child]"
    }
}
