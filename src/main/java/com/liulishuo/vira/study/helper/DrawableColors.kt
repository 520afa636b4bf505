package com.liulishuo.vira.study.helper

import android.graphics.Color
import android.graphics.RectF
import androidx.annotation.VisibleForTesting
import com.liulishuo.vira.study.model.DrawableModel

fun DrawableModel.toRectF(): RectF = this.buildRect()

fun String.isValidText(): Boolean = this.isValid()

fun String.parseColor(): Int = this.parseColorOrDefault()

/**
 * Empty text, or text that starts or ends with "$", "{" or "}", counts as invalid.
 */
private fun String.isValid() = !(this.isEmpty() or startsWith("$") or endsWith("$") or startsWith("{") or endsWith("}"))
private fun DrawableModel.buildRect(): RectF {
  // Missing coords default to 0, so an empty list places the rect at the origin.
  val left = coords.getOrElse(0) { 0 }.toFloat()
  val top = coords.getOrElse(1) { 0 }.toFloat()
  return RectF(left, top, left + width, top + height)
}

private fun String.parseColorOrDefault(): Int {
  // An unparseable color string yields transparent instead of throwing.
  var c = Color.TRANSPARENT
  try {
    c = Color.parseColor(this)
  } catch (e: Exception) {
    // do nothing
  }
  return c
}


@VisibleForTesting
fun DrawableModel.toARGBColorArray(): IntArray {
  val ret: IntArray
  // If either list is empty, the result is a single 0 (fully transparent).
  if (this.colors.isEmpty() or this.alphas.isEmpty()) {
    ret = intArrayOf(0)
  } else {
    ret = this.colors.mapIndexed { i, color ->
      val c = color.parseColorOrDefault()
      var alpha = 255
      try {
        // Alphas are percentages: 50 gives 50*255/100 = 127. A missing or non-numeric entry keeps
        // 255.
        alpha = ((alphas[i] as Number).toInt()) * 255 / 100
      } catch (e: Exception) {
        // do nothing
      }
      Color.argb(alpha, Color.red(c), Color.green(c), Color.blue(c))
    }.toIntArray()
  }

  return ret
}
