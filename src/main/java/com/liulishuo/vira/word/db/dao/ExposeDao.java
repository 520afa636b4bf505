/*
 * Room interface for the Expose table, where every query filters by userId and most also filter by
 * word. An insert replaces any row that clashes with it on a key, and ExposeDaoImpl carries out
 * each call against the database.
 */
package com.liulishuo.vira.word.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.liulishuo.vira.word.db.entity.Expose;

import java.util.List;

@Dao
public interface ExposeDao {
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insert(Expose expose);

  @Query("SELECT * FROM Expose WHERE userId = :userId AND word = :word")
  Expose find(String userId, String word);

  @Query("DELETE FROM Expose WHERE userId = :userId AND word = :word")
  void delete(String userId, String word);

  @Query("SELECT * FROM Expose WHERE userId = :userId")
  List<Expose> findByUserId(String userId);

  @Query("DELETE FROM Expose WHERE userId = :userId AND word IN (:words)")
  void deleteWords(String userId, List<String> words);
}
