/*
 * Retrofit interface on the ANTHEM API version that posts share records as request bodies. An
 * audio share returns an RxJava 1 Observable, while a check-in returns a coroutine Deferred, so
 * callers wait on the two results in different ways.
 */
package com.liulishuo.vira.study.api;

import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;
import com.liulishuo.vira.study.model.AudioCheckInRequestModel;
import com.liulishuo.vira.study.model.AudioShareRequestModel;
import com.liulishuo.vira.study.model.PostSharesResponseModel;

import kotlin.Metadata;

import kotlinx.coroutines.Deferred;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

@ApiVersionAnnotation(version = ApiVersion.ANTHEM)
@Metadata
public interface ShareApi {
    @POST("shares/journal_audio")
    Observable<PostSharesResponseModel> postAudioShare(@Body AudioShareRequestModel audioShareRequestModel);

    @POST("shares/journal_checkin")
    Deferred<PostSharesResponseModel> postCheckIn(@Body AudioCheckInRequestModel audioCheckInRequestModel);
}
