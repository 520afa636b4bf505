/*
 * Room data-access interface for stored playback records.
 */
package com.liulishuo.vira.study.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.liulishuo.vira.study.db.entity.ArticlePlayBackEntity;

@Dao
public interface ArticlePlayBackDao {

    /**
     * Both columns form the entity's primary key, so at most one row can match.
     */
    @Query("SELECT * FROM ArticlePlayBackEntity WHERE readingId = :readingId AND userId = :userId")
    ArticlePlayBackEntity findByReadingAndUser(String readingId, String userId);

}
