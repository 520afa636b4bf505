/*
 * Groups the per-activity durations recorded under one exercise, keyed by its string id.
 */
package com.liulishuo.model.studytime.extra

import androidx.annotation.Keep

@Keep
data class ExtraExerciseDuration(
        val exerciseId: String,
        val activities: List<ExtraActivityDuration>
)
