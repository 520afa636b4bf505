/*
 * Room row recording one word for one user; the pair is the key.
 */
package com.liulishuo.vira.word.db.entity

import androidx.room.Entity

@Entity(primaryKeys = ["userId", "word"])
data class HighlightWord(
    val userId: String,
    val word: String
)
