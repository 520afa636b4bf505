/*
 * Room type converters that store a Uri as its string and parse it back on read.
 */
package com.liulishuo.vira.book.db.converters

import android.net.Uri
import androidx.room.TypeConverter

class UriConverter {
    @TypeConverter
    fun toDbValue(data: Uri): String {
        return data.toString()
    }

    @TypeConverter
    fun fromDbValue(data: String): Uri {
        return Uri.parse(data)
    }
}
