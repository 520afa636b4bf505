/*
 * Ignores the incoming ABGroup and replaces it with the join-code state from GroupJoinCodeHelper.
 * The result is converted with toObservable so it can be returned from an RxJava 2 flatMap; the
 * group value never reaches the lookup.
 */
package com.liulishuo.vira.today.viewmodel

import com.liulishuo.center.abtest.model.ABGroup
import com.liulishuo.center.group.GroupJoinCodeHelper
import com.liulishuo.center.group.GroupJoinCodeHelper.JoinCodeState

import io.reactivex.functions.Function
import io.reactivex.Observable

private object FetchGroupMapper : Function<ABGroup, Observable<JoinCodeState>> {
    override fun apply(origin: ABGroup) =
            origin.fetchGroup()

    fun ABGroup.fetchGroup(): Observable<JoinCodeState> {
        return GroupJoinCodeHelper.getJoinCodeState().toObservable()
    }
}
