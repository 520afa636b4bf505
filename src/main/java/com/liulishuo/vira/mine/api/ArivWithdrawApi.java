/*
 * POSTs a withdraw request body to ariv/withdraw and emits the parsed result through an RxJava 2
 * Observable; the annotation selects the JUDT_V2 API version.
 */
package com.liulishuo.vira.mine.api;

import com.liulishuo.model.mine.ArivWithdrawModel;
import com.liulishuo.model.mine.ArivWithdrawResultModel;
import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;

import io.reactivex.Observable;

import kotlin.Metadata;

import retrofit2.http.Body;
import retrofit2.http.POST;

@ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
@Metadata
public interface ArivWithdrawApi {
    @POST("ariv/withdraw")
    Observable<ArivWithdrawResultModel> withdraw(@Body ArivWithdrawModel arivWithdrawModel);
}
