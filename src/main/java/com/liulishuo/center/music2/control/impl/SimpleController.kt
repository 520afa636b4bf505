/*
 * Steps playback back or forward by a fixed 10000 from the current position, and reports both
 * directions as always available. No bound is applied here; seekTo clamps only the upper end.
 */
package com.liulishuo.center.music2.control.impl

import android.content.Context
import com.liulishuo.center.music2.host.MusicHost
import com.liulishuo.center.music2.model.MusicMeta
import com.liulishuo.center.music2.notification.NotificationHelper

class SimpleController(context: Context, host: MusicHost, musicMeta: MusicMeta) : BaseController(context, host, musicMeta) {

    override fun getPreviousId(): Long? = getPosition() - 10000L

    override fun hasPrevious(): Boolean = true

    override fun getNextId(): Long? = getPosition() + 10000L

    override fun hasNext(): Boolean = true

    override val notificationHelper: NotificationHelper.ActionRegistration = NotificationHelper.registerActions(context, this)
}
