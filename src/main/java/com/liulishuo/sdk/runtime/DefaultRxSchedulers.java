package com.liulishuo.sdk.runtime;

import io.reactivex.f.a_2;
import io.reactivex.y;

/**
 * Each getter prefers a scheduler from RxSchedulerRegistry and otherwise falls back to a static
 * one built over the matching ThreadPools executor.
 */
public class DefaultRxSchedulers {
    /**
     * These are created at class load, which also initialises ThreadPools and all of its pools.
     */
    private static final y commonScheduler = a_2.b(ThreadPools.ExecutorWrapper.commonExecutor());
    private static final y ioScheduler = a_2.b(ThreadPools.ExecutorWrapper.ioExecutor());
    private static final y computationScheduler = a_2.Vf();
    private static final y networkScheduler = a_2.b(ThreadPools.ExecutorWrapper.networkExecutor());
    private static final y traceScheduler = a_2.b(ThreadPools.ExecutorWrapper.traceExecutor());

    public static y getCommonScheduler() {
        y out = RxSchedulerRegistry.getInstance().getCommonScheduler();
        return out == null ? commonScheduler : out;
    }

    public static y getIoScheduler() {
        y out = RxSchedulerRegistry.getInstance().getIoScheduler();
        return out == null ? ioScheduler : out;
    }

    public static y getComputationScheduler() {
        y out = RxSchedulerRegistry.getInstance().getComputationScheduler();
        return out == null ? computationScheduler : out;
    }

    public static y getNetworkScheduler() {
        y out = RxSchedulerRegistry.getInstance().getNetworkScheduler();
        return out == null ? networkScheduler : out;
    }

    public static y getTraceScheduler() {
        y out = RxSchedulerRegistry.getInstance().getTraceScheduler();
        // Falls back to the Android main thread scheduler
        return out == null ? createFallbackScheduler() : out;
    }

    /**
     * Unlike the other fallbacks, this one is fetched on every call rather than cached in a field.
     */
    private static y createFallbackScheduler() {
        return io.reactivex.a.b.a_2.axB();
    }
}
