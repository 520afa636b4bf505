package com.liulishuo.vira.mine.ui

import android.content.Intent
import android.content.res.Configuration
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.liulishuo.center.helper.DeviceInfoHelper
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.utils.convertToHtml
import com.liulishuo.model.common.AgreementType
import com.liulishuo.sdk.helper.DeviceUtils
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.initToolbarWithNav
import com.liulishuo.vira.mine.R
import kotlinx.android.synthetic.main.activity_about.*

@Route(path = "/mine/about")
class AboutActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun initView() {
        initUmsContext("dashboard", "show_about_us")

        initToolbarWithNav(
            findViewById(R.id.toolbar),
            View.OnClickListener {
                onBackPressed()
            }
        )

        tv_mine_copyright.text = convertToHtml(R.string.mine_copyright)
        tv_version.text = DeviceUtils.getAppVersionName(this)
        // Hidden entry: every fifth tap on the toolbar title
        var counter = 0
        findViewById<TextView>(R.id.tv_toolbar_title).setOnClickListener {
            // The counter lives in the lambda's closure, so it persists across taps. Taps one to
            // four do nothing, and the fifth resets it to 0 and opens the dialog, so the tenth tap
            // opens it again.
            if (++counter == 5) {
                counter = 0
                DeviceInfoHelper.showAppInfoDialog(this)
            }
        }
        ll_user_agreement.setOnClickListener {
            doUmsAction("click_service_agreement")
            PluginRegistry2.getAppPlugin().showAgreement(this, AgreementType.USER_SERVICE)
        }
        ll_user_privacy.setOnClickListener {
            doUmsAction("click_privacy_agreement")
            PluginRegistry2.getAppPlugin().showAgreement(this, AgreementType.USER_PRIVACY)
        }
        ll_faq.setOnClickListener {
            doUmsAction("click_faq")
            startActivity(Intent(this, FaqActivity::class.java))
        }

        // Picks the cover drawable to match the current night-mode setting.
        if (isNightMode()) {
            iv_cover.setImageResource(R.drawable.bg_app_icon_night)
        } else {
            iv_cover.setImageResource(R.drawable.bg_app_icon_light)
        }
    }

    // Masking uiMode keeps only the night bits, so the other mode flags in uiMode cannot affect
    // the result. Infix `and` binds tighter than `==`, so this reads as (uiMode and mask) ==
    // UI_MODE_NIGHT_YES.
    private fun isNightMode() = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    companion object
}
