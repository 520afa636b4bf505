/*
 * Fetches the reward patch popup with one Retrofit GET, wrapped in an RxJava 2 Single that emits
 * one model or an error.
 */
package com.liulishuo.vira.today.api;

import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;
import com.liulishuo.vira.today.model.RewardPatchPopupModel;

import io.reactivex.Single;

import kotlin.Metadata;

import retrofit2.http.GET;

@ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
@Metadata
public interface RewardPatchApi {
    @GET("reward_patch/activities/popup")
    Single<RewardPatchPopupModel> getRewardPatchPopup();
}
