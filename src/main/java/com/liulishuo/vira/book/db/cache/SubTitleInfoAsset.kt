package com.liulishuo.vira.book.db.cache

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * to record the sub title down result, in that we can know if the subtitle have resources
 */
@Entity
data class SubTitleInfoAsset(@PrimaryKey var subTitleUrl: String? = null,
                             var chapterId: String? = null,
                             var bookId: String? = null,
                             var chapterModuleType: String? = null)
