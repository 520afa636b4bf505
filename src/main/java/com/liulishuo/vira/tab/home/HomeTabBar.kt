/*
 * Supplies the home screen's reading, plan and mine tabs to TabBarBase. When a tab is picked, it
 * logs an analytics action and tells Flutter which page is now shown. The tab config decides
 * whether the reading tab opens the book-store activity or the article activity. It also decides
 * whether the plan tab appears at all. The tabs are kept as fields so onTabSelected can match the
 * selected tab against them.
 */
package com.liulishuo.vira.tab.home

import android.content.Context
import android.view.View
import com.idlefish.flutterboost.FlutterBoost
import com.liulishuo.brick.ums.UmsKeyValue
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.common.HomeTabType
import com.liulishuo.sdk.analytics.UmsClient
import com.liulishuo.vira.R
import com.liulishuo.vira.model.HomeMainTab
import com.liulishuo.vira.model.TabInflaterMeta
import com.liulishuo.vira.provider.ProviderLocator
import com.liulishuo.vira.tab.TabBarBase
import com.liulishuo.vira.tab.getString

class HomeTabBar(context: Context,
                 private val umsAction: UmsClient,
                 private val tabConfig: TabInflaterMeta) : TabBarBase(context) {

    /**
     * The constructor property tabConfig is already assigned when these initializers run.
     */
    private val readingTab = HomeMainTab(
            R.string.app_tab_reading.getString(context),
            R.drawable.bg_selector_tab_news,
            if (tabConfig.showBookStore) ProviderLocator.today.todayActivityClass else PluginRegistry2.getTodayPlugin().todayArticleActivityClass,
            HomeTabType.READING
    )
    private val planTab = HomeMainTab(
            R.string.app_tab_plan.getString(context),
            R.drawable.bg_selector_tab_plan,
            ProviderLocator.plan.planActivityClass,
            HomeTabType.PLAN
    )
    private val mineTab = HomeMainTab(
            R.string.app_tab_mine.getString(context),
            R.drawable.bg_selector_tab_mine,
            PluginRegistry2.getMinePlugin().profileActivityClass,
            HomeTabType.MINE
    )

    /**
     * Plan is dropped when showStudyPlan is false, which leaves two tabs in the order reading,
     * mine.
     */
    private val tabs = listOfNotNull(readingTab,
            planTab.takeIf { tabConfig.showStudyPlan },
            mineTab)


    override fun provideTabs(): List<HomeMainTab> {
        return tabs
    }

    override fun onTabSelected(tab: HomeMainTab) {
        // Reading is the default, so the reading branch leaves this name unchanged.
        var pageName = "reading"
        when (tab) {
            readingTab -> {
                // The bookstore flag records which reading activity the tab opens.
                umsAction.doUmsAction("click_read", UmsKeyValue("bookstore", if (tabConfig.showBookStore) "1" else "0"))
            }
            planTab -> {
                umsAction.doUmsAction("click_plan")
                pageName = "plan"
            }
            mineTab -> {
                umsAction.doUmsAction("click_profile", mapOf(
                        Pair("reminder", if (getTabVisibility(mineTab.type) == View.VISIBLE) "1" else "0")
                ))
                pageName = "userCenter"
            }
        }
        // onTabChange is sent with the page name chosen above only when the Flutter engine runs.
        @Suppress("CheckResult") if(FlutterBoost.instance().engineProvider()!=null) {
            FlutterBoost.instance().channel().sendEvent("onTabChange", mapOf(
                    Pair("pageName", pageName)
            ))
        }
    }
}
