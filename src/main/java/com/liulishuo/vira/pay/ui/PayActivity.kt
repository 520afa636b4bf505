/*
 * Shows one purchasable package, lets the user pay for it with Alipay or WeChat Pay, and closes
 * itself once the server reports the order as paid. A caller passes the upc, order source, package
 * and allowed payment methods through start(). initView reads them back, fills the screen and
 * wires the buttons. Paying first creates a server order, whose id is kept in orderId and in saved
 * state, and then hands the returned pay parameters to the matching SDK helper. Each onResume with
 * a known order id asks the server for the order status, and a "paid" status posts the purchase
 * events and ends the activity.
 */
package com.liulishuo.vira.pay.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.liulishuo.analytics.AppsFlyerAnalytics
import com.liulishuo.brick.ums.UmsKeyValue
import com.liulishuo.center.monitor.MonitorManager
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.lingopay.library.alipay.AliPayHelper
import com.liulishuo.lingopay.library.alipay.AliPayInfoImpl
import com.liulishuo.lingopay.library.callback.PayCallback
import com.liulishuo.lingopay.library.wechatpay.WechatPayHelper
import com.liulishuo.lingopay.library.wechatpay.WechatPayInfoImpl
import com.liulishuo.logging.Logger
import com.liulishuo.model.event.PurchaseSuccessEvent
import com.liulishuo.model.pay.PackageModel
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.config.LMAppConfig
import com.liulishuo.net.config.LMConfig
import com.liulishuo.net.prefs.SharedPrefs
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.helper.DeviceUtils
import com.liulishuo.sdk.runtime.AppInfo
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.runIfBothNotNull
import com.liulishuo.ui.extension.showToast
import com.liulishuo.ui.observer.ProgressSubscriber
import com.liulishuo.vira.flutter.center.event.EventCenter
import com.liulishuo.vira.pay.R
import com.liulishuo.vira.pay.api.OrderApi
import com.liulishuo.vira.pay.model.PayStatusModel
import com.liulishuo.vira.pay.model.PaymentMethod
import com.liulishuo.vira.pay.model.WrappedPackageModel
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.activity_pay.*
import rx.android.schedulers.AndroidSchedulers

class PayActivity : BaseActivity() {

    companion object PayLauncher {

        /**
         * Packs the launch arguments into an Intent under the same extra keys that initView reads
         * back. The payment methods travel as their enum names, so a package allowing only WeChat
         * becomes the array ["WECHAT"].
         */
        fun start(context: Context,
                  upc: String,
                  orderSource: String,
                  wrapped: WrappedPackageModel) {
            with(Intent(context, PayActivity::class.java)) {
                putExtra("extra.upc", upc)
                putExtra("extra.source", orderSource)
                putExtra("extra.package", wrapped.packageModel)

                val modeList = wrapped.modeList
                // Turning the list into a String array keeps the extra readable with
                // getStringArrayExtra, and PaymentMethod.valueOf restores each entry on the other
                // side.
                putExtra("extra.mode", modeList.map { it.name }.toTypedArray())

                context.startActivity(this)
            }
        }

        /**
         * formats cents into Chinese-Yuan string
         */
        private fun formatCents(totalCents: Int): String = if (0 == totalCents % 100) {
            "${totalCents / 100}"
        } else {
            // Only amounts with leftover cents reach this branch. For example, 1990 gives 1990 %
            // 100 = 90, so the result is "19.90". A whole amount such as 3000 takes the branch
            // above and gives "30" with no decimals.
            DecimalFormat("0.00").format(totalCents / 100.0f)
        }

    }

    /**
     * Built when the activity object is created, so every order, pay-parameter and status request
     * in this class shares one Retrofit-style service that returns RxJava observables.
     */
    private val apiService: OrderApi = ApiClientFactory.createDefault()
            .createService(OrderApi::class.java, ExecutionType.RxJava)

    private var packageModel: PackageModel? = null
    private var orderSource: String? = null

    /**
     * Set as soon as createOrder emits, before the pay parameters arrive. It is kept across
     * instance-state saves and is what onResume uses to decide whether to poll.
     */
    private var orderId: String? = null
    /**
     * Stays null until initView has checked all the launch arguments, so onResume cannot poll with
     * a half-initialised screen.
     */
    private var upc: String? = null

    override fun getLayoutId(): Int = R.layout.activity_pay

