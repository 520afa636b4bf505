/*
 * Retrofit interface for the exercise and quiz endpoints, tagged with the JUDT_V2 API version.
 * Exercise metadata, user quizzes and quiz results are each offered through several async types
 * (RxJava 1 Observable, RxJava 2 Single, coroutine Deferred, Retrofit Call); the HTTP request is
 * the same whichever type a caller picks. A quiz is started with a form POST. Answers are then
 * posted and the quiz finished, each addressed by an integer userQuizId in the path, and its
 * result can be fetched the same way.
 */
package com.liulishuo.vira.exercises.review;

import com.liulishuo.model.exercises.ExerciseMetaModel;
import com.liulishuo.model.exercises.UserExerciseResultDetailModel;
import com.liulishuo.model.exercises.UserExerciseResultRspModel;
import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;
import com.liulishuo.vira.exercises.model.AnswerReqModel;
import com.liulishuo.vira.exercises.model.CommonRspModel;
import com.liulishuo.vira.exercises.model.ResultReqModel;
import com.liulishuo.vira.exercises.model.StartExerciseRspModel;

import io.reactivex.Single;

import kotlin.Metadata;

import kotlinx.coroutines.Deferred;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

@ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
@Metadata
public interface QuizApi {

    /**
     * The three getExerciseMeta methods send the same GET exercises request with resourceType and
     * resourceId as query parameters and differ only in return type.
     */
    @GET("exercises")
    Observable<ExerciseMetaModel> getExerciseMetaObservable(@Query("resourceType") int resourceType,
                                                      @Query("resourceId") String resourceId);

    @GET("exercises")
    Deferred<ExerciseMetaModel> getExerciseMetaDeferred(@Query("resourceType") int resourceType,
                                                @Query("resourceId") String resourceId);

    @GET("exercises")
    Single<ExerciseMetaModel> getExerciseMetaSingle(@Query("resourceType") int resourceType,
                                               @Query("resourceId") String resourceId);

    /**
     * Form-encoded, so the three values travel in the request body as fields rather than in the
     * query string.
     */
    @FormUrlEncoded
    @POST("user_quizzes")
    Observable<StartExerciseRspModel> startQuiz(@Field("exerciseId") String exerciseId,
                                       @Field("resourceType") int resourceType,
                                       @Field("resourceId") String resourceId);

    /**
     * Same path as startQuiz, but a GET with query parameters that returns result data instead of
     * starting a quiz.
     */
    @GET("user_quizzes")
    Call<UserExerciseResultRspModel> getUserQuizzes(@Query("resourceType") int resourceType,
                                        @Query("resourceId") String resourceId);

    @GET("user_quizzes")
    Deferred<UserExerciseResultRspModel> getUserQuizzesDeferred(@Query("resourceType") int resourceType,
                                               @Query("resourceId") String resourceId);

    /**
     * The id is substituted into the path, so userQuizId 42 gives user_quizzes/42/answers;
     * Retrofit's configured converter serializes the body model.
     */
    @POST("user_quizzes/{userQuizId}/answers")
    Call<CommonRspModel> submitAnswer(@Path("userQuizId") int userQuizId, @Body AnswerReqModel reqModel);

    // 完成测验
    @PUT("user_quizzes/{userQuizId}/finish")
    Call<CommonRspModel> finishQuiz(@Path("userQuizId") int userQuizId, @Body ResultReqModel reqModel);

    /**
     * Both result methods combine the path id with the resource query, e.g.
     * user_quizzes/42/result?resourceType=1&resourceId=abc.
     */
    @GET("user_quizzes/{userQuizId}/result")
    Deferred<UserExerciseResultDetailModel> getQuizResultDeferred(@Path("userQuizId") int userQuizId,
                                              @Query("resourceType") int resourceType,
                                              @Query("resourceId") String resourceId);

    @GET("user_quizzes/{userQuizId}/result")
    Single<UserExerciseResultDetailModel> getQuizResultSingle(@Path("userQuizId") int userQuizId,
                                             @Query("resourceType") int resourceType,
                                             @Query("resourceId") String resourceId);

}
