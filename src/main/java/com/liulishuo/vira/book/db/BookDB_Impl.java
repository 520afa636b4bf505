/*
 * Room database for the book module: it builds the SQLite open helper that creates, drops and
 * checks six tables at schema version 6, and hands out one lazily built instance per DAO type.
 * RoomOpenHelper drives the schema callbacks below: createAllTables on a fresh file,
 * validateMigration after migrations have run, and onOpen whenever a connection opens. onOpen
 * stores the database and starts the invalidation tracker, which watches the same six table names.
 * Every DAO getter locks on this instance and passes this database to the DAO it builds, so all
 * DAOs share one connection helper and one tracker.
 */
package com.liulishuo.vira.book.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.liulishuo.vira.book.db.dao.BookChapterAssetsStatusDaoImpl;
import com.liulishuo.vira.book.db.dao.ChapterAssetsStatusDao;
import com.liulishuo.vira.book.db.dao.ChapterStatisticDao;
import com.liulishuo.vira.book.db.dao.ChapterStatisticDaoImpl;
import com.liulishuo.vira.book.db.dao.IPlusCacheDao;
import com.liulishuo.vira.book.db.dao.IPlusCacheDaoImpl;
import com.liulishuo.vira.book.db.dao.UserReadingRecordDao;
import com.liulishuo.vira.book.db.dao.ReadingRecordDaoImpl;
import com.liulishuo.vira.book.db.dao.UserEventDao;
import com.liulishuo.vira.book.db.dao.UserEventDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete BookDB that supplies Room's open helper, invalidation tracker, table clearing and the
 * abstract DAO getters.
 */
public final class BookDB_Impl extends com.liulishuo.vira.book.db.BookDB {

  /**
   * Volatile so a DAO published inside the synchronized block is fully visible to threads that
   * read it without the lock; null until the first getter call.
   */
  private volatile com.liulishuo.vira.book.db.dao.UserReadingRecordDao userReadingRecordDao;

  private volatile com.liulishuo.vira.book.db.dao.UserEventDao userEventDao;

  /**
   * Holds the IPlusCacheDao returned by getIPlusCacheDao.
   */
  private volatile com.liulishuo.vira.book.db.dao.IPlusCacheDao subTitleInfoAssetDao;

  /**
   * Holds the ChapterAssetsStatusDao returned by getChapterAssetsStatusDao.
   */
  private volatile com.liulishuo.vira.book.db.dao.ChapterAssetsStatusDao iPlusCacheDao;

