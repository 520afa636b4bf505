/*
 * Implements DirtyExerciseResultDao on a RoomDatabase. The constructor builds an insert adapter
 * and a delete adapter, and each write method runs one adapter call inside a transaction. The
 * result field is stored as the string that ResultReqConverter produces. getByUserLogin reads rows
 * back through a cursor and turns each string into a ResultReqModel with the same converter, so
 * resultToString and stringToResult must stay inverse of each other.
 */
package com.liulishuo.vira.exercises.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.liulishuo.vira.exercises.db.converter.ResultReqConverter;
import com.liulishuo.vira.exercises.db.entity.DirtyExerciseResultModel;
import com.liulishuo.vira.exercises.model.ResultReqModel;

import java.util.ArrayList;
import java.util.List;

public final class DirtyExerciseResultDaoImpl implements DirtyExerciseResultDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDirtyExerciseResultModel;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDirtyExerciseResultModel;

  private final ResultReqConverter resultConverter = new ResultReqConverter();

  public DirtyExerciseResultDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDirtyExerciseResultModel = new EntityInsertionAdapter<DirtyExerciseResultModel>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is sent as NULL through nullif, so the database assigns the id; OR ABORT
        // turns a constraint conflict into an exception.
        return "INSERT OR ABORT INTO `DirtyExerciseResultModel`(`id`,`userLogin`,`userExerciseId`,`result`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DirtyExerciseResultModel value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.userLogin);
        stmt.bindLong(3, value.userExerciseId);
        String _tmp;
        _tmp = resultConverter.resultToString(value.result);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
      }
    };
    this.__deletionAdapterOfDirtyExerciseResultModel = new EntityDeletionOrUpdateAdapter<DirtyExerciseResultModel>(__db) {
      @Override
      public String createQuery() {
        // Deletion keys on id only, so the model passed in must hold the id it was stored under;
        // an id that matches no row deletes nothing and raises no error.
        return "DELETE FROM `DirtyExerciseResultModel` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DirtyExerciseResultModel value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public void insert(DirtyExerciseResultModel result) {
    // If the insert throws, the transaction is ended without being marked successful, so nothing
    // is written and the exception reaches the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDirtyExerciseResultModel.insert(result);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(DirtyExerciseResultModel result) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfDirtyExerciseResultModel.handle(result);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DirtyExerciseResultModel> getByUserLogin(Long user) {
    // LIMIT 50 caps each call at 50 rows in no set order; for example, 70 matching rows give 50.
    final String _sql = "SELECT * FROM DirtyExerciseResultModel WHERE userLogin = ? LIMIT 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null login binds NULL, which the equality test never matches, so the list comes back
    // empty.
    if (user == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, user);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserLogin = _cursor.getColumnIndexOrThrow("userLogin");
      final int _cursorIndexOfUserExerciseId = _cursor.getColumnIndexOrThrow("userExerciseId");
      final int _cursorIndexOfResult = _cursor.getColumnIndexOrThrow("result");
      final List<DirtyExerciseResultModel> _result = new ArrayList<DirtyExerciseResultModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DirtyExerciseResultModel _item;
        final long _tmpUserLogin;
        _tmpUserLogin = _cursor.getLong(_cursorIndexOfUserLogin);
        final int _tmpUserExerciseId;
        _tmpUserExerciseId = _cursor.getInt(_cursorIndexOfUserExerciseId);
        final ResultReqModel _tmpResult;
        final String _tmp;
        // Cursor.getString returns null for a NULL column, and stringToResult then receives that
        // null.
        _tmp = _cursor.getString(_cursorIndexOfResult);
        _tmpResult = resultConverter.stringToResult(_tmp);
        _item = new DirtyExerciseResultModel(_tmpUserLogin,_tmpUserExerciseId,_tmpResult);
        // The id is not a constructor argument, so it is copied from the cursor after the model is
        // created.
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.id = _tmpId;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen in finally, so an exception while
      // reading still frees both.
      _cursor.close();
      _statement.release();
    }
  }
}
