/*
 * Base provider whose getters all return null, meaning no override. A subclass overrides the
 * getters it wants, and DefaultRxSchedulers uses its own defaults for the rest.
 */
package com.liulishuo.sdk.runtime;

import io.reactivex.Scheduler;

public class RxSchedulerProvider {
    public Scheduler getCommonScheduler() {
        return null;
    }

    public Scheduler getIoScheduler() {
        return null;
    }

    public Scheduler getComputationScheduler() {
        return null;
    }

    public Scheduler getNetworkScheduler() {
        return null;
    }

    public Scheduler getTraceScheduler() {
        return null;
    }
}
