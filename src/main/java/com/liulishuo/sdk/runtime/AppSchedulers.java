/*
 * Hands out RxJava 1 schedulers. Each getter first asks SchedulerRegistry, whose provider can
 * override it. Otherwise it falls back to a default: a scheduler built once over a shared
 * ThreadPools executor, RxJava's computation pool, or the Android main thread.
 */
package com.liulishuo.sdk.runtime;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppSchedulers {
    /**
     * Built at class load, each over its own Executor view of a ThreadPools pool.
     */
    private static final Scheduler commonScheduler = Schedulers.from(ThreadPools.ExecutorWrapper.commonExecutor());
    private static final Scheduler ioScheduler = Schedulers.from(ThreadPools.ExecutorWrapper.ioExecutor());
    private static final Scheduler computationScheduler = Schedulers.computation();
    private static final Scheduler networkScheduler = Schedulers.from(ThreadPools.ExecutorWrapper.networkExecutor());
    private static final Scheduler traceScheduler = Schedulers.from(ThreadPools.ExecutorWrapper.traceExecutor());

    public static Scheduler io() {
        Scheduler out = SchedulerRegistry.getInstance().io();
        return out == null ? ioScheduler : out;
    }

    public static Scheduler computation() {
        Scheduler out = SchedulerRegistry.getInstance().computation();
        return out == null ? computationScheduler : out;
    }

    public static Scheduler getNetworkScheduler() {
        Scheduler out = SchedulerRegistry.getInstance().getNetworkScheduler();
        return out == null ? networkScheduler : out;
    }

    public static Scheduler getMainThreadScheduler() {
        Scheduler out = SchedulerRegistry.getInstance().getMainThreadScheduler();
        // With no provider override, the main thread scheduler is fetched again on each call
        // rather than cached.
        return out == null ? createMainThreadScheduler() : out;
    }

    private static Scheduler createMainThreadScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
