/*
 * Shows the user's books as a horizontal, snapping shelf that centres one book at a time. For the
 * centred book it shows the title, a chapter-completion percentage and a progress bar across the
 * whole shelf. initViews lays out the list, wires the scroll and click listeners and calls
 * loadBooks, which fills the shared books list the adapter displays; scroll callbacks then call
 * updateCurrentBook to pick the snapped book. Tapping a book runs remote checks (premium flag,
 * membership, subscription, goods status) that end in one ClickOption, which decides the screen to
 * open. The fragment is also the condition for two registered events, which reload the shelf or
 * mark a chapter finished; onDestroyView unregisters both.
 */
package com.liulishuo.vira.book.ui

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.subscription.SubscriptionHelper
import com.liulishuo.model.response.ModelResponse
import com.liulishuo.model.subscription.GoodStatus
import com.liulishuo.model.subscription.GoodsModel
import com.liulishuo.model.subscription.Status
import com.liulishuo.model.subscription.SubscriptionModel
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.sdk.handler.ConditionalHandler
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.handler.Request2
import com.liulishuo.sdk.helper.JsonUtils
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.ui.fragment.BaseFragment
import com.liulishuo.ui.observer.SingleDummyObserver
import com.liulishuo.ui.observer.SingleModalObservable
import com.liulishuo.ui.toast.ToastFactory
import com.liulishuo.sdk.util.ViewUtil
import com.liulishuo.vira.book.BookResources
import com.liulishuo.vira.book.adapter.BookShelfAdapter
import com.liulishuo.vira.book.api.UserBookApi
import com.liulishuo.vira.book.event.FinishChapterEvent
import com.liulishuo.vira.book.model.BookBriefModel
import com.liulishuo.vira.book.model.BookStatus
import com.liulishuo.vira.book.model.CommonListRspModel
import com.liulishuo.vira.book.model.ReadingRecordModel
import com.liulishuo.vira.book.model.UserBookModel
import com.liulishuo.vira.book.repository.BookRepository
import com.liulishuo.vira.book.utils.BookRemoveDialog
import com.liulishuo.vira.book.utils.getSnapPosition
import com.liulishuo.vira.book.utils.toPercentage
import com.liulishuo.vira.utils.Router
import io.reactivex.Single
import io.reactivex.functions.Function
import java.util.ArrayList
import kotlinx.android.synthetic.main.fragment_book_shelf.*

class BookShelfFragment : BaseFragment(), ConditionalHandler.Condition {

    // The same list instance is handed to BookShelfAdapter, so it is only ever changed in place
    // (clear, addAll, remove) and followed by an adapter notify call.
    private val books = ArrayList<UserBookModel>()

    private var adapter: BookShelfAdapter? = null

    private var snapHelper: LinearSnapHelper? = null

    // Last snap position found by updateCurrentBook; -1 until a position has been resolved.
    private var selectedIndex = -1

    // Book under the snap point; the delete button acts on it and it stays null when the snap
    // position has no matching entry in books.
    private var currentBook: UserBookModel? = null

    // Distance between the starts of two adjacent books: book width plus the decoration padding on
    // both sides, set in initViews.
    private var itemSpan: Int = 0

    private var halfItemSpan: Int = 0

    // Each book owns this many steps of the progress bar, so a shelf of 3 books gives max 3000 and
    // the bar can show partial scrolling between books.
    private val progressUnit = 1000

    // Wraps this fragment as its condition, so registered events reach test(); the same instance
    // must be passed to unregister in onDestroyView.
    private val eventListener = ConditionalHandler(this)

    override val layoutId: Int get() = BookResources.Layout.fragment_book_shelf

