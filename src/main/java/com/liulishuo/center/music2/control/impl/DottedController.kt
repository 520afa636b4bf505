/*
 * Navigates a track split into segment start positions from its Dotted feature: previous and next
 * seek to a segment start before or after the current position.
 */
package com.liulishuo.center.music2.control.impl

import android.content.Context
import com.liulishuo.center.music2.host.MusicHost
import com.liulishuo.center.music2.model.MusicFeature
import com.liulishuo.center.music2.model.MusicMeta
import com.liulishuo.center.music2.notification.NotificationHelper
import com.liulishuo.ui.extension.safeLast

class DottedController(context: Context, host: MusicHost, musicMeta: MusicMeta) : BaseController(context, host, musicMeta) {

    /**
     * False when there is no second segment or the position is still before it, e.g. segments [0,
     * 30000] give false at 12000 and true at 40000.
     */
    override fun hasPrevious(): Boolean {
        if (feature.segments.getOrNull(1)?.let { getPosition() < it } != false) {
            return false
        }

        return true
    }

    /**
     * True only if a last segment exists and the position is still before it; a null from safeLast
     * gives false.
     */
    override fun hasNext(): Boolean {
        if (feature.segments.safeLast()?.let { getPosition() < it } != true) {
            return false
        }

        return true
    }

    /**
     * Scans backwards for the last start below the position and returns the start one before it,
     * e.g. [0, 30000, 60000] at 45000 finds 30000 and returns 0; at position 0 nothing is below,
     * so null.
     */
    override fun getPreviousId(): Long? {
        val position = getPosition()
        for (i in feature.segments.indices.reversed()) {
            val idx = feature.segments[i]
            if (idx < position) {
                return feature.segments.getOrNull(i - 1)
            }
        }

        return null
    }

    /**
     * Returns the first start strictly after the position, or null once the position reaches the
     * last start.
     */
    override fun getNextId(): Long? {
        val position = getPosition()
        for (i in feature.segments.indices) {
            val idx = feature.segments[i]
            if (idx > position) {
                return idx
            }
        }

        return null
    }

    override val notificationHelper: NotificationHelper.ActionRegistration = NotificationHelper.registerActions(context, this)

    private val feature = musicMeta.feature as MusicFeature.Dotted
}
