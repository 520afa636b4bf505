/*
 * Holds a read-only list of WordEntry values, with data-class equality on that list.
 */
package com.liulishuo.vira.word.model

import com.liulishuo.model.word.WordEntry

data class WordDataModel(
    val posEntry: List<WordEntry>)
