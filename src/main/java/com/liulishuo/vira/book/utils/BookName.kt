/*
 * Wraps a book name in Chinese title marks, for example abc becomes 《abc》.
 */
package com.liulishuo.vira.book.utils

fun String.withQuotationMarks() = "《$this》"
