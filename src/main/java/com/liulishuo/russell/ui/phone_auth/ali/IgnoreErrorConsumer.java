/*
 * A stateless BiConsumer that takes a LoginPhoneInfo result and an error and drops both; one
 * shared instance serves every caller.
 */
package com.liulishuo.russell.ui.phone_auth.ali;

import io.reactivex.functions.BiConsumer;

final class IgnoreErrorConsumer<T1, T2> implements BiConsumer {
    public static final IgnoreErrorConsumer instance = new IgnoreErrorConsumer();


    @Override
    public void accept(Object t1, Object t2) {
        // Non-null arguments of other types throw ClassCastException here, while nulls pass both
        // casts.
        accept((LoginPhoneInfo) t1, (Throwable) t2);
    }


    public final void accept(LoginPhoneInfo loginPhoneInfo, Throwable throwable) {}
}
