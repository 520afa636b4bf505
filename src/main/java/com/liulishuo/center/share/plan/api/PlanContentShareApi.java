/*
 * Declares a Retrofit endpoint that POSTs a CreatePlanContentShareRequest as the JSON body to
 * "shares/plan_content_page" and emits the parsed response once through an RxJava Single, tagged
 * with the ANTHEM API version annotation.
 */
package com.liulishuo.center.share.plan.api;

import com.liulishuo.center.share.plan.model.CreatePlanContentShareRequest;
import com.liulishuo.center.share.plan.model.CreatePlanContentShareResponse;
import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;

import io.reactivex.Single;

import kotlin.Metadata;

import retrofit2.http.Body;
import retrofit2.http.POST;

@ApiVersionAnnotation(version = ApiVersion.ANTHEM)
@Metadata
public interface PlanContentShareApi {
  @POST("shares/plan_content_page")
  Single<CreatePlanContentShareResponse> createPlanContentShare(@Body CreatePlanContentShareRequest request);
}
