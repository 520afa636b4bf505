/*
 * Defines the Room database that holds the SessionEntity and CachedSessionEntity tables, stores
 * Module and Type through StudyTimeTypeConverters, and is shared as one lazily built instance per
 * process. getDatabase builds the instance on first use and registers MIGRATE_1_2. The migration
 * runs in one transaction: it reads the old rows that were not yet uploaded into memory and
 * converts each with SessionEntity.buildContentValues. It then drops and recreates SessionEntity
 * in the new column layout, reinserts the converted rows and creates CachedSessionEntity.
 */
package com.liulishuo.vira.studytime.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.liulishuo.vira.studytime.db.converter.StudyTimeTypeConverters
import com.liulishuo.vira.studytime.db.dao.SessionDao
import com.liulishuo.vira.studytime.db.entity.CachedSessionEntity
import com.liulishuo.vira.studytime.db.entity.SessionEntity

@Database(entities = [CachedSessionEntity::class, SessionEntity::class], version = 2)
@TypeConverters(StudyTimeTypeConverters::class)
abstract class StudyTimeDB : RoomDatabase() {

    abstract fun getStudyTimeDao(): SessionDao

    companion object {
        @Volatile
        private var INSTANCE: StudyTimeDB? = null

        /**
         * The outer null check skips locking once the instance exists. The second check inside
         * synchronized stops two threads that both saw null from each building a database.
         */
        fun getDatabase(context: Context): StudyTimeDB =
                INSTANCE ?: synchronized(this) {
                    INSTANCE ?: buildDatabase(context).also {
                        INSTANCE = it
                    }
                }

        private fun buildDatabase(context: Context): StudyTimeDB = Room
                .databaseBuilder(context, StudyTimeDB::class.java, "StudyTime.db")
                .addMigrations(MIGRATE_1_2)
                .build()

        // Rebuilds SessionEntity in the new schema, carrying over the sessions not yet uploaded,
        // and adds the CachedSessionEntity table.
        private val MIGRATE_1_2 = object : Migration(1, 2) {
            // The old rows are read into memory first because the table they live in is dropped
            // before the new one can be filled.
            override fun migrate(database: SupportSQLiteDatabase) {
                database.beginTransaction()
                try {
                    val rows = mutableListOf<ContentValues>()
                    // Rows with uploaded = 0 are the only ones carried over, and every uploaded
                    // row is lost with the dropped table.
                    val cursor = database.query("SELECT * FROM SessionEntity WHERE uploaded = 0")
                    if (cursor?.moveToFirst() == true) {
                        do {
                            val actionTimestamp = cursor.getLong(cursor.getColumnIndex("actionTimestamp"))
                            val userId = cursor.getString(cursor.getColumnIndex("userId"))
                            val timestampDeltaSecond = cursor.getInt(cursor.getColumnIndex("timestampDeltaSecond"))
                            val duration = cursor.getLong(cursor.getColumnIndex("duration"))
                            val resourceId = cursor.getString(cursor.getColumnIndex("resourceId"))
                            val sessionType = cursor.getString(cursor.getColumnIndex("sessionType"))
                            val foreground = cursor.getInt(cursor.getColumnIndex("foreground")) != 0
                            val extraJSONColumnIndex = cursor.getColumnIndex("extraJSON")
                            // The explicit isNull check keeps a NULL extraJSON as null in the new
                            // row.
                            val extraJSON = if (cursor.isNull(extraJSONColumnIndex)) {
                                null
                            } else {
                                cursor.getString(extraJSONColumnIndex)
                            }
                            // buildContentValues returns null for a sessionType it cannot map. In
                            // a do-while, continue jumps to the moveToNext condition, so that row
                            // is skipped and the loop goes on.
                            val row = SessionEntity.buildContentValues(
                                    actionTimestamp,
                                    userId,
                                    timestampDeltaSecond,
                                    duration,
                                    resourceId,
                                    sessionType,
                                    foreground,
                                    extraJSON
                            ) ?: continue
                            rows.add(row)
                        } while (cursor.moveToNext())
                    }
                    cursor?.close()
                    database.execSQL("DROP TABLE IF EXISTS `SessionEntity`")
                    // Room checks the migrated schema against the entity definitions, so this DDL
                    // has to match SessionEntity's fields, nullability and primary key.
                    database.execSQL("CREATE TABLE IF NOT EXISTS `SessionEntity` (`actionTimestamp` INTEGER NOT NULL, `userId` TEXT NOT NULL, `timestampDeltaSecond` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `resourceId` INTEGER, `resourceNeoId` TEXT, `module` TEXT NOT NULL, `type` TEXT NOT NULL, `foreground` INTEGER NOT NULL, `extraJSON` TEXT, PRIMARY KEY(`actionTimestamp`))")
                    for (row in rows) {
                        // actionTimestamp is the primary key, so if two converted rows share a
                        // timestamp, the one inserted later replaces the earlier one.
                        database.insert("SessionEntity", SQLiteDatabase.CONFLICT_REPLACE, row)
                    }
                    database.execSQL("CREATE TABLE IF NOT EXISTS `CachedSessionEntity` (`actionTimestamp` INTEGER NOT NULL, `userId` TEXT NOT NULL, `timestampDeltaSecond` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `resourceId` INTEGER, `resourceNeoId` TEXT, `module` TEXT NOT NULL, `type` TEXT NOT NULL, `foreground` INTEGER NOT NULL, `extraJSON` TEXT, PRIMARY KEY(`actionTimestamp`))")
                    // If any step throws, this line is skipped and endTransaction rolls everything
                    // back, so the drop never happens without the recreate and reinsert.
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            }
        }
    }
}
