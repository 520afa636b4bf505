/*
 * A tab strip bound to a ViewPager that shows one equal-width title per page and a sliding
 * indicator bar. setupViewPager registers this view as the page-change listener, builds the titles
 * from the adapter, and creates a PageStateTracker. Scroll events go two ways: to the tracker,
 * which calls back into the matching title view, and straight to the indicator's translationX. The
 * page count is read once at setup and shared by the titles, the tracker and the indicator math.
 */
package com.liulishuo.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.liulishuo.ui.Resources2
import com.liulishuo.ui.utils.PageStateTracker
import com.liulishuo.ui.utils.ProgressListener

class FixedTabLayout : FrameLayout, ViewPager.OnPageChangeListener {

    private var pageCount = 0
    private val selectedTextSize: Int
    private val unselectedTextSize: Int
    private val titleColor: Int
    private var viewPager: ViewPager? = null
    private var pageHelper: PageStateTracker? = null
    /**
     * Horizontal shift that centers the indicator under the first tab. Scroll positions are added
     * on top of it.
     */
    private var indicatorOffset = 0f

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributes: AttributeSet?) : this(context, attributes, 0)
    constructor(context: Context, attributes: AttributeSet?, defStyle: Int) : super(context, attributes, defStyle) {
        LayoutInflater.from(context).inflate(Resources2.Layout2.pager_navigator_fixed, this, true)
        // The width and height default to 0, so the indicator is invisible unless the attributes
        // are given. Colors default to black.
        val a = context.obtainStyledAttributes(attributes, Resources2.Styleable.FixedTabLayout)
        val indicatorWidth = a.getDimensionPixelSize(Resources2.Styleable.FixedTabLayout_fixedTabIndicatorWidth, 0)
        val indicatorHeight = a.getDimensionPixelSize(Resources2.Styleable.FixedTabLayout_fixedTabIndicatorHeight, 0)
        val indicatorColor = a.getColor(Resources2.Styleable.FixedTabLayout_fixedTabIndicatorColor, Color.BLACK)
        selectedTextSize = a.getDimensionPixelSize(Resources2.Styleable.FixedTabLayout_fixedTabSelectedTextSize, 0)
        unselectedTextSize = a.getDimensionPixelSize(Resources2.Styleable.FixedTabLayout_fixedTabUnSelectedTextSize, 0)
        titleColor = a.getColor(Resources2.Styleable.FixedTabLayout_fixedTabTitleColor, Color.BLACK)
        setIndicator(indicatorWidth, indicatorHeight, indicatorColor)
        a.recycle()
    }

    private fun setIndicator(indicatorWidth: Int, indicatorHeight: Int, indicatorColor: Int) {
        val indicatorLayoutParams = findViewById<View>(Resources2.Id.mIndicator).layoutParams
        indicatorLayoutParams.width = indicatorWidth
        indicatorLayoutParams.height = indicatorHeight
        findViewById<View>(Resources2.Id.mIndicator).layoutParams = indicatorLayoutParams
        findViewById<View>(Resources2.Id.mIndicator).setBackgroundColor(indicatorColor)
    }

    /**
     * Returns early if the pager has no adapter or is already bound. The adapter's count is
     * captured here, so pages added later are not reflected until a different pager is bound.
     */
    fun setupViewPager(viewPager: ViewPager) {
        val adapter = viewPager.adapter ?: return
        if (this.viewPager == viewPager) {
            return
        }
        // Detaches from the previously bound pager so that two pagers never both drive this strip.
        this.viewPager?.removeOnPageChangeListener(this)
        viewPager.addOnPageChangeListener(this)
        pageCount = adapter.count
        this.viewPager = viewPager
        // Order matters here: pageCount and viewPager must be set first because both addTitles and
        // createPageHelper read them.
        addTitles()
        createPageHelper()
    }

    private fun addTitles() {
        findViewById<LinearLayout>(Resources2.Id.mTitleContainer).removeAllViews()
        // Each title gets weight 1 with zero width, so the tabs split the width evenly. A page
        // without a title shows an empty string.
        repeat(pageCount) { index ->
            val titleView = FixedTitleView(context)
            val title = viewPager?.adapter?.getPageTitle(index) ?: ""
            titleView.setTitle(title, selectedTextSize, unselectedTextSize, titleColor)
            titleView.setOnClickListener {
                viewPager?.currentItem = index
            }
            val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
            params.weight = 1f
            findViewById<LinearLayout>(Resources2.Id.mTitleContainer).addView(titleView, params)
        }
        // The container and indicator widths are only known after layout, so the centering offset
        // is computed once in the first global layout pass.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // With no pages there is nothing to center, and returning here avoids dividing by
                // zero.
                if (pageCount == 0) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    return
                }
                // Example: width 900, 3 pages and an indicator 60 wide give (300 - 60) / 2 = 120.
                val width = (width / pageCount - findViewById<View>(Resources2.Id.mIndicator).width) / 2
                indicatorOffset = width.toFloat()
                findViewById<View>(Resources2.Id.mIndicator).translationX = indicatorOffset
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Each tracker callback is routed to the title view at the given position. The safe cast skips
     * positions that have no FixedTitleView.
     */
    private fun createPageHelper() {
        pageHelper = PageStateTracker(object : ProgressListener {
            override fun onStart(position: Int, pageCount: Int) {
                (findViewById<LinearLayout>(Resources2.Id.mTitleContainer).getChildAt(position) as? FixedTitleView)?.onStart(position, pageCount)
            }

            override fun onUpdate(position: Int, pageCount: Int, offset: Float, selected: Boolean) {
                (findViewById<LinearLayout>(Resources2.Id.mTitleContainer).getChildAt(position) as? FixedTitleView)?.onUpdate(position, pageCount, offset, selected)
            }

            override fun onProgress(position: Int, pageCount: Int, offset: Float, selected: Boolean) {
                (findViewById<LinearLayout>(Resources2.Id.mTitleContainer).getChildAt(position) as? FixedTitleView)?.onProgress(position, pageCount, offset, selected)
            }

            override fun onEnd(position: Int, pageCount: Int) {
                (findViewById<LinearLayout>(Resources2.Id.mTitleContainer).getChildAt(position) as? FixedTitleView)?.onEnd(position, pageCount)
            }
        }, pageCount)
    }

    override fun onPageScrollStateChanged(state: Int) {
        pageHelper?.onPageScrollStateChanged(state)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        pageHelper?.onPageScrolled(position, positionOffset)
        // Moves one tab width per page. Example: offset 120, width 900 and 3 pages, at position 1
        // with offset 0.5, give 120 + 1.5 * 300 = 570. Note that width / pageCount is integer
        // division.
        findViewById<View>(Resources2.Id.mIndicator).translationX = indicatorOffset + (position + positionOffset) * (width / pageCount)
    }

    override fun onPageSelected(position: Int) {
        pageHelper?.onPageSelected(position)
    }
}