    override fun initView() {
        val storedUpc = SharedPrefs.getInstance().getString("key.upc")
        // a stored upc only takes effect in debuggable builds
        val upc: String? = if (AppInfo.isDebuggable() && !TextUtils.isEmpty(storedUpc)) {
            storedUpc
        } else {
            intent.getStringExtra("extra.upc")
        }
        packageModel = intent.getParcelableExtra("extra.package")
        orderSource = intent.getStringExtra("extra.source")

        // A missing mode extra means every PaymentMethod is allowed. valueOf throws for a name
        // that no enum constant matches.
        val availablePayModes: List<PaymentMethod> = intent
                .getStringArrayExtra("extra.mode")
                ?.map { PaymentMethod.valueOf(it) } ?:
                PaymentMethod.values().toList()

        // Any of the three launch values being null aborts the screen. The event is reported, the
        // activity finishes, and upc is never stored, so onResume will not poll.
        if (upc == null || packageModel == null || orderSource == null) {
            // reports the missing order info to the monitor
            MonitorManager
                    .getMonitor()
                    .onEvent("pay",
                            10003,
                            "100030201-\u8ba2\u5355\u4fe1\u606f\u4e3a\u7a7a")

            Logger.debug(this, "upc, package model or order source has not been assigned, process terminated!")
            finish()
            return
        } else {
            // orderSource is already known to be non-null here, so this only separates an empty
            // source, which omits the order_source key, from a real one.
            if (orderSource?.isEmpty() ?: true) {
                initUmsContext("pay", "order",
                        UmsKeyValue("upc", upc),
                        UmsKeyValue("clickable_payment", availablePayModes.toString()),
                        UmsKeyValue("commerce_id", DeviceUtils.getDeviceId(this)))
            } else {
                initUmsContext("pay", "order",
                        UmsKeyValue("upc", upc),
                        UmsKeyValue("order_source", orderSource),
                        UmsKeyValue("clickable_payment", availablePayModes.toString()),
                        UmsKeyValue("commerce_id", DeviceUtils.getDeviceId(this)))
            }
        }

        this.upc = upc

        tv_sku_title.text = packageModel?.title
        // A null package or price falls back to 0 cents, which formats as "0".
        tv_sku_price.text = getString(R.string.pay_price_rmb_placeholder,
                formatCents(packageModel?.priceInCents ?: 0))
        tv_sku_description.text = packageModel?.packageInfo

        iv_close.setOnClickListener {
            doUmsAction("click_close")
            finish()
        }

        tv_eula.setOnClickListener {
            val webPlugin = PluginRegistry2.getWebPlugin()
            val eulaUrl = LMAppConfig.ServiceUrls.getPaymentAgreementUrl()
            webPlugin.launch(this, eulaUrl)
        }

        // Alipay is the preselected method. The visibility checks at the end of initView can still
        // change this.
        status_ali.isSelected = true
        status_wechat.isSelected = false
        fl_ali_pay.setOnClickListener {
            status_ali.isSelected = true
            status_wechat.isSelected = false
        }
        fl_wechat_pay.setOnClickListener {
            status_ali.isSelected = false
            status_wechat.isSelected = true
        }

        btn_pay.setOnClickListener {
            // The pay button acts on whichever status view is selected. If neither is selected, a
            // click does nothing.
            if (status_ali.isSelected) {
                doUmsAction("click_pay", UmsKeyValue("payment_method", "alipay"))
                payWithAlipay(upc)
            } else if (status_wechat.isSelected) {
                doUmsAction("click_pay", UmsKeyValue("payment_method", "wechat"))
                payWithWechat(upc)
            }
        }

        // These two checks run after the default selection and in this order. If the mode list
        // lacks both methods, both rows are hidden and the second check leaves Alipay selected.
        if (!availablePayModes.contains(PaymentMethod.ALIPAY)) {
            fl_ali_pay.visibility = View.GONE
            status_ali.isSelected = false
            status_wechat.isSelected = true
        }

        if (!availablePayModes.contains(PaymentMethod.WECHAT)) {
            fl_wechat_pay.visibility = View.GONE
            status_ali.isSelected = true
            status_wechat.isSelected = false
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        // Restoring the order id lets the following onResume check the status of an order created
        // before the activity was recreated.
        orderId = savedInstanceState?.getString("key.order.id")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("key.order.id", orderId)
        super.onSaveInstanceState(outState)
    }

    /**
     * Creates an order for the upc, records its id, then fetches the Alipay parameters for that
     * same order and launches the Alipay SDK on the main thread. Because orderId is stored in
     * doOnNext, a later failure fetching parameters still leaves an order id for onResume to poll.
     */
    private fun payWithAlipay(upc: String) {
        apiService
                .createOrder(upc)
                .doOnNext { orderId = it.orderId }
                .flatMap { apiService.getAlipayPayParams(it.orderId) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ProgressSubscriber<AliPayInfoImpl>(this@PayActivity) {
                    override fun onNext(t: AliPayInfoImpl) {
                        super.onNext(t)

                        AliPayHelper().pay(this@PayActivity, t, object : PayCallback<String> {
                            override fun onSuccess() {
                                // A successful payment is reported to analytics but does not close
                                // the screen. Finishing happens only when pollPaymentStatus sees
                                // "paid".
                                val priceInCents = packageModel?.priceInCents ?: 0
                                showToast(R.string.pay_process_complete)
                                doUmsAction("pay_result",
                                        UmsKeyValue("payment_method", "alipay"),
                                        UmsKeyValue("status", "success"))
                                doUmsAction("order_pay_result",
                                        UmsKeyValue("device_id", DeviceUtils.getDeviceId(application)),
                                        UmsKeyValue("order_price", formatCents(priceInCents)))
                                // Revenue is sent as raw cents while order_price is formatted
                                // yuan. For 1990 cents these are "1990" and "19.90".
                                AppsFlyerAnalytics.event("af_purchase")
                                        .revenue(priceInCents.toString())
                                        .track(this@PayActivity)
                                Logger.debug(this@PayActivity, "Ali pay success")
                            }

                            override fun onFailure(message: String) {
                                MonitorManager
                                        .getMonitor()
                                        .onEvent("pay", 10003, "100030202-\u652f\u4ed8\u5b9d\u5931\u8d25$message")
                                doUmsAction("pay_result",
                                        UmsKeyValue("payment_method", "alipay"),
                                        UmsKeyValue("status", "failed"))
                                Logger.error(this@PayActivity, "Ali pay failed $message")
                            }

                            override fun cancel() {
                                doUmsAction("pay_result",
                                        UmsKeyValue("payment_method", "alipay"),
                                        UmsKeyValue("status", "cancel"))
                                Logger.debug(this@PayActivity, "Ali pay cancelled")
                            }
                        })
                    }
                })
                .run(::addSubscription)
    }

    /**
     * Mirrors payWithAlipay. The only differences are that the parameters come from
     * getWechatPayParams and the payment is handed to a WechatPayHelper obtained with the
     * configured app id.
     */
    private fun payWithWechat(upc: String) {
        apiService
                .createOrder(upc)
                .doOnNext { orderId = it.orderId }
                .flatMap { apiService.getWechatPayParams(it.orderId) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ProgressSubscriber<WechatPayInfoImpl>(this@PayActivity) {
                    override fun onNext(t: WechatPayInfoImpl) {
                        super.onNext(t)

                        // The helper is requested with both this activity and the app id from
                        // LMConfig, and pay receives the activity again together with the server
                        // parameters.
                        WechatPayHelper.getInstance(this@PayActivity, LMConfig.AppIdConfig.getAppId())
                                .pay(this@PayActivity, t, object : PayCallback<String> {
                                    override fun onSuccess() {
                                        val priceInCents = packageModel?.priceInCents ?: 0
                                        showToast(R.string.pay_process_complete)
                                        doUmsAction("pay_result",
                                                UmsKeyValue("payment_method", "wechat"),
                                                UmsKeyValue("status", "success"))
                                        doUmsAction("order_pay_result",
                                                UmsKeyValue("device_id", DeviceUtils.getDeviceId(application)),
                                                UmsKeyValue("order_price", formatCents(priceInCents)))
                                        // Same purchase tracking as the Alipay path: cents as
                                        // revenue, formatted yuan as order_price.
                                        AppsFlyerAnalytics.event("af_purchase")
                                                .revenue(priceInCents.toString())
                                                .track(this@PayActivity)
                                        Logger.debug(this@PayActivity, "Wechat pay success")
                                    }

                                    override fun onFailure(message: String) {
                                        MonitorManager
                                                .getMonitor()
                                                .onEvent("pay", 10003, "100030203-\u5fae\u4fe1\u5931\u8d25$message")
                                        doUmsAction("pay_result",
                                                UmsKeyValue("payment_method", "wechat"),
                                                UmsKeyValue("status", "failed"))
                                        Logger.error(this@PayActivity, "Wechat pay failed $message")
                                    }

                                    override fun cancel() {
                                        doUmsAction("pay_result",
                                                UmsKeyValue("payment_method", "wechat"),
                                                UmsKeyValue("status", "cancel"))
                                        Logger.debug(this@PayActivity, "Wechat pay cancelled")
                                    }
                                })
                    }
                })
                .run(::addSubscription)
    }

    override fun onResume() {
        super.onResume()

        // Polling needs both values, and both exist only after a valid initView and a created
        // order. Each resume, including the return from the payment app, triggers one status
        // request rather than a repeating poll.
        runIfBothNotNull(orderId, upc) { orderId, upc ->
            pollPaymentStatus(orderId = orderId, upc = upc)
        }
    }

    /**
     * Requests the order status once. If the nested order status is exactly "paid", it posts a
     * PurchaseSuccessEvent for the upc and the global purchase event, then finishes. Any other
     * status, or a null at any level, leaves the screen open.
     */
    private fun pollPaymentStatus(orderId: String, upc: String) = apiService
            .getOrderStatus(orderId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ProgressSubscriber<PayStatusModel>(this@PayActivity) {
                override fun onNext(payStatusModel: PayStatusModel?) {
                    super.onNext(payStatusModel)

                    payStatusModel
                            ?.order
                            ?.status
                            ?.apply {
                                // The literal is compared on the left so a missing status cannot
                                // throw.
                                if ("paid" == this) {
                                    HandlerRegistry.getDefaultChain().post(PurchaseSuccessEvent(upc))
                                    EventCenter.postEvent("vira.event.purchase.success")

                                    finish()
                                }
                            }
                }
            })
            .run(::addSubscription)

}
