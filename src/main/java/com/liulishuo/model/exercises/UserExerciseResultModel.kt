/*
 * Holds one exercise result: a numeric id, an exercise id string and a mutable score.
 */
package com.liulishuo.model.exercises

data class UserExerciseResultModel(
    val id: Int,
    val exerciseId: String,
    var score: Int
)
