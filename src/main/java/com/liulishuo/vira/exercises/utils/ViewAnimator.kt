/*
 * Spring-driven view animations, all created on the single SpringSystem held in springSystem and
 * grouped into nested objects. Each method builds one or two anim objects and sets the target,
 * spring config, optional delay and end action, then launches them with animateTo or start. When
 * two animations run together they share a delay. A non-null onEnd is wrapped in RunnableCallback,
 * and a null onEnd passes null as the end action. Expression-bodied methods return whatever the
 * last launched builder call returns.
 */
package com.liulishuo.vira.exercises.utils

import android.view.View
import com.facebook.rebound.SpringSystem
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.anim.AlphaAnim
import com.liulishuo.ui.anim.MoveAnim
import com.liulishuo.ui.anim.RotateAnim
import com.liulishuo.ui.anim.ScaleAnim
import com.liulishuo.ui.anim.ShakeAnim
import com.liulishuo.ui.anim.TranslateAnim

object ViewAnimator {

  /**
   * One shared SpringSystem, and every animator below creates its anims on it through
   * with(springSystem).
   */
  val springSystem: SpringSystem = SpringSystem.create()

  /**
   * Pops a view in: scale goes from 0.64 to 1.0 and alpha from 0 to 1, both after the same delay.
   * onEnd is attached to the scale animation only, so it fires when scale ends regardless of
   * alpha.
   */
  fun springPop(
      view: View,
      delay: Int = 0,
      onEnd: (() -> Unit)? = null
  ) = with(springSystem) {
    ScaleAnim.create(this).target(view)
        .springConfig(500, 23, 0.0)
        .delay(delay)
        .fromValue(
            0.64f)
        .withEndAction(onEnd?.let { RunnableCallback(it) })
        .animateTo(
            1.0)
    AlphaAnim.create(this).target(view)
        .springConfig(500, 23, 0.0)
        .delay(delay)
        .fromValue(0f)
        .animateTo(1.0)
  }

  object TransitionAnimator {

    fun slideUpIn(
        view: View,
        delay: Int = 0,
        onEnd: (() -> Unit)? = null
    ) = with(springSystem) {
      // Starts 268 dp below its resting position, converted with UiUtils.dpToPxFloat, and springs
      // back to offset (0, 0) alongside the rotation below.
      TranslateAnim.create(this).from(0f, UiUtils.dpToPxFloat(268)).to(0f, 0f).target(view)
          .delay(delay)
          .springConfig(500, 60, 0.0)
          .start()
      // The rotation from 10 to 0 carries onEnd, so the callback follows the rotation, not the
      // translation.
      RotateAnim.create(this).target(view)
          .delay(delay)
          .withEndAction(onEnd?.let { RunnableCallback(it) })
          .springConfig(500, 60, 0.0)
          .fromValue(10f)
          .animateTo(0.0)
    }

    fun shrinkIn(
        view: View,
        delay: Int = 0,
        onEnd: (() -> Unit)? = null
    ) = with(springSystem) {
      // Only fromValue is set and start() is used, so the end scale is whatever ScaleAnim.start
      // targets.
      ScaleAnim.create(this).target(view)
          .delay(delay)
          .fromValue(
              0.858f)
          .springConfig(400, 30, 0.0)
          .withEndAction(onEnd?.let { RunnableCallback(it) })
          .start()
    }

    fun wobbleFade(
        view: View,
        delay: Int = 0,
        onEnd: (() -> Unit)? = null
    ) = with(springSystem) {
      ShakeAnim.create(this).target(view)
          .delay(delay)
          .springConfig(1000, 5, 50.0)
          .withEndAction(onEnd?.let { RunnableCallback(it) })
          .animateTo(
              0.0)
    }

    /**
     * delay and onEnd have no defaults here, so callers must pass both. The view is moved toward
     * (0, 0) through MoveAnim.to.
     */
    fun springSettle(view: View,
        delay: Int, onEnd: (() -> Unit)?
    ) = with(springSystem) {
      MoveAnim.create(this).to(0f, 0f).target(view)
          .delay(delay)
          .springConfig(500, 60, 0.0)
          .withEndAction(onEnd?.let { RunnableCallback(it) })
          .start()
    }

