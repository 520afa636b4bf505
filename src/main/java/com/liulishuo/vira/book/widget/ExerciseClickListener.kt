/*
 * Handles taps on a chapter's exercise entry, choosing the path by whether a result exists. With
 * no result, it tracks a test click, fetches exercise metadata on the IO scheduler and starts the
 * exercise once the metadata arrives. With a result, it tracks a retest click and opens that
 * result. Both paths then report the click to the behavior and Sensors trackers.
 */
package com.liulishuo.vira.book.widget

import android.view.View
import com.liulishuo.center.plugin.PluginManager
import com.liulishuo.model.exercises.ExerciseMetaModel
import com.liulishuo.model.exercises.UserExerciseResultModel
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.thanos.user.behavior.BehaviorTracker
import com.liulishuo.ui.observer.SingleModalObservable
import com.liulishuo.vira.book.tetris.manager.model.BookPage.PageData
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

internal class ExerciseClickListener(
    private val pageView: BookView.PageView,
    private val result: UserExerciseResultModel?,
    private val pageData: PageData
) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // A null result selects the fetch-then-start path, and a non-null one opens the existing
        // result by its id.
        if (result == null) {
            AnalyticsTracker.trackEvent("click_test", pageView.bookView.umsContext)

            // The type argument 2 and the chapter id must match the values later passed to
            // startExercise.
            PluginManager.getExercisePlugin()
                .fetchExerciseMeta(2, pageData.chapter.id)
                .e(DefaultRxSchedulers.getIoScheduler())
                .c(object : SingleModalObservable<ExerciseMetaModel>(pageView.context) {

                    override fun onSuccess(data: ExerciseMetaModel) {
                        // Runs the base observable's success handling before the exercise starts.
                        super.onSuccess(data)

                        PluginManager.getExercisePlugin().startExercise(pageView.context, 2, pageData.chapter.id, data)
                    }
                })
        } else {
            AnalyticsTracker.trackEvent("click_retest", pageView.bookView.umsContext)

            PluginManager.getExercisePlugin().openExerciseResult(
                pageView.context, result.id, 2, pageData.chapter.id
            )
        }

        // The fetch is asynchronous, so tracking runs right after the branch and fires even if the
        // metadata request later fails.
        BehaviorTracker.trackViewClick(v)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
