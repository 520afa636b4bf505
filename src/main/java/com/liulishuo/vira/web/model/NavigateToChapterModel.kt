/*
 * Pairs a book id with a chapter id as two required strings.
 */
package com.liulishuo.vira.web.model

data class NavigateToChapterModel(
    val bookId: String,
    val chapterId: String
)
