/*
 * Retrofit interface that posts a study duration body to study_duration/data and returns the raw
 * response. The nested class only provides a single shared instance.
 */
package com.liulishuo.vira.studytime.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface StudyDurationApi {
  Singleton SINGLETON = Singleton.INSTANCE;

  @POST("study_duration/data")
  Call<ResponseBody> postStudyDuration(@Body Object body);

  final class Singleton {
    static final Singleton INSTANCE = new Singleton();

    private Singleton() {
    }
  }
}
