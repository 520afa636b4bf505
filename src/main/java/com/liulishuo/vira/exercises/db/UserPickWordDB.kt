/*
 * Defines the Room database "UserPick.db" at schema version 2, which holds one table of picked
 * words keyed by word, user and resource. It shares one lazily built instance through getDatabase,
 * using the same double-checked locking. The builder registers a migration that carries data from
 * the version 1 tables into this table.
 */
package com.liulishuo.vira.exercises.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.liulishuo.vira.exercises.db.dao.UserPickDao
import com.liulishuo.vira.exercises.db.entity.UserPickModel

@Database(entities = [UserPickModel::class], version = 2)
abstract class UserPickWordDB : RoomDatabase() {
    abstract fun getUserPickDao(): UserPickDao

    class MIGRATION_1_2 : Migration(1, 2) {

        override fun migrate(database: SupportSQLiteDatabase) {

            // This table must match UserPickModel's columns and composite primary key, because
            // Room checks the migrated schema against the entity after migrate returns.
            database.execSQL("CREATE TABLE IF NOT EXISTS `UserPickModel` (`word` TEXT NOT NULL, `userId` TEXT NOT NULL, `resourceId` TEXT NOT NULL, PRIMARY KEY(`word`,`userId`,`resourceId`))")

            // Each reading_pick_join row becomes one UserPickModel row, with pick mapped to word
            // and reading mapped to resourceId; the copy must run before the drops below remove
            // the source.
            database.execSQL("INSERT INTO `UserPickModel` (`word`, `userId`, `resourceId`) " +
                    "SELECT `pick`, `userId`, `reading` " +
                    "FROM `reading_pick_join`")

            database.execSQL("DROP TABLE `ReadingIdModel`")

            database.execSQL("DROP TABLE `UserPickWordModel`")

            database.execSQL("DROP TABLE `reading_pick_join`")

        }
    }

    companion object {
        @Volatile
        private var instance: UserPickWordDB? = null

        fun getDatabase(context: Context): UserPickWordDB =
                instance ?: synchronized(this) {
                    instance ?: buildDatabase(context).also { instance = it }
                }

        private fun buildDatabase(context: Context): UserPickWordDB = Room.databaseBuilder(
                context, UserPickWordDB::class.java, "UserPick.db")
                .addMigrations(MIGRATION_1_2())
                .build()
    }
}
