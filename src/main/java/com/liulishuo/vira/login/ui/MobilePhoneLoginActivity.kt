/*
 * Collects a phone number and country code, and enables the SMS-code button only while
 * libphonenumber accepts the picked country code plus the typed digits. It checks again on each
 * edit and each country change. The title comes from a boolean extra that start sets. The button
 * asks RussellLoginHelper for a code sent to the plus-prefixed number, and its callback opens
 * SmsCodeVerificationActivity with the value it passes back.
 */
package com.liulishuo.vira.login.ui

import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.initToolbarWithNav
import com.liulishuo.ui.extension.showKeyboard
import com.liulishuo.ui.extension.safeToLong
import com.liulishuo.vira.login.R
import com.liulishuo.vira.login.utils.RussellLoginHelper

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import io.michaelrocks.libphonenumber.android.Phonenumber

import kotlinx.android.synthetic.main.activity_mobile_login.*

class MobilePhoneLoginActivity : BaseActivity() {

    companion object {
        /**
         * Sets the "key.is.register" extra that initView reads to pick the title.
         */
        fun start(context: Context, isFromSignUp: Boolean) {
            context.startActivity(Intent(context, MobilePhoneLoginActivity::class.java).apply {
                this.putExtra("key.is.register", isFromSignUp)
            })
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_mobile_login

    override fun initView() {
        initUmsContext("login", "login_phone")

        initToolbarWithNav(toolbar, View.OnClickListener { onBackPressed() })

        // A missing extra counts as true, so the register title is shown.
        tv_title.setText(
            if (intent.getBooleanExtra(
                    "key.is.register",
                    true
                )
            ) {
                R.string.login_mobile_phone_register
            } else {
                R.string.login_mobile_phone_login
            }
        )

        // Created once here and captured by the local checkPhoneNumber, so each check reuses it.
        val phoneUtil = PhoneNumberUtil.createInstance(this)

        // Refreshes three views at once: it copies the picker's code into the fake country-code
        // label, shows the clear icon only when there is text, and enables the button from the
        // validity result.
        fun checkPhoneNumber() {
            tv_fake_country_code.text =
                country_code_picker.selectedCountryCodeWithPlus
            iv_clear.visibility = if (et_phone.text.isNullOrEmpty()) View.GONE else View.VISIBLE
            btn_get_sms_code.isEnabled = phoneUtil.isValidNumber(
                Phonenumber.PhoneNumber()
                    .setCountryCode(country_code_picker.selectedCountryCodeAsInt)
                    .setNationalNumber(
                        et_phone.text.toString().safeToLong()
                    )
            )
        }

        country_code_picker.setOnCountryChangeListener {
            checkPhoneNumber()
        }

        et_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {
                // letterSpacing exists only from API 21, so older devices skip it; an emptied
                // field returns to zero spacing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (et_phone.text.isEmpty()) {
                        et_phone.letterSpacing = 0f
                    } else {
                        et_phone.letterSpacing = 0.075f
                    }
                }
                checkPhoneNumber()
            }
        })

        iv_clear.setOnClickListener {
            // Clearing the text fires afterTextChanged, which hides the clear icon and runs the
            // validity check again.
            et_phone.text = null
        }

        btn_get_sms_code.setOnClickListener {
            doUmsAction("click_verify_code")
            RussellLoginHelper.requestSmsCode(
                this,
                country_code_picker.selectedCountryCodeWithPlus + et_phone.text.toString()
            ) {
                SmsCodeVerificationActivity.start(this, it)
            }
        }

        et_phone.postDelayed({
            et_phone.showKeyboard()
        }, 1000)

        // Sets the label, clear icon and button state before any input arrives.
        checkPhoneNumber()
    }
}
