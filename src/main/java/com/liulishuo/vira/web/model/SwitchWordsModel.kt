/*
 * Combines readingId and word strings with a WordPickStatus newStatus in one value.
 */
package com.liulishuo.vira.web.model

data class SwitchWordsModel(val readingId: String,
                            val word: String,
                            val newStatus: WordPickStatus)
