/*
 * Models the rows of a word-picking list as selectable words, which start selected, and divider
 * headers carrying a title, subtitle and count.
 */
package com.liulishuo.vira.exercises.model

sealed class VocabPickItem {
  data class VocabPickModel(val word: String, val isOfficial: Boolean, var isSelected: Boolean = true): VocabPickItem()
  data class VocabDividerModel(val title: String, val subtitle: String, val count: Int): VocabPickItem()
}
