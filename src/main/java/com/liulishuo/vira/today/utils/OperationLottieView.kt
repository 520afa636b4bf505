/*
 * Lottie view that, when auto-hide is on, hides itself while progress callbacks arrive and slides
 * back in from the right once an update reports full progress. It is a ProgressListener, so it
 * only reacts when registered with a progress source, and setAutoHide must be called first to turn
 * the behaviour on.
 */
package com.liulishuo.vira.today.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.liulishuo.ui.anim.AnimBuilder
import com.liulishuo.ui.utils.ProgressListener

class OperationLottieView @JvmOverloads constructor(context : Context, attributeSet: AttributeSet? = null, defStyleAttr : Int = 0) : LottieAnimationView(context, attributeSet, defStyleAttr), ProgressListener{

  private var autoHide : Boolean = false

  // Slides the view back in from the right once progress is complete
  override fun onUpdate(position: Int, total: Int, progress: Float, fromUser: Boolean) {
    // Exact float comparison: only an update reporting exactly 1.0 brings the view back.
    if (autoHide && visibility == View.GONE && progress == 1F) {
      visibility = View.VISIBLE
      // Offsetting by its own width parks the view just past its right edge, then the animation
      // moves translationX back to 0.
      translationX = width.toFloat()
      AnimBuilder.create()
              .translationX(translationX, .0f)
              .translationY(.0f, .0f)
              .target(this)
              .config(400, 50, .0)
              .start()
    }
  }

  override fun onStart(position: Int, total: Int) {

  }

  override fun onProgress(position: Int, total: Int, progress: Float, fromUser: Boolean) {
    if (autoHide && visibility == View.VISIBLE) {
      visibility = View.GONE
    }
  }

  override fun onEnd(position: Int, total: Int) {

  }

  fun setAutoHide(autoHide: Boolean) {
    this.autoHide = autoHide
  }
}
