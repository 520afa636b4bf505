/*
 * Runs the study-plan reading screen for one book chapter sub-task, and its layout, tracking and
 * finish flow depend on whether the sub-task is the original-text module or the analysis module.
 * initView reads the plan and sub-task models from the intent through the view model, then sets up
 * tracking context, study-time sessions, the toolbar and the finish button before observing data
 * and starting the chapter load. Scroll callbacks drive the auto-hiding app bar, the
 * back-to-position button, performance recording of the visible text range and the I+ word guide.
 * A handler registered on the default chain reacts to scroll, exposure and fetch-failure events
 * until onDestroy unregisters it, saves the scroll offset and clears the shared rendering caches.
 */
package com.liulishuo.vira.book.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.appbar.AppBarLayout
import com.liulishuo.center.music.MusicService
import com.liulishuo.center.music.model.MusicFeatureMeta
import com.liulishuo.center.music.model.MusicMeta
import com.liulishuo.center.music.musicdot.EnterType
import com.liulishuo.center.music.musicdot.MusicCommDotManager
import com.liulishuo.center.music.musicdot.MusicCommDotModel
import com.liulishuo.center.music.musicdot.MusicType
import com.liulishuo.center.music.ui.PlanMusicControllerView
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.plugin.impl.GoodsSkuWrapper
import com.liulishuo.center.vocabulary.VocabularyHelper
import com.liulishuo.logging.Logger
import com.liulishuo.model.common.WordTestResultModel
import com.liulishuo.model.plan.FinishSubTaskReqModel
import com.liulishuo.model.response.ModelResponse
import com.liulishuo.model.studyplan.PerformanceReqModel
import com.liulishuo.model.studyplan.PerformanceType
import com.liulishuo.model.studytime.Module
import com.liulishuo.model.studytime.SessionMeta
import com.liulishuo.model.studytime.SessionType
import com.liulishuo.model.studytime.Type
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.config.LMConfig
import com.liulishuo.net.prefs.SharedPrefs
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.sdk.handler.ConditionalHandler
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.handler.PrioritizedHandler
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.sdk.util.ViewUtil
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.dialog.PlanGuideDialog
import com.liulishuo.ui.dialog.PlanGuideInfo
import com.liulishuo.ui.dialog.PlanGuideType
import com.liulishuo.ui.dialog.StudyPlanGuideDot
import com.liulishuo.ui.extension.DisposeBag
import com.liulishuo.ui.extension.initToolbarWithNav
import com.liulishuo.ui.extension.runIfBothNotNull
import com.liulishuo.ui.extension.overridePadding
import com.liulishuo.ui.extension.setSurroundDrawables
import com.liulishuo.ui.dialog.LoadingDialog
import com.liulishuo.ui.dialog.LoadingDialogs
import com.liulishuo.ui.observer.SingleModalObservable
import com.liulishuo.ui.widget.CommonLoadFailedView
import com.liulishuo.vira.book.R
import com.liulishuo.vira.book.api.StudyPlanApi
import com.liulishuo.vira.book.model.BookSubTaskModel
import com.liulishuo.vira.book.repository.BookRepository
import com.liulishuo.vira.book.tetris.TetrisSpan
import com.liulishuo.vira.book.tetris.common.TetrisColor
import com.liulishuo.vira.book.tetris.common.TetrisStyle
import com.liulishuo.vira.book.tetris.config.PaintConfig
import com.liulishuo.vira.book.tetris.manager.model.ChapterItem
import com.liulishuo.vira.book.utils.BookLoadCallback
import com.liulishuo.vira.book.utils.IPlusSettingsUtils
import com.liulishuo.vira.book.utils.IPlusWordsHelper
import com.liulishuo.vira.book.utils.ListeningSentenceHelper
import com.liulishuo.vira.book.utils.topToTargetParent
import com.liulishuo.vira.book.utils.withQuotationMarks
import com.liulishuo.vira.book.viewmodel.BookReadingPlanVM
import com.liulishuo.vira.book.widget.BookItemView
import com.liulishuo.vira.book.widget.CustomNestedScrollView
import com.liulishuo.vira.flutter.center.FlutterRouter
import com.liulishuo.vira.flutter.center.event.EventCenter
import io.reactivex.Single
import java.text.DecimalFormat

/**
 * Registered with ARouter under this path, so it can be opened by route string.
 */
@Route(path = "/book/reading_plan")
class BookReadingPlanActivity : BaseActivity(), MusicService.PauseExemptMarker, GoodsSkuWrapper.SessionKeyProvider {

    companion object Companion

    /**
     * Fixed key that getSessionKey reports for GoodsSkuWrapper.SessionKeyProvider.
     */
    private val sessionKey = "plan"
    override fun getSessionKey(): String = sessionKey

    override fun getLayoutId(): Int = R.layout.activity_plan_reading_activity
    /**
     * Scoped to this activity through ViewModelProviders, so a configuration change keeps the same
     * instance. Being lazy, it is first created when initView calls parseIntent.
     */
    val viewModel by lazy {
        ViewModelProviders.of(this@BookReadingPlanActivity).get(BookReadingPlanVM::class.java)
    }

    /**
     * Created by registerEventListener and registered for three event ids in initView; it stays
     * null when initView finishes early, so onDestroy skips unregistering.
     */
    private var eventListener: PrioritizedHandler? = null

    private var finishCallback: (() -> Unit)? = null

    var settingsDialog: (() -> Unit)? = null

    /**
     * Holds the callback from the latest startLoad call, so a reload reports progress to the
     * newest listener.
     */
    var stateListener: BookLoadCallback? = null

