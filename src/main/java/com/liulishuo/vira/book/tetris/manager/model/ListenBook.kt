/*
 * Builds the listening data for a chapter from a local subtitle JSON file. It registers each
 * subtitle's start time, keyed by the audio source, with TetrisSpan.ListeningSentenceSpan.
 */
package com.liulishuo.vira.book.tetris.manager.model

import com.liulishuo.model.book.SubTitleModel
import com.liulishuo.sdk.helper.JsonUtils
import com.liulishuo.vira.book.tetris.TetrisSpan
import com.liulishuo.vira.book.tetris.manager.ResPathManager.ResPathConfig
import java.io.File
import java.io.FileNotFoundException

data class ListenBook(
    val subtitleResUrl: String,
    val audioSrc: String,
    val list: MutableList<SubTitleModel>
) {
    companion object {

        @Throws(FileNotFoundException::class)
        fun loadListenBook(
            shouldShowSubtitle: Boolean,
            subtitleUrl: String?,
            audioResUrl: String?,
            resPathConfig: ResPathConfig
        ): ListenBook? {
            // Returns null when subtitles are off or either URL is null or empty; past this check
            // both URLs are smart-cast to non-null.
            if (!shouldShowSubtitle || subtitleUrl.isNullOrEmpty() || audioResUrl.isNullOrEmpty()) {
                // 没有听力数据，不渲染字幕和单词
                return null
            } else {
                val listenBookFile = File(resPathConfig.subtitleAssetsFolder, "subtitle_text.json")

                // A missing file gives an empty list, which the check below turns into null, the
                // same as a file with no entries.
                val subtitleList = if (listenBookFile.exists()) {
                    val json = listenBookFile.inputStream().reader().use {
                        it.readText()
                    }
                    JsonUtils.fromJsonToList(json, Array<SubTitleModel>::class.java)
                } else {
                    emptyList<SubTitleModel>()
                }

                return if (subtitleList.isEmpty()) {
                    null
                } else {
                    val listenBook = ListenBook(subtitleUrl, audioResUrl, subtitleList.toMutableList())
                    // The segments are keyed by audioSrc, the same value stored in the returned
                    // ListenBook.
                    TetrisSpan.ListeningSentenceSpan.putSegments(
                            listenBook.audioSrc,
                        subtitleList.map {
                            it.startInMilliseconds()
                        }
                    )
                    listenBook
                }
            }
        }

    }
}
