/*
 * Turns ViewPager scroll, selection and state callbacks into per-page calls on a ProgressListener.
 * onProgress and onUpdate carry offsets, while onEnd and onStart mark pages as leaving or becoming
 * current. Callers must forward onPageScrollStateChanged, because mScrollState switches
 * onPageScrolled between its moving and idle paths and gates the dispatch helpers. pageOffsets
 * remembers the last offset sent to each page and pageSettled whether onEnd was the last call, so
 * repeated callbacks skip pages already at 1 or already ended.
 */
package com.liulishuo.ui.utils

import android.util.SparseArray
import android.util.SparseBooleanArray
import androidx.viewpager.widget.ViewPager

class PageStateTracker(
        private val mPageScrolled: ProgressListener,
        private val pageCount: Int,
        private var mCurrentIndex: Int = 0) {

    /**
     * This is the page that was current before the last onPageSelected. dispatchPageOffset always
     * lets it through, so the page being left keeps getting updates.
     */
    private var previousIndex: Int = 0
    private var lastPosition: Float = 0f

    private var mScrollState: Int = ViewPager.SCROLL_STATE_IDLE

    private val pageOffsets = SparseArray<Float>()
    private val pageSettled = SparseBooleanArray()

    /**
     * 根据滑动位置分发各 Page 的偏移量
     */
    fun onPageScrolled(position: Int, positionOffset: Float) {
        // Position plus offset gives one continuous coordinate, and a rise or no change against
        // lastPosition counts as isRightToLeft. Example: lastPosition 1.2, then position 1 with
        // offset 0.5 gives 1.5, so page 1 gets onProgress 0.5 and page 2 gets the selected offset
        // 0.5.
        val harmonOffset = position + positionOffset
        val isRightToLeft = lastPosition <= harmonOffset
        // 0: 空闲状态
        if (mScrollState != ViewPager.SCROLL_STATE_IDLE) {
            if (harmonOffset == lastPosition) {
                return
            }

            var nextPosition = position + 1
            // With offset 0 while moving forward, the pager sits exactly on position. The other
            // neighbour, position - 1, is used instead, and both pages get the reversed offset
            // 1.0.
            val canReuse = positionOffset != 0.0f || !isRightToLeft

            //计算最终要去的位置
            if (!canReuse) {
                nextPosition = position - 1
            }

            //默认所有Page偏移量为1
            for (i in 0 until pageCount) {
                if (i != position && i != nextPosition && pageOffsets.get(i, 0f) != 1.0f) {
                    dispatchPageOffset(i, 1.0f, isRightToLeft, true)
                }
            }

            if (canReuse) {
                if (isRightToLeft) {
                    //positionOffset:0~1
                    dispatchPageOffset(position, positionOffset, true, false)
                    dispatchSelectedOffset(nextPosition, positionOffset, true, false)
                } else {
                    //positionOffset:1~0
                    val reversePositionOffset = 1.0f - positionOffset
                    dispatchPageOffset(nextPosition, reversePositionOffset, false, false)
                    dispatchSelectedOffset(position, reversePositionOffset, false, false)
                }
            } else {
                val reversePositionOffset = 1.0f - positionOffset
                dispatchPageOffset(nextPosition, reversePositionOffset, true, false)
                dispatchSelectedOffset(position, reversePositionOffset, true, false)
            }

        } else {
            //arrive
            for (i in 0 until pageCount) {
                if (i == mCurrentIndex) {
                    continue
                }

                if (!pageSettled.get(i)) {
                    dispatchPageSelected(i)
                }
                if (pageOffsets.get(i, 0f) != 1.0f) {
                    dispatchPageOffset(i, 1.0f, false, true)
                }
            }

            dispatchSelectedOffset(mCurrentIndex, 1.0f, false, true)
            dispatchPageDeselected(mCurrentIndex)
        }
        lastPosition = harmonOffset
    }

    /**
     * Records the new current page, sends it onStart, and ends every other page not already ended.
     * A page never seen reads as not ended, because SparseBooleanArray defaults to false.
     */
    fun onPageSelected(position: Int) {
        previousIndex = mCurrentIndex
        mCurrentIndex = position
        dispatchPageDeselected(mCurrentIndex)
        for (i in 0 until pageCount) {
            if (i == mCurrentIndex) {
                continue
            }

            if (!pageSettled.get(i)) {
                dispatchPageSelected(i)
            }
        }
    }

    /**
     * This method will be invoked when the scroll state changes.
     *
     * @param state The new scroll state.
     */
    fun onPageScrollStateChanged(state: Int) {
        mScrollState = state
    }

    /**
     * 分发mCurrentIndex的偏移量
     */
    private fun dispatchSelectedOffset(position: Int, currentPageOffset: Float, isRightToLeft: Boolean, forceDispatch: Boolean) {
        // 1: 拖动中
        if (position == mCurrentIndex || mScrollState == ViewPager.SCROLL_STATE_DRAGGING || forceDispatch) {
            // This fires for the current page, during a drag, or when forced. The stored value is
            // 1 minus the offset, so a fully selected page records 0 rather than 1.
            mPageScrolled.onUpdate(position, pageCount, currentPageOffset, isRightToLeft)
            pageOffsets.put(position, 1f - currentPageOffset)
        }
    }

    /**
     * 分发Index的偏移量，非相邻或偏移量已为1的Page只在强制时分发
     */
    private fun dispatchPageOffset(index: Int, offset: Float, isRightToLeft: Boolean, forceDispatch: Boolean) {
        // Outside a drag, a page other than previousIndex is skipped unless forced when it is not
        // next to mCurrentIndex or was last sent 1.0. While dragging, every call goes through.
        if (index != previousIndex && mScrollState != ViewPager.SCROLL_STATE_DRAGGING) {
            if (index != mCurrentIndex - 1 && index != mCurrentIndex + 1 || pageOffsets.get(index, 0f) == 1.0f) {
                if (!forceDispatch) {
                    return
                }
            }
        }
        mPageScrolled.onProgress(index, pageCount, offset, isRightToLeft)
        pageOffsets.put(index, offset)
    }

    private fun dispatchPageDeselected(position: Int) {
        // pageSettled is false after onStart and true after onEnd. The loops read it to avoid
        // repeating onEnd.
        mPageScrolled.onStart(position, pageCount)
        pageSettled.put(position, false)
    }


    private fun dispatchPageSelected(position: Int) {
        mPageScrolled.onEnd(position, pageCount)
        pageSettled.put(position, true)
    }
}