    /**
     * Session for the music feature, with the chapter page session as its parent; bindMusicService
     * does nothing while it is null.
     */
    private var sessionMeta: SessionMeta? = null

    var musicController: PlanMusicControllerView? = null

    /**
     * True from onScrollStart until a non-fling onScrollStop; hideAppBar and toggleAppBar will not
     * hide the bar while it is set.
     */
    private var userScrolling: Boolean = false

    /**
     * Starts at 1.0 so exitProgress never divides by zero before scrollToSavedPosition measures
     * fl_content.
     */
    private var contentHeight = 1.0f
    /**
     * Last vertical offset seen by the scroll change listener; onDestroy saves it and exitProgress
     * reads it.
     */
    private var scrollY = 0
    var pendingScroll = false

    /**
     * Overlay view currently added to fl_content through itemViewCallback; onViewHidden(null)
     * removes this view.
     */
    private var dialogView: View? = null
    /**
     * Range that updateBackToPositionButton compares with the scroll window; the Rects built
     * inside updateVisibleRect and showGuideIfNeeded are separate local objects.
     */
    val visibleRect = Rect()
    /**
     * Created on the thread that builds the activity, and used only to delay hideAppBar; every
     * pending callback is dropped at scroll start, on rescheduling and in onDestroy.
     */
    private val handler = Handler()

