/*
 * Declares a Retrofit GET of "study_plan/share_templates" that emits one GetShareTemplateResponse
 * through a Single, tagged with the JUDT_V2 API version annotation.
 */
package com.liulishuo.center.share.plan.api;

import com.liulishuo.center.share.plan.model.GetShareTemplateResponse;
import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;

import io.reactivex.Single;

import kotlin.Metadata;

import retrofit2.http.GET;

@ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
@Metadata
public interface ShareTemplateApi {
  @GET("study_plan/share_templates")
  Single<GetShareTemplateResponse> getShareTemplates();
}
