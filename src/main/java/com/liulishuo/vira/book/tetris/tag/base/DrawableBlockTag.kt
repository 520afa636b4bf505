/*
 * Lets a drawable block tag classify how its box overlaps a page's text lines, and draw itself.
 * ConsumeResolver compares the box's top and bottom with the span from the first line's yPos to
 * the last line's yPos plus lineHeight, and contains delegates to it by default.
 */
package com.liulishuo.vira.book.tetris.tag.base

import android.content.Context
import android.graphics.Canvas
import com.liulishuo.vira.book.tetris.TetrisPage
import com.liulishuo.vira.book.tetris.common.RectF
import java.io.Serializable

interface DrawableBlockTag : Serializable {
    enum class Consume {
        NONE, EXCLUSIVE, INCLUSIVE
    }

    object ConsumeResolver {
        fun resolveConsume(
            tag: DrawableBlockTag,
            page: TetrisPage
        ): Consume {
            // A page with no lines overlaps nothing.
            if (page.lines.isEmpty()) return Consume.NONE
            val lineTop = page.lines.first().yPos
            val lastLine = page.lines.last()
            val lineBottom = lastLine.yPos + lastLine.lineHeight

            // Both ranges include their ends. With lines spanning 100..400, a box at 150..300 is
            // EXCLUSIVE, a box at 50..200 or 50..500 is INCLUSIVE, and a box at 450..600 is NONE.
            if (tag.box.top in lineTop..lineBottom
                && tag.box.bottom in lineTop..lineBottom) {
                return Consume.EXCLUSIVE
            }

            // Only one edge inside, or both outside around the lines: the tag crosses this page's top or bottom.
            if (tag.box.top in lineTop..lineBottom
                || tag.box.bottom in lineTop..lineBottom
                || (tag.box.top < lineTop && tag.box.bottom > lineBottom)) {
                return Consume.INCLUSIVE
            }

            return Consume.NONE
        }
    }

    fun contains(page: TetrisPage): Consume = ConsumeResolver.resolveConsume(this, page)

    fun onDraw(context: Context, canvas: Canvas)

    val box: RectF
}
