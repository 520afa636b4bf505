/*
 * Builds the two A/B test requests on a default API client. One is an RxJava2 stream mapped down
 * to just the group. The other is a coroutine Deferred carrying the full response.
 */
package com.liulishuo.center.abtest

import com.liulishuo.center.abtest.model.ABGroup
import com.liulishuo.center.abtest.model.ABResponseModel
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import io.reactivex.Observable
import kotlinx.coroutines.Deferred

fun requestAbGroupRx2(abTestName: String): Observable<ABGroup> {
    return ApiClientFactory.createDefault()
            .createService(ABTestApi::class.java, ExecutionType.RxJava2)
            .fetchAbTestSingle(abTestName)
            .map { it.group }
}

/**
 * Returns the whole ABResponseModel; extracting the group and catching errors from await are left
 * to the caller.
 */
fun fetchResponseAsync(abTestName: String): Deferred<ABResponseModel> {
    return ApiClientFactory.createDefault()
            .createService(ABTestApi::class.java, ExecutionType.Coroutines)
            .fetchAbTestDeferred(abTestName)
}
