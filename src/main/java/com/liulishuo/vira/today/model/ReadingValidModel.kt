package com.liulishuo.vira.today.model

/**
 * A list of reading ids, which may be null, plus a flag for more.
 */
data class ReadingValidModel(val items: List<ReadingIdModel>?, val hasMore: Boolean)
