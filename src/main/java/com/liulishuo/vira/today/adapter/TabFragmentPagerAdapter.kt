/*
 * Serves one page per TabFragmentMeta entry, taking the fragment and the title from the same
 * index, so list order sets tab order.
 */
package com.liulishuo.vira.today.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * A [androidx.fragment.app.FragmentPagerAdapter] showing one fragment per tab
 */
class TabFragmentPagerAdapter(
    private val mData: List<TabFragmentMeta>,
    fragmentManager: FragmentManager
) : FragmentPagerAdapter(fragmentManager) {

    override fun getItem(position: Int) = mData[position].fragment

    override fun getCount() = mData.size

    override fun getPageTitle(position: Int) = mData[position].title
}
