/*
 * Renders a check-in poster from a template on the IO dispatcher and returns what
 * BitmapUtil.saveBitmap returns for the finished image. The background is downloaded first and all
 * image entries start downloading in parallel. Then every template entry is drawn in list order
 * onto a mutable copy of the background: text wrapped and clipped to its box, colour fills as
 * solid or linear gradients, and images masked to rounded rectangles. A failed image download is
 * skipped, but a failed background download throws out of process.
 */
package com.liulishuo.vira.study.helper

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import com.liulishuo.logging.Logger
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.util.BitmapUtil
import com.liulishuo.vira.study.model.Direction
import com.liulishuo.vira.study.model.DrawableModel
import com.liulishuo.vira.study.model.TemplateModel
import com.liulishuo.vira.study.model.Type
import com.squareup.picasso.Picasso
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

object PosterGenerator {
    suspend fun process(templateModel: TemplateModel): String = withContext(Dispatchers.IO) {
        val background = downloadBitmap(templateModel.bgurl)
            ?: throw Exception("Background bitmap download failed!")

        val posterData = templateModel.data
        val images = posterData.filter {
            it.type == Type.IMAGE && it.value.isValidText()
        }
        // Image downloads run concurrently and are awaited in drawing order
        val imageTasks = images.associateWith {
            // Each async runs in the withContext scope; downloadBitmap swallows its own
            // exceptions, so one failed image yields null rather than cancelling the others.
            async { downloadBitmap(it.value, it.width, it.height) }
        }
        // Drawing needs a mutable bitmap, which the downloaded background may not be, so an
        // ARGB_8888 mutable copy is drawn on instead.
        val copyOfBackground = background.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(copyOfBackground)

        // Entries paint in list order, so later entries cover earlier ones where they overlap.
        posterData.forEach {
            when (it.type) {
                Type.TEXT -> drawText(canvas, it)
                Type.COLOR -> drawColor(canvas, it)
                Type.IMAGE -> drawImage(canvas, it, imageTasks[it]?.await())
                else -> {
                }
            }
        }

        // apply returns the saveBitmap result while recycling the copy once it has been written.
        BitmapUtil.saveBitmap(copyOfBackground, "checkInViaPicture")
            .apply { copyOfBackground.recycle() }
    }

    private fun drawColor(canvas: Canvas, item: DrawableModel) {
        Logger.logDebug("[DrawColorStart]>>>>>", "${Thread.currentThread().name}: $item")
        val rect = item.toRectF()
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        // SOLID uses only the first colour of the array; the gradient cases spread all colours
        // evenly (null positions) and clamp the end colours beyond the rect.
        when (item.direction) {
            Direction.SOLID -> {
                paint.color = item.toARGBColorArray().first()
            }

            Direction.HORIZONTAL -> {
                paint.shader = LinearGradient(
                    rect.left, 0f, rect.right, 0f,
                    item.toARGBColorArray(), null, Shader.TileMode.CLAMP
                )
            }

            Direction.VERTICAL -> {
                paint.shader = LinearGradient(
                    0f, rect.top, 0f, rect.bottom,
                    item.toARGBColorArray(), null, Shader.TileMode.CLAMP
                )
            }

            else -> {
            }
        }

        canvas.drawRect(rect, paint)
        Logger.logDebug("[DrawColorEnd]<<<<<", "${Thread.currentThread().name}: $item")
    }

    private fun drawImage(canvas: Canvas, item: DrawableModel, bitmap: Bitmap?) {
        bitmap ?: return
        Logger.logDebug("[DrawImageStart]>>>>>", "${Thread.currentThread().name}: $item")
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val rect = item.toRectF()
        // An offscreen layer makes SRC_IN composite against the rounded rect alone, not against
        // the poster already drawn beneath it.
        val savePoint = canvas.saveLayer(rect, paint, Canvas.ALL_SAVE_FLAG)

        // Clip the bitmap to a rounded rectangle
        canvas.drawRoundRect(rect, item.radius, item.radius, paint)
        // SRC_IN keeps bitmap pixels only where the rounded rect was painted, giving rounded
        // corners.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, null, rect, paint)
        // Restoring merges the masked layer back onto the poster.
        canvas.restoreToCount(savePoint)

        // Each downloaded bitmap is drawn once, so it is recycled right after.
        bitmap.recycle()
        Logger.logDebug("[DrawImageEnd]<<<<<", "${Thread.currentThread().name}: $item")
    }

    private fun drawText(canvas: Canvas, item: DrawableModel) {
        if (!item.value.isValidText()) return
        Logger.logDebug("[DrawTextStart]>>>>>", "${Thread.currentThread().name}: $item")
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        textPaint.textSize = item.size.toFloat()
        textPaint.color = item.color.parseColor()

        // Text wraps at the entry width, with line spacing multiplier 1, no extra spacing and font
        // padding included.
        val staticLayout = StaticLayout(
            item.value, textPaint, item.width,
            Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true
        )
        val rect = item.toRectF()
        canvas.save()
        // Clipping hides lines that overflow the box; translating is needed because the layout
        // draws from the origin.
        canvas.clipRect(rect)
        canvas.translate(rect.left, rect.top)
        staticLayout.draw(canvas)
        canvas.restore()
        Logger.logDebug("[DrawTextEnd]<<<<<", "${Thread.currentThread().name}: $item")
    }

    /**
     * Zero width and height are the defaults used for the background. Picasso's get() is
     * synchronous, and any exception turns into a null result.
     */
    private fun downloadBitmap(url: String, width: Int = 0, height: Int = 0): Bitmap? {
        Logger.logDebug("[DownloadBitmapStart]>>>>>", "$url width: $width height $height")
        return try {
            Picasso.with(ContextHolder.getContext())
                .loadQiniuThumbnail(url, width, height).get()
                .apply { Logger.logDebug("[DownloadBitmapEnd]<<<<<", "$url width: $width height $height") }
        } catch (e: Exception) {
            Logger.logDebug("[DownloadBitmapFailed]<<<<<", "$url width: $width height $height")
            null
        }
    }
}
