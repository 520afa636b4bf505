/*
 * Room entity caching, per user, book and chapter, two word lists with a last-updated date string.
 */
package com.liulishuo.vira.book.db.cache

import androidx.room.Entity

@Entity(primaryKeys = ["userId", "bookId", "chapterId"])
data class IPlusCache(val userId: String, val bookId : String, val chapterId: String, val lastUpdatedDate: String,
                 val iPlus1Words: List<String>, val iPlus2Words : List<String>)
