package com.liulishuo.logx;

/**
 * LogX writes through its native library; calls fail early when it cannot be loaded.
 */
class LogXPreconditions {

    static void check() {
        try {
            Class.forName(LogXNative.class.getName());
        } catch (ClassNotFoundException | LinkageError e) {
            throw new IllegalStateException("LogX native library is not available", e);
        }
    }
}
