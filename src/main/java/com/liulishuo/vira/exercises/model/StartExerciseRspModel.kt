/*
 * Holds the single integer userQuizId for a started exercise.
 */
package com.liulishuo.vira.exercises.model

data class StartExerciseRspModel(
  val userQuizId: Int
)
