package com.liulishuo.vira.web.jsbridge

import android.app.Activity
import android.text.TextUtils
import com.google.gson.k
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.share.model.ShareActionModel
import com.liulishuo.center.share.model.ShareContent
import com.liulishuo.center.subscription.SubscriptionHelper
import com.liulishuo.logging.Logger
import com.liulishuo.model.common.CommonResponseModel
import com.liulishuo.model.common.DifficultyNavigationModel
import com.liulishuo.model.common.UserCurrentJournalModel
import com.liulishuo.model.event.StartExerciseEvent
import com.liulishuo.model.subscription.DefaultJournalGoodsModel
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.helper.JsonUtils
import com.liulishuo.sdk.util.ImageSaver
import com.liulishuo.share.util.ShareListener
import com.liulishuo.ui.observer.SingleDummyObserver
import com.liulishuo.vira.web.jsbridge.http.model.HttpResponse
import com.liulishuo.vira.web.jsbridge.http.model.RequestCallbackResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Response
import rx.Observable
import rx.Subscriber
import rx.functions.Func1

internal class ViraHandler(
        val activity: Activity,
        private val scope: CoroutineScope = MainScope()
) {

    fun startReadingExercise(readingId: String) {
        val exercisePlugin = PluginRegistry2.getExercisePlugin()
        scope.launch {
            // Meta, results and detail are awaited one after another; if any await throws, the
            // coroutine ends and no exercise is started.
            val meta = exercisePlugin.fetchExerciseMetaAsync(1, readingId).await()
            val resultRsp = exercisePlugin.fetchUserExerciseResultsAsync(1, readingId).await()
            // Without an earlier attempt the exercise starts fresh, otherwise it opens with the latest result
            if (resultRsp.items.isNullOrEmpty()) {
                Logger.d(TAG, "user has NOT done exercises before for readingId: $readingId")
                // UI launch and event post are forced onto Main so this holds even when a non-main
                // scope is injected.
                withContext(Dispatchers.Main) {
                    PluginRegistry2.getExercisePlugin().startExercise(activity, 1, readingId, meta)
                    HandlerRegistry.getDefaultChain().post(StartExerciseEvent())
                }
                return@launch
            }
            Logger.d(TAG, "user has done exercises before for readingId: $readingId")
            // Safe only because the empty case returned above; the first listed item's id selects
            // the detail to reopen.
            val userExerciseId = resultRsp.items.first().id
            val detail = exercisePlugin.fetchUserExerciseResultDetailAsync(userExerciseId, 1, readingId).await()
            withContext(Dispatchers.Main) {
                PluginRegistry2.getExercisePlugin().startExerciseWithResult(
                        activity,
                        userExerciseId,
                        1,
                        readingId,
                        detail.score,
                        detail.result.map { it.passed }
                )
                HandlerRegistry.getDefaultChain().post(StartExerciseEvent())
            }
        }
    }

    interface MusicPlayerCallback {
        fun onPlay()

        fun onPause()

        fun onTimeUpdate(time: Int)

        fun onLoading(loading: Boolean)

        fun onEnded()
    }

    interface ShareCallback {
        fun onShareSuccess()

        fun onShareCancel()

        fun onShareError(throwable: Throwable)
    }

    /**
     * Passes only null journals, so a chain filtered by it continues only when no current journal
     * is set.
     */
    object NullJournalFilter : Func1<UserCurrentJournalModel?, Boolean> {
        override fun call(userCurrentJournalModel: UserCurrentJournalModel?): Boolean {
            return userCurrentJournalModel == null
        }
    }

    /**
     * Ignores its input and always returns the default journal stream.
     */
    object JournalGoodsFetcher : Func1<UserCurrentJournalModel?, Observable<DefaultJournalGoodsModel>> {
        override fun call(userCurrentJournalModel: UserCurrentJournalModel?): Observable<DefaultJournalGoodsModel> {
            return SubscriptionHelper.defaultJournalObservable
        }
    }

    /**
     * Sets the current journal to the given goods uid and turns the response's success flag into
     * the navigation model.
     */
    object DifficultyNavigationFetcher : Func1<DefaultJournalGoodsModel, Observable<DifficultyNavigationModel>> {
        override fun call(goodsModel: DefaultJournalGoodsModel): Observable<DifficultyNavigationModel> {
            return SubscriptionHelper.setCurrentJournal(goodsModel.uid)
                    .map(NavigationModelMapper)
        }

        private object NavigationModelMapper : Func1<CommonResponseModel, DifficultyNavigationModel> {
            override fun call(commonResponseModel: CommonResponseModel): DifficultyNavigationModel {
                return DifficultyNavigationModel(commonResponseModel.success)
            }
        }
    }

    /**
     * Swallows every error and emits null, so a failure ends the chain without an error signal.
     */
    object ErrorToNullFunc : Func1<Throwable, Void?> {
        override fun call(throwable: Throwable?): Void? {
            return null
        }
    }

    /**
     * Errors deliver an empty set, so the callback is always invoked once, on success or failure.
     */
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

            // No encoded image means no file to write; otherwise a failed save reports onError and
            // emits nothing.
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

    /**
     * Drops the share type; with a null callback every outcome is ignored.
     */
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

    /**
     * Only success reaches the callback; onError is not overridden, so on failure it is never
     * invoked.
     */
    class IntSubscriber(private val callback: (Int) -> Unit) : SingleDummyObserver<Int>() {
        override fun onSuccess(t: Int) {
            super.onSuccess(t)

            callback.invoke(t)
        }
    }

    class HttpResponseSubscriber(private val callback: (RequestCallbackResponse) -> Unit)
        : SingleDummyObserver<Response>() {

        override fun onSuccess(t: Response) {
            super.onSuccess(t)

            // The body can be read only once; a null body gives a null parsed body with the status
            // code kept.
            callback.invoke(RequestCallbackResponse.Success(HttpResponse(
                    code = t.code,
                    body = JsonUtils.getGson().fromJson<k>(t.body?.string(), k::class.java)
            )))
        }

        /**
         * Failures are logged and reported as Failed, so the caller always gets an answer.
         */
        override fun onError(e: Throwable) {
            super.onError(e)

            Logger.logException(TAG, e, "error when doHttpRequest")
            callback.invoke(RequestCallbackResponse.Failed)
        }
    }

    /**
     * Forwards every playback event unchanged to the delegate.
     */
    private class ForwardingPlaybackListener(private val delegate: MusicPlayerCallback) : MusicPlayerCallback by delegate
    companion object {
        private const val TAG = "ViraHandler"
    }
}
