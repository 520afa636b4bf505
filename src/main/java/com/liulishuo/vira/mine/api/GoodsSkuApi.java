/*
 * Fetches purchase SKUs for one goods item under JUDT_V2. The argument fills the goodsUid path
 * segment, and both methods send the same fixed category and clientType query.
 */
package com.liulishuo.vira.mine.api;

import com.liulishuo.model.mine.GetGoodPurchaseSkuResponseModel;
import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;

import kotlin.Metadata;
import kotlinx.coroutines.Deferred;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

@ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
@Metadata
public interface GoodsSkuApi {
    @GET("goods/{goodsUid}/sku?category=1&clientType=2")
    Deferred<GetGoodPurchaseSkuResponseModel> getGoodPurchaseSku(@Path("goodsUid") String str);

    /**
     * Same request as getGoodPurchaseSku, returned as an RxJava 1 Observable instead of a
     * coroutine Deferred.
     */
    @GET("goods/{goodsUid}/sku?category=1&clientType=2")
    Observable<GetGoodPurchaseSkuResponseModel> getGoodPurchaseSkuObservable(@Path("goodsUid") String str);
}
