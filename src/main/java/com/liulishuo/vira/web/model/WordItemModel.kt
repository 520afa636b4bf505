/*
 * Holds word and lemma strings, and either one may be null.
 */
package com.liulishuo.vira.web.model

data class WordItemModel(
        val word: String?,
        val lemma: String?
)
