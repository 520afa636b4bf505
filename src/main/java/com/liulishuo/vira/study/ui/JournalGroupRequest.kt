/*
 * Builds one journal group for a goods uid from four requests: the subscription for that goods,
 * the member state, the access limitations and the accessible range. Observable.zip waits for one
 * item from each source and combines them into a JournalGroupModel, and an error from any source
 * ends the combined stream with that error. Each combined result is logged through
 * JournalGroupLogger.
 */
package com.liulishuo.vira.study.ui

import com.liulishuo.center.subscription.SubscriptionHelper
import com.liulishuo.model.response.ModelResponse
import com.liulishuo.model.subscription.MemberModel
import com.liulishuo.model.subscription.Status
import com.liulishuo.model.subscription.SubscriptionModel
import com.liulishuo.model.today.JournalGroupModel
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.vira.study.api.AccessApi
import com.liulishuo.vira.study.model.AccessibleModel
import com.liulishuo.vira.study.model.LimitationsModel
import rx.Observable
import rx.functions.Func1
import rx.functions.Func4

internal class JournalGroupRequest(private val activity: StudyActivity) : Func1<String?, Observable<JournalGroupModel>> {

    override fun call(goodsUid: String?): Observable<JournalGroupModel> {
        val subscriptionHelper = SubscriptionHelper
        // A null goods uid throws a NullPointerException here, before any request is built.
        val subscriptionModelObservable = subscriptionHelper.getSubscriptionByGoodsObservable(goodsUid!!)
        val memberModelObservable = subscriptionHelper.getMemberObservable(true)
        val limitationObservable = ApiClientFactory.createDefault().createService(AccessApi::class.java, ExecutionType.RxJava).limitations
        val accessibleModelObservable = ApiClientFactory.createDefault().createService(AccessApi::class.java, ExecutionType.RxJava).getAccessible(goodsUid)
        return Observable.zip(subscriptionModelObservable, memberModelObservable, limitationObservable, accessibleModelObservable,
                Func4<ModelResponse<SubscriptionModel>?, MemberModel, LimitationsModel, AccessibleModel, JournalGroupModel>
                { response, memberModel, limitations, accessible ->
                    val sub = response?.element
                    val status = sub?.status ?: Status.UNKNOWN
                    val startedAt = sub?.startedAt ?: -1L
                    val isMember = memberModel.active
                    val from = accessible.from
                    val to = accessible.to
                    val auditionPeriod = activity.roundMinutesToHours(limitations.auditionDuration)
                    JournalGroupModel(status, startedAt, isMember, from, to, auditionPeriod, goodsUid)
                }).doOnNext(
                JournalGroupLogger
        )
    }
}
