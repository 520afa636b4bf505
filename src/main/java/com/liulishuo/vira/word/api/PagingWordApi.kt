/*
 * Wraps a WordApi so that the three lemma-list lookups split their input into batches of at most
 * pageSize, send one request per batch and merge the per-batch response maps into one response.
 * Each batched method pairs a Factory, a Merger and a Mapper: the Factory supplies a fresh
 * LinkedHashMap for each subscription, the Merger putAll's every batch response into it, and the
 * Mapper wraps the finished map in the response model. The user-word methods pass straight through
 * with no batching. An empty lemma list sends no request and yields a model holding an empty map.
 */
package com.liulishuo.vira.word.api

import com.liulishuo.model.word.sentence.SentenceModel
import com.liulishuo.model.word.sentence.SentencesMaterialModel
import com.liulishuo.model.word.sentence.SentencesRandomlyModel
import com.liulishuo.model.word.universal.GetWordUniversalResponseModel
import com.liulishuo.model.word.universal.WordDetailModel
import com.liulishuo.vira.word.model.WordListResponseModel
import com.liulishuo.vira.word.model.WordResponseModel
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Function
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.concurrent.Callable

/**
 * pageSize must be positive or buffer rejects it. With the default of 25, a list of 60 lemmas
 * becomes requests of 25, 25 and 10.
 */
fun withPaging(wordApi: WordApi, pageSize: Int = 25): WordApi {
    return PagingWordApi(wordApi, pageSize)
}

