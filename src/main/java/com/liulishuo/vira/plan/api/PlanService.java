/*
 * Retrofit interface on the JUDT_V2 API for study plan data: whether the plan entrance is rolled
 * out, the user's plans, the journal intro and a book's brief; each call returns a Single that
 * emits one result or an error.
 */
package com.liulishuo.vira.plan.api;

import com.liulishuo.model.plan.MaterialBriefModel;
import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;
import com.liulishuo.vira.plan.model.PlanEntranceStatusModel;
import com.liulishuo.vira.plan.model.UserStudyPlansModel;

import io.reactivex.Single;

import kotlin.Metadata;

import retrofit2.http.GET;
import retrofit2.http.Path;

@Metadata
@ApiVersionAnnotation(version=ApiVersion.JUDT_V2)
public interface PlanService {
    /**
     * The feature id is fixed in the query string, so this call only ever asks about
     * study_plan_entrance.
     */
    @GET(value="rollout_features?featureIds=study_plan_entrance")
    Single<PlanEntranceStatusModel> getPlanEntranceStatus();

    @GET(value="study_plan/plans")
    Single<UserStudyPlansModel> getUserStudyPlans();

    @GET(value="journal_intro")
    Single<MaterialBriefModel> getJournalBrief();

    /**
     * The book id fills the path, and the result uses the same MaterialBriefModel type as the
     * journal intro.
     */
    @GET(value="books/{book_id}")
    Single<MaterialBriefModel> getMaterialBrief(@Path(value="book_id") String bookId);
}
