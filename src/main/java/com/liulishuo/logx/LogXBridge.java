/*
 * Thin static wrappers over LogXNative. Logging is started with a directory named "logx" under the
 * app's files dir, and each appended line carries the caller's process id and thread name.
 */
package com.liulishuo.logx;

import android.content.Context;
import android.os.Process;

import java.io.File;

/**
 * Calls into the native LogX library; runs on the LinearLogHandler worker thread.
 */
class LogXBridge {

    static void startLog(Context context, String appId, int cipherVersion, String cipherKey) {
        File dir = new File(context.getFilesDir(), "logx");
        // The mkdirs result is ignored; an existing directory is fine.
        dir.mkdirs();
        LogXNative.startLogX(appId, dir.getAbsolutePath(), cipherVersion, cipherKey);
    }

    static void appendLog(int priority, int tid, String tag, String msg) {
        // The caller's tid fills two argument slots, and the file name and line number are passed
        // as an empty string and 0.
        LogXNative.appendLog(priority, tag, msg, "", 0, tid, Process.myPid(), tid,
                Thread.currentThread().getName());
    }

    static void flushLog() {
        LogXNative.flushLog();
    }
}
