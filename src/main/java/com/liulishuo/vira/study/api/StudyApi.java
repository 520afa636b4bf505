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

import kotlinx.coroutines.ap;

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
    ap<Response<PictureShareModel>> getSharePictureTemplate(@Path("tempalteId") int i);

    @GET("readings/{readingId}/share_template")
    ap<Response<ShareTemplateModel>> getShareTemplate(@Path("readingId") String str, @Query("goodsUid") String str2);

    @GET("user/share_via_picture")
    ap<Response<PictureShareModel>> getUserShareViaPicture(@Query(encoded = false, value = "goodsUid") String str);

    /**
     * Unlike most methods here, this returns the model directly rather than a wrapper.
     */
    @GET("readings/{readingId}/action_state")
    ActionStateModel getActionState(@Path("readingId") String str);

    @GET("readings/{readingId}/share_metadata_via_picture")
    ap<Map<String, String>> getShareMetadataViaPicture(@Path("readingId") String str);

    /**
     * The Rx and sync methods hit the same endpoint, so keep both in step.
     */
    @GET("readings/study_duration")
    Observable<StudyDurationModel> getStudyDurationRx(@Query("timestamp") long j);

    @GET("readings/study_duration")
    StudyDurationModel getStudyDurationSync(@Query("timestamp") long j);

    @GET("user_stat")
    ap<UserStatModel> getUserStat();

    /**
     * Retrofit repeats timestamps[] once per list element, and an empty list sends no parameter.
     */
    @GET("user_actions/checkin")
    ap<Map<String, Long>> getCheckInActions(@Query("timestamps[]") List<Long> list);

    @POST("readings/{readingId}/checkin")
    Observable<StudyOrCheckInModel> checkIn(@Path("readingId") String str);
}
