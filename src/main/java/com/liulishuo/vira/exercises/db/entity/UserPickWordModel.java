/*
 * A Room entity for a word picked by a user, keyed on (word, userId), so the same word picked by
 * two users gives two rows. It is the parent that join rows reference.
 */
package com.liulishuo.vira.exercises.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

@Entity(primaryKeys = {"word","userId"})
public class UserPickWordModel {
  @NonNull
  public String word;

  @NonNull
  public String userId;

  public UserPickWordModel(@NonNull String word, @NonNull String userId) {
    this.word = word;
    this.userId = userId;
  }

  @NonNull
  @Override
  public String toString() {
    return word + "||" + userId;
  }
}
