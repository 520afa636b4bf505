/*
 * Result of processing a recording. autoStop starts false, and BaseRecorder may set it from the
 * timeout timer if the subclass left it false.
 */
package com.liulishuo.center.recorder.base;

/**
 * 录音处理结果
 */
public class ProcessResult {
    private boolean autoStop;

    public ProcessResult() {
        this.autoStop = false;
    }

    public boolean isAutoStop() {
        return autoStop;
    }

    public void setAutoStop(boolean autoStop) {
        this.autoStop = autoStop;
    }

    @Override
    public String toString() {
        return "BaseProcessResult{" +
                "isAutoStop=" + autoStop +
                '}';
    }
}
