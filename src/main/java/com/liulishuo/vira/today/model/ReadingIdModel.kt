package com.liulishuo.vira.today.model

/**
 * Holds one reading id, which may be null.
 */
data class ReadingIdModel(val readingId: String?)
