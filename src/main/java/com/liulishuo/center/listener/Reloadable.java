/*
 * Contract for objects that reload their data when asked.
 */
package com.liulishuo.center.listener;

public interface Reloadable {
    /**
     * Reload data
     */
    void reload();
}
