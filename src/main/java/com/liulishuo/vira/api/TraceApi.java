/*
 * Declares a Retrofit POST to data/trace under the JUDT API version, returning the raw Response so
 * callers can check the status without parsing a body.
 */
package com.liulishuo.vira.api;

import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

@ApiVersionAnnotation(version = ApiVersion.JUDT)
public interface TraceApi {
    /**
     * Form encoding sends the name and uuid as the traceName and uuid fields of the POST body.
     */
    @FormUrlEncoded
    @POST("data/trace")
    Observable<Response<ResponseBody>> uploadTrace(@Field("traceName") String name, @Field("uuid") String uuid);
}
