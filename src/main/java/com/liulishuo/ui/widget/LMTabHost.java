/*
 * FragmentTabHost that can refuse tab switches: while the blocking flag is true, a requested tab
 * change is logged as a warning and never reaches the base class.
 */
package com.liulishuo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentTabHost;

import com.liulishuo.logging.Logger;

/**
 * 在状态无效时拒绝切换选项卡并输出日志的TabHost
 */
public class LMTabHost extends FragmentTabHost {

    private boolean tabSwitchBlocked = false;

    public LMTabHost(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Returning early skips FragmentTabHost's own handling of the change, so the current tab's
        // fragment stays in place.
        if (tabSwitchBlocked) {
            Logger.logWarn(this, "request switch current tab but current status is invalid");
            return;
        }
        super.onTabChanged(tabId);
    }

}
