/*
 * Room database for one table that stores an audio and a reading playback time per reading and
 * user. createOpenHelper builds the SQLite helper, whose delegate creates, drops and checks that
 * table and relays create and open events to the registered callbacks. getPausedTimeDao lazily
 * builds one DAO bound to this database. clearAllTables empties the table, then checkpoints the
 * write-ahead log and vacuums the file.
 */
package com.liulishuo.vira.study.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.liulishuo.vira.study.db.dao.ArticlePlayBackDao;
import com.liulishuo.vira.study.db.dao.ArticlePlayBackDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public final class PausedTimeDB_Impl extends PausedTimeDB {
    /**
     * Volatile, so the unlocked read in getPausedTimeDao sees a fully built DAO once another
     * thread has published it.
     */
    private volatile ArticlePlayBackDao pausedTimeDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only this table is tracked, so observers of DAO queries are told to re-run when rows in
        // it change.
        return new InvalidationTracker(this, new String[]{"ArticlePlayBackEntity"});
    }

    @Override
    public void clearAllTables() {
        // Deleting and VACUUM block on disk I/O, so a main-thread call fails here.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `ArticlePlayBackEntity`");
            super.setTransactionSuccessful();
        } finally {
            // The transaction must end before the checkpoint and VACUUM, because VACUUM cannot run
            // inside a transaction.
            super.endTransaction();
            // A full checkpoint copies the write-ahead log into the main database file, so the
            // deleted rows leave the log too.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        DatabaseConfiguration databaseConfiguration = config;
        // Delegate(1) declares schema version 1. The first hash passed to RoomOpenHelper is the
        // same one written into room_master_table, and the helper compares the two on open.
        return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The composite primary key on readingId and userId allows one row per user for
                // each reading. A second insert for the same pair collides with the first.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ArticlePlayBackEntity` (`readingId` TEXT NOT NULL, `userId` TEXT NOT NULL, `audioPlaybackTime` INTEGER NOT NULL, `readingPlaybackTime` INTEGER NOT NULL, PRIMARY KEY(`readingId`, `userId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps exactly one identity row, id 42, even if table creation
                // runs again.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"ed8f9557ee34b2bc194bd528cda5049b\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `ArticlePlayBackEntity`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (PausedTimeDB_Impl.this.mCallbacks != null) {
                    int _size = PausedTimeDB_Impl.this.mCallbacks.size();
                    for (int i = 0; i < _size; i++) {
                        ((RoomDatabase.Callback) PausedTimeDB_Impl.this.mCallbacks.get(i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the invalidation tracker starts, because the tracker
                // works against the open database.
                PausedTimeDB_Impl.this.mDatabase = _db;
                PausedTimeDB_Impl.this.internalInitInvalidationTracker(_db);
                if (PausedTimeDB_Impl.this.mCallbacks != null) {
                    int _size = PausedTimeDB_Impl.this.mCallbacks.size();
                    for (int i = 0; i < _size; i++) {
                        ((RoomDatabase.Callback) PausedTimeDB_Impl.this.mCallbacks.get(i)).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // The last Column argument is the primary-key position: 1 and 2 for readingId and
                // userId, 0 for columns outside the key.
                HashMap<String, TableInfo.Column> _columnsArticlePlayBackEntity = new HashMap<>(4);
                _columnsArticlePlayBackEntity.put("readingId", new TableInfo.Column("readingId", "TEXT", true, 1));
                _columnsArticlePlayBackEntity.put("userId", new TableInfo.Column("userId", "TEXT", true, 2));
                _columnsArticlePlayBackEntity.put("audioPlaybackTime", new TableInfo.Column("audioPlaybackTime", "INTEGER", true, 0));
                _columnsArticlePlayBackEntity.put("readingPlaybackTime", new TableInfo.Column("readingPlaybackTime", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysArticlePlayBackEntity = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesArticlePlayBackEntity = new HashSet<>(0);
                TableInfo _infoArticlePlayBackEntity = new TableInfo("ArticlePlayBackEntity", _columnsArticlePlayBackEntity, _foreignKeysArticlePlayBackEntity, _indicesArticlePlayBackEntity);
                TableInfo _existingArticlePlayBackEntity = TableInfo.read(_db, "ArticlePlayBackEntity");
                // Any difference in columns, keys or indices from the live table throws, and the
                // message shows the expected and found schemas.
                if (!_infoArticlePlayBackEntity.equals(_existingArticlePlayBackEntity)) {
                    throw new IllegalStateException("Migration didn't properly handle ArticlePlayBackEntity(com.liulishuo.vira.study.db.entity.ArticlePlayBackEntity).\n Expected:\n" + _infoArticlePlayBackEntity + "\n Found:\n" + _existingArticlePlayBackEntity);
                }
            }
        }, "ed8f9557ee34b2bc194bd528cda5049b", "ad67aeadce6500794db29818553ed216")).build());
    }

    @Override
    public ArticlePlayBackDao getPausedTimeDao() {
        ArticlePlayBackDao articlePlayBackDao;
        // Fast path without a lock, used once the DAO exists.
        if (this.pausedTimeDao != null) {
            return this.pausedTimeDao;
        }
        synchronized (this) {
            // Checking again under the lock means two racing first callers still build just one
            // DAO.
            if (this.pausedTimeDao == null) {
                this.pausedTimeDao = new ArticlePlayBackDaoImpl(this);
            }
            articlePlayBackDao = this.pausedTimeDao;
        }
        return articlePlayBackDao;
    }
}
