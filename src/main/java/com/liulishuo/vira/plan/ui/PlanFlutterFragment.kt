/*
 * Supplies the Flutter tab container with the route "/plan/study" and an empty parameter map.
 */
package com.liulishuo.vira.plan.ui

import com.liulishuo.vira.flutter.center.ui.TabFlutterFragment

internal class PlanFlutterFragment : TabFlutterFragment() {

    override fun getContainerUrl(): String = "/plan/study"

    override fun getContainerUrlParams(): Map<Any?, Any?> = mutableMapOf()
}
