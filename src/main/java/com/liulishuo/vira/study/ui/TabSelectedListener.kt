/*
 * Styles custom tab views by selection state: the selected tab gets the primary label color and a
 * visible indicator, an unselected tab gets the tertiary color and an invisible one, and
 * reselection changes nothing.
 */
package com.liulishuo.vira.study.ui

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout
import com.liulishuo.vira.study.R

class TabSelectedListener(private val activity: StudyActivity) : TabLayout.OnTabSelectedListener {

    override fun onTabReselected(tab: TabLayout.Tab?) {
        // do nothing
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        // Tabs without a custom view are skipped; the title lookup allows a missing view, but the
        // indicator view must exist in the custom layout.
        tab?.customView?.run {
            findViewById<TextView>(R.id.tv_tab_title)?.setTextColor(
                ContextCompat.getColor(
                    activity,
                    R.color.label_tertiary
                )
            )

            findViewById<View>(R.id.indicator).visibility = View.INVISIBLE
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.customView?.run {
            findViewById<TextView>(R.id.tv_tab_title)?.setTextColor(
                ContextCompat.getColor(
                    activity,
                    R.color.label_primary
                )
            )

            findViewById<View>(R.id.indicator).visibility = View.VISIBLE
        }
    }
}
