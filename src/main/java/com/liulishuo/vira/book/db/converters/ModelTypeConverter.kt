/*
 * Stores Type values by constant name and reads them back with valueOf, which throws for a stored
 * name that matches no constant.
 */
package com.liulishuo.vira.book.db.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.liulishuo.vira.book.model.Type

class ModelTypeConverter {

    private val gson = Gson()

    @TypeConverter
    fun toDbValue(data: Type): String {
        return data.name
    }

    @TypeConverter
    fun fromDbValue(data: String): Type {
        return Type.valueOf(data)
    }
}
