/*
 * Drives the Today article list: it builds a RecyclerView whose adapter is wrapped for load-more
 * paging, turns user gestures (pull to refresh, reaching the list end, retry, the filter dialog)
 * into TodayVM load requests, and renders the LoadingState values the view model publishes back
 * through LiveData. Loads run in one of two styles, NORMAL_LOAD or FILTER_LOAD, and
 * mAdapter.loadStyle records the last one so later refresh, retry and paging calls repeat the same
 * style. Startup is a chain: the privacy agreement check leads to pop-ups, then an optional
 * promotion trial dialog, and for non-members ends in the first INITIAL page load. Global events
 * from HandlerRegistry and EventCenter are registered during view setup and removed in onDestroy,
 * and progress callbacks reach the adapter only when the fragment is embedded in the book store.
 */
package com.liulishuo.vira.today.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.liulishuo.center.deeplink.DeepLinkDispatcher
import com.liulishuo.center.subscription.SubscriptionHelper
import com.liulishuo.logging.Logger
import com.liulishuo.model.event.ChangeDifficultyEvent
import com.liulishuo.model.event.UpdateType
import com.liulishuo.model.event.UserActionUpdateEvent
import com.liulishuo.model.subscription.GoodsModel
import com.liulishuo.model.subscription.Status
import com.liulishuo.model.today.PopUpModel
import com.liulishuo.net.prefs.SharedPrefs
import com.liulishuo.sdk.handler.ConditionalHandler
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.handler.Request2
import com.liulishuo.sdk.runtime.AppSchedulers
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.toast.ToastHelper
import com.liulishuo.brick.util.NetWorkHelper
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.adapter.LoadMoreWrapper
import com.liulishuo.ui.extension.addToBag
import com.liulishuo.ui.extension.increaseTouchArea
import com.liulishuo.ui.extension.overridePadding
import com.liulishuo.ui.fragment.BaseFragment
import com.liulishuo.ui.observer.DefaultSubscriber
import com.liulishuo.ui.observer.ModalObserver
import com.liulishuo.ui.observer.ProgressSubscriber
import com.liulishuo.ui.refreshlayout.RefreshViewHolder
import com.liulishuo.ui.refreshlayout.ViraRefreshLayout
import com.liulishuo.ui.utils.ProgressListener
import com.liulishuo.ui.utils.StatusBarUtils
import com.liulishuo.vira.flutter.center.event.EventCenter
import com.liulishuo.vira.today.R
import com.liulishuo.vira.today.adapter.TodayAdapter
import com.liulishuo.vira.today.helper.SupplementaryCardHelper
import com.liulishuo.vira.today.helper.TodayDialogHelper
import com.liulishuo.vira.today.model.DialogPromTrialModel
import com.liulishuo.vira.today.model.FilterConditionModel
import com.liulishuo.vira.today.model.LoadingState
import com.liulishuo.vira.today.model.TodayItemsWrapper
import com.liulishuo.vira.today.ui.dialogs.AppRatingDialog
import com.liulishuo.vira.today.ui.dialogs.FilterDialog
import com.liulishuo.vira.today.utils.PaddingItemDecoration
import com.liulishuo.vira.today.viewmodel.TodayVM
import kotlinx.android.synthetic.main.fragment_today.*
import rx.Observable
import java.util.concurrent.TimeUnit

/**
 * The shared eventListener is built with this fragment as its condition, so every registered event
 * id is routed into test(); ProgressListener callbacks are relayed to the adapter's own listener.
 */
class TodayFragment : BaseFragment(), ConditionalHandler.Condition, ProgressListener {
    companion object {
        /**
         * Used both as the log tag and as the key under which Rx subscriptions are added with
         * addToBag.
         */
        private val TAG = "TodayVM"

        /**
         * initViews reads the flag back under the same key; a fragment created without arguments
         * behaves as hasBookStore = false.
         */
        fun newInstance(hasBookStore: Boolean) = TodayFragment().apply {
            arguments = Bundle().apply {
                putBoolean("key.has.book.store", hasBookStore)
            }
        }
    }

    private lateinit var mAdapter: TodayAdapter
    private lateinit var mLoadMoreWrapper: LoadMoreWrapper
    /**
     * Id returned by EventCenter.addListener in setupRecyclerView, kept so unregisterEvents can
     * remove exactly that listener; it stays null when no context was available during setup.
     */
    private var collectionListenerId: String? = null
    /**
     * Set to true by the "event.finish.modular.review" event; onResume consumes it once, resetting
     * it to false and running an INITIAL load. Null and false both mean no reload.
     */
    private var refreshOnResume: Boolean? = null
    /**
     * Copied from the arguments; gates the status-bar padding and all ProgressListener forwarding.
     */
    private var hasBookStore = false

