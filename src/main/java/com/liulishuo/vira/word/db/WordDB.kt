/*
 * Room database with three tables keyed by user and word, opened through one shared process-wide
 * instance. getDatabase builds it lazily under a lock, and buildDatabase registers migrations so a
 * file at version 1 or 2 is upgraded step by step to version 3. Callers get DAOs from the returned
 * instance.
 */
package com.liulishuo.vira.word.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.liulishuo.vira.word.db.dao.ExposeDao
import com.liulishuo.vira.word.db.dao.HighlightWordDao
import com.liulishuo.vira.word.db.dao.UserWordDao
import com.liulishuo.vira.word.db.entity.Expose
import com.liulishuo.vira.word.db.entity.HighlightWord
import com.liulishuo.vira.word.db.entity.UserWordEntity

/**
 * Raising version needs a matching Migration ending at the new number, or Room throws when it
 * opens an older file.
 */
@Database(
    entities = [
        UserWordEntity::class,
        HighlightWord::class,
        Expose::class
    ],
    version = 3
)
abstract class WordDB : RoomDatabase() {

    abstract fun getHighlightWordDao(): UserWordDao
    abstract fun getWordDao(): HighlightWordDao
    abstract fun getExposeDao(): ExposeDao

    companion object {
        /**
         * Volatile makes the write at the end of getDatabase visible to other threads, so the
         * unlocked first read sees a built instance.
         */
        @Volatile
        private var INSTANCE: WordDB? = null

        // Double-checked lazy creation of the single database instance
        fun getDatabase(context: Context): WordDB {
            // This fast path skips locking once INSTANCE is set.
            return INSTANCE ?: synchronized(this) {
                // The second check inside the lock stops two threads that both read null from
                // building two databases.
                INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
            }
        }

        /**
         * Column types and the composite key must match the HighlightWord entity, because Room
         * checks the schema after migrating.
         */
        private val MIGRATE_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.apply {
                    execSQL("CREATE TABLE IF NOT EXISTS `HighlightWord` (" +
                            "`userId` TEXT NOT NULL, " +
                            "`word` TEXT NOT NULL, " +
                            "PRIMARY KEY(`userId`, `word`)" +
                            ")"
                    )
                }
            }


        }

        /**
         * The NOT NULL INTEGER count column matches the non-null Int in Expose; IF NOT EXISTS
         * makes a rerun harmless.
         */
        private val MIGRATE_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.apply {
                    execSQL(
                        "CREATE TABLE IF NOT EXISTS `Expose` (" +
                                "`userId` TEXT NOT NULL, " +
                                "`word` TEXT NOT NULL, " +
                                "`count` INTEGER NOT NULL, " +
                                "PRIMARY KEY(`userId`, `word`)" +
                                ")"
                    )
                }
            }
        }

        /**
         * For a version-1 file, Room runs MIGRATE_1_2 and then MIGRATE_2_3 in order.
         */
        private fun buildDatabase(context: Context) = Room.databaseBuilder(context, WordDB::class.java, "Word.db")
            .addMigrations(MIGRATE_1_2)
            .addMigrations(MIGRATE_2_3)
            .build()
    }
}
