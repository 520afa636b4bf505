/*
 * Holds one line of TetrisWord characters between startX and endX and positions them. Callers add
 * words with addWord and track their width with addWidth and reduceWidth. completeLine then places
 * every char left to right from startX and lines up all char baselines, moving the baseline down
 * to requiredBaselineAbsoluteYPos when that lies lower. The align methods shift chars sideways by
 * the free space, endX - startX - currentWidth.
 */
package com.liulishuo.vira.book.tetris

import com.liulishuo.vira.book.tetris.common.DrawHelper
import java.io.Serializable

class TetrisLine(internal val lineIndex: Int,
                 var startX: Float,
                 var yPos: Float,
                 var endX: Float,
                 private val requiredBaselineAbsoluteYPos: Float?,
                 var actualBaselineAbsoluteYPos: Float = 0F,
                 var currentWidth: Float = 0F,
                 val lineWords: ArrayList<TetrisWord> = arrayListOf(),
                 var complete: Boolean = false,
                 var justifiable: Boolean = false,
                 var charCount: Int = 0,
                 var verticalCenter: Boolean = false) : Serializable {

  val firstWord: TetrisWord? get() {
    return if (lineWords.isEmpty()) null else lineWords.first()
  }

  val lastWord: TetrisWord? get() {
    return if (lineWords.isEmpty()) null else lineWords.last()
  }

  fun addWord(word: TetrisWord) {
    lineWords.add(word)
  }

  fun addWidth(width: Float) {
    currentWidth += width
  }

  fun reduceWidth(width: Float) {
    currentWidth -= width
  }

  /**
   * Uses one shared rect whose left edge moves right by each char's width, so chars sit edge to
   * edge starting at startX and yPos.
   */
  private fun layoutWords() {
    DrawHelper.withCustomRectF {
      setEmpty()
      left = startX
      top = yPos
      lineWords.forEach { word ->
        word.eachWordChar {
          it.onLayout(this)
          it.lineIndex = lineIndex
          left += it.width
        }
      }
    }
  }

  /**
   * Subtracts the trimmed trailing-space width from currentWidth, so an alignment run after this
   * sees the trimmed width.
   */
  fun ignoreLastWordSpace() {
    if (lineWords.isNotEmpty()) {
      currentWidth -= lineWords.last()!!.ignoreLastSpaces()
    }
  }

  /**
   * Example: startX 0, endX 100 and currentWidth 80 give an offset of 20 here and 10 in
   * alignCenter.
   */
  fun alignRight() {
    val xOffset = (endX - startX) - currentWidth
    shiftCharsX(xOffset)
  }

  fun alignCenter() {
    val xOffset = (endX - startX - currentWidth) / 2
    shiftCharsX(xOffset)
  }

  fun alignJustify() {
    if (justifiable) {
      // Word i is shifted by i times the gap. With 3 words and 20 free, the gap is 10, so the
      // words move by 0, 10 and 20.
      val xOffset = (endX - startX - currentWidth) / (lineWords.size - 1)
      lineWords.forEachIndexed { index, tetrisWord ->
        tetrisWord.eachWordChar {
          it.setOffset(index * xOffset)
        }
      }
    }
  }

  private fun shiftCharsX(xOffset: Float) {
    lineWords.forEach { word ->
      word.eachWordChar {
        it.setOffset(xOffset)
      }
    }
  }

  fun completeLine() {
    // Returns early once complete, so layout and offsets run only once.
    if (complete) {
      return
    }

    complete = true
    layoutWords()
    var maxBaselineRelativeValue = 0F
    lineWords.forEach { word ->
      if (word.width > 0) {
        word.eachWordChar {
          maxBaselineRelativeValue = Math.max(maxBaselineRelativeValue, it.baselineRelativeValue)
        }
      }
    }

    // Push the baseline down if it lies above the required absolute position, then align all chars to it
    val baselineAbsoluteValue = yPos + maxBaselineRelativeValue
    val baselineMarginModifierThreshold = requiredBaselineAbsoluteYPos ?: 0F
    // Example: yPos 100, tallest relative baseline 20 and required position 130 give a shift of
    // 10, so the baseline ends at 130.
    val baselineShiftValue = Math.max(0F, baselineMarginModifierThreshold - baselineAbsoluteValue)
    maxBaselineRelativeValue += baselineShiftValue
    actualBaselineAbsoluteYPos = yPos + maxBaselineRelativeValue
    lineWords.forEach { word ->
      word.eachWordChar {
        // Moves each char down by the gap between the line's baseline and its own, so all
        // baselines meet.
        it.setOffset(0F, maxBaselineRelativeValue - it.baselineRelativeValue)
      }
    }

    if (verticalCenter) {
      val lineHeight = this.lineHeight
      lineWords.forEach { word ->
        word.eachWordChar {
          val yOffset = (lineHeight - it.height) / 2
          it.setOffset(0F, yOffset)
        }
      }
    }
  }

  /**
   * Measured from yPos to the lowest char bottom and never negative.
   */
  val lineHeight: Float get() {
    var maxY = yPos
    lineWords.forEach { word ->
      word.eachWordChar {
        maxY = Math.max(maxY, it.y + it.height)
      }
    }

    return Math.max(maxY - yPos, 0F)
  }
}
