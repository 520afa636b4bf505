/*
 * Picasso transformation that paints the source through a clamped BitmapShader, filling only a
 * rounded rectangle inset by margin on each side, so everything outside that rectangle is
 * transparent. cornerType picks which side's corners get the radius.
 */
package com.liulishuo.ui.transformation

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * Rounds the corners on one side (or all) of the image with the given radius, inset by margin.
 */
class RoundedCornersTransformation(private val radius: Int, private val margin: Int, private val cornerType: CornerType = CornerType.ALL) : Transformation {

    enum class CornerType {
        ALL, LEFT, RIGHT
    }

    override fun transform(source: Bitmap): Bitmap {
        val width = source.width
        val height = source.height
        val target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val r = radius.toFloat()
        // The radii array holds (x, y) pairs clockwise from top-left, so left sets the top-left
        // and bottom-left corners; for LEFT with radius 8 the array is 8,8,0,0,0,0,8,8 and the
        // right corners stay square.
        val left = if (cornerType == CornerType.RIGHT) 0f else r
        val right = if (cornerType == CornerType.LEFT) 0f else r
        val path = Path()
        path.addRoundRect(
            RectF(margin.toFloat(), margin.toFloat(), (width - margin).toFloat(), (height - margin).toFloat()),
            floatArrayOf(left, left, right, right, right, right, left, left),
            Path.Direction.CW
        )
        Canvas(target).drawPath(path, paint)
        // Picasso expects the source to be recycled once a new bitmap is returned.
        source.recycle()
        return target
    }

    override fun key(): String {
        return "RoundedTransformation(radius=$radius, margin=$margin, cornerType=$cornerType)"
    }
}
