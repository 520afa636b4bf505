/*
 * A Picasso transformation that scales a bitmap to a fixed height and keeps its aspect ratio.
 */
package com.liulishuo.ui.transformation

import android.graphics.Bitmap
import com.squareup.picasso.Transformation

class ScaleToHeightTransformation(private val mHeight: Int) : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val aspectRatio = source.width.toDouble() / source.height.toDouble()
        // Example: a 400x200 source with mHeight 100 gives a ratio of 2.0 and a result of 200x100.
        val target = Bitmap.createScaledBitmap(source, (mHeight * aspectRatio).toInt(), mHeight, false)
        if (target != source) {
            source.recycle()
        }
        return target
    }

    override fun key(): String {
        return "transformation" + mHeight
    }
}
