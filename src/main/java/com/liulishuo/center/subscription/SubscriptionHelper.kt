/*
 * Fetches and caches the user's goods, subscriptions, current journal, vouchers and member data
 * over HTTP, and offers each fetch as RxJava 1 Observables, RxJava 2 Singles or Observables, and
 * Deferreds. Each blocking private fetch builds a Retrofit service from ApiClientFactory, runs the
 * call, throws HttpException on a non-success status and IllegalStateException on a null body. The
 * public wrappers either defer that fetch onto a network scheduler or run it at once on the
 * caller's thread. Goods lists, subscription lists and the member live in in-memory caches that
 * clear() resets, and the member is also saved to BigMemberCache as an error fallback.
 */
package com.liulishuo.center.subscription

import android.util.SparseArray
import androidx.annotation.WorkerThread
import com.liulishuo.center.utils.BigMemberCache
import com.liulishuo.logging.Logger
import com.liulishuo.model.response.ModelResponse
import com.liulishuo.model.common.CommonResponseModel
import com.liulishuo.model.common.ConsumeVoucherRequestModel
import com.liulishuo.model.common.ConsumeVoucherResponseModel
import com.liulishuo.model.common.ListResponseWrapperModel
import com.liulishuo.model.common.UsableVouchersModel
import com.liulishuo.model.common.UserCurrentJournalModel
import com.liulishuo.model.common.UserGoodVoucher
import com.liulishuo.model.event.ChangeDifficultyEvent
import com.liulishuo.model.subscription.DefaultJournalGoodsModel
import com.liulishuo.model.subscription.GoodStatus
import com.liulishuo.model.subscription.GoodsModel
import com.liulishuo.model.subscription.MemberModel
import com.liulishuo.model.subscription.SubscriptionModel
import com.liulishuo.model.subscription.UserGoodsSubscription
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ApiVersion
import com.liulishuo.net.api.ApiVersionAnnotation
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.helper.JsonUtils
import com.liulishuo.sdk.runtime.AppSchedulers
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import io.reactivex.Single
import io.reactivex.functions.Function3
import java.io.IOException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

object SubscriptionHelper {

    private const val TAG = "SubscriptionHelper"

    /**
     * Goods lists keyed by category; no refresh flag bypasses this, so an entry stays until
     * clear() is called.
     */
    private val goodsListCache = SparseArray<List<GoodsModel>>()
    /**
     * Subscription lists keyed by category. fetchSubscriptions reads this only when refresh is
     * false but writes it on every successful fetch.
     */
    private val subscriptionListCache = SparseArray<List<UserGoodsSubscription>>()
    /**
     * Last member model fetched from the network; null means the next non-refresh fetchMember call
     * goes to the network.
     */
    private var cachedMember: MemberModel? = null

    /**
     * Blocking fetch of one category's goods list. A cached list is returned without a request. An
     * empty list is non-null, so it is cached and reused like any other.
     */
    @WorkerThread
    private fun fetchGoodsList(category: Int): List<GoodsModel> {
        Logger.d(TAG, "get goods list category = $category")
        val cache = goodsListCache.get(category)
        if (cache != null) {
            Logger.d(TAG, "get goods list category = $category from cache: $cache")
            return cache
        }
        val response = ApiClientFactory.createDefault()
                .createService(SubscriptionApi::class.java, ExecutionType.CommonType)
                .getGoodsByCategory(category)
                .execute()
        if (!response.isSuccessful) {
            throw HttpException(response)
        }
        // A missing body or missing items field fails the call instead of yielding an empty list,
        // and nothing is cached then.
        val result = response.body()?.items ?: throw IllegalStateException(
                "null return"
        )
        Logger.d(TAG, "get goods list category = $category result: $result")
        goodsListCache.put(category, result)
        return result
    }

    /**
     * The fetch runs on the calling thread while this function executes, and the returned Deferred
     * is already complete. Errors are thrown from this call, not from await, so callers must
     * already be off the main thread.
     */
    fun getGoodsListAsync(
            category: Int
    ): Deferred<List<GoodsModel>> =
            CompletableDeferred(fetchGoodsList(category))

