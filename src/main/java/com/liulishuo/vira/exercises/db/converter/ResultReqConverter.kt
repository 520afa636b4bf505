/*
 * Converts ResultReqModel to and from a Gson JSON string for Room; reading returns null instead of
 * throwing when parsing fails.
 */
package com.liulishuo.vira.exercises.db.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.liulishuo.vira.exercises.model.ResultReqModel

internal class ResultReqConverter {
    private val gson = Gson()

    @TypeConverter
    fun resultToString(data: ResultReqModel): String =
            gson.toJson(data)

    @TypeConverter
    fun stringToResult(json: String): ResultReqModel? =
            try {
                gson.fromJson(json, ResultReqModel::class.java)
            } catch (e: Exception) {
                null
            }
}