    override val layoutId: Int
        get() = R.layout.fragment_today

    /**
     * Order matters: setConfigRecyclerView installs the LinearLayoutManager that later code casts
     * to, setupRecyclerView assigns mAdapter and mLoadMoreWrapper, and the observers and listeners
     * set up afterwards use both. Those lateinit fields are only assigned when context is
     * non-null, and every later use relies on that.
     */
    override fun initViews(view: View) {
        hasBookStore = arguments?.getBoolean("key.has.book.store") ?: false

        if (!hasBookStore) {
            // 非BookStore嵌入下，需要手动加statusBar高度
            fl_root.run {
                // When embedded in the book store the host handles the status bar; standalone, the
                // root is pushed down by the status bar height.
                overridePadding(top = StatusBarUtils.getStatusBarHeight())
            }
        }

        initUmsContext("home", "article_list")

        registerEvents()

        setConfigRecyclerView()
        setupRecyclerView()
        setupListeners()
        observeViewModel()

        // May start the startup chain that ends in loadPage(INITIAL); it needs the view model,
        // adapter and observers already in place.
        checkUserPermissionList()

        loadInitialData()
    }

    private fun loadInitialData() {
        // Fills topicAndAuthorLiveData, which showFilterDialog reads; until it arrives the filter
        // dialog shows a waiting toast instead.
        viewModel.fetchTopicsAndAuthors()
    }

