/*
 * After the pager has been laid out, sets a strip near its bottom as the pager's touch exemption
 * zone and then unregisters itself, so the computation runs a single time.
 */
package com.liulishuo.vira.study.ui

import android.graphics.Rect
import android.view.ViewTreeObserver
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.vira.study.R
import com.liulishuo.vira.study.widget.TouchExemptionZoneViewPager

class ExemptionZoneLayoutListener(private val activity: StudyActivity) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Inset 15dp from the left and right, the zone spans from 106dp to 20dp above the pager's
        // bottom, an 86dp tall strip.
        activity.findViewById<TouchExemptionZoneViewPager>(R.id.view_pager).setExemptionZone(
            Rect(
                activity.findViewById<TouchExemptionZoneViewPager>(R.id.view_pager).left + UiUtils.dpToPxInt(15),
                activity.findViewById<TouchExemptionZoneViewPager>(R.id.view_pager).bottom - UiUtils.dpToPxInt(106),
                activity.findViewById<TouchExemptionZoneViewPager>(R.id.view_pager).right - UiUtils.dpToPxInt(15),
                activity.findViewById<TouchExemptionZoneViewPager>(R.id.view_pager).bottom - UiUtils.dpToPxInt(20)
            )
        )

        activity.findViewById<TouchExemptionZoneViewPager>(R.id.view_pager).viewTreeObserver
            .removeOnGlobalLayoutListener(this)
    }
}
