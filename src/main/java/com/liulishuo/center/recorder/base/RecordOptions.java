/*
 * Recording options holding the timeout, 20000 ms by default; a value of zero or less disables the
 * timer.
 */
package com.liulishuo.center.recorder.base;

public class RecordOptions {
    private long timeoutMillis;

    public RecordOptions() {
        this(20 * 1000);
    }

    public RecordOptions(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }
}
