/*
 * On click, tells the pager's current fragment about a configuration change if it listens for one,
 * and pauses the activity's audio in every case.
 */
package com.liulishuo.vira.study.ui

import android.view.View
import com.liulishuo.center.listener.ConfigChangeListener
import com.liulishuo.ui.extension.getCurrentFragment
import com.liulishuo.vira.study.R
import com.liulishuo.vira.study.widget.TouchExemptionZoneViewPager

class FragmentClickListener(private val activity: StudyActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Resolved at click time, so it follows the page currently shown.
        val fragment = activity.supportFragmentManager
            .getCurrentFragment(activity.findViewById<TouchExemptionZoneViewPager>(R.id.view_pager))

        if (fragment is ConfigChangeListener) {
            fragment.onConfigChanged()
        }
        activity.pauseAudio()
    }
}