    /**
     * Blocking fetch of the user's subscriptions in one category, each paired with its goods
     * details. With refresh true the cache is skipped for reading only.
     */
    @WorkerThread
    private fun fetchSubscriptions(category: Int, refresh: Boolean = false): List<UserGoodsSubscription> {
        Logger.d(TAG, "get user subscription list category = $category, refresh = $refresh")
        if (!refresh) {
            val cache = subscriptionListCache.get(category)
            if (cache != null) {
                Logger.d(TAG, "get user subscription list category = $category from cache: $cache")
                return cache
            }
        }
        val response = ApiClientFactory.createDefault()
                .createService(SubscriptionApi::class.java, ExecutionType.CommonType)
                .getUserSubscriptionsByCategory(category)
                .execute()
        if (!response.isSuccessful) {
            throw HttpException(response)
        }
        // Each subscription triggers a separate, uncached fetchGoods request, in list order. A
        // list of 5 makes 6 requests in all, and if any goods request fails the whole call throws
        // and nothing is cached.
        val result = response.body()?.items?.map {
            UserGoodsSubscription.create(it, fetchGoods(it.goodsUid))
        } ?: throw IllegalStateException(
                "null return"
        )
        Logger.d(TAG, "get user subscription list category = $category, refresh = $refresh result: $result")
        subscriptionListCache.put(category, result)
        return result
    }

    /**
     * RxJava 1 wrapper; the fetch starts on subscription, on the app network scheduler.
     */
    fun getSubscriptionsObservable(category: Int, refresh: Boolean): Observable<List<UserGoodsSubscription>> =
            Observable.fromCallable {
                fetchSubscriptions(category, refresh)
            }.subscribeOn(AppSchedulers.getNetworkScheduler())

    /**
     * RxJava 2 wrapper, scheduled on the RxJava 2 network scheduler.
     */
    fun getSubscriptionsSingle(category: Int, refresh: Boolean = false): Single<List<UserGoodsSubscription>> =
            Single.fromCallable { fetchSubscriptions(category, refresh) }
                    .subscribeOn(DefaultRxSchedulers.getNetworkScheduler())

    /**
     * Runs the fetch now on the caller's thread and wraps the result in a completed Deferred.
     */
    fun getSubscriptionsAsync(category: Int, refresh: Boolean = false): Deferred<List<UserGoodsSubscription>> =
            CompletableDeferred(fetchSubscriptions(category, refresh))

    /**
     * Blocking read of the user's selected journal. It returns null when none is selected and
     * never caches.
     */
    @WorkerThread
    private fun fetchCurrentJournal(): UserCurrentJournalModel? {
        Logger.d(TAG, "get current journal")
        val response = ApiClientFactory.createDefault()
                .createService(SubscriptionApi::class.java, ExecutionType.CommonType)
                .getCurrentJournal()
                .execute()
        if (!response.isSuccessful) {
            throw HttpException(response)
        }
        // The body is read as a raw string so an empty body can be told apart before JSON parsing.
        val str = response.body()?.string() ?: throw IllegalStateException(
                "null return"
        )
        // An empty body or an empty JSON object means no journal is selected
        if (str.isEmpty() || str == "{}") {
            Logger.d(TAG, "get current journal result is empty return null")
            return null
        } else {
            val result = JsonUtils.getObject(str, UserCurrentJournalModel::class.java)
            // A parsed journal with an empty goodsUid is an error rather than "no journal", so
            // subscribers see a failure instead of null.
            if (result.goodsUid.isEmpty()) {
                throw IllegalStateException("goodsUid is null, so return")
            }
            Logger.d(TAG, "get current journal result: $result")
            return result
        }
    }

    fun getCurrentJournalObservable(): Observable<UserCurrentJournalModel?> =
            Observable.fromCallable { fetchCurrentJournal() }.subscribeOn(AppSchedulers.getNetworkScheduler())

    /**
     * RxJava 2 cannot emit null, so a missing journal is sent as a model with an empty goodsUid.
     * Callers must check for that empty uid.
     */
    fun getCurrentJournalRx2(): io.reactivex.Observable<UserCurrentJournalModel> =
            io.reactivex.Observable.fromCallable {
                fetchCurrentJournal() ?: UserCurrentJournalModel("")
            }.subscribeOn(DefaultRxSchedulers.getNetworkScheduler())

    fun getCurrentJournalAsync(): Deferred<UserCurrentJournalModel?> =
            CompletableDeferred(fetchCurrentJournal())

    /**
     * Matches on goodsUid and returns the first hit or null. A null model makes the key null, so
     * only a subscription with a null goodsUid could match.
     */
    fun findCurrentSubscription(subscriptionList: List<UserGoodsSubscription>, model: UserCurrentJournalModel?): UserGoodsSubscription? {
        return subscriptionList.find { it.goodsUid == model?.goodsUid }
    }

