/*
 * Shows a paged reading list that can be refreshed, and keeps it in step with event-bus updates
 * and the user's subscription. Every load goes through loadData: it resolves a goodsUid, fetches a
 * page of ten items, joins them with accessories, user actions and access rules, and then sets or
 * appends the resulting TodayItems in the adapter. The lastPublishTime field, written after each
 * page, anchors the next LOAD_MORE request. A difficulty change is stored when it arrives and only
 * reloaded in onResume. The first INITIAL or difficulty reload that succeeds also starts
 * fetchUserSubscription, which may show the subscription dialog.
 */
package com.liulishuo.vira.today.ui

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.AnimationUtils

import com.liulishuo.center.plugin.PluginRegistry
import com.liulishuo.center.subscription.SubscriptionHelper
import com.liulishuo.center.subscription.model.GoodsModel
import com.liulishuo.center.subscription.model.Status
import com.liulishuo.center.subscription.model.SubscriptionModel
import com.liulishuo.logger.Logger
import com.liulishuo.model.common.CommonResponseModel
import com.liulishuo.model.event.ChangeDifficultyEvent
import com.liulishuo.model.event.UpdateType
import com.liulishuo.model.event.UserActionUpdateEvent
import com.liulishuo.model.today.AccessibleModel
import com.liulishuo.model.today.ReadingListModel
import com.liulishuo.net.api.ApiFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.sdk.event.Event
import com.liulishuo.sdk.event.EventBus
import com.liulishuo.sdk.event.EventListener
import com.liulishuo.sdk.helper.AppContext
import com.liulishuo.sdk.helper.AppSchedulers
import com.liulishuo.sdk.utils.DisplayUtils
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.adapter.LoadMoreWrapper
import com.liulishuo.ui.extension.launchAsyncDummy
import com.liulishuo.ui.observer.ProgressSubscriber
import com.liulishuo.ui.observer.DefaultSubscriber
import com.liulishuo.vira.today.R
import com.liulishuo.vira.today.adapter.TodayAdapter
import com.liulishuo.vira.today.adapter.TodayItem
import com.liulishuo.vira.today.api.TodayRepository
import com.liulishuo.vira.today.model.UserActionsModel
import com.liulishuo.vira.today.ui.dialog.CheckInDialog
import com.liulishuo.vira.today.ui.dialog.SubscriptionDialog
import com.liulishuo.vira.today.widget.ItemDivider

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_today.*
import kotlinx.coroutines.av
import kotlinx.coroutines.withContext

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class TodayActivity : BaseActivity(), EventListener.Receiver {
    companion object {
        /**
         * Used only as the fallback access window when getAccessible fails, so that every item
         * whose publishTime falls in this range counts as accessible.
         */
        private val publishTimeRange = 0L .. 4102329600L // 1970 - 2100
    }

    private lateinit var adapter: TodayAdapter
    private lateinit var loadMoreWrapper: LoadMoreWrapper

    /**
     * Set by handleResult to the publishTime of the last item in the newest page, and read only by
     * LOAD_MORE requests.
     */
    private var lastPublishTime = 0L
    /**
     * Set to true when fetchUserSubscription starts its coroutine, so later loads do not open the
     * subscription dialog again.
     */
    private var subscriptionFetched = false
    /**
     * Holds only the latest difficulty change. An earlier one that arrives before resume is
     * overwritten.
     */
    private var pendingEvent: ChangeDifficultyEvent? = null

    private val eventListener = EventListener(this)
    private val todayRepository = ApiFactory.getInstance().createService(TodayRepository::class.java, ExecutionType.RxJava)

    /**
     * The type of the latest load that got past the LOAD_MORE guard. The reload button repeats it
     * after an error.
     */
    private var loadType = LoadType.INITIAL

    override fun getLayoutId() = R.layout.fragment_today

    override fun initView() {
        initUmsContext("today", "article_list")
        // These three registrations must match the removals in onDestroy.
        EventBus.getDefault().addListener("event.refresh.user.profile", eventListener)
        EventBus.getDefault().addListener("event.user.action.update", eventListener)
        EventBus.getDefault().addListener("event.change.difficulty", eventListener)

        val animation = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_today_animation)
        recycler_view.layoutAnimation = animation
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.addItemDecoration(object : ItemDivider(ContextCompat.getColor(this, R.color.lls_gray1),
                DisplayUtils.dp2px(30), DisplayUtils.dp2px(30), DisplayUtils.dp2px(1), 0) {
            override fun shouldDivide(position: Int, count: Int) = position < count
        })
        val scrollToTopTranslation = AppContext.resources.getDimension(R.dimen.scroll_to_top_translation_y)
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The button is moved only once scrolling settles: it slides to its resting place
                // when row 0 is scrolled off, and is pushed away by the dimen offset when row 0 is
                // visible again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if ((recycler_view.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() > 0) {
                        iv_scroll_to_top.animate().translationY(0f).start()
                    } else {
                        iv_scroll_to_top.animate().translationY(scrollToTopTranslation).start()
                    }
                }
            }
        })
        iv_scroll_to_top.setOnClickListener {
            recycler_view.smoothScrollToPosition(0)
        }
        adapter = TodayAdapter(this)
        swipe_refresh_layout.setOnRefreshListener {
            loadData(LoadType.PULL_TO_REFRESH)
        }
        // The footer callback pages through loadData, which returns early when the wrapper reports
        // that it cannot load more.
        loadMoreWrapper = LoadMoreWrapper(adapter, recycler_view, R.layout.item_today_loading_more_footer, {
            loadData(LoadType.LOAD_MORE)
        })
        recycler_view.adapter = loadMoreWrapper.getWrapperAdapter()

        // This retries with the last stored loadType, so a failed LOAD_MORE is retried as a page
        // load rather than a full reload.
        btn_reload.setOnClickListener { loadData(loadType) }
        loadData(LoadType.INITIAL)
    }

    /**
     * Every branch returns false.
     */
    override fun onEvent(event: Event?) = when (event?.id) {
        "event.refresh.user.profile" -> {
            adapter.notifyItemChanged(0)
            false
        }
        "event.user.action.update" -> {
            (event as UserActionUpdateEvent).let {
                adapter.updateUserAction(event)
                if (it.updateType === UpdateType.CHECK_IN && !isFinishing) {
                    CheckInDialog.show(this)
                }
            }
            false
        }
        "event.change.difficulty" -> {
            // The reload is deferred to onResume, which passes this event's goodsUid instead of
            // the current journal's.
            pendingEvent = event as ChangeDifficultyEvent // don't refresh until resume
            false
        }
        else -> false
    }

    private fun handleResult(result: TodayResult) {
        // The filter in loadData drops empty pages, so last() always has an item here.
        lastPublishTime = result.items.last().readingItem.publishTime
        loadMoreWrapper.setHasMore(result.hasMore)
    }

    /**
     * By default the goodsUid comes from the current journal. onResume passes its own so that a
     * difficulty switch loads the newly chosen goods.
     */
    private fun loadData(
        type: LoadType,
        observable: Observable<String> = SubscriptionHelper.getCurrentJournalObservable().map { it!!.goodsUid }
    ) {
        Logger.d("TodayActivity", "load type: ${type.name}")
        // Guards against a second footer trigger while a page is in flight or after the end has
        // been reached.
        if (type == LoadType.LOAD_MORE && !loadMoreWrapper.canLoadMore()) return
        loadType = type
        // Captured by doOnNext so that the later getAccessible and getGoods calls use the same uid
        // the list was fetched with.
        var goodsUid: String? = null
        addSubscription(observable
                .doOnNext { goodsUid = it }
                .flatMap { sub ->
                    // publish times are in seconds; load the page before the oldest shown day
                    val pt = when (type) {
                        // For example, if the oldest shown item has publishTime 1000000, the next
                        // page is requested with 913600. All other load types send null and get
                        // the newest page.
                        LoadType.LOAD_MORE -> lastPublishTime - 86400
                        else -> null
                    }
                    todayRepository.getReadingList(sub, 10, pt)
                }
                .filter {
                    // An empty or null page ends paging. The footer state is updated on the UI
                    // thread, and onNext is never reached, so the refresh spinner is cleared only
                    // by doOnUnsubscribe.
                    if (!it.items.isNullOrEmpty()) {
                        true
                    } else {
                        this.runOnUiThread {
                            loadMoreWrapper.setLoading(false)
                            loadMoreWrapper.setHasMore(false)
                        }
                        false
                    }
                }
                .flatMap { news: ReadingListModel ->
                    val accessoriesObservable = when (type) {
                        // Accessories are attached only to the first item of a full reload.
                        // Appended pages get null, and zip still receives one value.
                        LoadType.LOAD_MORE -> Observable.just(null)
                        else -> todayRepository.getAccessories(news.items.first().id)
                    }
                    val ids = news.items.map { it.id }
                    val publishTimes = news.items.map { it.publishTime }
                    // Failures here and in getAccessible fall back to defaults, so only the list
                    // or accessories requests can send the whole load to onError.
                    val userActionsObservable = todayRepository.getUserActions(ids, publishTimes)
                        .onErrorReturn { UserActionsModel() }
                    val accessibleObservable = todayRepository.getAccessible(goodsUid!!)
                        .onErrorReturn { AccessibleModel(publishTimeRange.first, publishTimeRange.last, ArrayList()) }
                    // zip waits for one value from each of the three requests and then builds a
                    // single TodayResult.
                    Observable.zip(accessoriesObservable, userActionsObservable, accessibleObservable, { accessories, userActions, ac ->
                        TodayResult(news.items.mapIndexed { i, model ->
                            val checkIn = userActions.checkin[model.publishTime.toString()] ?: 0L
                            val read = userActions.study[model.id] ?: 0L
                            // && binds tighter than ||, so an item is accessible if it lies inside
                            // [from, to] or if its id is listed. For example, with from=100 and
                            // to=200, an item at 250 is accessible only if its id is in ids.
                            val accessible = ac.from <= model.publishTime &&
                                ac.to >= model.publishTime ||
                                ac.ids.contains(model.id)
                            TodayItem(model, checkIn, read, accessible, if (i == 0) accessories else null)
                        }, news.hasMore)
                    })
                }
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(AppSchedulers.getMainThreadScheduler())
                .doOnUnsubscribe { swipe_refresh_layout.isRefreshing = false }
                .subscribe(object : DefaultSubscriber<TodayResult>() {
                    override fun onStart() {
                        super.onStart()
                        // The full-screen loading view appears only for loads that replace the
                        // list. Pull-to-refresh relies on the swipe spinner, and load-more relies
                        // on the footer.
                        if (type == LoadType.INITIAL || type == LoadType.SWITCH_DIFFICULTY_REFRESH) {
                            include_404.visibility = View.GONE
                            include_loading.visibility = View.VISIBLE
                        }
                    }

                    override fun onNext(t: TodayResult) {
                        super.onNext(t)
                        include_loading.visibility = View.GONE
                        loadMoreWrapper.setLoading(false)
                        swipe_refresh_layout.isRefreshing = false
                        when (type) {
                            LoadType.LOAD_MORE -> adapter.appendItems(t.items)
                            else -> adapter.setItems(t.items)
                        }
                        handleResult(t)
                        // The subscription check runs once, after the first successful full
                        // reload, so it never races the list's own loading view.
                        if ((type == LoadType.INITIAL || type == LoadType.SWITCH_DIFFICULTY_REFRESH) && !subscriptionFetched) {
                            fetchUserSubscription()
                        }
                        if (type == LoadType.SWITCH_DIFFICULTY_REFRESH) {
                            // After a difficulty switch, the goods title is fetched to show in the
                            // hint banner.
                            addSubscription(SubscriptionHelper.getGoods(goodsUid!!)
                                .observeOn(AppSchedulers.getMainThreadScheduler()).subscribe(object : DefaultSubscriber<GoodsModel>() {
                                    override fun onNext(t: GoodsModel) {
                                        super.onNext(t)
                                        showSwitchHint(t.title)
                                    }
                                }))
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // The error view is shown for every load type, including a failed
                        // LOAD_MORE.
                        include_404.visibility = View.VISIBLE
                    }
                }))
    }

    private fun fetchUserSubscription() {
        launchAsyncDummy {
            // Both requests are started before either is awaited, so they run at the same time.
            val currentJournalD = SubscriptionHelper.getCurrentJournalAsync()
            val userSubscriptionListD = SubscriptionHelper.getUserSubscriptionsAsync(1)
            withContext(av.Nz()) {
                // Set before the results are awaited, so the flag stays true even when no latest
                // subscription is found.
                subscriptionFetched = true
                val latestSubscription = SubscriptionHelper
                    .findLatestSubscription(userSubscriptionListD.await(), currentJournalD.await())
                                                 ?: return@withContext
                // This plugin call comes before the isFinishing check, so it runs even when the
                // dialog is skipped.
                if (latestSubscription.status === Status.STATUS_NOT_STARTED) {
                    PluginRegistry.getSubscriptionPlugin().onSubscriptionNotStarted(this@TodayActivity, latestSubscription.startedAt,
                        cloneUmsActionContext())
                }
                if (isFinishing) return@withContext
                SubscriptionDialog.show(this@TodayActivity, latestSubscription.goodsUid, userSubscriptionListD.await(),
                    object : SubscriptionDialog.Listener {
                        override fun onSwitchToLatest(
                            userLatestSubscription: SubscriptionModel,
                            latest: SubscriptionModel
                        ) {
                            showSwitchHint(latest.displayTitle)
                        }

                        override fun onSetCurrent(
                            userLatestSubscription: SubscriptionModel,
                            latest: SubscriptionModel
                        ) {
                            // Choosing this option switches the current subscription on the
                            // server, and setCurrentSubscription then reloads the list.
                            setCurrentSubscription(userLatestSubscription.goodsUid)
                        }
                    })
            }
        }
    }

    private fun setCurrentSubscription(goodsUid: String) {
        addSubscription(SubscriptionHelper.setCurrentSubscription(goodsUid)
            .observeOn(AppSchedulers.getMainThreadScheduler())
            .subscribe(object : ProgressSubscriber<CommonResponseModel?>(this) {
                override fun onNext(t: CommonResponseModel?) {
                    super.onNext(t)
                    if (t?.success == true) {
                        // subscriptionFetched is already true here, so this INITIAL reload does
                        // not reopen the dialog.
                        loadData(LoadType.INITIAL)
                    }
                }
            }))
    }

    private fun showSwitchHint(title: String) {
        tv_switch_hint.text = getString(R.string.today_difficulty_switched_hint_template, title)
        // The banner slides in at once and is pushed up by its measured height after two seconds.
        // Overlapping calls each schedule their own hide.
        fl_switch_hint.animate().translationY(0f).start()
        addSubscription(Observable.timer(2000, TimeUnit.MILLISECONDS, AppSchedulers.getMainThreadScheduler())
            .subscribe(object : DefaultSubscriber<Long>() {
                override fun onNext(t: Long) {
                    super.onNext(t)
                    fl_switch_hint.animate().translationY(-fl_switch_hint.measuredHeight.toFloat()).start()
                }
            }))
    }

    override fun onResume() {
        super.onResume()
        pendingEvent?.let {
            // Cleared after the load starts, so a later resume with no new event does not reload
            // again.
            loadData(LoadType.SWITCH_DIFFICULTY_REFRESH, Observable.just(it.goodsUid))
            pendingEvent = null
        }
    }

    override fun onDestroy() {
        // These removals mirror the registrations in initView, so the bus drops its reference to
        // this listener.
        EventBus.getDefault().removeListener("event.refresh.user.profile", eventListener)
        EventBus.getDefault().removeListener("event.user.action.update", eventListener)
        EventBus.getDefault().removeListener("event.change.difficulty", eventListener)
        super.onDestroy()
    }

    /**
     * The type decides the request's publish-time anchor, whether accessories are fetched, whether
     * items are appended or replaced, and which loading indicator is shown.
     */
    enum class LoadType {
        INITIAL, PULL_TO_REFRESH, SWITCH_DIFFICULTY_REFRESH, LOAD_MORE
    }
}
