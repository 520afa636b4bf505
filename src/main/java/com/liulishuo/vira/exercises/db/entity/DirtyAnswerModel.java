/*
 * Room entity that stores one AnswerModel for a user login and a user exercise id.
 */
package com.liulishuo.vira.exercises.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.liulishuo.vira.exercises.model.AnswerModel;

@Entity
public class DirtyAnswerModel {

    /**
     * The constructor leaves id at 0, so Room assigns a new key when the row is inserted.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    public long userLogin;

    public int userExerciseId;

    public AnswerModel answer;

    public DirtyAnswerModel(
            long userLogin,
            int userExerciseId,
            AnswerModel answer) {

        this.userLogin = userLogin;
        this.userExerciseId = userExerciseId;
        this.answer = answer;
    }
}
