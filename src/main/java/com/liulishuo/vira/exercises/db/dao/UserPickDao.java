/*
 * Declares worker-thread operations on UserPickModel rows, which link a word to a user and a
 * resource: storing a pick, listing one user's words for a resource, and deleting a word for a
 * user.
 */
package com.liulishuo.vira.exercises.db.dao;

import androidx.annotation.WorkerThread;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.liulishuo.vira.exercises.db.entity.UserPickModel;

import java.util.List;

@Dao
public interface UserPickDao {
    /**
     * UserPickDaoImpl carries out this insert as INSERT OR REPLACE, so a conflicting stored row is
     * replaced rather than raising an error.
     */
    @WorkerThread
    @Insert(
            onConflict = 1
    )
    void insert(
            UserPickModel pick);

    @WorkerThread
    @Query(
            value = "SELECT word FROM UserPickModel WHERE resourceId=:resourceId AND userId=:userId"
    )
    List<String> getWordsByResourceAndUser(
            String resourceId,
            String userId);

    @WorkerThread
    @Query(
            value = "DELETE FROM UserPickModel WHERE word=:word AND userId=:userId"
    )
    void deleteByWordAndUser(
            String word,
            String userId);
}
