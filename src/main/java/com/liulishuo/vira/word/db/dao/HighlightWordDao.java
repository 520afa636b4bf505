/*
 * Room interface over HighlightWord rows, each a (userId, word) pair. Inserts replace on a key
 * clash, clear drops all of one user's rows, and findWords returns that user's rows whose word is
 * in a given list.
 */
package com.liulishuo.vira.word.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.liulishuo.vira.word.db.entity.HighlightWord;

import java.util.List;

@Dao
public interface HighlightWordDao {
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insert(HighlightWord word);

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insertAll(List<HighlightWord> words);

  @Delete
  void delete(HighlightWord word);

  @Query("DELETE FROM HighlightWord WHERE userId = :userId")
  void clear(String userId);

  @Query("SELECT * FROM HighlightWord WHERE userId = :userId AND word IN (:words)")
  List<HighlightWord> findWords(String userId, List<String> words);
}
