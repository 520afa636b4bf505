/*
 * Holds a review status, defaulting to no review needed, with zero words.
 */
package com.liulishuo.vira.today.model

data class ModularExerciseStatusModel(
        val status: ModularExerciseStatus = ModularExerciseStatus.NO_NEED_TO_REVIEW,
        val wordsCount: Int = 0
)
