/*
 * Writes, deletes and lists ChapterAction events in the UserEvent table. Inserting maps each
 * action to eight columns: module, type and token go through converters, and a nullable Boolean
 * becomes 1, 0 or NULL. Deletes match on id alone. The lookup rebuilds at most 50 actions for one
 * user and sets each id after construction. Each write, including a batch delete, runs in a single
 * transaction.
 */
package com.liulishuo.vira.book.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.liulishuo.model.word.wsd.Token;
import com.liulishuo.vira.book.db.converters.ChapterModuleTypeConverter;
import com.liulishuo.vira.book.db.converters.ModelTypeConverter;
import com.liulishuo.vira.book.db.converters.TokenConverter;
import com.liulishuo.vira.book.db.cache.ChapterAction;
import com.liulishuo.vira.book.model.ChapterModuleType;
import com.liulishuo.vira.book.model.Type;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserEventDaoImpl implements UserEventDao {
  private final RoomDatabase __db;

  // Prepared once; binds the eight columns of one ChapterAction per insert.
  private final EntityInsertionAdapter __insertionAdapterOfChapterAction;

  private final ChapterModuleTypeConverter moduleConverter = new ChapterModuleTypeConverter();

  private final ModelTypeConverter typeConverter = new ModelTypeConverter();

  // Token objects are stored as JSON text and parsed back with the same instance in
  // findEventsByUserId.
  private final TokenConverter tokenConverter = new TokenConverter();

  // Binds only the id, so deletion ignores every other field of the passed action.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfChapterAction;

  private final SharedSQLiteStatement __deleteAdapterOfUserEventAsAllDeletion;

  public UserEventDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChapterAction = new EntityInsertionAdapter<ChapterAction>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `UserEvent`(`id`,`userId`,`bookId`,`chapterId`,`module`,`type`,`token`,`playedAudio`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChapterAction value) {
        stmt.bindLong(1, value.id);
        if (value.userId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userId);
        }
        if (value.bookId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.bookId);
        }
        if (value.chapterId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.chapterId);
        }
        final String _tmp = moduleConverter.toDbValue(value.module);
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        final String _tmp_1 = typeConverter.toDbValue(value.type);
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        final String _tmp_2 = tokenConverter.toJson(value.token);
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }

        // The entity's `accepted` Boolean goes into the playedAudio column: true gives 1, false
        // gives 0, null gives NULL.
        final Boolean playedAudio = value.accepted;
        final Integer accepted = playedAudio == null ? null : (playedAudio ? 1 : 0);
        if (accepted == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, accepted);
        }
      }
    };
    this.__deletionAdapterOfChapterAction = new EntityDeletionOrUpdateAdapter<ChapterAction>(__db) {
      @Override
      public String createQuery() {
        // An action whose id was never assigned (still 0) removes nothing unless some row has id
        // 0.
        return "DELETE FROM `UserEvent` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChapterAction value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__deleteAdapterOfUserEventAsAllDeletion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM UserEvent";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ChapterAction action) {
    // A failing insert skips setTransactionSuccessful, so endTransaction rolls it back and the
    // exception reaches the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfChapterAction.insert(action);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ChapterAction event) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfChapterAction.handle(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteList(final List<ChapterAction> events) {
    __db.beginTransaction();
    try {
      // All deletions share one transaction: if any throws, none of the list is removed.
      __deletionAdapterOfChapterAction.handleMultiple(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ChapterAction> findEventsByUserId(final String userId) {
    // A null userId binds NULL, which `userId = ?` never matches, so the result is an empty list.
    final String _sql = "SELECT * FROM UserEvent WHERE userId = ? LIMIT 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final Cursor cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfBookId = cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfChapterId = cursor.getColumnIndexOrThrow("chapterId");
      final int _cursorIndexOfModule = cursor.getColumnIndexOrThrow("module");
      final int _cursorIndexOfType = cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfToken = cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfPlayedAudio = cursor.getColumnIndexOrThrow("playedAudio");
      // Pre-sized to the row count, which LIMIT caps at 50.
      final List<ChapterAction> _result = new ArrayList<ChapterAction>(cursor.getCount());
      while(cursor.moveToNext()) {
        final ChapterAction _item;
        final String _tmpUserId;
        _tmpUserId = cursor.getString(_cursorIndexOfUserId);
        final String _tmpBookId;
        _tmpBookId = cursor.getString(_cursorIndexOfBookId);
        final String _tmpChapterId;
        _tmpChapterId = cursor.getString(_cursorIndexOfChapterId);
        final ChapterModuleType _tmpModule;
        final String _tmp;
        _tmp = cursor.getString(_cursorIndexOfModule);
        _tmpModule = moduleConverter.fromDbValue(_tmp);
        final Type _tmpType;
        final String _tmp_1;
        _tmp_1 = cursor.getString(_cursorIndexOfType);
        _tmpType = typeConverter.fromDbValue(_tmp_1);
        final Token _tmpToken;
        final String _tmp_2;
        _tmp_2 = cursor.getString(_cursorIndexOfToken);
        _tmpToken = tokenConverter.fromJson(_tmp_2);
        final Boolean _tmpPlayedAudio;
        final Integer _tmp_3;
        // Checked first because getInt cannot report NULL; a NULL column stays a null Boolean
        // instead of becoming false.
        if (cursor.isNull(_cursorIndexOfPlayedAudio)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = cursor.getInt(_cursorIndexOfPlayedAudio);
        }
        if (_tmp_3 == null) {
          _tmpPlayedAudio = null;
        } else {
          // Any nonzero value counts as true, e.g. a stored 2 reads back as true, 0 as false.
          _tmpPlayedAudio = _tmp_3 != 0;
        }
        // The constructor takes no id, so the row's id is copied onto the item afterwards; without
        // it, deleting a returned item would match id 0.
        _item = new ChapterAction(_tmpUserId,_tmpBookId,_tmpChapterId,_tmpModule,_tmpType,_tmpToken,_tmpPlayedAudio);
        final int _tmpId;
        _tmpId = cursor.getInt(_cursorIndexOfId);
        _item.id = _tmpId;
        _result.add(_item);
      }
      return _result;
    } finally {
      cursor.close();
      _statement.release();
    }
  }
}
