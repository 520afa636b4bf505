/*
 * Adapts a Kotlin one-argument function into an RxJava Function, so that it can be handed to
 * operators such as map.
 */
package com.liulishuo.russell.ui.phone_auth.ali;

import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;

final class PhoneAuthLambdaMapper implements Function {
    private final Function1 mapper;


    PhoneAuthLambdaMapper(Function1 mapper) {
        this.mapper = mapper;
    }


    @Override
    public final Object apply(Object t) {
        // Any exception thrown by the wrapped function propagates out of apply.
        return this.mapper.invoke(t);
    }
}
