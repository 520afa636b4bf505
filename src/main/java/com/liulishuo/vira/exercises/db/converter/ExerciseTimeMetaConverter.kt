/*
 * Converts ExerciseTimeMeta to and from a Gson JSON string for Room; when stored text cannot be
 * parsed, reading returns null instead of throwing.
 */
package com.liulishuo.vira.exercises.db.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.liulishuo.net.data_event.vira.ExerciseTimeMeta

internal class ExerciseTimeMetaConverter {
    private val gson = Gson()

    @TypeConverter
    fun metaToString(exerciseTimeMeta: ExerciseTimeMeta): String =
            gson.toJson(exerciseTimeMeta)

    @TypeConverter
    fun stringToMeta(json: String): ExerciseTimeMeta? =
            try {
                gson.fromJson(json, ExerciseTimeMeta::class.java)
            } catch (e: Exception) {
                null
            }
}