    override fun initView() {
        // Colors are loaded before any chapter text is drawn; onDestroy clears this cache again.
        TetrisColor.preloadColors(this)

        viewModel.parseIntent(intent)
        val commonPlanModel = viewModel.commonPlanModel
        val bookSubTaskModel = viewModel.subTask

        // Both models must come through the intent. Otherwise the else branch logs and closes the
        // screen without touching any view.
        if (commonPlanModel != null && bookSubTaskModel != null) {

            if (bookSubTaskModel.type == BookSubTaskModel.Type.ORIGIN_MODULE) {
                // Only the original module adds task_type to the tracking context; the analysis
                // module records just the chapter and book ids.
                initUmsContext("study_plan", "intro_and_text", mapOf(
                        "chapter_id" to bookSubTaskModel.chapterId,
                        "book_id" to bookSubTaskModel.bookId,
                        "task_type" to commonPlanModel.taskType.toString()
                ))
            } else {
                initUmsContext("study_plan", "peruse_and_analysis", mapOf(
                        "chapter_id" to bookSubTaskModel.chapterId,
                        "book_id" to bookSubTaskModel.bookId
                ))
            }
            // Must run before the register calls further down, which pass eventListener to the
            // handler chain.
            registerEventListener()
            val chapterPageType: Type
            val musicFeatureType: Type
            // The page session type and the music session type are picked together, so both
            // sessions always belong to the same module.
            if (bookSubTaskModel.type == BookSubTaskModel.Type.ORIGIN_MODULE) {
                chapterPageType = Type.CHAPTER_STAY_INTRO_AND_TEXT
                musicFeatureType = Type.CHAPTER_PLAY_LISTENING
            } else {
                chapterPageType = Type.CHAPTER_STAY_PERUSE_AND_ANALYSIS
                musicFeatureType = Type.CHAPTER_PLAY_ANALYSIS
            }
            val sessionType = SessionType(Module.STUDY_PLAN, chapterPageType)
            val chapterSessionMeta = SessionMeta(commonPlanModel.taskId.toString(), sessionType)
            // The chapter session is shown right away; the music session built next keeps it as
            // its parent and is only used once bindMusicService creates the controller.
            PluginRegistry2.getStudyTimePlugin().showSessionDialog(this@BookReadingPlanActivity, chapterSessionMeta)

            val musicKey = SessionType(Module.STUDY_PLAN, musicFeatureType)
            sessionMeta = SessionMeta(commonPlanModel.taskId.toString(), musicKey, chapterSessionMeta)

            listOf<BookItemView>(findViewById(R.id.book_item_view_one), findViewById(R.id.book_item_view_two))
                    .forEach {
                        it.commonPlanModel = commonPlanModel
                        cloneUmsActionContext()
                        // Each item view gets its own copy of the activity's tracking context, so
                        // its actions carry the same chapter and book ids.
                        it.umsContext.putAll(cloneUmsActionContext())
                    }

            val toolbar: Toolbar = findViewById(R.id.toolbar)
            // Logs click_back before running the normal back handling.
            initToolbarWithNav(toolbar, View.OnClickListener {
                doUmsAction("click_back")
                onBackPressed()
            })

            findViewById<ImageView>(R.id.iv_share).setOnClickListener(ShareClickListener(this@BookReadingPlanActivity))
            when (bookSubTaskModel.type) {
                BookSubTaskModel.Type.ORIGIN_MODULE -> {
                    findViewById<TextView>(R.id.tv_toolbar_title)
                            .text = getString(R.string.book_type_original)
                    // Only the layout is chosen here; observeData inflates the stub once chapter
                    // data arrives, so the choice has to be made before the first load result.
                    findViewById<ViewStub>(R.id.vs_title)
                            .setLayoutResource(R.layout.layout_book_plan_origin_title)
                    findViewById<ImageView>(R.id.iv_settings).visibility = View.VISIBLE
                    // I+ is turned on unless the cached word test state is Empty; when no state
                    // has been cached yet, the setting is left as it was.
                    viewModel.wordTestState.value?.let {
                        IPlusSettingsUtils.setIPlusEnabled(it !is ModelResponse.Empty)
                    }
                    findViewById<ImageView>(R.id.iv_settings).setOnClickListener(
                            FloatingWindowClickListener(this@BookReadingPlanActivity))
                    // The difficulty question appears only until markDifficultyRead is called
                    // after one answer.
                    if (!viewModel.isDifficultyRead) {
                        findViewById<ViewStub>(R.id.vs_question).inflate()
                        listOf(
                                findViewById<Button>(R.id.btn_easy),
                                findViewById<Button>(R.id.btn_medium),
                                findViewById<Button>(R.id.btn_hard)
                        ).forEach {
                            it.setOnClickListener { view ->
                                val option = when (view) {
                                    findViewById<Button>(R.id.btn_easy) -> "1"
                                    findViewById<Button>(R.id.btn_medium) -> "2"
                                    findViewById<Button>(R.id.btn_hard) -> "0"
                                    else -> ""
                                }
                                doUmsAction("click_feedback",
                                        mapOf("user_selection_results" to option))
                                viewModel.markDifficultyRead()
                                // After an answer the question block is swapped for the finish
                                // block in place, with no reload.
                                findViewById<View>(R.id.layout_question).visibility = View.GONE
                                findViewById<View>(R.id.layout_finish).visibility = View.VISIBLE
                            }
                        }
                    }
                }
                BookSubTaskModel.Type.ANALYSIS_MODULE -> {
                    findViewById<TextView>(R.id.tv_toolbar_title)
                            .text = getString(R.string.book_type_peruse_explanation)
                    findViewById<ViewStub>(R.id.vs_title)
                            .setLayoutResource(R.layout.layout_book_plan_explanation_title)
                }
                else                                 -> {
                }
            }

            // For an already finished sub-task the button shows the done state and just closes the
            // screen, with no server call.
            if (commonPlanModel.finished) {
                findViewById<TextView>(R.id.tv_finish).text = resources.getText(R.string.book_finish_current_chapter_done)
                findViewById<TextView>(R.id.tv_finish).setSurroundDrawables(getDrawable(R.drawable.ic_book_done_with_ring))
                findViewById<LinearLayout>(R.id.ll_finish).setOnClickListener {
                    doUmsAction("click_finish")
                    finish()
                }
            } else {
                findViewById<LinearLayout>(R.id.ll_finish).setOnClickListener {
                    doUmsAction("click_finish")
                    // A remaining sub-task is only reported through EventCenter with its subtask
                    // id, and the screen closes without any network request.
                    if (commonPlanModel.isRemain) {
                        EventCenter.postEvent("vira.event.plan.remain_subtask_finished",
                                mapOf("subtaskId" to commonPlanModel.subtaskId))
                        finish()
                    } else {
                        // The steps run in order and each waits for the one before: read the
                        // performance value, submit it with a type chosen by module, finish the
                        // sub-task on the server, mark the chapter finished for the original
                        // module only, then fetch the result parameters and switch to the main
                        // thread. An error at any step stops the later steps.
                        val api = ApiClientFactory.createDefault().createService(StudyPlanApi::class.java, ExecutionType.RxJava2)
                        val finishSingle = viewModel.getPerformanceValue2(this@BookReadingPlanActivity)
                                .flatMap {
                                    api.submitPerformance(commonPlanModel.subtaskId, PerformanceReqModel(
                                            commonPlanModel.userPlanId,
                                            commonPlanModel.taskSetId,
                                            commonPlanModel.taskId,
                                            commonPlanModel.subtaskId,
                                            if (bookSubTaskModel.type == BookSubTaskModel.Type.ORIGIN_MODULE) PerformanceType.WORDS_READ_COUNT else PerformanceType.KP_ACQUIRED_COUNT,
                                            it
                                    ))
                                }
                                .doOnSuccess(UploadPerformanceConsumer)
                                .flatMap {
                                    api.finishSubTask(commonPlanModel.subtaskId, FinishSubTaskReqModel(
                                            commonPlanModel.userPlanId,
                                            commonPlanModel.taskSetId,
                                            commonPlanModel.taskId
                                    ))
                                }
                                .doOnSuccess(FinishTaskConsumer)
                                .flatMap {
                                    if (bookSubTaskModel.type == BookSubTaskModel.Type.ORIGIN_MODULE) {
                                        BookRepository.markChapterFinished(this@BookReadingPlanActivity,
                                                bookSubTaskModel.bookId, bookSubTaskModel.chapterId)
                                    } else {
                                        // The analysis module has no chapter to mark, so a
                                        // constant Single keeps the chain going; the next step
                                        // ignores the value.
                                        Single.just(1)
                                    }
                                }
                                .flatMap {
                                    viewModel.getPerformanceParams(this@BookReadingPlanActivity)
                                }
                                .observeOn(DefaultRxSchedulers.getMainThreadScheduler())
                        finishSingle.safeSubscribeWith(object : SingleModalObservable<Map<String, Any>>(this@BookReadingPlanActivity) {
                            override fun onSuccess(t: Map<String, Any>) {
                                super.onSuccess(t)
                                // The result page gets the parameters map from
                                // getPerformanceParams, and the screen closes only after the flow
                                // succeeds.
                                FlutterRouter.openUrl(
                                        this@BookReadingPlanActivity,
                                        "/plan/study/result",
                                        t)
                                finish()
                            }
                        })
                    }
                }
            }

            // Observers are attached before loading starts, so the first chapter state goes
            // through LoadingStateObserver.
            observeData()
            startLoad(ProgressStateListener())
            // The same handler is registered for three ids; registerEventListener routes each id
            // to its own branch.
            HandlerRegistry.getDefaultChain().register("event.scroll.to.listening.position", eventListener)
            HandlerRegistry.getDefaultChain().register("event.statistics.show.expose", eventListener)
            HandlerRegistry.getDefaultChain().register("fetch.iplus.word.failed.event", eventListener)

            setScrollListeners()
            findViewById<BookItemView>(R.id.book_item_view_one)
                    .setOnClickCallback(object : BookItemView.ClickCallback {
                        // A tap on blank space toggles the app bar, while a tap on text only hides
                        // it.
                        override fun onBlankTapped() {
                            toggleAppBar()
                        }

                        override fun onContentTapped() {
                            hideAppBar()
                        }
                    })
            findViewById<BookItemView>(R.id.book_item_view_two)
                    .setOnClickCallback(object : BookItemView.ClickCallback {
                        override fun onBlankTapped() {
                            toggleAppBar()
                        }

                        override fun onContentTapped() {
                            hideAppBar()
                        }
                    })

            // The external container click is wired last, after the item views have their tap
            // callbacks.
            setExternalContainerClick()
        } else {
            Logger.d("BookReadingPlanActivity", "book model data not passing, terminate process")
            finish()
        }
    }

