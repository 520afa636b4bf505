package com.liulishuo.vira.word.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A word in the user's notebook, keyed by its lowercased lemma.
 */
@Entity(tableName = "UserWord")
data class UserWordEntity(
    @PrimaryKey val wordLemma: String
)
