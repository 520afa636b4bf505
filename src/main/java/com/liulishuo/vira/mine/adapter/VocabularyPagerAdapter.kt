/*
 * Backs a ViewPager with StudiedListFragment pages, one per WrapData entry. Each page's PageType
 * selects which PlayedWordType ordinal its fragment receives. Every fragment gets the same studied
 * and fully-acquired counts from exerciseData, and page titles come straight from the WrapData
 * list.
 */
package com.liulishuo.vira.mine.adapter

import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.liulishuo.vira.mine.model.PlayedWordType
import com.liulishuo.vira.mine.model.PlayedWordsCounts
import com.liulishuo.vira.mine.ui.StudiedListFragment

class VocabularyPagerAdapter(wrapDataList: List<WrapData>,
                             fm: FragmentManager, private val exerciseData: PlayedWordsCounts)
  : FragmentStatePagerAdapter(fm) {

  private var pageItems = wrapDataList

  override fun getItem(position: Int): Fragment {

    // A new fragment is built on each call; the only difference between the two branches is the
    // PlayedWordType ordinal.
    return when (pageItems[position].pageType) {
      PageType.STUDY_LIST -> StudiedListFragment.newInstance(exerciseData.studiedCount, exerciseData.fullAcquiredCount,
      PlayedWordType.STUDIED.ordinal)
      PageType.HAVE_MASTERED -> StudiedListFragment.newInstance(exerciseData.studiedCount, exerciseData.fullAcquiredCount,
      PlayedWordType.FULL_ACQUIRED.ordinal)
    }
  }

  override fun getCount(): Int {
    return pageItems.size
  }

  override fun getPageTitle(position: Int): CharSequence {
    return pageItems[position].title
  }

  /**
   * Returning null means the adapter hands no saved fragment states back to the pager.
   */
  override fun saveState(): Parcelable? {
    return null
  }
}
