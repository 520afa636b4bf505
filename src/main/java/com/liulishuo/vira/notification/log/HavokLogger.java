/*
 * Forwards Havok library log calls to the app Logger: errors go to logException together with
 * their throwable, and debug messages go to Logger.d.
 */
package com.liulishuo.vira.notification.log;

import com.liulishuo.havok.logging.LogDelegate;
import com.liulishuo.logging.Logger;

import kotlin.Metadata;

@Metadata
public final class HavokLogger implements LogDelegate {
    public HavokLogger() {
        super();
    }

    @Override
    public final void e(String tag, String message, Throwable throwable) {
        // Logger.logException takes the throwable before the message, the reverse of this method's
        // parameters.
        Logger.logException(tag, throwable, message);
    }

    @Override
    public final void d(String tag, String message) {
        Logger.d(tag, message);
    }
}
