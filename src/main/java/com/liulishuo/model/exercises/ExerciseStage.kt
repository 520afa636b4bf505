/*
 * Two singleton states mark an exercise stage as finished or unfinished.
 */
package com.liulishuo.model.exercises

sealed class ExerciseStage {
    object Finished : ExerciseStage()
    object Unfinished : ExerciseStage()
}
