/*
 * Error callback for an answer upload that deletes the whole batch of dirty answer rows from local
 * storage when the server refused them.
 */
package com.liulishuo.vira.exercises.utils

import com.liulishuo.logging.Logger
import com.liulishuo.vira.exercises.db.entity.DirtyAnswerModel
import com.liulishuo.vira.exercises.db.dao.DirtyAnswerDao

internal class SyncAnswerErrorHandler(private val answerDataList: List<DirtyAnswerModel>, private val dao: DirtyAnswerDao) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // Any other error is ignored, so the rows stay stored.
        if (error is ExerciseSyncUtil.ServerRefusedException) {
            dao.deleteAnswers(answerDataList)
            Logger.logException("ExerciseSyncUtil", error , "[Sync Answer] delete illegal data")
        }
    }
}
