/*
 * Converts an AnswerModel to and from a JSON string so Room can store it in one column. A Gson
 * instance with a custom adapter writes five scalar fields and then userData as a nested JSON
 * string. Reading parses those fields back in the same order and uses activityType to choose the
 * class for userData.
 */
package com.liulishuo.vira.exercises.db.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.liulishuo.vira.exercises.model.AnswerModel
import com.liulishuo.vira.exercises.model.CDUserDataModel
import com.liulishuo.vira.exercises.model.MCxUserDataModel
import com.liulishuo.vira.exercises.model.ORSRUserDataModel

class AnswerConverter {
    /**
     * Registering the adapter makes both converter methods below go through AnswerModelAdapter
     * instead of Gson's reflection.
     */
    private val gson = GsonBuilder().registerTypeAdapter(AnswerModel::class.java, AnswerModelAdapter()).create()

    @TypeConverter
    fun answerToString(answerModel: AnswerModel): String =
            gson.toJson(answerModel)

    @TypeConverter
    fun stringToAnswer(json: String): AnswerModel =
            gson.fromJson(json, AnswerModel::class.java)

    companion object {
        class AnswerModelAdapter : TypeAdapter<AnswerModel>() {
            private val gson: Gson = Gson()

            override fun write(out: JsonWriter, model: AnswerModel?) {
                if (model == null) {
                    out.nullValue()
                    return
                }

                out.beginObject()
                        .name("resourceType").value(model.resourceType)
                        .name("resourceId").value(model.resourceId)
                        .name("exerciseId").value(model.exerciseId)
                        .name("activityId").value(model.activityId)
                        .name("activityType").value(model.activityType)
                        .name("userData")
                // userData is serialized to a JSON string by a plain Gson and written as a string
                // value, so the column holds escaped JSON inside JSON; read() undoes this with
                // nextString.
                gson.getAdapter(String::class.java).write(out, gson.toJson(model.userData))
                out.endObject()
            }

            // Fields are read positionally, in the order write() emits them
            override fun read(`in`: JsonReader): AnswerModel {
                `in`.beginObject()
                // nextName discards each key unchecked, so a stored object with a renamed or
                // missing field gets values assigned to the wrong fields or fails with a type
                // error.
                `in`.nextName()
                val resourceType = `in`.nextInt()
                `in`.nextName()
                val resourceId = `in`.nextString()
                `in`.nextName()
                val exerciseId = `in`.nextString()
                `in`.nextName()
                val activityId = `in`.nextLong()
                `in`.nextName()
                val activityType = `in`.nextInt()
                `in`.nextName()
                // activityType alone picks the concrete class: 3 yields MCxUserDataModel, 7 yields
                // CDUserDataModel and 9 yields ORSRUserDataModel, while any other value, such as
                // 0, throws, so such a row cannot be loaded.
                val userData = when (activityType) {
                    1, 2, 3, 4, 5, 6 -> gson.fromJson(`in`.nextString(), MCxUserDataModel::class.java)
                    7 -> gson.fromJson(`in`.nextString(), CDUserDataModel::class.java)
                    8, 9 -> gson.fromJson(`in`.nextString(), ORSRUserDataModel::class.java)
                    else -> throw IllegalArgumentException("the type $activityType is not supported!")
                }
                `in`.endObject()
                return AnswerModel(resourceType, resourceId, exerciseId, activityId, activityType, userData)
            }
        }
    }
}
