/*
 * Sealed Parcelable base that gives every activity an id and a numeric type.
 */
package com.liulishuo.vira.exercises.model

import android.os.Parcelable

sealed class ExerciseActivity(
    val activityId: Long,
    val activityType: Int
) : Parcelable
