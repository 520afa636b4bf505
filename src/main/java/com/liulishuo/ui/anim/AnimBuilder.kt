/*
 * Collects start and end translations and spring settings, then passes them to one TranslateAnim
 * that has its own new SpringSystem. Values left unset stay 0: without a translationY call, y goes
 * from 0 to 0, which pins translationY at 0 instead of keeping the view's current y.
 */
package com.liulishuo.ui.anim

import android.view.View
import com.facebook.rebound.SpringSystem

/**
 * Springs a view's translation from one point to another on its own spring system.
 */
class AnimBuilder private constructor() {
    companion object {
        fun create() = AnimBuilder()
    }

    private val anim = TranslateAnim.create(SpringSystem.create())
    private var fromX = 0f
    private var fromY = 0f
    private var toX = 0f
    private var toY = 0f

    fun translationX(from: Float, to: Float) = also { fromX = from; toX = to }

    fun translationY(from: Float, to: Float) = also { fromY = from; toY = to }

    fun target(view: View) = also { anim.target(view) }

    fun config(tension: Int, friction: Int, velocity: Double) = also { anim.springConfig(tension, friction, velocity) }

    /**
     * fromX and fromY are always passed, even when they are 0, so TranslateAnim never reads the
     * view's current translation here. Without target, start does nothing, because
     * SpringAnim.animateTo returns when no view is set.
     */
    fun start() {
        anim.from(fromX, fromY).to(toX, toY).start()
    }
}
