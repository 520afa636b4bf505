/*
 * Pairs an exposed word with an integer offset.
 */
package com.liulishuo.vira.web.model

data class ExposeItemModel(
        //曝光词汇
        val word: String,
        val offset: Int
)
