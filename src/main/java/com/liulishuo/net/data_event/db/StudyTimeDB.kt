/*
 * Converts study-time records to and from rows of a local SQLite table. Each row is keyed by
 * resource id plus action timestamp. The companion object holds the column names and their SQL
 * types; that one map supplies both the column list passed to Table and the table SQL. Writing a
 * row also stores two derived columns, the calendar study date and the current user's login.
 * Reading a row restores only the five model fields.
 */
package com.liulishuo.net.data_event.db

import android.content.ContentValues
import android.database.Cursor
import android.provider.BaseColumns
import com.liulishuo.database.Table
import com.liulishuo.model.web.StudyTimeModel
import com.liulishuo.net.sql.SqlTableBuilder
import com.liulishuo.net.user.UserHelper
import org.joda.time.DateTime

class StudyTimeDB private constructor() : Table<StudyTimeModel>(TABLE_NAME,
    COL_MODEL_ID,
    columns2.keys.toTypedArray()), BaseColumns {

    override fun toContentValues(model: StudyTimeModel?): ContentValues? {
        if (model == null) {
            return null
        }
        val values = ContentValues()
        // Rows for the same resource and timestamp share a key, for example resource "abc" at
        // 1500000000 gives "abc:1500000000", so repeated events collapse onto one primary key.
        values.put(COL_MODEL_ID, uniqueKey(model))
        values.put(FIELD_RESOURCE, model.resourceId)
        values.put(COL_RESOURCE_TYPE, model.resourceType)
        values.put(COL_STAY_DURATION, model.stayDuration)
        values.put(COL_PLAY_DURATION, model.playDuration)
        values.put(COL_ACTION_TIMESTAMP, model.actionTimestamp)

        // actionTimestamp is in seconds
        val studyDate = DateTime(model.actionTimestamp * 1000).toString("yyyy-MM-dd")
        values.put(COL_STUDY_DATE, studyDate)

        // The login is read when the row is written, not when the event happened, so it records
        // whoever is signed in at save time.
        val userLogin = UserHelper.login.toString()
        values.put(COL_USER_LOGIN, userLogin)
        return values
    }

    override fun fromCursor(cursor: Cursor?): StudyTimeModel? {
        // The cursor must already sit on a row, and an empty cursor yields null; the study_date
        // and user_login columns are not read back.
        if (cursor == null || cursor.count == 0) {
            return null
        }
        val resourceId: String = cursor.getString(cursor.getColumnIndex(FIELD_RESOURCE))
        val resourceType = cursor.getInt(cursor.getColumnIndex(COL_RESOURCE_TYPE))
        val stayDuration = cursor.getLong(cursor.getColumnIndex(COL_STAY_DURATION))
        val playDuration = cursor.getLong(cursor.getColumnIndex(COL_PLAY_DURATION))
        val actionTimestamp = cursor.getLong(cursor.getColumnIndex(COL_ACTION_TIMESTAMP))
        return StudyTimeModel(resourceId, resourceType, stayDuration, playDuration, actionTimestamp)
    }

    companion object {

        const val TABLE_NAME = "local_study_time"

        const val COL_MODEL_ID = "model_id"

        const val FIELD_RESOURCE = "resource"

        const val COL_RESOURCE_TYPE = "resource_type"

        const val COL_STAY_DURATION = "stay_duration"

        const val COL_PLAY_DURATION = "play_duration"

        const val COL_ACTION_TIMESTAMP = "action_timestamp"

        const val COL_STUDY_DATE = "study_date"

        const val COL_USER_LOGIN = "user_login"

        private val columns2 = mapOf(
            COL_MODEL_ID to "TEXT PRIMARY KEY",
            FIELD_RESOURCE to "TEXT",
            COL_RESOURCE_TYPE to "INTEGER",
            COL_STAY_DURATION to "INTEGER",
            COL_PLAY_DURATION to "INTEGER",
            COL_ACTION_TIMESTAMP to "INTEGER",
            COL_STUDY_DATE to "TEXT",
            COL_USER_LOGIN to "TEXT"
        )

        /**
         * Built from the same columns2 map as the column list, so adding a column there changes
         * both.
         */
        val tableName = SqlTableBuilder.createTableSql(TABLE_NAME, columns2)

        /**
         * The constructor is private, so this lazily created instance, built on first access, is
         * the only way to get the table.
         */
        val INSTANCE: StudyTimeDB by lazy { StudyTimeDB() }

        // Row key: resource id and action timestamp
        fun uniqueKey(t: StudyTimeModel): String = "${t.resourceId}:${t.actionTimestamp}"
    }
}
