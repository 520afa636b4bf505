/*
 * Holds a string id and a float current time, and @Keep keeps the class intact under shrinking.
 */
package com.liulishuo.model.study

import androidx.annotation.Keep

@Keep
data class SeekAndPlayGlobalAudio(
        val id: String,
        val currentTime: Float
)
