/*
 * Receives havok's log messages in place of android.util.Log once set.
 */
package com.liulishuo.havok.logging;

public interface LogDelegate {
    void e(String tag, String message, Throwable throwable);

    void d(String tag, String message);
}
