/*
 * Spring animations built on Rebound, each driving one property of a view. SpringAnim holds the
 * builder state and runs the spring; each subclass supplies the rest value, reads the property and
 * writes a spring value to the view. animateTo creates a new spring that starts at fromValue or
 * the current property, applies every update through apply, and sets the end value after the
 * delay. AlphaAnim, ScaleAnim, RotateAnim and ShakeAnim drive the property directly; TranslateAnim
 * and MoveAnim drive a fraction from 0 to 1 and interpolate x and y from it.
 */
package com.liulishuo.ui.anim

import android.view.View
import com.facebook.rebound.SimpleSpringListener
import com.facebook.rebound.Spring
import com.facebook.rebound.SpringConfig
import com.facebook.rebound.SpringSystem

/**
 * A spring-driven animation of one property of a view: the spring runs from the start value to the
 * value given to animateTo (or the property's rest value for start), after an optional delay, and
 * runs the end action when it comes to rest.
 */
abstract class SpringAnim<T : SpringAnim<T>>(private val springSystem: SpringSystem) {

    protected var view: View? = null
    private var config = SpringConfig.defaultConfig
    private var velocity = 0.0
    private var delay = 0
    private var endAction: Runnable? = null
    /**
     * Null means the spring starts from the property's current value. Once set, the value is kept
     * for every later animateTo on this instance.
     */
    private var from: Float? = null

    /**
     * The value start() animates to.
     */
    protected abstract val restValue: Double

    protected abstract fun currentValue(view: View): Float

    protected abstract fun apply(view: View, value: Float)

    /**
     * The cast holds because each subclass passes itself as T, e.g. AlphaAnim extends
     * SpringAnim<AlphaAnim>; it lets every builder method return the subclass type.
     */
    @Suppress("UNCHECKED_CAST")
    private fun self() = this as T

    fun target(view: View): T = self().also { this.view = view }

    fun springConfig(tension: Int, friction: Int, velocity: Double): T = self().also {
        // SpringConfig.fromOrigamiTensionAndFriction converts tension and friction into a config;
        // velocity becomes the spring's starting speed.
        config = SpringConfig.fromOrigamiTensionAndFriction(tension.toDouble(), friction.toDouble())
        this.velocity = velocity
    }

    fun delay(delay: Int): T = self().also { this.delay = delay }

    fun withEndAction(endAction: Runnable?): T = self().also { this.endAction = endAction }

    fun fromValue(from: Float): T = self().also { this.from = from }

    fun start() = animateTo(restValue)

    fun animateTo(value: Double) {
        // Without a target, nothing runs and the end action is never called.
        val view = view ?: return
        // The start value is applied at once, so the view jumps there even while the delay runs.
        from?.let { apply(view, it) }
        // Set by whichever path runs the end action first; the delayed check skips its own run
        // when it is already true.
        var ended = false
        val spring: Spring = springSystem.createSpring()
            .setSpringConfig(config)
            .setCurrentValue((from ?: currentValue(view)).toDouble())
            .setVelocity(velocity)
        // Each update writes the spring's value through apply; e.g. AlphaAnim going from 0 to 1
        // sets alpha to about 0.5 partway through.
        spring.addListener(object : SimpleSpringListener() {
            override fun onSpringUpdate(spring: Spring) {
                apply(view, spring.currentValue.toFloat())
            }

            override fun onSpringAtRest(spring: Spring) {
                ended = true
                spring.destroy()
                endAction?.run()
            }
        })
        // The delay is in milliseconds, and the task runs on the view's UI thread. The spring only
        // heads for value once this task runs.
        view.postDelayed({
            // When the spring already rests at value, e.g. AlphaAnim with fromValue(1f) and
            // start(), setting endValue would start no motion, so the end action runs here
            // directly instead.
            if (!ended && spring.isAtRest && spring.currentValue == value) {
                ended = true
                spring.destroy()
                endAction?.run()
            } else {
                spring.endValue = value
            }
        }, delay.toLong())
    }
}

class AlphaAnim(springSystem: SpringSystem) : SpringAnim<AlphaAnim>(springSystem) {
    companion object {
        fun create(springSystem: SpringSystem) = AlphaAnim(springSystem)
    }

