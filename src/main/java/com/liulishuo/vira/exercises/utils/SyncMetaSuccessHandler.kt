/*
 * Success callback for an exercise time upload that deletes the uploaded batch of dirty time rows
 * from local storage, then logs the batch size.
 */
package com.liulishuo.vira.exercises.utils

import com.liulishuo.logging.Logger
import com.liulishuo.vira.exercises.db.entity.DirtyExerciseTimeModel
import com.liulishuo.vira.exercises.db.dao.DirtyExerciseTimeDao

internal class SyncMetaSuccessHandler(private val dao: DirtyExerciseTimeDao, private val dataList: List<DirtyExerciseTimeModel>) : () -> Unit {
    override fun invoke() {
        dao.deleteTimes(dataList)
        Logger.logDebug("ExerciseSyncUtil", "[Sync Meta] re-uploading success, delete " + dataList.size)
    }
}