  /**
   * Holds the ChapterStatisticDao returned by getChapterStatisticDao.
   */
  private volatile com.liulishuo.vira.book.db.dao.ChapterStatisticDao bookChapterAssetsStatusDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 6 passed to the delegate is the schema version that RoomOpenHelper uses to choose
    // migrations. The first string after the delegate must equal the identity hash that
    // createAllTables writes into room_master_table, because RoomOpenHelper compares the stored
    // value with it on open; a schema edit has to change both together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // bookId alone is the primary key, so this table holds at most one reading record per
        // book.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserReadingRecord` (`bookId` TEXT NOT NULL, `chapterId` TEXT NOT NULL, `module` TEXT NOT NULL, `moduleOffset` INTEGER NOT NULL, `finishedChapterIds` TEXT NOT NULL, PRIMARY KEY(`bookId`))");
        // Only id is NOT NULL; every other column accepts null, which validateMigration mirrors by
        // marking those columns not-null false.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserEvent` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `bookId` TEXT, `chapterId` TEXT, `module` TEXT, `type` TEXT, `token` TEXT, `playedAudio` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SubTitleInfoAsset` (`subTitleUrl` TEXT NOT NULL, `chapterId` TEXT NOT NULL, `bookId` TEXT NOT NULL, `chapterModuleType` TEXT, PRIMARY KEY(`subTitleUrl`))");
        // Composite key: one cache row per user, book and chapter combination.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `IPlusCache` (`userId` TEXT NOT NULL, `bookId` TEXT NOT NULL, `chapterId` TEXT NOT NULL, `lastUpdatedDate` TEXT NOT NULL, `iPlus1Words` TEXT NOT NULL, `iPlus2Words` TEXT NOT NULL, PRIMARY KEY(`userId`, `bookId`, `chapterId`))");
        // lastSubtitleResUrl is the only nullable column here; the two stage columns are required
        // integers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BookChapterAssetsStatus` (`bookId` TEXT NOT NULL, `chapterId` TEXT NOT NULL, `lastContentResUrl` TEXT NOT NULL, `lastSubtitleResUrl` TEXT, `contentActionStage` INTEGER NOT NULL, `subtitleActionStage` INTEGER NOT NULL, PRIMARY KEY(`bookId`, `chapterId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChapterStatistic` (`chapterId` TEXT NOT NULL, `textWordsCount` INTEGER NOT NULL, `knowledgePointCount` INTEGER NOT NULL, PRIMARY KEY(`chapterId`))");
        // The master table is created without backticks and is never dropped or cleared by this
        // class.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps a single row, even when createAllTables runs
        // again after dropAllTables.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"df414704cc42ec7619f575177a55e5df\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the six entity tables; room_master_table survives, and its row is overwritten
        // when the tables are recreated.
        _db.execSQL("DROP TABLE IF EXISTS `UserReadingRecord`");
        _db.execSQL("DROP TABLE IF EXISTS `UserEvent`");
        _db.execSQL("DROP TABLE IF EXISTS `SubTitleInfoAsset`");
        _db.execSQL("DROP TABLE IF EXISTS `IPlusCache`");
        _db.execSQL("DROP TABLE IF EXISTS `BookChapterAssetsStatus`");
        _db.execSQL("DROP TABLE IF EXISTS `ChapterStatistic`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered; the indexed loop calls them in
        // list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the tracker is initialised and before the callbacks run,
        // because both may use the database through this instance.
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
        // For each table, the code builds the expected columns, foreign keys and indices, reads
        // the live schema with TableInfo.read, and compares the two. Each map is sized to its
        // column count, five here.
        final HashMap<String, TableInfo.Column> _columnsUserReadingRecord = new HashMap<String, TableInfo.Column>(5);
        // TableInfo.Column takes the name, the type, the not-null flag and the primary-key
        // position. 1 marks bookId as the first key column; 0 means the column is not part of the
        // key.
        _columnsUserReadingRecord.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 1));
        _columnsUserReadingRecord.put("chapterId", new TableInfo.Column("chapterId", "TEXT", true, 0));
        _columnsUserReadingRecord.put("module", new TableInfo.Column("module", "TEXT", true, 0));
        _columnsUserReadingRecord.put("moduleOffset", new TableInfo.Column("moduleOffset", "INTEGER", true, 0));
        _columnsUserReadingRecord.put("finishedChapterIds", new TableInfo.Column("finishedChapterIds", "TEXT", true, 0));
        // The expected table declares no foreign keys and no indices, so the comparison is made
        // against empty sets.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserReadingRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserReadingRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserReadingRecord = new TableInfo("UserReadingRecord", _columnsUserReadingRecord, _foreignKeysUserReadingRecord, _indicesUserReadingRecord);
        final TableInfo _existingUserReadingRecord = TableInfo.read(_db, "UserReadingRecord");
        // Any mismatch throws IllegalStateException with both schema dumps. Tables are checked in
        // order, so the first bad table stops the check and later tables are not examined.
        if (! _infoUserReadingRecord.equals(_existingUserReadingRecord)) {
          throw new IllegalStateException("Migration didn't properly handle UserReadingRecord(com.liulishuo.vira.book.db.entity.UserReadingRecord).\n"
                  + " Expected:\n" + _infoUserReadingRecord + "\n"
                  + " Found:\n" + _existingUserReadingRecord);
        }
        final HashMap<String, TableInfo.Column> _columnsUserEvent = new HashMap<String, TableInfo.Column>(8);
        // id is the sole key column (position 1) and not null, matching INTEGER PRIMARY KEY
        // AUTOINCREMENT NOT NULL in the create statement.
        _columnsUserEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        // false here matches the nullable userId column in the create statement; a NOT NULL column
        // would fail the comparison.
        _columnsUserEvent.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsUserEvent.put("bookId", new TableInfo.Column("bookId", "TEXT", false, 0));
        _columnsUserEvent.put("chapterId", new TableInfo.Column("chapterId", "TEXT", false, 0));
        _columnsUserEvent.put("module", new TableInfo.Column("module", "TEXT", false, 0));
        _columnsUserEvent.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsUserEvent.put("token", new TableInfo.Column("token", "TEXT", false, 0));
        _columnsUserEvent.put("playedAudio", new TableInfo.Column("playedAudio", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserEvent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserEvent = new TableInfo("UserEvent", _columnsUserEvent, _foreignKeysUserEvent, _indicesUserEvent);
        final TableInfo _existingUserEvent = TableInfo.read(_db, "UserEvent");
        if (! _infoUserEvent.equals(_existingUserEvent)) {
          throw new IllegalStateException("Migration didn't properly handle UserEvent(com.liulishuo.vira.book.db.entity.UserEvent).\n"
                  + " Expected:\n" + _infoUserEvent + "\n"
                  + " Found:\n" + _existingUserEvent);
        }
        final HashMap<String, TableInfo.Column> _columnsSubTitleInfoAsset = new HashMap<String, TableInfo.Column>(4);
        _columnsSubTitleInfoAsset.put("subTitleUrl", new TableInfo.Column("subTitleUrl", "TEXT", true, 1));
        _columnsSubTitleInfoAsset.put("chapterId", new TableInfo.Column("chapterId", "TEXT", true, 0));
        _columnsSubTitleInfoAsset.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 0));
        _columnsSubTitleInfoAsset.put("chapterModuleType", new TableInfo.Column("chapterModuleType", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubTitleInfoAsset = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubTitleInfoAsset = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubTitleInfoAsset = new TableInfo("SubTitleInfoAsset", _columnsSubTitleInfoAsset, _foreignKeysSubTitleInfoAsset, _indicesSubTitleInfoAsset);
        final TableInfo _existingSubTitleInfoAsset = TableInfo.read(_db, "SubTitleInfoAsset");
        if (! _infoSubTitleInfoAsset.equals(_existingSubTitleInfoAsset)) {
          throw new IllegalStateException("Migration didn't properly handle SubTitleInfoAsset(com.liulishuo.vira.book.db.entity.SubTitleInfoAsset).\n"
                  + " Expected:\n" + _infoSubTitleInfoAsset + "\n"
                  + " Found:\n" + _existingSubTitleInfoAsset);
        }
        final HashMap<String, TableInfo.Column> _columnsIPlusCache = new HashMap<String, TableInfo.Column>(6);
        // Key positions follow PRIMARY KEY(userId, bookId, chapterId): userId 1, bookId 2,
        // chapterId 3. Listing the key in another order in the create statement would break the
        // match.
        _columnsIPlusCache.put("userId", new TableInfo.Column("userId", "TEXT", true, 1));
        _columnsIPlusCache.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 2));
        _columnsIPlusCache.put("chapterId", new TableInfo.Column("chapterId", "TEXT", true, 3));
        _columnsIPlusCache.put("lastUpdatedDate", new TableInfo.Column("lastUpdatedDate", "TEXT", true, 0));
        _columnsIPlusCache.put("iPlus1Words", new TableInfo.Column("iPlus1Words", "TEXT", true, 0));
        _columnsIPlusCache.put("iPlus2Words", new TableInfo.Column("iPlus2Words", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIPlusCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIPlusCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIPlusCache = new TableInfo("IPlusCache", _columnsIPlusCache, _foreignKeysIPlusCache, _indicesIPlusCache);
        final TableInfo _existingIPlusCache = TableInfo.read(_db, "IPlusCache");
        if (! _infoIPlusCache.equals(_existingIPlusCache)) {
          throw new IllegalStateException("Migration didn't properly handle IPlusCache(com.liulishuo.vira.book.db.entity.IPlusCache).\n"
                  + " Expected:\n" + _infoIPlusCache + "\n"
                  + " Found:\n" + _existingIPlusCache);
        }
        final HashMap<String, TableInfo.Column> _columnsBookChapterAssetsStatus = new HashMap<String, TableInfo.Column>(6);
        // bookId 1 and chapterId 2 follow PRIMARY KEY(bookId, chapterId).
        _columnsBookChapterAssetsStatus.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 1));
        _columnsBookChapterAssetsStatus.put("chapterId", new TableInfo.Column("chapterId", "TEXT", true, 2));
        _columnsBookChapterAssetsStatus.put("lastContentResUrl", new TableInfo.Column("lastContentResUrl", "TEXT", true, 0));
        // Nullable, matching the TEXT column without NOT NULL.
        _columnsBookChapterAssetsStatus.put("lastSubtitleResUrl", new TableInfo.Column("lastSubtitleResUrl", "TEXT", false, 0));
        _columnsBookChapterAssetsStatus.put("contentActionStage", new TableInfo.Column("contentActionStage", "INTEGER", true, 0));
        _columnsBookChapterAssetsStatus.put("subtitleActionStage", new TableInfo.Column("subtitleActionStage", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookChapterAssetsStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookChapterAssetsStatus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookChapterAssetsStatus = new TableInfo("BookChapterAssetsStatus", _columnsBookChapterAssetsStatus, _foreignKeysBookChapterAssetsStatus, _indicesBookChapterAssetsStatus);
        final TableInfo _existingBookChapterAssetsStatus = TableInfo.read(_db, "BookChapterAssetsStatus");
        if (! _infoBookChapterAssetsStatus.equals(_existingBookChapterAssetsStatus)) {
          throw new IllegalStateException("Migration didn't properly handle BookChapterAssetsStatus(com.liulishuo.vira.book.db.entity.BookChapterAssetsStatus).\n"
                  + " Expected:\n" + _infoBookChapterAssetsStatus + "\n"
                  + " Found:\n" + _existingBookChapterAssetsStatus);
        }
        final HashMap<String, TableInfo.Column> _columnsChapterStatistic = new HashMap<String, TableInfo.Column>(3);
        // chapterId is the single key column, so only one statistic row exists per chapter.
        _columnsChapterStatistic.put("chapterId", new TableInfo.Column("chapterId", "TEXT", true, 1));
        _columnsChapterStatistic.put("textWordsCount", new TableInfo.Column("textWordsCount", "INTEGER", true, 0));
        _columnsChapterStatistic.put("knowledgePointCount", new TableInfo.Column("knowledgePointCount", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChapterStatistic = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChapterStatistic = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChapterStatistic = new TableInfo("ChapterStatistic", _columnsChapterStatistic, _foreignKeysChapterStatistic, _indicesChapterStatistic);
        final TableInfo _existingChapterStatistic = TableInfo.read(_db, "ChapterStatistic");
        if (! _infoChapterStatistic.equals(_existingChapterStatistic)) {
          throw new IllegalStateException("Migration didn't properly handle ChapterStatistic(com.liulishuo.vira.book.db.entity.ChapterStatistic).\n"
                  + " Expected:\n" + _infoChapterStatistic + "\n"
                  + " Found:\n" + _existingChapterStatistic);
        }
      }
    }, "df414704cc42ec7619f575177a55e5df", "dae738ec8e97e60f92a7917bfbdc3d97");
    // The file name comes from the Room configuration, and the callback above receives every
    // create, upgrade and open event.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory decides which SupportSQLiteOpenHelper implementation backs the
    // database.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Table names must match the created tables exactly. A table left out of this list would never
    // notify observers of its changes.
    return new InvalidationTracker(this, "UserReadingRecord","UserEvent","SubTitleInfoAsset","IPlusCache","BookChapterAssetsStatus","ChapterStatistic");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the configuration allows main-thread queries,
    // because the deletes and VACUUM below can block.
    super.assertNotMainThread();
    // Opening the writable database may itself trigger creation, migration and onOpen.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes share one transaction, so either every table is emptied or, if a statement
      // throws, none of them is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `UserReadingRecord`");
      _db.execSQL("DELETE FROM `UserEvent`");
      _db.execSQL("DELETE FROM `SubTitleInfoAsset`");
      _db.execSQL("DELETE FROM `IPlusCache`");
      _db.execSQL("DELETE FROM `BookChapterAssetsStatus`");
      _db.execSQL("DELETE FROM `ChapterStatistic`");
      super.setTransactionSuccessful();
    } finally {
      // The transaction is ended even when a delete throws; it rolls back unless
      // setTransactionSuccessful was reached.
      super.endTransaction();
      // Runs in every case, including after a rollback. A full checkpoint moves write-ahead-log
      // pages into the main file, and the cursor is closed at once since only the side effect
      // matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot run VACUUM inside a transaction, so it is skipped when an outer transaction
      // is still open on this connection.
      if (!_db.inTransaction()) {
        // Rebuilds the file to release the space freed by the deletes.
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserReadingRecordDao getUserReadingRecordDao() {
    // Fast path without locking; once set, the field never changes back to null, so later calls
    // return the same instance.
    if (userReadingRecordDao != null) {
      return userReadingRecordDao;
    } else {
      // All five getters lock on this same object. The second null check stops two threads that
      // both missed the fast path from building two DAOs.
      synchronized(this) {
        if(userReadingRecordDao == null) {
          // The DAO receives this database, so its queries go through the shared open helper and
          // tracker.
          userReadingRecordDao = new ReadingRecordDaoImpl(this);
        }
        return userReadingRecordDao;
      }
    }
  }

  @Override
  public UserEventDao getUserEventDao() {
    if (userEventDao != null) {
      return userEventDao;
    } else {
      synchronized(this) {
        if(userEventDao == null) {
          // Same double-checked pattern as above, one UserEventDaoImpl per database instance.
          userEventDao = new UserEventDaoImpl(this);
        }
        return userEventDao;
      }
    }
  }

  @Override
  public IPlusCacheDao getIPlusCacheDao() {
    if (subTitleInfoAssetDao != null) {
      return subTitleInfoAssetDao;
    } else {
      synchronized(this) {
        if(subTitleInfoAssetDao == null) {
          // The IPlusCacheDao instance is built once and cached in subTitleInfoAssetDao.
          subTitleInfoAssetDao = new IPlusCacheDaoImpl(this);
        }
        return subTitleInfoAssetDao;
      }
    }
  }

  @Override
  public ChapterAssetsStatusDao getChapterAssetsStatusDao() {
    if (iPlusCacheDao != null) {
      return iPlusCacheDao;
    } else {
      synchronized(this) {
        if(iPlusCacheDao == null) {
          // A BookChapterAssetsStatusDaoImpl serves as the ChapterAssetsStatusDao and is cached in
          // iPlusCacheDao.
          iPlusCacheDao = new BookChapterAssetsStatusDaoImpl(this);
        }
        return iPlusCacheDao;
      }
    }
  }

  @Override
  public ChapterStatisticDao getChapterStatisticDao() {
    if (bookChapterAssetsStatusDao != null) {
      return bookChapterAssetsStatusDao;
    } else {
      synchronized(this) {
        if(bookChapterAssetsStatusDao == null) {
          // A ChapterStatisticDaoImpl is built once and cached in bookChapterAssetsStatusDao.
          bookChapterAssetsStatusDao = new ChapterStatisticDaoImpl(this);
        }
        return bookChapterAssetsStatusDao;
      }
    }
  }
}
