/*
 * When a non-null database is created, this callback executes the SQL strings returned by the two
 * companion getTableName calls, StudyTimeMetaDB's first; upgrades change nothing.
 */
package com.liulishuo.net.data_event.db;

import com.liulishuo.database.DbUpgradeListener;

import net.sqlcipher.database.SQLiteDatabase;

public final class DataEventDbCallback implements DbUpgradeListener {
  @Override
  public void onCreate(SQLiteDatabase db) {
    if (db != null) {
      db.execSQL(StudyTimeMetaDB.Companion.getTableName());
      db.execSQL(StudyTimeDB.Companion.getTableName());
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
