/*
 * ViewPager with accessors that set and read its adapter typed as LMFragmentPagerAdapter.
 */
package com.liulishuo.ui.widget.viewpager

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class LMViewPager : ViewPager {
  companion object {}

  constructor(context: Context) : super(context) {}

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

  fun setLMFragmentPagerAdapter(adapter: LMFragmentPagerAdapter?) {
    super.setAdapter(adapter)
  }

  fun getLMFragmentPagerAdapter(): LMFragmentPagerAdapter? {
    // Returns null when no adapter is set or it is of another type.
    return super.getAdapter() as? LMFragmentPagerAdapter
  }
}
