/*
 * Runs a callable on the io scheduler and on the network scheduler and checks that the worker
 * thread names start with "lm-io" and "lm-network". The thread name serves as the assertion
 * message, so a failure shows the actual name.
 */
package com.liulishuo.sdk.runtime;

import static org.junit.Assert.assertTrue;

import io.reactivex.Single;

import org.junit.Test;

public class DefaultRxSchedulersTest {

    @Test
    public void backgroundWorkRunsOnTheAppsNamedPools() {
        String io = Single.fromCallable(() -> Thread.currentThread().getName())
                .subscribeOn(DefaultRxSchedulers.getIoScheduler()).blockingGet();
        String network = Single.fromCallable(() -> Thread.currentThread().getName())
                .subscribeOn(DefaultRxSchedulers.getNetworkScheduler()).blockingGet();
        assertTrue(io, io.startsWith("lm-io"));
        assertTrue(network, network.startsWith("lm-network"));
    }
}
