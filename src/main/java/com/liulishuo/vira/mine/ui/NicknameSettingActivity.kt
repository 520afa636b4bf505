/*
 * Lets the user edit a nickname passed in as an extra and returns the saved nickname to the
 * caller. start launches it for a result with request code 7001. initView fills the field and puts
 * the cursor at the end. The text watcher keeps the save button enabled only while the text has a
 * nonzero display width once spaces are removed, and SaveClickListener handles the click.
 */
package com.liulishuo.vira.mine.ui

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.initToolbarWithNav
import com.liulishuo.ui.utils.StringWidthUtil
import com.liulishuo.vira.mine.R
import kotlinx.android.synthetic.main.activity_nickname_setting.*

class NicknameSettingActivity : BaseActivity(), TextWatcher {

    companion object {

        fun start(context: Activity, nickname: String) {
            val intent = Intent(context, NicknameSettingActivity::class.java)
            intent.putExtra("extra_key_nickname", nickname)
            context.startActivityForResult(intent, 7001)
        }
    }

    override fun getLayoutId() = R.layout.activity_nickname_setting

    override fun initView() {
        initUmsContext("dashboard", "reading_rename")
        initToolbarWithNav(findViewById<Toolbar>(R.id.toolbar), View.OnClickListener { onBackPressed() })

        et_nickname.setText(intent.getStringExtra("extra_key_nickname"))
        // If the text is null, the cursor falls back to position 0.
        et_nickname.setSelection(et_nickname.text?.length ?: 0)
        et_nickname.addTextChangedListener(this)
        btn_save.setOnClickListener(SaveClickListener(this))
    }

    override fun afterTextChanged(s: Editable?) {
        // Saving is only possible once the nickname has content besides spaces
        btn_save.isEnabled = StringWidthUtil.measureDisplayWidth(et_nickname.text.toString()
            .replace(" ".toRegex(), "")) != 0
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
