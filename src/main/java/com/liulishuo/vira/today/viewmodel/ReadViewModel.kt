/*
 * Decides from the user's subscriptions whether the read tab shows and which presale page it
 * loads. shouldShowTab fetches the subscriptions and caches them in mSubscriptions.
 * getTabUrlIfNeed reads that cache, so it can skip the journal request only after shouldShowTab
 * has emitted. Work runs on the IO scheduler and results arrive on the main thread.
 */
package com.liulishuo.vira.today.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.liulishuo.center.subscription.SubscriptionHelper
import com.liulishuo.model.subscription.Category
import com.liulishuo.model.subscription.Status
import com.liulishuo.model.subscription.SubscriptionModel
import com.liulishuo.model.subscription.SubscriptionState
import com.liulishuo.net.config.LMConfig
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import io.reactivex.Observable

class ReadViewModel(application: Application) : AndroidViewModel(application) {
    private var mSubscriptions: List<SubscriptionModel>? = null
    /**
     * Last emitted URL; later calls emit nothing while the URL stays the same.
     */
    private var currentPresaleUrl: String? = null
    fun shouldShowTab(): Observable<Boolean> {
        // The tab is hidden only when some subscription has more than three days left.
        return getSubscriptionState()
            .map { it != SubscriptionState.EXIST_OVER_THREE_DAY }
            .subscribeOn(DefaultRxSchedulers.getIoScheduler())
            .observeOn(DefaultRxSchedulers.getMainThreadScheduler())
    }

    private fun getSubscriptionState(): Observable<SubscriptionState> {
        return SubscriptionHelper
            .getSubscriptions()
            .map {
                mSubscriptions = it
                return@map when {
                    it.isEmpty() -> {
                        SubscriptionState.NO_PURCHASE
                    }
                    // Example: remainDays of 2 and 5 give EXIST_OVER_THREE_DAY; a lone 3 gives
                    // ALL_LESS_THREE_DAY, because the test is strictly greater than 3.
                    it.count { it.remainDays > 3 } > 0 -> {
                        SubscriptionState.EXIST_OVER_THREE_DAY
                    }
                    else -> {
                        SubscriptionState.ALL_LESS_THREE_DAY
                    }
                }
            }
            .toObservable()
    }

    fun getTabUrlIfNeed(): Observable<String> {
        // Null when subscriptions are not loaded yet or no in-course member plan exists; the goods
        // id then comes from the current journal.
        val isInFirstPlan =
            mSubscriptions?.firstOrNull { it.category == Category.MEMBER && it.status == Status.STATUS_IN_COURSE }
        val observable = if (isInFirstPlan != null) {
            Observable.just(isInFirstPlan.goodsUid)
        } else {
            SubscriptionHelper.getUserCurrentJournal()
                .map { it.goodsUid }
        }
        return observable
            .map {
                LMConfig.WebPage.Presale.getUrl(it, activity_module_channel_id)
            }
            // 链接未变化时不再发射
            .filter { it != currentPresaleUrl }
            .map {
                currentPresaleUrl = it
                it
            }
            .subscribeOn(DefaultRxSchedulers.getIoScheduler())
            .observeOn(DefaultRxSchedulers.getMainThreadScheduler())
    }

    /**
     * Anything but "true" in any letter case, or any thrown error, yields false.
     */
    fun isOpenHomeActivityTab() = try {
        "${LMConfig.OnlineConfig.getValue(
            "isOpenHomeActivityTab"
        )}".toBoolean()
    } catch (e: Throwable) {
        false
    }

    companion object {
        const val TAG = "ReadViewModel"
        const val activity_module_channel_id = "activity_module"

    }

}
