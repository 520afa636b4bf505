/*
 * Room implementation of IPlusCacheDao that stores per-user, per-chapter rows holding two string
 * lists. The four id and date columns are stored as plain text, while the lists are written as
 * JSON strings through a ListConverter and parsed back on read. Inserts go through an INSERT OR
 * REPLACE adapter inside a transaction. The lookup binds all four strings and builds the entity
 * from the first matching row, or returns null when none matches.
 */
package com.liulishuo.vira.book.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.liulishuo.vira.book.db.cache.IPlusCache;
import com.liulishuo.vira.book.db.converters.ListConverter;

import java.util.List;

public final class IPlusCacheDaoImpl
        implements IPlusCacheDao {
    /**
     * Shared by bind and read, so both list columns use one JSON encoding.
     */
    private final ListConverter converter = new ListConverter();
    private final RoomDatabase __db;

    private final EntityInsertionAdapter insertionAdapter;

    public IPlusCacheDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.insertionAdapter = new EntityInsertionAdapter<IPlusCache>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE: a conflicting row is overwritten, so caching the same key again
                // stores the newest lists.
                return "INSERT OR REPLACE INTO `IPlusCache`"
                        + "(`userId`,`bookId`,`chapterId`,`lastUpdatedDate`,`iPlus1Words`,"
                        + "`iPlus2Words`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, IPlusCache value) {
                if (value.getUserId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUserId());
                }
                if (value.getBookId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getBookId());
                }
                if (value.getChapterId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getChapterId());
                }
                if (value.getLastUpdatedDate() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getLastUpdatedDate());
                }
                // Whether column 5 is NULL depends on the converter's output, not on the list
                // itself: whenever toJson returns null, NULL is bound.
                final String _tmp;
                _tmp = converter.toJson(value.getIPlus1Words());
                if (_tmp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp);
                }
                final String _tmp_1;
                // Column 6 follows the same rule for the second list.
                _tmp_1 = converter.toJson(value.getIPlus2Words());
                if (_tmp_1 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmp_1);
                }
            }
        };
    }

    @Override
    public void insert(IPlusCache cache) {
        __db.beginTransaction();
        try {
            // The insert commits only if the adapter returns normally; otherwise endTransaction
            // rolls it back.
            insertionAdapter.insert(cache);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public IPlusCache findByUserBookChapter(String userId, String bookId, String chapterId, String lastUpdatedDate) {
        final String _sql = "SELECT * FROM IPlusCache WHERE userId = ? AND bookId = ? AND chapterId = ? AND lastUpdatedDate = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        // Each null argument binds NULL, and since `= NULL` never matches, a null in any of the
        // four makes the lookup return null.
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 2;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        _argIndex = 3;
        if (chapterId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, chapterId);
        }
        _argIndex = 4;
        if (lastUpdatedDate == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, lastUpdatedDate);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // All six column indices are resolved by name before reading; a missing column throws
            // IllegalArgumentException.
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
            final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
            final int _cursorIndexOfLastUpdatedDate = _cursor.getColumnIndexOrThrow("lastUpdatedDate");
            final int _cursorIndexOfIPlus1Words = _cursor.getColumnIndexOrThrow("iPlus1Words");
            final int _cursorIndexOfIPlus2Words = _cursor.getColumnIndexOrThrow("iPlus2Words");
            final IPlusCache _result;
            // Only the first matching row is used.
            if(_cursor.moveToFirst()) {
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                final String _tmpBookId;
                _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                final String _tmpChapterId;
                _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
                final String _tmpLastUpdatedDate;
                _tmpLastUpdatedDate = _cursor.getString(_cursorIndexOfLastUpdatedDate);
                final List<String> _tmpIPlus1Words;
                final String _tmp;
                // The stored JSON, which may be NULL, is passed to the converter unchecked; what
                // it decodes to is decided by ListConverter.
                _tmp = _cursor.getString(_cursorIndexOfIPlus1Words);
                _tmpIPlus1Words = converter.fromJson(_tmp);
                final List<String> _tmpIPlus2Words;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfIPlus2Words);
                _tmpIPlus2Words = converter.fromJson(_tmp_1);
                _result = new IPlusCache(_tmpUserId,_tmpBookId,_tmpChapterId,_tmpLastUpdatedDate,_tmpIPlus1Words,_tmpIPlus2Words);
            } else{
                _result = null;
            }
            return _result;
        } finally {
            // The cursor and the pooled statement are released on every exit path, including
            // exceptions.
            _cursor.close();
            _statement.release();
        }
    }
}
