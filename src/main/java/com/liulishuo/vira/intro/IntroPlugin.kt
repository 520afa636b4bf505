/*
 * Decides which intro screen a user should see and then opens it. The Rx wrappers first call
 * isIntroStageCompleted, which reads a skip flag and the user's goals. When that returns true,
 * they emit IdleState. Otherwise fetchIntroStage looks at subscriptions, vouchers, the current
 * journal and the latest word test to pick a stage, or returns null once a journal is or gets
 * bound. showIntroStage then maps the chosen stage to an activity or a web page, and every network
 * call is awaited inside coroutines launched on the activity's main dispatcher.
 */
package com.liulishuo.vira.intro

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.google.gson.JsonObject
import com.liulishuo.center.abtest.ABTestHelper
import com.liulishuo.center.abtest.model.ABGroup
import com.liulishuo.center.abtest.model.ABTests
import com.liulishuo.center.plugin.PluginBase
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.plugin.impl.IntroStagePlugin
import com.liulishuo.center.plugin.impl.IntroStagePlugin.IntroStageState
import com.liulishuo.center.subscription.SubscriptionHelper
import com.liulishuo.center.vocabulary.VocabularyHelper
import com.liulishuo.logging.Logger
import com.liulishuo.model.common.UserCurrentJournalModel
import com.liulishuo.model.common.UserGoodVoucher
import com.liulishuo.model.common.WordTestResultModel
import com.liulishuo.model.subscription.Category
import com.liulishuo.model.subscription.Status
import com.liulishuo.model.subscription.SubscriptionModel
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.config.LMConfig
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.sdk.helper.RetrofitErrorHelper
import com.liulishuo.sdk.toast.ToastHelper
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.vira.intro.api.GuideApi
import com.liulishuo.vira.intro.ui.LoadingErrorActivity
import com.liulishuo.vira.intro.ui.UserInfoCollectActivity
import com.liulishuo.vira.intro.ui.WordsTestGuideActivity
import com.liulishuo.vira.intro.ui.WordsTestGuideActivity2
import io.reactivex.Single
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import rx.Observable

class IntroPlugin : PluginBase(), IntroStagePlugin {
    override fun init() {
        // Runs IntroStagePlugin's init rather than PluginBase's; the qualified super is needed
        // because both supertypes are listed on this class.
        super<IntroStagePlugin>.init()
    }

    /**
     * Returns true only when the skip flag is unset, the goals request succeeds and its goalIds
     * array is missing or empty. A set skip flag, any saved goal or any request failure gives
     * false, which makes the wrappers below run fetchIntroStage.
     */
    override suspend fun isIntroStageCompleted(): Boolean {
        if (UserPreferences.getInstance().getBoolean("sp.user.skipped.guidance", false)) return false
        try {
            val json: JsonObject =
                    ApiClientFactory.createDefault().createService(GuideApi::class.java, ExecutionType.Coroutines).getUserGoals().await()
            if (json.has("goalIds") && json.get("goalIds").asJsonArray.size() > 0) {
                // goals have set already
                return false
            }
        } catch (e: Exception) {
            Logger.logException(TAG_USER_GOALS, e, "Failed to fetch user goals")
            return false
        }
        return true
    }


    private fun isSubscriptionListEmpty(subscriptionList: List<SubscriptionModel>?): Boolean = subscriptionList == null || subscriptionList.isEmpty()

    /**
     * Only the first MEMBER entry that has started decides the result: true if it is in course,
     * false otherwise. For example, [MEMBER expired, MEMBER in course] gives false, and a null
     * list or no such entry also gives false.
     */
    private fun hasMemberInCourse(subscriptionList: List<SubscriptionModel>?):Boolean {
        subscriptionList?.forEach {
            if (it.category == Category.MEMBER && it.status != Status.STATUS_NOT_STARTED) {
                return it.status == Status.STATUS_IN_COURSE
            }
        }
        return false
    }

    /**
     * Uses the same first-match rule as hasMemberInCourse, applied to JOURNAL entries.
     */
    private fun hasJournalInCourse(subscriptionList: List<SubscriptionModel>?):Boolean {
        subscriptionList?.forEach {
            if (it.category == Category.JOURNAL && it.status != Status.STATUS_NOT_STARTED) {
                return it.status == Status.STATUS_IN_COURSE
            }
        }
        return false
    }

