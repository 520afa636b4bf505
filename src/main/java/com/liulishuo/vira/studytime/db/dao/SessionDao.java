/*
 * Declares Room data-access operations over the two session tables: inserts that replace rows with
 * the same actionTimestamp, reads, updates and deletes, plus per-user queries on SessionEntity.
 * migrateCachedSessions combines several of these operations in one transaction to move every row
 * from CachedSessionEntity into SessionEntity.
 */
package com.liulishuo.vira.studytime.db.dao;

import androidx.annotation.WorkerThread;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.liulishuo.vira.studytime.db.entity.CachedSessionEntity;
import com.liulishuo.vira.studytime.db.entity.SessionEntity;

import java.util.List;

@Dao
public abstract class SessionDao {
  /**
   * REPLACE means a session whose actionTimestamp already exists overwrites the old row instead of
   * failing.
   */
  @WorkerThread
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public abstract void insertSession(SessionEntity session);

  @WorkerThread
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public abstract void insertCachedSession(CachedSessionEntity session);

  @WorkerThread
  @Query("SELECT * FROM CachedSessionEntity")
  public abstract List<CachedSessionEntity> getAllCachedSessions();

  /**
   * Update and delete find rows by the primary key actionTimestamp, so an entity with no matching
   * row changes nothing.
   */
  @WorkerThread
  @Update
  public abstract void updateCachedSession(CachedSessionEntity cachedSession);

  @WorkerThread
  @Delete
  public abstract void deleteCachedSessions(List<CachedSessionEntity> cachedSessions);

  @WorkerThread
  @Delete
  public abstract void deleteSessions(List<SessionEntity> sessions);

  @WorkerThread
  @Delete
  public abstract void deleteCachedSession(CachedSessionEntity cachedSession);

  // Moves every cached session into the session table.
  @WorkerThread
  @Transaction
  public void migrateCachedSessions() {
    List<CachedSessionEntity> cachedSessionEntities = getAllCachedSessions();
    // With an empty cache there is nothing to move, so the method returns without writing.
    if (cachedSessionEntities == null || cachedSessionEntities.isEmpty()) {
      return;
    }
    // Deletes run first. Because the method is a @Transaction, an insert that throws rolls the
    // deletes back too, and the cached rows remain.
    deleteCachedSessions(cachedSessionEntities);
    for (CachedSessionEntity entity : cachedSessionEntities) {
      // Each cached row is converted by toSessionEntity, and an existing session with the same
      // actionTimestamp is replaced.
      insertSession(entity.toSessionEntity());
    }
  }

  /**
   * LIMIT 50 with no ORDER BY returns up to fifty rows, in whatever order SQLite yields them.
   */
  @WorkerThread
  @Query("SELECT * FROM SessionEntity WHERE userId = :userId LIMIT 50")
  public abstract List<SessionEntity> getTopSessionsByUser(String userId);

  @WorkerThread
  @Query("SELECT * FROM SessionEntity WHERE userId = :userId")
  public abstract List<SessionEntity> getSessionsByUser(String userId);

  /**
   * The split is strict: a session at exactly timeStamp is returned only by getSessionsSince,
   * never by this query.
   */
  @WorkerThread
  @Query("SELECT * FROM SessionEntity WHERE userId = :userId AND actionTimestamp < :timeStamp")
  public abstract List<SessionEntity> getSessionsBeforeTimestamp(String userId, long timeStamp);

  @WorkerThread
  @Query("SELECT * FROM SessionEntity WHERE userId = :userId AND actionTimestamp >= :timeStamp")
  public abstract List<SessionEntity> getSessionsSince(String userId, long timeStamp);
}
