/*
 * Declares the database operations on DirtyExerciseResultModel rows: inserting or deleting one row
 * per call, and reading at most 50 rows stored under one user login.
 */
package com.liulishuo.vira.exercises.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.liulishuo.vira.exercises.db.entity.DirtyExerciseResultModel;

import java.util.List;

@Dao
public interface DirtyExerciseResultDao {
  @Insert
  void insert(DirtyExerciseResultModel result);

  @Delete
  void delete(DirtyExerciseResultModel result);

  @Query("SELECT * FROM DirtyExerciseResultModel WHERE userLogin = :userLogin LIMIT 50")
  List<DirtyExerciseResultModel> getByUserLogin(Long userLogin);
}
