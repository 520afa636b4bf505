/*
 * Hosts the book reader. It takes a LaunchParameter from the intent, then builds book data either
 * from a preview model or from six parallel requests. It turns the catalog into a LinkedHashMap
 * from chapter id to ChapterState, where each chapter owns a run of flat positions in book_view.
 * Chapters start as one-position placeholders. loadChapter swaps in real pages and renumbers every
 * range in catalog order. Page changes drive catalog selection, lazy chapter loading, the one-time
 * I+ guide and the study-time sessions, whose durations are totalled and reported in onDestroy.
 * Handlers registered on the default chain in applyBookData must be unregistered with the same ids
 * in onDestroy.
 */
package com.liulishuo.vira.book.ui

import android.animation.Animator
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.liulishuo.center.monitor.MonitorManager
import com.liulishuo.center.music.MusicService
import com.liulishuo.center.music.model.MusicFeatureMeta
import com.liulishuo.center.music.model.MusicMeta
import com.liulishuo.center.music.musicdot.EnterType
import com.liulishuo.center.music.musicdot.MusicCommDotModel
import com.liulishuo.center.music.musicdot.MusicCommDotManager
import com.liulishuo.center.music.musicdot.MusicType
import com.liulishuo.center.music.ui.MusicControllerView
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.plugin.impl.GoodsSkuWrapper
import com.liulishuo.center.vocabulary.VocabularyHelper
import com.liulishuo.logging.Logger
import com.liulishuo.model.book.Book
import com.liulishuo.model.common.WordTestResultModel
import com.liulishuo.model.event.NavigateToChapterEvent
import com.liulishuo.model.event.ScrollToListeningPositionEvent
import com.liulishuo.model.response.ModelResponse
import com.liulishuo.model.studytime.InactivateReason
import com.liulishuo.model.studytime.Module
import com.liulishuo.model.studytime.SessionMeta
import com.liulishuo.model.studytime.SessionType
import com.liulishuo.model.studytime.Type
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.config.LMAppConfig
import com.liulishuo.net.config.LMConfig
import com.liulishuo.net.user.UserHelper
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.sdk.runtime.AppInfo
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.handler.PrioritizedHandler
import com.liulishuo.sdk.handler.ConditionalHandler
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.sdk.util.ViewUtil
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.dialog.LoadingDialog
import com.liulishuo.ui.dialog.LoadingDialogs
import com.liulishuo.ui.extension.Penta
import com.liulishuo.ui.extension.ViraDialog
import com.liulishuo.ui.extension.toSecondsString
import com.liulishuo.ui.extension.initToolbarWithNav
import com.liulishuo.ui.image.PicassoImageLoader
import com.liulishuo.ui.image.ImageInfo
import com.liulishuo.ui.observer.SingleModalObservable
import com.liulishuo.ui.observer.SingleDummyObserver
import com.liulishuo.ui.utils.NotchHelper
import com.liulishuo.ui.utils.StatusBarUtils
import com.liulishuo.vira.book.R
import com.liulishuo.vira.book.adapter.BookCatalogAdapter
import com.liulishuo.vira.book.adapter.DebugIPlusWordAdapter
import com.liulishuo.vira.book.api.UserBookApi
import com.liulishuo.vira.book.event.WordListEvent
import com.liulishuo.vira.book.event.FinishChapterEvent
import com.liulishuo.vira.book.model.BookAssetRspModel
import com.liulishuo.vira.book.model.BookBriefModel
import com.liulishuo.vira.book.model.BookCatalogRspModel
import com.liulishuo.vira.book.model.BookIntroInfo
import com.liulishuo.vira.book.model.BookPageType
import com.liulishuo.vira.book.model.BookItem
import com.liulishuo.vira.book.model.ChapterModuleType
import com.liulishuo.vira.book.model.ChapterType
import com.liulishuo.vira.book.model.PreviewChapterModel
import com.liulishuo.vira.book.model.ReadingRecordModel
import com.liulishuo.vira.book.repository.BookRepository
import com.liulishuo.vira.book.tetris.TetrisPage
import com.liulishuo.vira.book.tetris.TetrisSpan
import com.liulishuo.vira.book.tetris.common.RectF
import com.liulishuo.vira.book.tetris.common.TetrisContext
import com.liulishuo.vira.book.tetris.config.ModuleConfig
import com.liulishuo.vira.book.tetris.config.PaintConfig
import com.liulishuo.vira.book.tetris.manager.TetrisManager
import com.liulishuo.vira.book.tetris.manager.model.ChapterItem
import com.liulishuo.vira.book.tetris.manager.model.TetrisChapter
import com.liulishuo.vira.book.tetris.manager.model.TetrisTask
import com.liulishuo.vira.book.tetris.performance.PerformanceTracker
import com.liulishuo.vira.book.ui.preview.BookMatchErrorActivity
import com.liulishuo.vira.book.utils.BookErrors
import com.liulishuo.vira.book.utils.IPlusSettingsUtils
import com.liulishuo.vira.book.utils.BookLoadCallback
import com.liulishuo.vira.book.utils.ChapterTaskTracker
import com.liulishuo.vira.book.utils.DecimalFormatter
import com.liulishuo.vira.book.utils.ListeningSentenceHelper
import com.liulishuo.vira.book.utils.MatchErrorCache
import com.liulishuo.vira.book.utils.ReviewWordHelper
import com.liulishuo.vira.book.utils.SystemUiFlags
import com.liulishuo.vira.book.utils.UserEventRecorder
import com.liulishuo.vira.book.utils.recordBookThrowable
import com.liulishuo.vira.book.utils.withQuotationMarks
import com.liulishuo.vira.book.widget.BookView
import io.reactivex.Single
import kotlinx.android.synthetic.main.activity_book_read.*
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * Full-screen reader activity. As a SessionListener, it receives stay durations in
 * inactivateSessionAt and adds them to per-module totals. As a SessionKeyProvider, it always
 * reports the fixed key "book".
 */
