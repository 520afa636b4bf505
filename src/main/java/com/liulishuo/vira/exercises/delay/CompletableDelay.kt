/*
 * Adds a millisecond delay to a Completable that completes on the app's main-thread scheduler.
 */
package com.liulishuo.vira.exercises.delay

import com.liulishuo.sdk.runtime.AppSchedulers

import rx.Completable

import java.util.concurrent.TimeUnit

fun Completable.delayMs(time: Long): Completable
        = delay(time, TimeUnit.MILLISECONDS, AppSchedulers.getMainThreadScheduler())
