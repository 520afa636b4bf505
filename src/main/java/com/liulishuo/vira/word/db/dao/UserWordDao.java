/*
 * Room interface over the UserWord table, which is keyed by wordLemma and has no per-user column.
 * clear empties the whole table, and a lookup returns one entity or null.
 */
package com.liulishuo.vira.word.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.liulishuo.vira.word.db.entity.UserWordEntity;

@Dao
public interface UserWordDao {
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insert(UserWordEntity word);

  @Query("DELETE FROM UserWord WHERE wordLemma = :wordLemma")
  void remove(String wordLemma);

  @Query("SELECT * FROM UserWord WHERE wordLemma = :wordLemma")
  UserWordEntity findByLemma(String wordLemma);

  @Query("DELETE FROM UserWord")
  void clear();
}
