/*
 * Builds the MusicController for one track. It wraps the host with two host extensions, picks a
 * controller class from the track's feature, then wraps that controller in three support
 * extensions before returning it.
 */
package com.liulishuo.center.music2.control

import android.content.Context
import com.liulishuo.center.music2.control.impl.DottedController
import com.liulishuo.center.music2.control.impl.SimpleController
import com.liulishuo.center.music2.control.support.studyTimeStatisticSupport
import com.liulishuo.center.music2.control.support.umsSupport
import com.liulishuo.center.music2.control.support.viraCustomOperationSupport
import com.liulishuo.center.music2.host.MusicHost
import com.liulishuo.center.music2.host.delegate.assumedDurationSupport
import com.liulishuo.center.music2.host.delegate.autoFreezeSupport
import com.liulishuo.center.music2.model.MusicFeature
import com.liulishuo.center.music2.model.MusicMeta

object ControllerFactory {

    fun create(context: Context, host: MusicHost, musicMeta: MusicMeta): MusicController {
        // The controller gets this wrapped host instead of host, so its host calls go through both
        // extensions, while the decorators below receive the plain host.
        val assumedDurationPext = host.autoFreezeSupport().assumedDurationSupport(musicMeta)
        // Only a Dotted feature selects DottedController, which casts the feature to Dotted; every
        // other feature uses SimpleController.
        val controller = when (musicMeta.feature) {
            is MusicFeature.Dotted -> DottedController(context, assumedDurationPext, musicMeta)
            else -> SimpleController(context, assumedDurationPext, musicMeta)
        }
        // Decorators are applied in this order, and the caller gets what umsSupport returns.
        return controller
            .viraCustomOperationSupport(host)
            .studyTimeStatisticSupport(host)
            .umsSupport()
    }

}