    private fun observeViewModel() {
        // Without a BaseActivity host no observer is registered at all; act is captured for
        // runOnUiThread and the dialog helpers.
        val act = activity as? BaseActivity ?: return
        viewModel.loadFinishedLiveData.observe(this, Observer {
            // LOAD_MORE progress is shown by the list footer, not the refresh layout, so every
            // other load type ends the pull-to-refresh spinner here.
            if (viewModel.loadType != TodayVM.LoadType.LOAD_MORE) {
                swipe_refresh_layout.endRefreshing()
            }
        })

        viewModel.loadingStateLiveData.observe(this, Observer {
            if (it?.state == LoadingState.START) {
                showLoadingState()
            } else if (it?.state == LoadingState.LOAD_SUCCESS) {
                // A success without data is ignored entirely, leaving any loading indicator as it
                // was.
                it.data ?: return@Observer
                hideLoadingState()
                // Runs before the items are placed, so lastTimestamp and mLoadMoreWrapper.loading
                // already describe this page.
                handleLoadedPage(it.data!!)

                when (viewModel.loadType) {
                    TodayVM.LoadType.LOAD_MORE -> {
                        // Clearing loading makes later LOAD_MORE requests return early in
                        // loadPage, so paging stops after the last page.
                        if (!it.data!!.hasMore) {
                            act.runOnUiThread {
                                mLoadMoreWrapper.footerShown = false
                                mLoadMoreWrapper.loading = false
                            }
                        }
                        val wrapper = it.data!!
                        // Raw items are appended in NORMAL_LOAD or while more pages follow; only
                        // the final page of a filter-style load goes through addBottomItem first.
                        // Example: FILTER_LOAD with hasMore false appends addBottomItem(items).
                        if (viewModel.loadStyle == TodayVM.LoadStyle.NORMAL_LOAD || wrapper.hasMore) {
                            mAdapter.appendItems(wrapper.items)
                        } else {
                            mAdapter.appendItems(viewModel.addBottomItem(wrapper.items))
                        }

                    }
                    else -> {
                        // A fresh normal-style list gets the filter row inserted by addFilterItem
                        // and is scrolled back to the very top.
                        if (viewModel.loadStyle == TodayVM.LoadStyle.NORMAL_LOAD) {
                            val items = viewModel.addFilterItem(it.data!!.items)
                            mAdapter.setItems(items)
                            recycler_view.layoutManager.let {
                                it as LinearLayoutManager
                                it.scrollToPositionWithOffset(0, 0)
                            }
                        } else {
                            val wrapper = it.data!!
                            // Filter style: pages with more to come pass through removeFilterItem,
                            // a final page is merged with the current item. The list then scrolls
                            // so the row after the filter row sits at the top; e.g. filter row at
                            // position 1 scrolls to position 2 with offset 0.
                            if (wrapper.hasMore) {
                                mAdapter.setItems(viewModel.removeFilterItem(wrapper.items))
                            } else {
                                mAdapter.setItems(viewModel.mergeWithCurrentItem(wrapper.items))
                            }
                            val position = mAdapter.getFilterItemPosition() + 1
                            recycler_view.layoutManager.let {
                                it as LinearLayoutManager
                                it.scrollToPositionWithOffset(position, 0)
                            }
                        }
                    }
                }
                // The switch hint appears only after a normal-style difficulty switch; the goods
                // title is fetched by the page uid before showSwitchToast runs.
                if (viewModel.loadStyle == TodayVM.LoadStyle.NORMAL_LOAD
                        && viewModel.loadType == TodayVM.LoadType.SWITCH_DIFFICULTY_REFRESH) {
                    // 切换难度成功 显示提示
                    SubscriptionHelper.getGoodsObservable(it.data!!.uid)
                            .observeOn(AppSchedulers.getMainThreadScheduler())
                            .subscribe(object : DefaultSubscriber<GoodsModel>() {
                                override fun onNext(goodsModel: GoodsModel) {
                                    super.onNext(goodsModel)
                                    showSwitchToast(goodsModel.title)
                                }
                            }).addToBag(TAG)

                }
                if (viewModel.loadType == TodayVM.LoadType.INITIAL ||
                        viewModel.loadType == TodayVM.LoadType.SWITCH_DIFFICULTY_REFRESH) {
                    // Active members go straight to the supplementary card check. Others fetch
                    // their subscription only when hasMoreData is false, and the
                    // goodsSubscriptionLiveData observer then runs the card check.
                    if (viewModel.isMemberActive) {
                        SupplementaryCardHelper.checkAndShow(act, false)
                    } else {
                        if (!viewModel.hasMoreData) {
                            viewModel.fetchUserSubscription()
                        }
                    }
                }
            } else if (it?.state == LoadingState.LOAD_FAILED) {
                // The retry listener on this view re-issues viewModel.loadType in the adapter's
                // current style.
                load_failed_view.show()
            } else if (it?.state == LoadingState.NO_MORE) {
                // Same footer reset as after a last page, so no further LOAD_MORE request passes
                // loadPage's guard.
                act.runOnUiThread {
                    mLoadMoreWrapper.footerShown = false
                    mLoadMoreWrapper.loading = false
                }

            } else if (it?.state == LoadingState.EMPTY_DATA) {
                act.runOnUiThread {
                    mLoadMoreWrapper.footerShown = false
                    mLoadMoreWrapper.loading = false
                }
                // EMPTY_DATA clears the full-screen and filter progress indicators directly,
                // because hideLoadingState only runs on success.
                include_loading.visibility = View.GONE
                filter_pb.visibility = View.GONE
                TodayVM.setFilterLoading(false)
                mAdapter.setFilterLoading(false)
                // In filter style an empty result still leaves the current item plus the
                // membership item from addMembershipItem, scrolled to just below the filter row;
                // if currentItem is null the adapter keeps its old items but the list is made
                // visible.
                if (viewModel.loadStyle == TodayVM.LoadStyle.FILTER_LOAD) {
                    val today = viewModel.currentItem
                    if (today != null) {
                        mAdapter.setItems(viewModel.addMembershipItem(listOf(today)))
                        val position = mAdapter.getFilterItemPosition() + 1
                        (recycler_view.layoutManager as LinearLayoutManager)
                                .scrollToPositionWithOffset(position, 0)
                    }
                    recycler_view.visibility = View.VISIBLE
                }
            }
        })

        viewModel.groupJoinHintLiveData.observe(this, Observer {
            // A null hint is also passed to the adapter; only a non-null hint starts the view
            // model's watchdog.
            mAdapter.setJoinCodeHint(it)
            if (it != null) {
                viewModel.startJoinHintWatchdog()
            }
        })

        viewModel.goodsSubscriptionLiveData.observe(this, Observer {
            val gs = it?.userGoodsSubscription
            // The activation dialog is shown only for a NOT_STARTED subscription, using its
            // startedAt; the card check runs for every emitted value, null included.
            if (gs?.status == Status.STATUS_NOT_STARTED) {
                // 确认sku激活时间
                TodayDialogHelper.showPlugin(act, gs!!.startedAt, cloneUmsActionContext())
            }
            SupplementaryCardHelper.checkAndShow(act, false)
        })

        viewModel.flagLoadedLiveData.observe(this, Observer {
            mAdapter.invokeOperationCallback()
        })
    }

