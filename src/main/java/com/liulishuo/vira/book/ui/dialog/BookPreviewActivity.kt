/*
 * Fetches a chapter preview by id and passes it to the book reader. launch stores the id in an
 * intent extra. initView reads the id back, requests the preview through the RxJava2 API service,
 * and on success opens BookReadActivity with a Book that has a fixed id and the preview's titles
 * and cover. It then finishes itself.
 */
package com.liulishuo.vira.book.ui.dialog

import android.content.Context
import android.content.Intent
import com.liulishuo.model.book.Book
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.showToast
import com.liulishuo.ui.observer.SingleModalObservable
import com.liulishuo.vira.book.R
import com.liulishuo.vira.book.api.ChapterPreviewApi
import com.liulishuo.vira.book.model.PreviewChapterModel
import com.liulishuo.vira.book.ui.BookReadActivity

class BookPreviewActivity : BaseActivity() {
    override fun initView() {
        val chapterId = intent.getStringExtra("key.preview.chapter.id")
        // A missing or empty id cannot be fetched, so the default error text is shown and the
        // screen closes before any request is made.
        if (chapterId.isNullOrEmpty()) {
            showToast(R.string.rest_error_default_msg)
            finish()
            return
        }
        val single = ApiClientFactory.createDefault()
            .createService(ChapterPreviewApi::class.java, ExecutionType.RxJava2)
            .getChapterPreview(chapterId)
            .observeOn(DefaultRxSchedulers.getTraceScheduler())
        single.safeSubscribeWith(object : SingleModalObservable<PreviewChapterModel>(this) {
            override fun onSuccess(t: PreviewChapterModel) {
                // The superclass handler runs first, before navigation starts.
                super.onSuccess(t)
                BookReadActivity.launch(
                    this@BookPreviewActivity, BookReadActivity.LaunchParameter(
                        Book(
                            "preview_book_id",
                            t.bookTitle,
                            t.bookEngTitle,
                            t.bookCoverUrl,
                            1
                        ),
                        true,
                        null,
                        t
                    )
                )
                // Finishing after the launch means pressing back from the reader skips this
                // screen.
                finish()
            }
        })
    }

    override fun getLayoutId() = 0

    companion object {
        /**
         * Stores chapterId under the same key that initView reads.
         */
        fun launch(context: Context, chapterId: String) {
            val intent = Intent(context, BookPreviewActivity::class.java)
            intent.putExtra("key.preview.chapter.id", chapterId)
            context.startActivity(intent)
        }
    }
}
