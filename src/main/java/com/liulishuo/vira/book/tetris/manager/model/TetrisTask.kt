/*
 * Holds the inputs of one task: book id, a key, chapter assets, the catalog response and a mutable
 * preview flag.
 */
package com.liulishuo.vira.book.tetris.manager.model

import com.liulishuo.vira.book.model.BookCatalogRspModel
import com.liulishuo.vira.book.model.ChapterAssetModel

data class TetrisTask(
    val bookId: String,
    val key: String,
    val chapterAssetList: List<ChapterAssetModel>,
    val bookCatalogRspModel: BookCatalogRspModel,
    var isPreViewChapter: Boolean
)
