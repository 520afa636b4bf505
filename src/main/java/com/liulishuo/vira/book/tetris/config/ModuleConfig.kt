/*
 * Maps each module to its HTML file name and moves the top of a page's layout rectangle down, in
 * place, by page index. COVER and BOOK_INTRO replace the default rule entirely, so they leave page
 * 1 unchanged.
 */
package com.liulishuo.vira.book.tetris.config

import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.vira.book.tetris.common.PageSize
import com.liulishuo.vira.book.tetris.common.RectF
import kotlin.math.max

enum class ModuleConfig(val htmlFilename: String) {
    COVER("cover.html") {
        override fun handlePageSpecificLayout(pageIndex: Int, pageSize: PageSize, layoutRectF: RectF) {
            if (pageIndex == 0) {
                val suggestTopY = pageSize.height * 0.3f
                layoutRectF.top = max(suggestTopY, layoutRectF.top)
            }
        }
    },
    INTRO("intro.html"),
    TEXT("text.html"),
    PERUSE("peruse.html"),
    ANALYSIS("analysis.html"),
    BOOK_INTRO("book_intro.html") {
        override fun handlePageSpecificLayout(pageIndex: Int, pageSize: PageSize, layoutRectF: RectF) {
            if (pageIndex == 0) {
                // Assigns top outright rather than taking a max, so it can move up as well as
                // down.
                layoutRectF.top =UiUtils.dpToPxFloat(324)
            }
        }
    };
    /**
     * Only raises top, never lowers it. With a 1000 px page and top 100, page 0 gets 250 and page
     * 1 gets 500; later pages return untouched.
     */
    open fun handlePageSpecificLayout(pageIndex: Int, pageSize: PageSize, layoutRectF: RectF) {
        if (pageIndex > 1) return // 目前只考虑 两页时的 layout top
        if (pageIndex == 0) {
            val suggestTopY = pageSize.height * 0.25f
            layoutRectF.top = max(suggestTopY, layoutRectF.top)
        } else if (pageIndex == 1) {
            val suggestTopY = pageSize.height * 0.5f
            layoutRectF.top = max(suggestTopY, layoutRectF.top)
        }
    }
}
