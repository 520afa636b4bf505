/*
 * Wraps a LingoRecorder into recording sessions driven by typed options (T) and producing a typed
 * result (K). start() checks the options, adds a timeout processor, and then starts the engine
 * either at once or after an optional RecorderStarter calls back. Each session gets a new random
 * id that is carried in every analytics event. The engine's record-stop, process-stop and volume
 * callbacks all come back to this object, which forwards them to the registered listeners and then
 * logs and tracks them. An optional Lifecycle cancels the recording on pause.
 */
package com.liulishuo.center.recorder.base;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.liulishuo.center.crash.CrashReporter;
import com.liulishuo.center.recorder.VolumeMeter;
import com.liulishuo.engzo.lingorecorder.LingoRecorder;
import com.liulishuo.engzo.lingorecorder.processor.AudioProcessor;
import com.liulishuo.engzo.lingorecorder.processor.TimerProcessor;
import com.liulishuo.engzo.lingorecorder.recorder.RecorderProperty;
import com.liulishuo.engzo.lingorecorder.volume.OnVolumeListener;
import com.liulishuo.logging.Logger;
import com.liulishuo.sdk.analytics.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 基础录音器, 结合 Lifecycle 与权限判断逻辑
 */
public abstract class BaseRecorder<T extends RecordOptions, K extends ProcessResult>
        implements LingoRecorder.OnProcessStopListener, LingoRecorder.OnRecordStopListener, OnVolumeListener {
    /**
     * Options for the next start; they must be set with setMeta before start(), or start() throws.
     */
    protected T meta;

    protected Context context;

    protected LingoRecorder recorder;

    private String sessionId;
    private RecorderStarter starter;
    /**
     * Copy-on-write set: adding the same listener twice has no effect, and each callback loop
     * iterates a snapshot, so a listener added during a callback does not disturb that loop.
     */
    private final CopyOnWriteArraySet<RecorderListener<T, K>> listeners;

    public BaseRecorder(Context context) {
        this(context, null);
    }

    public BaseRecorder(Context context, RecorderStarter starter) {
        this(context, starter, null, null);
    }

    /**
     * @param context  Context
     * @param starter  控制录音启动的管理器
     * @param lifecycle 录音器生命周期控制
     * @param observer 录音器生命周期观察者，当 Lifecycle 有值的时候生效
     */
    public BaseRecorder(Context context, RecorderStarter starter, Lifecycle lifecycle, LifecycleObserver observer) {
        // Only the application context is kept, so holding the recorder does not hold an Activity.
        this.context = context.getApplicationContext();
        this.starter = starter;
        // do not strong refer lifecycle
        if (lifecycle != null) {
            // Without a custom observer, a default one cancels the recording whenever the
            // lifecycle reaches ON_PAUSE. A supplied observer replaces it, so that observer must
            // handle cancelling itself if that is needed.
            if (observer == null) {
                lifecycle.addObserver(
                        new LifecycleObserver() {
                            @SuppressWarnings("unused")
                            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                            public void onPause() {
                                BaseRecorder.this.recorder.cancel();
                            }
                        });
            } else {// 自定义观察者
                lifecycle.addObserver(observer);
            }
        }
        recorder = new LingoRecorder();
        listeners = new CopyOnWriteArraySet<>();
        // The same object is registered for both callback roles.
        recorder.setOnRecordStopListener(this);
        recorder.setOnProcessStopListener(this);
        recorder.setOnVolumeListener(this, new VolumeMeter());
    }

    /**
       开始录音
     */
    public void start() {
        if (meta == null) {
            throw new IllegalStateException("set meta before start recorder");
        }
        // init() runs before the starter decides, so the timer processor is registered even when
        // the start is later refused.
        init();

        RecorderStarter starter = this.starter;
        if (starter == null) {
            // With no starter, the session starts synchronously inside this call.
            startSession();
        } else {
            starter.requestStart(
                    new RecorderStarter.StartCallback() {
                        @Override
                        public void start() {
                            startSession();
                        }
                    });
        }
    }

    /**
     * 停止录音
     */
    public void stop() {
        if (recorder != null) {
            recorder.stop();
        }
    }

    /**
     * 取消录音
     */
    public void cancel() {
        if (recorder != null) {
            recorder.cancel();
        }
    }

    /**
     * @return 录音器是否在录音中
     */
    public boolean isRecording() {
        return recorder != null && recorder.isRecording();
    }

    /**
     * @param listener 录音器事件监听回调
     */
    public void addListener(RecorderListener<T, K> listener) {
        listeners.add(listener);
    }

    /**
     * @param meta Recorder 的元数据
     */
    public void setMeta(T meta) {
        this.meta = meta;
    }

    public void setStarter(RecorderStarter starter) {
        this.starter = starter;
    }

    protected abstract K createResult(Map<String, AudioProcessor> monitors);

    /**
     * @return 录音器类型名称
     */
    public abstract String getName();

    /**
     * 录音器初始化
     * 默认录音超时时间
     */
    protected void init() {
        // A timeout of zero or less registers no timer, so the recording runs until stop() or
        // cancel().
        if (meta.getTimeoutMillis() > 0) {
            recorder.put("timer", new TimerProcessor(
                    new RecorderProperty(), meta.getTimeoutMillis()));
        }
    }

    /**
     * 启动录音引擎
     */
    protected boolean startEngine() {
        // Overridable engine start; if it returns false, startSession only logs the failure and
        // listeners get no onRecordStart.
        return recorder.start();
    }

    private void startSession() {
        // A new id is made per session before the startRecord event, so even a failed engine start
        // is tracked under its own id.
        sessionId = UUID.randomUUID().toString();
        AnalyticsTracker.trackEvent("startRecord", buildEventParams());
        if (startEngine()) {
            notifyRecordStart();
        } else {
            Logger.logError(BaseRecorder.this, "start fail recorder is not available");
        }
    }

    public void notifyRecordStart() {
        for (RecorderListener<T, K> l : listeners) {
            l.onRecordStart(meta);
        }
        Logger.logDebug(this, "onRecordStart session = %s", sessionId);
        AnalyticsTracker.trackEvent("onRecordStart", buildEventParams());
    }

    @Override
    public void onRecordStop(Throwable error, LingoRecorder.OnRecordStopListener.Result info) {

        // Listeners are notified before logging, and they get the duration and path from info even
        // when error is set.
        for (RecorderListener<T, K> listener : listeners) {
            listener.onRecordStop(meta, error, info.getDurationInMills(), info.getOutputFilePath());
        }

        long duration = info.getDurationInMills();
        String outputFilePath = info.getOutputFilePath();
        Logger.logDebug(this, "on record stop, duration: %s, output filepath: %s, session id: %s", duration, outputFilePath, sessionId);
        Map<String, String> params = buildEventParams();
        if (error == null) {
            Logger.logDebug(this, "on record success, session id: %s", sessionId);
            params.put("result", "success");
        } else {
            Logger.logException(this, error, "on record error, session id: %s", sessionId);
            // Recording errors also go to the crash reporter, while processing errors in
            // onProcessStop are only logged and tracked.
            CrashReporter.reportCaughtException(error);
            params.put("result", "error");
            params.put("errorMessage", String.format("%s\n%s", error, Log.getStackTraceString(error)));
        }
        params.put("duration", String.valueOf(duration));
        AnalyticsTracker.trackEvent("onRecordStop", params);
    }

    @Override
    public void onProcessStop(Throwable error, Map<String, AudioProcessor> monitors) {
        K result = buildResult(error, monitors);
        for (RecorderListener<T, K> l : listeners) {
            l.onProcessStop(meta, error, result);
        }

        Map<String, String> params = buildEventParams();
        if (error == null) {
            Logger.logDebug(this, "onProcessSuccess session = %s", sessionId);
            params.put("result", "success");
        } else if (error instanceof LingoRecorder.CancelProcessingException) {
            Logger.logDebug(this, "onProcessCancel session = %s", sessionId);
            params.put("result", "cancel");
        } else {
            Logger.logException(this, error, "onProcessError session = %s", sessionId);
            params.put("result", "error");
            params.put("errorMessage", String.format("%s\n%s", error, Log.getStackTraceString(error)));
        }
        AnalyticsTracker.trackEvent("onProcessStop", params);
    }

    @Override
    public void onVolume(double volume) {
        for (RecorderListener<T, K> l : listeners) {
            l.onVolume(volume);
        }
    }

    private K buildResult(Throwable error, Map<String, AudioProcessor> monitors) {
        // Any error, including a cancel, yields a null result, which listeners receive as is.
        if (error != null) {
            return null;
        }

        // Example: with a 20000 ms timeout and a subclass result whose autoStop is false, the
        // timer's needExit() value becomes the result's autoStop. If autoStop is already true, it
        // is left unchanged.
        K result = createResult(monitors);
        // 未被标记为自动停止时，以超时计时器的结果为准
        if (!result.isAutoStop() && monitors.get("timer") != null) {
            // Uses the "timer" monitor that init() registers when the timeout is positive.
            result.setAutoStop(((TimerProcessor) monitors.get("timer")).needExit());
        }

        return result;
    }

    private Map<String, String> buildEventParams() {
        // A new map is built per call, so callers can add result keys without touching other
        // events; sessionId is null before the first session.
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("recordSessionId", sessionId);
        eventParams.put("recorderType", getName());
        return eventParams;
    }
}
