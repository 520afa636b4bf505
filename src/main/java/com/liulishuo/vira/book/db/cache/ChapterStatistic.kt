package com.liulishuo.vira.book.db.cache

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 统计章节实体类
 */

@Entity
data class ChapterStatistic(
        @PrimaryKey val chapterId: String,
        var textWordsCount: Int,
        var knowledgePointCount: Int
)
