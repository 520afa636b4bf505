/*
 * Shows the logout screen from its layout and makes the toolbar's navigation button act like the
 * system Back key.
 */
package com.liulishuo.vira.mine.ui

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.initToolbarWithNav
import com.liulishuo.vira.R

class LogoutActivity : BaseActivity() {


  override fun getLayoutId() = R.layout.activity_logout

  override fun initView() {
    val toolbar: Toolbar = findViewById(R.id.toolbar)
    initToolbarWithNav(toolbar, View.OnClickListener {
      onBackPressed()
    })

  }
}
