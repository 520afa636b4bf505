/*
 * Shows a book as horizontally swiped pages inside a ViewPager2, with tap handling, popups,
 * system-bar control and a pull-past-the-end hint. bind and notifyDataSetChanged flatten the
 * chapter-state map into pageList, and the inner Adapter renders it: loaded pages become PageView
 * holders and placeholder chapters become loading views. Each PageView stacks a text layer, intro
 * views, a touch layer and an exercise footer. Taps on the touch layer are mapped to spans that
 * open dialogs or popups, or else toggle the system bars. The shared state is systemUIVisible,
 * popupWindow, contentWindow and pageList. Handler-chain events are registered on attach and
 * unregistered on detach, and they update page data and trigger redraws.
 */
package com.liulishuo.vira.book.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.liulishuo.center.monitor.MonitorManager
import com.liulishuo.center.music.MusicService
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.logging.Logger
import com.liulishuo.model.event.FinishExerciseEvent
import com.liulishuo.model.event.WordFavoriteEvent
import com.liulishuo.model.exercises.UserExerciseResultModel
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.handler.ConditionalHandler
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.handler.Request2
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.sdk.runtime.ThreadPools
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.DisposeBag
import com.liulishuo.ui.extension.runIfBothNotNull
import com.liulishuo.ui.extension.extendUms
import com.liulishuo.ui.utils.DarkModeUtil
import com.liulishuo.vira.book.R
import com.liulishuo.vira.book.event.ShowExposeEvent
import com.liulishuo.vira.book.model.BookChapterModel
import com.liulishuo.vira.book.model.BookDialogWrapper
import com.liulishuo.vira.book.model.BookIntroInfo
import com.liulishuo.vira.book.model.BookViewListener
import com.liulishuo.vira.book.model.ChapterModuleType
import com.liulishuo.vira.book.model.ChapterType
import com.liulishuo.vira.book.repository.BookRepository
import com.liulishuo.vira.book.tetris.TetrisPage
import com.liulishuo.vira.book.tetris.TetrisSpan
import com.liulishuo.vira.book.tetris.common.DrawHelper
import com.liulishuo.vira.book.tetris.config.ModuleConfig
import com.liulishuo.vira.book.tetris.manager.model.ChapterItem
import com.liulishuo.vira.book.tetris.performance.PerformanceTracker
import com.liulishuo.vira.book.ui.BookReadActivity
import com.liulishuo.vira.book.utils.BookErrors
import com.liulishuo.vira.book.utils.LemmaSpanIndex
import com.liulishuo.vira.book.utils.SystemUiFlags
import com.liulishuo.vira.book.utils.recordBookThrowable
import com.liulishuo.vira.book.dialog.AnnotationDialog
import com.liulishuo.vira.book.dialog.BookWordPopup
import com.liulishuo.vira.book.dialog.TranslationDialog
import kotlin.math.abs

/**
 * Observes the host lifecycle for analytics and cleanup, and serves as the Condition of a
 * ConditionalHandler through test().
 */
