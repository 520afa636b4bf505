/*
 * Opens a chapter's exercise, and the path depends on whether a previous result exists. With no
 * result it loads exercise metadata first; otherwise it starts from that result's id. Each path
 * logs its own analytics event.
 */
package com.liulishuo.vira.book.widget

import android.view.View
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.exercises.ExerciseMetaModel
import com.liulishuo.model.exercises.UserExerciseResultModel
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.ui.observer.SingleModalObservable
import com.liulishuo.vira.book.tetris.manager.model.ChapterItem

internal class RetestClickListener(
    private val pageView: BookView.PageView,
    private val result: UserExerciseResultModel?,
    private val chapter: ChapterItem.ChapterState
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // There is no prior result, and openExercise takes the loaded metadata, so the exercise is
        // opened in the success callback.
        if (result == null) {
            AnalyticsTracker.trackEvent("click_test", pageView.bookView.umsContext)
            // The load runs on the trace scheduler, and the modal observer is tied to the page's
            // context.
            PluginRegistry2.getExercisesPlugin().loadExerciseMeta(
                2, chapter.chapterInfo.id
            ).subscribeOn(DefaultRxSchedulers.getTraceScheduler())
                .subscribe(object : SingleModalObservable<ExerciseMetaModel>(pageView.context) {
                    override fun onSuccess(t: ExerciseMetaModel) {
                        super.onSuccess(t)
                        PluginRegistry2.getExercisesPlugin().openExercise(
                            pageView.context,
                            2,
                            chapter.chapterInfo.id,
                            t
                        )
                    }
                })
        } else {
            AnalyticsTracker.trackEvent("click_retest", pageView.bookView.umsContext)
            // A prior result exists, so its id goes straight to startExercise without any metadata
            // fetch.
            val exercisesPlugin = PluginRegistry2.getExercisesPlugin()
            exercisesPlugin.startExercise(
                pageView.context,
                result.id,
                2,
                chapter.chapterInfo.id
            )
        }
    }
}
