/*
 * Decides whether a recording may start; the session begins only when the callback's start() is
 * called.
 */
package com.liulishuo.center.recorder.base;

import androidx.annotation.NonNull;

/**
 * 启动 Recorder 之前的判断逻辑
 */
public interface RecorderStarter {
    void requestStart(@NonNull StartCallback callback);

    interface StartCallback {
        void start();
    }
}
