/*
 * Decides whether to show a reward-patch confirm dialog, at most once per day as judged by
 * start-of-day time. checkAndShow runs guards over the in-memory flags in this object and values
 * stored in UserPreferences. It then chains canStartSession, the popup fetch and
 * RewardPatchObserver, which applies a per-activity show limit before showing
 * TodayDialogHelper.showConfirm. clearCache resets only the in-memory flags.
 */
package com.liulishuo.vira.today.helper

import android.content.Intent
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.logging.Logger
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.config.LMAppConfig
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.observer.SingleDummyObserver
import com.liulishuo.vira.today.api.RewardPatchApi
import com.liulishuo.vira.today.model.RewardPatchPopupModel
import com.liulishuo.vira.utils.Router
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import org.joda.time.DateTime

object SupplementaryCardHelper {
    private const val TAG = "SupplementaryCardHelper"
    private const val SP_KEY_ENABLE = "sp.supplementary.card.alert.enable"
    private const val SP_KEY_LAST_TIME = "sp.supplementary.card.alert.last.time"
    private const val SP_KEY_APPEAR_COUNT = "sp.supplementary.card.appear.count"

    /**
     * Set by markPopupShown and cleared only by clearCache; while true, checkAndShow stops before
     * any request.
     */
    private var hasOtherPopup = false

    /**
     * Together these let through at most one call with afterUploaded false, and every
     * afterUploaded call after the first, until clearCache resets them.
     */
    private var firstCheck = true
    private var secondCheck = true

    /**
     * True from subscription until the chain ends or is disposed, so an overlapping call does not
     * start a second request.
     */
    private var taskRunning = false

    /**
     * A false value stops the chain before the popup is fetched.
     */
    private object UploadCheckPredicate : Predicate<Boolean> {
        override fun test(t: Boolean): Boolean {
            return checkStudyTimeEmpty(t)
        }

        private fun checkStudyTimeEmpty(isEmpty: Boolean): Boolean {
            if (!isEmpty) {
                Logger.logDebug(TAG, "有非今日未上传的学习时长")
            }
            return isEmpty
        }
    }

    /**
     * Replaces the passed value with the getRewardPatchPopup request, so the fetch happens only
     * after the filter lets a value through.
     */
    private object RewardPopupMapper : Function<Boolean, Single<RewardPatchPopupModel>> {
        override fun apply(t: Boolean): Single<RewardPatchPopupModel> {
            return fetchRewardPopup(t)
        }

        private fun fetchRewardPopup(isEmpty: Boolean): Single<RewardPatchPopupModel> {
            return mApi.getRewardPatchPopup()
        }
    }

    private object ShowStartConsumer : Consumer<Disposable> {
        override fun accept(t: Disposable) {
            taskRunning = true
        }
    }

    private object ShowEndAction : Action {
        override fun run() {
            taskRunning = false
        }
    }

    /**
     * millis is the start-of-day time from checkAndShow, saved as the last shown day only when the
     * dialog is shown.
     */
    private class RewardPatchObserver(
        private val millis: Long,
        private val activity: BaseActivity
    ) : SingleDummyObserver<RewardPatchPopupModel>() {
        override fun onSuccess(t: RewardPatchPopupModel) {
            super.onSuccess(t)
            // The server's enabled value is stored first, so a disabled activity also stops later
            // checkAndShow calls before any request.
            UserPreferences.getInstance().putBoolean(SP_KEY_ENABLE, t.enabled)
            if (!t.enabled) {
                Logger.logDebug(TAG, "活动已失效")
                return
            }
            val activityId = t.activityId
            if (activityId.isNullOrEmpty()) {
                Logger.logDebug(TAG, "没有有效的activityId，不再弹出")
                return
            }
            val appearCountKey = buildAppearCountKey(activityId)
            val appearCount = UserPreferences.getInstance().getInt(appearCountKey)
            if (appearCount >= 3) {
                Logger.logDebug(TAG, "当前补签卡弹窗弹出次数超过上限，不再弹出")
                return
            }
            // Count and day are written before the dialog shows; for example, a stored count of 2
            // becomes 3, and that activity id is not shown again.
            UserPreferences.getInstance().putInt(appearCountKey, appearCount + 1)
            UserPreferences.getInstance().putLong(SP_KEY_LAST_TIME, millis)
            TodayDialogHelper.showConfirm(
                activity,
                {
                    Router.navigateWithFlags(
                        activity,
                        "/fweb/open_webview_url",
                        mapOf(
                            "url" to LMAppConfig.ServiceUrls.getRewardPatchUrl(
                                activityId,
                                "reward_patch_articlelist"
                            )
                        ),
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
                    )
                },
                {
                    // When this second callback runs, the count becomes the earlier value plus
                    // 100, for example 1 becomes 101, which keeps it at or above 3 for this
                    // activity id.
                    UserPreferences.getInstance().putInt(appearCountKey, appearCount + 100)
                }
            )
        }
    }

    /**
     * Preferences are untouched, so the enabled flag, last shown day and counts survive.
     */
    fun clearCache() {
        hasOtherPopup = false
        firstCheck = true
        secondCheck = true
        taskRunning = false
    }

    fun markPopupShown() {
        hasOtherPopup = true
    }

    fun checkAndShow(activity: BaseActivity, afterUploaded: Boolean) {
        if (afterUploaded) {
            // the first such call is skipped
            if (firstCheck) {
                firstCheck = false
                return
            }
        } else {
            if (secondCheck) {
                secondCheck = false
            } else {
                return
            }
        }
        // 不是有效的，不再弹
        if (!UserPreferences.getInstance().getBoolean(SP_KEY_ENABLE, true)) {
            Logger.logDebug(TAG, "活动已失效")
            return
        }
        // 已执行，不再执行
        if (taskRunning) {
            Logger.logDebug(TAG, "有任务正在执行，不再执行")
            return
        }
        // 有普通弹窗弹出时，不再弹出
        if (hasOtherPopup) {
            Logger.logDebug(TAG, "有其他弹窗弹出，不再弹出")
            return
        }
        // If today's start-of-day time is not after the stored value, the dialog was already shown
        // today; with nothing stored, the default 0 lets the check pass.
        val lastTime = UserPreferences.getInstance().getLong(SP_KEY_LAST_TIME, 0)
        val time = DateTime.now().withTimeAtStartOfDay()
        val millis = time.millis
        // 今日已弹出
        if (millis <= lastTime) {
            Logger.logDebug(TAG, "今日已弹出，不再弹出")
            return
        }
        // 是否还有未上传内容
        PluginRegistry2.getStudyTimePlugin()
            .canStartSession(ContextHolder.getContext())
            .filter(UploadCheckPredicate)
            .flatMapSingle(RewardPopupMapper)
            .observeOn(DefaultRxSchedulers.getTraceScheduler())
            .doOnSubscribe(ShowStartConsumer)
            .doFinally(ShowEndAction)
            .subscribeWith(RewardPatchObserver(millis, activity)).also {
                // If the subscription is disposed, doFinally still runs ShowEndAction, so
                // taskRunning is cleared.
                activity.addDisposable(it)
            }
    }

    /**
     * Joins the base key and the activity id with "&", giving each activity its own show count.
     */
    private fun buildAppearCountKey(activityId: String) =
        String.format("%1\$s&%2\$s", SP_KEY_APPEAR_COUNT, activityId)

    /**
     * Created on first use and then shared by every fetch.
     */
    private val mApi: RewardPatchApi by lazy {
        ApiClientFactory.createDefault().createService(RewardPatchApi::class.java, ExecutionType.RxJava2)
    }
}
