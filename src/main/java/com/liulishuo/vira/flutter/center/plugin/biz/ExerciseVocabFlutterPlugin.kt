/*
 * Bridges a Flutter method channel to native exercise features: launching a vocab exercise,
 * enqueuing algorithm user events, posting finish events, opening today's article, uploading
 * training results and showing a study-plan guide dialog. Arguments arrive as maps or JSON
 * strings, and Gson turns them into native models. The upload path runs filterExerciseWords, then
 * PreparedMetaLoader to upload word results, then PreparingObserver, which opens the result page,
 * answers the Flutter call and posts finish events through postTrainingEvents. If the upload
 * fails, the observer can offer a retry dialog that reenters uploadTrainingResults with the same
 * pending result.
 */
package com.liulishuo.vira.flutter.center.plugin.biz

import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.idlefish.flutterboost.FlutterBoost
import com.liulishuo.center.algoue.AlgoUserEventService
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.logging.Logger
import com.liulishuo.model.event.FinishModularEvent
import com.liulishuo.model.event.FinishModularReviewEvent
import com.liulishuo.model.exercises.ModularExerciseMetaModel
import com.liulishuo.model.exercises.ModularExerciseType
import com.liulishuo.model.exercises.StudyPlanMeta
import com.liulishuo.model.exercises.WordResultModel
import com.liulishuo.model.userevent.AlgoUserEventModel
import com.liulishuo.model.web.WordTrainingDoneModel
import com.liulishuo.net.prefs.SharedPrefs
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.dialog.PlanGuideDialog
import com.liulishuo.ui.dialog.PlanGuideInfo
import com.liulishuo.ui.dialog.PlanGuideType
import com.liulishuo.ui.dialog.StudyPlanGuideDot
import com.liulishuo.ui.observer.SingleDummyObserver
import com.liulishuo.vira.flutter.center.utils.VocabRouter
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * Each branch answers through result. Most answer at once, while launchVocabExercise and
 * uploadAndNavigateToResult answer later from callbacks.
 */
class ExerciseVocabFlutterPlugin : MethodChannel.MethodCallHandler {

