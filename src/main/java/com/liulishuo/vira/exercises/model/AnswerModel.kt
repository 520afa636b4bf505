/*
 * One answer tied to its resource, exercise and activity, with untyped user data.
 */
package com.liulishuo.vira.exercises.model

data class AnswerModel(
    val resourceType: Int,
    val resourceId: String,
    val exerciseId: String,
    val activityId: Long,
    val activityType: Int,
    val userData: Any
)
