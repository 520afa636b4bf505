/*
 * Stores each ViraStudyTimeMeta as a JSON text blob in the study_time table, one row per resource
 * id and action time in seconds. The user id goes in its own column. Writing serializes the whole
 * object, and reading parses only the meta_content column back with Gson.
 */
package com.liulishuo.net.data_event.db

import android.content.ContentValues
import android.database.Cursor
import android.provider.BaseColumns
import com.liulishuo.database.Table
import com.liulishuo.net.data_event.vira.ViraStudyTimeMeta
import com.liulishuo.net.sql.SqlTableBuilder
import com.liulishuo.sdk.helper.JsonUtils

class StudyTimeMetaDB private constructor() : Table<ViraStudyTimeMeta>(TABLE_NAME, COL_META_ID, columns3.keys.toTypedArray()), BaseColumns {

    override fun toContentValues(meta: ViraStudyTimeMeta?): ContentValues? {
        if (meta == null) {
            return null
        }
        val values = ContentValues()
        values.put(COL_META_ID, uniqueKey(meta))
        // The user id is stored as the decimal text of its Long value.
        values.put(COL_USER_ID, meta.user_id.toLong().toString())
        values.put(COL_META_CONTENT, JsonUtils.toString(meta))
        return values
    }

    override fun fromCursor(cursor: Cursor?): ViraStudyTimeMeta? {
        if (cursor == null || cursor.count == 0) {
            return null
        }
        // The whole object comes from the JSON, so the key and user_id columns play no part in
        // rebuilding it.
        val content = cursor.getString(cursor.getColumnIndex(COL_META_CONTENT))
        return JsonUtils.getGson().fromJson(content, ViraStudyTimeMeta::class.java)
    }

    companion object {
        const val TABLE_NAME = "study_time"
        const val COL_META_ID = "meta_id"
        const val COL_USER_ID = "user_id"
        const val COL_META_CONTENT = "meta_content"

        private val columns3 = mapOf(
                COL_META_ID to "TEXT PRIMARY KEY",
                COL_USER_ID to "TEXT",
                COL_META_CONTENT to "TEXT"
        )
        val tableName = SqlTableBuilder.createTableSql(TABLE_NAME, columns3)
        /**
         * The private constructor makes this lazily created instance the only one.
         */
        val INSTANCE: StudyTimeMetaDB by lazy { StudyTimeMetaDB() }

        // Row key: resource id and action time in seconds
        fun uniqueKey(t: ViraStudyTimeMeta): String = "${t.resource_id}:${t.action_time.timestamp_sec}"
    }
}
