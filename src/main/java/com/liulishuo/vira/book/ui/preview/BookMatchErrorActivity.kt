/*
 * Shows the cached match error text for the chapter whose id arrives in the intent and logs it
 * verbosely. Leaving the screen empties the shared error buffer.
 */
package com.liulishuo.vira.book.ui.preview

import android.widget.TextView
import com.liulishuo.logging.Logger
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.vira.book.BookResources
import com.liulishuo.vira.book.utils.MatchErrorCache

class BookMatchErrorActivity : BaseActivity() {

    override fun getLayoutId(): Int = BookResources.Layouts.activity_book_match_error

    override fun initView() {
        bindChapterError()
    }

    private fun bindChapterError() {
        val chapterId = intent.getStringExtra("key_chapter_id")
        // Without a chapter id, the text view keeps its layout default and nothing is logged.
        if (chapterId != null) {
            val bufferStr = MatchErrorCache.getErrorByChapter(chapterId)
            findViewById<TextView>(BookResources.DialogIds.match_error_txt).text = bufferStr
            Logger.logVerbose(TAG, bufferStr)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This empties the whole buffer, not only the entry for this chapter.
        MatchErrorCache.errorBuffer.clear()
    }

    companion object {
        private const val TAG = "BookMatchErrorActivity"
    }
}
