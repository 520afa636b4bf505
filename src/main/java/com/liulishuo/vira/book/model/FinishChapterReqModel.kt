/*
 * Request body that names the single chapter to mark as finished.
 */
package com.liulishuo.vira.book.model

data class FinishChapterReqModel(val chapterId: String)
