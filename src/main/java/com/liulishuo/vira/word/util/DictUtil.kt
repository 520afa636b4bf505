/*
 * Builds the state of a word popup for a lemma from a dictionary lookup, a review-block check and
 * an optional WSD definition. lookupWord wraps WordLookupTask in a Single that runs on the IO
 * scheduler. The task reads the universal dictionary entry from a shared LRU cache or the network,
 * then checks whether the entry's keyword is in the review block, and then chooses which source to
 * display. Both requests are blocking Retrofit executes, and any failure is delivered as the
 * Single's error.
 */
package com.liulishuo.vira.word.util

import android.util.LruCache
import com.liulishuo.logging.Logger
import com.liulishuo.model.exercises.GetReviewBlockWordExistResponseModel
import com.liulishuo.model.word.popup.Definition
import com.liulishuo.model.word.popup.Phonetic
import com.liulishuo.model.word.popup.PopupState
import com.liulishuo.model.word.popup.Pronunciation
import com.liulishuo.model.word.popup.ReciteStatus
import com.liulishuo.model.word.universal.GetWordUniversalResponseModel
import com.liulishuo.model.word.wsd.WsdDefinition
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ApiVersion
import com.liulishuo.net.api.ApiVersionAnnotation
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.ui.extension.runIfBothNotNull
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

object DictUtil {

    private val dictApi = ApiClientFactory.createDefault().createService(DictApi::class.java, ExecutionType.CommonType)
    /**
     * Holds up to 20 whole universal responses keyed by the requested lemma, so a repeat lookup
     * skips the dictionary request; the review check is not cached and runs on every lookup.
     */
    private val cache = LruCache<String, GetWordUniversalResponseModel>(20)

    fun lookupWord(lemma: String, definition: WsdDefinition?): Single<PopupState> {
        return Single
                .create(WordLookupTask(lemma, definition))
                .subscribeOn(DefaultRxSchedulers.getIoScheduler())
    }

    private class WordLookupTask(
            private val lemma: String,
            private val definition: WsdDefinition?
    ) : SingleOnSubscribe<PopupState> {

        override fun subscribe(em: SingleEmitter<PopupState>) {
            try {
                val cached = cache.get(lemma)
                val detail = if (cached != null) {
                    // The detail map is keyed by the requested text, so the entry is read back
                    // with the same lemma; a lemma missing from the map gives null and later an
                    // Unknown status.
                    cached.detail[lemma]
                } else {
                    // A null body makes !! throw into the catch; only non-null responses are
                    // cached.
                    dictApi.fetchWordUniversal(lemma).execute().body()!!.also {
                        cache.put(lemma, it)
                    }.detail[lemma]
                }

                // The review check asks about the dictionary keyword, not the lemma; an entry
                // without a keyword throws here.
                val status = detail?.run {
                    keyword!!.also {
                        Logger.logDebug("DictUtil", "find [$lemma] in cambridge dict which is [$it]")
                    }
                }?.let { word ->
                    val review = dictApi.checkReviewBlockWord(word, word).execute().body()!!

                    if (review.result) {
                        Logger.logDebug("DictUtil", "[$word] is in review block")
                        ReciteStatus.Taken(word)
                    } else {
                        Logger.logDebug("DictUtil", "[$word] is not in review block")
                        ReciteStatus.NotTaken(word)
                    }
                } ?: run {
                    Logger.logDebug("DictUtil", "could not find [$lemma] in cambridge dict")
                    // Reached only when there is no dictionary entry, so no review request is
                    // made.
                    ReciteStatus.Unknown
                }

                // WSD data wins whenever it has pronunciation info, even if the dictionary also
                // has an entry, which is still attached as cambridgeWord.
                val wordState = if (definition?.pronunciationInfo != null) {
                    Logger.logDebug("DictUtil", "display [$lemma] use wsd definition")
                    PopupState.PopupWord(
                            displayWord = lemma,
                            reciteStatus = status,
                            pronunciation = Pronunciation(
                                    us = runIfBothNotNull(
                                            definition.pronunciationInfo.getUSPhonetic(),
                                            definition.pronunciationInfo.usMp3Cdn,
                                            ::Phonetic
                                    ),
                                    uk = runIfBothNotNull(
                                            definition.pronunciationInfo.getUKPhonetic(),
                                            definition.pronunciationInfo.ukMp3Cdn,
                                            ::Phonetic
                                    )
                            ),
                            definitions = definition.pos?.filterNotNull()?.take(3)?.map {
                                // At most three parts of speech are kept and each gets the same
                                // Chinese text, so pos [n, v] gives two rows with identical text.
                                Definition(
                                        kind = it.abbr,
                                        text = definition.definitionCn
                                )
                            } ?: emptyList(),
                            cambridgeWord = detail
                    )
                } else if (detail != null) {
                    // The displayed word is the dictionary keyword, already checked non-null when
                    // the status was built.
                    Logger.logDebug("DictUtil", "display [$lemma] use cambridge dictionary")
                    PopupState.PopupWord(
                            displayWord = detail.keyword!!,
                            reciteStatus = status,
                            pronunciation = detail.pronunciation?.run {
                                // Only the first pronunciation entry is used; a missing or empty
                                // list gives a Pronunciation with both sides null.
                                firstOrNull()?.let {
                                    Pronunciation(
                                            us = runIfBothNotNull(it.us, it.usMp3Cdn, ::Phonetic),
                                            uk = runIfBothNotNull(it.uk, it.ukMp3Cdn, ::Phonetic)
                                    )
                                }
                            } ?: Pronunciation(null, null),
                            definitions = detail.definition?.take(3)?.map {
                                // Up to three senses; each sense's Chinese definitions are joined
                                // with a full-width semicolon, so [a, b] becomes a；b, and a
                                // missing kind or text becomes an empty string.
                                Definition(
                                        kind = it.kind?.abbr ?: "",
                                        text = it.definitionCn?.joinToString("；") ?: ""
                                )
                            } ?: emptyList(),
                            cambridgeWord = detail
                    )
                } else {
                    Logger.logDebug("DictUtil", "[$lemma] is not include in wsd nor cambridge dict")
                    // No popup is shown, and the recite status computed above is dropped.
                    PopupState.Hidden
                }

                em.onSuccess(wordState)
            } catch (e: Exception) {
                em.onError(e)
            }
        }
    }

    @ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
    interface DictApi {
        @GET("words/universal")
        fun fetchWordUniversal(
                @Query("texts[]")
                texts: String
        ): Call<GetWordUniversalResponseModel>

        @GET("modular_exercise/review_block/words/{word}/exist")
        fun checkReviewBlockWord(
                @Path("word")
                word: String,
                // the same word is sent both in the path and as a query parameter
                @Query("word")
                queryWord: String
        ): Call<GetReviewBlockWordExistResponseModel>
    }
}
