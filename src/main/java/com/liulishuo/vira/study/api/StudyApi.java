/*
 * Retrofit interface on the JUDT_V2 API for study duration, user stats, check-ins and share
 * templates. It mixes three call styles: coroutine Deferreds, RxJava 1 Observables and plain
 * Calls. The Deferred<Response<...>> methods hand back the HTTP status and headers with the body,
 * while the bare Deferred and Observable methods yield only the parsed body.
 */
package com.liulishuo.vira.study.api;

import com.liulishuo.model.common.UserStatModel;
import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;
import com.liulishuo.vira.study.model.ActionStateModel;
import com.liulishuo.vira.study.model.PictureShareModel;
import com.liulishuo.vira.study.model.ShareTemplateModel;
import com.liulishuo.vira.study.model.StudyDurationModel;
import com.liulishuo.vira.study.model.StudyOrCheckInModel;

import java.util.List;
import java.util.Map;

import kotlin.Metadata;

import kotlinx.coroutines.Deferred;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

@ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
@Metadata
public interface StudyApi {
    @GET("ops/share_picture_templates/{tempalteId}")
    Deferred<Response<PictureShareModel>> getSharePictureTemplate(@Path("tempalteId") int templateId);

    @GET("readings/{readingId}/share_template")
    Deferred<Response<ShareTemplateModel>> getShareTemplate(@Path("readingId") String readingId, @Query("goodsUid") String goodsUid);

    @GET("user/share_via_picture")
    Deferred<Response<PictureShareModel>> getUserShareViaPicture(@Query(encoded = false, value = "goodsUid") String goodsUid);

    /**
     * Unlike most methods here, this is a plain Call, executed synchronously by its caller.
     */
    @GET("readings/{readingId}/action_state")
    Call<ActionStateModel> getActionState(@Path("readingId") String readingId);

    @GET("readings/{readingId}/share_metadata_via_picture")
    Deferred<Map<String, String>> getShareMetadataViaPicture(@Path("readingId") String readingId);

    /**
     * Same endpoint as getStudyDurationSync. Use this one for reactive use, or that one to execute
     * on the calling thread.
     */
    @GET("readings/study_duration")
    Observable<StudyDurationModel> getStudyDurationRx(@Query("timestamp") long timestamp);

    @GET("readings/study_duration")
    Call<StudyDurationModel> getStudyDurationSync(@Query("timestamp") long timestamp);

    @GET("user_stat")
    Deferred<UserStatModel> getUserStat();

    /**
     * Retrofit repeats the timestamps[] key once per list element, for example
     * timestamps[]=1&timestamps[]=2.
     */
    @GET("user_actions/checkin")
    Deferred<Map<String, Long>> getCheckInActions(@Query("timestamps[]") List<Long> timestamps);

    @POST("readings/{readingId}/checkin")
    Observable<StudyOrCheckInModel> checkIn(@Path("readingId") String readingId);
}
