/*
 * Turns a string set into a JSON array with Gson and parses it back into a HashSet.
 */
package com.liulishuo.vira.book.db.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class SetConverter {
    private val gson = Gson()

    @TypeConverter
    fun toJson(data: Set<String?>): String {
        return gson.toJson(data)
    }

    @TypeConverter
    fun fromString(data: String): Set<String?> {
        return try {
            gson.fromJson<Set<String?>>(data, object : TypeToken<HashSet<String>>() {}.type)
        } catch (e: Exception) {
            HashSet()
        }
    }
}
