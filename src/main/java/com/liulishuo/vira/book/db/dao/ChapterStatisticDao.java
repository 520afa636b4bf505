/*
 * Room DAO declaration for per-chapter statistics: an insert that replaces conflicting rows
 * (strategy 1), plus two lookups by chapter id, one blocking and nullable and one wrapped in an
 * RxJava Single.
 */
package com.liulishuo.vira.book.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.liulishuo.vira.book.db.cache.ChapterStatistic;

import io.reactivex.Single;

import kotlin.Metadata;

@Metadata
@Dao
public interface ChapterStatisticDao {
    @Insert(onConflict = 1)
    void insert(ChapterStatistic statistic);

    @Query("SELECT * FROM ChapterStatistic WHERE chapterId = :chapterId")
    ChapterStatistic findByChapterId(String chapterId);

    @Query("SELECT * FROM ChapterStatistic WHERE chapterId = :chapterId")
    Single<ChapterStatistic> findByChapterIdSingle(String chapterId);
}