    companion object {
        fun registerWith(registrar: PluginRegistry.Registrar) {
            // The channel name must match the one the Dart side opens. Every registration creates
            // a fresh handler with no shared state.
            MethodChannel(registrar.messenger(), "method.channel.exercise.vocab")
                    .setMethodCallHandler(ExerciseVocabFlutterPlugin())
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "launchVocabExercise" -> {
                val vocabMetaObj = call.argument<Any>("vocabMeta")
                val lowerLimit = call.argument<Int>("lowerLimit")
                val planObj = call.argument<Map<String, Any>>("plan")

                val gson = Gson()
                // Converting to a JSON tree and back turns the loosely typed argument maps into
                // typed models without mapping each field by hand.
                val vocabMetaJson = gson.toJsonTree(vocabMetaObj)
                val planJson = gson.toJsonTree(planObj)
                val vocabMetaModel = gson.fromJson(vocabMetaJson, ModularExerciseMetaModel::class.java)
                // The plan map is parsed on its own into StudyPlanMeta and attached. contentId is
                // read straight from the map, and the safe cast leaves it null when the key is
                // missing or not a String.
                vocabMetaModel.studyPlanMeta = gson.fromJson(planJson, StudyPlanMeta::class.java)
                vocabMetaModel.contentId = planObj?.get("contentId") as? String
                Logger.e("ExerciseVocabFlutterPlugin", "launchVocabExercise: $vocabMetaJson, $vocabMetaModel, $planJson")

                // Flutter gets its reply only when launchModularExercise invokes this callback.
                // lowerLimit is passed through even if it is null.
                PluginRegistry2.getExercisesPlugin()
                        .launchModularExercise(FlutterBoost.instance().currentActivity(), vocabMetaModel, lowerLimit) {
                            result.success(true)
                        }
            }
            "reportAlgoEvent" -> {
                val gson = Gson()
                val dataMap = call.arguments as Map<String, *>
                val dataString = gson.toJsonTree(dataMap)
                // Parse and enqueue failures are only logged, so Flutter receives true whether or
                // not the event was queued.
                try {
                    val reportModel = gson.fromJson(dataString, AlgoUserEventModel::class.java)
                    Logger.e("ExerciseVocabFlutterPlugin",
                            "json -> $dataString, object -> $reportModel")

                    AlgoUserEventService.enqueue(ContextHolder.getContext(), reportModel)
                } catch (e : Exception) {
                    Logger.e("ExerciseVocabFlutterPlugin", "reportAlgoEvent exception: ${e.message}")
                }
                result.success(true)
            }
            "doAfterUpload" -> {
                try {
                    // reportResult is a JSON string with the WrappedPreparingModel shape. This
                    // branch only posts finish events, with no upload or navigation, and swallows
                    // any parse failure.
                    val json = call.argument<String>("reportResult")
                    val preparingMode = Gson().fromJson(json, WrappedPreparingModel::class.java)
                    postTrainingEvents(preparingMode)
                } catch (e : Exception) {
                    Logger.e("ExerciseVocabFlutterPlugin", "doAfterUpload exception: ${e.message}")
                }

                result.success(true)
            }
            "jumpToTodayArticle" -> {
                val act = FlutterBoost.instance().currentActivity()
                // Only a BaseActivity is accepted by jumpToTodayArticle, so false tells Dart that
                // no navigation happened.
                if (act is BaseActivity) {
                    PluginRegistry2.getTodayPlugin().jumpToTodayArticle(act, false)
                    result.success(true)
                } else {
                    result.success(false)
                }
            }
            "uploadAndNavigateToResult" -> {
                val json = call.argument<String>("reportResult")
                val preparingMode = Gson().fromJson(json, WrappedPreparingModel::class.java)
                Logger.e("ExerciseVocabFlutterPlugin", "uploadAndNavigateToResult: $json, $preparingMode")

                // The reply is deferred to PreparingObserver or to the retry dialog inside
                // uploadTrainingResults.
                uploadTrainingResults(preparingMode, result)
            }
            "checkStudyPlanGuide" -> {
                try {
                    val gson = Gson()
                    val dataMap = call.arguments as Map<String, *>
                    val model = gson.fromJson(gson.toJsonTree(dataMap), StudyPlanGuideModel::class.java)
                    // Maps the integer code to a guide type, so 2 gives INTENSIVE_EXPLAIN. A value
                    // outside 0 to 5 throws, the catch below logs it, no dialog appears and
                    // Flutter still gets true.
                    val planType = when (model.planGuideType) {
                        0 -> PlanGuideType.INTENSIVE_WORDS_LEARN
                        1 -> PlanGuideType.INTENSIVE_ORIGIN
                        2 -> PlanGuideType.INTENSIVE_EXPLAIN
                        3 -> PlanGuideType.INTENSIVE_SPECIAL
                        4 -> PlanGuideType.EXTENSIVE_ORIGIN
                        5 -> PlanGuideType.REVIEW_WORDS
                        else -> throw IllegalArgumentException("error planGuideType, ${model.planGuideType} not in [0, 5]")
                    }
                    val act = FlutterBoost.instance().currentActivity()
                    // The preference key is the enum name, for example "REVIEW_WORDS". The dialog
                    // appears only while that flag is false and the current activity can host
                    // fragments.
                    if (!SharedPrefs.getInstance().getBoolean(planType.name) && act is FragmentActivity) {
                        val planInfo = PlanGuideInfo(planType,
                                StudyPlanGuideDot(model.taskSetId, model.taskType, model.subtaskId, model.subtaskType))
                        PlanGuideDialog(planInfo, act).show()
                    }
                } catch (e: Exception) {
                    Logger.e("ExerciseVocabFlutterPlugin", "checkStudyPlanGuide exception: ${e.message}")
                }

                result.success(true)
            }
            else -> {
                // Unknown method names are reported as unimplemented, so the Dart side receives
                // the standard missing-implementation error.
                result.notImplemented()
            }
        }
    }

    /**
     * Records analytics before any network work, so a retry tracks the event again. For the words
     * apple and book, trained_count is "2" and trained_vocabs is "[apple, book]", the List
     * toString form.
     */
    private fun uploadTrainingResults(preparingModel: WrappedPreparingModel, result: MethodChannel.Result) {
        AnalyticsTracker.trackEvent("special_training_finished",
                mapOf(
                        "page_name" to "word_training",
                        "category" to "modular_training",
                        "trained_count" to preparingModel.wordResult.size.toString(),
                        "trained_vocabs" to preparingModel.wordResult.map { it.word }.toString(),
                        "vocab_status" to preparingModel.wordResult.map { it.type.value }.toString()
                ))

        PluginRegistry2.getExercisesPlugin()
                .filterExerciseWords(preparingModel.neoMeta,
                        preparingModel.wordResult.map { it.word })
                .flatMap(PreparedMetaLoader(preparingModel))
                .observeOn(DefaultRxSchedulers.getTraceScheduler())
                .subscribe(PreparingObserver(preparingModel, result))
    }

