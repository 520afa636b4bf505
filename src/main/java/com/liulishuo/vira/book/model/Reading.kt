/*
 * Records whether audio was played; @Keep protects it from code shrinking.
 */
package com.liulishuo.vira.book.model

import androidx.annotation.Keep

@Keep
data class Reading(
    val playedAudio: Boolean
)
