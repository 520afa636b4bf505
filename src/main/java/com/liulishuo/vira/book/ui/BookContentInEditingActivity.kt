/*
 * Shows a placeholder screen that displays a book's cover. The start method packs the cover URL
 * into the launching Intent, and initView reads it back to load a rounded cover image. The
 * screen's button simply closes it.
 */
package com.liulishuo.vira.book.ui

import android.content.Context
import android.content.Intent
import android.widget.Button
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.image.ImageInfo
import com.liulishuo.ui.image.PicassoImageLoader
import com.liulishuo.vira.book.R

/**
 * 如果书籍正在编辑中，则提示书籍内容正在建设中。
 */
class BookContentInEditingActivity : BaseActivity() {

    companion object {

        /**
         * start writes this extra and initView reads it, so both must use the same key.
         */
        private const val KEY_COVER_URL = "key.cover.url"

        fun start(context: Context, coverUrl: String) {
            val intent = Intent(context, BookContentInEditingActivity::class.java)
            intent.putExtra(KEY_COVER_URL, coverUrl)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_book_content_in_editing

    override fun initView() {
        // If the extra is absent, no image is loaded and the cover view keeps whatever the layout
        // gives it.
        intent.getStringExtra(KEY_COVER_URL)?.let { coverUrl ->
            PicassoImageLoader.load(
                ImageInfo(
                    context = application,
                    imageUrl = coverUrl,
                    widthOrHeight = UiUtils.dpToPxInt(89),
                    leftRound = UiUtils.dpToPxInt(3),
                    rightRound = UiUtils.dpToPxInt(2),
                    target = findViewById(R.id.iv_book_cover)
                )
            )
        }
        // The button only closes this screen and returns no result.
        findViewById<Button>(R.id.btn_go_check_sth_else).setOnClickListener {
            finish()
        }
    }
}
