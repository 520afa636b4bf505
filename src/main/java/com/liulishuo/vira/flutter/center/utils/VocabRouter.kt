/*
 * Builds argument maps from vocabulary exercise metadata and passes them to
 * FlutterRouter.navigator.openUrl to open Flutter routes for exercise loading, result pages and
 * word detail. Each function works alone and keeps no state between calls. The result pages use
 * the context from ContextHolder rather than one from the caller. Some of them also pull parameter
 * objects from the exercises plugin, flatten them with FieldMapper and merge them with the
 * metadata keys, where the order of the merge decides which value wins on a shared key.
 */
package com.liulishuo.vira.flutter.center.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.logging.Logger
import com.liulishuo.model.exercises.ModularExerciseMetaModel
import com.liulishuo.model.exercises.VocabExerciseResultPage
import com.liulishuo.model.exercises.WordResultModel
import com.liulishuo.model.word.EntryType
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.vira.flutter.center.FlutterRouter

object VocabRouter {

    /**
     * open exercise loading page
     */
    fun openLoading(context: Context, meta: ModularExerciseMetaModel, optionalWords: List<String>? = null) {
        // The three type keys are always sent, each as the enum's value rather than the enum
        // itself.
        val params = mutableMapOf<String, Any?>(
                "entryType" to meta.entryType.value,
                "exerciseType" to meta.exerciseType.value,
                "resourceType" to meta.resourceType.value
        )
        // Optional ids are put only when non-null, so the Flutter side finds the key missing
        // rather than mapped to null.
        meta.resourceId?.let { id -> params["resourceId"] = id }
        meta.bookId?.let { id -> params["bookId"] = id }
        meta.contentId?.let { id -> params["contentId"] = id }
        optionalWords?.let { words -> params["optionalWords"] = words }

        // The study plan goes in as a nested map under "studyPlan" and is left out entirely when
        // the metadata has none.
        meta.studyPlanMeta?.let { planMeta ->
            val studyPlan = mutableMapOf<String, Any?>(
                    "userPlanId" to planMeta.userPlanId,
                    "taskSetId" to planMeta.taskSetId,
                    "taskId" to planMeta.taskId,
                    "subtaskId" to planMeta.subtaskId,
                    "subtaskType" to planMeta.subtaskType
            )
            params["studyPlan"] = studyPlan
        }

        FlutterRouter.navigator.openUrl(context, "/vocab/loading", params)
    }

