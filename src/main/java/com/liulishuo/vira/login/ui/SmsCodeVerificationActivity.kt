/*
 * Shows the screen where the user enters the SMS code sent to their mobile number, driven by a
 * RespondSMSWithoutCode passed in through start. initView reads that object, shows the number,
 * starts a 60-second resend countdown and wires up the code field and the resend button. Both
 * listeners read lastSmsRespond, so it must be assigned before either can fire. Entering six
 * characters sends the code for verification, and a resend replaces lastSmsRespond, clears the
 * field and restarts the countdown.
 */
package com.liulishuo.vira.login.ui

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.liulishuo.center.monitor.MonitorManager
import com.liulishuo.logging.Logger
import com.liulishuo.russell.RespondSMSWithoutCode
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.ViraDialog
import com.liulishuo.ui.extension.initToolbarWithNav
import com.liulishuo.ui.extension.showKeyboard
import com.liulishuo.vira.login.R
import com.liulishuo.vira.login.utils.RussellLoginHelper
import com.liulishuo.vira.login.utils.recordMobileThrowable
import com.liulishuo.vira.login.widget.SmsCodeEditText
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit

class SmsCodeVerificationActivity : BaseActivity() {

    companion object {
        /**
         * Stores the response under the same "key.sms.respond" extra that initView reads back; if
         * only one of the two keys changes, initView finds nothing and finishes.
         */
        fun start(
            context: Context,
            respondSMSWithoutCode: RespondSMSWithoutCode
        ) {
            val intent = Intent(context, SmsCodeVerificationActivity::class.java)
            intent.putExtra("key.sms.respond", respondSMSWithoutCode)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.activity_sms_code_verification

    private lateinit var lastSmsRespond: RespondSMSWithoutCode

    override fun initView() {
        val respondSMSWithoutCode = intent.getParcelableExtra<RespondSMSWithoutCode>("key.sms.respond")
        // A missing extra is recorded and the activity closes before lastSmsRespond is assigned,
        // so none of the listeners below are ever attached to read an unset lateinit.
        if (null == respondSMSWithoutCode) {
            MonitorManager.recordMobileThrowable(100010102, "Russell短信验证对象获取为空")
            Logger.d("SmsCodeVerificationActivity", "respondSMSWithoutCode is null, process terminated")
            finish()
            return
        }

        initUmsContext("login", "enter_vcode")

        lastSmsRespond = respondSMSWithoutCode
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        initToolbarWithNav(
            toolbar = toolbar,
            onclickListener = View.OnClickListener {
                onBackPressed()
            }
        )

        val tvHasBeenSendTo = findViewById<TextView>(R.id.tv_has_been_sent_to)
        tvHasBeenSendTo.text = lastSmsRespond.mobile

        // 60 second resend countdown; the resend button shows again when it completes
        val countdown: () -> Unit = {
            addDisposable(
                Flowable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS, DefaultRxSchedulers.getTraceScheduler())
                    .doOnSubscribe {
                        // Runs on subscription and hides the resend button, so it cannot be tapped
                        // again while a countdown is running.
                        val tvResendCountdown = findViewById<TextView>(R.id.tv_resend_countdown)
                        tvResendCountdown.visibility = View.VISIBLE

                        val tvResend = findViewById<TextView>(R.id.tv_resend)
                        tvResend.visibility = View.GONE
                    }
                    .subscribe({
                        val tvResendCountdown = findViewById<TextView>(R.id.tv_resend_countdown)
                        // intervalRange emits 0 to 59, one per second and starting at once, so the
                        // label counts 60 down to 1; the last tick, value 59, shows 1.
                        tvResendCountdown.text = getString(R.string.login_resend_countdown, 60 - it)
                    }, {
                        Logger.e("SmsCodeVerificationActivity", it, "error occurred when countdown executing")
                    }, {
                        // Completion comes after the final tick, and swaps the countdown label
                        // back for the resend button.
                        val tvResendCountdown = findViewById<TextView>(R.id.tv_resend_countdown)
                        tvResendCountdown.visibility = View.GONE

                        val tvResend = findViewById<TextView>(R.id.tv_resend)
                        tvResend.visibility = View.VISIBLE
                    })
            )
        }

        val tvResend = findViewById<TextView>(R.id.tv_resend)
        tvResend.setOnClickListener(ResendClickListener(countdown))

        val etSmsCode = findViewById<SmsCodeEditText>(R.id.et_sms_code)
        etSmsCode.addTextChangedListener(SmsCodeTextWatcher())

        countdown()

        etSmsCode.postDelayed({
            etSmsCode.showKeyboard()
        }, 1000)
    }

    override fun onBackPressed() {
        doUmsAction("click_back")
        // The dialog is built non-cancelable, and only the positive button finishes the activity;
        // the negative one just records the cancel.
        ViraDialog()
            .setCancelable(false)
            .setMessage(R.string.login_exit_dialog_message)
            .setNegativeButton(R.string.login_exit_dialog_negative) { _, _ ->
                doUmsAction("cancel_back")

            }.setPositiveButton(R.string.login_exit_dialog_positive) { _, _ ->
                doUmsAction("sure_back")

                finish()
            }.show()
    }

    private inner class SmsCodeTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val etSmsCode = findViewById<SmsCodeEditText>(R.id.et_sms_code)
            val code = etSmsCode.text?.toString()
            // verify as soon as the full 6-digit code is entered
            if (null != code && 6 == code.length) {
                // Sends the current lastSmsRespond, so after a resend the newest response is used;
                // the callback given here empties the field.
                RussellLoginHelper.verifySmsCode(this@SmsCodeVerificationActivity, code, lastSmsRespond, {
                    findViewById<SmsCodeEditText>(R.id.et_sms_code).setText(null)
                })
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    private inner class ResendClickListener(private val countdown: () -> Unit) : View.OnClickListener {
        override fun onClick(view: View?) {
            doUmsAction("click_send_again")

            // The callback stores the new response for later verifications, clears any partly
            // typed code and restarts the countdown.
            RussellLoginHelper.resendSmsCode(this@SmsCodeVerificationActivity, lastSmsRespond.mobile) {
                lastSmsRespond = it

                findViewById<SmsCodeEditText>(R.id.et_sms_code).setText(null)

                countdown()
            }
        }

    }
}
