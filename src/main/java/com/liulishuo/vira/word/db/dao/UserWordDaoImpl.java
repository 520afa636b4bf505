/*
 * Carries out UserWordDao against a RoomDatabase. One insert adapter and two shared statements,
 * remove and clear, are built once and reused. Each write runs in its own transaction that commits
 * only once it is marked successful, and shared statements go back for reuse in finally.
 * findByLemma maps at most the first row to a UserWordEntity.
 */
package com.liulishuo.vira.word.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.liulishuo.vira.word.db.entity.UserWordEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserWordDaoImpl implements UserWordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserWordEntity> __insertionAdapterOfUserWordEntity;

  private final SharedSQLiteStatement __preparedStmtOfRemove;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public UserWordDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserWordEntity = new EntityInsertionAdapter<UserWordEntity>(__db) {
      @Override
      public String createQuery() {
        // A clash on the wordLemma primary key replaces the old row, so inserting the same lemma
        // twice leaves one row.
        return "INSERT OR REPLACE INTO `UserWord` (`wordLemma`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserWordEntity value) {
        // bindString does not take null, so a null lemma binds as SQL NULL.
        if (value.getWordLemma() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getWordLemma());
        }
      }
    };
    this.__preparedStmtOfRemove = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM UserWord WHERE wordLemma = ?";
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM UserWord";
      }
    };
  }

  @Override
  public void insert(final UserWordEntity word) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserWordEntity.insert(word);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void remove(final String wordLemma) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemove.acquire();
    // A null lemma binds as NULL, and 'wordLemma = NULL' matches no row, so nothing is deleted.
    if (wordLemma == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, wordLemma);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemove.release(_stmt);
    }
  }

  @Override
  public UserWordEntity findByLemma(final String wordLemma) {
    final String _sql = "SELECT * FROM UserWord WHERE wordLemma = ?";
    // Pooled query with one argument, released together with the cursor in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (wordLemma == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, wordLemma);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfWordLemma = _cursor.getColumnIndexOrThrow("wordLemma");
      final UserWordEntity _result;
      // moveToFirst is false on an empty result, which gives null; only the first row is read.
      if (_cursor.moveToFirst()) {
        _result = new UserWordEntity(_cursor.getString(_cursorIndexOfWordLemma));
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
  public void clear() {
    // There are no arguments to bind, because the statement deletes every row in UserWord.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }
}
