package com.liulishuo.model.web

/**
 * @param currentCount 新词学习个数
 * @param totalCount 词典单词总数
 * @param remainReviewCount 需要复习的单词个数
 * @param hasReviewOnce 是否是新词学习中点左上角叉
 * @param newWords 本次学习新词单词列表
 * @param reviewWords 本次学习复习词单词列表
 */
data class WordResultCallbackParamsModel(
    val currentCount: Int? = null,
    var totalCount: Int? = null,
    var remainReviewCount: Int? = null,
    var hasReviewOnce: Boolean? = null,
    var newWords: List<String> ? = null,
    var reviewWords: List<String>? = null
)
