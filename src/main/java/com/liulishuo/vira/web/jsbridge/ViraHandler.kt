/*
 * Backs the JavaScript bridge of one web page hosted in a BaseFragment. Each public method turns a
 * bridge call into a plugin call, an event posted on HandlerRegistry's default chain, or a share,
 * audio or analytics action, and reports back through the callbacks it is given. Page state set by
 * the bridge is kept in fields and reused later by analytics, sharing, word detail and audio: page
 * name, category and params, journal type, reading id, plan task id and reading item. Construction
 * registers the handler under five event ids and as an observer of the fragment's lifecycle, and
 * test routes those events to the stored callbacks. release must be called when the page goes
 * away, to undo those registrations, clear purchase callbacks and remove recorded EventCenter
 * listeners.
 */
package com.liulishuo.vira.web.jsbridge

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.text.TextUtils
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.common.collect.Maps
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.liulishuo.center.helper.SchemeDispatcher
import com.liulishuo.center.music.model.MusicConfig
import com.liulishuo.center.music.model.MusicFeatureMeta
import com.liulishuo.center.music.model.MusicMeta
import com.liulishuo.center.music.model.MusicSpeed
import com.liulishuo.center.music2.model.PronTypeCallbackParamsModel
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.plugin.impl.getAudioSessionType
import com.liulishuo.center.plugin.impl.getStaySessionType
import com.liulishuo.center.share.ShareDialog
import com.liulishuo.center.share.model.ShareActionModel
import com.liulishuo.center.share.model.ShareChannel
import com.liulishuo.center.share.model.ShareConfigV2_1Model
import com.liulishuo.center.share.model.ShareContent
import com.liulishuo.center.share.model.ShareWxMinProgramModel
import com.liulishuo.center.share.utlities.SceneAwarenessShareHelper
import com.liulishuo.center.share.utlities.ShareHelper
import com.liulishuo.center.subscription.SubscriptionHelper
import com.liulishuo.center.utils.WechatBindHelper
import com.liulishuo.center.utils.BindCallback
import com.liulishuo.logging.Logger
import com.liulishuo.model.common.CommonResponseModel
import com.liulishuo.model.common.DifficultyNavigationModel
import com.liulishuo.model.common.UserCurrentJournalModel
import com.liulishuo.model.common.UserOAuthInfoModel
import com.liulishuo.model.common.WordTestResultModel
import com.liulishuo.model.event.AddBookToShelfEvent
import com.liulishuo.model.event.CheckInEvent
import com.liulishuo.model.event.CreateGlobalAudioEvent
import com.liulishuo.model.event.EnterFinishStudyEvent
import com.liulishuo.model.event.EnterWordDetailEvent
import com.liulishuo.model.event.FinishModularEvent
import com.liulishuo.model.event.FinishStudyEvent
import com.liulishuo.model.event.HideGlobalAudioEvent
import com.liulishuo.model.event.LeaveFinishStudyEvent
import com.liulishuo.model.event.NavbarVisibilityChangeEvent
import com.liulishuo.model.event.NavigateToChapterEvent
import com.liulishuo.model.event.PurchaseSuccessEvent
import com.liulishuo.model.event.SeekPlayGlobalAudioEvent
import com.liulishuo.model.event.ShareOnStudyEvent
import com.liulishuo.model.event.ShowGlobalAudioEvent
import com.liulishuo.model.event.SimpleAudioEvent
import com.liulishuo.model.event.StartExerciseEvent
import com.liulishuo.model.event.WordFavoriteEvent
import com.liulishuo.model.exercises.ContentResourceType
import com.liulishuo.model.exercises.ModularExerciseEntryType
import com.liulishuo.model.exercises.ModularExerciseMetaModel
import com.liulishuo.model.exercises.ModularExerciseType
import com.liulishuo.model.exercises.PickWordSourceType
import com.liulishuo.model.mine.ArivWithdrawModel
import com.liulishuo.model.mine.ArivWithdrawResultModel
import com.liulishuo.model.mine.WithdrawDialogModel
import com.liulishuo.model.mine.WithdrawType
import com.liulishuo.model.study.ChannelId
import com.liulishuo.model.study.CreateGlobalAudioModel
import com.liulishuo.model.study.PlaybackListener
import com.liulishuo.model.study.SeekAndPlayGlobalAudio
import com.liulishuo.model.studytime.SessionMeta
import com.liulishuo.model.subscription.DefaultJournalGoodsModel
import com.liulishuo.model.today.ReadingItemModel
import com.liulishuo.model.web.FinishStudyModel
import com.liulishuo.model.web.JournalType
import com.liulishuo.model.web.PopupCountdownHintModel
import com.liulishuo.model.web.WordTrainingDoneModel
import com.liulishuo.model.word.EntryType
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.config.LMConfig
import com.liulishuo.net.user.UserHelper
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.handler.ConditionalHandler
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.handler.Request2
import com.liulishuo.sdk.helper.DeviceUtils
import com.liulishuo.sdk.helper.JsonUtils
import com.liulishuo.sdk.helper.RetrofitErrorHelper
import com.liulishuo.sdk.runtime.AppSchedulers
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.sdk.runtime.AppInfo
import com.liulishuo.sdk.util.ImageSaver
import com.liulishuo.share.WeChatShare
import com.liulishuo.share.model.ShareContentMiniProgram
import com.liulishuo.share.util.ShareListener
import com.liulishuo.share.wechat.WechatMiniProgramLauncher
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.launchAsyncModal
import com.liulishuo.ui.extension.parseColorOrNull
import com.liulishuo.ui.extension.setStatusBarColor
import com.liulishuo.ui.extension.showToast
import com.liulishuo.ui.fragment.BaseFragment
import com.liulishuo.ui.observer.DefaultSubscriber
import com.liulishuo.ui.observer.ModalObserver
import com.liulishuo.ui.observer.ProgressSubscriber
import com.liulishuo.ui.observer.SingleDummyObserver
import com.liulishuo.ui.toast.ToastHelper
import com.liulishuo.vira.flutter.center.FlutterRouter
import com.liulishuo.vira.flutter.center.event.EventCenter
import com.liulishuo.vira.provider.ProviderLocator
import com.liulishuo.vira.web.R
import com.liulishuo.vira.web.api.OAuthApi
import com.liulishuo.vira.web.compat.WebViewCompat
import com.liulishuo.vira.web.jsbridge.http.JsHttpRequester
import com.liulishuo.vira.web.jsbridge.http.model.HttpRequest
import com.liulishuo.vira.web.jsbridge.http.model.HttpResponse
import com.liulishuo.vira.web.jsbridge.http.model.RequestCallbackResponse
import com.liulishuo.vira.web.model.AuthDataModel
import com.liulishuo.vira.web.model.ChooseGoodsByWordTestModel
import com.liulishuo.vira.web.model.ConfigNavbarParamsModel
import com.liulishuo.vira.web.model.ConfigStatusModel
import com.liulishuo.vira.web.model.CurrentPageAudioStatusModel
import com.liulishuo.vira.web.model.GotoWordDetailModel
import com.liulishuo.vira.web.model.IncreaseWordsExposedOffsetModel
import com.liulishuo.vira.web.model.LaunchWxMiniProgramModel
import com.liulishuo.vira.web.model.MaterialIntroParamsModel
import com.liulishuo.vira.web.model.PurchaseModel
import com.liulishuo.vira.web.model.SwitchWordsModel
import com.liulishuo.vira.web.model.ToogleNavbarModel
import com.liulishuo.vira.web.model.VoucherConsumeModel
import com.liulishuo.vira.web.model.WordCollectionChangeModel
import com.liulishuo.vira.web.model.WordPickStatus
import com.liulishuo.vira.web.model.WordReviewModel
import com.liulishuo.vira.web.model.WordTrainingModel
import com.liulishuo.vira.web.utils.WebPlayerHelper
import com.liulishuo.vira.web.utils.WebViewDialogLauncher
import com.tencent.mm.opensdk.constants.Build.LAUNCH_MINIPROGRAM_SUPPORTED_SDK_INT
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.smtt.sdk.CookieManager
import io.reactivex.observers.DisposableSingleObserver
import java.util.ArrayList
import java.util.HashMap
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Response
import org.json.JSONObject
import rx.Observable
import rx.Subscriber
import rx.functions.Func1

