package com.liulishuo.ui.utils;

/**
 * Receives start, progress, update and end events, each with the same two int arguments.
 */
public interface ProgressListener {
    public void onEnd(int i, int i2);

    public void onProgress(int i, int i2, float f, boolean z);

    public void onStart(int i, int i2);

    public void onUpdate(int i, int i2, float f, boolean z);
}
