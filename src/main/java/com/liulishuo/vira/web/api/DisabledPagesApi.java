/*
 * Declares a Retrofit GET request to the x5_disabled_pages endpoint, with the DisabledPages result
 * emitted as an RxJava Observable.
 */
package com.liulishuo.vira.web.api;

import kotlin.Metadata;

import retrofit2.http.GET;

import rx.Observable;

@Metadata
public interface DisabledPagesApi {
    @GET("x5_disabled_pages")
    Observable<DisabledPages> getDisabledPages();
}
