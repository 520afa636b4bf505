/*
 * Error callback for an exercise time upload that deletes the batch of dirty time rows from local
 * storage when the server refused them.
 */
package com.liulishuo.vira.exercises.utils

import com.liulishuo.logging.Logger
import com.liulishuo.vira.exercises.db.entity.DirtyExerciseTimeModel
import com.liulishuo.vira.exercises.db.dao.DirtyExerciseTimeDao

internal class SyncMetaErrorHandler(private val dao: DirtyExerciseTimeDao, private val dataList: List<DirtyExerciseTimeModel>) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // Any other error is ignored, so the rows stay stored.
        if (error is ExerciseSyncUtil.ServerRefusedException) {
            dao.deleteTimes(dataList)
            Logger.logException("ExerciseSyncUtil", error, "[Sync Meta] delete illegal data")
        }
    }
}
