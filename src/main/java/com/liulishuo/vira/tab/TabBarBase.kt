/*
 * Builds indicator views for an LMTabHost from the tab list a subclass provides and remembers each
 * indicator's dot view. Later calls can then show or hide that dot by tab type. addTabs must run
 * first, because the dot map is filled only while indicators are inflated. onTabChanged matches
 * the host's tab name against tab titles and hands the match to the subclass.
 */
package com.liulishuo.vira.tab

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.common.HomeTabType
import com.liulishuo.ui.observer.SingleDummyObserver
import com.liulishuo.ui.widget.LMTabHost
import com.liulishuo.vira.R
import com.liulishuo.vira.model.HomeMainTab

abstract class TabBarBase(private val context: Context) {

    /**
     * The value is the indicator's dot view, not the whole tab, so showTab and hideTab only toggle
     * the dot.
     */
    private val tabViews = HashMap<HomeMainTab, View>()

    fun addTabs(tabHost: LMTabHost) {
        // The title doubles as the tab spec tag, which is the name onTabChanged later receives.
        provideTabs().forEach { tab ->
            tabHost.addTab(
                    tabHost.newTabSpec(tab.title).setIndicator(createTabView(tab)),
                    tab.fragment, null
            )
        }
    }

    private fun createTabView(tab: HomeMainTab): View {
        return LayoutInflater.from(context).inflate(R.layout.activity_tab_view, null).apply {
            val textView = findViewById<View>(R.id.activity_home_tab_view)

            (textView as TextView).text = tab.title
            textView.setCompoundDrawablesWithIntrinsicBounds(0, tab.icon, 0, 0)

            tabViews[tab] = findViewById(R.id.view_dot)
        }
    }

    fun indexOf(type: HomeTabType): Int? {
        // The index follows provideTabs order, which matches the host's order. E.g. with READING
        // and MINE, indexOf(MINE) is 1, and a missing type gives null rather than -1.
        return provideTabs().indexOfFirst { it.type === type }.let { if (it == -1) null else it }
    }

    /**
     * Types are compared by reference, and the first match wins.
     */
    private fun findTab(type: HomeTabType) = provideTabs().firstOrNull { it.type === type }

    fun showTab(type: HomeTabType) = setTabVisibility(View.VISIBLE, type)

    fun hideTab(type: HomeTabType) = setTabVisibility(View.GONE, type)

    protected fun getTabVisibility(type: HomeTabType) = findTab(type)?.run { tabViews[this] }?.getVisibility()
    /**
     * Returns true only when the tab exists and addTabs registered its dot view.
     */
    private fun setTabVisibility(visibility: Int, type: HomeTabType): Boolean {
        return findTab(type)?.run { tabViews[this] }?.also {
            it.visibility = visibility
        } != null
    }

    fun onTabChanged(tabName: String) {
        // Study time is uploaded on every tab change, and its result is discarded through a dummy
        // observer.
        PluginRegistry2.getStudyTimePlugin().uploadDataEvent(context, false).subscribe(SingleDummyObserver())
        provideTabs()
                .firstOrNull { it.title == tabName }
                ?.let { onTabSelected(it) }
    }

    protected abstract fun provideTabs(): List<HomeMainTab>
    protected abstract fun onTabSelected(tab: HomeMainTab)
}