    /**
     * The retry view is hidden for every load start. Full-screen loading appears only for
     * normal-style loads that are neither paging nor pull-to-refresh; filter style instead shows
     * the sticky filter bar with its progress bar and sets both the TodayVM flag and the adapter
     * flag so the in-list filter row matches.
     */
    private fun showLoadingState() {
        load_failed_view.hide()
        if (viewModel.loadType != TodayVM.LoadType.LOAD_MORE &&
                viewModel.loadType != TodayVM.LoadType.PULL_TO_REFRESH) {
            if (viewModel.loadStyle == TodayVM.LoadStyle.NORMAL_LOAD) {
                include_loading.visibility = View.VISIBLE
            } else {
                filter_item_view.findViewById<View>(R.id.bottom_line_view).visibility = View.VISIBLE
                filter_txt.isSelected = true
                filter_pb.visibility = View.VISIBLE
                TodayVM.setFilterLoading(true)
                mAdapter.setFilterLoading(true)
            }
        }
    }

    private fun hideLoadingState() {
        // Clears every indicator regardless of style; handleLoadedPage then sets
        // mLoadMoreWrapper.loading from the page's hasMore.
        include_loading.visibility = View.GONE
        mLoadMoreWrapper.footerShown = false
        recycler_view.visibility = View.VISIBLE
        filter_pb.visibility = View.GONE
        TodayVM.setFilterLoading(false)
        mAdapter.setFilterLoading(false)
    }

    private fun setupRecyclerView() {
        context?.let { c ->
            val adapter = TodayAdapter(c, TodayVM.LoadStyle.NORMAL_LOAD) {
                // Tapping the filter row inside the list opens the same dialog as the sticky
                // filter_txt.
                showFilterDialog()
            }

            // The list is updated only when resource_id is a String and is_collected a Boolean;
            // any other payload shape is ignored. Example:
            // {"resource_id":"a1","is_collected":true} calls setItemCollected("a1", true).
            collectionListenerId = EventCenter.addListener("vira.event.collection.status_change") { _, data ->
                (data?.get("resource_id") as? String)
                        ?.let { id ->
                            (data["is_collected"] as? Boolean)
                                    ?.let { isFav ->
                                        adapter.setItemCollected(id, isFav)
                                    }
                        }
            }
            mAdapter = adapter

            // 处理加载更多
            mLoadMoreWrapper = LoadMoreWrapper(mAdapter, recycler_view,
                    R.layout.item_today_loading_more_footer) {
                // Offline, the footer is reset and no request is made. Online, the adapter's
                // current style decides the path; filter-style paging passes ignoreCache = false,
                // unlike the default true.
                if (!checkNetworkConnected()) {
                    mLoadMoreWrapper.footerShown = false
                    mLoadMoreWrapper.loading = false
                } else {
                    if (mAdapter.loadStyle == TodayVM.LoadStyle.NORMAL_LOAD) {
                        loadPage(TodayVM.LoadType.LOAD_MORE)
                    } else {
                        loadWithFilterStyle(TodayVM.LoadType.LOAD_MORE, false)
                    }
                }
            }
            // The wrapper's adapter is installed rather than mAdapter itself, so the loading
            // footer is part of the list.
            recycler_view.adapter = mLoadMoreWrapper.wrappedAdapter
        }
    }

    private fun checkNetworkConnected(): Boolean {
        // Shows a toast and returns false when no network is available; every caller abandons its
        // load in that case.
        if (!NetWorkHelper.isNetworkAvailable(this.context)) {
            ToastHelper.showText(context, context?.resources?.getString(R.string.please_check_network))
            return false
        }
        return true
    }

