package com.liulishuo.share.util;

import rx.Subscriber;

/**
 * Subscriber that ignores every event; callers override the ones they need.
 */
public class SimpleSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
    }
}
