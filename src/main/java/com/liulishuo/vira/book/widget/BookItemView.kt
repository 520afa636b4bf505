/*
 * Draws one page of a book chapter as two stacked child views and turns taps on that page into
 * popups. The BackgroundView draws the paragraphs, and what it draws depends on whether a dialog
 * is open. The ContentView sits on top, draws background blocks and then each character, and
 * receives touches. setPage has to run before anything useful is drawn: it stores the page, its
 * chapter and the module type, collects plus-word spans and rebuilds both child views. Tapped
 * spans open annotation, translation or word dialogs, or an image popup. Those dialogs flip
 * dialogShowing through dialogListener, and BackgroundView reads that flag when it draws.
 */
package com.liulishuo.vira.book.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow

import com.liulishuo.center.music.MusicService
import com.liulishuo.logging.Logger
import com.liulishuo.model.plan.CommonPlanModel
import com.liulishuo.model.word.universal.WordDetailModel
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.DisposeBag
import com.liulishuo.ui.extension.extendUms
import com.liulishuo.vira.book.R
import com.liulishuo.vira.book.dialog.AnnotationDialog
import com.liulishuo.vira.book.dialog.BookWordPopup
import com.liulishuo.vira.book.dialog.TranslationDialog
import com.liulishuo.vira.book.event.ShowExposeEvent
import com.liulishuo.vira.book.model.BookChapterModel
import com.liulishuo.vira.book.model.BookDialogWrapper
import com.liulishuo.vira.book.model.BookSubTaskModel
import com.liulishuo.vira.book.model.BookViewListener
import com.liulishuo.vira.book.tetris.TetrisPage
import com.liulishuo.vira.book.tetris.TetrisSpan
import com.liulishuo.vira.book.tetris.TetrisSpan.AnnotationSpan
import com.liulishuo.vira.book.tetris.TetrisSpan.IPlusWordsSpan
import com.liulishuo.vira.book.tetris.TetrisSpan.TranslationSpan
import com.liulishuo.vira.book.tetris.TetrisSpan.WordsSpan
import com.liulishuo.vira.book.tetris.common.DrawHelper
import com.liulishuo.vira.book.tetris.config.ModuleConfig
import com.liulishuo.vira.book.tetris.dom.Paragraph
import com.liulishuo.vira.book.tetris.manager.model.ChapterItem.ChapterState
import com.liulishuo.vira.book.tetris.performance.PerformanceTracker
import com.liulishuo.vira.book.utils.SystemUiFlags

