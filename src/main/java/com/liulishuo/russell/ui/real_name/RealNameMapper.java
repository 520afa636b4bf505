/*
 * Wraps a Kotlin one-argument function as an RxJava Function; each apply call forwards its
 * argument to invoke and returns the result.
 */
package com.liulishuo.russell.ui.real_name;

import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;

public final class RealNameMapper implements Function {
    private final Function1 mapper;

    public RealNameMapper(Function1 mapper) {
        this.mapper = mapper;
    }

    @Override
    public final Object apply(Object t) {
        return this.mapper.invoke(t);
    }
}
