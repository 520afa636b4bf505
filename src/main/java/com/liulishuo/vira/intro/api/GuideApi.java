/*
 * Declares the Retrofit endpoints used by the intro guide: reading the user's goals, listing
 * professions and goals, finishing the guide and posting chosen goals. All are tagged with the
 * JUDT_V2 API version.
 */
package com.liulishuo.vira.intro.api;

import com.google.gson.JsonObject;
import com.liulishuo.model.common.CommonResponseModel;
import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;
import com.liulishuo.vira.intro.model.GoalModel;
import com.liulishuo.vira.intro.model.ProfessionModel;

import java.util.List;

import kotlin.Metadata;

import kotlinx.coroutines.Deferred;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

@Metadata
@ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
public interface GuideApi {
    /**
     * Returns a coroutine Deferred of raw JSON rather than an Observable, so the caller awaits it
     * and reads the fields itself.
     */
    @GET("user/goals")
    Deferred<JsonObject> getUserGoals();

    @GET("guide/professions")
    Observable<List<ProfessionModel>> getProfessions();

    @GET("guide/goals")
    Observable<List<GoalModel>> getGoals();

    @POST("guide/finish")
    Observable<CommonResponseModel> finishGuide();

    /**
     * The caller builds the RequestBody, including its content type.
     */
    @POST("user/goals")
    Observable<CommonResponseModel> postUserGoals(@Body RequestBody requestBody);
}
