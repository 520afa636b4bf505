/*
 * Builds the contact screen: it shows an HTML-rendered list of contact ways and registers fixed
 * strings to copy on long-press for two text views. It then sets a cover image that matches night
 * mode.
 */
package com.liulishuo.vira.mine.ui

import android.content.res.Configuration
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.liulishuo.center.utils.convertToHtml
import com.liulishuo.sdk.util.ClipboardHelper
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.initToolbarWithNav
import com.liulishuo.vira.mine.R
import kotlinx.android.synthetic.main.activity_contract_us.*

@Route(path = "/mine/contact_us")
class ContractUsActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_contract_us
    }

    override fun initView() {

        initToolbarWithNav(
            findViewById(R.id.toolbar),
            View.OnClickListener {
                onBackPressed()
            }
        )

        tv_contract_us_ways.text = convertToHtml(R.string.mine_contract_us_ways)

        // Each of these views is paired with its own fixed string through ClipboardHelper.
        ClipboardHelper.setCopyOnLongClick(tv_wechat_public, "example_official")
        ClipboardHelper.setCopyOnLongClick(tv_email, "support@web-host.example")

        if (isNightMode()) {
            iv_cover.setImageResource(R.drawable.bg_app_icon_night)
        } else {
            iv_cover.setImageResource(R.drawable.bg_app_icon_light)
        }
    }

    // This uses the same mask test as AboutActivity's private copy; only the night bits of uiMode
    // decide the result.
    private fun isNightMode() = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}
