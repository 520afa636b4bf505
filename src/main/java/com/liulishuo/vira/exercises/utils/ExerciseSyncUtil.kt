/*
 * Sends quiz answers and final results to the server through QuizApi on the IO scheduler, storing
 * failed sends in ExerciseDB for a later retry. send() sorts replies into refusals (4xx) and other
 * failures, and only the other failures are stored. The retry pass reads stored answers and
 * results for the current login. It sends answers in one request per exercise id, then results one
 * row at a time, handing each outcome to its handler.
 */
package com.liulishuo.vira.exercises.utils

import android.content.Context
import com.liulishuo.logging.Logger
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.user.UserHelper
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.vira.exercises.db.ExerciseDB
import com.liulishuo.vira.exercises.db.entity.DirtyAnswerModel
import com.liulishuo.vira.exercises.db.entity.DirtyExerciseResultModel
import com.liulishuo.vira.exercises.model.AnswerModel
import com.liulishuo.vira.exercises.model.AnswerReqModel
import com.liulishuo.vira.exercises.model.CommonRspModel
import com.liulishuo.vira.exercises.model.ResultReqModel
import com.liulishuo.vira.exercises.review.QuizApi
import io.reactivex.Completable
import retrofit2.Call
import java.io.IOException

/**
 * Sends answers and results of a quiz. What can't be sent is kept in Exercises.db and sent by
 * sync(context) later; what the server refuses is dropped.
 */
object ExerciseSyncUtil {

    /**
     * Marks a 4xx reply; callers drop the data instead of storing it.
     */
    class ServerRefusedException(message: String) : Exception(message)

    /**
     * A new service is built on every call.
     */
    private fun quizApi() = ApiClientFactory.createDefault().createService(QuizApi::class.java, ExecutionType.CommonType)

    /**
     * Runs the request on the calling thread. A 200 returns normally, a 404 throws
     * ServerRefusedException and a 503 throws IOException. Errors thrown by execute itself
     * propagate unchanged and are not treated as refusals.
     */
    private fun Call<CommonRspModel>.send() {
        val rsp = execute()
        if (rsp.code() in 400..499) throw ServerRefusedException("${rsp.code()} ${request().url()}")
        if (!rsp.isSuccessful) throw IOException("${rsp.code()} ${request().url()}")
    }

    fun syncAnswer(context: Context, userExerciseId: Int, answer: AnswerModel) {
        val dao = ExerciseDB.getDatabase(context).getDirtyAnswerDao()
        // The row is built before sending, using the login at call time, so a failed send is
        // stored under the user who answered.
        val dirty = listOf(DirtyAnswerModel(UserHelper.login, userExerciseId, answer))
        Completable.fromAction { quizApi().submitAnswer(userExerciseId, AnswerReqModel(listOf(answer))).send() }
                .onErrorComplete {
                    Logger.logException("ExerciseSyncUtil", it, "[Sync Answer] failed")
                    if (it !is ServerRefusedException) dao.insertAnswers(dirty)
                    true
                }
                .subscribeOn(DefaultRxSchedulers.getIoScheduler())
                .subscribe()
    }

    fun sync(context: Context, userExerciseId: Int, result: ResultReqModel, onSynced: () -> Unit) {
        val dao = ExerciseDB.getDatabase(context).getDirtyExerciseResultDao()
        val dirty = DirtyExerciseResultModel(UserHelper.login, userExerciseId, result)
        // onSynced runs on the main thread, and only after the server accepts the result; on
        // failure it is not called.
        Completable.fromAction { quizApi().finishQuiz(userExerciseId, result).send() }
                .subscribeOn(DefaultRxSchedulers.getIoScheduler())
                .observeOn(DefaultRxSchedulers.getMainThreadScheduler())
                .subscribe({ onSynced() }, {
                    Logger.logException("ExerciseSyncUtil", it, "[Sync Result] failed")
                    if (it !is ServerRefusedException) {
                        // The error callback runs on the main thread, so the insert is moved back
                        // onto the IO scheduler.
                        Completable.fromAction { dao.insert(dirty) }
                                .subscribeOn(DefaultRxSchedulers.getIoScheduler()).subscribe()
                    }
                })
    }

    /**
     * Sends the answers and results kept for the signed-in user, answers grouped by quiz.
     */
    fun sync(context: Context) {
        val db = ExerciseDB.getDatabase(context)
        Completable.fromAction {
            val answerDao = db.getDirtyAnswerDao()
            // Grouping sends all stored answers for one exercise in a single request; for example,
            // rows for ids 5, 5 and 7 make two requests. Rows are deleted only after their request
            // succeeds, and a failure in one group does not stop the others.
            answerDao.getByUserLogin(UserHelper.login).groupBy { it.userExerciseId }.forEach { (userExerciseId, items) ->
                try {
                    quizApi().submitAnswer(userExerciseId, AnswerReqModel(items.map { it.answer })).send()
                    answerDao.deleteAnswers(items)
                } catch (e: Exception) {
                    SyncAnswerErrorHandler(items, answerDao).invoke(e)
                }
            }
            val resultDao = db.getDirtyExerciseResultDao()
            // Results go out one row at a time, after all answer groups, and each row's failure is
            // caught separately.
            resultDao.getByUserLogin(UserHelper.login).forEach { item ->
                try {
                    quizApi().finishQuiz(item.userExerciseId, item.result).send()
                    SyncResultSuccessHandler(item, resultDao).invoke()
                } catch (e: Exception) {
                    SyncResultErrorHandler(item, resultDao).invoke(e)
                }
            }
        }.subscribeOn(DefaultRxSchedulers.getIoScheduler())
                .subscribe({}, { Logger.logException("ExerciseSyncUtil", it, "sync failed") })
    }
}
