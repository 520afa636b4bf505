/*
 * Exposes word sentence lookups through IWordProvider, registered at /word/provider for
 * route-based lookup. Each call builds a WordApi service from the default client and wraps it with
 * withPaging at its default of 25 lemmas per request. Long lemma lists are therefore split into
 * batched calls whose results are merged.
 */
package com.liulishuo.vira.word

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.liulishuo.model.word.sentence.SentencesMaterialModel
import com.liulishuo.model.word.sentence.SentencesRandomlyModel
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.vira.provider.IWordProvider
import com.liulishuo.vira.word.api.WordApi
import com.liulishuo.vira.word.api.withPaging
import io.reactivex.Single

@Route(path = "/word/provider")
class WordProvider : IWordProvider {
    /**
     * Nothing to prepare here, because a service is created on every call.
     */
    override fun init(context: Context) {
    }

    override fun getSentencesMaterial(lemmas: MutableList<String>,
                                      page: Int,
                                      resourceId: String)
            : Single<SentencesMaterialModel> {
        return withPaging(
            ApiClientFactory
                .createDefault()
                .createService(WordApi::class.java, ExecutionType.RxJava2))
            .fetchSpecifiedContext(lemmas, page, resourceId)
    }

    /**
     * Takes no page or resource id, but the batching by lemma count still applies.
     */
    override fun getSentencesRandomly(lemmas: MutableList<String>): Single<SentencesRandomlyModel> {
        return withPaging(
            ApiClientFactory
                .createDefault()
                .createService(WordApi::class.java, ExecutionType.RxJava2))
            .fetchRecommendedContext(lemmas)
    }
}
