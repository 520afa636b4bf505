/*
 * Holds the list of picked words as one vocabulary list item.
 */
package com.liulishuo.vira.exercises.model

class FilteredWordsItem(
    val filteredWords: List<WrappedPickWord>
): VocabItem()
