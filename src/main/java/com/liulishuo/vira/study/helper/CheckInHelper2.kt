/*
 * Decides whether a reading item can be checked in, emitting exactly one result and then
 * completing. It first asks the server whether check-in is allowed at all, and if not it offers
 * sharing only. Otherwise it uses a cached per-user flag for whether a minimum study time applies.
 * Where it does, it compares the larger of the server's stay duration and the locally tracked
 * daily time against the server's required duration.
 */
package com.liulishuo.vira.study.helper

import androidx.annotation.WorkerThread
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.today.ActionsModel
import com.liulishuo.model.today.ReadingItemModel
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.data_event.sync.StudyTimeSync
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.vira.study.api.StudyApi
import rx.Observable

object CheckInHelper2 {
    @WorkerThread
    fun checkIn(goodsUid: String, item: ReadingItemModel, model: ActionsModel?): Observable<StudyResult> =
        Observable.create<StudyResult> { subscriber ->
            val studyApi =
                ApiClientFactory.createDefault().createService(StudyApi::class.java, ExecutionType.CommonType)

            // execute() blocks the calling thread, hence the worker-thread annotation; a null body
            // makes `!!` throw before anything is emitted.
            val actionsState = studyApi.getActionState(item.id).execute().body()!!
            if (!actionsState.canCheckin) {
                subscriber.onNext(StudyResult.OnlyShare(item))
                subscriber.onCompleted()
                return@create
            }

            // The cached flag has three states: -1 not cached yet, 1 enforce the duration check, 0
            // skip it.
            var shouldFilterDuration = UserPreferences.getInstance()
                .getInt("sp.user.check.in.limit", -1)

            // -1 means the limit flag has not been cached yet
            if (shouldFilterDuration == -1) {
                // Storing the result means later calls skip the plugin lookup.
                shouldFilterDuration = if (PluginRegistry2.getMinePlugin().getUserTags().checkinLimit) 1 else 0
                UserPreferences.getInstance().putInt(
                    "sp.user.check.in.limit",
                    shouldFilterDuration
                )
            }

            val studyDuration = studyApi.getStudyDurationSync(item.publishTime).execute().body()!!
            // Any one of these allows check-in with the server's stay duration: enforcement off,
            // no actions model, already checked in (non-zero checkedInAt), or the server time
            // already reaching the target.
            if (shouldFilterDuration == 0 ||
                model == null ||
                model.checkedInAt != 0L ||
                studyDuration.stayDuration >= studyDuration.measureDuration
            ) {
                subscriber.onNext(
                    StudyResult.CanCheckIn(goodsUid, item, studyDuration.stayDuration)
                )
                subscriber.onCompleted()
                return@create
            }

            val timeDuration = StudyTimeSync.getDailyStudyTime(item)
            // Example: server stay 120, local 300, required 240 gives max 300, so CanCheckIn with
            // 300; with local 200 the max is 200, so Dissatisfy(item, 240, 200).
            val maxDuration = maxOf(studyDuration.stayDuration, timeDuration)

            if (maxDuration < studyDuration.measureDuration) {
                subscriber.onNext(
                    StudyResult.Dissatisfy(item, studyDuration.measureDuration, maxDuration)
                )
            } else {
                subscriber.onNext(StudyResult.CanCheckIn(goodsUid, item, maxDuration))
            }

            subscriber.onCompleted()
        }
}
