/*
 * Carries out the ExposeDao calls against a RoomDatabase. Writes go through a reusable insert
 * adapter, a shared delete statement, or a statement compiled per call for the word list. Each
 * write runs in its own transaction, which commits only once it is marked successful, so a throw
 * rolls it back. Reads share the query helper, which binds string arguments, maps rows to Expose
 * and closes the cursor. Nulls bind as SQL NULL, and since '= NULL' never matches, a null userId
 * or word finds and deletes nothing.
 */
package com.liulishuo.vira.word.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.liulishuo.vira.word.db.entity.Expose;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ExposeDaoImpl implements ExposeDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Expose> __insertionAdapterOfExpose;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public ExposeDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfExpose = new EntityInsertionAdapter<Expose>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE first deletes any row that clashes with the new one on a unique or
        // primary key, so inserting an Expose whose key already exists overwrites that row.
        return "INSERT OR REPLACE INTO `Expose` (`userId`,`word`,`count`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Expose value) {
        // bindString does not take null, so a null field binds as SQL NULL. The binding order here
        // must match the column list above: userId at 1, word at 2, count at 3.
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
        stmt.bindLong(3, value.getCount());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM Expose WHERE userId = ? AND word = ?";
      }
    };
  }

  @Override
  public void insert(final Expose expose) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfExpose.insert(expose);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Expose find(final String userId, final String word) {
    final List<Expose> _result = query("SELECT * FROM Expose WHERE userId = ? AND word = ?", userId, word);
    // Only the first matching row is returned, and an empty result gives null.
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public void delete(final String userId, final String word) {
    // acquire hands back the shared compiled statement. The release in finally lets the next
    // delete reuse it even after a failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    if (userId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, userId);
    }
    if (word == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, word);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<Expose> findByUserId(final String userId) {
    return query("SELECT * FROM Expose WHERE userId = ?", userId);
  }

  @Override
  public void deleteWords(final String userId, final List<String> words) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM Expose WHERE userId = ? AND word IN (");
    // The placeholder count follows the list: words [a, b] give 'IN (?,?)', with userId bound at
    // index 1, a at 2 and b at 3.
    final int _inputSize = words.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    // Compiled on each call, since the SQL text varies with the list size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
    if (userId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, userId);
    }
    int _argIndex = 2;
    for (String _item : words) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  private List<Expose> query(final String _sql, final String... args) {
    // Takes a pooled query sized to the argument count, and the arguments bind in order at indexes
    // 1 to n.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, args.length);
    for (int _i = 0; _i < args.length; _i++) {
      if (args[_i] == null) {
        _statement.bindNull(_i + 1);
      } else {
        _statement.bindString(_i + 1, args[_i]);
      }
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws when the result lacks the column, rather than returning -1.
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
      final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
      final List<Expose> _result = new ArrayList<Expose>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new Expose(_cursor.getString(_cursorIndexOfUserId), _cursor.getString(_cursorIndexOfWord), _cursor.getInt(_cursorIndexOfCount)));
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally keeps both from leaking when
      // row mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
