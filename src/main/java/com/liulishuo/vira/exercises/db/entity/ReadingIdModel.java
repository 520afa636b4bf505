/*
 * A Room entity with a single column holding a reading id as its primary key; it is the parent
 * table for reading_pick_join.
 */
package com.liulishuo.vira.exercises.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class ReadingIdModel {

  @PrimaryKey
  @NonNull
  public String readingId;

  public ReadingIdModel(@NonNull String readingId) {
    this.readingId = readingId;
  }
}
