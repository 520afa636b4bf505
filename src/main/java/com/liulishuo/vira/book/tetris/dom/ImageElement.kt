/*
 * Lays out a local image file as one element spanning the page width. onMeasure reads only the
 * file bounds and scales the image to fit the padded page width and 40% of the page height. onDraw
 * decodes a downsampled bitmap and draws it centred below the top padding. The sample size comes
 * from the measured content size, so measuring must precede the first draw.
 */
package com.liulishuo.vira.book.tetris.dom

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.text.TextPaint

import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.vira.book.tetris.common.DrawHelper
import com.liulishuo.vira.book.tetris.common.PageSize
import com.liulishuo.vira.book.tetris.common.RectF
import com.liulishuo.vira.book.tetris.common.TetrisDebug
import com.liulishuo.vira.book.tetris.common.TetrisSize

import kotlin.math.min

open class ImageElement(
        val src: String
) : CharElement('\uFFFC') {
    private companion object {
        /**
         * Doubles the factor while both halved sides, divided by it, still meet the request. For
         * example, 4000x3000 requested at 500x400 gives 4. Images already within the request get
         * 1.
         */
        private fun calculateSampleSize(width: Int, height: Int, reqWidth: Int, reqHeight: Int): Int {
            // Raw height and width of image
            var inSampleSize = 1
            if (height > reqHeight || width > reqWidth) {
                val halfHeight = height / 2
                val halfWidth = width / 2
                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                    inSampleSize *= 2
                }
            }

            return inSampleSize
        }


    }

    /**
     * Set to the full page width on measure and reported as width, so the element spans the line.
     */
    private var maxWidth = 0f

    /**
     * Decodes only the header, so no pixels are loaded.
     */
    fun getBitmapOriginalSize(): TetrisSize {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(src, options)
        return TetrisSize(options.outWidth, options.outHeight)
    }

    override val width: Float
        get() = maxWidth

    private var bitmapInSampleSize: Int = 0

    fun decodeScaledBitmap(): Bitmap? {
        return try {
            // The target is the measured content size, computed once and cached in
            // bitmapInSampleSize.
            if (bitmapInSampleSize == 0) {
                val (originalWidth, originalHeight) = getBitmapOriginalSize()
                bitmapInSampleSize = calculateSampleSize(
                        originalWidth,
                        originalHeight,
                        contentWidth.toInt(),
                        contentHeight.toInt())
            }

            BitmapFactory.decodeFile(src, BitmapFactory.Options().apply {
                inSampleSize = bitmapInSampleSize
            })
        } catch (e: Exception) {
            null
        }
    }

    override fun onMeasure(textPaint: TextPaint, pageSize: PageSize, layoutRectF: RectF) {

        // 上下边距，设置为上下padding
        paddingTop = UiUtils.dpToPxFloat(20)
                .coerceAtMost(pageSize.height * 0.05f)
        paddingBottom = paddingTop

        maxWidth = pageSize.width
        try {
            val (originalWidth, originalHeight) = getBitmapOriginalSize()

            val restWidth = pageSize.width - paddingLeft - paddingRight
            val maxHeight = pageSize.height * 0.4f

            val widthRatio = restWidth / originalWidth
            val heightRatio = maxHeight / originalHeight

            // Takes the smaller ratio so both limits hold. A 1000x500 image with 400 px of width
            // left and a 1000 px page gets 0.4 and becomes 400x200. A size that can't be read
            // gives 0.
            val ratio = if (originalWidth > 0 && originalHeight > 0) min(widthRatio, heightRatio) else 0f
            contentWidth = ratio * originalWidth
            contentHeight = ratio * originalHeight

        } catch (e: Exception) {

        }
    }

    override fun onDraw(canvas: Canvas, textPaint: TextPaint) {

        if (TetrisDebug.isEnabled()) {
            DrawHelper.withRectF {
                set(x, y, x + width, y + height)
                TetrisDebug.fillRect(canvas, this)
            }
        }

        val bitmap = DrawHelper.loadBitmap(src) {
            decodeScaledBitmap()
        }
        if (bitmap != null) {
            // Centres horizontally within the full width and starts below the top padding,
            // matching getContentBox.
            DrawHelper.withRectF {
                set(
                    x + (width - contentWidth) / 2f,
                    y + paddingTop,
                    x + (width - contentWidth) / 2f + contentWidth,
                    y + paddingTop + contentHeight
                )
                canvas.drawBitmap(bitmap, null, this, null)
            }
        }
    }

    /**
     * Gives the drawn image rectangle, not the full-width element box.
     */
    override fun getContentBox(rectF: RectF) {
        rectF.left = x + (width - contentWidth) / 2f
        rectF.top = y + paddingTop
        rectF.right = x + (width - contentWidth) / 2f + contentWidth
        rectF.bottom = y + paddingTop + contentHeight
    }
}
