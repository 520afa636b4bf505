/*
 * Pairs a required wordLemma string with a collected flag; data-class equality compares both
 * values.
 */
package com.liulishuo.vira.web.model

data class WordCollectionChangeModel(
        val wordLemma: String,
        val collected: Boolean
)
