/*
 * Stores and reads study-session records in two SQLite tables, SessionEntity and
 * CachedSessionEntity, through a Room database. The constructor builds one statement adapter for
 * each write operation. Each adapter pairs an SQL string with a bind method that copies entity
 * getters into numbered placeholders, and one shared StudyTimeTypeConverters instance turns module
 * and type values into strings. Each write method runs its adapter call inside a database
 * transaction, so a thrown exception rolls the write back. Each read method binds its arguments to
 * a pooled query, walks the cursor row by row, rebuilds entities with the same converters, and
 * closes the cursor and releases the query in a finally block.
 */
package com.liulishuo.vira.studytime.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.liulishuo.model.studytime.Type;
import com.liulishuo.vira.studytime.db.converter.StudyTimeTypeConverters;
import com.liulishuo.vira.studytime.db.entity.CachedSessionEntity;
import com.liulishuo.vira.studytime.db.entity.SessionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter fields below are declared with raw generic types, which is what the unchecked
 * warning suppression covers.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SessionDaoImpl extends SessionDao {
    // Every adapter statement, every query and every transaction below goes through this one
    // handle, so a transaction begun here covers the adapter statements run inside it.
    private final RoomDatabase __db;

    // Writes CachedSessionEntity rows using the ten-column INSERT OR REPLACE built in the
    // constructor.
    private final EntityInsertionAdapter __insertionAdapterOfCachedSessionEntity;

    private final EntityInsertionAdapter __insertionAdapterOfSessionEntity;

    // Removes CachedSessionEntity rows by actionTimestamp only; it is used both for single deletes
    // and for list deletes.
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCachedSessionEntity;

    // Removes SessionEntity rows by actionTimestamp only; only the list delete uses it.
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSessionEntity;

    // Rewrites a whole CachedSessionEntity row, matched by its actionTimestamp; SessionEntity has
    // no matching update adapter.
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfCachedSessionEntity;

    // One converter instance serves every bind and every read, so module and type values are
    // written and parsed with the same string mapping.
    private final StudyTimeTypeConverters __studyTimeTypeConverters = new StudyTimeTypeConverters();

    // Only builds the adapters and runs no SQL, so it is cheap to call. The RoomDatabase passed in
    // must be the one whose schema defines both tables, because every statement assumes their
    // column names.
    public SessionDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCachedSessionEntity = new EntityInsertionAdapter<CachedSessionEntity>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, an insert that clashes with an existing key replaces the old
                // row instead of throwing. The column order here fixes placeholder indices 1 to 10
                // used by bind below, so a change to either must be made in both.
                return "INSERT OR REPLACE INTO `CachedSessionEntity`(`actionTimestamp`,`userId`,`timestampDeltaSecond`,`duration`,`resourceId`,`resourceNeoId`,`module`,`type`,`foreground`,`extraJSON`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CachedSessionEntity value) {
                // actionTimestamp is a primitive long and is always bound. The delete and update
                // statements match rows by this column alone.
                stmt.bindLong(1, value.getActionTimestamp());
                // Android's statement API does not allow bindString with a null value, so each
                // nullable text column is checked first and bound with bindNull when empty.
                if (value.getUserId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserId());
                }
                stmt.bindLong(3, value.getTimestampDeltaSecond());
                stmt.bindLong(4, value.getDuration());
                // resourceId is a boxed Long. A null is stored as SQL NULL rather than 0, so the
                // read methods can tell a missing resource apart from id 0.
                if (value.getResourceId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getResourceId());
                }
                if (value.getResourceNeoId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getResourceNeoId());
                }
                final String _tmp;
                // The module is stored as the converter's string form. If the converter yields
                // null, the column is written as NULL, and the read path hands that null back to
                // stringToModule.
                _tmp = __studyTimeTypeConverters.moduleToString(value.getModule());
                if (_tmp == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, _tmp);
                }
                final String _tmp_1;
                // The type follows the same rule as the module: its string form goes in column 8,
                // and a null converter result is stored as NULL.
                _tmp_1 = __studyTimeTypeConverters.typeToString(value.getType());
                if (_tmp_1 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmp_1);
                }
                final int _tmp_2;
                // SQLite has no boolean type, so foreground is stored as an integer. For example,
                // true becomes 1 and false becomes 0; the readers treat any nonzero value as true.
                _tmp_2 = value.getForeground() ? 1 : 0;
                stmt.bindLong(9, _tmp_2);
                if (value.getExtraJSON() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getExtraJSON());
                }
            }
        };
        // Has the same column list, bind order and null handling as the cached-session insert
        // adapter, but targets SessionEntity. A column added to one table's entity has to be
        // reflected in both adapters and in every reader that builds that entity.
        this.__insertionAdapterOfSessionEntity = new EntityInsertionAdapter<SessionEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `SessionEntity`(`actionTimestamp`,`userId`,`timestampDeltaSecond`,`duration`,`resourceId`,`resourceNeoId`,`module`,`type`,`foreground`,`extraJSON`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SessionEntity value) {
                stmt.bindLong(1, value.getActionTimestamp());
                if (value.getUserId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserId());
                }
                stmt.bindLong(3, value.getTimestampDeltaSecond());
                stmt.bindLong(4, value.getDuration());
                if (value.getResourceId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getResourceId());
                }
                if (value.getResourceNeoId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getResourceNeoId());
                }
                final String _tmp;
                _tmp = __studyTimeTypeConverters.moduleToString(value.getModule());
                if (_tmp == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, _tmp);
                }
                final String _tmp_1;
                _tmp_1 = __studyTimeTypeConverters.typeToString(value.getType());
                if (_tmp_1 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmp_1);
                }
                final int _tmp_2;
                _tmp_2 = value.getForeground() ? 1 : 0;
                stmt.bindLong(9, _tmp_2);
                if (value.getExtraJSON() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getExtraJSON());
                }
            }
        };
        // Only actionTimestamp from the passed entity is used, so its other fields may differ from
        // the stored row. If no row has that timestamp, the statement changes nothing and does not
        // throw.
        this.__deletionAdapterOfCachedSessionEntity = new EntityDeletionOrUpdateAdapter<CachedSessionEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `CachedSessionEntity` WHERE `actionTimestamp` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CachedSessionEntity value) {
                stmt.bindLong(1, value.getActionTimestamp());
            }
        };
        // Uses the same key-only delete as the cached table. Two SessionEntity objects with equal
        // actionTimestamp delete the same row.
        this.__deletionAdapterOfSessionEntity = new EntityDeletionOrUpdateAdapter<SessionEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `SessionEntity` WHERE `actionTimestamp` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SessionEntity value) {
                stmt.bindLong(1, value.getActionTimestamp());
            }
        };
        this.__updateAdapterOfCachedSessionEntity = new EntityDeletionOrUpdateAdapter<CachedSessionEntity>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation throw and undo this statement. If the
                // WHERE key matches no row, zero rows change and no error is raised, so this
                // update never inserts.
                return "UPDATE OR ABORT `CachedSessionEntity` SET `actionTimestamp` = ?,`userId` = ?,`timestampDeltaSecond` = ?,`duration` = ?,`resourceId` = ?,`resourceNeoId` = ?,`module` = ?,`type` = ?,`foreground` = ?,`extraJSON` = ? WHERE `actionTimestamp` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CachedSessionEntity value) {
                stmt.bindLong(1, value.getActionTimestamp());
                if (value.getUserId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserId());
                }
                stmt.bindLong(3, value.getTimestampDeltaSecond());
                stmt.bindLong(4, value.getDuration());
                if (value.getResourceId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getResourceId());
                }
                if (value.getResourceNeoId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getResourceNeoId());
                }
                final String _tmp;
                _tmp = __studyTimeTypeConverters.moduleToString(value.getModule());
                if (_tmp == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, _tmp);
                }
                final String _tmp_1;
                _tmp_1 = __studyTimeTypeConverters.typeToString(value.getType());
                if (_tmp_1 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmp_1);
                }
                final int _tmp_2;
                _tmp_2 = value.getForeground() ? 1 : 0;
                stmt.bindLong(9, _tmp_2);
                if (value.getExtraJSON() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getExtraJSON());
                }
                // Placeholder 11 is the WHERE key, and it comes from the same getter as
                // placeholder 1. For example, an entity with actionTimestamp 5000 binds 5000 to
                // both, so this update rewrites that row in place and cannot move it to another
                // timestamp.
                stmt.bindLong(11, value.getActionTimestamp());
            }
        };
    }

    @Override
    public void insertCachedSession(final CachedSessionEntity session) {
        // setTransactionSuccessful is reached only if insert returns normally. If insert throws,
        // endTransaction in the finally block rolls the transaction back and the exception still
        // reaches the caller.
        __db.beginTransaction();
        try {
            __insertionAdapterOfCachedSessionEntity.insert(session);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertSession(final SessionEntity session) {
        // Follows the same commit-or-roll-back pattern as insertCachedSession, applied to the
        // SessionEntity insert adapter.
        __db.beginTransaction();
        try {
            __insertionAdapterOfSessionEntity.insert(session);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteCachedSession(final CachedSessionEntity session) {
        __db.beginTransaction();
        try {
            // handle runs the key-only delete once for this entity inside the surrounding
            // transaction.
            __deletionAdapterOfCachedSessionEntity.handle(session);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteCachedSessions(final List<CachedSessionEntity> list) {
        __db.beginTransaction();
        try {
            // handleMultiple runs the delete once per list element inside this single transaction.
            // Either every matched row is removed, or an exception part way through rolls back all
            // of them. An empty list commits with nothing changed.
            __deletionAdapterOfCachedSessionEntity.handleMultiple(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteSessions(final List<SessionEntity> list) {
        __db.beginTransaction();
        try {
            // Uses the same all-or-nothing list delete as deleteCachedSessions, applied to
            // SessionEntity rows keyed by actionTimestamp.
            __deletionAdapterOfSessionEntity.handleMultiple(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateCachedSession(final CachedSessionEntity session) {
        __db.beginTransaction();
        try {
            // Commits the single-row update. A missing row is not an error here, because handle
            // simply affects zero rows.
            __updateAdapterOfCachedSessionEntity.handle(session);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void migrateCachedSessions() {
        __db.beginTransaction();
        try {
            // Runs the superclass migration inside one transaction, so its writes commit together
            // or not at all. If it calls other methods of this DAO, their transactions nest inside
            // this one, and an exception from any of them rolls back the whole migration.
            super.migrateCachedSessions();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<CachedSessionEntity> getAllCachedSessions() {
        // There is no WHERE clause, so this returns cached rows for every user. There is no ORDER
        // BY either, so callers should not rely on row order. The read runs without an explicit
        // transaction.
        final String _sql = "SELECT * FROM CachedSessionEntity";
        // Takes a query object with zero arguments from Room's pool. It must be released in the
        // finally block below after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up once by name before the loop. getColumnIndexOrThrow
            // throws IllegalArgumentException if the table lacks a column, so a schema that no
            // longer matches this list fails here before any row is read.
            final int _cursorIndexOfActionTimestamp = _cursor.getColumnIndexOrThrow("actionTimestamp");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfTimestampDeltaSecond = _cursor.getColumnIndexOrThrow("timestampDeltaSecond");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfResourceId = _cursor.getColumnIndexOrThrow("resourceId");
            final int _cursorIndexOfResourceNeoId = _cursor.getColumnIndexOrThrow("resourceNeoId");
            final int _cursorIndexOfModule = _cursor.getColumnIndexOrThrow("module");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfForeground = _cursor.getColumnIndexOrThrow("foreground");
            final int _cursorIndexOfExtraJSON = _cursor.getColumnIndexOrThrow("extraJSON");
            // The list is presized to the cursor's row count. An empty table returns an empty
            // list, never null.
            final List<CachedSessionEntity> _result = new ArrayList<CachedSessionEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CachedSessionEntity _item;
                final long _tmpActionTimestamp;
                _tmpActionTimestamp = _cursor.getLong(_cursorIndexOfActionTimestamp);
                final String _tmpUserId;
                // For a NULL column, Cursor.getString returns null, so nullable text such as
                // userId, resourceNeoId and extraJSON comes back as null without an explicit
                // check.
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                final int _tmpTimestampDeltaSecond;
                _tmpTimestampDeltaSecond = _cursor.getInt(_cursorIndexOfTimestampDeltaSecond);
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                final Long _tmpResourceId;
                // getLong returns 0 for a NULL column, so the isNull check is what keeps a stored
                // NULL resourceId as null instead of turning it into 0.
                if (_cursor.isNull(_cursorIndexOfResourceId)) {
                    _tmpResourceId = null;
                } else {
                    _tmpResourceId = _cursor.getLong(_cursorIndexOfResourceId);
                }
                final String _tmpResourceNeoId;
                _tmpResourceNeoId = _cursor.getString(_cursorIndexOfResourceNeoId);
                final com.liulishuo.model.studytime.Module _tmpModule;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfModule);
                // The converter may receive null when the module column is NULL; what it returns
                // then is decided by stringToModule.
                _tmpModule = __studyTimeTypeConverters.stringToModule(_tmp);
                final Type _tmpType;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfType);
                _tmpType = __studyTimeTypeConverters.stringToType(_tmp_1);
                final boolean _tmpForeground;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfForeground);
                // This is the inverse of the 1 or 0 binding: 0 maps to false, and 1 or any other
                // nonzero value maps to true.
                _tmpForeground = _tmp_2 != 0;
                final String _tmpExtraJSON;
                _tmpExtraJSON = _cursor.getString(_cursorIndexOfExtraJSON);
                // The arguments are passed in the entity constructor's parameter order, which
                // matches the table column order above. Reordering either side silently swaps
                // fields of the same type.
                _item = new CachedSessionEntity(_tmpActionTimestamp,_tmpUserId,_tmpTimestampDeltaSecond,_tmpDuration,_tmpResourceId,_tmpResourceNeoId,_tmpModule,_tmpType,_tmpForeground,_tmpExtraJSON);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query goes back to the pool. Both run even when
            // reading a row throws, and the released statement must not be used afterwards.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<SessionEntity> getTopSessionsByUser(final String userId) {
        // LIMIT 50 caps the result at 50 rows. With no ORDER BY clause, the query itself sets no
        // order on which rows make up those 50.
        final String _sql = "SELECT * FROM SessionEntity WHERE userId = ? LIMIT 50";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null userId is bound as SQL NULL. In SQL, userId = NULL is never true, so a null
        // argument returns an empty list rather than rows with a null userId.
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        // The query runs outside any transaction, so it reads whatever is committed when the
        // cursor is filled.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfActionTimestamp = _cursor.getColumnIndexOrThrow("actionTimestamp");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfTimestampDeltaSecond = _cursor.getColumnIndexOrThrow("timestampDeltaSecond");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfResourceId = _cursor.getColumnIndexOrThrow("resourceId");
            final int _cursorIndexOfResourceNeoId = _cursor.getColumnIndexOrThrow("resourceNeoId");
            final int _cursorIndexOfModule = _cursor.getColumnIndexOrThrow("module");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfForeground = _cursor.getColumnIndexOrThrow("foreground");
            final int _cursorIndexOfExtraJSON = _cursor.getColumnIndexOrThrow("extraJSON");
            // Rows are rebuilt exactly as in getAllCachedSessions, except that they become
            // SessionEntity objects; the list holds at most 50 items.
            final List<SessionEntity> _result = new ArrayList<SessionEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SessionEntity _item;
                final long _tmpActionTimestamp;
                _tmpActionTimestamp = _cursor.getLong(_cursorIndexOfActionTimestamp);
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                final int _tmpTimestampDeltaSecond;
                _tmpTimestampDeltaSecond = _cursor.getInt(_cursorIndexOfTimestampDeltaSecond);
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                final Long _tmpResourceId;
                if (_cursor.isNull(_cursorIndexOfResourceId)) {
                    _tmpResourceId = null;
                } else {
                    _tmpResourceId = _cursor.getLong(_cursorIndexOfResourceId);
                }
                final String _tmpResourceNeoId;
                _tmpResourceNeoId = _cursor.getString(_cursorIndexOfResourceNeoId);
                final com.liulishuo.model.studytime.Module _tmpModule;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfModule);
                _tmpModule = __studyTimeTypeConverters.stringToModule(_tmp);
                final Type _tmpType;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfType);
                _tmpType = __studyTimeTypeConverters.stringToType(_tmp_1);
                final boolean _tmpForeground;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfForeground);
                _tmpForeground = _tmp_2 != 0;
                final String _tmpExtraJSON;
                _tmpExtraJSON = _cursor.getString(_cursorIndexOfExtraJSON);
                _item = new SessionEntity(_tmpActionTimestamp,_tmpUserId,_tmpTimestampDeltaSecond,_tmpDuration,_tmpResourceId,_tmpResourceNeoId,_tmpModule,_tmpType,_tmpForeground,_tmpExtraJSON);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing and releasing in this order returns the pooled statement even when building
            // a SessionEntity throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<SessionEntity> getSessionsByUser(final String userId) {
        // Has the same filter as getTopSessionsByUser but no row cap, so the list can hold every
        // session stored for the user.
        final String _sql = "SELECT * FROM SessionEntity WHERE userId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null userId matches no row here either, so the result is empty.
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfActionTimestamp = _cursor.getColumnIndexOrThrow("actionTimestamp");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfTimestampDeltaSecond = _cursor.getColumnIndexOrThrow("timestampDeltaSecond");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfResourceId = _cursor.getColumnIndexOrThrow("resourceId");
            final int _cursorIndexOfResourceNeoId = _cursor.getColumnIndexOrThrow("resourceNeoId");
            final int _cursorIndexOfModule = _cursor.getColumnIndexOrThrow("module");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfForeground = _cursor.getColumnIndexOrThrow("foreground");
            final int _cursorIndexOfExtraJSON = _cursor.getColumnIndexOrThrow("extraJSON");
            // An empty result gives an empty list, so callers can iterate without a null check.
            final List<SessionEntity> _result = new ArrayList<SessionEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SessionEntity _item;
                final long _tmpActionTimestamp;
                _tmpActionTimestamp = _cursor.getLong(_cursorIndexOfActionTimestamp);
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                final int _tmpTimestampDeltaSecond;
                _tmpTimestampDeltaSecond = _cursor.getInt(_cursorIndexOfTimestampDeltaSecond);
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                final Long _tmpResourceId;
                if (_cursor.isNull(_cursorIndexOfResourceId)) {
                    _tmpResourceId = null;
                } else {
                    _tmpResourceId = _cursor.getLong(_cursorIndexOfResourceId);
                }
                final String _tmpResourceNeoId;
                _tmpResourceNeoId = _cursor.getString(_cursorIndexOfResourceNeoId);
                final com.liulishuo.model.studytime.Module _tmpModule;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfModule);
                _tmpModule = __studyTimeTypeConverters.stringToModule(_tmp);
                final Type _tmpType;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfType);
                _tmpType = __studyTimeTypeConverters.stringToType(_tmp_1);
                final boolean _tmpForeground;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfForeground);
                _tmpForeground = _tmp_2 != 0;
                final String _tmpExtraJSON;
                _tmpExtraJSON = _cursor.getString(_cursorIndexOfExtraJSON);
                _item = new SessionEntity(_tmpActionTimestamp,_tmpUserId,_tmpTimestampDeltaSecond,_tmpDuration,_tmpResourceId,_tmpResourceNeoId,_tmpModule,_tmpType,_tmpForeground,_tmpExtraJSON);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<SessionEntity> getSessionsBeforeTimestamp(final String userId,
            final long timestamp) {
        // The bound is strict. With timestamp 1000, a row at 999 is returned and a row at exactly
        // 1000 is not.
        final String _sql = "SELECT * FROM SessionEntity WHERE userId = ? AND actionTimestamp < ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        // The timestamp is compared to actionTimestamp as a plain integer, so it must use the same
        // unit and origin as the stored values.
        _statement.bindLong(2, timestamp);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfActionTimestamp = _cursor.getColumnIndexOrThrow("actionTimestamp");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfTimestampDeltaSecond = _cursor.getColumnIndexOrThrow("timestampDeltaSecond");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfResourceId = _cursor.getColumnIndexOrThrow("resourceId");
            final int _cursorIndexOfResourceNeoId = _cursor.getColumnIndexOrThrow("resourceNeoId");
            final int _cursorIndexOfModule = _cursor.getColumnIndexOrThrow("module");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfForeground = _cursor.getColumnIndexOrThrow("foreground");
            final int _cursorIndexOfExtraJSON = _cursor.getColumnIndexOrThrow("extraJSON");
            // Each returned row still carries its own userId, which always equals the bound
            // argument because of the WHERE clause.
            final List<SessionEntity> _result = new ArrayList<SessionEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SessionEntity _item;
                final long _tmpActionTimestamp;
                _tmpActionTimestamp = _cursor.getLong(_cursorIndexOfActionTimestamp);
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                final int _tmpTimestampDeltaSecond;
                _tmpTimestampDeltaSecond = _cursor.getInt(_cursorIndexOfTimestampDeltaSecond);
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                final Long _tmpResourceId;
                if (_cursor.isNull(_cursorIndexOfResourceId)) {
                    _tmpResourceId = null;
                } else {
                    _tmpResourceId = _cursor.getLong(_cursorIndexOfResourceId);
                }
                final String _tmpResourceNeoId;
                _tmpResourceNeoId = _cursor.getString(_cursorIndexOfResourceNeoId);
                final com.liulishuo.model.studytime.Module _tmpModule;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfModule);
                _tmpModule = __studyTimeTypeConverters.stringToModule(_tmp);
                final Type _tmpType;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfType);
                _tmpType = __studyTimeTypeConverters.stringToType(_tmp_1);
                final boolean _tmpForeground;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfForeground);
                _tmpForeground = _tmp_2 != 0;
                final String _tmpExtraJSON;
                _tmpExtraJSON = _cursor.getString(_cursorIndexOfExtraJSON);
                _item = new SessionEntity(_tmpActionTimestamp,_tmpUserId,_tmpTimestampDeltaSecond,_tmpDuration,_tmpResourceId,_tmpResourceNeoId,_tmpModule,_tmpType,_tmpForeground,_tmpExtraJSON);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<SessionEntity> getSessionsSince(final String userId,
            final long timestamp) {
        // The bound is inclusive. With timestamp 1000, a row at exactly 1000 is returned here but
        // not by getSessionsBeforeTimestamp. The two queries with the same arguments therefore
        // split one user's rows with no overlap and no gap.
        final String _sql = "SELECT * FROM SessionEntity WHERE userId = ? AND actionTimestamp >= ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        // The timestamp is bound after userId because placeholder 2 in the SQL is the
        // actionTimestamp comparison.
        _statement.bindLong(2, timestamp);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfActionTimestamp = _cursor.getColumnIndexOrThrow("actionTimestamp");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfTimestampDeltaSecond = _cursor.getColumnIndexOrThrow("timestampDeltaSecond");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfResourceId = _cursor.getColumnIndexOrThrow("resourceId");
            final int _cursorIndexOfResourceNeoId = _cursor.getColumnIndexOrThrow("resourceNeoId");
            final int _cursorIndexOfModule = _cursor.getColumnIndexOrThrow("module");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfForeground = _cursor.getColumnIndexOrThrow("foreground");
            final int _cursorIndexOfExtraJSON = _cursor.getColumnIndexOrThrow("extraJSON");
            // If no session is at or after the timestamp, an empty list is returned.
            final List<SessionEntity> _result = new ArrayList<SessionEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SessionEntity _item;
                final long _tmpActionTimestamp;
                _tmpActionTimestamp = _cursor.getLong(_cursorIndexOfActionTimestamp);
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                final int _tmpTimestampDeltaSecond;
                _tmpTimestampDeltaSecond = _cursor.getInt(_cursorIndexOfTimestampDeltaSecond);
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                final Long _tmpResourceId;
                if (_cursor.isNull(_cursorIndexOfResourceId)) {
                    _tmpResourceId = null;
                } else {
                    _tmpResourceId = _cursor.getLong(_cursorIndexOfResourceId);
                }
                final String _tmpResourceNeoId;
                _tmpResourceNeoId = _cursor.getString(_cursorIndexOfResourceNeoId);
                final com.liulishuo.model.studytime.Module _tmpModule;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfModule);
                _tmpModule = __studyTimeTypeConverters.stringToModule(_tmp);
                final Type _tmpType;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfType);
                _tmpType = __studyTimeTypeConverters.stringToType(_tmp_1);
                final boolean _tmpForeground;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfForeground);
                _tmpForeground = _tmp_2 != 0;
                final String _tmpExtraJSON;
                _tmpExtraJSON = _cursor.getString(_cursorIndexOfExtraJSON);
                _item = new SessionEntity(_tmpActionTimestamp,_tmpUserId,_tmpTimestampDeltaSecond,_tmpDuration,_tmpResourceId,_tmpResourceNeoId,_tmpModule,_tmpType,_tmpForeground,_tmpExtraJSON);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor and the pooled statement are freed on every exit path, including an
            // exception thrown while converting module or type strings.
            _cursor.close();
            _statement.release();
        }
    }
}