    /**
     * Starts from the view's current alpha, so a half-faded view springs up to 1.0 without first
     * jumping.
     */
    fun restoreAlpha(view: View) = with(springSystem) {
      AlphaAnim.create(this).target(view).fromValue(view.alpha)
          .springConfig(500, 60, 0.0)
          .animateTo(1.0)
    }

  }

  object SlideAnimator {

    fun slideDownIn(
        view: View,
        delay: Int = 0,
        onEnd: (() -> Unit)? = null
    ) = with(springSystem) {
      // Begins one measuredHeight above its resting position. If the view has not been measured
      // yet, measuredHeight is 0 and there is no visible slide.
      TranslateAnim.create(this)
          .from(0f, -view.measuredHeight.toFloat()).to(0f, 0f).target(view)
          .springConfig(500, 60, 0.0)
          .delay(delay)
          .withEndAction(onEnd?.let { RunnableCallback(it) })
          .start()
    }

    fun slideDownFadeIn(
        view: View,
        delay: Int = 0,
        onEnd: (() -> Unit)? = null
    ) = with(springSystem) {
      TranslateAnim.create(this)
          .from(0f, -view.measuredHeight.toFloat()).to(0f, 0f).target(view)
          .springConfig(500, 60, 0.0)
          .delay(delay)
          .start()
      // The fade runs with the same delay as the slide, and onEnd is tied to the fade only.
      AlphaAnim.create(this).target(view).fromValue(0f)
          .springConfig(500, 60, 0.0)
          .delay(delay)
          .withEndAction(onEnd?.let { RunnableCallback(it) })
          .animateTo(1.0)
    }

    fun slideDownAndFade(
        view: View,
        delay: Int = 0,
        onEnd: (() -> Unit)? = null
    ) = with(springSystem) {
      // Performs the same slide and fade steps as slideDownFadeIn.
      TranslateAnim.create(this)
          .from(0f, -view.measuredHeight.toFloat()).to(0f, 0f).target(view)
          .springConfig(500, 60, 0.0)
          .delay(delay)
          .start()
      AlphaAnim.create(this).target(view).fromValue(0f)
          .springConfig(500, 60, 0.0)
          .delay(delay)
          .withEndAction(onEnd?.let { RunnableCallback(it) })
          .animateTo(1.0)
    }

    fun fadeInBoth(view: View,
        delay: Int = 0,
        onEnd: (() -> Unit)?
    ) = with(springSystem) {
      // onEnd is given to both the scale and the alpha animation, so a non-null callback is
      // invoked once for each.
      ScaleAnim.create(this).target(view).springConfig(500, 60, 0.0)
          .fromValue(0f).delay(delay)
          .withEndAction(onEnd?.let { RunnableCallback(it) })
          .animateTo(1.0)
      AlphaAnim.create(this).target(view).springConfig(500, 60, 0.0)
          .fromValue(0f).delay(delay)
          .withEndAction(onEnd?.let { RunnableCallback(it) })
          .animateTo(1.0)
    }

    fun fadeOutBoth(
        view: View,
        delay: Int = 0,
        onEnd: (() -> Unit)?
    ) = with(springSystem) {
      // As in fadeInBoth, onEnd is attached twice, and scale and alpha both go from 1 to 0.
      ScaleAnim.create(this).target(view).springConfig(500, 60, 0.0)
          .fromValue(1f).delay(delay)
          .withEndAction(onEnd?.let { RunnableCallback(it) })
          .animateTo(0.0)
      AlphaAnim.create(this).target(view).springConfig(500, 60, 0.0)
          .fromValue(1f).delay(delay)
          .withEndAction(onEnd?.let { RunnableCallback(it) })
          .animateTo(0.0)
    }

  }

  object ScaleAnimator {

    /**
     * This has a block body, so unlike most neighbours it returns Unit. x and y are converted to
     * floats for MoveAnim.to.
     */
    fun springMove(view: View, x: Int, y: Int, delay: Int, onEnd: (() -> Unit)?) {
      with(springSystem) {
        MoveAnim.create(this).to(x.toFloat(), y.toFloat()).target(view)
            .springConfig(500, 60, 0.0)
            .withEndAction(onEnd?.let { RunnableCallback(it) })
            .delay(delay)
            .start()

      }
    }

