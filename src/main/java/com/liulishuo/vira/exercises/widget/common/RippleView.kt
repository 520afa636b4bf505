/*
 * Draws concentric circles centred in a square view, each growing from a start radius to an end
 * radius while its alpha moves between two set values. The values come from styled attributes read
 * once at construction, and each RippleCircle captures them when it is created. start() builds
 * enough circles to cover one duration, and an Rx interval then restarts them in turn on the
 * main-thread scheduler. onDraw paints only the circles whose AnimatorSet is running, so a
 * finished circle vanishes.
 */
package com.liulishuo.vira.exercises.widget.common

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.liulishuo.sdk.runtime.AppSchedulers
import com.liulishuo.ui.observer.DefaultSubscriber
import com.liulishuo.vira.exercises.ExerciseResources
import rx.Observable
import rx.Subscription
import java.util.concurrent.TimeUnit

class RippleView @JvmOverloads constructor(context: Context,
                                           attrs: AttributeSet? = null,
                                           defStyle: Int = 0)
    : View(context, attrs, defStyle) {

    private var centerX = 0f
    private var centerY = 0f

    private var subscription: Subscription? = null
    /**
     * Rebuilt on each start(). Circles later in the list are painted over earlier ones.
     */
    private val circles: ArrayList<RippleCircle>
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var startRadius: Int = 0
    private var endRadius: Int = 0
    private var color: Int = 0
    private var startAlpha: Int = 0
    private var endAlpha: Int = 0
    private var duration: Long = 0
    private var interval: Long = 0

    init {
        circles = ArrayList()

        val a = context.obtainStyledAttributes(attrs, ExerciseResources.styleable.RippleView)
        this.startRadius = a.getDimensionPixelSize(ExerciseResources.styleable.RippleView_rippleStartRadius, 0)
        this.endRadius = a.getDimensionPixelSize(ExerciseResources.styleable.RippleView_rippleEndRadius, 0)
        this.color = a.getColor(ExerciseResources.styleable.RippleView_rippleColor, 0)
        this.startAlpha = a.getInteger(ExerciseResources.styleable.RippleView_rippleStartAlpha, 0)
        this.endAlpha = a.getInteger(ExerciseResources.styleable.RippleView_rippleEndAlpha, 0)
        // Both values are milliseconds. They default to 2000 and 1000 when the attribute is
        // absent.
        this.duration = a.getInt(ExerciseResources.styleable.RippleView_rippleDuration, 2000).toLong()
        this.interval = a.getInt(ExerciseResources.styleable.RippleView_rippleInterval, 1000).toLong()
        a.recycle()

        this.mPaint.color = color
    }

    /**
     * The incoming specs are ignored, so the view is always a square twice endRadius wide. For
     * example, an endRadius of 40px gives 80x80 with the centre at (40, 40).
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = endRadius * 2
        setMeasuredDimension(size, size)
        centerX = endRadius.toFloat()
        centerY = centerX
    }

    /**
     * The one Paint is shared, so its alpha is overwritten for each circle just before that circle
     * is drawn.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (circle in circles) {
            if (circle.animatorSet.isRunning) {
                mPaint.alpha = circle.alpha
                canvas.drawCircle(centerX, centerY, circle.radius.toFloat(), mPaint)
            }
        }
    }

    fun start() {
        // Drops the circles and ticks from any earlier start so they don't pile up.
        subscription?.unsubscribe()
        cancelAll()

        // 根据速度算出，最多有多少个波纹
        val waveCount = Math.ceil(duration.toDouble() / interval.toDouble()).toInt()

        // 创建对应的波纹数量
        for (i in 0 until waveCount) {
            // For example, duration 2000 and interval 1000 give 2 circles, while 2500 and 1000
            // give 3. Either way, a circle has finished or nearly finished by the time its turn
            // comes round again.
            circles.add(RippleCircle())
        }

        // Restarts the circles one after another on each tick
        var index = 0

        // The first tick fires only after one interval, so nothing is drawn until then. index
        // keeps climbing, and the modulo wraps it onto the circles.
        subscription = Observable.interval(interval, TimeUnit.MILLISECONDS,
            AppSchedulers.getMainThreadScheduler())
            .subscribe(object : DefaultSubscriber<Long>() {
                override fun onNext(t: Long?) {
                    super.onNext(t)
                    circles.getOrNull(index++ % waveCount)?.apply {
                        // Cancelling first makes a set that is still running restart from its
                        // start values.
                        animatorSet.cancel()
                        animatorSet.start()
                    }
                }
            })
    }

    /**
     * Only new ripples stop. Circles already animating keep invalidating and drawing until they
     * end.
     */
    fun stop() {
        subscription?.apply {
            unsubscribe()
        }
        invalidate()
    }

    /**
     * The sets are cancelled before the list is cleared so that discarded circles stop calling
     * invalidate.
     */
    private fun cancelAll() {
        for (circle in circles) {
            circle.animatorSet.cancel()
        }
        circles.clear()
    }

    /**
     * Ends the ticks and the animators once the view leaves its window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        subscription?.unsubscribe()
        cancelAll()
    }

    /**
     * Declared inner so that it reads the view's current radius, alpha and duration settings and
     * calls the view's invalidate.
     */
    private inner class RippleCircle {

        var radius: Int = 0
        var alpha: Int = 0
        val animatorSet: AnimatorSet

        /**
         * Both animators share one duration and play together, so radius and alpha reach their end
         * values at the same moment.
         */
        init {
            val radiusAnim = ValueAnimator.ofInt(startRadius, endRadius)
            radiusAnim.duration = duration

            radiusAnim.addUpdateListener { valueAnimator ->
                radius = valueAnimator.animatedValue as Int
                invalidate()
            }

            val alphaAnim = ValueAnimator.ofInt(startAlpha, endAlpha)
            alphaAnim.duration = duration
            alphaAnim.addUpdateListener { valueAnimator ->
                alpha = valueAnimator.animatedValue as Int
                invalidate()
            }

            animatorSet = AnimatorSet()
            animatorSet.playTogether(radiusAnim, alphaAnim)
        }
    }

    private companion object
}