    /**
     * Two listeners are attached to the one scroll view: one follows the offset, the other follows
     * drag and fling start, stop and state changes.
     */
    private fun setScrollListeners() {
        findViewById<CustomNestedScrollView>(R.id.scroll_view)
                .setOnScrollChangeListener(
                        NestedScrollView.OnScrollChangeListener { _: NestedScrollView?, _: Int, newScrollY: Int, _: Int, _: Int ->
                            scrollY = newScrollY
                            Log.i("BookReadingPlanActivity", "mScrollY=$scrollY")
                            findViewById<BookItemView>(R.id.book_item_view_one).setScrollPosition(newScrollY)
                            findViewById<BookItemView>(R.id.book_item_view_two).setScrollPosition(newScrollY)
                            // Runs on every offset change, so the back-to-position button follows
                            // the scroll without delay.
                            updateBackToPositionButton()
                        })

        findViewById<CustomNestedScrollView>(R.id.scroll_view)
                .setOnScrollListener(object : CustomNestedScrollView.Listener() {
                    // A new drag cancels any pending auto-hide and brings the bar back.
                    override fun onScrollStart() {
                        userScrolling = true
                        handler.removeCallbacksAndMessages(null)
                        restoreAppBar()
                    }

                    // After a fling, a hide is scheduled only if the drag flag has already been
                    // cleared. After a plain drag, the flag is cleared, the bar is shown and a
                    // hide is scheduled for 2.5 s later.
                    override fun onScrollStop(hasFling: Boolean) {
                        if (hasFling) {
                            if (!userScrolling) {
                                scheduleHideAppBar()
                            }
                        } else {
                            userScrolling = false
                            restoreAppBar()
                            scheduleHideAppBar()
                        }
                    }

                    override fun onScrollStateChanged(nsView: CustomNestedScrollView?, scrollState: Int) {
                        // 0: the scroll view has come to rest
                        if (scrollState == 0 &&
                                viewModel.subTask?.type == BookSubTaskModel.Type.ORIGIN_MODULE) {
                            showGuideIfNeeded()
                            updateVisibleRect()
                        }
                    }

                    override fun onScrollChanged(nsView: CustomNestedScrollView?, dragging: Boolean, x: Int, y: Int, oldX: Int, oldy: Int) {
                    }
                })
    }

    /**
     * getLocalVisibleRect gives the visible part of the second item view in that view's own
     * coordinates; the top and bottom are recorded only when some part of it is on screen.
     */
    fun updateVisibleRect() {
        val visibleRect = Rect()
        val isVisible = findViewById<BookItemView>(R.id.book_item_view_two)
                .getLocalVisibleRect(visibleRect)
        if (isVisible) {
            viewModel.recordPerformance(visibleRect.top, visibleRect.bottom)
        }
    }

    /**
     * The guide search starts at level 1; showIPlusDialog moves to higher levels when a word sits
     * under the app bar.
     */
    fun showGuideIfNeeded() {
        if (shouldShowGuide()) {
            val visibleRect = Rect()
            val isVisible = findViewById<BookItemView>(R.id.book_item_view_two)
                    .getLocalVisibleRect(visibleRect)
            if (isVisible) {
                showIPlusDialog(visibleRect, 1)
            }
        }
    }

    /**
     * Looks for the first I+ word span of the given level inside the visible top and bottom of the
     * chapter; if there is none, nothing is shown. The dialog view is inflated against the item
     * view for layout params but not attached there; onViewShown adds it to fl_content, and
     * positioning is posted to PlusGuideRunnable so it runs after the view is attached.
     */
    private fun showIPlusDialog(visibleRect: Rect, level: Int) {
        val location = IntArray(2)
        findViewById<BookItemView>(R.id.book_item_view_two)
                .getLocationOnScreen(location)
        val top = visibleRect.top
        val bottom = visibleRect.bottom
        val firstDisplayIPlusWord: TetrisSpan.IPlusWordsSpan = IPlusWordsHelper.findFirstDisplayIPlusWord(
                viewModel.getChapterId(), top, bottom, level) ?: return
        // Horizontal center of the word's rect: for left 100 and right 300, (300 - 100) / 2 + 100
        // = 200.
        val centerX = ((firstDisplayIPlusWord.rectF.right - firstDisplayIPlusWord.rectF.left) / 2
                + firstDisplayIPlusWord.rectF.left).toInt()
        val centerXOffset = UiUtils.dpToPxInt(70)
        val iPlusDialogView = LayoutInflater.from(this@BookReadingPlanActivity)
                .inflate(R.layout.plan_iplus_dialog,
                        findViewById(R.id.book_item_view_two), false)

        getItemViewCallback().onViewShown(iPlusDialogView)
        iPlusDialogView.post(PlusGuideRunnable(firstDisplayIPlusWord, iPlusDialogView, centerXOffset, centerX,
                this@BookReadingPlanActivity, location, visibleRect, level))
    }

