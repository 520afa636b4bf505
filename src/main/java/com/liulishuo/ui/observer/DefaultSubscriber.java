/*
 * An RxJava Subscriber that ignores items and completion and only logs errors, meant as a base for
 * subscriptions where subclasses override just what they need.
 */
package com.liulishuo.ui.observer;

import com.liulishuo.logging.Logger;

import rx.Subscriber;

public class DefaultSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Logger.logException(this , e, "onError");
    }

    @Override
    public void onNext(T t) {

    }
}
