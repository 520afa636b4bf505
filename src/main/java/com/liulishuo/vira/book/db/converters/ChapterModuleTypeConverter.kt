/*
 * Persists ChapterModuleType by its constant name and restores it with valueOf, returning UNKNOWN
 * for any string that matches no constant.
 */
package com.liulishuo.vira.book.db.converters

import androidx.room.TypeConverter
import com.liulishuo.vira.book.model.ChapterModuleType

class ChapterModuleTypeConverter {
    @TypeConverter
    fun toDbValue(data: ChapterModuleType): String {
        return data.name
    }

    @TypeConverter
    fun fromDbValue(data: String): ChapterModuleType {
        return try {
            ChapterModuleType.valueOf(data)
        } catch (e: Exception) {
            ChapterModuleType.UNKNOWN
        }
    }
}
