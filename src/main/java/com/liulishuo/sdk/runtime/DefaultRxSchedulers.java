/*
 * RxJava 2 counterpart of AppSchedulers: most getters return the scheduler from
 * RxSchedulerRegistry's provider when it supplies one, else a default. Defaults for common, io and
 * network run on ThreadPools executors, and computation uses RxJava's own pool.
 * getMainThreadScheduler skips the registry entirely.
 */
package com.liulishuo.sdk.runtime;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DefaultRxSchedulers {
    /**
     * Created at class load; each takes a fresh Executor view over the same static pool that
     * AppSchedulers also wraps.
     */
    private static final Scheduler commonScheduler = Schedulers.from(ThreadPools.ExecutorWrapper.commonExecutor());
    private static final Scheduler ioScheduler = Schedulers.from(ThreadPools.ExecutorWrapper.ioExecutor());
    private static final Scheduler computationScheduler = Schedulers.computation();
    private static final Scheduler networkScheduler = Schedulers.from(ThreadPools.ExecutorWrapper.networkExecutor());
    private static final Scheduler traceScheduler = Schedulers.from(ThreadPools.ExecutorWrapper.traceExecutor());

    public static Scheduler getCommonScheduler() {
        Scheduler out = RxSchedulerRegistry.getInstance().getCommonScheduler();
        return out == null ? commonScheduler : out;
    }

    public static Scheduler getIoScheduler() {
        Scheduler out = RxSchedulerRegistry.getInstance().getIoScheduler();
        return out == null ? ioScheduler : out;
    }

    public static Scheduler getComputationScheduler() {
        Scheduler out = RxSchedulerRegistry.getInstance().getComputationScheduler();
        return out == null ? computationScheduler : out;
    }

    public static Scheduler getNetworkScheduler() {
        Scheduler out = RxSchedulerRegistry.getInstance().getNetworkScheduler();
        return out == null ? networkScheduler : out;
    }

    /**
     * Unlike the other getters, this one cannot be overridden through the registry.
     */
    public static Scheduler getMainThreadScheduler() {
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler getTraceScheduler() {
        Scheduler out = RxSchedulerRegistry.getInstance().getTraceScheduler();
        // Falls back to the Android main thread scheduler
        return out == null ? createFallbackScheduler() : out;
    }

    private static Scheduler createFallbackScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
