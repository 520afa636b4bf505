/*
 * Carries the success string for querying today's article click state.
 */
package com.liulishuo.vira.web.model

data class GetTodayArticleClickedCallbackModel(val success: String)
