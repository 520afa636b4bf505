package com.liulishuo.model.web

/**
 * @param currentReviewCount 当前复习个数
 * @param alreadyReviewCount 已复习个数
 * @param totalCount 此次复习的词总数
 * @param remainReviewCount 剩余待复习个数
 * @param words 复习的单词
 */
data class WordReviewCallbackParamsModel(
    val currentReviewCount: Int? = null,
    val alreadyReviewCount: Int? = null,
    val totalCount: Int? = null,
    val words: List<String> = emptyList(),
    val remainReviewCount: Int? = null
)
