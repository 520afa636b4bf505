/*
 * Wraps a single required listener string in an immutable value class compared by value.
 */
package com.liulishuo.vira.web.model

data class WordTrainingCallbackModel(
        val listener: String
)
