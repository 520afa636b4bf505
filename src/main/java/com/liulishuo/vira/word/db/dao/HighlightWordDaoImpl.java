/*
 * Carries out HighlightWordDao against a RoomDatabase. The insert and delete adapters share
 * bindKey, so both put userId at parameter 1 and word at 2, matching their SQL. Each write runs in
 * one transaction that commits only once it is marked successful, so a throw rolls it back, and
 * insertAll therefore stores all rows or none. findWords builds its IN list on each call and maps
 * each row back to a HighlightWord.
 */
package com.liulishuo.vira.word.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.liulishuo.vira.word.db.entity.HighlightWord;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HighlightWordDaoImpl implements HighlightWordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HighlightWord> __insertionAdapterOfHighlightWord;

  private final EntityDeletionOrUpdateAdapter<HighlightWord> __deletionAdapterOfHighlightWord;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public HighlightWordDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHighlightWord = new EntityInsertionAdapter<HighlightWord>(__db) {
      @Override
      public String createQuery() {
        // A row that clashes on a unique or primary key is deleted first, so adding an existing
        // pair again overwrites it rather than failing.
        return "INSERT OR REPLACE INTO `HighlightWord` (`userId`,`word`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HighlightWord value) {
        bindKey(stmt, value);
      }
    };
    this.__deletionAdapterOfHighlightWord = new EntityDeletionOrUpdateAdapter<HighlightWord>(__db) {
      @Override
      public String createQuery() {
        // Matches on both columns, so handle removes only the exact (userId, word) pair and leaves
        // the user's other words in place.
        return "DELETE FROM `HighlightWord` WHERE `userId` = ? AND `word` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HighlightWord value) {
        bindKey(stmt, value);
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM HighlightWord WHERE userId = ?";
      }
    };
  }

  // SQLite parameters count from 1. bindString does not take null, so a null field binds as SQL
  // NULL, which no '=' comparison matches.
  private static void bindKey(SupportSQLiteStatement stmt, HighlightWord value) {
    if (value.getUserId() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, value.getUserId());
    }
    if (value.getWord() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getWord());
    }
  }

  @Override
  public void insert(final HighlightWord word) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfHighlightWord.insert(word);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<HighlightWord> words) {
    __db.beginTransaction();
    try {
      // The adapter runs its one compiled insert for each element of the list, all inside this
      // transaction.
      __insertionAdapterOfHighlightWord.insert(words);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final HighlightWord word) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfHighlightWord.handle(word);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear(final String userId) {
    // The shared statement acquired here is released in finally, so the next clear can reuse it
    // even after a failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    if (userId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<HighlightWord> findWords(final String userId, final List<String> words) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM HighlightWord WHERE userId = ? AND word IN (");
    final int _inputSize = words.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count is the userId plus one per word, so three words give 4 arguments and 'IN
    // (?,?,?)'.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1 + _inputSize);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    int _argIndex = 2;
    for (String _item : words) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The cursor and the pooled query are closed and released in finally, even if a missing column
    // throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
      final List<HighlightWord> _result = new ArrayList<HighlightWord>(_cursor.getCount());
      // No ORDER BY is used, so rows come in whatever order SQLite yields. A word repeated in the
      // list does not repeat its row.
      while (_cursor.moveToNext()) {
        _result.add(new HighlightWord(_cursor.getString(_cursorIndexOfUserId), _cursor.getString(_cursorIndexOfWord)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
