/*
 * Holds a start and end time as two floats; @Keep stops code shrinking from removing or renaming
 * it.
 */
package com.liulishuo.model.study

import androidx.annotation.Keep

@Keep
data class TimeRange(
        val startedAt: Float,
        val endedAt: Float
)
