/*
 * Declares the study plan calls under JUDT_V2: fetching a chapter with its book, marking a subtask
 * finished, and posting performance for a subtask, each as one RxJava 2 Single.
 */
package com.liulishuo.vira.book.api;

import com.liulishuo.model.plan.FinishSubTaskReqModel;
import com.liulishuo.model.plan.FinishSubTaskRspModel;
import com.liulishuo.model.studyplan.PerformanceReqModel;
import com.liulishuo.model.studyplan.PerformanceRspModel;
import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;
import com.liulishuo.vira.book.model.SimpleChapterModel;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

@ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
public interface StudyPlanApi {
    /**
     * Every request carries the fixed withBook=true query; the String chapter id fills the path
     * segment.
     */
    @GET("chapters/{chapter_id}?withBook=true")
    Single<SimpleChapterModel> getChapter(@Path("chapter_id") String chapter_id);

    /**
     * Subtask ids are ints here, unlike the String chapter id above; the request model is sent as
     * the PUT body.
     */
    @PUT("study_plan/subtasks/{subtask_id}/finish")
    Single<FinishSubTaskRspModel> finishSubTask(@Path("subtask_id") int subtaskId, @Body FinishSubTaskReqModel reqModel);

    /**
     * Same subtask path prefix as finishSubTask, but a POST whose body is the performance request
     * model.
     */
    @POST("study_plan/subtasks/{subtask_id}/performance")
    Single<PerformanceRspModel> submitPerformance(@Path("subtask_id") int subtaskId, @Body PerformanceReqModel reqModel);
}
