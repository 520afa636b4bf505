/*
 * A Room join table that records which word a user picked in which reading, one row per (reading,
 * pick, userId). That composite primary key rejects duplicate rows.
 */
package com.liulishuo.vira.exercises.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.ForeignKey;

/**
 * Deleting a UserPickWordModel row cascades to its join rows. The reading key sets no onDelete, so
 * Room's default foreign-key action applies to it.
 */
@Entity(tableName = "reading_pick_join",
        primaryKeys = {"reading","pick","userId"},
        foreignKeys = {
                @ForeignKey(childColumns = "reading",
                        parentColumns = "readingId",
                        entity = ReadingIdModel.class),
                @ForeignKey(childColumns = {"pick","userId"},
                        parentColumns = {"word","userId"},
                        entity = UserPickWordModel.class,
                        onDelete = ForeignKey.CASCADE)
        })
public class ReadingUserPickModel {
  @NonNull
  public String reading;

  @NonNull
  public String pick;

  @NonNull
  public String userId;

  public ReadingUserPickModel(@NonNull String reading,
                              @NonNull String pick,
                              @NonNull String userId) {
    this.reading = reading;
    this.pick = pick;
    this.userId = userId;
  }

  @NonNull
  @Override
  public String toString() {
    // For example, reading "r1", pick "apple" and user "u9" print as "r1||apple||u9".
    return reading + "||" + pick + "||" + userId;
  }
}
