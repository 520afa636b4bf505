/*
 * Defines the Room database for book data: it lists the entity tables, registers the converters
 * that turn enums, URIs, tokens, lists and sets into column values, and exposes one DAO getter per
 * data area. Callers get one shared instance through getInstance, which builds it on first use
 * with double-checked locking. The file is opened at schema version 6. The migration chain from
 * 1→2 through 5→6 lets Room upgrade an older file step by step. Each step creates one table, and
 * 5→6 also empties IPlusCache first.
 */
package com.liulishuo.vira.book.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.liulishuo.vira.book.db.cache.BookChapterAssetsStatus
import com.liulishuo.vira.book.db.cache.BookRecord
import com.liulishuo.vira.book.db.cache.ChapterAction
import com.liulishuo.vira.book.db.cache.ChapterStatistic
import com.liulishuo.vira.book.db.cache.IPlusCache
import com.liulishuo.vira.book.db.cache.SubTitleInfoAsset
import com.liulishuo.vira.book.db.converters.ActionStageConverter
import com.liulishuo.vira.book.db.converters.ChapterModuleTypeConverter
import com.liulishuo.vira.book.db.converters.ListConverter
import com.liulishuo.vira.book.db.converters.ModelTypeConverter
import com.liulishuo.vira.book.db.converters.SetConverter
import com.liulishuo.vira.book.db.converters.TokenConverter
import com.liulishuo.vira.book.db.converters.UriConverter
import com.liulishuo.vira.book.db.dao.ChapterAssetsStatusDao
import com.liulishuo.vira.book.db.dao.ChapterStatisticDao
import com.liulishuo.vira.book.db.dao.IPlusCacheDao
import com.liulishuo.vira.book.db.dao.UserEventDao
import com.liulishuo.vira.book.db.dao.UserReadingRecordDao

/**
 * The version must equal the end version of the last migration passed to buildDatabase. If the
 * version is raised without adding a matching migration, Room will not open a file stored at the
 * older version.
 */
@Database(entities = [BookRecord::class,
                      ChapterAction::class, SubTitleInfoAsset::class,
                      IPlusCache::class, BookChapterAssetsStatus::class,
                      ChapterStatistic::class],
          version = 6)
@TypeConverters(SetConverter::class,
                ChapterModuleTypeConverter::class, UriConverter::class,
                TokenConverter::class, ModelTypeConverter::class, ListConverter::class,
                ActionStageConverter::class)
abstract class BookDB : RoomDatabase() {
    abstract fun getUserReadingRecordDao(): UserReadingRecordDao
    abstract fun getUserEventDao(): UserEventDao
    abstract fun getIPlusCacheDao(): IPlusCacheDao
    abstract fun getChapterAssetsStatusDao(): ChapterAssetsStatusDao
    abstract fun getChapterStatisticDao(): ChapterStatisticDao

    companion object {
        /**
         * Volatile makes a write done inside the lock visible to the unlocked first read in
         * getInstance.
         */
        @Volatile
        private var instance: BookDB? = null

        /**
         * The fast path reads without locking and only takes the lock while the instance is null.
         * Two threads calling for the first time at once therefore still build just one database.
         */
        fun getInstance(context: Context): BookDB {
            var temp = instance
            if (temp != null) {
                return temp
            }
            synchronized(this) {
                // Re-reads inside the lock because another thread may have built and stored the
                // instance while this one waited.
                temp = instance
                if (temp != null) {
                    return temp as BookDB
                }
                val db = buildDatabase(context)
                instance = db
                return db
            }
        }

        /**
         * Opens or creates the file Book.db. Room runs the registered migrations in order from the
         * stored version, so a version 3 file goes through 3→4, 4→5 and 5→6.
         */
        private fun buildDatabase(context: Context): BookDB {
            return Room
                .databaseBuilder(context, BookDB::class.java, "Book.db")
                .addMigrations(MIGRATION_1_2(), MIGRATION_2_3(),
                               MIGRATION_3_4(), MIGRATION_4_5(), MIGRATION_5_6())
                .build()
        }
    }

    /**
     * Adds the SubTitleInfoAsset table keyed by subtitle URL. Its chapterModuleType column is
     * nullable text, which matches the constant names that ChapterModuleTypeConverter stores.
     */
    class MIGRATION_1_2 : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `SubTitleInfoAsset` (" +
                "`subTitleUrl` TEXT NOT NULL, `chapterId` TEXT NOT NULL, " +
                "`bookId` TEXT NOT NULL, `chapterModuleType` TEXT, " +
                "PRIMARY KEY(`subTitleUrl`))")
        }
    }

    class MIGRATION_2_3 : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `BookAssetStatus` " +
                "(`totalZipUrl` TEXT NOT NULL, `downloadResPath` TEXT NOT NULL, " +
                "`status` INTEGER NOT NULL, PRIMARY KEY(`totalZipUrl`))"
            )
        }
    }

    class MIGRATION_3_4 : Migration(3, 4) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `IPlusCache` " +
                "(`userId` TEXT NOT NULL, `bookId` TEXT NOT NULL, " +
                "`chapterId` TEXT NOT NULL, `lastUpdatedDate` TEXT NOT NULL, " +
                "`iPlus1Words` TEXT NOT NULL, `iPlus2Words` TEXT NOT NULL, " +
                "PRIMARY KEY(`userId`, `bookId`, `chapterId`))"
            )
        }
    }

    class MIGRATION_4_5 : Migration(4, 5) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `BookChapterAssetsStatus` " +
                "(`bookId` TEXT NOT NULL, `chapterId` TEXT NOT NULL, " +
                "`lastContentResUrl` TEXT NOT NULL, `lastSubtitleResUrl` TEXT, " +
                "`contentActionStage` INTEGER NOT NULL, `subtitleActionStage` INTEGER NOT NULL, " +
                "PRIMARY KEY(`bookId`, `chapterId`))"
            )
        }
    }

    class MIGRATION_5_6 : Migration(5, 6) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Every IPlusCache row from version 5 is deleted rather than carried over, so the
            // cache starts empty after the upgrade.
            database.execSQL("DELETE FROM IPlusCache")
            // IF NOT EXISTS makes this statement do nothing when the table is already present.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `ChapterStatistic` " +
                "(`chapterId` TEXT NOT NULL, `textWordsCount` INTEGER NOT NULL, " +
                "`knowledgePointCount` INTEGER NOT NULL, " +
                "PRIMARY KEY(`chapterId`))"
            )
        }
    }
}
