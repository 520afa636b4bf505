/*
 * Bundles exercise meta data with the ExerciseStage that follows it.
 */
package com.liulishuo.model.exercises

data class WrappedNextStage(
        val meta: ModularExerciseMetaModel,
        val nextStage: ExerciseStage
)
