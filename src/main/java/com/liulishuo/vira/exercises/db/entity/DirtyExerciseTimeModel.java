/*
 * Room entity that stores one ExerciseTimeMeta for a user login, with no user exercise id column.
 */
package com.liulishuo.vira.exercises.db.entity;

import androidx.annotation.Nullable;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.liulishuo.net.data_event.vira.ExerciseTimeMeta;

@Entity
public class DirtyExerciseTimeModel {

    @PrimaryKey(autoGenerate = true)
    public int id;

    public long userLogin;

    /**
     * Stored exactly as it is passed to the constructor, null included.
     */
    @Nullable
    public ExerciseTimeMeta meta;

    public DirtyExerciseTimeModel(
            long userLogin,
            ExerciseTimeMeta meta) {

        this.userLogin = userLogin;
        this.meta = meta;
    }
}
