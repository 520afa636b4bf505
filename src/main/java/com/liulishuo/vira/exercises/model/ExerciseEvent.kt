package com.liulishuo.vira.exercises.model

/**
 * Sealed, so a `when` over events can be exhaustive without else.
 */
sealed class ExerciseEvent
