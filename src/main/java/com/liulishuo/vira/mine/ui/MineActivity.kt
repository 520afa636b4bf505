/*
 * Hosts a MineFragment in fl_container below a toolbar whose navigation button calls
 * onBackPressed, and plays a left-in, right-out animation whenever the screen finishes.
 */
package com.liulishuo.vira.mine.ui

import android.view.View
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.initToolbarWithNav
import com.liulishuo.vira.mine.R
import kotlinx.android.synthetic.main.activity_mine.*

class MineActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_mine
    }

    override fun initView() {

        // The toolbar's navigation button behaves the same as the system back key.
        initToolbarWithNav(toolbar, View.OnClickListener { onBackPressed() })

        // Adds a MineFragment to fl_container when none is there yet; commit() applies the
        // transaction later, not immediately.
        if (supportFragmentManager.findFragmentById(R.id.fl_container) == null) {
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.fl_container, MineFragment())
                    .commit()
        }

    }

    override fun finish() {
        super.finish()
        // This call comes after super.finish() so that this transition replaces the default exit
        // animation.
        overridePendingTransition(R.anim.left_in_20, R.anim.right_out)
    }

}
