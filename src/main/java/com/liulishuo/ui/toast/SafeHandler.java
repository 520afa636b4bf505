/*
 * Forwards each message to the wrapped handler's handleMessage, and swallows any Exception thrown
 * while dispatching so it never reaches the looper.
 */
package com.liulishuo.ui.toast;

import android.os.Handler;
import android.os.Message;

import kotlin.Metadata;

@Metadata
public final class SafeHandler extends Handler {
    private Handler target;

    public SafeHandler(Handler handler) {
        this.target = handler;
    }

    @Override
    public void dispatchMessage(Message message) {
        try {
            super.dispatchMessage(message);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void handleMessage(Message message) {
        Handler handler = target;
        // A null target turns every message into a no-op.
        if (handler != null) {
            handler.handleMessage(message);
        }
    }
}
