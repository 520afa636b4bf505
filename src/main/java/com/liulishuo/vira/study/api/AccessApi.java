/*
 * Retrofit interface on the JUDT_V2 API version for reading access checks. One GET returns reading
 * limitations. The other returns whether a goods item, sent as the goodsUid query value, is
 * accessible. Both return RxJava 1 Observables.
 */
package com.liulishuo.vira.study.api;

import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;
import com.liulishuo.vira.study.model.AccessibleModel;
import com.liulishuo.vira.study.model.LimitationsModel;

import kotlin.Metadata;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

@ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
@Metadata
public interface AccessApi {
    @GET("readings/limitation")
    Observable<LimitationsModel> getLimitations();

    @GET("readings/accessible")
    Observable<AccessibleModel> getAccessible(@Query(encoded = false, value = "goodsUid") String goodsUid);
}
