/*
 * Reacts only to page selection: looks up the selected page's journal type, shows the knowledge
 * guide on explanation pages, plays any global audio mapped to that type, and reports the current
 * page name to the music dot manager.
 */
package com.liulishuo.vira.study.ui

import androidx.viewpager.widget.ViewPager
import com.liulishuo.center.music.musicdot.MusicCommDotManager
import com.liulishuo.model.web.JournalType
import com.liulishuo.vira.study.R

class PageChangeListener(private val activity: StudyActivity) : ViewPager.OnPageChangeListener {

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        // Missing adapter items or an out-of-range position fall back to UNKNOWN.
        val type =
            activity.adapterItems?.getOrNull(position)?.type ?: JournalType.UNKNOWN
        if (type == JournalType.STUDY_EXPLANATION_PAGE) {
            KnowledgeGuideFragment.GuideDisplayer.show(
                activity.supportFragmentManager,
                R.id.guide_container
            )
        }
        activity.globalAudioEvents[type]?.let {
            activity.playGlobalAudio(it)
        }
        MusicCommDotManager.updatePageName(activity.getPageName())
    }
}
