package com.liulishuo.ui.refreshlayout

import android.content.Context
import androidx.core.content.ContextCompat
import com.liulishuo.ui.Resources2

/**
 * The look of a ViraRefreshLayout's pull indicator: its spinner colour. The layout refreshes from
 * the top only, so loadingMoreEnabled turns nothing on.
 */
class RefreshViewHolder(context: Context?, loadingMoreEnabled: Boolean) {
    val spinnerColor: Int = context?.let { ContextCompat.getColor(it, Resources2.Color.vira_yellow) } ?: 0
}
