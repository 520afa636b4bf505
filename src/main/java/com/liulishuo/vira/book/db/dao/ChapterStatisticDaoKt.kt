/*
 * Extension helpers on ChapterStatisticDao that supply a zeroed ChapterStatistic when a chapter
 * has no row and update one count at a time. Each update reads the current row or the default,
 * changes one field, and writes the whole record back through insert, so the other count is kept.
 */
package com.liulishuo.vira.book.db.dao

import com.liulishuo.logging.Logger
import com.liulishuo.vira.book.db.cache.ChapterStatistic
import io.reactivex.Single

private const val TAG = "ChapterStatisticDao"

fun ChapterStatisticDao.getChapterStatisticWithDefault(chapterId: String): ChapterStatistic {
    // The zeroed default is only returned and is not saved here.
    return findByChapterId(chapterId) ?: ChapterStatistic(chapterId, 0, 0)
}

fun ChapterStatisticDao.getChapterStatisticSingleWithDefault(chapterId: String): Single<ChapterStatistic> {
    // Any error from the query Single is logged and replaced by a zeroed statistic, so subscribers
    // never receive an error.
    return findByChapterIdSingle(chapterId)
        .onErrorReturn { e ->
            Logger.logError(TAG, "fetch chapter statistic for $chapterId error, ${e.message}")
            ChapterStatistic(chapterId, 0, 0)
        }
}

fun ChapterStatisticDao.updateTextWordsCount(chapterId: String, textWordsCount: Int) {
    val record = getChapterStatisticWithDefault(chapterId)
        .also { it.textWordsCount = textWordsCount }
    insert(record)
    Logger.logDebug(TAG, "insert textWordsCount: $textWordsCount -> chapterId: $chapterId")
}

/**
 * For example, a stored row (id, 120, 5) followed by updateKnowledgePointCount(id, 8) writes (id,
 * 120, 8).
 */
fun ChapterStatisticDao.updateKnowledgePointCount(chapterId: String, knowledgePointCount: Int) {
    val record = getChapterStatisticWithDefault(chapterId)
        .also { it.knowledgePointCount = knowledgePointCount }
    insert(record)
    Logger.logDebug(TAG, "insert knowledgePointCount: $knowledgePointCount -> chapterId: $chapterId")
}
