/*
 * Routed at "/flutter/dialog", it shows a FlutterFragment for the given containerName in the
 * dialog layout's container, with an empty creation callback.
 */
package com.liulishuo.vira.flutter.center.ui

import com.alibaba.android.arouter.facade.annotation.Route
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.vira.flutter.center.R

@Route(path = "/flutter/dialog")
class ViraFlutterDialogActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_vira_flutter_dialog
    }

    override fun initView() {
        val containerName = intent.getStringExtra("containerName")
        // A missing or non-map urlParams extra falls back to an empty mutable map instead of
        // throwing.
        val paramsMap: MutableMap<Any?, Any?> = (intent.getSerializableExtra("urlParams") as? MutableMap<Any?, Any?>) ?: mutableMapOf()
        val fragment = FlutterFragment.create(containerName = containerName, paramsMap = paramsMap, listener = {
            // do nothing
        })
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, fragment).commit()
    }

}
