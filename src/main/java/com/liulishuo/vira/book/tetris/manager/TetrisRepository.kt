/*
 * Saves parsed tetris layout results with Java serialization and reads them back: a list of
 * in-memory objects, then a list of background block tags. Both saveToCache and loadFromCache
 * derive the file through getCacheFile, so the same parse meta always maps to the same path. Each
 * lookup also removes cache version folders other than "7". For the text module, the file name
 * encodes display options and digests of the audio source and word lists, and saving first deletes
 * older files that share the part before '@'.
 */
package com.liulishuo.vira.book.tetris.manager

import android.os.SystemClock
import com.liulishuo.center.utils.Md5Utils
import com.liulishuo.logging.Logger
import com.liulishuo.vira.book.tetris.TetrisLine
import com.liulishuo.vira.book.tetris.TetrisLogger
import com.liulishuo.vira.book.tetris.TetrisSpan
import com.liulishuo.vira.book.tetris.config.ModuleConfig
import com.liulishuo.vira.book.tetris.dom.CharElement
import com.liulishuo.vira.book.tetris.manager.model.TetrisParseMeta
import com.liulishuo.vira.book.tetris.tag.base.DrawableBlockTag
import com.liulishuo.vira.book.tetris.tag.base.TetrisTag
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

object TetrisRepository {

    /**
     * Runs on every getCacheFile call, so raising the version number makes the next save or load
     * discard all older version folders.
     */
    private fun clearObsoleteCaches(folder: File) {
        // keep only the folder of the current cache version
        folder.listFiles()?.filter { it.isDirectory && it.name != 7.toString() }
                ?.forEach {
                    Logger.logDebug("TetrisRepository", "remove obsolete cache folder: ${it.name} ")
                    it.deleteRecursively()
                }
    }

    private fun getCacheFile(parseMeta: TetrisParseMeta): File {
        clearObsoleteCaches(parseMeta.resPathConfig.cacheFolder)
        val folder = File(parseMeta.resPathConfig.cacheFolder, 7.toString())
        folder.mkdirs()
        // Example: PLAN_BOOK page, TEXT module, I+1 shown, Chinese translation off gives
        // PLAN_BOOK_TEXT(1:0)@<audioDigest>:<wordsDigest>, while a COVER module gives
        // PLAN_BOOK_COVER.
        val cacheFileName = if (parseMeta.moduleConfig == ModuleConfig.TEXT) {
            val name = parseMeta.moduleConfig.name
            val showIpAndFp = if (parseMeta.iPlusSnapshot.isShowIPlus1() || parseMeta.iPlusSnapshot.isShowIPlus2()) 1 else 0
            val showMeetTag = if (parseMeta.iPlusSnapshot.isShowCHTranslation()) 1 else 0
            // A null listenBook or audioSrc is digested as an empty string, so all such chapters
            // share the same audio part of the name.
            val audioSrcMd5 = Md5Utils.digestToBase36(parseMeta.listenBook?.audioSrc ?: "")
            name + "(" + showIpAndFp + ":" + showMeetTag + ")" + "@" + audioSrcMd5.let { src ->
                if (parseMeta.iPlusSnapshot.isShowIPlus1() || parseMeta.iPlusSnapshot.isShowIPlus2()) {
                    val words = ArrayList<String>()
                    parseMeta.iPlusMeta?.iPlus1Words?.let {
                        words.addAll(it)
                    }
                    parseMeta.iPlusMeta?.iPlus2Words?.let {
                        words.addAll(it)
                    }
                    // The iPlus1 words come before the iPlus2 words in the list's toString form,
                    // so changing either list or their order changes the digest and therefore the
                    // cache file.
                    val wordsMd5 = Md5Utils.digestToBase36(words.toString())
                    return@let "$src:$wordsMd5"
                } else {
                    return@let src
                }
            }
        } else {
            parseMeta.moduleConfig.name
        }
        Logger.logDebug("TetrisRepository", "cache file name: $cacheFileName")
        return File(folder, parseMeta.bookPageType.name + "_" + cacheFileName)
    }

    fun saveToCache(parseMeta: TetrisParseMeta,
                    inMemoryObjectList: List<InMemoryObject>,
                    backgroundBlocks: List<DrawableBlockTag>): Long {
        return try {
            val cacheFile = getCacheFile(parseMeta)
            TetrisLogger.logDebug("TetrisRepository", "save to cache file: $cacheFile")
            if (parseMeta.moduleConfig == ModuleConfig.TEXT) {
                // For a file named PLAN_BOOK_TEXT(1:0)@..., this deletes every file starting with
                // PLAN_BOOK_TEXT(1:0), including stale files for other audio or word digests and
                // the current target. Files for other flag combinations are kept.
                val pureFileName = cacheFile.name.substring(0, cacheFile.name.indexOf("@"))
                (cacheFile.parentFile.listFiles()
                        ?.filter { it.name.startsWith(pureFileName) } ?: listOf()).forEach {
                    Logger.logDebug("TetrisRepository", "delete file: ${it.name}")
                    it.delete()
                }
            }
            val startTime = SystemClock.elapsedRealtime()
            // Both objects are written into one stream in a fixed order, and loadFromCache must
            // read them back in that same order.
            ObjectOutputStream(FileOutputStream(cacheFile)).use {
                it.writeObject(inMemoryObjectList)
                it.writeObject(backgroundBlocks)
            }
            TetrisLogger.logDebug("TetrisRepository", "saving consuming time: ${SystemClock.elapsedRealtime() - startTime}")
            cacheFile.length()
        } catch (e: Exception) {
            Logger.logException("TetrisRepository", e, "error occurred")
            // Returns 0 on any failure, including a NotSerializableException from an element type;
            // on success it returns the file size in bytes.
            0
        }
    }

    fun loadFromCache(tetrisParseMeta: TetrisParseMeta): Pair<List<InMemoryObject>, List<DrawableBlockTag>> {
        val cacheFile = getCacheFile(tetrisParseMeta)
        // Throws IllegalStateException when no cache file exists for this meta, so callers must
        // only load after a save that matches the same meta.
        check(cacheFile.exists())
        TetrisLogger.logDebug("TetrisRepository", "load from cache: $cacheFile")
        val startTime = SystemClock.elapsedRealtime()
        // The casts only check the outer type, not each element, and the reads mirror the write
        // order in saveToCache.
        val cache = ObjectInputStream(FileInputStream(cacheFile)).use { stream ->
            stream.readObject().let {
                @Suppress("UNCHECKED_CAST")
                val inMemoryObjects = it as List<InMemoryObject>
                stream.readObject().let {
                    @Suppress("UNCHECKED_CAST")
                    Pair(inMemoryObjects, (it as List<DrawableBlockTag>))
                }
            }
        }
        TetrisLogger.logDebug("TetrisRepository", "retrieving consuming time: ${SystemClock.elapsedRealtime() - startTime}")
        return cache
    }

    /**
     * Written as one element of the list in saveToCache, so every nested type must also be
     * Serializable for writeObject to succeed.
     */
    data class InMemoryObject(val charElements: List<CharElement>,
                              val spans: MutableList<TetrisSpan>?,
                              val listeningSpans: List<TetrisSpan.ListeningSentenceSpan>?,
                              val lines: List<TetrisLine>,
                              val tagStacks: List<TetrisTag>
    ) : Serializable

}
