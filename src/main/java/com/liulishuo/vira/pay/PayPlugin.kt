/*
 * Fetches a package by UPC and then its payment methods, and opens the pay page on the main thread
 * with both wrapped together. If loading payment methods fails, every PaymentMethod value is used
 * instead. A failed package request is not recovered here and goes to the subscriber's error
 * handling.
 */
package com.liulishuo.vira.pay

import android.content.Context
import com.liulishuo.center.plugin.PluginBase
import com.liulishuo.center.plugin.impl.TopicSubscriber
import com.liulishuo.model.pay.PackageModel
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.ui.observer.ProgressSubscriber
import com.liulishuo.vira.pay.api.PackageApi
import com.liulishuo.vira.pay.api.PaymentMethodApi
import com.liulishuo.vira.pay.model.PaymentMethod
import com.liulishuo.vira.pay.model.WrappedPackageModel
import com.liulishuo.vira.pay.ui.PayActivity
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class PayPlugin : PluginBase(), TopicSubscriber {

    override fun init() {
        // The qualified call runs TopicSubscriber's init rather than PluginBase's.
        super<TopicSubscriber>.init()
    }

    /**
     * The returned Subscription lets the caller cancel both requests and the page launch.
     */
    override fun subscribeToTopic(context: Context, upc: String, orderSource: String): Subscription {
        return ApiClientFactory.createDefault()
                .createService(PackageApi::class.java, ExecutionType.RxJava)
                .getPackageByUpc(upc)
                .flatMap { loadPaymentMethods(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(WrappedPackageSubscriber(context, upc, orderSource, context))
    }

    private fun loadPaymentMethods(pack: PackageModel): Observable<WrappedPackageModel> {
        return ApiClientFactory.createDefault()
                .createService(PaymentMethodApi::class.java, ExecutionType.RxJava)
                .getPaymentMethods()
                .flatMap { Observable.just(WrappedPackageModel(pack, it)) }
                // falls back to all payment methods when loading fails
                .onErrorReturn { WrappedPackageModel(pack, PaymentMethod.values().toList()) }
    }

    // Opens the pay page once the package and its payment methods are loaded
    class WrappedPackageSubscriber(private val context: Context,
                                   private val upc: String,
                                   private val orderSource: String,
                                   activityContext: Context) : ProgressSubscriber<WrappedPackageModel>(activityContext) {
        /**
         * The parent onNext runs before PayActivity is started with the wrapped package, the UPC
         * and the order source.
         */
        override fun onNext(t: WrappedPackageModel) {
            super.onNext(t)
            PayActivity.start(context, upc, orderSource, t)
        }
    }
}
