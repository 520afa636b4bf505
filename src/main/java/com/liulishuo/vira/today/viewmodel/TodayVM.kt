/*
 * Loads the reading list for a screen, either page by page by date for the user's current goods or
 * as a filtered search, and publishes each phase as a loading state through LiveData. Both loaders
 * fetch the member first, settle the goods uid (non-members may be switched to the server's
 * subscription), then zip six lookups into one wrapper of list items. The list helpers add FILTER,
 * EMPTY and BOTTOM rows copied from the first reading and remember it as currentItem. Later filter
 * pages leave that item out, and trend requests use its id. Companion state is shared by every
 * instance.
 */
package com.liulishuo.vira.today.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.liulishuo.center.abtest.ABTestApi
import com.liulishuo.center.abtest.ABTestHelper
import com.liulishuo.center.abtest.model.ABGroup
import com.liulishuo.center.abtest.model.ABTests
import com.liulishuo.center.collection.CollectionHelper
import com.liulishuo.center.download.DownloadUtils
import com.liulishuo.center.group.GroupJoinCodeHelper
import com.liulishuo.center.group.GroupJoinCodeHelper.JoinCodeState
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.subscription.SubscriptionHelper
import com.liulishuo.logging.Logger
import com.liulishuo.model.event.ChangeDifficultyEvent
import com.liulishuo.model.subscription.MemberModel
import com.liulishuo.model.subscription.UserGoodsSubscription
import com.liulishuo.model.today.AccessibleModel
import com.liulishuo.model.today.AccessoriesModel
import com.liulishuo.model.today.PopUpModel
import com.liulishuo.model.today.ReadingItemModel
import com.liulishuo.model.today.ReadingListModel
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.config.LMConfig
import com.liulishuo.net.prefs.SharedPrefs
import com.liulishuo.net.user.UserHelper
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.sdk.runtime.AppSchedulers
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.ui.extension.DisposeBag
import com.liulishuo.ui.extension.addToBag
import com.liulishuo.ui.extension.launchAsyncDummy
import com.liulishuo.ui.extension.runIfBothNotNull
import com.liulishuo.ui.observer.DefaultObserver
import com.liulishuo.ui.observer.DefaultSubscriber
import com.liulishuo.vira.today.R
import com.liulishuo.vira.today.api.ReadingApi
import com.liulishuo.vira.today.api.ReadingSearchApi
import com.liulishuo.vira.today.api.ReadingTrendApi
import com.liulishuo.vira.today.api.UserGroupApi
import com.liulishuo.vira.today.api.UserPromTrialApi
import com.liulishuo.vira.today.model.AuthorItemModel
import com.liulishuo.vira.today.model.DataLoadingState
import com.liulishuo.vira.today.model.DialogPromTrialModel
import com.liulishuo.vira.today.model.FilterConditionModel
import com.liulishuo.vira.today.model.GroupJoinCodeHint
import com.liulishuo.vira.today.model.ItemType
import com.liulishuo.vira.today.model.LoadingState
import com.liulishuo.vira.today.model.OperationType
import com.liulishuo.vira.today.model.ReadingIdModel
import com.liulishuo.vira.today.model.Today
import com.liulishuo.vira.today.model.TodayItemsWrapper
import com.liulishuo.vira.today.model.TopicItemModel
import com.liulishuo.vira.today.model.TrendItemModel
import com.liulishuo.vira.today.model.UserActionsModel
import io.reactivex.Observable as RxObservable
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func2
import rx.functions.Func6
import java.io.File
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.TimeUnit

