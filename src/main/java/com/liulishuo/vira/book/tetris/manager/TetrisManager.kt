/*
 * Loads, caches and preloads the parsed chapters of one book described by a `TetrisTask`.
 * `getChapter` serves a chapter from a 10-entry LRU memory cache, or builds it at priority.
 * `loadChapter` queues a chapter's neighbours and preloads them one after another on the IO
 * scheduler, retrying failures. `buildChapter` keeps one `ChapterTask` per chapter; that task
 * downloads, decrypts and extracts content and subtitle assets, recording stages in a DAO, and its
 * result paths are mapped through `ChapterParseFunction`. `parseHtmlFile` prefers the serialized
 * parse cache and falls back to parsing the module's HTML file and writing that cache, then splits
 * the result into pages.
 */
package com.liulishuo.vira.book.tetris.manager

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.RectF
import android.util.LruCache
import androidx.annotation.WorkerThread
import com.liulishuo.logging.Logger
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.ui.extension.DisposeBag
import com.liulishuo.ui.observer.SingleDummyObserver
import com.liulishuo.vira.book.db.BookDB
import com.liulishuo.vira.book.db.cache.BookChapterAssetsStatus
import com.liulishuo.vira.book.db.dao.ChapterAssetsStatusDao
import com.liulishuo.vira.book.model.BookListeningStatus
import com.liulishuo.vira.book.model.BookPageType
import com.liulishuo.vira.book.model.ChapterModuleType
import com.liulishuo.vira.book.model.ChapterType
import com.liulishuo.vira.book.tetris.TetrisBookParser
import com.liulishuo.vira.book.tetris.TetrisPage
import com.liulishuo.vira.book.tetris.TetrisPageBuilder
import com.liulishuo.vira.book.tetris.TetrisSpan
import com.liulishuo.vira.book.tetris.config.ModuleConfig
import com.liulishuo.vira.book.tetris.dom.Paragraph
import com.liulishuo.vira.book.tetris.manager.model.TetrisChapter
import com.liulishuo.vira.book.tetris.manager.model.TetrisParseMeta
import com.liulishuo.vira.book.tetris.manager.model.TetrisTask
import com.liulishuo.vira.book.tetris.performance.PerformanceTracker
import com.liulishuo.vira.book.tetris.performance.PerformanceTracker.ChapterRecorder
import com.liulishuo.vira.book.tetris.tag.base.DrawableBlockTag
import com.liulishuo.vira.book.utils.ChapterTaskTracker
import com.liulishuo.vira.book.utils.IPlusSettingsUtils
import com.liulishuo.vira.book.utils.IPlusWordsHelper
import com.liulishuo.vira.book.utils.LimitedLinkedBlockingDeque
import com.liulishuo.vira.book.utils.ListeningSentenceHelper
import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import jodd.lagarto.LagartoParser
import kotlin.reflect.KMutableProperty1

/**
 * Built only through `create`, so it keeps the application context; all lookups go through
 * `tetrisTask`'s catalog and asset list.
 */
