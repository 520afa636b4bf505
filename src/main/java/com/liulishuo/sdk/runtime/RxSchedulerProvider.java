package com.liulishuo.sdk.runtime;

import io.reactivex.y;

/**
 * Every method returns null, which DefaultRxSchedulers treats as a request to use its own default.
 */
public class RxSchedulerProvider {
    public y getCommonScheduler() {
        return null;
    }

    public y getIoScheduler() {
        return null;
    }

    public y getComputationScheduler() {
        return null;
    }

    public y getNetworkScheduler() {
        return null;
    }

    public y getTraceScheduler() {
        return null;
    }
}