    /**
     * Full opacity is the rest value, so start() fades toward alpha 1.
     */
    override val restValue = 1.0

    override fun currentValue(view: View) = view.alpha

    override fun apply(view: View, value: Float) {
        view.alpha = value
    }
}

class ScaleAnim(springSystem: SpringSystem) : SpringAnim<ScaleAnim>(springSystem) {
    companion object {
        fun create(springSystem: SpringSystem) = ScaleAnim(springSystem)
    }

    override val restValue = 1.0

    /**
     * Only scaleX is read; apply always writes the same value to scaleX and scaleY.
     */
    override fun currentValue(view: View) = view.scaleX

    override fun apply(view: View, value: Float) {
        view.scaleX = value
        view.scaleY = value
    }
}

class RotateAnim(springSystem: SpringSystem) : SpringAnim<RotateAnim>(springSystem) {
    companion object {
        fun create(springSystem: SpringSystem) = RotateAnim(springSystem)
    }

    /**
     * start() turns the view back to rotation 0.
     */
    override val restValue = 0.0

    override fun currentValue(view: View) = view.rotation

    override fun apply(view: View, value: Float) {
        view.rotation = value
    }
}

/**
 * Shakes sideways: the spring's velocity throws the view off its place and it swings back.
 */
class ShakeAnim(springSystem: SpringSystem) : SpringAnim<ShakeAnim>(springSystem) {
    companion object {
        fun create(springSystem: SpringSystem) = ShakeAnim(springSystem)
    }

    override val restValue = 0.0

    /**
     * With the velocity from springConfig left at 0 and translationX already 0, start() produces
     * no visible motion.
     */
    override fun currentValue(view: View) = view.translationX

    override fun apply(view: View, value: Float) {
        view.translationX = value
    }
}

/**
 * Moves the view's translation from one point to another; the spring runs from 0 to 1 along the
 * way.
 */
class TranslateAnim(springSystem: SpringSystem) : SpringAnim<TranslateAnim>(springSystem) {
    companion object {
        fun create(springSystem: SpringSystem) = TranslateAnim(springSystem)
    }

    private var fromX: Float? = null
    private var fromY: Float? = null
    private var toX = 0f
    private var toY = 0f

    fun from(x: Float, y: Float) = also { fromX = x; fromY = y }

    fun to(x: Float, y: Float) = also { toX = x; toY = y }

    /**
     * The spring drives a fraction that is 0 at the from point and 1 at the to point; e.g. from
     * (0, 0) to (100, 40), a fraction of 0.5 gives (50, 20), and an overshoot past 1 carries the
     * view beyond the to point.
     */
    override val restValue = 1.0

    override fun currentValue(view: View): Float {
        // currentValue only fills start coordinates that are still unset, so a point given earlier
        // through from() wins and is kept for later runs. Returning 0 starts the fraction at the
        // from point.
        if (fromX == null) fromX = view.translationX
        if (fromY == null) fromY = view.translationY
        return 0f
    }

    override fun apply(view: View, value: Float) {
        view.translationX = fromX!! + (toX - fromX!!) * value
        view.translationY = fromY!! + (toY - fromY!!) * value
    }
}

/**
 * Moves the view from where it is to the given translation.
 */
class MoveAnim(springSystem: SpringSystem) : SpringAnim<MoveAnim>(springSystem) {
    companion object {
        fun create(springSystem: SpringSystem) = MoveAnim(springSystem)
    }

    private var fromX = 0f
    private var fromY = 0f
    private var toX = 0f
    private var toY = 0f

    fun to(x: Float, y: Float) = also { toX = x; toY = y }

    /**
     * Same fraction from 0 to 1 as TranslateAnim.
     */
    override val restValue = 1.0

    /**
     * The start point is read again on every animateTo, so a second run starts where the view is
     * now, unlike TranslateAnim, which keeps the start it read first.
     */
    override fun currentValue(view: View): Float {
        fromX = view.translationX
        fromY = view.translationY
        return 0f
    }

    override fun apply(view: View, value: Float) {
        // E.g. starting from translation (20, 0) with to(120, 0), a fraction of 0.25 gives x = 20
        // + 100 * 0.25 = 45.
        view.translationX = fromX + (toX - fromX) * value
        view.translationY = fromY + (toY - fromY) * value
    }
}
