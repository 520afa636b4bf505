/*
 * Data class grouping a grade string, an integer vocabulary size and a success string.
 */
package com.liulishuo.vira.web.model

data class ChooseGoodsByWordTestModel(
    val grade: String,
    val vocabularySize: Int,
    val success: String
)
