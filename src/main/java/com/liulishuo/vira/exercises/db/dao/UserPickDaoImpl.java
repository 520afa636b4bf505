/*
 * Implements UserPickDao on a RoomDatabase. The constructor builds an insert adapter for whole
 * UserPickModel rows and one shared DELETE statement that is compiled once and reused by every
 * deleteByWordAndUser call. Writes run inside transactions. The word query builds a pooled
 * statement on each call and returns the first column of every matching row.
 */
package com.liulishuo.vira.exercises.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.liulishuo.vira.exercises.db.entity.UserPickModel;

import java.util.ArrayList;
import java.util.List;

public final class UserPickDaoImpl implements UserPickDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfUserPickModel;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public UserPickDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserPickModel = new EntityInsertionAdapter<UserPickModel>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a new pick that breaks a uniqueness constraint removes the conflicting
        // row instead of failing.
        return "INSERT OR REPLACE INTO `UserPickModel`(`word`,`userId`,`resourceId`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserPickModel value) {
        // A null getter value is bound as SQL NULL, so a pick with missing fields can still be
        // stored.
        if (value.getWord() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getWord());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getResourceId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getResourceId());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM UserPickModel WHERE word=? AND userId=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(UserPickModel pick) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserPickModel.insert(pick);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByWordAndUser(String word, String userId) {
    // The statement is taken before the transaction begins and handed back in finally after
    // endTransaction, so the shared statement is returned even when binding or deleting throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null word or userId binds NULL, and word = NULL matches no row, so nothing is deleted.
      if (word == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, word);
      }
      _argIndex = 2;
      if (userId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, userId);
      }
      // The count of deleted rows is ignored, so deleting a word the user never picked is a silent
      // no-op.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<String> getWordsByResourceAndUser(String resourceId, String userId) {
    final String _sql = "SELECT word FROM UserPickModel WHERE resourceId=? AND userId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null resourceId or userId binds NULL, which matches nothing, so the word list comes back
    // empty.
    if (resourceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, resourceId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Index 0 is the word column, the only column the query selects.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally frees both even if reading a
      // row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
