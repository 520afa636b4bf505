package com.liulishuo.vira.today.viewmodel

import com.liulishuo.center.subscription.SubscriptionHelper

import kotlinx.coroutines.ax
import kotlinx.coroutines.withContext

private suspend fun TodayVM.fetchUserSubscriptionData() {


    // Both Deferred values exist before either is awaited, so the two fetches can overlap.
    val currentJournal = SubscriptionHelper.instance.currentJournalAsync
    val userSubscriptionList = SubscriptionHelper.instance.getSubscriptionsAsync(1)

    withContext(ax.aBJ()) {
        hasMoreData = true
        // The subscription list is awaited twice, and a completed Deferred returns the same result
        // each time.
        goodsSubscriptionLiveData.value = TodayVM.UserGoodsSubscriptionWrapper(
                SubscriptionHelper.instance.findCurrentSubscription(
                        userSubscriptionList.await(),
                        currentJournal.await()),

                userSubscriptionList.await())
    }
}