    private suspend fun fetchSubscriptionList(): List<SubscriptionModel> {
        // Any failure here is not caught, so it propagates through fetchIntroStage to the error
        // path of the Rx wrappers.
        return SubscriptionHelper.getSubscriptionListAsync().await()
    }

    private suspend fun getCurrentJournal(): UserCurrentJournalModel? {
        try {
            Logger.logDebug(TAG, "User subscription list is empty")
            return SubscriptionHelper.getCurrentJournalAsync().await()
        } catch (e: Exception) {
            Logger.logException(TAG, e, "getting user current journal error")
            // An error code of 213001 is read as "no current journal" and yields null; every other
            // failure is rethrown to the caller.
            if (RetrofitErrorHelper.toRestErrorModel(e).errorCode == 213001) {
                return null
            } else {
                throw e
            }
        }
    }

    private suspend fun checkBindDifficulty(): Boolean {
        // Returns true only when a current journal exists; it can still throw whatever
        // getCurrentJournal rethrows.
        getCurrentJournal()?.let {
            Logger.logDebug(TAG, "User current journal is $it")
            return true
        }
        return false
    }

    suspend fun bindDefaultAdvance():Boolean {
        val result = SubscriptionHelper.getDefaultJournalAsync().await()
        // An empty uid means there is no default journal to bind, so the bind request is skipped.
        if (TextUtils.isEmpty(result.uid)) return false
        val bindResult = SubscriptionHelper.setCurrentJournalAsync(result.uid).await()
        // Returns true only when the server reports that binding the default journal succeeded.
        return bindResult.success
    }

    /**
     * Returns null when the user already has, or has just been given, a current journal, meaning
     * no intro screen is needed; otherwise it returns the stage to show.
     */
    override suspend fun fetchIntroStage(): IntroStageState? {
        Logger.logDebug(TAG, "getIntroStage()")

        val subscriptionList = fetchSubscriptionList()
        val checkMemberValid = hasMemberInCourse(subscriptionList)

        if (!checkMemberValid) {
            Logger.logDebug(TAG, "checkMemberValid == false")
            // A failed voucher lookup becomes an empty voucher, so it counts as "no available
            // voucher" instead of aborting the whole decision.
            val voucher = try {
                SubscriptionHelper.getVoucherAsync().await()
            } catch (e: Exception) {
                Logger.logException(TAG, e, "Failed to fetch VoucherInfo")
                UserGoodVoucher(null, null)
            }
            val hasAvailableVoucher = !voucher.code.isNullOrEmpty() && voucher.involvedGoodsUids != null

            // Example: an empty list, a failed voucher lookup, no current journal and a valid
            // latest word test lead to bindDefaultAdvance, whose result decides between null and
            // StartState.
            if (isSubscriptionListEmpty(subscriptionList) && !hasAvailableVoucher) {
                Logger.logDebug(TAG, "never buy && !hasAvailableVoucher")
                // 没购买过 && 没有可用的优惠券

                if (!checkBindDifficulty()) {
                    Logger.logDebug(TAG, "request word test result")
                    val userWordTest: WordTestResultModel? = try {
                        // If assertIsValid throws, or the request itself fails, the result is
                        // null, and the user is sent to the vocabulary test.
                        VocabularyHelper.getLatestWordTestDeferred().await().also { task ->
                            task.assertIsValid()
                        }
                    } catch (_: Exception) {
                        null
                    }

                    if (userWordTest != null) {
                        return if (bindDefaultAdvance()) null else IntroStageState.StartState
                    }
                    // Reached only when no valid word test result exists.
                    Logger.logDebug(TAG, "User vocabulary test result is $userWordTest")
                    //无单词测试结果，进入新用户测试词汇量
                    return IntroStageState.WordTestState(ABTestHelper.getGroupAsync(ABTests.VIRA_NEW_PT, ABGroup.ORIGIN))
                }
                return if (bindDefaultAdvance()) null else IntroStageState.StartState
            } else {
                // Handles users who have a purchase or an available voucher: a journal
                // subscription in course needs no intro.
                if (hasJournalInCourse(subscriptionList)) {
                    return null
                }
                // 购买 大会在学课程 的情况
                if (checkBindDifficulty()) return null

                if (bindDefaultAdvance()) return null
                return IntroStageState.StartState
            }

        } else {
            Logger.logDebug(TAG, "checkMemberValid == true")

            // Members in course skip the voucher and word test checks and go straight to journal
            // binding.
            if (checkBindDifficulty()) return null
            if (bindDefaultAdvance()) return null
            return IntroStageState.StartState
        }
    }

