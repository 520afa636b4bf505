/*
 * Callbacks that BaseRecorder forwards for a session, each given that session's options. In
 * onProcessStop, result is null whenever error is non-null, including a cancel.
 */
package com.liulishuo.center.recorder.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface RecorderListener<T extends RecordOptions, K extends ProcessResult> {
    void onRecordStart(@NonNull T meta);

    void onVolume(double volume);

    void onRecordStop(@NonNull T meta, @Nullable Throwable error, long duration, @Nullable String outputFilePath);

    void onProcessStop(@NonNull T meta, @Nullable Throwable error, @Nullable K result);
}
