/*
 * Room DAO for per-chapter asset state in BookChapterAssetsStatus, keyed by the bookId and
 * chapterId pair. It also contains a no-op object that implements the same interface.
 */
package com.liulishuo.vira.book.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.liulishuo.vira.book.db.cache.BookChapterAssetsStatus

@Dao
interface ChapterAssetsStatusDao {
    @Insert
    fun insert(bookChapterAssetsStatus: BookChapterAssetsStatus)

    @Update
    fun update(bookChapterAssetsStatus: BookChapterAssetsStatus)

    @Query("""
        SELECT * FROM BookChapterAssetsStatus 
        WHERE bookId = :bookId
        AND chapterId = :chapterId
    """)
    /**
     * Returns null when no row matches both ids.
     */
    fun getByBookAndChapter(bookId: String, chapterId: String): BookChapterAssetsStatus?

    object NullChapterAssetsStatusDao : ChapterAssetsStatusDao {
        override fun insert(bookChapterAssetsStatus: BookChapterAssetsStatus) {
            // do nothing
        }

        override fun update(bookChapterAssetsStatus: BookChapterAssetsStatus) {
            // do nothing
        }

        // Writes are dropped and this always returns null, so a caller handed this object sees
        // every chapter as having no stored status.
        override fun getByBookAndChapter(bookId: String, chapterId: String): BookChapterAssetsStatus? {
            return null
        }
    }
}
