/*
 * Stores one reading-position row per book in the UserReadingRecord table and reads it back into a
 * BookRecord. Inserting flattens the record's nested ReadingRecordModel into columns, turning the
 * module into a string and the finished-chapter set into JSON. updateChapterModule rewrites only
 * the position columns of one book through a statement that is reused across calls. Both lookups
 * run the same SELECT and rebuild the nested model with the same converter instances the writes
 * use. One lookup returns null when nothing matches; the other defers the query into an RxJava
 * Single that fails instead. Each write runs in its own transaction.
 */
package com.liulishuo.vira.book.db.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.liulishuo.vira.book.db.converters.ChapterModuleTypeConverter;
import com.liulishuo.vira.book.db.converters.SetConverter;
import com.liulishuo.vira.book.db.cache.BookRecord;
import com.liulishuo.vira.book.model.ChapterModuleType;
import com.liulishuo.vira.book.model.ReadingRecordModel;

import io.reactivex.Single;

import java.util.Set;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ReadingRecordDaoImpl implements UserReadingRecordDao {
  // Every statement, query and transaction in this class goes through this database.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfBookRecord;

  // Converter instances are shared by writes and reads, so a module or chapter set must decode
  // from the string its own encoding produced.
  private final ChapterModuleTypeConverter moduleConverter = new ChapterModuleTypeConverter();

  private final SetConverter finishedChapterIdsConverter = new SetConverter();

  // Compiled once and lent out by acquire/release, so concurrent callers do not share bindings.
  private final SharedSQLiteStatement __updateAdapterOfReadingRecordAsChapterModuleupdate;

  private final SharedSQLiteStatement __deleteAdapterOfReadingRecordAsAllDeletion;

  public ReadingRecordDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookRecord = new EntityInsertionAdapter<BookRecord>(__db) {
      @Override
      public String createQuery() {
        // On a uniqueness conflict SQLite deletes the clashing row and inserts this one instead of
        // failing; bind indexes 1 to 5 must follow this column order.
        return "INSERT OR REPLACE INTO `UserReadingRecord`(`bookId`,`chapterId`,`module`,`moduleOffset`,`finishedChapterIds`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookRecord value) {
        if (value.bookId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.bookId);
        }
        final ReadingRecordModel readingRecord = value.readingRecord;
        // A null readingRecord writes NULL into all four position columns, including moduleOffset,
        // which is otherwise always a number.
        if (readingRecord != null) {
          if (readingRecord.getChapterId() == null) {
            stmt.bindNull(2);
          } else {
            stmt.bindString(2, readingRecord.getChapterId());
          }
          final String _tmp = moduleConverter.toDbValue(readingRecord.getModule());
          if (_tmp == null) {
            stmt.bindNull(3);
          } else {
            stmt.bindString(3, _tmp);
          }
          stmt.bindLong(4, readingRecord.getModuleOffset());
          // The chapter-id set is stored as one JSON string column; a null result from the
          // converter is stored as NULL.
          final String _tmp_1 = finishedChapterIdsConverter.toJson(readingRecord.getFinishedChapterIds());
          if (_tmp_1 == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmp_1);
          }
        } else {
          stmt.bindNull(2);
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
        }
      }
    };
    this.__updateAdapterOfReadingRecordAsChapterModuleupdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only position columns change; finishedChapterIds keeps its stored value, and a bookId
        // with no row updates nothing rather than inserting.
        final String _query = "UPDATE UserReadingRecord SET chapterId = ?, module = ?, moduleOffset = ? WHERE bookId = ?";
        return _query;
      }
    };
    this.__deleteAdapterOfReadingRecordAsAllDeletion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM UserReadingRecord";
        return _query;
      }
    };
  }

  @Override
  public void insert(final BookRecord record) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in finally
    // rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBookRecord.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateChapterModule(final String bookId, final String chapterId,
      final ChapterModuleType module, final int moduleOffset) {
    // Acquired before the transaction and released in finally, so the statement returns to the
    // pool even when binding or execution throws.
    final SupportSQLiteStatement _stmt = __updateAdapterOfReadingRecordAsChapterModuleupdate.acquire();
    __db.beginTransaction();
    try {
      // Indexes follow the placeholders in the UPDATE: chapterId, module, moduleOffset, then
      // bookId in the WHERE clause.
      int _argIndex = 1;
      if (chapterId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, chapterId);
      }
      _argIndex = 2;
      final String _tmp = moduleConverter.toDbValue(module);
      if (_tmp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _tmp);
      }
      _argIndex = 3;
      _stmt.bindLong(_argIndex, moduleOffset);
      _argIndex = 4;
      if (bookId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, bookId);
      }
      // The count of changed rows is ignored, so a missing book is not reported.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateAdapterOfReadingRecordAsChapterModuleupdate.release(_stmt);
    }
  }

  @Override
  public BookRecord findByBookId(final String bookId) {
    final String _sql = "SELECT * FROM UserReadingRecord WHERE bookId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds SQL NULL, and `bookId = NULL` never matches, so a null argument always
    // yields null.
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    final Cursor cursor = __db.query(_statement);
    try {
      // Throws IllegalArgumentException if the table lacks any of these columns, before any row is
      // read.
      final int _cursorIndexOfBookId = cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfChapterId = cursor.getColumnIndexOrThrow("chapterId");
      final int _cursorIndexOfModule = cursor.getColumnIndexOrThrow("module");
      final int _cursorIndexOfModuleOffset = cursor.getColumnIndexOrThrow("moduleOffset");
      final int _cursorIndexOfFinishedChapterIds = cursor.getColumnIndexOrThrow("finishedChapterIds");
      final BookRecord _result;
      // Only the first row is read; an empty cursor gives null.
      if(cursor.moveToFirst()) {
        final String _tmpBookId;
        _tmpBookId = cursor.getString(_cursorIndexOfBookId);
        final ReadingRecordModel _tmpReadingRecord;
        final String _tmpChapterId;
        _tmpChapterId = cursor.getString(_cursorIndexOfChapterId);
        final ChapterModuleType _tmpModule;
        final String _tmp;
        _tmp = cursor.getString(_cursorIndexOfModule);
        _tmpModule = moduleConverter.fromDbValue(_tmp);
        final int _tmpModuleOffset;
        _tmpModuleOffset = cursor.getInt(_cursorIndexOfModuleOffset);
        final Set<String> _tmpFinishedChapterIds;
        final String _tmp_1;
        _tmp_1 = cursor.getString(_cursorIndexOfFinishedChapterIds);
        _tmpFinishedChapterIds = finishedChapterIdsConverter.fromString(_tmp_1);
        // On read the nested model is always built, even for a row written with a null
        // readingRecord, whose columns are all NULL.
        _tmpReadingRecord = new ReadingRecordModel(_tmpChapterId, _tmpModule, _tmpModuleOffset, _tmpFinishedChapterIds);
        _result = new BookRecord(_tmpBookId,_tmpReadingRecord);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query object is released, so the statement is never
      // reused while its cursor is open.
      cursor.close();
      _statement.release();
    }
  }

  @Override
  public Single<BookRecord> findByBookIdSingle(final String bookId) {
    final String _sql = "SELECT * FROM UserReadingRecord WHERE bookId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    return Single.fromCallable(new Callable<BookRecord>() {
      @Override
      public BookRecord call() throws Exception {
        final Cursor cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfBookId = cursor.getColumnIndexOrThrow("bookId");
          final int _cursorIndexOfChapterId = cursor.getColumnIndexOrThrow("chapterId");
          final int _cursorIndexOfModule = cursor.getColumnIndexOrThrow("module");
          final int _cursorIndexOfModuleOffset = cursor.getColumnIndexOrThrow("moduleOffset");
          final int _cursorIndexOfFinishedChapterIds = cursor.getColumnIndexOrThrow("finishedChapterIds");
          final BookRecord _result;
          if(cursor.moveToFirst()) {
            final String _tmpBookId;
            _tmpBookId = cursor.getString(_cursorIndexOfBookId);
            final ReadingRecordModel _tmpReadingRecord;
            final String _tmpChapterId;
            _tmpChapterId = cursor.getString(_cursorIndexOfChapterId);
            final ChapterModuleType _tmpModule;
            final String _tmp;
            _tmp = cursor.getString(_cursorIndexOfModule);
            _tmpModule = moduleConverter.fromDbValue(_tmp);
            final int _tmpModuleOffset;
            _tmpModuleOffset = cursor.getInt(_cursorIndexOfModuleOffset);
            final Set<String> _tmpFinishedChapterIds;
            final String _tmp_1;
            _tmp_1 = cursor.getString(_cursorIndexOfFinishedChapterIds);
            _tmpFinishedChapterIds = finishedChapterIdsConverter.fromString(_tmp_1);
            _tmpReadingRecord = new ReadingRecordModel(_tmpChapterId, _tmpModule, _tmpModuleOffset, _tmpFinishedChapterIds);
            _result = new BookRecord(_tmpBookId,_tmpReadingRecord);
          } else {
            _result = null;
          }
          // A Single cannot emit null, so a missing row becomes an EmptyResultSetException error
          // carrying the SQL text.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the bound statement is kept so later subscriptions can
          // run it again.
          cursor.close();
        }
      }

      // The pooled statement is released only when the callable is garbage-collected, not after
      // each query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