/**
 * webCompat may be null, and configStatusBar then colours only the status bar; useTbsCookies
 * chooses which cookie store getActivityId reads.
 */
class ViraHandler(
        val activity: BaseActivity,
        private val fragment: BaseFragment,
        private val host: FinishHandler,
        private var webCompat: WebViewCompat?,
        private val useTbsCookies: Boolean
) : LifecycleObserver, ConditionalHandler.Condition {

    /**
     * The five event ids are used both to register in init and to unregister in release, so the
     * two lists must stay in step; the extra keys name result extras set on the activity.
     */
    companion object {
        private const val TAG = "ViraHandler"
        /**
         * Preference key holding a PronType name; getPronType falls back to US when nothing is
         * stored.
         */
        private const val PRON_TYPE_KEY = "sp.audio.pron.type"
        private const val EXTRA_KEY_WORD_TEST_RESULT = "extra.key.word.test.result"
        private const val EXTRA_KEY_BIND_GOODS_RESULT = "bind.goods.result"
        private const val EVENT_PURCHASE_SUCCESS = "event.purchase.success"
        private const val EVENT_FINISH_EXERCISE = "event.finish.exercise"
        private const val EVENT_ADD_BOOK_TO_SHELF = "event.add.book.to.shelf"
        private const val EVENT_WORD_FAVORITE = "event.word.favorite"
        private const val EVENT_FINISH_MODULAR = "event.finish.modular"
    }

    /**
     * Share outcome without the channel number; shareActivity adapts the library's ShareListener
     * to it and turns a null error into a bare Exception.
     */
    interface ShareCallback {
        fun onShareSuccess()
        fun onShareCancel()
        fun onShareError(throwable: Throwable)

    }

    /**
     * Invoked by triggerShareFallback when there is no share config to show the share dialog with.
     */
    interface ShareFallbackCallback {
        fun callback()
    }

    /**
     * Result of withdrawArivMoney; a server reply with success false calls neither method.
     */
    interface WithdrawCallback {
        fun onWithdrawSuccess()
        fun onWithdrawFailed(errorCode: Int, error: String)
    }

    // bool类型的同步回调
    interface BooleanCallback {
        fun callback(): Boolean
    }

    /**
     * Player events relayed from the controller created in startMusicPlayback back to the page.
     */
    interface MusicPlayerCallback {
        fun onPlay()

        fun onPause()

        fun onEnded()

        fun onTimeUpdate(position: Int)

        fun onLoading(isLoading: Boolean)
    }

    /**
     * Last params passed to applyNavbarConfig, null included; only this class writes it.
     */
    var navbarParams: ConfigNavbarParamsModel? = null
        private set

    /**
     * The share callback is stored even when params is null, but shareConfig and the action bar
     * change only for non-null params, so a null call keeps the previous config for
     * shareWithConfig.
     */
    fun applyNavbarConfig(params: ConfigNavbarParamsModel?, callback: ShareCallback) {
        navbarParams = params
        shareActivityCallback = callback
        val currentParams = navbarParams
        if (currentParams != null) {
            shareConfig = currentParams.shareConfig
            actionBarHandler?.configActionBar()
        }
    }

    /**
     * Share config taken from the navbar params; read by shareWithConfig.
     */
    private var shareConfig: ShareConfigV2_1Model? = null
    private var shareActivityCallback: ShareCallback? = null
    private var shareFallbackCallback: ShareFallbackCallback? = null

    private var backPressCallback: BooleanCallback? = null
    /**
     * Public getter with a private setter; set and cleared only by setChannelChangeCallback and
     * clearChannelCallback.
     */
    var channelCallback: ((ChannelId) -> Unit)? = null
        private set
    private var fragmentHiddenCallback: BooleanCallback? = null

    private var resumeCallback: BooleanCallback? = null
    private var stopCallback: BooleanCallback? = null

    /**
     * Null until setActionBarHandler is called; applyNavbarConfig skips reconfiguring the action
     * bar while it is null.
     */
    private var actionBarHandler: ActionBarHandler? = null
    private var ownershipCallback: ((OwnershipChange) -> Unit)? = null
    private var wordCollectionCallback: ((WordCollectionChangeModel) -> Unit)? = null

    private var wordTrainingDoneCallback: ((WordTrainingDoneModel) -> Unit)? = null

    fun setActionBarHandler(handler: ActionBarHandler) {
        actionBarHandler = handler
    }

    fun toggleNavbar(params: ToogleNavbarModel) {
        HandlerRegistry.getDefaultChain().post(NavbarVisibilityChangeEvent(params.visible))
    }

    /**
     * Builds the ShareContent on the computation scheduler, since a base64 image may be written to
     * a file, then dispatches the share on the main thread; the subscription is owned by the
     * activity.
     */
    fun shareContent(shareActionModel: ShareActionModel, shareListener: ShareListener) {
        activity.addSubscription(Observable.create(ShareContentOnSubscribe(shareActionModel)).subscribeOn(AppSchedulers.computation()).observeOn(AppSchedulers.getMainThreadScheduler()).subscribe(object : DefaultSubscriber<ShareContent>() {
            override fun onNext(shareContent: ShareContent) {
                super.onNext(shareContent)
                // Only "wx_timeline" selects PL_CIRCLE; "wx_friend" and any other or null channel
                // go to PL_FRIENDS.
                val channel: ShareChannel = if ("wx_timeline" == shareActionModel.channel) {
                    ShareChannel.PL_CIRCLE
                } else if ("wx_friend" == shareActionModel.channel) {
                    ShareChannel.PL_FRIENDS
                } else {
                    ShareChannel.PL_FRIENDS
                }

                val subShareListener = object : ShareListener {
                    override fun onShareSuccess(channel: Int) {
                        shareListener.onShareSuccess(channel)
                        // The plan check comes first: with planTaskId 3 and readingId "abc" the
                        // scene is SP_SHARE, and WK_SHARE needs a null plan task id and a
                        // non-empty reading id.
                        val scene: SceneAwarenessShareHelper.Scene? = when {
                            getPlanTaskId() != null -> {
                                SceneAwarenessShareHelper.Scene.SP_SHARE
                            }
                            getReadingId().isNotEmpty() -> {
                                SceneAwarenessShareHelper.Scene.WK_SHARE
                            }
                            else -> {
                                null
                            }
                        }
                        if( scene != null) {
                            // The scene QR code is saved for the currently logged-in user model.
                            val model = UserHelper.login
                            SceneAwarenessShareHelper.saveUserSceneQrcode(model, scene)
                        } else {
                            Logger.logDebug(TAG, "share but is not in journal or plan for readingId is ${getReadingId()}, planTaskId is ${getPlanTaskId()}")
                        }
                    }

                    override fun onShareCancel(channel: Int) {
                        shareListener.onShareCancel(channel)
                    }

                    override fun onShareError(channel: Int, e: Exception?) {
                        shareListener.onShareError(channel, e)
                    }
                }
                ShareHelper.dispatchShare(activity, shareActionModel.type, shareContent, channel, subShareListener)
            }
        }))
    }

    fun shareWxMiniProgram(shareWxMinProgramModel: ShareWxMinProgramModel, shareListener: ShareListener) {
        // Values 1 and 2 pass through unchanged; every other type, for example 5, becomes 0.
        val type: Int = when (shareWxMinProgramModel.type) {
            1 -> {
                1
            }
            2 -> {
                2
            }
            else -> {
                0
            }
        }
        val shareContentMiniProgram = ShareContentMiniProgram(
                shareWxMinProgramModel.userName, shareWxMinProgramModel.path, type, shareWxMinProgramModel.title,
                shareWxMinProgramModel.description, shareWxMinProgramModel.imageUrl, shareWxMinProgramModel.webpageUrl
        )
        ShareHelper.shareMiniProgram(activity, shareContentMiniProgram, shareListener)
    }

    fun openUrl(url: String, params: JSONObject?, closeCurrent: Boolean) {
        // The org.json object is re-parsed through Gson so it can be turned into a plain map for
        // the Flutter route.
        val json = params?.let { JsonParser().parse(it.toString()) as JsonObject }
        when {
            url.startsWith("http") -> {
                PluginRegistry2.getWebPlugin().openLink(activity, url, null)
            }
            url.startsWith("vira://flutter") -> {
                val path = url.removePrefix("vira://flutter")
                val arguments: Map<String, Any?> = if (json == null) emptyMap() else {
                    JsonUtils.getObject(json.toString(), Map::class.java) as Map<String, Any?>
                }
                FlutterRouter.openUrl(activity, path, arguments)
            }
            else -> {
                SchemeDispatcher.dispatch(url)?.invoke(activity)
            }
        }
        // The host is finished only after the target has been dispatched.
        if (closeCurrent) {
            host.finish()
        }
    }

    fun finishPage(resultCode: Int) {
        host.finish(resultCode)
    }

    private var webpageLoadCallback: (() -> Unit)? = null

    /**
     * Does nothing until setWebpageDidLoadCallback has supplied a callback.
     */
    fun webpageDidLoad() {
        webpageLoadCallback?.invoke()
    }

    fun setWebpageDidLoadCallback(webpageDidLoadCallback: () -> Unit) {
        this.webpageLoadCallback = webpageDidLoadCallback
    }

    /**
     * Page identity set by doPageAction and reused by doUmsAction, showCountdownHint and
     * shareActivity.
     */
    private var mPageName: String? = null

    private var mCategory: String? = null

    private var mPageParams: Map<String, String?> = Maps.newHashMap()

    fun getPageName() = mPageName

    fun getCategory() = mCategory

    fun getPageParams() = mPageParams

    /**
     * Mutates the caller's map. page_name and category are written first and mPageParams is merged
     * last, so a page param named "category" overrides the stored category.
     */
    fun doUmsAction(action: String, params: MutableMap<String, String?>) {
        params["page_name"] = mPageName
        params["category"] = mCategory
        params.putAll(mPageParams)
        AnalyticsTracker.trackEvent(action, params)
    }

    /**
     * The parameters shadow the fields, hence the this. prefix; the map reference is stored as it
     * is, so later changes by the caller show up in doUmsAction, getPageParams and
     * createGlobalAudio.
     */
    fun doPageAction(mPageName: String?, mCategory: String?, params: MutableMap<String, String?>) {
        this.mPageName = mPageName
        this.mCategory = mCategory
        this.mPageParams = params
        AnalyticsTracker.trackEventWithLabel(mPageName, mCategory, params)
    }

    fun finishStudy(param: FinishStudyModel) {
        HandlerRegistry.getDefaultChain().post(FinishStudyEvent(param))
    }

    /**
     * Only sets the activity result; closing the page is left to other calls.
     */
    fun returnWordTestResult(param: WordTestResultModel){
        activity.setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_KEY_WORD_TEST_RESULT, param as Parcelable))
    }

    /**
     * A failed journal lookup counts as having no journal, and only that case goes on to fetch the
     * default journal goods and make them current. If the user already has a journal, the filter
     * leaves the stream empty, and switchIfEmpty emits a preset model built from two true flags. A
     * progress UI is shown while this runs, and the subscription is owned by the activity.
     */
    fun bindGoodsByWordTest(param: ChooseGoodsByWordTestModel, successCallback: () -> Unit) {
        activity.addSubscription(SubscriptionHelper.getCurrentJournalObservable()
                .onErrorReturn { null }
                .filter { it == null }
                .flatMap(JournalGoodsFetcher)
                .flatMap(DifficultyNavigationFetcher)
                .switchIfEmpty(Observable.just(DifficultyNavigationModel(true, true)))
                .observeOn(AppSchedulers.getMainThreadScheduler())
                .subscribe(object : ProgressSubscriber<DifficultyNavigationModel>(activity) {
                    override fun onNext(model: DifficultyNavigationModel) {
                        super.onNext(model)
                        // Only a successful result sets RESULT_OK with the bind extra;
                        // isDirectToHome then decides between closing the page and calling back
                        // into the web page.
                        if (model.success) {
                            activity.setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_KEY_BIND_GOODS_RESULT, true))
                            if (model.isDirectToHome) {
                                host.finish()
                            } else {
                                successCallback()
                            }
                        }
                    }
                })
        )
    }

    /**
     * Only startedAt is taken from the param; the current page name and category are passed along
     * as tracking params.
     */
    fun showCountdownHint(param: PopupCountdownHintModel) {
        val params = HashMap<String, String?>()
        params["page_name"] = mPageName
        params["category"] = mCategory
        PluginRegistry2.getTodayPlugin().openTodayArticle(activity, param.startedAt, params)
    }

    fun openExternalUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
        }
        if (intent.resolveActivity(activity.packageManager) == null) {
            // no activity can handle the intent; startActivity below throws and jsBridge reports it
            Logger.logDebug(TAG, "there is no activity could handle: $intent, next line will throw ex to jsBridge")
        }
        activity.startActivity(intent)
    }

    /**
     * Keyed by upc, so a second purchase of the same upc replaces the earlier callback. Entries
     * run on each purchase-success event for that upc and stay until release clears the map.
     */
    private val purchaseCallbacks = HashMap<String, () -> Unit>()

    fun purchaseGoods(param: PurchaseModel, purchaseSuccessCallback: () -> Unit) {
        purchaseCallbacks[param.upc] = purchaseSuccessCallback
        // A null orderSource is sent as an empty string.
        activity.addSubscription(PluginRegistry2.getPayPlugin().subscribeToTopic(activity, param.upc, param.orderSource
                ?: ""))
    }

    /**
     * Uses the state from the last non-null applyNavbarConfig; with no config this ends in
     * triggerShareFallback.
     */
    fun shareWithConfig() {
        shareActivity(shareConfig, shareActivityCallback)
    }

    /**
     * The tracking map tags the share with src "activity", the page identity and the activity_id
     * read from the cookies of the current URL.
     */
    fun shareActivity(model: ShareConfigV2_1Model?, callback: ShareCallback?) {
        if (model != null) {
            val map = HashMap<String, String?>()
            map["src"] = "activity"
            map["page_name"] = mPageName
            map["category"] = mCategory
            map["activity_id"] = getActivityId()
            val dialog = ShareDialog.createWithConfig(activity, "", model, map as HashMap<String, String>, object : ShareListener {
                override fun onShareSuccess(channel: Int) {
                    callback?.onShareSuccess()
                }

                override fun onShareCancel(channel: Int) {
                    callback?.onShareCancel()
                }

                override fun onShareError(channel: Int, e: Exception?) {
                    callback?.onShareError(e ?: Exception())
                }
            })
            dialog.show()
        } else {
            triggerShareFallback()
        }
    }

    private var pageKey: String? = null

    /**
     * Defaults to UNKNOWN. It chooses the audio subtitle and session types, and it keys
     * WebPlayerHelper status lookups.
     */
    private var mPageType: JournalType = JournalType.UNKNOWN

    fun getJournalType() = mPageType

    fun setJournalType(pageType: JournalType) {
        mPageType = pageType
    }

    /**
     * Must be set before playMusic, which does nothing without it.
     */
    private var readingItem: ReadingItemModel? = null

    fun setReadingItem(readingItem: ReadingItemModel?) {
        this.readingItem = readingItem
    }

    /**
     * Non-null means the page runs inside a plan. It selects the SP_SHARE scene in shareContent
     * and forces the plan entry type in gotoWordDetail.
     */
    private var mPlanTaskId: Int? = null

    fun getPlanTaskId() = mPlanTaskId

    fun setPlanTaskId(planTaskId: Int?) {
        this.mPlanTaskId = planTaskId
    }

    /**
     * The empty string means no reading. shareContent checks it with isNotEmpty, and audio status
     * lookups use it as a key.
     */
    private var mReadingId = ""

    fun getReadingId() = mReadingId

    fun setReadingId(readingId: String) {
        this.mReadingId = readingId
    }

    private var audioPlayer: WebPlayerHelper.PlayerController? = null

    /**
     * Start offset passed to the player each time a controller is created.
     */
    private var audioPosition = 0

    fun setPageKey(pageKey: String?) {
        this.pageKey = pageKey
    }

    /**
     * Hands the callback over inside a CheckInEvent; the handler of that event decides when it
     * runs, and the same holds for the two posts below.
     */
    fun postSuccessCallback(successCallback: () -> Unit) {
        HandlerRegistry.getDefaultChain().post(CheckInEvent(successCallback))
    }

    fun postStudyCallback(successCallback: () -> Unit) {
        HandlerRegistry.getDefaultChain().post(ShareOnStudyEvent(successCallback))
    }

    fun postGlobalCallback(callback: () -> Unit) {
        HandlerRegistry.getDefaultChain().post(EnterFinishStudyEvent(callback))
    }

    fun leaveFinishStudy() {
        HandlerRegistry.getDefaultChain().post(LeaveFinishStudyEvent())
    }

    /**
     * Posts EnterWordDetailEvent before opening the word detail. A plan task id overrides the
     * model's entry type, so task 7 gives JournalPlan(7). Otherwise a missing readingId becomes ""
     * and a missing wordId becomes 0.
     */
    fun gotoWordDetail(gotoWordDetailModel: GotoWordDetailModel) {
        HandlerRegistry.getDefaultChain().post(EnterWordDetailEvent())
        PluginRegistry2.getWordPlugin().openWordDetail(activity, gotoWordDetailModel.lemma, when {
            // 有planId 时全部从计划进入
            mPlanTaskId != null -> EntryType.JournalPlan(mPlanTaskId!!)
            else -> when (gotoWordDetailModel.entryType) {
                GotoWordDetailModel.EntryType.JOURNAL -> EntryType.Journal(gotoWordDetailModel.readingId ?: "")
                GotoWordDetailModel.EntryType.COLLECTION -> EntryType.Collection(gotoWordDetailModel.wordId ?: 0L)
            }
        })
    }

    fun showWordDetail(wordLemma: String, favorite: Boolean) {
        PluginRegistry2.getWordPlugin().setWordFavorite(activity, wordLemma, favorite)
    }

    fun startQuiz(quizType: Int, resourceId: String) {
        // The host page closes when the exercise plugin calls back; the disposable is tied to the
        // activity.
        activity.addDisposable(PluginRegistry2.getExercisesPlugin().startExerciseWithCallback(activity, quizType, resourceId) { host.finish() })
    }

    fun postBookChapter(bookId: String, chapterId: String) {
        HandlerRegistry.getDefaultChain().post(NavigateToChapterEvent(bookId, chapterId))
        host.finish()
    }

    fun startWordTraining(param: WordTrainingModel, taskId: Int? = null) {
        // Always a READING entry of VOCAB type on the journal resource named by readingId; taskId
        // may be null.
        PluginRegistry2.getExercisesPlugin().launchModularExercise(activity, ModularExerciseMetaModel(ModularExerciseEntryType.READING, ModularExerciseType.VOCAB, param.readingId, ContentResourceType.JOURNAL), taskId, null)
    }

    fun startWordReview(param: WordReviewModel) {
        PluginRegistry2.getExercisesPlugin().launchExerciseType(activity, ModularExerciseType.VOCAB_REVIEW)
        host.finish()
    }

    fun setWordTrainingDoneCallback(callback: (WordTrainingDoneModel) -> Unit) {
        wordTrainingDoneCallback = callback
    }

    fun openPlanDialog() {
        PluginRegistry2.getTodayPlugin().jumpToTodayArticle(activity, true)
    }

    /**
     * Keeps the local sync store in step with the choice: picking marks the word synced and
     * unpicking removes it. queryPickedWords later filters against that store.
     */
    fun switchUserPickWordStatus(param: SwitchWordsModel) {
        Logger.logInfo("pick words", param.toString())
        when (param.newStatus) {
            WordPickStatus.PICKED -> {
                PluginRegistry2.getExercisesPlugin().launchPickWordSource(activity, mapOf(Pair(PickWordSourceType.READING_ID, param.readingId)), param.word, null, null)
                PluginRegistry2.getWordPlugin().wordSyncStore.markSynced(param.word)
            }
            WordPickStatus.UNPICKED -> {
                PluginRegistry2.getExercisesPlugin().openWordSource(activity, mapOf(Pair(PickWordSourceType.READING_ID, param.readingId)), param.word, null, null)
                PluginRegistry2.getWordPlugin().wordSyncStore.remove(param.word)
            }
        }
    }

    fun checkWeChatInstalled(callback: (Boolean) -> Unit) {
        val api = WXAPIFactory.createWXAPI(activity, LMConfig.AppIdConfig.getAppId())
        // True only when WeChat is installed and its supported API level reaches the level needed
        // to launch mini programs; the answer is given synchronously.
        callback(api.isWXAppInstalled && api.wxAppSupportAPI >= LAUNCH_MINIPROGRAM_SUPPORTED_SDK_INT)
    }

    fun launchWxMiniProgram(param: LaunchWxMiniProgramModel) {
        WechatMiniProgramLauncher(activity, WeChatShare.getInstance().getWxApi(activity)).launchMiniProgram(param.userName, param.path, param.type, null)
    }

    fun addWeChatBindListener(listener: BindCallback) {
        WechatBindHelper.bindWechat(activity, listener)
    }

    /**
     * Applies the parsed colour to both the status bar and the web view background so they match;
     * any exception is logged and the call returns normally.
     */
    fun configStatusBar(param: ConfigStatusModel) {
        try {
            parseColorOrNull(param.prestrainColor)?.let { color ->
                activity.setStatusBarColor(color)
                webCompat?.view?.setBackgroundColor(color)
            }
        } catch (e: Exception) {
            Logger.logException(TAG, e, "set status bar color error: $param")
        }
    }

    fun popupMaterialIntroDialog(param: MaterialIntroParamsModel) {
        ProviderLocator.plan.launchMaterialIntroAlert(activity, param.makeMaterialResourceMeta(), null)
    }

    /**
     * Reads the status WebPlayerHelper keeps for the current reading id and journal type.
     */
    fun getCurrentPageAudioStatus(): CurrentPageAudioStatusModel = WebPlayerHelper.getAudioStatus(mReadingId, mPageType)

    fun createGlobalAudio(param: CreateGlobalAudioModel, audioCallback: PlaybackListener) {
        // The event carries the page type and page params current at the time of the call.
        HandlerRegistry.getDefaultChain().post(CreateGlobalAudioEvent(param, audioCallback, mPageType, mPageParams))
    }

    fun postHideGlobalAudio(){
        HandlerRegistry.getDefaultChain().post(HideGlobalAudioEvent())
    }

    fun postShowGlobalAudio(){
        HandlerRegistry.getDefaultChain().post(ShowGlobalAudioEvent())
    }

    /**
     * Without a reading item it logs and returns, so the page gets no player callback. Otherwise
     * each call replaces audioPlayer through startMusicPlayback.
     */
    fun playMusic(src: String, autoPlay: Boolean, loop: Boolean, speed: MusicSpeed, audioCallback: MusicPlayerCallback) {
        val readingItemModel = readingItem
        if (readingItemModel == null) {
            Logger.logDebug(TAG, "null readingItemModel, can not proceed, return")
            return
        } else {
            startMusicPlayback(readingItemModel, src, autoPlay, loop, speed, object : MusicPlayerCallback {
                override fun onPlay() {
                    audioCallback.onPlay()
                }

                override fun onPause() {
                    audioCallback.onPause()
                }

                override fun onEnded() {
                    audioCallback.onEnded()
                }

                override fun onTimeUpdate(position: Int) {
                    audioCallback.onTimeUpdate(position)
                }

                override fun onLoading(isLoading: Boolean) {
                    audioCallback.onLoading(isLoading)
                }
            })
        }
    }

    /**
     * Creates a controller for src and stores it in audioPlayer. playAudio, pauseAudio, seekAudio,
     * setPlaybackSpeed and getPlaybackProgress act on that controller afterwards.
     */
    private fun startMusicPlayback(readingItem: ReadingItemModel, src: String, autoPlay: Boolean, loop: Boolean, speed: MusicSpeed, audioCallback: MusicPlayerCallback) {
        audioPlayer = WebPlayerHelper.obtainController(
                        activity,
                        MusicMeta(
                                src,
                                0,
                                readingItem.title,
                                when (mPageType) {
                                    // Origin pages get the original-audio label and explanation
                                    // pages the explanation label; any other type gets an empty
                                    // label.
                                    JournalType.STUDY_ORIGIN_PAGE, JournalType.PLAN_ORIGIN_PAGE -> ContextHolder.getString(R.string.music_type_original)
                                    JournalType.STUDY_EXPLANATION_PAGE, JournalType.PLAN_EXPLANATION_PAGE -> ContextHolder.getString(R.string.music_type_explanation)
                                    else -> ""
                                },
                                "",
                                readingItem.imgUrl,
                                SessionMeta(
                                        readingItem.id,
                                        mPageType.getAudioSessionType(),
                                        SessionMeta(
                                                readingItem.id,
                                                mPageType.getStaySessionType()
                                        )),
                                MusicFeatureMeta.JournalCommon.JournalExplanation,
                                MusicConfig(loop, autoPlay, speed)
                        ), audioPosition,audioCallback)
    }

    fun getPlaybackProgress(callback: (Float) -> Unit) {
        // The player position in milliseconds is turned into seconds, so 12500 becomes 12.5.
        val position = audioPlayer?.getPosition()?.div(
                1000.toFloat())?.takeIf { it != 0f }
        // if audioPlayer is null or position == 0
                    ?: WebPlayerHelper.getAudioStatus(mReadingId, mPageType).currentTime
        callback(position)
    }

    fun getPronType(callback: (PronTypeCallbackParamsModel.PronType) -> Unit) {
        val value = UserPreferences.getInstance().getString(PRON_TYPE_KEY,
                PronTypeCallbackParamsModel.PronType.US.name)
        // A stored value that is not a PronType constant name makes valueOf throw
        // IllegalArgumentException; setPronType stores only constant names.
        callback(PronTypeCallbackParamsModel.PronType.valueOf(value!!))
    }

    fun setPronType(pronType: PronTypeCallbackParamsModel.PronType) {
        UserPreferences.getInstance().putString(PRON_TYPE_KEY, pronType.name)
    }

    /**
     * This and the controls below do nothing before playMusic has created a controller.
     */
    fun playAudio() {
        audioPlayer?.play()
    }

    fun pauseAudio() {
        audioPlayer?.pause()
    }

    fun seekAudio(position: Long) {
        audioPlayer?.seekTo(position)
    }

    fun setPlaybackSpeed(speed: MusicSpeed) {
        audioPlayer?.setSpeed(speed)
    }

    fun setAudioMuted(enabled: Boolean) {
        audioPlayer?.setLoop(enabled)
    }

    private var exerciseFinishedCallback: (() -> Unit)? = null

    /**
     * The callback is one-shot: test runs it on the next finish-exercise event and clears it, and
     * a second call before that replaces the first. StartExerciseEvent is posted first. The
     * exercise meta is then awaited inside the activity's async modal before the exercise opens.
     */
    fun startReadingExercise(readingId: String, afterExerciseCallback: () -> Unit) {
        exerciseFinishedCallback = afterExerciseCallback
        val exercisePlugin = PluginRegistry2.getExercisesPlugin()
        HandlerRegistry.getDefaultChain().post(StartExerciseEvent())
        activity.launchAsyncModal(activity) {
            val meta = exercisePlugin.getExerciseMeta(ContentResourceType.JOURNAL.value, readingId).await()
            exercisePlugin.openExercise(activity, ContentResourceType.JOURNAL.value, readingId, meta)
        }
    }

    fun getAuthData(): AuthDataModel {
        // A missing token becomes an empty string; both device ids are read with the application
        // context.
        return AuthDataModel(AppInfo.getAppId(), UserHelper.token.orEmpty(),
                DeviceUtils.getDeviceId(ContextHolder.getContext()), DeviceUtils.getStableDeviceId(ContextHolder.getContext()))
    }

    fun setShareFallbackCallback(callback: ShareFallbackCallback) {
        this.shareFallbackCallback = callback
    }

    fun triggerShareFallback() {
        shareFallbackCallback?.callback()
    }

    /**
     * Results are observed on the trace scheduler. A reply with success false is only logged, so
     * the page gets no callback.
     */
    fun withdrawArivMoney(param: ArivWithdrawModel, callback: WithdrawCallback) {
        activity.addDisposable(
                PluginRegistry2.getMinePlugin()
                        .submitWithdraw(param)
                        .observeOn(DefaultRxSchedulers.getTraceScheduler())
                        .subscribeWith(object : ModalObserver<ArivWithdrawResultModel>(activity, false) {
                            override fun onNext(success: ArivWithdrawResultModel) {
                                super.onNext(success)
                                if (success.success) {
                                    callback.onWithdrawSuccess()
                                } else {
                                    Logger.logError("ArivWithdraw", "Ariv withdraw result is false.")
                                }
                            }

                            override fun onError(e: Throwable) {
                                super.onError(e)
                                val model = RetrofitErrorHelper.toRestErrorModel(e)

                                // 221101: fetch the WeChat info again and show the binding dialog
                                if (model.errorCode == 221101){
                                    fetchUserOAuthInfo()
                                } else {
                                    // Every other error code reaches the page together with the
                                    // server's error message.
                                    callback.onWithdrawFailed(model.errorCode, model.error)
                                }
                            }
                        })
        )
    }

    /**
     * Provider avatar and nick take precedence, and an empty one falls back to the app's value: an
     * empty providerNick with appNick "Tom" gives "Tom". A null model shows no dialog.
     */
    private fun fetchUserOAuthInfo() {
        ApiClientFactory.createDefault()
                .createService(OAuthApi::class.java, ExecutionType.RxJava)
                .getOAuthInfo(1)
                .observeOn(AppSchedulers.getMainThreadScheduler())
                .subscribe(object : ProgressSubscriber<UserOAuthInfoModel?>(activity) {
                    override fun onNext(model: UserOAuthInfoModel?) {
                        super.onNext(model)
                        if (model != null) {
                            val avatar = if (!TextUtils.isEmpty(model.providerAvatar)) model.providerAvatar else model.appAvatar
                            val nick = if (!TextUtils.isEmpty(model.providerNick)) model.providerNick else model.appNick
                            showWeChatBindingDialog(avatar, nick)
                        }
                    }
                })
    }

    /**
     * The dialog's action starts WeChat binding and dismisses the dialog at once. The bind result
     * arrives later: success shows a toast, and failure opens the FAIL variant with the same
     * avatar and nick.
     */
    private fun showWeChatBindingDialog(avatar: String, nick: String) {
        PluginRegistry2.getMinePlugin().showWithdrawDialog(activity, WithdrawDialogModel(
                avatar,
                nick,
                WithdrawType.NORMAL
        ) {
            WechatBindHelper.bindWechat(activity, object : BindCallback {
                override fun onBindSuccess() {
                    activity.showToast(R.string.web_wechat_auth_succeed)
                }

                override fun onBindFail(code: Int, msg: String) {
                    Logger.logError("WechatBind", "Binding error $code : $msg")
                    showWithdrawFailDialog(avatar, nick)
                }
            })
            it.dismiss()
        })
    }

    private fun showWithdrawFailDialog(avatar: String, nick: String) {
        PluginRegistry2.getMinePlugin().showWithdrawDialog(activity, WithdrawDialogModel(
                avatar,
                nick,
                WithdrawType.FAIL
        ))
    }

    /**
     * Reads the cookies for the current page URL from the TBS cookie store or the platform one,
     * depending on useTbsCookies. For "a=1; activity_id=42" it returns "42". Any exception is
     * logged and the result is "", as it is when no segment matches.
     */
    private fun getActivityId(): String {
        val url = webCompat?.getUrl()
        var activityId = ""
        try {
            val cookieStr = if (useTbsCookies) {
                CookieManager.getInstance().getCookie(url)
            } else {
                android.webkit.CookieManager.getInstance().getCookie(url)
            }
            val sp = Pattern.compile(";").split(cookieStr)
            // the last matching cookie wins
            for (aSp in sp) {
                if (aSp.contains("activity_id")) {
                    activityId = aSp.replace("activity_id=", "").trim { it <= ' ' }
                }
            }
        } catch (e: Exception) {
            Logger.logException(TAG, e, "getActivityId failed")
        }

        return activityId
    }

    fun setDismissCallback(onEventCallback: BooleanCallback) {
        this.dismissCallback = onEventCallback
    }

    fun setChannelChangeCallback(onEventCallback: (ChannelId) -> Unit) {
        this.channelCallback = onEventCallback
    }

    fun setBackPressCallback(onEventCallback: BooleanCallback) {
        this.backPressCallback = onEventCallback
    }

    /**
     * If the fragment is already not visible to the user, the callback runs once right away, so a
     * page that registers while hidden still gets the notice.
     */
    fun setFragmentHiddenCallback(onEventCallback: BooleanCallback) {
        this.fragmentHiddenCallback = onEventCallback
        if (!fragment.userVisibleHint) {
            onEventCallback.callback()
        }
    }

    fun setResumeCallback(onEventCallback: BooleanCallback) {
        this.resumeCallback = onEventCallback
    }

    fun setStopCallback(onEventCallback: BooleanCallback) {
        this.stopCallback = onEventCallback
    }

    fun setOwnershipCallback(onEventCallback: (OwnershipChange) -> Unit) {
        ownershipCallback = onEventCallback
    }

    fun setWordCollectionCallback(cb: (WordCollectionChangeModel) -> Unit) {
        wordCollectionCallback = cb
    }

    fun clearDismissCallback() {
        dismissCallback = null
    }

    fun clearChannelCallback() {
        this.channelCallback = null
    }

    fun clearBackPressCallback() {
        this.backPressCallback = null
    }

    fun clearFragmentHiddenCallback() {
        this.fragmentHiddenCallback = null
    }

    fun clearResumeCallback() {
        this.resumeCallback = null
    }

    fun clearStopCallback() {
        this.stopCallback = null
    }

    fun clearOwnershipCallback() {
        this.ownershipCallback = null
    }

    fun clearWordCollectionCallback() {
        wordCollectionCallback = null
    }

    private var dismissCallback: BooleanCallback? = null

    /**
     * Returns false when no callback is set, leaving back handling to the caller; the same holds
     * for handleFragmentHidden.
     */
    fun handleBackPress() = backPressCallback?.callback() ?: false

    fun handleFragmentHidden() = fragmentHiddenCallback?.callback() ?: false

    /**
     * Driven by the fragment's lifecycle, not the application's, because init adds this object as
     * an observer on fragment.lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onAppResume() {
        resumeCallback?.callback()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppStop() {
        stopCallback?.callback()
    }

    @Keep
    data class OwnershipChange(val bookId: String, val owned: Boolean)

    /**
     * One-shot: set by openWebPage, then run and cleared by the next purchase-success event,
     * whatever its upc.
     */
    private var webPurchaseCallback: (() -> Unit)? = null

    /**
     * Listeners the page added to EventCenter; release removes each one by name and id.
     */
    private val eventListenerRecords = ArrayList<EventListenerRecord>()

    private data class EventListenerRecord(
            val eventName: String,
            val uniqueId: String
    )

    fun recordEventListener(eventName: String, uniqueId: String) {
        eventListenerRecords.add(EventListenerRecord(eventName, uniqueId))
    }

    /**
     * One ConditionalHandler wraps this object's test for all five event ids.
     */
    private val eventListener = ConditionalHandler(this)

    /**
     * Every registration made here is undone in release; until then the default chain and the
     * fragment lifecycle both hold a reference to this handler.
     */
    init {
        HandlerRegistry.getDefaultChain().register(EVENT_PURCHASE_SUCCESS, eventListener)
        HandlerRegistry.getDefaultChain().register(EVENT_FINISH_EXERCISE, eventListener)
        HandlerRegistry.getDefaultChain().register(EVENT_ADD_BOOK_TO_SHELF, eventListener)
        HandlerRegistry.getDefaultChain().register(EVENT_WORD_FAVORITE, eventListener)
        HandlerRegistry.getDefaultChain().register(EVENT_FINISH_MODULAR, eventListener)
                fragment.lifecycle.addObserver(this)
    }

    fun release() {
        HandlerRegistry.getDefaultChain().unregister(EVENT_PURCHASE_SUCCESS, eventListener)
        HandlerRegistry.getDefaultChain().unregister(EVENT_FINISH_EXERCISE, eventListener)
        HandlerRegistry.getDefaultChain().unregister(EVENT_ADD_BOOK_TO_SHELF, eventListener)
        HandlerRegistry.getDefaultChain().unregister(EVENT_WORD_FAVORITE, eventListener)
        HandlerRegistry.getDefaultChain().unregister(EVENT_FINISH_MODULAR, eventListener)
        purchaseCallbacks.clear()
        fragment.lifecycle.removeObserver(this)
        eventListenerRecords.forEach { EventCenter.removeListener(it.eventName, it.uniqueId) }
    }

    /**
     * Dispatches by event id to the stored callbacks and casts the event to the type that id
     * carries; it always returns false.
     */
    override fun test(event: Request2): Boolean {
        when (event.id) {
            EVENT_PURCHASE_SUCCESS -> {
                val purchaseSuccessEvent = event as PurchaseSuccessEvent
                // The upc callback stays registered, while the web purchase callback runs once and
                // is then cleared.
                purchaseCallbacks[purchaseSuccessEvent.upc]?.invoke()
                webPurchaseCallback?.invoke()
                webPurchaseCallback = null
            }
            EVENT_FINISH_EXERCISE -> {
                exerciseFinishedCallback?.invoke()
                exerciseFinishedCallback = null
            }
            EVENT_ADD_BOOK_TO_SHELF -> {
                val addBookEvent = event as AddBookToShelfEvent
                ownershipCallback?.invoke(OwnershipChange(addBookEvent.bookId, addBookEvent.addToShelf))
            }
            EVENT_WORD_FAVORITE -> {
                val favoriteEvent = event as WordFavoriteEvent
                wordCollectionCallback?.invoke(WordCollectionChangeModel(favoriteEvent.lemma, favoriteEvent.favorite))
            }
            EVENT_FINISH_MODULAR -> {
                // Unlike the exercise callback, the word-training-done callback is kept and runs
                // again for each later event.
                wordTrainingDoneCallback?.invoke((event as FinishModularEvent).wordTrainingDone)
            }
        }
        return false
    }

    fun playAudioWithEndCallback(param: String, playEndCb: () -> Unit) {
        HandlerRegistry.getDefaultChain().post(SimpleAudioEvent(param,playEndCb))
    }

    fun seekAndPlayGlobalAudio(param: SeekAndPlayGlobalAudio) {
        // currentTime in seconds becomes milliseconds, so 3.25 gives 3250; id must be the name of
        // a JournalType constant or valueOf throws.
        HandlerRegistry.getDefaultChain().post(SeekPlayGlobalAudioEvent(
                (param.currentTime * 1000).toLong(),
                JournalType.valueOf(param.id)))
    }

    fun openPopupWebView(url: String, onDismiss: (Int) -> Unit) {
        WebViewDialogLauncher.show(activity, url, onDismiss)
    }

    fun increaseWordsExposedOffset(param: IncreaseWordsExposedOffsetModel): Boolean {
        // Each item becomes a word-to-offset pair; the return value is whatever the word cache
        // reports for the save.
        val cache = PluginRegistry2.getWordPlugin().wordCache
        return cache.saveWordPairs(param.items.map { Pair(it.word, it.offset) })
    }

    /**
     * On failure the error is only logged and the callback is never called.
     */
    fun queryWordExposureCount(word: String, callback: (Int) -> Unit) {
        activity.addDisposable(PluginRegistry2.getWordPlugin().wordCache.countCachedWord(word)
                .observeOn(DefaultRxSchedulers.getTraceScheduler())
                .subscribeWith(object : DisposableSingleObserver<Int>() {
                    override fun onSuccess(count: Int) {
                        callback(count)
                    }

                    override fun onError(e: Throwable) {
                        Logger.logException(TAG, e, "query word exposure count failed")
                    }
                })
        )
    }

    /**
     * Yields the subset of words marked synced by switchUserPickWordStatus; on failure it only
     * logs and the callback is not called.
     */
    fun queryPickedWords(words: Set<String>, callback: (Set<String>) -> Unit) {
        activity.addDisposable(PluginRegistry2.getWordPlugin().wordSyncStore.filterSyncedWords(words)
            .observeOn(DefaultRxSchedulers.getTraceScheduler())
            .subscribeWith(object : DisposableSingleObserver<Set<String>>() {
                override fun onSuccess(pickedWords: Set<String>) {
                    callback(pickedWords)
                }

                override fun onError(e: Throwable) {
                    Logger.logException(TAG, e, "query picked words failed")
                }
            })
        )
    }

    /**
     * Replaces any pending web purchase callback, which then runs on the next purchase-success
     * event.
     */
    fun openWebPage(url: String, callback: () -> Unit) {
        webPurchaseCallback = callback
        PluginRegistry2.getWebPlugin().openLink(activity, url)
    }

    fun sendHttpRequest(httpRequest: HttpRequest, cb: (RequestCallbackResponse) -> Unit) {
        // The outcome reaches cb as Success or Failed through HttpResponseSubscriber; the
        // disposable is tied to the activity.
        activity.addDisposable(JsHttpRequester.send(httpRequest)
                .subscribeWith(HttpResponseSubscriber(cb)))
    }

    fun showToast(message: String) {
        ToastHelper.showText(activity, message)
    }

    fun voucherOnConsumed(param: VoucherConsumeModel) {
        // no-op
    }

    object NullJournalFilter : Func1<UserCurrentJournalModel?, Boolean> {
        override fun call(userCurrentJournalModel: UserCurrentJournalModel?): Boolean {
            return userCurrentJournalModel == null
        }
    }

    /**
     * Ignores its input, which the filter in bindGoodsByWordTest has already narrowed to null, and
     * fetches the default journal goods.
     */
    object JournalGoodsFetcher : Func1<UserCurrentJournalModel?, Observable<DefaultJournalGoodsModel>> {
        override fun call(userCurrentJournalModel: UserCurrentJournalModel?): Observable<DefaultJournalGoodsModel> {
            return SubscriptionHelper.getDefaultJournalObservable()
        }
    }

    /**
     * Makes the uid of the fetched goods the current journal and reports only the response's
     * success flag.
     */
    object DifficultyNavigationFetcher : Func1<DefaultJournalGoodsModel, Observable<DifficultyNavigationModel>> {
        override fun call(goodsModel: DefaultJournalGoodsModel): Observable<DifficultyNavigationModel> {
            return SubscriptionHelper.setCurrentJournalObservable(goodsModel.uid)
                    .map(NavigationModelMapper)
        }

        private object NavigationModelMapper : Func1<CommonResponseModel, DifficultyNavigationModel> {
            override fun call(commonResponseModel: CommonResponseModel): DifficultyNavigationModel {
                return DifficultyNavigationModel(commonResponseModel.success)
            }
        }
    }

    object ErrorToNullFunc : Func1<Throwable, Void?> {
        override fun call(throwable: Throwable?): Void? {
            return null
        }
    }

    private class SetCallbackSubscriber(private val callback: (Set<String>) -> Unit) : SingleDummyObserver<Set<String>>() {

        override fun onSuccess(t: Set<String>) {
            super.onSuccess(t)

            callback.invoke(t)
        }

        override fun onError(e: Throwable) {
            super.onError(e)

            callback.invoke(setOf())
        }
    }

    /**
     * The content text goes to the Weibo text, friends and QQ zone fields, and the title to the QQ
     * zone, friends and circle titles. A base64 image is saved to a file first, and its path
     * becomes sharePicturePath. A failed save ends the stream with onError, so no share is
     * dispatched.
     */
    class ShareContentOnSubscribe(private val model: ShareActionModel) : Observable.OnSubscribe<ShareContent> {
        override fun call(subscriber: Subscriber<in ShareContent>) {
            val shareContent = ShareContent()
            shareContent.shareUrl = model.url
            shareContent.audioUrl = model.music
            shareContent.imagePath = model.img
            shareContent.weiboShareText = model.content
            shareContent.friendsContent = model.content
            shareContent.qqZoneContent = model.content
            shareContent.qqZoneTitle = model.title
            shareContent.friendsTitle = model.title
            shareContent.circleTitle = model.title

            if (TextUtils.isEmpty(model.encodeImageInBase64)) {
                subscriber.onNext(shareContent)
                subscriber.onCompleted()
            } else {
                try {
                    shareContent.sharePicturePath = ImageSaver.saveBase64Image(model.encodeImageInBase64 ?: "")
                    subscriber.onNext(shareContent)
                    subscriber.onCompleted()
                } catch (e: Exception) {
                    subscriber.onError(e)
                }
            }
        }
    }

    private class ShareListenerAdapter(private val callback: ShareCallback?) : ShareListener {
        override fun onShareSuccess(shareType: Int) {
            callback?.onShareSuccess()
        }

        override fun onShareCancel(shareType: Int) {
            callback?.onShareCancel()
        }

        override fun onShareError(shareType: Int, e: Exception) {
            callback?.onShareError(e)
        }
    }

    class IntSubscriber(private val callback: (Int) -> Unit) : SingleDummyObserver<Int>() {
        override fun onSuccess(t: Int) {
            super.onSuccess(t)

            callback.invoke(t)
        }
    }

    /**
     * Reads the response body once as a string and parses it into a JsonElement sent with the HTTP
     * code; an error is logged and reported as Failed.
     */
    class HttpResponseSubscriber(private val callback: (RequestCallbackResponse) -> Unit)
        : SingleDummyObserver<Response>() {

        override fun onSuccess(t: Response) {
            super.onSuccess(t)

            callback.invoke(RequestCallbackResponse.Success(HttpResponse(
                    httpCode = t.code(),
                    data = JsonUtils.getGson().fromJson<JsonElement>(t.body()?.string(), JsonElement::class.java)
            )))
        }

        override fun onError(e: Throwable) {
            super.onError(e)

            Logger.logException(TAG, e, "error when doHttpRequest")
            callback.invoke(RequestCallbackResponse.Failed)
        }
    }

    private class ForwardingPlaybackListener(private val delegate: MusicPlayerCallback) : MusicPlayerCallback by delegate
}
