/*
 * Collects RxJava 1 subscriptions into one composite per string tag, held in a single shared
 * instance. Callers reach it through shared or getInstance(), which return the same object.
 */
package com.liulishuo.ui.extension

import rx.Subscription
import rx.subscriptions.CompositeSubscription

/**
 * 按tag管理RxJava产生的Subscription对象
 */
class SubscriptionBag private constructor() {

    companion object {
        val shared = SubscriptionBag()

        fun getInstance(): SubscriptionBag {
            return shared
        }
    }

    private val map: MutableMap<String, CompositeSubscription> = mutableMapOf()

    /**
     * Creates the tag's composite on first use and stores it back, so repeated tags share one
     * composite.
     */
    fun add(subscription: Subscription, tag: String) {
        var compositeSubscription = this.map[tag]
        if (compositeSubscription == null) {
            compositeSubscription = CompositeSubscription()
        }
        compositeSubscription.add(subscription)
        this.map[tag] = compositeSubscription
    }
}
