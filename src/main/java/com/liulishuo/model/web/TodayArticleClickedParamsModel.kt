package com.liulishuo.model.web

/**
 * @param result boolean 打开今日文章成功与否
 */
data class TodayArticleClickedParamsModel(val result: Boolean)
