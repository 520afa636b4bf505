/*
 * Room database class for three tables of unsent exercise data (answers, exercise time and
 * results), each row tagged with a userLogin. createOpenHelper gives the configured SQLite open
 * helper factory a RoomOpenHelper callback at schema version 1, whose delegate creates, drops and
 * validates the tables and runs any registered callbacks. createInvalidationTracker names the same
 * three tables so observers hear of writes to them. clearAllTables empties all three in one
 * transaction, and the three DAO getters each build their implementation lazily and only once,
 * sharing this database.
 */
package com.liulishuo.vira.exercises.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.liulishuo.vira.exercises.db.dao.DirtyAnswerDao;
import com.liulishuo.vira.exercises.db.dao.DirtyAnswerDaoImpl;
import com.liulishuo.vira.exercises.db.dao.DirtyExerciseTimeDao;
import com.liulishuo.vira.exercises.db.dao.DirtyExerciseTimeDaoImpl;
import com.liulishuo.vira.exercises.db.dao.DirtyExerciseResultDao;
import com.liulishuo.vira.exercises.db.dao.DirtyExerciseResultDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public final class ExerciseDB_Impl extends ExerciseDB {
  /**
   * The cached DAOs are volatile so the unlocked null check in each getter sees an instance that
   * another thread has fully built.
   */
  private volatile DirtyAnswerDao _dirtyAnswerDao;

  private volatile DirtyExerciseTimeDao _dirtyExerciseTimeDao;

  private volatile DirtyExerciseResultDao _dirtyExerciseResultDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The first hash string passed here is the same string that createAllTables writes into
    // room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each table has an autoincrement integer id, a required userLogin and a nullable TEXT
        // payload column. These column lists must stay in step with the TableInfo checks in
        // validateMigration, or a migrated database fails those checks.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DirtyAnswerModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userLogin` INTEGER NOT NULL, `userExerciseId` INTEGER NOT NULL, `answer` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DirtyExerciseTimeModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userLogin` INTEGER NOT NULL, `meta` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DirtyExerciseResultModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userLogin` INTEGER NOT NULL, `userExerciseId` INTEGER NOT NULL, `result` TEXT)");
        // INSERT OR REPLACE keeps a single row at id 42 however often this runs, so the stored
        // hash is simply overwritten.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"6f1b0b7f3c1e4bd2a4c0a9e7d2f1c3b5\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the three data tables are dropped here; room_master_table is left in place, and its
        // row is replaced when createAllTables runs.
        _db.execSQL("DROP TABLE IF EXISTS `DirtyAnswerModel`");
        _db.execSQL("DROP TABLE IF EXISTS `DirtyExerciseTimeModel`");
        _db.execSQL("DROP TABLE IF EXISTS `DirtyExerciseResultModel`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // RoomDatabase's callback list may be null when none were registered, so every hook checks
        // it before looping.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open connection is stored on RoomDatabase and invalidation tracking is started on it
        // before any user onOpen callback runs.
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
        // Builds the expected shape of each table and compares it with what TableInfo.read finds
        // in the database. Any difference, such as a missing column or a changed nullability,
        // throws with both shapes in the message. In each Column the boolean means NOT NULL, and
        // the last number is the primary-key position, where 0 means not part of the key.
        final HashMap<String, TableInfo.Column> _columnsDirtyAnswerModel = new HashMap<String, TableInfo.Column>(4);
        _columnsDirtyAnswerModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDirtyAnswerModel.put("userLogin", new TableInfo.Column("userLogin", "INTEGER", true, 0));
        _columnsDirtyAnswerModel.put("userExerciseId", new TableInfo.Column("userExerciseId", "INTEGER", true, 0));
        _columnsDirtyAnswerModel.put("answer", new TableInfo.Column("answer", "TEXT", false, 0));
        // No foreign keys or indices are expected, so the database must have none on this table
        // for the comparison to pass.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDirtyAnswerModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDirtyAnswerModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDirtyAnswerModel = new TableInfo("DirtyAnswerModel", _columnsDirtyAnswerModel, _foreignKeysDirtyAnswerModel, _indicesDirtyAnswerModel);
        final TableInfo _existingDirtyAnswerModel = TableInfo.read(_db, "DirtyAnswerModel");
        if (! _infoDirtyAnswerModel.equals(_existingDirtyAnswerModel)) {
          throw new IllegalStateException("Migration didn't properly handle DirtyAnswerModel(com.liulishuo.vira.exercises.db.entity.DirtyAnswerModel).\n"
                  + " Expected:\n" + _infoDirtyAnswerModel + "\n"
                  + " Found:\n" + _existingDirtyAnswerModel);
        }
        // The time table gets the same check; it has meta as its payload column and no
        // userExerciseId.
        final HashMap<String, TableInfo.Column> _columnsDirtyExerciseTimeModel = new HashMap<String, TableInfo.Column>(3);
        _columnsDirtyExerciseTimeModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDirtyExerciseTimeModel.put("userLogin", new TableInfo.Column("userLogin", "INTEGER", true, 0));
        _columnsDirtyExerciseTimeModel.put("meta", new TableInfo.Column("meta", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDirtyExerciseTimeModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDirtyExerciseTimeModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDirtyExerciseTimeModel = new TableInfo("DirtyExerciseTimeModel", _columnsDirtyExerciseTimeModel, _foreignKeysDirtyExerciseTimeModel, _indicesDirtyExerciseTimeModel);
        final TableInfo _existingDirtyExerciseTimeModel = TableInfo.read(_db, "DirtyExerciseTimeModel");
        if (! _infoDirtyExerciseTimeModel.equals(_existingDirtyExerciseTimeModel)) {
          throw new IllegalStateException("Migration didn't properly handle DirtyExerciseTimeModel(com.liulishuo.vira.exercises.db.entity.DirtyExerciseTimeModel).\n"
                  + " Expected:\n" + _infoDirtyExerciseTimeModel + "\n"
                  + " Found:\n" + _existingDirtyExerciseTimeModel);
        }
        // The result table has the same shape as the answer table, except that its payload column
        // is result.
        final HashMap<String, TableInfo.Column> _columnsDirtyExerciseResultModel = new HashMap<String, TableInfo.Column>(4);
        _columnsDirtyExerciseResultModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDirtyExerciseResultModel.put("userLogin", new TableInfo.Column("userLogin", "INTEGER", true, 0));
        _columnsDirtyExerciseResultModel.put("userExerciseId", new TableInfo.Column("userExerciseId", "INTEGER", true, 0));
        _columnsDirtyExerciseResultModel.put("result", new TableInfo.Column("result", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDirtyExerciseResultModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDirtyExerciseResultModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDirtyExerciseResultModel = new TableInfo("DirtyExerciseResultModel", _columnsDirtyExerciseResultModel, _foreignKeysDirtyExerciseResultModel, _indicesDirtyExerciseResultModel);
        final TableInfo _existingDirtyExerciseResultModel = TableInfo.read(_db, "DirtyExerciseResultModel");
        if (! _infoDirtyExerciseResultModel.equals(_existingDirtyExerciseResultModel)) {
          throw new IllegalStateException("Migration didn't properly handle DirtyExerciseResultModel(com.liulishuo.vira.exercises.db.entity.DirtyExerciseResultModel).\n"
                  + " Expected:\n" + _infoDirtyExerciseResultModel + "\n"
                  + " Found:\n" + _existingDirtyExerciseResultModel);
        }
      }
    }, "6f1b0b7f3c1e4bd2a4c0a9e7d2f1c3b5", "c2d9a0e1f4b37a6c8e5d1f0a2b4c6d8e");
    // Only the name and the callback are set, so all schema handling reaches SQLite through the
    // RoomOpenHelper built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the tables in createAllTables, or writes to a left-out table would
    // not reach observers.
    return new InvalidationTracker(this, "DirtyAnswerModel","DirtyExerciseTimeModel","DirtyExerciseResultModel");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the deletes, the checkpoint and VACUUM all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes commit together or not at all. If any delete throws before
      // setTransactionSuccessful, endTransaction in finally rolls them back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DirtyAnswerModel`");
      _db.execSQL("DELETE FROM `DirtyExerciseTimeModel`");
      _db.execSQL("DELETE FROM `DirtyExerciseResultModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint moves the deletions into the main database file, and VACUUM then
      // shrinks that file. VACUUM cannot run inside a transaction, so it is skipped while an outer
      // transaction is still open on this connection.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DirtyAnswerDao getDirtyAnswerDao() {
    // Double-checked lazy creation: once the field is set, the fast path returns without locking.
    // The second check under the lock stops two threads from each building a DirtyAnswerDaoImpl.
    if (_dirtyAnswerDao != null) {
      return _dirtyAnswerDao;
    } else {
      synchronized(this) {
        if(_dirtyAnswerDao == null) {
          _dirtyAnswerDao = new DirtyAnswerDaoImpl(this);
        }
        return _dirtyAnswerDao;
      }
    }
  }

  @Override
  public DirtyExerciseTimeDao getDirtyExerciseTimeDao() {
    // Uses the same double-checked lazy creation as getDirtyAnswerDao, locking on this database.
    if (_dirtyExerciseTimeDao != null) {
      return _dirtyExerciseTimeDao;
    } else {
      synchronized(this) {
        if(_dirtyExerciseTimeDao == null) {
          _dirtyExerciseTimeDao = new DirtyExerciseTimeDaoImpl(this);
        }
        return _dirtyExerciseTimeDao;
      }
    }
  }

  @Override
  public DirtyExerciseResultDao getDirtyExerciseResultDao() {
    // Uses the same double-checked lazy creation, so at most one DirtyExerciseResultDaoImpl exists
    // per database instance.
    if (_dirtyExerciseResultDao != null) {
      return _dirtyExerciseResultDao;
    } else {
      synchronized(this) {
        if(_dirtyExerciseResultDao == null) {
          _dirtyExerciseResultDao = new DirtyExerciseResultDaoImpl(this);
        }
        return _dirtyExerciseResultDao;
      }
    }
  }
}
