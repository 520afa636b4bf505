/*
 * Room data-access implementation for per-chapter asset status rows identified by a book id and a
 * chapter id. Insert and update each bind the six entity columns through a prepared adapter, and
 * each runs inside its own transaction. The two action stages are turned into integers by a shared
 * ActionStageConverter, and the lookup decodes them back through that same converter. The update
 * statement repeats both ids in its WHERE clause, so a row is found by the same bookId and
 * chapterId it is rewritten with.
 */
package com.liulishuo.vira.book.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.liulishuo.vira.book.db.cache.BookChapterAssetsStatus;
import com.liulishuo.vira.book.db.converters.ActionStageConverter;
import com.liulishuo.vira.book.tetris.manager.TetrisAssetsProcessor;

public final class BookChapterAssetsStatusDaoImpl
        implements ChapterAssetsStatusDao {
    /**
     * Database the adapters are bound to; it also supplies the transaction and query calls used by
     * every method here.
     */
    private final RoomDatabase __db;

    /**
     * Prepared INSERT OR ABORT adapter: an insert that conflicts with an existing row fails
     * instead of replacing it.
     */
    private final EntityInsertionAdapter insertionAdapter;

    /**
     * Prepared UPDATE adapter whose statement takes eight parameters, the six SET values followed
     * by the two key columns.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Shared by insert, update and read, so the action stages round-trip through one integer
     * encoding.
     */
    private final ActionStageConverter converter = new ActionStageConverter();

    public BookChapterAssetsStatusDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.insertionAdapter = new EntityInsertionAdapter<BookChapterAssetsStatus>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `BookChapterAssetsStatus`"
                        + "(`bookId`,`chapterId`,`lastContentResUrl`,`lastSubtitleResUrl`,"
                        + "`contentActionStage`,`subtitleActionStage`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt,
                             BookChapterAssetsStatus value) {
                // Parameter positions 1 to 6 follow the column order in the query above; a null
                // string is bound as SQL NULL rather than skipped, which keeps the positions
                // aligned.
                if (value.getBookId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getBookId());
                }
                if (value.getChapterId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getChapterId());
                }
                if (value.getLastContentResUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getLastContentResUrl());
                }
                if (value.getLastSubtitleResUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getLastSubtitleResUrl());
                }
                // The stages are always bound as integers, and the converter supplies the number
                // for each one.
                stmt.bindLong(5, converter.toDbValue(value.getContentActionStage()));
                stmt.bindLong(6, converter.toDbValue(value.getSubtitleActionStage()));
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<BookChapterAssetsStatus>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `BookChapterAssetsStatus` SET "
                        + "`bookId` = ?,`chapterId` = ?,`lastContentResUrl` = ?,`lastSubtitleResUrl` = ?,`contentActionStage` = ?,`subtitleActionStage` = ? WHERE `bookId` = ? AND `chapterId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt,
                             BookChapterAssetsStatus value) {
                if (value.getBookId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getBookId());
                }
                if (value.getChapterId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getChapterId());
                }
                if (value.getLastContentResUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getLastContentResUrl());
                }
                if (value.getLastSubtitleResUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getLastSubtitleResUrl());
                }
                stmt.bindLong(5, converter.toDbValue(value.getContentActionStage()));
                stmt.bindLong(6, converter.toDbValue(value.getSubtitleActionStage()));
                // Positions 7 and 8 fill the WHERE clause with the same ids. A null id binds NULL,
                // and because `= NULL` is never true in SQL, no row is updated in that case.
                if (value.getBookId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getBookId());
                }
                if (value.getChapterId() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getChapterId());
                }
            }
        };
    }

    @Override
    public void insert(BookChapterAssetsStatus status) {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
        // block rolls the write back.
        __db.beginTransaction();
        try {
            insertionAdapter.insert(status);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(BookChapterAssetsStatus status) {
        __db.beginTransaction();
        try {
            // handle runs the UPDATE for this entity; a status with no matching row changes
            // nothing and raises no error.
            updateAdapter.handle(status);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public BookChapterAssetsStatus getByBookAndChapter(String bookId, String chapterId) {
        final String _sql = "\n"
                + "        SELECT * FROM BookChapterAssetsStatus \n"
                + "        WHERE bookId = ?\n"
                + "        AND chapterId = ?\n"
                + "    ";
        // Acquires a pooled statement sized for two arguments; it must be released in the finally
        // block below so it goes back to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null id binds NULL, which the `=` comparison never matches, so the method then returns
        // null.
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        _argIndex = 2;
        if (chapterId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, chapterId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column indices are resolved by name once, before any row is read; a missing column
            // makes getColumnIndexOrThrow throw IllegalArgumentException.
            final int _cursorIndexOfBookId = _cursor
                    .getColumnIndexOrThrow("bookId");
            final int _cursorIndexOfChapterId = _cursor
                    .getColumnIndexOrThrow("chapterId");
            final int _cursorIndexOfLastContentResUrl = _cursor
                    .getColumnIndexOrThrow("lastContentResUrl");
            final int _cursorIndexOfLastSubtitleResUrl = _cursor
                    .getColumnIndexOrThrow("lastSubtitleResUrl");
            final int _cursorIndexOfContentActionStage = _cursor
                    .getColumnIndexOrThrow("contentActionStage");
            final int _cursorIndexOfSubtitleActionStage = _cursor
                    .getColumnIndexOrThrow("subtitleActionStage");
            final BookChapterAssetsStatus _result;
            // Only the first row is read, so any further rows with the same pair are ignored; an
            // empty result gives null.
            if (_cursor.moveToFirst()) {
                final String _tmpBookId;
                _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                final String _tmpChapterId;
                _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
                final String _tmpLastContentResUrl;
                _tmpLastContentResUrl = _cursor.getString(_cursorIndexOfLastContentResUrl);
                final String _tmpLastSubtitleResUrl;
                _tmpLastSubtitleResUrl = _cursor.getString(_cursorIndexOfLastSubtitleResUrl);
                final TetrisAssetsProcessor.ActionStage _tmpContentActionStage;
                final int _tmp;
                // The stage columns are read as ints and decoded by the converter, reversing the
                // binding done in insert and update.
                _tmp = _cursor.getInt(_cursorIndexOfContentActionStage);
                _tmpContentActionStage = converter.fromDbValue(_tmp);
                final TetrisAssetsProcessor.ActionStage _tmpSubtitleActionStage;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfSubtitleActionStage);
                _tmpSubtitleActionStage = converter.fromDbValue(_tmp_1);
                _result = new BookChapterAssetsStatus(_tmpBookId,_tmpChapterId,_tmpLastContentResUrl,_tmpLastSubtitleResUrl,_tmpContentActionStage,_tmpSubtitleActionStage);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the statement is released, both on a normal return and
            // on an exception.
            _cursor.close();
            _statement.release();
        }
    }
}
