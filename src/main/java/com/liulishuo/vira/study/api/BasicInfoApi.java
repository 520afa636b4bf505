/*
 * Retrofit interface on the JUDT_V2 API that fetches a reading's basic info as a Single. It puts
 * the id into the readings/{id}/basic_info path.
 */
package com.liulishuo.vira.study.api;

import com.liulishuo.model.today.BasicReadingItemModel;
import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;

import io.reactivex.Single;

import kotlin.Metadata;

import retrofit2.http.GET;
import retrofit2.http.Path;

@ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
@Metadata
public interface BasicInfoApi {
    @GET("readings/{id}/basic_info")
    Single<BasicReadingItemModel> getBasicInfo(@Path("id") String id);
}
