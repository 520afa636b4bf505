/*
 * Declares a Retrofit GET to "splash_ads" that emits the splash ad list as an RxJava 1 Observable,
 * under the JUDT_V2 API version.
 */
package com.liulishuo.vira.api;

import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;
import com.liulishuo.vira.model.SplashAdModel;

import java.util.ArrayList;

import retrofit2.http.GET;

import rx.Observable;

@ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
public interface SplashAdApi {

    @GET("splash_ads")
    Observable<ArrayList<SplashAdModel>> getSplashAds();
}
