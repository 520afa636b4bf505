/*
 * Room DAO for IPlusCache rows. Insert replaces conflicting rows (strategy 1). The lookup needs
 * userId, bookId, chapterId and lastUpdatedDate to match together, so a row saved under a
 * different lastUpdatedDate is not returned.
 */
package com.liulishuo.vira.book.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.liulishuo.vira.book.db.cache.IPlusCache;

import kotlin.Metadata;

@Metadata
@Dao
public interface IPlusCacheDao {
    @Insert(onConflict = 1)
    void insert(IPlusCache cache);

    @Query("SELECT * FROM IPlusCache WHERE userId = :userId AND bookId = :bookId AND chapterId = :chapterId AND lastUpdatedDate = :lastUpdatedDate")
    IPlusCache findByUserBookChapter(String userId,
                                     String bookId,
                                     String chapterId,
                                     String lastUpdatedDate);
}