class BookItemView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    var commonPlanModel: CommonPlanModel? = null
    /**
     * Only left is read here: both children translate their canvas by it, and tap x is shifted
     * back by it so hits line up with what was drawn.
     */
    var contentWindow = RectF(0f, 0f, 0f, 0f)
    /**
     * Page height plus bottomPadding; both child views report this as their measured height.
     */
    private var contentHeight: Float = 0f
    private var scrollPosition = 0
    private lateinit var dialogParent: ViewGroup

    /**
     * Set by dialogListener and passed to every paragraph's onDraw in BackgroundView; changing it
     * does not redraw anything by itself.
     */
    private var dialogShowing = false
    private var contentView: ContentView? = null
    private var backgroundView: BackgroundView? = null

    private var tetrisPage: TetrisPage? = null
    /**
     * Spans are appended on each applyPage call; nothing in this class removes them.
     */
    private val plusWordsSpans = mutableListOf<IPlusWordsSpan>()

    /**
     * The getter turns null into an empty string, so reads never return null even though the
     * property is nullable.
     */
    var bookId: String? = null
        get() = field ?: ""
    private var chapter: BookChapterModel? = null
    private var type: BookSubTaskModel.Type? = null
    private var currentPage: ChapterState? = null
    private var clickCallback: ClickCallback? = null
    /**
     * Handed to every dialog wrapper created here, so any shown dialog marks dialogShowing true
     * until it hides.
     */
    private val dialogListener = object : BookViewListener {
        override fun onShow() {
            dialogShowing = true
        }

        override fun onHide() {
            dialogShowing = false
        }
    }
    private val wordDetails = hashMapOf<String, WordDetailModel>()
    /**
     * Base analytics parameters, extended per event with the tapped annotation text, translation
     * text or word lemma.
     */
    val umsContext = hashMapOf<String, String>()

    /**
     * applyPage runs first so contentHeight is already set when the new child views are added and
     * measured.
     */
    fun setPage(page: ChapterState, dialogParent: ViewGroup, type: BookSubTaskModel.Type?) {
        applyPage(page, dialogParent, type)
        addOverlayViews()
    }

    private fun applyPage(page: ChapterState, dialogParent: ViewGroup, type: BookSubTaskModel.Type?) {
        currentPage = page
        tetrisPage = page.tetrisPage

        chapter = page.chapterInfo

        // For example, a 800 px page at density 3 gets 10 dp = 30 px of padding, giving a measured
        // height of 830.
        contentHeight = page.tetrisPage.pageHeight + bottomPadding

        this.type = type
        this.dialogParent = dialogParent

        Logger.d("BookItemView", "page contains finish button at: ${page.progress} for last line ${page.tetrisPage.pageHeight}")
        collectPlusWords(page.tetrisPage.paragraphs)
    }

    /**
     * Paragraphs whose spans list is null are skipped by the safe call.
     */
    private fun collectPlusWords(paragraphs: List<Paragraph>) {
        paragraphs.forEach { paragraph ->
            paragraph.spans?.forEach {
                if (it is IPlusWordsSpan) {
                    plusWordsSpans.add(it)
                }
            }
        }
    }

    fun setScrollPosition(position: Int) {
        scrollPosition = position
    }

    /**
     * Old children are removed first so repeated setPage calls leave exactly one background and
     * one content view; background is added first so content draws above it and gets touches
     * first.
     */
    private fun addOverlayViews() {
        backgroundView?.let {
            removeView(it)
        }

        contentView?.let {
            removeView(it)
        }

        backgroundView = BackgroundView(context).apply {
            // Inside apply, this is the new child, and addView resolves to this FrameLayout
            // because View has no addView; the label prefix does not change that.
            BookItemView@ addView(this)
        }

        contentView = ContentView(context).apply {
            BookItemView@ addView(this)
        }
    }

    fun invalidateBackground() {
        backgroundView?.invalidate()
    }

    fun refresh() {
        contentView?.invalidate()
    }

    fun setOnClickCallback(clickCallback: ClickCallback) {
        this.clickCallback = clickCallback
    }

    /**
     * Child drawing is wrapped by the tracker, keyed by chapter id and title, with empty strings
     * before any page is set.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        PerformanceTracker.trackDrawing(currentPage?.chapterId
                ?: "", currentPage?.chapterInfo?.title ?: "") {
            super.dispatchDraw(canvas)
        }
    }

    val chapterId: String
        get() = currentPage?.chapterInfo?.id ?: ""

    val pageName: String
        get() = if (type == BookSubTaskModel.Type.ORIGIN_MODULE)
            "intro_and_text"
        else
            "peruse_and_analysis"

    /**
     * Ordinal of the module type as a string; a missing page or type also yields "0", same as the
     * first enum constant.
     */
    val chapterType: String
        get() = currentPage?.moduleInfo?.type?.ordinal?.toString() ?: "0"

    /**
     * Has an effect only for ORIGIN_MODULE pages, and only TEXT paragraphs are searched for
     * matching elements; ShowExposeEvent is posted for a star even if no page is set.
     */
    fun updateWordSpan(colorName: String, span: WordsSpan, isStarred: Boolean) {
        if (type == BookSubTaskModel.Type.ORIGIN_MODULE) {
            tetrisPage?.let { page ->
                page.paragraphs.forEach { paragraph ->
                    if (paragraph.moduleConfig == ModuleConfig.TEXT) {
                        paragraph.findSelectedAndSameCharElements(span, colorName, isStarred)
                    }
                }
                contentView?.invalidate()
            }
            if (isStarred) {
                HandlerRegistry.getDefaultChain().post(ShowExposeEvent())
            }
        }
    }

    fun applyReadingUiFlags() {
        systemUiVisibility = SystemUiFlags.INSTANCE.getImmersiveFlags()
    }

    fun applyDefaultUiFlags() {
        systemUiVisibility = SystemUiFlags.INSTANCE.getBaseFlags()
    }

    /**
     * Own y plus the parent's y; the cast throws if the parent is not a ViewGroup. The popups
     * below compute the same value inline.
     */
    val offsetY: Int
        get() = (y + (parent as ViewGroup).y).toInt()

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clears entries registered under the same tag string that the dialogs pass to show().
        DisposeBag.shared.clear("BookItemView")
    }

    /**
     * Top layer: draws the text and maps single taps to spans on this page.
     */
    inner class ContentView(context: Context) : View(context) {

        private var lastCanvas: Canvas? = null

        init {
            isClickable = true
            val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    return tetrisPage?.let { page ->
                        val x = e.getX() - contentWindow.left
                        val y = e.getY()
                        // The first paragraph that yields a span anchored on one of this page's
                        // lines wins, and return true leaves onSingleTapUp directly because
                        // forEach is inline.
                        page.paragraphs.forEach { paragraph ->
                            val span = paragraph.onSingleTap(x, y)
                            // single tap event happened in this content view
                            if (span != null && page.lines.contains(span.anchorLine)) {
                                clickCallback?.onContentTapped()
                                handleSpanClick(span, e)
                                return true
                            }
                        }

                        // Reached when no paragraph produced a span on this page, so the tap
                        // counts as blank.
                        clickCallback?.onBlankTapped()
                        Logger.v("BookItemView", "onSingleTapUp")
                        false
                    } ?: false
                }

                override fun onLongPress(e: MotionEvent?) {
                    Logger.v("BookItemView", "onLongPress")
                }
            })

            // The listener returns the detector's result, so consumed events skip the view's own
            // onTouchEvent.
            setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
        }

        /**
         * Spans of any other type are ignored, although onContentTapped has already been called
         * for them.
         */
        private fun handleSpanClick(span: TetrisSpan, event: MotionEvent) {
            when (span) {
                is AnnotationSpan ->
                    showAnnotationPopup(span, event)
                is TranslationSpan ->
                    showTranslationPopup(span, event)
                is TetrisSpan.ImageSpan ->
                    showImagePopup(span)
                is WordsSpan ->
                    showWordPopup(span, event)
            }
        }


        private fun showAnnotationPopup(span: AnnotationSpan, event: MotionEvent) {
            AnalyticsTracker.trackEvent("click_annotation", umsContext.extendUms("annotation_text", span.content))
            val listener = dialogListener
            // Same value as the outer offsetY property, used to place the dialog relative to the
            // whole screen content.
            val offsetY = (this@BookItemView.y + (this@BookItemView.parent as ViewGroup).y).toInt()
            val wrapper = BookDialogWrapper.BookPlanDialogModel(R.layout.popup_book_text, span, offsetY, event, context, dialogParent, this@BookItemView, listener)
            AnnotationDialog(wrapper).show("BookItemView")
        }

        private fun showTranslationPopup(span: TranslationSpan, event: MotionEvent) {
            AnalyticsTracker.trackEvent("click_translation", umsContext.extendUms("translation_text", span.content))
            val listener = dialogListener
            val offsetY = (this@BookItemView.y + (this@BookItemView.parent as ViewGroup).y).toInt()
            val wrapper = BookDialogWrapper.BookPlanDialogModel(R.layout.popup_book_text, span, offsetY, event, context, dialogParent, this@BookItemView, listener)
            TranslationDialog(wrapper).show("BookItemView")
        }

        private fun showImagePopup(span: TetrisSpan.ImageSpan) {
            showPopupLayout(R.layout.popup_book_image) { popupWindow, view ->
                val imageView = view.findViewById<ImageView>(R.id.iv_image)
                imageView.setImageBitmap(DrawHelper.loadBitmap(span.src))
                view.setOnClickListener {
                    popupWindow.dismiss()
                }
            }
        }

        private fun showWordPopup(span: WordsSpan, event: MotionEvent) {
            // A word span without a token or lemma does nothing: no analytics event and no popup.
            span.token?.lemma?.let { word ->
                AnalyticsTracker.trackEvent("click_dictionary", umsContext.extendUms("word_lemma", word))
                val listener = dialogListener
                val offsetY = (this@BookItemView.y + (this@BookItemView.parent as ViewGroup).y).toInt()
                val wrapper = BookDialogWrapper.BookPlanDialogModel(R.layout.popup_book_word, span, offsetY, event, context, dialogParent, this@BookItemView, listener)
                BookWordPopup(wrapper).show("BookItemView")
            }
        }

        /**
         * Always takes the animated path, so image popups get a full-height window.
         */
        private fun showPopupLayout(layoutResId: Int, block: (popupWindow: PopupWindow, popupLayout: View) -> Unit) {
            showPopupWindow(layoutResId, true, block)
        }

        /**
         * Shows a Popup Window
         */
        private fun showPopupWindow(layoutResId: Int, useAnimation: Boolean, block: (popupWindow: ListenablePopupWindow, popupLayout: View) -> Unit) {
            // Showing a window on a finishing activity is avoided by returning early; contexts
            // that are not BaseActivity skip this check.
            val host = if (context is BaseActivity) context as BaseActivity else null
            if (host?.isFinishing == true) {
                Logger.d("BookItemView", "can't show popup window for host is finishing")
                return
            }

            val popupLayout = LayoutInflater.from(context).inflate(layoutResId, this@BookItemView, false)
            // Without animation the window wraps its content and the layout starts invisible;
            // nothing in this method sets alpha back, so block would have to.
            val popupWindowHeight = if (useAnimation) {
                ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                popupLayout.alpha = 0f
                ViewGroup.LayoutParams.WRAP_CONTENT
            }

            val popupWindow = ListenablePopupWindow(
                    popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, popupWindowHeight, false)
            // Zero disables window enter and exit animations.
            popupWindow.animationStyle = 0

            popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Prevent outside touch event propagation
            popupWindow.isOutsideTouchable = false
            // Neither outside touches nor focus go to the popup, so closing it is left to the
            // block, e.g. the image popup dismisses on a click.
            popupWindow.isFocusable = false
            // Anchored at the top-start corner of this view's window, then immersive flags are set
            // on the layout and update() applies them.
            popupWindow.showAtLocation(this@BookItemView, Gravity.TOP or Gravity.START, 0, 0)
            popupLayout.systemUiVisibility = SystemUiFlags.INSTANCE.getImmersiveFlags()
            popupWindow.update()

            // block runs after the window is shown so it can fill the inflated layout; music is
            // paused now and resumed by the dismiss listener.
            block(popupWindow, popupLayout)
            MusicService.pauseIfNecessary(context)
            popupWindow.addDismissListener(PopupWindow.OnDismissListener {
                MusicService.resumeIfNecessary(context)
            })
        }

        /**
         * Draws nothing until a page with at least one line is set.
         */
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            lastCanvas = canvas
            Log.i("dm", " ContentView onDraw")
            tetrisPage?.let { page ->
                if (page.lines.isEmpty()) return

                // Blocks go down before the characters so the text stays readable on top of them.
                canvas.translate(contentWindow.left, 0f)
                // Background blocks are drawn first, so the characters sit on top.
                page.backgroundBlock.forEach { block ->
                    block.onDraw(context, canvas)
                }
                // Each character draws itself with the shared text paint from DrawHelper.
                page.lines.forEach { line ->
                    line.lineWords.forEach { word ->
                        word.eachWordChar {
                            it.onDraw(canvas, DrawHelper.getTextPaint())
                        }
                    }
                }
            }
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // Width follows the parent's spec while height is always contentHeight, whatever the
            // measure mode.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), contentHeight.toInt())
        }
    }

    /**
     * Bottom layer, drawn under ContentView and sharing its horizontal translation and height.
     */
    private inner class BackgroundView(context: Context) : View(context) {
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            Log.i("dm", " BackgroundView onDraw")
            tetrisPage?.let { page ->
                if (page.lines.isEmpty()) return

                canvas.translate(contentWindow.left, 0f)
                page.paragraphs.forEach { paragraph ->
                    paragraph.onDraw(canvas, DrawHelper.getTextPaint(), dialogShowing)
                }
            }
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), contentHeight.toInt())
        }
    }

    /**
     * Lets the host tell a tap on a page span apart from a tap on empty space.
     */
    interface ClickCallback {
        fun onContentTapped()
        fun onBlankTapped()
    }

    /**
     * Holds queued actions and an animating flag for subclasses that react to views being shown,
     * hidden or measured.
     */
    abstract class ViewTransitionHandler {
        var pendingActions = mutableListOf<Runnable>()
        var animating = false

        abstract fun onViewShown(view: View)
        abstract fun onViewHidden(view: View?)
        abstract fun onMeasureView(view: View, width: Int, height: Int)
    }

    companion object {
        /**
         * 10 dp converted to pixels once, when the companion is initialised.
         */
        private var bottomPadding = UiUtils.dpToPxFloat(10)
    }
}
