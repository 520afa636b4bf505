/*
 * Declares the database operations on DirtyExerciseTimeModel rows: inserting one row, deleting a
 * batch of rows, and reading at most 50 rows stored under one user login.
 */
package com.liulishuo.vira.exercises.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.liulishuo.vira.exercises.db.entity.DirtyExerciseTimeModel;

import java.util.List;

@Dao
public interface DirtyExerciseTimeDao {
  @Insert
  void insert(DirtyExerciseTimeModel time);

  @Delete
  void deleteTimes(List<DirtyExerciseTimeModel> time);

  @Query("SELECT * FROM DirtyExerciseTimeModel WHERE userLogin = :userLogin LIMIT 50")
  List<DirtyExerciseTimeModel> getByUserLogin(Long userLogin);
}
