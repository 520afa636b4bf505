/*
 * Room database with the single `ArticlePlayBackEntity` table, at schema version 1, stored in the
 * file `PausedTime.db`. The companion keeps one instance per process.
 */
package com.liulishuo.vira.study.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.liulishuo.vira.study.db.dao.ArticlePlayBackDao
import com.liulishuo.vira.study.db.entity.ArticlePlayBackEntity

@Database(entities = [ArticlePlayBackEntity::class], version = 1)
abstract class PausedTimeDB : RoomDatabase() {

  abstract fun getPausedTimeDao(): ArticlePlayBackDao?

  companion object {
    // `@Volatile` makes an instance published by one thread visible to the unsynchronized first
    // check on other threads.
    @Volatile
    private var INSTANCE: PausedTimeDB? = null

    // Double-checked locking on the companion so the database is built only once
    fun getDatabase(context: Context): PausedTimeDB =
      INSTANCE ?: synchronized(this) {
        INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
      }

    // `allowMainThreadQueries` stops Room from rejecting DAO calls made on the UI thread.
    private fun buildDatabase(context: Context): PausedTimeDB {
      return Room
        .databaseBuilder(context, PausedTimeDB::class.java, "PausedTime.db")
        .allowMainThreadQueries().build()
    }
  }
}
