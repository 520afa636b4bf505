/*
 * Wraps a ReviewBlockApi so that posting review words sends them in fixed-size batches. It then
 * folds the batch replies into one success flag. Every other call is forwarded to the wrapped api.
 */
package com.liulishuo.vira.exercises.review

import com.liulishuo.model.exercises.PostResultResponseModel
import com.liulishuo.model.exercises.PostReviewBlockWordsRequestModel

import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

internal class PagingReviewApi(private val api: ReviewBlockApi,
                               private val pageSize: Int) : ReviewBlockApi by api {

    // Posts the words in pages of pageSize; the result is successful only if every page succeeded.
    override fun postReviewBlockWords(body: PostReviewBlockWordsRequestModel): Single<PostResultResponseModel> {
        // For example, 45 words with pageSize 20 become pages of 20, 20 and 5, which means three
        // calls. Replies are checked in whatever order they arrive. all stops at the first
        // unsuccessful reply. An empty word list makes no call and yields success.
        return Flowable.fromIterable(body.words)
                .buffer(pageSize)
                .flatMap { words ->
                    api.postReviewBlockWords(PostReviewBlockWordsRequestModel(words)).toFlowable()
                }
                .all(SuccessPredicate)
                .map(ResultMapper)
    }

    private object ResultMapper : Function<Boolean, PostResultResponseModel> {
        private fun toResultModel(it: Boolean) = PostResultResponseModel(it)

        override fun apply(t: Boolean) = toResultModel(t)
    }

    private object SuccessPredicate : Predicate<PostResultResponseModel> {
        private fun isSuccessful(it: PostResultResponseModel) = it.success

        override fun test(t: PostResultResponseModel) = isSuccessful(t)
    }
}
