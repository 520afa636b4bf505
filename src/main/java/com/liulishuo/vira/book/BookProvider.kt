/*
 * Book provider registered with ARouter under "/book/provider". It answers whether the book
 * entrance should show by fetching the entrance status as an RxJava2 Single and mapping the result
 * to a Boolean.
 */
package com.liulishuo.vira.book

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.api.LMApiManager
import com.liulishuo.vira.book.api.BookEntranceApi
import com.liulishuo.vira.book.model.BookEntranceStatusModel
import com.liulishuo.vira.provider.IBookProvider
import io.reactivex.functions.Function
import io.reactivex.Single

@Route(path = "/book/provider")
class BookProvider : IBookProvider {

    override fun observeBookLoaded(): Single<Boolean> {
        // A new service instance is created on every call, and nothing is kept between calls.
        val bookEntranceApi = LMApiManager.createService(
            BookEntranceApi::class.java,
            ExecutionType.RxJava2
        )
        return bookEntranceApi.getBookEntranceStatus()
            .map(FeatureFlagMapper)
    }

    override fun init(context: Context?) {}

    private object FeatureFlagMapper : Function<BookEntranceStatusModel, Boolean> {
        // results.show_book_entrance from BookEntranceStatus to Boolean
        @Suppress("UNCHECKED_CAST")
        override fun apply(res: BookEntranceStatusModel): Boolean {
            // A missing or null show_book_entrance value gives false, so an empty results map
            // emits false rather than failing.
            return res.results["show_book_entrance"] ?: false
        }
    }
}
