/*
 * A Room row for one picked word, unique per combination of word, user and resource.
 */
package com.liulishuo.vira.exercises.db.entity

import androidx.room.Entity

@Entity(primaryKeys = ["word", "userId", "resourceId"])
data class UserPickModel(
        var word: String,
        var userId: String,
        var resourceId: String
)
