/*
 * Base error handler for RxJava 2 streams; subclasses implement accept(Throwable). It can also
 * hold a no-argument Kotlin callback set through setOnErrorAction.
 */
package com.liulishuo.center.utils;

import io.reactivex.functions.Consumer;
import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

@Metadata
public abstract class RxErrorConsumer implements Consumer<Throwable> {
    private Function0<Unit> onErrorAction;

    public final void setOnErrorAction(Function0<Unit> function0) {
        this.onErrorAction = function0;
    }
}
