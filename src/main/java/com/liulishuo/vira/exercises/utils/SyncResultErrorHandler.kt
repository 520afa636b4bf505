/*
 * Error callback for one exercise result upload that deletes that single dirty result row from
 * local storage when the server refused it.
 */
package com.liulishuo.vira.exercises.utils

import com.liulishuo.logging.Logger
import com.liulishuo.vira.exercises.db.dao.DirtyExerciseResultDao
import com.liulishuo.vira.exercises.db.entity.DirtyExerciseResultModel

internal class SyncResultErrorHandler(private val item: DirtyExerciseResultModel, private val dao: DirtyExerciseResultDao) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // Any other error is ignored, so the row stays stored.
        if (error is ExerciseSyncUtil.ServerRefusedException) {
            dao.delete(item)
            Logger.logException("ExerciseSyncUtil", error, "[Sync Result] delete illegal data")
        }
    }
}
