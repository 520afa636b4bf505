/*
 * Data holder that carries only a success flag.
 */
package com.liulishuo.vira.word.model

data class WordResponseModel(
    val success: Boolean
)