    /**
     * The journal is fetched first; if none is set, the subscription request is skipped. The
     * subscription list comes from the cache when one exists for the category.
     */
    @WorkerThread
    private fun findCurrentSubscriptionForCategory(category: Int): UserGoodsSubscription? {
        val currentJournal = fetchCurrentJournal() ?: return null
        val subscriptionList = fetchSubscriptions(category)
        return findCurrentSubscription(subscriptionList, currentJournal)
    }

    /**
     * Same lookup as getCurrentSubscriptionAsync, fixed to category 1.
     */
    fun getCurrentSubscription(): Observable<UserGoodsSubscription?> =
            Observable.fromCallable { findCurrentSubscriptionForCategory(1) }.subscribeOn(AppSchedulers.getNetworkScheduler())

    /**
     * Emits the goodsUid of the first subscription in the category, or null when the list is
     * empty.
     */
    fun fetchServerGoodsUid(category: Int, refresh: Boolean): Observable<String?> =
            Observable.fromCallable { fetchSubscriptions(category, refresh).firstOrNull()?.goodsUid }.subscribeOn(AppSchedulers.getNetworkScheduler())

    fun getCurrentSubscriptionAsync(category: Int): Deferred<UserGoodsSubscription?> =
            CompletableDeferred(findCurrentSubscriptionForCategory(category))

    /**
     * Blocking goods-details request by uid. It is never cached, so every call hits the network.
     */
    @WorkerThread
    private fun fetchGoods(goodsUid: String): GoodsModel {
        Logger.d(TAG, "get goods info by uid [$goodsUid]")
        val response = ApiClientFactory.createDefault()
                .createService(SubscriptionApi::class.java, ExecutionType.CommonType)
                .getGoodsInfo(goodsUid)
                .execute()
        if (!response.isSuccessful) {
            throw HttpException(response)
        }
        val result = response.body() ?: throw IllegalStateException(
                "null return"
        )
        Logger.d(TAG, "get goods info by uid [$goodsUid] result: $result")
        // The uid comes from the argument, not the response; only title and status are taken from
        // the server.
        return GoodsModel(goodsUid, result.title, result.status)
    }

    fun getGoodsObservable(goodsUid: String): Observable<GoodsModel> =
            Observable.fromCallable { fetchGoods(goodsUid) }
                    .subscribeOn(AppSchedulers.getNetworkScheduler())

    fun getGoodsAsync(goodsUid: String): Deferred<GoodsModel> =
            CompletableDeferred(fetchGoods(goodsUid))

    fun getGoodsSingle(goodsUid: String): Single<GoodsModel> =
            Single.fromCallable { fetchGoods(goodsUid) }
                    .subscribeOn(DefaultRxSchedulers.getNetworkScheduler())

    /**
     * Posts the new current journal. The ChangeDifficultyEvent goes out only when the server
     * reports success and notify is true. No cache is touched, so cached subscriptions stay as
     * they were.
     */
    @WorkerThread
    private fun setCurrentJournal(goodsUid: String, notify: Boolean): CommonResponseModel {
        Logger.d(TAG, "set current journal to [$goodsUid]")
        val journalModel = UserCurrentJournalModel(goodsUid)
        val response = ApiClientFactory.createDefault()
                .createService(SubscriptionApi::class.java, ExecutionType.CommonType)
                .setCurrentJournal(journalModel)
                .execute()
        if (!response.isSuccessful) {
            throw HttpException(response)
        }
        val result = response.body() ?: throw IllegalStateException(
                "null return"
        )
        Logger.d(TAG, "set current journal to [$goodsUid] result: $result")
        if (result.success && notify) {
            HandlerRegistry.getDefaultChain().dispatch(ChangeDifficultyEvent(goodsUid))
        }
        return result
    }

    fun setCurrentJournalObservable(goodsUid: String, notify: Boolean = true): Observable<CommonResponseModel> =
            Observable.fromCallable { setCurrentJournal(goodsUid, notify) }
                    .subscribeOn(AppSchedulers.getNetworkScheduler())

    fun setCurrentJournalAsync(goodsUid: String, notify: Boolean = true): Deferred<CommonResponseModel> =
            CompletableDeferred(setCurrentJournal(goodsUid, notify))

