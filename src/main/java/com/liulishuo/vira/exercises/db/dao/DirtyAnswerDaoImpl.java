/*
 * Implements DirtyAnswerDao on a RoomDatabase. The constructor builds one insert adapter and one
 * delete adapter, whose bind methods copy model fields into statement parameters. Each write
 * method runs its adapter inside a transaction. The answer field is stored as the string that
 * AnswerConverter produces, and getByUserLogin turns that string back into an answer with the same
 * converter, so the two converter methods must stay inverse of each other.
 */
package com.liulishuo.vira.exercises.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.liulishuo.vira.exercises.db.converter.AnswerConverter;
import com.liulishuo.vira.exercises.db.entity.DirtyAnswerModel;
import com.liulishuo.vira.exercises.model.AnswerModel;

import java.util.ArrayList;
import java.util.List;

public final class DirtyAnswerDaoImpl implements DirtyAnswerDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDirtyAnswerModel;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDirtyAnswerModel;

  private final AnswerConverter answerConverter = new AnswerConverter();

  public DirtyAnswerDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDirtyAnswerModel = new EntityInsertionAdapter<DirtyAnswerModel>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so the database picks the row id for models that have
        // none yet; OR ABORT makes a constraint conflict throw instead of skipping the row.
        return "INSERT OR ABORT INTO `DirtyAnswerModel`(`id`,`userLogin`,`userExerciseId`,`answer`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DirtyAnswerModel value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.userLogin);
        stmt.bindLong(3, value.userExerciseId);
        String _tmp;
        _tmp = answerConverter.answerToString(value.answer);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
      }
    };
    this.__deletionAdapterOfDirtyAnswerModel = new EntityDeletionOrUpdateAdapter<DirtyAnswerModel>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by id alone, so a model must carry the id it was stored under, as the
        // models returned by getByUserLogin do.
        return "DELETE FROM `DirtyAnswerModel` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DirtyAnswerModel value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public void insertAnswers(List<DirtyAnswerModel> answers) {
    // The whole batch shares one transaction: if any row's insert throws, setTransactionSuccessful
    // is skipped and endTransaction rolls back the rows already written.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDirtyAnswerModel.insert(answers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAnswers(List<DirtyAnswerModel> answers) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfDirtyAnswerModel.handleMultiple(answers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DirtyAnswerModel> getByUserLogin(Long user) {
    // With LIMIT 50 and no ORDER BY, 120 matching rows give a list of 50, and nothing fixes which
    // 50 they are.
    final String _sql = "SELECT * FROM DirtyAnswerModel WHERE userLogin = ? LIMIT 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null login binds NULL, and userLogin = NULL is never true in SQL, so the method then
    // returns an empty list.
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
      final int _cursorIndexOfAnswer = _cursor.getColumnIndexOrThrow("answer");
      final List<DirtyAnswerModel> _result = new ArrayList<DirtyAnswerModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DirtyAnswerModel _item;
        final long _tmpUserLogin;
        _tmpUserLogin = _cursor.getLong(_cursorIndexOfUserLogin);
        final int _tmpUserExerciseId;
        _tmpUserExerciseId = _cursor.getInt(_cursorIndexOfUserExerciseId);
        final AnswerModel _tmpAnswer;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAnswer);
        _tmpAnswer = answerConverter.stringToAnswer(_tmp);
        _item = new DirtyAnswerModel(_tmpUserLogin,_tmpUserExerciseId,_tmpAnswer);
        // The constructor takes no id, so the id is read and assigned after the model is built.
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.id = _tmpId;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both cleanups sit in finally, so a failing column lookup still closes the cursor and
      // returns the query object to its pool.
      _cursor.close();
      _statement.release();
    }
  }
}
