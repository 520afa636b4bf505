/*
 * Builds a string map describing one modular exercise. The exercise type and entry type each
 * become a fixed label, and the map then adds optional ids only when they are present.
 * getModularExerciseUmsMap relies on the two label helpers, so changing a label also changes the
 * map's values.
 */
package com.liulishuo.vira.exercises.utils

import com.liulishuo.model.exercises.ModularExerciseEntryType
import com.liulishuo.model.exercises.ModularExerciseMetaModel
import com.liulishuo.model.exercises.ModularExerciseType

fun ModularExerciseMetaModel.getTypeStr(): String = when (exerciseType) {
    ModularExerciseType.VOCAB_REVIEW -> "review"
    ModularExerciseType.VOCAB -> "new"
    ModularExerciseType.BRIEF -> "brief"
    ModularExerciseType.CONSOLIDATE -> "consolidate"
    else -> "unknown"
}

fun ModularExerciseMetaModel.getEntryStr(): String = when (entryType) {
    ModularExerciseEntryType.FEED -> "feed"
    ModularExerciseEntryType.READING -> "reading"
    ModularExerciseEntryType.PERSONAL -> "personal"
    ModularExerciseEntryType.STUDY_PLAN -> {
        // A study-plan entry is split on bookId: null or "" gives study_plan_reading, and any
        // other value gives study_plan_book.
        if (bookId.isNullOrEmpty()) {
            "study_plan_reading"
        } else {
            "study_plan_book"
        }
    }
    else -> "unknown"
}

fun ModularExerciseMetaModel.getModularExerciseUmsMap(): Map<String, String> = mutableMapOf<String, String>().apply {
    putAll(mapOf(
            "exercise_type" to this@getModularExerciseUmsMap.getTypeStr(),
            "exercise_entrance" to this@getModularExerciseUmsMap.getEntryStr()
    ))
    // Absent ids leave their keys out rather than adding empty values, so the map holds between
    // two and seven entries.
    bookId?.let { put("book_id", it) }
    resourceId?.let { put("resource_id", it) }
    studyPlanMeta?.let {
        put("study_plan_id", it.userPlanId.toString())
        put("task_plan_id", it.taskId.toString())
        put("subtask_id", it.subtaskId.toString())
    }
}
