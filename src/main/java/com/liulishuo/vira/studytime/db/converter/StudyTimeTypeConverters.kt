/*
 * Room type converters that store Module and Type as their enum constant names. When reading,
 * valueOf throws on a name it does not know, and that case is mapped to INVALID instead of failing
 * the query.
 */
package com.liulishuo.vira.studytime.db.converter

import androidx.room.TypeConverter
import com.liulishuo.model.studytime.Module
import com.liulishuo.model.studytime.Type

class StudyTimeTypeConverters {
    @TypeConverter
    fun moduleToString(data: Module): String = data.name

    @TypeConverter
    fun stringToModule(data: String): Module = try {
        Module.valueOf(data)
    } catch (e: Exception) {
        Module.INVALID
    }

    @TypeConverter
    fun typeToString(data: Type): String = data.name

    @TypeConverter
    fun stringToType(data: String): Type = try {
        Type.valueOf(data)
    } catch (e: Exception) {
        Type.INVALID
    }
}
