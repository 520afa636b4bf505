package com.liulishuo.sdk.util

import android.graphics.BitmapFactory
import android.util.Base64

/**
 * Saves images that arrive base64-encoded (an optional data-URL prefix is skipped) as PNG files.
 */
object ImageSaver {

    /**
     * Returns the path of the saved file; an undecodable image throws.
     */
    fun saveBase64Image(base64: String): String {
        val bytes = Base64.decode(base64.substringAfter("base64,"), Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            ?: throw IllegalArgumentException("not an image")
        return BitmapUtil.saveBitmap(bitmap, "share_${System.currentTimeMillis()}")
    }
}
