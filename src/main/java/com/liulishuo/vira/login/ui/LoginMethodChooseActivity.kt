/*
 * Shows the choice of login method: WeChat login goes through RussellLoginHelper, phone login
 * opens MobilePhoneLoginActivity, and account login opens AccountLoginActivity. Every button tap
 * first records a doUmsAction event under the login_type_list context.
 */
package com.liulishuo.vira.login.ui

import android.content.Intent
import android.view.View
import com.liulishuo.sdk.runtime.AppInfo
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.initToolbarWithNav
import com.liulishuo.vira.login.R
import com.liulishuo.vira.login.utils.RussellLoginHelper
import kotlinx.android.synthetic.main.activity_login_method_choose.*

class LoginMethodChooseActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_login_method_choose

    override fun initView() {
        initUmsContext("login", "login_type_list")

        // The toolbar's navigation icon acts like the back button.
        initToolbarWithNav(toolbar, View.OnClickListener { onBackPressed() })
        btn_wechat_login.setOnClickListener {
            doUmsAction("click_login_wechat")
            RussellLoginHelper.loginWithWechat(this)
        }

        btn_mobile_phone_login.setOnClickListener {
            doUmsAction("click_login_phone")
            MobilePhoneLoginActivity.start(this, false)
        }

        // Account login is only offered in debuggable builds
        if (AppInfo.isDebuggable()) {
            btn_account_login.visibility = View.VISIBLE
            btn_account_login.setOnClickListener {
                doUmsAction("click_login_account")
                val intent = Intent(this, AccountLoginActivity::class.java)
                startActivity(intent)
            }
        } else {
            // Hidden explicitly, so in non-debuggable builds the button's state does not depend on
            // the layout default.
            btn_account_login.visibility = View.GONE
        }
    }
}
