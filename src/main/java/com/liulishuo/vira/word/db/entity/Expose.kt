/*
 * Room row holding an integer count for each pair of user and word.
 */
package com.liulishuo.vira.word.db.entity

import androidx.room.Entity

@Entity(primaryKeys = ["userId", "word"])
data class Expose(
    val userId: String,
    val word: String,
    var count: Int
)
