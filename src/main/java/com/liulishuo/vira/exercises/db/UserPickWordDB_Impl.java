/*
 * Room database class for one table of words a user picked, keyed by word, userId and resourceId
 * together. createOpenHelper gives the configured open helper factory a RoomOpenHelper callback at
 * schema version 2. Its delegate creates, drops and validates the table and runs registered
 * callbacks on create and open. clearAllTables empties the table inside a transaction, and
 * getUserPickDao builds its DAO lazily once.
 */
package com.liulishuo.vira.exercises.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.liulishuo.vira.exercises.db.dao.UserPickDao;
import com.liulishuo.vira.exercises.db.dao.UserPickDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public final class UserPickWordDB_Impl extends UserPickWordDB {
  /**
   * Volatile so the unlocked check in getUserPickDao sees a fully built instance.
   */
  private volatile UserPickDao _userPickDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The first hash passed here is the same string that createAllTables stores in
    // room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The composite primary key allows a word once per user and resource. Inserting the same
        // word, userId and resourceId twice is a key conflict, while the same word under another
        // resource is a separate row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserPickModel` (`word` TEXT NOT NULL, `userId` TEXT NOT NULL, `resourceId` TEXT NOT NULL, PRIMARY KEY(`word`, `userId`, `resourceId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3a7e9c1d5b2f4e6a8c0d2e4f6a8b0c1d\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only UserPickModel is dropped; room_master_table is not dropped here.
        _db.execSQL("DROP TABLE IF EXISTS `UserPickModel`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Registered callbacks run only when a list exists, since it may be null.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored and change tracking is started before user callbacks see the
        // open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Positions 1, 2 and 3 give the order of the columns in the composite key. The database
        // must report word, userId and resourceId in that order, all NOT NULL and TEXT, or opening
        // after a migration throws.
        final HashMap<String, TableInfo.Column> _columnsUserPickModel = new HashMap<String, TableInfo.Column>(3);
        _columnsUserPickModel.put("word", new TableInfo.Column("word", "TEXT", true, 1));
        _columnsUserPickModel.put("userId", new TableInfo.Column("userId", "TEXT", true, 2));
        _columnsUserPickModel.put("resourceId", new TableInfo.Column("resourceId", "TEXT", true, 3));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserPickModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserPickModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserPickModel = new TableInfo("UserPickModel", _columnsUserPickModel, _foreignKeysUserPickModel, _indicesUserPickModel);
        final TableInfo _existingUserPickModel = TableInfo.read(_db, "UserPickModel");
        if (! _infoUserPickModel.equals(_existingUserPickModel)) {
          throw new IllegalStateException("Migration didn't properly handle UserPickModel(com.liulishuo.vira.exercises.db.entity.UserPickModel).\n"
                  + " Expected:\n" + _infoUserPickModel + "\n"
                  + " Found:\n" + _existingUserPickModel);
        }
      }
    }, "3a7e9c1d5b2f4e6a8c0d2e4f6a8b0c1d", "9e8d7c6b5a4f3e2d1c0b9a8f7e6d5c4b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Must name the same table as createAllTables so that writes reach observers.
    return new InvalidationTracker(this, "UserPickModel");
  }

  @Override
  public void clearAllTables() {
    // Rejects the main thread, since the delete, checkpoint and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Runs inside the transaction, so the delete is rolled back in finally if it throws.
      _db.execSQL("DELETE FROM `UserPickModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Checkpointing the WAL first lets VACUUM shrink the file; VACUUM is skipped while an outer
      // transaction is open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserPickDao getUserPickDao() {
    // Double-checked lazy creation under the database's own lock, so one UserPickDaoImpl is shared
    // by all callers.
    if (_userPickDao != null) {
      return _userPickDao;
    } else {
      synchronized(this) {
        if(_userPickDao == null) {
          _userPickDao = new UserPickDaoImpl(this);
        }
        return _userPickDao;
      }
    }
  }
}
