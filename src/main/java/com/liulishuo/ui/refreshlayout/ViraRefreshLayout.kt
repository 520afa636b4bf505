package com.liulishuo.ui.refreshlayout

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Pull-to-refresh: a pull from the top of the content starts a refresh when the delegate allows
 * it; the page calls endRefreshing when its load is done.
 */
class ViraRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SwipeRefreshLayout(context, attrs) {

    interface Delegate {
        fun onRefresh(refreshViewHolder: ViraRefreshLayout)

        fun canRefresh(layout: ViraRefreshLayout): Boolean
    }

    fun setRefreshViewHolder(refreshViewHolder: RefreshViewHolder) {
        setColorSchemeColors(refreshViewHolder.spinnerColor)
    }

    fun setDelegate(delegate: Delegate) {
        setOnChildScrollUpCallback { _, child -> !delegate.canRefresh(this) || child?.canScrollVertically(-1) == true }
        setOnRefreshListener { delegate.onRefresh(this) }
    }

    fun endRefreshing() {
        isRefreshing = false
    }
}
