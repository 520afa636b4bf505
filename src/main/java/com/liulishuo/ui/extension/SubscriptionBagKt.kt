/*
 * Files a subscription under a tag in the shared SubscriptionBag.
 */
package com.liulishuo.ui.extension

import rx.Subscription

fun Subscription.addToBag(tag: String) {
    SubscriptionBag.getInstance().add(this, tag)
}
