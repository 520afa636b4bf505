/*
 * Book feature plugin whose init points the resource path manager at the application-wide context.
 * Each open method only starts one book screen, passing the context and the given id to that
 * activity's own start or launch helper.
 */
package com.liulishuo.vira.book

import android.content.Context
import com.liulishuo.center.plugin.PluginBase
import com.liulishuo.center.plugin.impl.BookFeaturePlugin
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.vira.book.tetris.manager.ResPathManager
import com.liulishuo.vira.book.ui.BookIntroActivity
import com.liulishuo.vira.book.ui.dialog.BookPreviewActivity
import com.liulishuo.vira.book.ui.preview.BookIntroPreviewActivity

class BookPlugin : PluginBase(), BookFeaturePlugin {

    override fun init() {
        ResPathManager.initialize(ContextHolder.getContext())
    }

    override fun openWebLink(context: Context, bookId: String) {
        BookIntroActivity.start(context, bookId)
    }

    /**
     * This method passes a chapter id, while the other two open methods pass a book id.
     */
    override fun openLinkInApp(context: Context, chapterId: String) {
        BookPreviewActivity.launch(context, chapterId)
    }

    override fun openLinkExternal(context: Context, bookId: String) {
        BookIntroPreviewActivity.start(context, bookId)
    }
}
