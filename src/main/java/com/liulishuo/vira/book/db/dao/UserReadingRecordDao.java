/*
 * Room DAO for BookRecord entries in the UserReadingRecord table, looked up by book id. It offers
 * an insert that replaces on conflict, nullable and Single lookups, and an in-place update of the
 * stored reading position.
 */
package com.liulishuo.vira.book.db.dao;

import androidx.annotation.Nullable;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.liulishuo.vira.book.db.cache.BookRecord;
import com.liulishuo.vira.book.model.ChapterModuleType;

import io.reactivex.Single;

@Dao
public interface UserReadingRecordDao {
    @Insert(onConflict = 1)
    void insert(BookRecord record);

    @Nullable
    @Query("SELECT * FROM UserReadingRecord WHERE bookId = :bookId")
    BookRecord findByBookId(String bookId);

    /**
     * As with Room's other Single queries, an absent record surfaces as an error rather than as
     * null.
     */
    @Query("SELECT * FROM UserReadingRecord WHERE bookId = :bookId")
    Single<BookRecord> findByBookIdSingle(String bookId);

    /**
     * Only rows with this bookId are touched; if none exists nothing is written, so a record must
     * be inserted first for the position to be kept.
     */
    @Query("UPDATE UserReadingRecord SET chapterId = :chapterId, module = :module, moduleOffset = :offset WHERE bookId = :bookId")
    void updateChapterModule(String bookId,
                             String chapterId,
                             ChapterModuleType module,
                             int offset);
}