@SuppressLint("CheckResult")
class TetrisManager private constructor(
    private val context: Context,
    internal val tetrisTask: TetrisTask
) {

    //<editor-fold desc="prop">
    private val chapterTasks = HashMap<String, ChapterTask>()
    /**
     * Chapter ids waiting to be preloaded, filled by `enqueueNeighborChapters` and drained by
     * `pollNextChapterId`.
     */
    private val pendingChapterIds = LimitedLinkedBlockingDeque<String>(2)
    /**
     * Failed build attempts per chapter id; an entry is removed on success and drives the retry
     * limit in `onError`.
     */
    private val retryCounts = LinkedHashMap<String, Int>()

    /**
     * With `LruCache`'s default sizing each entry counts as 1, so at most 10 parsed chapters stay
     * in memory.
     */
    private val memoryCache = LruCache<String, TetrisChapter>(10)
    /**
     * True while a background build for that id is in flight; it is read and written from IO
     * callbacks, hence the concurrent map.
     */
    private val loadingFlags = ConcurrentHashMap<String, Boolean>()

    internal val bookPageType: BookPageType
        get() = tetrisTask.bookCatalogRspModel.bookPageType
    //</editor-fold>

    //<editor-fold desc="helper">
    internal fun findSubtitleUrl(chapterId: String): String? {
        // Looks up the chapter by id and then its TEXT module; if either is missing the result is
        // null.
        return tetrisTask.bookCatalogRspModel.chapters
            .find { it.id == chapterId }
            ?.modules?.find { it.type == ChapterModuleType.TEXT }
            ?.subtitleUrl
    }

    internal fun findAudioUrl(chapterId: String): String? {
        return tetrisTask.bookCatalogRspModel.chapters
            .find { it.id == chapterId }
            ?.modules?.find { it.type == ChapterModuleType.TEXT }
            ?.audioUrl
    }

    /**
     * A missing chapter or TEXT module gives null, which never equals the ON ordinal, so the
     * result is false.
     */
    internal fun isChapterListeningOn(chapterId: String): Boolean {
        return tetrisTask.bookCatalogRspModel.chapters
            .find { it.id == chapterId }
            ?.modules?.find { it.type == ChapterModuleType.TEXT }
            ?.listeningStatus == BookListeningStatus.ON.ordinal
    }

    /**
     * Queues the previous chapter and then the next one; the first chapter queues only its next,
     * the last only its previous, and an unknown id queues nothing.
     */
    private fun enqueueNeighborChapters(chapterId: String) {
        val chapters = tetrisTask.bookCatalogRspModel.chapters
        val index = chapters.indexOfFirst { it.id == chapterId }
        if (index < 0) return

        if (index > 0) {
            pendingChapterIds.push(chapters[index - 1].id)
        }
        if (index < chapters.size - 1) {
            pendingChapterIds.push(chapters[index + 1].id)
        }
    }

    /**
     * A non-null id (the retry path) is returned unchanged. For null, it takes the next queued id
     * and replaces it at most once if it is loading and at most once if it is already cached. It
     * gives up with null when the queue runs out or the replacement is also loading or cached.
     */
    private fun pollNextChapterId(chapterId: String?): String? {
        var realChapterId = chapterId
        if (realChapterId == null) {
            if (pendingChapterIds.isEmpty()) return null

            realChapterId = pendingChapterIds.poll()
            val isLoading = loadingFlags[realChapterId] == true
            if (isLoading) {
                if (pendingChapterIds.isEmpty()) return null

                realChapterId = pendingChapterIds.poll()
                if (loadingFlags[realChapterId] == true) return null
            }

            val isCached = isCached(realChapterId)
            if (isCached) {
                if (pendingChapterIds.isEmpty()) return null

                realChapterId = pendingChapterIds.poll()
                if (isCached(realChapterId)) return null
            }
        }
        return realChapterId
    }
    //</editor-fold>

    //<editor-fold desc="PageList Cache">
    fun loadChapter(
        context: Context,
        contentWindow: RectF,
        chapterId: String
    ) {
        // The requested chapter itself is not loaded here; only its neighbours are queued, and one
        // preload starts.
        enqueueNeighborChapters(chapterId)
        loadChapterInternal(context, contentWindow, null)
    }

    private fun loadChapterInternal(
        context: Context,
        contentWindow: RectF,
        chapterId: String?
    ) {
        val nextChapterId = pollNextChapterId(chapterId) ?: return
        // The retry path bypasses the loading check in `pollNextChapterId`, so it is repeated
        // here.
        if (loadingFlags[nextChapterId] == true) return

        loadingFlags[nextChapterId] = true
        // Non-priority, so `buildChapter` does not require this chapter to be the running chapter.
        val disposable = buildChapter(context, nextChapterId, contentWindow, false)
            .subscribeOn(DefaultRxSchedulers.getIoScheduler())
            .subscribeWith(object : SingleDummyObserver<TetrisChapter>(true) {
                override fun onSuccess(tetrisChapter: TetrisChapter) {
                    super.onSuccess(tetrisChapter)

                    // On success the next preload starts from the queue, so preloads run one at a
                    // time.
                    putMemoryCache(nextChapterId, tetrisChapter)
                    loadingFlags[nextChapterId] = false
                    if (retryCounts[nextChapterId] != null) {
                        retryCounts.remove(nextChapterId)
                    }

                    loadChapterInternal(context, contentWindow, null)
                }

                override fun onError(throwable: Throwable) {
                    super.onError(throwable)

                    // The count is raised on each failure and the same id is retried while it
                    // stays at 3 or below. This allows up to 4 attempts in a row; the count is not
                    // reset after the last one.
                    loadingFlags[nextChapterId] = false
                    if (retryCounts.containsKey(nextChapterId)) {
                        retryCounts[nextChapterId]?.let { retryCounts[nextChapterId] = it + 1 }
                    } else {
                        retryCounts[nextChapterId] = 1
                    }

                    val retryCount = retryCounts[nextChapterId]
                    if (retryCount != null && retryCount <= 3) {
                        loadChapterInternal(context, contentWindow, nextChapterId)
                    }
                }
            })
        // The subscription is tracked in the shared dispose bag under this tag.
        DisposeBag.shared.add(disposable, "TetrisManager")
    }

    private fun putMemoryCache(chapterId: String, chapter: TetrisChapter) {
        memoryCache.put(chapterId, chapter)
    }

    private fun isCached(chapterId: String?): Boolean {
        return chapterId != null && memoryCache[chapterId] != null
    }
    //</editor-fold>

    //<editor-fold desc="get page">
    fun getChapter(
        context: Context,
        chapterId: String,
        contentWindow: RectF
    ): Single<TetrisChapter> {
        // On a cache hit the stored chapter is wrapped in a Single; a miss builds at priority.
        val cachedChapter = memoryCache.get(chapterId)
        if (cachedChapter != null) {
            Logger.e("TetrisManager", "get data from memory")
            return Single.fromCallable { cachedChapter }
        }

        return buildChapter(context, chapterId, contentWindow, true)
    }

    private fun buildChapter(
        context: Context,
        chapterId: String,
        contentWindow: RectF,
        priority: Boolean
    ): Single<TetrisChapter> {
        // The id must exist in both the asset list and the catalog, otherwise the Single fails
        // with `IllegalArgumentException`.
        val asset = tetrisTask.chapterAssetList.find { it.id == chapterId }
        if (asset == null) {
            return Single.error(IllegalArgumentException("invalid chapter id: $chapterId"))
        }

        // `find` stops at the match, so this counts NORMAL chapters up to and including it. For
        // example, catalog [BOOK_INTRO, NORMAL a, NORMAL b] with id b gives 2.
        var normalCount = 0
        val model = tetrisTask.bookCatalogRspModel.chapters
            .find { chapter ->
                if (chapter.type == ChapterType.NORMAL) {
                    normalCount += 1
                }
                chapter.id == chapterId
            }
        if (model == null) {
            return Single.error(IllegalArgumentException("invalid chapter id: $chapterId"))
        }

        // A priority request for a chapter that is not the tracker's running chapter returns a
        // Single that never emits.
        if (priority && ChapterTaskTracker.peekRunningChapter() != chapterId) {
            return Single.never<TetrisChapter>()
        }

        // Intro chapters are recorded under a fixed label; other chapters use their title, or
        // "[ERROR]" when it is null.
        val recorder = PerformanceTracker.startChapter(chapterId, (model.type == ChapterType.BOOK_INTRO).let { isIntro ->
            if (isIntro) "全书导读" else model.title ?: "[ERROR]"
        })
        val iPlusSettings = IPlusSettingsUtils.getSnapshot()

        // A task is created once per chapter id and reused, so the values it was first built with,
        // including `priority`, stay fixed for later calls.
        var chapterTask: ChapterTask? = chapterTasks[chapterId]
        if (chapterTask == null) {
            chapterTask = ChapterTask(
                context,
                tetrisTask.bookId,
                chapterId,
                asset.assetUrl,
                tetrisTask.key,
                findSubtitleUrl(chapterId),
                priority,
                tetrisTask.isPreViewChapter
            )
            chapterTasks[chapterId] = chapterTask
        }

        // The Single emits once both asset pipelines finish, and then parses on the thread that
        // delivers the config.
        return chapterTask.getResConfig(isChapterListeningOn(chapterId))
            .map(ChapterParseFunction(
                this,
                contentWindow,
                model,
                recorder,
                iPlusSettings,
                chapterId,
                normalCount,
                context
            ))
    }
    //</editor-fold>

    //<editor-fold desc="helper: parse html">
    internal fun parseHtmlFile(
        recorder: ChapterRecorder,
        parseMeta: TetrisParseMeta,
        chapterId: String,
        cb: (List<TetrisPage>) -> Unit
    ) {
        // Any Exception thrown while loading the cache, rebuilding paragraphs or splitting pages
        // sends control to the HTML parse path below.
        try {
            val (inMemoryObjects, backgroundBlocks) = PerformanceTracker.measureMillis(recorder::recordCacheDeserialization) {
                TetrisRepository.loadFromCache(parseMeta)
            }
            // Sentences registered under this audio source are removed before the paragraphs
            // register theirs again.
            parseMeta.listenBook?.audioSrc?.let {
                ListeningSentenceHelper.removeSentences(it)
            }
            val paragraphs = inMemoryObjects.map { inMemoryObject ->
                val paragraph = Paragraph(
                    context,
                    inMemoryObject.charElements,
                    inMemoryObject.spans,
                    inMemoryObject.listeningSpans,
                    tagStacks = inMemoryObject.tagStacks,
                    moduleConfig = parseMeta.moduleConfig
                )
                // Line layout is restored from the cache instead of being computed again.
                paragraph.lines.addAll(inMemoryObject.lines)
                // Only TEXT modules register listening sentences and IPlus word spans for the
                // chapter.
                if (parseMeta.moduleConfig == ModuleConfig.TEXT) {
                    paragraph.listeningSpans?.forEach {
                        ListeningSentenceHelper.addSentence(it)
                    }
                    paragraph.spans?.forEach {
                        if (it is TetrisSpan.IPlusWordsSpan) {
                            IPlusWordsHelper.addSpan(it, chapterId)
                        }
                    }
                }
                paragraph
            }
            cb.invoke(TetrisPageBuilder.splitPages(parseMeta, paragraphs, backgroundBlocks, bookPageType, chapterId))
            println("======= load from memory =======")
        } catch (e: Exception) {
            // The HTML file lives in the content assets folder under the module's file name; if it
            // is missing, the callback gets an empty list.
            val file = File(parseMeta.resPathConfig.contentAssetsFolder, parseMeta.moduleConfig.htmlFilename)
            if (file.exists()) {
                Logger.d(
                    "TetrisManager",
                    "parsing file ${parseMeta.moduleConfig.htmlFilename}"
                )
                val stopwatch = PerformanceTracker.createStopwatch()
                val html = file.readText()

                // The parser callback records typography time, registers sentences and spans,
                // writes the cache and then splits pages, in that order.
                LagartoParser(html, true).parse(
                    TetrisBookParser(
                        recorder,
                        context,
                        parseMeta,
                        chapterId
                    ) { paragraphs: List<Paragraph>, backgroundBlocks: ArrayList<DrawableBlockTag> ->
                        recorder.recordTypography(stopwatch.elapsedMillis())
                        Logger.d(
                            "TetrisManager",
                            "parsing file ${parseMeta.moduleConfig.htmlFilename} success"
                        )
                        parseMeta.listenBook?.audioSrc?.let {
                            ListeningSentenceHelper.removeSentences(it)
                        }
                        if (parseMeta.moduleConfig == ModuleConfig.TEXT) {
                            paragraphs.forEach { paragraph ->
                                paragraph.listeningSpans?.forEach {
                                    ListeningSentenceHelper.addSentence(it)
                                }
                                paragraph.spans?.forEach {
                                    if (it is TetrisSpan.IPlusWordsSpan) {
                                        IPlusWordsHelper.addSpan(it, chapterId)
                                    }
                                }
                            }
                        }

                        // The cache is written before paging, so the next parse of this module can
                        // take the cache path.
                        PerformanceTracker.measureMillis(recorder::recordCacheSerialization) {
                            val resources = paragraphs.map {
                                TetrisRepository.InMemoryObject(
                                    it.charElements,
                                    it.spans,
                                    it.listeningSpans,
                                    it.lines,
                                    it.tagStacks
                                )
                            }
                            val fileSize = TetrisRepository.saveToCache(parseMeta, resources, backgroundBlocks)
                            recorder.recordCacheFileSize(fileSize)
                        }

                        val pages = PerformanceTracker.measureMillis(recorder::recordPaging) {
                            TetrisPageBuilder.splitPages(parseMeta, paragraphs, backgroundBlocks, bookPageType, chapterId)
                        }

                        cb.invoke(pages)
                    }
                )
            } else {
                Logger.d(
                    "TetrisManager",
                    "file ${parseMeta.moduleConfig.htmlFilename} not exist"
                )
                cb.invoke(emptyList())
            }
        }
    }
    //</editor-fold>

    internal class ChapterTask(
        context: Context,
        private val bookId: String,
        private val chapterId: String,
        private val zipUrl: String,
        private val key: String,
        private val subtitleUrl: String?,
        private val isPreview: Boolean,
        isPreViewChapter: Boolean
    ) {

        //<editor-fold desc="prop">
        private val statusDao = if (!isPreViewChapter) {
            // Preview chapters use the null DAO, so their stages are not stored in the database.
            BookDB.getInstance(context).getChapterAssetsStatusDao()
        } else {
            ChapterAssetsStatusDao.NullChapterAssetsStatusDao
        }
        private val resPathConfig = ResPathManager.createPathConfig(bookId, chapterId)
        //</editor-fold>

        //<editor-fold desc="event">
        enum class State { IDLE, PROCESSING, COMPLETED }
        /**
         * `Data` carries the prepared paths; `Error` carries a processing failure.
         */
        sealed class Event {
            data class Error(val throwable: Throwable) : Event()
            data class Data(val config: ResPathManager.ResPathConfig) : Event()
        }

        /**
         * IDLE changes to PROCESSING in `start`, then to COMPLETED on success or back to IDLE on
         * failure, so a later request can run the pipeline again.
         */
        private val state = AtomicReference<State?>(State.IDLE)
        /**
         * `BehaviorSubject` replays the latest event, so a subscriber arriving after completion
         * gets `Data` straight away.
         */
        private val events = BehaviorSubject.create<Event>()
        //</editor-fold>

        fun getResConfig(isListening: Boolean): Single<ResPathManager.ResPathConfig> {
            // Each subscription calls `start`, which does nothing unless the state is IDLE, and
            // then waits on `events`. Leading replayed errors are skipped while a new run is
            // PROCESSING, so an old failure does not end a retry.
            return Single.create<ResPathManager.ResPathConfig> { emitter ->
                start(isListening)

                emitter.setDisposable(events
                    .onErrorReturn { Event.Error(it) }
                    .skipWhile { it is Event.Error && state.get() == State.PROCESSING }
                    .subscribe {
                        when (it) {
                            is Event.Error -> if (!emitter.isDisposed) {
                                emitter.onError(it.throwable)
                            }
                            is Event.Data -> emitter.onSuccess(it.config)
                        }
                    })
            }.subscribeOn(DefaultRxSchedulers.getIoScheduler())
        }
        /**
         * `isPreview` is filled from `buildChapter`'s `priority` argument; this is true once that
         * chapter stops being the tracker's running chapter.
         */
        fun isSubtitleSkipped(): Boolean = isPreview && ChapterTaskTracker.peekRunningChapter() != chapterId

        private fun start(isListening: Boolean) {
            if (!state.compareAndSet(State.IDLE, State.PROCESSING)) return // drop duplicate request

            // A missing status row is created with both stages at DEFAULT.
            var status: BookChapterAssetsStatus? = statusDao.getByBookAndChapter(bookId, chapterId)
            if (status == null) {
                status = BookChapterAssetsStatus(
                        bookId, chapterId, zipUrl, subtitleUrl,
                        TetrisAssetsProcessor.ActionStage.DEFAULT,
                        TetrisAssetsProcessor.ActionStage.DEFAULT
                )

                statusDao.insert(status)
                Logger.d(
                    "TetrisManager",
                    "initial default BookChapterAssetsStatus"
                )
            }

            // A changed URL resets its stage to DEFAULT, so those assets are processed again.
            if (status.lastContentResUrl != zipUrl) {
                Logger.d(
                    "TetrisManager",
                    "content changed from ${status.lastContentResUrl} to $zipUrl"
                )
                status.lastContentResUrl = zipUrl
                status.contentActionStage = TetrisAssetsProcessor.ActionStage.DEFAULT
            }

            if (status.lastSubtitleResUrl != subtitleUrl) {
                Logger.d(
                    "TetrisManager",
                    "subtitle changed from ${status.lastSubtitleResUrl} to $subtitleUrl"
                )
                status.lastSubtitleResUrl = subtitleUrl
                status.subtitleActionStage = TetrisAssetsProcessor.ActionStage.DEFAULT
            }

            statusDao.update(status)
            Logger.d("TetrisManager", "BookChapterAssetsStatus: $status")

            val contentAssetAction = processContent(status)
            val subtitleAssetAction = processSubtitle(status, isListening)

            // Content and subtitle pipelines run merged; `Data` is sent only when both complete.
            Completable.mergeArray(contentAssetAction, subtitleAssetAction)
                .subscribeOn(DefaultRxSchedulers.getIoScheduler())
                .subscribe(object : CompletableObserver {
                    override fun onComplete() {
                        events.onNext(Event.Data(resPathConfig))
                        state.set(State.COMPLETED)
                    }

                    // On an interruption the error is not forwarded, so waiting subscribers get no
                    // event, and the IDLE state lets the next request restart the pipeline.
                    override fun onError(e: Throwable) {
                        state.set(State.IDLE)
                        // interrupted
                        if (e !is ProcessInterruptedException) {
                            events.onNext(Event.Error(e))
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
        }

        /**
         * The stage check and the stage-update callback are passed to the builder, with download,
         * decrypt and extract in that order; after extraction, temporary content and the cache are
         * cleared.
         */
        private fun processContent(status: BookChapterAssetsStatus): Completable {
            return TetrisAssetsProcessor.Builder(
                status::isContentStageReached,
                { updateStage(it, status, BookChapterAssetsStatus::contentActionStage) }
            ).addAction(
                TetrisAssetsProcessor.Action.Download(zipUrl, resPathConfig.originResFile)
            ).addAction(
                TetrisAssetsProcessor.Action.Decrypt(resPathConfig.originResFile, resPathConfig.resZipFile, key)
            ).addAction(
                TetrisAssetsProcessor.Action.Extract(resPathConfig.resZipFile, resPathConfig.contentAssetsFolder)
            ) {
                Logger.d("TetrisManager", "extract content success clear cache & TMP")
                resPathConfig.clearTmpContent()
                resPathConfig.clearCache()
            }.execute()
        }

        private fun processSubtitle(status: BookChapterAssetsStatus, isListening: Boolean): Completable {
            // Subtitles are skipped when there is no URL or listening is off.
            if (subtitleUrl.isNullOrEmpty() || !isListening) {
                Logger.d(
                    "TetrisManager",
                    "subtitle: $subtitleUrl status: $isListening, complete instantly"
                )
                return Completable.complete()
            }

            return TetrisAssetsProcessor.Builder(
                status::isSubtitleStageReached,
                { updateStage(it, status, BookChapterAssetsStatus::subtitleActionStage) }
            ).addAction(
                TetrisAssetsProcessor.Action.Download(subtitleUrl, resPathConfig.subtitleZipFile)
            ).addAction(
                TetrisAssetsProcessor.Action.Extract(resPathConfig.subtitleZipFile, resPathConfig.subtitleAssetsFolder)
            ) {
                Logger.d("TetrisManager", "extract subtitle success clear cache & TMP")
                resPathConfig.clearTmpSubtitle()
                resPathConfig.clearCache()
            }.execute()
        }

        @WorkerThread
        private fun updateStage(
            stage: TetrisAssetsProcessor.ActionStage,
            status: BookChapterAssetsStatus,
            property: KMutableProperty1<BookChapterAssetsStatus, TetrisAssetsProcessor.ActionStage>
        ) {
            // The stage is saved after each step, and only then is interruption checked. Both the
            // content and subtitle pipelines pass through here, so either can be interrupted.
            property.set(status, stage)
            statusDao.update(status)
            Logger.d(
                "TetrisManager",
                "update [${property.name}] to $stage"
            )

            if (isSubtitleSkipped()) {
                Logger.d("TetrisManager", "interrupted")
                throw ProcessInterruptedException()
            }
        }

        /**
         * A subclass of `InterruptedException` that `start`'s `onError` leaves out of the events.
         */
        private class ProcessInterruptedException : InterruptedException("process interrupted")
    }

    companion object {
        /**
         * Keeps `context.applicationContext` instead of the context passed in.
         */
        fun create(context: Context, tetrisTask: TetrisTask) : TetrisManager {
            return TetrisManager(context.applicationContext, tetrisTask)
        }
    }

}
