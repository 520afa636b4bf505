/*
 * Turns a scheme string into a deferred action that opens something from a BaseActivity. dispatch
 * parses the string as a Uri and picks a SchemeType from its authority, or from its path when
 * there is no authority. It then hands the Uri to a private factory that returns a closure, and
 * nothing is opened until the caller invokes that closure with an activity. The exercise-preview,
 * journal-purchase and go-reading actions make network calls, observe the results on the main
 * thread through a ProgressSubscriber, and register the subscription with the activity. Most
 * factories also take an optional listener that they call with true or false once navigation is
 * settled.
 */
package com.liulishuo.center.helper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.liulishuo.center.R
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.subscription.SubscriptionHelper
import com.liulishuo.logging.Logger
import com.liulishuo.model.common.UserCurrentJournalModel
import com.liulishuo.model.exercises.ExerciseMetaModel
import com.liulishuo.model.mine.GetGoodPurchaseSkuResponseModel
import com.liulishuo.model.today.ActionsModel
import com.liulishuo.model.today.ReadingItemModel
import com.liulishuo.net.config.LMConfig
import com.liulishuo.sdk.runtime.AppSchedulers
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.toast.ToastHelper
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.runIfBothNotNull
import com.liulishuo.ui.observer.ProgressSubscriber
import com.liulishuo.vira.utils.Router
import java.util.Locale
import rx.Observable
import rx.functions.Func2

object SchemeDispatcher {

    /**
     * centralized dispatcher for all schemes, returns null if the scheme has neither authority nor path.
     */
    fun dispatch(scheme: String, onNavigateListener: ((success: Boolean) -> Unit)? = null): ((activity: BaseActivity) -> Unit)? {
        val uri = Uri.parse(scheme)
        val host = uri.authority
        val path = uri.path
        val schemeType = when {
            !host.isNullOrEmpty() -> {
                try {
                    // valueOf throws for any name that is not a SchemeType constant, so every
                    // unrecognised authority becomes UNKNOWN instead of failing the dispatch.
                    // Locale.ROOT keeps the upper-casing independent of the device language.
                    SchemeType.valueOf(host.toUpperCase(Locale.ROOT))
                } catch (t: Throwable) {
                    SchemeType.UNKNOWN
                }
            }
            // The path is checked only when the authority is null or empty, such as for a bare
            // "/some/page", and such a Uri is routed as a whole.
            !path.isNullOrEmpty() -> {
                Logger.logDebug("SchemeDispatcher", "parse by path: $scheme")
                SchemeType.PATH
            }
            else -> SchemeType.DEFAULT
        }
        // The when is exhaustive over SchemeType, so every new constant needs a branch here.
        return when (schemeType) {
            SchemeType.BOOK -> createBookAction(uri)
            SchemeType.GO_READING_AUDIO,
            SchemeType.GO_READING_EXPLANATION -> createGoReadingAction(uri, schemeType, onNavigateListener)
            SchemeType.PREVIEW -> createPreviewAction(uri, onNavigateListener)
            SchemeType.PURCHASE_GOODS -> createPurchaseGoodsAction(uri, onNavigateListener)
            SchemeType.PURCHASE_CURRENT_JOURNAL_GOODS -> createPurchaseJournalAction(onNavigateListener)
            SchemeType.OPEN_BROWSER_URL -> createBrowserAction(uri, onNavigateListener)
            SchemeType.OPEN_WEBVIEW_URL,
            SchemeType.WEBVIEW -> createWebViewAction(uri, onNavigateListener)
            // DEFAULT, where the Uri has neither an authority nor a path, is the only case that
            // returns null, and the listener is not called.
            SchemeType.DEFAULT -> null
            SchemeType.UNKNOWN -> {
                // For UNKNOWN the listener is told true right now at dispatch time, before the
                // returned action runs, even though that action only logs and shows an error
                // toast.
                onNavigateListener?.invoke(true)
                createUnknownSchemeAction(scheme)
            }
            SchemeType.PATH -> createPathAction(uri)
        }
    }

