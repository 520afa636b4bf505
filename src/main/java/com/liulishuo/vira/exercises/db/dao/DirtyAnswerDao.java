/*
 * Declares the database operations on DirtyAnswerModel rows: inserting and deleting a batch of
 * rows at a time, and reading at most 50 rows stored under one user login.
 */
package com.liulishuo.vira.exercises.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.liulishuo.vira.exercises.db.entity.DirtyAnswerModel;

import java.util.List;

@Dao
public interface DirtyAnswerDao {
    @Insert
    void insertAnswers(List<DirtyAnswerModel> answers);

    @Delete
    void deleteAnswers(List<DirtyAnswerModel> answers);


    @Query("SELECT * FROM DirtyAnswerModel WHERE userLogin = :userLogin LIMIT 50")
    List<DirtyAnswerModel> getByUserLogin(Long userLogin);
}
