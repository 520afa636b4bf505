/*
 * Process-wide singleton that forwards scheduler lookups to an optional RxSchedulerProvider held
 * in an AtomicReference. Each getter returns null when no provider is held, and
 * DefaultRxSchedulers takes that as the cue to use its own defaults.
 */
package com.liulishuo.sdk.runtime;

import io.reactivex.Scheduler;

import java.util.concurrent.atomic.AtomicReference;

public class RxSchedulerRegistry {
    private static final RxSchedulerRegistry INSTANCE = new RxSchedulerRegistry();
    /**
     * Static, so every caller of the single instance sees the same provider.
     */
    private static final AtomicReference<RxSchedulerProvider> provider = new AtomicReference<>();

    private RxSchedulerRegistry() {
        // hide
    }

    public static RxSchedulerRegistry getInstance() {
        return INSTANCE;
    }

    public Scheduler getCommonScheduler() {
        // The reference is read on each call, so a provider swap shows up at the next lookup.
        return provider.get() == null ? null : provider.get().getCommonScheduler();
    }

    public Scheduler getIoScheduler() {
        return provider.get() == null ? null : provider.get().getIoScheduler();
    }

    public Scheduler getComputationScheduler() {
        return provider.get() == null ? null : provider.get().getComputationScheduler();
    }

    public Scheduler getNetworkScheduler() {
        return provider.get() == null ? null : provider.get().getNetworkScheduler();
    }

    public Scheduler getTraceScheduler() {
        return provider.get() == null ? null : provider.get().getTraceScheduler();
    }
}