    /**
     * Builds the channel page URL from the goods uid and the channel id and opens it in the web
     * plugin. The journal-purchase action reaches this method with a fixed channel id.
     */
    fun openGoodsWebPage(goodsUid: String, activity: Activity, channelId: String) {
        val linkPlugin = PluginRegistry2.getWebPlugin()
        val url = LMConfig.WebPage.ChannelPages.withChannelId(goodsUid, channelId)
        linkPlugin.launch(activity, url)
    }

    private fun createPreviewAction(uri: Uri, onNavigateListener: ((success: Boolean) -> Unit)?): (BaseActivity) -> Unit {
        return action@ { activity ->
            val previewType = uri.getQueryParameter("type")
            // The "type" query parameter is matched against each PreviewType's type string. A
            // missing or unmatched type does nothing and never calls the listener.
            if (previewType == PreviewType.EXERCISE.type) {
                // Without a readingId nothing happens. The same literal 1 is passed both when
                // fetching the exercise meta and when opening the exercise.
                uri.getQueryParameter("readingId")?.let { readingId ->
                    PluginRegistry2.getExercisesPlugin().observeExerciseMeta(1, readingId)
                            .observeOn(AppSchedulers.getMainThreadScheduler())
                            .subscribe(object : ProgressSubscriber<ExerciseMetaModel>(activity) {
                                override fun onNext(t: ExerciseMetaModel) {
                                    // The ProgressSubscriber's own onNext handling runs before the
                                    // exercise is opened and success is reported.
                                    super.onNext(t)
                                    PluginRegistry2.getExercisesPlugin().openExercise(activity, 1, readingId, t)
                                    onNavigateListener?.invoke(true)
                                }

                                override fun onError(e: Throwable?) {
                                    super.onError(e)
                                    onNavigateListener?.invoke(false)
                                }
                            })
                            .also(activity::addSubscription)
                    // sync is called right after subscribing and does not wait for the meta
                    // request or its outcome.
                    PluginRegistry2.getExercisesPlugin().sync()
                }
            } else if (previewType == PreviewType.PICTURE.type) {
                // The article is opened only through this block, which receives the readingId and
                // templateId query values.
                runIfBothNotNull(
                        uri.getQueryParameter("readingId"),
                        uri.getQueryParameter("templateId")
                ) { readingId, templateId ->
                    PluginRegistry2.getStudyPlugin().openArticle(activity, readingId, templateId)
                    // The elvis to Unit keeps the block's result Unit when there is no listener.
                    onNavigateListener?.invoke(true) ?: Unit
                }
            } else if (previewType == PreviewType.BOOK_CHAPTER.type) {
                // The chapter, one-letter and book-brief branches never call the listener. The
                // first two open a chapterId in the app, and the last opens a bookId externally.
                val chapterId = uri.getQueryParameter("chapterId")
                chapterId?.let {
                    PluginRegistry2.getBookPlugin().openLinkInApp(activity, chapterId)
                }
            } else if (previewType == PreviewType.ONE_LETTER.type) {
                val chapterId = uri.getQueryParameter("chapterId")
                chapterId?.let {
                    PluginRegistry2.getBookPlugin().openLinkInApp(activity, chapterId)
                }
            } else if (previewType == PreviewType.BOOK_BRIEF.type) {
                val bookId = uri.getQueryParameter("bookId")
                bookId?.let {
                    PluginRegistry2.getBookPlugin().openLinkExternal(activity, bookId)
                }
            }
        }
    }

