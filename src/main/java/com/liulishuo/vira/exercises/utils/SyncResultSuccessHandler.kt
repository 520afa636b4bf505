/*
 * Success callback for one exercise result upload that deletes that uploaded dirty result row from
 * local storage and logs the success.
 */
package com.liulishuo.vira.exercises.utils

import com.liulishuo.logging.Logger
import com.liulishuo.vira.exercises.db.dao.DirtyExerciseResultDao
import com.liulishuo.vira.exercises.db.entity.DirtyExerciseResultModel

internal class SyncResultSuccessHandler(private val item: DirtyExerciseResultModel, private val dao: DirtyExerciseResultDao) : () -> Unit {
    override fun invoke() {
        dao.delete(item)
        Logger.logDebug("ExerciseSyncUtil", "[Sync Result] re-uploading success")
    }
}