    /**
     * Checks whether a dialog placed at top would be covered. Above the word: if top is within the
     * app bar height, it retries with level + 1 and rejects this placement. Below the word: with a
     * screen height of 2000, top 1900 and a 150 px controller, the gap of 100 is at most 150, so
     * it returns false.
     */
    fun shouldShowIPlusDialog(fromTop: Boolean, top: Int, visibleRect: Rect, level: Int): Boolean {
        if (fromTop) {
            if (top <= getAppBarHeight()) {
                showIPlusDialog(visibleRect, level + 1)
                return false
            }
        } else {
            if (ViewUtil.getScreenHeight() - top <= getMusicControllerHeight()) {
                return false
            }
        }
        return true
    }

    /**
     * The condition lambda returns false for every event id after doing its work.
     */
    private fun registerEventListener() {
        eventListener = ConditionalHandler(ConditionalHandler.Condition { event ->
            when (event.id) {
                "event.scroll.to.listening.position" -> {
                    tryScrollToCurrentPosition()
                }
                "fetch.iplus.word.failed.event"      -> {
                    doUmsAction("obtain_error")
                    AlertDialog.Builder(this@BookReadingPlanActivity)
                            .setMessage(R.string.book_i_plus_failed_title)
                            .setNegativeButton(R.string.book_i_plus_failed_negative,
                                    DialogInterface.OnClickListener { _, _ ->
                                        doUmsAction("click_reading")
                                    })
                            .setPositiveButton(R.string.book_i_plus_failed_positive,
                                    DialogInterface.OnClickListener { _, _ ->
                                        doUmsAction("click_retry")
                                        // A retry runs a full reload with the full-screen loading
                                        // listener.
                                        startLoad(ProgressStateListener())
                                    })
                            .show()
                }

                "event.statistics.show.expose"       -> {
                    updateVisibleRect()
                }
            }
            false
        })
    }

    /**
     * A translationY of 0 means the bar is fully shown. In that case, and if no drag is in
     * progress, the bar slides up by its measured height and the item view switches to reading
     * flags. In every other case, including a drag or a bar partly moved, the bar slides back to 0
     * and a new hide is scheduled.
     */
    private fun toggleAppBar() {
        if (findViewById<AppBarLayout>(R.id.app_bar_layout)
                        .translationY == 0f && !userScrolling) {
            findViewById<BookItemView>(R.id.book_item_view_one).applyReadingUiFlags()
            findViewById<AppBarLayout>(R.id.app_bar_layout)
                    .animate()
                    .translationY(-findViewById<AppBarLayout>(R.id.app_bar_layout).measuredHeight.toFloat())
                    .start()
        } else {
            findViewById<BookItemView>(R.id.book_item_view_one).applyDefaultUiFlags()
            findViewById<AppBarLayout>(R.id.app_bar_layout)
                    .animate()
                    .translationY(0f)
                    .start()
            scheduleHideAppBar()
        }
    }

    /**
     * Does nothing when the bar is already at 0, so repeated scroll starts do not restart the
     * animation.
     */
    private fun restoreAppBar() {
        if (findViewById<AppBarLayout>(R.id.app_bar_layout).translationY != 0f) {
            findViewById<BookItemView>(R.id.book_item_view_one).applyDefaultUiFlags()
            findViewById<AppBarLayout>(R.id.app_bar_layout)
                    .animate()
                    .translationY(0f)
                    .start()
        }
    }

    /**
     * Removing all callbacks first keeps at most one hide pending; each call pushes the hide 2500
     * ms past the latest call.
     */
    fun scheduleHideAppBar() {
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(this::hideAppBar, 2500)
    }

    /**
     * Same guard as the hide branch of toggleAppBar; it is a no-op when the bar is already moved
     * or while the user drags.
     */
    private fun hideAppBar() {
        if (findViewById<AppBarLayout>(R.id.app_bar_layout)
                        .translationY == 0f && !userScrolling) {
            findViewById<BookItemView>(R.id.book_item_view_one).applyReadingUiFlags()
            findViewById<AppBarLayout>(R.id.app_bar_layout)
                    .animate()
                    .translationY(-findViewById<AppBarLayout>(R.id.app_bar_layout).measuredHeight.toFloat())
                    .start()
        }
    }

    /**
     * Height of the bar where it covers content: the measured height when it sits at 0, else 0,
     * which also covers a bar partly moved mid-animation.
     */
    private fun getAppBarHeight(): Int {
        return if (findViewById<AppBarLayout>(R.id.app_bar_layout)
                        .translationY == 0f) {
            findViewById<AppBarLayout>(R.id.app_bar_layout)
                    .measuredHeight
        } else {
            0
        }
    }

    /**
     * Yields 0 when the controller says it is hidden. When musicController is null, null == false
     * is false, so the else branch runs and the elvis still yields 0.
     */
    private fun getMusicControllerHeight(): Int {
        return if (musicController?.isControllerShown() == false) {
            0
        } else {
            musicController?.findViewById<LinearLayout>(R.id.cl_controller)
                    ?.measuredHeight ?: 0
        }
    }

    private fun setExternalContainerClick() {
        findViewById<LinearLayout>(R.id.ll_external_container).setOnClickListener {
            // Passing null makes onViewHidden remove whichever overlay dialogView holds.
            getItemViewCallback().onViewHidden(null)
            toggleAppBar()
        }
    }

    /**
     * Uses the laid-out height whether or not the bar is translated, plus a fixed 70 dp, as the
     * offset for locate scrolling.
     */
    fun getAppBarTotalHeight(): Int {
        return findViewById<AppBarLayout>(R.id.app_bar_layout)
                .height + UiUtils.dpToPxInt(70)
    }

