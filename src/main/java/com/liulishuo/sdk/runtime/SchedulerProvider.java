/*
 * RxJava 1 base provider; every getter returns null, so AppSchedulers keeps its defaults unless a
 * subclass overrides them.
 */
package com.liulishuo.sdk.runtime;

import rx.Scheduler;

public class SchedulerProvider {
    public Scheduler getNetworkScheduler() {
        return null;
    }

    public Scheduler getMainThreadScheduler() {
        return null;
    }

    public Scheduler computation() {
        return null;
    }

    public Scheduler io() {
        return null;
    }
}
