/*
 * Exposes native app features to scripts running in a web page. Each method annotated with
 * WebMethod is an entry point the page can call through the JsBridge base, and most of them hand
 * straight off to ViraHandler. Parameters arrive as typed models built by the Gson converter added
 * in init. Many models carry callback fields such as success, cancel, error or listener; the
 * method gives the handler a Kotlin callback that later calls evaluateJavascript with that field,
 * so results reach the page asynchronously. A few methods return a value directly, and the
 * event-listener methods route named events through EventCenter.
 */
package com.liulishuo.vira.web.jsbridge

import android.content.Context
import com.google.common.collect.Maps
import com.liulishuo.brick.util.JsonUtils
import com.liulishuo.center.music2.model.PronTypeCallbackParamsModel
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.share.model.ShareActionModel
import com.liulishuo.center.share.model.ShareConfigV2_1Model
import com.liulishuo.center.share.model.ShareWxMinProgramModel
import com.liulishuo.center.utils.BindCallback
import com.liulishuo.logging.Logger
import com.liulishuo.lingoweb.JsBridge
import com.liulishuo.lingoweb.WebMethod
import com.liulishuo.lingoweb.gson.GsonConvertFactory
import com.liulishuo.model.common.WordTestResultModel
import com.liulishuo.model.mine.ArivWithdrawModel
import com.liulishuo.model.study.CreateGlobalAudioModel
import com.liulishuo.model.study.ParamsId
import com.liulishuo.model.study.PlaybackListener
import com.liulishuo.model.study.SeekAndPlayGlobalAudio
import com.liulishuo.model.study.SimpleAudio
import com.liulishuo.model.study.TimeUpdateCallbackParams
import com.liulishuo.model.web.FinishStudyModel
import com.liulishuo.model.web.PopupCountdownHintModel
import com.liulishuo.model.web.StudyTimeModel
import com.liulishuo.model.web.TodayArticleClickedParamsModel
import com.liulishuo.net.config.LMConfig
import com.liulishuo.share.util.ShareListener
import com.liulishuo.vira.flutter.center.event.EventCenter
import com.liulishuo.vira.flutter.center.event.model.web.AddEventListenerModel
import com.liulishuo.vira.flutter.center.event.model.web.AddEventListenerResultModel
import com.liulishuo.vira.flutter.center.event.model.web.EventModel
import com.liulishuo.vira.flutter.center.event.model.web.RemoveEventListenerModel
import com.liulishuo.vira.flutter.center.event.model.web.SendEventModel
import com.liulishuo.vira.web.jsbridge.http.model.DoHttpRequestParam
import com.liulishuo.vira.web.jsbridge.http.model.ShowToastParam
import com.liulishuo.vira.web.model.AuthDataModel
import com.liulishuo.vira.web.model.BindErrorParamsModel
import com.liulishuo.vira.web.model.BindWechatModel
import com.liulishuo.vira.web.model.CheckInParamsModel
import com.liulishuo.vira.web.model.ChooseGoodsByWordTestModel
import com.liulishuo.vira.web.model.CloseCallbackParamsModel
import com.liulishuo.vira.web.model.CloseWebViewParamsModel
import com.liulishuo.vira.web.model.ConfigNavbarParamsModel
import com.liulishuo.vira.web.model.ConfigStatusModel
import com.liulishuo.vira.web.model.CreateAudioModel
import com.liulishuo.vira.web.model.CurrentPageAudioStatusModel
import com.liulishuo.vira.web.model.EnterFinishStudyModel
import com.liulishuo.vira.web.model.FetchPronTypeCallbackModel
import com.liulishuo.vira.web.model.FetchWordExposedCountRequestModel
import com.liulishuo.vira.web.model.FetchWordExposedCountRspModel
import com.liulishuo.vira.web.model.GetTodayArticleClickedCallbackModel
import com.liulishuo.vira.web.model.GotoWordDetailModel
import com.liulishuo.vira.web.model.IncreaseWordsExposedOffsetModel
import com.liulishuo.vira.web.model.IncreaseWordsExposedOffsetRspModel
import com.liulishuo.vira.web.model.LaunchWxMiniProgramModel
import com.liulishuo.vira.web.model.LoadingCallbackParams
import com.liulishuo.vira.web.model.MaterialIntroParamsModel
import com.liulishuo.vira.web.model.NavigateToChapterModel
import com.liulishuo.vira.web.model.OnEventParamsModel
import com.liulishuo.vira.web.model.OpenWebViewDialogModel
import com.liulishuo.vira.web.model.OpenWithBrowserModel
import com.liulishuo.vira.web.model.PauseModel
import com.liulishuo.vira.web.model.PlayModel
import com.liulishuo.vira.web.model.PurchaseModel
import com.liulishuo.vira.web.model.RequestPayment
import com.liulishuo.vira.web.model.ResumeCallbackModel
import com.liulishuo.vira.web.model.ResumeSuccessCallbackParamsModel
import com.liulishuo.vira.web.model.ShareParamsModel
import com.liulishuo.vira.web.model.StartExerciseModel
import com.liulishuo.vira.web.model.StartQuizModel
import com.liulishuo.vira.web.model.SwitchWordsModel
import com.liulishuo.vira.web.model.ToggleLoopModel
import com.liulishuo.vira.web.model.ToogleNavbarModel
import com.liulishuo.vira.web.model.UpdateCurrentTimeModel
import com.liulishuo.vira.web.model.UpdatePlaybackRateModel
import com.liulishuo.vira.web.model.VoucherConsumeModel
import com.liulishuo.vira.web.model.WXInstalledCallbackModel
import com.liulishuo.vira.web.model.WXInstalledCallbackParamsModel
import com.liulishuo.vira.web.model.WebErrorModel
import com.liulishuo.vira.web.model.WithdrawModel
import com.liulishuo.vira.web.model.WordCollectionChangeModel
import com.liulishuo.vira.web.model.WordInReviewRequestModel
import com.liulishuo.vira.web.model.WordInReviewResponseModel
import com.liulishuo.vira.web.model.WordReviewModel
import com.liulishuo.vira.web.model.WordReviewResultCallbackModel
import com.liulishuo.vira.web.model.WordTrainingCallbackModel
import com.liulishuo.vira.web.model.WordTrainingModel
import com.liulishuo.vira.web.model.WordTrainingResultCallbackModel
import com.liulishuo.vira.web.model.WordTrainingSelfPickModel
import com.liulishuo.vira.web.utils.WebErrorException
import org.json.JSONObject