    /**
     * Blocking request for the user's available vouchers; no caching.
     */
    @WorkerThread
    @Throws(IOException::class)
    private fun fetchVoucher(): UserGoodVoucher {
        val response = ApiClientFactory.createDefault()
                .createService(VoucherApi::class.java, ExecutionType.CommonType)
                .getAvailableVouchers()
                .execute()
        if (!response.isSuccessful) {
            throw HttpException(response)
        }
        val result = response.body() ?: throw IllegalStateException(
                "null return"
        )
        Logger.d(TAG, "voucher result: $result")
        return result
    }

    @Throws(IOException::class)
    fun getVoucherAsync(): Deferred<UserGoodVoucher> =
            CompletableDeferred(fetchVoucher())

    /**
     * Blocking request for vouchers usable on a goods item. When goodsUid is null, Retrofit leaves
     * the query parameter out.
     */
    @WorkerThread
    @Throws(IOException::class)
    private fun fetchUsableVouchers(goodsUid: String?): UsableVouchersModel {
        val response = ApiClientFactory.createDefault()
                .createService(VoucherApi::class.java, ExecutionType.CommonType)
                .getUsableVouchers(goodsUid)
                .execute()
        if (!response.isSuccessful) {
            throw HttpException(response)
        }
        val result = response.body() ?: throw IllegalStateException(
                "null return"
        )
        Logger.d(TAG, "usableVouchers result: $result")
        return result
    }

    fun getUsableVouchersObservable(goodsUid: String?): Observable<UsableVouchersModel> =
            Observable.fromCallable { fetchUsableVouchers(goodsUid) }
                    .subscribeOn(AppSchedulers.getNetworkScheduler())

    /**
     * Blocking voucher consumption; it is only called through consumeVoucherSingle, which moves it
     * to the network scheduler.
     */
    @Throws(IOException::class)
    private fun consumeVoucher(model: ConsumeVoucherRequestModel): ConsumeVoucherResponseModel {
        val response = ApiClientFactory.createDefault()
                .createService(VoucherApi::class.java, ExecutionType.CommonType)
                .consumeVoucher(model)
                .execute()
        if (!response.isSuccessful) {
            throw HttpException(response)
        }
        val result = response.body() ?: throw IllegalStateException(
                "null return"
        )
        Logger.d(TAG, "consume voucher result: $result")
        return result
    }

    fun consumeVoucherSingle(consume: ConsumeVoucherRequestModel): Single<ConsumeVoucherResponseModel> =
            Single.fromCallable { consumeVoucher(consume) }
                    .subscribeOn(DefaultRxSchedulers.getNetworkScheduler())

    /**
     * Unlike the other Async functions, this one does not block: the Coroutines service returns a
     * Deferred straight from the call adapter.
     */
    fun getDefaultJournalAsync(): Deferred<DefaultJournalGoodsModel> {
        return ApiClientFactory.createDefault()
                .createService(SubscriptionApi::class.java, ExecutionType.Coroutines)
                .getDefaultJournalCoroutine()
    }

    /**
     * The RxJava 1 service returns the Observable directly, so scheduling depends on its call
     * adapter rather than subscribeOn.
     */
    fun getDefaultJournalObservable(): Observable<DefaultJournalGoodsModel> {
        return ApiClientFactory.createDefault()
                .createService(SubscriptionApi::class.java, ExecutionType.RxJava)
                .getDefaultJournalRx()
    }

    /**
     * Blocking member fetch with an in-memory cache. Every network result also overwrites
     * BigMemberCache, which getLocalMemberFallback reads on errors.
     */
    @WorkerThread
    @Throws(IOException::class)
    private fun fetchMember(refresh: Boolean): MemberModel {
        Logger.d("SubscriptionHelper", "get member model")
        if (!refresh) {
            val cache = cachedMember
            if (cache != null) {
                Logger.d("SubscriptionHelper", "get memberModel from cache: $cache")
                return cache
            }
        }
        val response = ApiClientFactory.createDefault()
                .createService(MemberApi::class.java, ExecutionType.CommonType)
                .getMemberSubscription()
                .execute()
        if (!response.isSuccessful) {
            throw HttpException(response)
        }
        val str = response.body()?.string() ?: throw IllegalStateException(
                "null return"
        )
        // An empty body or "{}" maps to the shared MemberModel.DEFAULT instance. isPaidSingle
        // relies on that exact instance to mean "not a member".
        val result = if (str.isEmpty() || str == "{}") {
            MemberModel.DEFAULT
        } else {
            JsonUtils.getObject(str, MemberModel::class.java)
        }
        Logger.d("SubscriptionHelper", "get memberModel from net: $result")
        cachedMember = result
        BigMemberCache.save(result)
        return result
    }

