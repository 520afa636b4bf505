/*
 * A public adapter that wraps a Kotlin one-argument function as an RxJava Function; each apply
 * call forwards its argument to invoke.
 */
package com.liulishuo.russell.ui.phone_auth.ali;

import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;

public final class PhoneAuthMapper implements Function {
    private final Function1 mapper;

    public PhoneAuthMapper(Function1 mapper) {
        this.mapper = mapper;
    }

    @Override
    public final Object apply(Object t) {
        return this.mapper.invoke(t);
    }
}
