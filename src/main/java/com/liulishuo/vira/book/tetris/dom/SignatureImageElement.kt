/*
 * Draws an image at a fixed 60 dp height, scaled to keep its original aspect ratio and recoloured
 * in one theme colour. onMeasure sets the content size and a 5 dp left padding, and onDraw later
 * reads them together with the laid-out x and y.
 */
package com.liulishuo.vira.book.tetris.dom

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.TextPaint

import androidx.core.content.ContextCompat

import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.vira.book.BookResources
import com.liulishuo.vira.book.tetris.common.DrawHelper
import com.liulishuo.vira.book.tetris.common.PageSize
import com.liulishuo.vira.book.tetris.common.RectF

class SignatureImageElement(url: String) : ImageElement(url) {
    override fun onMeasure(textPaint: TextPaint, pageSize: PageSize, layoutRectF: RectF) {

        contentHeight = UiUtils.dpToPxFloat(60)
        val (w, h) = getBitmapOriginalSize()
        // Width follows the original aspect ratio: a 300x100 image at a contentHeight of 180 px
        // gives 180 / 100 * 300 = 540 px.
        contentWidth = contentHeight / h * w

        // Only left padding is set here, and the width override below adds only this padding to
        // the content width.
        paddingLeft = UiUtils.dpToPxFloat(5)
        paddingRight = 0f
        paddingTop = 0f
        paddingBottom = 0f
    }

    override fun onDraw(canvas: Canvas, textPaint: TextPaint) {
        DrawHelper.loadBitmap(src) { decodeScaledBitmap() }
            ?.let {
                // Tinting runs on every draw that gets a bitmap and makes a new bitmap each time.
                val bitmap = tintBitmap(
                    it,
                    ContextCompat.getColor(ContextHolder.getContext(), BookResources.ColorRes.label_primary_read)
                )
                DrawHelper.withRectF {
                    set(
                        x + paddingLeft,
                        y,
                        x + paddingLeft + contentWidth,
                        y + contentHeight
                    )
                    // A null source rect draws the whole bitmap, scaled to fill this rectangle.
                    canvas.drawBitmap(bitmap, null, this, null)
                }
            }
    }

    override val width: Float
        get() = contentWidth + paddingLeft

    private fun tintBitmap(bitmap: Bitmap, color: Int): Bitmap {
        val tintedBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config)
        val canvas = Canvas(tintedBitmap)
        val paint = Paint()
        // SRC_IN keeps each pixel's alpha and replaces its colour, so the image's shape stays and
        // only its colour changes.
        paint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        return tintedBitmap
    }
}