    /**
     * open different result page
     * @return false if the page is invalid
     */
    fun openResultPage(
            meta: ModularExerciseMetaModel,
            resultPage: VocabExerciseResultPage,
            wordResult: List<WordResultModel> = emptyList()
    ): Boolean {
        // Only the four handled pages navigate and reach the final true; any other page returns
        // false without opening anything.
        when (resultPage) {
            VocabExerciseResultPage.WORD_RESULT -> {
                val wordResultParams = PluginRegistry2.getExercisesPlugin().getWordResultParams()
                val params = mutableMapOf<String, Any?>(
                    "entryType" to meta.entryType.value,
                    "exerciseType" to meta.exerciseType.value,
                    "resourceType" to meta.resourceType.value
                )
                meta.resourceId?.let { id -> params["resourceId"] = id }
                meta.bookId?.let { id -> params["bookId"] = id }
                meta.contentId?.let { id -> params["contentId"] = id }
                meta.studyPlanMeta?.let { planMeta ->
                    val studyPlan = mutableMapOf<String, Any?>(
                            "userPlanId" to planMeta.userPlanId,
                            "taskSetId" to planMeta.taskSetId,
                            "taskId" to planMeta.taskId,
                            "subtaskId" to planMeta.subtaskId,
                            "subtaskType" to planMeta.subtaskType
                    )
                    params["studyPlan"] = studyPlan
                }
                // Plugin fields go in first and the metadata keys second, so on a clash the
                // metadata wins; for example, a plugin field named "entryType" is replaced by
                // meta.entryType.value.
                val paramsMap = HashMap<String, Any?>()
                paramsMap.putAll(FieldMapper.toFieldMap(wordResultParams))
                paramsMap.putAll(params)
                FlutterRouter.navigator.openUrl(ContextHolder.getContext(), "/vocab/learnResult", paramsMap)
            }
            VocabExerciseResultPage.REVIEW_INTRO -> {
                val paramsClass = PluginRegistry2.getExercisesPlugin().getWordResultParams()
                val params = HashMap<String, Any?>()
                // Here the plugin fields also go in first, so the four keys set below override
                // them. Unlike WORD_RESULT, resourceId is put even when it is null.
                params.putAll(FieldMapper.toFieldMap(paramsClass))

                params["entryType"] = meta.entryType.value
                params["exerciseType"] = meta.exerciseType.value
                params["resourceId"] = meta.resourceId
                params["checkIfTodayArticleClicked"] = PluginRegistry2.getTodayPlugin().isTodayArticleEnabled()

                FlutterRouter.navigator.openUrl(ContextHolder.getContext(), "/vocab/reviewIntro", params)
            }
            VocabExerciseResultPage.REVIEW_RESULT -> {
                val paramsClass = PluginRegistry2.getExercisesPlugin().getWordReviewParams()
                val params = HashMap<String, Any?>()
                // The order is reversed here: entryType is set before the plugin fields are
                // merged, so a plugin field with the same key replaces it.
                params["entryType"] = meta.entryType.value
                params.putAll(FieldMapper.toFieldMap(paramsClass))
                FlutterRouter.navigator.openUrl(ContextHolder.getContext(), "/vocab/reviewResult", params)
            }
            VocabExerciseResultPage.STUDY_PLAN_RESULT -> {
                val arg = HashMap<String, Any>()
                val performance = HashMap<String, Any>()

                // Gson serialises studyPlanMeta and reads it back through StringIntMapTypeToken,
                // turning its serialised field names into keys of a String-to-Int map. Gson drops
                // null fields when serialising by default, so unset plan fields never appear under
                // "plan".
                val gson = Gson()
                val plan: Map<String, Int> = gson.fromJson(
                        gson.toJson(meta.studyPlanMeta),
                        StringIntMapTypeToken().type
                )

                arg["plan"] = plan
                // The performance value is the count of word results; for example, seven results
                // send {"value": 7}.
                performance["value"] = wordResult.size
                arg["performance"] = performance

                // Only when the study plan's subtaskType is 5 are up to three words added. Because
                // of the safe call, a missing plan adds none.
                if (meta.studyPlanMeta?.subtaskType == 5) {
                    val words = wordResult.map { it.word }
                    // This keeps at most the first three words. Five words send the first three,
                    // two words send both, and an empty result sends an empty list.
                    val vocabMasterWords = if (words.size >= 3) {
                        words.slice(0 until 3)
                    } else {
                        words
                    }
                    arg["words"] = vocabMasterWords
                }

                Logger.logInfo("vocab-exercise", "params: $arg")

                FlutterRouter.navigator.openUrl(ContextHolder.getContext(), "/plan/study/result", arg)
            }
            else -> return false
        }
        return true // this page is support
    }

    /**
     * Each EntryType subclass maps to a fixed integer code under "entryType", plus that subclass's
     * own identifying field(s). MyVocabulary sends only the code. The linked map keeps insertion
     * order, with wordLemma first.
     */
    fun openWordDetail(context: Context, wordLemma: String, entryType: EntryType) {
        val arg = linkedMapOf<String, Any>()
        arg["wordLemma"] = wordLemma
        when (entryType) {
            is EntryType.Collection -> {
                arg["entryType"] = 3
                arg["id"] = entryType.id
            }
            is EntryType.Journal -> {
                arg["entryType"] = 5
                arg["readingId"] = entryType.readingId
            }
            is EntryType.JournalPlan -> {
                arg["entryType"] = 6
                arg["taskId"] = entryType.taskId
            }
            is EntryType.Book -> {
                arg["entryType"] = 1
                arg["chapterId"] = entryType.chapterId
                arg["module"] = entryType.module
            }
            is EntryType.MyVocabulary -> {
                arg["entryType"] = 4
            }
            is EntryType.BookPlan -> {
                arg["entryType"] = 2
                arg["taskId"] = entryType.taskId
            }
        }

        FlutterRouter.navigator.openUrl(context, "/word/detail", arg)
    }

    /**
     * The subclass captures the generic Map<String, Int> type, so Gson can build that type at
     * runtime despite erasure.
     */
    private class StringIntMapTypeToken : TypeToken<Map<String, Int>>()
}