class TodayVM(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "TodayVM"

        /**
         * Used only by the filter loader: reset to 1 on the first filter load and incremented
         * before each later one. Because it lives in the companion, every instance of this view
         * model reads and moves the same counter.
         */
        var page: Int = 1
            private set

        /**
         * The reference never changes here. resetFilterCondition clears this one shared object in
         * place, from init and from onCleared, so clearing it in one instance also clears it for
         * the others.
         */
        var filterConditionDefault: FilterConditionModel = FilterConditionModel.emptyFilterCondition
            private set

        /**
         * Absolute path of the downloaded flag JSON, or null. setOperationType first restores it
         * from prefs, then the A/B result can replace it, and a failed download or A/B error sets
         * it back to null.
         */
        var flagLocalPath: String? = null

        var needsRefresh: Boolean = false

        /**
         * A plain flag with no locking; it is read and written only through the two functions
         * below.
         */
        private var filterLoading = false

        fun isFilterLoading() = filterLoading

        fun setFilterLoading(loading: Boolean) {
            filterLoading = loading
        }

        /**
         * Returns true when any filter condition is set.
         */
        fun isFilterEmpty(filterCondition: FilterConditionModel): Boolean {
            val noTopics = filterCondition.topicIds.isNullOrEmpty()
            val noAuthors = filterCondition.authorIds.isNullOrEmpty()
            val noSubscribeFilter = !filterCondition.mySubscribe
            var hasTimeRange = true
            // hasTimeRange is false only when both ends are zero; a range with a single non-zero end
            // still counts as a set condition.
            if (filterCondition.timestamp.first == 0L && filterCondition.timestamp.second == 0L) {
                hasTimeRange = false
            }
            // Example: topicIds ["t1"], authorIds null, mySubscribe false, timestamp (0, 0) gives
            // true because topics are set. With all four empty and timestamp (0, 0) the result is
            // false.
            return !noTopics || !noAuthors || !noSubscribeFilter || hasTimeRange
        }
    }

    enum class LoadType {
        INITIAL,
        PULL_TO_REFRESH,
        SWITCH_DIFFICULTY_REFRESH,
        LOAD_MORE
    }

    enum class LoadStyle {
        NORMAL_LOAD,
        FILTER_LOAD
    }

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this runs before
     * the API services below exist. It touches only companion state, so it does not depend on
     * them.
     */
    init {
        resetFilterCondition()
        flagLocalPath = null
    }

    /**
     * Each service comes from its own default factory. All but the prom trial service return
     * RxJava 1 observables. promTrialApi uses RxJava2 because fetchDialogPromTrial returns an
     * io.reactivex observable.
     */
    private val todayApi: ReadingApi =
        ApiClientFactory.createDefault().createService(ReadingApi::class.java, ExecutionType.RxJava)
    private val userApi: UserGroupApi =
        ApiClientFactory.createDefault().createService(UserGroupApi::class.java, ExecutionType.RxJava)
    private val groupApi: ReadingSearchApi =
        ApiClientFactory.createDefault().createService(ReadingSearchApi::class.java, ExecutionType.RxJava)
    private val articleReadingInfoApi: ReadingTrendApi =
        ApiClientFactory.createDefault().createService(ReadingTrendApi::class.java, ExecutionType.RxJava)
    private val promTrialApi: UserPromTrialApi =
        ApiClientFactory.createDefault().createService(UserPromTrialApi::class.java, ExecutionType.RxJava2)

    /**
     * START, LOAD_SUCCESS and LOAD_FAILED are set from the subscriber callbacks. EMPTY_DATA and
     * NO_MORE are posted with postValue from filter steps, which run on whatever thread the
     * pipeline is on at that point.
     */
    val loadingStateLiveData = MutableLiveData<DataLoadingState<TodayItemsWrapper>>()
    /**
     * Set from doOnUnsubscribe. The subscriber unsubscribes after completion or error, so this
     * marks the end of every load, including ones whose page was filtered out and never reached
     * onNext.
     */
    val loadFinishedLiveData = MutableLiveData<Unit>()
    val goodsSubscriptionLiveData =
        MutableLiveData<UserGoodsSubscriptionWrapper>()
    val topicAndAuthorLiveData = MutableLiveData<Pair<List<TopicItemModel>, List<AuthorItemModel>>>()
    val flagLoadedLiveData = MutableLiveData<Boolean>()
    val groupJoinHintLiveData = MutableLiveData<GroupJoinCodeHint?>()

    /**
     * Only read by LOAD_MORE, which asks for readings one day earlier: a lastTimestamp of 200000
     * sends 200000 - 86400 = 113600.
     */
    var lastTimestamp: Long = 0L
    /**
     * Each loadItems call overwrites this. resolveGoodsUid can change it to
     * SWITCH_DIFFICULTY_REFRESH after switching the journal. The rest of that load keeps using its
     * loadType argument, while fetchTrendItems reads this field.
     */
    var loadType = LoadType.INITIAL

    var loadStyle = LoadStyle.NORMAL_LOAD
        private set

    /**
     * Flag JSON files are looked up here by the last segment of their URL.
     */
    private val cacheDir = File(getApplication<Application>().filesDir, "arivJson")

    /**
     * Refreshed at the start of every load. Until the first emission it is null, so isMemberActive
     * and isMemberUnused are both false.
     */
    private var member: MemberModel? = null
    var hasMoreData = false
    val isMemberActive: Boolean
        get() = member?.active ?: false

    /**
     * True only for a non-null member whose expiredAt, startedAt and remainDays are all zero,
     * since a null member makes each comparison false.
     */
    private val isMemberUnused: Boolean
        get() = member?.expiredAt == 0L && member?.startedAt == 0L && member?.remainDays == 0

    var event: ChangeDifficultyEvent? = null
    /**
     * The first reading of the last list passed to addFilterItem. removeFilterItem puts it back in
     * front, filterReadingIds drops it from search results, and fetchTrendItems sends its id as
     * the spot id.
     */
    var currentItem: Today? = null
        private set
    private val currentReadingId: String?
        get() = currentItem?.item?.id

    /**
     * The condition for this instance, separate from the shared default. A null value behaves like
     * no filter in putPublishedTimeParams and in the search ids.
     */
    private var filterCondition: FilterConditionModel? = null

    private var userSubscriptionJob: Job? = null

    /**
     * The last text returned by getHintText, which the next pick leaves out so the hint changes
     * every time.
     */
    private var lastJoinHint: String? = null

    /**
     * Holds the running interval so startJoinHintWatchdog can stop it before starting another one.
     */
    private var watchdog: Subscription? = null

    /**
     * Popups already recorded as shown, or without an id, are skipped. The top remaining one by
     * priority is emitted, or null when none remains, and the 5-second timeout covers the whole
     * chain.
     */
    fun fetchPopUps(): Observable<PopUpModel?> {
        // The shown-popup set is read once, when fetchPopUps is called, not when the chain is
        // subscribed. A missing key acts as an empty set.
        val displayedIds = UserPreferences.getInstance().getStringSet("sp.user.displayed.popups") ?: mutableSetOf()

        return userApi.getUserGroups()
            .flatMap { groupList -> userApi.getUserPopups(groupList) }
            .flatMap { Observable.from(it) }
            .filter { it.id !in displayedIds && it.id.isNotEmpty() }
            .toList()
            .flatMap {
                // toList gathers every remaining popup. An empty list makes maxOrNull emit null as
                // a value rather than completing empty, and the order comes from PopUpModel's own
                // comparison.
                Observable.just(it.maxOrNull())
            }
            .timeout(5, TimeUnit.SECONDS)
            .observeOn(AppSchedulers.getMainThreadScheduler())
    }

    fun fetchDialogPromTrial(): RxObservable<DialogPromTrialModel> {
        // Each trial response goes through PromTrialDialogMapper with flatMap, so one response may
        // become any number of dialog models. They are delivered on the trace scheduler.
        return promTrialApi.getUserPromTrial()
            .flatMap(PromTrialDialogMapper)
            .observeOn(DefaultRxSchedulers.getTraceScheduler())
    }

    fun resetFilterCondition() {
        filterConditionDefault.clearFilterCondition()
    }

    /**
     * Example: [A, B, C] becomes [A(TODAY), FILTER, B, C] and then [A, FILTER, EMPTY, B, C]. Both
     * added rows copy A's fields. An empty list throws from first().
     */
    fun addMembershipItem(list: List<Today>): List<Today> {
        return addEmptyItem(addFilterItem(list))
    }

    /**
     * Example: with currentItem A and a filtered page [X, Y], the result is [A(TODAY), FILTER, X,
     * Y]. With no currentItem yet, X becomes the current item instead.
     */
    fun removeFilterItem(list: List<Today>): List<Today> {
        val todayItems = mutableListOf<Today>()
        currentItem?.let { todayItems.add(it) }
        todayItems.addAll(list)
        return addFilterItem(todayItems)
    }

    /**
     * Example: currentItem A and page [X, Y] give [A, FILTER, X, Y, BOTTOM], where BOTTOM copies
     * A.
     */
    fun mergeWithCurrentItem(list: List<Today>): List<Today> {
        return addBottomItem(removeFilterItem(list))
    }

    /**
     * Changes the first element's itemType in place, on the caller's object, and records it as
     * currentItem. A one-item list [A] is allowed because inserting at index 1 there appends.
     */
    fun addFilterItem(listWrapper: List<Today>): List<Today> {
        val todayItems = mutableListOf<Today>()
        val item = listWrapper.first()
        item.itemType = ItemType.TODAY
        currentItem = item
        todayItems.addAll(listWrapper)
        todayItems.add(
            1,
            Today(
                item.item, item.checkInAt, item.studyAt,
                item.isAccessible, item.operationType,
                item.accessories, ItemType.FILTER
            )
        )
        return todayItems
    }

    /**
     * Inserting at index 2 needs at least two items, or add throws IndexOutOfBoundsException.
     * After addFilterItem there are always at least two.
     */
    private fun addEmptyItem(listWrapper: List<Today>): List<Today> {
        val todayItems = mutableListOf<Today>()
        val item = listWrapper.first()
        todayItems.addAll(listWrapper)
        todayItems.add(
            2,
            Today(
                item.item, item.checkInAt, item.studyAt,
                item.isAccessible, item.operationType,
                item.accessories, ItemType.EMPTY
            )
        )
        return todayItems
    }

    fun addBottomItem(listWrapper: List<Today>): List<Today> {
        val todayItems = mutableListOf<Today>()
        val item = listWrapper.first()
        todayItems.addAll(listWrapper)
        val footItem = Today(
            item.item, item.checkInAt, item.studyAt,
            item.isAccessible, item.operationType,
            item.accessories, ItemType.BOTTOM
        )
        // An index equal to the size appends, so the BOTTOM row, copied from the first item,
        // always ends the list.
        todayItems.add(listWrapper.size, footItem)
        return todayItems
    }

    private fun resolveGoodsUid(
        goodsUidObservable: Observable<String>
    ): Observable<String> {
        // Active and unused members keep the local goods uid without asking the server.
        if (isMemberActive || isMemberUnused) {
            return goodsUidObservable
        }
        // zip emits only the server uid, so the local one is saved here for the comparison in the
        // next step. Example: local "a" and server "b" switch the journal to "b". Local "a" and
        // server "a", or a null server uid, keep the local observable.
        var localGoodsUid: String? = null
        // 非会员：服务端的订阅与本地不一致时，切换到服务端的订阅
        return Observable.zip(
            goodsUidObservable,
            SubscriptionHelper.fetchServerGoodsUid(1, true),
            Func2 { userActiveSubscriptionId: String, serverSubscriptionId: String? ->
                localGoodsUid = userActiveSubscriptionId
                serverSubscriptionId
            }
        ).flatMap { goodsUid: String? ->
            (if (goodsUid != localGoodsUid && goodsUid != null) {
                // On a successful switch the server uid is emitted, and loadType is flagged so the
                // trend request treats this as a refresh. A failed switch, or an error inside this
                // inner chain, subscribes to goodsUidObservable again. An error from zip itself,
                // such as the server fetch failing, is not caught here.
                SubscriptionHelper.setCurrentJournalObservable(goodsUid, false)
                    .flatMap { model ->
                        if (model.success) {
                            loadType = LoadType.SWITCH_DIFFICULTY_REFRESH
                            Observable.just(goodsUid)
                        } else {
                            goodsUidObservable
                        }
                    }
            } else {
                goodsUidObservable
            }).onErrorResumeNext { goodsUidObservable }
        }
    }

    fun loadItems(loadType: LoadType, goodsUidObservable: Observable<String>, loadStyle: LoadStyle) {
        this.loadType = loadType
        this.loadStyle = loadStyle
        // Filled by doOnNext so loadItemsForGoods gets the resolved uid after listReadings has
        // replaced the stream value.
        var goodsUid: String? = null
        SubscriptionHelper.getMemberObservable(true)
            .doOnNext {
                member = it
            }
            .flatMap {
                resolveGoodsUid(goodsUidObservable)
                    .doOnNext {
                        goodsUid = it
                    }
                    .flatMap {
                        // Only LOAD_MORE sends a timestamp; every other load type passes null. Ten
                        // readings are asked for per page.
                        val timestamp = when (loadType) {
                            LoadType.LOAD_MORE -> lastTimestamp - TimeUnit.DAYS.toSeconds(1)
                            else -> null
                        }

                        todayApi.listReadings(it, 10, timestamp)
                    }
            }
            .filter {
                // A page without items posts NO_MORE and is dropped here; a last page with items
                // passes on with hasMore false.
                if (it.items.isNullOrEmpty()) {
                    loadingStateLiveData.postValue(
                        DataLoadingState<TodayItemsWrapper>(LoadingState.NO_MORE)
                    )
                    false
                } else true
            }
            .flatMap {
                // Passes the page's own hasMore. It also passes true for applyOperationType, so
                // only this loader runs setOperationType and the flag lookup.
                loadItemsForGoods(it, loadType, goodsUid, it.hasMore, true)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(AppSchedulers.getMainThreadScheduler())
            .doOnUnsubscribe {
                loadFinishedLiveData.setValue(Unit)
            }
            .subscribe(object : DefaultSubscriber<TodayItemsWrapper>() {

                override fun onStart() {
                    super.onStart()
                    // onStart runs on the calling thread during subscribe, and LiveData.setValue
                    // requires the main thread. So loadItems must be called from the main thread.
                    loadingStateLiveData.value = DataLoadingState<TodayItemsWrapper>(LoadingState.START)
                }

                override fun onNext(t: TodayItemsWrapper) {
                    super.onNext(t)
                    loadingStateLiveData.value = DataLoadingState(
                        LoadingState.LOAD_SUCCESS, t
                    )
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Any error not handled upstream ends here, including a failure in any of the
                    // six zipped lookups.
                    loadingStateLiveData.value = DataLoadingState<TodayItemsWrapper>(LoadingState.LOAD_FAILED)
                }
            })
    }

    private fun loadItemsForGoods(
        listModel: ReadingListModel,
        loadType: LoadType,
        goodsUid: String?,
        hasMore: Boolean,
        applyOperationType: Boolean
    ): Observable<TodayItemsWrapper> {

        // Accessories are fetched only for the first reading of a fresh list. LOAD_MORE pages
        // carry null.
        val accessoriesObservable: Observable<out AccessoriesModel?> =
            when (loadType) {
                LoadType.LOAD_MORE -> {
                    Observable.just<AccessoriesModel?>(null)
                }
                else -> todayApi.getAccessories(listModel.items.first().id)
            }

        // zip emits once, after all six sources emit. User actions and accessibility fall back to
        // empty or default values on error. An error from accessories, trends, operation type or
        // collection status fails the whole load.
        return Observable.zip(
            accessoriesObservable,
            todayApi.listUserActions(
                listModel.items.map { it.id },
                listModel.items.map { it.publishTime }
            ).onErrorReturn { UserActionsModel(emptyMap(), emptyMap()) },
            if (isMemberActive)
                Observable.just(AccessibleModel.DEFAULT)
            else
                todayApi.getAccessibleReadings(
                    goodsUid!!
                ).onErrorReturn {
                    AccessibleModel.DEFAULT
                },
            fetchTrendItems(listModel.items),
            fetchOperationType(),
            CollectionHelper.fetchCollectionStatuses(
                listModel.items.map {
                    it.id
                }
            ),
            Func6 { accessoriesModel: AccessoriesModel?,
                    userActions: UserActionsModel,
                    accessible: AccessibleModel,
                    trends: List<TrendItemModel>?,
                    type: OperationType,
                    collected: Map<String, Boolean> ->
                if (applyOperationType) {
                    // Runs inside the zip function, before observeOn, so it is not on the main
                    // thread. The flag path it sets is therefore written from a background thread.
                    setOperationType(type)
                }
                // For each reading, check-ins are looked up by publishTime as a string and study
                // time by id, both defaulting to 0. It is accessible when publishTime lies within
                // [from, to] or the member is active. Example: from 100 and to 200 allow 150 but
                // not 250. Trends match by id, taking the first hit.
                TodayItemsWrapper(
                    listModel.items.mapIndexed { index: Int, item: ReadingItemModel ->
                        Today(
                            item,
                            userActions.checkin[item.publishTime.toString()] ?: 0L,
                            userActions.study[item.id] ?: 0L,
                            (accessible.from <= item.publishTime &&
                                    accessible.to >= item.publishTime) ||
                                    isMemberActive,
                            type,
                            if (index == 0) (accessoriesModel) else null,
                            trendItem = trends?.filter { it.id == item.id }?.firstOrNull(),
                            isCollected = collected[item.id] ?: false
                        )
                    },
                    hasMore,
                    goodsUid!!
                )
            }
        )
    }

    private fun setOperationType(type: OperationType) {
        // The saved path from a previous download is restored first. Non-ARIV types, and A/B
        // groups without a URL, keep it.
        flagLocalPath = SharedPrefs.getInstance().getString("sp.vira.flag_local_path", null)
        when (type) {
            OperationType.ARIV -> {
                fetchArivAbTest()
            }
            else ->
                Unit
        }
    }

    private fun fetchArivAbTest() {
        // The service is created anew on each call. The 200 ms timeout and onErrorReturn turn a
        // slow or failed lookup into ORIGIN.
        val service = ApiClientFactory.createDefault().createService(ABTestApi::class.java, ExecutionType.RxJava)
        service
            .fetchAbTestObservable(ABTests.VIRA_ARIV.value)
            .map {
                it.group
            }
            .timeout(200, TimeUnit.MILLISECONDS)
            .onErrorReturn { ABGroup.ORIGIN }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DefaultSubscriber<ABGroup>() {
                override fun onNext(result: ABGroup) {
                    super.onNext(result)
                    // Only V2, V3 and V4 have a flag URL. Every other group maps to null, which
                    // setFlagLocalPath ignores, leaving the restored path and posting nothing to
                    // flagLoadedLiveData.
                    val filePath = when (result) {
                        ABGroup.V2 -> LMConfig.Endpoints.arivFlagUrlV2()
                        ABGroup.V3 -> LMConfig.Endpoints.arivFlagUrlV3()
                        ABGroup.V4 -> LMConfig.Endpoints.arivFlagUrlV4()
                        else -> null
                    }

                    setFlagLocalPath(filePath)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Any error in the chain above becomes ORIGIN through onErrorReturn, so this
                    // handler sees only errors raised after that step.
                    flagLocalPath = null
                    flagLoadedLiveData.value = false
                }
            })
    }

    private fun setFlagLocalPath(filePath: String?) {
        if (TextUtils.isEmpty(filePath)) {
            return
        }
        // The file name is the last segment after "/": "a/b/flag_v2.json" becomes "flag_v2.json"
        // inside cacheDir.
        val splitedPaths = filePath!!.split("/")
        val fileName = splitedPaths[splitedPaths.size - 1]
        val file = File(cacheDir, fileName)
        // A cached file is used directly and flagLoadedLiveData is not set. Only a download
        // reports through it.
        if (file.exists()) {
            flagLocalPath = file.absolutePath
        } else {
            downloadFlagJson(filePath, file.absolutePath)
        }
    }

    private fun downloadFlagJson(
        flagUrl: String,
        flagPath: String
    ) {
        // The download retries up to five times, is allowed on any network and does not fetch
        // again when the file already exists.
        DownloadUtils.enqueueDownload(
            flagUrl,
            {
                // The path is saved to prefs so setOperationType can restore it on the next load
                // without downloading again.
                SharedPrefs.getInstance().putString("sp.vira.flag_local_path", flagPath)
                flagLocalPath = flagPath
                flagLoadedLiveData.value = true
                Logger.logDebug(TAG, "download success: $flagUrl to $flagPath")
            },
            {
                flagLocalPath = null
                flagLoadedLiveData.value = false
                Logger.logError(TAG, "download failed", it, "for url $flagUrl ")
            },
            flagPath,
            retryTimes = 5,
            wifiRequired = false,
            forceReDownload = false
        )
    }

    private fun fetchOperationType(): Observable<OperationType> {
        // Active members always get ARIV. Others get ARIV only when the mine plugin reports an
        // unread notice, and DEFAULT otherwise.
        return if (isMemberActive) Observable.just(OperationType.ARIV)
        else PluginRegistry2.getMinePlugin().hasUnreadNotice().map {
            if (it)
                OperationType.ARIV
            else
                OperationType.DEFAULT
        }
    }

    private fun fetchTrendItems(items: List<ReadingItemModel>)
            : Observable<List<TrendItemModel>> {
        val params = HashMap<String, String>()
        if (loadType != LoadType.LOAD_MORE) {
            // Every load type except LOAD_MORE sends a spot id: the current item's id, or the
            // first new reading's id before any list has been built. SWITCH_DIFFICULTY_REFRESH
            // still sends it.
            params["spotReadingIds"] = (currentReadingId ?: items.first().id)
        }

        // The response is reduced to its item list. Errors are not caught here, so a failed trend
        // request fails the surrounding zip.
        return articleReadingInfoApi.getReadingTrends(params, items.map { it.id })
            .map {
                it.items
            }
    }

    fun fetchTopicsAndAuthors() {
        // Topics and authors arrive together or not at all. The error handler is empty, so a
        // failure leaves topicAndAuthorLiveData unchanged.
        Observable.zip(
            groupApi.getTopics(),
            groupApi.getAuthors(),
            TopicsAuthorsZipper
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    topicAndAuthorLiveData.value = result
                }, {
                })
    }

    fun setFilterCondition(filterConditionModel: FilterConditionModel) {
        // Stored by reference and read on the next filter load, for the time range and the topic
        // and author ids.
        filterCondition = filterConditionModel
    }

    private fun putPublishedTimeParams(params: HashMap<String, Any>, accessible: AccessibleModel) {
        // haveFilter is true only for a non-null condition with mySubscribe off. A null condition
        // gives start and end of 0.
        val haveFilter = filterCondition != null && filterCondition?.mySubscribe == false
        val startTime = filterCondition?.timestamp?.first ?: 0L
        val endTime = filterCondition?.timestamp?.second ?: 0L
        // Case 1: a condition with no time range adds no publishedAt bounds at all.
        if (haveFilter && startTime == 0L && endTime == 0L) {
            return
        }
        // No condition, or mySubscribe on: with no range the accessible window is used. With a
        // range, the window is intersected with it, e.g. window 100..200 and range 150..300 send
        // 150..200, and range 0..180 sends 100..180.
        if (!haveFilter) {
            if (startTime == 0L && endTime == 0L) {
                params["publishedAt[from]"] = accessible.from
                params["publishedAt[to]"] = accessible.to
            } else {
                val startPublishTime = maxOf(accessible.from, startTime)
                val endPublishTime = minOf(accessible.to, endTime)
                params["publishedAt[from]"] = startPublishTime
                params["publishedAt[to]"] = endPublishTime
            }
        } else {
            // Because of the 0L fallbacks both values are never null here, so the condition's own
            // range is always sent as given, even when one end is 0.
            runIfBothNotNull(startTime, endTime) { startWith, finishWith ->
                params["publishedAt[from]"] = startWith
                params["publishedAt[to]"] = finishWith
            }
        }
    }

    fun loadItems(loadType: LoadType, loadStyle: LoadStyle, isFilterFirst: Boolean) {
        this.loadType = loadType
        this.loadStyle = loadStyle

        if (isFilterFirst) {
            // Example: a first call sets page 1, and the next two calls send pages 2 and 3. The
            // counter advances before the request, even when that request then fails.
            page = 1
        } else {
            page++
        }
        var goodsUid: String? = null
        var hasMore = false
        SubscriptionHelper.getMemberObservable(true)
            .doOnNext {
                member = it
            }
            .flatMap {
                // A null current subscription is filtered out, so no uid is emitted. The load then
                // finishes with only loadFinishedLiveData set.
                resolveGoodsUid(
                    SubscriptionHelper.getCurrentSubscription()
                        .filter { subscription -> subscription != null }
                        .map { subscription -> subscription!!.goodsUid }
                )
                    .doOnNext { goodsUid = it }
                    .flatMap {
                        // Unlike loadItemsForGoods, this path fetches the accessible window for
                        // every member, because putPublishedTimeParams bounds the search with it.
                        todayApi.getAccessibleReadings(it)
                    }
            }
            .flatMap { accessible ->
                val params = HashMap<String, Any>()
                // goodsUid was set by doOnNext just before, on the same emission.
                putPublishedTimeParams(params, accessible)
                params["goodsUid"] = goodsUid!!
                params["page"] = page
                params["size"] = 10
                val topicIds = filterCondition?.topicIds?.toList() ?: listOf()
                val authorIds = filterCondition?.authorIds?.toList() ?: listOf()
                groupApi
                    .searchReadings(params, topicIds, authorIds)
            }
            .map {
                // hasMore is saved here because the later steps replace the search response with
                // the filtered reading list.
                hasMore = it.hasMore
                filterReadingIds(it.items)
            }
            .filter {
                when {
                    // An empty id list, for example page 1 returning only the current reading,
                    // posts EMPTY_DATA on the first page and NO_MORE after that, then drops the
                    // emission.
                    it.isNullOrEmpty() -> {
                        if (page == 1) {
                            loadingStateLiveData.postValue(
                                DataLoadingState(
                                    LoadingState.EMPTY_DATA
                                )
                            )
                        } else {
                            loadingStateLiveData.postValue(DataLoadingState(LoadingState.NO_MORE))
                        }
                        false
                    }
                    else -> true
                }
            }
            .flatMap {
                // The ids go through a second request, and its items are checked again because it
                // can return none for them.
                groupApi.filterReadings(it)
            }
            .filter {
                when {
                    it.items.isNullOrEmpty() -> {
                        if (page == 1) {
                            loadingStateLiveData.postValue(DataLoadingState(LoadingState.EMPTY_DATA))
                        } else {
                            loadingStateLiveData.postValue(DataLoadingState(LoadingState.NO_MORE))
                        }
                        false
                    }
                    else -> true
                }
            }
            .flatMap {
                // Passes false for applyOperationType, so filter pages never touch the flag path
                // or the ARIV A/B lookup.
                loadItemsForGoods(it, loadType, goodsUid, hasMore, false)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(AppSchedulers.getMainThreadScheduler())
            .doOnUnsubscribe {
                loadFinishedLiveData.setValue(Unit)
            }
            .subscribe(object : DefaultSubscriber<TodayItemsWrapper>() {

                override fun onStart() {
                    super.onStart()
                    loadingStateLiveData.value = DataLoadingState<TodayItemsWrapper>(LoadingState.START)
                }

                override fun onNext(t: TodayItemsWrapper) {
                    super.onNext(t)
                    loadingStateLiveData.value = DataLoadingState(
                        LoadingState.LOAD_SUCCESS, t
                    )
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    loadingStateLiveData.value = DataLoadingState(LoadingState.LOAD_FAILED)
                }
            })
    }

    private fun filterReadingIds(items: List<ReadingIdModel>?): List<String> {
        val readingIds = mutableListOf<String>()
        items?.forEach {
            // Example: ids [null, "A", "B"] with current reading "A" give ["B"]. A null items list
            // gives an empty list.
            it.readingId?.let { id ->
                if (id != currentReadingId)
                    readingIds.add(id)
            }
        }
        return readingIds
    }

    fun fetchUserSubscription() {
        cancelUserSubscription()
        // Any earlier job is cancelled first, so this view model tracks at most one. The job runs
        // in GlobalScope, so it is not tied to the view model, and onCleared cancels it.
        userSubscriptionJob = GlobalScope.launchAsyncDummy({
            fetchUserSubscriptionData()
        })
    }

    private fun cancelUserSubscription() {
        // Only an active job is cancelled and cleared. A finished job stays referenced until the
        // next call replaces it.
        userSubscriptionJob?.let { job ->
            if (job.isActive) {
                userSubscriptionJob?.cancel()
                userSubscriptionJob = null
            }
        }
    }

    fun requestGroupJoinCodeHint() {
        Logger.logDebug(TAG, "requestGroupJoinCodeHint()")
        // Only users in the V2 group look up a join code. Every other group ends empty, and
        // switchIfEmpty turns that into None, which clears the hint.
        val disposable = ABTestHelper.getGroupRx(ABTests.VIRA_2_15_JOIN_WCGRPUP, ABGroup.ORIGIN)
            .filter { it == ABGroup.V2 }
            .flatMap { GroupJoinCodeHelper.getJoinCodeState().toObservable() }
            .switchIfEmpty(RxObservable.just(JoinCodeState.None))
            .observeOn(DefaultRxSchedulers.getTraceScheduler())
            .subscribeWith(object : DefaultObserver<JoinCodeState>() {
                override fun onNext(value: JoinCodeState) {
                    super.onNext(value)
                    when (value) {
                        is JoinCodeState.Code -> {
                            Logger.logDebug(TAG, "has group join code hint: $value")
                            // A new random text is chosen for each code emission, next to the code
                            // it came with.
                            groupJoinHintLiveData.value = GroupJoinCodeHint(getHintText(), value.code)
                        }
                        else -> {
                            Logger.logDebug(TAG, "no group join hint")
                            groupJoinHintLiveData.value = null
                        }
                    }
                }
            })
        // Stored under TAG so onCleared's clear(TAG) disposes it together with the watchdog.
        DisposeBag.shared.add(disposable, TAG)
    }

    private fun getHintText() : String{
        // 随机抽取一个与上次不同的文案
        val hints = ContextHolder.getResources()
            .getStringArray(R.array.today_join_group_hints)
            .filter {
                it != lastJoinHint
            }
        // Example: hints [a, b, c] with the last one b pick from [a, c]. If the filtered list is
        // empty, for instance a one-entry array whose entry was the last pick, random() throws
        // NoSuchElementException.
        lastJoinHint = hints.random()
        return lastJoinHint!!
    }

    fun isPrivacyAgreed
            (
    ): Boolean
    {
        // A missing prefs set counts as empty, so a user is agreed only after setPrivacyAgreed has
        // stored their id.
        val ids = HashSet(
            SharedPrefs.getInstance()
                .getStringSet("sp.vira.agreeed_users.11.3")
                ?: hashSetOf()
        )
        return ids.contains(UserHelper.userId)
    }

    fun setPrivacyAgreed() {
        val ids = HashSet(
            SharedPrefs.getInstance()
                .getStringSet("sp.vira.agreeed_users.11.3")
                ?: hashSetOf()
        )
        // The stored set is copied before this user is added, then written back whole under the
        // same key that isPrivacyAgreed reads.
        ids.add(UserHelper.userId)
        SharedPrefs.getInstance().putStringSet("sp.vira.agreeed_users.11.3", ids)
        // Writing the agreement also clears the privacy-changed flag.
        SharedPrefs.getInstance().putBoolean("sp.vira.login.privacy_changed.11.3", false)
    }

    fun startJoinHintWatchdog() {
        // The previous interval is stopped so only one watchdog per view model changes the text.
        // The first tick comes three minutes after start.
        watchdog?.unsubscribe()
        Observable.interval(3, TimeUnit.MINUTES)
            .observeOn(AppSchedulers.getMainThreadScheduler())
            .subscribe(object : DefaultSubscriber<Long>() {
                override fun onNext(value: Long) {
                    super.onNext(value)
                    // With no current hint, a tick does nothing. Otherwise the same object gets
                    // new text and is set again so observers are notified.
                    groupJoinHintLiveData.value?.also {
                        val text = getHintText()
                        Logger.logDebug(TAG, "group join code hint text changed to: $text")
                        it.text = text
                        // force refresh
                        groupJoinHintLiveData.value = it
                    }
                }
            })
            .also { watchdog = it }
            .addToBag(TAG)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes the join-hint and watchdog subscriptions stored under TAG. The filter reset
        // clears the shared default for every instance.
        DisposeBag.shared.clear(TAG)
        resetFilterCondition()
        cancelUserSubscription()
    }

    /**
     * subscriptionList is private, so callers cannot read it. It still counts in the generated
     * equals, hashCode and toString.
     */
    data class UserGoodsSubscriptionWrapper(
        val userGoodsSubscription: UserGoodsSubscription?,
        private val subscriptionList: List<UserGoodsSubscription>
    )

}