    private fun setupListeners() {
        iv_scroll_to_top.setOnClickListener { _ -> recycler_view.smoothScrollToPosition(0) }

        val refreshViewHolder = RefreshViewHolder(context, false)
        swipe_refresh_layout.setRefreshViewHolder(refreshViewHolder)
        swipe_refresh_layout.setDelegate(object : ViraRefreshLayout.Delegate {
            override fun onRefresh(refreshViewHolder: ViraRefreshLayout) {
                // No load starts offline, so no loadFinished event would arrive to stop the
                // spinner; it is ended here.
                if (!checkNetworkConnected()) {
                    swipe_refresh_layout.endRefreshing()
                    return
                }
                if (mAdapter.loadStyle == TodayVM.LoadStyle.NORMAL_LOAD) {
                    loadPage(TodayVM.LoadType.PULL_TO_REFRESH)
                } else {
                    loadWithFilterStyle(TodayVM.LoadType.PULL_TO_REFRESH)
                }
            }

            override fun canRefresh(layout: ViraRefreshLayout): Boolean {
                // 是否能够下拉刷新，根据自己的业务需求作出改变
                return true
            }
        })

        load_failed_view.setOnClickRetryListener {
            // Repeats the last requested load type in the adapter's current style.
            if (mAdapter.loadStyle == TodayVM.LoadStyle.NORMAL_LOAD) {
                loadPage(viewModel.loadType)
            } else {
                loadWithFilterStyle(viewModel.loadType)
            }
        }

        val scrollToTopTranslationY = ContextHolder.getResources().getDimension(R.dimen.scroll_to_top_translation_y)

        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val firstVisibleItemPosition =
                            (recycler_view.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

                    // Runs only when scrolling settles. With the first visible row beyond position
                    // 1 the button slides to translationY 0; at position 0 or 1 it moves by the
                    // dimension resource. Example: first visible 2 shows it, 1 moves it away.
                    if (firstVisibleItemPosition > 1) {
                        iv_scroll_to_top.animate().translationY(0F).start()
                    } else {
                        iv_scroll_to_top.animate().translationY(scrollToTopTranslationY).start()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Called on every scroll step so the sticky filter bar tracks the list position
                // continuously.
                updateFilterBarVisibility()
            }
        })

        // isSelected mirrors TodayVM.isFilterEmpty of the default condition;
        // updateFilterBarVisibility and updateFilterItem apply the same rule.
        filter_txt.isSelected = TodayVM.isFilterEmpty(TodayVM.filterConditionDefault)
        filter_txt.increaseTouchArea(UiUtils.dpToPxInt(12))

