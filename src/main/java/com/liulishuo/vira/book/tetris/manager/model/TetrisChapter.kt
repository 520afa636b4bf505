package com.liulishuo.vira.book.tetris.manager.model

/**
 * [ChapterItem.ChapterState] 的包装
 */
data class TetrisChapter(
        val pages: List<ChapterItem.ChapterState>
)
