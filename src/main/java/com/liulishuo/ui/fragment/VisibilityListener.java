package com.liulishuo.ui.fragment;

/**
 * Told when a fragment's combined visibility changes.
 */
public interface VisibilityListener {
    void onVisibilityChanged(boolean visible);
}
