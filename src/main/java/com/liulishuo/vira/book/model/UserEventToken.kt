/*
 * Pairs one token's text and TextRange with an optional lemma; @Keep spares it from code
 * shrinking.
 */
package com.liulishuo.vira.book.model

import androidx.annotation.Keep

import com.liulishuo.model.word.wsd.TextRange

@Keep
data class UserEventToken(
    val lemma: String?,
    val text: String,
    val textRange: TextRange
)
