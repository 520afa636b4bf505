/*
 * RxJava 1 twin of RxSchedulerRegistry. It is a singleton that forwards lookups to an optional
 * SchedulerProvider kept in an AtomicReference. It returns null when none is held, so
 * AppSchedulers falls back to its defaults.
 */
package com.liulishuo.sdk.runtime;

import java.util.concurrent.atomic.AtomicReference;

import rx.Scheduler;

public class SchedulerRegistry {
    private static final SchedulerRegistry INSTANCE = new SchedulerRegistry();
    private static final AtomicReference<SchedulerProvider> provider = new AtomicReference<>();

    private SchedulerRegistry() {
        // hide
    }

    public static SchedulerRegistry getInstance() {
        return INSTANCE;
    }

    public Scheduler io() {
        // A null here sends AppSchedulers.io() to its own io scheduler.
        return provider.get() == null ? null : provider.get().io();
    }

    public Scheduler computation() {
        return provider.get() == null ? null : provider.get().computation();
    }

    public Scheduler getNetworkScheduler() {
        return provider.get() == null ? null : provider.get().getNetworkScheduler();
    }

    public Scheduler getMainThreadScheduler() {
        return provider.get() == null ? null : provider.get().getMainThreadScheduler();
    }
}
