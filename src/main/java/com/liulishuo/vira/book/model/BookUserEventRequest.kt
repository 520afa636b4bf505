/*
 * Request body describing a user event on a book chapter module; @Keep keeps it through code
 * shrinking.
 */
package com.liulishuo.vira.book.model

import androidx.annotation.Keep

@Keep
data class BookUserEventRequest(val bookId: String,
                                val chapterId: String,
                                val module: ChapterModuleType,
                                val type: Type,
                                val param: Wrapper)