    /**
     * With isHandleError true, any fetch error is replaced by the member saved in BigMemberCache,
     * or DEFAULT, so the stream does not fail.
     */
    fun getMemberObservable(refresh: Boolean = false, isHandleError: Boolean = false): Observable<MemberModel> {
        var source = Observable.fromCallable { fetchMember(refresh) }
        if (isHandleError) {
            source = source.onErrorReturn {
                getLocalMemberFallback(it)
            }
        }
        return source.subscribeOn(AppSchedulers.getNetworkScheduler())
    }

    /**
     * RxJava 2 counterpart of getMemberObservable with the same error fallback.
     */
    fun getMemberSingle(refresh: Boolean = false, isHandleError: Boolean = false): Single<MemberModel> {
        var source = Single.fromCallable { fetchMember(refresh) }
        if (isHandleError) {
            source = source.onErrorReturn {
                getLocalMemberFallback(it)
            }
        }
        return source.subscribeOn(DefaultRxSchedulers.getNetworkScheduler())
    }

    /**
     * Runs synchronously on the caller's thread. With isHandleError false, fetch errors are thrown
     * from this call.
     */
    @Throws(IOException::class)
    fun getMemberAsync(refresh: Boolean = false, isHandleError: Boolean = false): Deferred<MemberModel> {
        val member = if (isHandleError) {
            try {
                fetchMember(refresh)
            } catch (e: Exception) {
                getLocalMemberFallback(e)
            }
        } else {
            fetchMember(refresh)
        }
        return CompletableDeferred(member)
    }

    /**
     * Combines three independent checks, each turning its own error into false. The result is
     * false only if all three are false or failed. The member check forces a refresh, while both
     * subscription checks use the cache when one exists.
     */
    fun isPaidSingle(): Single<Boolean> {
        return Single.zip(
                getSubscriptionsSingle(1)
                        .map { it.isNotEmpty() }
                        .onErrorReturn { false },
                getSubscriptionsSingle(2)
                        .map { it.isNotEmpty() }
                        .onErrorReturn { false },
                getMemberSingle(true, false)
                        .map { it !== MemberModel.DEFAULT }
                        .onErrorReturn { false },
                Function3 { hasJournalSubs: Boolean,
                            hasBookSubs: Boolean,
                            isMember: Boolean ->
                    Logger.e(
                            "SubscriptionHelper",
                            "isPaid: $hasJournalSubs,$hasBookSubs, $isMember"
                    )
                    // Example: categories 1 and 2 return empty lists, and the member fetch returns
                    // a parsed non-default model, so false, false, true gives true.
                    hasJournalSubs
                            || hasBookSubs
                            || isMember
                })
    }

    /**
     * Logs the error, then returns the member saved by the last successful network fetch, or
     * DEFAULT if none was saved.
     */
    private fun getLocalMemberFallback(e: Throwable): MemberModel {
        Logger.logException(TAG, e, "Failed to fetch MemberModel")
        val member = BigMemberCache.getCachedMember() ?: MemberModel.DEFAULT
        Logger.d("SubscriptionHelper", "get memberModel from local: $member")
        return member
    }

    /**
     * Fetches the overall subscription list on each subscribe and emits Success with the first
     * item whose goodsUid matches, or Empty when none does.
     */
    fun getSubscriptionByGoodsSingle(goodsUid: String): Single<ModelResponse<SubscriptionModel>> {
        return ApiClientFactory.createDefault()
                .createService(SubscriptionApi::class.java, ExecutionType.RxJava2)
                .getUserSubscriptionsSingle()
                .map { response ->
                    val model = response.items.find {
                        it.goodsUid == goodsUid
                    }
                    model?.let {
                        ModelResponse.Success(it)
                    } ?: ModelResponse.Empty
                }
    }

    /**
     * RxJava 1 version of getSubscriptionByGoodsSingle with the same Success/Empty mapping.
     */
    fun getSubscriptionByGoodsObservable(goodsUid: String): Observable<ModelResponse<SubscriptionModel>> {
        return ApiClientFactory.createDefault()
                .createService(SubscriptionApi::class.java, ExecutionType.RxJava)
                .getUserSubscriptionsObservable()
                .map { response ->
                    val model = response.items.find {
                        it.goodsUid == goodsUid
                    }
                    model?.let {
                        ModelResponse.Success(it)
                    } ?: ModelResponse.Empty
                }
    }

