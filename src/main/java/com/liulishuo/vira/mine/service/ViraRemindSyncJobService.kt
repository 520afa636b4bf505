/*
 * Refreshes the cached remind messages and re-arms the daily alarm. For a valid user it fetches
 * messages through RemindConfigApi, stores them as JSON under the key getTodayRemindItem reads,
 * then calls rescheduleRemind. Work runs asynchronously: onStartJob returns true and the
 * subscriber ends the job on success or error, while onStopJob unsubscribes.
 */
package com.liulishuo.vira.mine.service

import android.annotation.TargetApi
import android.app.job.JobParameters
import android.app.job.JobService
import android.os.Build

import com.liulishuo.logging.Logger
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.user.UserHelper
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.sdk.helper.JsonUtils
import com.liulishuo.ui.observer.DefaultSubscriber
import com.liulishuo.vira.mine.api.RemindConfigApi
import com.liulishuo.vira.mine.model.ViraRemindMessageModel
import com.liulishuo.vira.mine.receiver.ViraRemindReceiver

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

@TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
class ViraRemindSyncJobService : JobService() {
    private var subscription: Subscription? = null

    override fun onStartJob(params: JobParameters?): Boolean {
        // Returning false ends the job at once with no network call.
        if (!UserHelper.isValid())
            return false
        Logger.logDebug(this, "onStartJob: $params")
        subscription = ApiClientFactory.createDefault().createService(
            RemindConfigApi::class.java, ExecutionType.RxJava
        )
            .getRemindMessages()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DefaultSubscriber<ViraRemindMessageModel>() {
                override fun onNext(t: ViraRemindMessageModel) {
                    super.onNext(t)
                    // cache the fetched messages and reschedule the daily remind
                    UserPreferences.getInstance().putString(
                        "sp.vira.remind.content",
                        JsonUtils.toString(t)
                    )
                    ViraRemindReceiver.rescheduleRemind(this@ViraRemindSyncJobService)
                    Logger.logDebug(this@ViraRemindSyncJobService, "jobFinished: $params")
                    // false asks the scheduler not to reschedule this run.
                    jobFinished(params, false)
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    jobFinished(params, false)
                }
            })
        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        Logger.logDebug(this, "onStopJob: $params")
        subscription?.unsubscribe()
        // false tells the system not to retry the interrupted job.
        return false
    }

    companion object
}
