/*
 * Room-backed implementation of the playback DAO. The constructor keeps the database and builds an
 * insert-or-replace adapter that binds entity fields into a four-parameter statement. The lookup
 * binds the two key arguments and reads the first row into a new entity, or returns null when no
 * row matches.
 */
package com.liulishuo.vira.study.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.liulishuo.vira.study.db.entity.ArticlePlayBackEntity;

@SuppressWarnings("unchecked")
public final class ArticlePlayBackDaoImpl implements ArticlePlayBackDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfArticlePlayBackEntity;

  public ArticlePlayBackDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfArticlePlayBackEntity = new EntityInsertionAdapter<ArticlePlayBackEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert with an existing readingId and userId pair overwrite that
        // row's times rather than fail on the key.
        return "INSERT OR REPLACE INTO `ArticlePlayBackEntity`(`readingId`,`userId`,`audioPlaybackTime`,`readingPlaybackTime`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ArticlePlayBackEntity value) {
        // Parameter indices are 1-based and follow the column order in the INSERT; null ids are
        // bound as SQL NULL.
        if (value.readingId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.readingId);
        }
        if (value.userId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userId);
        }
        stmt.bindLong(3, value.audioPlaybackTime);
        stmt.bindLong(4, value.readingPlaybackTime);
      }
    };
  }

  @Override
  public ArticlePlayBackEntity findByReadingAndUser(String readingId, String userId) {
    final String _sql = "SELECT * FROM ArticlePlayBackEntity WHERE readingId = ? AND userId = ?";
    // Takes a pooled query object for two arguments; the finally block releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // SQL `= NULL` is never true, so a null readingId or userId matches no row and the method
    // returns null.
    if (readingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, readingId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are located by name once; a missing column throws before any row is read.
      final int _cursorIndexOfReadingId = _cursor.getColumnIndexOrThrow("readingId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfAudioPlaybackTime = _cursor.getColumnIndexOrThrow("audioPlaybackTime");
      final int _cursorIndexOfReadingPlaybackTime = _cursor.getColumnIndexOrThrow("readingPlaybackTime");
      final ArticlePlayBackEntity _result;
      if(_cursor.moveToFirst()) {
        final String _tmpReadingId;
        _tmpReadingId = _cursor.getString(_cursorIndexOfReadingId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final long _tmpAudioPlaybackTime;
        _tmpAudioPlaybackTime = _cursor.getLong(_cursorIndexOfAudioPlaybackTime);
        final long _tmpReadingPlaybackTime;
        _tmpReadingPlaybackTime = _cursor.getLong(_cursorIndexOfReadingPlaybackTime);
        _result = new ArticlePlayBackEntity(_tmpReadingId,_tmpUserId,_tmpAudioPlaybackTime,_tmpReadingPlaybackTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
