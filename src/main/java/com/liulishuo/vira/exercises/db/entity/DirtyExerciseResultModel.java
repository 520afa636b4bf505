/*
 * Room entity that stores one optional ResultReqModel for a user login and a user exercise id.
 */
package com.liulishuo.vira.exercises.db.entity;

import androidx.annotation.Nullable;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.liulishuo.vira.exercises.model.ResultReqModel;

@Entity
public class DirtyExerciseResultModel {

    /**
     * Left at 0 by the constructor, so Room generates the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    public long userLogin;

    public int userExerciseId;

    /**
     * May be null, because the constructor stores whatever it is given without checking it.
     */
    @Nullable
    public ResultReqModel result;

    public DirtyExerciseResultModel(
            long userLogin,
            int userExerciseId,
            @Nullable ResultReqModel result) {

        this.userLogin = userLogin;
        this.userExerciseId = userExerciseId;
        this.result = result;
    }
}
