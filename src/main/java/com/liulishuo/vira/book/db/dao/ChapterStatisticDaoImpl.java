/*
 * Room implementation of ChapterStatisticDao that stores a chapter's word count and
 * knowledge-point count. Inserts bind three columns through an INSERT OR REPLACE adapter inside a
 * transaction. Both lookups run the same one-argument query and build the entity from the first
 * row. The blocking form returns null when nothing matches, while the Single form defers the query
 * until subscription and signals an error instead.
 */
package com.liulishuo.vira.book.db.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.liulishuo.vira.book.db.cache.ChapterStatistic;

import io.reactivex.Single;

import java.util.concurrent.Callable;

public final class ChapterStatisticDaoImpl
        implements ChapterStatisticDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter insertionAdapter;

    public ChapterStatisticDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.insertionAdapter = new EntityInsertionAdapter<ChapterStatistic>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE: a row that conflicts on a unique constraint is deleted and the new
                // one inserted, so repeated inserts keep the latest counts.
                return "INSERT OR REPLACE INTO `ChapterStatistic`"
                        + "(`chapterId`,`textWordsCount`,`knowledgePointCount`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ChapterStatistic value) {
                if (value.getChapterId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getChapterId());
                }
                // The counts are primitive ints bound directly as longs, so only chapterId can be
                // bound as NULL.
                stmt.bindLong(2, value.getTextWordsCount());
                stmt.bindLong(3, value.getKnowledgePointCount());
            }
        };
    }

    @Override
    public void insert(ChapterStatistic statistic) {
        // The write commits only if insert returns normally; otherwise endTransaction rolls it
        // back.
        __db.beginTransaction();
        try {
            insertionAdapter.insert(statistic);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public ChapterStatistic findByChapterId(String chapterId) {
        final String _sql = "SELECT * FROM ChapterStatistic WHERE chapterId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null chapterId binds NULL, which matches no row, so the result is null.
        if (chapterId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, chapterId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfChapterId = _cursor
                    .getColumnIndexOrThrow("chapterId");
            final int _cursorIndexOfTextWordsCount = _cursor
                    .getColumnIndexOrThrow("textWordsCount");
            final int _cursorIndexOfKnowledgePointCount = _cursor
                    .getColumnIndexOrThrow("knowledgePointCount");
            final ChapterStatistic _result;
            // Only the first row is read; an absent row gives the caller null, not an exception.
            if (_cursor.moveToFirst()) {
                final String _tmpChapterId;
                _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
                final int _tmpTextWordsCount;
                _tmpTextWordsCount = _cursor.getInt(_cursorIndexOfTextWordsCount);
                final int _tmpKnowledgePointCount;
                _tmpKnowledgePointCount = _cursor.getInt(_cursorIndexOfKnowledgePointCount);
                _result = new ChapterStatistic(_tmpChapterId,_tmpTextWordsCount,_tmpKnowledgePointCount);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Single<ChapterStatistic> findByChapterIdSingle(String chapterId) {
        final String _sql = "SELECT * FROM ChapterStatistic WHERE chapterId = ?";
        // Arguments are bound here, when the method is called, but the query runs only once the
        // Single is subscribed, and each subscription re-runs it with these same bindings.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (chapterId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, chapterId);
        }
        return Single.fromCallable(new Callable<ChapterStatistic>() {
            @Override
            public ChapterStatistic call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfChapterId = _cursor
                            .getColumnIndexOrThrow("chapterId");
                    final int _cursorIndexOfTextWordsCount = _cursor
                            .getColumnIndexOrThrow("textWordsCount");
                    final int _cursorIndexOfKnowledgePointCount = _cursor
                            .getColumnIndexOrThrow("knowledgePointCount");
                    final ChapterStatistic _result;
                    if (_cursor.moveToFirst()) {
                        final String _tmpChapterId;
                        _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
                        final int _tmpTextWordsCount;
                        _tmpTextWordsCount = _cursor.getInt(_cursorIndexOfTextWordsCount);
                        final int _tmpKnowledgePointCount;
                        _tmpKnowledgePointCount = _cursor.getInt(_cursorIndexOfKnowledgePointCount);
                        _result = new ChapterStatistic(_tmpChapterId,_tmpTextWordsCount,_tmpKnowledgePointCount);
                    } else {
                        _result = null;
                    }
                    // Unlike findByChapterId, a missing row is an error here: a Single cannot emit
                    // null, so EmptyResultSetException is thrown and reaches the subscriber as
                    // onError, with the SQL text in its message.
                    if(_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    // Each run closes only its cursor; the statement stays bound so later
                    // subscriptions can reuse it.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled statement is released only when this callable is finalized, which is
                // why call() leaves it open.
                _statement.release();
            }
        });
    }
}
