/*
 * Converts a list of strings to a Gson JSON array string and back, so listOf("a", "b") is stored
 * as ["a","b"].
 */
package com.liulishuo.vira.book.db.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ListConverter {
    private val gson = Gson()

    @TypeConverter
    fun toJson(data: List<String?>): String {
        return gson.toJson(data)
    }

    @TypeConverter
    fun fromJson(data: String): List<String?> {
        // Has no try/catch, so text that is not valid JSON throws here.
        return gson.fromJson<List<String?>>(data, object : TypeToken<List<String>>() {}.type)
    }
}
