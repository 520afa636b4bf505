/*
 * Works out the purchase state of a book and calls the matching bottom-bar configurer on the main
 * thread. An RxJava chain first settles on a BookEvent. Premium books always go to the goods
 * subscription lookup, and other books skip it when membership is active. A Cancelled result is
 * then refined through a usable-voucher lookup. The subscription is handed to the activity, and
 * debuggable builds also get a long press that opens the reader directly.
 */
package com.liulishuo.vira.book.ui

import com.liulishuo.center.subscription.SubscriptionHelper
import com.liulishuo.model.common.UsableVoucherModel
import com.liulishuo.model.subscription.Status
import com.liulishuo.sdk.runtime.AppInfo
import com.liulishuo.sdk.runtime.AppSchedulers
import com.liulishuo.ui.observer.DefaultSubscriber
import com.liulishuo.ui.widget.LoadingButtonView
import com.liulishuo.vira.book.R
import com.liulishuo.vira.book.model.BookBriefModel
import com.liulishuo.vira.book.model.BookEvent
import rx.Observable

internal class BookIntroActivityConfigBottomBarFetchPurchaseStatus1(private val activity: BookIntroActivity, private val brief: BookBriefModel, private val configStartRead: () -> Unit, private val configNotStarted: (Long) -> Unit, private val configVoucher: (UsableVoucherModel, Int) -> Unit, private val configPurchase: () -> Unit, private val bookId: String) : () -> Unit {
    override fun invoke() {
        // Status in course gives Dismissed, and not started gives Started with its start time.
        // Anything else, including a null element, gives Cancelled.
        val getBookEvent = {
            SubscriptionHelper.getSubscriptionByGoodsObservable(brief.goodsUid)
                    .map { response ->
                        val subscription = response.element
                        when (subscription?.status) {
                            Status.STATUS_IN_COURSE -> BookEvent.Dismissed
                            // The !! is reached only after status matched, so subscription cannot
                            // be null here.
                            Status.STATUS_NOT_STARTED -> BookEvent.Started(subscription!!.startedAt)
                            else -> BookEvent.Cancelled
                        }
                    }
        }
        val subscription = Observable
                .just(brief.isPremium)
                .flatMap<BookEvent> { isPremium ->
                    if (isPremium) {
                        getBookEvent()
                    } else {
                        SubscriptionHelper
                                .getMemberObservable(true)
                                .flatMap<BookEvent> { member ->
                                    if (member.active)
                                        // An active member gets Dismissed without the goods
                                        // subscription being queried, so the button becomes start
                                        // reading.
                                        Observable.just<BookEvent>(BookEvent.Dismissed)
                                    else
                                        getBookEvent()
                                }
                    }
                }
                .flatMap { event ->
                    if (event is BookEvent.Cancelled) {
                        // Only Cancelled triggers a voucher query. The first voucher plus the item
                        // count becomes VoucherUsed, while an empty list keeps Cancelled so
                        // purchase is configured.
                        SubscriptionHelper
                                .getUsableVouchersObservable(brief.goodsUid)
                                .map { vouchersModel ->
                                    vouchersModel.items.firstOrNull()?.let { BookEvent.VoucherUsed(it, vouchersModel.items.size) }
                                            ?: event
                                }
                    } else {
                        Observable.just<BookEvent>(event)
                    }
                }
                .observeOn(AppSchedulers.getMainThreadScheduler())
                .subscribe(object : DefaultSubscriber<BookEvent>() {
                    // Dismissed, Started and VoucherUsed each get their own configurer with the
                    // event's data. Every other event, in practice Cancelled, falls to
                    // configPurchase.
                    override fun onNext(event: BookEvent) {
                        super.onNext(event)
                        when (event) {
                            is BookEvent.Dismissed -> {
                                configStartRead()
                            }
                            is BookEvent.Started -> {
                                configNotStarted(event.startedAt)
                            }
                            is BookEvent.VoucherUsed -> {
                                configVoucher(event.voucher, event.quantity)
                            }
                            else -> {
                                configPurchase()
                            }
                        }
                    }
                })
        // The activity keeps the subscription, and this object holds no reference to it
        // afterwards.
        activity.addSubscription(subscription)

        if (AppInfo.isDebuggable()) {
            activity.findViewById<LoadingButtonView>(R.id.loading_button_view).isLongClickable = true
            activity.findViewById<LoadingButtonView>(R.id.loading_button_view).setOnLongClickListener {
                BookReadActivity.launch(activity,
                        BookReadActivity.LaunchParameter(brief.makeBook(bookId)))
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                true
            }
        }
    }
}