    private fun createPurchaseGoodsAction(uri: Uri, onNavigateListener: ((success: Boolean) -> Unit)?): (BaseActivity) -> Unit {
        return action@ { activity ->
            val preSaleUrl = uri.getQueryParameter("presalePageUrl")
            // A missing URL is parsed as an empty string so that preSaleScheme becomes null, not
            // an exception.
            val preSaleScheme = Uri.parse(preSaleUrl ?: "").scheme
            // An empty or missing URL is checked before the scheme, and both failures show the
            // same network-error toast.
            if (preSaleUrl.isNullOrEmpty()) {
                Logger.logError(SchemeDispatcher, "navigation error, preSaleUrl is $preSaleUrl")
                ToastHelper.showTextRes(ContextHolder.getContext(), R.string.center_scheme_network_error)
            } else if (preSaleScheme != "https" && preSaleScheme != "http") {
                Logger.logError(SchemeDispatcher, "preSaleUrl in wrong format! $preSaleUrl")
                ToastHelper.showTextRes(ContextHolder.getContext(), R.string.center_scheme_network_error)
            } else {
                PluginRegistry2.getWebPlugin().launch(activity, preSaleUrl)
            }
            // The listener gets true after every branch, including both error branches.
            onNavigateListener?.invoke(true)
        }
    }

    private fun createPurchaseJournalAction(onNavigateListener: ((success: Boolean) -> Unit)?): (BaseActivity) -> Unit {
        return action@ { activity ->
            SubscriptionHelper.getCurrentJournalObservable()
                    .flatMap { userCurrentJournalModel ->
                        Observable.zip(
                                Observable.just(userCurrentJournalModel),

                                PluginRegistry2.getMinePlugin().getGoodPurchaseSku(userCurrentJournalModel?.goodsUid ?: ""),

                                Func2<UserCurrentJournalModel?, GetGoodPurchaseSkuResponseModel, WrappedUpc> { currentJournal, purchaseSku ->
                                    WrappedUpc(currentJournal?.goodsUid, purchaseSku)
                                }
                        )
                    }
                    .observeOn(AppSchedulers.getMainThreadScheduler())
                    .subscribe(object : ProgressSubscriber<WrappedUpc?>(activity, true, true) {
                        override fun onNext(t: WrappedUpc?) {
                            super.onNext(t)
                            // If the result or its goods uid is null, no page opens and the
                            // listener is not called.
                            t?.goodsUid?.let {
                                openGoodsWebPage(goodsUid = it, activity = activity, channelId = "app_article_list_popup")
                                onNavigateListener?.invoke(true)
                            }
                        }

                        // A failure anywhere in the chain, whether the journal or the SKU request,
                        // shows a toast and reports false.
                        override fun onError(e: Throwable?) {
                            super.onError(e)
                            ToastHelper.showTextRes(ContextHolder.getContext(), R.string.center_scheme_network_error)
                            onNavigateListener?.invoke(false)
                        }
                    })
                    .also(activity::addSubscription)
        }
    }

    private fun createGoReadingAction(uri: Uri, schemeType: SchemeType, onNavigateListener: ((success: Boolean) -> Unit)?): (BaseActivity) -> Unit {
        return action@ { activity ->
            val readingId = uri.getQueryParameter("readingId")
            // A null or empty readingId skips the network entirely and reports false synchronously
            // in the else branch.
            if (!readingId.isNullOrEmpty()) {
                val todayPlugin = PluginRegistry2.getTodayPlugin()
                // Loads the reading item, then its article actions using the item's publishTime
                // and id, and pairs the two results.
                todayPlugin
                        .getReadingItem(readingId)
                        .flatMap { readingItem ->
                            Observable.zip(
                                    Observable.just(readingItem),
                                    todayPlugin
                                            .getArticleActions(readingItem.publishTime, readingItem.id),
                                    Func2<ReadingItemModel, ActionsModel, WrappedReading> { reading, actions ->
                                        WrappedReading(reading, actions)
                                    }
                            ).onErrorReturn { WrappedReading(readingItem, null) }
                        }
                        .observeOn(AppSchedulers.getMainThreadScheduler())
                        .subscribe(object : ProgressSubscriber<WrappedReading>(activity, true, true) {
                            override fun onNext(wrapped: WrappedReading) {
                                super.onNext(wrapped)
                                PluginRegistry2.getStudyPlugin().openReadingItemAt(
                                        activity,
                                        wrapped.reading,
                                        wrapped.actionsModel,
                                        if (schemeType == SchemeType.GO_READING_AUDIO) 0
                                        else 1
                                )
                                onNavigateListener?.invoke(true)
                            }

                            // This path is reached when the reading item cannot be loaded. It
                            // toasts and reports false.
                            override fun onError(e: Throwable?) {
                                super.onError(e)
                                ToastHelper.showTextRes(ContextHolder.getContext(), R.string.center_scheme_network_error)
                                onNavigateListener?.invoke(false)
                            }
                        })
                        .also(activity::addSubscription)
            } else {
                Logger.logError(SchemeDispatcher, "navigation error, explanation readingId is $readingId")
                ToastHelper.showTextRes(ContextHolder.getContext(), R.string.center_scheme_network_error)
                onNavigateListener?.invoke(false)
            }
        }
    }

