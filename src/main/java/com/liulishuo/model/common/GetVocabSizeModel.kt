package com.liulishuo.model.common

/**
 * The user's vocabulary size; hasLexyResult is false until a word test has been taken.
 */
data class GetVocabSizeModel(val hasLexyResult: Boolean, val value: Int)