private class PagingWordApi(private val wordApi: WordApi,
                            private val pageSize: Int)
    : WordApi {
    override fun fetchUniversal(lemmas: MutableList<String>): Single<GetWordUniversalResponseModel> {
        // flatMap merges batch responses in the order they complete, so when requests run
        // concurrently the merged order follows arrival. A lemma key that appears in two batches
        // keeps the value from the later arrival, and any failing batch fails the whole Single.
        return Flowable.fromIterable(lemmas)
            .buffer(pageSize)
            .flatMap { wordApi.fetchUniversal(it).toFlowable() }
            .collect(WordDetailMapFactory, WordDetailMapMerger)
            .map(UniversalModelMapper)
    }

    override fun fetchSpecifiedContext(lemmas: MutableList<String>,
                                       page: Int,
                                       resourceId: String)
            : Single<SentencesMaterialModel> {
        return Flowable.fromIterable(lemmas)
            .buffer(pageSize)
            .flatMap { wordApi.fetchSpecifiedContext(it, page, resourceId).toFlowable() }
            .collect(SentenceMapFactory, SentenceMapMerger)
            .map(MaterialModelMapper)
    }

    override fun fetchRecommendedContext(lemmas: MutableList<String>)
            : Single<SentencesRandomlyModel> {
        return Flowable.fromIterable(lemmas)
            .buffer(pageSize)
            .flatMap { wordApi.fetchRecommendedContext(it).toFlowable() }
            .collect(RandomSentenceMapFactory, RandomSentenceMapMerger)
            .map(RandomModelMapper)
    }

    @GET("user_words")
    override fun fetchUserWords(@Query("page") page: Int, @Query("pageSize") pageSize: Int)
            : Call<WordListResponseModel> {
        return wordApi.fetchUserWords(page, pageSize)
    }

    @POST("user_words/{word_lemma}")
    override fun addUserWord(@Path("word_lemma") wordLemma: String): Single<WordResponseModel> {
        return wordApi.addUserWord(wordLemma)
    }

    @DELETE("user_words/{word_lemma}")
    override fun removeUserWord(@Path("word_lemma") wordLemma: String): Single<WordResponseModel> {
        return wordApi.removeUserWord(wordLemma)
    }

    /**
     * used to create [GetWordUniversalResponseModel].
     */
    private object WordDetailMapFactory : Callable<LinkedHashMap<String, WordDetailModel>> {
        fun createWordDetailMap(): LinkedHashMap<String, WordDetailModel> {
            return linkedMapOf()
        }

        /**
         * collect calls this once per subscription, so every fetchUniversal subscription starts
         * from its own empty map; a shared instance would carry entries over between calls.
         */
        override fun call(): LinkedHashMap<String, WordDetailModel> = createWordDetailMap()
    }

    private object WordDetailMapMerger : BiConsumer<LinkedHashMap<String, WordDetailModel>, GetWordUniversalResponseModel> {
        fun putWordDetails(map: LinkedHashMap<String, WordDetailModel>,
                           model: GetWordUniversalResponseModel) {
            // putAll replaces existing keys, so for a duplicate lemma the batch merged last wins.
            map.putAll(model.detail)
        }

        override fun accept(map: LinkedHashMap<String, WordDetailModel>,
                            model: GetWordUniversalResponseModel) {
            putWordDetails(map, model)
        }
    }

    private object UniversalModelMapper : Function<LinkedHashMap<String, WordDetailModel>, GetWordUniversalResponseModel> {
        fun toUniversalModel(details: LinkedHashMap<String, WordDetailModel>)
                : GetWordUniversalResponseModel {
            // The result keeps LinkedHashMap insertion order, so keys from the first-merged batch
            // come first.
            return GetWordUniversalResponseModel(details)
        }

        override fun apply(t: LinkedHashMap<String, WordDetailModel>): GetWordUniversalResponseModel {
            return toUniversalModel(t)
        }
    }

    /** used to create [SentencesMaterialModel]. */
    private object SentenceMapFactory : Callable<LinkedHashMap<String, SentenceModel>> {
        fun createSentenceMap(): LinkedHashMap<String, SentenceModel> {
            return linkedMapOf()
        }

        /**
         * Like WordDetailMapFactory, this gives each fetchSpecifiedContext subscription a new
         * empty map.
         */
        override fun call(): LinkedHashMap<String, SentenceModel> {
            return createSentenceMap()
        }
    }

    private object SentenceMapMerger : BiConsumer<LinkedHashMap<String, SentenceModel>, SentencesMaterialModel> {
        fun putSentences(map: LinkedHashMap<String, SentenceModel>,
                         model: SentencesMaterialModel) {
            // Keys follow the response's sentences map; a key seen again in a later batch
            // overwrites the earlier SentenceModel.
            map.putAll(model.sentences)
        }

        override fun accept(map: LinkedHashMap<String, SentenceModel>,
                            model: SentencesMaterialModel) {
            putSentences(map, model)
        }
    }

    private object MaterialModelMapper : Function<LinkedHashMap<String, SentenceModel>, SentencesMaterialModel> {
        fun toMaterialModel(sentences: LinkedHashMap<String, SentenceModel>)
                : SentencesMaterialModel {
            // Builds the final material model after all batches have been merged; collect only
            // reaches this when every batch has succeeded.
            return SentencesMaterialModel(sentences)
        }

        override fun apply(t: LinkedHashMap<String, SentenceModel>): SentencesMaterialModel {
            return toMaterialModel(t)
        }
    }

    /** used to create [SentencesRandomlyModel]. */
    private object RandomSentenceMapFactory : Callable<LinkedHashMap<String, SentenceModel>> {
        fun createSentenceMap(): LinkedHashMap<String, SentenceModel> {
            return linkedMapOf()
        }

        /**
         * A separate factory from SentenceMapFactory, although it creates the same map type, so
         * fetchRecommendedContext gets its own fresh map for each subscription.
         */
        override fun call(): LinkedHashMap<String, SentenceModel> {
            return createSentenceMap()
        }
    }

    private object RandomSentenceMapMerger : BiConsumer<LinkedHashMap<String, SentenceModel>, SentencesRandomlyModel> {
        fun putRandomSentences(map: LinkedHashMap<String, SentenceModel>,
                         model: SentencesRandomlyModel) {
            // Follows the same overwrite rule as SentenceMapMerger: on duplicate keys, the batch
            // merged later wins.
            map.putAll(model.sentences)
        }

        override fun accept(map: LinkedHashMap<String, SentenceModel>,
                            model: SentencesRandomlyModel) {
            putRandomSentences(map, model)
        }
    }

    private object RandomModelMapper : Function<LinkedHashMap<String, SentenceModel>, SentencesRandomlyModel> {
        fun toRandomlyModel(sentences: LinkedHashMap<String, SentenceModel>)
                : SentencesRandomlyModel {
            // Wraps the map merged from every batch of fetchRecommendedContext into one response
            // model.
            return SentencesRandomlyModel(sentences)
        }

        override fun apply(t: LinkedHashMap<String, SentenceModel>): SentencesRandomlyModel {
            return toRandomlyModel(t)
        }
    }
}
