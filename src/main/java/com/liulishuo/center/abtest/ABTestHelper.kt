/*
 * Resolves a user's A/B test group, with an RxJava path and a suspending path. Both paths return
 * the group from the shared cache unless forceRefresh is set. Otherwise they fetch it over the
 * network and store successful results by test name. On any failure they hand back the caller's
 * fallback group without caching it.
 */
package com.liulishuo.center.abtest

import com.liulishuo.center.abtest.model.ABGroup
import com.liulishuo.center.abtest.model.ABResponseModel
import com.liulishuo.center.abtest.model.ABTests
import com.liulishuo.logging.Logger
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import io.reactivex.Observable
import java.util.concurrent.ConcurrentHashMap

object ABTestHelper {

    /**
     * Keyed by the test's name string and shared by both paths, so a group fetched by one is
     * served by the other. Nothing here removes entries.
     */
    val cache = ConcurrentHashMap<String, ABGroup>()

    // 以下是老版的调用，尽量使用协程版本
    fun getGroupRx(abTest: ABTests, defaultGroup: ABGroup, forceRefresh: Boolean = false) = getGroupRxByName(abTest.value, defaultGroup, forceRefresh)

    fun getGroupRxByName(abTestName: String, defaultGroup: ABGroup, forceRefresh: Boolean): Observable<ABGroup> {
        if (!forceRefresh && cache.containsKey(abTestName)) {
            return Observable.just(cache[abTestName])
        } else {
            // onErrorReturn sits after doOnNext, so defaultGroup is emitted on error but never
            // cached, and the next call retries the request.
            return requestAbGroupRx2(abTestName)
                    .observeOn(DefaultRxSchedulers.getTraceScheduler())
                    .doOnNext { group -> cache[abTestName] = group }
                    .onErrorReturn { defaultGroup }
        }
    }

    suspend fun getGroupAsync(tests: ABTests, group: ABGroup, forceRefresh: Boolean = false): ABGroup {
        // 走缓存
        val cachedGroup = cache[tests.value]
        if (!forceRefresh && cachedGroup != null) return cachedGroup

        // 请求网络
        val response: ABResponseModel =
                try {
                    // 异步等待结果(在 await 中会挂起)
                    fetchResponseAsync(tests.value).await()
                } catch (e: Exception) {
                    Logger.logException("ABTestHelper", e, "error occurred")
                    // Network or await failures return the fallback uncached, so a later call will
                    // try again.
                    return group
                }

        // The cache is written only after response.group is read without throwing. Any exception
        // there also yields the fallback group.
        return try {
            response.group.also {
                cache[tests.value] = it
            }
        } catch (e: Exception) {
            Logger.logException("ABTestHelper", e, "error occurred")
            group
        }
    }
}
