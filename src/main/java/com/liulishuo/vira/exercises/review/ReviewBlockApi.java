/*
 * Retrofit interface for the modular exercise review and word blocks, with every call returning an
 * RxJava 2 Single under the JUDT_V2 version tag. The reads cover review progress, played state,
 * member count, word statuses and the review block itself, plus the per-resource word block,
 * warmup words and word block result. The writes post review and word block results, add review
 * words and delete a single word. A nested helper fills in the review block size when it is
 * omitted and then calls the interface method.
 */
package com.liulishuo.vira.exercises.review;

import com.liulishuo.model.exercises.DeleteReviewBlockWordRequestModel;
import com.liulishuo.model.exercises.GetReviewBlockMembersCountResponseModel;
import com.liulishuo.model.exercises.GetReviewBlockPlayedResponseModel;
import com.liulishuo.model.exercises.GetReviewBlockProgressResponseModel;
import com.liulishuo.model.exercises.GetReviewBlockResponseModel;
import com.liulishuo.model.exercises.GetWarmupWordsResponseModel;
import com.liulishuo.model.exercises.GetWordBlockResponseModel;
import com.liulishuo.model.exercises.GetWordBlockResultResponseModel;
import com.liulishuo.model.exercises.PostResultResponseModel;
import com.liulishuo.model.exercises.PostReviewBlockResultRequestModel;
import com.liulishuo.model.exercises.PostReviewBlockWordsRequestModel;
import com.liulishuo.model.exercises.PostWordBlockResultRequestModel;
import com.liulishuo.model.exercises.WordStatusModel;
import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;

import io.reactivex.Single;

import java.util.List;

import kotlin.Metadata;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

@ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
@Metadata
public interface ReviewBlockApi {

    @GET("modular_exercise/review_progress")
    Single<GetReviewBlockProgressResponseModel> getReviewProgress();

    @POST("modular_exercise/review_block/result")
    Single<PostResultResponseModel> postReviewBlockResult(@Body PostReviewBlockResultRequestModel requestModel);

    @POST("modular_exercise/review_block/words")
    Single<PostResultResponseModel> postReviewBlockWords(@Body PostReviewBlockWordsRequestModel requestModel);

    @HTTP(method = "DELETE", path = "modular_exercise/review_block/words/{word}", hasBody = true)
    Single<PostResultResponseModel> deleteReviewBlockWord(@Path("word") String word, @Body DeleteReviewBlockWordRequestModel requestModel);

    @POST("modular_exercise/word_block/result")
    Single<PostResultResponseModel> postWordBlockResult(@Body PostWordBlockResultRequestModel requestModel);

    @GET("modular_exercise/review_block/played")
    Single<GetReviewBlockPlayedResponseModel> getReviewBlockPlayed();

    @GET("modular_exercise/review_block/members_count")
    Single<GetReviewBlockMembersCountResponseModel> getReviewBlockMembersCount();

    /**
     * Retrofit repeats a list query once per element, so words [a, b] become words[]=a&words[]=b;
     * an empty list adds no parameter at all.
     */
    @GET("modular_exercise/words_status")
    Single<List<WordStatusModel>> getWordsStatus(@Query("words[]") List<String> words);

    /**
     * Size is a boxed Integer so it can be null, and Retrofit omits a null query parameter,
     * sending the bare path.
     */
    @GET("modular_exercise/review_block")
    Single<GetReviewBlockResponseModel> getReviewBlockRx2(@Query("size") Integer size);

    /**
     * The three per-resource reads share the same resourceType and resourceId query pair.
     */
    @GET("modular_exercise/word_block")
    Single<GetWordBlockResponseModel> getWordBlock(@Query("resourceType") int resourceType,@Query("resourceId") String resourceId);

    @GET("modular_exercise/warmup")
    Single<GetWarmupWordsResponseModel> getWarmupWords(@Query("resourceType") int resourceType,@Query("resourceId") String resourceId);

    @GET("modular_exercise/word_block/result")
    Single<GetWordBlockResultResponseModel> getWordBlockResult(@Query("resourceType") int resourceType,@Query("resourceId") String resourceId);

    @Metadata
    final class ReviewBlockApiDefaultImpls {
        // Applies the default argument: bit 1 of mask means size was omitted.
        @GET("modular_exercise/review_block")
        public static Single getReviewBlockRx2(ReviewBlockApi api, Integer size, int mask, Object handler) {
            // The handler is checked first, so the mask is only ever applied on plain calls.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getReviewBlockRx2");
            }
            // With mask 1 any passed size becomes null and the request goes out without a size
            // parameter; with mask 0 the given size is sent.
            if ((mask & 1) != 0) {
                size = null;
            }
            return api.getReviewBlockRx2(size);
        }
    }
}
