/*
 * Holds an optional bitmap, an integer show time and an optional URI string as one value.
 */
package com.liulishuo.vira.model

import android.graphics.Bitmap

data class AdInfo(val bitmap: Bitmap?, val showTime: Int, val uri: String?)
