/*
 * Retrofit interface on the JUDT_V2 API that fetches a package by its upc, which is substituted
 * into the packages/{upc} path.
 */
package com.liulishuo.vira.pay.api;

import com.liulishuo.model.pay.PackageModel;
import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;

import kotlin.Metadata;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

@Metadata
@ApiVersionAnnotation(version=ApiVersion.JUDT_V2)
public interface PackageApi {
    @GET(value="packages/{upc}")
    Observable<PackageModel> getPackageByUpc(@Path(value="upc") String upc);
}
