/*
 * Fills one chapter row of the catalog. initView looks up the three text views once, and bindData
 * writes into them for each position. Because the fields are lateinit, calling bindData before
 * initView throws UninitializedPropertyAccessException.
 */
package com.liulishuo.vira.book.ui

import android.view.View
import android.widget.TextView

import com.liulishuo.vira.book.BookResources
import com.liulishuo.vira.book.adapter.base.CommonAdapter
import com.liulishuo.vira.book.model.BookChapterModel

class CatalogChapterViewBinder : CommonAdapter.ViewBinder<BookChapterModel> {

    private lateinit var indexView: TextView
    private lateinit var engTitleView: TextView
    private lateinit var titleView: TextView

    override fun initView(root: View) {
        indexView = root.findViewById(BookResources.DialogIds.tv_chapter_index)
        engTitleView = root.findViewById(BookResources.DialogIds.tv_chapter_eng_title)
        titleView = root.findViewById(BookResources.DialogIds.tv_chapter_title)
    }

    override fun bindData(position: Int, data: BookChapterModel) {
        // The index starts at 1 and is padded with zeros to two digits: position 0 shows "01" and
        // position 11 shows "12".
        indexView.text = "%02d".format(position + 1)
        engTitleView.text = data.engTitle
        titleView.text = data.title
    }
}
