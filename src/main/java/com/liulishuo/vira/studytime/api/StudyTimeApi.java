/*
 * Retrofit interface, tagged with the JUDT_V2 API version, for posting data events and fetching
 * the server's system time.
 */
package com.liulishuo.vira.studytime.api;

import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;
import com.liulishuo.vira.studytime.model.DERspModel;
import com.liulishuo.vira.studytime.model.SystemTimeRspModel;

import io.reactivex.Single;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

@ApiVersionAnnotation(
        version = ApiVersion.JUDT_V2
)
public interface StudyTimeApi {

  /**
   * The no-cache header asks any HTTP cache to revalidate rather than reuse a stored response.
   */
  @Headers("Cache-Control: no-cache")
  @POST("data_event")
  Call<DERspModel> postDataEvent(@Body RequestBody body);

  @GET("system_time")
  Single<SystemTimeRspModel> getSystemTime();
}
