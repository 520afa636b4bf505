/*
 * Serves the today-reading feature: reading and audio data come from ReadingApi services created
 * on each call and returned as RxJava Observables, while click state lives in user preferences.
 * jumpToTodayArticle copies the stored article id into the clicked key before dispatching a vira
 * scheme link, and isTodayArticleEnabled is true only while both keys are non-empty and equal.
 */
package com.liulishuo.vira.today

import android.app.Activity
import android.net.Uri
import com.liulishuo.center.helper.SchemeDispatcher
import com.liulishuo.center.helper.SchemeType
import com.liulishuo.center.plugin.PluginBase
import com.liulishuo.model.today.ActionsModel
import com.liulishuo.model.today.AudioModel
import com.liulishuo.model.today.BasicInfoAudioModel
import com.liulishuo.model.today.BasicReadingItemModel
import com.liulishuo.model.today.ReadingItemModel
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.vira.today.api.ReadingApi
import com.liulishuo.vira.today.ui.TodayFragment
import com.liulishuo.vira.today.ui.dialogs.BeginClassHintDialog
import org.joda.time.DateTime
import org.joda.time.Days
import rx.Observable
import rx.functions.Func2

class TodayPlugin : PluginBase(), com.liulishuo.center.plugin.impl.TodayPlugin {

    override fun init() {
        com.liulishuo.center.plugin.impl.TodayPlugin.DefaultImpls.attach(this)
    }

    override fun getTodayArticleActivityClass(): Class<*> = TodayFragment::class.java

    override fun openTodayArticle(activity: Activity, courseStart: Long, map: Map<String,String>) {
        // courseStart is in seconds; both dates are cut to midnight so the gap counts calendar
        // days, for example a course starting tomorrow at 09:00 gives days = 1 whatever the
        // current hour.
        val courseStartDateTime = DateTime(courseStart*1000).withTimeAtStartOfDay()
        val todayDateTime = DateTime().withTimeAtStartOfDay()
        val days = Days.daysBetween(todayDateTime, courseStartDateTime).days
        // Nothing is shown on or after the start day (days <= 0) or while the activity is
        // finishing.
        if(days>0 && !activity.isFinishing){
            AnalyticsTracker.trackEvent("show_pending_dialog", map)
            BeginClassHintDialog(days, activity).show()
        }
    }

    override fun getArticleActions(checkinErrorKey: Long, id: String): Observable<ActionsModel?> {
        val readingApi = ApiClientFactory.createDefault().createService(ReadingApi::class.java, ExecutionType.RxJava)
        // Missing map entries default to 0: the checkin count is keyed by checkinErrorKey as a
        // string and the study count by the reading id.
        return readingApi.listUserActions(listOf(id), listOf(checkinErrorKey)).map {
            ActionsModel(
                it.checkin[checkinErrorKey.toString()] ?: 0L,
                it.study[id] ?: 0L)
        }
    }

    override fun getReadingItem(readingId: String): Observable<ReadingItemModel?> {
        val readingApi = ApiClientFactory.createDefault().createService(ReadingApi::class.java, ExecutionType.RxJava)

        // zipWith emits a combined item only after both requests emit, pairing them in order, and
        // an error from either fails the result; the audio id and poster come from the audio info,
        // the other fields from the reading info, and the last two are left null.
        return readingApi.getReadingBasicInfo(readingId).zipWith(readingApi.getAudioBasicInfo(readingId),
            Func2<BasicReadingItemModel, BasicInfoAudioModel, ReadingItemModel> { readingItemModel, svipModel ->
                ReadingItemModel(
                    readingItemModel.id,
                    svipModel.audioId,
                    readingItemModel.title,
                    readingItemModel.engTitle,
                    readingItemModel.imgUrl,
                    svipModel.posterUrl,
                    readingItemModel.publishTime,
                    readingItemModel.source,
                    null,
                    null
                )
            })
    }

    override fun getAudio(readingId: String): Observable<AudioModel> =
        ApiClientFactory.createDefault().createService(ReadingApi::class.java, ExecutionType.RxJava).getReadingAudio(readingId)

    override fun isTodayArticleEnabled(): Boolean {
        val preferences = UserPreferences.getInstance()
        val articleId = preferences.getString("sp.user.today.article.id")
        val clickedArticleId = preferences.getString("sp.user.today.article.id.clicked")
        if(articleId.isNullOrEmpty() || clickedArticleId.isNullOrEmpty()) return false
        return articleId==clickedArticleId
    }

    override fun jumpToTodayArticle(activity: BaseActivity, finishSelf: Boolean) {
        val preferences = UserPreferences.getInstance()
        val articleId = preferences.getString("sp.user.today.article.id")
        preferences.putString("sp.user.today.article.id.clicked", articleId)
        Uri.Builder()
            .scheme("vira")
            .authority(SchemeType.GO_READING_EXPLANATION.name)
            .appendQueryParameter("readingId", articleId)
            .build()
            .toString()
            .let {
                // The activity is finished only when dispatch reports success and finishSelf is
                // true; if dispatch returns null, nothing is invoked.
                SchemeDispatcher.dispatch(it) {
                    if(it && finishSelf) {
                        activity.finish()
                    }
                }?.invoke(activity)
            }
    }
}
