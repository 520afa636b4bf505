/*
 * Declares the Room operations on UserEvent: insert one, delete one or many by entity, and fetch
 * at most 50 rows for a user, with no ORDER BY, so which rows come back is not fixed.
 */
package com.liulishuo.vira.book.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.liulishuo.vira.book.db.cache.ChapterAction;

import java.util.List;

@Dao
public interface UserEventDao {
  @Insert
  void insert(ChapterAction action);

  @Delete
  void deleteList(List<ChapterAction> events);

  @Delete
  void delete(ChapterAction event);

  @Query("SELECT * FROM UserEvent WHERE userId = :userId LIMIT 50")
  List<ChapterAction> findEventsByUserId(String userId);
}
