/*
 * Reads the user's configs and the remind messages, and submits a remind configuration, all under
 * JUDT_V2 through RxJava 1 Observables.
 */
package com.liulishuo.vira.mine.api;

import com.liulishuo.model.common.CommonResponseModel;
import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;
import com.liulishuo.vira.mine.model.ViraConfigModel;
import com.liulishuo.vira.mine.model.ViraRemindConfigModel;
import com.liulishuo.vira.mine.model.ViraRemindMessageModel;

import kotlin.Metadata;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

@ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
@Metadata
public interface RemindConfigApi {
    @GET("user_configs")
    Observable<ViraConfigModel> getUserConfigs();

    @GET("remind/messages")
    Observable<ViraRemindMessageModel> getRemindMessages();

    /**
     * The model is sent as the request body, serialized by the converter Retrofit is configured
     * with, and the reply is a common response model.
     */
    @POST("user_configs/remind")
    Observable<CommonResponseModel> submitRemindConfig(@Body ViraRemindConfigModel viraRemindConfigModel);
}
