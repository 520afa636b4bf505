/*
 * Hosts two pager tabs under a fixed tab layout: an article list and a web-plugin book store page.
 * initViews sets the adapter and tab layout, then adds a PageStateTracker that passes pager scroll
 * events to any tab fragment implementing ProgressListener and logs a show event when a page
 * starts. onResume moves to a tab when the deep link dispatcher reports a pending store or journal
 * list page, then releases that link. Visibility hints go to the fragment at the current pager
 * position.
 */
package com.liulishuo.vira.today.ui

import android.view.View
import com.liulishuo.center.deeplink.DeepLinkDispatcher
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.common.HomeTabType
import com.liulishuo.net.config.LMConfig
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.ui.extension.addPagerScrollManager
import com.liulishuo.ui.extension.overridePadding
import com.liulishuo.ui.fragment.BaseFragment
import com.liulishuo.ui.utils.PageStateTracker
import com.liulishuo.ui.utils.ProgressListener
import com.liulishuo.ui.utils.StatusBarUtils
import com.liulishuo.vira.today.R
import com.liulishuo.vira.today.adapter.TabFragmentMeta
import com.liulishuo.vira.today.adapter.TabFragmentPagerAdapter
import kotlinx.android.synthetic.main.fragment_read.*

class ReadFragment : BaseFragment() {

    // Both tab fragments are created once, when this fragment is built. The list order fixes pager
    // positions: 0 is articles and 1 is the book store, and the tracker and onResume depend on
    // that.
    private val tabs = listOf(
            TabFragmentMeta(ContextHolder.getContext().getString(R.string.today_tab_article), TodayFragment.newInstance(true)),
            TabFragmentMeta(
                    ContextHolder.getContext().getString(R.string.today_tab_book_store),
                    PluginRegistry2.getWebPlugin()
                            .getPlanFragment(LMConfig.WebPage.Book.getBookStore()))
    )

    override val layoutId: Int
        get() = R.layout.fragment_read

    override fun initViews(view: View) {
        // Pads the root by the status bar height so the tabs sit below it.
        mLlRoot.overridePadding(top = StatusBarUtils.getStatusBarHeight())

        val adapter = TabFragmentPagerAdapter(tabs, childFragmentManager)
        mViewPage.adapter = adapter
        mFixedTabLayout.setupViewPager(mViewPage)
        // The tracker is sized by tabs.size, which is two here; each callback gets the page
        // position.
        val pageStateTracker = PageStateTracker(object : ProgressListener {
            override fun onStart(position: Int, pixel: Int) {
                // Both tabs send the same category and page_name extras.
                val extra = mapOf("category" to "home", "page_name" to "article_list")
                // Positions other than 0 and 1 neither forward the event nor log it.
                when (position) {
                    // The as? cast gives null when the fragment lacks ProgressListener, so
                    // forwarding is skipped but the show event is still logged.
                    0 -> {

                        (tabs[position].fragment as? ProgressListener)?.onStart(position, pixel)

                        doUmsAction("show_article_list", extra)
                    }
                    1 -> {
                        (tabs[position].fragment as? ProgressListener)?.onStart(position, pixel)

                        doUmsAction("show_bookstore", extra)
                    }
                }
            }

            // Update and progress events reach only the article tab at position 0; the book store
            // tab never gets them.
            override fun onUpdate(position: Int, pixel: Int, pixelFraction: Float, isScrollRight: Boolean) {
                if (position == 0) (tabs[position].fragment as? ProgressListener)?.onUpdate(position, pixel, pixelFraction, isScrollRight)
            }

            override fun onProgress(position: Int, pixel: Int, pixelFraction: Float, isScrollRight: Boolean) {
                if (position == 0) (tabs[position].fragment as? ProgressListener)?.onProgress(position, pixel, pixelFraction, isScrollRight)

            }

            // End events, unlike update and progress, are forwarded for every position, and both
            // branches make the same call.
            override fun onEnd(position: Int, pixel: Int) {
                if (position == 0) {
                    (tabs[position].fragment as? ProgressListener)?.onEnd(position, pixel)
                }else {
                    (tabs[position].fragment as? ProgressListener)?.onEnd(position, pixel)
                }
            }
        }, tabs.size)

        // Attaches the tracker so it receives this pager's scroll events.
        mViewPage.addPagerScrollManager(pageStateTracker)

    }

    override fun onResume() {
        super.onResume()
        // Switch to the tab requested by a pending deep link
        when {
            // The store check runs first, so it wins if both checks are true. Each branch switches
            // the home tab to READING, animates to its pager page, then releases the pending deep
            // link.
            DeepLinkDispatcher.isStorePage() -> {
                PluginRegistry2.getAppPlugin().openHomeTab(activity!!, HomeTabType.READING)
                mViewPage.setCurrentItem(1, true)
                DeepLinkDispatcher.release()
            }
            DeepLinkDispatcher.isJournalListPage() -> {
                PluginRegistry2.getAppPlugin().openHomeTab(activity!!, HomeTabType.READING)
                mViewPage.setCurrentItem(0, true)
                DeepLinkDispatcher.release()
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Only the fragment at the current pager position gets the hint; getOrNull drops it when
        // the position is past the end of the tab list.
        val position = mViewPage.currentItem
        ((tabs.getOrNull(position))?.fragment)?.setUserVisibleHint(isVisibleToUser)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