class BookView @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null
) : FrameLayout(context, set), LifecycleObserver, ConditionalHandler.Condition {

  companion object {
    /**
     * Marker payload: any non-empty payload list sends the adapter down the partial path, which
     * only redraws a page's layers instead of rebinding its data.
     */
    private val UPDATE_PAYLOAD = Any()
  }

  private var eventSubscriber: ConditionalHandler? = null

  /**
   * X position of the last ACTION_DOWN seen in onInterceptTouchEvent, used to measure how far the
   * finger has moved left.
   */
  private var lastTouchX: Float = 0F

  /**
   * True only while the last page is selected; tryCaptureView refuses to start a drag otherwise.
   */
  private var dragEnabled: Boolean = false

  private var bookIntroInfo: BookIntroInfo? = null

  private var popupWindow: PopupWindow? = null

  private var scrollListener: ((Int) -> Unit)? = null

  /**
   * Receives the selected position, the previous, current and next items (null past either end)
   * and whether the move went forward.
   */
  private var pageChangeListener: ((Int, ChapterItem?, ChapterItem?, ChapterItem?, Boolean) -> Unit)? = null

  private var nothingClickListener: (() -> Unit)? = null

  private var musicPlayedListener: ((String, Boolean) -> Unit)? = null

  /**
   * Last non-null span passed to highlight; tryTriggerAutoScroll compares the new span against it
   * to find the page playback came from.
   */
  private var lastListeningSpan: TetrisSpan.ListeningSentenceSpan? = null

  /**
   * Set true by pageListener.onShow and false by onHide. hideSystemUIIfImmersive re-hides the bars
   * only while it is true, and TextLayer passes it to paragraph drawing.
   */
  private var systemBarHidden: Boolean = false

  /**
   * Set in bind. reloadPages walks its values in the map's own iteration order, so page order
   * follows that order.
   */
  private var map: Map<String, BookReadActivity.ChapterState>? = null

  /**
   * Each listener is called with the new visibility on every setSystemUIVisible call; listeners
   * are only added here.
   */
  private val systemUiListeners = arrayListOf<(Boolean) -> Unit>()

  private var systemUIVisible: Boolean = true

  /**
   * Stores the flag before notifying, so toggleMenu and the tap handler already see the new state
   * when listeners run.
   */
  private fun setSystemUIVisible(visible: Boolean) {
    systemUIVisible = visible
    systemUiListeners.forEach { it(visible) }
  }

  /**
   * Empty until bind; used for reading-record saves and chapter-finished queries.
   */
  var bookId: String = ""

  /**
   * Flattened pages shown by the pager. After reloadPages it is never empty, because an empty map
   * yields one placeholder item.
   */
  private var pageList = listOf<ChapterItem>()

  /**
   * Last selected position, starting at -1, so the first selection of position 0 is reported as
   * forward (-1 < 0).
   */
  private var currentPageIndex: Int = -1

  /**
   * Text area in this view's coordinates, recomputed in onSizeChanged. It is read by both drawing
   * layers, the exercise footer offset, tap mapping and the dialog models.
   */
  val contentWindow = RectF()

  /**
   * Insets of 25dp left, 35dp top, 25dp right and 55dp bottom, taken from the padded size to form
   * contentWindow.
   */
  private val contentMargin = RectF(
      UiUtils.dpToPxFloat(25), UiUtils.dpToPxFloat(35),
      UiUtils.dpToPxFloat(25), UiUtils.dpToPxFloat(55)
  )

  /**
   * The base rect starts at (0,0) and padding only shrinks its size. Example: 1080x1920 with no
   * padding at density 3 gives margins 75/105/75/165, so contentWindow is (75,105,1005,1755).
   */
  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    RectF().apply {
      set(0f, 0f, w - paddingRight.toFloat() - paddingLeft, h - paddingBottom.toFloat() - paddingTop)
    }.let {
      contentWindow.set(it)
      contentWindow.left += contentMargin.left
      contentWindow.top += contentMargin.top
      contentWindow.right -= contentMargin.right
      contentWindow.bottom -= contentMargin.bottom
    }
  }

  /**
   * Nothing happens, and the flag is not updated, when the context isn't an Activity.
   */
  fun hideMenu() {
    (context as? Activity)?.let {
      ImmersionBar.with(it)
          ?.hideBar(BarHide.FLAG_HIDE_BAR)
          ?.init()
      setSystemUIVisible(false)
    }
  }

  /**
   * In dark mode the status bar gets light icons and a transparent navigation bar; otherwise it
   * gets dark icons and a white navigation bar. The flag is then set to visible.
   */
  fun showSystemUI() {
    (context as? Activity)?.let {
      ImmersionBar.with(it)?.let { immersionBar ->
        if (DarkModeUtil.isDarkModeActive) {
          immersionBar.statusBarDarkFont(false)
          immersionBar.transparentNavigationBar()
        } else {
          immersionBar.statusBarDarkFont(true)
          immersionBar.navigationBarColor(android.R.color.white)
        }
      }?.hideBar(BarHide.FLAG_SHOW_BAR)
          ?.init()
      setSystemUIVisible(true)
    }
  }

  fun toggleMenu() {
    if (systemUIVisible) {
      hideMenu()
    } else {
      showSystemUI()
    }
  }

  /**
   * Passed into every dialog model; dialogs report show and hide through it, which drives
   * systemBarHidden.
   */
  private val pageListener = object : BookViewListener {
    override fun onShow() {
      systemBarHidden = true
    }

    override fun onHide() {
      systemBarHidden = false
    }
  }

  /**
   * Intercepts only when the pager can't scroll further right, meaning the last page is showing.
   * The drag helper is asked first, so it sees every event that gets this far. deltaX stays 0 for
   * anything but ACTION_MOVE, so a DOWN never intercepts. Example: down at x=500, move at x=470,
   * slop 24: -(-30)=30 > 24, so the drag is taken over.
   */
  override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
    val child = findViewById<ViewPager2>(R.id.recycler_view_page)
    if (child.canScrollHorizontally(1)) return false

    var deltaX = 0F
    when (ev.action) {
      MotionEvent.ACTION_DOWN -> {
        lastTouchX = ev.x
      }

      MotionEvent.ACTION_MOVE -> {
        deltaX = ev.x - lastTouchX
      }
    }

    return viewDragHelper.shouldInterceptTouchEvent(ev) && -deltaX > touchSlop
  }

  /**
   * Events go to the drag helper only while it is dragging or settling; otherwise they are left
   * unconsumed so the children keep handling touches.
   */
  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(ev: MotionEvent): Boolean {
    return if (viewDragHelper.viewDragState == ViewDragHelper.STATE_DRAGGING
        || viewDragHelper.viewDragState == ViewDragHelper.STATE_SETTLING
    ) {
      viewDragHelper.processTouchEvent(ev)
      true
    } else {
      false
    }
  }

  /**
   * Drives the slide-back animation started in onViewReleased, asking for another frame until
   * settling ends.
   */
  override fun computeScroll() {
    super.computeScroll()
    if (viewDragHelper.continueSettling(true)) {
      ViewCompat.postInvalidateOnAnimation(this)
    }
  }

  /**
   * Analytics context shared by every tracking call. bind adds book_id, and page selection
   * overwrites chapter_id and module.
   */
  val umsContext = mutableMapOf<String, String>("page_name" to "content_book", "category" to "book")

  private val adapter: Adapter

  /**
   * The layout must be inflated first, because every findViewById below needs the pager.
   * LemmaSpanIndex is cleared so favorites from an earlier book don't carry over.
   * offscreenPageLimit 3 keeps up to three pages on each side bound.
   */
  init {
    LayoutInflater.from(context).inflate(R.layout.view_book, this, true)
    LemmaSpanIndex.clear()
    findViewById<ViewPager2>(R.id.recycler_view_page).offscreenPageLimit = 3
    adapter = Adapter()
    findViewById<ViewPager2>(R.id.recycler_view_page).adapter = adapter
    findViewById<ViewPager2>(R.id.recycler_view_page).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        // Any scroll movement closes an open popup, since it is positioned for the page being
        // left.
        popupWindow?.dismiss()
      }

      override fun onPageScrollStateChanged(state: Int) {
        super.onPageScrollStateChanged(state)
        // While a swipe is in progress, frame monitoring runs for the page at currentItem (with an
        // empty title for placeholders), the bars hide and the popup closes. Returning to idle
        // stops monitoring.
        if (state != ViewPager2.SCROLL_STATE_IDLE) {
          pageList.getOrNull(findViewById<ViewPager2>(R.id.recycler_view_page).currentItem)?.let {
            PerformanceTracker.startFrameMonitor(
                it.chapterId,
                it.let { chapter -> chapter as? ChapterItem.ChapterState }?.chapterInfo?.title ?: "")
          }
          hideMenu()
          popupWindow?.takeIf { it.isShowing }?.dismiss()
        } else {
          PerformanceTracker.stopFrameMonitor()
        }
      }

      // Analytics context changes only for loaded pages; module is the enum ordinal as text, or
      // "0" without module info.
      override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        println("current selected item: $position")
        pageList.getOrNull(position)?.let { it as? ChapterItem.ChapterState }?.let {
          Logger.logDebug("BookView", "change page to $it")
          umsContext["chapter_id"] = it.chapterInfo.id
          umsContext["module"] = it.moduleInfo?.type?.ordinal?.toString() ?: "0"
        }
        // Called before currentPageIndex is updated, so the direction compares against the old
        // index: 4 to 5 gives true, 5 to 4 gives false.
        pageChangeListener?.invoke(
            position,
            pageList.getOrNull(position - 1),
            pageList.getOrNull(position),
            pageList.getOrNull(position + 1),
            currentPageIndex < position
        )
        currentPageIndex = position
        // Example: with 10 pages, only position 9 enables dragging.
        dragEnabled = position == pageList.size - 1
      }
    })
  }

  /**
   * Stores the id and map, then rebuilds pageList and refreshes the whole adapter.
   */
  fun bind(bookId: String, map: Map<String, BookReadActivity.ChapterState>) {
    umsContext["book_id"] = bookId

    this.bookId = bookId
    this.map = map

    reloadPages()
  }

  fun setBookIntroInfo(bookIntroInfo: BookIntroInfo) {
    this.bookIntroInfo = bookIntroInfo
  }

  fun setBookComplete(complete: Boolean) {
    findViewById<TextView>(R.id.tv_last_page_hint).setText(
        if (complete) {
          R.string.book_finished_reading
        } else {
          R.string.book_looking_forward_update_hint
        }
    )
  }

  /**
   * Two view types: loaded pages (ChapterState) and placeholders (PlainChapter). The item count
   * always matches pageList.
   */
  private inner class Adapter : RecyclerView.Adapter<Adapter.VH>() {

    private val layoutInflater = LayoutInflater.from(context)

    /**
     * Page views are type 0 and loading views are type 1.
     */
    private val pageViewType = 0

    private val loadingViewType = pageViewType + 1

    override fun onBindViewHolder(holder: VH, position: Int) {
      bindPage(holder, position)
    }

    /**
     * Payload overload that RecyclerView calls for notifyItemChanged and notifyItemRangeChanged
     * with UPDATE_PAYLOAD.
     */
    override fun onBindViewHolder(
        holder: VH,
        position: Int,
        payloads: MutableList<Any>
    ) {
      bindPage(holder, position, payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
      return createHolder(parent, viewType)
    }

    override fun getItemCount(): Int = pageList.size

    /**
     * Any other item, including a null from an out-of-range position, is recorded as a render
     * error and then throws.
     */
    override fun getItemViewType(position: Int): Int = when (pageList.getOrNull(position)) {
      is ChapterItem.ChapterState -> pageViewType
      is ChapterItem.PlainChapter -> loadingViewType
      else -> {
        MonitorManager.recordBookThrowable(BookErrors.INSTANCE.renderErrorMessage)
        throw IllegalArgumentException("unsupported data: ${pageList.getOrNull(position)}")
      }
    }

    /**
     * PageVH builds its PageView in code with match-parent params, while the loading type inflates
     * a layout. Unknown types throw.
     */
    private fun createHolder(parent: ViewGroup, viewType: Int): VH {
      return when (viewType) {
        pageViewType -> PageVH()
        loadingViewType -> LoadingVH(
            layoutInflater.inflate(
                R.layout.layout_vira_loading,
                parent,
                false
            )
        )
        else ->
          throw IllegalArgumentException("unsupported type: $viewType")
      }
    }

    /**
     * Only PageVH binds data; LoadingVH holders are left as inflated.
     */
    private fun bindPage(holder: VH, position: Int) {
      pageList.getOrNull(position)?.let {
        (holder as? PageVH)?.bindData(it, position)
      }
    }

    private fun bindPage(
        holder: VH,
        position: Int,
        payloads: MutableList<Any>
    ) {
      // An empty payload means a full rebind. Otherwise only both layers of the existing page
      // redraw, and the intro views and exercise footer keep their bound state.
      if (payloads.isEmpty()) {
        bindPage(holder, position)
      } else {
        (holder as? PageVH)?.apply {
          invalidateContent()
          invalidateText()
        }
      }
    }

    /**
     * Common base, so the adapter is typed over both holder kinds.
     */
    abstract inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class PageVH : VH(
        PageView().apply {
          layoutParams = RecyclerView.LayoutParams(
              RecyclerView.LayoutParams.MATCH_PARENT,
              RecyclerView.LayoutParams.MATCH_PARENT
          )
        }
    ) {

      // Hands runIfBothNotNull the PageView, the page cast to ChapterState and a BindPageAction
      // for this position; a PlainChapter fails the cast and yields null there.
      fun bindData(page: ChapterItem, position: Int) {
        Logger.logDebug("BookView", "Render page - $position")
        runIfBothNotNull(
            this.itemView as? PageView,
            page as? ChapterItem.ChapterState,
            BindPageAction(position)
        )
      }

      // Redraws the touch layer, which paints background blocks and characters; invalidateText
      // below redraws the text layer, which paints paragraphs.
      fun invalidateContent() {
        (this.itemView as? PageView)?.refresh()
      }

      fun invalidateText() {
        (this.itemView as? PageView)?.invalidateBackground()
      }
    }

    inner class LoadingVH(itemView: View) : VH(itemView)
  }

  /**
   * One pager page. Children are added in order text layer, intro card, ribbon, touch layer,
   * exercise footer, so later ones draw on top and get touches first.
   */
  inner class PageView : FrameLayout(this@BookView.context) {

    private var currentTetrisPage: TetrisPage? = null
    private var currentPage: ChapterItem.ChapterState? = null
    private var currentChapter: BookChapterModel? = null
    private var position = 0

    /**
     * Fallbacks ("" and 0) apply until a page has been bound.
     */
    val chapterId get() = currentPage?.chapterInfo?.id ?: ""
    val chapterType get() = currentPage?.moduleInfo?.type?.ordinal ?: 0
    val bookId get() = this@BookView.bookId
    val bookView get() = this@BookView

    private val textLayer: TextLayer

    private val bookIntroView: View

    private val introRibbon: View

    private val touchLayer: TouchLayer

    private val exerciseView: View
    private val exerciseGroup: Group
    private val exerciseLogo: ImageView
    private val exerciseHint: TextView
    private val takeExerciseButton: Button
    private val finishChapterView: View
    val finishChapterText: TextView

    /**
     * The exercise footer is added last so its buttons sit above the touch layer; the intro views
     * start hidden and are shown per position in bindIntroViews.
     */
    init {
      setBackgroundColor(resources.getColor(R.color.bg_grouped_primary))
      textLayer = TextLayer(context).also {
        addView(it)
      }

      val inflater = LayoutInflater.from(context)
      bookIntroView = inflater.inflate(R.layout.item_book_intro_view, this, false).apply {
        visibility = View.GONE
      }.also {
        addView(it)
      }

      introRibbon = inflater.inflate(R.layout.item_book_intro_ribbon, this, false).apply {
        visibility = View.GONE
      }.also {
        addView(it)
      }

      touchLayer = TouchLayer(context).also {
        addView(it)
      }

      exerciseView = inflater.inflate(R.layout.item_exercise, this, false).apply {
        visibility = View.GONE
      }
      exerciseGroup = exerciseView.findViewById(R.id.group)
      exerciseLogo = exerciseView.findViewById(R.id.iv_exercise_result_logo)
      exerciseHint = exerciseView.findViewById(R.id.tv_exercise_hint)
      takeExerciseButton = exerciseView.findViewById(R.id.btn_take_exercise)
      finishChapterView = exerciseView.findViewById(R.id.fl_finish_chapter)
      finishChapterText = exerciseView.findViewById(R.id.tv_finish_chapter)
      addView(exerciseView)
    }

    /**
     * Applies only to BOOK_INTRO chapters. position is the index in the whole pageList, so 0 shows
     * the intro card, 1 the top and bottom ribbons, 2 the end ribbon, and any later page hides
     * both. Without a bound page or chapter the views are left as they were.
     */
    private fun bindIntroViews() {
      currentTetrisPage?.let { page ->
        currentChapter?.let { chapter ->
          if (chapter.type == ChapterType.BOOK_INTRO) {
            when (position) {
              0 -> {
                val engTitleTxt = bookIntroView.findViewById<TextView>(R.id.eng_title_txt)
                val authorEngNameTxt = bookIntroView.findViewById<TextView>(R.id.author_eng_name_txt)
                val teacherNameTxt = bookIntroView.findViewById<TextView>(R.id.teacher_name_txt)
                val userNameTxt = bookIntroView.findViewById<TextView>(R.id.user_name_txt)

                val intro = this@BookView.bookIntroInfo

                // Without intro info the text views keep their previous text while the card is
                // still shown.
                intro?.let {
                  engTitleTxt.text = it.engTitle.toUpperCase()
                  authorEngNameTxt.text = "${it.authorEngName.toUpperCase()} 著"
                  teacherNameTxt.text = "${it.teacherName.toUpperCase()} 伴读"
                  userNameTxt.text = "Dear ${it.userName}"
                }

                bookIntroView.visibility = View.VISIBLE
                introRibbon.visibility = View.GONE
              }
              1 -> {
                introRibbon.findViewById<ImageView>(R.id.top_ribbon_img).apply {
                  visibility = View.VISIBLE
                }
                introRibbon.findViewById<ImageView>(R.id.bottom_ribbon_img).apply {
                  visibility = View.VISIBLE
                }
                introRibbon.findViewById<ImageView>(R.id.end_ribbon_img).apply {
                  visibility = View.GONE
                }
                introRibbon.visibility = View.VISIBLE
                bookIntroView.visibility = View.GONE
              }
              2 -> {
                introRibbon.findViewById<ImageView>(R.id.top_ribbon_img).apply {
                  visibility = View.GONE
                }
                introRibbon.findViewById<ImageView>(R.id.bottom_ribbon_img).apply {
                  visibility = View.GONE
                }
                introRibbon.findViewById<ImageView>(R.id.end_ribbon_img).apply {
                  visibility = View.VISIBLE
                }
                introRibbon.visibility = View.VISIBLE
                bookIntroView.visibility = View.GONE
              }
              else -> {
                bookIntroView.visibility = View.GONE
                introRibbon.visibility = View.GONE
              }
            }
          } else {
            bookIntroView.visibility = View.GONE
            introRibbon.visibility = View.GONE
          }
        }
      }
    }

    /**
     * Stores the page state, redraws both layers and sets the intro views, then configures the
     * footer. A negative progress means this page has no footer. Otherwise progress is the
     * footer's y inside the content area, shifted by contentWindow.top: progress 900 with top 105
     * gives translationY 1005.
     */
    fun bindPage(page: ChapterItem.ChapterState, position: Int) {
      currentPage = page
      currentTetrisPage = page.tetrisPage
      currentChapter = page.chapterInfo
      this.position = position
      textLayer.invalidate()
      touchLayer.invalidate()
      bindIntroViews()
      if (page.progress < 0f) {
        exerciseView.visibility = View.GONE
        finishChapterView.setOnClickListener(null)
      } else {
        val exerciseResult = page.exerciseResult
        Logger.logDebug(
            "BookView",
            "page contains finish button at: ${page.progress} for last line ${page.tetrisPage.pageHeight}"
        )
        exerciseView.visibility = View.VISIBLE
        exerciseView.translationY = page.progress + contentWindow.top
        // Completed chapters show the result group. With no result the button offers a first test;
        // otherwise the icon is chosen by score band: 85 picks 80_90, 50 picks 50_60, and 29 falls
        // to 0_30.
        if (page.isCompleted) {
          findViewById<Group>(R.id.group).visibility = View.VISIBLE
          exerciseResult?.let {
            exerciseHint.text =
                PluginRegistry2.getExercisesPlugin().getExerciseTitle(context, exerciseResult.score)
          }
          takeExerciseButton.setOnClickListener(RetestClickListener(this, exerciseResult, page))
          exerciseLogo.setImageResource(
              when {
                exerciseResult == null -> {
                  takeExerciseButton.setText(R.string.book_exercise_test_instant)
                  R.drawable.ic_book_exercise_not_test
                }
                else -> {
                  takeExerciseButton.setText(R.string.book_exercise_test_again)
                  when {
                    exerciseResult.score >= 90 -> R.drawable.ic_book_exercise_90_100
                    exerciseResult.score >= 80 -> R.drawable.ic_book_exercise_80_90
                    exerciseResult.score >= 60 -> R.drawable.ic_book_exercise_60_80
                    exerciseResult.score >= 50 -> R.drawable.ic_book_exercise_50_60
                    exerciseResult.score >= 30 -> R.drawable.ic_book_exercise_30_50
                    else -> R.drawable.ic_book_exercise_0_30
                  }
                }
              }
          )
        } else {
          findViewById<Group>(R.id.group).visibility = View.GONE
          takeExerciseButton.setOnClickListener(null)
        }
        // One action object is shared by the async finished-state query and the click listener, so
        // both update the finish-chapter view through the same code. The query result is delivered
        // on the trace scheduler.
        val action = ConfigFinishChapterStatusLambda(this)
        BookRepository.isChapterFinished(
            context,
            bookId,
            page.chapterInfo.id
        ).observeOn(DefaultRxSchedulers.getTraceScheduler()).subscribe(FinishChapterCallback(this, action))
        finishChapterView.setOnClickListener(FinishChapterClickListener(this, action, page))
      }
    }

    fun refresh() {
      touchLayer.invalidate()
    }

    fun invalidateBackground() {
      textLayer.invalidate()
    }

    /**
     * Child drawing is wrapped by the performance tracker and keyed by chapter id and title.
     * drawPage exposes super.dispatchDraw so the action handed to the tracker can draw the
     * children.
     */
    override fun dispatchDraw(canvas: Canvas) {
      PerformanceTracker.trackDrawing(
          currentPage?.chapterId ?: "",
          currentPage?.chapterInfo?.title
              ?: "",
          DrawPageAction(this, canvas)
      )
    }

    fun drawPage(canvas: Canvas) {
      super.dispatchDraw(canvas)
    }

    /**
     * Runs only when this page's first paragraph is TEXT. It then updates matching elements in the
     * TEXT paragraphs of every loaded page, not just this one, and redraws all items through the
     * payload path. Selecting also posts ShowExposeEvent.
     */
    fun updateWordSpan(colorName: String, span: TetrisSpan.WordsSpan, select: Boolean) {
      if (isTextModule()) {
        pageList.forEach { item ->
          if (item is ChapterItem.ChapterState) {
            item.tetrisPage.paragraphs.forEach { paragraph ->
              if (paragraph.moduleConfig == ModuleConfig.TEXT) {
                paragraph.findSelectedAndSameCharElements(span, colorName, select)
              }
            }
          }
        }
        adapter.notifyItemRangeChanged(0, adapter.itemCount, UPDATE_PAYLOAD)
        if (select) {
          HandlerRegistry.getDefaultChain().post(ShowExposeEvent())
        }
      }
    }

    /**
     * False when no page is bound or the page has no paragraphs.
     */
    private fun isTextModule(): Boolean {
      return currentTetrisPage?.paragraphs?.getOrNull(0)?.moduleConfig == ModuleConfig.TEXT
    }

    /**
     * Draws the paragraphs on a software layer.
     */
    private inner class TextLayer(context: Context) : View(context) {

      init {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
      }

      /**
       * Returns early with no page or no lines. Page y values begin at verticalOffset, so
       * translating by -verticalOffset puts the page top at contentWindow.top: a first line at
       * yPos 3000 with offset 3000 draws at the window top. The clip runs from the first line's
       * top to the last line's bottom plus 8dp.
       */
      override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        currentTetrisPage?.run {
          if (lines.isEmpty()) return
        } ?: return
        canvas.save()
        canvas.translate(contentWindow.left, contentWindow.top)
        canvas.translate(0F, -currentTetrisPage!!.verticalOffset)
        canvas.clipRect(
            0f,
            currentTetrisPage!!.lines.first().yPos,
            measuredWidth.toFloat(),
            currentTetrisPage!!.lines.last()
                .let { it.yPos + it.lineHeight } + UiUtils.dpToPxFloat(8)
        )
        currentTetrisPage!!.paragraphs.forEach {
          it.onDraw(canvas, DrawHelper.getTextPaint(), systemBarHidden)
        }
        canvas.restore()
      }
    }

    /**
     * Clickable so it receives the whole touch stream, which ContentViewTouchListener forwards to
     * the gesture detector. motionEvent holds the latest single tap and is read by the dialog
     * models.
     */
    private inner class TouchLayer(context: Context) : View(context) {

      private lateinit var motionEvent: MotionEvent

      init {
        isClickable = true
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
          // An open popup is closed first and consumes the tap. The tap is then mapped into page
          // coordinates: e.y=500, top=105, offset=3000 gives touchY=3395, which is checked against
          // [offset, offset+window height]. The first span whose anchor line lies on this page is
          // dispatched; otherwise the bars toggle. Returns false when no page is bound.
          override fun onSingleTapUp(e: MotionEvent): Boolean {
            motionEvent = e
            currentTetrisPage?.run {
              if (popupWindow?.isShowing == true) {
                popupWindow?.dismiss()
                return true
              }
              val touchX: Float = e.x - contentWindow.left
              val touchY: Float = e.y + verticalOffset - contentWindow.top
              if (touchY >= verticalOffset && touchY <= verticalOffset + contentWindow.height()) {
                paragraphs.forEach { paragraph ->
                  val span = paragraph.onSingleTap(touchX, touchY)
                  if (span != null && lines.contains(span.anchorLine)) {
                    dispatchSpan(span)
                    return true
                  }
                }
              }
              if (systemUIVisible) {
                hideMenu()
              } else {
                showSystemUI()
              }
              Logger.logVerbose("BookView", "onSingleTapUp")
              return true
            } ?: return false
          }

          override fun onLongPress(e: MotionEvent) {
            Logger.logVerbose("BookView", "onLongPress")
          }
        }).also { detector ->
          setOnTouchListener(ContentViewTouchListener(detector))
        }
      }

      /**
       * Span types other than the five listed are ignored.
       */
      private fun dispatchSpan(span: TetrisSpan) {
        when (span) {
          is TetrisSpan.AnnotationSpan -> {
            // 点击“注释”span
            showAnnotation(span)
          }
          is TetrisSpan.TranslationSpan -> {
            // 点击“翻译”span
            showTranslation(span)
          }
          is TetrisSpan.ImageSpan -> {
            // 点击“图片”span
            showImage(span)
          }
          is TetrisSpan.WordsSpan -> {
            // 点击“高亮单词”span
            showWordPopup(span)
          }
          is TetrisSpan.AudioSpan -> {
            // 点击“音频”span
            playAudio(span)
          }
        }
      }

      /**
       * The dialog model carries the vertical offset as an Int (0 without a page), the content
       * window, the tap event and pageListener, so the dialog can place itself and report its
       * visibility.
       */
      private fun showAnnotation(span: TetrisSpan.AnnotationSpan) {
        AnalyticsTracker.trackEvent(
            "click_annotation",
            umsContext.extendUms("annotation_text", span.content)
        )
        val popupWindowModel = BookDialogWrapper.BookDialogModel(
            R.layout.popup_book_text,
            span,
            currentTetrisPage?.run {
              verticalOffset.toInt()
            } ?: 0,
            contentWindow,
            motionEvent,
            context,
            this@BookView,
            this@PageView,
            pageListener
        )
        val annotation = AnnotationDialog(popupWindowModel)
        annotation.show("BookView")
      }

      private fun showTranslation(span: TetrisSpan.TranslationSpan) {
        AnalyticsTracker.trackEvent(
            "click_sentence_translation",
            umsContext.extendUms("translation_text", span.content)
        )
        val popupWindowModel = BookDialogWrapper.BookDialogModel(
            R.layout.popup_book_text,
            span,
            currentTetrisPage?.run {
              verticalOffset.toInt()
            } ?: 0,
            contentWindow,
            motionEvent,
            context,
            this@BookView,
            this@PageView,
            pageListener
        )
        val translation = TranslationDialog(popupWindowModel)
        translation.show("BookView")
      }

      /**
       * Does nothing unless the span's token has a lemma; the lemma is what gets tracked.
       */
      private fun showWordPopup(span: TetrisSpan.WordsSpan) {
        span.token?.lemma?.apply {
          span.rawText
          AnalyticsTracker.trackEvent(
              "click_dictionary",
              umsContext.extendUms("word_lemma", this)
          )
          val popupWindowModel = BookDialogWrapper.BookDialogModel(
              R.layout.popup_book_word,
              span,
              currentTetrisPage?.run {
                verticalOffset.toInt()
              } ?: 0,
              contentWindow,
              motionEvent,
              context,
              this@BookView,
              this@PageView,
              pageListener
          )
          val bookWordPopup =
              BookWordPopup(popupWindowModel)
          bookWordPopup.show("BookView")
        }
      }

      private fun showImage(span: TetrisSpan.ImageSpan) {
        showPopup(
            R.layout.popup_book_image,
            ImageSpanPopupAction(span)
        )
      }

      /**
       * Image popups are always full-screen.
       */
      private fun showPopup(layoutRes: Int, binder: (PopupWindow, View) -> Unit) {
        showPopupWindow(layoutRes, true, binder)
      }

      /**
       * Skips showing while a BaseActivity host is finishing. Only one popup is tracked: the
       * previous one is closed and the bars hidden before a non-focusable window opens at the
       * page's top-left. It is stored in popupWindow so scrolls, taps and detach can close it. The
       * binder fills it after it is shown, and music pauses until dismissal resumes it.
       */
      private fun showPopupWindow(
          layoutRes: Int,
          fullScreen: Boolean,
          binder: (ListenablePopupWindow, View) -> Unit
      ) {
        (context as? BaseActivity)?.let {
          if (it.isFinishing) {
            Logger.logDebug("BookView", "can't show popup window for host is finishing")
            return
          }
        }
        popupWindow?.dismiss()
        hideMenu()
        val popup = LayoutInflater.from(context)
            .inflate(layoutRes, this@PageView, false)
        val window = with(
            ListenablePopupWindow(
                popup,
                ViewGroup.LayoutParams.MATCH_PARENT,
                if (fullScreen) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
                false
            )
        ) {
          // No animation and a transparent background, so the inflated layout alone defines what
          // is visible.
          animationStyle = 0
          setBackgroundDrawable(ColorDrawable(0))
          isOutsideTouchable = false
          isFocusable = false
          showAtLocation(this@PageView, Gravity.TOP or Gravity.START, 0, 0 /* 起始点为 (0,0) */)
          // The popup content carries the immersive flags, matching the hideMenu call above.
          popup.systemUiVisibility = SystemUiFlags.INSTANCE.immersiveFlags
          popupWindow = this
          this
        }
        binder(window, popup)
        MusicService.pauseIfNecessary(context)
        window.addDismissListener(PopupWindow.OnDismissListener {
          MusicService.resumeIfNecessary(context)
        })
      }

      /**
       * When the context is an Activity, showing the bars first means the listener always receives
       * true.
       */
      private fun playAudio(span: TetrisSpan.AudioSpan) {
        AnalyticsTracker.trackEvent("click_explanation_audio", umsContext)
        if (!systemUIVisible) {
          showSystemUI()
        }
        musicPlayedListener?.invoke(span.src, systemUIVisible)
      }

      /**
       * Uses the same translation as TextLayer but clips to the exact bottom of the last line,
       * then draws background blocks under the characters.
       */
      override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        currentTetrisPage?.run {
          if (lines.isEmpty()) return
        } ?: return
        canvas.save()
        canvas.translate(contentWindow.left, contentWindow.top)
        canvas.translate(0F, -currentTetrisPage!!.verticalOffset)
        canvas.clipRect(
            0F,
            currentTetrisPage!!.lines.first().yPos,
            measuredWidth.toFloat(),
            currentTetrisPage!!.lines.last().let { it.yPos + it.lineHeight }
        )

        currentTetrisPage!!.backgroundBlock.forEach { it.onDraw(context, canvas) }
        currentTetrisPage!!.lines.forEach { line ->
          line.lineWords.forEach { word ->
            word.eachWordChar(OnDrawCharElementLambda(canvas))
          }
        }
        canvas.restore()
      }

    }
  }

  /**
   * Rebuilds pageList from the stored map and refreshes every item.
   */
  fun notifyDataSetChanged() {
    reloadPages()
  }

  /**
   * Pages of the old and new spans are merged into a set, so a page shared by both is refreshed
   * once, and only through the payload path. Auto-scroll runs before lastListeningSpan is replaced
   * because it compares against the previous span. A null newSpan keeps the old one.
   */
  fun highlight(
      span: TetrisSpan.ListeningSentenceSpan?,
      newSpan: TetrisSpan.ListeningSentenceSpan?
  ) {
    val update = hashSetOf<TetrisPage>().apply {
      span?.run {
        tetrisPages?.let {
          addAll(it)
        }
      }
      newSpan?.run {
        tetrisPages?.let {
          addAll(it)
        }
      }
    }
    update.forEach { page ->
      val index = pageList.indexOfFirst { it is ChapterItem.ChapterState && it.tetrisPage == page }
      if (index != -1) {
        Logger.logVerbose("BookView", "notify change $index")
        findViewById<ViewPager2>(R.id.recycler_view_page)
            .adapter
            ?.notifyItemChanged(index, UPDATE_PAYLOAD)
      }
    }
    tryTriggerAutoScroll(newSpan)
    if (newSpan != null) {
      lastListeningSpan = newSpan
    }
  }

  /**
   * Skipped while a popup shows or when both spans start on the same page, including both being
   * null. It scrolls only when both page indexes are found, are adjacent, and the new one is next
   * to the pager's current item. Example: previous 6, new 7, current item 6 scrolls to 7; a
   * current item of 3 scrolls nowhere.
   */
  private fun tryTriggerAutoScroll(span: TetrisSpan.ListeningSentenceSpan?) {
    if (popupWindow?.isShowing == true) {
      Logger.logVerbose("BookView", "popupwindow is showing return")
      return
    }
    if (span?.tetrisPages?.firstOrNull() == lastListeningSpan?.tetrisPages?.firstOrNull()) {
      Logger.logVerbose("BookView", "same first page return")
      return
    }
    val previousPageIndex =
        pageList.indexOfFirst { it is ChapterItem.ChapterState && it.tetrisPage == lastListeningSpan?.tetrisPages?.firstOrNull() }
            .let { if (it == -1) null else it }
    val currentPageIndex =
        pageList.indexOfFirst { it is ChapterItem.ChapterState && it.tetrisPage == span?.tetrisPages?.firstOrNull() }
            .let { if (it == -1) null else it }
    val currentText = currentPageIndex.toString()
    val previousText = previousPageIndex.toString()
    val bookPageText =
        findViewById<ViewPager2>(R.id.recycler_view_page).currentItem.toString()
    Logger.logVerbose("BookView", "current page: $currentText previous page: $previousText book page: $bookPageText")
    runIfBothNotNull(previousPageIndex, currentPageIndex) { previous, current ->
      if (abs(previous - current) == 1 && (current == (findViewById<ViewPager2>(R.id.recycler_view_page).currentItem + 1) || current == (findViewById<ViewPager2>(R.id.recycler_view_page).currentItem - 1))) {
        Logger.logVerbose("BookView", "auto scroll triggered, scroll to page: $current")
        findViewById<ViewPager2>(R.id.recycler_view_page).setCurrentItem(current, true)
      }
    }
  }

  /**
   * A placeholder chapter adds one PlainChapter, and a loaded chapter adds all of its pages. An
   * empty result gets a single PlainChapter("") so the pager always has an item.
   */
  private fun reloadPages() {
    pageList = ArrayList<ChapterItem>().also { pages ->
      map?.values?.forEach {
        when (it) {
          is BookReadActivity.ChapterState.PlaceholderChapter -> pages.add(
              ChapterItem.PlainChapter(
                  it.getChapterId()
              )
          )
          is BookReadActivity.ChapterState.LoadedChapter -> pages.addAll(it.getPages())
        }
      }
      if (pages.isEmpty()) {
        pages.add(ChapterItem.PlainChapter(""))
      }
    }
    adapter.notifyDataSetChanged()
  }

  fun setOnScrollListener(cb: (Int) -> Unit) {
    scrollListener = cb
  }

  fun setOnBookPageChangeListener(cb: (Int, ChapterItem?, ChapterItem?, ChapterItem?, Boolean) -> Unit) {
    pageChangeListener = cb
  }

  fun setOnNothingClickListener(cb: () -> Unit) {
    nothingClickListener = cb
  }

  fun setOnMusicPlayedListener(cb: (String, Boolean) -> Unit) {
    musicPlayedListener = cb
  }

  /**
   * The new listener is called at once with the current state, then on every change.
   */
  fun setOnMenuVisibilityChangedListener(cb: (Boolean) -> Unit) {
    cb(systemUIVisible)
    systemUiListeners.add(cb)
  }

  fun smoothScrollToPosition(position: Int) {
    findViewById<ViewPager2>(R.id.recycler_view_page).setCurrentItem(position, true)
    println("current item: $position")
  }

  /**
   * Checks before jumping, so a reading record is saved only when position is already the current
   * item.
   */
  fun scrollToPosition(position: Int) {
    refreshCurrentPage(position)
    findViewById<ViewPager2>(R.id.recycler_view_page).setCurrentItem(position, false)
    println("current item: $position")
  }

  /**
   * Assigned in the second init block, which runs after the first one; touch callbacks arrive only
   * after construction finishes.
   */
  private lateinit var viewDragHelper: ViewDragHelper

  private val touchSlop: Int

  init {
    val configuration = ViewConfiguration.get(context)
    touchSlop = configuration.scaledTouchSlop

    // Only the pager can be captured, and only while dragEnabled. Leftward movement is limited to
    // the hint's width: with width 300, left -350 clamps to -300 and shows the bars. The hint is
    // shifted by each dx so it slides with the pager, and on release the pager settles back to 0.
    viewDragHelper = ViewDragHelper.create(this, object : ViewDragHelper.Callback() {
      override fun tryCaptureView(child: View, pointerId: Int): Boolean {
        return child == findViewById<ViewPager2>(R.id.recycler_view_page) && dragEnabled
      }

      override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int) =
        if (left < -(findViewById<FrameLayout>(R.id.fl_hint).measuredWidth)) {
          showSystemUI()
          -(findViewById<FrameLayout>(R.id.fl_hint).measuredWidth)
        } else {
          left
        }

      override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
        super.onViewPositionChanged(changedView, left, top, dx, dy)
        findViewById<FrameLayout>(R.id.fl_hint).offsetLeftAndRight(dx)
      }

      override fun getViewHorizontalDragRange(child: View) =
        findViewById<FrameLayout>(R.id.fl_hint).measuredWidth

      override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
        if (releasedChild == findViewById<ViewPager2>(R.id.recycler_view_page)) {
          if (viewDragHelper.smoothSlideViewTo(releasedChild, 0, 0)) {
            ViewCompat.postInvalidateOnAnimation(this@BookView)
          }
        }
      }
    })
  }

  /**
   * The record is saved on the IO pool with the page's module type, or UNKNOWN when module info is
   * missing, and the page's total count.
   */
  private fun refreshCurrentPage(position: Int) {
    if (findViewById<ViewPager2>(R.id.recycler_view_page).currentItem == position) {
      pageList.getOrNull(position)?.let { page ->
        if (page is ChapterItem.ChapterState) {
          ThreadPools.getIoPool().submit("update") {
            BookRepository.saveReadingRecord(
                context,
                bookId,
                page.chapterInfo.id,
                page.moduleInfo?.type ?: ChapterModuleType.UNKNOWN,
                page.totalCount
            )
          }
        }
      }
    }
  }

  /**
   * No-op when the page isn't in pageList.
   */
  fun scrollToPage(tetrisPage: TetrisPage) {
    pageList.indexOfFirst { it is ChapterItem.ChapterState && it.tetrisPage == tetrisPage }
        .let {
          if (it != -1) {
            findViewById<ViewPager2>(R.id.recycler_view_page).setCurrentItem(it, false)
          }
        }
  }

  /**
   * Re-hides the bars only while a dialog has reported itself shown through pageListener.
   */
  fun hideSystemUIIfImmersive() {
    if (systemBarHidden) {
      hideMenu()
    }
  }

  fun onHostResume() = hideSystemUIIfImmersive()

  fun onCatalogClosed() = hideSystemUIIfImmersive()

  /**
   * For a finished exercise, the first completed page of that chapter takes the result and every
   * item redraws. For a favorite change, the lemma index is updated and every item redraws. Always
   * returns false.
   */
  override fun test(event: Request2?): Boolean {
    when (event?.id) {
      "event.finish.exercise" -> {
        (event as FinishExerciseEvent)
        pageList.filterIsInstance<ChapterItem.ChapterState>()
            .find { it.chapterInfo.id == event.resourceId && it.isCompleted }
            ?.also {
              it.exerciseResult = event.result
              adapter.notifyDataSetChanged()
            }
      }
      "event.word.favorite" -> {
        (event as WordFavoriteEvent).also {
          if (it.favorite) {
            LemmaSpanIndex.markFavorite(it.lemma)
          } else {
            LemmaSpanIndex.unmarkFavorite(it.lemma)
          }
        }
        adapter.notifyDataSetChanged()
      }
    }
    return false
  }

  /**
   * Tracks a page view with the current analytics context each time the host resumes.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  fun onResume() {
    AnalyticsTracker.trackEventWithLabel("content_book", "book", umsContext)
  }

  /**
   * Clears the disposables filed under "BookView"; onDetachedFromWindow clears the same key.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  fun onDestroy() {
    DisposeBag.shared.clear("BookView")
  }

  /**
   * A new ConditionalHandler is created and registered for both event ids on each attach;
   * onDetachedFromWindow unregisters the one stored here.
   */
  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    (context as? BaseActivity)?.lifecycle?.addObserver(this)
    ConditionalHandler(this)
        .also {
          HandlerRegistry.getDefaultChain().register("event.word.favorite", it)
          HandlerRegistry.getDefaultChain().register("event.finish.exercise", it)
          eventSubscriber = it
        }
  }

  /**
   * Closes any popup and undoes the lifecycle observer and event registrations made in
   * onAttachedToWindow.
   */
  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    popupWindow?.dismiss()
    (context as? BaseActivity)?.lifecycle?.removeObserver(this)
    eventSubscriber?.let {
      HandlerRegistry.getDefaultChain().unregister("event.word.favorite", it)
      HandlerRegistry.getDefaultChain().unregister("event.finish.exercise", it)
    }
    DisposeBag.shared.clear("BookView")
  }

}
