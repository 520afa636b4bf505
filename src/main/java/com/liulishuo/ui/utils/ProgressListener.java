/*
 * Receives start, progress, update and end events for a position out of pageCount pages, with
 * scroll offset and direction.
 */
package com.liulishuo.ui.utils;

public interface ProgressListener {
    public void onEnd(int position, int pageCount);

    public void onProgress(int position, int pageCount, float offset, boolean isRightToLeft);

    public void onStart(int position, int pageCount);

    public void onUpdate(int position, int pageCount, float offset, boolean isRightToLeft);
}
