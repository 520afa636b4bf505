/*
 * Shows a confirmation screen for exchanging a voucher for a book, and performs the exchange.
 * Arguments arrive by router injection into the annotated fields. initView checks them and closes
 * the screen if any is missing; otherwise it fills in the text and wires the two buttons. Confirm
 * sends the code and goods id through SubscriptionHelper, reduces the response to a success flag,
 * holds a true result for three seconds, then handles it on the main thread. Either outcome shows
 * a toast, records an analytics action and finishes the activity.
 */
package com.liulishuo.vira.pay.ui

import android.widget.Button
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.liulishuo.brick.ums.UmsKeyValue
import com.liulishuo.center.subscription.SubscriptionHelper
import com.liulishuo.logging.Logger
import com.liulishuo.model.common.ConsumeVoucherRequestModel
import com.liulishuo.model.common.ConsumeVoucherResponseModel
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.sdk.toast.ToastHelper
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.observer.SingleModalObservable
import com.liulishuo.vira.RouterHelper
import com.liulishuo.vira.flutter.center.event.EventCenter
import com.liulishuo.vira.pay.R
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

@Route(path = "/pay/book/voucher_alert")
class ConsumeVoucherActivity : BaseActivity() {
    @Autowired(name = "code")
    @JvmField
    var voucherCode: String? = null

    @Autowired(name = "goodsUid")
    @JvmField
    var goodsUid: String? = null

    @Autowired(name = "bookTitle")
    @JvmField
    var bookTitle: String? = null

    @Autowired(name = "accessChannel")
    @JvmField
    var accessChannel: String? = null

    /**
     * The -1 default is negative, so a missing count fails the check in initView.
     */
    @Autowired(name = "voucherSize")
    @JvmField
    var voucherSize: Int = -1

    @Autowired(name = "remainDays")
    @JvmField
    var remainDays: Int = -1

    override fun getLayoutId(): Int = R.layout.activity_consume_voucher

    override fun initView() {
        // Must run before the fields are read, or every check sees the defaults and the screen
        // closes at once.
        RouterHelper.inject(this)

        // check params
        val localVoucherCode = voucherCode
        // Copied into vals because mutable properties cannot be smart-cast. The click lambdas
        // capture these snapshots.
        val localGoodsUid = goodsUid
        val localBookTitle = bookTitle
        val localVoucherSize = voucherSize
        val localRemainDays = remainDays
        val localAccessChannel = accessChannel

        // After this check, isNullOrEmpty lets the strings be treated as non-null, so they pass to
        // consumeVoucher as String.
        if (localVoucherCode.isNullOrEmpty()
                || localGoodsUid.isNullOrEmpty()
                || UiUtils.isNullOrNegative(localVoucherSize)
                || localBookTitle.isNullOrEmpty()
                || UiUtils.isNullOrNegative(localRemainDays)
                || localAccessChannel.isNullOrEmpty()) {

            Logger.logDebug(this@ConsumeVoucherActivity, """
                get illegal params: 
                code -> $localVoucherCode 
                goodsUid -> $localGoodsUid
                voucherSize -> $localVoucherSize
                bookTitle -> $localBookTitle
                remainDays -> $localRemainDays
                accessChannel -> $localAccessChannel
                """.trimIndent())
            // finish does not end initView, so return stops the rest of the view setup from
            // running.
            finish()
            return
        }
        // initUmsContext
        initUmsContext("study_plan", "voucher_exchange",
                UmsKeyValue("access_channel", localAccessChannel))

        // The voucher count fills the placeholder in the pay_exchange_content string.
        findViewById<TextView>(R.id.mTvContent).text =
                String.format(ContextHolder.getString(R.string.pay_exchange_content),
                        localVoucherSize)

        findViewById<Button>(R.id.mBtnConfirm).setOnClickListener {
            doUmsAction("click_exchange_confirm", UmsKeyValue("book_title", localBookTitle))
            consumeVoucher(localVoucherCode,
                    localGoodsUid,
                    localBookTitle,
                    localRemainDays)
        }

        // Cancelling closes the screen without sending any request.
        findViewById<TextView>(R.id.mBtnCancel).setOnClickListener {
            doUmsAction("click_exchange_cancel")
            finish()
        }
    }

    /**
     * A true or false result always ends in a toast and finish. onError is not overridden here, so
     * failures fall to SingleModalObservable's own handling.
     */
    private fun consumeVoucher(code: String, goodsUid: String, bookTitle: String, remainDays: Int) {
        SubscriptionHelper
                .consumeVoucherSingle(
                        ConsumeVoucherRequestModel(code, goodsUid)
                )
                .map(SuccessExtractor)
                .flatMap(SuccessDelayMapper)
                .observeOn(DefaultRxSchedulers.getMainThreadScheduler())
                .safeSubscribeWith(object : SingleModalObservable<Boolean>(this) {
                    override fun onSuccess(success: Boolean) {
                        if (success) {
                            doUmsAction("voucher_success")
                            ToastHelper.showText(ContextHolder.getContext(),
                                    String.format(
                                            ContextHolder.getString(R.string.pay_exchange_success_content),
                                            bookTitle,
                                            remainDays
                                    )
                            )
                            // Posted only for a successful exchange, for listeners outside this
                            // screen.
                            EventCenter.postEvent("vira.event.book.voucher.exchange_success")
                        } else {
                            doUmsAction("voucher_failed")
                            ToastHelper.showText(ContextHolder.getContext(),
                                    ContextHolder.getString(R.string.pay_exchange_failed_content)
                            )
                        }
                        // Base handling runs after the toast; finish then closes the screen for
                        // both outcomes.
                        super.onSuccess(success)
                        finish()
                    }
                })
    }

    /**
     * Reduces the server response to its success flag, the only part used later.
     */
    private object SuccessExtractor : Function<ConsumeVoucherResponseModel, Boolean> {
        override fun apply(response: ConsumeVoucherResponseModel) = response.success
    }

    // successful results are delivered after a three second delay
    private object SuccessDelayMapper : Function<Boolean, SingleSource<Boolean>> {
        /**
         * delay runs on RxJava's computation scheduler by default, hence the observeOn main thread
         * in consumeVoucher. For example, true emits after 3 s and false emits at once.
         */
        override fun apply(success: Boolean) =
                Single.just(success).let {
                    if (success) {
                        it.delay(3, TimeUnit.SECONDS)
                    } else {
                        it
                    }
                }
    }

    companion object
}