/**
 * Every native action goes through the handler; jsEvaluator is passed only to the JsBridge base,
 * which backs the evaluateJavascript calls used to answer the page.
 */
class ViraJsBridge(val context: Context, private val handler: ViraHandler, jsEvaluator: JsBridge.JsEvaluator) :
        JsBridge(jsEvaluator) {
    /**
     * TAG_JOURNAL tags the debug logs written by the audio, exercise and study-flow methods below.
     */
    companion object {
        private const val TAG_JOURNAL = "tag_journal"
        private const val TAG_AUDIO_NATIVE = "AudioNative"
    }

    init {
        // The converter is registered at construction, so JSON arguments from the page can be
        // turned into the parameter models before any bridged method runs.
        addConvertFactory(GsonConvertFactory())
    }

    @WebMethod("")
    fun closeWebview(model: CloseWebViewParamsModel?) {
        // A null model or a null signal both become 0, so finishPage always gets an Int;
        // closeSpecialTraining depends on this by passing null.
        handler.finishPage(model?.signal ?: 0)
    }

    @WebMethod("configNavbar")
    fun configNavbar(param: ConfigNavbarParamsModel?) {
        // One ShareCallback routes each outcome to the matching field of param.shareConfig, and
        // errors pass the WebErrorException string as the argument; every access is null-safe, so
        // a missing shareConfig yields a null listener rather than a crash here.
        handler.applyNavbarConfig(param, object : ViraHandler.ShareCallback {
            override fun onShareSuccess() {
                evaluateJavascript(param?.shareConfig?.success)
            }

            override fun onShareCancel() {
                evaluateJavascript(param?.shareConfig?.cancel)
            }

            override fun onShareError(throwable: Throwable) {
                evaluateJavascript(param?.shareConfig?.error, WebErrorException(throwable).toString())
            }
        })

        // The fallback callback is installed on every configNavbar call alongside the share
        // callback and fires param.onShareBtnClick from this same call's param.
        handler.setShareFallbackCallback(object: ViraHandler.ShareFallbackCallback  {
            override fun callback() {
                evaluateJavascript(param?.onShareBtnClick)
            }
        })
    }

    @WebMethod("toggleNavbar")
    fun toggleNavbar(param: ToogleNavbarModel) {
        handler.toggleNavbar(param)
    }

    @WebMethod("on.close")
    fun bindClose(param: OnEventParamsModel) {
        // The page listener runs with no payload and the callback always returns true to the
        // handler; the same shape repeats for the active, suspend, appResume and appStop bindings
        // below.
        handler.setDismissCallback(object : ViraHandler.BooleanCallback {
            override fun callback(): Boolean {
                evaluateJavascript(param.listener)
                return true
            }
        })
    }

    @WebMethod("on.active")
    fun bindActive(param: OnEventParamsModel) {
        // on.active is wired to the back-press callback, not to a resume event; page resume
        // notifications come from on.appResume, which uses setResumeCallback.
        handler.setBackPressCallback(object : ViraHandler.BooleanCallback {
            override fun callback(): Boolean {
                evaluateJavascript(param.listener)
                return true
            }
        })
    }

    @WebMethod("on.suspend")
    fun bindSuspend(param: OnEventParamsModel) {
        // on.suspend is backed by the fragment-hidden callback.
        handler.setFragmentHiddenCallback(object : ViraHandler.BooleanCallback {
            override fun callback(): Boolean {
                evaluateJavascript(param.listener)
                return true
            }
        })
    }

    @WebMethod("on.appResume")
    fun bindAppResume(param: OnEventParamsModel) {
        // on.appResume is backed by the handler's resume callback.
        handler.setResumeCallback(object : ViraHandler.BooleanCallback {
            override fun callback(): Boolean {
                evaluateJavascript(param.listener)
                return true
            }
        })
    }

    @WebMethod("on.appStop")
    fun bindAppStop(param: OnEventParamsModel) {
        // on.appStop is backed by the handler's stop callback.
        handler.setStopCallback(object : ViraHandler.BooleanCallback {
            override fun callback(): Boolean {
                evaluateJavascript(param.listener)
                return true
            }
        })
    }

    @WebMethod("on.bookOwnershipChange")
    fun bindBookOwnershipChange(param: OnEventParamsModel) {
        // Unlike the Boolean callbacks above, the ownership, word-collection and channel callbacks
        // forward the handler's argument as the second evaluateJavascript argument.
        handler.setOwnershipCallback { evaluateJavascript(param.listener, it) }
    }

    @WebMethod("on.wordCollectionStatusChange")
    fun bindWordCollectionStatusChange(param: OnEventParamsModel) {
        handler.setWordCollectionCallback { evaluateJavascript(param.listener, it) }
    }

    @WebMethod("on.unlockLimitation")
    fun bindUnlockLimitation(param: OnEventParamsModel) {
        // on.unlockLimitation is backed by the handler's channel-change callback.
        handler.setChannelChangeCallback { evaluateJavascript(param.listener, it) }
    }

    @WebMethod("off.unlockLimitation")
    fun unBindUnlockLimitation(param: OnEventParamsModel) {
        // The param is not read; the channel callback is cleared whichever listener the page
        // names.
        handler.clearChannelCallback()
    }

    @WebMethod("off.close")
    fun unBindClose() {
        // Each off.* method takes no arguments and clears the handler slot that its matching on.*
        // method set.
        handler.clearDismissCallback()
    }

    @WebMethod("off.active")
    fun unBindActive() {
        handler.clearBackPressCallback()
    }

    @WebMethod("off.suspend")
    fun unBindSuspend() {
        handler.clearFragmentHiddenCallback()
    }

    @WebMethod("off.appResume")
    fun unBindAppResume() {
        handler.clearResumeCallback()
    }

    @WebMethod("off.appStop")
    fun unBindAppStop() {
        handler.clearStopCallback()
    }

    @WebMethod("off.bookOwnershipChange")
    fun unBookOwnershipChange() {
        handler.clearOwnershipCallback()
    }

    @WebMethod("off.wordCollectionStatusChange")
    fun unWordCollectionStatusChange() {
        handler.clearWordCollectionCallback()
    }

    @WebMethod("emit.finishStudy")
    fun finishStudy(param: FinishStudyModel) {
        // Both overloads share the Kotlin name finishStudy; they differ by annotation name and by
        // parameter type, FinishStudyModel here and WordTestResultModel below.
        handler.finishStudy(param)
    }

    @WebMethod("emit.finishWordTest")
    fun finishStudy(param: WordTestResultModel) {
        // The word-test result model is passed to the handler unchanged.
        handler.returnWordTestResult(param)
    }

    @WebMethod("chooseGoodsByWordTest")
    fun chooseGoodsByWordTest(param: ChooseGoodsByWordTestModel) {
        // param.success fires with no payload once the handler runs the lambda.
        handler.bindGoodsByWordTest(param) { evaluateJavascript(param.success) }
    }

    @WebMethod("popupCountdownHint")
    fun popupCountdownHint(param: PopupCountdownHintModel) {
        // The hint model is passed to the handler whole.
        handler.showCountdownHint(param)
    }

    @WebMethod("openWithBrowser")
    fun openWithBrowser(param: OpenWithBrowserModel) {
        // Only the url field of the model is used.
        handler.openExternalUrl(param.url)
    }

    @WebMethod("purchase")
    fun purchase(param: PurchaseModel) {
        // param.success fires with no payload when the handler reports a completed purchase.
        handler.purchaseGoods(param) { evaluateJavascript(param.success) }
    }

    @WebMethod("share")
    fun share(param: ShareConfigV2_1Model) {
        // Errors here go through evaluateJavascriptError, so the page receives a WebErrorModel
        // with code 101 and the throwable's message, whereas configNavbar, shareAction and
        // shareWxMiniProgram send the WebErrorException string instead.
        handler.shareActivity(param, object : ViraHandler.ShareCallback {
            override fun onShareSuccess() {
                evaluateJavascript(param.success)
            }

            override fun onShareCancel() {
                evaluateJavascript(param.cancel)
            }

            override fun onShareError(throwable: Throwable) {
                evaluateJavascriptError(param.error, throwable)
            }
        })
    }

    @WebMethod("shareAction")
    fun shareAction(param: ShareActionModel) {
        // The shareMedia value given to each ShareListener method is not forwarded, so the page
        // learns only which outcome happened.
        handler.shareContent(param, object : ShareListener {
            override fun onShareSuccess(shareMedia: Int) {
                evaluateJavascript(param.success)
            }

            override fun onShareCancel(shareMedia: Int) {
                evaluateJavascript(param.cancel)
            }

            override fun onShareError(shareMedia: Int, t: Exception) {
                evaluateJavascript(param.error, WebErrorException(t).toString())
            }
        })
    }

    @WebMethod("shareWxMiniProgram")
    fun shareWxMiniProgram(param: ShareWxMinProgramModel) {
        // Same outcome mapping as shareAction, with the error sent as the WebErrorException
        // string.
        handler.shareWxMiniProgram(param, object : ShareListener {
            override fun onShareSuccess(shareMedia: Int) {
                evaluateJavascript(param.success)
            }

            override fun onShareCancel(shareMedia: Int) {
                evaluateJavascript(param.cancel)
            }

            override fun onShareError(shareMedia: Int, t: Exception) {
                evaluateJavascript(param.error, WebErrorException(t).toString())
            }
        })
    }

    @WebMethod("navigate")
    fun navigate(obj: JSONObject?){
        // The url is read through the JsonUtils helper; the "param" object is read with org.json
        // getJSONObject, which throws JSONException if the key is missing or not an object, while
        // a null obj yields null through the safe call.
        val url = JsonUtils.getString(obj,"url")
        val flag = JsonUtils.getBoolean(obj,"")
        val jsonObject = obj?.getJSONObject("param")
       handler.openUrl(url,jsonObject,flag)
    }

    @WebMethod("emit.webpageDidLoad")
    fun webpageDidLoad(){
        handler.webpageDidLoad()
    }

    @WebMethod("doPage")
    fun doPage(param: JSONObject) {
        // pageName and category are removed before the copy so the map holds only the remaining
        // fields as extra properties; org.json getString turns numbers and booleans into strings.
        // Example: {"pageName":"p","category":"c","id":3} gives pageId "p", actionId "c" and map
        // {"id":"3"}. The page's JSONObject is changed in place.
        val pageId = JsonUtils.getString(param, "pageName")
        param.remove("pageName")
        val actionId = JsonUtils.getString(param, "category")
        param.remove("category")
        val map: MutableMap<String, String?> = Maps.newHashMap()
        for (key in param.keys())
        {
            map[key] = param.getString(key)
        }

        handler.doPageAction(pageId, actionId, map)
    }
    @WebMethod("doAction")
    fun doAction(param: JSONObject) {
        // As in doPage, the action key is removed before copying, so {"action":"a","x":true} gives
        // actionId "a" and map {"x":"true"}.
        val actionId = JsonUtils.getString(param, "action")
        param.remove("action")
        val map: MutableMap<String, String?> = Maps.newHashMap()
        for (key in param.keys())
        {
            map[key] = param.getString(key)
        }

        handler.doUmsAction(actionId, map)
    }
    @WebMethod("getCurrentPageAudioStatus")
    fun getCurrentPageAudioStatus():CurrentPageAudioStatusModel{
        // The status model is returned directly as the call result rather than through a callback
        // field.
        return handler.getCurrentPageAudioStatus()
    }


    @WebMethod("createGlobalAudio")
    fun createGlobalAudio(param: CreateGlobalAudioModel) {
        Logger.logDebug(TAG_JOURNAL, "createGlobalAudio: $param")
        // Each PlaybackListener event fires its own field of param; only timeUpdate carries a
        // payload, passed as the third argument with the second left null.
        handler.createGlobalAudio(param, object : PlaybackListener{
            override fun onTimeUpdate(progress: Float) {
                evaluateJavascript(param.timeUpdate, null, TimeUpdateCallbackParams(progress))
            }

            override fun onPlay() {
                evaluateJavascript(param.play)
            }

            override fun onPause() {
                evaluateJavascript(param.pause)
            }

            override fun onStop() {
                evaluateJavascript(param.stop)
            }

            override fun onAudioClick() {
                evaluateJavascript(param.click)
            }

            override fun onBackToCurrent() {
                evaluateJavascript(param.backToCurrent)
            }
        })
        // success fires right after the listener is handed to the handler, carrying the name of
        // the handler's journal type, so it signals creation rather than the start of playback.
        evaluateJavascript(param.success, null, mapOf("" to handler.getJournalType().name))
    }
    @WebMethod("hideGlobalAudio")
    fun hideGlobalAudio(param: ParamsId) {
        // The ParamsId argument is not read; hide and show go to the handler with no id.
        handler.postHideGlobalAudio()
    }
    @WebMethod("showGlobalAudio")
    fun showGlobalAudio(param: ParamsId) {
        handler.postShowGlobalAudio()
    }

    @WebMethod("seekAndPlayGlobalAudio")
    fun seekAndPlayGlobalAudio(param: SeekAndPlayGlobalAudio) {
        handler.seekAndPlayGlobalAudio(param)
    }

    @WebMethod("playAudio")
    fun createSimplePlayAudio(param: SimpleAudio) {
        Logger.logDebug(TAG_JOURNAL, "playAudio: $param")
        // Only the end of playback is reported back, through param.onEnd.
        handler.playAudioWithEndCallback(param.src) {
            evaluateJavascript(param.onEnd)
        }
    }

    @WebMethod("createAudio")
    fun createAudio(param: CreateAudioModel) {
        Logger.logDebug(TAG_JOURNAL, "createAudio: $param")
        // Source, loop, autoplay and playback rate are passed straight through; each
        // MusicPlayerCallback event maps to one field of param.
        handler.playMusic(param.src, param.loop, param.autoplay, param.currentPlaybackRate,
        object : ViraHandler.MusicPlayerCallback {
            override fun onPlay() {
                evaluateJavascript(param.play)
            }

            override fun onLoading(isBuffering: Boolean) {
                // The buffering flag is wrapped so the page receives it as an object rather than a
                // bare Boolean.
                evaluateJavascript(param.loading, null,
                        LoadingCallbackParams(isBuffering))
            }

            override fun onPause() {
                evaluateJavascript(param.pause)
            }

            override fun onTimeUpdate(currentTime: Int) {
                // The Int time from the player becomes a Float inside the same
                // TimeUpdateCallbackParams type that createGlobalAudio sends.
                evaluateJavascript(param.timeupdate, null, TimeUpdateCallbackParams(currentTime.toFloat()))
            }

            override fun onEnded() {
                evaluateJavascript(param.ended)
            }
        })
    }

    @WebMethod("getAudioResumeTime")
    fun getAudioResumeTime(param: ResumeCallbackModel) {
        // The progress value from the handler is wrapped in ResumeSuccessCallbackParamsModel and
        // sent to param.success when the handler calls back.
        handler.getPlaybackProgress { progress ->
            evaluateJavascript(param.success, null,
                    ResumeSuccessCallbackParamsModel(progress))
        }
    }

    @WebMethod("audio.play")
    fun playAudio(playModel: PlayModel) {
        Logger.logDebug(TAG_JOURNAL, "audio.play: $playModel")
        // The play and pause models are only logged; the handler methods take no arguments.
        handler.playAudio()
    }

    @WebMethod("audio.pause")
    fun pauseAudio(pauseModel: PauseModel) {
        Logger.logDebug(TAG_JOURNAL, "audio.pause: $pauseModel")
        handler.pauseAudio()
    }

    @WebMethod("audio.toggleLoop")
    fun toggleAudioLoop(toggleLoopModel: ToggleLoopModel) {
        Logger.logDebug(TAG_JOURNAL, "audio.toggleLoop: $toggleLoopModel")
        handler.setAudioMuted(toggleLoopModel.isLoop)
    }

    @WebMethod("audio.updateCurrentTime")
    fun updateAudioCurrentTime(updateCurrentTimeModel: UpdateCurrentTimeModel) {
        Logger.logDebug(TAG_JOURNAL, "audio.updateCurrentTime: $updateCurrentTimeModel")
        // Seconds from the page become milliseconds for seekAudio, e.g. 2.5 becomes 2500; toLong
        // drops any fractional millisecond.
        val millis = (updateCurrentTimeModel.currentTime * 1000L).toLong()
        handler.seekAudio(millis)
    }

    @WebMethod("audio.updatePlaybackRate")
    fun updateAudioSpeed(updatePlaybackRateModel: UpdatePlaybackRateModel) {
        Logger.logDebug(TAG_JOURNAL, "audio.updatePlaybackRate: $updatePlaybackRateModel")
        // The rate from the model is passed to the handler unchanged.
        handler.setPlaybackSpeed(updatePlaybackRateModel.currentPlaybackRate)
    }

    @WebMethod("startReadingExercise")
    fun startReadingExercises(startExerciseModel: StartExerciseModel){
        Logger.logDebug(TAG_JOURNAL, "startReadingExercise: $startExerciseModel")
        // Only readingId is used; success fires with no payload when the handler invokes the
        // lambda.
        handler.startReadingExercise(startExerciseModel.readingId){
            evaluateJavascript(startExerciseModel.success)
        }
    }

    @WebMethod("getAuthData")
    fun getAuthData(): AuthDataModel = handler.getAuthData()

    @WebMethod("withdraw")
    fun withdraw(param: WithdrawModel) {
        // The cents value is wrapped in ArivWithdrawModel. Success and failure both answer through
        // param.callback: success sends no payload, while failure sends a WebErrorModel built from
        // the handler's code and message.
        handler.withdrawArivMoney(ArivWithdrawModel(param.cents), object : ViraHandler.WithdrawCallback {
            override fun onWithdrawSuccess() {
                evaluateJavascript(param.callback)
            }

            override fun onWithdrawFailed(code: Int, errorMessage: String) {
                evaluateJavascriptError(param.callback, code, errorMessage)
            }
        })
    }



    @WebMethod("checkin")
    fun checkin(param: CheckInParamsModel) {
        Logger.logDebug(TAG_JOURNAL, "checkin: $param")
        // The param contributes only its success field; the handler decides when to run the posted
        // lambda.
        handler.postSuccessCallback {
            evaluateJavascript(param.success)
        }
    }

    @WebMethod("shareOnStudy")
    fun shareOnStudy(param: ShareParamsModel) {
        Logger.logDebug(TAG_JOURNAL, "shareOnStudy: $param")
        // Same shape as checkin, posted through postStudyCallback.
        handler.postStudyCallback {
            evaluateJavascript(param.success)
        }
    }

    @WebMethod("enterFinishStudy")
    fun enterFinishStudy(param: EnterFinishStudyModel) {
        Logger.logDebug(TAG_JOURNAL, "enterFinishStudy: $param")
        // Only param.onBack is kept; the handler runs it through postGlobalCallback.
        handler.postGlobalCallback {
            evaluateJavascript(param.onBack)
        }
    }

    @WebMethod("leaveFinishStudy")
    fun leaveFinishStudy() {
        Logger.logDebug(TAG_JOURNAL, "leaveFinishStudy:")
        handler.leaveFinishStudy()
    }


    @WebMethod("emit.voucherConsumed")
    fun voucherOnConsumed(param: VoucherConsumeModel) {
        // The voucher model is forwarded whole.
        handler.voucherOnConsumed(param)
    }


    @WebMethod("gotoWordDetail")
    fun gotoWordDetail(gotoWordDetailModel: GotoWordDetailModel) {
        Logger.logDebug(TAG_JOURNAL, "gotoWordDetail: $gotoWordDetailModel")
        // The model is logged and then forwarded whole.
        handler.gotoWordDetail(gotoWordDetailModel)
    }

    @WebMethod("changeWordCollectionStatus")
    fun changeWordCollectionStAtus(param: WordCollectionChangeModel){
        // Only the lemma and the collected flag reach the handler.
        handler.showWordDetail(param.wordLemma,param.collected)
    }



    @WebMethod("startQuiz")
    fun startQuiz(startQuizModel: StartQuizModel){
        // Resource type and id are unpacked from the model before the call.
        handler.startQuiz(startQuizModel.resourceType,startQuizModel.resourceId)
    }
    @WebMethod("navigateToChapter")
    fun navigateToChapter(navigateToChapterModel: NavigateToChapterModel){
        // Book and chapter ids are unpacked from the model.
        handler.postBookChapter(navigateToChapterModel.bookId,navigateToChapterModel.chapterId)
    }
    @WebMethod("startWordTraining")
    fun startWordTraining(param: WordTrainingModel){
        handler.startWordTraining(param)
    }

    @WebMethod("startWordTrainingWithUserPick")
    fun startWordTrainingWithUserPick(param: WordTrainingSelfPickModel){
        // A WordTrainingModel is rebuilt from readingId and resourceType, and lowerLimit goes as
        // an extra argument to a two-argument startWordTraining.
        handler.startWordTraining(WordTrainingModel(param.readingId,param.resourceType),param.lowerLimit)
    }


    @WebMethod("startWordReview")
    fun startWordReview(param: WordReviewModel){
        handler.startWordReview(param)
    }


    @WebMethod("on.wordTrainingDone")
    fun wordTrainingDone(param: WordTrainingCallbackModel){
        // Whatever result the handler passes in is sent as the payload to param.listener.
        handler.setWordTrainingDoneCallback{
            evaluateJavascript(param.listener, null,it)
        }
    }

    @WebMethod("getWordTrainingResult")
    fun getWordTrainingResult(param: WordTrainingResultCallbackModel){
        // The result is read straight from the exercises plugin and sent at once, without the
        // handler; the review result and the today-article check below work the same way.
        evaluateJavascript(param.success, null, PluginRegistry2.getExercisesPlugin().getWordResultParams())
    }

    @WebMethod("getWordReviewResult")
    fun getWordReviewResult(param: WordReviewResultCallbackModel){
        evaluateJavascript(param.success, null, PluginRegistry2.getExercisesPlugin().getWordReviewParams())
    }

    @WebMethod("checkIfTodayArticleClicked")
    fun checkIfTodayArticleClicked(param: GetTodayArticleClickedCallbackModel){
        // The plugin's Boolean is wrapped in TodayArticleClickedParamsModel before it is sent.
        evaluateJavascript(param.success, null, TodayArticleClickedParamsModel(PluginRegistry2.getTodayPlugin().isTodayArticleEnabled()))
    }
    @WebMethod("navigateToTodayArticle")
    fun navigateToTodayArticle(){
        // Despite the method name, the only action is opening the plan dialog through the handler.
        handler.openPlanDialog()
    }
    @WebMethod("closeSpecialTraining")
    fun closeSpecialTraining(){
        // Reuses closeWebview with null, so finishPage receives signal 0.
        closeWebview(null)
    }

    @WebMethod("switchUserPickWordStatus")
    fun switchUserPickWordStatus(param: SwitchWordsModel){
        handler.switchUserPickWordStatus(param)
    }

    @WebMethod("getIsWXAppInstalled")
    fun getIsWXAppInstalled(param: WXInstalledCallbackModel){
        // The handler's Boolean answer is wrapped in WXInstalledCallbackParamsModel for
        // param.callback.
        handler.checkWeChatInstalled {
            evaluateJavascript(param.callback,null, WXInstalledCallbackParamsModel(it))
        }
    }

    @WebMethod("launchWxMiniProgram")
    fun launchWxMiniProgram(param: LaunchWxMiniProgramModel){
        handler.launchWxMiniProgram(param)
    }
    @WebMethod("bindWechat")
    fun bindWechat(param: BindWechatModel){
        // A listener is added on each call; failures send BindErrorParamsModel with the message,
        // or an empty string when it is null, and the errorCode is not forwarded.
        handler.addWeChatBindListener(object:BindCallback{
            override fun onBindSuccess() {
                evaluateJavascript(param.success)
            }

            override fun onBindFail(errorCode: Int, errorMessage: String?) {
                evaluateJavascript(param.error, BindErrorParamsModel(errorMessage?:""))
            }
        })
    }

    @WebMethod("configStatusBar")
    fun configStatusBar(param: ConfigStatusModel){
        // The status-bar model is forwarded whole.
        handler.configStatusBar(param)
    }

    @WebMethod("popupMaterialIntroDialog")
    fun popupMaterialIntroDialog(param: MaterialIntroParamsModel){
        handler.popupMaterialIntroDialog(param)
    }

    @WebMethod("addEventListener")
    fun addEventListener(param: AddEventListenerModel): AddEventListenerResultModel {
        // EventCenter returns an id for the new listener; each event is sent as an EventModel in
        // the second evaluateJavascript argument. The id is recorded with the handler and returned
        // so the page can pass it to removeEventListener.
        val uniqueId: String = EventCenter.addListener(param.eventName) { eventName, params ->
            evaluateJavascript(param.callback, EventModel(eventName, params))
        }
        handler.recordEventListener(param.eventName, uniqueId)
        return AddEventListenerResultModel(uniqueId)
    }


    @WebMethod("removeEventListener")
    fun removeEventListener(param: RemoveEventListenerModel) {
        // Removal goes only to EventCenter; the record made by handler.recordEventListener is not
        // touched here.
        EventCenter.removeListener(param.eventName, param.uniqueId)
    }

    @WebMethod("sendEvent")
    fun sendEvent(param: SendEventModel) {
        // The page's event name and params are posted to EventCenter as given.
        EventCenter.postEvent(param.eventName, param.params)
    }


    @WebMethod("")
    fun openWebViewDialog(param: OpenWebViewDialogModel) {
        // The close type reported by the handler when the popup closes is wrapped and sent to
        // param.close.
        handler.openPopupWebView(param.url) { closeType ->
            evaluateJavascript(param.close, null, CloseCallbackParamsModel(closeType))
        }
    }
    @WebMethod("setPronType")
    fun setPronType(param: PronTypeCallbackParamsModel) {
        // Only the pronType field is forwarded.
        handler.setPronType(param.pronType)
    }

    @WebMethod("getPronType")
    fun getPronType(param: FetchPronTypeCallbackModel) {
        // The handler's current pronunciation type is wrapped in PronTypeCallbackParamsModel and
        // sent to param.success.
        handler.getPronType {
            evaluateJavascript(param.success, null, PronTypeCallbackParamsModel(it))
        }
    }

    @WebMethod("increaseWordsExposedOffsets")
    fun increaseWordsExposedOffsets(param: IncreaseWordsExposedOffsetModel):IncreaseWordsExposedOffsetRspModel{
        // The handler result is wrapped and returned directly as the call result.
        return IncreaseWordsExposedOffsetRspModel(handler.increaseWordsExposedOffset(param))
    }

    @WebMethod("fetchWordExposedCount")
    fun fetchWordExposedCount(param: FetchWordExposedCountRequestModel) {
        // The count comes back asynchronously and is wrapped in FetchWordExposedCountRspModel.
        handler.queryWordExposureCount(param.word) {
           evaluateJavascript(param.success, null, FetchWordExposedCountRspModel(it))
        }
    }

    @WebMethod("checkWordsInReviewBlock")
    fun checkWordsInReviewBlock(param: WordInReviewRequestModel){
        // Both the surface word and the lemma of every item go into one set, so each distinct
        // string is queried once.
        val checkWords = HashSet<String>()
        for (item in param.items) {
            item.word?.let { checkWords.add(it) }
            item.lemma?.let { checkWords.add(it) }
        }
        handler.queryPickedWords(checkWords) { inBlockWords ->
            val result = param.items.filter { inBlockWords.contains(it.lemma) || inBlockWords.contains(it.word)  }
            evaluateJavascript(param.success, null, WordInReviewResponseModel(result))
        }
    }

    @WebMethod("requestPayment")
    fun requestPayment(param: RequestPayment){
        // The config key chooses the target, and goodsUid and channelId are passed as a map to
        // LMConfig.HostUrls.buildUrl; success fires with no payload when the handler calls back.
        val url = LMConfig.HostUrls.buildUrl(param.appConfigKey, mapOf("goodsUid" to param.goodsUid, "channelId" to param.channelId))
        handler.openWebPage(url) {
            evaluateJavascript(param.success)
        }
    }

    @WebMethod("doHttpRequest")
    fun doHttpRequest(param: DoHttpRequestParam){
        // The handler's response is passed to param.callback unchanged as the payload.
        handler.sendHttpRequest(param.request) { response ->
            evaluateJavascript(param.callback, null, response)
        }
    }
    @WebMethod("showToast")
    fun showToast(param: ShowToastParam){
        // A null message shows no toast.
        param.message?.let { handler.showToast(it) }
    }

    @WebMethod("recordStudyTime")
    fun recordViraStudyTime(model: StudyTimeModel) {
        // empty impl
    }

    @WebMethod("uploadStudyTime")
    fun uploadViraStudyTime() {
        // empty impl
    }


    /**
     * Throwable-based errors always use code 101 and the throwable's message, which is null when
     * throwable is null; the result of evaluateJavascript is returned.
     */
    fun evaluateJavascriptError(listener: String?, throwable: Throwable?): Boolean {
        return evaluateJavascript(listener, WebErrorModel(101, throwable?.message))
    }

    /**
     * The caller supplies both the code and the message, as withdraw does with the handler's
     * failure values.
     */
    fun evaluateJavascriptError(listener: String?, code: Int, errorMessage: String): Boolean {
        return evaluateJavascript(listener, WebErrorModel(code, errorMessage))
    }
}
