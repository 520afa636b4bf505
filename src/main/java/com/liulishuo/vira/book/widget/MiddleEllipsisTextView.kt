/*
 * Moves the ellipsis of overflowing text into the middle: the last visible line is cut short, and
 * the whole text's final characters follow the ellipsis. After normal measurement the text is
 * rebuilt and reassigned.
 */
package com.liulishuo.vira.book.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.liulishuo.vira.book.BookResources

class MiddleEllipsisTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Number of trailing characters of the full text kept after the ellipsis; it is 1 unless the
     * keepLastCharsCount attribute sets another value.
     */
    private var keepLastCharsCount = 1

    private val textBuilder = StringBuilder()

    init {
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, BookResources.styleable.MiddleEllipsisTextView)
                .apply {
                    keepLastCharsCount = getInt(
                        BookResources.styleable.MiddleEllipsisTextView_keepLastCharsCount,
                        1
                    )
                    recycle()
                }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val layout = layout
        val lineCount = layout.lineCount
        val maxLines = maxLines
        // Trims only when maxLines is positive and below the laid-out line count. With maxLines 2,
        // text laid out on 4 lines is trimmed, but text on 2 lines is not.
        if (maxLines in 1..(lineCount - 1)) {
            val lastLineEnd = layout.getLineEnd(maxLines - 1) - 1
            // Width needed for the ellipsis plus the kept trailing characters.
            val maxWidth = layout.paint.measureText(
                layout.text,
                layout.text.length - keepLastCharsCount,
                layout.text.length
            ) + layout.paint.measureText("...")
            // Drop characters from the end of the last visible line until that width is freed.
            var offset = 0
            while (layout.paint.measureText(layout.text, lastLineEnd - offset, lastLineEnd) < maxWidth) {
                offset++
            }
            textBuilder.clear()
            textBuilder.append(layout.text.subSequence(0, lastLineEnd - offset - 1))
                .append("...")
                .append(
                    layout.text.subSequence(
                        layout.text.length - keepLastCharsCount,
                        layout.text.length
                    )
                )
            text = textBuilder.toString()
        }
    }
}