        filter_txt.setOnClickListener {
            showFilterDialog()
        }
    }

    /**
     * 监听手指上滑，动态更新[filter_item_view]的显示
     */
    private fun updateFilterBarVisibility() {
        // With no items there is no filter row to compare against.
        if (mAdapter.isItemsEmpty) {
            return
        }
        val firstVisible = (recycler_view.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        // The sticky bar replaces the in-list filter row once that row has scrolled off. Example:
        // filter row at 1 and first visible 2 shows the bar; first visible 0 or 1 hides it.
        if (firstVisible > mAdapter.getFilterItemPosition()) {
            filter_item_view.visibility = View.VISIBLE
            filter_item_view.findViewById<View>(R.id.bottom_line_view).visibility = View.VISIBLE
            filter_txt.isSelected = TodayVM.isFilterEmpty(TodayVM.filterConditionDefault)
        } else {
            filter_item_view.visibility = View.GONE
            filter_item_view.findViewById<View>(R.id.bottom_line_view).visibility = View.GONE
        }
    }

    /**
     * Nothing is configured when the fragment has no activity; setupRecyclerView and later casts
     * expect the LinearLayoutManager set here.
     */
    private fun setConfigRecyclerView() {
        activity?.let {
            // configure animation for Recycler View
            val controller = AnimationUtils.loadLayoutAnimation(it, R.anim.layout_today_animation)
            recycler_view.run {
                layoutAnimation = controller
                layoutManager = LinearLayoutManager(it)
                addItemDecoration(object
                    : PaddingItemDecoration(ContextCompat.getColor(it, R.color.separator_secondary),
                        UiUtils.dpToPxInt(30), UiUtils.dpToPxInt(30), 1, 0) {
                    // Position 0 never gets a separator. Every other position except the last
                    // gets one.
                    override fun Int.isNotLastPosition(itemCount: Int): Boolean =
                            when (this) {
                                // Example with itemCount 5: positions 1, 2 and 3 return true, 0
                                // and 4 return false.
                                0 -> false
                                else -> this < itemCount - 1
                            }
                })
            }
        }
    }

    private fun showFilterDialog() {
        activity?.let {
            // The click is logged even when the dialog cannot open yet.
            doUmsAction("click_filter")
            val current = viewModel.topicAndAuthorLiveData.value
            if (current != null) {
                FilterDialog(it, current, viewModel.isMemberActive) { filter ->
                    if (!checkNetworkConnected()) {
                        return@FilterDialog
                    }
                    // The filter UI is updated before applyFilter starts the load.
                    updateFilterItem(filter)
                    applyFilter(filter)
                }.show()
            } else {
                ToastHelper.showText(it, "正在获取数据...")
            }
        }
    }

    /**
     * 订阅用户不显示我的订阅内容
     */
    private fun applyFilter(filter: FilterConditionModel) {
        // For active members mySubscribe is forced off before the condition is checked. When
        // TodayVM.isFilterEmpty returns true the condition is stored and a filter-style INITIAL
        // load follows; otherwise a normal INITIAL load runs without storing it.
        if (viewModel.isMemberActive) {
            filter.mySubscribe = false
        }
        if (TodayVM.isFilterEmpty(filter)) {
            viewModel.setFilterCondition(filter)
            loadWithFilterStyle(TodayVM.LoadType.INITIAL)
        } else {
            loadPage(TodayVM.LoadType.INITIAL)
        }
    }

    private fun loadWithFilterStyle(loadType: TodayVM.LoadType, ignoreCache: Boolean = true) {
        // The style is recorded on the adapter first so later pull, retry and paging requests take
        // the filter path too.
        mAdapter.loadStyle = TodayVM.LoadStyle.FILTER_LOAD
        viewModel.loadItems(loadType, TodayVM.LoadStyle.FILTER_LOAD, ignoreCache)
    }

    private fun updateFilterItem(filter: FilterConditionModel) {
        // Hides the sticky bar, syncs its selected state with the new condition and redraws
        // adapter position 1.
        filter_item_view.visibility = View.GONE
        filter_txt.isSelected = TodayVM.isFilterEmpty(filter)
        mAdapter.notifyItemChanged(1)
    }

    private fun registerEvents() {
        // Five ids are registered here; "event.scroll.to.top" is registered only in onStart, and
        // unregisterEvents removes all six.
        HandlerRegistry.getDefaultChain().register("event.refresh.user.profile", eventListener)
        HandlerRegistry.getDefaultChain().register("event.user.action.update", eventListener)
        HandlerRegistry.getDefaultChain().register("event.change.difficulty", eventListener)
        HandlerRegistry.getDefaultChain().register("event.purchase.success", eventListener)
        HandlerRegistry.getDefaultChain().register("event.finish.modular.review", eventListener)
    }

    private fun checkUserPermissionList() {
        // 检查权限
        val act = activity as? BaseActivity ?: return
        // Already agreed: pop-ups and deep links proceed at once. Otherwise, if the preference is
        // true or absent, the agreement dialog must be accepted first; if it is false, agreement
        // is recorded silently and the same steps follow.
        if (viewModel.isPrivacyAgreed()) {
            observePopUp()
            DeepLinkDispatcher.navigate(act)
        } else {
            if (SharedPrefs.getInstance().getBoolean("sp.vira.login.privacy_changed.11.3", true)) {
                TodayDialogHelper.showUserAgreement(act) {
                    viewModel.setPrivacyAgreed()
                    observePopUp()
                    DeepLinkDispatcher.navigate(act)
                }
            } else {
                viewModel.setPrivacyAgreed()
                observePopUp()
                DeepLinkDispatcher.navigate(act)
            }
        }

    }

    private fun observePopUp() {
        val act = activity ?: return
        // The pop-up request shows progress and is bagged under TAG; PopUpSubscriber continues the
        // startup chain.
        viewModel.fetchPopUps()
                .subscribe(PopUpSubscriber(act, act, true))
                .addToBag(TAG)
    }

    override fun onPause() {
        // onResume asks the dispatcher to navigate again once privacy is agreed.
        DeepLinkDispatcher.release()
        super.onPause()
    }

    /**
     * Every outcome continues to checkPromTrial: directly when there is no pop-up, after the
     * dialog's callback when there is one, and after logging on error.
     */
    private inner class PopUpSubscriber(private val act: FragmentActivity,
                                        context: Context?,
                                        showLoading: Boolean) : ProgressSubscriber<PopUpModel>(context, showLoading) {
        override fun onNext(popUp: PopUpModel?) {
            if (popUp == null) {
                checkPromTrial()
            } else {
                TodayDialogHelper.showPopUp(act, popUp) {
                    checkPromTrial()
                }
            }
        }

        override fun onError(e: Throwable?) {
            super.onError(e)
            Logger.logException(this@TodayFragment, e, "failed to show today page dialog")
            checkPromTrial()
        }

    }

    private fun checkPromTrial() {
        // For active members the chain stops here without issuing a load.
        if (!viewModel.isMemberActive) {
            showPromTrialIfNeeded()
        }
    }

    private fun showPromTrialIfNeeded() {
        activity?.let {
            // The agreed flag is consumed once: reset before the trial request so a later pass
            // loads the page directly. Without an activity nothing happens.
            if (TodayDialogHelper.agreed) {
                TodayDialogHelper.agreed = false
                addDisposable(viewModel.fetchDialogPromTrial()
                        .subscribeWith(PromTrialSubscriber(it, it)))
            } else {
                loadPage(TodayVM.LoadType.INITIAL)
            }
        }
    }

    private inner class PromTrialSubscriber(private val act: FragmentActivity,
                                            context: Context?) : ModalObserver<DialogPromTrialModel>(context) {
        override fun onNext(m: DialogPromTrialModel) = handlePromTrial(m)

        fun handlePromTrial(trial: DialogPromTrialModel) {
            // The dialog needs both remaining days and a goods uid; e.g. remainDays 0 or an empty
            // goodsUid skips it. Each path, including onError, ends in loadPage(INITIAL).
            if (trial.remainDays > 0 && trial.goodsUid.isNotEmpty()) {
                TodayDialogHelper.showPromTrial(act, trial) {
                    loadPage(TodayVM.LoadType.INITIAL)
                }
            } else {
                loadPage(TodayVM.LoadType.INITIAL)
            }
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            loadPage(TodayVM.LoadType.INITIAL)
        }
    }

    // ui event related
    private val eventListener = ConditionalHandler(this)

    override fun test(request: Request2?) =
            activity?.let {
                // Every branch returns false, and so does a call made while no activity is
                // attached.
                when (request?.id) {
                    "event.refresh.user.profile" -> {
                        mAdapter.notifyItemChanged(0)
                        false
                    }
                    "event.user.action.update" -> {
                        // The id alone decides the cast to UserActionUpdateEvent. The rating
                        // dialog is considered only for check-ins and only while the activity is
                        // not finishing.
                        val event = request as UserActionUpdateEvent
                        mAdapter.handleUserActionUpdate(event)
                        if (event.type == UpdateType.CHECK_IN) {
                            if (!it.isFinishing) {
                                AppRatingDialog.showIfNeeded(it)
                            }
                        }
                        false
                    }
                    "event.purchase.success" -> {
                        // reset current to default
                        viewModel.resetFilterCondition()
                        // reset filter item
                        filter_txt.isSelected = false
                        // refresh list
                        loadPage(TodayVM.LoadType.INITIAL)
                        false
                    }
                    "event.change.difficulty" -> {
                        // The event is stored on the view model, and its goodsUid replaces
                        // loadPage's default journal lookup as the source of the top item.
                        viewModel.event = request as ChangeDifficultyEvent
                        viewModel.resetFilterCondition()
                        filter_txt.isSelected = false
                        val observable = Observable.just(request.goodsUid)
                        loadPage(TodayVM.LoadType.SWITCH_DIFFICULTY_REFRESH, observable)
                        false
                    }
                    "event.finish.modular.review" -> {
                        // The reload is deferred until the fragment resumes rather than run in the
                        // background.
                        refreshOnResume = true
                        false
                    }
                    "event.scroll.to.top" -> {
                        recycler_view.smoothScrollToPosition(0)
                        false
                    }
                    else -> false
                }
            } ?: false

    private fun handleLoadedPage(wrapper: TodayItemsWrapper) {
        // Precondition: a LOAD_SUCCESS page has at least one item. last() throws
        // NoSuchElementException on an empty list. The oldest (last) item's publishTime becomes the
        // paging cursor.
        viewModel.lastTimestamp = wrapper.items.last().item.publishTime
        // loadPage reads this flag to decide whether LOAD_MORE may run.
        mLoadMoreWrapper.loading = wrapper.hasMore
    }

    private fun loadPage(type: TodayVM.LoadType, topItemObservable:
    Observable<String> = SubscriptionHelper.getCurrentJournalObservable().map { it!!.goodsUid }) {
        Logger.logVerbose(TAG, "load type: ${type.name}")
        // Blocks paging once a page reported hasMore false or the footer was reset; other load
        // types are never blocked.
        if (type == TodayVM.LoadType.LOAD_MORE && !mLoadMoreWrapper.loading) return

        // Switches the adapter back to normal style, so later refresh and retry follow the normal
        // path.
        mAdapter.loadStyle = TodayVM.LoadStyle.NORMAL_LOAD
        viewModel.loadItems(type, topItemObservable, TodayVM.LoadStyle.NORMAL_LOAD)
    }

    private fun showSwitchToast(goodsTitle: String) {
        this.runWhenVisibleKeyed("show_switch_hint") {
            Logger.logDebug(TAG, "show switch toast $goodsTitle")
            // 切换难度成功 显示提示
            tv_switch_hint.text =
                    getString(R.string.today_difficulty_switched_hint_template, goodsTitle)
            // The hint slides to translationY 0, and 2000 ms later slides up by its own measured
            // height; e.g. a 120 px hint ends at -120.
            val travelY = fl_switch_hint.animate().translationY(0f)
            travelY.start()

            // Delay 2 seconds and hide the hint
            Observable.timer(2000, TimeUnit.MILLISECONDS, AppSchedulers.getMainThreadScheduler())
                    .subscribe(object : DefaultSubscriber<Long?>() {
                        override fun onNext(aLong: Long?) {
                            super.onNext(aLong)
                            val travelUp = fl_switch_hint.animate()
                                    .translationY(-fl_switch_hint.measuredHeight.toFloat())
                            travelUp.start()
                        }
                    }).addToBag(TAG)
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag from "event.finish.modular.review" triggers one INITIAL reload and is cleared.
        if (refreshOnResume == true) {
            refreshOnResume = false
            loadPage(TodayVM.LoadType.INITIAL)
        }
        val act = activity as? BaseActivity ?: return
        if (viewModel.isPrivacyAgreed()) {
            DeepLinkDispatcher.navigate(act)
        }
        // The card check at resume happens only when the fragment is marked visible to the user.
        if (userVisibleHint) {
            SupplementaryCardHelper.checkAndShow(act, true)
        }
        viewModel.requestGroupJoinCodeHint()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Covers the fragment becoming visible while already resumed, which onResume does not see.
        if (isVisibleToUser && isResumed) {
            val act = activity as? BaseActivity ?: return
            SupplementaryCardHelper.checkAndShow(act, true)
            viewModel.requestGroupJoinCodeHint()
        }
    }

    override fun onDestroy() {
        // Handlers are removed before super.onDestroy; collectionListenerId decides whether the
        // EventCenter listener exists to remove.
        unregisterEvents()
        super.onDestroy()
    }

    private fun unregisterEvents() {
        HandlerRegistry.getDefaultChain().unregister("event.refresh.user.profile", eventListener)
        HandlerRegistry.getDefaultChain().unregister("event.user.action.update", eventListener)
        HandlerRegistry.getDefaultChain().unregister("event.change.difficulty", eventListener)
        HandlerRegistry.getDefaultChain().unregister("event.purchase.success", eventListener)
        HandlerRegistry.getDefaultChain().unregister("event.finish.modular.review", eventListener)
        HandlerRegistry.getDefaultChain().unregister("event.scroll.to.top", eventListener)

        this.collectionListenerId?.let {
            EventCenter.removeListener("vira.event.collection.status_change", it)
        }
    }

    override fun onProgress(position: Int, current: Int, percent: Float, isExternal: Boolean) {
        // The isInitialized check keeps callbacks that arrive before setupRecyclerView from
        // touching the unassigned lateinit adapter.
        if (hasBookStore && ::mAdapter.isInitialized) mAdapter.progressListener?.onProgress(position, current, percent, isExternal)
    }

    override fun onUpdate(position: Int, current: Int, percent: Float, isExternal: Boolean) {
        if (hasBookStore && ::mAdapter.isInitialized) mAdapter.progressListener?.onUpdate(position, current, percent, isExternal)
    }

    override fun onStart(position: Int, current: Int) {
        if (hasBookStore && ::mAdapter.isInitialized) {
            mAdapter.progressListener?.onStart(position, current)

            // 监听 BookStore 内回到顶部
            HandlerRegistry.getDefaultChain().register("event.scroll.to.top", eventListener)
        }
    }

    override fun onEnd(position: Int, current: Int) {
        if (hasBookStore && ::mAdapter.isInitialized) {
            mAdapter.progressListener?.onEnd(position, current)

            // 删除 BookStore 内回到顶部 监听
            HandlerRegistry.getDefaultChain().unregister("event.scroll.to.top", eventListener)
        }
    }

    /**
     * Scoped to this fragment and created on first access, which happens during initViews.
     */
    private val viewModel: TodayVM by lazy {
        ViewModelProviders.of(this).get(TodayVM::class.java)
    }
}
