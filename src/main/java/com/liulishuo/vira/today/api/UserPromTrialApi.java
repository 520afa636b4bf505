/*
 * Fetches the user's prom trial model with one Retrofit GET, using an RxJava 2 Observable rather
 * than the RxJava 1 type.
 */
package com.liulishuo.vira.today.api;

import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;
import com.liulishuo.vira.today.model.UserPromTrialModel;

import io.reactivex.Observable;

import kotlin.Metadata;

import retrofit2.http.GET;

@ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
@Metadata
public interface UserPromTrialApi {
    @GET("user_prom_trial")
    Observable<UserPromTrialModel> getUserPromTrial();
}
