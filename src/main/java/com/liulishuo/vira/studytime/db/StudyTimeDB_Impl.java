/*
 * Builds the Room-backed SQLite database that holds study-time sessions. createOpenHelper wires a
 * RoomOpenHelper delegate that creates, drops and checks the two session tables,
 * CachedSessionEntity and SessionEntity, which have identical columns. It then hands that callback
 * to the configured open-helper factory. When the database opens, the delegate stores the
 * connection and starts the invalidation tracker, which watches both tables. clearAllTables
 * empties both tables in one transaction, and getStudyTimeDao lazily builds one SessionDaoImpl
 * bound to this database.
 */
package com.liulishuo.vira.studytime.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.liulishuo.vira.studytime.db.dao.SessionDao;
import com.liulishuo.vira.studytime.db.dao.SessionDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StudyTimeDB_Impl extends StudyTimeDB {

  // Volatile so that the unlocked null check in getStudyTimeDao sees a fully built SessionDaoImpl
  // published by another thread.
  private volatile SessionDao sessionDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 given to Delegate is the schema version, and the first hash string passed after the
    // delegate is the same value createAllTables writes into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Both tables share the same ten columns and are keyed only by actionTimestamp, so two
        // rows with equal timestamps cannot coexist in one table. IF NOT EXISTS keeps a repeated
        // run from failing.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CachedSessionEntity` (`actionTimestamp` INTEGER NOT NULL, `userId` TEXT NOT NULL, `timestampDeltaSecond` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `resourceId` INTEGER, `resourceNeoId` TEXT, `module` TEXT NOT NULL, `type` TEXT NOT NULL, `foreground` INTEGER NOT NULL, `extraJSON` TEXT, PRIMARY KEY(`actionTimestamp`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SessionEntity` (`actionTimestamp` INTEGER NOT NULL, `userId` TEXT NOT NULL, `timestampDeltaSecond` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `resourceId` INTEGER, `resourceNeoId` TEXT, `module` TEXT NOT NULL, `type` TEXT NOT NULL, `foreground` INTEGER NOT NULL, `extraJSON` TEXT, PRIMARY KEY(`actionTimestamp`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // room_master_table keeps a single row with id 42, and INSERT OR REPLACE overwrites that
        // row instead of adding a second one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"845bbe074a1b7985705cad690b66c2b9\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; room_master_table stays in place.
        _db.execSQL("DROP TABLE IF EXISTS `CachedSessionEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `SessionEntity`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered, so both callback loops guard
        // before iterating.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker is initialised on this connection, so
        // any registered onOpen callbacks see a ready database.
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
        // Expected layout of CachedSessionEntity, compared against the table read from disk after
        // a migration. In each Column, the boolean means NOT NULL and the last number is the
        // primary-key position: 1 only for actionTimestamp, 0 for the rest. This matches the
        // CREATE statement above.
        final HashMap<String, TableInfo.Column> _columnsCachedSessionEntity = new HashMap<String, TableInfo.Column>(10);
        _columnsCachedSessionEntity.put("actionTimestamp", new TableInfo.Column("actionTimestamp", "INTEGER", true, 1));
        _columnsCachedSessionEntity.put("userId", new TableInfo.Column("userId", "TEXT", true, 0));
        _columnsCachedSessionEntity.put("timestampDeltaSecond", new TableInfo.Column("timestampDeltaSecond", "INTEGER", true, 0));
        _columnsCachedSessionEntity.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsCachedSessionEntity.put("resourceId", new TableInfo.Column("resourceId", "INTEGER", false, 0));
        _columnsCachedSessionEntity.put("resourceNeoId", new TableInfo.Column("resourceNeoId", "TEXT", false, 0));
        _columnsCachedSessionEntity.put("module", new TableInfo.Column("module", "TEXT", true, 0));
        _columnsCachedSessionEntity.put("type", new TableInfo.Column("type", "TEXT", true, 0));
        _columnsCachedSessionEntity.put("foreground", new TableInfo.Column("foreground", "INTEGER", true, 0));
        _columnsCachedSessionEntity.put("extraJSON", new TableInfo.Column("extraJSON", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCachedSessionEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCachedSessionEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCachedSessionEntity = new TableInfo("CachedSessionEntity", _columnsCachedSessionEntity, _foreignKeysCachedSessionEntity, _indicesCachedSessionEntity);
        final TableInfo _existingCachedSessionEntity = TableInfo.read(_db, "CachedSessionEntity");
        // Any difference in columns, types, nullability or keys aborts opening with an exception
        // that shows both layouts. Neither table declares foreign keys or indices, so the expected
        // sets are empty.
        if (! _infoCachedSessionEntity.equals(_existingCachedSessionEntity)) {
          throw new IllegalStateException("Migration didn't properly handle CachedSessionEntity(com.liulishuo.vira.studytime.db.entity.CachedSessionEntity).\n"
                  + " Expected:\n" + _infoCachedSessionEntity + "\n"
                  + " Found:\n" + _existingCachedSessionEntity);
        }
        // SessionEntity gets the same check, and this map must be kept in step with its CREATE
        // statement in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsSessionEntity = new HashMap<String, TableInfo.Column>(10);
        _columnsSessionEntity.put("actionTimestamp", new TableInfo.Column("actionTimestamp", "INTEGER", true, 1));
        _columnsSessionEntity.put("userId", new TableInfo.Column("userId", "TEXT", true, 0));
        _columnsSessionEntity.put("timestampDeltaSecond", new TableInfo.Column("timestampDeltaSecond", "INTEGER", true, 0));
        _columnsSessionEntity.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsSessionEntity.put("resourceId", new TableInfo.Column("resourceId", "INTEGER", false, 0));
        _columnsSessionEntity.put("resourceNeoId", new TableInfo.Column("resourceNeoId", "TEXT", false, 0));
        _columnsSessionEntity.put("module", new TableInfo.Column("module", "TEXT", true, 0));
        _columnsSessionEntity.put("type", new TableInfo.Column("type", "TEXT", true, 0));
        _columnsSessionEntity.put("foreground", new TableInfo.Column("foreground", "INTEGER", true, 0));
        _columnsSessionEntity.put("extraJSON", new TableInfo.Column("extraJSON", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSessionEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSessionEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSessionEntity = new TableInfo("SessionEntity", _columnsSessionEntity, _foreignKeysSessionEntity, _indicesSessionEntity);
        final TableInfo _existingSessionEntity = TableInfo.read(_db, "SessionEntity");
        if (! _infoSessionEntity.equals(_existingSessionEntity)) {
          throw new IllegalStateException("Migration didn't properly handle SessionEntity(com.liulishuo.vira.studytime.db.entity.SessionEntity).\n"
                  + " Expected:\n" + _infoSessionEntity + "\n"
                  + " Found:\n" + _existingSessionEntity);
        }
      }
    }, "845bbe074a1b7985705cad690b66c2b9", "a0e8ab99cd9404f8953935cc327fda5b");
    // The helper uses the configured database name together with the Room callback above, so table
    // creation, opening and the version checks all pass through the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both tables are registered so that writes to either one can notify observers.
    return new InvalidationTracker(this, "CachedSessionEntity","SessionEntity");
  }

  @Override
  public void clearAllTables() {
    // Clearing runs blocking SQL, so a call from the main thread is rejected.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs share one transaction: either both tables are emptied or, on failure, neither
      // is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CachedSessionEntity`");
      _db.execSQL("DELETE FROM `SessionEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint flushes pending pages into the main
      // file, and VACUUM then reclaims the freed space. VACUUM is skipped while an enclosing
      // transaction is still open, because SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SessionDao getStudyTimeDao() {
    // Fast path without locking once the DAO exists. The second null check inside the lock stops
    // two racing threads from each building an instance.
    if (sessionDao != null) {
      return sessionDao;
    } else {
      synchronized(this) {
        if(sessionDao == null) {
          sessionDao = new SessionDaoImpl(this);
        }
        return sessionDao;
      }
    }
  }
}
