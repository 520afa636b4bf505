/*
 * Carries an audio source, a float duration, a title, an image URL, nullable time ranges and seven
 * further strings as one immutable value.
 */
package com.liulishuo.model.study

import androidx.annotation.Keep

@Keep
data class CreateGlobalAudioModel(
        val src: String,
        val duration: Float,
        val title: String,
        val imgUrl: String,
        val timeRanges: List<TimeRange>?,
        val timeUpdate: String,
        val play: String,
        val pause: String,
        val stop: String,
        val click: String,
        val success: String,
        val backToCurrent: String
)