    private fun createWebViewAction(uri: Uri, onNavigateListener: ((success: Boolean) -> Unit)?): (BaseActivity) -> Unit {
        return { activity ->
            val url = uri.getQueryParameter("url")

            // A missing "url" parses to an empty Uri with a null scheme, which the check below
            // rejects.
            val webUri = (if (url != null) Uri.parse(url) else Uri.parse(""))
            // The scheme is compared exactly as it was parsed, so only "http" and "https" pass.
            if (webUri.scheme != "https" && webUri.scheme != "http") { // invalid webUrl to navigate
                Logger.logError(SchemeDispatcher, "webUrl in wrong format! $webUri")
                ToastHelper.showTextRes(ContextHolder.getContext(), R.string.center_scheme_network_error)
            } else {
                val linkPlugin = PluginRegistry2.getWebPlugin()
                linkPlugin.launch(activity, webUri.toString())
            }
            // True is reported even when the URL was rejected and only a toast was shown.
            onNavigateListener?.invoke(true)
        }
    }

    private fun createBrowserAction(uri: Uri, onNavigateListener: ((success: Boolean) -> Unit)?): (BaseActivity) -> Unit =
            { activity ->
                val browserUrl = uri.getQueryParameter("url")

                val webUri = (if (browserUrl != null) Uri.parse(browserUrl) else Uri.parse(""))
                if (webUri.scheme != "https" && webUri.scheme != "http") {
                    // Same validation as the web-view action, but a valid URL is handed to another
                    // app through ACTION_VIEW instead of the in-app web plugin.
                    Logger.logError(SchemeDispatcher, "webUri in wrong format! $webUri")
                    ToastHelper.showTextRes(ContextHolder.getContext(), R.string.center_scheme_network_error)
                } else {
                    // ACTION_VIEW with the http(s) Uri as data lets the system pick a browser to
                    // open it.
                    activity.startActivity(
                            Intent(Intent.ACTION_VIEW).apply { setData(webUri) }
                    )
                }
                onNavigateListener?.invoke(true)
            }

    /**
     * This factory takes no listener, so book navigation never reports success or failure.
     */
    private fun createBookAction(uri: Uri): (BaseActivity) -> Unit {
        return action@ { activity ->
            uri.getQueryParameter("bookId")?.let {
                // A missing or empty bookId silently does nothing.
                if (it.isNotEmpty()) {
                    PluginRegistry2.getBookPlugin().openWebLink(activity, it)
                }
            }
        }
    }

    private fun createUnknownSchemeAction(scheme: String): (BaseActivity) -> Unit {
        return { activity ->
            Logger.logError(SchemeDispatcher, "unknown scheme for current app version: $scheme")
            ToastHelper.showTextRes(ContextHolder.getContext(), R.string.center_scheme_dispatch_error)
        }
    }

    private fun createPathAction(uri: Uri): (BaseActivity) -> Unit {
        // PATH dispatch passes the full Uri to Router, query included, without reading any
        // parameters here.
        return { activity ->
            Router.navigateToUri(activity, uri)
        }
    }
}
