/*
 * Loads imageUrl into the target view with Picasso. The image is scaled by widthOrHeight, to a
 * width when fixedWidth is set and to a height otherwise. Its left and right corners are then
 * rounded by leftRound and rightRound. Both branches differ only in the scaling transformation.
 */
package com.liulishuo.ui.image

import android.text.TextUtils
import com.liulishuo.logging.Logger
import com.liulishuo.ui.transformation.RoundedCornersTransformation
import com.liulishuo.ui.transformation.ScaleToHeightTransformation
import com.liulishuo.ui.transformation.ScaleToWidthTransformation
import com.squareup.picasso.Picasso

object PicassoImageLoader {

    fun load(imageInfo: ImageInfo) {
        // An empty URL returns before any request, so the target keeps whatever it already shows.
        if (TextUtils.isEmpty(imageInfo.imageUrl)) {
            return
        }
        try {
            if (imageInfo.fixedWidth) {
                Picasso.with(imageInfo.context)
                        .load(imageInfo.imageUrl)
                        .transform(ScaleToWidthTransformation(imageInfo.widthOrHeight))
                        .transform(RoundedCornersTransformation(imageInfo.leftRound, 0, RoundedCornersTransformation.CornerType.LEFT))
                        .transform(RoundedCornersTransformation(imageInfo.rightRound, 0, RoundedCornersTransformation.CornerType.RIGHT))
                        .into(imageInfo.target)
            } else {
                Picasso.with(imageInfo.context)
                        .load(imageInfo.imageUrl)
                        .transform(ScaleToHeightTransformation(imageInfo.widthOrHeight))
                        .transform(RoundedCornersTransformation(imageInfo.leftRound, 0, RoundedCornersTransformation.CornerType.LEFT))
                        .transform(RoundedCornersTransformation(imageInfo.rightRound, 0, RoundedCornersTransformation.CornerType.RIGHT))
                        .into(imageInfo.target)
            }


        } catch (e: Exception) {
            // Exceptions thrown while the request is being built are logged, not rethrown.
            Logger.logError("ImagePicassoHelpere", e.toString())
        }
    }
}
