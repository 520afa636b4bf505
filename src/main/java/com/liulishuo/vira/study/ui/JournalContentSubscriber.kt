/*
 * Receives a loaded journal group and builds the study pager from it. The pager gets two web
 * pages, the original text and its explanation, each with a URL built from the reading item id and
 * the group's goods uid. The group and the page list are saved on the activity, a WebViewAdapter
 * is attached and the tab layout is linked to the pager. Each tab is then given a custom view, and
 * the pager finally moves to the requested initial page.
 */
package com.liulishuo.vira.study.ui

import android.util.Log
import android.widget.TextView
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.liulishuo.model.web.JournalType
import com.liulishuo.model.today.JournalGroupModel
import com.liulishuo.net.config.LMAppConfig
import com.liulishuo.ui.extension.forEachTabIndexed
import com.liulishuo.ui.observer.DefaultSubscriber
import com.liulishuo.vira.study.R
import com.liulishuo.vira.study.adapter.WebMeta
import com.liulishuo.vira.study.adapter.WebViewAdapter
import com.liulishuo.vira.study.widget.TouchExemptionZoneViewPager

internal class JournalContentSubscriber(private val activity: StudyActivity,
                                        private val initialPage: Int) : DefaultSubscriber<JournalGroupModel>() {

    override fun onNext(journalGroupModel: JournalGroupModel) {
        setupContent(journalGroupModel)
    }

    fun setupContent(journalGroupModel: JournalGroupModel) {
        Log.i("audio", "setupContent journalGroupModel==$journalGroupModel")
        activity.journalGroupModel = journalGroupModel

        // "card_id" may be absent, and the resulting null is passed only to the explanation URL
        // builder.
        val cardId = activity.intent.getStringExtra("card_id")
        val viewPager = activity.findViewById<TouchExemptionZoneViewPager>(R.id.view_pager)
        val readingItemModel = activity.readingItemModel

        // The list order fixes the page and tab order: index 0 is the original page and index 1 is
        // the explanation.
        val pageAdapterItems = arrayListOf(
            WebMeta(JournalType.STUDY_ORIGIN_PAGE,
                activity.getString(R.string.study_original),
                LMAppConfig.ServiceUrls.getJournalAudioUrl(activity.readingItemModel.id, journalGroupModel.goodsUid),
                journalGroupModel
            ),
            WebMeta(JournalType.STUDY_EXPLANATION_PAGE,
                activity.getString(R.string.study_explanation),
                LMAppConfig.ServiceUrls.getJournalExplanationUrl(
                    activity.readingItemModel.id, journalGroupModel.goodsUid, cardId),
                journalGroupModel
            )
        )
        activity.adapterItems = pageAdapterItems

        val adapter = WebViewAdapter(
            readingItemModel,
            pageAdapterItems,
            initialPage,
            activity.supportFragmentManager
        )
        viewPager.adapter = adapter
        val tabLayout = activity.findViewById<TabLayout>(R.id.tab_layout)
        // setupWithViewPager creates the tabs from the adapter's page titles, so the custom tab
        // views can only be set after this call.
        tabLayout.setupWithViewPager(viewPager)
        viewPager.mOnInterceptTouchSubject = activity.behaviorSubject
        tabLayout.forEachTabIndexed { tab, index ->
            tab?.let {
                val tabView = activity.layoutInflater.inflate(R.layout.view_study_tab, tabLayout, false)
                tabView.findViewById<TextView>(R.id.tv_tab_title).text = tab.text
                tab.customView = tabView
                // Only the tab at the pager's current item gets its indicator made visible, and
                // the rest keep the layout's default visibility.
                if (index == viewPager.currentItem) {
                    tabView.findViewById<View>(R.id.indicator).visibility = View.VISIBLE
                }
            }
        }

        // The initial page is applied last, after the adapter and the tab views are in place.
        viewPager.currentItem = initialPage
    }

}
