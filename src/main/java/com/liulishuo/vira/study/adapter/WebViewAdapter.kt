/*
 * Pager adapter that turns each `WebMeta` entry into a journal fragment built by the web plugin.
 * Every page receives the same reading item, and titles and page count are read from the list at
 * call time.
 */
package com.liulishuo.vira.study.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.today.ReadingItemModel

/**
 * The list is held by reference, so changes made by the caller show up in `getCount` and
 * `titleAt`.
 */
class WebViewAdapter(readingItemModel: ReadingItemModel,
                     private val list: MutableList<WebMeta>,
                     limit: Int,
                     supportFragmentManager: FragmentManager) :
  FullyLazyFragmentPagerAdapter(limit, supportFragmentManager) {

  private val readingItem = readingItemModel
  override fun getPageTitle(position: Int): CharSequence {
    return titleAt(position)
  }


  /**
   * Each page's fragment is built from that entry's URL, type and journal group, plus the shared
   * reading item.
   */
  override fun getItem(position: Int): Fragment {
    return PluginRegistry2.getWebPlugin().getJournalFragment(list[position].url, list[position].type, readingItem, list[position].journalGroupModel)
  }

  override fun getCount(): Int = list.size

  fun titleAt(position: Int) : String {
   return list[position].title
  }
}
