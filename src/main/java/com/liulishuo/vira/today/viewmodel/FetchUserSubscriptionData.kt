/*
 * Starts the current-journal and subscription requests as deferred values, then switches to the
 * main thread to publish the matched current subscription together with the full subscription
 * list.
 */
package com.liulishuo.vira.today.viewmodel

import com.liulishuo.center.subscription.SubscriptionHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun TodayVM.fetchUserSubscriptionData() {


    val currentJournal = SubscriptionHelper.getCurrentJournalAsync()
    val userSubscriptionList = SubscriptionHelper.getSubscriptionsAsync(1)

    // The LiveData value is set inside the main-thread context; both awaits suspend here, and
    // awaiting userSubscriptionList twice returns the same completed result.
    withContext(Dispatchers.Main) {
        hasMoreData = true
        goodsSubscriptionLiveData.value = TodayVM.UserGoodsSubscriptionWrapper(
                SubscriptionHelper.findCurrentSubscription(
                        userSubscriptionList.await(),
                        currentJournal.await()),

                userSubscriptionList.await())
    }
}
