/*
 * Implements the Room database declared by AppDatabase. createOpenHelper wraps a
 * RoomOpenHelper.Delegate that creates, drops and checks the three upload tables, together with an
 * identity hash that table creation also writes into room_master_table. When the database opens,
 * the delegate stores the handle and starts the invalidation tracker before any registered
 * callback runs. The tracker watches the same three tables. uploadDao builds its UploadDaoImpl on
 * the first call and returns that same instance after that.
 */
package com.liulishuo.lingouploader;

import android.database.sqlite.SQLiteDatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * Holds the cached DAO. It is volatile so that a value written inside the lock in uploadDao is
   * visible to threads reading it on the unlocked fast path.
   */
  private volatile UploadDao _uploadDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 matches the version in AppDatabase's @Database annotation. The hash passed after
    // the delegate is the same string that createAllTables stores, so both copies must stay
    // identical.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // When the handle is a platform SQLiteDatabase, each statement goes through
        // NBSSQLiteInstrumentation.execSQL; otherwise it goes straight to the handle's own
        // execSQL. The SQL is the same either way, and IF NOT EXISTS makes it a no-op for a table
        // that already exists.
        if ((Object)_db instanceof SQLiteDatabase) { NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object)_db, "CREATE TABLE IF NOT EXISTS `UploadItem` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `description` TEXT, `payload_path` TEXT NOT NULL, `payload_length` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `last_error_at` INTEGER NOT NULL, `upload_success` INTEGER NOT NULL, `error_count` INTEGER NOT NULL, PRIMARY KEY(`id`))"); } else { _db.execSQL("CREATE TABLE IF NOT EXISTS `UploadItem` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `description` TEXT, `payload_path` TEXT NOT NULL, `payload_length` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `last_error_at` INTEGER NOT NULL, `upload_success` INTEGER NOT NULL, `error_count` INTEGER NOT NULL, PRIMARY KEY(`id`))");}
        if ((Object)_db instanceof SQLiteDatabase) { NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object)_db, "CREATE TABLE IF NOT EXISTS `UploadRequest` (`id` TEXT NOT NULL, `status` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `error_reason` TEXT, PRIMARY KEY(`id`))"); } else { _db.execSQL("CREATE TABLE IF NOT EXISTS `UploadRequest` (`id` TEXT NOT NULL, `status` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `error_reason` TEXT, PRIMARY KEY(`id`))");}
        // The two-column primary key lets an item and request pair be stored only once, while an
        // item can still join many requests and a request many items.
        if ((Object)_db instanceof SQLiteDatabase) { NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object)_db, "CREATE TABLE IF NOT EXISTS `UploadItem_UploadRequest` (`item_id` TEXT NOT NULL, `request_id` TEXT NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`item_id`, `request_id`))"); } else { _db.execSQL("CREATE TABLE IF NOT EXISTS `UploadItem_UploadRequest` (`item_id` TEXT NOT NULL, `request_id` TEXT NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`item_id`, `request_id`))");}
        // Room's bookkeeping table holds the identity hash under a fixed row id. INSERT OR REPLACE
        // overwrites that one row instead of adding a second.
        if ((Object)_db instanceof SQLiteDatabase) { NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object)_db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)"); } else { _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");}
        if ((Object)_db instanceof SQLiteDatabase) { NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object)_db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8728dd4816daa6d879bd20638ed5d8dd\")"); } else { _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8728dd4816daa6d879bd20638ed5d8dd\")");}
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the three entity tables are dropped; room_master_table is left in place.
        if ((Object)_db instanceof SQLiteDatabase) { NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object)_db, "DROP TABLE IF EXISTS `UploadItem`"); } else { _db.execSQL("DROP TABLE IF EXISTS `UploadItem`");}
        if ((Object)_db instanceof SQLiteDatabase) { NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object)_db, "DROP TABLE IF EXISTS `UploadRequest`"); } else { _db.execSQL("DROP TABLE IF EXISTS `UploadRequest`");}
        if ((Object)_db instanceof SQLiteDatabase) { NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object)_db, "DROP TABLE IF EXISTS `UploadItem_UploadRequest`"); } else { _db.execSQL("DROP TABLE IF EXISTS `UploadItem_UploadRequest`");}
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered; otherwise each one's onCreate runs
        // in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and change tracking is started before any callback's onOpen, so
        // callbacks see a database already wired for invalidation.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Rebuilds the expected shape of each table and compares it with what TableInfo.read finds
      // in the opened database. The first mismatch throws IllegalStateException with both
      // descriptions, so a migration that leaves a column type, nullability or key wrong stops the
      // open.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsUploadItem = new HashMap<String, TableInfo.Column>(9);
        // The last Column argument is the column's position in the primary key, with 0 meaning the
        // column is not part of it; id is the only column at 1.
        _columnsUploadItem.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsUploadItem.put("type", new TableInfo.Column("type", "TEXT", true, 0));
        // description is the only nullable UploadItem column, matching the CREATE statement, which
        // leaves NOT NULL off it.
        _columnsUploadItem.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsUploadItem.put("payload_path", new TableInfo.Column("payload_path", "TEXT", true, 0));
        _columnsUploadItem.put("payload_length", new TableInfo.Column("payload_length", "INTEGER", true, 0));
        _columnsUploadItem.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0));
        _columnsUploadItem.put("last_error_at", new TableInfo.Column("last_error_at", "INTEGER", true, 0));
        _columnsUploadItem.put("upload_success", new TableInfo.Column("upload_success", "INTEGER", true, 0));
        _columnsUploadItem.put("error_count", new TableInfo.Column("error_count", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUploadItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUploadItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUploadItem = new TableInfo("UploadItem", _columnsUploadItem, _foreignKeysUploadItem, _indicesUploadItem);
        final TableInfo _existingUploadItem = TableInfo.read(_db, "UploadItem");
        // The expected foreign key and index sets are empty, matching CREATE statements that
        // declare neither, so an extra index in the file would also count as a mismatch.
        if (! _infoUploadItem.equals(_existingUploadItem)) {
          throw new IllegalStateException("Migration didn't properly handle UploadItem(com.liulishuo.lingouploader.UploadItemRecord).\n"
                  + " Expected:\n" + _infoUploadItem + "\n"
                  + " Found:\n" + _existingUploadItem);
        }
        final HashMap<String, TableInfo.Column> _columnsUploadRequest = new HashMap<String, TableInfo.Column>(4);
        _columnsUploadRequest.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsUploadRequest.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsUploadRequest.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0));
        // error_reason is the one UploadRequest column allowed to be null.
        _columnsUploadRequest.put("error_reason", new TableInfo.Column("error_reason", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUploadRequest = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUploadRequest = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUploadRequest = new TableInfo("UploadRequest", _columnsUploadRequest, _foreignKeysUploadRequest, _indicesUploadRequest);
        final TableInfo _existingUploadRequest = TableInfo.read(_db, "UploadRequest");
        if (! _infoUploadRequest.equals(_existingUploadRequest)) {
          throw new IllegalStateException("Migration didn't properly handle UploadRequest(com.liulishuo.lingouploader.UploadRequestRecord).\n"
                  + " Expected:\n" + _infoUploadRequest + "\n"
                  + " Found:\n" + _existingUploadRequest);
        }
        final HashMap<String, TableInfo.Column> _columnsUploadItemUploadRequest = new HashMap<String, TableInfo.Column>(3);
        _columnsUploadItemUploadRequest.put("item_id", new TableInfo.Column("item_id", "TEXT", true, 1));
        // request_id takes key position 2 after item_id at 1, mirroring PRIMARY KEY(`item_id`,
        // `request_id`); declaring them in another order would no longer match.
        _columnsUploadItemUploadRequest.put("request_id", new TableInfo.Column("request_id", "TEXT", true, 2));
        _columnsUploadItemUploadRequest.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUploadItemUploadRequest = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUploadItemUploadRequest = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUploadItemUploadRequest = new TableInfo("UploadItem_UploadRequest", _columnsUploadItemUploadRequest, _foreignKeysUploadItemUploadRequest, _indicesUploadItemUploadRequest);
        final TableInfo _existingUploadItemUploadRequest = TableInfo.read(_db, "UploadItem_UploadRequest");
        if (! _infoUploadItemUploadRequest.equals(_existingUploadItemUploadRequest)) {
          throw new IllegalStateException("Migration didn't properly handle UploadItem_UploadRequest(com.liulishuo.lingouploader.UploadItemAndUploadRequest).\n"
                  + " Expected:\n" + _infoUploadItemUploadRequest + "\n"
                  + " Found:\n" + _existingUploadItemUploadRequest);
        }
      }
    }, "8728dd4816daa6d879bd20638ed5d8dd");
    // The database file name comes from the configuration, and the callback is the RoomOpenHelper
    // built above, so create, upgrade and open events reach the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configuration's factory builds the actual helper; this method only supplies its name and
    // callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists the tables whose writes notify observers; a table left out of this list would not
    // trigger invalidation.
    return new InvalidationTracker(this, "UploadItem","UploadRequest","UploadItem_UploadRequest");
  }

  @Override
  public UploadDao uploadDao() {
    // Uses double-checked locking. The unlocked read returns the cached DAO, and the second check
    // inside the lock stops two threads that both saw null from each building one.
    if (_uploadDao != null) {
      return _uploadDao;
    } else {
      synchronized(this) {
        if(_uploadDao == null) {
          _uploadDao = new UploadDaoImpl(this);
        }
        return _uploadDao;
      }
    }
  }
}
