/*
 * Immutable value pairing an activity id with whether it was passed.
 */
package com.liulishuo.model.exercises

data class ActivityResultModel(
        val activityId: Long,
        val passed: Boolean
)
