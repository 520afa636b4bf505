/*
 * A Picasso transformation that scales a bitmap to a fixed width and keeps its aspect ratio.
 */
package com.liulishuo.ui.transformation

import android.graphics.Bitmap
import com.squareup.picasso.Transformation

class ScaleToWidthTransformation(private val mWidth: Int) : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val aspectRatio = source.height.toDouble() / source.width.toDouble()
        // Example: a 300x600 source with mWidth 150 gives a ratio of 2.0 and a result of 150x300.
        val target = Bitmap.createScaledBitmap(source, mWidth, (mWidth * aspectRatio).toInt(), false)
        if (target != source) {
            source.recycle()
        }
        return target
    }

    override fun key(): String {
        return "transformation" + mWidth
    }
}
