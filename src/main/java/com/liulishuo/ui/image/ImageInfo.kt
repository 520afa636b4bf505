/*
 * Holds the parameters that PicassoImageLoader needs to load one image into an ImageView.
 */
package com.liulishuo.ui.image

import android.content.Context
import android.widget.ImageView

data class ImageInfo(val context: Context, val imageUrl: String, val widthOrHeight: Int, val leftRound: Int, val rightRound: Int, val target: ImageView, val fixedWidth: Boolean = true)
