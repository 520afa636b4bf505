/*
 * A mutable, serializable rectangle that copies values in from the Android RectF or another
 * instance, reports size, emptiness and point hits, shrinks by insets, and converts back to a new
 * Android RectF.
 */
package com.liulishuo.vira.book.tetris.common

import java.io.Serializable

data class RectF(var left: Float = 0f,
                 var top: Float = 0f,
                 var right: Float = 0f,
                 var bottom: Float = 0f): Serializable {
  fun set(src: android.graphics.RectF) {
    this.left = src.left
    this.top = src.top
    this.right = src.right
    this.bottom = src.bottom
  }

  fun set(src: RectF) {
    this.left = src.left
    this.top = src.top
    this.right = src.right
    this.bottom = src.bottom
  }

  fun set(left: Float, top: Float, right: Float, bottom: Float) {
    this.left = left
    this.top = top
    this.right = right
    this.bottom = bottom
  }

  fun width() : Float = right - left

  fun height() : Float = bottom - top

  /**
   * Positive values shrink every side, so a width of 10 inset by dx 2 becomes 6; negative values
   * grow it.
   */
  fun inset(dx: Float, dy: Float) {
    left += dx
    top += dy
    right -= dx
    bottom -= dy
  }

  fun isEmpty() = left >= right || top >= bottom

  fun setEmpty() {
    bottom = 0f
    top = 0f
    right = 0f
    left = 0f
  }

  /**
   * Left and top edges count as inside, right and bottom do not, and an empty or inverted
   * rectangle contains no point.
   */
  fun contains(x: Float, y: Float) = left < right && top < bottom && x >= left && x < right && y >= top && y < bottom

  fun asRectF(): android.graphics.RectF = android.graphics.RectF().apply { set(left, top, right, bottom) }
}
