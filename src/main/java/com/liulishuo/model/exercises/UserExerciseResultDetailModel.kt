/*
 * Pairs an overall integer score with its list of ActivityResultModel entries.
 */
package com.liulishuo.model.exercises

data class UserExerciseResultDetailModel(
    val score: Int,
    val result: List<ActivityResultModel>
)
