/*
 * Declares one Retrofit GET on the ab path that sends the test name as the name query parameter.
 * It is offered in three forms, an RxJava 2 Observable, an RxJava 1 Observable and a coroutine
 * Deferred, and each result is parsed into ABResponseModel.
 */
package com.liulishuo.center.abtest;

import com.liulishuo.center.abtest.model.ABResponseModel;
import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;

import kotlinx.coroutines.Deferred;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

@ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
public interface ABTestApi {

    @GET("ab")
    io.reactivex.Observable<ABResponseModel> fetchAbTestSingle(@Query("name") String name);

    @GET("ab")
    Observable<ABResponseModel> fetchAbTestObservable(@Query("name") String name);

    @GET("ab")
    Deferred<ABResponseModel> fetchAbTestDeferred(@Query("name") String name);
}