class BookReadActivity : BaseActivity(), MusicService.PauseExemptMarker,
    GoodsSkuWrapper.SessionListener, GoodsSkuWrapper.SessionKeyProvider {

    /**
     * Launch data carried under the extra key "key.launch.parameter" by launch() and read back in
     * initView and onNewIntent. When preview is non-null, initView builds the book from it and
     * skips the network. When listeningBreakPoint is non-null, the reader scrolls to that audio
     * position once the first chapter is loaded.
     */
    class LaunchParameter(
        val book: Book,
        val intensive: Boolean = false,
        private val record: ReadingRecordModel? = null,
        val preview: PreviewChapterModel? = null,
        val listeningBreakPoint: ListeningBreakPoint? = null
    ) : Parcelable {

        /**
         * Reads fields in exactly the order writeToParcel writes them. Book comes first, then the
         * intensive flag, then each optional field as a presence int followed by its body only
         * when that int is nonzero. A null Book in the parcel fails on the !! here.
         */
        constructor(source: Parcel) : this(
            source.readParcelable<Book>(LaunchParameter::class.java.classLoader)!!,
            0 != source.readInt(),
            if (0 != source.readInt()) ReadingRecordModel.CREATOR.createFromParcel(source) else null,
            if (0 != source.readInt()) PreviewChapterModel.CREATOR.createFromParcel(source) else null,
            if (0 != source.readInt()) ListeningBreakPoint.CREATOR.createFromParcel(source) else null
        )

        override fun describeContents() = 0

        /**
         * Each nullable field is written as a 1 or 0 marker and then its body only if present. For
         * example, record null, preview set and breakpoint null give 0, 1, preview bytes, 0.
         * Changing this order without changing the Parcel constructor would misread every later
         * field.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(book, flags)
            dest.writeInt((if (intensive) 1 else 0))
            dest.writeInt(if (record != null) 1 else 0)
            record?.writeToParcel(dest, 0)
            dest.writeInt(if (preview != null) 1 else 0)
            preview?.writeToParcel(dest, 0)
            dest.writeInt(if (listeningBreakPoint != null) 1 else 0)
            listeningBreakPoint?.writeToParcel(dest, 0)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<LaunchParameter> = object : Parcelable.Creator<LaunchParameter> {
                override fun createFromParcel(source: Parcel): LaunchParameter = LaunchParameter(source)
                override fun newArray(size: Int): Array<LaunchParameter?> = arrayOfNulls(size)
            }
        }

        /**
         * Value equality over all five constructor values, including the private record.
         */
        override fun equals(other: Any?): Boolean {
            return when {
                this === other -> true
                other !is LaunchParameter -> false
                book != other.book -> false
                intensive != other.intensive -> false
                record != other.record -> false
                preview != other.preview -> false
                listeningBreakPoint != other.listeningBreakPoint -> false
                else -> true
            }
        }

        /**
         * Uses the usual 31-multiplier scheme. The nullable fields go through Kotlin's
         * Any?.hashCode(), which gives 0 for null, so absent optional fields add nothing beyond
         * the multiplication.
         */
        override fun hashCode(): Int {
            var result = book.hashCode()
            result = 31 * result + (if (intensive) 1 else 0)
            result = 31 * result + record.hashCode()
            result = 31 * result + preview.hashCode()
            result = 31 * result + listeningBreakPoint.hashCode()
            return result
        }

        override fun toString(): String =
            "LaunchParameter(book=$book, intensive=$intensive, record=$record, preview=$preview," +
                    " listeningBreakPoint=$listeningBreakPoint)"

    }

    /**
     * Range [start, end) of flat positions that one chapter occupies in book_view. start and end
     * are mutable so loadChapter can renumber every chapter after one of them grows from a
     * placeholder into its real page count. size() is the width of the range.
     */
    sealed class ChapterState(private var start: Int, private var end: Int) {
        fun getStart(): Int = start
        fun setStart(value: Int) {
            start = value
        }

        fun getEnd(): Int = end
        fun setEnd(value: Int) {
            end = value
        }

        abstract fun size(): Int

        /**
         * Stands for a chapter whose pages are not loaded yet and always takes exactly one
         * position. equals and hashCode use the constructor values _start and _end, so they do not
         * follow later setStart or setEnd calls.
         */
        class PlaceholderChapter(
            private val chapterId: String,
            private val _start: Int,
            private val _end: Int
        ) : ChapterState(
            _start,
            _end
        ) {

            fun getChapterId(): String = chapterId

            override fun size(): Int = 1

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is PlaceholderChapter) return false

                if (chapterId != other.chapterId) return false
                if (_start != other._start) return false
                if (_end != other._end) return false

                return true
            }

            override fun hashCode(): Int {
                var result = chapterId.hashCode()
                result = 31 * result + _start
                result = 31 * result + _end
                return result
            }

            override fun toString() =
                "PlaceholderChapter(chapterId=$chapterId, _start=$_start, _end=$_end)"

        }

        /**
         * A chapter whose pages have been built. Its width is its page count. loadChapter creates
         * it with -1 and -1 and then immediately overwrites the range in its renumbering pass.
         */
        class LoadedChapter(
            private val pages: List<ChapterItem>,
            private val _start: Int,
            private val _end: Int
        ) : ChapterState(_start, _end) {

            fun getPages(): List<ChapterItem> = pages

            override fun size(): Int = pages.size

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is LoadedChapter) return false

                if (pages != other.pages) return false
                if (_start != other._start) return false
                if (_end != other._end) return false

                return true
            }

            override fun hashCode(): Int {
                var result = pages.hashCode()
                result = 31 * result + _start
                result = 31 * result + _end
                return result
            }

            override fun toString() = "LoadedChapter(pages=$pages, _start=$_start, _end=$_end)"
        }
    }

    /**
     * Always returns the constant held in sessionKey.
     */
    override fun getSessionKey(): String = sessionKey

    companion object {

        /**
         * Starts the reader with the parameter under "key.launch.parameter".
         * FLAG_ACTIVITY_CLEAR_TOP clears activities stacked above an existing reader instance.
         * When that instance receives the intent, onNewIntent uses only its listening break point.
         */
        fun launch(context: Context, launchParameter: LaunchParameter) {
            val intent = Intent(context, BookReadActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("key.launch.parameter", launchParameter)
            context.startActivity(intent)
        }

    }

    /**
     * Audio source and position inside it. ListeningSentenceHelper.findTetrisPage maps this pair
     * to a page to scroll to.
     */
    class ListeningBreakPoint(val src: String, val position: Long) : Parcelable {
        /**
         * Read order matches writeToParcel: the string, then the long. A null string fails on the
         * !!.
         */
        constructor(source: Parcel) : this(
            source.readString()!!,
            source.readLong()
        )

        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(src)
            dest.writeLong(position)
        }

        override fun equals(other: Any?): Boolean {
            return when {
                this === other -> true
                other !is ListeningBreakPoint -> false
                src != other.src -> false
                position != other.position -> false
                else -> true
            }
        }

        override fun hashCode(): Int {
            var result = src.hashCode()
            result = 31 * result + position.hashCode()
            return result
        }

        override fun toString(): String = "ListeningBreakPoint(src=$src, position=$position)"

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ListeningBreakPoint> =
                object : Parcelable.Creator<ListeningBreakPoint> {
                    override fun createFromParcel(source: Parcel): ListeningBreakPoint =
                        ListeningBreakPoint(source)

                    override fun newArray(size: Int): Array<ListeningBreakPoint?> =
                        arrayOfNulls(size)
                }
        }
    }

    /**
     * BookLoadCallback that shows a loading dialog for one chapter load. It is stored in
     * loadingCallback before loadChapter is called. loadChapter's observer calls loadStart in
     * onStart and loadSuccess or loadFail when it finishes. Both finishing paths clear
     * loadingCallback, so later loads run without a dialog.
     */
    inner class LoadingIndicator(private var msg: String) : BookLoadCallback {

        private var loadingDialog: LoadingDialog? = null
        override fun loadStart() {
            loadingDialog = LoadingDialogs.show(this@BookReadActivity, msg)
        }

        /**
         * Runs after loadChapter's own scroll logic, so a pending catalog target wins. The
         * placeholder start saved before loading stays valid, because a chapter's start is the sum
         * of the sizes of the chapters before it, and loading this chapter changes only its own
         * size.
         */
        override fun loadSuccess() {
            pendingScrollPosition?.let {
                book_view.scrollToPosition(it)
                pendingScrollPosition = null
            }
            loadingDialog?.dismiss()
            loadingDialog = null
            loadingCallback = null
        }

        override fun loadFail() {
            loadingDialog?.dismiss()
            loadingDialog = null
            loadingCallback = null
        }
    }

    /**
     * No-op listener, so anonymous subclasses override only the callback they need, here
     * onAnimationEnd.
     */
    private open class EmptyAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
        }
    }

    /**
     * Converts a span rectangle from page-content coordinates to window coordinates. It adds the
     * content window offset, removes the page's scroll offset and adds the status bar height. For
     * example, top 500, verticalOffset 400, contentWindow.top 30 and a 60 px status bar give a
     * window top of 190. Width and height are kept and truncated to ints.
     */
    private fun toWindowRect(rectF: RectF, page: TetrisPage, view: BookView): Rect {
        val left = (rectF.left + view.contentWindow.left).toInt()
        val top =
            StatusBarUtils.getStatusBarHeight() + (rectF.top - page.verticalOffset + view.contentWindow.top).toInt()
        val right = rectF.width().toInt() + left
        val bottom = rectF.height().toInt() + top
        return Rect(
            left, top, right, bottom
        )
    }

    /**
     * Returns the first I+ words span not marked skip that lies fully inside the visible slice
     * [verticalOffset, verticalOffset + pageHeight]. return@forEach only skips the current span.
     * The bare return span exits the whole function, because forEach is inline. If no span
     * qualifies, the result is null.
     */
    private fun findIPlusWordsSpan(page: TetrisPage): TetrisSpan.IPlusWordsSpan? {
        page.paragraphs.forEach { paragraph ->
            paragraph.spans?.forEach { span ->
                if (span.rectF.top < page.verticalOffset) return@forEach
                if (span.rectF.bottom > page.verticalOffset + page.pageHeight) return@forEach
                if (span !is TetrisSpan.IPlusWordsSpan) return@forEach
                if (span.skip) return@forEach
                return span
            }
        }
        return null
    }

    override fun getLayoutId(): Int = R.layout.activity_book_read

    /**
     * Only a listening break point in the new intent has an effect. An intent without one is
     * ignored, and the activity keeps the data it was built from.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val param: LaunchParameter? = intent.getParcelableExtra("key.launch.parameter")
        if (param?.listeningBreakPoint == null) return
        scrollToListeningPoint(param.listeningBreakPoint)
    }

    private fun setupSoftwareLayer() {
        // Below Android P (API 28), container_fl is drawn on a software layer instead of the
        // default layer type.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            container_fl.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
    }

    /**
     * Activity setup. TetrisContext is attached first and released in onDestroy. Without a launch
     * parameter, the error is recorded and the activity finishes; the return inside run leaves
     * initView entirely. The book data itself is applied later in a posted block, either from the
     * preview model or from loadBookRecords.
     */
    override fun initView() {
        TetrisContext.attach(this)
        setupSoftwareLayer()
        val launchParameter: LaunchParameter =
            intent.getParcelableExtra("key.launch.parameter")
                ?: run {
                    Logger.d("BookReadActivity", "book model data not passing, terminate process")
                    MonitorManager.recordBookThrowable(BookErrors.INSTANCE.paramErrorMessage)
                    finish()
                    return
                }

        // Preview builds keep match errors in MatchErrorCache, which onDestroy saves back.
        if (AppInfo.isPreview()) {
            MatchErrorCache.init(application)
        }

        PerformanceTracker.begin(launchParameter.book.id, launchParameter.book.title)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        NotchHelper.allowDisplayCutout(this)
        initToolbarWithNav(toolbar, View.OnClickListener { onBackPressed() }, manualSetToolbarTitle = false)
        setupCatalogMenu(launchParameter.book.id)
        fl_loading.setPadding(0, NotchHelper.getNotchHeight(this), 0, 0)
        book_view.run {
            setPadding(0, NotchHelper.getNotchHeight(this@BookReadActivity), 0, 0)
            // Passes the same map instance that applyBookData fills and loadChapter renumbers.
            bind(launchParameter.book.id, map)
            // Runs when book_view starts audio. If the controller already holds this source, a
            // seek only hides the menu and nothing is rebound. Otherwise, the chapter is marked
            // visited, which the finish-chapter handler reports. A MusicMeta and comm-dot model
            // are then built from the current page, and the controller is bound and started.
            setOnMusicPlayedListener { src, isSeek ->
                currentPage?.let { item ->
                    if (music_controller.isCurrentSrc(src)) {
                        if (isSeek) {
                            book_view.hideMenu()
                        }
                        return@setOnMusicPlayedListener
                    }
                    visitedChapterIds.add(item.chapterInfo.id)
                    // The page's pageIndex is what MusicMeta receives as its content type
                    // argument.
                    val contentType = item.pageIndex
                    val columnTitle = launchParameter.book.title.withQuotationMarks()
                    val moduleTitle = item.moduleInfo?.type?.let {
                        ContextHolder.getString(it.abbrRes)
                    } ?: ""
                    val lessonTitle = item.chapterInfo.title ?: ""
                    val coverUrl = launchParameter.book.coverUrl
                    val chapterId = item.chapterInfo.id
                    // The play session is built with the analysis stay session as its third
                    // argument, so both share the chapter id.
                    val stayDot = SessionMeta(
                        item.chapterInfo.id,
                        SessionType(Module.CHAPTER, Type.CHAPTER_STAY_ANALYSIS)
                    )
                    val playDot = SessionMeta(
                        chapterId,
                        SessionType(Module.CHAPTER, Type.CHAPTER_PLAY_ANALYSIS),
                        stayDot
                    )
                    val meta = MusicMeta(
                        src, contentType,
                        columnTitle, moduleTitle,
                        lessonTitle, coverUrl,
                        playDot, MusicFeatureMeta.BookCommon.Analysis(
                            launchParameter.book,
                            item.chapterInfo.id, item.moduleInfo?.type?.ordinal ?: 0
                        )
                    )
                    MusicCommDotManager.setCommDotModel(
                        MusicCommDotModel(
                            "content_book", src, "5", launchParameter.book.id,
                            item.chapterInfo.id, null, EnterType.BOOK, null, null, null,
                            musicTypeOf(launchParameter.intensive)
                        )
                    )
                    music_controller
                        .bindMeta(
                            meta,
                            object :
                                MusicControllerView.DefaultPlayerCallback() {
                                override fun onDismissed() {
                                }

                                // Highlight tracking applies only while the span found on the
                                // current page belongs to the source the controller is playing.
                                // updateHighlight returns a (changed, old, new) triple. Only on a
                                // change does book_view repaint the old and new sentence ranges
                                // and MusicService get notified.
                                override fun onProgressChanged2(position: Long) {
                                    currentListeningSpan?.let { current ->
                                        if (current.src != music_controller.meta?.src) {
                                            return
                                        }
                                        ListeningSentenceHelper.updateHighlight(current.src, position).let {
                                            val (changed, old, new) = it
                                            if (changed) {
                                                Logger.d(
                                                    "BookReadActivity",
                                                    "highlight span is change current range is ${new?.start} - ${new?.end}"
                                                )
                                                book_view.highlight(old, new)
                                                MusicService.notifyProgressChanged(this@BookReadActivity)
                                            }
                                        }
                                    }
                                }

                                override fun onPlayingChanged(
                                    success: Boolean
                                ) {
                                }

                            })
                    music_controller.setTitle(resources.getString(R.string.book_module_analysis_abbr))
                    music_controller.setSubText(resources.getString(R.string.book_module_analysis_abbr))
                    music_controller.showControllerAndPlay()
                }
            }
            UserEventRecorder.setBookId(launchParameter.book.id)
            // Posted to the view's queue, so the data is applied after initView has returned. The
            // preview branch needs no network: it uses a default reading record, an Empty
            // word-test response, which keeps I+ disabled, and a chapter count of 1.
            post {
                book_view.hideMenu()
                val preview = launchParameter.preview
                if (preview != null) {
                    applyBookData(
                        launchParameter,
                        preview.assetKey,
                        ReadingRecordModel.default(),
                        BookAssetRspModel.fromPreviewModel(preview),
                        BookCatalogRspModel.fromPreviewModel(preview),
                        ModelResponse.Empty,
                        BookIntroInfo(
                            preview.bookTitle,
                            preview.bookEngTitle,
                            "TEACHER NAME",
                            UserHelper.getNick2() ?: ""
                        ), 1
                    )

                } else {
                    loadBookRecords(launchParameter)
                }
            }
        }
    }

    /**
     * Makes sure the 30-second reading-record save is scheduled only once per load cycle.
     * reloadBook resets it.
     */
    private var isAutoSaveStarted = false
    /**
     * Kept so onDestroy can unregister the same handler instance from every event id it was
     * registered for.
     */
    private var chapterEventListener: PrioritizedHandler? = null
    /**
     * Chapter that a finishing load should scroll to. loadChapter scrolls only when the loaded id
     * equals this value, which is set by loadChapterRecord and by page changes.
     */
    private var currentChapterId: String? = null

    /**
     * Last page of type ChapterItem.ChapterState shown. It feeds analytics, the auto-save and the
     * music bindings.
     */
    private var currentPage: ChapterItem.ChapterState? = null
    /**
     * Study-time session of the page on screen. It is replaced only when a page change yields a
     * different SessionMeta.
     */
    private var sessionMeta: SessionMeta? = null

    private var audioPosSec = 0

    private var maximumPage: ChapterItem.ChapterState? = null
    /**
     * Per-module stay totals added up by inactivateSessionAt and reported as seconds in onDestroy.
     */
    private var introductionStayMs: Long = 0
    private var textStayMs: Long = 0
    private var peruseStayMs: Long = 0
    private var analysisStayMs: Long = 0
    /**
     * First listening sentence span of the current page, or null. It gates both the listen bar and
     * highlight updates.
     */
    private var currentListeningSpan: TetrisSpan.ListeningSentenceSpan? = null

    /**
     * Fetches the reading record, user key, asset, catalog, latest word test and brief together.
     * Single.zip emits only when all six succeed, and any single failure goes to onError. The
     * catalog is passed through ModuleFilterConsumer before zipping, and the brief's TTS flag is
     * stored as it arrives.
     */
    private fun loadBookRecords(launchParameter: LaunchParameter) {
        val api = ApiClientFactory.createDefault().createService(UserBookApi::class.java, ExecutionType.RxJava2)
        addDisposable(
            Single.zip(
                BookRepository.getReadingRecord(this, launchParameter.book.id),
                api.getUserKey(launchParameter.book.id),
                api.getBookAsset(launchParameter.book.id),
                api.getBookCatalog(launchParameter.book.id)
                    .doOnSuccess(ModuleFilterConsumer(launchParameter)),
                VocabularyHelper.getLatestWordTestSingle(),
                api.getBookBrief(launchParameter.book.id)
                    .doOnSuccess { resp -> isTts = resp.isTts },
                RecordTupleCombiner
            )
                .observeOn(DefaultRxSchedulers.getMainThreadScheduler()).subscribeWith(object :
                    SingleDummyObserver<Penta<String, ReadingRecordModel, BookAssetRspModel,
                            BookCatalogRspModel, ModelResponse<WordTestResultModel>, BookBriefModel>>() {

                    override fun onSuccess(
                        t: Penta<String, ReadingRecordModel, BookAssetRspModel,
                                BookCatalogRspModel, ModelResponse<WordTestResultModel>, BookBriefModel>
                    ) {
                        super.onSuccess(t)
                        // The combined tuple is destructured with the user key first, which is
                        // passed on as the asset key.
                        val (assetKey, record, asset, catalog, result, info) = t
                        applyBookData(
                            launchParameter,
                            assetKey,
                            record,
                            asset,
                            catalog,
                            result,
                            info.makeBookIntroInfo(UserHelper.getNick2()),
                            info.chaptersCount
                        )
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        MonitorManager.recordBookThrowable(BookErrors.INSTANCE.apiErrorMessage, e)
                    }
                })
        )
    }

    /**
     * Intensive reading maps to PERUSE_READING and anything else to EXTENSIVE_READING.
     */
    private fun musicTypeOf(intensive: Boolean) =
        if (intensive) {
            MusicType.PERUSE_READING
        } else {
            MusicType.EXTENSIVE_READING
        }

    /**
     * Builds all reader state from one set of book data. It lays out placeholder ranges, then sets
     * up the catalog drawer, the page-change listener and I+ state. It loads the starting chapter
     * and registers the event handler. The manager and catalog created here are captured by the
     * handlers, so later reloads reuse them.
     */
    private fun applyBookData(
        launchParameter: LaunchParameter,
        assetKey: String,
        record: ReadingRecordModel,
        asset: BookAssetRspModel,
        catalog: BookCatalogRspModel,
        result: ModelResponse<WordTestResultModel>,
        info: BookIntroInfo,
        bookChaptersCount: Int
    ) {
        // Each chapter gets a one-position placeholder in catalog order. For example, chapters A,
        // B and C become [0,1), [1,2) and [2,3). LinkedHashMap keeps this order, and later
        // renumbering depends on it. A repeated id keeps its first slot in the order but takes the
        // later placeholder.
        map.clear()
        var i = 0
        catalog.chapters.forEach { model ->
            val placeholder = ChapterState.PlaceholderChapter(
                model.id, i, i + 1
            )
            i = placeholder.getEnd()
            map[model.id] = placeholder
        }
        // The catalog is marked as a whole book before it goes into the TetrisTask.
        catalog.bookPageType = BookPageType.BOOK
        book_view.setBookIntroInfo(info)
        // Complete means the catalog's NORMAL chapters number exactly bookChaptersCount.
        book_view.setBookComplete(catalog.chapters.count { it.type == ChapterType.NORMAL } == bookChaptersCount)
        // Snapshot of the placeholder layout that reloadBook restores.
        initialChapterMap.putAll(map)
        val bookData =
            TetrisTask(
                launchParameter.book.id,
                assetKey, asset.chapters,
                catalog, launchParameter.preview != null
            )
        val manager = TetrisManager.create(
            this, bookData
        )
        setupCatalog(manager, launchParameter.book, catalog, record)
        configBook(launchParameter, manager, bookChaptersCount)
        setupIPlusSetting(manager, launchParameter, catalog, result)
        // Scrolling to the launch break point waits for the first chapter load, because
        // findTetrisPage can only find pages that already exist.
        loadChapterRecord(manager, catalog, record) {
            launchParameter.listeningBreakPoint?.let {
                scrollToListeningPoint(it)
            }
        }

        // One handler serves every registered event id. The condition returns false for every
        // event after handling it.
        val eventListener: PrioritizedHandler = ConditionalHandler(ConditionalHandler.Condition { event ->
            when (event.id) {
                "event.navigate.to.chapter" -> {
                    event as NavigateToChapterEvent
                    // Scrolls to the chapter's first position. For an unloaded chapter, that is
                    // its single placeholder slot.
                    map[event.chapterId]?.let {
                        book_view.scrollToPosition(it.getStart())
                    }
                }
                "event.finish.chapter" -> {
                    event as FinishChapterEvent
                    // The success value t is used as a finished-chapter count. The percent text is
                    // formatted from t * 100 over the chapter count; for example, 3 of 12 passes
                    // 300 and 12 to formatDecimal with 0 decimals.
                    BookRepository.markChapterFinished(
                        this,
                        launchParameter.book.id, event.chapterId
                    )
                        .observeOn(DefaultRxSchedulers.getMainThreadScheduler())
                        .subscribe(object : SingleModalObservable<Int>(this@BookReadActivity) {
                            override fun onSuccess(t: Int) {
                                super.onSuccess(t)
                                UserEventRecorder.recordFinishReading(
                                    this@BookReadActivity,
                                    event.chapterId,
                                    visitedChapterIds.contains(event.chapterId),
                                    true
                                )
                                PluginRegistry2.getWebPlugin().launch(
                                    this@BookReadActivity,
                                    LMAppConfig.ServiceUrls.getBookChapterStudyFinishUrl(
                                        launchParameter.book.id,
                                        event.chapterId
                                    )
                                )
                                tv_progress.text =
                                    getString(R.string.book_reading_percent_template, DecimalFormatter.formatDecimal(t * 100, bookChaptersCount, 0))
                            }

                        })
                }
                "event.scroll.to.listening.position" -> {
                    event as ScrollToListeningPositionEvent
                    // Acts only while the controller reports a current position. It scrolls to the
                    // first page of the sentence at the event's source and position.
                    music_controller.getCurrentPosition()?.let {
                        ListeningSentenceHelper
                            .findSentenceAt(event.src, event.position)
                            ?.let {
                                it.tetrisPages?.firstOrNull()?.let {
                                    book_view.scrollToPage(it)
                                }

                            }
                    }
                }
                "debug.event.iplus.word" -> {
                    // Debug builds only: fills the side panel with recommended and review words in
                    // a three-column grid. PlusWordSpanSizeLookup is built from the adapter.
                    if (AppInfo.isDebuggable()) {
                        ll_debug_word.visibility = View.VISIBLE
                        event as WordListEvent
                        val adapter = DebugIPlusWordAdapter(
                            this@BookReadActivity,
                            event.words ?: emptyList(), event.reviewWords ?: emptyList()
                        )
                        recycler_view_debug_word
                            .run {
                                layoutManager =
                                    GridLayoutManager(this@BookReadActivity, 3)
                                        .apply {
                                            spanSizeLookup = PlusWordSpanSizeLookup(adapter)
                                        }
                                this.adapter = adapter
                            }
                    }
                }
                "fetch.iplus.word.failed.event" -> {
                    // Offers a retry that reloads the book from the reading record with the
                    // manager and catalog captured in this call.
                    val umsContext = mapOf(
                        "page_name" to "recommendation_fail",
                        "category" to "book"
                    )
                    AnalyticsTracker.trackEventWithLabel("recommendation_fail", "book")
                    AlertDialog.Builder(this@BookReadActivity)
                        .setMessage(R.string.book_i_plus_failed_title)
                        .setNegativeButton(
                            R.string.book_i_plus_failed_negative
                        ) { _, _ ->
                            AnalyticsTracker.trackEvent("click_cancel", umsContext)
                        }
                        .setPositiveButton(
                            R.string.book_i_plus_failed_positive
                        ) { _, _ ->
                            doUmsAction("click_retry", umsContext)
                            reloadBook(
                                manager,
                                launchParameter.book,
                                catalog
                            )
                        }.show()

                }
                "event.statistics.show.expose" -> {
                    // Re-reports review-word exposure for the page currently on screen, if there
                    // is one.
                    currentPage?.let { onChapterExpose(it) }
                }
            }
            false
        })
        // These five ids, and the debug id below, must match the unregister calls in onDestroy one
        // for one.
        HandlerRegistry.getDefaultChain().register("event.finish.chapter", eventListener)
        HandlerRegistry.getDefaultChain().register("event.navigate.to.chapter", eventListener)
        HandlerRegistry.getDefaultChain().register("fetch.iplus.word.failed.event", eventListener)
        HandlerRegistry.getDefaultChain().register("event.scroll.to.listening.position", eventListener)
        HandlerRegistry.getDefaultChain().register("event.statistics.show.expose", eventListener)

        // The debug handle starts selected with the panel shown. Tapping it slides the panel 200
        // dp off to the side, and tapping again slides it back.
        if (AppInfo.isDebuggable()) {
            iv_debug_handle.apply {
                isSelected = true
            }
            iv_debug_handle.setOnClickListener {
                if (iv_debug_handle.isSelected) {
                    iv_debug_handle.isSelected = false
                    ll_debug_word.animate().translationX(UiUtils.dpToPxFloat(200)).start()
                } else {
                    iv_debug_handle.isSelected = true
                    ll_debug_word.animate().translationX(0f).start()
                }
            }
            HandlerRegistry.getDefaultChain().register("debug.event.iplus.word", eventListener)
        }
        chapterEventListener = eventListener
    }


    /**
     * Wires the catalog button and the menu show/hide behaviour. umsContext is one mutable map
     * shared by every callback here. chapter_id and module are written into it only when the menu
     * opens over a page, so close_setting reports the values from the last opening.
     */
    private fun setupCatalogMenu(bookId: String) {
        val umsContext = mutableMapOf(
            "page_name" to "main_setting",
            "category" to "book",
            "book_id" to bookId
        )
        iv_menu_catalog.setOnClickListener {
            doUmsAction("click_book_catalogue", umsContext)
            book_view.hideMenu()
            drawer_layout.openDrawer(Gravity.START)
        }

        // Toolbars slide out by their own measured heights when hidden and back to 0 when shown.
        // The listen bar appears only when the current page has a listening span.
        book_view.setOnMenuVisibilityChangedListener { isVisible ->
            if (isVisible) {
                Logger.d("BookReadActivity", "SystemUIChange -> visible")
                // Falls back to an empty id and module "0" while no page has been shown, though
                // tracking then also stays off.
                val chapterId = currentPage?.chapterId ?: ""
                val module = currentPage?.moduleInfo?.type?.ordinal?.toString() ?: "0"
                if (currentPage != null) {
                    umsContext["chapter_id"] = chapterId
                    umsContext["module"] = module
                    AnalyticsTracker.trackEventWithLabel("main_setting", "book", umsContext)
                }
                music_controller.showController()
                toolbar.animate().translationY(0f).start()
                ll_bottom_toolbar_wrapper.animate().translationY(0f).start()
                if (currentListeningSpan != null) {
                    music_controller.showListenBar()
                    music_controller.setSubText(resources.getString(R.string.book_sub_title))
                    reportBookEvent("listen_btn_appear", bookId, chapterId, module)
                } else {
                    music_controller.hideListenBar()
                }
            } else {
                Logger.d("BookReadActivity", "SystemUIChange -> invisible")
                if (currentPage != null) {
                    AnalyticsTracker.trackEvent("close_setting", umsContext)
                }
                music_controller.hideController()
                toolbar.animate().translationY(-toolbar.measuredHeight.toFloat()).start()
                ll_bottom_toolbar_wrapper.animate()
                    .translationY(ll_bottom_toolbar_wrapper.measuredHeight.toFloat()).start()
                music_controller.hideListenBar()
            }

        }

        // The loading overlay is clickable only while loadChapter has left it visible, so taps
        // there still toggle the menu.
        fl_loading.setOnClickListener {
            book_view.toggleMenu()
        }
    }

    /**
     * Set to a LoadingIndicator just before a catalog jump or a reload. LoadingIndicator clears it
     * when that load ends.
     */
    private var loadingCallback: BookLoadCallback? = null
    private var iplusPopup: PopupWindow? = null
    /**
     * Extra gap added to the popup's y position when the guide is placed above its span.
     */
    private var arrowOffsetPx = UiUtils.dpToPxInt(8)
    /**
     * Catalog target position applied by LoadingIndicator.loadSuccess after the chapter loads.
     */
    private var pendingScrollPosition: Int? = null

    private fun reportBookEvent(
        event: String,
        bookId: String, chapterId: String, module: String
    ) {
        // Adds book, chapter, module and pageIdx to the base context. pageIdx holds "1" throughout
        // this file.
        val map = mutableMapOf(
            "page_name" to "main_setting",
            "category" to "book"
        ).apply {
            this["book_id"] = bookId
            this["chapter_id"] = chapterId
            this["module"] = module
            this["page_idx"] = pageIdx
        }
        doUmsAction(event, map)
    }

    /**
     * The guide may show only while neither preference flag has been written.
     */
    private fun shouldShowIPlusGuide(): Boolean {
        val flagPlusDialog = UserPreferences.getInstance().getBoolean("sp.user.book.iplus.dialog", false)
        val flagSettingDialog =
            UserPreferences.getInstance().getBoolean("sp.user.book.setting.dialog", false)
        return !(flagPlusDialog || flagSettingDialog)
    }

    /**
     * Same check as shouldShowIPlusGuide, but it also writes the setting flag. It therefore
     * returns true at most once per stored preferences, and every later call sees the flag and
     * returns false.
     */
    private fun checkAndMarkSettingDialog(): Boolean {
        val flagPlusDialog = UserPreferences.getInstance().getBoolean("sp.user.book.iplus.dialog", false)
        val flagSettingDialog =
            UserPreferences.getInstance().getBoolean("sp.user.book.setting.dialog", false)
        return if (flagPlusDialog || flagSettingDialog) {
            false
        } else {
            UserPreferences.getInstance().putBoolean("sp.user.book.setting.dialog", true)
            true
        }
    }

    private var isTts = false
    /**
     * Exposure is reported from the page's first paragraph only.
     */
    private fun onChapterExpose(item: ChapterItem.ChapterState) {
        reportPageExposure(item.tetrisPage)
    }

    /**
     * Reports review words only for pages whose first paragraph is TEXT. A page without paragraphs
     * is skipped. The range checked is from verticalOffset minus the content top to verticalOffset
     * plus the content height; for example, 1000, 40 and 1800 give 960 to 2800.
     */
    private fun reportPageExposure(page: TetrisPage) {
        val paragraph = page.paragraphs.getOrNull(0) ?: return
        if (paragraph.moduleConfig == ModuleConfig.TEXT) {
            ReviewWordHelper.checkExposure(
                currentChapterId,
                (page.verticalOffset - book_view.contentWindow.top).toInt(),
                (page.verticalOffset + book_view.contentWindow.height()).toInt(),
                hashMapOf(
                    "page_name" to "content_book",
                    "category" to "book"
                )
            )
        }
    }

    /**
     * Shows the I+ guide popup once, pointing at the first fully visible I+ span. If the page has
     * no such span, it returns without setting the flag, so a later page can still show the guide.
     * The flag is written right after showing, so the next page change takes the else branch and
     * dismisses the popup.
     */
    private fun showIPlusGuide(item: ChapterItem.ChapterState) {
        if (shouldShowIPlusGuide()) {
            val rectSpan = findIPlusWordsSpan(item.tetrisPage) ?: return
            val guideView =
                LayoutInflater.from(this).inflate(R.layout.plan_iplus_dialog_with_arrow, null)
            val window = PopupWindow(
                guideView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false
            ).also {
                iplusPopup = it
            }
            val rect = toWindowRect(rectSpan.rectF, item.tetrisPage, book_view)
            val popupSize = ViewUtil.measureView(guideView)
            // Free space above the span after fitting the popup and the status bar. For example,
            // span top 900, popup height 300 and a 60 px status bar leave 540.
            val bottomSpan = rect.top - popupSize[1] - StatusBarUtils.getStatusBarHeight()
            // With at least 70 dp of room, the popup sits above the span with its bottom arrow.
            // Otherwise, it sits at the span's bottom edge with the top arrow.
            val y = if (bottomSpan >= UiUtils.dpToPxInt(70)) {
                val bottomArrow = guideView.findViewById<ImageView>(R.id.iv_bottom_arrow)
                bottomArrow?.run {
                    // Centres the arrow on the span. For example, left 100, span width 200 and
                    // arrow width 30 give 185.
                    translationX = rect.left + (rect.width() - measuredWidth) / 2f
                }
                bottomSpan + arrowOffsetPx
            } else {
                val bottomArrow = guideView.findViewById<ImageView>(R.id.iv_bottom_arrow)
                bottomArrow?.visibility = View.GONE

                val topArrow = guideView.findViewById<ImageView>(R.id.iv_top_arrow)
                topArrow?.run {
                    visibility = View.VISIBLE
                    translationX = rect.left + (rect.width() - measuredWidth) / 2f
                }

                rect.bottom
            }

            guideView.findViewById<View>(R.id.iplus_close_img)
                .setOnClickListener {
                    window.dismiss()
                    this.iplusPopup = null
                }

            // The popup is shown unfocusable and then given the immersive flags. Only after that
            // is it made focusable and outside-touchable, and update() applies the changed flags
            // to the window already on screen.
            window.run {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                isOutsideTouchable = false
                isFocusable = false
                showAtLocation(book_view, Gravity.NO_GRAVITY, 0, y)
                guideView.systemUiVisibility = SystemUiFlags.INSTANCE.immersiveFlags
                isFocusable = true
                isOutsideTouchable = true
                update()
            }
            book_view.postInvalidate()
            AnalyticsTracker.trackEvent(
                "show_plus_guide",
                mapOf(
                    "page_name" to "content_book",
                    "category" to "book",
                    "plus_guide_type" to "1"
                )
            )
            UserPreferences.getInstance()
                .putBoolean("sp.user.book.iplus.dialog", true)
        } else {
            // Dismisses a guide that is still showing once the guide is no longer allowed, unless
            // the activity is finishing.
            if (iplusPopup?.isShowing == true && isFinishing.not()) {
                iplusPopup?.dismiss()
            }
        }
    }

    /**
     * Placeholder-only copy of the chapter layout, restored by reloadBook.
     */
    private val initialChapterMap = LinkedHashMap<String, ChapterState>()
    /**
     * Chapter id to flat-position range, in catalog order. It is shared with book_view and
     * renumbered by loadChapter.
     */
    private val map = LinkedHashMap<String, ChapterState>()
    /**
     * Chapters whose audio has been started. It feeds the finish-chapter event.
     */
    private val visitedChapterIds = HashSet<String>()
    /**
     * Installs the page-change listener. Each change updates the current chapter and catalog
     * selection. A PlainChapter item with an id starts loading that chapter. A ChapterState page
     * becomes currentPage, may show the I+ guide and switches the study-time session when its
     * module type maps to a stay type.
     */
    private fun configBook(
        launchParameter: LaunchParameter, manager: TetrisManager, size: Int
    ) {
        book_view.setOnBookPageChangeListener { _, _, current, _, _ ->
            currentChapterId = current?.chapterId
            // Cleared first so a non-ChapterState page leaves no listening span behind.
            currentListeningSpan = null
            current?.let { bookCatalogAdapter?.selectChapter(it.chapterId) }
            if (current is ChapterItem.PlainChapter && current.chapterId.isNotEmpty()) {
                loadChapter(manager, current.chapterId)
            }
            if (current is ChapterItem.ChapterState) {
                currentPage = current
                currentListeningSpan = current.tetrisPage.firstContainedSpan
                showIPlusGuide(current)
                // Module types outside these four start no session, and the previous session is
                // kept.
                when (current.moduleInfo?.type) {
                    ChapterModuleType.INTRO -> SessionType(Module.CHAPTER, Type.CHAPTER_STAY_INTRODUCTION)
                    ChapterModuleType.TEXT -> SessionType(Module.CHAPTER, Type.CHAPTER_STAY_TEXT)
                    ChapterModuleType.PERUSE -> SessionType(Module.CHAPTER, Type.CHAPTER_STAY_PERUSE)
                    ChapterModuleType.ANALYSIS -> SessionType(Module.CHAPTER, Type.CHAPTER_STAY_ANALYSIS)
                    else -> null
                }?.let {
                    val meta = SessionMeta(current.chapterInfo.id, it)
                    // An equal SessionMeta, meaning the same chapter and the same stay type,
                    // leaves the running session alone.
                    if (sessionMeta != meta) {
                        PluginRegistry2.getStudyTimePlugin().startSessionWithListener(meta, this)
                        PluginRegistry2.getStudyTimePlugin().startSession(meta)
                        // Removed once the new session has closed the old one, so its stay time is counted.
                        PluginRegistry2.getStudyTimePlugin().endSessionWithListener(sessionMeta, this)
                        sessionMeta = meta
                    }
                }
            }
        }
    }

    /**
     * True once a chapter's load has started, and it stays true after success, so the chapter is
     * never fetched twice. Only onError resets it to false, and reloadBook clears it entirely.
     */
    private var chapterLoadingState = hashMapOf<String, Boolean>()
    private var onReadyAction: (() -> Unit)? = null

    /**
     * Preview-only prompt. Confirming opens BookMatchErrorActivity for this chapter, and either
     * button closes the dialog.
     */
    private fun showMatchErrorDialog(chapterId: String) {
        ViraDialog().apply {
            setTitle(ContextHolder.getString(R.string.book_match_error_title))
            setMessage(ContextHolder.getString(R.string.book_match_error_msg))
            setPositiveButton(
                ContextHolder.getString(R.string.book_sure)
            ) { dialog, _ ->
                startActivity(Intent(this@BookReadActivity, BookMatchErrorActivity::class.java).apply {
                    putExtra("key_chapter_id", chapterId)
                })
                dialog.dismiss()
            }

            setNegativeButton(
                ContextHolder.getString(R.string.book_cancel)
            ) { dialog, _ -> dialog.dismiss() }
        }.create().run {
            setCanceledOnTouchOutside(true)
            show()
        }
    }

    /**
     * Does nothing when no built page contains that audio position.
     */
    private fun scrollToListeningPoint(point: ListeningBreakPoint) {
        ListeningSentenceHelper.findTetrisPage(point.src, point.position)?.let {
            book_view.scrollToPage(it)
        }
    }

    /**
     * Restarts the current study-time session when the screen returns.
     */
    override fun onResume() {
        super.onResume()
        MusicCommDotManager.updatePageName("content_book")
        sessionMeta?.let {
            PluginRegistry2.getStudyTimePlugin().startSession(it)
        }
        book_view.onHostResume()
    }

    /**
     * Any touch resumes the current session, if one exists.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        sessionMeta?.let {
            PluginRegistry2.getStudyTimePlugin().resumeSession(it)
        }
    }

    /**
     * The current session is saved when the activity leaves the screen.
     */
    override fun onStop() {
        super.onStop()
        sessionMeta?.let {
            PluginRegistry2.getStudyTimePlugin().saveSession(it)
        }
    }

    /**
     * Teardown. It removes handlers and ends the session, reports the quit_book summary with
     * per-module stay seconds, uploads pending events and clears the helper caches filled while
     * reading. TetrisContext is released here to pair with the attach in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        iplusPopup?.dismiss()
        iplusPopup = null
        chapterEventListener?.run {
            HandlerRegistry.getDefaultChain().unregister("event.finish.chapter", this)
            HandlerRegistry.getDefaultChain().unregister("event.navigate.to.chapter", this)
            HandlerRegistry.getDefaultChain().unregister("fetch.iplus.word.failed.event", this)
            HandlerRegistry.getDefaultChain().unregister("event.scroll.to.listening.position", this)
            HandlerRegistry.getDefaultChain().unregister("event.statistics.show.expose", this)
            if (AppInfo.isDebuggable()) {
                HandlerRegistry.getDefaultChain().unregister("debug.event.iplus.word", this)
            }
        }

        PluginRegistry2.getStudyTimePlugin().endSessionWithListener(sessionMeta, this)

        // Copied into a fresh HashMap so the extra keys do not touch book_view's own map.
        val umsContext = HashMap<String, String>(book_view.umsContext)
        umsContext["maximum_chapter_id"] = maximumPage?.chapterId ?: ""
        umsContext["maximum_chapter_module"] =
            (maximumPage?.moduleInfo?.type?.ordinal ?: 0).toString()
        umsContext["introduction_stay_duration_sec"] = introductionStayMs.toSecondsString()
        umsContext["text_stay_duration_sec"] = textStayMs.toSecondsString()
        umsContext["peruse_stay_duration_sec"] = peruseStayMs.toSecondsString()
        umsContext["analysis_stay_duration_sec"] = analysisStayMs.toSecondsString()

        AnalyticsTracker.trackEvent("quit_book", umsContext)

        UserEventRecorder.uploadPendingEventsAsync(applicationContext)
        ListeningSentenceHelper.clear()
        ReviewWordHelper.clear()
        PaintConfig.clearCache()
        TetrisContext.release()
        TetrisSpan.AnnotationSpan.clear()
        // Music is released only on a real finish, not when the activity is destroyed to be
        // recreated.
        if (isFinishing) {
            music_controller.release()
        }
        if (AppInfo.isPreview()) {
            MatchErrorCache.saveMatchErrors(application)
        }
    }

    private var pageIdx = "1"
    /**
     * Called for each inactivated session with its duration. The duration goes to the total for
     * that stay type, and any other type is ignored.
     */
    override fun inactivateSessionAt(sessionMeta: SessionMeta, dur: Long, reason: InactivateReason) {
        when (sessionMeta.sessionType.type) {
            Type.CHAPTER_STAY_INTRODUCTION -> {
                introductionStayMs += dur
            }
            Type.CHAPTER_STAY_TEXT -> {
                textStayMs += dur
            }
            Type.CHAPTER_STAY_PERUSE -> {
                peruseStayMs += dur
            }
            Type.CHAPTER_STAY_ANALYSIS -> {
                analysisStayMs += dur
            }
            else -> {
            }
        }
    }

    private val sessionKey: String = "book"

    /**
     * Flat catalog rows shown by the adapter. The divider decoration also reads them by adapter
     * position, so rows and adapter positions must stay aligned.
     */
    private val catalogList = arrayListOf<BookItem>()
    private var bookCatalogAdapter: BookCatalogAdapter? = null
    /**
     * Sets up the catalog drawer: the header that opens the book intro, the drawer lock behaviour,
     * dividers and click routing. It then rebuilds catalogList from the catalog and shows the
     * progress from the reading record.
     */
    private fun setupCatalog(
        manager: TetrisManager,
        book: Book,
        catalog: BookCatalogRspModel,
        recordModel: ReadingRecordModel?
    ) {
        val umsContext = mapOf(
            "page_name" to "book_catalogue",
            "category" to "book",
            "book_id" to book.id
        )
        cl_book_catalog_brief.setOnClickListener {
            doUmsAction("click_top_area", umsContext)
            BookIntroActivity.start(this, book.id)
        }
        // ListIterator.add puts each module right after its chapter and moves the cursor past it,
        // so inserted modules are not visited by next().
        val catalogIterator = catalogList.listIterator()
        while (catalogIterator.hasNext()) {
            val currentModel = catalogIterator.next()
            if (currentModel !is BookItem.Chapter) continue
            if (currentModel.isExpanded) {
                currentModel.modules.forEach {
                    catalogIterator.add(it)
                }
            }
        }
        // The drawer is unlocked only while open and locked closed otherwise. Swiping cannot open
        // it, so it opens only from the catalog button.
        drawer_layout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                AnalyticsTracker.trackEventWithLabel("book_catalogue", "book", umsContext)
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            }

            override fun onDrawerClosed(drawerView: View) {
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                book_view.onCatalogClosed()
            }
        })
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        drawer_layout.setScrimColor(ContextCompat.getColor(this, R.color.dimming_overlay_primary))
        recycler_view_catalog.run {
            layoutManager = LinearLayoutManager(this@BookReadActivity)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                    .also {
                        it.color = ContextCompat.getColor(
                            this@BookReadActivity, R.color.separator_secondary
                        )
                    }
                private val rect = Rect()
                private val dividerHeight = 1
                private val segmentLeftOffset30 = UiUtils.dpToPxInt(30)
                private val segmentLeftOffset60 = UiUtils.dpToPxInt(60)
                // Draws a 1 px line at each row's top, indented 30 dp for intro and chapter rows
                // and 60 dp for module rows. Other rows get no line. The child's translationY is
                // added so the line follows row animations.
                override fun onDraw(
                    c: Canvas,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.onDraw(c, parent, state)
                    val childCount = parent.childCount
                    for (i in 0 until childCount) {
                        val child = parent.getChildAt(i)
                        val model = catalogList.getOrNull(parent.getChildAdapterPosition(child))
                        val leftOffset = when (model) {
                            is BookItem.BookIntro -> segmentLeftOffset30
                            is BookItem.Chapter -> segmentLeftOffset30
                            is BookItem.ChapterModule -> segmentLeftOffset60
                            else -> continue
                        }
                        parent.getDecoratedBoundsWithMargins(child, rect)
                        rect.left += leftOffset
                        rect.top += child.translationY.toInt()
                        rect.bottom = rect.top + dividerHeight
                        c.drawRect(rect, paint)
                    }
                }

                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val pos = recycler_view_catalog.getChildAdapterPosition(view)
                    val size = catalogList.size
                    //设置不需要分隔线的item视图
                    if (pos < 1 || size <= pos) {
                        super.getItemOffsets(outRect, view, parent, state)
                    } else {
                        outRect.set(0, dividerHeight, 0, 0)
                    }
                }

            })
            val catalogAdapter = BookCatalogAdapter(
                this@BookReadActivity, catalogList,
                object : BookCatalogAdapter.BookCatalogListener {
                    // If the intro is not loaded yet, this scrolls to its placeholder slot right
                    // after starting the load, since the load finishes later.
                    override fun onIntroClick(bookIntro: BookItem.BookIntro) {
                        Logger.d("BookReadActivity", "click Intro [${bookIntro.id}] in catalog")
                        drawer_layout.closeDrawer(Gravity.START)
                        bookCatalogAdapter?.selectChapter(bookIntro.id)
                        val chapter =
                            map[bookIntro.id]
                        if (chapter is ChapterState.LoadedChapter) {
                            book_view.scrollToPosition(chapter.getStart())
                        } else {
                            loadChapter(
                                manager,
                                bookIntro.id
                            )
                            map[bookIntro.id]?.let {
                                book_view.scrollToPosition(it.getStart())
                            }
                        }
                    }

                    // A loaded chapter is scrolled to directly. Otherwise, a loading dialog is
                    // shown and the placeholder's start is saved, to be applied when the load
                    // succeeds.
                    override fun onChapterClick(chapter: BookItem.Chapter) {
                        Logger.d(
                            "BookReadActivity",
                            "click chapter [${chapter.id} - ${chapter.chTitle}] in catalog"
                        )
                        bookCatalogAdapter?.selectChapter(chapter.id)
                        drawer_layout.closeDrawer(Gravity.START)
                        val item = map[chapter.id]
                        if (item is ChapterState.LoadedChapter) {
                            book_view.scrollToPosition(item.getStart())
                        } else {
                            Logger.d("BookReadActivity", "loading chapter [${chapter.id}] while click it")
                            loadingCallback = LoadingIndicator("正在切换章节...")
                            pendingScrollPosition = map[chapter.id]?.getStart()
                            loadChapter(manager, chapter.id)
                        }
                    }

                    // Tracking only. isExpanded decides whether show_detailed_module or
                    // hide_detailed_module is sent.
                    override fun onChapterArrowClick(chapter: BookItem.Chapter) {
                        val extendUmsContext = mapOf(
                            "chapter_id" to chapter.id,
                            "chapter_title" to chapter.chTitle
                        )
                        if (chapter.isExpanded) {
                            val actionContext = HashMap(umsContext).apply {
                                putAll(extendUmsContext)
                            }
                            AnalyticsTracker.trackEvent("show_detailed_module", actionContext)
                        } else {
                            val actionContext = HashMap(umsContext).apply {
                                putAll(extendUmsContext)
                            }
                            AnalyticsTracker.trackEvent("hide_detailed_module", actionContext)
                        }
                    }

                    override fun onModuleClick(module: BookItem.ChapterModule) {
                        Logger.d(
                            "BookReadActivity",
                            "click chapter module [${module.chapterId} - ${module.type}] in catalog"
                        )
                        val extendUmsContext = mapOf(
                            "chapter_id" to module.chapterId,
                            "chapter_title" to module.chapterTitle,
                            "module" to module.type.ordinal.toString()
                        )
                        val actionContext = HashMap(umsContext).apply {
                            putAll(extendUmsContext)
                        }
                        doUmsAction("click_fast_navigation", actionContext)
                        drawer_layout.closeDrawer(Gravity.START)
                        bookCatalogAdapter?.selectChapter(module.chapterId)
                        val item = map[module.chapterId] as? ChapterState.LoadedChapter
                        if (item != null) {
                            // The target is the first page whose module matches. EXERCISE goes to
                            // the chapter's last page, and max(..., 0) keeps an empty chapter at
                            // offset 0. For example, start 12 with 8 pages gives 19 for EXERCISE.
                            // When no page matches, indexOfFirst gives -1, which lands one
                            // position before the chapter.
                            val relativeOffset = if (module.type != ChapterModuleType.EXERCISE) {
                                item.getPages().indexOfFirst {
                                    if (it is ChapterItem.ChapterState) {
                                        it.moduleInfo?.type == module.type
                                    } else {
                                        false
                                    }
                                }
                            } else {
                                max(item.getPages().size - 1, 0)
                            }
                            book_view.scrollToPosition(item.getStart() + relativeOffset)
                            if (AppInfo.isPreview() &&
                                MatchErrorCache.getErrorByChapter(module.chapterId)?.isNotEmpty() == true
                            ) {
                                showMatchErrorDialog(module.chapterId)
                            }
                        } else {
                            Logger.d(
                                "BookReadActivity",
                                "loading chapter [${module.chapterId} - ${module.type}] while click it"
                            )
                            // The module type is passed along so that the load's success path can
                            // find the module page. That happens only if this chapter is also
                            // currentChapterId.
                            loadChapter(
                                manager,
                                module.chapterId,
                                moduleType = module.type
                            )
                            map[module.chapterId]?.let {
                                book_view.scrollToPosition(it.getStart())
                            }
                        }

                    }

                })
            bookCatalogAdapter = catalogAdapter
            // Highlights the chapter from the reading record before any page change does.
            recordModel?.let { catalogAdapter.selectChapter(it.chapterId) }
            adapter = catalogAdapter
        }
        PicassoImageLoader.load(
            ImageInfo(
                application,
                book.coverUrl,
                UiUtils.dpToPxInt(60), UiUtils.dpToPxInt(2),
                UiUtils.dpToPxInt(1), iv_book_cover
            )
        )
        tv_title_en.text = book.engTitle
        tv_title_ch.text = book.title
        // Progress is finished chapters times 100 over the book's chapter count, formatted with 0
        // decimals.
        tv_progress.text =
            getString(R.string.book_reading_percent_template, DecimalFormatter.formatDecimal(
                (recordModel?.finishedChapterIds?.size ?: 0) * 100, book.chaptersCount, 0
            ))
        catalogList.clear()
        // Only NORMAL chapters that have modules are numbered, from 1. A BOOK_INTRO is added
        // without a number, and every other chapter is left out of the drawer.
        var idx = 1
        catalog.chapters.forEach { chapterModel ->
            if (chapterModel.type == ChapterType.BOOK_INTRO) {
                catalogList.add(BookItem.BookIntro(chapterModel.id))
            } else if (chapterModel.type == ChapterType.NORMAL && chapterModel.modules != null) {
                catalogList.add(
                    BookItem.Chapter(
                        chapterModel.id,
                        idx++,
                        chapterModel.engTitle ?: "",
                        chapterModel.title ?: "",
                        chapterModel.modules!!.map {
                            BookItem.ChapterModule(
                                chapterModel.title ?: "",
                                chapterModel.id,
                                it.title,
                                it.type
                            )
                        }
                    )
                )
            }
        }
        bookCatalogAdapter?.notifyDataSetChanged()
    }

    /**
     * Sets currentChapterId before loading so the success path scrolls within this chapter, using
     * the record's module offset and then calling f.
     */
    private fun loadChapterRecord(
        manager: TetrisManager,
        model: BookCatalogRspModel,
        output: ReadingRecordModel,
        f: (() -> Unit)? = null
    ) {
        currentChapterId = resolveStartChapter(output, model)
        loadChapter(
            manager,
            resolveStartChapter(output, model),
            output.moduleOffset,
            true,
            f
        )
    }

    /**
     * Uses the recorded chapter only if it is non-empty and present in the catalog. Otherwise it
     * uses the first catalog chapter, and an empty catalog makes first() throw
     * NoSuchElementException.
     */
    private fun resolveStartChapter(
        output: ReadingRecordModel,
        model: BookCatalogRspModel
    ): String {
        if (output.chapterId.isNotEmpty() && !model.chapters.none { it.id == output.chapterId }) {
            return output.chapterId
        }
        return model.chapters.first().id
    }

    /**
     * Loads one chapter's pages at most once. It builds them on the common scheduler and handles
     * the result on the main thread. On success, the placeholder is replaced and all ranges are
     * renumbered. Then the view is refreshed, it scrolls if this is the target chapter, the
     * one-time auto-save is scheduled, and the callbacks run.
     */
    private fun loadChapter(
        manager: TetrisManager, chapterId: String,
        moduleOffset: Int? = null, isMarkCursor: Boolean = true,
        f: (() -> Unit)? = null,
        moduleType: ChapterModuleType = ChapterModuleType.UNKNOWN
    ) {
        // A chapter that is already loading or loaded returns at once; preview builds still show
        // its match errors.
        if (chapterLoadingState[chapterId] == true) {
            if (AppInfo.isPreview() && MatchErrorCache.getErrorByChapter(chapterId)?.isNotEmpty() == true) {
                showMatchErrorDialog(chapterId)
            }
            return
        }
        chapterLoadingState[chapterId] = true
        Logger.d("TetrisManager", "start load:$chapterId")
        ChapterTaskTracker.pushRunningChapter(chapterId)
        Logger.d(
            "TetrisManager",
            "save queue:${ChapterTaskTracker.peekRunningChapter()}"
        )
        val disposable = manager
            .getChapter(
                this, chapterId,
                book_view.contentWindow
            )
            .subscribeOn(DefaultRxSchedulers.getCommonScheduler())
            .observeOn(DefaultRxSchedulers.getMainThreadScheduler()).subscribeWith(object : SingleDummyObserver<TetrisChapter>(true) {

                override fun onSuccess(t: TetrisChapter) {
                    super.onSuccess(t)
                    Logger.d("TetrisManager", "onSuccess:$chapterId")
                    map[chapterId] = ChapterState.LoadedChapter(t.pages, -1, -1)
                    // Recompute the page range of every chapter in catalog order
                    var index = 0
                    // Example: A as a placeholder, B loaded with 5 pages and C as a placeholder
                    // give A [0,1), B [1,6) and C [6,7).
                    map.forEach { (_, state) ->
                        state.setStart(index)
                        state.setEnd(state.getStart() + state.size())
                        index = state.getEnd()
                    }
                    if (map.isEmpty()) {
                        fl_loading.run {
                            isClickable = true
                            visibility = View.VISIBLE
                            alpha = 0f
                            animate().alpha(1f).start()
                        }
                    } else {
                        // Stops catching taps at once, then fades the overlay out and removes it
                        // from layout when the fade ends.
                        fl_loading.run {
                            isClickable = false
                            animate()
                                .alpha(0f)
                                .setListener(object : EmptyAnimatorListener() {
                                    override fun onAnimationEnd(animation: Animator) {
                                        super.onAnimationEnd(animation)
                                        fl_loading.visibility = View.GONE
                                    }

                                })
                                .start()
                        }
                    }
                    book_view.notifyDataSetChanged()
                    book_view.post {
                        PerformanceTracker.finishInitialRender(
                            chapterId, t.pages.getOrNull(
                                0
                            )?.chapterInfo?.title ?: ""
                        )
                    }
                    // Scroll priority is the requested module type first, then the saved module
                    // offset, then the chapter's first or last position. With a moduleOffset of
                    // 120 and page totalCounts of 40, 90 and 130, the offset is 2.
                    if (currentChapterId == chapterId) {
                        val state = map[chapterId] as? ChapterState.LoadedChapter
                        state?.run {
                            if (moduleType != ChapterModuleType.UNKNOWN) {
                                val offset = getPages().indexOfFirst {
                                    return@indexOfFirst if (it is ChapterItem.ChapterState) {
                                        it.moduleInfo?.type == moduleType
                                    } else {
                                        false
                                    }
                                }
                                book_view
                                    .scrollToPosition(
                                        getStart() + offset
                                    )
                            } else if (moduleOffset != null) {
                                val offset = getPages().indexOfFirst {
                                    return@indexOfFirst if (it is ChapterItem.ChapterState) {
                                        it.totalCount >= moduleOffset
                                    } else {
                                        false
                                    }
                                }
                                book_view.scrollToPosition(
                                    getStart() + offset
                                )
                            } else {
                                // isMarkCursor true goes to the chapter's first position and false
                                // to its last.
                                book_view.scrollToPosition(
                                    if (isMarkCursor) getStart() else getEnd() - 1
                                )
                            }

                        }
                    }

                    if (!isAutoSaveStarted) {
                        // Single.timer emits once, so this saves the current page's record once,
                        // 30 seconds after the first successful load of the cycle.
                        Single.timer(30, TimeUnit.SECONDS).safeSubscribeWith(
                            object : SingleDummyObserver<Long>() {
                                override fun onSuccess(t: Long) {
                                    super.onSuccess(t)
                                    Logger.d("BookReadActivity", "30s auto saving")
                                    currentPage?.let {
                                        BookRepository
                                            .saveReadingRecord(
                                                this@BookReadActivity,
                                                book_view.bookId,
                                                it.chapterId,
                                                it.moduleInfo?.type ?: ChapterModuleType.UNKNOWN,
                                                it.totalCount
                                            )
                                    }
                                }

                            })

                        isAutoSaveStarted = true
                    }
                    // Runs after the scroll above so a pending catalog position takes precedence.
                    // f runs after that.
                    loadingCallback?.loadSuccess()
                    f?.invoke()
                    if (AppInfo.isPreview() && MatchErrorCache.getErrorByChapter(chapterId)?.isNotEmpty() == true) {
                        showMatchErrorDialog(chapterId)
                    }
                    manager.loadChapter(
                        this@BookReadActivity,
                        book_view.contentWindow,
                        chapterId
                    )
                }

                // Hides a previous failure view and shows the loading dialog when one is set.
                override fun onStart() {
                    super.onStart()
                    ll_load_failed.visibility = View.GONE
                    loadingCallback?.loadStart()
                }

                // Shows the failure view and allows the chapter to load again. The retry button
                // reuses the offset and cursor arguments but not f or moduleType.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    val umsContext = mapOf(
                        "page_name" to "content_fail",
                        "category" to "book",
                        "book_id" to (sessionMeta?.id ?: ""),
                        "chapter_id" to chapterId,
                        "module" to "0"
                    )
                    AnalyticsTracker.trackEventWithLabel("content_fail", "book")
                    ll_load_failed.visibility = View.VISIBLE
                    fl_loading.visibility = View.GONE
                    btn_reload.setOnClickListener {
                        doUmsAction("click_retry", umsContext)
                        loadChapter(
                            manager,
                            chapterId,
                            moduleOffset,
                            isMarkCursor
                        )
                    }
                    chapterLoadingState[chapterId] = false
                    loadingCallback?.loadFail()
                }

            })
        addDisposable(disposable)
    }

    /**
     * I+ starts enabled only when a word-test result exists. The preview path passes Empty, so I+
     * is disabled there. The I+ menu button always opens the test hint.
     */
    private fun setupIPlusSetting(
        manager: TetrisManager,
        parameter: LaunchParameter, model: BookCatalogRspModel,
        result: ModelResponse<WordTestResultModel>
    ) {
        IPlusSettingsUtils.setIPlusEnabled(result !is ModelResponse.Empty)
        iv_menu_i_plus_x.setOnClickListener {
            showVocTestHint(manager, parameter, model)
        }
    }

    /**
     * Offers the vocabulary test. Only a RESULT_OK reply that carries a result enables I+, hides
     * the menu and rebuilds the book. Any other reply leaves everything as it was.
     */
    private fun showVocTestHint(
        manager: TetrisManager,
        launchParameter: LaunchParameter, model: BookCatalogRspModel
    ) {
        val umsContext =
            mapOf("page_name" to "vocab_test_show", "category" to "book")
        AnalyticsTracker.trackEventWithLabel("vocab_test_show", "book")
        AlertDialog.Builder(this@BookReadActivity)
            .setTitle(R.string.book_voc_test_hint_title)
            .setMessage(R.string.book_voc_test_hint_message)
            .setNegativeButton(
                R.string.book_voc_test_i_got_it
            ) { _, _ ->
                AnalyticsTracker.trackEvent("click_i_got_it", umsContext)
            }
            .setPositiveButton(
                R.string.book_voc_test_start_testing
            ) { _, _ ->
                doUmsAction("click_start_test", umsContext)
                VocabularyHelper
                    .startWordTest(
                        this@BookReadActivity,
                        LMConfig.WebPage.Quiz.WordTestEntryType.WORD_RECOMMENDATION,
                        object : VocabularyHelper.WordTestListener {
                            override fun onResult(resultCode: Int, data: Intent?) {
                                val result = data?.getParcelableExtra<WordTestResultModel>(
                                    "extra.key.word.test.result"
                                )
                                if (resultCode != RESULT_OK || result == null) {
                                    return
                                }
                                IPlusSettingsUtils.setIPlusEnabled(true)
                                onReadyAction?.invoke()
                                book_view.hideMenu()
                                reloadBook(
                                    manager,
                                    launchParameter.book,
                                    model
                                )
                            }
                        }
                    )
            }.show()

    }

    /**
     * Rebuilds the reader from the start. It restores the placeholder layout, forgets which
     * chapters were loaded and re-arms the auto-save. It then shows a loading dialog and reloads
     * the starting chapter from a fresh reading record, without the break-point callback.
     */
    private fun reloadBook(
        manager: TetrisManager,
        book: Book, model: BookCatalogRspModel
    ) {
        isAutoSaveStarted = false
        map.clear()
        map.putAll(initialChapterMap)
        chapterLoadingState.clear()
        loadingCallback = LoadingIndicator("正在设置...")
        addDisposable(
            BookRepository
                .getReadingRecord(this, book.id)
                .observeOn(DefaultRxSchedulers.getMainThreadScheduler())
                .subscribeWith(
                    object : SingleDummyObserver<ReadingRecordModel>() {
                        override fun onSuccess(t: ReadingRecordModel) {
                            super.onSuccess(t)
                            loadChapterRecord(manager, model, t)
                        }
                    }
                )
        )
    }

}