    /**
     * Fetches synchronously on the calling thread and returns a completed Deferred.
     */
    @Throws(IOException::class)
    fun getSubscriptionListAsync(): Deferred<List<SubscriptionModel>> {
        return CompletableDeferred(fetchSubscriptionList())
    }

    /**
     * Blocking fetch of the overall subscription list without goods details or caching.
     */
    @Throws(IOException::class)
    private fun fetchSubscriptionList(): List<SubscriptionModel> {
        val response = ApiClientFactory.createDefault()
                .createService(SubscriptionApi::class.java, ExecutionType.CommonType)
                .getUserSubscriptions()
                .execute()
        if (!response.isSuccessful) {
            throw HttpException(response)
        }

        val model = response.body() ?: throw IllegalStateException(
                "null return"
        )
        Logger.d(TAG, "SubscriptionModel: $model")
        return model.items
    }

    /**
     * RxJava 2 version of fetchSubscriptionList without logging or caching.
     */
    fun getSubscriptionListSingle(): Single<List<SubscriptionModel>> {
        return ApiClientFactory.createDefault()
                .createService(SubscriptionApi::class.java, ExecutionType.RxJava2)
                .getUserSubscriptionsSingle()
                .map { it.items }
    }

    /**
     * Resets all three in-memory caches, so the next reads go to the network. BigMemberCache keeps
     * its saved member.
     */
    fun clear() {
        Logger.d(TAG, "clear all cache")
        goodsListCache.clear()
        subscriptionListCache.clear()
        cachedMember = null
    }

    /**
     * Body of the goods-details response; fetchGoods reads only its title and status.
     */
    private data class GoodsInfoModel(
            val title: String,
            val uid: String,
            val status: GoodStatus
    )

    /**
     * Retrofit endpoints for goods, subscriptions and the current journal. The same
     * overall-subscriptions path is declared with three return types so each execution type has a
     * matching adapter.
     */
    @ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
    private interface SubscriptionApi {

        @GET("goods")
        fun getGoodsByCategory(
                @Query("category") category: Int
        ): Call<ListResponseWrapperModel<GoodsModel>>

        @GET("user_goods_subscriptions")
        fun getUserSubscriptionsByCategory(
                @Query("category") category: Int
        ): Call<ListResponseWrapperModel<SubscriptionModel>>

        /**
         * Typed as a raw body so fetchCurrentJournal can treat an empty or "{}" body as "no
         * journal" before parsing.
         */
        @GET("user_current_journal")
        fun getCurrentJournal(): Call<ResponseBody>

        @POST("user_current_journal")
        fun setCurrentJournal(@Body journal: UserCurrentJournalModel): Call<CommonResponseModel>

        @GET("goods/{goodsUid}")
        fun getGoodsInfo(
                @Path("goodsUid") goodsUid: String
        ): Call<GoodsInfoModel>

        /**
         * The coroutine and Rx declarations below hit the same path and differ only in return
         * type.
         */
        @GET("goods/default_journal")
        fun getDefaultJournalCoroutine(): Deferred<DefaultJournalGoodsModel>

        @GET("goods/default_journal")
        fun getDefaultJournalRx(): Observable<DefaultJournalGoodsModel>

        @GET("user_goods_subscriptions/overall")
        fun getUserSubscriptions(): Call<ListResponseWrapperModel<SubscriptionModel>>

        @GET("user_goods_subscriptions/overall")
        fun getUserSubscriptionsObservable(): Observable<ListResponseWrapperModel<SubscriptionModel>>

        @GET("user_goods_subscriptions/overall")
        fun getUserSubscriptionsSingle(): Single<ListResponseWrapperModel<SubscriptionModel>>
    }

    /**
     * Retrofit endpoints for listing, filtering and consuming the user's goods vouchers.
     */
    @ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
    private interface VoucherApi {

        @GET("user_goods_vouchers/available")
        fun getAvailableVouchers(): Call<UserGoodVoucher>

        @GET("user_goods_vouchers/usable")
        fun getUsableVouchers(
                @Query("goodsUid") goodsUid: String?
        ): Call<UsableVouchersModel>

        @POST("user_goods_vouchers/consume")
        fun consumeVoucher(
                @Body consume: ConsumeVoucherRequestModel
        ): Call<ConsumeVoucherResponseModel>
    }

    /**
     * The member response is a raw body so fetchMember can map an empty or "{}" body to
     * MemberModel.DEFAULT.
     */
    @ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
    private interface MemberApi {

        @GET("member/subscription")
        fun getMemberSubscription(): Call<ResponseBody>
    }
}