    override suspend fun loadIntroStageData() : Deferred<JsonObject> {
        // Returns the pending goals request without awaiting it, so the caller chooses when to
        // await.
        return ApiClientFactory.createDefault().createService(GuideApi::class.java, ExecutionType.Coroutines).getUserGoals()
    }

    override fun getIntroStageObservable(baseActivity: BaseActivity, skipCheckCompletion: Boolean): Observable<IntroStageState>{
        // Emits one stage from a coroutine in the activity's scope on the main dispatcher; a null
        // result from fetchIntroStage is passed to onNext unchanged.
        return Observable.unsafeCreate { subscriber ->
            baseActivity.launch(Dispatchers.Main) {
                try {
                    val introStage = if (skipCheckCompletion || !isIntroStageCompleted()) fetchIntroStage() else IntroStageState.IdleState
                    subscriber.onNext(introStage)
                } catch (e: Throwable) {
                    // Any failure is shown as a toast on the UI thread before it is forwarded to
                    // the subscriber.
                    baseActivity.runOnUiThread {
                        ToastHelper.showText(baseActivity, RetrofitErrorHelper.toRestErrorModel(e).error)
                    }
                    subscriber.onError(e)
                }
                subscriber.onCompleted()
            }
        }
    }

    override fun getIntroStageSingle(baseActivity: BaseActivity, skipCheckCompletion: Boolean): Single<IntroStageState> {
        return Single.create { emitter ->
            baseActivity.launch(Dispatchers.Main) {
                try {
                    val introStage = if (skipCheckCompletion || !isIntroStageCompleted()) fetchIntroStage() else IntroStageState.IdleState
                    when(introStage) {
                        // A null stage, meaning a journal is bound and there is nothing to show,
                        // becomes an error here, because a Single cannot emit null.
                        null -> emitter.onError(RuntimeException("null stage"))
                        else -> emitter.onSuccess(introStage)
                    }
                } catch (e: Throwable) {
                    baseActivity.runOnUiThread {
                        ToastHelper.showText(baseActivity, RetrofitErrorHelper.toRestErrorModel(e).error)
                    }
                    emitter.onError(e)
                }
            }
        }

    }

    override fun showIntroStage(context: Context, stage: IntroStageState) {
        // Maps each stage to a destination; any stage not listed here opens nothing.
        when (stage) {
            is IntroStageState.IdleState -> {
                // Guidance
                context.startActivity(Intent(context, UserInfoCollectActivity::class.java))
            }
            is IntroStageState.WordTestState -> {
                // 新词汇量测试
                if (stage.abGroup == ABGroup.ORIGIN) {
                    // The ORIGIN group gets the first guide activity; any other group gets
                    // WordsTestGuideActivity2.
                    context.startActivity(Intent(context, WordsTestGuideActivity::class.java))
                } else {
                    context.startActivity(Intent(context, WordsTestGuideActivity2::class.java))
                }
            }
            is IntroStageState.CompletedState -> {
                // 进入领取优惠券界面
                val pluginLink = PluginRegistry2.getWebPlugin()
                // The voucher page is opened through the registered web plugin rather than through
                // an activity intent.
                pluginLink.openLink(
                        context = context,
                        url = LMConfig.WebPage.Biz.getVoucherConsumeUrl(),
                        title = context.getString(R.string.intro_voucher_pick_title))
            }
            is IntroStageState.StartState -> {
                // 进入loading界面
                context.startActivity(Intent(context, LoadingErrorActivity::class.java))
            }
            else -> {
            }
        }
    }

    override fun getIntroStageTexts(): Observable<List<String>> {
        // Turns each profession returned by GuideApi into its name, keeping the server's order.
        return ApiClientFactory.createDefault().createService(GuideApi::class.java, ExecutionType.RxJava).getProfessions()
                .map { it.map { it.name } }
    }
}

/**
 * Log tag for the stage decisions; failures to fetch user goals are logged under TAG_USER_GOALS
 * instead.
 */
private const val TAG = "IntroPlugin"

private const val TAG_USER_GOALS = "UserGoals"