    private fun postTrainingEvents(model: WrappedPreparingModel) {
        // VOCAB and CONSOLIDATE post the same FinishModularEvent, with an empty first list and the
        // trained words. VOCAB_REVIEW posts a review event that carries no data, and other types
        // post nothing.
        when (model.neoMeta.exerciseType) {
            ModularExerciseType.VOCAB -> {
                val done = WordTrainingDoneModel(emptyList(),
                        model.wordResult.map { it.word })
                HandlerRegistry.getDefaultChain()
                        .post(FinishModularEvent(done))
            }
            ModularExerciseType.VOCAB_REVIEW -> {
                HandlerRegistry.getDefaultChain().post(FinishModularReviewEvent())
            }
            ModularExerciseType.CONSOLIDATE -> {
                val done = WordTrainingDoneModel(emptyList(),
                        model.wordResult.map { it.word })
                HandlerRegistry.getDefaultChain()
                        .post(FinishModularEvent(done))
            }
            else -> {}
        }
    }

    /**
     * The class is inner so it can call uploadTrainingResults and postTrainingEvents on the
     * enclosing plugin.
     */
    inner class PreparingObserver(private val model: WrappedPreparingModel,
                                  private val result: MethodChannel.Result) : SingleDummyObserver<ModularExerciseMetaModel>() {

        override fun onSuccess(t: ModularExerciseMetaModel) {
            super.onSuccess(t)

            // If openResultPage reports that no page was opened, Flutter gets notImplemented.
            // After a successful upload, finish events are posted either way.
            if (VocabRouter.openResultPage(t, t.resultPage, model.wordResult)) {
                result.success(true)
            } else {
                result.notImplemented()
            }

            postTrainingEvents(model)
        }

        /**
         * Also receives the "Preparing failed!" error when filtering leaves no words. With a
         * BaseActivity, the dialog either reruns the whole upload chain with the same result or
         * answers true. Otherwise the call answers true at once. Finish events are not posted on
         * this path.
         */
        override fun onError(e: Throwable) {
            super.onError(e)

            val act = FlutterBoost.instance().currentActivity()
            if (act is BaseActivity) {
                PluginRegistry2.getExercisesPlugin()
                        .showExerciseDialog(act,
                                { uploadTrainingResults(model, result) },
                                { result.success(true) }
                        )
            } else {
                result.success(true)
            }
        }
    }

    // Uploads the word results only when the filtered word list is not empty.
    class PreparedMetaLoader(private val model: WrappedPreparingModel) : Function<List<String>, Single<ModularExerciseMetaModel>> {
        override fun apply(t: List<String>): Single<ModularExerciseMetaModel> {
            return loadMeta(t)
        }

        private fun loadMeta(availableWords: List<String>): Single<ModularExerciseMetaModel> {
            // The filtered list only decides whether to upload. What gets sent is the full
            // model.wordResult, not the filtered words.
            return if (availableWords.isNotEmpty()) {
                PluginRegistry2.getExercisesPlugin()
                        .uploadWordResults(model.wordResult)

            } else {
                Single.error(IllegalStateException("Preparing failed!"))
            }
        }
    }

    /**
     * Gson fills this from the reportResult JSON, so the property names must match its keys.
     * neoMeta is passed to filterExerciseWords and decides which finish event is posted.
     */
    data class WrappedPreparingModel(
            val wordResult: List<WordResultModel>,
            val neoMeta: ModularExerciseMetaModel
    )

    /**
     * The four nullable ids go unchanged into StudyPlanGuideDot. planGuideType picks the guide
     * through the mapping in checkStudyPlanGuide.
     */
    data class StudyPlanGuideModel(
            val planGuideType: Int,
            val taskSetId: Int?,
            val taskType: Int?,
            val subtaskId: Int?,
            val subtaskType: Int?
    )
}
