/*
 * Gives AudioPlayer implementations a shared event listener slot and remembers the last source
 * set. Subclasses overriding setSrc must call super so getSrc stays current.
 */
package com.liulishuo.center.music2.player.impl

import androidx.annotation.CallSuper
import com.liulishuo.center.music2.control.EventListener
import com.liulishuo.center.music2.player.AudioPlayer

abstract class BasePlayer : AudioPlayer {

    open var listener: EventListener? = null

    private var src: String? = null

    @CallSuper
    override fun setSrc(src: String) {
        this.src = src
    }

    override fun getSrc(): String? = src
}
