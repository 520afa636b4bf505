/*
 * Implements DirtyExerciseTimeDao on a RoomDatabase for rows that hold an id, a user login and a
 * meta value. The constructor sets up an insert adapter and a delete adapter, and each write
 * method runs inside a transaction. The meta value is stored as the string that
 * ExerciseTimeMetaConverter gives. getByUserLogin rebuilds each ExerciseTimeMeta from that string
 * with the same converter, so metaToString and stringToMeta must stay inverse of each other.
 */
package com.liulishuo.vira.exercises.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.liulishuo.net.data_event.vira.ExerciseTimeMeta;
import com.liulishuo.vira.exercises.db.converter.ExerciseTimeMetaConverter;
import com.liulishuo.vira.exercises.db.entity.DirtyExerciseTimeModel;

import java.util.ArrayList;
import java.util.List;

public final class DirtyExerciseTimeDaoImpl implements DirtyExerciseTimeDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDirtyExerciseTimeModel;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDirtyExerciseTimeModel;

  private final ExerciseTimeMetaConverter metaConverter = new ExerciseTimeMetaConverter();

  public DirtyExerciseTimeDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDirtyExerciseTimeModel = new EntityInsertionAdapter<DirtyExerciseTimeModel>(__db) {
      @Override
      public String createQuery() {
        // Three placeholders: nullif maps an id of 0 to NULL so the database assigns it, and OR
        // ABORT makes a conflicting row throw.
        return "INSERT OR ABORT INTO `DirtyExerciseTimeModel`(`id`,`userLogin`,`meta`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DirtyExerciseTimeModel value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.userLogin);
        String _tmp;
        _tmp = metaConverter.metaToString(value.meta);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
      }
    };
    this.__deletionAdapterOfDirtyExerciseTimeModel = new EntityDeletionOrUpdateAdapter<DirtyExerciseTimeModel>(__db) {
      @Override
      public String createQuery() {
        // Matching on id alone means the models passed to deleteTimes must carry the ids they were
        // stored with, as the ones read by getByUserLogin do.
        return "DELETE FROM `DirtyExerciseTimeModel` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DirtyExerciseTimeModel value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public void insert(DirtyExerciseTimeModel time) {
    __db.beginTransaction();
    try {
      // Wrapping the single insert in a transaction means a thrown error leaves nothing written.
      __insertionAdapterOfDirtyExerciseTimeModel.insert(time);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTimes(List<DirtyExerciseTimeModel> time) {
    __db.beginTransaction();
    try {
      // Every row in the list is deleted by id within one transaction, so a failure partway rolls
      // back the earlier deletions.
      __deletionAdapterOfDirtyExerciseTimeModel.handleMultiple(time);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DirtyExerciseTimeModel> getByUserLogin(Long user) {
    // Returns at most 50 rows with no ORDER BY, so a user with 80 rows gets an unspecified 50 of
    // them.
    final String _sql = "SELECT * FROM DirtyExerciseTimeModel WHERE userLogin = ? LIMIT 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null login binds NULL, which userLogin = NULL never matches, giving an empty list.
    if (user == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, user);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserLogin = _cursor.getColumnIndexOrThrow("userLogin");
      final int _cursorIndexOfMeta = _cursor.getColumnIndexOrThrow("meta");
      final List<DirtyExerciseTimeModel> _result = new ArrayList<DirtyExerciseTimeModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DirtyExerciseTimeModel _item;
        final long _tmpUserLogin;
        _tmpUserLogin = _cursor.getLong(_cursorIndexOfUserLogin);
        final ExerciseTimeMeta _tmpMeta;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMeta);
        // A NULL meta column reaches stringToMeta as a null string.
        _tmpMeta = metaConverter.stringToMeta(_tmp);
        _item = new DirtyExerciseTimeModel(_tmpUserLogin,_tmpMeta);
        final int _tmpId;
        // The id is assigned after construction because the constructor takes only the login and
        // the meta.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.id = _tmpId;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The finally block frees the cursor and the pooled query even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }
}
