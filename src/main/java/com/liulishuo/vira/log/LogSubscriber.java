/*
 * Subscriber that passes each LogModel it receives to the logging library under one fixed tag,
 * choosing the log method from the model's Android log level.
 */
package com.liulishuo.vira.log;

import android.util.Log;

import com.liulishuo.logging.Logger;
import com.liulishuo.ui.observer.DefaultSubscriber;
import com.liulishuo.vira.model.LogModel;

import kotlin.Metadata;

@Metadata
public final class LogSubscriber extends DefaultSubscriber {
    private final String logTag;

    @Override
    public void onNext(Object obj) {
        // The cast expects the stream to carry only LogModel items; a null item casts without
        // error and is then skipped inside log.
        log((LogModel)obj);
    }

    public LogSubscriber() {
        this.logTag = "OkTinker";
    }

    public void log(LogModel model) {
        // The base subscriber sees the item first, even when it is null, before the null check
        // returns early.
        super.onNext(model);

        if (model == null) {
            return;
        }
        // Levels are matched against the android.util.Log constants, and any other value, such as
        // Log.VERBOSE or Log.ASSERT, falls through to verbose logging.
        switch (model.getLogLevel()) {
            case Log.INFO:
                Logger.logInfo(this.logTag, model.getLogMsg());
                return;

            case Log.WARN:
                Logger.logWarn(this.logTag, model.getLogMsg());
                return;

            case Log.ERROR:
                Logger.logError(this.logTag, model.getLogMsg());
                return;

            case Log.DEBUG:
                Logger.logDebug(this.logTag, model.getLogMsg());
                return;

            default:
                Logger.logVerbose(this.logTag, model.getLogMsg());
                return;

        }
    }
}
