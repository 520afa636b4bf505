/*
 * Base error handler for RxJava 1 streams; subclasses implement call(Throwable). It can also hold
 * a no-argument Kotlin callback set through setOnErrorAction.
 */
package com.liulishuo.center.utils;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import rx.functions.Action1;

@Metadata
public abstract class RxErrorAction implements Action1<Throwable> {
    private Function0<Unit> onErrorAction;

    public final void setOnErrorAction(Function0<Unit> function0) {
        this.onErrorAction = function0;
    }
}
