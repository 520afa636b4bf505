/*
 * Describes one laid-out word as a window of length chars starting at offset, inside a shared char
 * buffer and its parallel CharElement list. addCharElement grows the word, summing width and
 * keeping the maximum height and baseline. ignoreLastSpaces later trims trailing spaces off that
 * measurement. The other members read text, chars and rects through the same offset, so indices
 * are absolute in charElements.
 */
package com.liulishuo.vira.book.tetris

import com.liulishuo.vira.book.tetris.dom.CharElement
import com.liulishuo.vira.book.utils.forEachInRange
import java.io.Serializable

class TetrisWord(private val buffer: CharArray,
                 private val charElements: List<CharElement>,
                 private val offset: Int,
                 length: Int = 0,
                 height: Float = 0.toFloat(),
                 baseline: Float = 0.toFloat(),
                 width: Float = 0.toFloat(),
                 var isComplete: Boolean = false,
                 private var spaceCount: Int = -1) : Serializable {

    var length = length
        private set
    var height = height
        private set
    var baseline = baseline
        private set
    var width = width
        private set

    /**
     * 忽略该Word末尾的一些空白
     *
     * @return 忽略的宽度
     */
    fun ignoreLastSpaces(): Float {
        // Each counted trailing space subtracts the current last char's width and shortens the
        // word. For example, "hi  " with 5f-wide spaces returns 10f and leaves length 2.
        countTrailingSpaces()
        var ignoreWidth = 0f
        var i = 0
        while (i < spaceCount) {
            val element = charElements[offset + length - 1]
            ignoreWidth += element.width.toFloat()
            width -= element.width.toFloat()
            length--
            i++
        }
        return ignoreWidth
    }

    fun addCharElement(charElement: CharElement) {
        // lastChar and eachWordChar read charElements from offset, not the element passed here. So
        // the element passed should be the one at offset plus the old length.
        length++
        width += charElement.width.toFloat()
        height = Math.max(height, charElement.height)
        baseline = Math.max(baseline, charElement.baselineRelativeValue)
    }

    /**
     * 计算尾部空格数目
     *
     * @return 这个单词的尾部空格数目
     */
    private fun countTrailingSpaces(): Int {
        // -1 marks the count as not yet taken, so the backward scan runs once and its result is
        // reused. The scan stops at the first non-space, so an all-space word counts its whole
        // length.
        if (spaceCount == -1) {
            spaceCount = 0
            var i = length - 1
            while (i >= 0 && Character.isSpaceChar(buffer[offset + i])) {
                i--
                spaceCount++
            }
        }
        return spaceCount
    }

    fun eachWordChar(cb: (CharElement) -> Unit) {
        charElements.forEachInRange(offset, length) { cb(it) }
    }

    /**
     * 获取英文单词
     *
     * @return 如果是英文单词则返回英文单词，否则空
     */
    val englishWord: String?
        get() {
            return wordRegex.find(toString())?.value
        }

    fun firstChar(): CharElement {
        return charElements[offset]
    }

    fun lastChar(): CharElement {
        return charElements[offset + length - 1]
    }

    private companion object {
        private val wordRegex = Regex("")
    }

    override fun toString(): String {
        return String(buffer, offset, length)
    }

    fun getSubstringRange(substring: String): IntRange {
        val index = toString().indexOf(substring)
        if (index == -1) {
            return IntRange.EMPTY
        } else {
            // The end is one past the match. For offset 10, word "hello" and substring "ll", the
            // result is 12..14, which getRect reads as elements 12 and 13.
            val startOffset = offset + index
            val endOffset = startOffset + substring.length
            return IntRange(startOffset, endOffset)
        }
    }

    fun getRect(intRange: IntRange): android.graphics.RectF {
        val startCharElement = charElements[intRange.start]
        val endCharElement = charElements[intRange.endInclusive - 1]

        return android.graphics.RectF(startCharElement.x, startCharElement.y,
                endCharElement.x + endCharElement.width,
                endCharElement.y + endCharElement.height)
    }
}
