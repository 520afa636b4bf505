/*
 * Finds the goodsUid in a user's subscription list that matches a target goodsUid, and also writes
 * the target into a shared Ref so its owner can read it later.
 */
package com.liulishuo.vira.today.viewmodel

import com.liulishuo.model.subscription.UserGoodsSubscription

import kotlin.jvm.internal.Ref

import rx.functions.Func2

private class GoodsUidFinder(private val goodsUid: Ref.ObjectRef<String?>) : Func2<String?, List<UserGoodsSubscription>?, String?> {
    override fun call(targetGoodsUid: String?, userSubscriptionList: List<UserGoodsSubscription>?) =
            findGoodsUid(targetGoodsUid, userSubscriptionList)

    fun findGoodsUid(targetGoodsUid: String?, userSubscriptionList: List<UserGoodsSubscription>?): String? {
        // Set before the search, so the ref holds the target even when the list is null or empty.
        goodsUid.element = targetGoodsUid
        // Without a match this ends up as the last subscription's goodsUid
        var foundGoodsUid: String? = null
        // Example: target "b" over a, b, c returns "b"; target "z" returns "c"; a null or empty
        // list returns null.
        userSubscriptionList?.forEach {
            foundGoodsUid = it.goodsUid
            if (it.goodsUid == targetGoodsUid) {
                return foundGoodsUid
            }
        }
        return foundGoodsUid
    }
}
