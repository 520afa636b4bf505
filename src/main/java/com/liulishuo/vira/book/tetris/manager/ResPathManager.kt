/*
 * Lays out the on-disk folders for book resources under the app's files directory and hands out
 * per-chapter path bundles. initialize must run first: it prunes the "book" folder down to the
 * root named "1" and sets the root that every later path is built from. createPathConfig then
 * builds the content, subtitle and cache folders for a book and chapter, and the returned config
 * creates its "_TMP" staging folders and derives the temporary file locations inside them.
 */
package com.liulishuo.vira.book.tetris.manager

import android.content.Context
import com.liulishuo.center.crash.CrashReporter
import com.liulishuo.logging.Logger
import java.io.File

object ResPathManager {

    /**
     * Assigned only in initialize, so calling createPathConfig before initialize fails with an
     * UninitializedPropertyAccessException.
     */
    private lateinit var bookRootFolder: File

    fun initialize(context: Context) {
        // create book folder if not exist
        val bookFolder = File(context.filesDir, "book")
        bookFolder.mkdir()

        // remove everything except the current root folder
        try {
            val clearStartTime = System.currentTimeMillis()
            // Every entry in the book folder whose name is not "1" is deleted recursively, whether
            // it is a file or a folder, so only the current root survives each initialize.
            bookFolder.listFiles()?.filter { it.name != 1.toString() }
                    ?.forEach {
                        it.deleteRecursively()
                    }
            Logger.logDebug("ResPathManager", "clear cost: ${System.currentTimeMillis() - clearStartTime}")
        } catch (e: Exception) {
            Logger.logDebug("ResPathManager", "clear cache failed")
            // A failed cleanup is logged and reported, but initialization still goes on to create
            // the root folder.
            CrashReporter.reportCaughtException(e)
        }

        // create book root folder
        bookRootFolder = File(bookFolder, 1.toString())
        bookRootFolder.mkdir()
    }

    /**
     * mkdirs creates both the bookId and unitId levels; each folder helper below calls this, so
     * any of them can be used on a fresh chapter.
     */
    private fun bookFolder(bookId: String, unitId: String) = File(bookRootFolder, "$bookId/$unitId").apply {
        mkdirs()
    }

    private fun contentAssetsFolder(bookId: String, unitId: String) = File(bookFolder(bookId, unitId), "content_assets").apply {
        mkdir()
    }

    private fun subtitleAssetsFolder(bookId: String, unitId: String) = File(bookFolder(bookId, unitId), "subtitle_assets").apply {
        mkdir()
    }

    private fun cacheFolder(bookId: String, unitId: String) = File(bookFolder(bookId, unitId), "cache").apply {
        mkdir()
    }

    /**
     * chapterId is passed in as the unitId, giving paths like <root>/<bookId>/<chapterId>/cache;
     * every call creates any of these folders that are missing.
     */
    fun createPathConfig(bookId: String, chapterId: String) = ResPathConfig(
            contentAssetsFolder = contentAssetsFolder(bookId, chapterId),
            subtitleAssetsFolder = subtitleAssetsFolder(bookId, chapterId),
            cacheFolder = cacheFolder(bookId, chapterId))

    data class ResPathConfig(
            val contentAssetsFolder: File,
            val subtitleAssetsFolder: File,
            val cacheFolder: File) {

        private companion object

        // The _TMP folders are created when the config is constructed. After clearTmpContent or
        // clearTmpSubtitle removes one, it stays absent until a new config is built.
        private val tmpContentFolder = File(contentAssetsFolder, "_TMP").apply {
            mkdir()
        }

        private val tmpSubtitleFolder = File(subtitleAssetsFolder, "_TMP").apply {
            mkdir()
        }

        val originResFile = File(tmpContentFolder, "res.origin")

        val resZipFile = File(tmpContentFolder, "res.zip")

        val subtitleZipFile = File(tmpSubtitleFolder, "subtitle.zip")

        fun clearTmpContent() {
            File(contentAssetsFolder, "_TMP").deleteRecursively()
        }

        fun clearTmpSubtitle() {
            File(subtitleAssetsFolder, "_TMP").deleteRecursively()
        }

        // This deletes the cache folder itself, not just its contents.
        fun clearCache() {
            cacheFolder.deleteRecursively()
        }

    }

}
