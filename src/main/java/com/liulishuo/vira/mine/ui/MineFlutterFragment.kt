/*
 * A tab fragment that hosts the Flutter page at the "/mine/userCenter" route and passes it an
 * empty parameter map.
 */
package com.liulishuo.vira.mine.ui

import com.liulishuo.vira.flutter.center.ui.TabFlutterFragment

class MineFlutterFragment : TabFlutterFragment() {
    private companion object

    override fun getParamsMap(): MutableMap<Any, Any> {
        return mutableMapOf()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getContainerUrl(): String = "/mine/userCenter"
}
