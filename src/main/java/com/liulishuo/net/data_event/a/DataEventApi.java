/*
 * Retrofit interface for sending data events: postEvents POSTs a raw RequestBody to
 * vira/data_events with an integer type query parameter and a no-cache header, and reads the
 * response as an untyped Gson JsonElement.
 */
package com.liulishuo.net.data_event.a;

import com.google.gson.JsonElement;
import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

@ApiVersionAnnotation(version = ApiVersion.JUDT)
public interface DataEventApi {

  /**
   * event上报接口
   */
  @POST(value = "vira/data_events")
  @Headers(value = "Cache-Control: no-cache")
  Call<JsonElement> postEvents(@Body RequestBody body, @Query(value = "type") int type);

  Singleton instance = Singleton.INSTANCE;

  final class Singleton {
    static final Singleton INSTANCE = new Singleton();

    private Singleton() {}
  }

}
