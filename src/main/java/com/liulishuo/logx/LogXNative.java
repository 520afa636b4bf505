/*
 * Loads the native "logx" library when the class initializes and declares its entry points for
 * starting, appending, flushing and ending logs and for listing log files; fetchLogFiles may
 * return null.
 */
package com.liulishuo.logx;

import androidx.annotation.Nullable;

public class LogXNative {
  static {
    System.loadLibrary("logx");
  }

  static native void startLogX(String appId, String dirPath, int cipherVersion, String cipherKey);

  static native void appendLog(int level, String tag, String msg, String file, int line,
                               final int tid, final int pid, final int cid,
                               final String threadName);

  static native void flushLog();

  static native void endLog();

  @Nullable
  static native String[] fetchLogFiles(String logDirPath, int limitHours);
}