    override fun initViews(view: View) {
        val ctx = context ?: return
        // Registered here and unregistered in onDestroyView, so each view lifetime listens exactly
        // once.
        HandlerRegistry.getDefaultChain().register("event.add.book.to.shelf", eventListener)
        HandlerRegistry.getDefaultChain().register("event.finish.chapter", eventListener)

        // 书架
        recycler_view.layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false)
        val dividerPadding = ctx.resources.getDimensionPixelOffset(BookResources.Dimen.book_in_desk_padding)
        // Side padding that centres a book at either end of the list: with screen 1080, book 400
        // and divider 20, (1080 - 400) / 2 - 20 = 320, and the item's own 20 offset puts the book
        // at 340..740, centred.
        val paddingHorizontalSize = (ViewUtil.getScreenWidth() -
                ctx.resources.getDimensionPixelOffset(BookResources.Dimen.book_in_desk_width)) / 2 - dividerPadding
        recycler_view.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.set(dividerPadding, 0, dividerPadding, 0)
            }
        })
        recycler_view.setPadding(paddingHorizontalSize, 0, paddingHorizontalSize, 0)
        // Without this the padding would clip items, and the first and last books could not scroll
        // to the centre.
        recycler_view.clipToPadding = false
        val constraintSet = ConstraintSet()
        constraintSet.clone(cl_book)
        // Both guidelines sit at padding plus divider (340 in the example above), so they line up
        // with the edges of the centred book.
        constraintSet.setGuidelineBegin(BookResources.DialogIds.guideline_left,
                paddingHorizontalSize + dividerPadding)
        constraintSet.setGuidelineEnd(BookResources.DialogIds.guideline_right,
                paddingHorizontalSize + dividerPadding)
        constraintSet.applyTo(cl_book)
        snapHelper = LinearSnapHelper().also { it.attachToRecyclerView(recycler_view) }
        // Must match the decoration and book width above, or the progress fraction in
        // updateCurrentBook drifts from the real item boundaries.
        itemSpan = ctx.resources.getDimensionPixelOffset(BookResources.Dimen.book_in_desk_width) + dividerPadding * 2
        halfItemSpan = itemSpan / 2

        // Local state captured by both listeners; only the delete button reads it.
        var scrollState = RecyclerView.SCROLL_STATE_IDLE
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Every scroll step re-resolves the snapped book, so the title, percentage and
                // progress bar follow the finger, not only the final position.
                updateCurrentBook()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                scrollState = newState
            }
        })
        recycler_view.adapter = BookShelfAdapter(ctx, books) { onBookAction(it) }.also { adapter = it }

        // 删除书籍按钮
        iv_more_delegate.setOnClickListener {
            // Ignores taps while the list is still moving, because currentBook may not yet match
            // the book that ends up centred.
            if (scrollState != RecyclerView.SCROLL_STATE_IDLE) return@setOnClickListener
            currentBook?.let { book ->
                doUmsAction("click_book_setting", mapOf("book_id" to book.bookId))
                BookRemoveDialog.showRemoveDialog(
                        ctx,
                        book.title,
                        book.bookId,
                        "delete_book_show",
                        object : BookRemoveDialog.RemoveConfirmListener {
                            override fun onRemoveConfirmed() {
                                removeBook(book)
                            }
                        })
            }
        }

        btn_go_to_book_mall.setOnClickListener {
            (parentFragment as? BookFragment)?.showBookStorePage()
        }
        // The first load is the only one that sets up the UMS page context and tracks the page
        // view.
        loadBooks(initUMS = true)
    }

    // Fetches the user's books and rebuilds the shelf; initUMS is true only from initViews, false
    // when reloading after a book is added.
    private fun loadBooks(initUMS: Boolean) {
        addDisposable(
                ApiClientFactory
                        .createDefault()
                        .createService(UserBookApi::class.java, ExecutionType.RxJava2)
                        .getUserBooks()
                        .observeOn(DefaultRxSchedulers.getTraceScheduler())
                        .subscribeWith(object : SingleDummyObserver<CommonListRspModel<UserBookModel>>() {
                            override fun onSuccess(books: CommonListRspModel<UserBookModel>) {
                                super.onSuccess(books)
                                showBooks(books.items.toList())
                            }

                            override fun onError(e: Throwable) {
                                // A NoSuchElementException is treated as an empty shelf rather
                                // than an error, so the empty state is shown.
                                if (e is NoSuchElementException) {
                                    showBooks(null)
                                } else {
                                    super.onError(e)
                                }
                            }

                            // Replaces the shared list, refreshes the adapter, then recomputes the
                            // empty state before the current book, because updateEmptyState sets
                            // progress.max that updateCurrentBook's progress value relies on.
                            private fun showBooks(list: List<UserBookModel>?) {
                                books.clear()
                                if (list != null) books.addAll(list)
                                adapter?.notifyDataSetChanged()
                                updateEmptyState()
                                updateCurrentBook()
                                if (initUMS) {
                                    // A null list counts as zero books with an empty id list,
                                    // which is then serialised to JSON.
                                    val bookIds = list?.let { it.map { book -> book.bookId } } ?: emptyList()
                                    val booksCount = list?.let { it.size } ?: 0
                                    initUmsContext("book", "book_desk", mapOf(
                                            "total_books_count" to booksCount.toString(),
                                            "book_ids" to JsonUtils.toString(bookIds)))
                                    trackPageView()
                                }
                                // Runs after every load so the list scrolls and snaps onto an
                                // item.
                                flingRecycler()
                            }
                        })
        )
    }

    // Posted so the fling runs after the list has laid out the new data; the smallest allowed
    // horizontal fling lets the attached snap helper settle on an item, and the resulting scroll
    // callbacks refresh the current book.
    private fun flingRecycler() {
        recycler_view.post {
            recycler_view.fling(recycler_view.minFlingVelocity, 0)
        }
    }

    private fun removeBook(book: UserBookModel) {
        val context = this.context ?: return
        addDisposable(
                BookRepository.finishBook(context, book.bookId) {
                    // The index is taken before removal because notifyItemRemoved needs the
                    // position the item had in the adapter's list.
                    val index = books.indexOf(book)
                    books.remove(book)
                    adapter?.notifyItemRemoved(index)
                    updateEmptyState()
                    updateCurrentBook()
                    ToastFactory.showText(context, fl_root, BookResources.Strings.book_remove_successful)
                })
    }

    // 打开书籍
    private fun onBookAction(book: UserBookModel) {
        val ctx = context ?: return

        ApiClientFactory.createDefault().createService(UserBookApi::class.java, ExecutionType.RxJava2)
                .getBookBrief(book.bookId)
                .map(PremiumFilter)
                .flatMap {
                    if (it) {
                        resolveClickOption(book)
                    } else {
                        // Non-premium books check membership first: an active member gets Start
                        // reading for a published book or the in-editing screen otherwise, and
                        // non-members fall back to the subscription check used for premium books.
                        SubscriptionHelper.getMemberSingle(true).flatMap {
                            when {
                                it.active && book.status == BookStatus.PUBLISHED -> Single.just(
                                        ClickOption.StartReading)
                                it.active -> Single.just(ClickOption.ContentInEditing)
                                else -> resolveClickOption(book)
                            }
                        }
                    }
                }.observeOn(DefaultRxSchedulers.getTraceScheduler())
                .subscribe(object : SingleModalObservable<ClickOption>(ctx) {
                    // The NotStarted branch returns from onSuccess without doing anything when the
                    // fragment has no activity.
                    override fun onSuccess(option: ClickOption) {
                        super.onSuccess(option)
                        when (option) {
                            is ClickOption.NotStarted -> PluginRegistry2.getTodayPlugin().showNotStarted(activity
                                    ?: return,
                                    option.startedAt,
                                    cloneUmsActionContext())
                            is ClickOption.StartReading ->
                                showReadDialog(ctx, book)
                            is ClickOption.ContentInEditing ->
                                BookContentInEditingActivity.start(ctx, book.coverUrl)
                            is ClickOption.GuideToPurchase ->
                                BookIntroActivity.start(ctx, book.bookId, BookIntroActivity.ButtonStatus.GUIDE_TO_PURCHASE)
                            is ClickOption.Discarded ->
                                BookIntroActivity.start(ctx, book.bookId, BookIntroActivity.ButtonStatus.DISCARDED)
                        }
                    }
                })
    }

    // Kept as a named Function so it can be passed directly to Single.map.
    private object PremiumFilter : Function<BookBriefModel, Boolean> {
        override fun apply(brief: BookBriefModel): Boolean = brief.isPremium

    }

    // Closed set of outcomes for tapping a book; the when in onBookAction handles each subclass.
    private sealed class ClickOption {
        data class NotStarted(val startedAt: Long) : ClickOption()

        object StartReading : ClickOption()
        object ContentInEditing : ClickOption()
        object GuideToPurchase : ClickOption()
        object Discarded : ClickOption()
    }

    // Maps the subscription for the book's goods to a ClickOption: not started gives NotStarted
    // with its start time; in course opens the book if published or the in-editing screen
    // otherwise. Any other status, or no subscription element, falls back to the goods' sale
    // status.
    private class SubscriptionClickMapper(private val book: UserBookModel)
        : Function<ModelResponse<SubscriptionModel>, Single<ClickOption>> {

        override fun apply(subscription: ModelResponse<SubscriptionModel>): Single<ClickOption> = when {
            subscription.element?.status == Status.STATUS_NOT_STARTED -> Single.just(
                    ClickOption.NotStarted(subscription.element!!.startedAt))
            subscription.element?.status == Status.STATUS_IN_COURSE -> when {
                book.status == BookStatus.PUBLISHED -> Single.just(ClickOption.StartReading)
                else -> Single.just(ClickOption.ContentInEditing)
            }
            else -> SubscriptionHelper.getGoodsSingle(book.goodsUid).map(GoodsStatusMapper)
        }

        /**
         * Goods with status ON lead to the purchase guide; every other status is treated as
         * discarded.
         */
        private object GoodsStatusMapper : Function<GoodsModel, ClickOption> {
            override fun apply(goods: GoodsModel): ClickOption = if (goods.status == GoodStatus.ON)
                ClickOption.GuideToPurchase
            else
                ClickOption.Discarded
        }
    }

    // Shared by the premium branch and the non-member branch of onBookAction.
    private fun resolveClickOption(book: UserBookModel) =
            SubscriptionHelper.getSubscriptionByGoodsSingle(book.goodsUid)
                    .flatMap(SubscriptionClickMapper(book))

    // Offers four reading entries: indexes 0 and 1 open BookReadActivity directly, while 2 and 3
    // navigate to the reading plan route.
    private fun showReadDialog(context: Context, book: UserBookModel) {
        AlertDialog.Builder(context)
                .setItems(arrayOf("书目-泛读", "书目-精读", "计划-原文", "计划-讲义")) { _, which ->
                    when (which) {
                        0, 1 -> {
                            // Index 1 sets the boolean flag of LaunchParameter; index 0 passes
                            // false. The existing reading record is forwarded unchanged.
                            val launchParam = BookReadActivity.LaunchParameter(book.makeBook(), which == 1, book.readingRecord)
                            BookReadActivity.launch(context, launchParam)
                        }
                        2, 3 -> {
                            // Index 2 sends 0 and index 3 sends 1 as the book's type value.
                            val isOriginal = if (which == 2) 0 else 1
                            val params = hashMapOf<String, Map<String, Any>>(
                                    Pair("plan", mapOf(
                                            Pair("taskId", 123),
                                            Pair("subtaskId", 123),
                                            Pair("userPlanId", 123))),
                                    Pair("book", mapOf(
                                            Pair("bookId", book.bookId),
                                            Pair("chapterId", "ZDRmZTgwMDAwMDAwM2I1Mw=="),
                                            Pair("type", isOriginal)))
                            )
                            // The nested plan and book maps travel together as the route
                            // parameters.
                            Router.navigate(activity, "/book/reading_plan", params)
                        }
                    }
                }
                .show()
    }

    private fun updateCurrentBook() {
        // Nothing to do before initViews has created the snap helper, or while no view is at the
        // snap point.
        val helper = snapHelper ?: return
        val position = helper.getSnapPosition(recycler_view)
        if (position == RecyclerView.NO_POSITION) return
        // For the progress line below: with itemSpan 300 and a scroll offset of 300 while position
        // 1 is centred, (300 + 150) % 300 = 150, so 150 / 300 = 0.5 adds 500 and the bar shows
        // 1500 of the shelf's total.
        selectedIndex = position
        // 进度 = 吸附位置对应的整本 + 当前书内已滚动的比例
        progress.progress = position * progressUnit + (
                progressUnit * (((recycler_view.computeHorizontalScrollOffset() + halfItemSpan) % itemSpan) * 1.0f / itemSpan)).toInt()
        // getOrNull yields null when the position has no entry, for example just after the list
        // shrinks; the labels then keep their last text.
        currentBook = books.getOrNull(position)
        currentBook?.let { book ->
            currentBook = book
            tv_book_name.text = book.title
            // A missing reading record counts as zero finished chapters; the pair of finished
            // count and total chapters is formatted as a percentage into the template.
            tv_progress.text = ContextHolder.getString(
                    BookResources.Strings.book_reading_percent_template, ((book.readingRecord?.finishedChapterIds?.size
                    ?: 0) to book.chaptersCount).toPercentage())
        }
    }

    // Swaps the shelf and empty layouts and rescales the progress bar to the current book count.
    private fun updateEmptyState() {
        if (books.isEmpty()) {
            cl_book.visibility = View.GONE
            cl_empty.visibility = View.VISIBLE
        } else {
            cl_book.visibility = View.VISIBLE
            cl_empty.visibility = View.GONE
        }
        progress.max = books.size * progressUnit
        // A single book cannot scroll, so the bar is shown only for two or more books.
        progress.visibility = if (books.size > 1) View.VISIBLE else View.GONE
    }

    // Called for the two registered event ids; unknown ids and a null request do nothing.
    override fun test(request: Request2?): Boolean {
        when (request?.id) {
            "event.add.book.to.shelf" -> loadBooks(initUMS = false)
            "event.finish.chapter" -> (request as FinishChapterEvent).let { event ->
                books.find { it.bookId == event.bookId }?.let { book ->
                    if (book.readingRecord == null) {
                        // A book with no record gets a default one holding this chapter; otherwise
                        // the chapter is appended to the existing list, so the percentage label
                        // updates without a reload.
                        book.readingRecord = ReadingRecordModel.default().also {
                            it.finishedChapterIds.add(event.chapterId)
                        }
                    } else {
                        book.readingRecord!!.finishedChapterIds.add(event.chapterId)
                    }
                    updateCurrentBook()
                }
            }
        }
        // Returns false for every request, including the two it handles.
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Uses the same ids and listener instance as the register calls in initViews.
        HandlerRegistry.getDefaultChain().unregister("event.add.book.to.shelf", eventListener)
        HandlerRegistry.getDefaultChain().unregister("event.finish.chapter", eventListener)
    }
}