    /**
     * 当前没有音乐播放，或者可视范围为0，则不允许显示
     */
    fun updateBackToPositionButton() {
        if (musicController?.isPlaying != true || visibleRect.height() == 0) {
            findViewById<ImageView>(R.id.iv_back_to_position).visibility = View.GONE
        } else if (visibleRect.bottom < findViewById<CustomNestedScrollView>(R.id.scroll_view).scrollY) {
            findViewById<ImageView>(R.id.iv_back_to_position).visibility = View.VISIBLE
        } else if (visibleRect.top > findViewById<CustomNestedScrollView>(R.id.scroll_view).scrollY +
                findViewById<CustomNestedScrollView>(R.id.scroll_view).height) {
            findViewById<ImageView>(R.id.iv_back_to_position).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_back_to_position).visibility = View.GONE
        }
    }

    /**
     * Manages the single overlay kept in fl_content. Actions queued in pendingActions run once the
     * overlay is hidden, and the list is then replaced with an empty one, so each action runs
     * once.
     */
    private val itemViewCallback = object : BookItemView.ViewTransitionHandler() {
        override fun onMeasureView(view: View, leftMargin: Int, topMargin: Int) {
            // Margins are applied only when the view is already a child of fl_content; the left
            // margin is copied to the right so the overlay stays centered.
            if (view.parent != null && view.parent == findViewById<FrameLayout>(R.id.fl_content)) {
                val params = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.leftMargin = leftMargin
                params.rightMargin = leftMargin
                params.topMargin = topMargin
                findViewById<FrameLayout>(R.id.fl_content).updateViewLayout(view, params)
                animating = true
                dialogView = view
            }
        }

        // Records the view before adding it, so a later onViewHidden(null) can find it.
        override fun onViewShown(view: View) {
            dialogView = view
            findViewById<FrameLayout>(R.id.fl_content).addView(view)
        }

        override fun onViewHidden(view: View?) {
            if (view == null) {
                findViewById<FrameLayout>(R.id.fl_content).removeView(dialogView)
            } else {
                findViewById<FrameLayout>(R.id.fl_content).removeView(view)
            }
            dialogView = null
            animating = false
            pendingActions.forEach{ it.run() }
            pendingActions = arrayListOf()
        }
    }

    fun getItemViewCallback(): BookItemView.ViewTransitionHandler {
        return itemViewCallback
    }

    /**
     * Binds at most once: after the controller stub is inflated, findViewById for the stub id no
     * longer finds it, so the guard fails. It needs the source URL of the first span on the page
     * and a non-null sessionMeta, and the !! calls require the book title and cover URL to be
     * present.
     */
    fun bindMusicService(source: BookItemView, model: ChapterItem.ChapterState) {
        val listeningSentenceSpan = model.tetrisPage.firstContainedSpan
        val url = listeningSentenceSpan?.src

        if (url != null && findViewById<ViewStub>(R.id.vs_music_controller) != null && findViewById<ViewStub>(R.id.vs_music_controller).parent != null && sessionMeta != null) {
            val position = model.pageIndex
            val bookTitle = viewModel.getBookTitle()!!.withQuotationMarks()
            var musicType: String = ContextHolder.getString(if (viewModel.isTts) R.string.music_tts else R.string.music_type_original)
            val musicTitle = model.chapterInfo.title
                    ?: ""
            val coverUrl = viewModel.getBookCoverUrl()!!
            val sessionMeta = sessionMeta!!
            val featureMeta = MusicFeatureMeta.PlanBookOriginal(
                    0L,
                    TetrisSpan.ListeningSentenceSpan.getSegments(url)
            )
            val musicMeta = MusicMeta(
                    url,
                    position,
                    bookTitle,
                    musicType,
                    musicTitle,
                    coverUrl,
                    sessionMeta,
                    featureMeta)

            val commDotModel = MusicCommDotModel(
                    viewModel.pageName,
                    url,
                    "6",
                    viewModel.bookId,
                    viewModel.getChapterId(),
                    null,
                    EnterType.PLAN_BOOK,
                    viewModel.commonPlanModel?.userPlanId.toString(),
                    viewModel.commonPlanModel?.taskId.toString(),
                    viewModel.commonPlanModel?.subtaskId.toString(),
                    viewModel.musicType
            )
            MusicCommDotManager.setCommDotModel(commDotModel)
            // The back-to-position button only gets a click handler once music is bound.
            findViewById<ImageView>(R.id.iv_back_to_position).setOnClickListener { tryScrollToCurrentPosition() }
            findViewById<ViewStub>(R.id.vs_music_controller).inflate()
            // Once the controller appears, 45 dp is added on top of the container's existing
            // bottom padding.
            findViewById<LinearLayout>(R.id.ll_external_container)
                    .overridePadding(bottom = findViewById<LinearLayout>(R.id.ll_external_container).paddingBottom + UiUtils.dpToPxInt(45))
            musicController = findViewById<PlanMusicControllerView>(R.id.music_controller)
            musicController?.bindMeta(musicMeta, MusicCallback(this, musicMeta, url, source))
            // The controller title follows the module: the TTS or original label for the original
            // module, the explanation label for the analysis module.
            musicController?.setTitle(if (viewModel.subTask?.type == BookSubTaskModel.Type.ORIGIN_MODULE)
                ContextHolder.getString(if (viewModel.isTts) R.string.music_tts else R.string.music_type_original)
            else
                ContextHolder.getString(R.string.music_type_explanation))
            // Locate scrolls so the source item's top sits just below the app bar's total height.
            musicController?.setOnLocateListener {
                findViewById<CustomNestedScrollView>(R.id.scroll_view).smoothScrollTo(
                        0,
                        source.topToTargetParent(findViewById<CustomNestedScrollView>(R.id.scroll_view)) - getAppBarTotalHeight())
            }
        }
    }

    /**
     * The listener is stored before loadChapter runs, so callbacks from this load reach it.
     */
    fun startLoad(stateListener: BookLoadCallback) {
        this.stateListener = stateListener
        viewModel.loadChapter()
    }

    override fun onResume() {
        super.onResume()
        // The page name is pushed to the music tracking manager each time the screen returns to
        // the foreground.
        MusicCommDotManager.updatePageName(viewModel.pageName)
    }

    private fun observeData() {
        viewModel.chapterData.observe(this@BookReadingPlanActivity, Observer {
            // The title stub is inflated only on the first chapter emission. After that the stub
            // is gone from the layout, so later emissions do not update the title.
            if (findViewById<ViewStub>(R.id.vs_title) != null && findViewById<ViewStub>(R.id.vs_title).parent != null) {
                findViewById<ViewStub>(R.id.vs_title).inflate()
                findViewById<TextView>(R.id.tv_title)?.text = it?.title
                findViewById<TextView>(R.id.tv_sub_title)?.apply {
                    text = it?.engTitle
                    typeface = TetrisStyle.loadTypeface(TetrisStyle.Companion.Font.BOLD.ordinal)
                }
            }
        })
        viewModel.chapterState.observe(this@BookReadingPlanActivity, LoadingStateObserver(this@BookReadingPlanActivity))
    }

    /**
     * Posted to the scroll view so fl_content is laid out before its height is read for
     * exitProgress. The saved offset uses the same module-specific key prefix plus unique key that
     * onDestroy writes, and it defaults to 0.
     */
    fun scrollToSavedPosition() {
        findViewById<CustomNestedScrollView>(R.id.scroll_view)
                .post {
                    contentHeight = findViewById<FrameLayout>(R.id.fl_content).height.toFloat()
                    val savedPosition = if (viewModel.subTask
                                    ?.type == BookSubTaskModel.Type.ORIGIN_MODULE) {
                        UserPreferences.getInstance().getInt("sp.user.plan.book.origin" + viewModel.getUniqueKey(), 0)
                    } else {
                        UserPreferences.getInstance().getInt("sp.user.plan.book.explain" + viewModel.getUniqueKey(), 0)
                    }
                    findViewById<CustomNestedScrollView>(R.id.scroll_view)
                            .smoothScrollTo(0, savedPosition)
                }
    }

    /**
     * Intensive reading picks the original or explanation guide. Any other music type shows the
     * extensive guide only for the original module, so the analysis module gets no plan guide
     * then.
     */
    fun showPlanGuide() {
        val musicType = viewModel.musicType
        if (musicType == MusicType.PERUSE_READING) {
            if (viewModel.subTask?.type == BookSubTaskModel.Type.ORIGIN_MODULE) {
                checkNeedGuide(PlanGuideType.INTENSIVE_ORIGIN)
            } else {
                checkNeedGuide(PlanGuideType.INTENSIVE_EXPLAIN)
            }
        } else {
            if (viewModel.subTask?.type == BookSubTaskModel.Type.ORIGIN_MODULE) {
                checkNeedGuide(PlanGuideType.EXTENSIVE_ORIGIN)
            }
        }
    }

    private fun checkNeedGuide(type: PlanGuideType) {
        // The flag key is the enum name, so each guide type is tracked on its own. Both paths end
        // in showGuideIfNeeded, either right away or from the dialog's callback.
        if (!SharedPrefs.getInstance().getBoolean(type.name, false)) {
            PlanGuideDialog(PlanGuideInfo(type, StudyPlanGuideDot(
                    viewModel.commonPlanModel?.taskSetId,
                    viewModel.commonPlanModel?.taskType,
                    viewModel.commonPlanModel?.subtaskId,
                    viewModel.commonPlanModel?.subtaskType
            )), this@BookReadingPlanActivity, {
                showGuideIfNeeded()
            }).show()
        } else {
            showGuideIfNeeded()
        }
    }

    fun showVocabularyTestHint() {
        AlertDialog.Builder(this)
                .setTitle(R.string.book_voc_test_hint_title)
                .setMessage(R.string.book_voc_test_hint_message)
                .setNegativeButton(R.string.book_voc_test_i_got_it, NoOpClickListener)
                .setPositiveButton(R.string.book_voc_test_start_testing, DialogInterface.OnClickListener { _, _ ->
                    VocabularyHelper.startWordTest(
                            this, LMConfig.WebPage.Quiz.WordTestEntryType.WORD_RECOMMENDATION, object : VocabularyHelper.WordTestListener {
                        // Only a successful test that returns a result turns I+ on and reloads the
                        // chapter with the full-screen loading listener; a cancelled test changes
                        // nothing.
                        override fun onResult(resultCode: Int, data: Intent?) {
                            val result = data?.getParcelableExtra<WordTestResultModel>("extra.key.word.test.result")
                            if (resultCode == Activity.RESULT_OK && result != null) {
                                if (finishCallback != null) {
                                    finishCallback?.invoke()
                                }
                                IPlusSettingsUtils.setIPlusEnabled(true)
                                startLoad(ProgressStateListener())
                            }
                        }
                    })
                })
                .show()
    }

    /**
     * Scrolls only when both the source and the playback position are available; any exception
     * thrown on the way is caught and ignored.
     */
    fun tryScrollToCurrentPosition() {
        try {
            val src = musicController?.meta?.src
            val currentPosition = musicController?.getCurrentPosition()?.toLong()
            runIfBothNotNull(src, currentPosition, SentenceScrollAction(this))
        } catch (e: Exception) {
        }
    }

    /**
     * The I+ guide is shown only while neither the I+ flag nor the setting flag has been stored.
     */
    private fun shouldShowGuide(): Boolean {
        val shownIplus = UserPreferences.getInstance().getBoolean(
                "sp.user.plan.iplus.dialog", false
        )
        val shownSetting = UserPreferences.getInstance().getBoolean(
                "sp.user.plan.setting.dialog", false)
        return !shownIplus && !shownSetting
    }

    /**
     * Returns true at most once per user: the first time both flags are unset, it stores the
     * setting flag, so every later call and shouldShowGuide see it as already shown.
     */
    fun checkAndMarkGuide(): Boolean {
        val shownIplus = UserPreferences.getInstance().getBoolean(
                "sp.user.plan.iplus.dialog", false
        )
        val shownSetting = UserPreferences.getInstance().getBoolean(
                "sp.user.plan.setting.dialog", false)
        return if (!shownIplus && !shownSetting) {
            UserPreferences.getInstance()
                    .putBoolean("sp.user.plan.setting.dialog", true)
            true
        } else {
            false
        }
    }

    private val exitProgress: String
        get() {
            // Progress is measured from the bottom edge of the screen. With a screen height of
            // 2000, scrollY 3000 and content 10000, it is 5000 / 10000 and formats as "0.5". If
            // the content height was never measured, the divisor stays 1.0, so the same screen
            // gives "2000.0" at scrollY 0.
            val currentScrollBottom: Float = ViewUtil.getScreenHeight() + scrollY.toFloat()
            val progress: Float = (currentScrollBottom) / (contentHeight.toFloat())
            return DecimalFormat("0.0").format(progress)
        }

    override fun onDestroy() {
        eventListener?.let {
            HandlerRegistry.getDefaultChain().unregister("event.scroll.to.listening.position", it)
            HandlerRegistry.getDefaultChain().unregister("event.statistics.show.expose", it)
            HandlerRegistry.getDefaultChain().unregister("fetch.iplus.word.failed.event", it)
        }
        // The music controller is released only when the activity is really finishing, not when it
        // is rebuilt.
        if (isFinishing) {
            musicController?.release()
        }
        // The static span, paint and color caches are cleared here together with this screen's
        // disposables, so the next reading screen starts with empty caches.
        DisposeBag.shared.clear("BookReadingPlanActivity")
        ListeningSentenceHelper.clear()
        IPlusWordsHelper.clear()
        PaintConfig.clearCache()
        TetrisColor.clearColorCache()
        TetrisSpan.AnnotationSpan.clear()
        handler.removeCallbacksAndMessages(null)
        // The offset is saved under the same module-specific key that scrollToSavedPosition reads.
        if (viewModel.subTask?.type == BookSubTaskModel.Type.ORIGIN_MODULE) {
            UserPreferences.getInstance()
                    .putInt("sp.user.plan.book.origin" + viewModel.getUniqueKey(), scrollY)
        } else {
            UserPreferences.getInstance()
                    .putInt("sp.user.plan.book.explain" + viewModel.getUniqueKey(), scrollY)
        }
        // Missing book or chapter ids are sent as empty strings.
        doUmsAction("exit_study_plan_reading_page", mapOf(
                "book_id" to (viewModel.bookId ?: ""),
                "chapter_id" to (viewModel.getChapterId() ?: ""),
                "exit_progress" to exitProgress
        ))
        super.onDestroy()
    }

    /**
     * Full-screen load states: at each step exactly one of the loading layout, the content with
     * the app bar, or the failure view is visible.
     */
    inner class ProgressStateListener : BookLoadCallback {
        override fun loadStart() {
            findViewById<View>(R.id.layout_book_loading).visibility = View.VISIBLE
            findViewById<CustomNestedScrollView>(R.id.scroll_view).visibility = View.GONE
            findViewById<AppBarLayout>(R.id.app_bar_layout).visibility = View.GONE
            findViewById<CommonLoadFailedView>(R.id.load_failed_view).hide()
        }

        override fun loadSuccess() {
            findViewById<View>(R.id.layout_book_loading).visibility = View.GONE
            findViewById<CustomNestedScrollView>(R.id.scroll_view).visibility = View.VISIBLE
            findViewById<AppBarLayout>(R.id.app_bar_layout).visibility = View.VISIBLE
            findViewById<CommonLoadFailedView>(R.id.load_failed_view).hide()
        }

        override fun loadFail() {
            findViewById<View>(R.id.layout_book_loading).visibility = View.GONE
            findViewById<CustomNestedScrollView>(R.id.scroll_view).visibility = View.GONE
            findViewById<AppBarLayout>(R.id.app_bar_layout).visibility = View.GONE
            findViewById<CommonLoadFailedView>(R.id.load_failed_view).show()
        }
    }

    /**
     * Load states used while settings are applied. A modal dialog covers the page instead of
     * hiding it, and only a failure hides the content and bar behind the failure view.
     */
    inner class SettingStateListener : BookLoadCallback {
        private var loadingDialog: LoadingDialog? = null

        override fun loadStart() {
            loadingDialog = LoadingDialogs.show(this@BookReadingPlanActivity, "正在设置...")
        }

        override fun loadSuccess() {
            loadingDialog?.dismiss()
            loadingDialog = null
        }

        override fun loadFail() {
            loadingDialog?.dismiss()
            loadingDialog = null
            findViewById<CommonLoadFailedView>(R.id.load_failed_view).show()
            findViewById<CustomNestedScrollView>(R.id.scroll_view).visibility = View.GONE
            findViewById<AppBarLayout>(R.id.app_bar_layout).visibility = View.GONE
        }
    }
}
