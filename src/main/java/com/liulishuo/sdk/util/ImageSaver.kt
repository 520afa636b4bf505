package com.liulishuo.sdk.util

import android.graphics.BitmapFactory
import android.util.Base64

/**
 * Turns an image sent as Base64 (optionally as a data: URL) into a PNG under the temporary path,
 * for sharing.
 */
object ImageSaver {

    /**
     * Returns the saved file's path; throws IllegalArgumentException when the text is no image.
     */
    fun saveBase64Image(base64: String): String {
        val bytes = Base64.decode(base64.substringAfter("base64,"), Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            ?: throw IllegalArgumentException("not an image")
        return BitmapUtil.saveBitmap(bitmap, "share_" + System.currentTimeMillis())
    }
}
