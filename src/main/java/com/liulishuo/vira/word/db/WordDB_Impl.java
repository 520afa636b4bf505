/*
 * Room database implementation for three tables. UserWord is keyed by wordLemma, while
 * HighlightWord and Expose are keyed by (userId, word), and Expose also stores a count.
 * createOpenHelper plugs a schema-version-3 delegate into RoomOpenHelper, which creates, drops and
 * validates those tables. The invalidation tracker watches the same three tables. Each DAO getter
 * lazily builds one instance, and clearAllTables wipes all rows inside a single transaction.
 */
package com.liulishuo.vira.word.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.liulishuo.vira.word.db.dao.ExposeDao;
import com.liulishuo.vira.word.db.dao.ExposeDaoImpl;
import com.liulishuo.vira.word.db.dao.HighlightWordDao;
import com.liulishuo.vira.word.db.dao.HighlightWordDaoImpl;
import com.liulishuo.vira.word.db.dao.UserWordDao;
import com.liulishuo.vira.word.db.dao.UserWordDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public final class WordDB_Impl extends WordDB {
  /**
   * volatile lets the unlocked first read in a getter see a fully constructed DAO published by
   * another thread.
   */
  private volatile UserWordDao _userWordDao;

  private volatile HighlightWordDao _highlightWordDao;

  private volatile ExposeDao _exposeDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The first hash string passed below is the same value createAllTables writes into
    // room_master_table. RoomOpenHelper compares the stored value against it when opening the
    // database.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS lets this run against a file that already has the table without failing.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserWord` (`wordLemma` TEXT NOT NULL, PRIMARY KEY(`wordLemma`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HighlightWord` (`userId` TEXT NOT NULL, `word` TEXT NOT NULL, PRIMARY KEY(`userId`, `word`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Expose` (`userId` TEXT NOT NULL, `word` TEXT NOT NULL, `count` INTEGER NOT NULL, PRIMARY KEY(`userId`, `word`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps exactly one row under that id, overwriting any earlier hash.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a1357dde66a0d77b3d14b3fca1e72243\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the three entity tables are dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `UserWord`");
        _db.execSQL("DROP TABLE IF EXISTS `HighlightWord`");
        _db.execSQL("DROP TABLE IF EXISTS `Expose`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered, so the loop is guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database and invalidation tracker are set up before user callbacks run, so the
        // callbacks can already query and observe tables.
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
        // For each table this builds the expected schema, reads the actual one with TableInfo.read
        // and throws if they differ. Column arguments are name, type, notNull and primary-key
        // position.
        final HashMap<String, TableInfo.Column> _columnsUserWord = new HashMap<String, TableInfo.Column>(1);
        _columnsUserWord.put("wordLemma", new TableInfo.Column("wordLemma", "TEXT", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserWord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserWord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserWord = new TableInfo("UserWord", _columnsUserWord, _foreignKeysUserWord, _indicesUserWord);
        final TableInfo _existingUserWord = TableInfo.read(_db, "UserWord");
        if (! _infoUserWord.equals(_existingUserWord)) {
          throw new IllegalStateException("Migration didn't properly handle UserWord(com.liulishuo.vira.word.db.entity.UserWord).\n"
                  + " Expected:\n" + _infoUserWord + "\n"
                  + " Found:\n" + _existingUserWord);
        }
        final HashMap<String, TableInfo.Column> _columnsHighlightWord = new HashMap<String, TableInfo.Column>(2);
        _columnsHighlightWord.put("userId", new TableInfo.Column("userId", "TEXT", true, 1));
        // Position 2 makes word the second column of the composite (userId, word) key, matching
        // the CREATE statement.
        _columnsHighlightWord.put("word", new TableInfo.Column("word", "TEXT", true, 2));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHighlightWord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHighlightWord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHighlightWord = new TableInfo("HighlightWord", _columnsHighlightWord, _foreignKeysHighlightWord, _indicesHighlightWord);
        final TableInfo _existingHighlightWord = TableInfo.read(_db, "HighlightWord");
        if (! _infoHighlightWord.equals(_existingHighlightWord)) {
          throw new IllegalStateException("Migration didn't properly handle HighlightWord(com.liulishuo.vira.word.db.entity.HighlightWord).\n"
                  + " Expected:\n" + _infoHighlightWord + "\n"
                  + " Found:\n" + _existingHighlightWord);
        }
        final HashMap<String, TableInfo.Column> _columnsExpose = new HashMap<String, TableInfo.Column>(3);
        _columnsExpose.put("userId", new TableInfo.Column("userId", "TEXT", true, 1));
        _columnsExpose.put("word", new TableInfo.Column("word", "TEXT", true, 2));
        // Position 0 means count is not part of the primary key.
        _columnsExpose.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExpose = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExpose = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExpose = new TableInfo("Expose", _columnsExpose, _foreignKeysExpose, _indicesExpose);
        final TableInfo _existingExpose = TableInfo.read(_db, "Expose");
        if (! _infoExpose.equals(_existingExpose)) {
          throw new IllegalStateException("Migration didn't properly handle Expose(com.liulishuo.vira.word.db.entity.Expose).\n"
                  + " Expected:\n" + _infoExpose + "\n"
                  + " Found:\n" + _existingExpose);
        }
      }
    }, "a1357dde66a0d77b3d14b3fca1e72243", "3035df7bd507aaefadd53cf78db6c77c");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper comes from the configured factory, using the database name from the configuration
    // and the callback built above.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the created tables for change notifications to reach observers.
    return new InvalidationTracker(this, "UserWord","HighlightWord","Expose");
  }

  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread, unless main-thread queries were allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes commit together or, if one fails, none do.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `UserWord`");
      _db.execSQL("DELETE FROM `HighlightWord`");
      _db.execSQL("DELETE FROM `Expose`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction rolls the deletes back when setTransactionSuccessful was not reached. The
      // checkpoint and VACUUM run either way.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so it is skipped when an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserWordDao getHighlightWordDao() {
    // Double-checked locking: the lock is taken only until the first instance is stored. The
    // getter returns a UserWordDaoImpl cached in _userWordDao.
    if (_userWordDao != null) {
      return _userWordDao;
    } else {
      synchronized(this) {
        if(_userWordDao == null) {
          _userWordDao = new UserWordDaoImpl(this);
        }
        return _userWordDao;
      }
    }
  }

  @Override
  public HighlightWordDao getWordDao() {
    // Same lazy pattern, caching a HighlightWordDaoImpl in _highlightWordDao.
    if (_highlightWordDao != null) {
      return _highlightWordDao;
    } else {
      synchronized(this) {
        if(_highlightWordDao == null) {
          _highlightWordDao = new HighlightWordDaoImpl(this);
        }
        return _highlightWordDao;
      }
    }
  }

  @Override
  public ExposeDao getExposeDao() {
    // Same lazy pattern for the ExposeDaoImpl.
    if (_exposeDao != null) {
      return _exposeDao;
    } else {
      synchronized(this) {
        if(_exposeDao == null) {
          _exposeDao = new ExposeDaoImpl(this);
        }
        return _exposeDao;
      }
    }
  }
}
