/*
 * Room entity, keyed by bookId plus chapterId, that keeps each chapter's last content and subtitle
 * resource URLs and the stage each asset's processing has reached, so callers can decide whether
 * to download again.
 */
package com.liulishuo.vira.book.db.cache

import androidx.room.Entity
import com.liulishuo.vira.book.tetris.manager.TetrisAssetsProcessor

/**
 * get the downloaded status of assets, this can reflect that if we want to download again.
 */
@Entity(primaryKeys = ["bookId", "chapterId"])
data class BookChapterAssetsStatus(
        val bookId: String,
        val chapterId: String,
        var lastContentResUrl: String,
        var lastSubtitleResUrl: String?,
        var contentActionStage: TetrisAssetsProcessor.ActionStage,
        var subtitleActionStage: TetrisAssetsProcessor.ActionStage) {

    /**
     * An equal stage counts as reached, using ActionStage's own ordering.
     */
    fun isContentStageReached(actionStage: TetrisAssetsProcessor.ActionStage): Boolean {
        return contentActionStage >= actionStage
    }

    /**
     * Same check for the subtitle stage, independent of the content stage.
     */
    fun isSubtitleStageReached(actionStage: TetrisAssetsProcessor.ActionStage): Boolean {
        return subtitleActionStage >= actionStage
    }
}
