package com.liulishuo.center.listener;

/**
 * Callback for config changed
 */
public interface ConfigChangeListener {
    /**
     * Receives no data, so implementations must read the updated config themselves.
     */
    void onConfigChanged();
}
