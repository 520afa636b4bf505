/*
 * Retrofit interface with two study plan subtask writes, each returning an RxJava 2 Single and
 * addressing the subtask by an integer path id: a PUT marks it finished and a POST sends
 * performance data.
 */
package com.liulishuo.vira.exercises.review;

import com.liulishuo.model.exercises.FinishSubtaskRequestModel;
import com.liulishuo.model.exercises.PostResultResponseModel;
import com.liulishuo.model.studyplan.PerformanceReqModel;
import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;

import io.reactivex.Single;

import kotlin.Metadata;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

@ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
@Metadata
public interface StudyPlanApi {

    @PUT("study_plan/subtasks/{subtask_id}/finish")
    Single<PostResultResponseModel> finishSubtask(@Body FinishSubtaskRequestModel requestModel, @Path("subtask_id") int subtaskId);

    /**
     * In both signatures the body comes before the path id, so callers pass the model first and
     * the subtask id second.
     */
    @POST("study_plan/subtasks/{subtask_id}/performance")
    Single<PostResultResponseModel> postPerformance(@Body PerformanceReqModel requestModel, @Path("subtask_id") int subtaskId);
}