    fun springIn(view: View, onEnd: (() -> Unit)?) = with(springSystem) {
      ScaleAnim.create(this).target(view).springConfig(
          500, 20, 0.0)
          .withEndAction(onEnd?.let { RunnableCallback(it) })
          .fromValue(0.86f)
          .animateTo(1.0)
    }

    fun bounceIn(view: View, onEnd: (() -> Unit)?) = with(springSystem) {
      // Uses start() with no delay and the same spring settings as wobbleFade.
      ShakeAnim.create(this).target(view)
          .springConfig(1000, 5, 50.0)
          .withEndAction(onEnd?.let { RunnableCallback(it) })
          .start()
    }

    fun fadeOutQuick(view: View) = with(springSystem) {
      // Dims to 0.2 rather than hiding. fadeOutSlow and fadeInSlow both start from that 0.2 value.
      AlphaAnim.create(this).target(view)
          .springConfig(500, 60, 0.0)
          .fromValue(1f)
          .animateTo(0.2)
    }

    fun fadeOutSlow(view: View, onEnd: (() -> Unit)? = null) = with(springSystem) {
      AlphaAnim.create(this).target(view)
          .springConfig(1000, 60, 0.0)
          .fromValue(0.2f)
          .withEndAction(onEnd?.let { RunnableCallback(it) })
          .animateTo(0.0)
    }

    fun fadeInSlow(view: View, onEnd: (() -> Unit)? = null) = with(springSystem) {
      AlphaAnim.create(this).target(view).springConfig(1000, 60, 0.0)
          .fromValue(0.2f)
          .withEndAction(onEnd?.let { RunnableCallback(it) })
          .animateTo(
              1.0)
    }

    fun fadeOutFast(view: View, onEnd: (() -> Unit)? = null) = with(springSystem) {
      AlphaAnim.create(this).target(view)
          .springConfig(500, 60, 0.0)
          .fromValue(1.0f)
          .withEndAction(onEnd?.let { RunnableCallback(it) })
          .animateTo(
              0.0)
    }

    /**
     * Waits a fixed 500 delay, then scales from 1.0 up to 1.33. There is no end callback, and
     * nothing here scales it back.
     */
    fun springOvershoot(view: View) = with(springSystem) {
      ScaleAnim.create(this).target(view)
          .springConfig(500, 60, 0.0)
          .delay(500)
          .fromValue(1.0f)
          .animateTo(
              1.33)
    }

  }

  object FadeAnimator {

    fun fadeInSoft(view: View, onEnd: (() -> Unit)?) {
      // Sets alpha to 0.40 at once, so the view already shows 0.40 before the spring animation
      // begins. fromValue below uses the same value.
      view.setAlpha(0.40f)
      with(springSystem) {
        AlphaAnim.create(this).target(view).fromValue(0.40f)
            .springConfig(500, 45, 0.0)
            .withEndAction(onEnd?.let { RunnableCallback(it) })
            .start()
      }
    }

    fun slideUpIn(view: View, onEnd: (() -> Unit)?) = with(springSystem) {
      // Uses the laid-out height, not measuredHeight as SlideAnimator does, so the view must
      // already be laid out to slide.
      TranslateAnim.create(this).from(0f, view.height.toFloat()).to(0f, 0f).target(view)
          .springConfig(500, 45, 0.0)
          .withEndAction(onEnd?.let { RunnableCallback(it) })
          .start()
    }

    fun fadeOutPulse(
        view: View,
        delay: Int = 0,
        onEnd: (() -> Unit)? = null
    ) = with(springSystem) {
      // Scale and alpha both start at 0 with the same delay, and only the alpha animation carries
      // onEnd.
      ScaleAnim.create(this).target(view)
          .springConfig(400, 23, 0.0)
          .delay(delay)
          .fromValue(0f)
          .start()
      AlphaAnim.create(this).target(view).springConfig(400, 23, 0.0)
          .withEndAction(onEnd?.let { RunnableCallback(it) })
          .delay(delay)
          .fromValue(0f)
          .start()
  }

  }

}
